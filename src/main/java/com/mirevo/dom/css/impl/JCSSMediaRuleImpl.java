/*
 * An @media rule that keeps its media list and its own rule list. The parser fills the list
 * through add, which makes no checks. The DOM changes (setCssText, insertRule, deleteRule) first
 * refuse when the parent sheet is read-only, then check indices and rule types. The parent sheet
 * and parent rule are always stored after passing through JLitConvertKit.cvStyleSheet and
 * cvCSSRule, both in the constructor and in resetParent. getCssText rebuilds the text from the
 * media and from each rule in list order.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * An @media rule: the media and the rules that apply to them.
 */
public class JCSSMediaRuleImpl implements JCSSMediaRule
{
	private static final long serialVersionUID = 1L;

	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private MediaList media;
	private JCSSRuleListImpl rules = new JCSSRuleListImpl();

	public JCSSMediaRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, MediaList media)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		this.media = media;
	}

	public short getType()
	{
		return CSSRule.MEDIA_RULE;
	}

	public String getCssText()
	{
		// media must not be null here. Each rule is preceded by a space, so a rule with no inner
		// rules prints as "@media print { }".
		StringBuffer sb = new StringBuffer("@media ").append(media.getMediaText()).append(" {");
		for (int i = 0; i < rules.getLength(); i++)
			sb.append(' ').append(rules.item(i).getCssText());
		return sb.append(" }").toString();
	}

	/**
	 * Replaces media and rules by those of the @media rule in the text.
	 */
	public void setCssText(String cssText) throws DOMException
	{
		// Checked before parsing, so a read-only sheet refuses the change even when the text is
		// valid.
		checkWritable();
		// Parsed in the context of this rule's own parents.
		CSSRule rule = JCSSDOMParser.newInstance().parseRule(cssText, parentStyleSheet, parentRule);
		if (!(rule instanceof CSSMediaRule))
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		CSSMediaRule mediaRule = (CSSMediaRule)rule;
		this.media = mediaRule.getMedia();
		// A new list holds the parsed rules, so the old list object, if someone kept it, keeps the
		// old rules.
		this.rules = new JCSSRuleListImpl();
		for (int i = 0; i < mediaRule.getCssRules().getLength(); i++)
			rules.add(mediaRule.getCssRules().item(i));
	}

	private void checkWritable()
	{
		// Sheets that are not JCSSStyleSheet, and a null sheet, always count as writable.
		if (parentStyleSheet instanceof JCSSStyleSheet && ((JCSSStyleSheet)parentStyleSheet).isReadOnly())
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public MediaList getMedia()
	{
		return media;
	}

	public CSSRuleList getCssRules()
	{
		return rules;
	}

	/**
	 * Appends a rule parsed by the style sheet parser.
	 */
	public void add(CSSRule rule)
	{
		// Unlike insertRule, this makes no read-only, index or rule-type check.
		rules.add(rule);
	}

	public int insertRule(String rule, int index) throws DOMException
	{
		checkWritable();
		// The index may equal the length, which appends the rule.
		if (index < 0 || index > rules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		// The new rule is parsed with this media rule as its parent rule.
		CSSRule r = JCSSDOMParser.newInstance().parseRule(rule, parentStyleSheet, this);
		if (r == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		// @charset, @import and nested @media rules may not appear inside an @media rule.
		if (r.getType() == CSSRule.CHARSET_RULE || r.getType() == CSSRule.IMPORT_RULE || r.getType() == CSSRule.MEDIA_RULE)
			throw new JDOMException(DOMException.HIERARCHY_REQUEST_ERR, 4);
		rules.insert(r, index);
		// Returns the index it was given, which is where the rule now sits.
		return index;
	}

	public void deleteRule(int index) throws DOMException
	{
		checkWritable();
		// Unlike insertRule, the index must name an existing rule.
		if (index < 0 || index >= rules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		rules.delete(index);
	}

	public void resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule)
	{
		// Only this rule's references change; the rules inside keep the parents they already have.
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public String toString()
	{
		return getCssText();
	}
}
