/*
 * Validation context that pairs the input style sheet with an output slot; output starts null, and
 * getResult returns whatever has been stored in it.
 */
package jet.css;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.validation.ValidationContext;

import org.w3c.dom.css.CSSStyleSheet;

public class CSSStyleSheetValidateContext  implements ValidationContext { 
    JCSSStyleSheet output;
    final CSSStyleSheet input;

    public CSSStyleSheetValidateContext(CSSStyleSheet input) {
        this.output=null;
        this.input=input;
    }
    
    public JCSSStyleSheet getResult() {
       return output;
    }
}
