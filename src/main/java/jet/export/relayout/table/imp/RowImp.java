/*
 * Row that holds rectangle cells, set to be their parent, and copies border, background and shadow
 * settings from its DSTableRow through the tool.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;

class RowImp extends RectInfo implements Row {
	private java.util.List cells = new ArrayList();
	private DSTableRow dsRow;

	RowImp(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	/**
	 * For each side, color and width are read only when the style is nonzero, and the border is
	 * set only with a non-null color and positive width; background and shadow are always copied.
	 */
	void setDsRow(DSTableRow dsRow, Tool tool) {
		this.dsRow = dsRow;
		int[] bs = tool.getBorderStyle(dsRow);
		if (bs[1] != 0) {// left
			Color color = tool.getBorderColor(dsRow, 1, true);
			if (color != null) {
				int bw = tool.getBorderWidth(dsRow, 1, true);
				if (bw > 0)
					setLeftBorderInfo(bs[1], bw, color);
			}
		}

		if (bs[0] != 0) {// top
			Color color = tool.getBorderColor(dsRow, 0, true);
			if (color != null) {
				int bw = tool.getBorderWidth(dsRow, 0, true);
				if (bw > 0)
					setTopBorderInfo(bs[0], bw, color);
			}
		}

		if (bs[3] != 0) {// right
			Color color = tool.getBorderColor(dsRow, 3, true);
			if (color != null) {
				int bw = tool.getBorderWidth(dsRow, 3, true);
				if (bw > 0)
					setRightBorderInfo(bs[3], bw, color);
			}
		}

		if (bs[2] != 0) {// bottom
			Color color = tool.getBorderColor(dsRow, 2, true);
			if (color != null) {
				int bw = tool.getBorderWidth(dsRow, 2, true);
				if (bw > 0)
					setBottomBorderInfo(bs[2], bw, color);
			}
		}
		setBackground(tool.getBackGround(dsRow));
		setHasShadow(tool.getShadow(dsRow));
		setShadowColor(tool.getShadowColor(dsRow));

	}

	/**
	 * Forward cursor over cells that is never reset, so the cells can be read once.
	 */
	private int readIndex = 0;

	@Override
	public boolean hasMoreChild() {
		return readIndex < cells.size();
	}

	@Override
	public RectCell nextChild() {
		return (RectCell) cells.get(readIndex++);
	}

	void addCell(RectCellImp cell) {
		cell.setParent(this);
		cells.add(cell);
	}

	@Override
	public DSTableRow getDSRow() {
		return dsRow;
	}

}
