/*
 * Builds the shapes for an area chart in which each value is plotted as its share of its
 * category's sum, taken from a Chart1DDataSet, with a zero sum treated as 1. init computes those
 * sums and the hint positions. locate then walks the rows from 0 upward: setPath traces each row's
 * filled band and its item markers, and in depth mode setDepthPath and setRightFacePath add the
 * slanted top and right faces. All three builders share the inherited point, tpoint, lastpoint and
 * tlastpoint buffers, so the order of calls within a row matters. Without a custom x axis, each
 * band's lower edge is the line that the previous row left behind.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

public class Graph2DAreaP extends Graph2DArea {
    // Absolute value sum per category; zero sums are replaced by 1 to avoid division by zero
    float[] absSumOfCols;

    Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int anims) {
        super(dataset, paper, layer, anims);
    }

    @Override
    public void init() {
        // Called before the loops, which read the inherited col, row, value, hint, startX, unitX
        // and unitY.
        super.init();
        absSumOfCols = new float[col];
        for(int col1 = 0; col1 < col; col1++) {
            // The dataset must be a Chart1DDataSet, or this cast throws ClassCastException. If
            // category 2 sums to 200, a value of 50 there becomes 0.25 before availableValue.
            absSumOfCols[col1] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(col1);
            // A zero sum becomes a divisor of 1, so that category's values are divided by 1 rather
            // than producing NaN or Infinity.
            absSumOfCols[col1] = absSumOfCols[col1] == 0 ? 1 : absSumOfCols[col1];
        }

        // Only the visible columns get hints, and hint is a flat row-major array: with showCol 4,
        // row 2 and column 1 land at index 9.
        int showCol = getShowColumn();
        float value1 = 0;
        for(int row1 = 0; row1 < row; row1++) {
            for(int col1 = 0; col1 < showCol; col1++) {
                value1 = value[row1][col1];
                hint[col1 + showCol * row1][0] = startX + col1 * unitX;
                // The hint y uses the same scaling as the paths, value over the category sum,
                // passed through availableValue and multiplied by unitY.
                hint[col1 + showCol * row1][1] = unitY * layer.availableValue(value1/absSumOfCols[col1]);
            }
        }
    }

    @Override
    public void locate() { 
        super.locate();

        // In depth mode setPath runs before setRightFacePath, which rewrites lastpoint and the
        // point buffers. topPath and rightPath are reset per row because they are appended into
        // that row's shapes.
        for(int row1 = 0; row1 < row; row1++) {
            if(layer.isDepth()) {
                topPath.reset();  
                rightPath.reset();

                setDepthPath(row1,offsetW,offsetH);
                setPath(row1,depthW,depthH);
                setRightFacePath(row1,offsetW,offsetH);
            } else {
                setPath(row1,0,0);
            }
        }
        // Runs only after the loop, once setPath has stored every row's drop-line y values and row
        // 0 has filled bottomDroplinePoints.
        super.construtDroplines();
    }

    /**
     * Builds the vertical face at the last visible column, from this row's top point down to the
     * zero baseline, then extruded by offsetW and offsetH. It appends the result into
     * seriesRightFaceShapes[row].
     */
    void setRightFacePath(int row, float offsetW, float offsetH) {
        int showCol = getShowColumn();
        // With a custom x axis, each x comes from the axis position of the category name, offset
        // by the scroll start, instead of an even unitX spacing.
        if(layer.getAxisX() != null && layer.getAxisX().custommerConstant() ) {
            int start = paper.platform.showScrollLabelStart();
            if(! paper.isScrollChart()) {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    point[col1][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    point[col1][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    // When scrolling, visible column col1 uses the sum of category col1 + start.
                    // With start 5, column 0 is divided by the sum of category 5.
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(point, tpoint);

            float pointx[][] = new float[2][2];
            float pointy[][] = new float[2][2];
            // pointx holds two untransformed points at the last column's x. Entry 0 sits on the
            // baseline, availableValue(0), and entry 1 sits at the last data point's height.
            pointx[0][0] = pointx[1][0] = point[showCol - 1][0];
            pointx[1][1] = point[showCol - 1] [1];
            pointx[0][1] = unitY * layer.availableValue(0);
            layer.transform(pointx, pointy);

            // The quadrilateral runs base, top, shifted top, shifted base. Subtracting offsetW and
            // adding offsetH moves it toward the back of the depth.
            rightPath.moveTo(pointy[0][0] - startOffsetW, pointy[0][1] + startOffsetH);
            rightPath.lineTo(pointy[1][0] - startOffsetW, pointy[1][1] + startOffsetH);
            rightPath.lineTo(pointy[1][0] - startOffsetW - offsetW, pointy[1][1] + startOffsetH + offsetH);
            rightPath.lineTo(pointy[0][0] - startOffsetW - offsetW, pointy[0][1] + startOffsetH + offsetH); 
            ((GeneralPath)seriesRightFaceShapes[row]).append(rightPath, false);  

        } else {
            // The baseline goes to a buffer of its own: tlastpoint holds this row's line, which
            // setPath reads as the bottom of the next row's band.
            for(int col1 = 0; col1 < showCol; col1++) {
                lastpoint[col1][0] = startX + col1 * unitX;
                lastpoint[col1][1] = layer.availableValue(0) * unitY;
            }
            float[][] tbase = new float[lastpoint.length][2];
            // tbase is local, so transforming the baseline leaves tlastpoint untouched for the
            // next row's setPath.
            layer.transform(lastpoint, tbase);
            if(! paper.isScrollChart()) {
                for(int col1 = 0; col1 < showCol; col1++) {
                    point[col1][0] = startX + col1 * unitX;
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {
                int start = paper.platform.showScrollLabelStart();
                for(int col1 = 0; col1 < showCol; col1++) {
                    point[col1][0] = startX + col1 * unitX;
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(point, tpoint);
            // The top and bottom of the last column are connected, then repeated at the depth
            // offset, giving a face four vertices long.
            rightPath.moveTo(tpoint[showCol - 1][0] - startOffsetW, tpoint[showCol - 1][1] + startOffsetH);
            rightPath.lineTo(tbase[showCol - 1][0] - startOffsetW, tbase[showCol - 1][1] + startOffsetH);
            rightPath.lineTo(tbase[showCol - 1][0] - startOffsetW - offsetW, tbase[showCol - 1][1] + startOffsetH + offsetH);
            rightPath.lineTo(tpoint[showCol - 1][0] - startOffsetW - offsetW, tpoint[showCol - 1][1] + startOffsetH + offsetH);
            ((GeneralPath)seriesRightFaceShapes[row]).append(rightPath, false);
        }
    }

    /**
     * Builds the slanted top surface along a row's line as one parallelogram per adjacent column
     * pair. It produces a face only for the last row, so only the topmost line gets a visible top.
     */
    void setDepthPath(int row, float offsetW, float offsetH) {
        int showCol = getShowColumn();
        if(layer.getAxisX() != null && layer.getAxisX().custommerConstant() ) {
            // On a custom axis, any row but the last returns before its dPoint entries are
            // written.
            if(row != this.row - 1) {
                return;
            }
            int start = paper.platform.showScrollLabelStart();
            if(! paper.isScrollChart()) {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    // dPoint is flat and row-major like hint, so each row writes its own
                    // showCol-long slice.
                    dPoint[col1 + showCol * row][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    dPoint[col1 + showCol * row][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    dPoint[col1 + showCol * row][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    dPoint[col1 + showCol * row][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(dPoint, tDPoint);
            // For showCol columns there are showCol - 1 segments. Each one goes from point col1 to
            // col1+1, then back along the same edge shifted by -offsetW in x and +offsetH in y.
            for(int col1 = 0; col1 < showCol - 1; col1++) {
                topPath.moveTo(tDPoint[col1 + showCol * row][0] - startOffsetW, tDPoint[col1 + showCol * row][1] + startOffsetH);
                topPath.lineTo(tDPoint[col1 + 1 + showCol * row][0] - startOffsetW, tDPoint[col1 + 1 + showCol * row][1] + startOffsetH);
                topPath.lineTo(tDPoint[col1 + 1 + showCol * row][0] - startOffsetW - offsetW, tDPoint[col1 + 1 + showCol * row][1] + startOffsetH + offsetH);
                topPath.lineTo(tDPoint[col1 + showCol * row][0] - startOffsetW - offsetW, tDPoint[col1 + showCol * row][1] + startOffsetH + offsetH);            

                ((GeneralPath)seriesTopFaceShapes[row]).append(topPath, false);                
            }
        } else {
            // Without a custom axis, dPoint is filled and transformed for every row, but the top
            // face below is drawn only for the last row.
            if(! paper.isScrollChart()) {
                for(int col1 = 0; col1 < showCol; col1++) {
                    dPoint[col1 + showCol * row][0] = startX + col1 * unitX;
                    dPoint[col1 + showCol * row][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {
                int start = paper.platform.showScrollLabelStart();
                for(int col1 = 0; col1 < showCol; col1++) {
                    dPoint[col1 + showCol * row][0] = startX + col1 * unitX;
                    dPoint[col1 + showCol * row][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(dPoint, tDPoint);

            if(row == this.row - 1) {
                for(int col1 = 0; col1 < showCol - 1; col1++) {
                    topPath.moveTo(tDPoint[col1 + showCol * row][0] - startOffsetW, tDPoint[col1 + showCol * row][1] + startOffsetH);
                    topPath.lineTo(tDPoint[col1 + 1 + showCol * row][0] - startOffsetW, tDPoint[col1 + 1 + showCol * row][1] + startOffsetH);
                    topPath.lineTo(tDPoint[col1 + 1 + showCol * row][0] - startOffsetW - offsetW, tDPoint[col1 + 1 + showCol * row][1] + startOffsetH + offsetH);
                    topPath.lineTo(tDPoint[col1 + showCol * row][0] - startOffsetW - offsetW, tDPoint[col1 + showCol * row][1] + startOffsetH + offsetH);            

                    ((GeneralPath)seriesTopFaceShapes[row]).append(topPath, false);
                }
            }
        }        
    }

    /**
     * Appends this row's filled area outline to seriesShapes[row], shifted by depthW and depthH,
     * then draws a marker around each point. It also records the points' screen y in
     * droplinePoints.
     */
    void setPath(int row, float depthW, float depthH) {
        int showCol = getShowColumn();
        // On a custom axis, each row is a closed polygon from the baseline up through its points
        // and back down to the baseline. It does not rest on the previous row.
        if(layer.getAxisX() != null && layer.getAxisX().custommerConstant() ) {
            int start = paper.platform.showScrollLabelStart();
            if(! paper.isScrollChart()) {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    point[col1][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {                
                for(int col1 = 0; col1 < showCol; col1++) {
                    Object itemName = getChartDataSet().getChartDataSetModel().getCategoryName(col1 + start);
                    point[col1][0] = startX + layer.getAxisX().getX(itemName, unitX);
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(point, tpoint);

            float pointx[][] = new float[2][2];
            float pointy[][] = new float[2][2];
            pointx[0][0] = point[0][0];
            pointx[1][0] = point[showCol - 1][0];
            // Both corner points share the baseline y and take x from the first and last columns,
            // so the polygon closes along the axis.
            pointx[0][1] = pointx[1][1] = unitY * layer.availableValue(0);
            layer.transform(pointx, pointy);

            ((GeneralPath)seriesShapes[row]).moveTo(pointy[0][0] - depthW, pointy[0][1] + depthH);
            for(int col1 = 0; col1 < showCol; col1++) {
                ((GeneralPath)seriesShapes[row]).lineTo(tpoint[col1][0] - depthW, tpoint[col1][1] + depthH);
            }
            ((GeneralPath)seriesShapes[row]).lineTo(pointy[1][0] - depthW, pointy[1][1] + depthH);
            ((GeneralPath)seriesShapes[row]).closePath();

        } else {
            // Row 0 has no previous line to sit on, so the zero baseline is put into tlastpoint as
            // its lower edge. The same baseline also seeds bottomDroplinePoints.
            if(row == 0) {
                for(int col1 = 0; col1 < showCol; col1++) {
                    lastpoint[col1][0] = startX + col1 * unitX;
                    lastpoint[col1][1] = layer.availableValue(0) * unitY;
                }
                layer.transform(lastpoint, tlastpoint);
                layer.transform(lastpoint, bottomDroplinePoints);
            }
            // The lower edge is traced right to left, so after the top edge is traced left to
            // right the outline makes one continuous ring.
            for(int col1 = showCol - 1; col1 >= 0; col1--) {
                if(col1 == showCol - 1) {
                    ((GeneralPath)seriesShapes[row]).moveTo(tlastpoint[col1][0] - depthW, tlastpoint[col1][1] + depthH);
                } else { 
                    ((GeneralPath)seriesShapes[row]).lineTo(tlastpoint[col1][0] - depthW, tlastpoint[col1][1] + depthH);
                }
            }

            if(! paper.isScrollChart()) {
                for(int col1 = 0; col1 < showCol; col1++) {
                    point[col1][0] = startX + col1 * unitX;
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1]);
                }
            } else {
                int start = paper.platform.showScrollLabelStart();
                for(int col1 = 0; col1 < showCol; col1++) {
                    point[col1][0] = startX + col1 * unitX;
                    point[col1][1] = unitY * layer.availableValue(value[row][col1]/absSumOfCols[col1 + start]);
                }
            }
            layer.transform(point, tpoint);

            // Before tlastpoint is overwritten with this row's line, the previous line's last
            // point is saved to tlastpoint2. This saved point is needed to close the ring below.
            for(int col1 = 0; col1 < showCol; col1++) {
                if(col1 == showCol - 1) {
                    tlastpoint2[col1][0] = tlastpoint[col1][0];
                    tlastpoint2[col1][1] = tlastpoint[col1][1];
                }
                tlastpoint[col1][0] = tpoint[col1][0];
                tlastpoint[col1][1] = tpoint[col1][1];
            }

            for(int col1 = 0; col1 < showCol; col1++) {
                ((GeneralPath)seriesShapes[row]).lineTo(tpoint[col1][0] - depthW, tpoint[col1][1] + depthH);
            }

            // The ring ends back at the lower edge's start point without closePath. The guard
            // skips it when there are no visible columns, since index showCol - 1 would then be
            // -1.
            if(showCol > 0) {
                ((GeneralPath)seriesShapes[row]).lineTo(tlastpoint2[showCol - 1] [0] - depthW, tlastpoint2[showCol - 1][1] + depthH);
            }
        }

        float posX = 0, posY = 0;
        for(int col1 = 0; col1 < showCol; col1++) {
            posX = tpoint[col1][0];
            posY = tpoint[col1][1];
            // In depth mode, each marker is a square of half-size gap joined to a copy shifted by
            // startOffsetW plus depthW and startOffsetH plus depthH. Otherwise it is a flat square
            // of side 2 * gap centred on the point.
            if(layer.isDepth()) {
                ((GeneralPath)itemShapes[row][col1]).moveTo(posX - gap, posY + gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap - startOffsetW - depthW, posY + gap + startOffsetH + depthH);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap - startOffsetW - depthW, posY + gap + startOffsetH + depthH);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap, posY + gap);

                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap, posY - gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap - startOffsetW - depthW, posY - gap + startOffsetH + depthH);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap - startOffsetW - depthW, posY - gap + startOffsetH + depthH);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap, posY - gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap, posY + gap);
            } else {
                ((GeneralPath)itemShapes[row][col1]).moveTo(posX - gap, posY + gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap, posY + gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX + gap, posY - gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap, posY - gap);
                ((GeneralPath)itemShapes[row][col1]).lineTo(posX - gap, posY + gap);
            } 
            // Only the transformed y is kept per item. The x is not stored here.
            droplinePoints[row][col1] = tpoint[col1][1];
        }    
    }
}
