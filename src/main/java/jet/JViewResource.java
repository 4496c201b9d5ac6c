/*
 * Static lookup front over three viewer bundles: labels and dialog text come from the misc bundle,
 * messages from the message bundle, and debug texts from the debug bundle.
 */
package jet;

public class JViewResource extends Resource {
	private final static String MISC_BUNDLE    = "resource/JVMisc";
	private final static String MESSAGE_BUNDLE = "resource/JVMessage";
	private final static String DEBUG_BUNDLE   = "resource/JVDebug";

	public static String getDlgText(String key, String defaultValue)		 {
		return getDlgText(key, defaultValue, MISC_BUNDLE);
	}

	public static String getLabel(String key) {
		return getLabel(key, MISC_BUNDLE);
	}

	public static String getMessage(String key) {
		return Resource.getMessage(key, MESSAGE_BUNDLE);
	}

	public static String getMessage(String key, Object param) {
		// The single parameter is wrapped in a one-element array, so it goes through the same
		// formatting path as the array overload.
		return getMessage(key, new Object[] { param }, MESSAGE_BUNDLE);
	}

	public static String getMessage(String key, Object[] params) {
		return getMessage(key, params, MESSAGE_BUNDLE);
	}

	public final static String getDebug(int key) {
		return Resource.getDebug(key, DEBUG_BUNDLE);
	}

	public final static String getDebug(int key, Object params) {
		// The int key is converted to its decimal string and formatted as a message from the debug
		// bundle, unlike the one-argument form, which passes the int to Resource.getDebug.
		return getMessage(key + "", new Object[] { params }, DEBUG_BUNDLE);
	}

	public final static String getDebug(int key, Object[] params) {
		return getMessage(key + "", params, DEBUG_BUNDLE);
	}

}
