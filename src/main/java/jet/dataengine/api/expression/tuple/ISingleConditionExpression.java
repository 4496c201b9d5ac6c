package jet.dataengine.api.expression.tuple;

/**
 * basic interface of condition Expression with only one operand.
 *
 */
public interface ISingleConditionExpression extends ISingleBooleanExpression,
		IConditionExpression {

}
