/*
 * Turns an RTF token stream into a tree of text objects rooted at an RtfDest, combining a
 * recursive-descent grammar with the actions that build the tree. rtf() parses one destination
 * through dest(), where beginDest picks fontinfo, colordef or body for the contents and endDest
 * closes it; field destinations met on the way are queued and rewritten into the tree after the
 * whole parse. The current run, paragraph, section, document and destination are shared cursor
 * fields; grpstk saves the character format per group and deststk the cursor state per
 * destination, and runs are flushed to their owners and replaced by clones as content accumulates.
 * Keyword tokens carry an owner code that routes them to the object or format they modify. The
 * rest is the token buffer, lookahead and expected-token bookkeeping used to build ParseException
 * messages.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

public class RTFParser implements RTFParserConstants {
  /**
   * Defaults to 10 and is replaced in beginDest by the parameter of the keyword that opens the rtf
   * destination; rtf() copies it onto the result.
   */
  public int version = 10;
  /**
   * Set only by the File and String constructors, after delegation; it stays null when the parser
   * is built from a stream or a token manager.
   */
  String filename;
  private static JRLogger LOG = JRLogger.getLogger(RTFParser.class.getName());

  /**
   * The FileInputStream is opened before delegation, so a missing file raises
   * FileNotFoundException before the lexer chain exists.
   */
  public RTFParser(File file, Vector vtArg) throws FileNotFoundException {
    this(new FileInputStream(file), vtArg);
    filename = file.getPath();
  }

  public RTFParser(String fileName, Vector vtArg) throws FileNotFoundException {
    this(new FileInputStream(fileName), vtArg);
    filename = fileName;
  }

  /**
   * Passed unchanged to each field implementation's parseFieldDest during the post-pass in rtf().
   */
  Vector argsForParseFieldDest;

  /**
   * Builds the lexer chain (character stream, raw token manager, RTFLexer) and gives the lexer a
   * back reference to this parser.
   */
  public RTFParser(InputStream stream, Vector vtArg) {
    this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(stream, 1, 1))));
    argsForParseFieldDest = vtArg;
    ((RTFLexer) token_source).parser = this;
  }

  /**
   * Changed only through setIgnore: rtf() sets it true, and beginDest sets it false just around
   * fontinfo() for a font table.
   */
  boolean isIgnore;

  /**
   * Lookahead may already have buffered tokens after the current one, so after the mode changes
   * each buffered KwdToken from the current one onward is handed back to the lexer to have its
   * kind adjusted; otherwise tokens fetched under the old mode would keep the kind they got then.
   */
  private final void setIgnore(boolean b) {
    isIgnore = b;
    for (Token token = this.token; token != null; token = token.next) {
      if (token instanceof KwdToken)
        ((RTFLexer) token_source).adjustyKwdTokenKind((KwdToken) token);
    }
  }

  /**
   * Parses one destination, then runs a post-pass over the field destinations queued by endDest.
   * flddests is cleared first so that a reused parser does not process fields from an earlier
   * parse.
   */
  final public RtfDest rtf() throws ParseException {
    setIgnore(true);
    if (flddests == null) flddests = new Vector();
    else flddests.removeAllElements();
    dest();
    curRtf.init();
    if (flddests.size() != 0) {
      for (int i = 0; i < flddests.size(); i++) {
        FieldDest fe = (FieldDest) flddests.elementAt(i);
        ChrObj op = (ChrObj) fe.getOwner();
        ParObj paro = (ParObj) op.getOwner();
        // The run's index is read before the run is removed from the paragraph, because
        // insertTextToRtf puts the field's text back at that same position, so the field's text
        // takes the place of the run that held it.
        int index = paro.indexOf(op);
        // Contents are merged before parseFieldDest reads the field, and the field is registered
        // on the result and attached to its FieldDest before the tree is rewritten.
        NormalFieldImpl.mergeFieldDestContents(fe);
        Field f = fe.getFieldImpl().parseFieldDest(fe, curRtf, argsForParseFieldDest);
        curRtf.addFieldDest(fe);
        fe.setField(f);
        op.remove(fe);
        paro.remove(op);
        fe.insertTextToRtf(paro, index);
      }
    }
    curRtf.setVersion(version);
    return curRtf;
  }
