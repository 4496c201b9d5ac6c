/*
 * Lays out and paints a two-dimensional coordinate chart inside a paper area. It sorts the model's
 * data sets onto a primary and a secondary layer and derives their value ranges. From those ranges
 * it builds axes, layers and one chart object per data set, then sizes the plot rectangle and
 * positions every part in it. init() fills renderInfo, the axes, the layers and the charts array,
 * and locate() and paint() read them, so that call order is required. Hit-testing methods walk
 * charts in the opposite direction to painting so the top-most drawn object answers first. They
 * record the hit in shared fields (selectedSeriesIndex, selectedChartIndex, drilldown, lastXDim)
 * that paintSelection and the getters read back.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartEnv;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.ChartRenderInfo;
import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;
import chart.properties.ChartCoordinatePaperProperties;
import chart.util.ChartRenderTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Inherits properties, background, bounds and selectedSeriesIndex from ChartCoordinatePaper. The
 * constructor sets only the platform and properties; axes, layers, charts and graphArea stay null
 * until init and locate run.
 */
public class Chart2DPaper extends ChartCoordinatePaper{

    /**
     * calculateGraphArea compares properties.getGraphPosition() with GRAPH_POSITION_KEEPCENTER
     * only. Any other value, including GRAPH_POSITION_AUTO, takes the per-side margin path.
     */
    public static final int GRAPH_POSITION_AUTO = 0;
    public static final int GRAPH_POSITION_KEEPCENTER = 1;

    ChartPlatform platform;
    /**
     * Snapshot of the platform's data set model, taken at the start of init and read by range,
     * axis, selection and label lookups afterwards.
     */
    public ChartDataSetModel model;
    /**
     * ChartDataSet entries in model order. In the ordinary (non-motion) case charts[i] is built
     * from datasets.get(i), so the two share indexes.
     */
    List datasets;

    /**
     * axisX1/axisY1 serve the primary layer and axisX2/axisY2 the secondary one. Any of them may
     * be null, depending on the coordinate type recorded in renderInfo; layoutLayers may also null
     * axisX2 in combined layouts.
     */
    ChartAxis axisX1;
    ChartAxis axisX2;
    ChartAxis axisY1;
    ChartAxis axisY2;

    /**
     * The grid objects are recreated by every createAxes call. They get a type string and an
     * owning axis only when getChartObject or getChartObjects hands them out.
     */
    protected ChartWall wall = null;
    protected GridLine gridX1 = null;
    protected GridLine gridY1 = null;
    protected GridLine gridX2 = null;
    protected GridLine gridY2 = null;
    protected GridLine gridZ  = null;
    /**
     * wallLayer is not a separate layer. It refers to primLayer when the primary render info
     * reports a wall, otherwise to secLayer when that one does, else it stays null.
     */
    Chart2DLayer primLayer;
    Chart2DLayer secLayer;
    Chart2DLayer wallLayer;

    /**
     * charts holds one drawable per data set (or per motion frame). meanLines has one slot per
     * data set considered in init, and slots for unsupported types stay null.
     */
    Chart2DObject[] charts;
    Chart2DObject[] meanLines;

    /**
     * Plot rectangle in paper-local pixels, rebuilt by every calculateGraphArea call. The layers
     * use it as their transform target.
     */
    protected Rectangle graphArea;

    /**
     * The screen side each axis occupies, set in createAxes only when a wall layer exists.
     * calculateGraphArea uses them to reserve margin on the matching side, and calculateAxisPlot
     * uses them to set axis lengths.
     */
    private ChartAxis axisTop = null;
    private ChartAxis axisBottom = null;
    private ChartAxis axisLeft = null;
    private ChartAxis axisRight = null;
    private float meanLineStartX;

    /**
     * Copied from the chart object that answered the last getHintValue call, and reset to null at
     * the start of each such call. getDrilldownGroup turns entries 0 and 1 into series and
     * category names.
     */
    private int[] drilldown;
    /**
     * X axis label found by the last searchAxisTip call, exposed through getXDim.
     */
    private String lastXDim = null;

    /**
     * Data sets whose axis info is 0 (primary) or 1 (secondary). Data sets with any other value
     * land in neither list and so add nothing to either layer's range.
     */
    private List primDataSets;
    private List secDataSets;

    private ChartRenderInfo renderInfo;

    /**
     * Index into charts of the chart that owned the last series hit. It is written only on a hit,
     * so after a miss it still holds the earlier value; callers check selectedSeriesIndex as well.
     */
    private int selectedChartIndex = -1;

    //blur shawdow
    private BufferedImage shadowImage = null;

    /**
     * Running count handed to each chart object as it is created. It grows by one for each data
     * set with axis info 0 or 1, so the value follows creation order: in the reverse-order loop
     * the last array slot receives 1.
     */
    private int axisXCount = 0;
    private boolean useCategoryAsX = false;

    /**
     * Pair [first, last] of category indexes that fall inside the X axis constant start/end,
     * computed by setConstantFilterName. It is null when no category matched or no constant range
     * exists, and getFilterConstant prefers it over the inherited value.
     */
    int[] constantIndex;
    String[] valuesName;

    //for lines
    private int areaPatternIndex = 0;
    private int lineStyleIndex = 0;
    /**
     * One int[2] per line chart, appended by createChartObject as {series offset, series count}.
     * The offset is lineChartStartIndex at the time the chart was created.
     */
    public Vector lineChartSizeInfo;
    /**
     * Series offset accumulated over the data sets created so far. init adds each data set's
     * series size after createChartObject has run, so a line chart records the total of the data
     * sets before it.
     */
    public int lineChartStartIndex = 0;
    /**
     * Series index inside the first Graph2DLine that answers searchIndex, or -1. It is reset on
     * every searchSelectedSeriesIndex call.
     */
    public int selectedLineIndex = -1;

    public int[] selectedBulletIndex;

    /**
     * Decided in computeLayerRange, first by the primary pass and then by the secondary pass.
     * initRenderInfo copies the final value onto both layer infos, and canUseDepth exposes it.
     */
    private boolean depthAllowed = true;
    /**
     * Set by the primary pass of computeLayerRange when every primary data set is of the kind that
     * keeps allBarData true. The secondary pass reads it to decide depthAllowed.
     */
    private boolean primHasBarAxis = false;

    /**
     * Computed by initScrollChart at the start of init. It decides whether category axes are built
     * from the visible scroll window and whether charts get a scroll label count in locate.
     */
    private boolean scrollChart = false;
    /**
     * True when any chart's data set has primary type 0, 1, 2, 3 or 11. isSupportLabelOnTickmark
     * returns it, and layoutLayers uses it to turn on line-unit X axes.
     */
    private boolean percentCategory = false;
    /**
     * Extra Graph2DJoint drawn beneath the charts. It is created only for motion charts that show
     * history and the motion line.
     */
    private Chart2DObject clone = null;
    
    /**
     * True when at least one data set has primary type 1, as found in the init loop; returned by
     * hasBench.
     */
    private boolean hasPrimType1;
    
    private boolean labelOnTickMark;

    /**
     * When true, paint skips every chart except the last element of charts. init sets it for
     * motion history charts that show the motion line but not the bubbles.
     */
    private boolean motionLineOnly = false;

    /**
     * Stores only the platform and properties. The model, axes and charts are read later in init,
     * so the paper can be built before the platform has data.
     */
    public Chart2DPaper(ChartPlatform platform,
                        ChartCoordinatePaperProperties p){
        this.platform = platform;
        this.properties = p;
    }

    /**
     * Paints the paper.
     * @param g2 Graphics2D
     */
    @Override
    public void paint(Graphics2D g2) {
        // Background is re-read on every paint, so a property change after init still shows
        // without rebuilding the paper.
        background = properties.getBackground();
        super.paint(g2);

        // The order of the calls below sets the stacking: wall, shadow, grids, joint line, charts,
        // axes, then mean and threshold lines, the selection outline and the border. Each later
        // item covers the earlier ones.
        if(wallLayer != null)
            wallLayer.paintWall(g2, wall);

        // shadowImage exists only when locate found shadowed contents enabled. paintShadow redraws
        // the chart silhouettes into it each time, and ChartShadow then composites that image onto
        // g2.
        if(shadowImage != null){
          paintShadow(g2);
          ChartShadow.drawShadow(g2, shadowImage, 3, 2);
        }

        if(primLayer != null)
            primLayer.paintGrid(g2);
        if(secLayer != null)
            secLayer.paintGrid(g2);

        if(clone != null)
          clone.paint(g2);

        // In reverse order charts are painted from the last index down to 0, so charts[0] ends on
        // top. getHintValue, searchSelectedSeriesIndex and getLinkInfo search from index 0 upward
        // in this mode so the top-most chart answers first.
        if(properties.isReversePaintingOrder()){
            for(int i = charts.length - 1; i >= 0; i--){
                //只绘制气荡图的最后一个图元层
                if(motionLineOnly && i != charts.length - 1)
                  continue;
                else
                  charts[i].paint(g2);
            }
            if(primLayer != null)
                primLayer.paintAxis(g2);
            if(secLayer != null)
                secLayer.paintAxis(g2);
        }else{
            for(int i = 0; i < charts.length; i++){
              //只绘制气荡图的最后一个图元层
              if(motionLineOnly && i != charts.length - 1)
                continue;
              else
                charts[i].paint(g2);
            }
            if(primLayer != null)
                primLayer.paintAxis(g2);
            if(secLayer != null)
                secLayer.paintAxis(g2);
        }
		
		// Set to 1 when the primary X axis reports a custom constant. In that case mean and
		// threshold lines are left out.
		int customConstant = 0;
        if(axisX1!=null && axisX1.custommerConstant())
        	customConstant = 1; 
		
        // isBasicChartType is false when any data set has primary type 8, 9, 10 or 11. Those
        // charts get neither mean lines nor threshold lines.
        if(isBasicChartType() && customConstant == 0){
	        //paint mean lines
	        if(meanLines != null && properties.getGraphProperties().isShowMeanLine()){
	            for(int i = 0; i < meanLines.length; i++){
	                if(meanLines[i]!=null)
	                    meanLines[i].paint(g2);
	            }
	        }
	
	        //paint threshold lines
	        if(wallLayer != null)
	            wallLayer.paintThresholdLine(g2);
        }
        // Painted after the charts and axes so the highlight outline sits above them, and before
        // the border so the border stays on top.
        paintSelection(g2);
        super.paintBorder(g2);
    }

    /**
     * Fills shadowImage with one translucent black silhouette built from every series shape of
     * every chart; the painting order decides the order in which shapes are appended.
     */
    private void paintShadow(Graphics2D g2){
        // With the even-odd winding rule, a region covered by an even number of appended shapes
        // counts as outside when the path is filled.
        GeneralPath path = new GeneralPath();
        path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        if(properties.isReversePaintingOrder()){
            for(int j = charts.length - 1; j >= 0; j--){
                // The inner loop runs over model.getSeriesCount() for each chart object, not over
                // that chart's own data set size.
                for (int i = 0; i < model.getSeriesCount(); i++) {
                    path.append(charts[j].getShapeBySeries(i), false);
                }
            }
        }else{
            for(int j = 0; j < charts.length; j++){
                for (int i = 0; i < model.getSeriesCount(); i++) {
                    path.append(charts[j].getShapeBySeries(i), false);
                }
            }
        }

        // The Clear composite wipes whatever the previous frame left in the buffer. SrcOver is
        // then restored so the silhouette blends normally at alpha 0.55.
        Graphics2D g2d = shadowImage.createGraphics();
        g2d.setComposite(AlphaComposite.Clear);
        g2d.fillRect(0, 0, shadowImage.getWidth(), shadowImage.getHeight());
        g2d.setComposite(AlphaComposite.SrcOver);
        g2d.setColor(new Color(0,0,0,0.55f));
        g2d.fill(path);
        g2d.draw(path);
    }

    /**
     * Scrolling is on only when the platform supports scroll charts, this paper is not a
     * Chart2DSimplePaper, and the platform supplies scrollbar info.
     */
    void initScrollChart(){
      scrollChart = platform.isSupportScrollChart() && !(this instanceof Chart2DSimplePaper)
              && (this instanceof Chart2DPaper);
      scrollChart = scrollChart && platform.getScrollbarInfo() != null;
    }

