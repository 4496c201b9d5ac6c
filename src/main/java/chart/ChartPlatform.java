/*
 * Lays out and paints a chart container whose children are a coordinate paper, an optional legend
 * and title labels. It also assigns a fill pattern to every series or category and keeps a
 * scrollable window over the categories. init must run first. It counts the colour slots, builds
 * and splits the patterns, surveys the data ranges into a ChartRenderInfo, decides whether
 * scrolling applies, then sorts and initialises the children. locate then carves the component
 * rectangle in a fixed order: titles, a scroll strip, the paper, the legend, and finally titles
 * placed around the paper. The paint methods draw the children under optional antialiasing, then
 * the line points given by setOrgLinePoints. Scroll state is shared with the scroll paper and
 * callers through setScrollbarInfo, getDataPosition and the showScrollLabel methods; it is held
 * both as fractions (scrollbarInfo) and as category indexes (scrollStart, scrollEnd).
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DMotionPanel;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Chart2DSimplePaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 图型的容器
 * 内含legend、坐标系组件和标题
 */
public class ChartPlatform extends ChartComponent
{
    /**
     * init reads this without a null check, so it must be supplied by the three-argument
     * constructor or setDataSetModel before init runs.
     */
    private ChartDataSetModel dataSetModel;  //数据模型
    private ChartPlatformProperties properties;
    private boolean antiAliasing; //是否使用抗锯齿
    /**
     * Sized to patternCount by setPatterns. splitPattern overwrites slots with bound colours, so
     * the legend getters and the per-data-set lists read the same pattern objects.
     */
    private ChartFillPattern[] defaultFillPatterns;  //平台的填充样式列表
    /**
     * Holds one List of ChartFillPattern per data set, in data set order (or one copy per group
     * for motion charts). It is rebuilt by splitPattern and read by index through
     * getFillPatternByList.
     */
    private List fillPatternLists;
    /**
     * Built by getChartFillPatternForSurface(Chart3DPaper); the int overload only reads it, so
     * that call must come first.
     */
    private ChartFillPattern[] surfacePatterns;
    /**
     * Number of colour slots, summed per data set in init. countLegendColors may replace it with a
     * legend icon count before setPatterns sizes the pattern array.
     */
    private int patternCount;

    /**
     * 以下三项缓存, 便于数据处理,以及重画时用
     */
    private List dataSets;
    /**
     * init scans the children from last to first and keeps the last match, so this ends up as the
     * lowest-index ChartCoordinatePaper child. locate, drawOrgLine and most getters dereference
     * it.
     */
    private ChartCoordinatePaper paper;
    private ChartLegend legend;

    private boolean legendRelocated;
    private boolean showLegend;
    private boolean autoLayoutLegend = true;
    private boolean autoLayoutPaper = true;

    public static final int gap = 10; // 平台的gap
    /**
     * locate adds this to the border width to get the margin. With 0, the graph area starts right
     * at the border.
     */
    public static final int GAP = 0; //增大背景面积，紧贴平台边框
    
    private ChartDefinition chartDefinition;
    /**
     * Created by calculateMaxSize. initScrollChart reads its layers, which is why init calls
     * calculateMaxSize first.
     */
    private ChartRenderInfo renderInfo; //调查全部数据后，得到的coordinate坐标系的信息
    
    /**
     * Set by locate to the drawing area left after titles, the motion strip and the scroll strip.
     * It is null before the first locate, in which case getGraphisRect falls back to the full
     * component.
     */
    private Rectangle graphRect = null;
    /**
     * ChartLabel children gathered in init in reverse child order; locate and relocateLabels walk
     * them in that order.
     */
    private List labels;
    
    /**
     * Compared by isSameRes and replaced by setRes. Nothing else in this class reads it.
     */
    private int res = 0; //锁定缩放状态
    
    private ChartCoordinatePaper scrollPaper=null;//用于滚动方式的图形容器对象
    private Chart2DMotionPanel motionPanel = null;  //运动图组件
    private boolean scrollChart=false;//true滚动方式,false正常方式
    /**
     * scrollEnd - scrollStart is the number of visible categories (see showScrollLabelCount). The
     * default end of 10 is only a starting value until createScrollChartPaper or setScrollbarInfo
     * sets it.
     */
    private int scrollStart = 0; //用于缓存滚动的显示开始位置
    private int scrollEnd = 10; //用于缓存滚动的显示结束位置
    /**
     * Cleared by calculatePlatformRect as soon as any data set on a layer sets noCategory false;
     * reported by canUseBenchScrollbar.
     */
    private boolean canUseBench = true; //是否可用横向滚动条

    /**
     * Visible window as fractions {start, end} of the category count, kept within 0..1 by
     * setScrollbarInfo.
     */
    private float[] scrollbarInfo = null;//用于缓存滚动条的值.
    /**
     * One entry per data set. null means all labels of that set are shown (see
     * createStaticLabelSmartShowInfo).
     */
    private Vector labelShowInfo;  //  对应所有系列Label
    private Vector labelRotateInfo;//  对应所有系列Label
    private int legendLabelStart; //作为legend的窗体开始标签
    /**
     * Copy of scrollChart taken in init before the paper's own scrollable flag narrows
     * scrollChart.
     */
    private boolean supportScroll = false; //是否支持坐标滚动
    /**
     * Set to true at the end of paint and paintNoLegendAndLabel.
     */
    public boolean ispaint = false;
    
    /**
     * 构造方法
     */
    public ChartPlatform()
    {
        // Leaves the definition, model and properties null. setChartDefinition, setDataSetModel
        // and setProperties must be called before init or locate, which dereference all three.
        this.chartDefinition = null;
        this.dataSetModel = null;
        this.properties = null;
    }

    public ChartPlatform(ChartDefinition chartDefinition,
                         ChartDataSetModel dataSetModel,
                         ChartPlatformProperties p)
    {
        this.chartDefinition = chartDefinition;
        this.dataSetModel = dataSetModel;
        this.properties = p;
    }
    
    /**
     * 初始化
     * 函数功能：得到颜色的总个数
     */
    @Override
    public void init()
    {
        // Reset so a second init does not add onto the previous count.
        patternCount = 0;
        dataSets = dataSetModel.getChartDataSets();
        for(int i = 0; i < dataSets.size(); i++)
        {
            ChartDataSet dataSet = (ChartDataSet)dataSets.get(i);
            // When the model is one-group-for-bar and not turned, every data set contributes one
            // slot per category, whatever its type.
            int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());

            // 对bar-single-gap单独处理
            if(dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ())
              patternCount+=dataSet.getCategorySize(); // 得到x标签数
            else
            {
              // Example: a primary type 4 set with 5 categories plus a default-type set with 3
              // series gives patternCount 8. A type 10 set adds nothing.
              switch(type)
              {
                  case 4 :
                      patternCount += dataSet.getCategorySize();
                      break;
                  case 10 :
                      break;
                  case 11 :
                      patternCount += dataSet.getCategorySize();
                      break;
	              default :
		              patternCount += dataSet.getSeriesSize();
              }
            }
        }

        // 静态标签显示属性：部分系列还是全部显示和旋转角度属性的初始化
        createStaticLabelSmartShowInfo(dataSets.size());
        // Order matters. applyProperties needs dataSets and patternCount. calculateMaxSize creates
        // renderInfo, which initScrollChart then reads.
        applyProperties();
        calculateMaxSize();
        initScrollChart();

        //添加了滚动性判断
        supportScroll = scrollChart;
        // Rebuilt on every init so labels from an earlier call are dropped.
        labels = new ArrayList();
        for (int i = children.size() - 1; i >= 0; i--)
        {
            ChartComponent component = (ChartComponent) children.get(i);
            if (component instanceof ChartCoordinatePaper)
            {
                paper = (ChartCoordinatePaper) component;
                // createScrollChartPaper reads this.paper, so paper is assigned just before. Any
                // scroll paper it appends lands past index i, so this downward loop never reaches
                // it; that is why it is initialised inside createScrollChartPaper.
                createScrollChartPaper(paper);
                createMotion(paper);
            }
            else if(component instanceof ChartLegend)
            {
                legend = (ChartLegend) component;
                // The legend gets a scroll bar only when its properties ask for one.
                createLegendScroll(legend);
            }
            else if(component instanceof ChartLabel)
            {	              	
            	labels.add(component);
            	((ChartLabel)component).setTitle(true);
            }
            // Each child is initialised after it has been classified, including children of other
            // types.
            component.init();
             
        }        
        // Runs after the loop because it reads paper's graph properties for line-typed data sets.
        setBindedLineStyleList();
        
