package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 批量设置参数行为参数，由参数名和参数值组成 
 */
public interface CusBatchSetParameterActionParam extends CustomActionParam{
	
	/**
	 * 返回参数名称。值: String to any
	 */
	public AtomicParamArgExp getParameterName();
	
	/**
	 * 返回参数值。值: String to any
	 */	
	public AtomicParamArgExp getParameterValue();
	
}
