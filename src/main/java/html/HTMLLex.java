/*
 * Reads an HTML byte stream one byte at a time through a small push-back stack, in one of three
 * states. TEXT collects text until a tag starts, IN_TAG returns one attribute per call, and VALUE
 * returns the value after a '='. Text, names and values are gathered as raw bytes in buf from head
 * for length bytes. Every getToken resets them, so a caller must read getString or the other
 * accessors before asking for the next token. When one read yields two tokens, such as text
 * followed by &nbsp; or by the end of input, the second waits in queued.
 */
package html;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Splits an HTML page into the tokens that HTMLParser reads: a known tag gives its token number
 * (reserve), then its attributes (257 a name with a value to follow, 258 the value, 259 a name
 * alone) and 62 at the end of a start tag. Text gives 260 with its white space folded to single
 * spaces and its entities resolved; each &amp;nbsp; gives 32; the end of the page gives -1.
 * Comments, declarations, unknown tags and the content of SCRIPT and STYLE are skipped. The text
 * of the current token is held in a byte buffer (getHead, getLength) and read by getString.
 */
public class HTMLLex implements HTMLToken {

	/**
	 * Token number to tag name; an end tag is named with a leading '/'.
	 */
	static final Hashtable reserve = new Hashtable();

	/**
	 * Tag name to token number.
	 */
	static final Hashtable tags = new Hashtable();

	/**
	 * Maps an entity name to its text, for named references only; readEntity handles nbsp and
	 * numeric references itself.
	 */
	static final Hashtable entities = new Hashtable();

	static {
		Object table[] = {
			new Integer(261), "HTML", new Integer(262), "/HTML",
			new Integer(263), "HEAD", new Integer(264), "/HEAD",
			new Integer(265), "TITLE", new Integer(266), "/TITLE",
			new Integer(267), "META",
			new Integer(268), "BODY", new Integer(269), "/BODY",
			new Integer(270), "FORM", new Integer(271), "/FORM",
			new Integer(272), "CENTER", new Integer(273), "/CENTER",
			new Integer(274), "NOSCRIPT", new Integer(275), "/NOSCRIPT",
			new Integer(276), "H1", new Integer(277), "H2", new Integer(278), "H3",
			new Integer(279), "H4", new Integer(280), "H5", new Integer(281), "H6",
			new Integer(282), "/H1", new Integer(283), "/H2", new Integer(284), "/H3",
			new Integer(285), "/H4", new Integer(286), "/H5", new Integer(287), "/H6",
			new Integer(288), "I", new Integer(289), "/I",
			new Integer(292), "EM", new Integer(293), "/EM",
			new Integer(294), "STRONG", new Integer(295), "/STRONG",
			new Integer(296), "CITE", new Integer(297), "/CITE",
			new Integer(298), "CODE", new Integer(299), "/CODE",
			new Integer(300), "SAMP", new Integer(301), "/SAMP",
			new Integer(302), "KBD", new Integer(303), "/KBD",
			new Integer(304), "PLAINTEXT", new Integer(305), "/PLAINTEXT",
			new Integer(306), "VAR", new Integer(307), "/VAR",
			new Integer(310), "BLOCKQUOTE", new Integer(311), "/BLOCKQUOTE",
			new Integer(314), "SPAN", new Integer(315), "/SPAN",
			new Integer(316), "NOBR", new Integer(317), "/NOBR",
			new Integer(318), "P", new Integer(319), "/P",
			new Integer(320), "BR",
			new Integer(321), "TT", new Integer(322), "/TT",
			new Integer(327), "UL", new Integer(328), "/UL",
			new Integer(329), "OL", new Integer(330), "/OL",
			new Integer(331), "LI", new Integer(332), "/LI",
			new Integer(333), "DIV", new Integer(334), "/DIV",
			new Integer(335), "DT", new Integer(336), "/DT",
			new Integer(337), "DD", new Integer(338), "/DD",
			new Integer(339), "DIR", new Integer(340), "/DIR",
			new Integer(341), "MENU", new Integer(342), "/MENU",
			new Integer(343), "TABLE", new Integer(344), "/TABLE",
			new Integer(345), "CAPTION", new Integer(346), "/CAPTION",
			new Integer(356), "TR", new Integer(357), "/TR",
			new Integer(358), "TH", new Integer(359), "/TH",
			new Integer(360), "TD", new Integer(361), "/TD",
			new Integer(362), "A", new Integer(363), "/A",
			new Integer(364), "LINK",
			new Integer(365), "BASE",
			new Integer(366), "IMG",
			new Integer(367), "MAP", new Integer(368), "/MAP",
			new Integer(369), "AREA",
			new Integer(370), "OBJECT", new Integer(371), "/OBJECT",
			new Integer(372), "APPLET", new Integer(373), "/APPLET",
			new Integer(374), "EMBED",
			new Integer(375), "PARAM",
			new Integer(376), "WBR",
			new Integer(377), "PRE", new Integer(378), "/PRE",
			new Integer(379), "XMP", new Integer(380), "/XMP",
			new Integer(381), "LISTING", new Integer(382), "/LISTING",
			new Integer(383), "DFN", new Integer(384), "/DFN",
			new Integer(385), "B", new Integer(386), "/B",
			new Integer(387), "U", new Integer(388), "/U",
			new Integer(389), "STRIKE", new Integer(390), "/STRIKE",
			new Integer(391), "S", new Integer(392), "/S",
			new Integer(393), "BIG", new Integer(394), "/BIG",
			new Integer(395), "SMALL", new Integer(396), "/SMALL",
			new Integer(397), "FONT", new Integer(398), "/FONT",
			new Integer(399), "BASEFONT",
			new Integer(400), "HR",
		};
		// Both maps are filled from the same pairs: reserve goes from number to name, and tags
		// from name to number.
		for (int i = 0; i < table.length; i += 2) {
			reserve.put(table[i], table[i + 1]);
			tags.put(table[i + 1], table[i]);
		}
		String ents[] = { "lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'",
				"copy", "\u00a9", "reg", "\u00ae", "trade", "\u2122", "middot", "\u00b7",
				"laquo", "\u00ab", "raquo", "\u00bb", "yen", "\u00a5", "times", "\u00d7" };
		for (int i = 0; i < ents.length; i += 2)
			entities.put(ents[i], ents[i + 1]);
	}

