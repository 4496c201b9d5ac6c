package com.mirevo.dom.css;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * A CSS style sheet whose rules can be replaced as a whole.
 */
public interface JCSSStyleSheet extends CSSStyleSheet, java.io.Serializable
{
	/**
	 * A read-only sheet refuses changes of its rules with a NO_MODIFICATION_ALLOWED_ERR.
	 */
	public boolean isReadOnly();

	/**
	 * Replaces the rules of the sheet; the rules get this sheet as parent.
	 */
	public void setRuleList(JCSSRuleList ruleList);
}
