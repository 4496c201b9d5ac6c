/*
 * Holds the advanced selection settings of a table: a select type taken from
 * EnumerationConstant.SELECTTYPE_STR_NAMES (all, top n or bottom n), the number n, a parameter
 * name and the name chosen in the other drop-down. Instances only hold values; the only logic is
 * the field defaults and a shallow clone.
 */
package jet.api;

import jet.naming.EnumerationConstant;

public class TableAdvanceOption implements Cloneable {
	//参数名
	private String parameterName;
	
	//保存的n的数值
	private int topN = -1;
	
	//other 下拉框中的值
	private String otherName;
	
	private String selectType = SELECT_N_ALL;
	/**
	 * 全部
	 */
	public static final String SELECT_N_ALL = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
	
	/**
	 * 前n个
	 */
	public static final String SELECT_N_TOP = EnumerationConstant.SELECTTYPE_STR_NAMES[1];
	
	/**
	 * 后n个
	 */
	public static final String SELECT_N_BOTTOM = EnumerationConstant.SELECTTYPE_STR_NAMES[2];
	
	/**
	 * 无参构造函数
	 */
	public TableAdvanceOption() {
		// Passes -1 as the count, the same value as the field default. The select type stays
		// SELECT_N_ALL because only the four-argument constructor sets it.
		this(null,-1,null);
	}

	public TableAdvanceOption(String paramName, int topNumber, String otherName) {
		this.parameterName = paramName;
		this.topN = topNumber;
		this.otherName = otherName;
	}
	
	/**
	 * 
	 * @param selectType 参数在下拉框中选择的值
	 * @param paramName
	 * @param topNumber
	 * @param otherName
	 */
	public TableAdvanceOption(String selectType, String paramName, int topNumber, String otherName) {
		this.selectType = selectType;
		this.parameterName = paramName;
		this.topN = topNumber;
		this.otherName = otherName;
	}
	
	public void setTopN(int topN) {
		this.topN = topN;
	}

	public int getTopN() {
		return topN;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return otherName;
	}
	
	/**
	 * 复制此对象
	 * @return
	 */
	public Object clone(){
		Object obj = null;
		try {
			// The class implements Cloneable, so Object.clone returns a field-by-field copy whose
			// String fields are shared with the original.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}
}
