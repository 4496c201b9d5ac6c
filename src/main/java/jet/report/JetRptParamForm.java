/*
 * Defines a parameter form: a template container whose constructor creates and binds its own
 * property objects (which reports it targets, title text and styling, border style, color and
 * width, background pattern), locks four of them against changes from other objects, and sets
 * their defaults. Child paragraphs are scanned to collect the referenced parameter fields they
 * embed. getIndecialMap and getPropGrpsDesc extend the superclass property-name index map and
 * editor group layout with these properties. Both results are built once into static caches that
 * every instance shares.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.util.HashVector;

/**
 * This class is used to define the ParamForm
 */
public class JetRptParamForm extends JetRptTemplateContainer {
	// index for border properties/property manager
	public static final int IDX_TOP = 0;
	/**
	 * The side indexes run clockwise from the top, which matches the array order of
	 * getBorderStyleProperties and the order in which the constructor fills sideColorProps and
	 * sideWidthProps.
	 */
	public static final int IDX_RIGHT = 1;
	public static final int IDX_BOTTOM = 2;
	public static final int IDX_LEFT = 3;

	// the properties for the parameter form
	private JetBoolean targetOthersProp;
	/**
	 * Report names only reach callers through getTargetReports, and only while targetOthersProp is
	 * true.
	 */
	private JetVector targetReportsProp;
	private JetBoolean showTitleProp;
	private JetString titleTextProp;
	private JetBoolean titleBoldProp;
	private JetBoolean titleItalicProp;
	private JetFont titleFontFaceProp;
	private JetUnitNumber titleFontSizeProp;
	private JetColor titleForegroundProp;
	private JetColor titleBackgroundProp;
	private JetBoolean titleUnderlineProp;
	private JetEnumeration titleAlignmentProp;

	// border style, symbol for each side's style
	private JetRptBorderStyle topBorderStyle;
	private JetRptBorderStyle bottomBorderStyle;
	private JetRptBorderStyle leftBorderStyle;
	private JetRptBorderStyle rightBorderStyle;

	// border color, use one common color for all sides
	private JetColor borderColorProp;

	// border width property, shared by all sides
	private JetRptLineWidth borderWidthProp;

	// per-side border color and width properties
	private JetColor[] sideColorProps = new JetColor[4];
	/**
	 * Both arrays have four slots, filled in IDX_* order (0 top, 1 right, 2 bottom, 3 left), each
	 * defaulting to gray and to the default line width.
	 */
	private JetRptLineWidth[] sideWidthProps = new JetRptLineWidth[4];

	// color for background pattern
	private JetColor patternColorProp;

	// pattern style for background
	private JetEnumeration patternStyleProp;

