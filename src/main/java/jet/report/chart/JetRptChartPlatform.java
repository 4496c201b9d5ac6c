/*
 * Keeps a chart's outer-platform settings as named report properties and converts them to and from
 * definition, platform-properties and data-model objects. The constructor runs initProperties and
 * then fills defaults from a ChartDefinition; getChartDefinition and getChartPlatformProperties
 * read the properties back, while setChartPlatformProperties and setDefinition write incoming
 * objects in and then push the properties through the view logic. Paper, legend, labels, special
 * functions and the show-value container are found by scanning the children, and special functions
 * are found by position in series, category, motion order. The reloadPaperBounds methods derive
 * the paper rectangle from size, border, scroll area and placement, and static caches hold the
 * property index map and group descriptions.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.ChartShowValueInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.properties.ChartColorBySummaryProperties;
import chart.properties.ChartMessageProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartSizeBySummaryProperties;
import chart.properties.control.ChartValProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.ValueToUnit;

/**
 * Report object whose type code is 71, returned by getObjectType and also passed to
 * setTemplateIndex in the constructor. Its paper, legend, labels, special functions and show-value
 * container are not held in fields. They live in the children vector and are found by scanning it
 * on every call, so adding or removing children changes what those lookups return.
 */
public class JetRptChartPlatform extends JetRptChartComponent {

    /**
     * Default size in the units convertSize accepts. initDefaults sets the inner size fields from
     * these values, and setEditable sets the width and height properties from them again, so both
     * paths start at 500 by 335.
     */
    public final static int WIDTH_DEF = 500;
    public final static int HEIGHT_DEF = 335;

    public final static int X_DEF = 0;
    public final static int Y_DEF = 0;

    /**
     * Wraps the ChartDefinition given to the constructor, setDefinition or setCreateInfos, and
     * each of those replaces the wrapper rather than editing it. getChartDefinition and
     * getDefinition read the wrapped definition and then write the BV flag and the detail-field
     * strings into it from separate properties of this object.
     */
    public JetChartDefinition definition;

    // Margins
    public JetUnitNumber topMargin;
    /**
     * All four margins start at zero and reach ChartPlatformProperties through intValue.
     * setChartPlatformProperties casts the incoming margins with (int), so any fractional part is
     * dropped on the way back in.
     */
    public JetUnitNumber leftMargin;
    public JetUnitNumber rightMargin;
    public JetUnitNumber bottomMargin;

    /**
     * Registered under the name Platform. Its border style and pen width decide the padding that
     * every reloadPaperBounds method takes off each side of the chart area.
     */
    public JetChartBackground background;

    public JetBoolean autoLayout;
    public JetBoolean showLegend;

    /**
     * Holds the fill patterns as a list of strings. JetChartPropertyValues maps this list to and
     * from ChartFillPattern arrays, and initDefaults fills it with the library's default pattern
     * string.
     */
    public JetVector patternList;
    public JetBoolean antiAliasing;

    public JetBoolean interactive;

    // Data
    public JetEnumeration sortCategory;
    /**
     * Both sort enumerations are set to None by the constructor, after initProperties has created
     * them.
     */
    public JetEnumeration sortSeries;

    public JetBoolean reverseCategory;
    public JetBoolean reverseSeries;

    /**
     * All four offsets default to -1. createFakeData passes them to setDataWindow in the order
     * category start, series start, category end, series end, which is not the order in which they
     * are declared here.
     */
    public JetNumber categoryStartOffset;
    public JetNumber categoryEndOffset;
    public JetNumber seriesStartOffset;
    public JetNumber seriesEndOffset;

    /**
     * createFakeData turns each filter vector into a chart data filter through mapChartDataFilter.
     * The constructor gives the category, motion and series filters the general chart filter
     * editor and gives the other filters the editor without date filtering.
     */
    public JetVector categoryFilter;
    public JetVector seriesFilter;
    public JetVector primaryDataFilter;
    public JetVector secondaryDataFilter;
    public JetVector hintFilter;

    /**
     * Each hyperlink string has a matching target list property. That list offers an empty entry
     * first and then the standard HTML frame target names.
     */
    public JetString hyperlink;
    public JetString xhyperlink;
    public JetString zhyperlink;
    public JetVector motionFieldFilter;

    public JetStringList hyperlinkTarget;
    public JetStringList xhyperlinkTarget;
    public JetStringList zhyperlinkTarget;

    // excel 输出时需要
    public JetString section;
    /**
     * Registered under the property name SameLevel. That persistent name, not the field name, is
     * the key used in getIndecialMap.
     */
    public JetBoolean level;
    public JetNumber columnNum;
    public JetNumber rowNum;

    // 显示格式，用于将Dimension 和Seires 上的指定列的值按指定格式显示出来，
    // 针对使用是时间格式的话，方便显示，
    public JetStringList grpValueFormat; // the display format for DIMENSION
    // VALUE
    public JetStringList serGrpValueFormat; // the display format for series
    // group values

    public JetVector blCategory;
    public JetVector blSeries;
    public JetVector blValue;

    public JetBoolean gotoDetail;

    public JetBoolean cache;

    public JetBoolean needCreateModel;

    /**
     * The static applyViewLogic skips these runtime vectors by name, together with RuntimeMotion
     * and RuntimeUniqueKeys, so bulk view-logic passes do not touch them.
     */
    public JetVector runtimeCategory;
    public JetVector runtimeSeries;
    public JetVector runtimeValue;

    /**
     * Mirrors ChartDefinition.isBVData. It is copied from each new definition and written back
     * into the definition by getChartDefinition and getDefinition. When true, field names are
     * resolved to display names through a Scope, and getMappingNames reports BL column names
     * instead of plain column names.
     */
    public JetBoolean isBVData;

    /**
     * Passed straight to ChartDataSetModel.setSwapGroup in createFakeData.
     */
    public JetBoolean swapGroup;

    /**
     * the categoryGroupInfo
     */
    public JetChartGroupInfo categoryGroupInfo;

    /**
     * the SeriesGroupInfo
     */
    public JetChartGroupInfo seriesGroupInfo;

    /**
     * the motionGroupInfo, for motion chart only
     */
    public JetChartGroupInfo motionGroupInfo;

    /**
     * the values bindedValues
     */
    public JetVector bindedValues;

    /**
     * the map value-pattern and the binded patterns
     */
    public JetVector bindedPatterns;

    /**
     * the values bound to line styles
     */
    public JetVector bindedLineValues;

    /**
     * the connect between values and line styles
     */
    public JetVector bindedLineStyles;

    public JetBoolean runInFlash;
    public JetBoolean styleInherit;
    public JetVector styleList;

    public JetString boundDataContainer;
    /**
     * These flags record whether each group slot owns a SpecialFunction child.
     * getSpecialFunctionIndex reads them to decide which positional child belongs to which slot,
     * so they must change together with the children vector.
     */
    public JetBoolean haveSeriesSF;
    public JetBoolean haveCategorySF;
    public JetBoolean haveMotionSF;
    public JetString alt;
    public JetString longDesc;
    public JetString externalTitle;

    /**
     * 用于保存热点图的热点(百分比)的过滤器
     */
    public JetVector hintPercentFilter;
    /**
     * 逻辑图标题对象的引用
     */
    private JetQualifyReference titleObject;

    /**
     * 逻辑图所在的列, 默认为1
     */
    private JetNumber logicColumn;

    /**
     * The motion field's member values(only for motion chart has motion field)
     */
    public JetVector runtimeMotion;

    /**
     * The min tick marker space between tick markers
     */
    public JetUnitNumber minSpaceInTMs;

    public JetVector runtimeUniqueKeys;

    /**
     * Heat-map color settings. getChartPlatformProperties copies them into the
     * ChartColorBySummaryProperties of the platform properties, and getPropertyGroups switches
     * their edit flags depending on the color-by summary and the show-value functions.
     */
    public JetColor hmGradientStartColor;
    public JetColor hmGradientEndColor;
    public JetBoolean hmIsGradientReverse;
    /**
     * The size and color algorithm settings are offered as the choices 0, 1 and 2. They are passed
     * through unchanged as the size-by and color-by logarithm settings of the platform properties.
     */
    public JetNumber hmSizeByAlgorithm;
    public JetNumber hmColorByAlgorithm;
    /**
     * An empty string here means no summary. getChartPlatformProperties sends null for an empty
     * value, and setChartPlatformProperties stores an empty string when it receives null.
     */
    public JetString hmColorBySummary;
    public JetString runtimeHMColorBySummary; // runtime属性
    public JetString hmSizeBySummary;
    public JetString runtimeHMSizeBySummary; // runtime属性
    public JetBoolean hmUseColorForZero;
    public JetColor hmColorOfNullValue;
    public JetColor hmColorOfZeroValue;

    /**
     * Defaults to true and is copied both ways as the platform properties' IsOverallSeries flag.
     */
    public JetBoolean overallSeries;

    public JetString categoryDataMappingFile, seriesDataMappingFile;

    /**
     * Holds the show-values go-to-detail fields in the string form that ChartDefinition produces.
     * getChartDefinition and getDefinition load this string back into the definition, so editing
     * it changes what the returned definition reports.
     */
    private JetString detailFields;

    /**
     * The target frame defaults to the string "4". The constructor and setDefinition overwrite it,
     * and the custom frame, from the incoming definition, and getChartDefinition reads both back.
     */
    private JetString detailFieldsTargetFrame;
    private JetString detailFieldsCusTargetFrame;

    // invisibleInBrowserFilterDialog defaults to false
    public JetNumber indexInBrowseFilterDialog;
    public JetBoolean invisibleInBrowserFilterDialog;

