package jet.dataengine8;

import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

/**
 * Provide all environment properties locate DataEngine. 
 * 
 *
 */
public class DataServiceEnvironmentProperties implements JEnvironmentProperties {

	/**
	 * the DataEngine's Home Path
	 */
	private final String homePath = null;

	/**
	 * the DataEngine's Temporary Path
	 */
	private final String temporaryPath;


	/**
	 * new an instance of DataServiceEnvironmentProperties.
	 * 
	 * @param temporaryPath
	 */
	public DataServiceEnvironmentProperties(String temporaryPath) {
		this.temporaryPath = temporaryPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.JEnvironmentProperties#getHomePath()
	 */
	public String getHomePath() {
		return homePath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.JEnvironmentProperties#getTemporaryPath()
	 */
	public String getTemporaryPath() {
		return temporaryPath;
	}

	public DataCacheOption getDataCacheOption() {
		// The L on the last factor makes the product long. 2 * 1024 * 1024 is the int 2097152, and
		// times 1024L gives 2147483648; in int arithmetic this would overflow.
		return new DataCacheOption(temporaryPath, temporaryPath, 2048, 0, 1, 100, 2 * 1024 * 1024 * 1024L);
	}

	
}
