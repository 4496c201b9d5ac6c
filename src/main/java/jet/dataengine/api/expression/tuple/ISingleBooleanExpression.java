package jet.dataengine.api.expression.tuple;

/**
 * Basic mark interface of all boolean expressions bounded with single operand.
 *
 */
public interface ISingleBooleanExpression extends ISingleTupleExpression {

}