//-------------------------------------------------------------------
// attributes

  RtfDest curRtf = null;
  /**
   * Cursor chain built by beginDest for the rtf destination: curChr is owned by curPar, which is
   * owned by curSec, then curDoc, then curRtf. Each is replaced by a shallow clone when a run,
   * paragraph or section is closed.
   */
  DocObj curDoc = null;
  ParObj curPar = null;
  SecObj curSec = null;
  ChrObj curChr = null;
  /**
   * Destination whose content or properties body() is filling; saved and restored through deststk.
   */
  Obj curDest = null;
  /**
   * Last object created by a kind-7 keyword in body(); receives keywords whose owner code is
   * OT_OBJ.
   */
  Obj curObj = null;
  /**
   * Tab definition being filled by OT_TAB keywords; null means the next tab keyword creates a new
   * one.
   */
  Obj curTabdef = null;

  // stack: chrfmt saved for each group
  Stack grpstk = new Stack();

  // stack: state saved for each destination
  Stack deststk = new Stack();

  /**
   * Field destinations in the order endDest closed them; rtf() processes them only after the whole
   * document is parsed.
   */
  Vector flddests = null;
  public TokenManager token_source;
  /**
   * Last consumed token; tokens fetched ahead are linked through next, so the chain also serves as
   * the lookahead buffer.
   */
  public Token token;
  public Token jj_nt;
  /**
   * Cached kind of token.next, or -1 when it must be read again; consume and getNextToken reset
   * it.
   */
  private int nextKind;
  /**
   * Scan cursor for the scan methods; scanStart marks the furthest token reached so far, and
   * remaining counts how many more tokens the scan may read past it.
   */
  private Token lookaheadToken;
  private Token scanStart;
  private int remaining;
