/*
 * Collects runs in the order they are added; getValue returns the list itself, or null when the
 * cell got no text, and a font from another implementation fails the cast.
 */
package jet.export.excel.imp.xlsx;

import java.util.Vector;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.RichTextLabelCell;

/**
 * A label cell whose text is made of runs in their own fonts. Its value, a Vector of
 * CellRichTextRun, goes to the shared strings like plain text.
 */
public class RichTextCellImp extends LabelCellImp implements RichTextLabelCell {
	private Vector runs = new Vector();

	public RichTextCellImp(int rowNum, short colNum) {
		super(rowNum, colNum);
	}

	/**
	 * Appends a run; the font must be made by the same factory (a CellFont), null keeps the cell
	 * font.
	 */
	public void addValue(String value, ExcelFont font) {
		// Null and empty texts add no run.
		if (value != null && value.length() > 0)
			runs.add(new CellRichTextRun(value, (CellFont) font));
	}

	Object getValue() {
		return runs.isEmpty() ? null : runs;
	}

	public byte getCellType() {
		return 5;
	}
}
