/*
 * Computes the four corners of every bar in a stacked bar chart after the parent's init() has set
 * scales, counts and values. Slots 4*(i*col+j) to +3 hold baseline-left, baseline-right, top-right
 * and top-left. All series of one category share one horizontal span; vertically, non-negative
 * values pile up from that column's running positive total and negative values from its running
 * negative total, in row order. With a custommerConstant() x axis, bars are centred on category
 * positions and clipped to the axis and the filter range.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.ChartDataSet;

/**
 * 2D stack bar charts data subset
 *
 */
public class Graph2DBarSt extends Graph2DBar {

	/**
	 * Running total per column of the negative values stacked so far; recreated as zeros on each
	 * init().
	 */
	private float[] negativeSums;

	/**
	 * Running total per column of the non-negative values stacked so far; a zero value lands here
	 * with zero height.
	 */
	private float[] positiveSums;

	Graph2DBarSt(ChartDataSet ds, Chart2DPaper od,
			Chart2DLayer actualLayer) {
		super(ds, od, actualLayer);
	}

	Graph2DBarSt(ChartDataSet ds, Chart2DPaper od,
			Chart2DLayer actualLayer, int type) {
		super(ds, od, actualLayer, type);
	}

	@Override
	public void init() {
		super.init();
		// One width for all series of a category, since they are stacked rather than placed side
		// by side.
		this.barWidth = this.unitX * this.percentBarWidth;
		// The col here is the inherited field, because the local col is declared below; the loops
		// index these arrays by j up to getShowColumn(), which must stay within it.
		this.negativeSums = new float[col];
		this.positiveSums = new float[col];

		float maxw = ((ChartCategoryAxis) this.layer.getAxisX())
				.getAxisLength(this.unitX);
		int startColumn;
		int col = getShowColumn();

		if (this.layer.getAxisX().custommerConstant()) {
			// Offset added to j when naming categories and testing the filter range.
			startColumn = this.paper.platform.showScrollLabelStart();
			int[] ics = this.paper.getFilterConstant();
			Object category;

			float unitWi = ((ChartCategoryAxis) this.layer.getAxisX())
					.getMinUnit(this.unitX);
			// Width comes from the axis' smallest unit scaled by percentBarWidth, never below 4.
			float mWi = unitWi * this.percentBarWidth;
			if (mWi < 4.0F){
				mWi = 4.0F;
			}
			this.barWidthN = mWi;
			float startX = 0.0F;

			for (int i = 0; i < this.row; i++) {
				for (int j = 0; j < col; j++) {
					category = this.getChartDataSet().getChartDataSetModel()
							.getCategoryName(j + startColumn);
					float x = ((ChartCategoryAxis) this.layer.getAxisX())
							.getX(category, this.unitX);	
					// Centre on the category's axis x; a category at 0 or at the axis end is
					// pinned so the bar lies inside the axis.
					this.vertex[4 * (i * col + j)][0] = x - mWi/2;
					
					if (x == 0) {
						this.vertex[4 * (i * col + j)][0] = 0;
					}

					if (x == maxw) {
						this.vertex[4 * (i * col + j)][0] = maxw - mWi;
					}
					
					if (ics == null) {

						// Bars starting more than a width left of 0 or past maxw get zero width,
						// which the clamps below keep.
						if ((vertex[4 * (i * col + j)][0] < (-mWi))
								|| (vertex[4 * (i * col + j)][0] > maxw)) {
							this.vertex[4 * (i * col + j) + 1][0] = vertex[4
									* (i * col + j)][0]
									+ startX;
						} else {
							if (vertex[4 * (i * col + j)][0] <= 0) {
								vertex[4 * (i * col + j)][0] = 0;
								vertex[4 * (i * col + j) + 1][0] = mWi;
							} else {
								// Near the right end half a bar is kept: maxw 200, mWi 10 and x
								// 198 give left 193 > 190, so the bar spans 195..200.
								if (vertex[4 * (i * col + j)][0] > (maxw - mWi)) {
									vertex[4 * (i * col + j)][0] = maxw - mWi
											/ 2;
									vertex[4 * (i * col + j) + 1][0] = vertex[4
											* (i * col + j)][0]
											+ mWi / 2;
								} else {
									vertex[4 * (i * col + j) + 1][0] = vertex[4
											* (i * col + j)][0]
											+ mWi;
								}
							}
						}
						
					} else {

						// Columns outside the inclusive range ics[0]..ics[1] are zeroed and
						// skipped before the sums change, so they add nothing to any stack.
						if ((j + startColumn < ics[0])
								|| (j + startColumn > ics[1])) {
							this.vertex[4 * (i * col + j)][0] = 0;
							this.vertex[4 * (i * col + j)][1] = 0;
							this.vertex[4 * (i * col + j) + 1][0] = 0;
							this.vertex[4 * (i * col + j) + 1][1] = 0;
							this.vertex[4 * (i * col + j) + 2][0] = 0;
							this.vertex[4 * (i * col + j) + 2][1] = 0;
							this.vertex[4 * (i * col + j) + 3][0] = 0;
							this.vertex[4 * (i * col + j) + 3][1] = 0;
							continue;
						} else {
							this.vertex[4 * (i * col + j) + 1][0] = vertex[4
									* (i * col + j)][0]
									+ mWi;
							// A bar starting just left of 0 stores its visible width in barWidthN,
							// e.g. left -3 and mWi 10 give 7; the last such bar wins.
							if ((vertex[4 * (i * col + j)][0] < 0)
									&& (vertex[4 * (i * col + j)][0] > (-mWi))) {
								this.barWidthN = mWi
										- Math.abs(vertex[4 * (i * col + j)][0]);
							}
						}
					}

					if (vertex[4 * (i * col + j)][0] < 0) {
						vertex[4 * (i * col + j)][0] = 0;
					}

					if (vertex[4 * (i * col + j) + 1][0] > maxw) {
						vertex[4 * (i * col + j) + 1][0] = maxw;
					}

					if (vertex[4 * (i * col + j) + 1][0] < vertex[4
							* (i * col + j)][0]) {
						vertex[4 * (i * col + j) + 1][0] = vertex[4
								* (i * col + j)][0];
					}

					this.vertex[4 * (i * col + j) + 2][0] = this.vertex[4
							* (i * col + j) + 1][0];
					this.vertex[4 * (i * col + j) + 3][0] = this.vertex[4
							* (i * col + j)][0];

					// Each bar runs from the column's current total for its sign to the total
					// after adding its value: rows 3, -2 and 4 give 0..3, 0..-2 and 3..7, each
					// mapped by availableValue and scaled by unitY.
					if (this.value[i][j] >= 0) {
						this.vertex[4 * (i * col + j)][1] = this.layer
								.availableValue(this.positiveSums[j])
								* this.unitY;
						this.positiveSums[j] += this.value[i][j];
						this.vertex[4 * (i * col + j) + 2][1] = this.unitY
								* this.layer
										.availableValue(this.positiveSums[j]);
					} else {
						this.vertex[4 * (i * col + j)][1] = this.layer
								.availableValue(this.negativeSums[j])
								* this.unitY;
						this.negativeSums[j] += this.value[i][j];
						this.vertex[4 * (i * col + j) + 2][1] = this.unitY
								* this.layer
										.availableValue(this.negativeSums[j]);
					}

					this.vertex[4 * (i * col + j) + 1][1] = this.vertex[4
							* (i * col + j)][1];
					this.vertex[4 * (i * col + j) + 3][1] = this.vertex[4
							* (i * col + j) + 2][1];

				}

			}
		} else {
			for (int i = 0; i < this.row; i++) {
				for (int j = 0; j < col; j++) {
					
					// Centres a bar of width unitX*percentBarWidth in slot j: unitX 100 and 0.6
					// give 20..80 in column 0 and 120..180 in column 1.
					this.vertex[4 * (i * col + j)][0] = this.unitX / 2
							* (1 - this.percentBarWidth) + j * this.unitX;
					this.vertex[4 * (i * col + j) + 1][0] = this.vertex[4
							* (i * col + j)][0]
							+ this.barWidth;
					this.vertex[4 * (i * col + j) + 2][0] = this.vertex[4
							* (i * col + j) + 1][0];
					this.vertex[4 * (i * col + j) + 3][0] = this.vertex[4
							* (i * col + j)][0];

					if (this.value[i][j] >= 0) {
						this.vertex[4 * (i * col + j)][1] = this.layer
								.availableValue(this.positiveSums[j])
								* this.unitY;
						this.positiveSums[j] += this.value[i][j];
						this.vertex[4 * (i * col + j) + 2][1] = this.unitY
								* this.layer
										.availableValue(this.positiveSums[j]);
					} else {
						this.vertex[4 * (i * col + j)][1] = this.layer
								.availableValue(this.negativeSums[j])
								* this.unitY;
						this.negativeSums[j] += this.value[i][j];
						this.vertex[4 * (i * col + j) + 2][1] = this.unitY
								* this.layer
										.availableValue(this.negativeSums[j]);
					}

					this.vertex[4 * (i * col + j) + 1][1] = this.vertex[4
							* (i * col + j)][1];
					this.vertex[4 * (i * col + j) + 3][1] = this.vertex[4
							* (i * col + j) + 2][1];

				}
			}
		}
	}
}
