/*
 * Describes how a parameter's values are bound to a query: the query name, the column supplying
 * each value, the columns to display, and whether the binding is static or dynamic.
 */
package jet.parameter.definition;

import java.util.Vector;

public class BindColumn {
    public static final int  BIND_TYPE_STATIC  = 0;
    public static final int  BIND_TYPE_DYNAMIC = 1;

    private int    bindType = BIND_TYPE_STATIC;
    private String queryName;
    private String valueColumn;

    public BindColumn() {
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindType() {
        return bindType;
    }
    public void setQueryName(String qName) {
        queryName = qName;
    }
    public String getQueryName() {
        return queryName;
    }
    public void setValueColumn(String vColumnName) {
        valueColumn = vColumnName;
    }
    public String getValueColumn() {
        return valueColumn;
    }

    private Vector displayColumns = new Vector();
    /**
     * Copies the elements into the Vector this object owns. A null argument is ignored and keeps
     * the current display columns.
     */
    public void setDisplayColumns(Vector colNames){
        if(colNames == null){
            return;
        }
        displayColumns.clear();
        for(int i = 0; i < colNames.size(); i++) {
            displayColumns.add(colNames.elementAt(i));
        }
    }
    public Vector getDisplayColumns() {
        return displayColumns;
    }

    /**
     * Puts the value column first, then each display column not already listed. For value column
     * ID and display columns NAME, ID, NAME, the result is ID, NAME.
     */
    public String[] getAllColumnNames() {
        Vector names = new Vector();
        names.add(valueColumn);
        for(int i = 0; i < displayColumns.size(); i++) {
            String name = (String)displayColumns.elementAt(i);
            if(!names.contains(name)) {
                names.add(name);
            }
        }
        String[] returnValue = new String[names.size()];
        for(int i = 0; i < names.size(); i++) {
            returnValue[i] = (String)names.elementAt(i);
        }
        return returnValue;
    }

}
