/*
 * Rebuilds a style sheet from any CSS object model as this package's own sheet. The CSS text of
 * each rule is joined one rule per line, parsed again, and the source href is copied over. Only
 * what the parser reads from that text ends up in the result.
 */
package com.mirevo.css.util;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;

import java.io.IOException;
import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Converts style sheets of other CSS object models into com.mirevo.dom.css.JCSSStyleSheet
 * objects, by parsing the CSS text of their rules again.
 */
public class W3CStyleSheetConvert
{
	public W3CStyleSheetConvert()
	{
	}

	/**
	 * The sheet as a JCSSStyleSheet with the rules whose text the parser reads; null for null.
	 */
	public CSSStyleSheet convertW3CStyleSheet(CSSStyleSheet sheet)
	{
		if (sheet == null)
			return null;
		StringBuffer sb = new StringBuffer();
		CSSRuleList rules = sheet.getCssRules();
		// A null rule list is treated like an empty one rather than failing.
		for (int i = 0; rules != null && i < rules.getLength(); i++)
			sb.append(rules.item(i).getCssText()).append('\n');
		try
		{
			// The cast assumes the parser builds this package's sheet implementation, which
			// setHref needs.
			JCSSStyleSheetImpl converted = (JCSSStyleSheetImpl)JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(sb.toString())));
			converted.setHref(sheet.getHref());
			return converted;
		}
		catch (IOException e)
		{
			// a string reader does not fail; an empty sheet stands for it all the same
			JCSSStyleSheetImpl empty = new JCSSStyleSheetImpl();
			empty.setRuleList(new JCSSRuleListImpl());
			return empty;
		}
	}
}
