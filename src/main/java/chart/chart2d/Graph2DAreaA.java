/*
 * Draws a 2D area chart, one filled region per series, with optional depth faces, conditional
 * value-band colouring, value labels and droplines. init runs first: after the parent fills
 * `value`, it can bridge null cells from their nearest non-null neighbours. locate then turns
 * `value` into screen shapes through the shared scratch arrays `point`/`tpoint`,
 * `lastpoint`/`tlastpoint` and `dPoint`/`tDPoint`. It appends them to the per-series
 * `seriesShapes`, `seriesTopFaceShapes`, `seriesRightFaceShapes` and `itemShapes`, and paint fills
 * those shapes. X positions are laid out in two ways: when the X axis reports `custommerConstant`,
 * each column's x comes from the axis for its category name, offset by the scroll label start;
 * otherwise columns sit `unitX` apart starting at `startX`. In depth mode series i is pushed back
 * by i/row of the depth offset, so series are stacked front to back.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartShading;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartMath;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Vector;

/**
 * Area-chart graph whose series are placed at successive depth steps: `calculate` shifts series i
 * by i/row of the given offsets, and every face adds one more 1/row step so each series is one
 * step deep.
 */
public class Graph2DAreaA extends Graph2DArea {
    Graph2DAreaA(ChartDataSet pset, Chart2DPaper ppaper,
                 Chart2DLayer player) {
        super(pset, ppaper, player);

    }

    Graph2DAreaA(ChartDataSet pset, Chart2DPaper ppaper,
                 Chart2DLayer player, int index) {
        super(pset, ppaper, player, index);
    }

