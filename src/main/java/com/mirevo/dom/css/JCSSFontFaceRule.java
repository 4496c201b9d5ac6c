/*
 * A serializable @font-face rule whose whole declaration block can be replaced through setStyle,
 * with duplate and resetParent for a new parent sheet and parent rule.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * An @font-face rule.
 */
public interface JCSSFontFaceRule extends CSSFontFaceRule, java.io.Serializable
{
	public void setStyle(CSSStyleDeclaration style);

	public CSSFontFaceRule duplate();

	public void resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule);
}
