/*
 * Describes one column in a query's select list and remembers where it came from. A column is
 * created from a table column, or left without a table when it is computed. setTable snapshots the
 * table's qualifier, owner and correlation name into public fields, and the getters prefer the
 * live table whenever one is attached. getCopy rebuilds a column and can re-attach it to copied
 * tables by position. The static helpers search vectors of these columns by name and detect
 * aggregate calls in expression text.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A column selected by a query: a column of one of its tables, or a computed column with an
 * expression. It keeps the qualifier, owner and correlation name of its table so that the table
 * can be found again when the query is loaded.
 */
public class PsqlSelColumn extends PsqlColumn
{
	/**
	 * The aggregate functions of SQL.
	 */
	private static final String[] AGGREGATE_FUNCTIONS = {"COUNT", "SUM", "AVG", "MIN", "MAX"};

	/**
	 * These are snapshots taken in setTable. The getters read them only while table is null, so a
	 * column cut off from its table still reports that table's names.
	 */
	public String qualifier = null;
	public String owner = null;
	public String corr = null;

	/**
	 * Set when the SQL type of a computed column is known.
	 */
	public boolean isTypeSet = false;

	/**
	 * Set when the column is selected but not shown.
	 */
	public boolean bHideId = false;

	/**
	 * Set when the expression of the computed column is an aggregate one.
	 */
	protected boolean bAggregate = false;

	/**
	 * Leaves table null. getCopy uses this constructor and fills the fields afterwards.
	 */
	public PsqlSelColumn()
	{
		super();
	}

	public PsqlSelColumn(PsqlTable table, String name, int type, String typeName, int precision, int length,
						 int scale, int radix, int nullable, String remarks)
	{
		this(table, name, type, typeName, precision, length, scale, radix, nullable, remarks, false);
	}

	public PsqlSelColumn(PsqlTable table, String name, int type, String typeName, int precision, int length,
						 int scale, int radix, int nullable, String remarks, boolean array)
	{
		super(name, type, typeName, precision, length, scale, radix, nullable, remarks, array);
		// Called after super so that the table and its name snapshots replace whatever the
		// superclass constructor left.
		setTable(table);
	}

	/**
	 * Selects the column col of table.
	 */
	public PsqlSelColumn(PsqlTable table, PsqlColumn col)
	{
		// Every attribute of col is passed through, including the array flag, so the new column
		// mirrors col's type exactly.
		this(table, col.getName(), col.type, col.type_name, col.precision, col.length, col.scale, col.radix,
			 col.nullable, col.remarks, col.array);
		// The constructor chain passes only col's database name, so col's mapping name is carried
		// over separately here.
		setSuperMappingName(col.getMappingName());
	}

	private void setTable(PsqlTable table)
	{
		this.table = table;
		// With a null table the snapshot fields and sTableName keep their earlier values; for a
		// new column these are null.
		if (table != null)
		{
			qualifier = table.getQualifier();
			owner = table.getOwner();
			corr = table.getCorrelationName();
			sTableName = table.getMappingName();
		}
	}

	public String getQualifier()
	{
		return table == null ? qualifier : table.getQualifier();
	}

	public String getOwner()
	{
		return table == null ? owner : table.getOwner();
	}

	public String getTableCorrName()
	{
		return table == null ? corr : table.getCorrelationName();
	}

	public boolean isHide()
	{
		return bHideId;
	}

	public void setHide(boolean b)
	{
		bHideId = b;
	}

	public boolean isAggregateColumn()
	{
		return bAggregate;
	}

	public void setAggregateColumn(boolean b)
	{
		bAggregate = b;
	}

	public int getSqlType()
	{
		return type;
	}

	public void setSqlType(int type)
	{
		this.type = type;
		// Only this setter raises isTypeSet. The precision, scale, length and array setters leave
		// it alone.
		isTypeSet = true;
	}

