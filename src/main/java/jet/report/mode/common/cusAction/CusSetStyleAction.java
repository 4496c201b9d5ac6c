package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义SetStyle行为参数
 * 
 * 
 */
public interface CusSetStyleAction extends CustomAtomicAction {
	/**
	 * 欲设置的样式名称
	 */
	public AtomicParamArgExp getStytleToSet();
}