//------------------------------------------------------------------
// helpers

  final Obj getChrfmt() {
  // The four format getters read the format held as a property of the current run, paragraph,
  // section or document, so they follow whichever cursor object is current.
  return curChr.getObjValue("chrfmt");
  }

  final Obj getParfmt() {
    return curPar.getObjValue("parfmt");
  }

  final Obj getSecfmt() {
    return curSec.getObjValue("secfmt");
  }

  final Obj getDocfmt() {
    return curDoc.getObjValue("docfmt");
  }

  /**
   * Records the keyword as an object: its text, its parameter when present, its binary data when
   * present, plus shallow clones of the section, paragraph and character formats taken at the
   * moment the keyword is met.
   */
  final Obj makeKwdObj(KwdToken kt) {
    KwdObj obj = (KwdObj) ObjTmpl.makeInst("kwd");
    obj.setCharsValue("img", kt.getImg());
    obj.setBooleanValue("hasparam", kt.hasParam);
    if (kt.hasParam)
      obj.setIntValue("param", kt.param);
    if (kt.bdata != null)
      obj.setCharsValue("bdata", new CharBuf(kt.bdata));
    obj.addProp(getSecfmt().shallowClone());
    obj.addProp(getParfmt().shallowClone());
    obj.addProp(getChrfmt().shallowClone());

    return obj;
  }

  /**
   * Both overloads wrap text into a chars object with no owner; the caller adds it to a run.
   */
  final Obj makeCharsObj(Pcdata pd) {
    Obj obj = ObjTmpl.makeInst("chars");
    obj.setCharsValue("chars",pd.toCharBuf());
    return obj;
  }
    final Obj makeCharsObj(String s) {
        Obj obj = ObjTmpl.makeInst("chars");
        obj.setCharsValue("chars",new CharBuf(s));

        return obj;
    }


  /**
   * Called right after a group opens: saves a copy of the character format for popForGroup. A run
   * that isAdded is flushed first and replaced by a clone with the same owner, so text inside the
   * group starts a new run.
   */
  void pushForGroup() {
    grpstk.push(getChrfmt().shallowClone());
    Obj paro = curChr;
    if (curChr.isAdded()) {
      addToOwner(curChr);
      curChr = (ChrObj)curChr.shallowClone();
      curChr.setOwner(paro.getOwner());
    }
  }

  /**
   * Called right after the group closes: the saved format is put on the current run, undoing
   * format keywords met inside the group. A fresh run rather than a clone is used because its
   * format is replaced right away.
   */
  void popForGroup() {
    Obj paro = curChr;
    if (curChr.isAdded()) {
      addToOwner(curChr);
      curChr = (ChrObj)ObjTmpl.makeInst("chr");
      curChr.setOwner(paro.getOwner());
    }
    curChr.setObjValue("chrfmt",(Obj) grpstk.pop());
  }

  /**
   * Creates the destination object named by the keyword, attaches it, then parses its contents in
   * place: the font table through fontinfo with the ignore flag off, the color table through
   * colordef, anything else through body. Parsing is recursive, since body can reach dest() again.
   */
  void beginDest(KwdToken kt) throws ParseException {

    Obj obj = ObjTmpl.makeInst(kt.getName());
    // A picture or a field starts a new run so that text before it stays in the earlier run.
    if(obj.isObj("pict") || obj.isObj("field")){
      Obj paro=curChr;
      if(curChr.isAdded()){
        addToOwner(curChr);
        curChr = (ChrObj)curChr.shallowClone();
        curChr.setOwner(paro.getOwner());
      }
    }
  // shppict objects get no owner here; every other destination takes the owner chosen by the
  // keyword's owner code.
  if(!obj.isObj("shppict")) setOwner(kt.getOwner(),obj);
    // The outer rtf destination skips pushForDest: it builds the document, section, paragraph and
    // run chain from scratch and records the version parameter.
    if (obj.isObj("rtf")) {
      version = kt.param;
      curDest = obj;
      curRtf = (RtfDest) curDest;
      curDoc = (DocObj)ObjTmpl.makeInst("doc");
      curDoc.setOwner(curRtf);
      curSec = (SecObj)ObjTmpl.makeInst("sec");
      curSec.setOwner(curDoc);
      curPar = (ParObj)ObjTmpl.makeInst("par");
      curPar.setOwner(curSec);
      curChr = (ChrObj)ObjTmpl.makeInst("chr");
      curChr.setOwner(curPar);
    } else {
      pushForDest(obj);
      addToOwner(obj);
    }

    if (curDest.isObj("fonttbl")) {
      setIgnore(false);
      fontinfo();
      setIgnore(true);
    }
    else if (curDest.isObj("colortbl"))
      colordef();
    else // rtf & other
      body();
  }

  /**
   * For rtf, walks from the current run up the owner chain and flushes each bufferable object that
   * isAdded, so the last run, paragraph and section reach the tree. For any other destination the
   * saved state is restored first, then a field is queued for rtf() or a picture is decoded.
   */
  void endDest() {
    if (curDest.isObj("rtf")) {
      Obj op = curChr;
      while (op.getOwner() != null) {
        if(op instanceof DLLBufable){
          if( ((DLLBufable)op).isAdded()) addToOwner(op);
        }
        op = op.getOwner();
      }
      return;
    }
    // obj keeps the closing destination because popForDest replaces curDest.
    Obj obj = curDest;
    popForDest();
      if(obj.isObj("field")){
        flddests.addElement(obj);
      }
      else if (obj.isObj("pict")) {
        processPict(obj);
      }
  }
    //
    // save the current state, then make obj the current dest
    //

  void pushForDest(Obj obj) {
    // A run that isAdded is flushed so that text before the destination stays in the earlier run.
    if(curChr.isAdded()){
      addToOwner(curChr);
      curChr = (ChrObj)curChr.shallowClone();
    }
    // Four values are pushed in this order and popForDest pops them in exact reverse order; the
    // two methods must change together, or the casts on pop meet values of the wrong type.
    deststk.push(curPar);
    deststk.push(curTabdef);
    deststk.push(getChrfmt().shallowClone());
    deststk.push(curDest);
    curDest = obj;
    // A bufferable destination gets its own paragraph clone, owned by it, and the run is moved
    // into that paragraph, so the destination's text is stored inside it instead of in the
    // surrounding paragraph.
    if(curDest instanceof DLLBufable){
      curPar = (ParObj)curPar.shallowClone();
      curPar.setOwner(curDest);
      curChr.setOwner(curPar);
    }
  }

  /**
   * Before restoring, the pending run and paragraph of a bufferable destination are flushed into
   * it, and picture destinations flush their run. The restored format is then set on whichever run
   * is current, and that run is re-owned by the restored paragraph.
   */
  void popForDest() {
    if(curDest instanceof DLLBufable  ){
      if(curChr.isAdded()){
        addToOwner(curChr);
        curChr = (ChrObj)ObjTmpl.makeInst("chr") ;
      }
      if(curPar.isAdded()){
        addToOwner(curPar);
      }
    }
    if( curDest.isObj("pict") || curDest.isObj("shppict")){
      Obj paro = curChr;
      if(curChr.isAdded()){
      addToOwner(curChr);
      curChr = (ChrObj)ObjTmpl.makeInst("chr");
      curChr.setOwner(paro.getOwner());
    }}
    curDest = (Obj) deststk.pop();
    curChr.setObjValue("chrfmt",(Obj) deststk.pop());
    curTabdef = (Obj) deststk.pop();
    curPar = (ParObj) deststk.pop();
    curChr.setOwner(curPar);
  }

  /**
   * Maps a keyword's owner code to the matching current object; the format codes resolve through
   * the cursor objects, so the result depends on where the parse is. Unknown codes throw
   * IllegalArgumentException.
   */
  void setOwner(int i, Obj obj) {
    switch (i) {
      case OT_NULL:
        obj.setOwner(null);
        break;
      case OT_DEST:
        obj.setOwner(curDest);
        break;
      case OT_OBJ:
        obj.setOwner(curObj);
        break;
      case OT_RTF:
        obj.setOwner(curRtf);
        break;
      case OT_DOC:
        obj.setOwner(curDoc);
        break;
      case OT_SEC:
        obj.setOwner(curSec);
        break;
      case OT_PAR:
        obj.setOwner(curPar);
        break;
      case OT_CHR:
        obj.setOwner(curChr);
        break;
      case OT_DOCFMT:
        obj.setOwner(getDocfmt());
        break;
      case OT_SECFMT:
        obj.setOwner(getSecfmt());
        break;
      case OT_PARFMT:
        obj.setOwner(getParfmt());
        break;
      case OT_CHRFMT:
        obj.setOwner(getChrfmt());
        break;
      default:
        throw new IllegalArgumentException("unknown owner type "+i);
    }
    return;
  }

  /**
   * Routes a property keyword to the holder its owner code names. For OT_CHRFMT a run that isAdded
   * is flushed before getChrfmt() is read, so the change is made on the format of the new curChr
   * and not on the flushed run.
   */
  void addProp(KwdToken kt) {
    switch (kt.getOwner()) {
      case OT_CHRFMT:
      if(curChr.isAdded()) {
      Obj paro=curChr;
      addToOwner(curChr);
      curChr = (ChrObj)curChr.shallowClone();
      curChr.setOwner(paro.getOwner());
      }
        getChrfmt().addProp(kt);
        break;
      case OT_OBJ:
        curObj.addProp(kt);
        break;
      case OT_RTF:
          curRtf.addProp(kt);
          break;
      case OT_DOCFMT:
        getDocfmt().addProp(kt);
        break;
      case OT_SECFMT:
        getSecfmt().addProp(kt);
        break;
      case OT_PARFMT:
        getParfmt().addProp(kt);
        break;
      case OT_DEST:
        curDest.addProp(kt);
        break;
      // Tab keywords are grouped: the first creates a tabdef inside the destination's tabdefs,
      // else the destination itself if it has a tabdef property, else the paragraph format's
      // tabdefs; later ones join it until curTabdef is reset.
      case OT_TAB:
        if (curTabdef == null) {
          Obj objv=null;
          if(curDest.hasProp("tabdefs")) objv=curDest.getObjValue("tabdefs");
          else
          if(curDest.hasProp("tabdef")) objv=curDest;
          else  objv=getParfmt().getObjValue("tabdefs");
          curTabdef = ObjTmpl.makeInst("tabdef");
          objv.addProp(curTabdef);
        }
        curTabdef.addProp(kt);
        break;
      case OT_APOCTL:getParfmt().getObjValue("apoctl").addProp(kt);break;
      default:
        throw new IllegalArgumentException("unknown owner type in KwdToken "+kt);

    }
    return;
  }

