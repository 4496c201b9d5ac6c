package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.dom.css.CSSPageRule;

/**
 * An @page rule.
 */
public interface JCSSPageRule extends CSSPageRule, java.io.Serializable
{
	/**
	 * The declarations by property name (String to JCSSProperty).
	 */
	public Hashtable getDeclarations();
}
