/*
 * Parses by recursive descent, with one method per precedence level from comparisons down to
 * single operands. Each operator is written after its operands, so the bytes come out in postfix
 * order. The text, the read position and the output stream are fields that every compile call
 * resets, while errors and the error text build up over all calls on one instance. A compile
 * either returns all of the tokens or, on the first IllegalArgumentException from any level, none
 * of them.
 */
package jet.export.excel.imp.xls;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Compiles the text of a formula into the BIFF8 token stream (rgce) of a FORMULA record:
 * numbers, strings, booleans, cell and area references (also on other sheets, as SheetN! after
 * GlobalWorksheet.readyFormula, N-1 being the ExternSheet index), the operators and the
 * worksheet functions the export writes. Problems are counted in errors and described in the
 * error text; compile returns null then.
 */
class Script {
	/**
	 * Never reset, so it counts the failed formulas of every compile on this instance.
	 */
	int errors = 0;

	private StringBuffer errorText = new StringBuffer();
	private StringBuffer warnings = new StringBuffer();

	private String text;
	private int pos;
	private ByteArrayOutputStream out;

	/** function name to {index, fixed argument count or -1 for a variable count} */
	private static final Hashtable FUNCTIONS = new Hashtable();

	static {
		function("COUNT", 0, -1);
		function("IF", 1, -1);
		function("SUM", 4, -1);
		function("AVERAGE", 5, -1);
		function("MIN", 6, -1);
		function("MAX", 7, -1);
		function("STDEV", 12, -1);
		function("SQRT", 20, 1);
		function("ABS", 24, 1);
		function("ROUND", 27, 2);
		function("AND", 36, -1);
		function("OR", 37, -1);
		function("NOT", 38, 1);
		function("VAR", 46, -1);
		function("COUNTA", 169, -1);
		function("PRODUCT", 183, -1);
		function("STDEVP", 193, -1);
		function("VARP", 194, -1);
		function("MEDIAN", 227, -1);
		function("DEVSQ", 318, -1);
	}

	/**
	 * The index is the function number written after a function token; a count of -1 means the
	 * argument count is written as well.
	 */
	private static void function(String name, int index, int args) {
		FUNCTIONS.put(name, new int[] { index, args });
	}

	StringBuffer getErrors() {
		return errorText;
	}

	StringBuffer getWarnnings() {
		return warnings;
	}

	/**
	 * Returns the tokens of the formula text (a leading = is allowed), or null with an error.
	 */
	byte[] compile(String formulaText, Formula formula) {
		return compile(formulaText, false);
	}

	/**
	 * Compiles a reference as a chart links it: the references are of the reference class.
	 */
	byte[] compileReference(String referenceText) {
		return compile(referenceText, true);
	}

	private byte[] compile(String formulaText, boolean references) {
		text = formulaText.trim();
		// Trimming first lets " =A1" compile; the = is skipped only as the first character.
		pos = text.startsWith("=") ? 1 : 0;
		out = new ByteArrayOutputStream();
		try {
			expression(references);
			skipSpaces();
			// Text the grammar cannot continue with, such as the B in "A1 B1", is an error and is
			// not ignored.
			if (pos < text.length())
				throw new IllegalArgumentException("unexpected '" + text.charAt(pos) + "' at " + pos);
			return out.toByteArray();
		} catch (IllegalArgumentException e) {
			errors++;
			errorText.append("Formula ").append(formulaText).append(": ").append(e.getMessage());
			return null;
		}
	}

	private void skipSpaces() {
		while (pos < text.length() && text.charAt(pos) == ' ')
			pos++;
	}

	private boolean accept(String op) {
		skipSpaces();
		// This is a prefix match, so callers test "<>" and "<=" before "<"; otherwise "A1<=B1"
		// would stop at "<" and fail on "=".
		if (text.startsWith(op, pos)) {
			pos += op.length();
			return true;
		}
		return false;
	}

	/**
	 * Comparisons bind loosest and group left to right: "A1=1" gives the reference, the integer 1,
	 * then 0x0B.
	 */
	private void expression(boolean inArgs) {
		concat(inArgs);
		while (true) {
			if (accept("<>")) {
				concat(inArgs);
				out.write(0x0E);
			} else if (accept("<=")) {
				concat(inArgs);
				out.write(0x0A);
			} else if (accept(">=")) {
				concat(inArgs);
				out.write(0x0C);
			} else if (accept("<")) {
				concat(inArgs);
				out.write(0x09);
			} else if (accept(">")) {
				concat(inArgs);
				out.write(0x0D);
			} else if (accept("=")) {
				concat(inArgs);
				out.write(0x0B);
			} else
				return;
		}
	}

