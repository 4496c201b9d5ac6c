/*
 * Mutable holder for the current position in Excel export: the sheet index and name, the row and
 * column index of the object being placed, and the current row. Fields start at zero and null.
 * setCurSheet sets the index and name together so they stay in step.
 */
package jet.export.excel.reLayout;

public class ExcelInfo
   {
   private int curSheet;
   private int objectRowIndex;
   private int objectColIndex;
   private int currentRow;

   private String curSheetName;
   
   public int getCurSheet()
      {
      return curSheet;
      }

   public void setCurSheet(int curSheet, String sheetName)
      {
      this.curSheet = curSheet;
      this.curSheetName = sheetName;
      }
   
   public String getCurSheetName()
   	{
   	return this.curSheetName;
   	}
   
   public int getObjectRowIndex()
      {
      return objectRowIndex;
      }

   public void setOjectRowIndex(int rowIndex)
      {
      objectRowIndex = rowIndex;
      }

   public int getObjectColIndex()
      {
      return objectColIndex;
      }

   public void setObjectColIndex(int colIndex)
      {
      objectColIndex = colIndex;
      }

   public int getCurrentRow()
      {
      return currentRow;
      }

   public void setCurrentRow(int currentRow)
      {
      this.currentRow = currentRow;
      }
   }
