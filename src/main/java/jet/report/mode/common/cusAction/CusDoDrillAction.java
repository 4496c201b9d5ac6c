package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为,实现改变特定的水平/垂直维等级到特定维名，并刷新出相应的最新数据
 * 
 * 
 */
public interface CusDoDrillAction extends CustomAtomicAction {
	
	/**
	 * 是否根据层次名来做。如果否即要根据欲显示的维度的名称（参数一的值），如果是，则根据欲显示的层次的名称
	 * */
	public boolean isUseHierarchyName();
	/**
	 * 获取欲显示层次的参数类型
	 * */
	public AtomicParamArgExp getHierarchyName();
	
	/**
	 * 获取欲显示的维度
	 * */
	public AtomicParamArgExp getDrillToDimensionName();
	/**
	 * 是否取变化的维度的默认值来做钻取。如果是，则忽略“欲显示的维度”和“欲显示的层次”参数
	 * */
	public boolean isByRuntimeValue();
	


}
