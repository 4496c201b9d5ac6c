/*
 * Member-less marker joining ISingleTupleOperator and IConditionTupleOperator; IIsNull and
 * IIsNotNull extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ISingleConditionOperator extends ISingleTupleOperator, IConditionTupleOperator {
	
}
