/*
 * Read-only view of one sort key as createSortInfo receives it: the field reference, the sort type
 * code and the ignore-case flag. A collector gathers several such keys.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * One sort key: the field sorted by, the sort type and whether case is ignored.
 */
public interface ISortInformation extends IOperatorInformation {

	public IReference getReference();

	/**
	 * Get the sort type: 1 ascending, 2 descending.
	 * @return int - the sort type.
	 */
	public int getSortType();

	/**
	 * True when text values are compared without regard to case.
	 */
	public boolean isIgnoreCase();
}
