/*
 * Interface for one table row: margins on each side, height, borders, and the cells it holds,
 * added one at a time through addCell.
 */
package jet.export.rtf.api;

/**
 * 脚本表格排
 */
public interface TableRow
{
	public void setLeftMargin(int leftMargin);

	public void setTopMargin(int topMargin);

	public void setRightMargin(int rightMargin);

	public void setBottomMargin(int bottomMargin);

	public void addCell(TableCell cell);

	public void setHeight(int height);

	public void setBorder(BorderInfo leftBorder,BorderInfo top,BorderInfo rightBorder,BorderInfo bottomBorder);
}
