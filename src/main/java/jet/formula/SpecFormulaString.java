/*
 * Settings for grouping strings by a leading or trailing span. intervalType picks FIRST or LAST,
 * length gives the span, and stuff is the pad character, a space by default. There are also case
 * handling and a group-name case conversion. isIgnorCase and setIgnorCase are the negation of
 * caseSensitive, so both pairs of accessors share one field.
 */
package jet.formula;

/**
 * 字符串分段，按照设定的区间划分
 */
public class SpecFormulaString extends SpecFormulaInterval {

	/**
	 * 保持缺省的字符串形式
	 */
	public static final int GROUPNAME_DEFAULT = 1;

	/**
	 * 转换为大写
	 */
	public static final int GROUPNAME_TOUPPERCASE = 2;

	/**
	 * 转换为小写
	 */
	public static final int GROUPNAME_TOLOWERCASE = 3;

	public static final int FIRST = 1;
	public static final int LAST = 2;
	/**
	 * FIRST and LAST reuse the values 1 and 2 of GROUPNAME_DEFAULT and GROUPNAME_TOUPPERCASE, so
	 * codes must not be mixed between these fields.
	 */
	private int intervalType; // FIRST / LAST
	private int length;
	private char stuff = DEFAULT_STRINGSTUFF;
	/**
	 * Defaults to false, so a new instance ignores case. For example, setIgnorCase(false) stores
	 * true here.
	 */
	private boolean caseSensitive;
	
	//分组名的大小写转换
	private int convertGroupName;

	@Override
	public int getType() {
		return SpecFormulaInfo.STRING_INTERVALS;
	}

	/**
	 * {@link #GROUPNAME_DEFAULT}<br>
	 * {@link #GROUPNAME_TOLOWERCASE}<br>
	 * {@link #GROUPNAME_TOUPPERCASE}<br>
	 */
	public int getConvertGroupName() {
		return convertGroupName;
	}

	/**
	 * 分组名的大小写转换
	 * @param convertGroupName 缺省为 <code>GROUPNAME_DEFAULT</code><br>
	 * <code>GROUPNAME_DEFAULT</code> / <code>GROUPNAME_TOUPPERCASE</code>/<code>GROUPNAME_TOLOWERCASE</code>
	 */
	public void setConvertGroupName(int convertGroupName) {
		this.convertGroupName = convertGroupName;
	}

	public boolean isIgnorCase() {
		return !caseSensitive;
	}

	public void setIgnorCase(boolean ignorCase) {
		this.caseSensitive = !ignorCase;
	}

	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public char getStuff() {
		return stuff;
	}

	public void setStuff(char stuff) {
		this.stuff = stuff;
	}

	/**
	 * 当origin的长度未达到length时，采用intervalType<br>
	 * 设定的方式，在origin的 起始或结尾处填充 Stuff指定的字符
	 * 
	 * @return length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 当origin的长度未达到length时，采用intervalType<br>
	 * 设定的方式，在origin的 起始或结尾处填充 Stuff指定的字符
	 * 
	 * @param length
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return FIRST:从左侧开始指定跨距 <br>
	 *         LAST：从右侧开始指定跨距<br>
	 */
	public int getIntervalType() {
		return intervalType;
	}

	/**
	 * @param intervaltype FIRST:从左侧开始指定跨距 <br>
	 *            LAST：从右侧开始指定跨距<br>
	 */
	public void setIntervalType(int intervaltype) {
		this.intervalType = intervaltype;
	}

	/**
	 * Copies each of this class's five settings plus the two inherited ones.
	 */
	@Override
	public SpecFormulaInfo clone() {
		SpecFormulaString clone = new SpecFormulaString();

		clone.setOtherGroupName(this.getOtherGroupName());
		clone.setKeepNullGroup(this.isKeepNullGroup());

		clone.setIntervalType(this.getIntervalType());
		clone.setLength(this.getLength());
		clone.setStuff(this.getStuff());
		clone.setCaseSensitive(this.getCaseSensitive());
		clone.setConvertGroupName(this.getConvertGroupName());
		
		return clone;
	}
}