//------------------------------------------------------------------
// addToOwner adds an obj to its owner, either as content or as a property

   void addToOwner(Obj obj){

  // An object whose owner is null is not added anywhere.
  Obj owner = obj.getOwner();
  if (owner==null) return;
  else if( owner instanceof DLLBufable){
    // For a bufferable owner, an object whose name is already one of the owner's property names is
    // stored as a property; anything else is appended as content.
    if(owner.getProp(obj.getName())!=null) owner.addProp(obj);
    else  ((DLLBufable )owner).add(obj);
    }
    else {
      // When obj is owned by the current run's format and the run isAdded, the run is flushed and
      // cloned first, and obj is re-pointed at the clone's format before being added.
      if(owner.equals(getChrfmt())&&curChr.isAdded()){
        Obj paro=curChr;
        addToOwner(curChr);
        curChr = (ChrObj)curChr.shallowClone();
        curChr.setOwner(paro.getOwner());
        obj.setOwner(getChrfmt());
      }
     owner.addProp(obj);
      }


   return;
  }

  /**
   * Handles keywords that carry type bit 128, by id; unlisted ids do nothing. The label lets the
   * tab-style loop leave the whole switch.
   */
  void dispatchSpecKwd(KwdToken kt) {
      Obj op, paro;
    dispatch:
    switch (kt.getId()) {
        // Closes the paragraph: the keyword is stored as its last content, the paragraph is
        // flushed, and clones of paragraph and run take over, with the new run owned by the new
        // paragraph.
        case 630:
            if(curChr.isAdded()) addToOwner(curChr);
            curPar.add(makeKwdObj(kt));
            addToOwner(curPar);
            paro=curPar;
            curPar = (ParObj)curPar.shallowClone();
            curPar.setOwner(paro.getOwner());
            curChr = (ChrObj)curChr.shallowClone();
            curChr.setOwner(curPar);
            break;

        // Closes the section the same way, flushing run and paragraph first, then cloning section,
        // paragraph and run down the owner chain.
        case 833:
            if(curChr.isAdded()) addToOwner(curChr);
            if(curPar.isAdded()) addToOwner(curPar);
            curSec.add(makeKwdObj(kt));
            addToOwner(curSec);
            op=curSec;
            curSec = (SecObj)curSec.shallowClone();
            curSec.setOwner(op.getOwner());
            curPar = (ParObj)curPar.shallowClone();
            curPar.setOwner(curSec);
            curChr = (ChrObj)curChr.shallowClone();
            curChr.setOwner(curPar);
            break;

        // These three reset the character, paragraph or section format to its defaults in place,
        // without starting a new run.
        case 691:
            getChrfmt().resetAllToDef();
            break;
        case 631:
            getParfmt().resetAllToDef();
            break;
        case 834:
            getSecfmt().resetAllToDef();
            break;
        // Stored as paragraph content after the run is flushed, so it sits between the runs before
        // and after it.
        case 895:
            if (curChr.isAdded()) {
                paro = curChr;
                addToOwner(curChr);
                curChr = (ChrObj)curChr.shallowClone();
                curChr.setOwner(paro.getOwner());
            }
            curPar.add(makeKwdObj(kt));
            break;
        // The tabdefs holder is found by the same rule as OT_TAB in addProp. If an existing
        // entry's tabstyle flag equals the keyword parameter, nothing is added; entries that throw
        // NullPointerException are passed over. Otherwise the keyword completes the current
        // tabdef, and curTabdef is cleared so the next tab starts a new one.
        case 896:
        case 931:
            Obj objv = null;
            if (curDest.hasProp("tabdefs")) objv = curDest.getObjValue("tabdefs");
            else if (curDest.hasProp("tabdef")) objv = curDest;
            else objv = getParfmt().getObjValue("tabdefs");


            ObjBuf ob = ((Vect) objv).getSubObjs();

            int paramtab = kt.getParam();

            // skip a tab whose style is already defined
            if (ob != null) {
                for (int i = 0; i < ob.size(); i++) {
                    try {
                        if (paramtab == ((Obj) ob.objAt(i)).getFlagValue("tabstyle")) {
                            break dispatch;
                        }
                    } catch (NullPointerException e) {
                    }

                }
            }

            if (curTabdef == null) {
                curTabdef = ObjTmpl.makeInst("tabdef");
                objv.addProp(curTabdef);
            }

            curTabdef.addProp(kt);
            curTabdef = null;

            break;
        default:
            break;
    }
  }

  /**
   * Ids 896 and 931 are not routed to addProp; they are added only through dispatchSpecKwd.
   */
  void dispatchPropKwd(KwdToken kt) {
    switch (kt.getId()) {
      case 896:
      case 931:
                 break;
      default:
        addProp(kt);
    }
    return;
  }

  /**
   * Turns a character keyword into literal text: listed ids map to one character, others keep the
   * default string. The text is appended to the run after flushing a run that isAdded.
   */
  void dispatchCharKwd(KwdToken kt) {

    String s = "\u0080";

    switch (kt.getId()) {
      case 16:
        s = "\\";
        break;
      case 18:
        s = "{";
        break;
      case 20:
        s = "}";
        break;
      case 157:
        s = ".";
        break;
      case 352:
        s = "_";
        break;
      case 355:
        s = "-";
        break;
      case 507:
        s = "\"";
        break;
      case 545:
        s = "'";
        break;
      case 790:
        s = "\"";
        break;
      case 806:
        s = "'";
        break;
    }
    Obj obj = makeCharsObj(s);

    if(curChr.isAdded()){
      Obj paro = curChr;
      addToOwner(curChr);
      curChr = (ChrObj)curChr.shallowClone();
      curChr.setOwner(paro.getOwner());
    }
    curChr.add(obj);
  }

  /**
   * Chooses the decoder by picttype: 6 or 8 go to parseWmf, 2 or 3 to parseJpegPng; any other
   * value is only logged and the picture stays undecoded.
   */
  void processPict(Obj obj) {
  PictDest pict=(PictDest)obj;
  int picttype=pict.getIntValue("picttype");
  switch(picttype){
    case 6:
    case 8:
            pict.parseWmf();
                     break;
    case 2:
    case 3:
            pict.parseJpegPng();
           break;
      default:
            LOG.error("Unsupported Tags on RTF, can not decode. please send this file to Acme Support");
   }
  }

