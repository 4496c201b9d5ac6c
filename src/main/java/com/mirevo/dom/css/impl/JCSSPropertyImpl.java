/*
 * Holds one declaration. The fields are set only in the constructor and never changed here.
 * duplate builds a new holder around the same CSSValue, so a change made through that value, such
 * as its setCssText, shows in both copies.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSProperty;

import org.w3c.dom.css.CSSValue;

/**
 * A declaration: property name, value and !important flag.
 */
public class JCSSPropertyImpl implements JCSSProperty
{
	private static final long serialVersionUID = 1L;

	private String name;
	private CSSValue value;
	private boolean important;

	public JCSSPropertyImpl(String name, CSSValue value, boolean important)
	{
		this.name = name;
		this.value = value;
		this.important = important;
	}

	public String getName()
	{
		return name;
	}

	public CSSValue getValue()
	{
		return value;
	}

	public boolean isImportant()
	{
		return important;
	}

	/**
	 * The copy shares the value object.
	 */
	public JCSSProperty duplate()
	{
		return new JCSSPropertyImpl(name, value, important);
	}

	/**
	 * The declaration as written in a style sheet, e.g. "color: red !important".
	 */
	public String toString()
	{
		// A null value leaves nothing after the colon, e.g. "color: ".
		return name + ": " + (value == null ? "" : value.getCssText()) + (important ? " !important" : "");
	}
}
