package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数，改变图表类型参数 
 */
public interface CusChangeChartTypeActionParam extends CustomActionParam{
	
	/**
	 * 返回图表类型名称。值: String
	 */
	public AtomicParamArgExp getChartTypeToChange();
}
