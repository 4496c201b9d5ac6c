/*
 * Converts one chart result into an Excel chart description built through the ChartFactory API, or
 * into a bitmap when conversion is not possible. createChartInfo drives the work. initialize reads
 * the size, the coordinate paper, the filters and the pattern, line style and marker cycles.
 * buildChart reads the categories, then createChartType, addSeriesData and createSeries build one
 * chart type with its series per dataset, followed by the chart area and data labels. Plot area,
 * axes, legend and titles are added after that. Shared cursors such as patternIndex,
 * lineStyleIndex, markIndex and iconIndex advance with each series, so styles follow series order
 * across datasets. A ChartConvertingException switches to renderErrorImage, and releaseResources
 * then clears the working fields, leaving only the results for the getters.
 */
package jet.export.excel.v7x.xlsAffix;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSeries;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnType;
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
import jet.export.excel.api.chart.RectInfo;
import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.Type3DInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.util.CCUtil;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

/**
 * Implements ExcelChart for one conversion. The constructor only stores the factory and font
 * cache, createChartInfo does all the work, and the three getters report its outcome. The cursors
 * and flags below are shared by the helper methods and filled during that single call, so helpers
 * rely on initialize having run first.
 */
public class V8ExcelChart implements ExcelChart {
	/**
	 * Source chart result. It is set at the start of createChartInfo and nulled by
	 * releaseResources, so helpers that read it only work during that call.
	 */
	private DSChartPlatform platform;
	
	/**
	 * Bitmap of the chart drawn by renderErrorImage. It and hasError are the outputs set when
	 * conversion is abandoned.
	 */
	private Image errorImage;
	private boolean hasError = false;

	/**
	 * Either a single chart or a ComboChartInfo, created in buildChart; later steps add plot area,
	 * axes, legend and titles to it. releaseResources keeps it so getChartInfo can return it.
	 */
	private ChartInfo chartInfo;
	private ChartFactory factory;
	private ExcelCache cache;
	/**
	 * Chart size in the platform's own units, from the "Width" and "Height" properties. Title
	 * positions, plot area positions and the pie explode gap are divided by these, and initialize
	 * rejects sizes of 100 or less.
	 */
	private int chartWidth;
	private int chartHeight;
	/**
	 * The same size converted to pixels at the platform resolution. Legend bounds from the
	 * calculated chart are in pixels, so addLegend normalizes against these, and the error image
	 * uses them as its size.
	 */
	private int widthPixels;
	private int heightPixels;
	
	/**
	 * The child of object type 74, 75 or 72 found by initialize; when several match, the last one
	 * wins. Most property lookups below read from it, and initialize throws when none exists.
	 */
	private PropertySetable coordinatePaper;
	
	/**
	 * Parallel cycles built by readPatterns. patternFills[i] and patternColors[i] come from the
	 * same pattern, and the four lineStyle arrays hold one entry per line style item, so one index
	 * taken modulo any array's length selects matching entries.
	 */
	private FillInfo[] patternFills;
	private Color[] patternColors;
	private double[] lineStyleWidths;
	private boolean[] lineStyleVisible;
	private int[] lineStyleTypes;
	private boolean[] lineStyleFlags;
	/**
	 * MarkInfo cycle read by nextMarkInfo. readPatterns adds a default marker when the paper has
	 * none, so it is not empty while converting.
	 */
	private Vector markInfos;
	/**
	 * Cursors into the cycles above. Each series that takes a style advances the matching cursor,
	 * so styles follow series order across all datasets of a combo chart.
	 */
	private int patternIndex = 0;
	private int lineStyleIndex = 0;
	private int markIndex = 0;
	/**
	 * Taken from the paper's VaryColorByValues. buildChart clears it when there is more than one
	 * dataset; when set, createSeries gives each category its own fill instead of one fill per
	 * series.
	 */
	private boolean varyColor = false;
	/**
	 * Maps a bound value name to the Object[]{FillInfo, Color} pair from createFillFromPattern.
	 * nextFillAndColor prefers this entry over the list-order cycle.
	 */
	private Hashtable patternsByValue;
	/**
	 * Border given to filled series and category points. It is the paper's "Contour" pen when that
	 * flag is on, otherwise a line with a null color.
	 */
	private LineStyle contourStyle;
	/**
	 * Raw legend filter entries from the legend template. addSeriesData scans them for renaming
	 * entries, and dataFilter is built from the same entries.
	 */
	private Vector legendFilter;
	private ChartDataFilter dataFilter = null;
	/**
	 * Paper flags AxisYShowPercent and AxisY2ShowPercent. When one is set, series values on that
	 * axis become shares of a sum, the axis gets a percent format, and data labels on it must show
	 * percent.
	 */
	private boolean percentAxisY = false;
	private boolean percentAxisY2 = false;
	/**
	 * Running total of data points over every series of every dataset. Each addition is compared
	 * with the factory's per-chart maximum.
	 */
	private int dataPointCount = 0;
	/**
	 * Calculated chart, created lazily by getChartPlatform and dropped by releaseResources.
	 */
	private ChartPlatform chartPlatform;

	// axis kinds used to look up the calculated chart axes
	private static final int AXIS_X = 1;
	private static final int AXIS_Y = 2;
	private static final int AXIS_X2 = 3;
	private static final int AXIS_Y2 = 4;
	private static final int AXIS_Z = 5;
	
	/**
	 * Per-axis summary of a combo chart, filled in buildChart: how many datasets sit on each axis,
	 * and the bar flag (result[1] of createChartType) of the last dataset on that axis. applyAxes
	 * uses these to decide whether a second X axis is needed.
	 */
	private boolean primaryFlag = false;
	private boolean secondaryFlag = false;
	private int primaryCount = 0;
	private int secondaryCount = 0;
	/**
	 * Set when a 2D line type or a scatter type with lines is created. addLegend then keeps only
	 * the preset side and skips the explicit legend rectangle.
	 */
	private boolean legendFlag = false;

	/**
	 * Category labels, with null names stored as "". When categories are Date objects,
	 * categoryDates holds their Excel serial dates, and a non-null categoryDates makes series use
	 * dates instead of names.
	 */
	private String[] categoryNames;
	private double[] categoryDates;
	/**
	 * Set to a fixed date-time pattern when any category is a Date. applyAxisStyle uses it for an
	 * X axis whose filter supplies no format.
	 */
	private String dateFormat = null;
	/**
	 * Cleared when any category is not a Date, when there is only one category, or when two
	 * different dates fall on the same day. canUseDateAxis then refuses the date axis.
	 */
	private boolean allDates = true;
	private byte dateBaseUnit = 2; // 2 year, 1 month, 0 day
	private Vector hintFilter; // hint filter
	private Vector hintPercentFilter; // hint percent filter
	private short[] iconStyles; // icon style list
	/**
	 * Cursor into iconStyles; it advances only when that list is non-empty.
	 */
	private int iconIndex = 0;
	/**
	 * Set by createChartType when the paper's UseDepth turns a 2D bar, line or area type into its
	 * 3D form. apply3DSettings then reads the depth properties instead of the angle properties.
	 */
	private boolean depthEnabled = false;
	/**
	 * Reassigned by every createChartType call, so after buildChart it reflects the last dataset.
	 * When set, axis titles, the legend, grid lines and axis visibility are suppressed and the
	 * plot area fills the chart.
	 */
	private boolean sparkLine = false;
	/**
	 * Read from IgnoreNullValue when a line type is created. When set, addSeriesData interpolates
	 * missing values instead of leaving gaps.
	 */
	private boolean ignoreNullValues = false;
	/**
	 * One flag per dataset, appended by createChartType in dataset order and taken from the 3D
	 * effect bit. buildDataLabels gives no labels to a dataset whose flag is set.
	 */
	private boolean[] sparkLineFlags;

	/**
	 * Get the next pattern (FillInfo and Color). The Color is the same as color
	 * property of the Pattern and is used for 3D bar line color.
	 * 
	 * @param seriesName
	 *            serie's name, can be null. When not null, if can find pattern
	 *            in the fill pattern bind list, the pattern will be used.
	 * @return a fill info object and Color object array
	 */
	private Object[] nextFillAndColor(String seriesName) {
		Object[] result = null;
		if (seriesName != null) {
			// try to get fill info from bind pattern list
			// by seriesName
			result = (Object[]) patternsByValue.get(seriesName);
		}
		// Without a bound pattern, the cursor picks list entries in turn. With 3 patterns and
		// patternIndex 4, entry 4 % 3 = 1 is used. Fill and color come from the same index because
		// both arrays have the same length.
		if (result == null) {
			// otherwise in the seriesList order count
			result = new Object[] { patternFills[patternIndex
					% patternFills.length], patternColors[patternIndex
					% patternColors.length] };
		}
		// The cursor advances even when a bound pattern was found, so unbound series keep the list
		// position they would otherwise have had.
		patternIndex++;
		return result;
	}

	/**
	 * Returns the next style from the icon style list, or 0 when the list is missing or empty.
	 * createSeries treats 0 as not set and falls back to the paper's LineNodeStyle for scatter
	 * markers.
	 */
	private short nextPieStyle() {
		short result = 0;
		if (iconStyles != null && iconStyles.length != 0) {
			result = iconStyles[iconIndex % iconStyles.length];
			iconIndex++;
		}
		return result;
	}

	/**
	 * Returns {hollow flag, Excel line style type, width in points, smoothing flag}, matching the
	 * casts in createBorderStyle. Each array is indexed modulo its own length, and all four have
	 * the same length, so the entries come from one item. Example: with 2 items and lineStyleIndex
	 * 3, item 1 is used.
	 */
	private Object[] nextLineStyleParams() {
		Object[] params = new Object[] {
				lineStyleFlags[lineStyleIndex % lineStyleFlags.length],
				lineStyleTypes[lineStyleIndex % lineStyleTypes.length],
				lineStyleWidths[lineStyleIndex % lineStyleWidths.length],
				lineStyleVisible[lineStyleIndex % lineStyleVisible.length] };
		lineStyleIndex++;
		return params;
	}

	/**
	 * Cycles through markInfos. The returned object is shared with every series that lands on the
	 * same index, so callers clone it before changing it.
	 */
	private MarkInfo nextMarkInfo() {
		MarkInfo result = (MarkInfo) markInfos.get(markIndex
				% markInfos.size());
		markIndex++;
		return result;
	}

	/**
	 * Creates the chart converter.
	 * 
	 * @param factory
	 *            Excel Chart API factory
	 * @param cache
	 *            Excel cache used to look up fonts
	 */
	public V8ExcelChart(ChartFactory factory, ExcelCache cache) {
		// Only stores the collaborators; all conversion state is set up by createChartInfo.
		this.factory = factory;
		this.cache = cache;
	}

