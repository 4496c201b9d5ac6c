/*
 * Describes one column of a query through public, directly writable fields: JDBC-style type
 * metadata plus query state such as its table link, conditions and computed-column expression.
 * Names come in layers: name is the database name, mappingName the catalog name, which falls back
 * to name in getMappingName, and an SQLMapInfo column map can override both when SQL is written.
 * getName(map) and getQuotedName share mappedName, so a non-empty map entry always wins over the
 * database name and quoting. getCopy duplicates every field through copyTo, which is protected so
 * subclasses can extend it.
 */
package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A column of a table of a query: its name in the database, its mapping name in the catalog, its
 * SQL type and size, the table it belongs to, and the selection conditions set on it.
 */
public class PsqlColumn
{
	/**
	 * The number of condition rows a column has in the query editor.
	 */
	public static final int CONDITION_ROWS = 16;

	/**
	 * The name of the column in the database.
	 */
	public String name = null;

	/**
	 * The name of the column in the catalog.
	 */
	public String mappingName = null;

	/**
	 * The mapping name of the catalog field the column stands for.
	 */
	private String superMappingName = null;

	/**
	 * Metadata as given to the full constructor; after the no-argument constructor radix is 10 and
	 * the rest are zero, null or false.
	 */
	public int type = 0;
	public String type_name = null;
	public int precision = 0;
	public int length = 0;
	public int scale = 0;
	public int radix = 10;
	public int nullable = 0;
	public String remarks = null;
	public boolean array = false;

	/**
	 * The table the column belongs to; null for a computed column.
	 */
	public PsqlTable table = null;

	/**
	 * The position of the table in the tables of the query, kept to find the table again when
	 * the query is loaded.
	 */
	public int tableIndex = 0;

	/**
	 * The mapping name of the table, kept with tableIndex.
	 */
	public String sTableName = null;

	/**
	 * The selection conditions, one per condition row; rows without a condition hold null or "".
	 */
	public Vector vConditions = new Vector();

	/**
	 * The expression of a computed column.
	 */
	public String sExpression = null;

	/**
	 * Set on its own, not derived from table or sExpression, so callers keep the three consistent.
	 */
	public boolean bCompCol = false;

	/**
	 * Chooses which name toString shows.
	 */
	protected boolean bShowMappingName = false;

	/**
	 * Set when the column could not be found again in its table or the catalog.
	 */
	public boolean isNotResolved = false;

	public PsqlColumn()
	{
	}

	public PsqlColumn(String name, int type, String typeName, int precision, int length, int scale, int radix,
					  int nullable, String remarks)
	{
		this(name, type, typeName, precision, length, scale, radix, nullable, remarks, false);
	}

