/*
 * Builds and draws a 3D line chart in which each series is a row of strips, one strip for each
 * pair of adjacent categories, with optional threshold bands. init turns dataset values into
 * heights, either raw or as a share of a category sum. When nulls are ignored, it bridges null
 * values by interpolating between neighbours. It then gives each Chart3DStrip its endpoint
 * vertices, the points where the line crosses each threshold, and one band per threshold.
 * transform moves every strip and reads bits of the paper's shown face into flags that paint uses
 * for drawing order. search, searchLinkInfo and getItemShapes turn transformed endpoint vertices
 * into padded boxes, so init must run first, then transform.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;
import chart.util.ChartMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.List;

import jet.util.JRInterruptedException;

/**
 * 离散线条图
 * 
 */
public class Graph3DLineA extends Chart3DObject {

	ChartDataSet table;

	int[] type;

	/**
	 * Only columns 0 to col-2 are filled; the strip at column j joins category j to category j+1,
	 * so the last category has no strip of its own.
	 */
	protected Chart3DStrip[][] strip;

	/**
	 * Indexed by series row: strip row i gets pattern[i], so the array needs at least row entries.
	 */
	protected ChartFillPattern[] pattern;

	/**
	 * Gives paint the visible face for each strip's transformed vertices; init takes it from the
	 * paper.
	 */
	private ChartCompass compass;

	/**
	 * col is the category count and row the series count; shownFace is rewritten for each strip in
	 * paint.
	 */
	int col, row, shownFace;

	protected boolean hasLogY1;

	/**
	 * Refreshed by updateFaceFlags after each transform and false until then. A false
	 * availableLength reverses row order in paint, a false availableValue reverses segment order,
	 * and axisY chooses draw1 over draw2.
	 */
	private boolean availableLength, availableValue, axisY;

	/**
	 * Replaced in init by the paper's scale: index 0 is the x step per category, index 1 the
	 * height per data unit, index 2 the depth step per series row.
	 */
	float[] unit = new float[3];

	/**
	 * Reset by init to 0, 1 or 2 depending on which threshold lines are enabled.
	 */
	int numThreshold = 2;

	/**
	 * Sorted ascending in init, with thresholdColorS swapped in step so each colour stays with its
	 * value.
	 */
	float[] thresholdV;

	Color[] thresholdColorS;

	/**
	 * True where a segment's start was higher than its end and its endpoints were swapped. The
	 * first vertex group then belongs to category j+1, and the search methods use this flag to map
	 * groups back to categories.
	 */
	boolean[][] changed;

	boolean contour;
	private ChartPenStyle custommerConstant;

	/**
	 * Overwritten in the constructor with the paper's threshold fill transparency and handed to
	 * every strip.
	 */
	float transparent = 0.6f;

	/**
	 * True when the paper does not ignore nulls; null values then plot as 0 instead of being
	 * bridged by interpolation.
	 */
	boolean nullIsZero = false;

