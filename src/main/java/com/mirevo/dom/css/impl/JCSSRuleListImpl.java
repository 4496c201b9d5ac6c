/*
 * Keeps rules in a Vector in the order they are added or inserted. add, insert and delete make no
 * checks of their own; insertElementAt and removeElementAt throw on a bad index, so callers such
 * as the media rule validate indices first. addAndMerge folds a style rule into the first rule in
 * the list with the same selector text instead of appending it. item gives null for an index out
 * of range.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.util.Vector;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * A rule list in the order the rules were added.
 */
public class JCSSRuleListImpl implements JCSSRuleList
{
	private static final long serialVersionUID = 1L;

	private Vector rules = new Vector();

	public JCSSRuleListImpl()
	{
	}

	public void add(CSSRule rule)
	{
		rules.addElement(rule);
	}

	/**
	 * Puts the rule at the index (0 to getLength()).
	 */
	public void insert(CSSRule rule, int index)
	{
		rules.insertElementAt(rule, index);
	}

	public void delete(int index)
	{
		rules.removeElementAt(index);
	}

	public void addAndMerge(CSSRule rule)
	{
		// Only a style rule whose declaration is a JCSSStyleDeclaration can merge; any other rule
		// is appended.
		if (rule instanceof CSSStyleRule && ((CSSStyleRule)rule).getStyle() instanceof JCSSStyleDeclaration)
		{
			CSSStyleRule styleRule = (CSSStyleRule)rule;
			for (int i = 0; i < rules.size(); i++)
			{
				Object o = rules.elementAt(i);
				// Selector texts must be equal as strings, so "h1,h2" and "h1, h2" do not merge.
				// Only the first matching rule takes the properties.
				if (o instanceof CSSStyleRule && ((CSSStyleRule)o).getStyle() instanceof JCSSStyleDeclaration
						&& ((CSSStyleRule)o).getSelectorText().equals(styleRule.getSelectorText()))
				{
					JCSSStyleDeclaration to = (JCSSStyleDeclaration)((CSSStyleRule)o).getStyle();
					JCSSStyleDeclaration from = (JCSSStyleDeclaration)styleRule.getStyle();
					for (int j = 0; j < from.getLength(); j++)
					{
						// The name is read by index from the incoming style, which lists the same
						// properties in the same order as itemAt.
						String name = styleRule.getStyle().item(j);
						// A property marked important in the existing rule is only replaced by an
						// important incoming one. If the existing rule has "color: red
						// !important", an incoming "color: blue" keeps red, while "color: blue
						// !important" replaces it.
						if (!"important".equals(((CSSStyleRule)o).getStyle().getPropertyPriority(name))
								|| "important".equals(styleRule.getStyle().getPropertyPriority(name)))
							to.addProperty(from.itemAt(j));
					}
					// The merged rule itself is not added to the list.
					return;
				}
			}
		}
		rules.addElement(rule);
	}

	public int getLength()
	{
		return rules.size();
	}

	public CSSRule item(int index)
	{
		if (index < 0 || index >= rules.size())
			return null;
		return (CSSRule)rules.elementAt(index);
	}

	/**
	 * The rules as written in a style sheet, one a line.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rules.size(); i++)
			sb.append(((CSSRule)rules.elementAt(i)).getCssText()).append('\n');
		return sb.toString();
	}
}
