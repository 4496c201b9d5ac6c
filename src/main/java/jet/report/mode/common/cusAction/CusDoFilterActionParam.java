/*
 * One filter condition given as name, value and relational operator expressions, plus an int logic
 * code that joins it to the next condition.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为参数 过滤行为参数
 * 参数类型：
 * 1:my column
 * 2:other column
 * 
 * */
public interface CusDoFilterActionParam extends CustomActionParam{
	/**
	 * The relational codes, IN and NOT_IN included, share the high 16 bits 0x2130 and differ only
	 * in the low part; for example EQUAL ends in 0x10 and UNEQUAL in 0x20.
	 */
	public static final int EQUAL = 0x21300010;
	public static final int GE = 0x21300080;//大于等于
	public static final int GREATER = 0x21300040;
	public static final int LESS = 0x21300100;//小于
	public static final int LE = 0x21300200;//小于等于
	public static final int UNEQUAL = 0x21300020;//不相等
	
	/**
	 * AND and OR have the top bit set, so both are negative as int values.
	 */
	public static final int AND = 0x81500002;
	public static final int OR = 0x81500004;
	public static final int IN = 0x21300001;
	public static final int NOT_IN = 0x21300002;
	
	public static final int END = -1;

	/**
	 * 参数名称
	 * */
	public AtomicParamArgExp getParamName();
	/**
	 * 参数值
	 * */
	public AtomicParamArgExp getParamValue();
	/**
	 * 参数关系运算符
	 * */
	public AtomicParamArgExp getParamRelationOp();
	
	/**
	 * 返回本行为的LogicOperator,可取值如：AND,OR,END,表示多个条件是否"与"或"或"的关系
	 * END:最后一条件把本字段保留为默认值"-1".
	 * */
	public int getLogicOperator();
}