	/**
	 * Reads the category and series counts from the data set and takes patterns and band
	 * transparency from the paper; no geometry exists until init runs.
	 */
	public Graph3DLineA(ChartDataSet table, Chart3DPaper paper) {
		super(table, paper);
		this.table = table;
		type = paper.getIntType();
		this.paper = paper;
		col = table.getCategorySize();
		row = table.getSeriesSize();
		// 初始化第一次调用chart的填充图案
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		transparent = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	/**
	 * Builds strip[i][j] for every series i and segment j by stepping xStart along the x axis and
	 * zRow along the depth axis. Each strip gets its lower endpoint, its threshold crossings in
	 * ascending order, its higher endpoint and then one flat band per threshold. changed records
	 * which endpoint came first. Calling it again rebuilds everything from the current paper
	 * settings.
	 */
	@Override
	public void init() {
		// With fewer than two categories there is no segment, so strip stays null; paint,
		// transform and getItemShapes check the same bound before reading it.
		if (col < 2) {
			return;
		}

		nullIsZero = !this.paper.getProperties().isIgnoreNullValue();

		setCompass(paper.getCompass());

		contour = paper.getProperties().getGraphProperties().isContour();
		custommerConstant = this.properties.getGraphProperties().getContourPen();

		strip = new Chart3DStrip[row][col];

		unit = paper.getUnit();
		float depth, loc[] = new float[3], length[] = new float[3];
		float lineThick = Math.max(paper.getProperties().getGraphProperties().getLineThickness(), 0), _length, _value;

		// depth is the smaller of unit[2] and unit[2]/5. With unit[2]=20 it is 4; with a negative
		// unit[2] it is unit[2] itself.
		if (unit[2] / 5 > unit[2]) {
			depth = unit[2];
		} else {
			depth = unit[2] / 5;
		}

		loc[0] = 0;
		length[0] = unit[0];
		// Centres the line inside its row slot: unit[2]=20 and depth 4 give loc[2] = 10 - 2 = 8.
		loc[2] = unit[2] / 2 - depth / 2;
		length[2] = unit[2];
		loc[1] = _value = _length = length[1] = 0;

		float[][] data = new float[row][col];
		changed = new boolean[row][col - 1];
		// 求出每类条形的数据项之和xiji[k]

		float[] xiji = new float[col];
		// In one-group mode every xiji entry is the total over all categories; otherwise each
		// entry is its own category's sum. For absolute sums 3 and 5, one-group gives {8, 8} and
		// the other mode gives {3, 5}.
		if (dataset.getChartDataSetModel().isOneGroupForBar()) {
			for (int i = 0; i < col; i++) {
				for (int j = 0; j < col; j++) {
					xiji[i] = xiji[i] + (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
				}
				// A zero sum becomes 1, so the percent division below never divides by zero and an
				// all-zero category keeps its zeros.
				xiji[i] = xiji[i] == 0 ? 1 : xiji[i];
			}
		} else {
			for (int i = 0; i < col; i++) {
				xiji[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
				xiji[i] = xiji[i] == 0 ? 1 : xiji[i];
			}
		}

		// 对数组data[i][j]中每个数据项根据所需要表现为数据值还是百分数值赋值:绝对数值和百分数值的显示区别在于有没有除以相应类的数据项之和
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				Number v = ((Chart1DDataSet) dataset).getValue(i, j);
				//添加NULL值处理
				if (v==null) {
					// Null is stored as 0 in both modes; in ignore-null mode it is used only when
					// a bridging neighbour is missing on one side.
					data[i][j] = 0;
				} else if (!((ChartNumericAxisProperties) paper.axisY.getProperties()).getIsShowPercent()) {
					// 当不显示百分数数值时
					data[i][j] = v.floatValue();
				} else {
					// 非0类的数据项除以该类数据项之和,按照百分比显示
					data[i][j] = v.floatValue() / xiji[j];
				}
			}
		}

		float originY = paper.getOriginY();
		float xStart = loc[0];// 第一个条形的x坐标是loc[0]
		float zRow = loc[2];
		// Both thresholds give two entries, one enabled line gives one, and neither gives empty
		// arrays, so the loops below simply do nothing.
		if (paper.getProperties().getGraphProperties().isShowThresholdLine() && paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			numThreshold = 2;
			thresholdV = new float[numThreshold];
			thresholdColorS = new Color[numThreshold];
			thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
			thresholdV[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
			thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
			thresholdColorS[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
			numThreshold = 1;
			thresholdV = new float[numThreshold];
			thresholdColorS = new Color[numThreshold];
			thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
			thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			numThreshold = 1;
			thresholdV = new float[numThreshold];
			thresholdColorS = new Color[numThreshold];
			thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
			thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		} else {
			numThreshold = 0;
			thresholdV = new float[numThreshold];
			thresholdColorS = new Color[numThreshold];
		}

		// Each pass moves the smallest remaining value to slot i. For {50 red, 20 blue}, the
		// result is {20 blue, 50 red}.
		for (int i = 0; i < numThreshold; i++) {
			float t = 0;
			for (int j = i; j < numThreshold; j++) {
				if (thresholdV[i] > thresholdV[j]) {
					t = thresholdV[j];
					thresholdV[j] = thresholdV[i];
					thresholdV[i] = t;
					Color c = thresholdColorS[j];
					thresholdColorS[j] = thresholdColorS[i];
					thresholdColorS[i] = c;

				}
			}
		}

		float[] thresholdV1 = new float[numThreshold];

		for (int i = 0; i < numThreshold; i++) {
			// Each threshold is scaled by unit[1] and passed through the paper. A nonzero result
			// below 2 is raised by 3, so 1.5 becomes 4.5. These heights get no originY offset,
			// unlike the line points.
			thresholdV1[i] = paper.availableLength(thresholdV[i] * unit[1]);
			if (thresholdV1[i] < 2 && thresholdV1[i] != 0) {
				thresholdV1[i] += 3;
			}
		}

		ChartCategoryAxis xAxis = (ChartCategoryAxis) paper.getAxisX1();
		for (int i = 0; i < row; i++) {

			// The row's z stays fixed for every vertex of the row's strips; zRow only advances
			// after the row is done.
			float zCur = zRow;
			for (int j = 0; j < col - 1; j++) {

				strip[i][j] = new Chart3DStrip(pattern[i], contour, custommerConstant);
				// e2 is the segment's left x and e1 its right x, with s1 and s2 the heights there.
				// e2 starts at xStart, which stays in effect when no custom axis position replaces
				// it.
				float s1, s2, e1, e2 = xStart;
				// Nulls count as zero here, so both heights come straight from data.
				if (nullIsZero) {
					s1 = paper.availableValue(data[i][j]) * unit[1] + originY;
					s2 = paper.availableValue(data[i][j + 1]) * unit[1] + originY;
					e1 = xStart + unit[0];
					e2 = xStart;
					if (paper.getAxisX1().custommerConstant()) {
						e2 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
						e1 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
					}
				} else {
					// For a null start, the nearest non-null indexes before and after in this
					// series are fetched; -1 on a side means there is none.
					if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
						if (paper.getAxisX1().custommerConstant()) {
							e2 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
						}
						float[] e2a = new float[2];
						float[] e2b = new float[2];
						int[] judge = ((Chart1DDataSet) dataset).getNotNullBeforeAndAfterIndex(i, j);
						if (judge[0] != -1) {
							if (!paper.getAxisX1().custommerConstant()) {
								// Without a custom axis, a neighbour's x is its index times
								// unit[0], measured from 0, which matches loc[0].
								e2a[0] = judge[0] * unit[0];
							} else {
								e2a[0] = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(judge[0]), unit[0]);
							}
							e2a[1] = paper.availableValue(data[i][judge[0]]) * unit[1] + originY;
						}
						if (judge[1] != -1) {
							if (!paper.getAxisX1().custommerConstant()) {
								e2b[0] = judge[1] * unit[0];
							} else {
								e2b[0] = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(judge[1]), unit[0]);
							}
							e2b[1] = paper.availableValue(data[i][judge[1]]) * unit[1] + originY;
						}
						// If either neighbour is missing, the stored 0 is plotted; otherwise the
						// height is read off the line through both neighbours at x = e2.
						if (judge[0] == -1 || judge[1] == -1) {
							s1 = paper.availableValue(data[i][j]) * unit[1] + originY;
						} else {
							s1 = ChartMath.getYforUsedStartAndEndPoint(e2a, e2b, e2);
						}
					} else {
						s1 = paper.availableValue(data[i][j]) * unit[1] + originY;
						if (paper.getAxisX1().custommerConstant()) {
							e2 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
						}
					}
					// Same bridging as above for the segment's right end, evaluated at e1.
					if (((Chart1DDataSet) dataset).getValue(i, j + 1) == null) {
						if (paper.getAxisX1().custommerConstant()) {
							e1 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
						} else {
							e1 = xStart + unit[0];
						}
						float[] e1a = new float[2];
						float[] e1b = new float[2];
						int[] judge = ((Chart1DDataSet) dataset).getNotNullBeforeAndAfterIndex(i, j + 1);
						if (judge[0] != -1) {
							if (!paper.getAxisX1().custommerConstant()) {
								e1a[0] = judge[0] * unit[0];
							} else {
								e1a[0] = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(judge[0]), unit[0]);
							}
							e1a[1] = paper.availableValue(data[i][judge[0]]) * unit[1] + originY;
						}
						if (judge[1] != -1) {
							if (!paper.getAxisX1().custommerConstant()) {
								e1b[0] = judge[1] * unit[0];
							} else {
								e1b[0] = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(judge[1]), unit[0]);
							}
							e1b[1] = paper.availableValue(data[i][judge[1]]) * unit[1] + originY;
						}
						if (judge[0] == -1 || judge[1] == -1) {
							s2 = paper.availableValue(data[i][j + 1]) * unit[1] + originY;
						} else {
							s2 = ChartMath.getYforUsedStartAndEndPoint(e1a, e1b, e1);
						}
					} else {
						s2 = paper.availableValue(data[i][j + 1]) * unit[1] + originY;
						if (paper.getAxisX1().custommerConstant()) {
							e1 = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
						} else {
							e1 = xStart + unit[0];
						}
					}
				}
				int[] thresholdCnt = new int[3];
				thresholdCnt[0] = numThreshold;
				changed[i][j] = false;
				// Orders the heights so s1 <= s2 and swaps the x values with them. For s1=30 at
				// x=0 and s2=10 at x=40, the result is s1=10 at x=40 and s2=30 at x=0, with
				// changed set.
				if (s1 > s2) {
					float tmp = s1;
					s1 = s2;
					s2 = tmp;

					tmp = e1;
					e1 = e2;
					e2 = tmp;
					changed[i][j] = true;
				}
				strip[i][j].setLineVertex1(e2, s1, zRow, lineThick, depth, _length);
				for (int k1 = 0; k1 < numThreshold; k1++) {
					// After ordering, only the second test can pass. A threshold strictly between
					// the ends adds a vertex at its interpolated x: s1=10, s2=30, e2=0, e1=40 and
					// threshold 20 give x = 10/20*40 = 20.
					if ((thresholdV1[k1] < s1 && thresholdV1[k1] > s2) || (thresholdV1[k1] > s1 && thresholdV1[k1] < s2)) {
						strip[i][j].setLineVertex1((thresholdV1[k1] - s1) / (s2 - s1) * (e1 - e2) + e2, thresholdV1[k1], zCur, lineThick, depth, _length);
						thresholdCnt[1] = thresholdCnt[1] + 1;
					} else if (thresholdV1[k1] <= s1 && thresholdV1[k1] <= s2) {
						thresholdCnt[2] = thresholdCnt[2] + 1;
					}
				}
				strip[i][j].setLineVertex1(e1, s2, zCur, lineThick, depth, _length);
				// Restores e2 as the left x, which the band placement and the xStart advance below
				// depend on.
				if (changed[i][j]) {
					float tmp = e1;
					e1 = e2;
					e2 = tmp;
				}

				if (paper.getAxisX1().custommerConstant()) {
					float x = 0, xw = 0;
					// With a custom axis, the first segment's band runs from 0 to category 1's x,
					// and the last segment's band runs from e2 to the paper's x length. Middle
					// bands run from e2 to the next category's x. When col is 2, the j == 0 branch
					// wins.
					if (j == col - 2 || j == 0) {
						if (j == 0) {
							x = 0;
							xw = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]) - x;
							;
						} else if (j == col - 2) {
							x = e2;
							xw = paper.getLength()[0] - e2;
							;
						}

					} else {
						xw = xAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
						x = e2;
						xw = xw - e2;
					}

