/*
 * A minimal java.sql.Array that holds one value and its base SQL type code. Only getArray(),
 * getBaseType and getBaseTypeName return data. The index, map and result-set variants all return
 * null, and free does nothing.
 */
package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

public class JArray implements Array {

	Object value = null;
	/**
	 * Stays Types.NULL when the no-argument constructor is used.
	 */
	int baseSQLType = Types.NULL;

	public JArray() {
	}

	public JArray(Object value, int baseSQLType) {
		this.value = value;
		this.baseSQLType = baseSQLType;
	}

	public Object getArray() {
		return value;
	}

	public Object getArray(long index, int count) {
		return null;
	}

	public Object getArray(long index, int count, Map map) {
		return null;
	}

	public Object getArray(Map map) {
		return null;
	}

	public int getBaseType() {
		return baseSQLType;
	}

	public String getBaseTypeName() {
		// Maps the stored type code to a type name through MappingSQLType.
		return MappingSQLType.mappingIntToSQLType(baseSQLType);
	}

	public ResultSet getResultSet() {
		return null;
	}

	public ResultSet getResultSet(long index, int count) {
		return null;
	}

	public ResultSet getResultSet(long index, int count, Map map) {
		return null;
	}

	public ResultSet getResultSet(Map map) {
		return null;
	}

	public void free() throws SQLException {
	}

}