        if(paper != null)
        {
        	// supportScroll keeps the broader value; scrollChart is narrowed here by the X axis
        	// scrollable flag.
        	scrollChart = scrollChart && paper.getProperties().getAxisXProperties().getScrollableChart();
        }
    }
    
    /**
     * Motion visibility is false for combo charts. Otherwise it needs a motion definition whose
     * first data set has primary type 0, 9 or 1.
     */
    void createMotion(ChartCoordinatePaper p)
    {
    	boolean isMotionVisible;
    	// 复合图表中不显示运动图
    	if(getChartDefinition().isComboChart())
    	{
    		isMotionVisible = false;
    	}else{
    		isMotionVisible = getChartDefinition().isMotionChart()&&
    		(ChartTypeInfo.getPrimType(getChartDefinition().getChartDataSetInfos()[0].getChartType()) == 0
    		 ||
    		 ChartTypeInfo.getPrimType(getChartDefinition().getChartDataSetInfos()[0].getChartType()) == 9
    		 ||
    		 ChartTypeInfo.getPrimType(getChartDefinition().getChartDataSetInfos()[0].getChartType()) == 1)? true : false;
    	}
    
    	// 运动图组件当前停用
    	if(false && isMotionVisible)
    	{   	
    		motionPanel = new Chart2DMotionPanel(this, (Chart2DPaper)p );
    		//只对气泡图显示
    		if(ChartTypeInfo.getPrimType(getChartDefinition().getChartDataSetInfos()[0].getChartType())==9)
    		{
    			motionPanel.getMotionControl().setIsShowChoice(true); 
    			if(paper.getProperties().getGraphProperties().getShowMotionBubble())
        		{
    				motionPanel.getMotionControl().setIsShowBubbleChoice(true);
        		}
    			if(paper.getProperties().getGraphProperties().getShowMotionLine())
        		{
    				motionPanel.getMotionControl().setIsShowLineChoice(true);
        		}
    		}
    		motionPanel.getMotionControl().setMotionSpeed(paper.getProperties().getGraphProperties().getMotionControlSpeed());
    		children.add(motionPanel);
    	}
    }
    
    
    /**
     * 创建滚动方式的 Chart2DSimplePaper 图形容器, 并初始化滚动条信息
     * @param p
     */
    void createScrollChartPaper(ChartCoordinatePaper p) {
        // A zero category count is treated as 1 so the fraction divisions below cannot divide by
        // zero.
        int size=dataSetModel.getCategoryCount();
        if(size==0)
            size=1;
    	if(isScrollChart()&&this.paper.getProperties().getAxisXProperties().getScrollableChart()
    			&&this.paper instanceof Chart2DPaper)
    	{
    		// The scroll paper gets fresh properties, and dupGraphProperties then copies the graph
    		// settings from the main paper.
    		ChartCoordinatePaperProperties property=new ChartCoordinatePaperProperties();
    		scrollPaper=new Chart2DSimplePaper(this,paper,property);
    		((Chart2DSimplePaper)scrollPaper).dupGraphProperties(paper.getProperties()); //对已生成复插坐标组件的属性处理
    		
    		// The scroll paper is initialised here because init's child loop will not visit it.
    		scrollPaper.init();     		
    		children.add(scrollPaper);

	    	int scrollCategorySize = paper.getProperties().getAxisXProperties().getScrollableVisibleValue();
			// The window is only computed when no scroll info is cached yet, and either constant
			// intervals are off or the categories are not constant data (see isConstantData).
			if(getScrollbarInfo()==null&&
					(!paper.getProperties().getAxisXProperties().getUnitProperties().getUseConstantInterva() ||
					(!isConstantData())))//判断时间序列
			{
				if (scrollCategorySize <= size && scrollCategorySize > 0)
				{
					// Example: 4 visible categories out of 20 gives scrollEnd 4 and info {0, 0.2}.
					// For non-constant data, setScrollbarInfo then converts that back to
					// scrollStart 0, scrollEnd 4.
					scrollEnd = scrollCategorySize ;
					float start = (float) 0;
					float end =(float) scrollEnd/(float) size;
					float[] sinfo={start,end};
					setScrollbarInfo(sinfo);
				}
				else if (scrollCategorySize <= 0){
					// A non-positive visible count keeps the current scrollEnd. With the default
					// 10 and 20 categories the info is {0, 0.5}.
					float[] sinfo={0,(float) scrollEnd/(float) size};
					setScrollbarInfo(sinfo);
				}
				else if (scrollCategorySize > size){
					// Asking for more categories than exist shows all of them: info {0, 1} and
					// scrollEnd equal to the count.
					float[] sinfo={0,1};
					setScrollbarInfo(sinfo);
					scrollEnd = size ;
				}
			}
    	}
		else if(isScrollChart()&&this.paper instanceof Chart2DPaper)
		{
			    // The chart scrolls but the X axis is not scrollable: show the whole range, but
			    // only if nothing is cached yet.
			    if(getScrollbarInfo()==null)
			    {
					float[] sinfo = {0, 1};
					setScrollbarInfo(sinfo);
					scrollEnd = size;
			    }
		}
		else{
			// Not a scroll chart: the window always covers every category.
			float[] sinfo={0,1};
			setScrollbarInfo(sinfo);
			scrollEnd = size;
		}
    }
    
    /**
     * 为legend装配scrollBar控件
     * @param legend2
     */
    void createLegendScroll(ChartLegend legend2) {
    	
    	if(legend2!=null&&legend2.getProperties().getIsScroll())
    	{
    		    legend2.setScrollBar(new ChartScrollBar(legend2,0));
    	}
    }
    
    /**
     * 初始化滚动属性
     *
     */
    void initScrollChart()
    {	
    	// 3D charts return early, leaving scrollChart as it was; on a fresh platform that is
    	// false.
    	if(renderInfo.is3DEffect)
    		return;
    	boolean primXY=false;//主坐标类型是否为2
    	if(renderInfo.primLayer != null)
    	{
    			//不为null则要判断,因为分单轴双轴.
    			int layType1=renderInfo.primLayer.getCoordinateType();
		    	// Coordinate types 1 and 2 enable scrolling when there is at least one category;
		    	// type 6 disables it explicitly; other types leave it unchanged.
		    	switch(layType1)
		    	{
					case 1:
			    	case 2:
			    		if(dataSetModel.getCategoryCount()>=1)
			    		{
			    			scrollChart=true;
			    		}
			    		if(layType1==2)
			    		{
			    			primXY=true;
			    		}
			    		break;
					case 6:
				    	scrollChart= false;
				    	break;
		    	default:
		    		break;
    		}
    		
    		
    		// Both layers must agree on whether they are type 2. Example: primary type 2 with
    		// secondary type 1 turns scrolling off, and so does primary 1 with secondary 2.
    		if(scrollChart&&renderInfo.secLayer!=null)
    		{
    			int layType2=renderInfo.secLayer.getCoordinateType();
    			if(primXY&&layType2!=2)
    			{
    				scrollChart=false;
    			}
    			if(!primXY&&layType2==2)
    			{
    				scrollChart=false;
    			}
    		}
    	}
    	else if(renderInfo.secLayer != null)
    	{
    		// With only a secondary layer, types 1, 2 and 6 all enable scrolling when categories
    		// exist.
    		switch(renderInfo.secLayer.getCoordinateType())
    		{
    			case 1:
				case 2:
    			case 6:
    				if(dataSetModel.getCategoryCount()>=1)
    				{
    					scrollChart=true;
    				}
    				break;
    			default:
    				break;
    		}
    	}
    }

    /**
     * 数据设置本地pattern，这里设计只是表层处理,值是前景色
     */
    public void setPatterns()
    {
        // User patterns are cycled to fill patternCount slots.
        ChartFillPattern[] temp = properties.getPatterns();
        defaultFillPatterns = new ChartFillPattern[patternCount];

        if (temp != null)
        {
            if (temp.length > 0)
            {
                // Example: 3 user patterns and patternCount 5 give p0, p1, p2, p0, p1.
                for (int i = 0; i < patternCount; i++)
                {
                    defaultFillPatterns[i] = temp[i % temp.length];
                }
            }
        }
        else
        {
            // Without user patterns, colours come from DEFAULTCOLORS and wrap at COLORLENGTH.
            for (int i = 0; i < patternCount; i++)
            {
                defaultFillPatterns[i] = new ChartColorPattern(
                      new Color(ChartPropertyValues.DEFAULTCOLORS[i %ChartPropertyValues.COLORLENGTH]));
            }
        }

        // Stored back so the properties hold the array expanded to patternCount.
        properties.setPatterns(defaultFillPatterns);
    }
    
    /**
     * 数据设置绑定线样式
     */
    public void setBindedLineStyleList()
    {		
    	ChartDataSet dataSet;
    	int type;
    	int seriesShift = 0;
    	
    	List seriesLabels;//系列标签名集合
    	List lineStyles;
    	
    	for(int i=0;i<dataSets.size();i++)
    	{
    		lineStyles = new ArrayList();
    		dataSet = (ChartDataSet)dataSets.get(i);
    		seriesLabels = dataSet.getLegendSeriesLabels();
    		type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
    		
    		String seriesLabel;
    		ChartLineStyle lineStyle;
    		// Bindings are skipped entirely in the one-group-for-bar, not-turned case.
    		if(!dataSetModel.isOneGroupForBar() || dataSetModel.isTurnedXZ())
    		{
	    		switch(type)
	    		{
	    			case 2:
	    				// A missing binding map is created and attached to the paper so later
	    				// readers find the same map.
	    				Map lineProMap =paper.getProperties().getGraphProperties().getBindedLineStyle();
	    				if(lineProMap==null)
	    				{
	    					lineProMap=new Hashtable();
	    					paper.getProperties().getGraphProperties().setBindedLineStyle(lineProMap);
	    				}
	    				for(int j=0;j<dataSet.getSeriesSize();j++)
	    				{
	    					seriesLabel = null;
	    					// A series without a label, or beyond the label list, gets no binding.
	    					if(seriesLabels!=null&&seriesLabels.size()>0&&j<seriesLabels.size())
	    						seriesLabel = String.valueOf(seriesLabels.get(j));
	    					lineStyle = null;
	    					if(seriesLabel != null){
	    						lineStyle = getBindedLineStyle(seriesLabel);
	    					}
	    					
	    					if(lineStyle != null){
	    						// Keys are global series indexes across all primary type 2 data
	    						// sets. Example: type 2 sets with 3 and 2 series use keys 0..2 and
	    						// 3..4.
	    						lineProMap.put(new Integer(j+seriesShift), lineStyle);
	    					}
	    				}
	    				// Only primary type 2 sets advance the shift, so sets of other types do
	    				// not consume key numbers.
	    				seriesShift += dataSet.getSeriesSize();
	    				break;
	    			default :
	    				break;
	    		}
    		}
    	}
    }
    
    /**
     * 从绑定线样式属性中取一条线样式
     * @param seriesLabel String
     * @return ChartLineStyle
     */
    private ChartLineStyle getBindedLineStyle(String seriesLabel)
    {
    	// Lookup is by the series label text. It returns null when no bindings exist or the label
    	// is not bound.
    	if(properties.getBindedLineStyles() == null)
    	{
    		return null;
    	}
    	
    	return (ChartLineStyle)(properties.getBindedLineStyles()).get(seriesLabel);
    }
    
    /**
     * 先取用户设置的，在取默认的
     */
    private void applyProperties()
    {
        // countLegendColors must run before setPatterns because it may change patternCount.
        // splitPattern needs the array that setPatterns builds.
        this.antiAliasing = properties.isAntiAliasing();
        setBackground(properties.getBackground());

        countLegendColors();
        setPatterns();
        splitPattern();
    }
    
    /**
     * 图例按颜色属性着色时, 以图例的图标填充数作为颜色总数
     */
    private void countLegendColors()
    {

        // When more than one legend uses colour-by-legend, the one with the lowest index decides,
        // because the loop runs backwards.
        for (int i = children.size() - 1; i >= 0; i--)
        {
            ChartComponent component = (ChartComponent) children.get(i);
            if (component instanceof ChartLegend)
                {
                	ChartLegendProperties lp = ((ChartLegend)component).getProperties();
                	if(lp.getUseColorByLegend()){
                        patternCount = lp.getColorByProperty().getIconFillPatterns().size();
                    }
                }
        }
    }

    /**
     * 拆分放入List,得到 fillPatternLists
     */
    public void splitPattern()
    {
        // index is the running offset of the current data set inside defaultFillPatterns. Each
        // data set takes its colours from index onward.
        fillPatternLists = new ArrayList();
        List fillPatterns;
        ChartDataSet dataSet;
        int type;
        int displayLabelCount = 0;//显示条件过滤的标签数
        int index = 0;
        int len=dataSets.size();
        // For motion charts only the first data set is split. Its list is copied once per data set
        // further down.
        if(dataSetModel.getMotionChartGroupNames()!=null) //运动图表切换分组遍历不变，颜色按切换时显示的系列来设置
        {
        	len=1;
        }
        for(int i = 0; i < len; i++)
        {
            fillPatterns = new ArrayList();
            dataSet = (ChartDataSet)dataSets.get(i);

          type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());

            // 对bar-single-gap单独处理
            if(dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ())
            {
            	// Each category gets one slot. A colour bound to the category name replaces the
            	// default in the shared array.
            	for(int j = 0; j < dataSet.getCategorySize() ; j++)
                {
            		String binderLabel = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(j));
            		ChartFillPattern bindedColor = null;
            		if(binderLabel != null){
            			bindedColor = getBindedPattern(binderLabel);
            		}
            		
            		if(bindedColor!=null){
            			defaultFillPatterns[j+index] = bindedColor;
            		}
                	
            		fillPatterns.add(defaultFillPatterns[j+index]);
                	
                }
                // The next data set starts after this set's category slots.
                index+=dataSet.getCategorySize(); // 得到x标签数
            }
            else
            {
            	switch(type)
                {
                	case 4 :
                    	for(int j = 0; j < dataSet.getCategorySize(); j++)
                        {
                    		String binderLabel = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(j));
                    		ChartFillPattern bindedColor = null;
                        	if(binderLabel != null){
                        		bindedColor = getBindedPattern(binderLabel);
                        	}
                    		
                    		if(bindedColor!=null){
                    			defaultFillPatterns[j+index] = bindedColor;
                    		}
                        	
                    		fillPatterns.add(defaultFillPatterns[index+j]);
                        }
                    	index+=dataSet.getCategorySize();
                    	
                		break;
                	case 10 :
                		break;
                	case 11 :
                    	for(int j = 0; j < dataSet.getCategorySize(); j++)
                        {
                    		String binderLabel = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(j));
                    		ChartFillPattern bindedColor = null;
                        	if(binderLabel != null){
                        		bindedColor = getBindedPattern(binderLabel);
                        	}
                    		
                    		if(bindedColor!=null){
                    			defaultFillPatterns[j+index] = bindedColor;
                    		}
                        	
                    		fillPatterns.add(defaultFillPatterns[j+index]);
                        }
                    	index+=dataSet.getCategorySize();
                    	
                		break;
                	default : 
                	{
                		List seriesLabels = dataSet.getLegendSeriesLabels();
                		int displayColorCount=0;//分配颜色的纬度标签记数
                		int colorShift=0;//本组颜色的偏移
                		boolean hasCondition=false;//是否有带显示条件的系列
                		// Series are looked up by legend series label. Missing or short label
                		// lists leave the series with its default slot.
                		for(int j = 0; j < dataSet.getSeriesSize() ; j++)
                		{
                    		String binderLabel = null;
                    		if(dataSet.getLegendSeriesLabels() != null && dataSet.getLegendSeriesLabels().size() > 0 && j<seriesLabels.size())
                    		{
                    			binderLabel = String.valueOf(seriesLabels.get(j));
                    		}
                    		
                    		ChartFillPattern bindedColor = null;
                    		if(binderLabel != null){
                    			bindedColor = getBindedPattern(binderLabel);
                    		}
                    		
                    		if(bindedColor!=null){
                    			// A bound colour is written into slot j+index, wrapping at the
                    			// array length.
                    			defaultFillPatterns[(j+index)%defaultFillPatterns.length] = bindedColor;
                    		}

                    		// Series with a display condition share the slot of the next
                    		// unconditioned series. Example at index 0: A (plain) gets slot 0; B
                    		// (conditioned) gets slot 1; C (plain) also gets slot 1.
                    		fillPatterns.add(defaultFillPatterns[(index+displayColorCount)%defaultFillPatterns.length]);
                			   
                			// A series counts as conditioned when its first condition exists and
                			// has a conditionIndexList. For primary type 2 it must also have a
                			// lineConditionIndexList.
                			if(dataSet.getCondition(j,0)!=null&&
                					(dataSet.getCondition(j,0)==null||dataSet.getCondition(j,0).conditionIndexList!=null)&&
                					(type!=2||dataSet.getCondition(j,0)==null||dataSet.getCondition(j,0).lineConditionIndexList!=null))
                			{
                				hasCondition=true;
                			}
                			else
                			{
                				displayColorCount++;
                				colorShift++;
                			}
                		}

                		// For primary type 0 with subtype 0 and effect 0, the data set's display
                		// label count is subtracted from the offset.
                		if(type==0)
                		{
                			int subType = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType());
                			int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
                			if(subType == 0 && effect == 0
                				&&((Chart1DDataSet)dataSet).getDispleyLabelIndex() != null)
                			{
                				displayLabelCount = ((Chart1DDataSet)dataSet).getDispleyLabelIndex().size();
                			}
                			index -= displayLabelCount;
                		}
                		
                		// Without conditions the offset moves by the full series count. Otherwise
                		// it moves by the number of unconditioned series; 2 in the A/B/C example.
                		if(!hasCondition)
                		{
                			index += dataSet.getSeriesSize();
                			break;
                		}
                		index += colorShift;
                    	break;
                	}
                }
            }
            
            // Each motion group gets its own copy of the same colours, so a list can be changed
            // without touching the others.
            if(dataSetModel.getMotionChartGroupNames()!=null) //运动图表每组一个key用该组系列个数的颜色
            {
            	for (int k=0;k<dataSets.size();k++)
            	{
            		ArrayList fillPatternsNew = new ArrayList();
            		for(int l=0;l<fillPatterns.size();l++)
            		{
            			fillPatternsNew.add(fillPatterns.get(l));
            		}
            		fillPatternLists.add(fillPatternsNew);
            	}
            }
            else
            {
            	fillPatternLists.add(fillPatterns);
            }
        }
    }
    
    /**
     * 根据序列标签名得到绑定颜色
     * @param binderLabel 序列标签名
     * @return 绑定颜色
     */
    private ChartFillPattern getBindedPattern(String binderLabel)
    {
    	// Returns null when no bindings exist or the label is unbound; callers then keep the
    	// default slot.
    	if(properties.getBindedPatterns() == null)
    	{
    		return null;
    	}
    	
    	return (ChartFillPattern)(properties.getBindedPatterns()).get(binderLabel);
    }

    /**
     * 定位, 分图,平台,底衬
     */
    @Override
    public synchronized void locate()
    {
		// Example: border style non-zero with pen width 2 gives margin 2, so a 400-wide platform
		// leaves a graph width of 396. ORG charts with no border use GAP_BETWEEN_COMPNENT instead.
		int bodertype = properties.getBackground().getBorderStyle();
        int borderWidth=bodertype == 0?0:(int) properties.getBackground().getPen().getPenWidth();
        if(chartDefinition.isORGChart() && bodertype == 0){
        	borderWidth = ChartEnv.GAP_BETWEEN_COMPNENT;
        }
        int margin = borderWidth + GAP ;
        int graphWidth = width - 2 * margin;
        int graphHeight = height - 2 * margin;

        //从平台上取出一矩形区域来,这个区域将被标题等占用,最后剩下的是图的显示区域
        graphRect = new Rectangle(margin, margin, graphWidth, graphHeight);
        
        ChartLabel label;
    	
        int labelSize = labels.size();
        // Title types 1 and 0 return the rectangle that is left over. All other types are handled
        // by locateTitle.
        for(int i=0;i<labelSize;i++)
        {
        	label = (ChartLabel)labels.get(i);
        
	        switch (label.getTitleType())
	        {
            case 1 :
            	graphRect = locateAutoTitle(label,graphRect);
              break;
              case 0 :
            	  graphRect = locateLabel(label,graphRect);
            	  break;
	        default :
	        	 locateTitle(label,graphRect);
	            break;
	        }
        }

        // Works on a copy so the strips cut below do not change the rectangle the titles were
        // placed in.
        Rectangle plateRect = (Rectangle)graphRect.clone();
        if(motionPanel!=null)
        {
        	// A strip 57 pixels high is cut from the bottom, and the motion panel is placed
        	// directly under the remaining area.
        	plateRect = ChartLayoutManager.calculatePlatformRect(plateRect,new Rectangle(0,0,1,57),ChartLayoutManager.CUT_BOTTOM);
			Rectangle motionPanelRect = new Rectangle();
			motionPanelRect.setBounds(plateRect.x, plateRect.y + plateRect.height, plateRect.width, 57);
			motionPanel.setBounds(motionPanelRect);
			
        }
        
        // The scroll paper area is computed from the current plate before that area is removed
        // from it.
        if(scrollPaper!=null)
        {
        	//砍掉滚动表格容器
        	 Rectangle simplePepRect = calculateSimplePeperArea(plateRect);
        	 // With no cached info, the X1 axis scroll info is used first, then X2 on a
        	 // Chart2DPaper, and otherwise {0, 0}.
        	 if(getScrollbarInfo()==null)
        	 {
	        	 if(paper.getAxisX1()!=null&&paper.getAxisX1().getScrollInfo()!=null)
	        		 setScrollbarInfo(paper.getAxisX1().getScrollInfo());
	        	 else if((paper instanceof Chart2DPaper)&&((Chart2DPaper)paper).getAxisX2()!=null&&
	        	     ((Chart2DPaper)paper).getAxisX2().getScrollInfo()!=null) //双X轴时
	        		 setScrollbarInfo(((Chart2DPaper)paper).getAxisX2().getScrollInfo());
	        	 else
	        		 setScrollbarInfo(new float[]{0,0});
        	 }
       		 // The scroll paper is placed before the plate is reduced, because its rectangle was
       		 // taken from the unreduced plate.
       		 layoutPaper(scrollPaper, simplePepRect);
       		 // A bench scroll paper is cut from the left of the plate, otherwise from the bottom,
       		 // matching the side calculateSimplePeperArea placed it on.
       		 if(((Chart2DSimplePaper)scrollPaper).isBench())
       		 {
       		     plateRect = ChartLayoutManager.calculatePlatformRect(plateRect,simplePepRect,ChartLayoutManager.CUT_LEFT);
       		 }
       		 else
       		 {
       		     plateRect = ChartLayoutManager.calculatePlatformRect(plateRect,simplePepRect,ChartLayoutManager.CUT_BOTTOM);
       		 }
        }
        
        //最终的绘图区域
        graphRect = plateRect;
        // graphRect now holds the final drawing area that relocateLabels clamps to. The legend
        // gets the expand flag and measures itself before calculateLegendBounds reads its ratios
        // and sizes.
        if(legend != null)
        {
        	legend.setIsExpand(expandLegend);
        	legend.calculateWHRate();
        	legend.calculateMaxSize();
            
        }
        Rectangle legendRect = (Rectangle) plateRect.clone();
        Rectangle paperRect = calculateLegendBounds(graphRect);
        // Only on the first layout, when the paper still has zero-size bounds, is the computed
        // paper rectangle restricted against the plate.
        if(paper.getBounds()!=null&&paper.getBounds().width==0&&paper.getBounds().height==0)
        {
        	ChartLayoutManager.restrictRect(legendRect, paperRect);
        }
        
        // The paper must be laid out first: locateLegend copies its bounds, and relocateLabels
        // reads its graph area.
        layoutPaper(paper, paperRect);
        locateLegend(legend);      //后面计算依赖前面, 一定要注意顺序问题
        relocateLabels(paper.getGraphArea());
    }
    
    /**
     * 计算滚动图形容器的区域
     * @param graphRect1
     * @return
     */
    Rectangle calculateSimplePeperArea(Rectangle graphRect1)
    {
    	// Example: plate height 300 at y 0 with display percent 20 gives a strip 60 high at y 240,
    	// full width. In bench mode the strip is instead 20 percent of the width at the left, full
    	// height.
    	Rectangle rect = new Rectangle();
    	graphRect1 = (Rectangle)graphRect1.clone();
    	boolean isH=((Chart2DSimplePaper)scrollPaper).isBench();
    	float percent_a=paper.getProperties().getAxisXProperties().getDisplayAreaPercent()/100.0f;
    	int miniHeight=graphRect1.height ;
		int actHeight=(int) (miniHeight*(percent_a));
    	int x,y,width,height;
    	
    	x=graphRect1.x;
    	
    	if(!isH)
    	{
    		height=actHeight;
    		width=graphRect1.width;
    		y=graphRect1.y+graphRect1.height-actHeight;
    	}
    	else
    	{
    		height=graphRect1.height;
    		width=(int)(graphRect1.width*percent_a);
    		y=graphRect1.y;
    	}
    	rect.x=x;
    	rect.y=y;
    	rect.width=width;
    	rect.height=height;
    	return rect;
    	
    }
       
    private void setRectInset(Rectangle graphRect,int x,int y,int w,int h)
    {
    	if(w>6&&h>6)
    	{
	        graphRect.x = x + 3;
	        graphRect.y = y + 3;
	    	graphRect.width = w - 6;
	    	graphRect.height = h - 6;
	    }
    }
    
    private Rectangle calculateLabelRect(Rectangle rect1,Rectangle canvasRect)
    {
      Rectangle rect = new Rectangle();
      rect.x = rect1.x;
      rect.y = rect1.y +(int)(rect1.height * 0.8 )- 20; //再向上移动20象素
      rect.width = rect1.width;
      rect.height = (int)(rect1.height*0.2) ;
    	
      return rect;
    }
    
    /**
     * 按图例的位置计算坐标系组件的区域
     * @param plateRect
     * @return
     */
    private Rectangle calculateLegendBounds(Rectangle plateRect)
    {
    	// Despite the variable name, the result is the rectangle for the coordinate paper, sized
    	// around where the legend goes.
    	Rectangle legendRect = new Rectangle();
    	float[] tmp = new float[2];
    	Rectangle paperRect = paper.getBounds();
    	Rectangle graphRect1 = (Rectangle) plateRect.clone() ;
    	float borderWidth = paper.getProperties().getBackground().getPen().getPenWidth();
    	// The legend flag in the platform properties decides; if it is off, the paper takes the
    	// whole area or keeps its old bounds.
    	if(properties.isShowLegend())
    	{
    	    if((null!=legend)&&(properties.isShowLegend()))
    	    {
    	        float[] whRate = legend.getWHRate();
    	        switch(legend.getPreferredPlacement())
    	        {
    	            // Placements 1 and 3 leave the whRate[1] share of the height to the legend. If
    	            // the legend reports at least one pixel of extra height within a quarter of
    	            // the plate height, the paper height grows by that amount.
    	            case 1 :
    	            case 3 :
    	                legendRect.setSize(
    	                    graphRect1.width-2*ChartEnv.COMPONENT_MARGIN,
    	                    (int)(graphRect1.height*(1-whRate[1])-2*ChartEnv.COMPONENT_MARGIN-borderWidth));
    	            	tmp = legend.getExtraSize(plateRect.width, plateRect.height*0.25f);
    	            	if(tmp[1] >= 1)
    	            	{
    	            		legend.getFullSize();
    	            		legendRect.setSize(legendRect.width,(int)(legendRect.height+tmp[1]));	
    	            	}
                        break;
                    // Placements 2 and 4 leave the whRate[0] share of the width. If the legend
                    // needs extra width, the paper width becomes the graph width minus the
                    // legend's full width, two margins and the border.
                    case 2 :
                    case 4 :
                        legendRect.setSize(
                            (int)(graphRect1.width*(1 - whRate[0])-borderWidth-ChartEnv.COMPONENT_MARGIN),
                           (int) (graphRect1.height-2*ChartEnv.COMPONENT_MARGIN-borderWidth));  
                        tmp = legend.getExtraSize(plateRect.width*0.25f, plateRect.height );
                        if(tmp[0]>=1){

	                        tmp = legend.getFullSize();
	                        int legWidth = legendRect.width;
	                        int legHeight = legendRect.height;
	                        legendRect.setSize((int)(graphRect1.width-tmp[0]-2*ChartEnv.COMPONENT_MARGIN-borderWidth),legHeight);
                        }
                        break ;
                    // Other placements reuse the paper's current bounds if any value is positive.
                    // Otherwise the paper gets 3/4 of the width and 15/16 of the height, each
                    // minus two gaps.
                    default :
                    	if(paper.x>0||paper.y>0||paper.height>0||paper.width>0)
                    	{
                    		legendRect.setRect(paper.x, paper.y, paper.width, paper.height);
                    		break ;
                    	}
                        legendRect.setSize((int)(graphRect1.width*3/4.f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
                        		(int)(graphRect1.height*15/16.f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                        
                        break ;
                }
    	        
    	        //legend位置 x,y
    	        int w = (int) legendRect.getSize().getWidth();
    	        int h = (int) legendRect.getSize().getHeight();
    	        // The location follows the same placement as the size. Sizes w and h are read
    	        // first for centring in the default case.
    	        switch(legend.getPreferredPlacement())
    	        {
    	            // Placement 1 starts the paper below the whRate[1] band and moves it up by any
    	            // extra legend height.
    	            case 1 :
    	                legendRect.setLocation(graphRect1.x+ChartEnv.COMPONENT_MARGIN,
    	                    (int)(graphRect1.y+graphRect1.height*whRate[1]+ChartEnv.COMPONENT_MARGIN));
    	            	tmp = legend.getExtraSize(plateRect.width, plateRect.height*0.25f);
    	            	if(tmp[1] >= 1)
    	            	{
    	            		legend.getFullSize();
    	            		legendRect.setLocation(legendRect.x,(int)(legendRect.y-tmp[1]));	
    	            	}
                        break;
                    // Placement 2 starts the paper at the left margin plus half the border width.
                    case 2 :
                        legendRect.setLocation((int)(graphRect1.x+ChartEnv.COMPONENT_MARGIN+borderWidth/2.f),
                            graphRect1.y + ChartEnv.COMPONENT_MARGIN);
                        tmp = legend.getExtraSize(plateRect.width*0.25f, plateRect.height );
                        if(tmp[0]>=1){
	                        tmp = legend.getFullSize();
	                        int legX = legendRect.x;
	                        int legY = legendRect.y;
	                        int newX = (int)(legX-tmp[0]/2.f);
                        }
                        break; 
                    // Placement 3 anchors the paper at the top-left margin.
                    case 3 :
                        legendRect.setLocation(graphRect1.x + ChartEnv.COMPONENT_MARGIN,
                            graphRect1.y + ChartEnv.COMPONENT_MARGIN);
                        tmp = legend.getExtraSize(plateRect.width, plateRect.height*0.25f);
                        if(tmp[1] >= 1)
                    	{
                    		legend.getFullSize();
                    		legendRect.setLocation(legendRect.x,legendRect.y);	
                    	}
                        break;
        	        // Placement 4 starts the paper after the whRate[0] share of the width. If the
        	        // legend needs extra width, it starts after the legend's full width plus half
        	        // the border and a margin.
        	        case 4 :
        	        	legendRect.setLocation((int)(graphRect1.x+graphRect1.width*whRate[0]),
        	                   graphRect1.y + ChartEnv.COMPONENT_MARGIN);
        	        	tmp = legend.getExtraSize(plateRect.width*0.25f, plateRect.height );
                        if(tmp[0]>=1){
	                        tmp = legend.getFullSize();
	                        int legWidth = legendRect.x;
	                        int legHeight = legendRect.y;
	                        legendRect.setLocation((int)(plateRect.x+tmp[0]+borderWidth/2.f+ChartEnv.COMPONENT_MARGIN),legHeight);
	                        
                        }
        	            break;
        	        // The paper is centred within the left 3/4 of the width and vertically within
        	        // the full height, then shifted by one gap.
        	        default :
        	        	if(paper.x>0||paper.y>0||paper.height>0||paper.width>0)
                    	{    		
        	        		legendRect.setRect(paper.x, paper.y, paper.width, paper.height);
                    		break ;
                    	}
        	        	
        	        	legendRect.setLocation((int)(graphRect1.x + (graphRect1.width*3/4.f - w)/2.f+ChartEnv.GAP_BETWEEN_COMPNENT),
        	                    graphRect1.y + (graphRect1.height - h)/2 + ChartEnv.GAP_BETWEEN_COMPNENT);
        	            break ;
        	    }
    	}
    	else
    	{
    		// The legend is meant to show but no legend child exists: the paper is inset by 10
    		// pixels on every side.
    		legendRect.setLocation(graphRect1.x + 10 ,graphRect1.y + 10);
    		legendRect.setSize(graphRect1.width - 20,graphRect1.height - 20);
    	}
    	}else
    	{
    		// Non-sparkline charts keep any existing paper bounds and fall back to the full area
    		// at the origin. Sparklines always take the full area at the origin.
    		if(!chartDefinition.isSparklineChart())
    		{
    			paper.getBounds();
    	        if(paperRect.width==0&&paperRect.height==0)
    	        {
    	        	legendRect.setRect(0.0, 0.0 , graphRect1.width, graphRect1.height);
    	        } else{
    		        	legendRect.setRect(paper.x, paper.y, paper.width, paper.height);
    	        }
    		}else
    		{
    			legendRect.setRect(0.0, 0.0 , graphRect1.width, graphRect1.height);
    		}
    	}
    		
    	return legendRect;
    }
    
    /**
     * 自动定位标题
     */
    private Rectangle locateAutoTitle(ChartLabel label, Rectangle graphRect)
    {
    	// Labels with no position of their own, or already marked auto, are placed automatically,
    	// and their rectangle is cut from the area. Labels placed by the user keep their position
    	// and take no space.
    	if((label.x<=0&&label.y<=0)||label.isAutoTitle())
    	{
    	    label.setIsAutoTitle(true);
        	Rectangle rect = ChartRenderTools.calculateTitleAutoPos(
        		graphRect, label, 0);
        	label.setBounds(rect);
        	label.setBackground(new ChartBackground(Color.red));
        	label.locate();
        	return ChartRenderTools.cutRectangle(graphRect, rect, 0); 
    	}
    	else
    	{
    		label.locate();
    		return graphRect;
    	}
    }
    
    /**
     * 根据显示条件展示为标签，而不是标题
     */
    private Rectangle locateLabel(ChartLabel label, Rectangle graphRect)
    {
    	 label.locate();
    	 return graphRect;
    }
    
    /**
     * 一级标题/二级标题/三级标题
     */
    private Rectangle locateTitle(ChartLabel label, Rectangle graphRect)
    {
    	// Unpositioned labels of title types 2, 3 and 4 are measured with modes 2, 3 and 1, and
    	// their space is cut from the area. Bounds start at the origin; relocateLabels moves them
    	// next to the paper later.
    	if(label.x<=0&&label.y<=0)
    	{
    	int type = label.getTitleType();
        Rectangle titleRect = null;
        Rectangle rect = null;
        switch (type)
        {
            case 2:
            	titleRect = ChartRenderTools.calculateTitleAutoPos(
                		graphRect, label, 2);
            	label.setBounds(0, 0, titleRect.width,titleRect.height);  
                rect = ChartRenderTools.cutRectangle(graphRect, titleRect, 2);
                break;
            case 3:
            	titleRect = ChartRenderTools.calculateTitleAutoPos(
                		graphRect, label, 3);
            	label.setBounds(0, 0, titleRect.width,titleRect.height);  
            	rect = ChartRenderTools.cutRectangle(graphRect, titleRect, 3);
                break;
            case 4:
            	titleRect = ChartRenderTools.calculateTitleAutoPos(
               		 graphRect, label, 1);
               	label.setBounds(0, 0, titleRect.width,titleRect.height);  
               	rect = ChartRenderTools.cutRectangle(graphRect, titleRect, 1);
                break;
            default:
                break;
        }
          return rect;
    	
    	}
    	
    	label.locate();
    	return graphRect;
    
    }

    /**
     * 重新定位Labels
     * @param rect Rectangle
     */
    private void relocateLabels(Rectangle rect)
    {
      // Example for type 2: paper y 50 and height 300, label height 20 and graph bottom 360. Since
      // 370 > 360, y becomes 340, so the label stays inside graphRect.
      int y = 0;
      for(int i=0;i<labels.size();i++)
      {
    	  ChartLabel la = (ChartLabel)labels.get(i);
    	  if(la.x<=0&&la.y<=0)
    	  {
	          switch (la.getTitleType())
	          {
	              case 2:
	                y = paper.height+la.height+paper.y>graphRect.y+graphRect.height?graphRect.y+graphRect.height-la.height:paper.y+paper.height;
	                la.setLocation(paper.x+rect.x+(rect.width-la.width)/2, y);
	                break;
	
	              case 3:
	                // Type 3 sits left of the paper, centred vertically on the graph area, and
	                // never moves past x 0.
	                la.setLocation((paper.x-la.width)<0?0:(paper.x-la.width),
	                               paper.y+rect.y+ (rect.height-la.height)/2);
	                break;
	              case 4:
	                // Type 4 sits right of the paper, clamped so that it ends at graphRect's right
	                // edge.
	                la.setLocation(paper.width+la.width+paper.x>graphRect.x+graphRect.width?graphRect.x+graphRect.width-la.width:paper.x+paper.width,
	                               paper.y+rect.y + (rect.height-la.height)/2);
	                break;
	              default:
	                break;
	        }
    	  }
          // Every label is located, including user-positioned ones that were not moved.
          la.locate();

      }
    }

    private void locateLegend(ChartLegend cl)
    {
        if (cl != null)
        {
            if (properties.isShowLegend())
            {
            	// The legend receives the paper bounds before its own locate. A hidden legend gets
            	// zero bounds, so it takes no area.
            	cl.paperBounds = paper.getBounds();
                cl.locate();
            }
            else
            {
                cl.setBounds(0,0,0,0);
            }
        }
    }

    /**
     * for ChartCoordinatePaper call locate()
     * @param paper ChartCoordinatePaper
     * @param rect Rectangle
     */
    private void layoutPaper(ChartCoordinatePaper paper, Rectangle rect)
    {
      if(this.getChartDefinition().isORGChart() )
      {}
      // Bounds are set before locate so the paper lays itself out in the new rectangle.
      paper.setBounds(rect);
      paper.locate();
    }

    /**
     * 绘制容器, 先分别绘图,所有元素, 最后覆盖边框
     * @param g Graphics
     */
    @Override
    public synchronized void paint(Graphics2D g)
    {
        Object oldAntialiasHint = null;
        // The background is refreshed from the properties on each paint, so property changes show
        // without another init.
        background = properties.getBackground();
        if (antiAliasing)
        {
             // The previous hint is kept so it can be restored after the children are drawn. With
             // antialiasing off it stays null and nothing is restored.
             oldAntialiasHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
             g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paint(g);
        // Drawn after the children so the lines appear over the paper contents.
        drawOrgLine(g);
        if (oldAntialiasHint != null)
        {
          g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasHint);
        }
        ispaint = true;
    }
    //层次线因paper大于平台大小，只能通过点集合生成多node绘制JAVA曲线，而动态变化
    //所以将画线将在多方法paint中调用
    List orgLinepts;
    public int resolution;
    void drawOrgLine(Graphics2D g)
    {
    	// The clip is the paper bounds inset by the pen width. Example: bounds 10,10,200,100 with
    	// pen 2 clip to 12,12,196,96.
    	if(paper != null && paper.getProperties() != null)
    	{
    	  Rectangle bounds=paper.getBounds();
    		// A derived graphics object, so the clip does not reach later drawing on g.
    		Graphics2D cp=(Graphics2D)g.create();
    		int x,y,width,height;
   		    x=bounds.x;
   	        y=bounds.y;
   	        width=bounds.width;
   	        height=bounds.height;
	    	if(paper.getProperties().getBackground().getPen() != null)
	    	{
				int penWidth = (int)paper.getProperties().getBackground().getPen().getPenWidth();
				x+=penWidth;
				y+=penWidth;
				width-=2*penWidth;
				height-=2*penWidth;
			}
	    	cp.clipRect(x,y,width,height);
    	    // Draws the points given by setOrgLinePoints with the paper's line properties, at the
    	    // resolution held in the public resolution field.
    	    ChartRenderTools.drawChartLine(paper.getProperties().getLineProperties(), cp, orgLinepts,resolution);
        }
    }
    public void setOrgLine(Shape orgLine)
    {
    	this.orgLine =orgLine;
    }
    public void setOrgLinePoints(List orgLinepts)
    {
    	this.orgLinepts =orgLinepts;
    }
    Shape orgLine=null;
    /**
     * Empty override, so neither paint path draws a platform border here.
     */
    @Override
    protected void paintBorder(Graphics2D g) {
    }

    public boolean getLegendRelocated()
    {
        return legendRelocated;
    }

    public boolean getShowLegend()
    {
        return showLegend;
    }

    public List getFillPatterns()
    {
	
        return fillPatternLists;
    }

    public List getFillPatternByList(int index)
    {
        return (List) fillPatternLists.get(index);
    }

    /**
     * Copies the data set's list into an array of the same length and order.
     */
    public ChartFillPattern[] getFillPatternByArarry(int index)
    {
        List list = getFillPatternByList(index);

        ChartFillPattern[] arr = new ChartFillPattern[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            arr[i] = (ChartFillPattern) list.get(i);
        }

        return arr;

    }
    
    
    public ChartFillPattern[] getFillPatternsForLegend()
    {
        return defaultFillPatterns;
    }

    public ChartFillPattern getFillPatternForLegend(int index)
    {
    	// In the one-group-for-bar, not-turned case without vary-colour-by-values, every legend
    	// entry gets the first pattern.
    	if(dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ() && paper!=null && !paper.getProperties().getGraphProperties().isVaryColorbyValues())
    		return defaultFillPatterns[0];
    	
    	for(int i = 0; i < dataSets.size(); i++)
    	{
    		// The same first-pattern rule applies when any data set has primary type 11 and values
    		// do not vary the colour.
    		if(ChartTypeInfo.getPrimType(((ChartDataSet)dataSets.get(i)).getChartDataSetInfo().getChartType()) == 11
              && !paper.getProperties().getGraphProperties().isVaryColorbyValues())
    		{
    			return defaultFillPatterns[0];
    		}
    	}
        return defaultFillPatterns[index];
    }

    public void setAutoLayoutPaper(boolean autoLayoutPaper)
    {
        this.autoLayoutPaper = autoLayoutPaper;
    }

    public void setAutoLayoutLegend(boolean autoLayoutLegend)
    {
        this.autoLayoutLegend = autoLayoutLegend;
    }

    public void setProperties(ChartPlatformProperties properties)
    {
        this.properties = properties;
    }

    public ChartPlatformProperties getProperties()
    {
        return properties;
    }

    public List getSurfaceLegendLabels()
    {
        List list = new ArrayList();
        // Builds "min~max" range text from the Y1 ticks. Example: start 0, pace 10, 3 ticks gives
        // "0.0~10.0", "10.0~20.0", "20.0~30.0". The first flag adds "-10.0~0.0" in front; the
        // second adds a fourth range.
        ChartNumericAxis y1 = paper.getAxisY1();
        int count = y1.getNumOfTick();
        double itl = y1.getTickPace();
        double min = y1.getLabelStartValue();
        boolean[] isAddTwice = y1.surfacePatternIncrea();

        if(isAddTwice[0])
            list.add((min - itl) + "~" + min);

        if(isAddTwice[1])
            count++;

        for(int i=0; i< count; i++)
        {
            String minString = String.valueOf(min+i*itl);
            String maxString = String.valueOf(min+(i+1)*itl);
            list.add(minString+"~"+maxString);
        }
        return list;
    }

    public ChartLegend getChartLegend()
    {
        return legend;
    }

    protected void setChartLegend(ChartLegend legend)
    {
        this.legend = legend;
    }

    public ChartCoordinatePaper getChartCoordinatePaper()
    {
        return paper;
    }

    protected void setChartCoordinatePaper(ChartCoordinatePaper paper)
    {
        this.paper = paper;
    }

    public ChartDataSetModel getDataSetModel()
    {
        return dataSetModel;
    }

    public void setDataSetModel(ChartDataSetModel dataSetModel)
    {
        this.dataSetModel = dataSetModel;
    }

  public ChartFillPattern[] getChartFillPatternForSurface(Chart3DPaper c3dpaper)
  {
    // One slot per tick plus one for each flag set. Existing defaults fill the first slots; extra
    // slots take DEFAULTCOLORS by index. Example: 3 defaults and 5 slots give slots 3 and 4 from
    // DEFAULTCOLORS[3] and [4].
    ChartNumericAxis y1 = c3dpaper.getAxisY1();
    int count = y1.getNumOfTick();
    boolean[] isAddTwice = y1.surfacePatternIncrea();

    if(isAddTwice[0])
        count++;
    if(isAddTwice[1])
        count++;

    surfacePatterns = new ChartFillPattern[count];

    for(int i = 0; i< count; i++){
        if(i > defaultFillPatterns.length - 1)
            surfacePatterns[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.COLORLENGTH]));
        else
            surfacePatterns[i] = defaultFillPatterns[i];
    }
    // Replaces the platform's pattern properties with the surface array.
    properties.setPatterns(surfacePatterns);

    return surfacePatterns;
  }

  public ChartFillPattern getChartFillPatternForSurface(int index)
  {
    return surfacePatterns[index];
  }


    @Override
    public ChartObject getChartObject(int x, int y) {
        // Hit test in the platform's own coordinates, origin 0,0. contains below tests against
        // getBounds instead.
        Rectangle screenRect = new Rectangle(0, 0, getWidth(), getHeight());
        if (screenRect.contains(x, y)) {
            return this;
        }
        return null;
    }

    public boolean contains(int x, int y) {
        Rectangle rect = getBounds();
        return rect.contains(x, y);
    }




    public ChartDefinition getChartDefinition() {
        return chartDefinition;
    }

    public void setChartDefinition(ChartDefinition chartDefinition) {
        this.chartDefinition = chartDefinition;
    }


    /**
     * 计算坐标系的渲染信息
     */
    private void calculateMaxSize()
    {
       // Fills the layer info from the definition, surveys the data per layer, then sets
       // xAxisLineUnit only when exactly one layer exists and all of its data sets are primary
       // types 2 or 3.
       renderInfo = new ChartRenderInfo();
       getChartDefinition().getCoordinateInfo(renderInfo);

       List primDS = new ArrayList();
       List secDS = new ArrayList();
       // Axis info 0 goes to the primary layer and 1 to the secondary. Other values take part in
       // neither survey.
       for(int i = 0; i < dataSets.size(); i ++){
           ChartDataSet dataSet = (ChartDataSet)dataSets.get(i);
           switch(dataSet.getChartDataSetInfo().getAxisInfo()){
                    case 0: primDS.add(dataSet);
                                  break;
                    case 1: secDS.add(dataSet);
                                  break;
                    default:
                                  break;
           }
       }

       // 分别调查全部数据，得到coordinate坐标系的信息
       calculatePlatformRect(renderInfo, renderInfo.primLayer, primDS);
       // Both calls share systemInfo, so the X range merges across the primary and secondary
       // layers.
       calculatePlatformRect(renderInfo, renderInfo.secLayer, secDS);

       // 初始化画坐标轴线单元格的标志
       renderInfo.xAxisLineUnit = (renderInfo.primLayer != null && renderInfo.secLayer == null
                                   && renderInfo.primLayer.allLineArea)
           || (renderInfo.secLayer != null && renderInfo.primLayer == null
           && renderInfo.secLayer.allLineArea);

       // 得到平台上是否设置了legend
       renderInfo.setHasLegend(properties.isShowLegend());
    }

    /**
     * 调查全部数据，得到coordinate坐标系的数据范围等信息
     * @param systemInfo
     * @param layerInfo
     * @param dsList
     */
    private void calculatePlatformRect(
        ChartRenderInfo systemInfo, ChartRenderInfo.ChartLayerRenderInfo layerInfo, List dsList)
    {
        int type;
        int primType;
        int subType;
        int seriesType;
        
        // The X range starts from systemInfo's current values, so an earlier layer's range carries
        // over.
        double dsXMin = systemInfo.xMin;
        double dsXMax = systemInfo.xMax;
        
        // A null layer skips the survey, leaving the system X range unchanged.
        if(layerInfo != null)
        {
            double min = 0;
            double max = 0;
            
            double xMin = 0;
            double xMax = 0;
            double yMin = 0;
            double yMax = 0;
            
            // Flags start true and are cleared by any data set that does not fit, so they end true
            // only if every data set on the layer fits.
            boolean dataInteger1 = true;
            boolean noCategory = true;
            boolean seriesInteger = true;
            boolean lineArea = true; // 是否是折线图，初始值为真
            boolean bubble = false; // 有没有气泡图，初始值设为false
            boolean percent = false;
            for(int i = 0; i < dsList.size(); i++)
            {
                ChartDataSet dataSet = (ChartDataSet)dsList.get(i);

                if(dataInteger1 && !dataSet.isIntegerData())
                    dataInteger1 = false;
                
                type = dataSet.getChartDataSetInfo().getChartType();
                primType = ChartTypeInfo.getPrimType(type);
                subType = ChartTypeInfo.getSubType(type);
                seriesType = ChartTypeInfo.getSeriesType(type);
                
                // Only primary types 2 and 3 keep lineArea true. Only types 0 and 1 and 11 keep
                // their seriesInteger or noCategory flags, each one of the two.
                switch(primType)
                {
                    case 0:
                        noCategory = false;
                        lineArea = false;
                        break;
                    case 1:
                        seriesInteger = false;
                        lineArea = false;
                        break;
                    case 2:
                    case 3:
                        seriesInteger = false;
                        noCategory = false;
                        break;
                    case 9:
                        seriesInteger = false;
                        noCategory = false;
                        lineArea = false;
                        bubble = true;
                        break;
                    case 11:
                        seriesInteger = false;
                        lineArea = false;
                        break;
                    default: seriesInteger = false;
                             noCategory = false;
                             lineArea = false;
                             break;
                }
                
                switch(subType)
                {
                    // Any data set with subtype 256 marks the layer as percent.
                    case 256:
                        percent = true;
                        break;
                    default:
                        break;
                }
                
                // Series type 0 and 196608 read the plain min and max. 65536 and 131072 cast to
                // the 2D and 3D data sets to read X and Y ranges.
                switch(seriesType){
                    case 0:
                    case 196608:
                        min = dataSet.getMin();
                        max = dataSet.getMax();
                        // yMin and yMax start at 0, so the range always includes 0. Example: data
                        // from 5 to 20 gives 0 to 20.
                        yMin = yMin < min ? yMin : min;
                        yMax = yMax > max ? yMax : max;
                        break;
                    case 65536:
                        xMin = ((Chart2DDataSet)dataSet).getXMin();
                        xMax = ((Chart2DDataSet)dataSet).getXMax();
                        dsXMin = dsXMin < xMin ? dsXMin : xMin;
                        dsXMax = dsXMax > xMax ? dsXMax : xMax;
                        
                        min = ((Chart2DDataSet)dataSet).getYMin();
                        max = ((Chart2DDataSet)dataSet).getYMax();
                        yMin = yMin < min ? yMin : min;
                        yMax = yMax > max ? yMax : max;
                        break;
                    case 131072:
                        xMin = ((Chart3DDataSet)dataSet).getXMin();
                        xMax = ((Chart3DDataSet)dataSet).getXMax();
                        dsXMin = dsXMin < xMin ? dsXMin : xMin;
                        dsXMax = dsXMax > xMax ? dsXMax : xMax;
                        
                        min = ((Chart3DDataSet)dataSet).getYMin();
                        max = ((Chart3DDataSet)dataSet).getYMax();
                        yMin = yMin < min ? yMin : min;
                        yMax = yMax > max ? yMax : max;
                        break;
                    default:
                        break;
                }
                
            }
            
            layerInfo.yMin = yMin;
            layerInfo.yMax = yMax;
            layerInfo.allIsIntegerData = dataInteger1;
            // Depth is enabled if either series-integer or no-category survived every data set.
            layerInfo.depthEnable = seriesInteger || noCategory;
            layerInfo.allLineArea = lineArea;
            layerInfo.hasBubble = bubble;
            layerInfo.hasPercent=percent;
            
            // One data set with categories on any layer disables the bench scrollbar for the whole
            // platform.
            if(!noCategory)
            	canUseBench = false;
        }
        
        systemInfo.xMin = systemInfo.xMin < dsXMin ? systemInfo.xMin : dsXMin;
        systemInfo.xMax = systemInfo.xMax > dsXMax ? systemInfo.xMax : dsXMax;
   }
    
    public ChartRenderInfo getChartRenderInfo()
    {
        return renderInfo;
    }

    
    public Rectangle getGraphisRect()
    {
    	// Before locate runs, callers get the full component rectangle instead of null.
    	if(graphRect == null)
    		return new Rectangle(0,0,width,height);
    	return graphRect;
    }
    
    /**
     * 通过比较来确定是否改变了应用的resolution
     * @param other int
     * @return boolean
     */
    public boolean isSameRes(int other)
    {
      // True only for an exact match with the stored value.
      if(res == other){
        return true;
      }
      return false;
    }

    /**
     * 设置应用的resolution
     * @param res int
     */
    public void  setRes(int res)
    {
      this.res = res;
    }
    
    /**
     * 用于显示可见滚动标签的长度
     */
    public int showScrollLabelCount()
    {
    	return scrollEnd-scrollStart;
    }

    /**
     * 滚动显示起始位置
     */
    public int showScrollLabelStart()
    {
    	// When the X1 axis reports custommerConstant, the start is pinned to 0; otherwise negative
    	// starts read as 0.
    	if(paper!=null && paper.getAxisX1()!=null && paper.getAxisX1().custommerConstant() )
    		return 0;  //所有序列滚动时不受控制
    	return scrollStart<0?0:scrollStart;
    }
    
    /**
     * 滚动显示结束位置
     * @return int
     */
    public int showScrollLabelEnd()
    {
    	// The end is clamped to the current category count, which may have shrunk since scrollEnd
    	// was set.
    	return scrollEnd>dataSetModel.getCategoryCount()?dataSetModel.getCategoryCount():scrollEnd;
    }
    
    public int getMousePosition(int x, int y)
    {
    	int position=-1;
    	if(scrollPaper!=null){
    		// Converts to scroll paper coordinates before asking for the scroll bar position.
    		// Without a scroll paper the result is -1.
    		int tempX = x-scrollPaper.getBounds().x;
    		int tempY = y-scrollPaper.getBounds().y;
    		position=((Chart2DSimplePaper)scrollPaper).getMousePositionInScrollbar(tempX, tempY);    		
    	}
    	return position;
    }

    public void setMoveLenght(float start,float end)
    {
    	if(scrollPaper!=null)
    		((Chart2DSimplePaper)scrollPaper).setMoveLength(start, end);
    }
    
    public Chart2DSimplePaper getSimplePaper()
    {
    	return (Chart2DSimplePaper)scrollPaper;
    }
    
    public boolean canUseBenchScrollbar()
    {
    	return canUseBench;
    }
    public void setScrollbarInfo(float[] info)
    {
    	
    	// Arrays that are null or not of length 2 are ignored, with no change.
    	if(info!=null&&
    			info.length==2)
    	{
    		// Clamping writes into the caller's array, which is then stored by reference.
    		if(info[0]<0||info[1]>1||info[1]<info[0])
    		{
    			if(info[0]<0)
    				info[0]=0;
    			if(info[1]>1)
    				info[1]=1;
    		}
    		int[] position=null;
    		// Example with 40 categories: {0.25, 0.5} becomes positions 10 and 20, so scrollStart
    		// 10 and scrollEnd 20.
    		if(!isConstantData())
    		{
    			position=getScrollDatePosition(info);
    			if(position==null)
    				return;
	    		// A null conversion or an out-of-range end leaves both the indexes and the
	    		// fractions unchanged.
	    		if(position[0]<0||position[1]>dataSetModel.getCategoryCount())
	    		{
	    			return;
	    		}
				scrollStart = position[0]; //scrollStart改变要同时将scrollbarinfo改变 因动态标签含开始结束序列
				scrollEnd =  position[1];  
    			if(position!=null)
    				scrollbarInfo = info;
    		}
    		else
    		{
    			// For constant data only the fractions are kept; scrollStart and scrollEnd stay as
    			// they were.
    			scrollbarInfo = info;
    		}
    	}
    }
    public float[] getScrollbarInfo()
    {
    	return scrollbarInfo;
    }
    /**
     * 将滚动百分比转换成数据的位置
     */
    public int[] getDataPosition()
    {
    	
    	int[] position=new int[2];
    	float narrow = 0;
    	// narrow is half the unused bar width. Example: bar width 0.6 gives 0.2.
    	if(scrollPaper != null)
    	    narrow = (1-scrollPaper.getProperties().getGraphProperties().getBarWidth())/2;
    	
    	if(!isConstantData())
    	{
    		// Example with 50 categories and info {0.1, 0.3}: start (int)(5 + 0.2) = 5 and end
    		// (int)(15 + 0.8) = 15. This needs scrollbarInfo to be set.
    		position[0]= (int)(scrollbarInfo[0]*dataSetModel.getCategoryCount()+narrow);
    		position[1]= (int)(scrollbarInfo[1]*dataSetModel.getCategoryCount()+(1-narrow-0));
    	}
    	else
    	{
    		position[0]= 0;
    		position[1]= dataSetModel.getCategoryCount();
    		
    	}
    	// After clamping to 0..count, an empty window is widened by one: at the end if there is
    	// room, otherwise at the start.
    	position[1]=position[1]>=dataSetModel.getCategoryCount()?dataSetModel.getCategoryCount():position[1];
    	position[0]=position[0]<0?0:position[0];
    	if(position[1]-position[0]<1)
    	{
    		if(position[1]<dataSetModel.getCategoryCount())
    		   position[1]=position[1]+1;
    		else if(position[0]>0)
    		   position[0]=position[0]-1;
    	}
    	return position;
    }
    /**
     * 将根据滚动位置算出相应的ChartTimeCategory list 位置
     * @param scrollInfo
     * @return
     */
    protected int[] getScrollDatePosition(float[] scrollInfo)
    {
    	int[] position=new int[2];

        	// Plain truncation, without the bar-width adjustment. Example: {0.5, 0.75} with 8
        	// categories gives 4 and 6.
        	position[0]= (int)(scrollInfo[0]*dataSetModel.getCategoryCount());
        	position[1]= (int)(scrollInfo[1]*dataSetModel.getCategoryCount());
    	
    	position[1]=position[1]>=dataSetModel.getCategoryCount()?dataSetModel.getCategoryCount():position[1];
    	position[0]=position[0]<0?0:position[0];
    	// With one category or none, the window is fixed at 0..1.
    	if(dataSetModel.getCategoryCount()<=1){
    		position[0] = 0;
    		position[1] = 1;
    	}else{
    		// Returns null when the current window is one category wide and the new one is empty,
    		// so setScrollbarInfo keeps the old state. Other empty windows are widened to one
    		// category.
    		if(scrollEnd-scrollStart==1&&position[1]-position[0]<1)
    			return null;
    		if(position[1]-position[0]<=0&&position[0]<dataSetModel.getCategoryCount())
    		   position[1]=position[0]+1;
    	}
    	return position;
    } 
    
    /**
     * 是否支持滚动属性
     * @return 
     */
    public boolean isScrollChart()
    {
    	// An existing motion panel turns scrolling off, whatever scrollChart says.
    	return (scrollChart&&motionPanel == null);
    }
    
    
    /**
     * 设置结束显示位置
     * @param end
     */
    public void setScrollEndPosition(int end)
    {
    	// Ends outside 1..category count are ignored. scrollStart is not checked against the new
    	// end.
    	if(end<1||end>dataSetModel.getCategoryCount())
    		return ;
    	scrollEnd=end;
    }
    
    
    /**
     * 系列前缀显示条件值控制
     * @return ChartShowValueConditionControl
     */
    ChartShowValueConditionControl control=new ChartShowValueConditionControl();
    public ChartShowValueConditionControl getShowValueConditions()
    {
    	return control;
    }
    
    /**
     * setShowValueConditions
     * @param control ChartShowValueConditionControl
     */
    public void setShowValueConditions(ChartShowValueConditionControl control)
    {
    	this.control=control;
    }
    
    /**
     * 自动显示Label,旋转Label属性控制
     * @return 
     */
    public Vector getChartLabelShowInfo()
    {
    	return labelShowInfo;
    }
    
    public Vector getChartLabelRotateInfo()
    {
    	return labelRotateInfo;
    }
    
    /**
     * 静态标签部分系列旋转和显示的属性的初始化
     */
    public void createStaticLabelSmartShowInfo(int size)
    {
    	// One entry per data set. Both vectors are reused and cleared, then filled with null (show
    	// all) and false (no rotation).
    	if(labelShowInfo == null)
    	{
    		labelShowInfo = new Vector();
    	}
    	labelShowInfo.clear() ;
    	for(int i = 0;i<size;i++)
    	{
    		labelShowInfo.add(null);//默认全部显示
    	}
    	
    	if(labelRotateInfo== null)
    	{
    		labelRotateInfo = new Vector();
    	}
    	labelRotateInfo.clear();
    	for(int i = 0;i<size;i++)
    	{
    		labelRotateInfo.add(new java.lang.Boolean(false));  
    	}
    }
    
    // LED图的图例名称
    public List getLEDLegendLabels()
    {
    	List result = new ArrayList();
    	
    	// Unless the value SQL type is 1, the first two range names are skipped and the
    	// other-range name is appended. Example: [a, b, c, d] gives [c, d, other]. Type 1 returns
    	// just the first two names.
    	Vector rangeName = paper.getProperties().getGraphProperties().getIndicatorRangeNames();
    	String highRangeName = paper.getProperties().getGraphProperties().getIndicatorOtherName();
    	
    	if(dataSetModel.getValueSqlType() != 1)
    	{    	
    		//跳过前两个分段
    		int ranges = rangeName.size()>2?rangeName.size()-2:0;
        	
        	for(int i=0; i< ranges; i++)
        	{
        		String legendInfo = (String)rangeName.get(i+2);
        		result.add(legendInfo);
        	}   
        	result.add(highRangeName);
    	}else{
    		for(int i=0; i< 2; i++)
    		{
    			String legendInfo = (String)rangeName.get(i);
    			result.add(legendInfo);
    		}
    	}
    	
    	return result;
    }
    
    /**
     * 增加LED对应的填充颜色
     * @return ChartFillPattern[]
     */
    public ChartFillPattern[]  getLEDLegendFills()
    {
    	// Matches getLEDLegendLabels entry for entry. Example: 4 colours give [c2, c3, other].
    	// Null or short colour arrays give only the other colour.
    	ChartFillPattern[] AbsoluteRangeFill = paper.getProperties().getGraphProperties().getIndicatorColors();
    	ChartFillPattern other = null;
    	ChartFillPattern[] retuenFills;
    	int size = 0;
    	
    	if(dataSetModel.getValueSqlType() != 1)
    	{
    		if(AbsoluteRangeFill!=null && AbsoluteRangeFill.length>2)
    			size = AbsoluteRangeFill.length-2;
    		
    		retuenFills = new ChartFillPattern[size+1];
    	
    		for(int i=0; i< size; i++)
    			retuenFills[i] = AbsoluteRangeFill[i+2];
    	
    		other = paper.getProperties().getGraphProperties().getIndicatorOtherColor();
    		retuenFills[size] = other;
    	}else{
    		retuenFills = new ChartFillPattern[2];
    		for(int i=0; i< 2; i++)
    			retuenFills[i] = AbsoluteRangeFill[i];
    	}
    	return retuenFills;
    }
    
    /**
     * 是否含有LED图
     */
    public boolean isLEDChart()
    {
    	boolean isExist = false;
    	ChartDataSet dataSet;
    	int type;
    	
    	// Stops at the first data set with primary type 13.
    	for(int i = 0; i < dataSets.size(); i++)
    	{
    		dataSet = (ChartDataSet)dataSets.get(i);
    		type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
    		
    		if(type==13)
    		{
    			isExist = true;
    			break ;
    		}
    	}
    	return isExist;
    }
    
    public int getLegendLabelStart()
    {
    	return legendLabelStart;
    }
    
    public  void setLegendLabelStart(int start)
    {
    	// Negative starts are ignored.
    	if(start>=0)
    	    legendLabelStart=start;
    }
    
    /**
     * 判断是否为指定单位常量数据，用于滚动属性
     * 单独控制
     */
    protected boolean isConstantData()
    {	
    	// True only when a paper exists, constant intervals are on, and at least one category name
    	// is a Number or a Date.
    	if(paper==null||!paper.getProperties().getAxisXProperties().getUnitProperties().getUseConstantInterva())
        {
    		return false;
    	}else{
    		List temList=	dataSetModel.getCategoryNames();
    		if(temList != null && temList.size() > 0){
    			for (int i=0;i<temList.size();i++)
    			{
    				if(temList.get(i)!=null&&(temList.get(i) instanceof Number||temList.get(i) instanceof Date))
    					return true;
    			}
    		}
    	}
    	return false;
    }

	/**
	 * 返回是否支持滚动
	 * @return
	 */
	public boolean isSupportScrollChart() {
		return supportScroll;
	}

	/**
	 * locate passes this to the legend before measuring it, so changing it takes effect on the
	 * next locate.
	 */
	private boolean expandLegend = true;
	/**
	 * 设置是否收缩
	 * @param isExpand
	 */
	public void setIsExpandLegend(boolean isExpand)
	{
		expandLegend = isExpand;
	}
	public boolean isExpandLegend()
	{
		return expandLegend;
	}
	
	public int getAxisXSkipNumber()
	{
    	if(this.paper.getAxisX1()!=null)
    	{
    		int num =this.paper.getAxisX1().getTickSkipNum();
    		// A negative skip number reads as 0, and so does a missing axis.
    		return  num >= 0 ? num: 0;
    	}
    	
    	return 0;
	}
	
	public int getAxisYSkipNumber()
	{
    	if(this.paper.getAxisY1()!=null)
    	{
    		int num =this.paper.getAxisY1().getTickSkipNum();
    		return  num >= 0 ? num: 0;
    	}
    	
    	return 0;
	}
	
	public int getAxisX2SkipNumber()
	{
    	// X2 and Y2 exist only on Chart2DPaper; other papers report 0.
    	if(this.paper instanceof Chart2DPaper && 
    			((Chart2DPaper)this.paper).getAxisX2()!=null)
    	{
    		int num =((Chart2DPaper)this.paper).getAxisX2().getTickSkipNum();
    		return  num >= 0 ? num: 0;
    	}
    	
    	return 0;
	}
	
	public int getAxisY2SkipNumber()
	{
    	if(this.paper instanceof Chart2DPaper && 
    			((Chart2DPaper)this.paper).getAxisY2()!=null)
    	{
    		int num =((Chart2DPaper)this.paper).getAxisY2().getTickSkipNum();
    		return  num >= 0 ? num: 0;
    	}
    	
    	return 0;
	}
	
	public void paintLegendAndLabel(Graphics2D g) {
        if(antiAliasing)
        {
        	g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
		// Nothing is drawn at zero width or height. A pending relocation runs first so the legend
		// and labels are drawn in their current places.
		if (width == 0 || height == 0) {
			return;
		}
		getSize();
		if (needRelocate) {
			locate();
		}
		
		for (int i = children.size() - 1; i >= 0; i--) {  //只绘制legend和label
			// Draws only legend and label children, the exact set that paintNoLegendAndLabel
			// skips, so the two calls together cover every child.
			if(!(children.get(i) instanceof ChartLegend)&&!(children.get(i) instanceof ChartLabel))
				continue;
			ChartComponent component = (ChartComponent) children.get(i);
			Rectangle bounds = component.getBounds();
			// Each child paints into graphics translated and clipped to its bounds, which is
			// disposed even if painting throws.
			Graphics2D cg = (Graphics2D) g.create(bounds.x, bounds.y,
					bounds.width, bounds.height);
			try {
				component.paint(cg);
			} finally {
				cg.dispose();
			}
		}
	}

	/**
	 * Same steps as paint, except that legend and label children are left out.
	 */
	public void paintNoLegendAndLabel(Graphics2D g) {
        Object oldAntialiasHint = null;
        this.background = this.properties.getBackground();
        if(antiAliasing)
        {
        	oldAntialiasHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
		Dimension size;
		if (width == 0 || height == 0) {
			return;
		}
		size = getSize();
		Rectangle innerRect = new Rectangle(0, 0, size.width, size.height);
		if (needRelocate) {
			locate();
		}
		// The background fills the whole component before any child is drawn.
		if (background != null) {
			background.paintBackground(g, innerRect);
		}
		for (int i = children.size() - 1; i >= 0; i--) {  //不绘制legend和label
			if((children.get(i) instanceof ChartLegend)||(children.get(i) instanceof ChartLabel))
				continue;
			ChartComponent component = (ChartComponent) children.get(i);
			Rectangle bounds = component.getBounds();
			Graphics2D cg = (Graphics2D) g.create(bounds.x, bounds.y,
					bounds.width, bounds.height);
			try {
				component.paint(cg);
			} finally {
				cg.dispose();
			}
		}
		// Border and line points come last, as in paint; the hint is then restored when
		// antialiasing was on.
		paintBorder(g);
		drawOrgLine(g);
        if(oldAntialiasHint != null){
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasHint);
        }
        ispaint = true;
	}


}
