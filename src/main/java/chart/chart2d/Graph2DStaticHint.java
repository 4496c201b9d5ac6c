package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartTextStyle;
import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Places and paints the value labels of a 2D chart from a flat positions array and per-cell sizes.
 * One instance keeps the state of the cell being placed (point, label, labelSize, occupied), so it
 * paints one label at a time.
 */
public class Graph2DStaticHint {

  /** Position constants. */
  public static final int POSITION_NONE = 0;
  /**
   * AUTO and any value not listed fall into the default branch of placeBarLabel, which chooses the
   * position itself.
   */
  public static final int POSITION_AUTO = -1;
  
  /** The position bellow the constants are for bar and area type. */
  public static final int POSITION_BAR_OUTSIDETOP = 16;  
  public static final int POSITION_BAR_INSIDETOP = 17;
  public static final int POSITION_BAR_INSIDECENTER = 18;
  public static final int POSITION_BAR_INSIDEBOTTOM = 19;
  
  /** The position bellow the constants are for line and scatter type. */
  public static final int POSITION_LINE_TOPCENTER = 32;
  public static final int POSITION_LINE_TOPLEFT = 33;
  public static final int POSITION_LINE_TOPRIGHT = 34;
  public static final int POSITION_LINE_BOTTOMLEFT = 35;
  public static final int POSITION_LINE_BOTTOMCENTER = 36;
  public static final int POSITION_LINE_BOTTOMRIGHT = 37;
  
  /** The position bellow the constants are for pie type. */
  public static final int POSITION_PIE_STICKER = 48;
  public static final int POSITION_PIE_SLIMLEG = 49;
  public static final int POSITION_PIE_BESTFIT = 50;
  public static final int POSITION_PIE_ONSLICES = 51;
  
  /** Auto placement types. */
  public static final int POSITION_SMARTSHOW_ON = 1;
  public static final int POSITION_SMARTSHOW_OFF = 0;
  
  /** Label field indexes. */
  private static final int BOUND_LEFT = 0;
  private static final int BOUND_RIGHT = 1;
  private static final int BOUND_TOP = 2;
  private static final int BOUND_BOTTOM = 3;

  /**  Anchor positions. */
  private static final int SIDE_LEFT = 0;
  private static final int SIDE_RIGHT = 1;
  private static final int SIDE_TOP = 2;
  private static final int SIDE_BOTTOM = 3;
  private static final int SIDE_CENTER = 4;

  /** Bound check indexes used by overlapsBound. */
  private static final int WALL_FIRST = 0;
  /**
   * The test in overlapsBound follows the index: 0 and 2 check lower bounds (left, top), 1 and 3
   * upper bounds (right, bottom). Index 1 is written as a literal.
   */
  private static final int WALL_SECOND = 2;
  private static final int WALL_THIRD = 3;
  
  /** The gap which kept togather with anchor point or no point is specified. */
  private int gap = 0;

  /** The reference to context's DataSet. */
  private ChartDataSet dataSet;
  /** DataSetModel */
  private ChartDataSetModel model; 
  /** The Graphics2D reference. */
  private Graphics2D graphics;
  /** This is for graph transform. */
  private Chart2DLayer layer;
  /** This is for axis transform. */
  private Chart2DPaper paper;
 
  /** Coordinate position node and size of bar, line label is attrached with. */
  private float[][] positions;
  /**
   * Sizes is indexed [row][col] by the labelled column and may be negative, hence the Math.abs and
   * sign tests.
   */
  private float[][] sizes;
  
  /** Coordinate computed and cached for later use. */
  private float[] point = new float[2];
    
  /** Number of columns to label, -1 until known. */
  private int columnCount = -1;

  /** True if current paper is of bar type. */
  private boolean isBarType = false;
  /** True if current paper is of line type. */
  private boolean isLineType = false;
  /** True if current paper is of pie type. */
  private boolean isPieType = false;
  /** True if current value is positive value. */
  private boolean isPositive = false;
  /** True if the config is stacked. */
  private boolean isStacked = false;  
  
  /** The size of current label */
  private float[] labelSize = new float[2];
  
  /** The left, right, top and bottom bounds of the plot wall. */
  private float[] wallBounds = new float[4];
  
  /** The current label bounding polygon. */
  private GeneralPath occupied = new GeneralPath();
  
  /** The label position orient. */
  private int labelPosition;
  
  /** The bounding box of all labels. */
  private Rectangle[][] labelBounds;
  
  
  /** The label instance builded. */
  private ChartLabelBase label;
  /** The styles of the current label. */
  private ChartTextStyle hintStyle;
  /** The labels display range. */
  private int startRow;
  private int endRow;
  /** Series total for working out the percent label. */
  private double[] seriesTotals;
  /** For stack series we need sub type. */
  private boolean showSubType = false;
  
  /**
   * Smart mode stays off unless setIsSmartShow turns it on.
   */
  private boolean smartShow = false;//不启用简单模式
  private boolean smartVertical;//是否垂片显示？
  private float barWidth;//柱子宽度
  
  /**
   * Cleared in paint only for bar charts with x axis position 4.
   */
  boolean isLeftX = true;
  public int [] paintCol = null; //进度过滤使用的提示绘制列范围，[0][1]=from, to
  //zero label suppress offset, cause by x axis linewidth
  private float isSuppressZeroLabel = 0;

