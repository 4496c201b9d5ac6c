package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ISingle;

/**
 * Basic mark interface of all expressions bounded with single operand.
 *
 */
public interface ISingleTupleExpression extends ITupleExpression, ISingle{
}
