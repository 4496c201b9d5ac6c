/*
 * Holds a crosstable's info, fixed at construction, together with an optional title display field
 * and a flag saying whether that title info has been updated.
 */
package jet.reportLogic.objectInfo;

public class TransferCTInfo
{
	/**
	 * Starts true, so a new holder reports its title info as updated until a caller clears it.
	 */
	private boolean titleObjInfoUpdated = true;
	private CrosstableInfo crosstableInfo;
	private DisplayFieldInfo titleObjInfo;

	public TransferCTInfo(CrosstableInfo info)
	{
		this.crosstableInfo = info;
	}

	public void setTitleObjInfo(DisplayFieldInfo info)
	{
		this.titleObjInfo = info;
	}

	public void setTitleObjInfoUpdated(boolean flag)
	{
		this.titleObjInfoUpdated = flag;
	}

	public boolean isTitleObjInfoUpdated()
	{
		return this.titleObjInfoUpdated;
	}

	public DisplayFieldInfo getTitleObjInfo()
	{
		return this.titleObjInfo;
	}

	public CrosstableInfo getCrosstableInfo()
	{
		return this.crosstableInfo;
	}
}
