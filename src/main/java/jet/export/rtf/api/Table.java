/*
 * Interface for a table built from rows, with borders set either as one line for every side or
 * side by side, plus a background and gaps.
 */
package jet.export.rtf.api;

import java.awt.Color;
import java.io.IOException;

/**
 * 脚本表格
 */
public interface Table
{
	public void addRow(TableRow row);

	public void setBorderInfo(LineInfo defaultBorderLine);

	public void setBorderInfo(LineInfo leftBorderLine ,LineInfo topBorderLine,LineInfo rightBorderLine,LineInfo bottomBorderLine) throws IOException ;

	public void setBackGround(Color backcolor) throws IOException;

	public void setHgap(int hgap);

	public void setVgap(int vgap);
}
