/*
 * Describes one column taken part in a query. A column has a mapping name, a column name, an
 * expression, a computed-column flag, the table it belongs to, and its select index. equals
 * compares the names and the expression without regard to case, and compares the flag, the table
 * and the index exactly. toString shows the table's mapping name but not the index.
 */
package toolkit.db.api;

public class ColumnInfo {
	
	/**
	 * Equal to Integer.MIN_VALUE, a sentinel value that no ordinary select position can take.
	 */
	public static final int NON_SELECT_COLUMN = 0x80000000;

	/**
	 * Integer.MIN_VALUE + 1, a second sentinel value kept apart from NON_SELECT_COLUMN.
	 */
	public static final int NON_REF_SELECT_COLUMN = NON_SELECT_COLUMN + 1;

	private String mappingName;

	private String columnName;

	private String expression;
	
	private boolean compCol;
	 
	private TableInfo table;	
	
	/**
	 * The only constructor always overwrites this default.
	 */
	private int columnIndex = NON_SELECT_COLUMN;


	public ColumnInfo(String mappingName, String columnName ,String expression, boolean isCompCol, TableInfo table, int columnIndex) {
		this.mappingName = mappingName;
		this.columnName = columnName;
		this.expression = expression;
		this.compCol = isCompCol;
		this.table = table;
		this.columnIndex = columnIndex;
	}

	public String getMappingName() {
		return mappingName;
	}

	public String getColumnName() {
		return columnName;
	}
	
	public String getExpression() {
		return expression;
	}

	public boolean isCompCol() {
		return compCol;
	}

	public TableInfo getTable()
	{
		return table;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof ColumnInfo)) {
			return false;
		} else {
			ColumnInfo info = (ColumnInfo) obj;
			return (this.mappingName.equalsIgnoreCase(info.mappingName))
					&& (this.columnName.equalsIgnoreCase(info.columnName))
						&& (this.expression.equalsIgnoreCase(info.expression))
					&& (this.compCol == info.compCol)
							&& (this.table.equals(info.table))
					&& (this.columnIndex == info.columnIndex);
		}
	}

	public String toString() {
		return super.toString() + "[ " + this.mappingName + " | " + this.columnName + " | " + 
		this.expression + " | " + ((this.table == null) ? null : this.table.getMappingName()) + " | " + 
				this.compCol + " ]";
	}

}
