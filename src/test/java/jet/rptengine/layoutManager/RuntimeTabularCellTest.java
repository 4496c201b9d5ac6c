/*
 * Records which grid positions a tabular cell covers, checking that a repeated position is refused
 * and that removal by column or by position updates the count.
 */
package jet.rptengine.layoutManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RuntimeTabularCellTest {

	@Test
	public void aGridPositionIsCoveredOnceAndCanBeTakenOutByColumn() {
		RuntimeTabularCell cell = new RuntimeTabularCell(3);
		// a cell spanning columns 2-3 of row 1
		assertTrue(cell.addCell(new RuntimeGridCell(2, 1)));
		assertTrue(cell.addCell(new RuntimeGridCell(3, 1)));
		// the same position met again is not counted twice
		assertFalse(cell.addCell(new RuntimeGridCell(2, 1)));
		// The refused repeat leaves the count at 2.
		assertEquals(2, cell.geGridCellAmount());
		assertTrue(cell.containCell(3, 1));

		cell.removeCellX(3);
		assertFalse(cell.containCell(3, 1));
		assertTrue(cell.containCell(2, 1));
		// removeCell returns true for a position it held, and no positions are left afterwards.
		assertTrue(cell.removeCell(new RuntimeGridCell(2, 1)));
		assertEquals(0, cell.geGridCellAmount());
	}
}
