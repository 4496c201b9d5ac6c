package jet.report.chart;

import chart.ChartDefinition;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartMessageProperties;
import chart.properties.ChartNumericAxisProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Paper object of a chart. getObjectType reports 72, the same number the constructor passes to
 * setTemplateIndex. Most fields are public Jet properties; the private ones (the smart-show list,
 * the LED indicator settings and the layout mode) are reached only through this class's own
 * methods.
 */
public class JetRptChartPaper extends JetRptChartComponent {
    /**
     * Default bounds in the unit convertSize takes, used by initDefaultValues and setEditable.
     * setLandscapeBounds derives its size from them before conversion: 285 + 195 = 480 wide and
     * 375 - 100 = 275 high.
     */
    public static final int WIDTH_DEF = 375;
    public static final int HEIGHT_DEF = 285;
    public static final int X_DEF = 10;
    public static final int Y_DEF = 30;

    /**
     * Paper margins, each created at convertSize(10). The export sends them with intValue, and
     * setChartCoordinatePaperProperties writes back the library's values cast to int.
     */
    public JetUnitNumber topMargin;
    public JetUnitNumber leftMargin;
    public JetUnitNumber rightMargin;
    public JetUnitNumber bottomMargin;
    /**
     * Background of the paper. Its name, Paper, matches the prefix of index-map keys such as
     * PaperBackgroundTop and PaperBackgroundFillPatternColor.
     */
    public JetChartBackground background;
    /**
     * Scale factors stored as percentages, default 100. The export divides by 100, so 85 becomes
     * 0.85f, and the import multiplies the library's value back by 100.
     */
    public JetNumber scaleX;
    public JetNumber scaleY;
    public JetNumber scaleZ;
    /**
     * Rotation angles, default 0; init3DDefaults sets them to -15, 20 and -5. The export uses them
     * twice: as plain angles and as the input of the rotation matrix it builds.
     */
    public JetNumber angleX;
    public JetNumber angleY;
    public JetNumber angleZ;
    /**
     * Starts as the 12-entry matrix written in initDefaultValues and is replaced on import by the
     * library's matrix. The export does not read this property and rebuilds the matrix from the
     * three angles instead.
     */
    public JetVector rotationMatrix; //JetChartPropertyValues.mapRotationMatrixList
    /**
     * Created with the number 15 and renamed FitSize by the constructor. The import maps the
     * library's integer back to a name through the table in the trailing comment, and
     * initGaugeLayout sets it by Integer.
     */
    public JetEnumeration graphPosition; //JetChartPropertyValues.GRAPH_POSITION_INTEGERS
    public JetBoolean reversePaintingOrder;
    public JetBoolean interactive;
    /**
     * Default -1; init3DDefaults sets 90. The export sends it with intValue.
     */
    public JetNumber perspective;
    /**
     * Holds the whole position list as one string, produced by mapValueLabelPositionList and
     * parsed back by mapValueLabelPositions during export. initDefaultValues switches off its
     * change-by tracking after setting its first value.
     */
    public JetString valueLabelPositionList; //JetChartPropertyValues.mapValueLabelPositionList
    /**
     * One decimal string per entry, converted with toStringVector and toIntArray. The default is a
     * single 0; for non-3D charts resetDefaultAsDefinition writes one 1 per data set.
     */
    private JetVector valueLabelSmartShowList;
    /**
     * Text style of hints. initDefaultValues gives it size 14 and style 1; initGaugeLayout and
     * resetAxisStyles later change the font size.
     */
    public JetChartTextStyle hintTextStyle;

    public JetBoolean showTips;
    public JetBoolean shadowContents;
    /**
     * Wall and floor share the JetChartWallProperties type, and the names Wall and Floor match the
     * Wall and Floor keys of the index map. Both are shown by default.
     */
    public JetBoolean showWall;
    public JetChartWallProperties wallProperties;
    public JetBoolean showFloor;
    public JetChartWallProperties floorProperties;

    /**
     * Each axis has a show flag and a property group. X, Y and Y2 use the numeric type, and Y and
     * Y2 are cast to ChartNumericAxisProperties on export. Z uses the category type, and
     * resetDefaultAsDefinition gives it -1 label counts instead of 0.
     */
    public JetBoolean showAxisX;
    public JetChartNumericAxisProperties axisX;
    public JetBoolean showAxisY;
    public JetChartNumericAxisProperties axisY;
    public JetBoolean showAxisY2;
    public JetChartNumericAxisProperties axisY2;
    public JetBoolean showAxisZ;
    public JetChartCategoryAxisProperties axisZ;

    /**
     * Contour flag and pen. The pen's name, Contour, forms the ContourPen keys of the index map.
     */
    public JetBoolean contour;
    public JetChartPenStyle contourPen;
    public JetBoolean useDropline;
    /**
     * Bar width as a percentage, default 80, and 60 for 3D charts. It is exported as 0.8f and
     * imported back as (int)(value * 100f).
     */
    public JetNumber barWidth;
    /**
     * Depth in units, default convertSize(10). useDepth defaults to false.
     */
    public JetUnitNumber barDepth;
    public JetBoolean useDepth;
    /**
     * Default 45, passed to setDepthDirection without scaling.
     */
    public JetNumber barDepthDirection;
    public JetBoolean varyColorByValues;
    /**
     * Gap between bars as a percentage, default 30. It is exported as 0.3f and truncated to an int
     * on import.
     */
    public JetNumber barGap;
    /**
     * Thickness in units: convertSize(3) by default and convertSize(2) once setLandscapeBounds
     * runs.
     */
    public JetUnitNumber lineThickness;
    /**
     * Node style for lines, created with the number 59 and set to None by the constructor. The
     * protected fields below hold node size, border pen, fill color and fill transparency.
     */
    protected JetEnumeration lineNodeStyle; //JetChartPropertyValues.LINENODE_STYLE_INTEGERS
    protected JetUnitNumber lineNodeWidth;
    protected JetUnitNumber lineNodeHeight;
    protected JetChartPenStyle lineNodeBorderPen;
    /**
     * Created with a null color, so nodes carry no fill color until one is set or imported.
     */
    protected JetColor lineNodeFillClr;
    /**
     * Node fill transparency as a percentage, created without a default value. It is exported
     * divided by 100f and imported multiplied by 100f with no truncation.
     */
    protected JetNumber lineNodeFillClrTrans;
    public JetBoolean radarIsFill;
    /**
     * Percentage, default 40, exported as 0.4f.
     */
    public JetNumber radarFillTransparence;
    public JetBoolean radarIsShowColumnName;
    public JetEnumeration radarArrowStyle; //JetChartPropertyValues.ARROW_STYLE_INTEGERS
    /**
     * Stock bar and line colors. The defaults are red for up, green for down and black for the
     * line.
     */
    public JetColor stockUpBarColor;
    public JetColor stockDownBarColor;
    public JetColor stockLineColor;
    /**
     * Value bounds of the normal, alert and error bands of a gauge, all 0 until set. They are
     * exported as doubles in that order.
     */
    public JetDoubleNumber gaugeNormalValueMin;
    public JetDoubleNumber gaugeNormalValueMax;
    public JetDoubleNumber gaugeAlertValueMin;
    public JetDoubleNumber gaugeAlertValueMax;
    public JetDoubleNumber gaugeErrorValueMin;
    public JetDoubleNumber gaugeErrorValueMax;
    /**
     * Fill patterns of the three gauge bands. The export passes them together to setGuagePatterns
     * in normal, alert, error order, and the import reads them back from indexes 0, 1 and 2 of
     * getGuagePatterns.
     */
    public JetChartFillPattern gaugeNormalColorFill;
    public JetChartFillPattern gaugeErrorColorFill;
    public JetChartFillPattern gaugeAlertColorFill;
    /**
     * Dial angles, default 0 to 180, passed to the library unscaled.
     */
    public JetNumber gaugeDialStartAngle;
    public JetNumber gaugeDialStopAngle;
    public JetEnumeration gaugeDialLineStyle; //JetChartPropertyValues.GAUGE_DIAL_LINESTYLE_INTEGERS
    public JetEnumeration gaugeDialLineArrowStyle;//JetChartPropertyValues.ARROW_STYLE_INTEGERS
    public JetBoolean gaugeDialCurveIsFill;
    public JetUnitNumber gaugeDialOuterInnerGap;
    public JetEnumeration gaugeDialCurveStyle;//JetChartPropertyValues.GAUGE_DIAL_CURVESTYLE_INTEGERS
    /**
     * Percentage held as a double, default 80, and 100 for type 13 charts. It is exported as 0.8f
     * and imported as (int)(value * 100f).
     */
    public JetDoubleNumber radiusRange;
    /**
     * Stored under the name HorizontalMargin, which is the key the index map lists, not the field
     * name. The default is convertSize(40), and 0 for type 13 charts.
     */
    public JetUnitNumber horizonMargin;
    public JetUnitNumber verticalMargin;
    public JetChartPenStyle gaugeBarPen;
    public JetEnumeration gaugeBarLayout; //JetChartPropertyValues.GAUGE_BAR_LAYOUT_INTEGERS


    /**
     * Two threshold lines, each with a value, a color and a fill flag. The defaults are 60 in red
     * and 20 in blue, both hidden.
     */
    public JetBoolean showThresholdLine;
    public JetDoubleNumber thresholdValue;
    public JetColor thresholdLineColor;
    public JetBoolean fillThreshold;
    public JetBoolean showThresholdLine2;
    public JetDoubleNumber thresholdValue2;
    public JetColor thresholdLineColor2;
    public JetBoolean fillThreshold2;
    public JetEnumeration thresholdLineStyle; //JetChartPropertyValues.THRESHOLDLINE_STYLE_INTEGERS
    /**
     * Threshold fill transparency as a percentage, default 60. The export takes intValue before
     * dividing, so 60 becomes 0.6f and any fraction is dropped first.
     */
    public JetDoubleNumber fillTransparent;

    /**
     * Mean line, hidden by default. Its node style and line type start as the numbers 59 and 16
     * and are renamed Star2 and Line by the constructor.
     */
    public JetBoolean showMeanLine;
    public JetColor meanLineColor;
    public JetEnumeration meanLineNodeStyle; //JetChartPropertyValues.LINENODE_STYLE_INTEGERS
    public JetEnumeration meanLineType; //JetChartPropertyValues.MEANLINE_TYPE_INTEGERS
    /**
     * Stored as SectionExplodeGap and created without a default value. It is exported with
     * intValue and imported cast to int.
     */
    public JetUnitNumber pieExplodeDistance;
    /**
     * Stored as PieGap, default 0.
     */
    public JetUnitNumber spiGap;
    /**
     * Created with 102 and set to Value by the constructor. The import maps it back through
     * VALUELABEL_TYPE_INTEGERS.
     */
    public JetEnumeration valueLabelType; //JetChartPropertyValues.VALUELABEL_TYPE_INTEGERS
    public JetBoolean suppressZeroLabel;
    public JetBoolean showPieName;
    public JetBoolean use3DEffect;
    /**
     * Stored as RotationMode, default false; init3DDefaults also sets it to false.
     */
    public JetBoolean rotate;
    public JetBoolean showCategoryAndSeries;
    /**
     * Series fill patterns, a vector of pattern strings edited with the chart pattern list editor.
     * The defaults come from getDefaultAreaPatternString; initAreaPatternDefaults replaces them
     * with sixteen fixed entries.
     */
    public JetVector areaPatternList;
    /**
     * A single string passed to and from the library unchanged. Its change-by tracking is switched
     * off.
     */
    public JetString lineStyleList;
    public JetBoolean isHorizontal;
    /**
     * Starts at the first name of SPECIAL_FEATURE_MEASURE_TYPE_NAMES. The import indexes that
     * array with the library's number, so the number must be a valid index.
     */
    public JetEnumeration specialFeatureMeasureType; //to index of chart api
    public JetNumber featureMeasureWidth;
    public JetColor featureMeasureColor;
    public JetNumber comparativeMeasureWidth;
    /**
     * Color lists stored as pattern strings. When the definition has a data split size and a list
     * parses to no patterns, afterInit, resetDefaultAsDefinition and the export fill it with
     * defaults sized by that split size.
     */
    public JetVector qualitativeRangesColorList;
    public JetVector comparativeMeasureColorList;
    /**
     * Mirrors the definition's data split size whenever that size is non-null. afterInit,
     * resetDefaultAsDefinition and the export all set it.
     */
    public JetString bulletChartData;
    public JetNumber qualitativeRangesWidth;
    /**
     * Plain number, default 0, with change-by switched off. It is exported and imported without
     * scaling.
     */
    public JetNumber barStyle;
    /**
     * Default 50, sent to the library as the donut width with intValue.
     */
    public JetNumber pieDoughnutPercent;
    /**
     * The choice editor offers only the strings 0 and 1; the default is 0.
     */
    public JetNumber paintDirection;
    /**
     * Stored as CutBubbleBasedOnXYArea, default true.
     */
    public JetBoolean cutBubbleByXY;
    /**
     * Motion speed, default 17, sent as an int. The two motion flags default to true.
     */
    public JetNumber motionSpeedControl;
    public JetBoolean motionShowBubbles;
    public JetBoolean motionShowLines;

    /**
     * LED indicator ranges held as parallel vectors of minimum, maximum, color, image and name,
     * seeded from JetChartPropertyValues defaults. All except the colors go to the library as
     * stored; colors are first parsed into fill patterns.
     */
    private JetVector indicatorMinValues;
    private JetVector indicatorMaxValues;
    private JetVector indicatorColors;
    private JetImgVector indicatorImages;
	private JetVector indicatorRangeNames;
	private JetBoolean ledUseImage;
	/**
	 * Fallback color, image and name for values outside the LED ranges, all with change-by
	 * switched off. The color is held as a pattern string, not a Color.
	 */
	private JetString indicatorOtherColor;
	private JetImgProperty indicatorOtherImage;
	private JetString indicatorOtherName;
	/**
	 * Stored as LEDChartBorderStyle, default 6, and exported through setLEDStyle.
	 */
	private JetNumber ledStyle;

	/**
	 * Exported as the org layout model and also returned by getOrgLineLayoutModel. Default 0.
	 */
	private JetNumber layoutMode;
    /**
     * When true the export sends show field type 1, otherwise 0. The import sets it only when the
     * library's type equals 1.
     */
    public JetBoolean hmIsCusShowFields;
    public JetVector hmCusShowFields;
    /**
     * Stored under the name RuntimeHMChartCusShowFields, beside the design-time field vector
     * above.
     */
    public JetVector runtimeHMCusShowFields;
    /**
     * Stored as PieSlimLegPatternColor, with a fixed default color.
     */
    public JetColor pieSlimLegColor;
	/**
	 * Pie rotations created without a default value. initPieDefaults sets both to 0, and they are
	 * exported as floats.
	 */
	public JetNumber pieAngleY;
	public JetNumber pieAngleX;
	/**
	 * False at construction; resetDefaultAsDefinition sets it to true.
	 */
	public JetBoolean ignoreNullValue;
	/**
	 * Stored as IsApplyNodeToLine and exported through setUseNodeColor. Default false.
	 */
	public JetBoolean isApplyNdtoLn;
   
