package jet.report.paragraph.build;

import java.awt.Color;

import jet.report.paragraph.com.NStyleValue;
import jet.util.ValueToUnit;

/**
 * Keeps a style value as text with a value type code. Every constructor and setter passes the text
 * through applyValueRule.
 */
public class ParaStyleValue implements NStyleValue {

    private String stringValue = null;

    private int valueType = 0;

    /**
     * Takes the value type itself. This is the only way to get 9004, because styleValueType never
     * returns it.
     */
    public ParaStyleValue(String text, int styleValueType) {
        stringValue = text;
        valueType = styleValueType;
        applyValueRule(text);
    }

    /**
     * levelNum is not used here.
     */
    public ParaStyleValue(String text, int levelNum, int styleType) {
        stringValue = text;
        valueType = styleValueType(styleType);
        applyValueRule(text);
    }

    /**
     * Null text throws for types 9001, 9000, 4 and 9004. For 9000, 4 and 9004, a malformed number
     * throws NumberFormatException.
     */
    private void applyValueRule(String text) {
        // boolean type
        if (valueType == 9001) {
            // Case matters: "TRUE" or "yes" becomes "false".
            boolean tv = text.equals("true") || text.equals("1");
            stringValue = new Boolean(tv).toString();
        }
        // color type
        else if (valueType == 9000) {
            if (text.equals("Transparent")) {
                stringValue = text;
            }
            else {
                // The Color only checks that the text decodes. "#FF0000" and "0xFF0000" both pass
                // and are kept as written.
                Color cl = new Color(Integer.decode(text).intValue());
                stringValue = text;
            }
        }
        // float type
        else if (valueType == 4) {
            float f = Float.parseFloat(text);
            stringValue = text;
        }
        // size type, converted from pixels to the current unit
        else if (valueType == 9004) {
            float f = ValueToUnit.convertPixelToUnit(Float.parseFloat(text));
            stringValue = f + "";
        }
        // other types keep the text as is
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * get the style Value object
     */
    public Object[] getValue() {
        Object[] arr = new Object[2];
        arr[1] = stringValue;
        arr[0] = valueType;
        return arr;
    }

    /**
     * update the value
     *
     * @param styleType
     * @param text
     */
    public void setValue(int styleType, String text) {
        stringValue = text;
        valueType = styleValueType(styleType);
        applyValueRule(stringValue);
    }

    public void setValue(int styleType, String text, int levelNum) {
        stringValue = text;
        valueType = styleValueType(styleType);
        applyValueRule(stringValue);
    }

    public String getStringValue() {
        return stringValue;
    }

    public boolean equal(NStyleValue styleValue) {
        int count = 0;
        if (styleValue.getValueType() == this.getValueType()) {
            count++;
        }
        // The comparison ignores case, so "True" equals "true". It throws if either string value
        // is null.
        if (this.stringValue.toLowerCase().compareTo(styleValue.getStringValue().toLowerCase()) == 0) {
            count++;
        }

        if (count == 2) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * return the type of current value.
     * comprise 9000, 9001, 9002, 4, 9003
     * for different type ,ParaStyleValue the rule of apply.
     * ex: boolean type, the string value must be true/false
     * color type, the int value must exist
     *
     * @param styleType
     */
    public int styleValueType(int styleType) {
        // Unlisted style types, such as 1 or 2, fall through to the boolean type 9001.
        switch (styleType) {
            case 0:
                return 9003;

            case 3:
                return 4;

            case 4:
            case 5:
            case 6:
            case 7:
                return 9000;

            case 9:
            case 11:
            case 12:
            case 13:
                return 9002;
        }
        return 9001;
    }

    public String toString() {
        return stringValue;
    }
}
