package jet.api;

import jet.naming.EnumerationConstant;

/**
 * 过滤的表达式片段。这是一个在API里使用的小表达式树。
 * &nbsp;(X + Y)<b>=</b>10*4, Max((X+Y),2)>(M-N)*(X+Y)<br>
 */
public	class	FilterInfo implements Cloneable
{
	/*
	 * 等于
	 */
	public	static	final	String	OPERATOR_EQUALS			= EnumerationConstant.OPERATOR_STR_NAMES[0];
	/*
	 * 大于等于
	 */
	public	static	final	String	OPERATOR_MOREEQUALS		= EnumerationConstant.OPERATOR_STR_NAMES[1];
	/*
	 * 大于
	 */
	public	static	final	String	OPERATOR_MORETHAN		= EnumerationConstant.OPERATOR_STR_NAMES[2];
	/*
	 * 小于
	 */
	public	static	final	String	OPERATOR_LESSTHAN		= EnumerationConstant.OPERATOR_STR_NAMES[3];
	/*
	 * 小于等于
	 */
	public	static	final	String	OPERATOR_LESSQUALS		= EnumerationConstant.OPERATOR_STR_NAMES[4];
	/*
	 * 不等于
	 */
	public	static	final	String	OPERATOR_NOTEQUALS		= EnumerationConstant.OPERATOR_STR_NAMES[5];
	/*
	 * 最小
	 */
	public	static	final	String	FUNCTION_MIN			= "Min";
	/*
	 * 最大
	 */
	public	static	final	String	FUNCTION_MAX			= "Max";
	/*
	 * 存在的
	 */
	public	static	final	String	FUNCTION_EXIST			= "Exist";
	/*
	 * 逻辑与
	 */
	public	static	final	String	LOGIC_AND				= EnumerationConstant.LOGIC_STR_NAMES[0];
	/**
	 * 逻辑或
	 */
	public	static	final	String	LOGIC_OR				= EnumerationConstant.LOGIC_STR_NAMES[1];
	/*
	 * 本表达式片断结束。
	 */
	public	static	final	String	LOGIC_END				= EnumerationConstant.LOGIC_STR_NAMES[2];

	private boolean not;		//是否非运算，是则该标记设为true
	/**
	 * Expected to be FUNCTION_MIN, FUNCTION_MAX or FUNCTION_EXIST. No check is made.
	 */
	private String function;	//函数，包括min,max,exist
	private String fieldName1;	//数据集名称.字段名称或公式1，公式需要放在{}中。
	private String fieldName2;	//数据集名称.字段名称或公式2，公式需要放在{}中。
	/**
	 * Holds one of the OPERATOR_* strings, which are taken by position from
	 * EnumerationConstant.OPERATOR_STR_NAMES. Reordering that array changes what each constant
	 * means.
	 */
	private String operator;	//操作符：等于，大于等于，大于，小于，小于等于，不等于
	private String value;		//值
	/**
	 * Holds LOGIC_AND, LOGIC_OR or LOGIC_END, which link this piece to the next or end the
	 * expression.
	 */
	private String more;		//逻辑运算，包括and,or
	
	/*
	 * @param not 是否非
	 * @param function 函数
	 * @param fieldName1 xxx.yyy
	 * @param fieldName2 xxx.yyy
	 * @param operator 值见上
	 * @param value 值见上
	 * @param operand 值见上
	 */
	public FilterInfo(boolean not, String function, String fieldName1, String fieldName2, String operator, String value, String operand)
	{
		// Values are stored exactly as passed. The last parameter, operand, goes into more, not
		// operator.
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = operand;
	}

	/**
	 * 设置操作是否非
	 * @param not
	 */
	public void setNot(boolean not) {
		this.not = not;
	}

	/**
	 * 判读是否非操作
	 * @return 返回是否非操作
	 */
	public boolean isNot() {
		return not;
	}

	/**
	 * 设置函数
	 * @param function 值为上
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * 获得函数
	 * @return 返回函数
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * 设置字段一名称
	 * @param field 字段一名称
	 */
	public void setFieldName1(String field) {
		this.fieldName1 = field;
	}

	/**
	 * 获得字段一名称
	 * @return 返回字段一名称
	 */
	public String getFieldName1() {
		return fieldName1;
	}
	
	/**
	 * 设置字段二名称
	 * @param field 字段二名称
	 */
	public void setFieldName2(String field) {
		this.fieldName2 = field;
	}

	/**
	 * 获得字段二名称
	 * @return 返回字段二名称
	 */
	public String getFieldName2() {
		return fieldName2;
	}

	/**
	 * 设置操作名
	 * @param operator 操作名取值为上
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * 得到操作名
	 * @return 返回操作名
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * 设置值
	 * @param value 取值为上述
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 得到值
	 * @return 返回值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置逻辑运算类型
	 * @param more 取值为上述值
	 */
	public void setMore(String more) {
		this.more = more;
	}

	/**
	 * 得到逻辑运算类型
	 * @return 返回逻辑运算类型
	 */
	public String getMore() {
		return more;
	}

	/**
	 * 数据拷贝
	 */
	public Object clone() {
		// Shallow copy. All fields are a boolean or Strings, so the copy can be changed without
		// affecting the original.
		Object o = null;
		try {
			// This class implements Cloneable, so the exception cannot occur and null is never
			// returned.
			o = super.clone();
		} catch(CloneNotSupportedException ex) {
		}
		return o;
	}
}
