/*
 * Draws one layer's data series as line graphs on a 2D chart. It can add fake depth, area fills,
 * node markers, per-value condition colors and value labels, and it answers hit tests. Calls must
 * come in order: init sizes every array from the dataset's series count and from the number of
 * shown columns (the full category count, or the scroll window), and setLineStyleList must run
 * after init because it reads row. paint needs lineStyles set and then picks, for each series, a
 * straight-segment route (drawLine) or a smoothed curve (drawCube). Both routes read the shared
 * tLines point table, indexed showColumn*series+column, and the per-segment paths in lineShapes,
 * while seriesShapes and itemShapes serve the search methods.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShading;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import com.mirevo.util.JRLog;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps one shared linePen and a small pool of node markers that are re-styled and moved for every
 * point drawn, so any temporary change to them is undone after each use.
 */
public class Graph2DLine extends Chart2DObject {

	/**
	 * seriesShapes holds one path per series; the depth route fills it and searchSeries and
	 * searchIndex hit-test it with a 3x3 box. seriesAreaShapes holds the area filled under each
	 * series by areaPatterns.
	 */
	protected Shape[] seriesShapes;
	protected Shape[] seriesAreaShapes;

	/**
	 * itemShapes is indexed [series][shown column]; search and searchLinkInfo test points against
	 * it, and locate resets it.
	 */
	protected Shape[][] itemShapes;
	protected GeneralPath depthPath;
	protected GeneralPath noDepthPath;

	protected ChartPenStyle linePen;
	/**
	 * lineNode has one marker per entry of the graph's line-node list; a series picks its marker
	 * by (series + strindex) % length in most places.
	 */
	protected Graph2DLineNode[] lineNode;
	/**
	 * startX is 0 when the category axis is a line unit, otherwise half a category width, so
	 * points sit at category centres.
	 */
	protected float startX;
	protected float unitX;
	protected float unitY;
	protected int row;
	protected int col;
	/**
	 * value is indexed [series][shown column] after any percent scaling; a null data value is
	 * stored as 0.
	 */
	protected float[][] value;
	/**
	 * depth is this chart's share of the layer depth, multiplied by offsetN in init; depthW and
	 * depthH are its clamped horizontal and vertical parts.
	 */
	protected float depth;
	protected float depthH = 0f;
	protected float depthW = 0f;
	protected float startOffsetW = 0f;
	protected float startOffsetH = 0f;
	protected float offsetW = 0f;
	protected float offsetH = 0f;
	/**
	 * offsetN scales the depth of this chart and shifts its start offsets by offsetN-1 depth
	 * steps; the default is 1, which gives no start offset.
	 */
	protected int offsetN = 1;
	protected float[][] point;
	protected float[][] tpoint;
	protected float[][] lastpoint;
	protected float[][] tlastpoint;
	protected float[] len;
	protected float[][] lines;
	/**
	 * tLines holds the screen point of every item, at index showColumn*series+column, so it has
	 * showColumn*row entries.
	 */
	protected float[][] tLines;
	/**
	 * depthlines is indexed [series][shown column]; a null entry is skipped when the depth edges
	 * are drawn.
	 */
	protected Line2D[][] depthlines;
	protected int gap = 5;
	protected int[] nodeStyleList;
	protected boolean isLineUnit;

	private int[] legendIconStyles;
	private int legendIconDescent;
	private String[][][] hintLabels;
	/**
	 * seriesSums holds the absolute-value total of each series for percentage labels, and is null
	 * unless initSum ran.
	 */
	private double[] seriesSums;

	private ChartFillPattern[] areaPatterns;
	/**
	 * areaIndex is the next free area-palette index after this object's series, returned by
	 * getStartIndex.
	 */
	private int areaIndex;

	private ChartLineStyle[] lineStyles;
	/**
	 * lineStyleIndex is the next line-style palette index; it grows by row each time a style list
	 * is set.
	 */
	private int lineStyleIndex;

	private float createValue;

	private int strokeValue;
	private int filterFlag;
	
	/**
	 * When true, drawLineSegments tries the segment between two columns even if one of them holds
	 * null; init sets it from the ignore-null-value property.
	 */
	public boolean crossNullPoint = false;

	/**
	 * lineShapes holds, for each series, a list of GeneralPath segments indexed by start column.
	 * areaShapes holds, for each series, a list of area shapes indexed by column, which the
	 * condition fill in drawLine uses.
	 */
	protected List lineShapes;
	protected List areaShapes;

	Graph2DLine(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
		super(ds, p, l);
	}

	/**
	 * Gives offsetN directly; init then uses it to scale this chart's depth and start offset.
	 */
	Graph2DLine(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l, int offsetN) {
		super(ds, p, l);
		this.offsetN = offsetN;
	}

	/**
	 * Everything that depends on row, col or the shown-column count is sized here, so it must run
	 * again whenever the dataset or the scroll window changes size.
	 */
	public void init() {
		super.init();
		crossNullPoint = paper.getProperties().isIgnoreNullValue();
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		int showColumn = getShowColumn();
		value = new float[row][col];

		// Each shown item gets three hint strings; initHints fills slot 0 alone, or the whole
		// triple when category and series are shown.
		hintLabels = new String[row][showColumn][3];

		// depth direction in degrees converted to radians
		double depthDir = 0.017453292519943295 * objectProperties.getDepthDirection();

		// The layer depth is shared among the layer's charts. Example: depth 30 with 3 charts
		// gives 10; with offsetN 2 at 45 degrees, startOffsetW is 10*1*cos45 ≈ 7.07, depth grows
		// to 20, depthW ≈ 14.14 and offsetW ≈ 7.07.
		depth = objectProperties.getDepth() / layer.getChartCount();

		startOffsetW = (float) (depth * (offsetN - 1) * Math.cos(depthDir));
		startOffsetH = (float) (depth * (offsetN - 1) * Math.sin(depthDir));
		// A direction whose cosine or sine is negative would push the offset backwards, so each
		// part is clamped to zero; at 135 degrees, for example, the width parts become 0.
		startOffsetW = startOffsetW < 0 ? 0 : startOffsetW;
		startOffsetH = startOffsetH < 0 ? 0 : startOffsetH;

		depth = depth * offsetN;

		depthW = (float) (depth * Math.cos(depthDir));
		depthH = (float) (depth * Math.sin(depthDir));
		depthW = depthW < 0 ? 0 : depthW;
		depthH = depthH < 0 ? 0 : depthH;
		offsetW = depthW / offsetN;
		offsetH = depthH / offsetN;

		Graphics2D g2D = null;

		// initValues needs row, col, value and hintLabels allocated first, and it also reads
		// valueLabelPosition.
		initValues();

		seriesAreaShapes = new Shape[row];
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][showColumn];

