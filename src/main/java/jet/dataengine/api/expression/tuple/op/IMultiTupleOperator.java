/*
 * Member-less marker for tuple operators that take many operands, placed directly under
 * ITupleOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IMultiTupleOperator extends ITupleOperator {
	
}