    /**
     * Runs the parent's init first, because the bridging below reads and overwrites `value`. Only
     * when `crossNullPoint` is set, each null cell in the shown range gets a y computed from its
     * nearest non-null neighbours on either side. A cell with a neighbour on only one side, or
     * none, keeps what super.init() stored.
     */
    @Override
    public void init() {
        super.init();
        // `show` is the number of shown columns; `begin` is the first shown dataset column, taken
        // from getBeginIndex.
        int show = getShowColumn();
        int begin = getBeginIndex();
        if (crossNullPoint) {
            // In this branch getBeginIndex returns 0, so `begin` is 0 and `value` columns and
            // dataset columns coincide; only category lookups are offset by the scroll label
            // start.
            if (layer.getAxisX().custommerConstant()) {
                int beginCategory = paper.platform.showScrollLabelStart();
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < show; j++) {
                        Number nextObj = ((Chart1DDataSet) dataset).getValue(i, j + begin);
                        Object categoryNext = getChartDataSet().getChartDataSetModel().getCategoryName(j + beginCategory);
                        if (nextObj == null) {
                            //找null前一点点的值
                            float[] startPoint = new float[2], endPoint = new float[2];
                            // `in[0]` and `in[1]` are the indexes of the nearest non-null cells
                            // before and after the gap, or -1 when there is none on that side.
                            int[] in = ((Chart1DDataSet) dataset).getNotNullBeforeAndAfterIndex(i, j + begin);
                            if (in[0] != -1) {
                                Object nextCategory = getChartDataSet().getChartDataSetModel().getCategoryName(in[0]);
                                // The neighbour's x comes from the category axis for its category
                                // name, so unevenly placed categories keep their real spacing.
                                startPoint[0] = startX + ((ChartCategoryAxis) layer.getAxisX()).getLineX(nextCategory, unitX);
                                startPoint[1] = value[i][in[0]];
                            }
                            if (in[1] != -1) {
                                Object lastCategory = getChartDataSet().getChartDataSetModel().getCategoryName(in[1]);
                                endPoint[0] = startX + ((ChartCategoryAxis) layer.getAxisX()).getLineX(lastCategory, unitX);
                                endPoint[1] = value[i][in[1]];
                            }
                            if (in[0] != -1 && in[1] != -1) {
                                // The replacement y is computed at the gap's own category x from
                                // the two neighbour points, so both neighbours must exist.
                                value[i][j + begin] = ChartMath.getYforUsedStartAndEndPoint(startPoint, endPoint, startX + ((ChartCategoryAxis) layer.getAxisX()).getLineX(categoryNext, unitX));
                            }
                        }
                    }
                }

            } else {
                // Column j of value holds dataset column j + begin, so a neighbour, which may lie
                // outside the shown columns, is read from the dataset and stored as initValues()
                // stores it: a null as 0, and a share of the series sum on a percent axis.
                boolean isPercent = ((ChartNumericAxisProperties) layer.axisY.getProperties()).getIsShowPercent();
                for (int i = 0; i < row; i++) {
                    // Example on a percent axis: a series whose absolute values sum to 50 and a
                    // neighbour of 10 gives a y of 0.2; a zero sum is replaced by 1 so the
                    // division never divides by zero.
                    float sum = isPercent ? (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i) : 1;
                    sum = sum == 0 ? 1 : sum;
                    for (int j = 0; j < show; j++) {
                        if (((Chart1DDataSet) dataset).getValue(i, j + begin) == null) {
                            //找null前一点点的值
                            float[] startPoint = new float[2], endPoint = new float[2];
                            int[] in = ((Chart1DDataSet) dataset).getNotNullBeforeAndAfterIndex(i, j + begin);
                            if (in[0] != -1) {
                                // `startX` is the x of dataset column `begin`, so a neighbour
                                // before the shown range lands left of it: with begin 5, in[0] 3
                                // and unitX 20, x is startX - 40.
                                if (in[0] < begin) {
                                    startPoint[0] = startX - (begin - in[0]) * unitX;
                                } else {
                                    startPoint[0] = startX + (in[0] - begin) * unitX;
                                }
                                Number before = ((Chart1DDataSet) dataset).getValue(i, in[0]);
                                startPoint[1] = before == null ? 0 : before.floatValue() / sum;
                            }
                            if (in[1] != -1) {
                                if (in[1] < begin) {
                                    endPoint[0] = startX - (begin - in[1]) * unitX;
                                } else {
                                    endPoint[0] = startX + (in[1] - begin) * unitX;
                                }
                                Number after = ((Chart1DDataSet) dataset).getValue(i, in[1]);
                                endPoint[1] = after == null ? 0 : after.floatValue() / sum;
                            }
                            if (in[0] != -1 && in[1] != -1) {
                                // Shown column j sits j steps of `unitX` right of `startX`, and it
                                // is written to `value[i][j]`, not `value[i][j + begin]`.
                                value[i][j] = ChartMath.getYforUsedStartAndEndPoint(startPoint, endPoint, startX + j * unitX);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Scratch corner points shared by the path builders; each call to `calculate` replaces them
     * with a fresh array, so they only hold the most recent corner.
     */
    float[] temp = new float[2], temp1 = new float[2];

    /**
     * Builds the screen shapes for every series after the parent's locate. In depth mode the
     * shared `topPath` and `rightPath` are reset per series. setDepthPath and setRightFacePath get
     * the full `offsetW`/`offsetH`, while setPath gets `depthW`/`depthH`. Droplines are built
     * last, since they use `droplinePoints` and `bottomDroplinePoints` that setPath fills.
     */
    @Override
    public void locate() {
        super.locate();
        for (int i = 0; i < row; i++) {
            if (layer.isDepth()) {
                // Without the reset the faces built for the previous series would be appended
                // again into this series' face shapes.
                topPath.reset();
                rightPath.reset();
                setDepthPath(i, offsetW, offsetH);
                setPath(i, depthW, depthH);
                setRightFacePath(i, offsetW, offsetH);
            } else
                setPath(i, 0, 0);

        }
        super.construtDroplines();
    }

    /**
     * Builds the face closing the right end of series i: a quadrilateral from the last column's
     * value point down to the baseline at the last column, extended one series step back. It needs
     * at least one shown column, since the last column is read at index `show - 1`.
     */
    void setRightFacePath(int i, float offW, float offH) {
        int show = getShowColumn();
        if (paper.getAxisX1() != null && paper.getAxisX1().custommerConstant()) {
            float[][] tempPoint1 = new float[2][2], tempPoint2 = new float[2][2];
            int beginCategory = paper.platform.showScrollLabelStart();
            // Here `lastpoint` holds the value points, while `tempPoint1` keeps the baseline
            // points under the first and last columns.
            for (int index = 0; index < show; index++) {
                Object category = getChartDataSet().getChartDataSetModel().getCategoryName(index + beginCategory);
                lastpoint[index][0] = startX + layer.getAxisX().getX(category, unitX);
                lastpoint[index][1] = layer.availableValue(value[i][index]) * unitY;
                if (index == 0) {
                    tempPoint1[0][0] = lastpoint[index][0];
                    tempPoint1[0][1] = layer.availableValue(0) * unitY;
                }
                if (index == show - 1) {
                    tempPoint1[1][0] = lastpoint[index][0];
                    tempPoint1[1][1] = layer.availableValue(0) * unitY;
                }
            }
            layer.transform(lastpoint, tlastpoint);
            layer.transform(tempPoint1, tempPoint2);
            // Corners are first moved by the start offset (x minus `startOffsetW`, y plus
            // `startOffsetH`) and then by the series' own depth step. Example with offW 30, row 3,
            // i 1: `calculate` moves x left by 10, and the far edge below moves it a further 10.
            temp = calculate(i, tlastpoint[show - 1][0] - startOffsetW, tlastpoint[show - 1][1] + startOffsetH, offW, offH);
            temp1 = calculate(i, tempPoint2[1][0] - startOffsetW, tempPoint2[1][1] + startOffsetH, offW, offH);
            rightPath.moveTo(temp[0], temp[1]);
            rightPath.lineTo(temp1[0], temp1[1]);
            rightPath.lineTo(temp1[0] - offW / row, temp1[1] + offH / row);
            rightPath.lineTo(temp[0] - offW / row, temp[1] + offH / row);
            ((GeneralPath) seriesRightFaceShapes[i]).append(rightPath, false);
        } else {
            // Even layout: `lastpoint` becomes the baseline under every column and `point` the
            // series' value points.
            for (int index = 0; index < show; index++) {
                lastpoint[index][0] = startX + index * unitX;
                lastpoint[index][1] = layer.availableValue(0) * unitY;
            }
            layer.transform(lastpoint, tlastpoint);
            for (int index = 0; index < show; index++) {
                point[index][0] = startX + index * unitX;
                point[index][1] = unitY * layer.availableValue(value[i][index]);
            }
            layer.transform(point, tpoint);
            temp = calculate(i, tpoint[show - 1][0] - startOffsetW, tpoint[show - 1][1] + startOffsetH, offW, offH);
            temp1 = calculate(i, tlastpoint[show - 1][0] - startOffsetW, tlastpoint[show - 1][1] + startOffsetH, offW, offH);
            rightPath.moveTo(temp[0], temp[1]);
            rightPath.lineTo(temp1[0], temp1[1]);
            rightPath.lineTo(temp1[0] - offW / row, temp1[1] + offH / row);
            rightPath.lineTo(temp[0] - offW / row, temp[1] + offH / row);
            ((GeneralPath) seriesRightFaceShapes[i]).append(rightPath, false);
        }
    }

    /**
     * Builds the top face of series i in depth mode. Each pair of neighbouring columns contributes
     * a parallelogram from the value segment to the same segment one series step further back.
     */
    void setDepthPath(int i, float offW, float offH) {
        int show = getShowColumn();
        if (paper.getAxisX1() != null && paper.getAxisX1().custommerConstant()) {
            int beginCategory = paper.platform.showScrollLabelStart();
            for (int index = 0; index < show; index++) {
                Object category = getChartDataSet().getChartDataSetModel().getCategoryName(index + beginCategory);
                // `dPoint` keeps every series' points in one array, with series i at slots show*i
                // through show*i + show - 1.
                dPoint[show * i + index][0] = startX + layer.getAxisX().getX(category, unitX);
                dPoint[show * i + index][1] = unitY * layer.availableValue(value[i][index]);
            }
            // The whole array is transformed, but only series i's slice is read below.
            layer.transform(dPoint, tDPoint);
            for (int index = 0; index < show - 1; index++) {
                temp = calculate(i, tDPoint[show * i + index][0] - startOffsetW, tDPoint[show * i + index][1] + startOffsetH, offW, offH);
                temp1 = calculate(i, tDPoint[show * i + index + 1][0] - startOffsetW, tDPoint[show * i + index + 1][1] + startOffsetH, offW, offH);

                topPath.moveTo(temp[0], temp[1]);
                topPath.lineTo(temp1[0], temp1[1]);
                topPath.lineTo(temp1[0] - offW / row, temp1[1] + offH / row);
                topPath.lineTo(temp[0] - offW / row, temp[1] + offH / row);
                ((GeneralPath) seriesTopFaceShapes[i]).append(topPath, false);
            }
        } else {
            for (int index = 0; index < show; index++) {
                dPoint[show * i + index][0] = startX + index * unitX;
                dPoint[show * i + index][1] = unitY * layer.availableValue(value[i][index]);
            }
            layer.transform(dPoint, tDPoint);
            for (int index = 0; index < show - 1; index++) {
                temp = calculate(i, tDPoint[show * i + index][0] - startOffsetW, tDPoint[show * i + index][1] + startOffsetH, offW, offH);
                temp1 = calculate(i, tDPoint[show * i + index + 1][0] - startOffsetW, tDPoint[show * i + index + 1][1] + startOffsetH, offW, offH);

                topPath.moveTo(temp[0], temp[1]);
                topPath.lineTo(temp1[0], temp1[1]);
                topPath.lineTo(temp1[0] - offW / row, temp1[1] + offH / row);
                topPath.lineTo(temp[0] - offW / row, temp[1] + offH / row);
                ((GeneralPath) seriesTopFaceShapes[i]).append(topPath, false);
            }
        }
    }

    /**
     * Builds the front polygon of series i and the small square `itemShapes` around each value
     * point. Every vertex gets the series' depth shift from `calculate` plus one more `offW / row`
     * step, matching the far edge of the top face.
     */
    void setPath(int i, float offW, float offH) {
        int show = getShowColumn();
        if (paper.getAxisX1() != null && paper.getAxisX1().custommerConstant()) {
            float[][] tempPoint1 = new float[2][2], tempPoint2 = new float[2][2];
            int beginCategory = paper.platform.showScrollLabelStart();
            for (int index = 0; index < show; index++) {
                Object category = getChartDataSet().getChartDataSetModel().getCategoryName(index + beginCategory);
                lastpoint[index][0] = startX + layer.getAxisX().getX(category, unitX);
                lastpoint[index][1] = layer.availableValue(value[i][index]) * unitY;
                if (index == 0) {
                    tempPoint1[0][0] = lastpoint[index][0];
                    tempPoint1[0][1] = layer.availableValue(0) * unitY;
                }
                if (index == show - 1) {
                    tempPoint1[1][0] = lastpoint[index][0];
                    tempPoint1[1][1] = layer.availableValue(0) * unitY;
                }
            }
            // Custom layout outline: value points left to right, then the baseline at the last
            // column and the baseline at the first column, then closed.
            layer.transform(lastpoint, tlastpoint);
            layer.transform(tempPoint1, tempPoint2);
            for (int index = 0; index < show; index++) {
                int step = index;
                temp = calculate(i, tlastpoint[step][0], tlastpoint[step][1], offW, offH);
                if (index == 0) {
                    ((GeneralPath) seriesShapes[i]).moveTo(temp[0] - offW / row, temp[1] + offH / row);
                } else {
                    ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
                }
            }
            temp = calculate(i, tempPoint2[1][0], tempPoint2[1][1], offW, offH);
            ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
            temp = calculate(i, tempPoint2[0][0], tempPoint2[0][1], offW, offH);
            ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
            ((GeneralPath) seriesShapes[i]).closePath();

            // `tpoint` is refilled with the unshifted transformed value points, because the item
            // squares and droplines below read it.
            for (int index = 0; index < show; index++) {
                Object category = getChartDataSet().getChartDataSetModel().getCategoryName(index + beginCategory);
                point[index][0] = startX + layer.getAxisX().getX(category, unitX);
                point[index][1] = unitY * layer.availableValue(value[i][index]);
            }
            layer.transform(point, tpoint);
        } else {
            // The baseline is computed only for the first series. Later series reuse `tlastpoint`;
            // in the even layout setRightFacePath also writes the baseline there, so all series
            // share one baseline.
            if (i == 0) {
                for (int j = 0; j < show; j++) {
                    lastpoint[j][0] = startX + j * unitX;
                    lastpoint[j][1] = layer.availableValue(0) * unitY;
                }
                layer.transform(lastpoint, tlastpoint);
                // The same baseline, transformed once more, is kept as the lower end of each
                // dropline.
                layer.transform(lastpoint, bottomDroplinePoints);
            }
            // Even layout outline: baseline from right to left, then value points left to right,
            // then back down to the baseline at the last column.
            for (int index = show - 1; index >= 0; index--) {
                temp = calculate(i, tlastpoint[index][0], tlastpoint[index][1], offW, offH);
                if (index == show - 1) {
                    ((GeneralPath) seriesShapes[i]).moveTo(temp[0] - offW / row, temp[1] + offH / row);
                } else {
                    ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
                }
            }
            for (int index = 0; index < show; index++) {
                point[index][0] = startX + index * unitX;
                point[index][1] = unitY * layer.availableValue(value[i][index]);
            }
            layer.transform(point, tpoint);
            for (int index = 0; index < show; index++) {
                temp = calculate(i, tpoint[index][0], tpoint[index][1], offW, offH);
                ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
            }
            // Skipped when no columns are shown, since index `show - 1` would not exist.
            if (show > 0) {
                temp = calculate(i, tlastpoint[show - 1][0], tlastpoint[show - 1][1], offW, offH);
                ((GeneralPath) seriesShapes[i]).lineTo(temp[0] - offW / row, temp[1] + offH / row);
            }

        }
        float w, h;
        w = 0;
        h = 0;
        // Each item square has a half-size of `gap` around the value point. In depth mode it is
        // widened into an outline reaching back by the start offset plus the given offset,
        // covering the series' full depth.
        for (int index = 0; index < show; index++) {
            w = tpoint[index][0];
            h = tpoint[index][1];
            if (layer.isDepth()) {
                ((GeneralPath) itemShapes[i][index]).moveTo(w - gap, h + gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap - startOffsetW - offW, h + gap + startOffsetH + offH);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w + gap - startOffsetW - offW, h + gap + startOffsetH + offH);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w + gap, h + gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w + gap, h - gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w + gap - startOffsetW - offW, h - gap + startOffsetH + offH);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap - startOffsetW - offW, h - gap + startOffsetH + offH);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap, h - gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap, h + gap);
            } else {
                ((GeneralPath) itemShapes[i][index]).moveTo(w - gap, h + gap);
                ((GeneralPath) itemShapes[i][index]).lineTo(w + gap, h + gap);
                ((GeneralPath) itemShapes[i][index]).lineTo(w + gap, h - gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap, h - gap);
                ((GeneralPath) itemShapes[i][index]).
                        lineTo(w - gap, h + gap);
            }
            //用于在dropline的时候找到top face的点的值
            droplinePoints[i][index] = tpoint[index][1];
        }
    }

    /**
     * Shifts a point back by series i's share of the depth offset, left by offW*i/row and down by
     * offH*i/row, in a new array. Example: x 100, y 50, offW 30, offH 15, row 3, i 2 gives (80,
     * 60).
     */
    float[] calculate(int i, float x, float y, float offW, float offH) {
        float[] corpoint = new float[2];
        corpoint[0] = x - offW / row * i;
        corpoint[1] = y + offH / row * i;
        return corpoint;
    }

    /**
     * Fills each series' shape, draws its contour and value labels, then draws droplines in
     * non-depth mode. With a `custommerConstant` X axis, drawing goes to a copy of `g` clipped to
     * the scaled graph area, so the caller's clip is left unchanged.
     */
    @Override
    public void paint(Graphics2D g) {
        Graphics2D newGraphics = g;
        if (layer.getAxisX() != null && layer.getAxisX().custommerConstant()) {
            Rectangle drawArea = paper.getScaledGraphArea();
            newGraphics = (Graphics2D) g.create();
            newGraphics.clipRect(drawArea.x, drawArea.y, drawArea.width, drawArea.height);
        }
        boolean scroll = paper.isScrollChart();
        int c = getShowColumn();
        for (int i = 0; i < row; i++) {

            if (seriesPattern[i] != null) {
                if (layer.isDepth()) {
                    drawDepthArea(newGraphics, i);
                } else {
                    // A condition of type 2 on the series' first column switches to band-wise
                    // colouring; any other or missing condition uses the plain pattern.
                    if (dataset.getCondition(i, 0) != null && dataset.getCondition(i, 0).getConditionType() == 2) {
                        drawConditionalArea(newGraphics, i, 0, dataset.getCondition(i, 0), seriesShapes[i]);
                    } else
                        seriesPattern[i].fill(newGraphics, seriesShapes[i]);
                }
            }
            //画边框
            if (objectProperties.isContour()) {
                // The contour is drawn even when the series has no pattern.
                objectProperties.getContourPen().draw(newGraphics, seriesShapes[i]);
            }
            if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE) {
                // The hint covers rows i to i + 1, that is this series only. It is given the
                // original `g`, so value labels are not limited by the clip above.
                Graph2DStaticHint sh = new Graph2DStaticHint(paper.model, g, dataset, paper, layer, tHint, i, i + 1, valueLabelPosition, SumOfRows);
                if ((paper.getAxisX1()).custommerConstant()) {
                    sh.setFilteredPaintColumn(paper.getFilterConstant());
                }
                if (!scroll)
                    sh.paint();
                else {
                    // While scrolling, the hint is told how many columns are shown.
                    sh.setColumnNumber(getShowColumn());
                    sh.paint();
                }

            }
        }
        //非立体时画dropline
        if (!layer.isDepth()) {
            if (useDropline) {
                // One dropline per shown column, drawn after all series so they lie on top of the
                // fills.
                for (int p = 0; p < c; p++) {
                    objectProperties.getContourPen().draw(newGraphics, droplines[p]);
                }
            }
        }
    }


