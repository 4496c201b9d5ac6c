/*
 * Plots a 2-D scatter chart, optionally joined by straight lines or by curves. init reads each
 * series/category cell's X and Y values, builds the hint strings and scales the values by the
 * layer's axis units. locate then maps those positions to screen space and rebuilds the hit-test
 * paths. So init must run before locate, and locate before paint, search, searchSeries and
 * searchLinkInfo. Point arrays are flattened by the index s * col + i, where s is the series and i
 * is the category.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * 
 * 散点图  (2-D)
 * 
 */
public class Graph2DScatter extends Chart2DObject {

	protected ChartPenStyle pen;

	/**
	 * row is the series count and col is the category count; every per-point array is sized from
	 * them in init.
	 */
	protected int col, row; // 数据表(行和列)

	protected int style; // 散点图点节样式

	protected Shape seriesShapes[]; // 每行曲线绘制图形

	protected Shape itemShapes[][]; // 每个点绘制图形

	protected Graph2DLineNode lineNode; // 点节 外观自定义

	protected int scatterType; // 散点图所属类型

	private static final int LINE_AND_SCATTER = 0;

	private static final int SCATTER_ONLY = 1;

	private static final int CURVE_AND_SCATTER = 2;

	/**
	 * Half the side of each point's square hit area in screen pixels, so each square is 10 by 10.
	 */
	protected int gap = 5;

	protected float scatters[][]; // X、Y坐标位置数据 

	/**
	 * Screen-space copy of scatters that locate fills through layer.transform; all drawing and
	 * hit-testing read from it.
	 */
	protected float tScatters[][]; // 散点图(转换后)位置数据

	/**
	 * Entries whose X or Y is null keep the array's initial 0, so they still get a position in
	 * scatters even though they are never drawn.
	 */
	protected float value[][]; // X、Y原始数值数据

	protected float unitX; // X 轴单位长度

	protected float unitY; // Y 轴单位长度
	
	protected float minX; //记录X轴最小值
	
	protected Graph2DScatterCurve curve;
	
	
	private int availableValueX;
	
	private int closePath;
	
	private int contains;
	
	private int[] iconStyleList;

	private Shape draw[];

	/**
	 * Hint text for each point, indexed [series][category]: in category-and-series mode [category,
	 * series, X, Y], otherwise only slots 0 (X) and 1 (Y) are filled.
	 */
	private String[][][] drawCurve; // hint提示信息
	
	Graph2DScatter(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer) {

		super(model, paper, layer);

	}

