/*
 * An @page rule whose selector text is always non-null and trimmed. Its declaration block is empty
 * (null) until setStyle, and getCssText writes "{}" in that case. setCssText parses the text
 * through the style sheet parser and copies selector and style from the parsed rule.
 * getDeclarations gives the declaration's own table only when the style is a JCSSStyleDeclaration.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * An @page rule: its page selector (e.g. ":first", or empty) and declarations.
 */
public class JCSSPageRuleImpl implements JCSSPageRule
{
	private static final long serialVersionUID = 1L;

	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private String selectorText;
	private CSSStyleDeclaration style;

	public JCSSPageRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String selectorText)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		// Null becomes an empty text, so getCssText can test its length without a null check.
		this.selectorText = selectorText == null ? "" : selectorText.trim();
	}

	public short getType()
	{
		return CSSRule.PAGE_RULE;
	}

	public String getCssText()
	{
		// Selector ":first" gives "@page :first " followed by the style's text; with no selector
		// and no style the result is "@page {}".
		return "@page " + (selectorText.length() > 0 ? selectorText + " " : "") + (style == null ? "{}" : style.getCssText());
	}

	public void setCssText(String cssText) throws DOMException
	{
		CSSRule rule = com.mirevo.css.sac.impl.parser.JCSSDOMParser.newInstance().parseRule(cssText, parentStyleSheet, parentRule);
		// Text that does not parse to a page rule raises SYNTAX_ERR and leaves the selector and
		// the style unchanged.
		if (!(rule instanceof JCSSPageRule))
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		// The parsed selector is taken as the parsed rule reports it and is not trimmed again
		// here.
		this.selectorText = ((JCSSPageRule)rule).getSelectorText();
		// Goes through setStyle, so the style passes through JLitConvertKit.cvCSSStyleDeclaration
		// like any other.
		setStyle(((JCSSPageRule)rule).getStyle());
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public String getSelectorText()
	{
		return selectorText;
	}

	public void setSelectorText(String selectorText) throws DOMException
	{
		this.selectorText = selectorText == null ? "" : selectorText.trim();
	}

	public CSSStyleDeclaration getStyle()
	{
		return style;
	}

	public void setStyle(CSSStyleDeclaration style)
	{
		this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
	}

	public Hashtable getDeclarations()
	{
		if (style instanceof JCSSStyleDeclaration)
			return ((JCSSStyleDeclaration)style).getElements();
		// A new empty table on each call, so entries put into it never reach the rule.
		return new Hashtable();
	}

	public void resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public String toString()
	{
		return getCssText();
	}
}
