/*
 * Describes one header level: a column, its descriptor, an access-deny flag, an optional sort
 * column with a sort type, and a Vector of CTFormula objects. Two short constructors fill in
 * defaults and delegate to the full one. debugInfo logs the fields and then has each formula log
 * itself.
 */
package jet.dataengine.api.query;

import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.util.DSLog;

public class HeaderLevel {

    private DSLog log = DSLog.getDSLog(getClass().getName());

    private final String columnName;
    
    private final DbColDesc colDesc;

    private final boolean accessDeny;

    private final String sortByColumn;

    private final int sortType;

    private final Vector ctFormulas;
    
    public HeaderLevel(String columnName, String sortByColumn, int sortType, Vector formulas) {
        // This form passes no descriptor and no access denial; the given formulas Vector is used
        // as it is.
        this(columnName, null, false, sortByColumn, sortType, formulas);
    }

    public HeaderLevel(String columnName, boolean accessDeny, String sortByColumn, int sortType) {
        // This form gets an empty Vector, so debugInfo can still read its size.
        this(columnName, null, accessDeny, sortByColumn, sortType, new Vector(0));
    }
    
    public HeaderLevel(String columnName, DbColDesc colDesc, boolean accessDeny, String sortByColumn, int sortType, Vector formulas) {
        this.columnName = columnName;
        this.colDesc = colDesc;
        this.accessDeny = accessDeny;
        // columnName must be non-null here. A sort column that matches the level's own column,
        // ignoring case, becomes null: column Region with sort REGION stores null. A null
        // sortByColumn also stays null.
        if (this.columnName.equalsIgnoreCase(sortByColumn))
            this.sortByColumn = null;
        else
            this.sortByColumn = sortByColumn;
        this.sortType = sortType;
        this.ctFormulas = formulas;
    }

    public String getColumnName() {
        return columnName;
    }
    
    public DbColDesc getColDesc() {
        return colDesc;
    }

    public boolean isAccessDeny() {
        return accessDeny;
    }

    public String getSortByColumn() {
        return sortByColumn;
    }

    public int getSortType() {
        return sortType;
    }

    public Vector getCTFormulas() {
        return ctFormulas;
    }

    public void debugInfo() {
        String res = "HeaderLevel, ";
        res += ("Column Name: " + columnName + ", ");
        res += ("Access Deny: " + accessDeny + ", ");
        if (sortByColumn == null) {
            res += ("Sort By Column: null, ");
        } else {
            res += ("Sort By Column: " + sortByColumn + ", ");
        }
        res += ("Sort Type: " + sortType + ", ");
        res += ("Formula: " + ctFormulas.size());
        log.debug(res);
        for (Iterator it = ctFormulas.iterator(); it.hasNext();) {
            // Each element is cast to CTFormula, so the Vector must hold only CTFormula objects.
            CTFormula cf = (CTFormula) it.next();
            cf.debugInfo();
        }
    }

}
