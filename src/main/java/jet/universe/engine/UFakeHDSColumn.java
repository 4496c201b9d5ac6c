/*
 * Extends the engine's selected column with what reading a hierarchical record needs: the full
 * path, SQL type, format, array and attribute flags, and the record position. The constructor
 * fixes all of them and the getters read them back.
 */
package jet.universe.engine;

/**
 * A column of a hierarchical data source (XML ...) the engine reads: its short name, its full
 * path, its SQL type and format, whether it holds several values (array) and whether it is an
 * attribute rather than an element, and its position in the record (colIndex, from 1).
 */
public class UFakeHDSColumn extends UFakeColumn {
	String fullName;

	int sqlType;

	String format;

	boolean array;

	boolean attribute;

	int colIndex;

	public UFakeHDSColumn(String name, String fullName, boolean isFldInWhere, int sqlType, String format,
			boolean array, boolean attribute, int colIndex) {
		// name and isFldInWhere go to the base column, so getName, toString and getColumnName all
		// give the same short name.
		super(name, isFldInWhere);
		this.fullName = fullName;
		this.sqlType = sqlType;
		this.format = format;
		this.array = array;
		this.attribute = attribute;
		this.colIndex = colIndex;
	}

	/**
	 * The name of the column as the query selects it.
	 */
	public String getColumnName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getFormat() {
		return format;
	}

	public boolean isArray() {
		return array;
	}

	public boolean getAttribute() {
		return attribute;
	}

	public int getColIndex() {
		return colIndex;
	}
}
