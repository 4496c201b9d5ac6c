package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为跳页面行为参数，为具体的页码值或者相对跳页方式(previous,next,last,first,hot)关键字 
 */
public interface CusGotoPageActionParam extends CustomActionParam {
	
	/**
	 * 返回当前要跳转到的页面值 值 : String to Integer
	 */
	public AtomicParamArgExp getGotoPage();
	
	
}
