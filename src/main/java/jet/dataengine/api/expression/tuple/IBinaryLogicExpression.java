package jet.dataengine.api.expression.tuple;

/**
 * Basic interface of all logic expressions bounded with two operands.
 *
 */
public interface IBinaryLogicExpression extends IBinaryBooleanExpression, ILogicExpression, IMultiLogicExpression{


}
