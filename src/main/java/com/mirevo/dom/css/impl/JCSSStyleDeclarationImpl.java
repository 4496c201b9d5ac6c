/*
 * Keeps a declaration block's properties in two forms: a Vector in the order each name was first
 * set, and a Hashtable that finds a property by its name. addProperty keeps the two in step, so a
 * name set again takes the old entry's place and its position. setCssText and setProperty parse
 * their text with JCSSDOMParser and then store the result through addProperty.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;

/**
 * A declaration block: the properties in the order they were set, and by name.
 */
public class JCSSStyleDeclarationImpl implements JCSSStyleDeclaration
{
	private static final long serialVersionUID = 1L;

	private CSSRule parentRule;
	/**
	 * The order that itemAt, item, getLength and getCssText read; every entry also sits in
	 * elements under its name.
	 */
	private Vector properties = new Vector();
	/**
	 * getElements hands out this table itself, so a caller who changes it changes elements only
	 * and leaves properties as it was.
	 */
	private Hashtable elements = new Hashtable();

	public JCSSStyleDeclarationImpl(CSSRule parentRule)
	{
		this.parentRule = parentRule;
	}

	public JCSSProperty itemAt(int index)
	{
		if (index < 0 || index >= properties.size())
			return null;
		return (JCSSProperty)properties.elementAt(index);
	}

	public void addProperty(JCSSProperty property)
	{
		// put returns the property the name held before. Replacing that property in place keeps
		// its position: set color, then width, then color again, and the text is "{ color: blue;
		// width: 1px }".
		JCSSProperty old = (JCSSProperty)elements.put(property.getName(), property);
		if (old != null)
			properties.setElementAt(property, properties.indexOf(old));
		else
			properties.addElement(property);
	}

	public Hashtable getElements()
	{
		return elements;
	}

	/**
	 * The block as written in a style sheet, in braces: "{ color: red; width: 1px }".
	 */
	public String getCssText()
	{
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < properties.size(); i++)
		{
			// With no properties the loop never runs and the text is "{}". With one property it is
			// "{ a }".
			sb.append(i == 0 ? " " : "; ");
			sb.append(properties.elementAt(i));
		}
		sb.append(properties.isEmpty() ? "}" : " }");
		return sb.toString();
	}

	/**
	 * Replaces the declarations by those of the text (with or without braces).
	 */
	public void setCssText(String cssText) throws DOMException
	{
		JCSSStyleDeclaration parsed = JCSSDOMParser.newInstance().parseStyleDeclaration(cssText, parentRule);
		// The parse runs before the two clears, so a syntax error leaves the old declarations in
		// place.
		if (parsed == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		properties.clear();
		elements.clear();
		for (int i = 0; i < parsed.getLength(); i++)
			addProperty(parsed.itemAt(i));
	}

	public String getPropertyValue(String propertyName)
	{
		JCSSProperty p = (JCSSProperty)elements.get(propertyName);
		// A missing property and a property with a null value both give the empty string, never
		// null.
		return p == null || p.getValue() == null ? "" : p.getValue().getCssText();
	}

	public CSSValue getPropertyCSSValue(String propertyName)
	{
		JCSSProperty p = (JCSSProperty)elements.get(propertyName);
		return p == null ? null : p.getValue();
	}

	public String removeProperty(String propertyName) throws DOMException
	{
		JCSSProperty p = (JCSSProperty)elements.remove(propertyName);
		if (p == null)
			return "";
		// The property is found in the order list by equals and removed from it, so the two
		// collections stay in step.
		properties.removeElement(p);
		return p.getValue() == null ? "" : p.getValue().getCssText();
	}

	public String getPropertyPriority(String propertyName)
	{
		JCSSProperty p = (JCSSProperty)elements.get(propertyName);
		// The answer is always the lowercase word "important", whatever case setProperty was
		// given.
		return p != null && p.isImportant() ? "important" : "";
	}

	/**
	 * Parses the value and sets the property; priority "important" makes it !important.
	 */
	public void setProperty(String propertyName, String value, String priority) throws DOMException
	{
		LexicalUnit lu = JCSSDOMParser.newInstance().parsePropertyValue(value);
		if (lu == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		// The priority is compared ignoring case, so "IMPORTANT" counts. Any other text, null
		// included, gives a normal declaration.
		addProperty(new JCSSPropertyImpl(propertyName, new CSSValueImpl(lu), "important".equalsIgnoreCase(priority)));
	}

	public int getLength()
	{
		return properties.size();
	}

	public String item(int index)
	{
		JCSSProperty p = itemAt(index);
		return p == null ? "" : p.getName();
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public String toString()
	{
		return getCssText();
	}
}
