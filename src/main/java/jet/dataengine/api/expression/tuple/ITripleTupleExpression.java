package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

/**
 * Basic mark interface of all expressions bounded with three operands.
 * 
 */
public interface ITripleTupleExpression extends ITupleExpression, ITriple{
}
