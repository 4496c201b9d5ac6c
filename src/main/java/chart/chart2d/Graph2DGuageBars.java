/*
 * Builds a gauge-bar chart that holds one Graph2DGuageBar child per category. init reads the
 * dataset into a series-by-category value grid with hint texts, creates the children, and derives
 * three stage ranges (normal, alert, error) clamped to the Y axis range. locate gives each child a
 * start point for the configured layout. paint lets the children draw, then collects their
 * per-series item shapes and axis lines. Those collected shapes back the hit tests in search,
 * searchSeries, searchAxisY and searchLinkInfo, so the hit tests reflect the most recent paint.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

public class Graph2DGuageBars extends Chart2DObject {

	/** 系列形状数组 */
	Shape[] seriesShapes;
	/** 数据项形状数组 */
	Shape[][] itemShapes;

	/** 列数 */
	int col;
	/** 行数 */
	int row;

	/** 仪表排图子对象 */
	Graph2DGuageBar[] children;

	/** 图形单元宽度 */
	float unitWidth;
	/** 图形单元的高度 */
	float unitHeight = 0;

	/** 各仪表排的起始点的x坐标值 */
	float[] startX;
	/** 各仪表排的起始点的y坐标值 */
	float[] startY;

	/** 各数据项的提示文本 */
	String[][][] hintLabels;
	/** 数据项的数据值数组 */
	float[][] value;
	/** Y轴坐标轴线的形状数组 */
	Line2D[] axisLineShapes;

	/**
	 * 数据值的最小值
	 */
	float minValue;
	/**
	 * 数据值的最大值
	 */
	float maxValue;

	/** 各类别中数据值的最大值 */
	float[] categoryMaxValue;
	/** 类别轴上的标签对象 */
	ChartLabelBase[] categoryLabels;

	/** 正常、预警和错误各阶段范围的下限值与上限值。 */
	float[] valueMin;
	float[] valueMax;

	Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	@Override
	public void init() {
		super.init();

		// col is the category count and row the series count; the arrays below are indexed by
		// category or by [series][category].
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();

		children = new Graph2DGuageBar[col];
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		startX = new float[col];
		startY = new float[col];
		axisLineShapes = new Line2D[col];

		//生成所有图形形状对象
		for (int i = 0; i < row; i++) {
			// One GeneralPath per series; paint resets it and refills it from the children's item
			// shapes.
			seriesShapes[i] = new GeneralPath();
		}

		for (int i = 0; i < col; i++) {
			children[i] = new Graph2DGuageBar(this, i);
		}

		// Order matters: category labels are handed to children created just above, and the stage
		// ranges read the Y axis bounds.
		initCategoryLabels();
		initValues();
		initAxisLineRanges();
	}

	/**
	 * 初始化类别轴上的标签对象，并设置给各子对象。
	 */
	private void initCategoryLabels() {
		String[] categories = dataset.getChartDataSetModel()
				.getFilteredCategoryNames();

		// The loop indexes children, which has col entries, so the filtered category names are
		// expected to match the category count.
		if (categories != null) {
			int size = categories.length;
			categoryLabels = new ChartLabelBase[size];
			for (int i = 0; i < size; i++) {
				categoryLabels[i] = new ChartLabelBase(categories[i]);
				categoryLabels[i].setChartTextStyle(paper.getProperties()
						.getAxisXProperties().getLabelTextStyle());
				children[i].setCategoryLabel(categoryLabels[i]);
			}
		}
	}

	private void initValues() {
		value = new float[row][col];
		categoryMaxValue = new float[col];

		// Each cell has three hint slots; with the category-and-series option a ChartHintLabel
		// supplies the whole array, otherwise only slot 0 gets the formatted value.
		hintLabels = new String[row][col][3];

		//将非空对象的floatValue值作为实际值。
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				Number num = ((Chart1DDataSet) dataset).getValue(i, j);

				// A null cell counts as 0 for the category maximum and keeps its three hint
				// strings null.
				if (num == null) {
					value[i][j] = 0;
				} else {
					value[i][j] = num.floatValue();

					if (layer.isShowCategoryAndSeries()) {
						ChartHintLabel hintLabel = new ChartHintLabel(this,
								dataset, paper, 3);
						hintLabels[i][j] = hintLabel
								.hintLabelShowCategoryAndSeriesFor2d(i, j);
					} else {
						hintLabels[i][j][0] = dataset.getFormatedHintValue(num);
					}
				}
			}
		}

		// Each category's maximum starts from series 0 and takes the largest value over all
		// series; e.g. values 3, 7, 5 give 7.
		for (int i = 0; i < col; i++) {
			categoryMaxValue[i] = value[0][i];
			for (int j = 0; j < row; j++) {
				if (value[j][i] > categoryMaxValue[i]) {
					categoryMaxValue[i] = value[j][i];
				}
			}
		}
	}

	private void initAxisLineRanges() {
		// The casts require the layer's Y axis to be a ChartNumericAxis.
		maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
		minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();

		valueMin = new float[3];
		valueMax = new float[3];
		valueMin[0] = (float) objectProperties.getGaugeNormalValueMin();
		valueMin[1] = (float) objectProperties.getGaugeAlertValueMin();
		valueMin[2] = (float) objectProperties.getGaugeErrorValueMin();
		valueMax[0] = (float) objectProperties.getGaugeNormalValueMax();
		valueMax[1] = (float) objectProperties.getGaugeAlertValueMax();
		valueMax[2] = (float) objectProperties.getGaugeErrorValueMax();

		boolean sameValue = true;

		for (int i = 0; i < 3; i++) {
			// Reversed bounds are swapped, e.g. a normal range given as 80..20 becomes 20..80.
			if (valueMin[i] > valueMax[i]) {
				float temp = valueMin[i];
				valueMin[i] = valueMax[i];
				valueMax[i] = temp;
			}

			// sameValue stays true only while every stage maximum seen so far is 0.
			if ( (valueMax[i] == valueMax[i] && valueMax[i] == (float) 0.0)
					&& sameValue) {
				sameValue = true;
			} else {
				sameValue = false;
			}
		}

		// When all stage maxima are 0, the axis range is split into three equal stages; e.g. axis
		// 0..90 gives 0..30, 30..60, 60..90.
		if (sameValue) {
			float interval = (maxValue - minValue) / 3;

			for (int i = 0; i < 3; i++) {
				valueMin[i] = minValue + i * interval;
				valueMax[i] = valueMin[i] + interval;
			}
		}

		// Every bound is clamped into the axis range; e.g. with axis 0..100 an alert range of
		// -10..120 becomes 0..100.
		for (int i = 0; i < 3; i++) {
			if (valueMin[i] < minValue) {
				valueMin[i] = minValue;
			}
			if (valueMin[i] > maxValue) {
				valueMin[i] = maxValue;
			}
			if (valueMax[i] < minValue) {
				valueMax[i] = minValue;
			}
			if (valueMax[i] > maxValue) {
				valueMax[i] = maxValue;
			}
		}
	}

	/**
	 * 计算各子对象的绘图布局参数
	 */
	@Override
	public void locate() {
		// Layout 0 stacks the children top to bottom; layout 1 places them side by side; any other
		// value leaves earlier positions unchanged.
		switch (paper.getProperties().getGraphProperties().getGaugeBarLayout()) {
			case 0:
				locateBars();
				break;
			case 1:
				locateByCategoryLabels();
				break;
		}
	}

	private void locateBars() {
		// This scaled width is used only to cap the left margin at half of it; unitWidth is
		// recomputed below from the real margins.
		unitWidth = (float) (paper.getBounds().getWidth() * paper
				.getProperties().getScaleX())
				- 10;
		// Strip height is the scaled paper height less 10, shared among the categories; e.g.
		// height 400 at scale 0.8 with four categories gives (320-10)/4 = 77.5.
		unitHeight = (float) ( (paper.getBounds().getHeight() * paper
				.getProperties().getScaleY()) - 10)
				/ col;

		// Offset that centres the scaled area: half the unused height plus 5.
		float startPointY = (float) paper.getBounds().getHeight() * (1 - paper
				.getProperties().getScaleY())
				/ 2 + 5;

		float startPointX = (float) paper.getBounds().getWidth() * (1 - paper
				.getProperties().getScaleX())
				/ 2 + 5;

		float intervalLeft = computeCategoryMaxValue();
		// The left margin is the larger of half the first Y label width and the centring offset,
		// but no more than half the scaled width.
		float leftSpace = intervalLeft > startPointX ? intervalLeft : startPointX;
		if (leftSpace > unitWidth / 2) {
			leftSpace = unitWidth / 2;
		}

		float intervalRight = lastLabelHalfWidth();
		float rightSpace = intervalRight > startPointX ? intervalRight : startPointX;

		float realStartX = leftSpace;
		// Width left after both margins, clamped to 0 when the margins exceed the paper width.
		unitWidth = (float) (paper.getBounds().getWidth() - (leftSpace + rightSpace));
		unitWidth = unitWidth < 0 ? 0 : unitWidth;

		for (int i = 0; i < col; i++) {
			//记录各个横向排图首个点的位置
			startX[i] = realStartX;
			// Every strip starts at the same x and steps down by one unitHeight.
			startY[i] = startPointY + i * unitHeight;

			children[i].setStartX(startX[i]);
			children[i].setStartY(startY[i]);
			//		横向排图的布局计算
			children[i].locate();
		}
	}

	private void locateByCategoryLabels() {
		// In layout 1 each child gets the full scaled height and an equal share of the scaled
		// width, and startX steps right by unitWidth.
		unitHeight = (float) (paper.getBounds().getHeight() * paper
				.getProperties().getScaleY()
				- 10);
		unitWidth = (float) ( (paper.getBounds().getWidth() * paper
				.getProperties().getScaleX()) - 10)
				/ col;

		float startPointY = (float) paper.getBounds().getHeight() * (1 - paper
				.getProperties().getScaleY())
				/ 2 + 5;

		float startTemp = (float) paper.getBounds().getWidth() * (1 - paper
				.getProperties().getScaleX())
				/ 2 + 5;

		for (int i = 0; i < col; i++) {
			//记录各个横向排图首个点的位置
			startY[i] = startPointY;
			startX[i] = startTemp + i * unitWidth;

			children[i].setStartX(startX[i]);
			children[i].setStartY(startY[i]);

			//		横向排图的布局计算
			children[i].locate();
		}
	}

	//左侧留出的空间（为第一个Y轴标签宽度的一半）

	private float computeCategoryMaxValue() {
		// Returns half the first Y label's text width, or 0 when there is no Y axis or label or
		// the object's gauge bar layout is not 0.
		float interval = 0;

		String[] labels = null;
		if (layer.axisY != null) {
			labels = layer.axisY.getLabels();
		}

		if (labels != null && labels.length > 0
				&& objectProperties.getGaugeBarLayout() == 0) {
			interval = (float) layer.axisY.getProperties()
					.getLabelTextStyle().getDimension(labels[0]).getWidth();
		}
		return interval / 2;
	}

	//右侧留出的空间（为最后一个Y轴标签宽度的一半）

	private float lastLabelHalfWidth() {
		// Same rule as computeCategoryMaxValue, measured on the last Y label.
		float interval = 0;

		String[] labels = null;
		if (layer.axisY != null) {
			labels = layer.axisY.getLabels();
		}

		if (labels != null && labels.length > 0
				&& objectProperties.getGaugeBarLayout() == 0) {
			interval = (float) layer.axisY.getProperties()
					.getLabelTextStyle().getDimension(labels[labels.length - 1])
					.getWidth();
		}
		return interval / 2;
	}

	/**
	 * 在客户区显示图形
	 * 
	 * @param g2d Graphics2D
	 */
	@Override
	public void paint(Graphics2D g2d) {
		// Children paint first because their item shapes and axis lines are read afterwards; each
		// series path is reset so shapes do not pile up across repaints.
		for (int i = 0; i < col; i++) {
			children[i].paint(g2d);
		}

		for (int i = 0; i < row; i++) {
			( (GeneralPath) seriesShapes[i]).reset();
			for (int j = 0; j < col; j++) {
				itemShapes[i][j] = children[j].getItemShapes(i);
				( (GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
			}
		}

		for (int i = 0; i < col; i++) {
			// The cast requires each child's Y axis shape to be a Line2D.
			axisLineShapes[i] = (Line2D) children[i].getAxisY1Shapes();
		}
	}

	@Override
	float[][] getStaticHintLocation() {
		return null;
	}

	@Override
	Shape[][] getItemShapes() {
		return itemShapes;
	}

	@Override
	public Shape getShapeBySeries(int index) {
		return seriesShapes[index];
	}

	@Override
	public Shape getShapeByItem(int indexSeries, int indexCategory) {
		return itemShapes[indexSeries][indexCategory];
	}

	@Override
	public String[] search(int absX, int absY) {
		// drilldown is cleared on every call, so it holds the series and category of this hit
		// only; the first match in series-major order wins.
		drilldown = null;

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (itemShapes[i][j] != null
						&& itemShapes[i][j].contains(absX, absY)) {
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					return hintLabels[i][j];
				}
			}
		}

		return null;
	}

	@Override
	public int searchSeries(int absX, int absY) {
		int len = seriesShapes.length;

		for (int i = 0; i < row; i++) {
			// Each series is tested against its combined path; -1 means no series was hit.
			if (seriesShapes[i].contains(absX, absY)) {
				return i;
			}
		}

		return -1;
	}

	public Chart2DPaper getPaper() {
		return paper;
	}

	public boolean searchAxisY(int absX, int absY) {
		boolean has = false;

		// Uses a 10x10 box centred on the point; the loop does not stop early, and any hit sets
		// the Y axis status to 1.
		for (int i = 0; i < col; i++) {
			if (axisLineShapes[i] != null
					&& axisLineShapes[i].intersects(absX - 5, absY - 5, 10, 10)) {
				layer.axisY.setStatus(1);
				has = true;
			}
		}
		return has;
	}

	public Line2D[] getAxisYShape() {
		return axisLineShapes;
	}

	@Override
	public int[] searchLinkInfo(int absX, int absY) {
		int[] info = null;
		int start = dataset.getShowValueBeginIndex();
		int end = dataset.getShowValueEndIndex();
		//数据系列的个数
		int groupNum = (end - start);
		//每组数据的个数
		int selectCount = row / groupNum;

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (itemShapes[i][j] != null
						&& itemShapes[i][j].contains(absX, absY)) {
					ChartShowValueCondition cond = dataset.getCondition(i, j);

					int series = 0;
					// Rows are treated as repeated groups of selectCount series, so the series
					// index is i modulo selectCount; e.g. selectCount 3 and i 7 give 1, which
					// selects the link entry with category j.
					if (i + 1 > selectCount) {
						series = i - (i / selectCount) * selectCount;
					} else {
						series = i;
					}

					if (cond != null) {
						if (cond.getChartLink() != null) {
							info = ( (ChartDataUsedInfo) ((List) cond.getChartLink()
									.get(series)).get(j)).getChartLinkInfo();
						}
					}
					return info;
				}
			}
		}

		return null;
	}
}
