/*
 * A serializable unknown at-rule with duplate and with resetParent, which takes a new parent sheet
 * and a new parent rule.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSUnknownRule;

/**
 * An at-rule the parser does not know, kept as its text.
 */
public interface JCSSUnknownRule extends CSSUnknownRule, java.io.Serializable
{
	public CSSUnknownRule duplate();

	public void resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule);
}
