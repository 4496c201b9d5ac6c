/*
 * Builds the area descriptions for an HTML image map drawn over a rendered chart, one HashMap per
 * clickable region, keyed by the string constants declared below. exportMap fills the lists in a
 * fixed order: legend labels, then chart items, then the x and z axis labels, then the y and y2
 * axis labels. objectToHtml sets the shared fields seriesSize, categorySize and graphShapes for
 * each data set before it calls the per-type method, and those methods and addGraphLinkInfo read
 * them. getResultMap concatenates the lists, and since no method here empties them, every further
 * export appends to the earlier results.
 */
package chart.util;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueConditionControl;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartHtmlMapExport {
	/**
	 * These three, along with legend, are read from the platform once in the constructor and are
	 * never refreshed afterwards.
	 */
	private ChartPlatform platform;
	private ChartDataSetModel dataSetModel;
	private ChartCoordinatePaper coordinatePaper;

	/**
	 * Item shapes of the data set being exported, indexed [series][category]; objectToHtml
	 * overwrites this for each data set.
	 */
	private Shape[][] graphShapes;

	/**
	 * Label shapes from the paper, indexed by label position, set by axisToHtml; the loops there
	 * read index i of these arrays for each label they visit.
	 */
	private Shape[] axisXShapes;
	private Shape[] zAxisShapes;
	/**
	 * Loop bounds for the per-type methods, reset by objectToHtml for each data set;
	 * guageObjectToHtml may replace seriesSize with 3, and addGraphLinkInfo divides by it.
	 */
	private int seriesSize;
	private int categorySize;
	/**
	 * Collects x-axis label areas; bubbleMaps below collects z-axis label areas, and itemMaps
	 * collects legend and chart-item areas.
	 */
	private List axisMaps = new ArrayList();
	private List bubbleMaps = new ArrayList();
	private List itemMaps = new ArrayList();
	/**
	 * Map keys shared by every area map; SHAPE and COORDS hold the area geometry, TITLE the
	 * tooltip text, and the LINKINFO keys the link objects from the platform's show-value
	 * conditions.
	 */
	public static final String TITLE = "title";
	public static final String SHAPE = "shape";
	public static final String COORDS = "coords";
	public static final String XVALUE = "xValue";
	public static final String ZVALUE = "zValue";
	public static final String XLINK = "xHyperLink";
	public static final String ZLINK = "zHyperLink";
	public static final String LINK = "hyperLink";
	public static final String YVALUE = "yValue";
	public static final String Y2VALUE = "y2Value";
	public static final String XLINKINFO = "xLinkInfo";
	public static final String ZLINKINFO = "zLinkInfo";
	public static final String GRAPHLINKINFO = "graphLinkInfo";
	public static final String LEGENDLINKINFO = "legendLinkInfo";
	public static final String INSTANCENAME = "instanceName";
	public static final String OBJECTTYPE = "objectType";
	public static final String PAPER = "paper";
	public static final String LEGEND = "legend";
	public static final String LABEL = "label";
	public static final String PLATFORM = "platform";
	private ChartLegend legend;
	private Shape[] yAxisShapes;
	private Shape[] y2AxisShapes;

	/**
	 * Areas for y and y2 axis labels, filled by addYAxisInfo and returned by getResultMap after
	 * the x-axis areas.
	 */
	private List yLabelMaps = new ArrayList();
	private List y2LabelMaps = new ArrayList();

	/**
	 * Takes the model, coordinate paper and legend from the platform here, so a platform that
	 * swaps these later is not seen by this exporter.
	 */
	public ChartHtmlMapExport(ChartPlatform platform) {
		this.platform = platform;
		dataSetModel = platform.getDataSetModel();
		coordinatePaper = platform.getChartCoordinatePaper();
		legend=platform.getChartLegend();
	}

	/**
	 * Both export entry points produce the same maps; afterwards the result is read through
	 * getResultMap.
	 */
	public void exportDHTML(String objectLink, String xLink, String zLink) {
		exportMap(objectLink, xLink, zLink);
	}

	public void exportHTML(String objectLink, String XLink, String zLink) {
		exportMap(objectLink, XLink, zLink);

	}

	/**
	 * The paper location is the offset added to item and axis shapes; the legend uses its own
	 * location instead. Legend areas are appended to itemMaps before the chart items, so they come
	 * first inside the item section.
	 */
	private void exportMap(String objectLink, String xLink, String zLink) {
		Point location = coordinatePaper.getLocation();
		addLegendInfo(location);
		objectToHtml(location, objectLink);
		axisToHtml(location, xLink, zLink);
		addYAxisInfo(location);
	}

	/**
	 * If any data set's primary type is one of 4, 5, 6, 8, 9, 10 or 13, no y or y2 areas are
	 * produced at all, even for the other data sets in the chart.
	 */
	private void addYAxisInfo(Point location)
	{
		ChartDataSetInfo[] dsInfo=dataSetModel.getDatasetInfos();
		for(int i=0;i<dsInfo.length;i++)
		{
			int type=ChartTypeInfo.getPrimType(dsInfo[i].getChartType());
			if(type==9||type==6
				||type==5
				||type==8||type==10
				||type==4||type==13)
				return;
		}

		String[] yLabels=coordinatePaper.getYLabels();
		String[] y2Labels=coordinatePaper.getY2Labels();
		// Shapes are stored in fields and indexed by label position below, so each shape array
		// must be at least as long as its label array.
		yAxisShapes=coordinatePaper.getAxisYShapes();
		y2AxisShapes=coordinatePaper.getAxisY2Shapes();
		// Only returns when both label arrays are missing; either axis alone still gets its areas.
		if(yLabels==null&&y2Labels==null)
		return;

		if(yLabels!=null)
		{
			//add y for hints
		if(coordinatePaper.getProperties().getAxisYProperties().IsShowLabelTips())
		{
			for(int i=0;i<yLabels.length;i++)
			{
				HashMap map=new HashMap();
				String lable=yLabels[i];
				// The tooltip is the label text itself; a null label turns into the text "null"
				// through StringBuilder.append.
				String hint=new StringBuilder().append(lable).toString();
				map.put(YVALUE,lable);
				map.put(TITLE,hint);
				yLabelMaps.add(map);
				// getPolyAreaString returns at once on a null shape, so the map is still in the
				// list but has no SHAPE or COORDS.
				if(yAxisShapes!=null)
					getPolyAreaString(yAxisShapes[i],location,map);
			}
		}
		else
		{
			// With tips switched off the map carries only the value and geometry, and no TITLE.
			for(int i=0;i<yLabels.length;i++)
			{
				HashMap map=new HashMap();
				map.put(YVALUE,yLabels[i]);
				yLabelMaps.add(map);
				if(yAxisShapes!=null)
				getPolyAreaString(yAxisShapes[i],location,map);
			}
		}
		}

		// Mirrors the y branch, using the y2 axis properties, the Y2VALUE key and y2LabelMaps.
		if(y2Labels!=null)
		{
			//add y2 for hints
		if(coordinatePaper.getProperties().getAxisY2Properties().IsShowLabelTips())
		{
			for(int i=0;i<y2Labels.length;i++)
			{
				HashMap map=new HashMap();
				String lable=y2Labels[i];
				String hint=new StringBuilder().append(lable).toString();
				map.put(Y2VALUE,lable);
				map.put(TITLE,hint);
				y2LabelMaps.add(map);
				if(y2AxisShapes!=null)
					getPolyAreaString(y2AxisShapes[i],location,map);
			}
		}
		else
		{
			for(int i=0;i<y2Labels.length;i++)
			{
				HashMap map=new HashMap();
				map.put(Y2VALUE,y2Labels[i]);
				y2LabelMaps.add(map);
				if(y2AxisShapes!=null)
				getPolyAreaString(y2AxisShapes[i],location,map);
			}
		}
		}

	}

	/**
	 * Nothing is added when any data set has primary type 13 or when legend tips are off. Each
	 * legend label gets a rectangle area, offset by the legend's location rather than the paper's,
	 * with its text as title.
	 */
	private void addLegendInfo(Point location) {
		ChartDataSetInfo[] dsInfo=dataSetModel.getDatasetInfos();
		for(int i=0;i<dsInfo.length;i++)
		{
			int type=ChartTypeInfo.getPrimType(dsInfo[i].getChartType());
			if(type==13)
				return;
		}

		if(!legend.getProperties().isShowTips())return;
		// The label count comes from getOriLabels, and labelShapes[i] assumes there is at least
		// one shape per label.
		int lableSize=legend.getOriLabels().length;
		Shape[]labelShapes=legend.getLabelsShapes();
		Point legendLocation=legend.getLocation();
		for(int i=0;i<lableSize;i++)
		{
			HashMap legendMap=new HashMap();
			String hint=legend.getOriLabels()[i].getText();
				legendMap.put(TITLE,hint);
			getRectAreaString(labelShapes[i],legendLocation,legendMap);
			addLegendLinkCondition(i,legendMap);
			itemMaps.add(legendMap);
		}
	}

	/**
	 * Dispatches on effect first (0 for flat charts, 4096 for the 3D routine; other effects give
	 * no areas) and then on primary type. The reverse-painting flag only flips the order data sets
	 * are appended: ascending index when set, descending otherwise. Because the earliest
	 * overlapping area in an image map takes a click, this order decides which data set answers on
	 * overlapping shapes.
	 */
	public void objectToHtml(Point location, String objectLink) {
		boolean reversePaintingOrder = false;
		List chartDataSets = dataSetModel.getChartDataSets();
		int dataSetNum = chartDataSets.size();
		int effect = 0;
		boolean isScrollChart = false;
		if (coordinatePaper instanceof Chart2DPaper) {
			reversePaintingOrder = ((Chart2DPaper) coordinatePaper).getProperties().isReversePaintingOrder();
			// Scroll charts only exist on a 2D paper; there the category count is the visible
			// window rather than the data set's full size.
			isScrollChart = ((Chart2DPaper) coordinatePaper).isScrollChart();
		}
		if (reversePaintingOrder) {
			for (int k = 0; k < dataSetNum; k++) {
				ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(k);
				seriesSize = dataSet.getSeriesSize();
				if (!isScrollChart) {
					categorySize = dataSet.getCategorySize();
				} else {
					// Example: a window from label 10 to label 25 gives categorySize 15, so the
					// per-type loops visit categories 0 to 14.
					categorySize = platform.showScrollLabelEnd() - platform.showScrollLabelStart();
				}
				int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
				effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
				graphShapes = coordinatePaper.getItemShapes(k);
				// A data set the paper has no item shapes for is skipped entirely.
				if (graphShapes == null)
					continue;
				switch (effect) {
					case 0:
						switch (type) {
							case 4:
								pieObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
							case 6:
								guageObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
							case 8:
								scatterObjectToHtml(location, objectLink, (Chart2DDataSet) dataSet, graphShapes);
								break;
							case 9:
								bubbleObjectToHtml(location, objectLink, (Chart3DDataSet) dataSet, graphShapes);
								break;
							case 10:
								stockObjectToHtml(location, objectLink, dataSet, graphShapes);
								break;
							case 13:
								addGraphValueInfo(location,objectLink,(Chart1DDataSet) dataSet, graphShapes);
								break;
							default:
								// Every primary type not listed is exported as a plain
								// Chart1DDataSet with rectangle areas.
								normalObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
						}
						break;
					case 4096:
						effect3DObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
						break;
					default:
						break;
				}
			}
		} else {
			// Same dispatch as the branch above, only walking the data sets from last to first.
			for (int k = dataSetNum - 1; k >= 0; k--) {
				ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(k);
				seriesSize = dataSet.getSeriesSize();
				if (!isScrollChart) {
					categorySize = dataSet.getCategorySize();
				} else {
					categorySize = platform.showScrollLabelEnd() - platform.showScrollLabelStart();
				}
				int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
				effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
				graphShapes = coordinatePaper.getItemShapes(k);
				if (graphShapes == null)
					continue;
				switch (effect) {
					case 0:
						switch (type) {
							case 4:
								pieObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
							case 6:
								guageObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
							case 8:
								scatterObjectToHtml(location, objectLink, (Chart2DDataSet) dataSet, graphShapes);
								break;
							case 9:
								bubbleObjectToHtml(location, objectLink, (Chart3DDataSet) dataSet, graphShapes);
								break;
							case 10:
								stockObjectToHtml(location, objectLink, dataSet, graphShapes);
								break;
							case 13:
								addGraphValueInfo(location,objectLink,(Chart1DDataSet) dataSet, graphShapes);
								break;
							default:
								normalObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
								break;
						}
						break;
					case 4096:
						effect3DObjectToHtml(location, objectLink, (Chart1DDataSet) dataSet, graphShapes);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Used for primary type 13. When the model's value SQL type is 0, numeric values are read and
	 * formatted as hints; for any other type the raw string value is the tooltip. Items without a
	 * value or a shape are skipped.
	 */
	private void addGraphValueInfo(Point location,
	String objectLink, Chart1DDataSet dataSet, Shape[][] graphShapes) {
		for(int i=0;i<seriesSize;i++)
			for(int j=0;j<categorySize;j++)
			{
					String hint=null;
					if(dataSetModel.getValueSqlType()==0){
						if (dataSet.getValue(i, j) == null)
						continue;
						if (graphShapes[i][j] == null)
						continue;
				if(coordinatePaper.properties.isShowCategoryAndSeries())
					hint=ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet,dataSetModel,i,j);
				else
					hint=dataSet.getFormatedHintValue(i,j);
					}
					else
					{
					if (dataSet.getStringValues(i, j)== null)
						continue;
						if (graphShapes[i][j] == null)
						continue;
						hint=dataSet.getStringValues(i, j);
					}

					// The series name index wraps with the model's series count: with 3 series,
					// row 4 reads name 1. The category name is trimmed, and null names stay null.
					String z = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()).toString().trim());
					String x = dataSetModel.getCategoryName(j) == null ? null : dataSetModel.getCategoryName(j).toString().trim();
					HashMap map = new HashMap();
					// A non-blank link template replaces the plain values: the map then holds only
					// LINK, filled from the series and category names, and has no XVALUE or
					// ZVALUE.
					if (objectLink != null && !objectLink.trim().equals("")) {
						String hyperLink = parseHyperLink(objectLink, z, x);
						map.put(LINK, hyperLink);
					} else {
						map.put(XVALUE, x);
						map.put(ZVALUE, z); //may be null when no series
					}

					getPolyAreaString(graphShapes[i][j], location, map);

					map.put(TITLE, hint);
					addGraphLinkInfo(i,j, dataSet, map);
					itemMaps.add(map);
			}
	}

	/**
	 * Thins out dense charts: getUnitStep turns the number of categories and series into a stride,
	 * so only every n-th item gets an area. Categories are walked from last to first, names are
	 * swapped when the model turns X and Z, and areas are rectangles widened to at least one
	 * pixel.
	 */
	public void normalObjectToHtml(Point location, String objectLink, Chart1DDataSet dataSet,
	Shape[][] graphShapes) {
		String rowName = null;
		String colName = null;

		String hint;
		boolean isScroll=false;
		if(coordinatePaper instanceof Chart2DPaper)
		{
		isScroll=((Chart2DPaper)coordinatePaper).isScrollChart();
		}
		// For scroll charts this recomputes the same visible-window size that objectToHtml stored
		// in categorySize.
		int actualCateSize=isScroll?platform.showScrollLabelEnd()-platform.showScrollLabelStart():categorySize;
		// Example: a graph area 400 wide with 1000 categories gives a unit of 0.4 pixels and a
		// step of 2.
		int categoryStep = getUnitStep(coordinatePaper.getGraphArea(),actualCateSize);
		int seriesStep = getUnitStep(coordinatePaper.getGraphArea(),seriesSize);
		if(categoryStep<1)categoryStep=1;
		if(seriesStep<1)seriesStep=1;
		for (int i = 0; i < seriesSize; i+=seriesStep)
		{
			// Starting from the last index, 5 categories with step 2 visit j = 4, 2, 0; index 0 is
			// always included, and the highest index only when the step is 1 or fits exactly.
			for (int j =actualCateSize-1; j >=0; j-=categoryStep)
			{
				if (dataSet.getValue(i, j) == null)
					continue;

			String z = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()).toString().trim());
				String x = dataSetModel.getCategoryName(j) == null ? null : dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
				// The swap comes before the link is built, so @OUTER and @INNER in the template
				// receive the swapped values.
				if(dataSetModel.isTurnedXZ())
				{
					String temp=z;
					z=x;
					x=temp;
				}

				if (objectLink != null && !objectLink.trim().equals("")) {
					String hyperLink = parseHyperLink(objectLink, z, x);
					map.put(LINK, hyperLink);
				} else {
					map.put(XVALUE, x);
					map.put(ZVALUE, z); //may be null when no series
				}
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, i, j);
					} else
						hint = dataSet.getFormatedHintValue(i, j);
				} else {
					hint = dataSet.getFormatedHintValue(i, j);
				}
				map.put(TITLE, hint);
				addGraphLinkInfo(i,j, dataSet, map);
				getIntRectAreaString(graphShapes[i][j], location, map);
				itemMaps.add(map);
			}
		}

	}

	/**
	 * Every non-null slice becomes a polygon taken from its outline through getArcAreaString. The
	 * map is added to itemMaps before the link info is put, which still works because the list
	 * holds the same map object.
	 */
	public void pieObjectToHtml(Point location, String objectLink, Chart1DDataSet dataSet,
	Shape[][] graphShapes) {
		String rowName = null;
		String colName = null;
		String hint;
		for (int i = 0; i < seriesSize; i++)
		{
			for (int j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				int seriesCount = dataSetModel.getSeriesCount();
				String z = dataSetModel.getSeriesName(i % seriesCount) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(i % seriesCount).toString().trim());
				String x = dataSetModel.getCategoryName(j) == null ? null : dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();

				if (objectLink != null && !objectLink.trim().equals("")) {
					String hyperLink = parseHyperLink(objectLink, z, x);
					map.put(LINK, hyperLink);
				} else {
					map.put(XVALUE, x);
					map.put(ZVALUE, z); //may be null when no series
				}
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, i, j);
					} else
						hint = dataSet.getFormatedHintValue(i, j);
				} else {
					hint = dataSet.getFormatedHintValue(i, j);
				}
				map.put(TITLE, hint);
				getArcAreaString(graphShapes[i][j], location, map);
				itemMaps.add(map);
				addGraphLinkInfo(i,j, dataSet, map);

			}
		}
	}

	/**
	 * Scatter tooltips are "X: <x>" and "Y:<y>" on two lines, formatted by the model; on a 2D
	 * paper with category and series display on, the category and series label is put in front.
	 * Only geometry, title and graph link info are set; the link template is not used.
	 */
	public void scatterObjectToHtml(Point location, String objectLink, Chart2DDataSet dataSet,
	Shape[][] graphShapes) {
		String hint;
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null)
					continue;
				HashMap map = new HashMap();
				hint = new StringBuilder().append("X: ").append(dataSetModel.getFormatedHintValue(dataSet.getX(i, j))).append("\n").append("Y:").append(dataSetModel.getFormatedHintValue(dataSet.getY(i, j))).toString();
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLabelForScatter(dataSet, dataSetModel, i, j) + "\n" + hint;
					}
				}
				getRectAreaString(graphShapes[i][j], location, map);
				map.put(TITLE, hint);
				addGraphLinkInfo(i,j, dataSet, map);
				itemMaps.add(map);
			}
		}
	}

	/**
	 * Walks series and categories from last to first and builds each tooltip in one shared buffer.
	 * All text, including the X, Y and Z lines, is appended only when the paper is a Chart2DPaper;
	 * otherwise the title is an empty string. Points missing X, Y or Z are skipped, and so are all
	 * points when the data set has no value names.
	 */
	public void bubbleObjectToHtml(Point location, String objectLink, Chart3DDataSet dataSet,
	Shape[][] graphShapes) {
		StringBuffer buf = new StringBuffer();
		String[] names = dataSet.getValueNames();

		for (int i = seriesSize - 1; i >= 0; i--) {
			for (int j = categorySize - 1; j >= 0; j--) {
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null || dataSet.getZ(i, j) == null||names==null)
					continue;
				if(names.length<2)
				{
				}
				List title = new ArrayList();
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						// The series line is written only when the model has a non-empty series
						// title; the series value is picked with the index wrapped by the number
						// of series names.
						if (dataSet.getChartDataSetModel().getSeriesN() != null && !dataSet.getChartDataSetModel().getSeriesN().equals("")) {
										buf.append(dataSet.getChartDataSetModel().getSeriesN());
										buf.append(" : ");
										if(dataSet.getChartDataSetModel().getSeriesNames().get(i%dataSet.getChartDataSetModel().getSeriesNames().size())!=null)
											buf.append(dataSet.getFormatedHintSeriesValue(dataSet.getChartDataSetModel().getSeriesNames().get(i%dataSet.getChartDataSetModel().getSeriesNames().size()),i%dataSet.getChartDataSetModel().getSeriesNames().size()));
										buf.append(" ");
										buf.append("\n");
									}

									if (dataSet.getChartDataSetModel().getCategoryNmae() != null && !dataSet.getChartDataSetModel().getCategoryNmae().equals("")) {

										buf.append(dataSet.getChartDataSetModel().getCategoryNmae());
										Object obj=dataSet.getChartDataSetModel().getCategoryNames().get(j);

										buf.append(" : ");
										if(obj!=null)
										buf.append(dataSet.getFormatedHintCategoryValue(dataSet.getChartDataSetModel().getCategoryName(j),j));
										buf.append(" ");
										buf.append("\n");
									}
					}
				// An even number of value names means no entry for X: the X line uses the data
				// set's category title and either the category name or the formatted X value. An
				// odd count puts the X name at names[0].
				if(names.length%2==0)
				{
				buf.append(dataSet.getCategoryName());
				buf.append(" : ");
				if(dataSet.isUseCategoryAsX())
				{
				Object obj=dataSet.getChartDataSetModel().getCategoryName(j);
				if(obj!=null)
				buf.append(obj.toString());
				}
				else
				{
				buf.append(dataSet.getFormatedHintValue(dataSet.getX(i,j)));
				}
				}else
				{
				buf.append(names[0]);
				buf.append(" : ");
				buf.append(dataSet.getFormatedHintValue(dataSet.getX(i,j)));
				}
				buf.append(" ");
				buf.append("\n");
				// Each group of seriesCount rows has its own Y and Z name pair, at 2k+1 and 2k+2
				// for odd counts or at 2k and 2k+1 for even counts, where k is i / seriesCount.
				// Example: 5 names, 2 series, i = 3 gives k = 1, so Y is names[3] and Z is
				// names[4].
				int yNameIndex=i / dataSet.getChartDataSetModel().getSeriesCount();
				int offset=0;
				if(names.length%2!=0)
					yNameIndex=offset+2*yNameIndex+1;
				else
					yNameIndex=offset+2*yNameIndex;
				// Indexes past the end are clamped to the last name: 2 names with k = 1 gives 2
				// for Y and 3 for Z, and both become 1.
				yNameIndex=yNameIndex>=names.length?names.length-1:yNameIndex;
				buf.append(names[yNameIndex]);
				buf.append(" : ");
				buf.append(dataSet.getFormatedHintValue(dataSet.getY(i, j)));
				buf.append(" ");
				buf.append("\n");
				yNameIndex++;
				yNameIndex=yNameIndex>=names.length?names.length-1:yNameIndex;
				buf.append(names[yNameIndex]);
				buf.append(" : ");
				buf.append(dataSet.getFormatedHintValue(dataSet.getZ(i, j)));
				}

				HashMap map = new HashMap();
				String[] titles = new String[title.size()];
				for (int k = 0; k < titles.length; k++)
					titles[k] = title.get(k).toString();
				map.put(TITLE, buf.toString());
				itemMaps.add(map);
				// Clearing the shared buffer here keeps the next bubble's tooltip from starting
				// with this one's text.
				buf.setLength(0);
				getCircleAreaString(graphShapes[i][j], location, map);
				addGraphLinkInfo(i,j, dataSet, map);
			}
		}
	}

	/**
	 * Simpler bubble tooltip with X, Y and R lines, walked in forward order, with the category and
	 * series label put in front on 2D papers. It adds no graph link info.
	 */
	public void bubbleObjectToHtmlV10(Point location, String objectLink, Chart3DDataSet dataSet,
	Shape[][] graphShapes) {
		String hint;
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null || dataSet.getZ(i, j) == null)
					continue;
				hint = new StringBuilder().append("X: ").append(dataSetModel.getFormatedHintValue(dataSet.getX(i, j))).append("\n").append("Y:").append(dataSetModel.getFormatedHintValue(dataSet.getY(i, j))).append("\n").append("R:").append(dataSetModel.getFormatedHintValue(dataSet.getZ(i, j))).toString();
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLabelForbubble(dataSet, dataSetModel, i, j) + "\n" + hint;
					}
				}
				HashMap map = new HashMap();
				map.put(TITLE, hint);
				itemMaps.add(map);
				getCircleAreaString(graphShapes[i][j], location, map);
			}
		}
	}

	/**
	 * The series type picks the data layout: 65536 reads a Chart2DDataSet as H and L, 131072 reads
	 * a Chart3DDataSet as H, L and C, and 196608 reads a Chart4DDataSet as O, H, L and C. Any
	 * other series type produces no areas. Only points with every value present get a rectangle.
	 */
	public void stockObjectToHtml(Point location, String objectLink, ChartDataSet dataSet,
	Shape[][] graphShapes) {
		int type = ChartTypeInfo.getSeriesType(dataSet.getChartDataSetInfo().getChartType());
		String hint;
		switch (type) {
			case 65536:
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart2DDataSet) dataSet).getX(i, j) == null || ((Chart2DDataSet) dataSet).getY(i, j) == null)
							continue;
						HashMap map = new HashMap();

						hint = new StringBuilder().append("H: ").append(dataSetModel.getFormatedHintValue(((Chart2DDataSet) dataSet).getX(i, j))).append("\n").append("L:").append(dataSetModel.getFormatedHintValue(((Chart2DDataSet) dataSet).getY(i, j))).toString();
						if (coordinatePaper instanceof Chart2DPaper) {
							// The prefix is a space, the category title, ": " and the formatted
							// category value, placed directly in front of the "H: " line.
							if (coordinatePaper.properties.isShowCategoryAndSeries() && dataSetModel.getCategoryNmae() != null)
								hint = new StringBuilder().append(" ").append(dataSetModel.getCategoryNmae()).append(": ").append(dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j), j)).append(hint).toString();
						}
						getRectAreaString(graphShapes[i][j], location, map);
						map.put(TITLE, hint);
						addGraphLinkInfo(i,j, dataSet, map);
						itemMaps.add(map);
					}
				}
				return;
			case 131072:
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart3DDataSet) dataSet).getX(i, j) == null || ((Chart3DDataSet) dataSet).getY(i, j) == null || ((Chart3DDataSet) dataSet).getZ(i, j) == null)
							continue;
						HashMap map = new HashMap();
						// Unlike the two-value case, these values are written with toString and
						// not through the model's formatter.
						hint = new StringBuilder().append("H: ").append(((Chart3DDataSet) dataSet).getX(i, j).toString()).append("\n").append("L:").append(((Chart3DDataSet) dataSet).getY(i, j).toString()).append("\n").append("C:").append(((Chart3DDataSet) dataSet).getZ(i, j)).toString();
						if (coordinatePaper instanceof Chart2DPaper) {
							if (coordinatePaper.properties.isShowCategoryAndSeries() && dataSetModel.getCategoryNmae() != null)
								hint = new StringBuilder().append(" ").append(dataSetModel.getCategoryNmae()).append(": ").append(dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j), j)).append(hint).toString();
						}
						getRectAreaString(graphShapes[i][j], location, map);
						map.put(TITLE, hint);
						addGraphLinkInfo(i,j, dataSet, map);
						itemMaps.add(map);
					}
				}

				return;
			case 196608:
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart4DDataSet) dataSet).getV1(i, j) == null || ((Chart4DDataSet) dataSet).getV2(i, j) == null || ((Chart4DDataSet) dataSet).getV3(i, j) == null || ((Chart4DDataSet) dataSet).getV4(i, j) == null)
							continue;
						HashMap map = new HashMap();
						hint = new StringBuilder().append("O: ").append(((Chart4DDataSet) dataSet).getV1(i, j).toString()).append("\n").append("H: ").append(((Chart4DDataSet) dataSet).getV2(i, j).toString()).append("\n").append("L:").append(((Chart4DDataSet) dataSet).getV3(i, j).toString()).append("\n").append("C:").append(((Chart4DDataSet) dataSet).getV4(i, j)).toString();
						if (coordinatePaper instanceof Chart2DPaper) {
							if (coordinatePaper.properties.isShowCategoryAndSeries() && dataSetModel.getCategoryNmae() != null)
								hint = new StringBuilder().append(" ").append(dataSetModel.getCategoryNmae()).append(": ").append(dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j), j)).append(hint).toString();
						}
						map.put(TITLE, hint);
						getRectAreaString(graphShapes[i][j], location, map);
						itemMaps.add(map);
						addGraphLinkInfo(i,j, dataSet, map);
					}
				}
				return;
			default:
				break;
		}
	}

	/**
	 * Gauge items use circles for subtype 512 and polygons otherwise. For subtype 512 in one-group
	 * mode there are exactly three rows of shapes, all taken from series 0, while link info still
	 * uses the row index i.
	 */
	public void guageObjectToHtml(Point location, String objectLink, Chart1DDataSet dataSet,
	Shape[][] graphShapes) {
		String rowName = null;
		String colName = null;
		String hint;
		boolean isOneGroup = false;
		if (ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()) == 512) {
			isOneGroup = dataSet.getChartDataSetModel().isOneGroup();
			// This replaces the shared seriesSize, which addGraphLinkInfo then divides by for this
			// data set; objectToHtml resets it before the next data set.
			seriesSize = isOneGroup ? 3 : dataSet.getSeriesSize();
		}
		for (int i = 0; i < seriesSize; i++)
		{
			for (int j = 0; j < categorySize; j++) {
				int s = i;
				if (isOneGroup)
					s = 0; //one group: every shape reads the first series

				if (dataSet.getValue(s, j) == null)
					continue;

				String z = dataSetModel.getSeriesName(s % dataSetModel.getSeriesCount()) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(s % dataSetModel.getSeriesCount()).toString().trim());
				String x = dataSetModel.getCategoryName(j) == null ? null : dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();

				if (objectLink != null && !objectLink.trim().equals("")) {
					String hyperLink = parseHyperLink(objectLink, z, x);
					map.put(LINK, hyperLink);
				} else {
					map.put(XVALUE, x);
					map.put(ZVALUE, z); //may be null when no series
				}
				if (coordinatePaper instanceof Chart2DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, s, j);
					} else
						hint = dataSet.getFormatedHintValue(s, j);
				} else {
					hint = dataSet.getFormatedHintValue(s, j);
				}

				if (ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()) == 512) {
					getCircleAreaString(graphShapes[i][j], location, map);
				} else {
					getPolyAreaString(graphShapes[i][j], location, map);
				}
				map.put(TITLE, hint);
				itemMaps.add(map);
				addGraphLinkInfo(i,j, dataSet, map);
			}
		}
	}

	/**
	 * Used when the chart type has effect 4096. Skips items without a value or a shape, swaps
	 * names when X and Z are turned, and uses polygon outlines. The category and series label is
	 * used only when the paper is a Chart3DPaper.
	 */
	public void effect3DObjectToHtml(Point location, String objectLink, Chart1DDataSet dataSet,
	Shape[][] graphShapes) {
		String hint;
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				if (graphShapes[i][j] == null)
					continue;

				String z = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()).toString().trim());
				String x = dataSetModel.getCategoryName(j) == null ? null : dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
					if(dataSetModel.isTurnedXZ())
				{
					String temp=z;
					z=x;
					x=temp;
				}

				if (objectLink != null && !objectLink.trim().equals("")) {
					String hyperLink = parseHyperLink(objectLink, z, x);
					map.put(LINK, hyperLink);
				} else {
					map.put(XVALUE, x);
					map.put(ZVALUE, z); //may be null when no series
				}
				if (coordinatePaper instanceof Chart3DPaper) {
					if (coordinatePaper.properties.isShowCategoryAndSeries()) {
						hint = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, i, j);
					} else
						hint = dataSet.getFormatedHintValue(i, j);
				} else {
					hint = dataSet.getFormatedHintValue(i, j);
				}
				getPolyAreaString(graphShapes[i][j], location, map);
				map.put(TITLE, hint);
				addGraphLinkInfo(i,j, dataSet, map);
				itemMaps.add(map);
			}
		}
	}

	/**
	 * Creates areas for the x-axis labels in axisMaps and the z-axis labels in bubbleMaps, and is
	 * skipped for the same primary types as the y axis. The x stride comes from the paper's label
	 * step and the z stride from getUnitStep; both are raised to at least 1. A null x label array
	 * also skips the z axis.
	 */
	public void axisToHtml(Point location, String xLink, String zLink) {
		ChartDataSetInfo[] dsInfo=dataSetModel.getDatasetInfos();
		for(int i=0;i<dsInfo.length;i++)
		{
			int type=ChartTypeInfo.getPrimType(dsInfo[i].getChartType());
			if(type==9||type==6
				||type==5
				||type==8||type==10
				||type==4||type==13)
					return;
		}

		String[] xLabels = coordinatePaper.getXLabels();
		String[] zLabels = coordinatePaper.getZLabels();
		axisXShapes = coordinatePaper.getAxisXShapes();
		zAxisShapes = coordinatePaper.getAxisZShapes();
		if (xLabels == null)
			return;

		// A non-blank x link template gives each label an XLINK built from @XDIM; without a
		// template the label text goes under XVALUE.
		if (xLink != null && !xLink.trim().equals("")) {
			int step = coordinatePaper.getAxisXLabelStep();
			if(step<1)step=1;

		if (coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) 
			{
			// Example: step 3 over 10 labels visits 0, 3, 6 and 9. The link condition is looked up
			// by the real label index i, not by the count of visited labels.
			for (int i = 0; i < xLabels.length;i+=step) 
				{
					HashMap map = new HashMap();
					String hyperLink = parseXHyperLink(xLink, xLabels[i]);
					map.put(XLINK, hyperLink);
				String text = xLabels[i];
				String hint = new StringBuilder().append(text).toString();
				map.put(TITLE, hint);
			axisMaps.add(map);
				if (axisXShapes != null)
					getPolyAreaString(axisXShapes[i],location,map);
					addXLinkCondition(i, map);
				}	
			} 
				else 
				{
					for (int i = 0; i < xLabels.length;i+=step) 
					{
						HashMap map = new HashMap();
						map.put(XLINK, parseXHyperLink(xLink, xLabels[i]));
		axisMaps.add(map);
				if (axisXShapes != null)
				getPolyAreaString(axisXShapes[i], location, map);
					addXLinkCondition(i, map);
				}
			}
		} else {
			int step = coordinatePaper.getAxisXLabelStep();
			if(step<1)step=1;
			if (coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) {
			for (int i = 0; i < xLabels.length;i+=step) {
					HashMap map = new HashMap();
					String text = xLabels[i];
				map.put(XVALUE, text);
				String hint = new StringBuilder().append(text).toString();
				map.put(TITLE, hint);
				axisMaps.add(map);
					if (axisXShapes != null) 
					getPolyAreaString(axisXShapes[i],location,map);
					addXLinkCondition(i, map);
			}
		} else {
				for (int i = 0; i < xLabels.length;i+=step) 
				{
					HashMap map = new HashMap();
					String text = xLabels[i];
					map.put(XVALUE, text);
					axisMaps.add(map);
					if (axisXShapes != null) 
						getPolyAreaString(axisXShapes[i], location, map);
					addXLinkCondition(i, map);
				}
			}
		}

		// With no z labels only the x areas are kept.
		if (zLabels == null)
			return;

		if (zLink != null && !zLink.trim().equals("")) 
		{
			// The z stride is based on the whole graph area: 600 pixels against 50 labels gives 12
			// pixels per label and a step of 1.
			int step = getUnitStep(coordinatePaper.getGraphArea(), zLabels.length);
			if(step<1)step=1;
			if (coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) 
			{
			for (int i = 0; i < zLabels.length; i+=step) 
		{
					HashMap map = new HashMap();
					map.put(ZLINK, parseZHyperLink(zLink, zLabels[i]));
			String text = zLabels[i];
			String hint = new StringBuilder().append(text).toString();
			map.put(TITLE, hint);
					if (zAxisShapes != null) getPolyAreaString(zAxisShapes[i],location,map);
					bubbleMaps.add(map);
					addZLinkCondition(i, map);
			}
		} 
		else 
		{
					for (int i = 0; i < zLabels.length; i+=step) 
		{
						HashMap map = new HashMap();
						map.put(ZLINK, parseZHyperLink(zLink, zLabels[i]));
					bubbleMaps.add(map);
						if (zAxisShapes != null) getPolyAreaString(zAxisShapes[i],location,map);
						addZLinkCondition(i, map);
					}
				}
			}
		 else
		{
			int step = getUnitStep(coordinatePaper.getGraphArea(), zLabels.length);
			if(step<1)step=1;
			if (coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) {
				for (int i = 0; i < zLabels.length; i+=step) 
				{
					HashMap map = new HashMap();
					String text = zLabels[i];
					map.put(ZVALUE, text);
					String hint = new StringBuilder().append(text).toString();
					map.put(TITLE, hint);
					if (zAxisShapes != null) 
						getPolyAreaString(zAxisShapes[i],location,map);
					bubbleMaps.add(map);
					addZLinkCondition(i, map);
				}
			}
			else 
			{
				for (int i = 0; i < zLabels.length; i+=step) 
				{
					HashMap map = new HashMap();
					String text = zLabels[i];
					map.put(ZVALUE, text);
					bubbleMaps.add(map);
					if (zAxisShapes != null) 
						getPolyAreaString(zAxisShapes[i],location,map);
					addZLinkCondition(i, map);
			}
		}
	}

	}

	/**
	 * Replaces each character not allowed in file names (\ / : * ? " < > |) with '-'; for example
	 * "a/b:c" becomes "a-b-c". The input must not be null.
	 */
	public static String escapeFileName(String fileName)
	{
		int length = fileName.length();
		String name = fileName;

		for (int i = 0; i < length; i++) {
			char c = fileName.charAt(i);
			if (c == '\\' || c == '/' || c == ':' || c == '*' || c == '?' || c == '"' || c == '<' || c == '>' || c == '|') {
				name =name.replace(c, '-');
			}
		}
		return name;
	}

	public static String parseXHyperLink(String linkExpr, String x) {
		StringBuffer link = new StringBuffer(linkExpr);
		int s, e, t = -1;
		s = link.toString().indexOf("@XDIM");
		if (s != -1)
		{
			link.replace(s, s + 5, x); //don't need to lable of dim, only value
		}
		return link.toString();
	}

	public static String parseZHyperLink(String linkExpr, String z) {
		StringBuffer link = new StringBuffer(linkExpr);
		int s, e, t = -1;
		s = link.toString().indexOf("@ZDIM");
		if (s != -1)
			link.replace(s, s + 5, z); //don't need to lable of dim, only value
		return link.toString();
	}

	public static String parseHyperLink(String linkExpr, String z, String x) {
		StringBuffer link = new StringBuffer(linkExpr);
		int s, e, t = 0;
		s = link.toString().indexOf("@OUTER");

		while (s != -1) {
			if (z != null)
				link.replace(s, s + 6, z);
			else
				link.replace(s, s + 6, x); //only x is valid

			// The next search starts past the end of the text just inserted.
			t = s + (z != null ? z : x).length();
			s = link.toString().indexOf("@OUTER", t);
		}

		// Without a series value x has already gone into @OUTER, so any @INNER tokens are left in
		// the link as they are.
		if (z == null) {
			return link.toString();
		}

		s = link.toString().indexOf("@INNER");

		while (s != -1) {
			link.replace(s, s + 6, x);
			t = s + x.length();
			s = link.toString().indexOf("@INNER", t);
		}
		return link.toString();
	}

	/**
	 * Writes the bounding box as "x1,y1,x2,y2" float text shifted by location: bounds
	 * (10,20,30,40) at location (5,5) give "15.0,25.0,45.0,65.0".
	 */
	public void getRectAreaString(Shape shape, Point location, HashMap map) {
		Rectangle2D rect = shape.getBounds2D();
		float[][] point = new float[2][2];
		float x = (float) rect.getX();
		float y = (float) rect.getY();
		float w = (float) rect.getWidth();
		float h = (float) rect.getHeight();
		point[0][0] = location.x + x;
		point[0][1] = location.y + y;
		point[1][0] = location.x + x + w;
		point[1][1] = location.y + y + h;
		String pointStr = new StringBuilder().append(point[0][0]).append(",").append(point[0][1]).append(",").append(point[1][0]).append(",").append(point[1][1]).toString();
		map.put(SHAPE, "rect");
		map.put(COORDS, pointStr);
	}

	/**
	 * Same rectangle text as getRectAreaString, except that very thin items stay clickable: a
	 * width of 0.4 becomes 1, so x2 is x1 + 1.0.
	 */
	void getIntRectAreaString(Shape shape, Point shift, HashMap map) {
		Rectangle2D rect = shape.getBounds2D();
		float[][] point = new float[2][2];
		float x = (float) rect.getX();
		float y = (float) rect.getY();
		float w = (float) rect.getWidth();
		float h = (float) rect.getHeight();

		// non-empty sides are at least one pixel
		w = w == 0 ? 0 : w < 1 ? 1 : w;
		h = h == 0 ? 0 : h < 1 ? 1 : h;
		point[0][0] = shift.x + x;
		point[0][1] = shift.y + y;
		point[1][0] = shift.x + x + w;
		point[1][1] = shift.y + y + h;
		String pointStr = new StringBuilder().append(point[0][0]).append(",").append(point[0][1]).append(",").append(point[1][0]).append(",").append(point[1][1]).toString();
		map.put(SHAPE, "rect");
		map.put(COORDS, pointStr);
	}

	/**
	 * Each path segment adds the first x,y pair that currentSegment writes into coords, shifted by
	 * the offset, giving "x1,y1,x2,y2,..." for a polygon area.
	 */
	public void getPolyAreaString(Shape shape, Point shift, HashMap map) {
		int flag = 0; //haven't put a poly area
		float[] coords = new float[6];
		if (shape == null)
			return;
		PathIterator itr = shape.getPathIterator(new AffineTransform());
		String pointStr = "";

		while (!itr.isDone()) {
			flag = 1;
			itr.currentSegment(coords);
			float x = coords[0];
			float y = coords[1];
			float shiftX = shift.x;
			float shiftY = shift.y;
			pointStr = new StringBuilder().append(pointStr).append(x + shiftX).append(",").append(y + shiftY).append(",").toString();
			itr.next();
		}

		int len = pointStr.length();

		// The flag is set only when the path had at least one segment; an empty path keeps an
		// empty string, and trimming it would call substring(0, -1).
		if (flag != 0) //drop the trailing comma
		{
			pointStr = pointStr.substring(0, len - 1);
		}

		map.put(SHAPE, "poly");
		map.put(COORDS, pointStr);
	}

	/**
	 * The circle is centred on the bounding box, and its radius is half the width only: bounds
	 * (0,0,20,20) with shift (5,5) give "15.0,15.0,10.0".
	 */
	public void getCircleAreaString(Shape shape, Point shift, HashMap map) {

		Rectangle2D rect = shape.getBounds2D();
		float x = (float) rect.getCenterX() + shift.x;
		float y = (float) rect.getCenterY() + shift.y;
		float r = (float) rect.getWidth() / 2;
		String pointStr = new StringBuilder().append(x).append(",").append(y).append(",").append(r).toString();
		map.put(SHAPE, "circle");
		map.put(COORDS, pointStr);
	}

	/**
	 * Pie slices are exported as polygons traced from their outline.
	 */
	public void getArcAreaString(Shape shape, Point shift, HashMap map) {
		getPolyAreaString(shape, shift, map);
	}

	public String[] getResult() {
		return null;
	}

	/**
	 * Returns a new list in the order x axis, y axis, y2 axis, z axis, then legend and chart
	 * items. The maps themselves are the same objects held by this exporter.
	 */
	public List getResultMap() {
		List list = new ArrayList();
		int size = axisMaps.size();
		for (int i = 0; i < size; i++) {
			list.add(axisMaps.get(i));
		}
		size=yLabelMaps.size();
		for (int i = 0; i < size; i++) {
			list.add(yLabelMaps.get(i));
		}
		size=y2LabelMaps.size();
		for (int i = 0; i < size; i++) {
			list.add(y2LabelMaps.get(i));
		}
		size = bubbleMaps.size();
		for (int i = 0; i < size; i++) {
			list.add(bubbleMaps.get(i));
		}
		size = itemMaps.size();
		for (int i = 0; i < size; i++) {
			list.add(itemMaps.get(i));
		}
		return list;
	}
	/**
	 * Lists the bounds of the platform and then of each component as rectangle maps. Instance name
	 * and object type are added only for the platform, coordinate papers, labels and legends;
	 * other components get geometry only.
	 */
	public List getCompInfoForDHTML()
	{
		List list=new ArrayList();
		HashMap map=new HashMap();
		map.put(INSTANCENAME,platform.getProperties().getInstanceName());
		map.put(OBJECTTYPE,PLATFORM);
		addComponentBounds(platform,map);
		list.add(map);
		int comNum=platform.getComponentCount();
		for(int i=0;i<comNum;i++)
		{
			ChartComponent com=platform.getComponent(i);
			HashMap m=new HashMap();
			addComponentBounds(com,m);
			list.add(m);
			if(com instanceof ChartCoordinatePaper)
			{
				m.put(INSTANCENAME,((ChartCoordinatePaper)com).getProperties().getInstanceName());
				m.put(OBJECTTYPE,PAPER);

			}
			if(com instanceof ChartLabel )
			{
				m.put(INSTANCENAME,((ChartLabel)com).getProperties().getInstanceName());
				m.put(OBJECTTYPE,LABEL);

			}
			if(com instanceof ChartLegend)
			{
				m.put(INSTANCENAME,((ChartLegend)com).getProperties().getInstanceName());
				m.put(OBJECTTYPE,LEGEND);
			}
		}
		return list;
	}
	private void addComponentBounds(ChartComponent  com,HashMap m)
	{
		Rectangle bounds=com.getBounds();
		// Bounds are written without any offset; (10,20,100,50) gives "10,20,110, 70", with a
		// space before the last number.
		String coordsStr=new StringBuilder().append(bounds.x).append(",").append(bounds.y).append(",").append(bounds.width+bounds.x)
		.append(", ").append(bounds.y+bounds.height).toString();
		m.put(SHAPE,"rect");
		m.put(COORDS,coordsStr);
	}

	/**
	 * Returns 1 while each item gets at least one pixel along the longer side of the area,
	 * otherwise the whole part of 1/unit. Example: 400 pixels and 1000 items give 0.4 and a step
	 * of 2. A null area gives 1, and a length of 0 gives an infinite unit and also 1.
	 */
	int getUnitStep(Rectangle rect, int length) {
		int step = 1;
		if (rect == null)
			return step;
		float sum = (float) (rect.width > rect.height ? rect.width : rect.height);
		float unit = sum / length;
		step = (int) (unit >= 1 ? 1 : 1 / unit);
		return step;
	}

	/**
	 * Puts the x link info stored at this label index, if there is one; a missing controller, a
	 * missing list or an index past its end leaves the map unchanged.
	 */
	void addXLinkCondition(int index, HashMap map) {
		ChartShowValueConditionControl controller = platform.getShowValueConditions();
		if (controller != null && controller.getXLink() != null && controller.getXLink().size() > index) {
			ChartDataUsedInfo info = (ChartDataUsedInfo) controller.getXLink().get(index);
			map.put(XLINKINFO, info.getChartLinkInfo());
		}
	}

	/**
	 * Same lookup as addXLinkCondition, on the controller's z link list.
	 */
	void addZLinkCondition(int index, HashMap map) {
		ChartShowValueConditionControl controller = platform.getShowValueConditions();
		if (controller != null && controller.getZLink() != null && controller.getZLink().size() > index) {
			ChartDataUsedInfo info = (ChartDataUsedInfo) controller.getZLink().get(index);
			map.put(ZLINKINFO, info.getChartLinkInfo());
		}
	}

	/**
	 * For primary types 11 and 13 the condition is chosen by series from the platform and its
	 * first link list by category. For all other types the data set's condition supplies one link
	 * list per group.
	 */
	void addGraphLinkInfo(int i,int index, ChartDataSet dataSet, HashMap map) {
		int type=ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
		if(type==11)
		{
			ChartShowValueCondition codition = (ChartShowValueCondition) platform.getShowValueConditions().
			getConditions().get(i);
			if (codition != null && codition.getChartLink() != null)
			{
				map.put(GRAPHLINKINFO, ((ChartDataUsedInfo)((List)codition.getChartLink().get(0)).get(index)).getChartLinkInfo());
			}
		}
		else
		if(type==13)
		{
			ChartShowValueCondition codition = (ChartShowValueCondition) platform.getShowValueConditions().
			getConditions().get(i);
			if (codition != null && codition.getChartLink() != null)
			{
				map.put(GRAPHLINKINFO, ((ChartDataUsedInfo)((List)codition.getChartLink().get(0)).get(index)).getChartLinkInfo());
			}
		}
		else
		{
		// end becomes the number of shown values and groupNum how many rows share them. Example: 6
		// series, begin 0, end 3 gives groupNum 2, and rows 0 to 5 map to link lists 0,1,0,1,0,1,
		// which is i mod groupNum.
		int begin=dataSet.getShowValueBeginIndex();
		int end=dataSet.getShowValueEndIndex()-begin;
		int groupNum=seriesSize/end;
		ChartShowValueCondition codition = dataSet.getCondition(i,index);
		int ind=0;
		if(i+1>groupNum)
		ind=groupNum!=0?i-i/groupNum*groupNum:i;
		else
		ind=i;

		if (codition != null && codition.getChartLink() != null)
		{
			map.put(GRAPHLINKINFO, ((ChartDataUsedInfo)((List)codition.getChartLink().get(ind)).get(index)).getChartLinkInfo());
		}
		}
	}

	/**
	 * Legend entries take their link from the z list when the model has a non-empty series title,
	 * and from the x list otherwise, by legend position. Any exception is swallowed, so a missing
	 * controller or index just leaves LEGENDLINKINFO out.
	 */
	void addLegendLinkCondition(int index,HashMap map)
	{
		try{
			String seriesN=platform.getDataSetModel().getSeriesN();
			List list=null;
			if(seriesN!=null&&!seriesN.equals(""))
			{
				list=platform.getShowValueConditions().getZLink();
			}
			else
			{
				list=platform.getShowValueConditions().getXLink();
			}
		ChartDataUsedInfo info=(ChartDataUsedInfo)list.get(index);
		map.put(LEGENDLINKINFO,info.getChartLinkInfo());
		}catch(Exception e){
		}
	}
}
