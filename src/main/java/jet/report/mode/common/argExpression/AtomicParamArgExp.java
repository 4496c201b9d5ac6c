/*
 * Root contract for atomic argument expressions: each reports an integer kind code from the
 * constants below and compares itself with another expression through isEquals.
 */
package jet.report.mode.common.argExpression;

/**
 * 最基本的参数表达式----包括可显示如引用变量，数据行等，和常量的表达
 * */
public interface AtomicParamArgExp extends Cloneable{
	public static final int VALUE_ARGUMENT = 0x10000;
	/**
	 * Kind codes are VALUE_ARGUMENT plus an offset, so this one is 0x10001 and COLUMN_PARAMEXP is
	 * 0x10005.
	 */
	public static final int CONSANT_PARAMEXP = VALUE_ARGUMENT+1;
	public static final int REFRENCE_PARAMEXP = VALUE_ARGUMENT+2;
	public static final int JROBJECT_PARAMEXP = VALUE_ARGUMENT+3;
	public static final int KEYWORD_PARAMEXP = VALUE_ARGUMENT+4;
	public static final int COLUMN_PARAMEXP = VALUE_ARGUMENT+5;
	
	/**
	 * 获取参数表达式类型
	 * @return 实际上存的最小值
	 * */
	public int getArgumentExpType();
	
	/**
	 * 判断两个参数表达式是否相等.
	 * @param other
	 * @return
	 */
	public boolean isEquals(AtomicParamArgExp other);
}
