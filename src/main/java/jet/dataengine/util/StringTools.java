/*
 * Every helper here is static and keeps no state. Null input is mostly handed back or treated as
 * empty rather than thrown. The replace helpers are built on indexOf4IngnoreCase.
 * removeBeginAndEndParentheses and getReferenceIndex both scan with a flag that each single quote
 * toggles, so text inside SQL literals is skipped. getReferenceIndex can be called in a loop by
 * passing the returned index back as fromIndex, but the caller must clear the buffer between calls
 * because it is only appended to.
 */
package jet.dataengine.util;

/**
 * Static string helpers of the data engine: blank checks, case-insensitive search and
 * replacement, quoting and the scanning of @name and :name references in query text.
 */
public final class StringTools {

	/**
	 * The line break used when texts of the engine are written out.
	 */
	public static final String ENTER_STRING = "\n";

	private static final char REFERENCE_CHAR = '@';
	private static final char DIRECT_REFERENCE_CHAR = ':';
	private static final char NAME_QUOTE_CHAR = '"';
	private static final char SQL_QUOTE_CHAR = '\'';

	private StringTools() {
	}

	/**
	 * Returns true if s is null or contains all spaces.
	 */
	public static boolean nullOrAllSpaces(String s) {
		if (s == null)
			return true;
		return allSpaces(s);
	}

	/**
	 * Returns true if no character of s is above ' '.
	 */
	public static boolean allSpaces(String s) {
		int slen = s.length();
		for (int i = 0; i < slen; i++) {
			// Any control character counts as a blank, not only ' '. An empty string gives true
			// because the loop never runs, while null fails on length.
			if (s.charAt(i) > ' ')
				return false;
		}
		return true;
	}

