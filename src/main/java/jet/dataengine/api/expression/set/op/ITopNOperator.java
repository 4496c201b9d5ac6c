package jet.dataengine.api.expression.set.op;

/**
 * The operator of a top N expression; its information is an ITopNInformation.
 */
public interface ITopNOperator extends ISetOperator {
}
