/*
 * Builds and draws a vertical 3D bar chart in which each series and category value becomes a
 * ChartCube. init turns data values, optionally as percentages of a category total, into cube
 * vertices, including cross-sections where a bar passes up to two threshold levels and threshold
 * planes across each whole cell. transform applies the view matrix to every cube and reads the
 * paper's visible-face mask to set the traversal direction and face style. paint then walks the
 * cubes in that order, choosing visible faces, fill patterns and value scopes. search and
 * searchLinkInfo hit-test cubes in the reverse of paint's order, and search records the selected
 * series and drilldown indices; init must run before transform, and transform before paint or the
 * searches.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

/**
 * 三维柱状图，竖放
 */
public class Graph3DBarA extends Chart3DObject {

	ChartDataSet table; // 数据结构对象

	int[] type;
	protected int[] grpIdx;
	protected int[][] barIdx; // 三维柱状图所需属性
	protected boolean contour;
	private ChartPenStyle contourPen;

	private ChartCompass compass;
	ChartCube[][] cube; // 每个数据项对应的立方体
	boolean[][] negative;
	/**
	 * Bit mask of cube faces, with bit i standing for face i; it is recomputed for each bar in
	 * paint and the searches, and flipped in pairs for negative bars.
	 */
	int shownFace; // 存储6个面中是否要绘制

	protected ChartMatrix matrix;
	protected ChartMatrix tempM = new ChartMatrix();
	protected int col; // 分类数
	protected int row; // 系列数
	protected int numofTicks; // 每个数值坐标轴上刻度的个数
	protected ChartFillPattern[] pattern;
	/**
	 * Per-axis unit lengths from the paper: index 0 is the category spacing, index 1 scales values
	 * to length, and index 2 is the depth spacing between series.
	 */
	float[] unit;

	// 绘制与查找时系列、分类的遍历顺序
	private boolean seriesForward;
	private boolean categoriesForward;
	private boolean face3Shown;

	/**
	 * Values per [series][category] after nulls become zero and optional percent scaling; negative
	 * holds the sign of each one.
	 */
	float[][] barValues;
	/**
	 * init replaces this with the number of enabled threshold lines, from 0 to 2.
	 */
	int numThreshold = 2;
	float[] thresholdV;
	Color[] thresholdColorS;
	/**
	 * The constructor overwrites this with the configured threshold fill transparency.
	 */
	float transparent = 0.6f;
	private boolean bench;
	private ChartShowValueCondition showValueCondition = null;

