package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * Hand-written scanner for the formula language. Call set with the source text, then call getToken
 * repeatedly. Each call returns a token code and also stores it in ttype, and it fills sval, nval
 * or ival as the token requires. Any single character that forms no longer token comes back as its
 * own char code. End of input is -1.
 */
public class lex {

	/**
	 * Maps lowercase words to the token codes defined in formula; shared by every instance and
	 * filled once by the static block below.
	 */
	private static final Hashtable KEYWORDS = new Hashtable(40);

	/**
	 * Code of the last token returned: a formula constant, a raw character code, or -1 at end of
	 * input.
	 */
	public int ttype;

	/**
	 * Text of the last name, keyword or string literal, with original case and escapes resolved;
	 * null for other tokens.
	 */
	public String sval;

	/**
	 * Value of the last numeric literal; it also serves as the digit accumulator while a number is
	 * being scanned.
	 */
	public double nval;

	/**
	 * Set only for CONSTINT tokens, by truncating nval.
	 */
	public long ival;

	private char[] chars;

	private int length;

	/**
	 * Index of the next unread element of chars; pos == length marks end of input throughout.
	 */
	private int pos = 0;

	/**
	 * The one character already read but not yet consumed, or -1 at end; getToken starts from it
	 * instead of from chars[pos].
	 */
	private int lookahead = ' ';

	/**
	 * Line and column are updated as characters are read, so they describe the scan position,
	 * which may lie past the token just returned.
	 */
	private int line = 1, column = 1;

	private StringBuffer strBuf = new StringBuffer();

	public void set(String str) {
		length = str.length();
		chars = new char[length];
		str.getChars(0, length, chars, 0);
		pos = 0;
		// Starting with a carriage return sends the first getToken call through the newline
		// branch, which reads chars[0] without counting an extra line.
		lookahead = '\r';
		line = 1;
		column = 1;
	}

	/**
	 * Keyword codes that isKeyword must ignore, so their words scan as ordinary names.
	 */
	private Vector unpublished = new Vector();

	static {
		KEYWORDS.put("integer", new Integer(formula.KEYINTEGER));
		KEYWORDS.put("number", new Integer(formula.KEYNUMBER));
		KEYWORDS.put("currency", new Integer(formula.KEYCURRENCY));
		KEYWORDS.put("string", new Integer(formula.KEYSTRING));
		KEYWORDS.put("boolean", new Integer(formula.KEYBOOLEAN));
		KEYWORDS.put("date", new Integer(formula.KEYDATE));
		KEYWORDS.put("time", new Integer(formula.KEYTIME));
		KEYWORDS.put("datetime", new Integer(formula.KEYTIMESTAMP));
		KEYWORDS.put("binary", new Integer(formula.KEYBINARY));
		KEYWORDS.put("longstring", new Integer(formula.KEYTEXT));
		KEYWORDS.put("image", new Integer(formula.KEYIMAGE));
		KEYWORDS.put("enumeration", new Integer(formula.KEYENUMERATION));
		KEYWORDS.put("if", new Integer(formula.KEYIF));
		KEYWORDS.put("then", new Integer(formula.KEYTHEN));
		KEYWORDS.put("else", new Integer(formula.KEYELSE));
		KEYWORDS.put("return", new Integer(formula.KEYRETURN));
		KEYWORDS.put("global", new Integer(formula.KEYGLOBAL));
		KEYWORDS.put("range", new Integer(formula.KEYRANGE));
		KEYWORDS.put("to", new Integer(formula.KEYTO));
		KEYWORDS.put("in", new Integer(formula.KEYIN));
		KEYWORDS.put("like", new Integer(formula.KEYLIKE));
		KEYWORDS.put("break", new Integer(formula.KEYBREAK));
		KEYWORDS.put("import", new Integer(formula.KEYIMPORT));
		KEYWORDS.put("from", new Integer(formula.KEYFROM));
		KEYWORDS.put("true", new Integer(formula.CONSTTRUE));
		KEYWORDS.put("false", new Integer(formula.CONSTFALSE));
		KEYWORDS.put("case", new Integer(formula.KEYCASE));
		KEYWORDS.put("default", new Integer(formula.KEYDEFAULT));
		KEYWORDS.put("select", new Integer(formula.KEYSELECT));
		KEYWORDS.put("for", new Integer(formula.KEYFOR));
		KEYWORDS.put("while", new Integer(formula.KEYWHILE));
		KEYWORDS.put("do", new Integer(formula.KEYDO));
		KEYWORDS.put("continue", new Integer(formula.KEYCONTINUE));
		KEYWORDS.put("to_", new Integer(formula.KEYTO_));
		KEYWORDS.put("_to", new Integer(formula.KEY_TO));
		KEYWORDS.put("_to_", new Integer(formula.KEY_TO_));
		KEYWORDS.put("upfrom", new Integer(formula.KEYUPFROM));
		KEYWORDS.put("upfrom_", new Integer(formula.KEYUPFROM_));
		KEYWORDS.put("upto", new Integer(formula.KEYUPTO));
		KEYWORDS.put("upto_", new Integer(formula.KEYUPTO_));
		KEYWORDS.put("report", new Integer(formula.KEYREPORT));
		KEYWORDS.put("datacontainer", new Integer(formula.KEYDATACONTAINER));
		KEYWORDS.put("all", new Integer(formula.KEYALL));
		KEYWORDS.put("children", new Integer(formula.KEYCHILDREN));
		KEYWORDS.put("current", new Integer(formula.KEYCURRENT));
		KEYWORDS.put("crosstab_column", new Integer(formula.KEYCOLUMN));
		KEYWORDS.put("crosstab_row", new Integer(formula.KEYROW));
		KEYWORDS.put("chart_category", new Integer(formula.KEYCATEGORY));
		KEYWORDS.put("chart_series", new Integer(formula.KEYSERIES));
	}