	/**
	 * Returns true if s is null or empty.
	 */
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Returns true if s is null or empty once trimmed.
	 */
	public static boolean isEmptyStringWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Returns true if the array is null or holds no element.
	 */
	public static boolean isEmptyStringArray(String[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Compares two strings. Two nulls are equal; with trim the blanks around the texts are
	 * ignored.
	 */
	public static boolean equals(String s1, String s2, boolean caseSensitive, boolean trim) {
		// When either side is null the result is true only if both are null, and trim and case
		// play no part.
		if (s1 == null || s2 == null)
			return s1 == s2;
		if (trim) {
			s1 = s1.trim();
			s2 = s2.trim();
		}
		return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
	}

	/**
	 * Returns true if the array holds the string.
	 */
	public static boolean contains(String s, String[] array) {
		if (array == null)
			return false;
		for (int i = 0; i < array.length; i++) {
			// A null s matches a null element; otherwise equals is called on s, so null elements
			// need no guard.
			if (s == null ? array[i] == null : s.equals(array[i]))
				return true;
		}
		return false;
	}

	/**
	 * Returns the index of the first element equal to s ignoring case, or -1.
	 */
	public static int indexOfStringArrayIngoreCase(String[] array, String s) {
		if (array == null || s == null)
			return -1;
		for (int i = 0; i < array.length; i++) {
			// Null elements are skipped because equalsIgnoreCase returns false for them.
			if (s.equalsIgnoreCase(array[i]))
				return i;
		}
		return -1;
	}

	public static int indexOf4IngnoreCase(String s, String sub) {
		return indexOf4IngnoreCase(s, sub, 0);
	}

	/**
	 * Returns the index of sub in s at or after fromIndex, ignoring case, or -1.
	 */
	public static int indexOf4IngnoreCase(String s, String sub, int fromIndex) {
		if (s == null || sub == null)
			return -1;
		// A negative start is clamped to 0.
		if (fromIndex < 0)
			fromIndex = 0;
		// last is the highest index where sub still fits. If sub is longer than s, last is
		// negative and the loop never runs: s of length 3 and sub of length 5 give last = -2, so
		// the result is -1.
		int last = s.length() - sub.length();
		for (int i = fromIndex; i <= last; i++) {
			if (s.regionMatches(true, i, sub, 0, sub.length()))
				return i;
		}
		return -1;
	}

	/**
	 * Replaces the first occurrence of oldStr found at or after fromIndex.
	 */
	public static String replace(String src, String oldStr, String newStr, int fromIndex) {
		if (src == null || oldStr == null || oldStr.length() == 0)
			return src;
		int idx = src.indexOf(oldStr, fromIndex < 0 ? 0 : fromIndex);
		if (idx == -1)
			return src;
		// A null newStr deletes the match. For example, replace("a.b.c", ".", "-", 2) finds index
		// 3 and gives a.b-c.
		return src.substring(0, idx) + (newStr == null ? "" : newStr) + src.substring(idx + oldStr.length());
	}

	/**
	 * Replaces the first occurrence of oldStr found at or after fromIndex, ignoring case.
	 */
	public static String replaceIngnoreCase(String src, String oldStr, String newStr, int fromIndex) {
		if (src == null || oldStr == null || oldStr.length() == 0)
			return src;
		int idx = indexOf4IngnoreCase(src, oldStr, fromIndex);
		if (idx == -1)
			return src;
		// The matched text's case is not kept: replacing SELECT with select in "Select x" gives
		// "select x".
		return src.substring(0, idx) + (newStr == null ? "" : newStr) + src.substring(idx + oldStr.length());
	}

	/**
	 * Replaces every occurrence of oldStr, ignoring case.
	 */
	public static String replaceAllIngnoreCase(String src, String oldStr, String newStr) {
		// The empty-oldStr guard matters here, because an empty match would be found at from every
		// time and the loop would never end.
		if (src == null || oldStr == null || oldStr.length() == 0)
			return src;
		if (newStr == null)
			newStr = "";
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int idx = indexOf4IngnoreCase(src, oldStr, from);
		while (idx != -1) {
			sb.append(src.substring(from, idx)).append(newStr);
			// Searching resumes in src after the match, so inserted text is never rescanned. For
			// example, replacing a with aa in aA gives aaaa.
			from = idx + oldStr.length();
			idx = indexOf4IngnoreCase(src, oldStr, from);
		}
		sb.append(src.substring(from));
		return sb.toString();
	}

	/**
	 * Trims the text and shrinks every run of blanks inside it to one space.
	 */
	public static String trimBlankSpace(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		boolean blank = false;
		String t = s.trim();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			// Any whitespace run, including tabs and line breaks, becomes one space, written only
			// before the next non-blank character. For example, " a \t\n b " gives "a b".
			if (Character.isWhitespace(c)) {
				blank = true;
			} else {
				if (blank)
					sb.append(' ');
				blank = false;
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true if s has at least two characters and starts and ends with c.
	 */
	public static boolean isStartAndEndWithSpecialChar(String s, char c) {
		return s != null && s.length() >= 2 && s.charAt(0) == c && s.charAt(s.length() - 1) == c;
	}

	/**
	 * Removes c from both ends when s starts and ends with it.
	 */
	public static String removeChar4BeginAndEnd(String s, char c) {
		if (isStartAndEndWithSpecialChar(s, c))
			return s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * Removes the outer parentheses of the text when the first '(' is closed by the last ')'.
	 */
	public static String removeBeginAndEndParentheses(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		while (t.length() >= 2 && t.charAt(0) == '(' && t.charAt(t.length() - 1) == ')') {
			int depth = 0;
			boolean inQuote = false;
			int close = -1;
			for (int i = 0; i < t.length(); i++) {
				char c = t.charAt(i);
				// The quote toggles before the parenthesis tests, so a parenthesis inside a
				// literal such as '(' is not counted.
				if (c == SQL_QUOTE_CHAR)
					inQuote = !inQuote;
				if (inQuote)
					continue;
				if (c == '(')
					depth++;
				else if (c == ')') {
					depth--;
					if (depth == 0) {
						close = i;
						break;
					}
				}
			}
			// Each pass strips one pair, and only when the '(' at index 0 is closed by the final
			// ')'. So (a)+(b) stays, because its first pair closes at index 2, while ((a)) loses
			// both pairs over two passes. Unbalanced text leaves close at -1 and also stops the
			// loop.
			if (close != t.length() - 1)
				break;
			t = t.substring(1, t.length() - 1).trim();
		}
		return t;
	}

	/**
	 * Gives the name of a reference: the marker '@' or ':' and the double quotes around the name
	 * are removed.
	 */
	public static String getAliasName(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		// Only one leading marker is removed, then the double quotes, so @"my name" gives my name.
		if (t.length() > 0 && (t.charAt(0) == REFERENCE_CHAR || t.charAt(0) == DIRECT_REFERENCE_CHAR))
			t = t.substring(1);
		return removeChar4BeginAndEnd(t, NAME_QUOTE_CHAR);
	}

	/**
	 * Gives the text as an SQL string literal, the single quotes inside doubled.
	 */
	public static String getSQLString(String s) {
		// Null becomes the bare keyword null, not a quoted literal.
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		sb.append(SQL_QUOTE_CHAR);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each single quote is doubled, so it's becomes 'it''s'.
			if (c == SQL_QUOTE_CHAR)
				sb.append(SQL_QUOTE_CHAR);
			sb.append(c);
		}
		sb.append(SQL_QUOTE_CHAR);
		return sb.toString();
	}

	/**
	 * Gives the text of a string constant for a pushed down condition: a text that is quoted
	 * already stays, any other is quoted as an SQL string.
	 */
	public static String getSQLString4pushdownParser(String s) {
		// A text of two or more characters wrapped in single quotes is returned unchanged, with
		// nothing inside it doubled.
		if (isStartAndEndWithSpecialChar(s, SQL_QUOTE_CHAR))
			return s;
		return getSQLString(s);
	}

	/**
	 * Finds the next reference (@name, @"name", :name or :"name") at or after fromIndex, outside
	 * single-quoted literals. The name goes into the buffer and the index just past the marker is
	 * returned; -1 (and an empty buffer) when there is none.
	 */
	public static int getReferenceIndex(String s, int fromIndex, StringBuffer name) {
		if (s == null)
			return -1;
		int sz = s.length();
		boolean inLiteral = false;
		// inLiteral starts false at fromIndex, so the scan assumes fromIndex lies outside any
		// literal.
		for (int i = fromIndex < 0 ? 0 : fromIndex; i < sz; i++) {
			char c = s.charAt(i);
			if (c == SQL_QUOTE_CHAR) {
				inLiteral = !inLiteral;
				continue;
			}
			// A marker that is the last character is skipped, as is any marker inside a literal.
			if (inLiteral || (c != REFERENCE_CHAR && c != DIRECT_REFERENCE_CHAR) || i + 1 >= sz)
				continue;
			int start = i + 1;
			char n = s.charAt(start);
			if (n == NAME_QUOTE_CHAR) {
				int end = s.indexOf(NAME_QUOTE_CHAR, start + 1);
				// The closing quote must leave at least one character between the quotes. @"" and
				// an unclosed quote are passed over and scanning goes on. The returned index is
				// that of the opening double quote.
				if (end > start + 1) {
					name.append(s.substring(start + 1, end));
					return start;
				}
				continue;
			}
			// A bare name must start with a letter or '_', so a time such as 12:30 is not read as
			// a reference.
			if (!Character.isLetter(n) && n != '_')
				continue;
			int j = start;
			while (j < sz && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
				j++;
			// For example, "x = @id1 and" scanned from 0 appends id1 and returns 5, the index of
			// i.
			name.append(s.substring(start, j));
			return start;
		}
		return -1;
	}
}
