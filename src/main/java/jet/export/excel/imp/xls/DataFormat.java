/*
 * Maps each built-in format code to its index once, at construction, so that getFormat can tell
 * whether a format needs a FORMAT record of its own.
 */
package jet.export.excel.imp.xls;

import java.util.Hashtable;

/**
 * The number formats built into Excel, which a workbook uses by index without writing a FORMAT
 * record for them.
 */
class DataFormat {
    /**
     * Entry i has index i, so this array covers 0 to 22.
     */
    private static final String[] BUILTIN = {
        "General", "0", "0.00", "#,##0", "#,##0.00",
        "\"$\"#,##0_);(\"$\"#,##0)", "\"$\"#,##0_);[Red](\"$\"#,##0)",
        "\"$\"#,##0.00_);(\"$\"#,##0.00)", "\"$\"#,##0.00_);[Red](\"$\"#,##0.00)",
        "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??",
        "m/d/yy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM",
        "h:mm", "h:mm:ss", "m/d/yy h:mm",
    };

    /**
     * Entry i has index 37 + i, so "@" at position 12 is 49; indexes 23 to 36 are not listed and
     * cannot be found.
     */
    private static final String[] BUILTIN_37 = {
        "#,##0_);(#,##0)", "#,##0_);[Red](#,##0)", "#,##0.00_);(#,##0.00)",
        "#,##0.00_);[Red](#,##0.00)",
        "_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)",
        "_(\"$\"* #,##0_);_(\"$\"* (#,##0);_(\"$\"* \"-\"_);_(@_)",
        "_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)",
        "_(\"$\"* #,##0.00_);_(\"$\"* (#,##0.00);_(\"$\"* \"-\"??_);_(@_)",
        "mm:ss", "[h]:mm:ss", "mm:ss.0", "##0.0E+0", "@",
    };

    private Hashtable indexes = new Hashtable();

    DataFormat() {
        for (int i = 0; i < BUILTIN.length; i++)
            indexes.put(BUILTIN[i], new Short((short) i));
        for (int i = 0; i < BUILTIN_37.length; i++)
            indexes.put(BUILTIN_37[i], new Short((short) (37 + i)));
    }

    /**
     * Returns the built-in index of the format, or -1 when it is not built in.
     */
    short getFormat(String format) {
        // The lookup is an exact, case-sensitive string match, so "0.000" or "general" gives -1.
        Short index = (Short) indexes.get(format);
        return index == null ? -1 : index.shortValue();
    }
}