    /**
     * Splits the series shape into horizontal value bands, one per sub-condition from
     * getUsedShape. Each band's part of the shape is filled with that band's colour, and the part
     * lying in no band is filled with the condition's other colour. Bands without a fill colour
     * are still recorded, so their part is also kept out of the other-colour remainder.
     */
    void drawConditionalArea(Graphics2D g, int seriesIndex, int columnIndex, ChartShowValueCondition condition, Shape shape) {
        Vector conShape = new Vector();
        float[] max_min = getMaxMinValues();
        for (int i = 0; i < condition.getSubConditons().size(); i++) {
            //找到了condition的值用相应的vlaue对应的graphics fill出来
            ChartShowValueSubCondition con = (ChartShowValueSubCondition) condition.getSubConditons().get(i);
            GeneralPath contour = getUsedShape(max_min[0], max_min[1], con.getStartValue(), con.getEndValue(), false);
            conShape.add(contour);
            if (con.getFillColor() != null) {
                Area a = new Area(shape);

                a.intersect(new Area(contour));
                con.getFillColor().fill(g, a);
            }
        }
        // The remainder starts from the whole series shape and loses every band in turn.
        Area a = new Area(shape);
        for (int i = 0; i < conShape.size(); i++) {
            a.subtract(new Area((Shape) conShape.get(i)));
        }
        if (condition.getOtherColor() != null)
            condition.getOtherColor().fill(g, a);
    }

