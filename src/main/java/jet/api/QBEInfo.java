/*
 * Holds one query-by-example condition: a table name, a column name and an expression string, set
 * through the constructor or the setters and read back through the getters. Equality compares all
 * three fields ignoring letter case, so two conditions that differ only in case count as equal.
 */
package jet.api;

public class QBEInfo
{
    String tableName;
    String columnName;
    String expression;

    public QBEInfo()
    {
    }

    public QBEInfo(String sTableName, String sColumnName, String expression)
    {
        tableName = sTableName;
        columnName = sColumnName;
        this.expression = expression;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String getExpression()
    {
        return expression;
    }

    public void setTableName(String sTableName)
    {
        tableName = sTableName;
    }

    public void setColumnName(String sColumnName)
    {
        columnName = sColumnName;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj instanceof QBEInfo)
        {
            QBEInfo info = (QBEInfo)obj;
            return eqIgnoreCase(info.tableName, tableName) && eqIgnoreCase(info.expression, expression) && eqIgnoreCase(info.columnName, columnName);
        }
        return false;
    }

    /**
     * Null-aware compare that ignores case: null matches only null, otherwise
     * String.equalsIgnoreCase decides, e.g. "Orders" and "ORDERS" match.
     */
    private static boolean eqIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
