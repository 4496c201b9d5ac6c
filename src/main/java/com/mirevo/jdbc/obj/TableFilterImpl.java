/*
 * Keeps the query restrictions the object driver passes through the setters and applies them to an
 * SQL text in refreshSQL. Each setter only stores its argument and reports success. refreshSQL
 * reads the stored values when it is called, so the setters must run before it. getSelColIndex
 * maps a result's columns back onto the full list given to setAllColumns.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.interfaces.query.SimpleTableWhere;
import com.mirevo.interfaces.query.TableFilter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A TableFilter for handlers that read their table with an SQL statement: it keeps the columns,
 * conditions and sort column the object driver hands over and puts them into the statement
 * (refreshSQL). Every request is accepted.
 */
public class TableFilterImpl implements TableFilter
{
	/** all the columns of the table, in the order of the model */
	protected String[] realNames = new String[0];

	/** the columns the query reads; null or empty for all */
	protected String[] selectedNames;

	/** the column the rows are sorted by, or null */
	protected String sortColumn;

	/** the conditions on the table, or null */
	protected SimpleTableWhere[] simpleTableWheres;

	public boolean setSimpleTableWhere(SimpleTableWhere[] theSimpleTableWhere)
	{
		simpleTableWheres = theSimpleTableWhere;
		return true;
	}

	public boolean setSelectedColumn(String[] theColumn)
	{
		selectedNames = theColumn;
		return true;
	}

	public boolean setSortByColumn(String theColumn)
	{
		sortColumn = theColumn;
		return true;
	}

	public boolean setAllColumns(String[] theColumn)
	{
		// Null becomes an empty array so getSelColIndex can loop without a null check; it then
		// matches nothing and throws for the first result column.
		realNames = theColumn != null ? theColumn : new String[0];
		return true;
	}

	/**
	 * The statement with the selected columns in place of "SELECT *", the conditions ANDed to
	 * its WHERE clause (or as a new one) and the sort column as its ORDER BY clause. For example
	 * "SELECT * FROM T" with columns A, B, condition A = 1 and sort column B gives
	 * "SELECT A, B FROM T WHERE A = 1 ORDER BY B".
	 */
	public String refreshSQL(String sql)
	{
		String s = sql.trim();
		String upper = s.toUpperCase();
		// The column list replaces only a leading "SELECT *", matched in any case; any other
		// select list is left as it is.
		if (selectedNames != null && selectedNames.length > 0 && upper.startsWith("SELECT *"))
		{
			StringBuffer cols = new StringBuffer();
			for (int i = 0; i < selectedNames.length; i++)
			{
				if (i > 0)
					cols.append(", ");
				cols.append(selectedNames[i]);
			}
			s = "SELECT " + cols + s.substring("SELECT *".length());
			// upper is kept in step with s because the indexes found in it below are used to cut
			// s.
			upper = s.toUpperCase();
		}

		String orderBy = "";
		// The existing ORDER BY is cut off first so the conditions land before it; it is put back
		// at the end unless a sort column replaces it.
		int orderIdx = upper.lastIndexOf(" ORDER BY ");
		if (orderIdx >= 0)
		{
			orderBy = s.substring(orderIdx);
			s = s.substring(0, orderIdx);
			upper = upper.substring(0, orderIdx);
		}

		if (simpleTableWheres != null && simpleTableWheres.length > 0)
		{
			StringBuffer where = new StringBuffer();
			for (int i = 0; i < simpleTableWheres.length; i++)
			{
				if (i > 0)
					where.append(" AND ");
				where.append(simpleTableWheres[i].getColumn()).append(' ')
					 .append(simpleTableWheres[i].getOperator()).append(' ')
					 .append(simpleTableWheres[i].getValue());
			}
			int whereIdx = upper.lastIndexOf(" WHERE ");
			// An existing WHERE body is bracketed so an OR inside it cannot bind past the new
			// conditions, e.g. "SELECT * FROM T WHERE B > 2 ORDER BY A" with A = 1 and no sort
			// column gives "SELECT * FROM T WHERE (B > 2) AND A = 1 ORDER BY A".
			if (whereIdx >= 0)
				s = s.substring(0, whereIdx) + " WHERE (" + s.substring(whereIdx + " WHERE ".length()) + ") AND " + where;
			else
				s = s + " WHERE " + where;
		}

		if (sortColumn != null)
			orderBy = " ORDER BY " + sortColumn;
		return s + orderBy;
	}

	/**
	 * For each column of a result, its index among all the columns of the table.
	 *
	 * @exception SQLException a column of the result is not a column of the table
	 */
	protected int[] getSelColIndex(ResultSetMetaData rsmd) throws SQLException
	{
		int cols = rsmd.getColumnCount();
		int[] index = new int[cols];
		for (int i = 0; i < cols; i++)
		{
			String name = rsmd.getColumnName(i + 1);
			index[i] = -1;
			// The first case-insensitive match wins; table columns A, B, C and result columns c, a
			// give {2, 0}.
			for (int j = 0; j < realNames.length; j++)
			{
				if (realNames[j].equalsIgnoreCase(name))
				{
					index[i] = j;
					break;
				}
			}
			if (index[i] < 0)
				throw new SQLException("Column " + name + " is not a column of the table");
		}
		return index;
	}
}