    /**
     * Paints the series in depth mode. The top and right faces use a pattern derived from the
     * series pattern by `ChartShading.HighLightPattern` with -20, and the faces are painted top,
     * front, then right, so later faces cover earlier ones where they overlap.
     */
    @Override
    public void drawDepthArea(Graphics2D g, int i) {
        //topshape rightShape
        if (seriesPattern[i] != null) {
            if (dataset.getCondition(i, 0) != null && dataset.getCondition(i, 0).getConditionType() == 2) {
                drawConditionalDepthArea(g, i, 0, dataset.getCondition(i, 0), seriesShapes[i]);
            } else {
                ChartFillPattern topPattern = ChartShading.HighLightPattern(seriesPattern[i], -20);
                topPattern.fill(g, seriesTopFaceShapes[i]);
                seriesPattern[i].fill(g, seriesShapes[i]);
                topPattern.fill(g, seriesRightFaceShapes[i]);
            }
        }
    }

    /**
     * Colours the three faces of a depth series by value bands. resetPoints must run first because
     * calculateConditionTopFace reads `point`. Each sub-condition yields a top-face piece, its
     * band of the front shape and its band of the right face. Whatever no band covers is filled
     * with the other colour, with the top lightened by 20 and the right face by -20.
     */
    void drawConditionalDepthArea(Graphics2D g, int seriesIndex, int columnIndex, ChartShowValueCondition condition, Shape shape) {
        //先得到点数据s
        resetPoints(seriesIndex);
        float[] max_min = getMaxMinValues();
        GeneralPath topface = new GeneralPath();
        GeneralPath conShape = new GeneralPath();
        GeneralPath rightFace = new GeneralPath();
        //for topFace
        Vector topFace = new Vector();
        //for side
        Vector actualShape = new Vector();
        Vector rightShape = new Vector();
        Vector fill = new Vector();
        for (int i = 0; i < condition.getSubConditons().size(); i++) {
            //找到了condition的值用相应的vlaue对应的graphics fill出来
            ChartShowValueSubCondition con = (ChartShowValueSubCondition) condition.getSubConditons().get(i);
            // Null sub-conditions are skipped, so `fill`, `topFace`, `actualShape` and
            // `rightShape` stay aligned index by index.
            if (con != null) {
                GeneralPath thePath = calculateConditionTopFace(g, seriesIndex, con.getStartValue(), con.getEndValue());
                topface.append(thePath, false);
                topFace.add(thePath);
                // With `depth` true the band is moved by `depthW`/`depthH` so it lines up with the
                // shifted front face.
                GeneralPath contour = getUsedShape(max_min[0], max_min[1], con.getStartValue(), con.getEndValue(), true);
                conShape.append(contour, false);
                Area used = new Area(shape);
                used.intersect(new Area(contour));
                actualShape.add(used);
                GeneralPath aPath = calculateConditionRightFace(g, seriesIndex, con.getStartValue(), con.getEndValue());
                rightFace.append(aPath, false);
                Area used1 = new Area(seriesRightFaceShapes[seriesIndex]);
                used1.intersect(new Area(aPath));
                rightShape.add(used1);
                fill.add(con.getFillColor());
            }
        }


        // Remainders: `a` is the front shape, `b` the top face and `c` the right face, each less
        // every band taken from it.
        Area a = new Area(shape);
        Area b = new Area(seriesTopFaceShapes[seriesIndex]);
        Area c = new Area(seriesRightFaceShapes[seriesIndex]);
        if (topFace != null) {
            b.subtract(new Area(topface));
        }
        for (int i = 0; i < actualShape.size(); i++) {
            a.subtract((Area) actualShape.get(i));
        }
        if (rightFace != null) {
            c.subtract(new Area(rightFace));
        }
        //先画top，再画正面，最后画right
        for (int i = 0; i < fill.size() && i < topFace.size(); i++) {
            ChartFillPattern pa = (ChartFillPattern) fill.get(i);
            if (pa != null) {
                pa.highLightFill(g, (Shape) topFace.get(i), 20);
            }
        }
        if (condition.getOtherColor() != null)
            condition.getOtherColor().highLightFill(g, b, 20);
        for (int i = 0; i < fill.size() && i < actualShape.size(); i++) {
            ChartFillPattern pa = (ChartFillPattern) fill.get(i);
            if (pa != null) {
                pa.fill(g, (Shape) actualShape.get(i));
            }
        }
        if (condition.getOtherColor() != null)
            condition.getOtherColor().fill(g, a);
        for (int i = 0; i < fill.size() && i < rightShape.size(); i++) {
            ChartFillPattern pa = (ChartFillPattern) fill.get(i);
            if (pa != null) {
                pa.highLightFill(g, (Shape) rightShape.get(i), -20);
            }
        }
        if (condition.getOtherColor() != null)
            condition.getOtherColor().highLightFill(g, c, -20);

    }