	private void concat(boolean inArgs) {
		additive(inArgs);
		while (accept("&")) {
			additive(inArgs);
			out.write(0x08);
		}
	}

	private void additive(boolean inArgs) {
		// Groups left to right: "1-2-3" gives 1, 2, 0x04, 3, 0x04, that is (1-2)-3.
		term(inArgs);
		while (true) {
			if (accept("+")) {
				term(inArgs);
				out.write(0x03);
			} else if (accept("-")) {
				term(inArgs);
				out.write(0x04);
			} else
				return;
		}
	}

	private void term(boolean inArgs) {
		power(inArgs);
		while (true) {
			if (accept("*")) {
				power(inArgs);
				out.write(0x05);
			} else if (accept("/")) {
				power(inArgs);
				out.write(0x06);
			} else
				return;
		}
	}

	private void power(boolean inArgs) {
		// Also left to right, so "2^3^2" is (2^3)^2 = 64.
		unary(inArgs);
		while (accept("^")) {
			unary(inArgs);
			out.write(0x07);
		}
	}

	private void unary(boolean inArgs) {
		// A sign binds tighter than ^ here, so "-2^2" gives 2, 0x13, 2, 0x07, that is (-2)^2 = 4;
		// a trailing % adds 0x14 after its operand.
		if (accept("-")) {
			unary(inArgs);
			out.write(0x13);
		} else if (accept("+")) {
			unary(inArgs);
			out.write(0x12);
		} else {
			primary(inArgs);
			if (accept("%"))
				out.write(0x14);
		}
	}

	private void primary(boolean inArgs) {
		skipSpaces();
		if (pos >= text.length())
			throw new IllegalArgumentException("missing operand");
		char c = text.charAt(pos);
		if (c == '(') {
			pos++;
			expression(inArgs);
			if (!accept(")"))
				throw new IllegalArgumentException("missing )");
			// 0x15 only records the parentheses for display; the grouping is already in the token
			// order.
			out.write(0x15);
		} else if (c == '"') {
			string();
		} else if (Character.isDigit(c) || c == '.') {
			number();
		} else if (Character.isLetter(c) || c == '$' || c == '\'') {
			name(inArgs);
		} else {
			throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
		}
	}

	private void string() {
		StringBuffer sb = new StringBuffer();
		pos++;
		while (true) {
			if (pos >= text.length())
				throw new IllegalArgumentException("unterminated string");
			char c = text.charAt(pos++);
			if (c == '"') {
				// A doubled quote stands for one quote: "a""b" gives a"b.
				if (pos < text.length() && text.charAt(pos) == '"') {
					sb.append('"');
					pos++;
				} else
					break;
			} else
				sb.append(c);
		}
		// The character count is written as a single byte, which sets this limit.
		if (sb.length() > 255)
			throw new IllegalArgumentException("string longer than 255 characters");
		out.write(0x17);
		out.write(sb.length());
		out.write(0x01);
		for (int i = 0; i < sb.length(); i++)
			writeShort(sb.charAt(i));
	}

	private void number() {
		int start = pos;
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
			pos++;
		if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
				pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
		}
		double value;
		try {
			// Text such as "1.2.3" gets this far and fails here.
			value = Double.parseDouble(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad number " + text.substring(start, pos));
		}
		// Whole numbers from 0 to 65535 take the short form 0x1E with two bytes, so "42" gives 1E
		// 2A 00; "1.5" or "70000" take 0x1F with the eight little-endian bytes of the double. A
		// minus sign is never part of the number, because unary handles it.
		if (value == Math.rint(value) && value >= 0 && value <= 65535) {
			out.write(0x1E);
			writeShort((int) value);
		} else {
			out.write(0x1F);
			long bits = Double.doubleToLongBits(value);
			for (int i = 0; i < 8; i++)
				out.write((int) (bits >>> (8 * i)) & 0xff);
		}
	}

