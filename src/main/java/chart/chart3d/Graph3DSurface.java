/*
 * Builds and draws a 3D surface from a grid of series by category values, with a small marker cube
 * at each data point. init must run first: it places the cubes, splits every cell between four
 * neighbouring points into two triangles along a diagonal picked from the corner heights, and
 * slices each triangle at Y-axis tick heights into bands, each filled with the pattern of its tick
 * interval. transform moves cubes, outlines and bands through the matrix, then sets the traversal
 * flags from the paper's shown face. paint walks cells in the order those flags give, while search
 * and searchLinkInfo hit-test the cubes for hint text and link data.
 */
package chart.chart3d;

import chart.ChartEnv;
import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

/**
 * 三维曲面图。根据数据建立曲面上的点和面，每个面格分成两个三角形，
 * 再按Y轴刻度把三角形切割成多层，每层用对应的渲染样式绘制。
 */
public class Graph3DSurface extends Chart3DObject {

	/**
	 * 数据
	 */
	private ChartDataSet chartData;

	/**
	 * 画布
	 */
	private Chart3DPaper paper;

	/**
	 * 画布的类型信息
	 */
	private int[] intType;

	/**
	 * 数据对应的点及形成的体
	 */
	private ChartCube[][] cubes;

	/**
	 * 每个面格中第一个三角形组成的数组
	 */
	private Chart3DStrip[][] faceStrips;

	/**
	 * 每个面格中第二个三角形组成的数组
	 */
	private Chart3DStrip[][] contourStrips;

	/**
	 * 每个面格切割后的分层小面，最后一维0中存的是三角形A的分层，1中存的是三角形B的分层
	 */
	private Chart3DStrip[][][][] gridStrips;

	/**
	 * 图形渲染模板
	 */
	private ChartFillPattern[] fillPatterns;

	/**
	 * 三维转换矩阵
	 */
	private ChartMatrix matrix;

	/**
	 * 数据点小方块的半边长
	 */
	private int gap = ChartEnv.WORDWRAPPER_GAP;

	/**
	 * 分类轴数据项个数
	 */
	private int categoryCount;

	/**
	 * 系列个数
	 */
	private int seriesCount;

	/**
	 * 面格四个顶点的坐标
	 */
	private float[][] corners;

	/**
	 * 三角形A切割后的层数
	 * 
	 * ex: [seriesIndex][categoryIndex] = value;
	 */
	private int[][] fillCounts;

	/**
	 * 三角形B切割后的层数
	 */
	private int[][] lineCounts;

	/**
	 * 三角形A的起始渲染样式索引
	 */
	private int[][] fillIndexes;

	/**
	 * 三角形B的起始渲染样式索引
	 */
	private int[][] lineIndexes;

	/**
	 * 分类轴遍历方向是否反转
	 */
	private boolean reverseCategory;

	/**
	 * 数据项遍历方向是否反转
	 */
	private boolean reverseSeries;

	/**
	 * x,y,z轴的单位长度组成的数组
	 */
	private float[] unit;

	/**
	 * Y轴数值轴增量
	 */
	private float tickPace;

	/**
	 * 基准线的Y坐标
	 */
	private float baseOffset;

	/**
	 * 面格被分成两半后的第一个三角形
	 */
	private float[][] triangleA;

	/**
	 * 面格被分成两半后的第二个三角形
	 */
	private float[][] triangleB;

	/**
	 * Y轴第一个刻度的值
	 */
	private float firstLabel;

	/**
	 * Y轴第一个刻度是否不等于最小值
	 */
	private boolean offsetLabels;

	/**
	 * 第一个刻度相对最小值的偏移长度
	 */
	private float seriesGap;

	/**
	 * 创建三维曲面图。
	 * 
	 * @param dataset
	 * @param paper
	 */
	public Graph3DSurface(ChartDataSet dataset, Chart3DPaper paper) {
		super(dataset, paper);
		this.chartData = dataset;
		this.intType = paper.getIntType();
		this.paper = paper;
		// Data points form a seriesCount by categoryCount grid. The surface cells lie between
		// neighbouring points, so every cell array built in init is one smaller in each dimension.
		this.categoryCount = dataset.getCategorySize(); // 取得数据个数
		this.seriesCount = dataset.getSeriesSize(); // 取得数据系列
		// 取得曲面的渲染样式
		fillPatterns = paper.getChartPlatform()
				.getChartFillPatternForSurface(paper);
	}