    /**
     * Returns a rectangle spanning the graph area's width plus two `unitX` that covers the height
     * band for values sa to sb. Heights are fractions of the range between minY and maxY, measured
     * from the smaller of the two. Example: minY 0, maxY 100, sa 20, sb 50, rect.y 10, height 200
     * gives a 0.2, b 0.5, cstartH 170 and cendH 110.
     */
    protected GeneralPath getUsedShape(float minY, float maxY, float sa, float sb, boolean depth) {
        float m;
        float se = Math.abs(maxY - minY);
        // A zero-width value range is treated as 1 so the fractions below never divide by zero.
        se = se == 0 ? 1 : se;
        boolean reverse = maxY < minY;
        m = minY < maxY ? minY : maxY;
        float a = Math.abs(sa - m) / se;
        float b = Math.abs(sb - m) / se;

        Rectangle rect = new Rectangle(paper.getGraphArea());
        float w = rect.width + unitX * 2;
        float h = rect.height;
        float cstartH, cendH;
        // When maxY is below minY the fractions are measured down from the top of the area instead
        // of up from the bottom.
        if (!reverse) {
            cstartH = rect.y + h - h * a;
            cendH = rect.y + h - h * b;
        } else {
            cstartH = rect.y + h * a;
            cendH = rect.y + h * b;

        }
        GeneralPath gp = new GeneralPath();
        if (!depth) {
            gp.moveTo(rect.x, cstartH);
            gp.lineTo(rect.x, cendH);
            gp.lineTo(rect.x + w, cendH);
            gp.lineTo(rect.x + w, cstartH);
        } else {
            gp.moveTo(rect.x - depthW, cstartH + depthH);
            gp.lineTo(rect.x - depthW, cendH + depthH);
            gp.lineTo(rect.x + w - depthW, cendH + depthH);
            gp.lineTo(rect.x + w - depthW, cstartH + depthH);
        }
        gp.closePath();
        return gp;
    }

