/*
 * Computes the four corners of every bar in a grouped bar chart, after the parent's init() has set
 * scales, counts and values. The bar for series i and category j owns vertex slots 4*(i*col+j) to
 * +3: slots 0 and 1 lie on the baseline, 2 and 3 at the value's height, 0 and 3 on the left edge.
 * With a custommerConstant() x axis, bars are centred on category positions and clipped to the
 * axis and filter range; otherwise each category's series sit side by side in its slot.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.ChartDataSet;

/**
 * 2D comparative bar chart produced data subset
 *
 */
public class Graph2DBarSi extends Graph2DBar {

	Graph2DBarSi(ChartDataSet ds, Chart2DPaper od,
			Chart2DLayer actualLayer) {
		super(ds, od, actualLayer);
	}

	Graph2DBarSi(ChartDataSet ds, Chart2DPaper od,
			Chart2DLayer actualLayer, int type) {
		super(ds, od, actualLayer, type);
	}

	@Override
	public void init() {
		super.init();
		float deviation = objectProperties.getBarGap();
		float maxWidth = this.unitX * this.percentBarWidth;
		// Fits row bars and row-1 gaps, each gap deviation times a bar, into maxWidth: unitX 100,
		// percentBarWidth 0.8, row 3 and gap 0.5 give maxWidth 80, wi 80/(2*0.5+3) = 20 and dev
		// 10.
		float wi = maxWidth / ((this.row - 1) * deviation + this.row);
		float dev = wi * deviation;
		int col = getShowColumn();
		if (this.layer.getAxisX().custommerConstant()) {
			float startX = 0.0F;
			// Offset added to j when naming categories and testing the filter range.
			int startColumn = this.paper.platform.showScrollLabelStart();
			float unitWi = ((ChartCategoryAxis) this.layer.getAxisX())
					.getMinUnit(this.unitX);
			// Width here comes from the axis' smallest unit, never below 4, and x does not depend
			// on i, so every series at a category shares one span.
			float mWi = unitWi * this.percentBarWidth;
			if (mWi < 4.0F){
				mWi = 4.0F;
			}
			this.barWidthN = mWi;
			
			// When non-null, ics[0] and ics[1] bound, inclusively, the absolute column indexes
			// that are drawn.
			int[] ics = this.paper.getFilterConstant();
			float maxw = ((ChartCategoryAxis) this.layer.getAxisX())
					.getAxisLength(this.unitX);

			for (int i = 0; i < this.row; i++) {
				for (int j = 0; j < col; j++) {
					Object categroy = this.getChartDataSet()
							.getChartDataSetModel().getCategoryName(j
									+ startColumn);

					float x = ((ChartCategoryAxis) this.layer.getAxisX())
							.getX(categroy, this.unitX);
					this.vertex[4 * (i * col + j)][0] = x - mWi / 2;

					if (x == 0) {
						this.vertex[4 * (i * col + j)][0] = 0;
					}

					if (x == maxw) {
						this.vertex[4 * (i * col + j)][0] = maxw - mWi;
					}

					// Columns outside the filter become eight zero coordinates and skip the steps
					// below.
					if (ics != null) {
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
							// e.g. left -3 and mWi 10 give 7; later such bars overwrite it.
							if ((vertex[4 * (i * col + j)][0] < 0)
									&& (vertex[4 * (i * col + j)][0] > (-mWi))) {
								this.barWidthN = mWi
										- Math.abs(vertex[4 * (i * col + j)][0]);
							}
						}
					} else {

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
								vertex[4 * (i * col + j) + 1][0] = vertex[4
										* (i * col + j)][0]
										+ mWi;

								if ((vertex[4 * (i * col + j)][0] < 0)
										&& (vertex[4 * (i * col + j)][0] > (-mWi))) {
									this.barWidthN = mWi
											- Math.abs(vertex[4 * (i * col
													+ j)][0]);
								}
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

					this.vertex[4 * (i * col + j) + 2][0] = vertex[4
							* (i * col + j) + 1][0];
					this.vertex[4 * (i * col + j) + 3][0] = vertex[4
							* (i * col + j)][0];
					this.vertex[4 * (i * col + j)][1] = layer.availableValue(0)
							* this.unitY;
					this.vertex[4 * (i * col + j) + 1][1] = this.vertex[4
							* (i * col + j)][1];
					this.vertex[4 * (i * col + j) + 2][1] = this.layer
							.availableValue(this.value[i][j])
							* this.unitY;
					this.vertex[4 * (i * col + j) + 3][1] = this.vertex[4
							* (i * col + j) + 2][1];

				}

			}
		} else {
			for (int i = 0; i < this.row; i++) {
				for (int j = 0; j < col; j++) {

					// A margin centres the group, then series i moves right one bar plus one gap:
					// with the numbers above, category 0 gets 10..30, 40..60 and 70..90.
					this.vertex[4 * (i * col + j)][0] = (this.unitX - maxWidth)
							/ 2 + j * this.unitX + i * (wi + dev);
					this.vertex[4 * (i * col + j) + 1][0] = vertex[4
							* (i * col + j)][0]
							+ wi;

					this.vertex[4 * (i * col + j) + 2][0] = vertex[4
							* (i * col + j) + 1][0];
					this.vertex[4 * (i * col + j) + 3][0] = vertex[4
							* (i * col + j)][0];
					this.vertex[4 * (i * col + j)][1] = layer.availableValue(0)
							* this.unitY;
					this.vertex[4 * (i * col + j) + 1][1] = this.vertex[4
							* (i * col + j)][1];
					this.vertex[4 * (i * col + j) + 2][1] = this.layer
							.availableValue(this.value[i][j])
							* this.unitY;
					this.vertex[4 * (i * col + j) + 3][1] = this.vertex[4
							* (i * col + j) + 2][1];
				}
			}
		}
	}
}
