/*
 * Builds and paints a 3D area chart in which each series is a band of strips whose heights are
 * that series' share of each category's absolute-value total, with optional translucent threshold
 * planes. init must run first: it reads paper and property settings, computes heights, and creates
 * the strip, floor, threshold and side pieces in model space. transform then projects every piece
 * with a matrix and turns the paper's shown-face bits into three ordering flags. paint draws back
 * to front using those flags, while search, searchLinkInfo and getItemShapes hit-test the
 * projected vertices near each category point. One GeneralPath field is reused as scratch by the
 * face painters and the cover methods.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.List;

/** 
 * 面积 3D 参数平面图, 根据即定角度绘制面积的正视面和侧视面，判断鼠标选中<br>
 */
public class Graph3DAreaP extends Chart3DObject{
    
	int[] type;
	//方向
	boolean[][] negative;
    /** 每条线段所用到的三维条带*/
    protected Chart3DStrip[][] strip;
    
    /** 底面三维条带*/
    protected Chart3DStrip[][] bottom;


    /** 阈值区域*/
    protected Chart3DStrip[][] areas;
    
    /** 图形填充样式*/
    protected ChartFillPattern[] pattern;
    
    /** 正北方向*/
    protected ChartCompass compass;

    /** 分类个数*/
    int col;

    /** 图表序列个数*/
    int row;
    
    /** 是否绘制轮廓线*/
    boolean contour;

    /** 轮廓线画笔*/
    private ChartPenStyle contourPen;

    /** 填充区域的范围*/
    GeneralPath path;
    
    /** 外面是否上升*/
    protected boolean outerAscending;
    
    /** 里面是否上升*/
    protected boolean innerAscending;
    
    /** 朝上面是否上升*/
    protected boolean toUpAscending;
    
    /** 各方向单位长度*/
    float[] unit;
    
    Rectangle rect = new Rectangle();
    
    /**原始值*/
    float[][] lineValues;
    
    /**区域数*/
    int numThreshold=2;
    
    /** 区域值*/
    float[] thresholdV;
    
    /** 颜色*/
    Color[] thresholdColorS;
    
    /** 透明度*/
    float  transparent;
    
    /** 两侧阈值区域*/
    protected Chart3DStrip[][] sideArea;

    /** 构造一个新的 Graph3DAreaP 对象，保存传入的参数
     * @param dataset ChartDataSet 图表数据集合
     * @param paper Chart3DPaper 参数平面图
     */
    Graph3DAreaP(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
        this.dataset = dataset;
        type = paper.getIntType();
        this.paper = paper;
        // col counts categories and row counts series; most methods return early when col is below
        // 2, because a strip needs two adjacent categories.
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        // Fill patterns indexed by series in init and in the face painters; the threshold and side
        // pieces always use entry 0.
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);