    /**
     * Refills `point` with series serierIndex's unshifted value points and `tpoint` with their
     * transformed positions, moved back by `depthW`/`depthH`.
     */
    protected void resetPoints(int serierIndex) {
        if (paper.getAxisX1() != null && paper.getAxisX1().custommerConstant()) {
            int show = getShowColumn();
            int beginCategory = paper.platform.showScrollLabelStart();
            Object[] category = new Object[show];
            for (int i = 0; i < show; i++) {
                category[i] = getChartDataSet().getChartDataSetModel().getCategoryName(i + beginCategory);
            }
            // Category names are put into natural order with Arrays.sort, so they must be mutually
            // Comparable, before their x positions are looked up.
            Arrays.sort(category);
            for (int i = 0; i < show; i++) {
                Object thecategory = category[i];
                point[i][0] = startX + layer.getAxisX().getX(thecategory, unitX);
                point[i][1] = unitY * layer.availableValue(value[serierIndex][i]);
            }
            layer.transform(point, tpoint);
            for (int i = 0; i < show; i++) {
                tpoint[i][0] -= depthW;
                tpoint[i][1] += depthH;
            }
        } else {
            int show = getShowColumn();
            for (int i = 0; i < show; i++) {
                point[i][0] = startX + i * unitX;
                point[i][1] = unitY * layer.availableValue(value[serierIndex][i]);
            }
            layer.transform(point, tpoint);
            for (int i = 0; i < show; i++) {
                tpoint[i][0] -= depthW;
                tpoint[i][1] += depthH;
            }
        }
    }

