/*
 * An SQLException subclass that carries only a message.
 */
package jet.datasource;

import java.sql.SQLException;

/**
*此类是为了用于出错信息提示用户.
*/

public class JRUserDataSourceException extends SQLException
{

	public JRUserDataSourceException(String strMessage)
	{
		super(strMessage);
	}

}