	/**
	 * Add the chart to the export chart data structure. If any error occurs,
	 * will render the chart image.
	 * 
	 * @param platform
	 *            a Dream chart
	 * @throws DocumentException
	 *             DSChartPlatform can not be converted to Excel API
	 */
	@Override
	public void createChartInfo(DSChartPlatform platform)
			throws DocumentException {
		
		// Stored before initialize, which reads every setting through this field.
		this.platform = platform;
		
		try {
			// initialize throws ChartConvertingException for conditional charts, charts of 100
			// units or less, or a missing coordinate paper. The catch below then renders the chart
			// as an image.
			initialize();
			
			// These chart kinds are always rendered as an image, and the return still runs the
			// finally block. When useScrollbar is true, the scroll test calls getChartPlatform,
			// which runs the chart calculation.
			if (platform.isORGChart() || platform.isHeatMapChart() ||
					(platform.useScrollbar() && getChartPlatform().isScrollChart())) {
				renderErrorImage();
				return;
			} else {
				buildChart();
			}
		
			// applys the paper
			applyPlotArea();
			applyAxes();

			// adds elements
			Vector texts = new Vector();

			Vector children = platform.getChildren();
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult obj = (JRObjectResult) children.get(i);
				// Only children of object type 70, passed to addLegend, and type 69, collected as
				// titles, are converted; other children are ignored.
				switch (obj.getObjectType()) {
				case 70:
					Boolean showLegend = (Boolean) this.platform
							.getPropertyByName("ShowLegend").getObject();
					// ShowLegend is read as a Boolean from the platform. When it is false, the
					// legend child is skipped and the Excel chart has no legend.
					if (showLegend.booleanValue()) {
						// add legend only when the flag "ShowLegend" is true
						addLegend(obj);
					}
					break;
				case 69:
					sortTitle(texts, obj);
					break;
				default:
					break;
				}
			}
			// Titles are added after the loop so that types 1 to 4 claim the chart and axis title
			// slots first. The fallback placement in addTitle for other text boxes then only fills
			// slots that are still empty.
			addTitles(texts); // add all titles as textbox

		} catch (ChartConvertingException e) {

			if (JRLog.isTrace(6)) {
				String msg = "Can not convert chart to Excel chart.";
				String detail = e.getMessage();
				if (detail != null) {
					msg += " Detail:" + detail;
				}
				JRLog.trace(6, msg);
			}
			renderErrorImage();
		} finally {
			// Runs on every path, so the working state is cleared even after a failure or an early
			// return.
			releaseResources();
		}
	}

	/**
	 * Reads the category names and, for date categories, their Excel dates
	 * and the date base unit.
	 * 
	 * @param chartData
	 *            ChartDataSetModel object
	 * @throws ChartConvertingException
	 *             If any error occurs.
	 */
	private void readCategories(ChartDataSetModel chartData)
			throws ChartConvertingException {
		int size = chartData.getCategoryCount();

		// With no categories there are no names and no dates, so the date axis is ruled out.
		if (size <= 0) {
			categoryNames = new String[0];
			allDates = false;
			return;
		}
		this.categoryNames = new String[size];
		// One category gives no neighbouring pair to derive a base unit from, so the date axis is
		// ruled out, although its date is still recorded below.
		if (size == 1) {
			allDates = false;
		}
		// all categories must share one type
		if (sameCategoryTypes(chartData, size)) {
			for (int i = 0; i < size; i++) {
				Object series = chartData.getCategoryName(i);
				if (series instanceof Date) {
					// Allocated on the first Date, so categoryDates stays null for non-date
					// categories and series then use the names.
					if (categoryDates == null) {
						categoryDates = new double[size];
					}
					double date = DateUtil.getExcelDate((Date) series);
					// -1 is the value DateUtil returns for a date Excel cannot represent; the
					// whole conversion is then abandoned.
					if (date == -1.0D) {
						throw new ChartConvertingException("The value ("
								+ series.toString()
								+ ")Can not be support by excel");
					}
					categoryDates[i] = date;
					dateFormat = "yyyy-MM-dd HH:mm:ss";
					// Each date is compared with the one before it. All categories share one
					// class, so the previous name is a Date too.
					if (i > 0) {
						updateDateMarks((Date) chartData.getCategoryName(i - 1),
								(Date) series);
					}
				} else {
					allDates = false;
				}
				// Labels come from the filtered name, while the type check and the dates use the
				// raw name; a null label becomes an empty string.
				String name = chartData.getFilteredCategoryName(i);
				categoryNames[i] = (name == null ? "" : name);
			}
		} else {
			throw new ChartConvertingException(
					"Can not export it as chart as the category type is difference");
		}
	}

	/**
	 * Compares the runtime class of each raw category name with its neighbour, so one different
	 * class anywhere returns false. With 0 or 1 categories the loop does not run and the result is
	 * true.
	 */
	private boolean sameCategoryTypes(ChartDataSetModel model, int categoryCount) {
		for (int i = 1; i < categoryCount; i++) {
			Object first = model.getCategoryName(i - 1);
			Object second = model.getCategoryName(i);
			if (first.getClass() != second.getClass()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Narrows the date base unit by comparing two consecutive category dates.
	 * 
	 * @param last
	 *            date object
	 * @param current
	 *            date object
	 */
	private void updateDateMarks(Date last, Date current) {
		// The unit only narrows, never widens: year (2) to month (1) to day (0). Example: two
		// dates in the same year but different months move 2 to 1, and a later pair within one
		// month moves it to 0.
		if (allDates == false) {
			return;
		}
		// Duplicate dates say nothing about the unit and leave everything unchanged.
		if (last.equals(current)) {
			return;
		}

		Calendar lastCs = Calendar.getInstance();
		lastCs.setTime(last);
		Calendar curCs = Calendar.getInstance();
		curCs.setTime(current);

		// nothing to narrow across years
		int lastYear = lastCs.get(Calendar.YEAR);
		int curYear = curCs.get(Calendar.YEAR);
		// Different years keep the current unit, since year is the coarsest one.
		if (lastYear != curYear) {
			return;
		}

		int lastMonth = lastCs.get(Calendar.MONTH);
		int curMonth = curCs.get(Calendar.MONTH);
		if (lastMonth != curMonth) {
			if (dateBaseUnit == 2) {
				dateBaseUnit = 1;
			}
			return;
		}

		int curDay = curCs.get(Calendar.DAY_OF_MONTH);
		int lastDay = lastCs.get(Calendar.DAY_OF_MONTH);
		if (curDay != lastDay) {
			if (dateBaseUnit == 2
					|| dateBaseUnit == 1) {
				dateBaseUnit = 0;
			}

			return;
		}
		// Same year, month and day but different instants means values differ within one day,
		// which none of the three units can express, so the date axis is ruled out.
		allDates = false;
	}

	private void buildChart() throws ChartConvertingException,
			DocumentException {

		// Categories are read before any series, because addSeriesData takes the names or dates
		// from the fields that readCategories fills.
		ChartDataSetModel chartData = platform.createChartDataSetModel();
		ChartDataSetInfo[] dataSetInfos = chartData.getDatasetInfos();
		List datas = chartData.getChartDataSets();
		readCategories(chartData);

		if (dataSetInfos.length < 1) {
			throw new ChartConvertingException(
					"The total count of dataset infos is less than 1.");
		}
		if (dataSetInfos.length > 1) {
			// only one group can use vary colors
			varyColor = false;
		}
		
		// When the paper cannot use a date axis, the dates are dropped so that series get category
		// names and the X axis gets no date format. coordinatePaper is non-null here because
		// initialize throws otherwise.
		if (categoryDates != null && coordinatePaper != null && !canUseDateAxis(coordinatePaper)) {
			categoryDates = null; // reset the last invalid excel date.
			dateFormat = null;
			allDates = false;
		}
		
		// A single dataset on the primary axis (axis info 0) gives a single chart. Several
		// datasets, or one dataset on the secondary axis (axis info 1), give a combo chart.
		if (dataSetInfos.length == 1 && dataSetInfos[0].getAxisInfo() == 0) {
			// creates primary single axis normal type chart
			Object[] result = createChartType(chartData, dataSetInfos[0],
					(ChartDataSet) datas.get(0), 0);
			TypeInfo type = (TypeInfo) result[0];
			chartInfo = factory.createSingleChart(type);
			if (chartInfo == null) {
				throw new ChartConvertingException(
						"The Excel API does not support a single chart with the type "
								+ type.getType() + ".");
			}
		} else {
			// creates multiple axis or combo chart
			int offset = 0;
			for (int i = 0; i < dataSetInfos.length; i++) {
				Object[] result = createChartType(chartData, dataSetInfos[i],
						(ChartDataSet) datas.get(i), offset);
				TypeInfo type = (TypeInfo) result[0];
				offset += type.getSeriesNum();
				// flag true places the type on the primary axis; only axis info 1 means secondary.
				boolean flag = true;
				if (dataSetInfos[i].getAxisInfo() == 1) {
					flag = false;
				}
				if (i == 0) { // first dataset
					chartInfo = factory.createComboChart(type, flag);
					if (chartInfo == null) {
						throw new ChartConvertingException(
								"The Excel API does not support a combo chart with the type "
										+ type.getType()
										+ " as the first type.");
					}
				} else {
					if (!((ComboChartInfo) chartInfo).addChartType(type, flag)) {
						throw new ChartConvertingException(
								"The Excel API does not allow the type "
										+ type.getType()
										+ " to be added to this combo chart.");
					}
				}
				// The last dataset on each axis sets that axis's flag. result[1] is true only for
				// bar primary type 1.
				if (flag) {
					primaryFlag = ((Boolean) result[1]).booleanValue();
					primaryCount++;
				} else {
					secondaryFlag = ((Boolean) result[1]).booleanValue();
					secondaryCount++;
				}
			}
		}

		// The chart area takes the platform background fill and border; a border line joint of 3
		// turns on rounded corners.
		ChartAreaInfo area = factory.createChartAreaInfo();
		applyAreaAndBorder(area, platform, "PlatformBackground",
				"PlatformBackground");
		Propertiable joint = platform
				.getPropertyByName("PlatformBackgroundBorderPenLineJoint");
		if (joint != null && ((Number) joint.getObject()).intValue() == 3) {
			area.setIsRoundCorner(true);
		}
		chartInfo.setChartAreaInfo(area);
		// Data labels come last because they walk the finished type list.
		buildDataLabels(dataSetInfos);
	}

	private void buildDataLabels(ChartDataSetInfo[] dataSetInfos) throws ChartConvertingException {

		// Lists from the calculated chart, one entry per type. showList holds per-series lists of
		// point indices to label, and rotateList holds a Boolean per type for rotated bar labels.
		// ValueLabelType stays -1 when absent, which matches no label kind.
		Vector showList = getChartPlatform().getChartLabelShowInfo();
		Vector rotateList = getChartPlatform().getChartLabelRotateInfo();
		Propertiable prop;
		prop = coordinatePaper.getPropertyByName("ValueLabelType");
		int valueLabelType = -1;
		if (prop != null)
				valueLabelType = ((Number) prop.getObject()).intValue();
		// The default single -1 means no type gets labels when the position list is empty.
		byte[] labelPositions = { -1 };
		String s = coordinatePaper.getPropertyByName("ValueLabelPositionList")
				.getObject().toString();
		if (s != null && !s.equals(""))
			labelPositions = parseLabelPositions(s);

		// index addresses typeList, dataSetInfos, showList, rotateList and sparkLineFlags alike,
		// so each holds one entry per dataset in the same order.
		TypeInfo[] typeList = chartInfo.getTypeList();
		for (int index = 0; index < typeList.length; index++) {
			// Check for type
			byte type = typeList[index].getType();
			byte position = -1;
			Vector vLabels = null;
			if (showList != null) {
				vLabels = (Vector)showList.get(index);
			}
			// Types beyond the end of the position list keep -1 and get no labels.
			if (index < labelPositions.length) {
				position = labelPositions[index];
				if (sparkLineFlags[index]) {
					position = -1;
				}
			}
			if (position == -1) {
				continue;
			}

			// pie and doughnut types
			if (type == 1 || type == 2 || type == 4) {
				if (position == 0)
					position = 8;
				if (type == 1 || type == 2) {
					PieType piet = (PieType)typeList[index];
					if (position == 9) {
						piet.setShowLeaderLine(true);					
					}
					// set leader line style, if exists
					LineStyle slimLegStyle = createSlimLegStyle();
					if (slimLegStyle != null)
						piet.setLeaderLineStyle(slimLegStyle);
				}
			}

			// One DataLabelInfo, with the Hint font and HintTextRotation, is shared by every
			// series of this type.
			DataLabelInfo labelInfo = factory.createDataLabelFormatInfo();
			ExcelFont font = createFontInfo(coordinatePaper, "Hint");
			labelInfo.setFont(font);
			double rotation = ((Number) coordinatePaper.getPropertyByName("HintTextRotation").getObject()).doubleValue();
			labelInfo.setTextRotationDegree((short) toRotation(rotation));

			labelInfo.setPosition(position);

			// 3D pie (2) and doughnut (4) get whole-series labels chosen by ValueLabelType. A
			// plain pie (1) falls through to applyLabels, which always shows values.
			if (type == 2 || type == 4) {
				applyPieLabels(typeList[index], valueLabelType, labelInfo);
				continue;
			}
			
			// Vary label for rotation
			if (type == 5 || type == 6) {
				if ((position == 6 || position == 5 || position == 7) && 
					(Boolean) rotateList.get(index)) {
					// rotate
					labelInfo.setTextRotationDegree((short)toRotation(90.0));
				}
			} else {
				vLabels = null;
			}

			// A dataset on the secondary axis follows the Y2 percent flag, others follow the Y
			// flag. On a percent axis only ValueLabelType 2 is accepted; anything else fails the
			// conversion and the chart becomes an image.
			if (dataSetInfos[index].getAxisInfo() == 1) {			
				if (percentAxisY2) {
					if (valueLabelType != 2) {
						throw new ChartConvertingException("When the axis is set to show percentage, the data label can not show value.");
					} else {
						applyLabels(typeList[index], true, labelInfo, vLabels);
					}
				} else {
					applyLabels(typeList[index], false, labelInfo, vLabels);
				}
			} else {
				if (percentAxisY) {
					if (valueLabelType != 2) {
						throw new ChartConvertingException("When the axis is set to show percentage, the data label can not show value.");
					} else {
						applyLabels(typeList[index], true, labelInfo, vLabels);
					}
				} else {
					applyLabels(typeList[index], false, labelInfo, vLabels);
				}
			}
		}
	}

	/**
	 * Returns a leader line style in PieSlimLegPatternColor, or null when that property is absent
	 * so the default line stays.
	 */
	private LineStyle createSlimLegStyle() {
		// create slim seggment style if exists
		LineStyle style = null;
		Propertiable prop = coordinatePaper.getPropertyByName("PieSlimLegPatternColor");
		if (prop != null) {
			Color color = (Color) prop.getObject();
			style = factory.createLineStyle(0);
			style.setColor(color);
		}
		return style;
	}

	/**
	 * Every flag is set for point -1, the same index applyLabels uses for all points. Kind 0 shows
	 * the value with the first hint format, 1 the category name, 2 the percent and 3 both value
	 * and percent; the percent kinds fall back to "#,###.00%". Any other kind sets no flags but
	 * still attaches the label settings.
	 */
	private void applyPieLabels(TypeInfo typeInfo, int valueLabelType, DataLabelInfo labelInfo) {
		Series1VType sType = (Series1VType) typeInfo;
		PieTypeSeriesInfo seriesInfo;
		int numOfCategories = typeInfo.getSeriesNum();
		for (int j = 0; j < numOfCategories; j++) {
			seriesInfo = (PieTypeSeriesInfo) sType.getSeries(j);
			if (seriesInfo != null) {
				switch (valueLabelType) {
				case 0: // value
					seriesInfo.setIsShowValue(-1, true);
					String fmt = findFormat(hintFilter);
					if (fmt != null)
						seriesInfo.setFormat(-1, fmt);
					break;
				case 1: // category name
					seriesInfo.setIsShowCat(-1, true);
					break;
				case 2: // percent
					seriesInfo.setIsShowPercent(-1, true);
					String fmt1 = findFormat(hintPercentFilter);
					if (fmt1 == null) {
						fmt1 = "#,###.00%";
					}
					seriesInfo.setFormat(-1, fmt1);
					break;
				case 3: // value and percent
					seriesInfo.setIsShowValue(-1, true);
					seriesInfo.setIsShowPercent(-1, true);					
					String fmt2 = findFormat(hintPercentFilter);
					if (fmt2 == null) {
						fmt2 = "#,###.00%";
					}
					seriesInfo.setFormat(-1, fmt2);
					break;
				default:
					break;
				}
				// add data label
				seriesInfo.setDataLabelInfo(-1, labelInfo);
			}
		}
	}

	/**
	 * Finds the first format with the "1" flag
	 * 
	 * @param infos
	 *            hint or percent hint filter list
	 * @return a format string, if no format exists, return null
	 */
	private String findFormat(Vector infos) {
		// Each entry starts with a one-character flag, and the rest of the first entry flagged "1"
		// is returned. Example: {"0abc", "1#,##0.0"} gives "#,##0.0". A null or empty list, or no
		// flagged entry, gives null and leaves the number format unset.
		if (infos == null || infos.size() == 0) {
			return null;
		}

		String format = null;
		for (int i = 0; i < infos.size(); i++) {
			String cur = (String) infos.get(i);
			if (cur.startsWith("1")) {// applies this one
				format = cur.substring(1);
				break;
			}
		}

		return format;
	}

	/**
	 * Adds the labels for series
	 * 
	 * @param typeInfo
	 *            chart type
	 * @param percent
	 *            true to use the percent format
	 * @param labelInfo
	 *            data label settings
	 * @param vLabels
	 *            per series lists of the points to label, or null for all
	 */
	private void applyLabels(TypeInfo typeInfo, boolean percent,
			DataLabelInfo labelInfo, Vector vLabels) {
		int numOfCategories = typeInfo.getSeriesNum();
		for (int j = 0; j < numOfCategories; j++) {
			// cLabels is this series' list of point indices from the calculated chart, or null
			// when the type has no per-point list.
			Vector cLabels = null;
			if (vLabels != null)
				cLabels = (Vector)vLabels.get(j);
			SeriesInfo seriesInfo = null;
			if (typeInfo.is1VSeriesChartType()) {
				Series1VType sType = (Series1VType) typeInfo;
				seriesInfo = sType.getSeries(j);
			}else if (typeInfo.is2VSeriesChartType()) {
				Series2VType sType = (Series2VType) typeInfo;
				seriesInfo = sType.getSeries(j);
			}else if (typeInfo.is3VSeriesChartType()) {
				Series3VType sType = (Series3VType) typeInfo;
				seriesInfo = sType.getSeries(j);
			}
			// Types that are not 1V, 2V or 3V leave seriesInfo null and are skipped.
			if (seriesInfo != null) {
				int[] labels = null;
				// No list means every point (-1). A list as long as the series' value array also
				// means every point, and an empty list means this series gets no labels. Example:
				// a 5-value series with the list {0, 3} labels only points 0 and 3.
				if (cLabels == null) {
					labels = new int[]{-1};
				} else {
					if (cLabels.size() > 0) {
						if (seriesInfo.getValue().length == cLabels.size()) {
							labels = new int[]{-1};
						} else {
							labels = new int[cLabels.size()];
							for (int i = 0; i < cLabels.size(); i++) {
								labels[i] = ((Integer)cLabels.get(i)).intValue();
							}
						}
					} else {
						labels = null;
					}
				}
				if (labels == null) {
					continue;
				}
				String format = null;
				// Percent labels use the percent hint format, defaulting to "#,###.00%". Value
				// labels use the hint format, or no explicit format when none is flagged.
				if (percent) {
					// select hint format for percent
					format = findFormat(hintPercentFilter);
					if (format == null) {
						format = "#,###.00%";
					}
				} else {
					// select hint format for value
					format = findFormat(hintFilter);
				}
				for (int i = 0; i < labels.length; i++) {
					// show the value label
					int point = labels[i];
					seriesInfo.setIsShowValue(point, true);

					if (format != null) {
						seriesInfo.setFormat(point, format);
					}
					seriesInfo.setDataLabelInfo(point, labelInfo);
				}
			}
		}
	}

	/**
	 * Parses label positions.
	 * 
	 * @param plist
	 *            position list string.
	 * @return byte[] label positions array.
	 */
	private byte[] parseLabelPositions(String plist) {
		// Entries are separated by the character with code 7, one per chart type, and String.split
		// drops trailing empty entries. Each entry is matched by its ending, and several endings
		// share a code: OutSideTop and Sticker give 8, InSideTop and OnSlices 6, SlimLeg and
		// BestFit 9, TopLeft and BottomLeft 1, TopRight and BottomRight 2. An unknown ending gives
		// 0. Example: "None" and "InSideCenter" give {-1, 5}.
		String[] values = plist.split(String.valueOf((char) 7));
		byte[] locations = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			String strLocation = values[i];
			if (strLocation.endsWith(("None"))) {
				locations[i] = -1;
			} else if (strLocation.endsWith(("AutoFit"))) {
				locations[i] = 0;
			} else if (strLocation.endsWith(("OutSideTop"))) {
				locations[i] = 8;
			} else if (strLocation.endsWith(("InSideTop"))) {
				locations[i] = 6;
			} else if (strLocation.endsWith(("InSideCenter"))) {
				locations[i] = 5;
			} else if (strLocation.endsWith(("InSideBottom"))) {
				locations[i] = 7;
			} else if (strLocation.endsWith(("TopCenter"))) {
				locations[i] = 3;
			} else if (strLocation.endsWith(("TopLeft"))) {
				locations[i] = 1;
			} else if (strLocation.endsWith(("TopRight"))) {
				locations[i] = 2;
			} else if (strLocation.endsWith(("BottomLeft"))) {
				locations[i] = 1;
			} else if (strLocation.endsWith(("BottomCenter"))) {
				locations[i] = 4;
			} else if (strLocation.endsWith(("BottomRight"))) {
				locations[i] = 2;
			} else if (strLocation.endsWith(("Sticker"))) {
				locations[i] = 8;
			} else if (strLocation.endsWith(("SlimLeg"))) {
				// with leader line
				locations[i] = 9;
			} else if (strLocation.endsWith(("BestFit"))) {
				locations[i] = 9;
			} else if (strLocation.endsWith(("OnSlices"))) {
				locations[i] = 6;
			} else {
				locations[i] = 0;
			}
		}
		return locations;
	}

	/**
	 * Adds the titles in list order; a DocumentException from one title stops the rest.
	 */
	private void addTitles(Vector titles) throws DocumentException {
		for (int i = 0; i < titles.size(); i++) {
			addTitle((PropertySetable) titles.get(i));
		}
	}
	
	/**
	 * Sorts the titles by type and location.
	 * 
	 * @param titles  titles list.
	 * @param title   title.
	 */
	private void sortTitle(Vector titles, PropertySetable title) {
		// chart and axis titles go ahead of the others
		int type = ((Integer) title.getPropertyByName("TitleType")
				.getObject()).intValue();
		// Chart and axis titles (types 1 to 4) are inserted at the front, so the last one seen
		// comes first among them. All other titles keep their order at the end.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			titles.insertElementAt(title, 0);
			break;
		default:
			titles.add(title);
			break;
		}
	}

	/**
	 * Adds title to export object, this title is based on textbox object
	 * 
	 * @param title
	 *            Dream chart title
	 * @throws DocumentException
	 *             Add title fail
	 */
	private void addTitle(PropertySetable title) throws DocumentException {
		String value = (String) title.getPropertyByName("Text").getObject();
		// A title without text is dropped.
		if (value == null) {
			return;
		}
		// coordinates of the title
		double x = getIntProperty((JRObjectResult) title, "X");
		double y = getIntProperty((JRObjectResult) title, "Y");
		double w = getIntProperty((JRObjectResult) title, "Width");
		double h = getIntProperty((JRObjectResult) title, "Height");

		int type = ((Integer) title.getPropertyByName("TitleType")
				.getObject()).intValue();
		// A title with no size is kept only for types 1 to 4, whose slots do not depend on the
		// title's bounds.
		if ((w <= 0 || h <= 0)
				&& type != 2
				&& type != 3
				&& type != 4
				&& type != 1) {
			return;
		}

		TitleInfo textbox = factory.createTitleInfo();
		textbox.setValue(value);

		double rotate = ((Number) title.getPropertyByName("LabelTextRotation")
				.getObject()).doubleValue();

		textbox.setTextRotationDegree((short) toRotation(rotate));
		applyAreaAndBorder(textbox, title, "LabelBackground", "LabelBackground");
		textbox.setFont(createFontInfo(title, "Label"));

		boolean added = false;

		// normalized coordinates of the title
		if (w / chartWidth > 0 && h / chartHeight > 0) {
			textbox.setPosition(x / chartWidth, y / chartHeight, w / chartWidth,
					h / chartHeight);
		}

		// Types 1 to 4 fill the chart, X axis, Y axis and secondary Y axis slots. Spark lines have
		// no axis titles, so those texts are dropped. Type 4 without a combo chart has no
		// secondary Y axis and is handled as a free text box.
		if (type == 1) {
			chartInfo.setChartTitle(textbox);
		} else if (type == 2) {
			if (!sparkLine) {
				chartInfo.setXAxisTitle(textbox);
			}
		} else if (type == 3) {
			if (!sparkLine) {
				chartInfo.setYAxisTitle(textbox);
			}
		} else if (type == 4) {
			if (chartInfo.isComboChart()) {
				if (!sparkLine) {
					((ComboChartInfo) chartInfo).setSecondYAxisTitle(textbox);
				}
			} else {
				// no secondary value axis: process as general textbox
				added = true;
			}
		} else {
			added = true;
		}

		// When the API refuses a text box, its position picks a slot. The top quarter with
		// rotation under 15 degrees becomes the chart title, and the left third above the bottom
		// quarter the Y title. The right third above the bottom quarter is dropped. The bottom
		// quarter's left two thirds become the X title, and the bottom-right area the secondary Y
		// title. Each slot is used only while empty. Example: with chartHeight 400, y 50 is inside
		// the top band below 100.
		if (added) {
			// added to textboxes
			boolean ok = chartInfo.addTextBox(textbox);
			if (!ok) {
				if (y < chartHeight / 4
						&& chartInfo.getChartTitle() == null
						&& (Math.abs(rotate) < 15)) {
					chartInfo.setChartTitle(textbox);
				} else if (y < 3 * chartHeight / 4 && x < chartWidth / 3
						&& chartInfo.getYAxisTitle() == null) {
					if (!sparkLine) {
						chartInfo.setYAxisTitle(textbox);
					}
				} else if (y < 3 * chartHeight / 4 && x >= 2 * chartWidth / 3) {
					return;
				} else if (y >= 3 * chartHeight / 4 && x < 2 * chartWidth / 3
						&& chartInfo.getXAxisTitle() == null) {
					if (!sparkLine) {
						chartInfo.setXAxisTitle(textbox);
					}
				} else if (y >= 2 * chartHeight / 3 && x >= 2 * chartWidth / 3) {
					if (!sparkLine) {
						if (chartInfo.isComboChart()) {
							if (((ComboChartInfo) chartInfo)
									.getSecondYAxisTitle() == null) {
								((ComboChartInfo) chartInfo)
										.setSecondYAxisTitle(textbox);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Converts degree unit to excel rotation
	 * 
	 * @param degree
	 *            degree value
	 * @return excel rotation between -90 and 90
	 */
	private int toRotation(double degree) {
		// Java's % keeps the sign of the dividend, so negative degrees stay negative. Results: 30
		// becomes -30, 300 becomes 60, -300 becomes -60, and 91 to 269 degrees (or -91 to -269)
		// become 0.
		double mod = degree % 360.0D;
		if (mod >= -90.0D && mod <= 90.0D) {
			// -90~90로 반환된다
			return -1 * (int) mod;
		} else if (mod >= 270 && mod <= 360.0D) {
			// 360 - (360.0 ~ 270.0) = 0 ~ 90
			return (int) (360.0D - mod);
		} else if (mod >= -360 && mod <= -270.0D) {
			// -(360.0 + (-360.0 ~ -270.0)) = 0 ~ -90
			return -1 * (int) (360.0D + mod);
		} else {
			return 0;
		}
	}

	/**
	 * Without CusNormalPointFillColor the marker is the factory default, style 0. Otherwise the
	 * style, border color, fill color, fill transparency and size come from the node properties.
	 * Border pen style 9 means no border, so the fore color is cleared. The size is converted from
	 * units to points and truncated.
	 */
	private MarkInfo createMarkFromResult(JRObjectResult cc) {
		MarkInfo mark = null;
		boolean customized = ((Boolean) cc.getPropertyByName(
				"CusNormalPointFillColor").getObject()).booleanValue();
		if (customized) {
			short style = ((Number) cc.getPropertyByName("LineNodeStyle")
					.getObject()).shortValue();
			mark = factory.createMarkInfo(toMarkStyle(style));
			int border = ((Number) cc.getPropertyByName(
					"LineNodeBorderPenStyle").getObject()).intValue();
			if (border != 9) {
				// set line color when the node border has color
				mark.setForeColor((Color) cc.getPropertyByName(
						"LineNodeBorderPenColor").getObject());

			} else {
				// no border, so no border color
				mark.setForeColor(null);
			}

			mark.setBackColor((Color) cc.getPropertyByName(
					"NormalPointFillColor").getObject());
			mark.setBackColorTransparency(((Number) cc.getPropertyByName(
					"NormalFillColorTransparency").getObject()).doubleValue());

			int size = ((Number) cc.getPropertyByName("LineNodeWidth")
					.getObject()).intValue();
			mark.setSize((int) unitsToPoints(size));
		} else {
			mark = factory.createMarkInfo((short) 0);
		}
		return mark;
	}
	
	/**
	 * Map dream marker style to excel marker style
	 * 
	 * @param style
	 *            dream marker style
	 * @return excel marker style
	 */
	private short toMarkStyle(short style) {
		// Unlisted styles, including 9, map to 0. Example: style 6 gives 8, and styles 2 to 5 all
		// give 3. Used both for custom line markers and for scatter markers.
		switch (style) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
		case 3:
		case 4:
		case 5:
			return 3;
		case 6:
			return 8;
		case 7:
			return 9;
		case 8:
			return 4;
		case 10:
		case 11:
			return 5;
		default:
			return 0;
		}
	}
	
	/**
	 * Maps a pen style from the line style list to an Excel line style number. Unknown styles,
	 * including 9, give 0, and readPatterns records style 9 separately as a hollow line.
	 */
	private int toLineStyleType(int type) {
		switch (type) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 6;
		case 3:
			return 6;
		case 4:
			return 8;
		case 5:
			return 10;
		case 6:
			return 2;
		case 7:
			return 2;
		case 8:
			return 8;
		default:
			return 0;
		}
	}
	

	/**
	 * Creates a Excel fill object from a dream fill pattern.
	 * 
	 * @param pattern
	 *            a dream fill pattern
	 * @return a Excel fill info object and the pattern color
	 */
	private Object[] createFillFromPattern(ChartFillPattern pattern) {
		Object[] result = null;

		// No pattern, or an unknown pattern class, yields a color fill with no color plus a null
		// color, so line series built from it get a null stroke color.
		if (pattern == null) {
			result = new Object[] { factory.createColorFill(null), null };
		} else if (pattern instanceof ChartColorPattern) {
			ChartColorPattern colorPattern = (ChartColorPattern) pattern;

			// just create special object
			Color color = colorPattern.getColor();
			// Alpha is scaled to a 0-100 transparency, for example 0.25 gives 25.
			double transparency = colorPattern.getAlpha() * 100.0F;

			ColorFillInfo colorFillInfo = factory.createColorFill(color);
			colorFillInfo.setTransparency(transparency);
			result = new Object[] { colorFillInfo, color };
		} else if (pattern instanceof ChartGradientPattern) {
			ChartGradientPattern gradientPattern = (ChartGradientPattern) pattern;
			int gradientPatternId = gradientPattern
					.getPattern();
			Color colorStart = gradientPattern.getStartColor().getColor();
			Color colorEnd = gradientPattern.getEndColor().getColor();
			double transparency = gradientPattern.getAlpha() * 100.0F;
			Point2D.Float start = gradientPattern.getStartPoint();
			Point2D.Float end = gradientPattern.getEndPoint();

			// Gradient points are in 0..1, and Y is flipped to the 0-100 scale createGradient
			// expects: a start point (0.3, 0.2) becomes x 30, y 80.
			int startY = (int) ((1.0 - start.getY()) * 100.0);
			int endY = (int) ((1.0 - end.getY()) * 100.0);

			Object fillInfo = createGradient(gradientPatternId, colorStart,
					colorEnd, (int) (start.getX() * 100.0), startY,
					(int) (end.getX() * 100.0), endY, transparency);
			// When no gradient object is returned, the start color is used as a solid fill with
			// the same transparency.
			if (fillInfo == null) {
				fillInfo = factory.createColorFill(colorStart);
				((ColorFillInfo) fillInfo).setTransparency(transparency);
			}
			result = new Object[] { fillInfo, colorStart };
		} else if (pattern instanceof ChartTexturePattern) {
			ChartTexturePattern texturePattern = (ChartTexturePattern) pattern;

			int patternId = texturePattern.getPattern();
			Color color = texturePattern.getForeground()
					.getColor();
			Object fillInfo = createTextureFill(color, texturePattern
					.getBackground().getColor(), patternId,
					texturePattern.getAlpha() * 100.0F);
			// Texture style 11 has no Excel pattern, so the fill becomes empty, but the foreground
			// color is still returned for line strokes.
			if (fillInfo == null) {
				fillInfo = factory.createColorFill(null);
			}
			result = new Object[] { fillInfo, color };
		} else {
			result = new Object[] { factory.createColorFill(null), null };
		}
		return result;
	}

	private FillInfo createFillInfo(PropertySetable result, String fieldName)
			throws DocumentException {
		// Property names are built from the field name: for "PaperBackgroundFill" the kind is read
		// from "PaperBackgroundFillPatternType". Kind 0 gives no fill, 1 a solid color, 2 a
		// texture, 3 a gradient using its stored coordinates as given, and 4 an image. Any other
		// kind returns null. The optional Transparency property defaults to 0.
		String type = fieldName + "Pattern";
		FillInfo fill = null;
		int pattern = ((Number) result.getPropertyByName(type + "Type")
				.getObject()).intValue();
		double transparent = 0.0D;
		Propertiable transProp = result.getPropertyByName(type + "Transparency");
		if (transProp != null) {
			transparent = ((Number) transProp.getObject()).doubleValue();
		}

		switch (pattern) {
		case 0: {
			fill = factory.createColorFill(null); // no fill
			break;
		}
		case 1: {
			Color color = (Color) result
					.getPropertyByName(type + "Color").getObject();
			fill = factory.createColorFill(color);
			((ColorFillInfo) fill).setTransparency(transparent);
			break;
		}
		case 2: {
			int style = ((Number) result.getPropertyByName(
					type + "TextureStyle").getObject()).intValue();
			Color foreColor = (Color) result.getPropertyByName(
					type + "TextureForeColor").getObject();
			Color backColor = (Color) result.getPropertyByName(
					type + "TextureBackColor").getObject();
			fill = createTextureFill(foreColor, backColor, style, transparent);
			if (fill == null) {
				fill = factory.createColorFill(null);
			}
			break;
		}
		case 3: {
			int gradientPatternId = ((Number) result.getPropertyByName(
					type + "GradientStyle").getObject()).intValue();
			int startX = ((Number) result.getPropertyByName(
					type + "GradientStartX").getObject())
					.intValue();
			int startY = ((Number) result.getPropertyByName(
					type + "GradientStartY").getObject())
					.intValue();
			int endX = ((Number) result.getPropertyByName(
					type + "GradientEndX").getObject())
					.intValue();
			int endY = ((Number) result.getPropertyByName(
					type + "GradientEndY").getObject())
					.intValue();

			Color colorStart = (Color) result.getPropertyByName(
					type + "GradientStartColor").getObject();
			Color colorEnd = (Color) result.getPropertyByName(
					type + "GradientEndColor").getObject();

			fill = createGradient(gradientPatternId, colorStart, colorEnd,
					startX, startY, endX, endY, transparent);
			if (fill == null) {
				fill = factory.createColorFill(colorStart);
				((ColorFillInfo) fill).setTransparency(transparent);
			}
			break;
		}
		case 4: {
			ImageResource resource = ((JRObjectResult) result).getImgResourceByPropertyName(type + "ImageFile");
			if (resource == null || resource.getImage()  == null) {
				fill = factory.createColorFill(null); // no fill
			} else {

				// Image bounds are percentages of the area, with Y counted from the opposite edge.
				// Width and height are clipped so the box ends at 100: x 70 with width 50 gives
				// width 30.
				double x = ((Number) result.getPropertyByName(
						type + "ImageX").getObject()).doubleValue();
				double y = 100.0 - ((Number) result.getPropertyByName(
						type + "ImageY").getObject()).doubleValue();
				double w = ((Number) result.getPropertyByName(
						type + "ImageWidth").getObject()).doubleValue();
				double h = ((Number) result.getPropertyByName(
						type + "ImageHeight").getObject()).doubleValue();

				// corrects the bounds
				w = (x + w) > 100.0 ? (100.0 - x) : w;
				h = (y + h) > 100.0 ? (100.0 - y) : h;

				int layout = ((Number) result.getPropertyByName(
						type + "ImageLayout").getObject()).intValue();
				double transparency = ((Number) result.getPropertyByName(
						type + "Transparency").getObject()).doubleValue();

				// Layouts 0 and 1 pass picture modes 2 and 1, and layout 2 uses mode 1 with a
				// stretch rectangle. Any other layout leaves fill null, which becomes an empty
				// color fill below.
				switch (layout) {
				case 0: {
					fill = factory.createPictureFill(resource.getImage(), (byte) 2);
					break;
				}
				case 1: {
					fill = factory.createPictureFill(resource.getImage(), (byte) 1);
					break;
				}
				case 2: {
					fill = factory.createPictureFill(resource.getImage(), (byte) 1);
					// Stretch offsets are percentages of the image box, negative to reach past it.
					// x 25, y 25, w 50, h 50 gives -50 on all four sides.
					if (fill != null) {
						// calculates the fill offset
						// x, y, w, h is the bounds to hold the image
						((PictureFillInfo)fill).setStretchRectangle(
								-100.0 * y / h, -100.0 * x / w, (x + w - 100.0)
								* 100.0 / w, (y + h - 100.0) * 100.0 / h);
					}
					
					break;
				}
				}
				if (fill != null) {
					((PictureFillInfo) fill).setTransparency(transparency);
				} else {
					fill = factory.createColorFill(null); // no fill
				}
			}
			break;
		}
		}

		return fill;
	}

	private PatternFillInfo createTextureFill(Color fgColor, Color bgColor,
			int style, double transparency) {
		// Texture styles 0 to 10 map to Excel pattern numbers. Style 11 returns null and callers
		// fall back to an empty fill, and unknown styles use 3, as style 0 does.
		int excelStyle = 3;
		switch (style) {
		case 0:
			excelStyle = 3;
			break;
		case 1:
			excelStyle = 44;
			break;
		case 2:
			excelStyle = 19;
			break;
		case 3:
			excelStyle = 18;
			break;
		case 4:
			excelStyle = 42;
			break;
		case 5:
			excelStyle = 13;
			break;
		case 6:
			excelStyle = 12;
			break;
		case 7:
			excelStyle = 4;
			break;
		case 8:
			excelStyle = 34;
			break;
		case 9:
			excelStyle = 45;
			break;
		case 10:
			excelStyle = 47;
			break;
		case 11:
			// the caller falls back to a color fill
			return null;
		default:
			break;
		}
		PatternFillInfo fillInfo = factory.createPatternFill(excelStyle);
		// A null foreground or background becomes white at transparency 100, so that layer does
		// not show.
		if (fgColor == null) {
			fillInfo.setForeColor(Color.white);
			fillInfo.setForeTransparency(100.0);
		} else {
			fillInfo.setForeColor(fgColor);
			fillInfo.setForeTransparency(transparency);
		}

		if (bgColor == null) {
			fillInfo.setBackColor(Color.white);
			fillInfo.setBackTransparency(100.0);
		} else {
			fillInfo.setBackColor(bgColor);
			fillInfo.setBackTransparency(transparency);
		}

		return fillInfo;
	}

	private GradientInfo createGradient(int gradientPattern, Color colorStart,
			Color colorEnd, int startX, int startY, int endX, int endY,
			double transparency) {
		// Coordinates are 0-100 with Y measured upward, and startPos and endPos are stop offsets
		// from 0 to 100. Patterns 0 and 1 pick a direction from the two points, patterns 2 and 3 a
		// corner or center start, and any other pattern gives a fixed vertical blend from the end
		// color to the start color.
		int gradientStyle = 0;
		int startPos = 0;
		int endPos = 0;
		GradientInfo fillInfo = null;
		boolean isCircular = false;
		switch (gradientPattern) {
		case 0:
		case 1: {
			// Points sharing X give a vertical blend (style 2) positioned on the flipped Y. Points
			// sharing both X and Y give one solid color: both colors are made equal and the
			// pattern is forced to 0. Points sharing only Y give a horizontal blend (style 4)
			// positioned on X.
			if (startX == endX || startY == endY) {
				if (startX == endX) {
					gradientStyle = 2;
					if (startY == endY) {
						// a single point: one color only
						startPos = 0;
						endPos = 100;
						colorEnd = colorStart;
						gradientPattern = 0;
					} else {
						startPos = 100 - startY;
						endPos = 100 - endY;
					}
				} else {
					gradientStyle = 4;
					startPos = startX;
					endPos = endX;
				}
			} else if (Math.abs(startX - startY) <= 10
					&& Math.abs(endX - endY) <= 10) {
				isCircular = true;
				gradientStyle = 3;
				// start is the right bottom corner
				startX = 100 - startX;
				startY = 100 - startY;
				endX = 100 - endX;
				endY = 100 - endY;
			} else {
				// Points near the other diagonal give style 1. Otherwise the axis with the larger
				// spread wins: style 2 on the flipped Y, or style 4 on X.
				int startPointY = 100 - startY;
				int endPointY = 100 - endY;
				if (Math.abs(startX - startPointY) <= 10
						&& Math.abs(endX - endPointY) <= 10) {
					isCircular = true;
					gradientStyle = 1;
					// start is the left bottom corner
					startY = startPointY;
					endY = endPointY;
				} else {
					if (Math.abs(startX - endX) < Math.abs(startPointY
							- endPointY)) {
						gradientStyle = 2;

						startPos = startPointY;
						endPos = endPointY;
					} else {
						gradientStyle = 4;

						startPos = startX;
						endPos = endX;
					}
				}
			}
			if (isCircular) {
				startPos = (int) (Math.sqrt(startX * startX + startY * startY)
						* 100.0 / 141.0);
				endPos = (int) (Math.sqrt(endX * endX + endY * endY) * 100.0 / 141.0);
			}
			// Pattern 0 puts the stops in ascending order, swapping the colors with them, and pads
			// both ends. startPos 20 and endPos 60 give start@0, start@20, end@60, end@100.
			if (gradientPattern == 0) {
				fillInfo = factory.createGradientFill((byte) gradientStyle);
				if (startPos > endPos) {
					int tmp = startPos;
					Color tmpColor = colorStart;
					startPos = endPos;
					endPos = tmp;
					colorStart = colorEnd;
					colorEnd = tmpColor;
				}
				if (startPos != 0) {
					fillInfo.addGradientStop(colorStart, transparency, 0);
				}
				fillInfo.addGradientStop(colorStart, transparency, startPos);
				fillInfo.addGradientStop(colorEnd, transparency, endPos);
				if (endPos != 100) {
					fillInfo.addGradientStop(colorEnd, transparency, 100);
				}
			} else {
				// repeats the stripe in both directions
				fillInfo = factory.createGradientFill((byte) gradientStyle);
				if (startPos > endPos) {
					int tmp = startPos;
					Color tmpColor = colorStart;
					startPos = endPos;
					endPos = tmp;
					colorStart = colorEnd;
					colorEnd = tmpColor;
				}
				// Pattern 1 uses the stripe width for alternating color stops outward from both
				// ends of the stripe. A final partial stripe shorter than 20% of the width flips
				// color once more. Example: startPos 40 and endPos 60 give width 20, with
				// start@40, end@20, start@0 below and end@60, start@80, end@100 above.
				int stripe = endPos - startPos;
				if (startPos != 0) {
					// adds line-0-startPos
					fillInfo.addGradientStop(colorStart, transparency,
							startPos);
					Color pre = colorEnd;
					int m = startPos;
					int count = startPos / stripe;
					int remain = startPos % stripe;
					for (int i = 0; i < count; i++) {
						m -= stripe;
						fillInfo.addGradientStop(pre, transparency, m);
						pre = (pre.equals(colorStart)) ? colorEnd
								: colorStart;
					}
					if (remain != 0) {
						if ((100.0 * remain / stripe) < 20) {
							pre = (pre.equals(colorStart)) ? colorEnd
									: colorStart;
						}
						fillInfo.addGradientStop(pre, transparency, 0);}
				} else {
					fillInfo.addGradientStop(colorStart, transparency, 0);
				}
				if (endPos != 100) {
					// adds line-endPos-100
					fillInfo.addGradientStop(colorEnd, transparency,
							endPos);
					Color pre = colorStart;
					int m = endPos;
					int count = (100 - endPos) / stripe;
					int remain = (100 - endPos) % stripe;
					for (int i = 0; i < count; i++) {
						m += stripe;
						fillInfo.addGradientStop(pre, transparency, m);
						pre = (pre.equals(colorStart)) ? colorEnd
								: colorStart;
					}
					if (remain != 0) {
						if ((100.0 * remain / stripe) < 20) {
							pre = (pre.equals(colorStart)) ? colorEnd
									: colorStart;
						}
						fillInfo.addGradientStop(pre, transparency, 100);
					}
				} else {
					fillInfo.addGradientStop(colorEnd, transparency, 100);
				}
			}
			break;
		}
		case 2: // Glass top left
		case 3: {
			// Patterns 2 and 3 with a start within 20 of a corner use a corner style (10, 9, 13 or
			// 12). The end point is mirrored as needed so endPos is its distance from that corner,
			// and startPos stays 0. Example: start (10,10) and end (100,100) give style 10 and
			// endPos 100.
			if (startX <= 20 && startY <= 20) { // start at left top corner
				gradientStyle = 10;
				endPos = (int) (Math.sqrt(endX * endX + endY * endY) * 100.0 / 141.0);
			} else if (startY <= 20 && startX >= 80) {
				// start at right top corner, flip to left corner
				gradientStyle = 9;
				endX = 100 - endX;
				endPos = (int) (Math.sqrt(endX * endX + endY * endY) * 100.0 / 141.0);
			} else if (startX <= 20 && startY >= 80) {
				// start at left bottom corner, flip to left corner
				gradientStyle = 13;
				endY = 100 - endY;
				endPos = (int) (Math.sqrt(endX * endX + endY * endY) * 100.0 / 141.0);
			} else if (startX >= 80 && startY >= 80) {
				// start at right bottom corner, flip to left corner
				gradientStyle = 12;
				endX = 100 - endX;
				endY = 100 - endY;
				endPos = (int) (Math.sqrt(endX * endX + endY * endY) * 100.0 / 141.0);
			} else {
				// A start within 10 of the center gives style 11, with the end's distance from the
				// center scaled by 100/70.7. Any other start gives a linear blend along the axis
				// with the larger spread; if the positions are less than 5 apart, only one color
				// is used.
				int offsetPointX = 50 - startX;
				int offsetPointY = 50 - startY;
				if (offsetPointX >= -10 && offsetPointX <= 10
						&& offsetPointY >= -10 && offsetPointY <= 10) {
					// start at center of the coordinate
					gradientStyle = 11;
					endX = 50 - endX;
					endY = 50 - endY;
					endPos = (int) (Math.sqrt(endX * endX + endY
							* endY) * 100.0 / 70.7);
				} else {
					if (Math.abs(startX - endX) <= Math.abs(startY - endY)) {
						gradientStyle = 2;
						startPos = 100 - startY;
						endPos = 100 - endY;
					} else {
						gradientStyle = 4;
						startPos = startX;
						endPos = endX;
					}
					if (Math.abs(startPos - endPos) < 5) {
						colorStart = colorEnd;
					} else {
						if (startPos > endPos) {
							// swap color
							int temp = 0;
							temp = startPos;
							startPos = endPos;
							endPos = temp;
							Color tempC = colorStart;
							colorStart = colorEnd;
							colorEnd = tempC;
						}
					}
				}
			}
			fillInfo = factory.createGradientFill((byte) gradientStyle);
			if (startPos != 0) {
				fillInfo.addGradientStop(colorStart, transparency, 0);
			}
			fillInfo.addGradientStop(colorStart, transparency, startPos);
			fillInfo.addGradientStop(colorEnd, transparency, endPos);
			if (endPos != 100) {
				fillInfo.addGradientStop(colorEnd, transparency, 100);
			}
			break;
		}
		default: {
			fillInfo = factory.createGradientFill((byte) 2);
			fillInfo.addGradientStop(colorEnd, transparency, 0);			
			fillInfo.addGradientStop(colorStart, transparency, 100);
			break;
		}
		}

		return fillInfo;
	}

	private void applyAreaAndBorder(RectInfo rect, 
			PropertySetable result, String areaPrefix, String borderPrefix)
			throws DocumentException {
		// A null prefix skips that part. Border styles 1 to 3 add a shadow and the border line,
		// and 4 adds only the line. Any other style returns without a border, while a fill already
		// set stays.
		if (areaPrefix != null) {
			FillInfo fill = createFillInfo(result, areaPrefix + "Fill");
			rect.setAreaInfo(fill);
		}

		if (borderPrefix != null) {
			int style = ((Number) result.getPropertyByName(
					borderPrefix + "BorderStyle").getObject()).intValue();
			switch (style) {
			case 1:
			case 2:
			case 3:
				rect.setIsShadow(true);
				break;
			case 4:
				break;
			default:
				return; // no border
			}
			LineStyle lineStyle = createPenStyle(result, borderPrefix
					+ "Border");
	
			rect.setBorderInfo(lineStyle);
		}
	}
	
	private void addLegend(JRObjectResult legend)
			throws DocumentException {
		// Spark lines show no legend.
		if (sparkLine) {
			return;
		}
		LegendInfo legendInfo = factory.createLegend(); 

		// Bounds come from the calculated chart in pixels, so they are normalized against
		// widthPixels and heightPixels rather than the unit size.
		Rectangle rect = getChartPlatform().getChartLegend()
				.getBounds();
		double x = rect.getX();
		double y = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();

		byte position = LegendInfo.RIGHT;

		boolean horizontal = true;
		int placement = ((Number) legend.getPropertyByName("Placement")
				.getObject()).intValue();
		switch (placement) {
		// Placement 0 chooses by position. A wide legend in the left half goes to the top when in
		// the upper half and to the bottom when in the lower half. Otherwise the left half gives
		// the left and the right half the right.
		case 0:
			// Example: a 300x40 legend at (10, 20) in an 800x600 chart is wide and sits in the
			// upper left half, so it goes to the top.
			if (y <= heightPixels / 2
					&& x < widthPixels * 1 / 2 && width > height) {
				position = LegendInfo.TOP;
				horizontal = false;
			} else if (y >= heightPixels * 1 / 2
					&& x < widthPixels * 1 / 2 && width > height) {
				position = LegendInfo.BOTTOM;
				horizontal = false;
			} else if (x <= widthPixels / 2) {
				position = LegendInfo.LEFT;
			} else if (x >= widthPixels * 1 / 2) {
				position = LegendInfo.RIGHT;
			}
			break;
		// Placements 1 to 4 fix top, right, bottom and left, and any other value gives right. Top
		// and bottom legends set horizontal to false, which turns on the multi-column layout
		// below.
		case 1:
			position = LegendInfo.TOP;
			horizontal = false;
			break;
		case 2:
			position = LegendInfo.RIGHT;
			break;
		case 3:
			position = LegendInfo.BOTTOM;
			horizontal = false;
			break;
		case 4:
			position = LegendInfo.LEFT;
			break;
		default:
			position = LegendInfo.RIGHT;
			break;
		}
		legendInfo.setPresetPosition(position);

		// When legendFlag is set, only the preset side is used. Otherwise the calculated rectangle
		// is kept, e.g. x 10 in a chart 800 pixels wide gives 0.0125.
		if (!legendFlag) {
			legendInfo.setPosition(x / widthPixels, y / heightPixels, width
					/ widthPixels, height / heightPixels);
		}
		legendInfo.setIsMultiColumn(!horizontal);

		int rotate = ((Number) legend.getPropertyByName("LabelTextRotation")
				.getObject()).intValue();
		rotate = toRotation(rotate);
		legendInfo.setTextRotationDegree((short) rotate);
		legendInfo.setFont(createFontInfo(legend, "Label"));

		applyAreaAndBorder(legendInfo, legend, "LegendBackground",
				"LegendBackground");
		chartInfo.setChartLegend(legendInfo);
	}

	/**
	 * Converts units to points at 72 points per inch.
	 * 
	 * @param units
	 *            the units convert from
	 * @return points
	 */
	private double unitsToPoints(int units) {
		// Converts through inches with the Unit helper; every size read from properties passes
		// through here.
		return Unit.convertUnitToInch(units) * 72.0D;
	}

	/**
	 * Creates a ExcelFont object from a dream font info object.
	 * 
	 * @param result
	 *            an object result object
	 * @param fieldName
	 *            font property prefix.
	 * @return a Excel Font Info object
	 */
	private ExcelFont createFontInfo(PropertySetable result, String fieldName) {

		// Property names take the form fieldName + "Text" + suffix, e.g. "HintTextFontName" for
		// "Hint". FontStyle bit 1 asks for bold and bit 2 for italic. The cache resolves the
		// family and may change both flags, and its answer is what the font gets.
		String prefix = fieldName + "Text";
		String fontFamily = (String) result.getPropertyByName(
				prefix + "FontName").getObject();
		int fontStyle = ((Number) result.getPropertyByName(
				prefix + "FontStyle").getObject()).intValue();
		// The point size is truncated to a short after conversion.
		short size = (short) unitsToPoints(((Number) result
				.getPropertyByName(prefix + "FontSize").getObject()).intValue());
		
		Color color = (Color) result.getPropertyByName(prefix + "Pattern"
				+ "Color").getObject();
		int underline = ((Number) result.getPropertyByName(
				prefix + "Underline").getObject()).intValue();
		int strike = ((Number) result.getPropertyByName(
				prefix + "Strikethrough").getObject()).intValue();
		int spEffect1 = ((Number) result.getPropertyByName(
				prefix + "SpecialEffect1").getObject()).intValue();
		int spEffect2 = ((Number) result.getPropertyByName(
				prefix + "SpecialEffect2").getObject()).intValue();

		ExcelFontInfo fontFaceInfo = cache.getExcelFontInfo(fontFamily,
				(fontStyle & 1) == 1, (fontStyle & 2) == 2);

		ExcelFont fontInfo = factory.createFont(fontFaceInfo.getFontFamily(), size);
		fontInfo.setIsBold(fontFaceInfo.isBold());
		fontInfo.setIsItalic(fontFaceInfo.isItalic());

		// A missing text color defaults to black.
		if (color != null) {
			fontInfo.setFontColor(color);
		} else {
			fontInfo.setFontColor(Color.black);
		}

		// Underline 0 means none, 5 and 6 select Excel underline kind 2, and every other value
		// selects kind 1.
		switch (underline) {
		case 0:
			fontInfo.setUnderline((byte) 0);
			break;
		case 5:
		case 6:
			fontInfo.setUnderline((byte) 2);
			break;
		default:
			fontInfo.setUnderline((byte) 1);
			break;
		}
		// Strike styles 1 to 3 strike through; 0 and unknown values do not.
		switch (strike) {
		case 0:
			fontInfo.setIsStruckout(false);
			break;
		case 1:
		case 2:
		case 3:
			fontInfo.setIsStruckout(true);
			break;
		default:
			fontInfo.setIsStruckout(false);
			break;
		}

		boolean outline = false;
		boolean shadow = false;
		// Effect 3 adds a shadow, 4 an outline and 5 both; other values set neither.
		switch (spEffect1) {
		case 3:
			shadow = true;
			break;
		case 4:
			outline = true;
			break;
		case 5:
			outline = true;
			shadow = true;
			break;
		default:
			break;
		}
		fontInfo.setIsOutline(outline);
		fontInfo.setIsShadow(shadow);

		// Only 1 and 2 set superscript or subscript; other values leave the font's default.
		switch (spEffect2) {
		case 1:
			fontInfo.setSuperSubScript((short) 1);
			break;
		case 2:
			fontInfo.setSuperSubScript((short) 2);
			break;
		default:
			break;
		}

		return fontInfo;
	}

	/**
	 * Sets axis labels.
	 * 
	 * @param axis
	 *            Excel category axis
	 * @param result
	 *            dream coordinate result
	 * @param index
	 *            X or Y or Y2
	 */
	private void applyCatAxisLabels(CatAxisInfo axis, PropertySetable result, String index) {
		// AxisXPosition is read whatever the index, and value 0 puts the axis crossing on tick
		// marks. Both intervals scale with the calculated skip count plus one: labels every 2
		// ticks with skip 1 give a label interval of 4 and a tick interval of 2.
		String prefix = "Axis" + index;
		Propertiable prop = result.getPropertyByName("AxisXPosition");
		if (prop !=null) {
			if (((Number) prop.getObject()).intValue() == 0) {
				axis.setIsYAxisOnTickMark(true);
			}
		}
		
		int labelEveryNTickMarks = ((Number) result.getPropertyByName(
				prefix + "LabelEveryNTickMarks").getObject()).intValue();
		int skipIndex = getChartPlatform().getAxisXSkipNumber() + 1; 
		axis.setLabelInterval(labelEveryNTickMarks * skipIndex);
		
		axis.setTickMarkInterval(skipIndex);
	}

	/**
	 * Sets axis labels.
	 * 
	 * @param axis
	 *            Excel series axis
	 * @param result
	 *            dream coordinate result
	 * @param index
	 *            axis name, Z
	 */
	private void applySeriesAxisLabels(SeriesAxisInfo axis, PropertySetable result, String index) {
		// The series axis uses no skip count, so the label interval is taken as given.
		String prefix = "Axis" + index;
		int labelEveryNTickMarks = ((Number) result.getPropertyByName(
				prefix + "LabelEveryNTickMarks").getObject()).intValue();
		axis.setLabelInterval(labelEveryNTickMarks);
	}
	
	/**
	 * Determines if the dream chart uses a constant X axis scale.
	 * 
	 * @param result
	 *            coordinate result.
	 * @return true if valid
	 */
	private boolean isConstantScale(PropertySetable result) {
		// Reads AxisXScaleUseConstant from the paper; absent means false. applyAxes rejects a
		// constant-scale chart that cannot use a date axis.
		Propertiable prop = coordinatePaper.getPropertyByName(
				"AxisXScaleUseConstant");
		boolean scale = false;
		if (prop != null) {
			scale = ((Boolean) prop.getObject()).booleanValue();
		}
		return scale;
	}
	
	/**
	 * Determines if the dream chart can be converted to a date scale
	 * excel chart
	 * 
	 * @param result
	 *            coordinate result
	 * @return true if valid
	 */
	private boolean canUseDateAxis(PropertySetable result) {
		// A date axis needs all four conditions: the constant scale flag, recorded category dates,
		// an X scale SQL type other than 4, and allDates still set. buildChart and applyAxes both
		// ask, and buildChart drops the dates when the answer is no.
		Propertiable prop = coordinatePaper.getPropertyByName(
				"AxisXScaleUseConstant");
		boolean scale = false;
		if (prop != null) {
			scale = ((Boolean) prop.getObject()).booleanValue();
		}
		if (scale == false) {
			return false;
		}
		if (categoryDates == null) {
			return false;
		}
		int valueType = ((Number) result.getPropertyByName(
				"AxisXScaleValueSQLType").getObject()).intValue();
		if (valueType == 4) {
			return false;
		}
		if (allDates == false) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true for interval units finer than the base unit. Units 1 and 2 (quarter and month
	 * in applyDateAxis) are excluded with a year base, units 3 and 4 (week and day) with a year or
	 * month base, and units 5 to 7 always. Unit 0 (year) is always allowed, and an excluded
	 * interval is skipped so Excel keeps its automatic value.
	 */
	private boolean isTimeUnitExcluded(int dateType) {
		if(dateType == 1 || dateType == 2) {
			if(dateBaseUnit == 2) {
				return true;
			}
		}else if(dateType == 3 || dateType == 4) {
			if(dateBaseUnit == 2 || dateBaseUnit == 1) {
				return true;
			}
		}else if(dateType == 5 || dateType == 6 || dateType == 7) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reformats min, max, major and minor within the range of previous seted base unit
	 * 
	 * @param dateAxis
	 *            the excel structure of the date axis
	 * @param result
	 *            dream coordinate result
	 * @param index
	 *            X or Y or Y2
	 * @throws ChartConvertingException
	 *             when a date can not be represented in Excel
	 */
	private void applyDateAxis(DateAxisInfo dateAxis, PropertySetable result,
			String index) throws ChartConvertingException {
		String prefix = "Axis" + index;

		//set baseUnit first
		dateAxis.setBaseUnit(dateBaseUnit);

		// A fixed major interval is converted to years (2), months (1) or days (0): 2 quarters
		// become 6 months and 3 weeks become 21 days. An interval that is not an integer is logged
		// and skipped.
		boolean major = ((Boolean) result.getPropertyByName(
				prefix + "ScaleMajorUnitAuto").getObject()).booleanValue();
		if (major == false) {
			int unit = ((Number) result.getPropertyByName(
					prefix + "ScaleMajorIntervalUnit").getObject()).intValue();
			if (isTimeUnitExcluded(unit) == false) {
				String value = result.getPropertyByName(prefix + "ScaleMajorInterval").getObject().toString();
				try {
					int majorInterval = Integer.parseInt(value);
					switch (unit) {
					case 0:
						dateAxis.setMajor(majorInterval, (byte) 2);
						break;
					case 1:
						// a quarter as 3 months
						dateAxis.setMajor(majorInterval * 3, (byte) 1);
						break;
					case 2:
						dateAxis.setMajor(majorInterval, (byte) 1);
						break;
					case 3:
						// a week as 7 days
						dateAxis.setMajor(majorInterval * 7, (byte) 0);
						break;
					case 4:
						dateAxis.setMajor(majorInterval, (byte) 0);
						break;
					}
				}catch(NumberFormatException e) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "Failed to parse ScaleMajorInterval "+ value +" to int.");
					}
				}
			}
		}
		
		// The minor interval uses the same conversion.
		boolean minor = ((Boolean) result.getPropertyByName(
				prefix + "ScaleMinorUnitAuto").getObject()).booleanValue();
		if (minor == false) {
			int unit = ((Number) result.getPropertyByName(
					prefix + "ScaleMinorIntervalUnit").getObject()).intValue();
			if (isTimeUnitExcluded(unit) == false) {
				String value = result.getPropertyByName(prefix + "ScaleMinorInterval").getObject().toString();
				try {
					int minorInterval = Integer.parseInt(value);
					switch (unit) {
					case 0:
						dateAxis.setMinor(minorInterval, (byte) 2);
						break;
					case 1:
						// a quarter as 3 months
						dateAxis.setMinor(minorInterval * 3, (byte) 1);
						break;
					case 2:
						dateAxis.setMinor(minorInterval, (byte) 1);
						break;
					case 3:
						// a week as 7 days
						dateAxis.setMinor(minorInterval * 7, (byte) 0);
						break;
					case 4:
						dateAxis.setMinor(minorInterval, (byte) 0);
						break;
					}
				}catch(NumberFormatException e) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "Failed to parse ScaleMinorInterval "+ value +" to int.");
					}
				}
			}
		}
		
		
		// Local pattern for parsing the minimum and maximum, chosen by the X scale SQL type: 0 and
		// 3 date and time, 1 date, 2 time. Other types skip the bounds. It shadows the field
		// dateFormat.
		String dateFormat = null;
		int valueType = ((Number) result.getPropertyByName(
				prefix + "ScaleValueSQLType").getObject()).intValue();
		switch (valueType) {
		case 0:
		case 3:
			dateFormat = "yyyy-MM-dd HH:mm:ss";
			break;
		case 1:
			dateFormat = "yyyy-MM-dd";
			break;
		case 2:
			dateFormat = "HH:mm:ss";
			break;
		}
		
		if (dateFormat != null) {
			boolean useDefaultMin = ((Boolean) result.getPropertyByName(
					prefix + "ScaleMinValueAuto").getObject()).booleanValue();
			// A fixed minimum is parsed in the default locale. Unparseable text is logged and
			// ignored, while a date Excel cannot represent fails the conversion; the maximum below
			// follows the same rules.
			if (useDefaultMin == false) {
				String minValue = result.getPropertyByName(
						prefix + "ScaleMinValue").getObject().toString();
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
							Locale.getDefault());
					Date date = sdf.parse(minValue);
	
					double d = DateUtil.getExcelDate(date);
					if (d == -1.0) {
						throw new ChartConvertingException("The value ("
								+ date.toString()
								+ ")Can not be support by excel");
					}
	
					dateAxis.setMinimum(d);
				}catch (ParseException e) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "Failed to parse ScaleMinValue "+ minValue +" to Date.");
					}
				}
			}
			
			boolean useDefaultMax = ((Boolean) result.getPropertyByName(
					prefix + "ScaleMaxValueAuto").getObject()).booleanValue();
			if (useDefaultMax == false) {
				String maxValue = result.getPropertyByName(
						prefix + "ScaleMaxValue").getObject().toString();
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
							Locale.getDefault());
					Date date = sdf.parse(maxValue);
	
					double d = DateUtil.getExcelDate(date);
					if (d == -1.0) {
						throw new ChartConvertingException("The value ("
								+ date.toString()
								+ ")Can not be support by excel");
					}
					
					dateAxis.setMaximum(d);
				}
				catch (ParseException e) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "Failed to parse ScaleMaxValue "+ maxValue +" to Date.");
					}
				}
			}
		}
	}

	/**
	 * Applies value axis scale from constant chart.
	 * Because of special case when min, max set to a same value,
	 * fetches the value in the actual axis
	 * 
	 * @param valueAxis
	 *            value axis
	 * @param result
	 *            constant coordinate result
	 * @param index
	 *            axis index
	 */
	private void applyValueAxisScale(ValAxisInfo valueAxis, PropertySetable result, String index, int axisType) {
		String prefix = "Axis" + index;
		double maxValue = ((Number) result.getPropertyByName(
				prefix + "MaxValue").getObject()).doubleValue();
		double minValue = ((Number) result.getPropertyByName(
				prefix + "MinValue").getObject()).doubleValue();
		int count = ((Number) result.getPropertyByName(
				prefix + "NumOfTickMarks").getObject()).intValue();
		double major = 0;		
		// Bounds are swapped when given in reverse. The major interval is the range divided by the
		// tick count when a count is set, else the Increment property: min 0, max 100 and 5 ticks
		// give 20.
		if (maxValue < minValue) {
			// swap
			double tmp = maxValue;
			maxValue = minValue;
			minValue = tmp;
		}
		if (count > 0) {
			major = (maxValue - minValue) / count;
		} else { 
			major = ((Number) result.getPropertyByName(
					prefix + "Increment").getObject()).doubleValue();
		}
		
		// Equal bounds after the swap, such as 0 and 0, count as not set, and the calculated axis
		// supplies the bounds instead. If that axis is not numeric, the API defaults stay.
		if (maxValue > minValue) {
			// when the user customized the max or min label value 
			valueAxis.setMaxValue(maxValue);
			valueAxis.setMinValue(minValue);
		} else {
			// otherwise get min, max from the calculated values
			ChartNumericAxis n = findNumericAxis(axisType);
			if (n != null) {
				valueAxis.setMinValue(n.getMin());
				valueAxis.setMaxValue(n.getMax());
			}
		}
		// The category axis is set to cross at 0 on every value axis.
		valueAxis.setCatAxisCrossPosition(0);

		// A non-positive interval falls back to the calculated axis's range divided by its tick
		// count.
		if (major > 0) {
			// when the user customized the major label value 
			valueAxis.setMajorTickMarkInterval(major);
		} else {
			// otherwise get interval from the calculated values
			ChartNumericAxis n = findNumericAxis(axisType);
			if (n != null) {
				double majorValue = (n.getMax() - n.getMin()) / n.getNumOfTick();
				valueAxis.setMajorTickMarkInterval(majorValue);
			}
		}
	}
	
	/**
	 * Returns the real looking dream numeric axis from paper
	 * Because of special case when min, max set to a same value,
	 * fetch the value in the actual axis.
	 * 
	 * @param type axis type
	 * @return numeric axis or null if it does not exist
	 */
	private ChartNumericAxis findNumericAxis(int type) {
		// Only 2D papers give a secondary Y axis here. X2, Z and unknown kinds, other paper
		// classes and non-numeric axes give null.
		ChartAxis axis = null;
		ChartCoordinatePaper paper = getChartPlatform().getChartCoordinatePaper();
		if (paper instanceof Chart2DPaper) {
			Chart2DPaper p2 = (Chart2DPaper) paper;
			switch (type) {
			case AXIS_X:
				axis = p2.getAxisX1();
				break;
			case AXIS_Y: 
				axis = p2.getAxisY1();
				break;
			case AXIS_Y2:
				axis = p2.getAxisY2();
				break;			
			}
		} else if (paper instanceof Chart3DPaper) {
			Chart3DPaper p3 = (Chart3DPaper) paper;
			switch (type) {
			case AXIS_X:
				axis = p3.getAxisX1();
				break;
			case AXIS_Y: 
				axis = p3.getAxisY1();
				break;			
			}
		}
		
		if (axis != null && (axis instanceof ChartNumericAxis)) {
			return (ChartNumericAxis) axis;
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the axis style.
	 * 
	 * @param axis
	 *            Excel axis
	 * @param result
	 *            constant coordinate
	 * @param index
	 *            axis index
	 * @param filter
	 *            axis format list
	 */
	private void applyAxisStyle(AxisInfo axis, PropertySetable result,
			String index, Vector filter, int axisType) {
		String prefix = "Axis" + index;
		int axisMajor = ((Number) result.getPropertyByName(
				prefix + "TickMarkType").getObject()).intValue();
		boolean showAxisLabels = ((Boolean) result.getPropertyByName(
				prefix + "ShowTickMarkLabels").getObject()).booleanValue();

		// major
		byte majorType = 2;
		// Major tick types map 0 to 0, 2 to 1 and 3 to 3; everything else gives 2.
		switch (axisMajor) {
		case 0:
			majorType = 0;
			break;
		case 2:
			majorType = 1;
			break;
		case 3:
			majorType = 3;
			break;
		}
		axis.setMajorTickType(majorType);

		// minor
		byte minorType = 0;
		// The optional minor tick type maps 1 and 3 to 2 and 2 to 1; any other value, or a missing
		// property, gives 0.
		Propertiable prop = result.getPropertyByName(prefix + "MinorTickMarkType");
		if (prop != null) {
			int axisMinor = ((Number) prop.getObject()).intValue();
			switch (axisMinor) {
			case 1:
				minorType = 2;
				break;
			case 2:
				minorType = 1;
				break;
			case 3:
				minorType = 2;
				break;
			}
		}
		axis.setMinTickType(minorType);

		// Hidden tick labels set label position 0; shown labels keep the API default.
		if (!showAxisLabels) {
			axis.setTickMarkLabel((byte) 0);
		}

		axis.setAxisStyle(createPenStyle(result, prefix));

		axis.setFont(createFontInfo(result, prefix + "Label"));
		int angle = 0;
		boolean automatic = false;
		prop = result.getPropertyByName(prefix + "LabelFontAutomaticOrientation");
		if (prop != null) {
			automatic = ((Boolean) prop.getObject()).booleanValue();
		}
		// Automatic orientation copies the calculated axis's label rotation, converted from
		// radians: pi/2 gives 90, which toRotation turns into -90. An axis kind the paper does not
		// have leaves the angle at 0.
		if (automatic) {
			ChartAxis n = null;
			ChartCoordinatePaper paper = getChartPlatform()
					.getChartCoordinatePaper();
			if (paper instanceof Chart2DPaper) {
				Chart2DPaper p2 = (Chart2DPaper) paper;
				if (axisType == AXIS_X) {
					n = p2.getAxisX1();
				} else if (axisType == AXIS_Y) {
					n = p2.getAxisY1();
				} else if (axisType == AXIS_X2) {
					n = p2.getAxisX2();
				} else if (axisType == AXIS_Y2) {					
					n = p2.getAxisY2();
				}
			} else if (paper instanceof Chart3DPaper) {
				Chart3DPaper p3 = (Chart3DPaper) paper;
				if (axisType == AXIS_X) {
					n = p3.getAxisX1();
				} else if (axisType == AXIS_Y) {
					n = p3.getAxisY1();
				} else if (axisType == AXIS_Z) {
					n = p3.getAxisZ();
				}
			}
			if (n != null) {
				angle = (int) (n.getProperties().getLabelTextStyle()
						.getRotation() * 180.0 / Math.PI);				
			}
		} else {
			angle = ((Number) result.getPropertyByName(prefix + "LabelTextRotation").getObject()).intValue();
		}
		angle = toRotation(angle);
		axis.setRotation((short) angle);

		// Spark lines get no grid lines; otherwise createGridStyle returns null when the grid is
		// hidden.
		if (!sparkLine) {
			LineStyle gridLineStyle = createGridStyle(result, prefix);
			axis.setMajorGridLine(gridLineStyle);
		}

		// With a filter, its first usable format wins; if it has none, X axes fall back to the
		// category date pattern. A null filter leaves the format as the caller set it, as for
		// percent axes.
		if (filter != null) {
			String format = findAxisFormat(filter, axis);
			if (format == null) {
				if (axisType == AXIS_X
						|| axisType == AXIS_X2) {
					if (dateFormat != null) {
						// when x date axis has format, set to this date
						axis.setFormat(dateFormat);
					}
				}
			} else {
				// first format flag in the list
				axis.setFormat(format);
			}
		}
	}

	private ChartPlatform getChartPlatform() {
		// The calculated chart is created once per conversion and cached until releaseResources.
		// The time it takes is logged at trace level 6.
		if (chartPlatform == null) {
			long start = System.currentTimeMillis();
			chartPlatform = platform.createChartPlatform();
			if (JRLog.isTrace(6)) {				
				JRLog.trace(6, "The time cost on calculating chart is "
								+ (System.currentTimeMillis() - start) + " ms.");
			}
		}

		return chartPlatform;
	}

	/**
	 * Creates a Excel line style from a dream coordinate pen image.
	 * 
	 * @param coordinate
	 *            an object result
	 * @param prefix
	 *            axis, grid or border
	 * @return excel line style
	 */
	private LineStyle createPenStyle(PropertySetable coordinate,
			String prefix) {
		// Reads prefix + "Pen" + Style, Color, Transparency and Thickness, e.g. "AxisXPenStyle".
		// Pen styles 0 to 8 map to Excel line styles. A null color, or any other style, gives
		// style 0 with a null color, so no line is drawn. Width and transparency are set in both
		// cases.
		prefix = prefix + "Pen";
		int penStyle = ((Number) coordinate.getPropertyByName(
				prefix + "Style").getObject()).intValue();
		Color penColor = (Color) coordinate.getPropertyByName(
				prefix + "Color").getObject();
		double transparency = ((Number) coordinate.getPropertyByName(
				prefix + "Transparency").getObject()).doubleValue();
		double penThickness = unitsToPoints(((Number) coordinate
				.getPropertyByName(prefix + "Thickness").getObject()).intValue());

		boolean noFill = true;
		Color color = Color.black;
		int excelStyle = 0;
		if (penColor != null) {
			color = penColor;
			switch (penStyle) {
			case 0:
				excelStyle = 0;
				noFill = false;
				break;
			case 1:
			case 6:
				excelStyle = 2;
				noFill = false;
				break;
			case 2:
			case 3:
				excelStyle = 6;
				noFill = false;
				break;
			case 4:
				excelStyle = 8;
				noFill = false;
				break;
			case 5:
			case 7:
			case 8:
				excelStyle = 10;
				noFill = false;
				break;
			default:
				// no line
				break;
			}
		}

		LineStyle lineStyle = factory.createLineStyle(excelStyle);
		if (noFill) {
			lineStyle.setColor(null);
		} else {
			lineStyle.setColor(color);
		}
		lineStyle.setWidth(penThickness);
		lineStyle.setTransparency(transparency);

		return lineStyle;
	}

	/**
	 * Sets the plot area.
	 * @throws DocumentException  Excel API error.
	 */
	private void applyPlotArea() throws DocumentException {
		ChartPlotAreaInfo plotInfo = factory.createChartPlotAreaInfo();

		// Spark lines use the whole chart as plot area and set the chart size in points. Other
		// charts place the plot area at the paper's bounds, normalized to the chart size.
		if (sparkLine) {
			plotInfo.setPosition(0, 0, 1, 1);
			chartInfo.setWidthAndHeight((float) unitsToPoints(chartWidth), (float) unitsToPoints(chartHeight));
		} else {
			// coordinates of the paper
			double x = getIntProperty((JRObjectResult) coordinatePaper, ("X"));
			double y = getIntProperty((JRObjectResult) coordinatePaper, ("Y"));
			double w = getIntProperty((JRObjectResult) coordinatePaper,
					("Width"));
			double h = getIntProperty((JRObjectResult) coordinatePaper, "Height");

			// normalized coordinates of the paper
			if (w / chartWidth > 0 && h / chartHeight > 0) {
				plotInfo.setPosition(x / chartWidth, y / chartHeight, w / chartWidth,
						h / chartHeight);
			}
		}

		TypeInfo[] typeList = chartInfo.getTypeList();
		// A chart made of one 3D type takes the paper background and the wall, floor and view
		// settings from apply3DSettings.
		if (typeList.length == 1 && typeList[0] instanceof Type3DInfo) {
			applyAreaAndBorder(plotInfo, coordinatePaper, "PaperBackground", "PaperBackground");
			apply3DSettings(coordinatePaper, (Type3DInfo) typeList[0], typeList[0].getType());
		} else {
			// 2D chart, maybe combo chart or non-3d chart combo
			boolean noWall = false;
			// For other charts, a shown wall with a visible fill replaces the paper fill. The
			// paper border is applied either way.
			Propertiable hasWall = coordinatePaper.getPropertyByName("ShowWall");
			if (hasWall != null && ((Boolean) hasWall.getObject()).booleanValue()) {
				FillInfo fill = createFillInfo(coordinatePaper, "WallFill");
				if (fill != null) {
					if (fill.isColorFill()) {
						if (!((ColorFillInfo) fill).isNoFill()) {
							noWall = true; // wall has fill, ignores the paper
							plotInfo.setAreaInfo(fill);
						}
					} else {
						noWall = true; // wall has fill, ignores the paper
						plotInfo.setAreaInfo(fill);
					}
				}
			}
			// applies the background if no fill or color fill
			applyAreaAndBorder(plotInfo, coordinatePaper, noWall ? null
					: "PaperBackground", "PaperBackground");
		}
		chartInfo.setChartPlotInfo(plotInfo);
	}

	/**
	 * Sets 3D properties.
	 * 
	 * @param result
	 *            an object result
	 * @param three
	 *            three dimension type
	 * @param otype
	 *            chart type
	 * @throws DocumentException Excel API error.
	 */
	private void apply3DSettings(PropertySetable result, Type3DInfo three, byte otype)
			throws DocumentException {
		Propertiable hasWall = result.getPropertyByName("ShowWall");
		// Wall and floor are set only when ShowWall is true.
		if (hasWall != null && ((Boolean) hasWall.getObject()).booleanValue()) {
			ChartWallInfo wall = factory.createChartWallInfo();
			wall.setAreaInfo(createFillInfo(result, "WallFill"));
			wall.setBorderInfo(createPenStyle(result, "WallBorder"));
			three.setWallInfo(wall);

			ChartFloorInfo floor = factory.createChartFloorInfo();
			floor.setAreaInfo(createFillInfo(result, "FloorFill"));
			floor.setBorderInfo(createPenStyle(result, "FloorBorder"));
			three.setFloorInfo(floor);
		}

		// With depth enabled, rotation comes from BarDepthDirection (30 gives 45 - 15 = 30), and
		// the elevation is fixed at 10 below.
		if (depthEnabled) {
			Propertiable direction = result.getPropertyByName("BarDepthDirection");
			if (direction != null) {
				int degree = ((Number) direction.getObject()).shortValue();
				three.setRotation((short) (45 - degree/2));
			}			
		} else {
			Propertiable xAxis = result.getPropertyByName("AngleX");
			if (xAxis != null) {
				int degree = ((Number) xAxis.getObject()).intValue() % 360;
				// For a 3D pie (type 2), AngleX sets the rotation: 30 becomes -330 and is set as
				// 330. For other types it sets the elevation, folded into -90..90 with the sign
				// flipped: 300 gives 60 and 30 gives -30.
				if (otype == 2) {
					if (degree >= 0 && degree <= 360) {
						degree = degree - 360;
					}
					three.setRotation((short)-degree);
				} else {
					if (degree >= -90 && degree <= 90) {
						degree = -degree;
					} else if (degree >= 270 && degree <= 360) {
						degree = 360 - degree;
					} else if (degree >= -360 && degree <= -270) {
						degree = -360 - degree;
					} else {
						degree = -degree;
					}
					three.setElevation((short) degree);
				}
				
			}
		}

		if (depthEnabled) {
			three.setElevation((short) 10);
		} else {
			// AngleY sets a 3D pie's elevation to 90 minus the angle, and sets the rotation of
			// other types as given.
			Propertiable yAxis = result.getPropertyByName("AngleY");
			if (yAxis != null) {
				int degree = ((Number) yAxis.getObject()).intValue() % 360;
				if (otype == 2) {
					three.setElevation((short) (90 - degree));
				} else {
					three.setRotation((short) degree);
				}
			}
		}
		
		// The gap from ScaleX and the depth from ScaleZ are not used for 3D pies.
		if (otype != 2) {
			Propertiable xScale = result.getPropertyByName("ScaleX");
			if (xScale != null) {
				three.setGap(((Number) xScale.getObject()).shortValue());
			}
		}

		Propertiable yScale = result.getPropertyByName("ScaleY");
		if (yScale != null) {
			three.setHeight(((Number) yScale.getObject()).shortValue());
		}

		// BarDepth is divided by 6 and clamped to 20..2000: 600 gives 100, and 60 gives 20.
		if (depthEnabled) {
			Propertiable wScale = result.getPropertyByName("BarDepth");
			if (wScale != null) {
				int wdepth = ((Number) wScale.getObject()).intValue() / 6;
				if (wdepth < 20) {
					wdepth = 20;
				} else if (wdepth > 2000) {
					wdepth = 2000;
				}
				three.setDepth((short) wdepth);
			}
		} else if (otype != 2) {
			Propertiable zScale = result.getPropertyByName("ScaleZ");
			if (zScale != null) {
				three.setDepth(((Number) zScale.getObject()).shortValue());
			}
		}

		// Perspective -1 gives 40, values from 0 to 100 are inverted (30 gives 70), and other
		// values keep the default. With depth enabled, perspective is not set.
		if (!depthEnabled) {
			Propertiable perspective = result.getPropertyByName("Perspective");
			if (perspective != null) {
				// Perspective is -1 or in range 0 ~ 100
				int pval = ((Number) perspective.getObject()).intValue();
				if (pval == -1) {
					three.setPerspective((short) 40);
				} else if (pval >= 0 && pval <= 100) {
					three.setPerspective((short) (100 - pval));
				}
			}
		}
	}

	/**
	 * Sets the axes styles and fonts.
	 * @throws ChartConvertingException if any error occurs
	 */
	private void applyAxes() throws ChartConvertingException {
		// X-Axis
		Vector format = (Vector) this.platform
				.getPropertyByName("CategoryFilter").getObject();
		// A constant-scale X axis can only be converted as a date axis; otherwise the conversion
		// fails and the chart becomes an image.
		boolean useDateAxis = canUseDateAxis(coordinatePaper);
		boolean showX = ((Boolean) coordinatePaper.getPropertyByName("ShowAxisX")
				.getObject()).booleanValue();
		if (useDateAxis == false && isConstantScale(coordinatePaper)) {
			throw new ChartConvertingException("Can not draw the chart correct for the constant axis chart.");
		}
		// A single chart gets the first X axis kind it supports: date when allowed, then category,
		// then value. Each axis is styled first and then given its labels or scale, and it is
		// visible only when ShowAxisX is set and the chart is not a spark line.
		if (chartInfo.isComboChart() == false) {
			if (useDateAxis && chartInfo.supportDateXAxis()) {
				DateAxisInfo xDate = factory.createDateAxis();
				applyAxisStyle(xDate, coordinatePaper, "X", format,
						AXIS_X);
				applyDateAxis(xDate, coordinatePaper, "X");
				xDate.setVisible(showX && (!sparkLine));
				chartInfo.setXAxisInfo(xDate);
			} else if (chartInfo.supportCategoryXAxis()) {
				CatAxisInfo xCate = factory.createCategoryAxis();
				applyAxisStyle(xCate, coordinatePaper, "X", format, AXIS_X);
				applyCatAxisLabels(xCate, coordinatePaper, "X");
				xCate.setVisible(showX && (!sparkLine));
				chartInfo.setXAxisInfo(xCate);
			} else if (chartInfo.supportValueXAxis()) {
				ValAxisInfo xValue = factory.createValueAxis();
				applyAxisStyle(xValue, coordinatePaper, "X", format, AXIS_X);
				applyValueAxisScale(xValue, coordinatePaper, "X", AXIS_X);
				xValue.setVisible(showX && (!sparkLine));
				chartInfo.setXAxisInfo(xValue);
			}
		} else { // combo chart
			ComboChartInfo combo = (ComboChartInfo) chartInfo;
			// the first X axis belongs to the primary types
			if (primaryCount > 0) {
				if (useDateAxis && combo.supportDateXAxis()) {
					DateAxisInfo xDate = factory.createDateAxis();
					applyAxisStyle(xDate, coordinatePaper, "X", format,
							AXIS_X);
					applyDateAxis(xDate, coordinatePaper, "X");
					xDate.setVisible(showX && (!sparkLine));
					combo.setXAxisInfo(xDate);
				} else if (combo.supportCategoryXAxis()) {
					CatAxisInfo xCate = factory.createCategoryAxis();
					applyAxisStyle(xCate, coordinatePaper, "X", format, AXIS_X);
					applyCatAxisLabels(xCate, coordinatePaper, "X");
					xCate.setVisible(showX && (!sparkLine));
					combo.setXAxisInfo(xCate);
				} else if (combo.supportValueXAxis()) {
					ValAxisInfo xValue = factory.createValueAxis();
					applyAxisStyle(xValue, coordinatePaper, "X", format, AXIS_X);
					applyValueAxisScale(xValue, coordinatePaper, "X", AXIS_X);
					xValue.setVisible(showX && (!sparkLine));
					combo.setXAxisInfo(xValue);
				}
			}

			// a second X axis only when the secondary types have another
			// direction flag than the primary ones or there is no primary type
			if (secondaryCount > 0
					&& (primaryFlag != secondaryFlag || primaryCount == 0)) {
				// The second X axis is styled as AXIS_X2 but reads the same "X" properties as the
				// first.
				if (useDateAxis && combo.supportSecondDateXAxis()) {
					DateAxisInfo xDate = factory.createDateAxis();
					applyAxisStyle(xDate, coordinatePaper, "X", format,
							AXIS_X2);
					applyDateAxis(xDate, coordinatePaper, "X");
					xDate.setVisible(showX && (!sparkLine));
					combo.setSecondXAxis(xDate);
				} else if (combo.supportSecondCategoryXAxis()) {
					CatAxisInfo xCate = factory.createCategoryAxis();
					applyAxisStyle(xCate, coordinatePaper, "X", format, AXIS_X2);
					applyCatAxisLabels(xCate, coordinatePaper, "X");
					xCate.setVisible(showX && (!sparkLine));
					combo.setSecondXAxis(xCate);
				} else if (combo.supportSecondValueXAxis()) {
					ValAxisInfo xValue = factory.createValueAxis();
					applyAxisStyle(xValue, coordinatePaper, "X", format, AXIS_X2);
					applyValueAxisScale(xValue, coordinatePaper, "X", AXIS_X2);
					xValue.setVisible(showX && (!sparkLine));
					combo.setSecondXAxis(xValue);
				}
			}
		}

		// Y-Axis value types
		Vector valueFilter = (Vector) this.platform.getPropertyByName(
				"PrimaryDataFilter").getObject();
		boolean showY = ((Boolean) coordinatePaper.getPropertyByName("ShowAxisY")
				.getObject()).booleanValue();

		// A percent axis gets a fixed percent format and no display unit, and is styled without a
		// filter so that format stays. Otherwise the value filter supplies the unit and the
		// format. With neither, no style is applied and only the scale is set.
		if (chartInfo.supportValueYAxis()) {
			ValAxisInfo yValue = factory.createValueAxis();
			if (percentAxisY) {
				yValue.setFormat("#,###.00%");
				yValue.setUnit((byte) -1, false);
				applyAxisStyle(yValue, coordinatePaper, "Y", null, AXIS_Y);
			} else if (valueFilter != null) {
				applyUnit(valueFilter, yValue);
				applyAxisStyle(yValue, coordinatePaper, "Y", valueFilter,
						AXIS_Y);
			}
			applyValueAxisScale(yValue, coordinatePaper, "Y", AXIS_Y);
			yValue.setVisible(showY && (!sparkLine));
			chartInfo.setYAxisInfo(yValue);
		}

		// Y2-Axis value types
		Vector valueFilter2 = (Vector) this.platform.getPropertyByName(
				"SecondaryDataFilter").getObject();
		boolean showY2 = ((Boolean) coordinatePaper.getPropertyByName("ShowAxisY2")
				.getObject()).booleanValue();
		// Only combo charts have a secondary Y axis; it is handled the same way with the Y2
		// properties.
		if (chartInfo.isComboChart()) {
			ComboChartInfo combo = (ComboChartInfo) chartInfo;
			if (combo.supportSecondValueYAxis()) {
				ValAxisInfo yValue = factory.createValueAxis();
				if (percentAxisY2) {
					yValue.setFormat("#,###.00%");
					yValue.setUnit((byte) -1, false);
					applyAxisStyle(yValue, coordinatePaper, "Y2", null, AXIS_Y2);
				} else if (valueFilter2 != null) {
					applyUnit(valueFilter2, yValue);
					applyAxisStyle(yValue, coordinatePaper, "Y2", valueFilter2,
							AXIS_Y2);
				}
				applyValueAxisScale(yValue, coordinatePaper, "Y2", AXIS_Y2);
				
				yValue.setVisible(showY2 && (!sparkLine));
				combo.setSecondYAxis(yValue);
			}
		}

		// Z-axis series axis
		Vector seriesFilter = (Vector) this.platform.getPropertyByName(
				"SeriesFilter").getObject();
		boolean showZ = ((Boolean) coordinatePaper.getPropertyByName("ShowAxisZ")
				.getObject()).booleanValue();

		// Only a chart made of one 3D type gets a series (Z) axis.
		TypeInfo[] typeList = chartInfo.getTypeList();
		if (typeList.length == 1 && typeList[0] instanceof Type3DInfo) {
			SeriesAxisInfo zCate = factory.createSeriesAxis();
			applyAxisStyle(zCate, coordinatePaper, "Z", seriesFilter, AXIS_Z);
			applySeriesAxisLabels(zCate, coordinatePaper, "Z");
			zCate.setVisible(showZ && (!sparkLine));
			((Type3DInfo) typeList[0]).setSeriesAxis(zCate);
		}
	}

	/**
	 * Sets axis unit type
	 * 
	 * @param filter
	 *            filter format list
	 * @param axis
	 *            axis to set
	 */
	private void applyUnit(Vector filter, ValAxisInfo axis) {
		// Entries whose flag digit is 0 name a display unit. The first one picks the unit
		// (Hundreds 1, Thousands 2, Millions 5, Billions 8, Trillions 9, anything else -1), and
		// any later unit entry resets it to -1; other flags are ignored. Example: {"0Thousands"}
		// gives 2, while {"0Thousands", "0Millions"} gives -1.
		int unit = -1;
		boolean hasUnitInFormat = true;
		for (int i = 0; i < filter.size(); i++) {
			String cur = filter.elementAt(i).toString();
			int flag = Integer.parseInt(cur.substring(0, 1));
			String format = null;
			switch (flag) {
			case 0: // unit entry
				if (hasUnitInFormat) {
					format = cur.substring(1);
					if ("Hundreds".equals(format)) {
						unit = 1;
					} else if ("Thousands".equals(format)) {
						unit = 2;
					} else if ("Millions".equals(format)) {
						unit = 5;
					} else if ("Billions".equals(format)) {
						unit = 8;
					} else if ("Trillions".equals(format)) {
						unit = 9;
					} else {
						unit = -1;
					}
					hasUnitInFormat = false;
				} else {
					// a further unit entry clears the unit
					unit = -1;
				}
				break;
			default:
				break;
			}
		}
		axis.setUnit((byte) unit, false);
	}

	/**
	 * Searches a format string in the filter list.
	 * 
	 * @param filter
	 *            formats info list
	 * @param axis
	 *            axis info object
	 * @return the first format, if not exists return null
	 */
	private String findAxisFormat(Vector filter, AxisInfo axis) {
		// Flag 1 entries are number formats, taken trimmed and only when not blank. Flag 2 entries
		// are date formats, where a trailing " a" (any case) becomes the AM/PM marker, so "HH:mm
		// a" turns into "HH:mm\ AM/PM". The first usable entry of either kind wins, and null means
		// none.
		String value = null;
		for (int i = 0; i < filter.size(); i++) {
			String cur = filter.elementAt(i).toString();
			int flag = Integer.parseInt(cur.substring(0, 1));

			String format = null;
			switch (flag) {
			case 1:
				if (value == null) {
					format = cur.substring(1).trim();
					if(format.length() != 0) {
						value = format;
					}
				}
				break;
			case 2:
				if (value == null) {
					format = cur.substring(1);
					if (format.length() >= 2
							&& " a".equalsIgnoreCase(format.substring(format.length()-2))) {
						value = format.substring(0, format.length()-2) + "\\ AM/PM";
					}  else {
						value = format;
					}
				}
				break;
			default:
				break;
			}
		}
		return value;
	}
	
	/**
	 * Sets grid line style for an axis
	 * 
	 * @param result
	 *            constant coordinate result
	 * @param prefix
	 *            axis property prefix, for example AxisX
	 * @return line style or null
	 */
	private LineStyle createGridStyle(PropertySetable result, String prefix) {
		// Reads the grid pen with prefix + "Grid", e.g. "AxisXGridPenColor".
		boolean show = ((Boolean) result.getPropertyByName(prefix
				+ "ShowGrid").getObject()).booleanValue();
		LineStyle gridStyle = null;
		if (show) {

			gridStyle = createPenStyle(result, prefix + "Grid");
		}
		return gridStyle;
	}

	/**
	 * Creates a excel chart type object that manages the collection of series
	 * and build its data.
	 * 
	 * @param chartData
	 *            a (Dream) data set model
	 * @param dataSetInfo
	 *            chart dataset info
	 * @param data
	 *            chart data set with series inside
	 * @param start
	 *            beginning fill index, keeps the series index consistent
	 * @return an object array index at 0 is TypeInfo which manages the series
	 *         at index 1 the flag that is true for bar type 1
	 * @throws ChartConvertingException
	 *             if any error occurs.
	 */
	private Object[] createChartType(ChartDataSetModel chartData,
			ChartDataSetInfo dataSetInfo, ChartDataSet data, int start)
			throws ChartConvertingException {
		// The chart type code packs the primary type, subtype, series type and effect; effect 4096
		// marks the 3D form.
		int chartType = dataSetInfo.getChartType();
		int primType = ChartTypeInfo.getPrimType(chartType);
		int subType = ChartTypeInfo.getSubType(chartType);
		int seriesType = ChartTypeInfo.getSeriesType(chartType);
		boolean threeDType = (ChartTypeInfo.getEffect(dataSetInfo
				.getChartType()) == 4096);
		// Set for each dataset in turn, so later datasets override earlier ones.
		sparkLine = ChartTypeInfo.isSparkLineChart(chartType);

		// true when the 3D data point limit applies
		boolean threeDLimit = false;

		boolean secondary = false;
		TypeInfo type = null;
		// Grows by one per call, so its index matches the dataset index used in buildDataLabels.
		if (sparkLineFlags == null) {
			sparkLineFlags = new boolean[]{threeDType};
		} else {
			int length = sparkLineFlags.length;
			boolean[] tmp = new boolean[length + 1];
			System.arraycopy(sparkLineFlags, 0, tmp, 0, length);
			tmp[length] = threeDType;
			sparkLineFlags = tmp;
		}
		// Primary types 0 and 1 are bars, created with false and true respectively, and type 1
		// also sets the returned flag. Without the 3D effect, bar style 1 or depth still selects
		// the 3D bar type, which then counts against the 3D point limit.
		switch (primType) {
		case 0:
			if (threeDType) {
				type = factory.createBarColumn3DType(false);
				threeDLimit = true;
				// Subtypes 0, 256 and 512 select STACKED, F100STACKED and CLUSTERED. Other
				// subtypes keep the factory default.
				switch (subType) {
				case 0:
					((BarColumn3DType) type).setSubType(BarColumn3DType.STACKED);
					break;
				case 256:
					((BarColumn3DType) type).setSubType(BarColumn3DType.F100STACKED);
					break;
				case 512:
					((BarColumn3DType) type).setSubType(BarColumn3DType.CLUSTERED);
					break;
				default: 
					break;
				}
			} else {
				// a cylinder bar style or depth needs the 3D type
				Propertiable barStyle = coordinatePaper.getPropertyByName("BarStyle");
				// A cylinder bar style (1) or depth needs the 3D type, which then falls under the
				// 3D point limit. On this path unknown subtypes become CLUSTERED, while the plain
				// 2D type keeps its default.
				depthEnabled = isDepthEnabled();
				if ((barStyle != null && ((Number) barStyle.getObject()).intValue() == 1) || depthEnabled) {
					type = factory.createBarColumn3DType(false);
					threeDLimit = true;
					switch (subType) {
					case 0:
						((BarColumn3DType) type).setSubType(BarColumn3DType.STACKED);
						break;
					case 256:
						((BarColumn3DType) type).setSubType(BarColumn3DType.F100STACKED);
						break;
					default:
						((BarColumn3DType) type).setSubType(BarColumn3DType.CLUSTERED);
						break;
					}
				} else {
					type = factory.createBarColumnType(false);
					switch (subType) {
					case 0:
						((BarColumnType) type).setSubType(BarColumnType.STACKED);
						break;
					case 256:
						((BarColumnType) type).setSubType(BarColumnType.F100STACKED);
						break;
					default: 
						break;
					}
				}
			}
			break;
		case 1:
			secondary = true;
			if (threeDType) {
				type = factory.createBarColumn3DType(true);
				threeDLimit = true;
				switch (subType) {
				case 0:
					((BarColumn3DType) type).setSubType(BarColumn3DType.STACKED);
					break;
				case 256:
					((BarColumn3DType) type).setSubType(BarColumn3DType.F100STACKED);
					break;
				case 512:
					((BarColumn3DType) type).setSubType(BarColumn3DType.CLUSTERED);
					break;
				default: 
					break;
				}
			} else {
				// a cylinder bar style or depth needs the 3D type
				Propertiable barStyle = coordinatePaper.getPropertyByName("BarStyle");
				depthEnabled = isDepthEnabled();
				if ((barStyle != null && ((Number) barStyle.getObject()).intValue() == 1) || depthEnabled) {
					type = factory.createBarColumn3DType(true);
					threeDLimit = true;
					switch (subType) {
					case 0:
						((BarColumn3DType) type).setSubType(BarColumn3DType.STACKED);
						break;
					case 256:
						((BarColumn3DType) type).setSubType(BarColumn3DType.F100STACKED);
						break;
					default:
						((BarColumn3DType) type).setSubType(BarColumn3DType.CLUSTERED);
						break;
					}
				} else {
					type = factory.createBarColumnType(true);
					switch (subType) {
					case 0:
						((BarColumnType) type).setSubType(BarColumnType.STACKED);
						break;
					case 256:
						((BarColumnType) type).setSubType(BarColumnType.F100STACKED);
						break;
					default: 
						break;
					}
				}
			}
			break;
		case 2:
			// Line types read IgnoreNullValue for gap filling. Stacked and 100% stacked lines stay
			// 2D, while other subtypes take the 3D form when depth is enabled.
			Propertiable prop = coordinatePaper.getPropertyByName(
					"IgnoreNullValue");
			if (prop != null) {
				ignoreNullValues  = ((Boolean) prop.getObject()).booleanValue();
			} else {
				ignoreNullValues = false;
			}
			if (threeDType) {
				type = factory.createLine3DType();
				threeDLimit = true;
			} else {
				switch (subType) {
				case 0:
					type = factory.createLineType();
					((LineType) type).setSubType(LineType.STACKED);
					legendFlag = true;
					break;
				case 256:
					type = factory.createLineType();
					((LineType) type).setSubType(LineType.F100STACKED);
					legendFlag = true;
					break;
				default:  
					// depth needs the 3D type
					depthEnabled = isDepthEnabled();
					if (depthEnabled) {
						type = factory.createLine3DType();
						threeDLimit = true;
					} else {
						type = factory.createLineType();
						legendFlag = true;
					}
				}
			}
			break;
		case 3:
			// Area types take the 3D form for the 3D effect or depth, and keep the stacked
			// subtypes either way.
			if (threeDType) {
				type = factory.createArea3DType();
				threeDLimit = true;
				switch (subType) {
				case 0:
					((Area3DType) type).setSubType(Area3DType.STACKED);
					break;
				case 256:
					((Area3DType) type).setSubType(Area3DType.F100STACKED);
					break;
				default: 
					break;
				}
			} else {
				// depth needs the 3D type
				depthEnabled = isDepthEnabled();
				if (depthEnabled) {
					type = factory.createArea3DType();
					threeDLimit = true;
					switch (subType) {
					case 0:
						((Area3DType) type).setSubType(Area3DType.STACKED);
						break;
					case 256:
						((Area3DType) type).setSubType(Area3DType.F100STACKED);
						break;
					default: 
						break;
					}
				} else {
					type = factory.createAreaType();
					switch (subType) {
					case 0:
						((AreaType) type).setSubType(AreaType.STACKED);
						break;
					case 256:
						((AreaType) type).setSubType(AreaType.F100STACKED);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 4:
			// Subtype 256 is a doughnut regardless of effect; otherwise a positive PieAngleY gives
			// a 3D pie.
			if (subType == 256) {
				// doughnut sub type, the 3D flag is ignored
				type = factory.createDoughnutType();
			} else if (isPieAngled()) {
				type = factory.createPie3DType();
				threeDLimit = true;
			} else {
				type = factory.createPieType();
			}
			break;
		case 5:
			// Radar reads RadarIsFill and RadarIsShowColumnName from the paper.
			type = factory.createRadarType();
			prop = coordinatePaper.getPropertyByName("RadarIsFill");
			if (((Boolean) (prop.getObject())).booleanValue()) {
				((RadarType) type).setIsFilled(true);
			}
			prop = coordinatePaper.getPropertyByName("RadarIsShowColumnName");
			boolean showName = ((Boolean) (prop.getObject())).booleanValue();
			((RadarType) type).setIsShowCategoryLabel(showName);
			break;
		case 7:
			// surface with color levels
			type = factory.createSurfaceType();
			// Surface counts against the 3D point limit, and its bands take every pattern fill in
			// list order.
			threeDLimit = true;
			// set band fills
			for (int i = 0; i < patternFills.length; i++) {
				((SurfaceType) type).setBandFill(patternFills[i], i);
			}
			break;
		case 8:
			type = factory.createScatterType();
			// Scatter subtype 0 shows markers only, while 256 and 512 add lines and smooth lines
			// and set legendFlag. Other subtypes keep the default.
			switch (subType) {
			case 0:
				((ScatterType) type).setSubType(ScatterType.NORMAL);
				break;
			case 256:
				((ScatterType) type).setSubType(ScatterType.LINE);
				legendFlag = true;
				break;
			case 512:
				((ScatterType) type).setSubType(ScatterType.SMOOTH_LINE);
				legendFlag = true;
				break;
			default:
				break;
			}
			break;
		case 9:
			// Bubble size representation is set to 2.
			type = factory.createBubbleType();
			((BubbleType) type).setSizeRepresents((byte) 2);
			break;
		case 10:
			// Stock up and down bars take the paper's colors with no borders. The high-low line
			// takes StockLineColor and LineThickness converted to points.
			type = factory.createStockType();
			// set the up/down bar fill and lines
			Propertiable pfc = coordinatePaper.getPropertyByName("StockUpBarColor");
			if (pfc != null) {
				Color upColor = (Color) pfc.getObject();
				((StockType) type).setUpBarsFill(factory.createColorFill(upColor));
			}
			// always no border
			LineStyle upStyle = factory.createLineStyle(0);
			upStyle.setColor(null);
			((StockType) type).setUpBarsBorder(upStyle);

			pfc = coordinatePaper.getPropertyByName("StockDownBarColor");
			if (pfc != null) {
				Color downColor = (Color) pfc.getObject();
				((StockType) type).setDownBarsFill(factory.createColorFill(downColor));
			}
			// always no border
			LineStyle downStyle = factory.createLineStyle(0);
			downStyle.setColor(null);
			((StockType) type).setDownBarsBorder(downStyle);

			// set high/low line color and width
			LineStyle lineStyle = factory.createLineStyle(0);
			pfc = coordinatePaper.getPropertyByName("StockLineColor");
			if (pfc != null) {
				lineStyle.setColor((Color) pfc.getObject());
			}
			pfc = coordinatePaper.getPropertyByName("LineThickness");
			if (pfc != null) {
				int thickness = ((Number) pfc.getObject()).intValue();
				lineStyle.setWidth(unitsToPoints(thickness));
			}
			((StockType) type).setHighLowLinesSytle(lineStyle);
			
			break;
		default:
			break;
		}
		// A primary type without a case, such as 6, fails the conversion.
		if (type == null) {
			throw new ChartConvertingException("Chart type not supported.");
		}
		
		// The point limit applies per series and uses the category count; 3D and 2D types have
		// separate limits from the factory.
		int checkSeriesPointCount = data.getCategorySize();
		if (threeDLimit) { // 3D
			if (checkSeriesPointCount > factory.get3DMaxDataPointInOneSeries()) {
				throw new ChartConvertingException(
						"The data point count in one series for 3D chart exceeds the limit ("
								+ factory.get3DMaxDataPointInOneSeries() + ").");
			}
		} else {
			if (checkSeriesPointCount > factory.get2DMaxDataPointInOneSeries()) {
				throw new ChartConvertingException(
						"The data point count in one series for 2D chart exceeds the limit ("
								+ factory.get2DMaxDataPointInOneSeries() + ").");
			}
		}
		// transform dream multi dataset to excel dataset
		addSeriesData(chartData, type, dataSetInfo, data, seriesType, start);

		// Surface (13) needs at least 2 series, and stock (15) exactly 3 or 4. The count is taken
		// after addSeriesData has expanded each stock data series into 3 or 4 series.
		if (type.getType() == 13) {
			if (type.getSeriesNum() < 2) {
				throw new ChartConvertingException(
						"The total series count of surface chart type is less than 2.");
			}
		} else if (type.getType() == 15) {
			if (type.getSeriesNum() != 3 && type.getSeriesNum() != 4) {
				throw new ChartConvertingException(
						"The total series count of stock chart type can only be 3 or 4.");
			}
		}
		return new Object[] { type, secondary ? Boolean.TRUE : Boolean.FALSE };
	}

	/**
	 * A missing PieAngleY counts as 0, which gives a flat pie.
	 */
	private boolean isPieAngled() {
		Propertiable pieAngleYProp = coordinatePaper.getPropertyByName("PieAngleY");
		double angleY = 0;
		if (pieAngleYProp != null) {
			angleY = ((Number) pieAngleYProp.getObject()).doubleValue();
		}
		return (angleY > 0.0D);
	}

	/**
	 * Applies the pie and doughnut settings to a doughnut series.
	 * 
	 * @param series
	 *           excel doughnut series
	 */
	private void configureDoughnutSeries(DoughnutTypeSeriesInfo series) {
		// The hole size must be from 10 to 90 percent; other values keep the default.
		configurePieSeries(series);
		Propertiable pp = coordinatePaper.getPropertyByName("PieDoughnutPercent");
		if (pp != null) {
			short percent = ((Number) pp.getObject()).shortValue(); // 10 - 90
			if (percent >= 10 && percent <= 90) {
				series.setPcDonut(percent);
			}
		}
	}

	/**
	 * Applies the explode gap to a pie series.
	 * 
	 * @param series
	 *            excel pie series
	 */
	private void configurePieSeries(PieTypeSeriesInfo series) {
		// The gap is scaled by the chart width: gap 20 in a chart 400 units wide gives 20 * 2000 /
		// 400 = 100. Negative results become 0, and the value applies to the whole series.
		Propertiable explodeProp = coordinatePaper.getPropertyByName("SectionExplodeGap");
		if (explodeProp != null) {
			double percent = ((Number) explodeProp.getObject()).doubleValue() * 2000.0 / chartWidth;
			if (percent < 0) {
				percent = 0;
			}
			series.setExplodedPercent(-1, (short) percent);
		}
	}

	/**
	 * Adds the series of a data set to the excel chart type.
	 * 
	 * @param dataset
	 *            multi dataset chart data model
	 * @param type
	 *            a excel chart type (Excel end)
	 * @param datasetInfo
	 *            the single dataset of the multi dataset
	 * @param dataSet
	 *            single dataset of the data model
	 * @param seriesType
	 *            dream series type
	 * @param fillIndex
	 *            series beginning fill index, keeps the fill index in the same
	 *            order as create series info
	 * @throws ChartConvertingException
	 *             if any error occurs.
	 */
	private void addSeriesData(ChartDataSetModel dataset, TypeInfo type,
			ChartDataSetInfo datasetInfo, ChartDataSet dataSet, int seriesType,
			int fillIndex) throws ChartConvertingException {
		double[] data = null;
		double[] data2 = null;
		double[] data3 = null;
		double[] data4 = null;
		boolean[] notExist = null;
		boolean[] notExist2 = null;
		boolean[] notExist3 = null;
		boolean[] notExist4 = null;
		int i = 0;
		int j = 0;
		// seriesType gives the number of values per point: 0 one, 65536 two, 131072 three, 196608
		// four. Each branch first checks that fillIndex plus this dataset's series count stays
		// within the factory's series limit. It then names each series, adds its points to
		// dataPointCount, and builds value arrays where a missing value sets notExist.
		switch (seriesType) {
		case 0: {
			Chart1DDataSet ds = (Chart1DDataSet) dataSet;
			int serieSize = ds.getSeriesSize();
			if (fillIndex + serieSize > factory.getMaxSeriesNum()) {
				throw new ChartConvertingException(
						"The series count exceeds the max value("
								+ factory.getMaxSeriesNum() + ").");
			}
			int categorySize = ds.getCategorySize();
			List legends = ds.getFilterLegendSeriesLabels();
			int labelSize = legends.size();
			boolean percentFlag = false; // true when percents
			// Percent scaling follows the axis this dataset is drawn on.
			if (datasetInfo.getAxisInfo() == 1) {
				if (percentAxisY2) {
					percentFlag = true;
				}
			} else {
				if (percentAxisY) {
					percentFlag = true;
				}
			}

			boolean oneGroup = dataset.isOneGroup();

			for (i = 0; i < serieSize; i++) {
				Chart1DDataSeries series = (Chart1DDataSeries) ds.getSeries(i);

				String name = null;

				// 3D pie (2) and doughnut (4) never use percent values. Their series names come
				// from the value names when the model has one group, otherwise from the series
				// names, cycling by index.
				if (type.getType() == 2 || 
						type.getType() == 4) {
					percentFlag = false; // does not support percent pie chart
					if (oneGroup) {
						// use the value name as series name
						name = dataset.getValuesName()[i];
					} else {
						name = dataset.getSeriesName(i
								% dataset.getSeriesNames().size())
								.toString();
					}
				} else {
					// Other types take legend labels modulo their count, since a filtered legend
					// may list fewer labels than there are series.
					if (labelSize != 0) {
						// legend filter will hide some item
						// so adjust the series name filter index by mod size
						name = (String) legends.get(i % labelSize);
					} else {
						name = dataset.getSeriesName(i).toString();
					}
					
					// Entries of the form "4Text:old~new" rename a series: with
					// "4Text:Sales~Revenue", a series named "Sales" becomes "Revenue". Both parts
					// are trimmed, and later entries match against the renamed value.
					if (legendFilter != null) { // has legend filter
						for (int k = 0; k < legendFilter.size(); k++) {
							String legend = legendFilter.elementAt(k).toString();
							// check legend filter
							if (legend.startsWith("4Text:")) { // "4Text:"
								String newText = legend.substring(1 + "Text:".length());
								String oldText = newText.substring(0, newText.indexOf("~"))
										.trim();
								String mapText = newText
										.substring(newText.indexOf("~") + 1)
										.trim();
								// map to the right legend name
								if (name.equals(oldText)) {
									name = mapText;
								}
							}
						}
					}
				}
				// The legend data filter then gets the overall series index, which continues
				// across datasets.
				name = filterSeriesName(name, fillIndex + i);

				dataPointCount += categorySize;

				if (dataPointCount > factory.getMaxDataPointInChart()) {
					throw new ChartConvertingException("The total data points count exceeds the limit ("
									+ factory.getMaxDataPointInChart() + ").");
				}
				data = new double[categorySize];
				notExist = new boolean[categorySize];
				for (j = 0; j < categorySize; j++) {
					Number nValue = series.getValue(j);
					if (nValue == null) {
						notExist[j] = true;
					} else {
						notExist[j] = false;
						// The percent denominator is the absolute sum of the whole dataset for a
						// one-group model unless the type is 8. Otherwise it is the series sum for
						// type 7 and the category sum for other types. Example: category values 30
						// and -10 have absolute sum 40 and become 0.75 and -0.25. A zero sum fails
						// the conversion.
						if (percentFlag) {
							double total = 0;
							if (oneGroup && type.getType() != 8) {
								total = ds.getAbsoluteValueSum();
							} else if (type.getType() == 7) {
								total = ds.getAbsoluteValueSumOfSeries(i);
							} else {
								total = ds.getAbsoluteValueSumOfCategory(j);
							}

							if (total == 0) {
								throw new ChartConvertingException("The value sum of a category is 0.");
							} else {
								data[j] = nValue.doubleValue() / total;
							}
						} else {
							data[j] = nValue.doubleValue();
						}
					}
				}
				SeriesInfo s = createSeries(type, name, serieSize, oneGroup);
				if (s instanceof Series1VInfo) {
					// Series use the Excel dates when categories are dates, otherwise the names.
					// Gaps are filled before the values are stored.
					if (categoryDates != null) {
						((Series1VInfo) s).setCategories(categoryDates);
					} else {
						((Series1VInfo) s).setCategories(categoryNames);
					}
					if (ignoreNullValues) {
						fillGaps(data, notExist);
					}
					((Series1VInfo) s).setValue(data, notExist);
				} else { // not possible for Excel type
					throw new ChartConvertingException("The series value dimension should be 1.");
				}
			}
			break;
		}
		case 65536: {
			Chart2DDataSet ds = (Chart2DDataSet) dataSet;
			int serieSize = ds.getSeriesSize();
			if (fillIndex + serieSize > factory.getMaxSeriesNum()) {
				throw new ChartConvertingException(
						"The series count exceeds the max value ("
								+ factory.getMaxSeriesNum() + ").");
			}
			int categorySize = ds.getCategorySize();
			List legends = ds.getFilterLegendSeriesLabels();

			// Two-value points keep X and Y in separate arrays with separate missing flags; these
			// series get no categories.
			for (i = 0; i < serieSize; i++) {
				Chart2DDataSeries series = (Chart2DDataSeries) ds.getSeries(i);
				String name = null;
				int labelSize = legends.size();
				if (labelSize != 0) {
					// legend filter will hide some item
					// so adjust the series name filter index by mod size
					name = legends.get(i % labelSize).toString();
				} else {
					name = dataset.getSeriesName(i).toString();
				}
				name = filterSeriesName(name, fillIndex + i);

				dataPointCount += categorySize;

				if (dataPointCount > factory.getMaxDataPointInChart()) {
					throw new ChartConvertingException("The total data points count exceeds the limit ("
									+ factory.getMaxDataPointInChart() + ").");
				}
				data = new double[categorySize];
				data2 = new double[categorySize];
				notExist = new boolean[categorySize];
				notExist2 = new boolean[categorySize];
				for (j = 0; j < categorySize; j++) {
					Number value = series.getX(j);
					Number value2 = series.getY(j);
					if (value == null) {
						notExist[j] = true;
					} else {
						notExist[j] = false;
						data[j] = value.doubleValue();
					}
					if (value2 == null) {
						notExist2[j] = true;
					} else {
						notExist2[j] = false;
						data2[j] = value2.doubleValue();
					}
				}
				SeriesInfo s = createSeries(type, name, serieSize, false);
				if (s instanceof Series2VInfo) {
					((Series2VInfo) s).setValue(data, notExist);
					((Series2VInfo) s).set2VValue(data2, notExist2);
				} else { // not possible for excel type
					throw new ChartConvertingException("The series value dimension should be 2.");
				}
			}
			break;
		}
		case 131072: {
			Chart3DDataSet ds = (Chart3DDataSet) dataSet;
			int serieSize = ds.getSeriesSize();
			if (fillIndex + serieSize > factory.getMaxSeriesNum()) {
				throw new ChartConvertingException(
						"The series count exceeds the max value ("
								+ factory.getMaxSeriesNum() + ").");
			}
			int categorySize = ds.getCategorySize();
			List legends = ds.getFilterLegendSeriesLabels();
			for (i = 0; i < serieSize; i++) {
				Chart3DDataSeries series = (Chart3DDataSeries) ds.getSeries(i);

				String name = null;
				int labelSize = legends.size();
				if (labelSize != 0) {
					name = legends.get(i % labelSize).toString();
				} else {
					name = dataset.getSeriesName(i).toString();
				}
				name = filterSeriesName(name , fillIndex + i);

				data = new double[categorySize];
				data2 = new double[categorySize];
				data3 = new double[categorySize];
				notExist = new boolean[categorySize];
				notExist2 = new boolean[categorySize];
				notExist3 = new boolean[categorySize];
				for (j = 0; j < categorySize; j++) {
					Number value = series.getX(j);
					Number value2 = series.getY(j);
					Number value3 = series.getZ(j);
					if (value == null) {
						notExist[j] = true;
					} else {
						notExist[j] = false;
						data[j] = value.doubleValue();
					}
					if (value2 == null) {
						notExist2[j] = true;
					} else {
						notExist2[j] = false;
						data2[j] = value2.doubleValue();
					}
					if (value3 == null) {
						notExist3[j] = true;
					} else {
						notExist3[j] = false;
						data3[j] = value3.doubleValue();
					}
				}
				
				// A stock series with three values becomes three one-value series (low, high,
				// close) sharing the categories, counting three points per category. Only the
				// close series gets a marker.
				if (type.getType() == 15) {
					dataPointCount += categorySize * 3;					
					if (dataPointCount > factory.getMaxDataPointInChart()) {
						throw new ChartConvertingException(
								"The total data points count exceeds the limit ("
										+ factory.getMaxDataPointInChart() + ").");
					}
					// transform 3V to 3 1V
					SeriesInfo low = createSeries(type, name, 3, false);
					SeriesInfo high = createSeries(type, name, 3, false);
					SeriesInfo close = createSeries(type, name, 3, false);
					
					// marks the closing values
					((StockTypeSeriesInfo) close).setLineMarkInfo(-1, createStockLineMark());
					
					if (low instanceof Series1VInfo && high instanceof Series1VInfo &&
							close instanceof Series1VInfo) {
						// add low, high, close lines
						if (categoryDates != null) {
							((Series1VInfo) low).setCategories(categoryDates);
							((Series1VInfo) high).setCategories(categoryDates);
							((Series1VInfo) close).setCategories(categoryDates);
						} else {
							((Series1VInfo) low).setCategories(categoryNames);
							((Series1VInfo) high).setCategories(categoryNames);
							((Series1VInfo) close).setCategories(categoryNames);
						}
						// push the low value, high, close value as 1V
						((Series1VInfo) low).setValue(data, notExist);
						((Series1VInfo) high).setValue(data2, notExist2);
						((Series1VInfo) close).setValue(data3, notExist3);
					} else {
						throw new ChartConvertingException(
								"The series value dimension for stock chart with 3 group values should be 1.");
					}
				} else {
					dataPointCount += categorySize;

					if (dataPointCount > factory.getMaxDataPointInChart()) {
						throw new ChartConvertingException(
								"The total data points count exceeds the limit ("
										+ factory.getMaxDataPointInChart() + ").");
					}

					SeriesInfo s = createSeries(type, name, serieSize, false);
					if (s instanceof Series3VInfo) {
						((Series3VInfo) s).setValue(data,  notExist);
						((Series3VInfo) s).set2VValue(data2,  notExist2);
						((Series3VInfo) s).set3VValue(data3,  notExist3);
					} else {
						throw new ChartConvertingException(
								"The series value dimension should be 3.");
					}
				}
			}
			break;
		}
		case 196608: {
			Chart4DDataSet ds = (Chart4DDataSet) dataSet;
			int serieSize = ds.getSeriesSize();
			if (fillIndex + serieSize > factory.getMaxSeriesNum() ) {
				throw new ChartConvertingException(
						"The series count exceeds the max value ("
								+ factory.getMaxSeriesNum() + ").");
			}
			int categorySize = ds.getCategorySize();
			List legends = ds.getFilterLegendSeriesLabels();

			for (i = 0; i < serieSize; i++) {
				Chart4DDataSeries series = (Chart4DDataSeries) ds.getSeries(i);

				String name = null;
				// Four-value data is accepted only for stock types. A series without a legend
				// label at its index gets a null name.
				if (i < legends.size()) {
					name = filterSeriesName(legends.get(i).toString(), fillIndex + i);
				}
				data = new double[categorySize];
				data2 = new double[categorySize];
				data3 = new double[categorySize];
				data4 = new double[categorySize];
				notExist = new boolean[categorySize];
				notExist2 = new boolean[categorySize];
				notExist3 = new boolean[categorySize];
				notExist4 = new boolean[categorySize];
				for (j = 0; j < categorySize; j++) {
					Number value1 = series.getV1(j);
					Number value2 = series.getV2(j);
					Number value3 = series.getV3(j);
					Number value4 = series.getV4(j);
					if (value1 == null) {
						notExist[j] = true;
					} else {
						notExist[j] = false;
						data[j] = value1.doubleValue();
					}
					if (value2 == null) {
						notExist2[j] = true;
					} else {
						notExist2[j] = false;
						data2[j] = value2.doubleValue();
					}
					if (value3 == null) {
						notExist3[j] = true;
					} else {
						notExist3[j] = false;
						data3[j] = value3.doubleValue();
					}
					if (value4 == null) {
						notExist4[j] = true;
					} else {
						notExist4[j] = false;
						data4[j] = value4.doubleValue();
					}
				}

				// transform 4V to 4 1V
				if (type.getType() == 15) {
					dataPointCount += categorySize * 4;	
					
					if (dataPointCount > factory.getMaxDataPointInChart()) {
						throw new ChartConvertingException(
								"The total data points count exceeds the limit ("
										+ factory.getMaxDataPointInChart() + ").");
					}
					// add high, low, open, close lines
					SeriesInfo low = createSeries(type, name, 4, false);
					SeriesInfo high = createSeries(type, name, 4, false);
					SeriesInfo open = createSeries(type, name, 4, false);
					SeriesInfo close = createSeries(type, name, 4, false);
					if (low instanceof Series1VInfo && high instanceof Series1VInfo
							&& open instanceof Series1VInfo && close instanceof Series1VInfo) {
						// set catefories
						if (categoryDates != null) {
							((Series1VInfo) low).setCategories(categoryDates);
							((Series1VInfo) high).setCategories(categoryDates);
							((Series1VInfo) open).setCategories(categoryDates);
							((Series1VInfo) close).setCategories(categoryDates);
						} else {
							((Series1VInfo) low).setCategories(categoryNames);
							((Series1VInfo) high).setCategories(categoryNames);
							((Series1VInfo) open).setCategories(categoryNames);
							((Series1VInfo) close).setCategories(categoryNames);
						}
						// set data
						((Series1VInfo) low).setValue(data,  notExist);
						((Series1VInfo) high).setValue(data2,  notExist2);
						((Series1VInfo) open).setValue(data3,  notExist3);
						((Series1VInfo) close).setValue(data4,  notExist4);
					} else {
						throw new ChartConvertingException(
								"The series value dimension for stock chart with 4 group values should be 1.");
					}
				} else {
					throw new ChartConvertingException(
							"The chart type only can be stock here.");
				}
			}
			break;
		}
		default:
			throw new ChartConvertingException("Series type not supported.");
		} // switch
	}
	
	/**
	 * Fill gaps by interpolation for Line series.
	 * @param data the value data need to be filled gap.
	 * @param notExist the set of values' exist state
	 */
	private void fillGaps(double[] data, boolean[] notExist) {
		// find first row that has valid data
		int first = -1;
		// Leading missing values stay missing because no earlier value exists to start from;
		// interpolation begins at the first present value.
		for (int i = 0; i < notExist.length; i++) {
			if (!notExist[i]) {
				first = i;
				break;
			}
		}
		if (first != -1) {
			interpolateGaps(data,  notExist, first);
		}
	}
	
	/**
	 * Fills gaps with linearly interpolated values.
	 * This method is a recursive method to find out null value in value data set
	 * and use two boundary values to calculate the values in each null position.
	 * @param data the data need to be filled gap.
	 * @param notExist the set of values' exist state
	 * @param index the index to start searching from
	 */
	private void interpolateGaps(double[] data, boolean[] notExist, int index) {
		// Skips the run of present values. gap counts the steps from the last present value to the
		// next one, which is the number of missing values plus one.
		int i = index;
		
		int startIndex = index;
		for (i = index; i < notExist.length; i++) {
			if (!notExist[i]) {
				startIndex++;
			} else {
				break;
			}
		}
		
		// Example: {1, missing, missing, 4} gives gap 3 and delta 1, filling 2 and 3. Trailing
		// missing values stay missing, and the recursion continues after each filled gap, one
		// level per gap.
		if (startIndex < notExist.length) {
			int end = startIndex;
			int gap = 1;
			for (i = startIndex; i < notExist.length; i++) {
				if (notExist[i]) {
					gap++;
				} else {
					break;
				}
			}
			if (i < notExist.length) {
				end = i;
				// value in start can't be null 
				// value in end can't be null 
				double start = data[startIndex - 1];
				double delta = (data[end] - start) / gap;
				double value = start;
				for (i = startIndex;i < end;i++) {
					value += delta;
					data[i] = value;
					notExist[i] = false;
				}
				interpolateGaps(data, notExist, end);
			}
		}
	}
	
	/**
	 * Creates a marker info for stock line mark
	 * @return MarkInfo
	 */
	private MarkInfo createStockLineMark() {		
		// Marker style 6 without a border, filled with StockLineColor and sized at 2.5 times the
		// line thickness in points, rounded.
		MarkInfo mark = factory.createMarkInfo((short) 6);
		mark.setForeColor(null);
		
		// use stock line color as mark color
		Propertiable pfc = coordinatePaper.getPropertyByName("StockLineColor");
		if (pfc != null) {
			mark.setBackColor((Color) pfc.getObject());
		}
		// set mark size
		pfc = coordinatePaper.getPropertyByName("LineThickness");
		if (pfc != null) {
			int thickness = ((Number) pfc.getObject()).intValue();
			mark.setSize((int) Math.round(unitsToPoints(thickness) * 2.5));
		}
		
		return mark;
	}
	
	/**
	 * Filters series name through the legend data filter
	 * @param seriesName original series name
	 * @param offset series index 
	 * @return modified name
	 */
	private String filterSeriesName(String seriesName, int offset) {
		// The filter returns null to keep the name; without a legend data filter, names pass
		// through unchanged.
		String newSeriesName = seriesName;
		if (dataFilter != null) {
			String newName = dataFilter.filter(seriesName, offset);
			if (newName != null) {
				newSeriesName = newName;
			}
		}
		
		return newSeriesName;
	}
	
	/**
	 * Creates an object that represents a series for the responds chart type.
	 * 
	 * @param type
	 *            chart type
	 * @param name
	 *            series name
	 * @param seriesType
	 *            number of series
	 * @param useOneVInfo
	 *            whether the data model holds a single group
	 * @return SeriesInfo object
	 * @throws ChartConvertingException
	 *             if no supported chart type found
	 */
	private SeriesInfo createSeries(TypeInfo type, String name, int seriesType,
			boolean useOneVInfo) throws ChartConvertingException {
		// Creates the series for the type code, adds it to the type, and gives it a fill and
		// border from the shared cycles. Pie (1), 3D pie (2) and doughnut (4) always get one fill
		// per category instead. Pie combo (3) does the same with varyColor, and bar types 5 and 6
		// do for a one-group dataset with one series and varyColor.
		SeriesInfo s = null;
		boolean defaultAdapt = false;
		switch (type.getType()) {
		case 1:
			s = factory.createPieTypeSeries(name);
			defaultAdapt = true;
			configurePieSeries((PieTypeSeriesInfo) s);
			((PieType) type).addSeries((Series1VInfo) s);
			break;
		case 2:
			s = factory.createPieTypeSeries(name);
			defaultAdapt = true;
			configurePieSeries((PieTypeSeriesInfo) s);
			((Pie3DType) type).addSeries((Series1VInfo) s);
			break;
		case 3:
			s = factory.createPieTypeSeries(name);
			if (varyColor) {
				defaultAdapt = true;
			} else {
				s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
				s.setBorderInfo(-1, contourStyle);
			}
			
			configurePieSeries((PieTypeSeriesInfo) s);
			((PieComboType) type).addSeries((Series1VInfo) s);
			break;
		case 4:
			s = factory.createDougnutTypeSeries(name);
			defaultAdapt = true;
			configureDoughnutSeries(((DoughnutTypeSeriesInfo) s));		
			((DoughnutType) type).addSeries((Series1VInfo) s);
			break;

		case 5:
			// use default fills when vary color is true and is one group series
			s = factory.createBarColTypeSeries(name);
			
			// seriesType here is the series count passed by the caller, so varying colors requires
			// exactly one series.
			if (seriesType == 1 && useOneVInfo && varyColor) { 
				defaultAdapt = true;
			} else {
				s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
				s.setBorderInfo(-1, contourStyle);
			}

			((BarColumnType) type).addSeries((Series1VInfo) s);
			break;
		case 6: {
			s = factory.createBarCol3DTypeSeries(name);
			// refresh shape
			Propertiable stylep = coordinatePaper.getPropertyByName("BarStyle");
			// Bar style 1 gives the 3D series shape 4.
			if (stylep != null) {
				int barStyle = ((Number) stylep.getObject()).intValue();
				if (barStyle == 1) {
					((BarColumn3DTypeSeriesInfo) s).setShape((byte) 4);
				}
			}
			// use default fills when vary color is true and is one group series
			if (seriesType == 1 && useOneVInfo && varyColor) { 
				defaultAdapt = true;
			} else {
				s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
				s.setBorderInfo(-1, contourStyle);
			}

			((BarColumn3DType) type).addSeries((Series1VInfo) s);
			break;
		}
		case 7:
			s = factory.createLineTypeSereies(name);

			// the pattern color is taken as line color
			Color contourColor = (Color) nextFillAndColor(name)[1];
			
			// A line series is stroked with the pattern color and the next line style. The fill
			// cursor still advances even though the fill itself is not used.
			s.setBorderInfo(-1, createBorderStyle(s, contourColor));

			// add mark
			MarkInfo mark = nextMarkInfo();
			// A marker without fill is cloned before it takes the line color, so the shared entry
			// in markInfos stays unchanged.
			if (mark.isNotFilled()) {
				mark = mark.clone();
				mark.setBackColor(contourColor);
			}
			((LineTypeSeriesInfo) s).setLineMarkInfo(-1, mark);
			((LineType) type).addSeries((Series1VInfo) s);
			break;
		case 8:
			s = factory.createLineTypeSereies(name);
			s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
			s.setBorderInfo(-1, contourStyle);
			((Line3DType) type).addSeries((Series1VInfo) s);
			break;
		case 12: {  
			// use contour color or fill color
			s = factory.createRadarTypeSeries(name); 
			Object[] fc = nextFillAndColor(name);
			// Filled radar series use the contour border, and unfilled ones a line style stroked
			// with the pattern color. RadarFillTransparence is then set on the fill object taken
			// from the cycle.
			if (((RadarType) type).getIsFilled()) {
				s.setBorderInfo(-1, contourStyle);
						
			} else {
				Color stroke = (Color) fc[1];
				s.setBorderInfo(-1, createBorderStyle(s, stroke));
			}
			Propertiable prop = coordinatePaper.getPropertyByName(
					"RadarFillTransparence");
			if (prop != null) {
				double tran = ((Number) prop.getObject()).doubleValue();
				if (fc[0] instanceof ColorFillInfo) {
					((ColorFillInfo) fc[0]).setTransparency(tran);
				} else if (fc[0] instanceof PatternFillInfo) {
					((PatternFillInfo) fc[0]).setForeTransparency(tran);
					((PatternFillInfo) fc[0]).setBackTransparency(tran);
				}
			}
			s.setAreaInfo(-1, (FillInfo) fc[0]);

			// add mark
			mark = nextMarkInfo();
			((RadarTypeSeriesInfo) s).setLineMarkInfo(-1, mark);
			((RadarType) type).addSeries((Series1VInfo) s);
			break;
		}
		case 10:
			s = factory.createAreaTypeSeries(name);
			s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
			s.setBorderInfo(-1, contourStyle);
			((AreaType) type).addSeries((Series1VInfo) s);
			break;
		case 11:
			s = factory.createAreaTypeSeries(name);
			s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
			s.setBorderInfo(-1, contourStyle);
			((Area3DType) type).addSeries((Series1VInfo) s);
			break;
		case 9: // single 2V series
			s = factory.createScatterTypeSeries(name);

			// Scatter markers use the pattern color and LineNodeWidth. Their style comes from the
			// icon list, or from LineNodeStyle when the list yields 0.
			Color markColor = (Color) nextFillAndColor(name)[1];

			int thickness = ((Number) coordinatePaper.getPropertyByName(
					"LineThickness").getObject()).intValue();
			int size = ((Number) coordinatePaper.getPropertyByName(
					"LineNodeWidth").getObject()).intValue();

			// set the fill color for the marker
			short style = nextPieStyle();
			if (style == 0) { // not set, use the default
				style = ((Number) coordinatePaper.getPropertyByName(
						"LineNodeStyle").getObject()).shortValue();
			}
			mark = factory.createMarkInfo(toMarkStyle(style));
			mark.setBackColor(markColor);
			mark.setSize((int) unitsToPoints(size));

			((ScatterTypeSeriesInfo) s).setLineMarkInfo(-1, mark);

			// set the line between markers unless markers only
			if (((ScatterType) type).getSubType() != 0) {
				// For subtypes other than 0, a line of LineThickness points in the marker color
				// joins the markers.
				LineStyle borderStyle = factory.createLineStyle(0);
				borderStyle.setWidth(unitsToPoints(thickness));
				borderStyle.setColor(markColor);
				s.setBorderInfo(-1, borderStyle);
			}
			((ScatterType) type).addSeries((Series2VInfo) s);
			break;
		case 14: // single 3V series
			s = factory.createBubbleTypeSeries(name);
			s.setAreaInfo(-1, (FillInfo) nextFillAndColor(name)[0]);
			s.setBorderInfo(-1, contourStyle);
			applyBubble3D((BubbleTypeSeriesInfo) s);
			((BubbleType) type).addSeries((Series3VInfo) s);
			break;
		case 15: // multiple 1V series
			// Stock series take no fill, border or marker from the cycles.
			s = factory.createStockTypeSeries(name);
			((StockType) type).addSeries((Series1VInfo) s);
			break;
		default:
			break;
		}
		// A type code without a case leaves s null and fails the conversion.
		if (s == null) {
			throw new ChartConvertingException("The series for type "
					+ type.getType() + " can not be created.");
		}
		// one fill per category
		if (defaultAdapt) {
			int index = patternIndex;
			applyDefaultFills(s);
			patternIndex = index; // applyDefaultFills moves the patternIndex
		}
		
		return s;
	}
	
	private void applyBubble3D(BubbleTypeSeriesInfo series) {
		// Use3DEffect marks every bubble of the series as 3D.
		Propertiable bubble3D = coordinatePaper.getPropertyByName("Use3DEffect");
		if (bubble3D != null && ((Boolean) bubble3D.getObject()).booleanValue()) {
			series.setIs3DBubble(-1, true);
		}
	}

	/**
	 * Creates border style of the series.
	 * 
	 * @param s
	 *            series info object
	 * @param stroke
	 *            a stroke color
	 * @return excel border (line) style
	 */
	private LineStyle createBorderStyle(SeriesInfo s, Color stroke) {
		// The fourth entry turns on smoothing. The style is set on the series here and also
		// returned to callers, which set it again.
		Object[] params = nextLineStyleParams(); // noFill, style, widthInPoints, smoothed
		LineStyle lineStyle = factory.createLineStyle((Integer) params[1]);
		lineStyle.setWidth((Double) params[2]);

		if ((Boolean) params[0]) {
			lineStyle.setColor(null);// hollow
		} else {
			lineStyle.setColor(stroke); // colors
		}
		if ((Boolean) params[3]) {
			((LineTypeSeriesInfo) s).setIsSmoothed(true);
		}
		s.setBorderInfo(-1, lineStyle);
		return lineStyle;
	}

	/**
	 * Assigns default fill and a boarder (no color) to each category point of
	 * the series.
	 * 
	 * @param info
	 *            a excel series info
	 */
	private void applyDefaultFills(SeriesInfo info) {
		// Each category name is also the key for bound patterns, so a category with a bound
		// pattern keeps that fill, and every point gets the contour border. The cursor advances
		// once per category, which the caller undoes.
		if (categoryNames != null) {
			for (int i = 0; i < categoryNames.length; i++) {
				info.setAreaInfo(i, (FillInfo) nextFillAndColor(categoryNames[i])[0]);
				info.setBorderInfo(i, contourStyle);
			}
		}
	}

	/**
	 * Releases all resources for this class.
	 */
	private void releaseResources() {
		// Keeps chartInfo, errorImage and hasError for the getters; scalar flags and counters are
		// not reset.
		platform = null;
		coordinatePaper = null;
		factory = null;
		cache = null;
		patternFills = null;
		patternColors = null;
		lineStyleWidths = null;
		lineStyleVisible = null;
		lineStyleTypes = null;
		lineStyleFlags = null;
		if (markInfos != null) {
			markInfos.clear();
			markInfos = null;
		}
		if (patternsByValue  != null) {
			patternsByValue.clear();
			patternsByValue = null;
		}
		contourStyle = null;
		legendFilter = null;
		dataFilter = null;
		chartPlatform = null;
		
		categoryDates = null;
		categoryNames = null;
		hintFilter = null; 
		hintPercentFilter = null;
		iconStyles = null; // icon style list
	}

	/**
	 * Gets exported chart object.
	 * 
	 * @return Excel chart info object or null
	 */
	@Override
	public ChartInfo getChartInfo() {
		// Null when conversion failed before buildChart assigned it, or when the chart went
		// straight to the image path. After a caught failure it may hold a partly built chart, so
		// check isError first.
		return chartInfo;
	}

	/**
	 * Initializes this object be loading the coordinate object,
	 * the pattern array and the font array.
	 * Checks and assigns chart width and height and rejects conditional
	 * and too small charts.
	 * @throws ChartConvertingException 
	 */
	private void initialize() throws ChartConvertingException {
		// Sizes are read before any check, so renderErrorImage can use the pixel size when a check
		// below fails.
		chartWidth = getIntProperty(platform, "Width");
		chartHeight = getIntProperty(platform, "Height");
		int resolution = platform.getResolution();
		
		widthPixels = Unit.convertUnitToPixel(chartWidth, resolution);
		heightPixels = Unit.convertUnitToPixel(chartHeight, resolution);
		
		if (platform.isConditionalChart()) {
			throw new ChartConvertingException("Can not convert conditional chart.");
		}
		
		// Both dimensions must exceed 100 units.
		if (chartWidth > 100 &&
				chartHeight > 100) {
			hintFilter = (Vector) platform.getPropertyByName("HintFilter").getObject();
			hintPercentFilter = (Vector) platform.getPropertyByName(
					"HintPercentFilter").getObject();
			Vector children = platform.getChildren();

			JRObjectResult cpresult;
			int type;
			for (int i = 0; i < children.size(); i++) {
				cpresult = (JRObjectResult) children.get(i);
				type = cpresult.getObjectType();
				// Children of types 74, 75 and 72 are the coordinate paper. For any other child
				// built from a template of type 70, the legend filter and the icon style list are
				// read.
				if (type == 74 || type == 75 || type == 72) {
					// sets the paper
					coordinatePaper = cpresult;
				} else {
					if (cpresult.getTemplate().getObjectType() == 70) {
						// extract legend filter
						Propertiable lfs = cpresult.getTemplate().getPropertyByName("LabelFilterSource");
						// With LabelFilterSource 1, each entry's first character is parsed as an
						// integer flag and the rest is kept as text for ChartDataFilter.
						if (lfs != null && ((Integer) lfs.getObject()).intValue() == 1) {
							legendFilter = (Vector) cpresult.getTemplate().getPropertyByName(
									"LegendFilter").getObject();
							if (legendFilter != null && legendFilter.size() > 0) {
								// create data filter
								Vector mapFilter  = new Vector();
								for (int j = 0; j < legendFilter.size(); j++) {
									String dstring = (String) legendFilter.get(j);
									Object[] value = new Object[2];
									value[0] = Integer.valueOf(dstring.substring(0, 1));
									value[1] = dstring.substring(1);
									mapFilter.add(value);
								}
								dataFilter = new ChartDataFilter(mapFilter);
							}
						}
						// The icon style list holds two-digit numbers: "0104" gives {1, 4}. A last
						// odd character is ignored.
						String iconStyleList = (String) cpresult.getPropertyByName(
								"IconStyleList").getObject();
						int listLength = iconStyleList.length();
						iconStyles = new short[listLength / 2];
						if (listLength != 0) { // list = "00010400"
							int iconCount = iconStyleList.length() / 2;
							for (int k = 0; k < iconCount; k++) {								
								String istr = iconStyleList.substring(k * 2,  k * 2 + 2);
								iconStyles[k] =  Short.valueOf(istr);
							}
						}
					}
				}
			}

			if (coordinatePaper == null) {
				throw new ChartConvertingException("The coordinate paper is not found.");
			}
			// The paper flags for varying colors and percent axes are read before readPatterns,
			// which needs the paper as well.
			Propertiable prop = coordinatePaper.getPropertyByName("VaryColorByValues");
			if (prop != null) {
				varyColor = ((Boolean) prop.getObject()).booleanValue();
			}
			
			prop = coordinatePaper.getPropertyByName("AxisYShowPercent");
			if (prop != null) {
				percentAxisY = ((Boolean) prop.getObject()).booleanValue();
			}
			prop = coordinatePaper.getPropertyByName("AxisY2ShowPercent");
			if (prop != null) {
				percentAxisY2 = ((Boolean) prop.getObject()).booleanValue();
			}
			
			readPatterns();
		} else {
			throw new ChartConvertingException("The chart width or height is less than 100 units.");
		}
	}

	/**
	 * Reads patterns from the dream chart model and creates the Excel
	 * fill patterns.
	 */
	@SuppressWarnings("unchecked")
	private void readPatterns() {
		Vector patterns = (Vector) platform.getPropertyByName("PatternList")
				.getObject();
		Object[] fillAndColor = null;
		// Without a pattern list, every series gets an empty fill and a null color.
		if (patterns == null || patterns.size() == 0) {
			patternFills = new FillInfo[] { factory.createColorFill(null) }; // no fill
			patternColors = new Color[] { null };
		} else {
			ChartFillPattern[] fillPatterns = JetChartPropertyValues
					.mapPatterns(patterns);

			patternFills = new FillInfo[fillPatterns.length];
			patternColors = new Color[fillPatterns.length];

			for (int i = 0; i < fillPatterns.length; i++) {
				fillAndColor = createFillFromPattern(fillPatterns[i]);

				patternFills[i] = (FillInfo) fillAndColor[0];
				patternColors[i] = (Color) fillAndColor[1];
			}
		}

		String[] lineStyles = null;
		// LineStyleList items are separated by ";" and hold "flag,penStyle[,width]". Flag 0 sets
		// the fourth entry (smoothing in createBorderStyle), pen style 9 marks a hollow line, and
		// a missing width gives 3 points. Example: "1,9" gives no smoothing, style 0, hollow,
		// width 3.
		Propertiable prop = coordinatePaper.getPropertyByName("LineStyleList");
		if (prop != null) {
			String lineStyleList = (String) prop.getObject();
			lineStyles = lineStyleList.split(";");
		}
		
		if (lineStyles != null && lineStyles.length > 0) {
			lineStyleVisible = new boolean[lineStyles.length];
			lineStyleTypes = new int[lineStyles.length];
			lineStyleFlags = new boolean[lineStyles.length];
			lineStyleWidths = new double[lineStyles.length];

			for (int i = 0; i < lineStyles.length; i++) {
				String[] styles = lineStyles[i].split(",");
				lineStyleVisible[i] = Integer.parseInt(styles[0]) == 0;
				
				int penStyle = Integer.parseInt(styles[1]);
				lineStyleTypes[i] = toLineStyleType(penStyle);
				lineStyleFlags[i] = penStyle == 9;
				if (styles.length > 2) {
					lineStyleWidths[i] = unitsToPoints(Integer.parseInt(styles[2]));
				} else {
					lineStyleWidths[i] = 3;
				}
			} // for
		} else {
			// Without a list, one solid 2-point line style serves every series.
			lineStyleVisible = new boolean[] { false };
			lineStyleTypes = new int[] { 0 };
			lineStyleFlags = new boolean[] { false };
			lineStyleWidths = new double[] { 2 };
		}

		markInfos = new Vector();
		// Markers come from the paper's children of type 76, in order.
		if (coordinatePaper instanceof DSChartCoordinatepaper) {
			Vector children = ((DSChartCoordinatepaper) coordinatePaper)
					.getChildren();
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult cpResult = (JRObjectResult) children.get(i);
				if (cpResult.getObjectType() == 76) {
					markInfos.add(createMarkFromResult(cpResult));
				}
			}
		}
		if (markInfos.size() == 0) {
			markInfos.add(factory.createMarkInfo((short) 0));
		}

		// patterns bound to series names override the ones taken in list order
		patternsByValue = new Hashtable();

		// Bound values and patterns are paired by index, so each value needs a pattern at the same
		// position. Both lists must be present for any binding.
		prop = platform.getPropertyByName("BindedValues");
		
		if (prop != null) {
			Vector values = (Vector) prop.getObject();
			Vector patterns2 = (Vector) platform.getPropertyByName(
					"BindedPatterns").getObject();
			ChartFillPattern[] fillPatterns = null;

			if (patterns2 != null && patterns2.size() != 0) {
				fillPatterns = JetChartPropertyValues.mapPatterns(patterns2);
			}

			if (values != null && fillPatterns != null) {
				int size = values.size();
				for (int i = 0; i < size; i++) {
					patternsByValue.put((String) values.get(i),
							createFillFromPattern(fillPatterns[i]));
				}
			}
		}

		// The contour pen is used only when the paper's Contour flag is true; otherwise the border
		// is a line without color.
		if (((Boolean) coordinatePaper.getPropertyByName("Contour")
				.getObject()).booleanValue()) {
			contourStyle = createPenStyle(coordinatePaper, "Contour");			
		} else {
			contourStyle = factory.createLineStyle(0);
			contourStyle.setColor(null);
		}
	}

	/**
	 * Reads an int property of the given object result.
	 * 
	 * @param result
	 *            an object result
	 * @param propertyName
	 *            name of property(X, Y, Width, Height)
	 * @return property value
	 */
	private int getIntProperty(JRObjectResult result, String propertyName) {
		// Delegates to CCUtil, which reads the named property as an int.
		return CCUtil.getIntPropertyByName(result, propertyName);			
	}

	/**
	 * Creates error image for chart's of unsupported
	 * chart types
	 */
	private void renderErrorImage() {
		// Paints the chart onto a white RGB image of the pixel size. The Graphics is disposed even
		// when painting throws, and hasError is set only after painting finishes.
		BufferedImage bimage = new BufferedImage(widthPixels,
				heightPixels, BufferedImage.TYPE_INT_RGB);
		Graphics g = null;

		try {
			g = bimage.getGraphics();
			Color tmp = g.getColor();
			g.setColor(Color.white);
			g.setClip(0, 0, widthPixels, heightPixels);
			g.fillRect(0, 0, widthPixels, heightPixels);
			g.setColor(tmp);

			platform.paint(g);
		} finally {
			if (g != null) {
				g.dispose();
				g = null;
			}
		}

		errorImage = bimage;
		hasError = true;
	}
		
	/**
	 * Returns the image generated from platform.
	 * 
	 * @return the image generated from platform.
	 */
	@Override
	public Image getErrorImage() {
		// Null unless the chart was rendered as an image.
		return errorImage;
	}

	/**
	 * Returns whether the chart was rendered as an image instead.
	 * 
	 * @return True if has error, otherwise false.
	 */
	@Override
	public boolean isError() {
		// True once renderErrorImage has completed.
		return hasError;
	}
	
	/**
	 * Determines if the dream chart can draw depth
	 * 
	 * @return true if valid
	 */
	private boolean isDepthEnabled() {
		// Reads UseDepth from the paper; absent means no depth.
		Propertiable prop = coordinatePaper.getPropertyByName("UseDepth");
		if (prop != null) {
			return ((Boolean) prop.getObject()).booleanValue();
		} 
		return false;
	}
}
