/*
 * Text cell that becomes a Blank record when written if it has no text. Otherwise it becomes a
 * LabelSST record pointing at the index that gws.addString returns for its text.
 */
package jet.export.excel.imp.xls.objWrapper;

import java.io.IOException;

import jet.export.excel.imp.xls.BUnicodeRich;
import jet.export.excel.imp.xls.Blank;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.LabelSST;

public class LabelCellObj extends BlankCellObj implements LabelCellWriter{
	private String value;
	public LabelCellObj(GlobalWorksheet gws) {
		super(gws);
	}
	public byte getCellType() {
		return 2;
	}
	public void setValue(String value) {
		// Text longer than 32767 characters is cut to its first 32767; a null argument throws
		// NullPointerException.
		if(value.length()>32767)
			this.value = value.substring(0,32767);
		else
			this.value = value;
	}
	public String getValue() {
		return value;
	}
	protected void setAsDefault() {
		super.setAsDefault();
		value = null;
	}

	public Blank getCell() throws IOException {
		if( value==null || value.length()==0 )
			return new Blank(getRow(),getCol(),getXfIdx());
		else
			return new LabelSST(getRow(),getCol(), getXfIdx(), getValueIndex());
	}

	protected int getValueIndex() throws IOException{
		return gws.addString(new BUnicodeRich(getValue()));
	}
}
