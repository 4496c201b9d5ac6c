package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;

/**
 * Basic mark interface of all expressions bounded with two operands.
 *
 */
public interface IBinaryTupleExpression extends ITupleExpression, IBinary {
}
