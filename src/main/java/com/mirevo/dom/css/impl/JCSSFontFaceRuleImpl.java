/*
 * Represents a CSS @font-face rule whose text is the keyword followed by the text of its style
 * declaration. The parent links and the declaration pass through the conversion kit whenever they
 * are set. duplate builds a new rule with the same parents and the same style.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSFontFaceRule;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSFontFaceRuleImpl implements JCSSFontFaceRule
{
	private CSSStyleSheet parentStyleSheet=null;
	
	private CSSRule parentRule=null;
	
	private CSSStyleDeclaration style=null;

	public JCSSFontFaceRuleImpl(CSSStyleSheet parentstyle, CSSRule parentrule)
	{
		this.parentStyleSheet=JLitConvertKit.cvStyleSheet(parentstyle);
		this.parentRule=JLitConvertKit.cvCSSRule(parentrule);
	}

	public short getType()
	{
		return CSSRule.FONT_FACE_RULE;
	}

	public String getCssText()
	{
		// Call setStyle before this method, because style starts as null and the rule text comes
		// from it.
		return "@font-face "+getStyle().getCssText();
	}

	public void setCssText(String value)
	{
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public CSSStyleDeclaration getStyle()
	{
		return style;
	}

	public void setStyle(CSSStyleDeclaration s)
	{
		this.style=JLitConvertKit.cvCSSStyleDeclaration(s);
	}

	public void resetParent(CSSStyleSheet parentstyle, CSSRule parentrule)
	{
		this.parentStyleSheet=JLitConvertKit.cvStyleSheet(parentstyle);
		this.parentRule=JLitConvertKit.cvCSSRule(parentrule);		
	}

	public CSSFontFaceRule duplate()
	{
		JCSSFontFaceRule jrule=new JCSSFontFaceRuleImpl(this.parentStyleSheet,this.parentRule);
		// The style goes through setStyle, so it is converted just as an outside caller's would
		// be.
		jrule.setStyle(style);
		return jrule;
	}

}
