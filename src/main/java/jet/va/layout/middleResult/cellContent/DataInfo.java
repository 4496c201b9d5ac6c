/*
 * Declares one accessor returning an untyped list called the combination.
 */
package jet.va.layout.middleResult.cellContent;

import java.util.List;

public interface DataInfo {
	public List getCombination();
}
