package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 转至action参数，第一个参数为转至的对象，第二个参数为欲转至的类型 
 **/
public interface CusConvertToActionParam extends CustomActionParam {
	/**
	 * 返回被转至的对象 ,函数对象为CtrlCo
	 * */
	public AtomicParamArgExp getConvertFrom();

	/**
	 * 返回欲转至的类型,比如CONVERTTO_CT CONVERTTO_CHART
	 * */
	public int getConverToType();
}
