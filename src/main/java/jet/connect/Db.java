package jet.connect;

import java.sql.JDBCType;

/**
 * Base of the classes that define data type codes; the codes are those of java.sql.Types.
 */
public class Db
{
	/**
	 * Gives the name of an SQL type code, such as VARCHAR for 12.
	 */
	public static String toTypeString(int sqlType)
	{
		try
		{
			return JDBCType.valueOf(sqlType).getName();
		}
		catch (IllegalArgumentException e)
		{
			return "UNKNOWN(" + sqlType + ")";
		}
	}
}
