/*
 * Checks whether a named property applies to a selector: the selector name is mapped to a rule
 * index, and the regulation at that index is asked for the property by name.
 */
package jet.css;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.SelectorKeyWord;

public class CSSLibraryTool
{
  public static boolean isCSSControl(String selectorName, String propName)
  {
    int rule_index = getSelectorIDForJClass(selectorName);
    if (rule_index == Integer.MIN_VALUE) {
      return false;
    }
    Object prop = ((CSSRegulationV8)CSSRegulationLibV8.getRegulationLibHash().get(rule_index)).getPropertyByName(propName);

    return prop != null;
  }
  public static int getSelectorIDForJClass(String jclass) {
    Integer ID = (Integer)SelectorKeyWord.getSelectorIDForJClassesMap().get(jclass);
    // Integer.MIN_VALUE marks an unknown selector, and isCSSControl returns false on it before any
    // regulation lookup.
    if (ID == null) return Integer.MIN_VALUE;
    return ID.intValue();
  }
}
