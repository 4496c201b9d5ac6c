package jet.dataengine.api.expression.set;

/**
 * A set expression that keeps the first or last N (or N percent) of the records.
 */
public interface ITopNExpression extends ISetExpression {
}