	public PsqlColumn(String name, int type, String typeName, int precision, int length, int scale, int radix,
					  int nullable, String remarks, boolean array)
	{
		this.name = name;
		// The mapping name starts equal to the database name, so both names read the same until
		// setMappingName changes one.
		this.mappingName = name;
		this.type = type;
		this.type_name = typeName;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.radix = radix;
		this.nullable = nullable;
		this.remarks = remarks;
		this.array = array;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The name of the column in the database; with map, the name an SQLNameAnalyser gave the
	 * column (by its upper-cased mapping name) when there is one.
	 */
	public String getName(SQLMapInfo map)
	{
		// The lookup uses the mapping name, or the database name when the mapping name is null.
		String mapped = mappedName(map, getMappingName());
		return mapped == null ? name : mapped;
	}

	private static String mappedName(SQLMapInfo map, String mappingName)
	{
		if (map == null || mappingName == null)
			return null;
		// Keys are looked up upper-cased, e.g. mapping name custId as CUSTID, so the map must hold
		// upper-case keys; an empty mapped value counts as no entry.
		String mapped = (String) map.getColMap().get(mappingName.toUpperCase());
		return mapped == null || mapped.length() == 0 ? null : mapped;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The mapping name, or the name when the column has no mapping name.
	 */
	public String getMappingName()
	{
		// Only null falls back; an empty mapping name is returned as is.
		return mappingName == null ? name : mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public String getSuperMappingName()
	{
		return superMappingName;
	}

	public void setSuperMappingName(String superMappingName)
	{
		this.superMappingName = superMappingName;
	}

	public boolean isShowMappingName()
	{
		return bShowMappingName;
	}

	public void setShowMappingName(boolean b)
	{
		bShowMappingName = b;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public int getNullable()
	{
		return nullable;
	}

	public boolean getArray()
	{
		return array;
	}

	public PsqlTable getPsqlTable()
	{
		return table;
	}

	/**
	 * The mapping name of the table of the column; the stored table name when the column is
	 * not attached to a table.
	 */
	public String getTableName()
	{
		// A column attached to a table follows the table's current mapping name; sTableName is
		// used only when table is null.
		if (table != null)
			return table.getMappingName();
		return sTableName;
	}

	/**
	 * The correlation name of the table of the column, or null.
	 */
	public String getTableCorrName()
	{
		// These table lookups return null for a column without a table instead of failing.
		return table == null ? null : table.getCorrelationName();
	}

	public String getQualifier()
	{
		return table == null ? null : table.getQualifier();
	}

	public String getOwner()
	{
		return table == null ? null : table.getOwner();
	}

	public Vector getConditionsVector()
	{
		return vConditions;
	}

	public boolean isCompCol()
	{
		return bCompCol;
	}

	public void setCompCol(boolean b)
	{
		bCompCol = b;
	}

	public String getExpressionOfCompCol()
	{
		return sExpression;
	}

	public void setExpressionOfCompCol(String expression)
	{
		sExpression = expression;
	}

	public void setNotResolved()
	{
		isNotResolved = true;
	}

	public boolean isNotResolved()
	{
		return isNotResolved;
	}

	/**
	 * The name of the column as written in SQL: quoted where the database needs it, or the name
	 * an SQLNameAnalyser gave the column when mapInfo is given.
	 */
	public String getQuotedName(String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo)
	{
		return getQuotedName(name, getMappingName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	public String getQuotedName(String extraNameChar, String quoteChar, String extraKeywords)
	{
		return getQuotedName(extraNameChar, quoteChar, extraKeywords, null);
	}

	/**
	 * The column name as written in SQL. With mapInfo the name comes from its column map, by the
	 * upper-cased mapping name; otherwise it is the database name, quoted when it could not
	 * stand as a plain SQL identifier.
	 */
	public static String getQuotedName(String name, String mappingName, String extraNameChar, String quoteChar,
									   String extraKeywords, SQLMapInfo mapInfo)
	{
		String mapped = mappedName(mapInfo, mappingName);
		if (mapped != null)
			return mapped;
		// A null extra-name-character string is passed as empty; quoteChar and extraKeywords are
		// passed as given.
		return DbTools.quotedWhenNeed(name, extraNameChar == null ? "" : extraNameChar, quoteChar, extraKeywords);
	}

	/**
	 * A copy of the column with its own condition list; it stays in the same table.
	 */
	public PsqlColumn getCopy()
	{
		PsqlColumn copy = new PsqlColumn();
		copyTo(copy);
		return copy;
	}

	protected void copyTo(PsqlColumn copy)
	{
		copy.name = name;
		copy.mappingName = mappingName;
		copy.superMappingName = superMappingName;
		copy.type = type;
		copy.type_name = type_name;
		copy.precision = precision;
		copy.length = length;
		copy.scale = scale;
		copy.radix = radix;
		copy.nullable = nullable;
		copy.remarks = remarks;
		copy.array = array;
		// The table reference is shared, so the copy and the original point to the same PsqlTable.
		copy.table = table;
		copy.tableIndex = tableIndex;
		copy.sTableName = sTableName;
		// Vector.clone is shallow: adding or removing conditions on the copy leaves the original's
		// list alone, but the condition objects themselves are shared.
		copy.vConditions = (Vector) vConditions.clone();
		copy.sExpression = sExpression;
		copy.bCompCol = bCompCol;
		copy.bShowMappingName = bShowMappingName;
		copy.isNotResolved = isNotResolved;
	}

	public String toString()
	{
		// With bShowMappingName set, a missing mapping name still falls back to name through
		// getMappingName.
		return bShowMappingName ? getMappingName() : name;
	}
}
