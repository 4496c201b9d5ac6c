/*
 * Builds, once at class initialization, the table ENUMTYPE_KEYS that maps each enumeration type
 * number to its list of keys. The static block first gives all 130 slots an empty array and then
 * points chosen slots at the named arrays, so a type with no list reads as length 0 rather than
 * null. Several slots share one array object; for example, types 40 and 65 both hold FORM_TARGET,
 * so writing into an element of a shared array changes every type that uses it. The loop over 106
 * to 119 runs before slots 116 and 117 are set, and that order keeps their own lists in place.
 */
package jet.naming;

/**
 * The key strings of the enumerated property values. A JetEnumeration of enumeration type n takes
 * its keys from ENUMTYPE_KEYS[n]; the position of a key is its int value, so the order of every
 * array is part of the stored form and must not change. A key equal to BLANK_SEPARATOR only keeps
 * a position free and is never offered or matched.
 */
public class EnumerationConstant
{
	/** Holds a position in a key list without naming a value. */
	public final static String BLANK_SEPARATOR = "-";

	/** The alignment codes of fields: 1 to 9 are the nine cells, 10 to 12 justify a row. */
	public final static String[] ALIGNMENT_ALL_STR_NAMES = {
		BLANK_SEPARATOR, "LeftTop", "CenterTop", "RightTop", "LeftCenter", "CenterCenter", "RightCenter",
		"LeftBottom", "CenterBottom", "RightBottom", "JustifyTop", "JustifyCenter", "JustifyBottom" };
	/** Horizontal alignment: left, right, center, justify (the order of RenderUtil.parseAlignment). */
	public final static String[] ALIGNMENT_HOR_STR_NAMES = { "Left", "Right", "Center", "Justify" };
	/** Vertical alignment: center, top, bottom (the order of RenderUtil.parseAlignment). */
	public final static String[] ALIGNMENT_VER_STR_NAMES = { "Center", "Top", "Bottom" };
	/** Horizontal alignment without justify. */
	public final static String[] ALIGNMENT_SIM_STR_NAMES = { "Left", "Right", "Center" };

	/**
	 * Type 8: "Default" is 0 and "Polygon" is 3.
	 */
	public final static String[] AREATYPE_STR_NAMES = { "Default", "Rectangle", "Circle", "Polygon" };
	/**
	 * Type 12. Positions 0 to 4 match LINESTYLE_ALL_STR_NAMES, 5 is "Double", and 6 to 9 repeat
	 * the names at 1 to 4 of LINESTYLE_SIM_STR_NAMES.
	 */
	public final static String[] BORDERSTYLE_STR_NAMES = {
		"None", "Solid", "Dashed", "Dotted", "Dashdot", "Double", "SolidLine", "DashLine", "DotLine", "DashDotLine" };
	/**
	 * Type 61; "Dashdot" is 4.
	 */
	public final static String[] LINESTYLE_ALL_STR_NAMES = { "None", "Solid", "Dashed", "Dotted", "Dashdot" };
	/**
	 * Type 64. The names start at position 1, so "SolidLine" has value 1, just as "Solid" does in
	 * type 61.
	 */
	public final static String[] LINESTYLE_SIM_STR_NAMES = { "", "SolidLine", "DashLine", "DotLine", "DashDotLine" };
	/**
	 * Type 78; "Hatch" is 4.
	 */
	public final static String[] PATTERN_STYLE_STR_NAMES = { "None", "Percent50", "Horizontal", "Vertical", "Hatch", "Slash" };
	/**
	 * Type 85.
	 */
	public final static String[] RECORDLOCATION_STR_NAMES = { "Default", "Page Header", "Page Footer" };
	/**
	 * Type 72: 0 is portrait and 1 is landscape.
	 */
	public final static String[] ORIENTATION_STR_NAMES = { "Portrait", "Landscape" };
	/**
	 * Type 74, with 54 keys whose values run from 0 to 53: "Letter" is 0, "A4" is 9 and "Custom
	 * size" is 53.
	 */
	public final static String[] PAGETYPE_STR_NAMES = {
		"Letter", "Legal", "Executive",
		"4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10",
		"B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10",
		"C0", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8",
		"RA0", "RA1", "RA2", "SRA0", "SRA1", "SRA2",
		"Envelope C3", "Envelope B4", "Envelope C4", "Envelope B5",
		"Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6",
		"Envelope DL", "Envelop C7/6", "Envelop C7", "Custom size" };
	/** The page mode of a view: logic page or physical page. */
	public final static String[] PAGEMODE = { "Logic Page", "Physical Page" };
	/**
	 * Type 122.
	 */
	public final static String[] PAGEUSAGE_STR_NAMES = { "Report Page", "Cover Page", "Back Cover Page" };
	/**
	 * Type 124: 0 is color and 1 is image.
	 */
	public final static String[] BACKGROUNDTYPE_STR_NAMES = { "Color", "Image" };

