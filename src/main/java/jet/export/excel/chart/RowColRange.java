/*
 * Cell range on a named sheet that starts as one cell and grows one cell at a time along a single
 * row or column.
 */
package jet.export.excel.chart;

class RowColRange
{
    private int beginR;
    private int beginC;
    private int endR;
    private int endC;
    private String sheetName;

    RowColRange(String sheetName, int r, int c)
    {
        this.beginR = r;
        this.endR = beginR;
        this.beginC = c;
        this.endC = beginC;
        this.sheetName = sheetName;
    }

    String getSheetName()
    {
        return sheetName;
    }

    boolean merge(String sheetName, int r, int c)
    {
        if (isNull()) return false;
        if (!this.sheetName.equalsIgnoreCase(sheetName)) return false;
        // Example: from (2,3), merge(s,2,4) extends to column 4; a following merge(s,3,4) fails
        // because the range is neither one row at row 3 nor one column. A null sheet name rejects
        // every merge, and sheet names are compared ignoring case.
        if (this.beginR == this.endR && this.beginR == r)
        {
            if (c - 1 == this.endC)
            {
                this.endC = c;
                return true;
            }
            return false;
        }
        else if (this.beginC == this.endC && this.beginC == c)
        {
            if (r - 1 == this.endR)
            {
                this.endR = r;
                return true;
            }
            return false;
        }
        else
        {
            //merge只合并同一行或同一列中相邻的单元格
            return false;
        }
    }

    boolean isNull()
    {
        return sheetName == null;
    }

    int beginR()
    {
        return beginR;
    }

    int beginC()
    {
        return beginC;
    }

    int endR()
    {
        return endR;
    }

    int endC()
    {
        return endC;
    }
}
