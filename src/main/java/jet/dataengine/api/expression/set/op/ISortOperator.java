package jet.dataengine.api.expression.set.op;

/**
 * The operator of a sort expression; its information is an ISortInformation or an
 * ISortInformationCollector.
 */
public interface ISortOperator extends ISetOperator {
}
