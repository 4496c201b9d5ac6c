package jet.dataengine.api.expression.tuple;

/**
 * Basic mark interface of all boolean expression bounded with multiple
 * operands.
 *
 */
public interface IMultiBooleanExpression extends IMultiTupleExpression, IBooleanExpression {
}
