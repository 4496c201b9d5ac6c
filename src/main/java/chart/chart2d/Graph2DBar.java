/*
 * Builds, paints and hit-tests the bar items of one chart in a 2D layer, as flat bars, as boxes
 * with depth faces, or as cylinders when the bar style is non-zero. init() reads the series and
 * category counts, derives this chart's depth slice from offsetN, loads the value and hint arrays
 * and allocates one GeneralPath per face per item. locate() resets those paths, may shift vertex
 * for tick-mark placement, has the layer transform vertex into tVertex and rebuilds every face
 * from tVertex. paint(), search() and the conditional-fill methods read only those results, so
 * init, locate and paint must run in that order. Items are addressed as [series][shown category],
 * with corner k at series*4*columns + 4*category + k, and a scroll chart stores only the shown
 * window starting at the platform's scroll start.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartShading;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

/**
 * Every face array is indexed [series][shown category]; paint and the search methods read the
 * faces only after locate has rebuilt them from tVertex.
 */
public class Graph2DBar extends Chart2DObject {
	// start point
	protected float startX, startY;
	/**
	 * barWidth is handed unchanged to Graph2DStaticHint when value labels are laid out.
	 */
	protected float barWidth, barHeight;
	protected float top, bottom; // The y coordinate of the top and bottom
									// of a flat bar.

	protected float[][] vertex; // 0:upLeft, 1:upRight, 2:dwRight,
								// 3:dwLeft
	protected float[][] tVertex; // 0:upLeft, 1:upRight, 2:dwRight,
									// 3:dwLeft
	protected Shape[][] itemShapes;
	/**
	 * Depth mode only: the top face of a box bar, or the far-end ellipse of a cylinder; for
	 * negative values the box top face is moved to the other end of the bar.
	 */
	protected Shape[][] topItemShapes;
	/**
	 * Depth mode only: the side face of a box bar, built on corners 1 and 2, or on corners 0 and 3
	 * in a combo layer; for a cylinder it holds the full base ellipse.
	 */
	protected Shape[][] rightItemShapes;

	/**
	 * Cylinder depth bars only: half of one end ellipse, chosen by the value sign, filled as the
	 * visible curved edge and drawn as a contour.
	 */
	Shape[][] itembottom;
	/**
	 * Cylinder depth bars only: two straight lines along the body through ellipse points 0 and
	 * length/2, drawn as the cylinder's silhouette.
	 */
	Shape[][] itemside;


	/**
	 * Width of one category in layer units; half of it is the shift that moves bars onto tick
	 * marks.
	 */
	protected float unitX;
	protected float unitY;
	/**
	 * Per-item value, 0 for a null data value and divided by the category's absolute sum when the
	 * Y axis shows percent; its sign picks the faces used and the stacking order.
	 */
	protected float[][] value;
	/**
	 * Total category count from the dataset; getShowColumn() returns the smaller window size when
	 * a scroll chart is shown.
	 */
	protected int col; // column number of value set.
	protected int row; // row number of value set.
	/**
	 * Layer depth divided by the chart count, then multiplied by offsetN in init, so it reaches to
	 * the far side of this chart's slice.
	 */
	protected float depth;
	/**
	 * One anchor point per item at index columns*series + category, refilled by paint and
	 * createExportInfo before each use.
	 */
	private float[][] labelPositions;
	/**
	 * Indexed with the absolute category (shown column plus scroll start), unlike value and the
	 * shape arrays.
	 */
	private boolean[][] nullValues;

	/**
	 * True when the chart's primary type is 1; it swaps which screen axis carries the bar length
	 * in every shape builder.
	 */
	private boolean isHorizontal;
	private float depthOffsetY = 0, depthOffsetX = 0; // the depth x,y
														// offset
														// value

	protected float startOffsetW = 0, startOffsetH = 0, offsetW = 0,
			offsetH = 0;// the start x,y offset value
	/**
	 * 1-based slot of this chart among the layer's charts; slot 1 has no start offset and slot n
	 * starts n-1 depth slices back.
	 */
	protected int offsetN = 1;

	/**
	 * Slots of items whose data value is null stay null, and search() returns that array as it is.
	 */
	protected String hintLabel[][][]; // the last dimension holds 3 entries
										// when category and series are
										// shown, else 1.
	// absolute value sums of each category, for value labels.
	private double[] valueSums;

	private boolean isValueStacked;

	/**
	 * Set through setBarWidth before locate; adjustVertexForTickmark multiplies unitX by it to get
	 * the width that all series of one category share.
	 */
	protected float percentBarWidth;// 100 % = 1.0f
	/**
	 * Six points per cylinder: slots 0 to 2 on the base ellipse and 3 to 5 on the far ellipse in
	 * reverse order, so walking 0 to 5 traces the body outline.
	 */
	protected float[][][][] cBarPos; // the cylindar position of
										// every bar item.
	protected boolean isCircleBar;

	/**
	 * Set in init; when true, bars are shifted so categories sit on tick marks and the outer bars
	 * are trimmed or partly hidden.
	 */
	protected boolean labelOnTickmark;
	/**
	 * Read by paint as the smart-label bar width when the category axis reports
	 * custommerConstant(); it stays -1 unless assigned.
	 */
	protected float barWidthN = -1; // pixel,set for smart pos. for
									// label on tickmark.

	Graph2DBar(ChartDataSet dataSet, Chart2DPaper paper,
			Chart2DLayer layer) {
		super(dataSet, paper, layer);
	}

	/**
	 * offsetN places this chart in the layer's depth; the two-argument constructor keeps offsetN
	 * at 1.
	 */
	Graph2DBar(ChartDataSet dataSet, Chart2DPaper paper,
			Chart2DLayer layer, int offsetN) {
		super(dataSet, paper, layer);
		this.offsetN = offsetN;
	}

