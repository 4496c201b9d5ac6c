package jet.report.mode.common.argExpression;

/**
 * 定义本身为常量类型的最基本的参数表达式
 * 
 * 
 */
public interface AtomicParamConstArgExp extends AtomicParamValueArgExp {
	/**
	 * 设置覆盖常量值，设置新值
	 * 
	 * @param value
	 *            值
	 */
	public void setConst(Object value);
}