	/**
	 * A function call, TRUE/FALSE, or a reference, with an optional SheetN! prefix.
	 */
	private void name(boolean inArgs) {
		int start = pos;
		String sheet = null;
		if (text.charAt(pos) == '\'') {
			int end = text.indexOf('\'', pos + 1);
			if (end < 0 || end + 1 >= text.length() || text.charAt(end + 1) != '!')
				throw new IllegalArgumentException("bad sheet name at " + pos);
			sheet = text.substring(pos + 1, end);
			// Skips the closing quote and the !, so 'Sheet2'!A1 continues at A1.
			pos = end + 2;
		}
		int wordStart = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'
				|| text.charAt(pos) == '_' || text.charAt(pos) == '.'))
			pos++;
		String word = text.substring(wordStart, pos);
		if (sheet == null && pos < text.length() && text.charAt(pos) == '!') {
			sheet = word;
			pos++;
			wordStart = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
				pos++;
			word = text.substring(wordStart, pos);
		}
		skipSpaces();
		// A word followed by ( is a function name, matched in upper case, so sum( also works.
		if (sheet == null && pos < text.length() && text.charAt(pos) == '(') {
			call(word.toUpperCase());
			return;
		}
		if (sheet == null && (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE"))) {
			out.write(0x1D);
			out.write(word.equalsIgnoreCase("TRUE") ? 1 : 0);
			return;
		}
		int[] first = cell(word, start);
		int[] last = null;
		if (accept(":")) {
			skipSpaces();
			int s = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
				pos++;
			last = cell(text.substring(s, pos), s);
		}
		int ixti = -1;
		if (sheet != null) {
			if (!sheet.startsWith("Sheet"))
				throw new IllegalArgumentException("unknown sheet " + sheet);
			try {
				// Sheet3 gives 2; a bare "Sheet" or "SheetX" fails to parse and is reported as an
				// unknown sheet.
				ixti = Integer.parseInt(sheet.substring(5)) - 1;
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("unknown sheet " + sheet);
			}
		}
		// references in function arguments are of the reference class, else of the value class
		int cls = inArgs ? 0x20 : 0x40;
		if (last == null) {
			// A1 at the top level becomes 0x44, then row 0 and column field 0xC000; with a sheet,
			// the token is 0x1A with the class bits, followed first by the sheet index.
			out.write((ixti < 0 ? 0x04 : 0x1A) | cls);
			if (ixti >= 0)
				writeShort(ixti);
			writeShort(first[0]);
			writeShort(first[1]);
		} else {
			out.write((ixti < 0 ? 0x05 : 0x1B) | cls);
			if (ixti >= 0)
				writeShort(ixti);
			writeShort(first[0]);
			writeShort(last[0]);
			writeShort(first[1]);
			writeShort(last[1]);
		}
	}

	/**
	 * Returns {row, column with the relative flags} of a reference like $B$7 or c12.
	 */
	private int[] cell(String ref, int at) {
		int i = 0;
		boolean colAbs = false, rowAbs = false;
		if (i < ref.length() && ref.charAt(i) == '$') {
			colAbs = true;
			i++;
		}
		int col = 0, letters = 0;
		while (i < ref.length() && Character.isLetter(ref.charAt(i))) {
			// Letters are read in base 26 counting from 1: AA gives 27 and IV gives 256.
			col = col * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
			i++;
			letters++;
		}
		if (i < ref.length() && ref.charAt(i) == '$') {
			rowAbs = true;
			i++;
		}
		int digits = i;
		int row = 0;
		while (i < ref.length() && Character.isDigit(ref.charAt(i)))
			row = row * 10 + (ref.charAt(i++) - '0');
		// Requires one or more letters, then digits, and nothing else, with the row from 1 to
		// 65536 and the column at most 256; IW1 (column 257) and A0 both fail.
		if (letters == 0 || i == digits || i != ref.length() || row < 1 || row > 65536 || col > 256)
			throw new IllegalArgumentException("bad reference '" + ref + "' at " + at);
		// Bit 14 set means a relative column and bit 15 a relative row, so $B$7 gives {6, 1} and
		// B7 gives {6, 0xC001}.
		int colField = (col - 1) | (colAbs ? 0 : 0x4000) | (rowAbs ? 0 : 0x8000);
		return new int[] { row - 1, colField };
	}

	private void call(String name) {
		int[] function = (int[]) FUNCTIONS.get(name);
		if (function == null)
			throw new IllegalArgumentException("unknown function " + name);
		// Consumes the ( that name saw.
		accept("(");
		int args = 0;
		skipSpaces();
		// An empty list such as COUNT() has zero arguments.
		if (!accept(")")) {
			do {
				// Arguments are compiled with inArgs true, which puts their references in the
				// reference class.
				expression(true);
				args++;
			} while (accept(","));
			if (!accept(")"))
				throw new IllegalArgumentException("missing ) of " + name);
		}
		if (function[1] >= 0) {
			if (args != function[1])
				throw new IllegalArgumentException(name + " takes " + function[1] + " arguments");
			// For a fixed count the token is 0x41 followed by the function number, so SQRT(4) ends
			// with 41 14 00.
			out.write(0x41);
			writeShort(function[0]);
		} else {
			if (args > 30)
				throw new IllegalArgumentException(name + " takes at most 30 arguments");
			// For a variable count the token is 0x42, then a byte with the argument count, then
			// the number; SUM(A1,B1) ends with 42 02 04 00.
			out.write(0x42);
			out.write(args);
			writeShort(function[0]);
		}
	}

	private void writeShort(int value) {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}
}
