/*
 * Builds a fixed set of templates once, during class initialization, and registers each by name; a
 * template lists the props one kind of text object carries and where an instance keeps their
 * values. addProp gives out bits and slots in call order, so the sequence of addProp calls in the
 * static block fixes every prop's position. makeInst sizes an instance's four arrays from the
 * counters addProp leaves behind. Each instance gets fresh arrays but shares the template's prop
 * table. makeInst(String) fails on an unknown name, while getTmpl returns null for it.
 */
package jet.textobj;

import java.util.Hashtable;

import jet.util.CharBuf;
import jet.util.HashVector;

/**
 * The template of one kind of text object: its name, the class of its instances and its props
 * with the place each prop keeps its value in an instance (see Obj). addProp lays the props out:
 * the bits of toggles, flags and "modified" marks are packed into the ints of numericPropSets
 * (word pos1, shift pos2; a flag keeps its value in pos3 bits and its parameter in value slot
 * pos4); values, objects and chars get the next slot (pos3) of their own array. Every template is
 * built once, below, and found by name with makeInst(String).
 */
public class ObjTmpl {
    /**
     * kind selects the Java class that newObj creates; kObj, and any value not listed there, gives
     * a plain Obj.
     */
    static final int kObj = 0, kKwd = 1, kChars = 2, kChr = 3, kPar = 4, kSec = 5, kDoc = 6,
        kRtf = 7, kTextDest = 8, kDest = 9, kField = 10, kPict = 11, kObjVect = 12,
        kDestVect = 13;

    String name;
    String mappingName;
    int kind;
    /** for the vector kinds: the name of the objects the vector holds */
    String subname;
    /**
     * Instances share this HashVector by reference. A prop added after instances exist would
     * appear in them even though their arrays have no slot for it.
     */
    HashVector props = new HashVector();
    /** the chars prop that takes plain text given to the object; null when it takes none */
    Prop nonDestCharsProp = null;

    /**
     * words counts the ints used so far, and shift is the next free bit in the last one. Starting
     * shift at 32 makes the first addProp open word 0, so a template with no props gets no ints.
     */
    int words = 0;
    int shift = 32;
    /**
     * These count the slots of an instance's int, Obj and CharBuf arrays; each addProp takes the
     * next free slot of its kind.
     */
    short values = 0;
    short objs = 0;
    short chars = 0;

    /**
     * Declared before the static block so the table exists when register runs during class
     * initialization.
     */
    private static Hashtable tmpls = new Hashtable();

    ObjTmpl(String name, String mappingName, int kind) {
        this.name = name;
        this.mappingName = mappingName;
        this.kind = kind;
    }

    ObjTmpl(String name, String mappingName, int kind, String subname) {
        this(name, mappingName, kind);
        this.subname = subname;
    }

    public final String getName() {
        return name;
    }

    public final HashVector getProps() {
        return props;
    }

    /**
     * Gives the prop its place in the instances and adds it to the template.
     */
    void addProp(Prop prop) {
        int bits;
        switch (prop.type) {
            case Prop.tToggle:
                bits = 2;            // value and modified
                break;
            case Prop.tFlag:
                bits = flagBits((FlagProp) prop) + 1;
                break;
            default:
                bits = 1;            // modified only
                break;
        }
        // A prop never straddles two ints; if its bits do not fit in what is left, a new word
        // starts. In chrfmt, up takes bit 31 of word 0 exactly (31 + 1 is not over 32), and dn
        // then opens word 1 at shift 0.
        if (shift + bits > 32) {
            words++;
            shift = 0;
        }
        // words - 1 indexes the current int; words is at least 1 by now, so pos1 is never -1.
        prop.pos1 = (short) (words - 1);
        prop.pos2 = (byte) shift;
        shift += bits;
        // A toggle falls through this switch, so addProp gives it no slot and leaves its pos3 and
        // pos4 unset.
        switch (prop.type) {
            case Prop.tFlag:
                // A flag's pos3 is its value width, the total bits minus the modified mark:
                // ulstyle's ids run to 17, which needs 5 bits, so it spans 6 bits with pos3 5.
                prop.pos3 = (short) (bits - 1);
                prop.pos4 = values++;
                break;
            case Prop.tValue:
                prop.pos3 = values++;
                break;
            case Prop.tObj:
                prop.pos3 = objs++;
                break;
            case Prop.tChars:
                prop.pos3 = chars++;
                break;
        }
        // Props are keyed by name, so a second prop of the same name replaces the first in props
        // after both have used up bits and a slot.
        props.put(prop.getName(), prop);
    }

