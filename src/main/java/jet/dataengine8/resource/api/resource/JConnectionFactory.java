package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;

/**
 * Hands out JConnection objects, either with defaults or configured by a spec obtained from
 * createConnectionSpec.
 */
public interface JConnectionFactory {
	/**
	 * Gets a connection.
	 */
	JConnection getConnection() throws DSException;
	
	/**
	 * Gets a connection with specification.
	 */
	JConnection getConnection(JConnectionSpec specification) throws DSException;
	
	/**
	 * Creates new specification for this connection factory
	 */
	JConnectionSpec createConnectionSpec() throws DSException;
	
	/**
	 * Gets the metadata for this Resource Adapter.
	 */
	JResourceAdapterMetaData getMetaData() throws DSException;
}
