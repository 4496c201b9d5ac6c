/*
 * Builds and paints a three-dimensional area chart: each series is a chain of strips between
 * neighbouring categories, and up to two threshold values are marked by translucent slabs. init
 * turns the data set into per-series top strips and baseline strips, plus threshold slabs cut
 * against the last series' line. transform projects all of them through a matrix and refreshes the
 * face-visibility flags. paint draws them back to front using those flags, while search,
 * searchLinkInfo and getItemShapes hit-test against the projected strip vertices. init must run
 * before transform, and transform before paint; with fewer than two categories every step returns
 * early.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * <p>
 * Title:图表基本项
 * </p>
 * <p>
 * Description: 图表坐标轴由图表三维类型确定的坐标区域
 * </p>
 */

public class Graph3DAreaSt extends Chart3DObject {

  int[] type;
  boolean[][] negative;
  /**
   * Top surface of each series, one strip per pair of adjacent categories: strip[s][j] runs from
   * category j to category j + 1, so each row holds col - 1 strips.
   */
  protected Chart3DStrip[][] strip;
  /**
   * Baseline strip under each top strip, with the same x range and depth but placed at the axis
   * origin height.
   */
  protected Chart3DStrip[][] bottom;
  // 前景漆
  protected ChartFillPattern[] pattern;
  protected ChartCompass compass;
  /**
   * Category count from the data set; the number of segments per series is col - 1.
   */
  int col;
  /**
   * Series count from the data set; it is the first index of strip, bottom and lineValues.
   */
  int row;
  /**
   * Whether outlines are drawn with contourPen, read again from the properties in init and
   * paintInnerFace.
   */
  boolean contour;
  private ChartPenStyle contourPen;

  /**
   * Shared scratch path; every face method resets it before building its outline, so one call's
   * outline is overwritten by the next.
   */
  GeneralPath path;

  // 前面等可见特征
  protected boolean outerAscending;
  /**
   * Cleared when bit 0 of paper.getShownFace() is set; it reverses the segment order in paint and
   * chooses which end face of a series and which side slab is drawn.
   */
  protected boolean innerAscending;
  /**
   * Follows bit 3 of the shown-face mask; it orders side slabs from the lowest threshold up, or
   * the reverse.
   */
  protected boolean toUpAscending;

  /**
   * Per-axis scale taken from the paper; init overwrites index 2 with half of the paper depth, and
   * that value becomes the centre plane of the strips.
   */
  float[] unit;
  Rectangle rect = new Rectangle();
  /**
   * Absolute data values per series and category; null counts as 0, and values are divided by the
   * column sum when the y axis shows percentages.
   */
  float[][] lineValues;

  ////////跨度区域参数
  protected Chart3DStrip[][][] areas;
  /**
   * Reset in init to 0, 1 or 2 depending on which threshold lines are switched on, and used as the
   * second dimension of areas, num and sideArea.
   */
  int numThreshold = 2;//跨度值的个数
  /**
   * Threshold values, sorted ascending in init, with thresholdColorS kept in the same order.
   */
  float[] thresholdV;//跨度值
  /**
   * Per segment and threshold, counts of the slabs recorded in areas[i][n][2]: [0] level with or
   * beyond both ends of the segment, [1] cut at the crossing point, [3] full width on the origin
   * side; paint also adds [2] into its draw offsets.
   */
  int[][][] num; //各跨度值分割区域的个数
  Color[] thresholdColorS;
  /**
   * Fill transparency for every threshold slab, read from the graph properties.
   */
  float transparent;
  /**
   * Two slabs per threshold, built only for a custom-constant category axis: [0] spans from x 0 to
   * the first category, and [1] from the last category to the end of the x axis.
   */
  protected Chart3DStrip[][] sideArea;

  /**
   * Only reads counts, the type array, the default fill patterns and the transparency; all
   * geometry arrays stay null until init runs.
   */
  Graph3DAreaSt(ChartDataSet dataset, Chart3DPaper paper) {
    super(dataset, paper);
    this.dataset = dataset;
    this.type = paper.getIntType();
    this.paper = paper;
    col = dataset.getCategorySize();
    row = dataset.getSeriesSize();
    // init indexes this pattern array by series number and paint indexes it by series, so it needs
    // an entry for every series.
    pattern = paper.getChartPlatform().getFillPatternByArarry(0);
    transparent = paper.getProperties().getGraphProperties().
        getThresholdFillTransparency();
  }

  @Override
  public void locate() {
  }

