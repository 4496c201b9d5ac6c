/*
 * Checks the RTF reader by parsing small documents from strings and walking the tree it builds.
 * The returned RtfDest holds the tables, such as colortbl and fonttbl, and its head chain runs
 * DocObj, then SecObj, then the first ParObj. Each paragraph's head starts a linked list of text
 * runs, and the list ends with a paragraph-mark object. Format values are read by dotted names
 * such as chrfmt.fs or parfmt.tabdefs. Writing is checked by serializing one run's chrfmt value
 * back to RTF, and the last test binds field instructions to a JetRptTextObject's fields.
 */
package jet.textobj.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptTextObject;
import jet.textobj.DocObj;
import jet.textobj.Obj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

import org.junit.Test;

public class RTFParserTest {

    /**
     * The string is turned into bytes with the platform default charset, so the sample documents
     * keep to ASCII and write other characters as hex escapes. rtf() reads the whole document and
     * returns its root.
     */
    private static RtfDest parse(String rtf) throws ParseException {
        return new RTFParser(new ByteArrayInputStream(rtf.getBytes()), new Vector()).rtf();
    }

    /**
     * Tables, formats and text of a document land in the objects the keywords name.
     */
    @Test
    public void parsesDocument() throws Exception {
        RtfDest rtf = parse("{\\rtf1\\deff0{\\fonttbl{\\f0\\froman Times;}}"
                + "{\\colortbl;\\red255\\green0\\blue0;}"
                + "{\\stylesheet{\\s0 Normal;}}\\qc\\f0\\fs20 Hello \\b bold\\par World\\tab end\\par}");
        // The colour table has two entries: an empty one before the first semicolon, then the red
        // one. That is why red is read at index 1.
        assertEquals(2, ((Vect) rtf.getObjValue("colortbl")).size());
        assertEquals(255, ((Vect) rtf.getObjValue("colortbl")).getSubProp(1).getIntValue("red"));
        // The \froman keyword is stored as fontfamily 1.
        assertEquals(1, ((Vect) rtf.getObjValue("fonttbl")).getSubProp(0).getIntValue("fontfamily"));

        SecObj sec = (SecObj) ((DocObj) rtf.getHead()).getHead();
        ParObj par = (ParObj) sec.getHead();
        // \qc is stored as paraalign 3, the same centre value that readsAlignmentsAndLeaders
        // names.
        assertEquals(3, par.getIntValue("parfmt.paraalign"));
        Obj first = (Obj) par.getHead();
        // The space after \fs20 only ends the keyword and is consumed, so the run starts at
        // "Hello" and keeps its own trailing space.
        assertEquals("Hello ", first.getText().toString());
        assertEquals(20, first.getIntValue("chrfmt.fs"));
        // A run that never saw \b has no bold value at all, not a false one.
        assertFalse(first.hasValue("chrfmt.b"));
        // \b changes the character format, so "bold" starts a second run instead of extending the
        // first.
        Obj second = (Obj) first.getNext();
        assertEquals("bold", second.getText().toString());
        assertTrue(second.getBooleanValue("chrfmt.b"));
        assertTrue(Obj.isPar((Obj) second.getNext()));

        // "World\tab end\par" forms the second paragraph: its head run is "World" and the tab
        // object follows it.
        ParObj par2 = (ParObj) par.getNext();
        Obj tab = (Obj) ((Obj) par2.getHead()).getNext();
        assertTrue(Obj.isTab(tab));
    }

