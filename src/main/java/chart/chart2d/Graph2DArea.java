/*
 * Builds and draws an area chart for one chart object in a 2D layer. init sizes the per-series and
 * per-item arrays, derives the 3D face offsets, and fills value and hint from the data set. locate
 * then clears every path and maps hint into view coordinates in tHint. paint fills the series from
 * last to first and adds 3D faces, contours, value labels and droplines, while search,
 * searchSeries and searchLinkInfo hit-test the item and series shapes. init must run before any
 * other method because it creates every array they index; in scroll mode only getScrollLabelCount
 * columns are held, starting at the platform's scroll label start.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartShading;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

public class Graph2DArea extends Chart2DObject{

	/**
	 * Outline of each series, one per row; paint fills it and searchSeries hit-tests it.
	 */
	protected Shape[] seriesShapes;
	/**
	 * Top face of each series, created only when the layer uses depth and null otherwise;
	 * seriesRightFaceShapes follows the same rule.
	 */
	protected Shape[] seriesTopFaceShapes;
	protected Shape[] seriesRightFaceShapes;	
	/**
	 * One shape per series and visible column; search and searchLinkInfo stop at the first one, in
	 * row-major order, that contains the point.
	 */
	protected Shape[][] itemShapes;
    //graphics attributes
	protected float startX;
	protected float unitX;    
	protected float unitY;

	//per object
	protected int row;                            //总记录数
	protected int col;                            //每条记录的目录数
	protected float[][] value;                    //数值
	/**
	 * The point for series i and visible column j sits at index i*showColumn+j, with [0] as x and
	 * [1] as y before the layer transform.
	 */
	protected float[][] hint;                     //点的位置
	protected float[][] tHint;                    //对点的位置进行变换
	protected float[][] point;                    //point 先自动初始化,再自己重写
	protected float[][] tpoint;                   //point 先自动初始化,再自己重写
	protected float[][] lastpoint;                //last又自动初始化,再自己重写
	protected float[][] tlastpoint;               //point 先自动初始化,再自己重写
	protected float[][] tlastpoint2;    
      
	protected int gap=5;                          //一点间隙
	protected boolean useDropline=false;          //是否使用Droplines

	protected float[][] droplinePoints;
	protected float[][] bottomDroplinePoints;
	protected Line2D[] droplines;
	/**
	 * Holds up to three hint strings per series and visible column; search returns the whole array
	 * of the hit item.
	 */
	private String[][][] HighLightPattern;     //用于纪录条件与图形对应的关系
    /**
     * Absolute-value sum of each series, with zero replaced by 1, built by initSum only when value
     * labels are shown and handed to each Graph2DStaticHint; null otherwise.
     */
    protected double[] SumOfRows;
	//3D name
	protected  GeneralPath topPath;
	protected  GeneralPath rightPath;
	protected float depth;
	/**
	 * 3d图形，右边面的高度
	 */
	protected float depthH=0;
	/**
	 * 3d图形，右边面的宽度
	 */
	protected float depthW=0;
	/**
	 * 3d图形中同一簇中，第0个bar的偏移量
	 */
	protected float startOffsetW=0;
	/**
	 * 3d图形中同一簇中，第0个bar的偏移量 
	 */
	protected float startOffsetH=0;
	/*
	 * 3d图形，右边面的宽度与层数的商
	 */
	protected float offsetW=0;
	/**
	 * 3d图形，右边面的高度与层数的商
	 */
	protected float offsetH=0;
	/**
	 * 当前层数，初始为1
	 */
	protected int offsetN=1;
	
	/**
	 * 顶面图形的坐标，是转换前的原始坐标
	 */
	protected float[][] dPoint;
	/**
	 * 顶面图形的坐标，是转换后的视图坐标
	 */
	protected float[][] tDPoint;

	/**
	 * 决定坐标轴的标签是否画在坐标轴的tickmark上
	 */
	protected boolean labelOnTickmark;
	
	/**
	 * 判定处理null的标记
	 */
	public boolean crossNullPoint=false;
	
	Graph2DArea(ChartDataSet ds,Chart2DPaper platform,Chart2DLayer layer) {
		super(ds,platform,layer);
    }
	/**
	 * offsetN is the 1-based position of this object in the layer's depth stack and scales the 3D
	 * offsets computed in init.
	 */
	Graph2DArea(ChartDataSet ds,Chart2DPaper platform,Chart2DLayer layer,int offsetN) {
		super(ds,platform,layer);
		this.offsetN=offsetN;
    }	
    public void init() {

        super.init();  
        // crossNullPoint simply mirrors the paper's ignore-null setting.
        crossNullPoint=paper.getProperties().isIgnoreNullValue();
        useDropline=objectProperties.isUseDropline();
		//计算offset值
		double radian=Math.PI/180;
    	double pi_depthDirection=(radian)*objectProperties.getDepthDirection();
		// Depth is shared out per chart in the layer, so a depth of 30 with 3 charts gives 10
		// each.
		depth=objectProperties.getDepth()/layer.getChartCount();//子图间的3d高度
		// With offsetN 2 and a 45 degree direction, the start offset is 10*1*cos 45, about 7.07,
		// on both axes. Directions that make the cosine or sine negative are clamped to 0 below.
		startOffsetW =(float)( depth* (offsetN-1) * Math.cos( pi_depthDirection ));
		startOffsetH =(float)( depth* (offsetN-1) * Math.sin( pi_depthDirection ));
		startOffsetW=startOffsetW<0?0:startOffsetW;
		startOffsetH=startOffsetH<0?0:startOffsetH;
		
		// depth then spans this object and every one before it: 20 in the example, so depthW is
		// about 14.14 and offsetW, the share per layer, is about 7.07.
		depth=depth*offsetN;
		depthW=(float)( depth * Math.cos( pi_depthDirection )  ) ;
		depthH=(float)( depth * Math.sin( pi_depthDirection )  );
		depthW=depthW<0?0:depthW;
		depthH=depthH<0?0:depthH;
		offsetW=depthW/offsetN;		
		offsetH=depthH/offsetN;
    	
		//构造容器
        col= dataset.getCategorySize();
        row= dataset.getSeriesSize();
        // showColumn is the visible column count, while value still uses the full col width.
        int showColumn=getShowColumn();

    	//构造点的位置与值
        value = new float[row][col];
        hint = new float[row*showColumn][2];			//标记位置上
        tHint = new float[row*showColumn][2];			//标记位置的变换

        unitX=layer.getXUnit();//对于等分,x轴的单位间距
        unitY=layer.getYUnit();
        //点表
		HighLightPattern=new String[row][showColumn][3];     //用于纪录条件与图形对应的关系
        // Labels sit on tickmarks only when the x axis asks for it, the paper supports it and the
        // layer draws no depth; initValues then skips the half-unit shift.
        labelOnTickmark=((layer.getAxisX().getProperties().getPositionAxis()==ChartAxis.POSITION_AXIS_ON_TICKMARKS) 
             && paper.isSupportLabelOnTickmark() && !layer.useDepth()); 
        //构造图形
        seriesShapes=new Shape[row];
        itemShapes=new Shape[row][showColumn];
        //画dropline需要的数据成员
        droplinePoints=new float[row][showColumn];
        droplines=new Line2D[showColumn];
        bottomDroplinePoints=new float[showColumn][2]; 
        
        //构造3d的图形 
    	if(layer.isDepth()){
    		seriesTopFaceShapes=new Shape[row];
    		seriesRightFaceShapes=new Shape[row];
    		
    		for (int k = 0; k < row; k++) {
    			seriesTopFaceShapes[k]=new GeneralPath();
    			seriesRightFaceShapes[k]=new GeneralPath();
			}
    		topPath=new GeneralPath();
    		rightPath=new GeneralPath();
    		//数据与点
            dPoint=new float[showColumn*row][2];			//标记位置上
            tDPoint=new float[showColumn*row][2];			//标记位置上
    	}
        for (int i = 0; i < row; i++) {
  	
        	seriesShapes[i]=new GeneralPath();
            for (int j = 0; j < showColumn; j++) {
                itemShapes[i][j]=new GeneralPath();
            }
        }             
        point = new float[showColumn][2];
        tpoint = new float[showColumn][2];
        lastpoint = new float[showColumn][2];
        tlastpoint = new float[showColumn][2];
        tlastpoint2 = new float[showColumn][2];

        //x轴起始
        if (((ChartCategoryAxis)layer.getAxisX()).isLineUnit()) 
        	startX=0;
        else
        	startX=unitX/2;

        // initValues reads unitX, unitY, labelOnTickmark and the arrays built above, so it has to
        // stay last.
        initValues();

    }


    /**
     * Empties every series, face and item path, then converts hint into tHint through the layer's
     * transform.
     */
    public void locate() {
        int j;
        int showColumn=getShowColumn();
        //重画3D
    	if(layer.isDepth()){
    		for (int i = 0; i < row; i++) {
    			((GeneralPath)seriesTopFaceShapes[i]).reset();
    			((GeneralPath)seriesRightFaceShapes[i]).reset();  		
    		}
    	}  
    	//重画Hint
    	for (int i = 0; i < row; i++) {
    		((GeneralPath)seriesShapes[i]).reset();
        	for (j = 0; j < showColumn; j++) {
        		((GeneralPath)itemShapes[i][j]).reset();
            }
    	}
		// Graph2DStaticHint in paint reads tHint, so locate has to run before paint for value
		// labels to use current coordinates.
		layer.transform(hint, tHint);

    }

	float[][] getStaticHintLocation(){
		return null;
	}
	
    public void paint(Graphics2D g) {

		Graphics2D tg=g;
    	// When the x axis uses custom category positions, drawing goes to a copy of g clipped to
    	// the scaled graph area, so areas cannot spill outside it.
    	if(layer.getAxisX()!=null&&layer.getAxisX().custommerConstant()){
    		Rectangle rect=paper.getScaledGraphArea();
    		tg=(Graphics2D)g.create();
    		tg.clipRect(rect.x,rect.y,rect.width,rect.height);
    	}
    	
        int i,j;
        boolean scrollChart=paper.isScrollChart();
        // Series run from last to first, so series 0 is painted over the later ones.
        for (i = row-1; i >= 0; i--) {
        	if(seriesPattern[i]!=null){
        		//三维图形
        		if(layer.isDepth()){
        			drawDepthArea(tg,i);
        		}else{
            		seriesPattern[i].fill(tg,seriesShapes[i]);
        		}
        	}
        	if(objectProperties.isContour()){
        		objectProperties.getContourPen().draw(tg,seriesShapes[i]);
        	}
        	if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
			    // One label painter per series, covering rows i to i+1 and reading the transformed
			    // tHint and SumOfRows.
			    Graph2DStaticHint statichint = new Graph2DStaticHint(paper.model,g,dataset,paper,layer,tHint,i,(i+1),valueLabelPosition,SumOfRows);
			    if( paper.getAxisX1().custommerConstant()){
	      			statichint.setFilteredPaintColumn(paper.getFilterConstant());
	      		  }
				if(scrollChart==false)
	      			statichint.paint();
				else{
					statichint.setColumnNumber(getShowColumn());
      				statichint.paint();
				}
         }
       }
       
      	// Droplines are drawn only in flat mode and only when enabled; the droplines entries come
      	// from construtDroplines.
      	if(!layer.isDepth()){//3d不画dropline	
	        j= getShowColumn();
	        if (useDropline) {
	            for (i = 0; i < j; i++) {
	            	objectProperties.getContourPen().draw(tg,droplines[i]);
	            }
	        }
      	}
		

    }
    /**
	 * 画3d图形
     * @param g
     * @param seriesN
     */
    public void  drawDepthArea(Graphics2D g,int seriesN){   

    	// The top and right faces use the pattern from ChartShading.HighLightPattern with -20,
    	// while the front outline uses the series pattern itself; the top face is filled first so
    	// the front overlaps it.
    	if(seriesPattern[seriesN]!=null){
        	//画上面
    		ChartFillPattern leftPattern=ChartShading.HighLightPattern(seriesPattern[seriesN],-20);
        	leftPattern.fill(g,seriesTopFaceShapes[seriesN]);
        	//画左面
    		
    		seriesPattern[seriesN].fill(g,seriesShapes[seriesN]);
    		
        	//画右边
        	leftPattern.fill(g,seriesRightFaceShapes[seriesN]);

    	}
    	
    }
    
    public Shape getShapeBySeries(int seriesN){
    	return seriesShapes[seriesN];
    }

    public Shape getShapeByItem(int seriesN, int itemN){
    	return itemShapes[seriesN][itemN];
    }

    public Shape[][] getItemShapes(){
    	return itemShapes;
    }
    /**
     * Returns the hint strings of the first item shape containing the point and records its series
     * and column in drilldown; returns null on a miss.
     */
    public String[] search(int x, int y) {
        int i, j;
        // drilldown is cleared on every call, so a miss leaves it null.
        drilldown = null;
        for (i = 0; i < row; i++) {
            for (j = 0; j < getShowColumn(); j++) {
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    return (HighLightPattern[i][j]);
                }
            }
        }
        return null;
    }
    
    /**
     * Always false; hit-testing goes through search, searchSeries and searchLinkInfo instead.
     */
    public boolean contains(int x, int y) {
        return false;
    }


    /**
     * Returns the index of the first series whose outline contains the point, or -1.
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < seriesShapes.length; i++) {
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one vertical line per visible column, from bottomDroplinePoints up to the smallest
     * droplinePoints value across all series at that column's bottom x.
     */
    protected void construtDroplines() {
        // With no series, droplinePoints[0] would not exist.
        if (row == 0) {
            return;
        }
        int i, j;
        j=getShowColumn();
        float[][] k = new float[j][2];
        //寻找dropline的顶部
        for (i = 0; i < j; i++) {
            k[i][0] = bottomDroplinePoints[i][0];
            k[i][1] = droplinePoints[0][i];
            // Keeps the minimum over all rows: column values 120, 80 and 95 give 80.
            for (int m = 0; m < row; m++) {
            	 k[i][1] = k[i][1] > droplinePoints[m][i] ?
	                	droplinePoints[m][i] : k[i][1];
            }
            droplines[i] = new Line2D.Float();
            droplines[i].setLine(bottomDroplinePoints[i][0],bottomDroplinePoints[i][1],
                             k[i][0],k[i][1]);
                             
        }

    }

    //计算每个点的绝对值
    void initValues() {
        // Fills value and hint for each series and visible column, then builds SumOfRows if labels
        // need it and the hint strings last.
        int i, j,k;
        k=getShowColumn();
        float[] sum = null;
		//判定使用是否使用百分比值
        boolean ispercent=((ChartNumericAxisProperties)layer.axisY.getProperties()).getIsShowPercent()&&
        			!(this instanceof Graph2DAreaP);
        // Percent mode divides each value by its series' absolute sum. A zero sum becomes 1, so an
        // all-zero series stays at 0. For example, values 2, 3 and 5 give 0.2, 0.3 and 0.5, and
        // with unitY 100 the first hint y is 20.
        if (ispercent) {
            sum = new float[row];
            if(dataset.getChartDataSetModel().isOneGroup()) {            	
	            for (i = 0; i < sum.length; i++) {
	            	sum[i] =(float) ((Chart1DDataSet)dataset).getAbsoluteValueSumOfSeries(i);
	                sum[i] = sum[i] == 0 ? 1 : sum[i];
	            }
            } else {
            	for (i = 0; i < sum.length; i++) {
	            	sum[i] =(float) ((Chart1DDataSet)dataset).getAbsoluteValueSumOfSeries(i);
	                sum[i] = sum[i] == 0 ? 1 : sum[i];
	            }
            }	            
        }
        //初始化
        if (!paper.isScrollChart()) {
            for (i = 0; i < row; i++) {
                for (j = 0; j <k; j++ ) {
                    Number v = ((Chart1DDataSet) dataset).getValue(i, j);
                    // A null value becomes 0, but its hint is never written, so the point keeps
                    // the zeros it got when the array was allocated.
                    if(v == null)
                		value[i][j] = 0;
                    else {
	                    if (ispercent) {//百分比显示
		                    value[i][j] =  v.floatValue() / sum[i];
		                    //计算位置
		                    hint[i * k + j][1] = unitY * value[i][j];
	                    } else {
	                    	//绝对数值
	                    	value[i][j] = v.floatValue();
		                    //计算位置
		                    hint[i * k + j][1] = unitY * value[i][j];
	                    }
											
	                    //判断是否有CateGoryName
	                    if(paper.getAxisX1()!=null&&paper.getAxisX1().custommerConstant()){
	                        Object key=(getChartDataSet().getChartDataSetModel()).getCategoryName(j);
	
	                    	hint[i * k + j][0] =layer.getAxisX().getX(key,unitX);		                    
		                 }else{		
				// With unitX 40 and j 2, x is 80, shifted to 100 unless labels sit on tickmarks.
				hint[i * k + j][0] =unitX*j;	                 		                   
				if(!labelOnTickmark)
	                    	hint[i * k + j][0] +=unitX/2;
	                 }                   
                    }
                }
            }
        } else {
        	//当显示sub-chart时，部份数据可见
        	int startLabelIndex=paper.platform.showScrollLabelStart();
            for (i = 0; i < row; i++) {
                for (j = 0; j <k; j++ ) {

                	Number v = ((Chart1DDataSet) dataset).getValue(i, j+startLabelIndex);
                    if(v == null)
                		value[i][j] = 0;
                    else {
	                    if (ispercent) {//百分比显示
		                    value[i][j] =  v.floatValue() / sum[i];
		                    //计算位置
		                    hint[i * k + j][1] = unitY * value[i][j];
	                    } else {
	                    	//绝对数值
	                    	value[i][j] = v.floatValue();
		                    //计算位置
		                    hint[i * k + j][1] = unitY * value[i][j];
	                    }
											
	                    //判断是否有CateGoryName
	                    if(paper.getAxisX1()!=null&&paper.getAxisX1().custommerConstant()){
	                        Object key=(getChartDataSet().getChartDataSetModel()).getCategoryName(j+startLabelIndex);
	
	                    	hint[i * k + j][0] =layer.getAxisX().getX(key,unitX);
		                 }else{		
				hint[i * k + j][0] =unitX*j;	                 		                   
				if(!labelOnTickmark)
	                    	hint[i * k + j][0] +=unitX/2;
	                 }      
                    }
                }
            }
        	
        }
        //是否显示值
        if(paper.getProperties().getGraphProperties().getValueLabelType()!=0&&valueLabelPosition!=Graph2DStaticHint.POSITION_NONE){
        	// Row sums are built only when a value label type is set and a label position is
        	// chosen, which are the cases where paint passes them to the label painter.
        	initSum();
        }
        initHints();
    }

    //构造每个点的提示标签
    void initHints() {
        // Fills HighLightPattern for every series and visible column, offset by the scroll label
        // start in scroll mode.
        int i, j;
		int k=getShowColumn();
        if (!paper.isScrollChart()) {
            for (i = 0; i < row; i++) {
                for (j = 0; j < k; j++) {
					// In category-and-series mode the item's whole string array is replaced by
					// ChartHintLabel's result; otherwise only slot 0 gets the formatted origin
					// value.
					if(layer.isShowCategoryAndSeries())
					{
	                    ChartHintLabel cl = new ChartHintLabel(this,dataset,paper, 3);
						HighLightPattern[i][j] =  cl.hintLabelShowCategoryAndSeriesFor2d(i,j);
                	}
                	else
                    	HighLightPattern[i][j][0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(i,j));
					}
            }
        } else {
        	int startLabelIndex=paper.platform.showScrollLabelStart();
            for (i = 0; i < row; i++) {
                for (j = 0; j < k; j++) {
                	// In scroll mode a null value gets no hint, so its slot stays null; the
                	// non-scroll branch formats every item.
                	if(((Chart1DDataSet) dataset).getValue(i, j+startLabelIndex)!=null){
	                	if(layer.isShowCategoryAndSeries())
						{
		                    ChartHintLabel cl = new ChartHintLabel(this,dataset,paper, 3);
							HighLightPattern[i][j] =cl.hintLabelShowCategoryAndSeriesFor2d(i,j+startLabelIndex);
                		}
                		else
                	    	HighLightPattern[i][j][0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(i,j+startLabelIndex));                	
                		}
                }
            }
        }
    }
	void initSum()
	{
		
        // A fresh array on every call, one entry per series, holding the absolute-value sum with
        // zero replaced by 1.
        SumOfRows = new double[row];

        if(dataset.getChartDataSetModel().isOneGroup()) {
            for (int s = 0; s < row; s++){
            	SumOfRows[s] =((Chart1DDataSet)dataset).getAbsoluteValueSumOfSeries(s);
                SumOfRows[s] = SumOfRows[s] == 0 ? 1 : SumOfRows[s];
            }
        }
        else {
        	for (int s = 0; s < row; s++){
            	SumOfRows[s] =((Chart1DDataSet)dataset).getAbsoluteValueSumOfSeries(s);

                SumOfRows[s] = SumOfRows[s] == 0 ? 1 : SumOfRows[s];

            }
        }
	}
	/**
	 * The number of columns actually held: the scroll label count in scroll mode, otherwise every
	 * category.
	 */
	int getShowColumn(){
		if(paper.isScrollChart()){
			return getScrollLabelCount();
		}
		return col;
	}
	/**
	 * Returns the Y axis label range as [start, end], that is [min, max].
	 */
	float[] getMaxMinValues(){
		float[] returnValue=new float[2];//返回值
		float maxValue,minValue;
		maxValue=(float)((ChartNumericAxis)layer.getAxisY()).getLabelEndValue();
		minValue=(float)((ChartNumericAxis)layer.getAxisY()).getLabelStartValue();
		returnValue[0]=minValue;
		returnValue[1]=maxValue;	
		return  returnValue;
	}
	/**
	 * 生产点的排列顺序
	 * @param linePoints
	 * @return
	 */
	protected int[] getLineSquence(float[] linePoints){
		// Returns the indices of linePoints in ascending value order by repeatedly selecting the
		// smallest unused value; returns null for null input or a single element. Among equal
		// values the later index comes first, and [3,1,2] gives [1,2,0].
		if(linePoints==null||linePoints.length<=1){
			return null;
		}
			
		int[] squence=new int[linePoints.length];
		boolean[] flag=new boolean[linePoints.length];
		for (int i = 0; i < flag.length; i++) {
			flag[i]=true;
		}
		float temp=0;
		for (int i = 0; i < linePoints.length; i++) {
			squence[i]=0;
			if(i!=0){
			for (int j = 0; j < linePoints.length; j++) {
				 if(flag[j]){
					squence[i]=j;
					temp=linePoints[j];
					break;
				 }
			}
			}else{
				squence[i]=0;
				temp=linePoints[i];
			}

		
		for (int j = 0; j < linePoints.length; j++) {

			if(flag[j]){
				if(temp<linePoints[j]){
					continue;
				}else{
				temp=linePoints[j];
				squence[i]=j;
					
				}
			  }
		 }
			// Marking the chosen index as used keeps it out of later rounds, so each index appears
			// exactly once.
			flag[squence[i]]=false;
			temp=linePoints[squence[i]];
		}
		return squence;
	}	
	/**
	 * Returns the link info of the first item shape containing the point, or null when no shape is
	 * hit.
	 */
	public int[] searchLinkInfo(int x, int y) {
		int[] linksInfo=null;
    for (int i = 0; i < row; i++) {
        for (int j = 0; j < getShowColumn(); j++) {
            if (itemShapes[i][j].contains(x, y)) {
                ChartShowValueCondition cond=dataset.getCondition(i,j);
				if(cond!=null){ 
					if (cond.getChartLink() != null) {						
				     // The link list is indexed by series i and then by item j, and each entry is
				     // a ChartDataUsedInfo.
				     linksInfo=((ChartDataUsedInfo)((List)cond.getChartLink().get(i)).get(j)).getChartLinkInfo();
					}
				}
                // Returns at the first hit even when the item has no condition or link, which
                // gives null.
                return linksInfo;				
            }
        }
    }
    		return null;
	}

	
}
