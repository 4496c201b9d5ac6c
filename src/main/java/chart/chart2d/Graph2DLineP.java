/*
 * Draws each series as a line whose point heights are its values divided by a per-category
 * divisor, so that values in one category are plotted relative to that category's total. init
 * fills the untransformed lines grid, with one block of showColumn entries per series. locate
 * transforms that grid into tLines and builds segment shapes and per-point marker shapes. For each
 * series it then calls setPath to build filled area shapes. Columns are placed either evenly at
 * startX + j*unitX or where the category axis puts them when its custommerConstant() is true.
 * locate and setPath read lines and categoryScale, which init fills.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

public class Graph2DLineP extends Graph2DLine {
	/**
	 * Scratch holder for the value being placed in init; it is reset for each series and
	 * overwritten for each column.
	 */
	private float currentValue;

	/**
	 * One divisor per category for all col categories, indexed by absolute category (shown column
	 * plus the scroll start); it is never zero.
	 */
	private float[] categoryScale;

	Graph2DLineP(ChartDataSet dataSet, Chart2DPaper paper,
			Chart2DLayer layer) {
		super(dataSet, paper, layer);
	}

	Graph2DLineP(ChartDataSet dataSet, Chart2DPaper paper,
			Chart2DLayer layer, int yaxisIndex) {
		super(dataSet, paper, layer, yaxisIndex);

	}

	/**
	 * Computes categoryScale, then model-space points: x from the column position, y from unitY
	 * times availableValue of the scaled value.
	 */
	@Override
	public void init() {
		super.init();
		int showColumn = getShowColumn();
		// Later reads use j + beginIndex, so the shown columns plus the scroll start must stay
		// below col or the index overflows.
		this.categoryScale = new float[this.col];
		for (int i = 0; i < this.col; i++) {
			// A zero sum is replaced by 1 so the division below stays finite. For example, a sum
			// of 4 and a value of 3 give 0.75, while a sum of 0 leaves the value divided by 1.
			this.categoryScale[i] =  ((float) (((Chart1DDataSet)this.dataset).getAbsoluteValueSumOfCategory(i))) == 0.0f ? 1.0f
					: (float) ((Chart1DDataSet)this.dataset).getAbsoluteValueSumOfCategory(i);
		}

		// Shown column j maps to category j + beginIndex, both for the name lookup and for the
		// scale.
		int beginIndex = this.paper.platform.showScrollLabelStart();
		if (layer.getAxisX().custommerConstant()) {
			for (int i = 0; i < this.row; i++) {
				currentValue = 0f;
				for (int j = 0; j < showColumn; j++) {
					currentValue = value[i][j];
					Object category = this.getChartDataSet()
							.getChartDataSetModel().getCategoryName(j+beginIndex);
					// Flat index: with showColumn 5, series 2, column 3 lands at lines[13].
					this.lines[showColumn * i + j][0] = startX
							+ ((ChartCategoryAxis) (layer.getAxisX())).getLineX(
									category, unitX);
					// Example: value 3 with divisor 4 passes 0.75 to availableValue, and the
					// result is multiplied by unitY.
					this.lines[showColumn * i + j][1] = unitY
							* layer.availableValue(currentValue
									/ this.categoryScale[j + beginIndex]);

				}
			}
		} else {
			for (int i = 0; i < this.row; i++) {
				currentValue = 0f;
				for (int j = 0; j < showColumn; j++) {
					currentValue = value[i][j];
					// Evenly spaced columns: with startX 10 and unitX 20, column 2 sits at x = 50.
					this.lines[showColumn * i + j][0] = (startX + j * unitX);
					this.lines[showColumn * i + j][1] = unitY
							* layer.availableValue(currentValue
									/ this.categoryScale[j + beginIndex]);

				}
			}
		}
	}

	/**
	 * Turns the transformed points into one shape per segment and one marker per point, then
	 * builds the area path of each series through setPath.
	 */
	@Override
	public void locate() {
		super.locate();
		layer.transform(this.lines, this.tLines);
		int[] filterConstant = this.paper.getFilterConstant();
		int beginIndex = this.paper.platform.showScrollLabelStart();
		int currentBeginIndex = getBeginIndex();
		int showColumn = this.getShowColumn();
		// Both branches build the same segment geometry from tLines, because x placement was
		// already settled in init.
		if (!layer.getAxisX().custommerConstant()) {
			for (int i = 0; i < this.row; i++) {
				// Cleared for each series so a previous series' last segment cannot leak into this
				// one.
				depthPath.reset();
				for (int j = 0; j < showColumn- 1; j++) {
					noDepthPath.reset();
					if (layer.isDepth()) {
						// Depth segment: the front edge is shifted by (-startOffsetW,
						// +startOffsetH), and the back edge is shifted further by (-offsetW,
						// +offsetH), giving a four-corner band.
						depthPath.moveTo(tLines[showColumn * i + j][0] - startOffsetW,
								tLines[showColumn * i + j][1] + startOffsetH);
						depthPath.lineTo(tLines[showColumn * i + j + 1][0]
								- startOffsetW,
								tLines[showColumn * i + j + 1][1]
										+ startOffsetH);
						depthPath.lineTo(tLines[showColumn * i + j + 1][0]
								- startOffsetW - offsetW,
								tLines[showColumn * i + j + 1][1]
										+ startOffsetH + offsetH);
						depthPath.lineTo(tLines[showColumn * i + j][0]
								- startOffsetW - offsetW,
								tLines[showColumn * i + j][1]
										+ startOffsetH + offsetH);
						((GeneralPath) this.seriesShapes[i]).append(depthPath,
								false);
						((List) this.lineShapes.get(i))
								.add(new GeneralPath(depthPath));
						// Cleared after the copy is stored in lineShapes, so the next segment
						// starts an empty path; appending with false keeps segments as separate
						// subpaths in seriesShapes.
						depthPath.reset();
					} else {
						// Without depth, each segment is a single line joining point j and point
						// j+1.
						noDepthPath
								.moveTo(tLines[showColumn * i + j][0],
										tLines[showColumn * i + j][1]);
						noDepthPath.lineTo(
								tLines[showColumn * i + j + 1][0],
								tLines[showColumn * i + j + 1][1]);
						((GeneralPath) this.seriesShapes[i]).append(noDepthPath,
								false);
						((List) this.lineShapes.get(i))
								.add(new GeneralPath(noDepthPath));
					}
				}
				// Area shapes are built after all segments of series i exist.
				this.setPath(i);
			}
		} 
		else {
            for (int i = 0; i < this.row; i++) {
                    depthPath.reset();
                    for (int j = 0; j < showColumn - 1; j++) {
                            noDepthPath.reset();
                            if (layer.isDepth()) {
                                    depthPath.moveTo(tLines[showColumn * i + j][0] - startOffsetW,
					tLines[showColumn * i + j][1] + startOffsetH);
					depthPath.lineTo(tLines[showColumn * i + j + 1][0]
							- startOffsetW,
							tLines[showColumn * i + j + 1][1]
									+ startOffsetH);
					depthPath.lineTo(tLines[showColumn * i + j + 1][0]
							- startOffsetW - offsetW,
							tLines[showColumn * i + j + 1][1]
									+ startOffsetH + offsetH);
					depthPath.lineTo(tLines[showColumn * i + j][0]
							- startOffsetW - offsetW,
							tLines[showColumn * i + j][1]
									+ startOffsetH + offsetH);
					((GeneralPath) this.seriesShapes[i]).append(depthPath,
							false);
					((List) this.lineShapes.get(i))
							.add(new GeneralPath(depthPath));
					depthPath.reset();
				} else {
					noDepthPath
							.moveTo(tLines[showColumn * i + j][0],
									tLines[showColumn * i + j][1]);
					noDepthPath.lineTo(
							tLines[showColumn * i + j + 1][0],
							tLines[showColumn * i + j + 1][1]);
					((GeneralPath) this.seriesShapes[i]).append(noDepthPath,
							false);
					((List) this.lineShapes.get(i))
							.add(new GeneralPath(noDepthPath));
				}
                    }
                    this.setPath(i);
	    }
		}
		for (int i = 0; i < this.row; i++) {
			for (int j = 0; j < showColumn; j++) {
				// A non-negative filterConstant[0] turns on a category window [filterConstant[0],
				// filterConstant[1]]; points outside it get no marker.
				if (filterConstant[0] >= 0 && (j + beginIndex < filterConstant[0] || j + beginIndex > filterConstant[1])) {
					continue;
				}

				// Null data values get no marker and no depth line.
				if (((Chart1DDataSet)this.dataset).getValue(i, j + currentBeginIndex) == null) {
					continue;
				}
				float x = tLines[showColumn * i + j][0];
				float y = tLines[showColumn * i + j][1];
				// Depth marker: the outline walks the front square of half-size gap around (x, y)
				// and its copy shifted by -(startOffsetW + offsetW), +(startOffsetH + offsetH).
				// With gap 3, startOffsetW 2 and offsetW 4, the back corners sit 6 to the left.
				if (layer.isDepth()) {
					((GeneralPath) this.itemShapes[i][j]).moveTo(x - gap, y
							+ gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap
							- startOffsetW - offsetW, y + gap + startOffsetH
							+ offsetH);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap
							- startOffsetW - offsetW, y + gap + startOffsetH
							+ offsetH);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap, y
							+ gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap, y
							- gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap
							- startOffsetW - offsetW, y - gap + startOffsetH
							+ offsetH);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap
							- startOffsetW - offsetW, y - gap + startOffsetH
							+ offsetH);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap, y
							- gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap, y
							+ gap);
					// Connects the point's front depth position to its back position, using the
					// same offsets as the segments.
					this.depthlines[i][j] = new Line2D.Float();
					this.depthlines[i][j].setLine(x - startOffsetW, y
							+ startOffsetH, x - startOffsetW - offsetW, y
							+ startOffsetH + offsetH);
				} else {
					((GeneralPath) this.itemShapes[i][j]).moveTo(x - gap, y
							+ gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap, y
							+ gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x + gap, y
							- gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap, y
							- gap);
					((GeneralPath) this.itemShapes[i][j]).lineTo(x - gap, y
							+ gap);

				}
			}
		}

	}
    
    /**
     * Builds series i's area outline in seriesAreaShapes and its per-segment fills in areaShapes.
     * locate calls it once for each series, in order from 0.
     */
    void setPath(int i) {
		int showColumn = getShowColumn();
		// The zero baseline is computed and transformed only for series 0; later calls reuse
		// whatever tlastpoint already holds.
		if (i == 0) {
			if (!layer.getAxisX().custommerConstant()) {
				for (int j = 0; j < showColumn; j++) {
					this.lastpoint[j][0] = startX + unitX * j;
					this.lastpoint[j][1] = (layer.availableValue(0.0f) * unitY);
				}
			} else {
				int beginIndex = this.paper.platform.showScrollLabelStart();
				for (int j = 0; j < this.getShowColumn(); j++) {
					Object category = this.getChartDataSet()
							.getChartDataSetModel().getCategoryName(j+beginIndex);
					this.lastpoint[j][0] = startX
							+ ((ChartCategoryAxis) (layer.getAxisX())).getLineX(
									category, unitX);
					this.lastpoint[j][1] = layer.availableValue(0.0f) * unitY;
				}
			}
			layer.transform(this.lastpoint, this.tlastpoint);
		}

		// The outline starts at the last column's baseline and runs back to column 0, so the
		// series points below continue left to right and close the loop.
		for (int j = showColumn - 1; j >= 0; j--) {
			if (j == showColumn - 1) {
				((GeneralPath) this.seriesAreaShapes[i]).moveTo(
						tlastpoint[j][0], tlastpoint[j][1]);
			} else {
				((GeneralPath) this.seriesAreaShapes[i]).lineTo(
						tlastpoint[j][0], tlastpoint[j][1]);
			}
		}

		if (!layer.getAxisX().custommerConstant()) {
			for (int j = 0; j < this.getShowColumn(); j++) {
				this.point[j][0] = startX + unitX * j;
				// Same scaled height as init, recomputed because point is a separate buffer.
				this.point[j][1] = (unitY * layer.availableValue(value[i][j]
						/ this.categoryScale[j + this.paper.platform.showScrollLabelStart()]));
			}
		} else {
			int beginIndex = this.paper.platform.showScrollLabelStart();
			for (int j = 0; j < this.getShowColumn(); j++) {
				Object category = this.getChartDataSet()
						.getChartDataSetModel().getCategoryName(j+beginIndex);
				this.point[j][0] = (startX + ((ChartCategoryAxis) (layer
						.getAxisX())).getLineX(category, unitX));
				this.point[j][1] = (layer.availableValue(value[i][j]
						/ this.categoryScale[j + beginIndex]) * unitY);
			}
		}
		layer.transform(this.point, this.tpoint);
		// Traces the series points across the shown columns, after the reversed baseline.
		for (int j = 0; j < showColumn; j++) {
			((GeneralPath) this.seriesAreaShapes[i]).lineTo(tpoint[j][0],
					tpoint[j][1]);
		}

		// With no shown columns the outline is not closed, and no per-segment areas are built.
		if (showColumn > 0) {
			((GeneralPath) this.seriesAreaShapes[i]).lineTo(this.tlastpoint[showColumn - 1][0],this.tlastpoint[showColumn - 1][1]);
			this.getShowColumn();
			int currentBeginIndex = this.getBeginIndex();
			int beginIndex = this.paper.platform.showScrollLabelStart();
			// The fills are rebuilt only when areaShapes already has a list for this series; the
			// list is cleared first, so repeated calls do not duplicate shapes.
			if (areaShapes.size() > i) {
				((List) this.areaShapes.get(i)).clear();
				GeneralPath path = new GeneralPath();
				// The corner buffers are reused for each segment; each stored path is a new
				// GeneralPath copy, so reuse does not change earlier shapes.
				float[][] tmpPoint = new float[4][2];
				float[][] tmpPoint1 = new float[4][2];
				if (!layer.getAxisX().custommerConstant()) {
					for (int j = 0; j < this.getShowColumn() - 1; j++) {
						path.reset();
						tmpPoint[0][0] = startX + (j * unitX);
						tmpPoint[1][0] = startX + ((j + 1) * unitX);
						tmpPoint[2][0] = tmpPoint[1][0];
						tmpPoint[3][0] = tmpPoint[0][0];
						// The bottom edge of each band is 0 for the first series and the previous
						// series' scaled heights for later ones, so each band spans from the
						// series below up to this one.
						tmpPoint[0][1] = 0;
						tmpPoint[1][1] = 0;
						if (i > 0) {
							tmpPoint[0][1] = unitY
									* layer.availableValue(value[i - 1][j]
											/ categoryScale[j + beginIndex]);
							tmpPoint[1][1] = unitY
									* layer
											.availableValue(value[i - 1][j + 1]
													/ categoryScale[j + beginIndex + 1]);
						}

						// Corners 2 and 3 are this series' heights at columns j+1 and j, giving
						// the quad order bottom-left, bottom-right, top-right, top-left.
						tmpPoint[2][1] = unitY
								* layer.availableValue(value[i][j + 1]
										/ categoryScale[j + beginIndex + 1]);
						tmpPoint[3][1] = unitY
								* layer.availableValue(value[i][j]
										/ categoryScale[j + beginIndex]);
						// The corners are built in model space and transformed together, as lines
						// is in locate.
						layer.transform(tmpPoint, tmpPoint1);
						path.moveTo(tmpPoint1[0][0], tmpPoint1[0][1]);
						path.lineTo(tmpPoint1[1][0], tmpPoint1[1][1]);
						path.lineTo(tmpPoint1[2][0], tmpPoint1[2][1]);
						path.lineTo(tmpPoint1[3][0], tmpPoint1[3][1]);
						path.lineTo(tmpPoint1[0][0], tmpPoint1[0][1]);
						path.closePath();
						((List) this.areaShapes.get(i))
								.add(new GeneralPath(path));
					}
				} else {
					// Same band construction, but the x positions come from the category axis for
					// the two neighbouring category names.
					for (int j = 0; j < this.getShowColumn() - 1; j++) {
						path.reset();
						Object category1 = this.getChartDataSet()
								.getChartDataSetModel().getCategoryName(j+currentBeginIndex);
						Object category2 = this.getChartDataSet()
								.getChartDataSetModel().getCategoryName(j + currentBeginIndex+1);
						tmpPoint[0][0] = startX
								+ ((ChartCategoryAxis) (layer.getAxisX()))
								.getLineX(category1, unitX);
						tmpPoint[1][0] = startX
								+ ((ChartCategoryAxis) (layer.getAxisX()))
								.getLineX(category2, unitX);
						tmpPoint[2][0] = tmpPoint[1][0];
						tmpPoint[3][0] = tmpPoint[0][0];
						tmpPoint[0][1] = 0;
						tmpPoint[1][1] = 0;
						if (i > 0) {
							tmpPoint[0][1] = unitY
									* layer.availableValue(value[i - 1][j]
											/ categoryScale[j + beginIndex]);
							tmpPoint[1][1] = unitY
									* layer
											.availableValue(value[i - 1][j + 1]
													/ categoryScale[j + beginIndex + 1]);
						}
						tmpPoint[2][1] = unitY
								* layer.availableValue(value[i][j + 1]
										/ categoryScale[j + beginIndex + 1]);
						tmpPoint[3][1] = unitY
								* layer.availableValue(value[i][j]
										/ categoryScale[j + beginIndex]);
						layer.transform(tmpPoint, tmpPoint1);
						path.moveTo(tmpPoint1[0][0], tmpPoint1[0][1]);
						path.lineTo(tmpPoint1[1][0], tmpPoint1[1][1]);
						path.lineTo(tmpPoint1[2][0], tmpPoint1[2][1]);
						path.lineTo(tmpPoint1[3][0], tmpPoint1[3][1]);
						path.lineTo(tmpPoint1[0][0], tmpPoint1[0][1]);
						path.closePath();
						((List) this.areaShapes.get(i))
								.add(new GeneralPath(path));

					}
				}
			}
		}
	}

}
