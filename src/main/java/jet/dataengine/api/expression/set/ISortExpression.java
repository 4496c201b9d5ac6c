package jet.dataengine.api.expression.set;

/**
 * A set expression that sorts the records by the keys of its sort operator.
 */
public interface ISortExpression extends ISetExpression {
}
