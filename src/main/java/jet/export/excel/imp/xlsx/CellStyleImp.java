package jet.export.excel.imp.xlsx;

import java.awt.Color;

import jet.export.excel.api.CellFill;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFont;

/**
 * The style of cell.
 * 
 */
public class CellStyleImp implements CellStyle {

	/**
	 * The number format
	 */
	NumberFormat numberFormat;

	/**
	 * The font of the cell
	 */
	CellFont font;

	/**
	 * The fill of the cell
	 */
	CellFillImp fill;

	/**
	 * The border of the cell
	 */
	CellBorder border;

	//the vertical and horizontal align of cell
	int vAlign = Integer.MAX_VALUE;
	/**
	 * Integer.MAX_VALUE marks the alignment as unset. No byte passed to setVAlign or setHAlign can
	 * produce it.
	 */
	int hAlign = Integer.MAX_VALUE;
	private boolean wordWrap = false;

	/**
	 * Set data number format.
	 * 
	 * @param numberFormat
	 *            the number format to set
	 */
	public void setDataFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	/**
	 * Set font for the cell.
	 * 
	 * @param font
	 *            the font of the cell to set
	 */
	public void setFont(CellFont font) {
		this.font = font;
	}

	/**
	 * Set fill(background color/pattern) for the cell.
	 * 
	 * @param fill
	 *            the fill to set
	 */
	public void setFill(CellFillImp fill) {
		this.fill = fill;
	}

	public void setBorder(CellBorder border) {
		this.border = border;
	}

	/**
	 * Set the vertical align of the cell
	 * 
	 * @param vAlign
	 *            the vertical align
	 */
	public void setVAlign(byte vAlign) {
		this.vAlign = vAlign;
	}

	/**
	 * Set the horizontal align of the cell
	 * 
	 * @param hAlign
	 *            the horizontal align
	 */
	public void setHAlign(byte hAlign) {
		this.hAlign = hAlign;
	}

	/**
	 * @return the numberFormat
	 */
	public NumberFormat getNumFmt() {
		return numberFormat;
	}

	/**
	 * @return the font
	 */
	public CellFont getCellFont() {
		return font;
	}

	/**
	 * @return the fill
	 */
	public CellFillImp getCellFill() {
		return fill;
	}

	/**
	 * @return the border
	 */
	public CellBorder getCellBorder() {
		return border;
	}

	/**
	 * @return the vAlign
	 */
	public int getVAlign() {
		return vAlign;
	}

	/**
	 * @return the hAlign
	 */
	public int getHAlign() {
		return hAlign;
	}

	@Override
	public void setBorderBottom(int style) {
		// The border is created on the first border setter, so getCellBorder stays null until one
		// is called. Each later setter changes only its own side.
		if (border == null) {
			border = new CellBorder();
		}
		border.setBottomStyle(style);
	}

	@Override
	public void setBorderColorBottom(Color color) {
		if (border == null) {
			border = new CellBorder();
		}
		// getRGB packs alpha into the top byte, e.g. an opaque red gives 0xffff0000.
		border.setBottomColor(color.getRGB());
	}

	@Override
	public void setBorderColorDiagonal(Color color) {
	}

	@Override
	public void setBorderColorLeft(Color color) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setLeftColor(color.getRGB());
	}

	@Override
	public void setBorderColorRight(Color color) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setRightColor(color.getRGB());
	}

	@Override
	public void setBorderColorTop(Color color) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setTopColor(color.getRGB());
	}

	@Override
	public void setBorderDiagonal(int style, byte diagonal) {
	}

	@Override
	public void setBorderLeft(int style) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setLeftStyle(style);
	}

	@Override
	public void setBorderRight(int style) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setRightStyle(style);
	}

	@Override
	public void setBorderTop(int style) {
		if (border == null) {
			border = new CellBorder();
		}
		border.setTopStyle(style);
	}

	@Override
	public void setFill(CellFill fill) {
		// Throws ClassCastException unless the fill is a CellFillImp. The font setter below has
		// the same rule for CellFont.
		this.fill = (CellFillImp) fill;
	}

	@Override
	public void setFont(ExcelFont font) {
		this.font = (CellFont) font;
	}

	@Override
	public void setFormat(String format) {
		// Replaces any earlier format with a new NumberFormat on every call.
		this.numberFormat = new NumberFormat(format);
	}

	@Override
	public void setHAlignment(int hAlign) {
		this.hAlign = hAlign;
	}

	@Override
	public void setIsWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * @return the wordWrap
	 */
	public boolean getIsWordWrap() {
		return wordWrap;
	}

	@Override
	public void setTextRotationDegree(short degree) {
	}

	@Override
	public void setVAlignment(int vAlign) {
		this.vAlign = vAlign;
	}

}
