/*
 * Reports the EIS product name and version and the user name for a connection.
 */
package jet.dataengine.api.schema.olap.resource;

import jet.dataengine.api.DSException;

public interface ConnectionMetaData {
	String getEISProductName() throws DSException;
	String getEISProductVersion() throws DSException;
	String getUserName() throws DSException;
}
