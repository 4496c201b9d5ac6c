package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;

/**
 * Mutable holder pairing a connection name with its metadata and data description. The fields are
 * package-visible, so classes in this package can change them without the setters.
 */
public class RuntimeConnectionInfo {
	String connectionName;
	DatabaseMetadataInfo databaseMetadataInfo;
	DataDescription dataDescription;
	public RuntimeConnectionInfo (String connectionName, DatabaseMetadataInfo databaseMetadataInfo , DataDescription dataDescription)
	{
		this.connectionName = connectionName;
		this.databaseMetadataInfo = databaseMetadataInfo;
		this.dataDescription = dataDescription;
	}
	/**
	 * @return the connectionName
	 */
	public String getConnectionName() {
		return connectionName;
	}
	/**
	 * @param connectionName the connectionName to set
	 */
	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	/**
	 * @return the databaseMetadataInfo
	 */
	public DatabaseMetadataInfo getDatabaseMetadataInfo() {
		return databaseMetadataInfo;
	}
	/**
	 * @param databaseMetadataInfo the databaseMetadataInfo to set
	 */
	public void setDatabaseMetadataInfo(DatabaseMetadataInfo databaseMetadataInfo) {
		this.databaseMetadataInfo = databaseMetadataInfo;
	}

	/**
	 * @return the dataDescription
	 */
	public DataDescription getDataDescription() {
		return dataDescription;
	}
	/**
	 * @param dataDescription the dataDescription to set
	 */
	public void setDataDescription(DataDescription dataDescription) {
		this.dataDescription = dataDescription;
	}
}
