package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * A style declaration block that keeps its declarations as JCSSProperty objects.
 */
public interface JCSSStyleDeclaration extends CSSStyleDeclaration, java.io.Serializable
{
	/**
	 * The property at the index, in the order they were set.
	 */
	public JCSSProperty itemAt(int index);

	/**
	 * Sets the property; one of the same name is replaced in its place.
	 */
	public void addProperty(JCSSProperty property);

	/**
	 * The properties by name (String to JCSSProperty).
	 */
	public Hashtable getElements();
}
