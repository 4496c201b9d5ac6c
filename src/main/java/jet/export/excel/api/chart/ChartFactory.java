/*
 * Creates the building blocks of a chart: chart types, single and combo charts, fills, line
 * styles, area rectangles, axes, fonts, legends, titles, markers, series for each type and data
 * labels. A chart is put together by building a type, adding series made by the matching series
 * method through the type's addSeries, then passing the type to createSingleChart or
 * createComboChart and setting axes, legend and titles on the returned ChartInfo. The getMax
 * methods report limits on series and data points for callers to stay within.
 */
package jet.export.excel.api.chart;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PictureFillInfo;

// chart Factory 
public interface ChartFactory {
	/**
	 * The highest number of series one chart may hold; the two per-series point limits and the
	 * per-chart point limit follow.
	 */
	public int getMaxSeriesNum();
	/**
     * 2维图系列最大的数据点数目
     * 
     * @return 2维图系列最大的数据点数目
     */
    public int get2DMaxDataPointInOneSeries();

    /**
     * 3维图系列最大的数据点数目
     * 
     * @return 3维图系列最大的数据点数目
     */
    public int get3DMaxDataPointInOneSeries();

    /**
     * @return get the max point number in a single chart
     */
    public int getMaxDataPointInChart();
    
	/**
	 * Each type created here is passed on to createSingleChart or createComboChart;
	 * createPieComboType takes PieComboType.BAR_OF_PIE or PIE_OF_PIE.
	 */
	public PieType createPieType();
	public Pie3DType createPie3DType();
	public PieComboType createPieComboType(byte type);
	public DoughnutType createDoughnutType();

	public BarColumnType createBarColumnType(boolean isBar);
	public BarColumn3DType createBarColumn3DType(boolean isBar);
	public LineType createLineType();
	public Line3DType createLine3DType();
	public ScatterType createScatterType();
	public AreaType createAreaType();
	public Area3DType createArea3DType();
	public RadarType createRadarType();
	public SurfaceType createSurfaceType();
	public BubbleType createBubbleType();
	public StockType createStockType();
	
	//* Create a single chart
	public ChartInfo createSingleChart(TypeInfo type);
	//* type is 1V charttype
	public ComboChartInfo createComboChart(TypeInfo type,boolean is3D);
	public ColorFillInfo createColorFill(Color c);

	public GradientInfo createGradientFill(byte gradientStyle);
	public PatternFillInfo createPatternFill(int patternIndex);
	/**
	 * The only creator here declared to throw DocumentException, so callers must handle it when
	 * building a picture fill.
	 */
	public PictureFillInfo createPictureFill(Image image, byte blipType) throws DocumentException;
	/**
	 * @param styleIndex index of the line style
	 */
	public LineStyle createLineStyle(int styleIndex);
	/**
	 * The chart area and plot area rectangles go to ChartInfo, while the floor and wall go to a 3D
	 * type through Type3DInfo.
	 */
	public ChartAreaInfo createChartAreaInfo();
	public ChartPlotAreaInfo createChartPlotAreaInfo();
	public ChartFloorInfo createChartFloorInfo();
	public ChartWallInfo createChartWallInfo();
	/**
	 * Category, date and value axes go to the ChartInfo and ComboChartInfo axis setters; the
	 * series axis goes to Type3DInfo.setSeriesAxis.
	 */
	public CatAxisInfo createCategoryAxis();
	public DateAxisInfo createDateAxis();
	public ValAxisInfo createValueAxis();
	public SeriesAxisInfo createSeriesAxis();
	
	public ExcelFont createFont( String name,double size);
	public LegendInfo createLegend();
	public TitleInfo createTitleInfo();
	public MarkInfo createMarkInfo(short pointFormat);
	
	/**
	 * Each takes a String val for the new series. Those extending Series1VInfo go to
	 * Series1VType.addSeries, scatter series to Series2VType and bubble series to Series3VType.
	 */
	public AreaTypeSeriesInfo createAreaTypeSeries(String val);
	//* isbar is Not defined in this interface
	//* Bar Chart add Category does not using this interface
	public BarColumnTypeSeriesInfo createBarColTypeSeries(String val);
	public BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String val);
	public BubbleTypeSeriesInfo createBubbleTypeSeries(String val);
	public DoughnutTypeSeriesInfo createDougnutTypeSeries(String val);
	public PieTypeSeriesInfo createPieTypeSeries(String val);
	public LineTypeSeriesInfo createLineTypeSereies(String val);
	public ScatterTypeSeriesInfo createScatterTypeSeries(String val);
	public StockTypeSeriesInfo createStockTypeSeries(String val);
	public RadarTypeSeriesInfo createRadarTypeSeries(String val);
	public SurfaceTypeSeriesInfo createSurfaceTypeSeries(String val);
	
	/**
	* @return return Data Label effect
	*/
	public DataLabelInfo createDataLabelFormatInfo();
	
}
