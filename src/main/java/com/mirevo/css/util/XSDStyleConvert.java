/*
 * Turns a style group, loaded from a file or given directly, into a style sheet. addStyles walks
 * the group tree depth first. convertStyle builds one rule per style from the selector regulation
 * of the style object's class. toLexicalUnit turns each kept property value into a CSS lexical
 * unit.
 */
package com.mirevo.css.util;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.SelectorKeyWord;
import com.mirevo.css.sac.impl.JRLexicalUnitImpl;
import com.mirevo.css.sac.impl.JRSelectorFactory;
import com.mirevo.dom.css.impl.CSSValueImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Propertiable;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.SAXException;

/**
 * Converts style groups (the "_stl.xsd" style files) into CSS style sheets. Each style of the
 * group becomes one style rule: its selector is the selector name of the style's object type with
 * the style name as class (e.g. "Label.Title"), and its declarations are the properties of the
 * style's object that the CSS regulation of that selector knows, with their values.
 */
public class XSDStyleConvert
{
	protected XSDStyleConvert()
	{
	}

	public static XSDStyleConvert newInstance()
	{
		return new XSDStyleConvert();
	}

	/**
	 * Reads the style group file and converts it.
	 * @throws IOException if the file cannot be read.
	 * @throws SAXException if the file is no style group.
	 */
	public CSSStyleSheet convertToCssStyleSheet(String path) throws SAXException, IOException
	{
		JetUStyleGroup group;
		try
		{
			group = new StyleLoader().loadStyleGroup(path);
		}
		catch (LoadXSDException e)
		{
			// Load failures are rethrown as SAXException with the cause kept, so callers see one
			// parse exception type.
			throw new SAXException(e.getMessage(), e);
		}
		// The cast holds because the overload below always builds a JCSSStyleSheetImpl, and the
		// href records the file the rules came from.
		JCSSStyleSheetImpl sheet = (JCSSStyleSheetImpl)convertToCssStyleSheet(group);
		sheet.setHref(path);
		return sheet;
	}

	/**
	 * The style sheet of the group's styles, sub-groups included; styles whose object has no
	 * CSS selector are left out.
	 */
	public CSSStyleSheet convertToCssStyleSheet(JetUStyleGroup group)
	{
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl();
		JCSSRuleListImpl rules = new JCSSRuleListImpl();
		// A null group gives a sheet with an empty rule list, not null.
		if (group != null)
			addStyles(group, rules);
		sheet.setRuleList(rules);
		return sheet;
	}

	private void addStyles(JetUStyleGroup group, JCSSRuleListImpl rules)
	{
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.elementAt(i);
			// Sub-groups are flattened: their styles go into the same list at the point where the
			// group appears, so rule order follows a depth-first walk.
			if (child instanceof JetUStyleGroup)
				addStyles((JetUStyleGroup)child, rules);
			else if (child instanceof JetUStyleNode)
			{
				JCSSStyleRuleImpl rule = convertStyle((JetUStyleNode)child);
				if (rule != null)
					rules.add(rule);
			}
		}
	}

	private JCSSStyleRuleImpl convertStyle(JetUStyleNode style)
	{
		JetObject obj = style.getSrcObject();
		String name = style.getName();
		// A style without a source object or with a blank name is dropped, because the name
		// becomes the class of the selector.
		if (obj == null || name == null || name.trim().length() == 0)
			return null;
		// Lookup uses the exact runtime class name of the object, so a subclass that is not in the
		// map gets no rule.
		Integer id = (Integer)SelectorKeyWord.getSelectorIDForJClassesMap().get(obj.getClass().getName());
		if (id == null)
			return null;
		CSSRegulationV8 regulation = (CSSRegulationV8)CSSRegulationLibV8.getRegulationLibHash().get(id);
		if (regulation == null)
			return null;

		// For example, a style named " Title " whose regulation has the selector name Label gives
		// Label.Title, with the name trimmed.
		JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(null, null, JRSelectorFactory.createConditionalSelector(
				JRSelectorFactory.createElementSelector(regulation.getSelectorName()),
				JRSelectorFactory.createClassCondition(name.trim())));
		JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(rule);
		Hashtable props = obj.getProperties();
		Enumeration keys = props.keys();
		// Hashtable keys come in no fixed order, so the order of declarations in the rule is not
		// set by the object.
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// Only properties the regulation knows by this key are kept, and the CSS name written
			// is the regulation's property name, which may differ from the key.
			CSSRegulationV8.Property regProp = regulation.getPropertyByName(key);
			if (regProp == null)
				continue;
			LexicalUnit value = toLexicalUnit((JetProperty)props.get(key));
			if (value != null)
				decl.addProperty(new JCSSPropertyImpl(regProp.getPropertyName(), new CSSValueImpl(value), false));
		}
		rule.setStyle(decl);
		return rule;
	}

	/**
	 * The value of the property as CSS: colors as RGB (or "Transparent"), booleans and
	 * enumerations as identifiers, numbers (units for sizes) as numbers, text as strings. Null
	 * for a property without value.
	 */
	private static LexicalUnit toLexicalUnit(JetProperty prop)
	{
		switch (prop.getPropType())
		{
			case Propertiable.COLOR :
				{
					Color color = ((JetColor)prop).get();
					// A null color is written as the identifier Transparent. Otherwise only the
					// red, green and blue channels are kept, and alpha is dropped.
					if (color == null)
						return JRLexicalUnitImpl.createIdent(null, "Transparent");
					return JRLexicalUnitImpl.createRGBColor(null, color.getRed(), color.getGreen(), color.getBlue());
				}
			case Propertiable.UNIT :
			case Propertiable.NUMBER :
				{
					String text = prop.toUnitString();
					try
					{
						float f = Float.parseFloat(text);
						// The last flag marks whole numbers: "12" gives 12.0 with true, "1.5"
						// gives false. Null text makes parseFloat throw NullPointerException,
						// which the catch below also takes.
						return JRLexicalUnitImpl.createNumber(null, f, null, f == (int)f);
					}
					catch (RuntimeException e)
					{
						// Text that does not parse is kept as an identifier rather than dropped;
						// null gives no value, so the property is skipped.
						return text == null ? null : JRLexicalUnitImpl.createIdent(null, text);
					}
				}
			case Propertiable.STRING :
			case Propertiable.VECTOR :
				{
					String text = prop.toUnitString();
					// Empty text is kept here as an empty string, while the default case drops it.
					return text == null ? null : JRLexicalUnitImpl.createString(null, text);
				}
			default :
				{
					String text = prop.toUnitString();
					// Every other type is written as an identifier of its unit string, and null or
					// empty text drops the property.
					return text == null || text.length() == 0 ? null : JRLexicalUnitImpl.createIdent(null, text);
				}
		}
	}
}
