/*
 * Static entry points that turn a JDSConnection into an open resource: a file stream through
 * FileConnectionCreator, or a JDBC Connection through DBConnectionManager. getConnectionFromPool
 * keeps one Connection per description in a shared static table, and releaseConnection closes a
 * pooled Connection and removes its entry. A pooled Connection closed any other way stays in the
 * table and is handed out again.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.file.JFileConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;

import org.apache.xerces.xni.parser.XMLInputSource;

public class ConnectionManager
{
	/**
	 * Lookups use the description's equals and hashCode, so equal descriptions share one
	 * Connection.
	 */
	private static Hashtable	connectionPool	= new Hashtable();

	public static FileInputStream getFileInputStream(JDSConnection connInfo) throws DSException{
		return (FileInputStream) new FileConnectionCreator((JFileConnection) connInfo)
				.createInputStream();
	}
	public static XMLInputSource getXMLInputSource(JDSConnection connInfo) throws DSException{
		return null;
	}
	public static Connection getRDBConnection(JDSConnection connInfo) throws DSException{
		Connection con = null;
		// An RdbConnection may already carry a Connection, which is reused; a new one is opened
		// only when it yields null.
		if (connInfo instanceof RdbConnection)
		{
			con = ((RdbConnection) connInfo).getConnection();
			if (con != null) return con;
		}
		return (new DBConnectionManager((JRdbConnection) connInfo))
				.createConnection();
		
	}

	public static Connection getConnectionFromPool(JDSConnection connInfo) throws DSException
	{
		Connection conn = (Connection) connectionPool.get(connInfo);
		if (conn != null) return conn;
		conn = ConnectionManager.getRDBConnection(connInfo);
		connectionPool.put(connInfo, conn);
		return conn;
	}

	public static void releaseConnection(Connection conn) throws DSException
	{
		Iterator connInfos = connectionPool.keySet().iterator();
		while (connInfos.hasNext()) {
			JRdbConnection oldConn = (JRdbConnection) connInfos.next();
			// The entry is removed through the iterator so the key-set walk stays valid. If close
			// fails, DSException 2059 is thrown before the removal, so the entry stays in the
			// pool.
			if (connectionPool.get(oldConn).equals(conn))
			{
				try
				{
					conn.close();
				}
				catch (SQLException e)
				{
					throw new DSException(2059,e);
				}
				connInfos.remove();
			}
		}
	}

}
