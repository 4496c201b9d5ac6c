/*
 * Stores a row's DSTableRow, position, background and cells in a Vector, keeping the cells ordered
 * by x and then y as they are added.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSTableRow;

class RowContainerImp implements RowContainer {
	private DSTableRow dsRow;
	
	protected int rowx;
	protected int rowy;
	protected int roww;
	protected int rowh;
	
	protected Vector cells = new Vector();

	private Color background;

	@Override
	public void setDsrow(DSTableRow dsrow) {
		this.dsRow = dsrow;
	}

	@Override
	public void setPosition(int x, int y, int w, int h) {
		this.rowx = x;
		this.rowy = y;
		this.roww = w;
		this.rowh = h;
	}

	@Override
	public DSTableRow getDSRow() {
		return dsRow;
	}

	// keeps cells sorted by x, then by y
	@Override
	public void addCell(CellWrapper wrap) {
		// Scans back from the end to the last cell ordered before the new one and inserts after
		// it, so cells with equal x and y keep insertion order and in-order input costs one
		// comparison.
		int index = cells.size() - 1;
		int x = wrap.getX();
		int y = wrap.getY();
		for (; index >= 0; index--) {
			CellWrapper item = (CellWrapper) cells.get(index);
			int itemx = item.getX();
			int itemy = item.getY();

			if (itemx < x || (itemx == x && itemy < y)) {
				break;
			}
		}

		cells.insertElementAt(wrap, index + 1);
	}

	@Override
	public CellWrapper getCell(int index) {
		return (CellWrapper) cells.get(index);
	}

	@Override
	public int size() {
		return cells.size();
	}

	@Override
	public void clear() {
	}

	@Override
	public int getHeight() {
		// Zero until setPosition is called.
		return rowh;
	}

	@Override
	public void setBackground(Color color) {
		this.background = color;
	}

	@Override
	public Color getBackground() {
		return background;
	}

	@Override
	public int getX() {
		return rowx;
	}

}
