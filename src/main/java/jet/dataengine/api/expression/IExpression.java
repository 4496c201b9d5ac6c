package jet.dataengine.api.expression;

import jet.dataengine.api.expression.inner.LocalCalculate;
import jet.universe.businesslogic.JUnifiedBusinessView;

public interface IExpression extends LocalCalculate{

  /**
   * Get the exp type of Tuple.
   * @return int - the exp type.
   */
  public int expressionType();

  /**
   * Check the validity of the expression.
   *
   * @exception ConditionException - if the exp is invalid
   */
  public void check() throws ConditionException;

  /**
   * Gets a string representing of the expression.
   * @return String
   * @exception ConditionException
   */
  public String getName() throws ConditionException;

  /** Gets the expression as a string that can reparsed */
  public String toExpString() throws ConditionException;
  
  /**
   * Redeclared so implementations override both. Expressions that are equal must return the same
   * hashCode, or hash-based tables will lose them.
   */
  public boolean equals(Object o);
  
  public int hashCode();

  public boolean isParenthesized();

  public void parenthesize(boolean parenthesized);

  public String getStringValue(boolean recursive) throws ConditionException;

  public String getStringValue(JUnifiedBusinessView bv, boolean isVar) throws ConditionException;
}
