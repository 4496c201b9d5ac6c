package jet.css.util;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;

import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Batch process collect the modified properties.
 * Input:
 *      JetObject:    owner
 *      Hashtable:    JetProperty to CSS Values, the map to save the collect results.
 *      CSSStyleSheet: the CSS stylesheet
 * Procedure:
 *  For each rule in styleSheet:
 *      R1 = max priority of the rule's selectors reached by the owner
 *      if R1 is lower than the current max priority R,
 *              merge the declaration per prop, see mergeByPriority.
 *      else
 *              R = R1, merge the declaration per prop, see mergeByPriority.
 *  Then each merged prop existing in the owner is saved with its CSS text in the result map.
 */
public class GetModifiedProps implements Runnable {

    private CSSStyleSheet styleSheet;
    private Hashtable modifiedProps;
    private JetObject target;

    public GetModifiedProps( Hashtable modifiedProps, CSSStyleSheet styleSheet, JetObject obj) {
        this.modifiedProps = modifiedProps;
        this.styleSheet = styleSheet;
        this.target = obj;
    }

    /**
     * Any Throwable empties the caller's map, so the caller sees either the full result or
     * nothing, never a partial one.
     */
    public void run() {
        try {
            collectModifiedProperties();
        } catch ( Throwable e) {
            if ( JRLog.isError( 2))
                JRLog.error( 2, 2205027, e);
            modifiedProps.clear();
        }
    }

    private void collectModifiedProperties() {
        CSSRuleList rules = styleSheet.getCssRules();
        int length = rules.getLength();
        // Keys are lower-cased property names, so "Color" and "color" in different rules fall on
        // the same entry.
        Hashtable rule = new Hashtable(); // < propName(String), prop(JCSSProperty)>, principle: high prority will replace the lower prority.
        Hashtable pri = new Hashtable(); // < propName(String), priority(SelectorPRI) of the saved prop>
        // Null means no rule has reached the target yet.
        SelectorPRI R = null;//keep the max prority
        for (int i = 0; i < length; ++i){
            JCSSStyleRule sRule = (JCSSStyleRule)rules.item(i);
            MirevoSelectorList selectors = (MirevoSelectorList)sRule.getSelectors();
            SelectorPRI R1 = maxPriority(selectors, target);
            if ( R1 != null) {//reached
                if ( R == null) {//first one, use this
                    R = R1;
                    mergeByPriority( rule, pri, (JCSSStyleDeclaration)sRule.getStyle(), R1);
                    continue;
                }
                // Equal priority goes to the else branch, so among rules of the same priority a
                // later rule replaces an earlier one, as in CSS source order.
                if ( R1.compareTo( R) < 0)//lower than the max priority, merged per prop
                    mergeByPriority( rule, pri, (JCSSStyleDeclaration)sRule.getStyle(), R1);
                else {//use this
                    R = R1;
                    mergeByPriority( rule, pri, (JCSSStyleDeclaration)sRule.getStyle(), R1);
                }
            }
        }
        for (Iterator itor = rule.entrySet().iterator(); itor.hasNext();) {
            Map.Entry e = (Map.Entry)itor.next();
            // prop is existed ?
            JetProperty prop = SelectorToolkit.getObjProperty( target, (String)e.getKey());
            // prop' value is ?
            String value = ((JCSSProperty)e.getValue()).getValue().getCssText();
            // Properties the target does not have, and values with no CSS text, are dropped rather
            // than stored.
            if( prop != null && value != null)
                modifiedProps.put( prop, value);
        }
    }

    /**
     * With ignorePri true, a new prop replaces the saved one unless the saved one is !important
     * and the new one is not. With false, only a new !important prop may replace a saved plain
     * one.
     */
    private void mergeDeclaration(Hashtable rule, JCSSStyleDeclaration val, boolean ignorePri) {
        Hashtable props = val.getElements();
        if ( ignorePri) {
            for (Iterator itor = props.entrySet().iterator(); itor.hasNext();) {
                Map.Entry e = (Map.Entry)itor.next();
                JCSSProperty p = (JCSSProperty)rule.get(((String)e.getKey()).toLowerCase());
                JCSSProperty newProp = (JCSSProperty)e.getValue();
                if ( p == null || newProp.isImportant() || !p.isImportant())
                    rule.put(((String)e.getKey()).toLowerCase(), newProp);
            }
        } else {
            for (Iterator itor = props.entrySet().iterator(); itor.hasNext();) {
                Map.Entry e = (Map.Entry)itor.next();
                JCSSProperty p = (JCSSProperty)rule.get(((String)e.getKey()).toLowerCase());
                JCSSProperty newProp = (JCSSProperty)e.getValue();
                // && binds tighter than ||, so this reads p == null || (newProp important && p not
                // important).
                if ( p == null || newProp.isImportant() && !p.isImportant())
                    rule.put(((String)e.getKey()).toLowerCase(), newProp);
            }
        }
    }

    /**
     * For each prop, when R1 is not lower than the priority of the saved prop, the new prop
     * replaces it unless the saved one is !important and the new one is not; otherwise only a
     * new !important prop may replace a saved plain one.
     */
    private void mergeByPriority(Hashtable rule, Hashtable pri, JCSSStyleDeclaration val, SelectorPRI R1) {
        Hashtable props = val.getElements();
        for (Iterator itor = props.entrySet().iterator(); itor.hasNext();) {
            Map.Entry e = (Map.Entry)itor.next();
            String name = ((String)e.getKey()).toLowerCase();
            JCSSProperty p = (JCSSProperty)rule.get(name);
            SelectorPRI old = (SelectorPRI)pri.get(name);
            JCSSProperty newProp = (JCSSProperty)e.getValue();
            boolean notLower = old == null || R1.compareTo(old) >= 0;
            if ( p == null || (notLower ? newProp.isImportant() || !p.isImportant()
                                        : newProp.isImportant() && !p.isImportant())) {
                rule.put(name, newProp);
                pri.put(name, R1);
            }
        }
    }

    /**param: selectors, owner
     *  return: PRI if is reached, otherwise null.
     */
    private SelectorPRI maxPriority(MirevoSelectorList selectors, JetObject owner) {
        // Null is returned when no selector in the list applies to the owner; callers use that to
        // skip the rule.
        SelectorPRI R = null;
        int len = selectors.getLength();
        for (int i = 0; i < len; i++) {
            Selector s = selectors.item(i);
            if ( SelectorToolkit.isCanUsedTo(s, owner)) {
                if ( null != R) {
                    SelectorPRI P = SelectorToolkit.parseSelectorPrority(s);
                    // With >= 0 a later selector of equal priority replaces R, but the counts are
                    // the same, so the result does not change.
                    if ( P.compareTo(R) >= 0) {
                        R = P;
                    }
                } else {
                    R = SelectorToolkit.parseSelectorPrority(s);// first selector reached for the property, use it.
                }
            }
        }
        return R;
    }

}
