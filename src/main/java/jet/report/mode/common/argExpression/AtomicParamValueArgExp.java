package jet.report.mode.common.argExpression;

/**
 * Constant, reference, keyword, object and column kinds all extend this, so they share value, data
 * type and texture access.
 */
public interface AtomicParamValueArgExp extends AtomicParamArgExp{
	/**建参数类型定义,可以是常量，数据行等类型*/
	
	/**
	 * 获取值
	 * 
	 * @return 返回值
	 * */
	public Object getValue();
	
	
	/**
	 * 获取值的数据类,为数据类型定义中的一个。如果取值返回的是有类型的，直接返回其数据类型（一般是各种数据类型定义中除了MIXED_VALUE
	 * 或者CALCULATE_VALUE外的其他各种明确的类型）,
	 * 如果是没有明确类型的，如参考变量值除了要查找其指向引用值外，还要查找变量本身有没定义数据类型的，如果没有就返回
	 * MIXED_VALUE或者CALCULATE_VALUE
	 * 
	 * @return 数据类型定义
	 * */
	public int getValueDataType();
	
	/**
	 * 用于在模板属性导出中，属性值的纹理表示。
	 * 如：带引号的字符串，$列引用，#参考变量，列引用与文本字面常量之间用&连接，大小写都没关系。
	 * */
	public String valueToTexture();
}
