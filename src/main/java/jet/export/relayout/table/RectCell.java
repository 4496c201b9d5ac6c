package jet.export.relayout.table;

import jet.datastream.DSTableCell;

/**
 * Rectangle table cell(not DataStreams table cell).
 */
public interface RectCell extends ContainerInfo{

	/**
	 * Spans count the grid rows and columns this cell covers. nextChild walks its content cells.
	 */
	int getPatternStyle();
	
	boolean hasMoreChild();

	/**
	 * Get next content cell
	 * @return next contentcell.
	 */
	ContentCell nextChild();
	
	/**
	 * Judge if this cell is merged
	 * @return is merged.
	 */
	boolean isMerged();
	
	/**
	 * Get rows span.
	 * @return row number spaned.
	 */
	int getRowSpan();
	
	/**
	 * Get column numbers span
	 * @return column numbers spaned.
	 */
	int getColSpan();
	
	/**
	 * Get the parent of this cell.
	 * @return parent row.
	 */
	Row getParent();
	/**
	 * Get the DataStreams table cell
	 */
	DSTableCell getDSTableCell();
}