    /**
     * Builds the top-face pieces lying within the value band min..max. For each segment between
     * neighbouring columns that overlaps the band, it cuts out the part inside the band and turns
     * it into a parallelogram one series step deep. Example: values 10 and 40 with band 20..30
     * give the heights of 20 and 30 and their x positions along that segment. It reads `point`, so
     * resetPoints must have run for this series.
     */
    protected GeneralPath calculateConditionTopFace(Graphics2D g, int theSeries, float min, float max) {
        //set Path for top shape
        GeneralPath theShape = new GeneralPath();
        float minY = min <= max ? min : max;
        float maxY = min <= max ? max : min;
        Rectangle rect = new Rectangle(paper.getGraphArea());
        rect.x = (int) (rect.x - depthW);
        rect.y = (int) (rect.y + depthH);
        float m = 0, n = 0, s = 0;
        float a, b;
        float[][] aa = new float[1][2];
        float[][] bb = new float[1][2];
        float[][] aaa = new float[1][2];
        float[][] bbb = new float[1][2];
        int show = getShowColumn();
        for (int i = 0; i < show - 1; i++) {
            //保证a<=b
            a = (value[theSeries][i] <= value[theSeries][i + 1]) ? value[theSeries][i] : value[theSeries][i + 1];
            b = (value[theSeries][i] <= value[theSeries][i + 1]) ? value[theSeries][i + 1] : value[theSeries][i];
            // The segment is used when either band edge falls strictly inside it or it lies wholly
            // inside the band.
            if ((minY > a && minY < b) || (maxY > a && maxY < b) || (a >= minY && b <= maxY)) {
                float minx = point[i][0] < point[i + 1][0] ? point[i][0] : point[i + 1][0];
                float maxx = point[i][0] < point[i + 1][0] ? point[i + 1][0] : point[i][0];
                // The piece's end heights are the segment's range clamped to the band.
                float ha = a > minY ? a : minY;
                float hb = b < maxY ? b : maxY;
                aa[0][1] = unitY * layer.availableValue(ha);
                bb[0][1] = unitY * layer.availableValue(hb);
                float unitDivI = (point[i + 1][1] - point[i][1]);
                // A flat segment has the same height at both ends, so the whole x span between its
                // columns is used.
                if (unitDivI == 0) {
                    aa[0][0] = minx;
                    bb[0][0] = maxx;
                } else {
                    float unitDiv = (point[i + 1][1] - point[i][1]);
                    unitDiv = unitDiv == 0 ? 1 : unitDiv;
                    // Otherwise x is found by following the segment's slope in untransformed
                    // coordinates from its left point to each clamped height.
                    float unitXY = (point[i + 1][0] - point[i][0]) / unitDiv;
                    aa[0][0] = point[i][0] + (aa[0][1] - point[i][1]) * unitXY;
                    bb[0][0] = point[i][0] + (bb[0][1] - point[i][1]) * unitXY;
                    // Clamping keeps both ends within the segment's own x span.
                    aa[0][0] = aa[0][0] < minx ? minx : aa[0][0];
                    aa[0][0] = aa[0][0] > maxx ? maxx : aa[0][0];
                    bb[0][0] = bb[0][0] < minx ? minx : bb[0][0];
                    bb[0][0] = bb[0][0] > maxx ? maxx : bb[0][0];
                }
                layer.transform(aa, aaa);
                layer.transform(bb, bbb);
                aaa[0][0] -= depthW;
                aaa[0][1] += depthH;
                bbb[0][0] -= depthW;
                bbb[0][1] += depthH;

                GeneralPath path = new GeneralPath();
                path.moveTo(aaa[0][0], aaa[0][1]);
                path.lineTo(bbb[0][0], bbb[0][1]);
                // The far edge goes one series step the opposite way from `calculate`'s shift.
                path.lineTo(bbb[0][0] + offsetW / row, bbb[0][1] - offsetH / row);
                path.lineTo(aaa[0][0] + offsetW / row, aaa[0][1] - offsetH / row);
                path.closePath();
                theShape.append(path, false);
            }
        }
        return theShape;
    }