	Graph3DBarA(ChartDataSet table, Chart3DPaper paper) {
		super(table, paper);
		this.table = table;
		this.type = paper.getIntType();
		this.paper = paper;

		col = table.getCategorySize();
		row = table.getSeriesSize();
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		this.transparent = this.paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	@Override
	public void init() {
		// The chart counts as a bench chart when its primary type code equals 1; isBench exposes
		// this.
		bench = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;
		setCompass(paper.getCompass()); // 设置摄像机方向
		this.contour = paper.getProperties().getGraphProperties().isContour();
		this.contourPen = properties.getGraphProperties().getContourPen();

		cube = new ChartCube[row][col];

		barValues = new float[row][col];
		negative = new boolean[row][col];
		unit = paper.getUnit();

		float barX = unit[0] * paper.getProperties().getGraphProperties().getBarWidth();

		// This is the right edge of the first bar, half a category unit plus half a bar, so the
		// bar spans startX - barX to startX and sits centred in its cell. E.g. unit 40 and width
		// 0.5 give barX 20 and startX 30, so the bar runs from 10 to 30.
		float startX = unit[0] / 2f + barX / 2f;
		float barZ = unit[2] * paper.getProperties().getGraphProperties().getBarWidth();
		float x = 0;
		float y = 0;
		float baseY = 0;
		float cellZ = 0;
		float max = paper.getOriginY();
		// The front z of the first series is centred in depth the same way, so the bar spans z -
		// barZ to z.
		float z = (unit[2] + barZ) / 2f;
		float cellX = 0;

		float[] heights = new float[col];

		// 格式化时百分比的计算关键是高度的计算
		if (dataset.getChartDataSetModel().isOneGroupForBar()) {
			// In grouped mode every category uses the same denominator, the sum of the absolute
			// category totals over all categories.
			for (int j = 0; j < col; j++) {
				for (int i = 0; i < col; i++) {
					heights[j] += (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
				}
			}
		} else {
			for (int j = 0; j < col; j++) {
				heights[j] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
				// A zero total becomes 1 so the percent division stays finite; such a category
				// then yields 0.
				heights[j] = (heights[j] == 0) ? 1 : heights[j];
			}
		}
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < col; i++) {

				Number value = ((Chart1DDataSet) dataset).getValue(j, i);
				// A missing value becomes a zero-height, non-negative bar, and its cube is later
				// flagged through isNullValueBar.
				if (value == null) {
					barValues[j][i] = 0;
					negative[j][i] = false;
					continue;
				}
				if (((ChartNumericAxisProperties) paper.axisY.getProperties()).getIsShowPercent()) {
					// On a percent axis each bar holds its share of the denominator; e.g. values
					// 30 and 70 in one category give 0.3 and 0.7.
					barValues[j][i] = value.floatValue() / heights[i];
				} else {
					barValues[j][i] = value.floatValue();
				}
				if (barValues[j][i] < 0) {
					negative[j][i] = true;
				} else {
					negative[j][i] = false;
				}
			}
		}
		// Enabled thresholds are collected with their line colours; a single enabled line always
		// fills slot 0, whichever line it is.
		if (paper.getProperties().getGraphProperties().isShowThresholdLine()
				&& paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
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
		// Thresholds are sorted ascending and their colours are swapped alongside, so each keeps
		// its colour. E.g. 80 red and 20 blue become 20 blue and 80 red. The section and plane
		// loops below rely on this order.
		for (int j = 0; j < numThreshold; j++) {
			float tempV = 0;
			for (int i = j; i < numThreshold; i++) {
				if (thresholdV[j] > thresholdV[i]) {
					tempV = thresholdV[i];
					thresholdV[i] = thresholdV[j];
					thresholdV[j] = tempV;
					Color tempColor = thresholdColorS[i];
					thresholdColorS[i] = thresholdColorS[j];
					thresholdColorS[j] = tempColor;
				}
			}
		}

		float[] newthresholdV = new float[numThreshold];
		for (int i = 0; i < numThreshold; i++) {
			// Thresholds are converted to lengths the same way as bar tops, so they compare
			// directly with y and baseY.
			newthresholdV[i] = paper.availableLength(thresholdV[i] * unit[1]);
			if (newthresholdV[i] < 2.0f && newthresholdV[i] != 0) {
				newthresholdV[i] += 3;
			}
		}
		ChartCategoryAxis axisX1 = (ChartCategoryAxis) paper.getAxisX1();
		float minWidth = properties.getGraphProperties().getBarWidth();
		float minWidth2 = axisX1.getMinUnit(unit[0]) * minWidth;
		for (int j = 0; j < row; j++) {
			// Without custom category positions, each series restarts at startX and lays its bars
			// out in fixed unit steps.
			if (!paper.getAxisX1().custommerConstant()) {
				x = startX;
				cellX = 0;
			}
			for (int i = 0; i < col; i++) {
				if (paper.getAxisX1().custommerConstant()) {
					// With custom positions, x comes from the category's place on the axis, and
					// every bar uses the axis minimum unit scaled by the bar width.
					x = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i), unit[0]);
					barX = minWidth2;
					cellX = x;
				}
				cube[j][i] = new ChartCube();
				cube[j][i].number1 = numThreshold;
				cube[j][i].setPattern(pattern[j]);

				// y is the bar top and baseY is the value origin; baseY <= y means the bar rises
				// from the origin, otherwise it hangs below it.
				y = paper.availableLength(barValues[j][i] * unit[1]);

				baseY = paper.availableOriginY(max);

				// number holds the threshold count, the cross-sections inside the bar, and the
				// thresholds at or beyond the base; vertices are added in the order bottom,
				// sections, top, planes.
				int aIndex = 0;
				int[] number = new int[3];
				number[0] = numThreshold;
				// 柱底面的顶点
				cube[j][i].addVertex(x - barX, baseY, z - barZ);
				cube[j][i].addVertex(x, baseY, z - barZ);
				cube[j][i].addVertex(x, baseY, z);
				cube[j][i].addVertex(x - barX, baseY, z);

				// 柱体与阈值线相交处的截面顶点
				if (baseY <= y) {
					for (int t = 0; t < numThreshold; t++) {
						if (newthresholdV[t] < y && newthresholdV[t] > baseY) {
							cube[j][i].addVertex(x - barX, newthresholdV[t], z - barZ);
							cube[j][i].addVertex(x, newthresholdV[t], z - barZ);
							cube[j][i].addVertex(x, newthresholdV[t], z);
							cube[j][i].addVertex(x - barX, newthresholdV[t], z);

							aIndex++;
						} else if (newthresholdV[t] <= baseY) {
							number[2]++;
						}

					}
				} else {
					// For hanging bars thresholds are visited from the highest down, so the
					// sections still run from the base toward the top.
					for (int t = numThreshold - 1; t >= 0; t--) {
						if (newthresholdV[t] > y && newthresholdV[t] < baseY) {
							cube[j][i].addVertex(x - barX, newthresholdV[t], z - barZ);
							cube[j][i].addVertex(x, newthresholdV[t], z - barZ);
							cube[j][i].addVertex(x, newthresholdV[t], z);
							cube[j][i].addVertex(x - barX, newthresholdV[t], z);

							aIndex++;
						} else if (newthresholdV[t] >= baseY) {
							number[2]++;
						}

					}
				}
				number[1] = aIndex;

				// 柱顶面的顶点
				cube[j][i].addVertex(x - barX, y, z - barZ);
				cube[j][i].addVertex(x, y, z - barZ);
				cube[j][i].addVertex(x, y, z);
				cube[j][i].addVertex(x - barX, y, z);

				float barX2 = 0;
				// barX2 is the full cell width for threshold planes: the gap to the next
				// category's x, the remaining paper length for the last category, or one unit in
				// fixed layout.
				if (paper.getAxisX1().custommerConstant()) {
					barX2 = barX;
					if (i != col - 1) {
						double unitTemp = axisX1
								.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i + 1), unit[0])
								- x;
						barX2 = (float) unitTemp;
					} else if (i == col - 1) {
						float x1 = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i), unit[0]);
						barX2 = paper.getLength()[0] - x1;
					}
				} else {
					barX2 = unit[0];
				}

				// 阈值平面的顶点
				if (baseY <= y) {
					for (int t = 0; t < numThreshold; t++) {
						cube[j][i].addVertex(cellX, newthresholdV[t], cellZ);
						cube[j][i].addVertex(cellX + barX2, newthresholdV[t], cellZ);
						cube[j][i].addVertex(cellX + barX2, newthresholdV[t], cellZ + unit[2]);
						cube[j][i].addVertex(cellX, newthresholdV[t], cellZ + unit[2]);
					}
				} else {
					for (int t = numThreshold - 1; t >= 0; t--) {
						cube[j][i].addVertex(cellX, newthresholdV[t], cellZ);
						cube[j][i].addVertex(cellX + barX2, newthresholdV[t], cellZ);
						cube[j][i].addVertex(cellX + barX2, newthresholdV[t], cellZ + unit[2]);
						cube[j][i].addVertex(cellX, newthresholdV[t], cellZ + unit[2]);
					}
				}

				cube[j][i].setNumber(number);
				cube[j][i].setThresholdColor(thresholdColorS, transparent);
				if (((Chart1DDataSet) dataset).getValue(j, i) == null) {
					cube[j][i].isNullValueBar(true);
				}
				// Fixed layout moves one category unit per bar, and after each series z moves one
				// depth unit, so the series stand in rows one behind another.
				if (!paper.getAxisX1().custommerConstant()) {
					x += unit[0];
					cellX += unit[0];
				}
			}
			z += unit[2];

			cellZ += unit[2];
		}
	}

	@Override
	public void paint(Graphics2D g2) {
		// Only the first show-value condition is used for conditional fill.
		if (paper.platform.getShowValueConditions() != null
				&& paper.platform.getShowValueConditions().getConditions() != null
				&& paper.platform.getShowValueConditions().getConditions().size() > 0) {
			showValueCondition = (ChartShowValueCondition) paper.platform.getShowValueConditions().getConditions()
					.get(0);
		}
		// 过滤条目(零到最大的索引值为默认值)
		int[] limit = new int[2];
		limit[0] = 0;
		limit[1] = col - 1;
		// The filter gives the first and last category indices to draw, both included; by default
		// all categories are drawn.
		if (paper.getFilterConstant() != null) {
			limit = paper.getFilterConstant();
		}

		for (int j = 0; j < row; j++) {
			int row = j;
			// The local row and col shadow the fields and hold the indices actually drawn; the
			// direction follows the flags set in transform.
			if (seriesForward == false) {
				row = this.row - j - 1;
			}
			for (int i = 0; i < col; i++) {
				int col = i;
				if (categoriesForward == false) {
					col = this.col - i - 1;
				}
				if (col >= limit[0] && col <= limit[1]) {
					// tVertex is set by transform, so transform must run before paint.
					shownFace = compass.shownFace(cube[row][col].tVertex, 0);// 找出要绘制的面
					// A negative bar has its top below its base, so each visible-face flag must
					// move to the opposite face.
					if (negative[row][col] == true) {
						swapOppositeFaces();
					}
					// Grouped bars that are not turned take a colour per category when colours
					// vary by value, or otherwise all share the first pattern; other charts colour
					// by series.
					if (dataset.getChartDataSetModel().isOneGroupForBar()
							&& !dataset.getChartDataSetModel().isTurnedXZ()) {// 对于同组多柱的每个柱赋色
						if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
							cube[row][col].setPattern(pattern[col]);
						} else {
							cube[row][col].setPattern(pattern[0]);
						}
					} else {
						cube[row][col].setPattern(pattern[row]);
					}
					if (this.status == 1 && row == this.selectedSeriesIndex) {
						cube[row][col].setSelectedStatus(true);
					} else {
						cube[row][col].setSelectedStatus(false);
					}

					// The value scope clips the axis range to the part the bar covers. E.g. value
					// 30 on axis -10..100 gives min 0, max1 30 and max2 30; value -20 on -50..100
					// gives min -20, max1 0 and max2 -20; on -50..-5, max1 stays -5. A null value
					// counts as 0.
					float max = 0;
					if (((Chart1DDataSet) dataset).getValue(row, col) != null) {
						max = ((Chart1DDataSet) dataset).getValue(row, col).floatValue();// 取得当前值
					}
					float min = paper.getMinAxisValue();
					float max1 = paper.getMaxAxisValue();
					float max2 = 0;
					if (max >= 0) {// 当前取得的数据大于零
						if (min < 0) {
							min = 0;
						}
						if (max1 > max) {// 最大值与当前值进行比较
							max1 = max;// 取值小的
						}
						max2 = max1;
					} else { // 当前取得的数据小于零
						if (paper.getMaxAxisValue() >= 0) { // 最大值大于0
							max1 = 0;
							if (min < max) { // 当前值大于最小值
								min = max;
							}
							max2 = min;
						} else { // 当前值与最大值都小于零
							max1 = paper.getMaxAxisValue();
							if (min < max) { // 当前值大于最小值
								min = max;
							}
							max2 = min;
						}
					}

					cube[row][col].setValueScope(min, max1, max2, thresholdV);
					cube[row][col].setConditionalFill(showValueCondition);// 设置条件填充
					if (showValueCondition != null) {
						// Types 1 and 5 replace the fill with the matching sub-condition's colour,
						// or with the fallback colour when getExpressionIndex returns -1.
						switch (showValueCondition.getConditionType()) {
						case 1:
						case 5:
							ChartFillPattern color = null;
							int t = showValueCondition.getExpressionIndex(row, col);// 找出当前点所在的条件
							if (t != -1) {
								color = showValueCondition.getSubCondition(t).getFillColor();
							} else {
								color = showValueCondition.getOtherColor();
							}
							cube[row][col].setPattern(color);
							break;

						default:
							break;
						}

					}

					// Face 3 visibility together with the bar's sign picks draw1 or draw2; the
					// boolean tells the cube whether the bar is positive.
					if (face3Shown) { // 区分正负值
						if (negative[row][col] == false) {// 正的
							cube[row][col].draw1(g2, shownFace, this.contour, true, this.contourPen);
						} else {
							cube[row][col].draw2(g2, shownFace, this.contour, false, this.contourPen);
						}
					} else {
						if (negative[row][col] == false) {
							cube[row][col].draw2(g2, shownFace, this.contour, true, this.contourPen);
						} else {
							cube[row][col].draw1(g2, shownFace, this.contour, false, this.contourPen);
						}
					}
				}

			}
		}
	}

	@Override
	public void locate() {
	}

	/*
	 * 交换 shownFace 中每对相对面的标志位(0与1、2与3、4与5)
	 */
	private void swapOppositeFaces() {
		// The six bits are unpacked, then rebuilt from bit 5 down so that result bit i takes its
		// partner's flag. E.g. 0b000101 (faces 0 and 2) becomes 0b001010 (faces 1 and 3).
		int[] face = new int[6];
		int j = 0;
		for (int i = 0; i < 6; i++) {
			face[i] = (shownFace >> i) & 1;
		}
		shownFace = 0;
		for (int i = 5; i >= 0; i--) {
			if (i % 2 == 0) {
				j = i + 1;
			} else {
				j = i - 1;
			}
			shownFace += face[j];
			if (i != 0) {
				shownFace = shownFace << 1;
			}
		}
	}

	@Override
	void transform(ChartMatrix m) {

		// Cubes are transformed in place, then the draw order is refreshed from the paper's face
		// mask.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				cube[i][j].transform(m);
				cube[i][j].updateXUnit();

			}
		}
		updateDrawOrder();

	}

	private void updateDrawOrder() {
		updateCategoryOrder();
		updateSeriesOrder();
		updateFace3Shown();
	}

	private void updateSeriesOrder() {
		// Bit 5 of the paper's face mask set means series are drawn forward.
		if (((paper.getShownFace() >> 5) & 1) == 1) {
			seriesForward = true;
		} else {
			seriesForward = false;
		}
	}

	private void updateCategoryOrder() {
		// Bit 0 set means categories are drawn in reverse.
		if ((paper.getShownFace() & 1) == 1) {
			categoriesForward = false;
		} else {
			categoriesForward = true;
		}
	}

	private void updateFace3Shown() {
		// Bit 3 records whether face 3 is visible, which paint uses to choose between draw1 and
		// draw2.
		if (((paper.getShownFace() >> 3) & 1) == 1) {
			face3Shown = true;
		} else {
			face3Shown = false;
		}
	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	@Override
	public Shape getShapeBySeries(int index) {
		return null;
	}

	@Override
	public Shape getShapeByItem(int index1, int index2) {
		// index1 is the series and index2 the category, the same layout as cube.
		return cube[index1][index2].toHtml();
	}

	@Override
	public Shape[][] getItemShapes(int index) {
		// The index argument is not read; the shape of every bar is returned in series-by-category
		// layout.
		Shape[][] shapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				shapes[i][j] = getShapeByItem(i, j);
			}
		}
		return shapes;
	}

	@Override
	public String[] search(int x, int y) {
		// Traversal is the exact reverse of paint's order, so the last-painted bar that contains
		// the point is tested first. The face mask comes from the paper rather than the compass,
		// and no category filter is applied.
		drilldown=null;
		String[] category = null;
		for (int j = 0; j < row; j++) {
			int row = j;
			if (seriesForward == true) {
				row = this.row - j - 1;
			}
			for (int i = 0; i < col; i++) {
				int col = i;
				if (categoriesForward == true) {
					col = this.col - i - 1;
				}
				shownFace = paper.getShownFace();
				if (negative[row][col] == true) {
					swapOppositeFaces();
				}
				boolean b = cube[row][col].inBar(row, col, x, y);
				if (b) {
					if (paper.getProperties().isShowCategoryAndSeries()) {
						category = new String[3];
						ChartHintLabel hintLabel = new ChartHintLabel(this, dataset, paper, 3);
						category = hintLabel.hintLabelShowCategoryAndSeries(row, col);
					} else {
						category = new String[1];
						category[0] = dataset
								.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(row, col));
					}
					// A hit marks this series as selected, which paint highlights when status is
					// 1, and stores the series and category for drilldown.
					selectedSeriesIndex = row;
					drilldown = new int[2];
					drilldown[0] = row;
					drilldown[1] = col;

					return category;
				}
			}
		}
		// On a miss drilldown stays null and the selection is cleared.
		this.selectedSeriesIndex = -1;
		return null;
	}

	public Shape getHTMLShape() {
		return null;
	}

	public boolean contains(int x, int y) {
		return false;
	}

	@Override
	public int searchSeries(int index1, int index2) {
		return 0;
	}

	public boolean isBench() {
		return this.bench;
	}

	@Override
	public int[] searchLinkInfo(int x, int y) {
		int[] link = null;
		for (int j = 0; j < row; j++) {
			int row = j;
			if (seriesForward == true) {
				row = this.row - j - 1;
			}
			for (int i = 0; i < col; i++) {
				int col = i;
				if (categoriesForward == true) {
					col = this.col - i - 1;
				}
				shownFace = paper.getShownFace();
				if (negative[row][col] == true) {
					swapOppositeFaces();
				}
				boolean b = cube[row][col].inBar(row, col, x, y);
				if (b) {
					// Links are looked up by series and then by category; a hit with no condition
					// or no link still ends the search and returns null.
					ChartShowValueCondition condition = dataset.getCondition(row, col);
					if (condition != null && condition.getChartLink() != null) {
						link = ((ChartDataUsedInfo) ((List) condition.getChartLink().get(row)).get(col))
								.getChartLinkInfo();
					}
					return link;
				}
			}
		}
		return null;
	}
}
