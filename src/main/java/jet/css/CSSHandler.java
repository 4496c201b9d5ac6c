package jet.css;

import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.UpgradeName;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.MiscTools;
import jet.util.Propertiable;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.stylesheets.MediaList;

public class CSSHandler {

	/*
     * media type
     */
    public static final int MEDIA_DEFAULT = 0;
    public static final int MEDIA_SCREEN = 1;
    public static final int MEDIA_PRINT = 2;
    public static final int MEDIA_TV = 3;
    public static final int MEDIA_RADIO = 4;
    public static final int MEDIA_AURAL = 5;

    /**
     * Indexed by the MEDIA_ constants, so this order must stay in step with them.
     */
    private static final String[] MEDIA_NAMES =
            {"default", "screen", "print", "tv", "radio", "aural"};

    /*
     * media type tables. Each hash table is indexed by tag, the value is the
     * vector of rules associated with that tag.
     */
    private Hashtable defaultRules = new Hashtable();
    private Hashtable screenRules = new Hashtable();
    private Hashtable printRules = new Hashtable();
    private Hashtable tvRules = new Hashtable();
    private Hashtable radioRules = new Hashtable();
    private Hashtable auralRules = new Hashtable();

    /*
     * specificity of latest selector which's buildKey() is called
     */
    private int[] specificity;

