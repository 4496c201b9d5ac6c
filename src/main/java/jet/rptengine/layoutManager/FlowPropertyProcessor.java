/*
 * Static predicates that map a template's integer position, display and Float codes to layout
 * tests, each comparing one property with a fixed code.
 */
package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

public class FlowPropertyProcessor {
    // 浮动
    private static final int Float = 1;

    // 定位
    public static boolean isAbsolute(JRObjectTemplate temp) {
        return (temp.position.intValue() == 2);
    }

    public static boolean isDisplayNone(JRObjectTemplate temp) {
        return (temp.display.intValue() == 2);
    }

    /**
     * True for every Float code except 2, so a float-left template (code 0) also counts as
     * floating.
     */
    public static boolean isFloat(JRObjectTemplate temp) {
        return (temp.Float.intValue() != 2);
    }

    public static boolean isBlock(JRObjectTemplate temp) {
        return (temp.display.intValue() == 0);
    }

    public static boolean isInline(JRObjectTemplate temp) {
        return (temp.display.intValue() == 1);
    }

    public static boolean isRelative(JRObjectTemplate temp) {
        return (temp.position.intValue() == 1);
    }

    public static boolean isFloatLeft(JRObjectTemplate temp) {
        return (temp.Float.intValue() == 0);
    }

    /**
     * Reads the template's suppressed flag directly, without any code comparison.
     */
    public static boolean isSuppressed(JRObjectTemplate template) {
        return template.bNSuppressed;
    }

}
