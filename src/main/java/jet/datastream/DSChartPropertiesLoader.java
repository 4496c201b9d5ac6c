/*
 * Turns a chart platform's stored report properties into the property objects of the chart
 * library, in screen pixels. Once init is called, it reads the platform, then walks the platform's
 * children and builds properties for the coordinate paper, every label and the legend. The static
 * create helpers each read a group of named properties and are composed by building property names
 * from a prefix: a background calls pen and fill helpers, and a text style calls them again. Unit
 * values pass through Unit.convertUnitToPixel, and percent values are divided by 100. The results
 * stay in package fields and are read through the getters or by code in the same package.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.data.ChartDataFilter;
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
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.CharBinaryFormat;
import jet.util.ImageListPropertiable;
import jet.util.ImagePropertiable;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Holds the outcome of one load: properties and pixel bounds for the platform, the paper, the
 * legend and each label. Nothing is filled until init runs, so the getters return null before
 * that.
 */
public class DSChartPropertiesLoader
{
	/**
	 * The platform whose properties and children are read. It is fixed at construction, and init
	 * reads it again on every call.
	 */
	protected final DSChartPlatform platform;

	/**
	 * Built by init from the platform itself. At the end of init it receives the paper properties.
	 */
	ChartPlatformProperties platformP;
	/**
	 * Properties of the last coordinate-paper child found, or null if the platform has none.
	 */
	ChartCoordinatePaperProperties paperP;
	/**
	 * Properties of the last legend child found. Labels and paper handling earlier in the child
	 * list see null here.
	 */
	ChartLegendProperties legendP;
	/**
	 * One ChartLabelProperties per label child, kept in child order and index-aligned with
	 * labelBs.
	 */
	List labelPs;
	/**
	 * Pixel bounds of the platform, taken from its template position and size.
	 */
	Rectangle platformB;
	Rectangle paperB;
	Rectangle legendB;
	/**
	 * Pixel bounds of each label, in the same order as labelPs.
	 */
	List labelBs;
	/**
	 * Resolution used for unit-to-pixel conversion. It is copied from the platform in init and can
	 * be replaced through setResolution.
	 */
	protected int res;
	/**
	 * Node properties collected from paper children of type 76. The list is created lazily on the
	 * first paper and is kept across later papers.
	 */
	List nodes;
	
	DSChartPropertiesLoader(DSChartPlatform platform)
	{
		this.platform = platform;
	}
	
	/**
	 * Builds every property set in one pass and must run before the getters return anything. The
	 * platform comes first so its bounds and properties exist. Each child is then handled by its
	 * object type, and paper properties are attached to the platform properties last, after the
	 * loop has found them.
	 */
	void init()
	{
		res = platform.getResolution();
		platformB = getObjectBounds(platform);
		platformP = createPlatformProperties(platform);
		
		// Children are read in stored order. A legend that comes after the paper is therefore not
		// yet loaded when the paper's node list is built.
		Vector children = platform.getChildren();
		List labelChildren = null;
		labelPs = new ArrayList();
		labelBs = new ArrayList();
		for (int i=0; i < children.size(); i++)
		{
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			switch (obj.getObjectType())
			{
				case 72: // coordinate paper
					paperB = getObjectBounds(obj);
					paperP = createPaperProperties(obj);
					// An organization chart also takes its line settings from the first line child
					// of the paper.
					if (platform.isORGChart())
					{
						paperP.setLineProperties(createLineProperties(obj));
					}
					
					// Organization and heat-map charts stop here, so no node list is attached to
					// their graph properties.
					if(platform.isORGChart() || platform.isHeatMapChart()) {
						break;
					}
					
					// The same child is taken again with its concrete paper type so that its own
					// children can be read.
					DSChartCoordinatepaper paper = (DSChartCoordinatepaper) children.elementAt(i);
					if (nodes==null)
						nodes = new ArrayList();
					Vector cps = paper.getChildren();
					// If the paper has children, only those of type 76 become nodes, and the
					// shared nodes list becomes the line node list. With no children,
					// createLineNodeList supplies the list from the graph defaults instead.
					if (cps.size()>0)
					{
						for (int j=0; j<cps.size(); j++)
						{
							JRObjectResult cp = (JRObjectResult)cps.elementAt(j);
							if (cp.getObjectType()==76)
							{
								nodes.add(createNodeProperties(cp));
							}
						}
						paperP.getGraphProperties().setLineNodeList(nodes);
					}
					else
					{
						// Here legendP holds the legend only when a legend child came earlier in
						// the list, otherwise it is null.
						paperP.getGraphProperties().setLineNodeList(createLineNodeList(paperP.getGraphProperties(), obj, legendP));
					}
					break;
				case 69: // label
					labelBs.add(getObjectBounds(obj));
					labelPs.add(createLabelProperties(obj));
					break;
				case 70: // legend
				// Object types 70 and 80 are both loaded as the legend. If several are present,
				// the last one wins.
				case 80:
					legendB = getObjectBounds(obj);
					legendP = createLegendProperties(obj);
					// Every legend leaves this step with a value format. A missing one is replaced
					// by a new filter, which then gets the default number format and the
					// platform's rounding mode.
					ChartDataFilter dataFilter = legendP.getValueFormat();
					if(dataFilter == null)
					{
						dataFilter = new ChartDataFilter();
					}
					ChartDataFilter.setDefaultNumberFormat(dataFilter);
					dataFilter.setRoundMode(platform.getRoundingMode());
					legendP.setValueFormat(dataFilter);
					
					// The percent format and legend filter are optional. They only get the
					// rounding mode, and the time zone for the legend filter, when they already
					// exist.
					ChartDataFilter f1 = legendP.getPercentFormat();
					if(f1 != null)
					{
						f1.setRoundMode(platform.getRoundingMode());
					}
					
					ChartDataFilter f2 = legendP.getLegendFilter();
					if(f2 != null)
					{
						f2.setRoundMode(platform.getRoundingMode());
						if(platform.getTimeZone()!=null)
						{
							f2.setTimeZone(platform.getTimeZone());
						}
					}
					
					// When the platform has map-color information, the legend filter is given the
					// field NLS manager and the legend's data mapping file. A filter is created if
					// none exists, and the map-color info then gets the heat-map group names and
					// this legend's properties.
					if(platform.getMapColorInfo()!=null)
					{
						//To MappingData
						ChartDataFilter f0 = legendP.getLegendFilter();
						JFieldValueNLSManager nlsTable = null;
						String mappingFile = null;		
						nlsTable = platform.getFieldNLSManager();
						mappingFile = legendP.getDataMappingFile();
						
						if(f0==null){
							ChartDataFilter newF0 = new ChartDataFilter();
							newF0.setDataMappingManager(nlsTable);
							newF0.setDataMappingFile(mappingFile);
							legendP.setLegendFilter(newF0);
							
						}else{
							f0.setDataMappingFile(mappingFile);
							f0.setDataMappingManager(nlsTable);
						}

						platform.getMapColorInfo().setGroupNameTable(platform.getHeatmapNLSGroupName());
						platform.getMapColorInfo().setLegendProperty(legendP);
					}
					break;
				default:
					break;
			}
		}
		
		// The paper reference is attached even when it is null, which happens when no paper child
		// was found.
		if (platformP!=null)
			platformP.setChartPaperProperties(paperP);
	}
	
	/**
	 * Converts the object's template position and size from report units to pixels at the object's
	 * own resolution. The result is a Rectangle of x, y, width and height.
	 */
	protected static Rectangle getObjectBounds(JRObjectResult obj)
	{
		int left = Unit.convertUnitToPixel(obj.getTemplate().getX(obj),obj.getResolution());
		int top = Unit.convertUnitToPixel(obj.getTemplate().getY(obj),obj.getResolution());
		int width = Unit.convertUnitToPixel(obj.getTemplate().getWidth(obj),obj.getResolution());
		int height = Unit.convertUnitToPixel(obj.getTemplate().getHeight(obj),obj.getResolution());
				
		return new Rectangle(left,top,width,height);
	}
	
