/*
 * Builds the table of RTF control words once, in the class initializer, and looks entries up by
 * their text with getKwd. Words that the parser tests by number get fixed ids through explicit add
 * calls. Every other word is numbered by a counter that starts at 1000, in the order the
 * initializer adds them. getKwd never stores an entry, so the table after class initialization is
 * the whole set of known words.
 */
package jet.textobj;

import java.util.Hashtable;

/**
 * One RTF control word as the parser knows it: its text (img), its id, how it is dispatched
 * (type bits), which object of the parse it belongs to (owner) and the name of the object or
 * property it builds or sets. Ids below 11 are token kinds of the parser (8 is \f, which the font
 * table reads as its own kind); 11 marks a word the table does not know. The parser and the
 * lexer test some words by id: 12 \', 107 \bin, 630 \par, 631 \pard, 691 \plain, 833 \sect,
 * 834 \sectd, 895 \tab, 896 \tb, 931 \tx, 945 \\u and the special characters of
 * RTFParser.dispatchCharKwd.
 */
public class Kwd {
    /** type bits: a special character */
    public static final int tChar = 1;
    /** type bits: a destination, read as a group of its own */
    public static final int tDest = 2;
    /** type bits: a property of the owner */
    public static final int tProp = 8;
    /** type bits: handled by the parser itself (paragraph, section, tab ...) */
    public static final int tSpec = 128;

    /** owners, as RTFParser.setOwner and RTFParser.addProp read them */
    static final int OT_NULL = 0, OT_DEST = 1, OT_RTF = 3, OT_CHR = 7, OT_DOCFMT = 8,
        OT_SECFMT = 9, OT_PARFMT = 10, OT_CHRFMT = 11, OT_TAB = 12, OT_APOCTL = 13;

    /** id of a control word the table does not hold (RTFParserConstants.ctlunknown) */
    public static final int ID_UNKNOWN = 11;

    String img;
    String name;
    int id;
    int type;
    int owner;
    boolean ignore;

    /**
     * kwds and nextId are declared before the static block, so both are initialized before it
     * runs. Placed after it, kwds would still be null at the first add, and nextId would start
     * from 0 and then be reset to 1000.
     */
    private static Hashtable kwds = new Hashtable();
    /** ids for the words that nothing tests by number */
    private static int nextId = 1000;

    Kwd(String img, int id, int type, int owner, String name, boolean ignore) {
        this.img = img;
        this.id = id;
        this.type = type;
        this.owner = owner;
        this.name = name;
        this.ignore = ignore;
    }