	/** System field types by code; code 0 is never offered. */
	public final static String[] SYSTEM_FIELD_TYPE = {
		BLANK_SEPARATOR, "User Name", "Print Date", "Print Time", "Fetch Date", "Fetch Time",
		"Modified Date", "Modified Time", "Record Number", "Parameter Values", "Group Number",
		"Record Number in Group", "Page Number", "Total Page Number", "Report Name", "Task ID",
		"Page N of M", "Records in Group", "Records in Report", "Page Number in Group",
		"Total Pages in Group", "Page N of M in Group", "Report Path", "Report Full Path",
		"Catalog Name", "Catalog Path" };
	/**
	 * Type 123.
	 */
	public final static String[] DATA_EVALUATION_SETTING_NAMES = { "Default", "Evaluate After Layout" };
	public final static String[] SUBREPORT_POSTFIX_NAMES = { "None", "Report Name", "Record Number" };

	/**
	 * Type 67; "END" is 2.
	 */
	public final static String[] LOGIC_STR_NAMES = { "AND", "OR", "END" };
	/**
	 * Type 70. The keys are the operator symbols themselves, so ">=" is 1 and "!=" is 5.
	 */
	public final static String[] OPERATOR_STR_NAMES = { "=", ">=", ">", "<", "<=", "!=" };
	/**
	 * Type 71.
	 */
	public final static String[] ORDER_STR_NAMES = { "Ascending", "Descending" };
	/**
	 * Type 87: "All" is 0, "Top N" is 1 and "Bottom N" is 2.
	 */
	public final static String[] SELECTTYPE_STR_NAMES = { "All", "Top N", "Bottom N" };
	/**
	 * Type 105: 0 is "Default", "PDF" is 1 and "PostScript" is 7.
	 */
	public final static String[] EXPORT_FORMAT_STR_NAMES = {
		"Default", "PDF", "HTML", "Excel", "RTF", "Text", "XML", "PostScript" };

	/**
	 * Type 86.
	 */
	public final static String[] SCALING_MODE_STRNAME = { "Actual Size", "Fit Image", "Fit Width", "Fit Height", "Fit Custom" };
	/**
	 * Type 50.
	 */
	public final static String[] BUTTON_TYPE_NAME = { "Image", "Text", "Image and Text" };
	/**
	 * Type 79. It has three values rather than a boolean: 0 is "Default", 1 is "True" and 2 is
	 * "False".
	 */
	public final static String[] POPUP_WINDOW = { "Default", "True", "False" };
	/**
	 * Type 39.
	 */
	public final static String[] FORM_METHOD = { "GET", "POST" };
	/** Link targets; position 7 (TARGET_CUSTOMER) is a user-given frame. */
	public final static String[] FORM_TARGET = {
		"Default", "_blank", "_media", "_parent", "_search", "_self", "_top", "Customized" };
	/**
	 * Type 103.
	 */
	public final static String[] WEBINPUTTYPE_STR_NAMES = { "Text", "Password", "CheckBox", "Radio", "Hidden", "Button" };
	/**
	 * Shared by types 68 and 69.
	 */
	public final static String[] MEDIA_TYPE_NAME = { "Default", "Image", "Video", "Audio", "Flash", "Document" };
	/**
	 * Type 95.
	 */
	public final static String[] TEXTFIELD_TYPE_NAME = { "Single Line", "Multiple Lines" };

