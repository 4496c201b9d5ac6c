/*
 * Table row rendered by getContents, configured beforehand with first-row and last-row flags and
 * with top, bottom, left and right gaps.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableRow;

public interface TableRowWriter extends TableRow{
	public String getContents();
	
	public void setIsLastRow(boolean isLast);
	public void setIsFirstRow(boolean isFirst);
    public void setTopGap(int gap);
    public void setBottomGap(int gap);
    public void setLeftRightGap(int left, int right);
}
