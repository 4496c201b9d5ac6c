package jet.api;

/**
 * Holds a table name and a growable list of its column names; len only sets the starting capacity.
 */
public class TableInfo
{
    int length;
    String[] columns;
    String tablename;

    /**
     Creates a TableInfo instance

     @param name table name
     @param len number of columns in table
     */
    public TableInfo(String name, int len)
    {
        columns = new String[len];
        tablename = name;
    }

    /**
     Adds a column to the table

     @param name column name
     */
    public void add(String name)
    {
        // When the array is full, it grows to twice the count stored, or to one when empty.
        // For example, 4 stored columns give a new capacity of 8.
        if (length >= columns.length)
        {
            String strTmp[] = new String[length == 0 ? 1 : length + length];
            System.arraycopy(columns, 0, strTmp, 0, length);
            columns = strTmp;
        }
        columns[length++] = name;
    }

    /**
     gets the table name

     @return table name
     */
    public String getTableName()
    {
        return tablename;
    }

    /**
     returns an array containing column names

     @return column names
     */
    public String[] getColumnNames()
    {
        // Returns a copy trimmed to the columns added, so callers never see unused slots and
        // cannot change the internal array.
        String[] strArr = new String[length];
        System.arraycopy(columns, 0, strArr, 0, length);
        return strArr;
    }

    /**
     returns number of columns in the table

     @return number of columns
     */
    public int getLength()
    {
        return length;
    }

    /**
     Returns the column name at the specified index. Column numbers are 0-based.

     @param index column number
     */
    public String getColumn(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < length)
            return columns[index];
        else
            return null;
    }
}
