/*
 * Holds one style rule: a selector list and a declaration block, plus the sheet and rule that
 * contain it. The constructors, setStyle and resetParent pass the parents and the style through
 * JLitConvertKit, so objects from other CSS models are turned into this package's types.
 * setCssText and setSelectorText call checkWritable and then the parser, and they change the rule
 * only after a parse succeeds.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import java.util.Hashtable;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * A style rule: its selectors and its declaration block.
 */
public class JCSSStyleRuleImpl implements JCSSStyleRule
{
	private static final long serialVersionUID = 1L;

	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private SelectorList selectors;
	private CSSStyleDeclaration style;

	/**
	 * A rule of the one selector.
	 */
	public JCSSStyleRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, Selector selector)
	{
		// The delegated constructor has just stored this new JRSelectorListImpl, so the cast
		// always holds.
		this(parentStyleSheet, parentRule, new JRSelectorListImpl());
		((JRSelectorListImpl)selectors).addSelector(selector);
	}

	public JCSSStyleRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, SelectorList selectors)
	{
		// The parents are converted, so the sheet the parser is handed later is of this package's
		// types whenever the conversion gives one.
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		this.selectors = selectors;
	}

	public short getType()
	{
		return CSSRule.STYLE_RULE;
	}

	public String getCssText()
	{
		// style stays null until setStyle runs, so a fresh rule prints as, for example, "p {}".
		return getSelectorText() + " " + (style == null ? "{}" : style.getCssText());
	}

	/**
	 * Replaces selectors and declarations by those of the style rule in the text.
	 */
	public void setCssText(String cssText) throws DOMException
	{
		checkWritable();
		CSSRule rule = JCSSDOMParser.newInstance().parseRule(cssText, parentStyleSheet, parentRule);
		// A text that parses to another kind of rule, such as @media, counts as a syntax error,
		// and so does a failed parse, because instanceof is false for null.
		if (!(rule instanceof JCSSStyleRule))
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		this.selectors = ((JCSSStyleRule)rule).getSelectors();
		// setStyle converts again, but the parser's block is normally already of this package's
		// type and passes through unchanged.
		setStyle(((JCSSStyleRule)rule).getStyle());
	}

	public String getSelectorText()
	{
		return selectors == null ? "" : selectors.toString();
	}

	public void setSelectorText(String selectorText) throws DOMException
	{
		checkWritable();
		SelectorList list = JCSSDOMParser.newInstance().parseSelectors(selectorText);
		if (list == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		this.selectors = list;
	}

	private void checkWritable()
	{
		// Only a JCSSStyleSheet can refuse edits. A parent of any other type, or none at all,
		// never blocks them.
		if (parentStyleSheet instanceof JCSSStyleSheet && ((JCSSStyleSheet)parentStyleSheet).isReadOnly())
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
	}

	public SelectorList getSelectors()
	{
		return selectors;
	}

	public CSSStyleDeclaration getStyle()
	{
		return style;
	}

	public void setStyle(CSSStyleDeclaration style)
	{
		this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
	}

	/**
	 * The declarations by name; empty when the rule has no style.
	 */
	public Hashtable getDeclarations()
	{
		if (style instanceof JCSSStyleDeclaration)
			return ((JCSSStyleDeclaration)style).getElements();
		return new Hashtable();
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	/**
	 * The sheet calls this when it adopts a rule, so the rule's parents point at the sheet that
	 * now holds it.
	 */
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
