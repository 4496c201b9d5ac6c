/*
 * Root of the tuple operator interfaces in this package, tying them to the general IOperator type.
 */
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

public interface ITupleOperator extends IOperator
{
}
