package jet.api;

import java.util.Vector;

/**
 * 
 * 分组限定描述：由组名、分组限定操作符及操作数组成。<BR>
 * 操作符可为"在范围之内"，"不在范围之内"，"大于"，"不大于"，"小于"，"不小于"，"等于"，"不等于"。
 * 
 */
public class SpecifieldDes implements Cloneable {
	/**
	 * 取反标志位，与基本操作符相加得到对应的"不..."操作符
	 */
	private static final int UNDEFINED_OPERATOR = 0x80000000;
	
	/**
	 * "在范围之内"
	 */ 	
	public static final int BETWEEN = 0;
	
	/**
	 * "大于"
	 */
	public static final int GREATER = 2;
	/**
	 * "小于"
	 */
	public static final int LESS = 3;
	/**
	 * "等于"
	 */
	public static final int EQUAL = 4;

	/**
	 * "不在范围之内"
	 * <BR>
	 * UNDEFINED_OPERATOR+BETWEEN
	 * 
	 * @see SpecifieldDes.BETWEEN
	 */ 	
	public static final int NOT_BETWEEN = UNDEFINED_OPERATOR + BETWEEN;
	
	/**
	 * "不大于"
	 * <BR>
	 * UNDEFINED_OPERATOR+GREATER
	 * 
	 * @see SpecifieldDes.GREATER
	 */
	public static final int NOT_GREATER = UNDEFINED_OPERATOR + GREATER; //  -2147483646;

	/**
	 * "不小于"
	 * <BR>
	 * UNDEFINED_OPERATOR+LESS
	 * 
	 * @see SpecifieldDes.LESS
	 */
	public static final int NOT_LESS = UNDEFINED_OPERATOR + LESS; // -2147483645;

	/**
	 * "不等于"
	 * <BR>
	 * UNDEFINED_OPERATOR+EQUAL
	 * 
	 * @see SpecifieldDes.EQUAL
	 */
	public static final int NOT_EQUAL = UNDEFINED_OPERATOR + EQUAL; // -2147483644;

	String groupName; // 组名

	/**
	 * Negated operators are negative because the flag is the sign bit, e.g. NOT_GREATER is
	 * -2147483648 + 2 = -2147483646.
	 */
	int operator; // 分组限定

	String operand1; // 第一个操作数，当分组限定为BETWEEN或者NOT_BETWEEN时为第一个操作数，其他情况下为唯一一个操作数。
	String operand2; // 第二个操作数， 只有在BETWEEN和NOT_BETWEEN操作时有意义。

	/**
	 * operands存有的值是
	 * operand1 operand2相同的内容
	 * 故具体的使用还是以operand1 operand2为主
	 */
	private Vector operands;
	
	/**
	 * @param groupName
	 * @param operator
	 * @param operand1
	 * @param operand2
	 */
	public SpecifieldDes(String groupName, int operator, String operand1,
			String operand2) {
		this.groupName = groupName;
		this.operator = operator;
		this.operand1 = operand1;
		this.operand2 = operand2;
		
		// Only non-null operands are stored, so with operand1 null and operand2 set, operand2 sits
		// at index 0 of operands.
		this.operands = new Vector();
		
		if(operand1 != null)
		{
			operands.add(operand1);
		}
		if(operand2 != null)
		{
			operands.add(operand2);
		}
	}


	/**
	 * 以操作数集合初始化SpecifieldDes
	 * 
	 * @param groupName
	 * @param operator
	 * @param operands
	 */
	public SpecifieldDes(String groupName, int operator, Vector operands)
	{
		this.groupName = groupName;
		this.operator = operator;
		// The caller's Vector is kept, not copied; operand1 and operand2 are read from it once
		// here and do not follow later changes to it.
		this.operands = operands;
		
		if(operands != null && operands.size() > 0)
		{
			// Entries must be Strings or null; a null entry leaves the operand null, any other
			// type throws ClassCastException.
			if(operands.get(0) != null)
			{
				this.operand1 = (String)operands.get(0);
			}
		}
		
		if(operands != null && operands.size() > 1)
		{
			if(operands.get(1) != null)
			{
				this.operand2 = (String)operands.get(1);
			}
		}
	}
	
	/**
	 * 设置当前SpecifieldDes对应的值
	 * @param operands
	 */
	public void setOperands(Vector operands)
	{
		// Replaces the Vector and reads operand1 and operand2, which getOperand and clone read,
		// from it again.
		this.operands = operands;
		this.operand1 = null;
		this.operand2 = null;
		if(operands != null && operands.size() > 0)
		{
			this.operand1 = (String)operands.get(0);
		}
		if(operands != null && operands.size() > 1)
		{
			this.operand2 = (String)operands.get(1);
		}
	}
	
	/**
	 * 获取存储的操作数
	 * @return
	 */
	public Vector getOperands()
	{
		return this.operands;
	}
	
	/**
	 * 获取组名
	 * 
	 * @return
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * 返回SpecifieldDes的操作符，操符可以取值为BETWEEN、NOT_BETWEEN、GREATER、NOT_GREATER、LESS、NOT_LESS、EQUAL、
	 * NOT_EQUAL
	 * 
	 * @return
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * 根据index指定返回第index个操作数（1或者2）
	 * 
	 * @param index
	 *            操作数index
	 * @return 第index操作数（当index不为2时返回第一个操作数）
	 */
	public String getOperand(int index) {
		// Any index other than 2, including 0 or a negative one, yields operand1.
		if (index == 2) {
			return operand2;
		}
		return operand1;
	}

	/*
	 * 以组名、操作符及两个操作数构造新对象
	 */
	public Object clone() {
		// The copy gets a fresh operands Vector built from operand1 and operand2, not from the
		// current operands.
		return new SpecifieldDes(groupName, operator, operand1, operand2);
	}

	public String toString() {
		return new StringBuffer("SpecifieldDes[").append("GroupName:").append(
				groupName).append(", ").append("operator:").append(operator)
				.append(",").append("operand1:").append(operand1).append(",")
				.append("operand2:").append(operand2).append("]").toString();
	}
}
