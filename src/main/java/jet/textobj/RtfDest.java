/*
 * Holds the root of an RTF object tree: a TextDest whose children are documents, sections,
 * paragraphs and keyword objects, plus a ChrMtrcTmpl built over this object whose fontdefs and
 * colordefs lists drive font and color translation. init creates that template and must run after
 * construction and after any clone, which is why both clone methods call it. Field destinations
 * are kept in a separate vector, and each one gets this object as its owner. To merge content into
 * another tree, mapFontsAndColors on the source asks the target for default-font, color and font
 * translation tables, then has every child of the first section's paragraphs remap itself.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.Vector;

import jet.log.JRLogger;
import jet.util.IntKeyHashtable;

public class RtfDest extends TextDest {
  static ChrMtrcTmpl cmt = null;

  /**
   * Null until init or buildNullRtf has run, and the mapping methods dereference it, so init must
   * come first.
   */
  public ChrMtrcTmpl chrMtrcTmpl = null;
  Vector fldDests = new Vector();
  private int
    resolution;
  private static JRLogger
    logger = JRLogger.getLogger(RtfDest.class.getName());

  public ChrMtrcTmpl getChrMtrcTmpl() {return chrMtrcTmpl;}

  public int getResolution() {return resolution;}
  /**
   * The template is rebuilt only if one already exists, so setting the resolution before init
   * leaves template creation to init.
   */
  public void setResolution(int resolution) {
    this.resolution = resolution;
    if (chrMtrcTmpl != null)
      chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
  }

  public void setVersion(int version) {
    this.version = version;
  }
  public int getVersion() {return version;}

  /**
   * Ensures the color table has at least one entry by adding a default colordef when it is empty,
   * then builds a fresh template over this object.
   */
  public void init() {
    Vect colorTbl = (Vect)getObjValue("colortbl");
    if (colorTbl.size() == 0)
      colorTbl.addProp(ObjTmpl.makeInst("colordef"));
    DestVect fontTbl = (DestVect)getObjValue("fonttbl");
    chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
  }

  public Vector getFldDests() {return fldDests;}
  /**
   * Keeps vector membership and the field's owner link in step; removeFieldDest undoes both.
   */
  public void addFieldDest(FieldDest fldDest) {
    fldDests.addElement(fldDest);
    fldDest.setOwner(this);
  }
  public void removeFieldDest(FieldDest fldDest) {
    fldDests.removeElement(fldDest);
    fldDest.setOwner(null);
  }

  /**
   * Plain counter with no bounds; addJetFldCount raises it by one.
   */
  int jetFldCount = 0;
  public void setJetFldCount(int jetFldCount) {this.jetFldCount = jetFldCount;}
  public void addJetFldCount() {this.jetFldCount++;}
  public int getJetFldCount() {return jetFldCount;}

  /**
   * init on the copy gives it its own template built over the copy, not over the original.
   */
  public Obj shallowClone() {
    RtfDest cloned = (RtfDest)super.shallowClone();
    cloned.init();
    return cloned;
  }

  public Obj deepClone(DLLBufable parent, boolean recursive) {
    RtfDest cloned = (RtfDest)super.deepClone(parent, recursive);
    cloned.init();
    return cloned;
  }

  /**
   * Minimal RTF text with one font, a color table holding one empty entry and a single paragraph.
   */
  public static final String
    nullRtfStr = "{\\rtf10{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";

  /**
   * builds an rtf destination holding one document, section,
   * paragraph and keyword object
   *
   * @return the created RtfDest instance
   */
  public static RtfDest buildNullRtf() {
    // Children are linked top-down, and init runs last so the default color entry and the template
    // exist before the result is used.
    RtfDest rtfDest = (RtfDest)ObjTmpl.makeInst("rtf");
    DocObj docObj = (DocObj)ObjTmpl.makeInst("doc");
    docObj.setObjValue("docfmt", ObjTmpl.makeInst("docfmt"));
    SecObj secObj = (SecObj)ObjTmpl.makeInst("sec");
    secObj.setObjValue("secfmt", ObjTmpl.makeInst("secfmt"));
    ParObj parObj = (ParObj)ObjTmpl.makeInst("par");
    parObj.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
    KwdObj kwdObj = (KwdObj)ObjTmpl.makeInst("kwd");
    kwdObj.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
    kwdObj.setObjValue("chrfmt", ObjTmpl.makeInst("chrfmt"));
    kwdObj.setCharsValue("img", "par");
    rtfDest.add(docObj);
    docObj.add(secObj);
    secObj.add(parObj);
    parObj.add(kwdObj);
    rtfDest.init();
    return rtfDest;
  }

  public void dump(int level, boolean recursive) {
    JRLogger logger = RtfDest.logger;
  }

  /**
   * Empties only the field destination vector; the text children are untouched.
   */
  public void clear() {
    fldDests.removeAllElements();
  }

  // font number of the given font definition in this template
  private int fontIndex(Obj fontDef) {
    String fontName = fontDef.getCharsValue("fontname").toString();
    int fontFamily = fontDef.getIntValue("fontfamily");
    return chrMtrcTmpl.getFontNum(fontName, fontFamily);
  }
  /**
   * Returns the font number here that matches src's default font, 0 when src's deff has no
   * definition, or -1 when the match equals this object's own deff. Example: src deff 2 names
   * Arial, and Arial is font 3 here; if deff here is also 3 the result is -1, otherwise 3.
   */
  public int getMapDefaultFont(RtfDest src) {
    int targetIndex = 0;      // use first font as default font
    int srcDefFontIndex = src.getIntValue("deff");
    Obj fontDef = (Obj)src.chrMtrcTmpl.fontdefs.getName(srcDefFontIndex);
    if (fontDef != null) {
      targetIndex = fontIndex(fontDef);
      if (targetIndex == getIntValue("deff"))
        targetIndex = -1;
    }
    return targetIndex;
  }
  /**
   * Keys are source font numbers from the f property, and values are the matching font numbers
   * here; a repeated f overwrites the earlier entry.
   */
  public IntKeyHashtable getMapFonts(RtfDest src) {
    int size = src.chrMtrcTmpl.fontdefs.size();
    IntKeyHashtable mapFonts = new IntKeyHashtable(size);
    for (Enumeration fontDefs = src.chrMtrcTmpl.fontdefs.names();
      fontDefs.hasMoreElements(); ) {
      Obj fontDef = (Obj)fontDefs.nextElement();
      mapFonts.put(fontDef.getIntValue("f"),
        new Integer(fontIndex(fontDef)));
    }
    return mapFonts;
  }
  /**
   * mapColor[i] is the index here of src's color i, so the array length equals src's color count.
   */
  public int[] getMapColor(RtfDest src) {
    int size = src.chrMtrcTmpl.colordefs.size();
    int[] mapColor = new int[size];
    for (int i = 0; i < size; i++)
      mapColor[i] = chrMtrcTmpl.getColorIndex(
        src.chrMtrcTmpl.getColor(i));
    return mapColor;
  }

  /**
   * Call this on the source with the destination as argument; the three tables are built once,
   * then only paragraphs of the first section of the first document are visited. Expects doc, sec
   * and par heads as buildNullRtf creates them; an empty level gives a null and fails.
   */
  public void mapFontsAndColors(RtfDest target) {
    int srcMapDefFont = target.getMapDefaultFont(this);
    int[] srcMapColor = target.getMapColor(this);
    IntKeyHashtable srcMapFonts = target.getMapFonts(this);
    for (ParObj srcParObj = (ParObj)((SecObj)((DocObj)getHead()).getHead()).getHead();
      srcParObj != null; srcParObj = (ParObj)srcParObj.getNext())
      for (Obj obj = (Obj)srcParObj.getHead(); obj != null; obj = (Obj)obj.getNext()) {
          obj.mapFontsAndColors(srcMapColor, srcMapFonts, srcMapDefFont);
      }
  }
}