	/**
	 * Accepts a code from formula's keyword constants; later scans of that word yield TKNAME. The
	 * Vector allows duplicates, but contains still matches.
	 */
	public void addUnPublishedKeyWord(Integer key) {
		unpublished.add(key);
	}

	/**
	 * Keywords match case-insensitively. On a match, ttype is set to the keyword code; on a miss
	 * or an unpublished word, ttype is left unchanged.
	 */
	public boolean isKeyword(String w) {
		String word = w.toLowerCase();
		Integer value = (Integer) KEYWORDS.get(word);
		if (value != null) {
			if (unpublished.contains(value))
				return false;
			ttype = value.intValue();
			return true;
		}
		return false;
	}

	/**
	 * Stores ttype as the pending character, so the next getToken scans that code as if it were
	 * the next input character.
	 */
	public void pushBack() {
		lookahead = ttype;
	}

	public int getToken() throws FormulaLexemErrorException {

		int token = lookahead;

		// nval is cleared here because the number branches accumulate digits into it.
		sval = null;
		nval = 0;
		// A negative lookahead means end of input was already reached, so -1 is returned without
		// touching chars.
		if (token < 0) {
			ttype = -1;
			return -1;
		}

	Scan:
		while (true) {
			// Only '\n' increments line, so a CRLF pair counts once and a lone '\r' does not
			// count.
			if (token == '\n' || token == '\r') {
				if (token == '\n')
					line++;
				if (pos == length)
					token = -1;
				else
					token = chars[pos++];
				column = 1;
				continue Scan;
			}

			while (token == ' ' || token == '\t') {
				if (pos == length)
					token = -1;
				else {
					token = chars[pos++];
					column++;
				}
			}

			// A slash is either division or the start of a comment that runs to the line end.
			// After the comment, the newline (or -1) falls through to the whitespace check further
			// down, which restarts the scan.
			if (token == '/') {
				if (pos == length)
					token = -1;
				else
					token = chars[pos++];

				// The character after a single '/' becomes the lookahead, so "a/b" yields '/' and
				// then scans 'b'.
				if (token != '/') {
					ttype = '/';
					lookahead = token;
					return ttype;
				}
				// line comment: skip up to the end of the line
				while (token != '\n' && token != '\r'
						&& token != -1) {
					if (pos == length)
						token = -1;
					else
						token = chars[pos++];
				}
			}

			// Names start with '_' or a letter and continue with letters, digits or '_'. The -1
			// end marker, cast to char, is neither a letter nor a digit, so the loop stops at end
			// of input.
			if (token == '_' || Character.isLetter((char) token)) {
				strBuf.setLength(0);
				while (token == '_' || Character.isLetterOrDigit((char) token)) {
					strBuf.append((char) token);
					if (pos == length)
						token = -1;
					else {
						token = chars[pos++];
						column++;
					}
				}
				lookahead = token;
				sval = strBuf.toString();
				if (!isKeyword(sval))
					ttype = formula.TKNAME;
				return ttype;
			}

			// Single or double quotes open a string, and only the same quote closes it. A newline
			// or the end of input ends the literal as unterminated.
			if (token == '"' || token == '\'') {
				strBuf.setLength(0);
				int quoteChar = token;
				if (pos == length)
					token = -1;
				else {
					token = chars[pos++];
					column++;
				}
				while (token != quoteChar && token != -1 && token != '\n' && token != '\r') {

					if (token == '\\') {
						// Peeks at the character after the backslash without consuming it. The
						// four recognised escapes consume it; for example "a\\tb" yields a, a tab,
						// b.
						switch (pos == length ? -1 : (int) chars[pos]) {
							case '\\' :
								strBuf.append('\\');
								pos++;
								column++;
								token = pos == length ? -1 : (int) chars[pos++];
								continue;
							case 'n' :
								strBuf.append('\n');
								pos++;
								column++;
								token = pos == length ? -1 : (int) chars[pos++];
								continue;
							case 'r' :
								strBuf.append('\r');
								pos++;
								column++;
								token = pos == length ? -1 : (int) chars[pos++];
								continue;
							case 't' :
								strBuf.append('\t');
								pos++;
								column++;
								token = pos == length ? -1 : (int) chars[pos++];
								continue;
							// Any other escape keeps the backslash, and the following character is
							// treated as ordinary input, including a matching quote that then
							// closes the string.
							default :
								strBuf.append('\\');
								if (pos == length)
									token = -1;
								else {
									token = chars[pos++];
									column++;
								}
								continue;
						}
					}
					strBuf.append((char) token);
					if (pos == length)
						token = -1;
					else {
						token = chars[pos++];
						column++;
					}
				}
				// Reads one character past the closing quote as the new lookahead.
				if (pos == length)
					lookahead = -1;
				else {
					lookahead = chars[pos++];
					column++;
				}
				sval = strBuf.toString();
				ttype = formula.CONSTSTRING;
				// Thrown when the loop stopped at a newline or the end of input instead of the
				// closing quote; sval and ttype are already set.
				if (quoteChar != token)
					throw new FormulaLexemErrorException(JResource.getMessage("FML_0"));
				return ttype;
			}

			// Digits accumulate into nval with the point ignored, and floatLength counts the
			// digits after the point. For example, "12.5" gives nval 125 and floatLength 1, which
			// divides to 12.5.
			if (token >= '0' && token <= '9') {
				int floatLength = 0;
				boolean isFloat = false;
				int fractionLength = 0;
				double mantisse = 0;
				boolean isExponent = false;
				boolean minusExpo = false;

				while (true) {
					if (token == '.') {
						if (isFloat)
							break;
						isFloat = true;
						if (pos == length)
							token = -1;
						else
							token = chars[pos++];
						column += pos == length ? 0 : 1;
						int savedPos = pos;
						if (token < '0' || token > '9') {
							column -= (pos - savedPos);
							pos = savedPos;
							break;
						}
					}
					if (token >= '0' && token <= '9') {
						nval = nval * 10 + (token - '0');
						if (isFloat) {
							floatLength++;
						}
					} else if (token == 'E' || token == 'e') {
						if (isExponent)
							break;
						isExponent = true;
						// The part before 'e' becomes the mantissa and nval restarts for the
						// exponent. For "1.5e3" that gives mantisse 1.5, exponent 3 and a result
						// of 1500.
						mantisse = nval / Math.pow(10, floatLength);
						floatLength = 0;
						// mantissa must be normalized to [1, 10)
						if (mantisse < 1 || mantisse >= 10)
							break;
						nval = 0;
					}

					else if (token == '-') {
						if (!isExponent || minusExpo)
							break;
						minusExpo = true;
					}

					else
						break;

					if (pos == length)
						token = -1;
					else {
						token = chars[pos++];
					}
					column += pos == length ? 0 : 1;
				}

				lookahead = token;
				if (isExponent) {
					double tmp = nval;
					if (minusExpo)
						tmp = 0 - tmp;
					nval = mantisse * Math.pow(10, tmp);
				} else
					nval /= Math.pow(10, floatLength);

				// The token type depends only on whether a point was seen: "2e3" yields CONSTINT
				// with ival 2000.
				if (isFloat)
					ttype = formula.CONSTFLOAT;
				else {
					ttype = formula.CONSTINT;
					ival = (long) nval;
				}
				return ttype;
			}

			// A leading point followed by digits is a fraction, so ".5" gives CONSTFLOAT 0.5;
			// otherwise '.' is returned as its own token.
			if (token == '.') {
				if (pos == length)
					token = -1;
				else
					token = chars[pos++];
				column += pos == length ? 0 : 1;
				if (token >= '0' && token <= '9') {
					int floatLength = 0;
					while (token >= '0' && token <= '9') {
						nval = nval * 10 + (token - '0');
						floatLength++;
						if (pos == length)
							token = -1;
						else
							token = chars[pos++];
						column += pos == length ? 0 : 1;
					}
					lookahead = token;
					nval /= Math.pow(10, floatLength);
					ttype = formula.CONSTFLOAT;
					return ttype;
				}
				lookahead = token;
				ttype = '.';
				return ttype;
			}

			// Reached when whitespace skipping or a comment stopped at a newline. Restarting lets
			// the newline branch count the line.
			if (token == ' ' || token == '\t' || token == '\n' || token == '\r')
				continue Scan;

			switch (token) {

				case '!' :
				case '<' :
				case '=' :
				case '>' : {
					ttype = token;
					int next;
					if (pos == length)
						next = -1;
					else
						next = chars[pos++];
					column += pos == length ? 0 : 1;
					// After a two-character operator, lookahead is set to a blank, so the next
					// call reads a fresh character. For example "<=" gives TKLE and "!=" gives
					// TKUNEQ.
					if (next == '=') {
						lookahead = ' ';
						switch (ttype) {
							case '!' :
								return ttype = formula.TKUNEQ;
							case '<' :
								return ttype = formula.TKLE;
							case '=' :
								return ttype = formula.TKEQ;
							case '>' :
								return ttype = formula.TKGE;
							default :
								return -1;
						}
					}
					// Only '<' pairs with '>', giving TKUNEQ for "<>". With any other operator,
					// '>' becomes the lookahead.
					if (next == '>') {
						lookahead = ' ';
						if (ttype == '<') {
							return ttype = formula.TKUNEQ;
						}
						lookahead = next;
						return ttype;
					}
					lookahead = next;
					return ttype;
				}

				// "&&" yields TKAND and "||" yields TKOR; a single '&' or '|' is returned as its
				// character code.
				case '&' : {
					ttype = token;
					int next;
					if (pos == length)
						next = -1;
					else
						next = chars[pos++];
					column += pos == length ? 0 : 1;
					if (next == '&') {
						lookahead = ' ';
						return ttype = formula.TKAND;
					}
					lookahead = next;
					return ttype;
				}

				case '|' : {
					ttype = token;
					int next;
					if (pos == length)
						next = -1;
					else
						next = chars[pos++];
					column += pos == length ? 0 : 1;
					if (next == '|') {
						lookahead = ' ';
						return ttype = formula.TKOR;
					}
					lookahead = next;
					return ttype;
				}

				// Every other character is its own token, and this also returns -1 when end of
				// input is reached after whitespace.
				default :
					ttype = token;
					lookahead = ' ';
					return ttype;
			}
		}
	}

	public int Ln() {
		return line;
	}

	public int Col() {
		return column;
	}

	/**
	 * Index of the next unread character; a character held in lookahead has already been counted
	 * here.
	 */
	public int getCurrentPosition() {
		return pos;
	}

	/**
	 * The value labelled lookahead is the read position pos, and the text ends with the character
	 * at that position.
	 */
	@Override
	public String toString() {
		return "ttype=" + ttype + "; sval=" + sval + "; nval=" + nval
				+ "; lookahead=" + pos + "; row=" + line + "\n\n"
				+ chars[pos];
	}

}