	/**
	 * Reads the margins, background, layout flags and the pattern lists from the platform object.
	 * The margins are converted to pixels at its resolution. The object must be a DSChartPlatform,
	 * because the sparkline check casts it to that type.
	 */
	private static ChartPlatformProperties createPlatformProperties(PropertySetable obj)
	{
		ChartPlatformProperties prop = new ChartPlatformProperties();
		int res = ((JRObjectResult)obj).getResolution();
		prop.setTopMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("TopMargin").getObject()).intValue(),res));
		prop.setLeftMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		prop.setRightMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("RightMargin").getObject()).intValue(),res));
		prop.setBottomMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		// The prefix "Platform" makes the background border pen "PlatformBackgroundBorderPen",
		// which is the only pen that also reads a line joint radius.
		prop.setBackground(createBackground("Platform", obj));
		prop.setAutoLayout((Boolean)obj.getPropertyByName("AutoLayout").getObject());
		prop.setShowLegend((Boolean)obj.getPropertyByName("ShowLegend").getObject());
		prop.setPatterns(JetChartPropertyValues.mapPatterns((Vector)obj.getPropertyByName("PatternList").getObject()));
		prop.setAntiAliasing((Boolean)obj.getPropertyByName("AntiAliasing").getObject());
		prop.setInstanceName( ((JRObjectResult) obj).getJetObjInstName() );
		// Patterns and line styles bound to specific data values are kept as maps keyed by those
		// values.
		prop.setBindedPatterns(createBindedPatterns(obj));
		prop.setBindedLineStyles(createBindedLineStyles(obj));
		// A sparkline chart never shows a legend, whatever ShowLegend says.
		if(((DSChartPlatform)obj).getDataLoader().getChartDefinition().isSparklineChart())
		{
			prop.setShowLegend(false);
		}
		
		// MinSpaceInTickMarks is optional. When it is absent, the platform properties keep their
		// own default.
		if(obj.getPropertyByName("MinSpaceInTickMarks")!=null)
			prop.setMinTickMarkerSpace(((Number)obj.getPropertyByName("MinSpaceInTickMarks").getObject()).intValue());
		
		return prop;
	}
	
	/**
	 * Pairs each entry of BindedValues with the pattern at the same index of BindedPatterns. When
	 * BindedValues is absent, both lists are empty and so is the map.
	 */
	private static Map createBindedPatterns(PropertySetable obj)
	{
		Map map = new Hashtable();
		Vector bindedValuesList;
		Vector bindedPatternsList;
			
		if(obj.getPropertyByName("BindedValues")==null)
		{
			bindedValuesList = new Vector();
			bindedPatternsList = new Vector();
		}
		else
		{
			bindedValuesList = (Vector)obj.getPropertyByName("BindedValues").getObject();
			bindedPatternsList = (Vector)obj.getPropertyByName("BindedPatterns").getObject();
		}
		ChartFillPattern[] patterns = JetChartPropertyValues.mapPatterns(bindedPatternsList);
		
		// A value whose pattern is null still gets an entry: a color pattern with fill turned off,
		// so the value is drawn unfilled rather than falling back to the general pattern list.
		for(int i = 0; i!=bindedValuesList.size(); i++)
		{
			if(patterns[i]!=null)
				map.put(bindedValuesList.get(i),patterns[i]);
			else
			{
				ChartColorPattern ccp = new ChartColorPattern();
				ccp.setNoFill(true);
				map.put(bindedValuesList.get(i),ccp);
			}
		}
		
		return map;
	}
	
	/**
	 * Builds value-to-ChartLineStyle pairs from BindedLineValues and BindedLineStyles, which are
	 * matched by index. Both lists are empty when BindedLineValues is absent.
	 */
	private static Map createBindedLineStyles(PropertySetable obj)
	{
		Map map = new Hashtable();
		Vector bindedLineStyles;
		Vector bindedLineValues;
		
		if(obj.getPropertyByName("BindedLineValues")==null)
		{
			bindedLineValues = new Vector();
			bindedLineStyles = new Vector();
		}
		else
		{
			bindedLineValues = (Vector)obj.getPropertyByName("BindedLineValues").getObject();
			bindedLineStyles = (Vector)obj.getPropertyByName("BindedLineStyles").getObject();
		}
		
		ChartLineStyle[] charts = new ChartLineStyle[bindedLineStyles.size()];
		for(int i = 0 ; i < bindedLineStyles.size() ; i++)
		{
			// Starting values for each entry. The parsed style and segment always replace the
			// first two, and thickness stays 2 unless a third field is present.
			int lineStyle = 1;
			int segment = 9;
			int thickness = 2;
			String[] lineStyle_segment;
			// Each style is "style,segment[,thickness]". For example "2,4,360" gives style 2,
			// segment 4 and thickness Unit.convertUnitToPixel(360), while "2,4" keeps thickness 2.
			// The one-argument conversion is used here, so the field's resolution plays no part.
			lineStyle_segment = bindedLineStyles.get(i).toString().split(",");
			if(lineStyle_segment != null)
			{
				
				lineStyle = Integer.parseInt(lineStyle_segment[0]);
				segment = Integer.parseInt(lineStyle_segment[1]);
				if(lineStyle_segment.length>2)
					thickness = Unit.convertUnitToPixel(Integer.parseInt(lineStyle_segment[2]));
			}
			else
			{
				thickness = Unit.convertUnitToPixel(180);
			}
			charts[i] = new ChartLineStyle(lineStyle,segment,thickness);
		}
		
		// Value i gets style i, so BindedLineValues must not be longer than BindedLineStyles.
		for(int i =0;i!=bindedLineValues.size();i++)
		{
			map.put(bindedLineValues.get(i),charts[i]);
		}
		
		return map;
	}
	
	/**
	 * Reads every paper-level setting: margins, background, 3D scale and angles, axes, walls, and
	 * the graph-type settings kept in the nested ChartGraphProperties. The object must be a
	 * DSChartCoordinatepaper whose parent is a DSChartPlatform, because the sparkline check casts
	 * both.
	 */
	private static ChartCoordinatePaperProperties createPaperProperties(PropertySetable obj)
	{
		ChartCoordinatePaperProperties prop = new ChartCoordinatePaperProperties();
		int res = ((JRObjectResult)obj).getResolution();
		prop.setTopMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("TopMargin").getObject()).intValue(),res));
		prop.setLeftMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		prop.setRightMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("RightMargin").getObject()).intValue(),res));
		prop.setBottomMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		prop.setBackground(createBackground("Paper", obj));
		// Scales are stored as percentages. For example, ScaleX 150 becomes 1.5.
		prop.setScaleX(((Number)obj.getPropertyByName("ScaleX").getObject()).intValue()/100F);
		prop.setScaleY(((Number)obj.getPropertyByName("ScaleY").getObject()).intValue()/100F);
		prop.setScaleZ(((Number)obj.getPropertyByName("ScaleZ").getObject()).intValue()/100F);
		prop.setAngleX(((Number)obj.getPropertyByName("AngleX").getObject()).intValue());
		prop.setAngleY(((Number)obj.getPropertyByName("AngleY").getObject()).intValue());
		prop.setAngleZ(((Number)obj.getPropertyByName("AngleZ").getObject()).intValue());		
		// The rotation matrix is built from the three angles in the order x, y, z. Because
		// rotations do not commute, changing this order changes the view.
		ChartMatrix m = new ChartMatrix();
		m._xrot(prop.getAngleX());
		m.yrot(prop.getAngleY());
		m.zrot(prop.getAngleZ());
		prop.setRotationMatrix(m.getMatrix());
		prop.setGraphPosition(((Number)obj.getPropertyByName("GraphPosition").getObject()).intValue());
		prop.setReversePaintingOrder((Boolean)obj.getPropertyByName("ReversePaintingOrder").getObject());
		prop.setPerspective(((Number)obj.getPropertyByName("Perspective").getObject()).intValue());
		prop.setInteractive((Boolean)obj.getPropertyByName("Interactive").getObject());
		prop.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions((String)obj.getPropertyByName("ValueLabelPositionList").getObject()));
		// ValueLabelSmartShowList is optional. When it is absent, the paper keeps its own default.
		if(obj.getPropertyByName("ValueLabelSmartShowList")!=null)
		{
			prop.setValueLabelSmartShow(JetChartPropertyValues.mapVectorToIntArray((Vector)obj.getPropertyByName("ValueLabelSmartShowList").getObject()));
		}
		prop.setHintTextStyle(createTextStyle("Hint", obj));
		prop.setShowTips((Boolean)obj.getPropertyByName("ShowTips").getObject());
		prop.setShadowContents((Boolean)obj.getPropertyByName("ShadowContents").getObject());
		prop.setShowWall((Boolean)obj.getPropertyByName("ShowWall").getObject());
		prop.setWallProperties(createWallProperties("Wall", obj));
		prop.setShowFloor((Boolean)obj.getPropertyByName("ShowFloor").getObject());
		prop.setFloorProperties(createWallProperties("Floor", obj));
		prop.setShowAxisX((Boolean)obj.getPropertyByName("ShowAxisX").getObject());
		// X, Y and Y2 are built as numeric axes and Z as a plain axis. Y and Y2 are cast to
		// ChartNumericAxisProperties, so they must be created with true.
		prop.setAxisXProperties(createAxisProperties("X", obj,true));
		prop.setShowAxisY((Boolean)obj.getPropertyByName("ShowAxisY").getObject());
		prop.setAxisYProperties((ChartNumericAxisProperties)createAxisProperties("Y", obj,true));
		prop.setShowAxisY2((Boolean)obj.getPropertyByName("ShowAxisY2").getObject());
		prop.setAxisY2Properties((ChartNumericAxisProperties)createAxisProperties("Y2", obj,true));
		prop.setShowAxisZ((Boolean)obj.getPropertyByName("ShowAxisZ").getObject());
		prop.setAxisZProperties(createAxisProperties("Z", obj,false));
		ChartGraphProperties gprop = prop.getGraphProperties();		
		
		// Without ShowCategoryAndSeries the paper hides category and series and uses the default
		// area patterns and line style list. With it, all three come from the stored properties.
		boolean isPropertyEmpty = obj.getPropertyByName("ShowCategoryAndSeries") == null;
		
		if (!isPropertyEmpty)
		{
			prop.setShowCategoryAndSeries((Boolean)obj.getPropertyByName("ShowCategoryAndSeries").getObject());
			gprop.setAreaPatternList(JetChartPropertyValues.mapPatterns((Vector)obj.getPropertyByName("AreaPatternList").getObject()));
			gprop.setLineStyleList((String)obj.getPropertyByName("LineStyleList").getObject());
		}
		else
		{
			prop.setShowCategoryAndSeries(false);			
			gprop.setAreaPatternList(JetChartPropertyValues.mapPatterns(JetChartPropertyValues.getDefaultAreaPatternString()));
			gprop.setLineStyleList((String)obj.getPropertyByName(JetChartPropertyValues.getDefaultLineSyleList()).getObject());		
		}
				
		gprop.setContour((Boolean)obj.getPropertyByName("Contour").getObject());
		gprop.setContourPen(createPenStyle("Contour", obj));
		// Bar width and bar gap are percentages turned into fractions, so BarWidth 80 gives 0.8.
		// Bar depth, by contrast, is a length converted to pixels.
		gprop.setBarWidth(((Number)obj.getPropertyByName("BarWidth").getObject()).intValue()/100F);
		gprop.setDepth(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("BarDepth").getObject()).intValue(),res));
		gprop.setUseDepth((Boolean)obj.getPropertyByName("UseDepth").getObject());
		gprop.setDepthDirection(((Number)obj.getPropertyByName("BarDepthDirection").getObject()).intValue());
		gprop.setVaryColorbyValues((Boolean)obj.getPropertyByName("VaryColorByValues").getObject());
		gprop.setBarGap(((Number)obj.getPropertyByName("BarGap").getObject()).intValue()/100F);
		gprop.setBarStyle(((Number)obj.getPropertyByName("BarStyle").getObject()).intValue());
		gprop.setUseDropline((Boolean)obj.getPropertyByName("UseDropline").getObject());
		gprop.setLineThickness(Unit.convertUnitToPixel( ((Number)obj.getPropertyByName("LineThickness").getObject()).intValue(),res));
		gprop.setLineNodeStyle(((Number)obj.getPropertyByName("LineNodeStyle").getObject()).intValue());
		gprop.setLineNodeWidth(Unit.convertUnitToPixel( ((Number)obj.getPropertyByName("LineNodeWidth").getObject()).intValue(),res));
		gprop.setLineNodeHeight(Unit.convertUnitToPixel( ((Number)obj.getPropertyByName("LineNodeHeight").getObject()).intValue(),res));
		gprop.setLineNodePen(createPenStyle("LineNodeBorder", obj));
		gprop.setLineNodeColor( (Color)obj.getPropertyByName("LineNodeFillColor").getObject());
		// The transparency percentage becomes a fraction. For example, 25 gives 0.25.
		gprop.setLineNodeFillTransparency(((Number)obj.getPropertyByName("LineNodeFillColorTransparency").getObject()).floatValue()/100F);
		// The line style list is stored twice: first as the raw string, then as the array parsed
		// by mappingLineStyleLists with the thicknesses converted to pixels at the paper's
		// resolution.
		String lineStyle_List = (String)obj.getPropertyByName("LineStyleList").getObject();
		gprop.setLineStyleList(lineStyle_List);
		gprop.setLineStyleList(mappingLineStyleLists(lineStyle_List,res));
		
		gprop.setRadarIsFill((Boolean)obj.getPropertyByName("RadarIsFill").getObject());
		gprop.setRadarFillTransparence(((Number)obj.getPropertyByName("RadarFillTransparence").getObject()).intValue()/100F);
		gprop.setRadarIsShowColumnName((Boolean)obj.getPropertyByName("RadarIsShowColumnName").getObject());
		gprop.setRadarArrowStyle(((Number)obj.getPropertyByName("RadarArrowStyle").getObject()).intValue());
		
		// The explode gap is read as a double, and both pie lengths use the one-argument pixel
		// conversion rather than the paper resolution.
		gprop.setPieExplodeDistance(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("SectionExplodeGap").getObject()).doubleValue()));
		gprop.setPieGap(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("PieGap").getObject()).intValue()));
		gprop.setValueLabelType(((Number)obj.getPropertyByName("ValueLabelType").getObject()).intValue());
		gprop.setShowPieName((Boolean)obj.getPropertyByName("ShowPieName").getObject());
		gprop.setSuppressZeroLabel((Boolean)obj.getPropertyByName("SuppressZeroLabel").getObject());
		gprop.setDonutWidth(((Number)obj.getPropertyByName("PieDoughnutPercent").getObject()).intValue());
			
		gprop.setStockUpBarColor((Color)obj.getPropertyByName("StockUpBarColor").getObject());
		gprop.setStockDownBarColor((Color)obj.getPropertyByName("StockDownBarColor").getObject());
		gprop.setStockLineColor((Color)obj.getPropertyByName("StockLineColor").getObject());
		
		gprop.setGaugeNormalValueMin(((Number)obj.getPropertyByName("GaugeNormalValueMin").getObject()).doubleValue());
		gprop.setGaugeNormalValueMax(((Number)obj.getPropertyByName("GaugeNormalValueMax").getObject()).doubleValue());
		gprop.setGaugeAlertValueMin(((Number)obj.getPropertyByName("GaugeAlertValueMin").getObject()).doubleValue());
		gprop.setGaugeAlertValueMax(((Number)obj.getPropertyByName("GaugeAlertValueMax").getObject()).doubleValue());
		gprop.setGaugeErrorValueMin(((Number)obj.getPropertyByName("GaugeErrorValueMin").getObject()).doubleValue());
		gprop.setGaugeErrorValueMax(((Number)obj.getPropertyByName("GaugeErrorValueMax").getObject()).doubleValue());

		// The gauge's normal, alert and error bands each get their own fill pattern, read under
		// the prefixes GaugeNormal, GaugeAlert and GaugeError without a "Pattern" suffix.
		gprop.setGuagePatterns(createGaugePattern("GaugeNormal", obj),
                               createGaugePattern("GaugeAlert", obj),
                               createGaugePattern("GaugeError", obj));

		gprop.setGaugeDialStartAngle(((Number)obj.getPropertyByName("GaugeDialStartAngle").getObject()).intValue());
		gprop.setGaugeDialStopAngle(((Number)obj.getPropertyByName("GaugeDialStopAngle").getObject()).intValue());
		gprop.setGaugeDialLineStyle(((Number)obj.getPropertyByName("GaugeDialLineStyle").getObject()).intValue());
		gprop.setGaugeDialLineArrowStyle(((Number)obj.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue());
		gprop.setGaugeDialCurveIsFill((Boolean)obj.getPropertyByName("GaugeDialCurveIsFill").getObject());
		gprop.setGaugeDialOuterInnerGap(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue(),res));
		gprop.setGaugeDialCurveStyle(((Number)obj.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue());
		
		// RadiusRange is a percentage and becomes a fraction. The two margins are lengths
		// converted with the one-argument overload.
		gprop.setRadiusRange(((Number)obj.getPropertyByName("RadiusRange").getObject()).floatValue()/100F);
		gprop.setHorizonalMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("HorizontalMargin").getObject()).intValue()));
		gprop.setVerticalMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("VerticalMargin").getObject()).intValue()));
		
		gprop.setGaugeBarLayout(((Number)obj.getPropertyByName("GaugeBarLayout").getObject()).intValue());
		gprop.setGaugeBarPen(createPenStyle("GaugeBar", obj));
		
		// There are two independent threshold lines, each with its own value, color and fill flag.
		// The line style and fill transparency are shared by both.
		gprop.setShowThresholdLine((Boolean)obj.getPropertyByName("ShowThresholdLine").getObject());
		gprop.setThresholdValue(((Number)obj.getPropertyByName("ThresholdValue").getObject()).doubleValue());
		gprop.setThresholdLineColor((Color)obj.getPropertyByName("ThresholdLineColor").getObject());
		gprop.setFillThreshold((Boolean)obj.getPropertyByName("FillThreshold").getObject());		
		gprop.setShowThresholdLine2((Boolean)obj.getPropertyByName("ShowThresholdLine2").getObject());
		gprop.setThresholdValue2(((Number)obj.getPropertyByName("ThresholdValue2").getObject()).doubleValue());
		gprop.setThresholdLineColor2((Color)obj.getPropertyByName("ThresholdLineColor2").getObject());
		gprop.setFillThreshold2((Boolean)obj.getPropertyByName("FillThreshold2").getObject());		
		
		gprop.setThresholdLineStyle(((Number)obj.getPropertyByName("ThresholdLineStyle").getObject()).intValue());
		gprop.setThresholdFillTransparency(((Number)obj.getPropertyByName("FillTransparent").getObject()).intValue()/100F);
		
		gprop.setShowMeanLine((Boolean)obj.getPropertyByName("ShowMeanLine").getObject());
		gprop.setMeanLineColor((Color)obj.getPropertyByName("MeanLineColor").getObject());
		gprop.setMeanLineNodeStyle(((Number)obj.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
		gprop.setMeanLineType(((Number)obj.getPropertyByName("MeanLineType").getObject()).intValue());
		
		// The pie slim-leg color is optional and left at the graph default when absent.
		if(obj.getPropertyByName("PieSlimLegPatternColor")!=null)
		{
			gprop.setPieSlimLegColor((Color)obj.getPropertyByName("PieSlimLegPatternColor").getObject());
		}
		// 3D rotation of the pie
		if(obj.getPropertyByName( "PieAngleX" )!=null)
			gprop.setPieXRotation( ((Number)obj.getPropertyByName( "PieAngleX" ).getObject()).floatValue());
		// Each pie rotation angle is optional and set on its own, so one can be present without
		// the other.
		if(obj.getPropertyByName( "PieAngleY" )!=null)
			gprop.setPieYRotation( ((Number)obj.getPropertyByName( "PieAngleY" ).getObject()).floatValue());
		
		gprop.setUse3DEffect((Boolean) obj.getPropertyByName( "Use3DEffect" ).getObject());
		
		// bullet chart
		if(obj.getPropertyByName("BulletData") != null)
		{
			gprop.setBulletDataSize((String) obj.getPropertyByName("BulletData").getObject());
			gprop.setIsHorizontal((Boolean) obj.getPropertyByName("IsHorizontal").getObject());
			gprop.setQualitativeRangesColorList(JetChartPropertyValues.mapPatterns((Vector)obj.getPropertyByName("QualitativeRangesColorList").getObject()));
			gprop.setComparativeMeasureColorList(JetChartPropertyValues.mapPatterns((Vector)obj.getPropertyByName("ComparativeMeasureColorList").getObject()));
			gprop.setComparativeMeasureWidth(((Number) obj.getPropertyByName("ComparativeMeasureWidth").getObject()).intValue());
			gprop.setSpecialFeatureMeasureWidth(((Number) obj.getPropertyByName("FeatureMeasureWidth").getObject()).intValue());
			gprop.setSpecialFeatureMeasureType(((Number) obj.getPropertyByName("SpecialFeatureMeasureType").getObject()).intValue());
			gprop.setQualitativeRangesWidth(((Number) obj.getPropertyByName("QualitativeRangesWidth").getObject()).intValue());
		}
		else
		{
			gprop.setBulletDataSize("3;1;1");
			gprop.setIsHorizontal(false);
			gprop.setComparativeMeasureWidth(40);
			gprop.setSpecialFeatureMeasureWidth(60);
			gprop.setSpecialFeatureMeasureType(0);
			gprop.setQualitativeRangesWidth(80);
		}
		
		// Bubble cutting and motion speed are optional, and each keeps the graph default when
		// absent.
		if(obj.getPropertyByName("CutBubbleBasedOnXYArea")!=null)
			gprop.setCutBubble( (Boolean)obj.getPropertyByName( "CutBubbleBasedOnXYArea" ).getObject());
			
		if(obj.getPropertyByName("MotionSpeedControl")!=null)
			gprop.setMotionControlSpeed(((Number)obj.getPropertyByName("MotionSpeedControl").getObject()).intValue());
		
		// LED chart
		if(obj.getPropertyByName("LEDChartBorderStyle") !=null) {
			gprop.setIndicatorOtherColor( JetChartPropertyValues.mapFillPattern( (String)obj.getPropertyByName( "LEDChartOtherColor" ).getObject()));
			gprop.setIndicatorOtherImage( getImagePath( "LEDChartOtherImage", obj ));
			gprop.setIndicatorOtherName( (String)obj.getPropertyByName( "LEDChartOtherName" ).getObject() );
			gprop.setIndicatorColors( JetChartPropertyValues.mapPatterns((Vector)obj.getPropertyByName( "LEDChartColorItems" ).getObject()));
			gprop.setIndicatorImages( createImageList( "LEDChartImageItems", obj));
			gprop.setIndicatorMinValues((Vector)obj.getPropertyByName( "LEDChartMinValues" ).getObject());
			gprop.setIndicatorMaxValues((Vector)obj.getPropertyByName( "LEDChartMaxValues" ).getObject());
			gprop.setIndicatorRangeNames((Vector)obj.getPropertyByName( "LEDChartNameItems" ).getObject());
			gprop.setLEDStyle(((Number)obj.getPropertyByName( "LEDChartBorderStyle" ).getObject()).intValue());
			gprop.setLEDUsedImage((Boolean)obj.getPropertyByName( "LEDChartUseImage" ).getObject());
			// The indicator image path comes from the paper's image info: the stored path when it
			// has one, otherwise the image scope id.
			gprop.setIndictorImagePath(getImagePathOrScope("LEDChartOtherImage"
                                                           ,"LEDChartImageItems"
                                                           ,obj));
		}
		// The instance name is copied so the built properties can be matched back to the report
		// object.
		prop.setInstanceName( ((JRObjectResult) obj).getJetObjInstName() );
		// A sparkline chart hides the X, Y and Y2 axes, overriding the stored show flags read
		// earlier.
		if(((DSChartPlatform)((DSChartCoordinatepaper)obj).getParent()).getDataLoader().getChartDefinition().isSparklineChart())
		{
			prop.setShowAxisX(false);
			prop.setShowAxisY(false);
			prop.setShowAxisY2(false);
		}
		// When IgnoreNullValue is absent, null values are not ignored.
		if(obj.getPropertyByName("IgnoreNullValue")!=null)
		{
			prop.setIsIgnoreNullValue((Boolean) obj.getPropertyByName("IgnoreNullValue").getObject());
		}
		else
		{
			prop.setIsIgnoreNullValue(false);
		}
		
		// IsApplyNodeToLine is optional. When it is absent, the line color choice stays at the
		// graph default.
		if (obj.getPropertyByName("IsApplyNodeToLine") != null) {
			gprop.setUseNodeColor((Boolean)obj.getPropertyByName("IsApplyNodeToLine").getObject());
		}
		
		return prop;
	}
	
	/**
	 * Reads the legend's layout, filters, spacing, icon and label text style. The optional groups
	 * that follow fall back to fixed defaults or are left unset, depending on which properties
	 * exist.
	 */
	private static ChartLegendProperties createLegendProperties(PropertySetable obj)
	{
		ChartLegendProperties prop = new ChartLegendProperties();
		int res = ((JRObjectResult)obj).getResolution();
		prop.setTopMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("TopMargin").getObject()).intValue(),res));
		prop.setLeftMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		prop.setRightMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("RightMargin").getObject()).intValue(),res));
		prop.setBottomMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		prop.setBackground(createBackground("Legend" ,obj));
		prop.setAutoSize((Boolean)obj.getPropertyByName("AutoSize").getObject());
		prop.setPlacement(((Number)obj.getPropertyByName("Placement").getObject()).intValue());
		prop.setSubPlacement(((Number)obj.getPropertyByName("SubPlacement").getObject()).intValue());
		prop.setLabelFilterSource(((Number)obj.getPropertyByName("LabelFilterSource").getObject()).intValue());
		// LegendFilter, like the value and percent formats below, is stored as a Vector and turned
		// into a ChartDataFilter by mapChartDataFilter.
		prop.setLegendFilter(JetChartPropertyValues.mapChartDataFilter((Vector)obj.getPropertyByName("LegendFilter").getObject()));
		prop.setLabelVSpacing(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LabelVSpacing").getObject()).intValue(),res));
		prop.setLabelHSpacing(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LabelHSpacing").getObject()).intValue(),res));
		prop.setIconStyleList(JetChartPropertyValues.mapIconStyles((String)obj.getPropertyByName("IconStyleList").getObject()));
		prop.setReverseLabels((Boolean)obj.getPropertyByName("ReverseLabels").getObject());
		
		// The legend's shared label style is changed in place, and its icon is built from the
		// IconBorder pen and IconFill pattern.
		ChartLabelProperties lprop = prop.getLabelStyle();
		lprop.setTextStyle(createTextStyle("Label", obj));
		lprop.setTextAlignment(((Number)obj.getPropertyByName("TextAlignment").getObject()).intValue());
		lprop.setIconAlignment(((Number)obj.getPropertyByName("IconAlignment").getObject()).intValue());
		lprop.setIconTextGap(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconTextGap").getObject()).intValue(),res));
		ChartIcon icon = new ChartIcon();
		icon.setIconWidth(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconWidth").getObject()).intValue(),res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconHeight").getObject()).intValue(),res));
		icon.setPen(createPenStyle("IconBorder", obj));
		icon.setColor(createFillPattern("IconFill", obj));
		lprop.setIcon(icon);
		
		prop.setInstanceName( ((JRObjectResult) obj).getJetObjInstName() );
		
		boolean showTips = false;
		boolean showValues = false;
		boolean showPercent = false;
		
		// ShowTips gates five properties. Without it, tips, values and percent are all off, and
		// the formats are built from the one-element pattern lists "00.00" and "10.00%".
		if(obj.getPropertyByName("ShowTips")!=null)
		{
			prop.setShowTips((Boolean)obj.getPropertyByName( "ShowTips" ).getObject());
			prop.setShowValues((Boolean)obj.getPropertyByName( "ShowValues" ).getObject());
			prop.setValueFormat(JetChartPropertyValues.mapChartDataFilter((Vector)obj.getPropertyByName( "ValueFormat" ).getObject()));
			prop.setShowPercent((Boolean)obj.getPropertyByName( "ShowPercent" ).getObject());
			prop.setPercentFormat(JetChartPropertyValues.mapChartDataFilter((Vector)obj.getPropertyByName( "PercentFormat" ).getObject()));
		}
		else
		{
			prop.setShowTips(showTips);
			prop.setShowValues(showValues);
			Vector valueFormat = new Vector();
			valueFormat.add("00.00");
			prop.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueFormat));
			prop.setShowPercent(showPercent);
			Vector percentFormat = new Vector();
			percentFormat.add("10.00%");
			prop.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentFormat));
		}
		
		if (obj.getPropertyByName( "MarkNodeUsage")!=null)
		{
			// Usage 0 turns off both the line and node shape in legend icons, 1 shows the line for
			// line charts, and 2 inherits the node shape. Any other value leaves both settings
			// unchanged.
			switch (((Number)obj.getPropertyByName( "MarkNodeUsage" ).getObject()).intValue())
			{
				case 0:
					prop.setShowLineForLineChart(false);
					prop.setInheritShapeFromNode(false);
					break;
				case 1:
					prop.setShowLineForLineChart(true);
					prop.setInheritShapeFromNode(false);
					break;
				case 2:
					prop.setShowLineForLineChart(false);
					prop.setInheritShapeFromNode(true);
					break;
			}
		}
		
		if(obj.getPropertyByName("ShowScrollbar")!=null)
			prop.setIsScroll((Boolean)obj.getPropertyByName("ShowScrollbar").getObject());
		
		if(obj.getPropertyByName("Truncate")!=null)
			prop.setIsTruncate((Boolean)obj.getPropertyByName( "Truncate" ).getObject());
		
		// A custom total label is set only when TotalValueText exists. Its value may be null, and
		// a value changed by another source is first reformatted through CharBinaryFormat with the
		// current encoding.
		if(obj.getPropertyByName( "TotalValueText" )!=null)
		{
			String newText=(String)obj.getPropertyByName( "TotalValueText").getObject();
			if(newText!=null && obj.getPropertyByName( "TotalValueText").isChangeByOther())
			{
				String encoding = Encoding.getEncoding();
				newText = new CharBinaryFormat(encoding).format(newText);
			}
			prop.setCustomerTotalLabel(newText);
		}
		
		// The data mapping file is kept here so init can hand it to the legend filter when
		// map-color information is present.
		if(obj.getPropertyByName("DataMappingFile") != null) {
			prop.setDataMappingFile(
					(String) obj.getPropertyByName("DataMappingFile").getObject());
		}
		
		return prop;
	}
	
	/**
	 * Builds one label: margins, background, text with its encoding handling, text style,
	 * alignments and icon. The text and icon reuse the legend's property names without a prefix.
	 */
	private static ChartLabelProperties createLabelProperties(PropertySetable obj)
	{
		ChartLabelProperties prop = new ChartLabelProperties();
		int res = ((JRObjectResult)obj).getResolution();
		prop.setTopMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("TopMargin").getObject()).intValue(),res));
		prop.setLeftMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		prop.setRightMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("RightMargin").getObject()).intValue(),res));
		prop.setBottomMargin(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		prop.setBackground(createBackground("Label", obj));
		Propertiable prop1=obj.getPropertyByName("Text");
		String newText = (String)prop1.getObject();
		// Text changed by another source is passed through CharBinaryFormat with the current
		// encoding before it is stored. Null text is stored as it is.
		if(newText!=null && prop1.isChangeByOther())
		{
			String encoding = Encoding.getEncoding();
			newText = new CharBinaryFormat(encoding).format(newText);
		}
		prop.setText(newText);
		prop.setTextStyle(createTextStyle("Label", obj));
		prop.setTextAlignment(((Number)obj.getPropertyByName("TextAlignment").getObject()).intValue());
		prop.setIconAlignment(((Number)obj.getPropertyByName("IconAlignment").getObject()).intValue());
		prop.setIconTextGap(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconTextGap").getObject()).intValue(),res));
		ChartIcon icon = new ChartIcon();
		// The stored icon style counts from 1. Style 0 maps to BUILTINICON.length, one past the
		// last built-in index, and any other value is shifted down by one, so 3 becomes 2.
		int iconStyle = ((Number)obj.getPropertyByName("IconStyle").getObject()).intValue();
		if(iconStyle == 0)
			icon.setIconStyle(ChartIcon.BUILTINICON.length);
		else 
			icon.setIconStyle(iconStyle-1);
		icon.setIconWidth(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconWidth").getObject()).intValue(),res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("IconHeight").getObject()).intValue(),res));
		icon.setPen(createPenStyle("IconBorder", obj));
		icon.setColor(createFillPattern("IconFill", obj));
		prop.setIcon(icon);
		// The title type and instance name are copied as they are. The label bounds are set
		// separately, by init through getObjectBounds.
		prop.setTitleType(((Number)obj.getPropertyByName("TitleType").getObject()).intValue());
		prop.setInstanceName( ((JRObjectResult) obj).getJetObjInstName() );
		return prop;
	}
	
	/**
	 * Reads every axis property under the prefix "Axis" plus the suffix, for example
	 * "AxisY2ShowGrid". When isNumeric is true, it returns a ChartNumericAxisProperties that also
	 * carries range, tick count, increment and label-start values. The object must be a coordinate
	 * paper whose parent is a DSChartPlatform.
	 */
	private static ChartAxisProperties createAxisProperties(String suffix, PropertySetable obj, boolean isNumeric)
	{
		String prefix = "Axis" + suffix;
		int res = ((JRObjectResult)obj).getResolution();
		ChartAxisProperties prop;
		if (isNumeric)
			prop = new ChartNumericAxisProperties();
		else
			prop = new ChartAxisProperties();			
		// The prefix "AxisX" makes the axis pen read "AxisXPenStyle", "AxisXPenThickness" and so
		// on, and the grid pen read "AxisXGridPen...".
		prop.setAxisPen(createPenStyle(prefix, obj));
		prop.setShowGrid((Boolean) obj.getPropertyByName(prefix+"ShowGrid").getObject());
		prop.setGridPen(createPenStyle(prefix+"Grid", obj));
		prop.setShowTickMarkLabels((Boolean) obj.getPropertyByName(prefix+"ShowTickMarkLabels").getObject());
		prop.setTickMarkPen(createPenStyle(prefix+"TickMark", obj));
		prop.setTickMarkType(((Number) obj.getPropertyByName(prefix+"TickMarkType").getObject()).intValue());
		prop.setTickMarkLength(Unit.convertUnitToPixel(((Number) obj.getPropertyByName(prefix+"TickMarkLength").getObject()).intValue(),res));
		prop.setMinorTickMarkType(((Number) obj.getPropertyByName(prefix+"MinorTickMarkType").getObject()).intValue());
		prop.setMinorTickMarkLength(Unit.convertUnitToPixel(((Number) obj.getPropertyByName(prefix+"MinorTickMarkLength").getObject()).intValue(),res));		
		prop.setLabelTextStyle(createTextStyle(prefix+"Label", obj));
		prop.setLabelEveryNTickMarks(((Number) obj.getPropertyByName(prefix+"LabelEveryNTickMarks").getObject()).intValue());
		prop.setNumOfLabels(((Number) obj.getPropertyByName(prefix+"NumOfLabels").getObject()).intValue());
		prop.setBestEffort((Boolean) obj.getPropertyByName(prefix+"IsBestEffort").getObject());
		prop.setLabelAxisGap(Unit.convertUnitToPixel(((Number) obj.getPropertyByName(prefix+"LabelAxisGap").getObject()).intValue(),res));
		prop.setPlacement(((Number) obj.getPropertyByName(prefix+"Placement").getObject()).intValue());
		
		if (isNumeric)
		{
			((ChartNumericAxisProperties)prop).setMaxValue(((Number) obj.getPropertyByName(prefix+"MaxValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)prop).setMinValue(((Number) obj.getPropertyByName(prefix+"MinValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)prop).setNumOfTickMarks(((Number) obj.getPropertyByName(prefix+"NumOfTickMarks").getObject()).intValue());
			((ChartNumericAxisProperties)prop).setAxisIncrement(((Number) obj.getPropertyByName(prefix+"Increment").getObject()).doubleValue());
			((ChartNumericAxisProperties)prop).setLabelStartValue(((Number) obj.getPropertyByName(prefix+"LabelStartValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)prop).setUseLabelStartValue((Boolean) obj.getPropertyByName(prefix+"UseLabelStartValue").getObject());
			// ShowPercent is optional for numeric axes and defaults to false.
			if ( obj.getPropertyByName(prefix+"ShowPercent") != null )
				((ChartNumericAxisProperties)prop).setIsShowPercent( (Boolean)obj.getPropertyByName(prefix+"ShowPercent").getObject());
			else
				((ChartNumericAxisProperties)prop).setIsShowPercent( false);			
		}
		
		// LabelPosition gates three label settings, which default to position 0, no automatic
		// orientation and no label tips.
		if(obj.getPropertyByName(prefix+"LabelPosition") != null)
		{
			prop.setLabelPosition(((Number) obj.getPropertyByName(prefix+"LabelPosition").getObject()).intValue());
			prop.setLabelFontAutomaticOrientation((Boolean) obj.getPropertyByName(prefix+"LabelFontAutomaticOrientation").getObject());
			prop.setShowLabelTips((Boolean) obj.getPropertyByName(prefix+"ShowLabelTips").getObject());
		}		
		else
		{
			prop.setLabelPosition(0);
			prop.setLabelFontAutomaticOrientation(false);
			prop.setShowLabelTips(false);
		}
		// Axis position and the scrollable flag default to 0 and false. Visible value and
		// display-area percentage have no default here and keep the axis defaults when absent.
		if(obj.getPropertyByName(prefix+"Position") != null)
			prop.setPositionAxis(((Number) obj.getPropertyByName(prefix+"Position").getObject()).intValue());
		else
			prop.setPositionAxis(0);
		// scrollable chart
		if(obj.getPropertyByName(prefix+"ScrollableChart") != null)
			prop.setScrollableChart((Boolean) obj.getPropertyByName(prefix+"ScrollableChart").getObject());
		else
			prop.setScrollableChart(false);
		if(obj.getPropertyByName(prefix+"ScrollableVisibleValue") != null)
			prop.setScrollableVisibleValue(((Number) obj.getPropertyByName(prefix+"ScrollableVisibleValue").getObject()).intValue());
		if(obj.getPropertyByName(prefix+"DisplayAreaPercentage") != null)
			prop.setDisplayAreaPercent(((Number) obj.getPropertyByName(prefix+"DisplayAreaPercentage").getObject()).intValue());
		
		// ScaleUseConstant gates the whole minor-tick and unit group. When it is present, every
		// property inside is expected to exist, and each scale start, end and interval is passed
		// as an auto flag plus the value's toString text.
		if ( obj.getPropertyByName(prefix+"ScaleUseConstant") != null)
		{
			prop.getMajorTickMarkProperties().setCorrelateTickMark(
											  (Boolean)obj.getPropertyByName(prefix+"CorrelateAxisInMajorTickMark").getObject());
			prop.getMinorTickMarkProperties().setCorrelateTickMark(
											  (Boolean)obj.getPropertyByName(prefix+"CorrelateAxisInMinorTickMark").getObject());
			prop.getMinorTickMarkProperties().setCorrelateLabel(
											  (Boolean)obj.getPropertyByName(prefix+"CorrelateFontInMinorTickMark").getObject());
			prop.getMinorTickMarkProperties().setTickMarkPen(
															createPenStyle(prefix+"MinorTickMark", obj));
			prop.getMinorTickMarkProperties().setShowTickMarkLabels( 
											  (Boolean)obj.getPropertyByName(prefix+"ShowMinorTickMarkLabels").getObject());
			prop.getMinorTickMarkProperties().setLabelNumber(
											  ((Number)obj.getPropertyByName(prefix+"NumOfMinorTickMarkLabels").getObject()).intValue());
			prop.getMinorTickMarkProperties().setLabelEveryTickMark(
											  ((Number)obj.getPropertyByName(prefix+"LabelEveryNMinorTickMarks").getObject()).intValue());
			prop.getMinorTickMarkProperties().setTickMarkLabel(
															  createTextStyle(prefix+"MinorLabel", obj));
			prop.getMinorTickMarkProperties().setAutoRotate(  
											  (Boolean)obj.getPropertyByName(prefix+"MinorLabelFontAutomaticOrientation").getObject());
			
			prop.getUnitProperties().setUseConstantInterval(  
											  (Boolean)obj.getPropertyByName(prefix+"ScaleUseConstant").getObject());
			prop.getUnitProperties().setStart( 
											  (Boolean)obj.getPropertyByName(prefix+"ScaleMinValueAuto").getObject(), 
											  obj.getPropertyByName(prefix+"ScaleMinValue").getObject().toString());
			prop.getUnitProperties().setEnd(   
											  (Boolean)obj.getPropertyByName(prefix+"ScaleMaxValueAuto").getObject(), 
											  obj.getPropertyByName(prefix+"ScaleMaxValue").getObject().toString());
			prop.getUnitProperties().setMajorUnit( 
											  ((Boolean)obj.getPropertyByName(prefix+"ScaleMajorUnitAuto").getObject()).booleanValue(), 
											  obj.getPropertyByName(prefix+"ScaleMajorInterval").getObject().toString());
			prop.getUnitProperties().setMinorUnit(  
											  ((Boolean)obj.getPropertyByName(prefix+"ScaleMinorUnitAuto").getObject()).booleanValue(), 
											  obj.getPropertyByName(prefix+"ScaleMinorInterval").getObject().toString());
			prop.getUnitProperties().setDataType(
											  ((Number)obj.getPropertyByName(prefix+"ScaleValueSQLType").getObject()).intValue());
			prop.getUnitProperties().setMajorUnitDateType(
											  ((Number)obj.getPropertyByName(prefix+"ScaleMajorIntervalUnit").getObject()).intValue());
			prop.getUnitProperties().setMinorUnitDateType(
											  ((Number)obj.getPropertyByName(prefix+"ScaleMinorIntervalUnit").getObject()).intValue());
			// The minor data filter is mapped from its stored Vector, like the legend formats.
			prop.setMinorDataFilter(JetChartPropertyValues.mapChartDataFilter(((Vector)obj.getPropertyByName(prefix+"DataFilterInMinorTickMark").getObject())));
			prop.getMinorTickMarkProperties().setCorelateLabelFormat(
											  (Boolean)obj.getPropertyByName(prefix+"CorrelateDataFilterInMinorTickMark").getObject());
		}
		
		// Each automatic label-count flag is optional and applied to the minor or major tick
		// properties only when present.
		if ( obj.getPropertyByName(prefix+"AutoNumOfMinorTickMarkLabels") != null )
			prop.getMinorTickMarkProperties().setAutoLabelNumber(
											  (Boolean)obj.getPropertyByName(prefix+"AutoNumOfMinorTickMarkLabels").getObject());
		
		if ( obj.getPropertyByName(prefix+"AutoNumOfLabels") != null )
			prop.getMajorTickMarkProperties().setAutoLabelNumber(
											  (Boolean)obj.getPropertyByName(prefix+"AutoNumOfLabels").getObject());
		
		if ( obj.getPropertyByName(prefix+"ShowChartInScroll") != null )
			prop.setIsShowChartInScroll( 
											  (Boolean)obj.getPropertyByName(prefix+"ShowChartInScroll").getObject());
		
		// A sparkline chart never shows grid lines, whatever the axis's ShowGrid says.
		if(((DSChartPlatform)((DSChartCoordinatepaper)obj).getParent()).getDataLoader().getChartDefinition().isSparklineChart())
		{
			prop.setShowGrid(false);
		}
		
		// AutoScaleYAxis is read for any axis that carries it under its prefix, not only Y.
		if(obj.getPropertyByName(prefix+"AutoScaleYAxis") != null) {
			prop.setAutoScaleYAxis((Boolean) obj.getPropertyByName(prefix+"AutoScaleYAxis").getObject());
		}
		
		return prop;
	}
	
	/**
	 * The prefix "Wall" gives the border pen "WallBorderPen...", the first fill
	 * "WallFillPattern..." and the second fill "WallBoundFillPattern...". The floor uses the same
	 * layout with "Floor".
	 */
	private static ChartWallProperties createWallProperties(String prefix, PropertySetable obj)
	{
		ChartWallProperties prop = new ChartWallProperties();
		prop.setBorder(createPenStyle(prefix + "Border", obj));
		prop.setPattern1(createFillPattern(prefix + "Fill", obj));
		prop.setPattern2(createFillPattern(prefix + "BoundFill", obj));
		return prop;
	}
	
	/**
	 * Returns the path held by the named image property, or an empty string when the property is
	 * absent.
	 */
	private static String getImagePath(String suffix, PropertySetable obj) {
		String result = "";
		if (obj.getPropertyByName(suffix) != null){
			result = ((ImagePropertiable)obj.getPropertyByName(suffix)).get();
		}
		return result;
	}
	
	/**
	 * Uses the object's image info: its path when isWithPath is true, otherwise its scope id.
	 * Without image info the result is an empty string.
	 */
	private static String getImagePathOrScope(String strName, String strName2,PropertySetable obj)
	{
		String res="";
		String resScope = "";
		if(((JRObjectResult)obj).getImgInfo()!=null)
		{
			if(((JRObjectResult)obj).getImgInfo().isWithPath())
				res=((JRObjectResult)obj).getImgInfo().getImgPath();
			else
				res=((JRObjectResult)obj).getImgInfo().getImgScopeId();
		}
		return res;
	}
	
	/**
	 * Copies each entry of the image-list property into a new Vector as a String. A null list
	 * gives an empty Vector, but the property itself must exist.
	 */
	private static Vector createImageList(String suffix,PropertySetable obj)
	{
		Vector data = (Vector) ((ImageListPropertiable) obj.getPropertyByName(suffix)).get();
		Vector res = new Vector();
		if (data != null) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				String imgPath = "";
				imgPath = (String)data.get(i);
				res.add(imgPath);
			}
		}
		return res;
	}
	
	/**
	 * Builds the fill for one gauge band from properties named by the band prefix plus "Type",
	 * "Color" and so on. Type 1 gives a color, 2 a texture, 3 a gradient and 4 an image, and every
	 * branch turns Transparency into a fraction. Any other type, or type 4 without a loaded image,
	 * returns null.
	 */
	private static ChartFillPattern createGaugePattern(String name, PropertySetable obj)
	{
		String prefix = name;

		ChartFillPattern patt = null;

		switch (((Number) obj.getPropertyByName(prefix + "Type").getObject()).intValue())
		{
			case 1: // color

				patt = new ChartColorPattern((Color)obj.getPropertyByName(prefix + "Color").getObject());
				((ChartColorPattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 2: // texture
				patt = new ChartTexturePattern( ((Number) obj.getPropertyByName(prefix + "TextureStyle").getObject()).intValue(),
												new ChartColorPattern((Color) obj.getPropertyByName(prefix + "TextureForeColor").getObject()),
												new ChartColorPattern((Color) obj.getPropertyByName(prefix + "TextureBackColor").getObject()));
				((ChartTexturePattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 3: // gradient
				patt = new ChartGradientPattern(((Number) obj.getPropertyByName(prefix + "GradientStyle").getObject()).intValue());
				((ChartGradientPattern)patt).setStartColor(new ChartColorPattern((Color) obj.getPropertyByName(prefix + "GradientStartColor").getObject()));
				((ChartGradientPattern)patt).setEndColor(new ChartColorPattern((Color) obj.getPropertyByName(prefix + "GradientEndColor").getObject()));
				((ChartGradientPattern)patt).setStartPoint( new Point2D.Float(((Number) obj.getPropertyByName(prefix + "GradientStartX").getObject()).intValue() / 100.0f,
		                                                        	   	      1.0f - ((Number) obj.getPropertyByName(prefix + "GradientStartY").getObject()).intValue() / 100.0f));
				((ChartGradientPattern)patt).setEndPoint( new Point2D.Float(((Number) obj.getPropertyByName(prefix + "GradientEndX").getObject()).intValue() / 100.0f,
		        		 								  1.0f - ((Number) obj.getPropertyByName(prefix + "GradientEndY").getObject()).intValue() / 100.0f));
				((ChartGradientPattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 4: // customized image

				Image img = ((JRObjectResult)obj).getImgResourceByPropertyName(prefix + "ImageFile").getImage();

				if (img != null)
				{
					// The image rectangle is in fractions with Y inverted. Width and height are
					// then clipped to the area: ImageX 60 and ImageWidth 50 give x 0.6 and w 0.5,
					// and since the sum 1.1 is over 1, w becomes 0.4.
					float x = ((Number) obj.getPropertyByName(prefix + "ImageX").getObject()).intValue()/100.0f;
					float y = 1.0f - ((Number) obj.getPropertyByName(prefix + "ImageY").getObject()).intValue()/100.0f;
					float w = ((Number) obj.getPropertyByName(prefix + "ImageWidth").getObject()).intValue()/100.0f;
					float h = ((Number) obj.getPropertyByName(prefix + "ImageHeight").getObject()).intValue()/100.0f;
					w = (x + w) > 1.0f ? (1.0f - x) : w;
					h = (y + h) > 1.0f ? (1.0f - y) : h;

					java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float(x,
					        																   y,
					        																   w,
					        																   h);

					int layout = ((Number) obj.getPropertyByName(prefix + "ImageLayout").getObject()).intValue();
					float alpha = ((Number) obj.getPropertyByName(prefix + "Transparency").getObject()).intValue()/100.0f;

					patt = new ChartCustomizedPattern(img, rect, layout, alpha);
				}
				break;
		}

		return patt;
	}
	
	/**
	 * Same four-way pattern choice as createGaugePattern, but the prefix is first extended with
	 * "Pattern". "IconFill" therefore reads "IconFillPatternType" and "IconFillPatternColor", and
	 * an unknown type or a missing image returns null.
	 */
	private static ChartFillPattern createFillPattern(String prefix,PropertySetable obj)
	{
		prefix += "Pattern";

		ChartFillPattern patt = null;

		switch (((Number) obj.getPropertyByName(prefix + "Type").getObject()).intValue())
		{
			case 1: // color

				patt = new ChartColorPattern((Color)obj.getPropertyByName(prefix + "Color").getObject());
				((ChartColorPattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 2: // texture
				patt = new ChartTexturePattern( ((Number) obj.getPropertyByName(prefix + "TextureStyle").getObject()).intValue(),
												new ChartColorPattern((Color) obj.getPropertyByName(prefix + "TextureForeColor").getObject()),
												new ChartColorPattern((Color) obj.getPropertyByName(prefix + "TextureBackColor").getObject()));
				((ChartTexturePattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 3: // gradient
				patt = new ChartGradientPattern(((Number) obj.getPropertyByName(prefix + "GradientStyle").getObject()).intValue());
				((ChartGradientPattern)patt).setStartColor(new ChartColorPattern((Color) obj.getPropertyByName(prefix + "GradientStartColor").getObject()));
				((ChartGradientPattern)patt).setEndColor(new ChartColorPattern((Color) obj.getPropertyByName(prefix + "GradientEndColor").getObject()));
				((ChartGradientPattern)patt).setStartPoint( new Point2D.Float(((Number) obj.getPropertyByName(prefix + "GradientStartX").getObject()).intValue() / 100.0f,
		                                                        	   	      1.0f - ((Number) obj.getPropertyByName(prefix + "GradientStartY").getObject()).intValue() / 100.0f));
				((ChartGradientPattern)patt).setEndPoint( new Point2D.Float(((Number) obj.getPropertyByName(prefix + "GradientEndX").getObject()).intValue() / 100.0f,
		        		 								  1.0f - ((Number) obj.getPropertyByName(prefix + "GradientEndY").getObject()).intValue() / 100.0f));
				((ChartGradientPattern)patt).setAlpha(((Number)obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
				break;

			case 4: // customized image

				Image img = ((JRObjectResult)obj).getImgResourceByPropertyName(prefix + "ImageFile").getImage();

				if (img != null)
				{
					float x = ((Number) obj.getPropertyByName(prefix + "ImageX").getObject()).intValue()/100.0f;
					float y = 1.0f - ((Number) obj.getPropertyByName(prefix + "ImageY").getObject()).intValue()/100.0f;
					float w = ((Number) obj.getPropertyByName(prefix + "ImageWidth").getObject()).intValue()/100.0f;
					float h = ((Number) obj.getPropertyByName(prefix + "ImageHeight").getObject()).intValue()/100.0f;
					// Clipping keeps the image inside the unit square. ImageY 30 gives y 0.7, and
					// with ImageHeight 50 the sum 1.2 makes h 0.3.
					w = (x + w) > 1.0f ? (1.0f - x) : w;
					h = (y + h) > 1.0f ? (1.0f - y) : h;

					java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float(x,
					        																   y,
					        																   w,
					        																   h);

					int layout = ((Number) obj.getPropertyByName(prefix + "ImageLayout").getObject()).intValue();
					float alpha = ((Number) obj.getPropertyByName(prefix + "Transparency").getObject()).intValue()/100.0f;

					patt = new ChartCustomizedPattern(img, rect, layout, alpha);
				}
				break;
		}

		return patt;
	}
	
	/**
	 * Reads a pen under the prefix plus "Pen": dash style, width in pixels at the object's
	 * resolution, caps, joints, flags, and a color whose transparency percentage becomes alpha.
	 * For example "LegendBackgroundBorder" reads "LegendBackgroundBorderPenStyle".
	 */
	private static ChartPenStyle createPenStyle(String prefix, PropertySetable obj)
	{
		prefix += "Pen";

		int res = ((JRObjectResult)obj).getResolution();

		ChartPenStyle pen = new ChartPenStyle();

		pen.setDashPattern(((Number) obj.getPropertyByName(prefix + "Style").getObject()).intValue());
		pen.setPenWidth(Unit.convertUnitToPixel(((Number) obj.getPropertyByName(prefix + "Thickness").getObject()).intValue(),res));
		pen.setEndCaps(((Number) obj.getPropertyByName(prefix + "EndCaps").getObject()).intValue());
		pen.setLineJoints(((Number) obj.getPropertyByName(prefix + "LineJoint").getObject()).intValue());
		pen.setOutlined((Boolean) obj.getPropertyByName(prefix + "Outlined").getObject());
		pen.setVariabledDash((Boolean) obj.getPropertyByName(prefix + "VariabledDash").getObject());

		ChartColorPattern color = new ChartColorPattern();

		color.setColor( (Color) obj.getPropertyByName(prefix + "Color").getObject());
		color.setAlpha(((Number) obj.getPropertyByName(prefix + "Transparency").getObject()).intValue() / 100.0f);
		pen.setPenColor(color);
		
		// The joint radius exists only for the platform background border, reached through
		// createBackground("Platform"), which builds the name "PlatformBackgroundBorderPen".
		if( prefix.equals("PlatformBackgroundBorderPen"))
		{
			pen.setJointRadiusPixel( Unit.convertUnitToPixel(((Number) obj.getPropertyByName(prefix + "LineJointRadius").getObject()).intValue(),res));
		}
		return pen;
	}
	
	/**
	 * Reads a text style under the prefix plus "Text". "Label" gives "LabelTextFontName", and its
	 * pen and fill come from "LabelTextPen..." and "LabelTextPattern...". The font size is
	 * converted to pixels, and the special effects are applied through JetChartPropertyValues.
	 */
	private static ChartTextStyle createTextStyle(String prefix, PropertySetable obj)
	{
		prefix += "Text";
		int res = ((JRObjectResult)obj).getResolution();
		ChartTextStyle text = new ChartTextStyle();

		text.setFontName((String) obj.getPropertyByName(prefix + "FontName").getObject());
		text.setFontSize(Unit.convertUnitToPixel( ((Number) obj.getPropertyByName(prefix + "FontSize").getObject()).intValue(),res));
		text.setFontStyle(((Number) obj.getPropertyByName(prefix + "FontStyle").getObject()).intValue());
		text.setUnderline(((Number) obj.getPropertyByName(prefix + "Underline").getObject()).intValue());
		text.setStrikethrough(((Number) obj.getPropertyByName(prefix + "Strikethrough").getObject()).intValue());
		// Shearing is a percentage, so 25 gives 0.25. Rotation is stored in degrees and converted
		// to radians, so 90 becomes about 1.5708.
		text.setShearing(((Number) obj.getPropertyByName(prefix + "Shearing").getObject()).intValue()/100f);
		text.setRotation(((Number) obj.getPropertyByName(prefix + "Rotation").getObject()).doubleValue()*Math.PI/180d);
		text.setFontPen(createPenStyle(prefix, obj));
		text.setFontColor(createFillPattern(prefix, obj));
		JetChartPropertyValues.setFontSpecialEffect1(text,((Number) obj.getPropertyByName(prefix + "SpecialEffect1").getObject()).intValue());
		JetChartPropertyValues.setFontSpecialEffect2(text,((Number) obj.getPropertyByName(prefix + "SpecialEffect2").getObject()).intValue());
		text.setWordWrapper((Boolean) obj.getPropertyByName(prefix + "WordWrap").getObject());
		
		return text;
	}
	
	/**
	 * Reads a background under the prefix plus "Background": the border style, the border pen and
	 * fill from the nested helpers, and four edge values stored as percentages, so Top 10 gives
	 * 0.1.
	 */
	private static ChartBackground createBackground(String prefix, PropertySetable obj)
	{
		prefix += "Background";

		ChartBackground back = new ChartBackground();

		back.setBorderStyle(((Number) obj.getPropertyByName(prefix + "BorderStyle").getObject()).intValue());
		back.setPen(createPenStyle(prefix +"Border", obj));
		back.setPattern(createFillPattern(prefix + "Fill", obj));
		back.setTop(((Number) obj.getPropertyByName(prefix + "Top").getObject()).intValue()/100.0f);
		back.setLeft(((Number) obj.getPropertyByName(prefix + "Left").getObject()).intValue()/100.0f);
		back.setRight(((Number) obj.getPropertyByName(prefix + "Right").getObject()).intValue()/100.0f);
		back.setBottom(((Number) obj.getPropertyByName(prefix + "Bottom").getObject()).intValue()/100.0f);

		return back;
	}
	
	/**
	 * Returns the resolution copied from the platform in init, or the last value passed to
	 * setResolution.
	 */
	public int getResolution()
	{
		return res;
	}
	
	public void setResolution(int res)
	{
		this.res = res;
	}	
	
	/**
	 * Parses a line style list of ";"-separated entries, each "style,segment[,thickness]", into
	 * one int row per entry. Row width comes from the first entry, and the thickness is converted
	 * to pixels at res. For example "1,9,180;2,4" gives {1, 9, px(180)} and {2, 4, 0}.
	 */
	public static int[][] mappingLineStyleLists(String lineStyleLists,int res) 
	{
		String[] lists = lineStyleLists.split(";");
		int length = lists.length;
		int[][] line = null;
		int listlength = 2;
		if(length>0){
			// Rows after the first are sized by the first entry's field count, so a two-field
			// entry leaves column 2 at 0.
			listlength = lists[0].split(",").length;
			line = new int[length][listlength];
		}
		for(int i = 0 ;i<length ;i++){
			String[] str = lists[i].split(",");
			if(str!=null)
			{
				line[i][0] = Integer.parseInt(str[0]);
				line[i][1] = Integer.parseInt(str[1]);
				if(str.length>2)
					line[i][2] = Unit.convertUnitToPixel(Integer.parseInt(str[2]),res);
			}
			else
			{
				line[i][0] = 1;
				line[i][1] = 0;
				if(listlength>2)
					line[i][2] = Unit.convertUnitToPixel(180,res);
			}
		}
		return line;
	}
	
	/**
	 * Reads one node child's shape, its fills for normal, lowest and highest points, and its
	 * border. Shape sizes are converted at the resolution of the node's parent paper, because the
	 * node is read through its parent.
	 */
	private static ChartNodeProperties createNodeProperties(PropertySetable obj)
	{
		ChartNodeProperties prop = new ChartNodeProperties();
		int res = ((JRObjectResult)((DSChartCoordinatePaperChild)obj).getParent()).getResolution();
		prop.setShapeStyle(((Number)obj.getPropertyByName("LineNodeStyle").getObject()).intValue());
		prop.setShapeWidth(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LineNodeWidth").getObject()).intValue(),res));
		prop.setShapeHeight(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LineNodeHeight").getObject()).intValue(),res));
		prop.setCusNFill((Boolean) obj.getPropertyByName( "CusNormalPointFillColor" ).getObject());
		prop.setNFillClr((Color) obj.getPropertyByName( "NormalPointFillColor" ).getObject());
		// Normal fill transparency and border transparency are stored as read, without the
		// division by 100 used elsewhere.
		prop.setNFillClrTrans(((Number) obj.getPropertyByName( "NormalFillColorTransparency" ).getObject()).floatValue());
		prop.setCusLFill((Boolean) obj.getPropertyByName( "CusLowestPointFillColor" ).getObject());
		prop.setLFillClr((Color) obj.getPropertyByName( "LowestPointFillColor" ).getObject());
		prop.setCusHFill((Boolean) obj.getPropertyByName( "CusHighestPointFillColor" ).getObject());
		prop.setHFillClr((Color) obj.getPropertyByName( "HighestPointFillColor" ).getObject());
		prop.setBorderClr((Color) obj.getPropertyByName( "LineNodeBorderPenColor" ).getObject());
		prop.setBorderClrTrans(((Number)obj.getPropertyByName( "LineNodeBorderPenTransparency").getObject()).intValue());
		prop.setBorderStyle(((Number)obj.getPropertyByName( "LineNodeBorderPenStyle").getObject()).intValue());
		prop.setBorderThickness(Unit.convertUnitToPixel(((Number)obj.getPropertyByName("LineNodeBorderPenThickness").getObject()).intValue()));
		// ShowHighLightNode gates the highlight color as well, and both keep the node defaults
		// when it is absent.
		if(obj.getPropertyByName("ShowHighLightNode") != null) {
			prop.setShowHighLightNode((Boolean)obj.getPropertyByName( "ShowHighLightNode").getObject());
			prop.setHighLightNodeClr((Color) obj.getPropertyByName("HighLightNodeColor").getObject());
		}
		
		
		return prop;
	}
	
	/**
	 * Called by init for a paper without children, so the nodes list is not used. It returns a new
	 * ArrayList.
	 */
	private static List createLineNodeList(ChartGraphProperties gprop,PropertySetable obj,ChartLegendProperties lprop)
	{
		ArrayList list = new ArrayList();
		ChartNodeProperties node = new ChartNodeProperties();
		node.setShapeStyle(gprop.getLineNodeStyle());
		node.setShapeWidth(gprop.getLineNodeWidth());
		node.setShapeHeight(gprop.getLineNodeHeight());
		if(obj.getPropertyByName("LineNodeFillColor")!=null)
		{
			node.setNFillClr((Color) obj.getPropertyByName( "LineNodeFillColor" ).getObject());
		}
		
		return list;
	}
	
	/**
	 * Returns null until init has run, or when the platform has no paper child.
	 */
	public ChartCoordinatePaperProperties getPaperProperties()
	{
		return paperP;
	}
	/**
	 * Returns null until init has run, or when no legend child was found.
	 */
	public ChartLegendProperties getLegendProperties()
	{
		return legendP;
	}
	
	/**
	 * Searches the paper's children in order for the first non-null child of type 78. That child
	 * supplies the line color, style, style name and width, each only when present, and the search
	 * stops there. With no such child, the default ChartLineProperties is returned.
	 */
	private static ChartLineProperties createLineProperties(PropertySetable obj)
	{
		ChartLineProperties line = new ChartLineProperties();
		Vector children=((DSChartCoordinatepaper)obj).getChildren();
		if (children!=null)
			for (int i=0; i<children.size(); i++)
			{
				if (children.get(i)!=null)
				{
					JRObjectResult child=(JRObjectResult)children.get(i);
					if (child.getObjectType()==78) // line
					{
						if (child.getPropertyByName("LineColor")!=null)
							line.setLineColor((Color)child.getPropertyByName("LineColor").getObject());
						if (child.getPropertyByName("LineStyle")!=null)
						{
							line.setLineStyle((Integer)child.getPropertyByName("LineStyle").getObject());
							// The style name is the property object's own toString text, while the
							// style value is its Integer content.
							line.setLineStyleName(child.getPropertyByName("LineStyle").toString());
						}
						if (child.getPropertyByName("LineWidth")!=null)
							line.setThickness(Unit.convertUnitToPixel(((Number)child.getPropertyByName("LineWidth").getObject()).intValue()));
						break;
					}
				}
			}
		return line;
	}
}
