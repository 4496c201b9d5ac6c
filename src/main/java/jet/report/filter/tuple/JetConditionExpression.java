package jet.report.filter.tuple;

/**
 * 比较表达式。
 * 
 */
public abstract class JetConditionExpression extends JetBooleanExpression {
}
