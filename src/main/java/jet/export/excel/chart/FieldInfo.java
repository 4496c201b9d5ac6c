/*
 * Holds a database field with the sheet, row and column it was written to; setValue replaces the
 * field with a plain value, setting the field reference to null.
 */
package jet.export.excel.chart;

import jet.datastream.DSDBField;

final class FieldInfo
{
    DSDBField field;
    String sheetName;
    int row, col;

    // 备用
    private Object value;

    public FieldInfo(DSDBField field, String sheetName, int row, int col)
    {
        super();
        this.field = field;
        this.sheetName = sheetName;
        this.row = row;
        this.col = col;
    }

    public void setValue(Object value)
    {
        field = null;

        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }
}
