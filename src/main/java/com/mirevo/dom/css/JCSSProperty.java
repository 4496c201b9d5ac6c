/*
 * A serializable read-only view of one declaration; it has no setters, so a change means building
 * a new property or changing its CSSValue.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSValue;

/**
 * One declaration of a style declaration block: a property name, its value and the !important
 * flag.
 */
public interface JCSSProperty extends java.io.Serializable
{
	public String getName();

	public CSSValue getValue();

	public boolean isImportant();

	/**
	 * A copy of the property with the same name, value and priority.
	 */
	public JCSSProperty duplate();
}
