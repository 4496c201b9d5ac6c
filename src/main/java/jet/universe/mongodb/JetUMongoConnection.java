/*
 * Adapts the JDBC connection model to MongoDB. A connection URI is built from host and port arrays
 * plus an options string, and it is checked by opening and closing a MongoConnection. The
 * connection holds at most one JetUMongoSchema child, set through setSchema. getConnection opens
 * MongoConnection objects that may be rooted at that stored schema and limited to the chosen
 * database names. Callers must close what they open, and the methods here do so in finally blocks.
 * The schema tree also drives pre-join paths, table metadata and the property-group layout used by
 * editors. Most inherited JDBC settings get edit flag 3 in init.
 */
package jet.universe.mongodb;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJDBCTypeInfo;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUPath;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.util.HashVector;

import toolkit.db.TableInfo;
import toolkit.db.mongo.MongoConnection;
import toolkit.db.mongo.MongoDbException;

/**
 * This class represents the metadata definition for a JDBC connection to a
 * Metadata model.
 * 
 */
public class JetUMongoConnection extends JetUJDBCConnection
{
	/**
	 * Driver class name passed to the JDBC superclass; the URI prefix is also stripped back off in
	 * getServerAddressStr and getServerAddress.
	 */
	public static final String MONGODBDRIVER = "toolkit.db.mongo.MongoDriver";

	public static final String MONGOURIPREFIX = "mongodb://";

	/**
	 * Database names to apply when the server reports that a database must be given; see
	 * getConnection(boolean).
	 */
	public JetVector dataBaseNames = new JetVector(this, "DataBaseNames");

	public JetString mongoConnectionOptions = new JetString(this, "MongoConnectionOptions");

	/**
	 * Constructor
	 */
	public JetUMongoConnection()
	{
		super();
		// Replaces the inherited pushDownGroupQuery property with one that defaults to true; the
		// other constructor does the same.
		this.pushDownGroupQuery = new JetBoolean(this, "PushDownGroupQuery", true);
		this.init();
	}

	private void init()
	{
		// The pre-join property gets edit flag 0 and the inherited settings below get flag 3.
		this.preJoin.setEditFlag(0);
		this.customQueryOptimizer.setEditFlag(3);
		this.dateFormat.setEditFlag(3);
		this.drv.setEditFlag(3);
		this.explicitInnerJoin.setEditFlag(3);
		this.sqlStmtCreator.setEditFlag(3);
		this.qualifiedNamePattern.setEditFlag(3);
		this.readOnly.setEditFlag(3);
		this.security.setEditFlag(3);
		this.timestampFormat.setEditFlag(3);
		this.timeFormat.setEditFlag(3);
		this.transactionIsolation.setEditFlag(3);
		this.readOnly.setEditFlag(3);
		this.schemaNames.setEditFlag(3);
		this.extraNamePattern.setEditFlag(3);
		this.url.setEditFlag(3);
	}

	/**
	 * Creates the connection and checks that it can be opened.
	 * 
	 * @param hosts
	 *            String[]
	 * @param ports
	 *            int[]
	 * @param strUser
	 *            String
	 * @param strPassword
	 *            String
	 * @param options
	 *            String
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws MongoDbException
	 * @throws DSException
	 */
	public JetUMongoConnection(String[] hosts, int[] ports, String strUser, String strPassword, String options) throws SQLException,
			ClassNotFoundException, DSException, MongoDbException, IOException
	{
		// The URI built from the hosts, ports and options is passed twice to the JDBC superclass,
		// together with the Mongo driver class name.
		super(toUri(hosts, ports, options), "", toUri(hosts, ports, options), strUser, strPassword, 0, MONGODBDRIVER);
		this.pushDownGroupQuery = new JetBoolean(this, "PushDownGroupQuery", true);
		this.mongoConnectionOptions.set(options);
		init();
		// Opening and closing a MongoConnection at once makes the constructor fail with
		// MongoDbException or IOException when the server or login is not reachable.
		new MongoConnection(url.get(), user.get(), password.get()).close();
	}

	
	public void setConnectionInfo(String[] hosts, int[] ports, String strUser, String strPassword, String options)throws MongoDbException, IOException{
		// Fields are overwritten before the check below, so they keep the new values even when the
		// test connection throws.
		this.url.set(toUri(hosts, ports, options));
		this.user.set(strUser);
		this.password.set(strPassword);
		this.mongoConnectionOptions.set(options);
		new MongoConnection(url.get(), user.get(), password.get()).close();
	}
	
	
	/**
	 * Same updates as setConnectionInfo but with no test connection, so this cannot fail on an
	 * unreachable server.
	 */
	public void resetConnectionInfo(String[] hosts, int[] ports, String strUser, String strPassword, String options)
	{
		this.url.set(toUri(hosts, ports, options));
		this.user.set(strUser);
		this.password.set(strPassword);
		this.mongoConnectionOptions.set(options);
	}
	/**
	 * transfer hosts and ports array to mongo uri.
	 * 
	 * @param hosts
	 * @param ports
	 * @param options
	 * @return
	 */
	private static String toUri(String[] hosts, int[] ports, String options)
	{
		String hostPort = "";
		for (int i = 0; i < hosts.length; i++)
		{
			hostPort += hosts[i] + ':' + ports[i] + ',';
		}
		hostPort = hostPort.substring(0, hostPort.length() - 1);
		if (options.trim().length() > 0)
		{
			return MONGOURIPREFIX + hostPort + "/?" + options;
		}
		else
		{
			return MONGOURIPREFIX + hostPort;
		}
	}

