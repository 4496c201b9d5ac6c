/*
 * A convert-to action: the source object comes as an argument expression and the target kind as
 * one of the int codes below.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义接口,完成转至某个单元/图表的行为
 * 
 * 
 */
public interface CusConvertToAction extends CustomAtomicAction{
	public static final int CONVERTTO_CT = 1;//转至Crosstab
	public static final int CONVERTTO_CHART = 2;//转至Chart
	
	/**
	 * 返回被转至的对象 ,函数对象为CtrlCo
	 * */
	public AtomicParamArgExp getConvertFrom();
	/**
	 * 返回欲转至的类型,比如CONVERTTO_CT CONVERTTO_CHART
	 * */
	public int getConvertToType();
}
