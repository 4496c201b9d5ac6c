package jet.report.mode.common.argExpression;

/**
 * 引用变量类型参数表达式
 *
 */
public interface AtomicParamRefArgExp extends AtomicParamValueArgExp{
	/**
	 * 添加/覆盖实际值,使用getValue()方法返回的对象将是TstVarible对象
	 * */
	public void setRefValue(String value);
}