	/**
	 * Get server address string
	 * 
	 * @return
	 */
	public String getServerAddressStr()
	{
		return this.getURL().substring(MONGOURIPREFIX.length());
	}

	public ServerAddress[] getServerAddress()
	{
		String uri = this.getURL();
		uri = uri.substring(MONGOURIPREFIX.length());
		int idx = uri.lastIndexOf("/");
		String serverPart = null;
		if (idx < 0)
		{
			serverPart = uri;
		}
		else
		{
			serverPart = uri.substring(0, idx);
		}

		String[] servers = serverPart.split(",");
		ServerAddress[] ret = new ServerAddress[servers.length];
		for (int i = 0; i < ret.length; i++)
		{
			String server = servers[i];
			int index = server.indexOf(':');
			ret[i] = new ServerAddress(server.substring(0, index), Integer.parseInt(server.substring(index + 1, server.length())));
		}
		return ret;
	}

	/**
	 * Inner, non-static class, so each instance is tied to the enclosing connection object.
	 */
	public class ServerAddress
	{
		public String host;

		public int port;

		public ServerAddress(String host, int port)
		{
			this.host = host;
			this.port = port;
		}
	}

	/**
	 * Method getOptions.
	 * 
	 * @return String
	 */
	public String getOptions()
	{
		return this.mongoConnectionOptions.get();
	}

	/**
	 * Method getSchema.
	 * 
	 * @return JetUMongoSchema
	 */
	public JetUMongoSchema getSchema()
	{
		// Returns the first JetUMongoSchema child, or null when none has been set.
		int size = this.children.size();
		for (int i = 0; i < size; i++)
		{
			Object child = this.children.get(i);
			if (child instanceof JetUMongoSchema)
			{
				return (JetUMongoSchema) child;
			}
		}
		return null;
	}

	/**
	 * Method setSchema.
	 * 
	 * @param sc
	 *            JetUMongoSchema
	 */
	public void setSchema(JetUMongoSchema sc)
	{
		// Every existing schema child is removed through the iterator before the new one is added.
		// Removing through the iterator avoids a concurrent-modification failure and leaves only
		// one schema added by this method.
		Iterator it = children.iterator();
		while (it.hasNext())
		{
			Object child = it.next();
			if (child instanceof JetUMongoSchema)
			{
				it.remove();
			}
		}
		this.add(sc);
	}

	/**
	 * The table of the database strCatalog, schema strSchema and name (or element path)
	 * strTable of the Mongo server, with its columns read from the server.
	 * 
	 * @return TableInfo
	 */
	public TableInfo createTableInfo(String strCatalog, String strSchema, String strTable, int iTableType)
			throws SQLException, DSException
	{
		TableInfo info = new TableInfo(strCatalog, strSchema, strTable, iTableType);
		// Opens a connection rooted at the stored schema and closes it in finally, even when
		// reading the columns fails.
		MongoConnection conn = getConnection();
		try
		{
			info.getColumns(conn);
		}
		finally
		{
			conn.close();
		}
		return info;
	}

