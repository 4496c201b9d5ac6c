/*
 * Lays out a single cell, hands back the resulting Cell and tells whether it paints separately.
 */
package jet.va.layout;

import jet.va.layout.middleResult.Cell;

public  interface CellLayout {
	public void init();

	public void layout();

	public  Cell getResult();

	public boolean isPaintSeperately();
}
