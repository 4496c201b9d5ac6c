/*
 * A serializable @charset rule with duplate and with resetParent, which takes a new parent sheet
 * and a new parent rule.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * An @charset rule.
 */
public interface JCSSCharsetRule extends CSSCharsetRule, java.io.Serializable
{
	public CSSCharsetRule duplate();

	public void resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule);
}
