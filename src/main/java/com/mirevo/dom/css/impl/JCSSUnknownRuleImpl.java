/*
 * A CSS rule of type UNKNOWN_RULE that keeps its raw text verbatim, together with the owning style
 * sheet and enclosing rule. getCssText and toString both return that stored text, and duplate
 * builds a new instance from the same three values.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSUnknownRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSUnknownRule;

public class JCSSUnknownRuleImpl implements JCSSUnknownRule {
    
    private static final long serialVersionUID = 0x100000L | 0x100L;
    
    
    CSSStyleSheet   parentStyleSheet = null;
    
    CSSRule         parentRule       = null;
    
    String          text             = null;

    /**
     * Both parent references go through the JLitConvertKit conversions before being stored, the
     * same ones resetParent applies, so either path stores converted values.
     */
    public JCSSUnknownRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String text){
        this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
        this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
        this.text             = text;
    }
    
    /**
     * Leaves all three fields null, so getCssText and toString return null on such an instance.
     */
    public JCSSUnknownRuleImpl(){
        
    }
    
    public short    getType(){
        return org.w3c.dom.css.CSSRule.UNKNOWN_RULE;
    }
    
    public String   getCssText(){
        return this.text;
    }
    
    
    public void     setCssText(String cssText) 
            throws DOMException {
    }
    
    
    public CSSStyleSheet    getParentStyleSheet(){
        return this.parentStyleSheet;
    }
    
    
    public CSSRule  getParentRule(){
        return this.parentRule;
    }
    
    
    public void     resetParent(CSSStyleSheet parentStyleSheet, CSSRule parentRule){
        this.parentStyleSheet   = JLitConvertKit.cvStyleSheet(parentStyleSheet);
        this.parentRule         = JLitConvertKit.cvCSSRule(parentRule);
    }
    
    
    public String   toString(){
        return this.getCssText();
    }
    
    
    /**
     * The new rule shares the same text and parent objects, which pass through the JLitConvertKit
     * conversions again in the constructor.
     */
    public CSSUnknownRule   duplate(){
        return new JCSSUnknownRuleImpl(this.parentStyleSheet, this.parentRule, this.text);
    }
    
    
}
