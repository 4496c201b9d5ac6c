package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 批量属性行为参数，属性名和属性值的组合。 
 */
public interface CusBatchSetPropertyActionParam extends CustomActionParam{
	
	/**
	 * 返回属性名称。值: String to any
	 */
	public AtomicParamArgExp getPropertyName();
	
	/**
	 * 返回属性对应的值。值: String to any
	 */	
	public AtomicParamArgExp getPropertyValue();
	
}
