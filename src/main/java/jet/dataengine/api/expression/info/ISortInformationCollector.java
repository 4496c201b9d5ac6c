/*
 * Holds sort keys by index, from 0 to size() - 1, in the order the keys are applied.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The sort keys of a sort operator, in order.
 */
public interface ISortInformationCollector extends IOperatorInformation {

	public int size();

	public ISortInformation getSortInformation(int index);

	public void addSortInformation(ISortInformation info);
}
