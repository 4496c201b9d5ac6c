package jet.export.relayout.table;

/**
 * The definition of table cell(not table cell or data cell),
 * All table cell implement this interface.
 */
interface Cell {
	/**
	 * Position and size of a cell.
	 */
	int getX();

	int getY();

	int getWidth();

	int getHeight();
}