	/**
	 * 画曲面图，按照从里到外的顺序
	 * 
	 * @param g2d
	 */
	@Override
	public void paint(Graphics2D g2d) {
		// With fewer than two series or categories there is no cell, and init returns before
		// creating the arrays read below, so painting stops here.
		if (this.seriesCount < 2 || this.categoryCount < 2) {
			return;
		}
		int seriesTemp, categoryTemp;
		// 根据不同的呈现角度做处理
		for (int i = 0; i < this.seriesCount - 1; i++) {
			// 从后面往前画。所以先将反转取反
			seriesTemp = i;
			// The flags from transform set the order in which cells are visited. Without
			// reverseSeries the row index runs down from seriesCount - 2 to 0 (for 4 series: 2, 1,
			// 0); with it, the index runs up from 0. Categories follow the same rule with
			// reverseCategory, and cells painted later cover earlier ones.
			if (!this.reverseSeries) {
				seriesTemp = this.seriesCount - 1 - i - 1;
			}
			for (int j = 0; j < this.categoryCount - 1; j++) {
				categoryTemp = j;
				if (!this.reverseCategory) {
					categoryTemp = this.categoryCount - 1 - j - 1;
				}

				// Inside a cell, reverseSeries also sets the order of the two triangles' bands: A
				// then B when it is set, B then A otherwise. Whichever comes second covers the
				// first where they overlap on screen.
				if (this.reverseSeries) {

					// 画三角形A的分层小面
					for (int k = 0; k < this.fillCounts[seriesTemp][categoryTemp]; k++) {
						if (this.gridStrips[seriesTemp][categoryTemp][k][0] != null) {
							this.gridStrips[seriesTemp][categoryTemp][k][0]
									.fillSurface(g2d);
							this.gridStrips[seriesTemp][categoryTemp][k][0]
									.drawSurfaceGrid(g2d);
						}
					}

					// 画面域
					if (this.faceStrips[seriesTemp][categoryTemp] != null) {
						// 画网格线
						if (this.paper.getProperties().getGraphProperties()
								.isContour()) {
							// The outline of triangle A is drawn only when the contour option is
							// on, and it comes between A's bands and B's bands, so B's fill can
							// cover part of it.
							this.faceStrips[seriesTemp][categoryTemp]
									.drawSurfaceContour(g2d);
						}

						// 画三角形B的分层小面
						for (int k = 0; k < this.lineCounts[seriesTemp][categoryTemp]; k++) {
							if (this.gridStrips[seriesTemp][categoryTemp][k][1] != null) {
								this.gridStrips[seriesTemp][categoryTemp][k][1]
										.fillSurface(g2d);
								this.gridStrips[seriesTemp][categoryTemp][k][1]
										.drawSurfaceGrid(g2d);
							}
						}

						// 画第二个三角形的网格线
						if (this.contourStrips[seriesTemp][categoryTemp] != null
								&& this.paper.getProperties()
										.getGraphProperties().isContour()) {
							this.contourStrips[seriesTemp][categoryTemp]
									.drawSurfaceContour(g2d);
						}

					}

				} else {

					// 画三角形B的分层小面
					for (int k = 0; k < this.lineCounts[seriesTemp][categoryTemp]; k++) {
						if (this.gridStrips[seriesTemp][categoryTemp][k][1] != null) {
							this.gridStrips[seriesTemp][categoryTemp][k][1]
									.fillSurface(g2d);
							this.gridStrips[seriesTemp][categoryTemp][k][1]
									.drawSurfaceGrid(g2d);
						}
					}

					// 画第二个三角形
					if (this.contourStrips[seriesTemp][categoryTemp] != null) {

						// 画网格线
						if (this.paper.getProperties().getGraphProperties()
								.isContour()) {
							// This mirrors the reversed branch: B's outline, then A's bands, then
							// A's outline.
							this.contourStrips[seriesTemp][categoryTemp]
									.drawSurfaceContour(g2d);
						}

						// 画三角形A的分层小面
						for (int k = 0; k < this.fillCounts[seriesTemp][categoryTemp]; k++) {
							if (this.gridStrips[seriesTemp][categoryTemp][k][0] != null) {
								this.gridStrips[seriesTemp][categoryTemp][k][0]
										.fillSurface(g2d);
								this.gridStrips[seriesTemp][categoryTemp][k][0]
										.drawSurfaceGrid(g2d);
							}
						}

						// 画第一个三角形的网格线
						if (this.faceStrips[seriesTemp][categoryTemp] != null
								&& this.paper.getProperties()
										.getGraphProperties().isContour()) {
							this.faceStrips[seriesTemp][categoryTemp]
									.drawSurfaceContour(g2d);
						}

					}

				}
			}
		}

	}

	/**
	 * 根据三维转换矩阵进行图型转换。
	 * 
	 * @param matrix
	 */
	@Override
	public void transform(ChartMatrix matrix) {
		// This matches init's guard; without it the cube and strip arrays would still be null.
		if (this.categoryCount < 2 || this.seriesCount < 2) {
			return;
		}
		// Every data-point cube is transformed, including the last row and column, because search
		// and getShapeByItem test all points while cells stop one short.
		for (int j = 0; j < this.seriesCount; j++) {
			for (int k = 0; k < this.categoryCount; k++) {
				if (this.cubes[j][k] != null) {
					this.cubes[j][k].transform(matrix);
				}
			}
		}

		for (int j = 0; j < this.seriesCount - 1; j++) {
			for (int k = 0; k < this.categoryCount - 1; k++) {

				if (this.faceStrips[j][k] != null) {
					// 曲面周边框架的矩阵操作
					this.faceStrips[j][k].transform(matrix);

					// 曲面渲染框架的矩阵操作
					if (this.contourStrips[j][k] != null) {
						this.contourStrips[j][k].transform(matrix);

						// Only the first fillCounts (or lineCounts) entries hold the computed
						// bands. The remaining placeholders from init are never transformed or
						// painted.
						for (int i = 0; i < this.fillCounts[j][k]; i++) {
							if (this.gridStrips[j][k][i][0] != null) {
								// 分割后每个面格子矩阵操作
								this.gridStrips[j][k][i][0].transform(matrix);
							}
						}

						for (int i = 0; i < this.lineCounts[j][k]; i++) {
							if (this.gridStrips[j][k][i][1] != null) {
								// 分割后每个面格子的矩阵操作
								this.gridStrips[j][k][i][1].transform(matrix);
							}
						}

					}
				}

			}
		}
		// The traversal flags are refreshed after each transform so that paint and search use the
		// orientation reported by the paper's shown face.
		checkFlags();
	}

	/**
	 * 检查反转标记
	 */
	private void checkFlags() {
		// 只有两个数据就不用更新分类轴遍历方向了
		if (this.categoryCount - 1 != 1) {
			// With exactly two categories there is a single column of cells, so the flag keeps its
			// previous value (false unless set earlier).
			updateReverseCategory();
		}
		// 根据渲染角度，设置数据的排列方向。
		if (this.seriesCount != 2) {
			// Likewise, two series give a single row of cells, and reverseSeries is not changed.
			updateContourPen();
		}
	}

	/**
	 * 更新数据项遍历标记
	 */
	private void updateContourPen() {
		// Bit 5 of the shown-face mask selects reversed series order. It is read on each call, so
		// the flag follows the current view.
		if (((this.paper.getShownFace() >> 5) & 1) == 1) {
			this.reverseSeries = true;
		} else {
			this.reverseSeries = false;
		}
	}

	/**
	 * 更新分类轴遍历标记
	 */
	private void updateReverseCategory() {
		// Bit 0 works the other way round: when it is set categories are walked forward, and when
		// it is clear they are reversed.
		if ((this.paper.getShownFace() & 1) == 1) {
			this.reverseCategory = false;
		} else {
			this.reverseCategory = true;
		}
	}

