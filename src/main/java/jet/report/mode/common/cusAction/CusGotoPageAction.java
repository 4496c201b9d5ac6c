/*
 * A page jump whose target comes from getGotoPage as an argument expression; the codes 1 to 4 name
 * relative jumps.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义接口,跳页面
 * */
public interface CusGotoPageAction extends CustomAtomicAction{
	public static final int PREVIOUS_PAGE = 1;
	public static final int NEXT_PAGE = 2;
	public static final int FIRST_PAGE = 3;
	public static final int LAST_PAGE = 4;
	
	
	public AtomicParamArgExp getGotoPage();	
	
	
}
