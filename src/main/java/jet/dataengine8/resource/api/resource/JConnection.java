package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;

/**
 * Interface representing bridge to a underlying datasource(connection).
 *
 */
public interface JConnection {
	
	/**
	 * Close connection and its allocated resources
	 */
	void close() throws DSException;

	/**
	 * Gets meta data for this connection.
	 */
	JConnectionMetaData getMetaData() throws DSException;
	
	/**
	 * Gets connection specification object for this connection.
	 */
	JConnectionSpec getConnectionSpec();

	/**
	 * Creates a new query, for performing search on underlying datasource(connection).
	 */
	JQuery createQuery();
	
	/**
	 * Executes the given query on this connection.
	 */
	boolean execute(JQuery query) throws DSException;
}
