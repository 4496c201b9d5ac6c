/*
 * Supplies do-nothing bodies for the five validator callbacks declared here, so a concrete
 * subclass overrides only the reports it needs; the other invalid properties, values, rules and
 * selectors are silently ignored.
 */
package jet.css.util;

import com.mirevo.dom.css.JCSSProperty;

import jet.css.JCSSValidatorErrorHandler;

import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

public abstract class DefaultCSSValidatorErrorHandler implements JCSSValidatorErrorHandler {

    public void invalidProperty(CSSStyleRule style, JCSSProperty property) {
    }

    public void invalidValue(CSSStyleRule style, JCSSProperty property) {
    }

    public void unsupportedRule(CSSRule rule) {
    }

    public void unsupportedSelector(CSSStyleRule style, Selector selector) {
    }

    public void unsupporttedValue(CSSStyleRule style, JCSSProperty property) {
    }

}
