/*
 * Parses CSS text with a hand-written scanner. The text is stripped of comments once, and the
 * fields text and pos then act as a cursor that parseRules, parseStyleRule and parseAtRule move
 * forward. Blocks are found by counting brackets and skipping strings, so a block's text is cut
 * out first and parsed afterwards; parseDeclarations does this by swapping text and pos for a
 * while. Values and selectors go to the nested ValueParser and SelectorParser, which have their
 * own string and index. Because text and pos are shared, one instance must parse one input at a
 * time.
 */
package com.mirevo.css.sac.impl.parser;

import com.mirevo.css.sac.impl.JRLexicalUnitImpl;
import com.mirevo.css.sac.impl.JRSelectorFactory;
import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.impl.CSSValueImpl;
import com.mirevo.dom.css.impl.JCSSCharsetRuleImpl;
import com.mirevo.dom.css.impl.JCSSFontFaceRuleImpl;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSPageRuleImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.dom.css.impl.JCSSUnknownRuleImpl;
import com.mirevo.dom.css.impl.MediaListImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SimpleSelector;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Parses CSS2 style sheets into the com.mirevo.dom.css object model.
 * <p>
 * It follows the CSS2 rules for errors: a declaration that cannot be parsed is left out of its
 * block, a rule whose selector cannot be parsed is left out with its block, and an unknown
 * at-rule is kept as an unknown rule. @import rules are kept as unknown rules too; the sheets they
 * name are not read.
 */
public class JCSSDOMParser
{
	/**
	 * The comment-free text being parsed and the cursor into it; init resets both, and
	 * parseDeclarations swaps them.
	 */
	private String text;
	private int pos;

	protected JCSSDOMParser()
	{
	}

	public static JCSSDOMParser newInstance()
	{
		return new JCSSDOMParser();
	}

	/**
	 * Reads the style sheet of the source: its character stream, else its byte stream (in its
	 * encoding, by default UTF-8), else its URI.
	 * @throws IOException if the source cannot be read.
	 */
	public CSSStyleSheet parseStyleSheet(InputSource source) throws IOException
	{
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl();
		sheet.setHref(source.getURI());
		init(read(source));
		JCSSRuleListImpl rules = new JCSSRuleListImpl();
		parseRules(sheet, null, rules, false);
		sheet.setRuleList(rules);
		return sheet;
	}

	/**
	 * Parses one rule; null if the text holds no rule that can be parsed.
	 */
	public CSSRule parseRule(String ruleText, CSSStyleSheet parentStyleSheet, CSSRule parentRule)
	{
		if (ruleText == null)
			return null;
		init(ruleText);
		JCSSRuleListImpl rules = new JCSSRuleListImpl();
		parseRules(parentStyleSheet, parentRule, rules, false);
		// Zero rules, or several, give null: a { } b { } is two rules and returns nothing.
		return rules.getLength() == 1 ? rules.item(0) : null;
	}

	/**
	 * Parses a declaration block, with or without braces; null if the text is no block.
	 */
	public JCSSStyleDeclaration parseStyleDeclaration(String declText, CSSRule parentRule)
	{
		if (declText == null)
			return null;
		// Comments are removed first, so a comment after the closing brace does not hide the brace
		// from endsWith.
		String s = stripComments(declText).trim();
		if (s.startsWith("{"))
		{
			// An opening brace without a closing one, as in { color: red, is not a block.
			if (!s.endsWith("}"))
				return null;
			s = s.substring(1, s.length() - 1);
		}
		JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(parentRule);
		parseDeclarations(s, decl);
		return decl;
	}

	/**
	 * Parses a property value; null if the text is no value.
	 */
	public LexicalUnit parsePropertyValue(String valueText)
	{
		if (valueText == null)
			return null;
		ValueParser vp = new ValueParser(stripComments(valueText));
		LexicalUnit lu = vp.parseExpression(false);
		// A value made only of spaces has no term and gives null.
		return vp.atEnd() ? lu : null;
	}

	/**
	 * Parses a group of selectors ("h1, p.note"); null if one of them cannot be parsed.
	 */
	public SelectorList parseSelectors(String selectorText)
	{
		if (selectorText == null)
			return null;
		return new SelectorParser(stripComments(selectorText)).parseSelectorList();
	}

