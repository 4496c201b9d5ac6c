/*
 * Collects runtime data-source settings (connection fields, JDBC connections, property sets,
 * result sets, bind infos, external query runners and metadata) under keys made of a database name
 * and a resource name. A null name in a key stands for "any". The setter overloads pass null for
 * the names they omit, so they register the more general entries. Setters create entries on demand
 * in three lazily built maps. Providers from getRuntimeQueryInfoProvider read those maps when a
 * lookup is made, so settings added after a provider was created are still seen. Lookups fall back
 * from (db, res) to (db, null) to (null, null), and which entry wins depends on each entry's type
 * ranking.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

public class RuntimeQueryInfoContainer {
	
	private HashMap metadataInfos;
	
	private HashMap queryInfos;
	
	private HashMap connectionInfos;
	
	/**
	 * The key is a two-element list, so two keys are equal when both names are equal element by
	 * element, nulls included. For example, buildKey("DB1", null) finds an entry stored earlier
	 * under ("DB1", null).
	 */
	private ArrayList buildKey(String dbName,String resName){
		ArrayList keys = new ArrayList();
		keys.add(dbName);
		keys.add(resName);
		return keys;
	}
	
	public void setDatabaseMetadataInfo(DatabaseMetadataInfo metadataInfo){
		setDatabaseMetadataInfo(null,null,metadataInfo);
	}
	
	public void setDatabaseMetadataInfo(String dbName, DatabaseMetadataInfo metadataInfo){
		setDatabaseMetadataInfo(dbName,null,metadataInfo);
	}

	/**
	 * Stores the metadata directly, with no wrapping entry. A later call with the same key
	 * replaces the earlier one.
	 */
	public void setDatabaseMetadataInfo(String dbName, String resName, DatabaseMetadataInfo metadataInfo) {
		if(metadataInfos == null){
			metadataInfos = new HashMap();
		}
		ArrayList key = buildKey(dbName,resName);
		metadataInfos.put(key, metadataInfo);
	}
	
	public void setUrl(String url){
		setUrl(null,null,url);
	}
	
	public void setUrl(String dbName,String url){
		setUrl(dbName,null,url);
	}
	
	public void setUrl(String dbName,String resName,String url){
		_DynamicConnectionInfo dci = null;
		// Only the get-or-create of the shared entry is under the instance lock, and the field is
		// written after it. So url, userId, password, jdbcDriver and connection calls for one key
		// all fill the same entry.
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		dci.url = url;
	}
	
	public void setUserId(String userId){
		setUserId(null,null,userId);
	}
	
	public void setUserId(String dbName,String userId){
		setUserId(dbName,null,userId);
	}
	
	public void setUserId(String dbName,String resName,String userId){
		_DynamicConnectionInfo dci = null;
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		dci.userId = userId;
	}
	
	public void setPassword(String password){
		setPassword(null,null,password);
	}
	
	public void setPassword(String dbName,String password){
		setPassword(dbName,null,password);
	}
	
	public void setPassword(String dbName,String resName,String password){
		_DynamicConnectionInfo dci = null;
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		dci.password = password;
	}
	
	public void setJdbcDriver(String jdbcDriver){
		setJdbcDriver(null,null,jdbcDriver);
	}
	
	public void setJdbcDriver(String dbName,String jdbcDriver){
		setJdbcDriver(dbName,null,jdbcDriver);
	}
	
	public void setJdbcDriver(String dbName,String resName,String jdbcDriver){
		_DynamicConnectionInfo dci = null;
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		dci.jdbcDriver = jdbcDriver;
	}
	
	public void setConnection(Connection connection){
		setConnection(null,null,connection);
	}
	
	public void setConnection(String dbName,Connection connection){
		setConnection(dbName,null,connection);
	}
	
	public void setConnection(String dbName,String resName,Connection connection){
		_DynamicConnectionInfo dci = null;
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		dci.connection = connection;
	}	
	
	public void setResultSet(ResultSet resultSet){
		setResultSet(null,null,resultSet);
	}
	
	public void setResultSet(String dbName,ResultSet resultSet){
		setResultSet(dbName,null,resultSet);
	}
	
	/**
	 * Result sets, bind infos and external runners use the same get-or-create pattern on a
	 * separate map. For one key they end up in one query entry.
	 */
	public void setResultSet(String dbName,String resName,ResultSet resultSet){
		_DynamicQueryInfo dqi = null;
		synchronized(this){
			if(queryInfos == null){
				queryInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dqi = (_DynamicQueryInfo)queryInfos.get(key);
			if(dqi == null){
				dqi = new _DynamicQueryInfo();
				queryInfos.put(key, dqi);
			}
		}
		dqi.resultSet = resultSet;
	}	
	
	public void setBindInfos(MappingNameBindInfo[] bindInfos){
		setBindInfos(null,null,bindInfos);
	}
	
	public void setBindInfos(String dbName,MappingNameBindInfo[] bindInfos){
		setBindInfos(dbName,null,bindInfos);
	}
	
	public void setBindInfos(String dbName,String resName,MappingNameBindInfo[] bindInfos){
		_DynamicQueryInfo dqi = null;
		synchronized(this){
			if(queryInfos == null){
				queryInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dqi = (_DynamicQueryInfo)queryInfos.get(key);
			if(dqi == null){
				dqi = new _DynamicQueryInfo();
				queryInfos.put(key, dqi);
			}
		}
		dqi.bindInfos = bindInfos;
	}	
	
	public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner){
		setExternalQueryRunner(null,null,externalQueryRunner);
	}
	
	public void setExternalQueryRunner(String dbName,JRExternalQueryRunner externalQueryRunner){
		setExternalQueryRunner(dbName,null,externalQueryRunner);
	}
	
	public void setExternalQueryRunner(String dbName,String resName,JRExternalQueryRunner externalQueryRunner){
		_DynamicQueryInfo dqi = null;
		synchronized(this){
			if(queryInfos == null){
				queryInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dqi = (_DynamicQueryInfo)queryInfos.get(key);
			if(dqi == null){
				dqi = new _DynamicQueryInfo();
				queryInfos.put(key, dqi);
			}
		}
		dqi.externalQueryRunner = externalQueryRunner;
	}	
	
	public void setConnectionInfo(String dbName,String resName,Properties connectionInfo){
		_DynamicConnectionInfo dci = null;
		synchronized(this){
			if(connectionInfos == null){
				connectionInfos = new HashMap();
			}
			ArrayList key = buildKey(dbName,resName);
			dci = (_DynamicConnectionInfo)connectionInfos.get(key);
			if(dci == null){
				dci = new _DynamicConnectionInfo();
				connectionInfos.put(key, dci);
			}
		}
		// The properties are stored in the entry's container under resName, which is passed as the
		// dbName argument of addConnectionInfo. The container's getConnectionInfo must therefore
		// be asked with that same resource name.
		dci.addConnectionInfo(resName, connectionInfo);
	}
	
	/**
	 * Answers lookups against the enclosing container's maps. The universe is used only to tell
	 * whether a resource name is the current connection of its database.
	 */
	private class _RuntimeQueryInfoProvider implements IRuntimeQueryInfoProvider {
			
		private JetUUniverse universe;
		
		private _RuntimeQueryInfoProvider(JetUUniverse universe){
			this.universe = universe;
		}

		public IDynamicQueryInfo getDynamicQueryInfo(String dbName, String resName) {
			_DynamicQueryInfo dqi = queryInfos == null ? null : (_DynamicQueryInfo)queryInfos.get(buildKey(dbName,resName));
			// An entry counts as unset (type -1) when it has neither a result set nor a runner.
			// For example, an entry holding only bind infos falls through to the more general key.
			// The (null, null) entry is returned as found, even if it is null or unset.
			if(dqi == null || dqi.getType() == -1){
				dqi = queryInfos == null ? null : (_DynamicQueryInfo)queryInfos.get(buildKey(dbName,null));
				if(dqi == null || dqi.getType() == -1){
					dqi = queryInfos == null ? null : (_DynamicQueryInfo)queryInfos.get(buildKey(null,null));
				}
			}
			return dqi;
		}

		public IDynamicConnectionInfo getDynamicConnectionInfo(String dbName, String resName) {
			// The exact entry is always read first. When the universe is null, the database is
			// unknown, or its connection's resource name differs from resName, this entry is
			// returned as it is, possibly null, with no fallback.
			_DynamicConnectionInfo dci = connectionInfos == null ? null : (_DynamicConnectionInfo)connectionInfos.get(buildKey(dbName,resName));
			boolean isCurrentResource = false;
			if(universe != null){
				JetUDatabase db = universe.getDatabase(dbName);
				if(db != null){
					JetUConnection conn = db.getConnection();
					if(conn != null){
						isCurrentResource = conn.getResourceName().equals(resName);
					}
				}
			}
			if(!isCurrentResource){
				return dci;
			}
			_DynamicConnectionInfo dci1 = connectionInfos == null ? null : (_DynamicConnectionInfo)connectionInfos.get(buildKey(dbName,null));
			_DynamicConnectionInfo dci2 = connectionInfos == null ? null : (_DynamicConnectionInfo)connectionInfos.get(buildKey(null,null));
			// a set connection info beats an unset one; a provider-only info (type 3) ranks below the others
			int result = 0;
			// result is negative only when the database-level entry should replace the exact one.
			// That happens when the exact entry is unset and dci1 is set, or when the exact entry
			// is provider-only (type 3) and dci1 has a connection or connection fields. Example:
			// dci type 3, dci1 type 2 gives x = -1, so dci1 is chosen. Equal ranks give 0 and keep
			// the more specific entry.
			if(dci == null || dci.getType() == -1){
				if(dci1 == null || dci1.getType() == -1){
					result = 0;
				}else{
					result = -1;
				}
			}else{
				if(dci1 == null || dci1.getType() == -1){
					result = 1;
				}else{
					int x = 0;
					int xVal = dci.getType();
					int yVal = dci1.getType();
					if(xVal == 3){
						if(yVal == 3){
							x = 0;
						}else{
							x = -1;
						}
					}else{
						if(yVal == 3){
							x = 1;
						}else{
							x = 0;
						}
					}
					result = x;
				}
			}
			_DynamicConnectionInfo dci_result = result < 0 ? dci1 : dci;
			// The current winner is compared with the global (null, null) entry by the same rules.
			// Example: dci and dci1 both null, dci2 type 1 gives result 0, then result2 = -1, so
			// dci2 is returned.
			int result2 = 0;
			if(dci_result == null || dci_result.getType() == -1){
				if(dci2 == null || dci2.getType() == -1){
					result2 = 0;
				}else{
					result2 = -1;
				}
			}else{
				if(dci2 == null || dci2.getType() == -1){
					result2 = 1;
				}else{
					int x = 0;
					int xVal = dci_result.getType();
					int yVal = dci2.getType();
					if(xVal == 3){
						if(yVal == 3){
							x = 0;
						}else{
							x = -1;
						}
					}else{
						if(yVal == 3){
							x = 1;
						}else{
							x = 0;
						}
					}
					result2 = x;
				}
			}
			return result2 < 0 ? dci2 : dci_result;
		}

		/**
		 * Returns null at once when no metadata has been stored at all. Otherwise the exact key
		 * wins. The (db, null) and then (null, null) fallbacks are tried only when resName is the
		 * database's current connection resource.
		 */
		public DatabaseMetadataInfo getDatabaseMetadataInfo(String dbName,String resName){
			if(metadataInfos == null || metadataInfos.isEmpty()){
				return null;
			}
			ArrayList key = buildKey(dbName,resName);
			DatabaseMetadataInfo info = (DatabaseMetadataInfo)metadataInfos.get(key);
			if(info == null){

				boolean isCurrentResource = false;
				if(universe != null){
					JetUDatabase db = universe.getDatabase(dbName);
					if(db != null){
						JetUConnection conn = db.getConnection();
						if(conn != null){
							isCurrentResource = conn.getResourceName().equals(resName);
						}
					}
				}
				if(isCurrentResource){
					ArrayList key1 = buildKey(dbName,null);
					info = (DatabaseMetadataInfo)metadataInfos.get(key1);
					if(info == null){
						ArrayList key2 = buildKey(null,null);
						info = (DatabaseMetadataInfo)metadataInfos.get(key2);
					}
				}
			}
			return info;
		}
		
	}
	
	/**
	 * Each call returns a new provider bound to the given universe. The provider holds no copy of
	 * the maps.
	 */
	public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider(JetUUniverse universe){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "RuntimeQueryInfoContainer.getRuntimeQueryInfoProvider()..., unv: " + universe);
		}
		return new _RuntimeQueryInfoProvider(universe);
	}
	
	private class _DynamicConnectionInfo implements IDynamicConnectionInfo {
		
		private String url;
		
		private String userId;
		
		private String password;
		
		private String jdbcDriver;
		
		private Connection connection;
		
		private _ConnectionInfoContainer infoContainer;

		/**
		 * Ranking: 1 when a Connection is set. 2 when the driver or url is non-blank, or userId or
		 * password is non-null (an empty password counts). 3 when only properties were added.
		 * Otherwise -1. Example: only url = " " gives -1, because a blank url is ignored.
		 */
		public int getType() {
			int result = -1;
			if(connection != null){
				result = 1;
			}else if((jdbcDriver != null && jdbcDriver.trim().length() > 0) || (url != null && url.trim().length() > 0) || userId != null || password != null){
				result = 2;
			}else if(infoContainer != null){
				result = 3;
			}
			return result;
		}
		
		public Connection getConnection() {
			return connection;
		}

		public String getUrl() {
			return url;
		}

		public String getJdbcDriver() {
			return jdbcDriver;
		}

		public String getUserId() {
			return userId;
		}

		public String getPassword() {
			return password;
		}

		/**
		 * Synchronized on the entry, so concurrent setConnectionInfo calls for one key do not race
		 * on creating the container.
		 */
		private synchronized void addConnectionInfo(String dbName,Properties connectionInfo){
			if(infoContainer == null){
				infoContainer = new _ConnectionInfoContainer();
			}
			infoContainer.connectionInfos.put(dbName, connectionInfo);
		}
		
		public ConnectionInfoProvider getConnectionInfoProvider() {
			return infoContainer;
		}
	}
	
	/**
	 * Maps a name to the Properties given to setConnectionInfo. It never returns metadata:
	 * getDatabaseMetadataInfo returns null.
	 */
	private class _ConnectionInfoContainer implements ConnectionInfoProvider {
		
		private HashMap connectionInfos;
		
		private _ConnectionInfoContainer(){
			connectionInfos = new HashMap();
		}
		
		public Properties getConnectionInfo(String dbName) throws RemoteException {
			return (Properties)connectionInfos.get(dbName);
		}

		public DatabaseMetadataInfo getDatabaseMetadataInfo(String dbName) throws RemoteException {
			return null;
		}

	}
	
	private class _DynamicQueryInfo implements IDynamicQueryInfo {
		
		private ResultSet resultSet;
		
		private MappingNameBindInfo[] bindInfos;
		
		private JRExternalQueryRunner externalQueryRunner;

		/**
		 * A result set outranks an external runner. Bind infos do not affect the type, so an entry
		 * holding only bind infos is -1.
		 */
		public int getType() {
			int result = -1;
			if(resultSet != null){
				result = 1;
			}else if(externalQueryRunner != null){
				result = 2;
			}
			return result;
		}

		public ResultSet getResultSet() {
			return resultSet;
		}
		
		public ResultSetProvidor getResultSetProvider(){
			return null;
		}

		public MappingNameBindInfo[] getBindInfo() {			
			return bindInfos;
		}

		public JRExternalQueryRunner getExternalQueryRunner() {
			return externalQueryRunner;
		}
		
	}
	
}
