package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 *Table row(not only DataStreams table row, such as header and footer)
 */
public interface Row extends ContainerInfo{
	/**
	 * Judge if this table row has more child.
	 * @return has more child row.
	 */
	boolean hasMoreChild();

	/**
	 * get next table cell.
	 * @return next cell.
	 */
	RectCell nextChild();

	/**
	 * Get the DataStreams table row.
	 * @return ds table row.
	 */
	DSTableRow getDSRow();
}
