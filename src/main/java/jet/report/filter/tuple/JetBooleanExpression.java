package jet.report.filter.tuple;

/**
 * 布尔型表达式 含有成员：JetLogicExpression   JetConditionExpression 
 *
 */
public abstract class JetBooleanExpression extends JetTupleExpression {
}
