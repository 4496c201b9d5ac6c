/*
 * Common marker for the single, binary and triple condition expressions; it declares no methods.
 */
package jet.dataengine.api.expression.tuple;

public interface IConditionExpression extends IBooleanExpression {
}
