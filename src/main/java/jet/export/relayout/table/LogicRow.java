package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 * Logic row object.
 */
public interface LogicRow extends LogicObj {
	/**
	 * Call this before each nextChild to walk the row's cells.
	 */
	boolean hasMoreChild();

	TableCellWrap nextChild();

	int getHeight();

	int getWidth();

	int getX();

	int getY();

	boolean isContinue();

	int getDSObjectType();
	
	//Get the DataStreams table row.
	DSTableRow getRow();
}
