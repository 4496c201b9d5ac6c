/*
 * Offers createConnectionSpec to build the spec passed to getConnection, plus metadata about the
 * adapter.
 */
package jet.dataengine.api.schema.olap.resource;

import jet.dataengine.api.DSException;

public interface ConnectionFactory {
	Connection getConnection(ConnectionSpec spec) throws DSException;
	ConnectionSpec createConnectionSpec() throws DSException;
	ResourceAdapterMetaData getMetaData() throws DSException;
}
