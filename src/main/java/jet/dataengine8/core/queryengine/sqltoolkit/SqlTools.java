/*
 * Holds static helpers for the text of SQL names and literals; removeQuotes turns a quoted name or
 * string literal back into its plain text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Helpers for the texts of SQL names and literals.
 */
public class SqlTools {

	/**
	 * Strips the enclosing quotes from a quoted name ("name") or string literal ('text'); a
	 * doubled quote inside becomes a single one. Text that is not enclosed in a pair of the same
	 * quote, and null, come back unchanged.
	 */
	public static String removeQuotes(String str) {
		if (str == null)
			return null;
		// Only the trimmed copy is tested and stripped; whenever the text is returned unchanged,
		// that is the original str, outer blanks and all.
		String s = str.trim();
		if (s.length() < 2)
			return str;
		char first = s.charAt(0);
		if ((first != '"' && first != '\'') || s.charAt(s.length() - 1) != first)
			return str;
		String quote = String.valueOf(first);
		String body = s.substring(1, s.length() - 1);
		StringBuffer sb = new StringBuffer(body.length());
		int from = 0;
		int pos;
		// Each doubled quote becomes one, so 'it''s' gives it's and "a""b" gives a"b; a quote of
		// the other kind inside is left alone.
		while ((pos = body.indexOf(quote + quote, from)) >= 0) {
			sb.append(body.substring(from, pos)).append(first);
			from = pos + 2;
		}
		sb.append(body.substring(from));
		return sb.toString();
	}
}
