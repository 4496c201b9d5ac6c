package jet.util;

import java.util.Vector;

/**
 * This is used for iterating the latest positions of named parameters
 * appearing in SQL statements. Here a named parameter starts with the character
 * ':' or '@' and runs up to a space or ')'.
 * Our implementation could handle identifiers or name strings with spaces and
 * special characters which are surrounded by double quotes.
 * <p>
 * The algorithm is very simple. It is a best efforts since it's impossible for
 * it to handle all the cases. It satisfies most of the cases.
 * </p>
 * 
 *  
 */
public class SQLTraveler {
	private static final int STATE_START = 0;
	private static final int STATE_LEADER = 1;
	private static final int STATE_BARE_NAME = 2;
	private static final int STATE_DOUBLE_QUOTED_NAME = 3;
	private static final int STATE_DOUBLE_QUOTE = 4;
	private static final int STATE_SINGLE_QUOTE = 5;
	private static final int STATE_BACKTICK = 6;

	public static final char LEADER_0 = '@';
	public static final char LEADER_1 = ':';
	public static final char DOUBLE_QUOTA = '\"';
	public static final char SINGLE_QUOTA = '\'';
	public static final char APOSTROPHE_QUOTA = '`';
	public static final char SPACE = ' ';

	/**
	 * Iterates positions of leaders appearing in a SQL statement.
	 * 
	 * @param sql the SQL statement string
	 * @return a vector containing all the latest positions of leaders
	 */
	public static Vector find(String sql) {
		if (sql == null || sql.trim().length() == 0)
			return null;

		Vector result = new Vector();
		int index = -1;
		int state = STATE_START;
		Position latest = new Position();
		StringBuffer parameterName = new StringBuffer();
		StringBuffer sb = parameterName;
		int length = sql.length();
		for (int i = 0; i < length; i++) {
			index = i;
			char c = sql.charAt(i);
			switch (state) {
			case STATE_START:
				switch (c) {
				case LEADER_0:
				case LEADER_1:
					// The Position is added as soon as the leader is seen, so a leader with no
					// name after it still appears with start and end at -1.
					state = STATE_LEADER;
					sb.setLength(0);
					latest = new Position();
					latest.leader = c;
					result.addElement(latest);
					break;
				case DOUBLE_QUOTA:
					state = STATE_DOUBLE_QUOTE;
					break;
				case APOSTROPHE_QUOTA:
					state = STATE_BACKTICK;
					break;
				case SINGLE_QUOTA:
					state = STATE_SINGLE_QUOTE;
					break;
				}
				break;
			case STATE_LEADER:
				switch (c) {
				case DOUBLE_QUOTA:
					state = STATE_DOUBLE_QUOTED_NAME;
					latest.start = i + 1;
					break;
				// Spaces between the leader and the name are skipped, so ": id" still yields the
				// name "id".
				case SPACE:
					break;
				default:
					// A bare name ends only at a space or ')'. Commas, tabs and newlines become
					// part of it, so ":a,:b" gives the single name "a,:b".
					state = STATE_BARE_NAME;
					latest.start = index;
					sb.append(c);
				}
				break;
			case STATE_BARE_NAME:
				switch (c) {
				case SPACE:
				case ')':
					state = STATE_START;
					// end is exclusive: in "a=:id )" the start is 3, the end is 5 and the name is
					// "id".
					latest.end = index;
					latest.name = sb.toString();
					latest = null;
					break;
				default:
					sb.append(c);
				}
				break;
			case STATE_DOUBLE_QUOTED_NAME:
				switch (c) {
				case DOUBLE_QUOTA:
					state = STATE_START;
					// For a quoted name, start is just after the opening quote and end is at the
					// closing quote, so the quotes are not part of the name.
					latest.end = index;
					latest.name = sb.toString();
					latest = null;
					break;
				default:
					sb.append(c);
				}
				break;
			case STATE_DOUBLE_QUOTE:
				switch (c) {
				case DOUBLE_QUOTA:
					if (i != length - 1) {
						// a doubled quote is an escaped quote, skip both
						if (sql.charAt(i + 1) == c) {
							i++;
							break;
						}
					}
					state = STATE_START;
					break;
				}
				break;
			case STATE_SINGLE_QUOTE:
				switch (c) {
				case SINGLE_QUOTA:
					if (i != length - 1) {
						// a doubled quote is an escaped quote, skip both
						if (sql.charAt(i + 1) == c) {
							i++;
							break;
						}
					}
					state = STATE_START;
					break;
				}
				break;
			case STATE_BACKTICK:
				switch (c) {
				// Backtick-quoted text has no doubled-quote escape; the next backtick always ends
				// it.
				case APOSTROPHE_QUOTA:
					state = STATE_START;
					break;
				}
				break;
			}
		}

		if (state != STATE_START && latest != null) {
			// A name still open at the end of the input is closed at the string's length.
			latest.end = sql.length();
			latest.name = sb.toString();
		}
		return result;
	}

	public static class Position {
		/**
		 * Both positions stay at -1 until the scanner reaches a name.
		 */
		public int start = -1;
		public int end = -1;
		public char leader;
		public String name;

		public String toString() {
			return "[" + leader + ", " + name + ", " + start + " - " + end
					+ "] ";
		}
	}
}
