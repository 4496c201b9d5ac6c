/*
 * Builds the list of hot-spot regions for a painted chart: legend labels, X-axis labels, Z-axis
 * labels, data items, then Y and Y2 axis labels, each wrapped in a ChartHtmlGraphInfo with a shape
 * kind, a tooltip title, a link or raw X/Z values, and index and link info. initChartPlatform must
 * run first: it paints the chart if needed, reads the three link templates, builds the drill info
 * and caches per-category, per-series and per-legend link info. getDHtmlInfo then calls the build
 * methods, which translate paper-relative or legend-relative shapes into chart coordinates. The
 * per-type ObjectToHtml methods share the row, col, scrollChart and dataSetIndex fields, which
 * buildChartInfos and initDataSet set before each dataset is handled. Data-item links fill @OUTER
 * and @INNER with percent-encoded series and category names, and axis links fill @XDIM or @ZDIM.
 */
package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.axis.ChartAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DBubble;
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

import com.mirevo.util.JRLog;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import jet.datastream.DSChartPlatform;

/**
 * Holds per-chart state that the build methods overwrite as they run, so results depend on
 * initChartPlatform having been called on the same instance beforehand.
 */
public class ChartHtmlInfo
{
	/**
	 * Source of every shape, label and dataset read here; a null chart makes initChartPlatform do
	 * nothing.
	 */
	ChartPlatform chart;
	String hyperlink;
	String xHyperlink;
	String zHyperlink;
	/**
	 * Supplies the legend and axis drill data that getDHtmlInfo copies, by position, onto the
	 * matching legend and X-axis entries.
	 */
	ChartDrillInfo drillInfo;
	/**
	 * Series count of the dataset being converted, set by initDataSet; guageObjectToHtml may
	 * replace it for one subtype.
	 */
	int row = 0;
	/**
	 * Category count of the current dataset, or the visible label span when the chart scrolls.
	 */
	int col = 0;
	/**
	 * True when the 2D paper scrolls, in which case col covers only the labels from
	 * showScrollLabelStart to showScrollLabelEnd.
	 */
	boolean scrollChart = false;
	/**
	 * Written by initDataSet; buildChartInfos decides its iteration order from a local variable of
	 * the same name instead.
	 */
	boolean isReversePaintingOrder = false;
	/**
	 * One int[] per category, taken from the DS chart conditional; null when absent or when
	 * reading it failed.
	 */
	List categoryLinkInfo;
	/**
	 * One int[] per series, built the same way as categoryLinkInfo.
	 */
	List seriesLinkInfo;
	/**
	 * One int[] per legend entry, applied by position in setLegendLinkURL.
	 */
	List legendLinkInfo;
	/**
	 * Kept for its communicator, which turns linkInfo[2] into a link string in the set*LinkURL
	 * methods.
	 */
	DSChartPlatform dsChart;
	
	/**
	 * Copied from the model; when true, X-axis links use series info, Z-axis links use category
	 * info, and condition lookups swap row and column.
	 */
	private boolean turnedXZ = false;
	/**
	 * Index of the dataset being converted; the handlers use it to pick their start in the model's
	 * separatingIndex array.
	 */
	private int dataSetIndex = 0;
	/**
	 * Divisor for the series group in setGrpLinkURL; clamped to at least 1 when a model exists,
	 * otherwise left at 0, so the modulo throws and that method's catch leaves the item unlinked.
	 */
	private int seriesGroupCount = 0;
	
	/**
	 * Only stores the chart; drillInfo and the link fields stay null until initChartPlatform runs,
	 * and getDHtmlInfo needs drillInfo.
	 */
	public ChartHtmlInfo(ChartPlatform chart)
	{
		this.chart = chart;
	}
	
	public void initChartPlatform(DSChartPlatform dsChart)
	{
		if (chart != null)
		{
			Rectangle bounds = chart.getBounds();
			// Paints into a throwaway image sized to the chart bounds when the chart has not been
			// painted yet, so the shapes read later come from a painted chart.
			if (!chart.ispaint) {
				try {
					Graphics2D g = (Graphics2D) new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB).getGraphics();
					chart.paint(g);
				} catch (java.lang.ClassCastException e) {
					Graphics2D g = (Graphics2D) new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR).getGraphics();
					chart.paint(g);
				}
			}
			// Each property value is cast to String; encodingURL returns its argument unchanged,
			// so the templates are kept as written.
			hyperlink = encodingURL((String)dsChart.getPropertyByName("HyperLink").getObject());
			xHyperlink = encodingURL((String)dsChart.getPropertyByName("XHyperLink").getObject());
			zHyperlink = encodingURL((String)dsChart.getPropertyByName("ZHyperLink").getObject());
			// Drill info is built from the same DS chart and later paired with legend and X-axis
			// entries.
			drillInfo = new ChartDrillInfo(chart);
			drillInfo.initChartPlatform(dsChart);
			this.dsChart = dsChart;
			if (chart.getDataSetModel() != null) {
				turnedXZ = chart.getDataSetModel().isTurnedXZ();
				seriesGroupCount = chart.getDataSetModel().getSeriesCount();
				// A zero or negative series count becomes 1, so i % seriesGroupCount stays
				// defined.
				seriesGroupCount = (seriesGroupCount <= 0) ? 1 : seriesGroupCount;
			}
			
