/*
 * Resolves the engine's home and temporary directories once, in a static initializer run when the
 * class is first loaded, and serves them from every instance; the temporary directory is created
 * on disk if it is absent, and the data cache option is built over it.
 */
package jet.dataengine8;

import java.io.File;
import java.util.Properties;

import jet.Env;
import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

public class EnvironmentProperties implements JEnvironmentProperties {
	private static final Properties systemProperties = System.getProperties();
	private static String homePath;
	private static String temporaryPath;
	
	
	static {
		// The report home from Env wins; only when it is null does the JVM working directory (the
		// user.dir system property) become the home path.
		String sreportHome = Env.getReportHome();

		if (sreportHome == null) {
			homePath = (String) systemProperties.get("user.dir");
		} else {
			homePath = sreportHome;
		}

		if (Env.getTemporaryPath() == null) {
			temporaryPath = homePath + "/temp";
		} else {
			temporaryPath = Env.getTemporaryPath();
		}
		
		File temp = new File(temporaryPath);

		if (!temp.exists()) {
			temp.mkdirs();
		}
		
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

	public String getRdbCapabilityResourcePath() {
		assert (false);
		return null;
	}

	public DataCacheOption getDataCacheOption() {
		return new DataCacheOption(temporaryPath, temporaryPath, 2048, 0, 1, 100, 2 * 1024 * 1024 * 1024L);
	};

	
}
