/*
 * Turns JDBC result set metadata into a list of ColumnInfo objects and hands that list out;
 * subclasses may fill the list and the two source flags themselves.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import toolkit.db.gui.MappingSQLType;

/**
 * The columns of a result set (ColumnInfo objects, in column order).
 */
public class ResultSetInfo
{
	/**
	 * The columns; empty until setResultSet runs or a subclass sets them.
	 */
	protected Vector vecColumns = new Vector();

	/**
	 * Set when the result set comes from an Oracle procedure data source.
	 */
	protected boolean bOracleRS = false;

	/**
	 * Set when the result set comes from an EnterpriseDB procedure data source.
	 */
	protected boolean bEnterpriseDb = false;

	public ResultSetInfo()
	{
	}

	/**
	 * Replaces the columns with those that the metadata of rs describes. Indexes are 1-based as
	 * in JDBC; a driver that reports no precision gives the display size instead.
	 */
	public void setResultSet(ResultSet rs) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();
		Vector columns = new Vector();
		int columnCount = meta.getColumnCount();
		for (int i = 1; i <= columnCount; i++)
		{
			// Example: a column with precision 0 and display size 40 gets 40 as its precision.
			int precision = meta.getPrecision(i);
			if (precision <= 0)
				precision = meta.getColumnDisplaySize(i);
			int sqlType = meta.getColumnType(i);
			columns.addElement(new ColumnInfo(meta.getColumnLabel(i), i, MappingSQLType.mapColType(sqlType),
				meta.getColumnTypeName(i), precision, meta.getColumnDisplaySize(i), meta.getScale(i), 0,
				meta.isNullable(i), null, sqlType == Types.ARRAY));
		}
		// The list is filled locally and assigned only at the end, so if a metadata call throws,
		// the previous columns stay.
		vecColumns = columns;
	}

	public Vector getColumns()
	{
		// Returns the field itself, so changes the caller makes to the list show here.
		return vecColumns;
	}
}
