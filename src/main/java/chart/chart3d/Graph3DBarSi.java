/*
 * Builds and paints a 3D bar chart in which every series of every category gets its own box, cut
 * by up to two horizontal threshold levels. init reads the values, optionally as shares of the
 * category's absolute total, sorts the thresholds, and creates one ChartCube per series and
 * category. Each cube holds the bar's base, threshold cuts and top, plus threshold planes that
 * span the bar's slice of the category slot. transform applies the view matrix to every cube and
 * reads axis-order and constant-axis bits from the paper's shown-face mask. paint then draws the
 * cubes in an order those bits choose, while search and searchLinkInfo hit-test them in the
 * opposite order. The cubes are created only by init, so init has to run before transform, paint
 * or either hit test.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;


/**
 * Every per-bar array here is indexed [series][category]; row counts series and col counts
 * categories.
 */
public class Graph3DBarSi extends Chart3DObject {

    ChartDataSet table;
    protected int[] grpIdx;
    protected int[][] barIdx;
    protected boolean contour;
    private ChartPenStyle contourPen;
    private ChartPenStyle vertexPen;
    /**
     * Decides from a cube's vertices which of its faces are visible; paint and drawCube ask it
     * once per bar.
     */
    private ChartCompass compass;
    ChartCube cube[][];
    /**
     * True where the plotted value is below zero; such bars get their face bits mirrored and use
     * the other draw routine.
     */
    boolean[][] negative;
    /**
     * Bitmask of visible faces (bits 0 to 5) for the bar being drawn or hit-tested; it is
     * overwritten for each bar.
     */
    int shownFace;
    protected ChartMatrix tempM = new ChartMatrix();
    private boolean flipY;
    private boolean reverseAxis;
    private boolean custommerConstant;
    int[] type;
    protected ChartMatrix matrix;
    protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;
    float[] unit;
    /**
     * Raw value, or the value divided by its category's absolute total when the Y axis shows
     * percent; a null value becomes 0.
     */
    float[][] barValues;
    /**
     * init always replaces this default with 0, 1 or 2, depending on which threshold lines are
     * switched on.
     */
    int numThreshold = 2;
    /**
     * Sorted ascending by init; thresholdColorS stays parallel, so index k of both arrays
     * describes the same level.
     */
    float[] thresholdV;
    Color[] thresholdColorS;
    float transparent = (float) 0.6;
    private boolean bench;
    /**
     * First of the platform's show-value conditions; paint sets it and drawCube reads it.
     */
    private ChartShowValueCondition showCondition = null;

    /**
     * col and row size every array that init allocates. The threshold fill transparency from the
     * properties replaces the field's default.
     */
    Graph3DBarSi(ChartDataSet plot, Chart3DPaper paper) {
        super(plot, paper);

        this.table = plot;

        type = paper.getIntType();
        this.paper = paper;
        col = table.getCategorySize();
        row = table.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);

