/*
 * Converts style sheets, rules and declaration blocks of any org.w3c.dom.css model into this
 * package's types. Sheets go through W3CStyleSheetConvert. Rules and declaration blocks are
 * written out as CSS text and parsed again by JCSSDOMParser, and when the parse fails the original
 * object is kept. The rule and sheet classes of this package call these methods whenever they
 * store a parent or a style.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.css.util.W3CStyleSheetConvert;
import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.JCSSUnknownRule;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Turns objects of other CSS object models into the com.mirevo.dom.css ones. Nulls and objects
 * that are ours already are returned as they are.
 */
public final class JLitConvertKit
{
	private JLitConvertKit()
	{
	}

	public static CSSStyleSheet cvStyleSheet(CSSStyleSheet sheet)
	{
		// null and a sheet of this package are returned unchanged; only other sheets are
		// converted.
		if (sheet == null || sheet instanceof JCSSStyleSheet)
			return sheet;
		return new W3CStyleSheetConvert().convertW3CStyleSheet(sheet);
	}

	/**
	 * A rule of another model is parsed again from its CSS text; if that fails it is kept as it
	 * is.
	 */
	public static CSSRule cvCSSRule(CSSRule rule)
	{
		// Only a rule that is none of this package's six rule types gets parsed again.
		if (rule == null || rule instanceof JCSSStyleRule || rule instanceof JCSSMediaRule || rule instanceof JCSSPageRule
				|| rule instanceof JCSSCharsetRule || rule instanceof JCSSFontFaceRule || rule instanceof JCSSUnknownRule)
			return rule;
		// The parsed rule has no parent sheet and no parent rule, so the new rule does not take
		// the old rule's parents.
		CSSRule converted = JCSSDOMParser.newInstance().parseRule(rule.getCssText(), null, null);
		return converted == null ? rule : converted;
	}

	/**
	 * A declaration block of another model is parsed again from its CSS text; if that fails it
	 * is kept as it is.
	 */
	public static CSSStyleDeclaration cvCSSStyleDeclaration(CSSStyleDeclaration style)
	{
		if (style == null || style instanceof JCSSStyleDeclaration)
			return style;
		// Unlike a converted rule, the new block takes the old block's parent rule.
		CSSStyleDeclaration converted = JCSSDOMParser.newInstance().parseStyleDeclaration(style.getCssText(), style.getParentRule());
		return converted == null ? style : converted;
	}
}
