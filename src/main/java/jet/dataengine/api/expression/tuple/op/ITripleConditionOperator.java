/*
 * Member-less marker joining the condition and triple-operand interfaces; IBetween and INotBetween
 * extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ITripleConditionOperator extends IConditionTupleOperator, ITripleTupleOperator {
	
}
