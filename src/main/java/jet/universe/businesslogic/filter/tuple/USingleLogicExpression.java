/*
 * Logic expression over one operand, held as a child. The operand is either another logic
 * expression, single or binary, or a variable expression.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * 单目逻辑表达式
 * 
 * 
 */
public class USingleLogicExpression extends ULogicExpression
{
  /**
   * Position of the operand in the child list. It stays at -1 until the first setExpression call
   * records the child count at that moment.
   */
  protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

  public USingleLogicExpression()
  {
    setType(1183745);
  }

  public void setExpression(ULogicExpression exp)
  {
    setExp(exp, exp1);
  }

  public void setExpression(UVariableExpression exp)
  {
    setExp(exp, exp1);
  }

  public UFilterExpression getExpression()
  {
    return getExp(exp1.intValue());
  }

  public String getInstancePrefix()
  {
    return "USingleLogicExpression";
  }

  private static final java.util.HashMap
      nameIdx = new java.util.HashMap(4);
  static
  {
    nameIdx.put("operator", new Integer(0));
    nameIdx.put("isParenthesized", new Integer(1));
    nameIdx.put("exp1", new Integer(2));
    nameIdx.put("type", new Integer(3));
  }

  public java.util.HashMap getIndecialMap()
  {
    return nameIdx;
  }

}
