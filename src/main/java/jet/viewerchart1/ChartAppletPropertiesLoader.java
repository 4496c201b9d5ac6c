package jet.viewerchart1;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartPropertyValues;
import chart.ChartShowValueConditionControl;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;
import chart.util.ChartRenderTools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class ChartAppletPropertiesLoader
{
	public ChartPlatformProperties platformP;
	public ChartCoordinatePaperProperties paperP;
	public ChartLegendProperties legendP;
	private List labelPropertiesList;
	private Rectangle platformBounds, paperBounds, legendBounds;
	private List labelBoundsList;
	protected HashMap appletProperties;
	private boolean initialized = false;

	final protected String NO_COLOR = "No_Color";
	final protected String AXIS_PREFIX = "Axis";
	final protected String WALL_PREFIX = "Wall";
	final protected String BACKGROUND_PREFIX = "Background";
	final protected String TEXTSTYLE_PREFIX = "Text";
	final protected String PENSTYLE_PREFIX = "Pen";
	final protected String FILLPATTERN_PREFIX = "Pattern";

	boolean is3DEffect = false;
	protected ChartDefinition def;
	float[] scrollInfo = null;
	
	int legendScrollId = 0;
	int roundModeEnum = 6;
	int res = 96;
	String timeZoneID = null;
	String localeLan = null;
	public boolean interactive = true;

	public ChartShowValueConditionControl control;

  public ChartAppletPropertiesLoader(Map map)
  {
    super();
    this.appletProperties = (HashMap) map;
    this.def = new ChartDefinition();
  }

	public void init()
	{
		HashMap platform, paper, legend;
		Object thisLabel;
		ArrayList label;

		platform = (HashMap) appletProperties
				.get(ChartRenderTools.platformKey);
		thisLabel = appletProperties.get(ChartRenderTools.labelKey);
		label = thisLabel == null ? null : (ArrayList) thisLabel;
		legend = (HashMap) appletProperties.get(ChartRenderTools.legendKey);
		paper = (HashMap) appletProperties.get(ChartRenderTools.paperKey);
		platformBounds = getObjectBounds(appletProperties, null);
		platformP = getChartPlatformProperties(appletProperties);
		if(appletProperties.get("RoundingMode") != null)
			roundModeEnum = ((Integer)appletProperties.get("RoundingMode")).intValue();
		
		if(appletProperties.get("Resolution") != null)
			res = ((Integer)appletProperties.get("Resolution")).intValue();  
		
		if(appletProperties.get("TimeZoneID") != null)
			timeZoneID = appletProperties.get("TimeZoneID").toString();
		
		if (label != null)
		{
			labelPropertiesList = new ArrayList();
			labelBoundsList = new ArrayList();
			for (int i = 0; i < label.size(); i++)
			{
				HashMap thisObj = (HashMap) label.get(i);
				labelBoundsList.add(getObjectBounds(thisObj,
						ChartRenderTools.labelKey));
				labelPropertiesList.add(getChartLabelProperties(thisObj));
			}
		}
		else
		{
			labelBoundsList = null;
			labelPropertiesList = null;
		}
		legendBounds = getObjectBounds(appletProperties,
				ChartRenderTools.legendKey);
		legendP = getChartLegendProperties(legend);
		paperBounds = getObjectBounds(appletProperties,
				ChartRenderTools.paperKey);
		paperP = getChartPaperProperties(paper);

		ArrayList lineNodes = toLineNodeProperties((ArrayList) appletProperties
				.get(ChartRenderTools.lineNodeKey));
		paperP.getGraphProperties().setLineNodeList(lineNodes);

		
		if(appletProperties.get("ScrollInfoStart")!=null && appletProperties.get("ScrollInfoEnd")!=null)
		{
			this.scrollInfo = new float[2];
			this.scrollInfo[0] = Float.parseFloat((String)appletProperties.get("ScrollInfoStart"));
			this.scrollInfo[1] = Float.parseFloat((String)appletProperties.get("ScrollInfoEnd"));
		}
		if(appletProperties.get("LegendScrollLabelIndex")!=null)
		  this.legendScrollId = Integer.parseInt((String)appletProperties.get("LegendScrollLabelIndex"));
		
		
		this.control = this.getConditionalControl((HashMap)appletProperties.get(ChartRenderTools.conditionalKey));
		
		if(paper.get("Interactive")!=null)
		  this.interactive = ((Boolean)paper.get("Interactive")).booleanValue();
		
		this.initialized = true;
	}

	/**
	 * 
	 * @param nodes
	 * @return ArrayList<ChartNodeProperties>
	 */
	private ArrayList toLineNodeProperties(List nodes)
	{
		ArrayList lines = new ArrayList();
		for (int i = 0; i < nodes.size(); i++)
		{
			HashMap node = (HashMap) nodes.get(i);

			ChartNodeProperties properties = new ChartNodeProperties();
			properties.setShapeStyle(((Number) node.get("LineNodeStyle"))
					.intValue());
			properties.setShapeWidth(((Number) node.get("LineNodeWidth"))
					.intValue());
			properties.setShapeHeight(((Number) node.get("LineNodeHeight"))
					.intValue());
			properties.setCusNFill((Boolean) node
					.get("CusNormalPointFillColor"));
			properties.setNFillClr(mapStringToColor((String) node
					.get("NormalPointFillColor")));
			properties.setNFillClrTrans(((Number) node
					.get("NormalFillColorTransparency")).floatValue());
			properties.setCusLFill((Boolean) node
					.get("CusLowestPointFillColor"));
			properties
					.setLFillClr(mapStringToColor((String) node
							.get("LowestPointFillColor")));
			properties.setCusHFill((Boolean) node
					.get("CusHighestPointFillColor"));
			properties.setHFillClr(mapStringToColor((String) node
					.get("HighestPointFillColor")));
			properties.setBorderClr(mapStringToColor((String) node
					.get("LineNodeBorderPenColor")));
			properties.setBorderClrTrans(((Number) node
					.get("LineNodeBorderPenTransparency")).intValue());
			properties.setBorderStyle(((Number) node
					.get("LineNodeBorderPenStyle")).intValue());
			properties.setBorderThickness(((Number) node
					.get("LineNodeBorderPenThickness")).intValue());
			

			if (node.get("ShowHighLightNode") != null)
				properties.setShowHighLightNode(parseBoolean(node.get(
						"ShowHighLightNode").toString()));

			if (node.get("HighLightNodeColor") != null)
				properties.setHighLightNodeClr(mapStringToColor(node.get(
						"HighLightNodeColor").toString()));

			lines.add(properties);
		}
		return lines;
	}

	protected Rectangle getObjectBounds(HashMap map, String key)
	{
		HashMap thisObj;
		if (key == null || key == ChartRenderTools.labelKey)
			thisObj = map;
		else
			thisObj = (HashMap) map.get(key);
		int x = ((Number) thisObj.get("X")).intValue();
		int y = ((Number) thisObj.get("Y")).intValue();
		int width = ((Number) thisObj.get("Width")).intValue();
		int height = ((Number) thisObj.get("Height")).intValue();
		return new Rectangle(x, y, width, height);
	}

	protected ChartPlatformProperties getChartPlatformProperties(HashMap map)
	{
		ChartPlatformProperties platformP = new ChartPlatformProperties();
		platformP.setTopMargin(((Number) map.get("TopMargin")).intValue());
		platformP.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
		platformP.setRightMargin(((Number) map.get("RightMargin")).intValue());
		platformP.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
		platformP.setBackground(this.getBackground("Platform", map));
		platformP.setAutoLayout((Boolean) map.get("AutoLayout"));
		platformP.setShowLegend((Boolean) map.get("ShowLegend"));
		platformP.setPatterns(ChartRenderTools.mapPatterns((String) map.get("PatternList")));
		platformP.setAntiAliasing((Boolean) map.get("AntiAliasing"));

		platformP.setBindedPatterns(mapBindedPatterns(map));
		platformP.setBindedLineStyles(mapBindedLineStyles(map));

		if (map.get("MinSpaceInTickMarks") != null)
		{
			platformP.setMinTickMarkerSpace(ChartRenderTools
					.convertPixelToUnit(((Number) map.get("MinSpaceInTickMarks"))
							.intValue(), res));
		}
		return platformP;
	}

	private Map mapBindedPatterns(HashMap map)
	{
		Map bindedPatterns = new Hashtable();

		String bindedValuesStr = (String) map.get("BindedValues");
		StringTokenizer keys = new StringTokenizer(bindedValuesStr, "\u0007");

		String thisPatterns = (String) map.get("BindedPatterns");
		ChartFillPattern[] values = ChartRenderTools.mapPatterns(thisPatterns);

		int valuesIndex = 0;
		ChartColorPattern colorPattern;
		while (keys.hasMoreElements())
		{
			if (values[valuesIndex] != null)
				bindedPatterns.put(keys.nextElement(), values[valuesIndex]);
			else
			{
				colorPattern = new ChartColorPattern();
				colorPattern.setNoFill(true);
				bindedPatterns.put(keys.nextElement(), colorPattern);
			}
			valuesIndex++;
		}
		return bindedPatterns;
	}

	@SuppressWarnings("unchecked")
	private static Map mapBindedLineStyles(Map map)
	{
		Map bindedLineStyles = new Hashtable();

		StringTokenizer keys = new StringTokenizer((String) map
				.get("BindedLineValues"), "\u0007");
		StringTokenizer values = new StringTokenizer((String) map
				.get("BindedLineStyles"), "\u0007");

		Object key = null, value = null;
		while ((keys.hasMoreTokens()) && (values.hasMoreElements()))
		{
			key = keys.nextElement();
			value = values.nextElement();
			if (key != null && value != null)
				bindedLineStyles.put(key, mapChartLineStyle((String) value));
		}
		return bindedLineStyles;
	}

	static ChartLineStyle mapChartLineStyle(String s)
	{
		if (s == null)
			return null;
		String[] values = s.split(",");
		int index = Integer.parseInt(values[0]);
		int width = Integer.parseInt(values[1]);
		int spacing = 0;
		if(values.length > 2)
			spacing = Unit.convertUnitToPixel(Integer.parseInt(values[2]));
		return new ChartLineStyle(index, width, spacing);
	}

	protected ChartCoordinatePaperProperties getChartPaperProperties(
			HashMap map)
	{
		ChartCoordinatePaperProperties paperP = new ChartCoordinatePaperProperties();

		paperP.setTopMargin(((Number) map.get("TopMargin")).intValue());
		paperP.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
		paperP.setRightMargin(((Number) map.get("RightMargin")).intValue());
		paperP.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
		paperP.setBackground(this.getBackground("Paper", map));

		paperP.setScaleX(((Number) map.get("ScaleX")).intValue() / 100.0f);
		paperP.setScaleY(((Number) map.get("ScaleY")).intValue() / 100.0f);
		paperP.setScaleZ(((Number) map.get("ScaleZ")).intValue() / 100.0f);

		paperP.setAngleX(((Number) map.get("AngleX")).intValue());
		paperP.setAngleY(((Number) map.get("AngleY")).intValue());
		paperP.setAngleZ(((Number) map.get("AngleZ")).intValue());

		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(paperP.getAngleX());
		matrix.yrot(paperP.getAngleY());
		matrix.zrot(paperP.getAngleZ());
		paperP.setRotationMatrix(matrix.getMatrix());

		paperP.setGraphPosition(((Number) map.get("GraphPosition")).intValue());
		paperP.setReversePaintingOrder((Boolean) map
				.get("ReversePaintingOrder"));
		paperP.setPerspective(((Number) map.get("Perspective")).intValue());

		paperP.setValueLabelPositionList(mapValueLabelPositions((String) map
				.get("ValueLabelPositionList")));
		paperP.setHintTextStyle(this.getTextStyle("Hint", map));
		paperP.setShowTips((Boolean) map.get("ShowTips"));
		paperP.setShadowContents((Boolean) map.get("ShadowContents"));

		paperP.setShowWall((Boolean) map.get("ShowWall"));
		paperP.setWallProperties(this.getWallProperties("Wall", map));

		paperP.setShowFloor((Boolean) map.get("ShowFloor"));
		paperP.setFloorProperties(this.getWallProperties("Floor", map));

		paperP.setShowAxisX((Boolean) map.get("ShowAxisX"));
		paperP.setAxisXProperties(this.getChartAxisProperties(map, "X", true));

		paperP.setShowAxisY((Boolean) map.get("ShowAxisY"));
		paperP.setAxisYProperties((ChartNumericAxisProperties) this
				.getChartAxisProperties(map, "Y", true));

		paperP.setShowAxisY2((Boolean) map.get("ShowAxisY2"));
		paperP.setAxisY2Properties((ChartNumericAxisProperties) this
				.getChartAxisProperties(map, "Y2", true));

		paperP.setShowAxisZ((Boolean) map.get("ShowAxisZ"));
		paperP.setAxisZProperties(this.getChartAxisProperties(map, "Z", false));
		paperP.setShowCategoryAndSeries((Boolean) map
				.get("ShowCategoryAndSeries"));

		if (map.get("ValueLabelSmartShowList") != null)
			paperP.setValueLabelSmartShow(mapStringToIntArray((String) map
					.get("ValueLabelSmartShowList")));

		ChartGraphProperties graphP;
		graphP = paperP.getGraphProperties();
		{
			graphP.setContour((Boolean) map.get("Contour"));
			graphP.setContourPen(this.getPen("Contour", map));
			graphP
					.setBarWidth(((Number) map.get("BarWidth")).intValue() / 100.0f);
			graphP.setDepth(((Number) map.get("BarDepth")).intValue());
			graphP.setUseDepth((Boolean) map.get("UseDepth"));
			graphP.setDepthDirection(((Number) map.get("BarDepthDirection"))
					.intValue());
			graphP.setVaryColorbyValues((Boolean) map.get("VaryColorByValues"));
			graphP.setBarGap(((Number) map.get("BarGap")).intValue() / 100.0f);
			graphP.setBarStyle(((Number) map.get("BarStyle")).intValue());
		}
		{
			graphP.setUseDropline((Boolean) map.get("UseDropline"));
			graphP
					.setLineThickness(((Number) map.get("LineThickness"))
							.intValue());
			graphP
					.setLineNodeStyle(((Number) map.get("LineNodeStyle"))
							.intValue());
			graphP
					.setLineNodeWidth(((Number) map.get("LineNodeWidth"))
							.intValue());
			graphP.setLineNodeHeight(((Number) map.get("LineNodeHeight"))
					.intValue());
			graphP.setLineNodePen(this.getPen("LineNodeBorder", map));
			graphP.setLineNodeColor(mapStringToColor((String) map
					.get("LineNodeFillColor")));
			graphP.setLineNodeFillTransparency(((Number) map
					.get("LineNodeFillColorTransparency")).floatValue());
		}
		{
			graphP.setRadarIsFill((Boolean) map.get("RadarIsFill"));
			graphP.setRadarFillTransparence(((Number) map
					.get("RadarFillTransparence")).intValue() / 100.0f);
			graphP.setRadarIsShowColumnName((Boolean) map
					.get("RadarIsShowColumnName"));
		}
		{
			graphP.setRadarArrowStyle(((Number) map.get("RadarArrowStyle"))
					.intValue());
		}
		{
			graphP.setValueLabelType(((Number) map.get("ValueLabelType"))
					.intValue());
		}
		{
			graphP.setPieGap(((Number) map.get("PieGap")).intValue());
			graphP.setPieExplodeDistance(((Number) map
					.get("SectionExplodeGap")).intValue());
			graphP.setShowPieName((Boolean) map.get("ShowPieName"));
			graphP.setSuppressZeroLabel((Boolean) map.get("SuppressZeroLabel"));
			graphP.setDonutWidth(((Number) map.get("PieDoughnutPercent"))
					.intValue());
		}
		{
			if (map.get("MotionSpeedControl") != null)
				graphP.setMotionControlSpeed(((Number) map
						.get("MotionSpeedControl")).intValue());
		}
		{
			graphP.setStockUpBarColor(mapStringToColor((String) map
					.get("StockUpBarColor")));
			graphP.setStockDownBarColor(mapStringToColor((String) map
					.get("StockDownBarColor")));
			graphP.setStockLineColor(mapStringToColor((String) map
					.get("StockLineColor")));
		}
		graphP.setCutBubble((Boolean) map.get("CutBubbleBasedOnXYArea"));
		{
			graphP.setGaugeNormalValueMin(((Number) map
					.get("GaugeNormalValueMin")).doubleValue());
			graphP.setGaugeNormalValueMax(((Number) map
					.get("GaugeNormalValueMax")).doubleValue());
			graphP.setGaugeAlertValueMin(((Number) map
					.get("GaugeAlertValueMin")).doubleValue());
			graphP.setGaugeAlertValueMax(((Number) map
					.get("GaugeAlertValueMax")).doubleValue());
			graphP.setGaugeErrorValueMin(((Number) map
					.get("GaugeErrorValueMin")).doubleValue());
			graphP.setGaugeErrorValueMax(((Number) map
					.get("GaugeErrorValueMax")).doubleValue());
			graphP.setGuagePatterns(this.getFillPatternNoFill("GaugeNormal",
					map), this.getFillPatternNoFill("GaugeAlert", map), this
					.getFillPatternNoFill("GaugeError", map));

			graphP.setGaugeDialStartAngle(((Number) map
					.get("GaugeDialStartAngle")).intValue());
			graphP.setGaugeDialStopAngle(((Number) map
					.get("GaugeDialStopAngle")).intValue());
			graphP.setGaugeDialLineStyle(((Number) map
					.get("GaugeDialLineStyle")).intValue());
			graphP.setGaugeDialLineArrowStyle(((Number) map
					.get("GaugeDialLineArrowStyle")).intValue());
			graphP.setGaugeDialCurveIsFill((Boolean) map
					.get("GaugeDialCurveIsFill"));
			graphP.setGaugeDialOuterInnerGap(((Number) map
					.get("GaugeDialOuterInnerGap")).intValue());
			graphP.setGaugeDialCurveStyle(((Number) map
					.get("GaugeDialCurveStyle")).intValue());
			graphP
					.setRadiusRange(((Number) map.get("RadiusRange"))
							.floatValue() / 100.0f);
			graphP.setHorizonalMargin(((Number) map.get("HorizontalMargin"))
					.intValue());
			graphP.setVerticalMargin(((Number) map.get("VerticalMargin"))
					.intValue());
			graphP.setGaugeBarLayout(((Number) map.get("GaugeBarLayout"))
					.intValue());
			graphP.setGaugeBarPen(this.getPen("GaugeBar", map));
		}
		{
			graphP.setShowThresholdLine((Boolean) map.get("ShowThresholdLine"));
			graphP.setThresholdValue(((Number) map.get("ThresholdValue"))
					.doubleValue());
			graphP.setThresholdLineColor(mapStringToColor((String) map
					.get("ThresholdLineColor")));
			graphP.setFillThreshold((Boolean) map.get("FillThreshold"));
			graphP.setShowThresholdLine2((Boolean) map.get("ShowThresholdLine2"));
			graphP.setThresholdValue2(((Number) map.get("ThresholdValue2"))
					.doubleValue());
			graphP.setThresholdLineColor2(mapStringToColor((String) map
					.get("ThresholdLineColor2")));
			graphP.setFillThreshold2((Boolean) map.get("FillThreshold2"));
			graphP.setThresholdLineStyle(((Number) map.get("ThresholdLineStyle"))
					.intValue());
			graphP.setThresholdFillTransparency(((Number) map
					.get("FillTransparent")).intValue() / 100.0f);
		}
		{
			graphP.setShowMeanLine((Boolean) map.get("ShowMeanLine"));
			graphP
					.setMeanLineColor(mapStringToColor((String) map
							.get("MeanLineColor")));
			graphP.setMeanLineNodeStyle(((Number) map.get("MeanLineNodeStyle"))
					.intValue());
			graphP.setMeanLineType(((Number) map.get("MeanLineType"))
					.intValue());
		}

		{
			graphP.setUse3DEffect((Boolean) map.get("Use3DEffect"));
			graphP.setAreaPatternList(ChartRenderTools.mapPatterns((String) map
					.get("AreaPatternList")));
			graphP.setLineStyleList(map.get("LineStyleList").toString());
		}

		{
			graphP.setBulletDataSize(map.get("BulletData").toString());
			graphP.setIsHorizontal((Boolean) map.get("IsHorizontal"));
		}

		{
			graphP.setSpecialFeatureMeasureType(((Number) map
					.get("SpecialFeatureMeasureType")).intValue());
			graphP.setSpecialFeatureMeasureWidth(((Number) map
					.get("FeatureMeasureWidth")).intValue());
			graphP.setFeatureMeasureColor(mapStringToColor((String) map
					.get("FeatureMeasureColor")));
			graphP.setComparativeMeasureWidth(((Number) map
					.get("ComparativeMeasureWidth")).intValue());

			graphP.setQualitativeRangesColorList(ChartRenderTools
					.mapPatterns((String) map.get("QualitativeRangesColorList")));
			graphP.setComparativeMeasureColorList(ChartRenderTools
					.mapPatterns((String) map.get("ComparativeMeasureColorList")));
			graphP.setQualitativeRangesWidth(((Number) map
					.get("QualitativeRangesWidth")).intValue());
		}

		if (map.get("PieSlimLegPatternColor") != null)
			graphP.setPieSlimLegColor(ChartRenderTools.mapStringToColor(map.get(
					"PieSlimLegPatternColor").toString()));
		if (map.get("PieAngleX") != null)
			graphP.setPieXRotation(((Number) map.get("PieAngleX")).floatValue());
		if (map.get("PieAngleY") != null)
			graphP.setPieYRotation(((Number) map.get("PieAngleY")).floatValue());

		if (map.get("LEDChartMaxValues") != null)
			;
		if (map.get("LEDChartMinValues") != null)
			;
		if (map.get("LEDChartColorItems") != null)
			;
		if (map.get("LEDChartImageItems") != null)
			;
		if (map.get("LEDChartNameItems") != null)
			;
		if (map.get("LEDChartOtherColor") != null)
			;
		if (map.get("LEDChartOtherImage") != null)
			;
		if (map.get("LEDChartOtherName") != null)
			;
		if (map.get("LEDChartUseImage") != null)
			;
		if (map.get("LEDChartBorderStyle") != null)
			;

		graphP.setLineStyleList(map.get("LineStyleList").toString());

		if (map.get("IgnoreNullValue") != null
				&& map.get("IgnoreNullValue") instanceof Boolean)
		{
			graphP.setIgnoreNullValue((Boolean) map.get("IgnoreNullValue"));
		}
		return paperP;
	}

	protected ChartLegendProperties getChartLegendProperties(HashMap map)
	{
		ChartLegendProperties legendP = new ChartLegendProperties();

		legendP.setTopMargin(((Number) map.get("TopMargin")).intValue());
		legendP.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
		legendP.setRightMargin(((Number) map.get("RightMargin")).intValue());
		legendP.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
		legendP.setBackground(this.getBackground("Legend", map));

		legendP.setAutoSize((Boolean) map.get("AutoSize"));
		legendP.setPlacement(((Number) map.get("Placement")).intValue());
		legendP
				.setLabelFilterSource(((Number) map.get("LabelFilterSource"))
						.intValue());

		legendP.setLegendFilter(ChartRenderTools.mapChartDataFilter((String) map
				.get("LegendFilter")));

		legendP.setLabelVSpacing(((Number) map.get("LabelVSpacing")).intValue());
		legendP.setLabelHSpacing(((Number) map.get("LabelHSpacing")).intValue());
		legendP.setSubPlacement(((Number) map.get("SubPlacement")).intValue());
		legendP.setIconStyleList(mapIconStyles((String) map.get("IconStyleList")));
		legendP.setReverseLabels((Boolean) map.get("ReverseLabels"));
		legendP.setShowTips((Boolean) map.get("ShowTips"));
		legendP.setShowValues((Boolean) map.get("ShowValues"));

		String valueFormat = map.get("ValueFormat") != null ? (String) map
				.get("ValueFormat")
				: null;
		ChartDataFilter filter = null;
		if (valueFormat != null)
		{
			filter = ChartRenderTools.mapChartDataFilter(valueFormat);
			if (filter != null)
			{
				filter.setRoundMode(roundModeEnum);
				if (timeZoneID != null)
				    filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
			}
			legendP.setValueFormat(filter);
		}

		boolean showPercent = ((Boolean) map.get("ShowPercent")).booleanValue();
		legendP.setShowPercent(showPercent);

		if (showPercent)
		{
			String percentFormat = map.get("PercentFormat") != null ? (String) map
					.get("PercentFormat")
					: null;
			filter = null;
			if (percentFormat != null)
			{
				filter = ChartRenderTools.mapChartDataFilter(percentFormat);
				if (filter != null)
				{
					filter.setRoundMode(roundModeEnum);
				}
			}
			legendP.setPercentFormat(filter);
		}
		{
			if (map.get("MarkNodeUsage") != null)
				switch (((Number) map.get("MarkNodeUsage")).intValue())
				{
					case 0:
						legendP.setShowLineForLineChart(false);
						legendP.setInheritShapeFromNode(false);
						break;
					case 1:
						legendP.setShowLineForLineChart(true);
						legendP.setInheritShapeFromNode(false);
						break;
					case 2:
						legendP.setShowLineForLineChart(false);
						legendP.setInheritShapeFromNode(true);
						break;
				}
		}

		ChartLabelProperties labelP = legendP.getLabelStyle();
		labelP.setTextStyle(this.getTextStyle("Label", map));
		labelP.setTextAlignment(((Number) map.get("TextAlignment"))
				.intValue());
		labelP.setIconAlignment(((Number) map.get("IconAlignment"))
				.intValue());
		labelP.setIconTextGap(((Number) map.get("IconTextGap")).intValue());

		ChartIcon icon = new ChartIcon();
		icon.setIconWidth(((Number) map.get("IconWidth")).intValue());
		icon.setIconHeight(((Number) map.get("IconHeight")).intValue());
		icon.setPen(this.getPen("IconBorder", map));
		icon.setColor(this.getFillPattern("IconFill", map));
		labelP.setIcon(icon);

		if (map.get("ShowScrollbar") != null)
			legendP.setIsScroll((Boolean) map.get("ShowScrollbar"));
		if (map.get("Truncate") != null)
			legendP.setIsTruncate((Boolean) map.get("Truncate"));
		
		if (map.get("TotalValueText") != null)
			legendP.setCustomerTotalLabel(map.get("TotalValueText").toString());

		return legendP;
	}

	protected ChartLabelProperties getChartLabelProperties(HashMap map)
	{
		ChartLabelProperties labelP = new ChartLabelProperties();
		labelP.setTopMargin(((Number) map.get("TopMargin")).intValue());
		labelP.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
		labelP.setRightMargin(((Number) map.get("RightMargin")).intValue());
		labelP.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
		labelP.setBackground(this.getBackground("Label", map));
		labelP.setText((String) map.get("Text"));
		labelP.setTextStyle(this.getTextStyle("Label", map));
		labelP.setTextAlignment(((Number) map.get("TextAlignment")).intValue());
		labelP.setIconAlignment(((Number) map.get("IconAlignment"))
				.intValue());
		labelP.setIconTextGap(((Number) map.get("IconTextGap")).intValue());

		ChartIcon icon = new ChartIcon();
		int style = ((Number) map.get("IconStyle")).intValue();
		if (style == 0)
			icon.setIconStyle(ChartIcon.BUILTINICON.length);
		else
			icon.setIconStyle(style - 1);
		icon.setIconWidth(((Number) map.get("IconWidth")).intValue());
		icon.setIconHeight(((Number) map.get("IconHeight")).intValue());
		icon.setPen(this.getPen("IconBorder", map));
		icon.setColor(this.getFillPattern("IconFill", map));
		labelP.setIcon(icon);

		labelP.setTitleType(((Number) map.get("TitleType")).intValue());

		return labelP;
	}

	protected ChartAxisProperties getChartAxisProperties(HashMap map,
			String axis, boolean isNumeric)
	{
		String prefix = AXIS_PREFIX + axis;

		ChartAxisProperties axisP;
		if (isNumeric)
			axisP = new ChartNumericAxisProperties();
		else
			axisP = new ChartAxisProperties();

		axisP.setAxisPen(this.getPen(prefix, map));
		axisP.setShowGrid((Boolean) map.get(prefix + "ShowGrid"));
		axisP.setGridPen(this.getPen(prefix + "Grid", map));
		axisP
				.setShowTickMarkLabels((Boolean) map.get(prefix
						+ "ShowTickMarkLabels"));
		axisP.setTickMarkPen(this.getPen(prefix + "TickMark", map));
		axisP.setTickMarkType(((Number) map.get(prefix + "TickMarkType"))
				.intValue());
		axisP.setTickMarkLength(((Number) map.get(prefix
				+ "TickMarkLength")).intValue());
		axisP.setMinorTickMarkType(((Number) map.get(prefix
				+ "MinorTickMarkType")).intValue());
		axisP.setMinorTickMarkLength(((Number) map.get(prefix
				+ "MinorTickMarkLength")).intValue());
        axisP.setLabelTextStyle(this.getTextStyle(prefix + "Label", map));
		axisP.setLabelEveryNTickMarks(((Number) map.get(prefix
				+ "LabelEveryNTickMarks")).intValue());
		axisP.setNumOfLabels(((Number) map.get(prefix + "NumOfLabels"))
				.intValue());
		axisP.setBestEffort((Boolean) map.get(prefix + "IsBestEffort"));
		axisP.setLabelAxisGap(((Number) map.get(prefix + "LabelAxisGap"))
				.intValue());
		axisP.setPlacement(((Number) map.get(prefix + "Placement"))
				.intValue());
		axisP.setLabelPosition(((Number) map.get(prefix + "LabelPosition"))
				.intValue());
		axisP.setLabelFontAutomaticOrientation((Boolean) map.get(prefix
				+ "LabelFontAutomaticOrientation"));
		axisP.setShowLabelTips((Boolean) map.get(prefix + "ShowLabelTips"));
		axisP.setPositionAxis(((Number) map.get(prefix + "Position"))
				.intValue());

		if (map.get(prefix + "ScrollableChart") != null)
			axisP.setScrollableChart((Boolean) map.get(prefix
					+ "ScrollableChart"));
		if (map.get(prefix + "ScrollableVisibleValue") != null)
			axisP.setScrollableVisibleValue(((Number) map.get(prefix
					+ "ScrollableVisibleValue")).intValue());

		if (map.get(prefix + "DisplayAreaPercentage") != null)
			axisP.setDisplayAreaPercent(((Number) map.get(prefix
					+ "DisplayAreaPercentage")).intValue());

		if (map.get(prefix + "CorrelateAxisInMajorTickMark") != null)
			axisP.getMajorTickMarkProperties().setCorrelateTickMark(
					(Boolean) map.get(prefix + "CorrelateAxisInMajorTickMark"));
		if (map.get(prefix + "CorrelateAxisInMinorTickMark") != null)
			axisP.getMinorTickMarkProperties().setCorrelateTickMark(
					(Boolean) map.get(prefix + "CorrelateAxisInMinorTickMark"));
		if (map.get(prefix + "CorrelateFontInMinorTickMark") != null)
			axisP.getMinorTickMarkProperties().setCorrelateLabel(
					(Boolean) map.get(prefix + "CorrelateFontInMinorTickMark"));
		if (map.get(prefix + "MinorTickMarkPenStyle") != null)
			axisP.getMinorTickMarkProperties().setTickMarkPen(
					this.getPen(prefix + "MinorTickMark", map));
		if (map.get(prefix + "ShowMinorTickMarkLabels") != null)
			axisP.getMinorTickMarkProperties().setShowTickMarkLabels(
					(Boolean) map.get(prefix + "ShowMinorTickMarkLabels"));
		if (map.get(prefix + "NumOfMinorTickMarkLabels") != null)
			axisP.getMinorTickMarkProperties().setLabelNumber(
					((Number) map.get(prefix + "NumOfMinorTickMarkLabels"))
							.intValue());
		if (map.get(prefix + "LabelEveryNMinorTickMarks") != null)
			axisP.getMinorTickMarkProperties().setLabelEveryTickMark(
					((Number) map.get(prefix + "LabelEveryNMinorTickMarks"))
							.intValue());
		axisP.getMinorTickMarkProperties().setTickMarkLabel(
				this.getTextStyle(prefix + "MinorLabel", map));
		if (map.get(prefix + "MinorLabelFontAutomaticOrientation") != null)
			axisP.getMinorTickMarkProperties().setAutoRotate(
					(Boolean) map.get(prefix
							+ "MinorLabelFontAutomaticOrientation"));

		if (map.get(prefix + "ScaleUseConstant") != null)
			axisP.getUnitProperties().setUseConstantInterval(
					(Boolean) map.get(prefix + "ScaleUseConstant"));

		if (map.get(prefix + "ScaleMinValue") != null)
			axisP.getUnitProperties().setStart(
					(Boolean) map.get(prefix + "ScaleMinValueAuto"),
					map.get(prefix + "ScaleMinValue").toString());
		if (map.get(prefix + "ScaleMaxValue") != null)
			axisP.getUnitProperties().setEnd(
					(Boolean) map.get(prefix + "ScaleMaxValueAuto"),
					map.get(prefix + "ScaleMaxValue").toString());
		if (map.get(prefix + "ScaleMajorInterval") != null)
			axisP.getUnitProperties().setMajorUnit(
					((Boolean) map.get(prefix + "ScaleMajorUnitAuto")).booleanValue(),
					map.get(prefix + "ScaleMajorInterval").toString());
		if (map.get(prefix + "ScaleMinorInterval") != null)
			axisP.getUnitProperties().setMinorUnit(
					((Boolean) map.get(prefix + "ScaleMinorUnitAuto")).booleanValue(),
					map.get(prefix + "ScaleMinorInterval").toString());
		if (map.get(prefix + "ScaleValueSQLType") != null)
			axisP.getUnitProperties().setDataType(
					((Number) map.get(prefix + "ScaleValueSQLType"))
							.intValue());
		if (map.get(prefix + "ScaleMajorIntervalUnit") != null)
			axisP.getUnitProperties().setMajorUnitDateType(
					((Number) map.get(prefix + "ScaleMajorIntervalUnit"))
							.intValue());
		if (map.get(prefix + "ScaleMinorIntervalUnit") != null)
			axisP.getUnitProperties().setMinorUnitDateType(
					((Number) map.get(prefix + "ScaleMinorIntervalUnit"))
							.intValue());

		if (map.get(prefix + "DataFilterInMinorTickMark") != null)
			axisP.setMinorDataFilter(mapChartDataFilter(map.get(
					prefix + "DataFilterInMinorTickMark").toString()));

		if (map.get(prefix + "CorrelateDataFilterInMinorTickMark") != null)
			axisP.getMinorTickMarkProperties().setCorelateLabelFormat(
					(Boolean) map
							.get(prefix + "CorrelateDataFilterInMinorTickMark"));
		if(map.get(prefix + "ShowChartInScroll") !=null)
		   axisP.setIsShowChartInScroll((Boolean)map.get(prefix + "ShowChartInScroll"));
		if(map.get(prefix+"AutoNumOfMinorTickMarkLabels") != null)
		   axisP.getMinorTickMarkProperties().setAutoLabelNumber((Boolean)map.get(prefix+"AutoNumOfMinorTickMarkLabels"));
				
		if (isNumeric)
		{
			((ChartNumericAxisProperties) axisP).setMaxValue(((Number) map
					.get(prefix + "MaxValue")).doubleValue());
			((ChartNumericAxisProperties) axisP).setMinValue(((Number) map
					.get(prefix + "MinValue")).doubleValue());
			((ChartNumericAxisProperties) axisP).setNumOfTickMarks(((Number) map
					.get(prefix + "NumOfTickMarks")).intValue());
			((ChartNumericAxisProperties) axisP).setAxisIncrement(((Number) map
					.get(prefix + "Increment")).doubleValue());
			((ChartNumericAxisProperties) axisP).setLabelStartValue(((Number) map
					.get(prefix + "LabelStartValue")).doubleValue());

			((ChartNumericAxisProperties) axisP).setUseLabelStartValue((Boolean) map
					.get(prefix + "UseLabelStartValue"));
			((ChartNumericAxisProperties) axisP).setIsShowPercent((Boolean)map.get(prefix+"ShowPercent"));
		}
		
		if(map.get("AutoScaleYAxis") != null && map.get("AutoScaleYAxis") instanceof Boolean){
			axisP.setAutoScaleYAxis((Boolean)map.get("AutoScaleYAxis"));
		}
		return axisP;
	}

	protected ChartWallProperties getWallProperties(String str, HashMap map)
	{
		String prefix = str;

		ChartWallProperties wallP = new ChartWallProperties();
		wallP.setBorder(this.getPen(prefix + "Border", map));
		wallP.setPattern1(this.getFillPattern(prefix + "Fill", map));
		wallP.setPattern2(this.getFillPattern(prefix + "BoundFill", map));
		return wallP;
	}

	protected ChartFillPattern getFillPattern(String str, HashMap map)
	{
		String prefix = str + FILLPATTERN_PREFIX;
		ChartFillPattern fillP = null;
		// 1 = color, 2 = texture, 3 = gradient, 4 = image file
		switch (((Number) map.get(prefix + "Type")).intValue())
		{
			case 1:
				fillP = new ChartColorPattern(
						mapStringToColor((String) map.get(prefix + "Color")));
				((ChartColorPattern) fillP).setAlpha(((Number) map.get(prefix
						+ "Transparency")).intValue()
						/ 100.0f);
				break;
			case 2:
				fillP = new ChartTexturePattern(
						((Number) map.get(prefix + "TextureStyle")).intValue(),
						new ChartColorPattern(
								mapStringToColor((String) map
										.get(prefix + "TextureForeColor"))),
						new ChartColorPattern(
								mapStringToColor((String) map
										.get(prefix + "TextureBackColor"))));
				((ChartTexturePattern) fillP).setAlpha(((Number) map
						.get(prefix + "Transparency")).intValue() / 100.0f);
				break;
			case 3:
				fillP = new ChartGradientPattern(
						((Number) map.get(prefix + "GradientStyle"))
								.intValue());
				((ChartGradientPattern) fillP).setStartColor(new ChartColorPattern(
						mapStringToColor((String) map.get(prefix
								+ "GradientStartColor"))));
				((ChartGradientPattern) fillP).setEndColor(new ChartColorPattern(
						mapStringToColor((String) map.get(prefix
								+ "GradientEndColor"))));
				((ChartGradientPattern) fillP).setStartPoint(new Point2D.Float(
						((Number) map.get(prefix + "GradientStartX"))
								.intValue() / 100.0f, 1 - ((Number) map
								.get(prefix + "GradientStartY")).intValue()
								/ 100.0f));
				((ChartGradientPattern) fillP).setEndPoint(new Point2D.Float(
						((Number) map.get(prefix + "GradientEndX")).intValue() / 100.0f,
						1 - ((Number) map.get(prefix + "GradientEndY")).intValue() / 100.0f));
				((ChartGradientPattern) fillP).setAlpha(((Number) map.get(prefix + "Transparency")).intValue() / 100.0f);
				break;
			case 4:
				String imageFile = (String) map.get(prefix + "ImageFile");
				if(imageFile != null && imageFile.length() > 0)
					fillP = new ChartCustomizedPattern(imageFile);
				break;
		}

		return fillP;
	}

	protected ChartPenStyle getPen(String str, HashMap map)
	{
		String prefix = str + PENSTYLE_PREFIX;
		ChartPenStyle penP = new ChartPenStyle();
		penP.setDashPattern(((Number) map.get(prefix + "Style")).intValue());
		penP.setPenWidth(((Number) map.get(prefix + "Thickness")).intValue());
		penP.setEndCaps(((Number) map.get(prefix + "EndCaps")).intValue());
		penP.setLineJoints(((Number) map.get(prefix + "LineJoint")).intValue());
		penP.setOutlined((Boolean) map.get(prefix + "Outlined"));
		penP.setVariabledDash((Boolean) map.get(prefix + "VariabledDash"));
		ChartColorPattern color = new ChartColorPattern();
		color.setColor(mapStringToColor((String) map.get(prefix + "Color")));
		color.setAlpha(((Number) map.get(prefix + "Transparency")).intValue() / 100.0f);
		penP.setPenColor(color);

		if (str.equals("PlatformBackgroundBorder"))
		{
			penP.setJointRadiusPixel(((Number) map
					.get(prefix + "LineJointRadius")).intValue());
		}

		return penP;
	}

	protected ChartTextStyle getTextStyle(String str, HashMap map)
	{
		String prefix = str + TEXTSTYLE_PREFIX;
		ChartTextStyle textStyle = new ChartTextStyle();
		textStyle.setFontName((String) map.get(prefix + "FontName"));
		textStyle.setFontSize(((Number) map.get(prefix + "FontSize")).intValue());
		textStyle.setFontStyle(((Number) map.get(prefix + "FontStyle"))
				.intValue());
		textStyle.setUnderline(((Number) map.get(prefix + "Underline"))
				.intValue());
		textStyle.setStrikethrough(((Number) map.get(prefix + "Strikethrough"))
				.intValue());
		textStyle.setShearing(((Number) map.get(prefix + "Shearing")).intValue()
				/ 100.0f);
		textStyle.setRotation(((Number) map.get(prefix + "Rotation"))
				.doubleValue()
				* Math.PI / 180);
		textStyle.setFontPen(this.getPen(prefix, map));
		textStyle.setFontColor(this.getFillPattern(prefix, map));

		ChartRenderTools.setFontSpecialEffect1(textStyle, ((Number) map
				.get(prefix + "SpecialEffect1")).intValue());
		ChartRenderTools.setFontSpecialEffect2(textStyle, ((Number) map
				.get(prefix + "SpecialEffect2")).intValue());
		textStyle.setWordWrapper((Boolean) map.get(prefix + "WordWrap"));

		return textStyle;
	}

	protected ChartBackground getBackground(String str, HashMap map)
	{
		String prefix = str + BACKGROUND_PREFIX;
		ChartBackground bgp = new ChartBackground();
		bgp.setBorderStyle(((Number) map.get(prefix + "BorderStyle"))
				.intValue());
		bgp.setPen(this.getPen(prefix + "Border", map));
		bgp.setPattern(this.getFillPattern(prefix + "Fill", map));
		bgp.setTop(((Number) map.get(prefix + "Top")).intValue() / 100.0f);
		bgp.setLeft(((Number) map.get(prefix + "Left")).intValue() / 100.0f);
		bgp.setRight(((Number) map.get(prefix + "Right")).intValue() / 100.0f);
		bgp.setBottom(((Number) map.get(prefix + "Bottom")).intValue() / 100.0f);
		return bgp;
	}

	public ChartPlatform getChartPlatform()
	{
		ChartPlatform platform;
		ChartCoordinatePaper paper;
		
		if(!this.initialized)
		  this.init();
		
		if(appletProperties.get("Version") == null)
			def.readFromString((String) appletProperties
				.get("ChartDefinition"));
		
		if(this.isOnlyPrimType10Charts(def))
		  this.platformP.setShowLegend(false);
		
		if(def.isSparklineChart()){
			platformP.setShowLegend(false);
			if(paperBounds != null && paperP.getAxisXProperties() != null){
				paperP.getAxisXProperties().setShowGrid(false);
				paperP.setShowAxisX(false);
			}
			if(paperBounds != null && paperP.getAxisYProperties() != null){
				paperP.getAxisYProperties().setShowGrid(false);
				paperP.setShowAxisY(false);
			}
		}
		
		ChartDataSetModel model = this.createChartDataSetModel(def,
				appletProperties);

		platform = new ChartPlatform( def, model,platformP);
		platform.setBounds(platformBounds);

		if (def.is3DEffect())
			paper = new Chart3DPaper(platform, paperP);
		else
			paper = new Chart2DPaper(platform, paperP);
		paper.setBounds(paperBounds);

		if (legendP != null)
		{
			ChartLegend legend = new ChartLegend(platform, legendP);
			legend.setBounds(legendBounds);
			
			platform.add(legend);
		}

		platform.add(paper);

		if (labelPropertiesList != null)
		{
			ChartLabel label;
			for (int i = 0; i < labelPropertiesList.size(); ++i)
			{
				label = new ChartLabel((ChartLabelProperties) labelPropertiesList
						.get(i));
				label.setBounds((Rectangle) labelBoundsList.get(i));
				platform.add(label, 1);
			}
		}
		
		if(this.scrollInfo != null)
			platform.setScrollbarInfo(this.scrollInfo);
		
			platform.setLegendLabelStart(this.legendScrollId);
			platform.resolution = this.res;
		
			this.initialized = false;
			return platform;
	}

	protected ChartDataSetModel createChartDataSetModel( ChartDefinition def, HashMap map)
	{
		ArrayList cat, series;
		ArrayList valueList;
		ChartDataSetModel model;

		cat = (ArrayList) map.get(ChartRenderTools.CategoryKey);
		series = (ArrayList) map.get(ChartRenderTools.SeriesKey);
		valueList = (ArrayList) map.get(ChartRenderTools.ValueKey);

		ChartDefaultValueMap valueMap = new ChartDefaultValueMap();

		model = new ChartDataSetModel(cat, series, valueList, valueMap,def.getChartDataSetInfos(),def.getSeparatingIndex());
		
		int categoryIndex = -1, seriesIndex = -1, categoryEndIndex = -1, seriesEndIndex = -1,
		categoryOffset, categoryEndOffset, seriesOffset, seriesEndOffset;
		
		
		categoryOffset = ((Number) map.get("CategoryStartOffset")).intValue();
		categoryEndOffset = ((Number) map.get("CategoryEndOffset"))
				.intValue();
		seriesOffset = ((Number) map.get("SeriesStartOffset")).intValue();
		seriesEndOffset = ((Number) map.get("SeriesEndOffset")).intValue();
		
		int ver = ChartDefinition.version;
		if(ver>=257){
		   model.setIndexValueTypes(def.getIndexedValueTypes());
		   model.setAllShowValue(def.getAllShowValues());
		   model.initSpecialValue();
		}
		
		model.setDataWindow(categoryOffset, seriesOffset, categoryEndOffset,
				seriesEndOffset);
		boolean isBVData = ((Boolean) map.get("IsBVData")).booleanValue();

		if (isBVData)
		{
			List valuesName = (List) map.get("ValueName");
			int s = valuesName.size();
			String[] names = new String[s];
			for (int i = 0; i < s; i++)
				names[i] = ((String)valuesName.get(i));
			model.setValuesName(names);
		}
		else
		{
			// use the passed value names if present, otherwise the definition's
			final String sName = "ValueName";
			List valuesName = (List) map.get(sName);
			if (valuesName != null && valuesName.size() > 0)
			{
				int s = valuesName.size();
				String[] names = new String[s];
				for (int i = 0; i < s; i++)
					names[i] = (String) valuesName.get(i);
				model.setValuesName(names);
			}
			else
			{
				model.setValuesName(def.getIndexedValueNames());
			}
		}
		
		if(ver>=257){
			model.addValueNames();
			if(isBVData) model.replaceShowValueNames();
		}

		
		model.setReverseSeries(((Boolean) map.get("ReverseSeries"))
						.booleanValue());
		model.setReverseCategory(((Boolean) map.get("ReverseCategory"))
						.booleanValue());

		if(map.get("RoundingMode")!=null)
		    roundModeEnum = ((Integer)map.get("RoundingMode")).intValue();
		
		try{
			ChartDataFilter filter = null;
			Object x = null;
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("CategoryFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				if(this.timeZoneID!= null)
				   filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
			}
			
			model.setCategoryFilter(filter);
			
		
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("SeriesFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				if(this.timeZoneID!= null)
				   filter.setTimeZone(TimeZone.getTimeZone(this.timeZoneID));
			}
			model.setSeriesFilter(filter);
			
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("PrimaryDataFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
			
				if(this.timeZoneID!= null)
				   filter.setTimeZone(TimeZone.getTimeZone(this.timeZoneID));
			}
			model.setPrimFilter(filter);
			
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("SecondaryDataFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				if(this.timeZoneID!= null)
				   filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
			}
			model.setSecFilter(filter);
			
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("HintFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				if(this.timeZoneID!= null){
				   filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
				}
			}else{
				filter = new ChartDataFilter();
				ChartDataFilter.setDefaultNumberFormat(filter);
			}
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				if(this.timeZoneID!= null){
				   filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
				}
			}
			
			model.setHintFilter(filter);
			
			filter = ChartRenderTools.mapChartDataFilter((String) map.get("HintPercentFilter"));
			
			if(filter!= null){
				filter.setRoundMode(roundModeEnum);
				
				
				if(this.timeZoneID!= null){
				   filter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
				}
			}
			
			model.setHintPercentFilter(filter);
			
		}catch(Exception e){
			//Omit,keep going the rest of the work
		}
		

		model.setSwapGroup(((Boolean) map.get("SwapGroup")).booleanValue());

		String category = null;
		String series1 = null;
		if (isBVData)
		{
			if (map.get("CategoryDisplayName") != null)
				category = (String) map.get("CategoryDisplayName");
			if (map.get("SeriesDisplayName") != null)
				series1 = (String) map.get("SeriesDisplayName");
		}
		else
		{
			if (map.get("CategoryDisplayName") != null)
				category = (String) map.get("CategoryDisplayName");
			else
				category = def.getCategory();
			if (map.get("SeriesDisplayName") != null)
				series1 = (String) map.get("SeriesDisplayName");
			else
				series1 = def.getSeries();
		}
		if (model.isSwapGroup() && !def.isDetail())
		{
			model.setCategoryNmae(series1);
			model.setSeriesN(category);
		}
		else
		{
			model.setCategoryNmae(category);
			model.setSeriesN(series1);
		}

		model.init();

		return model;
	}

	protected Color mapStringToColor(String str)
	{
		if (str == null)
			return null;
		String colorString = str;
		if (str.length() > 2 && str.substring(0, 2).equals("0x"))
		{
			return new Color(Integer.parseInt(str.substring(2), 16));
		}
		else
			return new Color(Integer.parseInt(str));
	}

	protected ChartFillPattern[] mapStringToPatterns(String str)
	{
		String[] patternsString = str.split("\u0007");
		ChartFillPattern[] patterns = new ChartFillPattern[patternsString.length];
		for (int i = 0; i < patterns.length; i++)
		{
			try
			{
				patterns[i] = ChartRenderTools.mapFillPattern(patternsString[i]);
			}
			catch (Exception e)
			{
				patterns[i] = null;
			}
		}
		return patterns;
	}

	protected int[] mapValueLabelPositions(String str)
	{
		StringTokenizer st = new StringTokenizer(str, "\u0007");
		int[] rtn = new int[st.countTokens()];

		if (str == null || rtn.length <= 0)
			return rtn;

		for (int i = 0; i < rtn.length; i++)
			rtn[i] = ((Integer) ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
					.get(st.nextToken())).intValue();

		return rtn;
	}

	protected int[] mapListToIntArray(List list)
	{
		int[] rtn = new int[list.size()];
		for (int i = 0; i < list.size(); i++)
			rtn[i] = Integer.parseInt(list.get(i).toString());

		return rtn;
	}

	protected int[] mapIconStyles(String str)
	{
		int[] rtn = null;
		int size = str.length() / 2;
		
		if(size > 0)  rtn = new int[size];

		for (int i = 0; i < size; i++)
		{
			rtn[i] = Integer.valueOf(str.substring(i * 2, 2 * i + 2)).intValue();
		}
		return rtn;
	}

	public String getHyperLink()
	{
		return (String) appletProperties.get("HyperLink");
	}

	public String getXHyperLink()
	{
		return (String) appletProperties.get("XHyperLink");
	}

	public String getZHyperLink()
	{
		return (String) appletProperties.get("ZHyperLink");
	}

	private boolean isOnlyPrimType10Charts(ChartDefinition def)
	{
		ChartDataSetInfo[] infos = def.getChartDataSetInfos();
		for (ChartDataSetInfo info : infos)
		{
			if(ChartTypeInfo.getPrimType(info.getChartType())!=10)
			  return false;
		}
		return true;
	}

	protected ChartFillPattern getFillPatternNoFill(String str, HashMap map)
	{
		String prefix = str;
		ChartFillPattern fillP = null;
		// 1 = color, 2 = texture, 3 = gradient, 4 = image file
		switch (((Number) map.get(prefix + "Type")).intValue())
		{
			case 1:
				fillP = new ChartColorPattern(
						mapStringToColor((String) map.get(prefix + "Color")));
				((ChartColorPattern) fillP).setAlpha(((Number) map.get(prefix
						+ "Transparency")).intValue()
						/ 100.0f);
				break;
			case 2:
				fillP = new ChartTexturePattern(
						((Number) map.get(prefix + "TextureStyle")).intValue(),
						new ChartColorPattern(
								mapStringToColor((String) map
										.get(prefix + "TextureForeColor"))),
						new ChartColorPattern(
								mapStringToColor((String) map
										.get(prefix + "TextureBackColor"))));
				((ChartTexturePattern) fillP).setAlpha(((Number) map
						.get(prefix + "Transparency")).intValue() / 100.0f);
				break;
			case 3:
				fillP = new ChartGradientPattern(
						((Number) map.get(prefix + "GradientStyle"))
								.intValue());
				((ChartGradientPattern) fillP).setStartColor(new ChartColorPattern(
						mapStringToColor((String) map.get(prefix
								+ "GradientStartColor"))));
				((ChartGradientPattern) fillP).setEndColor(new ChartColorPattern(
						mapStringToColor((String) map.get(prefix
								+ "GradientEndColor"))));
				((ChartGradientPattern) fillP).setStartPoint(new Point2D.Float(
						((Number) map.get(prefix + "GradientStartX"))
								.intValue() / 100.0f, 1 - ((Number) map
								.get(prefix + "GradientStartY")).intValue()
								/ 100.0f));
				((ChartGradientPattern) fillP).setEndPoint(new Point2D.Float(
						((Number) map.get(prefix + "GradientEndX")).intValue() / 100.0f,
						1 - ((Number) map.get(prefix + "GradientEndY")).intValue() / 100.0f));
				((ChartGradientPattern) fillP).setAlpha(((Number) map.get(prefix + "Transparency")).intValue() / 100.0f);
				break;
			case 4:
				String imageFile = (String) map.get(prefix + "ImageFile");
				if(imageFile != null && imageFile.length() > 0)
					fillP = new ChartCustomizedPattern(imageFile);
				break;
		}

		return fillP;
	}

	public ChartShowValueConditionControl getConditionalControl(HashMap conditional)
	{
		ChartShowValueConditionControl control = null;
		if(conditional!=null){
			control = new ChartShowValueConditionControl();
			control.initAppletP(conditional);
		}
			return control;
	}
	
	protected int[] mapStringToIntArray(String s)
	{
		String[] list = s.split("[^0-9]");
		
		int[] rtn = new int[list.length];
		
		for(int i=0; i<rtn.length; i++)
			rtn[i] = Integer.parseInt(list[i]);
		
		return rtn;
	}
	
	public ChartDataFilter mapChartDataFilter(String str)
	{
		ChartDataFilter filter = null;

		if (str != null)
		{
			String[] filterData = str.split("\u0007");
			filter = new ChartDataFilter();
			Vector v = new Vector();
			for (int i = 0; i < filterData.length; i++)
			{
				String s = filterData[i];
				Object[] pairValue = new Object[2];
				if (s.length() < 2)
					v.add(null);
				else
				{
					pairValue[0] = new Integer(Integer.valueOf(
							s.substring(0, 1)).intValue());
					pairValue[1] = s.substring(1);
					v.add(pairValue);
				}
			}
			filter.setFilters(v);
		}

		return filter;
	}

	protected Vector toStringVector(String s)
	{
		Vector ret = new Vector();
		String[] values = s.split("\u0007");
		for (int i = 0; i < values.length; i++)
		{
			ret.add(values[i]);
		}
		return ret;
	}
	
	private boolean parseBoolean(String paramStr)
	{
		boolean result = false;

		if(paramStr.equalsIgnoreCase("true"))
		{
			return true;
		}
		return result;
	}

  private int parseIntOrZero(String paramStr, String pointName)
  {
    int result = 0;
    
    try
    {
      result = Integer.parseInt(paramStr);
    }
    catch(NumberFormatException e)
    {
        return 0;
    }
    return result;
  }

  private float parseFloatOrZero(String paramStr, String pointName)
  {
    float result = 0;
    
    try
    {
      result = Float.parseFloat(paramStr);
    }
    catch(NumberFormatException e)
    {
        return 0;
    }
    return result;
  }

  private double parseDoubleOrZero(String paramStr, String pointName)
  {
    double result = 0;

    try
    {
      result = Double.parseDouble(paramStr);
    }
    catch(NumberFormatException e)
    {
      return 0;
    }
    return result;
  }
}
