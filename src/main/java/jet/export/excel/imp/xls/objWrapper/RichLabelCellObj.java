/*
 * Text cell built from pieces, each with its own font, recorded as runs of start offset and font
 * index. A single piece keeps its font pending, and getXfIdx moves that font into the cell style.
 * With two or more pieces, the pending font becomes a run at offset 0 and the cell is written as a
 * rich string.
 */
package jet.export.excel.imp.xls.objWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.imp.xls.BFont;
import jet.export.excel.imp.xls.BUnicodeRichExp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.Xf;

public class RichLabelCellObj extends LabelCellObj implements RichTextLabelCellWriter {
	private BFont pendingFont;
	private List fontRuns = new ArrayList();

	public RichLabelCellObj(GlobalWorksheet gws) {
		super(gws);
	}

	public byte getCellType() {
		return 5;
	}

	public void addValue(String value, ExcelFont font) {
		if( value== null || value.length()==0 )
			return;

		String s = this.getValue();
		// Runs are replaced here because setAsDefault clears only the text and not runs left from
		// earlier use.
		if( s==null ){
			fontRuns = new ArrayList();
			pendingFont = (BFont)font;
			this.setValue(value);
		}else{
			if( pendingFont != null ){
				fontRuns.add(new int[]{0,gws.getFontIndex(pendingFont)});
				pendingFont = null;//反正所有的东西都是0的情况，后面只会加一个0的值
			}
			// Example: "ab" with font A, then "cde" with font B, gives the text "abcde" and the
			// runs [0, A] and [2, B].
			fontRuns.add(new int[]{s.length(), gws.getFontIndex((BFont)font)});
			this.setValue(s + value);
		}
	}

	public short getXfIdx() {
		if(pendingFont!=null){
			CellStyle cs = this.getCellStyle();
			if(cs==null)
				cs = new Xf(gws);
			cs.setFont(pendingFont);
			this.setCellStyle(cs);
			pendingFont = null;
		}

		return super.getXfIdx();
	}

	protected int getValueIndex() throws IOException{
		if( fontRuns.size()==0 )
			return super.getValueIndex();
		else
			return gws.addString(new BUnicodeRichExp(this.getValue(), fontRuns));
	}
}
