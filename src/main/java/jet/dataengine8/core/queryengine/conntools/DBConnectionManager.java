/*
 * Wraps an RDBConnectionCreator and opens a JDBC Connection from it; createConnection delegates
 * only when the creator reports RDB_CONNECTION_CREATOR and throws RuntimeException for any other
 * type.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;

public class DBConnectionManager
{

	AConnectionCreator connectionCreator = null;

	public DBConnectionManager(JRdbConnection conInfo)
	{
		connectionCreator = new RDBConnectionCreator(conInfo);
	}
    
	public Connection createConnection() throws DSException{
		if (connectionCreator.getType() == AConnectionCreator.RDB_CONNECTION_CREATOR)
			return connectionCreator.createRDBConnection();
		else
			throw new RuntimeException();
	}
}
