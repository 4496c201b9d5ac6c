/*
 * Abstract base shared by the single, binary and triple condition expressions.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * 条件表达式
 * 
 */
public abstract class UConditionExpression extends UBooleanExpression
{

  public String getInstancePrefix()
  {
    return "UConditionExpression";
  }

}