	public JetRptParamForm() {
		super();
		setObjectType(262184);
		targetOthersProp = new JetBoolean(this, "IsTargetOthers");
		targetReportsProp = new JetVector(this, "TargetReports");
		showTitleProp = new JetBoolean(this, "IsShowTitle", false);
		titleTextProp = new JetString(this, "TitleText", "Parameters");
		titleBoldProp = new JetBoolean(this, "TitleBold", true);
		titleItalicProp = new JetBoolean(this, "TitleItalic");
		titleFontFaceProp = new JetFont(this, "TitleFontFace");
		titleFontSizeProp = new JetUnitNumber(this, "TitleFontSize");
		titleForegroundProp = new JetColor(this, "TitleForeground", Color.white);
		titleBackgroundProp = new JetColor(this, "TitleBackground", Color.gray);
		titleUnderlineProp = new JetBoolean(this, "TitleUnderline");
		titleAlignmentProp = new JetEnumeration(this, "TitleHorizontalAlignment", 2);

		// One gray color and one width serve as the shared border settings that the getters below
		// hand out for every side.
		borderColorProp = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.BorderColor), Color.gray);
		borderWidthProp = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BorderWidth));

		topBorderStyle = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.TopLine));
		bottomBorderStyle = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		leftBorderStyle = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		rightBorderStyle = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.RightLine));
		sideColorProps[0] = new JetColor(this, "border-top-color", Color.gray);
		sideColorProps[1] = new JetColor(this, "border-right-color", Color.gray);
		sideColorProps[2] = new JetColor(this, "border-bottom-color", Color.gray);
		sideColorProps[3] = new JetColor(this, "border-left-color", Color.gray);
		sideWidthProps[0] = new JetRptLineWidth(this, "border-top-width");
		sideWidthProps[1] = new JetRptLineWidth(this, "border-right-width");
		sideWidthProps[2] = new JetRptLineWidth(this, "border-bottom-width");
		sideWidthProps[3] = new JetRptLineWidth(this, "border-left-width");
		patternStyleProp = new JetEnumeration(this, "PatternStyle", 78);
		patternColorProp = new JetColor(this, "PatternColor", Color.black, false);

		// the following properties can not be changed by other objects
		targetOthersProp.setCanChangeByOthers(false);
		targetReportsProp.setCanChangeByOthers(false);
		showTitleProp.setCanChangeByOthers(false);
		titleTextProp.setCanChangeByOthers(false);

		// set default values
		titleAlignmentProp.set(new Integer(0));
		patternStyleProp.set(new Integer(0));
		topBorderStyle.set(new Integer(1));
		bottomBorderStyle.set(new Integer(1));
		leftBorderStyle.set(new Integer(1));
		rightBorderStyle.set(new Integer(1));

		// The title font size starts from the inherited DEFAULT_FONTSIZE rather than being left
		// unset.
		titleFontSizeProp.setUnitValue(DEFAULT_FONTSIZE);
	}

	/**
	 * Creates a parameter form which targets the specified list of reports.
	 * @param reportNames target report names
	 */
	public JetRptParamForm(List reportNames) {
		// this() runs first so every property exists before it is touched. Each list element is
		// cast to String, so a non-String element throws ClassCastException and a null list throws
		// NullPointerException.
		this();
		targetOthersProp.set(true);
		for (Iterator iter = reportNames.listIterator(); iter.hasNext();) {
			targetReportsProp.add((String) iter.next());
		}
	}

	/** @return list of JetRptRefParameterField objects inside this paramform */
	public List getUsedRefParameterFields() {
		// Only direct children are examined, and only paragraphs contribute, so fields nested in
		// other kinds of children are not found. With no matches the result is an empty Vector,
		// never null.
		Iterator interator = children.iterator();
		List refParameterFields = new Vector();
		while (interator.hasNext()) {
			Object obj = interator.next();
			if (obj instanceof JetRptParagraph) {
				refParameterFields.addAll(collectRefParameterFields((JetRptParagraph) obj));
			}
			
		}
		return refParameterFields;
	}
	
	/** @return list of JetRptRefParameterField objects inside this JetRptParagraph */
	private List collectRefParameterFields(JetRptParagraph paragraph) {
		// Only direct replace elements of the paragraph are checked, and their fields are kept in
		// child order. A field embedded twice is added twice, because the Vector does not filter
		// duplicates.
		Iterator interator = paragraph.getChildren().iterator();
		List refParameterFields = new Vector();
		while (interator.hasNext()) {
			Object obj = interator.next();
			if (obj instanceof JetRptParaReplaceElement) {
				JetRptObject r = ((JetRptParaReplaceElement) obj).getObject();
				if (r instanceof JetRptRefParameterField)
					refParameterFields.add((JetRptRefParameterField) r);
			}
		}
		return refParameterFields;
	}
	
	public boolean isTargetOthers() {
		return targetOthersProp.booleanValue();
	}

	public List getTargetReports() {
		// When the form does not target other reports this returns null even if names were stored,
		// so callers must check for null.
		if (isTargetOthers()) {
			return targetReportsProp.get();
		} else {
			return null;
		}
	}
	
	public JetBoolean getIsShowTitleProperty() {
		return showTitleProp;
	}

	public JetString getTitleTextProperty() {
		return titleTextProp;
	}

	public JetBoolean getTitleIsBoldProperty() {
		return titleBoldProp;
	}
	
	public JetBoolean getTitleIsItalicProperty() {
		return titleItalicProp;
	}

	public JetBoolean getTitleIsUnderlineProperty() {
		return titleUnderlineProp;
	}

	public JetFont getTitleFontFaceProperty() {
		return titleFontFaceProp;
	}

	public JetUnitNumber getTitleFontSizeProperty() {
		return titleFontSizeProp;
	}

	public JetColor getTitleFontColorProperty() {
		return titleForegroundProp;
	}
	
	public JetColor getTitleBackgroundProperty() {
		return titleBackgroundProp;
	}
	
	public int getTitleHorAlignment() {
		return titleAlignmentProp.intValue();
	}

	public JetRptBorderStyle[] getBorderStyleProperties() {
		// The order top, right, bottom, left matches IDX_TOP..IDX_LEFT, so callers can index the
		// array with those constants.
		return new JetRptBorderStyle[] {topBorderStyle, rightBorderStyle
				, bottomBorderStyle, leftBorderStyle};
	}

	public JetColor[] getBorderColorProperties() {
		// All four slots hold the same shared property, so changing the color through any slot
		// changes every side. The per-side sideColorProps are not returned here.
		return new JetColor[] {borderColorProp, borderColorProp
				, borderColorProp, borderColorProp};
	}

	public JetRptLineWidth[] getBorderWidthProperties() {
		// As with colors, every side gets the one shared width property, not the entries of
		// sideWidthProps.
		return new JetRptLineWidth[] {borderWidthProp, borderWidthProp
				, borderWidthProp, borderWidthProp};
	}
	
	
	public JetColor getPatternColorProperty() {
		return patternColorProp;
	}
	
	public int getPatternStyle() {
		return patternStyleProp.intValue();
	}
	
	/**
	 * Returns the prefix for auto-generated instance names of this class.
	 */
	public String getInstancePrefix() {
		return "ParamForm";
	}
	private static HashMap indexMapCache = null;
	public HashMap getIndecialMap(){
		// Double-checked lazy build: the map is computed once under a lock on the runtime class
		// and then returned to every instance.
		if(indexMapCache == null){
			synchronized(getClass()){
				if(indexMapCache==null){
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap ();
					indexMap.putAll(superMap);
					// Numbering continues after the superclass entries. With 40 superclass
					// entries, IsTargetOthers gets 40, TargetReports 41, and so on through the 28
					// keys, up to PatternColor at 67.
					int startIndex = superMap.size();
					indexMap.put("IsTargetOthers",startIndex++);
					indexMap.put("TargetReports",startIndex++);
					indexMap.put("IsShowTitle",startIndex++);
					indexMap.put("TitleText",startIndex++);
					indexMap.put("TitleBold",startIndex++);
					indexMap.put("TitleItalic",startIndex++);
					indexMap.put("TitleFontFace",startIndex++);
					indexMap.put("TitleFontSize",startIndex++);
					indexMap.put("TitleForeground",startIndex++);
					indexMap.put("TitleBackground",startIndex++);
					indexMap.put("TitleUnderline",startIndex++);
					indexMap.put("TitleHorizontalAlignment",startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor),startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth),startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.TopLine),startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine),startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine),startIndex++);
					indexMap.put(PropertyNames.getDefinitionName(PropertyNames.RightLine),startIndex++);
					// The per-side keys are numbered top, bottom, left, right here, an order
					// independent of the array slots in sideWidthProps and sideColorProps.
					indexMap.put("border-top-width",startIndex++);
					indexMap.put("border-bottom-width",startIndex++);;
					indexMap.put("border-left-width",startIndex++);
					indexMap.put("border-right-width",startIndex++);
					indexMap.put("border-top-color",startIndex++);
					indexMap.put("border-bottom-color",startIndex++);
					indexMap.put("border-left-color",startIndex++);
					indexMap.put("border-right-color",startIndex++);
					indexMap.put("PatternStyle",startIndex++);
					indexMap.put("PatternColor",startIndex++);
					indexMapCache = indexMap;
				}
			}
		}
		// The int indexes were autoboxed to Integer values when they were put into the map.
		return indexMapCache;
	}
	private static HashVector propGroupsCache = null;
	public HashVector getPropGrpsDesc() {
		// Groups are only described for editable objects; otherwise the result is null. The static
		// cache means the first editable instance builds the layout and all later calls get the
		// same mutable object.
		if (bEditable) {
			if(propGroupsCache != null) return propGroupsCache;
			// The layout starts from duplicatePropGrpsDesc applied to the superclass groups, and
			// falls back to an empty HashVector when that yields null.
			propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGroupsCache == null)
				propGroupsCache = new HashVector();
			String key = null;

			{
				((List) propGroupsCache.get("CSS")).add("id");
			}

			// adjust the Others group: drop record related properties, add export options
			key = "Others";
			// The Others, CSS and Accessibility groups are assumed to exist in the superclass
			// layout. A missing one leaves a null list and fails on first use.
			List simple = (List) propGroupsCache.get(key);
			simple.remove("Suppressed");
			simple.remove("SuppressedIfNoRecords");
			simple.remove("RecordLocation");

			simple.add("ExportToHTML");
			simple.add("ExportToPDF");
			simple.add("ExportToText");
			simple.add("ExportToRTF");
			simple.add("ExportToXML");
			simple.add("ExportToPostScript");
			simple.add("ExportToApplet");
			// insert the Title group before the Excel group
			key = "Title";
			List aggregate = new Vector(10);
			aggregate.add("IsShowTitle");
			aggregate.add("TitleText");
			aggregate.add("TitleBold");
			aggregate.add("TitleItalic");
			aggregate.add("TitleFontFace");
			aggregate.add("TitleFontSize");
			aggregate.add("TitleForeground");
			aggregate.add("TitleUnderline");
			aggregate.add("TitleHorizontalAlignment");
			aggregate.add("TitleBackground");
			// The Title group is placed at the position Excel currently holds, so Excel and the
			// groups after it shift one place later.
			propGroupsCache.putAt(key, aggregate, propGroupsCache.indexOf("Excel"));
			// append the Border group
			key = "Border";
			aggregate = new Vector(6);
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			aggregate.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			// The Border group exposes only the shared color and width plus the four side styles,
			// not the per-side color and width properties.
			propGroupsCache.put(key, aggregate);

			// append the Pattern group
			key = "Pattern";
			aggregate = new Vector(2);
			aggregate.add("PatternStyle");
			aggregate.add("PatternColor");
			propGroupsCache.put(key, aggregate);
			
			//remove external id from Accessibility
			key = "Accessibility";
			aggregate = (List) propGroupsCache.get(key);
			// The group is removed by key, ExternalID is dropped from its list, and then the list
			// is put back under the same key.
			propGroupsCache.remove(key);
			aggregate.remove("ExternalID");
			propGroupsCache.put(key, aggregate);
			// The same cached instance is returned on every later call, so any caller that changes
			// it changes the layout for all param forms.
			return propGroupsCache;
		} else
			return null;
	}
}