	/**
	 * Method getWholeSchema.
	 * 
	 * @return JetUMongoSchema
	 * @throws DSException
	 * @throws SQLException
	 */
	public JetUMongoSchema getWholeSchema() throws DSException, SQLException
	{
		MongoConnection conn = null;
		try
		{
			// false skips the stored schema, so the schema root comes from the server's own
			// metadata rather than from the saved tree.
			conn = getConnection(false);
			return new JetUMongoSchema(conn.getMetaData().getSchemaRoot());
		}
		finally
		{
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Returns a MongoConnection object
	 * 
	 * @param withAddedSchema
	 *            boolean
	 * @return MongoConnection
	 * @exception DSException
	 */
	public MongoConnection getConnection(boolean withAddedSchema) throws DSException
	{
		MongoConnection conn;
		try
		{
			conn = new MongoConnection(url.get(), user.get(), password.get());
		}
		catch (MongoDbException e)
		{
			// Both opening failures are rethrown as DSException carrying only the original
			// message.
			throw new DSException(0, new Object[] { e.getMessage() });
		}
		catch (IOException e)
		{
			throw new DSException(0, new Object[] { e.getMessage() });
		}

		// With withAddedSchema true and a stored schema present, the connection is rooted at the
		// saved schema tree instead of what the server reports.
		if (withAddedSchema && this.getSchema() != null)
		{
			conn.setRoot(this.getSchema().getSchemaRoot());
		}
		// Database names are only pushed when the server needs them and at least one name is
		// stored.
		if (conn.isNeedInputDb() && dataBaseNames != null && dataBaseNames.get().size() > 0)
			try
			{
				conn.setDatabases(dataBaseNames.get());
			}
			catch (MongoDbException e)
			{
				throw new DSException(0, e);
			}
		return conn;
	}

	public MongoConnection getConnection() throws DSException
	{
		return getConnection(true);
	}

	/**
	 * Method createNew.
	 * 
	 * @return JetUConnection
	 */
	public JetUConnection createNew()
	{
		JetUMongoConnection newCnnt = new JetUMongoConnection();
		newCnnt.setResourceName(this.getResourceName());
		newCnnt.setUptoDateSupportInfo(true);
		// Properties, support-info characters and a deep copy of the schema are carried over; this
		// requires a schema child, since getSchema() is dereferenced directly.
		JetObject.copyProperties(newCnnt, this);
		newCnnt.add(this.getSupportInfo().createNew());
		JetUSupportInfo newSupportInfo = newCnnt.getSupportInfo();
		JetUSupportInfo supportInfo = this.getSupportInfo();
		newSupportInfo.setExtraNameChar(supportInfo.getExtraNameChar());
		newSupportInfo.setQuoteChar(supportInfo.getQuoteChar());
		newCnnt.setSchema((JetUMongoSchema) (this.getSchema().deepDup()));
		return newCnnt;
	}

	/**
	 * Method fetchSupportInfo.
	 * 
	 * @param connection
	 *            Connection
	 */
	public void fetchSupportInfo(Connection connection)
	{
		// do nothing here.
	}

	/**
	 * Method fetchSupportInfo.
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException
	{
		MongoConnection con;
		try
		{
			con = getConnection();
		}
		catch (DSException e)
		{
			// A connection that cannot be opened leaves the support info as it is, with no error
			// reported.
			return;
		}
		JetUJdbcSupportInfo suppInfo = getJdbcSupportInfo();
		suppInfo.fetchJDBCSupportInfo(con);
		con.close();
	}

	/**
	 * Method getTypeInfo.
	 * 
	 * @param iSQLType
	 *            int
	 * @return JetUJDBCTypeInfo
	 */
	protected JetUJDBCTypeInfo getTypeInfo(int iSQLType)
	{
		// Returns null for every SQL type.
		return null;
	}

	/**
	 * add a JetUTableView after removing all of its children.
	 * 
	 * @param tableview
	 *            :JetUTableView.
	 * @return true if addition success, false if failure.
	 */
	public boolean addLogicTableView(JetUTableView tableview)
	{
		// Children of the view are removed before it is registered through the inherited
		// addTableView.
		tableview.removeall();
		return super.addTableView(tableview);
	}

	/**
	 * Build PreJoinPaths
	 * 
	 * @return
	 */
	public JetUPath[] getPreJoinPaths()
	{

		// One path per collection, across every database of the stored schema, built by
		// JetUMongoCollection.buildPreJoin; a schema must be set.
		ArrayList<JetUPath> ret = new ArrayList<JetUPath>();
		JetUMongoDatabase[] databases = getSchema().getDataBases();
		for (int i = 0;i< databases.length;i++){
			JetUMongoCollection[] colls = databases[i].getCollections();
			for (int j=0;j<colls.length;j++){
				JetUPath path = colls[j].buildPreJoin();
				ret.add(path);
			}
		}
		return ret.toArray(new JetUPath[ret.size()]);
	}

	public boolean isNeedInputDb() throws DSException
	{
		MongoConnection conn = null;
		try
		{
			// Uses a connection without the stored schema, only to ask the server whether a
			// database name is required, and closes it afterwards.
			conn = getConnection(false);
			return conn.isNeedInputDb();
		}
		finally
		{
			if (conn != null)
				conn.close();
		}
	}

	public void tryAccessRight(String dbName) throws DSException
	{
		try
		{
			// DSException from opening propagates unchanged, while a MongoDbException from the
			// access check is wrapped with its message.
			MongoConnection conn = this.getConnection(false);
			try
			{
				conn.tryAccessRight(dbName);
			}
			finally
			{
				conn.close();
			}
		}
		catch (MongoDbException e)
		{
			throw new DSException(0, new Object[] { e.getMessage() });
		}
	}

	public void setDatabases(Vector<String> dbNames) throws DSException
	{
		dataBaseNames.set(dbNames);
	}

	public Vector<String> getDatabases() throws DSException
	{
		return dataBaseNames.get();
	}

	/**
	 * Maps property names to consecutive indexes in insertion order: Description 0, User 1 and so
	 * on up to IsDefaultConnection 7. The same static map is shared by every instance.
	 */
	private static final HashMap nameIdx = new HashMap(8);
	static
	{
		int start = 0;
		nameIdx.put("Description", new Integer(start++));
		nameIdx.put("User", new Integer(start++));
		nameIdx.put("Name", new Integer(start++));
		nameIdx.put("Password", new Integer(start++));
		nameIdx.put("Pre-join", new Integer(start++));
		nameIdx.put("ExplicitInnerJoin", new Integer(start++));
		nameIdx.put("MongoConnectionOptions", new Integer(start++));
		nameIdx.put("IsDefaultConnection",new Integer(start++));
	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

	/**
	 * One group named "anonymous" holding nine property names; getPropGrpsDesc returns it only
	 * while the connection is editable and null otherwise.
	 */
	private static final HashVector grpDesc = new HashVector(1);

	static
	{
		String grpName = null;
		Vector grpItems = null;

		grpName = "anonymous";
		grpItems = new Vector(20);
		grpItems.add("Description");
		grpItems.add("User");
		grpItems.add("URL");
		grpItems.add("Name");
		grpItems.add("Password");
		grpItems.add("Pre-join");
		grpItems.add("PushDownGroupQuery");
		grpItems.add("MongoConnectionOptions");
		grpItems.add("IsDefaultConnection");

		grpDesc.put(grpName, grpItems);

	}

	/**
	 * Method getPropGrpsDesc.
	 * 
	 * @return HashVector
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
			return grpDesc;
		return null;
	}

	/**
	 * Groups table names by the owner of their table view, keeping input order. Names with no
	 * matching view are dropped. For A and C owned by "db1" and B owned by "db2" the result is
	 * {db1:[A,C], db2:[B]}.
	 */
	public HashMap<String, Vector> groupTablesToOneExe(Vector<String> tables)
	{
		HashMap<String, Vector> ret = new HashMap<String, Vector>();
		int iSize = tables.size();
		for (int i = 0; i < iSize; i++)
		{
			String tName = tables.get(i);
			JetUTableView table = this.GetTableOrViewByResourceName(tName);
			if (table != null)
			{
				Vector list = ret.get(table.getOwner());
				if (list != null)
				{
					list.add(tName);
				}
				else
				{
					list = new Vector();
					list.add(tables.get(i));
					ret.put(table.getOwner(), list);
				}
			}
		}
		return ret;
	}
}
