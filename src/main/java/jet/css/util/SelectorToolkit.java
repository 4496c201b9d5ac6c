package jet.css.util;

import com.mirevo.css.regularlib.SelectorKeyWord;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.css.CSSLibraryTool;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;

/**
 * Matches CSS selectors and conditions against report objects and
 * calculates the priority of selectors.
 */
public class SelectorToolkit {

    /**
     * A null owner is always false. This ends the parent and brother walks, which pass null when
     * no such object exists.
     */
    protected static boolean isCanUsedTo(Selector selector, JetObject owner){
        if ( null == owner){
            return false;
        }
        switch (selector.getSelectorType()){
            case Selector.SAC_ELEMENT_NODE_SELECTOR: //element selector
                // A null local name is the universal selector, which matches any owner.
                String selectorName = ((ElementSelector)selector).getLocalName();
                if ( selectorName != null){
                    int ownerType = CSSLibraryTool.getSelectorIDForJClass( owner.getClass().getName());
                    int selectorType = SelectorKeyWord.getSelectorID( selectorName);
                    return ownerType == selectorType;
                } else {
                    return true;
                }
            case Selector.SAC_CONDITIONAL_SELECTOR://.link, #center, [class=xx]
                return  isCanUsedTo(((ConditionalSelector)selector).getSimpleSelector(), owner)
                        && isFitConditions(((ConditionalSelector)selector).getCondition(), owner);
             //ancestor descendant
            case Selector.SAC_DESCENDANT_SELECTOR: //if ancestor is not canUsed to owner, search ancestor's parent
                // The subject is tested first. Only then are usable ancestors tried one by one,
                // nearest first.
                if ( isCanUsedTo(((DescendantSelector)selector).getSimpleSelector(), owner)) {
                    JetObject ancestorOwner = getCanUsedParent(owner);
                    Selector parentSelector = ((DescendantSelector)selector).getAncestorSelector();
                    while ( ancestorOwner != null) {
                        if ( isCanUsedTo(parentSelector, ancestorOwner))
                            return true;
                        ancestorOwner = getCanUsedParent( ancestorOwner);
                    }
                }
                return false;
            case Selector.SAC_CHILD_SELECTOR: //ancestor>descendant
                // Only the nearest usable parent counts, so skipped paragraph wrappers never break
                // a child match.
                return isCanUsedTo(((DescendantSelector)selector).getSimpleSelector(), owner)
                        && isCanUsedTo(((DescendantSelector)selector).getAncestorSelector(), getCanUsedParent(owner));

            case Selector.SAC_DIRECT_ADJACENT_SELECTOR: //brother+sibling
                return isCanUsedTo(((SiblingSelector)selector).getSiblingSelector(), owner)
                        && isCanUsedTo(((SiblingSelector)selector).getSelector(), getCanUsedBrother(owner));

            default:
                return false;
        }
    }

    protected static boolean isFitConditions(Condition condition, JetObject owner) {
        // Condition type numbers follow SAC: 0 and, 4 attribute, 5 id, 7 one-of, 8 begin-hyphen, 9
        // class, 10 pseudo class.
        short type = condition.getConditionType();
        if ( condition instanceof AttributeCondition) {
            String propName = ((AttributeCondition)condition).getLocalName();
            String value = ((AttributeCondition)condition).getValue();
            String propValue = null;
            //#id
            if ( 5 == type) {
                propValue = getPropertyValue( owner, "id");
                // Id and class compare ignoring case. Other attribute values further down compare
                // with exact case.
                if ( propValue != null && propValue.equalsIgnoreCase( value))
                    return true;
            //.class
            } else if ( 9 == type) {
                propValue = getPropertyValue( owner, "class");
                if ( propValue != null && propValue.equalsIgnoreCase( value))
                    return true;
            //pseudo class
            } else if ( 10 == type) {
                // Pseudo classes never match any report object.
                return false;
            }else {
                JetProperty prop = getObjProperty( owner, propName);
                switch ( type) {
                    case 4:
                    //[direction]
                        if ( null != prop)
                            return value == null
                               ? true
                               : !prop.isChangeByOther() && value.equals( prop.toUnitString());
                        else
                            return false;
                    //[width=10]
                    case 7:
                        if ( null != prop && !prop.isChangeByOther()) {
                            // A list-valued property, such as the charttype vector built in
                            // getObjProperty, matches when the list contains the value.
                            if ( prop.getObject() instanceof List)
                                return ((List)prop.getObject()).contains( value);
                            return ( prop.toUnitString().equals( value));
                        } else
                            return false;
                    //p[lang|=ks]
                        //lang = "ks" : yes
                        //lang = "ks-cn" ::yes
                    case 8:
                        if ( null != prop && !prop.isChangeByOther()) {
                            String propIntlValue = prop.toUnitString();
                            // The value must be whole or followed by a hyphen: "ks" matches "ks"
                            // and "ks-cn" but not "ksx".
                            return (propIntlValue.equals( value)
                                    || propIntlValue.startsWith( value + "-"));
                        } else
                            return false;
                    default:
                        return false;
               }
            }
        } else if (type == 0) { //and condition
            return isFitConditions( ((CombinatorCondition)condition).getFirstCondition(), owner)
                    && isFitConditions( ((CombinatorCondition)condition).getSecondCondition(), owner);
        }
        return false;
    }

