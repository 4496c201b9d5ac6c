/*
 * Builds the screen geometry for a line chart in which each series is a polyline over the shown
 * category columns, drawn flat or with 3D depth. init() turns dataset values into chart-unit
 * points in lines, and when crossNullPoint is set it fills a null value from its nearest non-null
 * neighbours. locate() transforms those points through the layer into tLines and builds the
 * per-segment line shapes, the series outlines and a marker per non-null point. For each series,
 * locate calls setPath, which builds the filled area under the line and one quadrilateral per
 * segment. X positions come from even steps of unitX from startX or, when the x axis reports
 * custommerConstant(), from each label's position on the category axis. init must run before
 * locate, because locate and setPath read lines and this.value.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartMath;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

/**
 * Line series renderer whose lines array is flattened series-major: entry i * showColumnCount + j
 * is series i at shown column j, holding x in [0] and y in [1].
 */
public class Graph2DLineA extends Graph2DLine {
    Graph2DLineA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);

    }

    /**
     * Same as the other constructor but also hands axisPosition to the superclass, which decides
     * how it is used.
     */
    Graph2DLineA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
                 int axisPosition) {
        super(dataset, paper, layer, axisPosition);

    }

     /**
      * Fills lines with one pre-transform point per series and shown column, after super.init()
      * has prepared value, lines and the scale fields. With crossNullPoint set, a null dataset
      * value whose series has non-null values on both sides gets an interpolated y in this.value,
      * so locate can draw through it. Points stay in chart units here; locate converts them to
      * screen space.
      */
     @Override
     public void init() {
       super.init();

       // Number of category columns visible at once; it is the row stride of the flattened lines
       // index.
       int showColumnCount = getShowColumn();
       int showScrollLabelStart;
       int index;
       Object label;
       Number value;
       // Dataset column shown in column 0, so shown column j reads dataset column j +
       // staggerLabel.
       int staggerLabel = getBeginIndex();
       // Category-axis branch: x comes from each label's position on the category axis, not from
       // even unitX steps.
       if(layer.getAxisX().custommerConstant()) {
           // Index of the first visible category label, used to find the label for each shown
           // column.
           showScrollLabelStart = paper.platform.showScrollLabelStart();
           for (int i = 0; i < row; i++) { //y
               for (int j = 0; j < showColumnCount; j++) { //x

                   // Label of shown column j; the category axis maps it to an x offset from
                   // startX.
                   label = getChartDataSet().getChartDataSetModel().getCategoryName(j + showScrollLabelStart);
                   value = ( (Chart1DDataSet) dataset).getValue(i, j + staggerLabel);
                   // Only null points are rebuilt, and only when lines should pass over gaps;
                   // otherwise the stored value is used unchanged.
                   if(crossNullPoint && value == null) {
                       //建立线段
                       float[] start = new float[2];
                       float[] end = new float[2];
                       // se[0] and se[1] are the dataset indexes of the nearest non-null values
                       // before and after this column, -1 when there is none on that side.
                       int[] se = ((Chart1DDataSet) dataset).
                           getNotNullBeforeAndAfterIndex(i, j + staggerLabel);
                       if(se[0] != -1) {
                            Object preLabel = getChartDataSet().getChartDataSetModel().
                            getCategoryName(se[0]);
                            // The previous point's x is the axis position of its label, and its y
                            // is read from this.value at its dataset index.
                            start[0] = startX +
                                              ((ChartCategoryAxis) layer.getAxisX()).getLineX(preLabel,
                                unitX);
                            start[1] = this.value[i][se[0]];
                       }
                       if(se[1] != -1) {
                            Object nextLabel = getChartDataSet().getChartDataSetModel().
                            getCategoryName(se[1]);
                           end[0] = startX +
                                 ((ChartCategoryAxis) layer.getAxisX()).getLineX(nextLabel, unitX);
                           end[1] = this.value[i][se[1]];
                        }

                        // The y is replaced only when neighbours exist on both sides; a null at
                        // either end of the series keeps its stored value.
                        if(se[0] != -1 && se[1] != -1) {
                            this.value[i][j + staggerLabel] = ChartMath.getYforUsedStartAndEndPoint(start,
                                end,
                                startX +
                                ((ChartCategoryAxis) layer.getAxisX()).getLineX(label,
                                unitX));
                       }
                   }

                   // Flattened index, for example showColumnCount 5, series 2 and column 3 give 2
                   // * 5 + 3 = 13.
                   index = i * showColumnCount + j;
                   lines[index][0] = startX +
                                     ( (ChartCategoryAxis) layer.getAxisX()).getLineX(label,
                       unitX);
                   // y in chart units is the value passed through layer.availableValue, then
                   // scaled by unitY; layer.transform in locate maps it to the screen.
                   lines[index][1] = unitY * layer.availableValue(this.value[i][j]);
               }
           }

       }else {
            // Column j of this.value holds dataset column j + staggerLabel, so a neighbour, which
            // may lie outside the shown columns, is read from the dataset and stored as
            // initValues() stores it: a null as 0, and a share of the series sum on a percent axis.
            boolean isPercent = ((ChartNumericAxisProperties) layer.axisY.getProperties()).getIsShowPercent();
            for (int i = 0; i < row; i++) {
                // Percent axis: neighbour values are divided by the series' absolute sum, so with
                // values 10, null and 30 and an absolute sum of 40 the neighbours become 0.25 and
                // 0.75.
                float sum = isPercent ? (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfSeries(i) : 1;
                // An all-zero series would give a sum of 0; using 1 keeps the division finite and
                // leaves the values unchanged.
                sum = sum == 0 ? 1 : sum;
                for (int j = 0; j < showColumnCount; j++) {
                   // The null test reads the dataset, because this.value already holds a number
                   // for every column.
                   if(crossNullPoint && ((Chart1DDataSet) dataset).getValue(i, j + staggerLabel) == null) {
                       //建立线段
                       float[] start = new float[2];
                       float[] end = new float[2];
                       int[] se = ((Chart1DDataSet) dataset).
                           getNotNullBeforeAndAfterIndex(i, j + staggerLabel);
                       if(se[0] != -1) {
                           // A neighbour may lie left of the first shown column, for example
                           // staggerLabel 3, se[0] 1 and unitX 20 give startX - 40, so the segment
                           // still spans the gap correctly.
                           if(se[0] < staggerLabel)
                                start[0] = startX -  (staggerLabel - se[0])* unitX;
                           else
                               start[0] = startX +  (se[0] - staggerLabel)* unitX;
                           Number before = ((Chart1DDataSet) dataset).getValue(i, se[0]);
                           // A null neighbour is taken as 0, matching how initValues() stores
                           // nulls.
                           start[1] = before == null ? 0 : before.floatValue() / sum;
                       }
                       // The next neighbour's x uses the same rule, so a neighbour past the last
                       // shown column lands right of the visible range.
                       if(se[1] != -1) {
                           if(se[1] < staggerLabel)
                                end[0] = startX -  (staggerLabel - se[1])* unitX;
                           else
                               end[0] = startX +  (se[1] - staggerLabel)* unitX;
                           Number after = ((Chart1DDataSet) dataset).getValue(i, se[1]);
                           end[1] = after == null ? 0 : after.floatValue() / sum;
                        }

                        // The new y comes from ChartMath.getYforUsedStartAndEndPoint for the
                        // column's own x, startX + j * unitX, between the two neighbour points.
                        if(se[0] != -1 && se[1] != -1) {
                            this.value[i][j] = ChartMath.getYforUsedStartAndEndPoint(start,
                                end,
                                startX +
                                j * unitX);
                       }
                   }
                   // Same series-major layout as the category-axis branch, so locate can read both
                   // branches' points with one index formula.
                   index = i * showColumnCount + j;
                   //each element is the whole line if has multi series
                   lines[index][0] = startX + j * unitX;
                   lines[index][1] = unitY * layer.availableValue(this.value[i][j]);
                }
            }
       }

    }




    /**
     * Converts lines to screen points in tLines, then for each series adds a shape per drawn
     * segment to lineShapes and seriesShapes and calls setPath. Finally it draws a marker in
     * itemShapes for each non-null point that passes the paper's filter. Segments are built
     * between neighbouring shown columns only; which pairs are drawn depends on crossNullPoint and
     * on null values in the dataset.
     */
    @Override
    public void locate() {
         super.locate();
         // tLines must be filled here, because every path and marker below reads screen points
         // from it.
         layer.transform(lines, tLines);
         int index;
         // First visible label index, used only by the filter test on absolute column numbers.
         int start = paper.platform.showScrollLabelStart();
         int staggerLabel = getBeginIndex();
         int showColumnCount = getShowColumn();
         new GeneralPath();
         // In this method j is the series and i is the shown column, the reverse of init.
         for (int j = 0; j < row; j++) {
             // depthPath is shared across segments; clearing it per series stops a previous
             // series' geometry from being appended again.
             depthPath.reset();
             if(!layer.getAxisX().custommerConstant()) {
                  // n shown columns give n - 1 segments, for example 5 columns give segments 0-1
                  // through 3-4.
                  for (int i = 0; i < showColumnCount - 1; i++) {
                      noDepthPath.reset();
                      // Without crossNullPoint a segment is drawn only when both of its endpoints
                      // have dataset values, so nulls leave gaps.
                      if(!crossNullPoint) {
                            // When an endpoint is null, a null entry is added to the series'
                            // lineShapes list, so its positions still match segment numbers in
                            // this branch.
                            if( ((Chart1DDataSet) dataset).getValue(j, i + staggerLabel) != null &&
                            ((Chart1DDataSet) dataset).getValue(j, i + 1 + staggerLabel) != null) {
                           if (layer.isDepth()) {
                               // Each series gets its own depth slice: calculate moves the point
                               // left by offsetW / row and down by offsetH / row for each series
                               // index.
                               float[] _startlines = calculate(j,
                                       tLines[showColumnCount * j + i][0] - startOffsetW,
                                       tLines[showColumnCount * j + i][1] + startOffsetH, offsetW,
                                       offsetH);
                               float[] _endlines = calculate(j,
                                       tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                       tLines[showColumnCount * j + i + 1][1] + startOffsetH, offsetW,
                                       offsetH);

                               // Front edge from start to end, then back along a parallel edge
                               // shifted by one slice (offsetW / row, offsetH / row), giving a
                               // ribbon one series deep.
                               depthPath.moveTo(_startlines[0], _startlines[1]);
                               depthPath.lineTo(_endlines[0], _endlines[1]);
                               depthPath.lineTo(_endlines[0] - offsetW / row,
                                                _endlines[1] + offsetH / row);
                               depthPath.lineTo(_startlines[0] - offsetW / row,
                                                _startlines[1] + offsetH / row);

                               ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                               ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                               // Cleared after copying, so the next segment does not carry this
                               // one's points.
                               depthPath.reset();
                           }else{
                               noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                  tLines[showColumnCount * j + i][1]);
                               noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                  tLines[showColumnCount * j + i + 1][1]);
                               ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                               ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                           }
                        }  else{
                          ((List) lineShapes.get(j)).add(null);
                        }
                    }else {//如果點爲零,且兩邊沒有零點的話,建立虛擬點
                          // With crossNullPoint, a null start point was given an interpolated y in
                          // init when it has neighbours on both sides, so the segment to the next
                          // column is drawn only in that case.
                          if( ((Chart1DDataSet) dataset).getValue(j, i + staggerLabel) == null) {
                                int[] se = ((Chart1DDataSet) dataset).
                                        getNotNullBeforeAndAfterIndex(j, i + staggerLabel);
                                // A null with no value on one side had no y interpolated, so no
                                // segment leaves it.
                                if(se[0] != -1 && se[1] != -1) {
                                    if (layer.isDepth()) {
                                        float[] _startlines = calculate(j,
                                                tLines[showColumnCount * j + i][0] - startOffsetW,
                                                tLines[showColumnCount * j + i][1] + startOffsetH, offsetW,
                                                offsetH);
                                        float[] _endlines = calculate(j,
                                                tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                                tLines[showColumnCount * j + i + 1][1] + startOffsetH, offsetW,
                                                offsetH);

                                        depthPath.moveTo(_startlines[0], _startlines[1]);
                                        depthPath.lineTo(_endlines[0], _endlines[1]);
                                        depthPath.lineTo(_endlines[0] - offsetW / row,
                                                         _endlines[1] + offsetH / row);
                                        depthPath.lineTo(_startlines[0] - offsetW / row,
                                                         _startlines[1] + offsetH / row);

                                        ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                                        ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                                        depthPath.reset();
                                    }else {
                                        noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                           tLines[showColumnCount * j + i][1]);
                                        noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                           tLines[showColumnCount * j + i + 1][1]);
                                        ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                                        ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                                    }
                                }
                          }else {
                              // A non-null start point connects forward only if some later column
                              // in the series is non-null; before a run of trailing nulls no
                              // segment is drawn.
                              if( ((Chart1DDataSet) dataset).haveNextNotNullValue(j, i + staggerLabel)) {
                              if (layer.isDepth()) {
                                  float[] _startlines = calculate(j,
                                          tLines[showColumnCount * j + i][0] - startOffsetW,
                                          tLines[showColumnCount * j + i][1] + startOffsetH,
                                          offsetW,
                                          offsetH);
                                  float[] _endlines = calculate(j,
                                          tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                          tLines[showColumnCount * j + i + 1][1] + startOffsetH,
                                          offsetW,
                                          offsetH);
                                  depthPath.moveTo(_startlines[0], _startlines[1]);
                                  depthPath.lineTo(_endlines[0], _endlines[1]);
                                  depthPath.lineTo(_endlines[0] - offsetW / row,
                                                   _endlines[1] + offsetH / row);
                                  depthPath.lineTo(_startlines[0] - offsetW / row,
                                                   _startlines[1] + offsetH / row);

                                  ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                                  ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                                  depthPath.reset();
                              }else{
                                  noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                     tLines[showColumnCount * j + i][1]);
                                  noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                     tLines[showColumnCount * j + i + 1][1]);
                                  ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                                  ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                              }
                          }
                        }
                    }
                }


             }else {

                 // Category-axis branch: the segment rules match the branch above, and the
                 // label-based x positions are already in tLines from init.
                 for (int i = 0; i < showColumnCount - 1; i++) {
                     noDepthPath.reset();
                     // No null placeholder is added to lineShapes here when an endpoint is null.
                     if(!crossNullPoint) {
                            if( ((Chart1DDataSet) dataset).getValue(j, i + staggerLabel) != null &&
                           ((Chart1DDataSet) dataset).getValue(j, i + staggerLabel + 1) != null) {
                          if (layer.isDepth()) {
                              float[] _startlines = calculate(j,
                                      tLines[showColumnCount * j + i][0] - startOffsetW,
                                      tLines[showColumnCount * j + i][1] + startOffsetH, offsetW,
                                      offsetH);
                              float[] _endlines = calculate(j,
                                      tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                      tLines[showColumnCount * j + i + 1][1] + startOffsetH, offsetW,
                                      offsetH);

                              depthPath.moveTo(_startlines[0], _startlines[1]);
                              depthPath.lineTo(_endlines[0], _endlines[1]);
                              depthPath.lineTo(_endlines[0] - offsetW / row,
                                               _endlines[1] + offsetH / row);
                              depthPath.lineTo(_startlines[0] - offsetW / row,
                                               _startlines[1] + offsetH / row);

                              ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                              ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                              depthPath.reset();
                          }else {
                              noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                 tLines[showColumnCount * j + i][1]);
                              noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                 tLines[showColumnCount * j + i + 1][1]);
                              ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                              ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                          }
                       }
                   }else{ //如果點爲零,且兩邊沒有零點的話,建立虛擬點
                         // Same bridging rule as above: a null start point is drawn from only when
                         // init could interpolate it.
                         if( ((Chart1DDataSet) dataset).getValue(j, i + staggerLabel) == null) {
                               int[] se = ((Chart1DDataSet) dataset).
                                       getNotNullBeforeAndAfterIndex(j, i + staggerLabel);
                               if(se[0] != -1 && se[1] != -1) {
                                    if (layer.isDepth()) {
                                        float[] _startlines = calculate(j,
                                                tLines[showColumnCount * j + i][0] - startOffsetW,
                                                tLines[showColumnCount * j + i][1] + startOffsetH, offsetW,
                                                offsetH);
                                        float[] _endlines = calculate(j,
                                                tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                                tLines[showColumnCount * j + i + 1][1] + startOffsetH, offsetW,
                                                offsetH);

                                        depthPath.moveTo(_startlines[0], _startlines[1]);
                                        depthPath.lineTo(_endlines[0], _endlines[1]);
                                        depthPath.lineTo(_endlines[0] - offsetW / row,
                                                         _endlines[1] + offsetH / row);
                                        depthPath.lineTo(_startlines[0] - offsetW / row,
                                                         _startlines[1] + offsetH / row);

                                        ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                                        ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                                        depthPath.reset();
                                    }else {
                                        noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                           tLines[showColumnCount * j + i][1]);
                                        noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                           tLines[showColumnCount * j + i + 1][1]);
                                        ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                                        ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                                    }
                                }
                         }else {
                             // A non-null point connects to the next column only if a later
                             // non-null value exists.
                             if( ((Chart1DDataSet) dataset).haveNextNotNullValue(j, i + staggerLabel)) {
                              if (layer.isDepth()) {
                                  float[] _startlines = calculate(j,
                                          tLines[showColumnCount * j + i][0] - startOffsetW,
                                          tLines[showColumnCount * j + i][1] + startOffsetH,
                                          offsetW,
                                          offsetH);
                                  float[] _endlines = calculate(j,
                                          tLines[showColumnCount * j + i + 1][0] - startOffsetW,
                                          tLines[showColumnCount * j + i + 1][1] + startOffsetH,
                                          offsetW,
                                          offsetH);
                                  depthPath.moveTo(_startlines[0], _startlines[1]);
                                  depthPath.lineTo(_endlines[0], _endlines[1]);
                                  depthPath.lineTo(_endlines[0] - offsetW / row,
                                                   _endlines[1] + offsetH / row);
                                  depthPath.lineTo(_startlines[0] - offsetW / row,
                                                   _startlines[1] + offsetH / row);

                                  ((GeneralPath) seriesShapes[j]).append(depthPath, false);
                                  ((List) lineShapes.get(j)).add(new GeneralPath(depthPath));
                                  depthPath.reset();
                              } else {
                                  noDepthPath.moveTo(tLines[showColumnCount * j + i][0],
                                                     tLines[showColumnCount * j + i][1]);
                                  noDepthPath.lineTo(tLines[showColumnCount * j + i + 1][0],
                                                     tLines[showColumnCount * j + i + 1][1]);
                                  ((GeneralPath) seriesShapes[j]).append(noDepthPath, false);
                                  ((List) lineShapes.get(j)).add(new GeneralPath(noDepthPath));
                              }
                          }
                       }
                   }
                }
          }

             // Both branches call setPath; series run from 0 upward, which setPath needs because
             // it builds the baseline on the series-0 call.
             if(!layer.getAxisX().custommerConstant())
              setPath(j);
             else
              setPath(j);
           }

           // A filter[0] below 0 turns filtering off; otherwise only absolute columns filter[0]
           // through filter[1] get markers.
           int[] filter = paper.getFilterConstant(); //过滤
           for (int i = 0; i < row; i++) {
              for (int j = 0; j < showColumnCount; j++) {
                 // For example filter {2, 4} with start 1 keeps shown columns 1 to 3 and skips 0
                 // and 4.
                 if( (filter[0] >= 0) && (j + start < filter[0] || j + start > filter[1]) )
                      continue;
                  // Null points get no marker even if init gave them an interpolated position.
                  if (((Chart1DDataSet) dataset).getValue(i, j + staggerLabel) != null) {
                      index = i * showColumnCount + j;
                      float x = tLines[index][0];
                      float y = tLines[index][1];
                      // Depth marker: the square of half-size gap is extruded back by startOffsetW
                      // + offsetW and down by startOffsetH + offsetH, and the outline traces front
                      // and back edges in one path. Without depth the marker is just the square of
                      // half-size gap around the point.
                      if (layer.isDepth()) {
                          ( (GeneralPath) itemShapes[i][j]).moveTo(x - gap, y + gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap - startOffsetW -
                              offsetW, y + gap + startOffsetH + offsetH);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap - startOffsetW -
                              offsetW, y + gap + startOffsetH + offsetH);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap, y + gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap, y - gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap - startOffsetW - offsetW,
                              y - gap + startOffsetH + offsetH);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap - startOffsetW - offsetW,
                              y - gap + startOffsetH + offsetH);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap, y - gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap, y + gap);

                          // A short depth edge one slice long, starting at this series' slice
                          // position, drawn at the point.
                          depthlines[i][j] = new Line2D.Float();
                          float[] _lines = calculate(i, x - startOffsetW, y + startOffsetH, offsetW,
                              offsetH);
                          depthlines[i][j].setLine(_lines[0], _lines[1],
                                                   _lines[0] - offsetW / row,
                                                   _lines[1] + offsetH / row);
                      }else {
                          ( (GeneralPath) itemShapes[i][j]).moveTo(x - gap, y + gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap, y + gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x + gap, y - gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap, y - gap);
                          ( (GeneralPath) itemShapes[i][j]).lineTo(x - gap, y + gap);
                      }
                 }
              }
           }
    }

    /**
     * Shifts a point into series i's depth slice: x moves left and y moves down by i slices of
     * offsetW / row and offsetH / row. Callers run only inside loops over row series, so row is
     * positive here.
     */
    float[] calculate(int i, float x, float y, float offsetW, float offsetH) {
        float[] _startlines = new float[2];
        // For example row 4, offsetW 40 and i 1 give x - 10, and i 3 gives x - 30.
        _startlines[0] = x - offsetW / row * i;
        _startlines[1] = y + offsetH / row * i;
        return _startlines;
    }



    /**
     * Builds the filled area for series index in seriesAreaShapes and, if areaShapes has an entry
     * for it, one quadrilateral per segment. The baseline, the points at value 0, is computed and
     * transformed only when index is 0 and is reused in tlastpoint by later series, so series 0
     * must be passed first.
     */
    void setPath(int index) {

        if (index == 0) {
            //pah2colorFillBelowLine
            int showColumnCount = getShowColumn();
            if(!layer.getAxisX().custommerConstant()) {
                 for (int j = 0; j < showColumnCount; j++) {
                     // Baseline points sit at each column's x with the y of value 0 passed through
                     // availableValue.
                     lastpoint[j][0] = startX + j * unitX;
                     lastpoint[j][1] = layer.availableValue(0) * unitY;
                 }
            }else {
                int showScrollLabelStart = paper.platform.showScrollLabelStart();
                for (int j = 0; j < getShowColumn(); j++) {
                 Object label = getChartDataSet().getChartDataSetModel().getCategoryName(j +
                     showScrollLabelStart);
                 lastpoint[j][0] = startX +
                                   ( (ChartCategoryAxis) layer.getAxisX()).getLineX(label,
                     unitX);
                 lastpoint[j][1] = layer.availableValue(0) * unitY;
                }
            }
            // Transformed once into tlastpoint; later series read it unchanged.
            layer.transform(lastpoint, tlastpoint);
        }

        // The area outline starts at the rightmost baseline point and walks the baseline right to
        // left.
        for (int j = getShowColumn() - 1; j >= 0; j--) {
            if(j == getShowColumn() - 1)
                 ( (GeneralPath) seriesAreaShapes[index]).moveTo(tlastpoint[j][0], tlastpoint[j][1]);
            else
                ( (GeneralPath) seriesAreaShapes[index]).lineTo(tlastpoint[j][0], tlastpoint[j][1]);
        }

        // Each series point is rebuilt from this.value, so interpolated y values from init are
        // included.
        if(!layer.getAxisX().custommerConstant()) {
            for (int j = 0; j < getShowColumn(); j++) {
                 point[j][0] = startX + j * unitX;
                 point[j][1] = unitY * layer.availableValue(value[index][j]);
            }
        }else {
            int showScrollLabelStart = paper.platform.showScrollLabelStart();
            for (int j = 0; j < getShowColumn(); j++) {
                 Object label = getChartDataSet().getChartDataSetModel().getCategoryName(j +
                     showScrollLabelStart);
                 point[j][0] = startX +
                               ( (ChartCategoryAxis) layer.getAxisX()).getLineX(label,
                     unitX);
                 point[j][1] = layer.availableValue(value[index][j]) * unitY;
            }
        }
        layer.transform(point, tpoint);

        // The outline then runs left to right along the data points, from the baseline's left end.
        for (int j = 0; j < getShowColumn(); j++) {
            ( (GeneralPath) seriesAreaShapes[index]).lineTo(tpoint[j][0], tpoint[j][1]);
        }

        // A last segment back down to the rightmost baseline point encloses the area; with no
        // shown columns there is no point to use.
        if (getShowColumn() > 0)
            ( (GeneralPath) seriesAreaShapes[index]).lineTo(tlastpoint[getShowColumn() - 1][0],
                tlastpoint[getShowColumn() - 1][1]);

        int showColumnCount = getShowColumn();
        int staggerLabel = getBeginIndex();

        //每條線的矩形
        if (areaShapes.size() > index) {
            ( (List) areaShapes.get(index)).clear();
            // The series' quad list is cleared before rebuilding, so repeated locate calls do not
            // pile up shapes; temp is reused and copied for each quad.
            GeneralPath temp = new GeneralPath();
            // Corners 0 and 1 form the bottom edge, and 2 and 3 are the data points of the
            // segment's right and left columns.
            float[][] rec = new float[4][2];
            float[][] trec = new float[4][2];

          if(!layer.getAxisX().custommerConstant()) {
              for (int j = 0; j < getShowColumn() - 1; j++) {
                 temp.reset();
                 rec[0][0] = startX + j * unitX;
                 rec[1][0] = startX + (j + 1) * unitX;
                 rec[2][0] = rec[1][0];
                 rec[3][0] = rec[0][0];
                 // The bottom edge is placed at chart-unit y 0, not at availableValue(0) * unitY.
                 rec[0][1] = 0;
                 rec[1][1] = 0;
                 rec[2][1] = layer.availableValue(value[index][j + 1]) * unitY;
                 rec[3][1] = layer.availableValue(value[index][j]) * unitY;

                 // Each quad is transformed on its own through layer.transform, the same mapping
                 // as the points.
                 layer.transform(rec, trec);

                 temp.moveTo(trec[0][0], trec[0][1]);
                 temp.lineTo(trec[1][0], trec[1][1]);
                 temp.lineTo(trec[2][0], trec[2][1]);
                 temp.lineTo(trec[3][0], trec[3][1]);
                 temp.lineTo(trec[0][0], trec[0][1]);
                 // The move, the four lines and closePath give one closed quad per pair of
                 // columns, for example 4 quads for 5 columns.
                 temp.closePath();
                 ( (List) areaShapes.get(index)).add(new GeneralPath(temp));
              }
          }else {
              // Category-axis branch: the quad corners' x come from label positions, with labels
              // looked up from dataset column j + staggerLabel.
              for (int j = 0; j < getShowColumn() - 1; j++) {
                       temp.reset();
                       Object label1 = getChartDataSet().getChartDataSetModel().getCategoryName(j + staggerLabel);
                       Object label2 = getChartDataSet().getChartDataSetModel().getCategoryName(j + staggerLabel + 1);
                       rec[0][0] = startX +
                                   ( (ChartCategoryAxis) layer.getAxisX()).getLineX(label1,
                           unitX);
                       rec[1][0] = startX +
                                   ( (ChartCategoryAxis) layer.getAxisX()).getLineX(label2,
                           unitX);
                       rec[2][0] = rec[1][0];
                       rec[3][0] = rec[0][0];
                       rec[0][1] = 0;
                       rec[1][1] = 0;
                       rec[2][1] = layer.availableValue(value[index][j + 1]) * unitY;
                       rec[3][1] = layer.availableValue(value[index][j]) * unitY;

                       layer.transform(rec, trec);

                       temp.moveTo(trec[0][0], trec[0][1]);
                       temp.lineTo(trec[1][0], trec[1][1]);
                       temp.lineTo(trec[2][0], trec[2][1]);
                       temp.lineTo(trec[3][0], trec[3][1]);
                       temp.lineTo(trec[0][0], trec[0][1]);
                       temp.closePath();
                       ( (List) areaShapes.get(index)).add(new GeneralPath(temp));
                   }
               }
        }
    }

    //連接同一序列中兩點的線段
    protected void locateContinuosPath(int i, int j, int k, int showColumnCount, float[] start,
                                       float[] end) {
        // Adds one segment of series i from shown column j to column k to seriesShapes[i] and
        // lineShapes. In depth mode it draws the same slice ribbon as locate and leaves start and
        // end untouched. Otherwise it writes the screen endpoints into the caller's start and end
        // arrays and draws a plain line.
        if (layer.isDepth()) {
            float[] _startlines = calculate(i,
                                            tLines[showColumnCount * i + j][0] - startOffsetW,
                                            tLines[showColumnCount * i + j][1] + startOffsetH,
                                            offsetW,
                                            offsetH);
            float[] _endlines = calculate(i,
                                          tLines[showColumnCount * i + k][0] - startOffsetW,
                                          tLines[showColumnCount * i + k][1] + startOffsetH,
                                          offsetW,
                                          offsetH);

            // The ribbon is appended to depthPath as it stands, with no reset before or after
            // here.
            depthPath.moveTo(_startlines[0], _startlines[1]);
            depthPath.lineTo(_endlines[0], _endlines[1]);
            depthPath.lineTo(_endlines[0] - offsetW / row,
                             _endlines[1] + offsetH / row);
            depthPath.lineTo(_startlines[0] - offsetW / row,
                             _startlines[1] + offsetH / row);

            ( (GeneralPath) seriesShapes[i]).append(depthPath, false);
            ( (List) lineShapes.get(i)).add(new GeneralPath(depthPath));
        }else {
            // The endpoints are copied into start and end before drawing, so the caller can read
            // the screen coordinates of this segment afterwards.
            noDepthPath.reset();
            start[0] = tLines[showColumnCount * i + j][0];
            start[1] = tLines[showColumnCount * i + j][1];
            end[0] = tLines[showColumnCount * i + k][0];
            end[1] = tLines[showColumnCount * i + k][1];

            noDepthPath.moveTo(start[0], start[1]);
            noDepthPath.lineTo(end[0], end[1]);
            ( (GeneralPath) seriesShapes[i]).append(noDepthPath, false);
            ( (List) lineShapes.get(i)).add(new GeneralPath(noDepthPath));
        }
    }

}