    /**
     * Initializes the axes, layers and chart objects.
     */
    @Override
    public void init() {
        // The model and its data set list are read once here; every later step works on this
        // snapshot until init is called again.
        model = platform.getDataSetModel();
        datasets = model.getChartDataSets();
        valuesName = model.getValuesName();
        initScrollChart();
        ChartDataSet ds = null;
        primDataSets = new ArrayList();
        secDataSets =  new ArrayList();

        int type;
        int axisIndex;
        boolean coordinateCategory = false;
		hasPrimType1 = false;
        // Each data set is routed by its axis info: 0 to the primary list, 1 to the secondary
        // list. useCategoryAsX ends up with the value of the last Chart3DDataSet in the list.
        for (int i = 0; i < datasets.size(); i++) {
            ds = (ChartDataSet) datasets.get(i);

            axisIndex = ds.getChartDataSetInfo().getAxisInfo();
            switch (axisIndex) {
                case 0:
                    primDataSets.add(ds);
                    break;
                case 1:
                    secDataSets.add(ds);
                    break;
                default:
                    break;
            }

            if (ds instanceof Chart3DDataSet) {
                useCategoryAsX = ((Chart3DDataSet) ds).isUseCategoryAsX();
            }
            // Flags the presence of any primary type 1 data set for hasBench.
            if (ChartTypeInfo.getPrimType(((ChartDataSet)datasets.get(i)).getChartDataSetInfo().getChartType()) == 1) {
                hasPrimType1 = true;
            }
        }
        // Combo charts never use the category list as the X axis, whatever the data sets request.
        if(useCategoryAsX){
        	useCategoryAsX = !platform.getChartDefinition().isComboChart();
        }
        //验证滚动条固定数据源情况
        if(  isScrollChart() && getProperties().getAxisYProperties().isAutoScaleYAxis()
            && getProperties().getAxisXProperties().getScrollableChart()){
          // value holds the visible scroll window as [start label, end label]. A constantIndex
          // left by an earlier setConstantFilterName takes precedence. Both apply to ds, the last
          // data set visited by the loop above, and a Chart1DDataSet then recomputes its min and
          // max so an auto-scaled Y axis follows the window.
          int[] value = new int[2];
          value[0] = this.platform.showScrollLabelStart();
          value[1] = this.platform.showScrollLabelEnd();
          if(constantIndex != null){
            ds.setScrollIndex(constantIndex);
          }else{
            ds.setScrollIndex(value);
          }
          if(ds instanceof Chart1DDataSet)
            ((Chart1DDataSet)ds).calculateMinMax();
        }
        // Order matters here. initRenderInfo fills the ranges that createAxes feeds into the axes,
        // and setConstantFilterName reads the constant start/end of the X axes that createAxes has
        // just built.
        initRenderInfo();
        createAxes();
        setConstantFilterName();
        Chart2DLayer layer = null;
        // Without motion group names each data set gets its own chart object. With them, only the
        // motion frames (or a single chart) are built from the first data sets.
        if (model.getMotionChartGroupNames() == null) {//普通图表
            charts = new Chart2DObject[datasets.size()];
            axisXCount = 0;
            // The reverse branch builds the array from the last slot to the first. axisXCount and
            // lineChartStartIndex therefore accumulate starting from the last data set.
            if (properties.isReversePaintingOrder()) {
                for (int i = charts.length - 1; i >= 0; i--) {
                    ds = (ChartDataSet) datasets.get(i);
                    if (platform.getChartDefinition().supportRealtimeChart()) {}
                    // For axis info 0 or 1 the matching layer is chosen. Any other value leaves
                    // layer holding whatever the previous iteration chose, or null on the first
                    // pass.
                    switch (ds.getChartDataSetInfo().getAxisInfo()) {
                        case 0:
                            layer = primLayer;
                            axisXCount++;
                            break;
                        case 1:
                            layer = secLayer;
                            axisXCount++;
                            break;
                        default:
                            break;
                    }
                    charts[i] = createChartObject(ds, layer, axisXCount);
                    // lineChartStartIndex is advanced after createChartObject, so a line chart
                    // records the offset of the data sets before it. Example: a first data set
                    // with 3 series then a line data set records start 3; primary type 10 data
                    // sets never advance it.
                    if(ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 10)
                        lineChartStartIndex += ds.getSeriesSize();
                    // Fill patterns are fetched by array index i, so a chart's pattern follows its
                    // slot rather than its creation order.
                    charts[i].setChartFillPatters(platform.getFillPatternByArarry(i));
                }
            } else {
                for (int i = 0; i < charts.length; i++) {
                    ds = (ChartDataSet) datasets.get(i);
                    if (platform.getChartDefinition().supportRealtimeChart()) {}
                    switch (ds.getChartDataSetInfo().getAxisInfo()) {
                        case 0:
                            layer = primLayer;
                            axisXCount++;
                            break;
                        case 1:
                            layer = secLayer;
                            axisXCount++;
                            break;
                        default:
                            break;
                    }
                    charts[i] = createChartObject(ds, layer, axisXCount);
                    if(ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 10)
                        lineChartStartIndex += ds.getSeriesSize();
                    charts[i].setChartFillPatters(platform.getFillPatternByArarry(i));
                }
            }
            // Data set indexes are assigned after the array is complete, so they match array
            // positions in both build orders.
            for (int i = 0; i < charts.length; i++) {
                charts[i].setDataSetIndex(i);
            }
        } else {
            // The motion path judges the chart type from the first data set alone.
            int tempType = ((ChartDataSet) datasets.get(0)).getChartDataSetInfo().getChartType();
            int chartPrimtype = ChartTypeInfo.getPrimType(tempType);
            ChartTypeInfo.getSubType(tempType);
            // With motion history on for primary type 9, one chart object is built per motion
            // frame, datasets 0 through motionFieldIndex inclusive. A motionFieldIndex of 4 gives
            // five objects.
            if (chartPrimtype == 9 && model.getShowMotionHistory()) {
                coordinateCategory = true;
                motionLineOnly = properties.getGraphProperties().getShowMotionLine() && !properties.getGraphProperties().getShowMotionBubble();
                int motionFieldIndex = model.getMotionFieldIndex();
                charts = new Chart2DObject[motionFieldIndex + 1];

                for (int i = 0; i <= motionFieldIndex; i++) {
                    ds = (ChartDataSet) datasets.get(i);
                    if (platform.getChartDefinition().supportRealtimeChart()) {}
                    switch (ds.getChartDataSetInfo().getAxisInfo()) {
                        case 0:
                            layer = primLayer;
                            axisXCount++;
                            break;
                        case 1:
                            layer = secLayer;
                            axisXCount++;
                            break;
                        default:
                            break;
                    }
                    charts[i] = createChartObject(ds, layer, axisXCount);
                    if(ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 10)
                        lineChartStartIndex += ds.getSeriesSize();
                    charts[i].setChartFillPatters(platform.getFillPatternByArarry(i));
                }
            } else if(chartPrimtype != 0 && chartPrimtype != 9){
                charts = new Chart2DObject[1];
                ds = (ChartDataSet) datasets.get(0);
                if (platform.getChartDefinition().supportRealtimeChart()) {}
                switch (ds.getChartDataSetInfo().getAxisInfo()) {
                    case 0:
                        layer = primLayer;
                        axisXCount++;
                        break;
                    case 1:
                        layer = secLayer;
                        axisXCount++;
                        break;
                    default:
                        break;
                }
                charts[0] = createChartObject(ds, layer, axisXCount);
                if(ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 10)
                    lineChartStartIndex += ds.getSeriesSize();
                charts[0].setChartFillPatters(platform.getFillPatternByArarry(0));
            }else {
                charts = new Chart2DObject[1];
                ds = (ChartDataSet) datasets.get(0);
                if (platform.getChartDefinition().supportRealtimeChart()) {}
                switch (ds.getChartDataSetInfo().getAxisInfo()) {
                    case 0:
                        layer = primLayer;
                        axisXCount++;
                        break;
                    case 1:
                        layer = secLayer;
                        axisXCount++;
                        break;
                    default:
                        break;
                }
                charts[0] = createChartObject(ds, layer, axisXCount);
                if(ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 10)
                    lineChartStartIndex += ds.getSeriesSize();
                charts[0].setChartFillPatters(platform.getFillPatternByArarry(0));
                if(getProperties().getGraphProperties().getShowMotionBubble() && chartPrimtype == 9){
                    coordinateCategory = true;
                }
            }
            // In motion mode only charts[0] receives a data set index; the extra history frames
            // keep whatever the chart object sets by default.
            if( charts!=null && charts.length >0  )
                charts[0].setDataSetIndex(0);
        }

        // Mean lines are built only when the graph properties ask for them. paint and locate both
        // skip null slots.
        if (properties.getGraphProperties().isShowMeanLine()) {
            int size = 1;

            // In ordinary mode there is one mean line slot per chart, capped by the data set
            // count; in motion mode there is a single slot for dataset 0.
            if (model.getMotionChartGroupNames() == null) {
                size = Math.min(charts.length, datasets.size());
            }
            meanLines = new Chart2DObject[size];
            for (int i = 0; i < size; i++) {
                ds = (ChartDataSet) datasets.get(i);
                type = ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType());
                // Data sets bound to the secondary Y axis draw their mean line on secLayer; every
                // other axis info uses primLayer.
                axisIndex = ds.getChartDataSetInfo().getAxisInfo() == ChartDataSetInfo.RELY_SECONDARY_Y_AXIS ? 1 : 0;

                // Only primary types 0 to 3 receive a mean line; any other type leaves its slot
                // null.
                if (type == 3 || type == 0 || type == 1 || type == 2) {
                    float start;
                    float end;
                    // The start offset is 0.5 when there are several mean lines or the type is 0
                    // or 1, otherwise 0. Example: a single data set of type 2 gets start 0, two
                    // data sets of type 2 get 0.5 each.
                    if (size > 1 || type == 0 || type == 1) {
                        start = 0.5f;
                        end = 0.5f;
                    } else {
                        start = 0f;
                        end = 0f;
                    }
                    boolean isConnected = false;
                    if (type == 1) {
                        isConnected = true;
                    }
                    // The boolean after isConnected is true only for primary-axis mean lines.
                    if (axisIndex != 0) {
                        meanLines[i] = new Graph2DMeanLine(ds, this, secLayer, isConnected, false, start);
                    } else {
                        meanLines[i] = new Graph2DMeanLine(ds, this, primLayer, isConnected, true, start);
                    }
                }
            }
        }

        // initPercentCategory walks charts.length, so it must run after the charts array has been
        // built.
        initPercentCategory();