	public void setPrecision(int precision)
	{
		this.precision = precision;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setArray(boolean array)
	{
		this.array = array;
	}

	/**
	 * A copy of the column. When psqlTables is given it holds the copies of the tables of the
	 * query, in the same order, and the copy is attached to the copy of its table.
	 */
	public PsqlSelColumn getCopy(Vector psqlTables)
	{
		PsqlSelColumn copy = new PsqlSelColumn();
		// copyTo runs first and copySelTo second, so the fields specific to a selected column, and
		// the table, are set last.
		copyTo(copy);
		copySelTo(copy, psqlTables);
		return copy;
	}

	public PsqlColumn getCopy()
	{
		return getCopy(null);
	}

	protected void copySelTo(PsqlSelColumn copy, Vector psqlTables)
	{
		copy.qualifier = qualifier;
		copy.owner = owner;
		copy.corr = corr;
		copy.isTypeSet = isTypeSet;
		copy.bHideId = bHideId;
		copy.bAggregate = bAggregate;
		// The copy is attached only when tableIndex is within psqlTables. Otherwise this method
		// leaves copy.table as copyTo set it.
		if (psqlTables != null && table != null && tableIndex >= 0 && tableIndex < psqlTables.size())
			copy.table = (PsqlTable) psqlTables.elementAt(tableIndex);
	}

	/**
	 * The column whose mapping name (bMappingName) or name in the database is name, ignoring
	 * case; null when there is none.
	 */
	public static PsqlSelColumn getSelColByName(Vector cols, String name, boolean bMappingName)
	{
		// When names repeat, the first match in vector order wins.
		if (cols == null || name == null)
			return null;
		for (int i = 0; i < cols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
			String s = bMappingName ? col.getMappingName() : col.getName();
			if (name.equalsIgnoreCase(s))
				return col;
		}
		return null;
	}

	public static PsqlSelColumn getSelColByMappingName(Vector cols, String mappingName)
	{
		return getSelColByName(cols, mappingName, true);
	}

	/**
	 * The column of a table given as "table.column" (the mapping name of the table and the name
	 * of the column in the database), ignoring case. Computed columns are not searched.
	 */
	public static PsqlSelColumn getSelColByDBColumnName(Vector cols, String tableDotColumn)
	{
		if (cols == null || tableDotColumn == null)
			return null;
		for (int i = 0; i < cols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
			// Computed columns are skipped because they belong to no table.
			if (col.isCompCol())
				continue;
			// For example, column id of a table whose table name is orders matches "ORDERS.ID".
			if (tableDotColumn.equalsIgnoreCase(col.getTableName() + "." + col.getName()))
				return col;
		}
		return null;
	}

	/**
	 * Whether the expression calls an aggregate function (COUNT, SUM, AVG, MIN or MAX). Text in
	 * quotes is not looked at.
	 */
	public static boolean isAggrExpression(String expression)
	{
		if (expression == null)
			return false;
		int len = expression.length();
		int i = 0;
		while (i < len)
		{
			char c = expression.charAt(i);
			// An unclosed quote ends the scan with false, because no aggregate was found before
			// it. For example, "a || 'x" gives false.
			if (c == '\'' || c == '"')
			{
				int end = expression.indexOf(c, i + 1);
				if (end < 0)
					return false;
				i = end + 1;
				continue;
			}
			// A word runs over letters, digits and '_'. So "MAX_VAL(" reads as the single word
			// MAX_VAL and does not match MAX.
			if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < len && (Character.isLetterOrDigit(expression.charAt(i)) || expression.charAt(i) == '_'))
					i++;
				String word = expression.substring(start, i);
				int j = i;
				while (j < len && Character.isWhitespace(expression.charAt(j)))
					j++;
				// Spaces are allowed before the parenthesis: "sum (x)" gives word sum, skips the
				// space, finds '(' and returns true. In "t.count(x)" the '.' is skipped, so count
				// still matches.
				if (j < len && expression.charAt(j) == '(')
				{
					for (int k = 0; k < AGGREGATE_FUNCTIONS.length; k++)
					{
						if (AGGREGATE_FUNCTIONS[k].equalsIgnoreCase(word))
							return true;
					}
				}
				continue;
			}
			i++;
		}
		return false;
	}
}
