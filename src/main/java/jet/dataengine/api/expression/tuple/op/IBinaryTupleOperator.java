/*
 * Member-less marker for tuple operators of the binary-operand kind, placed directly under
 * ITupleOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryTupleOperator extends ITupleOperator {
}