    /**
     * Search the owner's parent, parents which are paragraphs, paragraph replace
     * elements or paragraph style elements are skipped recursively.
     * If the parent value is null, then return null.
     */
    protected static JetObject getCanUsedParent( JetObject owner) {
        // A null parent fails every instanceof test and is returned as null.
        JetObject p = (JetObject)owner.getParent();
        // Paragraph wrappers are transparent to selectors, so the result is the first ancestor
        // that is none of these three types.
        if ( p instanceof JetRptParagraph
                || p instanceof JetRptParaReplaceElement
                || p instanceof JetRptParaStyleElement)
            return getCanUsedParent( p);
        return p;
    }

    /**
     * Search the owner's previous brother.
     * (1) if the parent is not a paragraph replace element, return the previous child of the parent, or null.
     * (2) if the parent is a paragraph replace element, find a previous replace element in the paragraph
     * (3) if it is not found, search the objects before the paragraph; a non paragraph object is returned,
     *     in a previous paragraph its last replace element is used
     * (4) if nothing is found, then return null.
     */
    protected static JetObject getCanUsedBrother( JetObject owner) {
        JetObject p = (JetObject)owner.getParent();
        // Inside a replace element the brother is looked up across the paragraph's replace
        // elements and then the objects before the paragraph.
        if ( p instanceof JetRptParaReplaceElement) {
            JetRptObject pp = (JetRptObject)p.getParent();
            Vector v = pp.getChildren();
            int index = v.indexOf( p);
            if ( index > 0) {//find the buddies of the paragraph
                JetRptObject pv = findReplaceElement( v, index - 1);
                if ( null != pv)
                    return ((ReplaceElement)pv).getObject();
            }
            //find the previous paragraph
            v = ((JetRptObject)pp.getParent()).getChildren();
            index = v.indexOf( pp);
            // The nearest earlier non-paragraph object wins. An earlier paragraph gives its last
            // replace element if it has one, otherwise the search goes on.
            for ( int i = index - 1; i >= 0; i--) {
                JetRptObject temp = (JetRptObject)v.get( i);
                if ( !(temp instanceof Paragraph))
                    return temp;
                JetRptObject pv = findReplaceElement( temp.getChildren(), -1);
                if ( null != pv)
                    return ((ReplaceElement)pv).getObject();
            }
            return null;
        } else {
            if ( null == p)
                return null;
            Vector v = p.getChildren();
            int index = v.indexOf( owner);
            // The first child, or one not found in its parent, has no brother.
            if ( index <= 0)
                return null;
            return (JetRptObject)v.elementAt( index - 1);
        }

    }

    /**
     * Search backwards from startIndex for a replace element; an out of range
     * startIndex starts from the last element.
     */
    private static JetRptObject findReplaceElement( List v, int startIndex) {
        int len = v.size();
        // With size 5, a start of -1 or 7 becomes 4. An empty list gives -1, so the loop is
        // skipped and null is returned.
        int index = (startIndex < 0 || startIndex > len - 1)
                        ? len - 1
                        : startIndex;
        for ( int i = index; i >= 0; i--) {
            JetRptObject sibling = (JetRptObject)v.get( i);
            if ( sibling instanceof ReplaceElement)
                return sibling;
        }
        return null;
    }



