/*
 * Holds the description of one query column (name, expression, SQL types, size figures, flags,
 * position and owning table), filled through package-private setters and read through the
 * IColumnKey getters. Identity comes from equals and hashCode over a subset of the fields: column
 * name, expression, SQL type, array flag and table key. Keys can therefore serve as hash keys, and
 * CompareTo reduces to the same equality. Fields outside that subset, such as precision, scale,
 * nullability, currency, base SQL type and column index, may differ between keys that are equal.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.IColumnKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

/**
 * Key describing one column. Its setters are package-private, so only this package fills it.
 */
public final class ColumnKeyImpl<T extends IColumnKey> implements IColumnKey<T> {
	private IMappingName mappingName;

	private String columnName;

	private int precision;

	private int length;

	private int scale;

	private boolean array;

	private int sqlType;

	private int baseSQLType;

	private boolean currency;

	/**
	 * Stays columnNullableUnknown until setColumnNullableType is called.
	 */
	private IColumnKey.ColumnNullableType nullableType = IColumnKey.ColumnNullableType.columnNullableUnknown;

	/**
	 * -1 while the column has no index.
	 */
	private int columnIndex = -1;

	private String expression;

	private ITableKey<ITableKey> tableKey;

	public IMappingName getMappingName() {
		return mappingName;
	}

	void setMappingName(IMappingName mappingName) {
		this.mappingName = mappingName;
	}

	public String getColumnName() {
		return columnName;
	}

	void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getPrecision() {
		return precision;
	}

	void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getLength() {
		return length;
	}

	void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isArray() {
		return array;
	}

	void setArray(boolean array) {
		this.array = array;
	}

	public int getSQLType() {
		return sqlType;
	}

	/**
	 * Package-private twin of getSQLType that reads the same field.
	 */
	int getSqlType() {
		return sqlType;
	}

	void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getBaseSQLType() {
		return baseSQLType;
	}

	void setBaseSQLType(int baseSQLType) {
		this.baseSQLType = baseSQLType;
	}

	public boolean isCurrency() {
		return currency;
	}

	void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public IColumnKey.ColumnNullableType getNullableType() {
		return nullableType;
	}

	void setColumnNullableType(IColumnKey.ColumnNullableType nullableType) {
		this.nullableType = nullableType;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getExpression() {
		return expression;
	}

	void setExpression(String expression) {
		this.expression = expression;
	}

	public ITableKey<ITableKey> getTableKey() {
		return tableKey;
	}

	/**
	 * The raw parameter is stored in the ITableKey<ITableKey> field without any check of its type
	 * argument.
	 */
	void setTableKey(ITableKey tableKey) {
		this.tableKey = tableKey;
	}

	/**
	 * Equal or not equal only, as equals(Object) decides.
	 */
	public MirevoComparable.CompareResult CompareTo(T K2) {
		return equals(K2) ? MirevoComparable.CompareResult.Equals : MirevoComparable.CompareResult.NotEquals;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ColumnKeyImpl::[");
		// Object.toString prints the class name and the hex of hashCode(). Because hashCode is
		// overridden, equal keys print the same prefix.
		sb.append(super.toString() + " ");
		sb.append(" columnName:=");
		sb.append(columnName);
		sb.append(" expression:=");
		sb.append(expression);
		sb.append(" mappingName:=");
		sb.append(mappingName);
		sb.append(" sqlType:=");
		sb.append(sqlType);
		sb.append(" columnIndex:=");
		sb.append(columnIndex);
		sb.append(" tableKey:=");
		sb.append(tableKey);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * As for tables, the mapping name plays no part in equality: two keys are equal when they
	 * name the same column (ignoring case) of equal tables, with the same expression, SQL type
	 * and array flag.
	 */
	@Override
	public boolean equals(Object o) {
		// Any IColumnKey implementation is accepted, not only this class, so the comparison goes
		// through the interface getters.
		if (!(o instanceof IColumnKey))
			return false;
		IColumnKey colKey = (IColumnKey) o;
		if (!StringTools.equals(getColumnName(), colKey.getColumnName(), false, false))
			return false;
		if (!StringTools.equals(getExpression(), colKey.getExpression(), true, false))
			return false;
		// SQL type and array flag are compared as primitives; each check returns false at the
		// first difference.
		if (getSQLType() != colKey.getSQLType() || isArray() != colKey.isArray())
			return false;
		ITableKey otherTable = colKey.getTableKey();
		// A null table key equals only another null one, which also keeps tableKey.equals from
		// being called on null.
		if (tableKey == null || otherTable == null)
			return tableKey == otherTable;
		return tableKey.equals(otherTable);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The name is hashed in upper case, so names that differ only in case hash alike; "amount"
		// and "AMOUNT" both hash as "AMOUNT".
		result = prime * result + ((columnName == null) ? 0 : columnName.toUpperCase().hashCode());
		result = prime * result + ((expression == null) ? 0 : expression.hashCode());
		// For a key whose fields are all null, 0 or false, the steps give 31, 961, 29791, 923521
		// and finally 28629151.
		result = prime * result + sqlType;
		result = prime * result + (array ? 1 : 0);
		result = prime * result + ((tableKey == null) ? 0 : tableKey.hashCode());
		return result;
	}
}
