/*
 * Declares how crosstab fields are registered and then measured, either by field or by a start and
 * end cell range, along with total row and column counts and a current offset.
 */
package jet.export.excel.v7x;

import guitools.toolkit.Offset;

import java.io.IOException;

import jet.datastream.DSCTField;

interface CrossTabExpCellInfo {
	void register(DSCTField fld) throws IOException;
	SizeInfo getDimension(DSCTField fld) throws IOException;
	void addFinished();
	public void clear();
	SizeInfo getDimension(int scol, int srow, int ex, int ey) throws IOException;
	int getRowNumber() throws IOException;
	int getColNumber() throws IOException;

	void setCurOffset(Offset curOffset); 
}
