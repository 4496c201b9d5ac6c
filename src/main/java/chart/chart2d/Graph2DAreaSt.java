/*
 * Builds the outlines of an area chart: one filled shape per data row, a small marker around each
 * data point and, when the layer draws depth, a top face and a right end face pushed back by the
 * depth offsets. locate runs after the base class's own locate and walks the rows in order, then
 * asks the base class to build droplines from the y values recorded here. On an evenly spaced x
 * axis, each row's shape is the band between the previous row's line and its own line, and row 0
 * uses the zero baseline as its previous line. That previous line is carried in tlastpoint from
 * one row to the next. When the x axis reports custommerConstant(), categories are placed by the
 * axis's getX and each row is filled straight down to the zero baseline.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

public class Graph2DAreaSt extends Graph2DArea {

	Graph2DAreaSt(ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	Graph2DAreaSt(ChartDataSet dataset,
			Chart2DPaper paper, Chart2DLayer layer, int useable) {
		super(dataset, paper, layer, useable);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void locate() {
		super.locate();
		
		// Rows must be visited from 0 upward, because setPath seeds its running previous line at
		// row 0 and each later row builds on the row before it.
		for(int r = 0; r < row; r ++) {
			// topPath and rightPath are reset for each row because each row appends them into its
			// own face shapes. The series outline itself is drawn shifted by depthW and depthH.
			if (layer.isDepth()) {
				topPath.reset();
				rightPath.reset();
				
				setDepthPath(r,offsetW,offsetH);
				
				setPath(r,depthW,depthH);
				
				// This call rewrites lastpoint, so it must stay after setPath, which reads it.
				setRightFacePath(r,offsetW,offsetH);
				
			} else {
				setPath(r,0,0);
			}
		}
		// Runs only after every row has filled droplinePoints, and after row 0 has filled
		// bottomDroplinePoints.
		super.construtDroplines();
	}

	/**
	 * Draws the end face at the last visible column as a quad. It runs from the row's value point
	 * down to the zero baseline, each shifted by startOffsetW and startOffsetH, then covers the
	 * same two points pushed back by offsetW and offsetH, and appends the quad to
	 * seriesRightFaceShapes[r].
	 */
	void setRightFacePath(int r, float offsetW, float offsetH) {
		float x, y;
		int colNum = getShowColumn();

		// On an evenly spaced axis, column c sits at startX + c*unitX; for example, startX 10 and
		// unitX 40 put column 2 at x 90. lastpoint is overwritten with the baseline here, so tbase
		// holds the transformed zero line.
		if (!(layer.getAxisX() != null&&layer.getAxisX().custommerConstant())){
			for (int c = 0; c < colNum; c++) {
				lastpoint[c][0] = startX + c * unitX;
				lastpoint[c][1] = (layer.availableValue(0) * unitY);
			}
			float[][] tbase = new float[lastpoint.length][2];
			layer.transform(lastpoint, tbase);
			
			// Recomputes this row's value points into tpoint, although only the last column feeds
			// the face.
			for (int c = 0; c < colNum; c++) {
				x = startX + c * unitX;
				y = value[r][c];
				point[c][0] = x;
				point[c][1] = (layer.availableValue(y) * unitY);
			}
			layer.transform(point, tpoint);

			rightPath.moveTo(tpoint[colNum - 1][0] - startOffsetW,
					tpoint[colNum - 1][1] + startOffsetH);
	
			rightPath.lineTo(tbase[colNum - 1][0] - startOffsetW,
					tbase[colNum - 1][1] + startOffsetH);
			rightPath.lineTo(tbase[colNum - 1][0] - startOffsetW
					- offsetW, tbase[colNum - 1][1] + startOffsetH
					+ offsetH);
			rightPath.lineTo(
					tpoint[colNum - 1][0] - startOffsetW - offsetW,
					tpoint[colNum - 1][1] + startOffsetH + offsetH);
			
			((GeneralPath) seriesRightFaceShapes[r]).append(rightPath, false);
		}
		else {
			// On a category-placed axis, x comes from getX for each visible category name, counted
			// from the scroll start. Here lastpoint holds this row's value points rather than the
			// baseline.
			int clipStart = paper.platform.showScrollLabelStart();
			for (int c = 0; c < colNum; c++) {
				Object catoryStr = dataset
				.getChartDataSetModel().getCategoryName(c + clipStart);
				x = layer.getAxisX().getX(catoryStr, unitX);
				y = value[r][c];
				lastpoint[c][0] = startX + x;
				lastpoint[c][1] = (layer.availableValue(y) * unitY);
			}
			// Only the last column matters, so just its baseline point and its value point are
			// transformed.
			float[][] twoPoint = new float[2][2];	
			float[][] transTwoPoint= new float[2][2];		
			twoPoint[0][0] = lastpoint[colNum - 1][0];
			twoPoint[0][1] = layer.availableValue(0) * unitY;
			twoPoint[1][0] = lastpoint[colNum - 1][0];
			twoPoint[1][1] = lastpoint[colNum - 1][1];

			layer.transform(twoPoint, transTwoPoint);
					
			rightPath.moveTo(transTwoPoint[0][0] - startOffsetW,
					transTwoPoint[0][1] + startOffsetH);
	
			rightPath.lineTo(transTwoPoint[1][0] - startOffsetW,transTwoPoint[1][1] + startOffsetH);
			rightPath.lineTo(transTwoPoint[1][0] - startOffsetW
					- offsetW, transTwoPoint[1][1] + startOffsetH
					+ offsetH);
			rightPath.lineTo(
					transTwoPoint[0][0] - startOffsetW - offsetW,
					transTwoPoint[0][1] + startOffsetH + offsetH);
			((GeneralPath) seriesRightFaceShapes[r]).append(rightPath, false);
		}

	}

	/**
	 * Records each row's points in dPoint at index c + r*colNum, so each row gets its own block;
	 * with 5 columns, row 2 uses slots 10 to 14. Only the last row then gets a top face: for each
	 * pair of neighbouring columns, a quad runs from the front segment to the same segment pushed
	 * back by offsetW and offsetH.
	 */
	void setDepthPath(int r, float offsetW, float offsetH) {
		int colNum = getShowColumn();
		if (!(layer.getAxisX() != null&&layer.getAxisX().custommerConstant())) {
			for (int c = 0; c < colNum; c++) {
				float x = startX + c * unitX;
				float y = value[r][c];
				
				dPoint[c + r * colNum][0] = x;
				dPoint[c + r * colNum][1] = (layer.availableValue(y) * unitY);			
			}
			// The whole dPoint array is transformed on each call, so tDPoint is recomputed for
			// earlier rows as well.
			layer.transform(dPoint, tDPoint);
			
			// Only the last row gets a top face; earlier rows only record their points.
			if (r == row - 1)
				for (int i = 0; i < getShowColumn() - 1; i++) {
					topPath.moveTo(tDPoint[i + r * colNum][0]
							- startOffsetW,
							tDPoint[i + r * colNum][1] + startOffsetH);
					topPath.lineTo(
							tDPoint[i + r * colNum + 1][0]
									- startOffsetW,
									tDPoint[i + r * colNum + 1][1] + startOffsetH);

					topPath.lineTo(tDPoint[i + r * colNum + 1][0]
							- startOffsetW - offsetW,
							tDPoint[i + r * colNum + 1][1] + startOffsetH + offsetH);
					topPath.lineTo(tDPoint[i + r * colNum][0]
							- startOffsetW - offsetW,
							tDPoint[i + r * colNum][1] + startOffsetH + offsetH);
					
					((GeneralPath) seriesTopFaceShapes[r]).append(topPath, false);
				}
		}
		else {
			// In this branch, rows other than the last return before recording any points.
			if ( r!= row - 1) return;
			int clipStart = paper.platform.showScrollLabelStart();
			for (int c = 0; c < colNum; c++) {
				Object catoryStr = this.getChartDataSet()
				.getChartDataSetModel().getCategoryName(c + clipStart);				
				float x = layer.getAxisX().getX(catoryStr, unitX);
				float y = value[r][c];
				
				dPoint[c + r * colNum][0] = startX + x;
				dPoint[c + r * colNum][1] = (layer.availableValue(y) * unitY);			
			}
			layer.transform(dPoint, tDPoint);
			
					for (int i = 0; i < colNum - 1; i++) {
						topPath.moveTo(tDPoint[i + r * colNum][0]
								- startOffsetW,
								tDPoint[i + r * colNum][1] + startOffsetH);
						topPath.lineTo(
								tDPoint[i + r * colNum + 1][0]
										- startOffsetW,
										tDPoint[i + r * colNum + 1][1] + startOffsetH);

						topPath.lineTo(tDPoint[i + r * colNum + 1][0]
								- startOffsetW - offsetW,
								tDPoint[i + r * colNum + 1][1] + startOffsetH + offsetH);
						topPath.lineTo(tDPoint[i + r * colNum][0]
								- startOffsetW - offsetW,
								tDPoint[i + r * colNum][1] + startOffsetH + offsetH);
						((GeneralPath) seriesTopFaceShapes[r]).append(topPath, false);
					}
			
		}
	}

	/**
	 * Appends row r's outline to seriesShapes[r], shifted by -offsetW and +offsetH, then adds a
	 * marker shape and a dropline y for each column. On an evenly spaced axis, tlastpoint holds
	 * the previous row's transformed line between calls and is replaced by this row's line at the
	 * end.
	 */
	void setPath(int r, float offsetW, float offsetH) {
		float x, y;
		int colNum = getShowColumn();
		if (!(layer.getAxisX() != null&&layer.getAxisX().custommerConstant())){
			// Row 0 has no row below it, so its lower edge is the zero baseline; the transformed
			// baseline is also stored in bottomDroplinePoints.
			if (r == 0) {
				for (int c = 0; c < colNum; c++) {
					lastpoint[c][0] = startX + c * unitX;
					lastpoint[c][1] = (layer.availableValue(0) * unitY);
				}
				layer.transform(lastpoint, tlastpoint);
				layer.transform(lastpoint, bottomDroplinePoints);
			}
			
			// The lower edge is traced backward, last column to first, so the path can then run
			// forward along this row's values without crossing itself. With 3 columns, the order
			// is lower 2, 1, 0, then upper 0, 1, 2, then back to lower 2.
			for (int c = colNum - 1; c >= 0; c--) {
				if (c == colNum - 1) {
					((GeneralPath) seriesShapes[r]).moveTo(tlastpoint[c][0]
							- offsetW, tlastpoint[c][1] + offsetH);
				} else
					((GeneralPath) seriesShapes[r]).lineTo(tlastpoint[c][0]
							- offsetW, tlastpoint[c][1] + offsetH);
			}
			for (int c = 0; c < colNum; c++) {
				x = startX + c * unitX;
				y = value[r][c];
				point[c][0] = x;
				point[c][1] = (layer.availableValue(y) * unitY);
			}
			layer.transform(point, tpoint);
			
			// tlastpoint2 keeps the lower edge's last-column point before tlastpoint is
			// overwritten, because the closing segment needs it.
			for (int c = 0; c < colNum; c++) {
				if (c == colNum - 1) {
					tlastpoint2[c][0] = tlastpoint[c][0];
					tlastpoint2[c][1] = tlastpoint[c][1];
				}
				tlastpoint[c][0] = tpoint[c][0];
				tlastpoint[c][1] = tpoint[c][1];
			}
			for (int c = 0; c < colNum; c++) {
				((GeneralPath) seriesShapes[r]).lineTo(tpoint[c][0] - offsetW,
						tpoint[c][1] + offsetH);
			}
			// Closing segment back to the start point. It is skipped when no column is shown,
			// where index colNum - 1 would be -1.
			if (colNum>0)
			((GeneralPath) seriesShapes[r]).lineTo(tlastpoint2[colNum - 1][0]
					- offsetW, tlastpoint2[colNum - 1][1] + offsetH);
		} else {
			// Here each row is its own area: from the first x at the baseline, along the values,
			// to the last x at the baseline, then closed.
			int clipStart = paper.platform.showScrollLabelStart();
			for (int c = 0; c < colNum; c++) {
				Object catoryStr = dataset
				.getChartDataSetModel().getCategoryName(c + clipStart);
				x = layer.getAxisX().getX( catoryStr, unitX);
				y = value[r][c];
				point[c][0] = startX + x;
				point[c][1] = (layer.availableValue(y) * unitY);
			}
			layer.transform(point, tpoint);
			
			float[][] twoPoint = new float[2][2];	
			float[][] transTwoPoint= new float[2][2];		

			twoPoint[0][0] = point[0][0];
			twoPoint[0][1] = layer.availableValue(0) * unitY;

			twoPoint[1][1] = layer.availableValue(0) * unitY;
			twoPoint[1][0] = point[colNum - 1][0];

			layer.transform(twoPoint, transTwoPoint);
			
			((GeneralPath) seriesShapes[r]).moveTo(transTwoPoint[0][0] - offsetW,
					transTwoPoint[0][1] + offsetH);
			
			for (int c = 0; c < colNum; c++) {
				((GeneralPath) seriesShapes[r]).lineTo(tpoint[c][0] - offsetW,
						tpoint[c][1] + offsetH);
			}
			((GeneralPath) seriesShapes[r]).lineTo(transTwoPoint[1][0] - offsetW,
					transTwoPoint[1][1] + offsetH);
			((GeneralPath) seriesShapes[r]).closePath();
		}

		// Each marker is a square of half-size gap around the value point, so gap 3 gives a 6 by 6
		// box. In depth mode the path also traces the square's copy pushed back by startOffset
		// plus offset.
		for (int c = 0; c < colNum; c++) {
			float appearX = tpoint[c][0];
			float appearY = tpoint[c][1];

			if (layer.isDepth()) {
				((GeneralPath) itemShapes[r][c]).moveTo(appearX - gap, appearY
						+ gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap
						- startOffsetW - offsetW, appearY + gap + startOffsetH
						+ offsetH);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap
						- startOffsetW - offsetW, appearY + gap + startOffsetH
						+ offsetH);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap, appearY
						+ gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap, appearY
						- gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap
						- startOffsetW - offsetW, appearY - gap + startOffsetH
						+ offsetH);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap
						- startOffsetW - offsetW, appearY - gap + startOffsetH
						+ offsetH);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap, appearY
						- gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap, appearY
						+ gap);
			} else { //non-depth
				((GeneralPath) itemShapes[r][c]).moveTo(appearX - gap, appearY
						+ gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap, appearY
						+ gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX + gap, appearY
						- gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap, appearY
						- gap);
				((GeneralPath) itemShapes[r][c]).lineTo(appearX - gap, appearY
						+ gap);
			}
			// Only the y of each value point is kept for droplines.
			droplinePoints[r][c] = tpoint[c][1];
		}
	}
}
