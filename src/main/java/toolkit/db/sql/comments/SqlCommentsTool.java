/*
 * Strips SQL comments by lexing the statement with SqlCommentsParser and rebuilding it from the
 * chain of regular tokens linked through next. A lexical failure returns the input untouched.
 */
package toolkit.db.sql.comments;

import java.io.StringReader;

/**
 * Removes the comments from an SQL statement.
 */
public class SqlCommentsTool {

	/**
	 * Returns the statement without its comments ("-- ..." to the end of the line and block
	 * comments). Text inside string literals and quoted identifiers is kept as it is. A comment
	 * between two pieces of text becomes one blank, so the pieces stay apart. A statement that
	 * cannot be split (an open string or comment) is returned unchanged.
	 */
	public static String removeComments(String sql) {
		if (sql == null || sql.length() == 0)
			return sql;

		SqlCommentsParser parser = new SqlCommentsParser(new StringReader(sql));
		// Taken before parsing, since parser.token moves on as tokens are read; its next is the
		// first real token of the chain.
		Token head = parser.token;
		try {
			parser.getComments();
		}
		catch (ParseException e) {
			// nothing but comments: the chain read so far holds no text
		}
		catch (TokenMgrError e) {
			return sql;
		}

		StringBuffer sb = new StringBuffer(sql.length());
		for (Token t = head.next; t != null && t.kind != SqlCommentsParserConstants.EOF; t = t.next) {
			if (t.specialToken != null && t.kind != SqlCommentsParserConstants.WHITE_SPACE
				&& sb.length() > 0 && !Character.isWhitespace(sb.charAt(sb.length() - 1)))
				sb.append(' ');
			sb.append(t.image);
		}
		return sb.toString();
	}
}
