/*
 * Wraps one HSSFSheet and caches its rows, so each row index is created through this wrapper at
 * most once per sheet.
 */
package jet.export.excel.v7x;

import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

class Biff8SheetWrap
{
  private HSSFSheet sheet;
  private int currentRow = -1;
  private HSSFRow row;
  private Hashtable rowMap;

  Biff8SheetWrap(HSSFSheet sheet)
  {
    setCurrentSheet(sheet);
  }

  void setColumnWidth(short[] colWidth)
  {
    // A width of -1 leaves that column at its default.
    for (short i = 0; i < (short) colWidth.length; i++)
    {
      if (colWidth[i] != -1)
        sheet.setColumnWidth(i, colWidth[i]);
    }
  }

  void setCurrentSheet(HSSFSheet sheet)
  {
    this.sheet = sheet;
    currentRow = -1;
    row = null;

    if (rowMap != null)
      rowMap.clear();
    else
      rowMap = new Hashtable();
  }

  HSSFRow getRow(int rowIndex)
  {
    // Repeated calls for the same row are answered from the single-row cache without a map lookup.
    if (rowIndex == currentRow)
      return row;

    Integer key = rowIndex;
    currentRow = rowIndex;
    row = (HSSFRow) rowMap.get(key);

    if (row == null)
    {
      row = sheet.createRow(rowIndex);
      rowMap.put(key, row);
    }

    return row;
  }

  void clear()
  {
    // After clear, the wrapper holds no sheet until setCurrentSheet is called again.
    rowMap = null;
    sheet = null;
  }
}