  /**
   * Constructor.
   * @param graphics the Graphics2D instance preparing for painting.
   * @param dataSet the ChartDataSet.
   * @param paper the Chart2DPaper of current.
   * @param layer the Chart2DLayer of current.
   * @param positions the postions of points.
   * @param sizes the size of values.
   * @param startRow the start row for constructing of labels.
   * @param endRow the end row for constructing of labels.
   * @param labelPosition the label position.
   */
  public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet,
      Chart2DPaper paper, Chart2DLayer layer, float[][] positions,
      float unused0, float[][] sizes, int startRow, int endRow, int labelPosition) {
    // The float after positions is ignored. No model or seriesTotals are set, so percent label
    // types cannot be painted with this instance.
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.positions = positions;
    this.sizes = sizes;
    this.startRow = startRow;
    this.endRow = endRow;
    this.labelPosition = labelPosition;
  }
  
  /**
   * Constructor.
   * @param model the ChartDataSetModel.
   * @param dataSet the ChartDataSet.
   * @param paper the Chart2DPaper of current.
   * @param layer the Chart2DLayer of current.
   * @param positions the postions of points.
   * @param sizes the size of values.
   * @param startRow the start row for constructing of labels.
   * @param endRow the end row for constructing of labels.
   * @param labelPosition the label position.
   * @param seriesTotals series totals.
   * @param sub true if config is stacked.
   */
  public Graph2DStaticHint(ChartDataSetModel model, ChartDataSet dataSet,
      Chart2DPaper paper, Chart2DLayer layer, float[][] positions,
      float unused, float[][] sizes, int startRow, int endRow, int labelPosition,
      double[] seriesTotals, boolean sub) {
    // Graphics stays null here and must be supplied through setGraphics before paint.
    this.model = model;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.positions = positions;
    this.sizes = sizes;
    this.startRow = startRow;
    this.endRow = endRow;
    this.labelPosition = labelPosition;
    this.seriesTotals = seriesTotals;
    this.showSubType = sub;
  }
  
  /**
   * Constructor.
   * @param model the ChartDataSetModel.
   * @param graphics the Graphics2D instance preparing for painting.
   * @param dataSet the ChartDataSet.
   * @param paper the Chart2DPaper of current.
   * @param layer the Chart2DLayer of current.
   * @param positions the postions of points.
   * @param sizes the size of values.
   * @param startRow the start row for constructing of labels.
   * @param endRow the end row for constructing of labels.
   * @param labelPosition the label position.
   * @param seriesTotals series totals.
   * @param sub true if config is stacked.
   */
  public Graph2DStaticHint(ChartDataSetModel model,
      Graphics2D graphics, ChartDataSet dataSet, Chart2DPaper paper,
      Chart2DLayer layer, float[][] positions, float unused0, float[][] sizes,
      int startRow, int endRow, int labelPosition, double[] seriesTotals,
      boolean sub) {
    this.model = model;
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.positions = positions;
    this.sizes = sizes;
    this.startRow = startRow;
    this.endRow = endRow;
    this.labelPosition = labelPosition;
    this.seriesTotals = seriesTotals;
    this.showSubType = sub;
  }
  
  /**
   * Constructor.
   * @param model the ChartDataSetModel.
   * @param graphics the Graphics2D instance preparing for painting.
   * @param dataSet the ChartDataSet.
   * @param paper the Chart2DPaper of current.
   * @param layer the Chart2DLayer of current.
   * @param positions the postions of points.
   * @param startRow the start row for constructing of labels.
   * @param endRow the end row for constructing of labels.
   * @param labelPosition the label position.
   * @param seriesTotals series totals.
   */
  public Graph2DStaticHint(ChartDataSetModel model, Graphics2D graphics,
      ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer,
      float[][] positions, int startRow, int endRow, int labelPosition,
      double[] seriesTotals) {
    // Sizes stays null here. Line and bar placement reads sizes[row][col], so this form only fits
    // paths that do not.
    this.model = model;
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.positions = positions;
    this.startRow = startRow;
    this.endRow = endRow;
    this.labelPosition = labelPosition;
    this.seriesTotals = seriesTotals;
  }
  
  /**
   * Constructor.
   * @param graphics the Graphics2D instance preparing for painting.
   * @param dataSet the ChartDataSet.
   * @param paper the Chart2DPaper of current.
   * @param layer the Chart2DLayer of current.
   * @param positions the postions of points.
   * @param startRow the start row for constructing of labels.
   * @param endRow the end row for constructing of labels.
   * @param labelPosition the label position.
   */
  public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet,
      Chart2DPaper paper, Chart2DLayer layer, float[][] positions,
      int startRow, int endRow, int labelPosition) { 
    // Neither sizes nor model is set; the limits of the two shorter constructors above both apply.
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.positions = positions;
    this.startRow = startRow;
    this.endRow = endRow;
    this.labelPosition = labelPosition;
  }
  
  /**
   * Sets the column number for automatic placement.
   * @param columnCount the number of columns.
   */
  public void setColumnNumber(int columnCount) {
    // A count below the data set's category size makes paint treat columns as a scrolled window.
    this.columnCount = columnCount;
  }
  
  /**
   * Paints all labels.
   */
  public void paint() {
    
    // Half the x axis pen width is kept so inside-bottom labels clear the axis line; a 2-pixel pen
    // gives 1. Without x axis properties it stays 0.
    if (paper.getProperties().getAxisXProperties() != null) {
        isSuppressZeroLabel = paper.getProperties().getAxisXProperties().
            getAxisPen().getPenWidth();
        isSuppressZeroLabel = isSuppressZeroLabel/2.0f;
      }
    
    // -1 means setColumnNumber was not called, so every category is labelled; a smaller count
    // switches the value lookup below to scrolled mode.
    if (columnCount == -1)
      columnCount = dataSet.getCategorySize();

    int rowCount = dataSet.getSeriesSize();
    labelBounds = new Rectangle[rowCount][columnCount];

    int baseChartType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo()
        .getChartType());
    
    /** Pie charts have no wall bounds. */
    if(baseChartType == 5){
      // Pie labels are bounded only at 0 on the left and top; Integer.MAX_VALUE makes the right
      // and bottom tests fail for any drawable coordinate.
      wallBounds[BOUND_LEFT] = 0;
      wallBounds[BOUND_RIGHT] = Integer.MAX_VALUE;
      wallBounds[BOUND_TOP] = 0;
      wallBounds[BOUND_BOTTOM] = Integer.MAX_VALUE;
      // Pie charts always use the top-center position. Since a pie is flagged neither line nor
      // bar, placeBarLabel only shifts by anchor.
      this.labelPosition = POSITION_LINE_TOPCENTER;//默认标签凌空
      isPieType = true; 
    }else{
      if (baseChartType == 1) {
        isBarType = true;
      }
      if (baseChartType == 0) {
        isLineType = true;
      }
      
      // Sub type 512 marks stacking. Stacked labels skip adjustOverlap and take other anchors in
      // paintOffset and placeByHeight.
      isStacked = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().
          getChartType()) == 512;
      
      float[][] wallCoordinate = layer.getWallCoordinate();
      
      // Only bar charts check the x axis position; position 4 clears isLeftX.
      if((isBarType && layer.getAxisX().getAxisPosition() == 4))
      {
        isLeftX = false;
      }
      
      // Bars read the right and top bounds from corners 2 and 1, other types from corners 1 and 2;
      // left and bottom always come from corner 0.
      if ( isBarType ) {
        wallBounds[BOUND_LEFT] = wallCoordinate[0][0];
        wallBounds[BOUND_RIGHT] = wallCoordinate[2][0];
        wallBounds[BOUND_TOP] = wallCoordinate[1][1];
        wallBounds[BOUND_BOTTOM] = wallCoordinate[0][1];
      } else {
        wallBounds[BOUND_LEFT] = wallCoordinate[0][0];
        wallBounds[BOUND_RIGHT] = wallCoordinate[1][0];
        wallBounds[BOUND_TOP] = wallCoordinate[WALL_SECOND][1];
        wallBounds[BOUND_BOTTOM] = wallCoordinate[0][1];
      }
    }
    
    // When fewer columns are labelled than the data set has categories, col is a visible index.
    // Values are then read at col plus the platform's scroll start, while positions and sizes stay
    // indexed by the visible col.
    boolean isScroll = (columnCount != dataSet.getCategorySize());
    boolean isGroup = (baseChartType == 2)
                    || (baseChartType == 3);
    
    // This is the paper's own style object and word wrapping is switched off on it. Copies that
    // change rotation are made with clone, so this instance keeps its configured rotation.
    hintStyle = paper.properties.getHintTextStyle();
    hintStyle.setWordWrapper(false);
    
    // Java % keeps the sign, so -π/2 stays -π/2 here. Any value other than exactly 0 sends labels
    // outside smart mode through paintOffset.
    double rotation = this.hintStyle.getRotation() % (2 * Math.PI);
    
    int seriesList = 0;
    String percentString = null;
    Number value =null;
    
    // With zero labels suppressed, a zero value still gets a label object, but with empty text.
    boolean graphShowZeroLabel = !paper.properties.getGraphProperties().isSuppressZeroLabel();
    for (int row = this.startRow; row < endRow; row++) {
      for (int col = 0; col < columnCount; col++) {      	
      	 
      	//增强标注显示精度，若打印范围之外，不打印
      	if(paintCol != null)
          {
              // PaintCol, when set, keeps only the inclusive range paintCol[0] to paintCol[1].
              if(!(col >= paintCol[0] && col<=paintCol[1]))
                  continue;
          }        
         
        
        // SeriesList picks the seriesTotals entry a percent is taken against. It is by column for
        // data with several groups, and in one-group mode by column for line and bar types but by
        // row for others. It is 0 for a single row or column, and always by row for types 2 and 3.
        if (dataSet.getChartDataSetModel().isOneGroup()) {
          /** One group is to be specified. */
          if (rowCount == 1 || columnCount == 1) {
            seriesList = 0;
          } else {
            seriesList = isLineType || isBarType ? col : row;
          }
        } else {
          seriesList = col;
        }
        
        if (isGroup) {
          seriesList = row;
        }
        
        // Positions are stored flat in row-major order, one [x, y] per labelled cell. With
        // columnCount 4, row 2 col 1 reads index 2*4+1 = 9, so positions needs at least
        // endRow*columnCount entries.
        point[0] = positions[(row) * (columnCount) + col][0];
        point[1] = positions[(row) * (columnCount) + col][1];
       
        String text = null;
        Number number;
        if (!isScroll) {
          number = ((Chart1DDataSet) dataSet).getOriginValue(row, col);
        } else {
        	int cal = paper.platform.showScrollLabelStart();
          number = ((Chart1DDataSet) dataSet).
              getOriginValue(row, col + cal);
        }
        
        // Type 3 shows value and percent, type 2 only the percent, type 0 only the value. Any
        // other type gives an empty label that is still placed. Types 2 and 3 need model and
        // seriesTotals from the constructor, and a total of 0 gives an infinite or NaN ratio
        // rather than an exception.
        switch(paper.getProperties().getGraphProperties().getValueLabelType()) {
        case Graph2DPie.LABELTYPE_VLAUE_PERCENT:
          ChartDataFilter valueFilter = model.getHintPercentFilter();
          if (valueFilter == null) {
            valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
          }
          if (number != null) {
            // PercentString lives outside the loop, so for a null value it keeps the previous
            // cell's text. Such a label is never painted, because drawing below requires a
            // non-null number.
            value = new Double((number.doubleValue() / seriesTotals[seriesList]));
            percentString = valueFilter.filter(value);
          }
          text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number) + "(" + percentString + ")";
          break;
        case Graph2DPie.LABELTYPE_PERCENT:
          if (number!=null)
          {
            number = new Double(number.doubleValue() / seriesTotals[seriesList]);
          }
          valueFilter = model.getHintPercentFilter();
          if (valueFilter==null) {
            valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
          }
          text = valueFilter.filter(number);
          break;
        case Graph2DPie.LABELTYPE_VLAUE:
          text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number);
          break;
        default:
          text="";
          break;
        }
        
        
        if (number != null) {
          // Zero counts as positive, so zero labels take the positive-side offsets.
          this.isPositive = number.doubleValue() >= 0.0;  
          if(!graphShowZeroLabel && number.doubleValue()==0.0)
            text="";
          label = new ChartLabelBase(text);
          label.setChartTextStyle(hintStyle);
          
          // LabelSize is measured with the shared style as it is; computeAnchorPoints measures
          // again with rotation 0.
          Rectangle2D.Float dim = (Rectangle2D.Float) hintStyle.getDimension(graphics, text);
          labelSize[0] = dim.width;
          labelSize[1] = dim.height;
          
          // Smart mode is off by default; then only an exactly unrotated style goes through the
          // position and overlap logic.
          if (!this.smartShow) {
            if (rotation == 0)
              placeBarLabel(row, col);
            else
              paintOffset(row, col);
          } else {
            // SmartVertical is reset before each label because checkSmartLabelRotate can only
            // clear it. That check rescans every cell, so the same decision is remade for each
            // painted label.
            this.smartVertical = true;
            checkSmartLabelRotate();
            paintSmartLabel(row,col);          
          }  
        }
      }
    }
  }
  
  /**
   * Paints a rotated non-smart label.
   * @param row row of data
   * @param col column of data
   */
  private void paintOffset(int row, int col){
    // Every branch ends in computeAnchorPoints, which overwrites point. The label is painted with
    // no overlap check and its bounds are not stored, so later labels do not steer around it.
    if (isLineType) {
      if (isStacked) {
        if(isPositive){
          computeAnchorPoints(point[0], point[1]-gap, label,SIDE_RIGHT);
        } else {
          computeAnchorPoints(point[0], point[1]+gap, label,SIDE_TOP);
        }
      } else {
        // Unstacked line labels start half the segment height below the data point; unstacked bar
        // labels start half the bar length to the left.
        point[1] =  point[1] +
        sizes[row][col] /2.0f;
        computeAnchorPoints(point[0], point[1], label,SIDE_LEFT);
      }
    } else if(isBarType){
      if (isStacked) {
        if(isPositive){
          computeAnchorPoints(point[0]+gap, point[1], label,SIDE_CENTER);
        } else {
          computeAnchorPoints(point[0]-gap, point[1], label,SIDE_BOTTOM);
        }
      } else {
        point[0] = point[0] - sizes[row][col] /2.0f ;
        computeAnchorPoints(point[0], point[1], label,SIDE_LEFT);
      }
    } else if (isPieType){
      computeAnchorPoints(point[0], point[1], label,SIDE_LEFT);
    } else if (isPositive) {
      computeAnchorPoints(point[0], point[1]-gap, label,SIDE_RIGHT);
    } else{
      computeAnchorPoints(point[0], point[1]+gap, label,SIDE_TOP);
    }
    label.paint(graphics, point[0], point[1]);
  }
  
  /**
   * Paints a label by required style.
   * 
   * @param row the row index of current point.
   * @param col the column index of current point.
   */
  private void placeBarLabel(int row, int col) {
    // Line-position constants run the fitting logic of placeLineLabel for line and bar types and
    // apply a fixed shift for others; bar-position constants do the reverse. POSITION_NONE leaves
    // point on the data point, and the label is still drawn there if free.
    switch (this.labelPosition) {
      case POSITION_LINE_TOPLEFT :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_TOPLEFT);
        else placeLineLabel(row);
        break;
        
      case POSITION_LINE_TOPRIGHT :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_TOPRIGHT);
        else placeLineLabel(row);
        break;

      case POSITION_LINE_BOTTOMLEFT :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_BOTTOMLEFT);
        else placeLineLabel(row);
        break;
        
      case POSITION_LINE_BOTTOMRIGHT :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_BOTTOMRIGHT);
        else placeLineLabel(row);
        break;
        
      case POSITION_LINE_TOPCENTER :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_TOPCENTER);
        else placeLineLabel(row);
        break;
        
      case POSITION_LINE_BOTTOMCENTER :
        if (!isLineType && !isBarType ) shiftByAnchor(POSITION_LINE_BOTTOMCENTER);
        else placeLineLabel(row);
        break;
        
      case POSITION_BAR_OUTSIDETOP :
        if (!isLineType && !isBarType ) placeLineLabel(row);
        else {
          placeAtAnchor(POSITION_BAR_OUTSIDETOP, sizes[row][col]);
        }
        break;
        
      case POSITION_BAR_INSIDETOP :
        if (!isLineType && !isBarType ) placeLineLabel(row);
        else{
          placeAtAnchor(POSITION_BAR_INSIDETOP,sizes[row][col]);
        }
        break;

      case POSITION_BAR_INSIDECENTER :
        if (!isLineType && !isBarType ) placeLineLabel(row);
        else {
          placeAtAnchor(POSITION_BAR_INSIDECENTER,sizes[row][col]);
        }
        break;
        
      case POSITION_BAR_INSIDEBOTTOM :
        if (!isLineType && !isBarType )  placeLineLabel(row);
        else {
          placeAtAnchor(POSITION_BAR_INSIDEBOTTOM,sizes[row][col]);
        }
        break;
        
      case POSITION_NONE:
        break;
        
      case POSITION_AUTO:
      default:
        if (!isLineType && !isBarType )  placeLineLabel(row);
        else {
          if (isLineType) this.placeByHeight(sizes[row][col]);
          else {
            checkSmartLabelRotate(sizes[row][col]);
          }
        }
    }
    
    // Placement sets label to null when the label cannot fit inside the wall. That cell then
    // stores no bounds and is not painted.
    if(label==null)
      return;
    
    buildOccupiedArea();
    /** Only unstacked line and bar labels are moved off overlapping labels. */
    if ((isLineType || isBarType) && !isStacked) {
      // Only unstacked line and bar labels are moved; this must run before isFree decides whether
      // to paint.
      adjustOverlap(row, col);
      buildOccupiedArea();
    }
    
    // A label is painted only if it misses every stored label. Its bounds are then stored as ints
    // with the top edge at point[1] minus the label height: point (80.6, 44.9) with a 40x12 label
    // gives Rectangle(80, 32, 40, 12).
    if (isFree(row,col)) {
      label.locate();
      //Paint the label.
      label.paint(graphics, point[0], point[1]);
      labelBounds[row][col] = new Rectangle((int) point[0],
          (int) (point[1] - labelSize[1]), (int) labelSize[0],
          (int) labelSize[1]);
    }
  }
  
  /**
   * Locates line label.
   * 
   * @param row
   *          the row of computing node and size.
   * @return float[] the coordinate located.
   */
  private float[] placeLineLabel(int row) {
    // Above the point is tried first; the label fits if y minus its height and gap stays at or
    // below the wall top. Horizontally it is centered unless half its width would cross a side
    // wall. It then goes wholly to the other side, and is dropped if that side is too narrow as
    // well.
    if (!overlapsBound(point[1], (labelSize[1] + gap),wallBounds[BOUND_TOP],WALL_SECOND)) {
      if (overlapsBound(point[0], labelSize[0] / 2,wallBounds[BOUND_LEFT],WALL_FIRST)) {
        if (!overlapsBound(point[0], labelSize[0] + gap,wallBounds[BOUND_RIGHT],1)) {
          //Line TOP RIGHT
          point = shiftByAnchor(POSITION_LINE_TOPRIGHT);
        }else{
          label = null;
        }
        
      } else if (overlapsBound(point[0], labelSize[0] / 2,wallBounds[BOUND_RIGHT],1)) {
        if (!overlapsBound(point[0], labelSize[0] + gap,wallBounds[BOUND_LEFT],WALL_FIRST)) {
          //Line TOP LEFT
          point = shiftByAnchor(POSITION_LINE_TOPLEFT);
        }else{
          label = null;
        }
        
      } else {
        //Line TOP CENTER
        point = shiftByAnchor(POSITION_LINE_TOPCENTER);
      }
      
    } else {
      if (!overlapsBound(point[1], (labelSize[1] + gap),wallBounds[BOUND_BOTTOM],WALL_THIRD)) {
        if (overlapsBound(point[0], labelSize[0] / 2,wallBounds[BOUND_LEFT],WALL_FIRST)) {
          if (!overlapsBound(point[0], labelSize[0] + gap,wallBounds[BOUND_RIGHT],1)) {
             //Line BOTTOM RIGHT
            point = shiftByAnchor(POSITION_LINE_BOTTOMRIGHT);
          }else{
            label = null;
          }
          
        } else if (overlapsBound(point[0], labelSize[0] / 2,wallBounds[BOUND_RIGHT],1)) {
          if (!overlapsBound(point[0], labelSize[0] + gap,wallBounds[BOUND_LEFT],WALL_FIRST)) {
            //Line BOTTOM LEFT
            point = shiftByAnchor(POSITION_LINE_BOTTOMLEFT);
          }else{
            label = null;
          }
          
        } else {
          //Line BOTTOM CENTER
          point = shiftByAnchor(POSITION_LINE_BOTTOMCENTER);
        }
        
      }else{
        label = null;
      }
    }
    return point;
  }

  /**
   * Paints label style by configured height.
   * 
   * @param height the height of bars in paint.
   * @return float[] the coordinate located.
   */
  private float[] placeByHeight(float height){
    // A label taller than the segment, or any stacked label, goes outside the top. Otherwise it is
    // centered inside unless half of segment plus label height would pass the wall bottom. In
    // every case, half the label width crossing a side wall drops it.
    if (labelSize[1] > height || this.isStacked) {
      if (overlapsBound(point[0], labelSize[0]/2,wallBounds[BOUND_LEFT],WALL_FIRST)
          || overlapsBound(point[0], labelSize[0]/2,wallBounds[BOUND_RIGHT],1)) {
        label = null;
      } else {
        // bar OUTSIDE_TOP
        point = placeAtAnchor(POSITION_BAR_OUTSIDETOP, height);
      }
    } else {
      if (!overlapsBound(point[0], labelSize[0]/2,wallBounds[BOUND_LEFT],WALL_FIRST ) 
          && !overlapsBound(point[0], labelSize[0]/2,wallBounds[BOUND_RIGHT],1)) {
        if (!overlapsBound(point[1], (height + labelSize[1])/2,wallBounds[BOUND_BOTTOM],WALL_THIRD)) {
          // bar INSIDE_CENTER
          point = placeAtAnchor(POSITION_BAR_INSIDECENTER, height);
        } else {
          //bar outside TOP 
          point = placeAtAnchor(POSITION_BAR_OUTSIDETOP, height);
        }
      } else {
        label = null;
      }
    }
    return point;
  }

  /**
   * Places a bar label by its height.
   * 
   * @param height the height of label in rotated state.
   * @return float[] the coordinate located.
   */
  private float[] checkSmartLabelRotate(float height){
    // Stacked bars always go outside the top; unstacked bars are always centered inside the bar.
    if (this.isStacked) {
      point = this.placeAtAnchor(POSITION_BAR_OUTSIDETOP, height);
    } else {
      if(!overlapsBound(point[0], (labelSize[0]+height)/2,wallBounds[BOUND_LEFT],WALL_FIRST)) {
        point = this.placeAtAnchor(POSITION_BAR_INSIDECENTER, height);
      } else {
        point = this.placeAtAnchor(POSITION_BAR_INSIDECENTER, height);
      }
    }
    return point;
  }
  
  /**
   * Sets to anchor position.
   * 
   * @param type the anchor position type.
   * @return float[] the coordinate located.
   */
  private float[] shiftByAnchor(int type){
    // Point is changed in place and the same array is returned. Gap is never reassigned in this
    // class, so every gap offset is 0. Example for TOPCENTER: point (100, 50) with a 40x12 label
    // becomes (80, 38).
    switch (type) {
      case POSITION_LINE_TOPRIGHT:
        point[0] = point[0] + gap;
        point[1] = point[1] - labelSize[1] - gap;
        break;
        
      case POSITION_LINE_TOPLEFT:
        point[0] = point[0] - (labelSize[0] + gap);
        point[1] = point[1] - labelSize[1] - gap;
        break;
        
      case POSITION_LINE_BOTTOMRIGHT:
        point[0] = point[0] + gap;
        point[1] = point[1] + gap;
        break;
        
      case POSITION_LINE_BOTTOMLEFT:
        point[0] = point[0] - (labelSize[0] + gap);
        point[1] = point[1] + gap;
        break;
        
      case POSITION_LINE_TOPCENTER:
        point[0] = point[0]-labelSize[0] / 2.0f;
        point[1] = point[1]-(labelSize[1] + gap);
        break;
        
      case POSITION_LINE_BOTTOMCENTER:
        point[0] = point[0]-labelSize[0] / 2.0f;
        point[1] = point[1]+gap;
        break;   
        
      default:
        break;
    }
    return point;
  }
  
  /**
   * Locates the label by anchor position.
   * 
   * @param anchor the anchor position.
   * @param height the bar height corresponding.
   * @return float[] the point located.
   */
  private float[] placeAtAnchor(int anchor, float height){
    // Line types measure height along y, while bar types measure it along x because their bars run
    // horizontally. Non-positive values mirror the offsets, since the bar grows the other way.
    // Point is changed in place.
    switch (anchor) {
    case POSITION_BAR_OUTSIDETOP:  
      // LINE plot or BAR plot 
      if (this.isLineType) {
        /** The horizontal label. */
        point[0] = point[0] - labelSize[0] / 2.0f;
        /** Do modification base on POSITIVE value. */
        if (!this.isPositive) {
          point[1] = point[1] + gap ;
        } else {
          point[1] = point[1] - gap - labelSize[1];
        }
      }
      else {
        /** In barType. */
        point[1] = point[1] - labelSize[1] / 2.0f;
        if (!this.isPositive) {
          point[0] = point[0] - gap - labelSize[0];
        } else {
          point[0] = point[0] + gap;
        }
      }
      break;

    case POSITION_BAR_INSIDETOP: 
      /** LINE plot or BAR plot. */
      if (this.isLineType) {
        /** The horizontal label. */
        point[0] = point[0] - labelSize[0] / 2.0f;
        /** Do modification base on POSITIVE value. */
        if (!this.isPositive) {
          point[1] = point[1] - gap - labelSize[1];
        } else {
          point[1] = point[1] + gap ;
        }
      }
      else {
        /** In barType. */
        point[1] = point[1] - labelSize[1] / 2.0f;
        if (!this.isPositive) {
          point[0] = point[0] + gap ;
        } else {
          // Only when isLeftX is true does a positive inside-top bar label move to the left of the
          // bar end; otherwise only its y changes.
          if (isLeftX) {
            point[0] = point[0] - labelSize[0] - gap;
          }
        }
      }
      break;
          
    case POSITION_BAR_INSIDECENTER:
      if (this.isLineType) {
        /** The horizontal label. */
        point[0] = point[0] - labelSize[0] / 2.0f;
        if (!this.isPositive) {
          point[1] = point[1] - (height + labelSize[1]) / 2.0f;
        } else {
          point[1] = point[1] + (height - labelSize[1]) / 2.0f;
        }
      } else {
        /** In barType. */
        point[1] = point[1] - labelSize[1] / 2.0f;
        if (!this.isPositive) {
          point[0] = point[0] + (height - labelSize[0]) / 2.0f;
        } else {
          // Example: a positive bar at x 200 with length 80 and a 30-wide label gives x = 200 -
          // (30+80)/2 = 145, so the label center at 160 is the bar middle.
          point[0] = point[0] - (labelSize[0] + height) / 2.0f;
        }
      }
      break;
        
    case POSITION_BAR_INSIDEBOTTOM:  
      /** The horizontal label. */
      if (this.isLineType) {
        point[0] = point[0] - labelSize[0] / 2.0f;
        if (!this.isPositive) {
          point[1] = point[1] - (height - gap);
        } else {
          // The half axis pen width is subtracted so bottom labels do not sit on the x axis line.
          point[1] = point[1] + (height - labelSize[1] - gap - isSuppressZeroLabel);
        }
      } else {
        point[1] = point[1] - labelSize[1] / 2.0f;
        if (!this.isPositive) {
          point[0] = point[0] + (height - gap - labelSize[0]);
        } else {
          if (isLeftX) {
            point[0] = point[0] - height - gap + isSuppressZeroLabel;
          }
          else 
          {
            point[0] = point[0] - height - gap - labelSize[0] - isSuppressZeroLabel;
          }
        }
      }
      break;
    default:
      break;
    }
    return point;
  }

  /**
   * Checks if current label overlapped any bound by given index.
   * 
   * @param value the value of axis to check.
   * @param labelDim the corresponding dimension of label.
   * @param bound the bound value to check.
   * @param index the bound index.
   * @return true if overlapped.
   */
  private boolean overlapsBound(float value, float labelDim,float bound, int index) {
    // Y grows downward, so left and top are lower bounds and right and bottom are upper bounds.
    // Example: y 30, label 12, top 20 gives 18 < 20, an overlap. An index not listed never
    // overlaps.
    switch (index) {
    case WALL_FIRST:
      return (value - labelDim < bound);
    case 1:
      return (value + labelDim > bound);
    case WALL_SECOND:
      return (value - labelDim < bound);
    case WALL_THIRD:
      return (value + labelDim > bound);
    }
    return false;
  }
  
  /**
   * Checks if current label overlapped any label in display range(less than current position in 
   * Y axis value).
   * @param row the current label row index.
   * @param col the current label column index.
   * @return true if not overlapped with any label.
   */
  private boolean isFree(int row, int col) {
    // Only cells with a row and a column no greater than the current ones are compared, so a label
    // in an earlier row but a later column is never checked. The occupied shape must already be
    // built from the current point.
    for (int i = 0; i<=row;i++) {
      for (int j = 0; j<=col;j++) {
        if ( labelBounds[i][j] != null)
        {
          if (occupied.intersects(labelBounds[i][j]))
            return false;
        }
      }
    }
    return true;
  }
  
  /**
   * If some thing wrong occurred while overlapping checking, do the adjustment.
   * @param row the row index.
   * @param col the column index.
   */
  private void adjustOverlap(int row, int col) {

    // Each retry restarts from the raw data point, because the shifts overwrite point. A bar label
    // narrower than its bar moves inside, ending at the bar end; a wider one stays just past the
    // end. A line label tries below the point when it is shorter than the segment, otherwise
    // above.
    if (isBarType) {
      if (!isFree(row, col)) {
        loadPosition(row, col);
        
        if (labelSize[0] < sizes[row][col]) {
          point[0] = point[0] - labelSize[0];
          point[0] = point[0] - ((((labelSize[0] < sizes[row][col] + gap))) ? gap : 0);
          buildOccupiedArea();
          
          if (!isFree(row, col)) {
            loadPosition(row, col);
            point[0] = point[0] + gap;
          }
        } else {
          point[0] = point[0] + gap;
        }
      }
    } else {
      if (!isFree(row, col)) {
        loadPosition(row, col);
        if (labelSize[1] < sizes[row][col]) {
          // if the label is lower than the bar we try below the point first
          point = shiftByAnchor(POSITION_LINE_BOTTOMCENTER);
          buildOccupiedArea();
          
          if (!isFree(row, col)) {
            loadPosition(row, col);
            // we have to try the labels above now!
            point = shiftByAnchor(POSITION_LINE_TOPCENTER);
          }
        } else {
          // otherwise the label goes above the point
          point = shiftByAnchor(POSITION_LINE_TOPCENTER);
        }
      }
    }
  }

  /**
   * Compute anchor points coordinates by different angles.
   * 
   * @param x
   *          the x coordinate
   * @param y
   *          the y coordinate
   * @param labelBase
   *          the text area to see
   * @param anchor
   *          the label position to show
   * @return the computed anchor point in the first row
   */
  private float[][] computeAnchorPoints(float x, float y, ChartLabelBase labelBase, int anchor) {
    // Only result[0] is filled; rows 1 to 3 stay 0. The absolute rotation is used, so a negative
    // angle is handled like its positive counterpart.
    double pi = Math.PI;
    double rot = Math.abs(labelBase.getChartTextStyle().getRotation()) % (2 * pi);
    double sina = Math.sin(rot);
    double cosa = Math.cos(rot);
    // Multiples of π and π/2 are detected with exact ==, so an angle carrying rounding error falls
    // through to the general sin/cos formulas.
    boolean isZero = rot % pi == 0;
    boolean isPiOr05 = isZero ? false : rot % (pi / 2) == 0;

    // w and h are the text box with rotation 0; the sin/cos terms below turn that box around the
    // anchor.
    Rectangle2D.Float dim = this.measureUnrotated(labelBase.getLabelText());
    float w = dim.width;
    float h = dim.height;

    float[][] result = new float[4][2];

    if (isZero) {// pi & 0
      // for left and right
      if (cosa < 0) {// pi
        switch (anchor) {
        case SIDE_LEFT:
          result[0][0] = x + w / 2;
          result[0][1] = y - h / 2;
          break;
        case SIDE_RIGHT:
          result[0][0] = x + w / 2;
          result[0][1] = y - h;
          break;
        case SIDE_TOP:
          result[0][0] = x + w / 2;
          result[0][1] = y;
          break;
        case SIDE_BOTTOM:
          result[0][0] = x;
          result[0][1] = y - h;
          break;
        case SIDE_CENTER:
          result[0][0] = x + w;
          result[0][1] = y - h / 2;
          break;
        }
      } else {// 0
        switch (anchor) {
        case SIDE_LEFT:
          result[0][0] = x - w / 2;
          result[0][1] = y + h / 2;
          break;
        case SIDE_RIGHT:
          result[0][0] = x - w / 2;
          result[0][1] = y;
          break;
        case SIDE_TOP:
          result[0][0] = x - w / 2;
          result[0][1] = y + h;
          break;
        case SIDE_BOTTOM:
          result[0][0] = x - w;
          result[0][1] = y + h / 2;
          break;
        case SIDE_CENTER:
          result[0][0] = x;
          result[0][1] = y + h / 2;
          break;
        }
      }
    } else if (isPiOr05) {// pi * 0.5 & pi * 1.5
      // for up and bottom
      if (sina > 0) {// pi * 0.5
        switch (anchor) {
        case SIDE_LEFT:
          result[0][0] = x - h / 2;
          result[0][1] = y - w / 2;
          break;
        case SIDE_RIGHT:
          result[0][0] = x - h / 2;
          result[0][1] = y - w;
          break;
        case SIDE_TOP:
          result[0][0] = x - h / 2;
          result[0][1] = y;
          break;
        case SIDE_BOTTOM:
          result[0][0] = x - h;
          result[0][1] = y - w / 2;
          break;
        case SIDE_CENTER:
          result[0][0] = x;
          result[0][1] = y - w / 2;
          break;
        }
      } else {// pi * 1.5
        switch (anchor) {
        case SIDE_LEFT:
          result[0][0] = x + h / 2;
          result[0][1] = y + w / 2;
          break;
        case SIDE_RIGHT:
          result[0][0] = x + h / 2;
          result[0][1] = y;
          break;
        case SIDE_TOP:
          result[0][0] = x + h / 2;
          result[0][1] = y + w;
          break;
        case SIDE_BOTTOM:
          result[0][0] = x;
          result[0][1] = y + w / 2;
          break;
        case SIDE_CENTER:
          result[0][0] = x + h;
          result[0][1] = y + w / 2;
          break;
        }
      }
    } else if (anchor == SIDE_LEFT) {
      result[0][0] = (float) (x - w * cosa / 2 - h * sina / 2);
      result[0][1] = (float) (y - w * sina / 2 + h * cosa / 2);
    } else if (sina > 0 && cosa > 0) {// 0 - pi/2
      switch (anchor) {
      case SIDE_RIGHT:
      case SIDE_BOTTOM:
        result[0][0] = (float) (x - w * cosa - h*sina/2);
        result[0][1] = (float) (y - w * sina + h*cosa/2);
        break;
      case SIDE_TOP:
      case SIDE_CENTER:
        result[0][0] = (float) (x - h*sina/2);
        result[0][1] = (float) (y + h*cosa/2);
        break;
      }
    } else if (sina > 0 && cosa < 0) {// pi/2 - pi
      switch (anchor) {
      case SIDE_RIGHT:
      case SIDE_CENTER:
        result[0][0] = (float) (x - w * cosa - h*sina/2);
        result[0][1] = (float) (y - w * sina + h*cosa/2);
        break;
      case SIDE_TOP:
      case SIDE_BOTTOM:
        result[0][0] = (float) (x - h*sina/2);
        result[0][1] = (float) (y + h*cosa/2);
        break;
      }
    } else if (sina < 0 && cosa < 0) {// pi - 1.5pi
      switch (anchor) {
      case SIDE_RIGHT:
      case SIDE_BOTTOM:
        result[0][0] = (float) (x - h*sina/2);
        result[0][1] = (float) (y + h*cosa/2);
        break;
      case SIDE_TOP:
      case SIDE_CENTER:
        result[0][0] = (float) (x - w * cosa - h*sina/2);
        result[0][1] = (float) (y - w * sina + h*cosa/2);
        break;
      }
    } else if (sina < 0 && cosa > 0) {// 1.5pi - 2pi
      switch (anchor) {
      case SIDE_RIGHT:
      case SIDE_CENTER:
        result[0][0] = (float) (x - h*sina/2);
        result[0][1] = (float) (y + h*cosa/2);
        break;
      case SIDE_TOP:
      case SIDE_BOTTOM:
        result[0][0] = (float) (x - w * cosa - h*sina/2);
        result[0][1] = (float) (y - w * sina + h*cosa/2);
        break;
      }
    }
    // After result[0] is found, point is drifted by quadrant. For rotation 0, SIDE_LEFT, anchor
    // (100, 50) and text 40x12, result is (80, 56), then h*cos 0 = 12 is taken off to give (80,
    // 44). An angle of exactly π/2 gets no drift.
    this.point[0] = result[0][0];//left points
    this.point[1] = result[0][1];//left points
    if (rot < Math.PI / 2) {
      this.point[1] -= (h * cosa);
    } else if (!ChartMath.isEquals(rot, Math.PI/2)) {
      if (rot < pi) {
        // 从第1个点平移至第2个点
        this.point[0] += (w * cosa - h * sina /2);
        this.point[1] += (h * cosa);
      } else {
        // PI - 2PI drift
        if (isZero) {// PI
          // 从第1个点平移至第2个点
          this.point[0] -= w;
          this.point[1] -= h;
        } else if (rot < 1.5 * pi) {
          // 从第1个点平移至第4个点
          this.point[0] -= labelSize[0];
          this.point[1] += (w * sina);
        } else if (ChartMath.isEquals(rot, 1.5 * pi)) {
          // 从第1个点平移至第2个点
          this.point[0] -= h;
          this.point[1] -= w;
        } else {
          // 从第1个点平移至第3个点
          this.point[0] += (h * sina);
          this.point[1] -= labelSize[1];
        }
      }
    }
    return result;
  }

  /**
   * Loads the postion by corresponding row and column.
   * @param row the row index for getting point coordinate.
   * @param col the column index for getting point coordinate.
   */
  private void loadPosition(int row, int col) {
    // Restores the raw data point, since every placement step overwrites point.
    point[0] = positions[(row) * (columnCount) + col][0];
    point[1] = positions[(row) * (columnCount) + col][1];
  }
  
  /** Builds the occupied area. */
  private void buildOccupiedArea() {
    // The shape runs from point upward by the label height, so point is the bottom-left corner.
    // This matches the rectangles stored in labelBounds, and the shape must be rebuilt whenever
    // point moves before isFree is asked.
    occupied.reset();
    occupied.moveTo(point[0], point[1]);
    occupied.lineTo(point[0], point[1] - labelSize[1]);
    occupied.lineTo(point[0] + labelSize[0], point[1] - labelSize[1]);
    occupied.lineTo(point[0] + labelSize[0], point[1]);
    occupied.lineTo(point[0], point[1]);
  }
  
  /**
   * Measures the dimension of given text in unrotated state.
   * @param text the text to measure.
   * @return Rectangle2D.Float the dimension.
   */
  private Rectangle2D.Float measureUnrotated(String text) {
    ChartTextStyle style = (ChartTextStyle)this.hintStyle.clone();//不这样的话，会把之前设置的style给覆盖
    style.setRotation(0);
    return (Rectangle2D.Float) style.getDimension(text);
  }

  /**
   * Paints smart labels with corresponding row and col.
   * But smartVertical should be checked first.
   * @param row the row of point index.
   * @param col the column of point index.
   */
  private void paintSmartLabel(int row,int col){
    
    // Only the first test that fits, unrotated or turned by π/2, draws the label; a label fitting
    // neither is skipped. Turned labels get a cloned style, so hintStyle keeps its rotation.
    if(label == null)
      return;
    
    if(label.getLabelText() == null)
      return;
    
    ChartTextStyle style= (ChartTextStyle) this.hintStyle.clone();
    style.setRotation(0);
    
    Rectangle2D.Float dimension = (Rectangle2D.Float) style.getDimension(label.getLabelText());
    boolean isStacked = false;
    float[]posi = null;
    
    // Stacking is read again from the chart type; this local hides the field of the same name.
    switch(ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()))
    {
       case 512:
         isStacked = true;
         break;
       default:
         isStacked = false;
         break;
    }
    
    if(isStacked)
    {
      if(isLineType)
      {
        // For line types, text width is compared with barWidth and text height with the value's
        // size. Other types swap the two, because their size runs along x.
        if(dimension.width <= this.barWidth && this.smartVertical)
        {
          if(dimension.height<Math.abs(this.sizes[row][col]))
          {
            posi = placeAtAnchor(labelPosition, Math.abs(this.sizes[row][col]));
            label.locate();//此步必须，否则回overwriting
            label.paint(graphics,posi[0],posi[1]);
          }
        }
        else if(dimension.height < barWidth && dimension.width < Math.abs(this.sizes[row][col]) &&(!this.smartVertical))
        {
          style.setRotation(Math.PI/2);
          Rectangle2D.Float dimension2= (Rectangle2D.Float) style.getDimension(label.getLabelText());
          float []posi1 = new float[2];
          posi1[0] = this.positions[(row)*(this.columnCount)+col][0];
          posi1[1] = this.positions[(row)*(this.columnCount)+col][1];
          switch(labelPosition)
          {
            // Any position other than the inside top, center and bottom ones leaves the label on
            // the data point.
            case POSITION_BAR_INSIDETOP:
                  // bar inside top
                  posi1[0] = posi1[0] - dimension2.width /2f;
                  posi1[1] = posi1[1] + (float)(this.sizes[row][col]>=0?
                                   gap:-gap);
                  posi1[1] = posi1[1]-(this.sizes[row][col]<0?
                                   dimension2.height:0);
                    break;

                    case POSITION_BAR_INSIDECENTER:
                        posi1[0] = posi1[0] - dimension2.width / 2f;
                        posi1[1] = posi1[1] + this.sizes[row][col] / 2f;
                        posi1[1] = posi1[1] - dimension2.height / 2f;
                        break;

                    case POSITION_BAR_INSIDEBOTTOM:
                    
                    // bar inside bottom
                          posi1[0] = posi1[0] - dimension2.width /2f;
                          posi1[1] = posi1[1] + (this.sizes[row][col]>
                             0f?this.sizes[row][col]-dimension2.height-2f:this.sizes[row][col]);
                          break;

                    default:
                          break;
                  
          }
          label.setChartTextStyle(style);
          label.locate();
          label.paint(graphics,posi1[0],posi1[1]);
        }
      }
      else
      {
        if(dimension.width <= Math.abs(this.sizes[row][col]) && dimension.height<barWidth &&smartVertical)
        {
          posi = placeAtAnchor(labelPosition, Math.abs(this.sizes[row][col]));
          label.locate();//此步必须，否则回overwriting
          label.paint(graphics,posi[0],posi[1]);
        }
        else if(dimension.height < Math.abs(this.sizes[row][col]) && dimension.width < barWidth &&(!this.smartVertical))
        {
          style.setRotation(Math.PI/2);
          Rectangle2D.Float dimension2= (Rectangle2D.Float) style.getDimension(label.getLabelText());
          float []posi1 = new float[2];
          posi1[0] = this.positions[(row)*(this.columnCount)+col][0];
          posi1[1] = this.positions[(row)*(this.columnCount)+col][1];
          posi1[1]-=dimension2.height / 2f; // centred vertically for every position
          // H below 0 means the turned text is longer than the bar, and a positive bar label then
          // starts at the bar base. Example: x 200, size 10, width 12 gives 188, plus 2 is 190 =
          // 200 - 10.
          float h =Math.abs(this.sizes[row][col])-dimension2.width;
          posi1[0] = this.sizes[row][col] >= 0 ? posi1[0] - dimension2.width : posi1[0];
          if(h<0&&this.sizes[row][col] >= 0)
          {
            posi1[0]+=Math.abs(h);
          }
          label.setChartTextStyle(style);
          label.locate();//此步必须，否则回overwriting
          label.paint(graphics,posi1[0],posi1[1]);
        }
      }
    }
    else
    {
      if (isLineType)
      {
        // Unstacked line labels are drawn unrotated whenever they fit, whatever smartVertical
        // says.
        if(dimension.width < barWidth && dimension.height < Math.abs(this.sizes[row][col]))
        {
          float [] posi1 = new float [2];
          posi1[0] = this.positions[(row)*(this.columnCount)+col][0];
          posi1[1] = this.positions[(row)*(this.columnCount)+col][1];
          switch(labelPosition)
          {
            case POSITION_BAR_INSIDETOP:
              posi1[0]-=dimension.width/2f;//最多超出barWidth一半的标签宽度
              posi1[1] += this.sizes[row][col] >= 0 ? gap 
                  : -dimension.height - gap;
              break;
            case POSITION_BAR_INSIDECENTER:
              posi1[0] -= dimension.width /2f;
              posi1[1] += this.sizes[row][col]/2f;
              posi1[1] -= dimension.height/2.0f;              
              break;
            case POSITION_BAR_INSIDEBOTTOM:
              posi1[0] -= dimension.width /2f;
              posi1[1] += this.sizes[row][col];
              posi1[1] -= this.sizes[row][col] >= 0 ? dimension.height : 0;
              break;
            default:
              break;
          }
          label.locate();
          label.paint(graphics,posi1[0],posi1[1]);
        }
        else if(dimension.width < Math.abs(this.sizes[row][col]) && dimension.height < barWidth &&(!this.smartVertical))
        {
          //旋转90显示
          style.setRotation(Math.PI / 2);
          Rectangle2D.Float dimension2= (Rectangle2D.Float) style.getDimension(label.getLabelText());
          float []posi1 = new float[2];
          posi1[0] = this.positions[(row)*(this.columnCount)+col][0];
          posi1[1] = this.positions[(row)*(this.columnCount)+col][1];
          switch(labelPosition)
          {
            case POSITION_BAR_INSIDETOP:
              posi1[0]-=dimension2.width/2f;
              posi1[1] += this.sizes[row][col] >= 0 ? gap 
                  : -dimension2.height - gap;
              break;
            case POSITION_BAR_INSIDECENTER:
              posi1[0]-=dimension2.width/2f;
              posi1[1] = this.sizes[row][col] >= 0 ? 
                  posi1[1]+this.sizes[row][col]/2f-dimension2.height/2f: //考虑为0时无高度
                    posi1[1]+this.sizes[row][col]/2f-dimension2.height/2f;
              
              break;
            case POSITION_BAR_INSIDEBOTTOM:
              posi1[0]-=dimension2.width/2f;
              posi1[1] = this.sizes[row][col] >= 0 ? 
                  posi1[1]+this.sizes[row][col] - dimension2.height - gap :
                    posi1[1]+this.sizes[row][col];
              break;
            default:
              break;
          }
          
          label.setChartTextStyle(style);
          label.locate();
          label.paint(graphics,posi1[0],posi1[1]);
        }
      }
      else
      {
        if(dimension.width < Math.abs(this.sizes[row][col]) && dimension.height < barWidth &&smartVertical)
        {
          posi = placeAtAnchor(labelPosition, Math.abs(this.sizes[row][col]));
          label.locate();//此步必须，否则回overwriting
          label.paint(graphics,posi[0],posi[1]);
        }
        else if(dimension.height < Math.abs(this.sizes[row][col]) && dimension.width < barWidth &&(!this.smartVertical))
        {
          style.setRotation(Math.PI/2);
          Rectangle2D.Float dimension2= (Rectangle2D.Float) style.getDimension(label.getLabelText());
          float []posi1 = new float[2];
          posi1[0] = this.positions[(row)*(this.columnCount)+col][0];
          posi1[1] = this.positions[(row)*(this.columnCount)+col][1];
          switch (labelPosition) {
            case POSITION_BAR_INSIDETOP:  
              posi1[1]-=dimension2.height / 2f;
              posi1[0] = this.sizes[row][col] >= 0 ? 
                posi1[0] - dimension2.width -gap : posi1[0] + gap ;
             break;
    
            case POSITION_BAR_INSIDECENTER:
              posi1[1] -= dimension2.height /2f; //标签高度的一半到柱子高度的一半
              // Example: x 200, size 80, turned width 12 gives 200 - 40 - 6 = 154, centered on the
              // bar.
              posi1[0] = this.sizes[row][col] >= 0 ? 
                  posi1[0] - this.sizes[row][col]/2f - dimension2.width/2f: 
                    posi1[0] + Math.abs(this.sizes[row][col]/2f) - dimension2.width/2f;
             break;
              
            case POSITION_BAR_INSIDEBOTTOM:  
              posi1[1]-= dimension2.height /2f;
              posi1[0] = this.sizes[row][col] >= 0 ? 
                posi1[0] - this.sizes[row][col]  : posi1[0] + Math.abs(this.sizes[row][col])
                                                 - dimension2.width;
              break;

            default:
              break;
          }
          label.setChartTextStyle(style);
          label.locate();
          label.paint(graphics,posi1[0],posi1[1]);
        }
      }
    }  
  }
  
  /**
   * Checks whether smart labels can stay unrotated; clears smartVertical
   * as soon as one label has to be turned.
   */
  void checkSmartLabelRotate() {
    // Clears smartVertical at the first label that must be turned to fit. It never sets it true
    // except for type 1, so callers set it first; labels of type 1 always stay unrotated.
    int baseChartType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo(). getChartType());
    
    if(baseChartType==1)
    {
      smartVertical = true;
      return;
    }
    
    ChartTextStyle style= (ChartTextStyle) this.hintStyle.clone();
    style.setRotation(0);
  
    Rectangle2D.Float dimension =null;
    String text = null;
    boolean isScroll  = (columnCount != dataSet.getCategorySize());
    boolean isGroup = (baseChartType == 2) || (baseChartType == 3);
    int seriesList = 0;
    String percentString = null;
    Number value = null;
    int rowCount = dataSet.getSeriesSize();
  
    /** Paint label from start row to end row. */
    for (int row = this.startRow; row < endRow; row++) {
      for (int col = 0; col < columnCount; col++) {      
        //List index base from 0
        Number number;
        if (!isScroll) {
          number = ((Chart1DDataSet) dataSet).getOriginValue(row, col);
        } else {
          number = ((Chart1DDataSet) dataSet).getOriginValue(row, col+paper.platform.showScrollLabelStart());
        }
        
        if (dataSet.getChartDataSetModel().isOneGroup()) {
          /** One group is to be specified. */
          if (rowCount == 1 || columnCount == 1) {
            seriesList = 0;
          } else {
            seriesList = isLineType || isBarType ? col : row;
          }
        } else {
          seriesList = col;
        }
        
        if (isGroup) {
          seriesList = row;
        }
  
        // Cells with a null value do not affect the decision.
        if (number !=null) {
          switch(paper.getProperties().getGraphProperties().getValueLabelType()) {
          case Graph2DPie.LABELTYPE_VLAUE_PERCENT:// value + percent
            ChartDataFilter valueFilter = model.getHintPercentFilter();
            if (valueFilter==null) {
              valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
            }
            if (number!=null) {
              value = new Double((number.doubleValue() / seriesTotals[seriesList]));
              percentString = valueFilter.filter(value);
            }
            text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number) + "(" + percentString + ")";
            break;
          case Graph2DPie.LABELTYPE_PERCENT:// percent
            if (number!=null) {
              number = new Double((number.doubleValue() / seriesTotals[seriesList]));
            }
            valueFilter = model.getHintPercentFilter();
            if (valueFilter==null) {
              valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
            }
            text = valueFilter.filter(number);
            break;
          case Graph2DPie.LABELTYPE_VLAUE:// value
            text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number);
            break;
          default:
            text = "";
            break;
          }
          
          dimension = (Rectangle2D.Float) style.getDimension(text);
            
          // Line: turn when the text is wider than barWidth, yet its height fits barWidth and its
          // width fits the value's size. Other types: turn when the text is wider than the size,
          // narrower than barWidth and shorter than the size.
          if (isLineType) {
            if (dimension.width>barWidth&&
                dimension.height<barWidth &&
                dimension.width < Math.abs(this.sizes[row][col])) {
              smartVertical = false;
              return;
            }
          } else {
            if (dimension.width> Math.abs(this.sizes[row][col]) &&
                dimension.width < barWidth &&
                dimension.height < Math.abs(this.sizes[row][col]) ) {
              smartVertical = false;
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * @param one boolean
   */
  public void setIsSmartShow(boolean one)
  {
    this.smartShow = one;
  }

  /**
   * Set a barWidth to the object
   * @param one float
   */
  public void setBarWidth(float one)
  {
    // BarWidth stays 0 until this is called, and smart placement compares text sizes against it.
    this.barWidth = one;
  }
  
  /**
   * Returns true if smart labels are shown unrotated, false if they are turned.
   */
  @SuppressWarnings("unused")
  protected boolean isSmartLabelVertical()
  {
      // Side effects: fills columnCount if it is unset and replaces hintStyle with the paper's
      // style, word wrap off. Returns true when no label needs turning.
      if (columnCount == -1)
      columnCount = dataSet.getCategorySize();
  
      boolean unused = (columnCount != dataSet.getCategorySize());
  
    this.hintStyle = paper.properties.getHintTextStyle();
    this.hintStyle.setWordWrapper(false);  

    this.smartVertical = true ;
  
      checkSmartLabelRotate();
      
      return this.smartVertical;
  }

  /**
   * 设置显示or隐藏的信息，返回一个Vector类型；<br>
   * <li>第一项：plot是横页（false）或竖页（true）；<br>
   * <li>第二项：具体的标签显示或隐藏信息，为boolean[][]类型，true为显示，false为隐藏<br>
   */
  protected Vector getSmartLabelShowInfo()
  {
    Vector plotState = new Vector();
          
      int baseChartType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo(). getChartType());
    
      if(baseChartType==0)
      {
        isLineType = true;
      }
      else
      {
        isLineType = false;
      }

    boolean[][] tempFlag = null;
    boolean isScroll  = (columnCount != dataSet.getCategorySize());
      
    this.hintStyle = paper.properties.getHintTextStyle();
    this.hintStyle.setWordWrapper(false);
    
    Rectangle2D.Float dimension = null;
    String text = null;
    String percentString = null;
    Number value = null;
    
      // Below a bar width of 2, no label is shown and the result is [false, null].
      if(barWidth<2)
      {
          plotState.add(new Boolean(false));
        plotState.add(null);
        
          return plotState;
      }

      // IsLineType must be set before this call, because checkSmartLabelRotate branches on it.
      isSmartLabelVertical();
      
    // Flags are indexed by row minus startRow, and cells with a null value stay false. An endRow
    // below startRow makes the array size negative.
    tempFlag = new boolean[endRow- this.startRow][columnCount];
          
    ChartTextStyle style= (ChartTextStyle) this.hintStyle.clone();
    style.setRotation(0);

      switch(ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()))
      {
   
      default:
        break;
      }

      boolean isGroup = (baseChartType == 2) ||
                    (baseChartType == 3);
      int rowCount = dataSet.getSeriesSize();
      int seriesList = 0;
      int columnIndex = 0;
      /** Paint label from start row to end row. */
      for (int row = this.startRow; row < endRow; row++) {
        for (int col = 0; col < columnCount; col++) {

          if (dataSet.getChartDataSetModel().isOneGroup()) {
            /** One group is to be specified. */
            if (rowCount == 1 || columnCount == 1) {
              seriesList = 0;
            } else {
              seriesList = isLineType || isBarType ? col : row;
            }
          } else {
            seriesList = col;
          }

          if (isGroup) {
            seriesList = row;
          }

          columnIndex = col;

          //List index base from 0
          Number number;
          if (!isScroll) {
            number = ((Chart1DDataSet) dataSet).getOriginValue(row, col);
          } else {
            number = ((Chart1DDataSet) dataSet).getOriginValue(row, col+paper.platform.showScrollLabelStart());
          }
      
          if (number !=null) {
            switch(paper.getProperties().getGraphProperties().getValueLabelType()) {
            case Graph2DPie.LABELTYPE_VLAUE_PERCENT:// value + percent
              ChartDataFilter valueFilter = model.getHintPercentFilter();
              if (valueFilter==null) {
                valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
              }
              if (number!=null) {
                value = new Double((number.doubleValue() / seriesTotals[seriesList]));
                percentString = valueFilter.filter(value);
              }
              text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number) + "(" + percentString + ")";
              break;
            case Graph2DPie.LABELTYPE_PERCENT:// percent
              if (number!=null) {
                number = new Double((number.doubleValue() / seriesTotals[seriesList]));
              }
              valueFilter = model.getHintPercentFilter();
              if (valueFilter==null) {
                valueFilter = ChartRenderTools.constructPercentFilter(valueFilter, true);
              }
              text = valueFilter.filter(number);
              break;
            case Graph2DPie.LABELTYPE_VLAUE:// value
              text = ((Chart1DDataSet) dataSet).getFormatedHintValue(number);
              break;
            default:
              text = "";
              break;
            }
      
            dimension = (Rectangle2D.Float) style.getDimension(text);
            if (isLineType) {
              if (dimension.width <= barWidth && smartVertical) {
                tempFlag[row-this.startRow][columnIndex] = true;
              } else if (dimension.height < barWidth && dimension.width < Math.abs(this.sizes[row][col]) &&(!this.smartVertical)) {
                tempFlag[row-this.startRow][columnIndex] = true;
              } else {
                tempFlag[row-this.startRow][columnIndex] = false;
              }
            } else {
              if (dimension.width <= Math.abs(this.sizes[row][col]) && dimension.height<barWidth &&smartVertical) {
                tempFlag[row-this.startRow][columnIndex] = true;
              } else if (dimension.height < Math.abs(this.sizes[row][col]) && dimension.width < barWidth &&(!this.smartVertical)) {
                tempFlag[row-this.startRow][columnIndex] = true;
              } else {
                tempFlag[row-this.startRow][columnIndex] = false;
              }
            }
          }
        }
      }

      // The first element is true when labels are turned, the inverse of smartVertical.
      plotState.add(new Boolean(!this.smartVertical));
      plotState.add(tempFlag);

    return plotState;
  }

  /**
   * Sets the graphics value to be set
   * @param one Graphics2D 
   */
  public void setGraphics(Graphics2D one) 
  {
      this.graphics = one;
  }
  
  /**
   * 设置显示标注的列范围，提高显示精度
   */
  public void setFilteredPaintColumn(int[] one)
  {
      paintCol = one;
  }
}