	/** CSS flow properties of paragraph elements. */
	public final static String[] FLOW_POSITION = { "static", "relative", "absolute", "fixed" };
	/**
	 * Type 33.
	 */
	public final static String[] FLOW_DISPLAY = { "none", "inline", "block" };
	/**
	 * Type 36.
	 */
	public final static String[] FLOW_FLOAT = { "left", "right", "none" };
	/**
	 * Type 30.
	 */
	public final static String[] FLOW_CLEAR = { "none", "left", "right", "both" };
	public final static String[] FLOW_DIRECTION = { "ltr", "rtl" };
	/**
	 * Type 56, with five keys whose values run from 0 to 4.
	 */
	public final static String[] REPLACEELEMENT_LAYOUT = {
		"", "cutRedundant", "putRedundantNewLine", "newLineAndCutRedundant", "newLineAndPutRedundantNextLine" };
	/** Tab stop alignment: left, right, center and decimal (the order of ParagraphLine). */
	public final static String[] TAB_ALIGN_NAME = { "Left", "Right", "Center", "Decimal" };
	public final static String[] TAB_LEADER_NAME = { "None", "Dot", "Hyphen", "Underline" };
	/**
	 * Type 101.
	 */
	public final static String[] UNDERLINE_STYLE_NAME = { "None", "Single", "Double", "Dotted", "Dashed", "Wave" };
	/**
	 * Type 89.
	 */
	public final static String[] STRIKETHROUGH_NAME = { "None", "Single", "Double" };
	/**
	 * Type 90.
	 */
	public final static String[] SUPERSUBSCRIPT_NAME = { "None", "Superscript", "Subscript" };

	/**
	 * Type 91: "Code 128" is 5, while "Code 128A" to "Code 128C" take 7 to 9.
	 */
	public final static String[] SYMBOLOGY_STR_NAMES = {
		"UPC A", "UPC E", "EAN 13", "EAN 8", "Code 39", "Code 128", "Codabar", "Code 128A", "Code 128B", "Code 128C" };
	/**
	 * Type 11.
	 */
	public final static String[] SCALEMODE_STR_NAMES = { "Mils(0.001 inch)", "Metric(0.01 millimeter)", "Points(1/72 inch)" };