        //如果是Motion Chart,并且有历史曲线,则创建Circle Line
        if(model.getMotionChartGroupNames() != null && coordinateCategory && getProperties().getGraphProperties().getShowMotionLine()){
          // The joint line reuses layer as left by the last build loop and dataset 0's fill
          // pattern. In this branch the charts are type 9 objects, which is why the last one can
          // be cast to Graph2DBubble and given the darker fill.
          clone = new Graph2DJoint((ChartDataSet) datasets.get(0), this, layer);
          clone.setChartFillPatters(platform.getFillPatternByArarry(0));
          ((Graph2DJoint)clone).setDrawLine(true);

          //气泡填充打开，设置透明度更低
          ((Graph2DBubble)charts[charts.length - 1]).setIsDarkFill(true);
        }
    }

    /**
     * Creates a fresh ChartRenderInfo on every init, so ranges from an earlier data load never
     * leak into the new one.
     */
    private void initRenderInfo() {
        renderInfo = new ChartRenderInfo();
        // The chart definition decides which layer infos exist. A null primLayer or secLayer info
        // makes computeLayerRange skip that layer's Y work.
        platform.getChartDefinition().getCoordinateInfo(renderInfo);
        // The primary pass must run first. Its false flag records primHasBarAxis and depthAllowed,
        // and the secondary pass reads primHasBarAxis to adjust depthAllowed.
        computeLayerRange(renderInfo, renderInfo.primLayer, primDataSets, false);
        computeLayerRange(renderInfo, renderInfo.secLayer, secDataSets, true);
        // depthAllowed is copied after both passes, so both layer infos receive the final decision
        // rather than the one made while each layer was measured.
        if(renderInfo.primLayer != null)
            renderInfo.primLayer.depthEnable = depthAllowed;
        if(renderInfo.secLayer != null)
            renderInfo.secLayer.depthEnable = depthAllowed;

        // Line-unit X spacing applies only when exactly one layer exists and that layer's data is
        // all line or area data.
        renderInfo.xAxisLineUnit = renderInfo.primLayer != null && renderInfo.secLayer == null && renderInfo.primLayer.allLineArea
                ||  renderInfo.secLayer != null && renderInfo.primLayer == null && renderInfo.secLayer.allLineArea;
    }

    /**
     * Merges the value ranges of one layer's data sets into info (Y) and renderInfo (X and Z). The
     * boolean parameter is true only for the secondary call; it picks the Y2 percent setting and
     * the secondary depth rule.
     */
    private void computeLayerRange(ChartRenderInfo renderInfo, ChartRenderInfo.ChartLayerRenderInfo info, List list, boolean depthEnable){
        // Once a data set of primary type 0, 1, 2, 3, 5 or 11 is seen, coordinateOnly stays true.
        // Percent-of-category ranges then apply to that data set and every later one in the list.
        boolean coordinateOnly = false;
        // X starts from renderInfo's current range, so the secondary pass widens whatever the
        // primary pass produced.
        double xmin = renderInfo.xMin;
        double xmax = renderInfo.xMax;
        if (info != null) {
            // Y and Z start at 0 and are only widened, so the range always includes zero. Data
            // spanning 5 to 20 yields 0 to 20, and data spanning -3 to -1 yields -3 to 0.
            double ymin = 0;
            double ymax = 0;
            double zmin = 0;
            double zmax = 0;
            ChartDataSet ds;
            // The all-kind flags start true and each data set clears the ones it does not fit. An
            // empty list therefore leaves them all true and the min/max at 0.
            boolean isIntegerData = true;
            boolean allColumnData = true;
            boolean allBarData = true;
            boolean allLineData = true;
            boolean bubbleData = false;
            boolean percentData = false;
            boolean barLedGauge = false;
            for (int i = 0; i < list.size(); i++) {
                ds = (ChartDataSet) list.get(i);
                if (isIntegerData && !ds.isIntegerData())
                    isIntegerData = false;
                int type = ds.getChartDataSetInfo().getChartType();
                int primtype = ChartTypeInfo.getPrimType(type);
                int subtype = ChartTypeInfo.getSubType(type);
                int seriesType = ChartTypeInfo.getSeriesType(type);
                // Primary types 0 and 1 keep allColumnData and allBarData respectively. Types 2
                // and 3 keep allLineData. Type 9 marks bubble data, and other types clear every
                // all-kind flag.
                switch (primtype) {
                    case 0:
                        allBarData = false;
                        allLineData = false;
                        coordinateOnly = true;
                        break;
                    case 1:
                        allColumnData = false;
                        allLineData = false;
                        coordinateOnly = true;
                        break;
                    case 2:
                    case 3:
                        allColumnData = false;
                        allBarData = false;
                        coordinateOnly = true;
                        break;
                    case 5:
                        allColumnData = false;
                        allBarData = false;
                        allLineData = false;
                        coordinateOnly = true;
                        break;
                    case 9:
                        allColumnData = false;
                        allBarData = false;
                        allLineData = false;
                        bubbleData = true;
                        break;
                    // For type 11 the horizontal graph property decides whether the data counts as
                    // bar data or column data. It also marks barLedGauge, which blocks depth
                    // later.
                    case 11:
                        if (properties.getGraphProperties().getIsHorizontal()) {
                            allColumnData = false;
                            allLineData = false;
                        } else {
                            allBarData = false;
                            allLineData = false;
                        }
                        barLedGauge = true;
                        coordinateOnly = true;
                        break;
                    default:
                        allColumnData = false;
                        allBarData = false;
                        allLineData = false;
                        break;
                }
                // Subtype 256 marks the layer as holding percent data; the axis code then skips
                // auto expansion.
                switch (subtype) {
                    case 256:
                        percentData = true;
                        break;
                    default:
                        break;
                }
                // The series type decides where the range comes from. Types 0 and 196608 read a
                // single min/max, 65536 reads X and Y from a Chart2DDataSet, and 131072 reads X, Y
                // and Z from a Chart3DDataSet.
                switch (seriesType) {
                    case 0:
                    case 196608:
                        double tempmin;
                        double tempmax;
                        boolean percent = false;
                        if (depthEnable)
                            percent = properties.getAxisY2Properties().getIsShowPercent();
                        else
                            percent = properties.getAxisYProperties().getIsShowPercent();
                        // When the layer's Y axis shows percent and the data is coordinate data,
                        // the range comes from the per-category percent min/max of the
                        // Chart1DDataSet instead of the raw values.
                        if (percent && coordinateOnly) {
                            tempmin = (((Chart1DDataSet) ds).calculatePercentMinMaxPercentOfCategory())[0];
                            tempmax = (((Chart1DDataSet) ds).calculatePercentMinMaxPercentOfCategory())[1];
                            percentData = true;
                        } else {
                            tempmin = ds.getMin();
                            tempmax = ds.getMax();
                        }
                        ymin = ymin < tempmin ? ymin : tempmin;
                        ymax = ymax > tempmax ? ymax : tempmax;
                        break;
                    case 65536:
                        double temp = ((Chart2DDataSet) ds).getXMin();
                        xmin = xmin < temp ? xmin : temp;
                        temp = ((Chart2DDataSet) ds).getXMax();
                        xmax = xmax > temp ? xmax : temp;
                        temp = ((Chart2DDataSet) ds).getYMin();
                        ymin = ymin < temp ? ymin : temp;
                        temp = ((Chart2DDataSet) ds).getYMax();
                        ymax = ymax > temp ? ymax : temp;

                        // For primary type 10 the accumulated Y range is replaced by this data
                        // set's own min and max, discarding what earlier data sets contributed.
                        if (primtype == 10) {
                            ymin = ds.getMin();
                            ymax = ds.getMax();
                        }
                        break;
                    case 131072:
                        temp = ((Chart3DDataSet) ds).getXMin();
                        xmin = xmin < temp ? xmin : temp;
                        temp = ((Chart3DDataSet) ds).getXMax();
                        xmax = xmax > temp ? xmax : temp;
                        temp = ((Chart3DDataSet) ds).getYMin();
                        ymin = ymin < temp ? ymin : temp;
                        temp = ((Chart3DDataSet) ds).getYMax();
                        ymax = ymax > temp ? ymax : temp;
                        temp = ((Chart3DDataSet) ds).getZMin();
                        zmin = zmin < temp ? zmin : temp;
                        temp = ((Chart3DDataSet) ds).getZMax();
                        zmax = zmax > temp ? zmax : temp;

                        if (primtype == 10) {
                            ymin = ds.getMin();
                            ymax = ds.getMax();
                        }
                        break;
                    default:
                        break;
                }
            }
            info.yMin = ymin;
            info.yMax = ymax;
            // Y is clamped into the float range and yMax is raised to yMin if it ended lower, so
            // the axes always receive a non-inverted span.
            info.yMin = info.yMin < -Float.MAX_VALUE ? -Float.MAX_VALUE : info.yMin;
            info.yMax = info.yMax > Float.MAX_VALUE ? Float.MAX_VALUE : info.yMax;
            info.yMax = info.yMax < info.yMin ? info.yMin : info.yMax;
            // Z bounds are written to the shared renderInfo on each pass, so the secondary pass
            // replaces the primary pass's values.
            renderInfo.zMin = zmin;
            renderInfo.zMax = zmax;

            info.allIsIntegerData = isIntegerData;

            // A layer allows depth when all its data is column data or all of it is bar data. If a
            // type 11 data set is present the layer's depth flag is left as the chart definition
            // set it.
            if(!barLedGauge)
                info.depthEnable = allColumnData || allBarData;
            
            // Primary pass: depth is allowed unless a type 11 data set is present, and
            // primHasBarAxis records whether all primary data is bar data. Secondary pass: depth
            // stays allowed only when the secondary all-bar state matches the primary one, so
            // primary bars with secondary lines disable it.
            if(!depthEnable) {
                if(barLedGauge) 
                  depthAllowed = false;
                else
                  depthAllowed = true;
                if(allBarData)
                    primHasBarAxis = true;
                else
                    primHasBarAxis = false;
            }else{
                if(allBarData){
                    if(primHasBarAxis)
                        depthAllowed = true;
                    else
                        depthAllowed = false;
                }else{
                    if(primHasBarAxis)
                        depthAllowed = false;
                    else
                        depthAllowed = true;
                }
            }

            // These flags drive axis choice later: allLineArea feeds xAxisLineUnit and line-unit
            // axes, hasBubble switches the axes to bubble mode, and hasPercent suppresses auto
            // expansion.
            info.allLineArea = allLineData;
            info.hasBubble = bubbleData;
            info.hasPercent = percentData;

            // For motion charts with a data cube list, the X, Y and Z ranges are widened to the
            // model's overall min and max, so they cover all motion data and not only the current
            // data sets.
            boolean isMotionChart = platform.getChartDefinition().isMotionChart() && model.getMotionChartDataCubeList() != null;
            if(isMotionChart){
              double minX = model.getMinX();
              double maxX = model.getMaxX();

              double minY = model.getMinY();
              double maxY = model.getMaxY();

              double minZ = model.getMinZ();
              double maxZ = model.getMaxZ();

              renderInfo.xMax = renderInfo.xMax < maxX ? maxX : renderInfo.xMax;
              renderInfo.zMax = renderInfo.zMax < maxZ ? maxZ : renderInfo.zMax;
              info.yMax = info.yMax < maxY ? maxY : info.yMax;

              renderInfo.xMin = renderInfo.xMin > minX ? minX : renderInfo.xMin;
              renderInfo.zMin = renderInfo.zMin > minZ ? minZ : renderInfo.zMin;
              info.yMin = info.yMin > minY ? minY : info.yMin;
            }
        }

        // X is merged back even when info is null. In that case xmin and xmax equal the current
        // values and nothing changes.
        renderInfo.xMin = renderInfo.xMin < xmin ? renderInfo.xMin : xmin;
        renderInfo.xMax = renderInfo.xMax > xmax ? renderInfo.xMax : xmax;
    }

    /**
     * Rebuilds axes and layers from renderInfo, then records which axis sits on which screen side
     * for margin work. Layers and grids are reset first, so a second call replaces the old objects
     * rather than reusing them.
     */
    private void createAxes() {
        primLayer = null;
        secLayer = null;
        gridX1 = new GridLine();
        gridX2 = new GridLine();
        gridY1 = new GridLine();
        gridY2 = new GridLine();
        gridZ  = new GridLine();
        boolean percent = false;
        boolean scroll = false;
        if (renderInfo.primLayer != null) {
            // Coordinate types 0, 8, 9 and 14 get no primary axes; they are paired with a pie
            // layer further down.
            switch (renderInfo.primLayer.getCoordinateType()) {
                case 0:
                case 8:
                case 9:
                case 14:
                    axisX1 = null;
                    axisY1 = null;
                    break;
                case 1:
                case 2:
                case 6:
                    // A non-scrolling chart gets the full category list. A scrolling chart with
                    // non-constant intervals, or with categories that are not numbers or dates,
                    // gets only the visible window, and since subList's end is exclusive, start 10
                    // and end 20 gives ten labels. Otherwise it gets the full list with scroll
                    // info attached.
                    if (this instanceof Chart2DSimplePaper || !isScrollChart())
                        axisX1 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                    else if(this instanceof Chart2DSimplePaper || !platform.isSupportScrollChart() || 
                        (!properties.getAxisXProperties().getUnitProperties().getUseConstantInterva()) ||
                        !isConstantCategory(model.getCategoryNames())){
                        axisX1 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames().
                                                       subList(platform.showScrollLabelStart(), platform.showScrollLabelEnd()));
                        scroll = true;
                    }else{
                        axisX1 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                        scroll = true;
                    }
                    // Simple papers clear unScroll on the category axis.
                    if(this instanceof Chart2DSimplePaper)
                      axisX1.unScroll = false;
                    // The Y range comes from the primary layer info. percent records that this
                    // coordinate type may take the percent label filter below.
                    axisY1 = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                    percent = true;
                    // Auto expansion and integer increments are applied only when the layer holds
                    // no percent data, so percent axes keep their exact range.
                    if (!renderInfo.primLayer.hasPercent) {
                        ((ChartNumericAxis) axisY1).setAutoExpand(true);
                        ((ChartNumericAxis) axisY1).setIntegerIncrement(renderInfo.primLayer.allIsIntegerData);
                    }
                    break;
                // Coordinate type 3 uses numeric axes on both directions. Bubble data on either
                // layer turns auto expansion off again, and bubble data with useCategoryAsX
                // replaces the numeric X axis with a category axis.
                case 3:
                    axisX1 = new ChartNumericAxis(properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax);
                    axisY1 = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                    ((ChartNumericAxis) axisX1).setAutoExpand(true);
                    ((ChartNumericAxis) axisY1).setAutoExpand(true);
                    if (renderInfo.primLayer.hasBubble || (renderInfo.secLayer != null && renderInfo.secLayer.hasBubble)) {
                        ((ChartNumericAxis) axisX1).setIsBubble(true);
                        ((ChartNumericAxis) axisY1).setIsBubble(true);
                        ((ChartNumericAxis) axisX1).setAutoExpand(false);
                        ((ChartNumericAxis) axisY1).setAutoExpand(false);
                    }
                    if(renderInfo.primLayer.hasBubble && useCategoryAsX){
                		axisX1 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                    }
                    break;
                // Coordinate type 4 builds a radar Y axis that also carries the category names and
                // the X label style. No X axis is created in this case.
                case 4:
                    axisY1 = new ChartNumericRadarAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin,
                            renderInfo.primLayer.yMax, model.getCategoryNames(), properties.getAxisXProperties().getLabelTextStyle());
                    ((ChartNumericRadarAxis) axisY1).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
                    percent = true;
                    break;
                // Coordinate type 5 has a numeric Y axis and no X axis, and is paired with the pie
                // layer below.
                case 5:
                    axisX1 = null;
                    axisY1 = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                    break;
                default:
                    break;
            }

            // Every property is set before axisX1.init(), because init lays out labels from the
            // filter, scroll info, range and tick spacing given here.
            if (axisX1 != null) {
                axisX1.setFilter(model.getCategoryFilter());
                
                //蜂巢图X轴是序列列值的情况处理
                if(model.isSwapGroup() && axisX1.getFilter() != null){
                	axisX1.getFilter().setUsedCategory(false);
                	axisX1.getFilter().setUsedSeries(true);
                }
                
                axisX1.setShow(properties.isShowAxisX());
                axisX1.setUseCustommerConstant(isCustommerConstantAxis(primDataSets));
                if (scroll && !(this instanceof Chart2DSimplePaper)){
                    axisX1.setScrollInfo(platform.getScrollbarInfo());
                }
                // Only the primary X axis is given the paper bounds as its maximum range.
                axisX1.setMaxRange(getBounds());
                // The platform's minimum tick spacing is stored in units, so it is converted to
                // pixels with the platform resolution before use.
                axisX1.setMinTickmarkDis(ChartRenderTools.convertUnitToPixel(platform.getProperties().getMinTickMarkerSpace(), platform.resolution));
                axisX1.init();
            }
            if (axisY1 != null) {
                axisY1.setFilter(model.getPrimFilter());
                axisY1.setShow(properties.isShowAxisY());
                if (axisY1 instanceof ChartNumericRadarAxis)
                    ((ChartNumericRadarAxis) axisY1).setCategoryFilter(model.getCategoryFilter());

                // The percent label filter is added only when the model's own primary filter has
                // no format. It holds a single pair built from the "10.00%" literal: substring(0,
                // 1) gives 1 and substring(1) gives "0.00%".
                boolean usedPercent = false;
                if (model.getPrimFilter() != null && model.getPrimFilter().usedFormat())
                    usedPercent = true;
                if (!usedPercent && (properties.getAxisYProperties().getIsShowPercent() && percent)) {
                    //For YAxis
                    Vector formatList = new Vector();
                    String percentText0100 = "10.00%";
                    ChartDataFilter percentFilter = new ChartDataFilter();
                    Object[] objects = new Object[2];
                    objects[0] = new Integer((Integer.valueOf(percentText0100.substring(0, 1))).intValue());
                    objects[1] = percentText0100.substring(1);
                    formatList.add(objects);
                    percentFilter.setFilters(formatList);
                    axisY1.setFilter(percentFilter);
                }
                axisY1.setMinTickmarkDis(ChartRenderTools.convertUnitToPixel(platform.getProperties().getMinTickMarkerSpace(), platform.resolution));
                axisY1.init();
            }
            // Layer class by coordinate type: types 0, 5, 8, 9 and 14 use a pie layer, types 1, 2,
            // 3 and 6 a plain layer, and type 4 a radar layer.
            switch (renderInfo.primLayer.getCoordinateType()) {
                case 0:
                case 5:
                case 8:
                case 9:
                case 14:
                    primLayer = new Chart2DPieLayer(this);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                    primLayer = new Chart2DLayer(this);
                    break;
                case 4:
                    primLayer = new Chart2DRadarLayer(this);
                    break;
                default:
                    break;
            }
            primLayer.setAxisX(axisX1);
            primLayer.setAxisY(axisY1);
            primLayer.init();
            // The chart count passed to the layer is the total number of data sets, not only the
            // primary ones.
            primLayer.setChartCount(datasets.size());
        }
        // Secondary axes mirror the primary ones but read the Y2 axis properties and the secondary
        // filter. The exception is type 4, whose plain numeric axis is built from the primary Y
        // properties.
        if (renderInfo.secLayer != null) {
            boolean percent2 = false;
            boolean scroll2 = false;
            switch (renderInfo.secLayer.getCoordinateType()) {                
		        case 0:
                case 8:
                    axisX2 = null;
                    axisY2 = null;
                    break;
                case 1:
                case 2:
                case 6:
                    // Unlike the primary case, the full list is also kept when the platform itself
                    // reports a scroll chart. Scroll info is attached only in the final branch,
                    // where scroll2 is set.
                    if(this instanceof Chart2DSimplePaper || !isScrollChart() && !platform.isScrollChart())
                      axisX2 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                    else if(this instanceof Chart2DSimplePaper || !platform.isSupportScrollChart() || 
                        (!properties.getAxisXProperties().getUnitProperties().getUseConstantInterva()) ||
                        !isConstantCategory(model.getCategoryNames())){
                      axisX2 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames().
                                                     subList(platform.showScrollLabelStart(), platform.showScrollLabelEnd()));
                    }else{
                      axisX2 = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                      scroll2 = true;
                    }
                    // Auto expansion and integer increments again depend on the secondary layer
                    // holding no percent data.
                    axisY2 = new ChartNumericAxis(properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    if (!renderInfo.secLayer.hasPercent) {
                        ((ChartNumericAxis) axisY2).setAutoExpand(true);
                        ((ChartNumericAxis) axisY2).setIntegerIncrement(renderInfo.secLayer.allIsIntegerData);
                    }
                    percent2 = true;
                    break;
                case 3:
                    axisX2 = new ChartNumericAxis(properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax);
                    axisY2 = new ChartNumericAxis(properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    ((ChartNumericAxis) axisX2).setAutoExpand(true);
                    ((ChartNumericAxis) axisY2).setAutoExpand(true);
                    // Bubble data on either layer puts both secondary numeric axes in bubble mode,
                    // keeping their scaling in step with the primary pair.
                    if(renderInfo.secLayer.hasBubble){
                        ((ChartNumericAxis) axisX2).setIsBubble(true);
                        ((ChartNumericAxis) axisY2).setIsBubble(true);
                        ((ChartNumericAxis) axisX2).setAutoExpand(false);
                        ((ChartNumericAxis) axisY2).setAutoExpand(false);
                    }
                    if(primLayer != null && renderInfo.primLayer.hasBubble ){
                        ((ChartNumericAxis) axisX2).setIsBubble(true);
                        ((ChartNumericAxis) axisY2).setIsBubble(true);
                    }
                    break;
                // Type 4 on the secondary layer gets no X axis and a plain numeric Y axis rather
                // than a radar axis.
                case 4:
                    axisX2 = null;
                    axisY2 = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    percent2 = true;
                    break;
                default:
                    break;
            }
            // The secondary X axis gets no maximum range, unlike axisX1.
            if (axisX2 != null) {
                axisX2.setFilter(model.getCategoryFilter());
                axisX2.setShow(properties.isShowAxisX());
                axisX2.setUseCustommerConstant(isCustommerConstantAxis(secDataSets));
                if (scroll2 && !(this instanceof Chart2DSimplePaper) )
                  axisX2.setScrollInfo(platform.getScrollbarInfo());
                axisX2.setMinTickmarkDis(ChartRenderTools.convertUnitToPixel(platform.getProperties().getMinTickMarkerSpace(), platform.resolution));
                axisX2.init();
            }
            if (axisY2 != null) {
                axisY2.setFilter(model.getSecFilter());
                axisY2.setShow(properties.isShowAxisY2());
                boolean usedPercent = false;
                if (model.getSecFilter() != null && model.getSecFilter().usedFormat())
                    usedPercent = true;
                if (!usedPercent && (properties.getAxisY2Properties().getIsShowPercent() && percent2)) {
                    //For YAxis
                    Vector formatList = new Vector();
                    String percentText0100 = "10.00%";
                    ChartDataFilter percentFilter = new ChartDataFilter();
                    Object[] objects = new Object[2];
                    objects[0] = new Integer((Integer.valueOf(percentText0100.substring(0, 1))).intValue());
                    objects[1] = percentText0100.substring(1);
                    formatList.add(objects);
                    percentFilter.setFilters(formatList);
                    axisY2.setFilter(percentFilter);
                }
                axisY2.setMinTickmarkDis(ChartRenderTools.convertUnitToPixel(platform.getProperties().getMinTickMarkerSpace(), platform.resolution));
                axisY2.init();
            }
            // The secondary layer is always a plain Chart2DLayer, whatever its coordinate type.
            secLayer = new Chart2DLayer(this);
            secLayer.setAxisX(axisX2);
            secLayer.setAxisY(axisY2);
            secLayer.init();
            secLayer.setChartCount(datasets.size());
        }
        // The primary layer's wall takes priority; the secondary wall is used only when the
        // primary reports none.
        if (renderInfo.primLayer != null && renderInfo.primLayer.isHasWall()) {
            wallLayer = primLayer;
        }else if (renderInfo.secLayer != null && renderInfo.secLayer.isHasWall()) {
            wallLayer = secLayer;
        }
        if (wallLayer != null) {
            wall = new ChartWall();
            wall.setProperties(properties.getWallProperties());

            // With both layers present, a primary type 2 layout puts X1 on the left and Y1 on top.
            // Otherwise Y1 sits on the left and X1 at the bottom, with the secondary axes filling
            // the remaining sides depending on the secondary type.
            if (primLayer != null && secLayer != null) {
                if (renderInfo.primLayer.getCoordinateType() == 2) {
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        axisTop = axisY1;
                        axisLeft = axisX1;
                        axisBottom = axisY2;
                        axisRight = null;
                    } else {
                        axisTop = axisY1;
                        axisLeft = axisX1;
                        axisBottom = axisX2;
                        axisRight = axisY2;
                    }
                } else {
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        axisTop = axisY2;
                        axisLeft = axisY1;
                        axisBottom = axisX1;
                        axisRight = axisX2;
                    } else {
                        axisTop = null;
                        axisLeft = axisY1;
                        axisBottom = axisX1;
                        axisRight = axisY2;
                    }
                }
            } else if (primLayer != null) {
                // A lone primary layer of type 2, or of type 6 drawn horizontally, puts categories
                // on the left and values at the bottom. Types 1, 3 and vertical 6 use the usual
                // Y-left and X-bottom sides; any other type leaves the sides unchanged.
                if (renderInfo.primLayer.getCoordinateType() == 2
                  || renderInfo.primLayer.getCoordinateType() == 6 && properties.getGraphProperties().getIsHorizontal()) {
                    axisTop = null;
                    axisLeft = axisX1;
                    axisBottom = axisY1;
                    axisRight = null;
                } else if (renderInfo.primLayer.getCoordinateType() == 1
                        || renderInfo.primLayer.getCoordinateType() == 3
                        || renderInfo.primLayer.getCoordinateType() == 6 && !properties.getGraphProperties().getIsHorizontal()) {
                    axisTop = null;
                    axisLeft = axisY1;
                    axisBottom = axisX1;
                    axisRight = null;
                }
            } else {
                // A lone secondary layer keeps the left side empty, and its axes go to the bottom
                // and right sides.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    axisTop = null;
                    axisLeft = null;
                    axisBottom = axisY2;
                    axisRight = axisX2;
                } else {
                    axisTop = null;
                    axisLeft = null;
                    axisBottom = axisX2;
                    axisRight = axisY2;
                }
            }
        }
    }

    /**
     * Builds graphArea from the margins between the bounds and the core area, then adds the
     * property margins and the space each side's axis needs.
     */
    public void calculateGraphArea() {
        Rectangle bounds = super.getBounds();
        Rectangle coreArea = super.getCoreArea();
        int topMargin = coreArea.y;
        int leftMargin = coreArea.x;
        // Right and bottom margins are what the core area leaves of the bounds. Example: bounds
        // width 400 with core x 10 and core width 360 gives a right margin of 30.
        int rightMargin = bounds.width - coreArea.x - coreArea.width;
        int bottomMargin = bounds.height - coreArea.y - coreArea.height;
        // Property margins are added on top of the core margins; the int cast drops any fraction.
        topMargin = (int) (topMargin + properties.getTopMargin());
        leftMargin = (int) (leftMargin + properties.getLeftMargin());
        rightMargin = (int) (rightMargin + properties.getRightMargin());
        bottomMargin = (int) (bottomMargin + properties.getBottomMargin());

        // Simple papers keep the plain margins and never reserve space for axes.
        if (!(this instanceof Chart2DSimplePaper)) {
            if (wallLayer != null) {
                boolean useLabelMargin = true;
                double firstFilteredLabelMargin = 0;
                double lastFilteredLabelMargin = 0;
                // Half the width of the first and last bottom labels is kept as edge overhang,
                // since a label centred on the axis end reaches half its width past it. These
                // values act as minimum left and right margins.
                if (useLabelMargin && axisBottom != null && axisBottom.isShow() && axisBottom.getProperties().isShowTickMarkLabels()) {//底部坐标

                    //筛选后底部标签边距计算
                    firstFilteredLabelMargin = axisBottom.getBottomAxisFristLabelWidht() / 2.0;
                    lastFilteredLabelMargin = axisBottom.getBottomAxisLastLabelWidht() / 2.0;

                    // hasHorizontalGraph is true when the primary coordinate type is 2 or 3, or
                    // any chart is a bullet drawn horizontally. In that case the rotation rules
                    // below do not drop the right overhang.
                    boolean hasHorizontalGraph = false;
                    int len = 0;
                    if (charts != null)
                        len = charts.length;
                    for (int i = 0; i < len; i++) {
                        if ((renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 2) ||
                                charts[i] instanceof Graph2DBullet && properties.getGraphProperties().getIsHorizontal() ||
                                renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 3) {
                            hasHorizontalGraph = true;
                        }
                    }

                    // The label rotation is stored in radians and converted to degrees. Example:
                    // -π/4 gives -45, which lies strictly between -90 and 0, so the right overhang
                    // is dropped.
                    if (axisX1 != null && hasHorizontalGraph == false) {
                        double radian = axisX1.getProperties().getLabelTextStyle().getRotation();
                        double angel = radian * 180 / Math.PI;
                        boolean lableOnTickmark = axisX1.getProperties().labelOnTickmark();
                        // custommerConstant here is the field set by locate and calculateAxisPlot
                        // when the primary X labels auto-rotate. Together with automatic
                        // orientation it also drops the right overhang.
                        if (axisX1.getProperties().IsLabelFontAutomaticOrientation() && custommerConstant) {
                            lastFilteredLabelMargin = 0;
                        } else if (-90 < angel && angel < 0) {
                            lastFilteredLabelMargin = 0;
                        }
                        if (lableOnTickmark == false && axisX1.getProperties().IsLabelFontAutomaticOrientation()) {
                            lastFilteredLabelMargin = 0;
                        }

                    }
                }

                // Centre mode adds each shown axis's line, tick and label size plus a fixed gap,
                // then copies the larger of each opposite pair to both. Example: top 40 and bottom
                // 25 both become 40.
                if (properties.getGraphPosition() == GRAPH_POSITION_KEEPCENTER) {
                    if (axisTop != null) {
                        if (axisTop.isShow()) {
                            axisTop.setAxisPosition(1);
                            if (axisTop.getProperties().isShowTickMarkLabels()) {
                                topMargin += axisTop.getAxisWithTickLength() + axisTop.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE;
                            }
                        }
                    }
                    if (axisBottom != null) {
                        if (axisBottom.isShow()) {
                            axisBottom.setAxisPosition(3);
                            if (axisBottom.getProperties().isShowTickMarkLabels()) {
                                bottomMargin += axisBottom.getAxisWithTickLength() + axisBottom.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE;
                            }
                        }
                    }
                    // The left axis is given position 2 even when hidden. A missing left axis
                    // still reserves the first label's overhang.
                    if (axisLeft != null) {

                        axisLeft.setAxisPosition(2);
                        if (axisLeft.isShow() && axisLeft.getProperties().isShowTickMarkLabels()) {
                            double temp;
                            // The axis space becomes at least the first-label overhang, so a
                            // narrow axis cannot let the bottom axis's first label spill past the
                            // left edge.
                            temp = (double) axisLeft.getAxisWithTickLength() + axisLeft.getMaxDimensionOfLabels().width;
                            
                            if (temp < firstFilteredLabelMargin)
                                temp = firstFilteredLabelMargin;
                        
                            leftMargin = (int) (leftMargin + (temp + ChartEnv.OLD_PAPER_MARGINE));
                        }
                    } else {
                        leftMargin = (int) (leftMargin + firstFilteredLabelMargin);
                    }
                    if (axisRight != null) {
                        axisRight.setAxisPosition(4);
                        if (axisRight.isShow() && axisRight.getProperties().isShowTickMarkLabels()) {
                           double temp;
                            temp = (double) axisRight.getAxisWithTickLength() + axisRight.getMaxDimensionOfLabels().width;
                            if(temp < lastFilteredLabelMargin)
                                temp = lastFilteredLabelMargin;
                            rightMargin = (int) (rightMargin + (temp + ChartEnv.OLD_PAPER_MARGINE));
                        }
                    } else {
                        rightMargin = (int) (rightMargin + lastFilteredLabelMargin);
                    }

                    if (topMargin > bottomMargin)
                        bottomMargin = topMargin;
                    else
                        topMargin = bottomMargin;

                    if (leftMargin > rightMargin)
                        rightMargin = leftMargin;
                    else
                        leftMargin = rightMargin;
                } else {
                    // In automatic mode each side gets only its own axis's space; depth may add to
                    // the top, left, bottom and right margins.
                    if (axisTop != null) {
                        if (axisTop.isShow()) {
                            axisTop.setAxisPosition(1);
                            if (axisTop.getProperties().isShowTickMarkLabels()) {
                                topMargin = topMargin + axisTop.getAxisWithTickLength() + axisTop.getMaxDimensionOfLabels().height;
                            }
                        }
                        // The depth offset is added on top only when no primary layer exists and
                        // the secondary layer uses depth.
                        if (properties.getGraphProperties().getDepth() > 0 && primLayer == null && renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth()) {
                            topMargin = topMargin + properties.getGraphProperties().getDepth();
                        }
                    }
                    if (axisLeft != null) {

                        if (axisLeft.isShow()) {
                            axisLeft.setAxisPosition(2);
                            double a = 0;
                            if (axisLeft.getProperties().isShowTickMarkLabels()) {
                                a = ((double) axisLeft.getAxisWithTickLength() + axisLeft.getMaxDimensionOfLabels().width);
                            }
                            if(a < firstFilteredLabelMargin)
                                a = firstFilteredLabelMargin;
                            leftMargin = (int) (leftMargin + a);
                            // Vertical axes may ask for extra top and bottom room. For primary
                            // types 2 and 6 with labels on tick marks and a -90 degree rotation,
                            // half a label height is added to the top request.
                            int tempMargin = (int) axisLeft.getAxisTopMargin();
                            if ((renderInfo.primLayer.getCoordinateType() == 2 ||
                                    renderInfo.primLayer.getCoordinateType() == 6) && axisX1 != null) {

                                float tempHeight = 0;

                                double radian = axisX1.getProperties().getLabelTextStyle().getRotation();
                                double angel = radian * 180 / Math.PI;
                                if (axisX1.getProperties().labelOnTickmark() && !custommerConstant) {
                                    if (-90 == angel) {
                                        tempHeight = axisLeft.getMaxDimensionOfLabels().height / 2f;
                                    }
                                }
                                tempMargin = (int) (tempMargin + tempHeight);
                            }
                            // Axis-requested margins are maxima, not additions: the margin is
                            // raised to the request only when it is smaller.
                            if (topMargin < tempMargin) {
                                topMargin = tempMargin;
                            }
                            tempMargin = (int) axisLeft.getAxisBottomMargin();
                            if (bottomMargin < tempMargin) {
                                bottomMargin = tempMargin;
                            }
                        } else {
                            leftMargin = (int) (leftMargin + firstFilteredLabelMargin);
                        }
                        // The depth offset widens the left margin when the primary layer uses
                        // depth, or when a secondary layer exists and allows depth.
                        if (properties.getGraphProperties().getDepth() > 0 && (renderInfo.primLayer.depthEnable && properties.getGraphProperties().isUseDepth() || (secLayer != null) && renderInfo.secLayer.depthEnable))
                            leftMargin = leftMargin + properties.getGraphProperties().getDepth();
                    } else {
                        leftMargin = (int) (leftMargin + firstFilteredLabelMargin);
                    }
                    if (axisBottom != null) {
                        if (axisBottom.isShow()) {
                            axisBottom.setAxisPosition(3);
                            if (axisBottom.getProperties().isShowTickMarkLabels()) {
                                bottomMargin = bottomMargin + axisBottom.getAxisWithTickLength() + axisBottom.getMaxDimensionOfLabels().height;
                            }
                        }
                        // The bottom gains the depth offset when depth is on for either layer that
                        // exists.
                        if (properties.getGraphProperties().getDepth() > 0 && properties.getGraphProperties().isUseDepth() && (primLayer != null && renderInfo.primLayer.depthEnable || secLayer != null && renderInfo.secLayer.depthEnable))
                            bottomMargin = bottomMargin + properties.getGraphProperties().getDepth();
                    }
                    // The right axis mirrors the left one but uses the last-label overhang and
                    // secondary-only depth.
                    if (axisRight != null) {
                        if (axisRight.isShow()) {
                            axisRight.setAxisPosition(4);
                            double a = 0;
                            if (axisRight.getProperties().isShowTickMarkLabels()) {
                                a = ((double) axisRight.getAxisWithTickLength() + axisRight.getMaxDimensionOfLabels().width);
                            }
                            if(a < lastFilteredLabelMargin)
                                a = lastFilteredLabelMargin;
                            rightMargin = (int) (rightMargin + a);
                            int tempMargin = (int) axisRight.getAxisTopMargin();
                            if (topMargin < tempMargin) {
                                topMargin = tempMargin;
                            }
                            tempMargin = (int) axisRight.getAxisBottomMargin();
                            if (bottomMargin < tempMargin) {
                                bottomMargin = tempMargin;
                            }
                        } else {
                            rightMargin = (int) (rightMargin + lastFilteredLabelMargin);
                        }
                        if (properties.getGraphProperties().getDepth() > 0 && primLayer == null && renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth())
                            rightMargin = rightMargin + properties.getGraphProperties().getDepth();
                    } else {
                        rightMargin = (int) (rightMargin + lastFilteredLabelMargin);
                    }
                }
            }else if(charts != null && charts.length > 0 && charts[0] instanceof Graph2DRadar){
               // Radar charts without a wall discard the property margins and return to the core
               // area's margins.
               topMargin = coreArea.y;
               leftMargin = coreArea.x;
               rightMargin = bounds.width - coreArea.x - coreArea.width;
               bottomMargin = bounds.height - coreArea.y - coreArea.height;
               ((ChartNumericRadarAxis)axisY1).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
            }
        }

        // The rectangle is clamped: x and y are not negative, x past the bounds is pulled back by
        // the paper margin, and width and height bottom out at 0.
        int x = leftMargin;
        int y = topMargin;
        int width = bounds.width - leftMargin - rightMargin;
        int height = bounds.height - topMargin - bottomMargin;
        x = x > 0 ? x : 0;
        x = x > bounds.width ? bounds.width - ChartEnv.PLATFORM_PAPER_MARGINE : x;
        y = y > 0 ? y : 0;
        width = width > 0 ? width : 0;
        height = height > 0 ? height : 0;

        //if SparkLine Chart
        for(int i = 0; i < datasets.size(); i++){
          // A sparkline data set anywhere in the list makes the plot take the whole bounds with no
          // margins.
          if(ChartTypeInfo.isSparkLineChart(((ChartDataSet)datasets.get(i)).getChartDataSetInfo().getChartType())){
            x = 0;
            y = 0;
            width = bounds.width;
            height = bounds.height;
            break;
          }
        }
        // A new Rectangle is built each time, so callers that kept the old reference keep the
        // previous layout.
        graphArea = new Rectangle(x, y, width, height);
    }

    /**
     * Lays out the axes, layers and chart objects.
     */
    @Override
    public void locate() {
        // Axis lengths and tick skipping are settled first, so the label sizes measured by
        // calculateGraphArea below are the final ones.
        calculateAxisPlot();

        // The constant index is recomputed after the axis plot, since axisX1's constant start/end
        // is read again here.
        setConstantFilterName();

        // Area patterns restart from the first entry on every layout; the line loop below advances
        // this index chart by chart.
        areaPatternIndex = 0;
        calculateGraphArea();
        layoutLayers();
        // The shadow buffer is recreated at the paper size on every layout, so it always matches
        // the current dimensions.
        if(properties.isShadowContents())
            shadowImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

        // If any axis auto-rotates, auto-orients or wraps its labels, the label sizes depend on
        // the first layout. The area and layers are then computed a second time.
        boolean relayout = false;
        if (primLayer != null || secLayer != null) {
            if (primLayer != null) {
                if (primLayer.axisX != null) {
                    // The primary X axis's auto-orientation result is also stored in
                    // custommerConstant, which calculateGraphArea reads.
                    if (primLayer.getAutoOritention(true)) {

                        primLayer.axisX.setLabelAutoRotate(true);
                        relayout = true;
                        custommerConstant = true;
                    } else {
                        primLayer.axisX.setLabelAutoRotate(false);
                        custommerConstant = false;
                    }
                    //process auto orientation
                    if (primLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (primLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
                if (primLayer.axisY != null) {
                    if (primLayer.getAutoOritention(false)) {
                        primLayer.axisY.setLabelAutoRotate(true);
                        relayout = true;
                    } else
                        primLayer.axisY.setLabelAutoRotate(false);

                    //process auto orientation
                    if (primLayer.axisY.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (primLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
            }
            if (secLayer != null) {
                if (secLayer.axisX != null) {
                    if (secLayer.getAutoOritention(true)) {
                        secLayer.axisX.setLabelAutoRotate(true);
                        relayout = true;
                    } else
                        secLayer.axisX.setLabelAutoRotate(false);
                    //process auto orientation
                    if (secLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (secLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
                if (secLayer.axisY != null) {

                    // The secondary Y axis only triggers the relayout here; its auto-rotate flag
                    // is not changed.
                    if (secLayer.getAutoOritention(false)) {
                        relayout = true;
                    }
                    //process auto orientation
                    if (secLayer.axisY.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (secLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
            }
        }
        // The second pass recomputes graphArea and the layer transforms with the label sizes
        // settled by the first pass.
        if (relayout == true) {
            calculateGraphArea();
            layoutLayers();
        }
        // Mean lines are initialised after the layers are laid out so they use the final
        // transforms. Their percent mode follows subtype 256 of the matching data set.
        if (meanLines != null) {
            for (int i = 0; i < meanLines.length; i++) {
                if(meanLines[i]!=null) {
                    ((Graph2DMeanLine) meanLines[i]).setPercent(ChartTypeInfo.getSubType((model.getChartDataSet(i).getChartDataSetInfo().getChartType())) == 256);
                    meanLines[i].init();
                    meanLines[i].locate();
                }
            }
        } 

        // Per-chart value label settings are applied by array position; charts beyond the end of
        // either array keep their own defaults.
        int[] valueLabelPositionList = properties.getValueLabelPositionList();
        int[]  valueLabelSmartShow = properties.getValueLabelSmartShow();
        int index = 0;
        lineStyleIndex = 0;
        for (int i = 0; i < charts.length; i++) {
            if(valueLabelPositionList != null && valueLabelPositionList.length > 0 && i <valueLabelPositionList.length ){
               charts[i].setValueLabelPosition(valueLabelPositionList[i]);
            }
            
            if(valueLabelSmartShow != null && i < valueLabelSmartShow.length){
            	charts[i].setValueLabelSmartPosition(valueLabelSmartShow[i]);
            }
            //for bar width
            if (charts[i] instanceof Graph2DBar) {
                // Each single-series bar chart is narrowed by 0.8 for every single-series bar
                // before it. Base width 10 gives 10, 8, then 6.4; in motion mode the index never
                // advances, so all keep the full width.
                float tempBarWidth = properties.getGraphProperties().getBarWidth();

                if(isSingleSeriesBar((Graph2DBar) charts[i])){
	                for (int j = 0; j < index; j++) {
	                    tempBarWidth *= 0.8f;
	                }
                    if(model.getMotionChartGroupNames() == null)
                        index++;
                }
                ((Graph2DBar) charts[i]).setBarWidth(tempBarWidth);
            }

            // When an X axis uses a custom constant every category counts. Otherwise the label
            // count is the visible window size, end minus start.
            if (isScrollChart()) {
                if(axisX1 != null && axisX1.custommerConstant())
                    charts[i].setScrollLabelCount(platform.getDataSetModel().getCategoryCount());
                else if(axisX2 != null && axisX2.custommerConstant())
                    charts[i].setScrollLabelCount(platform.getDataSetModel().getCategoryCount());
                else
                  charts[i].setScrollLabelCount(platform.showScrollLabelEnd() - platform.showScrollLabelStart());
            }
            // init must precede locate. Line charts get their pattern and style lists between the
            // two calls.
            charts[i].init();
            if (charts[i] instanceof Graph2DLine) {
                ((Graph2DLine) charts[i]).setAreaPatterns(properties.getGraphProperties().getAreaPatternList(), areaPatternIndex);
                // Area pattern and line style indexes carry over from one line chart to the next,
                // so consecutive line charts continue the lists instead of restarting them.
                areaPatternIndex = ((Graph2DLine) charts[i]).getStartIndex();

                ((Graph2DLine) charts[i]).setLineStyleList(properties.getGraphProperties().getLineStyles(),
                                                           lineStyleIndex,
                                                           properties.getGraphProperties().getBindedLineStyle());

                lineStyleIndex = ((Graph2DLine) charts[i]).getLineStyleStartIndex();
            }
            charts[i].locate();
        }
    
        // The joint line is located last, after the bubble charts it overlays.
        if(clone!=null ){
          clone.init();
          clone.locate();
        }
    }

    /**
     * True when the primary layer reports automatic orientation for its X labels.
     * calculateGraphArea uses it to adjust label overhang and top margin.
     */
    private boolean custommerConstant = false;

    /**
     * Sizes the axes for locate. It computes a first area, gives the layers that area so
     * auto-orientation can be measured, recomputes the area when labels changed, then sets each
     * side axis's length and tick skip.
     */
    void calculateAxisPlot() {

        calculateGraphArea();

        boolean relayout;
        relayout = false;

        // Transform parameters are set before getAutoOritention is asked, because orientation is
        // judged against the current plot area.
        if(primLayer != null)
            primLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());

        if(secLayer != null)
            secLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());

        if (primLayer != null || secLayer != null) {
            if (primLayer != null) {
                if (primLayer.axisX != null) {
                    if (primLayer.getAutoOritention(true)) {
                        primLayer.axisX.setLabelAutoRotate(true);
                        relayout = true;
                    	custommerConstant = true;
                    } else
                    {
                        primLayer.axisX.setLabelAutoRotate(false);
                    	custommerConstant = false;
                    }
                    //process auto orientation
                    if (primLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (primLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
                if (primLayer.axisY != null) {
                    if (primLayer.getAutoOritention(false)) {
                        primLayer.axisY.setLabelAutoRotate(true);
                        relayout = true;
                    } else
                        primLayer.axisY.setLabelAutoRotate(false);

                    //process auto orientation
                    if (primLayer.axisY.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (primLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
            }
            if (secLayer != null) {
                if (secLayer.axisX != null) {
                    if (secLayer.getAutoOritention(true)) {
                        secLayer.axisX.setLabelAutoRotate(true);
                        relayout = true;
                    } else
                        secLayer.axisX.setLabelAutoRotate(false);
                    //process auto orientation
                    if (secLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (secLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }
                }
                if (secLayer.axisY != null) {

                    if (secLayer.getAutoOritention(false)) {
                        relayout = true;
                    }
                    //process auto orientation
                    if (secLayer.axisY.getProperties().IsLabelFontAutomaticOrientation()) {
                        relayout = true;
                    } else {
                        //process word wrapper
                        if (secLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper()) {
                            relayout = true;
                        }
                    }

                }
            }
        }

        // Unlike locate, only the area is recomputed here; the layers are laid out later by
        // locate.
        if (relayout == true)
            calculateGraphArea();

        // Lengths come from the final area, and setTickSkipNum then chooses how many labels to
        // skip for that length.
        if (axisTop != null) {
            float length = getAxisLength(axisTop, graphArea);
            axisTop.setLength(length);
            axisTop.setTickSkipNum();
        }
        if (axisBottom != null) {
            float length = getAxisLength(axisBottom, graphArea);
            axisBottom.setLength(length);
            axisBottom.setTickSkipNum();
        }
        if (axisLeft != null) {
            float length = getAxisLength(axisLeft, graphArea);
            axisLeft.setLength(length);
            axisLeft.setTickSkipNum();
        }
        if (axisRight != null) {
            float length = getAxisLength(axisRight, graphArea);
            axisRight.setLength(length);
            axisRight.setTickSkipNum();
        }
    }

    /**
     * Returns the scaled width for top and bottom axes and the scaled height for left and right
     * axes. It returns -1 when either argument is null or the axis has no side yet. Example: width
     * 300 with scale 0.9 gives 270.
     */
    float getAxisLength(ChartAxis axis, Rectangle promotedArea) {
        if (axis == null || promotedArea == null)
            return -1;
        float length = -1;
        // 1: top, 3: bottom, 2: left, 4: right
        switch (axis.getAxisPosition()) {
            case 1:
            case 3:
                length = properties.getScaleX() * promotedArea.width;
                break;
            case 2:
            case 4:
                length = properties.getScaleY() * promotedArea.height;
                break;
            default:
                break;
        }
        return length;
    }

    /**
     * Sets each layer's transform and orientation, assigns axis positions, applies depth and
     * locates the layers. The branch depends on which layers exist and on their coordinate types.
     */
    private void layoutLayers() {
        if (primLayer != null && secLayer != null) {
            primLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            secLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            // Category X axes switch to line-unit spacing when label-on-tickmark is supported, the
            // axis is placed on tick marks and depth is off.
            if(axisX1!=null && isSupportLabelOnTickmark() && axisX1.getProperties().getPositionAxis() == ChartAxis.POSITION_AXIS_ON_TICKMARKS && !properties.getGraphProperties().isUseDepth() && axisX1!=null)
                axisX1.setIsLineUnit(true);
            if(axisX2!=null && isSupportLabelOnTickmark() && axisX2.getProperties().getPositionAxis() == ChartAxis.POSITION_AXIS_ON_TICKMARKS && !properties.getGraphProperties().isUseDepth() && axisX2!=null)
                axisX2.setIsLineUnit(true);
                        
            primLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
            secLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
            // A type 2 primary layer is drawn as a combo: categories on the left and values on
            // top. A second type 2 layer drops axisX2 and puts its values at the bottom.
            if (renderInfo.primLayer.getCoordinateType() == 2) {
                primLayer.setCombo(true);
                primLayer.transformBench1();
                ((ChartCategoryAxis) axisX1).setAxisPosition(2);
                ((ChartNumericAxis) axisY1).setAxisPosition(1);
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.setCombo(true);
                    secLayer.setAxisYPosition(2);
                    secLayer.transformBench1();
                    axisX2 = null;
                    ((ChartNumericAxis) axisY2).setAxisPosition(3);
                } else {
                    // Otherwise the secondary layer keeps normal orientation, with its X at the
                    // bottom and its values on the right.
                    secLayer.setAxisYPosition(2);
                    secLayer.transformNormal();
                    if(axisX2!=null){
                        if(renderInfo.secLayer.getCoordinateType() == 3 || renderInfo.secLayer.hasBubble)
                            ((ChartNumericAxis) axisX2).setAxisPosition(3);
                        else
                            ((ChartCategoryAxis) axisX2).setAxisPosition(3);
                    }

                    ((ChartNumericAxis) axisY2).setAxisPosition(4);
                }
            } else {
                // A non-type-2 primary layer uses normal orientation: a numeric X for type 3 or
                // bubble data, otherwise a category X at the bottom, and values on the left.
                primLayer.transformNormal();
                if(renderInfo.primLayer.getCoordinateType() == 3 || renderInfo.primLayer.hasBubble)
                    ((ChartNumericAxis) axisX1).setAxisPosition(3);
                else
                    ((ChartCategoryAxis) axisX1).setAxisPosition(3);
                
                ((ChartNumericAxis) axisY1).setAxisPosition(2);
                // A type 2 secondary layer over a normal primary uses the second combo transform,
                // with its categories on the right and its values on top.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.setAxisYPosition(2);
                    secLayer.transformBench2();
                    ((ChartCategoryAxis) axisX2).setAxisPosition(4);
                    ((ChartNumericAxis) axisY2).setAxisPosition(1);
                } else {
                    // Placement properties apply here only when neither layer is type 2.
                    primLayer.setAxisXPosition(properties.getAxisXProperties().getPlacement());
                    primLayer.setAxisYPosition(properties.getAxisYProperties().getPlacement());

                    secLayer.setAxisYPosition(2);
                    secLayer.transformNormal();
                    if (renderInfo.secLayer.getCoordinateType() == 3 || renderInfo.secLayer.hasBubble){
                        ((ChartNumericAxis) axisX2).setAxisPosition(3);
                        secLayer.setAxisXPosition(properties.getAxisXProperties().getPlacement());
                    }
                    else{
                        // A secondary X axis that is neither numeric nor bubble is dropped, so the
                        // primary category axis alone is shown.
                        axisX2 = null;
                    }
                    ((ChartNumericAxis) axisY2).setAxisPosition(4);
                }
            }
            // Over a type 3 primary layer the secondary X axis stays but is hidden.
            if(axisX2!=null && renderInfo.primLayer.getCoordinateType() == 3)
                axisX2.setShow(false);
            
            // Depth settings reach only layers whose render info allows depth.
            if(renderInfo.primLayer.depthEnable) {
                primLayer.setDepth(properties.getGraphProperties().getDepth());
                primLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                primLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            if(renderInfo.secLayer.depthEnable) {
                secLayer.setDepth(properties.getGraphProperties().getDepth());
                secLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                secLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            primLayer.locate();
            secLayer.locate();

            // When both layers are type 2 the primary layer's depth position is reset; otherwise
            // the secondary one's is.
            if (renderInfo.secLayer.getCoordinateType() == 2 &&
                    renderInfo.primLayer.getCoordinateType() == 2) {
                if (primLayer.isDepth() || secLayer.isDepth())
                    primLayer.resetDepthPos(0, 0);
            } else {
                if (primLayer.isDepth() || secLayer.isDepth())
                    secLayer.resetDepthPos(0, 0);
            }
            // All four axes take the primary layer's depth flag, even though either layer may have
            // triggered depth.
            if (primLayer.isDepth() || secLayer.isDepth()) {
                if (axisX1 != null)
                    axisX1.setDepth(primLayer.isDepth());
                if (axisX2 != null)
                    axisX2.setDepth(primLayer.isDepth());
                if (axisY1 != null)
                    axisY1.setDepth(primLayer.isDepth());
                if (axisY2 != null)
                    axisY2.setDepth(primLayer.isDepth());
            }
        } else {
            // Single-layer path: the primary layer if it exists with render info, otherwise the
            // secondary layer.
            boolean isSupport = isSupportLabelOnTickmark();
            if (primLayer != null && renderInfo!=null && renderInfo.primLayer != null) {
                
                primLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());

                // Type 2, or type 6 drawn horizontally, uses the bench transform with categories
                // on the left and values at the bottom.
                if (renderInfo.primLayer.getCoordinateType() == 2
                        || renderInfo.primLayer.getCoordinateType() == 6 && properties.getGraphProperties().getIsHorizontal()) {
                    primLayer.setAxisYPosition(0);
                    primLayer.transformBench0();
                    ((ChartCategoryAxis) axisX1).setAxisPosition(2);
                    ((ChartNumericAxis) axisY1).setAxisPosition(3);
                }
                
                else if (renderInfo.primLayer.getCoordinateType() == 4) {
                    // Radar layers use the radar transform, and the value axis takes position 4.
                    primLayer.transformRadar();
                    ((ChartNumericAxis) axisY1).setAxisPosition(4);
                } else {
                    primLayer.transformNormal();
                    if(axisX1 != null){
                        if(renderInfo.primLayer.getCoordinateType() == 3 || renderInfo.primLayer.hasBubble)
                            axisX1.setAxisPosition(3);
                        else
                            ((ChartCategoryAxis) axisX1).setAxisPosition(3);
                    }
                    if(axisY1 != null)
                        ((ChartNumericAxis) axisY1).setAxisPosition(2);
                }
                
                // A category X axis uses line-unit spacing in three cases: all line or area data
                // with depth in use, tick-mark placement without depth, or bubble data using
                // categories as X.
                if(renderInfo.primLayer.allLineArea && primLayer.useDepth() && axisX1!=null)
                    axisX1.setIsLineUnit(true);
                if(isSupport && axisX1!=null && axisX1.getProperties().getPositionAxis() == ChartAxis.POSITION_AXIS_ON_TICKMARKS && !properties.getGraphProperties().isUseDepth() && axisX1!=null)
                    axisX1.setIsLineUnit(true);
                if(axisX1!=null && renderInfo.primLayer.hasBubble && useCategoryAsX)
                	axisX1.setIsLineUnit(true);
                
                if(renderInfo.primLayer.depthEnable) {
                    primLayer.setDepth(properties.getGraphProperties().getDepth());
                    primLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                    primLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
                }
                // Placement properties are applied after the transform and override the positions
                // set above.
                primLayer.setAxisYPosition(properties.getAxisYProperties().getPlacement());
                primLayer.setAxisXPosition(properties.getAxisXProperties().getPlacement());
                
                primLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
                primLayer.locate();
                if (primLayer.isDepth()) {
                    if (axisX1 != null)
                        axisX1.setDepth(primLayer.isDepth());
                    if (axisY1 != null)
                        axisY1.setDepth(primLayer.isDepth());
                }
            } else {
                // Secondary-only layout mirrors the primary one, with the bench variant putting
                // categories on the right.
                secLayer.setTransformParam(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
                secLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.transformBench2();
                    ((ChartCategoryAxis) axisX2).setAxisPosition(4);
                    ((ChartNumericAxis) axisY2).setAxisPosition(3);
                } else {
                    secLayer.setAxisYPosition(2);
                    secLayer.transformNormal();
                    if(axisX2!=null){
                        if(renderInfo.secLayer.getCoordinateType() == 3 || renderInfo.secLayer.hasBubble)
                            ((ChartNumericAxis) axisX2).setAxisPosition(3);
                        else
                            ((ChartCategoryAxis) axisX2).setAxisPosition(3);
                    }
                        
                    ((ChartNumericAxis) axisY2).setAxisPosition(4);
                }
                // Unlike the primary path, axisX2 is used here without a null check.
                if(renderInfo.secLayer.allLineArea && secLayer.useDepth())
                    axisX2.setIsLineUnit(true);
                if(isSupport && axisX2.getProperties().getPositionAxis() == ChartAxis.POSITION_AXIS_ON_TICKMARKS && !secLayer.isDepth() && !properties.getGraphProperties().isUseDepth())
                    axisX2.setIsLineUnit(true);
                if(renderInfo.secLayer.depthEnable) {
                    secLayer.setDepth(properties.getGraphProperties().getDepth());
                    secLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                    secLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
                } 
                secLayer.locate();
                if (secLayer.isDepth()) {
                    if (axisX2 != null)
                        axisX2.setDepth(secLayer.isDepth());
                    axisY2.setDepth(secLayer.isDepth());
                }
            }
        }
    }

    /**
     * Maps the data set's primary type and subtype to a chart class; any unmatched pair returns
     * null. Only bar, line and area objects receive axisXCount, and types 0 and 1 share the same
     * three bar classes.
     */
    private Chart2DObject createChartObject(ChartDataSet ds, Chart2DLayer layer, int axisXCount) {
        Chart2DObject object = null;
        int type = ds.getChartDataSetInfo().getChartType();
        int primtype = ChartTypeInfo.getPrimType(type);
        int subtype = ChartTypeInfo.getSubType(type);
        // Subtypes 0, 256 and 512 select the St, P and Si variants for bars; lines and areas use
        // 0, 256 and 768.
        switch (primtype) {
            case 0:
                switch (subtype) {
                    case 0:
                        object = new Graph2DBarSt(ds, this, layer,axisXCount);
                        break;
                    case 256:
                        object = new Graph2DBarP(ds, this, layer,axisXCount);
                        break;
                    case 512:
                        object = new Graph2DBarSi(ds, this, layer,axisXCount);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (subtype) {
                    case 0:
                        object = new Graph2DBarSt(ds, this, layer,axisXCount);
                        break;
                    case 256:
                        object = new Graph2DBarP(ds, this, layer,axisXCount);
                        break;
                    case 512:
                        object = new Graph2DBarSi(ds, this, layer,axisXCount);
                        break;
                    default:
                        break;
                }
                break;
            // The line size entry is recorded before the subtype switch, so a line data set is
            // registered even when no object is created for it. Example: start 3 and 2 series
            // gives {3, 2}.
            case 2:
                {
                    int seriseSize = ds.getSeriesSize();
                    int[] temp = new int[2];
                    temp[0] = lineChartStartIndex;
                    temp[1] = seriseSize;
                    if(lineChartSizeInfo == null)
                      lineChartSizeInfo = new Vector();
                    lineChartSizeInfo.add(temp);

                    switch (subtype) {
                        case 0:
                            object = new Graph2DLineSt(ds, this, layer,axisXCount);
                            break;
                        case 256:
                            object = new Graph2DLineP(ds, this, layer,axisXCount);
                            break;
                        case 768:
                            object = new Graph2DLineA(ds, this, layer,axisXCount);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                switch (subtype) {
                    case 0:
                        object = new Graph2DAreaSt(ds, this, layer,axisXCount);
                        break;
                    case 256:
                        object = new Graph2DAreaP(ds, this, layer,axisXCount);
                        break;
                    case 768:
                        object = new Graph2DAreaA(ds, this, layer,axisXCount);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (subtype) {
                    case 0:
                        // Subtype 256 reuses Graph2DPie and switches it to donut drawing.
                        object = new Graph2DPie(ds, this, layer);
                        break;
                    case 256:
                        object = new Graph2DPie(ds, this, layer);
                        ((Graph2DPie)object).setIsDonut(true);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                object = new Graph2DRadar(ds, this, layer);
                break;
            case 6:
                switch (subtype) {
                    case 0:
                        object = new Graph2DGuageDials(ds, this, layer);
                        break;
                    case 256:
                        object = new Graph2DGuageBars(ds, this, layer);
                        break;
                    case 512:
                        object = new Graph2DGuageBalls(ds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch (subtype) {
                    case 0:
                        object = new Graph2DScatterN(ds, this, layer);
                        break;
                    case 256:
                        object = new Graph2DScatterL(ds, this, layer);
                        break;
                    case 512:
                        object = new Graph2DScatterS(ds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
            // Type 9 ignores the subtype and always builds a bubble chart.
            case 9:
                    object = new Graph2DBubble(ds, this, layer);
                break;
            case 10:
                switch (subtype) {
                    case 0:
                        object = new Graph2DStockOHLC(ds, this, layer);
                        break;
                    case 256:
                        object = new Graph2DStockHLC(ds, this, layer);
                        break;
                    case 512:
                        object = new Graph2DStockOC(ds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                object = new Graph2DBullet(ds, this, layer);
                break;
            case 13:
                object = new Graph2DLED(ds, this, layer);
                break;
            default:
                break;
        }
        return object;
    }
    
    /**
     * Asks the primary layer first and falls back to the secondary layer; returns null when
     * neither layer has an X label under the point.
     */
    private String searchAxisXLabel(int x, int y) {
        if(primLayer!=null && axisX1!=null){
            String dim = primLayer.searchAxisXLabel(x, y);
            if(dim!=null)
                return dim;
        }
        if(secLayer!=null && axisX2!=null){
            String dim = secLayer.searchAxisXLabel(x, y);
            if(dim!=null)
                return dim;
        }
        return null;
    }

    /**
     * Returns the tip text of the first axis label under the point, checking X1, Y1, X2 and Y2 in
     * that order. lastXDim keeps an X label hit and is cleared by an X miss on each layer
     * examined.
     */
    private String searchAxisTip(int x, int y) {

        if (primLayer != null) {
            // An axis is searched only when its properties enable label tips.
            String dim = axisX1 != null && axisX1.getProperties().IsShowLabelTips() ? axisX1.searchAxisLabel(x, y) : null;
            if (dim != null) {
                lastXDim = dim;
                return dim;
            } else {
                lastXDim = null;
            }
            dim = axisY1 != null && axisY1.getProperties().IsShowLabelTips() ? axisY1.searchAxisLabel(x, y) : null;
            // A primary Y label counts only when the layer also allows Y label tips; otherwise the
            // search moves on to the secondary layer.
            if (dim != null && primLayer.IsShowAxisYLabelTips()) {
                return dim;
            }
        }
        if (secLayer != null) {
            String dim = axisX2 != null && axisX2.getProperties().IsShowLabelTips() ? axisX2.searchAxisLabel(x, y) : null;
            if (dim != null) {
                lastXDim = dim;
                return dim;
            } else {
                lastXDim = null;
            }
            dim = axisY2 != null && axisY2.getProperties().IsShowLabelTips() ? axisY2.searchAxisLabel(x, y) : null;
            if (dim != null) {
                return dim;
            }
        }
        return null;
    }

    /**
     * @param x int
     * @param y int
     * @return String[]
     */
    @Override
    public String[] getHintValue(int x, int y) {
        // Searches the charts opposite to painting order and stops at the first hit, keeping that
        // chart's drilldown. Chart values are dropped when tips are off, and an axis label tip
        // then answers instead.
        drilldown = null;
        String[] value = null;
        int len = charts.length;
        if (properties.isReversePaintingOrder()) {
            for (int i = 0; i < len; i++) {
                value = charts[i].search(x, y);
                if (value != null) {
                    drilldown = charts[i].drilldown;
                    break;
                }
            }
        } else {
            for (int i = len - 1; i >= 0; i--) {
                value = charts[i].search(x, y);
                if (value != null) {
                    drilldown = charts[i].drilldown;
                    break;
                }
            }
        }
        // With tips off, value is cleared, so only an axis label tip or null can be returned.
        if (properties.isShowTips()) {
            if (value != null) {
                return value;
            }
        } else {
            value = null;
        }

        // searchAxisTip is called twice; each call also refreshes lastXDim.
        if(searchAxisTip(x,y)!=null){
            String[] ret = new String[1];
            ret[0] = searchAxisTip(x,y);
            return ret;
        }
        return value;
    }
    
    /**
     * Finds the series under the point in the first Graph2DLine hit, searched opposite to painting
     * order. Non-line charts are skipped.
     */
    public void searchSelectedLineIndex(int x, int y){
      selectedLineIndex = -1;

      if(charts != null){
        if(properties.isReversePaintingOrder()){
          for(int i = 0; i < charts.length; i++){
            if(charts[i] instanceof Graph2DLine){
              int temp = ((Graph2DLine)charts[i]).searchIndex(x, y);
              if(temp != -1){
                selectedLineIndex = temp;
                break;
              }
            }
          }
        }else{
          for(int i = charts.length - 1; i >= 0; i--){
            if(charts[i] instanceof Graph2DLine){
              int temp = ((Graph2DLine)charts[i]).searchIndex(x, y);
              if(temp != -1){
                selectedLineIndex = temp;
                break;
              }
            }
          }
        }
      }
    }
    
    /**
     * Every bullet chart is searched and each one overwrites selectedBulletIndex, so the last
     * bullet chart in the array decides the result.
     */
    private void searchBulletSelection(int x,int y){
      if(charts != null){   
          for(int i = 0; i < charts.length; i++){
            if(charts[i] instanceof Graph2DBullet){
            	selectedBulletIndex = new int[3];
            	selectedBulletIndex = ((Graph2DBullet)charts[i]).searchBulletBar(x, y);
            }
          }
        }
    }

    @Override
    public void searchSelectedSeriesIndex(int x, int y) {
        // Clears the series hit, refreshes the line and bullet selections, then records the first
        // chart, searched opposite to painting order, that reports a series under the point.
        selectedSeriesIndex = -1;
        searchSelectedLineIndex(x, y);
        searchBulletSelection(x, y);
        if (charts != null) {
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < charts.length; i++) {
                    int temp = charts[i].searchSeries(x, y);
                    if (temp != -1) {
                        selectedSeriesIndex = temp;
                        selectedChartIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = charts.length - 1; i >= 0; i--) {
                    int temp = charts[i].searchSeries(x, y);
                    if (temp != -1) {
                        selectedSeriesIndex = temp;
                        selectedChartIndex = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Names the value field of the series under a point given in parent coordinates. The point is
     * shifted by the paper origin before searching, and a miss or a missing value list returns
     * null.
     */
    public String getSelectShowValue(int x, int y){
        //查找选中的序列
        if(!contains(x, y))
            return  null;
        searchSelectedSeriesIndex(x - getBounds().x , y - getBounds().y);

        if(selectedSeriesIndex == -1 || model.getValuesName() == null)
            return null;

        if(model.getSeriesNames() != null){//累计
            // When series names exist, each value field covers one block of series names, so the
            // series index is divided by their count; a chart index above 0 is added on top.
            // Example: series 7 with 3 names gives 2, chart 1 gives 3, and with 3 values the
            // result is 3 % 3 = 0.
            int index = (selectedSeriesIndex) / model.getSeriesNames().size();

            if(selectedChartIndex > 0)
                index = index + selectedChartIndex;

            return model.getValuesName()[index % model.getValuesName().length];
        }
        //独立
        return model.getValuesName()[selectedSeriesIndex % model.getValuesName().length];
    }


    /**
     * Like getSelectShowValue, but it adds the value span of every earlier chart before asking the
     * model for the original value names.
     */
    public String[] getSelectOrginShowValue(int x, int y){
        if(!contains(x, y))
            return  null;
        searchSelectedSeriesIndex(x - getBounds().x , y - getBounds().y);

        if(selectedSeriesIndex == -1 || model.getValuesName() == null)
            return null;

        int index;

        if(model.getSeriesNames() != null){//累计
            // Example: series 4 with 2 series names gives 2. If chart 0's value range runs from 0
            // to 3, a hit in chart 1 yields 2 + 3 = 5.
            index = (selectedSeriesIndex) / model.getSeriesNames().size();

            if(selectedChartIndex > 0){
                for(int i = 0; i < selectedChartIndex; i++)
                    index = index + (charts[i].getChartDataSet().getShowValueEndIndex() - charts[i].getChartDataSet().getShowValueBeginIndex());
            }

        }else{//独立
            index = selectedSeriesIndex;
        }

        // Without series names the series index itself is the value index.
        return model.getOrignValuesName(index);
    }

    public ChartPlatform getChartPlatform() {
        return this.platform;
    }

    public ChartDataSetInfo[] getDataSetInfos(){
      return model.getDatasetInfos();
    }

    @Override
    public ChartNumericAxis getAxisY1() {
        return (ChartNumericAxis) axisY1;
    }

    @Override
    public ChartAxis getAxisX1() {
        return axisX1;
    }

    //for html
    @Override
    public Shape[][] getItemShapes(int chartIndex) {
        //得到对应的chartobject的shapes
        if (chartIndex < 0 || chartIndex >= charts.length)
            return null;
        // Returns null for an index outside the charts array instead of throwing.
        return charts[chartIndex].getItemShapes();
    }

    /**
     * Assumes the primary X axis is a category axis; the cast fails for numeric or missing X axes.
     */
    @Override
    public void setXDimValue(Vector filterDims) {
        ((ChartCategoryAxis) axisX1).setDimValue(filterDims);
    }

    @Override
    public void setZDimValue(Vector filterDims) {

    }

    /**
     * Only a category axis can produce these HTML labels, so a numeric primary X axis is not
     * supported here.
     */
    @Override
    public String[] getXLabels() {
        if (axisX1 == null)
            return null;
        return ((ChartCategoryAxis) axisX1).getLabelsForHtml();
    }

    @Override
    public String[] getYLabels() {
        if (axisY1 == null)
            return null;
        return ((ChartNumericAxis) axisY1).getLabelsForHtml();
    }

    @Override
    public String[] getY2Labels() {
        if (axisY2 == null)
            return null;
        return ((ChartNumericAxis) axisY2).getLabelsForHtml();
    }

    @Override
    public String[] getZLabels() {
        return null;
    }

    @Override
    public Shape[] getAxisYShapes() {
        if (axisY1 == null)
            return null;
        return axisY1.getAxisShapes();
    }

    @Override
    public Shape[] getAxisY2Shapes() {
        if (axisY2 == null)
            return null;
        return axisY2.getAxisShapes();
    }

    @Override
    public Shape[] getAxisXShapes() {
        if (axisX1 == null)
            return null;
        return axisX1.getAxisShapes();
    }

    /**
     * Step 1 without an X axis means every label counts.
     */
    @Override
    public int getAxisXLabelStep() {
        if (axisX1 == null)
            return 1;
        return axisX1.getAixsLabelStep();
    }

    @Override
    public Shape[] getAxisZShapes() {
        return null;
    }

    @Override
    public String getXDim() {
        return lastXDim;
    }

    @Override
    public int[] getDrilldown() {
        return drilldown;
    }

    public float getMeanLineStartX() {
        return meanLineStartX;
    }

    @Override
    public String[] getDrilldownGroup() {
        // Turns the last drilldown hit into [series name, category name]. Entry 0 is wrapped by
        // the series count before the lookup, and when the model has X and Z turned, only the
        // series name is filled, in slot 1.
        String[] group = new String[2];
        if (drilldown != null) {
            if (model.isTurnedXZ()) {
                group[0] = null;
                group[1] = model.getSeriesName(drilldown[0] % model.getSeriesCount()) == null ? null : model.mapRowName(model.getSeriesName(drilldown[0] % model.getSeriesCount()).toString());
            } else {
                // Example: drilldown {5, 2} with 3 series uses series 5 % 3 = 2, mapped through
                // mapRowName, and category 2.
                group[0] = model.getSeriesName(drilldown[0] % model.getSeriesCount()) == null ? null : model.mapRowName(model.getSeriesName(drilldown[0] % model.getSeriesCount()).toString());
                group[1] = model.getCategoryName(drilldown[1]) == null ? null : model.getCategoryName(drilldown[1]).toString();
            }
        }
        return group;
    }

    /**
     * Returns map when value is 0, otherwise value.
     */
    public int formatLineNode(int map, int value) {
        int node = 9;
        return value == 0 ? map : value;
    }

    /**
     * Tests the point against the bounds in the parent's coordinates, before any conversion to
     * paper-local space.
     */
    public boolean contains(int x, int y) {
        return getBounds().contains(x, y);
    }

    /**
     * Draws the highlight for the first selected element in priority order: X1, X2, Y1 and Y2
     * axes, then the grids, the wall, and finally the selected series. Grids and the wall count
     * only while no series is selected.
     */
    private void paintSelection(Graphics2D g2) {
        if (axisX1 != null && axisX1.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g2, axisX1.getAxisAreaPath());
            return;
        }
        if (axisX2 != null && axisX2.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g2, axisX2.getAxisAreaPath());
            return;
        }
        // The primary Y highlight depends on the first primary data set's type: type 5 outlines
        // every radar spoke, type 6 asks the gauge object for its axis shapes, and other types
        // outline the axis area.
        if (axisY1 != null && axisY1.getStatus() == 1) {
            int type;
            int primtype;
            int subtype;
            type = ((ChartDataSet) primDataSets.get(0)).getChartDataSetInfo().getChartType();
            primtype = ChartTypeInfo.getPrimType(type);
            subtype = ChartTypeInfo.getSubType(type);
            if (primtype == 5) {
                Line2D[] list = ((ChartNumericRadarAxis)axisY1).getRadarAxisAreaPath();
                for (int i = 0; i < list.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g2, list[i]);
                }
            }
            else if (primtype == 6) {
                if (subtype == 256) {
                    Line2D[] shapes = ((Graph2DGuageBars) charts[0]).getAxisYShape();
                    for (int i = 0; i < shapes.length; i++)
                        ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
                } else if (subtype == 0) {
                    Shape[][] shapes = ((Graph2DGuageDials) charts[0]).getAxisPaths();
                    for (int i = 0; i < shapes.length; i++)
                        for (int j = 0; j < shapes[0].length; j++)
                            ChartGraphicsUtil.drawSelectedShape(g2, shapes[i][j]);
                }
            } else {
                ChartGraphicsUtil.drawSelectedShape(g2, axisY1.getAxisAreaPath());
            }
            return;
        }
        if (axisY2 != null && axisY2.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g2, axisY2.getAxisAreaPath());
            return;
        }
        // Gauge-ball charts supply their own vertical grid; other charts use the primary layer's X
        // grid lines.
        if (gridX1 != null && gridX1.getStatus() == 1 && selectedSeriesIndex == -1) {
            Shape[] shapes = null;
            if (charts[0] instanceof Graph2DGuageBalls) {
                shapes = ((Graph2DGuageBalls) charts[0]).getVerticalGrid();
            } else {
                shapes = primLayer.getGridXPath();
            }
            for (int i = 0; i < shapes.length; i++)
                ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
            return;
        }
        // Only gauge-ball charts provide Z grid shapes; for any other chart nothing is drawn but
        // the method still returns.
        if (gridZ != null && gridZ.getStatus() == 1 && selectedSeriesIndex == -1) {
            Shape[] shapes = null;
            if (charts[0] instanceof Graph2DGuageBalls) {
                shapes = ((Graph2DGuageBalls) charts[0]).getHorizonalGrid();
            }
            int len = 0;
            if (shapes != null)
                len = shapes.length;
            for (int i = 0; i < len; i++) {
                ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
            }
            return;
        }
        if (gridY1 != null && gridY1.getStatus() == 1 && selectedSeriesIndex == -1) {
            int type = ((ChartDataSet) primDataSets.get(0)).getChartDataSetInfo().getChartType();
            int primtype = ChartTypeInfo.getPrimType(type);
            int subtype = ChartTypeInfo.getSubType(type);
            if (primtype == 6) {
                // The condition reduces to subtype 0, the only subtype whose dial grid is
                // outlined.
                if (subtype != 256 && subtype == 0) {
                    Shape[][] shapes = ((Graph2DGuageDials) charts[0]).getGridPath();
                    for (int i = 0; i < shapes.length; i++)
                        for (int j = 0; j < shapes[0].length; j++)
                            ChartGraphicsUtil.drawSelectedShape(g2, shapes[i][j]);
                }
            } else {
                Line2D[] shapes = primLayer.getGridYPath();
                for (int i = 0; i < shapes.length; i++)
                    ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
            }
            return;
        }
        if (gridX2 != null && gridX2.getStatus() == 1 && selectedSeriesIndex == -1) {
            gridX2.getAxis().getProperties().getGridPen();
            Line2D[] shapes = secLayer.getGridXPath();
            for (int i = 0; i < shapes.length; i++)
                ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
            return;
        }
        if (gridY2 != null && gridY2.getStatus() == 1 && selectedSeriesIndex == -1) {
            gridY2.getAxis().getProperties().getGridPen();
            Line2D[] shapes = secLayer.getGridYPath();
            for (int i = 0; i < shapes.length; i++)
                ChartGraphicsUtil.drawSelectedShape(g2, shapes[i]);
            return;
        }
        // The wall highlight is drawn from the wall layer's path, whichever layer that is.
        if (wall != null && wall.getStatus() == 1 && selectedSeriesIndex == -1) {
            new ChartPenStyle(0, new ChartColorPattern(Color.black));
            ChartGraphicsUtil.drawSelectedShape(g2, wallLayer.getWallPath());
            return;
        }
        if (selectedSeriesIndex != -1) {
            if (charts[selectedChartIndex].getStatus() == 1) {
                // For pies, the selected series is picked out from each row of the designer
                // shapes, so every ring or object shows it.
                if (charts[selectedChartIndex] instanceof Graph2DPie) {
                    Shape[][] shapes = ((Graph2DPie)charts[selectedChartIndex]).getItemShapesForDesigner();
                    for(int i = 0;i < shapes.length; i++){
                        ChartGraphicsUtil.drawSelectedShape(g2, shapes[i][selectedSeriesIndex]);
                    }
                } else {
                    ChartGraphicsUtil.drawSelectedShape(g2, charts[selectedChartIndex].getShapeBySeries(selectedSeriesIndex));
                }
            }
            return;
        }
    }

    /**
     * Returns the element under a point given in parent coordinates, checking axes, series, gauge
     * parts, grids, secondary parts and the wall in that order. The paper itself is returned when
     * nothing else is hit, and null outside the bounds.
     */
    @Override
    public ChartObject getChartObject(int x, int y) {
        selectedSeriesIndex = -1;
        if (!contains(x, y))
            return null;
        // Layer searches work in paper-local coordinates, so the paper origin is subtracted first.
        x = x - getBounds().x;
        y = y - getBounds().y;
        searchSelectedSeriesIndex(x, y);
        if (primLayer != null) {
            if (axisX1 != null && primLayer.searchAxisX(x, y)) {
                axisX1.setType("x1");
                return axisX1;
            }else if (axisY1 != null && primLayer.searchAxisY(x, y)) {
                axisY1.setType("y1");
                return axisY1;
            }else if (selectedChartIndex != -1 && selectedSeriesIndex != -1) {
                // Pie selection is stored on charts[0] even when another pie object was hit; the
                // hit chart is still the one returned.
                if(charts[selectedChartIndex] instanceof Graph2DPie){
                    ((Graph2DPie)charts[0]).setSelectedObjectIndex(selectedChartIndex);
                    ((Graph2DPie)charts[0]).setSelectedSeriesIndex(selectedSeriesIndex); 
                }
                return charts[selectedChartIndex];
            }else if(charts[0] instanceof Graph2DPie){
                ((Graph2DPie)charts[0]).setSelectedObjectIndex(-1);
            }else if(charts[0] instanceof Graph2DGuageBars){
                if (((Graph2DGuageBars) charts[0]).searchAxisY(x ,y)) {
                    axisY1.setType("y1");
                    return axisY1;
                }
            }else if(charts[0] instanceof Graph2DGuageDials){
                if (((Graph2DGuageDials) charts[0]).searchGrid(x ,y)) {
                    gridY1.setType("y1");
                    return gridY1;
                }else if (((Graph2DGuageDials) charts[0]).searchAxis(x ,y)) {
                    axisY1.setType("y1");
                    return axisY1;
                }
            }else if(charts[0] instanceof Graph2DGuageBalls){
                if (((Graph2DGuageBalls) charts[0]).searchHorizonalGrid(x ,y)) {
                    gridZ.setType("z");
                    return gridZ;
                }else if (((Graph2DGuageBalls) charts[0]).searchVerticalGrid(x ,y)) {
                    gridX1.setType("x1");
                    return gridX1;
                }
            }
            // Grid hits are checked only after every special case has declined; each grid is given
            // its type and axis before being returned.
            if (gridX1 != null && primLayer.searchGridX(x, y)) {
                gridX1.setType("x1");
                gridX1.setAxis(axisX1);
                return gridX1;
            } else if (gridY1 != null && primLayer.searchGridY(x, y)) {
                gridY1.setType("y1");
                gridY1.setAxis(axisY1);
                return gridY1;
            }
        }
        if (secLayer != null) {
            if (axisX2 != null && secLayer.searchAxisX(x, y)) {
                axisX2.setType("x2");
                return axisX2;
            } else if (axisY2 != null && secLayer.searchAxisY(x, y)) {
                axisY2.setType("y2");
                return axisY2;
            } else if (selectedChartIndex != -1 && selectedSeriesIndex != -1) {
                return charts[selectedChartIndex];
            } else if (gridX2 != null && secLayer.searchGridX(x, y)) {
                gridX2.setType("x2");
                gridX2.setAxis(axisX2);
                return gridX2;
            } else if (gridY2 != null && secLayer.searchGridY(x, y)) {
                gridY2.setType("y2");
                gridY2.setAxis(axisY2);
                return gridY2;
            }
        }
        // The wall is searched only when no layer part matched.
        if (wallLayer != null) {
            if (wallLayer.searchWall(x, y)) {
                return wall;
            }
        }
        return this;
    }

    @Override
    public Vector getChartObjects() {
        // Lists the paper and then each existing axis, grid and wall with its type string set.
        // Gauge-ball charts omit the Y1 axis and grid, and an empty charts array returns null.
        if (charts.length == 0)
            return null;
        Vector objs = new Vector();
        objs.add(this);
        if (axisX1 != null) {
            axisX1.setType("x1");
            objs.add(axisX1);
        }
        if (axisX2 != null) {
            axisX2.setType("x2");
            objs.add(axisX2);
        }
        if (axisY1 != null && !(charts[0] instanceof Graph2DGuageBalls)) {
            axisY1.setType("y1");
            objs.add(axisY1);
        }
        if (axisY2 != null) {
            axisY2.setType("y2");
            objs.add(axisY2);
        }
        if (axisX1 != null && gridX1 != null) {
            gridX1.setType("x1");
            objs.add(gridX1);
        }
        if (axisX2 != null && gridX2 != null) {
            gridX2.setType("x2");
            objs.add(gridX2);
        }
        if (axisY1 != null && gridY1 != null && !(charts[0] instanceof Graph2DGuageBalls) && !(charts[0] instanceof Graph2DGuageBars)) {
            gridY1.setType("y1");
            objs.add(gridY1);
        }
        if (axisY2 != null && gridY2 != null) {
            gridY2.setType("y2");
            objs.add(gridY2);
        }
        if (charts[0] instanceof Graph2DGuageBalls && gridX1 != null) {
            gridX1.setType("x1");
            objs.add(gridX1);
        }
        if (charts[0] instanceof Graph2DGuageBalls && gridZ != null) {
            gridZ.setType("z");
            objs.add(gridZ);
        }
        if (wall != null) {
            wall.setType("xy");
            objs.add(wall);
        }
        return objs;
    }

    @Override
    public Rectangle getGraphArea() {
        return graphArea;
    }

    /**
     * Sums the legend series labels of all data sets before the given one. Example: two earlier
     * data sets with 3 and 2 legend labels give 5.
     */
    public int getLineLegendIconDescent(ChartDataSet ds) {
        int dataSetIndex = ds.getDataSetIndex();
        int index = 0;
        for (int i = 0; i < dataSetIndex; i++) {
            index = index + ((ChartDataSet) datasets.get(i)).getLegendSeriesLabels().size();
        }
        return index;
    }

    /**
     * A bar chart counts as single-series when its data set holds exactly one series.
     */
    private boolean isSingleSeriesBar(Graph2DBar bar){

        if(bar.getChartDataSet().getSeriesSize() == 1)
            return true;
        return false;
    }

    /**
     * False as soon as any data set has primary type 8, 9, 10 or 11.
     */
    private boolean isBasicChartType(){

        for(int i = 0; i < datasets.size(); i++){
            int chartType = ChartTypeInfo.getPrimType(((ChartDataSet)datasets.get(i)).getChartDataSetInfo().getChartType());
            if(chartType == 9 || chartType == 8 ||
               chartType == 10 || chartType == 11)
                return false;
        }
        return true;
    }

    /**
     * Checks data sets only up to charts.length, so in motion mode with one chart only dataset 0
     * decides.
     */
    private void  initPercentCategory(){
      int length = charts.length;
      for(int i = 0; i < length; i++){
        int chartType = ChartTypeInfo.getPrimType(((ChartDataSet)datasets.get(i)).getChartDataSetInfo().getChartType());
        if(chartType == 3 || chartType == 0
           || chartType == 1 || chartType == 2
           || chartType == 11){
          percentCategory = true;
          return;
        }
      }
      percentCategory = false;
    }

    public boolean canUseDepth(){
        return depthAllowed;
    }

    @Override
    public Vector getLineChartSizeInfo(){
        return lineChartSizeInfo;
    }
    
    public boolean isSupportLabelOnTickmark(){
     return percentCategory;
    }
    
    public boolean isScrollChart(){
      return scrollChart;
    }
    
    public boolean hasBench() {
    	return hasPrimType1;
    }
    
    public boolean isLabelOnTickMark(){
        return labelOnTickMark;
    }
    
    public boolean useScrollChart(){
      return getProperties().getAxisXProperties().getScrollableChart();
    }

    /**
     * Returns the axis info of the data set behind the series under the point, or 0 when the point
     * is outside the paper or no chart index is set.
     */
    @Override
    public int getSelectShowValueAxisType(int x, int y){
      if(!contains(x, y)){
        return 0;
      }
      x -= getBounds().x;
      y -= getBounds().y;
      searchSelectedSeriesIndex(x, y);
      if(selectedChartIndex >= 0 && selectedChartIndex < datasets.size()){
        return ((ChartDataSet)datasets.get(selectedChartIndex)).getChartDataSetInfo().getAxisInfo();
      }
      
      return 0;
    }

    public ChartRenderInfo getRenderInfo(){
        return renderInfo;
    }

    /**
     * Returns false at the first data set with a non-zero effect or a primary type outside 0 to 3,
     * and false for an empty list. Otherwise constant is recomputed for every data set, so the
     * last data set's null-data state decides the result.
     */
    protected boolean isCustommerConstantAxis(List list){
    	boolean constant = false;
    	if(list == null || list.size() < 1)
    		return constant;
    	for(int i = 0; i < list.size(); i++){
    		ChartDataSet ds = (ChartDataSet)list.get(i);
    		int type = ds.getChartDataSetInfo().getChartType();
    		int PrimType = ChartTypeInfo.getPrimType(type);
    		if(ChartTypeInfo.getEffect(type) != 0||
    				(PrimType != 0 && 
    				PrimType != 1 && 
    				PrimType != 2 && 
    				PrimType != 3)){
    			return false;
    		}
    		else{
    			constant = true;
    			if(ds.isNullData())
    				constant = false;
    		}
    	}
    	return constant;
    }
    
    public Vector getCharts(){
      Vector vector = new Vector();
      if(charts != null){
        for(int i = 0; i < charts.length; i++){
          vector.add(charts[i]);
        }
      }

      return vector;
    }

    boolean isConstantCategory(List list){
      if(list != null&& list.size() > 0){
        if(list.get(0) instanceof Number)
          return true;
        if(list.get(0) instanceof Date)
          return true;
      }
      return false;
    }
    
    /**
     * For non-scrolling charts a constantIndex found earlier is kept. Scroll charts recompute it
     * on every call, and the X2 axis, checked second, replaces the X1 result.
     */
    void setConstantFilterName(){
      if(constantIndex != null && !isScrollChart())
        return;
      
      if(getAxisX1() != null && getAxisX1().getConstantStartEnd() != null){
        Object[] constantStartEnd = getAxisX1().getConstantStartEnd();
        List list = getChartPlatform().getDataSetModel().getCategoryNames();
        int size = list.size(); 
              
        if(this.isScrollChart()){
        }
        
        // The category type is judged by the start value; categories of another type are skipped
        // during the search.
        if(constantStartEnd[0] instanceof Number){
          // The start index is the first category not below the start value, and the end index is
          // the last category not above the end value. Example: categories 1, 3, 5, 7 with range 2
          // to 6 give [1, 2].
          constantIndex = new int[]{-1,-1};
          for(int i = 0; i < size; i++){
            Object temp = list.get(i);
            if(temp instanceof Number){
              if(((Number)temp).floatValue() >= ((Number)constantStartEnd[0]).floatValue()){
                constantIndex[0] = i;
                break;
              }
            }
          }
          // The end index starts equal to the start index, so when no category lies at or below
          // the end value the range collapses to the start index.
          constantIndex[1] = constantIndex[0];
          for(int i = size-1; i >= 0; i--){
            Object temp = list.get(i);
            if(temp instanceof Number){
                if(((Number)temp).floatValue() <= ((Number)constantStartEnd[1]).floatValue()){
                  constantIndex[1] = i;
                  break;
                }
            }
          }
        }else if(constantStartEnd[0] instanceof Date){
          // Dates use the same rule: the first date not before the start and the last date not
          // after the end.
          constantIndex = new int[]{-1,-1};
          for(int i = 0; i < size; i++){
            Object temp = list.get(i);
            if(temp instanceof Date){
              if(!((Date)temp).before((Date)constantStartEnd[0])){
                constantIndex[0] = i;
                break;
              }
            }
          }
          constantIndex[1] = constantIndex[0];
          for(int i = size-1; i >= 0; i--){
            Object temp = list.get(i);
            if(temp instanceof Date){
                if(!((Date)temp).after((Date)constantStartEnd[1])){
                  constantIndex[1] = i;
                  break;
                }
            }
          }
        }

        //没有数据需要处理
        if(constantIndex != null && (constantIndex[0] == -1 || constantIndex[1] == -1))
          constantIndex = null;
      }
      
      // Repeats the search for the secondary X axis, overwriting any result from the primary axis.
      if(getAxisX2() != null && getAxisX2().getConstantStartEnd() != null){
          Object[] constantStartEnd = getAxisX2().getConstantStartEnd();
          List list = getChartPlatform().getDataSetModel().getCategoryNames();
          int size = list.size(); 

          if(this.isScrollChart()){
          }

          if(constantStartEnd[0] instanceof Number){
            constantIndex = new int[]{-1,-1};
            for(int i = 0; i < size; i++){
              Object temp = list.get(i);
              if(temp instanceof Number){
                if(((Number)temp).floatValue() >= ((Number)constantStartEnd[0]).floatValue()){
                  constantIndex[0] = i;
                  break;
                }
              }
            }
            constantIndex[1] = constantIndex[0];
            for(int i = size-1; i >= 0; i--){
              Object temp = list.get(i);
              if(temp instanceof Number){
                  if(((Number)temp).floatValue() <= ((Number)constantStartEnd[1]).floatValue()){
                    constantIndex[1] = i;
                    break;
                  }
              }
            }
          }else if(constantStartEnd[0] instanceof Date){
            constantIndex = new int[]{-1,-1};
            for(int i = 0; i < size; i++){
              Object temp = list.get(i);
              if(temp instanceof Date){
                if(!((Date)temp).before((Date)constantStartEnd[0])){
                  constantIndex[0] = i;
                  break;
                }
              }
            }
            constantIndex[1] = constantIndex[0];
            for(int i = size-1; i >= 0; i--){
              Object temp = list.get(i);
              if(temp instanceof Date){
                  if(!((Date)temp).after((Date)constantStartEnd[1])){
                    constantIndex[1] = i;
                    break;
                  }
              }
            }
          }

          //没有数据需要处理
          if(constantIndex != null && (constantIndex[0] == -1 || constantIndex[1] == -1))
            constantIndex = null;
        }
    }

    /**
     * A constant index range, when found, takes precedence over the inherited filter.
     */
    @Override
    public int[] getFilterConstant(){
      if(constantIndex != null)
        return constantIndex;
      return super.getFilterConstant();
    }

    public ChartNumericAxis getAxisY2(){
        return (ChartNumericAxis)axisY2;
    }

    public ChartAxis getAxisX2(){
        return axisX2;
    }
    
    /**
     * Shrinks graphArea about its centre by the scale factors, returning a copy. Example: width
     * 400 with scaleX 0.8 moves x right by 40 and leaves width 320.
     */
    public Rectangle getScaledGraphArea(){
      if(graphArea != null && properties != null){
        float scaleX = properties.getScaleX();
        float scaleY = properties.getScaleY();
        
        Rectangle draw = (Rectangle)graphArea.clone();
        int moveX = (int)(draw.width * (1 - scaleX) / 2);
        int moveY = (int)(draw.height * (1 - scaleY) / 2);
        
        draw.x += moveX;
        draw.width -= moveX * 2;
        draw.y += moveY;
        draw.height -= moveY * 2;
        return draw;
      }
      return graphArea;
    }
    
    //for click link
    @Override
    public int[] getLinkInfo(int x, int y) {
        // Returns the link triple of the first chart hit, searched opposite to painting order. A
        // triple of three -1 values counts as no link, and an X axis label link is tried next.
        int[] ds = null;
        int len = charts.length;
        if (properties.isReversePaintingOrder()) {
            for (int i = 0; i < len; i++) {
                ds = charts[i].searchLinkInfo(x, y);
                if (ds != null && !(ds[0] == -1 && ds[1] == -1 && ds[2] == -1)) {
                    return ds;
                }
            }
        } else {
            for (int i = len - 1; i >= 0; i--) {
                ds = charts[i].searchLinkInfo(x, y);
                if (ds != null && !(ds[0] == -1 && ds[1] == -1 && ds[2] == -1)) { 
                        return ds;
                }
            }
        }
        
        //X轴标签的链接处理
        int axisIndex = -1;
        // The label index already includes the scroll offset, so it indexes the full link list. An
        // index past the end of the list uses the last link entry.
        axisIndex = searchAxisXIndex(x, y);
        if(axisIndex != -1 && platform.getShowValueConditions().getXLink() != null){
          int linkSize = platform.getShowValueConditions().getXLink().size();
          if(axisIndex < linkSize)
            ds = ((ChartDataUsedInfo)platform.getShowValueConditions().getXLink().get(axisIndex)).getChartLinkInfo();
          else
            ds = ((ChartDataUsedInfo)platform.getShowValueConditions().getXLink().get(linkSize-1)).getChartLinkInfo();
          
          if(ds != null && !(ds[0] == -1 && ds[1] == -1 && ds[2] == -1))
            return ds;
        }
        // When nothing matched, the last array examined is returned, which may be null or the all
        // -1 triple.
        return ds;
    }
    
    /**
     * Returns -1 when the X axis uses a custom constant. A secondary hit replaces the primary
     * one; a secondary miss keeps it.
     */
    private int searchAxisXIndex(int x, int y) {
        int index = -1;
        if (primLayer != null) {
            if (axisX1 != null && axisX1.custommerConstant())
                return index;
            index = axisX1 != null ? axisX1.searchAxisLabelIndex(x, y) : -1;
        }
        if (secLayer != null) {
            if (axisX2 != null && axisX2.custommerConstant())
                return index;
            int secIndex = axisX2 != null ? axisX2.searchAxisLabelIndex(x, y) : -1;
            if (secIndex != -1)
                index = secIndex;
        }
        // The label index is shifted by the first visible scroll label, so it refers to the full
        // category list. Example: visible label 2 with scroll start 10 gives 12.
        if(index != -1 && platform != null)
          index = index + platform.showScrollLabelStart();
        return index;
    }
}