    /**
     * Plain text given to the object goes to this chars prop.
     */
    void addNonDestCharsProp(CharsProp prop) {
        addProp(prop);
        // Set after addProp, so the prop already has its slot; a second call points at the newer
        // prop.
        nonDestCharsProp = prop;
    }

    /**
     * The bits a flag value needs: one without a table, else enough for the largest id.
     */
    static int flagBits(FlagProp prop) {
        // max starts at 1, so an empty table, or one whose only id is 0, still gets one bit. The
        // loop counts the bit length: fontfamily's max id 8 shifts through 8, 4, 2, 1, which gives
        // 4 bits.
        int max = 1;
        if (prop.flagtbl != null) {
            HashVector tbl = prop.flagtbl.getKwdTbl();
            for (int i = 0; i < tbl.size(); i++)
                max = Math.max(max, ((FlagPropTblItem) tbl.objAt(i)).getId());
        }
        int bits = 0;
        while (max > 0) {
            bits++;
            max >>= 1;
        }
        return bits;
    }

    private Obj newObj() {
        switch (kind) {
            case kKwd:
                return new KwdObj();
            case kChars:
                return new CharsObj();
            case kChr:
                return new ChrObj();
            case kPar:
                return new ParObj();
            case kSec:
                return new SecObj();
            case kDoc:
                return new DocObj();
            case kRtf:
                return new RtfDest();
            case kTextDest:
                return new TextDest();
            case kDest:
                return new Dest();
            case kField:
                return new FieldDest();
            case kPict:
                return new PictDest();
            case kObjVect:
                return new ObjVect();
            case kDestVect:
                return new DestVect();
            default:
                return new Obj();
        }
    }

    /**
     * A new instance with every prop unset.
     */
    public Obj makeInst() {
        Obj obj = newObj();
        obj.name = name;
        obj.mappingName = mappingName;
        // Only the four arrays below belong to the instance; the prop table is the template's own
        // object.
        obj.props = props;
        obj.tmpl = this;
        // Java zeroes new arrays, so every modified bit starts clear and every slot holds 0 or
        // null, which is the unset state makeInst promises.
        obj.numericPropSets = new int[words];
        obj.valuePropValues = new int[values];
        obj.objPropSets = new Obj[objs];
        obj.charsPropSets = new CharBuf[chars];
        // subname is null for templates made with the three-argument constructor; every vector
        // template registered below passes one.
        if (obj instanceof Vect)
            ((Vect) obj).setSubObjName(subname);
        return obj;
    }

    /**
     * A new instance of the template called name.
     */
    public static Obj makeInst(String name) {
        ObjTmpl tmpl = (ObjTmpl) tmpls.get(name);
        // An unknown name fails here with IllegalArgumentException, while getTmpl below returns
        // null for it.
        if (tmpl == null)
            throw new IllegalArgumentException("unknown obj template " + name);
        return tmpl.makeInst();
    }

    public static ObjTmpl getTmpl(String name) {
        return (ObjTmpl) tmpls.get(name);
    }

    private static void register(ObjTmpl tmpl) {
        // A later template with the same name replaces the earlier one in the table.
        tmpls.put(tmpl.name, tmpl);
    }

    /**
     * Ids run consecutively from first in array order, and names pair with kwds by index. names
     * must be at least as long as kwds, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static FlagPropTbl flagTbl(String[] kwds, String[] names, int first) {
        FlagPropTbl tbl = new FlagPropTbl();
        for (int i = 0; i < kwds.length; i++)
            tbl.addItem(kwds[i], names[i], first + i);
        return tbl;
    }

    /**
     * The three helpers differ only in display type and in the last ValueProp argument; all of
     * them are editable.
     */
    private static ValueProp twips(String name, String map) {
        return new ValueProp(name, map, Prop.T_TEXT, Prop.sEditable, 20);
    }

    private static ValueProp color(String name, String map) {
        return new ValueProp(name, map, Prop.T_COLOR, Prop.sEditable, 1);
    }

    private static ValueProp number(String name, String map) {
        return new ValueProp(name, map, Prop.T_TEXT, Prop.sEditable, 1);
    }

    private static ToggleProp toggle(String name, String map) {
        return new ToggleProp(name, map, Prop.T_CHOICE, Prop.sEditable);
    }