    /**
     * A tab stop keyword with its leader fills one tab definition of the paragraph format.
     */
    @Test
    public void readsTabStops() throws Exception {
        // \tldot sets the leader and \tx1440 then closes a tab stop at 1440 with that leader, so
        // the keyword order matters.
        RtfDest rtf = parse("{\\rtf1\\tldot\\tx1440 a\\par}");
        ParObj par = (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead();
        Vect tabs = (Vect) par.getObjValue("parfmt.tabdefs");
        assertEquals(1, tabs.size());
        // The tab position is read through getFlagValue on "tabstyle", not through an int value.
        assertEquals(1440, tabs.getSubProp(0).getFlagValue("tabstyle"));
        assertEquals(1, tabs.getSubProp(0).getIntValue("tablead"));
    }

    /**
     * Alignment and leader keywords take the values the text box upgrade of a text object reads:
     * right 1 and centre 3 across, centre 2 down (bottom 1), underline 3 and hyphens 4.
     */
    @Test
    public void readsAlignmentsAndLeaders() throws Exception {
        // \vertalc is kept on the DocObj rather than on a paragraph. Each \tx closes a tab stop
        // that uses the leader set just before it.
        RtfDest rtf = parse("{\\rtf1\\vertalc\\qr a\\par\\tlul\\tx720\\tlhyph\\tx1440 b\\par}");
        assertEquals(2, ((DocObj) rtf.getHead()).getIntValue("docfmt.txtvalign"));
        ParObj par = firstPar(rtf);
        assertEquals(1, par.getIntValue("parfmt.paraalign"));
        Vect tabs = (Vect) ((ParObj) par.getNext()).getObjValue("parfmt.tabdefs");
        assertEquals(3, tabs.getSubProp(0).getIntValue("tablead"));
        assertEquals(4, tabs.getSubProp(1).getIntValue("tablead"));
    }

    /**
     * Props set on a format are written back as their keywords.
     */
    @Test
    public void writesModifiedProps() throws Exception {
        // The space after \rtf1 ends that keyword, and both \b and \fs30 apply to the run "x".
        RtfDest rtf = parse("{\\rtf1 \\b\\fs30 x\\par}");
        Obj chr = (Obj) ((ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead()).getHead();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the run's chrfmt value is serialized, so the output holds just its keywords, each
        // followed by a space.
        chr.getObjValue("chrfmt").toRTF(new DataOutputStream(bytes));
        String out = bytes.toString();
        assertTrue(out, out.contains("\\fs30 "));
        assertTrue(out, out.contains("\\b "));
    }

    /**
     * A toggle turned off is written back as its keyword with 0.
     */
    @Test
    public void writesToggleTurnedOff() throws Exception {
        RtfDest rtf = parse("{\\rtf1 \\b x\\b0 y\\par}");
        // The second run is "y", which carries bold turned off, while the first run "x" carries it
        // on.
        Obj chr = (Obj) ((Obj) firstPar(rtf).getHead()).getNext();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        chr.getObjValue("chrfmt").toRTF(new DataOutputStream(bytes));
        String out = bytes.toString();
        // Unlike a run that never saw \b, this run holds an explicit off value, so it is written
        // out as \b0 instead of being left out.
        assertTrue(out, out.contains("\\b0 "));
    }

    /**
     * A document that ends inside a group the reader skips fails to parse.
     */
    @Test(timeout = 10000, expected = ParseException.class)
    public void documentEndingInSkippedGroupFails() throws Exception {
        // Neither the {\* group nor the outer group is closed. The timeout turns a reader that
        // keeps waiting at the end of input into a failure instead of a hang.
        parse("{\\rtf1 Hi{\\*\\foo abc");
    }

    /**
     * The empty document the text objects start from reads back its font and its paragraph mark.
     */
    @Test
    public void readsNullRtf() throws Exception {
        RtfDest rtf = parse(RtfDest.nullRtfStr);
        // deff holds the default font number, and chrMtrcTmpl maps that number to its font name.
        assertEquals("Dialog", rtf.chrMtrcTmpl.getFontName(rtf.getIntValue("deff")));
        ParObj par = (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead();
        assertTrue(Obj.isPar((Obj) par.getHead()));
    }

    /**
     * This helper descends the same way as the other tests: from the document to its first
     * section, then to that section's first paragraph.
     */
    private static ParObj firstPar(RtfDest rtf) {
        return (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead();
    }

    /**
     * A character given as two hex digits is text, in the body as in a font name, as Word writes
     * every character outside ASCII.
     */
    @Test
    public void readsHexCharactersAsText() throws Exception {
        // The font name and the body text both use the hex escape \'e9. The space after the
        // font-table group is body text.
        RtfDest rtf = parse("{\\rtf1{\\fonttbl{\\f0\\fnil Caf\\'e9;}} caf\\'e9 \\'41\\par}");
        // The stored font name keeps the semicolon that ends the font entry.
        assertEquals("Caf\u00e9;", rtf.chrMtrcTmpl.getFontName(0));
        Obj chr = (Obj) firstPar(rtf).getHead();
        // A hex escape ends after exactly two digits, so the space after \'e9 stays as text and
        // \'41 becomes "A". The format never changes, so all of it is one run: " caf" + é + " " +
        // "A".
        assertEquals(" caf\u00e9 A", chr.getText().toString());
        assertTrue(Obj.isPar((Obj) chr.getNext()));
    }

    /**
     * Field instructions name the text object's fields by their RTF id, and the text on either
     * side of a field keeps its place, whether or not it is in a group of its own.
     */
    @Test
    public void bindsFieldsByIdBetweenTheirText() throws Exception {
        // The text object gets two DB fields whose rtfId runs opposite to the order they are
        // added. Binding must therefore go by id, not by position.
        JetRptTextObject text = new JetRptTextObject();
        text.setEditable();
        JetRptDBField[] fields = new JetRptDBField[2];
        for (int i = 0; i < 2; i++) {
            fields[i] = new JetRptDBField();
            fields[i].setEditable();
            // For i = 0 the id is 2, and for i = 1 it is 1. So fields[1] answers to JetField_1 and
            // fields[0] to JetField_2.
            fields[i].rtfId.set(2 - i);
            text.add(fields[i]);
        }
        // Setting rtfProp parses the string. " and " sits in a group of its own, while "Dear " and
        // "!" do not, which covers both cases the method name promises.
        text.rtfProp.set("{\\rtf1 Dear {\\field{\\*\\fldinst JetField_1 \\\\* }{\\fldrslt x}}"
                + "{ and }{\\field{\\*\\fldinst JetField_2 \\\\* }{\\fldrslt y}}!\\par}");
        Obj chr = (Obj) firstPar(text.rtfProp.get()).getHead();
        assertEquals("Dear ", chr.getText().toString());
        chr = (Obj) chr.getNext();
        // A field run is linked to its owner, and getField returns the bound field. JetField_1
        // names id 1, which fields[1] holds.
        assertSame(fields[1], chr.getFldOwner().getField());
        chr = (Obj) chr.getNext();
        assertEquals(" and ", chr.getText().toString());
        chr = (Obj) chr.getNext();
        assertSame(fields[0], chr.getFldOwner().getField());
        assertEquals("!", ((Obj) chr.getNext()).getText().toString());
    }
}
