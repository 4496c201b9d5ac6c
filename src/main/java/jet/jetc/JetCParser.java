/*
 * Reads a nested object description from a character stream and builds a tree of JetObject
 * instances from it. parse drives the work: parseRootObject creates the root, and parseBody
 * alternates between parseChild, which creates, names and attaches nested objects, and
 * parseProperty, which assigns values to each object's properties. Objects are registered in
 * objectsByName under a dotted path built from scopeStack, so a reference property can name an
 * object defined earlier in an enclosing scope. References to objects not yet seen are queued and
 * resolved after the whole input is read. The lower half is token plumbing: consume, fetchKind and
 * the lookahead and error-reporting helpers share one linked chain of tokens that starts at
 * lastToken.
 */
package jet.jetc;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.paragraph.build.JetRptParagraph;
import jet.udos.JBrowserTmpl;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.util.LinkPar;

/**
 * Recursive-descent parser in which each grammar rule is a method. Every rule decides its branch
 * by peeking at the next token kind through pendingKind or fetchKind, then consumes tokens with
 * consume, which throws on any mismatch.
 */
class JetCParser implements JetCParserConstants {
	
	/**
	 * Maps a registration key to the object created under it. Children use the dotted path of
	 * their enclosing instance names plus their own name, for example "Root.Panel.Box". The root
	 * is stored under its bare name.
	 */
	private Hashtable objectsByName = new Hashtable();
    /**
     * Instance names of the objects whose bodies are being parsed, outermost first. parseBody
     * pushes on entry and pops on exit.
     */
    private Stack scopeStack = new Stack();
    /**
     * SetReferenceStatement entries for reference properties whose target was not registered when
     * the property was read. parse resolves them after the input is fully read.
     */
    private Vector pendingReferences = new Vector();
    /**
     * Input format version. parse overwrites it before any parsing, and later steps compare it to
     * choose compatibility conversions.
     */
    private int formatVersion = 65540;
    /**
     * True when the input version is below 65553. That enables the special handling of Link
     * properties on JetRptArea objects.
     */
    boolean uAreaVerChk = false;
    /**
     * True while the object whose body is being parsed is a JetRptArea in an input old enough for
     * uAreaVerChk. parseBody recomputes it for each body.
     */
    boolean uAreaObjChk;
    /**
     * Set for each property that passes the name check: true only when uAreaObjChk holds and the
     * property is named "Link". It selects the wrapped value formats in parseProperty.
     */
    boolean uAreaLink;
    
    private JetCParserTokenManager tokenManager;
    SimpleCharStream inputStream;
    /**
     * Last consumed token. Tokens already fetched for lookahead hang off its next chain, so
     * consume and fetchKind reuse them instead of reading again.
     */
    private Token lastToken;
    private Token peekedToken;
    /**
     * Kind of the next token once fetchKind has peeked at it, or -1 when it has not been peeked
     * since the last consume.
     */
    private int pendingKind;
    private Token scanPos;
    private Token scanStart;
    private int lookaheadCount;
    
    private void bindReference(
            JetReference ref, int index) {
    }

    /**
     * Builds the key prefix for the first n entries of scopeStack, each followed by a dot.
     * Example: stack [Root, Panel] with n = -1 gives "Root.Panel.", and n = 0 gives the empty
     * string.
     */
    private String scopePath(int n) {
        
        // Default to the entire stack
        if (-1 == n)
            n = scopeStack.size();
        
        String name = "";
        for (int i = 0; i < n; i++)
            name += (scopeStack.elementAt(i) + ".");
            
        return name;
    }

    /**
     * Searches from the innermost scope outwards. With the stack [Root, Panel, Box] and name "X",
     * it tries "Root.Panel.Box.X", then "Root.Panel.X", then "Root.X". It returns the first hit,
     * or null.
     */
    private JetObject lookupObject(String name) {
        
        Object obj = null;
        
        for (int i = scopeStack.size(); i > 0; i--)
            if (null != (obj = objectsByName.get(scopePath(i) + name)))
                break;
                
        return (JetObject)obj;
    }
    
    /**
     * Entry point. It must be called once on a fresh parser, because the objectsByName, scopeStack
     * and pendingReferences state is never cleared.
     */
    protected final JetObject parse(int version) throws ParseException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Save off the version of the input file so we can handle
        // different versions in other functions
        formatVersion = version;
        // Versions from 65553 upward disable the Link rewriting for area objects in parseProperty.
        uAreaVerChk = version < 65553;
		  
		// Parse the input source
		JetObject obj = parseRootObject();
		
		// Expect the end of the input
		consume(0);
		// Handle naming system level 'B'
		if (obj instanceof JetRootable)
			obj.createNamingSystemB();
			
		// Resolve the pending references
        for (int i = 0; i < pendingReferences.size(); i++) {
            // Runs after createNamingSystemB, so the instance names are resolved against the
            // finished tree. A name that setInstanceName rejects aborts the parse with error
            // 200021, carrying the property name, the value, and the row and column where the
            // property was read.
            SetReferenceStatement stmt =
                (SetReferenceStatement)pendingReferences.elementAt(i);
            if (stmt.value == null) {
                stmt.ref.setObject(null);
            }
            else if (!stmt.ref.setInstanceName(stmt.value))
                throw new ParseException(
                        200021, new String[] {
                        stmt.ref.getName(), stmt.value + "",
                        stmt.row + "", stmt.col + ""},
                        null);
        }
		