			// Link lists are cached last; buildXAxisInfos, buildZAxisInfos and buildLegendInfos
			// read them through the set*LinkURL methods.
			initLinkInfos(dsChart);
		}
	}
	
	/**
	 * Concatenates the regions in a fixed order: legend, X axis, Z axis, data items, then Y and Y2
	 * axes; only the first two groups receive drill data.
	 */
	public List getDHtmlInfo()
	{
		List tdHtmlInfo = new ArrayList();
		
		List xAxis = buildLegendInfos();
		List xAxisInfo = drillInfo.getLegendGraphInfo();
		// Pairs by position up to the shorter list, e.g. 5 legend areas and 3 drill entries mark
		// only the first 3; the other 2 keep no drill flags.
		int num = Math.min(xAxis.size(), xAxisInfo.size());
		for (int i = 0; i < num; i++)
		{
			((ChartHtmlGraphInfo) xAxis.get(i)).setInLegend(true);
			((ChartHtmlGraphInfo) xAxis.get(i)).setIsDrillArea(true);
			((ChartHtmlGraphInfo) xAxis.get(i)).setBlColumnName(((ChartGraphInfo) xAxisInfo.get(i)).getBlColumnName());
			((ChartHtmlGraphInfo) xAxis.get(i)).setMappingName(((ChartGraphInfo) xAxisInfo.get(i)).getMappingName());
			((ChartHtmlGraphInfo) xAxis.get(i)).setRealValue(((ChartGraphInfo) xAxisInfo.get(i)).getRealValue());
			((ChartHtmlGraphInfo) xAxis.get(i)).setInCategory(((ChartGraphInfo) xAxisInfo.get(i)).inCategory());
			((ChartHtmlGraphInfo) xAxis.get(i)).setInSeries(((ChartGraphInfo) xAxisInfo.get(i)).inSeries());
		}
		// Despite its name, yAxisInfos holds drillInfo's axis entries, which are matched by
		// position to the X-axis label regions.
		List xAxisInfos = buildXAxisInfos();
		List yAxisInfos = drillInfo.getAxisGraphInfo();
		
		int num1 = Math.min(xAxisInfos.size(), yAxisInfos.size());
		for (int i = 0; i < num1; i++)
		{
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setInAxisX(true);
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setIsDrillArea(true);
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setBlColumnName(((ChartGraphInfo) yAxisInfos.get(i)).getBlColumnName());
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setMappingName(((ChartGraphInfo) yAxisInfos.get(i)).getMappingName());
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setRealValue(((ChartGraphInfo) yAxisInfos.get(i)).getRealValue());
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setInCategory(((ChartGraphInfo) yAxisInfos.get(i)).inCategory());
			((ChartHtmlGraphInfo) xAxisInfos.get(i)).setInSeries(((ChartGraphInfo) yAxisInfos.get(i)).inSeries());
		}
		// Z-axis entries get only the Z flag; they carry no drill data.
		List axisZ = buildZAxisInfos();
		
		for (int i = 0; i < axisZ.size(); i++)
		{
			((ChartHtmlGraphInfo) axisZ.get(i)).setInAxisZ(true);
		}
		// buildChartInfos already flags its entries as chart graphs; the flag is set again here.
		List tmp = buildChartInfos();
		
		for (int i = 0; i < tmp.size(); i++)
		{
			((ChartHtmlGraphInfo) tmp.get(i)).setInChartGraph(true);
		}
		
		// Holds the Y and Y2 axis regions, appended last with no area flags.
		List zAxisInfos = buildYAxisInfos();
		tdHtmlInfo.addAll(xAxis);
		tdHtmlInfo.addAll(xAxisInfos);
		tdHtmlInfo.addAll(axisZ);
		tdHtmlInfo.addAll(tmp);
		tdHtmlInfo.addAll(zAxisInfos);
		
		return tdHtmlInfo;
	}
	
	/**
	 * Converts each dataset's item shapes into entries, routing each dataset by effect and primary
	 * type to one handler. It walks datasets in ascending order when the 2D paper reverses
	 * painting order, and in descending order otherwise; the list keeps that order.
	 */
	private List buildChartInfos()
	{
		Shape[][] itemShapes = null;
		boolean isReversePaintingOrder = false;
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		// Assumes the chart has a dataset model; the same model supplies the dataset infos used by
		// the axis builders.
		List dataset = chart.getDataSetModel().getChartDataSets();
		int count = dataset.size();
		
		if (paper instanceof Chart2DPaper)
		{
			isReversePaintingOrder = ((Chart2DPaper) paper).getProperties().isReversePaintingOrder();
		}
		List graphInfos = new ArrayList();
		dataSetIndex = 0;
		ChartDataSet cds = null;
		int primType = 0;
		int effect = 0;
		if (isReversePaintingOrder)
		{
			
			for (int i = 0; i < count; i++)
			{
				// Set before the handler runs because every handler reads dataSetIndex to compute
				// its value index.
				dataSetIndex = i;
				cds = (ChartDataSet) dataset.get(i);
				primType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
				effect = ChartTypeInfo.getEffect(cds.getChartDataSetInfo().getChartType());
				// For the bubble type on a 2D paper whose graph at this index is a Graph2DBubble,
				// the limited item shapes from that graph are used instead of the paper's shapes.
				if (primType == 9 && paper instanceof Chart2DPaper) {
					if (((Chart2DPaper) paper).getCharts().get(i) instanceof Graph2DBubble) {
						itemShapes = ((Graph2DBubble) ((Chart2DPaper) paper).getCharts().get(i)).getLimitedItemShapes();
					} else {
						itemShapes = paper.getItemShapes(i);
					}
				} else {
					itemShapes = paper.getItemShapes(i);
				}
				// Datasets with no item shapes produce no entries.
				if (itemShapes == null)
				{
					continue;
				}
				// Effect 0 dispatches on the primary type, effect 4096 goes to
				// effect3DObjectToHtml, and any other effect adds nothing.
				switch (effect)
				{
					case 0:
					{
						switch (primType)
						{
							case 4:
								pieObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 6:
								guageObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 10:
								stockObjectToHtml(cds, itemShapes, graphInfos);
								break;
							
							case 9:
								bubbleObjectToHtml((Chart3DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 8:
								scatterObjectToHtml((Chart2DDataSet) cds, itemShapes, graphInfos);
								break;
							
							// This type code adds no entries.
							case 14:
								break;
							
							case 13:
								indicatorObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							// Every unlisted type is cast to Chart1DDataSet and treated as a plain
							// category-by-series grid.
							default:
								normalObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
						}
						
						break;
					}
					case 4096:
					{
						effect3DObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
						break;
					}
				}
				
			}
			
		}
		else
		{
			// Same dispatch as above, walked from the last dataset to the first.
			for (int i = count - 1; i >= 0; i--)
			{
				dataSetIndex = i;
				cds = (ChartDataSet) dataset.get(i);
				primType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
				effect = ChartTypeInfo.getEffect(cds.getChartDataSetInfo().getChartType());
				if (primType == 9 && paper instanceof Chart2DPaper) {
					if (((Chart2DPaper) paper).getCharts().get(i) instanceof Graph2DBubble) {
						itemShapes = ((Graph2DBubble) ((Chart2DPaper) paper).getCharts().get(i)).getLimitedItemShapes();
					} else {
						itemShapes = paper.getItemShapes(i);
					}
				} else {
					itemShapes = paper.getItemShapes(i);
				}
				if (itemShapes == null)
				{
					continue;
				}
				switch (effect)
				{
					case 0:
					{
						switch (primType)
						{
							case 4:
								pieObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 6:
								guageObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 10:
								stockObjectToHtml(cds, itemShapes, graphInfos);
								break;
							
							case 9:
								bubbleObjectToHtml((Chart3DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 8:
								scatterObjectToHtml((Chart2DDataSet) cds, itemShapes, graphInfos);
								break;
							
							case 14:
								break;
							
							case 13:
								indicatorObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
							
							default:
								normalObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
								break;
						}
						
						break;
					}
					case 4096:
					{
						effect3DObjectToHtml((Chart1DDataSet) cds, itemShapes, graphInfos);
						break;
					}
				}
			}
		}
		
		for (int i = 0; i < graphInfos.size(); i++)
		{
			((ChartHtmlGraphInfo) graphInfos.get(i)).setInChartGraph(true);
		}
		return graphInfos;
	}
	
	/**
	 * Adds one entry per non-null value cell, thinning rows and columns with getUnitStep when
	 * there are more of them than pixels on the graph area's longer side. The template link, when
	 * present, is set before setGrpLinkURL, so a link from the conditional info replaces it.
	 */
	public void normalObjectToHtml(Chart1DDataSet cds, Shape[][] itemShape, List graphInfos) {
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String shape_circle = "circle";
		String hyperLink = null;
		String title = null;
		int[] separatingIndex = csm.getSeparatingIndex();
		int vindex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		int t_col = 0;
		// With scrolling, only the visible label span is walked, matching how initDataSet sizes
		// col.
		if (scrollChart) {
			t_col = chart.showScrollLabelEnd() - chart.showScrollLabelStart();
		} else {
			t_col = col;
		}
		// Example: a graph area 400 wide and 1000 columns give 400/1000 = 0.4, so step =
		// (int)(1/0.4) = 2 and every second column is visited.
		int step = getUnitStep(paper.getGraphArea(), t_col);
		int rowStep = getUnitStep(paper.getGraphArea(), row);
		for (int i = 0; i < row; i += rowStep) {
			vindex = -1;
			// The value index is the dataset's start in separatingIndex plus the series group
			// number; with separatingIndex {0,3,5}, dataSetIndex 1, 2 series and i = 3, vindex = 3
			// + 3/2 = 4. The last slot is never used as a start.
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1) {
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}
			// Columns are walked from the last one downward, stepping by the thinning step.
			for (int j = t_col - 1; j >= 0; j -= step) {
				if (cds.getValue(i, j) != null) {
					hyperLink = "";
					title = "";
					HashMap map = null;
					String seriesName = null;
					String categoryName = null;
					// get series name
					if (csm.getSeriesName(i % csm.getSeriesCount()) == null) {
						seriesName = null;
					} else {
						seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
					}
					
					if (csm.getCategoryName(j) == null) {
						categoryName = null;
					} else {
						categoryName = csm.getCategoryName(j).toString().trim();
					}
					
					// transform xz
					if (csm.isTurnedXZ()) {
						String temp = seriesName;
						seriesName = categoryName;
						categoryName = temp;
					}
					
					ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
					// A null item shape gives a null area, because transformGraphShape returns
					// null for null input.
					tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
					tmp.setShape(shape);
					
					// Without a data-item template the entry carries the raw category and series
					// values; with one, it gets the filled-in link instead.
					if (!isGraphLink()) {
						tmp.setXValue(categoryName);
						tmp.setZValue(seriesName);
					} else {
						hyperLink = parseHyperLink(this.hyperlink, seriesName, categoryName);
						tmp.setLink(hyperLink);
					}
					
					if (paper instanceof Chart2DPaper) {
						// On a 2D paper that shows category and series, the tooltip is the full
						// hint label; otherwise it is the formatted value alone.
						if (paper.properties.isShowCategoryAndSeries()) {
							title = ChartHintLabel.hintLbaelForNormalObjectToHtml(cds, csm, i, j);
						} else
							title = cds.getFormatedHintValue(i, j);
					} else
						title = cds.getFormatedHintValue(i, j);
					
					tmp.setTitle(title);
					
					graphInfos.add(tmp);
					// Called after the template link is set, so a conditional link found here
					// replaces it.
					setGrpLinkURL(cds, turnedXZ, i, j, tmp);
					// Indices are set only when a value index was computed for this dataset.
					if (vindex >= 0) {
						tmp.setValueIndex(vindex);
						tmp.setCategoryIndex(j);
						tmp.setSeriesIndex(i % seriesCount);
					}
				}
			}
		}
	}
	
	/**
	 * Like normalObjectToHtml but with no thinning, no XZ swap and no setGrpLinkURL call. Cells
	 * are skipped when their value or shape is null, and category and series indices are always
	 * set.
	 */
	void indicatorObjectToHtml(Chart1DDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		int vindex = -1;
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		
		String hyperLink = null;
		String title = null;
		int[] separatingIndex = csm.getSeparatingIndex();
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		for (int i = 0; i < row; i++)
		{
			vindex = -1;
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
			{
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}
			for (int j = 0; j < col; j++)
			{
				title = null;
				// A non-zero value SQL type means string values: the tooltip is the formatted
				// string, and cells with no string are skipped.
				if (csm.getValueSqlType() != 0)
				{
					if (cds.getStringValues(i, j) == null || itemShape[i][j] == null)
					{
						continue;
					}
					title = cds.getFormatedHintStringValue(cds.getStringValues(i, j));
					
				}
				else
				{
					if (cds.getValue(i, j) == null || itemShape[i][j] == null)
					{
						continue;
					}
					// Here the hint label choice does not depend on the paper being 2D.
					if (paper.properties.isShowCategoryAndSeries())
					{
						title = ChartHintLabel.hintLbaelForNormalObjectToHtml(cds, csm, i, j);
					}
					else
					{
						title = cds.getFormatedHintValue(i, j);
					}
				}
				
				String seriesName = null;
				String categoryName = null;
				// get series name
				if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
				{
					seriesName = null;
				}
				else
				{
					seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
				}
				
				if (csm.getCategoryName(j) == null)
				{
					categoryName = null;
				}
				else
				{
					categoryName = csm.getCategoryName(j).toString().trim();
				}
				ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
				tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
				tmp.setShape(shape);
				tmp.setTitle(title);
				if (!isGraphLink())
				{
					tmp.setXValue(categoryName);
					tmp.setZValue(seriesName);
				}
				else
				{
					tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
				}
				
				graphInfos.add(tmp);
				if (vindex >= 0)
				{
					tmp.setValueIndex(vindex);
				}
				// Unlike the other handlers, category and series indices are set even when no
				// value index exists.
				tmp.setCategoryIndex(j);
				tmp.setSeriesIndex(i % seriesCount);
			}
		}
	}
	
	/**
	 * Adds one entry per cell whose X and Y are both present, with a two-line X/Y tooltip.
	 * setGrpLinkURL runs before the template link is applied, so the template, when present,
	 * replaces any conditional link.
	 */
	public void scatterObjectToHtml(Chart2DDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String shape_circle = "circle";
		String hyperLink = null;
		String title = null;
		int[] separatingIndex = csm.getSeparatingIndex();
		int vindex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		for (int i = 0; i < this.row; i++)
		{
			vindex = -1;
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
			{
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}

			for (int j = 0; j < this.col; j++)
			{
				if (cds.getX(i, j) != null && cds.getY(i, j) != null)
				{
					hyperLink = "";
					title = "";
					HashMap map = null;
					
					// Tooltip lines are built from the model's hint formatting, e.g. "X: 3"
					// followed by a newline and "Y:7".
					title = "X: " + csm.getFormatedHintValue(cds.getX(i, j)) + "\n" + "Y:" + csm.getFormatedHintValue(cds.getY(i, j));
					if (paper instanceof Chart2DPaper)
					{
						if (paper.properties.isShowCategoryAndSeries())
						{
							// The category and series hint is placed above the X and Y lines.
							title = ChartHintLabel.hintLabelForScatter(cds, csm, i, j) + "\n" + title;
						}
					}
					ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
					tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
					tmp.setShape(shape);
					tmp.setTitle(title);
					graphInfos.add(tmp);
					setGrpLinkURL(cds, turnedXZ, i, j, tmp);
					if (vindex >= 0)
					{
						tmp.setValueIndex(vindex);
						tmp.setCategoryIndex(j);
						tmp.setSeriesIndex(i % seriesCount);
					}
					String seriesName = null;
					String categoryName = null;
					// get series name
					if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
					{
						seriesName = null;
					}
					else
					{
						seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
					}
					
					if (csm.getCategoryName(j) == null)
					{
						categoryName = null;
					}
					else
					{
						categoryName = csm.getCategoryName(j).toString().trim();
					}
					if (!isGraphLink())
					{
						tmp.setXValue(categoryName);
						tmp.setZValue(seriesName);
					}
					else
					{
						tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
					}
				}
			}
		}
	}
	
	/**
	 * Builds entries for the data-set shape given by the series type: 65536 reads a 2D set, 131072
	 * a 3D set, and 196608 a 4D set; any other series type adds nothing. Only the 2D branch calls
	 * setGrpLinkURL.
	 */
	public void stockObjectToHtml(ChartDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String shape_circle = "circle";
		String hyperLink = null;
		String title = null;
		int type = ChartTypeInfo.getSeriesType(cds.getChartDataSetInfo().getChartType());
		int[] separatingIndex = csm.getSeparatingIndex();
		int categoryIndex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		
		switch (type)
		{
			case 65536:
			{
				for (int i = 0; i < row; i++)
				{
					categoryIndex = -1;
					if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
					{
						// The value index here is named categoryIndex but is computed like vindex
						// in the other handlers.
						categoryIndex = separatingIndex[dataSetIndex] + i / seriesCount;
					}
					for (int j = 0; j < col; j++)
					{
						if (((Chart2DDataSet) cds).getX(i, j) != null && ((Chart2DDataSet) cds).getY(i, j) != null)
						{
							hyperLink = "";
							title = "";
							HashMap map = null;
							// The 2D case labels X with "H" and Y with "L", both formatted through
							// the model.
							title = "H: " + csm.getFormatedHintValue(((Chart2DDataSet) cds).getX(i, j)) + "\n" + "L:" + csm.getFormatedHintValue(((Chart2DDataSet) cds).getY(i, j));
							if (paper instanceof Chart2DPaper)
							{
								// When category and series are shown and the model has a category
								// title, a line with that title and the formatted category is put
								// before the value lines.
								if (paper.properties.isShowCategoryAndSeries() && csm.getCategoryNmae() != null)
								{
									title = " " + csm.getCategoryNmae() + ": " + cds.getFormatedHintCategoryValue(csm.getCategoryName(j), j) + title;
								}
							}
							ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
							tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
							tmp.setShape(shape);
							tmp.setTitle(title);
							graphInfos.add(tmp);
							// Runs before the template link is applied, so the template replaces
							// any conditional link.
							setGrpLinkURL(cds, turnedXZ, i, j, tmp);
							if (categoryIndex >= 0) {
								tmp.setValueIndex(categoryIndex);
								tmp.setCategoryIndex(j);
								tmp.setSeriesIndex(i % seriesCount);
							}
							String seriesName = null;
							String categoryName = null;
							// get series name
							if (csm.getSeriesName(i % csm.getSeriesCount()) == null) {
								seriesName = null;
							} else {
								seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
							}
							if (csm.getCategoryName(j) == null) {
								categoryName = null;
							} else {
								categoryName = csm.getCategoryName(j).toString().trim();
							}
							if (!isGraphLink()) {
								tmp.setXValue(categoryName);
								tmp.setZValue(seriesName);
							} else {
								tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
							}
						}
					}
				}
				break;
			}
			case 131072:
			{
				for (int i = 0; i < row; i++)
				{
					categoryIndex = -1;
					if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
					{
						categoryIndex = separatingIndex[dataSetIndex] + i / seriesCount;
					}
					for (int j = 0; j < col; j++)
					{
						if (((Chart3DDataSet) cds).getX(i, j) != null && ((Chart3DDataSet) cds).getY(i, j) != null
								&& ((Chart3DDataSet) cds).getZ(i, j) != null)
						{
							hyperLink = "";
							title = "";
							HashMap map = null;
							
							// The 3D case prints raw toString values rather than formatted hints.
							title = "H: " + ((Chart3DDataSet) cds).getX(i, j).toString() + "\n" + "L:" + ((Chart3DDataSet) cds).getY(i, j).toString() + "\n"
									+ "C:" + ((Chart3DDataSet) cds).getZ(i, j);
							if (paper instanceof Chart2DPaper)
							{
								if (paper.properties.isShowCategoryAndSeries() && csm.getCategoryNmae() != null)
								{
									title = " " + csm.getCategoryNmae() + ": " + cds.getFormatedHintCategoryValue(csm.getCategoryName(j), j) + title;
								}
							}
							ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
							tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
							tmp.setShape(shape);
							tmp.setTitle(title);
							graphInfos.add(tmp);
							if (categoryIndex >= 0)
							{
								tmp.setValueIndex(categoryIndex);
								tmp.setCategoryIndex(j);
								tmp.setSeriesIndex(i % seriesCount);
							}
							String seriesName = null;
							String categoryName = null;
							// get series name
							if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
							{
								seriesName = null;
							}
							else
							{
								seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
							}
							if (csm.getCategoryName(j) == null)
							{
								categoryName = null;
							}
							else
							{
								categoryName = csm.getCategoryName(j).toString().trim();
							}
							if (!isGraphLink())
							{
								tmp.setXValue(categoryName);
								tmp.setZValue(seriesName);
							}
							else
							{
								tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
							}
						}
					}
				}
				break;
			}
			case 196608:
			{
				for (int i = 0; i < row; i++)
				{
					categoryIndex = -1;
					if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
					{
						categoryIndex = separatingIndex[dataSetIndex] + i / seriesCount;
					}
					for (int j = 0; j < col; j++)
					{
						if (((Chart4DDataSet) cds).getV1(i, j) != null && ((Chart4DDataSet) cds).getV2(i, j) != null
								&& ((Chart4DDataSet) cds).getV3(i, j) != null && ((Chart4DDataSet) cds).getV4(i, j) != null)
						{
							hyperLink = "";
							title = "";
							HashMap map = null;
							
							// The 4D case lists the four values V1 to V4 in order under the labels
							// O, H, L and C.
							title = "O: " + ((Chart4DDataSet) cds).getV1(i, j).toString() + "\n" + "H: " + ((Chart4DDataSet) cds).getV2(i, j).toString() + "\n"
									+ "L:" + ((Chart4DDataSet) cds).getV3(i, j).toString() + "\n" + "C:" + ((Chart4DDataSet) cds).getV4(i, j);
							if (paper instanceof Chart2DPaper)
							{
								if (paper.properties.isShowCategoryAndSeries() && csm.getCategoryNmae() != null)
								{
									title = " " + csm.getCategoryNmae() + ": " + cds.getFormatedHintCategoryValue(csm.getCategoryName(j), j) + title;
								}
							}
							ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
							tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
							tmp.setShape(shape);
							tmp.setTitle(title);
							graphInfos.add(tmp);
							if (categoryIndex >= 0)
							{
								tmp.setValueIndex(categoryIndex);
								tmp.setCategoryIndex(j);
								tmp.setSeriesIndex(i % seriesCount);
							}
							String seriesName = null;
							String categoryName = null;
							// get series name
							if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
							{
								seriesName = null;
							}
							else
							{
								seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
							}
							if (csm.getCategoryName(j) == null)
							{
								categoryName = null;
							}
							else
							{
								categoryName = csm.getCategoryName(j).toString().trim();
							}
							if (!isGraphLink())
							{
								tmp.setXValue(categoryName);
								tmp.setZValue(seriesName);
							}
							else
							{
								tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
							}
						}
					}
				}
				break;
			}
		}
		
	}
	
	/**
	 * Adds one entry per non-null value, drawing the value from roww and the shape from row i. For
	 * subtype 512 it changes the row count and emits circle shapes of shape type 1.
	 */
	public void guageObjectToHtml(Chart1DDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String shape_circle = "circle";
		String hyperLink = null;
		String title = null;
		int type = ChartTypeInfo.getSubType(cds.getChartDataSetInfo().getChartType());
		boolean isOne = false;
		if (type == 512)
		{
			isOne = cds.getChartDataSetModel().isOneGroup();
			// For subtype 512, one group gives 3 rows that all read data row 0 through roww;
			// otherwise every series is a row. initDataSet resets row for the next dataset.
			row = isOne ? 3 : cds.getSeriesSize();
		}
		int[] separatingIndex = csm.getSeparatingIndex();
		int vindex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		for (int i = 0; i < row; i++)
		{
			vindex = -1;
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
			{
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}
			for (int j = 0; j < col; j++)
			{
				int roww = i;
				// Example: with one group, rows 0, 1 and 2 take values, names and hints from row 0
				// but shapes from itemShape[0..2][j].
				if (isOne)
				{
					roww = 0;
				}
				if (cds.getValue(roww, j) == null)
				{
					continue;
				}
				hyperLink = "";
				title = "";
				HashMap map = null;
				String seriesName = null;
				String categoryName = null;
				// get series name
				if (csm.getSeriesName(roww % csm.getSeriesCount()) == null)
				{
					seriesName = null;
				}
				else
				{
					seriesName = csm.mapRowName(csm.getSeriesName(roww % csm.getSeriesCount()).toString().trim());
				}
				
				if (csm.getCategoryName(j) == null)
				{
					categoryName = null;
				}
				else
				{
					categoryName = csm.getCategoryName(j).toString().trim();
				}
				
				ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
				tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
				if (!isGraphLink())
				{
					tmp.setXValue(categoryName);
					tmp.setZValue(seriesName);
				}
				else
				{
					tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
				}
				
				if (paper instanceof Chart2DPaper)
				{
					if (paper.properties.isShowCategoryAndSeries())
						title = ChartHintLabel.hintLbaelForNormalObjectToHtml(cds, csm, roww, j);
					else
						title = cds.getFormatedHintValue(roww, j);
				}
				else
					title = cds.getFormatedHintValue(roww, j);
				if (ChartTypeInfo.getSubType(cds.getChartDataSetInfo().getChartType()) == 512)
				{
					tmp.setShape(shape_circle);
					tmp.setShapeType(1);
				}
				else
				{
					tmp.setShape(shape);
				}
				tmp.setTitle(title);
				graphInfos.add(tmp);
				// Link info and series index use i, not roww, so each of the repeated rows keeps
				// its own shape position.
				setGrpLinkURL(cds, turnedXZ, i, j, tmp);
				if (vindex >= 0)
				{
					tmp.setValueIndex(vindex);
				}
				tmp.setCategoryIndex(j);
				tmp.setSeriesIndex(i % seriesCount);
				
			}
		}
		
	}
	
	/**
	 * Adds one entry per non-null value cell, with the template link or the raw names, then lets
	 * setGrpLinkURL apply a conditional link on top.
	 */
	public void pieObjectToHtml(Chart1DDataSet cds, Shape[][] itemShape, List graphInfos) {
		initDataSet(cds);
		ChartShowValueCondition csvc = null;
		HashMap map = null;
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String hyperLink = null;
		String title = null;
		
		int[] separatingIndex = csm.getSeparatingIndex();
		int vindex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		for (int i = 0; i < row; i++)
		{
			vindex = -1;
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
			{
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}
			
			for (int j = 0; j < col; j++)
			{
				if (cds.getValue(i, j) == null)
				{
					continue;
				}
				hyperLink = "";
				title = "";
				String seriesName = null;
				String categoryName = null;
				
				// The unclamped series count is used for name lookup, while the clamped
				// seriesCount feeds the value and series indices.
				int seriesCount1 = csm.getSeriesCount();
				// get series name
				if (csm.getSeriesName(i % seriesCount1) == null)
				{
					seriesName = null;
				}
				else
				{
					seriesName = csm.mapRowName(csm.getSeriesName(i % seriesCount1).toString().trim());
				}
				
				if (csm.getCategoryName(j) == null)
				{
					categoryName = null;
				}
				else
				{
					categoryName = csm.getCategoryName(j).toString().trim();
				}
				ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
				tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
				tmp.setShape(shape);
				if (!isGraphLink())
				{
					tmp.setXValue(categoryName);
					tmp.setZValue(seriesName);
				}
				else
				{
					tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
				}
				
				if (paper instanceof Chart2DPaper)
				{
					if (paper.properties.isShowCategoryAndSeries())
						title = ChartHintLabel.hintLbaelForNormalObjectToHtml(cds, csm, i, j);
					else
						title = cds.getFormatedHintValue(i, j);
				}
				else
					title = cds.getFormatedHintValue(i, j);
				
				tmp.setTitle(title);
				graphInfos.add(tmp);
				
				setGrpLinkURL(cds, turnedXZ, i, j, tmp);
				if (vindex >= 0)
				{
					tmp.setValueIndex(vindex);
				}
				tmp.setCategoryIndex(j);
				tmp.setSeriesIndex(i % seriesCount);
			}
		}
	}
	
	/**
	 * Converts datasets drawn with the 3D effect: cells with no value or no shape are skipped,
	 * names swap when X and Z are turned, and the series index is the raw row with no value index.
	 */
	public void effect3DObjectToHtml(Chart1DDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		ChartDataSetModel csm = chart.getDataSetModel();
		String shape = "poly";
		String hyperLink = null;
		String title = null;
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// add itemShape[i][j]!=null to avoid null
				if (cds.getValue(i, j) == null || itemShape[i][j] == null)
				{
					continue;
				}
				hyperLink = "";
				title = "";
				String seriesName = null;
				String categoryName = null;
				// get series name
				if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
				{
					seriesName = null;
				}
				else
				{
					seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
				}
				
				if (csm.getCategoryName(j) == null)
				{
					categoryName = null;
				}
				else
				{
					categoryName = csm.getCategoryName(j).toString().trim();
				}
				// transform x and z
				if (csm.isTurnedXZ())
				{
					String tmp = seriesName;
					seriesName = categoryName;
					categoryName = tmp;
				}
				ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
				tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
				tmp.setShape(shape);
				if (!isGraphLink())
				{
					tmp.setXValue(categoryName);
					tmp.setZValue(seriesName);
				}
				else
				{
					tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
				}
				
				// The hint label is used only on a 3D paper here, where the other handlers check
				// for a 2D paper.
				if (paper instanceof Chart3DPaper)
				{
					if (paper.properties.isShowCategoryAndSeries())
						title = ChartHintLabel.hintLbaelForNormalObjectToHtml(cds, csm, i, j);
					else
						title = cds.getFormatedHintValue(i, j);
				}
				else
					title = cds.getFormatedHintValue(i, j);
				
				tmp.setTitle(title);
				graphInfos.add(tmp);
				setGrpLinkURL(cds, turnedXZ, i, j, tmp);
				tmp.setCategoryIndex(j);
				// The series index is i itself, not i modulo the series count.
				tmp.setSeriesIndex(i);
			}
		}
		
	}
	
	// extend for bubble
	void bubbleObjectToHtml(Chart3DDataSet cds, Shape[][] itemShape, List graphInfos)
	{
		initDataSet(cds);
		ChartCoordinatePaper paper = chart.getChartCoordinatePaper();
		
		String shape = "poly";
		String shape_circle = "circle";
		String hyperLink = null;
		StringBuffer buf = new StringBuffer();
		String[] valueNames = cds.getValueNames();
		ChartDataSetModel csm = chart.getDataSetModel();
		
		int[] separatingIndex = csm.getSeparatingIndex();
		int vindex = -1;
		int seriesCount = csm.getSeriesCount();
		seriesCount = (seriesCount < 1) ? 1 : seriesCount;
		for (int i = row - 1; i >= 0; i--)
		{
			vindex = -1;
			if (separatingIndex != null && dataSetIndex >= 0 && dataSetIndex < separatingIndex.length - 1)
			{
				vindex = separatingIndex[dataSetIndex] + i / seriesCount;
			}
			for (int j = col - 1; j >= 0; j--)
			{
				if (cds.getX(i, j) == null || cds.getY(i, j) == null || cds.getZ(i, j) == null || itemShape[i][j] == null)
				{
					continue;
				}
				// Without value names the cell gets no entry at all.
				if (valueNames == null)
				{
					continue;
				}
				else if (valueNames.length < 2)
				{
					
				}
				if (paper instanceof Chart2DPaper)
				{
					if (paper.properties.isShowCategoryAndSeries())
					{
						// An optional first line shows the series title and this row's series
						// value, using i modulo the number of series names.
						if (cds.getChartDataSetModel().getSeriesN() != null && !cds.getChartDataSetModel().getSeriesN().equals(""))
						{
							buf.append(cds.getChartDataSetModel().getSeriesN());
							buf.append(" : ");
							if (cds.getChartDataSetModel().getSeriesNames().get(i % cds.getChartDataSetModel().getSeriesNames().size()) != null)
							{
								buf.append(cds.getFormatedHintSeriesValue(cds.getChartDataSetModel().getSeriesNames()
										.get(i % cds.getChartDataSetModel().getSeriesNames().size()), (i % cds.getChartDataSetModel().getSeriesNames().size())));
							}
							buf.append(" ");
							buf.append("\n");
						}
						if (cds.getChartDataSetModel().getCategoryNmae() != null && !cds.getChartDataSetModel().getCategoryNmae().equals(""))
						{
							buf.append(cds.getChartDataSetModel().getCategoryNmae());
							Object obj = cds.getChartDataSetModel().getCategoryNames().get(j);
							buf.append(" : ");
							if (obj != null)
							{
								buf.append(cds.getFormatedHintCategoryValue(cds.getChartDataSetModel().getCategoryName(j), j));
							}
							buf.append(" ");
							buf.append("\n");
						}
					}
					
					// An even count of value names labels X with the dataset's category name,
					// showing the category itself when the category serves as X; an odd count
					// labels X with valueNames[0].
					if (valueNames.length % 2 == 0)
					{
						buf.append(cds.getCategoryName());
						buf.append(" : ");
						if (cds.isUseCategoryAsX())
						{
							Object obj = cds.getChartDataSetModel().getCategoryName(j);
							if (obj != null)
							{
								buf.append(obj.toString());
							}
						}
						else
						{
							buf.append(cds.getFormatedHintValue(cds.getX(i, j)));
						}
					}
					else
					{
						buf.append(valueNames[0]);
						buf.append(" : ");
						buf.append(cds.getFormatedHintValue(cds.getX(i, j)));
					}
					buf.append(" ");
					buf.append("\n");
					// The series group picks the Y and Z labels: with an odd count the Y label is
					// at 1 + 2 * group, with an even count at 2 * group.
					int indexI = i / cds.getChartDataSetModel().getSeriesCount();
					int indexY = 0;
					if (valueNames.length % 2 != 0)
					{
						indexY = 1 + indexI * 2;
					}
					else
					{
						indexY = indexI * 2;
					}
					// Indices are clamped to the last name; e.g. 3 names, 2 series and i = 3 give
					// group 1, Y index 3 clamped to 2, and Z index 2 as well. With 4 names and i =
					// 1, Y uses valueNames[0] and Z uses valueNames[1].
					int l = (indexY >= valueNames.length) ? valueNames.length - 1 : indexY;
					buf.append(valueNames[l]);
					buf.append(" : ");
					buf.append(cds.getFormatedHintValue(cds.getY(i, j)));
					buf.append(" ");
					buf.append("\n");
					l = ((l + 1) >= valueNames.length) ? valueNames.length - 1 : (l + 1);
					buf.append(valueNames[l]);
					buf.append(" : ");
					buf.append(cds.getFormatedHintValue(cds.getZ(i, j)));
				}
				hyperLink = "";
				String seriesName = null;
				String categoryName = null;
				// get series name
				if (csm.getSeriesName(i % csm.getSeriesCount()) == null)
				{
					seriesName = null;
				}
				else
				{
					seriesName = csm.mapRowName(csm.getSeriesName(i % csm.getSeriesCount()).toString().trim());
				}
				
				if (csm.getCategoryName(j) == null)
				{
					categoryName = null;
				}
				else
				{
					categoryName = csm.getCategoryName(j).toString().trim();
				}
				ChartHtmlGraphInfo tmp = new ChartHtmlGraphInfo();
				tmp.setTitle(buf.toString());
				tmp.setShape(shape_circle);
				tmp.setShapeType(1);
				tmp.setGraphArea(transformGraphShape(itemShape[i][j]));
				// The buffer is cleared only after toString has captured this entry's title.
				buf.setLength(0);
				graphInfos.add(tmp);
				// Runs before the template link is applied, so the template replaces any
				// conditional link.
				setGrpLinkURL(cds, turnedXZ, i, j, tmp);
				if (!isGraphLink())
				{
					tmp.setXValue(categoryName);
					tmp.setZValue(seriesName);
				}
				else
				{
					tmp.setLink(parseHyperLink(this.hyperlink, seriesName, categoryName));
				}
				if (vindex >= 0)
				{
					tmp.setValueIndex(vindex);
					tmp.setCategoryIndex(j);
					tmp.setSeriesIndex(i % seriesCount);
				}
				
			}
			
		}
		
	}
	
	// for axisZ
	private List buildZAxisInfos()
	{
		List shapes = new ArrayList();
		
		ChartDataSetInfo[] dataSetInfo = chart.getDataSetModel().getDatasetInfos();
		ChartDataSetInfo info;
		int primType;
		for (int i = 0; i < dataSetInfo.length; i++)
		{
			info = dataSetInfo[i];
			primType = ChartTypeInfo.getPrimType(info.getChartType());
			if (primType == 9 || primType == 6 || primType == 5
					|| primType == 8 || primType == 10 || primType == 4
					|| primType == 13)
			{
				return shapes;
			}
		}
		
		String[] axisZLabelsHtml = null;
		
		String[] axisZLabels = null;
		if (chart.getChartCoordinatePaper() instanceof Chart3DPaper)
		{
			// HTML label texts are read only when the 3D paper has a Z axis; otherwise @ZDIM is
			// filled with an empty string.
			axisZLabelsHtml = ((Chart3DPaper) chart.getChartCoordinatePaper()).getAxisZ() != null ? ((Chart3DPaper) chart.getChartCoordinatePaper()).getAxisZ().getLabelsForHtml() : null;
			axisZLabels = ((Chart3DPaper) chart.getChartCoordinatePaper()).getZLabels();
		}
		
		if (axisZLabels == null)
		{
			return shapes;
		}
		
		List axisZAreas = transformShapes(chart.getChartCoordinatePaper().getAxisZShapes());
		
		int length = axisZAreas.size() > axisZLabels.length ? axisZLabels.length : axisZAreas.size();
		
		ChartHtmlGraphInfo tmp;
		
		boolean isShowTips = chart.getChartCoordinatePaper().getProperties().getAxisZProperties().IsShowLabelTips();
		
		boolean isLink = zHyperlink != null;
		if (isLink)
			isLink = !zHyperlink.equals("");
		boolean xz = chart.getDataSetModel().isTurnedXZ();
		String polyShape = "poly";
		for (int i = 0; i < length; i++)
		{
			if (axisZAreas.get(i) != null)
			{
				tmp = new ChartHtmlGraphInfo();
							
				tmp.setShape(polyShape);
				tmp.setGraphArea((Shape) axisZAreas.get(i));
				
				tmp.setZValue(axisZLabels[i]);
				
				if (isShowTips)
				{
					tmp.setTitle(axisZLabels[i]);
				}
				
				if (isLink)
				{
					String t1 = zHyperlink;
					// The template's @ZDIM receives the HTML label for this index, or an empty
					// string when there is none.
					t1 = parseZHyperLink(t1, axisZLabelsHtml != null && i < axisZLabelsHtml.length ? axisZLabelsHtml[i] : "");
					tmp.setZLink(encodingURL(t1));

				}
				// Runs after the template link, so a Z link from the cached link info replaces it;
				// it also sets the series index to i.
				setZLinkURL(i, turnedXZ, tmp);
				shapes.add(tmp);
			}
		}
		return shapes;
		
	}
	
	/**
	 * Builds tooltip-only regions for the Y axis, then the Y2 axis, pairing labels and translated
	 * shapes by index up to the shorter list. The same dataset types as for the Z axis give an
	 * empty result, and no links are attached.
	 */
	private List buildYAxisInfos() {
		ArrayList shapes = new ArrayList();
		String polyShape = "poly";
		ChartDataSetInfo[] dataSetInfo = chart.getDataSetModel().getDatasetInfos();
		ChartDataSetInfo info;
		int primType;
		for (int i = 0; i < dataSetInfo.length; i++) {
			info = dataSetInfo[i];
			primType = ChartTypeInfo.getPrimType(info.getChartType());
			if (primType == 9 || primType == 6 || primType == 5
					|| primType == 8 || primType == 10 || primType == 4
					|| primType == 13) {
				return shapes;
			}
		}
		
		ChartHtmlGraphInfo tmp;
		List axisAreas = transformShapes(chart.getChartCoordinatePaper().getAxisYShapes());
		String[] labels = chart.getChartCoordinatePaper().getYLabels();
		boolean isShowTips = chart.getChartCoordinatePaper().getProperties().getAxisYProperties().IsShowLabelTips();
		if (labels != null && labels.length > 0 && axisAreas != null && axisAreas.size() > 0) {
			for (int i = 0; i < axisAreas.size(); i++) {
				if (i >= labels.length) {
					break;
				}
				
				if (axisAreas.get(i) != null) {
					tmp = new ChartHtmlGraphInfo();
					tmp.setShape(polyShape);
					tmp.setGraphArea((Shape) axisAreas.get(i));
					if (isShowTips) {
						tmp.setTitle(labels[i]);
					}
					shapes.add(tmp);
				}
			}
		}
		
		axisAreas = transformShapes(chart.getChartCoordinatePaper().getAxisY2Shapes());
		labels = chart.getChartCoordinatePaper().getY2Labels();
		isShowTips = chart.getChartCoordinatePaper().getProperties().getAxisY2Properties().IsShowLabelTips();
		if (labels != null && labels.length > 0 && axisAreas != null && axisAreas.size() > 0) {
			for (int i = 0; i < labels.length; i++) {
				if (i >= axisAreas.size()) {
					break;
				}
				
				if (axisAreas.get(i) != null) {
					tmp = new ChartHtmlGraphInfo();
					tmp.setShape(polyShape);
					tmp.setGraphArea((Shape) axisAreas.get(i));
					if (isShowTips) {
						tmp.setTitle(labels[i]);
					}
					shapes.add(tmp);
				}
			}
		}
		return shapes;
	}
	
	// for axisX
	private List buildXAxisInfos() {
		List shapes = new ArrayList();
		
		ChartDataSetInfo[] dataSetInfo = chart.getDataSetModel().getDatasetInfos();
		ChartDataSetInfo info;
		int primType;
		for (int i = 0; i < dataSetInfo.length; i++) {
			info = dataSetInfo[i];
			primType = ChartTypeInfo.getPrimType(info.getChartType());
			if (primType == 6 || primType == 8
					|| primType == 10 || primType == 4
					|| primType == 13) {
				return shapes;
			}
		}
		
		String[] axisLabels = null;
		String[] axisXLabelsHtml = null;
		
		ChartAxis axisX = chart.getChartCoordinatePaper().getAxisX1();
		if (axisX == null) {
			return shapes;
		}
		
		axisLabels = axisX.getLabels();
		axisXLabelsHtml = axisX.getLabelsForHtml();
		
		if (axisLabels == null) {
			return shapes;
		}
		
		List areas = transformAxisShapes(axisX);
		// Example: 12 shapes and 10 labels give length 10; with a label step of 3, indices 0, 3, 6
		// and 9 are visited.
		int length = areas.size() > axisLabels.length ? axisLabels.length : areas.size();
		int step = chart.getChartCoordinatePaper().getAxisXLabelStep();
		step = step < 1 ? 1 : step;
		boolean isShowTips = chart.getChartCoordinatePaper().getProperties().getAxisXProperties().IsShowLabelTips();
		ChartHtmlGraphInfo tmp;
		
		boolean isLink = xHyperlink != null;
		if (isLink)
			isLink = !xHyperlink.equals("");
		
		String polyShape = "poly";
		boolean xz = chart.getDataSetModel().isTurnedXZ();
		
		for (int i = 0; i < length; i += step) {
			
			if (areas.get(i) != null) {
				tmp = new ChartHtmlGraphInfo();
				tmp.setGraphArea((Shape) areas.get(i));
				tmp.setShape(polyShape);
				tmp.setXValue(axisLabels[i]);
				if (isShowTips) {
					tmp.setTitle(axisLabels[i]);
				}
				if (isLink) {
					// @XDIM takes the HTML label when one exists for this index, otherwise the
					// plain label.
					tmp.setXLink(encodingURL(parseXHyperLink(xHyperlink, axisXLabelsHtml != null && i < axisXLabelsHtml.length ? axisXLabelsHtml[i]
							: axisLabels[i])));
				}
				// May replace the template X link with one from the link info, and records i as
				// the category index.
				setXLinkURL(i, turnedXZ, tmp);
				shapes.add(tmp);
			}
		}
		
		return shapes;
	}
	
	// for legend
	private List buildLegendInfos() {
		List legendInfos = new ArrayList();
		
		ChartDataSetInfo[] dataSetInfo = chart.getDataSetModel().getDatasetInfos();
		ChartDataSetInfo info;
		ChartLegend legend = chart.getChartLegend();
		int primType;
		for (int i = 0; i < dataSetInfo.length; i++) {
			info = dataSetInfo[i];
			primType = ChartTypeInfo.getPrimType(info.getChartType());
			if (primType == 13) {
				return legendInfos;
			}
		}
		
		if (legend == null) {
			return legendInfos;
		}
		
		boolean isShowTips = false;
		if (legend != null) {
			isShowTips = chart.getChartLegend().getProperties().isShowTips();
		}
		List focusAreas = buildLegendShapes();
		ChartLabel[] chartLabels = chart.getChartLegend().getOriLabels();
		int labelsNum = chart.getLegendLabelStart();
		List labels = new ArrayList();
		// Example: start 2 and 6 labels leave 4 texts; with 5 shapes, 4 entries are made. Their
		// category indices run 0 to 3, not from the start offset.
		for (int i = labelsNum; i < chartLabels.length; i++) {
			labels.add(chartLabels[i].getText());
		}
		int length = focusAreas.size() > labels.size() ? labels.size() : focusAreas.size();
		ChartHtmlGraphInfo tmp;
		String polyShape = "poly";
		for (int i = 0; i < length; i++) {
			tmp = new ChartHtmlGraphInfo();
			tmp.setGraphArea((Shape) focusAreas.get(i));
			tmp.setShape(polyShape);
			if (isShowTips) {
				tmp.setTitle((String) labels.get(i));
			}
			tmp.setCategoryIndex(i);
			legendInfos.add(tmp);
		}
		// Attaches cached legend link info to the new entries by position.
		setLegendLinkURL(legendInfos);
		return legendInfos;
	}
	
	/**
	 * Moves each legend label shape by the legend's origin so it lands in chart coordinates; a
	 * null shape array gives an empty list.
	 */
	private List buildLegendShapes()
	{
		ArrayList shapes = new ArrayList();
		
		Shape[] hotAreas = chart.getChartLegend().getLabelsShapes();
		Rectangle rec = chart.getChartLegend().getBounds();
		
		AffineTransform transform = new AffineTransform();
		Rectangle rectLegend = chart.getChartLegend().getBounds();
		transform.translate(rectLegend.x, rectLegend.y);
		if (hotAreas != null)
		{
			for (int i = 0; i < hotAreas.length; i++)
			{
				shapes.add(transform.createTransformedShape(hotAreas[i]));
			}
		}
		
		return shapes;
	}
	
	// moves a graph shape into chart coordinates
	private Shape transformGraphShape(Shape src)
	{
		if (src == null)
		{
			return null;
		}
		AffineTransform transform = new AffineTransform();
		Rectangle rtGraph = chart.getChartCoordinatePaper().getBounds();
		transform.translate(rtGraph.x, rtGraph.y);
		return transform.createTransformedShape(src);
	}
	
	// for axis
	private List transformAxisShapes(ChartAxis axis)
	{
		Shape[] src = axis.getAxisShapes();
		AffineTransform transform = new AffineTransform();
		Rectangle rec = chart.getChartCoordinatePaper().getBounds();
		transform.translate(rec.x, rec.y);
		ArrayList shapes = new ArrayList();
		if (src != null)
		{
			for (int i = 0; i < src.length; i++)
			{
				if (src[i] != null)
				{
					shapes.add(transform.createTransformedShape(src[i]));
				}
				else
				{
					shapes.add(null);
				}
			}
		}
		return shapes;
	}
	
	// for axis shape arrays
	private List transformShapes(Shape[] src)
	{
		AffineTransform transform = new AffineTransform();
		Rectangle rec = chart.getChartCoordinatePaper().getBounds();
		transform.translate(rec.x, rec.y);
		ArrayList shapes = new ArrayList();
		if (src != null)
		{
			for (int i = 0; i < src.length; i++)
			{
				if (src[i] != null)
				{
					shapes.add(transform.createTransformedShape(src[i]));
				}
				else
					
				{
					shapes.add(null);
				}
			}
		}
		return shapes;
	}
	
	/**
	 * Must run at the start of each handler: it resets scrollChart and sizes row and col from the
	 * given dataset, since the fields still hold the previous dataset's values.
	 */
	void initDataSet(ChartDataSet cds)
	{
		this.scrollChart = false;
		if (chart.getChartCoordinatePaper() != null && chart.getChartCoordinatePaper() instanceof Chart2DPaper)
		{
			isReversePaintingOrder = ((Chart2DPaper) chart.getChartCoordinatePaper()).getProperties().isReversePaintingOrder();
			this.scrollChart = ((Chart2DPaper) chart.getChartCoordinatePaper()).isScrollChart();
		}
		
		row = cds.getSeriesSize();
		col = 0;
		if (!this.scrollChart)
		{
			col = cds.getCategorySize();
		}
		else
		{
			// When scrolling, col is the visible label span, the same span normalObjectToHtml
			// walks.
			col = chart.showScrollLabelEnd() - chart.showScrollLabelStart();
		}
		
	}

	/**
	 * A data-item template counts only when it is non-null and non-empty.
	 */
	boolean isGraphLink()
	{
		if (hyperlink == null || hyperlink.equals(""))
		{
			return false;
		}
		return true;
	}
	
	public static String parseHyperLink(String link, String series, String categoryName)
	{
		StringBuffer buffer = new StringBuffer(link);
		int index = 0;

		index = buffer.toString().indexOf("@OUTER");
		while (index != -1)
		{
			if (series != null)
			{
				// encoding returns a value holding a placeholder unchanged, which is why the
				// search below must skip past the inserted text.
				buffer.replace(index, index + "@OUTER".length(), encoding(series));
			}
			else
			{
				buffer.replace(index, index + "@OUTER".length(), encoding(""));
			}
			// The search resumes after the end of the inserted text, so text just inserted is not
			// scanned again.
			index = buffer.toString().indexOf("@OUTER", index + (series != null ? encoding(series) : encoding("")).length());
		}
		index = buffer.toString().indexOf("@INNER");
		while (index != -1)
		{
			if (categoryName != null)
			{
				buffer.replace(index, index + "@INNER".length(), encoding(categoryName));
			}
			else
			{
				buffer.replace(index, index + "@INNER".length(), encoding(""));
			}
			index = buffer.toString().indexOf("@INNER", index + (categoryName != null ? encoding(categoryName) : encoding("")).length());
		}

		return buffer.toString();
	}

	public static String parseZHyperLink(String link, String value) {
		if (link == null) {
			return link;
		}
		int index = link.indexOf("@ZDIM");
		if (link != null && index >= 0) {
			return link.replaceAll("@ZDIM", Matcher.quoteReplacement(value == null ? "" : value)).toString();
		} else {
			return link;
		}
	}

	public static String parseXHyperLink(String link, String value) {
		if (link == null) {
			return link;
		}
		int index = link.indexOf("@XDIM");
		if (link != null && index >= 0) {
			return link.replaceAll("@XDIM", Matcher.quoteReplacement(value == null ? "" : value));
		} else {
			return link;
		}
	}

	/**
	 * Returns how many rows or columns to skip so that no more than about one is kept per pixel of
	 * the rectangle's longer side; a null rectangle gives 1. Float division means a count of 0
	 * with a non-empty rectangle gives infinity and step 1.
	 */
	int getUnitStep(Rectangle r, int col) {
		int step = 1;
		if (r == null) {
			return step;
		}
		float max = r.width > r.height ? r.width : r.height;
		if (max / col >= 1) {
			step = 1;
		} else {
			// Example: a longer side of 300 and 900 columns give 1 / (300/900) = 3.
			step = (int) (1 / ((max / col)));
		}

		return step;
	}

	/**
	 * Returns its argument unchanged; templates and built links pass through it before being
	 * stored.
	 */
	public String encodingURL(String hyperLink) {

		return hyperLink;
	}
	
	/**
	 * Percent-encodes a value byte by byte in the charset named by a dedicated system property,
	 * else file.encoding, else UTF-8. Strings containing any of the four placeholders are returned
	 * unchanged.
	 */
	static String encoding(String tmp)
	{
		String hyperLink = "";
		if (tmp.indexOf("@OUTER") >= 0 || tmp.indexOf("@INNER") >= 0)
		{
			return tmp;
		}
		
		else if (tmp.indexOf("@ZDIM") >= 0 || tmp.indexOf("@XDIM") >= 0)
		{
			return tmp;
		}

		String encoding = "UTF-8";
		if (System.getProperty("jreport.url.encoding") != null)
		{
			encoding = System.getProperty("jreport.url.encoding");
		}
		else if (System.getProperty("file.encoding") != null)
		{
			encoding = System.getProperty("file.encoding");
		}

		byte b[] = null;
		try
		{
			b = tmp.getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}
		// percent-encode every byte of the value
		for (int i = 0; i < b.length; i++)
		{
			// Each byte becomes % followed by the lowercase hex of its unsigned value, one or two
			// digits long.
			hyperLink += "%" + Integer.toHexString(b[i] & 0xFF);
		}
		return hyperLink;
	}
	
	/**
	 * Fills each of the three link lists independently, one int[] per used-data entry. Any
	 * exception while reading one list, such as a missing conditional or an element of another
	 * type, sets only that list to null; a null source list leaves its field unchanged.
	 */
	void initLinkInfos(DSChartPlatform dsChart1)
	{
		try
		{
			List categoryInfo = dsChart1.getDSChartConditional().getCategoryDataUsedInfo();
			if(categoryInfo!=null)
			{
				categoryLinkInfo = new Vector();
				for(int i=0;i<categoryInfo.size();i++)
				{
					categoryLinkInfo.add(((ChartDataUsedInfo)categoryInfo.get(i)).getChartLinkInfo());
				}
			}
		}
		catch(Exception e)
		{
			categoryLinkInfo = null;
		}
		
		try
		{
			List seriesInfo = dsChart1.getDSChartConditional().getSeriesDataUsedInfo();
			if(seriesInfo!=null)
			{
				seriesLinkInfo = new Vector();
				for(int i=0;i<seriesInfo.size();i++)
				{
					seriesLinkInfo.add(((ChartDataUsedInfo)seriesInfo.get(i)).getChartLinkInfo());
				}
			}
		}
		catch(Exception e)
		{
			seriesLinkInfo = null;
		}
		
		try
		{
			List legendInfo = dsChart1.getDSChartConditional().getLegendDataUsedInfo();
			if(legendInfo!=null)
			{
				legendLinkInfo = new Vector();
				for(int i=0;i<legendInfo.size();i++)
				{
					legendLinkInfo.add(((ChartDataUsedInfo)legendInfo.get(i)).getChartLinkInfo());
				}
			}
		}
		catch(Exception e)
		{
			legendLinkInfo = null;
		}

		
		
	}
	
	/**
	 * Uses series link info when X and Z are turned or there is no category info, else category
	 * info. An index past the end falls back to the last element; e.g. size 3 and n = 5 give
	 * element 2. Link info and category index are set before the lookup, so they stay set even if
	 * the lookup throws.
	 */
	void setXLinkURL(int n,boolean xz,ChartHtmlGraphInfo tg)
	{
		int[] linkInfo = null;
		String xLink= null;
		try
		{
			if(xz || categoryLinkInfo==null)
			{
				if(seriesLinkInfo!=null)
				{
					if(n<seriesLinkInfo.size())
					{
						linkInfo = (int[])seriesLinkInfo.get(n);
					}

					if( n>seriesLinkInfo.size()-1 &&  seriesLinkInfo.size()>0)
					{
						linkInfo = (int[])seriesLinkInfo.get(seriesLinkInfo.size()-1);
					}
				}
			}
			else
			{
				if(categoryLinkInfo!=null)
				{
					if(n<categoryLinkInfo.size())
					{
						linkInfo = (int[])categoryLinkInfo.get(n);
					}

					if( n>categoryLinkInfo.size()-1 &&  categoryLinkInfo.size()>0)
					{
						linkInfo = (int[])categoryLinkInfo.get(categoryLinkInfo.size()-1);
					}
				}
			}
			
			tg.setLinkInfo(linkInfo);
			tg.setCategoryIndex(n);
			// linkInfo[2] is the key passed to the communicator; a null linkInfo or dsChart throws
			// here, and the empty catch leaves the template link untouched.
			xLink = dsChart.getCommunicator().getLinkedInfo(linkInfo[2]);
			if(xLink!=null)
			{
				tg.setXLink(xLink);
			}
		}
		catch(Exception e)
		{
		}

		
	}

	/**
	 * Mirror of setXLinkURL for the Z axis: series link info when X and Z are not turned and
	 * series info exists, else category info, with the same fallback to the last element. It also
	 * records n as the series index.
	 */
	void setZLinkURL(int n, boolean xz, ChartHtmlGraphInfo tg) {
		int[] linkInfo = null;
		String zLink = null;
		try {
			if (!xz && seriesLinkInfo != null) {
				if (n < seriesLinkInfo.size()) {
					linkInfo = (int[]) seriesLinkInfo.get(n);
				}

				if (n > seriesLinkInfo.size() - 1 && seriesLinkInfo.size() > 0) {
					linkInfo = (int[]) seriesLinkInfo.get(seriesLinkInfo.size() - 1);
				}
			} else if (categoryLinkInfo != null) {
				if (n < categoryLinkInfo.size()) {
					linkInfo = (int[]) categoryLinkInfo.get(n);
				}

				if (n > categoryLinkInfo.size() - 1 && categoryLinkInfo.size() > 0) {
					linkInfo = (int[]) categoryLinkInfo.get(categoryLinkInfo.size() - 1);
				}
			}

			tg.setLinkInfo(linkInfo);
			tg.setSeriesIndex(n);
			zLink = dsChart.getCommunicator().getLinkedInfo(linkInfo[2]);
			if (zLink != null) {
				tg.setZLink(zLink);
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Looks up the cell's condition, at (i, j), or at (j, i) when X and Z are turned, and picks
	 * the used-data entry from its nested link lists using the series group i % seriesGroupCount.
	 * Example: 2 groups and i = 3 give group 1. Any failure along the way is swallowed.
	 */
	void setGrpLinkURL(ChartDataSet cds, boolean xz, int i, int j, ChartHtmlGraphInfo tg) {
		String hyperLink = null;
		int[] linkInfo = null;
		try {
			ChartShowValueCondition csvc = null;
			ChartDataUsedInfo info = null;
			if (!xz) {
				csvc = cds.getCondition(i, j);
				int t = i % seriesGroupCount;
				info = (ChartDataUsedInfo) ((List) csvc.getChartLink().get(t)).get(j);
				linkInfo = info.getChartLinkInfo();
			} else {
				csvc = cds.getCondition(j, i);
				int t = i % seriesGroupCount;
				info = (ChartDataUsedInfo) ((List) csvc.getChartLink().get(j)).get(t);
				linkInfo = info.getChartLinkInfo();
			}
			tg.setLinkInfo(linkInfo);
			// A link is fetched only when the first slot is -1 and the key in the third slot is
			// not -1; otherwise only the link info is stored.
			if (linkInfo[0] == -1 && linkInfo[2] != -1) {
				hyperLink = dsChart.getCommunicator().getLinkedInfo(linkInfo[2]);
				if (hyperLink != null) {
					tg.setLink(hyperLink);
				}
			}
		} catch (Exception e) {

		}
		
	}
	
	/**
	 * Assigns cached legend link info to legend entries by position, up to the shorter list. It
	 * returns early when there are no datasets, when no dataset is non-null, or when no legend
	 * link info exists; any exception is swallowed.
	 */
	void setLegendLinkURL(List legArea)
	{
		try
		{
		
			if (legArea == null)
			{
				return;
			}
			ChartDataSetModel csm = chart.getDataSetModel();
			ChartDataSet cds = null;
			List dataset = csm.getChartDataSets();
			boolean isGroup = csm.getSeriesN() == null ? false : (!csm.getSeriesN().equals(""));
			int num = chart.getLegendLabelStart();
			int primType = -1;
			if (dataset == null)
			{
				return;
			}
			for (int j = 0; j < dataset.size(); j++)
			{
				cds = (ChartDataSet) dataset.get(j);
				if (cds != null)
				{
					primType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
					break;
				}
			}
			if (primType == -1)
			{
				return;
			}

			try
			{
				int len = legArea.size();

				if (legendLinkInfo == null)
				{
					return;
				}

				
				// Example: 4 legend entries and 6 link infos assign the first 4 only.
				int length = len > legendLinkInfo.size() ? legendLinkInfo.size() : len;

				for (int k = 0; k < length; k++)
				{					
					((ChartHtmlGraphInfo) legArea.get(k)).setLinkInfo((int[])legendLinkInfo.get(k));		
				}
			}
			catch (Exception e)
			{
				
			}
		
		}
		catch (Exception e1)
		{
			
		}
	}

}
