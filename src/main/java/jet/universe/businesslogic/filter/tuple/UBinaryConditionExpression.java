/*
 * Condition over two operands, each a calculated or variable expression. The operands are stored
 * as children, and exp1 and exp2 hold their positions in the child list. Both start at -1, so the
 * getters return null until a setter runs. Slots are assigned through UTupleExpression.setExp, so
 * child order follows the order of the first set calls, not the operand numbers.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * 双目条件表达式
 * 
 * 
 */
public class UBinaryConditionExpression extends UConditionExpression
{
  /**
   * 第一个表达式
   */
  protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
  /**
   * 第二个表达式
   */
  protected JetNumber exp2 = new JetNumber(this, "exp2", -1);

  public UBinaryConditionExpression()
  {
    setType(1314818);
  }

  /**
   * 设置表达式1
   * @param exp 被设置的计算表达式
   */
  public void setExpression1(UCalculateExpression exp)
  {
    setExp(exp, exp1);
  }

  /**
   * 设置表达式1
   * @param exp 被设置的变量表达式
   */
  public void setExpression1(UVariableExpression exp)
  {
    setExp(exp, exp1);
  }

  /**
   * 设置表达式2
   * @param exp 被设置的计算表达式
   */
  public void setExpression2(UCalculateExpression exp)
  {
    setExp(exp, exp2);
  }

  /**
   * 设置表达式2
   * @param exp 被设置的变量表达式
   */
  public void setExpression2(UVariableExpression exp)
  {
    setExp(exp, exp2);
  }

  /**
   * 获得表达式1
   * @return UFilterExpression
   */
  public UFilterExpression getExpression1()
  {
    // Reads the child at the stored position. Example: on an empty expression, if setExpression2
    // ran before setExpression1, exp2 is 0 and exp1 is 1, so this returns the second child.
    return getExp(exp1.intValue());
  }

  /**
   * 获得表达式2
   * @return UFilterExpression
   */
  public UFilterExpression getExpression2()
  {
    return getExp(exp2.intValue());
  }

  public String getInstancePrefix()
  {
    return "UBinaryConditionExpression";
  }

  private static final java.util.HashMap
      nameIdx = new java.util.HashMap(5);
  static
  {
    nameIdx.put("operator", new Integer(0));
    nameIdx.put("isParenthesized", new Integer(1));
    nameIdx.put("exp2", new Integer(2));
    nameIdx.put("exp1", new Integer(3));
    nameIdx.put("type", new Integer(4));
  }

  public java.util.HashMap getIndecialMap()
  {
    return nameIdx;
  }

}