		depthPath = new GeneralPath();
		noDepthPath = new GeneralPath();

		for (int i = 0; i < row; i++) {
			seriesShapes[i] = new GeneralPath();
			seriesAreaShapes[i] = new GeneralPath();

			for (int n = 0; n < showColumn; n++) {
				itemShapes[i][n] = new GeneralPath();
			}
		}

		// The pen object is kept across init calls, and only its width is reset below.
		if (linePen == null) {
			linePen = new ChartPenStyle();
		}
		List lineNodeList = paper.getProperties().getGraphProperties().getLineNodeList();
		lineNode = new Graph2DLineNode[lineNodeList.size()];
		for (int i = 0; i < lineNode.length; i++) {
			ChartNodeProperties prop = (ChartNodeProperties) lineNodeList.get(i);
			lineNode[i] = new Graph2DLineNode();
			lineNode[i].setProperties(prop);
		}

		if (paper.platform.getChartLegend() != null) {
			legendIconStyles = paper.platform.getChartLegend().getIconStyleList();
		}

		// The per-point work arrays follow the shown-column count, not the full category count.
		point = new float[showColumn][2];
		tpoint = new float[showColumn][2];
		lastpoint = new float[showColumn][2];
		tlastpoint = new float[showColumn][2];
		lines = new float[showColumn * row][2];
		tLines = new float[showColumn * row][2];
		depthlines = new Line2D[row][showColumn];
		unitX = layer.getXUnit();
		unitY = layer.getYUnit();

		linePen.setPenWidth(objectProperties.getLineThickness());

		// The x axis is cast to ChartCategoryAxis, so this object needs a category x axis.
		isLineUnit = ((ChartCategoryAxis) layer.getAxisX()).isLineUnit();
		if (isLineUnit) {
			startX = 0f;
		} else {
			startX = unitX / 2f;
		}

