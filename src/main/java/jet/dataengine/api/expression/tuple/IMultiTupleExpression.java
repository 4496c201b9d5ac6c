package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;

/**
 * Basic mark interface of all expressions bounded with multiple operands.
 *
 */
public interface IMultiTupleExpression extends ITupleExpression, IMulti {
}
