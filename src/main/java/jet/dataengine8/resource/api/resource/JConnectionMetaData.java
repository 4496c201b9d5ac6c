package jet.dataengine8.resource.api.resource;

public interface JConnectionMetaData {
	/**
	 * Returns the version name.
	 */
	String getVersion();

	/**
	 * Returns the major version number.
	 */
	int getMajorVersion();

	/**
	 * Minor part of the version, read together with getMajorVersion.
	 */
	int getMinorVersion();

	String getProviderName();

	String getProviderVersion();
}