        // Transparency applied to every threshold plane and side piece through setThresholdColor.
        transparent = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }

    /** 定位*/
    @Override
    public void locate() {
    	 
    }

    /** 计算三维面的顶点*/
    @Override
    void transform(ChartMatrix matrix) {
    	
        // With fewer than two categories init built no strips, so there is nothing to project.
        if (col < 2) {
            return;
        }
        
        //条带
        for (int i = 0; i < row; i++) {
            // Rows are skipped when null, which is their state before init has filled them.
            if (strip[i] != null) {
                for (int j = 0; j < strip[i].length; j++) {
                	strip[i][j].transform(matrix);
                	bottom[i][j].transform(matrix);
                }
            }
        }
        
        //线条
        for (int i = 0; i < numThreshold; i++) {           
            // Only the first numThreshold rows of areas are filled by init, so the bound is
            // numThreshold rather than areas.length.
            for(int j=0;j<areas[i].length;j++){
            	areas[i][j].transform(matrix);
            } 
            
            
        }
        
        
        // sideArea is created only by an init that saw custom category spacing on the X1 axis.
        if (sideArea!=null&&sideArea.length>0) {
        	for (int i = 0; i < numThreshold; i++) {           
                for(int j=0;j<sideArea[i].length;j++){
                	sideArea[i][j].transform(matrix);
                }   
            }
		 
        }
        // Flags are refreshed after projecting, and paint reads all three before it draws
        // anything, so transform must run before paint.
        updateFaceFlags();
    }

    /**
     * 初始化各个子元素
     */
    @Override
    public void init() {
    	// A new scratch path; the painters and cover methods reset and refill it on every call.
    	path = new GeneralPath();
        contour = paper.getProperties().getGraphProperties().isContour();
        contourPen = properties.getGraphProperties().getContourPen();

        // contour and contourPen are read before this return, so they are set even when no
        // geometry is built.
        if (col < 2) {
            return;
        }
        setCompass(paper.getCompass());
   
        // One top strip and one floor strip per segment between adjacent categories, e.g. 5
        // categories give 4 segments per series.
        strip = new Chart3DStrip[row][col - 1];      
        bottom = new Chart3DStrip[row][col - 1];
        // Sized with the value numThreshold holds on entry (the field starts at 2), before the
        // checks below set it to 0, 1 or 2; later loops read only its first numThreshold rows.
        areas = new Chart3DStrip[numThreshold][2];
        unit = paper.getUnit();
        // Replaces the depth unit with half the paper depth, so unit[2] becomes the centre line of
        // the depth axis.
        unit[2] = paper.getLength()[2] / 2;
        float fullBarWidth = 30;
        
        // The band is 30 wide but never wider than unit[2]; unitsX then centres it on unit[2].
        // E.g. depth 100 gives unit[2] 50, width 30, start z 35; depth 40 gives unit[2] 20, width
        // 20, start z 10.
        if (fullBarWidth > unit[2]) {
        	fullBarWidth = unit[2];
        }
        
		//-----------------------
        //原点
        float baseY = paper.getOriginY();
        //各分类相隔单位
        float dx = unit[0];
        //起始值
        float baseX = 0;
        
        //单位个数偏移量(中心点)
        float unitsX = unit[2] - (fullBarWidth / 2);

        // 存放单个原始数据
        lineValues = new float[row][col];
        negative = new boolean[row][]; 

        float[] rowSum = new float[col];

        //判断区域数值
        if (paper.getProperties().getGraphProperties().isShowThresholdLine() && paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
        	// Both threshold lines shown gives two planes; either line alone gives one plane with
        	// that line's value and colour; neither gives zero, which leaves every threshold loop
        	// empty.
        	numThreshold = 2;
        	thresholdV = new float[numThreshold];
        	thresholdColorS = new Color[numThreshold];        	
        	thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
        	thresholdV[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
        	thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        	thresholdColorS[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		}else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
			numThreshold = 1; 
        	thresholdV = new float[numThreshold];
        	thresholdColorS = new Color[numThreshold]; 
        	thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
        	thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
		}else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			numThreshold = 1; 
        	thresholdV = new float[numThreshold];
        	thresholdColorS = new Color[numThreshold]; 
        	thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
        	thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		}else {
			numThreshold = 0; 
        	thresholdV = new float[numThreshold];
        	thresholdColorS = new Color[numThreshold]; 
		}
        
        // Paper heights of the thresholds, filled after sorting so bases1[i] matches thresholdV[i]
        // and thresholdColorS[i].
        float[] bases1= new float[numThreshold];
        
        //排序
        for(int i=0;i<numThreshold;i++){
        	// Ascending sort of thresholdV with the colours swapped in step, so index 0 is the
        	// lowest threshold; e.g. values 80 and 20 become 20 and 80, each keeping its colour.
        	float num=0;
        	for(int j=i;j<numThreshold;j++){
	        	if(thresholdV[i]>thresholdV[j]){
	        		num = thresholdV[j];
	        		thresholdV[j] = thresholdV[i];
	        		thresholdV[i] = num;
	        		
	        		Color dd =null;
	        		dd = thresholdColorS[j];
	        		thresholdColorS[j] = thresholdColorS[i];
	        		thresholdColorS[i] = dd;
	        	} 
        	}
        	
        }
        
        // Here the loop variable col shadows the category count and indexes thresholds. Any
        // nonzero height below 2, negatives included, is raised by 3: 1.5 becomes 4.5 and -1
        // becomes 2, while exactly 0 is left unchanged.
        for (int col = 0; col<numThreshold; col++) {
        	bases1[col] = paper.availableLength(thresholdV[col]*unit[1]);
        	if (bases1[col]<2&& bases1[col]!=0) {
        		bases1[col]+=3;
			}
        	
        }

        for (int j = 0; j < col; j++) {
            for (int i = 0; i < row; i++) {                
                // A missing value counts as 0 and every other value as its magnitude, so a
                // negative value plots at the same height as its positive counterpart.
                if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                	lineValues[i][j] = 0;

                } else {
                	float v = ((Chart1DDataSet) dataset).getValue(i, j).floatValue();
                	lineValues[i][j] = Math.abs(v);                 	
                }
            }
            	// Denominator for the share heights below: the sum of absolute values across all
            	// series in category j.
            	rowSum[j] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
        }
        float startX = baseX;
        float startZ = unitsX;
        float startY1 = 0;
        float startY2 = 0;
        float startY3 = 0;
        
        //高度
        float itemY2 = 0;
        float itemY3 = 0;

        float[][] temp=new float[col-1][2];
        
        //纵向
        for (int m = 0; m < col - 1; m++) {
	        	temp[m][0]=0;
	        	temp[m][1]=0;
        }
       
        // Custom category spacing adds two side pieces per threshold, covering the stretch before
        // the first category centre and the stretch after the last one.
        if (paper.getAxisX1().custommerConstant()) {
        	sideArea = new Chart3DStrip[numThreshold][2];
        	for (int i = 0; i < numThreshold; i++) {           
        		sideArea[i][0] = new Chart3DStrip(pattern[0], contour, contourPen);
        		sideArea[i][1] = new Chart3DStrip(pattern[0], contour, contourPen);
        		sideArea[i][0].setThresholdColor(thresholdColorS[i], transparent);
        		sideArea[i][1].setThresholdColor(thresholdColorS[i], transparent);
        	} 
		}
        
        //获得分类坐标轴
    	ChartCategoryAxis cAxis = (ChartCategoryAxis) paper.getAxisX1();
    	
    	// For each threshold, piece 0 starts at x 0 with extent center1, and piece 1 starts at the
    	// last centre with extent paper length minus that centre; both are given unit[2]*2, the
    	// full depth.
    	if (paper.getAxisX1().custommerConstant()) {
    		for (int i = 0; i < numThreshold; i++) { 
        		Object firstKey = getChartDataSet().getChartDataSetModel().getCategoryName(0);
        		float center1 = cAxis.getX(firstKey, unit[0]);
        		center1 = cAxis.getX(firstKey, unit[0]);
        		sideArea[i][0].setLineVertex1(0, bases1[i],0,
				                0,unit[2]*2,center1);
        		
        		
        		Object lastKey = getChartDataSet().getChartDataSetModel().getCategoryName(col-1);
        		center1 = cAxis.getX(lastKey, unit[0]);
        		sideArea[i][1].setLineVertex1(center1, bases1[i],0,
				                0,unit[2]*2,paper.getLength()[0]-center1);
			}
		}
        
        //区域
    	for (int j = 0; j < row; j++) {  
    		// startZ1 equals startZ, so both ends of every strip start at the same depth.
    		float startZ1 = startZ;
    		
    		//横向
	        for (int i = 0; i < col - 1; i++) {     	            
    	            // Height is this series' share of the category total, scaled by unit[1]:
    	            // values 30 and 10 in a category summing to 40, with unit[1] 200, give 150 and
    	            // 50. A zero total yields 0 rather than a division by zero.
    	            if (rowSum[i] != 0) {    	            	
    	            	itemY2 = unit[1] * lineValues[j][i] / rowSum[i];
    	            } else {
    	            	itemY2 = 0;
    	            }
    	            
    	            if (rowSum[i + 1] != 0) {    	            	
    	            	itemY3 = unit[1] * lineValues[j][i + 1] / rowSum[i + 1];
    	            } else {
    	            	itemY3 = 0;
    	            }
    	            
                
	            	// Shares are converted into paper heights before the strip vertices are set.
	            	startY2 = paper.availableLength(itemY2);
	                startY3 = paper.availableLength(itemY3);
	
	                // With default spacing each segment advances x by exactly unit[0], starting
	                // from baseX.
	                float endX = startX + dx;
	                
	                //自定义间距
	                if (paper.getAxisX1().custommerConstant()) {	                	
	                    // With custom spacing the segment instead runs between the centres of
	                    // categories i and i+1 on the category axis, so segment widths may differ.
	                    float center1 = cAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i), unit[0]);
	                    float center2 = cAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i+1), unit[0]);
	                	startX = center1;
		                endX = center2;
		            }
		
		            baseY = paper.availableOriginY(baseY);		
		
		            // The top surface rises from startY2 at category i to startY3 at category i+1,
		            // at depth startZ with width fullBarWidth.
		            strip[j][i] = new Chart3DStrip(pattern[j], contour, contourPen);
		            strip[j][i].setAreaSurfaceVertex(startX, startY2,
						            startZ, endX, startY3,
						            startZ1, fullBarWidth);
    	            	
		            // The floor strip shares x and depth with the top strip but lies at baseY at
		            // both ends; the face painters join the two to close the end caps and side
		            // profile.
		            bottom[j][i] = new Chart3DStrip(pattern[j], contour, contourPen);
		            bottom[j][i].setAreaSurfaceVertex(startX, baseY ,
		            				startZ, endX, baseY,
		            				startZ1 , fullBarWidth);
	
	                // Chains segments, so the next one starts where this one ended.
	                startX = endX;
	                
	                temp[i][0]=itemY2;
	                temp[i][1]=itemY3;

	            }
	            // Resets x so that every series starts again at the first category.
	            startX = baseX;
            }
            
            // Threshold planes are shared by all series and built once, after the strips.
            for (int i = 0; i < numThreshold; i++) {           
                startY1 = bases1[i];
                // Default length spans every segment, e.g. 5 categories with unit[0] 40 give 160;
                // with custom spacing it runs from the first to the last category centre, and x
                // starts at that first centre.
                float length=(col-1)*unit[0];
                if (paper.getAxisX1().custommerConstant()) {
                	ChartCategoryAxis axis = (ChartCategoryAxis) paper.getAxisX1();
                	float center1 = axis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(0), unit[0]);
                	float center2 = axis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(col-1), unit[0]);
                    length=center2-center1;
                    startX = center1;

				}
            	
                // Two planes per threshold at height startY1. Index 0 starts at z 0 and index 1 at
                // unit[2]+width/2, each unit[2]-width/2 deep. That leaves a gap of fullBarWidth
                // around the centre line, where the strips stand.
                areas[i][0] = new Chart3DStrip(pattern[0], contour, contourPen);               
                areas[i][0].setLineVertex1(startX, startY1, 0,
				                0,unit[2]-(fullBarWidth/2),length);
                
                areas[i][1] = new Chart3DStrip(pattern[0], contour, contourPen);               
                areas[i][1].setLineVertex1(startX, startY1, unit[2]+(fullBarWidth/2),
				                0,unit[2]-(fullBarWidth/2),length);

            	areas[i][0].setThresholdColor(thresholdColorS[i], transparent);
            	areas[i][1].setThresholdColor(thresholdColorS[i], transparent);
			} 
    }

    /**
     * 绘制所有三维面积
     * @param g Graphics2D 所需绘制的 Graphics2D 对象
     */
    @Override
    public void paint(Graphics2D g) {
        // Nothing was built for fewer than two categories.
        if (col < 2) {
            return;
        }
        
        
        // Painter's order, back to front: the far side pieces go first. tt picks piece 0, before
        // the first category, when innerAscending is true, and piece 1 otherwise. toUpAscending
        // decides whether lower thresholds are drawn before higher ones.
        if (paper.getAxisX1().custommerConstant()) {
        	int tt = 0;
        	
        	if (!innerAscending) {
        		tt = 1;
        	}
        	if(toUpAscending) {
        		for (int i = 0; i < numThreshold; i++) {  
            	   sideArea[i][tt].drawArea(g, 0);
                } 
        	}
        	else {
        		for (int i = numThreshold-1; i >= 0; i--) {  
             	   sideArea[i][tt].drawArea(g, 0);
                } 
        	}
		}
        
        //在图片之前的区域
        for(int i=0;i<numThreshold;i++){ 
        	// Back threshold planes: plane 1 when outerAscending is false, plane 0 otherwise. The
        	// other plane of each pair is drawn after the strips.
        	if (!outerAscending) {
				areas[i][1].drawArea(g,0);
			}else {
				areas[i][0].drawArea(g,0);
			}
        }
		
		// This pass draws only the last series' top strips and the first series' floor strips,
		// segment by segment. Bit 3 of the shown-face mask decides whether the floor or the top of
		// each segment is drawn first.
		int i = row - 1;
        
        for (int j = 0; j < col - 1; j++) {
        	int k = j;
        	if (!innerAscending) {
        		// Walks segments backwards when innerAscending is false, e.g. col 5 gives k = 3,
        		// 2, 1, 0.
        		k = col - j - 1 - 1;
			}
            
            if ((paper.getShownFace() >> 3 & 0x01) == 1) {
            	bottom[0][k].drawAreaSurface(g, contour);
            	strip[i][k].drawAreaSurface(g, contour);
            } else {
                
            	strip[i][k].drawAreaSurface(g, contour);
            	bottom[0][k].drawAreaSurface(g, contour);
            }
       
            
        }
       
        //绘制条带
        for (i = row - 1; i >= 0; i--) {        	
            
        	// Series are painted from last to first, each as its end cap followed by its side
        	// profile.
        	paintInnerFace(g, i);
        	
			paintOuterFace(g, i);
  
		}
        
        // Front threshold planes, the counterparts of the ones drawn before the strips, so they
        // overlay the series.
        for(int m=0;m<numThreshold;m++){
        	if (!outerAscending) {
				areas[m][0].drawArea(g,0);
			}else {
				areas[m][1].drawArea(g,0);
			}
        }
        
        // Near side pieces: tt is now the opposite of the first pass, so each end piece is drawn
        // exactly once per threshold.
        if (paper.getAxisX1().custommerConstant()) {
        	int tt = 0;
        	
        	if (innerAscending) {
        		tt = 1;
        	}
        	if(toUpAscending) {
        		for (int m = 0; m < numThreshold; m++) {  
            	   sideArea[m][tt].drawArea(g, 0);
                } 
        	}
        	else {
        		for (int m = numThreshold-1; m >= 0; m--) {  
             	   sideArea[m][tt].drawArea(g, 0);
                } 
        	}
		}
        
        // Selection outlines come last so they sit on top of every face.
        areas(g);
        
       
    }

	@Override
	public Shape getShapeBySeries(int series) {
	    return null;
	}

	@Override
	public Shape getShapeByItem(int i, int j) {
	    // Delegates to the strip of series i and segment j; j must lie in 0..col-2, because each
	    // strip row holds col-1 entries.
	    return strip[i][j].toHtml();
	}


    /**
     * 查找坐标对应的指定的图数据对象名称,drilldown为查找对象的序列,找不到返回空<br>
     * 在实现中,选取在 x,y 中的数据条码,保存到 drilldown 中
     * @param x 鼠标 X 坐标
     * @param y 鼠标 Y 坐标
     * @return 找到返回图表对象的名字,找不到返回空<br>
     */
    @Override
    public String[] search(int x, int y) {
        //设置传入的序列数为空
        drilldown = null;

        // Fewer than two categories means no strips to test, so the selection is cleared.
        if (col < 2) {
            selectedSeriesIndex = -1;
            return null;
        }
        String[] it = null;
        
        // Series are tried in index order and the first hit returns, so on overlap the lower
        // series wins. Segment j's start edge stands for category j. The last category has no
        // segment of its own, so at j = col-2 the end edge is also tested and reported as category
        // j+1.
        for (int k = 0; k <  row; k++) {
        	for (int j = 0;j < col - 1; j++) {
        		if (inSide(k, j, x, y)) {
        			selectedSeriesIndex = k; 
        			
        			//获得字符串值
   	        		 it = null;
   	        		 // Hint text is either the category-and-series label or the single formatted
   	        		 // value of the hit cell.
   	        		 if (paper.getProperties().isShowCategoryAndSeries()) {
   	                 	String[] str = new String[3];
   	                 	ChartHintLabel lable = new ChartHintLabel(this, dataset,
   	                 			paper,3);
   	                 	it = lable.hintLabelShowCategoryAndSeries(k,j);
   	                 	 
   	                 } else {
   	                	 it = new String[1];
   	 					 it[0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(k,j));
   	                 	 
   	                 }
   	        		 selectedSeriesIndex = k;
   	        		 // drilldown holds the series, then the category.
   	        		 drilldown = new int[2];
   	        		 drilldown[0] = k; //所选序列
   	        		 drilldown[1] = j;//所选种类
   	        		 return it;
        		}
        		
        		//最后一个
                if (j == col - 2) {
                	//辨认图表序列        		
	        		float bankX1 = strip[k][j].tVertex[1][0];
	        		float bankX2 = strip[k][j].tVertex[2][0];        		
	        		float bankY1 = strip[k][j].tVertex[1][1];        		
	        		float bankY2 = strip[k][j].tVertex[1][1]+5;
					// Band spans x from vertex 1 minus 5 to vertex 2 plus 5, and y from bankY1-5
					// to bankY1+10, because bankY2 already adds 5; e.g. bankY1 100 accepts y from
					// 95 to 110.
					float delta = 5;
        		 
        		 	if (  x >= bankX1 - delta && x <= bankX2 + delta
														&& y <= Math.max(
																bankY1 + delta,
																bankY2 + delta)
														&& y >= Math.min(
																bankY1 - delta,
																bankY2 - delta)) {
        		        				 
	        				if (paper.getProperties().isShowCategoryAndSeries()) {
	        					String[] str = new String[3];
	        					ChartHintLabel lable = new ChartHintLabel(this,
	        							dataset, paper,
	        							3);
	        					it = lable.hintLabelShowCategoryAndSeries(k,
	        							j + 1);
	
	        				} else {
	
	        					it = new String[1];
	        					it[0] = dataset
	        							.getFormatedHintValue(((Chart1DDataSet) dataset)
	        									.getValue(k, j + 1));
	
	        				}
	        				
	        				selectedSeriesIndex = k;
	        				drilldown = new int[2];
	        				drilldown[0] = k; // 所选序列
        					drilldown[1] = j+1;// 所选种类
        					return it;
        			}
                }
        		
	        }
        }
        
        // No hit anywhere clears the selection, and drilldown stays null.
        selectedSeriesIndex = -1;
        return null;
    }
    
    public boolean contains(int x1, int y1) {
    	return false;

    }
    
    @Override
    public int searchSeries(int x1, int y1) {
    	return 0;
    }
         
    /**
     * 判断x1，y1是否落在第i个序列第j个分类的条带上
     * 
     * @param i
     *                int 序列
     * @param j
     *                int 分类
     * @param x1
     *                int x坐标
     * @param y1
     *                int y坐标
     * @return boolean 落在其中返回 true
     */
    public boolean inSide(int i, int j, int x1, int y1) {   	

    	// Hit band around category j's point on the projected top edge. x runs from vertex 0 minus
    	// 5 to vertex 3 plus 5; y runs from face1TopY1-5 to face1TopY1+10, because face1TopY2
    	// already adds delta. If vertex 0 lies more than 10 right of vertex 3, the x range is
    	// empty.
    	float delta = 5;
		// 得到条带面的坐标
    	float face1TopX1 = strip[i][j].tVertex[0][0];  
		float face1TopX2 = strip[i][j].tVertex[3][0];
		float face1TopY1 = strip[i][j].tVertex[0][1];
		float face1TopY2 = strip[i][j].tVertex[0][1] + delta ;
		

        if (x1 >= face1TopX1 - delta
				&& x1 <= face1TopX2 + delta
				&& y1 <= Math.max(face1TopY2 + delta, face1TopY1 - delta)
				&& y1 >= Math.min(face1TopY2 + delta, face1TopY1 - delta)) {
        	
            return true;
        }
        else return false;
    }
    
    /** 绘制内面
     * @param g Graphics2D
     * @param seriesIndex int
     */
	protected void paintInnerFace(Graphics2D g,int seriesIndex) {
		// Outlines the end cap from floor to top and back. With innerAscending false it uses the
		// start edge (vertices 0 and 3) of the first segment; otherwise it uses the end edge
		// (vertices 1 and 2) of the last segment.
		int last = strip[seriesIndex].length-1;
		path.reset();
		if (!innerAscending) {
			path.moveTo(bottom[seriesIndex][0].tVertex[0][0],
							bottom[seriesIndex][0].tVertex[0][1]);
			path.lineTo(strip[seriesIndex][0].tVertex[0][0],
							strip[seriesIndex][0].tVertex[0][1]);
			path.lineTo(strip[seriesIndex][0].tVertex[3][0],
							strip[seriesIndex][0].tVertex[3][1]);
			path.lineTo(bottom[seriesIndex][0].tVertex[3][0],
							bottom[seriesIndex][0].tVertex[3][1]);
			path.lineTo(bottom[seriesIndex][0].tVertex[0][0],
							bottom[seriesIndex][0].tVertex[0][1]);

		} else {

			path.moveTo(bottom[seriesIndex][last].tVertex[1][0],
							bottom[seriesIndex][last].tVertex[1][1]);
			path.lineTo(strip[seriesIndex][last].tVertex[1][0],
							strip[seriesIndex][last].tVertex[1][1]);
			path.lineTo(strip[seriesIndex][last].tVertex[2][0],
							strip[seriesIndex][last].tVertex[2][1]);
			path.lineTo(bottom[seriesIndex][last].tVertex[2][0],
							bottom[seriesIndex][last].tVertex[2][1]);
			path.lineTo(bottom[seriesIndex][last].tVertex[1][0],
							bottom[seriesIndex][last].tVertex[1][1]);
			}
		
		// Fill is skipped when the series has no pattern, but the contour and selection still
		// draw.
		if (pattern[seriesIndex] != null) {
			
			pattern[seriesIndex].fill(g, path);
		
		}	
		
		if (contour) {
			contourPen.draw(g, path);
		}
		
		// Highlights only the selected series, and only while status is 1.
		if (seriesIndex == selectedSeriesIndex && status == 1) {
			ChartGraphicsUtil.drawSelectedShape(g, path);
		}
	}
    
    /** 绘制外侧面
     * @param g Graphics2D
     * @param seriesIndex int 序列索引
     */
    protected void paintOuterFace(Graphics2D g, int seriesIndex) {
       // Outlines the side profile: from the floor at the first category, up through the start
       // point of every segment, on to the end point of the last segment, down to the floor there
       // and back. outerAscending picks the depth side: vertices 0 and 1 when false, 3 and 2 when
       // true.
       int last = strip[seriesIndex].length-1;
       path.reset();
       if (!outerAscending) {
            path.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					            bottom[seriesIndex][0].tVertex[0][1]);
         	for(int i=0;i<=last;i++){
           		path.lineTo(strip[seriesIndex][i].tVertex[0][0],
					            strip[seriesIndex][i].tVertex[0][1]);
         	} 
           	path.lineTo(strip[seriesIndex][last].tVertex[1][0],
					            strip[seriesIndex][last].tVertex[1][1]);
           	path.lineTo(bottom[seriesIndex][last].tVertex[1][0],
					            bottom[seriesIndex][last].tVertex[1][1]);
           	path.lineTo(bottom[seriesIndex][0].tVertex[0][0],
					            bottom[seriesIndex][0].tVertex[0][1]);
  
        } else {
        	 path.moveTo(bottom[seriesIndex][0].tVertex[3][0],
					            bottom[seriesIndex][0].tVertex[3][1]);
           	 for(int i=0;i<=last;i++){
           		 path.lineTo(strip[seriesIndex][i].tVertex[3][0],
					            strip[seriesIndex][i].tVertex[3][1]);
           		} 
           	 path.lineTo(strip[seriesIndex][last].tVertex[2][0],
					            strip[seriesIndex][last].tVertex[2][1]);
           	 path.lineTo(bottom[seriesIndex][last].tVertex[2][0],
					            bottom[seriesIndex][last].tVertex[2][1]);
           	 path.lineTo(bottom[seriesIndex][0].tVertex[3][0],
					            bottom[seriesIndex][0].tVertex[3][1]);
            
        }
 
        if (pattern[seriesIndex] != null) {
        	
            pattern[seriesIndex].fill(g, path);        
        }
      
        if (contour) {
            contourPen.draw(g, path);
        }
      
        if (seriesIndex == selectedSeriesIndex && status == 1) {
            ChartGraphicsUtil.drawSelectedShape(g, path);
        }
       
       
    }
    
    /** 
     * 判断内外面是否上升
     */
    private void updateFaceFlags() {
		// Each flag reads its own bit of getShownFace, so the call order does not matter. Bit 0
		// set clears innerAscending, bit 3 sets toUpAscending and bit 5 sets outerAscending; e.g.
		// mask 41 (32+8+1) gives innerAscending false and the other two true.
		updateInnerAscending();
		updateOuterAscending();
		updateToUpAscending();
	}
    
    /** 
     * 判断朝外面是否上升
     */
	private void updateOuterAscending() {
		if ( (paper.getShownFace() >> 5 & 0x01) == 1) {
			outerAscending = true;
        } else {
        	outerAscending = false;
        }
		
	}

	/**
	 * 判断朝内面是否上升
	 * 开口朝右为下降
	 * 开口朝左为上升	
	 */
	private void updateInnerAscending() {
		if ((paper.getShownFace() & 0x01) == 1) {
			innerAscending = false;
        } else {
        	innerAscending = true;
        }
		
	}
	
	/**
	 * 判断是否朝上为上升
	 * 顶部朝上为上升
	 */
	private void updateToUpAscending() {
		if ((paper.getShownFace() >> 3 & 0x01) == 1) {
			toUpAscending = true;
        } else {
        	toUpAscending = false;
        }
		
	}


    /**
     * 设置正北方向
     * @param compass Compess  正北方向
     */
    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

  /** 封闭的内面积
 * @return Area  面积范围
    */
    protected Area innerFaceCover(int seriesIndex) {
       // Same outline as paintInnerFace, returned as an Area. Area builds its own geometry from
       // the path, so the shared path can be reset afterwards without changing the result.
       int last = strip[seriesIndex].length-1;
       path.reset();
       if (!innerAscending) {
           path.moveTo(bottom[seriesIndex][0].tVertex[0][0],
				            bottom[seriesIndex][0].tVertex[0][1]);
           path.lineTo(strip[seriesIndex][0].tVertex[0][0],
				            strip[seriesIndex][0].tVertex[0][1]);
           path.lineTo(strip[seriesIndex][0].tVertex[3][0],
				            strip[seriesIndex][0].tVertex[3][1]);
           path.lineTo(bottom[seriesIndex][0].tVertex[3][0],
				            bottom[seriesIndex][0].tVertex[3][1]);
           path.lineTo(bottom[seriesIndex][0].tVertex[0][0],
				            bottom[seriesIndex][0].tVertex[0][1]);
       } else {

           path.moveTo(bottom[seriesIndex][last].tVertex[1][0],
				            bottom[seriesIndex][last].tVertex[1][1]);
           path.lineTo(strip[seriesIndex][last].tVertex[1][0],
				            strip[seriesIndex][last].tVertex[1][1]);
           path.lineTo(strip[seriesIndex][last].tVertex[2][0],
				            strip[seriesIndex][last].tVertex[2][1]);
           path.lineTo(bottom[seriesIndex][last].tVertex[2][0],
				            bottom[seriesIndex][last].tVertex[2][1]);
           path.lineTo(bottom[seriesIndex][last].tVertex[1][0],
				            bottom[seriesIndex][last].tVertex[1][1]);
           }
       return new Area(path);
    }
    

    
    /** 封闭的外侧面积
 * @return Area  面积范围
     */
    protected Area outerFaceCover(int seriesIndex) {
        // Same outline as paintOuterFace, returned as an Area built from the shared path.
        int last = strip[seriesIndex].length-1;        
        path.reset();
        if (!outerAscending) {
            path.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					            bottom[seriesIndex][0].tVertex[0][1]);
          	for(int i=0;i<=last;i++){
            		path.lineTo(strip[seriesIndex][i].tVertex[0][0],
					            strip[seriesIndex][i].tVertex[0][1]);
	          	} 
            	path.lineTo(strip[seriesIndex][last].tVertex[1][0],
					            strip[seriesIndex][last].tVertex[1][1]);
            	path.lineTo(bottom[seriesIndex][last].tVertex[1][0],
					            bottom[seriesIndex][last].tVertex[1][1]);
            	path.lineTo(bottom[seriesIndex][0].tVertex[0][0]
				                    ,bottom[seriesIndex][0].tVertex[0][1]);
   
         } else {
         	 path.moveTo(bottom[seriesIndex][0].tVertex[3][0],
					            bottom[seriesIndex][0].tVertex[3][1]);
            	 for(int i=0;i<=last;i++){
            		 path.lineTo(strip[seriesIndex][i].tVertex[3][0],
					            strip[seriesIndex][i].tVertex[3][1]);
            		} 
            	 path.lineTo(strip[seriesIndex][last].tVertex[2][0],
			            strip[seriesIndex][last].tVertex[2][1]);
            	 path.lineTo(bottom[seriesIndex][last].tVertex[2][0],
					            bottom[seriesIndex][last].tVertex[2][1]);
            	 path.lineTo(bottom[seriesIndex][0].tVertex[3][0]
			                    	,bottom[seriesIndex][0].tVertex[3][1]);
            
         } 
        return new Area(path);
  
    }

    /** 封闭的底部面积
 * @return Area  面积范围
     */
    protected Area bottomCover(int seriesIndex) {
        
        // Unions the top and floor surfaces of every segment of the series, walking segments
        // backwards when innerAscending is false.
        Area area = new Area();
        
        for (int j = 0; j < strip[seriesIndex].length; j++) {
        	int k = j;
        	if (!innerAscending) {
        		k = strip[seriesIndex].length - j - 1;
			}
            if ((paper.getShownFace() >> 3 & 0x01) == 1) {
            	
            	// Reads one negative flag per segment from negative[seriesIndex]; that flag and
            	// bit 3 only change which of the two surfaces is added first.
            	if(negative[seriesIndex][k]) {
            		area.add(strip[seriesIndex][k].areaSurface());
            		area.add(bottom[seriesIndex][k].areaSurface());
            	}
            	else {
            		area.add(bottom[seriesIndex][k].areaSurface());
            		area.add(strip[seriesIndex][k].areaSurface());
            	}
            	
            } else {
            	if(negative[seriesIndex][k]) {
            		area.add(bottom[seriesIndex][k].areaSurface());
            		area.add(strip[seriesIndex][k].areaSurface());
            	}
            	else {
            		area.add(strip[seriesIndex][k].areaSurface());
            		area.add(bottom[seriesIndex][k].areaSurface());
            	}
 
            }
        }
        return area;
    }

	/* (non-Javadoc)
	 * @see chart.chart3d.Chart3DObject#getItemShapes(int)
	 */
    @Override
	public Shape[][] getItemShapes(int n1) {        
        if (col < 2 ) {
            return null;
        }
        // One shape per category, not per segment, so there are col columns while strip rows have
        // col-1.
        Shape[][] item = new Shape[row][col]; 
        float delta = 5;
        float left = 0,
				right = 0,
				upper = 0,
				lower = 0;
        
        for (int i = 0; i <  row; i++) {    	       	
            for (int j = 0; j < col; j++) {
            	// The last category uses the end edge (vertices 1 and 2) of the last segment, and
            	// every other category uses the start edge (vertices 0 and 3) of its own segment.
            	// Upper and lower come from a single vertex y, so each box is 2*delta tall; e.g.
            	// left 50, right 60, y 100 give corners (45,95) and (65,105).
            	if (j == col - 1) {
            		left  = Math.min(strip[i][j-1].tVertex[1][0],
                             strip[i][j-1].tVertex[2][0]);
		            right = Math.max(strip[i][j-1].tVertex[2][0],
                             strip[i][j-1].tVertex[1][0]);
		            upper = Math.max(strip[i][j-1].tVertex[1][1],
                             strip[i][j-1].tVertex[1][1]);
		            lower = Math.min(strip[i][j-1].tVertex[1][1],
                             strip[i][j-1].tVertex[1][1]);
				}else {
					left  = Math.min(strip[i][j].tVertex[0][0],
                             strip[i][j].tVertex[3][0]);
		            right = Math.max(strip[i][j].tVertex[3][0],
                             strip[i][j].tVertex[0][0]);
		            lower = Math.min(strip[i][j].tVertex[0][1],
                             strip[i][j].tVertex[0][1]);
		            upper = Math.max(strip[i][j].tVertex[0][1],
                             strip[i][j].tVertex[0][1]);
				}
            	
	            
	            item[i][j] = new GeneralPath();
	            
	            ((GeneralPath) item[i][j]).moveTo(left-delta, upper+delta);
	            ((GeneralPath) item[i][j]).lineTo(right+delta, upper+delta);
	            ((GeneralPath) item[i][j]).lineTo(right+delta, lower-delta);
	            ((GeneralPath) item[i][j]).lineTo(left-delta, lower-delta);
	            ((GeneralPath) item[i][j]).lineTo(left-delta, upper+delta);

            }
        }

        return item;
	}
	
	private void areas(Graphics2D g) {

		if (col < 2) {
            return;
        }
        
	    // Outlines every strip of the selected series while status is 1; nothing is drawn when no
	    // series is selected.
	    for (int i = 0; i < row; i++) {
	    if (strip[i] != null) {
		     for (int j = 0; j < strip[i].length; j++) {

		        if (selectedSeriesIndex == i && status == 1) {
		                strip[i][j].drawSelectedOutLine(g);
		           }
		         }
		         
		    }
	     }
	}

	/* (non-Javadoc)
	 * @see chart.chart3d.Chart3DObject#searchLinkInfo(int, int)
	 */
	@Override
    public int[] searchLinkInfo(int x1, int y1) {
    	if (col < 2) {
    		return null;
    	}
    	int[] linkInfo = null;
    	ChartShowValueCondition property = null;
    	// Same hit test and order as search. The first hit returns that cell's link info, or null
    	// when the cell has no condition or no link list.
    	for (int k = 0; k <  row; k++) {
        	for (int j = 0;j < col - 1; j++) {
        		if (inSide(k, j, x1, y1)) {
        			property = dataset.getCondition(k, j);
        			if (property != null && property.getChartLink() != null) {
        				// getChartLink is indexed first by series, then by category, and each
        				// entry is a ChartDataUsedInfo.
        				linkInfo = ((ChartDataUsedInfo) ((List) property
    							.getChartLink().get(k)).get(j)).getChartLinkInfo();
        			}
        			return linkInfo;
        		}
        		//最后一个
                if (j == col - 2) {
                	//辨认图表序列        		
	        		float bankX1 = strip[k][j].tVertex[1][0];
	        		float bankX2 = strip[k][j].tVertex[2][0];        		
	        		float bankY1 = strip[k][j].tVertex[1][1];        		
	        		float bankY2 = strip[k][j].tVertex[1][1]+5;
					float delta = 5;
        		 
        		 	// Same last-category band as in search, reported as category j+1.
        		 	if (  x1 >= bankX1 - delta && x1 <= bankX2 + delta
														&& y1 <= Math.max(
																bankY1 + delta,
																bankY2 + delta)
														&& y1 >= Math.min(
																bankY1 - delta,
																bankY2 - delta)) {

        		 		property = dataset.getCondition(k,
        		 				j + 1);
        		 		if (property != null && property.getChartLink() != null) {
        		 			linkInfo = ((ChartDataUsedInfo) ((List) property
        							.getChartLink().get(k)).get(j + 1))
        							.getChartLinkInfo();
        		 		}
        		 		return linkInfo;        				 	
        			}
                }
        		
	        }
        }
    	return null;
    }
  
}