    /**
     * Builds the right-face piece for band min..max: a vertical strip at the last shown column's
     * x, one series step deep, spanning the band's full height. The caller intersects it with the
     * right face. When the last shown value is 0 the returned path is empty.
     */
    protected GeneralPath calculateConditionRightFace(Graphics2D g, int theSeries, float min, float max) {
        //set Path for right shape
        GeneralPath theShape = new GeneralPath();
        float minY = min <= max ? min : max;
        float maxY = min <= max ? max : min;
        Rectangle rect = new Rectangle(paper.getGraphArea());
        rect.x = (int) (rect.x - depthW);
        rect.y = (int) (rect.y + depthH);
        float m = 0, n = 0, s = 0;
        float[][] aa = new float[1][2];
        float[][] bb = new float[1][2];
        float[][] aaa = new float[1][2];
        float[][] bbb = new float[1][2];
        int show = getShowColumn();
        if (value[theSeries][show - 1] != 0) {
            float minx = point[show - 1][0];
            aa[0][0] = minx;
            bb[0][0] = minx;
            aa[0][1] = unitY * layer.availableValue(minY);
            bb[0][1] = unitY * layer.availableValue(maxY);
            layer.transform(aa, aaa);
            layer.transform(bb, bbb);
            aaa[0][0] -= depthW;
            aaa[0][1] += depthH;
            bbb[0][0] -= depthW;
            bbb[0][1] += depthH;

            GeneralPath path = new GeneralPath();
            path.moveTo(aaa[0][0], aaa[0][1]);
            path.lineTo(bbb[0][0], bbb[0][1]);
            path.lineTo(bbb[0][0] + offsetW / row, bbb[0][1] - offsetH / row);
            path.lineTo(aaa[0][0] + offsetW / row, aaa[0][1] - offsetH / row);
            path.closePath();
            theShape.append(path, false);
        }
        return theShape;
    }

    /**
     * Returns the first dataset column shown: 0 on a Chart2DSimplePaper or with a
     * `custommerConstant` X axis, otherwise the scroll label start.
     */
    public int getBeginIndex() {
        if (paper instanceof Chart2DSimplePaper) {
            return 0;
        } else {
            if (layer.getAxisX() != null && layer.getAxisX().custommerConstant())
                return 0;
            return paper.platform.showScrollLabelStart();
        }
    }
}