		// Return the objects
		return obj;
	}

  /**
   * Expects kind 21, then the root's instance name, then an optional kind 28 with a dotted class
   * name, then a body between kinds 77 and 78.
   */
  private final JetObject parseRootObject() throws ParseException,
  ClassNotFoundException, InstantiationException, IllegalAccessException {
    String objectName = null;
    Token tokObjectName;
    String strObjectName;
    String strBaseClass;
    JetObject object;
    consume(21);
    tokObjectName = consume(72);
    // When the optional class clause is absent, no token is consumed and objectName stays null.
    switch (pendingKind == -1 ? fetchKind() : pendingKind) {
    case 28:
      consume(28);
      objectName = parseName();
      break;
    default:
      choicePoints[0] = tokenPos;
      break;
    }
    strObjectName = tokObjectName.image;
    // Without an explicit class, the root becomes a jet.report.JetRptReportPanel.
    strBaseClass = objectName == null ? "jet.report.JetRptReportPanel" : objectName;
    object = createObject(strBaseClass);
    object.setEditable();
    object.setInstName(strObjectName);
    // The root is registered before its body is parsed, so properties inside can refer to it by
    // name. Unlike children, it gets no scope prefix.
    objectsByName.put(strObjectName, object);
    consume(77);
    parseBody(object);
    consume(78);
    {if (true) return object;}
    throw new Error("Missing return statement in function");
  }

/**
 * Store the prop values into a new object
 */
  private final void parseBody(JetObject object) throws ParseException,
  ClassNotFoundException, InstantiationException, IllegalAccessException {
         // Computed before the loop because parseProperty reads it for this object's properties.
         uAreaObjChk = uAreaVerChk && object instanceof JetRptArea;
         /*
          * Add the object to the scope that we are defining it
          * This allows us to find the previously defined objects
          * that comprise this object by name.
          */
         scopeStack.push(object.getInstName());

    // Kind 12 starts a child definition and kind 13 starts a property. Any other kind ends the
    // body, and the caller then expects the closing token.
    label_1:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 12:
      case 13:
        ;
        break;
      default:
        choicePoints[1] = tokenPos;
        break label_1;
      }
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 12:
        parseChild(object);
        // The nested parseBody for the child overwrote the shared flag with the child's value, so
        // it is restored for the remaining properties of this object.
        uAreaObjChk = uAreaVerChk && object instanceof JetRptArea;
        break;
      case 13:
        parseProperty(object);
        break;
      default:
        choicePoints[2] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
    }
    // Leaves the scope so that siblings defined later are not registered or looked up under this
    // object's path.
    scopeStack.pop();
  }

