/*
 * Member-less marker for tuple operators that take one operand, placed directly under
 * ITupleOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ISingleTupleOperator extends ITupleOperator {
	
}
