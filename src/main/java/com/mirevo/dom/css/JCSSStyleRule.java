/*
 * A serializable style rule that also exposes its parsed selector list, a replaceable declaration
 * block and a name-keyed table of its declarations.
 */
package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

/**
 * A style rule that keeps its parsed selectors.
 */
public interface JCSSStyleRule extends CSSStyleRule, java.io.Serializable
{
	/**
	 * The selectors of the rule, a com.mirevo.css.sac.MirevoSelectorList.
	 */
	public SelectorList getSelectors();

	public void setStyle(CSSStyleDeclaration style);

	/**
	 * The declarations by property name (String to JCSSProperty).
	 */
	public Hashtable getDeclarations();
}
