package jet.export.excel.imp.xls;

import java.io.IOException;

/**
 * The sheet cache as the workbook sees it.
 */
interface CacheClear {
	/**
	 * Deletes the temporary files of the spilled sheets.
	 */
	public void clear() throws IOException;

	/**
	 * Counts one more sheet of the current workbook.
	 */
	public void addOneSheetToBook();
}
