/*
 * An SQLException subclass carrying only a message, for failures while fetching result sets.
 */
package jet.datasource;

import java.sql.SQLException;

/**
 *  <p>Description: </p>
 *  此类的用处是在getResultSet()抛出的异常，统一了所有不同类型数据集取数据的统一的异常
 */

public class JRResultSetException extends SQLException
{

	public JRResultSetException(String strMessage)
	{
		super(strMessage);
	}

}
