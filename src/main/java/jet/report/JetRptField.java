/*
 * Base class for report fields. It keeps each text-formatting, pattern and alignment setting in
 * two forms: editor-facing Jet property objects, which exist only after setEditable, and plain
 * primitive fields (sN, iN, bN, cN), which toPrimitive, setInt, setPrimUnit and setChangeBy fill.
 * A primitive can be bound to a formula name (cF) with a flag (bF). The get*(JRObjectResult)
 * accessors then ask the result object instead of returning the stored value, and writePrim
 * serializes the primitives under ids taken from a shared table. Two static tables map property
 * names to character-format keys of text objects, so the field can sit inside rich text: getInst
 * and getRslt build ChrObj views lazily, and propsUpdated keeps them current and notifies the
 * owning FieldDest. Editor property groups are built once into a static cache and then filtered by
 * parent object type and renderer type.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.ie.WriterTool;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

/**
 * <p>Abstract base class for rpt template fields such as text fields, graphic fields.</p>
 * @see JetRptBox
 */
public abstract class JetRptField extends JetRptBox implements
Renderable, Linkable, Field, TextobjFieldable {

	/**
	 * Constant array of comparators used to join or groups categories in filters.
	 */
	public final static String[] JOINOP = {"=", ">", ">=", "<", "<=", "<>"};


	/**
	 * Constant array of logical operators for filters.
	 */
	public final static String[] LOGIC = {"AND", "OR", "END"};


	/**
	 * Filter option equals all.
	 */
	public final static int FILTEROPTIONS_ALL = 0;
	/**
	 * Filter option equals top n.
	 */
	public final static int FILTEROPTIONS_TOPN = 1;
	/**
	 * Filter option equals bottom n.
	 */
	public final static int FILTEROPTIONS_BOTTOMN = 2;
	/**
	 * Filter option equals more than.
	 */
	public final static int FILTEROPTIONS_MORE = 3;
	/**
	 * Filter option equals default.
	 */
	public final static int FILTEROPTIONS_DEFAULT = 4;

	/**
	 * Integer codes for the pop-up-new-window setting. By index they line up with the
	 * POPUP_WINDOW_KEY_* strings below, so VALUE_TRUE (1) pairs with KEY_TRUE, which is
	 * EnumerationConstant.POPUP_WINDOW[1].
	 */
	public final static int POPUP_WINDOW_VALUE_DEFAULT = 0;
	public final static int POPUP_WINDOW_VALUE_TRUE = 1;
	public final static int POPUP_WINDOW_VALUE_FALSE = 2;

	/**
	 * Keys read from EnumerationConstant.POPUP_WINDOW at indices 0, 1 and 2, in the same order as
	 * the integer codes above.
	 */
	public final static String POPUP_WINDOW_KEY_DEFAULT = EnumerationConstant.POPUP_WINDOW[0];
	public final static String POPUP_WINDOW_KEY_TRUE = EnumerationConstant.POPUP_WINDOW[1];
	public final static String POPUP_WINDOW_KEY_FALSE = EnumerationConstant.POPUP_WINDOW[2];

	/**
	 * JetObjectProperty,Pattern color.
	 */
	public JetColor patternColor;
	/**
	 * JetObjectProperty,Font color.
	 */
	public JetColor fontColor;
	/**
	 * JetObjectProperty,Font name.
	 */
	public JetFont fontName;
	/**
	 * JetObjectProperty,Font size.
	 */
	public JetUnitNumber fontSize;				// "FontSize"
	/**
	 * JetObjectProperty, Font bold.
	 */
	public JetBoolean bold;
	/**
	 * JetObjectProperty,Font italic.
	 */
	public JetBoolean italic;
	/**
	 * JetObjectProperty,Font strike out.
	 */
	public JetBoolean strikeout;
	/**
	 * JetObjectProperty,Font underline.
	 */
	public JetBoolean underline;
	/**
	 * JetObjectProperty,Text alignment.
	 */
	public JetEnumeration align;
	/**
	 * JetObjectProperty,Pattern style.
	 */
	public JetEnumeration patternStyle;
	/**
	 * JetObjectProperty,Field format.
	 */
	public JetStringList format;
	/**
	 * JetObjectProperty,The max size of text width.
	 */
	public JetUnitNumber maxWidth;
	/**
	 * JetObjectProperty, Text autofit.
	 */
	public JetBoolean autoFit;
	/**
	 * JetObjectProperty, Text word wrap.
	 */
	public JetBoolean wordWrap;
	/**
	 * JetObjectProperty, TransWhileToHtml
	 */
	public JetBoolean transWhileToHtml;

	/**
	 * Primitive value: font face.
	 */
	public String 	sNFontFace = "SansSerif";		// "FontFace"
	/**
	 * Primitive value: font size
	 */
	public int		iNFontSize;
	/**
	 * Primitive value: alignment
	 */
	public int		iNAlignment;
	/**
	 * Primitive value: pattern style
	 */
	public int		iNPatternStyle;
	/**
	 * Primitive value: max width
	 */
	public int		iNMaxWidth = 0;				// "MaxWidth"
	/**
	 * Primitive value: font bold
	 */
	public boolean	bNBold = false;				// "Bold"
	/**
	 * Primitive value: font italic
	 */
	public boolean	bNItalic = false;			// "Italic"
	/**
	 * Primitive value: font strike out
	 */
	public boolean	bNStrikeOut = false;		// "StrikeOut"
	/**
	 * Primitive value: font underline
	 */
	public boolean	bNUnderline = false;		// "Underline"
	/**
	 * Primitive value: content auto fit
	 */
	public boolean	bNAutoFit 	= false;		// "AutoFit"
	/**
	 * Primitive value: word wrap
	 */
	public boolean	bNWordWrap 	= false;		// "WordWrap"
	/**
	 * Primitive value: trans while to html
	 */
	public boolean	bNTransWhileToHtml 	= true;		// "TransWhileToHtml"

	/**
	 * Call after object is complete initialized.
	 * The detail target frame is editable only when GotoDetail is set or changed by others.
	 */
	public void afterInit(){
		// The superclass runs first so that inherited properties are settled before gotoDetail is
		// read. The target frame gets edit flag 0 only when GotoDetail is false and not changed by
		// another property; otherwise it gets 2. Because initDefaults creates GotoDetail as true,
		// a new field ends with flag 2.
		super.afterInit();
		if(! this.gotoDetail.isChangeByOther() && ! this.gotoDetail.booleanValue()){
			detailTargetFrame.setEditFlag(0);
		}
		else{
			detailTargetFrame.setEditFlag(2);
		}
	}

	/**
	 * Flags telling whether the property is changed by a formula at runtime.
	 */
	public boolean	bFFontFace = false;
	/**
	 * Each flag is set together with its cF formula name, either by toPrimitive (flag = name is
	 * non-null) or by setChangeBy (flag forced true). While a flag is false, the matching get*
	 * accessor returns the stored primitive and never consults the formula.
	 */
	public boolean	bFBold = false;
	public boolean	bFItalic = false;
	public boolean	bFStrikeOut = false;
	public boolean	bFUnderline = false;
	public boolean	bFPatternColor = false;
	public boolean	bFForeground = false;
	public boolean	bFAutoFit = false;
	public boolean	bFWordWrap = false;
	public boolean	bFTransWhileToHtml = false;
	public boolean	bFFormat = false;
	/**
	 * Names of the formulas that change the properties at runtime.
	 */
	public String 	cFFontFace;
	/**
	 * A null name means no formula. writePrim passes these names next to their flags, so a flag
	 * and its name should change together.
	 */
	public String	cFBold;
	public String	cFItalic;
	public String	cFStrikeOut;
	public String	cFUnderline;
	public String	cFPatternColor;
	public String	cFForeground;
	public String	cFAutoFit;
	public String	cFWordWrap;
	public String	cFTransWhileToHtml;
	/**
	 * Primitive value: format
	 */
	public String	sNFormat = "";
	/**
	 * Name of the formula that changes the format at runtime.
	 */
	public String	cFFormat;

	/**
	 * Guards the one-time build of primPropTable in getPrimProp. Once true, later calls return the
	 * same table without adding entries again.
	 */
	private boolean primPropsInitialized = false;

	/**
	 * Replaced on the first getPrimProp call by the table the superclass returns, which then
	 * receives this class's names.
	 */
	private Hashtable primPropTable = new Hashtable();

	/**
	 * Maps a property name to its primitive property id.
	 */
	private static Hashtable primPropIds = new Hashtable();

	/**
	 * Primitive value: pattern color
	 */
	public Color 	cNPatternColor	= Color.black;
	/**
	 * Primitive value: foreground color
	 */
	public Color 	cNForeground	= Color.black;


	/**
	 * JetObjectProperty,flag Enable HyperLink On PDF
	 * DEFAULT 'true'.
	 */
	public JetBoolean enableHyperlinkOnPDF;

	/**
	 * JetObjectProperty,flag Enable HyperLink On Excel
	 * DEFAULT 'true'.
	 */
	public JetBoolean enableHyperlinkOnExcel;

	/**
	 * JetObjectProperty,flag Enable HyperLink On HTML
	 * DEFAULT 'true'.
	 */
	public JetBoolean enableHyperlinkOnHTML;

	/**
	 * JetObjectProperty, go to the detail report.
	 */
	public JetBoolean gotoDetail;

	/**
	 * Choice list of frame targets ("", _self, _top, _blank, _parent) filled in initDefaults.
	 * afterInit sets its edit flag from GotoDetail.
	 */
	private JetStringList detailTargetFrame;

	/**
	 * JetObjectProperty, horizontal alignment.
	 */
	public JetEnumeration HAlignment;

	/**
	 * JetObjectProperty, vertical alignment.
	 */
	public JetEnumeration VAlignment;

	/**
	 * JetObjectProperty,flag popup new window, 0 - default, 1 - true, 2 - false.
	 */
	private JetEnumeration popUpNewWindow;

	/**
	 * Accessibility text properties are created in initDefaults and listed in the Accessibility
	 * group by getPropGrpsDescDirectly. They have no primitive counterpart and writePrim does not
	 * write them.
	 */
	private JetString hrefLang;

	private JetString externalAccessKey;

	private JetString externalDir;

	private JetString longDesc;

	private JetString externalTitle;

	private JetNumber externalTabIndex;


	/**
	 * These values are returned as they stand by getForeColor, getFormat, getFont and the three
	 * *ByOther getters; no method in this class assigns them.
	 */
	private Color foreColor;
	private String formatString;
	private Font font ;
	private boolean fontByOther,foreByOther,formatByOther;

	/**
	 * Starts false and is read and written only through isTextobjFieldable and
	 * setTextobjFieldable.
	 */
	boolean isTextobjFieldable = false;
	/**
	 * Constructor of JetRptField.
	 * Set properties:
	 * primProSize = primProSize+13;
	 * iNPatternStyle = 0;
	 * iNTopLine = 0;
	 * iNBottomLine = 0;
	 * iNLeftLine = 0;
	 * iNRightLine = 0;
	 * iNFontSize = DEFAULT_FONTSIZE;
	 * iNAlignment = 5;
	 * setObjectType(256);
	 */
	public JetRptField() {

		// Creates the hyperlink, detail, alignment, accessibility, logic-column and link
		// properties before the primitive defaults are set. initDefaults also writes the
		// superclass padding properties, so those must already exist.
		initDefaults();

		// writePrim writes exactly 13 primitives after the superclass ones (FontFace through
		// Format), and the counter grows by the same amount. Adding or removing a written
		// primitive means changing both.
		primProSize += 13;

		iNPatternStyle = 0;
		iNTopLine = 0;
		iNBottomLine = 0;
		iNLeftLine = 0;
		iNRightLine = 0;
		iNFontSize = DEFAULT_FONTSIZE;
		// The alignment default of 5 matches align.set(5) in initAlignment and the fallback used
		// by setPrimUnit when a name is not found.
		iNAlignment = 5;
		setObjectType(256);
	}

    /**
     * Return a hashtable contains the primitive property of this field.
	 * @return the hashtable contains the primitive property of this field.
     */
	public Hashtable getPrimProp() {
		// The table is built lazily on the first call: the superclass table is taken, and this
		// class's 15 names are added with the same ids as the static primPropIds. Later calls
		// return it unchanged.
		if(!primPropsInitialized){
			primPropsInitialized = true;
			primPropTable = super.getPrimProp();

			primPropTable.put("FontFace",   30);
			primPropTable.put("FontSize",   20);
			primPropTable.put("Bold",       21);
			primPropTable.put("Italic",     22);
			primPropTable.put("StrikeOut",  23);
			primPropTable.put("Underline",  24);
			primPropTable.put("Alignment",  37);
			primPropTable.put("PatternStyle",   38);
			primPropTable.put("PatternColor",   39);
			primPropTable.put("Foreground",   40);
			primPropTable.put("MaxWidth",   25);
			primPropTable.put("AutoFit",   26);
			primPropTable.put("WordWrap",   27);
			primPropTable.put("TransWhileToHtml",   28);
			primPropTable.put("Format",   41);
		}
		return primPropTable;
	}

    /**
     * Initialize properties and set properties editable.
     */
	public void setEditable(){
		// After the superclass step, initAlignment creates the formatting property objects. Until
		// this runs, fontName, bold and the rest are null: toPrimitive does nothing, and the
		// *ChangeByType methods return -1.
		super.setEditable();

		initAlignment();
	}

    /**
     * Invoke the primitive property by the given primitive property name.
     * @param propName the primitive property name
     */
	public void toPrimitive(String propName) {
		// transWhileToHtml is created in initAlignment. While it is null the call returns without
		// doing anything, and even the superclass is not asked.
		if (this.transWhileToHtml != null) {
		    String propF = null;
			int iProp = 0;
		    int cPrim = 0;
		    // Names without an id in primPropIds belong to the superclass and are handed to it
		    // unchanged.
		    Integer intObj = (Integer) JetRptField.primPropIds.get(propName);
		    if (intObj == null) {
		    	super.toPrimitive(propName);
		    	return;
		    } else {
		    	iProp = intObj.intValue();
		    }
		    cPrim = JetRptField.primPropIds.get(propName) == null ?
		    		0 : ((Integer)JetRptField.primPropIds.get(propName)).intValue();
		    // Each case copies the editor value into its primitive. Properties that accept
		    // formulas also read getRuntimeChangeBy, set the bF flag from whether that name is
		    // non-null, and keep the name in propF. FontSize, Alignment, PatternStyle and MaxWidth
		    // copy the value only.
		    switch (cPrim) {
		    	case 30:
		    		sNFontFace = fontName.get();
		    		cFFontFace = (String)(fontName.getRuntimeChangeBy());
		    		bFFontFace = cFFontFace != null;
		    		if (bFFontFace) {
		    			propF = cFFontFace;
		    		}
		    		break;
		    	case 20:
		    		// The unit value of the size property is stored, so iNFontSize is in the same
		    		// units that setInt produces through Unit.upgrade.
		    		iNFontSize = fontSize.getUnit();
		    		break;
		    	case 21:
		    		bNBold = bold.get();
		    		cFBold = (String)(bold.getRuntimeChangeBy());
		    		bFBold = cFBold != null;
		    		if (bFBold) {
		    			propF = cFBold;
		    		}
		    		break;
		    	case 22:
		    		bNItalic = italic.get();
		    		cFItalic = (String)(italic.getRuntimeChangeBy());
		    		bFItalic = cFItalic != null;
		    		if (bFItalic) {
		    			propF = cFItalic;
		    		}
		    		break;
		    	case 23:
		    		bNStrikeOut = strikeout.get();
		    		cFStrikeOut = (String)(strikeout.getRuntimeChangeBy());
		    		bFStrikeOut = cFStrikeOut != null;
		    		if (bFStrikeOut) {
		    			propF = cFStrikeOut;
		    		}
		    		break;
		    	case 24:
		    	    bNUnderline = underline.get();
		    	    cFUnderline = (String)(underline.getRuntimeChangeBy());
			    bFUnderline = cFUnderline != null;
		    	    if (bFUnderline) {
		    	    	propF = cFUnderline;
		    	    }
		    	    break;
		    	case 37:
		    		iNAlignment = align.intValue();
		    		break;
		    	case 38:
		    		iNPatternStyle = patternStyle.intValue();
		    		break;
		    	case 39:
		    		cNPatternColor = patternColor.get();
		    		cFPatternColor = (String)(patternColor.getRuntimeChangeBy());
			    	bFPatternColor = cFPatternColor != null;
			    	if (bFPatternColor) {
			    		propF = cFPatternColor;
			    	}
			    	break;
		    	case 40:
		    		cNForeground = fontColor.get();
		    		cFForeground = (String)(fontColor.getRuntimeChangeBy());
		    		bFForeground = cFForeground != null;
		    		if (bFForeground) {
		    			propF = cFForeground;
		    		}
		    		break;
		    	case 25:
		    		iNMaxWidth = maxWidth.getUnit();
		    		break;
		    	case 26:
		    		bNAutoFit = autoFit.get();
		    		cFAutoFit = (String)(autoFit.getRuntimeChangeBy());
		    		bFAutoFit = cFAutoFit != null;
		    		if (bFAutoFit) {
		    			propF = cFAutoFit;
		    		}
		    		break;
		    	case 27:
		    		bNWordWrap = wordWrap.get();
			    	cFWordWrap = (String)(wordWrap.getRuntimeChangeBy());
		    		bFWordWrap = cFWordWrap != null;
		    		if (bFWordWrap) {
		    			propF = cFWordWrap;
		    		}
			    	break;
		    	case 28:
		    		bNTransWhileToHtml = transWhileToHtml.get();
			    	cFTransWhileToHtml = (String)(transWhileToHtml.getRuntimeChangeBy());
		    		bFTransWhileToHtml = cFTransWhileToHtml != null;
		    		if (bFTransWhileToHtml) {
		    			propF = cFTransWhileToHtml;
		    		}
			    	break;
		    	case 41:
		    		sNFormat = format.get();
		    		cFFormat = (String)(format.getRuntimeChangeBy());
			    	bFFormat = cFFormat != null;
			    	if (bFFormat) {
			    		propF = cFFormat;
			    	}
			    	break;
		    }
		    // A formula is registered only when one was found. For example, Bold driven by a
		    // formula named f1 leads to addPrimByF("f1", 21).
		    if (propF != null) {
		    	addPrimByF(propF, iProp);
		    }
		}
	}

	/**
	 * Whether the field is a fixed field.
	 */
	private boolean fixedField = false;
	/**
	 * rtfDest is passed to every ChrObj property read and write. instObj and rsltObj are cached
	 * views, built lazily by getInst and getRslt and rebuilt by propsUpdated and refreshField.
	 */
	private RtfDest rtfDest;
	private ChrObj instObj,rsltObj;
	/**
	 * Owner that is told about changes. propsUpdated does nothing while it is null.
	 */
	private FieldDest fieldUpdated;

	/**
	 * Prefix of the field instruction text, followed by the RTF id.
	 */
	public static final String JET_FIELD_INST_HEADER = "JetField_";

	/**
	 * Set Owner of field
	 * @param owner the owner of field
	 */
	public void setTxtOwner(FieldDest owner) {
		fieldUpdated = owner;
	}

	/**
	 * Get owner of field
	 * @return the owner of field
	 */
	public FieldDest getTxtOwner() {
		return fieldUpdated;
	}


	/**
	 * Set rtf dest
	 * @param rtf the rtf dest
	 */
	public void setRtf(RtfDest rtf) {
		rtfDest = rtf;
	}

	/**
	 * Get rtf dest
	 * @return rtf the rtf dest
	 */
	public RtfDest getRtf() {
		return rtfDest;
	}


	/**
	 * Takes no action in this implementation.
	 */
	public void ownerUpdated() {

	}

	/**
	 * @return true if the field is a fixed field.
	 */
	public boolean isFixedField() {
		return fixedField;
	}

	/**
	 * Take no action in this implementation.
	 * @param g ExtGraphics object
	 */
	public void paint(ExtGraphics g) {}

	/**
	 * Takes no action in this implementation.
	 * @return null
	 */
	public Dimension getSize() { return null; }

	/**
	 * Takes no action in this implementation.
	 * @param d demension
	 */
	public void setSize(Dimension d) {}


	/**
	 * Gets jet RTF id by given RTF Code.
	 * @param s String, the RTF Code.
	 * @return the result jet RTF id.
	 */
	public static int getJetRtfId(String s){
		String s1;
		int i, k;

		// Reads the number between "JetField_" and " \*", so s must contain both in that order,
		// followed by a decimal integer. Example: "JetField_12 \* " gives k = 0, a start of 9 and
		// i = 11, so s1 is "12" and the result is 12.
		i = s.indexOf(" \\*");
		k = s.indexOf("JetField_");
		s1 = s.substring(k+JetRptField.JET_FIELD_INST_HEADER.length(), i);

		return Integer.valueOf(s1).intValue();
	}

	/**
	 * Return a new ChrObject instance if it is null.
	 * @return a ChrObject Object.
	 */
	public ChrObj getInst() {
		// The first call builds the instruction object and halves any chrfmt.fs value. Only this
		// lazy path halves it; propsUpdated and refreshField call buildInst directly and keep the
		// value that copyJetPropsToTxt wrote.
		if (instObj == null) {
			buildInst();
			
			if (instObj.hasProp("chrfmt.fs")) {
	    		double fs = instObj.getIntValue("chrfmt.fs") / 2.0; // half points to points
				// The size becomes text from a double, so a stored 20 turns into "10.0", not "10".
				String ft = "" + fs;
				instObj.setPropValue("chrfmt.fs", ft, rtfDest);		    		
			}
		} 		
		return instObj;
	}


	void buildInst(){
		// The instruction text has the form "JetField_<rtfId> \* ", which getJetRtfId parses back.
		// After the text is created, every mapped character property is copied onto it.
		instObj = ChrObj.newChrObj(null, new CharBuf("JetField_" + rtfId.get() + " \\* "));
		copyJetPropsToTxt(this, instObj, rtfDest);
	}

	/**
	 * Return a ChrObject instance for RTF Code if it is null.
	 * @return a ChrObject instance for RTF Code.
	 */
	public ChrObj getRslt() {
		if (rsltObj == null) {
			buildRslt();
			if (rsltObj.hasProp("chrfmt.fs")) {
	    		double fs = rsltObj.getIntValue("chrfmt.fs") / 2.0; // half points to points
				String ft = "" + fs;
				rsltObj.setPropValue("chrfmt.fs", ft, rtfDest);		    		
			}
		}
		return rsltObj;
	}

	/**
	 * Gets a ChrObject instance for RTF Code.
	 */
	void buildRslt(){
		// The result text is the stored format string, or the placeholder "[Null Field]" when the
		// format is null or empty. Mapped character properties are then copied onto it.
		String s = this.sNFormat;
		if (s == null || s.length() == 0) {
			s = "[Null Field]";

		}
		rsltObj = ChrObj.newChrObj(null, new CharBuf(s));
		copyJetPropsToTxt(this, rsltObj, rtfDest);
	}

	/**
	 * Propagates the updated property values to RTF Code.
	 */
	public void propsUpdated(Vector props){
		// Without an owner, nothing is refreshed and no one is notified.
		if(fieldUpdated == null) return;
		boolean formatUpdated = false;

		boolean fNewData = false;

		// Mapped keys (exact case, looked up in jetToTxt) update both cached objects, or build any
		// that is missing; a fresh build copies every mapped property. "Format" (any case)
		// rebuilds only the result object, and "RTFID" (any case) rebuilds only the instruction
		// object. Other keys are ignored.
		for (int i=0;  i < props.size(); i++) {
			String key = (String)props.elementAt(i);
			if (JetRptField.getTxtPropName(key) != null) {
				fNewData = true;
				if (instObj == null) {
					buildInst();
				} else {
					copyJetPropToTxt(this, key, instObj, rtfDest);
				}				
				if (rsltObj == null) {
					buildRslt();
				} else {
					copyJetPropToTxt(this, key, rsltObj, rtfDest);
				}								
			} else if (key.equalsIgnoreCase("Format")) {
				formatUpdated = true;
				buildRslt();
				fNewData = true;
			} else if (key.equalsIgnoreCase("RTFID")) {
				buildInst();
				fNewData = true;
			}

		}

		// The owner is notified once per call, and only if a recognised key appeared. Example:
		// ["Bold", "Format"] copies Bold into both objects, rebuilds the result, then calls
		// fieldUpdated(true).
		if (fNewData) {
			fieldUpdated.fieldUpdated(formatUpdated);
		}
	}

	/**
	 * It is used to refresh Field when RTFID is changed.
	 */
	public void refreshField() {
		// Both objects are rebuilt unconditionally, and the owner is called directly, so
		// setTxtOwner must have been given a non-null owner first.
		buildInst();
		buildRslt();
		fieldUpdated.fieldUpdated(false);
	}


	/**
	 * Mirror tables filled by addToMappingTbl in the static block with eight pairs, such as Bold
	 * and chrfmt.b. jetToTxt also decides which keys propsUpdated treats as character properties.
	 */
	static Hashtable jetToTxt = new Hashtable();
	static Hashtable txtToJet = new Hashtable();

	/**
	 * Copy Jet Property To Txt.
	 * @param from the field 
	 * @param jetName the Jet property name
	 * @param obj the ChrObject to put on
	 * @param dest the RtfDest
	 */
	public final static void copyJetPropToTxt(DSTemplatible from, String jetName, Obj obj, RtfDest dest) {
		// jetName must be a key of jetToTxt, because the looked-up text name is used straight
		// away. The named cases read the primitives, so from must be a JetRptField for them; any
		// other name would use getPropertyByName.
		String txtName = (String) jetToTxt.get(jetName);

		String s;
		// Example: an iNFontSize of 800 gives 800 / 80 = 10 through integer division, written as
		// "10".
		if (txtName.equals("chrfmt.fs")) {
			// convert the font size to half points
			s = Integer.toString(((JetRptField) from).iNFontSize / 80);
		} else if (jetName.equals("FontFace")) {
			s = ((JetRptField) from).sNFontFace;
		} else if (jetName.equals("Background")) {
			// A null background is written as "Transparent" rather than as a color string.
			if (((JetRptField) from).cNBackground == null) {
				s = "Transparent";
			} else {
				s = MiscTools.mapColorToString(((JetRptField) from).cNBackground);
			}
		} else if (jetName.equals("Italic")) {
			if (!((JetRptField) from).bNItalic) {
				s = "false";
			} else {
				s = "true";
			}
		} else if (jetName.equals("Bold")) {
			if (!((JetRptField) from).bNBold) {
				s = "false";
			} else {
				s = "true";
			}
		} else if (jetName.equals("Foreground")) {
			s = MiscTools.mapColorToString(((JetRptField) from).cNForeground);
		} else if (jetName.equals("StrikeOut")) {
			if (!((JetRptField) from).bNStrikeOut) {
				s = "false";
			} else {
				s = "true";
			}
		} else if (jetName.equals("Underline")) {
			if (!((JetRptField) from).bNUnderline) {
				s = "false";
			} else {
				s = "true";
			}
		} else {
			s = from.getPropertyByName(jetName).toString();
		}

		// Nothing is written when the value is null or the target object does not carry that
		// property.
		if (s != null && obj.hasProp(txtName)) {
			obj.setPropValue(txtName, s, dest);
		}
	}

	/**
	 * Copy Txt Property To Jet.
	 * @param obj the ChrObject
	 * @param txtName the text property name
	 * @param to the field 
	 * @param dest the RtfDest
	 */
	public final static void copyTxtPropToJet(Obj obj, String txtName, JetObject to, RtfDest dest) {
		// The target must be a JetRptTextField, and only properties the object actually carries
		// are read.
		String jetName = (String) txtToJet.get(txtName);

		if (obj.hasProp(txtName)) {
			String s = obj.getPropValue(txtName, dest);
			// An empty or missing value changes nothing, except that a key ending in "cb" resets
			// the background to the color mapped from "Transparent".
			if (s == null || s.length() <= 0) {
				if (txtName.endsWith("cb")) {
					// RTF background pattern means Transparent
					((JetRptTextField) to).cNBackground = MiscTools._mapStringToColor("Transparent");
				}
			} else {

				if (txtName.equals("chrfmt.fs")) {
					// convert the font size from half points
						try {
							// Example: "20" becomes an iNFontSize of 20 * 80 = 1600, the reverse
							// of the division in copyJetPropToTxt.
							int v = Integer.parseInt(s);
							((JetRptTextField) to).iNFontSize = v * 80;
						} catch (NumberFormatException nfe) {
							// use "text pixels"
							((JetRptTextField) to).iNFontSize = Unit.convertPixelToUnit(Integer.parseInt(s));
						}

				} else if (jetName.equals("FontFace")) {
					((JetRptTextField) to).sNFontFace = mapFontFace(s);
				} else if (jetName.equals("Background")) {
					((JetRptTextField) to).cNBackground = MiscTools._mapStringToColor(s);
				} else if (jetName.equals("Italic")) {
					// Any value whose lower-case form starts with "t" counts as true; "True" gives
					// true and "1" gives false. The same rule is used for Bold, StrikeOut and
					// Underline.
					if ((s.toLowerCase()).startsWith("t")) {
						((JetRptTextField) to).bNItalic = true;
					} else {
						((JetRptTextField) to).bNItalic = false;
					}
				} else if (jetName.equals("Bold")) {
					if ((s.toLowerCase()).startsWith("t")) {
						((JetRptTextField) to).bNBold = true;
					} else {
						((JetRptTextField) to).bNBold = false;
					}
				} else if (jetName.equals("Foreground")) {
					// When Foreground is already formula-driven, the text value replaces the
					// formula name and the stored color is left alone.
					if (!((JetRptTextField) to).bFForeground) {
						((JetRptTextField) to).cNForeground = MiscTools._mapStringToColor(s);
					} else {
						((JetRptTextField) to).cFForeground = s;
					}
				} else if (jetName.equals("StrikeOut")) {
					if ((s.toLowerCase()).startsWith("t")) {
						((JetRptTextField) to).bNStrikeOut = true;
					} else {
						((JetRptTextField) to).bNStrikeOut = false;
					}
					((JetRptTextField) to).cFStrikeOut = s;
				} else if (jetName.equals("Underline")) {
					if ((s.toLowerCase()).startsWith("t")) {
						((JetRptTextField) to).bNUnderline = true;
					} else {
						((JetRptTextField) to).bNUnderline = false;
					}
				}
			}
		}
	}

	/**
	 * Copy Jet Property To Txt.
	 * @param from the field 
	 * @param to the ChrObject to put on
	 * @param dest the RtfDest
	 */
	public static void copyJetPropsToTxt(DSTemplatible from, Obj to, RtfDest dest) {
		// Walks every jetToTxt key. Hashtable order is unspecified, but each key writes a
		// different text property, so the order does not change the result.
		Enumeration e = jetToTxt.keys();
		while (e.hasMoreElements()) {
			copyJetPropToTxt(from, (String) e.nextElement(), to, dest);
		}
	}

	/**
	 * Reverse of copyJetPropsToTxt: every text key in txtToJet is read from the object and applied
	 * to the target field.
	 */
	public static void copyTxtPropsToJet(Obj from, JetObject to, RtfDest dest) {
		Enumeration e = txtToJet.keys();
		while (e.hasMoreElements()) {
			copyTxtPropToJet(from, (String) e.nextElement(), to, dest);
		}
	}

	/**
	 * Both directions are updated together, so each Jet name and its text name always map to each
	 * other.
	 */
	static void addToMappingTbl(String jetName, String txtName) {
		jetToTxt.put(jetName, txtName);
		txtToJet.put(txtName, jetName);
	}

	/**
	 * Gets property name of a Object.
	 * @param txtName the attribute name
	 * @return the property
	 */
	public static String getJetPropName(String txtName){
		// Returns null for text names that have no mapping.
		return (String)txtToJet.get(txtName);
	}

	/**
	 * get the attribute name of a property.
	 * @param jetName the property name
	 * @return the attribute name
	 */
	public static String getTxtPropName(String jetName){
		// Returns null for unmapped names. propsUpdated relies on this to tell character
		// properties from other keys.
		return (String)jetToTxt.get(jetName);
	}

	public Object clone() {
		// Delegates to dup instead of Object.clone, so no CloneNotSupportedException can come from
		// this method.
		return dup();
	}

	public boolean isTextobjFieldable() {
		return isTextobjFieldable;
	}

	public void setTextobjFieldable(boolean isTextobjFieldable) {
		this.isTextobjFieldable = isTextobjFieldable;
	}

	public Color getForeColor() {
		return foreColor;
	}

	public String getFormat() {
		return formatString;
	}

	public Font getFont() {
		return font;
	}

	public boolean getForeByOther() {
		return foreByOther;
	}

	public boolean getFormatByOther() {
		return formatByOther;
	}

	public boolean getFontByOther() {
		return fontByOther;
	}

	public String getFontFace(JRObjectResult result) {
		// Every formula-capable accessor below follows this shape: the stored primitive when its
		// flag is false, otherwise the result object is asked with the formula name and the stored
		// value as the second argument.
		if (!bFFontFace) {
			return sNFontFace;
		}
		return result.getString(cFFontFace, sNFontFace);
	}

	public int getFontSize(JRObjectResult result) {
		// Font size, max width, alignment and pattern style take no formula in this class, so
		// their accessors always return the stored value.
		return iNFontSize;
	}

	public boolean getBold(JRObjectResult result) {
		if (!bFBold) {
			return bNBold;
		}
		return result.getBoolean(cFBold, bNBold);
	}

	public boolean getItalic(JRObjectResult result) {
		if (!bFItalic) {
			return bNItalic;
		}
		return result.getBoolean(cFItalic, bNItalic);
	}

	public boolean getStrikeOut(JRObjectResult result) {
		if (!bFStrikeOut) {
			return bNStrikeOut;
		}
		return result.getBoolean(cFStrikeOut, bNStrikeOut);
	}

	public boolean getUnderline(JRObjectResult result) {
		if (!bFUnderline) {
			return bNUnderline;
		}
		return result.getBoolean(cFUnderline, bNUnderline);
	}

	public int getMaxWidth(JRObjectResult result) {
		return iNMaxWidth;
	}

	public boolean getAutoFit(JRObjectResult result) {
		if (!bFAutoFit) {
			return bNAutoFit;
		}
		return result.getBoolean(cFAutoFit, bNAutoFit);
	}

	public boolean getWordWrap(JRObjectResult result) {
		if (!bFWordWrap) {
			return bNWordWrap;
		}
		return result.getBoolean(cFWordWrap, bNWordWrap);
	}

	public boolean getTransWhileToHtml(JRObjectResult result) {
		if (!bFTransWhileToHtml) {
			return bNTransWhileToHtml;
		}
		return result.getBoolean(cFTransWhileToHtml, bNTransWhileToHtml);
	}

	public int getAlignment(JRObjectResult result) {
		return iNAlignment;
	}

	public int getPatternStyle(JRObjectResult result) {
		return iNPatternStyle;
	}

	public Color getPatternColor(JRObjectResult result) {
		if (!bFPatternColor) {
			return cNPatternColor;
		}
		return result.getColor(cFPatternColor, cNPatternColor);
	}

	public Color getForeground(JRObjectResult result) {
		if (!bFForeground) {
			return cNForeground;
		}
		return result.getColor(cFForeground, cNForeground);
	}

	public String getFormat(JRObjectResult result) {
		if (!bFFormat) {
			return sNFormat;
		}
		return result.getString(cFFormat, sNFormat);
	}

	public String getFontFace(JRObjectResult result, Record record) {
		// Same as the single-argument accessors, with the record also passed to the result lookup.
		if (!bFFontFace) {
			return sNFontFace;
		}
		return result.getString(cFFontFace, record, sNFontFace);
	}

	public boolean getBold(JRObjectResult result, Record record) {
		if (!bFBold) {
			return bNBold;
		}
		return result.getBoolean(cFBold, record, bNBold);
	}

	public boolean getItalic(JRObjectResult result, Record record) {
		if (!bFItalic) {
			return bNItalic;
		}
		return result.getBoolean(cFItalic, record, bNItalic);
	}

	public boolean getStrikeOut(JRObjectResult result, Record record) {
		if (!bFStrikeOut) {
			return bNStrikeOut;
		}
		return result.getBoolean(cFStrikeOut, record, bNStrikeOut);
	}

	public boolean getUnderline(JRObjectResult result, Record record) {
		if (!bFUnderline) {
			return bNUnderline;
		}
		return result.getBoolean(cFUnderline, record, bNUnderline);
	}

	public boolean getAutoFit(JRObjectResult result, Record record) {
		if (!bFAutoFit) {
			return bNAutoFit;
		}
		return result.getBoolean(cFAutoFit, record, bNAutoFit);
	}

	public boolean getWordWrap(JRObjectResult result, Record record) {
		if (!bFWordWrap) {
			return bNWordWrap;
		}
		return result.getBoolean(cFWordWrap, record, bNWordWrap);
	}

	public boolean getTransWhileToHtml(JRObjectResult result, Record record) {
		if (!bFTransWhileToHtml) {
			return bNTransWhileToHtml;
		}
		return result.getBoolean(cFTransWhileToHtml, record, bNTransWhileToHtml);
	}

	public Color getPatternColor(JRObjectResult result, Record record) {
		if (!bFPatternColor) {
			return cNPatternColor;
		}
		return result.getColor(cFPatternColor, record, cNPatternColor);
	}

	public Color getForeground(JRObjectResult result, Record record) {
		if (!bFForeground) {
			return cNForeground;
		}
		return result.getColor(cFForeground, record, cNForeground);
	}

	public String getFormat(JRObjectResult result, Record record) {
		if (!bFFormat) {
			return sNFormat;
		}
		return result.getString(cFFormat, record, sNFormat);
	}

	public boolean getFontFaceChBy() {
		// These report the bF flags. FontSize and Alignment always report false because
		// setChangeBy and toPrimitive never attach a formula to them.
		return bFFontFace;
	}

	public boolean getFontSizeChBy() {
		return false;
	}

	public boolean getBoldChBy() {
		return bFBold;
	}

	public boolean getItalicChBy() {
		return bFItalic;
	}

	public boolean getStrikeOutChBy() {
		return bFStrikeOut;
	}

	public boolean getUnderlineChBy() {
		return bFUnderline;
	}

	public boolean getForegroundChBy() {
		return bFForeground;
	}

	public boolean getAlignmentChBy() {
		return false;
	}

	/**
	 * Sets an integer or boolean primitive property.
	 * Names not known to this class are passed to the super class.
	 */
	public void setInt(String propName, int value, int version) {
		// Boolean ids store any non-zero value as true, so 2 gives true and 0 gives false. Known
		// ids without a case here, such as Alignment or Format, are ignored and not passed to the
		// superclass.
		if (primPropIds.get(propName) != null) {
			switch (((Integer) primPropIds.get(propName)).intValue()) {
				case 20:
					// Sizes pass through Unit.upgrade with the stored version; font size uses the
					// true flag and max width the false one.
					iNFontSize = Unit.upgrade(value, version, true);
					break;
				case 21:
					bNBold = value != 0;
					break;
				case 22:
					bNItalic = value != 0;
					break;
				case 23:
					bNStrikeOut = value != 0;
					break;
				case 24:
					bNUnderline = value != 0;
					break;
				case 25:
					iNMaxWidth = Unit.upgrade(value, version, false);
					break;
				case 26:
					bNAutoFit = value != 0;
					break;
				case 27:
					bNWordWrap = value != 0;
					break;
				case 28:
					bNTransWhileToHtml = value != 0;
					break;
				default:
					break;
			}
		} else {
			super.setInt(propName, value, version);
		}
	}

	/**
	 * Sets a string primitive property.
	 * Names not known to this class are passed to the super class.
	 */
	public void setPrimUnit(String propName, String value) {
		// Values are names, not numbers. Font faces go through mapFontFace, colors through
		// MiscTools._mapStringToColor, and the format is stored as given. Known ids without a
		// case, such as FontSize or Bold, are ignored.
		if (primPropIds.get(propName) != null) {
			switch (((Integer) primPropIds.get(propName)).intValue()) {
				case 30:
					sNFontFace = mapFontFace(value);
					break;
				case 37: {
					boolean found = false;
					// The alignment is the index of the matching name in ALIGNMENT_ALL_STR_NAMES;
					// a value equal to the third name gives 2. A value that matches nothing gives
					// 5, the constructor default.
					for (int i = 0; i < EnumerationConstant.ALIGNMENT_ALL_STR_NAMES.length; i++) {
						if (value.equals(EnumerationConstant.ALIGNMENT_ALL_STR_NAMES[i])) {
							iNAlignment = i;
							found = true;
							break;
						}
					}
					if (!found) {
						iNAlignment = 5;
					}
					break;
				}
				case 38: {
					boolean found = false;
					// Pattern style is matched the same way against PATTERN_STYLE_STR_NAMES,
					// falling back to 0 when no name matches.
					for (int i = 0; !found && i < EnumerationConstant.PATTERN_STYLE_STR_NAMES.length; i++) {
						if (value.equals(EnumerationConstant.PATTERN_STYLE_STR_NAMES[i])) {
							iNPatternStyle = i;
							found = true;
						}
					}
					if (!found) {
						iNPatternStyle = 0;
					}
					break;
				}
				case 39:
					cNPatternColor = MiscTools._mapStringToColor(value);
					break;
				case 40:
					cNForeground = MiscTools._mapStringToColor(value);
					break;
				case 41:
					sNFormat = value;
					break;
				default:
					break;
			}
		} else {
			super.setPrimUnit(propName, value);
		}
	}

	/**
	 * Maps the old AWT font names to the logical font names.
	 */
	private static String mapFontFace(String name) {
		// The comparison ignores case, so "helvetica" becomes "SansSerif". Any other name is
		// returned unchanged, including its case.
		String mapped = name;
		if (name.equalsIgnoreCase("TimesRoman")) {
			mapped = "Serif";
		} else if (name.equalsIgnoreCase("Helvetica")) {
			mapped = "SansSerif";
		} else if (name.equalsIgnoreCase("Courier")) {
			mapped = "Monospaced";
		}
		return mapped;
	}

	/**
	 * Sets the formula that changes the given property at runtime.
	 */
	public void setChangeBy(String propName, String formula) {
		// propId stays 0 for names handed to the superclass, and addPrimByF is still called with
		// that 0.
		int propId = 0;
		if (primPropIds.get(propName) != null) {
			propId = ((Integer) primPropIds.get(propName)).intValue();
			// FontSize, Alignment, PatternStyle and MaxWidth have ids but no case here, so no flag
			// is set for them, yet their id still reaches addPrimByF below.
			switch (propId) {
				case 21:
					bFBold = true;
					cFBold = formula;
					break;
				case 22:
					bFItalic = true;
					cFItalic = formula;
					break;
				case 23:
					bFStrikeOut = true;
					cFStrikeOut = formula;
					break;
				case 24:
					bFUnderline = true;
					cFUnderline = formula;
					break;
				case 26:
					bFAutoFit = true;
					cFAutoFit = formula;
					break;
				case 27:
					bFWordWrap = true;
					cFWordWrap = formula;
					break;
				case 28:
					bFTransWhileToHtml = true;
					cFTransWhileToHtml = formula;
					break;
				case 30:
					bFFontFace = true;
					cFFontFace = formula;
					break;
				case 39:
					bFPatternColor = true;
					cFPatternColor = formula;
					break;
				case 40:
					bFForeground = true;
					cFForeground = formula;
					break;
				case 41:
					bFFormat = true;
					cFFormat = formula;
					break;
				default:
					break;
			}
		} else {
			super.setChangeBy(propName, formula);
		}
		addPrimByF(formula, propId);
	}

	/**
	 * Writes the primitive properties; property ids missing from the table get the next free id.
	 * @return the next free id
	 */
	public short writePrim(short nextId, HashVector idTable, DataOutput out, ImageProvider provider) throws IOException {
		// The superclass writes first and returns the next free id. Each name below reuses its id
		// from idTable, or takes the next free id and records it so that later fields share it.
		// Example: with next = 50 and neither FontFace nor FontSize in the table, they get 50 and
		// 51. The write order is fixed and is what a reader sees.
		short next = super.writePrim(nextId, idTable, out, provider);

		Short id = (Short) idTable.get("FontFace");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("FontFace", id);
		}
		WriterTool.writePrimString(id, bFFontFace, sNFontFace, cFFontFace, out);

		id = (Short) idTable.get("FontSize");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("FontSize", id);
		}
		// Font size, alignment and pattern style are written as plain units with no formula. The
		// last argument is 4 for the size and 3 for the other two.
		WriterTool.writePrimUnit(id, false, iNFontSize, null, out, 4);

		id = (Short) idTable.get("Bold");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Bold", id);
		}
		WriterTool.writePrimBool(id, bFBold, bNBold, cFBold, out);

		id = (Short) idTable.get("Italic");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Italic", id);
		}
		WriterTool.writePrimBool(id, bFItalic, bNItalic, cFItalic, out);

		id = (Short) idTable.get("StrikeOut");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("StrikeOut", id);
		}
		WriterTool.writePrimBool(id, bFStrikeOut, bNStrikeOut, cFStrikeOut, out);

		id = (Short) idTable.get("Underline");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Underline", id);
		}
		WriterTool.writePrimBool(id, bFUnderline, bNUnderline, cFUnderline, out);

		id = (Short) idTable.get("WordWrap");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("WordWrap", id);
		}
		WriterTool.writePrimBool(id, bFWordWrap, bNWordWrap, cFWordWrap, out);

		id = (Short) idTable.get("TransWhileToHtml");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("TransWhileToHtml", id);
		}
		WriterTool.writePrimBool(id, bFTransWhileToHtml, bNTransWhileToHtml, cFTransWhileToHtml, out);

		id = (Short) idTable.get("Alignment");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Alignment", id);
		}
		WriterTool.writePrimUnit(id, false, iNAlignment, null, out, 3);

		id = (Short) idTable.get("PatternStyle");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("PatternStyle", id);
		}
		WriterTool.writePrimUnit(id, false, iNPatternStyle, null, out, 3);

		id = (Short) idTable.get("PatternColor");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("PatternColor", id);
		}
		WriterTool.writePrimColor(id, bFPatternColor, cNPatternColor, cFPatternColor, out);

		id = (Short) idTable.get("Foreground");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Foreground", id);
		}
		WriterTool.writePrimColor(id, bFForeground, cNForeground, cFForeground, out);

		id = (Short) idTable.get("Format");
		if (id == null) {
			id = Short.valueOf(next++);
			idTable.put("Format", id);
		}
		WriterTool.writePrimString(id, bFFormat, sNFormat, cFFormat, out);
		// The caller should pass this value to the next writer so that ids stay unique across the
		// table.
		return next;
	}

	static {

		// The ids here must match those in getPrimProp and the case labels in toPrimitive, setInt,
		// setPrimUnit and setChangeBy, because all of them switch on these numbers.
		primPropIds.put("FontFace", 30);
		primPropIds.put("FontSize", 20);
		primPropIds.put("Bold", 21);
		primPropIds.put("Italic", 22);
		primPropIds.put("StrikeOut", 23);
		primPropIds.put("Underline", 24);

		primPropIds.put("Alignment", 37);
		primPropIds.put("PatternStyle", 38);
		primPropIds.put("PatternColor", 39);
		primPropIds.put("Foreground", 40);
		primPropIds.put("MaxWidth", 25);
		primPropIds.put("AutoFit", 26);
		primPropIds.put("WordWrap", 27);
		primPropIds.put("TransWhileToHtml", 28);
		primPropIds.put("Format", 41);

		// Only these eight Jet names take part in the rich-text mapping; every other property
		// stays out of getInst and getRslt.
		addToMappingTbl("Background", "chrfmt.cb");
		addToMappingTbl("Foreground", "chrfmt.cf");
		addToMappingTbl("FontFace", "chrfmt.f");
		addToMappingTbl("FontSize", "chrfmt.fs");
		addToMappingTbl("Bold", "chrfmt.b");
		addToMappingTbl("Italic", "chrfmt.i");
		addToMappingTbl("StrikeOut", "chrfmt.strike");
		addToMappingTbl("Underline", "chrfmt.ul");
	}

	private static HashMap indecialMapCache = null;
    /**
     * Return indecial Map Cache.
     * @return the indecial Map Cache
     */
    public HashMap getIndecialMap(){
		// The map is built once, under a lock on the runtime class with a second null check.
		// Because the field is static in this class, the first instance to call fixes the map for
		// every subclass.
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);

					// New names are numbered from the superclass map size. With 40 superclass
					// entries, Alignment gets 40 and LogicColumn 69, and JetLinkProperties then
					// adds its own entries.
					int len = superMap.size();
					map.put("Alignment",len++);
					map.put("AutoFit",len++);
					map.put("Bold",len++);
					map.put("EnableHyperlinkOnExcel",len++);
					map.put("EnableHyperlinkOnHTML",len++);
					map.put("EnableHyperlinkOnPDF",len++);
					map.put("FontFace",len++);
					map.put("FontSize",len++);
					map.put("Foreground",len++);
					map.put("Format",len++);
					map.put("Italic",len++);
					map.put("MaxWidth",len++);
					map.put("PatternColor",len++);
					map.put("PatternStyle",len++);
					map.put("StrikeOut",len++);
					map.put("TransWhileToHtml",len++);
					map.put("Underline",len++);
					map.put("WordWrap",len++);
					map.put("GotoDetail",len++);
					map.put("HorizontalAlignment",len++);
					map.put("PopUpNewWindow",len++);
					map.put("VerticalAlignment",len++);
					map.put("ExternalAccessKey",len++);
					map.put("ExternalDir",len++);
					map.put("ExternalTabIndex",len++);
					map.put("ExternalTitle",len++);
					map.put("HrefLang",len++);
					map.put("LongDesc",len++);
					map.put("DetailTargetFrame",len++);
					map.put("LogicColumn",len++);

					JetLinkProperties.fillIndecialMap(map);

					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}	

	private void initDefaults(){
		// The three hyperlink switches and GotoDetail default to true. The padding properties come
		// from the superclass and are set to 2 on each side.
		this.enableHyperlinkOnPDF = new JetBoolean(this,"EnableHyperlinkOnPDF",true);
		this.enableHyperlinkOnExcel = new JetBoolean(this,"EnableHyperlinkOnExcel",true);
		this.enableHyperlinkOnHTML = new JetBoolean(this,"EnableHyperlinkOnHTML",true);
		this.gotoDetail = new JetBoolean(this,"GotoDetail",true);
		this.detailTargetFrame = new JetStringList(this, "DetailTargetFrame", "");
		this.HAlignment = new JetEnumeration(this,PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),2);
		this.VAlignment = new JetEnumeration(this,PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),6);
		this.popUpNewWindow = new JetEnumeration(this,"PopUpNewWindow",79);
		
		this.topPadding.set(2);
		this.bottomPadding.set(2);
		this.leftPadding.set(2);
		this.rightPadding.set(2);
		
		// The pop-up setting starts at code 0 (POPUP_WINDOW_VALUE_DEFAULT), horizontal alignment
		// at 2 and vertical alignment at 0.
		this.popUpNewWindow.set(Integer.valueOf(0));
		this.HAlignment.set(Integer.valueOf(2));
		this.VAlignment.set(Integer.valueOf(0));
		
		// set properties for accessibility
		this.hrefLang = new JetString(this, "HrefLang");
		this.externalAccessKey = new JetString(this, "ExternalAccessKey");
		this.externalDir = new JetString(this, "ExternalDir");
		this.externalTabIndex = new JetNumber(this, "ExternalTabIndex");
		this.longDesc = new JetString(this, "LongDesc");
		this.externalTitle = new JetString(this, "ExternalTitle");

		// The empty first choice lets the frame be left unset, but the default chosen below is
		// "_self".
		Vector choiceStrs = new Vector();
		choiceStrs.add("");
		choiceStrs.add("_self");
		choiceStrs.add("_top");
		choiceStrs.add("_blank");
		choiceStrs.add("_parent");
		this.detailTargetFrame.setList(choiceStrs);
		// The target frame cannot be changed by other properties or by either of the two other
		// change mechanisms these flags control.
		this.detailTargetFrame.setCanChangeByOthers(false);
		this.detailTargetFrame.setCanChangeByBL(false);
		this.detailTargetFrame.setCanChangeByFmtt(false);
		this.detailTargetFrame.set("_self");
		
		// Logic column is a choice between 1 and 2 with the same change locks. filterPropGrps
		// lists it only under table-related parents.
		this.logicColumn = new JetNumber(this, "LogicColumn", 1);
		this.logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector logicColumnChoices = new Vector();
		logicColumnChoices.add(String.valueOf(1));
		logicColumnChoices.add(String.valueOf(2));
		this.logicColumn.setPropertyChoice(logicColumnChoices);
		this.logicColumn.setCanChangeByBL(false);
		this.logicColumn.setCanChangeByFmtt(false);
		this.logicColumn.setCanChangeByOthers(false);
		
		// Created last, after the properties it may read. Every link accessor at the end relies on
		// this object being non-null.
		linkProperties = new JetLinkProperties(this);
	}

	private void initAlignment(){
		// These objects replace any earlier ones each time setEditable runs. toPrimitive, the
		// *ChangeByType methods and the property editor read them.
		patternColor = new JetColor(this,"PatternColor",Color.black,false);
	    fontColor = new JetColor(this,"Foreground",Color.black);
        fontName = new JetFont(this,"FontFace");
        fontSize = new JetUnitNumber(this,"FontSize");
        bold = new JetBoolean(this,"Bold",false);
        italic = new JetBoolean(this,"Italic",false);
        strikeout = new JetBoolean(this,"StrikeOut",false);
        underline = new JetBoolean(this,"Underline",false);
        align = new JetEnumeration(this,"Alignment",0);
        patternStyle = new JetEnumeration(this,"PatternStyle",78);
        format = new JetStringList(this,"Format");
        maxWidth = new JetUnitNumber(this,"MaxWidth",0);
        autoFit = new JetBoolean(this,"AutoFit",false);
        wordWrap = new JetBoolean(this,"WordWrap",false);
        transWhileToHtml = new JetBoolean(this,"TransWhileToHtml",true);

		// The superclass border lines are reset to 0, matching the primitive line values set in
		// the constructor.
		patternStyle.set(Integer.valueOf(0));
		this.top.set(Integer.valueOf(0));
		this.bottom.set(Integer.valueOf(0));
		this.left.set(Integer.valueOf(0));
		this.right.set(Integer.valueOf(0));

        fontSize.setUnitValue(DEFAULT_FONTSIZE);
        align.set(Integer.valueOf(5));

        // AutoFit and MaxWidth are transient properties; writePrim also leaves them out of the
        // primitive stream.
        autoFit.setTransient(true);
        maxWidth.setTransient(true);
        
        // Position and size are opened to change by other properties, which the superclass
        // setEditable may not allow.
        x.setCanChangeByOthers(true);
	    y.setCanChangeByOthers(true);
	    width.setCanChangeByOthers(true);
	    height.setCanChangeByOthers(true);
	}

	/**
	 * One static cache serves every instance of every subclass. Callers that edit groups must work
	 * on a duplicate, as most filterPropGrps branches do.
	 */
	private static HashVector propGroupsCache;

	/**
	 * Return the cached property groups without filtering.
	 * @return the property groups, or null if not editable
	 */
	public HashVector getPropGrpsDescDirectly(){
		// Returns null while the field is not editable. Otherwise the groups are built once and
		// the same object is returned afterwards.
		if(!bEditable)
			return null;
		if(propGroupsCache!= null){
			return propGroupsCache;
		}

		// The superclass groups are duplicated so that the additions below do not change the
		// superclass's own groups.
		propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGroupsCache == null){
			propGroupsCache = new HashVector();
		}

		List patternGroup = new Vector(2);
		patternGroup.add("PatternColor");
		patternGroup.add("PatternStyle");
		propGroupsCache.put("Pattern", patternGroup);

		List textFormatGroup = new Vector(13);
		textFormatGroup.add("FontFace");
		textFormatGroup.add("FontSize");
		textFormatGroup.add("Bold");
		textFormatGroup.add("Italic");
		textFormatGroup.add("StrikeOut");
		textFormatGroup.add("Underline");
		textFormatGroup.add("Format");
		textFormatGroup.add("AutoFit");
		textFormatGroup.add("MaxWidth");
		textFormatGroup.add("WordWrap");
		textFormatGroup.add("TransWhileToHtml");
		textFormatGroup.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		textFormatGroup.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		propGroupsCache.put("TextFormat", textFormatGroup);

		// The Others, Color, CSS and Accessibility groups must already exist in the superclass
		// groups, because their lists are used without a null check.
		List othersGroup = (List)propGroupsCache.get("Others");
		othersGroup.add("Link");
		othersGroup.add("EnableHyperlinkOnPDF");
		othersGroup.add("EnableHyperlinkOnExcel");
		othersGroup.add("EnableHyperlinkOnHTML");
		othersGroup.add("DetailReport");
		othersGroup.add("TransferStyle");
		othersGroup.add("GotoDetail");
		othersGroup.add("DetailTargetFrame");
		othersGroup.add("ExportToHTML");
		othersGroup.add("ExportToPDF");
		othersGroup.add("ExportToText");
		othersGroup.add("ExportToRTF");
		othersGroup.add("ExportToXML");
		othersGroup.add("ExportToPostScript");
		othersGroup.add("ExportToApplet");
		// remove and put again so the group is placed after the groups added above
		propGroupsCache.remove("Others");
		propGroupsCache.put("Others", othersGroup);

		((List)propGroupsCache.get("Color")).add("Foreground");

		List cssList = (List)propGroupsCache.get("CSS");
		// "id" is inserted directly before "class", so the CSS group must already contain "class".
		cssList.add(cssList.indexOf("class"), "id");

		List accessGroup = (List)propGroupsCache.get("Accessibility");
		accessGroup.add("ExternalAccessKey");
		accessGroup.add("ExternalDir");
		accessGroup.add("ExternalTabIndex");
		accessGroup.add("ExternalTitle");
		accessGroup.add("LongDesc");
		accessGroup.add("HrefLang");
		// Accessibility is removed and put back, as Others is above, so that it ends up last.
		propGroupsCache.remove("Accessibility");
		propGroupsCache.put("Accessibility", accessGroup);
		return propGroupsCache;
	}

	/**
	 * Return the property groups filtered for the parent object and the current renderer.
	 * @return the property groups, or null if not editable
	 */
	public HashVector getPropGrpsDesc(){
		// The cached groups are filtered for the current context. Depending on the branch, the
		// caller may get a fresh copy or the shared cache itself.
		return filterPropGrps(getPropGrpsDescDirectly());
	}

	private HashVector  filterPropGrps(HashVector allVector){
		// Non-editable fields get no groups, which matches getPropGrpsDescDirectly.
		if(!bEditable){
			return null;
		}
		JetObject parent = (JetObject)this.getParent();
		// Without a parent, a copy loses export entries according to the current renderer, which
		// is the shared text renderer when there is no mode.
		if(parent == null){
			HashVector ret = duplicatePropGrpsDesc(allVector);
			RptRenderer currRenderer = getCurrentUsedRenderer();
			removeExportFormats(currRenderer == null ? 0 : currRenderer.getRenderType(), ret);
			return ret;
		}
		else if(parent instanceof JRObjectTemplate){
			JRObjectTemplate pa = (JRObjectTemplate)parent;
			// The parent's object type picks the filter: 262180 uses filterJoinOp, 262183 uses
			// filterLogic, 524293 uses the detailed branch below, and any other template type uses
			// the generic tail.
			if(pa.getObjectType() == 262180){
				return filterJoinOp(allVector, pa);
			}
			else if(pa.getObjectType() == 262183){
				return filterLogic(allVector);
			}
			else if(pa.getObjectType() == 524293){
				HashVector ret = duplicatePropGrpsDesc(allVector);
				JetObject rpt = (JetObject)pa.getParent();
				// The object two levels above the parent is checked. Type 262180 adds LogicColumn,
				// and for a system field of fieldType 9 also Repeat. Type 79 drops "position".
				JetObject table = (rpt == null)? null : (JetObject)rpt.getParent();
				if(table != null){
					if(table instanceof DSTemplatible){
						if(((DSTemplatible)table).getObjectType() == 262180){
							if(this instanceof JetRptSystemField && ((JetRptSystemField)this).fieldType.intValue() == 9){
								((List)ret.get("Others")).add("Repeat");
								int index = ((JetRptTableCell)table).getXIndex();
								JetRptNewTable newTable = null;
								// Walks up to the nearest ancestor of object type 262179 and stops
								// at the top if none exists. DataEvaluationSetting is then added
								// when the column at the cell's x index has column type 3.
								while(newTable == null){
									table = (JetObject)table.getParent();
									if(table == null){
										break;
									}
									else if(table instanceof JRObjectTemplate){
										JRObjectTemplate tt = (JRObjectTemplate)table;
										if(tt.getObjectType() == 262179){
											newTable = (JetRptNewTable)tt;
										}
									}
								}
								if(newTable!= null){
									JetRptTableColumn cc = (JetRptTableColumn)newTable.getColumn(index);
									if(cc.getTableColumnType() == 3){
										((List)ret.get("Others")).add("DataEvaluationSetting");
									}
								}
							}
							((List)ret.get("Others")).add("LogicColumn");
						}
						else if(((DSTemplatible)table).getObjectType() == 79){
							((List)ret.get("Others")).remove("position");
						}
					}
					else if(table instanceof LCConfiguration){
						RptRenderer rr = getCurrentUsedRenderer();
						// Under an LCConfiguration with render type 11 and a non-zero SpecialID,
						// binding, filtering, sorting, link and suppression entries are removed
						// from Others.
						if(rr != null && rr.getRenderType() == 11){
							JetNumber num = (JetNumber)rr.getRenderPropertyByName("SpecialID");
							if(num != null){
								int ii = num.intValue();
								if(ii != 0){
									List l = ((List)ret.get("Others"));
									l.remove("BindColumn");
									l.remove("DetailReport");
									l.remove("FilterOptions");
									l.remove("Filterable");
									l.remove("Sortable");
									l.remove("Invisible");
									l.remove("Link");
									l.remove("RecordLocation");
									l.remove("Suppressed");
									l.remove("Suppressed");
									l.remove("SuppressedIfNoRecords");
								}
							}
						}
					}
				}
				
				// With position 0, X, Y and TOC go. If a mode exists with render type 0, Width,
				// Height and both alignments also go. Display 1 drops Border and Padding. WordWrap
				// always goes, and AutoFit stays only when there is no mode or the render type is
				// 3.
				if(this.position.intValue() == 0){
					List lst = (List)ret.get("Geometry");
					lst.remove("X");
					lst.remove("Y");

					ret.remove("TOC");

					if(getJetRptMode()!= null && getJetRptMode().getCurrentRender().getRenderType() == 0){
						List l = ((List)ret.get("Geometry"));
						l.remove("Width");
						l.remove("Height");

						l = (List)ret.get("TextFormat");
						l.remove("HorizontalAlignment");
						l.remove("VerticalAlignment");
					}

					if(this.display.intValue() == 1){
						ret.remove("Border");
						ret.remove("Padding");
					}
					List lst2 = (List)ret.get("TextFormat");
					lst2.remove("WordWrap");
			       	if(getJetRptMode()!= null && getJetRptMode().getCurrentRender().getRenderType() != 3){
			       		lst2.remove("AutoFit");
			       	}
				}
				else{
					// For other positions TOC goes, and Padding stays only without a mode or under
					// render type 0. Position 2 keeps WordWrap and AutoFit only with a mode
					// rendering type 0; every other position loses both.
					ret.remove("TOC");
					if(getJetRptMode()!= null && getJetRptMode().getCurrentRender().getRenderType() != 0){
						ret.remove("Padding");
					}

					if( this.position.intValue() == 2){
						if(getJetRptMode()== null || getJetRptMode().getCurrentRender().getRenderType() != 0){
							((List)ret.get("TextFormat")).remove("WordWrap");
							((List)ret.get("TextFormat")).remove("AutoFit");
						}
					}
					else{
						((List)ret.get("TextFormat")).remove("WordWrap");
						((List)ret.get("TextFormat")).remove("AutoFit");
					}
				}
				RptRenderer currRenderer = getCurrentUsedRenderer();
				if(currRenderer == null){
					removeExportFormats(0, ret);
				}
				else{
					removeExportFormats(currRenderer.getRenderType(), ret);
				}
				return ret;
			}
			// Without a mode, the shared cache is returned as it is unless the field is a system
			// field, which gets a copy without Repeat and DataEvaluationSetting.
			HashVector ret = allVector;
			if(this.getJetRptMode()== null){
				if(this instanceof JetRptSystemField){
					ret = duplicatePropGrpsDesc(allVector);
					((List)ret.get("Others")).remove("Repeat");
					((List)ret.get("Others")).remove("DataEvaluationSetting");
				}
			}
			else{
				ret = duplicatePropGrpsDesc(allVector);
				if(this instanceof JetRptSystemField){
					((List)ret.get("Others")).remove("Repeat");
					((List)ret.get("Others")).remove("DataEvaluationSetting");
				}
				int type;
				RptRenderer currRenderer = getCurrentUsedRenderer();
				if(currRenderer == null){
					 type = 0;
				}
				else{
					type = currRenderer.getRenderType();
				}
				// Any render type other than 0 drops Padding and WordWrap, and drops AutoFit too
				// unless the type is 3. For example, type 1 loses all three.
				if(type != 0){
					ret.remove("Padding");
					List l = ((List)ret.get("TextFormat"));
					l.remove("WordWrap");
					if(type != 3){	
						l.remove("AutoFit");
					}
				}
				removeExportFormats(type, ret);
			}
			return ret;
		}
		// Parents that are not report templates receive the shared cache unchanged, so callers
		// must not modify it.
		return allVector;

	}

	private HashVector filterJoinOp(HashVector allVector,  JRObjectTemplate pa){
		// Works on a copy. TOC is removed and LogicColumn added for every field under this parent
		// type.
		HashVector ret = duplicatePropGrpsDesc(allVector);
		ret.remove("TOC");

		((List)ret.get("Others")).add("LogicColumn");

		if(this instanceof JetRptSystemField){
			if(((JetRptSystemField)this).fieldType.intValue() == 9){
				((List)ret.get("Others")).add("Repeat");

				JetObject table = pa;
				// pa must be a JetRptTableCell, since its x index is read. The walk up then stops
				// at the first ancestor of object type 262179, or at the top when there is none.
				int index = ((JetRptTableCell)pa).getXIndex();
				JetRptNewTable newTable = null;
				while(newTable == null){
					table = (JetObject)table.getParent();
					if(table == null){
						break;
					}
					else if(table instanceof JRObjectTemplate){
						JRObjectTemplate t = (JRObjectTemplate)table;
						if(t.getObjectType() == 262179){
							newTable = (JetRptNewTable)t;
						}
					}
				}
				if(newTable!= null){
					JetRptTableColumn cc = (JetRptTableColumn)newTable.getColumn(index);
					if(cc.getTableColumnType() == 3){
						((List)ret.get("Others")).add("DataEvaluationSetting");
					}
				}
			}
		}

		int type;
		RptRenderer currRenderer = getCurrentUsedRenderer();
		if(currRenderer == null){
			 type = 0;
		}
		else{
			type = currRenderer.getRenderType();
		}
		removeExportFormats(type, ret);
		return ret;

	}

	private HashVector filterLogic(HashVector allVector){
		// Under this parent type the copy loses the Border, Color, Pattern, Geometry, Excel and
		// TOC groups entirely.
		HashVector ret = duplicatePropGrpsDesc(allVector);
		ret.remove("Border");
		ret.remove("Color");
		ret.remove("Pattern");
		ret.remove("Geometry");
		ret.remove("Excel");
		ret.remove("TOC");
		
		List l = ((List)ret.get("TextFormat"));
		// When the isMVSpecial flag is set, TextFormat is emptied. Otherwise only font and sizing
		// entries are removed, so of the entries added in getPropGrpsDescDirectly only Format and
		// the two alignment names remain.
		if(this instanceof JetRptTextField && ((JetRptTextField)this).isMVSpecial.booleanValue()){
			l.clear();
		}
		else{
			l.remove("AutoFit");
			l.remove("Bold");
			l.remove("FontFace");
			l.remove("FontSize");
			l.remove("Italic");
			l.remove("MaxWidth");
			l.remove("StrikeOut");
			l.remove("Underline");
			l.remove("WordWrap");
			l.remove("TransWhileToHtml");
		}

		// Layout, CSS, visibility and every export entry are taken out of Others.
		l = ((List)ret.get("Others"));
		l.remove("clear");
		l.remove("display");
		l.remove("float");
		l.remove("position");
		l.remove("id");
		l.remove("class");
		l.remove("SuppressedIfNull");
		l.remove("Invisible");

		l.remove("ExportToPDF");
		l.remove("ExportToHTML");
		l.remove("ExportToText");
		l.remove("ExportToRTF");
		l.remove("ExportToXML");
		l.remove("ExportToPostScript");
		l.remove("ExportToApplet");

		return ret;
	}


	private void removeExportFormats(int renderType, HashVector propVector){
		// Fields of type JetRptRefParameterField keep every export entry whatever the render type.
		List l = ((List)propVector.get("Others"));
		
		if(this instanceof JetRptRefParameterField){
			return;
		}

		// Render types 1, 3 and 10 lose the CSV, Text and XML export entries; the listed types 0,
		// 2, 4 to 9 and 11 to 13 keep everything. Any other type, such as 14 from
		// getCanUsedRenderTypes, loses the seven entries below.
		if(renderType == 1 || renderType == 3 || renderType == 10){
			l.remove("ExportToCSV");
			l.remove("ExportToText");
			l.remove("ExportToXML");
		}
		else if(renderType == 0 || renderType == 2 || renderType == 4 || renderType == 5 ||
				renderType == 6 || renderType == 7 || renderType == 8 || renderType == 9 ||
				renderType == 11 || renderType == 12 || renderType == 13){
			// all export options are kept
		}
		else{
			l.remove("ExportToHTML");
			l.remove("ExportToPDF");
			l.remove("ExportToText");
			l.remove("ExportToRTF");
			l.remove("ExportToXML");
			l.remove("ExportToPostScript");
			l.remove("ExportToApplet");
		}
	}

	public int[] getCanUsedRenderTypes(){
		// Types 8 and 9 are not in this list, although removeExportFormats handles them.
		return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14};
	}

	private static RptRenderer currentRender = null;
	/**
	 * With a mode, its current renderer is used. Without one, a JetRptTextRender is created once
	 * and kept in a static field, so all such fields share it.
	 */
	public RptRenderer getCurrentUsedRenderer(){
		JetRptMode mode = getJetRptMode();
		if(mode == null){
			synchronized(this){
				if(currentRender == null){
					currentRender = new JetRptTextRender();
				}
			}
			return currentRender;
		}
		else{
			return mode.getCurrentRender();
		}
	}

    /**
     * Return the change by status of the font name.
     * @return the change by status of the font name
     */
    public short getFontFaceChangeByType() {
    	// Returns a bit mask: 1 when changed by another property, 2 when isChagneByFmtt is true, 4
    	// when changed by BL. For example, other plus BL gives 5. The value is -1 while the
    	// property object is null, that is, before setEditable. The methods below compute the same
    	// mask for their own property.
    	if(fontName == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(fontName.isChangeByOther())
    		changeBy = 1;
    	if(fontName.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(fontName.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }

    /**
     * Return the change by status of the font size.
     * @return the change by status of the font size
     */
    public short getFontSizeChangeByType() {
    	if(fontSize == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(fontSize.isChangeByOther())
    		changeBy = 1;
    	if(fontSize.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(fontSize.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }

    /**
     * Return the change by status of the bold.
     * @return the change by status of the bold
     */
    public short getBoldChangeByType() {
    	if(bold == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(bold.isChangeByOther())
    		changeBy = 1;
    	if(bold.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(bold.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }

    /**
     * Return the change by status of the italic.
     * @return the change by status of the italic
     */
    public short getItalicChangeByType() {
    	if(italic == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(italic.isChangeByOther())
    		changeBy = 1;
    	if(italic.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(italic.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }

    /**
     * Return the change by status of the underline.
     * @return the change by status of the underline
     */
    public short getUnderlineChangeByType() {
    	if(underline == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(underline.isChangeByOther())
    		changeBy = 1;
    	if(underline.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(underline.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }

    /**
     * Return the change by status of the fore ground.
     * @return the change by status of the fore ground
     */
    public short getForegroundChangeByType() {
    	// The foreground mask reads fontColor, which is the property named "Foreground".
    	if(fontColor == null)
    		return (short)-1;
    	short changeBy = 0;
    	if(fontColor.isChangeByOther())
    		changeBy = 1;
    	if(fontColor.isChagneByFmtt())
    		changeBy = (short)(changeBy | 2);
    	if(fontColor.isChangeByBL())
    		changeBy = (short)(changeBy | 4);
        return changeBy;
    }
	
	/**
	 * Return JetLinkProperties instance.
	 * @return JetLinkProperties instance
	 */
    public JetLinkProperties getLinkGroupProperty(){
    	// Created in initDefaults, so it is never null after construction; every link method below
    	// delegates to it.
    	return this.linkProperties;
    }
	
    /**
     * Created in initDefaults with choices 1 and 2 and locked against outside changes.
     */
    private JetNumber logicColumn;
    
    private JetLinkProperties linkProperties;

    /**
     * Return JetLink instance.
     * @return JetLink instance
     */
	public JetLink getLinkProperty() {
		return this.linkProperties.link;
	}

	/**
	 * Check if linkable.
	 * @return boolean
	 */
	public boolean isLinkable() {
		// The field counts as linkable when its link property is not empty; the other link
		// settings are not checked.
		return !this.linkProperties.link.isEmpty();
	}


	/**
	 * @return boolean
	 */
	public boolean isSupportNormalLink(){
		return this.linkProperties.isSupportNormalLink();
	}
	/**
	 * @return boolean
	 */
	public boolean isSupportMasterDetailLink(){
		return this.linkProperties.isSupportMasterDetailLink();
	}
	/**
	 * @return boolean
	 */
	
	public boolean isSupportConditionalLink(){
		return this.linkProperties.isSupportConditionalLink();
	}
	
	/**
	 * Return the flag value about enable conditional link.
	 * @return boolean
	 */
	public boolean isEnableConditionalLink() {
		return this.linkProperties.isEnableConditionalLink();
	}
	
    /**
     * Get conditional link value from the field.
     * @return the conditional link value
     */
	public ConditionalLinkValue getConditionalLinkValue() {
		return this.linkProperties.toConditionalLinkValue();
	}
	/**
     * @return the simple link value
	 */
	public SimpleLinkValue getSimpleLinkValue(){
		return this.linkProperties.toSimpleLinkValue();
	}
	
	/**
	 * @return true if the link value is empty
	 */
	public boolean isLinkValueEmpty() {
		return this.linkProperties.isLinkValueEmpty();
	}
	
	/**
	 * @return LinkableSetAPI
	 */
	public LinkableSetAPI getLinkableSetor() {
		return this.linkProperties;
	}
	

	/**
	 * Return the JetRptConditionalLinkList object of the conditional link property.
	 * @return JetRptConditionalLinkList 
	 */
	public JetRptConditionalLinkList getConditionalLinkObject() {
		// The conditional link property's object is cast to JetRptConditionalLinkList, so it must
		// hold that type or null.
		return (JetRptConditionalLinkList) this.linkProperties.conditionLink.getObject();
		
	}
}