    /**
     * Creates every property object, binds it to this component under its stored name and gives it
     * a starting value. It must run before anything that dereferences a field, so the constructor
     * calls it first. The index map lists these stored names, not the field names; for example,
     * horizonMargin is listed as HorizontalMargin.
     */
    private void initFields() {
        // Margins start at 10 before conversion, the same base used for bar depth and line node
        // size.
        topMargin = new JetUnitNumber(this, "TopMargin", JRObjectTemplate.convertSize(10));
        leftMargin = new JetUnitNumber(this, "LeftMargin", JRObjectTemplate.convertSize(10));
        rightMargin = new JetUnitNumber(this, "RightMargin", JRObjectTemplate.convertSize(10));
        bottomMargin = new JetUnitNumber(this, "BottomMargin", JRObjectTemplate.convertSize(10));
        background = new JetChartBackground(this, "Paper");
        scaleX = new JetNumber(this, "ScaleX", 100);
        scaleY = new JetNumber(this, "ScaleY", 100);
        scaleZ = new JetNumber(this, "ScaleZ", 100);
        angleX = new JetNumber(this, "AngleX", 0);
        angleY = new JetNumber(this, "AngleY", 0);
        angleZ = new JetNumber(this, "AngleZ", 0);
        rotationMatrix = new JetVector(this, "RotationMatrix");
        // The constructor replaces this number with the name FitSize. The other enumerations
        // created here are handled the same way.
        graphPosition = new JetEnumeration(this, "GraphPosition", 15);
        reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
        interactive = new JetBoolean(this, "Interactive", true);
        // -1 is the starting perspective; init3DDefaults replaces it with 90.
        perspective = new JetNumber(this, "Perspective", -1);
        valueLabelPositionList = new JetString(this, "ValueLabelPositionList");
        // Starts empty; initDefaultValues gives it a single 0 entry.
        valueLabelSmartShowList = new JetVector(this, "ValueLabelSmartShowList");
        hintTextStyle = new JetChartTextStyle(this, "Hint");
        showTips = new JetBoolean(this, "ShowTips", true);
        showCategoryAndSeries = new JetBoolean(this, "ShowCategoryAndSeries", false);
        shadowContents = new JetBoolean(this, "ShadowContents", false);
        showWall = new JetBoolean(this, "ShowWall", true);
        wallProperties = new JetChartWallProperties(this, "Wall");
        showFloor = new JetBoolean(this, "ShowFloor", true);
        floorProperties = new JetChartWallProperties(this, "Floor");
        showAxisX = new JetBoolean(this, "ShowAxisX", true);
        axisX = new JetChartNumericAxisProperties(this, "X");
        showAxisY = new JetBoolean(this, "ShowAxisY", true);
        axisY = new JetChartNumericAxisProperties(this, "Y");
        showAxisY2 = new JetBoolean(this, "ShowAxisY2", true);
        axisY2 = new JetChartNumericAxisProperties(this, "Y2");
        showAxisZ = new JetBoolean(this, "ShowAxisZ", true);
        axisZ = new JetChartCategoryAxisProperties(this, "Z");
        contour = new JetBoolean(this, "Contour", false);
        contourPen = new JetChartPenStyle(this, "Contour");
        useDropline = new JetBoolean(this, "UseDropline", false);
        barWidth = new JetNumber(this, "BarWidth", 80);
        barDepth = new JetUnitNumber(this, "BarDepth", JRObjectTemplate.convertSize(10));
        useDepth = new JetBoolean(this, "UseDepth", false);
        barDepthDirection = new JetNumber(this, "BarDepthDirection", 45);
        varyColorByValues = new JetBoolean(this, "VaryColorByValues", true);
        barGap = new JetNumber(this, "BarGap", 30);
        lineThickness = new JetUnitNumber(this, "LineThickness", JRObjectTemplate.convertSize(3));
        // Starts empty; initDefaultValues fills it before the constructor assigns its editor.
        areaPatternList = new JetVector(this, "AreaPatternList");
        lineNodeStyle = new JetEnumeration(this, "LineNodeStyle", 59);
        lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth", JRObjectTemplate.convertSize(10));
        lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight", JRObjectTemplate.convertSize(10));
        radarIsFill = new JetBoolean(this, "RadarIsFill", false);
        radarFillTransparence = new JetNumber(this, "RadarFillTransparence", 40);
        radarIsShowColumnName = new JetBoolean(this, "RadarIsShowColumnName", true);
        radarArrowStyle = new JetEnumeration(this, "RadarArrowStyle", 9);
        stockUpBarColor = new JetColor(this, "StockUpBarColor", Color.red, true);
        stockDownBarColor = new JetColor(this, "StockDownBarColor", Color.green, true);
        stockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
        gaugeNormalValueMin =  new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
        gaugeNormalValueMax =  new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
        gaugeAlertValueMin =  new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
        gaugeAlertValueMax =  new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
        gaugeErrorValueMin =  new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
        gaugeErrorValueMax =  new JetDoubleNumber(this, "GaugeErrorValueMax", 0);

        gaugeDialStartAngle = new JetNumber(this, "GaugeDialStartAngle", 0);
        gaugeDialStopAngle = new JetNumber(this, "GaugeDialStopAngle", 180);
        gaugeDialLineStyle = new JetEnumeration(this, "GaugeDialLineStyle", 62);
        gaugeDialLineArrowStyle = new JetEnumeration(this,"GaugeDialLineArrowStyle", 9);
        gaugeDialCurveIsFill = new JetBoolean(this, "GaugeDialCurveIsFill", true);
        gaugeDialOuterInnerGap = new JetUnitNumber(this, "GaugeDialOuterInnerGap", JRObjectTemplate.convertSize(26));
        gaugeDialCurveStyle  = new JetEnumeration(this, "GaugeDialCurveStyle", 42);
        radiusRange = new JetDoubleNumber(this, "RadiusRange", 80);
        horizonMargin = new JetUnitNumber(this,"HorizontalMargin", JRObjectTemplate.convertSize(40));
        verticalMargin = new JetUnitNumber(this, "VerticalMargin", JRObjectTemplate.convertSize(20));
        gaugeBarPen = new JetChartPenStyle(this, "GaugeBar");
        gaugeBarLayout = new JetEnumeration(this, "GaugeBarLayout", 41);

        showThresholdLine = new JetBoolean(this, "ShowThresholdLine", false);
        thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
        thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
        fillThreshold = new JetBoolean(this, "FillThreshold", true);
        showThresholdLine2 = new JetBoolean(this, "ShowThresholdLine2", false);
        thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
        thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
        fillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
        thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle", 63);
        fillTransparent = new JetDoubleNumber(this, "FillTransparent", 60);
        showMeanLine = new JetBoolean(this, "ShowMeanLine", false);
        meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow, true);
        meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle", 59);
        meanLineType = new JetEnumeration(this, "MeanLineType", 16);
        // Unlike the pie gap below, no default value is given here.
        pieExplodeDistance = new JetUnitNumber(this, "SectionExplodeGap");
        spiGap = new JetUnitNumber(this,"PieGap", 0);
        valueLabelType = new JetEnumeration(this, "ValueLabelType", 102);
        suppressZeroLabel = new JetBoolean(this, "SuppressZeroLabel", false);
        showPieName = new JetBoolean(this, "ShowPieName", false);
        use3DEffect = new JetBoolean(this, "Use3DEffect", false);
        rotate = new JetBoolean(this, "RotationMode" , false);
        lineStyleList = new JetString(this,"LineStyleList");
        // Switches off change-by tracking for this property. The other properties followed by
        // enableAllChangeBys(false) are treated the same way.
        lineStyleList.enableAllChangeBys(false);
        bulletChartData = new JetString(this, "BulletData");
        isHorizontal = new JetBoolean(this, "IsHorizontal", true);
        specialFeatureMeasureType = new JetEnumeration(this, "SpecialFeatureMeasureType", 121);
        // Overrides the number given to the constructor with the first name of
        // SPECIAL_FEATURE_MEASURE_TYPE_NAMES.
        specialFeatureMeasureType.set(EnumerationConstant.SPECIAL_FEATURE_MEASURE_TYPE_NAMES[0]);
        featureMeasureWidth = new JetNumber(this, "FeatureMeasureWidth", 40);
        featureMeasureColor = new JetColor(this, "FeatureMeasureColor", Color.black, true);
        comparativeMeasureWidth= new JetNumber(this, "ComparativeMeasureWidth",70);
        // Both color lists start empty and receive defaults only once a data split size is known.
        qualitativeRangesColorList = new JetVector(this,"QualitativeRangesColorList");
        comparativeMeasureColorList = new JetVector(this,"ComparativeMeasureColorList");
        qualitativeRangesWidth = new JetNumber(this,"QualitativeRangesWidth", 80);
        barStyle = new JetNumber(this, "BarStyle", 0);
        barStyle.enableAllChangeBys(false);
        pieDoughnutPercent = new JetNumber(this, "PieDoughnutPercent", 50);
        // The three gauge fills are created with the same flags. Their colors and types can be set
        // only after creation, which the lines below do.
        gaugeAlertColorFill = new JetChartFillPattern(this,
        		"GaugeAlert",true,false,false);
        gaugeNormalColorFill = new JetChartFillPattern(this,
        		 "GaugeNormal",true,false,false);
        gaugeErrorColorFill = new JetChartFillPattern(this,
        		  "GaugeError",true,false,false);
        // Green, orange and red are the construction colors. initGaugeLayout later replaces them
        // with its own three colors, and setChartCoordinatePaperProperties replaces them with the
        // imported patterns.
        gaugeNormalColorFill.color.set(Color.green);
        gaugeAlertColorFill.color.set(Color.orange);
        gaugeErrorColorFill.color.set(Color.red);
        gaugeNormalColorFill.type.set(Integer.valueOf(1));
        gaugeAlertColorFill.type.set(Integer.valueOf(1));
        gaugeErrorColorFill.type.set(Integer.valueOf(1));
        lineNodeBorderPen = new JetChartPenStyle(this, "LineNodeBorder");
        // Accepts a null color, which leaves node fill unset until a value arrives.
        lineNodeFillClr = new JetColor(this, "LineNodeFillColor", null, true);
        lineNodeFillClrTrans = new JetNumber(this, "LineNodeFillColorTransparency");
        paintDirection = new JetNumber(this, "PaintDirection",0);
        paintDirection.enableAllChangeBys(false);
        // Restricts the editor to a choice list. The vector holds the strings 0 and 1, built with
        // String.valueOf.
        paintDirection.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector v = new Vector();
        v.add(String.valueOf(0));
        v.add(String.valueOf(1));
        paintDirection.setPropertyChoice(v);
        cutBubbleByXY = new JetBoolean(this, "CutBubbleBasedOnXYArea", true);
        motionSpeedControl = new JetNumber(this, "MotionSpeedControl", 17);
        motionShowBubbles = new JetBoolean(this, "MotionShowBubbles", true);
        motionShowLines = new JetBoolean(this, "MotionShowLines", true);
        // The LED vectors start empty here and are filled with defaults in initDefaultValues.
        indicatorMaxValues = new JetVector(this, "LEDChartMaxValues");
        indicatorMinValues = new JetVector(this, "LEDChartMinValues");
        indicatorColors= new JetVector(this, "LEDChartColorItems");
        indicatorImages = new JetImgVector(this,"LEDChartImageItems");
        indicatorRangeNames = new JetVector(this,"LEDChartNameItems");
        indicatorOtherColor = new JetString(this, "LEDChartOtherColor");
	    indicatorOtherColor.enableAllChangeBys(false);
	    // Stores the fallback color as the pattern string of a ChartColorPattern rather than as a
	    // Color. The export parses this string back with mapFillPattern.
	    indicatorOtherColor.set(JetChartPropertyValues.mapPatternString(
	    		new ChartColorPattern(new Color(0x4c, 0x4c, 0x4c))));
	    indicatorOtherImage = new JetImgProperty(this, "LEDChartOtherImage");
	    indicatorOtherImage.enableAllChangeBys(false);
	    // Other is the fallback range name.
	    indicatorOtherName = new JetString(this, "LEDChartOtherName","Other");
	    indicatorOtherName.enableAllChangeBys(false);
		ledUseImage = new JetBoolean(this, "LEDChartUseImage", false);
		ledUseImage.enableAllChangeBys(false);
		ledStyle = new JetNumber(this, "LEDChartBorderStyle", 6);
		ledStyle.enableAllChangeBys(false);

