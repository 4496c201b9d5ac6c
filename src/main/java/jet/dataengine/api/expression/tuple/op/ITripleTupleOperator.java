/*
 * Member-less marker for tuple operators that take three operands, placed directly under
 * ITupleOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ITripleTupleOperator extends ITupleOperator {

}
