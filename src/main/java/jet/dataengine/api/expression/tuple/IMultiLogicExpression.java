package jet.dataengine.api.expression.tuple;

/**
 * Basic interface of all logic expressions bounded with multiple operands.
 *
 */
public interface IMultiLogicExpression extends IMultiBooleanExpression, ILogicExpression{


}
