package jet.dataengine.api.expression.tuple;

/**
 * Basic mark interface of all boolean expressions bounded with two operands.
 *
 */
public interface IBinaryBooleanExpression extends IBinaryTupleExpression
{

}