    /**
     * Init properties.
     */
    private void initProperties() {
        // Each property is created with this object as owner and with a persistent name. Those
        // names, not the field names, are what getIndecialMap, buildPropGrpsDesc and the static
        // applyViewLogic match against. The constructor calls this method first, because every
        // later step reads these fields.
        bindedValues = new JetVector(this, "BindedValues");
        bindedPatterns = new JetVector(this, "BindedPatterns");

        // The margins start at zero, converted through JRObjectTemplate.convertSize, which is the
        // same conversion used for the default size.
        topMargin = new JetUnitNumber(this, "TopMargin", JRObjectTemplate
                .convertSize(0));
        leftMargin = new JetUnitNumber(this, "LeftMargin", JRObjectTemplate
                .convertSize(0));
        rightMargin = new JetUnitNumber(this, "RightMargin", JRObjectTemplate
                .convertSize(0));
        bottomMargin = new JetUnitNumber(this, "BottomMargin", JRObjectTemplate.convertSize(0));

        background = new JetChartBackground(this, "Platform");
        autoLayout = new JetBoolean(this, "AutoLayout", true);

        showLegend = new JetBoolean(this, "ShowLegend", true);

        patternList = new JetVector(this, "PatternList");

        antiAliasing = new JetBoolean(this, "AntiAliasing", true);

        interactive = new JetBoolean(this, "Interactive", true);

        // Data
        sortCategory = new JetEnumeration(this, "SortCategory", 88);
        sortSeries = new JetEnumeration(this, "SortSeries", 88);

        reverseCategory = new JetBoolean(this, "ReverseCategory", false);
        reverseSeries = new JetBoolean(this, "ReverseSeries", false);

        categoryStartOffset = new JetNumber(this, "CategoryStartOffset", -1);
        categoryEndOffset = new JetNumber(this, "CategoryEndOffset", -1);
        seriesStartOffset = new JetNumber(this, "SeriesStartOffset", -1);
        seriesEndOffset = new JetNumber(this, "SeriesEndOffset", -1);

        categoryFilter = new JetVector(this, "CategoryFilter");

        motionFieldFilter = new JetVector(this, "MotionFilter");

        seriesFilter = new JetVector(this, "SeriesFilter");
        primaryDataFilter = new JetVector(this, "PrimaryDataFilter");
        secondaryDataFilter = new JetVector(this, "SecondaryDataFilter");
        hintFilter = new JetVector(this, "HintFilter");

        hyperlink = new JetString(this, "HyperLink");
        xhyperlink = new JetString(this, "XHyperLink");
        zhyperlink = new JetString(this, "ZHyperLink");

        hintPercentFilter = new JetVector(this, "HintPercentFilter");

        // Three equal lists are built so that each target property gets its own Vector object
        // rather than sharing one.
        Vector listTarget = new Vector();

        listTarget.add("");
        listTarget.add("_blank");
        listTarget.add("_top");
        listTarget.add("_self");
        listTarget.add("_parent");

        Vector listTarget1 = new Vector();

        listTarget1.add("");
        listTarget1.add("_blank");
        listTarget1.add("_top");
        listTarget1.add("_self");
        listTarget1.add("_parent");

        Vector listTarget2 = new Vector();

        listTarget2.add("");
        listTarget2.add("_blank");
        listTarget2.add("_top");
        listTarget2.add("_self");
        listTarget2.add("_parent");

        hyperlinkTarget = new JetStringList(this, "HyperLinkTarget");
        xhyperlinkTarget = new JetStringList(this, "XHyperLinkTarget");
        zhyperlinkTarget = new JetStringList(this, "ZHyperLinkTarget");

        hyperlinkTarget.setList(listTarget);

        xhyperlinkTarget.setList(listTarget1);

        zhyperlinkTarget.setList(listTarget2);

        section = new JetString(this, "Section");
        level = new JetBoolean(this, "SameLevel");
        columnNum = new JetNumber(this, "ColumnNumber", 0);
        rowNum = new JetNumber(this, "RowNumber", 0);
        grpValueFormat = new JetStringList(this, "GroupValueFormat");
        // The series format list is registered as SeriesValueEncoding. The constructor later gives
        // it the same choice list and the same first entry as the category format.
        serGrpValueFormat = new JetStringList(this, "SeriesValueEncoding");

        blCategory = new JetVector(this, "BLCategory");
        blSeries = new JetVector(this, "BLSeries");
        blValue = new JetVector(this, "BLValue");

        gotoDetail = new JetBoolean(this, "GotoDetail", false);

        cache = new JetBoolean(this, "Cache", true);

        needCreateModel = new JetBoolean(this, "NeedCreateChartDataSetModel", false);

        runtimeCategory = new JetVector(this, "RuntimeCategory");
        runtimeSeries = new JetVector(this, "RuntimeSeries");
        runtimeValue = new JetVector(this, "RuntimeValue");
        isBVData = new JetBoolean(this, "IsBVData", false);

        swapGroup = new JetBoolean(this, "SwapGroup", false);

        // The category and series group infos use the prefixes Category and Series; the motion
        // group info is created further down with the prefix Motion.
        categoryGroupInfo = new JetChartGroupInfo(this, "Category");
        seriesGroupInfo = new JetChartGroupInfo(this, "Series");

        styleInherit = new JetBoolean(this, "StyleInherit", true);
        styleList = new JetVector(this, "StyleList");

        // The special-function flags start false, matching a new platform that has no
        // SpecialFunction children.
        haveSeriesSF = new JetBoolean(this, "HaveSeriesSpecialFuncation", false);
        haveCategorySF = new JetBoolean(this, "HaveCategorySpecialFuncation", false);

        boundDataContainer = new JetString(this, "BoundDataContainer");

        alt = new JetString(this, "Alt");
        longDesc = new JetString(this, "LongDesc");
        externalTitle = new JetString(this, "ExternalTitle");


        // The logic column is edited as a choice between 1 and 2 and starts at 1.
        logicColumn = new JetNumber(this, "LogicColumn", 1);
        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector list = new Vector();
        list.add(String.valueOf(1));
        list.add(String.valueOf(2));
        logicColumn.setPropertyChoice(list);
        logicColumn.enableAllChangeBys(false);

        titleObject = new JetQualifyReference(this, "TitleObject");

        detailFields = new JetString(this, "DetailFields");
        detailFields.enableAllChangeBys(false);

        bindedLineStyles = new JetVector(this, "BindedLineStyles");

        bindedLineValues = new JetVector(this, "BindedLineValues");

        runInFlash = new JetBoolean(this, "RunInFlash", false);
        runInFlash.enableAllChangeBys(false);

        haveMotionSF = new JetBoolean(this, "HaveMotionSpecialFuncation", false);
        motionGroupInfo = new JetChartGroupInfo(this, "Motion");
        this.runtimeMotion = new JetVector(this, "RuntimeMotion");
        // The minimum space between tick markers starts at 0.012 inch, converted into the unit
        // system. It reaches the chart through the platform properties' MinTickMarkerSpace.
        this.minSpaceInTMs = new JetUnitNumber(this, "MinSpaceInTickMarks", Unit
                .convertInchToUnit(0.0120));
        this.minSpaceInTMs.enableAllChangeBys(false);

        this.runtimeUniqueKeys = new JetVector(this, "RuntimeUniqueKeys");

        hmGradientStartColor = new JetColor(this, "HMChartGradientStartColor", new Color(195842));
        hmGradientStartColor.enableAllChangeBys(false);
        hmGradientEndColor = new JetColor(this, "HMChartGradientEndColor", new Color(16384514));
        hmGradientEndColor.enableAllChangeBys(false);
        hmIsGradientReverse = new JetBoolean(this, "HMChartGradientIsReverse");
        hmIsGradientReverse.enableAllChangeBys(false);
        hmSizeByAlgorithm = new JetNumber(this, "HMChartSizeByAlgorithm", 0);
        hmColorByAlgorithm = new JetNumber(this, "HMChartColorByAlgorithm", 0);

        hmSizeByAlgorithm.enableAllChangeBys(false);
        hmColorByAlgorithm.enableAllChangeBys(false);

        hmSizeByAlgorithm.setEditorType(JetNumber.CHOICE_EDITOR);
        hmColorByAlgorithm.setEditorType(JetNumber.CHOICE_EDITOR);

        // One choice vector is built, and the color-by property receives Vector.clone of it, so
        // the two properties do not hold the same list object.
        Vector propList = new Vector();
        propList.add(String.valueOf(0));
        propList.add(String.valueOf(1));
        propList.add(String.valueOf(2));
        hmSizeByAlgorithm.setPropertyChoice(propList);
        hmColorByAlgorithm.setPropertyChoice((Vector) propList.clone());

        hmColorBySummary = new JetString(this, "HMChartColorBySummary");
        hmColorBySummary.enableAllChangeBys(false);

        hmSizeBySummary = new JetString(this, "HMChartSizeBySummary");
        hmSizeBySummary.enableAllChangeBys(false);

        runtimeHMColorBySummary = new JetString(this, "RuntimeHMChartColorBySummary");
        runtimeHMColorBySummary.enableAllChangeBys(false);

        runtimeHMSizeBySummary = new JetString(this, "RuntimeHMChartSizeBySummary");
        runtimeHMSizeBySummary.enableAllChangeBys(false);
        hmUseColorForZero = new JetBoolean(this, "HMUseColorForZero");
        hmUseColorForZero.enableAllChangeBys(false);
        hmColorOfNullValue = new JetColor(this, "HMColorOfNullValue", new Color(0xa0a0a0));
        hmColorOfNullValue.enableAllChangeBys(false);
        hmColorOfZeroValue = new JetColor(this, "HMColorOfZeroValue", Color.WHITE);
        hmColorOfZeroValue.enableAllChangeBys(false);

        overallSeries = new JetBoolean(this, "OverallSeries", true);
        overallSeries.enableAllChangeBys(false);

        // Text and XML export are switched off for this object; these two fields come from the
        // superclass.
        exportToText.set(false);
        exportToXML.set(false);

        categoryDataMappingFile = new JetString(this, "CategoryDataMappingFile");
        categoryDataMappingFile.enableAllChangeBys(false);
        categoryDataMappingFile.setEditorType(JetString.COMBO_EDITOR);
        seriesDataMappingFile = new JetString(this, "SeriesDataMappingFile");
        seriesDataMappingFile.enableAllChangeBys(false);
        seriesDataMappingFile.setEditorType(JetString.COMBO_EDITOR);

        detailFieldsTargetFrame = new JetString(this, "DetailFieldsTargetFrame");
        detailFieldsTargetFrame.set(String.valueOf(4));
        detailFieldsCusTargetFrame = new JetString(this, "DetailFieldsCusTargetFrame");
        detailFieldsCusTargetFrame.enableAllChangeBys(false);

        invisibleInBrowserFilterDialog = new JetBoolean(this, "InvisibleInBFDlg", false);
        invisibleInBrowserFilterDialog.enableAllChangeBys(false);

        indexInBrowseFilterDialog = new JetNumber(this, "IndexInBFDlg", 0);
        indexInBrowseFilterDialog.enableAllChangeBys(false);
    }


    /**
     * Default constructor.
     */
    public JetRptChartPlatform() {
        // Starts from an empty ChartDefinition, so every property is set up through the main
        // constructor below.
        this(new ChartDefinition());
    }

    private JetRptChartPlatform(JetChartCreateInfos createInfos) {
        // Delegates first so that every property exists before the dataset, the titles and the
        // expression are set.
        this(createInfos.getChartDefinition());
        dataSet.setObject(createInfos.getDataset());

        addTitles(createInfos.getTitles());

        // The create-infos expression is installed through the data container logic, not through a
        // property of this class.
        ObjectLogicFactory.getDataContainerLogic().setIExpression(this, createInfos.getExpression());
    }

    private void addTitles(Hashtable titles) {
        // Titles are looked up with the autoboxed Integer keys 1 to 4, and a missing key gives
        // null, which skips that title. Example: a table holding only keys 1 and 3 adds two
        // labels, of title types 1 and 3, in that order.
        String top_title = (String) titles.get(1);
        String bottom_title = (String) titles.get(2);
        String x_title = (String) titles.get(3);
        String y_title = (String) titles.get(4);

        if (top_title != null) {
            this.addTitleLabel(1, top_title);
        }
        if (bottom_title != null) {
            this.addTitleLabel(2, bottom_title);
        }
        if (x_title != null) {
            this.addTitleLabel(3, x_title);
        }
        if (y_title != null) {
            this.addTitleLabel(4, y_title);
        }
    }

    public JetRptChartPlatform(ChartDefinition definition) {
        // initProperties must come first, because every statement below dereferences a property
        // field that is null until it runs.
        initProperties();
        setTemplateIndex(71);

        // The wrapper takes this object as owner. The BV flag is copied here from the incoming
        // definition, because getChartDefinition later overwrites the definition's own flag from
        // isBVData.
        this.definition = new JetChartDefinition(this, definition);
        this.isBVData.set(definition.isBVData());
        // Both format properties receive the list returned for these arguments and select its
        // first element, so that list must not be empty.
        Vector list = ReportFormat.getMoreFormat(12, 0);
        grpValueFormat.setList(list);
        grpValueFormat.set((String) list.elementAt(0));
        serGrpValueFormat.setList(list);
        serGrpValueFormat.set((String) list.elementAt(0));

        // Runs after the format lists and before the sort defaults. It sets the inner size, the
        // pattern list, the border style and the hint percent filter.
        initDefaults();
        // Sort Category/Series Value property
        sortCategory.set("None");
        sortSeries.set("None");

        // Filters editor
        categoryFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        motionFieldFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        seriesFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        primaryDataFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        secondaryDataFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        hintFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);

        hintPercentFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);

        // pattern list
        patternList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);

        // cache
        cache.setCanChangeByOthers(false);
        // The go-to-detail strings are taken from the incoming definition here, so that
        // getChartDefinition, which loads them back, gives the same settings.
        detailFields.set(definition.toShowValuesGotoDetailFieldsString());

        this.detailFieldsTargetFrame.set(definition.toShowValuesGotoDetailTargetString());
        this.detailFieldsCusTargetFrame.set(definition.toShowValuesGotoDetailFrameString());
    }

    private void initDefaults() {

        // Only the inner size fields are set here; the height and width properties are set
        // separately by setEditable.
        iNHeight = convertSize(HEIGHT_DEF);
        iNWidth = convertSize(WIDTH_DEF);
        patternList.set(JetChartPropertyValues.getDefaultPatternString());
        background.borderStyle.set("Solid");

        // Hint percent filter's default value
        Vector percentFilter = new Vector();
        percentFilter.add("10.00%");
        this.hintPercentFilter.set(percentFilter);
    }

    @Override
    public void setEditable() {
        // The superclass call runs first, and the height and width are then set to the defaults
        // after it.
        super.setEditable();

        height.setUnitValue(convertSize(HEIGHT_DEF));
        width.setUnitValue(convertSize(WIDTH_DEF));
    }

    public ChartDefinition getChartDefinition() {
        // Reads the wrapped definition and then writes into it the BV flag and all three
        // go-to-detail strings held by this object. getDefinition does the same except for the
        // target and frame strings.
        ChartDefinition rs = definition.getChartDefinition();
        rs.setBVData(this.isBVData.get());
        rs.loadFromShowValuesGotoDetailFieldsString(detailFields.get());

        rs.loadFromShowValuesGotoDetailTargetString(this.detailFieldsTargetFrame.get());
        rs.loadFromShowValuesGotoDetailFrameString(this.detailFieldsCusTargetFrame.get());
        return rs;
    }

    /**
     * Holds the model built by the most recent createFakeData call; each call replaces it.
     */
    ChartDataSetModel model = null;

    public ChartDataSetModel createFakeData(JetUUniverse universe, String[] categoryFieldNames,
            String[] seriesFieldNames) {
        model = new ChartDataSetModel();
        // Six bounds in the order X min, X max, Y min, Y max, Y2 min, Y2 max. They stay zero when
        // there is no paper child.
        double[] bounds = new double[6];
        JetRptChartPaper paper = getPaper();
        if (paper != null) {
            bounds[0] = paper.axisX.minValue.doubleValue();
            bounds[1] = paper.axisX.maxValue.doubleValue();
            bounds[2] = paper.axisY.minValue.doubleValue();
            bounds[3] = paper.axisY.maxValue.doubleValue();
            bounds[4] = paper.axisY2.minValue.doubleValue();
            bounds[5] = paper.axisY2.maxValue.doubleValue();
        }
        // The definition read here supplies the split size and the flags, while createFakeData and
        // the value-name lookup each call getChartDefinition again.
        ChartDefinition definition = getChartDefinition();
        model.setBulletDataSize(definition.getDataSplitSize());
        model.createFakeData(getChartDefinition(), bounds, categoryFieldNames, seriesFieldNames);
        // For BV data the model's value names are replaced by display names resolved against the
        // universe.
        if (definition.isBVData()) {
            model.setValuesName(getQualifyValueNames(getChartDefinition(), universe));
        }

        // Show-value names are applied only when the static ChartDefinition.version is at least
        // 257. setOrignValuesName receives the show values before replaceShowValueNames runs for
        // BV data.
        if (ChartDefinition.version >= 257) {
            model.setAllShowValue(definition.getAllShowValues());
            model.addValueNames();
            model.setOrignValuesName(definition.getAllShowValues());
            if (definition.isBVData()) {
                model.replaceShowValueNames();
            }
        }

        // Every filter property is mapped into a chart data filter before it is handed to the
        // model.
        model.setCategoryFilter(JetChartPropertyValues.mapChartDataFilter(categoryFilter.get()));
        model.setSeriesFilter(JetChartPropertyValues.mapChartDataFilter(seriesFilter.get()));
        model.setPrimFilter(JetChartPropertyValues.mapChartDataFilter(primaryDataFilter.get()));
        model.setSecFilter(JetChartPropertyValues.mapChartDataFilter(secondaryDataFilter.get()));
        model.setHintFilter(JetChartPropertyValues.mapChartDataFilter(hintFilter.get()));
        model.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter(hintPercentFilter.get()));
        model.setReverseCategory(reverseCategory.booleanValue());
        model.setReverseSeries(reverseSeries.booleanValue());
        // The window arguments go in the order category start, series start, category end, series
        // end.
        model.setDataWindow(categoryStartOffset.intValue(), seriesStartOffset.intValue(),
                categoryEndOffset.intValue(), seriesEndOffset.intValue());
        model.setSwapGroup(swapGroup.booleanValue());
        // init runs last, after every filter, reversal, window and swap setting is already on the
        // model.
        model.init();
        return model;
    }


    /**
     * Same steps as the overload above, except that the model's createFakeData gets no category or
     * series field names.
     */
    public ChartDataSetModel createFakeData(JetUUniverse universe) {
        model = new ChartDataSetModel();
        double[] bounds = new double[6];
        JetRptChartPaper paper = getPaper();
        if (paper != null) {
            bounds[0] = paper.axisX.minValue.doubleValue();
            bounds[1] = paper.axisX.maxValue.doubleValue();
            bounds[2] = paper.axisY.minValue.doubleValue();
            bounds[3] = paper.axisY.maxValue.doubleValue();
            bounds[4] = paper.axisY2.minValue.doubleValue();
            bounds[5] = paper.axisY2.maxValue.doubleValue();
        }
        ChartDefinition definition = getChartDefinition();
        model.setBulletDataSize(definition.getDataSplitSize());
        model.createFakeData(getChartDefinition(), bounds);
        if (definition.isBVData()) {
            model.setValuesName(getQualifyValueNames(getChartDefinition(), universe));
        }

        if (ChartDefinition.version >= 257) {
            model.setAllShowValue(definition.getAllShowValues());
            model.addValueNames();
            model.setOrignValuesName(definition.getAllShowValues());
            if (definition.isBVData()) {
                model.replaceShowValueNames();
            }
        }

        model.setCategoryFilter(JetChartPropertyValues.mapChartDataFilter(categoryFilter.get()));
        model.setSeriesFilter(JetChartPropertyValues.mapChartDataFilter(seriesFilter.get()));
        model.setPrimFilter(JetChartPropertyValues.mapChartDataFilter(primaryDataFilter.get()));
        model.setSecFilter(JetChartPropertyValues.mapChartDataFilter(secondaryDataFilter.get()));
        model.setHintFilter(JetChartPropertyValues.mapChartDataFilter(hintFilter.get()));
        model.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter(hintPercentFilter.get()));
        model.setReverseCategory(reverseCategory.booleanValue());
        model.setReverseSeries(reverseSeries.booleanValue());
        model.setDataWindow(categoryStartOffset.intValue(), seriesStartOffset.intValue(),
                categoryEndOffset.intValue(), seriesEndOffset.intValue());
        model.setSwapGroup(swapGroup.booleanValue());
        model.init();
        return model;
    }

    /**
     * Pairs each bound value string with the pattern at the same index of the mapped pattern list.
     * Hashtable rejects null values, so a null pattern is stored as a ChartColorPattern with
     * noFill set. The pattern array must be at least as long as the value list, and a repeated
     * value keeps its last pattern. Example: values [A, B] with patterns [p, null] give A to p and
     * B to a no-fill color pattern.
     */
    private Map buildBindedPatternMap() {
        Map mapPattern = new Hashtable();
        Vector values = bindedValues.get();

        ChartFillPattern patterns[] = JetChartPropertyValues
                .mapPatterns(bindedPatterns.get());
        for (int i = 0; i != values.size(); i++) {
            if (patterns[i] != null) {
                mapPattern.put(((String) values.get(i)), patterns[i]);
            } else {
                ChartColorPattern cp = new ChartColorPattern();
                cp.setNoFill(true);
                mapPattern.put((String) values.get(i), cp);
            }
        }
        return mapPattern;
    }

    /**
     * Reverses buildBindedPatternMap. It rebuilds the value and pattern lists from the map and
     * turns no-fill color patterns back into null entries. An empty map leaves both properties as
     * they were. The order of the values follows the map's key iteration, not the order of the old
     * lists.
     */
    private void applyBindedPatternMap(Map mapPattern) {
        if (!mapPattern.isEmpty()) {
            Iterator it = mapPattern.keySet().iterator();
            ChartFillPattern patterns[] = new ChartFillPattern[mapPattern
                    .size()];
            bindedValues.clear();
            int j = 0;
            while (it.hasNext()) {
                String value = (String) it.next();
                bindedValues.add(value);
                patterns[j] = (ChartFillPattern) mapPattern.get(value);

                // Only a ChartColorPattern with noFill becomes null again; every other pattern is
                // kept as it is.
                if ((patterns[j]) instanceof ChartColorPattern
                        && ((ChartColorPattern) patterns[j]).getNoFill()) {
                    patterns[j] = null;
                }
                j++;
            }
            this.bindedPatterns.set(JetChartPropertyValues
                    .mapPatternList(patterns));
        }
    }

    /**
     * Get the chart platform properties
     *
     * @return
     */
    public ChartPlatformProperties getChartPlatformProperties() {
        // Builds a new properties object on every call. The reloadPaperBounds methods call it only
        // to read the background's border style and pen width.
        ChartPlatformProperties platformProperties = new ChartPlatformProperties();
        platformProperties.setTopMargin(topMargin.intValue());
        platformProperties.setLeftMargin(leftMargin.intValue());
        platformProperties.setRightMargin(rightMargin.intValue());
        platformProperties.setBottomMargin(bottomMargin.intValue());
        platformProperties.setBackground(background.getChartBackground());
        platformProperties.setAutoLayout(autoLayout.booleanValue());
        platformProperties.setShowLegend(showLegend.booleanValue());
        Vector patterns = patternList.get();

        platformProperties
                .setPatterns(JetChartPropertyValues.mapPatterns(patterns));
        platformProperties.setAntiAliasing(antiAliasing
                .booleanValue());

        // Bound patterns and bound line styles are rebuilt from their parallel value and style
        // vectors on each call.
        platformProperties.setBindedPatterns(buildBindedPatternMap());
        platformProperties.setBindedLineStyles(getBindedLineStyleMap());

        // With no show-value container child, the message list is empty and the value properties
        // are null. Neither call creates a container.
        platformProperties.setValueMessage(this.getShowValueBehaviourFunctionsAsChartMessageProperties());

        platformProperties.setChartValProperties(this.getChartValueProperties());

        platformProperties.setMinTickMarkerSpace(this.minSpaceInTMs.getUnit());

        ChartColorBySummaryProperties colorBySummaryProperty = platformProperties.getColorBySummaryProperty();
        colorBySummaryProperty.setStartColor(this.hmGradientStartColor.toUnitString());
        colorBySummaryProperty.setEndColor((this.hmGradientEndColor.toUnitString()));
        colorBySummaryProperty.setReverse(this.hmIsGradientReverse.booleanValue());
        String colorBySummary = this.hmColorBySummary.get();
        // An empty summary name is sent as null, so the chart receives no summary.
        colorBySummaryProperty.setSummaryName(colorBySummary == null ? null : colorBySummary.isEmpty() ? null : colorBySummary);
        colorBySummaryProperty.setMapZeroToWhite(this.hmUseColorForZero.booleanValue());
        colorBySummaryProperty.setNullValueColor(hmColorOfNullValue.get());
        colorBySummaryProperty.setZeroValueColor(hmColorOfZeroValue.toUnitString());
        platformProperties.setSizeByLogarithm(this.hmSizeByAlgorithm.intValue());
        platformProperties.setColorByLogarithm(this.hmColorByAlgorithm.intValue());

        ChartSizeBySummaryProperties sizeBySummaryProperty = platformProperties.getSizeBySummaryProperty();
        String sizeBySummary = this.hmSizeBySummary.get();
        sizeBySummaryProperty.setSummaryName(sizeBySummary == null ? null : sizeBySummary.isEmpty() ? null : sizeBySummary);
        platformProperties.setIsOverallSeries(this.overallSeries.booleanValue());

        return platformProperties;
    }

    /**
     * Set the chart platform properties
     *
     * @param platformProperties
     */
    public void setChartPlatformProperties(ChartPlatformProperties platformProperties) {
        // Writes each value back in the reverse direction of getChartPlatformProperties; margins
        // are cast to int.
        topMargin.set((int) platformProperties.getTopMargin());
        leftMargin.set((int) platformProperties.getLeftMargin());
        rightMargin.set((int) platformProperties.getRightMargin());
        bottomMargin.set((int) platformProperties.getBottomMargin());
        background.setChartBackground(platformProperties.getBackground());
        autoLayout.set(platformProperties.isAutoLayout());
        showLegend.set(platformProperties.isShowLegend());

        patternList.set(JetChartPropertyValues.mapPatternList(platformProperties
                .getPatterns()));
        // Bound patterns, and likewise bound line styles below, are replaced only when the
        // incoming map is not empty. An empty map therefore leaves the old bindings in place.
        applyBindedPatternMap(platformProperties.getBindedPatterns());
        antiAliasing.set(platformProperties.isAntiAliasing());

        setBindedLineStyleMap(platformProperties.getBindedLineStyles());

        // A null value-properties object only clears an existing container, while a non-null one
        // creates the container when it is missing.
        setChartValueProperties(platformProperties.getChartValProperties());

        this.minSpaceInTMs.setUnitValue(platformProperties.getMinTickMarkerSpace());

        ChartColorBySummaryProperties colorBySummaryProperty = platformProperties.getColorBySummaryProperty();
        this.hmGradientStartColor.set(colorBySummaryProperty.getStartColorObject());
        this.hmGradientEndColor.set(colorBySummaryProperty.getEndColorObject());
        this.hmIsGradientReverse.set(colorBySummaryProperty.getReverse());
        String colorBySummary = colorBySummaryProperty.getSummaryName();

        // A null summary name is stored as an empty string, matching the empty-to-null mapping
        // used on the way out.
        this.hmColorBySummary.set(colorBySummary == null ? "" : colorBySummary);
        this.hmUseColorForZero.set(colorBySummaryProperty.getMapZeroToWhite());

        hmColorOfNullValue.set(colorBySummaryProperty.getNullValueColor());
        hmColorOfZeroValue.set(colorBySummaryProperty.getZeroValueColor());
        this.hmSizeByAlgorithm.set(platformProperties.getSizeByLogarithm());
        this.hmColorByAlgorithm.set(platformProperties.getColorByLogarithm());
        String sizeBySummary = platformProperties.getSizeBySummaryProperty().getSummaryName();

        this.hmSizeBySummary.set(sizeBySummary == null ? "" : sizeBySummary);
        this.overallSeries.set(platformProperties.getIsOverallSeries());
        // After all properties are written, the static applyViewLogic passes each non-runtime
        // property through the view logic.
        JetRptChartPlatform.applyViewLogic(this);
    }

    protected final Vector getShowValueBehaviourFunctionsAsChartMessageProperties() {
        JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
        if (messageFuncContainer == null) {
            return new Vector();
        }
        return messageFuncContainer.getAllBehaviourFunctionsAsChartMessageProperties();
    }

    protected final void setShowValueBehaviourFunctionsAsChartMessageProperties(Vector messages) {
        // A null or empty list only clears an existing container and never creates one. Any other
        // list creates the container when it is needed.
        if (messages == null || messages.size() == 0) {
            JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
            if (messageFuncContainer != null) {
                messageFuncContainer.setBehaviourFunctionsAsChartMessageProperties(null, null);
            }
            return;
        }
        JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(true);
        ChartDefinition definition = this.getChartDefinition();
        // Each message is matched to the first show-value info with the same chart type, a value
        // type equal to element 0 of its original value names parsed as int, and an original name
        // equal to element 2, ignoring case. The info's axis type is recorded, or 0 when nothing
        // matches. Every message therefore needs at least three original names, and the first must
        // be numeric.
        List seventhAxisTypeSequence = definition.getShowValueInfoList();
        List ChartTypeInsts = new Vector(messages.size());
        for (Iterator iterator = messages.iterator(); iterator.hasNext(); ) {
            ChartMessageProperties message = (ChartMessageProperties) iterator.next();
            int typeInst = 0;
            for (Iterator<ChartShowValueInfo> iterator2 = seventhAxisTypeSequence.iterator(); iterator2.hasNext(); ) {
                ChartShowValueInfo showValueInfo = iterator2.next();
                if (showValueInfo.getChartType() == message.getChartType()
                        && showValueInfo.getValueType() == Integer.parseInt(message.getOrignValueNames()[0])
                        && showValueInfo.getValueOrignName().equalsIgnoreCase(message.getOrignValueNames()[2])) {
                    typeInst = showValueInfo.getAixsType();
                    break;
                }
            }
            // Exactly one entry is added per message, so this list stays index-aligned with
            // messages.
            ChartTypeInsts.add(typeInst);
        }

        messageFuncContainer.setBehaviourFunctionsAsChartMessageProperties(messages, ChartTypeInsts);
    }

    /**
     * Returns the first label child whose titleType equals the given type, or null when there is
     * none.
     */
    public JetRptChartLabel searchChartTitle(int type) {
        List labels = getLabels();
        JetRptChartLabel chartLabel = null;
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            JetRptChartLabel label = (JetRptChartLabel) labels.get(i);
            if (label.titleType.intValue() == type) {
                chartLabel = label;
                break;
            }
        }
        return chartLabel;
    }

    public JetRptChartPaper getPaper() {
        // The child with object type 72, cast to the paper type, or null when no such child
        // exists.
        return (JetRptChartPaper) findChildByType(72);
    }

    public JetRptChartLegend getLegend() {
        // Looks for a type 70 child first and falls back to type 80. Callers that read the
        // placement from the result need one of them to exist.
        JetRptChartLegend legend = (JetRptChartLegend) findChildByType(70);
        if (legend == null) { // not found JetRptChartLegend
            legend = (JetRptChartLegend) findChildByType(80);
        }
        return legend;
    }

    /**
     * Returns the first JRObjectTemplate child with the requested type. child is reset to null
     * after each mismatch, so the loop ends with null when nothing matches, even after templates
     * were seen.
     */
    private JRObjectTemplate findChildByType(int type) {
        Vector children = getChildren();
        JRObjectTemplate child = null;

        for (Object o : children) {
            if (o instanceof JRObjectTemplate) {
                child = (JRObjectTemplate) o;
                if (child.getObjectType() == type) {
                    break;
                }
                child = null;
            }
        }

        return child;
    }

    /**
     * Collects every template child with object type 69, in child order; searchChartTitle scans
     * this list.
     */
    public List getLabels() {
        Vector children = getChildren();
        List labelList = new ArrayList();
        Object child = null;
        JRObjectTemplate labelChild = null;

        for (int i = 0; i < children.size(); i++) {
            child = children.elementAt(i);
            if (child instanceof JRObjectTemplate) {
                labelChild = (JRObjectTemplate) child;
                if (labelChild.getObjectType() == 69) {
                    labelList.add(labelChild);
                }
            }
        }
        return labelList;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartObject";
    }

    /**
     * Like getChartDefinition, but only the go-to-detail fields string is loaded; the target and
     * frame strings are not applied.
     */
    public ChartDefinition getDefinition() {
        ChartDefinition definition = this.definition.getChartDefinition();
        definition.setBVData(isBVData.booleanValue());
        definition.loadFromShowValuesGotoDetailFieldsString(detailFields.get());
        return definition;
    }

    /**
     * Replaces the wrapper and copies in the BV flag, the split size for the paper's
     * bulletChartData and the three go-to-detail strings, then reapplies the view logic. A paper
     * child must exist, because its bulletChartData is written without a null check.
     */
    public void setDefinition(ChartDefinition definition) {
        this.definition = new JetChartDefinition(this, definition);
        this.isBVData.set(definition.isBVData());
        this.getPaper().bulletChartData.set(definition.getDataSplitSize());
        detailFields.set(definition.toShowValuesGotoDetailFieldsString());
        this.detailFieldsTargetFrame.set(definition.toShowValuesGotoDetailTargetString());
        this.detailFieldsCusTargetFrame.set(definition.toShowValuesGotoDetailFrameString());
        applyViewLogic(this);
    }

    /**
     * Only the definition wrapper and the BV flag are replaced. The detail strings, dataset and
     * titles stay as they were; setCreateInfoAndDataSet also sets the dataset.
     */
    public void setCreateInfos(JetChartCreateInfos ci) {
        this.definition = new JetChartDefinition(this, ci.getChartDefinition());
        this.isBVData.set(ci.getChartDefinition().isBVData());
    }

    public Vector getUserDefinedSummary() {
        return (new Vector());
    }

    /**
     * Lists the column names the chart binds to. Which names are listed, and in what order,
     * depends on the kind of chart.
     */
    public String[] getMappingNames() {
        ChartDefinition definition = this.getChartDefinition();
        List nameList = new ArrayList();
        // Org chart: the parent column and the child column, then the column of each DB field
        // element of the org node, using the BL column name for BV data. When a paper exists, its
        // org node must exist too.
        if (definition.isORGChart()) {
            JetRptChartPaper paper = getPaper();
            if (paper != null) {
                JetRptChartOrgNode orgNode = paper.getOrgNode();
                String pColum = orgNode.getParentColumn();
                nameList.add(pColum);

                String cColum = orgNode.getChildColumn();
                nameList.add(cColum);

                List allElements = orgNode.getAllElements();
                for (Object o : allElements) {
                    if (o instanceof JetRptDBField) {
                        if (definition.isBVData()) {
                            nameList.add(((JetRptDBField) o).blColumnName.get());
                        } else {
                            nameList.add(((JetRptDBField) o).getColumnName());
                        }
                    }
                }
            }
        } else if (definition.isHeatMapChart()) {
            // Heat map: the non-empty color-by and size-by summary names first, then the group
            // column of each group rectangle in chain order, and after the last rectangle the
            // columns of its DB field elements. Example: rectangles grouped on R then C, a field V
            // in the last one and a color summary S give [S, R, C, V].
            String colorBysummary = this.hmColorBySummary.get();
            if (colorBysummary != null && colorBysummary.length() > 0) {
                nameList.add(colorBysummary);
            }

            String sizeBysummary = this.hmSizeBySummary.get();
            if (sizeBysummary != null && sizeBysummary.length() > 0) {
                nameList.add(sizeBysummary);
            }
            JetRptChartPaper paper = this.getPaper();
            if (paper != null) {
                JetRptChartGroupRect current = paper.getGroupRectangle();
                while (current != null) {
                    if (definition.isBVData()) {
                        nameList.add(current.blColumnName.get());
                    } else {
                        nameList.add(current.sNGroupBy);
                    }
                    JetRptChartGroupRect next = current.getNextChartGroupRect();
                    if (next == null) {
                        List allElements = current.getAllElements();
                        for (Object item : allElements) {
                            if (item instanceof JetRptDBField) {
                                if (definition.isBVData()) {
                                    nameList.add(((JetRptDBField) item).blColumnName.get());
                                } else {
                                    nameList.add(((JetRptDBField) item).getColumnName());
                                }
                            }
                        }
                    }
                    current = next;
                }
            }
        } else {
            // Other charts: category, series and motion field when they are non-null, then every
            // indexed field name. getIndexedFieldNames must not return null.
            String series = definition.getSeries();
            String category = definition.getCategory();
            String motion = definition.getMotionField();
            String[] values = definition.getIndexedFieldNames();

            if (category != null) {
                nameList.add(category);
            }

            if (series != null) {
                nameList.add(series);
            }
            if (motion != null) {
                nameList.add(motion);
            }
            for (int i = 0; i < values.length; i++) {
                nameList.add(values[i]);
            }
        }
        return (String[]) nameList.toArray(new String[0]);
    }

    @Override
    public int getObjectType() {
        return 71;
    }

    /**
     * setChartTitleDefaults runs before the color is set, so the fixed text color set here is the
     * one that remains.
     */
    private void addTitleLabel(int titleType, String text) {
        JetRptChartLabel title = new JetRptChartLabel();
        title.titleType.set(Integer.valueOf(titleType));
        title.text.set(text);
        title.setChartTitleDefaults(titleType);
        title.textStyle.pattern.color.set(new Color(0x555555));
        add(title);
    }

    /**
     * Propagate view behavior on children after any runtime's set/add
     */
    public final static void applyViewLogic(JetRptObject chart) {
        // Looks each property name up through nameToProperty and hands it to the view logic,
        // skipping the runtime vectors, GotoDetail and BulletData. It accepts any JetRptObject.
        // Inside this class, setDefinition and setChartPlatformProperties call it after their bulk
        // changes.
        String[] pns = chart.getPropNames();
        for (int i = 0, n = pns.length; i < n; i++) {
            if (pns[i].equalsIgnoreCase("RuntimeSeries")
                    || pns[i].equalsIgnoreCase("RuntimeCategory")
                    || pns[i].equalsIgnoreCase("RuntimeValue")
                    || pns[i].equalsIgnoreCase("GotoDetail")
                    || pns[i].equalsIgnoreCase("BulletData")
                    || pns[i].equalsIgnoreCase("RuntimeMotion")
                    || pns[i].equalsIgnoreCase("RuntimeUniqueKeys")
                    ) {
                continue;
            }
            JetProperty prop = chart.nameToProperty(pns[i]);
            ObjectLogicFactory.getViewLogic().setProperty(chart, prop);
        }
    }

    /**
     * Acts only when a paper with an X axis exists and that axis is scrollable. The amount removed
     * is displayAreaPercent of the dimension. Example: height 300 at 60 percent gives sv_ratio 0.4
     * and svHeight 180, so the height drops to 120.
     */
    private void clipToScrollArea(Rectangle bound) {

        JetRptChartPaper paper = getPaper();
        if (paper == null || paper.axisX == null) {
            return;
        }
        if (!paper.axisX.scrollableChart.booleanValue()) {
            return;
        }
        float sv_ratio = (100 - paper.axisX.displayAreaPercent.intValue()) / 100.0f;
        //BENCH类型和其他类型不一样处理;生成的图中方向相反
        if (getChartDefinition().isBenchCoordinateType()) {
            // Bench charts cut the width instead, and the origin moves right by the same amount,
            // so the remaining area keeps its right edge. A percentage above 100 gives a negative
            // size, which is clamped to 0.
            int svHeight = (int) (bound.width * (1.0f - sv_ratio));

            //显示在左侧就要增加左侧的
            bound.x += svHeight;
            bound.width -= svHeight;
            bound.width = bound.width < 0 ? 0 : bound.width;

        } else {
            int svHeight = (int) (bound.height * (1.0f - sv_ratio));
            bound.height -= svHeight;
            bound.height = bound.height < 0 ? 0 : bound.height;

        }
    }

    /**
     * The first data-set info alone decides the primary type, so getChartDataSetInfos must not be
     * empty. The cut is a fixed 57 taken from the bound height, after any scroll clipping.
     */
    private void reserveMotionSpace(Rectangle bound) {
        // non-combo motion charts of these primary types need room below the paper
        int innerType = ChartTypeInfo.getPrimType(getChartDefinition().getChartDataSetInfos()[0].getChartType());

        if (!getChartDefinition().isComboChart() && getChartDefinition().isMotionChart()
                && (innerType == 0 || innerType == 9 || innerType == 1)) {
            bound.height -= 57;
        }

    }

    /**
     * True only when a paper with an X axis and a definition all exist, the X axis is scrollable
     * and the definition uses the bench coordinate type. Placement 2 then pins the paper to the
     * left edge of the bounds.
     */
    boolean scrollBench() {
        boolean scrollBench = false;
        JetRptChartPaper paper = getPaper();
        if (paper != null && paper.axisX != null) {
            if (getChartDefinition() != null) {
                scrollBench = paper.axisX.scrollableChart.booleanValue() && getChartDefinition().isBenchCoordinateType();
            }
        }
        return scrollBench;
    }


    /**
     * Width and height are converted from units to pixels at the given dpi before padding,
     * clipping and the motion cut are applied, and the final placement also works in pixels.
     */
    public Rectangle reloadPaperBoundsByLegendPlacement(int placement, int dpi) {

        ChartPlatformProperties platformProperties = getChartPlatformProperties();
        // The border pen width is used as padding only when the border style is not NONE, and it is
        // taken off both sides. Example: a width of 500 pixels and a pen width of 2 give bounds
        // starting at x 2 with width 496.
        int padding = 0;
        if (ChartBackground.NONE != platformProperties.getBackground().getBorderStyle()) {
            padding = (int) (platformProperties.getBackground().getPen().getPenWidth());
        }

        int chartWidth = Unit.convertUnitToPixel(width.getUnit(), dpi) - 2 * padding;
        int chartHeight = Unit.convertUnitToPixel(height.getUnit(), dpi) - 2 * padding;
        Rectangle bounds = new Rectangle(padding, padding, chartWidth, chartHeight);

        // Clipping runs before the motion reservation, so the motion cut is taken from the already
        // clipped height.
        this.clipToScrollArea(bounds);

        this.reserveMotionSpace(bounds);

        // addModeToContainer sizes and positions the paper inside the remaining area according to
        // the placement.
        return addModeToContainer(getPaper(), bounds, placement, dpi);
    }

    /**
     * Same steps as the dpi overload, but it reads width and height as plain ints and places the
     * paper with addValueNames, with no pixel conversion.
     */
    public Rectangle reloadPaperBoundsByLegendPlacement(int placement) {
        ChartPlatformProperties platformProperties = getChartPlatformProperties();
        int padding = 0;
        if (ChartBackground.NONE != platformProperties.getBackground().getBorderStyle()) {
            padding = (int) (platformProperties.getBackground().getPen().getPenWidth());
        }
        int chartWidth = this.width.intValue() - 2 * padding;
        int chartHeight = this.height.intValue() - 2 * padding;
        Rectangle bounds = new Rectangle(padding, padding, chartWidth,
                chartHeight);

        this.clipToScrollArea(bounds);

        this.reserveMotionSpace(bounds);

        return addValueNames(getPaper(), bounds, placement);
    }

    /**
     * With the legend shown, it delegates using the legend's placement, so a legend child must
     * exist. Otherwise it computes the padded, clipped bounds itself and insets them by 10 on each
     * side.
     */
    public Rectangle reloadPaperBoundsByShowLegend(boolean show, int dpi) {
        ChartPlatformProperties platformProperties = getChartPlatformProperties();

        if (show) {
            return reloadPaperBoundsByLegendPlacement(getLegend().placement.intValue(), dpi);
        } else {
            int padding = 0;
            if (ChartBackground.NONE != platformProperties.getBackground().getBorderStyle()) {
                padding = (int) (platformProperties.getBackground().getPen().getPenWidth());
            }
            int chartWidth = Unit.convertUnitToPixel(width.getUnit(), dpi) - 2 * padding;
            int chartHeight = Unit.convertUnitToPixel(height.getUnit(), dpi) - 2 * padding;
            Rectangle bounds = new Rectangle(padding, padding, chartWidth, chartHeight);

            //如果纸张是可以滚动的，计算方式不一样
            this.clipToScrollArea(bounds);

            this.reserveMotionSpace(bounds);

            // Example: a size that converts to 500 by 335 pixels with pen width 2 gives bounds (2,
            // 2, 496, 331). With no scroll or motion cut, the result is (12, 12, 476, 311).
            return new Rectangle(bounds.x + 10, bounds.y + 10, bounds.width - 20, bounds.height - 20);
        }
    }

    /**
     * Counterpart of the dpi overload that works on the raw int width and height.
     */
    public Rectangle reloadPaperBoundsByShowLegend(boolean show) {
        ChartPlatformProperties platformProperties = getChartPlatformProperties();

        if (show) {
            return reloadPaperBoundsByLegendPlacement(getLegend().placement.intValue());
        } else {
            int padding = 0;
            if (ChartBackground.NONE != platformProperties.getBackground().getBorderStyle()) {
                padding = (int) (platformProperties.getBackground().getPen().getPenWidth());
            }
            int chartWidth = this.width.intValue() - 2 * padding;
            int chartHeight = this.height.intValue() - 2 * padding;
            Rectangle bounds = new Rectangle(padding, padding, chartWidth, chartHeight);

            clipToScrollArea(bounds);

            reserveMotionSpace(bounds);

            return new Rectangle(bounds.x + 10, bounds.y + 10, bounds.width - 20, bounds.height - 20);
        }
    }

    /**
     * Starts from the paper's current bound and passes each coordinate from pixels to units and
     * back to pixels at the given dpi. It then resizes and positions the bound inside bounds
     * according to the placement. A placement other than 1 to 4 returns the converted bound
     * unchanged.
     */
    private Rectangle addModeToContainer(JetRptChartPaper container, Rectangle bounds, int placement, int dpi) {
        Rectangle containerBounds = new Rectangle();
        containerBounds = container.getBound();
        // 转成像素单位
        containerBounds.setBounds(Unit.convertUnitToPixel(Unit.convertPixelToUnit(containerBounds.x), dpi),
                Unit.convertUnitToPixel(Unit.convertPixelToUnit(containerBounds.y), dpi),
                Unit.convertUnitToPixel(Unit.convertPixelToUnit(containerBounds.width), dpi),
                Unit.convertUnitToPixel(Unit.convertPixelToUnit(containerBounds.height), dpi));

        // Placements 1 and 3 take 15/16 of the width and 12/16 of the height, and placements 2 and
        // 4 take the reverse, so a quarter of one dimension is left free.
        switch (placement) {
            case 1:
            case 3:
                containerBounds.setSize((int) (bounds.width * 15 / 16.0f),
                        (int) (bounds.height * 12 / 16.0f));
                break;

            case 4:
            case 2:
                containerBounds.setSize((int) (bounds.width * 12 / 16.0f),
                        (int) (bounds.height * 15 / 16.0f));
                break;
        }

        int w = (int) containerBounds.getSize().getWidth();
        int h = (int) containerBounds.getSize().getHeight();

        // Placement 1 centres the paper horizontally and places it in the lower 12/16 of the
        // height after a 4/16 band; placement 3 centres it in the upper 12/16. Example: bounds (0,
        // 0, 500, 335) give a size of 468 by 251, placed at (16, 83) for placement 1 and at (16,
        // 0) for placement 3.
        switch (placement) {
            case 1:
                containerBounds
                        .setLocation((bounds.x + (bounds.width - w) / 2),
                                (bounds.y + bounds.height * 4 / 16 + (bounds.height * 12 / 16 - h) / 2));
                break;

            case 3:
                containerBounds.setLocation((bounds.x + (bounds.width - w) / 2), (bounds.y + (bounds.height * 12 / 16 - h) / 2));
                break;

            // Without the bench scroll, bounds (0, 0, 500, 335) give a size of 375 by 314 placed
            // at (0, 10). With the bench scroll, x is simply bounds.x.
            case 2:
                if (null != getPaper() && null != getPaper().axisX && null != getChartDefinition()) {
                }

                if (this.scrollBench()) {
                    //显示在左侧就要增加左侧的
                    containerBounds.setLocation(bounds.x, (bounds.y + (bounds.height - h) / 2));
                } else {
                    containerBounds.setLocation((bounds.x + bounds.width * 12 / 16 - w) / 2, (bounds.y + (bounds.height - h) / 2));
                }
                break;

            // Placement 4 centres the paper vertically in the right 12/16 of the width after a
            // 4/16 band. Example: bounds (0, 0, 500, 335) give a size of 375 by 314, with x = 125
            // + (375 - 375) / 2 = 125 and y = (335 - 314) / 2 = 10.
            case 4:
                containerBounds.setLocation((bounds.x + bounds.width * 4 / 16 + (bounds.width * 12 / 16 - w) / 2),
                        (bounds.y + (bounds.height - h) / 2));
                break;
        }
        return containerBounds;
    }

    /**
     * Same sizing and placement as addModeToContainer, but it works on the paper's bound as
     * returned, with no unit conversion.
     */
    private Rectangle addValueNames(JetRptChartPaper container, Rectangle bounds, int placement) {
        Rectangle containerBounds = new Rectangle();
        containerBounds = container.getBound();

        switch (placement) {
            case 1:
            case 3:
                containerBounds.setSize((int) (bounds.width * 15 / 16.0f), (int) (bounds.height * 12 / 16.0f));
                break;

            case 4:
            case 2:
                containerBounds.setSize((int) (bounds.width * 12 / 16.0f), (int) (bounds.height * 15 / 16.0f));
                break;
        }

        int w = (int) containerBounds.getSize().getWidth();
        int h = (int) containerBounds.getSize().getHeight();

        switch (placement) {
            case 1:
                containerBounds.setLocation((bounds.x + (bounds.width - w) / 2), (bounds.y + bounds.height * 4 / 16 + (bounds.height * 12 / 16 - h) / 2));
                break;

            case 3:
                containerBounds.setLocation((bounds.x + (bounds.width - w) / 2), (bounds.y + (bounds.height * 12 / 16 - h) / 2));
                break;

            case 2:
                if (null != getPaper() && null != getPaper().axisX && null != getChartDefinition()) {
                }

                if (this.scrollBench()) {
                    //显示在左侧就要增加左侧的
                    containerBounds.setLocation(bounds.x, (bounds.y + (bounds.height - h) / 2));
                } else {
                    containerBounds.setLocation((bounds.x + bounds.width * 12 / 16 - w) / 2, (bounds.y + (bounds.height - h) / 2));
                }
                break;

            case 4:
                containerBounds.setLocation((bounds.x + bounds.width * 4 / 16 + (bounds.width * 12 / 16 - w) / 2), (bounds.y + (bounds.height - h) / 2));
                break;
        }

        return containerBounds;
    }


    /**
     * Set a category group info
     *
     * @param groupInfo The category group info to set.
     */
    public void setCagegoryGroupInfo(GroupInfo groupInfo) {
        categoryGroupInfo.setGroupInfo(groupInfo);
        // The special function is moved before haveCategorySF changes, because applyViewLogic
        // finds the old category function through the current flags and the lookup must see them
        // as they were before this change.
        applyViewLogic(groupInfo.getSpecialFunction(), 1);

        haveCategorySF.set((groupInfo.getSpecialFunction() != null));

        // A Format property on the group field is copied into categoryFilter, and its view
        // property is removed. It also seeds the paper's X-axis minor filter, but only while that
        // filter is empty. When a paper exists, its axisX must exist.
        String newFormat = (String) groupInfo.getGroupFieldInfo().getProperty("Format");
        if (newFormat != null) {
            this.categoryFilter.set(newFormat);
            ObjectLogicFactory.getViewLogic().removeViewProperty(this, this.categoryFilter);
            JetRptChartPaper paper = getPaper();
            if (paper != null && paper.axisX.dataMinorFilter.get().size() == 0) {
                paper.axisX.dataMinorFilter.set(newFormat);
            }
        }
    }

    /**
     * Set a series group info
     *
     * @param groupInfo The series group info to set.
     */
    public void setSeriesGroupInfo(GroupInfo groupInfo) {
        // Same order as the category setter: the function is moved using the old flags, then
        // haveSeriesSF is updated. There is no Format handling for series.
        seriesGroupInfo.setGroupInfo(groupInfo);
        applyViewLogic(groupInfo.getSpecialFunction(), 0);
        haveSeriesSF.set((groupInfo.getSpecialFunction() != null));
    }

    /**
     * Set a motion group info
     *
     * @param groupInfo The motion group info to set.
     */
    public void setMotionGroupInfo(GroupInfo groupInfo) {
        this.motionGroupInfo.setGroupInfo(groupInfo);
        this.applyViewLogic(groupInfo.getSpecialFunction(),
                2);
        this.haveMotionSF.set(groupInfo.getSpecialFunction() != null);
    }

    /**
     * Clear the category group info
     */
    public void clearCategoryGroupInfo() {
        // Passing null removes the category slot's function. The flag is cleared afterwards, for
        // the same lookup reason as in the setters.
        this.categoryGroupInfo.makeToNoGroupInfo();
        applyViewLogic(null, 1);
        haveCategorySF.set(false);
    }

    /**
     * Clear the series group info
     */
    public void clearSeriesGroupInfo() {
        this.seriesGroupInfo.makeToNoGroupInfo();
        applyViewLogic(null, 0);
        haveSeriesSF.set(false);
    }

    /**
     * Clear the motion field group info.
     *
     */
    public void clearMotionGroupInfo() {
        this.motionGroupInfo.makeToNoGroupInfo();
        applyViewLogic(null, 2);
        haveMotionSF.set(false);
    }

    /**
     * Get the category group info
     *
     * @return the category group info
     */
    public GroupInfo getCategoryGropInfo() {
        // Attaches the current category special function, or null, and writes categoryFilter's
        // string form back as the Format property, reversing what setCagegoryGroupInfo reads.
        GroupInfo groupInfo = categoryGroupInfo.getGroupInfo();
        groupInfo.setSpecialFunction(getSpecialFunction(1));
        groupInfo.getGroupFieldInfo().setProperty("Format",
                this.categoryFilter.toString());
        return groupInfo;
    }

    /**
     * Get the series group info
     *
     * @return the series group info
     */
    public GroupInfo getSeriesGropInfo() {
        GroupInfo groupInfo = seriesGroupInfo.getGroupInfo();
        groupInfo.setSpecialFunction(getSpecialFunction(0));
        return groupInfo;
    }

    /**
     * Gets the motion field group info
     *
     * @return the motion field group info
     */
    public GroupInfo getMotionGropInfo() {
        GroupInfo groupInfo = this.motionGroupInfo.getGroupInfo();
        groupInfo.setSpecialFunction(getSpecialFunction(2));
        return groupInfo;
    }

    /**
     * Shared by all instances and filled once, on the first call to getIndecialMap.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Checked again inside the lock, so a thread that waited for the lock does not build the
        // map a second time.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap newMap = new HashMap();
                    HashMap parentMap = super.getIndecialMap();
                    newMap.putAll(parentMap);

                    // The indexes for this class continue after the parent's entries, in the order
                    // listed. If the parent map has n entries,
                    // PlatformBackgroundBorderPenTransparency gets n and CategorySpecialOperators
                    // gets n + 1. Inserting or reordering a line shifts every later index.
                    int ind = parentMap.size();
                    newMap.put("PlatformBackgroundBorderPenTransparency", ind++);
                    newMap.put("CategorySpecialOperators", ind++);
                    newMap.put("AntiAliasing", ind++);
                    newMap.put("BLValue", ind++);
                    newMap.put("Section", ind++);
                    newMap.put("ColumnNumber", ind++);
                    newMap.put("CategorySpecialNames", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageFile", ind++);
                    newMap.put("StyleList", ind++);
                    newMap.put("BLSeries", ind++);
                    newMap.put("CategoryEndOffset", ind++);
                    newMap.put("Cache", ind++);
                    newMap.put("SeriesValueEncoding", ind++);
                    newMap.put("SeriesFilter", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageX", ind++);
                    newMap.put("CategoryOthersName", ind++);
                    newMap.put("GroupValueFormat", ind++);
                    newMap.put("SeriesSelectN", ind++);
                    newMap.put("HaveCategorySpecialFuncation", ind++);
                    newMap.put("RuntimeSeries", ind++);
                    newMap.put("PrimaryDataFilter", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientStyle", ind++);
                    newMap.put("CategorySelectType", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageY", ind++);
                    newMap.put("PlatformBackgroundRight", ind++);
                    newMap.put("CategorySpecialOpNum", ind++);
                    newMap.put("GotoDetail", ind++);
                    newMap.put("SeriesSortOrder", ind++);
                    newMap.put("ZHyperLinkTarget", ind++);
                    newMap.put("PlatformBackgroundLeft", ind++);
                    newMap.put("HyperLinkTarget", ind++);
                    newMap.put("PlatformBackgroundBorderPenStyle", ind++);
                    newMap.put("SeriesSelectType", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientStartY", ind++);
                    newMap.put("PlatformBackgroundBorderPenEndCaps", ind++);
                    newMap.put("HintPercentFilter", ind++);
                    newMap.put("BLCategory", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientStartX", ind++);
                    newMap.put("ExternalTitle", ind++);
                    newMap.put("PlatformBackgroundFillPatternTextureBackColor", ind++);
                    newMap.put("CategorySelectStartPosition", ind++);
                    newMap.put("CategoryKeepOthers", ind++);
                    newMap.put("SeriesStartOffset", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientEndX", ind++);
                    newMap.put("SeriesSpecialOpNum", ind++);
                    newMap.put("PlatformBackgroundBorderPenOutlined", ind++);
                    newMap.put("RowNumber", ind++);
                    newMap.put("SortCategory", ind++);
                    newMap.put("SeriesEndOffset", ind++);
                    newMap.put("SeriesGroupType", ind++);
                    newMap.put("CategorySortBy", ind++);
                    newMap.put("PatternList", ind++);
                    newMap.put("CategorySpecialOperands", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageLayout", ind++);
                    newMap.put("PlatformBackgroundBorderPenThickness", ind++);
                    newMap.put("ChartDefinition", ind++);
                    newMap.put("LeftMargin", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageWidth", ind++);
                    newMap.put("Alt", ind++);
                    newMap.put("PlatformBackgroundBorderPenLineJoint", ind++);
                    newMap.put("BindedPatterns", ind++);
                    newMap.put("NeedCreateChartDataSetModel", ind++);
                    newMap.put("SeriesKeepOthers", ind++);
                    newMap.put("CategorySelectN", ind++);
                    newMap.put("PlatformBackgroundTop", ind++);
                    newMap.put("StyleInherit", ind++);
                    newMap.put("TopMargin", ind++);
                    newMap.put("ReverseSeries", ind++);
                    newMap.put("PlatformBackgroundBorderPenVariabledDash", ind++);
                    newMap.put("SeriesSpecialOperators", ind++);
                    newMap.put("AutoLayout", ind++);
                    newMap.put("SeriesOthersName", ind++);
                    newMap.put("XHyperLinkTarget", ind++);
                    newMap.put("PlatformBackgroundFillPatternImageHeight", ind++);
                    newMap.put("CategoryStartOffset", ind++);
                    newMap.put("CategoryFilter", ind++);
                    newMap.put("MotionFilter", ind++);
                    newMap.put("SecondaryDataFilter", ind++);
                    newMap.put("RuntimeCategory", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientEndY", ind++);
                    newMap.put("IsBVData", ind++);
                    newMap.put("RightMargin", ind++);
                    newMap.put("PlatformBackgroundFillPatternTextureForeColor", ind++);
                    newMap.put("PlatformBackgroundFillPatternTransparency", ind++);
                    newMap.put("PlatformBackgroundFillPatternTextureStyle", ind++);
                    newMap.put("LongDesc", ind++);
                    newMap.put("SwapGroup", ind++);
                    newMap.put("PlatformBackgroundFillPatternType", ind++);
                    newMap.put("SeriesSpecialOperands", ind++);
                    newMap.put("BindedValues", ind++);
                    newMap.put("ZHyperLink", ind++);
                    newMap.put("PlatformBackgroundBottom", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientStartColor", ind++);
                    newMap.put("SeriesSortBy", ind++);
                    newMap.put("PlatformBackgroundFillPatternColor", ind++);
                    newMap.put("BottomMargin", ind++);
                    newMap.put("SortSeries", ind++);
                    newMap.put("SeriesGroupOrder", ind++);
                    newMap.put("HintFilter", ind++);
                    newMap.put("CategoryGroupOrder", ind++);
                    newMap.put("ShowLegend", ind++);
                    newMap.put("PlatformBackgroundBorderStyle", ind++);
                    newMap.put("PlatformBackgroundFillPatternGradientEndColor", ind++);
                    newMap.put("HyperLink", ind++);
                    newMap.put("HaveSeriesSpecialFuncation", ind++);
                    newMap.put("PlatformBackgroundBorderPenColor", ind++);
                    newMap.put("Interactive", ind++);
                    newMap.put("SeriesSpecialNames", ind++);
                    newMap.put("CategorySortOrder", ind++);
                    newMap.put("BoundDataContainer", ind++);
                    newMap.put("SeriesSelectStartPosition", ind++);
                    newMap.put("ReverseCategory", ind++);
                    newMap.put("RuntimeValue", ind++);
                    newMap.put("SameLevel", ind++);
                    newMap.put("XHyperLink", ind++);
                    newMap.put("CategoryGroupType", ind++);
                    newMap.put("TitleObject", ind++);
                    newMap.put("LogicColumn", ind++);
                    newMap.put("DetailFields", ind++);
                    newMap.put("PlatformBackgroundBorderPenLineJointRadius", ind++);
                    newMap.put("SeriesSkip", ind++);
                    newMap.put("CategorySkip", ind++);
                    newMap.put("BindedLineStyles", ind++);
                    newMap.put("BindedLineValues", ind++);
                    newMap.put("RunInFlash", ind++);

                    newMap.put("RuntimeMotion", ind++);
                    newMap.put("HaveMotionSpecialFuncation", ind++);
                    newMap.put("MotionSortOrder", ind++);
                    newMap.put("MotionGroupType", ind++);
                    newMap.put("MotionSelectN", ind++);
                    newMap.put("MotionSpecialOpNum", ind++);
                    newMap.put("MotionSelectStartPosition", ind++);
                    newMap.put("MotionSelectType", ind++);
                    newMap.put("MotionKeepOthers", ind++);
                    newMap.put("MotionSpecialNames", ind++);
                    newMap.put("MotionSpecialOperands", ind++);
                    newMap.put("MotionGroupOrder", ind++);
                    newMap.put("MotionSortBy", ind++);
                    newMap.put("MotionSkip", ind++);
                    newMap.put("MotionSpecialOperators", ind++);
                    newMap.put("MotionOthersName", ind++);
                    newMap.put("RuntimeUniqueKeys", ind++);

                    newMap.put("HMChartGradientStartColor", ind++);
                    newMap.put("HMChartGradientEndColor", ind++);
                    newMap.put("HMChartGradientIsReverse", ind++);
                    newMap.put("HMChartSizeByAlgorithm", ind++);
                    newMap.put("HMChartColorByAlgorithm", ind++);
                    newMap.put("HMChartColorBySummary", ind++);
                    newMap.put("HMChartSizeBySummary", ind++);
                    newMap.put("RuntimeHMChartColorBySummary", ind++);
                    newMap.put("RuntimeHMChartSizeBySummary", ind++);
                    newMap.put("HMUseColorForZero", ind++);
                    newMap.put("HMColorOfNullValue", ind++);
                    newMap.put("HMColorOfZeroValue", ind++);
                    newMap.put("OverallSeries", ind++);
                    newMap.put("CategoryDataMappingFile", ind++);
                    newMap.put("SeriesDataMappingFile", ind++);

                    newMap.put("DetailFieldsTargetFrame", ind++);
                    newMap.put("DetailFieldsCusTargetFrame", ind++);

                    newMap.put("InvisibleInBFDlg", ind++);
                    newMap.put("IndexInBFDlg", ind++);
                    // The shared field is assigned only after every entry has been added to the
                    // new map.
                    indecialMapCache = newMap;
                }
            }
        }
        return indecialMapCache;
    }

    @Override
    public HashVector getPropertyGroups() {
        // Edit flags are adjusted only for an editable heat-map platform; every other case returns
        // the parent's groups unchanged. Heat maps need a paper child here.
        HashVector pgs = super.getPropertyGroups();
        if (this.bEditable && pgs != null) {
            ChartDefinition def = this.getChartDefinition();
            if (def != null && def.isHeatMapChart()) {
                JetRptChartGroupRect blankRect = this.getPaper().getGroupRectangle();
                if (blankRect == null) {
                    return pgs;
                }
                String colorBysummary = this.hmColorBySummary.get();

                //计算是否已经isDoColorBy was set true
                boolean isDoColorBy = false;
                // Walks the whole group-rectangle chain; a single rectangle with isDoColorBy is
                // enough to set the flag.
                while (blankRect != null) {
                    if (blankRect.isDoColorBy.booleanValue()) {
                        isDoColorBy = true;
                        break;
                    }
                    blankRect = blankRect.getNextChartGroupRect();
                }

                // With a color-by summary, the pattern list flag follows the color-by rectangles.
                // The gradient flags are 2 when the first show-value info has no function or that
                // function has no fill-color function, and 0 otherwise.
                if (null != colorBysummary && !colorBysummary.isEmpty()) {
                    if (isDoColorBy) {
                        this.patternList.setEditFlag(2);
                    } else {
                        this.patternList.setEditFlag(0);
                    }

                    JetRptChartShowValueFunc func = this.findShowValueFunction(true, null);
                    if (func == null ? true : (!func.isHaveFillColorFunctionInLogical())) {

                        this.hmGradientStartColor.setEditFlag(2);
                        this.hmGradientEndColor.setEditFlag(2);
                        this.hmIsGradientReverse.setEditFlag(2);
                        this.hmUseColorForZero.setEditFlag(2);
                        this.hmColorOfNullValue.setEditFlag(2);
                        this.hmColorOfZeroValue.setEditFlag(2);
                    } else {
                        this.hmGradientStartColor.setEditFlag(0);
                        this.hmGradientEndColor.setEditFlag(0);
                        this.hmIsGradientReverse.setEditFlag(0);
                        this.hmUseColorForZero.setEditFlag(0);
                        this.hmColorOfNullValue.setEditFlag(0);
                        this.hmColorOfZeroValue.setEditFlag(0);
                    }

                } else {

                    // Without a summary, the pattern list gets 2 in both branches and every
                    // gradient setting gets 0.
                    if (isDoColorBy) {
                        this.patternList.setEditFlag(2);
                    } else {
                        this.patternList.setEditFlag(2);
                    }
                    this.hmGradientStartColor.setEditFlag(0);
                    this.hmGradientEndColor.setEditFlag(0);
                    this.hmIsGradientReverse.setEditFlag(0);
                    this.hmUseColorForZero.setEditFlag(0);
                    this.hmColorOfNullValue.setEditFlag(0);
                    this.hmColorOfZeroValue.setEditFlag(0);
                }
            }
        }
        return pgs;
    }

    /**
     * Three shared caches: the general description, plus org-chart and heat-map variants built
     * from duplicates of it. Each is built on first use and then returned to every instance.
     */
    private static HashVector propGrpsCache = null;
    private static HashVector orgPropGrpsCache = null;
    private static HashVector heatMapPropGrpsCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        // Objects that are not editable get null. The branch follows this object's definition at
        // call time, while each cached variant is built by whichever instance reaches it first.
        if (this.bEditable) {
            ChartDefinition def = this.getChartDefinition();
            if (def != null) {
                if (def.isORGChart()) {
                    if (JetRptChartPlatform.orgPropGrpsCache != null) {
                        return JetRptChartPlatform.orgPropGrpsCache;
                    }
                    // Org charts drop both the Platform group and the Data group.
                    JetRptChartPlatform.orgPropGrpsCache = duplicatePropGrpsDesc(this.buildPropGrpsDesc());
                    JetRptChartPlatform.orgPropGrpsCache.remove("Platform");
                    JetRptChartPlatform.orgPropGrpsCache.remove("Data");
                    return JetRptChartPlatform.orgPropGrpsCache;
                } else if (def.isHeatMapChart()) {
                    if (JetRptChartPlatform.heatMapPropGrpsCache != null) {
                        return JetRptChartPlatform.heatMapPropGrpsCache;
                    }
                    JetRptChartPlatform.heatMapPropGrpsCache = duplicatePropGrpsDesc(this.buildPropGrpsDesc());
                    // Heat maps add six heat-map color properties to Platform and replace the
                    // whole Data group with the two algorithm choices. Both groups must be present
                    // in the duplicated description.
                    List platformProps = (List) JetRptChartPlatform.heatMapPropGrpsCache.get("Platform");
                    platformProps.add("HMChartGradientStartColor");
                    platformProps.add("HMChartGradientEndColor");
                    platformProps.add("HMChartGradientIsReverse");
                    platformProps.add("HMUseColorForZero");
                    platformProps.add("HMColorOfZeroValue");
                    platformProps.add("HMColorOfNullValue");

                    List dataProps = (List) JetRptChartPlatform.heatMapPropGrpsCache.get("Data");
                    dataProps.clear();
                    dataProps.add("HMChartSizeByAlgorithm");
                    dataProps.add("HMChartColorByAlgorithm");
                    return JetRptChartPlatform.heatMapPropGrpsCache;
                } else {
                    return this.buildPropGrpsDesc();
                }
            } else {
                return this.buildPropGrpsDesc();
            }
        } else {
            return null;
        }
    }

    private HashVector buildPropGrpsDesc() {

        // Built once from the parent's description, and later calls return the same object, so the
        // edits below happen only on first use.
        if (JetRptChartPlatform.propGrpsCache != null) {
            return JetRptChartPlatform.propGrpsCache;
        }

        JetRptChartPlatform.propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

        if (JetRptChartPlatform.propGrpsCache == null) {
            JetRptChartPlatform.propGrpsCache = new HashVector();
        }

        //删除父做父类中本不属于自己的属性
        JetRptChartPlatform.propGrpsCache.remove("Color");
        JetRptChartPlatform.propGrpsCache.remove("Border");

        // The parent's description must contain the Others, Excel and Accessibility groups,
        // because they are edited without null checks.
        List oth = (List) JetRptChartPlatform.propGrpsCache.get("Others");
        oth.remove("RecordLocation");
        oth.add("Cache");
        oth.add("Alt");
        oth.add("LogicColumn");

        oth.remove("ExportToCSV");
        oth.add("ExportToHTML");
        oth.add("ExportToPDF");
        oth.add("ExportToRTF");
        oth.add("ExportToPostScript");
        oth.add("ExportToApplet");

        oth.add("InvisibleInBFDlg");
        oth.add("IndexInBFDlg");
        List excel = (List) JetRptChartPlatform.propGrpsCache.get("Excel");
        excel.add("ColumnNumber");
        excel.add("RowNumber");

        //set the key of this pg
        String pg = "TOC";
        // Group keys are persistent property names, not field names; for example,
        // serGrpValueFormat appears as SeriesValueEncoding.
        List pgKeys = new Vector();
        JetRptChartPlatform.propGrpsCache.put(pg, pgKeys);
        pgKeys.add("TOCAnchor");
        pgKeys.add("AnchorDispValue");

        /** platform **/
        pg = "Platform";
        pgKeys = new Vector(4);
        JetRptChartPlatform.propGrpsCache.put(pg, pgKeys);
        pgKeys.add("ShowLegend");
        pgKeys.add("AntiAliasing");
        pgKeys.add("PatternList");

        pgKeys.add("MinSpaceInTickMarks");

        /** background **/
        pg = "Background";
        pgKeys = new Vector(32);
        JetRptChartPlatform.propGrpsCache.put(pg, pgKeys);
        pgKeys.add("PlatformBackgroundBorderStyle");
        pgKeys.add("PlatformBackgroundBorderPenStyle");
        pgKeys.add("PlatformBackgroundBorderPenColor");
        pgKeys.add("PlatformBackgroundBorderPenTransparency");
        pgKeys.add("PlatformBackgroundBorderPenThickness");
        pgKeys.add("PlatformBackgroundBorderPenEndCaps");
        pgKeys.add("PlatformBackgroundBorderPenLineJoint");
        pgKeys.add("PlatformBackgroundBorderPenOutlined");
        pgKeys.add("PlatformBackgroundBorderPenLineJointRadius");
        pgKeys.add("PlatformBackgroundBorderPenVariabledDash");
        pgKeys.add("PlatformBackgroundFillPatternType");
        pgKeys.add("PlatformBackgroundFillPatternTransparency");
        pgKeys.add("PlatformBackgroundFillPatternColor");
        pgKeys.add("PlatformBackgroundFillPatternTextureStyle");
        pgKeys.add("PlatformBackgroundFillPatternTextureForeColor");
        pgKeys.add("PlatformBackgroundFillPatternTextureBackColor");
        pgKeys.add("PlatformBackgroundFillPatternGradientStyle");
        pgKeys.add("PlatformBackgroundFillPatternGradientStartColor");
        pgKeys.add("PlatformBackgroundFillPatternGradientEndColor");
        pgKeys.add("PlatformBackgroundFillPatternGradientStartX");
        pgKeys.add("PlatformBackgroundFillPatternGradientStartY");
        pgKeys.add("PlatformBackgroundFillPatternGradientEndX");
        pgKeys.add("PlatformBackgroundFillPatternGradientEndY");
        pgKeys.add("PlatformBackgroundFillPatternImageFile");
        pgKeys.add("PlatformBackgroundFillPatternImageLayout");
        pgKeys.add("PlatformBackgroundFillPatternImageX");
        pgKeys.add("PlatformBackgroundFillPatternImageY");
        pgKeys.add("PlatformBackgroundFillPatternImageWidth");
        pgKeys.add("PlatformBackgroundFillPatternImageHeight");
        pgKeys.add("PlatformBackgroundTop");
        pgKeys.add("PlatformBackgroundLeft");
        pgKeys.add("PlatformBackgroundRight");
        pgKeys.add("PlatformBackgroundBottom");

        /** data **/
        pg = "Data";
        // Data is put into the cache only after all its keys are added. The org variant drops this
        // group and the heat-map variant replaces its contents.
        pgKeys = new Vector(26);
        pgKeys.add("SortCategory");
        pgKeys.add("SortSeries");
        pgKeys.add("ReverseCategory");
        pgKeys.add("ReverseSeries");
        pgKeys.add("CategoryStartOffset");
        pgKeys.add("CategoryEndOffset");
        pgKeys.add("SeriesStartOffset");
        pgKeys.add("SeriesEndOffset");
        pgKeys.add("CategoryFilter");
        pgKeys.add("MotionFilter");
        pgKeys.add("SeriesFilter");
        pgKeys.add("PrimaryDataFilter");
        pgKeys.add("SecondaryDataFilter");
        pgKeys.add("HintFilter");
        pgKeys.add("GotoDetail");
        pgKeys.add("HyperLink");
        pgKeys.add("XHyperLink");
        pgKeys.add("ZHyperLink");
        pgKeys.add("GroupValueFormat");
        pgKeys.add("SeriesValueEncoding");

        pgKeys.add("SwapGroup");

        pgKeys.add("HyperLinkTarget");
        pgKeys.add("XHyperLinkTarget");
        pgKeys.add("ZHyperLinkTarget");

        pgKeys.add("HintPercentFilter");

        pgKeys.add("OverallSeries");

        pgKeys.add("CategoryDataMappingFile");
        pgKeys.add("SeriesDataMappingFile");
        JetRptChartPlatform.propGrpsCache.put(pg, pgKeys);
        /** Accessibility  **/
        pg = "Accessibility";
        // The existing Accessibility list is extended, then removed and put back under the same
        // key.
        oth = (List) JetRptChartPlatform.propGrpsCache.get(pg);
        oth.add("LongDesc");
        oth.add("ExternalTitle");
        oth.add("ExternalID");
        JetRptChartPlatform.propGrpsCache.remove(pg);
        JetRptChartPlatform.propGrpsCache.put(pg, oth);

        return JetRptChartPlatform.propGrpsCache;
    }

    public SpecialFunction getCategorySpecialFunction() {
        return getSpecialFunction(1);
    }

    public SpecialFunction getSeriesSpecialFunction() {
        return getSpecialFunction(0);
    }

    public SpecialFunction getMotionFieldSpecialFunction() {
        return getSpecialFunction(2);
    }

    /**
     * Returns the child at the slot's index, cast to SpecialFunction, or null when the slot has no
     * function.
     */
    private SpecialFunction getSpecialFunction(int kind) {
        int index = getSpecialFunctionIndex(kind);
        if (index < 0) {
            return null;
        }
        return (SpecialFunction) this.getChildren().get(index);
    }

    // kind: 0 = series, 1 = category, 2 = motion
    private int getSpecialFunctionIndex(int kind) {
        // SpecialFunction children are numbered by their order among such children: the first is
        // recorded as series, the second as category and the third as motion. The flags then
        // decide what each kind gets, and a later slot falls back to an earlier position when
        // fewer functions exist. Example: only haveCategorySF set and one function at child 5 give
        // indexSeries 5 and indexCat -1, so kind 1 returns 5.
        Vector children = getChildren();
        int order = 0;
        int indexSeries = -1, indexCat = -1, motion = -1;

        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof SpecialFunction) {
                if (order == 0) {
                    indexSeries = i;
                } else if (order == 1) {
                    indexCat = i;
                } else if (order == 2) {
                    motion = i;
                }
                order++;
            }
        }
        // A kind whose flag is false returns -1, even when a function sits at its position.
        if (kind == 0 && haveSeriesSF.get()) {
            return indexSeries;
        } else if (kind == 1 && haveCategorySF.get()) {
            if (indexCat == -1) {
                return indexSeries;
            } else {
                return indexCat;
            }
        } else if (kind == 2 && this.haveMotionSF.get()) {
            // Motion falls back to the category position and then to the series position. Example:
            // only the motion flag set and one function at child 2 give 2.
            if (motion != -1) {
                return motion;
            } else if (indexCat != -1) {
                return indexCat;
            } else {
                return indexSeries;
            }
        }
        return -1;
    }

    /**
     * Replaces one slot's function while keeping the block in series, category, motion order. It
     * finds the current positions through the flags and uses the first SpecialFunction child as
     * the anchor. The target slot's old function is removed through the component logic, and the
     * other slots' functions are taken out of the vector. Everything is then reinserted from the
     * anchor, with sf in its slot. A null sf only removes that slot's function.
     */
    private void applyViewLogic(SpecialFunction sf, int type) {
        int seriesIndex = getSpecialFunctionIndex(0);
        int categoryIndex = getSpecialFunctionIndex(1);
        int motionIndex = getSpecialFunctionIndex(2);

        // The anchor is taken before any removal. Every slot's function sits at or after it, so
        // the removals do not move it.
        int sfIndex = -1;

        Vector children = getChildren();

        // find out the mark of special function position
        for (int i = 0; i < children.size(); i++) {

            if (children.elementAt(i) instanceof SpecialFunction) {
                sfIndex = i;
                break;
            }
        }

        if (type == 0) {

            // Positions after a removed child drop by one, which is why the indexes of the later
            // slots are decremented.
            if (seriesIndex >= 0) {
                // Only the replaced function goes through the component logic. The functions being
                // moved are taken out of the vector and put back as the same objects.
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) this.getChildren().get(seriesIndex));
                categoryIndex--;
                motionIndex--;
            }
            JetObject categorySF = null;
            JetObject motionSF = null;
            if (categoryIndex >= 0) {
                categorySF = (JetObject) this.getChildren().remove(categoryIndex);
                motionIndex--;
            }
            if (motionIndex >= 0) {
                motionSF = (JetObject) this.getChildren().remove(motionIndex);
            }

            // Reinsertion in series, category, motion order keeps the sequence that
            // getSpecialFunctionIndex relies on.
            if (sf != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this,
                        (JetObject) sf, sfIndex);
                sfIndex++;
            }
            if (categorySF != null) {
                this.getChildren().add(sfIndex, categorySF);
                sfIndex++;
            }
            if (motionSF != null) {
                this.getChildren().add(sfIndex, motionSF);
                sfIndex++;
            }

        } else if (type == 1) {
            JetObject seriesSF = null;
            JetObject motionSF = null;
            if (seriesIndex >= 0) {
                seriesSF = (JetObject) this.getChildren().remove(seriesIndex);
                categoryIndex--;
                motionIndex--;
            }
            if (categoryIndex >= 0) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) this.getChildren().get(categoryIndex));
                motionIndex--;
            }
            if (motionIndex >= 0) {
                motionSF = (JetObject) this.getChildren().remove(motionIndex);
            }
            if (seriesSF != null) {
                this.getChildren().add(sfIndex, seriesSF);
                sfIndex++;
            }
            if (sf != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this,
                        (JetObject) sf, sfIndex);
                sfIndex++;
            }
            if (motionSF != null) {
                this.getChildren().add(sfIndex, motionSF);
            }
        } else if (type == 2) {
            JetObject seriesSF = null;
            JetObject categorySF = null;
            if (seriesIndex >= 0) {
                seriesSF = (JetObject) this.getChildren().remove(seriesIndex);
                categoryIndex--;
                motionIndex--;
            }
            if (categoryIndex >= 0) {
                categorySF = (JetObject) this.getChildren().remove(categoryIndex);
                motionIndex--;
            }
            if (motionIndex >= 0) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) this
                        .getChildren().get(motionIndex));
            }
            if (seriesSF != null) {
                this.getChildren().add(sfIndex, seriesSF);
                sfIndex++;
            }
            if (categorySF != null) {
                this.getChildren().add(sfIndex, categorySF);
                sfIndex++;
            }
            if (sf != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this,
                        (JetObject) sf, sfIndex);
                sfIndex++;
            }
        }
    }

    /**
     * setCreateInfos replaces the definition and the BV flag, and the dataset is set here in
     * addition.
     */
    public void setCreateInfoAndDataSet(JetChartCreateInfos infos) {
        this.setCreateInfos(infos);
        this.dataSet.setObject(infos.getDataset());
    }

    /**
     * Returns null when the data is not BV. Otherwise it returns a two-element array of category
     * and series display names, and an entry stays null when its field is absent or cannot be
     * resolved.
     */
    public String[] getCategoryAndSeriesDisplayName(JetUUniverse universe) {
        String[] displayNames = null;
        ChartDefinition definition = getChartDefinition();
        if (this.isBVData.booleanValue()) {
            String category = definition.getCategory();
            String series = definition.getSeries();

            displayNames = new String[2];
            if (category != null) {
                displayNames[0] = qualifiedDisplayName(category, this, universe);
            }
            if (series != null) {
                displayNames[1] = qualifiedDisplayName(series, this, universe);
            }
        }
        return displayNames;
    }

    /**
     * Same as the universe overload, but names are resolved through the given scope.
     */
    public String[] getCategoryAndSeriesDisplayName(Scope scope) {
        String[] displayNames = null;
        ChartDefinition definition = getChartDefinition();
        if (this.isBVData.booleanValue()) {
            String category = definition.getCategory();
            String series = definition.getSeries();

            displayNames = new String[2];
            if (category != null) {
                displayNames[0] = scopedDisplayName(category, this, scope);
            }
            if (series != null) {
                displayNames[1] = scopedDisplayName(series, this, scope);
            }
        }
        return displayNames;
    }

    /**
     * Returns an empty string when the data is not BV or there is no motion field, but null when
     * the field cannot be resolved.
     */
    public String getMotionDisplayName(JetUUniverse universe) {
        String displayName = "";
        ChartDefinition definition = getChartDefinition();
        if (this.isBVData.booleanValue()) {
            String motion = definition.getMotionField();
            if (motion != null) {
                displayName = qualifiedDisplayName(motion, this, universe);
            }
        }
        return displayName;
    }

    public String getMotionDisplayName(Scope scope) {
        String displayName = "";
        ChartDefinition definition = getChartDefinition();
        if (this.isBVData.booleanValue()) {
            String motion = definition.getMotionField();
            if (motion != null) {
                displayName = scopedDisplayName(motion, this, scope);
            }
        }
        return displayName;
    }

    @Override
    public JetRptTitleTextField getTitleObject() {
        // The referenced object is cast to JetRptTitleTextField.
        return (JetRptTitleTextField) this.titleObject.getObject();
    }

    @Override
    public void setTitleObject(JetRptTitleTextField titleObject) {
        this.titleObject.setObject(titleObject);
    }

    @Override
    public void clearTitleObject() {
        // Clears the reference by setting its string form to null.
        this.titleObject.set((String) null);
    }

    /**
     * For BV data, each indexed value name is mapped to its display name: unresolved names become
     * null, and names are left unchanged when the chart has no data set. For other data, the names
     * are returned as they are.
     */
    public String[] getQualifyValueNames(ChartDefinition def, Scope scope) {
        String[] names = def.getIndexedValueNames();
        if (def.isBVData()) {
            if (names == null) {
                return null;
            }
            int length = (names == null) ? 0 : names.length;
            String[] newNames = new String[length];
            for (int i = 0; i < length; i++) {
                newNames[i] = scopedDisplayName(names[i], this, scope);
            }
            return newNames;
        } else {
            return names;
        }
    }

    /**
     * Same mapping as the scope overload, but qualifiedDisplayName builds a new Scope for every
     * name.
     */
    public String[] getQualifyValueNames(ChartDefinition def, JetUUniverse universe) {
        String[] names = def.getIndexedValueNames();

        if (def.isBVData()) {
            if (names == null) {
                return null;
            }

            int length = (names == null) ? 0 : names.length;
            String[] newNames = new String[length];
            for (int i = 0; i < length; i++) {
                newNames[i] = qualifiedDisplayName(names[i], this, universe);
            }
            return newNames;
        } else {
            return names;
        }
    }

    /**
     * A null name stays null, and without a data set the name is returned as it is. Otherwise the
     * BL node found by qualified display name supplies the display name, or the result is null
     * when there is no such node.
     */
    private String scopedDisplayName(String originalValue,
                                     JetRptChartPlatform platform, Scope scope) {
        if (originalValue == null) {
            return null;
        }
        if (ReportTools.getDataSet(platform) == null) {
            return originalValue;
        }
        DataElementInfo bl = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(originalValue);
        if (bl == null) {
            return null;
        }
        return bl.getDisplayName();
    }

    private String qualifiedDisplayName(String originalValue,
                                        JetRptChartPlatform platform, JetUUniverse universe) {
        if (originalValue == null) {
            return null;
        }

        DataSet dataSet = ReportTools.getDataSet(platform);
        if (dataSet == null) {
            return originalValue;
        }

        // A new Scope is built on every call from the report, the universe and the data set's
        // source, query, BL name and resource type.
        Scope uu = new Scope(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(platform), universe,
                dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet
                .getBlName(), dataSet.getDataResourceType());
        DataElementInfo bl = (DataElementInfo) uu
                .getBLNodeByQualifiedDisplayName(originalValue);

        if (bl == null) {
            return null;
        }
        return bl.getDisplayName();
    }

    /**
     * Parses each style string as a curve type, a pen style and an optional width in units,
     * separated by commas; without a width the pen width is 2. Example: "1,9" gives curve 1, pen
     * style 9 and width 2. Each string needs at least two numeric parts. Values are paired with
     * styles by index, so there must be at least as many styles as values; nothing is parsed when
     * there are no values.
     */
    private Map getBindedLineStyleMap() {
        Map mapLineStyle = new Hashtable();
        Vector values = this.bindedLineValues.get();
        Vector lineStyleList = this.bindedLineStyles.get();
        ChartLineStyle styles[] = new ChartLineStyle[lineStyleList.size()];

        if (values != null && values.size() > 0) {
            int cureType = 1;
            int penstyle = 9;
            int penWidth = 2;

            for (int i = 0; i < lineStyleList.size(); i++) {
                cureType = 1;
                penstyle = 9;
                penWidth = 2;
                Object obj = lineStyleList.get(i);
                String line = obj.toString();
                String[] split = line.split(",");
                if (split != null) {
                    cureType = Integer.parseInt(split[0]);
                    penstyle = Integer.parseInt(split[1]);
                    if (split.length > 2) {
                        // The width is truncated to an int before it is converted to pixels.
                        penWidth = ValueToUnit
                                .convertUnitToPixel((int) Double
                                        .parseDouble(split[2]));
                    }
                } else { // use default value
                    cureType = 1;
                    penstyle = 0;
                    penWidth = ValueToUnit.convertUnitToPixel(180);
                }
                styles[i] = new ChartLineStyle(cureType, penstyle, penWidth);
            }

            for (int i = 0; i != values.size(); i++) {
                mapLineStyle.put(values.get(i), styles[i]);
            }
        }
        return mapLineStyle;
    }

    /**
     * Rebuilds both vectors from the map in its key order. Each style is written as
     * curve,pen,width, with the pixel width converted back to units and truncated. An empty map
     * leaves both vectors unchanged, and every key must be a String.
     */
    private void setBindedLineStyleMap(Map lineStyleMap) {
        if (!lineStyleMap.isEmpty()) {
            Iterator it = lineStyleMap.keySet().iterator();

            ChartLineStyle[] lineStyles = new ChartLineStyle[lineStyleMap
                    .size()];
            this.bindedLineValues.clear();
            this.bindedLineStyles.clear();

            int j = 0;
            while (it.hasNext()) {
                String value = (String) it.next();
                this.bindedLineValues.add(value);
                lineStyles[j] = (ChartLineStyle) lineStyleMap.get(value);
                String style = lineStyles[j].getCureType() + ","
                        + lineStyles[j].getPenStyleType() + ","
                        + (int) ValueToUnit.convertPixelToUnit(lineStyles[j]
                        .getPenWidth());
                this.bindedLineStyles.add(style);
                j++;
            }
        }

    }

    /**
     * An empty or null list only resets an existing mode's renderer to no events and never creates
     * a mode. A non-empty list gets a renderer, creating or splitting the mode as needed, and sets
     * its events to the list.
     */
    static protected void setMessageProperties(JetQualifyReference mode,
                                               JetRptObject chartPlatform, Vector eventList) {
        RptMode reference = (RptMode) mode.getObject();

        if (eventList == null || eventList.size() == 0) {
            if (reference != null) {
                RptRenderer renderer = getModeRenderer(mode, reference);
                // 直接刷新
                ObjectLogicFactory.getModeRendererLogic().resetEventActionListOfRender(
                        renderer, null);
            }
        } else {
            // Whether the reference was empty must be recorded before getModeRenderer, because
            // that call fills the reference. A newly created mode is then registered for the chart
            // through the renderer logic's addModeToContainer.
            boolean nullCheck = reference == null;
            RptRenderer renderer = getModeRenderer(mode, reference);
            // 直接刷新
            ObjectLogicFactory.getModeRendererLogic().resetEventActionListOfRender(renderer,
                    eventList);
            if (nullCheck) {
                ObjectLogicFactory.getModeRendererLogic().addModeToContainer(chartPlatform);
            }
        }
    }

    private static RptRenderer getModeRenderer(JetQualifyReference mode, RptMode reference) {
        RptRenderer renderer = null;
        RptMode psf = null;
        // Three cases. With no mode, a new mode of kind 16 is created and referenced. A mode held
        // by exactly one object is used directly. Otherwise the mode is deepDup'ed, this reference
        // is pointed at the result, that result is added under the original's parent, and its
        // renderer is returned.
        if (reference == null) {
            RptMode newMode = ObjectLogicFactory.getModeRendererLogic().createMode(16);
            mode.setObject(newMode);
            renderer = newMode.getCurrentRender();
        } else if (((JetObject) reference).getRefObjects().size() == 1) {
            renderer = reference.getCurrentRender();
        } else {
            psf = (RptMode) ((JetObject) reference).deepDup();
            mode.setObject(psf);
            ObjectLogicFactory.getBasicComponentLogic().add(((JetObject) reference).getParent(),
                    (JetObject) psf);
            renderer = psf.getCurrentRender();
        }
        return renderer;
    }

    /**
     * For heat maps, findShowValueFunction ignores the given info and uses the definition's first
     * show-value info.
     */
    public final JetRptChartShowValueFunc getShowValueFunction(ChartShowValueInfo showvalueInfo) {
        return this.findShowValueFunction(this.getDefinition().isHeatMapChart(), showvalueInfo);
    }

    private final JetRptChartShowValueFunc findShowValueFunction(boolean heatmap, ChartShowValueInfo showvalueInfo) {
        if (heatmap) {
            // The definition's show-value info list must not be empty for heat maps.
            showvalueInfo = (ChartShowValueInfo) this.getChartDefinition().getShowValueInfoList().get(0);
        }
        JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
        if (messageFuncContainer == null) {
            return null;
        }
        return messageFuncContainer.getShowValueFunction(showvalueInfo);
    }

    public final List getAllShowValueFunction() {
        // Returns null rather than an empty list when there is no container.
        JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
        if (messageFuncContainer == null) {
            return null;
        }
        return messageFuncContainer.getAllRptShowValueFunctionInsts();
    }

    public final ChartValProperties getChartValueProperties() {
        JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
        if (messageFuncContainer == null) {
            return null;
        }
        return messageFuncContainer.getFillColorFunctionsAsChartValProperties();
    }

    /**
     * A null argument is only passed to an existing container and never creates one. A non-null
     * argument creates the container when it is missing.
     */
    public final void setChartValueProperties(ChartValProperties properties) {
        if (properties == null) {
            JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(false);
            if (messageFuncContainer != null) {
                messageFuncContainer.setFillColorFunctionsAsChartValProperties(properties);
            }
        } else {
            JetRptChartShowValueFuncContainer messageFuncContainer = this.getShowValueFuncContainer(true);
            messageFuncContainer.setFillColorFunctionsAsChartValProperties(properties);
        }
    }

    /**
     * Scans all children and keeps the last container found. With create true, a new editable
     * container is added when none exists, so later lookups find it.
     */
    private final JetRptChartShowValueFuncContainer getShowValueFuncContainer(boolean create) {
        Vector children = this.getChildren();
        JetRptChartShowValueFuncContainer messageFuncContainer = null;
        for (Object o : children) {
            if (o instanceof JetRptChartShowValueFuncContainer) {
                messageFuncContainer = (JetRptChartShowValueFuncContainer) o;
            }
        }
        if (messageFuncContainer == null && create) {
            messageFuncContainer = new JetRptChartShowValueFuncContainer();
            messageFuncContainer.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this, messageFuncContainer);
        }
        return messageFuncContainer;
    }


    public int getIndexInBrowserFilterDialog() {
        return indexInBrowseFilterDialog.intValue();
    }

    public boolean isInvisibleInBrowserFilterDialog() {
        return invisibleInBrowserFilterDialog.booleanValue();
    }
    
    
    /**
     * Maps each non-null entry of the chart data-set sequence to its name in
     * ChartPropertyValues.CSS_CHART_TYPE. Entries with no name are skipped, and sequence order is
     * kept.
     */
    public List getChartTypeAttributeValue(){
    	List result = new ArrayList();
    	ChartDefinition def = this.getChartDefinition();    	 
    	  List ChartSequenceSet =  def.getChartDatasetSequence();
    	  for (int i=0;i<ChartSequenceSet.size();i++){
    		  
    		  if(ChartSequenceSet.get(i) != null ){
    			  String chartTypeName = (String )ChartPropertyValues.CSS_CHART_TYPE.get(ChartSequenceSet.get(i));
    			 if ( chartTypeName != null)
    			  result.add(""+chartTypeName);    			 
    		  }        		  
    	  }    	   
		return result;
    }
}