    /**
     * Constructor.
     *
     * @param fileName the CSS file path
     */
    public CSSHandler(String fileName)
            throws JCSSException {
        // A null sheet leaves every table empty, so the handler then applies nothing.
        CSSStyleSheet sheet = CssStyleSheetManager.getCSSStyleSheetManager().getCSSStyleSheet(new File(fileName));
        CSSRuleList rules = null;
        if (sheet != null) {
            rules = sheet.getCssRules();
            CSSRule rule = null;
            for (int i = 0; i < rules.getLength(); i++) {
                rule = rules.item(i);
                processRule(rule, null);
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, rule.toString());
                }
            }
        }
    }

    /**
     * Builds the handler from an already parsed rule list.
     *
     * @param rules
     */
    public CSSHandler(CSSRuleList rules) {
        for (int i = 0; i < rules.getLength(); i++) {
            processRule(rules.item(i), null);
        }
    }

    /**
     * Translate the media into an integer index.
     *
     * @param media the media string
     * @return the media index
     */
    private int mediaIndex(String media) {
        if (media == null) {
            return MEDIA_DEFAULT;
        }

        // Matching is exact and case-sensitive. Any name not listed, such as 'all', falls back to
        // the default table. The scan starts at 1 because index 0, 'default', is reached by that
        // fallback anyway.
        for (int i = 1; i < MEDIA_NAMES.length; i++) {
            if (MEDIA_NAMES[i].compareTo(media) == 0) {
                return i;
            }
        }
        return MEDIA_DEFAULT;
    }

    /**
     * Add a specific rule.
     *
     * @param rule  CSSRule, could be CSSStyleRule
     * @param media the media string
     */
    private void processRule(CSSRule rule, String media) {
        // Rule types other than style, page and media are skipped.
        switch (rule.getType()) {
            case CSSRule.STYLE_RULE: {
                JCSSStyleRule styleRule = (JCSSStyleRule) rule;
                SelectorList selectors = styleRule.getSelectors();
                int length = selectors.getLength();
                for (int i = 0; i < length; i++) {
                    Selector selector = selectors.item(i);
                    CSSMemRule cssRule = new CSSMemRule();
                    // Specificity is kept in a field so that buildKey and countConditions can add
                    // to it while they recurse, so it must be reset here for each selector. The
                    // layout is [ID conditions, class/attribute/pseudo-class/lang conditions,
                    // named elements], counted across the whole selector including ancestors. For
                    // example, "div p.note" gives [0,1,2].
                    specificity = new int[3];
                    cssRule.setKey(buildKey(selector, new CSSRuleKey()));
                    Hashtable fullDeclarations = styleRule.getDeclarations();
                    /*
                     * If the subject is *, we must merge the declarations into
                     * all the matching rules
                     */
                    if (cssRule.getKey().getSubject().equals("*")) {
                        Vector vec = getRuleKeys(media);
                        for (int j = 0; j < vec.size(); j++) {
                            Vector matchingRules = findMatchingRules(media,
                                    (String) vec.elementAt(j), cssRule.getKey());
                            for (int k = 0; k < matchingRules.size(); k++) {
                                CSSMemRule childRule = (CSSMemRule) matchingRules.elementAt(k);
                                mergeDeclarations(fullDeclarations, childRule);
                                // The flag is set on every rule that has received wildcard
                                // declarations, both here and in the else branch.
                                if (!childRule.isAddUniDec()) {
                                    childRule.setAddUniDec(true);
                                }
                            }
                        }
                        addRule(fullDeclarations, cssRule, media);
                    } else {
                        /*
                         * Otherwise merge the declarations of matching
                         * wildcard rules into this rule and add the rule to
                         * the rule table
                         */
                        Vector vec = getRules(media, "*");
                        for (int j = 0; j < vec.size(); j++) {
                            CSSMemRule childRule = (CSSMemRule) vec.elementAt(j);
                            if (keysMatchWithWildcard(cssRule.getKey(),
                                    childRule.getKey())) {
                                // The wildcard declarations go in before this rule's own ones are
                                // added below, so on a shared property name this rule's value
                                // wins. An important wildcard value still survives, since a
                                // non-important put never removes an important entry.
                                mergeDeclarations(childRule.getDecls(), cssRule);
                                mergeDeclarations(childRule.getImportantDecls(),
                                        cssRule);
                            }
                        }
                        cssRule.setAddUniDec(true);
                        addRule(fullDeclarations, cssRule, media);
                    }
                    // If addRule merged into an existing rule with an equal key, this priority
                    // goes to the unstored cssRule, and the stored rule keeps its own.
                    cssRule.setPrioty(specificity);
                }
                break;
            }
            case CSSRule.PAGE_RULE: {
                JCSSPageRule styleRule = (JCSSPageRule) rule;
                CSSMemRule cssRule = new CSSMemRule();
                CSSRuleKey key = new CSSRuleKey();
                // The subject is "@page " plus the selector text, for example "@page :first",
                // which keeps page rules apart from element tags.
                String selectorText = "@page " + styleRule.getSelectorText();
                key.setSubject(selectorText);
                Vector pseudos;
                pseudos = key.getPseudos();
                if (pseudos == null) {
                    pseudos = new Vector();
                }
                key.setPseudos(pseudos);
                cssRule.setKey(key);
                int[] pspecificity = new int[3];
                if (pseudos != null) {
                    pspecificity[2] = pseudos.size();
                }
                cssRule.setPrioty(pspecificity);
                CSSRule parent = styleRule.getParentRule();
                // A page rule nested in @media is stored once for each listed medium. The
                // MEDIA_RULE case also calls this once per medium, so the repeats land on the rule
                // with the same key and only merge the declarations again.
                if ((parent != null) && (parent.getType() == CSSRule.MEDIA_RULE)) {
                    JCSSMediaRule mrule = (JCSSMediaRule) parent;
                    MediaList mlist = mrule.getMedia();
                    for (int l = 0; l < mlist.getLength(); l++) {
                        addRule(styleRule.getDeclarations(), cssRule, mlist.item(l));
                    }
                } else {
                    addRule(styleRule.getDeclarations(), cssRule, null);
                }
                break;
            }
            case CSSRule.MEDIA_RULE: {
                JCSSMediaRule mediaRule = (JCSSMediaRule) rule;
                MediaList mediaList = mediaRule.getMedia();
                CSSRuleList mediaRules = mediaRule.getCssRules();

                for (int j = 0; j < mediaRules.getLength(); j++) {
                    for (int l = 0; l < mediaList.getLength(); l++) {
                        // Each nested rule is processed once for every medium in the list, so
                        // "@media screen, print" stores its rules in both tables.
                        processRule(mediaRules.item(j), mediaList.item(l));
                    }
                }
                break;
            }
        }
    }

    /**
     * Merges the declarations from the hashtable into the CSSMemRule.
     *
     * @param declarations the declaration table to merge from.
     * @param rule         the CSSMemRule to merge into.
     */
    private void mergeDeclarations(Hashtable declarations, CSSMemRule rule) {
        Hashtable decls = rule.getDecls();
        Hashtable importantDecls = rule.getImportantDecls();

        Enumeration enum1 = declarations.keys();

        while (enum1.hasMoreElements()) {
            String key = (String) enum1.nextElement();
            JCSSProperty value = (JCSSProperty) declarations.get(key);
            if (value.isImportant()) {
                // An important value moves the name out of the normal table, but a normal value
                // never touches the important table. Once a name is important for a rule, a later
                // normal value cannot displace it. The table stores what duplate() returns.
                importantDecls.put(key, value.duplate());
                decls.remove(key);
            } else {
                decls.put(key, value.duplate());
            }
        }
    }

    /**
     * Add a new rule to the hashtable. If a rule with the same key exists, the
     * declarations are merged into that rule.
     *
     * @param declarations the declarations.
     * @param cssRule      the CSSMemRule to add to the hashtable.
     * @param media        the media which the declaration is for.
     */
    private void addRule(Hashtable declarations, CSSMemRule cssRule, String media) {
        String tag = cssRule.getKey().getSubject();
        // Equal keys share one stored rule: later declarations are merged into it and cssRule is
        // dropped. This keeps the table from holding two rules with the same key for one tag and
        // medium.
        CSSMemRule existingRule = findExactRule(media, tag, cssRule.getKey());
        if (existingRule == null) {
            appendRule(media, tag, cssRule);
            mergeDeclarations(declarations, cssRule);
        } else {
            mergeDeclarations(declarations, existingRule);
        }
    }

    /**
     * Get vector of CSSMemRule for a media type and a tag.
     *
     * @param media String
     * @param tag   the key.
     * @return the vector of the CSS rules.
     */
    private Vector getRules(String media, String tag) {
        // Never returns null. The stored vector itself is returned, so adding to it changes the
        // table. A missing tag gives a fresh vector that is not stored.
        Vector rul = null;
        switch (mediaIndex(media)) {
            case MEDIA_SCREEN:
                rul = (Vector) screenRules.get(tag);
                break;
            case MEDIA_PRINT:
                rul = (Vector) printRules.get(tag);
                break;
            case MEDIA_RADIO:
                rul = (Vector) radioRules.get(tag);
                break;
            case MEDIA_TV:
                rul = (Vector) tvRules.get(tag);
                break;
            case MEDIA_AURAL:
                rul = (Vector) auralRules.get(tag);
                break;
            default:
                rul = (Vector) defaultRules.get(tag);
        }
        if (rul == null) {
            rul = new Vector();
        }
        return rul;
    }

    /**
     * Get the keys of all the rules for a particular media type.
     *
     * @param media the media type.
     * @return a Vector containing all the keys.
     */
    private Vector getRuleKeys(String media) {
        // The keys are copied, so the result does not follow later changes to the table.
        Vector keys = new Vector();
        Enumeration enum1 = null;

        switch (mediaIndex(media)) {
            case MEDIA_SCREEN:
                enum1 = screenRules.keys();
                break;
            case MEDIA_PRINT:
                enum1 = printRules.keys();
                break;
            case MEDIA_TV:
                enum1 = tvRules.keys();
                break;
            case MEDIA_RADIO:
                enum1 = radioRules.keys();
                break;
            case MEDIA_AURAL:
                enum1 = auralRules.keys();
                break;
            default:
                enum1 = defaultRules.keys();
                break;
        }

        while (enum1.hasMoreElements()) {
            keys.addElement(enum1.nextElement());
        }
        return keys;
    }

    /**
     * Replaces the entry in the CSS table for a given media type and tag.
     *
     * @param media the media
     * @param tag   the tag
     * @param rules the rules in the selector
     */
    private void putRules(
            String media, String tag, Vector rules) {
        switch (mediaIndex(media)) {
            case MEDIA_SCREEN:
                screenRules.put(tag, rules);
                break;
            case MEDIA_PRINT:
                printRules.put(tag, rules);
                break;
            case MEDIA_TV:
                tvRules.put(tag, rules);
                break;
            case MEDIA_RADIO:
                radioRules.put(tag, rules);
                break;
            case MEDIA_AURAL:
                auralRules.put(tag, rules);
                break;
            default:
                defaultRules.put(tag, rules);
                break;
        }
    }

    /**
     * Finds all rules corresponding to the specified key.
     *
     * @param media the media for which we want the rules.
     * @param tag   the tag we want the rules for.
     * @param key   the key we want the rules for.
     */
    private Vector findMatchingRules(String media, String tag,
                                     CSSRuleKey key) {
        Vector ret = new Vector();
        CSSMemRule rule = null;

        Vector vec = getRules(media, tag);
        if (vec != null) {
            for (int index = 0; index < vec.size(); index++) {
                rule = (CSSMemRule) vec.elementAt(index);

                if (keysMatchWithWildcard(rule.getKey(), key)) {
                    ret.add(rule);
                }
            }
        }
        return ret;
    }

    /**
     * Finds the rule which exactly matches the key and tag supplied.
     *
     * @param media the media for which we want the rule.
     * @param tag   the tag we want the rules for.
     * @param key   the key we want the rule for.
     */
    private CSSMemRule findExactRule(String media, String tag,
                                     CSSRuleKey key) {
        Vector vec = getRules(media, tag);
        if (vec != null) {
            for (int index = 0; index < vec.size(); index++) {
                CSSMemRule rule = (CSSMemRule) vec.elementAt(index);

                if (keysMatch(rule.getKey(), key)) {
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * Returns true if the keys match.
     *
     * @param key1 the first key
     * @param key2 the second key
     * @return true if the keys are the same.
     */
    private boolean keysMatch(CSSRuleKey key1, CSSRuleKey key2) {
        // Used to find the one stored rule that a new rule should merge into. The subject must
        // match exactly, so '*' only equals '*', and the linked keys are compared the same
        // way.
        if (key1.getSubject().compareTo(key2.getSubject()) != 0) {
            return false;
        }
        if (!conditionsMatch(key1.getConditions(), key2.getConditions())) {
            return false;
        }
        // buildKey sets at most one of the adjacent-sibling, parent and ancestor links on a key,
        // so returning on the first link found covers the whole chain.
        if (key1.getAdjSibling() != null && key2.getAdjSibling() != null) {
            return keysMatch(key1.getAdjSibling(),
                    key2.getAdjSibling());
        } else if (key1.getAdjSibling() != null || key2.getAdjSibling() != null) {
            return false;
        }
        if (key1.getParent() != null && key2.getParent() != null) {
            return keysMatch(key1.getParent(), key2.getParent());
        } else if (key1.getParent() != null || key2.getParent() != null) {
            return false;
        }
        if (key1.getAncestor() != null && key2.getAncestor() != null) {
            return keysMatch(key1.getAncestor(), key2.getAncestor());
        } else if (key1.getAncestor() != null || key2.getAncestor() != null) {
            return false;
        }
        return true;
    }

    private boolean keysMatchWithWildcard(CSSRuleKey key1, CSSRuleKey key2) {
        // Either subject being '*' matches any subject, but conditions and combinator links must
        // still agree. This is used to pair wildcard rules with tag rules.
        if (!key1.getSubject().equals("*") && !key2.getSubject().equals("*") &&
                key1.getSubject().compareTo(key2.getSubject()) != 0) {
            return false;
        }
        if (!conditionsMatch(key1.getConditions(), key2.getConditions())) {
            return false;
        }
        if (key1.getAdjSibling() != null && key2.getAdjSibling() != null) {
            return keysMatchWithWildcard(key1.getAdjSibling(),
                    key2.getAdjSibling());
        } else if (key1.getAdjSibling() != null || key2.getAdjSibling() != null) {
            return false;
        }
        if (key1.getParent() != null && key2.getParent() != null) {
            return keysMatchWithWildcard(key1.getParent(), key2.getParent());
        } else if (key1.getParent() != null || key2.getParent() != null) {
            return false;
        }
        if (key1.getAncestor() != null && key2.getAncestor() != null) {
            return keysMatchWithWildcard(key1.getAncestor(), key2.getAncestor());
        } else if (key1.getAncestor() != null || key2.getAncestor() != null) {
            return false;
        }
        return true;
    }

    /**
     * Match the two Condition objects
     *
     * @param cond1
     * @param cond2
     * @return true if the conditions match
     */
    private boolean conditionsMatch(Condition cond1, Condition cond2) {
        // Two absent conditions match, but one absent and one present do not.
        if (cond1 == null || cond2 == null) {
            if (cond1 == null && cond2 == null) {
                return true;
            }
            return false;
        }
        if (cond1.getConditionType() != cond2.getConditionType()) {
            return false;
        }
        CombinatorCondition ccond1 = null;
        CombinatorCondition ccond2 = null;

        switch (cond1.getConditionType()) {
            case Condition.SAC_AND_CONDITION:
                ccond1 = (CombinatorCondition) cond1;
                ccond2 = (CombinatorCondition) cond2;
                if (conditionsMatch(ccond1.getFirstCondition(),
                        ccond2.getFirstCondition())
                        && conditionsMatch(ccond1.getSecondCondition(),
                                ccond2.getSecondCondition())) {
                    return true;
                }
                return false;
            case Condition.SAC_OR_CONDITION:
                ccond1 = (CombinatorCondition) cond1;
                ccond2 = (CombinatorCondition) cond2;
                // The sides are compared pairwise, first with first and second with second, and
                // either pair matching is enough.
                if (conditionsMatch(ccond1.getFirstCondition(),
                        ccond2.getFirstCondition())
                        || conditionsMatch(ccond1.getSecondCondition(),
                                ccond2.getSecondCondition())) {
                    return true;
                }
                return false;
            // Positional conditions carry nothing to compare, so any two of them match.
            case Condition.SAC_POSITIONAL_CONDITION:
                return true;
            case Condition.SAC_LANG_CONDITION:
                LangCondition lcond1 = (LangCondition) cond1;
                LangCondition lcond2 = (LangCondition) cond2;
                if (lcond1.getLang().compareTo(lcond2.getLang()) == 0) {
                    return true;
                }
                return false;

            case Condition.SAC_ATTRIBUTE_CONDITION:
            case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
            case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
            case Condition.SAC_CLASS_CONDITION:
            case Condition.SAC_ID_CONDITION:
            case Condition.SAC_PSEUDO_CLASS_CONDITION:
                return attributeConditionsMatch((AttributeCondition) cond1,
                        (AttributeCondition) cond2, cond1.getConditionType());
            default:
                // Unknown condition types are logged and treated as matching.
                JRLogger.getLogger(getClass()).warn("condition type = " + cond1.getConditionType());
        }
        return true;
    }

    private boolean attributeConditionsMatch(AttributeCondition cond1,
                                             AttributeCondition cond2, int type) {
        String lName1 = cond1.getLocalName();
        String lName2 = cond2.getLocalName();
        // Local names are compared only when both conditions have one. Otherwise only the values
        // are compared.
        if (lName1 != null && lName2 != null) {
            if (lName1.compareTo(lName2) == 0) {
                if (cond1.getValue().compareTo(cond2.getValue()) == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        if (cond1.getValue().compareTo(cond2.getValue()) == 0) {
            return true;
        }
        return false;
    }

    /**
     * add a rule which has at least one declaration.
     *
     * @param media the media type for the declarations.
     * @param tag   the tag associated with the declarations.
     * @param rule  the rule.
     */
    private void appendRule(String media, String tag, CSSMemRule rule) {
        Vector v = getRules(media, tag);
        // getRules hands back an unregistered empty vector for a new tag. Registering it only
        // here, together with the add, means every stored vector holds at least one rule.
        if (v.size() == 0) {
            v = new Vector();
            putRules(media, tag, v);
        }

        v.add(rule);
    }

    /**
     * building an internal CSS condition key from the simple selector node
     *
     * @param t   simple selector node
     * @param key contain the key data when this function call come back
     */
    private CSSRuleKey buildKey(Selector t, CSSRuleKey key) {
        while (true) {
            // Conditional selectors are unwrapped in a loop. The condition is stored and weighted,
            // then the wrapped simple selector is handled on the next pass.
            switch (t.getSelectorType()) {
                case Selector.SAC_CONDITIONAL_SELECTOR:
                    ConditionalSelector cs = (ConditionalSelector) t;
                    Condition condition = cs.getCondition();
                    key.setConditions(condition);
                    countConditions(condition);
                    t = cs.getSimpleSelector();
                    break;
                case Selector.SAC_ELEMENT_NODE_SELECTOR:
                    ElementSelector elementSelector = (ElementSelector) t;
                    key.setSubject(elementSelector.toString());
                    // A null local name is the universal selector, which adds no element weight.
                    if (elementSelector.getLocalName() != null) {
                        specificity[2] = specificity[2] + 1;
                    }
                    return key;
                case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
                    ElementSelector pselector = (ElementSelector) t;
                    // A pseudo-element uses its own name as the subject and adds no weight.
                    key.setSubject(pselector.getLocalName());
                    return key;

                case Selector.SAC_DESCENDANT_SELECTOR:
                    DescendantSelector cbs =
                            (DescendantSelector) t;
                    CSSRuleKey member = new CSSRuleKey();
                    // The ancestor is built into its own key first, and both calls add to the same
                    // specificity field.
                    buildKey(cbs.getAncestorSelector(), member);
                    buildKey(cbs.getSimpleSelector(), key);
                    key.setAncestor(member);
                    return key;
                case Selector.SAC_CHILD_SELECTOR:
                    // Child selectors are read through the same DescendantSelector type, and the
                    // left side becomes the parent link.
                    DescendantSelector cbsc =
                            (DescendantSelector) t;
                    CSSRuleKey memberc = new CSSRuleKey();
                    buildKey(cbsc.getAncestorSelector(), memberc);
                    buildKey(cbsc.getSimpleSelector(), key);
                    key.setParent(memberc);
                    return key;

                case Selector.SAC_DIRECT_ADJACENT_SELECTOR:

                    SiblingSelector cbsa =
                            (SiblingSelector) t;
                    CSSRuleKey member1 = new CSSRuleKey();
                    // getSelector is the preceding element and becomes the adjacent-sibling link,
                    // while getSiblingSelector is the subject.
                    buildKey(cbsa.getSelector(), member1);
                    buildKey(cbsa.getSiblingSelector(), key);
                    key.setAdjSibling(member1);
                    return key;
                // Other selector types return the key with no subject set.
                default:
                    return key;
            }
        }
    }

    /**
     * count the weight of a combination of conditions
     */
    private void countConditions(Condition condition) {
        // AND and OR add the weights of both sides. For example, 'a#x.y:hover' counts one ID and
        // two classes here, buildKey adds one element, and the result is [1,2,1].
        switch (condition.getConditionType()) {
            case Condition.SAC_ATTRIBUTE_CONDITION:
            case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
            case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
            case Condition.SAC_CLASS_CONDITION:
                specificity[1]++;
                break;
            case Condition.SAC_PSEUDO_CLASS_CONDITION:
            case Condition.SAC_LANG_CONDITION:
                specificity[1]++;
                break;
            case Condition.SAC_ID_CONDITION:
                specificity[0]++;
                break;
            case Condition.SAC_AND_CONDITION:
            case Condition.SAC_OR_CONDITION:
                countConditions(((CombinatorCondition) condition).
                        getFirstCondition());
                countConditions(((CombinatorCondition) condition).
                        getSecondCondition());
                break;
            default:
                System.out.println("[CSSH]condition type = "
                        + condition.getConditionType());
        }
    }


    /**
     * Applies the styles from the CSSHandler which matched for the default
     * media type.
     *
     * @param obj       the component we want to apply the styles to.
     * @param recursive whether to apply the styles to the children too.
     */
    public void applyCSS(JetRptObject obj, boolean recursive) {

        /*
         * First apply the non-important rules
         */
        applyTo(obj, recursive, null, false);

        /*
         * Now apply the important rules
         */
        applyTo(obj, recursive, null, true);
    }

    /**
     * apply css recursively
     *
     * @param obj
     * @param recursive
     * @param important
     */
    public void applyCSS(JetRptObject obj, boolean recursive,
                         boolean important) {

        // This runs a single pass, so a caller that wants important values to win must run the
        // normal pass first.
        applyTo(obj, recursive, null, important);
    }

    /**
     * apply css according to the input media
     *
     * @param obj       JetRptObject
     * @param recursive boolean
     * @param media     String
     * @param important boolean indicate the declaration is important
     */
    private void applyTo(JetRptObject obj, boolean recursive,
                         String media, boolean important) {
        // Each object is styled before its children, so a child that resolves 'inherit' reads its
        // style parent's already updated properties. A null media selects the default table.
        Hashtable decls = new Hashtable();
        decls = collectDeclarations(obj, media, important);
        applyProperties(decls, obj);
        if (recursive) {
            Vector children = obj.getChildren();
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.size(); i++) {
                applyTo((JetRptObject) children.elementAt(i),
                        recursive, media, important);
            }
        }
    }

    /**
     * Returns the declarations matching the object, important declarations
     * overriding the normal ones.
     */
    public Collection getDeclareations(JetRptObject obj) {
        // Important values replace normal ones of the same name. The collection can hold
        // JCSSProperty values and, from 'inherit', JetProperty values.
        Hashtable decls = collectDeclarations(obj, null, false);
        Hashtable decs1 = collectDeclarations(obj, null, true);
        Enumeration enume = decs1.keys();
        while (enume.hasMoreElements()) {
            String key = (String) enume.nextElement();
            decls.put(key, decs1.get(key));
        }
        return decls.values();
    }

    /**
     * Returns a map of properties names and values from the CSSHandler.
     *
     * @param obj       the JetRptObject we want the rules for.
     * @param media     the media type we want the rules for.
     * @param important whether the declarations are important.
     * @return the available rules.
     */
    private Hashtable collectDeclarations(JetRptObject obj, String media,
                                          boolean important) {
        String tag = getTagName(obj);
        if (media == null) {
            media = MEDIA_NAMES[MEDIA_DEFAULT];
        }
        /*
         * merge rules of this tag and wildcard rules
         */
        Vector vec = getRules(media, tag);
        // Wildcard rules follow the tag's own rules. The contains() check keeps a rule that is in
        // both lists from being merged twice.
        Vector wildcardrules = getRules(media, "*");
        for (int i = 0; wildcardrules != null && i < wildcardrules.size(); i++) {
            if (!vec.contains(wildcardrules.elementAt(i))) {
                vec.add(wildcardrules.elementAt(i));
            }
        }

        /*
         * Get the parent's properties
         */
        Hashtable previousRules = new Hashtable();
        JetRptObject parent = getStyleParent(obj);
        if (parent != null) {
            // The parent's properties are the source for values declared as 'inherit'.
            previousRules = parent.getProperties();
        }

        Hashtable merged = new Hashtable();
        Hashtable prioty = new Hashtable();

        int len = 0;
        if (vec != null) {
            len = vec.size();
        }
        for (int i = 0; i < len; i++) {
            CSSMemRule rule = (CSSMemRule) vec.elementAt(i);
            if (matchesKey(rule.getKey(), obj)) {
                // The first matching rule is merged into the fresh table like the others, so
                // that its 'inherit' values are resolved too.
                mergeInto(merged, rule, previousRules, prioty, important);
            }
        }
        return merged;
    }

    /**
     * Merge the rule into hashtable
     */
    private boolean mergeInto(Hashtable to, CSSMemRule rule,
                              Hashtable previousRules, Hashtable prioty,
                              boolean important) {
        boolean hasNew = false;
        Hashtable decls = to;
        Hashtable declarations = rule.getDecls();
        if (important) {
            declarations = rule.getImportantDecls();
        }

        Enumeration enum1 = declarations.keys();

        while (enum1.hasMoreElements()) {
            String key = (String) enum1.nextElement();
            JCSSProperty value = (JCSSProperty) declarations.get(key);
            // 'inherit' of a property the style parent lacks leaves the name out.
            if (value.getValue().getCssText().equals("inherit") && previousRules.get(key) == null) {
                continue;
            }
            // Names not yet present are always added, whatever the priority. Present ones are
            // replaced only at equal or higher priority, so on a tie the rule later in the list
            // wins.
            if (decls.containsKey(key)) {
                /*
                 * Replace the declaration only if the priority of this rule
                 * is not lower
                 */
                if (comparePriority(rule.getPrioty(), (int[]) prioty.get(key)) >= 0) {
                    /*
                     * 'inherit' takes the parent's property
                     */
                    if (value.getValue().getCssText().equals("inherit")) {
                        // 'inherit' stores the parent's property under the same name instead of
                        // the CSS value.
                        to.put(key, (JetProperty) previousRules.get(key));
                    } else {
                        to.put(key, value);
                    }
                    hasNew = true;
                    prioty.put(key, rule.getPrioty());
                }
            } else {
                /*
                 * the table does not contain this attribute yet, add it
                 */
                if (value.getValue().getCssText().equals("inherit")) {
                    to.put(key, (JetProperty) previousRules.get(key));
                } else {
                    to.put(key, value);
                }
                hasNew = true;
                prioty.put(key, rule.getPrioty());
            }
        }
        return hasNew;
    }

    /**
     * Compares to priorities.
     *
     * @param p1 priority 1.
     * @param p2 priority 2.
     * @return 0 if the priorities match, -1 if the priority of p2 is higher,
     *         and 1 if the priority of p1 is higher.
     */
    private int comparePriority(int[] p1, int[] p2) {
        // Compares lexicographically over [IDs, classes, elements], so [0,1,0] beats [0,0,5]. An
        // array with fewer than three entries always compares lower.
        if (p1.length < 3 || p2.length < 3) {
            return -1;
        } else if (p1[0] == p2[0]) {
            if (p1[1] == p2[1]) {
                if (p1[2] == p2[2]) {
                    return 0;
                } else if (p1[2] > p2[2]) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (p1[1] > p2[1]) {
                return 1;
            } else {
                return -1;
            }
        } else if (p1[0] > p2[0]) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Handles the default properties for the BorderWidth and the BorderColor.
     *
     * @param props hashtable of the current properties.
     */
    private void expandShorthands(Hashtable props) {
        // handle default properties for borderwidth and bordercolor

        Object temp = props.get(PropertyNames.getDefinitionName(
                                PropertyNames.BorderWidth));
        // The BorderWidth value is copied to all four sides, replacing any side value in the same
        // table, and the BorderWidth entry itself stays. BorderColor below is handled the same
        // way.
        if (temp != null) {
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_bottom_width), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_top_width), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_left_width), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_right_width), temp);
        }

        temp = props.get(PropertyNames.getDefinitionName(
                PropertyNames.BorderColor));
        if (temp != null) {
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_bottom_color), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_top_color), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_left_color), temp);
            props.put(PropertyNames.getDefinitionName(
                    PropertyNames.border_right_color), temp);
        }
    }

    /**
     * Compute and apply the properties specified in the CSSHandler to the
     * current object.
     *
     * @param props  the current properties.
     * @param object the object to apply styles to.
     */
    private void applyProperties(Hashtable props, JetRptObject object) {
        /*
         * Expand BorderColor and BorderWidth into the single border
         * properties before applying the declarations
         */
        expandShorthands(props);
        Hashtable objprops = object.getProperties();

        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object decl = props.get(key);
            JCSSProperty value = null;
            JetProperty jetProperty = null;
            // A JCSSProperty comes from the sheet. Anything else is a JetProperty put there for
            // 'inherit' and is copied as it is.
            if (decl instanceof JCSSProperty) {
                value = (JCSSProperty) decl;
            } else {
                jetProperty = (JetProperty) decl;
            }
            if (objprops.containsKey(key)) {
                JetProperty prop = (JetProperty) objprops.get(key);
                if (value != null) {
                    applyCssValue(prop, value.getValue());
                } else {
                    copyValue(prop, jetProperty);
                }
            } else if (object instanceof JRObjectTemplate) {
                JRObjectTemplate temObj = (JRObjectTemplate) object;
                JetRptMode dc = temObj.getJetRptMode();
                if (dc == null) {
                    continue;
                }
                RptRenderer rr = dc.getCurrentRender();
                JetProperty prop = rr != null ? rr.getRenderPropertyByName(key) : null;
                if (prop != null) {
                    if (value != null) {
                        applyCssValue(prop, value.getValue());
                    } else {
                        copyValue(prop, jetProperty);
                    }
                    rr.setRenderValueByProperty(prop);
                }
            }
        }
    }

    /**
     * Copy the duplicate jetProperty value to target property
     *
     * @param currentProp
     * @param newProp
     */
    private void copyValue(JetProperty currentProp, JetProperty newProp) {
        currentProp.setObject(newProp.getValue());
    }

    /**
     * Applies the given CSSValue to the JetProperty.
     *
     * @param cur   the JetProperty to update.
     * @param value new attribute value.
     */
    private void applyCssValue(JetProperty cur, CSSValue value) {
        short vtype = value.getCssValueType();
        // Only primitive values are handled, so value lists leave the property unchanged.
        if (vtype == CSSValue.CSS_PRIMITIVE_VALUE) {
            CSSPrimitiveValue pv = (CSSPrimitiveValue) value;
            String oriValue = pv.getStringValue();
            if (oriValue != null && oriValue.length() > 3) {
                boolean hasPre = oriValue.startsWith("@");
                boolean hasPost = oriValue.endsWith("@");
                // A string wrapped in '@' and longer than three characters is passed on without
                // the markers, so '@width@' becomes 'width'. Such a value is not locked by
                // setCanChangeByOthers below.
                if (hasPre && hasPost) {
                    cur.setChangeByObject(oriValue.substring(1, oriValue.length() - 1));
                    return;
                }
            }
            short ptype = pv.getPrimitiveType();
            switch (cur.getPropType()) {
                case Propertiable.BOOLEAN:
                    // Only the exact strings "true" and "false" are taken. Anything else leaves
                    // the value as it was.
                    if (pv.getStringValue().compareTo("true") == 0) {
                        cur.setObject(new Boolean(true));
                    } else if (pv.getStringValue().compareTo("false") == 0) {
                        cur.setObject(new Boolean(false));
                    }
                    break;
                case Propertiable.COLOR:
                    if (ptype == CSSPrimitiveValue.CSS_IDENT) {
                        String colorname = pv.getStringValue();
                        // Identifiers are used only when they start with '#' or are exactly
                        // 'Transparent'.
                        if (colorname.startsWith("#") ||
                                colorname.equals("Transparent")) {
                            cur.setObject(MiscTools._mapStringToColor(colorname));
                        }
                    } else if (ptype == CSSPrimitiveValue.CSS_RGBCOLOR) {
                        cur.setObject(MiscTools._mapStringToColor(pv.getRGBColorValue().toString()));
                    }
                    break;
                case Propertiable.NUMBER:
                    ((JetNumber) cur).set(pv.getFloatValue(pv.getPrimitiveType()));
                    break;
                case Propertiable.UNIT:
                    // Fractions are truncated, so 2.7 becomes 2.
                    int fvalue = (int) pv.getFloatValue(pv.getPrimitiveType());
                    ((JetUnitNumber) cur).setUnitValue(fvalue);
                    break;
                case Propertiable.STRING:
                    cur.setObject(pv.getStringValue());
                    break;
                case Propertiable.ENUMERATION:
                    ((JetEnumeration) cur).setValue(pv.getStringValue());
                    break;
                case Propertiable.BIGSTRING:
                    cur.setObject(pv.getStringValue());
                    break;
                case Propertiable.VECTOR:
                    // Quotes are removed, so "'Arial', serif" gives "Arial, serif". With no
                    // marker left, the list is kept whole because indexOf returns -1, giving
                    // substring(0).
                    String fontt_family = pv.getStringValue().replaceAll("'", "");
                    fontt_family = fontt_family.substring(fontt_family.indexOf("\007", 1) + 1);
                    ((JetVector) cur).set(fontt_family);
                default:
                    break;
            }
            // Runs for every primitive value that reaches the switch, even when the property type
            // was not handled.
            cur.setCanChangeByOthers(false);
        }
    }

    /**
     * Find the tag name for the object.
     *
     * @param object the object.
     * @return the tag name.
     */
    private String getTagName(JetRptObject object) {
        return UpgradeName.getInstancePrefixTag(object);
    }

    /**
     * Returns true if the styles for the key/condition match the current
     * object.
     *
     * @param key the current key in the selection.
     * @param obj the object we want to match.
     * @return true if the styles apply.
     */
    private boolean matchesKey(CSSRuleKey key, JetRptObject obj) {
        // '*' matches any tag. The rest of the chain is followed through the single link that
        // buildKey set.
        if (!key.getSubject().equals("*") &&
                !key.getSubject().equals(getTagName(obj))) {
            return false;
        }
        if (!matchesCondition(key.getConditions(), obj)) {
            return false;
        }
        CSSRuleKey child = null;
        JetRptObject cur = null;
        String curTag = null;

        if (key.getAdjSibling() != null) {
            child = key.getAdjSibling();
            // The preceding object comes from getPreviousSibling, which looks across
            // ReplaceElement wrappers and paragraphs.
            cur = getPreviousStyleObject(obj);

            if (cur == null) {
                return false;
            }
            curTag = getTagName(cur);
            if (!child.getSubject().equals("*") && !child.getSubject().equals(curTag)) {
                return false;
            }
            return matchesKey(child, cur);
        } else if (key.getAncestor() != null) {
            child = key.getAncestor();
            cur = getStyleParent(obj);
            while (cur != null) {
                curTag = getTagName(cur);

                // Each style ancestor whose tag fits is tested, nearest first. If its conditions
                // fail, higher ancestors are tried.
                if ((child.getSubject().equals("*") || child.getSubject().equals(curTag))
                        && matchesKey(child, cur)) {
                    return true;
                } else {
                    cur = getStyleParent(cur);
                }
            }
            return false;
        } else if (key.getParent() != null) {
            child = key.getParent();
            cur = getStyleParent(obj);

            if (cur == null) {
                return false;
            }
            curTag = getTagName(cur);
            if (!child.getSubject().equals("*") && !child.getSubject().equals(curTag)) {
                return false;
            }
            return matchesKey(child, cur);
        }
        return true;
    }

    /**
     * Get the CSS style parent object, which will skip the Paragraph and
     * ReplaceElement
     */
    private JetRptObject getStyleParent(JetObject obj) {
        // Paragraph and ReplaceElement wrappers are skipped, so selectors see the object that
        // contains them. At the top this returns null, since null is an instance of neither.
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof Paragraph) {
            return getStyleParent(parent);
        }
        if (parent instanceof ReplaceElement) {
            return getStyleParent(parent);
        }
        return parent;
    }

    private JetRptObject getPreviousSibling(JetRptObject obj) {
        JetRptObject parent = (JetRptObject) obj.getParent();
        // For an object wrapped in a ReplaceElement, the previous object is the one in the nearest
        // earlier ReplaceElement of the same container. Failing that, the container's earlier
        // siblings are searched from the nearest back.
        if (parent instanceof ReplaceElement) {
            // first look for a previous ReplaceElement in the same container
            JetRptObject viewOrPara = (JetRptObject) parent.getParent();
            Vector childs0 = viewOrPara.getChildren();
            int index0 = childs0.indexOf(parent);
            if (index0 > 0) {
                JetRptObject preObj = findReplaceElement(childs0, index0 - 1);
                if (preObj != null) {
                    return ((ReplaceElement) preObj).getObject();
                }
            }
            // then search the preceding paragraphs
            List paras = ((JetRptObject) viewOrPara.getParent()).
                                           getChildren();
            int index = paras.indexOf(viewOrPara);
            for (int i = index - 1; i >= 0; i--) {
                JetRptObject para = (JetRptObject) paras.get(i);
                // A sibling that is not a paragraph counts as the previous object itself.
                if (!(para instanceof Paragraph)) {
                    return para;
                }
                // Passing -1 makes the search start at the paragraph's last child.
                JetRptObject preObj = findReplaceElement(para.getChildren(), -1);
                if (preObj != null) {
                    return ((ReplaceElement) preObj).getObject();
                }
            }
            return null;
        }
        Vector vec = parent.getChildren();
        int index = vec.indexOf(obj);
        // The first child has no previous sibling, and -1 means obj is not among its parent's
        // children.
        if (index == -1 || index == 0) {
            return null;
        }
        return (JetRptObject) vec.elementAt(index - 1);
    }

    /**
     * Searches backwards for a ReplaceElement, starting at expectedPosition,
     * or at the last element if expectedPosition is out of range.
     *
     * @param list the list to search.
     * @param expectedPosition
     * @return the ReplaceElement that was found, or null.
     */
    private JetRptObject findReplaceElement(List list, int expectedPosition) {
        int size = list.size();
        int position = 0;
        // Any position outside 0..size-1, such as -1, starts the search at the last element. An
        // empty list gives null.
        if (expectedPosition >= 0 && expectedPosition <= size - 1) {
            position = expectedPosition;
        } else {
            position = size - 1;
        }
        for (int i = position; i >= 0; i--) {
            JetRptObject subObj = (JetRptObject) list.get(i);
            if (subObj instanceof ReplaceElement) {
                return subObj;
            }
        }
        return null;
    }

    private JetRptObject getPreviousStyleObject(JetRptObject tObj) {
        return getPreviousSibling(tObj);
    }

    /**
     * Returns true if the condition is fulfilled on this object.
     *
     * @param c   the condition to match.
     * @param obj the JetRptObject to be matched.
     * @return true if the condition matches.
     */
    private boolean matchesCondition(
            Condition c, JetRptObject obj) {
        if (c == null) {
            return true;
        }
        CombinatorCondition cc = null;

        switch (c.getConditionType()) {
            case Condition.SAC_AND_CONDITION:
                cc = (CombinatorCondition) c;
                if (matchesCondition(cc.getFirstCondition(), obj)
                        && matchesCondition(cc.getSecondCondition(), obj)) {
                    return true;
                }
                return false;

            case Condition.SAC_OR_CONDITION:
                cc = (CombinatorCondition) c;
                if (matchesCondition(cc.getFirstCondition(), obj)
                        || matchesCondition(cc.getSecondCondition(), obj)) {
                    return true;
                }
                return false;

            case Condition.SAC_POSITIONAL_CONDITION: {
                // Every positional condition is treated as first-child.
                return matchesPseudo(obj);
            }

            case Condition.SAC_ATTRIBUTE_CONDITION: {
                AttributeCondition ac = (AttributeCondition) c;

                return matchesAttribute(obj, ac.getLocalName(), ac.getValue(),
                        ac.getConditionType());
            }

            case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION: {
                AttributeCondition ac = (AttributeCondition) c;

                return matchesAttribute(obj, ac.getLocalName(), ac.getValue(),
                        ac.getConditionType());
            }
            case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION: {
                AttributeCondition ac = (AttributeCondition) c;
                return matchesAttribute(obj, ac.getLocalName(), ac.getValue(),
                        ac.getConditionType());

            }
            case Condition.SAC_CLASS_CONDITION: {
                AttributeCondition ac = (AttributeCondition) c;

                // Class, ID and lang conditions look up the properties named 'class', 'id' and
                // 'lang'.
                return matchesAttribute(obj, "class", ac.getValue(),
                        ac.getConditionType());
            }
            case Condition.SAC_ID_CONDITION: {
                AttributeCondition ac = (AttributeCondition) c;
                return matchesAttribute(obj, "id", ac.getValue(),
                        ac.getConditionType());
            }

            case Condition.SAC_LANG_CONDITION: {
                LangCondition lc = (LangCondition) c;
                return matchesAttribute(obj, "lang", lc.getLang(),
                        lc.getConditionType());
            }

            case Condition.SAC_PSEUDO_CLASS_CONDITION: {

                AttributeCondition ac = (AttributeCondition) c;

                // A pseudo-class ':x' matches when the object's property named x reads "true".
                return matchesAttribute(obj, ac.getValue(), "true",
                        ac.getConditionType());
            }
            case Condition.SAC_CONTENT_CONDITION:
            // Content conditions and unknown types are logged and treated as matching.
            default:
                System.out.println("[CSSHC]condition type = "
                        + c.getConditionType());

        }
        return true;
    }

    /**
     * Determines whether the attribute with the given name and value match for
     * the given object. The operator decides whether the attribute value must
     * contain the value, begin with the value followed by '-', or equal it.
     *
     * @param obj      The object to check for the attribute.
     * @param name     the name of the attribute.
     * @param value    the attribute value to match for.
     * @param operator the condition type.
     * @return true if the attribute on component matches the value with
     *         operator 'operator'
     */
    private boolean matchesAttribute(JetRptObject obj, String name,
                                     String value, int operator) {
        // An object without the named property never matches.
        JetProperty prop = obj.nameToProperty(name);
        if (prop == null) {
            return false;
        }
        String attval = prop.toUnitString();
        if (prop != null) {
            switch (operator) {
                case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
                    // This is a substring test, so 'note' also matches 'footnote'.
                    if (attval.indexOf(value) != -1) {
                        return true;
                    }
                    return false;
                case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
                    // The value must be followed by '-', so 'en' matches 'en-US' but not 'en'
                    // alone.
                    if (attval.startsWith(value + "-")) {
                        return true;
                    }
                    return false;
                default:

                    // Other operators need an exact, case-sensitive match against the property's
                    // unit string.
                    if (value.compareTo(attval) == 0) {
                        return true;
                    }
                    return false;
            }
        }
        return false;
    }

    /**
     * Follows the same search as getPreviousSibling across ReplaceElement wrappers and preceding
     * paragraphs.
     */
    private boolean isFirstChild(JetRptObject obj) {
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof ReplaceElement) {
            // first look for a previous ReplaceElement in the same container
            JetRptObject viewOrPara = (JetRptObject) parent.getParent();
            List childs0 = viewOrPara.getChildren();
            int index0 = childs0.indexOf(parent);
            if (index0 > 0) {
                JetRptObject preObj = findReplaceElement(childs0, index0 - 1);
                if (preObj != null) {
                    return false;
                }
            }
            // then search the preceding paragraphs
            List paras = ((JetRptObject) viewOrPara.getParent()).
                                           getChildren();
            int index = paras.indexOf(viewOrPara);
            for (int i = index - 1; i >= 0; i--) {
                JetRptObject para = (JetRptObject) paras.get(i);
                if (!(para instanceof Paragraph)) {
                    return false;
                }
                JetRptObject preObj = findReplaceElement(para.getChildren(), -1);
                if (preObj != null) {
                    return false;
                }
            }
            //if the replaceelement is first, then return true;
            return true;
        }
        Vector vec = parent.getChildren();
        int index = vec.indexOf(obj);
        return (index == 0);
    }

    /**
     * Matches the first-child positional condition for the component.
     *
     * @param obj the object to be matched.
     * @return true if the object is the first child.
     */
    private boolean matchesPseudo(JetRptObject obj) {
        return isFirstChild(obj);
    }

}