	/**
	 * Must run before locate: it sizes every array from the series count and the shown column
	 * count, so a change in either needs a new init. The cast of the dataset to Chart1DDataSet
	 * throws ClassCastException for any other dataset type.
	 */
	@Override
	public void init() {
		super.init();
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();

		// Under a scroll chart this is the window size, not col, so value and hintLabel hold only
		// the shown categories.
		int column = getShowColumn();
		value = new float[row][column];

		// hintlabel depend on layer.isShowCategoryAndSeries or not
		if (layer.isShowCategoryAndSeries()) {
			// Three slots per item when category and series are shown with the value, otherwise
			// one slot for the formatted value.
			hintLabel = new String[row][column][3];
		} else {
			hintLabel = new String[row][column][1];
		}
		// bar style 0 is the rectangle bar
		isCircleBar = objectProperties.getBarStyle() != 0;
		// Cylinder outline points are allocated only for non-rectangle styles;
		// getItemShapesForDesigner reads them.
		if (objectProperties.getBarStyle() != 0) {
			cBarPos = new float[row][column][6][2];
		}
		// primary type 1 is the horizontal bar
		isHorizontal = ChartTypeInfo.getPrimType(dataset
				.getChartDataSetInfo().getChartType()) == 1;
		// calculate the depth offset
		double depthRadian = Math.PI / 180f
				* objectProperties.getDepthDirection();
		// Worked case: depth 30, three charts, offsetN 2 and direction 45 degrees give a slice of
		// 10, start offsets of about 7.07 each, a depth of 20, full offsets of about 14.14 and
		// per-chart offsets offsetW and offsetH of about 7.07.
		depth = objectProperties.getDepth() / layer.getChartCount();
		// get the start offset position
		startOffsetW = (float) (depth * (offsetN - 1) * Math
				.cos(depthRadian));
		startOffsetH = (float) (depth * (offsetN - 1) * Math
				.sin(depthRadian));
		// Negative components are clamped to 0, so a direction whose cosine or sine is negative
		// gives no depth along that axis.
		startOffsetW = startOffsetW < 0 ? 0 : startOffsetW;
		startOffsetH = startOffsetH < 0 ? 0 : startOffsetH;
		depth *= offsetN;
		depthOffsetX = (float) (depth * Math.cos(depthRadian));
		depthOffsetY = (float) (depth * Math.sin(depthRadian));
		depthOffsetX = depthOffsetX < 0 ? 0 : depthOffsetX;
		depthOffsetY = depthOffsetY < 0 ? 0 : depthOffsetY;
		// Dividing the full offset by offsetN gives the depth of one chart slice, used for this
		// chart's top and side faces.
		offsetW = depthOffsetX / (offsetN);
		offsetH = depthOffsetY / (offsetN);

		// Needs value and hintLabel allocated above; it also fills valueSums when value labels are
		// shown.
		initValues();
		itemShapes = new Shape[row][column];

		// Top and side faces exist only in depth mode; locate, paint and search check
		// layer.isDepth() before touching them.
		if (layer.isDepth()) {
			topItemShapes = new Shape[row][column];
			rightItemShapes = new Shape[row][column];

			for (int i = 0; i < row; i++) {
				for (int j = 0; j < column; j++) {
					topItemShapes[i][j] = new GeneralPath();
					rightItemShapes[i][j] = new GeneralPath();
				}
			}
			if (isCircleBar) {
				itembottom = new Shape[row][column];
				itemside = new Shape[row][column];
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < column; j++) {
						itembottom[i][j] = new GeneralPath();
						itemside[i][j] = new GeneralPath();
					}
				}
			}
		}

		for (int i = 0; i < row; i++) {

		}

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				itemShapes[i][j] = new GeneralPath();
			}
		}

		// Four corners per item, laid out series-major: corner k of item (series, category) sits
		// at series*4*columns + 4*category + k.
		vertex = new float[row * column * 4][2];
		tVertex = new float[row * column * 4][2];
		labelPositions = new float[column * row][2];

		unitX = layer.getXUnit();
		unitY = layer.getYUnit();
		// Holds null flags per series and absolute category; drawDepthBar reads them to skip
		// missing items.
		nullValues = ((Chart1DDataSet) dataset).isNullValue();

		// Tick-mark placement needs the axis option, support from the paper and a layer without
		// depth.
		labelOnTickmark = layer.getAxisX().getProperties()
				.getPositionAxis() == ChartAxis.POSITION_AXIS_ON_TICKMARKS
				&& paper.isSupportLabelOnTickmark()
				&& !layer.useDepth();
		// custommerConstant() on the category axis turns tick-mark placement on regardless of the
		// other conditions.
		labelOnTickmark = labelOnTickmark
				|| layer.getAxisX().custommerConstant();
	}

	/**
	 * Builds the depth faces of vertical cylinders from tVertex: rightItemShapes gets the base
	 * ellipse, topItemShapes the ellipse shifted by the bar length, itemShapes the body outline,
	 * itembottom the half ellipse at the visible end, itemside the two silhouette lines and
	 * cBarPos six outline points. The ellipse's half width is half the bar width, its half height
	 * is half of depthOffsetY, and the depth direction, capped at 70 degrees, skews it.
	 */
	private void computeCircleDepthShapes() {
		boolean isStartValue = false;
		float sa = 0, sb = 0, ea = 0;
		double sigmaRadian = 0, zBottom = 0;
		float height = 0;
		int vCount = 16;
		float offsetX2 = 0;
		float offsetY2 = 0;

		int columnNum = getShowColumn();
		// When both filter bounds are non-negative, categories outside [first, second] are skipped
		// and their paths stay empty after the reset in locate; bounds 2 and 4 skip category 1,
		// for example.
		int[] filterRange = paper.getFilterConstant();
		for (int i = 0; i < columnNum; i++) {
			for (int j = 0; j < row; j++) {
				if (filterRange != null
						&& filterRange[0] >= 0
						&& filterRange[1] >= 0) {
					if (!(i >= filterRange[0] && i <= filterRange[1]))
						continue;
				}
				// isStartValue is never set in this method, so the ellipse sizes are worked out
				// again for every item from its own corners.
				if (!isStartValue) {
					// bottom ellipse
					sigmaRadian = Math.PI
							/ 180
							* (-(objectProperties.getDepthDirection() > 70 ? 70
									: objectProperties
											.getDepthDirection()));
					// sa is half the horizontal distance between corners 0 and 1, the semi-axis
					// across the bar.
					sa = Math.abs(tVertex[j * 4 * columnNum + 4 * i + 0][0]
							- tVertex[j * 4 * columnNum + 4 * i + 1][0]) / 2;
					// sb, the semi-axis into the depth, is half of the full vertical depth offset.
					sb = depthOffsetY / 2;
					// Bar length in pixels, the vertical distance between corners 0 and 3, made
					// negative for negative values so the far ellipse moves the other way.
					height = Math
							.abs(tVertex[j * 4 * columnNum + 4 * i + 0][1]
									- tVertex[j * 4 * columnNum + 4 * i + 3][1]);
					height = value[j][i] >= 0 ? height : -height;
					// Start angle atan(tan(sigma)*sb/sa) of the sampled ellipse; points 0 and
					// length/2 lie at this angle and the opposite one, and the body edges are
					// drawn through them.
					zBottom = Math.atan(((float) Math.tan(sigmaRadian) * sb)
							/ sa);
					// The sample count grows with the ellipse: vCount = 2*(int)((sa+sb)*2), at
					// least 16; sa 10 and sb 5 give 60, so 62 points are sampled.
					vCount = (2 * (int) ((sa + sb) * 2));
					vCount = vCount < 16 ? 16 : vCount;
				}
				// the points of bottom ellipse
				offsetX2 = (tVertex[j * 4 * columnNum + 4 * i + 0][0] + sa)
						- depthOffsetX / 2f;
				// With offsetX2, this puts the ellipse centre half a bar width right of corner 0,
				// moved left by half of depthOffsetX and down by sb.
				offsetY2 = (tVertex[j * 4 * columnNum + 4 * i + 0][1] + sb);
				float[][] points = new float[vCount + 2][2];
				// Points are taken at equal angle steps from zBottom; each x is then skewed by
				// y*tan(sigma) before the centre is added.
				for (int a = 0; a < points.length; a++) {
					double radian = zBottom + a * 2 * Math.PI / points.length;
					points[a][0] = (float) (sa * Math.cos(radian));
					points[a][1] = (float) (sb * Math.sin(radian));
					points[a][0] += (float) (points[a][1] * Math.tan(sigmaRadian));
					points[a][0] += offsetX2;
					points[a][1] += offsetY2;
				}

				// right shape
				((GeneralPath) rightItemShapes[j][i]).moveTo(
						points[0][0], points[0][1]);
				// left shape
				((GeneralPath) itemShapes[j][i]).moveTo(points[0][0],
						points[0][1]);
				((GeneralPath) itembottom[j][i]).moveTo(points[0][0],
						points[0][1]);
				// bottom ellipse shape
				if (value[j][i] >= 0) {
					// A non-negative bar takes its itembottom half from the base ellipse; negative
					// bars take it from the far ellipse below.
					fillBottomFace(j, i, false, points);
				}
				// rightItemShapes follows the whole ellipse from index 2, while itemShapes takes
				// indices 2 to length/2, one half of the body outline.
				for (int a = 2; a < points.length; a++) {
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							points[a][0], points[a][1]);
					if (a <= points.length / 2) {
						((GeneralPath) itemShapes[j][i]).lineTo(
								points[a][0], points[a][1]);
					}
				}
				((GeneralPath) rightItemShapes[j][i]).closePath();

				((GeneralPath) itemside[j][i]).moveTo(points[0][0],
						points[0][1]);
				((GeneralPath) itemside[j][i]).lineTo(points[0][0],
						points[0][1] - height);
				((GeneralPath) itemside[j][i]).moveTo(
						points[points.length / 2][0],
						points[points.length / 2][1]);
				((GeneralPath) itemside[j][i]).lineTo(
						points[points.length / 2][0],
						points[points.length / 2][1] - height);

				// the points of cylinder body.
				cBarPos[j][i][0][0] = points[0][0];
				// Base slots 0, 1 and 2 take points 0, length/4 and length/2; with 62 points these
				// are indices 0, 15 and 31.
				cBarPos[j][i][0][1] = points[0][1];
				cBarPos[j][i][1][0] = points[points.length / 4][0];
				cBarPos[j][i][1][1] = points[points.length / 4][1];
				cBarPos[j][i][2][0] = points[points.length / 2][0];
				cBarPos[j][i][2][1] = points[points.length / 2][1];
				// Shifting every point up by height turns the base ellipse into the far one; for
				// negative values height is negative, so the shift goes down.
				for (int a = 0; a < points.length; a++) {
					points[a][1] -= height;
				}

				// Far slots are filled in reverse (5, 4, 3), so cBarPos read from 0 to 5 runs
				// along the base and back along the far end.
				cBarPos[j][i][5][0] = points[0][0];
				cBarPos[j][i][5][1] = points[0][1];
				cBarPos[j][i][4][0] = points[points.length / 4][0];
				cBarPos[j][i][4][1] = points[points.length / 4][1];
				cBarPos[j][i][3][0] = points[points.length / 2][0];
				cBarPos[j][i][3][1] = points[points.length / 2][1];
				// top ellipse
				((GeneralPath) itemShapes[j][i]).lineTo(
						points[points.length / 2][0],
						points[points.length / 2][1]);

				((GeneralPath) topItemShapes[j][i]).moveTo(
						points[0][0], points[0][1]);
				// top ellipse shape
				if (value[j][i] < 0) {
					// For negative values itembottom takes its half from the far ellipse instead
					// of the base.
					fillBottomFace(j, i, true, points);
				}
				// topItemShapes traces the far ellipse; itemShapes walks back on it from index
				// length/2-1 to 0, closing the body outline.
				for (int a = 1; a < points.length; a++) {
					((GeneralPath) topItemShapes[j][i]).lineTo(
							points[a][0], points[a][1]);
					if (a <= points.length / 2) {
						((GeneralPath) itemShapes[j][i])
								.lineTo(
										points[points.length / 2 - a][0],
										points[points.length / 2 - a][1]);
					}
				}
				((GeneralPath) topItemShapes[j][i]).closePath();
				((GeneralPath) itemShapes[j][i]).closePath();

			}
		}
	}

	/**
	 * Horizontal counterpart of computeCircleDepthShapes: the ellipse's half width comes from
	 * depthOffsetX, its half height from the bar thickness, and the body runs along x by the bar
	 * length. The depth direction is held at 30 degrees or more, and the skew moves y by
	 * x*tan(sigma) instead of x by y.
	 */
	private void computeHorizontalCircleShapes() {
		boolean isStartValue = false;
		float sa = 0, sb = 0, ea = 0;
		double sigmaRadian = 0, zBottom = 0;
		float height = 0;
		int vCount = 16;
		float offsetX2 = 0;
		float offsetY2 = 0;

		int columnNum = getShowColumn();
		int[] filterRange = paper.getFilterConstant();
		for (int i = 0; i < columnNum; i++) {
			for (int j = 0; j < row; j++) {
				if (filterRange != null
						&& filterRange[0] >= 0
						&& filterRange[1] >= 0) {
					if (!(i >= filterRange[0] && i <= filterRange[1]))
						continue;
				}
				if (!isStartValue) {
					// bottom ellipse
					sigmaRadian = Math.PI
							/ 2
							- Math.PI
							/ 180
							* (objectProperties.getDepthDirection() < 30 ? 30
									: objectProperties
											.getDepthDirection());
					// sa is half the horizontal depth offset and sb half the vertical distance
					// between corners 0 and 1.
					sa = depthOffsetX / 2;
					sb = Math.abs(tVertex[j * 4 * columnNum + 4 * i + 0][1]
							- tVertex[j * 4 * columnNum + 4 * i + 1][1]) / 2;
					// Bar length along x between corners 0 and 3, negated for negative values so
					// the far ellipse lies to the left.
					height = Math
							.abs(tVertex[j * 4 * columnNum + 4 * i + 0][0]
									- tVertex[j * 4 * columnNum + 4 * i + 3][0]);
					height = value[j][i] >= 0 ? height : -height;
					// Start angle atan(-cot(sigma)*sb/sa); points 0 and length/2, at this angle
					// and the opposite one, anchor the body edges.
					zBottom = Math.atan(-(1 / (float) Math
							.tan(sigmaRadian)) * sb / sa);
					vCount = (2 * (int) ((sa + sb) * 2));
					vCount = vCount < 16 ? 16 : vCount;
				}
				// the points of bottom ellipse
				if (tVertex[j * 4 * columnNum + 4 * i + 1][1] > tVertex[j * 4
						* columnNum + 4 * i + 0][1]) {
					offsetX2 = tVertex[j * 4 * columnNum + 4 * i + 1][0] - sa;
					offsetY2 = tVertex[j * 4 * columnNum + 4 * i + 1][1]
							+ depthOffsetY / 2 - sb;
				} else {
					offsetX2 = tVertex[j * 4 * columnNum + 4 * i + 0][0] - sa;
					offsetY2 = tVertex[j * 4 * columnNum + 4 * i + 0][1]
							+ depthOffsetY / 2 - sb;
				}
				float[][] points = new float[vCount + 2][2];
				for (int a = 0; a < points.length; a++) {
					double radian = zBottom + a * 2 * Math.PI / points.length;
					points[a][0] = (float) (sa * Math.cos(radian));
					points[a][1] = (float) (sb * Math.sin(radian));
					// sigma is 90 degrees minus the depth direction, so a larger direction gives a
					// smaller tilt of y against x.
					points[a][1] -= (float) (points[a][0] * Math.tan(sigmaRadian));
					points[a][0] += offsetX2;
					points[a][1] += offsetY2;
				}

				// right shape
				((GeneralPath) rightItemShapes[j][i]).moveTo(
						points[0][0], points[0][1]);
				// left shape
				((GeneralPath) itemShapes[j][i]).moveTo(
						points[points.length / 2][0],
						points[points.length / 2][1]);
				// bottom ellipse shape
				if (value[j][i] >= 0) {
					// fillSideFace uses the second half of the points, from length/2 on, as the
					// visible curved edge.
					fillSideFace(j, i, false, points);
				}
				for (int a = 1; a < points.length; a++) {
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							points[a][0], points[a][1]);
					// itemShapes starts at point length/2, follows the second half of the base
					// ellipse and then joins point 0.
					if (a > points.length / 2) {
						((GeneralPath) itemShapes[j][i]).lineTo(
								points[a][0], points[a][1]);
					}
				}
				((GeneralPath) rightItemShapes[j][i]).closePath();
				((GeneralPath) itemShapes[j][i])
						.lineTo(points[0][0], points[0][1]);

				((GeneralPath) itemside[j][i]).moveTo(points[0][0],
						points[0][1]);
				((GeneralPath) itemside[j][i]).lineTo(
						points[0][0] + height, points[0][1]);
				((GeneralPath) itemside[j][i]).moveTo(
						points[points.length / 2][0],
						points[points.length / 2][1]);
				((GeneralPath) itemside[j][i]).lineTo(
						points[points.length / 2][0] + height,
						points[points.length / 2][1]);

				// the points of cylinder body.
				cBarPos[j][i][0][0] = points[0][0];
				cBarPos[j][i][0][1] = points[0][1];
				// Horizontal cylinders take slot 1 from index 3*length/4 instead of length/4, on
				// the other half of the ellipse.
				cBarPos[j][i][1][0] = points[points.length * 3 / 4][0];
				cBarPos[j][i][1][1] = points[points.length * 3 / 4][1];
				cBarPos[j][i][2][0] = points[points.length / 2][0];
				cBarPos[j][i][2][1] = points[points.length / 2][1];
				for (int a = 0; a < points.length; a++) {
					// The far ellipse is the base shifted along x by the signed bar length.
					points[a][0] += height;
				}
				cBarPos[j][i][5][0] = points[0][0];
				cBarPos[j][i][5][1] = points[0][1];
				cBarPos[j][i][4][0] = points[points.length * 3 / 4][0];
				cBarPos[j][i][4][1] = points[points.length * 3 / 4][1];
				cBarPos[j][i][3][0] = points[points.length / 2][0];
				cBarPos[j][i][3][1] = points[points.length / 2][1];

				// top ellipse
				((GeneralPath) itemShapes[j][i]).lineTo(
						points[0][0], points[0][1]);

				((GeneralPath) topItemShapes[j][i]).moveTo(
						points[0][0], points[0][1]);
				// top ellipse shape
				if (value[j][i] < 0) {
					fillSideFace(j, i, true, points);
				}
				for (int a = 1; a < points.length; a++) {
					((GeneralPath) topItemShapes[j][i]).lineTo(
							points[a][0], points[a][1]);
					// itemShapes walks the far ellipse from index length-1 down to length/2,
					// closing the body outline near its start.
					if (a <= points.length / 2 && a >= 1) {
						((GeneralPath) itemShapes[j][i])
								.lineTo(
										points[points.length - a][0],
										points[points.length - a][1]);
					}
				}
				((GeneralPath) topItemShapes[j][i]).closePath();
				((GeneralPath) itemShapes[j][i]).closePath();
			}
		}
	}

	/**
	 * Appends points 0 to length/2 of the given ellipse to itembottom as an open polyline; the
	 * caller passes the base or the far ellipse according to the value sign.
	 */
	private void fillBottomFace(int series, int category,
			boolean isTopFace, float[][] points) {
		if (!isTopFace) {
			((GeneralPath) itembottom[series][category]).moveTo(
					points[0][0], points[0][1]);
			for (int k = 1; k <= points.length / 2; k++) {
				((GeneralPath) itembottom[series][category]).lineTo(
						points[k][0], points[k][1]);
			}
		} else {
			((GeneralPath) itembottom[series][category]).moveTo(
					points[0][0], points[0][1]);
			for (int k = 1; k <= points.length / 2; k++) {
				((GeneralPath) itembottom[series][category]).lineTo(
						points[k][0], points[k][1]);
			}
		}

	}

	/**
	 * Appends points length/2 to length-1 of the given ellipse to itembottom as an open polyline;
	 * horizontal cylinders use this second half as their visible curved edge.
	 */
	private void fillSideFace(int series, int category, boolean isTopFace,
			float[][] points) {
		if (!isTopFace) {
			((GeneralPath) itembottom[series][category]).moveTo(
					points[points.length / 2][0],
					points[points.length / 2][1]);
			for (int k = points.length / 2 + 1; k < points.length; k++) {
				((GeneralPath) itembottom[series][category]).lineTo(
						points[k][0], points[k][1]);
			}
		} else {
			((GeneralPath) itembottom[series][category]).moveTo(
					points[points.length / 2][0],
					points[points.length / 2][1]);
			for (int k = points.length / 2 + 1; k < points.length; k++) {
				((GeneralPath) itembottom[series][category]).lineTo(
						points[k][0], points[k][1]);
			}
		}
	}

	/** Get the shape of the special series object. */
	Shape getItemShapesForDesigner(int i) {
		GeneralPath gp = new GeneralPath();
		GeneralPath temp = null;
		// Each category's outline is the six cBarPos points joined in slot order and closed;
		// cBarPos is allocated only for non-zero bar styles, and getShapeBySeries calls this only
		// for depth cylinders.
		for (int j = 0; j < getShowColumn(); j++) {
			temp = new GeneralPath();
			temp.moveTo(cBarPos[i][j][0][0], cBarPos[i][j][0][1]);
			for (int k = 1; k < 6; k++) {
				temp.lineTo(cBarPos[i][j][k][0], cBarPos[i][j][k][1]);
			}
			temp.closePath();
			gp.append(temp, false);
		}
		temp = null;
		return gp;

	}

	/**
	 * Builds box faces for depth mode from tVertex. The top face joins the corner 3–2 edge at this
	 * chart's start offset to the same edge one slice further back; the front face is the bar quad
	 * moved by the full depth offset; the side face is the corner 1–2 edge stretched over one
	 * slice. With offsetN 1, startOffsetW is 0 and offsetW equals depthOffsetX, so the top face
	 * runs from the front face's edge back to the transformed corners.
	 */
	private void computeBarShapes() {
		int columnNum = getShowColumn();
		int[] filterRange = paper.getFilterConstant();
		for (int i = 0; i < columnNum; i++) {
			for (int j = 0; j < row; j++) {
				if (filterRange != null
						&& filterRange[0] >= 0
						&& filterRange[1] >= 0) {
					if (!(i >= filterRange[0] && i <= filterRange[1]))
						continue;
				}
				// For non-negative values the top face sits on the edge through corners 3 and 2.
				if (value[j][i] >= 0) {
					((GeneralPath) topItemShapes[j][i]).moveTo(
							tVertex[j * 4 * columnNum + 4 * i + 3][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 3][1]
									+ startOffsetH + offsetH);
					((GeneralPath) topItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 2][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 2][1]
									+ startOffsetH + offsetH);
					((GeneralPath) topItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 2][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 2][1]
									+ startOffsetH);
					((GeneralPath) topItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 3][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 3][1]
									+ startOffsetH);
				} else {
					// Vertical negative bars move the face up by the bar length |y0 - y3|, to the
					// other end of the bar.
					if (!isBench()) {
						float offset = Math
								.abs(tVertex[j * 4 * columnNum + 4 * i + 0][1]
										- tVertex[j * 4 * columnNum + 4 * i + 3][1]);
						((GeneralPath) topItemShapes[j][i]).moveTo(
								tVertex[j * 4 * columnNum + 4 * i + 3][0]
										- startOffsetW - offsetW,
								tVertex[j * 4 * columnNum + 4 * i + 3][1]
										+ startOffsetH + offsetH
										- offset);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 2][0]
										- startOffsetW - offsetW,
								tVertex[j * 4 * columnNum + 4 * i + 2][1]
										+ startOffsetH + offsetH
										- offset);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 2][0]
										- startOffsetW,
								tVertex[j * 4 * columnNum + 4 * i + 2][1]
										+ startOffsetH - offset);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 3][0]
										- startOffsetW,
								tVertex[j * 4 * columnNum + 4 * i + 3][1]
										+ startOffsetH - offset);
					} else {
						// Horizontal negative bars move the face right by the bar length |x0 -
						// x3|.
						float offset = Math
								.abs(tVertex[j * 4 * columnNum + 4 * i + 0][0]
										- tVertex[j * 4 * columnNum + 4 * i + 3][0]);
						((GeneralPath) topItemShapes[j][i]).moveTo(
								tVertex[j * 4 * columnNum + 4 * i + 3][0]
										+ offset - startOffsetW
										- offsetW,
								tVertex[j * 4 * columnNum + 4 * i + 3][1]
										+ startOffsetH + offsetH);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 2][0]
										+ offset - startOffsetW
										- offsetW,
								tVertex[j * 4 * columnNum + 4 * i + 2][1]
										+ startOffsetH + offsetH);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 2][0]
										+ offset - startOffsetW,
								tVertex[j * 4 * columnNum + 4 * i + 2][1]
										+ startOffsetH);
						((GeneralPath) topItemShapes[j][i]).lineTo(
								tVertex[j * 4 * columnNum + 4 * i + 3][0]
										+ offset - startOffsetW,
								tVertex[j * 4 * columnNum + 4 * i + 3][1]
										+ startOffsetH);
					}
				}

				((GeneralPath) topItemShapes[j][i]).closePath();
				((GeneralPath) itemShapes[j][i]).moveTo(
						tVertex[j * 4 * columnNum + 4 * i + 0][0]
								- depthOffsetX,
						tVertex[j * 4 * columnNum + 4 * i + 0][1]
								+ depthOffsetY);

				((GeneralPath) itemShapes[j][i]).lineTo(
						tVertex[j * 4 * columnNum + 4 * i + 1][0]
								- depthOffsetX,
						tVertex[j * 4 * columnNum + 4 * i + 1][1]
								+ depthOffsetY);
				((GeneralPath) itemShapes[j][i]).lineTo(
						tVertex[j * 4 * columnNum + 4 * i + 2][0]
								- depthOffsetX,
						tVertex[j * 4 * columnNum + 4 * i + 2][1]
								+ depthOffsetY);
				((GeneralPath) itemShapes[j][i]).lineTo(
						tVertex[j * 4 * columnNum + 4 * i + 3][0]
								- depthOffsetX,
						tVertex[j * 4 * columnNum + 4 * i + 3][1]
								+ depthOffsetY);

				((GeneralPath) itemShapes[j][i]).closePath();

				// In a combo layer the side face is built on the corner 0–3 edge instead of the
				// corner 1–2 edge.
				if (!layer.isCombo()) {
					((GeneralPath) rightItemShapes[j][i]).moveTo(
							tVertex[j * 4 * columnNum + 4 * i + 1][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 1][1]
									+ startOffsetH + offsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 1][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 1][1]
									+ startOffsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 2][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 2][1]
									+ startOffsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 2][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 2][1]
									+ startOffsetH + offsetH);
				} else {
					((GeneralPath) rightItemShapes[j][i]).moveTo(
							tVertex[j * 4 * columnNum + 4 * i + 0][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 0][1]
									+ startOffsetH + offsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 0][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 0][1]
									+ startOffsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 3][0]
									- startOffsetW,
							tVertex[j * 4 * columnNum + 4 * i + 3][1]
									+ startOffsetH);
					((GeneralPath) rightItemShapes[j][i]).lineTo(
							tVertex[j * 4 * columnNum + 4 * i + 3][0]
									- startOffsetW - offsetW,
							tVertex[j * 4 * columnNum + 4 * i + 3][1]
									+ startOffsetH + offsetH);
				}
				((GeneralPath) rightItemShapes[j][i]).closePath();

			}
		}
	}

	/**
	 * Rebuilds every face from vertex. The paths are only ever appended to, so they are reset
	 * first; without the reset each call would add another copy. The vertex shift must come before
	 * the layer transform so it reaches tVertex, and createExportInfo comes last because it reads
	 * tVertex.
	 */
	@Override
	public void locate() {
		int columnNum = getShowColumn();
		if (layer.isDepth()) { // reset the top and right face.
			for (int j = 0; j < row; j++) {
				for (int i = 0; i < columnNum; i++) {
					((GeneralPath) topItemShapes[j][i]).reset();
					((GeneralPath) rightItemShapes[j][i]).reset();
					if (isCircleBar) {
						((GeneralPath) itembottom[j][i]).reset();
						((GeneralPath) itemside[j][i]).reset();
					}
				}
			}
		}
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < columnNum; i++) {
				((GeneralPath) itemShapes[j][i]).reset();
			}
		}

		adjustVertexForTickmark();
		// The layer maps each vertex point into tVertex, which every shape builder and label
		// position reads.
		layer.transform(vertex, tVertex);

		if (layer.isDepth()) {
			// left and right shape
			if (isCircleBar) {
				if (isHorizontal) {
					computeHorizontalCircleShapes();
				}
				else {
					computeCircleDepthShapes();
				}
			}
			else {
				computeBarShapes();
			}
		}
		else {
			// Flat bars are one closed quad through corners 0 to 3; split bars get the same quads,
			// and paint decides which end-column items to draw.
			if (!isSplitBars()) {
				for (int j = 0; j < row; j++) {
					for (int i = 0; i < columnNum; i++) {
						((GeneralPath) itemShapes[j][i])
								.moveTo(tVertex[j * 4 * columnNum + 4 * i
										+ 0][0],
										tVertex[j * 4 * columnNum + 4
												* i + 0][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 1][0],
										tVertex[j * 4 * columnNum + 4
												* i + 1][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 2][0],
										tVertex[j * 4 * columnNum + 4
												* i + 2][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 3][0],
										tVertex[j * 4 * columnNum + 4
												* i + 3][1]);
						((GeneralPath) itemShapes[j][i]).closePath();
					}
				}
			}
			else {
				for (int j = 0; j < row; j++) {
					for (int i = 0; i < columnNum; i++) {
						((GeneralPath) itemShapes[j][i])
								.moveTo(tVertex[j * 4 * columnNum + 4 * i
										+ 0][0],
										tVertex[j * 4 * columnNum + 4
												* i + 0][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 1][0],
										tVertex[j * 4 * columnNum + 4
												* i + 1][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 2][0],
										tVertex[j * 4 * columnNum + 4
												* i + 2][1]);
						((GeneralPath) itemShapes[j][i])
								.lineTo(tVertex[j * 4 * columnNum + 4 * i
										+ 3][0],
										tVertex[j * 4 * columnNum + 4
												* i + 3][1]);
						((GeneralPath) itemShapes[j][i]).closePath();
						if (!isHiddenBar(j, i)) {

						}
					}
				}
			}
		}

		// Stores smart value-label info for the platform; it returns early unless inside smart
		// positions are on.
		createExportInfo();

	}

	/**
	 * Moves bars from between ticks onto tick marks: every x shifts left by half a category width,
	 * then the outer edges of the first and last categories are pulled inward. It does nothing
	 * when the category axis reports custommerConstant() or vertex is null or empty. For sub types
	 * other than 0 and 256 with several series, only an odd series count is trimmed, on its middle
	 * series; even counts are handled by isSplitBars and isHiddenBar.
	 */
	private void adjustVertexForTickmark() {
		if (layer.getAxisX().custommerConstant()) {
			return;
		}
		if (vertex == null)
			return;
		if (vertex.length <= 0)
			return;
		if (labelOnTickmark) {
			int columns = getShowColumn();
			float shiftWidth = unitX / 2;
			int type = ChartTypeInfo.getSubType(dataset
					.getChartDataSetInfo().getChartType());
			for (int i = 0; i < vertex.length; i++) {
				vertex[i][0] -= shiftWidth;// first shift value.
			}
			float sGap = objectProperties.getBarGap();
			// totalBarWidth is the part of a category that all series share; sBarWidth divides it
			// among row bars and row-1 gaps of sGap bar widths each. unitX 40, percentBarWidth
			// 0.5, three series and gap 0.5 give 20 and 20/(2*0.5+3) = 5.
			float totalBarWidth = unitX * percentBarWidth;
			float sBarWidth = totalBarWidth
					/ ((row - 1) * sGap + row);

			// Sub types 0 and 256: for each series row, the left edge (corners 0 and 3) of the
			// first category moves right and the right edge (corners 1 and 2) of the last category
			// moves left, each by half of totalBarWidth.
			if (type == 0 || type == 256) {
				shiftWidth = totalBarWidth / 2f;
				// With a single column only the left edge is moved, since first and last category
				// are the same item.
				if (columns == 1) {
					float width = unitX * percentBarWidth / 2f;
					for (int i = 0; i < row; i++) {
						int j = 0;
						vertex[i * columns * 4 + 4 * j + 0][0] += width;
						vertex[i * columns * 4 + 4 * j + 3][0] += width;
					}

				}
				else {
					for (int i = 0; i < row; i++) {
						int j = 0;
						vertex[i * 4 * columns + 4 * j + 0][0] += shiftWidth;
						vertex[i * 4 * columns + 4 * j + 3][0] += shiftWidth;

						j = columns - 1;
						vertex[i * 4 * columns + 4 * j + 1][0] -= shiftWidth;
						vertex[i * 4 * columns + 4 * j + 2][0] -= shiftWidth;
					}

				}
			}
			else {
				// One series: indices 0 and 3 are the first item's left corners, length-3 and
				// length-2 the last item's corners 1 and 2; the right edge is left alone when
				// first and last are the same item.
				if (row == 1) {
					shiftWidth = unitX * percentBarWidth / 2f;
					vertex[0][0] += shiftWidth;
					vertex[3][0] += shiftWidth;
					if (getShowColumn() != 1) {
						vertex[vertex.length - 2][0] -= shiftWidth;
						vertex[vertex.length - 3][0] -= shiftWidth;
					}
				}
				else {
					// Odd series count: the middle series, index row/2, is trimmed by half a
					// single bar width at both ends; with the numbers above, series 1 of three
					// moves by 2.5.
					if (row % 2 != 0) {
						// odd data series.
						int colIndex = 0;
						int rowIndex = row / 2;
						shiftWidth = (sBarWidth / 2f);
						vertex[rowIndex * columns * 4 + 4 * colIndex + 0][0] += shiftWidth;
						vertex[rowIndex * columns * 4 + 4 * colIndex + 3][0] += shiftWidth;

						colIndex = columns - 1;
						rowIndex = row / 2;
						vertex[rowIndex * columns * 4 + 4 * colIndex + 1][0] -= shiftWidth;
						vertex[rowIndex * columns * 4 + 4 * colIndex + 2][0] -= shiftWidth;
					}

				}
			}

		}
	}

	/**
	 * True only when the category axis does not report custommerConstant(), the sub type is
	 * neither 0 nor 256, tick-mark placement is on and there is more than one series; paint then
	 * hides half the series in each end column.
	 */
	private boolean isSplitBars() {
		int pointNum = 0;
		if (layer != null && layer.getAxisX() != null && layer.getAxisX().custommerConstant())
			return false;
		int type = ChartTypeInfo.getSubType(dataset
				.getChartDataSetInfo().getChartType());
		if (type == 0 || type == 256) {
			return false;
		}
		else {
			if (!labelOnTickmark) {
				return false;
			}
			else {
				if (row == 1) {
					return false;
				}
				else { // row>1.
					return true;
				}
			}
		}
	}

	/**
	 * Draws depth bars through drawDepthBar and flat bars item by item, then value labels when a
	 * label position is set. Split mode paints the inner columns first and then the end columns
	 * with some series hidden.
	 */
	@Override
	public void paint(Graphics2D g) {
		if (layer.isDepth()) {
			drawDepthBar(g);
		}
		else {
			boolean isSplitBar = isSplitBars();
			int columns = getShowColumn();
			if (!isSplitBar) {
				for (int j = 0; j < row; j++) {
					for (int i = 0; i < columns; i++) {
						paintItem(g, j, i);
					}
				}
			}
			else { // split a bar into two parts by the diagram
					// axis.
				// get the index > 0 , draw from left.
				for (int j = 0; j < row; j++) {
					// Inner columns 1 to columns-2 are always drawn; with one or two columns this
					// loop draws nothing.
					for (int i = 1; i < columns - 1; i++) {
						paintItem(g, j, i);
					}
				}
				// get the index = 0.
				for (int j = 0; j < row; j++) {
					int i = 0;
					// At the end columns isHiddenBar drops series: with four series, column 0
					// draws series 2 and 3 and the last column draws series 0 and 1.
					paintItemIfVisible(g, j, i);
				}
				// With one column the last column is column 0, already drawn above.
				if (columns > 1) {
					// get the index = n.
					for (int j = 0; j < row; j++) {
						int i = columns - 1;
						paintItemIfVisible(g, j, i);
					}
				}

			}
		}
		// Label anchors come from tVertex: horizontal bars anchor at corner 2's x and the mid y of
		// corners 2 and 3, vertical bars at the mid x of corners 2 and 3 and corner 2's y. The
		// values passed are pixel distances between corners 1 and 2, not data values, and depth
		// moves each anchor by the full depth offset onto the front face.
		if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
			int columns = getShowColumn();
			float[][] values = new float[row][columns];
			for (int j = 0; j < row; j++) {
				for (int i = 0; i < columns; i++) {
					if (isHorizontal) {
						labelPositions[columns * j + i][0] = tVertex[j
								* 4 * columns + 4 * i + 2][0];
						labelPositions[columns * j + i][1] = (tVertex[j
								* 4 * columns + 4 * i + 2][1] + tVertex[j
								* 4 * columns + 4 * i + 3][1]) / 2;
						values[j][i] = tVertex[j * 4 * columns + 4 * i
								+ 2][0]
								- tVertex[j * 4 * columns + 4 * i + 1][0];
					}
					else {
						labelPositions[columns * j + i][0] = (tVertex[j
								* 4 * columns + 4 * i + 2][0] + tVertex[j
								* 4 * columns + 4 * i + 3][0]) / 2;
						labelPositions[columns * j + i][1] = tVertex[j
								* 4 * columns + 4 * i + 2][1];
						values[j][i] = tVertex[j * 4 * columns + 4 * i
								+ 1][1]
								- tVertex[j * 4 * columns + 4 * i + 2][1];
					}
					if (layer.isDepth()) {
						labelPositions[columns * j + i][0] -= depthOffsetX;
						labelPositions[columns * j + i][1] += depthOffsetY;
					}
				}
			}
			Graph2DStaticHint t = new Graph2DStaticHint(paper.model, g,
					dataset, paper, layer, labelPositions, barWidth,
					values, 0, row, valueLabelPosition, valueSums,
					isValueStacked);
			// With custommerConstant() on the first X axis, labels are limited to the paper's
			// filter range of columns.
			if (paper.getAxisX1() != null
					&& paper.getAxisX1().custommerConstant()) {
				t.setFilteredPaintColumn(paper.getFilterConstant());
			}
			// barWidthValue stays 0 unless the label position is inside top, centre or bottom and
			// smart placement is on.
			float barWidthValue = 0;
			// 17, 18, 19: the smart value label positions
			if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE
					&& (valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDETOP
							|| valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDECENTER
							|| valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDEBOTTOM)
					&& valueLabelSmartPos != 0) {

				// One category unit over the graph area length minus 2 pixels; Graph2DBarSi
				// divides the bar width by the series count. A unit of 50, bar width 0.6 and two
				// series give 15 for Graph2DBarSi and 30 otherwise.
				float ret = layer.getAxisX()
						.getUnit(
								!isHorizontal ? (float) (paper
										.getGraphArea().width - 2)
										: (paper.getGraphArea().height - 2));
				if (!layer.getAxisX().custommerConstant()) {
					if (row > 1) {
						if (this instanceof Graph2DBarSi)
							barWidthValue = ret
									* (objectProperties.getBarWidth())
									/ row;
						else
							barWidthValue = ret
									* objectProperties.getBarWidth();
					}
					else {
						barWidthValue = ret
								* objectProperties.getBarWidth();
					}
				}
				else {
					// for point label on tickmark
					barWidthValue = barWidthN;
				}

				t.setIsSmartShow(true);
				t.setBarWidth(barWidthValue);
			}
			// Scroll charts tell the hint how many columns are shown.
			if (!paper.isScrollChart())
				t.paint();
			else {
				t.setColumnNumber(getShowColumn());
				t.paint();
			}
		}
	}

	/**
	 * Paints depth items category by category in stack order, so later series overdraw earlier
	 * ones where faces overlap. Cylinders switch on antialiasing and pure stroke control, and the
	 * previous hints are put back afterwards unless a previous hint was null.
	 */
	public void drawDepthBar(Graphics2D g) {
		Object antiAliasing = null, strokeControl = null;
		if (isCircleBar) { // for smooth bar
			antiAliasing = g
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			strokeControl = g
					.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
		}
		// This local col is the shown column count and hides the field col inside this method.
		int col = getShowColumn();
		int[] order = null;
		int i, m, n;
		// scroll label: get shown data set
		int scrollStart = 0;
		// Pattern choice and null flags use the absolute category, shown column plus scroll start.
		if (paper.isScrollChart()) {
			scrollStart = paper.platform.showScrollLabelStart();
		}
		for (int j = 0; j < col; j++) {

			// getBarOrder returns the same order as getStackOrder, so horizontal and vertical bars
			// paint in one order.
			if (!isBench())
				order = getStackOrder(j);
			else
				order = getBarOrder(j);

			for (int s = 0; s < row; s++) {
				i = order[s];
				if (nullValues[i][j + scrollStart])
					continue;

				// With one group for bars and the axes not turned, colour follows the category
				// when vary-colour is set, wrapping through the patterns by modulo, or else the
				// first pattern; otherwise each series uses its own pattern. A null pattern skips
				// the fill but contours are still drawn.
				if (dataset.getChartDataSetModel()
						.isOneGroupForBar()
						&& !dataset.getChartDataSetModel()
								.isTurnedXZ()) {
					if (objectProperties.isVaryColorbyValues()) {
						if (seriesPattern[(j + scrollStart)
								% seriesPattern.length] != null) {
							if (!isCircleBar)
								fillDepthBar(
										g,
										i,
										j,
										seriesPattern[(j + scrollStart)
												% seriesPattern.length]);
							else
								fillCylinderBar(
										g,
										i,
										j,
										seriesPattern[(j + scrollStart)
												% seriesPattern.length]);
						}
					}
					else {
						if (seriesPattern[0] != null) {
							if (!isCircleBar)
								fillDepthBar(g, i, j,
										seriesPattern[0]);
							else
								fillCylinderBar(g, i, j,
										seriesPattern[0]);
						}
					}
				}
				else {
					if (seriesPattern[i] != null) {
						if (!isCircleBar)
							fillDepthBar(g, i, j, seriesPattern[i]);
						else
							fillCylinderBar(g, i, j,
									seriesPattern[i]);
					}
				}
				// Box bars and non-negative cylinders outline the top face plus side and front
				// faces, or itembottom and the silhouettes for cylinders; negative cylinders
				// outline the silhouettes, the base ellipse and itembottom.
				if (objectProperties.isContour()) {
					if (value[i][j] >= 0 || !isCircleBar) {
						objectProperties.getContourPen().draw(g,
								topItemShapes[i][j]);
						if (!isCircleBar) {
							objectProperties.getContourPen().draw(
									g, rightItemShapes[i][j]);
							objectProperties.getContourPen().draw(g,
									itemShapes[i][j]);
						}
						else {
							objectProperties.getContourPen().draw(g,
									itembottom[i][j]);
							objectProperties.getContourPen().draw(g,
									itemside[i][j]);
						}
					}
					else {
						objectProperties.getContourPen().draw(g,
								itemside[i][j]);
						objectProperties.getContourPen().draw(g,
								rightItemShapes[i][j]);
						objectProperties.getContourPen().draw(g,
								itembottom[i][j]);
					}
				}
			}
		}
		// The hints are restored only for cylinders, the only case that changed them.
		if (isCircleBar && g != null) { // recover the smooth mode.
			if (antiAliasing != null)
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						antiAliasing);
			if (strokeControl != null)
				g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
						strokeControl);
		}
	}

	/**
	 * A condition type other than 0 hands the item to drawConditionalDepthBar; type 2 is honoured
	 * only by Graph2DBarSi and falls back to the plain pattern otherwise. The side face is filled
	 * 20 darker first and the top face 20 lighter last, with the front face between.
	 */
	private void fillDepthBar(Graphics2D g, int i, int j,
			ChartFillPattern pattern) {
		ChartShowValueCondition condition = dataset.getCondition(i, j);
		boolean isCondition = (condition != null)
				&& (condition.getConditionType() != 0);
		// for mutil-series
		if (isCondition && !(this instanceof Graph2DBarSi)
				&& condition.getConditionType() == 2)
			isCondition = false;
		if (isCondition) {
			drawConditionalDepthBar(g, i, j, dataset
					.getCondition(i, j));
			return;
		}
		if (pattern == null)
			return;
		// draw 3d effect
		ChartShading.HighLightPattern(pattern, -20).fill(g,
				rightItemShapes[i][j]);
		pattern.fill(g, itemShapes[i][j]);
		ChartShading.HighLightPattern(pattern, 20).fill(g,
				topItemShapes[i][j]);
	}

	/**
	 * Cylinder shading: p1 is 20 darker and p2 30 lighter. Plain colour patterns get a two-stop
	 * gradient over the body, from 40 (50 for negative values) lighter to 25 darker; other
	 * patterns fill the body as they are. Conditions are handled as in fillDepthBar.
	 */
	private void fillCylinderBar(Graphics2D g, int i, int j,
			ChartFillPattern pattern) {
		ChartShowValueCondition condition = dataset.getCondition(i, j);
		boolean isCondition = (condition != null)
				&& (condition.getConditionType() != 0);
		if (isCondition && !(this instanceof Graph2DBarSi)
				&& condition.getConditionType() == 2)
			isCondition = false;
		if (isCondition) {
			drawConditionalCylindarBar(g, i, j, dataset
					.getCondition(i, j));
			return;
		}
		if (pattern == null)
			return;
		// to draw 3d effect.
		ChartFillPattern p1 = ChartShading.HighLightPattern(pattern,
				-20);
		ChartFillPattern p2 = ChartShading.HighLightPattern(pattern,
				30);
		// Non-negative: the base ellipse is filled dark, then the body, then the far ellipse
		// light. Negative values swap the two ellipses, so the far one is filled dark first and
		// the base light last.
		if (value[i][j] >= 0) {
			p1.fill(g, rightItemShapes[i][j]);
			if (pattern instanceof ChartColorPattern) {
				ChartGradientPattern p = null;
				if (!isHorizontal)
					p = new ChartGradientPattern(
							1,
							true, (ChartColorPattern) ChartShading
									.HighLightPattern(pattern, +40),
							new Point2D.Float(0.28f, 0.5f),
							(ChartColorPattern) ChartShading
									.HighLightPattern(pattern, -25),
							new Point2D.Float(0.98f, 0.5f));
				else
					p = new ChartGradientPattern(
							1,
							true, (ChartColorPattern) ChartShading
									.HighLightPattern(pattern, +40),
							new Point2D.Float(0.5f, 0.72f),
							(ChartColorPattern) ChartShading
									.HighLightPattern(pattern, -25),
							new Point2D.Float(0.5f, 0.02f));
				p.fill(g, itemShapes[i][j]);
			}
			else
				pattern.fill(g, itemShapes[i][j]);
			g.draw(itembottom[i][j]);
			g.draw(itemside[i][j]);
			p2.fill(g, topItemShapes[i][j]);
			g.draw(topItemShapes[i][j]);
		}
		else {
			p1.fill(g, topItemShapes[i][j]);
			if (pattern instanceof ChartColorPattern) {
				ChartGradientPattern p = null;
				if (!isHorizontal)
					p = new ChartGradientPattern(
							1,
							true, (ChartColorPattern) ChartShading
									.HighLightPattern(pattern, +50),
							new Point2D.Float(0.28f, 0.5f),
							(ChartColorPattern) ChartShading
									.HighLightPattern(pattern, -25),
							new Point2D.Float(0.98f, 0.5f));
				else
					p = new ChartGradientPattern(
							1,
							true, (ChartColorPattern) ChartShading
									.HighLightPattern(pattern, +50),
							new Point2D.Float(0.5f, 0.72f),
							(ChartColorPattern) ChartShading
									.HighLightPattern(pattern, -25),
							new Point2D.Float(0.5f, 0.02f));
				p.fill(g, itemShapes[i][j]);
				p.fill(g, topItemShapes[i][j]);
				g.draw(itembottom[i][j]);
				g.draw(itemside[i][j]);
				g.draw(topItemShapes[i][j]);
			}
			else
				pattern.fill(g, itemShapes[i][j]);
			p2.fill(g, rightItemShapes[i][j]);
			g.draw(rightItemShapes[i][j]);
		}
	}

	/**
	 * Flat bar painter with the same condition rule as fillDepthBar; conditional items are filled
	 * by drawConditionalBar and still get a contour.
	 */
	private void paintItem(Graphics2D g, int i, int j) {
		ChartShowValueCondition condition = dataset.getCondition(i, j);
		boolean isCondition = (condition != null)
				&& (condition.getConditionType() != 0);
		// for mutil-series
		if (isCondition && !(this instanceof Graph2DBarSi)
				&& condition.getConditionType() == 2)
			isCondition = false;
		if (isCondition) {
			drawConditionalBar(g, i, j, condition, itemShapes[i][j]);
			if (objectProperties.isContour())
				objectProperties.getContourPen().draw(g,
						itemShapes[i][j]);
			return;
		}
		// Pattern selection matches drawDepthBar: per category with vary-colour under one group,
		// the first pattern otherwise, or the series' own pattern.
		if (dataset.getChartDataSetModel()
				.isOneGroupForBar()
				&& !dataset.getChartDataSetModel()
						.isTurnedXZ()) {
			int scrollStart = 0;
			if (paper.isScrollChart()) {
				scrollStart = paper.platform.showScrollLabelStart();
			}
			if (objectProperties.isVaryColorbyValues()) {
				if (seriesPattern[(j + scrollStart)
						% seriesPattern.length] != null)
					seriesPattern[(j + scrollStart)
							% seriesPattern.length].fill(g,
							itemShapes[i][j]);
			}
			else {
				if (seriesPattern[0] != null)
					seriesPattern[0].fill(g, itemShapes[i][j]);
			}
		}
		else {
			if (seriesPattern[i] != null)
				seriesPattern[i].fill(g, itemShapes[i][j]);
		}
		if (objectProperties.isContour())
			objectProperties.getContourPen().draw(g,
					itemShapes[i][j]);
	}

	/**
	 * Called only for the two end columns in split mode.
	 */
	private void paintItemIfVisible(Graphics2D g, int i, int j) {
		if (isHiddenBar(i, j))
			return;
		paintItem(g, i, j);
	}

	@Override
	float[][] getStaticHintLocation() {
		return null;
	}

	/* dataSeries: index of one series */

	@Override
	public Shape getShapeBySeries(int dataSeries) {
		// Builds the series unions first; depth cylinders instead return the cBarPos outlines, one
		// per shown category.
		GeneralPath[] gp = getSeriesShapes();
		if (isCircleBar && layer.isDepth())
			return getItemShapesForDesigner(dataSeries);
		return (gp[dataSeries]);
	}

	/* i:dataSeries, j:column */
	@Override
	public Shape getShapeByItem(int i, int j) {
		// Only the front face or cylinder body; top and side faces are not included.
		return itemShapes[i][j];
	}

	/* search child object for (x,y). return info */
	@Override
	public String[] search(int x, int y) {
		// Hit test for hints: on a hit it records {series, category} in drilldown and returns the
		// item's hint label array, else null. Depth mode checks categories from last to first and
		// series in reverse stack order, the reverse of drawing, so the item drawn on top wins;
		// each item tests front, top and side faces.
		drilldown = null;
		boolean isContains = false;
		if (layer.isDepth()) {
			for (int j = getShowColumn() - 1; j >= 0; j--) {
				int[] order = getStackOrder(j);

				if (order == null)
					continue;

				for (int s = row - 1; s >= 0; s--) {
					int i = order[s];
					isContains = itemShapes[i][j].contains(x, y);
					if (isContains) {
						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;
						return hintLabel[i][j];
					}
					else {
						if (topItemShapes[i][j].contains(x, y)) {
							drilldown = new int[2];
							drilldown[0] = i;
							drilldown[1] = j;
							return hintLabel[i][j];
						}
					}
					if (rightItemShapes[i][j].contains(x, y)) {
						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;
						return hintLabel[i][j];
					}
				}
			}
		}
		else {
			// Flat mode returns the first hit in series-major order.
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < getShowColumn(); j++) {
					isContains = itemShapes[i][j].contains(x, y);
					if (isContains) {
						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;
						return hintLabel[i][j];
					}
				}
			}
		}

		return null;
	}

	/**
	 * Negative series come first in reverse index order, then non-negative ones in ascending
	 * order; values 3, -1, 2, -4 give [3, 1, 0, 2]. Returns null for a column outside the shown
	 * range.
	 */
	private int[] getStackOrder(int j) {
		if (j < 0 || j >= getShowColumn())
			return null;
		Vector negs = new Vector();
		Vector nors = new Vector();
		for (int i = 0; i < row; i++) {
			if (value[i][j] >= 0) {
				nors.add(new Integer(i));
			}
			else {
				// Inserting at the front reverses the negative series.
				negs.add(0, new Integer(i));
			}
		}
		nors.addAll(0, negs);
		int[] ret_order = new int[nors.size()];
		for (int i = 0; i < nors.size(); i++) {
			ret_order[i] = ((Integer) nors.get(i)).intValue();
		}
		return ret_order;
	}

	private int[] getBarOrder(int j) {
		return getStackOrder(j);
	}

	/**
	 * One union per series for hit testing: flat bars use front faces, depth cylinders add the far
	 * ellipse and depth boxes add the side face. Box top faces are not included, and null entries
	 * are skipped.
	 */
	public GeneralPath[] getSeriesShapes() {
		int k = 0;
		GeneralPath[] gp = new GeneralPath[row];
		if (!layer.isDepth()) {
			for (k = 0; k < gp.length; k++) {
				gp[k] = new GeneralPath();
				if (itemShapes == null)
					continue;
				if (itemShapes[k] == null)
					continue;
				Shape[] item = itemShapes[k];
				for (int i = 0; i < item.length; i++) {
					if (item[i] == null)
						continue;
					gp[k].append(item[i], false);

				}
				item = null;
			}
		}
		else {
			if (isCircleBar) {
				for (k = 0; k < gp.length; k++) {
					gp[k] = new GeneralPath();
					if (itemShapes == null)
						continue;
					if (itemShapes[k] == null)
						continue;
					Shape[] item = itemShapes[k], topP = topItemShapes[k];
					for (int i = 0; i < item.length; i++) {
						if (item[i] != null)
							gp[k].append(item[i], false);
						if (topP[i] != null)
							gp[k].append(topP[i], false);
					}
					topP = null;
					item = null;
				}
			}
			else {
				for (k = 0; k < gp.length; k++) {
					gp[k] = new GeneralPath();
					if (itemShapes == null)
						continue;
					if (itemShapes[k] == null)
						continue;
					Shape[] item = itemShapes[k], rightP = rightItemShapes[k];
					for (int i = 0; i < item.length; i++) {
						if (item[i] != null)
							gp[k].append(item[i], false);
						if (rightP[i] != null)
							gp[k].append(rightP[i], false);
					}
					rightP = null;
					item = null;
				}
			}
		}

		return gp;
	}

	@Override
	Shape[][] getItemShapes() {
		return itemShapes;
	}

	public boolean contains(int x, int y) {
		return false;
	}

	/**
	 * The series unions are rebuilt on every call; returns the first series containing the point,
	 * or -1.
	 */
	@Override
	public int searchSeries(int x, int y) {
		GeneralPath[] gp = getSeriesShapes();
		for (int k = 0; k < gp.length; k++) {
			if (gp[k].contains(x, y)) {
				return k;
			}
		}
		return -1;
	}

	public boolean isBench() {
		return isHorizontal;
	}

	/**
	 * A fraction where 1.0 is a full category width; it must be set before locate for tick-mark
	 * trimming to use it.
	 */
	public void setBarWidth(float width) {
		this.percentBarWidth = width;
	}

	/**
	 * Fills valueSums per shown column for value labels. One group with one series gives every
	 * column the absolute sum of the whole dataset, with 0 turned into 1; otherwise each column
	 * gets its category's absolute sum, offset by the scroll start, with 0 left as it is.
	 */
	public void initSum() {
		valueSums = new double[getShowColumn()];
		if (dataset.getChartDataSetModel().isOneGroup()
				&& row == 1) {
			for (int i = 0; i < valueSums.length; i++) {
				valueSums[i] = ((Chart1DDataSet) dataset)
						.getAbsoluteValueSum();
				valueSums[i] = (valueSums[i] == 0) ? 1 : valueSums[i];
			}
		}
		else {
			if (paper.isScrollChart()) {
				int scrollStart = paper.platform.showScrollLabelStart();
				for (int i = 0; i < valueSums.length; i++) {
					valueSums[i] = ((Chart1DDataSet) dataset)
							.getAbsoluteValueSumOfCategory(i
									+ scrollStart);
				}
			}
			else {
				for (int i = 0; i < valueSums.length; i++) {
					valueSums[i] = ((Chart1DDataSet) dataset)
							.getAbsoluteValueSumOfCategory(i);
				}
			}
		}
	}

	/**
	 * Loads value for the shown columns: Graph2DBarSt reads origin values, other classes the plain
	 * values, and null becomes 0. When the Y axis shows percent, never for Graph2DBarP, each value
	 * is divided by its category's absolute sum: 3 and -1 in one category give 0.75 and -0.25. It
	 * ends by filling valueSums if needed and the hint labels.
	 */
	void initValues() {
		Number v = null;
		int columnNum = getShowColumn();
		boolean showPercent = ((ChartNumericAxisProperties) layer.axisY
				.getProperties()).getIsShowPercent()
				&& !(this instanceof Graph2DBarP);
		// get the absolute value sum of each category.
		float[] max = null;
		if (showPercent) {
			boolean isOneGroup = dataset.getChartDataSetModel()
					.isOneGroup();

			// max covers all categories so the scroll branch can index it with the absolute
			// category; a zero sum becomes 1.
			max = new float[col];
			if (isOneGroup && row == 1) {
				for (int j = 0; j < max.length; j++) {
					max[j] = (float) ((Chart1DDataSet) dataset)
							.getAbsoluteValueSum();
					max[j] = (max[j] == 0) ? 1 : max[j];
				}
			}
			else {

				for (int j = 0; j < max.length; j++) {
					max[j] = (float) ((Chart1DDataSet) dataset)
							.getAbsoluteValueSumOfCategory(j);
					max[j] = (max[j] == 0) ? 1 : max[j];
				}
			}
		}
		// Without scroll the shown columns equal col, so j is both array index and data index.
		if (!paper.isScrollChart()) {
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					if (this instanceof Graph2DBarSt)
						v = ((Chart1DDataSet) dataset).getOriginValue(
								i, j);
					else
						v = ((Chart1DDataSet) dataset).getValue(i, j);
					if (v == null) {
						value[i][j] = 0;
						continue;
					}
					if (showPercent) {
						value[i][j] = v.floatValue() / max[j];
					}
					else
						value[i][j] = v.floatValue();
				}
			}
		}
		else {
			// Shown column j reads data category j + scrollStart.
			int scrollStart = paper.platform.showScrollLabelStart();
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < columnNum; j++) {
					if (this instanceof Graph2DBarSt)
						v = ((Chart1DDataSet) dataset).getOriginValue(
								i, j + scrollStart);
					else
						v = ((Chart1DDataSet) dataset).getValue(i,
								j + scrollStart);
					if (v == null) {
						value[i][j] = 0;
						continue;
					}
					if (showPercent) {
						value[i][j] = v.floatValue()
								/ max[j + scrollStart];
					}
					else
						value[i][j] = v.floatValue();
				}
			}
		}
		// valueSums is needed only when a value label type is set and labels are shown.
		if (paper.getProperties().getGraphProperties()
				.getValueLabelType() != 0
				&& valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
			initSum();
		}
		initHints();
	}

	/**
	 * Fills hintLabel for items whose data value is not null; the others keep null slots. With
	 * category and series shown the whole per-item array is replaced by the one from
	 * ChartHintLabel; otherwise slot 0 gets the formatted origin value.
	 */
	void initHints() {
		if (paper.isScrollChart()) {
			int scrollStart = paper.platform.showScrollLabelStart();
			int columnNum = getShowColumn();
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < columnNum; j++) {
					if (((Chart1DDataSet) dataset).getValue(i,
							j + scrollStart) != null) {
						if (layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(
									this, dataset, paper,
									3);
							hintLabel[i][j] = chl
									.hintLabelShowCategoryAndSeriesFor2d(
											i, j + scrollStart);
						}
						else {
							hintLabel[i][j][0] = dataset
									.getFormatedHintValue(((Chart1DDataSet) dataset)
											.getOriginValue(i, j
													+ scrollStart));
						}
					}
				}
			}
		}
		else {
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					if (((Chart1DDataSet) dataset).getValue(i, j) != null) {
						if (layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(
									this, dataset, paper,
									3);
							hintLabel[i][j] = chl
									.hintLabelShowCategoryAndSeriesFor2d(
											i, j);
						}
						else {
							hintLabel[i][j][0] = dataset
									.getFormatedHintValue(((Chart1DDataSet) dataset)
											.getOriginValue(i, j));
						}
					}
				}
			}

		}
	}

	/**
	 * Number of category columns stored and drawn: the scroll window size for scroll charts,
	 * otherwise col.
	 */
	int getShowColumn() {
		if (paper.isScrollChart()) {
			return getScrollLabelCount();
		}
		else
			return col;
	}

	// for scroll bar
	private boolean isHiddenBar(int i, int j) {
		// At column 0 the lower half of the series (index < row/2) is hidden, at the last column
		// the upper half (index >= (row+1)/2). With three series, column 0 hides series 0 and the
		// last column hides series 2, so the middle series 1 shows at both ends.
		int showColumn = getShowColumn();
		if (j == 0 || j == showColumn - 1) {
			if (j == 0) {
				return i < row / 2 ? true : false;
			}
			else {
				return i >= (row + 1) / 2 ? true : false;
			}
		}
		else
			return false;
	}

	/**
	 * j is the series and i the shown category. Types other than 2: the sub-condition matching the
	 * value picks the fill, else the condition's other colour. Type 2: each sub-condition's value
	 * range becomes a band of the bar filled with its colour, and what remains after subtracting
	 * all bands gets the other colour.
	 */
	void drawConditionalBar(Graphics2D g, int j, int i,
			ChartShowValueCondition condition, Shape sparePath) {
		int catIndex = i;
		// Sub-conditions are looked up by absolute category except on Chart2DSimplePaper.
		if (!(paper instanceof Chart2DSimplePaper))
			catIndex += paper.platform.showScrollLabelStart();
		if (condition.getConditionType() != 2) {
			ChartShowValueSubCondition sc = dataset.getSubCondition(
					j, catIndex);
			if (sc != null) { // set a specical color of this value.
				if (sc.getFillColor() != null)
					sc.getFillColor().fill(g, sparePath);
			}
			else { // fill with other color.
				if (condition.getOtherColor() != null)
					condition.getOtherColor().fill(g, sparePath);
			}
		}
		else {
			Vector barshapes = new Vector(); // combine all shape of
												// sub-condition that
												// has color.
			float[][] bpos = getBarPoints(j, i);// the first four
												// point of the bar.
			float[] max = getMaxMinValues(j, i);
			ChartShowValueSubCondition sc = null;
			float startV, endV;
			for (int k = 0; k < condition.getSubConditons().size(); k++) {
				sc = (ChartShowValueSubCondition) condition
						.getSubConditons().get(k);
				startV = sc.getStartValue();
				endV = sc.getEndValue();
				float[][] vertexs = getRangeBarPoints(bpos, max[0], max[1],
						startV, endV);
				if (vertexs == null) {
					continue;
				}
				Shape item = ChartRenderTools
						.getNormalBarItemFace(vertexs);
				barshapes.add(item);
				if (sc.getFillColor() != null) { // set a
													// specical color
													// of this value.
					sc.getFillColor().fill(g, item);
				}
			}
			// Bands are subtracted even when their sub-condition has no fill colour, so those
			// parts stay unfilled.
			Area a = new Area(sparePath);
			for (int k = 0; k < barshapes.size(); k++) {
				Area pie1 = new Area((Shape) barshapes.get(k));
				a.subtract(pie1);
			}
			if (condition.getOtherColor() != null)
				condition.getOtherColor().fill(g, a);
		}
	}

	/**
	 * Depth version of drawConditionalBar: front face as is, top 20 lighter, side 20 darker. For
	 * type 2 the bands cover front and side faces, and the top face takes the fill the condition
	 * picks for the item's value, with negative values passed as 0.
	 */
	void drawConditionalDepthBar(Graphics2D g, int j, int i,
			ChartShowValueCondition condition) {
		if (condition.getConditionType() != 2) {
			ChartShowValueSubCondition sc = dataset.getSubCondition(
					j, i);
			if (sc != null) { // set a specical color of this value.
				if (sc.getFillColor() != null
						&& itemShapes[j][i] != null) {
					sc.getFillColor().fill(g, itemShapes[j][i]);
					sc.getFillColor().highLightFill(g,
							topItemShapes[j][i], 20);
					sc.getFillColor().highLightFill(g,
							rightItemShapes[j][i], -20);
				}
			}
			else { // fill with other color.
				if (condition.getOtherColor() != null) {
					condition.getOtherColor().fill(g,
							itemShapes[j][i]);
					condition.getOtherColor().highLightFill(g,
							topItemShapes[j][i], 20);
					condition.getOtherColor().highLightFill(g,
							rightItemShapes[j][i], -20);
				}
			}
		}
		else {
			Vector barshapes = new Vector(); // combine all shape of
												// sub-condition that
												// has color.
			Vector rshapes = new Vector();
			float[][] bpos = getBarPoints(j, i);// the first four
												// point of the bar.
			float[] max = getMaxMinValues(j, i);// for calc the z
												// value.
			ChartShowValueSubCondition sc = null;
			float startV, endV;
			Shape item;
			for (int k = 0; k < condition.getSubConditons().size(); k++) {
				sc = (ChartShowValueSubCondition) condition
						.getSubConditons().get(k);
				startV = sc.getStartValue();
				endV = sc.getEndValue();
				// calc the area of certain range.
				float[][] vertexs = getRangeBarPoints(bpos, max[0], max[1],
						startV, endV);
				// front face
				item = ChartRenderTools.getDepthBarFontFace(vertexs,
						depthOffsetX, depthOffsetY, isHorizontal);
				ChartRenderTools.getDepthBarTopFace(vertexs,
						depthOffsetX, depthOffsetY, isHorizontal,
						value[j][i] >= 0);
				Shape s2 = ChartRenderTools.getDepthBarRightFace(
						vertexs, depthOffsetX, depthOffsetY,
						isHorizontal, value[j][i] >= 0);
				barshapes.add(item);
				rshapes.add(s2);
				if (sc.getFillColor() != null) { // set a
													// specical color
													// of this value.
					sc.getFillColor().fill(g, item);
					sc.getFillColor().highLightFill(g, s2, -20);
					item = null;
				}
				vertexs = null;
			}
			// The leftover front and side areas are what the bands do not cover; they take the
			// other colour.
			Area a = new Area(itemShapes[j][i]);
			Area ra = new Area(rightItemShapes[j][i]);
			for (int k = 0; k < barshapes.size(); k++) {
				Area pie1 = new Area((Shape) barshapes.get(k));
				a.subtract(pie1);
				pie1 = new Area((Shape) rshapes.get(k));
				ra.subtract(pie1);
				pie1 = null;
			}

			if (condition.getOtherColor() != null) {
				condition.getOtherColor().fill(g, a);
				condition.getOtherColor().highLightFill(g, ra, -20);
			}
			// for fill the point.
			ChartFillPattern ptr = condition
					.getValueConditionFill(value[j][i] < 0 ? 0
							: value[j][i]);
			if (ptr != null) {
				ptr.highLightFill(g, topItemShapes[j][i], 20);
			}
			a = null;
			ra = null;
		}
	}

	/**
	 * Cylinder version: fillCylindarFace paints the body and the far ellipse is lightened by 30
	 * when one sub-condition applies. Type 2 bands are cylinder faces built with the depth
	 * direction in radians; the rest of the body gets the other colour and the far ellipse the
	 * value's condition fill, lightened by 20.
	 */
	void drawConditionalCylindarBar(Graphics2D g, int j, int i,
			ChartShowValueCondition condition) {
		if (condition.getConditionType() != 2) {
			ChartShowValueSubCondition sc = dataset.getSubCondition(
					j, i);
			if (sc != null) { // set a specical color of this value.
				if (sc.getFillColor() != null
						&& itemShapes[j][i] != null) {
					ChartRenderTools.fillCylindarFace(g,
							isHorizontal, sc.getFillColor(),
							itemShapes[j][i]);
					sc.getFillColor().highLightFill(g,
							topItemShapes[j][i], 30);
				}
			}
			else { // fill with other color.
				if (condition.getOtherColor() != null) {
					ChartRenderTools.fillCylindarFace(g,
							isHorizontal,
							condition.getOtherColor(),
							itemShapes[j][i]);
					condition.getOtherColor().highLightFill(g,
							topItemShapes[j][i], 30);
				}
			}
		}
		else {
			Vector barshapes = new Vector(); // combine all shape of
												// sub-condition that
												// has color.
			float[][] bpos = getBarPoints(j, i);// the first four
												// point of the bar.
			float[] max = getMaxMinValues(j, i);// for calc the z
												// value.
			ChartShowValueSubCondition sc = null;
			float startV, endV;
			Shape item;
			for (int k = 0; k < condition.getSubConditons().size(); k++) {
				sc = (ChartShowValueSubCondition) condition
						.getSubConditons().get(k);
				startV = sc.getStartValue();
				endV = sc.getEndValue();
				// calc the area of certain range.
				float[][] vertexs = getRangeBarPoints(bpos, max[0], max[1],
						startV, endV);
				item = ChartRenderTools.getCylindarItemFaces(
						vertexs, Math.PI
								* objectProperties
										.getDepthDirection()
								/ 180, depthOffsetX, depthOffsetY,
						isHorizontal, false);
				barshapes.add(item);
				if (sc.getFillColor() != null) { // set a
													// specical color
													// of this value.
					ChartRenderTools.fillCylindarFace(g,
							isHorizontal, sc.getFillColor(), item);
					item = null;
				}
				vertexs = null;
			}
			Area a = new Area(itemShapes[j][i]);
			for (int k = 0; k < barshapes.size(); k++) {
				Area pie1 = new Area((Shape) barshapes.get(k));
				a.subtract(pie1);
				pie1 = null;
			}
			if (condition.getOtherColor() != null) {
				ChartRenderTools.fillCylindarFace(g, isHorizontal,
						condition.getOtherColor(), a);
			}
			// for fill the point.
			ChartFillPattern ptr = condition
					.getValueConditionFill(value[j][i] < 0 ? 0
							: value[j][i]);
			if (ptr != null) {
				ptr.highLightFill(g, topItemShapes[j][i], 20);
			}
			a = null;
		}
	}

	// get the max,min value of the bar.
	float[] getMaxMinValues(int j, int i) {
		// Returns {min, max} with the side opposite the value's sign at 0, each clipped to the Y
		// axis label range. Value 120 with label end 100 gives {0, 100}; value -30 with label
		// start -20 gives {-20, 0}.
		float max = 0, min = 0;
		float[] retV = new float[2];
		if (value[j][i] > 0) {
			max = value[j][i];
		}
		else {
			min = value[j][i];
		}
		// value out of the graph , should draw only a part.
		float constantMax = (float) ((ChartNumericAxis) layer
				.getAxisY()).getLabelEndValue();
		max = max > constantMax ? constantMax : max;
		float constantMin = (float) ((ChartNumericAxis) layer
				.getAxisY()).getLabelStartValue();
		min = min < constantMin ? constantMin : min;
		retV[0] = min;
		retV[1] = max;
		return retV;
	}

	// calc the points of the part of the bar between startV and endV,
	// null if nothing is to be drawn.
	private float[][] getRangeBarPoints(float[][] barPos, float minV,
			float maxV, float startV, float endV) {
		// Keeps the bar's cross-axis coordinates and places the band along the value axis at its
		// share of |maxV - minV| (0.01 when that is 0) times the bar's pixel length. Example: a
		// vertical bar from 0 to 100, 200 pixels long with corner 0 at y 300, and a band from 20
		// to 50 give y 260 and y 200.
		float[][] p_pos = new float[4][2];
		if (!isHorizontal) {
			p_pos[0][0] = barPos[0][0];
			p_pos[1][0] = barPos[1][0];
			p_pos[2][0] = barPos[2][0];
			p_pos[3][0] = barPos[3][0];
		}
		else {
			p_pos[0][1] = barPos[0][1];
			p_pos[1][1] = barPos[1][1];
			p_pos[2][1] = barPos[2][1];
			p_pos[3][1] = barPos[3][1];
		}
		float temp = 0;
		float p_startV = 0, p_endV = 0;
		// Positive bars clip the band to [minV, maxV]; negative bars clip its start to at least
		// minV and both ends to at most 0.
		if (maxV >= 0 && minV >= 0) {
			p_startV = minV > startV ? minV : startV;
			p_endV = maxV < endV ? maxV : endV;
		}
		else {
			temp = startV > 0 ? 0 : startV;
			p_startV = temp < minV ? minV : temp;
			p_endV = endV > 0 ? 0 : endV;
		}
		float all = Math.abs(maxV - minV);
		all = all == 0 ? 0.01f : all;
		// for bar chart, length = fabs(yHeight).
		float hp = Math.abs(barPos[3][1] - barPos[0][1]);
		float wp = Math.abs(barPos[3][0] - barPos[0][0]);

		// if in this range, draw nothing.
		// if >0 : from left to right.
		if (!isHorizontal) {
			// No band when the range lies wholly below 0 or starts above the clipped end.
			if (maxV >= 0 && minV >= 0) { // only draw the > part.
				if (startV < 0 && endV < 0) { // draw nothing
					return null;
				}
				if (startV > p_endV) { // draw nothing
					return null;
				}
				p_pos[0][1] = barPos[0][1]
						- Math.abs((p_startV - minV) / all) * hp;
				p_pos[1][1] = p_pos[0][1];
				p_pos[3][1] = barPos[0][1]
						- Math.abs((p_endV - minV) / all) * hp;
				p_pos[2][1] = p_pos[3][1];
			}
			else {// only draw the < part.
				// No band when the range lies wholly at or above 0 or ends below minV.
				if (startV >= 0 && endV >= 0) { // draw nothing
					return null;
				}
				if (endV < minV) { // draw nothing
					return null;
				}
				// Negative bars measure from 0 downward: minV -40 and a band from -30 to -10 place
				// the edges 0.75 and 0.25 of the bar length below corner 0.
				p_pos[0][1] = barPos[0][1]
						+ Math.abs(p_startV / all) * hp;
				p_pos[1][1] = p_pos[0][1];
				p_pos[3][1] = barPos[0][1]
						+ Math.abs(p_endV / all) * hp;
				p_pos[2][1] = p_pos[3][1];
			}
		}
		else {
			// axis position 4: the category axis is on the right side
			boolean r_to_l = layer.getAxisX() == null ? false : (layer
					.getAxisX().getAxisPosition() == 4);
			// With the category axis at position 4, positive offsets are subtracted from corner
			// 0's x instead of added, and negative ones added instead of subtracted.
			if (maxV >= 0 && minV >= 0) { // only draw the > part.
				if (startV < 0 && endV < 0) { // draw nothing
					return null;
				}
				if (startV > p_endV) { // draw nothing
					return null;
				}

				if (r_to_l) {
					p_pos[0][0] = barPos[0][0]
							- Math.abs((p_startV - minV) / all)
							* wp;
					p_pos[1][0] = p_pos[0][0];
					p_pos[3][0] = barPos[0][0]
							- Math.abs((p_endV - minV) / all)
							* wp;
					p_pos[2][0] = p_pos[3][0];
				}
				else {
					p_pos[0][0] = barPos[0][0]
							+ Math.abs((p_startV - minV) / all)
							* wp;
					p_pos[1][0] = p_pos[0][0];
					p_pos[3][0] = barPos[0][0]
							+ Math.abs((p_endV - minV) / all)
							* wp;
					p_pos[2][0] = p_pos[3][0];
				}
			}
			else {// only draw the <
					// part.
				if (startV >= 0 && endV >= 0) { // draw nothing
					return null;
				}
				if (endV < minV) { // draw nothing
					return null;
				}

				if (r_to_l) {
					p_pos[0][0] = barPos[0][0]
							+ Math.abs(p_startV / all) * wp;
					p_pos[1][0] = p_pos[0][0];
					p_pos[3][0] = barPos[0][0]
							+ Math.abs(p_endV / all) * wp;
					p_pos[2][0] = p_pos[3][0];
				}
				else {
					p_pos[0][0] = barPos[0][0]
							- Math.abs(p_startV / all) * wp;
					p_pos[1][0] = p_pos[0][0];
					p_pos[3][0] = barPos[0][0]
							- Math.abs(p_endV / all) * wp;
					p_pos[2][0] = p_pos[3][0];
				}
			}
		}
		return p_pos;
	}

	/**
	 * Copies the four transformed corners of item (series j, shown category i) from tVertex, so
	 * the result is valid only after locate.
	 */
	float[][] getBarPoints(int j, int i) {
		// Index of corner 0 of the item; corners 1 to 3 follow it.
		int tVT = j * 4 * getShowColumn() + i * 4;
		float[][] pos = new float[4][2];
		pos[0][0] = tVertex[tVT][0];
		pos[0][1] = tVertex[tVT][1];
		pos[1][0] = tVertex[tVT + 1][0];
		pos[1][1] = tVertex[tVT + 1][1];
		pos[2][0] = tVertex[tVT + 2][0];
		pos[2][1] = tVertex[tVT + 2][1];
		pos[3][0] = tVertex[tVT + 3][0];
		pos[3][1] = tVertex[tVT + 3][1];
		return pos;
	}

	/**
	 * Precomputes smart value-label visibility for export and stores it in the platform lists at
	 * this dataset's index. Runs only for papers other than Chart2DSimplePaper, with both platform
	 * lists present, an inside label position, smart mode 1 and an index inside the show-info
	 * list.
	 */
	void createExportInfo() {
		if (paper instanceof Chart2DSimplePaper) {
			return;
		}
		if (paper.platform.getChartLabelShowInfo() == null
				|| paper.platform.getChartLabelRotateInfo() == null)
			return;
		// label rotate and smart position.
		boolean lb_smart = false;
		if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE
				&& (valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDETOP
						|| valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDECENTER
						|| valueLabelPosition == Graph2DStaticHint.POSITION_BAR_INSIDEBOTTOM)
				&& valueLabelSmartPos == 1) {
			lb_smart = true;
		}
		if (!lb_smart)
			return;

		Integer l = getDataSetIndex();
		if (l.intValue() < 0
				|| l.intValue() >= paper.platform
						.getChartLabelShowInfo().size())
			return;
		if (paper.platform.getChartLabelShowInfo() == null)
			return;
		int columns = getShowColumn();
		float[][] values = new float[row][columns];
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < columns; i++) {
				if (isHorizontal) {
					labelPositions[columns * j + i][0] = tVertex[j
							* 4 * columns + 4 * i + 2][0];
					labelPositions[columns * j + i][1] = (tVertex[j
							* 4 * columns + 4 * i + 2][1] + tVertex[j
							* 4 * columns + 4 * i + 3][1]) / 2;
					values[j][i] = tVertex[j * 4 * columns + 4 * i
							+ 2][0]
							- tVertex[j * 4 * columns + 4 * i + 1][0];
				}
				else {
					labelPositions[columns * j + i][0] = (tVertex[j
							* 4 * columns + 4 * i + 2][0] + tVertex[j
							* 4 * columns + 4 * i + 3][0]) / 2;
					labelPositions[columns * j + i][1] = tVertex[j
							* 4 * columns + 4 * i + 2][1];
					values[j][i] = tVertex[j * 4 * columns + 4 * i
							+ 1][1]
							- tVertex[j * 4 * columns + 4 * i + 2][1];
				}
				if (layer.isDepth()) {
					labelPositions[columns * j + i][0] -= depthOffsetX;
					labelPositions[columns * j + i][1] += depthOffsetY;
				}
			}
		}
		// Built without a Graphics2D, unlike the one in paint; the bar width below follows paint's
		// rule except that custommerConstant() uses the category axis's minimum unit.
		Graph2DStaticHint t = new Graph2DStaticHint(paper.model,
				dataset, paper, layer, labelPositions, barWidth, values,
				0, row, valueLabelPosition, valueSums, isValueStacked);
		float barWidthValue = 0;

		float ret = layer.getAxisX().getUnit(
				!isHorizontal ? (float) (paper.getGraphArea().width - 2)
						: (paper.getGraphArea().height - 2));
		if (!layer.getAxisX().custommerConstant()) {
			if (row > 1) {
				if (this instanceof Graph2DBarSi)
					barWidthValue = ret
							* (objectProperties.getBarWidth())
							/ row;
				else
					barWidthValue = ret * objectProperties.getBarWidth();
			}
			else {
				barWidthValue = ret * objectProperties.getBarWidth();
			}
		}
		else {
			// for point label on tickmark
			barWidthValue = ((ChartCategoryAxis) layer.getAxisX())
					.getMinUnit(ret);
		}
		t.setIsSmartShow(true);
		t.setBarWidth(barWidthValue);
		t.setColumnNumber(columns);
		// Element 0 is the rotate info and element 1 a boolean[][] of labels to show per series
		// and column.
		Vector vect = t.getSmartLabelShowInfo();
		// set the label rotate info to the chart platform.

		paper.platform.getChartLabelRotateInfo().set(l, vect.get(0));
		boolean[][] bs = (boolean[][]) vect.get(1);
		// Each row of flags becomes a list of the column indices set to true: [false, true, true]
		// becomes [1, 2]; no flags at all store a single null entry.
		Vector ex = new Vector(); // vector of vector.
		if (bs != null) {
			for (int i = 0; i < bs.length; i++) {
				Vector tempEx = new Vector();
				int ln = bs[i].length;
				for (int j = 0; j < ln; j++) {
					if (bs[i][j]) {
						tempEx.add(new Integer(j));
					}
				}
				ex.add(tempEx);
			}
		}
		else {
			ex.add(null);
		}
		paper.platform.getChartLabelShowInfo().set(l, ex);

	}

	/**
	 * Like search, but returns the drill link of the hit item, or null when nothing is hit or no
	 * link is set. The series index is reduced modulo v to pick the link row, and the category
	 * picks the entry in it.
	 */
	@Override
	public int[] searchLinkInfo(int x, int y) {
		int[] retInfo = null;

		int begin = dataset.getShowValueBeginIndex();
		int total = dataset.getShowValueEndIndex() - begin;
		// Integer division: six series and a show range of 3 give v = 2.
		int v = row / total;

		boolean isContains = false;
		if (layer.isDepth()) {
			for (int j = getShowColumn() - 1; j >= 0; j--) {
				int[] order = getStackOrder(j);

				if (order == null)
					continue;

				for (int s = row - 1; s >= 0; s--) {
					int i = order[s];
					isContains = itemShapes[i][j].contains(x, y);
					if (isContains) {
						int subInt = 0;
						ChartShowValueCondition condition = dataset
								.getCondition(i, j);
						subInt = i;
						// For i >= v this equals i modulo v, so series 5 with v 2 gives 1; smaller
						// i is used as it is.
						if ((i + 1) > v) {
							subInt = i - (i / v) * v;
						}
						if (condition != null) {
							if (condition.getChartLink() != null) {
								retInfo = ((ChartDataUsedInfo) ((List) condition
										.getChartLink()
										.get(subInt)).get(j))
										.getChartLinkInfo();
							}

						}
						return retInfo;
					}
					else {
						if (topItemShapes[i][j].contains(x, y)) {
							int subInt = 0;
							ChartShowValueCondition condition = dataset
									.getCondition(i, j);

							subInt = i;
							if ((i + 1) > v) {
								subInt = i - (i / v) * v;
							}
							if (condition != null) {
								if (condition.getChartLink() != null) {

									retInfo = ((ChartDataUsedInfo) ((List) condition
											.getChartLink()
											.get(subInt)).get(j))
											.getChartLinkInfo();
								}

							}
							return retInfo;
						}
					}
					if (rightItemShapes[i][j].contains(x, y)) {
						int subInt = 0;
						ChartShowValueCondition condition = dataset
								.getCondition(i, j);

						subInt = i;
						if ((i + 1) > v) {
							subInt = i - (i / v) * v;
						}
						if (condition != null) {
							if (condition.getChartLink() != null) {
								retInfo = ((ChartDataUsedInfo) ((List) condition
										.getChartLink()
										.get(subInt)).get(j))
										.getChartLinkInfo();
							}
						}
						return retInfo;
					}
				}
			}
		}
		else {
			// Flat mode checks series-major and tests only the front face.
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < getShowColumn(); j++) {
					isContains = itemShapes[i][j].contains(x, y);
					if (isContains) {

						ChartShowValueCondition condition = dataset
								.getCondition(i, j);

						if (condition != null) {

							if (condition.getChartLink() != null) {
								int subInt = i;
								if ((i + 1) > v) {
									subInt = i - (i / v) * v;
								}
								retInfo = ((ChartDataUsedInfo) ((List) condition
										.getChartLink()
										.get(subInt)).get(j))
										.getChartLinkInfo();
							}

						}
						return retInfo;
					}
				}
			}
		}
		return null;
	}
}
