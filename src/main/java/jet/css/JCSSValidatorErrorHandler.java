package jet.css;

import com.mirevo.dom.css.JCSSProperty;

import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * The interface for the error handlers of the style sheet validators.
 *
 */
public interface JCSSValidatorErrorHandler {

	/**
	 * Handles an unsupported rule.
	 * @param rule org.w3c.dom.css.CSSRule, the unsupported rule.
	 */
	public void unsupportedRule ( CSSRule rule );

	/**
	 * Handles a style rule which contains a unknown selector.
	 * @param rule org.w3c.dom.css.CSSStyleRule,  the style rule which contain a unknown selector.
	 * @param selector org.w3c.css.sac.Selector, the unknown selector.
	 */
	public void unsupportedSelector ( CSSStyleRule  rule, Selector selector );

	/**
	 * Handles a style declaration which contains a invalid property.
	 * @param rule org.w3c.dom.css.CSSStyleRule,  the style rule which contain a invalid property.
	 * @param prop com.mirevo.dom.css.JCSSProperty,  the invalid property.
	 */
	public void invalidProperty ( CSSStyleRule rule, JCSSProperty prop );

	/**
	 * Handles a unknown style declaration.
	 * @param prop com.mirevo.dom.css.JCSSProperty,  the unknown  property.
	 */
	public void unsupportedProperty ( JCSSProperty prop );

	/**
	 * Handles a style declaration which contains a unknown value.
	 * @param rule org.w3c.dom.css.CSSStyleRule,  the style rule which contain a unknown value.
	 * @param prop com.mirevo.dom.css.JCSSProperty,  the property which contain a unknown value.
	 */
	public void unsupporttedValue ( CSSStyleRule rule, JCSSProperty prop );

	/**
	 * Handles a style declaration which contains a invalid value.
	 * @param rule org.w3c.dom.css.CSSStyleRule,  the style rule which contain a invalid value.
	 * @param prop com.mirevo.dom.css.JCSSProperty,  the property which contain a invalid value.
	 */
	public void invalidValue ( CSSStyleRule rule, JCSSProperty prop );
}
