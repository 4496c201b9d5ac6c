/*
 * Keeps its own copy of the starting column widths, and each width only grows, because setWidth
 * replaces an entry only with a larger value.
 */
package jet.export.excel.v7x;

class ColumnWidthInfo
{
    private int[] widths;
    
    ColumnWidthInfo(int[] initWidths)
    {
        widths = new int[initWidths.length];
        System.arraycopy(initWidths, 0, widths, 0, initWidths.length);
    }
    
    public void setWidth(int index, int wth)
    {
        if(wth > widths[index])
            widths[index] = wth;
    }
    
    public int[] getWidths()
    {
        return widths;
    }
}
