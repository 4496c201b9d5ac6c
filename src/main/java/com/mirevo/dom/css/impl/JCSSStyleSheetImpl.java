/*
 * Holds a style sheet that has no owner node, no parent sheet and no owner rule. Its rules sit in
 * a JCSSRuleListImpl, along with a read-only flag, a disabled flag, an href and a media list.
 * setRuleList builds a new list and makes this sheet the parent of each rule as it copies it.
 * insertRule and deleteRule check the read-only flag first, then the index, and only then change
 * the list, so a rejected call leaves the sheet unchanged.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.JCSSUnknownRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

/**
 * A CSS style sheet of the report engine: a rule list, not bound to a document.
 */
public class JCSSStyleSheetImpl implements JCSSStyleSheet
{
	private static final long serialVersionUID = 1L;

	private JCSSRuleListImpl rules = new JCSSRuleListImpl();
	/**
	 * insertRule and deleteRule check this flag, and so does JCSSStyleRuleImpl before it edits a
	 * rule whose parent is this sheet.
	 */
	private boolean readOnly = false;
	private boolean disabled = false;
	private String href = null;
	private String title = null;
	/**
	 * MediaListImpl given null holds no media, so a new sheet has an empty media list.
	 */
	private MediaList media = new MediaListImpl(null);

	public JCSSStyleSheetImpl()
	{
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void setRuleList(JCSSRuleList ruleList)
	{
		// The new list is filled completely before it replaces the old one. A null ruleList gives
		// an empty sheet.
		JCSSRuleListImpl list = new JCSSRuleListImpl();
		for (int i = 0; ruleList != null && i < ruleList.getLength(); i++)
		{
			CSSRule rule = ruleList.item(i);
			resetParent(rule);
			list.add(rule);
		}
		this.rules = list;
	}

	/**
	 * Makes this sheet the parent of a top level rule.
	 */
	private void resetParent(CSSRule rule)
	{
		// A rule that matches none of these types is still added by setRuleList, but its parents
		// are left as they were.
		if (rule instanceof JCSSStyleRuleImpl)
			((JCSSStyleRuleImpl)rule).resetParent(this, null);
		else if (rule instanceof JCSSMediaRuleImpl)
			((JCSSMediaRuleImpl)rule).resetParent(this, null);
		else if (rule instanceof JCSSPageRuleImpl)
			((JCSSPageRuleImpl)rule).resetParent(this, null);
		else if (rule instanceof JCSSCharsetRule)
			((JCSSCharsetRule)rule).resetParent(this, null);
		else if (rule instanceof JCSSFontFaceRule)
			((JCSSFontFaceRule)rule).resetParent(this, null);
		else if (rule instanceof JCSSUnknownRule)
			((JCSSUnknownRule)rule).resetParent(this, null);
	}

	public CSSRule getOwnerRule()
	{
		return null;
	}

	public CSSRuleList getCssRules()
	{
		return rules;
	}

	/**
	 * Parses the rule and puts it at the index. An @charset rule may stand first only.
	 */
	public int insertRule(String rule, int index) throws DOMException
	{
		if (readOnly)
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
		// The index may equal the length, which appends. With 3 rules, index 3 adds a fourth rule,
		// while index 4 raises INDEX_SIZE_ERR.
		if (index < 0 || index > rules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		// The parsed rule gets this sheet as its parent and no parent rule, as a top level rule
		// needs.
		CSSRule r = JCSSDOMParser.newInstance().parseRule(rule, this, null);
		if (r == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		// An @charset rule is accepted at index 0 only; at any other index it raises
		// HIERARCHY_REQUEST_ERR.
		if (r.getType() == CSSRule.CHARSET_RULE && index != 0)
			throw new JDOMException(DOMException.HIERARCHY_REQUEST_ERR, 4);
		rules.insert(r, index);
		return index;
	}

	public void deleteRule(int index) throws DOMException
	{
		if (readOnly)
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
		// Unlike insertRule, the length itself is out of range here: with 3 rules the valid
		// indexes are 0 to 2.
		if (index < 0 || index >= rules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		rules.delete(index);
	}

	public String getType()
	{
		return "text/css";
	}

	public boolean getDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public Node getOwnerNode()
	{
		return null;
	}

	public StyleSheet getParentStyleSheet()
	{
		return null;
	}

	public String getHref()
	{
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public String getTitle()
	{
		return title;
	}

	public MediaList getMedia()
	{
		return media;
	}

	/**
	 * The sheet as CSS text, one rule a line.
	 */
	public String toString()
	{
		return rules.toString();
	}
}
