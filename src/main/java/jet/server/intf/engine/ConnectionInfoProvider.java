package jet.server.intf.engine;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataengine.api.query.DatabaseMetadataInfo;

/**
 * Gives the engine the connection properties and the database metadata of a connection resource
 * at run time, in place of those saved in the catalog.
 */
public interface ConnectionInfoProvider {

	/**
	 * @param connectionName the resource name of the connection
	 * @return the connection properties, or null when there are none for the connection
	 */
	public Properties getConnectionInfo(String connectionName) throws RemoteException;

	/**
	 * @param connectionName the resource name of the connection
	 * @return the metadata of the connection's database, or null when there is none
	 */
	public DatabaseMetadataInfo getDatabaseMetadataInfo(String connectionName) throws RemoteException;
}
