package toolkit.db;

/**
 * Column information of a stored procedure result.
 * The isArray flag indicates if the column holds an array type.
 */

public class ProcColumnInfo extends ColumnInfo
{
	public ProcColumnInfo( int nIndex, String name, int nType, int precision, int length, int scale, int radix, int nullable )
	{
		this( nIndex, name, nType, precision, length, scale, radix, nullable, false);
	}

	public ProcColumnInfo( int nIndex, String name, int nType, int precision, int length, int scale, int radix, int nullable, boolean isArray )
	{
		// ColumnInfo takes the name before the index, and its two String arguments are passed as
		// empty strings.
		super( name, nIndex, nType, "", precision, length, scale, radix, nullable, "", isArray );
	}
}
