/*
 * Growable array of TableInfo entries, filled by add and searched by table name ignoring case.
 */
package jet.api;

public class QueryTableInfo {
    TableInfo[] tables;
    int length;
    
    public QueryTableInfo(int capacity) {
        tables = new TableInfo[capacity];
    }
    
    public void add(TableInfo ti) {
        if(length >= tables.length) {
            // Doubles the array when it is full; Math.max lets a starting capacity of zero grow to
            // one slot.
            TableInfo[] tabs = new TableInfo[Math.max(length + length, 1)];
            System.arraycopy(tables, 0, tabs, 0, length);
            tables = tabs;
        }
        tables[length++] = ti;
    }
    
    public TableInfo[] getTableInfos() {
        TableInfo[] tis = new TableInfo[length];
        System.arraycopy(tables, 0, tis, 0, length);
        return tis;
    }

    /**
     * Only the array bounds are checked, so an index at or past getLength but still within
     * capacity returns null.
     */
    public TableInfo getTableInfo(int idx) {
        return tables[idx];
    }
    
    public int getLength() {
        return length;
    }
    
    /**
     * Compares each entry's table name with equalsIgnoreCase and returns the first match, or -1.
     */
    public int indexOf(String tableName) {
        for(int i = 0; i < length; i ++)
            if(tables[i].getTableName().equalsIgnoreCase(tableName))
                return i;
        return -1;
    }
}