		// There is one inner list per series, so getLineShape and drawLine can index by series
		// before any segment has been added; locate clears only the line lists.
		lineShapes = new Vector();
		areaShapes = new Vector();
		for (int i = 0; i < row; i++) {
			Vector vector = new Vector();
			lineShapes.add(vector);
			Vector vector2 = new Vector();
			areaShapes.add(vector2);
		}
	}

	/**
	 * Empties every series, area and item path and each series' segment list, so that shapes built
	 * for an earlier layout are not drawn or hit-tested again.
	 */
	public void locate() {
		int showColumn = getShowColumn();
		for (int i = 0; i < row; i++) {
			((GeneralPath) seriesShapes[i]).reset();
			((GeneralPath) seriesAreaShapes[i]).reset();
			for (int m = 0; m < showColumn; m++) {
				((GeneralPath) itemShapes[i][m]).reset();
			}
		}

		resetHighlight();

		if (lineShapes != null) {
			for (int kk = 0; kk < row; kk++) {
				((List) lineShapes.get(kk)).clear();
			}
		}

	}

	private void resetHighlight() {
	}

	/**
	 * Series are drawn in index order, so later series appear on top. For each series the shared
	 * pen takes that series' dash pattern and width. A curve type above zero goes to drawLine, and
	 * otherwise to drawCube. Value labels are painted last, over all series, from tLines and
	 * seriesSums.
	 */
	public void paint(Graphics2D g) {

		legendIconDescent = paper.getLineLegendIconDescent(dataset);

		for (int i = 0; i < row; i++) {
			linePen.setDashPattern(lineStyles[i].getPenStyle().getDashPattern());
			linePen.setPenWidth(lineStyles[i].getPenStyle().getPenWidth());
			linePen.setVariabledDash(true);
			if (lineStyles[i].getCureType() > 0) {
				drawLine(g, i);
			} else {
				drawCube(g, i);
			}
		}


		if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
			Graph2DStaticHint hintChart = new Graph2DStaticHint(paper.model, g, dataset, paper, layer, tLines, 0, row, valueLabelPosition, seriesSums);
			// With a custom constant x axis the labels are limited to the paper's filter range, as
			// drawLineNodes does for the nodes.
			if (layer.getAxisX() != null && layer.getAxisX().custommerConstant()) {
				hintChart.setFilteredPaintColumn(paper.getFilterConstant());
			}

			if (!paper.isScrollChart()) {
				hintChart.paint();
			} else {
				hintChart.setColumnNumber(getShowColumn());
				hintChart.paint();
			}
		}
	}

	/**
	 * One curve drawer is reused for every series; its col field is set before each curve is
	 * drawn.
	 */
	private Graph2DScatterCurve scatterCurve = new Graph2DScatterCurve();

	/**
	 * Draws a series as one smooth curve through its shown points and then puts a node on each
	 * non-null point. The curve colour comes from the series pattern: a plain colour, a gradient's
	 * start colour, a texture's foreground, or a default. Nodes here are picked by series %
	 * length, without strindex.
	 */
	public void drawCube(Graphics2D g, int i) {
		ChartColorPattern seriesColor = null;
		int showColumn = getShowColumn();

		float[][] pos = new float[showColumn][2];
		if (seriesPattern[i] == null) {
			return;
		}
		if (seriesPattern[i] instanceof ChartColorPattern) {
			seriesColor = (ChartColorPattern) seriesPattern[i];
		} else if (seriesPattern[i] instanceof ChartGradientPattern) {
			ChartGradientPattern gp = (ChartGradientPattern) seriesPattern[i];
			seriesColor = gp.getStartColor();
		} else if (seriesPattern[i] instanceof ChartTexturePattern) {
			seriesColor = ((ChartTexturePattern) seriesPattern[i]).getForeground();
		} else if (seriesColor == null) {
			seriesColor = new ChartColorPattern();
		}
		// An invisible pen skips both the curve and the nodes of this series.
		if (linePen.getDashPattern() == ChartPenStyle.INVISIBLE) {
			return;
		}
		Stroke st = g.getStroke();
		scatterCurve.col = col;
		if (linePen.getPenWidth() != 0.0F) {
			g.setStroke(linePen.createStroke());
			g.setColor(seriesColor.getColor());


			// The curve points are copied out of the series' slice of tLines, at showColumn*i+kk.
			for (int kk = 0; kk < showColumn; kk++) {
				pos[kk][0] = tLines[showColumn * i + kk][0];
				pos[kk][1] = tLines[showColumn * i + kk][1];
			}

			scatterCurve.drawCurve(g, pos);
			g.setStroke(st);
		}

		float highValue;
		float lowValue;

		// High and low are taken over every shown value, and a null column stored as 0 counts too.
		// Example: data [3, null, 5] gives value [3, 0, 5] and a low of 0 at a column where no
		// node is drawn, so no node gets the low fill.
		highValue = value[i][0];
		lowValue = value[i][0];

		for (int kk = 0; kk < showColumn; kk++) {
			float v = value[i][kk];
			highValue = max(highValue, v);
			lowValue = min(lowValue, v);
		}



		for (int j = 0; j < getShowColumn(); j++) {
			// In a scroll chart, column j of the window maps to dataset column j plus the scroll
			// start.
			Object obj = ((Chart1DDataSet) dataset).getValue(i, paper.isScrollChart() ? j + paper.platform.showScrollLabelStart() : j);
			if (obj != null) {

				if (legendIconStyles != null) {
				}
				if (lineNode.length > 0) {
					lineNode[i % lineNode.length].setLoc((int) tLines[showColumn * i + j][0], (int) tLines[showColumn * i + j][1]);
					ChartNodeProperties nodeP = (ChartNodeProperties) paper.getProperties().getGraphProperties().getLineNodeList().get(i % lineNode.length);
					float theValue = value[i][j];
					if (theValue == highValue && nodeP.getCusHFill()) {
						paintNode(g, lineNode[i % lineNode.length], new ChartColorPattern(nodeP.getHFillClr()));
					} else if (theValue == lowValue && nodeP.getCusLFill()) {
						paintNode(g, lineNode[i % lineNode.length], new ChartColorPattern(nodeP.getLFillClr()));
					} else {
						lineNode[i % lineNode.length].drawNode(g);
					}
				}
			}
		}
	}

	private float max(float a, float b) {
		if (b > a) {
			return b;
		} else {
			return a;
		}
	}

	private float min(float a, float b) {
		if (b > a) {
			return a;
		} else {
			return b;
		}
	}

	/**
	 * Paints the fill under one series, then its line and nodes. Three cases pick the fill: the
	 * series has line conditions, so each column's area shape gets its sub-condition colour or the
	 * condition's other colour; the layer has depth, so nothing is filled here; or else the whole
	 * series area gets its area pattern. The pen colour is cleared first, so a colour left from an
	 * earlier series is not reused.
	 */
	public void drawLine(Graphics2D g, int i) {
		linePen.setPenColor(null);

		// Conditions are read from column 0 of the series; only that entry decides whether this
		// series uses conditional drawing.
		if (dataset.getCondition(i, 0) != null && dataset.getCondition(i, 0).getLineConditionIndexList() != null) {
			int beginIndex = getBeginIndex();
			int showColumn = getShowColumn();
			Graphics2D tempG = null;
			for (int j = 0; j < showColumn; j++) {
				Shape shape = null;

				ChartShowValueSubCondition lineSubCondition = null;
				
				lineSubCondition = ((Chart1DDataSet) dataset).getLineSubCondition(i, j + beginIndex);

				// A column with no area shape built for it is skipped, because shape stays null.
				if (areaShapes != null && j < ((List) areaShapes.get(i)).size()) {
					shape = (Shape) ((List) areaShapes.get(i)).get(j);
				}

				if (lineSubCondition != null && shape != null) {

					if (lineSubCondition.getAreaFillColor() != null) {
						// With a custom constant x axis the fill goes through a copy of g clipped
						// to the scaled graph area, so an area cannot paint outside the plot while
						// g keeps its own clip.
						if (layer != null && layer.getAxisX().custommerConstant()) {
							tempG = (Graphics2D) g.create();
							Rectangle clipRect = paper.getScaledGraphArea();
							tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
							lineSubCondition.getAreaFillColor().fill(tempG, shape);
						} else {
							lineSubCondition.getAreaFillColor().fill(g, shape);
						}
					}

				} else if (lineSubCondition == null && shape != null) {
					ChartFillPattern otherColor = dataset.getCondition(i, 0).getAreaOtherColor();
					if (otherColor != null) {
						if (layer != null && layer.getAxisX().custommerConstant()) {
							tempG = (Graphics2D) g.create();
							Rectangle clipRect = paper.getScaledGraphArea();
							tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
							otherColor.fill(tempG, shape);
						} else {
							otherColor.fill(g, shape);
						}
					}
				}
			}

		} else if (layer.isDepth()) {

		} else if (areaPatterns != null && areaPatterns.length > 0) {
			ChartFillPattern areaPattern = areaPatterns[i];
			if (areaPattern != null) {
				if (layer.getAxisX().custommerConstant()) {
					Graphics2D tempG = (Graphics2D) g.create();
					Rectangle clipRect = paper.getScaledGraphArea();
					tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
					areaPattern.fill(tempG, seriesAreaShapes[i]);
				} else {
					areaPattern.fill(g, seriesAreaShapes[i]);
				}
			}
		}
		// Depth series draw their faces and edges and get no nodes here; flat series draw segments
		// and then nodes, so the nodes sit over the line.
		if (layer.isDepth()) {
			drawDepthLine(g, i);
		} else {
			drawNoDepthLine(g, i);
			drawLineNodes(g, i);
		}

	}

	/**
	 * Returns null when there are no series patterns, the index is out of range, or the entry is
	 * null. Otherwise a gradient gives its start colour, a texture its foreground, and any other
	 * non-colour pattern a new default colour.
	 */
	ChartColorPattern getSeriesColorByIndex(int i) {
		ChartColorPattern pattern = null;
		if(seriesPattern!=null){
			if(i<0 || i>=seriesPattern.length){
				return pattern;
			}
			if(seriesPattern[i]==null){
				return pattern;
			}
			
			if (seriesPattern[i] instanceof ChartColorPattern) {
				pattern = (ChartColorPattern) seriesPattern[i];
			} else if (seriesPattern[i] instanceof ChartGradientPattern) {
				ChartGradientPattern gp = (ChartGradientPattern) seriesPattern[i];
				pattern = gp.getStartColor();
			} else if (seriesPattern[i] instanceof ChartTexturePattern) {
				pattern = ((ChartTexturePattern) seriesPattern[i]).getForeground();
			} else {
				pattern = new ChartColorPattern();
			}
		}
		return pattern;
	}

	/**
	 * Draws a series as a 3D ribbon. Series with line conditions, or with node conditions while
	 * node colours are on, go to drawConditionLines instead. Otherwise seriesShapes is filled with
	 * a 20-step highlight of the series pattern, or with the node fill colour when node colours
	 * are on. The depth edge of each non-null column is then stroked 1 wide in that colour. paint
	 * sets the pen width again for each series, so the width of 1 set here does not carry over.
	 */
	public void drawDepthLine(Graphics2D g, int i) {

		if (seriesPattern == null) {
			return;
		}
		if (seriesPattern[i] == null) {
			return;
		}

		if (dataset.getCondition(i, 0) != null && dataset.getCondition(i, 0).getLineConditionIndexList() != null && !paper.getProperties().getGraphProperties().getUseNodeColor()) {
			drawConditionLines(g, i);
			return;
		} else if (paper.getProperties().getGraphProperties().getUseNodeColor() 
				&& dataset.getCondition(i, 0) != null && dataset.getCondition(i, 0).getConditionIndexList() != null) {
			drawConditionLines(g, i);
			return;
		}


		Graphics2D tempG = null;
		if (!layer.getAxisX().custommerConstant()) {
			tempG = g;
		} else {
			tempG = (Graphics2D) g.create();
			Rectangle clipRect = paper.getScaledGraphArea();
			tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		}


		paper.getProperties();
		
		if (dataset.getCondition(i, 0) != null) {
		}
		

		ChartColorPattern areaColor = getSeriesColorByIndex(i);
		ChartFillPattern fillPattern = ChartShading.HighLightPattern(seriesPattern[i], 20);

		if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
			List lineNodeList = paper.getProperties().getGraphProperties().getLineNodeList();
			ChartColorPattern pattern = null;
			if (lineNodeList != null && lineNodeList.size() > 0) {
				// Node colours use the same (series + strindex) marker index as drawLineNodes, so
				// the ribbon matches its nodes.
				ChartNodeProperties prop = (ChartNodeProperties) lineNodeList.get((i + strindex) % lineNodeList.size());
				pattern = new ChartColorPattern(prop.getNFillClr());
				areaColor = pattern;
			}

			if (pattern != null) {
				pattern.fill(tempG, seriesShapes[i]);
			}
		} else {
			fillPattern.fill(tempG, seriesShapes[i]);
		}

		linePen.setPenColor(areaColor);

		// With a custom constant x axis, data columns are read from 0, matching how getBeginIndex
		// treats that axis.
		int beginIndex = getBeginIndex();
		if(layer.getAxisX().custommerConstant()){
			beginIndex= 0;
		}
		int showColumn = getShowColumn();
		for (int j = 0; j < showColumn; j++) {
			Object obj = ((Chart1DDataSet) dataset).getValue(i, j+beginIndex);
			if (obj != null) {
				if (layer.isDepth() && depthlines[i][j] != null) {
					linePen.setPenWidth(1);
					linePen.draw(tempG, depthlines[i][j]);
				}
			}
		}
	}

	/**
	 * Draws a flat series. With node colours off, only line conditions send it to the conditional
	 * route; with node colours on, node conditions do too. Otherwise the pen takes the series
	 * colour, or the node fill colour when node colours are on, and the series is skipped when
	 * neither gives a colour.
	 */
	public void drawNoDepthLine(Graphics2D g, int seri) {
		
		if (!paper.getProperties().getGraphProperties().getUseNodeColor()) {
			if (dataset.getCondition(seri, 0) != null && dataset.getCondition(seri, 0).getLineConditionIndexList() != null) {
				drawConditionLines(g, seri);
				return;
			}
		} else {
			if (dataset.getCondition(seri, 0) != null && dataset.getCondition(seri, 0).getLineConditionIndexList() != null) {
				drawConditionLines(g, seri);
				return;
			} else if (dataset.getCondition(seri, 0) != null && dataset.getCondition(seri, 0).getConditionIndexList() != null) {
				drawConditionLines(g, seri);
				return;
			}
		}


		ChartColorPattern pat =null;
		
		pat = getSeriesColorByIndex(seri);

		if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
			List lineNodeList = paper.getProperties().getGraphProperties().getLineNodeList();
			ChartColorPattern pattern = null;
			if (lineNodeList != null && lineNodeList.size() > 0) {
				ChartNodeProperties prop = (ChartNodeProperties) lineNodeList.get((seri + strindex) % lineNodeList.size());
				pattern = new ChartColorPattern(prop.getNFillClr());
				pat = pattern;
			}
		}
		if (pat == null) {
			return;
		}
		linePen.setPenColor(pat);
		
		if (layer.getAxisX().custommerConstant()) {
			if (seriesShapes[seri] != null) {
				Graphics2D tempG = (Graphics2D) g.create();
				Rectangle clipRect = paper.getScaledGraphArea();
				tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				drawLineSegments(tempG, seri);
			}

		} else {
			drawLineSegments(g, seri);
		}
	}

	/**
	 * Strokes the segment from column k to k+1 for the first showColumn-1 columns. Each segment
	 * gets a fresh pen copied from linePen. Example: data [1, null, 3] has two segments, and both
	 * are skipped unless crossNullPoint is set; even then a segment is drawn only if lineShapes
	 * holds a path at that index.
	 */
	private void drawLineSegments(Graphics2D g, int seri) {
		Graphics2D tempG = null;
		if (layer.getAxisX().custommerConstant()) {
			if (seriesShapes[seri] != null) {
				tempG = (Graphics2D) g.create();
				Rectangle clipRect = paper.getScaledGraphArea();
				tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

			}

		} else {
			tempG = g;
		}

		int beginIndex = getBeginIndex();
		int showColumn = getShowColumn();
		int ko = -1;
		for (int k = 0; k < showColumn - 1; k++) {
			if (crossNullPoint || ((((Chart1DDataSet) dataset).getOriginValue(seri, k + beginIndex) != null) 
									&& ((Chart1DDataSet) dataset).getOriginValue(seri, k + beginIndex + 1) != null)) {
				ko++;
				GeneralPath gp = getLineShape(seri, k);
				ChartPenStyle ps = new ChartPenStyle();
				ps.setPenWidth(linePen.getPenWidth());
				ps.setDashPattern(linePen.getDashPattern());
				ps.setPenColor(linePen.getPenColor());
				if (gp != null) {
					ps.draw(tempG, gp);
				}

			}
		}
	}

	/**
	 * Draws each segment whose two ends are non-null with conditional styling. The line
	 * sub-condition of the start column sets width and dash. With node colours on, the colour
	 * comes from the node sub-condition instead. With no applicable sub-condition the colour comes
	 * from getLineNodesColor, or, with node colours off, from the condition's other-line colour,
	 * and then only when the series has line conditions. In depth mode the segment path is filled
	 * with a highlighted colour instead of stroked.
	 */
	private void drawConditionLines(Graphics2D g, int seri) {
		Graphics2D tempG = null;
		if (layer.getAxisX().custommerConstant()) {
			if (seriesShapes[seri] != null) {
				tempG = (Graphics2D) g.create();
				Rectangle clipRect = paper.getScaledGraphArea();
				tempG.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

			}

		} else {
			tempG = g;
		}

		int beginIndex = getBeginIndex();
		int showColumn = getShowColumn();
		int ko = -1;
		for (int k = 0; k < showColumn - 1; k++) {
			if (((Chart1DDataSet) dataset).getOriginValue(seri, k + beginIndex) != null && ((Chart1DDataSet) dataset).getOriginValue(seri, k + beginIndex + 1) != null) {
				ko++;
				GeneralPath gp = getLineShape(seri, k);
				ChartPenStyle ps = new ChartPenStyle();
				ps.setPenWidth(linePen.getPenWidth());
				ps.setDashPattern(linePen.getDashPattern());
				ps.setPenColor(linePen.getPenColor());

				ChartShowValueSubCondition condition = null;
				condition = ((Chart1DDataSet) dataset).getLineSubCondition(seri, k + beginIndex);
				if (condition != null) {
					ps.setPenWidth(condition.getLineWidth());
					ps.setDashPattern(condition.getLineStyle());
				}
				
				if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
					// Only the condition used for colour is replaced here; the width and dash
					// already taken from the line sub-condition stay.
					condition =  ((Chart1DDataSet) dataset).getSubCondition(seri, k + beginIndex);
				}

				if (gp != null) {
					if (condition == null) {
						if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
							ChartFillPattern childColor = getLineNodesColor(seri, k);
							ps.setPenColor((ChartColorPattern) childColor);

							if (dataset.getCondition(seri, 0) != null && dataset.getCondition(seri, 0).getLineConditionIndexList() != null) {
								ps.setPenWidth(dataset.getCondition(seri, 0).getOtherLineWidth());
								ps.setDashPattern(dataset.getCondition(seri, 0).getOtherLineStyle());
							}
							
							if (!layer.isDepth()) {
								ps.draw(tempG, gp);
							} else {
								ChartColorPattern fillPattern = (ChartColorPattern) ChartShading.HighLightPattern((ChartColorPattern) childColor, 20);
								fillPattern.fill(tempG, gp);
							}
						} else {
							if (dataset.getCondition(seri, 0) != null && dataset.getCondition(seri, 0).getLineConditionIndexList() != null) {
								ps.setPenColor((ChartColorPattern) dataset.getCondition(seri, 0).getOtherLineColor());
								ps.setPenWidth(dataset.getCondition(seri, 0).getOtherLineWidth());
								ps.setDashPattern(dataset.getCondition(seri, 0).getOtherLineStyle());
								if (!layer.isDepth()) {
									ps.draw(tempG, gp);
								} else {
									ChartColorPattern fillPattern = (ChartColorPattern) ChartShading.HighLightPattern((ChartColorPattern) dataset.getCondition(seri, 0).getOtherLineColor(), 20);
									fillPattern.fill(tempG, gp);
								}
							}
						}
					} else {
						if (condition != null && condition.getFillColor() != null) {
							ps.setPenColor((ChartColorPattern) condition.getFillColor());
							if (!layer.isDepth()) {
								ps.draw(tempG, gp);
							} else {
								ChartColorPattern fillPattern = (ChartColorPattern) ChartShading.HighLightPattern((ChartColorPattern) condition.getFillColor(), 20);
								fillPattern.fill(tempG, gp);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws a node at each non-null shown point of a series. A point inside a condition takes the
	 * condition's fill. Otherwise the lowest and highest values may get their own fills, and the
	 * rest get the node's normal fill when custom node fill is on. Node properties come from the
	 * list entry at (series + strindex) % length.
	 */
	public void drawLineNodes(Graphics2D g, int i) {

		if (value == null || lineNode == null) {
			return;
		}
		int[] filteredFlag = paper.getFilterConstant();

		int beginIndex = getBeginIndex();
		// High and low start at the float extremes and only non-null originals are compared, so a
		// null column cannot become the high or low.
		float highValue = -3.4028235E38F;
		float lowValue = 3.4028235E38F;
		int showColumn = getShowColumn();
		for (int kk = 0; kk < showColumn; kk++) {
			Object obj = ((Chart1DDataSet) dataset).getOriginValue(i, kk + beginIndex);
			if (obj != null) {
				float v = value[i][kk];
				highValue = max(highValue, v);
				lowValue = min(lowValue, v);
			}
		}


		for (int j = 0; j < showColumn; j++) {
			Object obj = ((Chart1DDataSet) dataset).getOriginValue(i, j + beginIndex);
			// A first filter value below zero means no filter. Otherwise only absolute columns
			// between the two filter values, inclusive, get nodes. Example: filter {2, 5} with
			// begin index 0 draws nodes only at columns 2 to 5.
			if (obj != null && (filteredFlag[0] < 0 || (filteredFlag[0] >= 0 && (j + beginIndex >= filteredFlag[0] && j + beginIndex <= filteredFlag[1])))) {
				if (lineNode.length > 0) {

					lineNode[(i + strindex) % lineNode.length].setLoc((int) tLines[showColumn * i + j][0], (int) tLines[showColumn * i + j][1]);
					float theValue = value[i][j];
					ChartNodeProperties nodeProp = (ChartNodeProperties) paper.getProperties().getGraphProperties().getLineNodeList().get((i + strindex) % lineNode.length);

					if (isConditionFill(i, j)) {

						int showBegin = 0;

						if (paper.isScrollChart()) {
							showBegin = paper.platform.showScrollLabelStart();
						}

						// A node made for the condition keeps the series node properties and only
						// has its fill swapped, and only when the condition's node properties ask
						// for a custom fill.
						if (dataset.getSubCondition(i, j + showBegin) != null) {
							if (dataset.getSubCondition(i, j + showBegin) != null && dataset.getSubCondition(i, j + showBegin).getNodeProperties() != null) {
								Graph2DLineNode node = new Graph2DLineNode();
								node.setLoc(lineNode[(i + strindex) % lineNode.length].x, lineNode[(i + strindex) % lineNode.length].y);
								ChartNodeProperties subNodeP = dataset.getSubCondition(i, j + showBegin).getNodeProperties();
								node.setProperties(nodeProp);

								if (subNodeP.getCusNFill()) {
									paintNodeFill(g, node, dataset.getSubCondition(i, j + showBegin).getFillColor());
								}
							}

						} else {

							if (dataset.getCondition(i, j + showBegin).getOtherNodeProperties() != null) {
								Graph2DLineNode node = new Graph2DLineNode();
								node.setLoc(lineNode[(i + strindex) % lineNode.length].x, lineNode[(i + strindex) % lineNode.length].y);
								ChartNodeProperties otherNodeP = dataset.getCondition(i, j + showBegin).getOtherNodeProperties();
								node.setProperties(nodeProp);

								if (otherNodeP.getCusNFill()) {
									paintNodeFill(g, node, dataset.getCondition(i, j + showBegin).getOtherColor());
								}
							}

						}

					} else {

						// Low is tested before high, so when all shown values are equal (for
						// example [4, 4]) the low fill wins if it is enabled.
						if (theValue == lowValue && nodeProp.getCusLFill()) {
							ChartColorPattern pattern = new ChartColorPattern(nodeProp.getLFillClr());
							// The transparency setting is a percentage, so 50 gives an alpha of
							// 0.5.
							pattern.setAlpha(nodeProp.getNFillClrTrans() / 100.0F);
							paintNode(g, lineNode[(i + strindex) % lineNode.length], pattern);

							// With node colours on, the segment that starts at this node is
							// stroked again in the node's colour, and the shared pen's colour is
							// put back afterwards.
							if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
								GeneralPath gp = getLineShape(i, j);
								if (gp != null) {
									ChartColorPattern ctemp = linePen.getPenColor();
									linePen.setPenColor(pattern);
									linePen.draw(g, gp);
									linePen.setPenColor(ctemp);
								}
							}

						} else if (theValue == highValue && nodeProp.getCusHFill()) {
							ChartColorPattern pattern = new ChartColorPattern(nodeProp.getHFillClr());
							pattern.setAlpha(nodeProp.getNFillClrTrans() / 100.0F);
							paintNode(g, lineNode[(i + strindex) % lineNode.length], pattern);

							if (paper.getProperties().getGraphProperties().getUseNodeColor()) {
								GeneralPath gp = getLineShape(i, j);
								if (gp != null) {
									ChartColorPattern ctemp = linePen.getPenColor();
									linePen.setPenColor(pattern);
									linePen.draw(g, gp);
									linePen.setPenColor(ctemp);
								}
							}
						} else {
							if (nodeProp.getCusNFill()) {

								ChartFillPattern cp = lineNode[(i + strindex) % lineNode.length].getFillPattern();

								// a node without its own color takes the series color while drawn
								if (cp != null && cp instanceof ChartColorPattern && ((ChartColorPattern) cp).isNoColor()) {
									lineNode[(i + strindex) % lineNode.length].setFillPattern(getSeriesColorByIndex(i));
								}

								// The node's own fill is restored, so the series colour applied
								// above does not stay on a marker that other series share.
								lineNode[(i + strindex) % lineNode.length].drawNode(g);
								lineNode[(i + strindex) % lineNode.length].setFillPattern(cp);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws nodes for every curve-type series of a flat layer; depth layers and smooth-curve
	 * series are left out.
	 */
	public void drawAllNodes(Graphics2D g) {

		if (!layer.isDepth()) {
			if (lineStyles != null) {
				for (int i = 0; i < row; i++) {
					if (lineStyles[i].getCureType() > 0) {
						drawLineNodes(g, i);
					}
				}
			}
		}

	}

	/**
	 * Swaps the marker's fill only for this draw and restores it, because the same marker object
	 * is reused for other points and series.
	 */
	private void paintNode(Graphics2D g, Graph2DLineNode node, ChartColorPattern fillColor) {
		if (node == null || fillColor == null) {
			return;
		}
		ChartFillPattern fill = node.getFillPattern();
		node.setFillPattern(fillColor);
		node.drawNode(g);
		node.setFillPattern(fill);
	}

	/**
	 * Like paintNode, but accepts any fill pattern, such as a condition's fill colour.
	 */
	private void paintNodeFill(Graphics2D g, Graph2DLineNode node, ChartFillPattern fillColor) {
		if (node == null || fillColor == null) {
			return;
		}
		ChartFillPattern fill = node.getFillPattern();
		node.setFillPattern(fillColor);
		node.drawNode(g);
		node.setFillPattern(fill);

	}

	float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * These accessors return the live arrays, which locate resets, not copies.
	 */
	public Shape getShapeBySeries(int i) {
		return seriesShapes[i];
	}

	public Shape getShapeByItem(int i, int j) {
		return itemShapes[i][j];
	}

	public Shape[][] getItemShapes() {
		return itemShapes;
	}

	/**
	 * Tests the last series first, so where shapes overlap the hit goes to the series painted on
	 * top. A hit stores the series and column in drilldown and returns that item's hint strings; a
	 * miss leaves drilldown null.
	 */
	public String[] search(int x, int y) {
		drilldown = null;
		for (int i = row - 1; i >= 0; i--) {
			for (int j = 0; j < getShowColumn(); j++) {
				if (itemShapes[i][j].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					return hintLabels[i][j];
				}
			}
		}
		return null;
	}

	public boolean contains(int x,int y ) {
		
		return false; 	
		
	}
	/**
	 * Returns the first series, in index order, whose shape meets a 3x3 box at (x, y), or -1.
	 */
	public int searchSeries(int x, int y) {
		for(int i=0;i<seriesShapes.length; i++){
				if (seriesShapes[i].intersects(x, y, 3, 3)) {
					return i;
				}
		}
		return -1;
	}

	/**
	 * Only the first call has any effect. The series take palette entries from start, wrapping
	 * around. Example: palette length 4, start 3, two series gives entries 3 and 0 and sets
	 * areaIndex to 5.
	 */
	public void setAreaPatterns(ChartFillPattern[] pattern, int start) {
		if (areaPatterns != null) {
			return;
		}
		areaPatterns = new ChartFillPattern[row];
		for (int i = 0; i < row; i++) {
			areaPatterns[i] = pattern[(start + i) % pattern.length];
		}
		areaIndex = start + row;
	}

	public int getStartIndex() {
		return areaIndex;
	}

	/**
	 * Both areaIndex and lineStyleIndex end at their start plus row, so the offset is the average
	 * of the two start indexes. Example: both starts 4 with 3 series gives areaIndex 7 and
	 * lineStyleIndex 7, and (7+7-6)/2 = 4, so series i maps to i+4.
	 */
	public int searchIndex(int x, int y) {
		for (int i = 0; i < seriesShapes.length; i++) {
			if (seriesShapes[i].intersects(x, y, 3, 3)) {
				return i + (areaIndex + lineStyleIndex - 2 * row) / 2;
			}
		}
		return -1;
	}

	/**
	 * The palette offset comes from lineStyleIndex, so repeated calls continue through the styles,
	 * each one advancing by row. An empty style array leaves lineStyles unset.
	 */
	public void setLineStyleList(ChartLineStyle[] styles, int start) {
		if (styles.length == 0) {
			return;
		}
		lineStyles = new ChartLineStyle[row];
		for (int i = 0; i < row; i++) {
			lineStyles[i] = styles[(lineStyleIndex + i) % styles.length];
		}
		lineStyleIndex += row;

	}

	/**
	 * strindex is added to the series index when a node marker or node property is chosen, so the
	 * nodes keep the same palette offset as the line styles; it is set by the three-argument
	 * setLineStyleList.
	 */
	public int strindex = 0;

	/**
	 * The map is looked up by absolute index start+i, as an Integer key, and overrides the
	 * palette. Example: start 2, three styles, two series, and a map entry for 3 give series 0 the
	 * style at index 2 and series 1 the mapped style.
	 */
	public void setLineStyleList(ChartLineStyle[] styles, int start, Map lineStyleMap) {

		if (styles.length == 0) {
			return;
		}
		strindex = start;
		lineStyles = new ChartLineStyle[row];
		for (int i = 0; i < row; i++) {
			ChartLineStyle tempLineStyle = null;
			if (lineStyleMap != null) {
				tempLineStyle = (ChartLineStyle) lineStyleMap.get((start + i));
			}
			if (tempLineStyle != null) {
				lineStyles[i] = tempLineStyle;
			} else {
				lineStyles[i] = styles[(start + i) % styles.length];
			}
		}
		lineStyleIndex = start + row;
	}

	public int getLineStyleStartIndex() {
		return lineStyleIndex;
	}

	/**
	 * Fills value from the dataset. In percent mode, which Graph2DLineP never uses, each value is
	 * divided by its series' absolute total, and a total of 0 is replaced by 1 to avoid dividing
	 * by zero. Example: [2, -3, 5] has total 10 and becomes [0.2, -0.3, 0.5]. In a scroll chart
	 * only the shown window is copied, starting at the scroll start.
	 */
	void initValues() {

		int showColumn = getShowColumn();

		float[] sums = null;
		ChartNumericAxisProperties axisProp = (ChartNumericAxisProperties) (layer.axisY).getProperties();
		boolean isPercent = axisProp.getIsShowPercent() && !(this instanceof Graph2DLineP);
		if (isPercent) {
			if (dataset.getChartDataSetModel().isOneGroup()) {
				sums = new float[row];
				for (int i = 0; i < sums.length; i++) {
					sums[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i);
					sums[i] = sums[i] == 0 ? 1 : sums[i];
				}
			} else {
				sums = new float[row];
				for (int i = 0; i < sums.length; i++) {
					sums[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i);
					sums[i] = sums[i] == 0 ? 1 : sums[i];
				}
			}
		}
		if (!paper.isScrollChart()) {

			for (int j = 0; j < row; j++) {
				for (int k = 0; k < col; k++) {
					Number temp = ((Chart1DDataSet) dataset).getValue(j, k);
					if (temp == null) {
						value[j][k] = 0;
					} else {
						if (!isPercent) {
							value[j][k] = temp.floatValue();
						} else {
							value[j][k] = temp.floatValue() / sums[j];
						}
					}
				}
			}
		} else {
			int showStart = paper.platform.showScrollLabelStart();

			for (int j = 0; j < row; j++) {
				for (int k = 0; k < showColumn; k++) {
					Number temp = ((Chart1DDataSet) dataset).getValue(j, k + showStart);
					if (temp == null) {
						value[j][k] = 0;
					} else {
						if (!isPercent) {
							value[j][k] = temp.floatValue();
						} else {
							value[j][k] = temp.floatValue() / sums[j];
						}
					}
				}
			}
		}


		// Series sums are needed only for value labels of a non-zero label type; otherwise
		// seriesSums stays null when it is handed to the hint painter.
		if (paper.getProperties().getGraphProperties().getValueLabelType() != 0 && valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
			initSum();
		}

		initHints();
	}


	/**
	 * Builds hint strings for each non-null item: the full category-and-series triple from
	 * ChartHintLabel, or just the formatted original value in slot 0. In a scroll chart the labels
	 * are stored by window column but built from the absolute column.
	 */
	void initHints() {

		int showColumn = getShowColumn();

		if (!paper.isScrollChart()) {
			for (int j = 0; j < row; j++) {
				for (int k = 0; k < col; k++) {
					Object o = ((Chart1DDataSet) dataset).getValue(j, k);
					if (o != null) {
						if (layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);
							hintLabels[j][k] = chl.hintLabelShowCategoryAndSeriesFor2d(j, k);
						} else {
							hintLabels[j][k][0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(j, k));
						}
					}
				}
			}
			return;
		} else {
			int startIndex = paper.platform.showScrollLabelStart();
			for (int j = 0; j < row; j++) {
				for (int k = 0; k < showColumn; k++) {
					Object o = ((Chart1DDataSet) dataset).getValue(j, k + startIndex);
					if (o != null) {
						if (layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);
							hintLabels[j][k] = chl.hintLabelShowCategoryAndSeriesFor2d(j, k + startIndex);
						} else {
							hintLabels[j][k][0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(j, k + startIndex));
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Stores the absolute-value total of each series, with 0 replaced by 1 so that percentage
	 * labels can divide by it.
	 */
	void initSum() {
		seriesSums = new double[row];
		if (dataset.getChartDataSetModel().isOneGroup()) {
			seriesSums = new double[row];
			for (int i = 0; i < seriesSums.length; i++) {
				seriesSums[i] = ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i);
				seriesSums[i] = seriesSums[i] == 0 ? 1 : seriesSums[i];
			}
		} else {
			seriesSums = new double[row];
			for (int i = 0; i < seriesSums.length; i++) {
				seriesSums[i] = ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i);
				seriesSums[i] = seriesSums[i] == 0 ? 1 : seriesSums[i];
			}
		}
	}

	/**
	 * A scroll chart shows only its label window; other charts show every category.
	 */
	int getShowColumn() {
		if (paper.isScrollChart()) {
			return getScrollLabelCount();
		}
		return col;
	}

	/**
	 * Returns the indexes of values in ascending order of value by repeated selection of the
	 * smallest remaining one; the result is null for a null array or one with fewer than two
	 * entries. Because the test is >=, equal values come out last index first. Example: [3, 1, 1]
	 * gives [2, 1, 0].
	 */
	protected int[] getLineSquence(float[] values) {
		if (values == null || values.length <= 1) {
			return null;
		}
		int[] array = new int[values.length];
		boolean[] filtered = new boolean[values.length];
		for (int i = 0; i < filtered.length; i++) {
			filtered[i] = true;
		}
		float currentValue = 0;
		for (int i = 0; i < values.length; i++) {
			array[i] = 0;
			if (i != 0) {
				for (int j = 0; j < values.length; j++) {
					if (filtered[j]) {
						array[i] = j;
						currentValue = values[j];
						break;
					}
				}
			} else {
				array[i] = 0;
				currentValue = values[i];
			}
			for (int j = 0; j < values.length; j++) {
				if (filtered[j] && currentValue >= values[j]) {
					currentValue = values[j];
					array[i] = j;
				}
			}
			filtered[array[i]] = false;
			currentValue = values[array[i]];
		}
		return array;
	}

	/**
	 * Returns the absolute column of the first shown point: 0 for simple papers and custom
	 * constant axes, otherwise the scroll start.
	 */
	int getBeginIndex() {
		if (paper instanceof Chart2DSimplePaper) {
			return 0;
		} else {
			if (layer.getAxisX() != null && layer.getAxisX().custommerConstant()) {
				return 0;
			} else {
				return paper.platform.showScrollLabelStart();
			}
		}
	}
	/**
	 * Returns start itself when its value is null. Otherwise it returns the first later column
	 * before end that has a value, or -1. Example: [5, null, null, 7] with start 0 and end 4 gives
	 * 3.
	 */
	protected int getNextColumnIndex(Chart1DDataSet dataSet, int seri, int start, int end) {
		int rval = -1;
		if (dataSet.getValue(seri,start) == null)
			return start;
		for (int i = start + 1; i < end; i++) {
			if (dataSet.getValue(seri, i) != null) {
				rval = i;
				break;
			}
		}
		return rval;
	}

	/**
	 * Finds the item under (x, y), testing the last series first, and returns that item's link
	 * info, or null when it has none. Series are folded into groups of row/len, where len is the
	 * count of shown values. Example: 6 series and len 2 give groups of 3, so series 4 reads link
	 * list 1 at column j.
	 */
	@Override
	public int[] searchLinkInfo(int x, int y) {
		int[] retV = null;
		
		int beginIndex = dataset.getShowValueBeginIndex();
		int endIndex = dataset.getShowValueEndIndex();
		int len = endIndex - beginIndex;
		int mulSeri = row/len ;
		
		for (int i = row - 1; i >= 0; i--) {
			for (int j = 0; j < getShowColumn(); j++) {
				if (itemShapes[i][j].contains(x, y)) {
					ChartShowValueCondition cscd = dataset.getCondition(i, j);
					ChartDataUsedInfo cudi = null;
					int index = i;
					if ((i + 1) > mulSeri){
						index = i - i/mulSeri*mulSeri;
					}
					if (cscd != null && cscd.getChartLink() != null){
						cudi =(ChartDataUsedInfo)((java.util.List)cscd.getChartLink().get(index)).get(j);
					
						retV = cudi.getChartLinkInfo();
					}
					return retV;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when the series or segment index has no stored path; a failure while reading
	 * the list is logged, not thrown.
	 */
	GeneralPath getLineShape(int i, int j) {
		GeneralPath gp = null;

		if (lineShapes != null && lineShapes.size() > i && ((List) lineShapes.get(i)).size() > j) {
			try {
				gp = (GeneralPath) ((List) lineShapes.get(i)).get(j);
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}

		return gp;
	}
	/**
	 * Works out the colour a node would get in drawLineNodes without drawing it: a sub-condition
	 * or other-condition fill, then the low or high fill with its alpha, then the marker's own
	 * fill, with the series colour used when that fill has no colour. It also moves the shared
	 * marker to the point, and returns null when there are no values or markers.
	 */
	public ChartFillPattern getLineNodesColor(int i, int j) {

		ChartFillPattern color = null;

		if (value == null || lineNode == null) {
			return null;
		}
		paper.getFilterConstant();

		int beginIndex = getBeginIndex();
		float highValue = -3.4028235E38F;
		float lowValue = 3.4028235E38F;
		int showColumn = getShowColumn();
		for (int kk = 0; kk < showColumn; kk++) {
			Object obj = ((Chart1DDataSet) dataset).getOriginValue(i, kk + beginIndex);
			if (obj != null) {
				float v = value[i][kk];
				highValue = max(highValue, v);
				lowValue = min(lowValue, v);
			}
		}
		
		if (lineNode.length > 0) {
			lineNode[(i + strindex) % lineNode.length].setLoc((int) tLines[showColumn * i + j][0], (int) tLines[showColumn * i + j][1]);
			float theValue = value[i][j];
			ChartNodeProperties nodeProp = (ChartNodeProperties) paper.getProperties().getGraphProperties().getLineNodeList().get((i + strindex) % lineNode.length);

			if (isConditionFill(i, j)) {

				int showBegin = 0;

				if (paper.isScrollChart()) {
					showBegin = paper.platform.showScrollLabelStart();
				}

				if (dataset.getSubCondition(i, j + showBegin) != null) {
					if (dataset.getSubCondition(i, j + showBegin).getNodeProperties() != null) {
						return dataset.getSubCondition(i, j + showBegin).getFillColor();
					}

				} else {

					if (dataset.getCondition(i, j + showBegin).getOtherNodeProperties() != null) {
						new Graph2DLineNode();
						return dataset.getCondition(i, j + showBegin).getOtherColor();
					}

				}

			}

			if (theValue == lowValue && nodeProp.getCusLFill()) {
				ChartColorPattern pattern = new ChartColorPattern(nodeProp.getLFillClr());
				pattern.setAlpha(nodeProp.getNFillClrTrans() / 100.0F);

				return pattern;
			} else if (theValue == highValue && nodeProp.getCusHFill()) {
				ChartColorPattern pattern = new ChartColorPattern(nodeProp.getHFillClr());
				pattern.setAlpha(nodeProp.getNFillClrTrans() / 100.0F);

				return pattern;
			} else {
				ChartFillPattern cp = lineNode[(i + strindex) % lineNode.length].getFillPattern();

				if (cp != null && cp instanceof ChartColorPattern && ((ChartColorPattern) cp).isNoColor()) {
					cp = getSeriesColorByIndex(i);
				}

				color = cp;
			}
		}
		return color;
	}


}