//------------------------------------------------------------------
// Grammar

    private static final int OT_NULL = 0, // no owner
        OT_DEST = 1, // current destination
        OT_OBJ = 2, // current object
        OT_RTF = 3,
        OT_DOC = 4,
        OT_SEC = 5,
        OT_PAR = 6,
        OT_CHR = 7,
        OT_DOCFMT = 8,
        OT_SECFMT = 9,
        OT_PARFMT = 10,
        OT_CHRFMT = 11,
        OT_TAB = 12,
        OT_APOCTL = 13;

  /**
   * Gathers consecutive tokens of kind 1 or 2 into one Pcdata, looping while a two-token lookahead
   * still sees text; any other kind here throws ParseException after marking choice point 0 for
   * the message.
   */
  public final Pcdata pcdata() throws ParseException {
  Pcdata data=new Pcdata();
    do {
      switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
        case 1:
        data.add(consume(1).image);
          break;
        case 2:
        data.add(consume(2).image);
          break;
        default:
          choiceGens[0] = generation;
          consume(-1);
          throw new ParseException();
      }
    } while (lookaheadPcdata(2));
      return data;
  }

  /**
   * Grammar for a destination: kind 3, a keyword of kind 4, the contents parsed inside beginDest,
   * closing kind 5, then endDest. For a font table, beginDest sees the fonttbl name and runs
   * fontinfo before the close is consumed.
   */
  public final void dest() throws ParseException {
  KwdToken kt;
    consume(3);
    kt=(KwdToken)consume(4);
    beginDest(kt);
    consume(5);
    endDest();
  }

  /**
   * Parses items until the next token is not of kind 1, 2, 3, 6 or 7, leaving that token to the
   * caller, such as the closing kind 5 of a group or destination.
   */
  public final void body() throws ParseException {
  Pcdata data;
  KwdToken kt;
  Obj obj;
    while (true) {
      switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
        case 1:
        case 2:
        data=pcdata();
            // Text goes into the current run only in bufferable destinations; elsewhere it becomes
            // a property of the destination.
            if(curDest instanceof DLLBufable){
                obj = makeCharsObj(data);
                if (curChr.isAdded()) {
                    Obj paro=curChr;
                    addToOwner(curChr);
                    curChr = (ChrObj)curChr.shallowClone();
                    curChr.setOwner(paro.getOwner());
                }
                curChr.add(obj);
            } else {
                curDest.addProp(data);
            }
          break;
        case 6:
          kt=(KwdToken)consume(6);
          // The type bits are tested one after another, so one keyword can be dispatched as
          // special, property and character keyword in turn.
          if(kt.isType(128))
            dispatchSpecKwd(kt);
          if(kt.isType(8)){
            dispatchPropKwd(kt);
          }
          if(kt.isType(1)){
            dispatchCharKwd(kt);
          }
          break;
        case 7:
          kt=(KwdToken)consume(7);
          // Creates an object attached through its owner code and makes it curObj for OT_OBJ
          // keywords that follow; with type bit 8 the token itself is also added as a property.
          obj = ObjTmpl.makeInst(kt.getName());
          setOwner(kt.getOwner(),obj);
          addToOwner(obj);
          curObj = obj;
          if(kt.isType(8) ){
            if(kt.hasOwner(OT_CHR)){
            }
            addProp(kt);
          }
          break;
        default:
          choiceGens[2] = generation;
          // A destination is tried first by two-token lookahead; otherwise a plain group is
          // parsed, its contents optional, with the character format saved and restored around it.
          if (lookaheadDest(2)) {
            dest();
          } else {
            switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
              case 3:
                consume(3);
                pushForGroup();
                switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
                  case 1:
                  case 2:
                  case 3:
                  case 6:
                  case 7:
                    body();
                    break;
                    default:
                      choiceGens[1] = generation;
                }
                consume(5);
                popForGroup();
                break;
                default:
                choiceGens[3] = generation;
                consume(-1);
                throw new ParseException();
            }
            
          }
      }
      // choiceGens slot 4 records this exit, so an error on the following token lists these kinds
      // as expected.
      switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
          break;
        default:
          choiceGens[4] = generation;
          return;
      }
    }
  }

  /**
   * Each color entry collects kind-6 keywords and is closed by a kind-1 token; a terminator with
   * no keywords before it still adds an empty colordef. The loop ends when the token after a
   * terminator is neither kind 1 nor kind 6.
   */
  public final void colordef() throws ParseException {
  KwdToken kt=null;
  Obj obj = ObjTmpl.makeInst("colordef");
    while (true) {
      switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
        case 6:
          kt=(KwdToken)consume(6);
          obj.addProp(kt);
          break;
        default:
          choiceGens[5] = generation;
          consume(1);
          curDest.addProp(obj);
          obj = ObjTmpl.makeInst("colordef");
          switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
            case 1:
            case 6:
              break;
            default:
              choiceGens[6] = generation;
              return;
          }
      }
    }
  }

  /**
   * temp holds the font table while curDest is a fontinfo entry. In the grouped form each group
   * becomes one entry added to the table, and a new fontinfo replaces curDest; otherwise one
   * ungrouped entry is read. popForDest then restores the table as curDest.
   */
  public final void fontinfo() throws ParseException {
    Obj temp=curDest;
    pushForDest(ObjTmpl.makeInst("fontinfo"));
    if (lookaheadFontDefault(2)) {
      do {
        consume(3);
        KwdToken kt=(KwdToken)consume(8);
        curDest.addProp(kt);
        body();
        consume(5);
        temp.addProp(curDest);
        curDest=ObjTmpl.makeInst("fontinfo");
      } while (lookaheadFontEntry(2));
    } else {
      switch ((nextKind == -1) ? nextTokenKind() : nextKind) {
        case 8:
        Token kt=consume(8);
          curDest.addProp((KwdToken)kt);
          body();
          temp.addProp(curDest);
          break;
        default:
          choiceGens[7] = generation;
          consume(-1);
          throw new ParseException();
      }
    }
    popForDest();
  }

    /**
     * Consumes kinds 9, 10 and 11 in that order.
     */
    public final void rtfToken() throws ParseException {
        consume(9);
        consume(10);
        consume(11);
    }

  /**
   * Each lookahead gives a scan a budget of ls tokens from the current token; scan methods return
   * true on mismatch, so the result is inverted. The call is logged by recordCall for replay when
   * an error message is built.
   */
  final private boolean lookaheadPcdata(int ls) {
  final boolean rsvp;
    remaining = ls;
    lookaheadToken = token;
    scanStart=lookaheadToken;
    rsvp = !scanPcdata();
    recordCall(0,ls);
    return rsvp;
  }

  final private boolean lookaheadDest(int ls) {
  final boolean rsvp;
    remaining = ls;
    lookaheadToken = token;
    scanStart=lookaheadToken;
    rsvp = !scanDest();
    recordCall(1,ls);
    return rsvp;
  }

  final private boolean lookaheadFontEntry(int ls) {
  final boolean rsvp;
    remaining = ls;
    lookaheadToken = token;
    scanStart=lookaheadToken;
    rsvp = !scanFontEntry();
    recordCall(2,ls);
    return rsvp;
  }

  final private boolean lookaheadFontDefault(int ls) {
  final boolean rsvp;
    remaining = ls;
    lookaheadToken = token;
    scanStart=lookaheadToken;
    rsvp = !scanFontDefault();
    recordCall(3,ls);
    return rsvp;
  }

  /**
   * Each scanKind call reads one token and returns true once its kind differs from the one asked
   * for.
   */
  final private boolean scanPcdataAlt() {
    if (scanKind(1)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    return false;
  }

  final private boolean scanDestAlt() {
    if (scanKind(3)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    if (scanKind(4)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    return false;
  }

  final private boolean scanFontEntry() {
    if (scanKind(3)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    if (scanKind(8)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    return false;
  }

  final private boolean scanPcdataArg() {
    if (scanKind(2)) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    return false;
  }

  /**
   * Accepts kind 1, or after rewinding to tmp, kind 2.
   */
  final private boolean scanPcdata() {
  Token tmp;
    tmp = lookaheadToken;
    if (scanPcdataAlt()) {
    lookaheadToken = tmp;
      if (scanPcdataArg()) return true;
      if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    } else {
          if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    }
    return false;
  }

  /**
   * Needs one font entry, then keeps matching entries; the first entry that fails is rewound to
   * its start and counts as success, as does spending the whole budget.
   */
  final private boolean scanFontDefault() {
  Token tmp;
    if (scanFontEntry()) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    while (true) {
      tmp = lookaheadToken;
      if (scanFontEntry()) {
      lookaheadToken = tmp;
        return false;
      }
      if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    }
  }

  final private boolean scanDest() {
    if (scanDestAlt()) return true;
    if ((remaining == 0) && (lookaheadToken == scanStart)) return false;
    return false;
  }

  /**
   * Used by the stream constructor; starts from an empty sentinel token and clears the choice and
   * lookahead logs.
   */
  public RTFParser(TokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    generation = 0;
    for (int i = 0; i < 8; i++) choiceGens[i] = -1;
    for (int i = 0; i < lookaheadCalls.length; i++) lookaheadCalls[i] = new JJCalls();
  }

  /**
   * Resets the token and lookahead state for a new token manager; document state such as curRtf
   * and the two stacks is left as it is.
   */
  public void ReInit(TokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    generation = 0;
    for (int i = 0; i < 8; i++) choiceGens[i] = -1;
    for (int i = 0; i < lookaheadCalls.length; i++) lookaheadCalls[i] = new JJCalls();
  }

  public boolean lookingAhead = false;
  private boolean lookaheadActive;
  private int generation;
  /**
   * choiceGens holds, per choice point, the generation at which it last failed; choiceMasks holds
   * per choice point a bit set of token kinds, bit i meaning kind i. generateParseException reads
   * both.
   */
  private final int[] choiceGens =
     new int[8];
  private final int[] choiceMasks =
    {
    6,206,198,8,206,64,66,256
    };
  private final JJCalls[] lookaheadCalls =
     new JJCalls[4];
  private boolean recordingExpected = false;
  /**
   * Successful consumes since the last pruning of lookahead records.
   */
  private int consumed = 0;

  /**
   * On a match the generation advances, and once more than 100 consumes have passed, lookahead
   * records older than the current generation drop their token reference. On mismatch the token is
   * put back, the expected kind is kept for the message and ParseException is thrown.
   */
  final private Token consume(int expectedKind) throws ParseException {
  Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    if (token.kind == expectedKind) {
      generation ++;
      consumed++;
      if (consumed > 100) {
        consumed = 0;
        for (int i = 0; i < lookaheadCalls.length; i ++) {
          JJCalls p = lookaheadCalls[i];
          for (; p != null; p = p.next) if (p.generation < generation) p.firstToken = null;
        }
      }
      return token;
    }
    token = oldToken;
    this.pendingExpected = expectedKind;
    throw generateParseException();
  }

  /**
   * Only reading past scanStart spends budget: remaining drops and scanStart advances, fetching
   * from the token manager when nothing is buffered, while re-reading an already scanned token
   * costs nothing. When recording, the distance from token to the scan point is logged with the
   * expected kind.
   */
  final private boolean scanKind(int kind) {
    if (lookaheadToken == scanStart) {
      remaining--;
      if (lookaheadToken.next == null) {
        Token t = lookaheadToken;
            t.next = token_source.getNextToken();
            lookaheadToken = t.next ;
            scanStart=lookaheadToken;
      } else {
          scanStart=  lookaheadToken= lookaheadToken.next ;
      }
    } else {
      lookaheadToken = lookaheadToken.next;
    }
    if (recordingExpected) {
      int count = 0;
      Token t;
      for (t = token; t != null && t != lookaheadToken; t = t.next) count ++;
      if (t != null) recordExpected(kind, count);
    }
    return lookaheadToken.kind != kind;
  }

  /**
   * Advances without checking the kind, but still bumps generation.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    generation ++;
    return token;
  }

  /**
   * Returns the token index steps after the current one, or after the scan cursor while
   * lookingAhead, fetching as needed; index 0 gives the start token itself.
   */
  final public Token getToken(int index) {
  Token t = lookingAhead ? lookaheadToken : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks the kind of the next token, fetching and linking it when needed, and caches it in
   * nextKind.
   */
  private final int nextTokenKind() {
    if ((jj_nt = token.next) == null) return (nextKind = (token.next = token_source.getNextToken()).kind);
    else return (nextKind = jj_nt.kind);
  }

  private Vector expectedSets = new Vector();
  private int[] currentSet;
  private int pendingExpected = -1;
  private int[] expectedTokens = new int[100];
  private int expectedCount;
  
  /**
   * retQuantity is a position in an expected-token sequence. Position expectedCount+1 extends the
   * current sequence; any other position first saves the current sequence to expectedSets unless
   * an equal one is there, then truncates to that position and sets its last kind. Positions 1, 2,
   * then 1 save a two-kind sequence and restart with one kind; positions of 100 or more are
   * dropped because the buffer holds 100.
   */
  private void recordExpected(int expectedKind, int retQuantity) {
    if (retQuantity >= 100) return;
    if (retQuantity == expectedCount+1) {
      expectedTokens[expectedCount++] = expectedKind;
    }
    else if (expectedCount != 0) {
      currentSet = new int[expectedCount];
      for (int i1 = 0; i1 < expectedCount; i1++) currentSet[i1] = expectedTokens[i1];
      boolean found = false;
      for (Enumeration e = expectedSets.elements(); e.hasMoreElements();) {
        int[] oldSet = (int[])(e.nextElement());
        if (oldSet.length == currentSet.length) {
          found = true;
          for (int i2 = 0; i2 < currentSet.length; i2++) {
            if (oldSet[i2] != currentSet[i2]) {
              found = false;
              break;
            }
          }
          if (found) break;
        }
      }
      if (!found) expectedSets.addElement(currentSet);
      if (retQuantity != 0) {
        expectedTokens[(expectedCount = retQuantity)-1] = expectedKind;
      }
    }
  }

  /**
   * Collects the expected sets: the kind from a failed consume, each kind in the mask of every
   * choice point whose generation equals the current one, then sequences from replayed lookaheads,
   * with recordExpected(0, 0) flushing the last one. For example, mask 6 has bits 1 and 2 set,
   * adding kinds 1 and 2 as single-token sets.
   */
  public final ParseException generateParseException() {
    expectedSets.removeAllElements();
    boolean[] flags = new boolean[12];
    for (int i1 = 0; i1 < 12; i1++) flags[i1] = false;
    if (pendingExpected >= 0) {
      flags[pendingExpected] = true;
      pendingExpected = -1;
    }
    for (int i1 = 0; i1 < 8; i1++) {
      if (choiceGens[i1] == generation) {
        for (int i2 = 0; i2 < 32; i2++) {
          if ((choiceMasks[i1] & 1 << i2) != 0) {
            flags[i2] = true;
          }
        }
      }
    }
    for (int i1 = 0; i1 < 12; i1++) {
      if (flags[i1]) {
        currentSet = new int[] { i1 };
        expectedSets.addElement(currentSet);
      }
    }
    expectedCount = 0;
    replayCalls();
    recordExpected(0, 0);
    int[][] lsta = new int[expectedSets.size()][];
    for (int i1 = 0; i1 < expectedSets.size(); i1++) {
      lsta[i1] = (int[])(expectedSets.elementAt(i1));
    }
    return new ParseException(token, lsta, tokenImage);
  }

  /**
   * Both tracing hooks do nothing.
   */
  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

  /**
   * Reruns with recording on each logged lookahead whose stored generation is past the current
   * one, from its saved first token and budget, so its expected kinds join the error message.
   */
  final private void replayCalls() {
    recordingExpected = true;
    for (int i = 0; i < 4; i++) {
      JJCalls p = lookaheadCalls[i];
      do {
        if (p.generation > generation) {
          remaining = p.amount;
          scanStart = lookaheadToken = p.firstToken;
          switch(i) {
            case 0:
            scanPcdata();
              break;
            case 1:
            scanDest();
              break;
            case 2:
            scanFontEntry();
              break;
            case 3:
            scanFontDefault();
              break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    recordingExpected = false;
  }

  /**
   * Reuses the first log entry for this lookahead whose generation is not ahead of the current
   * one, appending a node if all are. The stored generation is generation + ls - remaining: with
   * ls 2 and the whole budget used it is generation + 2, so replay reruns it until two more tokens
   * have been consumed.
   */
  final private void recordCall(int index, int ls) {
  JJCalls p = lookaheadCalls[index];
    while (p.generation > generation) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.generation = generation+ls-remaining;
    p.firstToken = token;
    p.amount = ls;
  }

  /**
   * One logged lookahead: where it started, its budget and the generation up to which replay
   * reruns it; next chains entries for the same lookahead.
   */
  static final class JJCalls {
    int generation;
    Token firstToken;
    int amount;
    JJCalls next;
  }
}
