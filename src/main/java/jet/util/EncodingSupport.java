/*
 * Builds the encodings table once, when the class loads, from Charset.availableCharsets(). That
 * map is sorted by canonical name, so the table is in name order. Descriptions use the default
 * locale as it was at load time. The lookups are linear scans of the table; name lookup falls back
 * on resolving an alias to its canonical name.
 */
package jet.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;

/**
 * The character encodings that the running JVM supports, as pairs {name, description}: the
 * canonical charset name and its display name.
 */
public class EncodingSupport {

	public static final String[][] encodings = loadEncodings();

	private static String[][] loadEncodings() {
		SortedMap charsets = Charset.availableCharsets();
		// Sized from the map, so each supported charset gets exactly one row.
		String[][] result = new String[charsets.size()][];
		int i = 0;
		for (Iterator it = charsets.values().iterator(); it.hasNext(); i++) {
			Charset cs = (Charset) it.next();
			result[i] = new String[] { cs.name(), cs.displayName(Locale.getDefault()) };
		}
		return result;
	}

	public static String[] getSupportedEncodingNames() {
		String[] names = new String[encodings.length];
		for (int i = 0; i < names.length; i++)
			names[i] = encodings[i][0];
		return names;
	}

	public static String[] getSupportedEncodingDescriptions() {
		String[] descriptions = new String[encodings.length];
		for (int i = 0; i < descriptions.length; i++)
			descriptions[i] = encodings[i][1];
		return descriptions;
	}

	/**
	 * @return the name of the encoding with the description, or null
	 */
	public static String getEncodingNameByDescription(String description) {
		for (int i = 0; i < encodings.length; i++) {
			// Descriptions are matched exactly, with case counted.
			if (encodings[i][1].equals(description))
				return encodings[i][0];
		}
		return null;
	}

	/**
	 * @return the description of the encoding of the name or alias (case ignored), or null
	 */
	public static String getEncodingDescriptionByName(String encName) {
		if (encName == null)
			return null;
		for (int i = 0; i < encodings.length; i++) {
			// Canonical names are matched ignoring case, so "utf-8" finds "UTF-8".
			if (encodings[i][0].equalsIgnoreCase(encName))
				return encodings[i][1];
		}
		try {
			// forName resolves an alias such as "latin1" to its canonical name "ISO-8859-1", and
			// the second call then finds that row. Unknown or illegal names throw subclasses of
			// IllegalArgumentException, which the catch below handles.
			Charset cs = Charset.forName(encName);
			// If the canonical name is just encName again, the call is made with null, which
			// returns null at once and ends the recursion.
			return getEncodingDescriptionByName(cs.name().equalsIgnoreCase(encName) ? null : cs.name());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
