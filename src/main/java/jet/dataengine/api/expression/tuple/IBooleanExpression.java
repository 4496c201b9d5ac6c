package jet.dataengine.api.expression.tuple;

/**
 * Basic mark interface of all boolean-valued expressions.
 *
 */
public interface IBooleanExpression extends ITupleExpression {
}