	/** Chart properties. */
	public final static String[] CHARTBORDERSTYLE_STR_NAMES = { "None", "Lined", "Raised", "Recess", "Shadow" };
	/**
	 * Type 18, with ten keys; "Invisible" is 9.
	 */
	public final static String[] CHARTPENSTYLE_STR_NAMES = {
		"Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted",
		"Line Dots", "2Dots,2Dashes", "Invisible" };
	/**
	 * Type 14.
	 */
	public final static String[] CHARTENDCAPS_STR_NAMES = { "Butt", "Round", "Square" };
	/**
	 * Type 57.
	 */
	public final static String[] LINEJOINT_STR_NAMES = { "Miter", "Round", "Bevel" };
	/**
	 * Type 125. It adds "None" at 3 after the three keys of LINEJOINT_STR_NAMES, so 0 to 2 name
	 * the same joints in types 57 and 125.
	 */
	public final static String[] LINEJOINT_FULL_STR_NAMES = { "Miter", "Round", "Bevel", "None" };
	public final static String[] PATTERN_FILL_STR_NAMES = { "None", "Color", "Texture", "Gradient", "Image" };
	/** Fill patterns without an image. */
	public final static String[] PATTERN_FILLAXISX_STR_NAMES = { "None", "Color", "Texture", "Gradient" };
	/**
	 * Type 96; "None" comes last, at 11, not first.
	 */
	public final static String[] TEXTURESTYLE_STR_NAMES = {
		"Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid", "Diagonal Up", "Diagonal Down",
		"Diamond Grid", "Triangle", "Raised Rectangle", "Blurred Diamond", "None" };
	/**
	 * Type 43.
	 */
	public final static String[] GRADIENTSTYLE_STR_NAMES = { "Linear", "Cyclic Linear", "Square Radial", "Round Radial" };
	/**
	 * Type 49.
	 */
	public final static String[] IMAGELAYOUT_STR_NAMES = { "Tile", "Center", "Scaled" };
	/**
	 * Type 97.
	 */
	public final static String[] TICKMARKTYPE_STR_NAMES = { "None", "Outside", "Inside", "Cross" };
	/**
	 * Type 38; "Bold Italic" is 3.
	 */
	public final static String[] FONTSTYLE_STR_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
	/**
	 * Type 29.
	 */
	public final static String[] CHARTUNDERLINE_STR_NAMES = {
		"None", "Single", "Single Lower", "Bold Line", "Bold Lower", "Double Lines", "Bold Double",
		"Patterned Line", "Bold patterned" };
	/**
	 * Type 25.
	 */
	public final static String[] CHARTSTRIKETHROUGH_STR_NAMES = { "None", "Thin Line", "Bold Line", "Double Lines" };
	/**
	 * Type 22.
	 */
	public final static String[] CHARTSPECIALEFFECT1_STR_NAMES = {
		"None", "Embossed", "Engraved", "Shadowed", "Outlined", "Shadowed & Outlined" };
	/**
	 * Type 23.
	 */
	public final static String[] CHARTSPECIALEFFECT2_STR_NAMES = { "None", "Superscript", "Subscript" };
	/**
	 * Type 19.
	 */
	public final static String[] CHARTPLACEMENT_STR_NAMES = { "Origin", "Bottom" };
	/**
	 * Type 55.
	 */
	public final static String[] LAYOUT_STR_NAMES = { "Auto", "Top", "Right", "Bottom", "Left" };
	/**
	 * Type 26.
	 */
	public final static String[] CHARTSUBPLACEMENT_STR_NAMES = { "Center", "Top", "Bottom" };
	/** Label title types 0 to 4: a free label, then the top, bottom, x and y titles of the chart. */
	public final static String[] CHARTTITLETYPE_STR_NAMES = { "Default", "Top Title", "Bottom Title", "X Title", "Y Title" };
	/**
	 * Type 15.
	 */
	public final static String[] CHARTGRAPHPOSITION_STR_NAMES = { "FitSize", "Center" };
	public final static String[] AXISLABELPOSITION_STR_NAMES = { "Next to Axis", "Low", "High" };
	/**
	 * Type 41.
	 */
	public final static String[] GAUGEBARLAYOUT_STR_NAMES = { "Horizontal", "Vertical" };
	/**
	 * Type 102.
	 */
	public final static String[] VALUELABELTYPE_STR_NAMES = { "Value", "CategoryName", "SeriesName" };
	/**
	 * Type 88.
	 */
	public final static String[] SORT_STR_NAMES = { "None", "Ascent", "Descent" };
	/**
	 * Type 121.
	 */
	public final static String[] SPECIAL_FEATURE_MEASURE_TYPE_NAMES = { "None", "Mean", "Median" };
	/**
	 * Type 7.
	 */
	public final static String[] ALTCONTENTTYPE_STR_NAMES = { "Name", "Value", "Customized" };
	/**
	 * Type 9.
	 */
	public final static String[] ARROWSTYLE_STR_NAMES = { "Arrow1", "Arrow2", "Arrow3" };
	/**
	 * Type 16.
	 */
	public final static String[] MEANLINETYPE_STR_NAMES = { "None", "Line", "Curve1", "Curve2" };
	/**
	 * Type 42.
	 */
	public final static String[] GAUGEDIALCURVESTYLE_STR_NAMES = { "OutIn", "Middle", "None" };
	/**
	 * Type 62.
	 */
	public final static String[] GAUGEDIALLINESTYLE_STR_NAMES = { "Triangle", "Diamond", "Arrow" };
	/**
	 * Type 63.
	 */
	public final static String[] THRESHOLDLINESTYLE_STR_NAMES = { "Style1", "Style2" };
	/**
	 * Type 45.
	 */
	public final static String[] ICONALIGNMENT_STR_NAMES = {
		"Left-Top", "Left-Center", "Left-Bottom", "Bottom-Center", "Bottom-Right", "Right-Center", "Right-Top", "Top-Center" };
	/**
	 * Type 47; "No Icon" is 9.
	 */
	public final static String[] ICONSTYLE_STR_NAMES = {
		"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1",
		"Cross2", "No Icon" };
	/**
	 * Type 59. Positions 0 to 8 match ICONSTYLE_STR_NAMES; at 9 this list has "None" where that
	 * one has "No Icon", and it adds "Star1" and "Star2" at 10 and 11.
	 */
	public final static String[] LINENODESTYLE_STR_NAMES = {
		"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1",
		"Cross2", "None", "Star1", "Star2" };
	/**
	 * Type 51.
	 */
	public final static String[] LABELFILTERSOURCE_STR_NAMES = { "AxisDataFilter", "LegendDataFilter" };

