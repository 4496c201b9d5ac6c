/*
 * Holds one leaf operand of a filter condition: a string value, a type code saying whether the
 * value is a field reference or a constant, and a flag saying whether a reference names an
 * existing dataset field. ExpressionInfo keeps up to three of these as its operands.
 */
package jet.api;

/**
 * 支持过滤的表达式片段结构化，表达式树的叶子节点。设置表达式片段的
 * 详细信息，例如数据集为q1，字段名称为score，引用方式为数据字段选取的表达式信息如下：<br>
 * ::q1.score<br>
 * 其格式为: ::+"数据集名称.字段名称"<br>
 * 当类型为常量时，表达式值为常量本身，如数值，字符串。
 */
public class ExpressionFieldInfo{
	
	/**
	 * 基于数据字段的引用类型
	 */
	public static final int REFERENCE = 0x8001;
	/**
	 * 常量类型，包括数值、字符串、日期等类型
	 */
	public static final int CONSTANT		 = 0x8002;

	
	/**
	 * 获取表达式类型，可能为{@link #REFERENCE}和{@link #CONSTANT}
	 * @return
	 */
	public int getExpressionValueType() {
		return expressionValueType;
	}
	/**
	 * 设置表达式类型
	 * @param expressionValueType
	 */
	public void setExpressionValueType(int expressionValueType) {
		this.expressionValueType = expressionValueType;
	}
	/**
	 * 指示表达是是否为字段名称
	 */
	public boolean isMappingName() {
		return mappingName;
	}
	/**
	 * 设置表达式为字段名称
	 * @param mappingName
	 */
	public void setIsMappingName(boolean mappingName) {
		this.mappingName = mappingName;
	}

	String expressionValue;
	/**
	 * Starts as REFERENCE, but the only constructor overwrites it with the caller's type without
	 * checking it against REFERENCE or CONSTANT.
	 */
	private int expressionValueType= REFERENCE;
	/*
	 * 当值为true时，表达式中存放的字段为数据集中存在字段名称。
	 */
	private boolean mappingName; 
	
	public ExpressionFieldInfo(String value, int type, boolean mappingName){
		this.expressionValue = value;
		this.expressionValueType = type;
		this.mappingName = mappingName;
	}
	
	public String getExpressionValue() {
		return expressionValue;
	}
	public void setExpressionValue(String expressionValue) {
		this.expressionValue = expressionValue;
	}
	public String toString()
	{
		// Renders value, type code and flag in brackets, e.g. a reference to q1.score prints as
		// "[::q1.score,32769,false]".
		return "[" + expressionValue +","+expressionValueType  +","+mappingName +"]";
		
	}
}