        // The layout mode and the show-field flag have change-by switched off; the two field
        // vectors keep theirs.
        layoutMode = new JetNumber(this, "LayoutMode", 0);
        layoutMode.enableAllChangeBys(false);
        hmIsCusShowFields = new JetBoolean(this, "HMChartIsCusShowFields", false);
        hmIsCusShowFields.enableAllChangeBys(false);
        // Both field vectors start empty.
        hmCusShowFields = new JetVector(this, "HMChartCusShowFields");
        runtimeHMCusShowFields = new JetVector(this, "RuntimeHMChartCusShowFields");
        pieSlimLegColor = new JetColor(this,"PieSlimLegPatternColor",new Color(0xAAAAAA));
        pieAngleY =  new JetNumber(this,"PieAngleY");
        pieAngleX =  new JetNumber(this,"PieAngleX");
        ignoreNullValue =  new JetBoolean(this,"IgnoreNullValue",false);
        ignoreNullValue.enableAllChangeBys(false);
        isApplyNdtoLn = new JetBoolean(this, "IsApplyNodeToLine", false);
        isApplyNdtoLn.enableAllChangeBys(false);
    }

    /**
     * Builds the properties, marks the object with template index 72 and applies the generic
     * defaults. The enumeration names are set only after initDefaultValues, so they overwrite the
     * numbers passed in initFields. The three pattern lists then get the chart pattern list
     * editor.
     */
    public JetRptChartPaper() {
        initFields();
        setTemplateIndex(72);
        // Reads axis and list properties, so it must follow initFields.
        initDefaultValues();

        // Enumerations are set by name here, and each name must be one the enumeration accepts.
        // The import maps the library's integers back to names through the JetChartPropertyValues
        // tables.
        graphPosition.set("FitSize");
        lineNodeStyle.set("None");
        radarArrowStyle.set("Arrow1");
        gaugeDialLineStyle.set("Diamond");
        gaugeDialLineArrowStyle.set("Arrow1");
        gaugeDialCurveStyle.set("OutIn");
        thresholdLineStyle.set("Style1");
        meanLineNodeStyle.set("Star2");
        meanLineType.set("Line");
        valueLabelType.set("Value");
        gaugeBarLayout.set("Horizontal");
        // Only these three vectors get the pattern-list editor; the indicator color vector does
        // not.
        areaPatternList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        qualitativeRangesColorList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        comparativeMeasureColorList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
    }



    @Override
    public void afterInit() {
    	super.afterInit() ;  
    	ChartDefinition chartDef = ((JetRptChartPlatform) getParent()).definition.getChartDefinition();
    	
    	// Empty in this class, so nothing changes here unless a subclass overrides it.
    	resetPropertyGroup(chartDef);  

    	// Without a data split size, the bullet data and both color lists keep whatever they
    	// already hold.
    	if (chartDef.getDataSplitSize() != null) {
    		bulletChartData.set(chartDef.getDataSplitSize());

    		// Defaults are written only when the list parses to zero patterns, so a list the user
    		// filled is kept. The export and resetDefaultAsDefinition repeat the same check.
    		if (JetChartPropertyValues.mapPatterns(comparativeMeasureColorList.get()).length == 0) {
    			comparativeMeasureColorList.set(JetChartPropertyValues.getDefaultComparativeMeasureColorListPatternString(chartDef.getDataSplitSize()));
    		}

    		if (JetChartPropertyValues.mapPatterns(qualitativeRangesColorList.get()).length == 0) {
    			qualitativeRangesColorList.set(JetChartPropertyValues.getDefaultQualitativeRangesColorListString(chartDef.getDataSplitSize()));
    		}
    	}
    }

    /**
     * Sets the starting look shared by all chart types: bounds, 1-unit axis and tick pens, black
     * label colors, a grid on Y, a rotation matrix with three ones, one label position, the hint
     * text style, and the JetChartPropertyValues defaults for areas, line styles and LED
     * indicators. resetDefaultAsDefinition later overrides much of this for a given definition.
     */
    private void initDefaultValues() {
        // These are the raw bound fields. setEditable and the sparkline branch use the x, y, width
        // and height properties instead when those exist.
        iNX = convertSize(X_DEF);
        iNY = convertSize(Y_DEF);
        iNWidth = convertSize(WIDTH_DEF);
        iNHeight = convertSize(HEIGHT_DEF);
        // Each axis gets axis and tick mark pens of convertSize(1) and a label pattern of type
        // Color in black. Only Y shows its grid.
        axisX.axisPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisX.tickMarkPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisX.labelTextStyle.pattern.type.set("Color");
        axisX.labelTextStyle.pattern.color.set(Color.black);
        axisX.labelTextStyle.rotation.set(0);
        axisY.showGrid.set(true);
        axisY.axisPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisY.tickMarkPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisY.labelTextStyle.pattern.type.set("Color");
        axisY.labelTextStyle.pattern.color.set(Color.black);
        axisY2.axisPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisY2.tickMarkPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisY2.labelTextStyle.pattern.type.set("Color");
        axisY2.labelTextStyle.pattern.color.set(Color.black);
        axisZ.axisPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisZ.tickMarkPen.thickness.setUnitValue( JRObjectTemplate.convertSize(1));
        axisZ.labelTextStyle.pattern.type.set("Color");
        axisZ.labelTextStyle.pattern.color.set(Color.black);
        // Minor label text styles get the same black Color pattern as the major labels.
        axisX.minorLabelTextStyle.pattern.type.set("Color");
        axisX.minorLabelTextStyle.pattern.color.set(Color.black);
        axisY.minorLabelTextStyle.pattern.type.set("Color");
        axisY.minorLabelTextStyle.pattern.color.set(Color.black);
        axisY2.minorLabelTextStyle.pattern.type.set("Color");
        axisY2.minorLabelTextStyle.pattern.color.set(Color.black);
        axisZ.minorLabelTextStyle.pattern.type.set("Color");
        axisZ.minorLabelTextStyle.pattern.color.set(Color.black);
        // Twelve floats, all 0 by Java default, with entries 0, 5 and 10 set to 1, converted to
        // the property's list form below.
        float matrix[] = new float[12];
        matrix[0] = 1.0f;
        matrix[5] = 1.0f;
        matrix[10] = 1.0f;

        rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(matrix));

        // A single position code 0. resetDefaultAsDefinition later sizes the list to the number of
        // data sets.
        int[] valueLabelPositionIntArr = {0};
        valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(valueLabelPositionIntArr));
        // Change-by tracking on this list is switched off after its first value is set.
        valueLabelPositionList.enableAllChangeBys(false);
        // Smart show starts as a single entry, stored as the string 0.
        valueLabelSmartShowList.set(toStringVector(new int[]{0}));
        // A library text style is built and copied into the property wrapper; it carries size 14
        // and style 1.
        ChartTextStyle hintTextStyle1 = new ChartTextStyle();
        hintTextStyle1.setFontSize(14);
        hintTextStyle1.setFontStyle(1);
        hintTextStyle.setChartTextStyle(hintTextStyle1);
        // Default area patterns, line styles and LED lists come from JetChartPropertyValues. The
        // indicator colors are fill patterns turned into strings, so the vector holds only
        // strings.
        areaPatternList.set(JetChartPropertyValues.getDefaultAreaPatternString());
        lineStyleList.set(JetChartPropertyValues.getDefaultLineSyleList());
        ChartFillPattern[] defaultIndicatorColors = JetChartPropertyValues.getDefaultIndictorColors();
        indicatorColors.set(JetChartPropertyValues.mapPatternList(defaultIndicatorColors));
        indicatorMinValues.set(JetChartPropertyValues.getDefaultIndictorMinValues());
        indicatorMaxValues.set(JetChartPropertyValues.getDefaultIndictorMaxValues());
        indicatorRangeNames.set(JetChartPropertyValues.getDefaultIndictorRangeNames());
        indicatorImages.setImgNameList(JetChartPropertyValues.getDefaultIndictorImages());
    }

    /**
     * Builds a new ChartCoordinatePaperProperties for the chart library from the current property
     * values. Percentages are divided by 100, enumerations go out as their ints, and pattern
     * strings are parsed into patterns. It also reads the parent's chart definition and value
     * messages, so the parent must be a JetRptChartPlatform. It is not read-only: when the
     * definition has a data split size, it writes bulletChartData and fills an empty comparative
     * or qualitative color list before exporting them.
     */
    public ChartCoordinatePaperProperties getChartCoordinatePaperProperties() {
        ChartCoordinatePaperProperties ccpp = new ChartCoordinatePaperProperties();

        // Margins are exported with intValue, so unit values become ints.
        ccpp.setTopMargin(topMargin.intValue());
        ccpp.setLeftMargin(leftMargin.intValue());
        ccpp.setRightMargin(rightMargin.intValue());
        ccpp.setBottomMargin(bottomMargin.intValue());
        ccpp.setBackground(background.getChartBackground());
        // Scale is kept in percent; a stored 90 becomes 0.9f.
        ccpp.setScaleX(scaleX.get() / 100f);
        ccpp.setScaleY(scaleY.get() / 100f);
        ccpp.setScaleZ(scaleZ.get() / 100f);
        ccpp.setAngleX(angleX.get());
        ccpp.setAngleY(angleY.get());
        ccpp.setAngleZ(angleZ.get());

        // The matrix is computed from the angles by calling _xrot, then yrot, then zrot on a new
        // ChartMatrix. The RotationMatrix property is not consulted.
        ChartMatrix matrix = new ChartMatrix();
        matrix._xrot(angleX.get());
        matrix.yrot(angleY.get());
        matrix.zrot(angleZ.get());
        ccpp.setRotationMatrix(matrix.getMatrix());
        ccpp.setGraphPosition(graphPosition.intValue());
        ccpp.setReversePaintingOrder(reversePaintingOrder.booleanValue());
        ccpp.setPerspective(perspective.intValue());
        ccpp.setInteractive(interactive.booleanValue());
        // The stored position string is parsed back into the list form the library takes.
        ccpp.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions(valueLabelPositionList.get()));
        // Smart-show strings become ints; a null vector gives a null array.
        ccpp.setValueLabelSmartShow(toIntArray(valueLabelSmartShowList.get()));
        ccpp.setHintTextStyle(hintTextStyle.getChartTextStyle());
        ccpp.setShowTips(showTips.booleanValue());
        ccpp.setShowCategoryAndSeries(showCategoryAndSeries.booleanValue());
        ccpp.setShadowContents(shadowContents.booleanValue());
        ccpp.setShowWall(showWall.booleanValue());
        ccpp.setWallProperties(wallProperties.getWallProperties());
        ccpp.setShowFloor(showFloor.booleanValue());
        ccpp.setFloorProperties(floorProperties.getWallProperties());
        ccpp.setShowAxisX(showAxisX.booleanValue());
        ccpp.setAxisXProperties(axisX.getChartAxisProperties());
        ccpp.setShowAxisY(showAxisY.booleanValue());
        // getChartAxisProperties is cast only for Y and Y2, so those two must return numeric axis
        // properties.
        ccpp.setAxisYProperties((ChartNumericAxisProperties) axisY.getChartAxisProperties());
        ccpp.setShowAxisY2(showAxisY2.booleanValue());
        ccpp.setAxisY2Properties((ChartNumericAxisProperties) axisY2.getChartAxisProperties());
        ccpp.setShowAxisZ(showAxisZ.booleanValue());
        ccpp.setAxisZProperties(axisZ.getChartAxisProperties());
            
        // Graph properties are taken from the new object and filled in place, so no setter is
        // needed to attach them.
        ChartGraphProperties cgp = ccpp.getGraphProperties();
        cgp.setContour(contour.booleanValue());
        cgp.setContourPen(contourPen.getChartPenStyle());
        cgp.setUseDropline(useDropline.booleanValue());
        // A bar width of 80 is sent as 0.8f; the gap of 30 below becomes 0.3f.
        cgp.setBarWidth(barWidth.get() / 100f);
        cgp.setDepth(barDepth.intValue());
        cgp.setUseDepth(useDepth.booleanValue());
        cgp.setDepthDirection(barDepthDirection.get());
        cgp.setVaryColorbyValues(varyColorByValues.get());
        cgp.setBarGap(barGap.get()/100f);
        cgp.setBarStyle(barStyle.intValue());
        cgp.setLineThickness(lineThickness.intValue());
        // The area list's pattern strings are parsed into pattern objects, while the line style
        // list is sent as its raw string.
        cgp.setAreaPatternList(JetChartPropertyValues.mapPatterns(areaPatternList.get()));
        cgp.setLineStyleList(lineStyleList.get());
        cgp.setLineNodeStyle(lineNodeStyle.intValue());
        cgp.setLineNodeWidth(lineNodeWidth.intValue());
        cgp.setLineNodeHeight(lineNodeHeight.intValue());
        cgp.setLineNodeColor(lineNodeFillClr.get());
        cgp.setLineNodePen(lineNodeBorderPen.getChartPenStyle());
        // Node fill transparency is also a percentage and is sent divided by 100f.
        cgp.setLineNodeFillTransparency(lineNodeFillClrTrans.floatValue()/100f);
        cgp.setRadarIsFill(radarIsFill.booleanValue());
        // A radar fill of 40 is sent as 0.4f.
        cgp.setRadarFillTransparence(radarFillTransparence.get() / 100f);
        cgp.setRadarIsShowColumnName(radarIsShowColumnName.booleanValue());
        cgp.setRadarArrowStyle(radarArrowStyle.intValue());
        cgp.setStockUpBarColor(stockUpBarColor.get());
        cgp.setStockDownBarColor(stockDownBarColor.get());
        cgp.setStockLineColor(stockLineColor.get());
        cgp.setGaugeNormalValueMin(gaugeNormalValueMin.doubleValue());
        cgp.setGaugeNormalValueMax(gaugeNormalValueMax.doubleValue());
        cgp.setGaugeAlertValueMin(gaugeAlertValueMin.doubleValue());
        cgp.setGaugeAlertValueMax(gaugeAlertValueMax.doubleValue());
        cgp.setGaugeErrorValueMin(gaugeErrorValueMin.doubleValue());
        cgp.setGaugeErrorValueMax(gaugeErrorValueMax.doubleValue());
        // The order is normal, alert, error, matching the indexes 0, 1 and 2 that
        // setChartCoordinatePaperProperties reads.
        cgp.setGuagePatterns(gaugeNormalColorFill.getChartFillPattern(), 
                gaugeAlertColorFill.getChartFillPattern(), gaugeErrorColorFill.getChartFillPattern());
        cgp.setGaugeDialStartAngle(gaugeDialStartAngle.get());
        cgp.setGaugeDialStopAngle(gaugeDialStopAngle.get());
        cgp.setGaugeDialLineStyle(gaugeDialLineStyle.intValue());
        cgp.setGaugeDialLineArrowStyle(gaugeDialLineArrowStyle.intValue());
        cgp.setGaugeDialCurveIsFill(gaugeDialCurveIsFill.booleanValue());
        cgp.setGaugeDialOuterInnerGap(gaugeDialOuterInnerGap.intValue());
        cgp.setGaugeDialCurveStyle(gaugeDialCurveStyle.intValue());
        cgp.setHorizonalMargin(horizonMargin.get());
        cgp.setVerticalMargin(verticalMargin.get());
        cgp.setGaugeBarLayout(gaugeBarLayout.intValue());
        cgp.setGaugeBarPen(gaugeBarPen.getChartPenStyle());
        cgp.setShowThresholdLine(showThresholdLine.booleanValue());
        cgp.setThresholdValue(thresholdValue.doubleValue());
        cgp.setThresholdLineColor(thresholdLineColor.get());
        cgp.setFillThreshold(fillThreshold.booleanValue());
        cgp.setShowThresholdLine2(showThresholdLine2.booleanValue());
        cgp.setThresholdValue2(thresholdValue2.doubleValue());
        cgp.setThresholdLineColor2(thresholdLineColor2.get());
        cgp.setFillThreshold2(fillThreshold2.booleanValue());
        cgp.setThresholdLineStyle(thresholdLineStyle.intValue());
        // intValue truncates before the division, so a stored 60.7 is sent as 0.6f.
        cgp.setThresholdFillTransparency(fillTransparent.intValue() / 100f);
        cgp.setShowMeanLine(showMeanLine.booleanValue());
        cgp.setMeanLineColor(meanLineColor.get());
        cgp.setMeanLineNodeStyle(meanLineNodeStyle.intValue());
        cgp.setMeanLineType(meanLineType.intValue());
        // The explode distance and the pie gap go out as ints; the pie angles below go out as
        // floats.
        cgp.setPieExplodeDistance(pieExplodeDistance.intValue());
        
        cgp.setPieXRotation(pieAngleX.floatValue());
        cgp.setPieYRotation(pieAngleY.floatValue());
            
        cgp.setPieSlimLegColor(pieSlimLegColor.get());
        
        cgp.setPieGap(spiGap.intValue());
        cgp.setValueLabelType(valueLabelType.intValue());
        cgp.setSuppressZeroLabel(suppressZeroLabel.booleanValue());
        cgp.setShowPieName(showPieName.booleanValue());
    	// The doughnut percentage, default 50, is sent as the donut width.
    	cgp.setDonutWidth(pieDoughnutPercent.intValue());
        cgp.setUse3DEffect(use3DEffect.booleanValue());
        cgp.setCutBubble(cutBubbleByXY.get());
        cgp.setShowMotionBubble(motionShowBubbles.get());      
        cgp.setShowMotionLine(motionShowLines.get());
        cgp.setMotionControlSpeed(motionSpeedControl.intValue());
        // A radius range of 80 is sent as 0.8f.
        cgp.setRadiusRange(radiusRange.get() / 100f);
        
        ChartDefinition chartDef = ((JetRptChartPlatform) getParent()).definition.getChartDefinition();
        // Sends the split size for bullet charts and, as in afterInit, fills an empty comparative
        // or qualitative list with defaults. These writes change this object's own properties.
        if (chartDef.getDataSplitSize() != null) {
      		bulletChartData.set(chartDef.getDataSplitSize());
      		cgp.setBulletDataSize(chartDef.getDataSplitSize());

          	if (JetChartPropertyValues.mapPatterns(comparativeMeasureColorList.get()).length == 0) { 
          		comparativeMeasureColorList.set(JetChartPropertyValues.getDefaultComparativeMeasureColorListPatternString(chartDef.getDataSplitSize()));
      		}

      		if (JetChartPropertyValues.mapPatterns(qualitativeRangesColorList.get()).length == 0) {
          		qualitativeRangesColorList.set(JetChartPropertyValues.getDefaultQualitativeRangesColorListString(chartDef.getDataSplitSize()));
      		}
        }
        
        // The bullet settings are exported after the block above, so any default color lists just
        // written there are the ones parsed and sent.
        cgp.setIsHorizontal(isHorizontal.get());
        cgp.setSpecialFeatureMeasureType(specialFeatureMeasureType.intValue());
        cgp.setSpecialFeatureMeasureWidth(featureMeasureWidth.intValue());
        cgp.setFeatureMeasureColor(featureMeasureColor.get());
        cgp.setComparativeMeasureWidth(comparativeMeasureWidth.intValue());
        cgp.setQualitativeRangesColorList(JetChartPropertyValues.mapPatterns(qualitativeRangesColorList.get()));
        cgp.setComparativeMeasureColorList(JetChartPropertyValues.mapPatterns(comparativeMeasureColorList.get()));
        cgp.setQualitativeRangesWidth(qualitativeRangesWidth.intValue());
        
    	// Collects node properties from every line node pattern child, in child order, passing the
    	// definition's BV flag.
    	List linenodes = getLineNodeProperties(chartDef.isBVData());
    	cgp.setLineNodeList(linenodes);
    	
    	cgp.setPaintDirection(paintDirection.intValue());

		// Indicator minimums, maximums, names and images pass as stored; colors are parsed one by
		// one.
		cgp.setIndicatorMaxValues(indicatorMaxValues.get());
		cgp.setIndicatorMinValues(indicatorMinValues.get());
		// Each stored string is parsed with mapFillPattern into an array of the same length; an
		// empty vector gives an empty array.
		String[] colorStrings = indicatorColors.toStringArray();
		ChartFillPattern[] colors = new ChartFillPattern[colorStrings.length];
		for(int i=0; i<colorStrings.length; i++){
	        colors[i] = JetChartPropertyValues.mapFillPattern(colorStrings[i]);
	        }
		cgp.setIndicatorColors(colors);
		cgp.setIndicatorImages(indicatorImages.getImgNameList());
		cgp.setIndicatorRangeNames(indicatorRangeNames.get());
		cgp.setLEDUsedImage(ledUseImage.booleanValue());
		cgp.setIndicatorOtherColor(JetChartPropertyValues.mapFillPattern(
				  indicatorOtherColor.get()));
		cgp.setIndicatorOtherImage(indicatorOtherImage.get());
		cgp.setIndicatorOtherName(indicatorOtherName.get());
		cgp.setLEDStyle(ledStyle.intValue());
		cgp.setUseNodeColor(isApplyNdtoLn.booleanValue());
						
        // The layout mode and value messages are set on the paper object itself, not on the graph
        // properties.
        ccpp.setOrgLayoutModel(layoutMode.intValue());
        // Value message properties come from the parent platform, which is one more reason the
        // parent must be set.
        ccpp.setValueMessage(((JetRptChartPlatform) getParent()).getShowValueBehaviourFunctionsAsChartMessageProperties());
        ccpp.setShowFieldType(hmIsCusShowFields.booleanValue() ? 1 : 0);
        // Paddings are inherited unit properties converted to pixels.
        // setChartCoordinatePaperProperties converts them back and truncates to int.
        ccpp.setTopPadding(Unit.convertUnitToPixel(topPadding.getUnit()));
        ccpp.setRightPadding(Unit.convertUnitToPixel(rightPadding.getUnit()));
        ccpp.setBottomPadding(Unit.convertUnitToPixel(bottomPadding.getUnit()));
        ccpp.setLeftPadding(Unit.convertUnitToPixel(leftPadding.getUnit()));
        ccpp.setIsIgnoreNullValue(ignoreNullValue.booleanValue());
        return ccpp;
    }


    /**
     * Loads the properties from a library object, the reverse of
     * getChartCoordinatePaperProperties: percentages are multiplied by 100, and enumeration ints
     * are mapped to names through the JetChartPropertyValues tables. Unlike the export, it stores
     * the library's rotation matrix as given. It ends by calling
     * JetRptChartPlatform.applyViewLogic on this object, so that call sees every value already
     * loaded.
     */
    public void setChartCoordinatePaperProperties(ChartCoordinatePaperProperties ccpp) {
        // Margins come back cast to int.
        topMargin.set((int)ccpp.getTopMargin());
        leftMargin.set((int)ccpp.getLeftMargin());
        rightMargin.set((int)ccpp.getRightMargin());
        bottomMargin.set((int)ccpp.getBottomMargin());
        background.setChartBackground(ccpp.getBackground());
        // A library scale of 0.85 is stored as 85.
        scaleX.set(ccpp.getScaleX() * 100f);
        scaleY.set(ccpp.getScaleY() * 100f);
        scaleZ.set(ccpp.getScaleZ() * 100f);
        angleX.set(ccpp.getAngleX());
        angleY.set(ccpp.getAngleY());
        angleZ.set(ccpp.getAngleZ());

        // Both the angles and the full matrix are loaded, but only the angles feed the next
        // export.
        rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(ccpp.getRotationMatrix()));
        // Each enumeration is set to the name its integer maps to in the matching table.
        graphPosition.set((String) JetChartPropertyValues.GRAPH_POSITION_INTEGERS.get(Integer.valueOf(ccpp.getGraphPosition())));
        reversePaintingOrder.set(ccpp.isReversePaintingOrder());
        perspective.set(ccpp.getPerspective());
        interactive.set(ccpp.isInteractive());
        valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(ccpp.getValueLabelPositionList()));
        
        // The smart-show ints are turned into one decimal string each.
        valueLabelSmartShowList.set(toStringVector(ccpp.getValueLabelSmartShow()));
        
        hintTextStyle.setChartTextStyle(ccpp.getHintTextStyle());
        showTips.set(ccpp.isShowTips());
        showCategoryAndSeries.set(ccpp.isShowCategoryAndSeries()); 
        shadowContents.set(ccpp.isShadowContents());
        showWall.set(ccpp.isShowWall());
        wallProperties.setWallProperties(ccpp.getWallProperties());
        showFloor.set(ccpp.isShowFloor());
        floorProperties.setWallProperties(ccpp.getFloorProperties());

        showAxisX.set(ccpp.isShowAxisX());
        ChartAxisProperties cxAxisProps = ccpp.getAxisXProperties();
        axisX.setChartAxisProperties(cxAxisProps);
        
        showAxisY.set(ccpp.isShowAxisY());
        axisY.setChartAxisProperties(ccpp.getAxisYProperties());
        
        showAxisY2.set(ccpp.isShowAxisY2());
        axisY2.setChartAxisProperties(ccpp.getAxisY2Properties());
        
        showAxisZ.set(ccpp.isShowAxisZ());
        ChartAxisProperties zAxisProps = ccpp.getAxisZProperties();
        axisZ.setChartAxisProperties(zAxisProps);
        
        // Graph properties are read from the same library object the paper values came from.
        ChartGraphProperties cgp = ccpp.getGraphProperties();
        contour.set(cgp.isContour());
        contourPen.setChartPenStyle(cgp.getContourPen());
        useDropline.set(cgp.isUseDropline());
        // Multiplies and then truncates: 0.805 gives (int)80.5, which is 80, so digits past two
        // decimals are dropped. barGap and radiusRange follow the same rule.
        barWidth.set((int)(cgp.getBarWidth() * 100f));
        barDepth.set(cgp.getDepth());
        useDepth.set(cgp.isUseDepth());
        barDepthDirection.set(cgp.getDepthDirection());
        varyColorByValues.set(cgp.isVaryColorbyValues());
        barGap.set((int)(cgp.getBarGap()*100f));
        barStyle.set(cgp.getBarStyle());
        lineThickness.set(cgp.getLineThickness());
        // Pattern objects are turned back into pattern strings.
        areaPatternList.set(JetChartPropertyValues.mapPatternList(cgp.getAreaPatternList()));
        lineStyleList.set(cgp.getLineStyleList());
        lineNodeStyle.set((String) JetChartPropertyValues.LINENODE_STYLE_INTEGERS.get(Integer.valueOf(cgp.getLineNodeStyle())));
        lineNodeWidth.set(cgp.getLineNodeWidth());
        lineNodeHeight.set(cgp.getLineNodeHeight());
        lineNodeBorderPen.setChartPenStyle(cgp.getLineNodePen());
        lineNodeFillClr.set(cgp.getLineNodeColor());
        // Node fill transparency is multiplied by 100 without truncation, unlike bar width.
        lineNodeFillClrTrans.set(cgp.getLineNodeFillTransparency() * 100f);
        radarIsFill.set(cgp.isRadarIsFill());
        radarFillTransparence.set(cgp.getRadarFillTransparence() * 100f );
        radarIsShowColumnName.set(cgp.isRadarIsShowColumnName());
        radarArrowStyle.set((String) JetChartPropertyValues.ARROW_STYLE_INTEGERS.get(
        		                   Integer.valueOf(cgp.getRadarArrowStyle())));
        stockUpBarColor.set(cgp.getStockUpBarColor());
        stockDownBarColor.set(cgp.getStockDownBarColor());
        stockLineColor.set(cgp.getStockLineColor());
        gaugeNormalValueMin.set(cgp.getGaugeNormalValueMin());
        gaugeNormalValueMax.set(cgp.getGaugeNormalValueMax());
        gaugeAlertValueMin.set( cgp.getGaugeAlertValueMin());
        gaugeAlertValueMax.set( cgp.getGaugeAlertValueMax());
        gaugeErrorValueMin.set( cgp.getGaugeErrorValueMin());
        gaugeErrorValueMax.set( cgp.getGaugeErrorValueMax());
        // Index 0 is the normal band, 1 the alert band and 2 the error band, so the array must
        // hold at least three patterns.
        gaugeNormalColorFill.setChartFillPattern((cgp.getGuagePatterns())[0]);
        gaugeAlertColorFill.setChartFillPattern((cgp.getGuagePatterns())[1]);
        gaugeErrorColorFill.setChartFillPattern((cgp.getGuagePatterns())[2]);
        gaugeDialStartAngle.set(cgp.getGaugeDialStartAngle());
        gaugeDialStopAngle.set(cgp.getGaugeDialStopAngle());
        gaugeDialLineStyle.set((String) JetChartPropertyValues.GAUGE_DIAL_LINESTYLE_INTEGERS.
         		   get(Integer.valueOf(cgp.getGaugeDialLineStyle())));
        gaugeDialLineArrowStyle.set((String) JetChartPropertyValues.ARROW_STYLE_INTEGERS.get
        		(Integer.valueOf(cgp.getGaugeDialLineArrowStyle())));
        gaugeDialCurveIsFill.set(cgp.isGaugeDialCurveIsFill());
        gaugeDialOuterInnerGap.set(cgp.getGaugeDialOuterInnerGap());
        gaugeDialCurveStyle.set((String) JetChartPropertyValues.GAUGE_DIAL_CURVESTYLE_INTEGERS.
         		   get(Integer.valueOf(cgp.getGaugeDialCurveStyle())));
        // 0.8 becomes 80.
        radiusRange.set((int)(cgp.getRadiusRange() * 100f));
        horizonMargin.set(cgp.getHorizonalMargin());
        verticalMargin.set(cgp.getVerticalMargin());
        gaugeBarPen.setChartPenStyle(cgp.getGaugeBarPen());
        gaugeBarLayout.set((String) JetChartPropertyValues.GAUGE_BAR_LAYOUT_INTEGERS.get(
        		   Integer.valueOf(cgp.getGaugeBarLayout())));

        showThresholdLine.set(cgp.isShowThresholdLine());
        thresholdValue.set(cgp.getThresholdValue());
        thresholdLineColor.set(cgp.getThresholdLineColor());
        fillThreshold.set(cgp.isFillThreshold());
        showThresholdLine2.set(cgp.isShowThresholdLine2());
        thresholdValue2.set(cgp.getThresholdValue2());
        thresholdLineColor2.set(cgp.getThresholdLineColor2());
        fillThreshold2.set(cgp.isFillThreshold2());
        thresholdLineStyle.set((String) JetChartPropertyValues.THRESHOLDLINE_STYLE_INTEGERS.
        		get(Integer.valueOf(cgp.getThresholdLineStyle())));
        // 0.6 becomes 60 after truncation.
        fillTransparent.set((int)(cgp.getThresholdFillTransparency() * 100f));

        showMeanLine.set(cgp.isShowMeanLine());
        meanLineColor.set(cgp.getMeanLineColor());
        meanLineNodeStyle.set((String) JetChartPropertyValues.LINENODE_STYLE_INTEGERS.get(Integer.valueOf(cgp.getMeanLineNodeStyle())));
        meanLineType.set((String) JetChartPropertyValues.MEANLINE_TYPE_INTEGERS.get(Integer.valueOf(cgp.getMeanLineType())));
        // The explode distance is truncated to int.
        pieExplodeDistance.set((int)cgp.getPieExplodeDistance());
        
        pieAngleX.set(cgp.getPieXRotation());
        pieAngleY.set(cgp.getPieYRotation());
        
        pieSlimLegColor.set(cgp.getPieSlimLegColor());
        
        spiGap.set(cgp.getPieGap());
        // The value label type is mapped from its int through VALUELABEL_TYPE_INTEGERS.
        valueLabelType.set((String) JetChartPropertyValues.VALUELABEL_TYPE_INTEGERS.get(Integer.valueOf(cgp.getValueLabelType())));

        use3DEffect.set(cgp.isUse3DEffect());
        
        cutBubbleByXY.set(cgp.getCutBubble());
        motionShowBubbles.set(cgp.getShowMotionBubble());
        motionShowLines.set(cgp.getShowMotionLine());
        motionSpeedControl.set(cgp.getMotionControlSpeed());
        
        suppressZeroLabel.set(cgp.isSuppressZeroLabel());
        showPieName.set(cgp.isShowPieName());
        isHorizontal.set(cgp.getIsHorizontal());
        // The library's number indexes SPECIAL_FEATURE_MEASURE_TYPE_NAMES directly, so it must lie
        // within that array.
        specialFeatureMeasureType.set(EnumerationConstant.SPECIAL_FEATURE_MEASURE_TYPE_NAMES[cgp.getSpecialFeatureMeasureType()]);
        featureMeasureWidth.set(cgp.getSpecialFeatureMeasureWidth());
        featureMeasureColor.set(cgp.getFeatureMeasureColor());
        comparativeMeasureWidth.set(cgp.getComparativeMeasureWidth());
        qualitativeRangesColorList.set(JetChartPropertyValues.mapPatternList(cgp.getQualitativeRangesColorList()));
        comparativeMeasureColorList.set(JetChartPropertyValues.mapPatternList(cgp.getComparativeMeasureColorList()));
        qualitativeRangesWidth.set(cgp.getQualitativeRangesWidth());
        
    	// The donut width goes back into the doughnut percentage.
    	pieDoughnutPercent.set(cgp.getDonutWidth());
    	
        paintDirection.set(cgp.getPaintDirection());
        ledUseImage.set(cgp.getLEDUsedImage());
        // The fallback color arrives as a fill pattern and is stored as its pattern string.
        indicatorOtherColor.set(JetChartPropertyValues.mapPatternString(cgp.getIndicatorOtherColor()));
  	    indicatorOtherImage.set(cgp.getIndicatorOtherImage());
  	    indicatorOtherName.set(cgp.getIndicatorOtherName());

        indicatorMaxValues.set(cgp.getIndicatorMaxValues());
        indicatorMinValues.set(cgp.getIndicatorMinValues());
	    indicatorRangeNames.set(cgp.getIndicatorRangeNames());
        // Each indicator color pattern becomes a string, and the vector is replaced as a whole.
        // The array must not be null; an empty array gives an empty vector.
        ChartFillPattern[] cfillpat = cgp.getIndicatorColors();
	    Vector patterns = new Vector();
        for (ChartFillPattern p: cfillpat) {
        	patterns.add(JetChartPropertyValues.mapPatternString(p));
	    	}
        indicatorColors.set(patterns);   
	    indicatorImages.setImgNameList(cgp.getIndicatorImages());
	    ledStyle.set(cgp.getLEDStyle());

        isApplyNdtoLn.set(cgp.getUseNodeColor());
        
        layoutMode.set(ccpp.getOrgLayoutModel());
        // Only show field type 1 turns the flag on; any other value turns it off.
        hmIsCusShowFields.set(ccpp.getShowFiledType() == 1);
        // Pixel paddings are converted to units and truncated to int.
        topPadding.setUnitValue((int)Unit.convertPixelToUnit(ccpp.getTopPadding()));
        rightPadding.setUnitValue((int)Unit.convertPixelToUnit(ccpp.getRightPadding()));
        bottomPadding.setUnitValue((int)Unit.convertPixelToUnit(ccpp.getBottomPadding()));
        leftPadding.setUnitValue((int)Unit.convertPixelToUnit(ccpp.getLeftPadding()));
        // Value messages are passed to the parent only when there is one; without a parent they
        // are not stored.
        if (getParent() != null){  
        	((JetRptChartPlatform) getParent()).setShowValueBehaviourFunctionsAsChartMessageProperties(ccpp.getValueMessages());
        }
        ignoreNullValue.set(ccpp.isIgnoreNullValue());

    	// Runs last, after every property, including the paddings, holds its imported value.
    	JetRptChartPlatform.applyViewLogic(this);
    }

    
    /**
     * Returns the axis bounds in a fixed order: Y min, Y max, Y2 min, Y2 max, X min, X max. The Z
     * axis is not included.
     */
    public double[] getMinMax() {
        double[] minMax = new double[6];
        minMax[0] = axisY.minValue.doubleValue();
        minMax[1] = axisY.maxValue.doubleValue();
        minMax[2] = axisY2.minValue.doubleValue();
        minMax[3] = axisY2.maxValue.doubleValue();
        minMax[4] = axisX.minValue.doubleValue();
        minMax[5] = axisX.maxValue.doubleValue();
        return minMax;
    }

    /**
     * 72 matches the template index set in the constructor.
     */
    @Override
    public int getObjectType() {
        return 72;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartPaperObject";
    }

    /**
     * Takes the chart definition from the given platform and hands the reset to
     * resetDefaultAsDefinition.
     */
    public void resetDefault(JetRptChartPlatform platform) {
    	ChartDefinition chartDef = platform.getChartDefinition();

        resetDefaultAsDefinition(chartDef);
    }

    /**
     * Sets only the X label rotation to 0; used for type 5 data sets.
     */
    private void resetAxisXRotation(){
    	axisX.labelTextStyle.rotation.set(0);
    }

    /**
     * Gauge look for type 6 data sets: 90 percent scale, gray axis and tick pens on Y, labels
     * placed outside, smaller fonts and new band colors. When resetDefaultAsDefinition calls
     * resetAxisStyles afterwards, several pen colors, tick lengths, label font sizes and the hint
     * font size are overwritten. The band colors, label positions, gaps, tick mark type and graph
     * position set here remain.
     */
    private void initGaugeLayout() {
            scaleX.set(90);
            scaleY.set(90);
            scaleZ.set(90);
    		axisX.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisX.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisY.showGrid.set(true);
    		axisY.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisY.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisY.labelAxisGap.setUnitValue(JRObjectTemplate.convertSize(5));
    		axisY2.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisY2.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisZ.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisZ.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
    		axisX.labelTextStyle.rotation.set(0);
    		axisX.labelTextStyle.fontSize.setUnitValue(JRObjectTemplate.convertSize(10));
    		axisX.labelTextStyle.fontStyle.set(Integer.valueOf(0));
    		// Label position is set by string and tick mark type by Integer; resetAxisStyles
    		// touches neither.
    		axisY.labelPosition.set("outside");
    		axisY.labelTextStyle.fontSize.setUnitValue( JRObjectTemplate.convertSize(7));
    		axisY.labelTextStyle.pattern.type.set(Integer.valueOf(1));
    		axisY.axisPen.color.set(new Color(0x999999));
    		axisY.tickMarkLength.setUnitValue(JRObjectTemplate.convertSize(2));
    		axisY.tickMarkPen.color.set(new Color(0x999999));
    		axisY.tickMarkPen.style.set("Solid Line");
    		axisY.tickMarkType.set(Integer.valueOf(2));
    		// The gap between dial curves shrinks from the convertSize(26) default to
    		// convertSize(8).
    		gaugeDialOuterInnerGap.setUnitValue(JRObjectTemplate.convertSize(8));
    		// These replace the green, orange and red given in initFields.
    		gaugeAlertColorFill.color.set(new Color(0xEEEE00));
    		gaugeNormalColorFill.color.set(new Color(0x00CC00));
        	gaugeErrorColorFill.color.set(new Color(0xCC0000));
        	axisX.labelPosition.set("outside");
        	// These enumerations are set by Integer rather than by name: graph position 0, dial
        	// line style 0 and dial curve style 2.
        	graphPosition.set(Integer.valueOf(0));
        	hintTextStyle.fontSize.setUnitValue( JRObjectTemplate.convertSize( 9 ) );
        	axisX.tickMarkPen.color.set(Color.BLACK);
        	axisY.gridPen.style.set(Integer.valueOf(0));
        	// Sets a null color on the Y grid pen; resetAxisStyles later gives the grid a color
        	// again.
        	axisY.gridPen.color.set((Color) null);
        	gaugeDialLineStyle.set(Integer.valueOf(0));
        	axisX.labelAxisGap.setUnitValue( JRObjectTemplate.convertSize( 10 ) );
        	gaugeBarPen.color.set(new Color(0xDDDDDD));
        	gaugeDialCurveStyle.set(Integer.valueOf(2));
    }

    /**
     * Pie look for type 4 data sets: a single label position code 49, a single smart-show 0, pie
     * angles of 0 and unrotated X labels.
     */
    private void initPieDefaults() {
        // This one-entry position list replaces the per-data-set list that
        // resetDefaultAsDefinition wrote earlier.
        int[] valueLabelPositionIntArr = {49};
        valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(valueLabelPositionIntArr));
        valueLabelSmartShowList.set(toStringVector(new int[]{0}));
    	pieAngleY.set(0);
    	pieAngleX.set(0);
        axisX.labelTextStyle.rotation.set(0);
    }

    /**
     * Used when every data set is of primary type 10: a wider, lower box at the default origin and
     * thinner lines.
     */
    private void setLandscapeBounds(JetRptChartPlatform platform) {
        lineThickness.setUnitValue( JRObjectTemplate.convertSize(2) );
        iNX = convertSize(X_DEF);
        iNY = convertSize(Y_DEF);
        // 480 by 275 before conversion, derived from the portrait defaults.
        iNWidth = convertSize(HEIGHT_DEF + 195);
        iNHeight = convertSize(WIDTH_DEF - 100);
    }

    /**
     * 3D look: narrower bars, 85 percent scale on all three axes, angles of -15, 20 and -5,
     * perspective 90, and rotation mode off.
     */
    private void init3DDefaults() {
        barWidth.set(60);
        rotate.set(false);
        scaleX.set(85);
        scaleY.set(85);
        scaleZ.set(85);
        angleX.set(-15d);
        angleY.set(20);
        angleZ.set(-5);
        perspective.set(90);
    }

    /**
     * Type 13 look: full scale on X and Y, no horizontal or vertical margin, and a radius range of
     * 100 percent.
     */
    private void initLineNodeDefaults() {
        scaleX.set(100);
        scaleY.set(100);
        horizonMargin.set(0);
    	verticalMargin.set(0);
        radiusRange.set(100);
    }

    /**
     * Replaces the whole area pattern list with sixteen fixed pattern strings in the stored string
     * form.
     */
    private void initAreaPatternDefaults() {
        // The initial capacity matches the sixteen entries added.
        Vector ptns = new Vector(16);
        ptns.add("c0x65b2b5100");
        ptns.add("c0xebac85100");
        ptns.add("c0xbad270100");
        ptns.add("c0xe8da6f100");
        ptns.add("c0x95b5c0100");
        ptns.add("c0xda948f100");
        ptns.add("c0xadab72100");
        ptns.add("c0xa693bc100");
        ptns.add("c0xe9d288100");
        ptns.add("c0x7cb2d1100");
        ptns.add("c0xf7a79f100");
        ptns.add("c0xa2d8a1100");
        ptns.add("c0xc9be5b100");
        ptns.add("c0xb8926f100");
        ptns.add("c0x9b7c9c100");
        ptns.add("c0xc16060100");

        areaPatternList.set(ptns);
    }

    /**
     * After the superclass makes the object editable, the position and size properties are reset
     * to the defaults 10, 30, 375 and 285 before conversion.
     */
    @Override
    public void setEditable() {
        super.setEditable();
        x.setUnitValue(convertSize(X_DEF));
        y.setUnitValue(convertSize(Y_DEF));
        width.setUnitValue(convertSize(WIDTH_DEF));
        height.setUnitValue(convertSize(HEIGHT_DEF));
    }

    /**
     * Static, so once built, one map is shared by all instances. getIndecialMap fills it on first
     * use.
     */
    private static HashMap indecialMapCache = null;

    /**
     * Maps each stored property name to an index. The parent's map is copied first, and every name
     * added here gets the next number after the parent's size. The map is cached on the first call
     * and returned on every later call, so changes to the parent's map after that point are not
     * picked up.
     */
    @Override
    public HashMap getIndecialMap() {

        // The outer check skips locking once the cache exists; the inner check inside the lock
        // keeps two threads from both building the map.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();

                    // Parent entries keep their own indexes.
                    HashMap parentMap = super.getIndecialMap();
                    indecialMap.putAll(parentMap);

                    // Numbering continues from the parent's size. If the parent has 40 entries,
                    // AxisYTickMarkPenTransparency gets 40 and AxisYPenStyle gets 41. Each index
                    // depends on the name's position in this list, so inserting a name in the
                    // middle shifts every index after it; adding names at the end leaves existing
                    // indexes unchanged.
                    int count = parentMap.size();
                    indecialMap.put("AxisYTickMarkPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2MinorTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextStrikethrough", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientStartY", count++); //$NON-NLS-1$
                    // Keys are stored property names, which can differ from field names: PieGap
                    // stands for spiGap, SectionExplodeGap for pieExplodeDistance and RotationMode
                    // for rotate.
                    indecialMap.put("GraphPosition", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageX", count++); //$NON-NLS-1$
                    indecialMap.put("StockUpBarColor", count++); //$NON-NLS-1$
                    indecialMap.put("RadarIsShowColumnName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextSpecialEffect1", count++); //$NON-NLS-1$
                    indecialMap.put("ScaleZ", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("PieGap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("Contour", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundRight", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("ShowThresholdLine2", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextRotation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelFontAutomaticOrientation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXMinorTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageLayout", count++); //$NON-NLS-1$
                    indecialMap.put("MeanLineNodeStyle", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextSpecialEffect1", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("RadarArrowStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalValueMin", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPlacement", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZShowLabelTips", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextFontSize", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZShowTickMarkLabels", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorColor", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("ValueLabelType", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextStrikethrough", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXMinorTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXShowTickMarkLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("RadiusRange", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("ScaleX", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("ShadowContents", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextFontName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("StockDownBarColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelPosition", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("FillTransparent", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZMinorTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("FillThreshold2", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextFontStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2MaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageHeight", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelAxisGap", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextStrikethrough", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXMinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeWidth", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYShowGrid", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelAxisGap", count++); //$NON-NLS-1$
                    indecialMap.put("SectionExplodeGap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYUseLabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("Perspective", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertValueMin", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextFontName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextFontName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("ShowMeanLine", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelEveryNTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("MeanLineColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelAxisGap", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("ShowAxisZ", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("VaryColorByValues", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("ShowAxisY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelFontAutomaticOrientation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelEveryNTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextWordWrap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelEveryNTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYNumOfTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2IsBestEffort", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2Increment", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextWordWrap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextFontStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYMinorTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialLineStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ShowTickMarkLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("ShowThresholdLine", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYShowLabelTips", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelPosition", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarLayout", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextFontSize", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("ThresholdLineColor2", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalValueMax", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextRotation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ShowGrid", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextWordWrap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZNumOfLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYIncrement", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextUnderline", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenVariabledDash", count++); //$NON-NLS-1$
                    // Paper fields are interleaved with axis, wall, floor and hint sub-properties.
                    // Only the order decides the index, not any grouping.
                    indecialMap.put("TopMargin", count++); //$NON-NLS-1$
                    indecialMap.put("RadarIsFill", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelPosition", count++); //$NON-NLS-1$
                    indecialMap.put("RadarFillTransparence", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextShearing", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextFontStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("BarWidth", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageFile", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXNumOfLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2NumOfLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextRotation", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextWordWrap", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageY", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorValueMin", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextSpecialEffect2", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextFontStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialOuterInnerGap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYMinorTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("BottomMargin", count++); //$NON-NLS-1$
                    indecialMap.put("ShowWall", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYIsBestEffort", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXNumOfTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextUnderline", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("RotationMatrix", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageWidth", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZMinorTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXShowLabelTips", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("Interactive", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXShowGrid", count++); //$NON-NLS-1$
                    indecialMap.put("StockLineColor", count++); //$NON-NLS-1$
                    indecialMap.put("ShowFloor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextFontSize", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AngleY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("ReversePaintingOrder", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2MinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXUseLabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextShearing", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextFontSize", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYShowTickMarkLabels", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelPosition", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZIsBestEffort", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("ScaleY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialCurveIsFill", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextSpecialEffect2", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("Use3DEffect", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("LineThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextSpecialEffect2", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("ThresholdValue2", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextRotation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextUnderline", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBottom", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXGridPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialStopAngle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("ShowPieName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextSpecialEffect1", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextShearing", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageFile", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeHeight", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("LeftMargin", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYNumOfLabels", count++); //$NON-NLS-1$
                    indecialMap.put("ShowTips", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextWordWrap", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextRotation", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageLayout", count++); //$NON-NLS-1$
                    // HorizontalMargin is the stored name of horizonMargin.
                    indecialMap.put("HorizontalMargin", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextFontStyle", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelEveryNTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("RightMargin", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageHeight", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelAxisGap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageX", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundLeft", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageHeight", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2NumOfTickMarks", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextShearing", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextSpecialEffect2", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("ShowAxisX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorValueMax", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("ThresholdValue", count++); //$NON-NLS-1$
                    indecialMap.put("FillThreshold", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("ThresholdLineColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYTickMarkLength", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialCurveStyle", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextFontName", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZTickMarkPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertValueMax", count++); //$NON-NLS-1$
                    indecialMap.put("ValueLabelPositionList", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("BarDepth", count++); //$NON-NLS-1$
                    indecialMap.put("ContourPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundTop", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternTextureForeColor", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelFontAutomaticOrientation", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2TickMarkPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("VerticalMargin", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("AreaPatternList", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("BarGap", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageFile", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("UseDepth", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextUnderline", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXTickMarkPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextFontName", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZGridPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPlacement", count++); //$NON-NLS-1$
                    indecialMap.put("RotationMode", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2MinorTickMarkType", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("SuppressZeroLabel", count++); //$NON-NLS-1$
                    indecialMap.put("ShowCategoryAndSeries", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextSpecialEffect1", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextFontSize", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextShearing", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertColor", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBorderPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextStrikethrough", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXIncrement", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextSpecialEffect2", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternTextureBackColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2Placement", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundBorderPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AngleZ", count++); //$NON-NLS-1$
                    indecialMap.put("UseDropline", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXIsBestEffort", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternTextureStyle", count++); //$NON-NLS-1$
                    indecialMap.put("FloorFillPatternImageWidth", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYLabelTextPatternGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZShowGrid", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextSpecialEffect1", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternType", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXLabelTextPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("BarDepthDirection", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialLineArrowStyle", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("ShowAxisY2", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2GridPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("FloorBoundFillPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("WallFillPatternImageWidth", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextStrikethrough", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelFontAutomaticOrientation", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPlacement", count++); //$NON-NLS-1$
                    indecialMap.put("WallBoundFillPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("AngleX", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYGridPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("MeanLineType", count++); //$NON-NLS-1$
                    indecialMap.put("HintTextPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYMinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZLabelTextUnderline", count++); //$NON-NLS-1$
                    indecialMap.put("ThresholdLineStyle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ShowLabelTips", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2UseLabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternImageLayout", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2PenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("WallBorderPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeBarPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("PaperBackgroundFillPatternGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelTextPatternGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeDialStartAngle", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2LabelStartValue", count++); //$NON-NLS-1$
                    indecialMap.put("LineStyleList", count++); //$NON-NLS-1$
                    // BulletData is the stored name of bulletChartData. From here on, the keys
                    // come in blocks for bullet, bar style and gauge fill settings.
                    indecialMap.put("BulletData", count++); //$NON-NLS-1$
                    indecialMap.put("IsHorizontal", count++); //$NON-NLS-1$
                    indecialMap.put("SpecialFeatureMeasureType", count++); //$NON-NLS-1$
                    indecialMap.put("FeatureMeasureWidth", count++); //$NON-NLS-1$
                    indecialMap.put("FeatureMeasureColor", count++); //$NON-NLS-1$
                    indecialMap.put("ComparativeMeasureWidth", count++); //$NON-NLS-1$
                    indecialMap.put("QualitativeRangesColorList", count++); //$NON-NLS-1$
                    indecialMap.put("QualitativeRangesWidth", count++); //$NON-NLS-1$
                    indecialMap.put("BarStyle", count++); //$NON-NLS-1$
                    // Sub-properties of the three gauge fills, named after the GaugeError,
                    // GaugeNormal and GaugeAlert names given in initFields.
                    indecialMap.put("GaugeErrorType", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeErrorGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalType", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeNormalGradientEndY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertType", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientStyle", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientStartColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientEndColor", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientStartX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientStartY", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientEndX", count++); //$NON-NLS-1$
                    indecialMap.put("GaugeAlertGradientEndY", count++); //$NON-NLS-1$
                    // Line node fill and border pen keys, matching the LineNodeFillColor and
                    // LineNodeBorder names from initFields.
                    indecialMap.put("LineNodeFillColor", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeFillColorTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenStyle", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenColor", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenThickness", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenEndCaps", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenLineJoint", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenOutlined", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenVariabledDash", count++); //$NON-NLS-1$
                    indecialMap.put("LineNodeBorderPenTransparency", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXPosition", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYPosition", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2Position", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZPosition", count++); //$NON-NLS-1$
                    indecialMap.put("PieDoughnutPercent", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ScrollableChart", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXScrollableChart", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYScrollableChart", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZScrollableChart", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ScrollableVisibleValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXScrollableVisibleValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYScrollableVisibleValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZScrollableVisibleValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2DisplayAreaPercentage", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXDisplayAreaPercentage", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYDisplayAreaPercentage", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZDisplayAreaPercentage", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2ShowPercent", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXShowPercent", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYShowPercent", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZShowPercent", count++); //$NON-NLS-1$
                    indecialMap.put("ComparativeMeasureColorList", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2Mode", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZMode", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXMode", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYMode", count++); //$NON-NLS-1$
                    indecialMap.put("PaintDirection", count++); //$NON-NLS-1$
                    indecialMap.put("CutBubbleBasedOnXYArea", count++); //$NON-NLS-1$
                    indecialMap.put("MotionSpeedControl", count++); //$NON-NLS-1$
                    indecialMap.put("MotionShowBubbles", count++); //$NON-NLS-1$
                    indecialMap.put("MotionShowLines", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXAxisMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisXAxisMinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2AxisMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisY2AxisMinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYAxisMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisYAxisMinValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZAxisMaxValue", count++); //$NON-NLS-1$
                    indecialMap.put("AxisZAxisMinValue", count++); //$NON-NLS-1$
                    // Keys for the LED indicator settings, using the stored names of the private
                    // indicator fields.
                    indecialMap.put("LEDChartBorderStyle", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartColorItems", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartImageItems", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartMaxValues", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartMinValues", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartNameItems", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartOtherColor", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartOtherImage", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartOtherName", count++); //$NON-NLS-1$
                    indecialMap.put("LEDChartUseImage", count++); //$NON-NLS-1$
                    // Per-axis scroll, minor label, minor tick and scale keys for X, Y2, Y and Z
                    // follow in the same pattern.
                    indecialMap.put("AxisXShowChartInScroll", count++);
                    indecialMap.put("AxisY2ShowChartInScroll", count++ );
                    indecialMap.put("AxisYShowChartInScroll", count++ );
                    indecialMap.put("AxisZShowChartInScroll", count++);
                    indecialMap.put("AxisXCorrelateAxisInMajorTickMark", count++);
                    indecialMap.put("AxisXCorrelateAxisInMinorTickMark", count++);
                    indecialMap.put("AxisXCorrelateDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisXCorrelateFontInMinorTickMark", count++);
                    indecialMap.put("AxisXDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisXLabelEveryNMinorTickMarks", count++);
                    indecialMap.put("AxisXMinorLabelFontAutomaticOrientation", count++);
                    indecialMap.put("AxisXMinorLabelTextFontName", count++);
                    indecialMap.put("AxisXMinorLabelTextFontSize", count++);
                    indecialMap.put("AxisXMinorLabelTextFontStyle", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientEndColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientEndX", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientEndY", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientStartColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientStartX", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientStartY", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternGradientStyle", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternTextureBackColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternTextureForeColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternTextureStyle", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternTransparency", count++);
                    indecialMap.put("AxisXMinorLabelTextPatternType", count++);
                    indecialMap.put("AxisXMinorLabelTextPenColor", count++);
                    indecialMap.put("AxisXMinorLabelTextPenEndCaps", count++);
                    indecialMap.put("AxisXMinorLabelTextPenLineJoint", count++);
                    indecialMap.put("AxisXMinorLabelTextPenOutlined", count++);
                    indecialMap.put("AxisXMinorLabelTextPenStyle", count++);
                    indecialMap.put("AxisXMinorLabelTextPenThickness", count++);
                    indecialMap.put("AxisXMinorLabelTextPenTransparency", count++);
                    indecialMap.put("AxisXMinorLabelTextPenVariabledDash", count++);
                    indecialMap.put("AxisXMinorLabelTextRotation", count++);
                    indecialMap.put("AxisXMinorLabelTextShearing", count++);
                    indecialMap.put("AxisXMinorLabelTextSpecialEffect1", count++);
                    indecialMap.put("AxisXMinorLabelTextSpecialEffect2", count++);
                    indecialMap.put("AxisXMinorLabelTextStrikethrough", count++);
                    indecialMap.put("AxisXMinorLabelTextUnderline", count++);
                    indecialMap.put("AxisXMinorLabelTextWordWrap", count++);
                    indecialMap.put("AxisXMinorTickMarkPenColor", count++);
                    indecialMap.put("AxisXMinorTickMarkPenEndCaps", count++);
                    indecialMap.put("AxisXMinorTickMarkPenLineJoint", count++);
                    indecialMap.put("AxisXMinorTickMarkPenOutlined", count++);
                    indecialMap.put("AxisXMinorTickMarkPenStyle", count++);
                    indecialMap.put("AxisXMinorTickMarkPenThickness", count++);
                    indecialMap.put("AxisXMinorTickMarkPenTransparency", count++);
                    indecialMap.put("AxisXMinorTickMarkPenVariabledDash", count++);
                    indecialMap.put("AxisXNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisXScaleMajorInterval", count++);
                    indecialMap.put("AxisXScaleMajorIntervalUnit", count++);
                    indecialMap.put("AxisXScaleMajorUnitAuto", count++);
                    indecialMap.put("AxisXScaleMaxValue", count++);
                    indecialMap.put("AxisXScaleMaxValueAuto", count++);
                    indecialMap.put("AxisXScaleMinValue", count++);
                    indecialMap.put("AxisXScaleMinValueAuto", count++);
                    indecialMap.put("AxisXScaleMinorInterval", count++);
                    indecialMap.put("AxisXScaleMinorIntervalUnit", count++);
                    indecialMap.put("AxisXScaleMinorUnitAuto", count++);
                    indecialMap.put("AxisXScaleUseConstant", count++);
                    indecialMap.put("AxisXScaleValueSQLType", count++);
                    indecialMap.put("AxisXShowMinorTickMarkLabels", count++);
                    indecialMap.put("AxisY2CorrelateAxisInMajorTickMark", count++);
                    indecialMap.put("AxisY2CorrelateAxisInMinorTickMark", count++);
                    indecialMap.put("AxisY2CorrelateDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisY2CorrelateFontInMinorTickMark", count++);
                    indecialMap.put("AxisY2DataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisY2LabelEveryNMinorTickMarks", count++);
                    indecialMap.put("AxisY2MinorLabelFontAutomaticOrientation", count++);
                    indecialMap.put("AxisY2MinorLabelTextFontName", count++);
                    indecialMap.put("AxisY2MinorLabelTextFontSize", count++);
                    indecialMap.put("AxisY2MinorLabelTextFontStyle", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientEndColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientEndX", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientEndY", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientStartColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientStartX", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientStartY", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternGradientStyle", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternTextureBackColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternTextureForeColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternTextureStyle", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternTransparency", count++);
                    indecialMap.put("AxisY2MinorLabelTextPatternType", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenColor", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenEndCaps", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenLineJoint", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenOutlined", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenStyle", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenThickness", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenTransparency", count++);
                    indecialMap.put("AxisY2MinorLabelTextPenVariabledDash", count++);
                    indecialMap.put("AxisY2MinorLabelTextRotation", count++);
                    indecialMap.put("AxisY2MinorLabelTextShearing", count++);
                    indecialMap.put("AxisY2MinorLabelTextSpecialEffect1", count++);
                    indecialMap.put("AxisY2MinorLabelTextSpecialEffect2", count++);
                    indecialMap.put("AxisY2MinorLabelTextStrikethrough", count++);
                    indecialMap.put("AxisY2MinorLabelTextUnderline", count++);
                    indecialMap.put("AxisY2MinorLabelTextWordWrap", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenColor", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenEndCaps", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenLineJoint", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenOutlined", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenStyle", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenThickness", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenTransparency", count++);
                    indecialMap.put("AxisY2MinorTickMarkPenVariabledDash", count++);
                    indecialMap.put("AxisY2NumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisY2ScaleMajorInterval", count++);
                    indecialMap.put("AxisY2ScaleMajorIntervalUnit", count++);
                    indecialMap.put("AxisY2ScaleMajorUnitAuto", count++);
                    indecialMap.put("AxisY2ScaleMaxValue", count++);
                    indecialMap.put("AxisY2ScaleMaxValueAuto", count++);
                    indecialMap.put("AxisY2ScaleMinValue", count++);
                    indecialMap.put("AxisY2ScaleMinValueAuto", count++);
                    indecialMap.put("AxisY2ScaleMinorInterval", count++);
                    indecialMap.put("AxisY2ScaleMinorIntervalUnit", count++);
                    indecialMap.put("AxisY2ScaleMinorUnitAuto", count++);
                    indecialMap.put("AxisY2ScaleUseConstant", count++);
                    indecialMap.put("AxisY2ScaleValueSQLType", count++);
                    indecialMap.put("AxisY2ShowMinorTickMarkLabels", count++);
                    indecialMap.put("AxisYCorrelateAxisInMajorTickMark", count++);
                    indecialMap.put("AxisYCorrelateAxisInMinorTickMark", count++);
                    indecialMap.put("AxisYCorrelateDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisYCorrelateFontInMinorTickMark", count++);
                    indecialMap.put("AxisYDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisYLabelEveryNMinorTickMarks", count++);
                    indecialMap.put("AxisYMinorLabelFontAutomaticOrientation", count++);
                    indecialMap.put("AxisYMinorLabelTextFontName", count++);
                    indecialMap.put("AxisYMinorLabelTextFontSize", count++);
                    indecialMap.put("AxisYMinorLabelTextFontStyle", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientEndColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientEndX", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientEndY", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientStartColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientStartX", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientStartY", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternGradientStyle", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternTextureBackColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternTextureForeColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternTextureStyle", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternTransparency", count++);
                    indecialMap.put("AxisYMinorLabelTextPatternType", count++);
                    indecialMap.put("AxisYMinorLabelTextPenColor", count++);
                    indecialMap.put("AxisYMinorLabelTextPenEndCaps", count++);
                    indecialMap.put("AxisYMinorLabelTextPenLineJoint", count++);
                    indecialMap.put("AxisYMinorLabelTextPenOutlined", count++);
                    indecialMap.put("AxisYMinorLabelTextPenStyle", count++);
                    indecialMap.put("AxisYMinorLabelTextPenThickness", count++);
                    indecialMap.put("AxisYMinorLabelTextPenTransparency", count++);
                    indecialMap.put("AxisYMinorLabelTextPenVariabledDash", count++);
                    indecialMap.put("AxisYMinorLabelTextRotation", count++);
                    indecialMap.put("AxisYMinorLabelTextShearing", count++);
                    indecialMap.put("AxisYMinorLabelTextSpecialEffect1", count++);
                    indecialMap.put("AxisYMinorLabelTextSpecialEffect2", count++);
                    indecialMap.put("AxisYMinorLabelTextStrikethrough", count++);
                    indecialMap.put("AxisYMinorLabelTextUnderline", count++);
                    indecialMap.put("AxisYMinorLabelTextWordWrap", count++);
                    indecialMap.put("AxisYMinorTickMarkPenColor", count++);
                    indecialMap.put("AxisYMinorTickMarkPenEndCaps", count++);
                    indecialMap.put("AxisYMinorTickMarkPenLineJoint", count++);
                    indecialMap.put("AxisYMinorTickMarkPenOutlined", count++);
                    indecialMap.put("AxisYMinorTickMarkPenStyle", count++);
                    indecialMap.put("AxisYMinorTickMarkPenThickness", count++);
                    indecialMap.put("AxisYMinorTickMarkPenTransparency", count++);
                    indecialMap.put("AxisYMinorTickMarkPenVariabledDash", count++);
                    indecialMap.put("AxisYNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisYScaleMajorInterval", count++);
                    indecialMap.put("AxisYScaleMajorIntervalUnit", count++);
                    indecialMap.put("AxisYScaleMajorUnitAuto", count++);
                    indecialMap.put("AxisYScaleMaxValue", count++);
                    indecialMap.put("AxisYScaleMaxValueAuto", count++);
                    indecialMap.put("AxisYScaleMinValue", count++);
                    indecialMap.put("AxisYScaleMinValueAuto", count++);
                    indecialMap.put("AxisYScaleMinorInterval", count++);
                    indecialMap.put("AxisYScaleMinorIntervalUnit", count++);
                    indecialMap.put("AxisYScaleMinorUnitAuto", count++);
                    indecialMap.put("AxisYScaleUseConstant", count++);
                    indecialMap.put("AxisYScaleValueSQLType", count++);
                    indecialMap.put("AxisYShowMinorTickMarkLabels", count++);
                    indecialMap.put("AxisZCorrelateAxisInMajorTickMark", count++);
                    indecialMap.put("AxisZCorrelateAxisInMinorTickMark", count++);
                    indecialMap.put("AxisZCorrelateDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisZCorrelateFontInMinorTickMark", count++);
                    indecialMap.put("AxisZDataFilterInMinorTickMark", count++);
                    indecialMap.put("AxisZLabelEveryNMinorTickMarks", count++);
                    indecialMap.put("AxisZMinorLabelFontAutomaticOrientation", count++);
                    indecialMap.put("AxisZMinorLabelTextFontName", count++);
                    indecialMap.put("AxisZMinorLabelTextFontSize", count++);
                    indecialMap.put("AxisZMinorLabelTextFontStyle", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientEndColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientEndX", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientEndY", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientStartColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientStartX", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientStartY", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternGradientStyle", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternTextureBackColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternTextureForeColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternTextureStyle", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternTransparency", count++);
                    indecialMap.put("AxisZMinorLabelTextPatternType", count++);
                    indecialMap.put("AxisZMinorLabelTextPenColor", count++);
                    indecialMap.put("AxisZMinorLabelTextPenEndCaps", count++);
                    indecialMap.put("AxisZMinorLabelTextPenLineJoint", count++);
                    indecialMap.put("AxisZMinorLabelTextPenOutlined", count++);
                    indecialMap.put("AxisZMinorLabelTextPenStyle", count++);
                    indecialMap.put("AxisZMinorLabelTextPenThickness", count++);
                    indecialMap.put("AxisZMinorLabelTextPenTransparency", count++);
                    indecialMap.put("AxisZMinorLabelTextPenVariabledDash", count++);
                    indecialMap.put("AxisZMinorLabelTextRotation", count++);
                    indecialMap.put("AxisZMinorLabelTextShearing", count++);
                    indecialMap.put("AxisZMinorLabelTextSpecialEffect1", count++);
                    indecialMap.put("AxisZMinorLabelTextSpecialEffect2", count++);
                    indecialMap.put("AxisZMinorLabelTextStrikethrough", count++);
                    indecialMap.put("AxisZMinorLabelTextUnderline", count++);
                    indecialMap.put("AxisZMinorLabelTextWordWrap", count++);
                    indecialMap.put("AxisZMinorTickMarkPenColor", count++);
                    indecialMap.put("AxisZMinorTickMarkPenEndCaps", count++);
                    indecialMap.put("AxisZMinorTickMarkPenLineJoint", count++);
                    indecialMap.put("AxisZMinorTickMarkPenOutlined", count++);
                    indecialMap.put("AxisZMinorTickMarkPenStyle", count++);
                    indecialMap.put("AxisZMinorTickMarkPenThickness", count++);
                    indecialMap.put("AxisZMinorTickMarkPenTransparency", count++);
                    indecialMap.put("AxisZMinorTickMarkPenVariabledDash", count++);
                    indecialMap.put("AxisZNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisZScaleMajorInterval", count++);
                    indecialMap.put("AxisZScaleMajorIntervalUnit", count++);
                    indecialMap.put("AxisZScaleMajorUnitAuto", count++);
                    indecialMap.put("AxisZScaleMaxValue", count++);
                    indecialMap.put("AxisZScaleMaxValueAuto", count++);
                    indecialMap.put("AxisZScaleMinValue", count++);
                    indecialMap.put("AxisZScaleMinValueAuto", count++);
                    indecialMap.put("AxisZScaleMinorInterval", count++);
                    indecialMap.put("AxisZScaleMinorIntervalUnit", count++);
                    indecialMap.put("AxisZScaleMinorUnitAuto", count++);
                    indecialMap.put("AxisZScaleUseConstant", count++);
                    indecialMap.put("AxisZScaleValueSQLType", count++);
                    indecialMap.put("AxisZShowMinorTickMarkLabels", count++);
                    // A single entry for the smart-show list.
                    indecialMap.put("ValueLabelSmartShowList", count++);
                    indecialMap.put("AxisXAutoNumOfLabels", count++);
                    indecialMap.put("AxisXAutoNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisY2AutoNumOfLabels", count++);
                    indecialMap.put("AxisY2AutoNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisYAutoNumOfLabels", count++);
                    indecialMap.put("AxisYAutoNumOfMinorTickMarkLabels", count++);
                    indecialMap.put("AxisZAutoNumOfLabels", count++);
                    indecialMap.put("AxisZAutoNumOfMinorTickMarkLabels", count++);
                    // Keys of the later properties: layout mode, HM fields, pie settings, null
                    // handling, auto scaling and the node-to-line flag.
                    indecialMap.put("LayoutMode", count++);
                    
                    indecialMap.put("HMChartIsCusShowFields", count++);
                    indecialMap.put("HMChartCusShowFields", count++);
                    indecialMap.put("RuntimeHMChartCusShowFields", count++);
                    indecialMap.put("PieSlimLegPatternColor", count++);
                    indecialMap.put("PieAngleX", count++);
                    indecialMap.put("PieAngleY", count++);
                    indecialMap.put("IgnoreNullValue", count++);
                    indecialMap.put("AxisY2AutoScaleYAxis", count++);
                    indecialMap.put("AxisXAutoScaleYAxis", count++);
                    indecialMap.put("AxisYAutoScaleYAxis", count++);
                    indecialMap.put("AxisZAutoScaleYAxis", count++);
                    indecialMap.put("IsApplyNodeToLine", count++);
                    
                    // Assigned only after every entry is in place, so a thread that passes the
                    // inner check never sees a partly filled map.
                    indecialMapCache = indecialMap;

                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Static helpers that forward to the chart definition's own type checks.
     */
    public static boolean isCanUseDepth(ChartDefinition chartDef) {
        return chartDef.isCanUseDepth();
    }

    public static boolean isPie(ChartDefinition chartDef) {
        return chartDef.isPieType();
    }

    public static boolean isBulletChart(ChartDefinition chartDef) {
        return chartDef.isBulletType();
    }
    
    public static boolean isDonut(ChartDefinition chartDef) {
        return chartDef.isDonutType();
    }

    /**
     * Checks only the first data set, so the definition must have at least one or the array access
     * fails. This tests for primary type 2; isAreaChart tests for 3.
     */
    protected static boolean isLineChart(ChartDefinition chartDef) {
        return ChartTypeInfo.getPrimType(chartDef.getChartDataSetInfos()[0].getChartType()) == 2;
    }

    protected static boolean isAreaChart(ChartDefinition chartDef) {
        return ChartTypeInfo.getPrimType(chartDef.getChartDataSetInfos()[0].getChartType()) == 3;
    }

    /**
     * Collects the line node pattern children in child order. Other children are skipped, and the
     * vector is empty when there are none.
     */
    public Vector getLineNodePatternList() {
        Vector v = new Vector(16);
        for (Object child : getChildren()) {
            if (child instanceof JetRptChartLineNodePattern) {
                v.add((JetRptChartLineNodePattern) child);
            }
        }
        return v;
    }

    /**
     * Makes the line node pattern children match v. Existing patterns are overwritten in order
     * with the matching entries of v, extra existing patterns are removed, and extra entries of v
     * are added as new children. Other children stay in place. Entries of v must be
     * JetRptChartLineNodePattern, and the added ones are the objects themselves, not copies.
     */
    public void setLineNodePatternList(Vector v) {
        Vector children = getChildren();
        int childCount = children.size();

        int vCount = v.size();
        int i;
        int j;
        // Walks the children and v together: i advances on every child, j only when a pattern is
        // copied, and the loop stops as soon as either runs out.
        for (i = 0, j = 0; i < childCount && j < vCount; i++) {
            Object child = children.get(i);
            if (child instanceof JetRptChartLineNodePattern) {
                copyLineNodePattern((JetRptChartLineNodePattern) child,
                                    (JetRptChartLineNodePattern) v.get(j++));
            }
        }
        //remove useless lnp
        while (i < childCount) {
        	// Removes every pattern child from index i onward. After a removal, i stays the same
        	// and childCount drops by one, so the loop relies on the removal shifting the next
        	// child down to index i. Example: children A, B, C, D, where B is not a pattern, and v
        	// with one entry: A is overwritten, B is kept, and C and D are removed.
        	Object child = children.get(i);
            if (child instanceof JetRptChartLineNodePattern) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetRptChartLineNodePattern) child);
                childCount--;
            } else {
                i++;
            }
        }
        //append new lnp
        while (j < vCount) {
            // Entries of v left over after the first loop become new children through the basic
            // component logic.
            ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) v.get(j++));
        }
    }

    /**
     * Copies src into dest one property at a time, matched by name. Names that dest lacks are
     * skipped. When the source has any of its three change-by flags, its change-by state is copied
     * first; then the value is set from the source's unit string.
     */
    private void copyLineNodePattern(JetRptChartLineNodePattern dest,
                                     JetRptChartLineNodePattern src) {
        Set<Map.Entry> entrys = (Set<Map.Entry>) src.getProperties().entrySet();
        for (Map.Entry e : entrys) {
            String propName = (String) e.getKey();
            JetProperty myp = dest.nameToProperty(propName);
            if (myp == null) {
                continue;
            }
            JetProperty sp = (JetProperty) e.getValue();
            // Only a source with a change-by flag passes on its saved change-by state; otherwise
            // dest keeps its own.
            if (sp.isChangeByOther() || sp.isChangeByBL() || sp.isChagneByFmtt()) {
                myp.loadFullChangeBy(sp.saveFullChangeBy());
            }
            // The value is copied as text through toUnitString and setUnitValue, so both sides
            // handle the same representation.
            myp.setUnitValue(sp.toUnitString());
        }
    }


    /**
     * Turns each line node pattern child into the library's node properties, passing the BV flag
     * to each. The list is empty when there are no patterns.
     */
    private List getLineNodeProperties(boolean isBV) {
        List l = new ArrayList();
        Vector lnps = getLineNodePatternList();
        int i;
        int size;

        for (i = 0, size = lnps.size(); i < size; i++) {
            JetRptChartLineNodePattern lnp = (JetRptChartLineNodePattern) lnps.get(i);
            l.add(lnp.getNodeProperties(isBV));
        }
        return l;
    }

    
    /**
     * X-axis event actions. The result is null when there is no X axis function container or the
     * container has no event items; getAxisZEventToAction does the same for the other container.
     */
    public ChartMessageProperties getAxisXEventToAction(){
    	return getAxisBehaviourFuncAsChartMessageProperties(true);
    }
    
    public ChartMessageProperties getAxisZEventToAction(){
    	return getAxisBehaviourFuncAsChartMessageProperties(false);
    }
    
    /**
     * Without a parent, this returns a new empty vector instead of asking the platform.
     */
    public Vector getValuesEventToActionAsList(){
    	JetRptChartPlatform platform = (JetRptChartPlatform)getParent();
    	if(platform == null){
    		return new Vector();
    	}
    	return platform.getShowValueBehaviourFunctionsAsChartMessageProperties();
    }
    
    /**
     * Reads the private smart-show list as ints; the setter below stores ints back as decimal
     * strings.
     */
    public int[] getValueLabelSmartShowOptions() {
    	return toIntArray(valueLabelSmartShowList.get());
    }
    
    public void setValueLabelSmartShowOptions(int smartShowOptions[]) {
    	valueLabelSmartShowList.set(toStringVector(smartShowOptions));
    }
    
    /**
     * Parses each element, which must be a String holding an int, into an array of the same size.
     * A null vector gives null, and a non-numeric string throws NumberFormatException. Example:
     * the strings 1 and 0 become {1, 0}.
     */
    private int[] toIntArray(Vector smartShowOptions) {
    	if (smartShowOptions == null)
    		return null;
    	
    	int numOptions = smartShowOptions.size();
    	int[] smartShowValueLables = new int[numOptions];
    	
    	for (int i = 0; i < numOptions; ++i) {
    		smartShowValueLables[i] = Integer.parseInt((String)smartShowOptions.get(i));			
    	}
    	
    	return smartShowValueLables;
    }
    
    /**
     * Turns each int into its decimal string, in order; {49} becomes a vector holding the string
     * 49. The array must not be null.
     */
    private Vector toStringVector(int[] intArray) {
    	int numOptions = intArray.length;
    	Vector vSmartShowOption = new Vector(numOptions);
    	for (int i = 0; i < numOptions; ++i) {
    		String s = String.valueOf(intArray[i]);
    		vSmartShowOption.add(s);
    	}
    	
    	return vSmartShowOption;    	
    }

	/**
	 * Returns the first org node child, or null when there is none. getOrgLine and
	 * getGroupRectangle do the same for their own types.
	 */
	public JetRptChartOrgNode getOrgNode() {
		for (Object child : getChildren()) {
	      if (child instanceof JetRptChartOrgNode) {
	          return (JetRptChartOrgNode) child;
	      }
	    }
		return null;
	  }
	public JetRptChartOrgLine getOrgLine() {
		for (Object child: getChildren()) {
			if (child instanceof JetRptChartOrgLine) {
				return (JetRptChartOrgLine) child;
			}
		}
		return null;
	}
	/**
	 * Exposes the private layout mode as an int.
	 */
	public int getOrgLineLayoutModel(){
		return layoutMode.intValue();
	}
	public JetRptChartGroupRect getGroupRectangle() {
		for (Object child : getChildren()) {
	      if (child instanceof JetRptChartGroupRect) {
	          return (JetRptChartGroupRect) child;
	      }
	    }
		return null;
	}

	/**
	 * Reapplies defaults for a chart definition in a fixed order: bullet color defaults, label
	 * counts, the minor filter from the parent, sparkline size, then either the 3D look or the
	 * per-data-set look plus landscape bounds, then the common axis style, null handling and auto
	 * scaling, and finally the property-group hook. Later steps overwrite earlier ones, so
	 * resetAxisStyles must come after the type-specific setup. The parent must be a
	 * JetRptChartPlatform.
	 */
	public void resetDefaultAsDefinition(ChartDefinition chartDef) {
		
    	// Same bullet handling as afterInit: the split size is stored, and empty color lists get
    	// defaults sized by it.
    	if (chartDef.getDataSplitSize() != null) {
    		bulletChartData.set(chartDef.getDataSplitSize());

    		if (JetChartPropertyValues.mapPatterns(comparativeMeasureColorList.get()).length == 0) {
    			comparativeMeasureColorList.set(JetChartPropertyValues.getDefaultComparativeMeasureColorListPatternString(chartDef.getDataSplitSize()));
    		}

    		if (JetChartPropertyValues.mapPatterns(qualitativeRangesColorList.get()).length == 0) {
    			qualitativeRangesColorList.set(JetChartPropertyValues.getDefaultQualitativeRangesColorListString(chartDef.getDataSplitSize()));
    		}
    	}
    	
    	// auto the labels & minor labels
    	axisX.numOfLabels.set(0);
    	// X, Y and Y2 take 0 for both the label and the minor label count. Z instead turns both
    	// auto flags off and takes -1.
    	axisX.numOfMinorTickMarkLabels.set(0);
    	axisY.numOfLabels.set(0);
    	axisY.numOfMinorTickMarkLabels.set(0);
    	axisY2.numOfLabels.set(0);
    	axisY2.numOfMinorTickMarkLabels.set(0);
    	axisZ.autoNumOfLabels.set(false);
    	axisZ.numOfLabels.set(-1);
    	axisZ.autoNumOfMinorTickMarkLabels.set(false);
    	axisZ.numOfMinorTickMarkLabels.set(-1);
    	
    	// The X axis minor data filter is copied as text from the parent's category filter, so the
    	// parent must be a JetRptChartPlatform.
    	axisX.dataMinorFilter.set(((JetRptChartPlatform)getParent()).categoryFilter.toUnitString());
    	boolean sparklineChart = chartDef.isSparklineChart();
        
    	// Sparkline charts get a 500 by 335 box before conversion, no coloring by value and no
    	// wall.
    	if(sparklineChart) {
    		// Uses the width and height properties when they exist and the raw iN fields
    		// otherwise, so the size is set in whichever form is present.
    		if(width != null) {
    			width.setUnitValue( convertSize( 500 ));
    		} else {
    			iNWidth = convertSize(500);
    		}
    		if(height != null) {
    			height.setUnitValue( convertSize( 335 ));
    		} else {
    			iNHeight = convertSize(335);
    		}
    		
    		varyColorByValues.set(false);
    		showWall.set(false);
    	}

        
        // 3D charts get only the 3D look. The per-data-set type setup, the label list resizing and
        // the landscape check do not run for them.
        if (chartDef.is3DEffect()) {
            init3DDefaults();
        } else {
            ChartDataSetInfo[] chartDataSetInfos = chartDef.getChartDataSetInfos();
            int len = chartDataSetInfos.length;
            // A new int array is all zeros, so every data set gets position code 0; with three
            // data sets the list holds three zeros.
            int[] valueLabelPositionIntArr = new int[len];
            valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(valueLabelPositionIntArr));
            
            // Smart show becomes one 1 per data set, replacing the single 0 from
            // initDefaultValues.
            int[] smartShowIntArr = new int[len];
            for (int i = 0; i < len; ++i) {
            	smartShowIntArr[i] = 1;
            }
            valueLabelSmartShowList.set(toStringVector(smartShowIntArr));
            
            // landscape bounds apply only when every data set is of primary type 10
            boolean isLandscapeFinal = true;
            // Every data set is visited, so with several data sets each type's setup runs in
            // data-set order, and a later one overwrites settings it shares with an earlier one.
            // With no data sets the loop never runs and the landscape bounds are applied.
            for(int i = 0; i < len; ++i){
                // Any data set whose primary type is not 10 clears the landscape flag; the switch
                // still runs for that data set.
                int iType = ChartTypeInfo.getPrimType(chartDataSetInfos[i].getChartType());
                if(iType != 10){
                	isLandscapeFinal = false;
                }

                switch (iType) {
                    // Type 2 has no break: it applies the sixteen area patterns and then falls
                    // into type 3, so both types set the X axis position.
                    case 2:
                        initAreaPatternDefaults();
                    case 3:
                    	if(chartDef.isComboChart()) {
                    		// Combo charts put the X axis at position 1; all others at 0.
                    		axisX.position.set(1);
                    	} else {
                    		axisX.position.set(0);
                    	}

                        break;
                    // Type 4 gets the pie look. For sparklines it also sets angle Y to 0 and
                    // restores a single position 0 in place of the 49 just written.
                    case 4:
                        initPieDefaults();

                        if( sparklineChart ) {
                        	this.angleY.set(0);
                        	valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(new int[]{0}));
                        }
                        break;
                    // Type 5 only resets the X label rotation, type 6 gets the gauge layout, and
                    // type 13 gets the line node defaults. Other types change nothing here.
                    case 5:
                        resetAxisXRotation();
                        break;
                    case 6:
                        initGaugeLayout();
                        break;
                    case 13:
                        initLineNodeDefaults();
                        break;
                    default:
                        break;
                }
        	}
            // Applied once after the loop, and only if no data set cleared the flag.
            if(isLandscapeFinal) {
            	setLandscapeBounds(null);
            }
        }
        // Runs after the per-type setup, so its pen colors, tick lengths, font sizes and hint size
        // replace any that the type setups wrote.
        resetAxisStyles(this);
        // After a reset, null values are ignored and every axis auto-scales, whatever the chart
        // type.
        ignoreNullValue.set(true);
        axisX.autoScaleYAxis.set(true);
        axisY.autoScaleYAxis.set(true);
        axisY2.autoScaleYAxis.set(true);
        axisZ.autoScaleYAxis.set(true);
        // Called last, so an override sees, and can change, everything set above.
        resetPropertyGroup(chartDef);
	}
	
	/**
	 * Writes the common axis, wall and hint look onto the given paper, which here is always this.
	 * Label fonts are 1/9 inch, which is 8 points at 72 points per inch. Pens are 1 pixel, and
	 * tick marks are 4 pixels major and 2 pixels minor. The floor starts unfilled, as the wall.
	 */
	private void resetAxisStyles(JetRptChartPaper axisAppearence) {
		// The X axis, like Y, Y2 and Z below, gets the same four groups of settings: axis pen,
		// label and minor label text, tick marks, and grid pen. All pens are solid with
		// transparency 0.
		axisAppearence.axisX.axisPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisX.axisPen.style.set("Solid Line");
		axisAppearence.axisX.axisPen.transparency.set(0);
		axisAppearence.axisX.axisPen.thickness.setUnitValue( Unit.convertPixelToUnit(1));
		
		axisAppearence.axisX.labelTextStyle.fontSize.setUnitValue( Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisX.labelTextStyle.pattern.color.set(new Color(0x555555));

		axisAppearence.axisX.minorLabelTextStyle.fontSize.setUnitValue( Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisX.minorLabelTextStyle.pattern.color.set(new Color(0x555555));
		
		axisAppearence.axisX.tickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisX.minorTickMarkPen.color.set(new Color(0xD7D7D7));
		// Tick lengths are given in pixels and converted to units here, unlike the convertSize
		// calls used elsewhere in the class.
		axisAppearence.axisX.tickMarkLength.setUnitValue(Unit.convertPixelToUnit(4));
		axisAppearence.axisX.minorTickMarkLength.setUnitValue(Unit.convertPixelToUnit(2));

		axisAppearence.axisX.gridPen.color.set(new Color(0xF0F0F0));
		axisAppearence.axisX.gridPen.style.set("Solid Line");
		axisAppearence.axisX.gridPen.transparency.set(0);
		axisAppearence.axisX.gridPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));		
		
		// Y repeats the X settings exactly.
		axisAppearence.axisY.axisPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY.axisPen.style.set("Solid Line");
		axisAppearence.axisY.axisPen.transparency.set(0);
		axisAppearence.axisY.axisPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
		
		axisAppearence.axisY.labelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisY.labelTextStyle.pattern.color.set(new Color(0x555555));
		
		axisAppearence.axisY.minorLabelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisY.minorLabelTextStyle.pattern.color.set(new Color(0x555555));

		axisAppearence.axisY.tickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY.minorTickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY.tickMarkLength.setUnitValue(Unit.convertPixelToUnit(4));
		axisAppearence.axisY.minorTickMarkLength.setUnitValue(Unit.convertPixelToUnit(2));
		
		axisAppearence.axisY.gridPen.color.set(new Color(0xF0F0F0));
		axisAppearence.axisY.gridPen.style.set("Solid Line");
		axisAppearence.axisY.gridPen.transparency.set(0);
		axisAppearence.axisY.gridPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));

		axisAppearence.axisY2.axisPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY2.axisPen.style.set("Solid Line");
		axisAppearence.axisY2.axisPen.transparency.set(0);
		axisAppearence.axisY2.axisPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
		
		axisAppearence.axisY2.labelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisY2.labelTextStyle.pattern.color.set(new Color(0x555555));

		axisAppearence.axisY2.minorLabelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisY2.minorLabelTextStyle.pattern.color.set(new Color(0x555555));
		
		axisAppearence.axisY2.tickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY2.minorTickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisY2.tickMarkLength.setUnitValue(Unit.convertPixelToUnit(4));
		axisAppearence.axisY2.minorTickMarkLength.setUnitValue(Unit.convertPixelToUnit(2));

		axisAppearence.axisY2.gridPen.color.set(new Color(0xF0F0F0));
		axisAppearence.axisY2.gridPen.style.set("Solid Line");
		axisAppearence.axisY2.gridPen.transparency.set(0);
		axisAppearence.axisY2.gridPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
		
		
		axisAppearence.axisZ.axisPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisZ.axisPen.style.set("Solid Line");
		axisAppearence.axisZ.axisPen.transparency.set(0);
		axisAppearence.axisZ.axisPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
		
		axisAppearence.axisZ.labelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisZ.labelTextStyle.pattern.color.set(new Color(0x555555));
		
		axisAppearence.axisZ.minorLabelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1d/9d));
		axisAppearence.axisZ.minorLabelTextStyle.pattern.color.set(new Color(0x555555));

		axisAppearence.axisZ.tickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisZ.minorTickMarkPen.color.set(new Color(0xD7D7D7));
		axisAppearence.axisZ.tickMarkLength.setUnitValue(Unit.convertPixelToUnit(4));
		axisAppearence.axisZ.minorTickMarkLength.setUnitValue(Unit.convertPixelToUnit(2));

		axisAppearence.axisZ.gridPen.color.set(new Color(0xF0F0F0));
		axisAppearence.axisZ.gridPen.style.set("Solid Line");
		axisAppearence.axisZ.gridPen.transparency.set(0);
		axisAppearence.axisZ.gridPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
		
		//wall
		axisAppearence.wallProperties.fillPattern.color.set("Transparent");
		// The wall fill and bound fill colors are set with the string Transparent rather than a
		// Color; the floor has only its fill color set that way.
		axisAppearence.wallProperties.fillPattern.transparency.set(0);
		
		axisAppearence.wallProperties.boundFillPattern.color.set("Transparent");
		axisAppearence.wallProperties.boundFillPattern.transparency.set(0);
		axisAppearence.floorProperties.fillPattern.color.set("Transparent");
		
		// The wall border uses the grid color with a 1-pixel solid pen.
		axisAppearence.wallProperties.borderPen.color.set(new Color(0xF0F0F0));
		axisAppearence.wallProperties.borderPen.style.set("Solid Line");
		axisAppearence.wallProperties.borderPen.transparency.set(0);
		axisAppearence.wallProperties.borderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));

		// Hint text gets the label color and size, replacing the 14 from initDefaultValues and the
		// 9 from initGaugeLayout.
		axisAppearence.hintTextStyle.pattern.color.set(new Color(0x555555));
		axisAppearence.hintTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(1.0/9.0));
	}

	/**
	 * Empty here. It runs last in resetDefaultAsDefinition and right after super.afterInit in
	 * afterInit; because it is public and non-final, a subclass can override it to adjust
	 * properties for a definition.
	 */
	public void resetPropertyGroup(ChartDefinition chartDef){
	}
	
	/**
	 * Returns the behaviour function of the axis function container for the given axis.
	 * @param isAxisX
	 * @param autoCreate if true, the container is created when missing; if false, null is returned then.
	 */
	public JetRptChartAxisBehaviourFunction getRptAxisBehaviourFunctionInst(boolean isAxisX,  boolean autoCreate){
		// getAxisFunctionContainer returns null only when no container matches and autoCreate is
		// false, and null is returned here in that case too.
		JetRptChartAxisFunctionContainer container = getAxisFunctionContainer(isAxisX, autoCreate);
		return container == null ? null : container.getRptBehaviourFunctionInst();
	}
	
	/**
	 * Builds message properties from the X or Z axis behaviour function without creating a
	 * container. It returns null when there is no container or when the event list is null or
	 * empty. Otherwise the type is MESSAGE_TYPE_AXIS for X and MESSAGE_TYPE_ZAXIS for the other
	 * axis.
	 */
	protected final ChartMessageProperties getAxisBehaviourFuncAsChartMessageProperties(boolean isAxisX){
		JetRptChartAxisBehaviourFunction behaviourAction = getRptAxisBehaviourFunctionInst(isAxisX, false);
		if(behaviourAction == null){
			return null;
		}
		Vector vectorEvent2Action = behaviourAction.getEventToActionItemAsList();
		if(vectorEvent2Action == null || vectorEvent2Action.isEmpty()){
			return null;
		}
		return new ChartMessageProperties(isAxisX ? ChartMessageProperties.MESSAGE_TYPE_AXIS : ChartMessageProperties.MESSAGE_TYPE_ZAXIS,  vectorEvent2Action);
	}

	/**
	 * Always asks with autoCreate true, so a container with default children is added even when
	 * props is null. A null props passes a null message to setMessageProperties.
	 */
	protected final void setAxisBehaviourFuncAsChartMessageProperties(boolean isAxisX, ChartMessageProperties props){
		JetRptChartAxisBehaviourFunction behaviourAction = getRptAxisBehaviourFunctionInst(isAxisX, true);
		JetRptChartPlatform.setMessageProperties(behaviourAction.getModeProperty(), behaviourAction, props == null ?  null : props.getMessage());
	}
	
	/**
	 * Returns the first axis function container child whose isForAxisX equals the flag. If none
	 * matches and autoCreate is set, it creates one for that axis, makes it editable, adds its
	 * default children and only then adds it as a child of this paper. Otherwise it returns null.
	 */
	private JetRptChartAxisFunctionContainer getAxisFunctionContainer(boolean isAxisX,  boolean autoCreate){
		Vector children = getChildren();
		JetRptChartAxisFunctionContainer container = null;
		
		for(Object obj : children){
			if(obj instanceof JetRptChartAxisFunctionContainer){
				if(((JetRptChartAxisFunctionContainer)obj).isForAxisX() == isAxisX){
					container = (JetRptChartAxisFunctionContainer)obj;
					break;
				}
			}
		}
		
		if(container == null && autoCreate){
			container = new JetRptChartAxisFunctionContainer(isAxisX);
			container.setEditable();
			container.appendDefaultChildren();
			ObjectLogicFactory.getBasicComponentLogic().add(this, container);
		}
		return container;
	}

	/**
	 * Returns the link function of the same container, with the same null rule and auto-creation
	 * as the behaviour function lookup.
	 */
	public JetRptChartAxisLinkFunction getRptAxisLinkFunctionInst(boolean isAxisX,  boolean autoCreate){
		JetRptChartAxisFunctionContainer container = getAxisFunctionContainer(isAxisX, autoCreate);
		return container == null ? null : container.getRptLinkFunctionInst();
	}
}
