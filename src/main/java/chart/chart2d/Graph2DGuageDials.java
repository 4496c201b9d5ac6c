package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class Graph2DGuageDials extends Chart2DObject {

    /** the minimum value of each range for normal,alert and error */
    float[] valueMin;

    /** the maximum value of each range for normal,alert and error */
    float[] valueMax;

    /** the values */
    float[][] value;

    /** the hint labels of each item */
    String[][][] hintLabels;

    /** the objects that handle painting */
    Graph2DGuageDial[] children;

    /** the number of total columns */
    int col;

    /** the number of total rows */
    int row;

    /** the radius of the dial, i.e., the outer circle */
    float outerRadius;

    /** the location of the circumcircle for each dial */
    float[][] outer;

    /** the center point of each dial */
    float[][] centers;

    /** the positions of the axis labels */
    float[][][] axisLabelsPos;

    /** the positions of the category labels */
    float[][] categoryLabelsPos;

    /** the path of the curve */
    Shape[] curvePath;

    /** the combined shape of each series */
    Shape[] seriesShapes;

    /** the individual curve path with axis */
    Shape[] axisPath;

    /** the tick paths */
    Shape[][] tickPaths;

    /** the grid lines */
    Shape[][] gridPath;

    /**
     * the paths of the areas where curve is filled with, for different
     * "ranges"
     */
    Shape[][] curveFillArea;

    /** the paths for arrow pointers */
    Shape[][] arrowPaths;

    /** the tip point of each arrow pointer */
    float[][][] arrowPointer;

    /** a line that is drawn through the center to the arrow pointer */
    Line2D[][] arrowLine;

    /** for circle pointers */
    Arc2D[] circlePointer;

    /** the pointer shape of each item */
    Shape[][] itemShapes;

    /** the labels on the category axis */
    ChartLabelBase[] categoryLabels;

    /** the labels on the value axis */
    ChartLabelBase[] axisLabels;

    /** the depth of the curve */
    private float outerInnerGap;

    /** the radius of the internal circle of the dial */
    private float innerRadius;

    /** the arc extent */
    float arcExtent;

    /** the start angle of the arc */
    float startAngle;

    /** the stop angle of the arc */
    float stopAngle;

    /** the values' corresponding angles */
    double[][] valueAngles;

    /** The selected shape */
    Shape[][] axisSelectedPaths;

    /**
     * Construct this object with a reference to a dataset, a reference to a
     * graphical paper and a reference to the chart layer
     * 
     * @param dataset
     *            the ChartDataSet
     * @param paper
     *            the graphical paper
     * @param layer
     *            the chart layer
     */

    Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * initiating the properties that will be used for locating and painting.
     * e.g., row, col, etc. In this method, <code>Graph2DGuageDial</code> will
     * be instantialized.
     */
    @Override
    public void init() {

        super.init();

        // There is one dial per category, and each series draws one pointer on every dial.
        this.row = dataset.getSeriesSize();
        this.col = dataset.getCategorySize();

        children = new Graph2DGuageDial[col];
        /** assigning fill patterns */
        ChartFillPattern[] tempPatterns = objectProperties.getGuagePatterns();
        for (int j = 0; j < col; j++) {
            children[j] = new Graph2DGuageDial(this, j);
            children[j].setGaugePatterns(tempPatterns);
        }

        valueAngles = new double[row][col];
        /** the start angle of the arc */

        startAngle = objectProperties.getGaugeDialStartAngle();

        /** the stop angle of the arc */
        stopAngle = objectProperties.getGaugeDialStopAngle();

        // A stop angle below the start angle makes this negative, and every arc then runs
        // clockwise. 0 and 180 give 180.
        arcExtent = stopAngle - startAngle;

        // Values, ranges and axis labels must be ready before locate(). layoutTicks reads
        // axisLabels, and the fill areas and grid paths read valueMin and valueMax.
        fillValues();
        /* decompose three ranges for each dial */
        initValueRanges();

        /**
         * a ChartLabelBase object is instantialized for each of the labels on
         * the category axis
         */
        initCategoryLabels();

        /**
         * a ChartLabelBase object is instantialized for each of the labels on
         * the value axis
         */

        initAxisLabels();

    }

    /** the length of the hint array for either a row or a column */

    private final static int HINT_LABEL_COUNT = 3;

    /**
     * TEN serves as the minimum radius in computeCenterRadius. It is also the factor in the tests
     * |cos|·10 < 1 and |sin|·10 < 1, meaning within 0.1 of zero.
     */
    private final static int TEN = 10;

    private void fillValues() {
        value = new float[row][col];
        hintLabels = new String[row][col][HINT_LABEL_COUNT];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // The dataset must be a Chart1DDataSet, otherwise this cast fails.
                Number v = ((Chart1DDataSet) dataset).getValue(i, j);
                // A missing value is drawn as 0 and its three hint slots stay null, so search can
                // return an array of nulls.
                if (v == null) {
                    value[i][j] = 0f;
                } else {
                    value[i][j] = v.floatValue();
                    if (layer.isShowCategoryAndSeries()) {
                        ChartHintLabel hl = new ChartHintLabel(this, dataset, paper, HINT_LABEL_COUNT);
                        hintLabels[i][j] = hl.hintLabelShowCategoryAndSeriesFor2d(i, j);
                    } else {
                        // Without category and series display, only the first of the three hint
                        // slots is filled.
                        hintLabels[i][j][0] = dataset.getFormatedHintValue(v);
                    }
                }
            }
        }
    }

    /**
     * This method should only determine the locations of all the objects. no
     * objects should be re-instantialized here.
     */
    @Override
    public void locate() {
        /** see if this dial is in the upper half plane */
        if (objectProperties.getGaugeDialStartAngle() >= 0 && objectProperties.getGaugeDialStartAngle() <= 180
                && objectProperties.getGaugeDialStopAngle() >= 0 && objectProperties.getGaugeDialStopAngle() <= 180) {
            // Both angles between 0 and 180 keep the dial within the half plane above its center,
            // so the half-height layout fits.
            layoutUpperHalf();
        }
        /** we need to layout them all */
        else {
            layoutSweep();
        }
        // Every step below reads outer, centers, outerRadius and outerInnerGap from the layout
        // above, so the layout must come first.
        layoutAxisShapes();

        /** create the tick for each tick value */
        layoutTicks();

        /** create the grid paths */
        layoutGridPaths();

        layoutCategoryLabels();

        /**
         * the paths of the areas where curve is filled with, for different
         * "ranges"
         */
        layoutCurveFillAreas();

        layoutCurves();

        /**
         * layout the individual objects, e.g., arrow pointer, circle pointer
         */
        layoutSeriesShapes();
    }

    /**
     * determine which shape: (a x b) table fills up the the paper area
     * 
     * @return the number of rows and columns of the table
     */

    private int[] gridShape() {
        // Picks the smallest number of cells x along the short side, with square cells of side
        // base/x, that still holds col dials. For a 400×200 paper and 5 dials: x=1 allows 2 cells,
        // too few; x=2 allows 4 cells per line and 2×3 ≥ 5, so the result is {2, 3}. For col ≥ 1
        // the search always succeeds, at the latest with x = col. For col = 0 it returns {1, 1}.
        int[] shape = new int[2];

        float w = paper.getBounds().width * paper.getProperties().getScaleX();
        float h = paper.getBounds().height * paper.getProperties().getScaleY();
        float base = Math.min(w, h);
        float t = Math.max(w, h);

        int x = 1;
        int y = 1;
        boolean found = false;
        /** a shape of (a x b) */
        for (int i = 1; i <= col; i++) {
            x = i;
            // The bound is how many cells of side base/x fit along the long side, that is
            // t·x/base, truncated.
            for (int j = 1; j <= (int) (t / (base / x)); j++) {
                if (i * j >= col) {

                    y = j;

                    found = true;
                    break;
                }
            }
            if (found == true) {
                break;
            }
        }

        // Callers always read shape[0] as the number of rows and shape[1] as the number of
        // columns. On a tall paper the pair is swapped so that the larger count runs vertically.
        if (w >= h) {
            shape[0] = x;
            shape[1] = y;
            return shape;
        } else {
            /** now w < h */
            shape[0] = y;
            shape[1] = x;

            return shape;
        }

    }

    /**
     * layout the locations of the gauge dials. There could be limitations,
     * for example, on the radius, or the location of the circumcircle.
     */
    private void layoutUpperHalf() {
        int[] shape = gridShape();
        /* the location of the circumcircle */
        outer = new float[col][2];
        centers = new float[col][2];
        float w = paper.getBounds().width * paper.getProperties().getScaleX();
        float h = paper.getBounds().height * paper.getProperties().getScaleY();

        float imageH = h / shape[0];

        float imageW = w / shape[1];

        // A dial in the upper half plane needs only its radius vertically, so the diameter may be
        // twice the cell height. For a 200×80 cell the diameter is 160.
        float temp = Math.min(2 * imageH, w / shape[1]);

        float diameter = temp;

        /* the margins left by the paper scale */
        float xgap = paper.getBounds().width * (1 - paper.getProperties().getScaleX()) / 2;

        float ygap = paper.getBounds().height * (1 - paper.getProperties().getScaleY()) / 2;
        float xadd = (imageW - diameter * objectProperties.getRadiusRange()) / 2;

        // Only half the scaled diameter is centered vertically, matching a half dial.
        float yadd = (imageH - diameter / 2 * objectProperties.getRadiusRange()) / 2;

        float startX = xgap + xadd;
        float startY = ygap + yadd;

        // outerRadius is truncated to whole pixels.
        outerRadius = (int) (diameter / 2 * objectProperties.getRadiusRange());

        /** dodge the tic marks */
        float r = computeCenterRadius(diameter / 2);
        // The radius shrinks only when tick marks are drawn outside (type 1). The corner moves by
        // the same amount the radius shrinks, so center = outer + outerRadius stays where it was.
        if (r < outerRadius) {
            /** if tick marks appear outside */
            if (layer.getAxisY().getProperties().getTickMarkType() == 1) {
                startX = startX + outerRadius - r;
                startY = startY + outerRadius - r;
                outerRadius = r;
            }
        }

        // The ring depth is capped at outerRadius, so innerRadius is not negative unless the
        // configured gap is.
        outerInnerGap = objectProperties.getGaugeDialOuterInnerGap() > outerRadius ? outerRadius : objectProperties
                .getGaugeDialOuterInnerGap();

        innerRadius = outerRadius - outerInnerGap;

        // Dials fill the grid row by row. With 3 columns, dial 4 goes to row 1, column 1.
        for (int i = 0; i < col; i++) {
            int r0 = i / shape[1];
            int c0 = i % shape[1];
            outer[i][0] = startX + c0 * imageW;
            outer[i][1] = startY + r0 * imageH;
            /** the center of each dial */
            centers[i][0] = outer[i][0] + outerRadius;
            centers[i][1] = outer[i][1] + outerRadius;
        }

    }

    /*
     * Instead of laying out the dials only in the upper half plane, it lay
     * out the plane in all directions.
     */
    private void layoutSweep() {

        outer = new float[col][2];

        centers = new float[col][2];
        int[] shape = gridShape();

        float w = paper.getBounds().width * paper.getProperties().getScaleX();

        float h = paper.getBounds().height * paper.getProperties().getScaleY();

        float temp = Math.min((h / shape[0]), (w / shape[1]));

        float diameter = temp;

        float imageW = w / shape[1];

        float imageH = h / shape[0];

        float xgap = paper.getBounds().width * (1 - paper.getProperties().getScaleX()) / 2;

        float ygap = paper.getBounds().height * (1 - paper.getProperties().getScaleY()) / 2;

        float xadd = (imageW - diameter * objectProperties.getRadiusRange()) / 2;

        float yadd = (imageH - diameter * objectProperties.getRadiusRange()) / 2;

        float startX = xgap + xadd;

        float startY = ygap + yadd;

        // The cast comes before the division, so the halving is integer: 101.6 becomes 101, then
        // 50.
        outerRadius = (int) (diameter * objectProperties.getRadiusRange()) / 2;

        float r = computeCenterRadius(diameter / 2);
        // As above, the corner shift keeps the dial center fixed while the radius shrinks.
        if (r < outerRadius) {
            /** if tick marks appear outside */
            if (layer.getAxisY().getProperties().getTickMarkType() == 1) {
                startX = startX + outerRadius - r;
                startY = startY + outerRadius - r;
                outerRadius = r;
            }
        }

        outerInnerGap = objectProperties.getGaugeDialOuterInnerGap() > outerRadius ? outerRadius
                : objectProperties.getGaugeDialOuterInnerGap();

        innerRadius = outerRadius - outerInnerGap;

        for (int i = 0; i < col; i++) {
            int r0 = i / shape[1];
            int c0 = i % shape[1];
            outer[i][0] = startX + c0 * imageW;
            outer[i][1] = startY + r0 * imageH;
            /** the center of each dial */
            centers[i][0] = outer[i][0] + outerRadius;
            centers[i][1] = outer[i][1] + outerRadius;
        }

    }

    /**
     * Instantiating the labels for the category axis, and assigning the text
     * style for each label.
     */
    private void initCategoryLabels() {
        String[] CATNames = dataset.getChartDataSetModel().getFilteredCategoryNames();
        if (CATNames != null) {
            int length = CATNames.length;
            categoryLabels = new ChartLabelBase[length];
            for (int i = 0; i < length; i++) {
                categoryLabels[i] = new ChartLabelBase(CATNames[i]);
                categoryLabels[i].setChartTextStyle(paper.getProperties().getAxisXProperties().getLabelTextStyle());
            }
        }
    }

    /**
     * initiate the min and max for each range, and sync the min and max with the
     * value ranges of the value axis. If a range is out of value axis
     * range, adjust it. If the max and min are descending, sort them to be
     * ascending. If all of the values of the ranges are 0, then configure them
     * automatically.
     */

    private void initValueRanges() {
        /** sync the min and max with the value ranges of the value axis */
        float max = (float) ((ChartNumericAxis) (layer.getAxisY())).getMax();
        float min = (float) ((ChartNumericAxis) (layer.getAxisY())).getMin();

        // Index 0 is normal, 1 is alert and 2 is error. getNormalArea, getAlertArea and
        // getErrorArea read curveFillArea in that order.
        valueMin = new float[3];
        valueMax = new float[3];

        valueMin[0] = (float) objectProperties.getGaugeNormalValueMin();
        valueMin[1] = (float) objectProperties.getGaugeAlertValueMin();
        valueMin[2] = (float) objectProperties.getGaugeErrorValueMin();
        valueMax[0] = (float) objectProperties.getGaugeNormalValueMax();
        valueMax[1] = (float) objectProperties.getGaugeAlertValueMax();
        valueMax[2] = (float) objectProperties.getGaugeErrorValueMax();

        /** if all of the values of the ranges are 0 */
        boolean allZero = true;

        for (int i = 0; i < 3; i++) {

            /** sort them to be ascending */
            if (valueMin[i] > valueMax[i]) {
                // Each range is made ascending on its own. The three ranges are not sorted against
                // each other.
                float temp = valueMin[i];
                valueMin[i] = valueMax[i];
                valueMax[i] = temp;
            }

            // allZero stays true only while every range so far is exactly [0, 0] after the swap.
            allZero = valueMin[i] == valueMax[i] && valueMax[i] == 0 && allZero == true ? true : false;

        }

        /* if all are 0s, configure them from the value axis */
        if (allZero == true) {
            // When all ranges are unset, the axis is split into three equal parts. Min 0 and max
            // 90 give [0,30], [30,60] and [60,90].
            float gap = (max - min) / 3;
            for (int i = 0; i < 3; i++) {
                valueMin[i] = min + i * gap;
                valueMax[i] = valueMin[i] + gap;
            }

        }

        /** adjust them according to min and max to force them be inside */

        for (int i = 0; i < 3; i++) {
            // Clamping keeps each range inside the axis but does not prevent overlaps or gaps
            // between ranges. A range wholly outside the axis collapses to a point at min or max.
            if (valueMin[i] < min) {
                valueMin[i] = min;
            }
            if (valueMin[i] > max) {
                valueMin[i] = max;
            }

            if (valueMax[i] < min) {
                valueMax[i] = min;
            }
            if (valueMax[i] > max) {
                valueMax[i] = max;
            }
        }

    }

    /**
     * Instantiating the labels for the value axis, and assigning the text
     * style for each label.
     */
    private void initAxisLabels() {
        String[] names = ((ChartNumericAxis) layer.axisY).getLabels();
        if (names == null) {
            return;
        }

        // layoutTicks reads tickNum + 1 of these labels for every tick type, so the axis must
        // supply at least that many.
        int len = names.length;
        axisLabels = new ChartLabelBase[len];
        /** the labels are stored in reverse order */
        for (int i = 0; i < len; i++) {
            // The order is reversed so that index 0 goes with the first tick. layoutTicks places
            // that tick at startAngle, where layoutSeriesShapes puts the axis maximum.
            axisLabels[i] = new ChartLabelBase(names[len - i - 1]);

            axisLabels[i].setChartTextStyle(paper.getProperties().getAxisYProperties().getLabelTextStyle());
            axisLabels[i].locate();
        }
    }

    /**
     * Note the labels that are displayed on the category axis are positioned
     * according to the centers of the gauge dials, thus this method must be
     * called after the dials have been laid out.
     */
    private void layoutCategoryLabels() {

        // No category names means no labels and no positions.
        if (categoryLabels == null) {
            return;
        }

        int len = categoryLabels.length;

        ChartTextStyle ts = paper.getProperties().getAxisXProperties().getLabelTextStyle();

        Rectangle2D textDim;
        categoryLabelsPos = new float[len][2];

        for (int i = 0; i < len; i++) {

            textDim = ts.getDimension(categoryLabels[i].getLabelText());

            // Upper-half dials get the label the label gap below the center, where the half dial
            // leaves room. Other dials get it vertically centered on the center, then moved down
            // by the gap. There must be no more labels than dials, since centers has col entries.
            if (objectProperties.getGaugeDialStartAngle() >= 0 && objectProperties.getGaugeDialStopAngle() <= 180
                    && objectProperties.getGaugeDialStopAngle() >= 0
                    && objectProperties.getGaugeDialStartAngle() <= 180) {
                categoryLabelsPos[i][0] = (float) (centers[i][0] - textDim.getWidth() / 2);
                categoryLabelsPos[i][1] = centers[i][1] + (paper.getProperties().getAxisXProperties().getLabelAxisGap());
            } else {
                categoryLabelsPos[i][0] = (float) (centers[i][0] - textDim.getWidth() / 2);
                categoryLabelsPos[i][1] = (float) (centers[i][1] - textDim.getHeight() / 2)
                        + (paper.getProperties().getAxisXProperties().getLabelAxisGap());
            }
        }
    }

    /**
     * Create the curves of the gauge
     */
    private void layoutAxisShapes() {
        /** axis curve */
        axisPath = new Shape[col];
        /** according to the tick mark type */
        switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {
        /**
         * if the tick marks are in the axis or out of the axis, the axis
         * shape is just one arc
         */
        case 0:
        case 1:
            axisSelectedPaths = new Shape[1][col];
            for (int i = 0; i < col; i++) {
                axisPath[i] = new Arc2D.Float(outer[i][0], outer[i][1], outerRadius * 2, outerRadius * 2, startAngle,
                        arcExtent, Arc2D.OPEN);
                axisSelectedPaths[0][i] = axisPath[i];
            }
            break;
        /**
         * if the tick marks are inside axis, the axis is the inner arc
         */
        case 2:
            axisSelectedPaths = new Shape[1][col];
            for (int i = 0; i < col; i++) {
                axisPath[i] = new Arc2D.Float(outer[i][0] + outerInnerGap, outer[i][1] + outerInnerGap,
                        innerRadius * 2, innerRadius * 2, startAngle, arcExtent, Arc2D.OPEN);
                axisSelectedPaths[0][i] = axisPath[i];
            }
            break;
        /**
         * if the tick marks are crossing, the axis shape should be formed
         * with two arcs
         */
        case 3:
            axisSelectedPaths = new Shape[2][col];
            for (int i = 0; i < col; i++) {
                Arc2D.Float outmark = new Arc2D.Float(outer[i][0], outer[i][1], outerRadius * 2, outerRadius * 2,
                        startAngle, arcExtent, Arc2D.OPEN);
                Arc2D.Float inmark = new Arc2D.Float(outer[i][0] + outerInnerGap, outer[i][1] + outerInnerGap,
                        innerRadius * 2, innerRadius * 2, startAngle, arcExtent, Arc2D.OPEN);
                axisPath[i] = new GeneralPath(outmark);
                ((GeneralPath) axisPath[i]).append(inmark, false);
                /** both arcs can be selected separately */
                axisSelectedPaths[0][i] = outmark;
                axisSelectedPaths[1][i] = inmark;
            }
            break;
        // Any other tick mark type leaves the axisPath entries null and axisSelectedPaths as it
        // was.
        default:
            break;
        }

    }

    /**
     * Create the tick paths of each dial and the positions of the labels of
     * the value axis.
     */
    private void layoutTicks() {
        int tickNum = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
        float markLen = paper.getProperties().getAxisYProperties().getTickMarkLength();
        float minormarkLen = paper.getProperties().getAxisYProperties().getMinorTickMarkLength();

        float gap = paper.getProperties().getAxisYProperties().getLabelAxisGap();
        paper.getProperties().getAxisYProperties().getLabelTextStyle();

        double angle;

        // Each dial gets 2·tickNum+1 marks. Even j are major ticks carrying label j/2 (0 to
        // tickNum); odd j are minor ticks halfway between. With extent 180 and tickNum 4 the step
        // is 22.5° and there are 9 marks.
        tickPaths = new Shape[col][tickNum * 2 + 1];

        axisLabelsPos = new float[col][tickNum + 1][2];
        /** for each dial */
        for (int i = 0; i < col; i++) {

            /* from ending point to start point */
            angle = (arcExtent / (double) (2 * tickNum));

            /** draw tick marks */
            for (int j = 0; j < tickNum * 2 + 1; j++) {
                tickPaths[i][j] = new GeneralPath();
                // This uses the same mirrored angle as the pointers, so mark j lands on screen at
                // startAngle + j·step.
                double y = Math.sin((180 - j * angle - startAngle) * Math.PI / 180);
                double x = Math.cos((180 - j * angle - startAngle) * Math.PI / 180);

                // Type 0 only places labels and leaves its tick paths as empty GeneralPaths. Type
                // 1 draws marks outward from the outer arc. Type 2 draws them inward from the
                // inner arc. Type 3 puts a mark on each arc pointing into the band.
                switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {
                /**
                 * 0 = inout 1= outout 2=inin 3=crosscross
                 */
                case 0:
                    /** just deal with the label here */
                    if (j % 2 == 0) {
                        Dimension textDim = axisLabels[j / 2].getLabelBaseDimension();

                        // If |cos| is below 0.1, within about 6° of vertical, the label is
                        // centered. Otherwise it is right-aligned on the left side (x > 0 puts the
                        // point left of the center) and left-aligned on the right, so the text
                        // extends away from the dial. A point above the center (y ≥ 0) lifts the
                        // label by its height.
                        float textX = (float) (centers[i][0] - (outerRadius + gap) * x);
                        float textY = (float) (centers[i][1] - (outerRadius + gap) * y);
                        /** the cos approaches 0 */
                        if (Math.abs(x) * TEN < 1) {
                            axisLabelsPos[i][j / 2][0] = textX - (float) (textDim.width / 2);
                        } else if (x > 0) {
                            axisLabelsPos[i][j / 2][0] = textX - textDim.width;
                        } else {/** x<0 remains the same */
                            axisLabelsPos[i][j / 2][0] = textX;
                        }

                        /* the upper half plane */
                        if (y >= 0) {
                            axisLabelsPos[i][j / 2][1] = textY - textDim.height;
                        } else { /* the lower half plane */
                            axisLabelsPos[i][j / 2][1] = textY;
                        }
                    }
                    break;
                case 1:
                    float x1, x2, y1, y2;
                    // Major ticks use markLen and get a label beyond the mark tip. Minor ticks use
                    // the shorter minormarkLen.
                    if ( j%2 == 0 ){ 
                         x1 = (float) (centers[i][0] - (outerRadius + markLen) * x);
                         y1 = (float) (centers[i][1] - (outerRadius + markLen) * y);
                        
                         Dimension textDim = axisLabels[j / 2].getLabelBaseDimension();

                         float textX = (float) (centers[i][0] - (markLen + outerRadius + gap) * x);
                         float textY = (float) (centers[i][1] - (markLen + outerRadius + gap) * y);

                         /** the cos approaches 0 */
                         if (Math.abs(x) * TEN < 1) {
                             axisLabelsPos[i][j / 2][0] = textX - (textDim.width / 2);
                         } else if (x > 0) {
                             axisLabelsPos[i][j / 2][0] = textX - textDim.width;
                         } else {/** x<0 remains the same */
                             axisLabelsPos[i][j / 2][0] = textX;
                         }

                         if (y >= 0) {
                             axisLabelsPos[i][j / 2][1] = textY - textDim.height;
                         } else {
                             axisLabelsPos[i][j / 2][1] = textY;
                         }
                     
                    }else {
                         x1 = (float) (centers[i][0] - (outerRadius + minormarkLen) * x);
                         y1 = (float) (centers[i][1] - (outerRadius + minormarkLen) * y);
                    }
                    x2 = (float) (centers[i][0] - outerRadius * x);
                    y2 = (float) (centers[i][1] - outerRadius * y);
                    ((GeneralPath)tickPaths[i][j]).moveTo(x1,y1);
                    ((GeneralPath)tickPaths[i][j]).lineTo(x2,y2);
                   
                    break;
                case 2:
                    // Inside marks run from the inner arc toward the center, and the label sits
                    // further in. Its alignment is mirrored relative to the outside case, so the
                    // text extends toward the center.
                    if ( j%2 == 0 ){ 
                        x1 = (float) (centers[i][0] - (innerRadius - markLen) * x);
                        y1 = (float) (centers[i][1] - (innerRadius - markLen) * y);
                        
                        Dimension textDim = axisLabels[j / 2].getLabelBaseDimension();
        
                        float textX = (float) (centers[i][0] - (innerRadius - markLen - gap) * x);
                        float textY = (float) (centers[i][1] - (innerRadius - markLen - gap) * y);
        
                        /** the cos approaches 0 */
                        if (Math.abs(x * TEN) < 1) {
                            axisLabelsPos[i][j / 2][0] = textX - (textDim.width / 2);
                        } else if (x > 0) {
                            axisLabelsPos[i][j / 2][0] = textX ;
                        } else {
                            axisLabelsPos[i][j / 2][0] = textX - textDim.width;
                        }
        
                        /** the sin approaches 0 */
                        if (Math.abs(y * TEN) < 1) {
                            axisLabelsPos[i][j / 2][1] = textY - textDim.height;
                        } else if (y > 0) {
                            axisLabelsPos[i][j / 2][1] = textY;
                        } else {
                            axisLabelsPos[i][j / 2][1] = textY - textDim.height;
                        }
                    }else {
                        x1 = (float) (centers[i][0] - (innerRadius - minormarkLen) * x);
                        y1 = (float) (centers[i][1] - (innerRadius - minormarkLen) * y);
                    }         
                    x2 = (float) (centers[i][0] - innerRadius * x);
                    y2 = (float) (centers[i][1] - innerRadius * y);
                    ((GeneralPath)tickPaths[i][j]).moveTo(x1,y1);
                    ((GeneralPath)tickPaths[i][j]).lineTo(x2,y2);
                    break;
                case 3:
                    // The outer mark runs inward from the outer arc and the inner mark outward
                    // from the inner arc. Both go into one path.
                    float x3, y3, x4, y4;
                    /** *1st point  outside axis*/ 
                    x1 = (float) (centers[i][0] - outerRadius * x);
                    y1 = (float) (centers[i][1] - outerRadius * y);
                    /** 2nd point  outside axis*/ 
                    if (j % 2 == 0){
                        x2 = (float) (centers[i][0] - ( outerRadius  - markLen ) * x);
                        y2 = (float) (centers[i][1] - ( outerRadius  - markLen ) * y);
                    }else{
                        x2 = (float) (centers[i][0] - ( outerRadius  - minormarkLen ) * x);
                        y2 = (float) (centers[i][1] - ( outerRadius  - minormarkLen ) * y);
                    }
        
                    /** 3rd point  inside axis*/ 
                    x3 = (float) (centers[i][0] - innerRadius                          * x);
                    y3 = (float) (centers[i][1] - innerRadius                          * y);
                    
                    /** 4th point  inside axis*/ 
                    if (j % 2 == 0){
                        x4 = (float) (centers[i][0] - ( innerRadius  +  markLen ) * x);
                        y4 = (float) (centers[i][1] - ( innerRadius  + markLen ) * y);
                    }else{
                        x4 = (float) (centers[i][0] - ( innerRadius  + minormarkLen ) * x);
                        y4 = (float) (centers[i][1] - ( innerRadius  + minormarkLen ) * y);
                    }

                    if (j % 2 == 0){
                        Dimension textDim = axisLabels[j / 2].getLabelBaseDimension();
                        // The label is centered in the band halfway between the two arcs. Near the
                        // horizontal (|sin| < 0.1) it is lifted by a full height.
                        float textX  = (float) (centers[i][0] - (innerRadius + outerRadius)/2*x);
                        float textY  = (float) (centers[i][1] - (innerRadius + outerRadius)/2*y);
                    
                        if (Math.abs(y * TEN) < 1) {
                           axisLabelsPos[i][j / 2][0] = textX - (textDim.width / 2);
                           axisLabelsPos[i][j / 2][1] = textY - textDim.height;
                        } else {
                            axisLabelsPos[i][j / 2][0] = textX - (textDim.width / 2);
                            axisLabelsPos[i][j / 2][1] = textY - (textDim.height / 2);
                        }
                    }
                    Line2D.Float outmark = new Line2D.Float(x1, y1, x2, y2);
                    Line2D.Float inmark = new Line2D.Float(x3, y3, x4, y4);
                    tickPaths[i][j] = new GeneralPath(outmark);
                    ((GeneralPath) tickPaths[i][j]).append(inmark, false);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /** Lay out the pointer shapes of all items. */

    private void layoutSeriesShapes() {

        float max = (float) ((ChartNumericAxis) (layer.getAxisY())).getMax();
        float min = (float) ((ChartNumericAxis) (layer.getAxisY())).getMin();

        float v = 0;

        float[] point = new float[2];
        /** for each dial */
        itemShapes = new Shape[row][col];

        seriesShapes = new Shape[row];

        arrowLine = new Line2D[row][col];

        // There is one entry per category, not per item.
        circlePointer = new Arc2D[col];

        arrowPaths = new Shape[row][col];

        arrowPointer = new float[row][col][2];

        for (int i = 0; i < row; i++) {
            /** for each dial */
            seriesShapes[i] = new GeneralPath();

            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
                /** skip values outside the value axis range */
                if (value[i][j] > max || value[i][j] < min) {
                    continue;
                } else {

                    v = max - value[i][j];

                    // This is the offset from startAngle in whole degrees. It is truncated, so
                    // pointers move in 1° steps. With min 0, max 100, extent 180 and value 33: v =
                    // 67 and temp = (int) 120.6 = 120. The maximum value points at startAngle and
                    // the minimum at stopAngle.
                    int temp = (int) (v * arcExtent / (max - min));

                    /* the angle in radians */
                    double angle = (180 - startAngle - temp) * Math.PI / 180;

                    // The stored angle uses the mirrored convention of center − r·cos and center −
                    // r·sin. On screen the pointer therefore lands at startAngle + temp degrees,
                    // counterclockwise from the positive x axis.
                    valueAngles[i][j] = angle;

                    double y = Math.sin(angle);
                    double x = Math.cos(angle);

                    // The tip sits one fifth of the ring depth inside the outer arc and is
                    // truncated to whole pixels.
                    point[0] = centers[j][0] - (int) ((outerRadius - outerInnerGap / 5) * x);
                    point[1] = centers[j][1] - (int) ((outerRadius - outerInnerGap / 5) * y);

                    switch (objectProperties.getGaugeDialLineStyle()) {
                    // The needle is a thin triangle. Its base crosses the center perpendicular to
                    // the pointer, tw to each side, and its apex is the tip. An outerRadius of 80
                    // gives tw = 5.
                    case 0:

                    {
                        /** line as the shape */
                        float tw = outerRadius / 16;

                        ((GeneralPath) itemShapes[i][j]).moveTo((float) (centers[j][0] - tw * y), (float) (centers[j][1] + tw
                                * x));
                        ((GeneralPath) itemShapes[i][j]).lineTo((float) (centers[j][0] + tw * y), (float) (centers[j][1] - tw
                                * x));
                        ((GeneralPath) itemShapes[i][j]).lineTo(point[0], point[1]);
                        ((GeneralPath) itemShapes[i][j]).lineTo((float) (centers[j][0] - tw * y), (float) (centers[j][1] + tw
                                * x));
                    }
                        break;
                    // The kite runs from the center to a side point 7.5° (π/24) off the pointer at
                    // distance a, then to the tip, then to the mirror side point. a comes to about
                    // 0.365 of outerRadius, for example 29 for a radius of 80.
                    case 1: {
                        double offsetAngle = Math.PI / 24;

                        double ansmall = Math.cos(offsetAngle);

                        double anminus = Math.cos(angle - offsetAngle);
                        double bnminus = Math.sin(angle - offsetAngle);

                        double a = outerRadius / (5 * Math.cos(ansmall));

                        ((GeneralPath) itemShapes[i][j]).moveTo(centers[j][0], centers[j][1]);
                        ((GeneralPath) itemShapes[i][j]).lineTo((float) (centers[j][0] - a * anminus), (float) (centers[j][1] - a
                                * bnminus));
                        ((GeneralPath) itemShapes[i][j]).lineTo(point[0], point[1]);

                        double anaddition = Math.cos(angle + offsetAngle);
                        double bnaddition = Math.sin(angle + offsetAngle);
                        ((GeneralPath) itemShapes[i][j]).lineTo((float) (centers[j][0] - a * anaddition),
                                (float) (centers[j][1] - a * bnaddition));
                        ((GeneralPath) itemShapes[i][j]).lineTo(centers[j][0], centers[j][1]);
                    }
                        break;
                    // The arrow is a line from a tail outerRadius/6 behind the center to a tip two
                    // fifths of the ring depth inside the outer arc, plus a 10×10 square centered
                    // on the tip. The tip is kept in arrowPointer and the line in arrowLine for
                    // painting.
                    case 2:
                        /** arrow as the shape */
                        float boxSize = 10;

                        float temppointx = (float) (centers[j][0] - (outerRadius - 2 * outerInnerGap / 5) * x);
                        float temppointy = (float) (centers[j][1] - (outerRadius - 2 * outerInnerGap / 5) * y);

                        arrowPointer[i][j][0] = temppointx;
                        arrowPointer[i][j][1] = temppointy;

                        arrowLine[i][j] = new Line2D.Float((float) (centers[j][0] + outerRadius * x / 6),
                                (float) (centers[j][1] + outerRadius * y / 6), temppointx, temppointy);

                        ((GeneralPath) itemShapes[i][j]).moveTo((float) (centers[j][0] + outerRadius * x / 6),
                                (float) (centers[j][1] + outerRadius * y / 6));

                        ((GeneralPath) itemShapes[i][j]).lineTo(temppointx, temppointy);

                        arrowPaths[i][j] = new GeneralPath();

                        ((GeneralPath) arrowPaths[i][j]).moveTo(temppointx - boxSize / 2, temppointy + boxSize / 2);
                        ((GeneralPath) arrowPaths[i][j]).lineTo(temppointx + boxSize / 2, temppointy + boxSize / 2);
                        ((GeneralPath) arrowPaths[i][j]).lineTo(temppointx + boxSize / 2, temppointy - boxSize / 2);
                        ((GeneralPath) arrowPaths[i][j]).lineTo(temppointx - boxSize / 2, temppointy - boxSize / 2);
                        ((GeneralPath) arrowPaths[i][j]).lineTo(temppointx - boxSize / 2, temppointy + boxSize / 2);

                        ((GeneralPath) itemShapes[i][j]).append(arrowPaths[i][j], false);

                        // There is one circle per dial, 10 px wide, with its bounding box starting
                        // at the center y, so it sits just below the center. Every in-range series
                        // rewrites it with the same value. It is set only for the arrow style and
                        // stays null for the others.
                        circlePointer[j] = new Arc2D.Float(centers[j][0] - 5, centers[j][1], 10, 10, 0, 360, Arc2D.OPEN);
                        break;
                    default:
                        break;

                    }

                    /** appending to the aggregated shape of one dial */
                    ((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
                }
            }
        }

    }

    private void layoutCurveFillAreas() {
        curveFillArea = new Shape[col][3];

        float max = (float) ((ChartNumericAxis) (layer.getAxisY())).getMax();

        float min = (float) ((ChartNumericAxis) (layer.getAxisY())).getMin();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < col; j++) {

                // This is the span of range i mapped onto the dial. angle2 is where valueMax[i]
                // lands, since larger values sit nearer startAngle. With start 0, extent 180, axis
                // 0–90 and range 30–60, angle2 = 60 and the extent is 60, so the wedge covers 60°
                // to 120°.
                float arcextent = (valueMax[i] - min) * arcExtent / (max - min) - (valueMin[i] - min) * arcExtent
                        / (max - min);

                float angle2 = (max - valueMax[i]) * arcExtent / (max - min) + startAngle;

                curveFillArea[j][i] = new Arc2D.Double(outer[j][0], outer[j][1], outerRadius * 2, outerRadius * 2, angle2,
                        arcextent, Arc2D.PIE);

                // Subtracting the whole inner disc from the pie wedge leaves only the band between
                // innerRadius and outerRadius. A range that collapsed to a point gives an empty
                // area.
                Area bigFillArea = new Area(curveFillArea[j][i]);
                Area smallFillArea = new Area(new Arc2D.Double(outer[j][0] + outerInnerGap, outer[j][1] + outerInnerGap,
                        (outerRadius - outerInnerGap) * 2, (outerRadius - outerInnerGap) * 2, -0.0, 360.0, Arc2D.CHORD));
                bigFillArea.subtract(smallFillArea);
                curveFillArea[j][i] = bigFillArea;
            }
        }
    }

    /**
     * Create the grid paths.
     */
    private void layoutGridPaths() {
        float max = (float) ((ChartNumericAxis) (layer.getAxisY())).getMax();
        float min = (float) ((ChartNumericAxis) (layer.getAxisY())).getMin();
        
        double angle;
        
        // The four radial lines mark the normal minimum and then the maxima of the normal, alert
        // and error ranges. They use the fill-area mapping: the axis min sits at stopAngle and the
        // max at startAngle. Screen y grows downward, hence the minus on sin.
        gridPath = new Shape[col][4];

        for (int i = 0; i < col; i++) {

            for (int j = 0; j < 4; j++) {

                if (j == 0) {
                    angle = (stopAngle - (valueMin[j] - min) * arcExtent / (max - min));
                    angle = angle * Math.PI / 180;
                    float x1 = (float) (centers[i][0] + outerRadius * Math.cos(angle));
                    float y1 = (float) (centers[i][1] - outerRadius * Math.sin(angle));
                    float x2 = (float) (centers[i][0] + innerRadius * Math.cos(angle));
                    float y2 = (float) (centers[i][1] - innerRadius * Math.sin(angle));
                    gridPath[i][j] = new Line2D.Float(x1, y1, x2, y2);
                } else {
                    angle = (stopAngle - (valueMax[j - 1] - min) * arcExtent / (max - min));
                    angle = angle * Math.PI / 180;
                    float x1 = (float) (centers[i][0] + outerRadius * Math.cos(angle));
                    float y1 = (float) (centers[i][1] - outerRadius * Math.sin(angle));
                    float x2 = (float) (centers[i][0] + innerRadius * Math.cos(angle));
                    float y2 = (float) (centers[i][1] - innerRadius * Math.sin(angle));
                    gridPath[i][j] = new Line2D.Float(x1, y1, x2, y2);

                }
            }
        }
    }

    /**
     * Lay out the curve of each dial according to the curve style.
     */
    private void layoutCurves() {
        float r = outerRadius - outerInnerGap;
        double angle;
        curvePath = new Shape[col];

        for (int j = 0; j < col; j++) {
            float x = outer[j][0] + outerInnerGap;
            float y = outer[j][1] + outerInnerGap;
            switch (objectProperties.getGaugeDialCurveStyle()) {

            // This is the outline of the band: the outer arc, the inner arc, and the two radial
            // lines closing it at startAngle and stopAngle.
            case 0:
                /** outer and inner arcs joined by the two end lines */

                Arc2D.Float outmark = new Arc2D.Float(outer[j][0], outer[j][1], outerRadius * 2, outerRadius * 2,
                        startAngle, arcExtent, Arc2D.OPEN);

                Arc2D.Double largeItemShape = new Arc2D.Double(x, y, r * 2, r * 2, startAngle, arcExtent, Arc2D.OPEN);

                float startX1;
                float startY1;
                float startX2;
                float startY2;
                float stopX1;
                float stopY1;
                float stopX2;
                float stopY2;

                GeneralPath str1;
                GeneralPath str2;
                GeneralPath ctr1;

                // Screen convention applies here: +cos and −sin, since y grows downward.
                angle = Math.PI * startAngle / 180;
                startX1 = centers[j][0] + (float) (outerRadius * Math.cos(angle));
                startY1 = centers[j][1] - (float) (outerRadius * Math.sin(angle));
                startX2 = centers[j][0] + (float) (r * Math.cos(angle));
                startY2 = centers[j][1] - (float) (r * Math.sin(angle));
                angle = Math.PI * stopAngle / 180;
                stopX1 = centers[j][0] + (float) (outerRadius * Math.cos(angle));
                stopY1 = centers[j][1] - (float) (outerRadius * Math.sin(angle));
                stopX2 = centers[j][0] + (float) (r * Math.cos(angle));
                stopY2 = centers[j][1] - (float) (r * Math.sin(angle));

                ctr1 = new GeneralPath(largeItemShape);
                GeneralPath lineOut = new GeneralPath(outmark);

                str1 = new GeneralPath();
                str2 = new GeneralPath();
                str1.moveTo(startX1, startY1);
                str1.lineTo(startX2, startY2);
                str2.moveTo(stopX1, stopY1);
                str2.lineTo(stopX2, stopY2);

                curvePath[j] = new GeneralPath();
                ((GeneralPath) curvePath[j]).append(lineOut, false);
                ((GeneralPath) curvePath[j]).append(ctr1, false);
                ((GeneralPath) curvePath[j]).append(str2, false);
                ((GeneralPath) curvePath[j]).append(str1, false);
                break;

            // This draws a single arc along the middle of the band, of radius innerRadius +
            // outerInnerGap/2. Any other style value leaves curvePath[j] null.
            case 1:
                /** center curve */
                curvePath[j] = new Arc2D.Double((outer[j][0] + x) / 2, (outer[j][1] + y) / 2, (r + outerInnerGap / 2.0) * 2,
                        (r + outerInnerGap / 2.0) * 2, startAngle, arcExtent, Arc2D.OPEN);
                break;
            default:
                break;

            }
        }
    }

    /**
     * Painting all the dials.
     * 
     * @param g2
     *            the Graphics2D object
     */
    @Override
    public void paint(Graphics2D g2) {

        /** painting charts for each Graph2DGauge dial */
        for (int j = 0; j < col; j++) {
            // Nothing is drawn here; each child paints its dial from the shapes made in locate().
            children[j].paint(g2);
        }
    }

    /**
     * This object has no static hint locations.
     * 
     * @return null
     */
    @Override
    float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#getItemShapes()
     */
    @Override
    Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * return the shape of the given series.
     * 
     * @param i
     *            the series index
     * @return return the corresponding Shape
     */
    @Override
    public Shape getShapeBySeries(int i) {
        return seriesShapes[i];
    }

    /**
     * return the shape of the given item.
     * 
     * @param i
     *            the series index
     * @param j
     *            the category index
     * @return return the corresponding Shape
     */
    @Override
    public Shape getShapeByItem(int i, int j) {

        return itemShapes[i][j];
    }

    /**
     * Given a point in the chart this function determines if the mouse is on
     * a particular item and returns its hint labels.
     * 
     * @param x
     *            x location of the mouse
     * @param y
     *            y location of the mouse
     */
    @Override
    public String[] search(int x, int y) {
        // drilldown is cleared first, so a miss leaves it null. The first hit in
        // series-then-category order wins.
        drilldown = null;

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {

                if (itemShapes[i][j] != null && itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    return hintLabels[i][j];
                }
            }
        }
        return null;
    }

    /**
     * Search to see if the current position is in a dial region.
     * 
     * @param x
     *            the x coordinte on the chart.
     * @param y
     *            the y coordinte on the chart
     */

    @Override
    public int searchSeries(int x, int y) {
        // Returns -1 when no series shape contains the point.
        for (int i = 0; i < row; i++) {
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Search to see if the current position is inside the value grid.
     * 
     * @param x
     *            the x coordinte on the chart.
     * @param y
     *            the y coordinte on the chart
     */

    public boolean searchGrid(int x, int y) {
        for (int i = 0; i < col; i++) {
            for (int j = 0; j < gridPath[0].length; j++) {
                // The hit test uses a 5×5 box around the point, from x−2 to x+2.
                if (gridPath[i][j].intersects(x - 2, y - 2, 5, 5)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Search to see if the current position is on the value axis
     * 
     * @param x
     *            the x coordinte on the chart.
     * @param y
     *            the y coordinte on the chart
     */

    public boolean searchAxis(int x, int y) {
        // The hit band lies inside the arc grown by 5 px but outside the arc shrunk by 5 px, that
        // is, within about 5 px of the axis arc. Type 3 accepts a hit on either arc.
        switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {
        /**
         * if the tick marks are in the axis or out of the axis, the axis
         * shape is just one arc
         */
        case 0:
        case 1:
            for( int i = 0 ; i < col ; i++ ){
                /** Create a new shape can contain the circle*/
                Shape safeShape = new Arc2D.Float(outer[i][0]+5, outer[i][1]+5, 2*(outerRadius-5), 2* (outerRadius-5), startAngle,
                        arcExtent, Arc2D.OPEN);
                /** Create a new shape can be contained by the circle*/
                Shape unsafeShape = new Arc2D.Float(outer[i][0]-5, outer[i][1]-5, 2*(outerRadius+5), 2* (outerRadius+5), startAngle,
                                arcExtent, Arc2D.OPEN);
                /* The intersecting area is the area a mouse can select*/
                if( !(safeShape.contains(x,y)) && unsafeShape.contains(x,y))
                    return true;
            }
            break;
            
        /**
         * if the tick marks are inside axis, the axis is the inner arc
         */
        case 2:
            for( int i = 0 ; i < col ; i++ ){
                /** Create a new shape can contain the circle*/
                Shape safeShape = new Arc2D.Float(outer[i][0]+5+outerInnerGap, outer[i][1]+5+outerInnerGap, 2*(outerRadius-5-outerInnerGap), 2* (outerRadius-5-outerInnerGap), startAngle,
                        arcExtent, Arc2D.OPEN);
                /** Create a new shape can be contained by the circle*/
                Shape unsafeShape = new Arc2D.Float(outer[i][0]-5+outerInnerGap, outer[i][1]-5+outerInnerGap, 2*(outerRadius+5-outerInnerGap), 2* (outerRadius+5-outerInnerGap), startAngle,
                                arcExtent, Arc2D.OPEN);
                /* The intersecting area is the area a mouse can select*/
                if( !(safeShape.contains(x,y)) && unsafeShape.contains(x,y))
                    return true;
            }break;
            
        /**
         * if the tick marks are crossing, the axis shape should be formed
         * with two arcs
         */
        case 3:
             for( int i = 0 ; i < col ; i++ ){
                /** Create a new shape can contain the circle*/
                Shape safeShape1 = new Arc2D.Float(outer[i][0]+5+outerInnerGap, outer[i][1]+5+outerInnerGap, 2*(outerRadius-5-outerInnerGap), 2* (outerRadius-5-outerInnerGap), startAngle,
                       arcExtent, Arc2D.OPEN);
                /** Create a new shape can be contained by the circle*/
                Shape unsafeShape1 = new Arc2D.Float(outer[i][0]-5+outerInnerGap, outer[i][1]-5+outerInnerGap, 2*(outerRadius+5-outerInnerGap), 2* (outerRadius+5-outerInnerGap), startAngle,
                                arcExtent, Arc2D.OPEN);
                
                /** Create a new shape can contain the circle*/
                Shape safeShape2 = new Arc2D.Float(outer[i][0]+5, outer[i][1]+5, 2*(outerRadius-5), 2* (outerRadius-5), startAngle,
                       arcExtent, Arc2D.OPEN);
                /** Create a new shape can be contained by the circle*/
                Shape unsafeShape2 = new Arc2D.Float(outer[i][0]-5, outer[i][1]-5, 2*(outerRadius+5), 2* (outerRadius+5), startAngle,
                                arcExtent, Arc2D.OPEN);
                
                /* The intersecting area is the area a mouse can select*/
                if( (!safeShape1.contains(x,y)&& unsafeShape1.contains(x,y)) || (!(safeShape2.contains(x,y)) && unsafeShape2.contains(x,y)))
                    return true;
             }
             break;
        default:
             break;
        }
         return false;

    }

    /**
     * Get the normal area for a particular Graph2DGauge
     * 
     * @param j
     *            the category index
     */

    public Shape getNormalArea(int j) {
        return curveFillArea[j][0];
    }

    /**
     * Get the alert area for a particular Graph2DGauge
     * 
     * @param j
     *            the category index
     */

    public Shape getAlertArea(int j) {
        return curveFillArea[j][1];
    }

    /**
     * Get the error area for a particular Graph2DGauge
     * 
     * @param j
     *            the category index
     */
    public Shape getErrorArea(int j) {
        return curveFillArea[j][2];
    }

    /**
     * get axis path of a Graph2DGauge chart
     * 
     * @return the axis path.
     */

    public Shape getAxisPaths(int j) {
        return axisPath[j];
    }

    /**
     * get the selectable axis paths of the Graph2DGauge charts
     * 
     * @return an path array.
     */

    public Shape[][] getAxisPaths() {
        return axisSelectedPaths;
    }

    /**
     * get the ticks paths of the Graph2DGauge charts
     * 
     * @param j
     *            , the category index
     * @return the tick paths.
     */
    public Shape[] getTickPath(int j) {
        return tickPaths[j];
    }

    /**
     * get grid paths of the Graph2DGauge charts
     * 
     * @return an L2D array.
     */

    public Shape[] getGridPath(int j) {
        return gridPath[j];
    }

    public Shape[][] getGridPath() {
        return gridPath;
    }

    /**
     * 
     * @return the labels
     */

    public ChartLabelBase[] getLabels() {
        return axisLabels;
    }

    /**
     * 
     * @param j
     *            the category
     * @return the positions of the labels in individal category
     */

    public float[][] getAxisLabelsPos(int j) {
        return axisLabelsPos[j];
    }

    /**
     * 
     * @return the Shape of the curve
     */

    public Shape getCurvePath(int j) {
        return curvePath[j];
    }

    /**
     * get the category labels
     * 
     * @return category labels
     */

    public ChartLabelBase getCategoryLabel(int j) {
        return categoryLabels[j];
    }

    /**
     * Get the x coordinates for the left-up point of the category labels
     * 
     * @param j
     *            the category index which corresponding to the index of the
     *            labels
     * @return the x coordinate of the label
     */
    public float getCategoryLabelsX(int j) {
        return categoryLabelsPos[j][0];
    }

    /**
     * Get the y coordinates for the left-up point of the category labels
     * 
     * @param j
     *            the category index which corresponding to the index of the
     *            labels
     * @return the y coordinate of the label
     */

    public float getCategoryLabelsY(int j) {
        return categoryLabelsPos[j][1];
    }

    /**
     * Get the x coordinates of the center of the dial for individual
     * category.
     * 
     * @param j
     *            the category index (zero based).
     * @return the x coordinate of the center of the dial.
     */

    public float getCenterX(int j) {
        return centers[j][0];
    }

    /**
     * Get the y coordinates of the center of the dial for individual
     * category.
     * 
     * @param j
     *            the category index (zero based).
     * @return the y coordinate of the center of the dial.
     */

    public float getCenterY(int j) {
        return centers[j][1];
    }

    /**
     * Get the arrow line of a series at the corresponding category.
     * 
     * @param i
     *            the series index (zero based)
     * @param j
     *            the category index (zero based).
     * @return the arrow line
     */
    public Line2D getArrowLine(int i, int j) {
        return arrowLine[i][j];
    }

    /**
     * Get the arrow path of a series at the corresponding category.
     * 
     * @param i
     *            the series index (zero based)
     * @param j
     *            the category index (zero based).
     * @return the arrow path of the particular series, category.
     */
    public Shape getArrowPath(int i, int j) {
        return arrowPaths[i][j];
    }

    /**
     * Get the tip point of the arrow pointer of some series, category.
     * 
     * @param i
     *            the series index.
     * @param j
     *            the category index.
     * @return the coordinate of the tip point.
     */
    public float[] getArrowPoint(int i, int j) {

        return arrowPointer[i][j];
    }

    /**
     * Get the angle value from axis.
     * 
     * @param i
     *            the series index.
     * @param j
     *            the category index.
     * @return the angle
     */
    public double getValueAngle(int i, int j) {
        // The angle is in radians, in the mirrored convention of layoutSeriesShapes. It is 0 for
        // values outside the axis range.
        return valueAngles[i][j];
    }

    /**
     * Get the gap value between two dial curve
     * 
     * @return the gap value.
     */
    public float getOuterInnerGap() {
        return outerInnerGap;
    }

    /**
     * Compute the radius that leaves room for the labels of the value axis.
     * 
     * @param radius
     *            the available radius
     * @return the reduced radius, at least 10
     */
    private float computeCenterRadius(float radius) {
        float r = radius;

        /** see if this dial is in the upper half plane */
        boolean flag = false;
        if (objectProperties.getGaugeDialStartAngle() >= 0 && objectProperties.getGaugeDialStartAngle() <= 180
                && objectProperties.getGaugeDialStopAngle() >= 0 && objectProperties.getGaugeDialStopAngle() <= 180) {
            flag = true;
        }
        int[] shape = gridShape();
        float w = paper.getBounds().width * paper.getProperties().getScaleX();
        float colwidth = w / shape[1];
        float halfcolwidth = colwidth / 2;

        int tickNum = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
        float markLen = paper.getProperties().getAxisYProperties().getTickMarkLength();

        float gap = paper.getProperties().getAxisYProperties().getLabelAxisGap();
        ChartTextStyle labelStyle = (ChartTextStyle) paper.getProperties().getAxisYProperties().getLabelTextStyle().clone();
        /** make sure start angle and stop angle are ascending. */
        float newStartAngle = objectProperties.getGaugeDialStartAngle();
        float newStopAngle = objectProperties.getGaugeDialStopAngle();

        if (newStartAngle > newStopAngle) {
            // This swaps the angles without a temporary. With 200 and 20, a = 220, start becomes
            // 20 and stop becomes 200. Only these copies are swapped; startAngle, stopAngle and
            // arcExtent keep the configured order.
            float a = newStartAngle + newStopAngle;
            newStartAngle = a - newStartAngle;
            newStopAngle = a - newStartAngle;
        }

        /** string labels */
        String[] names = ((ChartNumericAxis) layer.getAxisY()).getLabels();
        int labelsLen = 0;
        if (names != null) {
            labelsLen = tickNum < names.length ? tickNum : names.length;
        }

        float dodge = 0;

        float maxDodge = 0;

        // For each label, up to min(tickNum, names.length), this estimates how far tick mark, gap
        // and text reach past half a column width horizontally. It keeps the largest overshoot.
        for (int j = 0; j < labelsLen; j++) {
            dodge = 0;

            if (tickNum > 0) {
                float cx = 0;
                if (names != null) {

                    cx = (float) Math.cos(2 * Math.PI
                            * (newStartAngle + (newStopAngle - newStartAngle) * j / (360 * tickNum)));
                    dodge += Math.abs(cx * (markLen + gap));

                    /** adjust the radius according to the labels */
                    Rectangle2D textdim = labelStyle.getDimension(names[j]);

                    float diff = 0;
                    if (cx > 0) {
                        diff = (float) (cx * (markLen + gap + radius) + textdim.getWidth());
                        if (diff > halfcolwidth && cx != 0) {
                            dodge += Math.abs((diff - halfcolwidth) / cx);
                        }
                    } else if (cx < 0) {

                        diff = (float) (cx * (markLen + gap) - textdim.getWidth());
                        /** diff is now negative */
                        if (diff < -halfcolwidth && cx != 0) {
                            dodge += Math.abs((diff + halfcolwidth) / cx);
                        }
                    }

                    maxDodge = maxDodge < dodge ? dodge : maxDodge;
                }
            }

        }
        // Three more pixels are left as margin, and the result never drops below TEN. For radius
        // 100 and maxDodge 12 the result is 85.
        r = radius - maxDodge - 3;
        /** if it is out of range, set it to the min */
        if (r < TEN) {
            r = TEN;
        }
        return r;
    }

    /** get the link info at the given point on the object */
    @Override
    public int[] searchLinkInfo(int x, int y) {
        int[] linkInfo = null;

        // The show-value window (end − begin) must be from 1 to row, since linkOffset = row /
        // showValueCount is later used as a divisor.
        int showValueCount = dataset.getShowValueEndIndex() - dataset.getShowValueBeginIndex();

        // data are not show completely -drilldown and roll up
        int linkOffset = row / showValueCount;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {

                if (itemShapes[i][j] != null && itemShapes[i][j].contains(x, y)) {
                    ChartShowValueCondition si = dataset.getCondition(i, j);

                    if (si != null && si.getChartLink() != null) {

                        // Series past the first linkOffset are folded back: seriesIndex is i mod
                        // linkOffset. linkOffset 3 and i 7 give 1.
                        int seriesIndex = (i + 1) > linkOffset ? (i - (i / linkOffset) * linkOffset) : i;

                        linkInfo = ((ChartDataUsedInfo) ((List) si.getChartLink().get(seriesIndex)).get(j))
                                .getChartLinkInfo();
                    }

                    // Returns on the first hit item even when it has no link, so other items under
                    // the same point are not checked.
                    return linkInfo;

                }

            }
        }
        return null;
    }

}
