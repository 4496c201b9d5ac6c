/*
 * Lays out the bars of a chart in which each value is divided by the sum of absolute values in its
 * category, so each bar shows a share of that total. init fills vertex with four corners per bar,
 * at index i*4*colNum + 4*j for row i and visible column j. Corners 0 and 1 form the base edge,
 * and corners 2 and 3 form the value edge. A bar's base edge is the scaled value of the most
 * recent earlier row in the same column with the same sign, or zero if there is none. X positions
 * come either from evenly spaced slots or, when the x axis reports custommerConstant(), from the
 * axis's placement of each category, clipped to the axis length.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

public class Graph2DBarP extends Graph2DBar {
	/**
	 * Sum of absolute values per category, indexed by the full category index j + clipStart. A sum
	 * of 0 is replaced by 1 so the later divisions never divide by zero. For example, values 30
	 * and -20 give 50, so 30 maps to 0.6.
	 */
	private float[] SEDU = null;

	/**
	 * For each visible column, the most recent negative value seen while walking the rows; it sets
	 * the base of the next negative bar.
	 */
	private float[] negativeSums;

	/**
	 * For each visible column, the most recent non-negative value seen while walking the rows; it
	 * sets the base of the next non-negative bar.
	 */
	private float[] positiveSums;

	Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
			int useable) {
		super(dataset, paper, layer, useable);
	}

	@Override
	public void init() {
		super.init();
		float y;

		SEDU = new float[col];

		for (int i = 0; i < col; i++) {
			SEDU[i] = (float) ((Chart1DDataSet) dataset)
					.getAbsoluteValueSumOfCategory(i);
			if (SEDU[i] == 0)
				SEDU[i] = 1;
		}

		int colNum = getShowColumn();
		negativeSums = new float[colNum];
		positiveSums = new float[colNum];

		// Category offset of the first visible column; it stays 0 unless the chart scrolls.
		int clipStart = 0;
		if (paper.isScrollChart())
			clipStart = paper.platform.showScrollLabelStart();
		// Width of an evenly spaced bar; for example, unitX 50 and percentBarWidth 0.6 give 30.
		barWidth = unitX * percentBarWidth;

		// Bar width comes from the axis's smallest category gap and is never under 4. Each bar is
		// centred on the x that getX returns, except that bars at x 0 or at the axis end maxx are
		// pushed inside the axis.
		if (layer.getAxisX().custommerConstant()) {
			int startindex = paper.platform.showScrollLabelStart();
			int[] filter = paper.getFilterConstant();

			float tempUnitX = ((ChartCategoryAxis) layer.getAxisX())
					.getMinUnit(unitX);
			float curBarWidth = tempUnitX * percentBarWidth;
			if (curBarWidth < 4.0f) {
				curBarWidth = 4.0f;
			}
			barWidthN = curBarWidth;

			float maxx = ((ChartCategoryAxis) layer.getAxisX())
					.getAxisLength(unitX);
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < colNum; j++) {
					Object catoryStr = this.getChartDataSet()
							.getChartDataSetModel().getCategoryName(
									startindex + j);
					float x = ((ChartCategoryAxis) layer.getAxisX()).getX(
							catoryStr, unitX);
					vertex[i * 4 * colNum + 4 * j][0] = x - curBarWidth / 2.0f;
					if (x == 0) {
						vertex[i * 4 * colNum + 4 * j][0] = 0;
					}
					if (x == maxx) {
						vertex[i * 4 * colNum + 4 * j][0] = maxx - curBarWidth;
					}

					// With a filter, columns whose category index lies outside
					// filter[0]..filter[1] get all four corners zeroed, and the running values are
					// left untouched.
					if (filter != null) {

						if (j + startindex < filter[0]
								|| j + startindex > filter[1]) {
							vertex[i * 4 * colNum + 4 * j][0] = 0.0f;
							vertex[i * 4 * colNum + 4 * j][1] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 1][0] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 1][1] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 2][0] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 2][1] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 3][0] = 0.0f;
							vertex[i * 4 * colNum + 4 * j + 3][1] = 0.0f;
							continue;
						}

						vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i * 4
								* colNum + 4 * j][0]
								+ curBarWidth;
						// A bar that hangs past the left edge by part of its width shrinks
						// barWidthN by the overhang; for example, width 10 with left -4 gives 6.
						if (vertex[i * 4 * colNum + 4 * j][0] < 0
								&& vertex[i * 4 * colNum + 4 * j][0] > -curBarWidth) {
							barWidthN = curBarWidth
									- Math
											.abs(vertex[i * 4 * colNum + 4 * j][0]);
						}

					} else {
						// Without a filter, a bar wholly outside the axis gets zero width, and a
						// bar touching the left edge is moved to start at 0. A bar starting past
						// maxx - width becomes a half-width bar that ends at maxx.
						if ((vertex[i * 4 * colNum + 4 * j][0] < -curBarWidth)
								|| (vertex[i * 4 * colNum + 4 * j][0] > maxx)) {

							vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i
									* 4 * colNum + 4 * j][0]
									+ 0;
						} else {
							if (vertex[i * 4 * colNum + 4 * j][0] <= 0) {
								vertex[i * 4 * colNum + 4 * j][0] = 0;
								vertex[i * 4 * colNum + 4 * j + 1][0] = curBarWidth;
							} else if (vertex[i * 4 * colNum + 4 * j][0] > maxx
									- curBarWidth) {
								vertex[i * 4 * colNum + 4 * j][0] = maxx
										- curBarWidth / 2;
								vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i
										* 4 * colNum + 4 * j][0]
										+ curBarWidth / 2;
							} else
								vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i
										* 4 * colNum + 4 * j][0]
										+ curBarWidth;
						}
					}
					// The final clamps keep both corners within 0..maxx and never let the right
					// corner sit left of the left one.
					if (vertex[i * 4 * colNum + 4 * j][0] < 0)
						vertex[i * 4 * colNum + 4 * j][0] = 0;
					if (vertex[i * 4 * colNum + 4 * j + 1][0] > maxx)
						vertex[i * 4 * colNum + 4 * j + 1][0] = maxx;
					if (vertex[i * 4 * colNum + 4 * j + 1][0] < vertex[i * 4
							* colNum + 4 * j][0])
						vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i * 4
								* colNum + 4 * j][0];

					vertex[i * 4 * colNum + 4 * j + 2][0] = vertex[i * 4
							* colNum + 4 * j + 1][0];
					vertex[i * 4 * colNum + 4 * j + 3][0] = vertex[i * 4
							* colNum + 4 * j][0];

					// Base edge y is the scaled last same-sign value in this column, starting from
					// 0.
					if (value[i][j] >= 0) {
						y = layer.availableValue(positiveSums[j]
								/ SEDU[j + clipStart])
								* unitY;
						vertex[i * 4 * colNum + 4 * j][1] = y;
					} else {
						y = layer.availableValue(negativeSums[j]
								/ SEDU[j + clipStart])
								* unitY;
						vertex[i * 4 * colNum + 4 * j][1] = y;
					}
					vertex[i * 4 * colNum + 4 * j + 1][1] = vertex[i * 4
							* colNum + 4 * j][1];

					// Value edge y is this value as a share of its category total; for example, 30
					// of 50 gives 0.6 before availableValue and unitY are applied.
					y = layer.availableValue(value[i][j] / SEDU[j + clipStart])
							* unitY;
					vertex[i * 4 * colNum + 4 * j + 2][1] = y;
					vertex[i * 4 * colNum + 4 * j + 3][1] = vertex[i * 4
							* colNum + 4 * j + 2][1];
					// The running value is replaced rather than added to, so the next same-sign
					// bar in this column starts from this bar's value.
					if (value[i][j] >= 0) {
						positiveSums[j] = value[i][j];
					} else {
						negativeSums[j] = value[i][j];
					}
				}
			}

		} else {
			// Evenly spaced slots: bar j starts after a margin of half the unused slot width. With
			// unitX 50 and percentBarWidth 0.6, bar j starts at 10 + 50j and ends 30 later.
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < colNum; j++) {
					vertex[i * 4 * colNum + 4 * j][0] = unitX
							* (1 - percentBarWidth) / 2f + j * unitX;
					vertex[i * 4 * colNum + 4 * j + 1][0] = vertex[i * 4
							* colNum + 4 * j][0]
							+ barWidth;
					vertex[i * 4 * colNum + 4 * j + 2][0] = vertex[i * 4
							* colNum + 4 * j + 1][0];
					vertex[i * 4 * colNum + 4 * j + 3][0] = vertex[i * 4
							* colNum + 4 * j][0];

					if (value[i][j] >= 0) {
						y = layer.availableValue(positiveSums[j]
								/ SEDU[j + clipStart])
								* unitY;
						vertex[i * 4 * colNum + 4 * j][1] = y;
					} else {
						y = layer.availableValue(negativeSums[j]
								/ SEDU[j + clipStart])
								* unitY;
						vertex[i * 4 * colNum + 4 * j][1] = y;
					}
					vertex[i * 4 * colNum + 4 * j + 1][1] = vertex[i * 4
							* colNum + 4 * j][1];

					y = layer.availableValue(value[i][j] / SEDU[j + clipStart])
							* unitY;
					vertex[i * 4 * colNum + 4 * j + 2][1] = y;
					vertex[i * 4 * colNum + 4 * j + 3][1] = vertex[i * 4
							* colNum + 4 * j + 2][1];
					if (value[i][j] >= 0) {
						positiveSums[j] = value[i][j];
					} else {
						negativeSums[j] = value[i][j];
					}
				}

			}
		}
	}
}
