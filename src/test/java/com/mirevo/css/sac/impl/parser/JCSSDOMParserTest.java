/*
 * Parses CSS text with JCSSDOMParser into DOM CSS objects and checks the result. The parse helper
 * wraps the text in a SAC InputSource and returns the style sheet's rule list. The first test
 * walks a charset rule, a style rule with two selectors and several kinds of value, and a media
 * rule. The second test shows which broken parts are dropped and which survive.
 */
package com.mirevo.css.sac.impl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.dom.css.JCSSStyleRule;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class JCSSDOMParserTest {

	private static CSSRuleList parse(String css) throws Exception {
		return JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(css))).getCssRules();
	}

	@Test
	public void styleSheetIsParsedIntoRulesSelectorsAndValues() throws Exception {
		CSSRuleList rules = parse("@charset \"UTF-8\";\n"
				+ "/* comment */ Label.title, Form > DBField#f1 { color: #f00; font-size: 12pt !important; font-family: 'Arial', serif }\n"
				+ "@media print, screen { Label { width: 2cm } }");
		// The comment makes no rule, so the charset, style and media rules count three.
		assertEquals(3, rules.getLength());
		assertEquals(CSSRule.CHARSET_RULE, rules.item(0).getType());

		JCSSStyleRule rule = (JCSSStyleRule) rules.item(1);
		MirevoSelectorList selectors = (MirevoSelectorList) rule.getSelectors();
		assertEquals(2, selectors.getLength());
		// Label.title is an element selector with a class condition whose value is the class name.
		ConditionalSelector first = (ConditionalSelector) selectors.item(0);
		assertEquals("Label", ((ElementSelector) first.getSimpleSelector()).getLocalName());
		assertEquals(Condition.SAC_CLASS_CONDITION, first.getCondition().getConditionType());
		assertEquals("title", ((AttributeCondition) first.getCondition()).getValue());
		DescendantSelector child = (DescendantSelector) selectors.item(1);
		// A > combinator still comes back as a DescendantSelector, told apart only by its selector
		// type.
		assertEquals(Selector.SAC_CHILD_SELECTOR, child.getSelectorType());
		assertEquals("Form", child.getAncestorSelector().toString());
		assertEquals("DBField#f1", child.getSimpleSelector().toString());

		CSSStyleDeclaration style = rule.getStyle();
		CSSPrimitiveValue color = (CSSPrimitiveValue) style.getPropertyCSSValue("color");
		assertEquals(CSSPrimitiveValue.CSS_RGBCOLOR, color.getPrimitiveType());
		// The short form #f00 is expanded, so red is 255.
		assertEquals(255f, color.getRGBColorValue().getRed().getFloatValue(CSSPrimitiveValue.CSS_NUMBER), 0f);
		assertEquals("important", style.getPropertyPriority("font-size"));
		// The !important flag is kept apart from the value, which still reads as 12 in points.
		assertEquals(12f, ((CSSPrimitiveValue) style.getPropertyCSSValue("font-size")).getFloatValue(CSSPrimitiveValue.CSS_PT), 0f);
		// Two comma-separated families make a value list, not a single value.
		assertEquals(CSSValue.CSS_VALUE_LIST, style.getPropertyCSSValue("font-family").getCssValueType());

		CSSMediaRule media = (CSSMediaRule) rules.item(2);
		assertEquals(2, media.getMedia().getLength());
		assertEquals("Label { width: 2cm }", media.getCssRules().item(0).getCssText());
	}

	@Test
	public void brokenDeclarationsAndSelectorsAreSkipped() throws Exception {
		// The empty value and the declaration without a colon are dropped, which leaves only
		// width. The rule with the .. selector is dropped whole, so Image becomes the second rule.
		CSSRuleList rules = parse("Label { color: ; width: 1px; height 2px }\n Label..x { color: red }\n Image { color: blue }");
		assertEquals(2, rules.getLength());
		CSSStyleDeclaration style = ((JCSSStyleRule) rules.item(0)).getStyle();
		assertEquals(1, style.getLength());
		assertEquals("1px", style.getPropertyValue("width"));
		assertEquals("Image", ((JCSSStyleRule) rules.item(1)).getSelectorText());
		// A selector that ends in a combinator and a function left unclosed both give null rather
		// than a partial result.
		assertNull(JCSSDOMParser.newInstance().parseSelectors("Label > "));
		assertTrue(JCSSDOMParser.newInstance().parsePropertyValue("rgb(1, 2") == null);
	}
}
