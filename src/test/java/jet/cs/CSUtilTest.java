/*
 * Tests CSUtil's helpers directly: the query round trip from makeNoHeadQuery back through
 * parseQuery, escape decoding, adding file extensions, and the order QuickSort leaves rows in.
 */
package jet.cs;

import static org.junit.Assert.assertEquals;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class CSUtilTest {

    /** A mail written as a query by CSMail is read back unchanged, whatever it holds. */
    @Test
    public void queryRoundTripKeepsSpecialCharacters() {
        Properties p = new Properties();
        p.put("jrs.mailto", "a@b.com, c@d.com");
        // The subject holds &, =, %, a space and a non-ASCII letter, all of which change a query
        // unless they are escaped.
        p.put("jrs.mailsubject", "Q&A = 100% \u00fcber");
        p.put("jrs.nonbursting$jrs.mailcc", "x+y/z");

        // makeNoHeadQuery leaves out the leading '?', so one is added before parsing.
        Properties back = CSUtil.parseQuery("?" + CSUtil.makeNoHeadQuery(p));

        assertEquals(p, back);
    }

    @Test
    public void convertEscapesLeavesBrokenEscapes() {
        // "% o" is not a valid escape and is kept as written.
        assertEquals("50% off", CSUtil.convertEscapes("50% off"));
        // %20 is a space, and %C3%A9 is the UTF-8 encoding of é.
        assertEquals("a b\u00e9", CSUtil.convertEscapes("a%20b%C3%A9"));
    }

    @Test
    public void checkExtAddsOnlyAMissingExtension() {
        // An existing extension is matched without regard to case and is left alone.
        assertEquals("out.PDF", CSUtil.checkExt("out.PDF", "pdf"));
        assertEquals("out.pdf", CSUtil.checkExt("out", "pdf"));
    }

    @Test
    public void sortKeepsEqualRowsInOrder() {
        Vector rows = new Vector();
        rows.add("r1");
        rows.add("r2");
        rows.add("r3");
        Vector keys = new Vector();
        keys.add("b");
        keys.add("A");
        keys.add("B");

        // The keys b, A and B come out as r1, r3, r2: A's row goes last, and r1 stays ahead of r3
        // in the order they were added.
        assertEquals("[r1, r3, r2]", QuickSort.sort(rows, keys, false).toString());
    }
}
