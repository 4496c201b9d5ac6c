/*
 * Static helpers that build multi-line text from int and boolean arrays for debug logging; both
 * build each line's tab prefix with the private indent helper.
 */
package jet.dataengine8.util;

/**
 * Formats arrays for the debug log, one element a line as "index: value", indented by the given
 * number of tabs.
 */
public final class LogDebugTool {

	private LogDebugTool() {
	}

	public static String intArrayToStr(int indent, int[] array) {
		if (array == null)
			return indent(indent) + "null";
		StringBuffer sb = new StringBuffer();
		// For indent 1 and {7, 9} the result is a tab, "0: 7", a newline, a tab, "1: 9", with no
		// trailing newline; an empty array gives an empty string.
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(indent(indent)).append(i).append(": ").append(array[i]);
		}
		return sb.toString();
	}

	public static String booleanArrayToStr(int indent, boolean[] array) {
		if (array == null)
			return indent(indent) + "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(indent(indent)).append(i).append(": ").append(array[i]);
		}
		return sb.toString();
	}

	private static String indent(int indent) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indent; i++)
			sb.append('\t');
		return sb.toString();
	}
}
