/*
 * Creates table objects with createTabular(rows, columns) and changes the width of chosen cells
 * with changeTabularCellsWidth, passing cell ids, a width change and 0. ids lists the cell ids row
 * by row, and widths prints each two-column row as "left|right", rows separated by spaces. The
 * untouched middle row of the second test shows that new cells are 9000 wide.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import static org.junit.Assert.assertEquals;

import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;

import org.junit.Test;

/**
 * Several selected cells of a table object get a new width at once through the design API.
 */
public class TabularCellsWidthTest {

	private final TabularLogic logic = ObjectLogicFactory.getTabularLogic();

	/** The ids of the cells of a new table object, row by row. */
	private static int[] ids(JetRptTabular tabular) {
		JetRptTabularCell[] cells = tabular.getTabularCells();
		int[] ids = new int[cells.length];
		for (int i = 0; i < cells.length; i++)
			ids[i] = cells[i].getTabularCellId();
		return ids;
	}

	/** The widths of the cells of a table object of two columns, a row a pair. */
	private static String widths(JetRptTabular tabular, int[] ids) {
		StringBuffer s = new StringBuffer();
		// Reads ids in pairs, so it assumes exactly two columns.
		for (int i = 0; i < ids.length; i += 2)
			s.append(tabular.getTabularCellWidth(ids[i])).append('|')
			 .append(tabular.getTabularCellWidth(ids[i + 1])).append(' ');
		return s.toString().trim();
	}

	@Test
	public void widenedAdjacentCellsOfAColumnMoveTheBorderInBothRows() {
		JetRptTabular tabular = logic.createTabular(2, 2);
		int[] ids = ids(tabular);
		// ids[0] and ids[2] are the left cells of rows 1 and 2; adding 500 makes them 9500 and
		// shrinks their right neighbours to 8500, keeping each row at 18000.
		logic.changeTabularCellsWidth(tabular, new int[] {ids[0], ids[2]}, 500, 0);
		assertEquals("9500|8500 9500|8500", widths(tabular, ids));
	}

	@Test
	public void narrowedCellsWithARowBetweenThemMoveTheBorderInTheirRowsOnly() {
		JetRptTabular tabular = logic.createTabular(3, 2);
		int[] ids = ids(tabular);
		// ids[0] and ids[4] are the left cells of rows 1 and 3; taking off 500 gives those rows
		// 8500|9500, while row 2 keeps 9000|9000.
		logic.changeTabularCellsWidth(tabular, new int[] {ids[0], ids[4]}, -500, 0);
		assertEquals("8500|9500 9000|9000 8500|9500", widths(tabular, ids));
	}
}
