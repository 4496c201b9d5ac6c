/*
 * Builds the XLSX-specific objects behind the generic chart API: chart types, their series, axes,
 * titles, legends, chart areas and formatting pieces. Most methods simply construct a fresh
 * object. Bar directions, pie-of-pie variants, series names and marker types are set before the
 * object is returned. Fills and line styles are handed off to the shared XmlFactory given at
 * construction. Combined and single chart areas are built around a type object the caller created
 * earlier here. That type must be one of this package's own classes, or the method returns null
 * instead of a chart.
 */
package jet.export.excel.imp.xlsx.chart;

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
import jet.export.excel.imp.xlsx.XmlFactory;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class XMLChartFactory implements ChartFactory {

	/**
	 * Receives every fill and line-style request, so those objects come from the same source as
	 * the non-chart parts of the export.
	 */
	private XmlFactory factory;

	public XMLChartFactory(XmlFactory factory) {
		this.factory = factory;
	}

	/**
	 * The flag becomes a direction code, for example createBarColumnType(false) stores 2 so the
	 * bars grow vertically as columns.
	 */
	public BarColumnType createBarColumnType(boolean isBar) {
		BarChartType bar = new BarChartType();
		// 1 = bar direction, 2 = column direction
		bar.setBarDirection(isBar ? (byte) 1
				: (byte) 2);
		return bar;
	}

	public BubbleType createBubbleType() {
		return new BubbleChartType();
	}

	public CatAxisInfo createCategoryAxis() {
		return new CategoryAxis();
	}

	public ChartAreaInfo createChartAreaInfo() {
		return new ChartAreaProps();
	}

	public ChartFloorInfo createChartFloorInfo() {
		return new FloorProps();
	}

	public ChartPlotAreaInfo createChartPlotAreaInfo() {
		return new PlotArea();
	}

	public ChartWallInfo createChartWallInfo() {
		return new WallProps();
	}

	public ColorFillInfo createColorFill(Color color) {
		return factory.createColorFill(color);
	}

	/**
	 * The main type goes into a new combination area, and whatever addChartType reports decides
	 * the result: false yields null, so callers must check before adding more types.
	 */
	public ComboChartInfo createComboChart(TypeInfo mainChart, boolean rightAxis) {
		CombinationChartArea area = new CombinationChartArea();
		return area.addChartType(mainChart, rightAxis) ? area : null;
	}

	public DoughnutType createDoughnutType() {
		return new DoughnutChartType();
	}

	/**
	 * One name is set as both the East Asian and the Latin typeface, so text in either script uses
	 * the same font at the given size.
	 */
	public ExcelFont createFont(String name, double size) {
		TextRunProps props = new TextRunProps();
		props.setEastAsianFontTypeface(name);
		props.setLatinFontTypeface(name);
		props.setFontSize(size);
		return props;
	}

	public GradientInfo createGradientFill(byte gradientType) {
		return factory.createGradientFill(gradientType);
	}

	public LegendInfo createLegend() {
		return new Legend();
	}

	public LineStyle createLineStyle(int color) {
		return factory.createLineStyle(color);
	}

	public LineType createLineType() {
		return new LineChartType();
	}

	public PatternFillInfo createPatternFill(int backColor) {
		return factory.createPatternFill(backColor);
	}

	public RadarType createRadarType() {
		return new RadarChartType();
	}

	public ScatterType createScatterType() {
		return new ScatterChartType();
	}

	public SeriesAxisInfo createSeriesAxis() {
		return new SeriesAxis();
	}

	/**
	 * Only type objects created by this factory's type methods can pass the instanceof check; any
	 * other TypeInfo, or null, returns null rather than throwing.
	 */
	public ChartInfo createSingleChart(TypeInfo mainChart) {
		if (mainChart instanceof CommonChartType)
			return new SingleChartArea((CommonChartType)mainChart);
		return null;
	}

	public SurfaceType createSurfaceType() {
		return new Surface3DChartType();
	}

	public TitleInfo createTitleInfo() {
		return new Title();
	}

	public ValAxisInfo createValueAxis() {
		return new ValueAxis();
	}

	public Area3DType createArea3DType() {
		return new Area3DChartType();
	}

	public AreaType createAreaType() {
		return new AreaChartType();
	}

	/**
	 * Uses the same 1/2 direction coding as the 2D bar type.
	 */
	public BarColumn3DType createBarColumn3DType(boolean isBar) {
		Bar3DChartType bar = new Bar3DChartType();
		// 1 = bar direction, 2 = column direction
		bar.setBarDirection(isBar ? (byte) 1
				: (byte) 2);
		return bar;
	}

	public Line3DType createLine3DType() {
		return new Line3DChartType();
	}

	public Pie3DType createPie3DType() {
		return new Pie3DChartType();
	}

	/**
	 * The pie-combo variant byte is stored unchanged on the new object, and no range check is made
	 * here.
	 */
	public PieComboType createPieComboType(byte pieType) {
		OfPieChartType type = new OfPieChartType();
		type.setOfPieType(pieType);
		return type;
	}

	public PieType createPieType() {
		return new PieChartType();
	}

	public StockType createStockType() {
		return new StockChartType();
	}

	public AreaTypeSeriesInfo createAreaTypeSeries(String name) {
		AreaSeries series = new AreaSeries();
		series.setName(name);
		return series;
	}

	/**
	 * The 3D and 2D bar series methods both build a BarSeries, so one series class serves both bar
	 * type families.
	 */
	public BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name) {
		BarSeries series = new BarSeries();
		series.setName(name);
		return series;
	}

	public BarColumnTypeSeriesInfo createBarColTypeSeries(String name) {
		BarSeries series = new BarSeries();
		series.setName(name);
		return series;
	}

	public BubbleTypeSeriesInfo createBubbleTypeSeries(String name) {
		BubbleSeries series = new BubbleSeries();
		series.setName(name);
		return series;
	}

	/**
	 * Doughnut series reuse PieSeries, the same class returned by createPieTypeSeries.
	 */
	public DoughnutTypeSeriesInfo createDougnutTypeSeries(String name) {
		PieSeries series = new PieSeries();
		series.setName(name);
		return series;
	}

	public LineTypeSeriesInfo createLineTypeSereies(String name) {
		LineSeries series = new LineSeries();
		series.setName(name);
		return series;
	}

	/**
	 * The short is narrowed to a byte, so only values from -128 to 127 survive unchanged; for
	 * example 200 would be stored as -56.
	 */
	public MarkInfo createMarkInfo(short markType) {
		Marker mark = new Marker();
		mark.setType((byte)markType);
		return mark;
	}

	public PieTypeSeriesInfo createPieTypeSeries(String name) {
		PieSeries series = new PieSeries();
		series.setName(name);
		return series;
	}

	public ScatterTypeSeriesInfo createScatterTypeSeries(String name) {
		ScatterSeries series = new ScatterSeries();
		series.setName(name);
		return series;
	}

	/**
	 * Stock series are built as LineSeries, the class also used for line charts.
	 */
	public StockTypeSeriesInfo createStockTypeSeries(String name) {
		LineSeries series = new LineSeries();
		series.setName(name);
		return series;
	}

	public SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name) {
		SurfaceSeries series = new SurfaceSeries();
		series.setName(name);
		return series;
	}

	public DataLabelInfo createDataLabelFormatInfo() {
		return new DataLabelFormatProps();
	}

	public RadarTypeSeriesInfo createRadarTypeSeries(String name) {
		RadarSeries series = new RadarSeries();
		series.setName(name);
		return series;
	}

	/**
	 * Fixed capacity limits that callers can query before adding data: 255 series per chart and
	 * 256000 points in total.
	 */
	public int getMaxSeriesNum() {
		return 255;
	}

	/**
	 * A 2D series may hold 32000 points, eight times the 4000 allowed per series in a 3D chart.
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

	public DateAxisInfo createDateAxis() {
		return new DateAxis();
	}

	public PictureFillInfo createPictureFill(Image img, byte fillType)
			throws DocumentException {
		return factory.createPictureFill(img, fillType);
	}

}