  /**
   * Projects every top strip, baseline, threshold slab and side slab through the matrix, then
   * recomputes the visibility flags that paint reads. It walks areas for all col - 1 segments, so
   * init must have built them first.
   */
  @Override
  void transform(ChartMatrix trans) {
    if (col < 2) {
      return;
    }
    for (int i = 0; i < row; i++) {
      if (strip[i] == null) {
        continue;
      }
      for (int j = 0; j < strip[i].length; j++) {
        strip[i][j].transform(trans);
        bottom[i][j].transform(trans);
      }
    }
    for (int i = 0; i < col - 1; i++) {
      for (int n = 0; n < numThreshold; n++) {
        for (int j = 0; j < 3; j++) {
          areas[i][n][j].transform(trans);
        }
      }
    }
    // sideArea exists only when init saw a custom-constant category axis.
    if (sideArea != null && sideArea.length > 0) {
      for (int i = 0; i < numThreshold; i++) {
        for (int j = 0; j < sideArea[i].length; j++) {
          sideArea[i][j].transform(trans);
        }
      }
    }

    // Refreshed after projecting, so paint always sees flags that match the latest transform.
    updateFlags();
  }

  /**
   * Builds all geometry in model space: it normalises values, orders the thresholds, lays out one
   * top strip and one baseline strip per series segment, and then cuts threshold slabs against the
   * last series' line.
   */
  @Override
  public void init() {
    path = new GeneralPath();

    contour = paper.getProperties().getGraphProperties().isContour();
    contourPen = properties.getGraphProperties().getContourPen();
    // One category gives no segment, so no arrays are created; transform, paint and the search
    // methods return early on the same test.
    if (col < 2) {
      return;
    }

    setCompass(paper.getCompass());
    strip = new Chart3DStrip[row][col - 1];
    bottom = new Chart3DStrip[row][col - 1];
    areas = new Chart3DStrip[col - 1][numThreshold][3];
    num = new int[col - 1][numThreshold][4];

    unit = paper.getUnit();
    unit[2] = paper.getLength()[2] / 2;
    // 深度不一定能直接用该处这样的取值取会好看
    float depth = 30;
    // Strips are 30 deep at most and never deeper than half the paper depth; z centres them on
    // unit[2], e.g. unit[2] = 50 puts the strip from z 35 to 65.
    if (depth > unit[2]) {
      depth = unit[2];
    }
    float ox = 0f;
    float oy = paper.getOriginY();
    float ux = unit[0];
    float x = 0f;
    float z = unit[2] - depth / 2;

    lineValues = new float[row][col];
    negative = new boolean[row][];
    float[] colSum = new float[col];
    // In one-group-for-bar mode every column divides by the grand total, the sum of all
    // categories' absolute sums; otherwise each column divides by its own sum. A zero sum becomes
    // 1 so the percentage step never divides by zero.
    if (dataset.getChartDataSetModel().isOneGroupForBar()) {
      for (int i = 0; i < col; i++) {
        for (int j = 0; j < col; j++) {
          colSum[i] +=
              (float) ( (Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
        }
        colSum[i] = colSum[i] == 0 ? 1 : colSum[i];
      }
    }
    else {
      for (int i = 0; i < col; i++) {
        colSum[i] =
            (float) ( (Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
        colSum[i] = colSum[i] == 0 ? 1 : colSum[i];
      }
    }

    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        // Missing values become 0 and negatives are folded by abs, so -4 is drawn at height 4.
        Number n = ( (Chart1DDataSet) dataset).getValue(i, j);
        float f = 0;
        if (n == null) {
          f = 0;
        }
        else {
          f = Math.abs(n.floatValue());
        }
        lineValues[i][j] = f;
      }
    }

    // Percentage mode turns values into column shares, e.g. 3 in a column summing to 12 becomes
    // 0.25.
    if ( ( (ChartNumericAxisProperties) paper.axisY.getProperties()).
        getIsShowPercent()) {
      for (int i = 0; i < row; i++) {
        for (int j = 0; j < col; j++) {
          lineValues[i][j] /= colSum[j];
        }
      }
    }
    // Both lines on gives two thresholds, either one alone gives one, and none gives empty arrays
    // so all threshold loops are skipped.
    if ( paper.getProperties().getGraphProperties().isShowThresholdLine() &&
        paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
      numThreshold = 2;
      this.thresholdV = new float[numThreshold];
      this.thresholdColorS = new Color[numThreshold];
      this.thresholdV[0] = (float)paper.getProperties().getGraphProperties().
          getThresholdValue();
      this.thresholdV[1] = (float)paper.getProperties().getGraphProperties().
          getThresholdValue2();
      this.thresholdColorS[0] = paper.getProperties().getGraphProperties().
          getThresholdLineColor();
      this.thresholdColorS[1] = paper.getProperties().getGraphProperties().
          getThresholdLineColor2();
    }
    else if ( paper.getProperties().getGraphProperties().isShowThresholdLine()) {
      numThreshold = 1;
      this.thresholdV = new float[numThreshold];
      this.thresholdColorS = new Color[numThreshold];
      this.thresholdV[0] = (float)paper.getProperties().getGraphProperties().
          getThresholdValue();
      this.thresholdColorS[0] = paper.getProperties().getGraphProperties().
          getThresholdLineColor();
    }
    else if( paper.getProperties().getGraphProperties().
            isShowThresholdLine2()){
      numThreshold = 1;
      this.thresholdV = new float[numThreshold];
      this.thresholdColorS = new Color[numThreshold];
      this.thresholdV[0] = (float)paper.getProperties().getGraphProperties().
          getThresholdValue2();
      this.thresholdColorS[0] = paper.getProperties().getGraphProperties().
          getThresholdLineColor2();
    }
    else {
      numThreshold = 0;
      this.thresholdV = new float[numThreshold];
      this.thresholdColorS = new Color[numThreshold];
    }
    //要对于threshold从小到大排序
    for (int i = 0; i < numThreshold; i++) {
      float temp = 0;
      for (int j = i; j < numThreshold; j++) {
        if (thresholdV[i] > thresholdV[j]) {
          temp = thresholdV[j];
          thresholdV[j] = thresholdV[i];
          thresholdV[i] = temp;
          Color swapColor = thresholdColorS[j];
          thresholdColorS[j] = thresholdColorS[i];
          thresholdColorS[i] = swapColor;
        }
      }
    }
    float[] y0 = new float[numThreshold];
    for (int i = 0; i < numThreshold; i++) {
      // Threshold heights in the same space as strip heights; any nonzero height below 2 is raised
      // by 3, e.g. 1.5 becomes 4.5.
      y0[i] = paper.availableLength(thresholdV[i] * unit[1]);
      if (y0[i] < 2 && y0[i] != 0) {
        y0[i] += 3;
      }
    }
    float xt = x;
    float zt = z;
    float yt1 = 0;
    float tempy0 = 0;
    float tempy1 = 0;
    float tempx1 = 0;
    float tempx0 = 0;
    /////////////////////////////////
    float[][] yb = new float[col - 1][2];
    for (int j = 0; j < col - 1; j++) {
      yb[j][0] = 0;
      yb[j][1] = 0;
    }
    /////////////////////////////////
    if (paper.getAxisX1().custommerConstant()) {
      // Side slab colours follow the sorted threshold order.
      sideArea = new Chart3DStrip[numThreshold][2];
      for (int n = 0; n < numThreshold; n++) {
        sideArea[n][0] = new Chart3DStrip(pattern[0], contour,
                                          contourPen);
        sideArea[n][1] = new Chart3DStrip(pattern[0], contour,
                                          contourPen);
        sideArea[n][0].setThresholdColor(thresholdColorS[n],
                                               transparent);
        sideArea[n][1].setThresholdColor(thresholdColorS[n],
                                               transparent);
      }
    }
    ChartCategoryAxis axisX1 = (ChartCategoryAxis)paper.getAxisX1();
    if (paper.getAxisX1().custommerConstant()) {
      for (int n = 0; n < numThreshold; n++) {
        Object category0 = getChartDataSet().getChartDataSetModel().getCategoryName(0);
        float x0 = axisX1.getX(category0, unit[0]);
        float width =  axisX1.getX(category0, unit[0]) ;
        // Side slabs sit at the threshold height across the full paper depth, 0 to 2·unit[2],
        // outside the first and last category positions.
        sideArea[n][0].setLineVertex1(0.0f,
                                      y0[n],0, 0,
                                      (float) (unit[2]*2.0),
                                      x0);
        float category1 = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(col - 1),
                                    unit[0]);
        sideArea[n][1].setLineVertex1(category1,
                                      y0[n],0, 0,
                                      (float) (unit[2]*2.0),
                                      paper.getLength()[0] - category1);
      }
    }

    // By default category j sits at j·ux, while a custom-constant axis supplies each category's x.
    // z1 equals zt, so every series is laid in the same depth slice.
    for (int i = 0; i < row; i++) {
      float z1 = zt;
      for (int j = 0; j < col - 1; j++) {
        float yStart = lineValues[i][j] * unit[1];
        float yEnd = lineValues[i][j + 1] * unit[1];
        float xTmp = xt + ux;
        if (paper.getAxisX1().custommerConstant()) {
          xt = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
          xTmp = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
        }
        strip[i][j] = new Chart3DStrip(pattern[i], contour, contourPen);
        strip[i][j].setAreaSurfaceVertex(xt, paper.availableLength(yStart), zt,
                                         xTmp, paper.availableLength(yEnd), z1,
                                         depth);
        bottom[i][j] = new Chart3DStrip(pattern[i], contour, contourPen);
        // The baseline uses the origin height, so each strip and its baseline bound the filled
        // area of that segment.
        bottom[i][j].setAreaSurfaceVertex(xt, paper.availableOriginY(oy), zt,
                                          xTmp, paper.availableOriginY(oy), z1,
                                          depth);
        // The next segment starts where this one ended; xt goes back to 0 after each series.
        xt = xTmp;
        yb[j][0] = yStart;
        yb[j][1] = yEnd;
      }
      xt = x;
    }

    // For each segment, builds three slabs per threshold: [0] in front of the strips, [1] behind
    // them, and [2] inside the strip depth, where [2] is trimmed to the part the line crosses.
    for (int i = 0; i < col - 1; i++) {
      ////////////////若给出p个跨度值，要算出p个面积对象
      ///从小到大排，
      /////////以下考虑了该三维图表各种方式排布下的取值情况。
      /////若从正到负（或从负到正），这里没有考虑。
      float yTmp = paper.availableLength(yb[i][0]);
      // yTmp and yTmp1 are the last series' heights at the segment's start and end.
      float yTmp1 = paper.availableLength(yb[i][1]);
      for (int n = 0; n < numThreshold; n++) {
        num[i][n][0] = 0;
        num[i][n][1] = 0;
        num[i][n][2] = 0;
        areas[i][n][0] = new Chart3DStrip(pattern[0], contour, contourPen);
        areas[i][n][1] = new Chart3DStrip(pattern[0], contour, contourPen);
        areas[i][n][2] = new Chart3DStrip(pattern[0], contour, contourPen);
        areas[i][n][0].setThresholdColor(thresholdColorS[n],
                                               transparent);
        areas[i][n][1].setThresholdColor(thresholdColorS[n],
                                               transparent);
        areas[i][n][2].setThresholdColor(thresholdColorS[n],
                                               transparent);

      }
      tempx0 = 0;
      tempx1 = 0;
      float start;
      float width;
      // With a custom axis the slab spans the gap between the two category positions; otherwise it
      // is one unit wide, starting at i·unit[0].
      if (paper.getAxisX1().custommerConstant()) {
          float categoryX = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i),unit[0]);
          start = categoryX;
          width = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i + 1),unit[0]) - categoryX;
          if (i!=col-2) {
            width = axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i + 1),unit[0]) - categoryX;
          }
      }
      else {
          start = i * unit[0];
          width = unit[0];
      }
      for (int n = 0; n < numThreshold; n++) {
        // Falling segment through the threshold: the slab starts at the crossing and runs to the
        // segment end, e.g. yTmp 10, yTmp1 0, y0 4 and width 20 give a fraction of 0.6, so the
        // slab starts at start + 12 and is 8 wide.
        if (y0[n] <= yTmp && y0[n] > yTmp1) {
          if (y0[n] > oy) {
            areas[i][n][2].setLineVertex1(start +
                                          (y0[n] - yTmp) / (yTmp1 - yTmp) * width,
                                          y0[n], unit[2] - depth / 2, 0, depth,
                                          width -
                                          (y0[n] - yTmp) / (yTmp1 - yTmp) * width);
            num[i][n][1] += 1;
          }
          else {
            // A threshold at or below the origin gets a full-width slab, but only when the segment
            // end is also at or below the origin.
            if (yTmp1 <= oy) {
              areas[i][n][2].setLineVertex1(start,
                                            y0[n], unit[2] - depth / 2,
                                            0, depth, width);
              num[i][n][3] += 1;
            }
          }
        }
        else if (y0[n] <= yTmp1 && y0[n] > yTmp) {
          // Rising segment through the threshold: the slab runs from the start to the crossing,
          // e.g. yTmp 0, yTmp1 10, y0 4 and width 20 give a width of 8.
          if (y0[n] > oy) {
            areas[i][n][2].setLineVertex1(start,
                                          y0[n], unit[2] - depth / 2, 0, depth,
                                          (y0[n] - yTmp) / (yTmp1 - yTmp) * width);
            num[i][n][1] += 1;
          }
          else if (yTmp <= oy) {
                areas[i][n][2].setLineVertex1(start,
                                              y0[n], unit[2] - depth / 2, 0,
                                              depth, width);
                num[i][n][3] += 1;
          }//end if
        }//end if
      }//end for
      // These cases exclude the crossing cases above, so each threshold records at most one inner
      // slab per segment.
      for (int n = 0; n < numThreshold; n++) {
        if (y0[n] > yTmp && y0[n] > yTmp1 && y0[n] > oy) {
          areas[i][n][2].setLineVertex1(start, y0[n], unit[2] - depth / 2,
                                        0, depth, width);
          num[i][n][0] += 1;
        }else if(y0[n] == yTmp && y0[n] == yTmp1){
          areas[i][n][2].setLineVertex1(start, y0[n], unit[2] - depth / 2,
                                        0, depth, width);
          num[i][n][0] += 1;
        }
      }
      // Front and back slabs always span the full segment width, covering z from 0 to the strip
      // front and from the strip back to 2·unit[2].
      for (int n = 0; n < numThreshold; n++) {
        areas[i][n][0].setLineVertex1(start, y0[n], 0, 0, unit[2] - depth / 2, width);
        areas[i][n][1].setLineVertex1(start, y0[n], unit[2] + depth / 2, 0,
                                      unit[2] - depth / 2, width);
      }

    }
  }

  /**
   * Paints back to front: far side slabs, then per segment the far threshold slab with the inner
   * slabs around the surfaces, then every series' end and side faces, then the near threshold
   * slabs, the near side slabs and finally the selection outlines.
   */
  @Override
  public void paint(Graphics2D graphics) {
    if (col < 2) {
      return;
    }
    int num2;
    if (paper.getAxisX1().custommerConstant())
    {
           num2 = 0;
           // The far side is the start end when innerAscending holds, and the end side otherwise.
           if (!innerAscending) {
               num2 = 1;
           }
           if (toUpAscending) {
               for (int n = 0; n<numThreshold; n++) {
                           sideArea[n][num2].drawArea(graphics, 0);
                       }
           } else {
               for (int n = numThreshold-1; n >= 0; n--) {
               sideArea[n][num2].drawArea(graphics, 0);
               }
           }
    }
    int lastRow = row - 1;
    // Segments are walked from the far end, reversed when innerAscending is false.
    for (int i = 0; i < col - 1; i++) {
      int n = i;
      if (!innerAscending) {
        n = col - i - 1 - 1;
      }
      for (int k = 0; k < numThreshold; k++) {
          // The slab behind the strips is drawn first: [1] unless outerAscending, else [0].
          if(!this.outerAscending)
              areas[n][k][1].drawArea(graphics, 0);
          else
              areas[n][k][0].drawArea(graphics, 0);
      }
      // Bit 3 of the shown-face mask decides whether the [2] and [3] inner slabs go before the
      // surfaces and the [1] and [0] ones after, or the reverse.
      if ( (paper.getShownFace() >> 3 & 1) == 1) {
        for (int k = 0; k < numThreshold; k++) {
          for (int num1 = 0; num1 < num[n][k][2]; num1++) {
            // The index passed to drawArea is offset by the counts of the other kinds, so that
            // each kind addresses its own slabs among those recorded on the same strip.
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][0] + num[n][k][1] + num[n][k][3]);
          }
          for (int num1= 0; num1 < num[n][k][3]; num1++) {
            areas[n][k][2].drawArea(graphics, num1);
          }
        }
        // Only the first series' baseline and the last series' top surface are drawn for each
        // segment.
        bottom[0][n].drawAreaSurface(graphics, contour);
        strip[lastRow][n].drawAreaSurface(graphics, contour);
        for (int k = 0; k < numThreshold; k++) {
          for (int num1= 0; num1 < num[n][k][1]; num1++) {
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][3]);
          }
          for (int num1= 0; num1 < num[n][k][0]; num1++) {
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][1] + num[n][k][3]);
          }
        }
      }
      else {
        for (int k = 0; k < numThreshold; k++) {
          for (int num1= 0; num1 < num[n][k][0]; num1++) {
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][1] + num[n][k][3]);
          }
          for (int num1= 0; num1 < num[n][k][1]; num1++) {
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][3]);
          }
        }
        strip[lastRow][n].drawAreaSurface(graphics, contour);
        bottom[0][n].drawAreaSurface(graphics, contour);
        for (int k = 0; k < numThreshold; k++) {
          for (int num1= 0; num1 < num[n][k][3]; num1++) {
            areas[n][k][2].drawArea(graphics, num1);
          }
          for (int num1= 0; num1 < num[n][k][2]; num1++) {
            areas[n][k][2].drawArea(graphics, num1 + num[n][k][1] + num[n][k][0] + num[n][k][3]);
          }
        }
      }
    }
    // End and side faces are painted from the last series to the first.
    for (int i = row - 1; i >= 0; i--) {
      paintInnerFace(graphics, i);
      paintOuterFace(graphics, i);
    }

    for (int i = 0; i < col - 1; i++) {
      int n = i;
      if (!innerAscending) {
        n = col - 1 - i - 1;
      }
      // The slab in front of the strips comes last, opposite to the one drawn first.
      for (int k = 0; k < numThreshold; k++) {
          if(!this.outerAscending)
              areas[n][k][0].drawArea(graphics, 0);
          else
              areas[n][k][1].drawArea(graphics, 0);
      }
    }
    if (paper.getAxisX1().custommerConstant()){
           num2 = 0;
           // The near side uses the index opposite to the far side drawn at the start.
           if (innerAscending) {
               num2 = 1;
           }
           if (toUpAscending){
             for (int n = 0; n<numThreshold; n++) {
                            sideArea[n][num2].drawArea(graphics, 0);
                        }
           } else{
                for (int n = numThreshold-1; n >= 0; n--) {
                                  sideArea[n][num2].drawArea(graphics, 0);
                      }
            }
    }
    // Selection outlines go on top of everything else.
    areas(graphics);

  }

  @Override
  public Shape getShapeBySeries(int series) {
    return null;
  }

  @Override
  public Shape getShapeByItem(int series, int category) {
   // category indexes a segment, so it must be below col - 1.
   return  strip[series][category].toHtml();   
  }

  /**
   * Returns a hint for the first series and category whose hit box holds the point, scanning
   * series from 0, and records the selected series and the drilldown pair. A miss clears the
   * selection and returns null. Uses projected vertices, so transform must have run.
   */
  @Override
  public String[] search(int x, int y) {
    drilldown = null;
    if (col < 2) {
      selectedSeriesIndex = -1;
      return null;
    }
    String[] hint = null;
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col-1; j++) {
        boolean b = inSide(i,j,x,y);
        if (b) {
          if (paper.getProperties().isShowCategoryAndSeries()) {
            hint = new ChartHintLabel(this, dataset, paper, 3).
                                  hintLabelShowCategoryAndSeries(i, j);
          }
          else {
            hint = new String[1];
            hint[0] = dataset.getFormatedHintValue( ( (Chart1DDataSet) dataset).
                                                   getValue(i, j));
          }
          selectedSeriesIndex = i;
          drilldown = new int[2];
          drilldown[0] = i;
          drilldown[1] = j;
          // Each segment's own box covers the point at category j; the last category has no strip
          // of its own, so it is tested at the end edge of the last segment.
          return hint;
        }else if(j==col - 2){
            // the last category is located at the end edge of the last strip
            float xx0 = strip[i][j].tVertex[1][0];
            float xx1 = strip[i][j].tVertex[2][0];
            float yy0 = strip[i][j].tVertex[1][1];
            float yy1 = strip[i][j].tVertex[1][1] + 5;
            // The box spans x from xx0 - 5 to xx1 + 5 and y from yy0 - 5 to yy0 + 10, e.g. yy0 =
            // 100 accepts y from 95 to 110.
            float delt = 5;
            if ( (x >= xx0 - delt) && (x <= xx1 + delt) &&
                (y <= Math.max(yy0 + delt, yy1 + delt)) &&
                (y >= Math.min(yy0 - delt, yy1 - delt))) {
              if (paper.getProperties().isShowCategoryAndSeries()) {
                hint = new ChartHintLabel(this, dataset, paper, 3).
                                      hintLabelShowCategoryAndSeries(i, j+1);
              }
              else {
                hint = new String[1];
                hint[0] = dataset.getFormatedHintValue( ( (Chart1DDataSet) dataset).
                                                       getValue(i, j+1));
              }
              selectedSeriesIndex = i;
              drilldown = new int[2];
              drilldown[0] = i;
              drilldown[1] = j+1;
              return hint;
            }
        }
      }
    }
    selectedSeriesIndex = -1;
    return null;
  }
  /**
   * Tests a box around the start edge of strip [i][j] after projection: x from vertex 0's x - 5 to
   * vertex 3's x + 5, and y from yy0 - 5 to yy0 + 10, since yy1 + delt is yy0 + 10.
   */
  public boolean inSide(int i,int j,int x, int y){
      float delt = 5;
      float xx0 = strip[i][j].tVertex[0][0];
      float xx1 = strip[i][j].tVertex[3][0];
      float yy0 = strip[i][j].tVertex[0][1];
      float yy1 = strip[i][j].tVertex[0][1] + delt;
      if ( (x >= xx0 - delt) && (x <= xx1 + delt) &&
          (y <= Math.max(yy1 + delt, yy0 - delt)) &&
          (y >= Math.min(yy1 + delt, yy0 - delt))) {
        return true;
      }
      return false;
  }

  /**
   * Closes one end of the series between its top and baseline strips: the start end (vertices 0
   * and 3 of the first strip) when innerAscending is false, otherwise the end end (vertices 1 and
   * 2 of the last strip).
   */
  protected void paintInnerFace(Graphics2D graphics, int series) {
    int end = strip[series].length - 1;
    path.reset();
    if (!innerAscending) {
      path.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
      path.lineTo(strip[series][0].tVertex[0][0], strip[series][0].tVertex[0][1]);
      path.lineTo(strip[series][0].tVertex[3][0], strip[series][0].tVertex[3][1]);
      path.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
      path.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
    }
    else {
      path.moveTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
      path.lineTo(strip[series][end].tVertex[1][0], strip[series][end].tVertex[1][1]);
      path.lineTo(strip[series][end].tVertex[2][0], strip[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[2][0], bottom[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
    }
    if (pattern[series] != null) {
      pattern[series].fill(graphics, path);
    }
    contour = paper.getProperties().getGraphProperties().isContour();
    if (contour) {
      contourPen.draw(graphics, path);
    }
    // status 1 together with a matching series adds the selection highlight.
    if (series == selectedSeriesIndex && status == 1) {
      ChartGraphicsUtil.drawSelectedShape(graphics, path);
    }
  }

  /**
   * Draws the series' side wall: it walks vertex 0 of every top strip, or vertex 3 when
   * outerAscending holds, ends at the last strip's end edge and drops back along the baseline.
   */
  protected void paintOuterFace(Graphics2D graphics, int series) {
    int end = strip[series].length - 1;
    path.reset();
    if (!outerAscending) {
      path.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
      for (int i = 0; i <= end; i++) {
        path.lineTo(strip[series][i].tVertex[0][0], strip[series][i].tVertex[0][1]);
      }
      path.lineTo(strip[series][end].tVertex[1][0], strip[series][end].tVertex[1][1]);
      path.lineTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
      path.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
    }
    else {
      path.moveTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
      for (int i = 0; i <= end; i++) {
        path.lineTo(strip[series][i].tVertex[3][0], strip[series][i].tVertex[3][1]);
      }
      path.lineTo(strip[series][end].tVertex[2][0], strip[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[2][0], bottom[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
    }
    if (pattern[series] != null) {
      pattern[series].fill(graphics, path);
    }
    if (contour) {
      contourPen.draw(graphics, path);
    }
    if (series == selectedSeriesIndex && status == 1) {
      ChartGraphicsUtil.drawSelectedShape(graphics, path);
    }
  }

  private void updateFlags() {
    updateInnerAscending();
    updateOuterAscending();
    updateToUpAscending();
  }

  /**
   * Bit 5 set selects the vertex-3 wall for the outer face and makes slab [0] the one painted
   * behind the strips.
   */
  private void updateOuterAscending() {
    if ( (paper.getShownFace() >> 5 & 1) == 1) {
      outerAscending = true;
    }
    else {
      outerAscending = false;
    }
  }

  /**
   * Bit 0 set means innerAscending is false.
   */
  private void updateInnerAscending() {
    if ( (paper.getShownFace() & 1) == 1) {
      innerAscending = false;
    }
    else {
      innerAscending = true;
    }
  }

  private void updateToUpAscending() {
    if ( (paper.getShownFace() >> 3 & 1) == 1) {
      toUpAscending = true;
    }
    else {
      toUpAscending = false;
    }
  }

  public void setCompass(ChartCompass compass) {
    this.compass = compass;
  }

  /**
   * Same outline as paintInnerFace, returned as an Area; the Area keeps its own geometry, so later
   * resets of path leave it unchanged.
   */
  protected Area innerFaceCover(int series) {
    int end = strip[series].length - 1;
    path.reset();
    if (!innerAscending) {
      path.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
      path.lineTo(strip[series][0].tVertex[0][0], strip[series][0].tVertex[0][1]);
      path.lineTo(strip[series][0].tVertex[3][0], strip[series][0].tVertex[3][1]);
      path.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
      path.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
    }
    else {
      path.moveTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
      path.lineTo(strip[series][end].tVertex[1][0], strip[series][end].tVertex[1][1]);
      path.lineTo(strip[series][end].tVertex[2][0], strip[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[2][0], bottom[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
    }
    return new Area(path);
  }

  /**
   * Same outline as paintOuterFace, returned as an Area.
   */
  protected Area outerFaceCover(int series) {
    int end = strip[series].length - 1;
    path.reset();
    if (!outerAscending) {
      path.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
      for (int i = 0; i <= end; i++) {
        path.lineTo(strip[series][i].tVertex[0][0], strip[series][i].tVertex[0][1]);
      }
      path.lineTo(strip[series][end].tVertex[1][0], strip[series][end].tVertex[1][1]);
      path.lineTo(bottom[series][end].tVertex[1][0], bottom[series][end].tVertex[1][1]);
      path.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
    }
    else {
      path.moveTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
      for (int i = 0; i <= end; i++) {
        path.lineTo(strip[series][i].tVertex[3][0], strip[series][i].tVertex[3][1]);
      }
      path.lineTo(strip[series][end].tVertex[2][0], strip[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][end].tVertex[2][0], bottom[series][end].tVertex[2][1]);
      path.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
    }
    return new Area(path);
  }

  /**
   * Union of the top and baseline surfaces of every segment of one series, visited in reverse when
   * innerAscending is false.
   */
  protected Area bottomCover(int series) {
    Area area = new Area();
    for (int i = 0; i < strip[series].length; i++) {
      int idx = i;
      if (!innerAscending) {
        idx = strip[series].length - i - 1;
      }
      if ( (paper.getShownFace() >> 3 & 1) == 1) {
        if (negative[series][idx]) {
          area.add(strip[series][idx].areaSurface());
          area.add(bottom[series][idx].areaSurface());
        }
        else {
          area.add(bottom[series][idx].areaSurface());
          area.add(strip[series][idx].areaSurface());
        }
      }
      else {
        if (negative[series][idx]) {
          area.add(bottom[series][idx].areaSurface());
          area.add(strip[series][idx].areaSurface());
        }
        else {
          area.add(strip[series][idx].areaSurface());
          area.add(bottom[series][idx].areaSurface());
        }
      }
    }
    return area;
  }

  /**
   * 获取各个数据项对应的形体对象
   *
   * @param series int
   * @return Shape[][]
   */
  @Override
  public Shape[][] getItemShapes(int series) {
    if (col < 2) {
      return null;
    }
    // One rectangle per data point, padded by 5 on every side, e.g. edge x values 100 and 110 at y
    // 50 give x 95 to 115 and y 45 to 55.
    Shape[][] shapes = new Shape[row][col];
    float ext = 5;
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        float x0 = 0;
        float x1 = 0;
        float y0 = 0;
        float y1 = 0;
        // The last category uses the end edge (vertices 1 and 2) of the last strip; every other
        // category uses the start edge (vertices 0 and 3) of its own strip.
        if (j == col - 1) {
          x0 = Math.min(strip[i][j - 1].tVertex[1][0],
                        strip[i][j - 1].tVertex[2][0]);
          x1 = Math.max(strip[i][j - 1].tVertex[2][0],
                        strip[i][j - 1].tVertex[1][0]);
          y0 = Math.max(strip[i][j - 1].tVertex[1][1],
                        strip[i][j - 1].tVertex[1][1]);
          y1 = Math.min(strip[i][j - 1].tVertex[1][1],
                        strip[i][j - 1].tVertex[1][1]);
        }
        else {
          x0 = Math.min(strip[i][j].tVertex[0][0],
                        strip[i][j].tVertex[3][0]);
          x1 = Math.max(strip[i][j].tVertex[3][0],
                        strip[i][j].tVertex[0][0]);
          y1 = Math.min(strip[i][j].tVertex[0][1],
                        strip[i][j].tVertex[0][1]);
          y0 = Math.max(strip[i][j].tVertex[0][1],
                        strip[i][j].tVertex[0][1]);
        }
        shapes[i][j] = new GeneralPath();
        ( (GeneralPath) shapes[i][j]).moveTo(x0 - ext, y0 + ext);
        ( (GeneralPath) shapes[i][j]).lineTo(x1 + ext, y0 + ext);
        ( (GeneralPath) shapes[i][j]).lineTo(x1 + ext, y1 - ext);
        ( (GeneralPath) shapes[i][j]).lineTo(x0 - ext, y1 - ext);
        ( (GeneralPath) shapes[i][j]).lineTo(x0 - ext, y0 + ext);
      }
    }
    return shapes;
  }

  /**
   *  主要位于顶面,选择图需要中心点的定位,直接用strip
   * @param graphics Graphics2D
   */
  private void areas(Graphics2D graphics) {

    if (col < 2) {
      return;
    }
    for (int i = 0; i < row; i++) {
      if (strip[i] == null) {
        continue;
      }
      for (int j = 0; j < strip[i].length; j++) {
        // Outlines every strip of the selected series, but only while status is 1.
        if (selectedSeriesIndex == i && status == 1)
          strip[i][j].drawSelectedOutLine(graphics);
      }

    }

  }

  public boolean contains(int x, int y) {
    return false;
  }

  @Override
  public int searchSeries(int x, int y) {
    return 0;
  }

  /**
   * 获取指定鼠标位置在图表上的超链接信息
   *
   * @param x 鼠标点的x坐标
   * @param y 鼠标点的y坐标
   * @return int[] 鼠标位置在图表上的超链接信息
   */
  @Override
  public int[] searchLinkInfo(int x, int y) {
    // Uses the same hit boxes as search, but returns the data point's link info. A hit whose
    // condition or link table is absent returns null and stops the scan.
    if (col < 2) {
      return null;
    }

    int[] linkInfo = null;
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col - 1; j++) {
        boolean b = inSide(i, j, x, y);
        if (b) {
          ChartShowValueCondition condition = dataset.getCondition(i, j);
          if (condition != null && condition.getChartLink() != null) {
            // The link table is indexed first by series, then by category.
            List list = (List) condition.getChartLink().get(i);
            ChartDataUsedInfo usedInfo = (ChartDataUsedInfo) list.get(j);
            linkInfo = usedInfo.getChartLinkInfo();
          }
          return linkInfo;
        }
        else if (j == col - 2) {
          float xx0 = strip[i][j].tVertex[1][0];
          float xx1 = strip[i][j].tVertex[2][0];
          float yy0 = strip[i][j].tVertex[1][1];
          float yy1 = strip[i][j].tVertex[1][1] + 5;
          float delt = 5;
          if ( (x >= xx0 - delt) && (x <= xx1 + delt) &&
              (y <= Math.max(yy1 + delt, yy0 + delt)) &&
              (y >= Math.min(yy1 - delt, yy0 - delt))) {
            ChartShowValueCondition condition = dataset.getCondition(i, j + 1);
            if (condition != null && condition.getChartLink() != null) {
              List list = (List) condition.getChartLink().get(i);
              ChartDataUsedInfo usedInfo = (ChartDataUsedInfo) list.get(j + 1);
              linkInfo = usedInfo.getChartLinkInfo();
            }
            return linkInfo;
          }
        }
      }
    }
    return null;
  }
}
