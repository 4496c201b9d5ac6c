/*
 * Table cell that renders its contents as a single string.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableCell;

public interface TableCellWriter extends TableCell{
	public String getContents();	
}