	private static String read(InputSource source) throws IOException
	{
		Reader reader = source.getCharacterStream();
		if (reader == null)
		{
			InputStream in = source.getByteStream();
			// The URI is opened only when the source has neither a character stream nor a byte
			// stream.
			if (in == null && source.getURI() != null)
				in = new URL(source.getURI()).openStream();
			if (in == null)
				throw new IOException("The input source has no stream to read.");
			reader = new InputStreamReader(in, source.getEncoding() != null ? source.getEncoding() : "UTF-8");
		}
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) > 0)
			sb.append(buf, 0, n);
		return sb.toString();
	}

	private void init(String cssText)
	{
		this.text = stripComments(cssText);
		this.pos = 0;
	}

	/**
	 * The text without comments; comments in strings are kept.
	 */
	static String stripComments(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		int i = 0;
		int len = s.length();
		while (i < len)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\'')
			{
				int end = skipString(s, i);
				sb.append(s, i, end);
				i = end;
			}
			else if (c == '/' && i + 1 < len && s.charAt(i + 1) == '*')
			{
				int end = s.indexOf("*/", i + 2);
				i = end < 0 ? len : end + 2;
				sb.append(' ');
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * The index after the string starting at i (at its quote); the end of the text or line ends
	 * an unclosed string.
	 */
	static int skipString(String s, int i)
	{
		char quote = s.charAt(i);
		int j = i + 1;
		while (j < s.length())
		{
			char c = s.charAt(j);
			// A backslash takes the next character with it, so an escaped quote does not end the
			// string: for 'a\'b' the index after the last quote is returned.
			if (c == '\\')
				j += 2;
			else if (c == quote)
				return j + 1;
			else if (c == '\n')
				return j;
			else
				j++;
		}
		return s.length();
	}

	private void skipSpaces()
	{
		while (pos < text.length())
		{
			char c = text.charAt(pos);
			// The HTML comment markers <!-- and --> are skipped like spaces between rules.
			if (Character.isWhitespace(c))
				pos++;
			else if (text.startsWith("<!--", pos))
				pos += 4;
			else if (text.startsWith("-->", pos))
				pos += 3;
			else
				break;
		}
	}

	/**
	 * The index of the first of the stop characters at nesting level 0 from pos, skipping
	 * strings and (), [] and {} blocks; the text length if there is none.
	 */
	private int findTopLevel(String stops)
	{
		int depth = 0;
		int i = pos;
		while (i < text.length())
		{
			char c = text.charAt(i);
			// Quoted text is skipped whole, so the ; in content: ';' is not a stop.
			if (c == '"' || c == '\'')
			{
				i = skipString(text, i);
				continue;
			}
			// Stops count only outside brackets: in a: url(x;y); b the ; inside the parentheses is
			// passed over.
			if (depth == 0 && stops.indexOf(c) >= 0)
				return i;
			// The depth counts the three bracket kinds together without matching their kinds, and
			// a closer at depth 0 does not take it below zero.
			if (c == '(' || c == '[' || c == '{')
				depth++;
			else if ((c == ')' || c == ']' || c == '}') && depth > 0)
				depth--;
			i++;
		}
		return text.length();
	}

	/**
	 * The index of the '}' closing the block whose '{' is at open.
	 */
	private int findBlockEnd(int open)
	{
		int save = pos;
		// findTopLevel scans from pos, so pos is moved past the brace and put back afterwards. An
		// unclosed block ends at the text length.
		pos = open + 1;
		int end = findTopLevel("}");
		pos = save;
		return end;
	}

	/**
	 * Parses rules up to the end of the text, or up to the closing '}' when nested.
	 */
	private void parseRules(CSSStyleSheet sheet, CSSRule parentRule, JCSSRuleListImpl rules, boolean nested)
	{
		while (true)
		{
			skipSpaces();
			if (pos >= text.length())
				return;
			char c = text.charAt(pos);
			// At top level a stray } is dropped; nested inside @media, it ends the block and is
			// consumed.
			if (c == '}')
			{
				pos++;
				if (nested)
					return;
				continue;
			}
			if (c == ';')
			{
				pos++;
				continue;
			}
			// Each branch moves pos forward even when it returns null, so this loop cannot stall.
			CSSRule rule = c == '@' ? parseAtRule(sheet, parentRule) : parseStyleRule(sheet, parentRule);
			if (rule != null)
				rules.add(rule);
		}
	}

	private CSSRule parseStyleRule(CSSStyleSheet sheet, CSSRule parentRule)
	{
		// The selector text runs to the first {, ; or } outside strings and brackets.
		int open = findTopLevel("{;}");
		// A ; is consumed with the text before it, so h1 color: red; is dropped whole. A } is left
		// for parseRules, so it can close an enclosing @media.
		if (open >= text.length() || text.charAt(open) != '{')
		{
			// no block: the text up to here is no rule
			pos = open < text.length() && text.charAt(open) == ';' ? open + 1 : open;
			return null;
		}
		String selectorText = text.substring(pos, open);
		int close = findBlockEnd(open);
		String block = text.substring(open + 1, close);
		// pos moves past the block before the selector is parsed, so a rule with a bad selector,
		// such as h1..x { color: red }, is dropped together with its block.
		pos = Math.min(close + 1, text.length());

		SelectorList selectors = new SelectorParser(selectorText).parseSelectorList();
		if (selectors == null)
			return null;
		JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(sheet, parentRule, selectors);
		JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(rule);
		parseDeclarations(block, decl);
		rule.setStyle(decl);
		return rule;
	}

	private CSSRule parseAtRule(CSSStyleSheet sheet, CSSRule parentRule)
	{
		int start = pos;
		pos++;
		String name = readName(text, pos);
		pos += name.length();
		String keyword = name.toLowerCase();
		// The prelude is the text between the name and the first { or ; outside brackets, trimmed.
		int stop = findTopLevel("{;");
		String prelude = text.substring(pos, Math.min(stop, text.length())).trim();

		if (stop >= text.length() || text.charAt(stop) == ';')
		{
			pos = Math.min(stop + 1, text.length());
			if (keyword.equals("charset"))
			{
				// A charset rule needs a quoted name; @charset utf-8; without quotes is dropped.
				if (prelude.length() > 1 && (prelude.charAt(0) == '"' || prelude.charAt(0) == '\''))
					return new JCSSCharsetRuleImpl(sheet, parentRule, unquote(prelude));
				return null;
			}
			// Other at-rules without a block are kept whole: @import url(a.css); becomes an
			// unknown rule with that text.
			return new JCSSUnknownRuleImpl(sheet, parentRule, text.substring(start, Math.min(stop + 1, text.length())).trim());
		}

		int close = findBlockEnd(stop);
		if (keyword.equals("media"))
		{
			JCSSMediaRuleImpl media = new JCSSMediaRuleImpl(sheet, parentRule, new MediaListImpl(prelude));
			// The rules of the media block are read in place from just after its {. The nested
			// parseRules stops after the matching } and leaves pos there, so close is not used on
			// this path.
			pos = stop + 1;
			JCSSRuleListImpl rules = new JCSSRuleListImpl();
			parseRules(sheet, media, rules, true);
			for (int i = 0; i < rules.getLength(); i++)
				media.add(rules.item(i));
			return media;
		}
		String block = text.substring(stop + 1, close);
		pos = Math.min(close + 1, text.length());
		if (keyword.equals("page"))
		{
			JCSSPageRuleImpl page = new JCSSPageRuleImpl(sheet, parentRule, prelude);
			JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(page);
			parseDeclarations(block, decl);
			page.setStyle(decl);
			return page;
		}
		if (keyword.equals("font-face"))
		{
			JCSSFontFaceRuleImpl fontFace = new JCSSFontFaceRuleImpl(sheet, parentRule);
			JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(fontFace);
			parseDeclarations(block, decl);
			fontFace.setStyle(decl);
			return fontFace;
		}
		// Any other at-rule with a block is kept with its whole text through the closing }.
		return new JCSSUnknownRuleImpl(sheet, parentRule, text.substring(start, Math.min(close + 1, text.length())).trim());
	}

	/**
	 * Parses the declarations of a block ("a: b; c: d !important") into the declaration; those
	 * that cannot be parsed are left out.
	 */
	private void parseDeclarations(String block, JCSSStyleDeclarationImpl decl)
	{
		// text and pos are saved so findTopLevel can scan the block, then restored for the
		// caller's scan.
		String save = text;
		int savePos = pos;
		text = block;
		pos = 0;
		while (pos < text.length())
		{
			// Declarations split at ; outside strings and brackets; the last one may lack its ;,
			// because the end of the text also stops the scan.
			int end = findTopLevel(";");
			String d = text.substring(pos, end);
			pos = end + 1;
			int colon = d.indexOf(':');
			if (colon < 0)
				continue;
			String name = d.substring(0, colon).trim();
			// The name must be a single identifier: font size: 1 is dropped, because readName
			// stops at the space.
			if (name.length() == 0 || !name.equals(readName(name, 0)))
				continue;
			String value = d.substring(colon + 1).trim();
			boolean important = false;
			// !important is found at the last !, in any case and with spaces allowed, as in color:
			// red ! IMPORTANT.
			int bang = value.lastIndexOf('!');
			if (bang >= 0 && value.substring(bang + 1).trim().equalsIgnoreCase("important"))
			{
				important = true;
				value = value.substring(0, bang).trim();
			}
			ValueParser vp = new ValueParser(value);
			LexicalUnit lu = vp.parseExpression(false);
			// An empty or unparsable value drops this declaration without affecting the others.
			if (lu != null && vp.atEnd())
				decl.addProperty(new JCSSPropertyImpl(name, new CSSValueImpl(lu), important));
		}
		text = save;
		pos = savePos;
	}

	static boolean isNameStart(char c)
	{
		return Character.isLetter(c) || c == '_' || c == '-' || c == '\\' || c > 127;
	}

	static boolean isNameChar(char c)
	{
		return isNameStart(c) || Character.isDigit(c);
	}

	/**
	 * The name (identifier characters) at i; empty if there is none.
	 */
	static String readName(String s, int i)
	{
		int j = i;
		while (j < s.length() && isNameChar(s.charAt(j)))
		{
			// A backslash takes the following character into the name, so a\:b reads as one name.
			if (s.charAt(j) == '\\' && j + 1 < s.length())
				j++;
			j++;
		}
		return s.substring(i, Math.min(j, s.length()));
	}

	/**
	 * The text of a quoted string without its quotes, escapes of quotes and backslashes undone.
	 */
	static String unquote(String s)
	{
		char quote = s.charAt(0);
		// A missing closing quote is tolerated, and the text then runs to the end.
		int end = s.length() > 1 && s.charAt(s.length() - 1) == quote ? s.length() - 1 : s.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < end; i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < end)
			{
				char n = s.charAt(++i);
				// An escaped newline disappears entirely. Other escapes keep just the escaped
				// character, so "a\"b" gives a"b.
				if (n != '\n')
					sb.append(n);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Parses the terms of a property value into a chain of lexical units.
	 */
	static class ValueParser
	{
		private final String s;
		private int i = 0;

		ValueParser(String s)
		{
			this.s = s;
		}

		boolean atEnd()
		{
			skip();
			return i >= s.length();
		}

		private void skip()
		{
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		/**
		 * The units up to the end, or up to the ')' of a function when inFunction; null on an
		 * error or when there is no term.
		 */
		LexicalUnit parseExpression(boolean inFunction)
		{
			LexicalUnit first = null;
			LexicalUnit prev = null;
			while (true)
			{
				skip();
				// Reaching the end inside a function means the ) is missing, so the whole
				// expression fails.
				if (i >= s.length())
					return inFunction ? null : first;
				char c = s.charAt(i);
				// The ) is left for the caller to consume; at top level, an unmatched ) fails the
				// value.
				if (c == ')')
					return inFunction ? first : null;
				LexicalUnit lu;
				// Commas and slashes become operator units in the chain: 12px/1.5 Arial, serif
				// gives PIXEL, SLASH, REAL, IDENT, COMMA, IDENT.
				if (c == ',')
				{
					i++;
					lu = JRLexicalUnitImpl.createOperator(prev, LexicalUnit.SAC_OPERATOR_COMMA);
				}
				else if (c == '/')
				{
					i++;
					lu = JRLexicalUnitImpl.createOperator(prev, LexicalUnit.SAC_OPERATOR_SLASH);
				}
				else
				{
					lu = parseTerm(prev);
					// One bad term fails the whole expression.
					if (lu == null)
						return null;
				}
				if (first == null)
					first = lu;
				prev = lu;
			}
		}

		private LexicalUnit parseTerm(LexicalUnit prev)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\'')
			{
				int end = skipString(s, i);
				String str = unquote(s.substring(i, end));
				i = end;
				return JRLexicalUnitImpl.createString(prev, str);
			}
			if (c == '#')
			{
				// The name after # is read as an identifier, then kept as a color only if it has 3
				// or 6 hex digits.
				String name = readName(s, i + 1);
				if (name.length() == 0)
					name = readHex(i + 1);
				i += 1 + name.length();
				if ((name.length() == 3 || name.length() == 6) && isHex(name))
				{
					if (name.length() == 3)
						name = "" + name.charAt(0) + name.charAt(0) + name.charAt(1) + name.charAt(1) + name.charAt(2) + name.charAt(2);
					int rgb = Integer.parseInt(name, 16);
					return JRLexicalUnitImpl.createRGBColor(prev, (rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
				}
				// Other names, such as #abcd, stay identifiers with their #.
				return JRLexicalUnitImpl.createIdent(prev, "#" + name);
			}
			// A number starts with a digit, a dot before a digit, or a sign before a digit or dot,
			// as in -.5. A - before a letter is read as an identifier below.
			if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))
					|| ((c == '-' || c == '+') && i + 1 < s.length() && (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '.')))
				return parseNumber(prev);
			// url( is matched in any case and before identifiers, because u is also a name start.
			if ((c == 'u' || c == 'U') && s.regionMatches(true, i, "url(", 0, 4))
			{
				i += 4;
				skip();
				String uri;
				if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\''))
				{
					int end = skipString(s, i);
					uri = unquote(s.substring(i, end));
					i = end;
					skip();
				}
				else
				{
					int end = s.indexOf(')', i);
					if (end < 0)
						return null;
					uri = s.substring(i, end).trim();
					i = end;
				}
				if (i >= s.length() || s.charAt(i) != ')')
					return null;
				i++;
				return JRLexicalUnitImpl.createURI(prev, uri);
			}
			// U+ ranges take hex digits, ? and -, e.g. U+00?? or U+0-7F, and are kept as written.
			if ((c == 'u' || c == 'U') && i + 1 < s.length() && s.charAt(i + 1) == '+')
			{
				int j = i + 2;
				while (j < s.length() && (isHex(String.valueOf(s.charAt(j))) || s.charAt(j) == '?' || s.charAt(j) == '-'))
					j++;
				String range = s.substring(i, j);
				i = j;
				return JRLexicalUnitImpl.createUnicodeRange(prev, range);
			}
			if (isNameStart(c))
			{
				String name = readName(s, i);
				i += name.length();
				// A ( right after the name makes a function. With a space between them, the name
				// is an identifier, and the ( then fails the value.
				if (i < s.length() && s.charAt(i) == '(')
				{
					i++;
					LexicalUnit params = parseExpression(true);
					// Empty parentheses give null parameters but still a function, e.g. f().
					if (params == null && (i >= s.length() || s.charAt(i) != ')'))
						return null;
					i++;
					return JRLexicalUnitImpl.createFunction(prev, name, params);
				}
				if (name.equalsIgnoreCase("inherit"))
					return JRLexicalUnitImpl.createInherit(prev);
				return JRLexicalUnitImpl.createIdent(prev, name);
			}
			return null;
		}

		private String readHex(int from)
		{
			int j = from;
			while (j < s.length() && Character.isLetterOrDigit(s.charAt(j)))
				j++;
			return s.substring(from, j);
		}

		private LexicalUnit parseNumber(LexicalUnit prev)
		{
			int start = i;
			if (s.charAt(i) == '-' || s.charAt(i) == '+')
				i++;
			boolean integer = true;
			// Digits and dots are gathered together, so 1.2.3 reaches parseFloat and fails the
			// term. Any dot makes the number real, so 2. is SAC_REAL.
			while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
			{
				if (s.charAt(i) == '.')
					integer = false;
				i++;
			}
			float value;
			try
			{
				value = Float.parseFloat(s.substring(start, i));
			}
			catch (NumberFormatException e)
			{
				return null;
			}
			String unit = "";
			if (i < s.length() && s.charAt(i) == '%')
			{
				unit = "%";
				i++;
			}
			else if (i < s.length() && isNameStart(s.charAt(i)))
			{
				unit = readName(s, i);
				i += unit.length();
			}
			return JRLexicalUnitImpl.createNumber(prev, value, unit, integer);
		}

		private static boolean isHex(String h)
		{
			for (int k = 0; k < h.length(); k++)
			{
				if (Character.digit(h.charAt(k), 16) < 0)
					return false;
			}
			return h.length() > 0;
		}
	}

	/**
	 * Parses CSS2 selectors into SAC selectors.
	 */
	static class SelectorParser
	{
		private final String s;
		private int i = 0;

		SelectorParser(String s)
		{
			this.s = s;
		}

		private boolean skip()
		{
			int start = i;
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
			// Reports whether any space was skipped; parseSelector needs this to tell the
			// descendant combinator in p em from stray text such as p).
			return i > start;
		}

		/**
		 * Null if a selector of the group cannot be parsed.
		 */
		SelectorList parseSelectorList()
		{
			JRSelectorListImpl list = new JRSelectorListImpl();
			while (true)
			{
				skip();
				Selector selector = parseSelector();
				if (selector == null)
					return null;
				list.addSelector(selector);
				skip();
				if (i >= s.length())
					return list;
				// Anything but a comma after a selector fails the group. So does a trailing comma,
				// as in h1, because the empty selector after it cannot be parsed.
				if (s.charAt(i) != ',')
					return null;
				i++;
			}
		}

		private Selector parseSelector()
		{
			Selector selector = parseSimpleSelector();
			if (selector == null)
				return null;
			while (true)
			{
				boolean space = skip();
				if (i >= s.length() || s.charAt(i) == ',')
					return selector;
				char c = s.charAt(i);
				// Spaces around > and + are optional: a>b and a > b parse the same.
				if (c == '>' || c == '+')
				{
					i++;
					skip();
					Selector next = parseSimpleSelector();
					if (next == null)
						return null;
					// Selectors combine left to right: a b > c becomes a child selector whose
					// parent is the descendant selector a b.
					selector = c == '>' ? combine(selector, next, Selector.SAC_CHILD_SELECTOR) : combine(selector, next, Selector.SAC_DIRECT_ADJACENT_SELECTOR);
				}
				else if (space)
				{
					Selector next = parseSimpleSelector();
					if (next == null)
						return null;
					selector = combine(selector, next, Selector.SAC_DESCENDANT_SELECTOR);
				}
				else
					return null;
			}
		}

		/**
		 * Joins the selector parsed so far with the next simple selector. A next selector
		 * carrying a pseudo-element is split so that the pseudo-element stays the subject.
		 */
		private Selector combine(Selector left, Selector next, short type)
		{
			Selector pseudo = null;
			// parseSimpleSelector wraps a pseudo-element in a descendant selector. That wrapper is
			// opened here because the casts below need a simple selector on the right. For div >
			// p:first-line, the result is the descendant of (div > p) and :first-line.
			if (next.getSelectorType() == Selector.SAC_DESCENDANT_SELECTOR
					&& ((org.w3c.css.sac.DescendantSelector)next).getSimpleSelector().getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR)
			{
				pseudo = ((org.w3c.css.sac.DescendantSelector)next).getSimpleSelector();
				next = ((org.w3c.css.sac.DescendantSelector)next).getAncestorSelector();
			}
			Selector joined;
			if (type == Selector.SAC_CHILD_SELECTOR)
				joined = JRSelectorFactory.createChildSelector(left, (SimpleSelector)next);
			else if (type == Selector.SAC_DIRECT_ADJACENT_SELECTOR)
				joined = JRSelectorFactory.createDirectAdjacentSelector(left, (SimpleSelector)next);
			else
				joined = JRSelectorFactory.createDescendantSelector(left, (SimpleSelector)next);
			if (pseudo != null)
				joined = JRSelectorFactory.createDescendantSelector(joined, (SimpleSelector)pseudo);
			return joined;
		}

		/**
		 * An element name or "*" and its conditions (#id, .class, [attr], :pseudo-class); a
		 * pseudo-element (":first-line", "::before") makes a descendant selector with the
		 * pseudo-element as its subject.
		 */
		private Selector parseSimpleSelector()
		{
			String element = null;
			boolean hasElement = false;
			if (i < s.length() && s.charAt(i) == '*')
			{
				i++;
				hasElement = true;
			}
			else if (i < s.length() && isNameStart(s.charAt(i)) && s.charAt(i) != '-')
			{
				// A name starting with - is not taken as an element, so -x leaves hasElement false
				// and then fails.
				element = readName(s, i);
				i += element.length();
				hasElement = true;
			}
			Condition condition = null;
			String pseudoElement = null;
			// The loop stops after a pseudo-element, so nothing may follow it: p:first-line.x
			// fails in parseSelector.
			while (i < s.length() && pseudoElement == null)
			{
				char c = s.charAt(i);
				Condition cond;
				if (c == '#' || c == '.')
				{
					String name = readName(s, i + 1);
					if (name.length() == 0)
						return null;
					i += 1 + name.length();
					cond = c == '#' ? JRSelectorFactory.createIdCondition(name) : JRSelectorFactory.createClassCondition(name);
				}
				else if (c == '[')
				{
					cond = parseAttribute();
					if (cond == null)
						return null;
				}
				else if (c == ':')
				{
					i++;
					boolean doubleColon = i < s.length() && s.charAt(i) == ':';
					if (doubleColon)
						i++;
					String name = readName(s, i);
					if (name.length() == 0)
						return null;
					i += name.length();
					String lower = name.toLowerCase();
					if (i < s.length() && s.charAt(i) == '(')
					{
						// The argument runs to the first ) and is trimmed: :lang( fr ) gives the
						// lang condition for fr.
						int end = s.indexOf(')', i);
						if (end < 0)
							return null;
						String arg = s.substring(i + 1, end).trim();
						i = end + 1;
						// Other functional pseudo-classes keep the name and argument as one value,
						// e.g. foo(2).
						cond = lower.equals("lang") ? (Condition)JRSelectorFactory.createLangCondition(arg)
								: JRSelectorFactory.createPseudoClassCondition(name + "(" + arg + ")");
					}
					else if (doubleColon || lower.equals("first-line") || lower.equals("first-letter") || lower.equals("before") || lower.equals("after"))
					{
						// Two colons, or one of the four CSS2 pseudo-element names, make a
						// pseudo-element, so :before and ::before are the same.
						pseudoElement = name;
						continue;
					}
					else
						cond = JRSelectorFactory.createPseudoClassCondition(name);
				}
				else
					break;
				// Conditions pile up left to right: .a.b#c is the and of (.a and .b) with #c.
				condition = condition == null ? cond : JRSelectorFactory.createAndCondition(condition, cond);
			}
			// Nothing parsed at all, as for an empty selector, gives null.
			if (!hasElement && condition == null && pseudoElement == null)
				return null;
			// Without an element name, element stays null, which is the universal selector, so
			// .note is * with a class condition.
			SimpleSelector simple = JRSelectorFactory.createElementSelector(element);
			Selector result = condition == null ? (Selector)simple : JRSelectorFactory.createConditionalSelector(simple, condition);
			if (pseudoElement != null)
				result = JRSelectorFactory.createDescendantSelector(result, JRSelectorFactory.createPseudoElementSelector(pseudoElement));
			return result;
		}

		/**
		 * [name], [name=value], [name~=value], [name|=value]; the value an identifier or a string.
		 */
		private Condition parseAttribute()
		{
			i++;
			// Spaces are allowed inside the brackets, so [ lang |= en ] parses.
			skip();
			String name = readName(s, i);
			if (name.length() == 0)
				return null;
			i += name.length();
			skip();
			if (i >= s.length())
				return null;
			char c = s.charAt(i);
			if (c == ']')
			{
				i++;
				return JRSelectorFactory.createAttributeCondition(Condition.SAC_ATTRIBUTE_CONDITION, name, null);
			}
			short type;
			if (c == '=')
			{
				type = Condition.SAC_ATTRIBUTE_CONDITION;
				i++;
			}
			else if ((c == '~' || c == '|') && i + 1 < s.length() && s.charAt(i + 1) == '=')
			{
				type = c == '~' ? Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION : Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION;
				i += 2;
			}
			else
				return null;
			skip();
			if (i >= s.length())
				return null;
			String value;
			if (s.charAt(i) == '"' || s.charAt(i) == '\'')
			{
				int end = skipString(s, i);
				value = unquote(s.substring(i, end));
				i = end;
			}
			else
			{
				// An unquoted value must be an identifier, so [a=] fails.
				value = readName(s, i);
				if (value.length() == 0)
					return null;
				i += value.length();
			}
			skip();
			if (i >= s.length() || s.charAt(i) != ']')
				return null;
			i++;
			return JRSelectorFactory.createAttributeCondition(type, name, value);
		}
	}
}