/**
 * Store the prop value.
 */
  private final void parseProperty(JetObject object) throws ParseException {
  String value = null;
  Token tokPropName;
  String strPropName;
    // Grammar: kind 13, a property name of kind 21, 32 or 72, then kind 84, a value and kind 81.
    consume(13);
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 21:
      tokPropName = consume(21);
      break;
    case 32:
      tokPropName = consume(32);
      break;
    case 72:
      tokPropName = consume(72);
      break;
    default:
      choicePoints[3] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
    consume(84);
    // Literal kinds yield their text, and kind 72 yields a dotted name. Expression values starting
    // with kinds 97 to 100 are parsed only to skip them, so value stays null for them.
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 29:
    case 44:
    case 59:
    case 64:
    case 68:
    case 70:
    case 71:
      value = tokenText();
      break;
    case 72:
      value = parseName();
      break;
    case 97:
    case 98:
    case 99:
    case 100:
      parseExpression();
      break;
    default:
      choicePoints[3] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
    consume(81);
        strPropName = tokPropName.image;
      /* 
       * For reference type properties, 'value' here is really
       * the 'objectName' that we need to resolve. It is looked up
       * through the scope stack; if it is not known yet, it is
       * resolved after parsing.
       */
      if (strPropName.startsWith("auto$")) {
        // The "auto$" prefix carries no value of its own. It switches the auto-value mode of the
        // named property, for example "auto$Width" acts on Width.
        String name = strPropName.substring(5);
        JetProperty prop;
        if(name.equals("TOCAnchor")){
          // TOCAnchor is read from the anchor field instead of by name lookup. The object must be
          // a JetRptObject, or the cast throws ClassCastException.
          prop = ((JetRptObject)object).anchor;
        }
        else{
          prop = object.nameToProperty(name);        
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case. null or any other
        // text gives false. Properties that do not enable auto values are ignored.
        if (prop != null && prop.isEnableAutoValue() ) {
          prop.setAsAutoValue(Boolean.parseBoolean(value));
        }
      }
      else{
        JetProperty prop;
        if(strPropName.equals("TOCAnchor")){
          prop = ((JetRptObject)object).anchor;
        }
        else{
          prop = object.nameToProperty(strPropName);        
        }
        if (prop != null) {
          // Unknown property names get a null prop and are skipped without error, so uAreaLink is
          // set only for recognised properties.
          uAreaLink = uAreaObjChk && strPropName.equals("Link");         
          if (prop instanceof JetReference) {
            // Both a missing value and the literal text "null" clear the reference.
            if (value == null || value.equals("null"))
              ((JetReference)prop).setReference(null);
            else {
              // An unresolved name is queued with the property token's line and end column, which
              // later feed the error message if resolution fails.
              JetObject refObj = lookupObject(value);
              if (refObj != null)
                ((JetReference)prop).setReference(refObj);
              else
                pendingReferences.addElement(new SetReferenceStatement(
                      (JetReference)prop, value, tokPropName.beginLine, tokPropName.endColumn));
            }
          }
          else if(value != null && value.startsWith("$$")){
              if(uAreaLink){
                // Example with the Link rewrite active: the value "$$ abc " becomes "1:<0><ABC"
                // followed by LinkPar.BL_DELIM and ">".
                prop.set("1:<0><" + value.substring(2).trim().toUpperCase() + LinkPar.BL_DELIM + ">");
              }else{
                // A "$$" prefix hands the rest of the text to loadFullChangeBy instead of setting
                // a plain value.
                prop.loadFullChangeBy(value.substring(2));
              }
          }
          else{
             // Old files store these units as a 65535-based value; convert it to twips
             if( formatVersion == 65540 && prop instanceof JetUnitNumber){
                 // An absent or empty value counts as 0. Non-numeric text makes Integer.parseInt
                 // throw NumberFormatException.
                 int rawValue = 0;
                 if( value != null && value.length() != 0){
                 rawValue = Integer.parseInt(value);
                 }
                 // Rescales 0..65535 to 0..5760 with rounding. Example: 32768 gives 5760 * 32768 /
                 // 65535, about 2880.04, so 2880 is stored, and 65535 gives 5760.
                 rawValue = (int)Math.round((double)5760 * rawValue / 65535);            
                 ((Integerable)prop).setInt(rawValue);
             }else{
               // Use setUnitValue() since this function can handle all the units
               // correctly.
               if(uAreaLink){
                 // For area Link values in old files, a fixed prefix with LinkPar.BL_DELIM is put
                 // in front of the raw value.
                 prop.setUnitValue("1:<-1><" + LinkPar.BL_DELIM + ">" + value);
               }else{
                 prop.setUnitValue(value);
               }
             }
          }
        }
      } 
  }

  private final void parseChild(JetObject object) throws ParseException,
  ClassNotFoundException, InstantiationException, IllegalAccessException {
  String strBaseClass, strObjectName;
  Token tokObjectName;
      JetObject obj;
    // Grammar: kind 12, a dotted class name, an instance name of kind 71 or 72, kind 84, a body
    // between kinds 77 and 78, then kind 81.
    consume(12);
    strBaseClass = parseName();
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 71:
      tokObjectName = consume(71);
      break;
    case 72:
      tokObjectName = consume(72);
      break;
    default:
      choicePoints[4] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
    consume(84);
    strObjectName = tokObjectName.image;
    obj = createObject(strBaseClass);
    obj.setEditable();
    // For subreports from versions up to 65549, the cache property is forced to false before the
    // body is read. An explicit cache value in the body can still override it.
    if(this.formatVersion<=65549 && obj instanceof JetRptSubReport){
        JetRptSubReport jRptSubReport=(JetRptSubReport) obj;
        jRptSubReport.cache.set(false);
    }
    // Version-dependent font defaults are applied before the body, so property values read from
    // the input override them. The root object does not get this treatment.
    resetFontFacePropDefVal(obj,formatVersion);
    // Quoted names of kind 71 lose their surrounding quotes, so "\"Main Box\"" is registered as
    // Main Box.
    if (strObjectName.startsWith("\"") && strObjectName.endsWith("\""))
      strObjectName = strObjectName.substring(1, strObjectName.length() - 1);          
    obj.setInstName(strObjectName);
    // Registration uses the full enclosing path, and scopeStack does not yet contain this child.
    // The parent must implement JetContainable, or the cast throws ClassCastException.
    objectsByName.put(scopePath(-1) + strObjectName, obj);
    ((JetContainable)object).add(obj);
    consume(77);
    parseBody(obj);
    consume(78);
    consume(81);
  }

  /**
   * Loads the class without running its static initialisers and creates it through its no-argument
   * constructor. A class that exists but is not a JetObject is reported as ClassNotFoundException.
   */
  private static JetObject createObject(String className) throws ClassNotFoundException,
  InstantiationException, IllegalAccessException {
    Class cls = Class.forName(className, false, JetCParser.class.getClassLoader());
    if (!JetObject.class.isAssignableFrom(cls))
      throw new ClassNotFoundException(className);
    return (JetObject)cls.newInstance();
  }

  /**
   * Reads kind-72 parts joined by kind 83, returning them joined with dots. Input a.b.c returns
   * "a.b.c".
   */
  private final String parseName() throws ParseException {
 String result; Token tok;
    tok = consume(72);
    result = tok.image;
    // Continues only when both of the next two tokens fit, so a trailing separator not followed by
    // a name part is left unconsumed.
    while (isLookahead(2)) {
      consume(83);
      tok = consume(72);
      result = result + "." + tok.image;
    }
    {if (true) return result;}
    throw new Error("Missing return statement in function");
  }

/**
 * A list of dotted names separated by list separators.
 */
  private final void parseNameList() throws ParseException {
    // Reads one or more dotted names separated by kind 82 and discards them.
    parseName();
    label_2:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 82:
        ;
        break;
      default:
        choicePoints[5] = tokenPos;
        break label_2;
      }
      consume(82);
      parseName();
    }
  }

  /**
   * Only recognises the structure of an expression. Nothing is evaluated or returned.
   */
  private final void parseExpression() throws ParseException {
    parseConditional();
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 84:
    case 110:
    case 111:
    case 112:
    case 113:
    case 114:
    case 115:
    case 116:
    case 117:
    case 118:
    case 119:
    case 120:
      // When an operator kind follows, the rest is parsed recursively as another whole expression,
      // so chains are grouped from the right.
      parseOperator();
      parseExpression();
      break;
    default:
      choicePoints[6] = tokenPos;
      break;
    }
  }

