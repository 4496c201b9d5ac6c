/*
 * Lays out the pieces of two chart kinds. One is a tree of node text boxes with connector lines
 * (primary type 14). The other is a heat map of nested group rectangles (primary type 19). init()
 * derives paper bounds, margins and node sizes from the chart templates through initPaperBounds,
 * and for the heat map it configures a ChartHeatMapColorManager from platform properties. For the
 * tree, the caller sets the node level, slot and branch flags through the setters before each
 * addComponet call. layoutOrgNode then places the box and appends connector endpoints in pairs to
 * the list that getOrgLinePoints returns. For the heat map, setHeatMapGroups then dolayoutHeatMap
 * hand group sums to ChartHeatMapSpaceManager, recurse into subgroups and fill leaf groups;
 * setColorInfo then publishes legend data to the platform.
 */
package jet.rptengine.layoutManager;

import chart.ChartDefinition;
import chart.ChartEnv;
import chart.ChartLabel;
import chart.ChartLayoutManager;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartLabelProperties;
import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;
import chart.util.ChartHeatMapColorManager;
import chart.util.ChartHeatMapSpaceManager;
import chart.util.ChartMapColorInfo;
import chart.util.ChartRenderTools;

import com.mirevo.awt.JFont;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSField;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.render.RenderText;
import jet.datastream.util.DSTool;
import jet.exception.UserException;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.chart.JetRptChartGradientChartLegend;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Layout state lives in package-private fields shared by init, initPaperBounds and the
 * per-component methods, so one instance serves one chart platform at a time.
 */
public class ChartBasicLayoutManager extends BasicFlowLayoutManager
{
	private int unusedCounter = 0;
	/**
	 * Kept only so getGroupTree can hand it back; set through set_groupTree.
	 */
	private Group groupTree;
	
	/**
	 * The raw chart type from the constructor. init and initPaperBounds branch on
	 * ChartTypeInfo.getPrimType of it, while addComponet compares the raw value directly.
	 */
	int chartType = 0;
	boolean isLeafNode=false;
	int leafNodeIndex=0;
	float childrenStartX = 0f;
	float childrenEndeX = 0f;
	/**
	 * Horizontal is the gap between sibling nodes and vertical the gap between levels.
	 * initPaperBounds seeds them from the node template's MinLeafDistance and MinLevelDistance,
	 * and init may only raise them.
	 */
	float horizontalDistance = 0f,verticalDistance = 0f;
	float nodeW, nodeH;//the width and height of a leaf node
	/**
	 * Origin inside the paper where the first node or heat map area starts, in report units;
	 * layoutOrgNode adds it to every node position.
	 */
	float paperX;
	float paperY;
	float paperWidth;
	float paperHeight;
	/**
	 * Offset added to every connector point, so lines land in the coordinate paper's position on
	 * the platform rather than in paper-local space.
	 */
	float paperLineX;
	float paperLineY;
	/**
	 * LayoutMode of the paper template. 0 stacks levels downward from the top, 1 stacks them
	 * upward from the bottom, and 2 runs levels left to right with siblings spread vertically.
	 */
	int spiderL;
	/**
	 * Number of node slots across one level, set by setLeafNum; init divides the spare width among
	 * these slots.
	 */
	int brancheNodeNum =1;
	/**
	 * Number of levels, set by setTreeDepth; init divides the spare height (or width in mode 2)
	 * among them.
	 */
	int treeDepth=1;
	/**
	 * The tree branch reads these from LeftMargin and the other margin properties; the heat map
	 * branch resets them to 0 and reads padding-left and the other padding properties.
	 */
	float leftMargin;
	float rightMargin;
	float topMargin;
	float bottomMargin;
	/**
	 * When true, init widens the distances so the tree spreads over the whole paper.
	 */
	boolean autoLayout=true;
	/**
	 * Platform resolution cached by initPaperBounds and used to convert
	 * ChartEnv.GAP_BETWEEN_COMPNENT from pixels to units.
	 */
	public int res = 0;
	/**
	 * Usable platform height, computed only when the paper template has width and height of at
	 * most 1. It is the platform Height minus twice the platform border, paper border and gap,
	 * minus the title margin; layoutOrgNode mode 1 prefers it when it is non-zero and smaller than
	 * the paper height.
	 */
	int height1 = 0;
	/**
	 * Area the heat map's top-level groups are split into; init sets it to the paper bounds that
	 * initPaperBounds derived.
	 */
	Rectangle usedSpace = new Rectangle();

	/**
	 * Only stores its arguments; init must run next because every layout step reads the bounds and
	 * managers that init derives from the platform's template.
	 */
	public ChartBasicLayoutManager(int chartType, DSChartPlatform platform)
	{
		this.chartType = chartType;
		this.platform = platform;
	}
	

	/**
	 * Tree charts get their distances computed here, after initPaperBounds; heat maps get bounds,
	 * a color manager and usedSpace.
	 */
	@Override
	public void init()
	{
		switch(ChartTypeInfo.getPrimType(chartType))
		{
			case 14:
				initPaperBounds();
				float paperW = paperWidth - (leftMargin + rightMargin);
				float paperH = paperHeight - (topMargin + bottomMargin);
				
				if(autoLayout)
				{
					float treeW = brancheNodeNum;
					float treeH = treeDepth;
					float dis1=0f;
					float dis2=0f;
					// Mode 2 swaps the axes: levels use the paper width and siblings use the paper
					// height.
					switch( spiderL)
					{
						case 0:
						case 1:
							float addition1, addition2;
							// distance between the levels
							addition2 = paperH -treeH*nodeH;
							// With one level or fewer the whole spare space becomes the gap.
							// Otherwise it is split among the gaps between levels: for example,
							// paper height 500, nodeH 50 and 3 levels give 350 spare and 175 per
							// gap.
							dis2 = (treeH <= 1)?addition2:addition2/(treeH - 1);
							// distance between the nodes of one level
							addition1 = paperW -treeW*nodeW;
							// Example: paper width 560 after margins, nodeW 100 and 4 slots leave
							// 160 spare, so dis1 is 160/3, about 53.3. With a single slot the
							// whole 160 is used.
							dis1 = (treeW == 1)?addition1:addition1/(treeW - 1);
							break;
						case 2:
							// distance between the levels
							addition2 = paperW -treeH*nodeW;
							dis2 = (treeH <= 1)?addition2:addition2/(treeH - 1);
							// distance between the nodes of one level
							addition1 = paperH -treeW*nodeH;
							dis1 = (treeW == 1)?addition1:addition1/(treeW - 1);
						break;
					}
					// The gaps only grow. If nodes overflow the paper, the spare space is negative
					// and the template minimum is kept.
					horizontalDistance = (dis1 > horizontalDistance)?dis1:horizontalDistance;
					verticalDistance =  (dis2 > verticalDistance)?dis2:verticalDistance;	
				}
				break;
			// Heat map setup: bounds first, because usedSpace below copies them, then a fresh
			// color manager that initColorManager fills from platform properties.
			case 19:
				initPaperBounds();
				colorManager = new ChartHeatMapColorManager();
				colorManager.init();
				JRObjectTemplate templCoordinatepaper = null;
				JRObjectTemplate templHeatmap = null;
				Vector tempList = platform.getTemplate().getChildren();
				// Scans the template children for the legend template (a
				// JetRptChartGradientChartLegend or object type 70) and the object type 72
				// template; when several match, the last one wins.
				for(int i=0;i<tempList.size();i++)
				{
					if(tempList.get(i) instanceof JRObjectTemplate)
					{
						JRObjectTemplate tempTemp = (JRObjectTemplate) tempList.get(i);
						if(tempTemp instanceof JetRptChartGradientChartLegend)
							templCoordinatepaper = tempTemp; 
						else  if(tempTemp.getObjectType() == 70)	
						{
							templCoordinatepaper = tempTemp;
						}
						
						
						if(tempTemp.getObjectType() == 72)
							templHeatmap = tempTemp;
					}
				}
				//set the filter from legend
				if(templCoordinatepaper!=null && templCoordinatepaper.getProperty("ValueFormat")!=null)
				{
					// The legend's ValueFormat is a Vector mapped to a ChartDataFilter. The
					// platform rounding mode is copied only when mapping yields a filter, but
					// setLegendFilter is called even when it is null.
					Vector vFilter = (Vector)templCoordinatepaper.getProperty("ValueFormat").getObject();
					ChartDataFilter filter = null;
					filter = JetChartPropertyValues.mapChartDataFilter(vFilter);
					if(filter!=null)
					filter.setRoundMode(platform.getRoundingMode());
					colorManager.setLegendFilter(filter);
				}
				//set IsVaryColor
				if(templHeatmap!=null)
             	colorManager.setIsVaryColor((Boolean)templHeatmap.getPropertyByName("VaryColorByValues").getObject());
				
				// Bounds are truncated to int, so fractional paper sizes from padding and scaling
				// lose their fraction here.
				usedSpace.setBounds((int)paperX, (int)paperY, (int)paperWidth,(int)paperHeight);
				
				
				//set ColorProperty into ChartHeatMapColorManager
				initColorManager();
				break;
			default:
				break;
		} 
	}
	
