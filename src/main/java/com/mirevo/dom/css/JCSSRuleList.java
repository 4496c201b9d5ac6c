package com.mirevo.dom.css;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * A rule list that rules can be added to.
 */
public interface JCSSRuleList extends CSSRuleList, java.io.Serializable
{
	/**
	 * Appends the rule.
	 */
	public void add(CSSRule rule);

	/**
	 * Adds the rule; a style rule whose selector text equals that of a style rule in the list is
	 * merged into that rule instead: its properties are set there, replacing those of the same
	 * name.
	 */
	public void addAndMerge(CSSRule rule);
}