	/**
	 * Hit-tests every data point, not cells, and returns hint text for the first cube whose inBar
	 * accepts the position. The walk runs opposite to paint's index order, so the point painted
	 * last, on top, is tested first. On a hit it also records drilldown and selectedSeriesIndex.
	 */
	@Override
	public String[] search(int x, int y) {
		// Cleared first so that a miss leaves no drilldown from an earlier hit.
		this.drilldown = null;
		String[] result = null;
		if (this.seriesCount < 2 || this.categoryCount < 2) {
			this.selectedSeriesIndex = -1;
			return result;
		}
		int seriesTemp, categoryTemp;
		for (int j = 0; j < this.seriesCount; j++) {
			seriesTemp = j;
			if (this.reverseSeries) {
				seriesTemp = this.seriesCount - j - 1;
			}
			for (int k = 0; k < this.categoryCount; k++) {
				categoryTemp = k;
				if (this.reverseCategory) {
					categoryTemp = this.categoryCount - k - 1;
				}
				if (this.cubes[seriesTemp][categoryTemp].inBar(seriesTemp,
						categoryTemp, x, y)) {
					if (this.paper.getProperties().isShowCategoryAndSeries()) {
						// With category-and-series hints on, the label helper builds the lines.
						// Otherwise one line holds the formatted raw value, passed as is, without
						// init's null-to-zero substitution.
						ChartHintLabel label = new ChartHintLabel(this,
								this.dataset, this.paper, 3);
						result = label.hintLabelShowCategoryAndSeries(
								seriesTemp, categoryTemp);
					} else {
						result = new String[1];
						result[0] = this.dataset
								.getFormatedHintValue(((Chart1DDataSet) this.dataset)
										.getValue(seriesTemp, categoryTemp));
					}
					// drilldown holds {series, category} of the hit point for the caller.
					this.selectedSeriesIndex = seriesTemp;
					this.drilldown = new int[2];
					this.drilldown[0] = seriesTemp;
					this.drilldown[1] = categoryTemp;
					return result;
				}
			}
		}
		// A miss resets the selection to -1 and returns null.
		this.selectedSeriesIndex = -1;
		return result;
	}

	@Override
	public void locate() {
	}

