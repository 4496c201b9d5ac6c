/*
 * Draws a small scroller version of the main chart, with a highlighted window that marks the
 * visible category range. The constructor copies display settings from the main paper through
 * setDefalutValue. init builds the scrollbar and default colors, and must run before locate, paint
 * or any scrollbar query, since those dereference the scrollbar. locate does its one-time layout
 * on the first call and resizes the scrollbar on every call. paint then draws the under line, the
 * miniature series if enabled, the filled scroll region and the scrollbar. isBench switches every
 * layout step between a strip along the bottom and a strip along the side.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartNodeProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the content of a small sized
 * bench mark chart. The small sized chart normally placed either
 * on the bottom edge of the normal sized chart as a X-axis scroller
 * or on the right edge as a Y-axis scroller.
 */
public class Chart2DSimplePaper
    extends Chart2DPaper {
  /**
   * Created in init and null before it; the delegating methods below assume init has run.
   */
  Chart2DScrollbar scrollbar = null;
  ChartCoordinatePaper paper;
  /**
   * Set once by detectBench during construction. When true, margins, under lines, the fill polygon
   * and graph-area stretching all use the side-strip layout.
   */
  boolean isBench = false;
  /**
   * Two rectangles sized by layoutUnderLines; drawUnderLine strokes only index 1.
   */
  Rectangle[] underLines;
   private Stroke stroke;
  private ChartColorPattern underLineColor;
  protected BufferedImage img=null;
  /**
   * Translucent fill for the scroll window, given a default in init only when still null.
   */
  protected ChartColorPattern fillH =null;
   /**
    * Recomputed on every locate from the main paper's X axes; paint draws the series only when
    * true.
    */
   protected boolean showChartInScroll = false;
  /**
   * Default constructor.
   *
   * @param cf A ChartPlatform object can exchange data with Chart System.
   * @param paper The main chart paper this scroller belongs to.
   * @param cppp The properties of this paper.
   */
  public Chart2DSimplePaper(ChartPlatform cf,ChartCoordinatePaper paper,
			    ChartCoordinatePaperProperties cppp) {
    super(cf, cppp);
    this.paper = paper;
    // Must follow the assignment of paper, because detectBench and the copied settings read the
    // main paper's properties.
    this.setDefalutValue();
  }

  @Override
  public void init() {
    super.init();
    // Prefers the primary layer and falls back to the secondary one; at least one must exist after
    // super.init(), or scrollbar stays null and the next call fails.
    if (primLayer != null) {
      scrollbar = new Chart2DScrollbar(null, this, primLayer);
    }
    else if (secLayer != null) {
      scrollbar = new Chart2DScrollbar(null, this, secLayer);
    }
    scrollbar.init();
    scrollbar.setScrollLabelCount(platform.showScrollLabelCount());
    scrollbar.setIsBench( isBench);
    scrollbar.setLabelFilter(platform.getDataSetModel().getCategoryFilter());
    // The null checks keep values that were set before init, so repeated init calls do not reset
    // them.
    if (underLines == null) {
      underLines = new Rectangle[2];
      underLines[0] = new Rectangle();
      underLines[1] = new Rectangle();
    }
    if (fillH == null) {
      fillH = new ChartColorPattern(new Color(255, 171, 63));
      fillH.setAlpha(0.7f);
    }
    if (underLineColor == null) {
      underLineColor = new ChartColorPattern(Color.black);
      underLineColor.setAlpha(0.75f);
    }
  }

  public void setDefalutValue() {
    // Must run first, since isBench picks which margin set applies below.
    detectBench(platform.getDataSetModel().getChartDataSets()); // has it the type of bar chart
    // The two margin sets mirror each other: 15 at the bottom and 2 at the top for the bottom
    // strip, 15 at the left and 2 at the right for the side strip.
    if (!isBench) {
      properties.setBottomMargin(15f);
      properties.setLeftMargin(0f);
      properties.setTopMargin(2.0f);
      properties.setRightMargin(0f);
    }
    else {
      properties.setLeftMargin(15f);
      properties.setBottomMargin(0f);
      properties.setTopMargin(0f);
      properties.setRightMargin(2.0f);
    }
    // All axes are hidden; only the miniature series and the scroll window are shown.
    properties.setShowAxisX(false);
    properties.setShowAxisY(false);
    properties.setShowAxisY2(false);
    properties.getAxisXProperties().setPositionAxis(ChartAxis.POSITION_AXIS_BETWEEN_TICKMARKS);
    properties.getGraphProperties().setBulletDataSize("1;1;1");
    // Three grays for qualitative ranges and one black for the comparative measure, with widths
    // 80, 70 and 50 set just below.
    ChartFillPattern[] pps = new ChartFillPattern[3];
    pps[0] = new ChartColorPattern(new Color(127, 127, 127));
    pps[1] = new ChartColorPattern(new Color(178, 178, 178));
    pps[2] = new ChartColorPattern(new Color(204, 204, 204));
    ChartFillPattern[] pps2 = new ChartFillPattern[1];
    pps2[0] = new ChartColorPattern(new Color(0, 0, 0));
    properties.getGraphProperties().setQualitativeRangesColorList(pps);
    properties.getGraphProperties().setComparativeMeasureColorList(pps2);
    properties.getGraphProperties().setQualitativeRangesWidth(80);
    properties.getGraphProperties().setComparativeMeasureWidth(70);
    properties.getGraphProperties().setSpecialFeatureMeasureWidth(50);
    // Orientation, painting order, colors, bar sizing and null handling come from the main paper
    // so the miniature matches it.
    properties.getGraphProperties().setIsHorizontal(paper.getProperties().
						    getGraphProperties().
						    getIsHorizontal());
    properties.getGraphProperties().setContour(false);
    properties.setReversePaintingOrder(paper.getProperties().
				       isReversePaintingOrder());
    
    properties.getGraphProperties().
            setVaryColorbyValues(paper.getProperties().getGraphProperties().
            isVaryColorbyValues());
    properties.getGraphProperties().setStockLineColor(paper.
        getProperties().getGraphProperties().getStockLineColor());
    properties.getGraphProperties().setStockUpBarColor(paper.
        getProperties().getGraphProperties().getStockUpBarColor());
    properties.getGraphProperties().
            setStockDownBarColor(paper.getProperties().getGraphProperties().
            getStockDownBarColor());
    
    properties.getAxisXProperties().setUnitProperties(paper.
        getProperties().getAxisXProperties().getUnitProperties().dup());
    properties.getGraphProperties().setBarWidth(paper.getProperties().
                getGraphProperties().getBarWidth());
    properties.getGraphProperties().setBarGap(paper.getProperties().
                getGraphProperties().getBarGap());
    properties.setIsIgnoreNullValue(paper.getProperties().isIgnoreNullValue());
    
    
  }
  // Set once the one-time layout has been done.
  private boolean located =false;
  @Override
  public void locate() {
	  // The one-time steps run on the first call only, so the under lines keep the bounds from
	  // that call even if the paper is later resized.
	  if(!located){
		  super.locate();
		  layoutUnderLines();
		  properties.getGraphProperties().setContour(false);
		  if(paper!=null&&paper.getAxisX1()!=null){
			  scrollbar.setLabelTextStyle(paper.getAxisX1().getProperties().getLabelTextStyle());
		  }
		  located= true;
	  }
    // Unlike the guarded steps, the scrollbar is resized to the full paper at origin 0,0 on every
    // call.
    scrollbar.setBounds(new Rectangle(0, 0,
                                      super.getWidth(), super.getHeight()));

    scrollbar.locate();
    // The primary X axis decides first; the secondary X axis is consulted only when the primary
    // does not request the chart and the paper is a Chart2DPaper.
    if(paper!=null&&paper.getAxisX1()!=null&&paper.getAxisX1().getProperties()!=null){
      if (paper.getAxisX1().getProperties().getIsShowChartInScroll()) showChartInScroll = true;
        else showChartInScroll = false;
    }
    else showChartInScroll = false;
    
    // Also consider the secondary X axis.
    if(!showChartInScroll&&paper instanceof Chart2DPaper){
        if (paper!=null&&((Chart2DPaper)paper).getAxisX2()!=null&&((Chart2DPaper)paper).getAxisX2().getProperties()!=null) {
               if (((Chart2DPaper)paper).getAxisX2().getProperties().getIsShowChartInScroll()) showChartInScroll = true;
               else showChartInScroll = false;
           }
           else showChartInScroll = false;
           
    }
  }
  @Override
  public void paint(Graphics2D d) {
    // Painting order puts the under line at the back, then the series, then the translucent
    // window, and the scrollbar on top.
    drawUnderLine(d);
    if (showChartInScroll) {
      if (properties.isReversePaintingOrder()) { //the order of painting
        for (int i = charts.length - 1; i >= 0; i--) {
          charts[i].paint(d);
        }
      }
      else {
        for (int i = 0; i < charts.length; i++) {
          charts[i].paint(d);
        }
      }
    }
      if(scrollbar!=null&&scrollbar.scrollVertex!=null)
                     fillScrollRegion(d,scrollbar.scrollVertex);
      if (scrollbar!=null) scrollbar.paint(d);
  }

  /**
   * scrollVertex holds four [x, y] points. In the bottom strip the last two are raised 12 px, so
   * (10,0),(50,0),(50,30),(10,30) fills (10,0),(50,0),(50,18),(10,18). In the side strip the first
   * two are shifted right by 15.
   */
  private void fillScrollRegion(Graphics2D d, float[][] scrollVertex) {
    if (!(scrollVertex != null && fillH != null))
      return;
    GeneralPath gp = new GeneralPath();
    if (!isBench) {
	      gp.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
	      gp.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
	      gp.lineTo(scrollVertex[2][0], scrollVertex[2][1] - 12);
	      gp.lineTo(scrollVertex[3][0], scrollVertex[3][1] - 12);
    }else{
    	gp.moveTo(scrollVertex[0][0] + 15, scrollVertex[0][1]);
        gp.lineTo(scrollVertex[1][0] + 15, scrollVertex[1][1]);
	      gp.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
	      gp.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
    }
    gp.closePath();
    fillH.fill(d, gp);
  }


  private void drawUnderLine(Graphics2D d) {
    if (!(underLines != null && underLineColor != null))
      return;
    ChartPenStyle cps =  new ChartPenStyle(this.underLineColor);
    cps.setPenWidth(1.f);
    cps.draw(d, underLines[1]);
  }

  /**
   * Bottom strip with width 200 and height 40 gives [0] = (0,38,200,1) and [1] = (0,0,200,1). Side
   * strip gives a 1-px vertical line at x=0 and another at width-2.
   */
  private void layoutUnderLines() {
    if (underLines != null) {
      if (!isBench) {
	      underLines[0].x = 0;
	      underLines[0].y = this.getBounds().height - 2;
	      underLines[0].width = this.getBounds().width; 
	      underLines[0].height = 1;
	      underLines[1].x = 0;
	      underLines[1].y = 0;
	      underLines[1].width = this.getBounds().width;
	      underLines[1].height = 1;

      }
      else {
        underLines[0].x = 0;
	      underLines[0].y = 0;
	      underLines[0].width = 1; 
	      underLines[0].height = this.getBounds().height;
	      underLines[1].x = this.getBounds().width - 2;
	      underLines[1].y = 0;
	      underLines[1].width = 1;
	      underLines[1].height = this.getBounds().height;
      }
    }

  }

  /** Detects is a benchmark chart.
   * @param charts The list of the chart data sets.
   */
  private void detectBench(List charts) {
    if (charts == null)return;
    for (int i = 0; i < charts.size(); i++) {
      ChartDataSet cds = (ChartDataSet) charts.get(i);
      int sType = cds.getChartDataSetInfo().getChartType();
      // The first data set whose primary type is 1 or 11 decides and stops the scan. Type 11 takes
      // the main paper's horizontal flag instead of true. A null or unmatched list leaves isBench
      // false.
      int mType = ChartTypeInfo.getPrimType(sType);
      if (mType == 1 ||
          mType == 11) {
        isBench = true;
        if (mType == 11)
         isBench = paper.getProperties().getGraphProperties().getIsHorizontal();
        return;
      }
    }

    return;
  }

  public int getMousePositionInScrollbar(int mX, int mY) {

    // Delegates to the scrollbar, so it needs init to have run.
    return scrollbar.getPosition(mX, mY);
  }

  public void setMoveLength(float absMoveLength, float absScrollLength) {
    scrollbar.setMoveLength(absMoveLength, absScrollLength);
  }

  /**
   * Turns the scrollbar's start and end fractions into category indices, padded by half the gap
   * around each bar. With bar width 0.6 the pad is 0.2; for 10 categories and fractions (0.25,
   * 0.5), start = (int)(2.5+0.2) = 2 and end = (int)(5.0+0.8) = 5.
   */
  public int[] getDatePosition() {
    int[] realPos = new int[2];
    float barWidth = (1 - this.getProperties().getGraphProperties().
                      getBarWidth()) / 2;
    realPos[0] = (int) (scrollbar.
                        getStartAndEndP()[0] * this.model.getCategoryCount() +
                        barWidth);
    realPos[1] = (int) (scrollbar.
                        getStartAndEndP()[1] * this.model.getCategoryCount() +
                        (1 - barWidth));
    // The end is clamped to the category count and the start to zero.
    realPos[1] = realPos[1] >= model.getCategoryCount() ?
	      model.getCategoryCount() : realPos[1];
    realPos[0] = realPos[0] < 0 ? 0 : realPos[0];
    // Keeps at least one category in range, widening the end if room remains, otherwise lowering
    // the start.
    if (realPos[1] - realPos[0] < 1) {
      if (realPos[1] < model.getCategoryCount())realPos[1] += 1;
      else if (realPos[0] > 0) realPos[0] -= 1;
    }
    return realPos;
  }

  /**
   * Passes the scrollbar fractions to the platform, snapping the end up to the next category
   * boundary unless every present X axis is customized.
   */
  public void setShowIndex() {
    ChartCoordinatePaper cod = this.platform.getChartCoordinatePaper();
	  // Snap the scroll end to the category grid unless the X axis is customized.
	  if(cod instanceof Chart2DPaper){
		  if( (((Chart2DPaper)cod).getAxisX1()!=null&&!((Chart2DPaper)cod).getAxisX1().custommerConstant()) 
				  || (((Chart2DPaper)cod).getAxisX2()!=null&&!((Chart2DPaper)cod).getAxisX2().custommerConstant()) ){
		  int cc = this.platform.getDataSetModel().getCategoryCount();
		  // Guards the divisions below against zero categories.
		  int modulus=cc>0?cc:1;
		  float p[] = scrollbar.getStartAndEndP();
		  float barWidthperCategory =(1.0f - getProperties().
								                  getGraphProperties().
								                  getBarWidth()) / 2.0f/modulus;
		  float startSpan =  1.0f/modulus;
		  // With 4 categories and bar width 0.6, barWidthperCategory = 0.05 and startSpan = 0.25;
		  // an end of 0.6 leaves 0.1 ≥ 0.05, so it becomes 0.75. A remainder under 0.05 leaves the
		  // end unchanged.
		  if (p[1]%startSpan >= barWidthperCategory) {
			  p[1] = p[1] - p[1] % startSpan + startSpan;
		  }
		  platform.setScrollbarInfo(p);
		  }else{
			  platform.setScrollbarInfo(scrollbar.getStartAndEndP());
		  }
	  }else{
	  platform.setScrollbarInfo(scrollbar.getStartAndEndP());
	  }
  }

  /**
   * Takes contour, area patterns and line styles from cd. The line node list is always replaced by
   * a single node with shape style 9.
   */
  public void dupGraphProperties(ChartCoordinatePaperProperties cd) {
    getProperties().getGraphProperties().setContour(cd.getGraphProperties().isContour());
    ChartNodeProperties cnp = new ChartNodeProperties();
     cnp.setShapeStyle(9) ;
    ArrayList cnlist = new ArrayList();cnlist.add(cnp);
    getProperties().getGraphProperties().setLineNodeList(cnlist);
    getProperties().getGraphProperties().setAreaPatternList(cd.
        getGraphProperties().getAreaPatternList());
    getProperties().getGraphProperties().setLineStyleList(cd.getGraphProperties().getLineStyleList());
  }

  @Override
  public void calculateGraphArea()  {
    super.calculateGraphArea();
    Rectangle regionBounds = super.getBounds();
    // Stretches the graph area to the full paper along the scroll direction: width for the bottom
    // strip, height for the side strip.
    if(this.graphArea!=null){
    if (!isBench) {
      graphArea.width = regionBounds.width ;
    }
    else {
        graphArea.height = regionBounds.height ;
    }}

  }
public boolean isBench(){
	return this.isBench;
}
  public float[] getStartAndEndP() {
    return this.scrollbar.getStartAndEndP();
  }
  public Chart2DScrollbar getScrollbar() {
              return scrollbar;
  }

/**
 * Hint, hit-test, item-shape and drilldown queries below return null or do nothing, so the
 * scroller offers no hints, selection or drilldown.
 */
@Override
public String[] getHintValue(int seNo, int itemNo) {

		return null;
}

@Override
public void searchSelectedLineIndex(int x, int y) {
}

@Override
public ChartObject getChartObject(int x, int y) {
	
	return null;
}

@Override
public Shape[][] getItemShapes(int seNo) {
	return null;
}

@Override
public int[] getDrilldown() {
	return null;
}

@Override
public String[] getDrilldownGroup() {
	return null;
}

/**
 * Depth is reported as unusable for the scroller.
 */
@Override
public boolean canUseDepth() {
	return false;
}
	/**
	 * A single static pattern shared by all instances, so a change to it affects every scroller.
	 */
	private static ChartColorPattern downLightColor = new ChartColorPattern(new Color(189,189,189));
	
	public static ChartColorPattern getDownLightColor() {
		return downLightColor;
	}
}
