/*
 * Base for tuple-level filter expressions. It stores operand expressions as children and lets
 * subclasses address them by slot, a JetNumber holding the operand's position in the child list.
 * It also holds an operator code and an op text property.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * 元组表达式
 * 
 */
public abstract class UTupleExpression extends UFilterExpression
{
  /**
   * 操作编号
   */
  protected JetNumber operator = new JetNumber(this, "operator");
  /**
   * 操作编号文本
   */
  protected JetString op = new JetString(this, "op");

  /**
   * 设置表达式
   * @param exp 表达式
   * @param index 表达式序号
   */
  protected void setExp(UFilterExpression exp, JetNumber index)
  {
    // An occupied slot is replaced in place. A slot whose stored position is -1 or past the end is
    // treated as empty.
    int insertPos = index.intValue();
    UFilterExpression tExp = getExp(insertPos);

    if (tExp != null)
    {
      remove(tExp);
      // Operands behind the slot are taken off and added back after the new one, so each keeps its slot.
      java.util.ArrayList after = new java.util.ArrayList();
      while (getChildren().size() > insertPos)
      {
        UFilterExpression child = (UFilterExpression) getChildren().get(insertPos);
        after.add(child);
        remove(child);
      }
      // Example, when add appends: with children [A, B, C], the slot at 1 and a new D, B is
      // removed, C is moved aside, D is added and C added back. The result is [A, D, C], with the
      // slot still at 1.
      add(exp);
      for (int i = 0; i < after.size(); i++)
        add((UFilterExpression) after.get(i));
      return;
    }
    else
    {
      // An empty slot records the current child count, which is the position where the following
      // add appends the new operand.
      index.set(getChildren().size());
    }

    add(exp);
  }

  /**
   * 获得表达式
   * @param insertPos 序号
   * @return UFilterExpression
   */
  protected UFilterExpression getExp(int insertPos)
  {
    // A negative or too large position gives null instead of an exception, so an unset slot of -1
    // reads as no operand.
    if (insertPos >= 0 && insertPos < getChildren().size())
      return (UFilterExpression) getChildren().get(insertPos);
    return null;
  }

  /**
   * 获得操作编号
   * @return int
   */
  public int getOperator()
  {
    return operator.get();
  }

  public void setOperator(int operator)
  {
    this.operator.set(operator);
  }

  public String getInstancePrefix()
  {
    return "UTupleExpression";
  }

  private static final java.util.HashMap
      nameIdx = new java.util.HashMap(3);
  static
  {
    nameIdx.put("operator", new Integer(0));
    nameIdx.put("isParenthesized", new Integer(1));
    nameIdx.put("type", new Integer(2));
  }

  public java.util.HashMap getIndecialMap()
  {
    return nameIdx;
  }
}