	/**
	 *set Color info into colormanager
	 */
	private void initColorManager()
	{
		//init patternList
		ChartFillPattern[] fills =JetChartPropertyValues.mapPatterns((Vector)platform.getPropertyByName("PatternList").getObject());
		// PatternList is read twice: here as mapped ChartFillPattern objects, and further down as
		// the raw list passed to setPatternList.
		colorManager.setColorList(fills);
		//reverse color
		if(platform.getPropertyByName("HMChartGradientIsReverse") != null)
			colorManager.setReverseColor(((Boolean)platform.getPropertyByName("HMChartGradientIsReverse").getObject()).booleanValue());
		//reverse color
		if(!colorManager.getReverseColor())
		{
		//init the firstColor
			Color color1 = (Color)platform.getPropertyByName("HMChartGradientStartColor").getObject();
			// Without reversal, the start and end properties map straight to the manager's start
			// and end colors; the else branch swaps them so the gradient runs the other way.
			colorManager.setStartColor(color1);
			//init the secondColor
			Color color2 = (Color)platform.getPropertyByName("HMChartGradientEndColor").getObject();
			colorManager.setEndColor(color2);
		}
		else
		{
			//init the secondColor
			Color color2 = (Color)platform.getPropertyByName("HMChartGradientStartColor").getObject();
			colorManager.setEndColor(color2);
			
			//init the firstColor
			Color color1 = (Color)platform.getPropertyByName("HMChartGradientEndColor").getObject();
			colorManager.setStartColor(color1);			 			
		}
		
		// setPatternId
		colorManager.setPatternList((List) platform.getPropertyByName("PatternList").getObject());
		// setUseZeroColor
		if (platform.getPropertyByName("HMUseColorForZero") != null)
			colorManager.setMapZeroToWhite(((Boolean) platform.getPropertyByName("HMUseColorForZero").getObject())
					.booleanValue());
		// setZeroColor
		if (platform.getPropertyByName("HMColorOfZeroValue") != null)
			colorManager.setZeroColor((Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
		// setNullColor
		if (platform.getPropertyByName("HMColorOfNullValue") != null)
			colorManager.setNullColor((Color) platform.getPropertyByName("HMColorOfNullValue").getObject());
		
		// HMChartColorByAlgorithm 1 turns on setUseLG and 2 turns on setUseLN; any other value
		// leaves both manager flags as they were.
		int defType;
		int type =0;
		defType = ((Integer) platform.getPropertyByName("HMChartColorByAlgorithm").getObject()).intValue();
		if (defType == 1)
			colorManager.setUseLG(true);
		else if (defType == 2)
			colorManager.setUseLN(true);
	}
	/**
	 * Builds the legend's ChartMapColorInfo from the color manager and platform properties and
	 * stores it with platform.setMapColorInfo. It needs the manager from init. For manager type 6
	 * the legend can include labels gathered in conditionalLegendLabel, which only dolayoutHeatMap
	 * fills.
	 */
	public void setColorInfo()
	{
		String summary = null;
		boolean isBvData =false;
		if(platform.getPropertyByName("HMChartColorBySummary")!=null)
		 summary = (String)platform.getPropertyByName("HMChartColorBySummary").getObject();
		if(platform.getPropertyByName("IsBVData")!=null)
		  isBvData = ((Boolean)platform.getPropertyByName("IsBVData").getObject()).booleanValue();
        // The summary column name is turned into its display name. If that fails, the error is
        // logged and the raw name is kept for the NLS lookup below.
        if(summary!=null && !summary.equals(""))
		{
			Vector v = new Vector();
			v.add(summary);
			try
			{
				summary = (String)RunTimeTools.getDisplayNameForColumnNames(v, platform, env, isBvData).get(0);
			}
			catch(Exception e)
			{
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		// Picks the result child of object type 72; the last one found is used for
		// VaryColorByValues.
		JRObjectResult template = null;
		Vector temp = platform.getChildren();
		for (int i=0;i<temp.size();i++)
		{
			JRObjectResult curTemp = (JRObjectResult) temp.elementAt(i);
			if(72 == curTemp.getObjectType())
				template = curTemp;
		}
		
		// type is captured before calculate() and chooses the branch below, while setType further
		// down reads getType again after calculate().
		int type = colorManager.getType();
		colorManager.calculate();
		
		ChartMapColorInfo mapColorInfo = new ChartMapColorInfo();
		ChartFillPattern[] fills =JetChartPropertyValues.mapPatterns((Vector)platform.getPropertyByName("PatternList").getObject());
		List fillList = new Vector();
		for(int i=0;i<fills.length;i++)
			fillList.add(fills[i]);
		mapColorInfo.setFills(fillList);
		
		// The NLS table is keyed by the display name; the display name itself is used when there
		// is no table or no entry.
		String NLSString = null;
		if(platform.getNlsShowVNamesTable()!=null)
		  NLSString = (String) platform.getNlsShowVNamesTable().get(summary);
		NLSString = NLSString==null?summary:NLSString;
		mapColorInfo.setSummaryName( NLSString );
		if(template!=null)
		 mapColorInfo.setIsVaryColor(((Boolean)template.getPropertyByName("VaryColorByValues").getObject()).booleanValue());
		
		// gradient colors
		Color customStartColor = (Color)platform.getPropertyByName("HMChartGradientStartColor").getObject();
		Color customEndColor =  (Color)platform.getPropertyByName("HMChartGradientEndColor").getObject();
		mapColorInfo.setCustomStartColor(customStartColor);
		mapColorInfo.setCustomEndColor(customEndColor);
		mapColorInfo.setReverseColor(colorManager.getReverseColor());
		if (platform.getPropertyByName("HMColorOfZeroValue") != null)
			mapColorInfo.setCustomZeroColor( (Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
		if (platform.getPropertyByName("HMUseColorForZero") != null)
			mapColorInfo.setMapZeroToWhite(((Boolean) platform.getPropertyByName("HMUseColorForZero").getObject())
				.booleanValue());
		
		mapColorInfo.setType(colorManager.getType());
		 Vector groupList = colorManager.getGroupList();
		 Vector groupValue = colorManager.getGroupValues();
		 // Type 6 hands off to the conditional legend. Types 1 and 2 add every group with a 0.0
		 // value. Any other type pairs group lists with value lists and stops at the shorter of
		 // the two vectors.
		 if(type==6)
		 {
			 setHeatmapConditionalLegend(mapColorInfo);
		 }
		 else if(type == 2 || type == 1)
		 {
			 
			 for(int i=0;i<groupList.size();i++)
			 {
				
				mapColorInfo.addNewGroup((List)groupList.get(i),0.0);
			 }
		 }
		 else		 
		 {
			 for(int i=0;i<groupList.size() && i<groupValue.size();i++)
			 {
				 mapColorInfo.addNewGroup((List)groupList.get(i),(List)groupValue.get(i));
			 }
		 }
         
         // The legend range comes from the min and max that calculate() left in the manager.
         mapColorInfo.setStartValue(colorManager.getMin());
         mapColorInfo.setEndValue(colorManager.getMax());
         
         if (platform.getPropertyByName("HMColorOfZeroValue") != null)
        	 mapColorInfo.setCustomZeroColor((Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
         
         mapColorInfo.setOriginGroupList(colorManager.getOriginGroupNames());
         
		platform.setMapColorInfo(mapColorInfo);
		
	}
	/**
	 * Derives paper origin, size, margins and node metrics from the templates. The tree branch
	 * also resizes the DSChartCoordinatepaper result; the heat map branch fits the paper around
	 * the title, the legend, padding and scale.
	 */
	private void initPaperBounds()
	{
		JRObjectTemplate template = null;
		JRObjectTemplate ownTemplate = null;
		JRObjectTemplate tempTemplate = null;
		// Shadows the field with the primary type, so both branches test the reduced value.
		int  chartType  = ChartTypeInfo.getPrimType(this.chartType);
	    boolean isSpiderChart =(chartType==14)?true:false;
	    boolean isHeatMapChart =(chartType==19)?true:false;
	    
	    Vector templList = platform.getTemplate().getChildren();
	    // Tree branch: the first template of object type 72 holds the paper settings, and its
	    // first child of object type 77 holds node size and minimum distances.
	    if(isSpiderChart)
	    {
		    for(int i=0;i<templList.size();i++)
			{
		    	JRObjectTemplate temp = (JRObjectTemplate)templList.get(i);
				if (temp.getObjectType() == 72)
				{
					template = temp;
					break;
				}
			}
			
		    Vector vTemp = template.getChildren();
		    if(isSpiderChart)
			{
				for( int i=0;i<vTemp.size();i++)
				{
					if(vTemp.get(i) instanceof JRObjectTemplate)
					{
						tempTemplate = (JRObjectTemplate)vTemp.get(i);
						if(tempTemplate.getObjectType()==77)
						{
							ownTemplate =  tempTemplate;
							break;
						}
					}
				}
			}
				// Paper border thickness in units; it offsets line coordinates and is removed
				// twice from width and height.
				int paperPenThicknessPixel = ((Number)(template.getPropertyByName("PaperBackgroundBorderPenThickness")).getObject()).intValue();
				
				int resolution = 0;
				paperX = ((Number)(template.getPropertyByName("X")).getObject()).floatValue();
				paperY = ((Number)(template.getPropertyByName("Y")).getObject()).floatValue();
				float xOld=((Number)(template.getPropertyByName("X")).getObject()).floatValue();
				float yOld=((Number)(template.getPropertyByName("Y")).getObject()).floatValue();
				float oldWidth=((Number)(template.getPropertyByName("Width")).getObject()).intValue();
				float oldHeight=((Number)(template.getPropertyByName("Height")).getObject()).intValue();
				
				// resolution is 0 here, so a negative or zero X or Y is lifted to exactly 0; for
				// example, X = -5 becomes -5 + 5 = 0.
				if(paperX<=resolution)
					paperX += resolution-paperX;
				if(paperY<=resolution)
					paperY += resolution-paperY;
				
				// The paper's platform position plus its border becomes the connector origin.
				// paperX and paperY then restart at 0 because nodes are placed in paper-local
				// coordinates.
				paperLineX = paperX+ paperPenThicknessPixel;
				paperLineY = paperY+ paperPenThicknessPixel;
				paperX =0;
				paperY =0;
					paperWidth = ((Number)(template.getPropertyByName("Width")).getObject()).intValue();
					paperHeight = ((Number)(template.getPropertyByName("Height")).getObject()).intValue();
			
				// Width and height both at most 1 mean the paper has no explicit size: it takes
				// the whole platform size, and space is reserved for an automatically placed
				// title.
				if(oldWidth<=1&&oldHeight<=1)
				{
					paperWidth = ((Number)(platform.getPropertyByName("Width")).getObject()).intValue()-2*resolution;
					res = platform.getResolution();
					paperHeight = ((Number)(platform.getPropertyByName("Height")).getObject()).intValue()-2*resolution;
					Vector children = platform.getTemplate().getChildren();
			        int childCount = children.size();
			        for ( int i = 0; i < childCount; i++ )
			        {
			            if ( children.get(i) instanceof JRObjectTemplate )
			            {
			            	JRObjectTemplate curTemplate = (JRObjectTemplate)children.get(i);
			            	if(curTemplate != null && curTemplate.getObjectType() == 69)
			            	{
			            		JetRptChartLabel JTemplate = (JetRptChartLabel)curTemplate;
			            		ChartLabelProperties labelProperties =  JTemplate.getChartLabelProperties();
			            		// The loop ends at the first chart label that is not an
			            		// automatically placed title, meaning its title type is not 1 or
			            		// any of its X, Y, Width or Height is above 0. Only an auto title
			            		// reached before that reserves space.
			            		if(labelProperties.getTitleType() != 1)
			            			break;
			            		if(((Number)(curTemplate.getPropertyByName("X")).getObject()).intValue()>0||((Number)(curTemplate.getPropertyByName("Y")).getObject()).intValue()>0||((Number)(curTemplate.getPropertyByName("Width")).getObject()).intValue()>0
		            				||((Number)(curTemplate.getPropertyByName("Height")).getObject()).intValue()>0)
		            			break;
			            		int i_left   =   (int)paperX; 
			            		int i_top = (int)paperY;
			            		int i_width =(int)paperWidth; 
			            		int i_height = (int)paperHeight;
			            		int LX,LY,LW,LH;
			            		res = platform.getResolution();
			            		LX = Unit.convertUnitToPixel(i_left,res); 
			                    LY = Unit.convertUnitToPixel(i_top,res);
			                    LW = Unit.convertUnitToPixel(i_width,res);
			                    LH = Unit.convertUnitToPixel(i_height,res); 
			            		// The title rectangle is worked out in pixels against the paper in
			            		// pixels. Its height, converted back to units, moves the line
			            		// origin down and shortens the paper by the same amount.
			            		Rectangle reLabel =   ChartRenderTools.calculateTitleAutoPos(new Rectangle(LX,LY,LW,LH),new ChartLabel(labelProperties),0); 
			            		titleTopMargin  = Unit.convertPixelToUnit(reLabel.height,res);
			            		paperLineY = paperLineY+titleTopMargin;
			            		paperHeight = paperHeight - titleTopMargin ;
			            	}
			            }
			        }
					
			        // Example: platform Height 3000, platform border 10, paper border 5 and a gap
			        // of 8 units give a combined border of 23, so height1 = 3000 - 46 -
			        // titleTopMargin.
			        this.height1 = ((Number)(platform.getPropertyByName("Height")).getObject()).intValue();
					int platformBorder = ((Number)(platform.getPropertyByName("PlatformBackgroundBorderPenThickness")).getObject()).intValue();
					int paperBorder = ((Number)(template.getPropertyByName("PaperBackgroundBorderPenThickness")).getObject()).intValue();
					int gapBet = Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT,this.res);
					platformBorder += paperBorder;
					platformBorder += gapBet;
					height1 -= 2*platformBorder;
			          height1 -= titleTopMargin;
				}
				// Border thickness is removed on both sides, so a 400-wide paper with a 2-unit
				// border leaves 396 for nodes.
				paperWidth = paperWidth - 2*paperPenThicknessPixel;
				paperHeight = paperHeight - 2*paperPenThicknessPixel;
				
				//set padding
				int tempSize = platform.getChildren().size();
				JRObjectResult tempObj = null;
				for ( int i = 0; i < tempSize; i++ )
			    {
			        tempObj = (JRObjectResult)platform.getChildren().elementAt( i );
			        if(tempObj.getObjectType()==72)
			        {
			        	if(oldWidth<=1&&oldHeight<=1)
				    	{
			        		int platformBorder = ((Number)(platform.getPropertyByName("PlatformBackgroundBorderPenThickness")).getObject()).intValue();
							int paperBorder = ((Number)(template.getPropertyByName("PaperBackgroundBorderPenThickness")).getObject()).intValue();
							int gapBet = Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT,this.res);
							platformBorder += paperBorder;
							platformBorder += gapBet;
							int platformW = ((Number)(platform.getPropertyByName("Width")).getObject()).intValue();
							int platformH = ((Number)(platform.getPropertyByName("Height")).getObject()).intValue();
							// In the auto-sized case the paper sits inside the combined border,
							// the title and the margins; for example, a combined border of 23 and
							// left margin 10 give nX = 33, and the width loses both borders and
							// both side margins.
							int nX = platformBorder +(int)leftMargin;
							int nY =  platformBorder + titleTopMargin+(int)topMargin;
							int nW = platformW - 2*platformBorder - (int)leftMargin - (int)rightMargin;
							int nH = platformH - 2*platformBorder - titleTopMargin - (int)topMargin-(int)bottomMargin; 
							((DSChartCoordinatepaper)tempObj).setX(nX);
				        	((DSChartCoordinatepaper)tempObj).setY(nY);
				        	((DSChartCoordinatepaper)tempObj).setWidth(nW);
				        	((DSChartCoordinatepaper)tempObj).setHeight(nH);
				        	// The connector origin is replaced with the coordinate paper's new
				        	// position, so lines follow the resized paper.
				        	this.paperLineX = nX;
				        	this.paperLineY = nY;
				        	
				    	}
				    	else
				    	{
				    		((DSChartCoordinatepaper)tempObj).setX((int)(xOld+paperPenThicknessPixel));
				        	((DSChartCoordinatepaper)tempObj).setY((int)(yOld+paperPenThicknessPixel+titleTopMargin));
				        	((DSChartCoordinatepaper)tempObj).setWidth((int)paperWidth);
				        	((DSChartCoordinatepaper)tempObj).setHeight((int)paperHeight);
				        	
				    	}
			        }
			    }
				// Left and top margins also shift the node origin. Right and bottom margins only
				// reduce the space init distributes. A missing property keeps the previous value.
				if(template.getPropertyByName("LeftMargin")!=null)
				{
					leftMargin = ((Number)(template.getPropertyByName("LeftMargin")).getObject()).intValue();
					paperX +=leftMargin;
				}
				if(template.getPropertyByName("RightMargin")!=null)
				{
					rightMargin= ((Number)(template.getPropertyByName("RightMargin")).getObject()).intValue();
				}
				if(template.getPropertyByName("TopMargin")!=null)
				{
					topMargin = ((Number)(template.getPropertyByName("TopMargin")).getObject()).intValue();
					paperY +=topMargin;
				}
				if(template.getPropertyByName("BottomMargin")!=null)
				{
					bottomMargin = ((Number)(template.getPropertyByName("BottomMargin")).getObject()).intValue();
				}
				// Every node uses the node template's size; init and layoutOrgNode compute pitch
				// from these.
				nodeW =  ((Number)ownTemplate.getPropertyByName("Width").getObject()).intValue();
				nodeH = ((Number)ownTemplate.getPropertyByName("Height").getObject()).intValue();
				// LayoutMode and the minimum distances from the templates replace values given
				// earlier through setDistance.
				if(template.getPropertyByName("LayoutMode")!=null)
				spiderL = ((Number)template.getPropertyByName("LayoutMode").getObject()).intValue();
				if(ownTemplate.getPropertyByName("MinLevelDistance")!=null)
				verticalDistance =  ((Number)ownTemplate.getPropertyByName("MinLevelDistance").getObject()).intValue();
				if(ownTemplate.getPropertyByName("MinLeafDistance")!=null)
				horizontalDistance = ((Number)ownTemplate.getPropertyByName("MinLeafDistance").getObject()).intValue();
		}
		else if(isHeatMapChart)
		{
			// Heat map branch: the object type 72 template holds paper settings, and a
			// JetRptChartGradientChartLegend or object type 70 template holds the legend
			// placement. When several match, the last one wins.
			for(int i=0;i<templList.size();i++)
			{
				
				if(templList.get(i) instanceof JRObjectTemplate)
				{
					JRObjectTemplate tempTemp = (JRObjectTemplate) templList.get(i);
					if (tempTemp.getObjectType() == 72)
						template = tempTemp;
					else if(tempTemp instanceof JetRptChartGradientChartLegend)
						tempTemplate = tempTemp;
					else if  (tempTemp.getObjectType() == 70)	
						tempTemplate = tempTemp;
				}
		    }
		
					// The component gap is defined in pixels and converted once to units at the
					// platform resolution.
					int gabBetCompont = Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT,platform.getResolution());
					int platformBorder = ((Number)(platform.getPropertyByName("PlatformBackgroundBorderPenThickness")).getObject()).intValue();
					int platformW = ((Number)(platform.getPropertyByName("Width")).getObject()).intValue();
				    int platformH = ((Number)(platform.getPropertyByName("Height")).getObject()).intValue();
				    // Starts at the platform border; width and height lose two borders and two
				    // gaps.
				    Rectangle myRec = new Rectangle(platformBorder ,
							platformBorder ,
							platformW - 2 * platformBorder-2*gabBetCompont, 
							platformH - 2 * platformBorder-2*gabBetCompont);
				    // space taken by an automatically placed title
				    Rectangle oldRec = null;
					Vector childs = platform.getTemplate().getChildren();
			        int vcsize = childs.size();
			        // Same early-ending search as the tree branch, but here the title rectangle is
			        // kept so it can be cut out of myRec.
			        for ( int i = 0; i < vcsize; i++ )
			        {
			            if ( childs.get(i) instanceof JRObjectTemplate )
			            {
			            	JRObjectTemplate vtTemp = (JRObjectTemplate)childs.get(i);
			            	if(vtTemp != null && vtTemp.getObjectType() == 69)
			            	{
			            		JetRptChartLabel JTemplate = (JetRptChartLabel)vtTemp;
			            		ChartLabelProperties labelProperties =  JTemplate.getChartLabelProperties();
			            		if(labelProperties.getTitleType() != 1)
			            			break;
			            		if(((Number)(vtTemp.getPropertyByName("X")).getObject()).intValue()>0||((Number)(vtTemp.getPropertyByName("Y")).getObject()).intValue()>0||((Number)(vtTemp.getPropertyByName("Width")).getObject()).intValue()>0
		            				||((Number)(vtTemp.getPropertyByName("Height")).getObject()).intValue()>0)
		            			break;
			            		int i_left   =   (int)paperX; 
			            		int i_top = (int)paperY;
			            		int i_width =(int)paperWidth; 
			            		int i_height = (int)paperHeight;
			            		res = platform.getResolution();
			            		oldRec =   ChartRenderTools.calculateTitleAutoPos(myRec,new ChartLabel(labelProperties),0); 
			            	}
			            }
			        }
				    if(oldRec!=null)
					{
				    	// The title rectangle comes back in pixels and is converted to units
				    	// before cutRectangle removes it from the available area.
				    	oldRec.x  = Unit.convertPixelToUnit(oldRec.x,platform.getResolution());
				    	oldRec.y=  Unit.convertPixelToUnit(oldRec.y,platform.getResolution());
				    	oldRec.width = Unit.convertPixelToUnit(oldRec.width,platform.getResolution());
				    	oldRec.height= Unit.convertPixelToUnit(oldRec.height,platform.getResolution());
						myRec = ChartRenderTools.cutRectangle(myRec,oldRec,0);	
					}
			    // Explicit paper bounds from the template. Values above 1 mark the paper as
			    // positioned by the user in the placement decision below.
			    final int X = ((Number)(template.getPropertyByName("X")).getObject()).intValue();
				final int Y = ((Number)(template.getPropertyByName("Y")).getObject()).intValue();
				final int width =  ((Number)(template.getPropertyByName("Width")).getObject()).intValue();
				final int height =((Number)(template.getPropertyByName("Height")).getObject()).intValue();
				
				// Legend placement defaults to 0. ShowLegend false forces placement 0 and no
				// legend. A missing ShowLegend property also leaves showLegend at 0.
				int plac =0;
				if(tempTemplate.getPropertyByName("Placement")!=null)
				plac = ((Number)(tempTemplate.getPropertyByName("Placement")).getObject()).intValue();
				int showLegend=0;
				if(platform.getPropertyByName("ShowLegend")!=null)
				{
					boolean isShow = (Boolean)platform.getPropertyByName("ShowLegend").getObject();
					if(!isShow)
					{
						plac = 0;
						showLegend=0;					
					}
					else
						showLegend=1;
				}
				int penThicknessPixel = ((Number)(template.getPropertyByName("PaperBackgroundBorderPenThickness")).getObject()).intValue();
					
				Rectangle tempRec = null;
				
				// No legend with an explicit size uses the template size (tempRec stays null). No
				// legend with auto size takes the whole myRec. With a legend, explicit bounds use
				// the stored placement, and auto bounds put the legend on the right.
				if(showLegend==0)
				{
					if(width>1 || height>1)
					tempRec = null;
					else
						tempRec = myRec;
				}else
				{				
					if(width>1 || height>1||X>1||Y>1)
						tempRec = ChartLayoutManager.getChartPaperBounds(myRec,plac);
						else
						{
							if(showLegend != 0)
								tempRec = ChartLayoutManager.getChartPaperBounds(myRec,ChartLayoutManager.LEGEND_RIGHT);
							else
							tempRec = myRec;
						}
				}
				
				// Example with a legend: tempRec 800x600, pen 2 and gap 8 give a paper of 800-4-16
				// = 780 by 600-4-16 = 580, starting at (2,2).
				if(tempRec!=null)
				{
					paperX = 0+penThicknessPixel;
					paperY = 0+penThicknessPixel;
					if(showLegend != 0)
					{
					paperHeight =tempRec.height-2*penThicknessPixel-2*gabBetCompont;
					paperWidth =tempRec.width-2*penThicknessPixel-2*gabBetCompont;
					}
					else
					{
						paperHeight =tempRec.height-2*penThicknessPixel;
						paperWidth =tempRec.width-2*penThicknessPixel;
					}
				}
				else
				{
					paperX = 0+penThicknessPixel;
					paperY = 0+penThicknessPixel;
					paperHeight =height-2*penThicknessPixel;
					paperWidth =width-2*penThicknessPixel;
				}
				// Margins are reset first, so a missing padding property means no padding rather
				// than a value left from an earlier call.
				topMargin=0f;
				 bottomMargin=0f;
				 rightMargin=0f;
				leftMargin=0f;
				if(template.getPropertyByName("padding-left")!=null)
				{
					leftMargin = ((Number)(template.getPropertyByName("padding-left")).getObject()).intValue();				
				}
				if(template.getPropertyByName("padding-right")!=null)
				{
					rightMargin= ((Number)(template.getPropertyByName("padding-right")).getObject()).intValue();
				}
				if(template.getPropertyByName("padding-top")!=null)
				{
					topMargin =   ((Number)(template.getPropertyByName("padding-top")).getObject()).intValue();				
				}
				if(template.getPropertyByName("padding-bottom")!=null)
				{
					bottomMargin = ((Number)(template.getPropertyByName("padding-bottom")).getObject()).intValue();
				}
				// ScaleX and ScaleY are percentages, defaulting to 100 and capped at 100. The
				// paper shrinks around its centre: width 400 at 50 percent moves paperX right by
				// 100 and leaves a width of 200.
				float  scaleX =  100;
				float scaleY = 100;
				if(template.getPropertyByName("ScaleX")!=null)
				{
					scaleX =((Number)(template.getPropertyByName("ScaleX")).getObject()).intValue();
				}
				if(template.getPropertyByName("ScaleY")!=null)
				{
					scaleY =((Number)(template.getPropertyByName("ScaleY")).getObject()).intValue();
				}
				if(scaleX>100)
					scaleX=100;
				if(scaleY>100)
					scaleY=100;
				scaleY = scaleY/100;
				scaleX = scaleX/100;
				paperX +=leftMargin;
				paperWidth =paperWidth-(leftMargin+rightMargin);
				paperY +=topMargin;
				paperHeight -=(topMargin+bottomMargin);
				paperX += (paperWidth*(1-scaleX) )/2;
				paperWidth -= (paperWidth*(1-scaleX));
				paperY +=( paperHeight*(1-scaleY))/2;
				paperHeight -= (paperHeight*(1-scaleY) );
				// Padding larger than the paper can make the size negative; it is clamped to 0 so
				// the space manager gets a non-negative area.
				paperWidth = (paperWidth<0?0:paperWidth);
				paperHeight= (paperHeight<0?0:paperHeight);
		}	
	}
	public void set_groupTree(Group gtree){this.groupTree=gtree;}
	 /**
	  * initPaperBounds overwrites these when the node template has MinLeafDistance or
	  * MinLevelDistance, and init can raise them further.
	  */
	 public void setDistance(float h,float v){
	    	horizontalDistance = h;
	    	verticalDistance = v;
	    }
	    /**
	     * initPaperBounds overwrites these from the node template's Width and Height.
	     */
	    public void setNodeWidthAndHeight(float w,float h){
	    	nodeW = w;
	    	nodeH  = h;
	    }

	    /**
	     * Only a raw chart type of 14 is laid out; components of any other type are ignored.
	     */
	    public void addComponet(JRObjectResult component)
		{
			switch(chartType)
			{
			case 14:
				layoutOrgNode(component);
				break;
			} 
		}
	   /**
	    * Height in units of an automatically placed title, set by the tree branch of
	    * initPaperBounds and subtracted from the paper and height1.
	    */
	   int titleTopMargin=0;
	   /**
	    * Places one node from lev and the slot in the compX field. It appends up to three
	    * connectors as point pairs: up to the parent level, a bar over the previous sibling run,
	    * and down to the children. It relies on the branch flags the caller set beforehand.
	    */
	   private void layoutOrgNode(JRObjectResult component)
	    {		
	    	if(component==null)
	    		return;
	            // The local compX and compY shadow the fields; these start values remain only when
	            // spiderL is not 0, 1 or 2.
	            float compX = 2220f;
	            float compY = 2220f;
	            // Pitch between consecutive slots and levels. Example: nodeW 100 and
	            // horizontalDistance 50 put slot 3 at x = 450 before paperX is added.
	            float unit_W= nodeW + horizontalDistance;
	            float unit_H = nodeH + verticalDistance;
	            switch( spiderL)
	            {
	            	case 0:
	            		compX = this.compX*unit_W;
	            		compY=(lev-1)*unit_H;
	            		break;
	            	case 1:
	            		compX = this.compX*unit_W;
	            	    // Mode 1 counts levels upward from the bottom. With h = 500, nodeH 40 and
	            	    // unit_H 90, level 2 sits at 500 - 40 - 90 = 370. height1 replaces h when
	            	    // it is set and smaller.
	            	    float h = paperHeight - (topMargin+bottomMargin);
	            		if(height1==0||height1>=h)
	            			compY=h - nodeH -(lev-1)*unit_H;
	            		else
	            			compY=(height1-(topMargin+bottomMargin)) - nodeH -(lev-1)*unit_H;
	            		break;
	            		
	            	case 2:
	            		// In mode 2 the level gap runs horizontally and the sibling gap
	            		// vertically, so the two distances swap roles.
	            		unit_W = nodeW + verticalDistance;
	            		unit_H = nodeH + horizontalDistance;
	            		compX = (lev-1)*unit_W;
	            		compY=this.compX*unit_H;
	            	break;
	            }
	    	// Adds the paper origin, which already includes the left and top margins; the box
	    	// keeps the truncated int values.
	    	compX = compX+this.paperX;
	    	compY = compY+this.paperY;
	    	((DSTextBox)component).setX((int)compX);
			((DSTextBox)component).setY((int)compY);
			// connector from the node towards its parent level
			if(lev>1)
			{
				// Created on the first connector, so getOrgLinePoints returns null until a node
				// above level 1 has been placed.
				if(line==null)
					line = new ArrayList();
				// Each connector is a stub half a level gap long. In mode 0 it rises from the top
				// centre: a node at (450, 180) with nodeW 100 and verticalDistance 40 draws
				// (500,180) to (500,160) before the line offset.
				float startX = 0f, endX=0f, startY=0f, endY=0f;
				switch( spiderL){
				case 0:
					startX = compX+nodeW/2f;
					startY  = compY;
					endX = startX;
					endY = startY - verticalDistance/2f;
				break;
				case 1:
					startX = compX+nodeW/2f;
					startY  = compY + nodeH;
					endX = startX;
					endY = startY + verticalDistance/2f; 
					break;
					
				case 2:
					startX = compX; 
					startY  = compY + nodeH/2f;
					endX = startX - verticalDistance/2f;
					endY = startY;
					break;
				}
				// Points are shifted into platform space by the line origin and truncated to int;
				// consecutive pairs form one segment.
				line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
				line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
			}
	  
			// on a new branch, join the first and the last node of the previous siblings
			if(this.isNewBranch)
			{
				// childs holds the boxes placed since the last new branch. Two or more get a bar
				// joining the ends of their parent stubs; a single child gets none.
				if(childs.size()>1)
				{
					float startX =0,startY=0,endX=0,endY=0;
					switch(spiderL)
					{
						case 0:
							// Positions are read back from the boxes, so they already include
							// paperX and paperY and only the line origin is added.
							startX =((DSTextBox)childs.get(0)).getX() + nodeW/2f;
							startY=((DSTextBox)childs.get(0)).getY() - verticalDistance/2f;
							endX=((DSTextBox)childs.get(childs.size()-1)).getX() + nodeW/2f;
							endY=((DSTextBox)childs.get(childs.size()-1)).getY() - verticalDistance/2f;
							line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
							line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
						break;
						case 1:
							startX =((DSTextBox)childs.get(0)).getX() + nodeW/2f;
							startY=((DSTextBox)childs.get(0)).getY() + nodeH+ verticalDistance/2f;
							endX=((DSTextBox)childs.get(childs.size()-1)).getX() + nodeW/2f;
							endY=((DSTextBox)childs.get(childs.size()-1)).getY() + nodeH+ verticalDistance/2f;
							
							
							line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
							line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
						break;
						case 2:
							startX = ((DSTextBox)childs.get(0)).getX() - verticalDistance/2f;
							startY = ((DSTextBox)childs.get(0)).getY()+ nodeH/2f;
							endX = ((DSTextBox)childs.get(childs.size()-1)).getX() - verticalDistance/2f;
							endY  = ((DSTextBox)childs.get(childs.size()-1)).getY()+ nodeH/2f;
							line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
							line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
						break;
					}
				}
				// The new branch starts a fresh sibling run with this node as its first member.
				childs.clear();
				childs.add(component);
			}
			else
				childs.add(component);
			// connector from the node towards its children
			if(!this.isBranch)
			{
				// Drawn when isBranch is false. The stub leaves the bottom edge in mode 0, the top
				// edge in mode 1 and the right edge in mode 2, half a level gap long, to meet the
				// children's parent stubs.
				float startX =0,startY=0,endX=0,endY=0;
				switch(spiderL)
				{
					case 0:
						startX = ((DSTextBox)component).getX() +nodeW/2f ;
						startY =((DSTextBox)component).getY()+nodeH;
						endX = ((DSTextBox)component).getX() +nodeW/2f ;
						endY =((DSTextBox)component).getY()+nodeH + verticalDistance/2f;
						line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
						line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
					break;
					case 1:
						startX = ((DSTextBox)component).getX() +nodeW/2f ;
						startY =((DSTextBox)component).getY();
						endX = ((DSTextBox)component).getX() +nodeW/2f ;
						endY =((DSTextBox)component).getY() - verticalDistance/2f;
						line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
						line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
					break;
					case 2:
						startX =((DSTextBox)component).getX()+nodeW;
						startY = ((DSTextBox)component).getY() + nodeH/2f;
						endX = ((DSTextBox)component).getX() +nodeW + verticalDistance/2f;
						endY = ((DSTextBox)component).getY() + nodeH/2f;
						line.add(new Point((int)(startX+this.paperLineX), (int)(startY+paperLineY)));
						line.add(new Point((int)(endX+this.paperLineX), (int)(endY+paperLineY)));
					break;
				}
			}
	    }


	/**
	 * Empty: this manager performs no breaking.
	 */
	public void breaking() throws UserException {
	}

	/**
	 * Sets the slot count across a level that init uses to spread the nodes.
	 */
	public void setLeafNum(int brancheNodeNum){
		this.brancheNodeNum = brancheNodeNum;
	}
	/**
	 * Sets the level count that init uses to spread the levels.
	 */
	public void setTreeDepth(int treeDepth){
		this.treeDepth  = treeDepth;
	}
	/**
	 * Slot position along a level, multiplied by the pitch. A fractional value such as 1.5 places
	 * the node halfway between slots 1 and 2.
	 */
	public void setOrgNodeX(float x){
		this.compX = x;
	}
	/**
	 * Levels start at 1; level 1 gets no connector to a parent.
	 */
	public void setOrgNodeLevel(int l)
	{
		this.lev=l;
	}
	@Override
	public void finish() 
	{
		
	}

	/**
	 * Always reports that the layout cannot be updated.
	 */
	public boolean isUpdateable() 
	{
		return false;
	}

	/**
	 * Current node's level and slot, read by layoutOrgNode.
	 */
	int  lev ;
	float compX;
	@Override
	public Group getGroupTree() {
		return groupTree;
	}
	public  void setIsBranch(boolean b)
	  {
	    	this.isBranch=b;
	  }
   /**
    * Boxes of the current sibling run, used to draw the bar when the next branch starts.
    */
   List childs = new Vector();
	/**
	 * Returns null; connectors are only available as points through getOrgLinePoints.
	 */
	public GeneralPath getOrgLine() {
		return null;
	}
	/**
	 * Source of the templates, properties, resolution and conditional data used throughout.
	 */
	DSChartPlatform platform =null; 
	public void setNewBranch(boolean b)
	{
		this.isNewBranch=b; 
	}
	/**
	 * Flat list of Points; entries 0-1, 2-3 and so on each form one connector segment.
	 */
	List line;
	public List getOrgLinePoints() { return this.line;	}
	private boolean isBranch=false;
	private boolean isNewBranch=false;
	//heat map properties
	Vector dsHeatMapGroups ;
	public void setHeatMapGroups(Vector dsGroups)
	{
		this.dsHeatMapGroups=dsGroups;
	}
	
	/**
	 * Splits usedSpace among the top-level groups by their group sums. Each group gets its
	 * rectangle, border flags and fill, its fields are stacked at the top, and its subgroups
	 * recurse through layoutChildGroups into the space left below the fields.
	 */
	public void dolayoutHeatMap()
	{
		ChartHeatMapSpaceManager esm= new ChartHeatMapSpaceManager();
	    setHeatMapSpaceManagerInfo(esm);
        Vector mySource = new Vector();
        
		// Each group's sum is its weight for the space manager; the returned rectangles and border
		// lists come back in the same order.
		for(int i=0;i<this.dsHeatMapGroups.size();i++)
		{
			mySource.add(Double.valueOf(((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getGroupSum()));
		}
		
		usedSpace.setBounds(usedSpace.x, usedSpace.y, usedSpace.width, usedSpace.height);
		esm.setSpaceInfo(mySource, usedSpace);
		esm.doLayoutSpace();
		Vector myInfos = esm.getSplitSpace();
		
		Vector tBroderList=esm.getShowBorder();
		
		createColorList();
		// Cleared on every layout; dealwithDSExpressionP appends legend entries as leaf groups are
		// filled conditionally.
		conditionalLegendLabel =new Vector();
		conditionalLegendIcon =  new Vector();
		for(int i=0;i<dsHeatMapGroups.size();i++)
		{
			float heatMapX =(float) ((Rectangle)myInfos.get(i)).getX();
			float heatMapY =(float) ((Rectangle)myInfos.get(i)).getY();
			float heatMapW =(float) ((Rectangle)myInfos.get(i)).getWidth();
			float heatMapH =(float) ((Rectangle)myInfos.get(i)).getHeight();
			((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setX((int)heatMapX);
			((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setY((int)heatMapY);
			((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setWidth((int)heatMapW);
			((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setHeight((int)heatMapH);
			((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setIsDrawBroderList((Vector)tBroderList.get(i));
			Vector mVector = new Vector();
			// Only children that are DSChartHeatMapGroupRect count as subgroups; field children do
			// not make a group a parent.
			int nChildren = ((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getChildren().size();
			boolean isParentNode = false;
			if (nChildren > 0)
			{
				for (int j = 0; j < nChildren; j++)
				{
					if (((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getChildren().get(j) instanceof DSChartHeatMapGroupRect)
					{
						mVector.add((DSChartHeatMapGroupRect)((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getChildren().get(j));
						if (!isParentNode)
							isParentNode = true;
					}
				}
			}
			// only leaf groups get a fill
			if (!isParentNode)
			{
				// Without conditional fill, the color manager picks the fill from the group names
				// and color sum. With it, the conditions are evaluated on the group's record, and
				// creatConditionalProperties can return null when the platform has no conditional
				// data.
				if(!isConditionalFill)
				((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setBackgroundForFillPattern(colorManager.getUsedFillColor(((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getGroupNameList(),((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getColorSum()));
				else
				{
					String summaryName = "";
					String fillPatternForConditional = creatConditionalProperties((JRecord)((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).getUsedRecord());
					((DSChartHeatMapGroupRect)dsHeatMapGroups.get(i)).setBackgroundForFillPattern(fillPatternForConditional);
										
				}
				
			}
			
			// Fields are laid out in group-local coordinates from (0,0). The returned rectangle is
			// the area below them, which becomes the parent space for subgroups.
			Rectangle rec = layoutGroupFields(new Rectangle(0,0,(int)((Rectangle)myInfos.get(i)).getWidth(),
					                                      (int)((Rectangle)myInfos.get(i)).getHeight()),
					                    (DSChartHeatMapGroupRect)dsHeatMapGroups.get(i));
			layoutChildGroups(mVector,rec);
		}
		
	}
	
	/**
	 * Same steps as the top level, but inside the parent's leftover rectangle. Recursion ends at
	 * groups with no subgroup children, because their list is empty.
	 */
	private void layoutChildGroups(Vector dsGroups,Rectangle compRec)
	{
		ChartHeatMapSpaceManager esm= new ChartHeatMapSpaceManager();
		setHeatMapSpaceManagerInfo(esm);
		Vector mySource = new Vector();
		for(int i=0;i<dsGroups.size();i++)
			mySource.add(Double.valueOf(((DSChartHeatMapGroupRect)dsGroups.get(i)).getGroupSum()));
		esm.setSpaceInfo(mySource, compRec);
		esm.doLayoutSpace();
		Vector splitSpace = esm.getSplitSpace();
		Vector tBroderList=esm.getShowBorder();
		createColorList();
		int nDeepth=1;
	for(int i=0;i<dsGroups.size();i++)
    {
		((DSChartHeatMapGroupRect)dsGroups.get(i)).setX((int)((Rectangle)splitSpace.get(i)).getX());
		((DSChartHeatMapGroupRect)dsGroups.get(i)).setY((int)((Rectangle)splitSpace.get(i)).getY());
		float groupW=(float)((Rectangle)splitSpace.get(i)).getWidth();
		float groupH=(float)((Rectangle)splitSpace.get(i)).getHeight();
		((DSChartHeatMapGroupRect)dsGroups.get(i)).setWidth((int)groupW);
		((DSChartHeatMapGroupRect)dsGroups.get(i)).setHeight((int)groupH);
		((DSChartHeatMapGroupRect)dsGroups.get(i)).setIsDrawBroderList((Vector)tBroderList.get(i));
	// Here fields are placed before subgroups are detected; the order does not matter because the
	// field layout does not depend on the subgroups.
	Rectangle rec = layoutGroupFields(new Rectangle(0,0,(int)((Rectangle)splitSpace.get(i)).getWidth(),
                                                  (int)((Rectangle)splitSpace.get(i)).getHeight()),
                                (DSChartHeatMapGroupRect)dsGroups.get(i));
		Vector mVector = new Vector();
		int nChildren = ((DSChartHeatMapGroupRect)dsGroups.get(i)).getChildren().size();
		boolean isParentNode=false;
		if(nChildren>0)
		{
			for(int j=0;j<nChildren;j++)
			{
				if(((DSChartHeatMapGroupRect)dsGroups.get(i)).getChildren().get(j) instanceof DSChartHeatMapGroupRect)
				{
					mVector.add((DSChartHeatMapGroupRect)((DSChartHeatMapGroupRect)dsGroups.get(i)).getChildren().get(j));
					if(!isParentNode)isParentNode=true;
				}
			}
		}
			if(!isParentNode)
			{
				if(!isConditionalFill)
				((DSChartHeatMapGroupRect)dsGroups.get(i)).setBackgroundForFillPattern(colorManager.getUsedFillColor(((DSChartHeatMapGroupRect)dsGroups.get(i)).getGroupNameList(),((DSChartHeatMapGroupRect)dsGroups.get(i)).getColorSum()));
				else
				{
					String summaryName = "";
					String fillPatternForConditional = creatConditionalProperties((JRecord)((DSChartHeatMapGroupRect)dsGroups.get(i)).getUsedRecord());
					((DSChartHeatMapGroupRect)dsGroups.get(i)).setBackgroundForFillPattern(fillPatternForConditional);
				}
				
			}
		
	       layoutChildGroups(mVector,rec);
    }
		
	}
	 /**
	  * Builds a new list of five fixed colors on each call.
	  */
	 private Vector createColorList()
	 {
		Vector vColor = new Vector();
		vColor.add(Color.red);
		vColor.add(Color.blue);
		vColor.add(Color.cyan);
		vColor.add(Color.green);
		vColor.add(Color.orange);
		return vColor;
	 }
	 
	 /**
	  * Null unless init ran for a primary type of 19.
	  */
	 public ChartHeatMapColorManager getColorManager()
	 {
	 	return colorManager;
	 }

	 private Color getDefaultColor()
	 {
		return Color.black;
	 }
	 
	 ChartHeatMapColorManager colorManager = null;
	 
	 /**
	  * Stacks the group's DSField children from the top of rect, each as wide as the group minus
	  * its side borders, with wrapped text. Returns the rectangle below the last field, with x and
	  * width unchanged.
	  */
	 private Rectangle layoutGroupFields(Rectangle rect,DSChartHeatMapGroupRect groupRec)
	 {
	 	Rectangle newRect = new Rectangle();
	 	int nChildrenNum = groupRec.getChildren().size();
	 	
	 	int nX = rect.x;
	 	int nY = rect.y;
	 	int nW = rect.width;
	 	int nH = rect.height;
	 	int lineHeight=  0;
	 	int borderWidth = 0;
	 	borderWidth = ((JetUnitNumber)(groupRec).getPropertyByName("BorderPenThickness")).getUnit();
	 	// a border of this style takes no space
	 	if (((JetEnumeration)(groupRec).getPropertyByName("BorderPenStyle")).intValue() == 9)
	 		borderWidth = 0;
	 	Vector isDrawBroderList = groupRec.getIsDrawBroderList();
	 	for (int i = 0; i < nChildrenNum; i++)
	 	{
	 		if(groupRec.getChildren().get(i) instanceof DSField)
	 		{
	 			int fieldHeight = 0;
		 		DSField curField = (DSField)groupRec.getChildren().get(i);
		 		fieldHeight = ((JetUnitNumber)(curField).getPropertyByName("Height")).getUnit();
	 			// The isDrawBroderList flags gate the border offsets: index 2 moves a field right
	 			// by half the border, index 0 moves it down, and indexes 2 and 3 each cut half the
	 			// border from its width.
	 			if((Boolean)isDrawBroderList.get(2))
	 				curField.setX(borderWidth/2);
	 			else
	 				curField.setX(0);
	 			if((Boolean)isDrawBroderList.get(0))
	 				curField.setY(borderWidth/2);
	 			else
	 				curField.setY(0);
	 			// A field taller than the remaining height is clipped to it; tHeight below still
	 			// uses the unclipped height.
	 			if (nH < fieldHeight)
	 				curField.setHeight(nH);
	 			// Example: nW 200, border 6 and flags 2 and 3 set give 200 - 3 - 3 = 194. If nW is
	 			// less than 6, the width becomes 0.
	 			int tWidth = nW;
	 			if((Boolean)isDrawBroderList.get(2))
				tWidth = tWidth - borderWidth/2;
	 			if((Boolean)isDrawBroderList.get(3))
		 		tWidth = tWidth - borderWidth/2;
	 			if (nW - 2 * (borderWidth/2) < 0)
	 				tWidth = 0;
	 			curField.setWidth(tWidth);
	 			// Vertical space the field consumes, including half the border when index 0 is
	 			// set.
	 			int tHeight;
	 			if((Boolean)isDrawBroderList.get(0))
	 				tHeight = fieldHeight + borderWidth/2;
	 			else
	 				tHeight=fieldHeight;
	 			
	 			((JetBoolean)(curField).getPropertyByName("WordWrap")).get();
	 			RenderText inst = (RenderText) curField.getRender();
				// The value is formatted by adjustString. An NLS value replaces it only when the
				// group has a catalog manager, a non-empty prefix and a bound value for that text.
				String fValue = adjustString(curField, groupRec.getGroupDbValue(), curField.getCalculateRecord());
				if(groupRec.getCatalogNLSManager()!=null&&groupRec.getNLSPrefix()!=null&&!groupRec.getNLSPrefix().equals("")&&groupRec.getCatalogNLSManager().getFieldBindNLSValue(groupRec.getNLSPrefix(),fValue)!=null)
							fValue = groupRec.getCatalogNLSManager().getFieldBindNLSValue(groupRec.getNLSPrefix(),fValue);
				inst.setText(fValue);
				Font TFont = getFieldFont(curField);
				boolean highPrecisionMode = env.isHighPrecision(); 
				Color color  = null;
				int oneLine = 0;
				boolean hasRealWrap = true;
				
				if (hasRealWrap)
				{
					// Auto Wrap
					Vector lineData = new Vector();
					// Wraps the text into the group width converted to pixels. The return value is
					// the total pixel height of all wrapped lines, not of one line.
					oneLine = autoLayout(lineData, fValue, 0, Unit.convertUnitToPixel(nW, env.getResolution()),
							TFont, Painter.WRAPCHAR, env.isHighPrecision());
					int[][] everyLinePos = new int[lineData.size()][2];
					int[][] lineBreakPos = new int[lineData.size()][2];
					int temBrkPos = 0;
					int LoC;
					// At least 1, so empty text does not divide by zero below.
					if (lineData.size() == 0)
						LoC = 1;
					else
						LoC = lineData.size();
					int endLine = LoC - 1;	 			
					// Per-line height in units is the total pixel height divided by the line
					// count, then converted; for example, 60 pixels over 3 lines gives 20 pixels
					// before conversion.
					int singleLineHeight = (int) Unit.convertPixelToUnit(oneLine / (LoC * 1.0f), env.getResolution());
		 			for (int j = 0; j < lineData.size(); j++)
		 			{
		 				everyLinePos[j][0] = nX;
		 				
		 				// Line positions step down from nY by the per-line pixel height, and the
		 				// sum is converted to units as a whole.
		 				everyLinePos[j][1] = Unit.convertPixelToUnit(nY + j * oneLine / lineData.size(), env.getResolution());
		 				
		 				// Each row holds the line's start offset and length in the concatenated
		 				// text; temBrkPos accumulates the lengths.
		 				lineBreakPos[j][0] = temBrkPos;
						lineBreakPos[j][1] = lineData.get(j).toString().length();
						temBrkPos += lineData.get(j).toString().length();
						
						if (singleLineHeight * (j + 1) > tHeight)
						{
							endLine = j - 1;
							break;
						}
		 			}
		 			
		 			inst.setEveryLinePos(everyLinePos);
					inst.setLineBreakPos(lineBreakPos);
				    inst.setStartLine(0);
					inst.setEndLine(endLine);
		 			inst.setVLines(lineData);
		 			// When even one line is taller than the field, the text is replaced by a
		 			// single space.
		 			if (singleLineHeight > tHeight)
		 				inst.setText(" ");
				}
				else
				{
					// Only Break Line
					float height = 0.0f;
					if (highPrecisionMode)
					{
						height = TextBreaker.charsHeight("j", TFont, highPrecisionMode);
					}
					else
					{
						FontMetrics metrics;
						if (TFont instanceof JFont)
							metrics = ((JFont) TFont).getFontMetrics();
						else 
							metrics = TextBreaker.getDefaultToolkit().getFontMetrics(TFont);
						height= metrics.getHeight();
					}
					if (Unit.convertPixelToUnit(height, env.getResolution()) > curField.getHeight())
					{
						inst.setText(" ");
					}
					
				}
		 		inst.locate();
		 		
		  		// The next field starts below this one; a negative remainder is clamped to 0.
		  		nH -= tHeight;
    			nY += tHeight;
				if(nH<0)
		 			nH=0;
		 		if(nW<0)
		 			nW=0;
		 	}
	 	}
	 	newRect.setBounds(nX, nY, nW, nH);
	 	return newRect;
	 }
	 
	 /**
	  * Format precedence: the template's sNFormat when bFFormat is false, then the template's
	  * getFormat when that is null, then the SQL type's default when it is empty. When bFFormat is
	  * true the format stays empty, so the default is used directly. A null or SQL-null value
	  * yields "".
	  */
	 private String adjustString(DSField field, DbValue value, JRecord rec)
		{
			String str = "";
			String format = "";
			DbValueFormat tFormat = null;
			
			JetRptField template = (JetRptField)field.getTemplate();
			
			if( !template.bFFormat )
				format = template.sNFormat;
			if( value == null || value.isNull() )
				return str;
			if( format == null )
				format = field.getTemplate().getFormat(field, rec);
			
			if( format.equals("") )
				format = DataTypeUtils.getDefaultFormat( value.getSqlType() );
			
			if( format == null || format.equals("") || format.equalsIgnoreCase("null") )
			{
				str = value.toString();
			}
			else
			{
				if( tFormat == null )
				{
					try {
						// An interruption is logged and rethrown. Any other failure is logged,
						// tFormat stays null and the value's toString is used.
						tFormat = ReportFormat.getOneFormat(value.getSqlType(), format, field.getLocale(), env.getTimeZone());
					} catch (JRInterruptedException ex) {
						if(JRLog.isError(2))
							JRLog.error(2, 2300027, ex);
						throw ex;
					} catch (Exception e) {
						if(JRLog.isError(3))
							JRLog.error(3, e);
					}
				}
				// Numeric values formatted by a DecimalFormat take the environment's current
				// rounding mode.
				if( DSTool.isNumericSqlData(value.getSqlType()) && tFormat instanceof DecimalFormat)
					((DecimalFormat)tFormat).setRoundingMode(DSTool.convertConstantToRoundingMode(env.getCurRoundingMode()));
				str = tFormat != null ? tFormat.format(value) : value.toString();
			}
			
			return str;
		} 
		/**
		 * Bold and italic are OR-ed into the AWT style bits. The size is converted from units to
		 * pixels, and the face is the FontFace property's toString.
		 */
		private Font getFieldFont(DSField field)
		{
			int fontStyle = 0;
			if (((JetBoolean) field.getPropertyByName("Bold")).get())
			{
				fontStyle = fontStyle|Font.BOLD;
			}
			if (((JetBoolean) field.getPropertyByName("Italic")).get())
			{
				fontStyle = fontStyle|Font.ITALIC;
			}
			field.getPropertyByName("FontSize");
			float fontSizeIn = 0;
			
				fontSizeIn = Unit.convertUnitToPixel((float) ((JetUnitNumber) field.getPropertyByName("FontSize")).getUnit());

			
			String fontFace = "Serif";
			
				Object value = field.getPropertyByName("FontFace");
				fontFace = value.toString();

			
			return FontSets.getFont(fontFace,fontStyle,fontSizeIn);
		}

		/**
		 * Splits str at splitSign, breaks each piece to width with Painter.lineBreaker and appends
		 * the lines to result. Returns the total height of all lines in pixels, or 0 when str is
		 * null.
		 */
		private int autoLayout(Vector result, String str, int margin,int width, Font font, char splitSign,boolean isHighPrecision)
		{
			int oneLine = 0;
			// A printable split sign is kept at the end of its piece. An ISO control character is
			// dropped.
			boolean hasSplitSign = !Character.isISOControl(splitSign);
			if( str != null )
			{
				str = Painter.adjustString(str);
				
					Vector lvec = new Vector();

					if( result == null )
						result = new Vector();

					// Example with a printable sign '|': "ab|cd" yields "ab|" and "cd". A trailing
					// sign adds no empty piece, because the remainder is only added when start is
					// short of the length.
					int pointer = -1;
					do
					{
						int start = pointer + 1;
						pointer = str.indexOf(splitSign, start);
						if( pointer >= 0 )
							if( hasSplitSign )
								lvec.addElement(str.substring(start, pointer + 1));	// save split sign
							else
								lvec.addElement(str.substring(start, pointer));
						else if( start != str.length() )
							lvec.addElement(str.substring(start));
					}
					while( pointer >= 0 );

					// Calculate One Line Space
					FontMetrics metrics = null;
					// High precision measures the height of "j"; otherwise font metrics height
					// plus any positive margin is used.
					float height=0.0f;
					if (isHighPrecision)
					{
						height = TextBreaker.charsHeight("j", font, isHighPrecision);
					}
					else
					{
						if(font instanceof JFont)
							metrics = ((JFont)font).getFontMetrics();
						else 
							metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
						height= metrics.getHeight() + (margin > 0 ? margin:0);
					}

					// Auto Layout Lines
					int remain;
					int size = lvec.size();
					for( int i = 0; i < size; i++ )
					{
						Vector temp = Painter.lineBreaker((String)lvec.elementAt(i), width, font, isHighPrecision);
						
							for( int j = 0; j < temp.size(); j++ )
								result.addElement((String)temp.elementAt(j));
					}

					remain  = result.size();

					// Calculate Height
					if( isHighPrecision )
					{
						// Example: a height of 14.2 rounds (14.2 + 0.5) to 15, so 3 lines give 45.
						oneLine =  Math.round(height + 0.5f) * remain;
					}
					else
					{
						if( metrics == null )
							metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
						int leading = metrics.getLeading();
						// Example: metric height 15, leading 2, margin 0 and 3 lines give 45 - 2 +
						// 4 = 47. A single line gives 13. With leading 0, multi-line text adds 4.
						oneLine = (int)height * remain - margin - leading + (remain > 1 ? ( leading < 1 ? 4:( 2 * leading)):0);
					}
				
			}
			return oneLine;
		} 
		/**
		 * Labels and fill keys collected during conditional layout, read in matching positions by
		 * setHeatmapConditionalLegend.
		 */
		Vector conditionalLegendLabel;
		Vector conditionalLegendIcon;
		/**
		 * Returns the fill key for one record, or null without conditional data. Only the first
		 * show value info is used. Fill types 1, 4 and 5 evaluate the conditions, but
		 * dealwithDSExpressionP only assigns a color for 5 and 1, so the others give "".
		 */
		public String creatConditionalProperties(JRecord record)
		{
			String fillPatternForConditional = "";
			DSChartConditional dsConditional = platform.getDSChartConditional();
			if (dsConditional == null)
				return null;
			
			List siList = dsConditional.getShowValueInfos();
			DSChartShowValueInfo curSVInfo = (DSChartShowValueInfo)siList.get(0);
			int fillType=curSVInfo.getFillType();
			switch(fillType )
			{
				case 1:
				case 4:
				case 5:
				   // The vector holds the matched index, the controlled properties and the
				   // condition text, in that order.
				   Vector tempList = getExpressionIndex(((DSChartShowValueInfo)siList.get(0)).getControlObjKey(),record);
					fillPatternForConditional = dealwithDSExpressionP(fillType, ((Integer)tempList.get(0)).intValue() ,curSVInfo ,tempList);
					break;
					default:
			}
			 return fillPatternForConditional;
		}
		
		
		/**
		 * Evaluates the control object's conditions against one record. Conditions are rewritten
		 * to runtime column names, and the CalculatingManager reports the matching index, or -1.
		 * Conversion and calculation errors are logged and not rethrown.
		 */
		public Vector getExpressionIndex(String controlobjKey,JRecord record)
	    {
			
	    	Vector colorList =new Vector();
	    	ConditionalExportTimeInfo exportInfo1 = env.getChartExportTimeInfo().getConditionalChartExportInfo();
			CacheChartInfo caChartInfo = exportInfo1.getCacheChartInfo(platform.getTemplate());
	    	CalculatingManager cManager = exportInfo1.getCalManagerFactory().getCalManager(platform.getTemplate());
	    	CacheShowValue_ConditionInfo cInfo = caChartInfo.getConditionInfo(controlobjKey);
	    	cInfo.getExpContext(); 

	    	Hashtable fieldMap = new Hashtable();
	    	// The runtime column map of the current data container is copied into the field map
	    	// that the expression context resolves names through.
	    	HashMap rTable = env.getCurrentRuntimeColMap(env.getCurrentDataContainer()).getRuntimeColumnNames(env.getCurrentDataContainer());
			for (String key : (Set<String>) rTable.keySet())
			{
				fieldMap.put(key, rTable.get(key));		
			}
	    	
	    	ExpressionContextImpl expContext = new ExpressionContextImpl(record, fieldMap);
	    	cInfo.setExpContext(expContext);
	    	cManager.setExpressionContext(expContext);
	    	// The manager keeps this record's context and control object, so each call replaces
	    	// what the previous record set.
	    	cManager.setConditionalContrObj(cInfo.getControlObj());
	    	List expV = cInfo.getControlObj().getConditionalControlItems() ;
	    	int size = expV.size();
	    	List exppreList = new ArrayList();
	    	for(int i=0;i<size;i++)
			{
			   IExpression cmd = ((ConditionalControlItem)expV.get(i)).getCondition();
			   try {
                  exppreList.add(ExpressionToolKit.toRuntimeColumnName(cmd, rTable));
			   } catch (ConditionException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
			}
	    	cManager.setIexpressionList(exppreList);
	    	try {
	    		cManager.dealExpressionCalculation();
	    	} catch (DSException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
	    	}
	    	int index = cManager.getExpressionIdx();
	    	String expresString = "";    		
	    	if(index != -1)
	    	{
	    		try {
	    			expresString = ((ConditionalControlItem)cInfo.getControlObj().getConditionalControlItems().get(index)).getCondition().getStringValue(false);
				} catch (ConditionException e) {
					if(JRLog.isError(2))
						JRLog.error(2, e);
				}
	    	}
	    	// Result example: a match at index 2 gives [2, item 2's controlled properties, item
	    	// 2's condition text]. No match gives [-1, the manager's applied properties, ""].
	    	colorList.add(Integer.valueOf(cManager.getExpressionIdx()));
	        if(index != -1)
	        {
	        colorList.add(((ConditionalControlItem)cInfo.getControlObj().getConditionalControlItems().get(index)).getControlledProperties()) ;
	        }
	        else
	        {
	           colorList.add(cManager.getApplyControlledProperties());
	        }
	        
	        colorList.add(expresString);       
	         return  colorList;
	    }
	
				       /**
				        * Turns an evaluation result into a fill key string. Type 5 builds the key
				        * from the matched item's controlled properties, records a legend entry and
				        * registers the expression. Type 1 looks up a predefined color by index. No
				        * match falls back to the other color.
				        */
				       public String dealwithDSExpressionP( int fillType , int index, DSChartShowValueInfo curSVInfo ,Vector colorList)
				       {
				    	   String fillColorKeyStr="";
				    	   String lLabel = null;
				    	   List propertyList;
				       if(fillType == 5)
				       {
				    	   if(index!=-1)
				    	   {
				    		   	propertyList=(List)colorList.get(1);
				    		   	String   strTem="No Fill" ;
			                	String   strV="0";
				    		   	for(int i=0;i<propertyList.size();i++)
				    		   	{
				    		   		ControlledProperty cprop = (ControlledProperty)propertyList.get(i);
				    		   		// Property name 0 supplies the color string and 1 supplies a
				    		   		// value appended after it. Example: color "0x00ff00" and value
				    		   		// "80" give the key "c0x00ff0080".
				    		   		if(cprop.getPropertyName() == 0)
					    		   	{
				    		   		strTem=cprop.getUnitStringValue();
					    		   	}
				    		   		if(cprop.getPropertyName() == 1)
				    		   		{
				    		   			strV=cprop.getUnitStringValue();	
				    		   		}
				    		   	}
				    		   	if (index != -1)
	    		                    {
	    		                     if(!strTem.equals("null"))
	    		                    	 strTem = "c"+strTem+strV;
	    		                     else
	    		                    	 strTem="c0xffffff100";
	    		                    }
				    		   	fillColorKeyStr=strTem;
				    		   	lLabel = (String)colorList.get(2);
				    		    // When a displayNameTable key occurs in the upper-cased condition
				    		    // text, the label becomes that text with the key replaced by its
				    		    // display name.
				    		    String upperlLable = lLabel.toUpperCase();
				    	      	if( displayNameTable!=null)
			    	      		{
			    	      			if(displayNameTable.size()>0)
			    	      			{
			    	      				Enumeration e =displayNameTable.keys();
			    	      				while(e.hasMoreElements())
			    	      				{
			    	      					String key = (String)e.nextElement();
			    	      					if(upperlLable.indexOf(key)!=-1)
			    	      						lLabel=upperlLable.replaceAll(key,(String)displayNameTable.get(key));
			    	      				}
			    	      			}
			    	      			
			    	      			// A legend entry is added for each leaf evaluated with a
			    	      			// match, and only when displayNameTable is not null.
			    	      			conditionalLegendLabel.add(lLabel);
			    	      			conditionalLegendIcon.add(fillColorKeyStr);
			    	      		}
				    		   	// An index is registered on the show value info only once, so
				    		   	// later records with the same match reuse the first key and label.
				    		   	if(!curSVInfo.isExistDSExpression(index))
				    		   	{
				    		   		DSChartShowValueFillColorByExpression exp = new DSChartShowValueFillColorByExpression();
				    		   	  exp.setExpressionIndex(index);
				    		   	  exp.setColor(fillColorKeyStr);
				    		   	  exp.setExpressionLabel(lLabel);
				    		   	  curSVInfo.setShowValueFillColorByExpression(exp);
				    		   	}
				    	   }
				    	   else
				    	   {
				    		   fillColorKeyStr = curSVInfo.getOtherColor();
			    	           if (curSVInfo.getIsCustomizeOtherLabel())
			    	           	lLabel = curSVInfo.getCustomizedOtherLabel();
			    	           else
			    	           	lLabel = curSVInfo.otherLabel;
				    	   }		   
				       }
				       else if(fillType == 1)
				       {
				       	// Type 1 colors come from the list stored per condition, selected by the
				       	// matched index.
				       	List tempList = curSVInfo.getShowValueFillColorByExpressions();
				    	   if(index!=-1)
				    	   {
				    		   DSChartShowValueFillColorByExpression sv = (DSChartShowValueFillColorByExpression)tempList.get(index);
				    		  fillColorKeyStr = sv.getColor();
				    		  lLabel = sv.getExpressionLabel();
				    	   }
				    	   else
				    	   {
				    		   fillColorKeyStr = curSVInfo.getOtherColor();
			    	           	if (curSVInfo.getIsCustomizeOtherLabel())
			    	           	{
			    	           		lLabel = curSVInfo.getCustomizedOtherLabel();
			    	           	}
			    	           	
			    	           	else
			    	           	{
			    	           		lLabel = curSVInfo.otherLabel;
			    	           	}	
				    	   }		   
				       }
				        
				       return fillColorKeyStr;
			     }
        /**
         * Chooses between the color manager's fills and expression-driven fills for leaf groups in
         * the heat map layout.
         */
        boolean isConditionalFill=false;
			public void setIsConditionalFill(boolean val) {
				this.isConditionalFill = val;
			}
			/**
			 * Keys are matched against upper-cased condition text in dealwithDSExpressionP.
			 */
			Hashtable displayNameTable = new Hashtable();
			public void setDisplayNameTable(Hashtable hMap)
			{
				this.displayNameTable = hMap;
			}
			  Hashtable nameTable = new Hashtable(); 
			
			public void setNameTable(Hashtable nMap)
			{
				this.nameTable = nMap;
				
			}
				
				/**
				 * sets the size algorithm of the platform into the space manager
				 * @param esm
				 */
				void setHeatMapSpaceManagerInfo(ChartHeatMapSpaceManager esm)
				{
					// A missing HMChartSizeByAlgorithm property leaves the manager's flags
					// untouched; values other than 1 and 2 clear both.
					if(esm==null)
						return;
					if(platform.getPropertyByName("HMChartSizeByAlgorithm")!=null)
					{
						int defType = ((Number)platform.getPropertyByName("HMChartSizeByAlgorithm").getObject()).intValue();
						
						if(defType == 1)
						{
							esm.setUseLog(true);	
							esm.setUseLn(false);
						}
						else if(defType == 2)
						{
							esm.setUseLn(true);	
							esm.setUseLog(false);
						}
						else
						{
							esm.setUseLn(false);
							esm.setUseLog(false);
						}
					}	
				}
				
				 /**
				  * Fills the legend's group names and fills for conditional coloring. Entries come
				  * from the chart definition's fill color functions when any expression control
				  * items exist. Otherwise they come from the first show value info's expressions
				  * plus its other entry. Any exception is logged, leaving mapColorInfo as far as
				  * it got.
				  */
				 public void setHeatmapConditionalLegend(ChartMapColorInfo mapColorInfo)
				 {
					 DSChartConditional dsConditional = platform.getDSChartConditional();
					 try
					 {
						 boolean isCondition = false;
						 Vector summaryNames = new Vector();
						 Vector contentStrList = new Vector();
					 
					 	JetRptChartPlatform chartPlatform = (JetRptChartPlatform) platform.getTemplate();
					 	ChartDefinition chartDefinition = new ChartDefinition();
					 	chartDefinition.readFromString((String)platform.getPropertyByName("ChartDefinition").getObject());
					 	List showVInfoLists = chartDefinition.getShowValueInfoList();
					 	if(showVInfoLists!=null)
					 	{
					 		for( int l=0;l<showVInfoLists.size();l++)
					 		{
					 			if((ChartShowValueInfo)showVInfoLists.get(l)!=null)
					 			{
									Vector children = chartPlatform.getShowValueFunction((ChartShowValueInfo)showVInfoLists.get(l)).getChildren();
					             	for(int j=0;j<children.size();j++)
					             	{
					             		if(children.get(j) instanceof JetRptChartShValFillColorFunction)
					             		{
					             			// Functions not of fill color type 5 list each
					             			// condition label with its color, then the customised
					             			// other label and color.
					             			if(((JetRptChartShValFillColorFunction)children.get(j)).getFillColorType()!=5)
					             			{
					             				List expChildren=((JetRptChartShValFillColorFunction)children.get(j)).getChildren();
				             					if(expChildren!=null)
				             					{
				             						for(int p =0;p<expChildren.size();p++)
				             						{
				             							if(expChildren.get(p)!=null&&(expChildren.get(p) instanceof JetRptChartShValExpCtrlItems))
				             							{
				             								isCondition = true;
				             								ChartValFillIExpressionProperties valp = ((JetRptChartShValExpCtrlItems)expChildren.get(p)).getChartValFillIExpressionProperties(0);
				             								List valFillExpressions = valp.getValFillExpressions();
				             								if(valFillExpressions!=null)
				             								{
				             									for(int k =0;k<valFillExpressions.size();k++)
				             									{
				             										summaryNames.add(((ChartValFillIExpressionProperty)valFillExpressions.get(k)).getConditionLabel());
				             										// The stored color string is parsed to a Color and
				             										// mapped back to a pattern string so mapPatterns can
				             										// read it with the others.
				             										contentStrList.add(JetChartPropertyValues.mapPatternString(ChartRenderTools.getColor(((ChartValFillIExpressionProperty)valFillExpressions.get(k)).getFillColorStr())));
				             									}
				             								}
				             								summaryNames.add(valp.getCutomizeLabel());
				             								contentStrList.add(JetChartPropertyValues.mapPatternString(valp.getOtherColor()));
				             							}
				             						}
				             					}
 					            	}
					             		else
					             		{
					             			// legend entries collected while laying out the groups
					             			if(conditionalLegendLabel!=null && conditionalLegendIcon!=null)
					             			{
					             				// Type 5 functions first take the entries recorded
					             				// while the groups were filled, pairing labels and
					             				// icons up to the shorter list.
					             				for(int p=0;p<conditionalLegendLabel.size() && p<conditionalLegendIcon.size();p++)
					             				{
					             					summaryNames.add((String)conditionalLegendLabel.get(p));
					             					contentStrList.add((String)conditionalLegendIcon.get(p));
					             				}
					             			}
											List children2 = ((JetRptChartShValFillColorFunction)children.get(j)).getChildren();
											if (children2 != null)
											{
												for (int p = 0; p < children2.size(); p++)
												{
													if ((children2.get(p) != null) && (children2.get(p) instanceof JetRptChartShValExpCtrlItems))
									         		{
														isCondition = true;
														ChartValFillIExpressionProperties valp = ((JetRptChartShValExpCtrlItems)children2.get(p)).getChartValFillIExpressionProperties(0);
														summaryNames.add(valp.getCutomizeLabel());
														contentStrList.add(JetChartPropertyValues.mapPatternString(valp.getOtherColor()));
									         		}
									     		}
									     	}
					             		}
					             		}
					             	}               	           	
					             }
					 		}
					 	}	
					 	// Any control item found makes these entries the whole legend; the
					 	// fallback below is skipped.
					 	if(isCondition)
					 	{
					 		ChartFillPattern[] fills =JetChartPropertyValues.mapPatterns(contentStrList);
							List timelist = new Vector();
							for(int i=0;i<fills.length;i++)
								timelist.add(fills[i]);
							mapColorInfo.setFills(timelist);
						   	mapColorInfo.setGroupNameList(summaryNames);
						   	return ;	
					 	}
					 	
					 	// Fallback: the runtime show value info's expressions, then its other
					 	// label and color. String concatenation turns a null color or label into
					 	// "null".
					 	List siList = dsConditional.getShowValueInfos();
					 	((DSChartShowValueInfo)siList.get(0)).getShowValueFillColorByExpressions();
					 	List showValueInfoList = ((DSChartShowValueInfo)siList.get(0)).getShowValueFillColorByExpressions();
						for(int  i =0;i<showValueInfoList.size();i++) 
						{
							new Vector();
							contentStrList.add(new String(""+((DSChartShowValueFillColorByExpression)showValueInfoList.get(i)).getColor()));
							summaryNames.add(new String(""+((DSChartShowValueFillColorByExpression)showValueInfoList.get(i)).getExpressionLabel()));
						}
						summaryNames.add(new String(""+((DSChartShowValueInfo)siList.get(0)).getCustomizedOtherLabel()));
						contentStrList.add(new String(""+((DSChartShowValueInfo)siList.get(0)).getOtherColor()));
						
			            ChartFillPattern[] fills =JetChartPropertyValues.mapPatterns(contentStrList);
						List list = new Vector();
						for(int i=0;i<fills.length;i++)
							list.add(fills[i]);
					 mapColorInfo.setFills(list);
				   	mapColorInfo.setGroupNameList(summaryNames);
					// Only this fallback path also replaces the color manager's color list with
					// the legend fills.
					this.colorManager.setColorList(fills);
					 }catch(Exception e)
					 {
						 if(JRLog.isError(2))
								JRLog.error(2, e);
					 }
			 }
				
}
