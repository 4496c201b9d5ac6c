/*
 * Maps print-setting key strings to javax.print standard attribute constants for tray,
 * orientation, colour, quality, sides and collation. As a ListResourceBundle it serves the
 * CONTENTS table through getContents. translate looks up one key and stores the result, which
 * getAttribute then returns, so the two calls go in that order on the same instance.
 */
package jet.export.print;

import java.util.ListResourceBundle;

import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * PrintAttributeTranslate
 */

class PrintAttributeTranslate extends ListResourceBundle {
    /**
     * Each row is a key followed by its attribute value; lookups are exact string matches,
     * including case and whitespace.
     */
    private static final Object[][] CONTENTS = {
            {"tray_manual", MediaTray.MANUAL},
            {"tray_bottom", MediaTray.BOTTOM},
            {"tray_envelope", MediaTray.ENVELOPE},
            {"tray_large_capacity", MediaTray.LARGE_CAPACITY},
            // PrintConfig.TRAY_LARGE_CAPACITY is written with a trailing space.
            {"tray_large_capacity ", MediaTray.LARGE_CAPACITY},
            {"tray_main", MediaTray.MAIN},
            {"tray_middle", MediaTray.MIDDLE},
            {"tray_side", MediaTray.SIDE},
            {"tray_top", MediaTray.TOP},

            {"orientation_landscape", OrientationRequested.LANDSCAPE},
            {"orientation_portrait", OrientationRequested.PORTRAIT},
            {"orientation_reverse_landscape", OrientationRequested.REVERSE_LANDSCAPE},
            {"orientation_reverse_portrait", OrientationRequested.REVERSE_PORTRAIT},

            {"chromaticity_color", Chromaticity.COLOR},
            {"chromaticity_monochrome", Chromaticity.MONOCHROME},

            {"quality_draft", PrintQuality.DRAFT},
            {"quality_high", PrintQuality.HIGH},
            {"quality_normal", PrintQuality.NORMAL},

            {"sides_duplex", Sides.DUPLEX},
            {"sides_one_sided", Sides.ONE_SIDED},
            {"sides_tumble", Sides.TUMBLE},

            {"sheetcollate_collated", SheetCollate.COLLATED},
            {"sheetcollate_uncollated", SheetCollate.UNCOLLATED}
    };
    /**
     * Holds the result of the last non-empty translate call. It stays null until then and keeps
     * its value when a later key is null or empty.
     */
    private Object attribute;

    public Object[][] getContents() {
        return CONTENTS;
    }

    /**
     * handleGetObject gives null for a key not in the table, so an unknown key clears the stored
     * attribute. For example, translate("tray_main") followed by translate("tray_x") leaves null.
     */
    public void translate(String key) {
        if (key != null)
            if (key.length() > 0)
                attribute = handleGetObject(key);
    }

    public Object getAttribute() {
        return attribute;
    }

}
