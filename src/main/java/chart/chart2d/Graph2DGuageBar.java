/*
 * Lays out and paints one gauge bar of a gauge-bar chart, for the data column given by ID. The bar
 * sits in a cell whose top-left corner is set by setStartX and setStartY and whose size comes from
 * the parent's unitWidth and unitHeight. locate must run first: it splits the cell into a
 * category-label band, a thin colour strip, the value bar and an axis band, stacked top to bottom
 * in layout 0 or left to right in layout 1, and it allocates one marker shape per data row. paint
 * then draws the label, the strip and bar fills, the axis with tick marks and labels, and a
 * triangular marker per row value, reading values, ranges and styles from the parent. Tick
 * positions computed by drawTickMarks are kept in fields for drawAxisLabels, and the marker shapes
 * and axis line stay in fields for the getters.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DGuageBar
{
    /**
     * Owner that supplies the cell size, data values, value range, row count, properties and
     * series patterns; every layout and paint step reads from it.
     */
    Graph2DGuageBars parent;
    ChartLabelBase categoryLabel;
    /**
     * Top-left corner of this bar's cell in panel coordinates; every band offset is added to
     * these, so they must be set before paint.
     */
    float startX;
    float startY;
    /**
     * Band sizes; locate derives them as ratios of the cell, and paintCategoryLabel later replaces
     * textWidth and textHeight with the measured label size when a label is set and tick labels
     * are shown.
     */
    float textWidth = 0;
    float textHeight = 0;
    float tempWidth = 0;
    float tempHeight = 0;
    float barWidth;
    float barHeight = 0;
    /**
     * Column index of this bar: markers read parent.value[i][ID] and dataset value (i, ID), and
     * the white cover in fillValuePattern reads categoryMaxValue[ID].
     */
    int ID = 0;
    float axisWidth = 0;
    float axisHeight = 0;
    /**
     * Filled by drawTickMarks with one point per major tick (numOfTick + 1), then read by
     * drawAxisLabels as label anchors, so labels depend on the ticks computed earlier in the same
     * drawAxis call.
     */
    float[][] majorTickPoint;
    /**
     * Minor tick start points, four for each interval between adjacent major ticks.
     */
    float[][][] minorTickPoint;
    /**
     * One marker path per data row, allocated by locate and rebuilt by the marker methods; a row
     * whose value is skipped keeps whatever path it held before.
     */
    Shape[] itemShapes;
    float gap = 0;
    /**
     * Most recently drawn axis line; it stays null until drawAxis runs and is what getAxisY1Shapes
     * returns.
     */
    Line2D axisLine = null;

    /**
     * Constructor of the gauge bar.
     *
     * @param p The parent bars object    of the bar object
     * @param i The index of the bar in its parent bars object.
     */
    public Graph2DGuageBar(Graph2DGuageBars p, int i)
    {
        parent = p;
        ID = i;
    }

    /**
     * Calculate the dimension of the bar in the panel
     */
    public void locate()
    {
        // With unitHeight 100 in layout 0 the bands get text 25, strip 10, bar 30, gap 5 and axis
        // 30, which add up to exactly 100; the cross dimension of every band is the full cell
        // width. Layout 1 applies the same split to unitWidth.
        float textRatio = 0.25f;
        float tempRatio = 0.1f;
        float barRatio = 0.3f;
        float gapRatio = 0.05f;
        float axisRatio = barRatio;

        // Only layouts 0 and 1 set the sizes; any other value leaves the fields as they were,
        // which is zero on a fresh object.
        switch (parent.objectProperties.getGaugeBarLayout())
        {
            //水平显示
            case 0:
                textHeight = parent.unitHeight * textRatio;
                tempHeight = parent.unitHeight * tempRatio;
                barHeight = parent.unitHeight * barRatio;
                gap = parent.unitHeight * gapRatio;
                axisHeight = parent.unitHeight * axisRatio;

                textWidth = parent.unitWidth;
                tempWidth = parent.unitWidth;
                barWidth = parent.unitWidth;
                axisWidth = parent.unitWidth;

                break;

            //垂直显示
            case 1:
                textWidth = parent.unitWidth * textRatio;
                tempWidth = parent.unitWidth * tempRatio;
                barWidth = parent.unitWidth * barRatio;
                gap = parent.unitWidth * gapRatio;
                axisWidth = parent.unitWidth * axisRatio;

                textHeight = parent.unitHeight;
                tempHeight = parent.unitHeight;
                barHeight = parent.unitHeight;
                axisHeight = parent.unitHeight;

                break;
        }

        // Paths are created empty here so the marker methods can cast each entry to GeneralPath
        // and reset it; calling paint before locate would meet a null array.
        itemShapes = new Shape[parent.row];

        for (int i = 0; i < parent.row; i++)
        {
            itemShapes[i] = new GeneralPath();
        }
    }

    /**
     * Paint the bar in the panel
     *
     * @param g The graphics context.
     */
    public void paint(Graphics2D g)
    {
        //绘制类目标签
        if (parent.getPaper().getProperties().getAxisXProperties()
                  .isShowTickMarkLabels())
        {
            // Besides drawing, this overwrites textWidth and textHeight with the measured label
            // size, so the strip, bar, axis and markers drawn after it are offset by the real
            // label extent rather than by the ratio set in locate.
            paintCategoryLabel(g);
        }

        //填充温度条填充效果
        switch (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarStyle())
        {
            //实心效果
            case 0:
                // Style 0 draws the colour strip and then the value bar with its gradient,
                // covering the part beyond the category maximum in white.
                fillTempPattern(g);
                fillValuePattern(g, true);

                break;

            case 1:
                // Style 1 draws the same strip but only outlines the value bar without filling it.
                fillTempPattern(g);
                fillValuePattern(g, false);

                break;

            case 2:
                // Style 2 skips both the strip and the value bar and calls fillBackPattern.
                fillBackPattern(g);

                break;
        }

        //绘制Y轴
        if (parent.getPaper().getProperties().isShowAxisY())
        {
            // Drawn after the fills, so the axis line and ticks sit on top of them.
            drawAxis(g);
        }

        //绘制所有温度值所在的位置
        paintValueMarkers(g);
    }

    /**
     * 绘制Y轴
     *
     * @param g The graphics context.
     */
    public void drawAxis(Graphics2D g)
    {
        // A new line object is stored on each call, so getAxisY1Shapes returns the line from the
        // latest paint.
        axisLine = new Line2D.Float();

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        //水平以及垂直排列，Y轴的位置是不一样的
        //水平排列：在温度条的下面
        //垂直排列：在温度条的右边
        switch (parent.objectProperties.getGaugeBarLayout())
        {
            //水平排列时的Y轴
            case 0:
                // In layout 0 the axis runs along the bottom edge of the value bar, one bar width
                // long; its y is startY plus the label, strip, bar and gap bands.
                x1 = startX;
                y1 = startY + textHeight + tempHeight + barHeight + gap;
                x2 = (startX + barWidth);
                y2 = y1;

                break;

            //垂直排列时的Y轴
            case 1:
                // In layout 1 the axis is a vertical line along the right edge of the value bar,
                // one bar height long.
                x1 = startX + textWidth + tempWidth + barWidth + gap;
                y1 = startY;
                x2 = x1;
                y2 = startY + barHeight;

                break;
        }

        axisLine.setLine(x1, y1, x2, y2);
        parent.getPaper().getProperties().getAxisYProperties().getAxisPen()
              .draw(g, axisLine);

        // Ticks are computed before the labels because drawAxisLabels reads the majorTickPoint
        // array that this call fills.
        drawTickMarks(g);

        if (parent.getPaper().getProperties().getAxisYProperties()
                  .isShowTickMarkLabels())
        {
            drawAxisLabels(g);
        }
    }

    /**
     * Calculate the beginning coordinate of every tick mark on the horizontal axis
     *
     * @param majorPoints The beginning points of the major tick marks.
     * @param minorPoints The beginning points of the minor tick marks.
     */
    private void horizontalTickPoints(float[][] majorPoints,
        float[][][] minorPoints)
    {
        // numOfTick counts intervals, so the caller's arrays must hold numOfTick + 1 major points
        // and numOfTick groups of four minor points.
        int numOfTick = ((ChartNumericAxis) parent.layer.getAxisY())
                            .getNumOfTick();

        // With barWidth 200 and numOfTick 4, the major ticks fall at startX + 0, 50, 100, 150 and
        // 200 and the minor step is 10, so each interval gets minor points at offsets 0, 10, 20
        // and 30 from its major tick, the first of them coinciding with it.
        float tickStep = barWidth / numOfTick;
        float sminorStep = tickStep / 5;
        float startTX = startX;
        float startTY = startY + textHeight + tempHeight + barHeight + gap;

        for (int i = 0; i <= numOfTick; i++)
        {
            majorPoints[i][0] = startTX + i * tickStep; //x
            majorPoints[i][1] = startTY; //y

            // The last major tick closes the axis and has no interval after it, so it gets no
            // minor points.
            if (i != numOfTick)
            {
                for (int j = 0; j < 4; j++)
                {
                    minorPoints[i][j][0] = majorPoints[i][0] + j * sminorStep; //x
                    minorPoints[i][j][1] = majorPoints[i][1]; //y
                }
            }
        }
    }

    /**
     * Calculate the beginning coordinate of every tick mark on the vertical axis
     *
     * @param majorPoints The beginning points of the major tick marks.
     * @param minorPoints The beginning points of the minor tick marks.
     */
    private void verticalTickPoints(float[][] majorPoints,
        float[][][] minorPoints)
    {
        int numOfTick = ((ChartNumericAxis) parent.layer.getAxisY())
                            .getNumOfTick();

        // Same spacing as the horizontal case but along y, stepping downward from the top of the
        // bar at startY; x is the axis position right of the bar.
        float tickStep = barHeight / numOfTick;
        float sminorStep = tickStep / 5;
        float startTX = startX + textWidth + tempWidth + barWidth + gap;
        float startTY = startY;

        for (int i = 0; i <= numOfTick; i++)
        {
            majorPoints[i][0] = startTX; //x
            majorPoints[i][1] = startTY + i * tickStep; //y

            if (i != numOfTick)
            {
                for (int j = 0; j < 4; j++)
                {
                    minorPoints[i][j][0] = startTX; //x
                    minorPoints[i][j][1] = majorPoints[i][1] + j * sminorStep; //y
                }
            }
        }
    }

    /**
     * Draw the tick marks of the y-axis
     *
     * @param g The graphics context.
     */
    private void drawTickMarks(Graphics2D g)
    {
        int numOfTick = ((ChartNumericAxis) parent.layer.getAxisY())
                            .getNumOfTick();

        // Reallocated on every draw, so the array sizes follow the axis's current tick count.
        majorTickPoint = new float[numOfTick + 1][2];
        minorTickPoint = new float[numOfTick][4][2];

        int tickMarkType = parent.getPaper().getProperties()
                                 .getAxisYProperties().getTickMarkType();
        ChartPenStyle tickMarkPen = parent.getPaper().getProperties()
                                          .getAxisYProperties().getTickMarkPen();
        int tickLength = (int) parent.getPaper().getProperties()
                                     .getAxisYProperties().getTickMarkLength();
        int minorTickLength = (int) parent.getPaper().getProperties()
                                          .getAxisYProperties()
                                          .getMinorTickMarkLength();
        int minorTickMarkType = parent.getPaper().getProperties()
                                      .getAxisYProperties()
                                      .getMinorTickMarkType();

        switch (parent.objectProperties.getGaugeBarLayout())
        {
            case 0:
                // In layout 0 the axis is horizontal, so its ticks are vertical strokes; layout 1
                // uses the horizontal-stroke variant instead.
                horizontalTickPoints(majorTickPoint, minorTickPoint);
                drawTickLines(g, majorTickPoint, tickMarkType, tickMarkPen,
                    tickLength);

                for (int i = 0; i < numOfTick; i++)
                {
                    drawTickLines(g, minorTickPoint[i], minorTickMarkType,
                        tickMarkPen, minorTickLength);
                }

                break;

            case 1:
                verticalTickPoints(majorTickPoint, minorTickPoint);
                drawHorizontalTickLines(g, majorTickPoint, tickMarkType,
                    tickMarkPen, tickLength);

                for (int i = 0; i < numOfTick; i++)
                {
                    drawHorizontalTickLines(g, minorTickPoint[i],
                        minorTickMarkType, tickMarkPen, minorTickLength);
                }

                break;
        }
    }

    /**
     * Draw the tick mark lines
     *
     * @param g        The graphics context.
     * @param points   The placement coordinate of the tick marks.
     * @param type     The tick mark type.
     * @param style    The tick mark style.
     * @param tickSize The tick mark size.
     */
    private void drawTickLines(Graphics2D g, float[][] points, int type,
        ChartPenStyle style, int tickSize)
    {
        int count = points.length;

        Line2D line = new Line2D.Float();

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        // Type 0 means no tick marks, so nothing is drawn.
        if (type == 0)
        {
            return;
        }

        for (int i = 0; i < count; i++)
        {
            switch (type)
            {
                // Type 1 draws from the axis point downward by tickSize (y grows downward in Java
                // 2D), type 2 draws upward, and type 3 crosses the axis with tickSize on each
                // side.
                case 1:
                    x1 = points[i][0];
                    y1 = points[i][1];
                    x2 = points[i][0];
                    y2 = points[i][1] + tickSize;

                    break;

                case 2:
                    x1 = points[i][0];
                    y1 = points[i][1];
                    x2 = points[i][0];
                    y2 = points[i][1] - tickSize;

                    break;

                case 3:
                    x1 = points[i][0];
                    y1 = points[i][1] - tickSize;
                    x2 = points[i][0];
                    y2 = points[i][1] + tickSize;

                    break;
            }

            line.setLine(x1, y1, x2, y2);
            style.draw(g, line);
        }
    }

    /**
     * Horizontal-stroke counterpart of drawTickLines for the vertical axis of layout 1: type 1
     * extends to the right of each axis point, type 2 to the left, and type 3 to both sides by
     * tickLength.
     */
    private void drawHorizontalTickLines(Graphics2D g, float[][] points,
        int type, ChartPenStyle style, int tickLength)
    {
        int count = points.length;

        Line2D line = new Line2D.Float();

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        for (int i = 0; i < count; i++)
        {
            switch (type)
            {
                case 1:
                    x1 = points[i][0];
                    y1 = points[i][1];
                    x2 = points[i][0] + tickLength;
                    y2 = points[i][1];

                    break;

                case 2:
                    x1 = points[i][0];
                    y1 = points[i][1];
                    x2 = points[i][0] - tickLength;
                    y2 = points[i][1];

                    break;

                case 3:
                    x1 = points[i][0] - tickLength;
                    y1 = points[i][1];
                    x2 = points[i][0] + tickLength;
                    y2 = points[i][1];

                    break;
            }

            line.setLine(x1, y1, x2, y2);
            style.draw(g, line);
        }
    }

    /**
     * Draw the labels of the tick mark on the y-axis
     *
     * @param g The graphics context.
     */
    private void drawAxisLabels(Graphics2D g)
    {
        // The label count comes from the axis, not from the tick count; the position methods index
        // majorTickPoint with every label index, so there must be no more labels than numOfTick +
        // 1.
        String[] labels = ((ChartNumericAxis) parent.layer.axisY).getLabels();
        int count = labels.length;
        ChartTextStyle labelTextStyle = parent.getPaper().getProperties()
                                              .getAxisYProperties()
                                              .getLabelTextStyle();
        float x = 0;
        float y = 0;

        // One anchor point per label, filled by the layout-specific method and then handed to
        // paintAxisLabels.
        float[][] labelPoints = new float[count][2];

        switch (parent.objectProperties.getGaugeBarLayout())
        {
            case 0:
                computeHorizontalLabelPositions(g, majorTickPoint,
                    labelTextStyle, labelPoints, labels);

                break;

            case 1:
                computeVerticalLabelPositions(g, majorTickPoint, labelTextStyle,
                    labelPoints, labels);

                break;
        }

        paintAxisLabels(g, labelTextStyle, labelPoints, labels);
    }

    /**
     * 计算水平排列的刻度标签的位置
     */
    private void computeHorizontalLabelPositions(Graphics2D g,
        float[][] points, ChartTextStyle style, float[][] labelPoints,
        String[] labels)
    {
        int count = labels.length;
        int tickMarkType = parent.getPaper().getProperties()
                                 .getAxisYProperties().getTickMarkType();
        int tickMarkLength = 0;
        int labelAxisGap = (int) parent.getPaper().getProperties()
                                       .getAxisYProperties().getLabelAxisGap();

        // Labels are pushed past the part of the tick on their side: the full length for type 1,
        // half the length for type 3, and nothing for types 0 and 2.
        if (tickMarkType == 1)
        {
            tickMarkLength = (int) parent.getPaper().getProperties()
                                         .getAxisYProperties()
                                         .getTickMarkLength();
        }
        else if (tickMarkType == 3)
        {
            tickMarkLength = (int) parent.getPaper().getProperties()
                                         .getAxisYProperties()
                                         .getTickMarkLength() / 2;
        }

        Rectangle2D dimension;

        for (int i = 0; i < count; i++)
        {
            dimension = style.getDimension(g, labels[i]);

            // Each label is centred on its tick x, so a label 40 wide at a tick x of 150 starts at
            // 130; it sits below the axis by the tick offset plus labelAxisGap.
            labelPoints[i][0] = (float) (points[i][0] -
                (dimension.getWidth() / 2));
            labelPoints[i][1] = points[i][1] + tickMarkLength + labelAxisGap;
        }
    }

    /**
     * 计算垂直排列的刻度标签的位置
     */
    private void computeVerticalLabelPositions(Graphics2D g, float[][] points,
        ChartTextStyle style, float[][] labelPoints, String[] labels)
    {
        int count = labels.length;
        int tickMarkType = parent.getPaper().getProperties()
                                 .getAxisYProperties().getTickMarkType();
        int tickMarkLength = 0;
        int labelAxisGap = (int) parent.getPaper().getProperties()
                                       .getAxisYProperties().getLabelAxisGap();

        if (tickMarkType == 1)
        {
            tickMarkLength = (int) parent.getPaper().getProperties()
                                         .getAxisYProperties()
                                         .getTickMarkLength();
        }
        else if (tickMarkType == 3)
        {
            tickMarkLength = (int) parent.getPaper().getProperties()
                                         .getAxisYProperties()
                                         .getTickMarkLength() / 2;
        }

        Rectangle2D dimension;

        for (int i = 0; i < count; i++)
        {
            dimension = style.getDimension(g, labels[i]);

            // Labels sit to the right of the axis by the tick offset plus the gap and are shifted
            // up by half the text height so they centre on their tick.
            labelPoints[i][0] = points[i][0] + tickMarkLength + labelAxisGap;
            labelPoints[i][1] = (float) (points[i][1] -
                (dimension.getHeight() / 2));
        }
    }

    /**
     * Paints the labels at the computed anchors; in layout 0 the best-effort option drops labels
     * that would collide, and in layout 1 every label is painted.
     */
    private void paintAxisLabels(Graphics2D g, ChartTextStyle style,
        float[][] points, String[] labels)
    {
        int count = labels.length;
        float dis = (float) 0.0;
        boolean overlap = false;

        switch (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarLayout())
        {
            case 0:

                if (parent.getPaper().getProperties().getAxisYProperties()
                          .isBestEffort())
                {
                    int iLast = 0;

                    for (int i = 0; i < count; i++)
                    {
                        overlap = false;

                        if (i > 0)
                        {
                            // A label is skipped when the last painted label is wider than the
                            // horizontal distance to it. With anchors at 0, 50 and 100 and labels
                            // 60 wide, label 0 is painted, label 1 at distance 50 is skipped, and
                            // label 2 at distance 100 from label 0 is painted, because iLast only
                            // advances on painted labels.
                            dis = Math.abs(points[iLast][0] -
                                    points[i][0]);
                            overlap = labelsOverlap(style, dis,
                                    labels[iLast], labels[i]);
                        }

                        if (!overlap)
                        {
                            iLast = i;

                            ChartLabelBase label = new ChartLabelBase(labels[
                                        i]);
                            label.setChartTextStyle(style);
                            label.paint(g, points[i][0], points[i][1]);
                        }
                    }
                }
                else
                {
                    //paint all the labels
                    for (int i = 0; i < count; i++)
                    {
                        ChartLabelBase label = new ChartLabelBase(labels[i]);
                        label.setChartTextStyle(style);
                        label.paint(g, points[i][0], points[i][1]);
                    }
                }

                break;

            case 1:

                //paint all the labels
                for (int i = 0; i < count; i++)
                {
                    // In layout 1 the ticks run from the top of the bar downward, so labels are
                    // taken from the end of the array: the last label goes at the top tick and the
                    // first at the bottom.
                    ChartLabelBase label = new ChartLabelBase(labels[count -
                                i - 1]);
                    label.setChartTextStyle(style);
                    label.paint(g, points[i][0], points[i][1]);
                }

                break;
        }
    }

    /**
     * Returns true only when the first label argument is strictly wider than dis; equal width
     * counts as no overlap, and any null argument gives false. paintAxisLabels passes the last
     * painted label as that first label argument.
     */
    boolean labelsOverlap(ChartTextStyle labelTextStyle, float dis,
        String curlabel, String lastlabel)
    {
        boolean retvalue = false;

        if ((labelTextStyle != null) && (curlabel != null) &&
                (lastlabel != null))
        {
            ChartTextStyle style = (ChartTextStyle) labelTextStyle.clone();

            Rectangle2D dimension = style.getDimension(curlabel); //获得当前刻度标签的Dimension
            float width = (float) dimension.getWidth();

            if (width > dis)
            {
                retvalue = true;
            }
        }

        return retvalue;
    }

    /**
     * Draws nothing when no category label is set; the band sizes from locate then stay in force.
     */
    private void paintCategoryLabel(Graphics2D g)
    {
        if (categoryLabel != null)
        {
            Rectangle2D dimension = parent.getPaper().getProperties()
                                          .getAxisXProperties()
                                          .getLabelTextStyle()
                                          .getDimension(g,
                    categoryLabel.getLabelText());
            // The measured size becomes the text band, so the strip, bar and axis that follow are
            // placed right after the real text. In layout 1 the text is rotated and the sides are
            // swapped: a label 60 wide and 12 high takes a band 12 wide and 60 tall.
            textWidth = (float) dimension.getWidth();
            textHeight = (float) dimension.getHeight();

            if (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarLayout() == 1)
            {
                textWidth = (float) dimension.getHeight();
                textHeight = (float) dimension.getWidth();
            }

            float x = 0;
            float y = 0;

            switch (parent.getPaper().getProperties().getGraphProperties()
                          .getGaugeBarLayout())
            {
                case 0:
                    // In layout 0 the label is centred across the cell width at the top of the
                    // cell; for a cell 200 wide and text 60 wide, x is startX + 70.
                    x = startX + (parent.unitWidth - textWidth) / 2;
                    y = startY;
                    categoryLabel.paint(g, x, y);

                    break;

                case 1:
                    x = startX;
                    y = startY + (parent.unitHeight - textHeight) / 2;
                    // The context is turned a quarter turn about the anchor so the text reads
                    // vertically, then turned back by the same angle so later drawing is not
                    // rotated; the label is centred along the cell height.
                    g.rotate(Math.PI / 2, (double) x, (double) y);
                    categoryLabel.paint(g, x, y);
                    g.rotate(-Math.PI / 2, (double) x, (double) y);

                    break;
            }
        }
    }

    /**
     * Draw a indication in the panel to indicate actual value of a bar
     *
     * @param g The graphics context.
     */
    private void paintValueMarkers(Graphics2D g)
    {
        //根据样式进行绘制所有点的位置
        switch (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarLayout())
        {
            //水平排列时绘制各值的标记
            case 0:
                drawColumnMarkers(g);

                break;

            //垂直排列时绘制各值的标记
            case 1:
                drawRowMarkers(g);

                break;
        }
    }

    /**
     * 水平排列时各个温度点的绘制
     */
    private void drawColumnMarkers(Graphics2D g)
    {
        // Builds a marker for each row of this column in layout 0: a small triangle whose apex
        // points at the value's position on the bar, plus a contour line from the apex down to the
        // axis. tripPoints holds the apex, the two base corners and the stem end.
        GeneralPath subPoint = new GeneralPath();
        float[][] tripPoints = new float[4][2];

        float sx = startX;
        float sy = startY + textHeight + tempHeight + gap;

        for (int i = 0; i < parent.row; i++)
        {
            // A row gets no marker when its dataset value is null or its value lies outside the
            // range from minValue to maxValue; values equal to either bound are kept.
            if ((((Chart1DDataSet) parent.dataset).getValue(i, ID) != null)
                    && (!(parent.value[i][ID] > parent.maxValue)) &&
                    (!(parent.value[i][ID] < parent.minValue)))
            {
                //绘制温度点
                tripPoints[0][0] = sx +
                    parent.unitWidth *
                    ((-parent.minValue + parent.value[i][ID]) /
                    (parent.maxValue - parent.minValue));
                // The apex x maps the value linearly across the cell width: with minValue 0,
                // maxValue 100, value 25 and unitWidth 200 it lands 50 to the right of startX. The
                // apex sits 12 below the top of the bar, and the 12-wide base centred on it lies
                // the axis pen width below that top.
                tripPoints[0][1] = sy + 12;

                tripPoints[1][0] = tripPoints[0][0] - 6;
                tripPoints[1][1] = (sy +
                    parent.getPaper().getProperties().getAxisYProperties()
                          .getAxisPen().getPenWidth());

                tripPoints[2][0] = tripPoints[1][0] + 12;
                tripPoints[2][1] = tripPoints[1][1];

                tripPoints[3][0] = tripPoints[0][0];
                // The stem ends on the axis line at the bottom of the bar.
                tripPoints[3][1] = startY + textHeight + tempHeight +
                    barHeight + gap;

                ((GeneralPath) itemShapes[i]).reset();
                ((GeneralPath) itemShapes[i]).moveTo(tripPoints[0][0],
                    tripPoints[0][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[1][0],
                    tripPoints[1][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[2][0],
                    tripPoints[2][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[0][0],
                    tripPoints[0][1]);

                // In this layout the outline is drawn before the series fill, so the fill is
                // painted over it.
                if (parent.objectProperties.isContour())
                {
                    parent.objectProperties.getContourPen().draw(g,
                        itemShapes[i]);
                }

                // The fill uses the series pattern of row i and is skipped when that entry is
                // null.
                if (parent.getSeriesPattern()[i] != null)
                {
                    parent.getSeriesPattern()[i].fill(g, itemShapes[i]);
                }

                // subPoint is shared by all rows; it is reset and turned into the stem line, which
                // is drawn only when contours are on.
                subPoint.reset();
                subPoint.moveTo(tripPoints[0][0], tripPoints[0][1]);
                subPoint.lineTo(tripPoints[3][0], tripPoints[3][1]);

                if (parent.objectProperties.isContour())
                {
                    parent.objectProperties.getContourPen().draw(g, subPoint);
                }
            }
        }
    }

    /**
     * 垂直排列时各点的绘制
     */
    private void drawRowMarkers(Graphics2D g)
    {
        // Layout 1 version: the apex points right, 12 in from the left edge of the bar, and the
        // stem runs across the bar to its right edge.
        GeneralPath subPoint = new GeneralPath();
        float[][] tripPoints = new float[4][2];
        float sx = startX + textWidth + tempWidth + gap;
        float sy = startY;

        for (int i = 0; i < parent.row; i++)
        {
            if ((((Chart1DDataSet) parent.dataset).getValue(i, ID) != null)
                    && (!(parent.value[i][ID] > parent.maxValue)) &&
                    (!(parent.value[i][ID] < parent.minValue)))
            {
                // The value maps from the bottom of the cell upward: with minValue 0, maxValue
                // 100, value 25 and unitHeight 200 the apex y is startY + 200 * (1 - 0.25) =
                // startY + 150, and the base corners lie 6 above and 6 below it.
                tripPoints[0][1] = sy +
                    (parent.unitHeight *
                    (1 -
                    ((-parent.minValue + parent.value[i][ID]) /
                    (parent.maxValue - parent.minValue))));
                tripPoints[0][0] = sx + 12;

                tripPoints[1][0] = sx +
                    parent.getPaper().getProperties().getAxisYProperties()
                          .getAxisPen().getPenWidth();
                tripPoints[1][1] = tripPoints[0][1] - 6;

                tripPoints[2][0] = tripPoints[1][0];
                tripPoints[2][1] = tripPoints[1][1] + 12;

                tripPoints[3][0] = sx + barWidth;
                tripPoints[3][1] = tripPoints[0][1];

                ((GeneralPath) itemShapes[i]).reset();
                ((GeneralPath) itemShapes[i]).moveTo(tripPoints[0][0],
                    tripPoints[0][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[1][0],
                    tripPoints[1][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[2][0],
                    tripPoints[2][1]);
                ((GeneralPath) itemShapes[i]).lineTo(tripPoints[0][0],
                    tripPoints[0][1]);

                // Here the fill is drawn first and the outline over it.
                if (parent.getSeriesPattern()[i] != null)
                {
                    parent.getSeriesPattern()[i].fill(g, itemShapes[i]);
                }

                if (parent.objectProperties.isContour())
                {
                    parent.objectProperties.getContourPen().draw(g,
                        itemShapes[i]);
                }

                subPoint.reset();
                subPoint.moveTo(tripPoints[0][0], tripPoints[0][1]);
                subPoint.lineTo(tripPoints[3][0], tripPoints[3][1]);

                if (parent.objectProperties.isContour())
                {
                    parent.objectProperties.getContourPen().draw(g, subPoint);
                }
            }
        }
    }

    /**
     * 填充温度条
     */
    public void fillTempPattern(Graphics2D g)
    {
        // Draws the thin colour strip between the label band and the value bar, offset by half the
        // gap, then outlines it with the gauge bar pen.
        float sx = 0;
        float sy = 0;

        //根据排列方式决定开始点的坐标
        switch (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarLayout())
        {
            //水平排列
            case 0:
                sx = startX;
                sy = startY + textHeight + (gap / 2);

                break;

            //垂直排列
            case 1:
                sx = startX + textWidth + (gap / 2);
                sy = startY;

                break;
        }

        Rectangle2D.Float r = new Rectangle2D.Float(sx, sy, tempWidth,
                tempHeight);

        //根据排列方式绘制水平或者垂直渐变
        switch (parent.getPaper().getProperties().getGraphProperties()
                      .getGaugeBarLayout())
        {
            case 0:
                fillHorizontalGradient(r, g);

                break;

            case 1:
                fillVerticalGradient(r, g);

                break;
        }

        // The outline is drawn after the gradient so it stays visible on top of it.
        parent.getPaper().getProperties().getGraphProperties()
              .getGaugeBarPen().draw(g, r);
    }

    /**
     * 填充温度条::水平渐变
     */
    private void fillHorizontalGradient(Rectangle2D r, Graphics2D g)
    {
        // Splits the rectangle along x at a length set by the distance between valueMin[0] and
        // valueMin[1], scaled to the value range, and fills each of the two segments with a
        // gradient between two of the three gauge patterns.
        ChartGradientPattern gradientPattern = new ChartGradientPattern(0);
        float sx = 0;
        float sy = 0;
        float ex = 0;
        float ey = 0;
        float first = 0;
        float second = 0;
        float v1 = 0;
        float v2 = 0;

        sx = (float) r.getX();
        sy = (float) r.getY();
        first = (float) r.getHeight();

        // With valueMin[0] 0, valueMin[1] 60, a range of 0 to 100 and width 200, the first segment
        // is 120 wide and the second starts 120 in and is 80 wide; equal valueMin entries give a
        // zero-width first segment, so the second covers the whole rectangle.
        if (parent.valueMin[0] == parent.valueMin[1])
        {
            second = 0;
        }
        else
        {
            //温度条前段长度
            second = (float) ((Math.abs(parent.valueMin[1] - parent.valueMin[0]) /
                (parent.maxValue - parent.minValue)) * r.getWidth());
        }

        ex = sx + second;
        ey = sy;
        v1 = (float) r.getHeight();
        v2 = (float) (r.getWidth() - second); //温度条后段长度

        // Each gauge pattern gives one colour: a plain colour pattern is used as is, a gradient
        // pattern gives its start colour, and any other type leaves the slot null.
        ChartColorPattern[] pattern = new ChartColorPattern[3];

        if (parent.objectProperties.getGuagePatterns()[0] instanceof ChartColorPattern)
        {
            pattern[0] = (ChartColorPattern) parent.objectProperties
                         .getGuagePatterns()[0];
        }
        else if (parent.objectProperties.getGuagePatterns()[0] instanceof ChartGradientPattern)
        {
            pattern[0] = ((ChartGradientPattern) parent.objectProperties
                          .getGuagePatterns()[0]).getStartColor();
        }

        if (parent.objectProperties.getGuagePatterns()[1] instanceof ChartColorPattern)
        {
            pattern[1] = (ChartColorPattern) parent.objectProperties
                         .getGuagePatterns()[1];
        }
        else if (parent.objectProperties.getGuagePatterns()[1] instanceof ChartGradientPattern)
        {
            pattern[1] = ((ChartGradientPattern) parent.objectProperties
                          .getGuagePatterns()[1]).getStartColor();
        }

        if (parent.objectProperties.getGuagePatterns()[2] instanceof ChartColorPattern)
        {
            pattern[2] = (ChartColorPattern) parent.objectProperties
                         .getGuagePatterns()[2];
        }
        else if (parent.objectProperties.getGuagePatterns()[2] instanceof ChartGradientPattern)
        {
            pattern[2] = ((ChartGradientPattern) parent.objectProperties
                          .getGuagePatterns()[2]).getStartColor();
        }

        Rectangle2D.Float r1 = new Rectangle2D.Float(sx, sy, second, first);

        // When both end colours exist the segment shades from pattern 0 to pattern 1; when only
        // one exists it is filled flat with that colour; when neither exists the segment is left
        // unpainted.
        if ((pattern[0] != null) && (pattern[1] != null))
        {
            gradientPattern.setStartColor(pattern[0]);
            gradientPattern.setEndColor(pattern[1]);
            gradientPattern.setStartPoint(new Point2D.Float(0, 0));
            gradientPattern.setEndPoint(new Point2D.Float(1, 0));
            gradientPattern.fill(g, r1);
        }
        else if ((pattern[0] == null) && (pattern[1] != null))
        {
            gradientPattern.setStartColor(pattern[1]);
            gradientPattern.setEndColor(pattern[1]);
            gradientPattern.setStartPoint(new Point2D.Float(0, 0));
            gradientPattern.setEndPoint(new Point2D.Float(1, 0));
            gradientPattern.fill(g, r1);
        }
        else
        {
            if ((pattern[0] != null) && (pattern[1] == null))
            {
                gradientPattern.setStartColor(pattern[0]);
                gradientPattern.setEndColor(pattern[0]);
                gradientPattern.setStartPoint(new Point2D.Float(0, 0));
                gradientPattern.setEndPoint(new Point2D.Float(1, 0));
                gradientPattern.fill(g, r1);
            }
        }

        Rectangle2D.Float r2 = new Rectangle2D.Float(ex, ey, v2, v1);

        // The second segment follows the same rule with patterns 1 and 2.
        if ((pattern[1] != null) && (pattern[2] != null))
        {
            gradientPattern.setStartColor(pattern[1]);
            gradientPattern.setEndColor(pattern[2]);
            gradientPattern.setStartPoint(new Point2D.Float(0, 0));
            gradientPattern.setEndPoint(new Point2D.Float(1, 0));
            gradientPattern.fill(g, r2);
        }
        else if ((pattern[1] == null) && (pattern[2] != null))
        {
            gradientPattern.setStartColor(pattern[2]);
            gradientPattern.setEndColor(pattern[2]);
            gradientPattern.setStartPoint(new Point2D.Float(0, 0));
            gradientPattern.setEndPoint(new Point2D.Float(1, 0));
            gradientPattern.fill(g, r2);
        }
        else if ((pattern[1] != null) && (pattern[2] == null))
        {
            gradientPattern.setStartColor(pattern[1]);
            gradientPattern.setEndColor(pattern[1]);
            gradientPattern.setStartPoint(new Point2D.Float(0, 0));
            gradientPattern.setEndPoint(new Point2D.Float(1, 0));
            gradientPattern.fill(g, r2);
        }
    }

    /**
     * 填充温度条::垂直渐变
     */
    private void fillVerticalGradient(Rectangle2D r, Graphics2D g)
    {
        // Vertical counterpart, split along y with the first segment at the bottom: it shades from
        // the normal colour to the alert colour, and the segment above shades from the alert
        // colour to the error colour, with colours taken from objectProperties rather than from
        // the gauge patterns.
        ChartGradientPattern gradientPattern = new ChartGradientPattern(0);

        float sx = 0;
        float sy = 0;
        float ex = 0;
        float ey = 0;
        float first = 0;
        float second = 0;
        float v1 = 0;
        float v2 = 0;

        sx = (float) r.getX();

        if (parent.valueMin[0] == parent.valueMin[1])
        {
            second = 0;
        }
        else
        {
            //温度条前段长度
            second = (float) ((Math.abs(parent.valueMin[1] - parent.valueMin[0]) /
                (parent.maxValue - parent.minValue)) * r.getHeight());
        }

        first = (float) r.getWidth();
        // With height 200 and a split length of 120, the lower segment runs from r.y + 80 to the
        // bottom, and the upper segment starts at r.y with height 80.
        sy = (float) (r.getY() + r.getHeight() - second);
        ex = (float) r.getX();
        ey = (float) r.getY();
        v1 = ((float) (r.getHeight()) - second);
        v2 = (float) (r.getWidth());

        Rectangle2D.Float r1 = new Rectangle2D.Float(sx, sy, first, second);
        gradientPattern.setStartColor(new ChartColorPattern(
                parent.objectProperties.getGaugeNormalColor()));
        gradientPattern.setEndColor(new ChartColorPattern(
                parent.objectProperties.getGaugeAlertColor()));
        // Both segments use the same start and end points and share the alert colour where they
        // meet.
        gradientPattern.setStartPoint(new Point2D.Float(0.5f, 1));
        gradientPattern.setEndPoint(new Point2D.Float(0.5f, 0));
        gradientPattern.fill(g, r1);

        Rectangle2D.Float r2 = new Rectangle2D.Float(ex, ey, v2, v1);
        gradientPattern.setStartColor(new ChartColorPattern(
                parent.objectProperties.getGaugeAlertColor()));
        gradientPattern.setEndColor(new ChartColorPattern(
                parent.objectProperties.getGaugeErrorColor()));
        gradientPattern.setStartPoint(new Point2D.Float(0.5f, 1));
        gradientPattern.setEndPoint(new Point2D.Float(0.5f, 0));
        gradientPattern.fill(g, r2);
    }

    /**
     * 填充实际数据条
     *
     * @param g The graphics context.
     * @param flag = true,用白色填充
     */
    public void fillValuePattern(Graphics2D g, boolean flag)
    {
        float sx = 0;
        float sy = 0;

        float fillX = 0;
        float fillY = 0;
        float fillWidth = 0;
        float fillHeight = 0;

        //根据排列方式决定开始点的坐标
        switch (parent.objectProperties.getGaugeBarLayout())
        {
            //水平排列
            case 0:
                // The value bar follows the label, strip and gap bands: below them in layout 0, to
                // their right in layout 1.
                sx = startX;
                sy = startY + textHeight + tempHeight + gap;

                break;

            //垂直排列
            case 1:
                sx = startX + textWidth + tempWidth + gap;
                sy = startY;

                break;
        }

        Rectangle2D.Float r = new Rectangle2D.Float(sx, sy, barWidth,
                barHeight);

        // When flag is set the whole bar gets the gradient, then the part beyond
        // categoryMaxValue[ID] is covered in white, leaving colour only up to the category's
        // maximum; otherwise only the outline is drawn.
        if (flag == true)
        {
            //绘制色带
            switch (parent.objectProperties.getGaugeBarLayout())
            {
                //水平排列
                case 0:
                    fillHorizontalGradient(r, g);

                    // With barWidth 200, categoryMaxValue 40, valueMin[0] 0 and a range of 0 to
                    // 100, the white cover starts 80 from the left edge and is 120 wide.
                    fillX = sx +
                        (barWidth *
                        (parent.categoryMaxValue[ID] - parent.valueMin[0]) /
                        (parent.maxValue - parent.minValue));
                    fillY = sy;
                    fillWidth = barWidth -
                        (barWidth *
                        (parent.categoryMaxValue[ID] - parent.valueMin[0]) /
                        (parent.maxValue - parent.minValue));
                    fillHeight = barHeight;

                    break;

                //垂直排列
                case 1:
                    fillVerticalGradient(r, g);

                    // The vertical cover runs down from the top of the bar; with barHeight 200 and
                    // the same values it is 200 - 80 = 120 tall, leaving the bottom 80 coloured,
                    // which matches the bottom-up value scale of the markers.
                    fillX = sx;
                    fillY = sy;
                    fillHeight = barHeight -
                        (barHeight *
                        (parent.categoryMaxValue[ID] - parent.valueMin[0]) /
                        (parent.maxValue - parent.minValue));
                    fillWidth = barWidth;

            }

            Rectangle2D.Float fillRect = new Rectangle2D.Float(fillX, fillY,
                    fillWidth, fillHeight);
            // The context colour is set to white here and stays white after this method returns.
            g.setColor(Color.white);
            g.fill(fillRect);
        }

        // The outline is drawn last so it stays above both the gradient and the white cover.
        parent.objectProperties.getGaugeBarPen().draw(g, r);
    }

    /**
     * Fill the background pattern of the bar
     *
     * @param g The graphics context.
     */
    public void fillBackPattern(Graphics2D g)
    {
    }

    /**
     * Returns the marker path for row i as last built by paint; entries are empty paths after
     * locate until a marker is drawn, and an index outside 0 to row - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Shape getItemShapes(int i)
    {
        return itemShapes[i];
    }

    /**
     * Set the left corner horizontal position of the bar, the value is
     * absolute
     * on the parent panel
     *
     * @param sx The horizontal coordinate.
     */
    public void setStartX(float sx)
    {
        startX = sx;
    }

    /**
     * Set the left corner vertical position of the bar, the value is
     * absolute
     * on the parent panel
     *
     * @param sy The vertical coordinate.
     */
    public void setStartY(float sy)
    {
        startY = sy;
    }

    /**
     * With a null label, paintCategoryLabel draws nothing and the ratio-based text band from
     * locate is kept.
     */
    public void setCategoryLabel(ChartLabelBase label)
    {
        categoryLabel = label;
    }

    /**
     * Returns null until drawAxis has run, which paint calls only while the Y axis is shown.
     */
    public Shape getAxisY1Shapes()
    {
        return axisLine;
    }
}
