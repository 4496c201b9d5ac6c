/*
 * Draws a radar chart from a one-dimensional data set, one closed polygon per series with one
 * vertex per category. init turns every value into a point on a spoke around the paper centre.
 * locate has the layer map those points into drawing coordinates, and paint draws from the mapped
 * points. paint also rebuilds the series polygons, edge segments and small per-item squares that
 * the search methods test against, so init, locate and paint must run in that order before any
 * searching. Point arrays are flat and series-major: the point for (series, category) sits at
 * index categoryCount * series + category.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import com.mirevo.util.JRLog;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

import jet.util.JRInterruptedException;

public class Graph2DRadar extends Chart2DObject {

    /**
     * After init, axisRange holds the axis maximum minus its minimum, radius the spoke length in
     * paper units, and axisMin the value mapped to the centre.
     */
    private float radius, axisRange, axisMin;
    /**
     * Angle between neighbouring spokes in radians, 2 * pi / categoryCount; for example 4
     * categories give pi / 2.
     */
    private double angleStep;
    private ChartPenStyle linePen, contourPen;
    /**
     * One 10 by 10 square per data item, centred on its drawn point, rebuilt on every paint and
     * used for item hit tests.
     */
    private GeneralPath[][] itemPaths;
    private Graph2DLineNode drawNode = new Graph2DLineNode();
    private double pi;
    private int markerHalfSize = 5, seriesCount, categoryCount;
    private float[] paperSize = new float[2];
    /**
     * One closed polygon per series through its drawn points, in category order.
     */
    private GeneralPath[] seriesPaths;
    /**
     * Edge from each category's point to the next one's, with the last category's edge closing
     * back to the first; searchSeries tests these.
     */
    private Line2D.Float[][] segmentLines;
    private float currentValue;
    /**
     * Values after the axis-minimum shift and clamp, indexed [series][category], not the raw data.
     */
    protected float[][] value;
    // 坐标变换前各点的坐标数组
    private float[][] rawPoints;
    // 计算坐标系变换后各点的绘图坐标数组
    private float[][] points;
    // 图例的图标样式列表
    private int[] iconStyleList;
    /**
     * Hint text per item. Entries for null data values keep their initial one-element array with a
     * null string.
     */
    private String[][][] hintLabels;
    /**
     * Totals of absolute values, one per series when the data set is one group, otherwise one per
     * category; a zero total is stored as 1.
     */
    private double[] absoluteSums;

    Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    @Override
    public void init() {
        super.init();
        this.contourPen = paper.getProperties().getGraphProperties().getContourPen();
        this.pi = Math.PI;
        this.seriesCount = ((Chart1DDataSet)dataset).getSeriesSize();
        this.categoryCount = ((Chart1DDataSet)dataset).getCategorySize();
        this.value = new float[seriesCount][categoryCount];
        paper.axisY1.setRadarArrowStyle(this.objectProperties.getRadarArrowStyle());

        this.seriesPaths = new GeneralPath[seriesCount];
        // Float division keeps the fraction exact before scaling by pi; 5 categories give 0.4 *
        // pi.
        this.angleStep = (float)2 / (float)categoryCount * this.pi;
        this.itemPaths = new GeneralPath[seriesCount][categoryCount];
        this.segmentLines = new Line2D.Float[seriesCount][categoryCount];
        this.hintLabels = new String[seriesCount][categoryCount][1];

        if (paper.platform.getChartLegend() != null)
            this.iconStyleList = paper.platform.getChartLegend().getIconStyleList();

        for (int series = 0; series < seriesCount; series++) {
            this.seriesPaths[series] = new GeneralPath();
            for (int category = 0; category < categoryCount; category++) {
                this.itemPaths[series][category] = new GeneralPath();
                this.segmentLines[series][category] = new Line2D.Float();
            }
        }

        // Both arrays hold categoryCount * seriesCount points; rawPoints is filled here and points
        // by locate.
        this.rawPoints = new float[categoryCount * seriesCount][2];
        this.points = new float[seriesCount * categoryCount][2];

        this.axisRange = (float)((ChartNumericAxis)paper.axisY1).getMax();
        this.axisMin = (float)((ChartNumericAxis)paper.axisY1).getMin();

        this.paperSize[0] = paper.getBounds().width;
        this.paperSize[1] = paper.getBounds().height;
        // Turns the stored maximum into the axis span; for example min 10 and max 110 give
        // axisRange 100.
        this.axisRange -= this.axisMin;

        // The smaller paper side bounds the chart, and the layer then converts it into the actual
        // spoke length.
        this.radius = this.paperSize[1] > this.paperSize[0] ? this.paperSize[0] : this.paperSize[1];
        this.radius = ((Chart2DRadarLayer)layer).getRadarAxisLength((int)this.radius);
        Number o;
        boolean isOneGroup = dataset.getChartDataSetModel().isOneGroup();
        float[] absoluteSum = null;
        // In percent mode every value is divided by a total: the whole data set's absolute sum
        // when there is one group, otherwise the absolute sum of that value's category.
        if (((ChartNumericAxisProperties)this.layer.axisY.getProperties()).getIsShowPercent()) {
            if (isOneGroup) {
                absoluteSum = new float[1];
                absoluteSum[0] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSum();
            } else {
                absoluteSum = new float[categoryCount];
                for (int category = 0; category < categoryCount; category++)
                    absoluteSum[category] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(category);
            }
        }
        for (int series = 0; series < seriesCount; series++) {
            // A null value counts as 0 before the axis-minimum shift and gets no hint label.
            this.currentValue = 0;
            for (int category = 0; category < categoryCount; category++) {
                o = ((Chart1DDataSet)dataset).getValue(series, category);
                if (o == null)
                    currentValue = 0;
                else {
                    if (!((ChartNumericAxisProperties)this.layer.axisY.getProperties()).getIsShowPercent())
                        currentValue = o.floatValue();
                    else if (!isOneGroup)
                        currentValue = o.floatValue() / absoluteSum[category];
                    else
                        currentValue = o.floatValue() / absoluteSum[0];

                    // The label is either the category-and-series text from ChartHintLabel or just
                    // the formatted value.
                    if (layer.isShowCategoryAndSeries()) {
                        ChartHintLabel chartHintLabel = new ChartHintLabel(this, dataset, paper, 3);
                        this.hintLabels[series][category] = chartHintLabel.hintLabelShowCategoryAndSeriesFor2d(series, category);
                    } else
                        this.hintLabels[series][category][0] = this.dataset.getFormatedHintValue(o);
                }
                // Shifts by the axis minimum and clamps into [0, axisRange]. With min 10 and range
                // 100, a value of 60 becomes 50, 5 becomes 0, and 200 becomes 100.
                this.currentValue = currentValue - axisMin > 0 ? currentValue - axisMin : 0;
                this.currentValue = currentValue > axisRange ? axisRange : currentValue;
                // Places the point along its spoke at fraction value / axisRange of the radius.
                // The angle starts at pi / 2 and grows by angleStep for each category. With 4
                // categories, a shifted value of 50 in range 100 on category 1 gives angle pi, so
                // x = centre - 0.5 * radius and y = centre.
                this.rawPoints[categoryCount * series + category][0] =
                    paperSize[0] / 2 +
                    currentValue / axisRange * radius * (float)Math.cos(angleStep * category + 0.5 * pi);
                this.rawPoints[categoryCount * series + category][1] =
                    paperSize[1] / 2 +
                    currentValue / axisRange * radius * (float)Math.sin(angleStep * category + 0.5 * pi);
                this.value[series][category] = currentValue;
            }
        }
        // The totals use the clamped values, so values cut off by the axis count only up to the
        // axis limits.
        if (dataset.getChartDataSetModel().isOneGroup()) {
            this.absoluteSums = new double[seriesCount];
            for (int series = 0; series < seriesCount; series++) {
                for (int category = 0; category < categoryCount; category++) {
                    if (!((ChartNumericAxisProperties)this.layer.axisY.getProperties()).getIsShowPercent())
                        this.absoluteSums[series] += Math.abs(value[series][category]);
                    else
                        this.absoluteSums[series] += Math.abs(value[series][category] * absoluteSum[0]);
                }
                // An all-zero series is given a total of 1, so the total handed on to the static
                // hint is never zero.
                if (this.absoluteSums[series] == 0)
                    this.absoluteSums[series] = 1;
            }
        } else {
            this.absoluteSums = new double[categoryCount];
            for (int category = 0; category < categoryCount; category++) {
                for (int series = 0; series < seriesCount; series++) {
                    if (!((ChartNumericAxisProperties)this.layer.axisY.getProperties()).getIsShowPercent())
                        this.absoluteSums[category] += Math.abs(value[series][category]);
                    else
                        this.absoluteSums[category] += Math.abs(value[series][category] * absoluteSum[category]);
                }
                // Same zero guard, applied to each category total.
                if (this.absoluteSums[category] == 0)
                    this.absoluteSums[category] = 1;
            }
        }
    }

    @Override
    public void locate() {
        // Maps every raw point through the layer's coordinate transform into points, which all
        // painting and hit testing read.
        this.layer.transform(this.rawPoints, this.points);
    }

    @Override
    public void paint(Graphics2D g) {
        // Polygons and edge segments are rebuilt from the current points first, because
        // paintSeriesLines draws them and also sets linePen, which the fill step below reads.
        buildSeriesPaths();
        paintSeriesLines(g);
        for (int category = 0; category < categoryCount; category++) {
            for (int series = 0; series < seriesCount; series++) {
                // Nodes are drawn category by category, and only for items whose data value is not
                // null.
                if (((Chart1DDataSet)dataset).getValue(series, category) != null)
                    paintNode(g, series, category);
            }
        }
        // An interruption is rethrown to stop painting, while any other failure while building the
        // hit squares is logged at level 2 and painting goes on.
        try {
            buildItemPaths();
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        // Value labels are drawn only when a label position is set, from the mapped points and the
        // per-series or per-category totals.
        if (this.valueLabelPosition != Graph2DStaticHint.POSITION_NONE)
            (new Graph2DStaticHint(paper.model,
                                   g,
                                   dataset,
                                   paper,
                                   layer,
                                   points,
                                   0,
                                   this.seriesCount,
                                   this.valueLabelPosition,
                                   this.absoluteSums)).paint();

        // For each color-pattern series, the fill uses the series color with the radar fill
        // transparency applied. Afterwards the shared seriesPattern entry is replaced by the same
        // color built with transparency argument 0, and it stays replaced for later readers of
        // seriesPattern.
        if (this.objectProperties.isRadarIsFill()) {
            for (int series = 0; series < seriesCount; series++) {
                if (seriesPattern[series] != null) {
                    if (seriesPattern[series] instanceof ChartColorPattern) {
                        // linePen is the pen left by paintSeriesLines in this same paint call.
                        linePen.setPenColor((ChartColorPattern)seriesPattern[series]);
                        g.setColor(linePen.getPenColor().getColor());
                        seriesPattern[series] = new ChartColorPattern(
                            ChartColorPattern.transparent(g.getColor(), this.objectProperties.getRadarFillTransparence()));
                        seriesPattern[series].fill(g, seriesPaths[series]);
                        if (seriesPattern[series] instanceof ChartColorPattern) {
                            seriesPattern[series] = new ChartColorPattern(
                                    ChartColorPattern.transparent(g.getColor(), 0));
                        }
                     }
                     else
                        seriesPattern[series].fill(g, seriesPaths[series]);
                 }
                 if (paper.getProperties().getGraphProperties().isContour())
                    paintContour(g);
            }
          }
      }

    private void paintContour(Graphics2D g) {
        for (int series = 0; series < seriesCount; series++) {
            paper.getProperties().getGraphProperties().getContourPen();
            // Outlines are drawn only when init obtained a contour pen from the graph properties.
            if (this.contourPen != null)
                 this.contourPen.draw(g, this.seriesPaths[series]);
         }
      }

    private void paintSeriesLines(Graphics2D g) {
        for (int series = 0; series < seriesCount; series++) {
            // A fresh pen is made for each series, but only series whose pattern is a plain color
            // get an outline, drawn in that color at the configured line thickness.
            this.linePen = new ChartPenStyle();
            ChartPenStyle contourPen = paper.getProperties().getGraphProperties().getContourPen();
            if (seriesPattern[series] instanceof ChartColorPattern) {
                this.linePen.setPenColor((ChartColorPattern)seriesPattern[series]);
                this.linePen.setPenWidth(this.objectProperties.getLineThickness());
                this.linePen.draw(g, this.seriesPaths[series]);
            }
        }
    }

    private void paintNode(Graphics2D g, int series, int category) {
        int drawStyle = 0;
        // Only color-pattern series get nodes. Border and fill both use the series color, with a
        // 1-unit border.
        if (seriesPattern[series] instanceof ChartColorPattern) {
            Object nodeMateral = null;
            ChartColorPattern seriesColor = (ChartColorPattern)seriesPattern[series];
            // Items with a value take the configured node style; otherwise the style stays 0.
            if (((Chart1DDataSet)this.dataset).getValue(series, category) != null)
                drawStyle = this.objectProperties.getLineNodeStyle();
            // When the legend supplies icon styles, they override the style above, cycling by
            // series: with 3 icon styles, series 4 uses style index 1.
            if (this.iconStyleList != null && this.iconStyleList.length != 0)
                drawStyle = paper.formatLineNode(this.objectProperties.getLineNodeStyle(),
                                                 this.iconStyleList[series % this.iconStyleList.length]);
            this.drawNode.getBorderPen().setPenWidth(1);
            this.drawNode.getBorderPen().setPenColor(seriesColor);
            this.drawNode.setFillPattern(seriesColor);
            // The mapped point is truncated to whole pixels, and the node size comes from the
            // graph properties.
            this.drawNode.drawNode(g,
                              (int)(points[categoryCount * series + category][0]),
                              (int)(points[categoryCount * series + category][1]),
                              drawStyle,
                              paper.getProperties().getGraphProperties().getLineNodeWidth(),
                              paper.getProperties().getGraphProperties().getLineNodeHeight());
        }
    }

    @Override
    Shape[][] getItemShapes() {
        // Returns the shared path array itself. The squares are empty until the first paint builds
        // them.
        return this.itemPaths;
    }

    private void buildItemPaths() {
        for (int series = 0; series < seriesCount; series++) {
            for (int category = 0; category < categoryCount; category++) {
                itemPaths[series][category].reset();
                // Traces a closed square from bottom-left, through top-left, top-right and
                // bottom-right, back to bottom-left. It reaches markerHalfSize in each direction,
                // so it is 10 units wide with the default of 5.
                itemPaths[series][category].moveTo(points[series * categoryCount + category][0] - markerHalfSize,
                                                   points[series * categoryCount + category][1] + markerHalfSize);
                itemPaths[series][category].lineTo(points[series * categoryCount + category][0] - markerHalfSize,
                                                   points[series * categoryCount + category][1] - markerHalfSize);
                itemPaths[series][category].lineTo(points[series * categoryCount + category][0] + markerHalfSize,
                                                   points[series * categoryCount + category][1] - markerHalfSize);
                itemPaths[series][category].lineTo(points[series * categoryCount + category][0] + markerHalfSize,
                                                   points[series * categoryCount + category][1] + markerHalfSize);
                itemPaths[series][category].lineTo(points[series * categoryCount + category][0] - markerHalfSize,
                                                   points[series * categoryCount + category][1] + markerHalfSize);
            }
        }
    }

    private void buildSeriesPaths() {
        for (int series = 0; series < seriesCount; series++) {
            seriesPaths[series].reset();
            // Each polygon starts at the series' first category point and ends with a line back to
            // that point, which closes it.
            seriesPaths[series].moveTo(points[series * categoryCount][0],
                                       points[series * categoryCount][1]);
            // With a single category the polygon is a single point, and no edge segments are
            // built.
            if (categoryCount > 1) {
                for (int category = 0; category < categoryCount; category++) {
                    if (category > 0)
                        seriesPaths[series].lineTo(points[series * categoryCount + category][0],
                                                   points[series * categoryCount + category][1]);
                    buildSegment(series, category);
                }
            }
            seriesPaths[series].lineTo(points[series * categoryCount][0],
                                       points[series * categoryCount][1]);
        }
    }

    private void buildSegment(int series, int category) {
        // The last category's edge wraps around to the series' first point.
        if (category == categoryCount - 1)
            segmentLines[series][category].setLine(points[series * categoryCount + category][0],
                                                   points[series * categoryCount + category][1],
                                                   points[series * categoryCount][0],
                                                   points[series * categoryCount][1]);
        else
            this.segmentLines[series][category].setLine(points[series * categoryCount + category][0],
                                                        points[series * categoryCount + category][1],
                                                        points[series * categoryCount + category + 1][0],
                                                        points[series * categoryCount + category + 1][1]);
    }

// 与二维检索相关的方法
    public boolean contains(int x, int y) {
        // Reports no hit for any point.
        return false;
    }
    /**
     * searchSeries：按照触发位置检索其所在组。
     * @param x int
     * @param y int
     * @return int
     */
    @Override
    public int searchSeries(int x, int y) {
        // Tests a 10 by 10 box centred on (x, y) against each edge in series then category order,
        // and returns the first series whose edge crosses it, or -1 if none does.
        for (int series = 0; series < this.seriesCount; series++)
            for (int category = 0; category < this.categoryCount; category++) {
                if (this.segmentLines[series][category].intersects(x - 5, y - 5, 10, 10))
                    return series;
            }
        return -1;
    }

    /**
     * getStaticHintLocation：各数据项绘制数值所在的位置坐标。
     * @return float[][]
     */
    @Override
    public float[][] getStaticHintLocation() {
        // Gives no label positions.
        return (float[][])null;
    }

    @Override
    public Shape getShapeBySeries(int seriesIndex) {
        // Returns the polygon built by the latest paint, so the index must lie in [0,
        // seriesCount).
        return seriesPaths[seriesIndex];
    }

    @Override
    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return null;
    }

    @Override
    public String[] search(int x, int y) {
        // drilldown is cleared first, so after a miss it stays null. A hit sets it to {series,
        // category} of the first square, in series order, that contains (x, y).
        drilldown = null;
        for (int series = 0; series < this.seriesCount; series++)
            for (int category = 0; category < this.categoryCount; category++)
                if (itemPaths[series][category].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = series;
                    drilldown[1] = category;
                    // For an item whose value was null, the returned array holds a null string.
                    return hintLabels[series][category];
                }
        return null;
    }

    @Override
    public int[] searchLinkInfo(int x,int y){
        int[] linkInfo = null;
        int startSeries = dataset.getShowValueBeginIndex();
        int endSeries = dataset.getShowValueEndIndex();
        // Groups are counted from the show-value index span. For example, 6 series with a span of
        // 2 give group = 3.
        int seriesPerGroup = endSeries-startSeries;
        int group = seriesCount / seriesPerGroup;
        for (int series = 0; series < seriesCount; series++){
            for (int category = 0; category < this.categoryCount; category++){
                if (itemPaths[series][category].contains(x, y)) {
                    ChartShowValueCondition condition = this.dataset.getCondition(series, category);
                   int index=0;
                   // Reduces the series to its position within a group. With group 3, series 4
                   // becomes 4 - 1 * 3 = 1, while series 0 to 2 stay as they are.
                   if(series+1>group){
                       index = series - series/group*group;
                   }else{
                       index = series;
                   }
                     // The link list for that index is read at the category position. Without a
                     // condition or chart link the result stays null.
                     if (condition != null&&condition.getChartLink()!=null)
                     linkInfo=((ChartDataUsedInfo)((List)condition.getChartLink().get(index)).get(category)).getChartLinkInfo();
                    // The first square that contains the point ends the search, even when no link
                    // info was found for it.
                    return linkInfo;
                }
            }
        }
  // No square contains the point.
  return null;
 }
}