	/** Catalog and database settings. */
	public final static String[] DATATYPE_STR_NAMES = {
		"boolean", "byte", "short", "int", "integer", "long", "float", "double", "decimal",
		"nonNegativeInteger", "nonPositiveInteger", "negativeInteger", "positiveInteger",
		"unsignedByte", "unsignedShort", "unsignedInt", "unsignedLong", "string", "normalizedString",
		"token", "language", "Name", "NCName", "NMTOKEN", "NMTOKENS", "ID", "IDREF", "IDREFS",
		"ENTITY", "ENTITIES", "QName", "NOTATION", "anyURI", "base64Binary", "hexBinary",
		"date", "time", "dateTime", "duration", "gYear", "gYearMonth", "gMonth", "gMonthDay", "gDay",
		"anySimpleType", "number", "object" };
	/**
	 * Type 75.
	 */
	public final static String[] FORMATPATTERNTYPE_STR_NAMES = { "Default", "User Defined" };
	/**
	 * Type 66; "Tab" is 3.
	 */
	public final static String[] LISTDELIMITER_STR_NAMES = { "Space", "Comma", "Semicolon", "Tab" };
	/**
	 * Type 37.
	 */
	public final static String[] FOLDERTYPE_STR_NAMES = { "Table", "View" };
	/**
	 * Type 81. Positions 0 and 3 hold BLANK_SEPARATOR, so the named values are 1 for IN, 2 for
	 * INOUT and 4 for OUT.
	 */
	public final static String[] PROCPARAMETERTYPE_STR_NAMES = { BLANK_SEPARATOR, "IN", "INOUT", BLANK_SEPARATOR, "OUT" };
	/**
	 * Type 129.
	 */
	public final static String[] METADATAMETHOD_STR_NAMES = { "Schema", "Instance" };
	/** The SQL types that JSON values map to. */
	public final static String[] JSONSQLTYPE_KEYS = {
		"TINYINT", "SMALLINT", "BIGINT", "VARCHAR", "LONGVARBINARY", "CHAR", "NUMERIC", "DECIMAL",
		"INTEGER", "FLOAT", "REAL", "DOUBLE", "BIT", "DATE", "TIME", "TIMESTAMP", "JSON_OBJECT" };
	public final static String[] ENCODINGPATTERN_STR_NAMES = { "Auto", "Yes", "No" };
	public final static String[] READONLY_STR_NAMES = { "Read Write", "Default", "Read Only" };
	public final static String[] EXTRANAMEPATTERN_STR_NAMES = { "Default(JDBC)", "User Defined" };
	public final static String[] TRANSACTIONISOLATION1_STR_NAMES = {
		"Default", "None", "Read uncommitted", "Read committed", "Repeatable read", "Serializable" };
	public final static String[] QUALIFIEDNAMEPATTERN_STR_NAMES = { "Unqualified", "2Part", "3Part" };
	/**
	 * Type 94.
	 */
	public final static String[] TABLETYPE_STR_NAMES = { "Table", "View", "Alias", "Synonym" };

	/** Export options. */
	public final static String[] TEXT_LINESEPARATOR_STR_NAMES = { "Default", "Windows", "Unix", "Mac" };
	/**
	 * Type 117.
	 */
	public final static String[] TEXT_PAGELAYOUT_STR_NAMES = { "Keep Layout", "Continuous" };
	/**
	 * Used for types 106 to 115, 118, 119 and 126.
	 */
	public final static String[] EXPORT_OPTION_STR_NAMES = { "Default", "Yes", "No" };

	/**
	 * The key lists by enumeration type. Types that no property uses hold an empty list.
	 */
	public final static String[][] ENUMTYPE_KEYS = new String[130][];

