/*
 * Represents a CSS @charset rule that holds one encoding name plus links to its parent style sheet
 * and parent rule. getCssText rebuilds the rule text from the stored encoding, and setCssText
 * parses text back into that encoding. Editing is refused when the attached parent sheet reports
 * itself read-only.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSCharsetRuleImpl implements JCSSCharsetRule
{
	private static final long serialVersionUID = 1048832;

	CSSStyleSheet parentStyleSheet=null;
	CSSRule parentRule=null;
	String encoding=null;
	
	public JCSSCharsetRuleImpl(CSSStyleSheet parentstyle, CSSRule parentrule,String encoding)
	{
		this.parentStyleSheet=JLitConvertKit.cvStyleSheet(parentstyle);
		this.parentRule=JLitConvertKit.cvCSSRule(parentrule);
		this.encoding=encoding;
	}

	public JCSSCharsetRuleImpl()
	{
		
	}
	
	public short getType()
	{
		return CSSRule.CHARSET_RULE;
	}

	public String getCssText()
	{
		return "@charset \"" +getEncoding()+"\";";
	}

	public void setCssText(String value) throws DOMException
	{
		// The read-only check runs only when a parent sheet is attached, so a rule without one can
		// always be edited.
		if(parentStyleSheet!=null)
		{ 
			if(((JCSSStyleSheet)parentStyleSheet).isReadOnly())
				throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
		}
		boolean flag=false;
		
		// search case-insensitively, but keep the encoding as written
		String lower=value.toLowerCase();
		int start=lower.indexOf("@charset");
		if(start>=0)
		{
			int t=lower.indexOf("\"", start+1);
			int t2=lower.indexOf("\"", t+1);
			int t3=lower.indexOf(";", t+1);
			// The opening quote, closing quote and semicolon must follow the keyword in that
			// order; for "@charset \"UTF-8\";" t=9, t2=15 and t3=16, giving the encoding UTF-8.
			if(t>0 && t2>t && t3>t2)
				this.setEncoding(value.substring(t+1, t2));
			else
				flag=true;
		}
		else
			flag=true;
		// A missing keyword or a badly ordered quote or semicolon ends in a syntax error.
		if(flag)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	public void setEncoding(String value)
	{
		this.encoding=value;
	}

	public CSSCharsetRule duplate()
	{
		// The copy gets the same parent references and encoding value.
		return new JCSSCharsetRuleImpl(parentStyleSheet,parentRule,encoding);
	}

	public void resetParent(CSSStyleSheet parentstyle, CSSRule parentrule)
	{
		this.parentStyleSheet=JLitConvertKit.cvStyleSheet(parentstyle);
		this.parentRule=JLitConvertKit.cvCSSRule(parentrule);		
	}

	public String toString()
	{
		return this.getCssText();
	}

}
