/*
 * Gathers into two caller-supplied sets the id and class values named by stylesheet selectors that
 * could style the owner object. collectUsed walks every selector of every rule. A plain
 * conditional selector goes straight to addCondition. For the +, > and descendant forms, the
 * right-hand part must be a conditional selector and the left part must match the owner's usable
 * brother, direct parent or some ancestor, as found by SelectorToolkit. run wraps this so that any
 * failure logs and empties both sets.
 */
package jet.css.util;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.util.Set;

import jet.controls.JetObject;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;
import org.w3c.dom.css.CSSRuleList;

public class GetUsedIdClsCondition implements Runnable {

    /**
     * Both sets are filled in place for the caller and are cleared together by run if collection
     * throws, so a failure never leaves a partial list.
     */
    private Set ids;
    private Set classes;
    private JCSSStyleSheet styleSheet;
    private JetObject owner;

    public GetUsedIdClsCondition(Set ids, Set classes, JCSSStyleSheet styleSheet, JetObject owner) {
        this.ids = ids;
        this.classes = classes;
        this.styleSheet = styleSheet;
        this.owner = owner;
    }

    /**
     * Catching Throwable means casting or runtime errors from the stylesheet also end here; the
     * log message carries the owner's instance name.
     */
    public void run(){
        try {
            collectUsed();
        } catch (Throwable e) {
            if ( JRLog.isError(3))
                JRLog.error( 3, 2205028, new String[]{owner.getInstNameDirectly()}, e);
            ids.clear();
            classes.clear();
        }
    }

    private void collectUsed(){
        CSSRuleList cssRules = styleSheet.getCssRules();
        int rulesLen = cssRules.getLength();
        for (int i = 0; i < rulesLen; ++i){
            JCSSStyleRule rule = (JCSSStyleRule)cssRules.item(i);
            MirevoSelectorList selectorList = (MirevoSelectorList)rule.getSelectors();
            int selectorsLen = selectorList.getLength();
            for ( int j = 0; j < selectorsLen; j++) {
                Selector selector = selectorList.item(j);
                //conditional selector
                if ( Selector.SAC_CONDITIONAL_SELECTOR == selector.getSelectorType()){
                    addCondition((ConditionalSelector)selector);
                }
                //A + B
                else if ( Selector.SAC_DIRECT_ADJACENT_SELECTOR == selector.getSelectorType()){
                    // For A + B, getSiblingSelector returns B, the part that would style the
                    // owner, and getSelector returns A, which must match the owner's preceding
                    // brother.
                    SiblingSelector s = (SiblingSelector)selector;
                    Selector childSelector = s.getSiblingSelector();
                    Selector brotherSelector = s.getSelector();
                    //A is conditionalSelector, B canUsedTo brother(Owner)
                    if ( childSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR
                            && SelectorToolkit.isCanUsedTo(brotherSelector, SelectorToolkit.getCanUsedBrother(owner))){
                        // getCanUsedBrother returns null when nothing precedes the owner, and
                        // isCanUsedTo answers false for a null owner, so no value is added in that
                        // case.
                        addCondition( (ConditionalSelector)childSelector);
                    }
                }
                //A > B
                else if ( Selector.SAC_CHILD_SELECTOR == selector.getSelectorType()){
                    // For A > B, getSimpleSelector is B and getAncestorSelector is A; A is tested
                    // only against the nearest parent that is not a paragraph container.
                    DescendantSelector s = (DescendantSelector)selector;
                    Selector childSelector = s.getSimpleSelector();
                    Selector parentSelector = s.getAncestorSelector();
                    //A is conditionalSelector, B canUsedTo parent(Owner)
                    if ( childSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR
                            && SelectorToolkit.isCanUsedTo(parentSelector, SelectorToolkit.getCanUsedParent(owner))){
                        addCondition((ConditionalSelector)childSelector);
                    }
                }
                //A B
                else if ( Selector.SAC_DESCENDANT_SELECTOR == selector.getSelectorType()) {
                    DescendantSelector s = (DescendantSelector)selector;
                    Selector childSelector = s.getSimpleSelector();
                    Selector parentSelector = s.getAncestorSelector();
                    //A is conditionalSelector, B canUsedTo any parent(Owner)
                    if ( childSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR){
                            JetObject currentParent = SelectorToolkit.getCanUsedParent(owner);
                            boolean reached = false;
                            // Climbs one usable parent per pass and stops at the first ancestor A
                            // matches, or at the top; e.g. if only the grandparent matches, the
                            // loop runs twice and reached ends true.
                            while ( !reached && currentParent != null) {
                                reached = SelectorToolkit.isCanUsedTo(parentSelector, currentParent);
                                currentParent = SelectorToolkit.getCanUsedParent( currentParent);
                            }
                            if ( reached)
                                addCondition((ConditionalSelector)childSelector);
                    }
                }
            }
        }
    }

    /**
     * Records at most one value per call, and only if the simple part is an element or nested
     * conditional selector matching the owner. The recorded id or class is not compared with the
     * owner's own value, so the sets list every id and class used by selectors aimed at this kind
     * of object.
     */
    private void addCondition(ConditionalSelector selector){
        SimpleSelector simpleSelector = selector.getSimpleSelector();
        Condition condition = selector.getCondition();
        //A must canUsedTo ownerObj, A is an element or conditional selector
        if ((Selector.SAC_ELEMENT_NODE_SELECTOR == simpleSelector.getSelectorType()
                || Selector.SAC_CONDITIONAL_SELECTOR == simpleSelector.getSelectorType())
                && SelectorToolkit.isCanUsedTo(simpleSelector, owner)) {
            //if Condition is combined condition
            if (Condition.SAC_AND_CONDITION == condition.getConditionType()) {
                // Only the second half of an AND condition is recorded, and only when the first
                // half fits the owner; a nested AND or a non-attribute second half adds nothing.
                Condition c = ((CombinatorCondition)condition).getSecondCondition();
                if (c instanceof AttributeCondition
                        && SelectorToolkit.isFitConditions(((CombinatorCondition)condition).getFirstCondition(),owner)) {
                    String idSelectorValue = ((AttributeCondition)c).getValue();
                    if (c.getConditionType() == Condition.SAC_ID_CONDITION) {
                        ids.add(idSelectorValue);
                    } else if (c.getConditionType() == Condition.SAC_CLASS_CONDITION) {
                        classes.add(idSelectorValue);
                    }
                }
            } else if (condition instanceof AttributeCondition) { //not combined condition
                // A single id or class condition is recorded if its value is not null; other
                // attribute kinds such as [width=10] fall through and add nothing.
                String idSelectorValue = ((AttributeCondition)condition).getValue();
                if (idSelectorValue != null
                    && condition.getConditionType() == Condition.SAC_ID_CONDITION) {
                ids.add(idSelectorValue);
                } else if (idSelectorValue != null
                    && condition.getConditionType() == Condition.SAC_CLASS_CONDITION) {
                classes.add(idSelectorValue);
                }
            }
        }
    }

}