/**
 * Consumes the operator that joins two parts of an expression.
 */
  private final void parseOperator() throws ParseException {
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 84:
      consume(84);
      break;
    case 110:
      consume(110);
      break;
    case 111:
      consume(111);
      break;
    case 112:
      consume(112);
      break;
    case 113:
      consume(113);
      break;
    case 114:
      consume(114);
      break;
    case 115:
      consume(115);
      break;
    case 116:
      consume(116);
      break;
    case 117:
      consume(117);
      break;
    case 118:
      consume(118);
      break;
    case 119:
      consume(119);
      break;
    case 120:
      consume(120);
      break;
    default:
      choicePoints[7] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
  }

  /**
   * After kind 89, a full expression, then kind 90, and then another conditional, which can nest
   * further.
   */
  private final void parseConditional() throws ParseException {
    parseLogicalOr();
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 89:
      consume(89);
      parseExpression();
      consume(90);
      parseConditional();
      break;
    default:
      choicePoints[8] = tokenPos;
      break;
    }
  }

  /**
   * The methods from here through parseMultiplicative each parse one precedence level the same
   * way. Each parses the next tighter level, then loops while the next token is one of its own
   * operator kinds, consuming it and parsing another operand.
   */
  private final void parseLogicalOr() throws ParseException {
    parseLogicalAnd();
    label_3:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 95:
        ;
        break;
      default:
        choicePoints[9] = tokenPos;
        break label_3;
      }
      consume(95);
      parseLogicalAnd();
    }
  }

  private final void parseLogicalAnd() throws ParseException {
    parseBitOr();
    label_4:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 96:
        ;
        break;
      default:
        choicePoints[10] = tokenPos;
        break label_4;
      }
      consume(96);
      parseBitOr();
    }
  }

  private final void parseBitOr() throws ParseException {
    parseBitXor();
    label_5:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 104:
        ;
        break;
      default:
        choicePoints[11] = tokenPos;
        break label_5;
      }
      consume(104);
      parseBitXor();
    }
  }

  private final void parseBitXor() throws ParseException {
    parseBitAnd();
    label_6:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 105:
        ;
        break;
      default:
        choicePoints[12] = tokenPos;
        break label_6;
      }
      consume(105);
      parseBitAnd();
    }
  }

  private final void parseBitAnd() throws ParseException {
    parseEquality();
    label_7:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 103:
        ;
        break;
      default:
        choicePoints[13] = tokenPos;
        break label_7;
      }
      consume(103);
      parseEquality();
    }
  }

  private final void parseEquality() throws ParseException {
    parseRelational();
    label_8:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 91:
      case 94:
        ;
        break;
      default:
        choicePoints[14] = tokenPos;
        break label_8;
      }
      // The outer switch already confirmed kind 91 or 94, so the default branch here only guards
      // against an inconsistent peek.
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 91:
        consume(91);
        break;
      case 94:
        consume(94);
        break;
      default:
        choicePoints[15] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseRelational();
    }
  }

  private final void parseRelational() throws ParseException {
    parseShift();
    label_9:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 85:
      case 86:
      case 92:
      case 93:
        ;
        break;
      default:
        choicePoints[16] = tokenPos;
        break label_9;
      }
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 85:
        consume(85);
        break;
      case 86:
        consume(86);
        break;
      case 92:
        consume(92);
        break;
      case 93:
        consume(93);
        break;
      default:
        choicePoints[17] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseShift();
    }
  }

  private final void parseShift() throws ParseException {
    parseAdditive();
    label_10:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 107:
      case 108:
      case 109:
        ;
        break;
      default:
        choicePoints[18] = tokenPos;
        break label_10;
      }
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 107:
        consume(107);
        break;
      case 108:
        consume(108);
        break;
      case 109:
        consume(109);
        break;
      default:
        choicePoints[19] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseAdditive();
    }
  }

  private final void parseAdditive() throws ParseException {
    parseMultiplicative();
    label_11:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 99:
      case 100:
        ;
        break;
      default:
        choicePoints[20] = tokenPos;
        break label_11;
      }
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 99:
        consume(99);
        break;
      case 100:
        consume(100);
        break;
      default:
        choicePoints[21] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseMultiplicative();
    }
  }

  private final void parseMultiplicative() throws ParseException {
    parseUnary();
    label_12:
    while (true) {
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 101:
      case 102:
      case 106:
        ;
        break;
      default:
        choicePoints[22] = tokenPos;
        break label_12;
      }
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 101:
        consume(101);
        break;
      case 102:
        consume(102);
        break;
      case 106:
        consume(106);
        break;
      default:
        choicePoints[23] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseUnary();
    }
  }

