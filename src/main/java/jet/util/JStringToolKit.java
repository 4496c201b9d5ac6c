/*
 * Splits, compares and replaces plain text with indexOf scans, without regular expressions.
 */
package jet.util;

import java.util.Vector;

/**
 * String helpers of the engine.
 */
public class JStringToolKit {

	/**
	 * Splits the text at every occurrence of the separator. Empty parts are kept, so "a,,b" gives
	 * "a", "", "b" and "a," gives "a", "". A null text gives an empty array.
	 */
	public static String[] splitString(String text, String separator) {
		if (text == null)
			return new String[0];
		Vector parts = new Vector();
		// A null or empty separator gives the whole text as one part, since indexOf of an empty
		// string would match at every position without advancing.
		if (separator == null || separator.length() == 0) {
			parts.addElement(text);
		} else {
			int start = 0;
			int pos;
			while ((pos = text.indexOf(separator, start)) != -1) {
				parts.addElement(text.substring(start, pos));
				// The scan restarts after each match, so matches do not overlap: "aaa" split on
				// "aa" gives "" and "a".
				start = pos + separator.length();
			}
			parts.addElement(text.substring(start));
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String[] splitString(String text, char separator) {
		return splitString(text, String.valueOf(separator));
	}

	/**
	 * Compares two strings, either of which may be null; two nulls are equal.
	 *
	 * @param ignoreCase true to compare without case
	 */
	public static boolean stringEquals(String s1, String s2, boolean ignoreCase) {
		if (s1 == null || s2 == null)
			return s1 == s2;
		return ignoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
	}

	/**
	 * Replaces every occurrence of the text from by the text to; no pattern characters. A null
	 * text is returned as it is.
	 */
	public static String replaceAll(String text, String from, String to) {
		// An empty from returns the text unchanged, because indexOf would match at start forever.
		// Matches do not overlap: replacing "aa" by "b" in "aaa" gives "ba".
		if (text == null || from == null || from.length() == 0)
			return text;
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = text.indexOf(from, start)) != -1) {
			buf.append(text.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		buf.append(text.substring(start));
		return buf.toString();
	}
}
