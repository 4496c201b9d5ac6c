package jet.dataengine.api.expression.tuple;

/**
 * Basic mark interface of all logic expressions, including of
 * ISingleLogicExpresion, IBinaryLogicExpression and IMultiLogicExpression.
 *
 */
public interface ILogicExpression extends IBooleanExpression {
}