	public void init() {
		super.init();
		pen = new ChartPenStyle();
		pen.setPenWidth(objectProperties.getLineThickness()); 
		row = dataset.getSeriesSize();
	
		col = dataset.getCategorySize();
		
		style = objectProperties.getLineNodeStyle(); // 散点图点节样式
		lineNode = new Graph2DLineNode(); // 点节形状
		pen.setPenWidth(objectProperties.getLineThickness());

		if (paper.platform.getChartLegend() != null)
			iconStyleList = paper.platform.getChartLegend().getIconStyleList(); // 图例散点图样式
		scatters = new float[row * col][2];
		tScatters = new float[row * col][2];
		value = new float[row * col][2];
		// Holds one hint array per point, which search returns directly for the clicked point.
		drawCurve = new String[row][col][4]; // hint提示信息
		availableValueX = row / 2;
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		draw = new Shape[row];
		
		unitX = layer.getXUnit();
		unitY = layer.getYUnit();
	
		for (int s = 0; s < row; s++) {
			seriesShapes[s] = new GeneralPath();
			draw[s] = new GeneralPath();
			for (int i = 0; i < col; i++) {
				itemShapes[s][i] = new GeneralPath();
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (int s = 0; s < row; s++) {
			for (int i = 0; i < col; i++) {
			
				Number xdata = ((Chart2DDataSet) dataset).getX(s, i);
				// In this mode the helper also stores the raw X and Y into value, so the else
				// branch is not needed to fill it.
				if (layer.isShowCategoryAndSeries()) {
					drawCurve[s][i] = hintLabelShowCategoryAndSeries(
							4, s, i, xdata); 
				} else {
					if (xdata != null) {
						value[s * col + i][0] = xdata.floatValue();
						buffer.append("X: ");
						buffer.append(dataset.getFormatedHintValue(xdata));
						drawCurve[s][i][0] = buffer.toString();
						// The buffer is cleared after each use so the Y label does not carry over
						// the X text.
						buffer.setLength(0);
					}
					Number ydata = ((Chart2DDataSet) dataset).getY(s, i);
					if (ydata != null) {
						value[s * col + i][1] = ydata.floatValue();
						buffer.append("Y: ");
						buffer.append(dataset.getFormatedHintValue(ydata));
						drawCurve[s][i][1] = buffer.toString();
						buffer.setLength(0);
					}
				}
			}
		}
		minX = (float)((ChartNumericAxis)layer.getAxisX()).getMin();
			for (int s = 0; s < row; s++) {
				for (int i = 0; i < col; i++) {
					
					// Positions are scaled by the axis unit lengths here but stay in layer
					// coordinates until locate transforms them.
					scatters[s * col + i][0] = unitX
							* layer.availableValueX(value[s
									* col + i][0]); // X轴坐标
					
					scatters[s * col + i][1] = unitY
							* layer
									.availableValue(value[s * col + i][1]); // Y轴坐标
				}
			}
		
	}

	public void locate() {
		// Paths are reset first because locate can run again, and appending to old paths would
		// keep stale geometry.
		for (int s = 0; s < row; s++) {
			((GeneralPath) (seriesShapes[s])).reset();
			((GeneralPath) (draw[s])).reset();
			for (int i = 0; i < col; i++) {
				((GeneralPath) itemShapes[s][i]).reset();
			}
		}
		layer.transform(scatters, tScatters); // 转换散点图位置数据
		for (int s = 0; s < row; s++) {
			for (int i = 0; i < col; i++) {
				if (((Chart2DDataSet) dataset).getX(s, i) != null
						&& ((Chart2DDataSet) dataset).getY(s, i) != null) {
					((GeneralPath) itemShapes[s][i]).moveTo(tScatters[s * col
							+ i][0]
							- gap, tScatters[s * col + i][1] + gap);
					((GeneralPath) itemShapes[s][i]).lineTo(tScatters[s * col
							+ i][0]
							+ gap, tScatters[s * col + i][1] + gap);
					((GeneralPath) itemShapes[s][i]).lineTo(tScatters[s * col
							+ i][0]
							+ gap, tScatters[s * col + i][1] - gap);
					((GeneralPath) itemShapes[s][i]).lineTo(tScatters[s * col
							+ i][0]
							- gap, tScatters[s * col + i][1] - gap);
					((GeneralPath) itemShapes[s][i]).closePath();
					((GeneralPath) draw[s]).append(itemShapes[s][i], false);
					// A gap in the data starts a new subpath with moveTo, so the connecting line
					// breaks instead of bridging a missing point; for example, with points 0 and 2
					// present and point 1 null, point 2 begins its own segment.
					if (i == 0 || ((Chart2DDataSet) dataset).getX(s, i - 1) == null
							|| ((Chart2DDataSet) dataset).getY(s, i - 1) == null) {
						((GeneralPath) seriesShapes[s]).moveTo(tScatters[s * col + i][0], tScatters[s * col + i][1]);
					} else {
						((GeneralPath) seriesShapes[s]).lineTo(tScatters[s * col + i][0], tScatters[s * col + i][1]);
					}
				}
			}
		}
	}

	public void paint(Graphics2D g) {
		// A scatterType of zero selects the line-and-scatter branch; in every branch the nodes are
		// painted after the line or curve so they sit on top.
		switch (scatterType) {
		case LINE_AND_SCATTER: //带线的点
			for (int s = 0; s < row; s++) {
				drawLine(g, s);
				for (int i = 0; i < col; i++) {
					drawScatterN(g, s, i);
				}
			}
			break;
		case SCATTER_ONLY: //只有点
			// This overwrites the field itself, so the replaced style persists for later paints
			// and for drawScatterN.
			if (style == 9)
				style = 2;
			for (int s = 0; s < row; s++) {
				for (int i = 0; i < col; i++) {
					drawScatterN(g, s, i);
				}
			}
			break;
		case CURVE_AND_SCATTER: //带弧度的线
			drawCurve(g);
			for (int s = 0; s < row; s++) {
				for (int i = 0; i < col; i++) {
					drawScatterN(g, s, i);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits each series into runs of consecutive non-null points and passes each run to
	 * curve.drawCurve; curve must already reference an object. The pen's stroke is installed once
	 * for all series and restored at the end, except after the early return, when the stroke was
	 * never changed.
	 */
	public void drawCurve(Graphics2D g) { // 画带弧度的曲线
		float[][] data = new float[col][2];
		int count = 0;
		Stroke oldStroke = g.getStroke();
		if (pen.createStroke() == null) {
			return;
		}
		g.setStroke(pen.createStroke());
		ChartColorPattern color = null;
		for (int s = 0; s < row; s++) {
			// Series with no pattern draw no curve at all, unlike drawLine, which falls back to a
			// default color.
			if (seriesPattern[s] == null) {
				continue;
			}
			if (seriesPattern[s] instanceof ChartColorPattern) {
				color = ((ChartColorPattern) seriesPattern[s]);
			} else if (seriesPattern[s] instanceof ChartTexturePattern) {
				color = ((ChartTexturePattern) seriesPattern[s])
						.getForeground();
			} else if (seriesPattern[s] instanceof ChartGradientPattern) {
				color = ((ChartGradientPattern) seriesPattern[s])
						.getStartColor();
			} else {
				color = new ChartColorPattern();
			}
			pen.setPenColor(color);
			g.setColor(color.getColor());
			count = 0;
			curve.col= col;
			for (int i = 0; i < col; i++) {
				// Handles a non-null final point that ends a broken series: for example, with col
				// = 5, points 0 and 1 present, 2 null and 3 and 4 present, point 2 flushes a
				// 2-point run, and at i = 4 count is 1, so a 2-point array of points 3 and 4 is
				// drawn.
				if (i == col - 1 && count != col - 1
						&& (((Chart2DDataSet) dataset).getX(s, i))!= null
						&& ((Chart2DDataSet) dataset).getY(s, i)!= null){
					
						float[][] reData = new float[count + 1][2];
						reData[count][0] = tScatters[col * s + col - 1][0];
						reData[count][1] = tScatters[col * s + col - 1][1];
						for (int j = 0; j < count; j++) {
							reData[j][0] = data[j][0];
							reData[j][1] = data[j][1];
						}
						curve.drawCurve(g, reData);
				}else{
					if(((Chart2DDataSet) dataset).getX(s, i)!= null
							&& ((Chart2DDataSet) dataset).getY(s, i)!= null){
						data[count][0] = tScatters[col * s + i][0];
						data[count][1] = tScatters[col * s + i][1];
						// Reached at the last column only when every point of the series is
						// present, so the full data array is drawn once.
						if (count == col - 1) {
							curve.drawCurve(g, data);
						}
						count ++;
					}else{
						// A run of a single point in the middle of the series is dropped here,
						// since there is nothing to join.
						if (count > 1) {
							float[][] reData = new float[count][2];
							for (int j = 0; j <count; j++) {
								reData[j][0] = data[j][0];
								reData[j][1] = data[j][1];
							}
							curve.drawCurve(g, reData);
						}
						// A fresh array is allocated so the next run starts at index 0 without
						// leftover coordinates.
						data = new float[col][2];
						count = 0;
						
					} 
				}
			}
		}
		g.setStroke(oldStroke);
	}

	public void drawLine(Graphics2D g, int i) {
		ChartColorPattern color = null;
		// A null pattern fails every instanceof test and falls through to a new default
		// ChartColorPattern.
		if (seriesPattern[i] instanceof ChartColorPattern) {
			color = ((ChartColorPattern) (seriesPattern[i]));
		} else if (seriesPattern[i] instanceof ChartTexturePattern) {
			color = ((ChartTexturePattern) seriesPattern[i]).getForeground();
		} else if (seriesPattern[i] instanceof ChartGradientPattern) {
			color = ((ChartGradientPattern) seriesPattern[i]).getStartColor();
		} else {
			color = new ChartColorPattern();
		}
		pen.setPenColor(color);
		pen.draw(g, seriesShapes[i]);
	}
	
	public void drawScatterN(Graphics2D g, int s, int i) {// 画散点图上点节
		// When the legend supplies icon styles, series cycle through them by modulo; for example,
		// with 3 icon styles, series 4 uses entry 1.
		int ls = style;
		if (iconStyleList != null && iconStyleList.length != 0) {
			ls = paper.formatLineNode(style,
					iconStyleList[s % iconStyleList.length]);
		}
		if (((Chart2DDataSet) dataset).getX(s, i) != null
				&& ((Chart2DDataSet) dataset).getY(s, i) != null) {
			lineNode.setPenStyle(objectProperties.getLineNodePen()); // 设置点风格样式
			lineNode.setFillPattern(seriesPattern[s]); // 设置填充颜色样式
			// Screen coordinates are truncated to int for the node drawing call.
			lineNode.drawNode(g, (int) tScatters[s * col + i][0], (int) tScatters[s
					* col + i][1], ls, objectProperties.getLineNodeWidth(), objectProperties
					.getLineNodeHeight());
		}
	}

	float[][] getStaticHintLocation() {
		return null;
	}

	public Shape getShapeBySeries(int row) {
		return draw[row];
	}

	public Shape getShapeByItem(int s, int i) {
		return itemShapes[s][i];
	}

	public Shape[][] getItemShapes() {
		return itemShapes;
	}

	/**
	 * Scans series by series, so where squares overlap the earliest series and category wins.
	 * drilldown is cleared first and ends as {series, category} of the hit, or stays null on a
	 * miss.
	 */
	public String[] search(int x, int y) { // 设置点击鼠标(画出散点图时返回的hint提示信息)
		drilldown = null;
		for (int s = 0; s < row; s++) {
			for (int i = 0; i < col; i++) {
				if (itemShapes[s][i].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = s;
					drilldown[1] = i;
					return drawCurve[s][i]; // 返回该点的hint提示信息
				}

			}
		}
		return null;
	}

	public boolean contains(int x, int y) {
		return false;
	}

	/**
	 * Tests the union of a series' point squares, not its connecting line, and returns -1 when no
	 * series is hit.
	 */
	public int searchSeries(int x, int y) {
		for (int s = 0; s < draw.length; s++) {
			if (draw[s].contains(x, y)) {
			
				return s;
			}
		}
		return -1;
	}

	/**
	 * Builds the four-slot hint [category, series, X, Y]; slot 1 is an empty string when the model
	 * has no series title. Slots 2 and 3 stay null for a missing X or Y. As a side effect it
	 * records the raw X and Y into value.
	 */
	public String[] hintLabelShowCategoryAndSeries(int length, int s, int i, Number xdata) {
		StringBuffer buffer = new StringBuffer();
		String[] str = new String[length];
		buffer.append(paper.model.getCategoryNmae() + ": ");
		buffer.append(dataset.getFormatedHintCategoryValue(paper.model
				.getCategoryName(i), i));
		str[0] = buffer.toString();
		buffer.setLength(0);
		if (paper.model.getSeriesN() != null) {
			buffer.append(paper.model.getSeriesN() + ": ");
			// The series index is taken modulo the number of series names, so more series than
			// names reuse names cyclically.
			buffer.append(dataset.getFormatedHintSeriesValue(paper.model
					.getSeriesName(s % paper.model.getSeriesNames().size()), s
					% paper.model.getSeriesNames().size()));
			str[1] = buffer.toString();
			buffer.setLength(0);
		} else {
			str[1] = "";
			buffer.setLength(0);
		}
	
		if (xdata != null) {
			value[s * col + i][0] = xdata.floatValue();
			buffer.append("X: ");
			buffer.append(dataset.getFormatedHintValue(xdata));
			str[2] = buffer.toString();
			buffer.setLength(0);
		}
		Number ydata = ((Chart2DDataSet) dataset).getY(s, i);
		if (ydata != null) {
			value[s * col + i][1] = ydata.floatValue();
			buffer.append("Y: ");
			buffer.append(dataset.getFormatedHintValue(ydata));
			str[3] = buffer.toString();
			buffer.setLength(0);
		}
		return str;
	}

	/**
	 * Returns link info for the first point whose square contains (x, y), or null when the point
	 * has no condition or link. The link list is indexed first by series, then by category.
	 */
	public int[] searchLinkInfo(int x, int y) {
		int[] info = null;
		for(int i = 0; i < row; i++){
			for(int j = 0; j < col; j++){
				if(itemShapes[i][j].contains(x, y)){
					
					ChartShowValueCondition scv = dataset.getCondition(i, j);
					if(scv != null && scv.getChartLink() != null){
						info = ((ChartDataUsedInfo)((List)scv.getChartLink().get(i)).get(j)).getChartLinkInfo();
					}
					return info;
				}
			}
		}
		return null;
	}
}
