package jet.textobj.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import jet.textobj.DocObj;
import jet.textobj.Obj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

import org.junit.Test;

public class RTFParserTest {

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
        assertEquals(2, ((Vect) rtf.getObjValue("colortbl")).size());
        assertEquals(255, ((Vect) rtf.getObjValue("colortbl")).getSubProp(1).getIntValue("red"));
        assertEquals(1, ((Vect) rtf.getObjValue("fonttbl")).getSubProp(0).getIntValue("fontfamily"));

        SecObj sec = (SecObj) ((DocObj) rtf.getHead()).getHead();
        ParObj par = (ParObj) sec.getHead();
        assertEquals(1, par.getIntValue("parfmt.paraalign"));
        Obj first = (Obj) par.getHead();
        assertEquals("Hello ", first.getText().toString());
        assertEquals(20, first.getIntValue("chrfmt.fs"));
        assertFalse(first.hasValue("chrfmt.b"));
        Obj second = (Obj) first.getNext();
        assertEquals("bold", second.getText().toString());
        assertTrue(second.getBooleanValue("chrfmt.b"));
        assertTrue(Obj.isPar((Obj) second.getNext()));

        ParObj par2 = (ParObj) par.getNext();
        Obj tab = (Obj) ((Obj) par2.getHead()).getNext();
        assertTrue(Obj.isTab(tab));
    }

    /**
     * A tab stop keyword with its leader fills one tab definition of the paragraph format.
     */
    @Test
    public void readsTabStops() throws Exception {
        RtfDest rtf = parse("{\\rtf1\\tldot\\tx1440 a\\par}");
        ParObj par = (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead();
        Vect tabs = (Vect) par.getObjValue("parfmt.tabdefs");
        assertEquals(1, tabs.size());
        assertEquals(1440, tabs.getSubProp(0).getFlagValue("tabstyle"));
        assertEquals(1, tabs.getSubProp(0).getIntValue("tablead"));
    }

    /**
     * Props set on a format are written back as their keywords.
     */
    @Test
    public void writesModifiedProps() throws Exception {
        RtfDest rtf = parse("{\\rtf1 \\b\\fs30 x\\par}");
        Obj chr = (Obj) ((ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead()).getHead();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        chr.getObjValue("chrfmt").toRTF(new DataOutputStream(bytes));
        String out = bytes.toString();
        assertTrue(out, out.contains("\\fs30 "));
        assertTrue(out, out.contains("\\b "));
    }

    /**
     * The empty document the text objects start from reads back its font and its paragraph mark.
     */
    @Test
    public void readsNullRtf() throws Exception {
        RtfDest rtf = parse(RtfDest.nullRtfStr);
        assertEquals("Dialog", rtf.chrMtrcTmpl.getFontName(rtf.getIntValue("deff")));
        ParObj par = (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).getHead();
        assertTrue(Obj.isPar((Obj) par.getHead()));
    }
}
