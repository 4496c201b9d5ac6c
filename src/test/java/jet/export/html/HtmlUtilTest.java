/*
 * Tests that HtmlUtil.getAppletChartHtmlCodes writes an applet tag sized by its width and height
 * arguments, HTML-escapes the alt text, passes the drill-down prefix as a param, and carries the
 * property map as a ChartProperties param whose value turns back into an equal map.
 */
package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class HtmlUtilTest {

    /**
     * The chart applet gets the chart properties unchanged, and the alt text escaped.
     */
    @Test
    public void appletChartCarriesTheChartProperties() throws Exception {
        Map properties = new HashMap();
        // An Integer and a Vector value show that non-string values survive the round trip; map
        // equals compares contents.
        properties.put("RoundingMode", new Integer(4));
        Vector names = new Vector();
        names.add("Sales");
        properties.put("ValueName", names);

        String html = HtmlUtil.getAppletChartHtmlCodes(properties, 0, 0, 300, 200, "chart1_", "Sales <2024>");

        assertTrue(html.indexOf("width=\"300\" height=\"200\"") > 0);
        assertTrue(html.indexOf("alt=\"Sales &lt;2024&gt;\"") > 0);
        assertTrue(html.indexOf("<param name=\"DrillDownPrefix\" value=\"chart1_\">") > 0);
        Matcher m = Pattern.compile("<param name=\"ChartProperties\" value=\"([^\"]*)\">").matcher(html);
        assertTrue(m.find());
        // Decoding reverses the encoding step by step: Base64 text to bytes, gunzip, then
        // readObject.
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1)))));
        assertEquals(properties, in.readObject());
    }
}
