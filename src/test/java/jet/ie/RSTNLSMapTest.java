/*
 * Checks that font substitutions pass through a result file: a source map offering one
 * substitution is saved with RSTNLSMap.saveToRST for a given list of font and size pairs, then
 * loaded from the same bytes with loadFromRST and queried.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;

import org.junit.Test;

public class RSTNLSMapTest {

    /**
     * The font substitutions saved into a result file come back from it.
     */
    @Test
    public void fontSubstitutionsSurviveTheResultFile() throws Exception {
        // The source answers a font query only for Arial at size 10, with SimSun at 12; its text
        // values are always null and its own saveToRST does nothing.
        INLSMap source = new INLSMap() {
            public NLSValue getTextValue(int type, String key) {
                return null;
            }

            public NLSFontValue getFontValue(String fontName, double pointSize) {
                return "Arial".equals(fontName) && pointSize == 10.0 ? new NLSFontValueImpl("SimSun", 12.0, null) : null;
            }

            public void saveToRST(OutputStream os) {
            }
        };
        // Each entry is an Object array of a font name and a Double size, naming one pair whose
        // substitution is to be saved; here there is only Arial at 10.
        List fonts = new ArrayList();
        fonts.add(new Object[] { "Arial", new Double(10.0) });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RSTNLSMap.saveToRST(source, out, fonts);

        RSTNLSMap map = RSTNLSMap.loadFromRST(new ByteArrayInputStream(out.toByteArray()));
        NLSFontValue value = map.getFontValue("Arial", 10.0);
        assertEquals("SimSun", value.getFontName());
        assertEquals(12.0, value.getFontSize(), 0.0);
        // The size is part of the key: Arial at 11 was never listed or mapped, so the loaded map
        // gives null.
        assertNull(map.getFontValue("Arial", 11.0));
    }
}