    /**
     * get the unit string of the owner's property.
     * @return String: return null if not found the jet property in the owner,
     *         or the property is changed by other
     */
    private static String getPropertyValue( JetObject owner, String propName) {
        JetProperty prop = getObjProperty( owner, propName);
        return prop == null
                ? null
                : prop.isChangeByOther()
                        ? null
                        : prop.toUnitString();
    }

    /**
     * get the Object Property
     * if the object is JetRptChartPlatform instance, and the attribute is charttype,
     * we should use getChartTypeAttributeValue to get the return value. here, create a new JetVector which value is a list as return value.
     */
    protected static JetProperty getObjProperty(JetObject owner, String propName){
        // Id and class are looked up by exact name. Every other name is matched ignoring case
        // against the owner's property keys.
        if ( propName.equals( "id")
                || propName.equals( "class"))
            return owner.nameToProperty( propName);
        else if ( owner instanceof JetRptChartPlatform
                && propName.equalsIgnoreCase("charttype")) {
            List list = ((JetRptChartPlatform)owner).getChartTypeAttributeValue();
            // A new vector is built on every call, so changes to it do not reach the chart.
            JetVector vector = new JetVector( null, "charttype");
            vector.setObject( list);
            return vector;
        }

        Iterator itor = owner.getProperties().entrySet().iterator();
        while ( itor.hasNext()) {
            Map.Entry e = (Map.Entry)itor.next();
            if ( propName.equalsIgnoreCase( (String)e.getKey()))
                 return (JetProperty)e.getValue();
        }
        return null;
    }

    //===============Calculate the Priority======================

    protected static SelectorPRI parseSelectorPrority(Selector selector){
        // Counts are summed over the whole selector. For example, "#a .b p" gives
        // ID(1),Attr(1),Tag(1).
        SelectorPRI selectorPri = new SelectorPRI();
        append(selector, selectorPri);
        return selectorPri;
    }

    private static void append(Selector selector, SelectorPRI selectorPri){
        switch (selector.getSelectorType()){
            case Selector.SAC_DIRECT_ADJACENT_SELECTOR: //sibling
                // Both halves of a combinator add to the same counts.
                append(((SiblingSelector)selector).getSiblingSelector(), selectorPri);
                append(((SiblingSelector)selector).getSelector(), selectorPri);
                break;
            case Selector.SAC_DESCENDANT_SELECTOR: //descendant
            case Selector.SAC_CHILD_SELECTOR: //child
                append(((DescendantSelector)selector).getSimpleSelector(), selectorPri);
                append(((DescendantSelector)selector).getAncestorSelector(), selectorPri);
                break;
            case Selector.SAC_ELEMENT_NODE_SELECTOR: //element
                // A universal element selector adds no tag count.
                if ( ((ElementSelector)selector).getLocalName() != null)
                    selectorPri.tagCondi++;
                break;
            case Selector.SAC_CONDITIONAL_SELECTOR: //.link, #center, [calss=xx]
                append(((ConditionalSelector)selector).getSimpleSelector(), selectorPri);
                attrCondi(((ConditionalSelector)selector).getCondition(), selectorPri);
                break;

             }
    }

    /**
     * Every attribute condition other than id, including class, counts as attr. And-conditions add
     * both parts, and any other condition type adds nothing.
     */
    private static void attrCondi(Condition condition, SelectorPRI selectorPri){
        if (condition instanceof AttributeCondition) {
            //id condition
            if (condition.getConditionType() == Condition.SAC_ID_CONDITION) {
                selectorPri.idCondi++;
            } else {
                selectorPri.attrCondi++;
            }
        } else if (condition.getConditionType() == Condition.SAC_AND_CONDITION) { //and condition
            attrCondi(((CombinatorCondition)condition).getFirstCondition(), selectorPri);
            attrCondi(((CombinatorCondition)condition).getSecondCondition(), selectorPri);
        }
    }

}