/**
 * The operators that unary operators take precedence over:
 *  Multiplicative
 *  (*, /, % operations)
 *
 *  Additive
 *  (+, - operations)
 *
 *  Shift
 *  (<<, >>, >>> operations)
 *
 *  RelationalEquality
 *  (<, >, <=, >=, ==, != operations)
 *
 *  Bitwise
 *  (&, ^, | operations)
 *
 *  LogicalAnd
 *
 *  LogicalOr
 *
 *  Conditional and Assignment
 */
  private final void parseUnary() throws ParseException {
    // Kinds 97 and 98 start a primary value. Kinds 99 and 100 are prefix operators that may
    // repeat, because each one recurses back into parseUnary.
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 97:
      parseInstName();
      break;
    case 98:
      parseKey();
      break;
    case 99:
    case 100:
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 99:
        consume(99);
        break;
      case 100:
        consume(100);
        break;
      default:
        choicePoints[24] = tokenPos;
        consume(-1);
        {if (true) throw new ParseException();}
      }
      parseUnary();
      break;
    default:
      choicePoints[25] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
  }

  /**
   * Consumes kind 97 followed by one literal, whose text is discarded.
   */
  private final void parseInstName() throws ParseException {
    consume(97);
    tokenText();
  }

  private final void parseKey() throws ParseException {
    consume(98);
    tokenText();
  }

  /**
   * Returns the source text of one literal token. Kind 71 strings are merged with parseString and
   * lose their quotes, while the other kinds keep their token image unchanged.
   */
  private final String tokenText() throws ParseException {
    Token tok = null;
    String tokstr = null;
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 29:
    case 59:
      tok = parseValue();
      break;
    case 44:
      tok = objectTypeToken();
      break;
    case 64:
      tok = consume(64);
      break;
    case 68:
      tok = consume(68);
      break;
    case 70:
      tok = consume(70);
      break;
    case 71:
      tokstr = parseString();
      break;
    default:
      choicePoints[26] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
    if (tokstr != null)   {if (true) return tokstr;}
    {if (true) return tok.image;}
    throw new Error("Missing return statement in function");
  }

  private final Token objectTypeToken() throws ParseException {
    Token tokObjectType = consume(44);
    {if (true) return tokObjectType;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Accepts exactly one token of kind 29 or 59 and returns it.
   */
  private final Token parseValue() throws ParseException {
    Token token = null;
    switch (pendingKind==-1?fetchKind():pendingKind) {
    case 29:
      token = consume(29);
      break;
    case 59:
      token = consume(59);
      break;
    default:
      choicePoints[27] = tokenPos;
      consume(-1);
      {if (true) throw new ParseException();}
    }
    {if (true) return token;}
    throw new Error("Missing return statement in function");
  }

/**
 * Joins consecutive string tokens, dropping their quotes.
 */
  private final String parseString() throws ParseException {
    // Adjacent string tokens are concatenated in order, so "\"ab\"" followed by "\"cd\"" yields
    // abcd.
    String specificValue =  "";
    String retValue;
    Token tokStrFrag;

    label_13:
    while (true) {
      tokStrFrag = consume(71);
      retValue =  tokStrFrag.image.substring(1,tokStrFrag.image.length() - 1);
      // A trailing escaped newline becomes a real line break
      if (retValue.endsWith("\\n")) {
        // Example: the fragment image "\"Line1\\n\"" becomes Line1 followed by a newline
        // character.
        retValue = retValue.substring(0, retValue.length() - 2);
        retValue += "\n";
      }
      specificValue += retValue;
      switch (pendingKind==-1?fetchKind():pendingKind) {
      case 71:
        ;
        break;
      default:
        choicePoints[28] = tokenPos;
        break label_13;
      }
    }
    {if (true) return specificValue;}
    throw new Error("Missing return statement in function");
  }

/**
 * Returns true if the current sequence of tokens
 * matches the input expansion object.
 */
  private final boolean isLookahead(int amount) {
    // Scans ahead from lastToken without consuming anything. It records the attempt with saveCall
    // so that error reporting can replay it.
    lookaheadCount = amount;
    scanStart = scanPos = lastToken;
    // lookaheadMatches reports a mismatch by returning true. Full success shows up as
    // LookaheadSuccess, which scanToken throws once all the requested tokens have matched.
    try { return !lookaheadMatches(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { saveCall(0, amount); }
  }

  /**
   * Checks for kind 83 followed by kind 72, the continuation used by parseName. Returns true as
   * soon as one token does not match.
   */
  private final boolean lookaheadMatches() {
    if (scanToken(83)) return true;
    if (scanToken(72)) return true;
    return false;
  }

  private boolean useScanPos = false;
  private boolean unusedFlag;
  /**
   * Count of tokens consumed so far. It is used to tell which recorded choice points and saved
   * lookaheads belong to the current position.
   */
  private int tokenPos;
  /**
   * Position at which each choice point last fell through to its default branch.
   * generateParseException uses entries equal to tokenPos to list the expected tokens.
   */
  private final int[] choicePoints = new int[29];

  /**
   * Per-choice-point token sets split across four 32-bit words. Bit j of choiceSetN[i] marks token
   * kind 32 * N + j as acceptable at choice point i.
   */
  private static int[] choiceSet0;
  private static int[] choiceSet1;
  private static int[] choiceSet2;
  private static int[] choiceSet3;
  static {
    initChoiceSet0();
    initChoiceSet1();
    initChoiceSet2();
    initChoiceSet3();
  }
  private static void initChoiceSet0() {
    choiceSet0 = new int[] { 0x10000000, 0x3000, 0x3000, 0x20000000, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x20000000,
        0x20000000, 0x0 };
  }
  private static void initChoiceSet1() {
    choiceSet1 = new int[] { 0x0, 0x0, 0x0, 0x8001000, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x8001000, 0x8000000, 0x0 };
  }
  private static void initChoiceSet2() {
    choiceSet2 = new int[] { 0x0, 0x0, 0x0, 0x1d1, 0x180, 0x40000, 0x100000,
        0x100000, 0x2000000, 0x80000000, 0x0, 0x0, 0x0, 0x0, 0x48000000,
        0x48000000, 0x30600000, 0x30600000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0xd1, 0x0, 0x80 };
  }
  private static void initChoiceSet3() {
    choiceSet3 = new int[] { 0x0, 0x0, 0x0, 0x1e, 0x0, 0x0, 0x1ffc000,
        0x1ffc000, 0x0, 0x0, 0x1, 0x100, 0x200, 0x80, 0x0, 0x0, 0x0, 0x0,
        0x3800, 0x3800, 0x18, 0x18, 0x460, 0x460, 0x18, 0x1e, 0x0, 0x0, 0x0 };
  }

  /**
   * Saved lookahead attempts for the single lookahead in this grammar, kept as a linked list of
   * JJCalls.
   */
  private final JJCalls[] savedCalls = new JJCalls[1];
  /**
   * While true, scanToken records the tokens it scans as expected sequences. Only replayCalls
   * turns it on.
   */
  private boolean lookaheadActive = false;
  /**
   * Consumes since the last pruning of saved lookahead tokens.
   */
  private int consumeCount = 0;

/**
 * Constructor with InputStream.
 */
  JetCParser(InputStream stream) {
    inputStream = new SimpleCharStream(stream, 1, 1);
    tokenManager = new JetCParserTokenManager(inputStream);
    // An empty sentinel token. Real tokens are attached to its next chain on demand.
    lastToken = new Token();
    pendingKind = -1;
    tokenPos = 0;
    // -1 never equals tokenPos, so no choice point contributes to error messages until it is
    // actually reached.
    for (int i = 0; i < 29; i++) choicePoints[i] = -1;
    for (int i = 0; i < savedCalls.length; i++) savedCalls[i] = new JJCalls();
  }

/**
 * Constructor with Reader.
 */
  JetCParser(Reader stream) {
    inputStream = new SimpleCharStream(stream, 1, 1);
    tokenManager = new JetCParserTokenManager(inputStream);
    lastToken = new Token();
    pendingKind = -1;
    tokenPos = 0;
    for (int i = 0; i < 29; i++) choicePoints[i] = -1;
    for (int i = 0; i < savedCalls.length; i++) savedCalls[i] = new JJCalls();
  }

/**
 * Consume a token or throw a ParseException that halts the parsing process.
 */
  private final Token consume(int kind) throws ParseException {
    // Moves to the next token, reusing one already fetched by lookahead when present. On a kind
    // mismatch it restores lastToken and throws a ParseException that lists the expected tokens.
    Token oldToken;
    if ((oldToken = lastToken).next != null) lastToken = lastToken.next;
    else lastToken = lastToken.next = tokenManager.getNextToken();
    pendingKind = -1;
    if (lastToken.kind == kind) {
      tokenPos++;
      // Every 100 successful consumes, saved lookahead records that ended before the current
      // position drop their token, which releases the token chain behind them.
      if (++consumeCount > 100) {
        consumeCount = 0;
        for (int i = 0; i < savedCalls.length; i++) {
          JJCalls c = savedCalls[i];
          while (c != null) {
            if (c.generation < tokenPos) c.savedToken = null;
            c = c.next;
          }
        }
      }
      return lastToken;
    }
    // Restoring the old token leaves the parser state unchanged, so the exception reports the
    // token before the one that failed to match.
    lastToken = oldToken;
    failedKind = kind;
    throw generateParseException();
  }

  /**
   * Thrown as a control-flow signal to end a lookahead scan early. It extends Error so it passes
   * through the scanning methods, which declare no exceptions.
   */
  private static final class LookaheadSuccess extends Error {    }
  /**
   * One shared instance is thrown each time, so no object is allocated per lookahead.
   */
  private final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();
  private final boolean scanToken(int kind) {
    // At the scan frontier this uses up one unit of the lookahead budget and fetches a new token
    // if none is buffered, linking it into the chain so consume can later reuse it.
    if (scanPos == scanStart) {
      lookaheadCount--;
      if (scanPos.next == null) {
        Token t = scanPos;
        scanPos = tokenManager.getNextToken();
        t.next = scanPos;
        scanStart = scanPos;
      } else scanStart = scanPos = scanPos.next;
    } else scanPos = scanPos.next;
    // During error replay, this records the scanned kind together with its distance from
    // lastToken, building the expected sequences for the error message.
    if (lookaheadActive) {
      int i = 0; Token tok = lastToken;
      while (tok != null && tok != scanPos) { i++; tok = tok.next; }
      if (tok != null) addExpansion(kind, i);
    }
    // A mismatch returns true, which callers treat as failure of the whole lookahead.
    if (scanPos.kind != kind) return true;
    // The last requested token matched at the frontier, so the whole lookahead succeeded and
    // scanning stops at once.
    if (lookaheadCount == 0 && scanPos == scanStart) throw lookaheadSuccess;
    return false;
  }

  /**
   * Advances one token like consume, but accepts any kind.
   */
  private final Token advanceToken() {
    if (lastToken.next != null) lastToken = lastToken.next;
    else lastToken = lastToken.next = tokenManager.getNextToken();
    pendingKind = -1;
    tokenPos++;
    return lastToken;
  }

  /**
   * Returns the token index places ahead of lastToken, or of scanPos while useScanPos is set,
   * fetching and linking any tokens not yet read.
   */
  private final Token peekToken(int index) {
    Token t = useScanPos ? scanPos : lastToken;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = tokenManager.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the next token's kind without consuming it, fetching and linking the token if needed.
   * The result is cached in pendingKind until the next consume.
   */
  private final int fetchKind() {
    if ((peekedToken = lastToken.next) == null) {
      pendingKind = (lastToken.next = tokenManager.getNextToken()).kind;
      return pendingKind;
    }
    pendingKind = peekedToken.kind;
    return pendingKind;
  }

  /**
   * Scratch state for collecting expected-token sequences while an error message is built.
   * expansionBuffer holds at most 100 kinds.
   */
  private int[] currentExpansion;
  private int[] expansionBuffer = new int[100];
  private int expansionLength;
  private int failedKind = -1;
  private Vector expansions = new Vector();

  /**
   * Extends the sequence being built when prefixLen is exactly one past its length. Otherwise it
   * stores the finished sequence, unless an equal one exists, and restarts at prefixLen. Example:
   * kinds added at prefixLen 1 and then 2 form one two-kind sequence, and a later call with
   * prefixLen 1 flushes it.
   */
  private void addExpansion(int kind, int prefixLen) {
    if (prefixLen >= 100) return;
    // When the buffer is empty and prefixLen is not 1, the call falls through both branches and
    // adds nothing.
    if (prefixLen == expansionLength + 1)
      expansionBuffer[expansionLength++] = kind;
    else if (expansionLength != 0) {
      // The buffer is copied because it is reused for the next sequence.
      currentExpansion = new int[expansionLength];
      for (int i = 0; i < expansionLength; i++)
        currentExpansion[i] = expansionBuffer[i];
      boolean exists = false;
      Enumeration e = expansions.elements();
      while (e.hasMoreElements()) {
        int[] oldExpansion = (int[])e.nextElement();
        if (oldExpansion.length != currentExpansion.length) continue;
        exists = true;
        for (int i = 0; i < currentExpansion.length; i++)
          if (oldExpansion[i] != currentExpansion[i]) { exists = false; break; }
        if (exists) break;
      }
      if (!exists) expansions.addElement(currentExpansion);
      // Restarting keeps the first prefixLen - 1 buffered kinds as the shared prefix and
      // overwrites only the last position.
      if (prefixLen != 0) {
        expansionLength = prefixLen;
        expansionBuffer[prefixLen-1] = kind;
      } 
    }
  }

  /**
   * Assembles the expected-token list from three sources: the kind that consume last required,
   * every choice point reached at the current tokenPos, and a replay of saved lookaheads.
   * failedKind is reset so it does not leak into a later error.
   */
  private ParseException generateParseException() {
    expansions.removeAllElements();
    boolean[] tokenSet = new boolean[121];
    for (int i = 0; i < 121; i++) tokenSet[i] = false;
    if (failedKind >= 0) {
      tokenSet[failedKind] = true;
      failedKind = -1;
    }
    // Only choice points whose default branch was taken at this exact position are relevant. Older
    // entries belong to earlier tokens.
    for (int i = 0; i < 29; i++) {
      if (choicePoints[i] != tokenPos) continue;
      for (int j = 0; j < 32; j++) {
        if ((choiceSet0[i] & (1<<j)) != 0) tokenSet[j] = true;
        if ((choiceSet1[i] & (1<<j)) != 0) tokenSet[32+j] = true;
        if ((choiceSet2[i] & (1<<j)) != 0) tokenSet[64+j] = true;
        if ((choiceSet3[i] & (1<<j)) != 0) tokenSet[96+j] = true;
      }
    }
    for (int i = 0; i < 121; i++)
      if (tokenSet[i]) {
        currentExpansion = new int[1];
        currentExpansion[0] = i;
        expansions.addElement(currentExpansion);
      }
    expansionLength = 0;
    // Multi-token expectations come from replaying lookaheads that reached past the current
    // position, while single kinds come from the loop above.
    replayCalls();
    // Called with prefix 0 only to flush the last sequence built during the replay.
    addExpansion(0, 0);
    int[][] exptokseq = new int[expansions.size()][];
    for (int i = 0; i < expansions.size(); i++)
      exptokseq[i] = (int[])expansions.elementAt(i);
    return new ParseException(lastToken, exptokseq, tokenImage);
  }

  private final void skipInt() {}

  private final void popState() {}

  /**
   * Re-runs each saved lookahead whose reach extends beyond tokenPos, starting from its saved
   * token, with recording switched on so scanToken feeds addExpansion.
   */
  private final void replayCalls() {
    lookaheadActive = true;
    for (int i = 0; i < 1; i++) for (JJCalls c = savedCalls[i]; c != null; c = c.next) {
      if (c.generation > tokenPos) {
        lookaheadCount = c.amount;
        scanPos = c.savedToken;
        scanStart = scanPos;
        switch(i) {
          case 0: lookaheadMatches(); break;
        }
      }
    }
    lookaheadActive = false;
  }

  /**
   * Reuses the first record whose reach does not extend past tokenPos, or appends a new one. It
   * then stores how far the lookahead got and where it started.
   */
  private final void saveCall(int idx, int amt) {
    JJCalls c = savedCalls[idx];
    while (c.generation > tokenPos) {
      if (c.next == null) {
        c.next = new JJCalls();
        c = c.next;
        break;
      } else c = c.next;
    }
    // The reach counts only the tokens actually scanned. At tokenPos 5 with amount 2, a full scan
    // leaves lookaheadCount 0, giving 7, while stopping after the first token leaves 1, giving 6.
    c.generation = (tokenPos + amt - lookaheadCount);
    c.savedToken = lastToken;
    c.amount = amt;
  }


    /**
     * One saved lookahead attempt: its reach in token positions, its starting token, its requested
     * depth and the next record.
     */
    static final class JJCalls {
      int generation;
      Token savedToken;
      int amount;
      JJCalls next;
    }

        /**
         * Applies only to inputs older than 65568. It picks font property names and default values
         * by object class, and the first matching instanceof branch wins, so a class matching
         * several branches gets only that branch's values.
         */
        static void resetFontFacePropDefVal(JetObject obj,int curVersion){
         if (curVersion < 65568) {
                 Hashtable applyTable = new Hashtable(4);
        if ( obj instanceof JetRptChartCoordinatepaper) {
             applyTable.put("AxisYFontFace","Default");
             applyTable.put("AxisZFontFace","Default");
             applyTable.put("AxisXFontFace","Default");
             applyTable.put("HintFontFace","Default");
        }else if (obj instanceof JetRptChart2DCoordinatepaper) {
             applyTable.put("AxisXFontFace","Default");
             applyTable.put("AxisY1FontFace","Default");
             applyTable.put("AxisY2FontFace","Default");
             applyTable.put("HintFontFace","Default");
        }else if (obj instanceof JetRptChartPaper) {
             applyTable.put("AxisXLabelTextFontName","Default");
             applyTable.put("AxisYLabelTextFontName","Default");
             applyTable.put("AxisY2LabelTextFontName","Default");
             applyTable.put("AxisZLabelTextFontName","Default");
             applyTable.put("HintTextFontName","Dialog");
        }else if (obj instanceof JetRptChartLabel || obj instanceof JetRptChartLegend) {
             applyTable.put("LabelTextFontName","Default");
        }else if (obj instanceof JetRptParagraph) {
             applyTable.put("FontFace","TimesRoman");
        }else if (obj instanceof JBrowserTmpl) {
              applyTable = new Hashtable(1);
              applyTable.put("fontFace", "Default");
        }else if (obj instanceof JHyperLinkTmpl) {
             applyTable.put("fontFace","Dialog");
        }else if (obj instanceof JRotatorTemplate) {
             applyTable.put("FontFace","Dialog");
        }else if (obj instanceof JRObjectTemplate) {
             // Templates whose object type is 4096 get no defaults at all, because a null table
             // skips applyDefaults.
             if(((JRObjectTemplate)obj).getObjectType() != 4096){
                                 applyTable.put("FontFace","Default");
             }else{
              applyTable =null;
             }

        }else{
             // Any class not matched above gets FontFace set to Default.
             applyTable.put("FontFace","Default");
           }
           if( applyTable!=null)
           applyDefaults(applyTable, obj);
           applyTable = null;
        }
     }
      /**
       * Apply default values to the appropriate properties
       *
       * @param table Hashtable with the names of the properties to check and corresponding values to apply
       * @param obj JetObject the object containing the properties
       */
      private static void applyDefaults(Hashtable table, JetObject obj){
          Set entries = table.entrySet();
          for (Iterator iter = entries.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Names that the object does not recognise return null and are skipped, so the same
            // table can be applied to objects that lack some of these properties.
            JetProperty pKey = obj.nameToProperty((String) entry.getKey());
            if (pKey != null)
              pKey.set((String) entry.getValue());
          }
     }
}
