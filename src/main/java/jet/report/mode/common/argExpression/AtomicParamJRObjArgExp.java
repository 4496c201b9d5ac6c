package jet.report.mode.common.argExpression;

import jet.controls.JetObject;

/**
 * 实际值类型参数表达式
 *
 */
public interface AtomicParamJRObjArgExp extends AtomicParamValueArgExp{
	/**
	 * 设覆盖建参数表达式中的实际值
	 * */
	public void setJRValue(JetObject jrValue);
	/**
	 * 清除参数表达式中的实际值
	 * */
	public void clearJRValue();
}
