/*
 * Builds the chart objects for one workbook: fills, axes, area infos, fonts, marks, legends,
 * titles, chart types, series and charts. Every call returns a new object. Each object gets either
 * the GlobalWorksheet passed in or the color table taken from it once at construction, so
 * everything one factory makes shares that worksheet and color table. A chart is built from a type
 * through createSingleChart or createComboChart, and both return null when the type reports itself
 * unsupported. The get...Max methods return fixed limits.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.DataLabelInfo;
import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.LineType;
import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.PieTypeSeriesInfo;
import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.ImgFillImp;

public class ChartFactoryImp implements ChartFactory {

    /**
     * Cached from the worksheet in the constructor and handed to every fill, axis, mark, line
     * style and font this factory makes.
     */
    private ColorTable colorTable;
    /**
     * Passed to the objects that take the whole workbook context: area, legend, title and label
     * infos, the scatter and bubble types, every series and every chart.
     */
    private GlobalWorksheet worksheet;

    public ChartFactoryImp(GlobalWorksheet g) {
        worksheet = g;
        colorTable = g.getColorTable();
    }

    public ColorFillInfo createColorFill(Color color) {
        return new FillInfoImp(color, colorTable);
    }

    /**
     * The byte parameter selects FillInfoImp's byte constructor, while createPatternFill's int
     * parameter selects another overload. The declared parameter types, not the values, therefore
     * decide which kind of fill is built.
     */
    public GradientInfo createGradientFill(byte gradientMode) {
        return new FillInfoImp(gradientMode, colorTable);
    }

    public PatternFillInfo createPatternFill(int patternMode) {
        return new FillInfoImp(patternMode, colorTable);
    }

    public CatAxisInfo createCategoryAxis() {
        return new CatAxisInfoImp(colorTable);
    }

    public DateAxisInfo createDateAxis() {
        return new DateAxisInfoImp(colorTable);
    }

    /**
     * The chart area, floor, plot area and wall methods all return a fresh AreaInfo. They differ
     * only in the interface the caller sees.
     */
    public ChartAreaInfo createChartAreaInfo() {
        return new AreaInfo(worksheet);
    }

    public ChartFloorInfo createChartFloorInfo() {
        return new AreaInfo(worksheet);
    }

    public ChartPlotAreaInfo createChartPlotAreaInfo() {
        return new AreaInfo(worksheet);
    }

    public ChartWallInfo createChartWallInfo() {
        return new AreaInfo(worksheet);
    }

    /**
     * The type must be a BaseChartType, or the cast throws ClassCastException. A type whose
     * isSupport is false yields null instead of a chart, so callers must check the result before
     * using it.
     */
    public ComboChartInfo createComboChart(TypeInfo type, boolean showOnly1VAxis) {
        if (((BaseChartType) type).isSupport()) {
            return new ChartInfoImp(type, worksheet, showOnly1VAxis);
        } else {
            return null;
        }
    }

    /**
     * Font heights are stored in twentieths of a point. A negative size is first raised to 0.
     */
    public ExcelFont createFont(String fontName, double fontSizeInPoint) {
        ChartFont f = new ChartFont(colorTable);
        f.setFontName(fontName);
        if (fontSizeInPoint < 0) {
            fontSizeInPoint = 0.0;
        }
        // The product is truncated toward zero, not rounded: 10.53 points gives 210.6, which is
        // stored as 210, and 10.5 points gives 210.
        f.setFontHeight((short) (fontSizeInPoint * 20));
        return f;
    }

    public LegendInfo createLegend() {
        return new LegendInfoImp(worksheet);
    }

    /**
     * The mark mode is passed to Mark unchanged, together with the shared color table.
     */
    public MarkInfo createMarkInfo(short markMode) {
        return new Mark(markMode, colorTable);
    }

    /**
     * The int is narrowed to byte, so only its low 8 bits reach BorderInfo; for example, 257
     * arrives as 1.
     */
    public LineStyle createLineStyle(int type) {
        return new BorderInfo((byte) type, colorTable);
    }

    public SeriesAxisInfo createSeriesAxis() {
        return new SeriesAxisInfoImp(colorTable);
    }

    public TitleInfo createTitleInfo() {
        return new TitleInfoImp(worksheet);
    }

    public ValAxisInfo createValueAxis() {
        return new ValAxisInfoImp(colorTable);
    }

    public DoughnutType createDoughnutType() {
        return new DoughnutTypeImp();
    }

    public ScatterType createScatterType() {
        return new ScatterTypeImp(worksheet);
    }

    public BubbleType createBubbleType() {
        return new BubbleTypeImp(worksheet);
    }

    public LineType createLineType() {
        return new LineTypeImp();
    }

    public RadarType createRadarType() {
        return new RadarTypeImp();
    }

    public SurfaceType createSurfaceType() {
        return new SurfaceTypeImp();
    }

    public Area3DType createArea3DType() {
        return new Area3DTypeImp();
    }

    public AreaType createAreaType() {
        return new AreaTypeImp();
    }

    /**
     * The isBar flag is passed through unchanged; this method and createBarColumnType differ only
     * in the 3D class they build.
     */
    public BarColumn3DType createBarColumn3DType(boolean isBar) {
        return new BarColumn3DTypeImp(isBar);
    }

    public BarColumnType createBarColumnType(boolean isBar) {
        return new BarColumnTypeImp(isBar);
    }

    public Line3DType createLine3DType() {
        return new Line3DTypeImp();
    }

    public Pie3DType createPie3DType() {
        return new Pie3DTypeImp();
    }

    public PieComboType createPieComboType(byte pieOfPieType) {
        return new PieComboTypeImp(pieOfPieType);
    }

    public PieType createPieType() {
        return new PieTypeImp();
    }

    /**
     * Same check and null result as createComboChart, but showOnly1VAxis is always true.
     */
    public ChartInfo createSingleChart(TypeInfo type) {
        if (((BaseChartType) type).isSupport()) {
            return new ChartInfoImp(type, worksheet, true);
        } else {
            return null;
        }
    }

    public StockType createStockType() {
        return new StockTypeImp();
    }

    /**
     * Area, bar/column and surface series all share Simple1VSeries. Bubble, doughnut, line, pie,
     * scatter, stock, 3D bar/column and radar series each get their own class.
     */
    public AreaTypeSeriesInfo createAreaTypeSeries(String name) {
        return new Simple1VSeries(name, worksheet);
    }

    public BarColumnTypeSeriesInfo createBarColTypeSeries(String name) {
        return new Simple1VSeries(name, worksheet);
    }

    public BubbleTypeSeriesInfo createBubbleTypeSeries(String name) {
        return new BubbleSeries(name, worksheet);
    }

    /**
     * DoughnutTypeImp.addSeries casts the first series it receives to DoughnutSeries, so doughnut
     * charts need series from this method.
     */
    public DoughnutTypeSeriesInfo createDougnutTypeSeries(String name) {
        return new DoughnutSeries(name, worksheet);
    }

    public LineTypeSeriesInfo createLineTypeSereies(String name) {
        return new LineSeries(name, worksheet);
    }

    public PieTypeSeriesInfo createPieTypeSeries(String name) {
        return new PieSeries(name, worksheet);
    }

    public ScatterTypeSeriesInfo createScatterTypeSeries(String name) {
        return new ScatterSeries(name, worksheet);
    }

    public StockTypeSeriesInfo createStockTypeSeries(String name) {
        return new StockSeries(name, worksheet);
    }

    public SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name) {
        return new Simple1VSeries(name, worksheet);
    }

    public BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name) {
        return new BC3DSeries(name, worksheet);
    }

    public DataLabelInfo createDataLabelFormatInfo() {
        return new LabelInfoImp(worksheet);
    }

    public RadarTypeSeriesInfo createRadarTypeSeries(String name) {
        return new RadarSeries(name, worksheet);
    }

    /**
     * The limits are fixed constants for callers to check; nothing in this factory enforces them
     * when series or charts are built.
     */
    public int get2DMaxDataPointInOneSeries() {
        return 32000;
    }

    public int get3DMaxDataPointInOneSeries() {
        return 4000;
    }

    public int getMaxDataPointInChart() {
        return 256000;
    }

    public int getMaxSeriesNum() {
        return 255;
    }

    /**
     * Any DocumentException thrown while ImgFillImp is constructed propagates to the caller
     * unchanged.
     */
    public PictureFillInfo createPictureFill(Image image, byte imageDrawMode) throws DocumentException {
        return new ImgFillImp(image, imageDrawMode, colorTable);
    }
}
