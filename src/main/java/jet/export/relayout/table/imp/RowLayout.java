/*
 * Row container that also produces and returns rect cells and reports its y and width.
 */
package jet.export.relayout.table.imp;

interface RowLayout extends RowContainer {
	void produceCells(boolean isproduce);

	RectCellImp getRectCell(int index);

	@Override
	int getX();

	int getY();

	int getWidth();
}
