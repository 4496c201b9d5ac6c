package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为改变图表类型行为接口 
 */
public interface CusChangeChartTypeAction extends CustomAtomicAction {
	/**
	 * 将要改变成的图形类型
	 */
	public AtomicParamArgExp getChartTypeToChange();
}
