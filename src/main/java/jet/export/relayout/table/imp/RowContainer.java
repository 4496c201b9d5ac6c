/*
 * Contract for a row holding cell wrappers, tied to a DSTableRow, with position, height,
 * background and indexed cell access.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.datastream.DSTableRow;

interface RowContainer{
	void setDsrow(DSTableRow dsrow);
	void setPosition(int x,int y,int w,int h);
	DSTableRow getDSRow();
	void addCell(CellWrapper wrap);
	CellWrapper getCell(int index);
	int size();
	int getHeight();
	void setBackground(Color c);
	Color getBackground();
	void clear();
	int getX();
}