	private static final int TEXT = 0, IN_TAG = 1, VALUE = 2;

	private InputStream in;
	/**
	 * Bytes read ahead and given back, the next on top.
	 */
	private int back[] = new int[16];
	private int backs;
	private int state;
	/**
	 * A token to give before reading on, or 0.
	 */
	private int queued;

	/**
	 * Grows by doubling in put. It holds bytes, so getString decodes them as UTF-8, and characters
	 * from entities are stored as their UTF-8 bytes.
	 */
	byte buf[] = new byte[256];
	int head, length;

	public HTMLLex() {
	}

	public void setStream(InputStream stream) {
		in = stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream);
		// Resets all per-stream state, so one lexer can be reused for another page.
		backs = 0;
		state = TEXT;
		queued = 0;
		head = length = 0;
	}

	/**
	 * Reads the next token.
	 */
	public int getToken() throws IOException {
		if (queued != 0) {
			int t = queued;
			queued = 0;
			head = length = 0;
			return t;
		}
		head = length = 0;
		if (state == IN_TAG)
			return readAttribute();
		if (state == VALUE) {
			state = IN_TAG;
			// The state goes back to IN_TAG first, so the next call reads the next attribute or
			// the closing '>'.
			readValue();
			return 258;
		}
		for (;;) {
			int c = read();
			if (c == -1) {
				if (length > 0) {
					// Text pending at the end is returned first, and -1 on the next call.
					queued = -1;
					return 260;
				}
				return -1;
			}
			if (c == '<') {
				int c1 = read();
				// A '<' not followed by '/', '!' or a name character, as in "a < b", stays in the
				// text.
				boolean tag = c1 == '/' || c1 == '!' || isNameChar(c1);
				unread(c1);
				if (!tag) {
					put('<');
					continue;
				}
				if (length > 0) {
					// c1 was pushed back first, so pushing '<' on top makes the next call read '<'
					// and then c1. The tag then starts cleanly after the text token.
					unread(c);
					return 260;
				}
				int token = readTag();
				// A skipped tag gives 0, and the loop carries on reading text.
				if (token != 0)
					return token;
			} else if (c == '&') {
				String ent = readEntity();
				if (ent == null)
					put('&');
				else if (ent.equals("nbsp")) {
					if (length > 0) {
						// &nbsp; ends the current text: the text is returned now and 32 on the
						// next call, so the parser sees the space as its own token.
						queued = 32;
						return 260;
					}
					return 32;
				} else
					put(ent);
			} else if (isSpace(c)) {
				// Folds white space: a space is added only when the text does not already end in
				// one. Leading white space of a text token is kept as one space.
				if (length == 0 || buf[head + length - 1] != ' ')
					put(' ');
			} else
				put(c);
		}
	}

	/**
	 * The text of the current token.
	 */
	public String getString() {
		try {
			return new String(buf, head, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(buf, head, length);
		}
	}

	/**
	 * The place of b in the current token's text, counted like getHead(), or -1.
	 */
	public int indexOf(byte b) {
		// Returns an index into buf, not into the text: with head 3, a match on the first byte
		// gives 3.
		for (int i = head; i < head + length; i++)
			if (buf[i] == b)
				return i;
		return -1;
	}

	public int getHead() {
		return head;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Drops the first byte of the current token's text.
	 */
	public void backward() {
		// head moves forward instead of the bytes being copied, so indexes from indexOf still
		// point at the same bytes.
		if (length > 0) {
			head++;
			length--;
		}
	}

	/**
	 * The current token's text up to its first space.
	 */
	public String getFirstWord() {
		int i = indexOf((byte) ' ');
		// i - head turns the buf index from indexOf into a length. With no space, the whole text
		// is returned.
		int len = i == -1 ? length : i - head;
		try {
			return new String(buf, head, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(buf, head, len);
		}
	}

	/**
	 * Reads a tag after its '<'. Returns its token, or 0 when the tag is skipped.
	 */
	private int readTag() throws IOException {
		int c = read();
		if (c == '!') {
			int c1 = read();
			// -2 marks that c2 was never read, so only bytes that were really read are pushed
			// back.
			int c2 = c1 == '-' ? read() : -2;
			if (c2 == '-') {
				// comment: up to "-->"
				int dashes = 0;
				while ((c = read()) != -1) {
					// dashes counts consecutive '-' bytes, so "-->" ends the comment but "- ->"
					// does not.
					if (c == '>' && dashes >= 2)
						break;
					dashes = c == '-' ? dashes + 1 : 0;
				}
			} else {
				if (c2 != -2)
					unread(c2);
				unread(c1);
				skipTag();
			}
			return 0;
		}
		boolean close = c == '/';
		if (!close)
			unread(c);
		// Upper-casing makes <br> and <BR> give the same token.
		String name = readName().toUpperCase();
		if (close) {
			// The rest of an end tag is skipped before the lookup, so its attributes never reach
			// the parser.
			skipTag();
			Integer token = (Integer) tags.get("/" + name);
			return token == null ? 0 : token.intValue();
		}
		Integer token = (Integer) tags.get(name);
		if (token == null) {
			skipTag();
			// An unknown tag gives 0. For SCRIPT and STYLE the content up to the end tag is
			// dropped too, so it is never returned as text.
			if (name.equals("SCRIPT") || name.equals("STYLE"))
				skipContent(name);
			return 0;
		}
		// Only a known start tag enters IN_TAG, so its attributes follow its token.
		state = IN_TAG;
		return token.intValue();
	}

	/**
	 * Reads the next attribute of a start tag, or its end.
	 */
	private int readAttribute() throws IOException {
		int c;
		do {
			c = read();
		} while (isSpace(c) || c == '/');
		if (c == -1) {
			state = TEXT;
			return -1;
		}
		if (c == '>') {
			state = TEXT;
			return 62;
		}
		if (c == '"' || c == '\'') {
			// a stray quoted word: kept as a name alone
			int q = c;
			while ((c = read()) != -1 && c != q)
				put(c);
			return 259;
		}
		put(c);
		while ((c = read()) != -1 && !isSpace(c) && c != '=' && c != '>' && c != '/')
			put(c);
		// Spaces around '=' are allowed: "width = 5" gives 257 and then 258.
		while (isSpace(c))
			c = read();
		if (c == '=') {
			state = VALUE;
			return 257;
		}
		// The byte that ended the name, such as '>' or the first byte of the next name, is pushed
		// back for the next call.
		unread(c);
		return 259;
	}

	/**
	 * Reads an attribute value, quoted or up to the next space or '>'.
	 */
	private void readValue() throws IOException {
		int c;
		do {
			c = read();
		} while (isSpace(c));
		if (c == '"' || c == '\'') {
			int q = c;
			while ((c = read()) != -1 && c != q) {
				if (c == '&') {
					// Entities are resolved inside quoted values too; &nbsp; becomes a plain space
					// here rather than a 32 token.
					String ent = readEntity();
					if (ent == null)
						put('&');
					else
						put(ent.equals("nbsp") ? " " : ent);
				} else
					put(c);
			}
			return;
		}
		while (c != -1 && !isSpace(c) && c != '>') {
			put(c);
			c = read();
		}
		// The ending '>' or space is pushed back, so readAttribute sees it and returns 62 for '>'.
		unread(c);
	}

	private String readName() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while (isNameChar(c = read()))
			sb.append((char) c);
		unread(c);
		return sb.toString();
	}

	/**
	 * Skips the rest of a tag up to its '>', past quoted values.
	 */
	private void skipTag() throws IOException {
		int c, q = 0;
		while ((c = read()) != -1) {
			if (q != 0) {
				if (c == q)
					q = 0;
			} else if (c == '"' || c == '\'')
				q = c;
			else if (c == '>')
				break;
		}
	}

	/**
	 * Skips up to and past the end tag of name.
	 */
	private void skipContent(String name) throws IOException {
		String end = "</" + name;
		int matched = 0, c;
		while ((c = read()) != -1) {
			// The input byte is upper-cased, and end is already upper case, so the match is
			// case-insensitive.
			if (Character.toUpperCase((char) c) == end.charAt(matched)) {
				if (++matched == end.length()) {
					skipTag();
					return;
				}
			} else
				matched = c == '<' ? 1 : 0;
		}
	}

	/**
	 * Reads an entity after its '&amp;' up to ';'. Returns its text ("nbsp" for a non-breaking
	 * space), or null, with nothing read, when it is not a known entity.
	 */
	private String readEntity() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c = read();
		// At most 10 letters, digits or '#' are read, so a long word after '&' is not taken as an
		// entity.
		while (c != -1 && c != ';' && sb.length() < 10
				&& (Character.isLetterOrDigit((char) c) || c == '#')) {
			sb.append((char) c);
			c = read();
		}
		String name = sb.toString();
		String text = null;
		if (c == ';') {
			if (name.equals("nbsp"))
				text = name;
			else if (name.startsWith("#") && name.length() > 1) {
				try {
					// &#65; and &#x41; both give 65. 160 becomes "nbsp", so a numeric non-breaking
					// space is handled like &nbsp;.
					int code = name.charAt(1) == 'x' || name.charAt(1) == 'X'
							? Integer.parseInt(name.substring(2), 16)
							: Integer.parseInt(name.substring(1));
					text = code == 160 ? "nbsp" : String.valueOf((char) code);
				} catch (NumberFormatException e) {
				}
			} else
				text = (String) entities.get(name);
		}
		if (text == null) {
			// On failure, the stop byte and then the name in reverse are pushed back, so reading
			// resumes right after '&' in the original order.
			unread(c);
			for (int i = name.length() - 1; i >= 0; i--)
				unread(name.charAt(i));
		}
		return text;
	}

	private int read() throws IOException {
		if (backs > 0)
			return back[--backs];
		return in.read();
	}

	private void unread(int c) {
		back[backs++] = c;
	}

	private void put(int c) {
		if (head + length == buf.length) {
			byte b[] = new byte[buf.length * 2];
			System.arraycopy(buf, 0, b, 0, buf.length);
			buf = b;
		}
		// Only the low 8 bits are kept, so stream bytes pass through unchanged.
		buf[head + length++] = (byte) c;
	}

	private void put(String s) {
		byte b[];
		try {
			b = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		for (int i = 0; i < b.length; i++)
			put(b[i]);
	}

	private static boolean isSpace(int c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
	}

	private static boolean isNameChar(int c) {
		// Only ASCII letters and digits, '-' and ':' count, so a name ends at any other byte.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
				|| c == '-' || c == ':';
	}
}
