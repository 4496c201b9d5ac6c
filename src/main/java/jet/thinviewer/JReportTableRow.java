/*
 * Collects the cells of one laid-out table row into two lists that the table object then places.
 * The row component itself ends up with no children.
 */
package jet.thinviewer;

import java.util.List;

import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;

/**
 * View of one laid-out row of a table object. The row itself draws only its fill pattern and
 * borders (see JReportNewContainer.paint); its cells are placed by JReportTableObject, which adds
 * them to the table object directly. createChildren only collects them.
 */
public class JReportTableRow extends JReportNewContainer {
	private static final long serialVersionUID = 1L;

	public JReportTableRow() {
	}

	/**
	 * Walks the cells of the row in layout order. Every cell is appended to rectCells and every
	 * content cell of it to contentCells, in the same order. A content cell is given the cell it
	 * came from as parent, since the table object places it relative to that cell. No component
	 * is added to this row.
	 */
	public void createChildren(Row row, List rectCells, List contentCells) {
		// Clears any components left from an earlier build, so the row is empty whatever it held
		// before.
		removeAll();
		while (row.hasMoreChild()) {
			RectCell cell = row.nextChild();
			// Null entries from the iterator are skipped, not added as placeholders.
			if (cell == null)
				continue;
			rectCells.add(cell);
			while (cell.hasMoreChild()) {
				ContentCell cc = cell.nextChild();
				if (cc == null)
					continue;
				// A parent that is already set is kept; only content cells without one are
				// attached to their rect cell.
				if (cc.getParent() == null)
					cc.setParent(cell);
				contentCells.add(cc);
			}
		}
	}
}
