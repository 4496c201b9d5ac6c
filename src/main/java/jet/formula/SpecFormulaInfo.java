/*
 * Base settings shared by every grouping rule. Subclasses report their kind through getType, as
 * one of the type codes here. All of them carry an "other" group name, which defaults to "Others",
 * and a keepNullGroup flag, which is false by default. Each subclass must supply clone; the shown
 * subclasses copy these two shared settings along with their own.
 */
package jet.formula;

/**
 * 特殊函数的相关属性数据
 *
 */
public abstract class SpecFormulaInfo {
	/**
	 * 不指定具体类型
	 */
	public static final int NONE = -1;

	/**
	 * 分组依据为字符串
	 */
	public static final int STRING_INTERVALS = 1;

	/**
	 * 分组依据为时间类型
	 */
	public static final int DATETIME_INTERVALS = 2;

	/**
	 * 分组依据为值变化
	 */
	public static final int VALUE_CHANGE = 3;

	/**
	 * 分组依据为数字区间
	 */
	public static final int NUM_INTERVALS = 4;

	/**
	 * 默认的字符串分组，前缀填充
	 */
	public static final char DEFAULT_STRINGSTUFF = ' ';
	/**
	 * 数字分组默认的分组起点及分组次序
	 */
	public static final int DEFAULT_NUM_STARTPOINT = 0;
	/**
	 * 默认的时间基准点（毫秒数）
	 */
	public static final long DEFAULT_DATETIME_BENCHMARKPOINT = -2206339552000L;

	/**
	 * 默认的时区偏移量
	 */
	public static final int DEFAULT_DATETIME_ZONEOFFSET = 0;

	/**
	 * 默认的未指定名称时，使用的默认名称
	 */
	public static final String DEFAULT_NULL_GROUPNAME = "Others";

	public static final boolean DEFAULT_KEEP_NULL_GROUP = false;

	public abstract int getType();

	private String otherGroupName = DEFAULT_NULL_GROUPNAME;

	private boolean keepNullGroup = DEFAULT_KEEP_NULL_GROUP;

	public String getOtherGroupName() {
		return otherGroupName;
	}

	public void setOtherGroupName(String null_groupname) {
		this.otherGroupName = null_groupname;
	}

	public boolean isKeepNullGroup() {
		return keepNullGroup;
	}

	public void setKeepNullGroup(boolean originalFlag) {
		this.keepNullGroup = originalFlag;
	}

	/**
	 * Declared abstract and returning SpecFormulaInfo, so each subclass builds its own copy
	 * instead of relying on Object.clone.
	 */
	@Override
	public abstract SpecFormulaInfo clone();
}