					for (int k1 = 0; k1 < numThreshold; k1++) {
						strip[i][j].setLineVertex1(x,
								thresholdV1[k1], zRow - unit[2] / 2, 0, unit[2], xw);
					}
				} else {
					// Each band is flat (thickness 0), one unit[2] deep, starts half a row before
					// zRow and spans exactly one category step from e2.
					for (int k1 = 0; k1 < numThreshold; k1++) {
						strip[i][j].setLineVertex1(e2,
								thresholdV1[k1], zRow - unit[2] / 2, 0, unit[2], unit[0]);
					}
				}
				// The counts handed over are {number of thresholds, crossings on this segment,
				// thresholds at or below both ends}.
				strip[i][j].setK(thresholdCnt);
				strip[i][j].setThresholdColor(thresholdColorS, transparent);

				// Chains segments: the next segment starts where this one ended, e.g. 0, unit[0],
				// 2*unit[0].
				if (!paper.getAxisX1().custommerConstant()) {
					xStart = e1;
				}
			}
			// Each series starts again at loc[0], one unit[2] deeper than the last.
			if (!paper.getAxisX1().custommerConstant()) {
				xStart = loc[0];
			}
			zRow += length[2];
		}

	}

	/**
	 * Draws every built strip in an order set by the flags from the latest transform, so it needs
	 * init and transform to have run.
	 */
	@Override
	public void paint(Graphics2D g) {

		if (col < 2) {
			return;
		}

		for (int i = 0; i < row; i++) {
			int _i = i;
			// Reversed order draws the rows back to front: with row=3 the order is 2, 1, 0.
			if (!availableLength) {
				_i = row - i - 1;
			}
			for (int j = 0; j < col - 1; j++) {
				int _j = j;
				if (!availableValue) {
					// col - j - 2 walks the segments from the last one back: with col=4 it gives
					// 2, 1, 0.
					_j = col - j - 1 - 1;
				}
				if (strip[_i][_j] != null) {
					shownFace = compass.shownFace(strip[_i][_j].tVertex, 0);
					// Highlights only the strips of the series that search last hit, and only
					// while status is 1.
					if (this.status == 1 && _i == this.selectedSeriesIndex) {
						strip[_i][_j].setSelectedStatus(true);
					} else {
						strip[_i][_j].setSelectedStatus(false);
					}
					if (axisY) {
						strip[_i][_j].draw1(g, shownFace, contour);
					} else {
						strip[_i][_j].draw2(g, shownFace, contour);
					}
				}
			}
		}

	}

	/**
	 * Applies the matrix to every built strip and then recomputes the drawing-order flags, because
	 * both the vertices and the shown face change with the view.
	 */
	@Override
	public void transform(ChartMatrix m) {
		if (col < 2) {
			return;
		}
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col - 1; j++) {
				if (strip[i][j] != null) {
					strip[i][j].transform(m);
				}
			}
		}
		updateFaceFlags();
	}

	/**
	 * 根据 paper 当前的 shownFace 更新绘制顺序相关的标识
	 */
	private void updateFaceFlags() {
		// A flag is refreshed only when there is more than one segment or row. With a single one,
		// reversed and normal order reach the same index (col-0-2 = 0, row-0-1 = 0).
		if ((col - 1) != 1) {
			availableValue();
		}

		if (row != 1) {
			availableLength();
		}
		axisY();
	}

	/**
	 * Bit 5 of the shown face: for a face value of 41 (binary 101001) it is set, so rows draw in
	 * natural order.
	 */
	private void availableLength() {
		if (((paper.getShownFace() >> 5) & 1) == 1) {
			availableLength = true;
		} else {
			availableLength = false;
		}
	}

	/**
	 * A set bit 0 makes the value false, which reverses segment order in paint; 41 has it set.
	 */
	private void availableValue() {
		if ((paper.getShownFace() & 1) == 1) {
			availableValue = false;
		} else {
			availableValue = true;
		}
	}

	/**
	 * Bit 3 selects draw1; 41 has it set.
	 */
	private void axisY() {
		if (((paper.getShownFace() >> 3) & 1) == 1) {
			axisY = true;
		} else {
			axisY = false;
		}
	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	/**
	 * Returns the hint text for the first data point whose transformed box, padded by delta,
	 * contains the screen point. It records the hit series in selectedSeriesIndex and the hit
	 * series and category in drilldown. With no hit, both are cleared and null is returned.
	 * Endpoint boxes are read from tVertex 0 to 3 and from the group at 4 + 4 * number[1]; changed
	 * tells which group is category j.
	 */
	@Override
	public String[] search(int x2, int y2) {
		this.drilldown = null;
		if (col < 1) {
			selectedSeriesIndex = -1;
			return null;
		}

		String[] prompt = null;
		// Padding in pixels on each side of a point's box.
		float delta = 5;
		// 离散折线图的搜索
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col - 1; j++) {
				if (strip[i][j] != null) {
					try {
						// Only the last segment tests its own end point, category j+1; every other
						// end point is tested as the start of the next strip.
						if (j == col - 2) {
							float x11 = 0;
							float x12 = 0;
							float y11 = 0;
							float y12 = 0;
							if (changed[i][j]) {
								x11 = Math.min(Math.min(strip[i][j].tVertex[0][0], strip[i][j].tVertex[2][0]), Math.min(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]));
								x12 = Math.max(Math.max(strip[i][j].tVertex[0][0], strip[i][j].tVertex[2][0]), Math.max(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]));
								y11 = Math.min(Math.min(strip[i][j].tVertex[0][1], strip[i][j].tVertex[2][1]), Math.min(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]));
								y12 = Math.max(Math.max(strip[i][j].tVertex[0][1], strip[i][j].tVertex[2][1]), Math.max(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]));
							} else {
								x11 = Math.min(Math.min(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0]), Math.min(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
								x12 = Math.max(Math.max(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0]), Math.max(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
								y11 = Math.min(Math.min(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1]), Math.min(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
								y12 = Math.max(Math.max(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1]), Math.max(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
							}
							// Hint text is either the category and series label or just the
							// formatted value of that cell.
							if (x2 >= (x11 - delta) && x2 <= (x12 + delta) && y2 <= (y12 + delta) && y2 >= (y11 - delta)) {
								String[] seriesName = null;
								if (paper.getProperties().isShowCategoryAndSeries()) {
									seriesName = new ChartHintLabel(this, this.dataset, paper, 3).hintLabelShowCategoryAndSeries(i, j + 1);
									prompt = seriesName;
								} else {
									prompt = new String[1];
									prompt[0] = dataset.getFormatedHintValue(((Chart1DDataSet) this.dataset).getValue(i, j + 1));
								}
								selectedSeriesIndex = i;
								this.drilldown = new int[2];
								this.drilldown[0] = i;
								this.drilldown[1] = j + 1;
								return prompt;
							}
						}
						// Start point of segment j, which is category j; when changed is set it
						// lies in the later vertex group.
						float x11 = 0;
						float x12 = 0;
						float y11 = 0;
						float y12 = 0;
						if (changed[i][j]) {
							x11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.min(
									strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
							x12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.max(
									strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
							y11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.min(
									strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
							y12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.max(
									strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
						} else {
							x11 = Math.min(Math.min(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.min(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
							x12 = Math.max(Math.max(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.max(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
							y11 = Math.min(Math.min(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.min(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
							y12 = Math.max(Math.max(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.max(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
						}
						if (x2 >= (x11 - delta) && x2 <= (x12 + delta) && y2 <= (y12 + delta) && y2 >= (y11 - delta)) {
							String[] seriesName = null;
							if (paper.getProperties().isShowCategoryAndSeries()) {
								seriesName = new ChartHintLabel(this, this.dataset, paper, 3).hintLabelShowCategoryAndSeries(i, j);
								prompt = seriesName;
							} else {
								prompt = new String[1];
								prompt[0] = dataset.getFormatedHintValue(((Chart1DDataSet) this.dataset).getValue(i, j));
							}
							selectedSeriesIndex = i;
							this.drilldown = new int[2];
							this.drilldown[0] = i;
							this.drilldown[1] = j;
							return prompt;
						}
					} catch (JRInterruptedException quit) {
						throw quit;
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		// No hit clears the selection, so paint stops highlighting.
		selectedSeriesIndex = -1;
		return null;
	}

	/**
	 * This chart offers no shape for a whole series.
	 */
	@Override
	public Shape getShapeBySeries(int series) {
		return null;
	}

	/**
	 * item must be a built segment index from 0 to col-2; the returned shape covers the whole
	 * strip.
	 */
	@Override
	public Shape getShapeByItem(int series, int item) {
		return strip[series][item].toHtml();
	}

	/**
	 * Returns one padded rectangle per data cell, built from the same endpoint vertex groups that
	 * search uses; the last category takes the end point of strip col-2. The series argument is
	 * not read, and every series is returned. For a point spanning x 100..104 and y 50..52, the
	 * rectangle runs from x 95 to 109 and from y 45 to 57.
	 */
	@Override
	public Shape[][] getItemShapes(int series) {
		if (col < 2) {
			return null;
		}
		// 根据每个数据项对应strip的变换后顶点坐标求出左右、上下边界，围成矩形作为该数据项的形状

		float x11 = 0;
		float x12 = 0;
		float y11 = 0;
		float y12 = 0;
		float infinity = 5;
		Shape[][] temp = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				temp[i][j] = new GeneralPath();
				((GeneralPath) temp[i][j]).reset();
				if (j < col - 1) {
					// A missing strip leaves the cell's path empty, with nothing drawn into it.
					if (strip[i][j] == null) {
						continue;
					}
					if (changed[i][j]) {
						x11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.min(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0],
								strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
						x12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.max(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0],
								strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
						y11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.min(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1],
								strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
						y12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.max(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1],
								strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
					} else {
						x11 = Math.min(Math.min(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.min(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
						x12 = Math.max(Math.max(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.max(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
						y11 = Math.min(Math.min(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.min(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
						y12 = Math.max(Math.max(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.max(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
					}
				} else {
					// The last category has no strip of its own, so it uses the end point of the
					// preceding strip, with the same changed test as search.
					if (strip[i][j - 1] == null) {
						continue;
					}
					if (changed[i][j - 1]) {
						x11 = Math.min(Math.min(strip[i][j - 1].tVertex[0][0], strip[i][j - 1].tVertex[2][0]), Math.min(strip[i][j - 1].tVertex[1][0], strip[i][j - 1].tVertex[3][0]));
						x12 = Math.max(Math.max(strip[i][j - 1].tVertex[0][0], strip[i][j - 1].tVertex[2][0]), Math.max(strip[i][j - 1].tVertex[1][0], strip[i][j - 1].tVertex[3][0]));
						y11 = Math.min(Math.min(strip[i][j - 1].tVertex[0][1], strip[i][j - 1].tVertex[2][1]), Math.min(strip[i][j - 1].tVertex[1][1], strip[i][j - 1].tVertex[3][1]));
						y12 = Math.max(Math.max(strip[i][j - 1].tVertex[0][1], strip[i][j - 1].tVertex[2][1]), Math.max(strip[i][j - 1].tVertex[1][1], strip[i][j - 1].tVertex[3][1]));
					} else {
						x11 = Math.min(Math.min(strip[i][j - 1].tVertex[6 + 4 * strip[i][j - 1].number[1]][0], strip[i][j - 1].tVertex[4 + 4 * strip[i][j - 1].number[1]][0]), Math.min(
								strip[i][j - 1].tVertex[5 + 4 * strip[i][j - 1].number[1]][0], strip[i][j - 1].tVertex[7 + 4 * strip[i][j - 1].number[1]][0]));
						x12 = Math.max(Math.max(strip[i][j - 1].tVertex[6 + 4 * strip[i][j - 1].number[1]][0], strip[i][j - 1].tVertex[4 + 4 * strip[i][j - 1].number[1]][0]), Math.max(
								strip[i][j - 1].tVertex[5 + 4 * strip[i][j - 1].number[1]][0], strip[i][j - 1].tVertex[7 + 4 * strip[i][j - 1].number[1]][0]));
						y11 = Math.min(Math.min(strip[i][j - 1].tVertex[6 + 4 * strip[i][j - 1].number[1]][1], strip[i][j - 1].tVertex[4 + 4 * strip[i][j - 1].number[1]][1]), Math.min(
								strip[i][j - 1].tVertex[5 + 4 * strip[i][j - 1].number[1]][1], strip[i][j - 1].tVertex[7 + 4 * strip[i][j - 1].number[1]][1]));
						y12 = Math.max(Math.max(strip[i][j - 1].tVertex[6 + 4 * strip[i][j - 1].number[1]][1], strip[i][j - 1].tVertex[4 + 4 * strip[i][j - 1].number[1]][1]), Math.max(
								strip[i][j - 1].tVertex[5 + 4 * strip[i][j - 1].number[1]][1], strip[i][j - 1].tVertex[7 + 4 * strip[i][j - 1].number[1]][1]));
					}
				}
				((GeneralPath) temp[i][j]).moveTo(x11 - infinity, y12 + infinity);
				((GeneralPath) temp[i][j]).lineTo(x12 + infinity, y12 + infinity);
				((GeneralPath) temp[i][j]).lineTo(x12 + infinity, y11 - infinity);
				((GeneralPath) temp[i][j]).lineTo(x11 - infinity, y11 - infinity);
				((GeneralPath) temp[i][j]).lineTo(x11 - infinity, y12 + infinity);
			}
		}
		return temp;
	}

	/**
	 * Positions are all fixed in init, so there is nothing to place here.
	 */
	@Override
	public void locate() {

	}

	/**
	 * Always false; hit tests go through search and searchLinkInfo.
	 */
	public boolean contains(int x, int y) {
		return false;
	}

	/**
	 * Returns series 0 whatever the point.
	 */
	@Override
	public int searchSeries(int x, int y) {
		return 0;
	}

	/**
	 * Hit-tests the same padded boxes in the same order as search, but returns the cell's link
	 * info instead of a hint. It stops at the first hit, even when that cell has no condition or
	 * link, and then returns null. selectedSeriesIndex and drilldown are left untouched.
	 */
	@Override
	public int[] searchLinkInfo(int x2, int y2) {
		if (col < 1) {
			return null;
		}
		int[] prompt = null;
		float delta = 5;
		// 离散折线图的搜索
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col - 1; j++) {
				if (strip[i][j] != null) {
					try {
						if (j == col - 2) {
							float x11 = 0;
							float x12 = 0;
							float y11 = 0;
							float y12 = 0;
							if (changed[i][j]) {
								x11 = Math.min(Math.min(strip[i][j].tVertex[0][0], strip[i][j].tVertex[2][0]), Math.min(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]));
								x12 = Math.max(Math.max(strip[i][j].tVertex[0][0], strip[i][j].tVertex[2][0]), Math.max(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]));
								y11 = Math.min(Math.min(strip[i][j].tVertex[0][1], strip[i][j].tVertex[2][1]), Math.min(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]));
								y12 = Math.max(Math.max(strip[i][j].tVertex[0][1], strip[i][j].tVertex[2][1]), Math.max(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]));
							} else {
								x11 = Math.min(Math.min(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0]), Math.min(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
								x12 = Math.max(Math.max(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0]), Math.max(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
								y11 = Math.min(Math.min(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1]), Math.min(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
								y12 = Math.max(Math.max(strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1]), Math.max(
										strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
							}
							if (x2 >= (x11 - delta) && x2 <= (x12 + delta) && y2 <= (y12 + delta) && y2 >= (y11 - delta)) {
								ChartShowValueCondition tempCondition = dataset.getCondition(i, j + 1);
								if (tempCondition != null){
									if (tempCondition.getChartLink() != null){
										// The link table is a list of rows indexed by series, each
										// a list indexed by category.
										prompt = ((ChartDataUsedInfo) ((List) tempCondition.getChartLink().get(i)).get(j + 1)).getChartLinkInfo();
									}
								}
								return prompt;
							}
						}
						float x11 = 0;
						float x12 = 0;
						float y11 = 0;
						float y12 = 0;
						if (changed[i][j]) {
							x11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.min(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0],
									strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
							x12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][0], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][0]), Math.max(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][0],
									strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][0]));
							y11 = Math.min(Math.min(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.min(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1],
									strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
							y12 = Math.max(Math.max(strip[i][j].tVertex[4 + 4 * strip[i][j].number[1]][1], strip[i][j].tVertex[6 + 4 * strip[i][j].number[1]][1]), Math.max(strip[i][j].tVertex[5 + 4 * strip[i][j].number[1]][1],
									strip[i][j].tVertex[7 + 4 * strip[i][j].number[1]][1]));
						} else {
							x11 = Math.min(Math.min(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.min(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
							x12 = Math.max(Math.max(strip[i][j].tVertex[1][0], strip[i][j].tVertex[3][0]), Math.max(strip[i][j].tVertex[2][0], strip[i][j].tVertex[0][0]));
							y11 = Math.min(Math.min(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.min(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
							y12 = Math.max(Math.max(strip[i][j].tVertex[1][1], strip[i][j].tVertex[3][1]), Math.max(strip[i][j].tVertex[2][1], strip[i][j].tVertex[0][1]));
						}
						if (x2 >= (x11 - delta) && x2 <= (x12 + delta) && y2 <= (y12 + delta) && y2 >= (y11 - delta)) {
							ChartShowValueCondition tempCondition = dataset.getCondition(i, j);
							if (tempCondition != null){
								if (tempCondition.getChartLink() != null){
									prompt = ((ChartDataUsedInfo) ((List) tempCondition.getChartLink().get(i)).get(j)).getChartLinkInfo();
								}
							}
							return prompt;
						}
					} catch (JRInterruptedException quit) {
						throw quit;
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		return null;
	}

}