	/**
	 * 根据数据建立曲面上的点和面，按Y轴刻度对面进行切割，最后形成渲染图。
	 */
	@Override
	public void init() {
		// All later methods rely on the arrays created here, so init must run before transform,
		// paint, search or the shape getters.
		if (this.categoryCount < 2 || this.seriesCount < 2) {
			return;
		}

		// 用来存大三角形按左右分成两个小三角形时，小左右三角形的顶点排序索引号
		int[] index = new int[4];

		// 用来存大三角形的Y轴最高值的索引号
		int maxIndex = 0;

		// 各数据的值
		float[][] values = new float[this.seriesCount][this.categoryCount];

		// 存储面格四个顶点的坐标
		float[][] triangle = new float[4][3];

		// 获取渲染图形样式的个数
		int fillLength = this.fillPatterns.length;

		// corners is reused for every cell: first it holds the four points in grid order, then the
		// same points reordered once the diagonal is chosen.
		this.corners = new float[4][3];

		// 获取x,y,z轴的单位坐标长度
		this.unit = this.paper.getUnit();

		// 获取Y轴最小值
		float minValue = (float) ((ChartNumericAxis) paper.axisY).getMin();

		this.triangleA = new float[3][3];
		this.triangleB = new float[3][3];

		// 取得Y轴第一个刻度的值
		this.firstLabel = ((ChartNumericAxis) paper.axisY).getFristLabel();

		// 检查Y轴第一个刻度是否不等于最小值
		this.offsetLabels = (this.firstLabel != minValue);

		// 根据序列+分类个数创建三维立方体数组
		this.cubes = new ChartCube[this.seriesCount][this.categoryCount];
		// 根据序列+分类个数减一创建面格数组，对面格编号。
		this.faceStrips = new Chart3DStrip[this.seriesCount - 1][this.categoryCount - 1];

		// 根据序列+分类个数减一创建面格中第二个三角形的数组
		this.contourStrips = new Chart3DStrip[this.seriesCount - 1][this.categoryCount - 1];

		// 存三角形A起始渲染样式索引的数组
		this.fillIndexes = new int[this.seriesCount - 1][this.categoryCount - 1];

		// 存三角形B起始渲染样式索引的数组
		this.lineIndexes = new int[this.seriesCount - 1][this.categoryCount - 1];

		// 存三角形A切割层数的数组
		this.fillCounts = new int[this.seriesCount - 1][this.categoryCount - 1];

		// 存三角形B切割层数的数组
		this.lineCounts = new int[this.seriesCount - 1][this.categoryCount - 1];

		// 取得基准线的Y坐标
		this.baseOffset = paper.getOriginY();

		// 取得增量
		this.tickPace = (float) ((ChartNumericAxis) paper.axisY).getTickPace();

		// 三角形A切割后各切割线的端点
		float[][] coordsA = new float[(fillLength * 2) + 1][3];

		// 三角形B切割后各切割线的端点
		float[][] coordsB = new float[(fillLength * 2) + 1][3];

		// 根据fillLength创建strips
		Chart3DStrip[] fills = new Chart3DStrip[fillLength];

		Chart3DStrip[] lines = new Chart3DStrip[fillLength];
		// gridStrips[series][category][band][0] holds triangle A's bands and [1] holds triangle
		// B's. Each cell has room for one band per fill pattern.
		this.gridStrips = new Chart3DStrip[this.seriesCount - 1][this.categoryCount - 1][fillLength][2];

		// 第一个刻度相对最小值的偏移长度
		this.seriesGap = 0;
		if (this.offsetLabels) {
			// seriesGap shifts cut heights so that, when the first tick label is above the axis
			// minimum, the cut for interval k sits at firstLabel + (k - 1) * pace. For min 3,
			// firstLabel 5 and pace 10 it is 10 - 2 = 8 value units, times unit[1], giving cuts at
			// 5, 15, 25.
			this.seriesGap = this.tickPace - (this.firstLabel - minValue);
			this.seriesGap = this.seriesGap * this.unit[1];
		}

		// 取得各数据的值，空值按0处理
		for (int i = 0; i < this.seriesCount; i++) {
			for (int j = 0; j < this.categoryCount; j++) {
				Number value = ((Chart1DDataSet) this.dataset).getValue(i, j);
				// Missing values are placed at 0, so every grid point has a height and every cell
				// gets two triangles.
				if (value == null) {
					values[i][j] = 0;
				} else {
					values[i][j] = value.floatValue();
				}
			}
		}

		// Surface point markers are two units larger in half size than the default, giving each
		// cube an edge of 2 * gap.
		this.gap = this.gap + 2; // 曲面图的小方块要大一些

		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				this.cubes[i][j] = new ChartCube();
				// Each point maps its value to height through availableValue, its category index
				// to x and its series index to z. With unit (20, 5, 30), the point at series 1,
				// category 2 sits at x 40, z 30.
				float y = this.paper.availableValue(values[i][j]) * unit[1]
						+ baseOffset;
				float x = unit[0] * j;
				float z = unit[2] * i;
				// The eight vertices are the top face (y + gap) followed by the bottom face (y -
				// gap), each listed in the same order around x and z.
				this.cubes[i][j].addVertex(x - gap, y + gap, z - gap);
				this.cubes[i][j].addVertex(x - gap, y + gap, z + gap);
				this.cubes[i][j].addVertex(x + gap, y + gap, z + gap);
				this.cubes[i][j].addVertex(x + gap, y + gap, z - gap);
				this.cubes[i][j].addVertex(x - gap, y - gap, z - gap);
				this.cubes[i][j].addVertex(x - gap, y - gap, z + gap);
				this.cubes[i][j].addVertex(x + gap, y - gap, z + gap);
				this.cubes[i][j].addVertex(x + gap, y - gap, z - gap);
			}
		}

		// 建立各个面格，同时处理这些面格
		for (int rv = 0; rv < seriesCount - 1; rv++) {

			for (int rc = 0; rc < categoryCount - 1; rc++) {

				// Each cell gets two outline strips plus placeholder band strips using the first
				// pattern. The bands computed below overwrite the first fillCounts and lineCounts
				// slots.
				this.faceStrips[rv][rc] = new Chart3DStrip(paper.getProperties()
						.getGraphProperties().isContour(), this.properties
						.getGraphProperties().getContourPen());

				this.contourStrips[rv][rc] = new Chart3DStrip(paper.getProperties()
						.getGraphProperties().isContour(), this.properties
						.getGraphProperties().getContourPen());

				for (int s = 0; s < fillLength; s++) {
					this.gridStrips[rv][rc][s][0] = new Chart3DStrip(
							this.fillPatterns[0], paper.getProperties()
									.getGraphProperties().isContour(),
							this.properties.getGraphProperties()
									.getContourPen());
					this.gridStrips[rv][rc][s][1] = new Chart3DStrip(
							this.fillPatterns[0], paper.getProperties()
									.getGraphProperties().isContour(),
							this.properties.getGraphProperties()
									.getContourPen());
				}

				// 面格四个顶点的Y坐标
				float y0 = paper.availableValue(values[rv][rc]) * unit[1]
						+ baseOffset;
				float y1 = paper.availableValue(values[rv][rc + 1]) * unit[1]
						+ baseOffset;
				float y2 = paper.availableValue(values[rv + 1][rc + 1]) * unit[1]
						+ baseOffset;
				float y3 = paper.availableValue(values[rv + 1][rc]) * unit[1]
						+ baseOffset;

				float u0 = unit[0] * rc;
				float u1 = unit[0] * (rc + 1);

				// 按X轴,顺时针,依次对各个点进行赋值
				float v0 = unit[2] * rv;
				float v1 = unit[2] * (rv + 1);

				// Corner heights go around the cell: 0 at (rc, rv), 1 at (rc + 1, rv), 2 at (rc +
				// 1, rv + 1), 3 at (rc, rv + 1). Indices two apart are therefore diagonal
				// opposites.
				corners[0][0] = u0;
				corners[0][1] = y0;
				corners[0][2] = v0;
				corners[1][0] = u1;
				corners[1][1] = y1;
				corners[1][2] = v0;
				corners[2][0] = u1;
				corners[2][1] = y2;
				corners[2][2] = v1;
				corners[3][0] = u0;
				corners[3][1] = y3;
				corners[3][2] = v1;

				// 取得各面格四个顶点的坐标
				triangle[0][0] = u0;
				// triangle keeps the corners in grid order because corners is overwritten with the
				// reordered points after the diagonal is chosen.
				triangle[0][1] = y0;
				triangle[0][2] = v0;
				triangle[1][0] = u1;
				triangle[1][1] = y1;
				triangle[1][2] = v0;
				triangle[2][0] = u1;
				triangle[2][1] = y2;
				triangle[2][2] = v1;
				triangle[3][0] = u0;
				triangle[3][1] = y3;
				triangle[3][2] = v1;

				// Strict > keeps the first of equal highest corners, and starting at
				// -Float.MAX_VALUE makes any finite height replace it.
				float maxTemp = -Float.MAX_VALUE;

				// 找出Y值最高的顶点
				for (int s = 0; s < 4; s++) {
					if (corners[s][1] > maxTemp) {
						maxTemp = corners[s][1];
						maxIndex = s;
					}
				}

				// opposite is the corner diagonal to the highest one (index plus or minus 2).
				// index[0] takes the smaller of the pair, which is 0 or 1.
				int opposite = maxIndex + 2 > 3 ? maxIndex - 2 : maxIndex + 2;
				index[0] = maxIndex > opposite ? opposite : maxIndex;

				// 根据最高值点找相邻左右点
				int side0 = index[0] - 1 < 0 ? index[0] + 1 : index[0] - 1;
				// side0 and side1 are the other two corners. For maxIndex 2 the diagonal is 0-2
				// and the sides are 1 and 3; for maxIndex 3 the diagonal is 1-3 and the sides are
				// 0 and 2.
				int side1 = side0 + 2;
				// The test holds only when a side corner ties the highest height. Then, if the
				// sides' heights sum to more than the current diagonal's, the cell is split along
				// the other diagonal. Example heights 5, 5, 1, 2: maxIndex is 0 and the sides are
				// 1 and 3. Since 5 + 2 > 5 + 1, the new diagonal is 1-3 with corner 1 on top, and
				// corners 0 and 2 become sides, side0 being the one with larger x.
				if (corners[maxIndex][1] == Math.max(corners[side0][1],
						corners[side1][1])) {

					// 如果相邻两点的Y值和大于对角两点的Y值和，则换一条对角线分割面格
					if ((corners[side0][1] + corners[side1][1]) > (corners[maxIndex][1] + corners[opposite][1])) {
						index[0] = maxIndex;
						index[1] = opposite;
						index[2] = side0;
						index[3] = side1;
						if (corners[side0][1] > corners[side1][1]) {
							maxIndex = index[2];
							opposite = index[3];
						} else {
							maxIndex = index[3];
							opposite = index[2];
						}
						if (corners[index[0]][0] > corners[index[1]][0]) {
							side0 = index[0];
							side1 = index[1];
						} else {
							side0 = index[1];
							side1 = index[0];
						}
					}
				}

				// After reordering, corners 0 and 2 are the ends of the split diagonal, with
				// corner 0 at the greatest height. Corners 1 and 3 are the apexes of triangles A
				// and B, and both triangles share the diagonal.
				for (int s = 0; s < 3; s++) {
					corners[0][s] = triangle[maxIndex][s];
					corners[1][s] = triangle[side0][s];
					corners[2][s] = triangle[opposite][s];
					corners[3][s] = triangle[side1][s];
				}
				// 面格的第一个三角形
				this.faceStrips[rv][rc].setSurfaceVertex(corners[0][0],
						corners[0][1], corners[0][2], corners[2][0],
						corners[2][1], corners[2][2], corners[1][0],
						corners[1][1], corners[1][2]);
				// 面格的第二个三角形
				this.contourStrips[rv][rc].setSurfaceVertex(corners[0][0],
						corners[0][1], corners[0][2], corners[2][0],
						corners[2][1], corners[2][2], corners[3][0],
						corners[3][1], corners[3][2]);

				// 计算三角形A，顶点按Y值从高到低排列
				if (corners[2][1] >= corners[1][1]) {
					// makeTriangle gets the vertices highest first: corner 0, then the higher of
					// the other two, then the lowest, an order that interpolate and buildStrips
					// rely on. The lowest vertex fixes the first band's pattern index, and the
					// top-to-bottom span fixes the band count.
					this.triangleA = makeTriangle(
							corners[0][0], corners[0][1], corners[0][2],

							corners[2][0], corners[2][1], corners[2][2],

							corners[1][0], corners[1][1], corners[1][2]);

					this.fillIndexes[rv][rc] = valueIndex(corners[1][1],
							minValue, this.tickPace);

					this.fillCounts[rv][rc] = segmentCount(corners[0][1],
							corners[1][1], this.tickPace, minValue);

					// interpolate for bsp
					coordsA = interpolate(this.triangleA,
							this.fillCounts[rv][rc], this.fillIndexes[rv][rc],
							this.tickPace, minValue);

					// Triangula él triangulo
					Chart3DStrip[] temp = buildStrips(coordsA,
							this.fillCounts[rv][rc], this.fillIndexes[rv][rc],
							this.tickPace, minValue, this.paper
									.getProperties().getGraphProperties()
									.isContour());

					// Only the first fillCounts slots are replaced; later slots keep their
					// placeholders.
					for (int s = 0; s < this.fillCounts[rv][rc]; s++) {
						this.gridStrips[rv][rc][s][0] = temp[s];
					}
				} else {
					// These are the same steps with the middle and lowest vertices swapped, since
					// here corner 1 is higher than corner 2.
					this.triangleA = makeTriangle(
							corners[0][0], corners[0][1], corners[0][2],

							corners[1][0], corners[1][1], corners[1][2],

							corners[2][0], corners[2][1], corners[2][2]);

					this.fillIndexes[rv][rc] = valueIndex(corners[2][1],
							minValue, this.tickPace);

					this.fillCounts[rv][rc] = segmentCount(corners[0][1],
							corners[2][1], this.tickPace, minValue);

					// interpolate for bsp
					coordsA = interpolate(this.triangleA,
							this.fillCounts[rv][rc], this.fillIndexes[rv][rc],
							this.tickPace, minValue);

					Chart3DStrip[] temp = buildStrips(coordsA,
							this.fillCounts[rv][rc], this.fillIndexes[rv][rc],
							this.tickPace, minValue, this.paper
									.getProperties().getGraphProperties()
									.isContour());

					for (int s = 0; s < this.fillCounts[rv][rc]; s++) {
						this.gridStrips[rv][rc][s][0] = temp[s];
					}
				}

				// 计算三角形B，过程与三角形A差不多
				if (corners[2][1] >= corners[3][1]) {
					// Triangle B repeats A's steps with corner 3 as its apex, filling lineIndexes,
					// lineCounts and slot 1 of gridStrips.
					this.triangleB = makeTriangle(
							corners[0][0], corners[0][1], corners[0][2],

							corners[2][0], corners[2][1], corners[2][2],

							corners[3][0], corners[3][1], corners[3][2]);

					this.lineIndexes[rv][rc] = valueIndex(corners[3][1],
							minValue, this.tickPace);

					this.lineCounts[rv][rc] = segmentCount(corners[0][1],
							corners[3][1], this.tickPace, minValue);

					// interpolate for bsp
					coordsB = interpolate(this.triangleB,
							this.lineCounts[rv][rc], this.lineIndexes[rv][rc],
							this.tickPace, minValue);

					Chart3DStrip[] temp = buildStrips(coordsB,
							this.lineCounts[rv][rc], this.lineIndexes[rv][rc],
							this.tickPace, minValue, this.paper
									.getProperties().getGraphProperties()
									.isContour());

					for (int s = 0; s < this.lineCounts[rv][rc]; s++) {
						this.gridStrips[rv][rc][s][1] = temp[s];
					}
				} else {
					this.triangleB = makeTriangle(
							corners[0][0], corners[0][1], corners[0][2],

							corners[3][0], corners[3][1], corners[3][2],

							corners[2][0], corners[2][1], corners[2][2]);

					this.lineIndexes[rv][rc] = valueIndex(corners[2][1],
							minValue, this.tickPace);

					this.lineCounts[rv][rc] = segmentCount(corners[0][1],
							corners[2][1], this.tickPace, minValue);

					// interpolate for bsp
					coordsB = interpolate(this.triangleB,
							this.lineCounts[rv][rc], this.lineIndexes[rv][rc],
							this.tickPace, minValue);

					Chart3DStrip[] temp = buildStrips(coordsB,
							this.lineCounts[rv][rc], this.lineIndexes[rv][rc],
							this.tickPace, minValue, this.paper
									.getProperties().getGraphProperties()
									.isContour());

					for (int s = 0; s < this.lineCounts[rv][rc]; s++) {
						this.gridStrips[rv][rc][s][1] = temp[s];
					}
				}
			}
		}
	}

	/**
	 * 把三个顶点的坐标组成三角形数组
	 * 
	 * @param Cx
	 * @param Cy
	 * @param Cz
	 * @param Bx
	 * @param By
	 * @param Bz
	 * @param Ax
	 * @param Ay
	 * @param Az
	 * @return 3x3的三角形顶点数组
	 */
	private float[][] makeTriangle(float Cx, float Cy, float Cz, float Bx,
			float By, float Bz, float Ax, float Ay, float Az) {
		// Row 0 receives the first coordinate triple and row 2 the last; callers pass vertices
		// highest first.
		float[][] triangle = new float[3][3];
		triangle[0][0] = Cx;
		triangle[0][1] = Cy;
		triangle[0][2] = Cz;
		triangle[1][0] = Bx;
		triangle[1][1] = By;
		triangle[1][2] = Bz;
		triangle[2][0] = Ax;
		triangle[2][1] = Ay;
		triangle[2][2] = Az;
		return triangle;
	}

	/**
	 * 根据Y坐标计算其所在的Y轴刻度区间索引，也就是对应渲染样式的索引
	 * 
	 * @param value
	 * @param minValue
	 * @param pace
	 */
	private int valueIndex(final float value, float minValue, float pace) {

		// Converts a device height back to an axis value, the inverse of the mapping in init, then
		// counts whole tick intervals above the start. With offset labels, anything up to
		// firstLabel is interval 0 and each pace above it adds one. For min 3, firstLabel 5 and
		// pace 10, value 4 gives 0 and value 17 gives 1 + 1 = 2. The (int) cast truncates toward
		// zero, so small negative offsets also give 0.
		float coord = (value - baseOffset) / unit[1];

		coord = paper.availableValue(coord);

		int maxIndex = 0;

		int a3DStripSize = this.fillPatterns.length;

		if (offsetLabels) {
			if (coord > firstLabel) {
				maxIndex++;
			}
			coord = coord - firstLabel;
		} else {
			coord = coord - minValue;
		}

		maxIndex += (int) (coord / pace);

		// An index equal to the number of patterns, for example a value exactly on the top tick,
		// is moved down by one. Only that single overflow is clamped.
		if (maxIndex == a3DStripSize) {
			maxIndex--;
		}

		return maxIndex;
	}

	/**
	 * 计算两个Y坐标之间跨越的Y轴刻度区间个数，也就是三角形需要切割成的层数
	 * 
	 * @return 切割的层数，为0时返回1
	 */
	private int segmentCount(float value0, float value1, float pace,
			float minValue) {

		// Counts the tick intervals crossed between a top height value0 and a bottom height
		// value1, both converted back to axis values. Without offset labels, for min 0 and pace
		// 10, top 25 and bottom 7: end is 2, the remainder 5 adds one (3), and subtracting
		// floor(0.7) = 0 gives 3 bands.
		float coord0 = (value0 - baseOffset) / unit[1];
		float coord1 = (value1 - baseOffset) / unit[1];

		coord0 = paper.availableValue(coord0);
		coord1 = paper.availableValue(coord1);

		float offset0 = 0;
		float offset1 = 0;
		int fillCount = 0;
		int end = 0;

		if (offsetLabels) {
			if (coord0 < firstLabel && coord1 < firstLabel) {
				// When both ends are below the first label they lie in interval 0, which makes a
				// single band.
				return 1;
			} else if (coord1 < firstLabel) {
				// When only the bottom is below the first label, its part under firstLabel counts
				// as one extra band and the bottom is measured from firstLabel.
				fillCount++;
				offset0 = coord0 - firstLabel;
				offset1 = 0;
			} else {
				offset0 = coord0 - firstLabel;
				offset1 = coord1 - firstLabel;
			}
		} else {
			offset0 = coord0 - minValue;
			offset1 = coord1 - minValue;
		}

		end += (int) (offset0 / pace);

		// fillremain is the distance from the top up to the next tick. A top exactly on a tick
		// adds no band, and so does one whose distance is under 0.1% of pace.
		float fillremain = (offset0 % pace == 0) ? 0 : Math
				.abs(pace - Math.abs(offset0 % pace));

		if (fillremain / pace >= 0.001f) {
			end++;
		}

		fillCount = fillCount + (end - (int) Math.floor(offset1 / pace));

		// A zero count is raised to 1 so the triangle still gets one band. For example, top and
		// bottom both exactly 10 with pace 10 give end 1, minus floor(1.0) = 1, which is 0.
		if (fillCount == 0) {
			fillCount = 1;
		}

		return fillCount;
	}

	/**
	 * 按Y轴刻度计算三角形内部各条切割线的端点。渐变区间和Y轴坐标吻合。
	 * 返回数组的最后三个元素是三角形的三个顶点。
	 * 
	 * @param triangle
	 *            the triangle which will be interpolated.
	 * @param fillCount
	 *            the weight count of triangle
	 * @param startIndex
	 *            the weight start position of triangle
	 * @param pace
	 *            the tick pace of the AxisY
	 * @param minValue
	 *            the min value will be rendered on the AxisY.
	 * @return the end points of the cutting lines and the vertexes of the triangle.
	 */
	private float[][] interpolate(float[][] triangle, int fillCount,
			int startIndex, float pace, float minValue) {

		// Y轴增量的实际长度
		float unitLength = pace * unit[1];

		// 被渲染的Y轴最小值的实际长度
		float minLength = minValue * unit[1] + baseOffset;

		// find the Y for our Label
		float cr;

		// coords holds one pair of points per inner cut (fillCount - 1 cuts, at indices 2i and 2i
		// + 1), followed by the three vertices: bottom at 2n - 2, middle at 2n - 1 and top at 2n.
		// With one band there are no cuts, and the array is just bottom, middle, top.
		float[][] coords = new float[(fillCount * 2) + 1][3];

		// while we have the 3 vertex
		coords[(fillCount * 2)][0] = triangle[0][0]; // V0 x
		coords[(fillCount * 2)][1] = triangle[0][1]; // V0 y
		coords[(fillCount * 2)][2] = triangle[0][2]; // V0 z

		coords[(fillCount * 2) - 1][0] = triangle[1][0]; // V1 x
		coords[(fillCount * 2) - 1][1] = triangle[1][1]; // V1 y
		coords[(fillCount * 2) - 1][2] = triangle[1][2]; // V1 z

		coords[(fillCount * 2) - 2][0] = triangle[2][0]; // V2 x
		coords[(fillCount * 2) - 2][1] = triangle[2][1]; // V2 y
		coords[(fillCount * 2) - 2][2] = triangle[2][2]; // V2 z

		// 计算大三角形内部各个切片的坐标
		if (fillCount > 1) {
			// 遍历额外的切割片的个数
			for (int i = 0; i < fillCount - 1; i++) {

				// 在数值轴范围内，按照切割片的索引均等分割
				cr = minLength + unitLength * (startIndex + i + 1) - this.seriesGap;

				// 计算在V2-V0边上的插值比例
				float dr = triangle[0][1] - triangle[2][1] == 0 ? 0
						: (cr - triangle[2][1]) / (triangle[0][1] - triangle[2][1]);

				// 计算出偶数编号的顶点坐标
				// 计算出X轴坐标
				coords[i * 2][0] = triangle[2][0] + (triangle[0][0] - triangle[2][0])
						* dr;

				// The point on the long edge from bottom to top sits at height cr, the top of band
				// startIndex + i. With the bottom at 0, the top at 30 and cr 10, dr is 1/3, so x
				// and z move a third of the way along that edge. A flat edge gives ratio 0, which
				// places the point on the bottom vertex.
				coords[i * 2][1] = cr;

				// 计算出Z轴坐标
				coords[i * 2][2] = triangle[2][2] + (triangle[0][2] - triangle[2][2])
						* dr;

				// The second point lies on the bottom-to-middle edge while cr is below the middle
				// vertex, and on the middle-to-top edge from there up, so each cut spans the
				// triangle.
				if (cr < triangle[1][1]) {

					// 计算在V2-V1边上的插值比例
					float ds = triangle[1][1] - triangle[2][1] == 0 ? 0
							: (cr - triangle[2][1]) / (triangle[1][1] - triangle[2][1]);

					// 计算出奇数编号的顶点坐标
					// 计算出X轴坐标
					coords[(i * 2) + 1][0] = triangle[2][0] + (triangle[1][0] - triangle[2][0])
							* ds;
					coords[(i * 2) + 1][1] = cr;
					// 计算出Z轴坐标
					coords[(i * 2) + 1][2] = triangle[2][2] + (triangle[1][2] - triangle[2][2])
							* ds;
				} else {
					// 计算在V1-V0边上的插值比例
					float ds = triangle[0][1] - triangle[1][1] == 0 ? 0
							: (cr - triangle[1][1]) / (triangle[0][1] - triangle[1][1]);

					// 计算出奇数编号的顶点坐标
					// 计算出X轴坐标
					coords[(i * 2) + 1][0] = triangle[1][0] + (triangle[0][0] - triangle[1][0])
							* ds;
					coords[(i * 2) + 1][1] = cr;
					// 计算出Z轴坐标
					coords[(i * 2) + 1][2] = triangle[1][2] + (triangle[0][2] - triangle[1][2])
							* ds;
				}
			}
		}

		return coords;
	}

	/**
	 * 根据切割线的端点生成各层的面，每层按照相应的编号得到相应的渲染样式
	 * 
	 * @param coords
	 *            the end points of the cutting lines and the triangle vertexes
	 * @param fillCount
	 *            the weight count of triangle
	 * @param startIndex
	 *            the weight start position of triangle
	 * @param pace
	 *            the tick pace of the AxisY
	 * @param minValue
	 *            the min value will be rendered on the AxisY
	 * @param contour
	 *            whether the contour is drawn
	 * @return the sub strips of the triangle.
	 */
	private Chart3DStrip[] buildStrips(float[][] coords, int fillCount,
			int startIndex, float pace, float minValue, boolean contour) {

		// Y轴增量的实际长度
		float unitLength = pace * unit[1];

		// 被渲染的Y轴最小值的实际长度
		float minLength = minValue * unit[1] + baseOffset;

		float endLength;
		float stgLength;

		int a3DStripSize = this.fillPatterns.length;

		Chart3DStrip[] s3D = new Chart3DStrip[fillCount];

		// A single band is the whole triangle, drawn with the pattern of its starting interval.
		if (fillCount == 1) {
			s3D[0] = new Chart3DStrip(this.fillPatterns[startIndex], paper.getProperties().getGraphProperties()
					.isContour(), this.properties.getGraphProperties()
					.getContourPen());
			// set the strip coord
			s3D[0].setSurfaceVertex(coords[0][0], coords[0][1], coords[0][2],
					coords[1][0], coords[1][1], coords[1][2], coords[2][0],
					coords[2][1], coords[2][2]);
		} else {
			// 遍历各个切割片
			for (int i = 0; i < fillCount; i++) {

				// Band i takes pattern startIndex + i, and its bounds are the heights of cuts i -
				// 1 and i. The lower bound of interval 0 is the axis minimum itself, because
				// seriesGap is only subtracted above it. With min 3, firstLabel 5 and pace 10,
				// band 0 spans 3 to 5 and band 1 spans 5 to 15.
				s3D[i] = new Chart3DStrip(this.fillPatterns[startIndex + i],
						paper.getProperties().getGraphProperties()
								.isContour(), this.properties
								.getGraphProperties().getContourPen());

				// 本层上边界的Y坐标
				endLength = minLength + unitLength * (startIndex + i + 1)
						- seriesGap;

				// 本层下边界的Y坐标
				stgLength = minLength + unitLength * (startIndex + i)
						- (((startIndex + i) > 0) ? seriesGap : 0);

				// The bottom band is bounded by the bottom vertex and cut 0, and the top band by
				// the last cut and the top vertex. Either one also takes the middle vertex when
				// that vertex falls inside it, which turns the piece into a four-sided polygon.
				if ((i == 0) || (i == fillCount - 1)) {
					if (i == 0) {

						// 最下层，若中间顶点在本层内则包含该顶点
						if (endLength > coords[(fillCount * 2) - 1][1]) {
							s3D[0].setSurfaceVertex(
									coords[0][0], coords[0][1], coords[0][2],
									coords[1][0], coords[1][1], coords[1][2],
									coords[(fillCount * 2) - 1][0],
									coords[(fillCount * 2) - 1][1],
									coords[(fillCount * 2) - 1][2],
									coords[(fillCount * 2) - 2][0],
									coords[(fillCount * 2) - 2][1],
									coords[(fillCount * 2) - 2][2]);
						} else {
							s3D[0].setSurfaceVertex(
									coords[0][0], coords[0][1], coords[0][2],
									coords[1][0], coords[1][1], coords[1][2],
									coords[(fillCount * 2) - 2][0],
									coords[(fillCount * 2) - 2][1],
									coords[(fillCount * 2) - 2][2]);
						}
					} else {
						// 最上层，若中间顶点在本层之下则不包含该顶点
						if (stgLength > coords[(fillCount * 2) - 1][1]) {
							// Here the middle vertex lies below the top band, so the band is just
							// the triangle between the last cut and the top vertex.
							s3D[fillCount - 1].setSurfaceVertex(
									coords[(i - 1) * 2][0],
									coords[(i - 1) * 2][1],
									coords[(i - 1) * 2][2],
									coords[((i - 1) * 2) + 1][0],
									coords[((i - 1) * 2) + 1][1],
									coords[((i - 1) * 2) + 1][2],
									coords[(fillCount * 2)][0],
									coords[(fillCount * 2)][1],
									coords[(fillCount * 2)][2]);

						} else {
							// Otherwise the middle vertex is at or above the band's lower edge and
							// is added, giving four points.
							s3D[fillCount - 1].setSurfaceVertex(
									coords[(i - 1) * 2][0],
									coords[(i - 1) * 2][1],
									coords[(i - 1) * 2][2],
									coords[((i - 1) * 2) + 1][0],
									coords[((i - 1) * 2) + 1][1],
									coords[((i - 1) * 2) + 1][2],
									coords[(fillCount * 2) - 1][0],
									coords[(fillCount * 2) - 1][1], coords[(fillCount * 2) - 1][2],
									coords[(fillCount * 2)][0],
									coords[(fillCount * 2)][1], coords[(fillCount * 2)][2]);

						}
					}
				} else {
					// 中间层，若中间顶点在本层内则包含该顶点
					if ((endLength > coords[(fillCount * 2) - 1][1])
							&& (stgLength < coords[(fillCount * 2) - 1][1])) {
						// A middle band is the quadrilateral between cuts i - 1 and i. The middle
						// vertex is inserted between the short-edge points when it lies strictly
						// inside the band.
						s3D[i].setSurfaceVertex(coords[(i - 1) * 2][0],
								coords[(i - 1) * 2][1], coords[(i - 1) * 2][2],
								coords[((i - 1) * 2) + 1][0],
								coords[((i - 1) * 2) + 1][1],
								coords[((i - 1) * 2) + 1][2],
								coords[(fillCount * 2) - 1][0],
								coords[(fillCount * 2) - 1][1],
								coords[(fillCount * 2) - 1][2],
								coords[i * 2 + 1][0], coords[i * 2 + 1][1],
								coords[i * 2 + 1][2], coords[i * 2][0],
								coords[i * 2][1], coords[i * 2][2]);
					} else {
						s3D[i].setSurfaceVertex(coords[(i - 1) * 2][0],
								coords[(i - 1) * 2][1], coords[(i - 1) * 2][2],
								coords[((i - 1) * 2) + 1][0],
								coords[((i - 1) * 2) + 1][1],
								coords[((i - 1) * 2) + 1][2],
								coords[i * 2 + 1][0], coords[i * 2 + 1][1],
								coords[i * 2 + 1][2], coords[i * 2][0],
								coords[i * 2][1], coords[i * 2][2]);
					}
				}

			}
		}
		return s3D;
	}

	/**
	 * 找到指定序列的形，其实曲面图没有序列的形
	 */
	@Override
	public Shape getShapeBySeries(int index) {
		// A surface has no outline for a whole series, so no shape is given for any series.
		return null;
	}

	/**
	 * 找到指定序列和分类数据的形
	 */
	@Override
	public Shape getShapeByItem(int series, int category) {
		// The hit area of a data point is its transformed marker cube. The cubes exist only after
		// init has run with at least two series and two categories.
		return this.cubes[series][category].toHtml();
	}

	/**
	 * 图所有数据生成的形，一个序列的数据是一组
	 */
	@Override
	public Shape[][] getItemShapes(int series) {
		// The series argument is not used: the shape of every point is returned, indexed
		// [series][category].
		if (this.seriesCount < 2 || this.categoryCount < 2) {
			return null;
		}
		Shape[][] result = new Shape[this.seriesCount][this.categoryCount];
		for (int i = 0; i < this.seriesCount; i++) {
			for (int j = 0; j < this.categoryCount; j++) {
				result[i][j] = this.getShapeByItem(i, j);
			}
		}
		return result;
	}

	public boolean contains(int x, int y) {
		// Always reports no hit; point hits go through search and searchLinkInfo instead.
		return false;
	}

	@Override
	public int searchSeries(int x, int y) {
		// Series hit-testing is not done for this chart, so the answer is always 0.
		return 0;
	}

	@Override
	public int[] searchLinkInfo(int x, int y) {
		// Walks the points in the same order as search and returns the link info of the first cube
		// hit. The link list is indexed by series, then each entry by category. A hit without a
		// condition or link still ends the search, returning null.
		int[] linkInfo = null;
		if (this.seriesCount < 2 || this.categoryCount < 2) {
			return linkInfo;
		}
		int seriesTemp, categoryTemp;
		for (int j = 0; j < this.seriesCount; j++) {
			seriesTemp = j;
			if (this.reverseSeries) {
				seriesTemp = this.seriesCount - j - 1;
			}
			for (int k = 0; k < this.categoryCount; k++) {
				categoryTemp = k;
				if (this.reverseCategory) {
					categoryTemp = this.categoryCount - k - 1;
				}
				if (this.cubes[seriesTemp][categoryTemp].inBar(seriesTemp,
						categoryTemp, x, y)) {
					ChartShowValueCondition con = this.dataset.getCondition(
							seriesTemp, categoryTemp);
					if (con != null&&con.getChartLink()!=null) {
						linkInfo = ((ChartDataUsedInfo) ((List) con.getChartLink().get(seriesTemp)).get(categoryTemp)).getChartLinkInfo();
					}
					return linkInfo;
				}
			}
		}
		return linkInfo;
	}
}