    static {
        ObjTmpl t;

        // entries of the colour and font tables
        t = new ObjTmpl("colordef", "Color", kObj);
        t.addProp(new ValueProp("red", "Red", Prop.T_TEXT, Prop.sEditable, 0, 1));
        t.addProp(new ValueProp("green", "Green", Prop.T_TEXT, Prop.sEditable, 0, 1));
        t.addProp(new ValueProp("blue", "Blue", Prop.T_TEXT, Prop.sEditable, 0, 1));
        register(t);

        // a font added for a name alone (ChrMtrcTmpl.getFontNum) gets family 8, fnil
        t = new ObjTmpl("fontinfo", "Font", kObj);
        t.addProp(new ValueProp("f", "Font Number", Prop.T_TEXT, Prop.sReadOnly, 0, 1));
        // Layout: f takes bit 0 and value slot 0, fontfamily takes bits 1 to 5 with value slot 1,
        // fcharset and fprq take bits 6 and 7, and fontname takes bit 8 and chars slot 0, all in
        // one int. fnil is id 8, the last entry of the family table.
        t.addProp(new FlagProp("fontfamily", "Font Family", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"froman", "fswiss", "fmodern", "fscript", "fdecor", "ftech", "fbidi", "fnil"},
                new String[] {"Roman", "Swiss", "Modern", "Script", "Decor", "Technical", "Bidirectional", "Default"}, 1),
            8));
        t.addProp(new ValueProp("fcharset", "Character Set", Prop.T_CHOICE, Prop.sEditable,
            ValuePropTbl.getValuePropTbl("fcharset")));
        t.addProp(new ValueProp("fprq", "Pitch", Prop.T_CHOICE, Prop.sEditable,
            ValuePropTbl.getValuePropTbl("fprq")));
        t.addNonDestCharsProp(new CharsProp("fontname", "Font Name", Prop.T_TEXT, Prop.sEditable));
        register(t);

        // Vector templates add no props, so their instances get empty arrays; subname names the
        // template of their entries.
        register(new ObjTmpl("colortbl", "Color Table", kDestVect, "colordef"));
        register(new ObjTmpl("fonttbl", "Font Table", kDestVect, "fontinfo"));

        // tab stops and frames of a paragraph
        t = new ObjTmpl("tabdef", "Tab", kObj);
        // tx gets 1 and tb gets 2, so tabstyle needs 2 bits plus its modified mark.
        t.addProp(new FlagProp("tabstyle", "Tab Style", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"tx", "tb"}, new String[] {"Tab", "Bar Tab"}, 1)));
        t.addProp(new FlagProp("tablead", "Tab Leader", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"tldot", "tleq", "tlul", "tlhyph", "tlth"},
                new String[] {"Dots", "Equal Sign", "Underline", "Hyphens", "Thick Line"}, 1)));
        register(t);

        register(new ObjTmpl("tabdefs", "Tabs", kObjVect, "tabdef"));

        t = new ObjTmpl("apoctl", "Frame", kObj);
        t.addProp(twips("absw", "Frame Width"));
        t.addProp(twips("absh", "Frame Height"));
        t.addProp(twips("posx", "Frame X"));
        t.addProp(twips("posy", "Frame Y"));
        register(t);

        // formats
        t = new ObjTmpl("chrfmt", "Character Format", kObj);
        // Worked through addProp: f and fs take bits 0 and 1 and value slots 0 and 1; the toggles
        // b to ul take 2 bits each and end at bit 14; ulstyle takes bits 14 to 19 and value slot
        // 2; the five colours take bits 20 to 24 and slots 3 to 7; three toggles end at bit 31; up
        // is bit 31 with slot 8, and dn is bit 0 of word 1 with slot 9.
        t.addProp(new ValueProp("f", "Font", Prop.T_FONT, Prop.sEditable, 1));
        t.addProp(new ValueProp("fs", "Font Size", Prop.T_TEXT, Prop.sEditable, 24, 2));
        t.addProp(toggle("b", "Bold"));
        t.addProp(toggle("i", "Italic"));
        t.addProp(toggle("strike", "Strike Out"));
        t.addProp(toggle("strikedl", "Double Strike Out"));
        t.addProp(toggle("caps", "All Capitals"));
        t.addProp(toggle("ul", "Underline"));
        t.addProp(new FlagProp("ulstyle", "Underline Style", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"uld", "uldash", "uldashd", "uldashdd", "uldb", "ulhwave",
                "ulldash", "ulw", "ulnone", "ulth", "ulthd", "ulthdash", "ulthdashd",
                "ulthdashdd", "ulthldash", "ululdbwave", "ulwave"},
                new String[] {"Dotted", "Dashed", "Dash Dotted", "Dash Dot Dotted", "Double",
                "Heavy Wave", "Long Dashed", "Word", "None", "Thick", "Thick Dotted",
                "Thick Dashed", "Thick Dash Dotted", "Thick Dash Dot Dotted", "Thick Long Dashed",
                "Double Wave", "Wave"}, 1)));
        t.addProp(color("ulc", "Underline Color"));
        t.addProp(color("cf", "Foreground"));
        t.addProp(color("cb", "Background"));
        t.addProp(color("chcbpat", "Pattern Background"));
        t.addProp(color("highlight", "Highlight"));
        t.addProp(toggle("super", "Superscript"));
        t.addProp(toggle("sub", "Subscript"));
        t.addProp(toggle("nosupersub", "No Superscript or Subscript"));
        t.addProp(new ValueProp("up", "Raise", Prop.T_TEXT, Prop.sEditable, 2));
        t.addProp(new ValueProp("dn", "Lower", Prop.T_TEXT, Prop.sEditable, 2));
        register(t);

        t = new ObjTmpl("parfmt", "Paragraph Format", kObj);
        // Alignment ids start at 0 in the order ql, qr, qj, qc, qd, which differs from the order
        // Kwd adds them, so qc is 3 here. The max id 4 needs 3 bits, 4 with the mark.
        t.addProp(new FlagProp("paraalign", "Alignment", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"ql", "qr", "qj", "qc", "qd"},
                new String[] {"Left", "Right", "Justify", "Center", "Distributed"}, 0)));
        t.addProp(twips("fi", "First Line Indent"));
        t.addProp(twips("li", "Left Indent"));
        t.addProp(twips("ri", "Right Indent"));
        t.addProp(twips("sa", "Space After"));
        t.addProp(twips("sb", "Space Before"));
        t.addProp(new ValueProp("sl", "Line Spacing", Prop.T_SPECIAL_LINESPACING, Prop.sEditable,
            ValuePropTbl.getValuePropTbl("sl")));
        t.addProp(new ValueProp("slmult", "Line Spacing Multiple", Prop.T_TEXT, Prop.sReadOnly, 0, 1));
        t.addProp(toggle("keep", "Keep Intact"));
        t.addProp(toggle("keepn", "Keep With Next"));
        t.addProp(toggle("intbl", "In Table"));
        // tabdefs and apoctl take obj slots 0 and 1 and share their names with templates
        // registered above.
        t.addProp(new ObjProp("tabdefs", "Tabs", Prop.T_ARRAY, Prop.sEditable, true));
        t.addProp(new ObjProp("apoctl", "Frame", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        t = new ObjTmpl("secfmt", "Section Format", kObj);
        t.addProp(new ValueProp("cols", "Columns", Prop.T_TEXT, Prop.sEditable, 1, 1));
        // sbknone to sbkodd get ids 0 to 4; max 4 needs 3 bits plus the mark.
        t.addProp(new FlagProp("sbk", "Section Break", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"sbknone", "sbkcol", "sbkpage", "sbkeven", "sbkodd"},
                new String[] {"None", "Column", "Page", "Even Page", "Odd Page"}, 0)));
        register(t);

        t = new ObjTmpl("docfmt", "Document Format", kObj);
        t.addProp(twips("margl", "Left Margin"));
        t.addProp(twips("margr", "Right Margin"));
        t.addProp(twips("margt", "Top Margin"));
        t.addProp(twips("margb", "Bottom Margin"));
        t.addProp(twips("paperw", "Paper Width"));
        t.addProp(twips("paperh", "Paper Height"));
        t.addProp(new ValueProp("deftab", "Default Tab", Prop.T_TEXT, Prop.sEditable, 720, 20));
        t.addProp(color("docbk", "Document Background"));
        // vertalt is 0, vertalb 1 and vertalc 2; max starts at 1 and reaches 2, so the flag needs
        // 2 bits plus the mark.
        t.addProp(new FlagProp("txtvalign", "Vertical Alignment", Prop.T_CHOICE, Prop.sEditable,
            flagTbl(new String[] {"vertalt", "vertalb", "vertalc"},
                new String[] {"Top", "Bottom", "Center"}, 0)));
        register(t);

        // text
        t = new ObjTmpl("chars", "Text", kChars);
        // The text template's single chars prop also takes the plain text given to the object.
        t.addNonDestCharsProp(new CharsProp("chars", "Text", Prop.T_TEXT, Prop.sEditable));
        register(t);

        t = new ObjTmpl("chr", "Characters", kChr);
        t.addProp(new ObjProp("chrfmt", "Character Format", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        t = new ObjTmpl("par", "Paragraph", kPar);
        t.addProp(new ObjProp("parfmt", "Paragraph Format", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        t = new ObjTmpl("sec", "Section", kSec);
        t.addProp(new ObjProp("secfmt", "Section Format", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        t = new ObjTmpl("doc", "Document", kDoc);
        t.addProp(new ObjProp("docfmt", "Document Format", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        // a keyword kept in the text (paragraph and section marks, tabs)
        t = new ObjTmpl("kwd", "Keyword", kKwd);
        // Layout: img takes bit 0 and chars slot 0, hasparam bits 1 and 2, param bit 3 and value
        // slot 0, bdata bit 4 and chars slot 1, and the three formats bits 5 to 7 and obj slots 0
        // to 2, all in one int.
        t.addProp(new CharsProp("img", "Keyword", Prop.T_TEXT, Prop.sInvisible));
        t.addProp(toggle("hasparam", "Has Parameter"));
        t.addProp(new ValueProp("param", "Parameter", Prop.T_TEXT, Prop.sInvisible, 1));
        t.addProp(new CharsProp("bdata", "Binary Data", Prop.T_TEXT, Prop.sInvisible));
        t.addProp(new ObjProp("secfmt", "Section Format", Prop.T_NODE, Prop.sEditable, true));
        t.addProp(new ObjProp("parfmt", "Paragraph Format", Prop.T_NODE, Prop.sEditable, true));
        t.addProp(new ObjProp("chrfmt", "Character Format", Prop.T_NODE, Prop.sEditable, true));
        register(t);

        t = new ObjTmpl("rtf", "Rich Text", kRtf);
        // deff is the only value prop; fonttbl and colortbl take obj slots 0 and 1, and their
        // names match the vector templates registered above.
        t.addProp(new ValueProp("deff", "Default Font", Prop.T_FONT, Prop.sEditable, 0, 1));
        t.addProp(new ObjProp("fonttbl", "Font Table", Prop.T_ARRAY, Prop.sReadOnly, true));
        t.addProp(new ObjProp("colortbl", "Color Table", Prop.T_ARRAY, Prop.sReadOnly, true));
        register(t);

        // fields and pictures
        register(new ObjTmpl("fldinst", "Field Instruction", kTextDest));
        // Both field parts are text destinations with no props of their own.
        register(new ObjTmpl("fldrslt", "Field Result", kTextDest));

        // The four toggles fill bits 0 to 7; fldinst and fldrslt then take bits 8 and 9 and obj
        // slots 0 and 1.
        t = new ObjTmpl("field", "Field", kField);
        t.addProp(toggle("flddirty", "Dirty"));
        t.addProp(toggle("fldedit", "Edited"));
        t.addProp(toggle("fldlock", "Locked"));
        t.addProp(toggle("fldpriv", "Private"));
        t.addProp(new ObjProp("fldinst", "Field Instruction", Prop.T_NODE, Prop.sEditable));
        t.addProp(new ObjProp("fldrslt", "Field Result", Prop.T_NODE, Prop.sEditable));
        register(t);

        t = new ObjTmpl("pict", "Picture", kPict);
        // picttype ids 1 to 8 need 4 bits, 5 with the mark, and value slot 0; the six numbers
        // after it take slots 1 to 6.
        t.addProp(new FlagProp("picttype", "Picture Type", Prop.T_CHOICE, Prop.sReadOnly,
            flagTbl(new String[] {"macpict", "pngblip", "jpegblip", "dibitmap", "wbitmap",
                "wmetafile", "pmmetafile", "emfblip"},
                new String[] {"Macintosh PICT", "PNG", "JPEG", "Device Independent Bitmap",
                "Windows Bitmap", "Windows Metafile", "OS/2 Metafile", "Enhanced Metafile"}, 1)));
        t.addProp(number("picw", "Width"));
        t.addProp(number("pich", "Height"));
        t.addProp(twips("picwgoal", "Goal Width"));
        t.addProp(twips("pichgoal", "Goal Height"));
        t.addProp(number("picscalex", "Horizontal Scale"));
        t.addProp(number("picscaley", "Vertical Scale"));
        // data is the picture's only chars slot and receives the plain text inside its group.
        t.addNonDestCharsProp(new CharsProp("data", "Data", Prop.T_FILE, Prop.sInvisible));
        register(t);

        // shppict is a bare destination with no props; Kwd gives it owner OT_NULL.
        register(new ObjTmpl("shppict", "Picture", kDest));
    }
}
