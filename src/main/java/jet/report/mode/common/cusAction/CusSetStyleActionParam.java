package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 设置样式behavior
 */
public interface CusSetStyleActionParam extends CustomActionParam {
	/**
	 * 欲设置的样式名称
	 */
	public AtomicParamArgExp getStytleToSet();
}
