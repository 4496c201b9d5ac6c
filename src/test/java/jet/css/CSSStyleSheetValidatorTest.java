/*
 * Checks that CSSStyleSheetValidator turns a parsed CSS sheet into a report style sheet. Rules
 * whose selectors name report objects are kept and merged by selector, and their values are
 * converted to report units. Anything else goes to the error handler and validation carries on
 * instead of throwing. Sheets are parsed from strings with the SAC parser and read back through
 * the DOM CSS interfaces.
 */
package jet.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleSheet;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jet.util.ValueToUnit;

import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public class CSSStyleSheetValidatorTest {

	/**
	 * Parses CSS text held in memory, so no file is needed.
	 */
	private static CSSStyleSheet parse(String css) throws Exception {
		return JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(css)));
	}

	@Test
	public void validationKeepsKnownPropertiesInReportUnits() throws Exception {
		final List errors = new ArrayList();
		CSSStyleSheetValidator validator = new CSSStyleSheetValidator();
		// Each callback records a short tag, which lets the test check which problem was reported
		// for which selector or property.
		validator.setValidateErrorHandler(new JCSSValidatorErrorHandler() {
			public void unsupportedRule(CSSRule rule) { errors.add("rule"); }
			public void unsupportedSelector(CSSStyleRule rule, Selector selector) { errors.add("selector " + selector); }
			public void invalidProperty(CSSStyleRule rule, JCSSProperty prop) { errors.add("property " + prop.getName()); }
			public void unsupportedProperty(JCSSProperty prop) { errors.add("unknown " + prop.getName()); }
			// The method name is spelled as the handler interface declares it; its tag is not
			// asserted here.
			public void unsupporttedValue(CSSStyleRule rule, JCSSProperty prop) { errors.add("value " + prop.getName()); }
			public void invalidValue(CSSStyleRule rule, JCSSProperty prop) { errors.add("invalid " + prop.getName()); }
		});

		// The @media rule, the Paper selector, the invalid bold value and the unknown nosuch
		// property are each reported, yet the run still returns a sheet.
		JCSSStyleSheet sheet = validator.validate(parse(
				"@media print { DBField { x: 1 } }\n"
				+ "DBField.total, Paper { foreground: red; width: 1in; bold: maybe; nosuch: 1 }\n"
				+ "DBField.total { background-color: #0a0b0c }"));

		// the two rules for "DBField.total" are merged; "Paper" is no report object
		assertEquals(1, sheet.getCssRules().getLength());
		CSSStyleRule rule = (CSSStyleRule) sheet.getCssRules().item(0);
		assertEquals("DBField.total", rule.getSelectorText());
		CSSStyleDeclaration style = rule.getStyle();
		// Colours come back as hex with a 0x prefix, so red becomes 0xff0000.
		assertEquals("0xff0000", style.getPropertyValue("foreground"));
		// The width is compared with ValueToUnit's conversion of one inch rather than with a fixed
		// number.
		assertEquals(String.valueOf(ValueToUnit.convertInchToUnit(1f)), style.getPropertyValue("width"));
		// background-color is mapped to the report property "background"
		assertEquals("0x0a0b0c", style.getPropertyValue("background"));
		// bold: maybe is invalid, so the property is dropped rather than kept with a bad value.
		assertNull(style.getPropertyCSSValue("bold"));

		assertEquals(true, errors.contains("rule"));
		assertEquals(true, errors.contains("selector Paper"));
		assertEquals(true, errors.contains("invalid bold"));
		assertEquals(true, errors.contains("unknown nosuch"));
	}

	@Test
	public void laterNormalDeclarationKeepsAnEarlierImportantOne() throws Exception {
		// No error handler is set; this test looks only at the merged rule.
		JCSSStyleSheet sheet = new CSSStyleSheetValidator().validate(parse(
				"DBField.total { foreground: red !important; background-color: #0a0b0c }\n"
				+ "DBField.total { foreground: blue; background-color: #010203 }"));

		assertEquals(1, sheet.getCssRules().getLength());
		CSSStyleDeclaration style = ((CSSStyleRule) sheet.getCssRules().item(0)).getStyle();
		// The earlier red is !important, so the later blue does not replace it; background had no
		// !important, so the later #010203 wins.
		assertEquals("0xff0000", style.getPropertyValue("foreground"));
		assertEquals("0x010203", style.getPropertyValue("background"));
	}
}
