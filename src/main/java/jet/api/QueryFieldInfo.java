/*
 * Records which tables and fields a query uses. A table name lands either in tables, as a whole
 * table, or as a key in fields with its list of field names, never both. Formula names go into a
 * separate list without duplicates. Each collection is created lazily and may stay null.
 */
package jet.api;

import java.util.Hashtable;
import java.util.Vector;


public class QueryFieldInfo {
    Hashtable fields;
    Vector tables;
    Vector formulae;

    public QueryFieldInfo() {
    }
    public QueryFieldInfo(String tableName, String fieldName) {
		addField(tableName, fieldName);
    }

    public QueryFieldInfo(String tableName) {
        addTable(tableName);
    }

	/**
	 * The boolean only separates this signature from the public (String) constructor; its value is
	 * never read.
	 */
	private QueryFieldInfo(String formulaName, boolean isFormula ) {
		addFormula(formulaName);
	}

	public void add(String tableName) {
		addTable(tableName);
	}

	public void add(String tableName, String fieldName){
		addField(tableName, fieldName);
	}

	public void addFormula(String formulaName) {
		if(formulae == null)
			formulae = new Vector();

		if(formulae.indexOf(formulaName) == -1)
			formulae.addElement(formulaName);
	}

    void addTable(String tName) {
        // A table that already has field entries is not added as a whole table, and a name already
        // in tables is skipped.
        if(fields == null || fields.get(tName) == null) {
            if(tables == null) tables = new Vector();
            else if(tables.indexOf(tName) != -1) return;
            tables.addElement(tName);
        }
    }

    void addField(String tName, String fName) {
        // A null field name falls back to adding the whole table.
        if(fName == null) {
            if(fields == null || fields.get(tName) == null) addTable(tName);
            return;
        }
        // Fields of a table that is already listed whole are dropped, and a field name already
        // recorded for that table is not added again.
        if(tables == null || tables.indexOf(tName) == -1) {
            if(fields == null) fields = new Hashtable();
            Vector v = (Vector)fields.get(tName);
            if(v == null) {
                v = new Vector();
                fields.put(tName, v);
            }
            if(v.indexOf(fName) != -1) return;
            v.addElement(fName);
        }
    }
}