	/**
	 * Runs once when the class is initialized, so every slot is set before any other class can
	 * read the table.
	 */
	static
	{
		// Slots never assigned below, such as 4, 5, 10 and 127, keep this empty array.
		for ( int i = 0; i < ENUMTYPE_KEYS.length; i++ )
			ENUMTYPE_KEYS[i] = new String[0];
		// Type 0 keeps BLANK_SEPARATOR at 0, so "LeftTop" is 1 here but 0 in type 1; the same
		// cell's value differs by one between the two types.
		ENUMTYPE_KEYS[0] = ALIGNMENT_ALL_STR_NAMES;
		// A separate array holding only the nine cells; it shares no object with
		// ALIGNMENT_ALL_STR_NAMES.
		ENUMTYPE_KEYS[1] = new String[] { "LeftTop", "CenterTop", "RightTop", "LeftCenter", "CenterCenter", "RightCenter", "LeftBottom", "CenterBottom", "RightBottom" };
		// "Center" is 2 in type 2 but 0 in type 6, since the horizontal and vertical lists order
		// their keys differently.
		ENUMTYPE_KEYS[2] = ALIGNMENT_HOR_STR_NAMES;
		ENUMTYPE_KEYS[3] = ALIGNMENT_SIM_STR_NAMES;
		ENUMTYPE_KEYS[6] = ALIGNMENT_VER_STR_NAMES;
		ENUMTYPE_KEYS[7] = ALTCONTENTTYPE_STR_NAMES;
		ENUMTYPE_KEYS[8] = AREATYPE_STR_NAMES;
		ENUMTYPE_KEYS[9] = ARROWSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[11] = SCALEMODE_STR_NAMES;
		ENUMTYPE_KEYS[12] = BORDERSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[13] = CHARTBORDERSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[14] = CHARTENDCAPS_STR_NAMES;
		ENUMTYPE_KEYS[15] = CHARTGRAPHPOSITION_STR_NAMES;
		ENUMTYPE_KEYS[16] = MEANLINETYPE_STR_NAMES;
		ENUMTYPE_KEYS[18] = CHARTPENSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[19] = CHARTPLACEMENT_STR_NAMES;
		ENUMTYPE_KEYS[22] = CHARTSPECIALEFFECT1_STR_NAMES;
		ENUMTYPE_KEYS[23] = CHARTSPECIALEFFECT2_STR_NAMES;
		ENUMTYPE_KEYS[25] = CHARTSTRIKETHROUGH_STR_NAMES;
		ENUMTYPE_KEYS[26] = CHARTSUBPLACEMENT_STR_NAMES;
		ENUMTYPE_KEYS[27] = CHARTTITLETYPE_STR_NAMES;
		ENUMTYPE_KEYS[29] = CHARTUNDERLINE_STR_NAMES;
		ENUMTYPE_KEYS[30] = FLOW_CLEAR;
		// Type 31 has 47 keys; "string" is 17 and "object" is 46.
		ENUMTYPE_KEYS[31] = DATATYPE_STR_NAMES;
		ENUMTYPE_KEYS[33] = FLOW_DISPLAY;
		ENUMTYPE_KEYS[36] = FLOW_FLOAT;
		ENUMTYPE_KEYS[37] = FOLDERTYPE_STR_NAMES;
		ENUMTYPE_KEYS[38] = FONTSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[39] = FORM_METHOD;
		// FORM_TARGET also fills slot 65, so types 40 and 65 share one array.
		ENUMTYPE_KEYS[40] = FORM_TARGET;
		ENUMTYPE_KEYS[41] = GAUGEBARLAYOUT_STR_NAMES;
		ENUMTYPE_KEYS[42] = GAUGEDIALCURVESTYLE_STR_NAMES;
		ENUMTYPE_KEYS[43] = GRADIENTSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[45] = ICONALIGNMENT_STR_NAMES;
		ENUMTYPE_KEYS[47] = ICONSTYLE_STR_NAMES;
		ENUMTYPE_KEYS[49] = IMAGELAYOUT_STR_NAMES;
		ENUMTYPE_KEYS[50] = BUTTON_TYPE_NAME;
		ENUMTYPE_KEYS[51] = LABELFILTERSOURCE_STR_NAMES;
		ENUMTYPE_KEYS[55] = LAYOUT_STR_NAMES;
		ENUMTYPE_KEYS[56] = REPLACEELEMENT_LAYOUT;
		ENUMTYPE_KEYS[57] = LINEJOINT_STR_NAMES;
		ENUMTYPE_KEYS[59] = LINENODESTYLE_STR_NAMES;
		ENUMTYPE_KEYS[61] = LINESTYLE_ALL_STR_NAMES;
		ENUMTYPE_KEYS[62] = GAUGEDIALLINESTYLE_STR_NAMES;
		ENUMTYPE_KEYS[63] = THRESHOLDLINESTYLE_STR_NAMES;
		ENUMTYPE_KEYS[64] = LINESTYLE_SIM_STR_NAMES;
		ENUMTYPE_KEYS[65] = FORM_TARGET;
		ENUMTYPE_KEYS[66] = LISTDELIMITER_STR_NAMES;
		ENUMTYPE_KEYS[67] = LOGIC_STR_NAMES;
		// Types 68 and 69 share MEDIA_TYPE_NAME.
		ENUMTYPE_KEYS[68] = MEDIA_TYPE_NAME;
		ENUMTYPE_KEYS[69] = MEDIA_TYPE_NAME;
		ENUMTYPE_KEYS[70] = OPERATOR_STR_NAMES;
		ENUMTYPE_KEYS[71] = ORDER_STR_NAMES;
		ENUMTYPE_KEYS[72] = ORIENTATION_STR_NAMES;
		ENUMTYPE_KEYS[73] = PAGEMODE;
		ENUMTYPE_KEYS[74] = PAGETYPE_STR_NAMES;
		ENUMTYPE_KEYS[75] = FORMATPATTERNTYPE_STR_NAMES;
		ENUMTYPE_KEYS[78] = PATTERN_STYLE_STR_NAMES;
		ENUMTYPE_KEYS[79] = POPUP_WINDOW;
		ENUMTYPE_KEYS[80] = FLOW_POSITION;
		ENUMTYPE_KEYS[81] = PROCPARAMETERTYPE_STR_NAMES;
		ENUMTYPE_KEYS[85] = RECORDLOCATION_STR_NAMES;
		ENUMTYPE_KEYS[86] = SCALING_MODE_STRNAME;
		ENUMTYPE_KEYS[87] = SELECTTYPE_STR_NAMES;
		ENUMTYPE_KEYS[88] = SORT_STR_NAMES;
		ENUMTYPE_KEYS[89] = STRIKETHROUGH_NAME;
		ENUMTYPE_KEYS[90] = SUPERSUBSCRIPT_NAME;
		ENUMTYPE_KEYS[91] = SYMBOLOGY_STR_NAMES;
		// Type 93 leaves code 0 to BLANK_SEPARATOR, so "User Name" is 1 and "Page Number" is 12.
		ENUMTYPE_KEYS[93] = SYSTEM_FIELD_TYPE;
		ENUMTYPE_KEYS[94] = TABLETYPE_STR_NAMES;
		ENUMTYPE_KEYS[95] = TEXTFIELD_TYPE_NAME;
		ENUMTYPE_KEYS[96] = TEXTURESTYLE_STR_NAMES;
		ENUMTYPE_KEYS[97] = TICKMARKTYPE_STR_NAMES;
		ENUMTYPE_KEYS[101] = UNDERLINE_STYLE_NAME;
		ENUMTYPE_KEYS[102] = VALUELABELTYPE_STR_NAMES;
		ENUMTYPE_KEYS[103] = WEBINPUTTYPE_STR_NAMES;
		ENUMTYPE_KEYS[105] = EXPORT_FORMAT_STR_NAMES;
		// Both ends count, so 14 slots get the Default/Yes/No list.
		for ( int i = 106; i <= 119; i++ )
			ENUMTYPE_KEYS[i] = EXPORT_OPTION_STR_NAMES;
		// Must come after the loop, which would otherwise replace these line separators with the
		// Yes/No list; slot 117 below depends on the same order.
		ENUMTYPE_KEYS[116] = TEXT_LINESEPARATOR_STR_NAMES;
		ENUMTYPE_KEYS[117] = TEXT_PAGELAYOUT_STR_NAMES;
		ENUMTYPE_KEYS[121] = SPECIAL_FEATURE_MEASURE_TYPE_NAMES;
		ENUMTYPE_KEYS[122] = PAGEUSAGE_STR_NAMES;
		ENUMTYPE_KEYS[123] = DATA_EVALUATION_SETTING_NAMES;
		ENUMTYPE_KEYS[124] = BACKGROUNDTYPE_STR_NAMES;
		ENUMTYPE_KEYS[125] = LINEJOINT_FULL_STR_NAMES;
		// Slot 126 is outside the loop's range and is set on its own.
		ENUMTYPE_KEYS[126] = EXPORT_OPTION_STR_NAMES;
		ENUMTYPE_KEYS[128] = JSONSQLTYPE_KEYS;
		// Slot 129 is the last of the 130, so an enumeration type of 130 or more falls outside the
		// array.
		ENUMTYPE_KEYS[129] = METADATAMETHOD_STR_NAMES;
	}
}
