/*
 * Translates enumerated report properties between the integers stored on objects and the names
 * written to XML, and trims property tables before export. enumPropNames ties each property name
 * to an XML type name and a list of value names; findEnumIndex selects a row, using the stub id to
 * choose among rows sharing a property name, and getEnumValue, getInterValue, getEnumType and
 * getEnumValueList read it. Most properties store the list position, but chart types, value label
 * positions, legend anchors and a few others use code tables that the forward and reverse methods
 * keep in step. getCatalogType and getParticularType map type ids to tag names.
 */
package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

public class PropertyValue {
  /**
   * Both alignment properties share this seven-entry list. Positions 0 to 3 hold the horizontal
   * names taken from source positions 2, 0, 1 and 3, and positions 4 to 6 hold the vertical names
   * from source positions 2, 0 and 1. A stored value indexes the combined list directly, so a
   * vertical alignment stored as 5 reads the name at vertical source position 0. Reverse lookup
   * keeps the first case-insensitive match, so the two halves must not repeat a name if both
   * directions are to agree.
   */
  private static final String[] ALIGNMENT_HOR_STR_NAMES = {
      EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
      EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],
      EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],
      EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
      EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],
      EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
      EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1],
  };
  /**
   * These fields and their neighbours hold references to the arrays in EnumerationConstant rather
   * than copies. A row below that uses one of these fields and a row that names the
   * EnumerationConstant array directly therefore share one array object, and a change to its
   * entries shows through both rows.
   */
  private static final String[] scalingModeNames = EnumerationConstant.
      SCALING_MODE_STRNAME;
  private static final String[] imgBtnTypeNames = EnumerationConstant.
      BUTTON_TYPE_NAME;
  private static final String[] pageModeNames = EnumerationConstant.
      PAGEMODE;
  private static final String[] popUpWindowNames = EnumerationConstant.
      POPUP_WINDOW;
  private static final String[] selectTypeNames = EnumerationConstant.
      SELECTTYPE_STR_NAMES;
  private static final String[] formMethodNames = EnumerationConstant.
      FORM_METHOD;
  private static final String[] formTargetNames = EnumerationConstant.
      FORM_TARGET;
  private static final String[] positionNames = EnumerationConstant.
      FLOW_POSITION;
  private static final String[] displayNames = EnumerationConstant.
      FLOW_DISPLAY;
  private static final String[] floatNames = EnumerationConstant.
      FLOW_FLOAT;
  private static final String[] clearNames = EnumerationConstant.
      FLOW_CLEAR;
  private static final String[] directionNames = EnumerationConstant.
      FLOW_DIRECTION;
  private static final String[] tabAlignmentNames = EnumerationConstant.
      TAB_ALIGN_NAME;
  private static final String[] tabLeaderNames = EnumerationConstant.
      TAB_LEADER_NAME;
  private static final String[] underlineStyleNames = EnumerationConstant.
      UNDERLINE_STYLE_NAME;
  private static final String[] strikeoutStyleNames = EnumerationConstant.
      STRIKETHROUGH_NAME;
  private static final String[] textFieldTypeNames = EnumerationConstant.
      TEXTFIELD_TYPE_NAME;
  private static final String[] supersubScriptNames = EnumerationConstant.
      SUPERSUBSCRIPT_NAME;
  private static final String[] chartTypeDisplayNames = {
      "Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D",
      "Clustered Bar 3-D", "Stacked Bar 3-D", "100% Stacked Bar 3-D", "Bar 3-D", "Clustered Bench 2-D",
      "Stacked Bench 2-D", "100% Stacked Bench 2-D", "Clustered Bench 3-D", "Stacked Bench 3-D",
      "100% Stacked Bench 3-D", "Bench 3-D", "Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D", "Line 3-D",
      "Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D", "Area 3-D", "Stacked Area 3-D",
      "100% Stacked Area 3-D", "Clustered Pie", "Radar 2-D", "Gauge Dial 2-D", "Gauge Bar 2-D",
      "Gauge Bubble 2-D", "Surface 3-D", "Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D",
      "Bubble 2-D", "High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D"};
  private static final String[] labelValueSourceNames = {
      "Value",
      "CategoryName",
      "SeriesName"};
  /**
   * Stored value label positions are not list positions. For objects whose stub id has both bits
   * of 0x48, getEnumValue maps the codes -1, 0, 16 to 19, 32 to 37 and 48 to 50 onto these fifteen
   * names, and getInterValue turns the names back into those codes.
   */
  private static final String[] valueLabelPositionNames = {
      "None",
      "All_AutoFit",
      "Bar_OutSideTop",
      "Bar_InSideTop",
      "Bar_InSideCenter",
      "Bar_InSideBottom",
      "Line_TopCenter",
      "Line_TopLeft",
      "Line_TopRight",
      "Line_BottomLeft",
      "Line_BottomCenter",
      "Line_BottomRight",
      "Pie_Sticker",
      "Pie_SlimLeg",
      "Pie_BestFit"
  };
  private static final String[] fitModeNames = {
      "FitSize",
      "Center"
  };
  /**
   * A leading empty entry lines the named choices up with stored values that start at 1;
   * layoutPolicyNames, lineSpacingNames, rankTypeNames and lineStyleNames follow the same layout.
   * A stored 0 reads back as an empty string rather than null, and an empty value string converts
   * back to 0.
   */
  private static final String[] selectedLineNames = {
      "",
      "FirstLine",
      "LastLine",
      "MiddleLine",
      "NonSelected"};
  private static final String[] layoutPolicyNames = {
      "",
      "cutRedundant",
      "putRedundantNewLine",
      "newLineAndCutRedundant",
      "newLineAndPutRedundantNextLine"};
  /**
   * Empty entries pad positions 0 and 4 to 9, so "Justified" sits at 10 and a stored 10 indexes it
   * directly. Reverse lookup of an empty string stops at position 0, so getInterValue never
   * returns any of the padding positions 4 to 9.
   */
  private static final String[] paraAlignmentNames = {
      "",
      "Left",
      "Centered",
      "Right",
      "",
      "",
      "",
      "",
      "",
      "",
      "Justified"};
  private static final String[] lineSpacingNames = {
      "",
      "Single",
      "Double",
      "Multiple"};
  /**
   * This list and the two empty lists below make every lookup through their rows miss.
   * getEnumValue finds no position below a length of 0 and returns null after logging, and the
   * search loop in getInterValue never runs, so it returns null as well.
   */
  private static final String[] chkboxStyleNames = new String[0];
  private static final String[] rankTypeNames = {
      "",
      "pentacle",
      "rotundity",
      "square"};
  private static final String[] rankPatternNames = new String[0];
  private static final String[] radioBtnStyleNames = new String[0];
  private static final String[] bar128TypeNames = {
      "Code 128A",
      "Code 128B",
      "Code 128C",
      "Code 128Auto"};
  private static final String[] symbologyNames = {
      "UPC A",
      "UPC E",
      "EAN 13",
      "EAN 8",
      "Code 39",
      "Code 128",
      "Codabar",
      "Code 128A",
      "Code 128B",
      "Code 128C"};
  private static final String[] scaleModeNames = {
      "Mils(0.001 inch)",
      "Metric(0.01 millimeter)",
      "Points(1/72 inch)"};
  /**
   * Position 0 is empty and the named alignments run from 1 to 12. getAlignmentStr indexes this
   * list directly, so getAlignmentStr(5) gives "CenterCenter" and getAlignmentStr(12) gives
   * "JustifyBottom".
   */
  private static final String[] alignmentNames = {
      "",
      "LeftTop",
      "CenterTop",
      "RightTop",
      "LeftCenter",
      "CenterCenter",
      "RightCenter",
      "LeftBottom",
      "CenterBottom",
      "RightBottom",
      "JustifyTop",
      "JustifyCenter",
      "JustifyBottom"};
  private static final String[] chartBorderNames = {
      "None",
      "Lined",
      "Raised",
      "Recess",
      "Shadow"};
  /**
   * The order must match the chain of ChartTypeInfo.BUILTINTYPES comparisons for PrimaryType in
   * getEnumValue and the switch in getInterValue. Row 0 columns 0 to 6 give positions 0 to 6, row
   * 1 gives 7 to 13, row 2 columns 0 to 3 give 14 to 17, row 3 gives 18 to 23, and rows 4 to 10
   * continue until row 10 column 2 lands on position 37. Inserting a name here without editing
   * both methods shifts every later mapping by one.
   */
  private static final String[] chartTypeNames = {
      "2DBarSideBySide", "2DBarStack", "2DBarPercent",
      "3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack",
      "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray",
      "2DLineStack", "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray",
      "3DAreaStack", "3DAreaPercent", "2DPieSideBySide", "3DPieSideBySide", "2DRadar", "2DGaugeDial",
      "2DGaugeBar", "2DGaugeBall", "3DSurface", "2DScatterArray", "2DScatterStack", "2DScatterSideBySide",
      "2DBubble", "2DHigh_LowStock", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"
  };
  /**
   * Serves the "Type" property on objects whose stub id has the 0x40 bit, which findEnumIndex
   * sends to the oldChartType row. Its 43 positions follow ChartTypeInfoVersion2.BUILTINTYPES from
   * row 0 column 0 to row 11 column 0, in the same order in getEnumValue and getInterValue; for
   * example, row 5 column 0 is position 26, "2DBarSideBySide-LineArray2Y", and row 11 column 0 is
   * position 42, "2DBubble".
   */
  private static final String[] oldChartTypeNames = {
      "2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide",
      "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent",
      "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray", "2DLineStack",
      "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray", "3DAreaStack",
      "3DAreaPercent", "2DPieSideBySide", "3DPieSideBySide", "2DBarSideBySide-LineArray2Y",
      "2DBarStack-LineArray2Y", "2DBarPercent-LineArray2Y", "2DBarSideBySide-LineStack2Y",
      "2DBarStack-LineStack2Y", "2DBarPercent-LineStack2Y", "2DLineArray-LineArray2Y",
      "2DBarSideBySide-AreaStack2Y", "2DBarStack-AreaStack2Y", "2DBarPercent-AreaStack2Y",
      "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock", "2DRadar", "2DScatterArray", "2DScatterStack",
      "2DScatterSideBySide", "2DBubble"
  };
  /**
   * Repeats the first 24 entries of chartTypeNames, so SecondType can only name types from
   * ChartTypeInfo.BUILTINTYPES rows 0 to 3. A stored SecondType that equals a later entry finds no
   * name, and getEnumValue returns null for it.
   */
  private static final String[] chartComboTypeNames = {
      "2DBarSideBySide", "2DBarStack", "2DBarPercent",
      "3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide", "2DBenchStack",
      "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray", "2DLineArray",
      "2DLineStack", "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray",
      "3DAreaStack", "3DAreaPercent"};
  /**
   * The LabelLocation property is stored as a string, which getEnumValue and getInterValue
   * translate: "North", "South" and "West" pair with these three names in order. Any other stored
   * string gives null.
   */
  private static final String[] labelLocationNames = {
      "HeadNote",
      "FootNote",
      "LeftNote"};
  private static final String[] chartLabelTypeNames = {
      "Intact",
      "Percent",
      "None"};
  /**
   * Package-visible because getPresentationName and the FieldType row both read it by position.
   */
  final static String[] SysFieldList = EnumerationConstant.SYSTEM_FIELD_TYPE;
  private static final String[] borderNames = {
      "None",
      "Solid",
      "Dashed",
      "Dotted",
      "Dashdot",
      "Double",
      "SolidLine",
      "DashLine",
      "DotLine",
      "DashDotLine"};
  private static final String[] patternStyleNames = {
      "None",
      "Percent50",
      "Horizontal",
      "Vertical",
      "Hatch",
      "Slash"};
  private static final String[] recordLocationNames = {
      "Default",
      "Page Header",
      "Page Footer"};
  private static final String[] lineStyleNames = {
      "",
      "SolidLine",
      "DashLine",
      "DotLine",
      "DashDotLine"};
  private static final String[] mediaTypeNames = EnumerationConstant.
      MEDIA_TYPE_NAME;
  private static final String[] styleStatusNames = {
      "Fixed",
      "Increasable"};
  private static final String[] attachedBorderNames = {
      "Top",
      "Bottom",
      "Left",
      "Right"};
  /**
   * The listed order is not the stored order. getEnumValue and getInterValue translate the codes
   * 1, 2, 16, 17, 18, 32, 33 and 34 to positions 3, 4, 1, 0, 2, 6, 5 and 7; for example, a stored
   * 17 reads "Northeast" and "Northeast" converts back to 17.
   */
  private static final String[] legendAnchorNames = {
      "Northeast",
      "North",
      "Northwest",
      "East",
      "West",
      "Southeast",
      "South",
      "Southwest"};
  private static final String[] encodingNames = {
      "Auto",
      "Yes",
      "No"};
  /**
   * getEnumValue reads a stored 0 as "Read Write" and other stored values by position, while
   * getInterValue turns "Read Write" into 0 and other names into their position. So "Read Only"
   * round-trips as 1, and both "Default" and "Read Write" convert to 0, which then reads back as
   * "Read Write".
   */
  private static final String[] readOnlyNames = {
      "Default",
      "Read Only",
      "Read Write"};
  private static final String[] extraNamePatternNames = {
      "Default(JDBC)",
      "User Defined"};
  private static final String[] transactionIsolationNames = {
      "Default",
      "None",
      "Read uncommitted",
      "Read committed",
      "Repeatable read",
      "Serializable"};
  private static final String[] qualifiedNamePatternNames = {
      "Unqualified",
      "2Part",
      "3Part"};
  /**
   * Stored table types are single bits: 1, 2, 4 and 8 map to positions 0 to 3. A stored value with
   * several bits set, such as 3, matches no case in getEnumValue and returns null.
   */
  private static final String[] tableTypeNames = {
      "Table",
      "View",
      "Alias",
      "Synonym"};
  private static final String[] increaseOrientationNames = {
      "Vertical",
      "Horizontal"};
  private static final String[] pieLabelPositionNames = {
      "Sticker",
      "SlimLeg",
      "BestFit"};
  private static final String[] chartSortNames = {
    "None",
    "Ascent",
    "Descent"};
  private static final String[] penStyleNames = {
    "Solid Line",
    "Dotted",
    "Dashed",
    "Long Dashed",
    "Dash-Dotted",
    "2Dots,3Dashes",
    "Fine Dotted",
    "Line Dots",
    "2Dots,2Dashes",
    "Invisible"};
  private static final String[] endCapsNames = {
    "Butt",
    "Round",
    "Square"};
  private static final String[] fillPatternNames = {
    "None",
    "Color",
    "Texture",
    "Gradient",
    "Image"};
  private static final String[] textureStyleNames = {
    "Small Dot",
    "Big Dot",
    "Horizontal Line",
    "Vertical Line",
    "Grid",
    "Diagonal Up",
    "Diagonal Down",
    "Diamond Grid",
    "Triangle",
    "Raised Rectangle",
    "Blurred Diamond",
    "None"};
  private static final String[] gradientStyleNames = {
    "Linear",
    "Cyclic Linear",
    "Square Radial",
    "Round Radial"};
  private static final String[] floorGradientStyleNames = {
    "Linear",
    "Cyclic Linear"};
  private static final String[] imageLayoutNames = {
    "Tile",
    "Center",
    "Scaled"};
  private static final String[] modeNames = {"Rotation", "Resizing"};
  private static final String[] jointNames = {
    "Miter",
    "Round",
    "Bevel"};
  /**
   * "Outside" appears at positions 1 and 4. A stored 4 reads "Outside", but getInterValue keeps
   * the first case-insensitive match, so "Outside" always converts back to 1.
   */
  private static final String[] tickMarkTypeNames = {
    "None",
    "Outside",
    "Inside",
    "Cross",
    "Outside"};
  private static final String[] fontUnderlineNames = {
    "None",
    "Single",
    "Single Lower",
    "Bold Line",
    "Bold Lower",
    "Double Lines",
    "Bold Double",
    "Patterned Line",
    "Bold patterned"};
  private static final String[] strikeThroughNames = {
    "None",
    "Thin Line",
    "Bold Line",
    "Double Lines"};
  private static final String[] specialEffect1Names = {
    "None",
    "Embossed",
    "Engraved",
    "Shadowed",
    "Outlined",
    "Shadowed & Outlined"};
  private static final String[] specialEffect2Names = {
    "None",
    "Superscript",
    "Subscript"};
  private static final String[] layoutNames = {
    "Auto",
    "Top",
    "Right",
    "Bottom",
    "Left"};
  private static final String[] textAlignmentNames = EnumerationConstant.
      ALIGNMENT_SIM_STR_NAMES;
  private static final String[] iconAlignmentNames = {
    "Left-Top",
    "Left-Center",
    "Left-Bottom",
    "Bottom-Center",
    "Bottom-Right",
    "Right-Center",
    "Right-Top",
    "Top-Center"};
  private static final String[] iconStyleNames = {
    "Rectangle",
    "Diamond",
    "TriangleUp",
    "TriangleDown",
    "TriangleLeft",
    "TriangleRight",
    "Circle",
    "Cross1",
    "Cross2",
    "No Icon"};
  private static final String[] seriesIconStyleNames = {
    "Rectangle",
    "Diamond",
    "TriangleUp",
    "TriangleDown",
    "TriangleLeft",
    "TriangleRight",
    "Circle",
    "Cross1",
    "Cross2"};
  /**
   * Positions match the java.awt.Font style values PLAIN 0, BOLD 1, ITALIC 2 and BOLD plus ITALIC
   * 3, which the font style switches in getEnumValue and getInterValue use by constant name.
   */
  private static final String[] fontStyleNames = {
    "Plain", "Bold", "Italic", "Bold Italic"};
  private static final String[] lineNodeStyleNames = {
    "Rectangle",  "Diamond",  "TriangleUp",  "TriangleDown",  "TriangleLeft",  "TriangleRight",  "Circle",  "Cross1",  "Cross2",  "None", "Star1",  "Star2"};
  private static final String[] axisPlacementNames = {
    "Origin",
    "Bottom"};
  private static final String[] labelFilterSourceNames = {
    "AxisDataFilter",
    "LegendDataFilter"};
  private static final String[] iconImageLayoutNames = {
    "Tile"};
  private static final String[] radarArrowStyleNames = {
    "Arrow1",
    "Arrow2",
    "Arrow3"};
  private static final String[] gaugeDialLineArrowStyleNames = {
    "Arrow1",
    "Arrow2",
    "Arrow3"};
  private static final String[] meanLineTypeNames = {
    "None",
    "Line",
    "Curve1",
    "Curve2"};
  private static final String[] thresholdLineStyleNames = {
    "Style1",
    "Style2"};
  private static final String[] altContentTypeNames = {
    "Name",
    "Value",
    "Customized"};
  private static final String[] areaTypeNames = {
    "Default",
    "Rectangle",
    "Circle",
    "Polygon"};
  private static final String[] inputTypeNames = {
      "Text",
      "Password",
      "CheckBox",
      "Radio",
      "Hidden",
      "Button"};
  /**
   * Empty entries at 0 and 3 place "IN" at 1, "INOUT" at 2 and "OUT" at 4, so plain indexing turns
   * each name into that number. An empty value string converts to 0, the first empty entry.
   */
  private static final String[] procedureParameterTypeNames = {
      "",
      "IN",
      "INOUT",
      "",
      "OUT"};
  private static final String[] folderTypeNames = {
      "Table",
      "View"};
  private static final String[] gaugeDialCurveStyleNames = {
      "OutIn",
      "Middle",
      "None"};
  private static final String[] gaugeDialLineStyleNames = {
      "Triangle",
      "Diamond",
      "Arrow"};
  private static final String[] staticHintTypeNames = {
      "Value",
      "CategoryName",
      "SeriesName"};
  private static final String[] operatorNames = {
      "=",
      ">=",
      ">",
      "<",
      "<=",
      "!="};
  private static final String[] logicNames = {
      "AND",
      "OR",
      "END"};
  private static final String[] orderNames = {
      "Ascending",
      "Descending"};
  /**
   * Each row holds a property name, an XML type name and the value names whose positions are the
   * stored values. findEnumIndex takes the first row matching column 0 or 1 ignoring case, so the
   * two BorderStyle rows and the four Type rows must stay adjacent and in this order, because the
   * later ones are reached by adding 1, 2 or 3 to the first. Many rows share one name array;
   * searching by type name returns the first row's array. The paper and orientation lists are
   * fetched once, when the class loads.
   */
  public final static Object[][] enumPropNames = {
      {"HorizontalAlignment", "AlignmentHorVerType", ALIGNMENT_HOR_STR_NAMES},
      {"VerticalAlignment", "AlignmentHorVerType", ALIGNMENT_HOR_STR_NAMES},
      {"ScalingMode", "ScalingModeType", scalingModeNames},
      {"ImgBtnType", "ImgBtnTypeType", imgBtnTypeNames},
      {"pageMode", "PageModeType", pageModeNames},
      {"PopUpNewWindow", "PopUpWindowType", popUpWindowNames},
      {"SelectType", "SelectTypeType", selectTypeNames},
      {"LinkURLTargetFrame", "FormTargetType", formTargetNames},
      {"FormMethod", "FormMethodType", formMethodNames},
      {"FormTarget", "FormTargetType", formTargetNames},
      {"valuelabelposition", "ValueLabelPositionType", valueLabelPositionNames},
      {"SelectedLine", "SelectedLineType", selectedLineNames},
      {"TextFieldType", "TextFieldTypeType", textFieldTypeNames},
      {"SupersubScript", "SupersubScriptType", supersubScriptNames},
      {"LayoutPolicy", "LayoutPolicyType", layoutPolicyNames},
      {"direction", "DirectionType", directionNames},
      {"paraAlignment", "ParaAlignmentType", paraAlignmentNames},
      {"Spacing_line", "Spacing_lineType", lineSpacingNames},
      {"TAB_Alignment", "TAB_AlignmentType", tabAlignmentNames},
      {"TAB_Leader", "TAB_LeaderType", tabLeaderNames},
      {"UnderlineStyle", "UnderlineStyleType", underlineStyleNames},
      {"StrikeoutStyle", "StrikeoutStyleType", strikeoutStyleNames},
      {"chkboxStyle", "ChkboxStyleType", chkboxStyleNames},
      {"rankType", "RankType", rankTypeNames},
      {"PatternType", "RankPatternType", rankPatternNames},
      {"radioBtnStyle", "RadioBtnStyleType", radioBtnStyleNames},
      {"Bar128Type", "Bar128Type", bar128TypeNames},
      {"Symbology", "SymbologyType", symbologyNames},
      {"ScaleMode", "ScaleModeType", scaleModeNames},
      {"border-top-style", "BorderType", borderNames},
      {"border-bottom-style", "BorderType", borderNames},
      {"border-left-style", "BorderType", borderNames},
      {"border-right-style", "BorderType", borderNames},
      {"position", "PositionType", positionNames},
      {"display", "DisplayType", displayNames},
      {"float", "FloatType", floatNames},
      {"clear", "ClearType", clearNames},
      {"BorderStyle", "BorderType", borderNames},
      {"BorderStyle", "CharBorderType", chartBorderNames},
      {"Type", "AreaType", areaTypeNames},
      {"Type", "oldChartType", oldChartTypeNames},
      {"Type", "ProcedureParameterType", procedureParameterTypeNames},
      {"Type", "InputType", inputTypeNames},
      {"PrimaryType", "ChartType", chartTypeNames},
      {"SecondType", "ChartComboType", chartComboTypeNames},
      {"LabelValue", "ChartLabelType", chartLabelTypeNames},
      {"LabelPosition", "ChartLabelPositionType", pieLabelPositionNames},
      {"LabelLocation", "LabelLocationType", labelLocationNames},
      {"SortX", "ChartSortType", chartSortNames},
      {"SortZ", "ChartSortType", chartSortNames},
      {"Alignment", "AlignmentType", alignmentNames},
      {"PageType", "PageType", Unit.getPaperNames()},
      {"Orientation", "OrientationType", Unit.getOrientNames()},
      {"FieldType", "FieldType", SysFieldList},
      {"RecordLocation", "RecordLocationType", recordLocationNames},
      {"LineStyle", "LineType", lineStyleNames},
      {"PatternStyle", "PatternType", patternStyleNames},
      {"MediaType", "MediaType", mediaTypeNames},
      {"styleStatues", "StyleStatusType", styleStatusNames},
      {"attachedBorder", "AttachedBorderType", attachedBorderNames},
      {"IncreaseOrientation", "IncreaseOrientationType", increaseOrientationNames},
      {"TopLine", "BorderType", borderNames},
      {"BottomLine", "BorderType", borderNames},
      {"LeftLine", "BorderType", borderNames},
      {"RightLine", "BorderType", borderNames},
      {"EncodingPattern", "EncodingType", encodingNames},
      {"ReadOnly", "ReadOnlyType", readOnlyNames},
      {"ExtraNamePattern", "ExtraNamePatternType", extraNamePatternNames},
      {"TransactionIsolation", "TransactionIsolationType", transactionIsolationNames},
      {"QualifiedNamePattern", "QualifiedNamePatternType", qualifiedNamePatternNames},
      {"TableType", "TableType", tableTypeNames},
      {"legendAnchor", "LegendAnchorType", legendAnchorNames},
      {"PenStyle", "PenStyleType", penStyleNames},
      {"EndCaps", "EndCapsType", endCapsNames},
      {"FillPattern", "FillPatternType", fillPatternNames},
      {"TextureStyle", "TextureStyleType", textureStyleNames},
      {"GradientStyle", "GradientStyleType", gradientStyleNames},
      {"ImageLayout", "ImageLayoutType", imageLayoutNames},
      {"Mode", "ModeType", modeNames},
      {"LineJoint", "JointType", jointNames},
      {"GridXLineJoint", "JointType", jointNames},
      {"GridYLineJoint", "JointType", jointNames},
      {"GridZLineJoint", "JointType", jointNames},
      {"XYWallFillPattern", "FillPatternType", fillPatternNames},
      {"XYWallTextureStyle", "TextureStyleType", textureStyleNames},
      {"XYWallGradientStyle", "GradientStyleType", gradientStyleNames},
      {"YZWallFillPattern", "FillPatternType", fillPatternNames},
      {"YZWallTextureStyle", "TextureStyleType", textureStyleNames},
      {"YZWallGradientStyle", "GradientStyleType", gradientStyleNames},
      {"FloorFillPattern", "FillPatternType", fillPatternNames},
      {"FloorTextureStyle", "TextureStyleType", textureStyleNames},
      {"TickMarkTypeX", "TickMarkType", tickMarkTypeNames},
      {"TickMarkTypeY", "TickMarkType", tickMarkTypeNames},
      {"TickMarkTypeZ", "TickMarkType", tickMarkTypeNames},
      {"AxisXPenLineJoint", "JointType", jointNames},
      {"TickMarkXPenLineJoint", "JointType", jointNames},
      {"AxisXFontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"AxisYFontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"AxisZFontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"AxisXFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"AxisYFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"AxisZFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"AxisXFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"AxisYFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"AxisZFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"AxisXFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"AxisYFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"AxisZFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"FloorGradientStyle", "FloorGradientStyleType", floorGradientStyleNames},
      {"AxisXGradientStyle", "GradientStyleType", gradientStyleNames},
      {"AxisYGradientStyle", "GradientStyleType", gradientStyleNames},
      {"AxisZGradientStyle", "GradientStyleType", gradientStyleNames},
      {"GridXPenStyle", "PenStyleType", penStyleNames},
      {"GridYPenStyle", "PenStyleType", penStyleNames},
      {"GridZPenStyle", "PenStyleType", penStyleNames},
      {"AxisXPenStyle", "PenStyleType", penStyleNames},
      {"TickMarkXPenStyle", "PenStyleType", penStyleNames},
      {"AxisXFontPenStyle", "PenStyleType", penStyleNames},
      {"AxisYPenStyle", "PenStyleType", penStyleNames},
      {"TickMarkYPenStyle", "PenStyleType", penStyleNames},
      {"AxisYFontPenStyle", "PenStyleType", penStyleNames},
      {"AxisZPenStyle", "PenStyleType", penStyleNames},
      {"TickMarkZPenStyle", "PenStyleType", penStyleNames},
      {"AxisZFontPenStyle", "PenStyleType", penStyleNames},
      {"AxisXFontPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisXPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisYFontPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisYPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisZFontPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisZPenEndCaps", "EndCapsType", endCapsNames},
      {"GridXEndCaps", "EndCapsType", endCapsNames},
      {"GridYEndCaps", "EndCapsType", endCapsNames},
      {"GridZEndCaps", "EndCapsType", endCapsNames},
      {"TickMarkXPenEndCaps", "EndCapsType", endCapsNames},
      {"TickMarkYPenEndCaps", "EndCapsType", endCapsNames},
      {"TickMarkZPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisXFontPenLineJoint", "JointType", jointNames},
      {"AxisYPenLineJoint", "JointType", jointNames},
      {"TickMarkYPenLineJoint", "JointType", jointNames},
      {"AxisYFontPenLineJoint", "JointType", jointNames},
      {"AxisZPenLineJoint", "JointType", jointNames},
      {"TickMarkZPenLineJoint", "JointType", jointNames},
      {"AxisZFontPenLineJoint", "JointType", jointNames},
      {"AxisXFillPattern", "FillPatternType", fillPatternNames},
      {"AxisYFillPattern", "FillPatternType", fillPatternNames},
      {"AxisZFillPattern", "FillPatternType", fillPatternNames},
      {"AxisXTextureStyle", "TextureStyleType", textureStyleNames},
      {"AxisYTextureStyle", "TextureStyleType", textureStyleNames},
      {"AxisZTextureStyle", "TextureStyleType", textureStyleNames},
      {"Layout", "LayoutType", layoutNames},
      {"TextAlignment", "TextAlignmentType", textAlignmentNames},
      {"Grp2IconStyle", "IconStyleType", iconStyleNames},
      {"IconStyle", "IconStyleType", iconStyleNames},
      {"SeriesIconStyle", "SeriesIconStyleType", seriesIconStyleNames},
      {"IconPenStyle", "PenStyleType", penStyleNames},
      {"FontPenStyle", "PenStyleType", penStyleNames},
      {"IconEndCaps", "EndCapsType", endCapsNames},
      {"FontPenEndCaps", "EndCapsType", endCapsNames},
      {"IconLineJoint", "JointType", jointNames},
      {"FontPenLineJoint", "JointType", jointNames},
      {"IconFillPattern", "FillPatternType", fillPatternNames},
      {"FontFillPattern", "FillPatternType", fillPatternNames},
      {"IconTextureStyle", "TextureStyleType", textureStyleNames},
      {"FontTextureStyle", "TextureStyleType", textureStyleNames},
      {"IconGradientStyle", "GradientStyleType", gradientStyleNames},
      {"FontGradientStyle", "GradientStyleType", gradientStyleNames},
      {"IconAlignment", "IconAlignmentType", iconAlignmentNames},
      {"FontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"AxisY2PenStyle", "PenStyleType", penStyleNames},
      {"AxisY2PenEndCaps", "EndCapsType", endCapsNames},
      {"AxisY2PenLineJoint", "JointType", jointNames},
      {"TickMarkY2PenStyle", "PenStyleType", penStyleNames},
      {"TickMarkY2PenEndCaps", "EndCapsType", endCapsNames},
      {"TickMarkY2PenLineJoint", "JointType", jointNames},
      {"FontStyle", "fontStyleType", fontStyleNames},
      {"AxisY2FontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"AxisY1FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"AxisY2FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"AxisY2FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"AxisY1FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"AxisY2FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"AxisY2FontPenStyle", "PenStyleType", penStyleNames},
      {"AxisY2FontPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisY2FontPenLineJoint", "JointType", jointNames},
      {"AxisY2FillPattern", "FillPatternType", fillPatternNames},
      {"AxisY2TextureStyle", "TextureStyleType", textureStyleNames},
      {"AxisY2GradientStyle", "GradientStyleType", gradientStyleNames},
      {"AxisXFontStyle", "fontStyleType", fontStyleNames},
      {"AxisY1FontStyle", "fontStyleType", fontStyleNames},
      {"AxisY2FontStyle", "fontStyleType", fontStyleNames},
      {"AxisY1FillPattern", "FillPatternType", fillPatternNames},
      {"AxisY1FontPenEndCaps", "EndCapsType", endCapsNames},
      {"AxisY1FontPenLineJoint", "JointType", jointNames},
      {"AxisY1FontPenStyle", "PenStyleType", penStyleNames},
      {"AxisY1FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"AxisYFontStyle", "fontStyleType", fontStyleNames},
      {"AxisZFontStyle", "fontStyleType", fontStyleNames},
      {"AxisY1FontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"AxisY1GradientStyle", "GradientStyleType", gradientStyleNames},
      {"AxisY1PenEndCaps", "EndCapsType", endCapsNames},
      {"AxisY1PenLineJoint", "JointType", jointNames},
      {"AxisY1PenStyle", "PenStyleType", penStyleNames},
      {"AxisY1TextureStyle", "TextureStyleType", textureStyleNames},
      {"GridY1EndCaps", "EndCapsType", endCapsNames},
      {"GridY1LineJoint", "JointType", jointNames},
      {"GridY1PenStyle", "PenStyleType", penStyleNames},
      {"GridY2EndCaps", "EndCapsType", endCapsNames},
      {"GridY2LineJoint", "JointType", jointNames},
      {"GridY2PenStyle", "PenStyleType", penStyleNames},
      {"LineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},
      {"TickMarkTypeY1", "TickMarkType", tickMarkTypeNames},
      {"TickMarkTypeY2", "TickMarkType", tickMarkTypeNames},
      {"TickMarkY1PenEndCaps", "EndCapsType", endCapsNames},
      {"TickMarkY1PenLineJoint", "JointType", jointNames},
      {"TickMarkY1PenStyle", "PenStyleType", penStyleNames},
      {"AxisXPlacement", "AxisXPlacementType", axisPlacementNames},
      {"LabelFilterSource", "LabelFilterSourceType", labelFilterSourceNames},
      {"IconImageLayout", "IconImageLayoutType", iconImageLayoutNames},
      {"RadarArrowStyle", "RadarArrowStyleType", radarArrowStyleNames},
      {"MeanLineType", "MeanLineTypeType", meanLineTypeNames},
      {"ThresholdLineStyle", "ThresholdLineStyleType", thresholdLineStyleNames},
      {"MeanLineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},
      {"AxisYPlacement", "AxisYPlacementType", axisPlacementNames},
      {"AxisY1Placement", "AxisY1PlacementType", axisPlacementNames},
      {"StaticHintType", "StaticHintType", staticHintTypeNames},
      {"AltContentType", "AltContentType", altContentTypeNames},
      {"BoundaryStyle", "BorderType", borderNames},
      {"FolderType", "FolderType", folderTypeNames},
      {"GaugeDialCurveStyle", "GaugeDialCurveStyle", gaugeDialCurveStyleNames},
      {"GaugeDialLineStyle", "GaugeDialLineStyle", gaugeDialLineStyleNames},
      {"GaugeDialLineArrowStyle", "GaugeDialLineArrowStyle", gaugeDialLineArrowStyleNames},
      {"WallBoundFillPattern", "FillPatternType", fillPatternNames},
      {"HintFontPenLineJoint", "JointType", jointNames},
      {"HintFontPenEndCaps", "EndCapsType", endCapsNames},
      {"HintFontPenStyle", "PenStyleType", penStyleNames},
      {"ContourPenEndCaps", "EndCapsType", endCapsNames},
      {"HintFontStyle", "fontStyleType", fontStyleNames},
      {"HintFontTextureStyle", "TextureStyleType", textureStyleNames},
      {"HintFontFillPattern", "FillPatternType", fillPatternNames},
      {"HintFontGradientStyle", "GradientStyleType", gradientStyleNames},
      {"HintFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
      {"HintFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
      {"HintFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
      {"ContourPenStyle", "PenStyleType", penStyleNames},
      {"ContourPenLineJoint", "JointType", jointNames},
      {"WallBoundFillTextureStyle", "TextureStyleType", textureStyleNames},
      {"HintFontUnderline", "FontUnderLineType", fontUnderlineNames},
      {"WallBoundFillGradientStyle", "GradientStyleType", gradientStyleNames},
      {"Operator", "OperatorType", operatorNames},
      {"Logic", "LogicType", logicNames},
      {"Order", "OrderType", orderNames},
      {"SortSeries", "SortSeriesType", EnumerationConstant.SORT_STR_NAMES},
      {"PlatformBackgroundBorderPenEndCaps", "PlatformBackgroundBorderPenEndCapsType",
      EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"PlatformBackgroundFillPatternGradientStyle", "PlatformBackgroundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"PlatformBackgroundBorderStyle", "PlatformBackgroundBorderStyleType",
      EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
      {"PlatformBackgroundFillPatternTextureStyle", "PlatformBackgroundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"PlatformBackgroundFillPatternImageLayout", "PlatformBackgroundFillPatternImageLayoutType",
      EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"PlatformBackgroundBorderPenLineJoint", "PlatformBackgroundBorderPenLineJointType",
      EnumerationConstant.LINEJOINT_FULL_STR_NAMES},
      {"PlatformBackgroundFillPatternType", "PlatformBackgroundFillPatternType",
      EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"SortCategory", "SortCategoryType", EnumerationConstant.SORT_STR_NAMES},
      {"PlatformBackgroundBorderPenStyle", "PlatformBackgroundBorderPenStyleType",
      EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisYLabelPosition", "AxisYLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
      {"AxisYTickMarkPenStyle", "AxisYTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisXTickMarkPenLineJoint", "AxisXTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"HintTextPatternType", "HintTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"AxisXLabelPosition", "AxisXLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
      {"HintTextPenLineJoint", "HintTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisXLabelTextPatternTextureStyle", "AxisXLabelTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"ValueLabelType", "ValueLabelType", EnumerationConstant.VALUELABELTYPE_STR_NAMES},
      {"AxisXLabelTextFontStyle", "AxisXLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"AxisXLabelTextUnderline", "AxisXLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"WallBoundFillPatternGradientStyle", "WallBoundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"PaperBackgroundBorderPenEndCaps", "PaperBackgroundBorderPenEndCapsType",
      EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"HintTextPenEndCaps", "HintTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisYLabelTextSpecialEffect2", "AxisYLabelTextSpecialEffect2Type",
      EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"AxisYLabelTextSpecialEffect1", "AxisYLabelTextSpecialEffect1Type",
      EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"AxisXGridPenEndCaps", "AxisXGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisXTickMarkPenStyle", "AxisXTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"WallFillPatternTextureStyle", "WallFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"AxisYGridPenLineJoint", "AxisYGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisXTickMarkType", "AxisXTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"AxisYTickMarkType", "AxisYTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"WallBorderPenEndCaps", "WallBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisXLabelTextStrikethrough", "AxisXLabelTextStrikethroughType",
      EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"HintTextPenStyle", "HintTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"PaperBackgroundFillPatternImageLayout", "PaperBackgroundFillPatternImageLayoutType",
      EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"WallBoundFillPatternType", "WallBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"HintTextPatternGradientStyle", "HintTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisYLabelTextPatternType", "AxisYLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"WallFillPatternImageLayout", "WallFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"GraphPosition", "GraphPositionType", EnumerationConstant.CHARTGRAPHPOSITION_STR_NAMES},
      {"AxisXGridPenLineJoint", "AxisXGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisYLabelTextPatternTextureStyle", "AxisYLabelTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"HintTextSpecialEffect2", "HintTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"HintTextSpecialEffect1", "HintTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"HintTextFontStyle", "HintTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"HintTextUnderline", "HintTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"WallFillPatternGradientStyle", "WallFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisXLabelTextPenEndCaps", "AxisXLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisXLabelTextPatternGradientStyle", "AxisXLabelTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisXLabelTextPenLineJoint", "AxisXLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisYTickMarkPenEndCaps", "AxisYTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"WallBoundFillPatternTextureStyle", "WallBoundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"PaperBackgroundBorderPenStyle", "PaperBackgroundBorderPenStyleType",
      EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"PaperBackgroundFillPatternTextureStyle", "PaperBackgroundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"AxisYLabelTextPenLineJoint", "AxisYLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisYMinorTickMarkType", "AxisYMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"AxisYTickMarkPenLineJoint", "AxisYTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisXLabelTextPatternType", "AxisXLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"AxisXGridPenStyle", "AxisXGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisYLabelTextStrikethrough", "AxisYLabelTextStrikethroughType",
      EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"AxisYGridPenStyle", "AxisYGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"PaperBackgroundFillPatternType", "PaperBackgroundFillPatternType",
      EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"AxisXMinorTickMarkType", "AxisXMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"HintTextPatternTextureStyle", "HintTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"WallBorderPenLineJoint", "WallBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisXLabelTextSpecialEffect2", "AxisXLabelTextSpecialEffect2Type",
      EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"AxisXLabelTextSpecialEffect1", "AxisXLabelTextSpecialEffect1Type",
      EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"AxisYLabelTextPatternGradientStyle", "AxisYLabelTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"HintTextStrikethrough", "HintTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"PaperBackgroundBorderStyle", "PaperBackgroundBorderStyleType",
      EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
      {"AxisXTickMarkPenEndCaps", "AxisXTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisYGridPenEndCaps", "AxisYGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisYLabelTextPenEndCaps", "AxisYLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"WallFillPatternType", "WallFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"PaperBackgroundFillPatternGradientStyle", "PaperBackgroundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisYLabelTextPenStyle", "AxisYLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"PaperBackgroundBorderPenLineJoint", "PaperBackgroundBorderPenLineJointType",
      EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisYLabelTextFontStyle", "AxisYLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"AxisYLabelTextUnderline", "AxisYLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"WallBorderPenStyle", "WallBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisXLabelTextPenStyle", "AxisXLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"LabelTextSpecialEffect2", "LabelTextSpecialEffect2Type",
      EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"LabelTextUnderline", "LabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"LabelTextSpecialEffect1", "LabelTextSpecialEffect1Type",
      EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"LegendBackgroundFillPatternImageLayout", "LegendBackgroundFillPatternImageLayoutType",
      EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"IconBorderPenEndCaps", "IconBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"LabelTextPenStyle", "LabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"LegendBackgroundBorderPenEndCaps", "LegendBackgroundBorderPenEndCapsType",
      EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"LegendBackgroundFillPatternTextureStyle", "LegendBackgroundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"LabelTextStrikethrough", "LabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"LabelTextFontStyle", "LabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"LegendBackgroundBorderPenLineJoint", "LegendBackgroundBorderPenLineJointType",
      EnumerationConstant.LINEJOINT_STR_NAMES},
      {"SubPlacement", "SubPlacementType", EnumerationConstant.CHARTSUBPLACEMENT_STR_NAMES},
      {"Placement", "PlacementType", EnumerationConstant.LAYOUT_STR_NAMES},
      {"LegendBackgroundBorderPenStyle", "LegendBackgroundBorderPenStyleType",
      EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"LabelTextPatternTextureStyle", "LabelTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"LegendBackgroundFillPatternGradientStyle", "LegendBackgroundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"LabelTextPenLineJoint", "LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"IconBorderPenStyle", "IconBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"LabelTextPenEndCaps", "LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"LegendBackgroundBorderStyle", "LegendBackgroundBorderStyleType",
      EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
      {"IconBorderPenLineJoint", "IconBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"LegendBackgroundFillPatternType", "LegendBackgroundFillPatternType",
      EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"LabelTextPatternGradientStyle", "LabelTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"LabelTextPatternType", "LabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"CategorySelectType", "CategorySelectType", EnumerationConstant.SELECTTYPE_STR_NAMES},
      {"SeriesSelectType", "SeriesSelectType", EnumerationConstant.SELECTTYPE_STR_NAMES},
      {"FloorBorderPenEndCaps", "FloorBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZTickMarkPenLineJoint", "AxisZTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"GaugeErrorType", "GaugeErrorType", new String[] {"None", "Color", "Gradient"}},
      {"GaugeAlertType", "GaugeAlertType", new String[] {"None", "Color", "Gradient"}},
      {"LineNodeBorderPenStyle", "LineNodeBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"GaugeNormalType", "GaugeNormalType", new String[] {"None", "Color", "Gradient"}},
      {"FloorBorderPenLineJoint", "FloorBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisY2LabelTextPatternTextureStyle", "AxisY2LabelTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"AxisY2LabelTextSpecialEffect2", "AxisY2LabelTextSpecialEffect2Type",
      EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"AxisY2LabelTextSpecialEffect1", "AxisY2LabelTextSpecialEffect1Type",
      EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"AxisZLabelTextPatternTextureStyle", "AxisZLabelTextPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"LineNodeBorderPenLineJoint", "LineNodeBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"GaugeBarPenStyle", "GaugeBarPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisZLabelTextSpecialEffect2", "AxisZLabelTextSpecialEffect2Type",
      EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
      {"AxisZLabelTextSpecialEffect1", "AxisZLabelTextSpecialEffect1Type",
      EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
      {"AxisY2GridPenEndCaps", "AxisY2GridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisY2LabelTextStrikethrough", "AxisY2LabelTextStrikethroughType",
      EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"AxisY2LabelTextPenEndCaps", "AxisY2LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZLabelTextUnderline", "AxisZLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"GaugeErrorGradientStyle", "GaugeErrorGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisY2LabelTextFontStyle", "AxisY2LabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"AxisY2Placement", "AxisY2PlacementType", EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
      {"AxisY2MinorTickMarkType", "AxisY2MinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"FloorFillPatternGradientStyle", "FloorFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"GaugeAlertGradientStyle", "GaugeAlertGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"SpecialFeatureMeasureType", "SpecialFeatureMeasureType",
      EnumerationConstant.SPECIAL_FEATURE_MEASURE_TYPE_NAMES},
      {"FloorFillPatternType", "FloorFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"GaugeNormalGradientStyle", "GaugeNormalGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"FloorBoundFillPatternType", "FloorBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"AxisZLabelTextPatternType", "AxisZLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"AxisY2GridPenStyle", "AxisY2GridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisY2TickMarkPenStyle", "AxisY2TickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisZTickMarkType", "AxisZTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"AxisY2GridPenLineJoint", "AxisY2GridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisZTickMarkPenEndCaps", "AxisZTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZLabelTextPenStyle", "AxisZLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisZGridPenStyle", "AxisZGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"FloorBorderPenStyle", "FloorBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisZPlacement", "AxisZPlacementType", EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
      {"AxisZLabelTextPenLineJoint", "AxisZLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisY2TickMarkPenLineJoint", "AxisY2TickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisY2LabelPosition", "AxisY2LabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
      {"AxisY2LabelTextPatternGradientStyle", "AxisY2LabelTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"AxisY2LabelTextPenLineJoint", "AxisY2LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisZLabelTextPenEndCaps", "AxisZLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZLabelTextStrikethrough", "AxisZLabelTextStrikethroughType",
      EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
      {"GaugeBarPenEndCaps", "GaugeBarPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"GaugeBarPenLineJoint", "GaugeBarPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"AxisZGridPenEndCaps", "AxisZGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisY2LabelTextUnderline", "AxisY2LabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
      {"FloorBoundFillPatternGradientStyle", "FloorBoundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"LineNodeBorderPenEndCaps", "LineNodeBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZLabelPosition", "AxisZLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
      {"AxisY2TickMarkType", "AxisY2TickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"AxisZTickMarkPenStyle", "AxisZTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"FloorFillPatternImageLayout", "FloorFillPatternImageLayoutType",
      EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"AxisZGridPenLineJoint", "AxisZGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
      {"FloorFillPatternTextureStyle", "FloorFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"AxisZMinorTickMarkType", "AxisZMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
      {"AxisY2TickMarkPenEndCaps", "AxisY2TickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"AxisZLabelTextFontStyle", "AxisZLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
      {"FloorBoundFillPatternTextureStyle", "FloorBoundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"GaugeBarLayout", "GaugeBarLayoutType", EnumerationConstant.GAUGEBARLAYOUT_STR_NAMES},
      {"AxisY2LabelTextPenStyle", "AxisY2LabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"AxisY2LabelTextPatternType", "AxisY2LabelTextPatternType",
      EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
      {"AxisZLabelTextPatternGradientStyle", "AxisZLabelTextPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"IconFillPatternTextureStyle", "IconFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"IconFillPatternType", "IconFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"IconFillPatternImageLayout", "IconFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"IconFillPatternGradientStyle", "IconFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"LabelBackgroundFillPatternImageLayout", "LabelBackgroundFillPatternImageLayoutType",
      EnumerationConstant.IMAGELAYOUT_STR_NAMES},
      {"LabelBackgroundBorderPenStyle", "LabelBackgroundBorderPenStyleType",
      EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
      {"LabelBackgroundFillPatternType", "LabelBackgroundFillPatternType",
      EnumerationConstant.PATTERN_FILL_STR_NAMES},
      {"LabelBackgroundFillPatternTextureStyle", "LabelBackgroundFillPatternTextureStyleType",
      EnumerationConstant.TEXTURESTYLE_STR_NAMES},
      {"TitleType", "TitleType", EnumerationConstant.CHARTTITLETYPE_STR_NAMES},
      {"LabelBackgroundBorderStyle", "LabelBackgroundBorderStyleType",
      EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
      {"LabelBackgroundBorderPenEndCaps", "LabelBackgroundBorderPenEndCapsType",
      EnumerationConstant.CHARTENDCAPS_STR_NAMES},
      {"LabelBackgroundFillPatternGradientStyle", "LabelBackgroundFillPatternGradientStyleType",
      EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
      {"LabelBackgroundBorderPenLineJoint", "LabelBackgroundBorderPenLineJointType",
      EnumerationConstant.LINEJOINT_STR_NAMES},
      {"Postfix", "PostfixType", EnumerationConstant.SUBREPORT_POSTFIX_NAMES},
      {"DataEvaluationSetting", "DataEvaluationSettingType", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES}
  };
  /**
   * Shared by every static method here to report lookups that produce no result.
   */
  private static JRLogger logger = JRLogger.getLogger(PropertyValue.class.
      getName());

  /**
   * Returns the enumeration name of an int property value. Chart types, value label
   * positions, legend anchors, read-only flags, transaction isolation levels, font
   * styles and table types map their stored values specially; other properties index
   * their name list directly.
   */
  static String getEnumValue(int stubID, String propName, Object objValue) {
    // Only an Integer gives a number; any other object, including null and the LabelLocation
    // strings, leaves tempValue at 0, so for a plainly indexed property a non-Integer value reads
    // as the first name in the list.
    int tempValue = 0;
    String enumValue = null;
    if (objValue instanceof Integer) {
      tempValue = ( (Integer) objValue).intValue();
    }
    // The stub id picks among rows that share a name: "Type" and "BorderStyle" on objects with the
    // 0x40 bit get their chart rows, and "Type" with stub id 0 or -2 gets the procedure parameter
    // or input row. A result of -1 leaves enumValue null with no log.
    int i = findEnumIndex(propName, stubID, 0);
    if (i > -1) {
      String[] enumStrNames = (String[]) enumPropNames[i][2];
      // A row whose list is null is skipped without logging and also returns null.
      if (enumStrNames != null) {
        // Branch tests from here use exact-case equals while findEnumIndex ignores case, so a
        // property name in another case gets the right row but only the final plain-index branch;
        // for example "type" on a chart object indexes oldChartTypeNames by the raw stored value.
        // LabelLocation is handled here only when the stored value is a String; an Integer falls
        // through to plain indexing.
        if (objValue instanceof String && propName.equals("LabelLocation")) {
          String str = (String) objValue;
          if (str.equals("North")) {
            enumValue = labelLocationNames[0];
          }
          else if (str.equals("South")) {
            enumValue = labelLocationNames[1];
          }
          else if (str.equals("West")) {
            enumValue = labelLocationNames[2];
          }
        }
        else if (propName.equals("Type") && stubID > 0 &&
                 (stubID & 0x40) == 0x40) {
          // The chain compares the stored chart type with ChartTypeInfoVersion2.BUILTINTYPES in
          // row order and takes the matching position in oldChartTypeNames; the first equal entry
          // wins, and a value equal to none leaves the result null. For example, a value equal to
          // BUILTINTYPES[7][0] yields position 33, "2DBarSideBySide-AreaStack2Y".
          if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][0]) {
            enumValue = oldChartTypeNames[0];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][1]) {
            enumValue = oldChartTypeNames[1];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][2]) {
            enumValue = oldChartTypeNames[2];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][3]) {
            enumValue = oldChartTypeNames[3];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][4]) {
            enumValue = oldChartTypeNames[4];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][5]) {
            enumValue = oldChartTypeNames[5];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[0][6]) {
            enumValue = oldChartTypeNames[6];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][0]) {
            enumValue = oldChartTypeNames[7];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][1]) {
            enumValue = oldChartTypeNames[8];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][2]) {
            enumValue = oldChartTypeNames[9];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][3]) {
            enumValue = oldChartTypeNames[10];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][4]) {
            enumValue = oldChartTypeNames[11];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][5]) {
            enumValue = oldChartTypeNames[12];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[1][6]) {
            enumValue = oldChartTypeNames[13];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[2][0]) {
            enumValue = oldChartTypeNames[14];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[2][1]) {
            enumValue = oldChartTypeNames[15];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[2][2]) {
            enumValue = oldChartTypeNames[16];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[2][3]) {
            enumValue = oldChartTypeNames[17];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][0]) {
            enumValue = oldChartTypeNames[18];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][1]) {
            enumValue = oldChartTypeNames[19];

          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][2]) {
            enumValue = oldChartTypeNames[20];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][3]) {
            enumValue = oldChartTypeNames[21];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][4]) {
            enumValue = oldChartTypeNames[22];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[3][5]) {
            enumValue = oldChartTypeNames[23];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[4][0]) {
            enumValue = oldChartTypeNames[24];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[4][1]) {
            enumValue = oldChartTypeNames[25];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][0]) {
            enumValue = oldChartTypeNames[26];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][1]) {
            enumValue = oldChartTypeNames[27];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][2]) {
            enumValue = oldChartTypeNames[28];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][3]) {
            enumValue = oldChartTypeNames[29];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][4]) {
            enumValue = oldChartTypeNames[30];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[5][5]) {
            enumValue = oldChartTypeNames[31];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[6][0]) {
            enumValue = oldChartTypeNames[32];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[7][0]) {
            enumValue = oldChartTypeNames[33];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[7][1]) {
            enumValue = oldChartTypeNames[34];

          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[7][2]) {
            enumValue = oldChartTypeNames[35];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[8][0]) {
            enumValue = oldChartTypeNames[36];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[8][1]) {
            enumValue = oldChartTypeNames[37];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[9][0]) {
            enumValue = oldChartTypeNames[38];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[10][0]) {
            enumValue = oldChartTypeNames[39];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[10][1]) {
            enumValue = oldChartTypeNames[40];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[10][2]) {
            enumValue = oldChartTypeNames[41];
          }
          else if (tempValue == ChartTypeInfoVersion2.BUILTINTYPES[11][0]) {
            enumValue = oldChartTypeNames[42];
          }
        }
        else if (propName.equals("PrimaryType") && stubID > 0 &&
                 (stubID & 0x40) == 0x40) {
          // PrimaryType compares with ChartTypeInfo.BUILTINTYPES instead. The chain uses only
          // column 0 of row 5 and columns 0 to 2 of row 6, so a value equal to BUILTINTYPES[6][1]
          // gives position 28, "2DGaugeBar". No match leaves the result null without logging.
          if (tempValue == ChartTypeInfo.BUILTINTYPES[0][0]) {
            enumValue = chartTypeNames[0];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][1]) {
            enumValue = chartTypeNames[1];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][2]) {
            enumValue = chartTypeNames[2];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][3]) {
            enumValue = chartTypeNames[3];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][4]) {
            enumValue = chartTypeNames[4];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][5]) {
            enumValue = chartTypeNames[5];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][6]) {
            enumValue = chartTypeNames[6];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][0]) {
            enumValue = chartTypeNames[7];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][1]) {
            enumValue = chartTypeNames[8];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][2]) {
            enumValue = chartTypeNames[9];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][3]) {
            enumValue = chartTypeNames[10];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][4]) {
            enumValue = chartTypeNames[11];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][5]) {
            enumValue = chartTypeNames[12];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][6]) {
            enumValue = chartTypeNames[13];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][0]) {
            enumValue = chartTypeNames[14];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][1]) {
            enumValue = chartTypeNames[15];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][2]) {
            enumValue = chartTypeNames[16];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][3]) {
            enumValue = chartTypeNames[17];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][0]) {
            enumValue = chartTypeNames[18];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][1]) {
            enumValue = chartTypeNames[19];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][2]) {
            enumValue = chartTypeNames[20];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][3]) {
            enumValue = chartTypeNames[21];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][4]) {
            enumValue = chartTypeNames[22];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][5]) {
            enumValue = chartTypeNames[23];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[4][0]) {
            enumValue = chartTypeNames[24];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[4][1]) {
            enumValue = chartTypeNames[25];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[5][0]) {
            enumValue = chartTypeNames[26];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[6][0]) {
            enumValue = chartTypeNames[27];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[6][1]) {
            enumValue = chartTypeNames[28];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[6][2]) {
            enumValue = chartTypeNames[29];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[7][0]) {
            enumValue = chartTypeNames[30];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[8][0]) {
            enumValue = chartTypeNames[31];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[8][1]) {
            enumValue = chartTypeNames[32];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[8][2]) {
            enumValue = chartTypeNames[33];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[9][0]) {
            enumValue = chartTypeNames[34];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[10][0]) {
            enumValue = chartTypeNames[35];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[10][1]) {
            enumValue = chartTypeNames[36];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[10][2]) {
            enumValue = chartTypeNames[37];
          }
        }
        else if (propName.equals("SecondType") && stubID > 0 &&
                 (stubID & 0x40) == 0x40) {
          // SecondType reuses the first 24 comparisons of the PrimaryType chain, rows 0 to 3, and
          // names the match from chartComboTypeNames; a value equal to a later entry, such as
          // BUILTINTYPES[4][0], gets no name.
          if (tempValue == ChartTypeInfo.BUILTINTYPES[0][0]) {
            enumValue = chartComboTypeNames[0];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][1]) {
            enumValue = chartComboTypeNames[1];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][2]) {
            enumValue = chartComboTypeNames[2];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][3]) {
            enumValue = chartComboTypeNames[3];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][4]) {
            enumValue = chartComboTypeNames[4];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][5]) {
            enumValue = chartComboTypeNames[5];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[0][6]) {
            enumValue = chartComboTypeNames[6];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][0]) {
            enumValue = chartComboTypeNames[7];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][1]) {
            enumValue = chartComboTypeNames[8];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][2]) {
            enumValue = chartComboTypeNames[9];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][3]) {
            enumValue = chartComboTypeNames[10];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][4]) {
            enumValue = chartComboTypeNames[11];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][5]) {
            enumValue = chartComboTypeNames[12];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[1][6]) {
            enumValue = chartComboTypeNames[13];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][0]) {
            enumValue = chartComboTypeNames[14];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][1]) {
            enumValue = chartComboTypeNames[15];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][2]) {
            enumValue = chartComboTypeNames[16];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[2][3]) {
            enumValue = chartComboTypeNames[17];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][0]) {
            enumValue = chartComboTypeNames[18];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][1]) {
            enumValue = chartComboTypeNames[19];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][2]) {
            enumValue = chartComboTypeNames[20];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][3]) {
            enumValue = chartComboTypeNames[21];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][4]) {
            enumValue = chartComboTypeNames[22];
          }
          else if (tempValue == ChartTypeInfo.BUILTINTYPES[3][5]) {
            enumValue = chartComboTypeNames[23];
          }
        }
        else if (propName.equals("valuelabelposition") && stubID > 0 &&
                 (stubID & 0x48) == 0x48) {
          // Requires both bits of 0x48 in the stub id, not only the chart bit. The stored codes
          // come in runs of consecutive values; for example 18 reads "Bar_InSideCenter" at
          // position 4 and 49 reads "Pie_SlimLeg" at position 13. Any other code, such as 20,
          // leaves the result null and is not logged.
          switch (tempValue) {
            case -1:
              enumValue = valueLabelPositionNames[1];
              break;
            case 0:
              enumValue = valueLabelPositionNames[0];
              break;
            case 16:
              enumValue = valueLabelPositionNames[2];
              break;
            case 17:
              enumValue = valueLabelPositionNames[3];
              break;
            case 18:
              enumValue = valueLabelPositionNames[4];
              break;
            case 19:
              enumValue = valueLabelPositionNames[5];
              break;
            case 32:
              enumValue = valueLabelPositionNames[6];
              break;
            case 33:
              enumValue = valueLabelPositionNames[7];
              break;
            case 34:
              enumValue = valueLabelPositionNames[8];
              break;
            case 35:
              enumValue = valueLabelPositionNames[9];
              break;
            case 36:
              enumValue = valueLabelPositionNames[10];
              break;
            case 37:
              enumValue = valueLabelPositionNames[11];

              break;
            case 48:
              enumValue = valueLabelPositionNames[12];
              break;
            case 49:
              enumValue = valueLabelPositionNames[13];
              break;
            case 50:
              enumValue = valueLabelPositionNames[14];
              break;
          }
        }
        else if (propName.equals("legendAnchor")) {
          // Unlike the chart branches, legendAnchor is translated on every object whatever its
          // stub id; a code outside the eight listed ones returns null.
          switch (tempValue) {
            case 1: enumValue = legendAnchorNames[3]; break;
            case 2:	enumValue = legendAnchorNames[4]; break;
            case 16: enumValue = legendAnchorNames[1]; break;
            case 17: enumValue = legendAnchorNames[0]; break;
            case 18: enumValue = legendAnchorNames[2]; break;
            case 32: enumValue = legendAnchorNames[6]; break;
            case 33: enumValue = legendAnchorNames[5]; break;
            case 34: enumValue = legendAnchorNames[7]; break;
          }
        }
        else if (propName.equals("ReadOnly")) {
          // A stored 0 skips the position lookup and reads "Read Write"; other values index
          // readOnlyNames directly, so they must be 1 or 2 to stay inside the list.
          if (tempValue == 0) {
            enumValue = readOnlyNames[2];
          }
          else {
            enumValue = readOnlyNames[tempValue];
          }
        }
        else if (propName.equals("TransactionIsolation")) {
          // Each case returns the name at the same position. Because this branch claims the
          // property, a value outside 0 to 5 yields null here and never reaches the logging branch
          // at the end of the chain.
          switch (tempValue) {
            case 0:
              enumValue = transactionIsolationNames[0];
              break;
            case 1:
              enumValue = transactionIsolationNames[1];
              break;
            case 2:
              enumValue = transactionIsolationNames[2];
              break;
            case 3:
              enumValue = transactionIsolationNames[3];
              break;
            case 4:
              enumValue = transactionIsolationNames[4];
              break;
            case 5:
              enumValue = transactionIsolationNames[5];
              break;
          }
        }
        else if (propName.equals("FontStyle") ||
                 propName.equals("AxisXFontStyle") ||
                 propName.equals("AxisYFontStyle") ||
                 propName.equals("AxisZFontStyle") ||
                 propName.equals("AxisY1FontStyle") ||
                 propName.equals("AxisY2FontStyle")) {
          // The six font style properties share fontStyleNames; Font.BOLD + Font.ITALIC is 3, so a
          // stored 3 reads "Bold Italic". Other values give null.
          switch (tempValue) {
            case Font.PLAIN:
              enumValue = fontStyleNames[0];
              break;
            case Font.BOLD:
              enumValue = fontStyleNames[1];
              break;
            case Font.ITALIC:
              enumValue = fontStyleNames[2];
              break;
            case Font.BOLD + Font.ITALIC:
              enumValue = fontStyleNames[3];
              break;
          }
        }
        else if (propName.equals("TableType")) {
          // table, view, alias, synonym
          switch (tempValue) {
            case 1:
              enumValue = tableTypeNames[0];
              break;
            case 2:
              enumValue = tableTypeNames[1];
              break;
            case 4:
              enumValue = tableTypeNames[2];
              break;
            case 8:
              enumValue = tableTypeNames[3];
              break;
          }
        }
        else if (tempValue > -1 && tempValue < enumStrNames.length) {
          // General rule for properties without a branch above: the stored value is the position
          // in the row's list. With borderNames a stored 2 gives "Dashed"; a value of -1 or one at
          // least the list length falls to the log branch below.
          enumValue = enumStrNames[tempValue];
        }
        else if (logger.isErrorEnabled()) {
          // Logging happens only here, when no special branch claimed the property and the value
          // was out of range; misses inside the special branches return null silently. The result
          // stays null in both cases.
          logger.debug("GetEnumerationValue\nFail to get the enumeration value of [" +
                        propName + "], [" + objValue + "] in " +
                        JRLogger.ary("type:", enumStrNames));
        }
      }
    }
    return enumValue;
  }

  /**
   * Searches the type-name column rather than the property name, with stub id -1 so no chart
   * offset applies; the first row with that type supplies the list, so "BorderType" returns the
   * list of the border-top-style row. The shared static array itself is returned, so callers must
   * not change its entries, which would alter lookups for every property using it. Unknown type
   * names give null.
   */
  static String[] getEnumValueList(String propName) {
    String[] result = null;
    int ii = findEnumIndex(propName, -1, 1);
    if (ii > -1) {
      result = (String[]) enumPropNames[ii][2];
    }
    return result;
  }

  /**
   * Returns the XML type name of the row chosen for this property and stub id, so "Type" gives
   * "AreaType", "oldChartType", "ProcedureParameterType" or "InputType" depending on the stub, and
   * "BorderStyle" gives "CharBorderType" on stubs with the 0x40 bit. An unknown property returns
   * null after a debug message.
   */
  static String getEnumType(int stubID, String propName) {
    int ii = findEnumIndex(propName, stubID, 0);
    String type = null;
    if (ii > -1) {
      type = (String) enumPropNames[ii][1];
    }
    if (type == null && logger.isErrorEnabled()) {
      logger.debug("GetEnumerationType\nFail to find [" + stubID +
                    "] value in propName: " + propName);
    }
    return type;
  }

  /**
   * Converts an XML name back to the stored value, the inverse of getEnumValue: it finds the
   * name's position in the row's list, then either applies the same code table the forward
   * direction uses or returns the position as an Integer. The property must be one findEnumIndex
   * can find, because the row index is used without a check, and value must not be null. Returns
   * null when the name is absent or the chosen branch has no case for its position.
   */
  public static Object getInterValue(String propName, String value,
                                     int stubID) {
    Object retObj = null;
    int index = -1;
    int ii = findEnumIndex(propName, stubID, 0);
    String[] enumStrNames = (String[]) enumPropNames[ii][2];
    // Linear, case-insensitive search that keeps the first match, so a name listed twice always
    // converts to its lower position; null entries are skipped and reported at debug level.
    for (int i = 0; i < enumStrNames.length; i++) {
      if (enumStrNames[i] != null) {
        if (value.equalsIgnoreCase(enumStrNames[i])) {
          index = i;
          break;
        }
      }
      else if (logger.isDebugEnabled()) {
        logger.debug("GetInterValue\nGet null [" + stubID +
                      "] value in propName: " + propName);
      }
    }
    if (index > -1) {
      // LabelLocation converts back to the stored strings rather than to numbers; getEnumValue
      // accepts exactly these three strings.
      if (propName.equals("LabelLocation")) {
        switch (index) {
          case 0:
            retObj = "North";
            break;
          case 1:
            retObj = "South";
            break;
          case 2:
            retObj = "West";
            break;
        }
      }
      else if (propName.equals("Type") && stubID > 0 &&
               (stubID & 0x40) == 0x40) {
        // Mirror of the oldChartTypeNames chain in getEnumValue: position n returns the n-th entry
        // of ChartTypeInfoVersion2.BUILTINTYPES in row order, so "2DRadar" at 38 returns
        // BUILTINTYPES[9][0]. Both tables must be edited together or a chart type will not
        // round-trip.
        switch (index) {
          case 0:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][0];
            break;
          case 1:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][1];
            break;
          case 2:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][2];
            break;
          case 3:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][3];
            break;
          case 4:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][4];
            break;
          case 5:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][5];
            break;
          case 6:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[0][6];
            break;
          case 7:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][0];
            break;
          case 8:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][1];
            break;
          case 9:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][2];
            break;
          case 10:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][3];
            break;
          case 11:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][4];
            break;
          case 12:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][5];
            break;
          case 13:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[1][6];
            break;
          case 14:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[2][0];
            break;
          case 15:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[2][1];
            break;
          case 16:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[2][2];
            break;
          case 17:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[2][3];
            break;
          case 18:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][0];
            break;
          case 19:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][1];
            break;
          case 20:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][2];
            break;
          case 21:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][3];
            break;
          case 22:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][4];
            break;
          case 23:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[3][5];
            break;
          case 24:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[4][0];
            break;
          case 25:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[4][1];
            break;
          case 26:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][0];
            break;
          case 27:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][1];
            break;
          case 28:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][2];
            break;
          case 29:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][3];
            break;
          case 30:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][4];
            break;
          case 31:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[5][5];
            break;
          case 32:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[6][0];
            break;
          case 33:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[7][0];
            break;
          case 34:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[7][1];

            break;
          case 35:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[7][2];
            break;
          case 36:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[8][0];
            break;
          case 37:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[8][1];
            break;
          case 38:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[9][0];
            break;
          case 39:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[10][0];
            break;
          case 40:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[10][1];
            break;
          case 41:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[10][2];
            break;
          case 42:
            retObj = ChartTypeInfoVersion2.BUILTINTYPES[11][0];
            break;
        }
      }
      else if (propName.equals("PrimaryType") && stubID > 0 &&
               (stubID & 0x40) == 0x40) {
        // Mirror of the PrimaryType chain; for example "3DSurface" at position 30 returns
        // ChartTypeInfo.BUILTINTYPES[7][0], the entry getEnumValue compares against for that
        // position.
        switch (index) {
          case 0:
            retObj = ChartTypeInfo.BUILTINTYPES[0][0];
            break;
          case 1:
            retObj = ChartTypeInfo.BUILTINTYPES[0][1];
            break;
          case 2:
            retObj = ChartTypeInfo.BUILTINTYPES[0][2];
            break;
          case 3:
            retObj = ChartTypeInfo.BUILTINTYPES[0][3];
            break;
          case 4:
            retObj = ChartTypeInfo.BUILTINTYPES[0][4];
            break;
          case 5:
            retObj = ChartTypeInfo.BUILTINTYPES[0][5];
            break;
          case 6:
            retObj = ChartTypeInfo.BUILTINTYPES[0][6];
            break;
          case 7:
            retObj = ChartTypeInfo.BUILTINTYPES[1][0];
            break;
          case 8:
            retObj = ChartTypeInfo.BUILTINTYPES[1][1];
            break;
          case 9:
            retObj = ChartTypeInfo.BUILTINTYPES[1][2];
            break;
          case 10:
            retObj = ChartTypeInfo.BUILTINTYPES[1][3];
            break;
          case 11:
            retObj = ChartTypeInfo.BUILTINTYPES[1][4];
            break;
          case 12:
            retObj = ChartTypeInfo.BUILTINTYPES[1][5];
            break;
          case 13:
            retObj = ChartTypeInfo.BUILTINTYPES[1][6];
            break;
          case 14:
            retObj = ChartTypeInfo.BUILTINTYPES[2][0];
            break;
          case 15:
            retObj = ChartTypeInfo.BUILTINTYPES[2][1];
            break;
          case 16:
            retObj = ChartTypeInfo.BUILTINTYPES[2][2];
            break;
          case 17:
            retObj = ChartTypeInfo.BUILTINTYPES[2][3];
            break;
          case 18:
            retObj = ChartTypeInfo.BUILTINTYPES[3][0];
            break;
          case 19:
            retObj = ChartTypeInfo.BUILTINTYPES[3][1];
            break;
          case 20:
            retObj = ChartTypeInfo.BUILTINTYPES[3][2];
            break;
          case 21:
            retObj = ChartTypeInfo.BUILTINTYPES[3][3];
            break;
          case 22:
            retObj = ChartTypeInfo.BUILTINTYPES[3][4];
            break;
          case 23:
            retObj = ChartTypeInfo.BUILTINTYPES[3][5];
            break;
          case 24:
            retObj = ChartTypeInfo.BUILTINTYPES[4][0];
            break;
          case 25:
            retObj = ChartTypeInfo.BUILTINTYPES[4][1];
            break;
          case 26:
            retObj = ChartTypeInfo.BUILTINTYPES[5][0];
            break;
          case 27:
            retObj = ChartTypeInfo.BUILTINTYPES[6][0];
            break;
          case 28:
            retObj = ChartTypeInfo.BUILTINTYPES[6][1];
            break;
          case 29:
            retObj = ChartTypeInfo.BUILTINTYPES[6][2];
            break;
          case 30:
            retObj = ChartTypeInfo.BUILTINTYPES[7][0];
            break;
          case 31:
            retObj = ChartTypeInfo.BUILTINTYPES[8][0];
            break;
          case 32:
            retObj = ChartTypeInfo.BUILTINTYPES[8][1];
            break;
          case 33:
            retObj = ChartTypeInfo.BUILTINTYPES[8][2];
            break;
          case 34:
            retObj = ChartTypeInfo.BUILTINTYPES[9][0];
            break;
          case 35:
            retObj = ChartTypeInfo.BUILTINTYPES[10][0];
            break;
          case 36:
            retObj = ChartTypeInfo.BUILTINTYPES[10][1];
            break;
          case 37:
            retObj = ChartTypeInfo.BUILTINTYPES[10][2];
            break;
        }
      }
      else if (propName.equals("SecondType") && stubID > 0 &&
               (stubID & 0x40) == 0x40) {
        // Same first 24 entries as PrimaryType, since chartComboTypeNames repeats the start of
        // chartTypeNames; "2DAreaArray" at 18 returns BUILTINTYPES[3][0].
        switch (index) {
          case 0:
            retObj = ChartTypeInfo.BUILTINTYPES[0][0];
            break;
          case 1:
            retObj = ChartTypeInfo.BUILTINTYPES[0][1];
            break;
          case 2:
            retObj = ChartTypeInfo.BUILTINTYPES[0][2];
            break;
          case 3:
            retObj = ChartTypeInfo.BUILTINTYPES[0][3];
            break;
          case 4:
            retObj = ChartTypeInfo.BUILTINTYPES[0][4];
            break;
          case 5:
            retObj = ChartTypeInfo.BUILTINTYPES[0][5];
            break;
          case 6:
            retObj = ChartTypeInfo.BUILTINTYPES[0][6];
            break;
          case 7:
            retObj = ChartTypeInfo.BUILTINTYPES[1][0];
            break;
          case 8:
            retObj = ChartTypeInfo.BUILTINTYPES[1][1];
            break;
          case 9:
            retObj = ChartTypeInfo.BUILTINTYPES[1][2];
            break;
          case 10:
            retObj = ChartTypeInfo.BUILTINTYPES[1][3];
            break;
          case 11:
            retObj = ChartTypeInfo.BUILTINTYPES[1][4];
            break;
          case 12:
            retObj = ChartTypeInfo.BUILTINTYPES[1][5];
            break;
          case 13:
            retObj = ChartTypeInfo.BUILTINTYPES[1][6];
            break;
          case 14:
            retObj = ChartTypeInfo.BUILTINTYPES[2][0];
            break;
          case 15:
            retObj = ChartTypeInfo.BUILTINTYPES[2][1];
            break;
          case 16:
            retObj = ChartTypeInfo.BUILTINTYPES[2][2];
            break;
          case 17:
            retObj = ChartTypeInfo.BUILTINTYPES[2][3];
            break;
          case 18:
            retObj = ChartTypeInfo.BUILTINTYPES[3][0];
            break;
          case 19:
            retObj = ChartTypeInfo.BUILTINTYPES[3][1];
            break;
          case 20:
            retObj = ChartTypeInfo.BUILTINTYPES[3][2];
            break;
          case 21:
            retObj = ChartTypeInfo.BUILTINTYPES[3][3];
            break;
          case 22:
            retObj = ChartTypeInfo.BUILTINTYPES[3][4];
            break;
          case 23:
            retObj = ChartTypeInfo.BUILTINTYPES[3][5];
            break;
        }
      }
      else if (propName.equals("legendAnchor")) {
        // Inverse of the legendAnchor switch in getEnumValue; for example "Southwest" at position
        // 7 returns 34 and "East" at position 3 returns 1.
        switch (index) {
          case 0: retObj = new Integer(17); break;
          case 1: retObj = new Integer(16); break;
          case 2: retObj = new Integer(18); break;
          case 3: retObj = new Integer(1); break;
          case 4: retObj = new Integer(2); break;
          case 5: retObj = new Integer(33); break;
          case 6: retObj = new Integer(32); break;
          case 7: retObj = new Integer(34); break;
        }
      }
      else if (propName.equals("ReadOnly")) {
        // Position 2, "Read Write", becomes 0 to match the forward branch; "Default" at position 0
        // also becomes 0, and "Read Only" becomes 1.
        if (index == 2) {
          retObj = new Integer(0);
        }
        else {
          retObj = new Integer(index);
        }
      }
      else if (propName.equals("TransactionIsolation")) {
        // Positions 0 to 5 return the same number; the branch only keeps TransactionIsolation out
        // of the branches that follow.
        switch (index) {
          case 0:
            retObj = Integer.valueOf("0");
            break;
          case 1:
            retObj = new Integer(1);
            break;
          case 2:
            retObj = new Integer(2);
            break;
          case 3:
            retObj = new Integer(3);
            break;
          case 4:
            retObj = new Integer(4);
            break;
          case 5:
            retObj = new Integer(5);
            break;
        }
      }
      else if (propName.equals("FontStyle") ||
               propName.equals("AxisXFontStyle") ||
               propName.equals("AxisYFontStyle") ||
               propName.equals("AxisZFontStyle") ||
               propName.equals("AxisY1FontStyle") ||
               propName.equals("AxisY2FontStyle")) {
        // Returns the java.awt.Font style constants, so "Bold Italic" becomes Font.BOLD +
        // Font.ITALIC, which is 3.
        switch (index) {
          case 0:
            retObj = new Integer(Font.PLAIN);
            break;
          case 1:
            retObj = new Integer(Font.BOLD);
            break;
          case 2:
            retObj = new Integer(Font.ITALIC);
            break;
          case 3:
            retObj = new Integer(Font.BOLD + Font.ITALIC);
            break;
        }
      }
      else if (propName.equals("TableType")) {
        // Positions 0 to 3 become the single-bit codes 1, 2, 4 and 8; "Synonym" returns 8.
        switch (index) {
          case 0:
            retObj = new Integer(1);
            break;
          case 1:
            retObj = new Integer(2);
            break;
          case 2:
            retObj = new Integer(4);
            break;
          case 3:
            retObj = new Integer(8);
            break;
        }
      }
      else if (propName.equals("valuelabelposition") && stubID > 0 &&
               (stubID & 0x48) == 0x48) {
        // Positions 0–14 become the stored codes 0, -1, 16–19, 32–37 and 48–50.
        retObj = new Integer(index < 2 ? -index : index < 6 ? index + 14 :
                             index < 12 ? index + 26 : index + 36);
      }
      else if (index > -1 && index < enumStrNames.length) {
        // Properties without a branch above get the position itself. On other stubs this includes
        // valuelabelposition: for example, "Bar_InSideTop" gives 3.
        retObj = Integer.valueOf(String.valueOf(index));
      }
    }
    // Logged whenever no value was produced, including names absent from the list and positions a
    // special branch has no case for; the caller receives null.
    if (retObj == null && logger.isErrorEnabled()) {
      logger.debug("Get Enumeration Internal Value\nFail to get the enumeration value of [" +
                    propName + "] : [" + value + "] in " +
                    JRLogger.ary("type:", enumStrNames));
    }
    return retObj;
  }

  /**
   * Finds the row of enumPropNames whose column "find" matches the property name,
   * ignoring case. For "Type" and "BorderStyle" the chart objects, stub id 0 and
   * stub id -2 select one of the following rows with the same name.
   */
  private static int findEnumIndex(String propertyName, int stubID, int find) {
    int retValue = -1;
    // Stops at the first row matching ignoring case; with find 0 the property-name column is
    // compared, with find 1 the type-name column.
    for (int i = 0; i < enumPropNames.length; i++) {
      if ( ( (String) enumPropNames[i][find]).equalsIgnoreCase(propertyName)) {
        // The offsets below rely on row order in enumPropNames: after the first "BorderStyle" row
        // comes the chart border row, and after the first "Type" row come oldChartType,
        // ProcedureParameterType and InputType. The chart test needs a positive stub id with the
        // 0x40 bit, so the stub id -1 used by isEnumeration and getEnumValueList never shifts the
        // row.
        if (find == 0 &&
            (propertyName.equalsIgnoreCase("Type") ||
             propertyName.equalsIgnoreCase("BorderStyle")) && stubID > 0 &&
            (stubID & 0x40) == 0x40) {
          retValue = i + 1;
        }
        else if (find == 0 && stubID == 0 && propertyName.equalsIgnoreCase("Type")) {
          // Only "Type" has rows for stub ids 0 and -2; "BorderStyle" with those ids keeps the
          // first row, and stub id 0 moves "Type" two rows down to the procedure parameter list.
          retValue = i + 2;
        } else if (find == 0 && stubID == -2 && propertyName.equalsIgnoreCase("Type")) {
          retValue = i + 3;
        }
        else {
          retValue = i;
        }
        break;
      }
    }
    return retValue;
  }

  public static boolean isEnumeration(String propertyName) {
    // Checks only that a property name has a row; stub id -1 avoids every offset, which would not
    // change whether a row exists.
    return findEnumIndex(propertyName, -1, 0) > -1;
  }

  static boolean isJDKLower() {
    // True when the java.version system property begins with "1.1", as in "1.1.8"; "1.8.0" and
    // "17" give false.
    return System.getProperty("java.version").startsWith("1.1");
  }

  /**
   * Classifies a type id by testing single bits in a fixed order, so the first set bit decides:
   * 0x10 gives SHAPE and 0x40 gives CHART whatever else is set, and ids with 0x100, 0x200, 0x20 or
   * none of the tested bits are named exactly by getParticularType. Bit 1 is tested after 0x20, so
   * 33 gives SUB_REPORT, but 16385, which has bit 1 and none of the earlier bits, gives
   * REPORT_OBJECT rather than TABLE.
   */
  static String getCatalogType(int i) {
    String type = "";
    // For example 22 has the 0x10 bit and returns SHAPE, not LINE; 69 has 0x40 and returns CHART,
    // not CHARTLABEL; 258 has 0x100 and is named DBFIELD by getParticularType.
    if ( (i & 0x10) == 0x10) {
      type = "SHAPE";
    }
    else if ( (i & 0x40) == 0x40) {
      type = "CHART";
    }
    else if ( (i & 0x80) == 0x80) {
      type = "PICTURE";
    }
    else if ( (i & 0x100) == 0x100) {
      type = getParticularType(i);
    }
    else if ( (i & 0x200) == 0x200) {
      type = getParticularType(i);
    }
    else if ( (i & 0x20) == 0x20) {
      type = getParticularType(i);
    }
    else if ( (i & 1) == 1) {
      type = "REPORT_OBJECT";
    }
    else {
      type = getParticularType(i);
    }
    return type;
  }

  // True for the db, text, system and parameter field ids and for any id with the section bit.
  static boolean isChangedTag(int stubID) {
    // The bit test accepts every id from 512 to 1023, along with larger ids carrying that bit such
    // as 2561 and 2562; 256 and 259 are not accepted.
    return stubID == 258 ||
        stubID == 257 ||
        stubID == 260 ||
        stubID == 261 ||
        (stubID & 0x200) == 0x200;
  }

  /**
   * Names a type id by exact value with no bit masking, so it is the fine-grained counterpart of
   * getCatalogType: 69 gives CHARTLABEL here. Ids 33 and 37 share SUB_REPORT, and any id without a
   * case returns the default name after a debug message showing the id in hexadecimal.
   */
  static String getParticularType(int i) {
    String type = "";
    switch (i) {
      case 1:
        type = "REPORT_OBJECT";
        break;
      case 2:
        type = "ERROR";
        break;
      // Cases 16 to 23 all have the 0x10 bit, so getCatalogType reports every one of them as
      // SHAPE; only direct callers of this method get ARCSHAPE, LINE, BOX and the others.
      case 16:
        type = "SHAPE";
        break;
      case 18:
        type = "ARCSHAPE";
        break;
      case 19:
        type = "OVALSHAPE";
        break;
      case 20:
        type = "ROUNDBOXSHAPE";
        break;
      case 22:
        type = "LINE";
        break;
      case 23:
        type = "BOX";
        break;
      case 32:
        type = "CONTAINER";
        break;
      case 33:
      case 37:
        type = "SUB_REPORT";
        break;
      case 34:
        type = "CROSS_TAB";
        break;
      case 36:
        type = "TEXTOBJECT";
        break;
      case 38:
        type = "COMPCHART";
        break;
      case 39:
        type = "COMPCROSSTAB";
        break;
      case 40:
        type = "MAP";
        break;
      case 41:
        type = "AREA";
        break;
      case 42:
        type = "TOC";
        break;
      case 43:
        type = "TOCNODE";
        break;
      case 44:
        type = "TOCGRP";
        break;
      case 45:
        type = "SECTION_OBJECT";
        break;
      case 46:
        type = "TABULAR";
        break;
      case 47:
        type = "TABULAR_CELL";
        break;
      // Ids 64 to 76 all carry the 0x40 bit and none carries 0x10, so getCatalogType returns CHART
      // for them before reaching this method; the specific chart part names come only from direct
      // calls.
      case 64:
        type = "CHART";
        break;
      case 65:
        type = "BARCHART";
        break;
      case 66:
        type = "PIECHART";
        break;
      case 67:
        type = "LINECHART";
        break;
      case 68:
        type = "AREACHART";
        break;
      case 69:
        type = "CHARTLABEL";
        break;
      case 70:
        type = "CHARTLEGEND";
        break;
      case 71:
        type = "CHARTPLATFORM";
        break;
      case 72:
        type = "CHARTCOORDINATEPAPER";
        break;
      case 73:
        type = "CHARTDATASOURCE";
        break;
      case 74:
        type = "CHART2DCOORDINATEPAPER";
        break;
      case 75:
        type = "CHART3DCOORDINATEPAPER";
        break;
      case 76:
        type = "CHARTNODE";
        break;
      // Both picture ids have the 0x80 bit, which getCatalogType tests before delegating, so
      // through that method both read PICTURE.
      case 128:
        type = "PICTURE";
        break;
      case 129:
        type = "MEDIAFIELD";
        break;
      // Field ids 256 to 267 carry the 0x100 bit and none of 0x10, 0x40 or 0x80, so getCatalogType
      // passes each of them here unchanged.
      case 256:
        type = "FIELD";
        break;
      case 257:
        type = "TEXTFIELD";
        break;
      case 258:
        type = "DBFIELD";
        break;
      case 259:
        type = "GROUPFIELD";
        break;
      case 260:
        type = "SYSTEMFIELD";
        break;
      case 261:
        type = "PARAMETERFIELD";
        break;
      case 262:
        type = "OTHERFIELD";
        break;
      case 263:
        type = "JETRPTCTFIELD";
        break;
      case 264:
        type = "BARCODEFIELD";
        break;
      case 265:
        type = "MAPLABEL";
        break;
      case 266:
        type = "MAPDBFIELD";
        break;
      case 267:
        type = "TABLEFIELD";
        break;
      // Panel ids from 512 to 527 carry the 0x200 bit, so getCatalogType passes them here and
      // isChangedTag accepts them all.
      case 512:
        type = "SECTION";
        break;
      case 513:
        type = "REPORT_HEADER_PANEL";
        break;
      case 514:
        type = "PAGE_HEADER_PANEL";
        break;
      case 515:
        type = "GROUP_HEADER_PANEL";
        break;
      case 516:
        type = "REPORT_FOOTER_PANEL";
        break;
      case 517:
        type = "PAGE_FOOTER_PANEL";
        break;
      case 518:
        type = "GROUP_FOOTER_PANEL";
        break;
      case 519:
        type = "DETAIL_PANEL";
        break;
      case 520:
        type = "SMART_HEADER";
        break;
      case 521:
        type = "SMART_FOOTER";
        break;
      case 527:
        type = "PARALLELDETAIL_PANEL";
        break;
      case 1024:
        type = "GROUPFILTER";
        break;
      // Ids 2560 to 2565 also carry the 0x200 bit, so they reach these cases through
      // getCatalogType as well.
      case 2560:
        type = "SECTION2";
        break;
      case 2561:
        type = "SECTION_HEADER";
        break;
      case 2562:
        type = "SECTION_FOOTER";
        break;
      case 2563:
        type = "SECTION_PAGEHADER";
        break;
      case 2564:
        type = "SECTION_PAGEFOOTER";
        break;
      case 2565:
        type = "LC_CONFIG";
        break;
      case 4096:
        type = "UDO";
        break;
      case 8192:
        type = "REFERENCE";
        break;
      case 16384:
        type = "GRID";
        break;
      // Odd ids in this part of the switch such as 16385, 32769 and 65537 have bit 1 set without
      // any of the earlier tested bits, so getCatalogType reports them as REPORT_OBJECT; only
      // direct callers see TABLE, ROW or INPUT, while even ids such as 16386 reach their cases
      // either way.
      case 16385:
        type = "TABLE";
        break;
      case 16386:
        type = "COLUMN";
        break;
      case 32769:
        type = "ROW";
        break;
      case 32770:
        type = "CELL";
        break;
      case 65536:
        type = "CONTROL";
        break;
      case 65537:
        type = "INPUT";
        break;
      case 65538:
        type = "SELECT";
        break;
      case 65539:
        type = "GROUPCONTROLIMG";
        break;
      case 65540:
        type = "FILTER_CONTROL";
        break;
      case 65541:
        type = "NAVIGATE_BUTTON";
        break;
      case 65542:
        type = "SLIDER";
        break;
      case 65545:
        type = "LC_TITLE_BAR";
        break;
      case 131076:
        type = "SECTION_PAGEPANEL";
        break;
      // Ids 262176 to 262185 all have the 0x20 bit and none of the bits tested before it, so
      // getCatalogType names them here even when odd, as 262177 for REPORT_BODY shows.
      case 262176:
        type = "CONTAINER2";
        break;
      case 262177:
        type = "REPORT_BODY";
        break;
      case 262178:
        type = "PARAGRAPH";
        break;
      case 262179:
        type = "NEW_TABLE";
        break;
      case 262180:
        type = "TABLE_CELL";
        break;
      case 262181:
        type = "TEXT_BOX";
        break;
      case 262182:
        type = "SUBREPORT_BODY";
        break;
      case 262183:
        type = "MULTI_VALUE_BOX";
        break;
      case 262184:
        type = "PARAMETER_FORM";
        break;
      case 262185:
        type = "NAVIGATE_CONTROL";
        break;
      // Through getCatalogType, 393238 has the 0x10 bit and reports SHAPE; the other three ids in
      // this group carry 0x100 and reach their cases.
      case 393238:
        type = "POLYGONAL_LINE";
        break;
      case 393473:
        type = "MAP_TEXTFIELD";
        break;
      case 393513:
        type = "AREA_LABEL";
        break;
      case 393514:
        type = "AREA_DBFIELD";
        break;
      // Through getCatalogType the odd ids 524291 and 524293 report REPORT_OBJECT, while the even
      // ids 524292 and 524294 reach their cases.
      case 524291:
        type = "TEXT_SEGMENT";
        break;
      case 524292:
        type = "STYLE_ELEMENT";
        break;
      case 524293:
        type = "REPLACE_ELEMENT";
        break;
      case 524294:
        type = "CONTROL_SYMBOL";
        break;
      // Through getCatalogType 1048577 has bit 1 and reports REPORT_OBJECT, while 1048578 reaches
      // its case.
      case 1048577:
        type = "FORM";
        break;
      case 1048578:
        type = "OLE";
        break;
      // The odd ids 16777217, 16777219 and 16777221 have bit 1 and come back from getCatalogType
      // as REPORT_OBJECT; the even ones reach these cases.
      case 16777216:
        type = "TABLE_ROW";
        break;
      case 16777217:
        type = "TABLE_DETAIL";
        break;
      case 16777218:
        type = "TABLE_GROUP_HEADER";
        break;
      case 16777219:
        type = "TABLE_GROUP_FOOTER";
        break;
      case 16777220:
        type = "TABLE_HEADER";
        break;
      case 16777221:
        type = "TABLE_FOOTER";
        break;
      // Both ids carry the 0x20 bit, tested before bit 1, so getCatalogType names them here.
      case 33554465:
        type = "G_MAP";
        break;
      case 33554466:
        type = "G_MARKER";
        break;
      // Returns the literal "UNKNOW"; code that tests for this fallback must compare against that
      // exact spelling.
      default:
        if (logger.isDebugEnabled()) {
          logger.debug("getParticularType\nFail to Get the Type of [" + Integer.toHexString(i) + "].");
        }
        type = "UNKNOW";
        break;
    }
    return type;
  }

  /**
   * Strips the package from the runtime class name, so "jet.report.JetRptField" becomes
   * "JetRptField"; a nested class keeps its "Outer$Inner" form, and a class in the default package
   * is returned whole.
   */
  private static String getShortClassName(Object obj) {
    String name = obj.getClass().getName();
    int lastDot = name.lastIndexOf(".");
    if (lastDot > -1) {
      name = name.substring(lastDot + 1);
    }
    return name;
  }

  /**
   * Keys that checkProperties(Hashtable) drops from every table it copies.
   */
  private static String[] ignoredPropertyNames = {
      "QualifyName",
      "Name_"
  };

  /**
   * Works on a shallow clone, so the caller's table keeps all its entries while the returned one
   * lacks the ignored keys; keys and values are shared between the two tables. Removing a key that
   * is absent does nothing.
   */
  public static Hashtable checkProperties(Hashtable ht) {
    Hashtable tb = (Hashtable) ht.clone();
    for (int i = 0; i < ignoredPropertyNames.length; i++) {
      tb.remove(ignoredPropertyNames[i]);
    }
    return tb;
  }

  /**
   * For a field placed inside a text object, removes layout and border keys from the table
   * returned by getEditalbeJetProp itself, without copying it and without dropping QualifyName or
   * Name_; every other object gets a fresh clone minus those two names. Callers may therefore get
   * back either the table the object handed out or a new one.
   */
  static Hashtable checkRptProp(JetObject jetObject) {
    Hashtable props = jetObject.getEditalbeJetProp();
    if (jetObject instanceof JetRptField && jetObject.getParent() instanceof JetRptTextObject) {
      props.remove("AutoFit");
      props.remove("WordWrap");
      props.remove("BorderWidth");
      props.remove("TopLine");
      props.remove("BottomLine");
      props.remove("Shadow");
      props.remove("BorderColor");
      props.remove("ShadowColor");
      props.remove("LeftLine");
      props.remove("RightLine");
      props.remove("X");
      props.remove("Y");
      props.remove("Width");
      props.remove("Height");
    }else{
      props=checkProperties(props);
    }
    return props;
  }

  /**
   * Removes, in place, the properties left out for this object and returns the same table. For
   * report templates the first matching class test applies, then the type id from getObjectType
   * removes more keys, so one object can lose keys from both steps; sub links, crosstab aggregate
   * info and group panels have their own lists. Any other object passes through untouched.
   */
  static Hashtable checkProperties(JetObject jetObject,
                                   Hashtable objTable) {
    if (jetObject instanceof JRObjectTemplate) {
      // Only the first class in the order section, query component, geometry object, field inside
      // a text object contributes removals here.
      if (jetObject instanceof JetRptSection) {
        objTable.remove("X");
        objTable.remove("Y");
      }
      else if (jetObject instanceof JetRptQueryComponent) {
        objTable.remove("QueryName");
        objTable.remove("Report");
        objTable.remove("SQLStatement");
      }
      else if (jetObject instanceof JetRptGeometryObject) {
        objTable.remove("TopAttach");
        objTable.remove("BottomAttach");
        objTable.remove("X");
        objTable.remove("Y");
        objTable.remove("Width");
        objTable.remove("Height");
        objTable.remove("Suppressed");
      }
      else if (jetObject instanceof JetRptField && jetObject.getParent() instanceof JetRptTextObject) {
        objTable.remove("AutoFit");
        objTable.remove("WordWrap");
        objTable.remove("BorderWidth");
        objTable.remove("TopLine");
        objTable.remove("BottomLine");
        objTable.remove("Shadow");
        objTable.remove("BorderColor");
        objTable.remove("ShadowColor");
        objTable.remove("LeftLine");
        objTable.remove("RightLine");
        objTable.remove("X");
        objTable.remove("Y");
        objTable.remove("Width");
        objTable.remove("Height");
      }
      // The type id switch runs after the class tests for every template, including ones matched
      // above; ids without a case remove nothing more.
      switch ( ( (JRObjectTemplate) jetObject).getObjectType()) {
        case 18: // arc shape
          // The version string is compared as text, so "1.1.8" sorts before "1.2" and loses
          // BorderStyle, while "1.8.0" and "11.0.2" sort after it and keep it.
          if (System.getProperty("java.version").compareTo("1.2") < 0) {
            objTable.remove("BorderStyle");
          }
          break;
        case 19: // oval shape
          if (System.getProperty("java.version").compareTo("1.2") < 0) {
            objTable.remove("BorderStyle");
          }
          break;
        case 20: // round box shape
          if (System.getProperty("java.version").compareTo("1.2") < 0) {
            objTable.remove("BorderStyle");
          }
          break;
        case 22: // line
          objTable.remove("Background");
          objTable.remove("Foreground");
          break;
        case 33: // sub report
          objTable.remove("Report");
          break;
        case 36: // text object
          objTable.remove("RTFFile");
          break;
        case 69: // chart label
          objTable.remove("Suppressed");
          objTable.remove("X");
          objTable.remove("Y");
          objTable.remove("Width");
          objTable.remove("Height");
          break;
        case 70: // chart legend
          objTable.remove("Suppressed");
          objTable.remove("X");
          objTable.remove("Y");
          objTable.remove("Width");
          objTable.remove("Height");
          break;
        case 72: // chart coordinate paper
          objTable.remove("Suppressed");
          objTable.remove("X");
          objTable.remove("Y");
          objTable.remove("Width");
          objTable.remove("Height");
          break;
        case 128: // picture
          objTable.remove("Background");
          objTable.remove("Foreground");
          break;
        case 129: // media field
          objTable.remove("Background");
          objTable.remove("Foreground");
          objTable.remove("FontFace");
          objTable.remove("FontSize");
          objTable.remove("Bold");
          objTable.remove("Italic");
          objTable.remove("StrikeOut");
          objTable.remove("Underline");
          objTable.remove("Alignment");
          objTable.remove("Format");
          objTable.remove("AutoFit");
          objTable.remove("MaxWidth");
          objTable.remove("WordWrap");
          objTable.remove("TransWhileToHtml");
          objTable.remove("DispalyNull");
          break;
        case 257: // text field
          objTable.remove("Format");
          break;
        case 263: // crosstab field
          // Every crosstab field loses AutoFit; header text fields also lose their position keys,
          // database fields lose Invisible and ColumnName, and the header and aggregate kinds of
          // database field lose further keys on top of those.
          objTable.remove("AutoFit");
          if (jetObject instanceof JetRptCTHdTextField) {
            objTable.remove("IsXHeader");
            objTable.remove("Depth");
            objTable.remove("X");
            objTable.remove("Y");
            objTable.remove("Width");
            objTable.remove("Height");
          }
          else if (jetObject instanceof JetRptCTDBField) {
            objTable.remove("Invisible");
            objTable.remove("ColumnName");
            if (jetObject instanceof JetRptCTHdDBField) {
              objTable.remove("IsXHeader");
              objTable.remove("Depth");
              objTable.remove("SortOrder");
              objTable.remove("FillColor");
              objTable.remove("X");
              objTable.remove("Y");
              objTable.remove("Width");
              objTable.remove("Height");
            }
            else if (jetObject instanceof JetRptCTAggField) {
              objTable.remove("XDepth");
              objTable.remove("YDepth");
              objTable.remove("Index");
            }
          }
          break;
        case 514: // page header panel
          objTable.remove("OnNewPage");
          objTable.remove("CanCrossPage");
          objTable.remove("FillWholePage");
          break;
        case 515: // group header panel
          objTable.remove("Group");
          objTable.remove("GroupNumber");
          break;
        case 517: // page footer panel
          objTable.remove("OnNewPage");
          objTable.remove("CanCrossPage");
          objTable.remove("FillWholePage");
          break;
        case 518: // group footer panel
          objTable.remove("Group");
          objTable.remove("GroupNumber");
          break;
        case 4096: // user defined object
          try {
            // Background stays only when the object's Color property group lists it; a missing
            // group or property list throws NullPointerException, which the catch treats as not
            // listed.
            if (!jetObject.getPropertyGroup("Color").getProperties().contains("Background")) {
              objTable.remove("Background");
            }
          }
          catch (NullPointerException e) {
            objTable.remove("Background");
          }
          break;
        case 16385: // table
          objTable.remove("BorderWidth");
          objTable.remove("BorderColor");
          objTable.remove("TopAttach");
          objTable.remove("BottomAttach");
          objTable.remove("X");
          objTable.remove("Y");
          objTable.remove("Width");
          objTable.remove("Height");
          objTable.remove("Suppressed");
          objTable.remove("Invisible");
          break;
        case 16386: // column
          objTable.remove("BorderWidth");
          objTable.remove("BorderColor");
          objTable.remove("Invisible");
          objTable.remove("X");
          objTable.remove("Y");
          // The column's orientation comes from the root of its tree: under a horizontal report
          // panel the column loses Width, and in every other case, including a root that is not a
          // report panel, it loses Height.
          final JetObject root = JetObject.getRoot(jetObject);
          if (root instanceof JetRptReportPanel &&
              ( (JetRptReportPanel) root).bNHorizontal) {
            objTable.remove("Width");
          }
          else {
            objTable.remove("Height");
          }
          break;
      }
    }
    else if (jetObject instanceof JetRptSubLink) {
      objTable.remove("MainColumn");
      objTable.remove("SubColumn");
      objTable.remove("Operator");
      // Parameter links are sub links too, so they lose the three link keys above and IsColumn as
      // well.
      if (jetObject instanceof JetRptParamLink) {
        objTable.remove("IsColumn");
      }
    }
    else if (jetObject instanceof JetRptCTAggInfo) {
      objTable.remove("Function");
      objTable.remove("RelativeField");
      objTable.remove("Index");
    }
    else if (jetObject instanceof JetRptGroupPanel) {
      objTable.remove("GroupType");
      objTable.remove("GroupBy");
      objTable.remove("GroupOrder");
      objTable.remove("SpecialFunc");
      objTable.remove("NeedTopN");
      objTable.remove("KeepOthers");
      objTable.remove("OthersName");
      objTable.remove("TopN");
      // A report panel that reaches this branch loses the group keys above plus its own
      // panel-level keys.
      if (jetObject instanceof JetRptReportPanel) {
        objTable.remove("CatalogName");
        objTable.remove("Template");
        objTable.remove("tplName");
        objTable.remove("groupID");
        objTable.remove("itemID");
        objTable.remove("CompressIfNoRecord");
        objTable.remove("ZipResult");
        objTable.remove("Horizontal");
        objTable.remove("ShowSubHeaderFooter");
        objTable.remove("key");
        objTable.remove("restrict");
        objTable.remove("KeepGroupTogether");
        objTable.remove("RepeatWhileGF");
        objTable.remove("Grant");
        objTable.remove("Cascade");
      }
    }
    return objTable;
  }

  static String getBorderStyleStr(int borderStyle) {
    // Indexes borderNames with no range check, so the style must be 0 to 9; 3 gives "Dotted".
    return borderNames[borderStyle];
  }

  static String getLineStyleStr(int lineStyle) {
    // Position 0 is empty, so 0 gives "" and 1 to 4 give the named styles; other values are
    // outside the list.
    return lineStyleNames[lineStyle];
  }

  static String getAlignmentStr(int alignment) {
    // Indexes alignmentNames directly; 0 gives an empty string and 13 or more is outside the list.
    return alignmentNames[alignment];
  }

  static String getPatternStyleStr(int patternStyle) {
    // 2 gives "Horizontal"; valid values are 0 to 5.
    return patternStyleNames[patternStyle];
  }

  static String getPresentationName(int id) {
    // Reads the system field name at position id and turns the blank separator entry into an empty
    // string; the reference test catches the shared constant and equals catches an equal string
    // from elsewhere.
    String ret = SysFieldList[id];
    if (ret == EnumerationConstant.BLANK_SEPARATOR || ret.equals(EnumerationConstant.BLANK_SEPARATOR)) {
      ret = "";
    }
    return ret;
  }

  static String getRecordLocationStr(int location) {
    // 0 gives "Default", 1 "Page Header" and 2 "Page Footer"; other values are outside the list.
    return recordLocationNames[location];
  }
}
