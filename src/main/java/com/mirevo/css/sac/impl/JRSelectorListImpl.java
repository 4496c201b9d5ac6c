/*
 * Stores selectors in a Vector, in the order addSelector receives them, and serves them by index.
 */
package com.mirevo.css.sac.impl;

import com.mirevo.css.sac.MirevoSelectorList;

import java.util.Vector;

import org.w3c.css.sac.Selector;

/**
 * A selector list kept in the order the selectors were added.
 */
public class JRSelectorListImpl implements MirevoSelectorList
{
	private static final long serialVersionUID = 1L;

	private Vector selectors = new Vector();

	public JRSelectorListImpl()
	{
	}

	public void addSelector(Selector selector)
	{
		selectors.addElement(selector);
	}

	public int getLength()
	{
		return selectors.size();
	}

	/**
	 * Null for an index out of the list.
	 */
	public Selector item(int index)
	{
		// Out-of-range indexes, negative ones included, give null rather than an exception.
		if (index < 0 || index >= selectors.size())
			return null;
		return (Selector)selectors.elementAt(index);
	}

	/**
	 * The selectors as written in a style sheet, separated by ", ".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectors.size(); i++)
		{
			// Separators go only between selectors, so h1 and p.note give h1, p.note.
			if (i > 0)
				sb.append(", ");
			sb.append(selectors.elementAt(i));
		}
		return sb.toString();
	}
}
