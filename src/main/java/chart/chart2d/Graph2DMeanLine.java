/*
 * Builds and paints a line through each category's mean value on a 2D chart, with a marker node at
 * every point. init() turns the dataset's mean values into value-space points, optionally divided
 * by the category's absolute sum and shifted by a platform data position, and prepares hint
 * strings. locate() maps those points through the layer into screen coordinates and builds a small
 * square hit area per node. paint() draws a polyline or a curve by the configured mean line type
 * and then the nodes, while search() and drawMeanValueY() hit-test the squares. The order init,
 * locate, paint matters, because each step reads arrays filled by the one before.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Graph2DMeanLine extends Chart2DObject{
	private static final int MODE_0 = 0;
	private static final int MODE_1 = 1;
	private static final int MODE_2 = 2;
	private static final int MODE_3 = 3;
 

 

	/**
	 * Reset and rebuilt on every drawLinePath call, so it only ever holds the most recently
	 * painted line.
	 */
	private	GeneralPath 	linePath =new GeneralPath();
	private GeneralPath[] 	nodeShapes;
	private	int				seriesCount;
	private	int				categoryCount;
	private	float[][]		valueCoords;//value point location
	private	float[][]		drawCoords;//draw point location
	private	Graph2DLineNode		 lineNode;
	private	Graph2DScatterCurve 	scatterCurve=new Graph2DScatterCurve();
	 
	private	int				axisXIndex;
	private	int				borderPenIndex;
	private	boolean			isBench;
	private	boolean			useY1Label;
	
	private boolean percent;
	
	/**
	 * One mean per category, taken from the dataset in init and read again when hints are painted.
	 */
	private	double[]		meanValues; 
	
	private	ChartPenStyle	penStyle=new ChartPenStyle();
	private	ChartColorPattern	colorPattern=new ChartColorPattern();

	
	/**
	 * One single-element array per category; search returns these arrays directly.
	 */
	private	String[][]		hintValues; 
	private	ChartTextStyle	hintTextStyle;
	
	private float nodeScale = 0;
	
	/**
	 * Category and series counts are read once here, so the dataset must already be filled when
	 * this object is built.
	 */
	Graph2DMeanLine(ChartDataSet dataset,Chart2DPaper paper,Chart2DLayer layer
				,boolean isBench,boolean useY1Label, float nScale){
		super(dataset,paper,layer);
		this.isBench=isBench; 
		this.useY1Label=useY1Label;
		 
		categoryCount=dataset.getCategorySize();
		seriesCount=dataset.getSeriesSize();
		
		nodeScale = nScale;
	
		hintTextStyle=paper.getProperties().getHintTextStyle();
		// Word wrapping is switched off on the style object returned by the paper's properties.
		hintTextStyle.setWordWrapper(false);
	}
	
	public void init(){	
		valueCoords=new float[categoryCount][2];  
		drawCoords=new float[categoryCount][2];  
		// The dataset must be a Chart1DDataSet, or this cast throws ClassCastException.
		meanValues=((Chart1DDataSet)dataset).getMeanValue();
	 
 
		hintValues=new String[categoryCount][1];
		float 	xUnit=layer.getXUnit();
		float 	yUnit=layer.getYUnit(); 
		
		lineNode =new Graph2DLineNode();
		float lineNodeWidth = xUnit * nodeScale;
		
		nodeShapes=new GeneralPath[categoryCount];
	 
		colorPattern.setColor(paper.getProperties().getGraphProperties().getMeanLineColor()); 
		penStyle.setPenColor(colorPattern);
		
		double tmp;
		int startPos=0;
		StringBuffer buffer=new StringBuffer();
		 
        int[] dp = paper.getChartPlatform().getDataPosition(); 
		// Only the first data position is used, and any value outside 0..categoryCount-1 falls
		// back to 0, e.g. dp[0]=12 with 10 categories gives startPos 0.
		if (dp != null && dp.length > 0 ){
			startPos = dp[0];
			if (startPos < 0 || startPos >= categoryCount)
				startPos = 0;
	
		} 
	
		float	startPoint;
		// A line-unit axis puts points on category boundaries; otherwise each point is centred in
		// its unit, e.g. xUnit 40 and j=2 give x = 20 + 80 = 100.
		if(((ChartCategoryAxis)layer.getAxisX()).isLineUnit())
			startPoint=0;
		else
			startPoint=xUnit/2;
			
		for(int j=0;j<categoryCount;j++){
		 

				nodeShapes[j]=new GeneralPath(); 
				valueCoords[j][0]=startPoint+j*xUnit; 
	  
				if(startPos == 0){
					if (percent)
						valueCoords[j][1]=(float)(yUnit*meanValues[j] / (((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j)));
					else
						valueCoords[j][1]=(float)(yUnit*meanValues[j]);
				}else{
					// With an offset, trailing categories have no source value and keep y 0; e.g.
					// 10 categories and startPos 3 leave j=7..9 at 0.
					if(j + startPos >=0 && j + startPos < categoryCount){
						if (percent)
							valueCoords[j][1]=(float)(yUnit*meanValues[j+startPos] / (((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j+startPos)));
						else
							valueCoords[j][1]=(float)(yUnit*meanValues[j+startPos]);
					}
				}

				buffer.setLength(0);
				if(useY1Label)
					buffer.append("Y1: ");
				else
					buffer.append("Y2: ");
				 
				// The raw double is appended through its default string form, unlike
				// drawMeanValueY, which formats the value through the dataset model.
				buffer.append(meanValues[j]);
			 
				hintValues[j][0]=buffer.toString();
			 
	
		}
		 
	 
	}
 
	public void paint(Graphics2D g){
		Graphics2D	tmpG=null,scatterCurveG=null; 
		int			rowCount=categoryCount;

		// Type 1 draws straight segments, types 2 and 3 hand the points to the scatter curve, and
		// any other value draws no line, though nodes are still drawn below.
		switch(paper.getProperties().getGraphProperties().getMeanLineType()){
		case 1:
			drawLinePath(g); 
			break;
		case 2:
				
			g.setStroke(penStyle.createStroke());
			g.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
			// Only type 2 sets the curve's isBench, to the inverse of this object's flag; type 3
			// leaves whatever value the curve already holds.
			scatterCurve.isBench=!isBench; 
			scatterCurve.col = this.categoryCount;
			
			// A scroll chart draws only as many points as labels are visible, capped at the
			// category count, e.g. 30 visible with 12 categories gives 12.
			int item = (paper.isScrollChart()) ? paper.getChartPlatform().showScrollLabelCount(): this.categoryCount;
			if (item > this.categoryCount) item = this.categoryCount;
			scatterCurve.col = item;
			scatterCurve.tpoint1=drawCoords; 
			// The clip goes on a copy so the caller's graphics keep their own clip; the copy
			// inherits the stroke and colour just set on g.
			scatterCurveG=(Graphics2D)g.create();
			Rectangle stagePos = paper.getGraphArea();
			if (stagePos != null)
				scatterCurveG.clipRect(stagePos.x, stagePos.y, stagePos.width, stagePos.height);
			scatterCurve.paint(scatterCurveG,paper.getProperties().getGraphProperties().getMeanLineType());
			break;
		case 3:
			 
			g.setStroke(penStyle.createStroke());
			g.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
			item = (paper.isScrollChart()) ? paper.getChartPlatform().showScrollLabelCount(): this.categoryCount;
			if (item > this.categoryCount) item = this.categoryCount;
			
			scatterCurve.col = item;
			scatterCurve.tpoint1=drawCoords; 
			scatterCurveG=(Graphics2D)g.create();
			stagePos = paper.getGraphArea();
			if (stagePos != null)
				scatterCurveG.clipRect(stagePos.x, stagePos.y, stagePos.width, stagePos.height);
			scatterCurve.paint(scatterCurveG,paper.getProperties().getGraphProperties().getMeanLineType());
			break;
			
		}

		drawNodes(g,paper.getProperties().getGraphProperties().getMeanLineNodeStyle());
	 
	}	
	
	public Shape getShapeBySeries(int series){
		return null;
	}	
	
	public boolean contains(int idx1, int idx2){
		return false;
	}
	
	/**
	 * The series argument indexes the per-category node squares, and category is ignored.
	 */
	public Shape getShapeByItem(int category,int series){
		return nodeShapes[series];
	}
	
	public int searchSeries(int x, int y) {
		return 0;
	}
	 
	
	// paints the mean value hint of the node under (x, y)
	public  void drawMeanValueY(Graphics2D g,int x, int y) {
		StringBuffer buffer=new StringBuffer();
		Rectangle2D.Float size=(Rectangle2D.Float)paper.getProperties().getHintTextStyle().getDimension(g,buffer.toString()); 
		
		ChartLabelBase label = new ChartLabelBase("");
 
		// The first node square containing the point wins, and its label is painted 10 pixels
		// right of and above the pointer.
		for(int j=0;j<categoryCount;j++)
			if(nodeShapes[j].contains(x,y)){ 
				buffer.setLength(0);
				if(useY1Label)
					buffer.append("Y1: ");
				else
					buffer.append("Y2: "); 
				
				buffer.append(dataset.getChartDataSetModel().getFormatedHintValue(meanValues[j]));
				
				label.setLabelText(buffer.toString());
				label.locate();

				label.paint(g, x+10, y-10);

				break;
			}       
	 
	}
	
	
	private void drawLinePath(Graphics2D g){
		// A path needs at least two points, so one category or none draws no line.
		if(categoryCount<=1)
			return;

		Rectangle stagePos = paper.getGraphArea();
		Graphics2D tmpG = (Graphics2D)g.create(); 
		if (stagePos != null)
			tmpG.clipRect(stagePos.x, stagePos.y, stagePos.width, stagePos.height);
		
		linePath.reset();
		linePath.moveTo(drawCoords[0][0],drawCoords[0][1]); 
		// When scrolling limits the count to 1, the path holds only its starting move and draws
		// nothing visible.
		int item = (paper.isScrollChart()) ? paper.getChartPlatform().showScrollLabelCount(): this.categoryCount;
		if (item > this.categoryCount) item = this.categoryCount;
			
		for(int i=1;i<item;i++){ 
			linePath.lineTo(drawCoords[i][0],drawCoords[i][1]); 
		}
		penStyle.draw(tmpG,linePath);
	}

	private void drawNodes(Graphics2D g,int nodeType){
			 ChartColorPattern pattern=new ChartColorPattern(paper.getProperties().getGraphProperties().getMeanLineColor());
			 lineNode.getBorderPen().setPenWidth(1); 
			 lineNode.getBorderPen().setPenColor(pattern);
			 

			 lineNode.setFillPattern(pattern);
	 
			 Graphics2D tmpG = (Graphics2D)g.create();
				
			 if(paper.getGraphArea() != null){
				 // The area is cloned so widening it by 2 pixels leaves the paper's rectangle
				 // untouched; the extra margin keeps nodes on the right and bottom edges visible.
				 Rectangle rectangle=(Rectangle)paper.getGraphArea().clone(); 		 
				 rectangle.width+=2;
				 rectangle.height+=2;
				 tmpG.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			}
				
			int item = (paper.isScrollChart()) ? paper.getChartPlatform().showScrollLabelCount(): this.categoryCount;
			if (item > this.categoryCount) item = this.categoryCount;
				
			// Node size comes from the graph properties, and coordinates are truncated to whole
			// pixels.
			for(int i=0;i < item;i++)
				 lineNode.drawNode(tmpG,(int)drawCoords[i][0],(int)drawCoords[i][1],nodeType,paper.getProperties().getGraphProperties().getLineNodeWidth(),paper.getProperties().getGraphProperties().getLineNodeHeight());
		}


	public int[] searchLinkInfo(int x, int y) {
		return null;
	}
	
	/**
	 * Returns the hint of the first node square containing the point, or null when none does.
	 */
	public String[] search(int x, int y) { 
		for (int i = 0; i < categoryCount; i++) {
			if (nodeShapes[i].contains(x, y)) {
				return hintValues[i];
			} 
		}
        return null;
	}
	 
	float[][] getStaticHintLocation(){	
		return null;
	}

	public void locate() {
		// transform fills drawCoords from valueCoords; in depth mode each point then moves left by
		// depthW and down by depthH to match the layer's depth shift.
		layer.transform(valueCoords,drawCoords);
		if(layer.isDepth()){
			for(int i=0;i<categoryCount;i++){
				drawCoords[i][0] -= layer.depthW;
				drawCoords[i][1] += layer.depthH;
			}
		} 
		// Each node gets a 10x10 square centred on its point, and search and drawMeanValueY use it
		// as the hover area.
		int offset=5;
		for (int i = 0; i < categoryCount; i++) {
		      nodeShapes[i].reset();
			  nodeShapes[i].moveTo(drawCoords[i][0]-offset,drawCoords[i][1]+offset);
			  nodeShapes[i].lineTo(drawCoords[i][0]-offset,drawCoords[i][1]-offset);
			  nodeShapes[i].lineTo(drawCoords[i][0]+offset,drawCoords[i][1]-offset);
			  nodeShapes[i].lineTo(
										drawCoords[i][0]+offset,
										drawCoords[i][1]+offset
										);
			  nodeShapes[i].lineTo(
										drawCoords[i][0]-offset,
										drawCoords[i][1]+offset
										);
		} 
		
	}

	/**
	 * Coordinates are computed in init, so this takes effect only if called before the next init.
	 */
	public void setPercent(boolean percent) {
		this.percent = percent;
		
	}

	@Override
	Shape[][] getItemShapes() {
		return null;
	}

	 
}
