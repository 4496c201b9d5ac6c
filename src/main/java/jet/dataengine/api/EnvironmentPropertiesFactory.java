/*
 * Supplies the environment properties object: the one given to setEnviromentPropertiesClass if
 * set, otherwise a new reflective instance of the class named by className.
 */
package jet.dataengine.api;

public class EnvironmentPropertiesFactory {
	public static final String DEFAULT_CLASSNMAE = "jet.dataengine8.EnvironmentProperties";
	private static String className = DEFAULT_CLASSNMAE;

	private static JEnvironmentProperties environmentProperties;
	public static JEnvironmentProperties getEnviromentProperties() {
		if (environmentProperties != null) {
			return environmentProperties;
		}
		try {
			// The new instance is not stored, so each call without a set object creates another
			// one.
			return (JEnvironmentProperties) Class.forName(className).newInstance();
		} catch (InstantiationException e1) {
			assert false : "create JEnvironmentProperties error.";
		} catch (IllegalAccessException e2) {
			assert false : "create JEnvironmentProperties error.";
		} catch (ClassNotFoundException e3) {
			assert false : "create JEnvironmentProperties error.";
		}
		// Reached when reflection fails and assertions are disabled.
		return null;		
	}
	
	public static void setEnviromentPropertiesClass(JEnvironmentProperties ep) {
		environmentProperties = ep;
	}

}
