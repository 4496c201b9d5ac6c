/*
 * Common settings for special grouping functions: the name for values that fall outside every
 * group (default "Others"), a description, and the interval number held as a string (default
 * "-1"). Subclasses override getType with one of the four constants; the base returns -1.
 */
package jet.api;

public abstract class SpecFuncInfo
{
	public static final int STRING_INTERVALS   = 1;
	public static final int DATETIME_INTERVALS = 2;
	public static final int VALUE_CHANGE       = 3;
	public static final int NUM_INTERVALS      = 4;

	String otherName = "Others";
	String desc;
	String interNum  = "-1";

	public int getType()
	{
		return -1;
	}

	public String getOtherName()
	{
		return this.otherName;
	}

	public void setOtherName(String otherName)
	{
		this.otherName = otherName;
	}

	public String getInterNum()
	{
		return this.interNum;
	}

	public void setInterNum(String interNum)
	{
		this.interNum = interNum;
	}

	public String getDesc()
	{
		return this.desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}
}
