/*
 * Holds one column description as public fields set once by the constructor and read back through
 * plain getters. Nothing is checked, so any name, type code or value is stored as given.
 */
package jet.datasource;

/**
 * Describes one column that a user data source (a JRResultSet) is to give: its name, SQL type
 * (as in java.sql.Types), precision, scale and nullability (as in java.sql.ResultSetMetaData).
 */
public class JRColDesc
{
	/**
	 * These fields are public, so callers can change them after construction, and the getters then
	 * return the new values.
	 */
	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;

	public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable)
	{
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public String getColName()
	{
		return colName;
	}

	public int getSqlType()
	{
		return sqlType;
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
}