        transparent = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }

    /**
     * Rebuilds every cube from the current data and properties. Cube vertices are added in a fixed
     * order: the base ring, one ring per crossed threshold, the top ring, then one plane ring per
     * threshold. The counts passed to setNumber describe this layout.
     */
    public void init() {
        // bench is true only when the primary chart type is 1; isBench reports it.
        bench = (ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType())) == 1;
        this.setCompass(paper.getCompass());
        contour = paper.getProperties().getGraphProperties().isContour();
        contourPen = this.properties.getGraphProperties().getContourPen();
        cube = new ChartCube[this.row][this.col];

        barValues = new float[row][col];
        negative = new boolean[row][col];
        unit = paper.getUnit();
        // unit[2] becomes half the depth. The bar depth zWidth is therefore half the paper depth,
        // and zPos = 1.5 * unit[2], so each bar spans z from 0.5 to 1.5 times unit[2], centred in
        // 0..2 * unit[2].
        unit[2] = paper.getLength()[2] / 2.0f; 
        // Each series gets an equal share of the bar fraction of a slot. For example, unit[0] =
        // 60, row = 3 and a fraction of 0.6 give barWidth = 12.
        float barWidth = unit[0] / (float) row * paper.getProperties().getGraphProperties().getBarWidth();
        // barStart is the right edge of the first series' bar, which centres the group. In the
        // example: (60 - 36) / 2 + 12 = 24, so series 0 spans 12..24.
        float barStart = (unit[0] - barWidth * row) / 2.0f + barWidth;
        float zWidth = unit[2];
        // Empty width of one category slot (24 in the example), later split half before the first
        // bar and half after the last.
        float spaceSi = unit[0] * (1 - paper.getProperties().getGraphProperties().getBarWidth());
        float xAxisRight = 0;
        float xAxisLeft = 0;
        float addDx = 0;
        float addDx2 = 0;
        float addDx3 = 0;
        float addDyLeft = 0;
        float addDyRight = 0;
        float xPosSmall = 0;
        float yOrigin = paper.getOriginY();
        float zPos = paper.getLength()[2] / 2.0f + zWidth / 2.0f;
        float zStart = 0;
        float[] sumOfColumns = new float[col];

        // In one-group mode every entry holds the absolute total over all categories. Otherwise
        // each entry holds its own category's total, with 0 replaced by 1 so the percent division
        // below stays finite.
        if (dataset.getChartDataSetModel().isOneGroupForBar()) {
            for (int i = 0; i < col; i++) {
                for (int j = 0; j < col; j++) {
                    sumOfColumns[i] += ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
                }
            }
        } else {
            for (int j = 0; j < col; j++) {
                sumOfColumns[j] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
                sumOfColumns[j] = sumOfColumns[j] == 0 ? 1 : sumOfColumns[j];
            }
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number t = ((Chart1DDataSet) dataset).getValue(i, j);

                if (t == null) {
                    barValues[i][j] = 0;
                } else {
                    // In percent mode a value of 30 in a category whose absolute total is 120
                    // plots as 0.25.
                    if (!((ChartNumericAxisProperties) (paper.axisY.getProperties())).getIsShowPercent()) {
                        barValues[i][j] = t.floatValue();
                    } else {
                        barValues[i][j] = t.floatValue() / sumOfColumns[j];
                    }
                    // The sign is unchanged by the percent division because the divisor is
                    // positive or 1.
                    if (barValues[i][j] < 0) {
                        negative[i][j] = true;
                    }
                }
            }
        }
        // Both lines switched on give two levels; only one of them gives one level; neither gives
        // empty arrays, and all loops over thresholds then do nothing.
        if (paper.getProperties().getGraphProperties().isShowThresholdLine() && paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            numThreshold = 2;
            thresholdV = new float[numThreshold];
            thresholdColorS = new Color[numThreshold];
            thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdV[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2(); 
            thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
            thresholdColorS[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
            numThreshold = 1;
            thresholdV = new float[numThreshold];
            thresholdColorS = new Color[numThreshold];
            thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            numThreshold = 1;
            thresholdV = new float[numThreshold];
            thresholdColorS = new Color[numThreshold];
            thresholdV[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else {
            numThreshold = 0;
            thresholdV = new float[numThreshold];
            thresholdColorS = new Color[numThreshold];
        }
            
        // Ascending exchange sort that swaps colours along with values. For example, values {8, 3}
        // with colours {a, b} become {3, 8} with {b, a}.
        for (int i = 0; i < numThreshold; i++) {
            float temp = 0;
            for (int j = i; j < numThreshold; j++) {
                if (thresholdV[i] > thresholdV[j]) {
                    temp = thresholdV[j];
                    thresholdV[j] = thresholdV[i];
                    thresholdV[i] = temp;
                    Color c = thresholdColorS[j];
                    thresholdColorS[j] = thresholdColorS[i];
                    thresholdColorS[i] = c;
                }
            }
        }

        float[] thresholdY = new float[numThreshold];
        for (int i = 0; i < numThreshold; i++) {
            // Converts each level to a height in paper units. Any nonzero result below 2 gets 3
            // added; for example 1.5 becomes 4.5.
            thresholdY[i] = paper.availableLength(thresholdV[i] * unit[1]);
            if ((thresholdY[i] < 2) && (thresholdY[i] != 0)) {
                thresholdY[i] += 3;
            }
        }
        // The category axis supplies x positions when the axis is in constant mode
        // (custommerConstant true).
        ChartCategoryAxis middleCatAxis = (ChartCategoryAxis) paper.getAxisX1();
        float barW = this.properties.getGraphProperties().getBarWidth();
        float groupWidth = middleCatAxis.getMinUnit(unit[0]) * barW;
        for (int i = 0; i < row; i++) {
            // Outside constant mode, series i spans barStart - barWidth + i * barWidth to barStart
            // + i * barWidth inside the first slot. The inner loop then shifts it one slot per
            // category.
            if (!paper.getAxisX1().custommerConstant()) {
                xAxisLeft = barStart - barWidth;
                xAxisRight = barStart;
                for (int t = 0; t < i; t++) {
                    xAxisRight += barWidth;
                    xAxisLeft += barWidth;
                }
            }
            for (int j = 0; j < col; j++) {
                // In constant mode the bar is placed from the axis position of the category name,
                // offset by i bar widths of groupWidth / row. barWidth itself is replaced here.
                if (paper.getAxisX1().custommerConstant()) {
                    xAxisRight = middleCatAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
                    xAxisRight += groupWidth / row * i;
                    barWidth = groupWidth / row;
                    xAxisLeft = xAxisRight - barWidth;
                }
                cube[i][j] = new ChartCube();
                cube[i][j].number1 = this.numThreshold;
                cube[i][j].setPattern(pattern[i]);

                float yPos = paper.availableLength(barValues[i][j] * unit[1]);
                float yPosSmall = paper.availableOriginY(yOrigin);

                // The counts are: total threshold levels, levels that cut through the bar, and
                // levels lying at or beyond the base on the side away from the top.
                int[] temp = new int[3];
                temp[0] = numThreshold;
                temp[1] = 0;
                temp[2] = 0;
                // Base ring at the origin height. The x and z corners follow the same order as
                // every later ring.
                cube[i][j].addVertex(xAxisRight - barWidth, yPosSmall, zPos - zWidth);
                cube[i][j].addVertex(xAxisRight, yPosSmall, zPos - zWidth);
                cube[i][j].addVertex(xAxisRight, yPosSmall, zPos);
                cube[i][j].addVertex(xAxisRight - barWidth, yPosSmall, zPos);

                // For an upward bar, levels are visited from low to high so the cut rings rise
                // from base to top. With the base at 0, top at 50 and levels {20, 80}, only 20
                // adds a ring: temp = {2, 1, 0}.
                if (yPosSmall <= yPos) {
                    for (int m = 0; m < numThreshold; m++) {
                        if ((thresholdY[m] < yPos) && (thresholdY[m] > yPosSmall)) {
                            cube[i][j].addVertex(xAxisRight - barWidth, thresholdY[m], zPos - zWidth);
                            cube[i][j].addVertex(xAxisRight, thresholdY[m], zPos - zWidth);
                            cube[i][j].addVertex(xAxisRight, thresholdY[m], zPos);
                            cube[i][j].addVertex(xAxisRight - barWidth, thresholdY[m], zPos);
                            temp[1]++;
                        } else if (thresholdY[m] <= yPosSmall) {
                            temp[2]++;
                        }
                    }
                } else {
                    // For a downward bar, levels are visited from high to low, so cut rings again
                    // run from base towards the top of the bar.
                    for (int m = numThreshold - 1; m >= 0; m--) {
                        if ((thresholdY[m] > yPos) && (thresholdY[m] < yPosSmall)) {
                            cube[i][j].addVertex(xAxisRight - barWidth, thresholdY[m], zPos - zWidth);
                            cube[i][j].addVertex(xAxisRight, thresholdY[m], zPos - zWidth);
                            cube[i][j].addVertex(xAxisRight, thresholdY[m], zPos);
                            cube[i][j].addVertex(xAxisRight - barWidth, thresholdY[m], zPos);
                            temp[1]++;
                        } else if (thresholdY[m] >= yPosSmall) {
                            temp[2]++;
                        }
                    }
                }

                // Top ring at the bar's value height; it always follows the cut rings.
                cube[i][j].addVertex(xAxisRight - barWidth, yPos, zPos - zWidth);
                cube[i][j].addVertex(xAxisRight, yPos, zPos - zWidth);
                cube[i][j].addVertex(xAxisRight, yPos, zPos);
                cube[i][j].addVertex(xAxisRight - barWidth, yPos, zPos);

                addDx = 0;
                addDx2 = 0;
                addDx3 = 0;
                addDyLeft = 0;
                addDyRight = 0;


                // In constant mode each plane is one bar wide. For the last series it instead
                // reaches to the next category's x, or to the paper's width after the last
                // category.
                if (paper.getAxisX1().custommerConstant()) {
                    addDx = 0;
                    addDx2 = barWidth;
                    if (j != col - 1 && i == row - 1) {
                        float xtmp = middleCatAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j + 1), unit[0]);
                        addDx2 = xtmp - xAxisRight;
                    } else if (j == col - 1 && i == row - 1) {
                        float xtmp = middleCatAxis.getX(getChartDataSet().getChartDataSetModel().getCategoryName(j), unit[0]);
                        addDx2 = paper.getLength()[0] - xtmp;
                    }

                } else {
                    // The planes of all series tile the whole slot. With the example (barWidth 12,
                    // spaceSi 24), series 0 covers 0..24, series 1 covers 24..36 and series 2
                    // covers 36..60. A single series covers spaceSi + barWidth, which is the whole
                    // slot.
                    if (i == 0 || i == row - 1) {
                        if (i == 0) {
                            addDx2 = +(spaceSi / 2) + barWidth;
                            addDx = -(spaceSi / 2);
                            if (i == row - 1) {
                                addDx = -(spaceSi / 2);
                                addDx2 = +spaceSi;
                            }
                            if (row == 1) {
                                addDx2 = spaceSi + barWidth;
                                addDx = -(spaceSi / 2);
                            }
                        } else {
                            addDx = 0f;
                            addDx2 = +spaceSi / 2 + barWidth;
                        }
                    } else {
                        addDx = 0f;
                        addDx2 = barWidth;
                    }
                }
                // One plane ring per level, spanning the full depth 0..2 * unit[2]. Planes are
                // added for every level, crossed or not, in the same order as the cut rings.
                if (yPosSmall <= yPos) {
                    for (int m = 0; m < numThreshold; m++) {
                        cube[i][j].addVertex(xAxisLeft + addDx, thresholdY[m], zStart);
                        cube[i][j].addVertex(xAxisLeft + addDx + addDx2, thresholdY[m], zStart);
                        cube[i][j].addVertex(xAxisLeft + addDx + addDx2, thresholdY[m], zStart + unit[2] * 2);
                        cube[i][j].addVertex(xAxisLeft + addDx, thresholdY[m], zStart + unit[2] * 2);
                    }
                } else {
                    for (int m = numThreshold - 1; m >= 0; m--) {
                        cube[i][j].addVertex(xAxisLeft + addDx, thresholdY[m], zStart);
                        cube[i][j].addVertex(xAxisLeft + addDx + addDx2, thresholdY[m], zStart);
                        cube[i][j].addVertex(xAxisLeft + addDx + addDx2, thresholdY[m], zStart + unit[2] * 2);
                        cube[i][j].addVertex(xAxisLeft + addDx, thresholdY[m], zStart + unit[2] * 2);
                    }
                }

                // Gives the cube the counts it needs to tell base, cut, top and plane rings apart
                // in its vertex list.
                cube[i][j].setNumber(temp);
                cube[i][j].setThresholdColor(thresholdColorS, transparent);
                // Outside constant mode both edges move one whole slot per category. In constant
                // mode they are recomputed from the axis at the next category.
                if (!paper.getAxisX1().custommerConstant()) {
                    if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                        cube[i][j].isNullValueBar(true);
                    }
                    xAxisRight += unit[0];
                    xAxisLeft += unit[0];
                } else {
                    if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                        cube[i][j].isNullValueBar(true);
                    }
                }
            }
        }

    }


    /**
     * Draws every cube within the category filter, one at a time. Before drawing, each cube gets
     * its visible faces, fill pattern, selection state and clamped value range.
     */
    public void paint(Graphics2D d) {
        if ((paper.platform.getShowValueConditions() != null) && (paper.platform.getShowValueConditions().getConditions() != null) && (paper.platform.getShowValueConditions().getConditions().size() > 0)) {
            showCondition = (ChartShowValueCondition) paper.platform.getShowValueConditions().getConditions().get(0);
        }
        // Second rotation angle of the paper's rotation matrix, used to spot a view that looks
        // along the single series.
        double pushSi = ChartMatrix.getAngle(paper.rm)[1];
        // By default every category is drawn; the paper's filter gives an inclusive [first, last]
        // category range instead.
        int filter[] = {0, col - 1};
        if (paper.getFilterConstant() != null) {
            filter = paper.getFilterConstant();
        }
        // Java's % keeps the sign, so the test holds when pushSi % 180 lies in [-2, 2]. For
        // example, 181 or -1 qualifies, but 179 does not.
        if (row == 1 && (pushSi % 180 >= (-2)) && (pushSi % 180 <= 2)) {
            drawFromCentre(d );

        } else {
            // When reverseAxis is false, categories and series are walked from last to first; when
            // it is true, from first to last. search walks the opposite way.
            for (int i = 0; i < col; i++) {
            	int i1 = i;
               if(!reverseAxis){
                	
                	i1 = col - i - 1;
                }
               if(i1 < filter[0] || i1 > filter[1]){
                   continue;
               }
               for (int j = 0; j < row; j++) {
               	int j1 = j;
                   if(!reverseAxis){
                   	j1 = row - j - 1;
                   }
                   // Visible faces come from the compass; a negative bar has its face pairs
                   // swapped, since it extends downward.
                   shownFace = compass.shownFace(cube[j1][i1].tVertex, 0);
                   if (negative[j1][i1]) {
                       mirrorShownFace();
                   }
                   // In one-group mode (not turned), colour follows the category when colours vary
                   // by value, and is otherwise a single pattern. In every other mode colour
                   // follows the series.
                   if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ()) {
                       if (paper.getProperties().getGraphProperties().isVaryColorbyValues()){
                           cube[j1][i1].setPattern(pattern[i1]);
                       }else{
                           cube[j1][i1].setPattern(pattern[0]);
                       }
                   } else {
                       cube[j1][i1].setPattern(pattern[j1]);
                   }
                   // status 1 with a matching series marks every bar of that series as selected;
                   // all other bars are cleared.
                   if ((status == 1) && (j1 == this.selectedSeriesIndex)){
                       cube[j1][i1].setSelectedStatus(true);
                   }else{
                       cube[j1][i1].setSelectedStatus(false);
                   }
                   float curV = 0;

                   if (((Chart1DDataSet) dataset).getValue(j1, i1) != null) {
                       curV = ((Chart1DDataSet) dataset).getValue(j1, i1).floatValue();
                   }
                   // Clamps the range to the axis and the bar's side of zero. For example, value
                   // 30 on axis -10..40 gives min 0, max 30, curV 30; value -20 on axis -10..40
                   // gives min -10, max 0, curV -10.
                   float min = paper.getMinAxisValue();

                   float max = paper.getMaxAxisValue();

                   if (curV >= 0) {
                       if (min < 0) {
                           min = 0;
                       }
                       if (max > curV) {
                           max = curV;
                       }
                       curV = max;
                   } else {
                       if (paper.getMaxAxisValue() >= 0) {
                           max = 0;
                           if (min < curV) {
                               min = curV;
                           } else {
                               curV = min;
                           }
                       } else {
                           max = paper.getMaxAxisValue();
                           if (min < curV) {
                               min = curV;
                           } else {
                               curV = min;
                           }
                       }
                   }
                   // The cube receives the clamped range and the sorted levels, for colouring by
                   // threshold.
                   cube[j1][i1].setValueScope(min, max, curV, thresholdV);
                   
                   cube[j1][i1].setConditionalFill(showCondition);
                   // Condition types 1 and 5 replace the pattern chosen above. The fill of the
                   // matching sub-condition is used, or the condition's other colour when
                   // getExpressionIndex returns -1.
                   if (showCondition!=null){
                       switch (showCondition.getConditionType()){
                          case 1:
                           case 5:{
                            int index = showCondition.getExpressionIndex(j1,i1);
                            ChartFillPattern p = null;
                           if(index!=-1)        
                                p = showCondition.getSubCondition(index).getFillColor();
                           else
                                p = showCondition.getOtherColor();
                            cube[j1][i1].setPattern(p);
                           }break;
                           default:break;
                       }
                   }
                   
                   // The draw routine depends on both the constant-axis bit and the sign: a
                   // positive bar uses draw1 with the bit set and draw2 without it, and a negative
                   // bar the reverse.
                   if (custommerConstant) {
                       if (!negative[j1][i1]) {
                           cube[j1][i1].draw1(d, shownFace, contour, true, contourPen);
                       } else {
                           cube[j1][i1].draw2(d, shownFace, contour, false, contourPen);
                       }
                   } else {
                       if (!negative[j1][i1]) {
                           cube[j1][i1].draw2(d, shownFace, contour, true, contourPen);
                       } else {
                           cube[j1][i1].draw1(d, shownFace, contour, false, contourPen);
                       }
                   }
               }
          }
        }
    }


    // Draws the single series from the outer categories towards the centre one.
    private void drawFromCentre(Graphics2D d) {
        int filter[] = {0, col - 1};
        if (paper.getFilterConstant() != null) {
            filter = paper.getFilterConstant();
        }
        int centre = (col / 2);
        // Walks inwards from both ends, with indices clamped into range. For col = 5, centre is 2
        // and the pairs are (0,4), (0,4), (1,3), (2,2), so categories 0, 4 and 2 are drawn twice.
        for (int p = col / 2 + 1; p >= 0; p--) {
            int i2 = centre - p;
            int i3 = centre + p;
            if (i2 < 0) {
                i2 = 0;
            }
            if (i3 >= col) {
                i3 = col - 1;
            }	
             if(i2>=filter[0] && i2<=filter[1]){
                 drawCube(d, 0, i2);
             }
             if(i3>=filter[0] && i3<=filter[1]){
                 drawCube(d, 0, i3);
             }
        }
    }


    /**
     * Same per-bar steps as paint's inner loop, for series i and category j. drawFromCentre always
     * passes series 0.
     */
    private void drawCube(Graphics2D d, int i, int j) {
        shownFace = compass.shownFace(cube[i][j].tVertex, 0);
        if (negative[i][j]) {
            mirrorShownFace();
        }
        // Here j is the category, so a varying colour follows the category, as in paint.
        if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ()) {
            if (paper.getProperties().getGraphProperties().isVaryColorbyValues()){
                cube[i][j].setPattern(pattern[j]);
            }else{
                cube[i][j].setPattern(pattern[0]);
            }
        } else {
            cube[i][j].setPattern(pattern[i]);
        }
        if ((status == 1) && (i == this.selectedSeriesIndex)){
            cube[i][j].setSelectedStatus(true);
        }else{
            cube[i][j].setSelectedStatus(false);
        }
        float curV = 0;
        if (((Chart1DDataSet) dataset).getValue(i, j) != null) {
            curV = ((Chart1DDataSet) dataset).getValue(i, j).floatValue();
        }
        float min = paper.getMinAxisValue();
        float max = paper.getMaxAxisValue();
        if (curV >= 0) {
            if (min < 0) {
                min = 0;
            }
            if (max > curV) {
                max = curV;
            }
            curV = max;
        } else {
            if (paper.getMaxAxisValue() >= 0) {
                max = 0;
                if (min < curV) {
                    min = curV;
                } else {
                    curV = min;
                }
            } else {
                max = paper.getMaxAxisValue();
                if (min < curV) {
                    min = curV;
                } else {
                    curV = min;
                }
            }
        }
        cube[i][j].setValueScope(min, max, curV, thresholdV);
        cube[i][j].setConditionalFill(showCondition);
        if (showCondition!=null){
            switch (showCondition.getConditionType()){
               case 1:
                case 5:{
                    int index = showCondition.getExpressionIndex(i,j);
                    ChartFillPattern p = null;
                    if(index!=-1)
                        p = showCondition.getSubCondition(index).getFillColor();
                    else
                        p = showCondition.getOtherColor();
                    cube[i][j].setPattern(p);
                }break;
                default:break;
            }
        }
        if (custommerConstant) {
            if (!negative[i][j]) {
                cube[i][j].draw1(d, shownFace, contour, true, contourPen);
            } else {
                cube[i][j].draw2(d, shownFace, contour, false, contourPen);
            }
        } else {
            if (!negative[i][j]) {
                cube[i][j].draw2(d, shownFace, contour, true, contourPen);
            } else {
                cube[i][j].draw1(d, shownFace, contour, false, contourPen);
            }
        }
    }






    public void locate() {
    }


    // Swaps each pair of face bits (0/1, 2/3, 4/5) in shownFace, for bars drawn below the origin.
    private void mirrorShownFace() {
        // Swaps bits 0/1, 2/3 and 4/5 and drops higher bits. For example, 0b000101 becomes
        // 0b001010.
        int[] bit = new int[6];
        for (int i = 0; i < 6; i++) {
            bit[i] = (shownFace >> i) & 1;
        }
        shownFace = 0;
        for (int i = 5; i >= 0; i--) {
            int arrayIndex;
            if (i % 2 == 0) {
                arrayIndex = i + 1;
            } else {
                arrayIndex = i - 1;
            }
            shownFace += bit[arrayIndex];
            if (i != 0) {
                shownFace <<= 1;
            }
        }
    }

    /**
     * Moves every cube with the given matrix and refreshes its x unit. It then rereads the flags
     * that paint and the hit tests use.
     */
    void transform(ChartMatrix matrix) {
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < col; j++) {
                this.cube[i][j].transform(matrix);

                this.cube[i][j].updateXUnit();
            }
        }
        readFlags();
    }

    private void readFlags() {
        readAxisFlag();
        readOriginFlag();
        readConstantFlag();
    }

    private void readOriginFlag() {
        // Bit 5 of the paper's shown-face mask sets flipY.
        if (((this.paper.getShownFace() >> 5) & 0x01) == 1) {
            flipY = true;
        } else {
            flipY = false;
        }
    }

    private void readAxisFlag() {
        // Bit 0 set means the normal walk order; bit 0 clear sets reverseAxis, which flips the
        // order in paint and in both hit tests.
        if ((this.paper.getShownFace() & 0x01) == 1) {
            reverseAxis = false;
        } else {
            reverseAxis = true;
        }
    }

    private void readConstantFlag() {
        // Bit 3 selects constant mode for drawing, swapping draw1 and draw2.
        if (((this.paper.getShownFace() >> 3) & 0x01) == 1) {
            custommerConstant = true;
        } else {
            custommerConstant = false;
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    /**
     * Per-series shapes are not provided; this always returns null.
     */
    public Shape getShapeBySeries(int seriesIndex) {

        return null;
    }

    /**
     * Outline of one bar as produced by its cube, for series seriesIndex and category itemIndex.
     */
    public Shape getShapeByItem(int seriesIndex, int itemIndex) {
        return cube[seriesIndex][itemIndex].toHtml();
    }

    /**
     * The argument is not used; the result holds the outline of every bar, indexed
     * [series][category].
     */
    public Shape[][] getItemShapes(int seriesIndex) {

        Shape[][] shapes = new Shape[row][col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                shapes[i][j] = this.getShapeByItem(i, j);
            }
        }

        return shapes;
    }

    /**
     * Returns hint text for the first bar containing (x, y), walking bars in the opposite order to
     * paint. It returns null when no bar is hit.
     */
    public String[] search(int x, int y) {
        String[] s = null;
        for (int i0 = 0; i0 < col; i0++) {
		int i1=i0;
		if (reverseAxis) {
			i1 = col - i0 - 1;
		}
            for (int j0 = 0; j0 < row; j0++) {
		int j=j0;
		if (reverseAxis) {
			j = row - j0 - 1;
		}

                // The face mask comes from the paper rather than the compass, and is mirrored for
                // negative bars as in paint.
                shownFace = paper.getShownFace();
                if (negative[j][i1]) {
                    mirrorShownFace();
                }

                // With category-and-series display on, the hint comes from ChartHintLabel;
                // otherwise it is the bar's single formatted value.
                if (cube[j][i1].inBar(j, i1, x, y)) {
                    if (paper.getProperties().isShowCategoryAndSeries()) {
                        s = new String[3];
                        ChartHintLabel l = new ChartHintLabel(this, dataset, paper, 3);
                        s = l.hintLabelShowCategoryAndSeries(j,i1);
                    }else {
	                    s = new String[1];
	                    s[0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(j, i1));
                    }
                    // A hit records its series as selected, which paint shows when status is 1,
                    // and stores [series, category] in drilldown.
                    selectedSeriesIndex = j;
                    drilldown = new int[2];
                    drilldown [0] = j;
                    drilldown [1] = i1;
                    return s;

                }
            }
        }
        // A miss clears the selection, so the next paint shows no selected series.
        selectedSeriesIndex = -1;
        return null;
    }

    /**
     * Hit-testing by series is not provided; this always returns -1.
     */
    public int searchSeries(int x, int y) {
        return -1;
    }

    /**
     * True when init found the primary chart type to be 1.
     */
    public boolean isBench() {
        return bench;
    }
    /**
     * Finds the bar under (x, y) with the same walk and face handling as search, and returns its
     * link info.
     */
    public int[] searchLinkInfo(int x, int y){
		int[] linkInfo=null;
		
        for (int i0 = 0; i0 < col; i0++) {
		int i1=i0;
		if (reverseAxis) {
			i1 = col - i0 - 1;
		}
    	    for (int j0 = 0; j0 < row; j0++) {
				int j=j0;
				if (reverseAxis) {
					j = row - j0 - 1;
				}
				shownFace = paper.getShownFace();
				if (negative[j][i1]) {
					mirrorShownFace();
				}
				
				if (cube[j][i1].inBar(j, i1, x, y)) {
					
					
					// The condition's link list is indexed by series, then by category. The local
					// list named row hides the row field only inside this block.
					ChartShowValueCondition tc = dataset.getCondition(j,i1);
				   	if (tc!=null && tc.getChartLink()!=null){
						List array = tc.getChartLink();
						List row = (List)array.get(j);
						ChartDataUsedInfo dui = null;
						dui = (ChartDataUsedInfo)row.get(i1);
						linkInfo = dui.getChartLinkInfo();
					}
					// Returns on the first bar hit even without a link, giving null; selection and
					// drilldown are left unchanged.
					return linkInfo;
				}
            }
        }
        return null;
	}
}
