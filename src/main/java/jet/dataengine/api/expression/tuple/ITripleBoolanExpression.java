/*
 * Marker for three-operand tuples, extended by ITripleConditionExpression; it adds no methods.
 */
package jet.dataengine.api.expression.tuple;

public interface ITripleBoolanExpression extends ITripleTupleExpression{

}
