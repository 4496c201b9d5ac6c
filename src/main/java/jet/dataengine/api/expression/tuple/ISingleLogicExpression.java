package jet.dataengine.api.expression.tuple;

/**
 * Basic interface of all logic expressions bounded with single operand.
 *
 */
public interface ISingleLogicExpression extends ISingleBooleanExpression, ILogicExpression {
}