    /**
     * The control word img (without backslash and parameter). A word the table does not hold
     * gives a new Kwd with id 11, no type bits and its own text as name.
     */
    public static Kwd getKwd(String img) {
        // Hashtable rejects a null key with NullPointerException, so img must not be null.
        Kwd kwd = (Kwd) kwds.get(img);
        if (kwd == null)
            kwd = new Kwd(img, ID_UNKNOWN, 0, OT_NULL, img, false);
        return kwd;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final int getOwner() {
        return owner;
    }

    public final String getImg() {
        return img;
    }

    /**
     * An ignored word is skipped like an unknown one; an ignored destination takes its whole
     * group with it.
     */
    public final boolean isIgnore() {
        return ignore;
    }

    public String toString() {
        return "Kwd:" + img + ",id:" + id + ",name:" + name;
    }

    private static void add(String img, int id, int type, int owner, String name) {
        // Every entry made here has ignore false; only ignoreDests sets it.
        kwds.put(img, new Kwd(img, id, type, owner, name, false));
    }

    private static void add(String img, int type, int owner, String name) {
        add(img, nextId++, type, owner, name);
    }

    /**
     * Several words that set one property (a flag property with a table of words).
     */
    private static void addAll(String[] imgs, int owner, String name) {
        // The words of a group get distinct, consecutive ids but one name, so they all set the
        // same property. A word's id does not say which choice it is; the FlagPropTbl of that name
        // in ObjTmpl maps the word's text to its value.
        for (int i = 0; i < imgs.length; i++)
            add(imgs[i], tProp, owner, name);
    }

    /**
     * Destinations whose group is skipped as a whole.
     */
    private static void ignoreDests(String[] imgs) {
        for (int i = 0; i < imgs.length; i++)
            kwds.put(imgs[i], new Kwd(imgs[i], nextId++, tDest, OT_NULL, imgs[i], true));
    }

    static {
        // destinations
        add("rtf", tDest, OT_NULL, "rtf");
        add("fonttbl", tDest, OT_RTF, "fonttbl");
        add("colortbl", tDest, OT_RTF, "colortbl");
        add("field", tDest, OT_CHR, "field");
        add("fldinst", tDest, OT_DEST, "fldinst");
        add("fldrslt", tDest, OT_DEST, "fldrslt");
        add("pict", tDest, OT_CHR, "pict");
        add("shppict", tDest, OT_NULL, "shppict");
        ignoreDests(new String[] {"stylesheet", "info", "header", "headerl", "headerr", "headerf",
            "footer", "footerl", "footerr", "footerf", "footnote", "listtable",
            "listoverridetable", "revtbl", "rsidtbl", "generator", "xmlnstbl", "filetbl",
            "themedata", "colorschememapping", "latentstyles", "datastore", "pgdsctbl",
            "annotation", "atnid", "atnauthor", "object", "bkmkstart", "bkmkend", "pn", "pntext",
            "pntxta", "pntxtb", "listtext", "mmathPr", "userprops", "wgrffmtfilter"});

        // characters and the words the parser handles itself
        add("'", 12, tChar, OT_NULL, "'");
        // The Java literal holds a single backslash, so this is the escaped-backslash control
        // symbol.
        add("\\", 16, tChar, OT_NULL, "\\");
        add("{", 18, tChar, OT_NULL, "{");
        add("}", 20, tChar, OT_NULL, "}");
        // bin has no type bits at all, like u and unlike every other word listed; only its id
        // marks it.
        add("bin", 107, 0, OT_DEST, "bin");
        add("bullet", 157, tChar, OT_NULL, "bullet");
        add("emdash", 352, tChar, OT_NULL, "emdash");
        add("endash", 355, tChar, OT_NULL, "endash");
        add("ldblquote", 507, tChar, OT_NULL, "ldblquote");
        add("lquote", 545, tChar, OT_NULL, "lquote");
        add("par", 630, tSpec, OT_NULL, "par");
        add("pard", 631, tSpec, OT_PARFMT, "pard");
        add("plain", 691, tSpec, OT_CHRFMT, "plain");
        add("rdblquote", 790, tChar, OT_NULL, "rdblquote");
        add("rquote", 806, tChar, OT_NULL, "rquote");
        add("sect", 833, tSpec, OT_NULL, "sect");
        add("sectd", 834, tSpec, OT_SECFMT, "sectd");
        add("tab", 895, tSpec, OT_NULL, "tab");
        // tb and tx share the name of the tabstyle flag of tabdef in ObjTmpl, whose table gives tx
        // the value 1 and tb the value 2.
        add("tb", 896, tSpec, OT_TAB, "tabstyle");
        add("tx", 931, tSpec, OT_TAB, "tabstyle");
        add("u", 945, 0, OT_NULL, "u");

        // the document
        add("deff", tProp, OT_RTF, "deff");
        add("margl", tProp, OT_DOCFMT, "margl");
        add("margr", tProp, OT_DOCFMT, "margr");
        add("margt", tProp, OT_DOCFMT, "margt");
        add("margb", tProp, OT_DOCFMT, "margb");
        add("paperw", tProp, OT_DOCFMT, "paperw");
        add("paperh", tProp, OT_DOCFMT, "paperh");
        add("deftab", tProp, OT_DOCFMT, "deftab");
        add("docbk", tProp, OT_DOCFMT, "docbk");
        // The three words share the name txtvalign, the docfmt flag in ObjTmpl that maps vertalt,
        // vertalb and vertalc to 0, 1 and 2.
        addAll(new String[] {"vertalt", "vertalc", "vertalb"}, OT_DOCFMT, "txtvalign");

        // the section
        add("cols", tProp, OT_SECFMT, "cols");
        addAll(new String[] {"sbknone", "sbkcol", "sbkpage", "sbkeven", "sbkodd"}, OT_SECFMT, "sbk");

        // the paragraph
        addAll(new String[] {"ql", "qc", "qj", "qr", "qd"}, OT_PARFMT, "paraalign");
        add("fi", tProp, OT_PARFMT, "fi");
        add("li", tProp, OT_PARFMT, "li");
        add("ri", tProp, OT_PARFMT, "ri");
        add("sa", tProp, OT_PARFMT, "sa");
        add("sb", tProp, OT_PARFMT, "sb");
        add("sl", tProp, OT_PARFMT, "sl");
        add("slmult", tProp, OT_PARFMT, "slmult");
        add("keep", tProp, OT_PARFMT, "keep");
        add("keepn", tProp, OT_PARFMT, "keepn");
        add("intbl", tProp, OT_PARFMT, "intbl");
        // Tab leader words belong to OT_TAB like tb and tx, not to the paragraph, and name the
        // tablead flag of tabdef.
        addAll(new String[] {"tldot", "tleq", "tlhyph", "tlth", "tlul"}, OT_TAB, "tablead");
        // Frame words go to OT_APOCTL, matching the four props of the apoctl template.
        add("absw", tProp, OT_APOCTL, "absw");
        add("absh", tProp, OT_APOCTL, "absh");
        add("posx", tProp, OT_APOCTL, "posx");
        add("posy", tProp, OT_APOCTL, "posy");

        // the characters
        add("f", 8, tProp, OT_CHRFMT, "f");
        add("fs", tProp, OT_CHRFMT, "fs");
        add("b", tProp, OT_CHRFMT, "b");
        add("i", tProp, OT_CHRFMT, "i");
        add("strike", tProp, OT_CHRFMT, "strike");
        // The name given here, strikedl, is the one the chrfmt toggle in ObjTmpl declares; the
        // word itself is striked1.
        add("striked1", tProp, OT_CHRFMT, "strikedl");
        add("caps", tProp, OT_CHRFMT, "caps");
        add("ul", tProp, OT_CHRFMT, "ul");
        // ulnone is one of these style words, so it maps to the ulstyle flag (id 9, None) and not
        // to the ul toggle.
        addAll(new String[] {"uld", "uldash", "uldashd", "uldashdd", "uldb", "ulhwave",
            "ulldash", "ulw", "ulnone", "ulth", "ulthd", "ulthdash", "ulthdashd", "ulthdashdd",
            "ulthldash", "ululdbwave", "ulwave"}, OT_CHRFMT, "ulstyle");
        add("ulc", tProp, OT_CHRFMT, "ulc");
        add("cf", tProp, OT_CHRFMT, "cf");
        add("cb", tProp, OT_CHRFMT, "cb");
        add("chcbpat", tProp, OT_CHRFMT, "chcbpat");
        add("highlight", tProp, OT_CHRFMT, "highlight");
        add("super", tProp, OT_CHRFMT, "super");
        add("sub", tProp, OT_CHRFMT, "sub");
        add("nosupersub", tProp, OT_CHRFMT, "nosupersub");
        add("up", tProp, OT_CHRFMT, "up");
        add("dn", tProp, OT_CHRFMT, "dn");

        // entries of the font and colour tables
        addAll(new String[] {"fnil", "froman", "fswiss", "fmodern", "fscript", "fdecor",
            "ftech", "fbidi"}, OT_DEST, "fontfamily");
        // Font-table words use owner OT_DEST and name props of the fontinfo template; red, green
        // and blue below match colordef the same way.
        add("fcharset", tProp, OT_DEST, "fcharset");
        add("fprq", tProp, OT_DEST, "fprq");
        add("red", tProp, OT_DEST, "red");
        add("green", tProp, OT_DEST, "green");
        add("blue", tProp, OT_DEST, "blue");

        // fields and pictures
        add("flddirty", tProp, OT_DEST, "flddirty");
        add("fldedit", tProp, OT_DEST, "fldedit");
        add("fldlock", tProp, OT_DEST, "fldlock");
        add("fldpriv", tProp, OT_DEST, "fldpriv");
        addAll(new String[] {"macpict", "pngblip", "jpegblip", "dibitmap", "wbitmap",
            "wmetafile", "pmmetafile", "emfblip"}, OT_DEST, "picttype");
        // Picture words also have owner OT_DEST and name props of the pict template.
        add("picw", tProp, OT_DEST, "picw");
        add("pich", tProp, OT_DEST, "pich");
        add("picwgoal", tProp, OT_DEST, "picwgoal");
        add("pichgoal", tProp, OT_DEST, "pichgoal");
        add("picscalex", tProp, OT_DEST, "picscalex");
        add("picscaley", tProp, OT_DEST, "picscaley");
    }
}
