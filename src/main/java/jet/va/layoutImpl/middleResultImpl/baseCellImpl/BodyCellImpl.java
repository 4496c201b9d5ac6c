/*
 * Builds the drawable content of one body cell in a cross-tab visual layout: rectangles, pie arcs,
 * a polygon line of circles or free-standing point shapes, plus data-label text objects. getShapes
 * builds once and caches the result. buildShapes refreshes the axes, then dispatches on
 * displayType, which setDisplayTypeTemplate derives from the template class or, for the auto type,
 * from which axes exist. Each builder loops hasCombination then getABodyCellCombination over
 * cursors shared on the cube view result, repositioning them to this cell's rcIndex, and sizes,
 * colors and labels every shape through the legend handles in env. Combination iteration is one
 * pass: no code here resets its two flags.
 */
package jet.va.layoutImpl.middleResultImpl.baseCellImpl;

import com.mirevo.resource.NodeShape;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypePie;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.report.vct.legend.JetRptVCTSliceLegend;
import jet.va.layout.middleResult.baseCell.BodyCell;
import jet.va.layout.middleResult.cellContent.TextElement;
import jet.va.layout.middleResult.cellContent.TextObj;
import jet.va.layout.middleResult.cellContent.geom.Shape;
import jet.va.layout.middleResult.cellContent.geom.SimpleShape;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;
import jet.va.layout.tools.CoordinateAxis;
import jet.va.layout.tools.FlowLayout;
import jet.va.layoutImpl.MiddleLevelTemplate;
import jet.va.layoutImpl.RunTimePropertyValue;
import jet.va.layoutImpl.RunTimeTemplate;
import jet.va.layoutImpl.VALayoutSpaceInfo;
import jet.va.layoutImpl.VA_EnvImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextObjImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.ArcImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.PolygonLineImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.RectImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.SimpleShapeImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.TextSegmentImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.NormalStrokeImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl.SolidFillImpl;
import jet.va.layoutImpl.tools.FlowLayoutImpl;
import jet.va.layoutImpl.tools.VATools;
import jet.va.legendLogic.ShapeLegendHandle;
import jet.va.legendLogic.SizeLegendHandle;
import jet.va.vctData.DataTreeNode;
import jet.va.vctData.LegendGroupInfo;
import jet.va.vctData.VCTCubeViewResult;
import jet.va.vctData.VCTEdgeCursor;
import jet.va.vctData.VCTMeasureCursor;

/**
 * Holds per-cell layout state. The shape cache is only rebuilt while it is null, so setters that
 * change the display type, template, axes or axis indexes must run before the first getShapes
 * call.
 */
public class BodyCellImpl extends BaseCellImpl
  implements BodyCell
{
  /**
   * Row index in [0], column index in [1]. getCoordinate, legendCount, hasCombination and the
   * other cursor users move the row cursor (edge 1) to [0] and the column cursor (edge 0) to [1]
   * before reading cube data.
   */
  private int[] rcIndex = new int[2];
  /**
   * Per-slot value lists, grown on demand by addBodyValues; slots that are skipped over are left
   * null.
   */
  private Vector bodyValues = null;
  /**
   * Same slot layout as bodyValues, filled by addBodyCoordinateValues.
   */
  private Vector coordinateValues = null;
  /**
   * Positions inside a combination list of the value plotted on the x axis ([0]) and on the y axis
   * ([1]). They stay -1 until setXCoordinateIndex or setYCoordinateIndex runs, and every builder
   * branch that has the matching axis reads them.
   */
  private int[] axisIndexes = { -1, -1 };

  private String[] texts = null;
  private int[][] textCoordinates = (int[][])null;
  /**
   * List handed out by getTextObjs, which appends dataLabels to whatever list is stored here.
   */
  private List textObjs = null;

  /**
   * Selects the builder in buildShapes; 0 matches no case and yields an empty shape list.
   */
  private int displayType = 0;

  /**
   * Source of the legend managers and the resolution; every legend helper dereferences it, so it
   * must be set before shapes are built.
   */
  private VA_EnvImpl env = null;

  /**
   * Key for all legend-handle lookups and the template whose children the legend-field checks
   * scan; for the auto type it holds the calculated template, not the one passed in.
   */
  private JetRptVCTDisplayType displayTypeTemplate;

  /**
   * When non-null, getBodyCellCombination returns it instead of reading the cursors, and
   * combinationAt indexes into it.
   */
  private List combinations = null;
  /**
   * Header values prepended to each combination for value infos and data labels; null or empty
   * marks a cell without header values, which enables the single-bar and single-pie layouts.
   */
  private List headerCombinations = null;
  /**
   * Refreshed from getSpace by initCoordinateAxes and by the auto branch of
   * setDisplayTypeTemplate, together with the two axis flags.
   */
  private VALayoutSpaceInfo space;
  private boolean hasXAxis;
  private boolean hasYAxis;
  /**
   * Set once the line cursor, or the measure-only fallback, has nothing more; from then on
   * hasCombination returns false.
   */
  private boolean combinationsExhausted = false;
  /**
   * Makes the first hasCombination call rewind the line cursor; later calls only advance it.
   */
  private boolean firstCombination = true;

  /**
   * Axes resolved by initCoordinateAxes; a field keeps its earlier value when the coordinate
   * manager has no axis for the key.
   */
  private CoordinateAxis xAxis = null;
  private CoordinateAxis yAxis = null;

  /**
   * Set by buildLineShapes when at least one point was read and all points share the first point's
   * axis values.
   */
  private boolean singlePointCell = false;
  /**
   * Labels created while shapes are built. Each builder appends them in combination order, and the
   * label layout passes replace the contents with the kept, repositioned labels.
   */
  private List dataLabels = null;
  /**
   * Cache filled by the first getShapes call.
   */
  List shape = null;

  /**
   * Returns the row tuple and then the column tuple of this cell. Reading them moves the shared
   * row and column cursors, which the other cursor readers here also reposition before use.
   */
  @Override
  public List getCoordinate()
  {
    Vector coordinates = new Vector();
    VCTEdgeCursor rowCursor = (VCTEdgeCursor)getCubeViewResult().getOrdinateEdge().get(1);
    rowCursor.setPosition(this.rcIndex[0]);
    coordinates.add(rowCursor.getCurTupleValues());
    VCTEdgeCursor colCursor = (VCTEdgeCursor)getCubeViewResult().getOrdinateEdge().get(0);
    colCursor.setPosition(this.rcIndex[1]);
    coordinates.add(colCursor.getCurTupleValues());
    return coordinates;
  }

  @Override
  public DataTreeNode getCubeDataInBodyCell()
  {
    return getCubeViewResult().getDatatreeInBodyCell(this.rcIndex);
  }

  @Override
  public int[] getRCIndex() {
    return this.rcIndex;
  }

  @Override
  public int getColNumber() {
    return this.rcIndex[1];
  }

  @Override
  public int getHeight()
  {
    getYIndex();
    return getSpace().getBodyRowHeight(this.rcIndex[0]);
  }

  @Override
  public int getRowNumber() {
    return this.rcIndex[0];
  }

  @Override
  public int getWidth()
  {
    getXIndex();
    return getSpace().getBodyColumnWidth(this.rcIndex[1]);
  }

  public void setRowPosition(int row) {
    this.rcIndex[0] = row;
  }

  public void setColumnPosition(int col) {
    this.rcIndex[1] = col;
  }

  @Override
  public String[] getTexts()
  {
    return this.texts;
  }

  public void setTexts(String[] texts) {
    this.texts = texts;
  }

  public void setTextCoordinate(int[][] coordinate) {
    this.textCoordinates = coordinate;
  }

  /**
   * Appends value to the list at slot index. Past the current size, the vector is padded with
   * nulls and a new list is put at index: with size 1 and index 3, setSize(4) leaves slots 1 and 2
   * null and slot 3 gets a fresh list. Otherwise the list already at index is reused.
   */
  public void addBodyValues(int index, DbValue value) {
    Vector vector = null;
    if (this.bodyValues == null)
      this.bodyValues = new Vector();
    if (this.bodyValues.size() < index + 1) {
      vector = new Vector();
      this.bodyValues.setSize(index + 1);
      this.bodyValues.setElementAt(vector, index);
    } else {
      vector = (Vector)this.bodyValues.elementAt(index);
    }
    vector.add(value);
  }

  /**
   * Same slot handling as addBodyValues. A slot holding more than two values is logged as an
   * error, with the template's x and y indexes in the message, but the value stays added.
   */
  public void addBodyCoordinateValues(int index, DbValue value)
  {
    Vector vector = null;
    if (this.coordinateValues == null) {
      this.coordinateValues = new Vector();
    }
    if (this.coordinateValues.size() < index + 1) {
      vector = new Vector();
      this.coordinateValues.setSize(index + 1);
      this.coordinateValues.setElementAt(vector, index);
    } else {
      vector = (Vector)this.coordinateValues.elementAt(index);
    }
    vector.add(value);
    if ((vector.size() > 2) && 
      (JRLog.isError(2)))
      JRLog.error(2, 
        "VCT Layout add body coordinate error. x index:" + getXIndex() + " y index:" + getYIndex());
  }

  public Vector getValues()
  {
    return this.bodyValues;
  }

  public Vector getCoordinateValues() {
    return this.coordinateValues;
  }

  /**
   * Reads the index from the template, which must be a JetRptVCTBody; any other template type
   * fails the cast.
   */
  public int getXIndex() {
    return ((JetRptVCTBody)getTemplate()).getXIndex();
  }

  public int getYIndex() {
    return ((JetRptVCTBody)getTemplate()).getYIndex();
  }

  @Override
  public int[][] getTextsCoordinator()
  {
    return this.textCoordinates;
  }

  /**
   * Builds on the first call and keeps the list. An empty list from an unknown display type is
   * cached as well, so later calls do not rebuild it. Build time is traced at level 6.
   */
  @Override
  public List getShapes() {
    if (this.shape == null)
    {
      long beginTime = System.currentTimeMillis();
      this.shape = buildShapes(this.displayType);

      long useTime = System.currentTimeMillis() - beginTime;
      if (JRLog.isTrace(6))
        JRLog.trace(6, " Get Shapes used Time: " + useTime);
    }
    return this.shape;
  }

  /**
   * Body cells produce no text elements here; callers receive null.
   */
  @Override
  public List getTextElement()
  {
    return null;
  }

  /**
   * When labels already exist, they are appended to textObjs, which is created if needed; every
   * call appends them again, so two calls list each label twice. Otherwise getShapes runs first
   * because building shapes is what fills dataLabels; if the shapes were already cached,
   * dataLabels stays null and only the existing or a new empty list comes back.
   */
  @Override
  public List getTextObjs() {
    if (this.dataLabels != null)
    {
      if (this.textObjs == null) {
        this.textObjs = new ArrayList();
        this.textObjs.addAll(this.dataLabels);
      } else {
        this.textObjs.addAll(this.dataLabels);
      }
    } else {
      getShapes();

      if (this.textObjs == null) {
        this.textObjs = new ArrayList();
        if (this.dataLabels != null)
          this.textObjs.addAll(this.dataLabels);
      }
      else if (this.dataLabels != null)
        this.textObjs.addAll(this.dataLabels);
    }
    return this.textObjs;
  }

  /**
   * Replaces the list that getTextObjs appends labels to.
   */
  public void setTextObjs(List textObjs)
  {
    this.textObjs = textObjs;
  }

  /**
   * ArcImpl takes the width and height before the angles, so the parameters are reordered here.
   */
  private Shape createArc(int cx, int cy, int startAngle, int endAngle, int w, int h)
  {
    return new ArcImpl(cx, cy, w, h, startAngle, endAngle);
  }

  private PolygonLineImpl createPolygonLine() {
    return new PolygonLineImpl();
  }

  /**
   * Like createSimpleShape, but gives the circles of buildLineShapes a fixed shape ID instead of
   * one taken from the shape legend.
   */
  private Shape createCircle(int cx, int cy, int w, int h)
  {
    SimpleShapeImpl shape = new SimpleShapeImpl(cx, cy, w, h);
    shape.setID("circle_2");
    return shape;
  }

  private Shape createRect(int x, int y, int w, int h)
  {
    return new RectImpl(x, y, w, h);
  }

  private Shape createSimpleShape(int cx, int cy, int w, int h)
  {
    return new SimpleShapeImpl(cx, cy, w, h);
  }

  // display types: 7 pie, 8 bar, 9 line, 10 shape
  private List buildShapes(int displayType) {
    // The axes and axis flags must be current before any builder reads xAxis, yAxis, hasXAxis or
    // hasYAxis.
    initCoordinateAxes();
    List shapes = new ArrayList();
    switch (displayType) {
    case 7:
      shapes = buildPieShapes();
      break;
    case 8:
      // isColorLegendShown is true only without a Y axis, so buildBarShapes handles the cells
      // without a Y axis and buildHorizontalBarShapes every cell with one.
      if (!isColorLegendShown()) {
        shapes = buildHorizontalBarShapes();
        break;
      }
      shapes = buildBarShapes();
      break;
    case 9:
      shapes = buildLineShapes();
      break;
    case 10:
      shapes = buildScatterShapes();
      break;
    default:
      break;
    }
    return shapes;
  }

  /**
   * Lays out one rectangle per combination, with bar lengths along x. With only an X axis, bars
   * stack from the zero point, positives rightward and negatives leftward. With both axes, bars
   * are centered on their y point and stacked per y value. With only a Y axis, full-width bars
   * that share a y value are later split by clearLayout. With no axis, bars sit side by side, or
   * in the single-bar case one bar is centered.
   */
  private List buildBarShapes()
  {
    int canvasH = getHeight();
    int canvasW = getWidth();

    int canvasCX = canvasW / 2;
    int canvasCY = canvasH / 2;

    float x = 0.0F; float y = 0.0F; float width = 0.0F; float height = 0.0F;
    List shapes = new ArrayList();

    // 0.02 inch serves as both the minimum bar thickness and the gap around labels.
    int barMaxWidth = Unit.convertInchToUnit(0.02D);
    int barMinWidth = barMaxWidth;
    // Derived from the canvas: a cell 1000 units wide and 600 high gives 900 and 240.
    int barMaxHeight = canvasW * 90 / 100;
    int barMinHeight = canvasH * 40 / 100;

    // Fractions applied to the cell size; which dimension each one scales depends on the branch
    // below.
    float BAR_HEIGHT_PERCENTAGE = 0.64F;
    float BAR_WIDTH_PERCENTAGE = 0.9F;
    int BAR_MINWIDTH = Unit.convertInchToUnit(0.02D);
    Unit.convertInchToUnit(0.31D);
    Unit.convertInchToUnit(0.16D);

    // Zoom percent from the size legend as a factor, so 150 becomes 1.5; it scales bar thickness
    // when no size field is bound.
    double rate = zoomRatio(null, (short)8);
    boolean measureValue = isBindFieldOnSizeLegend();

    float startHeight = 0.0F;

    // Running right edge of the positive stack and running total width of the negative stack, used
    // only when there is an X axis and no Y axis. hasPos stays true until the first non-negative
    // bar anchors the positive stack at zero.
    double posStartX = 0.0D; double negStartX = 0.0D;
    boolean hasPos = true;
    boolean hasNegValue = true;

    // valueKeys1 maps a y value to {right edge of its positive stack, left edge of its negative
    // stack}; valueKeys2 maps a y value to the indexes of the shapes drawn at it.
    Hashtable valueKeys1 = new Hashtable();
    Hashtable valueKeys2 = new Hashtable();
    int index = 0;
    int legendCount = legendCount();
    // A zero legend count becomes 1, so the per-entry width division and the single-entry checks
    // stay defined.
    if (legendCount == 0)
      legendCount = 1;

    boolean empty = false;
    if ((this.headerCombinations == null) || (
      (this.headerCombinations != null) && (this.headerCombinations.size() == 0)))
    {
      empty = true;
    }

    boolean singelBar = false;
    // A single centered bar is used only with no header values, one legend entry, a measure bound
    // on the data-label legend and neither axis.
    if ((empty) && (legendCount == 1) && (isBaseTemplate())) {
      if ((!this.hasXAxis) && (!this.hasYAxis))
        singelBar = true;
    }
    int singelBarGap = Unit.convertInchToUnit(0.03D);
    int singelBarGapY = singelBarGap;
    int singelBarBottomLine = Unit.convertInchToUnit(0.02D);
    int singelbarBottomLineY = singelBarBottomLine;

    // Transparency comes from the color legend as a whole, so it is read once for all bars.
    short transparency = (short)combinationTransparency(null, (short)8);
    // Background of this body's template, used as the color behind labels that fall outside their
    // bar.
    Color backcolor = RunTimePropertyValue.getColorPropertyByName(getRunTimeTemplate().findBody(getXIndex(), getYIndex()).getBaseTemplate(), "Background");
    while (hasCombination()) {
      List list = getABodyCellCombination();
      Color color = combinationColor(list, (short)8);
      double sizeRate = sizePercentage(list, (short)8);

      // Created with zero geometry; the real position and size are set after the branch below
      // chooses them.
      Shape newBar = createRect((int)x, (int)y, 
        (int)width, (int)height);
      ((RectImpl)newBar).setCombination(buildValueInfos(list));

      if (this.hasXAxis)
      {
        // xOriPoint1 is the position of value 0, the base every bar grows from.
        double xValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
        int xpoint = this.xAxis.getCoordinatePoint(xValue);
        int xOriPoint1 = this.xAxis.getCoordinatePoint(0.0D);
        if (!this.hasYAxis)
        {
          // Thickness is 90% of the cell height scaled by the size legend when a size field is
          // bound, else 64% scaled by zoom. It is raised to the minimum and, if it reaches the
          // cell height, cut to the height less two 0.03-inch margins. A height of 1000 at zoom
          // 1.0 gives 640 and y = 180.
          if (isBindFieldOnSizeLegend())
            height = (float)(canvasH * BAR_WIDTH_PERCENTAGE * sizeRate);
          else {
            height = (float)(canvasH * BAR_HEIGHT_PERCENTAGE * rate);
          }
          height = Math.max(height, BAR_MINWIDTH);
          if (height >= canvasH) {
            height = canvasH - Unit.convertInchToUnit(0.03D) * 2;
          }
          y = canvasH / 2 - height / 2.0F;

          // Positive bars chain rightward: the first starts at zero and posStartX records its
          // right end, and each later bar starts there and extends it.
          if (xValue >= 0.0D)
          {
            width = Math.abs(xpoint - xOriPoint1);
            if (hasPos)
            {
              x = xOriPoint1;
              posStartX = x + width;
              hasPos = false;
            } else {
              x = (float)posStartX;
              posStartX += width;
            }
          }
          else {
            // Negative bars chain leftward: negStartX sums their widths, so each bar ends where
            // the previous one began. With zero at 100 and widths 30 then 20, the bars start at 70
            // and 50.
            width = Math.abs(xpoint - xOriPoint1);
            negStartX += width;
            x = (float)(xOriPoint1 - negStartX);
          }

        }
        else
        {
          // Thickness is 40% of the cell height scaled by the size legend, at least the minimum,
          // and the bar is centered on its y point.
          double yValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
          int ypoint = this.yAxis.getCoordinatePoint(yValue);
          height = Math.max((int)(barMinHeight * sizeRate), barMinWidth);
          y = ypoint - height / 2.0F;
          // A later bar on an already seen y value uses the stored edges. A positive bar starts at
          // the stored right edge and moves it right by its width: from an edge of 100, a width of
          // 40 gives x = 100 and a new edge of 140. A negative bar ends at the stored left edge
          // and moves it left.
          if (valueKeys1.containsKey(yValue)) {
            if (xValue >= 0.0D) {
              posStartX = ((float[])valueKeys1.get(yValue))[0];
              width = Math.abs(xpoint - xOriPoint1);
              x = (float)posStartX;

              ((float[])valueKeys1.get(yValue))[0] = (float)(posStartX + width);
            } else {
              width = Math.abs(xpoint - xOriPoint1);
              x = ((float[])valueKeys1.get(yValue))[1] - width;
              ((float[])valueKeys1.get(yValue))[1] = x;
            }
          } else {
            // First bar at a y value: it starts from zero. For a positive bar both stored edges
            // are set to zero; for a negative bar the left edge is set to the bar's far end.
            float[] xArea = new float[2];
            if (xValue >= 0.0D) {
              width = Math.abs(xpoint - xOriPoint1);
              x = xOriPoint1;
              xArea[0] = xOriPoint1;
              xArea[1] = xOriPoint1;
            } else {
              width = Math.abs(xpoint - xOriPoint1);
              x = xOriPoint1 - width;
              xArea[0] = xOriPoint1;
              xArea[1] = (xOriPoint1 - width);
            }
            valueKeys1.put(yValue, xArea);
          }
        }
      } else if (this.hasYAxis)
      {
        // Only a Y axis: each bar spans 90% of the cell width from x = 0, and its index is
        // recorded under its y value so clearLayout can split that width among the bars sharing
        // that y value.
        double yValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
        int ypoint = this.yAxis.getCoordinatePoint(yValue);
        width = barMaxHeight;
        x = 0.0F;
        height = Math.max((int)(barMinHeight * sizeRate), barMinWidth);
        y = ypoint - height / 2.0F;
        if (valueKeys2.containsKey(yValue))
          ((Vector)valueKeys2.get(yValue)).add(Integer.valueOf(index));
        else {
          Vector yArea = new Vector();
          yArea.add(Integer.valueOf(index));
          valueKeys2.put(yValue, yArea);
        }
      } else if (singelBar) {
        // Single bar: the width is the smaller of the cell width and the cell height, each less
        // its gaps; the thickness is 64% of that width scaled by the size legend, and the bar is
        // centered in the cell.
        width = Math.min((float)(canvasW - singelBarGap - singelBarGapY), (float)(canvasH - singelBarBottomLine - singelbarBottomLineY));
        height = (float)(width * BAR_HEIGHT_PERCENTAGE * sizeRate);
        x = canvasW / 2 - width / 2.0F;
        y = canvasH / 2 - height / 2.0F;
      } else {
        // No size field: equal columns share 90% of the width and are placed left to right by
        // index. With a width of 1000 and 4 legend entries, each column is 225 wide and index 2
        // starts at 450.
        if (!measureValue) {
          height = (float)(canvasH * BAR_HEIGHT_PERCENTAGE * rate);
          width = canvasW * BAR_WIDTH_PERCENTAGE * 1.0F / legendCount;

          if (height >= canvasH) {
            height = canvasH - Unit.convertInchToUnit(0.03D) * 2;
          }
          y = canvasH / 2 - height / 2.0F;
          x = width * index;
        } else {
          // Size field bound: each column's width is scaled by sizeRate divided by zoom, and the
          // columns are packed left to right through the running startHeight offset.
          height = (float)(canvasH * BAR_HEIGHT_PERCENTAGE * rate);

          width = (float)(canvasW * BAR_WIDTH_PERCENTAGE * sizeRate / rate * 1.0D / legendCount);
          if (height >= canvasH) {
            height = canvasH - Unit.convertInchToUnit(0.03D) * 2;
          }
          y = canvasH / 2 - height / 2.0F;
          x = startHeight;

          startHeight += width;
        }
        height = Math.max(height, BAR_MINWIDTH);
      }
      // With one legend entry, a nonzero width below the minimum is raised to the minimum; a zero
      // width stays zero.
      if ((legendCount == 1) && (width < BAR_MINWIDTH) && (width != 0.0F)) {
        width = BAR_MINWIDTH;
      }
      ((RectImpl)newBar).setX((int)x);
      ((RectImpl)newBar).setY((int)y);
      ((RectImpl)newBar).setWidth((int)width);
      ((RectImpl)newBar).setHeight((int)height);
      // The shape's own fill object is recolored and assigned back; the cast expects a solid fill.
      Fill newfill = newBar.getFill();
      ((SolidFillImpl)newfill).setColor(color);
      ((SolidFillImpl)newfill).setTransparency(transparency);
      ((RectImpl)newBar).setFill(newfill);

      shapes.add(newBar);

      if (hasDataLabelField())
      {
        TextObj datalabel = getDataLabel(list, (short)8);

        // A label is kept only if isOutTheRange says it fits the bar, except with one legend
        // entry, where it is always kept and moved beside the bar.
        if ((!VATools.isOutTheRange(false, true, newBar.getWidth(), newBar.getHeight(), datalabel.getWidth(), datalabel.getHeight())) || (legendCount == 1))
        {
          int labelX = newBar.getX() + newBar.getWidth() / 2 - datalabel.getWidth() / 2;
          int labelY = newBar.getY() + newBar.getHeight() / 2 - datalabel.getHeight() / 2;
          // One legend entry: the label goes to the right of the bar after a gap, and is pulled
          // back inside when it would pass the cell's right edge.
          if (legendCount == 1) {
            labelX = newBar.getX() + newBar.getWidth() + barMaxWidth;
            if (labelX + datalabel.getWidth() + barMaxWidth > getWidth())
            {
              labelX = getWidth() - datalabel.getWidth() - barMaxWidth * 2;
            }
          }
          // Single bar with a label: the bar is recomputed to leave room above it for the label.
          // It is shortened when half its height plus the label and margins exceeds half the cell.
          // The label is then centered above the bar and kept at least one gap from the top.
          if (singelBar) {
            width = Math.min((float)(canvasW - singelBarGap - singelBarGapY), (float)(canvasH - singelBarBottomLine - singelbarBottomLineY - datalabel.getHeight() - barMaxWidth));

            float barHeight = (float)(width * BAR_HEIGHT_PERCENTAGE * sizeRate);
            if (barHeight / 2.0F + datalabel.getHeight() + singelBarBottomLine + barMaxWidth > canvasH / 2)
            {
              barHeight = canvasH - singelBarBottomLine - singelbarBottomLineY - datalabel.getHeight() - barMaxWidth * 6;
            }
            height = Math.max(barHeight, barMaxWidth);
            x = canvasW / 2 - width / 2.0F;
            y = canvasH / 2 - height / 2.0F;
            labelX = canvasW / 2 - datalabel.getWidth() / 2;
            labelY = (int)(y - datalabel.getHeight() - barMaxWidth);
            if (labelY < 0) {
              labelY = barMaxWidth;
            }
            ((RectImpl)newBar).setX((int)x);
            ((RectImpl)newBar).setY((int)y);
            ((RectImpl)newBar).setWidth((int)width);
            ((RectImpl)newBar).setHeight((int)height);
          }
          // The label color contrasts with what is behind it: the bar color, or the cell
          // background when outRange places the label outside the bar. An average channel of 153
          // or less gets white text, above that black; a bar color of (200, 50, 50) averages 100
          // and gets white.
          int red = color.getRed();
          int green = color.getGreen();
          int blue = color.getBlue();

          if (VATools.outRange(labelX + datalabel.getWidth(), labelY, newBar.getX(), newBar.getY(), newBar.getWidth(), newBar.getHeight()))
          {
            red = backcolor.getRed();
            green = backcolor.getGreen();
            blue = backcolor.getBlue();
          }

          if ((red + green + blue) / 3 <= 153) {
            VATools.setTextObjColor(Color.white, datalabel);
          } else {
            VATools.setTextObjColor(Color.black, datalabel);
          }
          ((TextObjImpl)datalabel).setX(labelX);
          ((TextObjImpl)datalabel).setY(labelY);

          // Labels are appended in bar order; clearLayout looks them up by shape index, which
          // depends on that order.
          if (this.dataLabels == null)
            this.dataLabels = new ArrayList();
          this.dataLabels.add(datalabel);
        }
      }
      index++;
    }

    // Bar indexes were grouped into valueKeys2 only when there is a Y axis and no X axis.
    if ((this.hasYAxis) && (!this.hasXAxis))
    {
      clearLayout(valueKeys2, shapes);
    }

    // Overlap pruning runs last because it drops and reorders labels, which would break the index
    // lookups in clearLayout.
    if (hasDataLabelField())
      layoutDataLabelsY(true);
    return shapes;
  }

  /**
   * Places one point shape per combination. Axes give the centers. With no axis and several
   * combinations, a FlowLayout packs the shapes into rows; when room runs out the remaining shapes
   * are dropped, the last placed shape becomes an etc marker and all labels are discarded. With at
   * most one combination and no axis, the shape sits at the cell center. Labels go above their
   * shapes and are flowed, bounds-checked or overlap-pruned depending on the case.
   */
  private List buildScatterShapes()
  {
    int canvasH = getHeight();
    int canvasW = getWidth();

    // Centers default to the cell middle; an axis replaces the matching coordinate for each
    // combination.
    int startX = canvasW / 2;
    int startY = canvasH / 2;

    int legendWidth = Unit.convertInchToUnit(0.15D);
    if (legendWidth == 0) legendWidth = Unit.convertInchToUnit(0.15D);
    int DATA_LABEL_HEIGHT = Unit.convertInchToUnit(0.07D);
    int DELTA_VALUE = Unit.convertInchToUnit(0.02D);
    int legendHeight = legendWidth;

    List shapes = new ArrayList();

    // The flow layout exists only with no axis; it is dropped again below when there is at most
    // one combination.
    FlowLayout flayout = null;
    if ((!this.hasXAxis) && (!this.hasYAxis)) {
      flayout = new FlowLayoutImpl(canvasW, canvasH);
    }

    int res = getEnv().getEnvInfo().getResolution();
    // shapes1 buffers the current flow row until a line break gives the shapes their final
    // positions.
    Vector shapes1 = new Vector();
    // Marks that not all shapes fit, which later turns the last placed shape into an etc marker.
    boolean hasetc = false;
    // Counts processed combinations, so it is 0 only while the first one is being handled.
    int linebreakCount = 0;
    short transparency = (short)combinationTransparency(null, (short)10);

    Vector longLabelShare = new Vector();
    // The count is not kept; the call still moves the row and column cursors to this cell.
    legendCount();
    boolean zeroOrOneCell = getCubeViewResult().isZeroOrOneCombInLegend();
    if (zeroOrOneCell)
      flayout = null;
    boolean sizeLegend = isBindFieldOnSizeLegend();
    // With a size field, sizes run from 0.04 inch up to 32 pixels at the current resolution.
    int minSize = Unit.convertInchToUnit(0.04D);
    int maxSize = Unit.convertPixelToUnit(32, res);
    while (hasCombination()) {
      List list = getABodyCellCombination();
      NodeShape legendPara = legendShape(list, (short)10);
      double sizeRate = sizePercentage(list, (short)10);
      Color color = combinationColor(list, (short)10);

      legendHeight = Unit.convertPixelToUnit(legendPara.getHeight(), res);
      legendWidth = Unit.convertPixelToUnit(legendPara.getWidth(), res);

      int bboxSizeX;
      int bboxSizeY;
      // The bounding box scales linearly with sizeRate between a minimum and a maximum. With a
      // size field it runs from minSize to maxSize, so 40 and 320 at rate 0.5 give 180; otherwise
      // it runs from DATA_LABEL_HEIGHT to the legend shape's size converted from pixels.
      if (sizeLegend)
      {
        bboxSizeX = (int)((maxSize - minSize) * sizeRate) + minSize;
        bboxSizeY = (int)((maxSize - minSize) * sizeRate) + minSize;
      } else {
        bboxSizeX = (int)((legendWidth - DATA_LABEL_HEIGHT) * sizeRate) + DATA_LABEL_HEIGHT;
        bboxSizeY = (int)((legendHeight - DATA_LABEL_HEIGHT) * sizeRate) + DATA_LABEL_HEIGHT;
      }
      // Created at the current center; the final center is set once the axis points are known.
      Shape newBall = createSimpleShape(startX, startY, bboxSizeX, bboxSizeY);

      if (this.hasXAxis) {
        double xValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
        startX = this.xAxis.getCoordinatePoint(xValue);
      }
      if (this.hasYAxis) {
        double yValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
        startY = this.yAxis.getCoordinatePoint(yValue);
      }

      ((SimpleShapeImpl)newBall).setCombination(buildValueInfos(list));
      ((SimpleShapeImpl)newBall).setID(legendPara.getId());

      // Fill and stroke both take the combination's color and the shared transparency.
      Fill newfill = newBall.getFill();
      ((SolidFillImpl)newfill).setColor(color);
      ((SolidFillImpl)newfill).setTransparency(transparency);
      ((SimpleShapeImpl)newBall).setFill(newfill);

      Stroke newStroke = newBall.getStroke();
      ((NormalStrokeImpl)newStroke).setColor(color);
      ((NormalStrokeImpl)newStroke).setTransparency(transparency);
      ((SimpleShapeImpl)newBall).setStroke(newStroke);

      // No axis: flow mode, unless there is at most one combination.
      if ((!this.hasYAxis) && (!this.hasXAxis)) {
        if (!zeroOrOneCell) {
          // The shape does not fit. If it is the first shape, it is pinned against the left edge
          // and, when more combinations remain, an etc shape sized from the legend is added beside
          // it before the loop stops. Otherwise the open row is flushed and hasetc stops the loop.
          if (!flayout.canAdd(newBall)) {
            if (linebreakCount == 0)
            {
              ((SimpleShapeImpl)newBall).setCenterX(newBall.getWidth() / 2);
              shapes.add(newBall);

              if (hasCombination()) {
                int legendHeight1 = Unit.convertPixelToUnit(legendPara.getHeight(), res);
                int bboxWidth = (int)((Unit.convertPixelToUnit(legendPara.getWidth(), res) - DATA_LABEL_HEIGHT) * sizeRate) + DATA_LABEL_HEIGHT;

                Shape diffShape = createSimpleShape(newBall.getWidth() + bboxWidth / 2, 
                  startY, bboxWidth, 
                  (int)((legendHeight1 - DATA_LABEL_HEIGHT) * sizeRate) + DATA_LABEL_HEIGHT);

                ((SimpleShapeImpl)diffShape).setID("etc");
                shapes.add(diffShape);
              }
              break;
            }
            // Row flush: each buffered shape's center x is its slot x plus half its width, and its
            // center y is the flow's current y plus its slot y.
            Vector xyValues = flayout.getFinishedLine().getContentsXY();
            for (int m = 0; m < xyValues.size(); m++) {
              int dx = ((int[])xyValues.get(m))[0] + ((SimpleShapeImpl)shapes1.get(m)).getWidth() / 2;
              int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1];
              ((SimpleShapeImpl)shapes1.get(m)).setCenterX(dx);
              ((SimpleShapeImpl)shapes1.get(m)).setCenterY(dy);
              shapes.add(shapes1.get(m));
            }
            shapes1.clear();
            hasetc = true;
            break;
          }
          flayout.addElement(newBall);
          // After a line break the finished row is flushed, and the shape that caused the break is
          // offered again to start the next row; if even that fails, the loop stops with hasetc.
          if (flayout.isLineBreak()) {
            Vector xyValues = flayout.getFinishedLine().getContentsXY();
            for (int m = 0; m < xyValues.size(); m++) {
              int dx = ((int[])xyValues.get(m))[0] + ((SimpleShapeImpl)shapes1.get(m)).getWidth() / 2;
              int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1];
              ((SimpleShapeImpl)shapes1.get(m)).setCenterX(dx);
              ((SimpleShapeImpl)shapes1.get(m)).setCenterY(dy);
              shapes.add(shapes1.get(m));
            }
            shapes1.clear();
            if (!flayout.canAdd(newBall)) {
              hasetc = true;
              break;
            }

            flayout.addElement(newBall);
            shapes1.add((SimpleShapeImpl)newBall);
          } else {
            shapes1.add((SimpleShapeImpl)newBall);
          }

          if (hasDataLabelField()) {
            // The label is centered above the point and clamped to the left edge; in flow mode the
            // label flow pass after the loop moves it again.
            TextObj datalabel = getDataLabel(list, (short)9);

            int labelX = startX - datalabel.getWidth() / 2;
            int labelY = startY - datalabel.getHeight();
            if (labelX < 0) {
              labelX = 0;
            }
            ((TextObjImpl)datalabel).setX(labelX);
            ((TextObjImpl)datalabel).setY(labelY);

            if (this.dataLabels == null)
              this.dataLabels = new ArrayList();
            this.dataLabels.add(datalabel);
          }
        } else {
          ((SimpleShapeImpl)newBall).setCenterX(startX);
          ((SimpleShapeImpl)newBall).setCenterY(startY);
          // At most one combination: the shape sits at the cell center.
          shapes.add(newBall);

          if (hasDataLabelField())
          {
            TextObj datalabel = getDataLabel(list, (short)9);

            int labelX = startX - datalabel.getWidth() / 2;
            // The label sits above the shape with a margin of 1.5 DELTA_VALUE, is clamped to that
            // margin at the top, and is kept only if it lies wholly inside the cell with x above
            // 0.
            int labelY = startY - newBall.getHeight() / 2 - datalabel.getHeight() - DELTA_VALUE * 3 / 2;

            if (labelY < 0) {
              labelY = DELTA_VALUE * 3 / 2;
            }
            ((TextObjImpl)datalabel).setX(labelX);
            ((TextObjImpl)datalabel).setY(labelY);
            int lx = datalabel.getX();
            int ly = datalabel.getY();
            int lw = datalabel.getWidth();
            int lh = datalabel.getHeight();
            boolean result = false;

            if ((lx > 0) && (ly >= 0) && (ly + lh <= getHeight()) && 
              (lx + lw <= getWidth()))
            {
              result = true;
            }
            if (this.dataLabels == null) {
              this.dataLabels = new ArrayList();
            }
            if (result)
              this.dataLabels.add(datalabel);
          }
        }
      } else {
        ((SimpleShapeImpl)newBall).setCenterX(startX);
        ((SimpleShapeImpl)newBall).setCenterY(startY);
        shapes.add(newBall);

        if (hasDataLabelField()) {
          TextObj datalabel = getDataLabel(list, (short)10);

          int labelX = startX;
          int labelY = startY;

          // Only the first candidate position, centered above the shape, is computed; it is
          // clamped to a DELTA_VALUE margin at the top and to 0 at the left.
          int[][] coordinates = new int[2][4];
          for (int c = 0; c < 1; c++) {
            switch (c) {
            case 0:
              labelX = startX - datalabel.getWidth() / 2;
              labelY = startY - bboxSizeY / 2 - datalabel.getHeight();
              break;
            case 1:
              labelX = startX - datalabel.getWidth() - bboxSizeX / 2;
              labelY = startY - datalabel.getHeight() / 2;
              break;
            case 2:
              labelX = startX - datalabel.getWidth() / 2;
              labelY = startY + bboxSizeY / 2;
              break;
            case 3:
              labelX = startX + bboxSizeX / 2;
              labelY = startY - datalabel.getHeight() / 2;
              break;
            default:
              break;
            }
            if (labelY < 0) {
              labelY = DELTA_VALUE;
            }
            if (labelX < 0) {
              labelX = 0;
            }
            coordinates[0][c] = labelX;
            coordinates[1][c] = labelY;
          }
          longLabelShare.add(coordinates);
          ((TextObjImpl)datalabel).setX(labelX);
          ((TextObjImpl)datalabel).setY(labelY);
          if (this.dataLabels == null)
            this.dataLabels = new ArrayList();
          this.dataLabels.add(datalabel);
        }
      }

      linebreakCount++;
    }

    // Flushes the last, partly filled flow row; shapes1 is only non-empty in flow mode.
    if (shapes1.size() > 0) {
      Vector xyValues = flayout.getFinishedLine().getContentsXY();
      for (int m = 0; m < xyValues.size(); m++) {
        int dx = ((int[])xyValues.get(m))[0] + ((SimpleShapeImpl)shapes1.get(m)).getWidth() / 2;
        int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1];
        ((SimpleShapeImpl)shapes1.get(m)).setCenterX(dx);
        ((SimpleShapeImpl)shapes1.get(m)).setCenterY(dy);
        shapes.add(shapes1.get(m));
      }
    }

    // Overflow: the last placed shape becomes the etc marker and no labels are shown.
    if (hasetc) {
      ((SimpleShapeImpl)shapes.get(shapes.size() - 1)).setID("etc");

      if (this.dataLabels != null)
        this.dataLabels.clear();
    }
    else if ((flayout != null) && 
      (this.dataLabels != null)) {
      int lsize = this.dataLabels.size();
      List shapes2 = new ArrayList();
      Vector labels1 = new Vector();

      ((FlowLayoutImpl)flayout).setContentGap(DELTA_VALUE);
      int i = 0;
      while (i < lsize) {
        TextObj obj = (TextObj)this.dataLabels.get(i);
        if (flayout.canAdd(obj)) {
          flayout.addElement(obj);

          if (flayout.isLineBreak()) {
            Vector xyValues = flayout.getFinishedLine().getContentsXY();
            for (int m = 0; m < xyValues.size(); m++) {
              int dx = ((int[])xyValues.get(m))[0];
              int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1] - 
                ((TextObjImpl)labels1.get(m)).getHeight() / 2;

              ((TextObjImpl)labels1.get(m)).setX(dx);
              ((TextObjImpl)labels1.get(m)).setY(dy);
              shapes2.add(labels1.get(m));
            }
            labels1.clear();
            if (!flayout.canAdd(obj)) {
              break;
            }

            flayout.addElement(obj);
            labels1.add((TextObjImpl)obj);
          } else {
            labels1.add((TextObjImpl)obj);
          }
          i++;
          continue;
        }
        if (linebreakCount == 0)
        {
          ((TextObjImpl)obj).setX(obj.getWidth() / 2);

          shapes2.add(obj);
        } else {
          Vector xyValues = flayout.getFinishedLine().getContentsXY();
          for (int m = 0; m < xyValues.size(); m++) {
            int dx = ((int[])xyValues.get(m))[0];
            int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1] - 
              ((TextObjImpl)labels1.get(m)).getHeight() / 2;

            ((TextObjImpl)labels1.get(m)).setX(dx);
            ((TextObjImpl)labels1.get(m)).setY(dy);
            shapes2.add(labels1.get(m));
          }
          labels1.clear();
        }
        break;
      }

      // Flushes the last label row.
      if (labels1.size() > 0) {
        Vector xyValues = flayout.getFinishedLine().getContentsXY();
        for (int m = 0; m < xyValues.size(); m++) {
          int dx = ((int[])xyValues.get(m))[0];
          int dy = flayout.getCurrentY() + ((int[])xyValues.get(m))[1] - 
            ((TextObjImpl)labels1.get(m)).getHeight() / 2;

          ((TextObjImpl)labels1.get(m)).setX(dx);
          ((TextObjImpl)labels1.get(m)).setY(dy);
          shapes2.add(labels1.get(m));
        }
      }

      this.dataLabels.clear();
      this.dataLabels.addAll(shapes2);
    }
    // With an axis, labels keep their computed positions and only overlapping ones are removed.
    if (((this.hasYAxis) || (this.hasXAxis)) && 
      (hasDataLabelField()))
    {
      layoutDataLabelsY(true);
    }

    return shapes;
  }

  /**
   * Joins the points of all combinations into one PolygonLineImpl of circles, ordered by value
   * instead of by combination order. A point whose axis value is null gets neither a node nor a
   * label. With exactly one axis, each circle gets a group ID from the legend group of its column
   * or row. The cell is marked single-point when every point repeats the first point's values.
   */
  private List buildLineShapes()
  {
    int canvasH = getHeight();

    int cx = getWidth() / 2;
    int cy = canvasH / 2;

    Unit.convertInchToUnit(0.03D);
    Unit.convertInchToUnit(0.03D);
    List shapes = new ArrayList();

    int GROW_SIZE = Unit.convertInchToUnit(0.1D);
    int BASE_SIZE = Unit.convertInchToUnit(0.02D);
    PolygonLineImpl newPLine = createPolygonLine();

    // Each entry is the {x value, y value} pair of a placed node; line nodes and labels are
    // inserted at the same index into this list.
    Vector nodeValues = new Vector();

    int count = 0; boolean singlePoint = true;
    double oldx = cx; double oldy = cy;
    VCTCubeViewResult rs = getCubeViewResult();
    LegendGroupInfo info = null;
    // With exactly one axis, group info comes from the column's legend group for an X axis or from
    // the row's for a Y axis; with both axes or neither there is none.
    if ((!this.hasXAxis) || (!this.hasYAxis)) {
      if (this.hasXAxis)
      {
        info = rs.getLegendGroupInfo((short)4, this.rcIndex[1]);
      }
      if (this.hasYAxis) {
        info = rs.getLegendGroupInfo((short)3, this.rcIndex[0]);
      }
    }

    short transparency = (short)combinationTransparency(null, (short)9);
    // Labels are rotated when the bottom axis text is vertical.
    boolean verticalText = getSpace().isBottomAxisVertical();
    while (hasCombination())
    {
      List list = getABodyCellCombination();
      Color color = combinationColor(list, (short)9);
      double sizeRate = sizePercentage(list, (short)9);

      // The values default to the cell center when an axis is missing; with an axis they hold axis
      // values, not positions.
      double[] xy = new double[2];
      xy[0] = cx; xy[1] = cy;
      boolean nullValue = false;
      if (this.hasXAxis) {
        if (((DbValue)list.get(this.axisIndexes[0])).isNull())
          nullValue = true;
        double xValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
        cx = this.xAxis.getCoordinatePoint(xValue);

        xy[0] = xValue;
        // singlePoint stays true only while every point matches the first point's value on each
        // axis present.
        if (count == 0)
          oldx = xValue;
        else if (oldx != xValue)
          singlePoint = false;
      }
      if (this.hasYAxis) {
        if (((DbValue)list.get(this.axisIndexes[1])).isNull())
          nullValue = true;
        double yValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
        cy = this.yAxis.getCoordinatePoint(yValue);

        xy[1] = yValue;

        if (count == 0)
          oldy = yValue;
        else if (oldy != yValue) {
          singlePoint = false;
        }
      }

      // keep the nodes sorted by x, then by y
      int index = 0;
      // The index is the first node with a greater x, or an equal x and a greater y; otherwise it
      // is the end. With nodes (1,5) and (3,2), the point (3,1) goes in at index 1; with no nodes
      // it goes in at 0.
      for (int i = 0; i < nodeValues.size(); i++) {
        double[] oldPosition = (double[])nodeValues.get(i);
        if (oldPosition[0] > xy[0]) {
          index = i;
          break;
        }
        if ((oldPosition[0] == xy[0]) && (oldPosition[1] > xy[1])) {
          index = i;
          break;
        }
        index = nodeValues.size();
      }

      // Null points are skipped here and for the label and line node, so those lists stay in step.
      if (!nullValue) {
        nodeValues.add(index, xy);
      }
      int circleDiameter;
      // With BASE_SIZE 20, GROW_SIZE 100 and sizeRate 0.5, a size field gives a diameter of 70 and
      // otherwise 25.
      if (isBindFieldOnSizeLegend()) {
        circleDiameter = (int)(GROW_SIZE * sizeRate + BASE_SIZE);
      } else {
        circleDiameter = (int)(BASE_SIZE * 1.0F / 2.0F * sizeRate + BASE_SIZE);
      }
      Shape newBall = createCircle(cx, cy, circleDiameter, circleDiameter);
      ((SimpleShapeImpl)newBall).setCombination(buildValueInfos(list));

      if (hasDataLabelField()) {
        TextObj datalabel = getDataLabel(list, (short)9);

        // The label goes above the circle. For vertical text it is rotated 90 degrees and its
        // width and height swap roles in the offsets. It is clamped to BASE_SIZE from the top.
        int labelX = cx - datalabel.getWidth() / 2;
        int labelY = cy - circleDiameter - datalabel.getHeight() - BASE_SIZE;
        if (verticalText) {
          labelX = cx - datalabel.getHeight() / 2;
          labelY = cy - circleDiameter - datalabel.getWidth() - BASE_SIZE;
          VATools.rotationTextObject(90, datalabel);
        }
        if (labelY < 0) {
          labelY = 0 + BASE_SIZE;
        }
        ((TextObjImpl)datalabel).setX(labelX);
        ((TextObjImpl)datalabel).setY(labelY);

        if (this.dataLabels == null)
          this.dataLabels = new ArrayList();
        // Inserted at the node index, so labels follow the sorted line order.
        if (!nullValue)
          this.dataLabels.add(index, datalabel);
      }
      Fill newfill = newBall.getFill();
      ((SolidFillImpl)newfill).setColor(color);
      ((SolidFillImpl)newfill).setTransparency(transparency);
      ((SimpleShapeImpl)newBall).setFill(newfill);

      if (info != null)
      {
        // The group number is looked up from the current line tuple; without one the group is 0.
        DbValue[] colorLengendValue = currentLegendTuple();
        if (colorLengendValue != null) {
          ((SimpleShapeImpl)newBall).setGroupID(info.getGroupNumber(colorLengendValue));
        } else {
          ((SimpleShapeImpl)newBall).setGroupID(0);
        }
      }
      if (!nullValue) {
        newPLine.addLineNode(index, (SimpleShape)newBall);
      }
      count++;
    }

    if (hasDataLabelField()) {
      layoutDataLabelsY(true);
    }
    // Needs at least one point; an empty cell is not marked single-point.
    if ((singlePoint) && (count != 0))
      setSinglePointCell();
    // The whole line is a single shape in the result.
    shapes.add(newPLine);

    return shapes;
  }

  /**
   * Lays out one rectangle per combination, with bar lengths along y; buildShapes calls it only
   * when a Y axis exists. With only a Y axis, bars centered horizontally stack up from zero for
   * positive values and down for negative ones. With both axes, narrow bars centered on their x
   * point stack per x value. With only an X axis, tall bars at their x point are later split by
   * splitBarHeights. With no axis, bars stack up from the bottom edge.
   */
  private List buildHorizontalBarShapes()
  {
    int cellHeight = getHeight();
    int cellWidth = getWidth();

    int cellCenterX = cellWidth / 2;
    int cellCenterY = cellHeight / 2;

    float barX = 0.0F; float barY = 0.0F; float barWidth = 0.0F; float barHeight = 0.0F;

    List shapes = new ArrayList();

    int horizontalBarMaxWidth = Unit.convertInchToUnit(0.02D);
    int horizontalBarMinWidth = horizontalBarMaxWidth;

    // Derived sizes: 40% of the cell width and 90% of the cell height.
    int horizontalBarMinHeight = cellWidth * 40 / 100;
    int horizontalBarMaxHeight = cellHeight * 90 / 100;

    float HBAR_HEIGHT_PERCENTAGE = 0.64F;
    float HBAR_WIDTH_PERCENTAGE = 0.9F;

    int HBAR_MINWIDTH = Unit.convertInchToUnit(0.02D);
    // Fixed bar widths for the two-axis case: cmPerDigit times zoom without a size field,
    // cmPerLetter times sizeRate with one.
    int cmPerLetter = Unit.convertInchToUnit(0.31D);
    int cmPerDigit = Unit.convertInchToUnit(0.16D);

    double rate = zoomRatio(null, (short)8);
    boolean measureValue = isBindFieldOnSizeLegend();

    float startHeight = 0.0F;

    double posStartY = 0.0D; double negStartY = 0.0D;
    boolean hasPos = true;
    boolean hasNegValue = true;

    // valueKeys1 maps an x value to {top of its positive stack, bottom of its negative stack};
    // valueKeys2 maps an x value to the indexes of the bars drawn at it.
    Hashtable valueKeys1 = new Hashtable();
    Hashtable valueKeys2 = new Hashtable();
    int index = 0;

    int legendCount = legendCount();
    if (legendCount == 0)
      legendCount = 1;

    short transparency = (short)combinationTransparency(null, (short)8);

    Color backcolor = RunTimePropertyValue.getColorPropertyByName(getRunTimeTemplate().findBody(getXIndex(), getYIndex()).getBaseTemplate(), "Background");

    boolean verticalText = getSpace().isBottomAxisVertical();
    while (hasCombination()) {
      List list = getABodyCellCombination();
      Color color = combinationColor(list, (short)8);
      double sizeRate = sizePercentage(list, (short)8);

      Shape newBar = createRect((int)barX, (int)barY, 
        (int)barWidth, (int)barHeight);
      ((RectImpl)newBar).setCombination(buildValueInfos(list));

      if (this.hasYAxis)
      {
        double yValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
        int ypoint = this.yAxis.getCoordinatePoint(yValue);
        int yOriPoint = this.yAxis.getCoordinatePoint(0.0D);
        if (!this.hasXAxis)
        {
          // The bar width is 64% of the cell width times zoom, or 90% times sizeRate with a size
          // field. It is raised to the minimum and cut to the width less two 0.03-inch margins
          // when it fills the cell.
          if (!isBindFieldOnSizeLegend())
            barWidth = (float)(cellWidth * HBAR_HEIGHT_PERCENTAGE * rate);
          else {
            barWidth = (float)(cellWidth * HBAR_WIDTH_PERCENTAGE * sizeRate);
          }

          barWidth = Math.max(barWidth, HBAR_MINWIDTH);
          if (barWidth >= cellWidth) {
            barWidth = cellWidth - Unit.convertInchToUnit(0.03D) * 2;
          }
          barX = cellWidth / 2 - barWidth / 2.0F;

          // Positive bars stack upward: posStartY sums their heights, and each bar's top is zero
          // minus that sum. With zero at 800 and heights 100 then 50, the tops are 700 and 650.
          if (yValue >= 0.0D)
          {
            barHeight = Math.abs(ypoint - yOriPoint);
            posStartY += barHeight;
            barY = (float)(yOriPoint - posStartY);
          }
          else {
            // Negative bars stack downward: the first starts at zero and records its bottom in
            // negStartY, and each later bar starts there and extends it.
            barHeight = Math.abs(ypoint - yOriPoint);
            if (hasNegValue)
            {
              barY = yOriPoint;
              negStartY = barY + barHeight;
              hasNegValue = false;
            } else {
              barY = (float)negStartY;
              negStartY += barHeight;
            }
          }

        }
        else
        {
          double xValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
          int xpoint = this.xAxis.getCoordinatePoint(xValue);

          if (!isBindFieldOnSizeLegend())
            barWidth = (float)(cmPerDigit * rate);
          else {
            barWidth = (float)(cmPerLetter * sizeRate);
          }

          barWidth = Math.max(barWidth, HBAR_MINWIDTH);

          barX = xpoint - barWidth / 2.0F;
          // A later bar at an already seen x value: a positive bar goes above the stored top and
          // moves it up; a negative bar starts at the stored bottom and moves it down.
          if (valueKeys1.containsKey(xValue)) {
            if (yValue >= 0.0D) {
              posStartY = ((float[])valueKeys1.get(xValue))[0];
              barHeight = Math.abs(ypoint - yOriPoint);
              barY = (float)(posStartY - barHeight);

              ((float[])valueKeys1.get(xValue))[0] = (float)(posStartY - barHeight);
            } else {
              barHeight = Math.abs(ypoint - yOriPoint);
              barY = ((float[])valueKeys1.get(xValue))[1];
              ((float[])valueKeys1.get(xValue))[1] = (barY + barHeight);
            }
          } else {
            // First bar at an x value: a positive bar spans from its y point to zero and stores
            // those two as top and bottom. A negative bar starts at zero and stores zero as the
            // top and its end as the bottom.
            float[] yArea = new float[2];
            if (yValue >= 0.0D) {
              barHeight = Math.abs(ypoint - yOriPoint);
              barY = ypoint;
              yArea[0] = ypoint;
              yArea[1] = yOriPoint;
            } else {
              barHeight = Math.abs(ypoint - yOriPoint);
              barY = yOriPoint;
              yArea[0] = yOriPoint;
              yArea[1] = (yOriPoint + barHeight);
            }
            valueKeys1.put(xValue, yArea);
          }
        }
      } else if (this.hasXAxis) {
        double xValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
        int xpoint = this.xAxis.getCoordinatePoint(xValue);

        this.xAxis.getCoordinatePoint(0.0D);

        // Only an X axis: bars are 90% of the cell height and bottom-aligned, 40% of the width
        // times sizeRate wide but at least the minimum, centered on their x point, and grouped by
        // x value for splitBarHeights.
        barHeight = horizontalBarMaxHeight;
        barY = cellHeight - barHeight;

        barWidth = Math.max((int)(horizontalBarMinHeight * sizeRate), 
          horizontalBarMaxWidth);
        if (barWidth >= cellWidth) {
          barWidth = cellWidth - Unit.convertInchToUnit(0.03D) * 2;
        }
        barX = xpoint - barWidth / 2.0F;
        if (valueKeys2.containsKey(xValue))
          ((Vector)valueKeys2.get(xValue)).add(Integer.valueOf(index));
        else {
          Vector xArea = new Vector();
          xArea.add(Integer.valueOf(index));
          valueKeys2.put(xValue, xArea);
        }
      } else {
        // No axis and no size field: equal heights share 90% of the cell height and stack upward
        // from the bottom by index. With a height of 1000 and 3 entries, each bar is 300 high and
        // index 1 has its top at 400.
        if (!measureValue) {
          barWidth = (float)(cellWidth * HBAR_HEIGHT_PERCENTAGE * rate);
          barHeight = cellHeight * HBAR_WIDTH_PERCENTAGE * 1.0F / legendCount;

          barX = cellWidth / 2 - barWidth / 2.0F;
          barY = cellHeight - barHeight * (index + 1);
        } else {
          // Size field bound: heights scale with sizeRate divided by zoom and are stacked upward
          // through the running startHeight.
          barWidth = (float)(cellWidth * HBAR_HEIGHT_PERCENTAGE * rate);

          barHeight = (float)(cellHeight * HBAR_WIDTH_PERCENTAGE * sizeRate * 1.0D / rate / legendCount);

          barX = cellWidth / 2 - barWidth / 2.0F;
          startHeight += barHeight;
          barY = cellHeight - startHeight;
        }
        barWidth = Math.max(barWidth, HBAR_MINWIDTH);
      }
      // One legend entry: a nonzero height below the minimum grows upward to the minimum, keeping
      // the bottom edge fixed.
      if ((legendCount == 1) && (barHeight < HBAR_MINWIDTH) && (barHeight != 0.0F))
      {
        barY -= HBAR_MINWIDTH - barHeight;
        barHeight = HBAR_MINWIDTH;
      }

      ((RectImpl)newBar).setX((int)barX);
      ((RectImpl)newBar).setY((int)barY);
      ((RectImpl)newBar).setWidth((int)barWidth);
      ((RectImpl)newBar).setHeight((int)barHeight);

      Fill newfill = newBar.getFill();
      ((SolidFillImpl)newfill).setColor(color);
      ((SolidFillImpl)newfill).setTransparency(transparency);
      ((RectImpl)newBar).setFill(newfill);

      if (hasDataLabelField()) {
        TextObj datalabel = getDataLabel(list, (short)8);

        // The label is centered on the bar by default; with one legend entry it moves above the
        // bar. Vertical text rotates it 90 degrees, with width and height swapped in the offsets.
        // Any position above the top is clamped to a small margin.
        int labelX = newBar.getX() + newBar.getWidth() / 2 - datalabel.getWidth() / 2;
        int labelY = newBar.getY() + newBar.getHeight() / 2 - datalabel.getHeight() / 2;
        if (legendCount == 1) {
          labelY = newBar.getY() - datalabel.getHeight() - horizontalBarMaxWidth;
          if (verticalText) {
            labelX = newBar.getX() + newBar.getWidth() / 2 - datalabel.getHeight() / 2;
            labelY = newBar.getY() - datalabel.getWidth() - horizontalBarMaxWidth;
            VATools.rotationTextObject(90, datalabel);
          }
          if (labelY < 0) {
            labelY = 0 + horizontalBarMaxWidth;
          }
        } else {
          if (verticalText) {
            labelX = newBar.getX() + newBar.getWidth() / 2 - datalabel.getHeight() / 2;
            labelY = newBar.getY() + newBar.getHeight() / 2 - datalabel.getWidth() / 2;
            VATools.rotationTextObject(90, datalabel);
          }
          if (labelY < 0) {
            labelY = 0 + horizontalBarMaxWidth;
          }
        }

        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        // Same contrast rule as buildBarShapes, but outRange is checked at the label's top-left
        // corner.
        if (VATools.outRange(labelX, labelY, newBar.getX(), newBar.getY(), newBar.getWidth(), newBar.getHeight()))
        {
          red = backcolor.getRed();
          green = backcolor.getGreen();
          blue = backcolor.getBlue();
        }

        if ((red + green + blue) / 3 <= 153) {
          VATools.setTextObjColor(Color.white, datalabel);
        } else {
          VATools.setTextObjColor(Color.black, datalabel);
        }
        ((TextObjImpl)datalabel).setX(labelX);
        ((TextObjImpl)datalabel).setY(labelY);

        // With several legend entries, a label that does not fit its bar is left out; with one
        // entry it is always kept.
        boolean overRange = false;
        if (legendCount != 1) {
          overRange = VATools.isOutTheRange(true, false, newBar.getWidth(), newBar.getHeight(), 
            datalabel.getWidth(), datalabel.getHeight());
        }
        if (this.dataLabels == null)
          this.dataLabels = new ArrayList();
        if (!overRange)
          this.dataLabels.add(datalabel);
      }

      shapes.add(newBar);
      index++;
    }

    // Only the bars of X-axis-only cells were grouped in valueKeys2.
    if ((this.hasXAxis) && (!this.hasYAxis))
    {
      splitBarHeights(valueKeys2, shapes);
    }

    // Pruning comes after splitBarHeights because it drops and reorders the labels that the
    // splitting looks up by shape index.
    if (hasDataLabelField())
    {
      layoutDataLabelsY(true);
    }
    return shapes;
  }

  /**
   * Creates one arc per combination and groups arcs whose center keys match into one pie. Centers
   * come from the axes or the cell middle. Every slice first gets an equal share of the circle by
   * legend count; then layoutPieSlices gives each group angles from the slice legend and, with a
   * single bound measure, a diameter based on the group's sum. With no header values and one
   * legend entry, a single pie keeps its initial shape and its label goes above it.
   */
  private List buildPieShapes()
  {
    int canvasH = getHeight();
    int canvasW = getWidth();

    int pointX = canvasW / 2;
    int pointY = canvasH / 2;

    // DELTA is the smaller cell side; pieSizes turns it into the outer diameter.
    int DELTA = Math.min(canvasH, canvasW);
    int DELTA_VALUE = Unit.convertInchToUnit(0.07D);
    int MAX_PIESIZE = Unit.convertInchToUnit(0.1D);
    int minSize = DELTA;
    List shapes = new ArrayList();

    Hashtable valueKeys = new Hashtable();
    int bodyNumber = legendCount();
    if (bodyNumber == 0) {
      bodyNumber = 1;
    }
    int[] data = pieSizes(DELTA);
    int innerR = data[0];
    int outerR = data[1];

    String tempName = "";

    int index = 0;
    List angles = new ArrayList();
    int onlyColIndex = -1;
    // With a single measure bound on the size legend, the measure values are gathered for per-pie
    // sums and every slice keeps sizeRate 1.
    boolean onlyOneMeasureField = isSingleMeasureBound((short)7);

    boolean isInteger = false;
    List longValues = new ArrayList();
    List doubleValues = new ArrayList();
    short transparency = (short)combinationTransparency(null, (short)7);

    boolean empty = false;
    if ((this.headerCombinations == null) || (
      (this.headerCombinations != null) && (this.headerCombinations.size() == 0)))
    {
      empty = true;
    }

    boolean singelPie = false;
    if ((empty) && (bodyNumber == 1)) {
      singelPie = true;
    }

    while (hasCombination()) {
      List list = getABodyCellCombination();
      Color color = combinationColor(list, (short)7);
      double sizeRate = 1.0D;

      // The first combination fixes the measure's position and whether all values are summed as
      // longs or as doubles.
      if ((onlyOneMeasureField) && (index == 0))
      {
        onlyColIndex = measureIndexInLegend(list, (short)7);

        DbValue value = (DbValue)list.get(onlyColIndex);
        isInteger = VATools.isLongValue(value);
        if (isInteger)
          longValues.add(Long.valueOf(VATools.getLongValueOfMeasureValue(value)));
        else {
          doubleValues.add(
            Double.valueOf(VATools.getDoubleValueOfMeasureValue(value)));
        }
      }
      else if (onlyOneMeasureField) {
        DbValue value = (DbValue)list.get(onlyColIndex);
        if (isInteger)
          longValues.add(Long.valueOf(VATools.getLongValueOfMeasureValue(value)));
        else {
          doubleValues.add(
            Double.valueOf(VATools.getDoubleValueOfMeasureValue(value)));
        }
      }
      else
      {
        // Otherwise each slice's diameter is scaled by its own size percentage.
        sizeRate = sizePercentage(list, (short)7);
      }

      // Slice measure value of this combination, which layoutPieSlices turns into an angle.
      angles.add(Double.valueOf(sliceValue(list, (short)7)));

      // Initial equal share: with 4 legend entries, index 2 spans 180 to 270 degrees.
      int arc = index * 360 / bodyNumber;
      int arcExter = 360 / bodyNumber;
      // The diameter runs from DELTA_VALUE at sizeRate 0 up to outerR at sizeRate 1.
      int diameter = (int)((outerR - DELTA_VALUE) * sizeRate + DELTA_VALUE);
      Shape newsliceObj = createArc(pointX, pointY, arc, arc + arcExter, diameter, diameter);

      ((ArcImpl)newsliceObj).setCombination(buildValueInfos(list));

      boolean nullValue = false;

      // Builds the key that groups slices into one pie: the x value plus the center y with only an
      // X axis, the center x plus the y value with only a Y axis, both values with two axes, and
      // the empty string with no axis, so all slices then share one pie. An x value of 3.0 and a
      // center y of 500 give 3.0500.
      if (this.hasXAxis) {
        if (((DbValue)list.get(this.axisIndexes[0])).isNull())
          nullValue = true;
        double dxValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[0]));
        pointX = this.xAxis.getCoordinatePoint(dxValue);

        tempName = dxValue + "";
        if (!this.hasYAxis)
          tempName = tempName + pointY;
      }
      if (this.hasYAxis) {
        if (((DbValue)list.get(this.axisIndexes[1])).isNull()) {
          nullValue = true;
        }
        double dyValue;
        if (!this.hasXAxis) {
          dyValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
          tempName = pointX + "" + dyValue;
        } else {
          dyValue = VATools.getDoubleValueOfMeasureValue((DbValue)list.get(this.axisIndexes[1]));
          tempName = tempName + dyValue;
        }
        pointY = this.yAxis.getCoordinatePoint(dyValue);
      }
      // Each key maps to the slice indexes of its pie, in combination order.
      if (valueKeys.containsKey(tempName))
        ((Vector)valueKeys.get(tempName)).add(new Integer(index));
      else {
        Vector aPieAllValue = new Vector();
        aPieAllValue.add(new Integer(index));
        valueKeys.put(tempName, aPieAllValue);
      }
      ((ArcImpl)newsliceObj).setCenterX(pointX);
      ((ArcImpl)newsliceObj).setCenterY(pointY);
      Fill newfill = newsliceObj.getFill();
      ((SolidFillImpl)newfill).setColor(color);
      ((SolidFillImpl)newfill).setTransparency(transparency);
      ((ArcImpl)newsliceObj).setArcFill(newfill);

      if (hasDataLabelField())
      {
        TextObj datalabel = getDataLabel(list, (short)7);

        int labelX = pointX;
        int labelY = pointY;
        // Single pie: the label is centered above it. When that would cross the top, the label is
        // pinned near the top and the pie shrinks to fit beneath it, but never below DELTA_VALUE.
        if (singelPie) {
          labelX = pointX - datalabel.getWidth() / 2;
          labelY = pointY - diameter / 2 - datalabel.getHeight() - MAX_PIESIZE / 5;
          if (labelY < 0) {
            labelY = MAX_PIESIZE / 10;
            int h = Math.max(DELTA_VALUE, (getHeight() / 2 - datalabel.getHeight() - MAX_PIESIZE / 5) * 2);
            ((ArcImpl)newsliceObj).setOuterH(h);
            ((ArcImpl)newsliceObj).setOuterW(h);
          }
        }

        ((TextObjImpl)datalabel).setX(labelX);
        ((TextObjImpl)datalabel).setY(labelY);

        if (this.dataLabels == null)
          this.dataLabels = new ArrayList();
        this.dataLabels.add(datalabel);
      }
      shapes.add(newsliceObj);

      index++;
    }

    // A single pie skips the regrouping and keeps its equal-share angles.
    if (!singelPie) {
      layoutPieSlices(valueKeys, shapes, angles, onlyOneMeasureField, isInteger, longValues, doubleValues);
    }

    // Pie labels are pruned in list order rather than from the end.
    if (hasDataLabelField())
      layoutDataLabelsX();
    return shapes;
  }

  // shares the cell width among the bars that sit on the same y value
  private void clearLayout(Hashtable valueKeys1, List shapes)
  {
    // The first bar of a group moves to x = 0 with width w/num, and each later bar advances x by
    // its own width divided by num. With three bars 900 wide, the results are 300 wide at x 0, 300
    // and 600. Hashtable order varies, but the groups do not interact.
    Enumeration keys = valueKeys1.keys();
    while (keys.hasMoreElements()) {
      Vector indexVector = (Vector)valueKeys1.get(keys.nextElement());
      int num = indexVector.size();

      int x = 0;
      RectImpl oneShape = (RectImpl)shapes.get(((Integer)indexVector.get(0)).intValue());

      int oldw = oneShape.getWidth();
      oneShape.setX(x);
      oneShape.setWidth(oldw / num);

      // Labels are recentered on the resized bar and looked up by the bar's shape index.
      if ((hasDataLabelField()) && 
        (this.dataLabels != null) && (this.dataLabels.size() > 0)) {
        int labelX = oneShape.getX() + oneShape.getWidth() / 2 - 
          ((TextObj)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .getWidth() / 2;
        int labelY = oneShape.getY() + oneShape.getHeight() / 2 - 
          ((TextObj)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .getHeight() / 2;

        ((TextObjImpl)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .setX(labelX);
        ((TextObjImpl)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .setY(labelY);
      }

      for (int j = 1; j < num; j++) {
        oneShape = (RectImpl)shapes.get(((Integer)indexVector.get(j)).intValue());

        x += oneShape.getWidth() / num;
        oneShape.setX(x);
        oneShape.setWidth(oneShape.getWidth() / num);

        if ((hasDataLabelField()) && 
          (this.dataLabels != null) && (this.dataLabels.size() > 0)) {
          int labelX = oneShape.getX() + oneShape.getWidth() / 2 - 
            ((TextObj)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .getWidth() / 2;
          int labelY = oneShape.getY() + oneShape.getHeight() / 2 - 
            ((TextObj)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .getHeight() / 2;

          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .setX(labelX);
          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .setY(labelY);
        }
      }
    }
  }

  // shares the bar height among the bars that sit on the same x value
  private void splitBarHeights(Hashtable valueKeys2, List shapes)
  {
    // The first bar at an x value moves its top down by (num-1)/num of its height and gets height
    // h/num; each later bar sits directly above the previous one. With y 100, height 900 and three
    // bars, the tops become 700, 400 and 100, each bar 300 high.
    Enumeration keys = valueKeys2.keys();
    while (keys.hasMoreElements()) {
      Vector indexVector = (Vector)valueKeys2.get(keys.nextElement());
      int num = indexVector.size();

      RectImpl oneBar = (RectImpl)shapes.get(((Integer)indexVector.get(0)).intValue());

      int y = oneBar.getY();
      int h = oneBar.getHeight();

      y += (int)((num - 1) * 1.0F / num * h);
      oneBar.setY(y);
      oneBar.setHeight(h / num);
      // Labels are recentered on each split bar and indexed by the bar's shape index.
      if (hasDataLabelField())
      {
        int labelX = oneBar.getX() + oneBar.getWidth() / 2 - 
          ((TextObj)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .getWidth() / 2;
        int labelY = oneBar.getY() + oneBar.getHeight() / 2 - 
          ((TextObj)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .getHeight() / 2;

        ((TextObjImpl)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .setX(labelX);
        ((TextObjImpl)this.dataLabels
          .get(((Integer)indexVector.get(0)).intValue()))
          .setY(labelY);
      }

      for (int j = 1; j < num; j++) {
        oneBar = (RectImpl)shapes.get(((Integer)indexVector.get(j)).intValue());

        int nheight = oneBar.getHeight() / num;
        y -= nheight;
        oneBar.setY(y);
        oneBar.setHeight(nheight);

        if (hasDataLabelField()) {
          int labelX = oneBar.getX() + oneBar.getWidth() / 2 - 
            ((TextObj)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .getWidth() / 2;
          int labelY = oneBar.getY() + oneBar.getHeight() / 2 - 
            ((TextObj)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .getHeight() / 2;

          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .setX(labelX);
          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue()))
            .setY(labelY);
        }
      }
    }
  }

  /**
   * For each pie, sliceAngles computes the angles of its slices together, and the slices are laid
   * end to end from 0 degrees. With a single measure, the pie's diameter is rescaled from the sum
   * of its values, between MIN_PIESIZE and the first slice's outer size. Labels, if any, are
   * placed just outside the rim at each slice's middle angle.
   */
  private void layoutPieSlices(Hashtable valueKeys, List shapes, List angles, boolean onlyOneMeasureField, boolean isInteger, List longValues, List doubleValues)
  {
    Enumeration keys = valueKeys.keys();
    List allAnglesInOneCircle = new ArrayList();
    int MIN_PIESIZE = Unit.convertInchToUnit(0.07D);
    int DELTA_VALUE = Unit.convertInchToUnit(0.02D);
    while (keys.hasMoreElements()) {
      Vector indexVector = (Vector)valueKeys.get(keys.nextElement());
      int num = indexVector.size();

      double doubleSum = 0.0D; long longSum = 0L;
      // Angles and sums are gathered only from this pie's slices; the shared angle list is cleared
      // at the end of each pie.
      for (int i = 0; i < num; i++) {
        int valueIndex = ((Integer)indexVector.get(i)).intValue();
        allAnglesInOneCircle.add(angles.get(valueIndex));

        if (onlyOneMeasureField)
        {
          if (isInteger)
            longSum += ((Long)longValues.get(valueIndex)).longValue();
          else {
            doubleSum += ((Double)doubleValues.get(valueIndex)).doubleValue();
          }
        }
      }

      float[] allAngles = sliceAngles(allAnglesInOneCircle);
      float startAngle = 0.0F;
      int temp = ((ArcImpl)shapes.get(((Integer)indexVector.get(0)).intValue())).getOuterH();

      if (onlyOneMeasureField) {
        // An outer size of 400, a MIN_PIESIZE of 70 and a sum percentage of 0.5 give 235.
        temp = (int)((temp - MIN_PIESIZE) * sizePercentageForSum((short)7, isInteger, longSum, doubleSum) + MIN_PIESIZE);
      }

      // Slices follow on from each other: angles 90, 180 and 90 give spans 0-90, 90-270 and
      // 270-360.
      for (int j = 0; j < num; j++) {
        float oneAngle = allAngles[j];
        ArcImpl oneSlice = (ArcImpl)shapes.get(((Integer)indexVector.get(j)).intValue());

        oneSlice.setStartAngle(startAngle);
        oneSlice.setEndAngle(startAngle + oneAngle);
        startAngle += oneAngle;

        if (onlyOneMeasureField) {
          oneSlice.setOuterH(temp);
          oneSlice.setOuterW(temp);
        } else {
          temp = oneSlice.getOuterH();
        }

        if (this.dataLabels != null)
        {
          // Middle angle of the slice; R is the radius plus 0.02 inch.
          double offsetPretangle = oneSlice.getStartAngle() + 
            (oneSlice.getEndAngle() - oneSlice.getStartAngle()) / 2.0F;
          int labelX;
          int labelY;
          float R = temp * 1.0F / 2.0F + Unit.convertInchToUnit(0.02D);
          // Angles run counterclockwise with screen y growing downward, so the upper half
          // subtracts the sine. Labels in the left half shift left by their width and labels in
          // the upper half shift up by their height, so they sit outside the rim. A center of
          // (500, 500), R of 100 and a middle angle of 45 degrees give x 570 and y 429 minus the
          // label height.
          if ((0.0D <= offsetPretangle) && (offsetPretangle < 90.0D)) {
            double a = offsetPretangle * 3.141592653589793D / 180.0D;
            labelX = (int)(oneSlice.getCX() + (R * Math.cos(a)));
            labelY = (int)(oneSlice.getCY() - (R * Math.sin(a)) - 
              ((TextObjImpl)this.dataLabels
              .get(((Integer)indexVector.get(j)).intValue()))
              .getHeight());
          }
          else if ((offsetPretangle >= 90.0D) && (offsetPretangle < 180.0D)) {
            double a = (180.0D - offsetPretangle) * 3.141592653589793D / 180.0D;
            labelX = (int)(oneSlice.getCX() - (R * Math.cos(a)) - 
              ((TextObjImpl)this.dataLabels
              .get(((Integer)indexVector.get(j)).intValue()))
              .getWidth());
            labelY = (int)(oneSlice.getCY() - (R * Math.sin(a)) - 
              ((TextObjImpl)this.dataLabels
              .get(((Integer)indexVector.get(j)).intValue()))
              .getHeight());
          }
          else if ((offsetPretangle >= 180.0D) && (offsetPretangle < 270.0D))
          {
            // At exactly 180 degrees the label is centered above the pie and kept at least
            // DELTA_VALUE from the top.
            if (offsetPretangle == 180.0D) {
              labelX = oneSlice.getCX() - (((TextObjImpl)this.dataLabels
                .get(((Integer)indexVector.get(j)).intValue()))
                .getWidth() / 2);
              labelY = oneSlice.getCY() - oneSlice.getOuterH() / 2 - 
                ((TextObjImpl)this.dataLabels
                .get(((Integer)indexVector.get(j)).intValue()))
                .getHeight() - DELTA_VALUE;

              if (labelY <= 0)
                labelY = DELTA_VALUE;
            }
            else {
              double a = (offsetPretangle - 180.0D) * 3.141592653589793D / 180.0D;
              labelX = (int)(oneSlice.getCX() - (R * Math.cos(a)) - 
                ((TextObjImpl)this.dataLabels
                .get(((Integer)indexVector.get(j)).intValue()))
                .getWidth());
              labelY = (int)(oneSlice.getCY() + (R * Math.sin(a)));
            }
          } else {
            double a = (360.0D - offsetPretangle) * 3.141592653589793D / 180.0D;
            labelX = (int)(oneSlice.getCX() + (R * Math.cos(a)));
            labelY = (int)(oneSlice.getCY() + (R * Math.sin(a)));
          }

          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue())).setX(labelX);
          ((TextObjImpl)this.dataLabels
            .get(((Integer)indexVector.get(j)).intValue())).setY(labelY);
        }
      }

      allAnglesInOneCircle.clear();
    }
  }

  /**
   * Same color lookup as combinationColor.
   */
  private Color legendColor(List combination)
  {
    return this.env.getEnvInfo().getLegendEnv().getColorLegendManager()
      .getColorLegendHandle((short)0, this.displayTypeTemplate)
      .getColorValueWithCombination(combination);
  }

  /**
   * Copies the combination into a DbValue array for the shape handle; the returned shape supplies
   * the point's pixel size and ID.
   */
  private NodeShape legendShape(List combination, short shapeValueIndex)
  {
    ShapeLegendHandle shandle = this.env.getEnvInfo().getLegendEnv().getShapeLegendManager().getShapeLegendHandle((short)0, this.displayTypeTemplate);

    int len = combination.size();
    DbValue[] combiDbvalues = new DbValue[len];
    for (int i = 0; i < len; i++) {
      combiDbvalues[i] = ((DbValue)combination.get(i));
    }
    return shandle.getShapeElement(combiDbvalues);
  }

  /**
   * Without a slice legend manager, each value gets an equal share: three values get 120 degrees
   * each.
   */
  private float[] sliceAngles(List combination)
  {
    int len = combination.size();
    float[] angles = new float[len];
    if (this.env.getEnvInfo().getLegendEnv().getSliceLegendManager() != null) {
      angles = this.env.getEnvInfo().getLegendEnv().getSliceLegendManager()
        .getSliceLegendHandle((short)0, this.displayTypeTemplate, (short)7).getSliceValueAngles(combination);
    } else {
      for (int i = 0; i < len; i++) {
        angles[i] = (360.0F / len);
      }
    }
    return angles;
  }

  private double sizePercentage(List combination, short sizeValueIndex)
  {
    return this.env.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle((short)0, this.displayTypeTemplate, sizeValueIndex).getSizePercentage(combination);
  }

  /**
   * Zoom is stored as a percent, so 100 gives 1.0.
   */
  private double zoomRatio(List combination, short sizeValueIndex) {
    return this.env.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle((short)0, this.displayTypeTemplate, sizeValueIndex).getZoomValue() / 100.0D;
  }

  /**
   * Position of the measure within a combination, as reported by the size legend handle.
   */
  private int measureIndexInLegend(List combination, short xy) {
    return this.env.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle((short)0, this.displayTypeTemplate, xy).getMeasureIdxInLegendCombination();
  }

  private double sliceValue(List combination, short xy)
  {
    return this.env.getEnvInfo().getLegendEnv().getSliceLegendManager().getSliceLegendHandle((short)0, this.displayTypeTemplate, xy).getSliceMeasureValue(combination);
  }

  public void setDisplayType(int displayType)
  {
    this.displayType = displayType;
  }

  public void setEnv(VA_EnvImpl env)
  {
    this.env = env;
  }

  /**
   * Concrete template classes map directly to their display type. For the auto type the axes
   * decide: a Y axis alone or an X axis alone gives bars, both axes give shapes, and neither
   * leaves displayType as it was. The stored template is then the calculated one, so legend
   * lookups use it.
   */
  public void setDisplayTypeTemplate(JetRptVCTDisplayType template)
  {
    if ((template instanceof JetRptVCTDispTypeBar)) {
      this.displayType = 8;
    }
    else if ((template instanceof JetRptVCTDispTypePie)) {
      this.displayType = 7;
    }
    else if ((template instanceof JetRptVCTDispTypeLine)) {
      this.displayType = 9;
    }
    else if ((template instanceof JetRptVCTDispTypeShape)) {
      this.displayType = 10;
    }
    else if ((template instanceof JetRptVCTDispTypeAuto))
    {
      this.space = getSpace();
      this.hasXAxis = this.space.isHasXAxis();
      this.hasYAxis = this.space.isHasYAxis();

      if (this.hasYAxis) {
        this.displayType = 8;
        if (this.hasXAxis)
          this.displayType = 10;
      }
      else if (this.hasXAxis) {
        this.displayType = 8;
      }
      template = getRunTimeTemplate().getRunTimePropertyValue().findCalculatedAutoTemplate(template);
    }

    this.displayTypeTemplate = template;
  }

  public JetRptVCTDisplayType getDisplayTypeTemplate() {
    return this.displayTypeTemplate;
  }

  /**
   * The X axis is keyed by this cell's column and the template's x index, the Y axis by its row
   * and the template's y index. A missing key is logged, and the axis field keeps whatever it held
   * before.
   */
  private void initCoordinateAxes()
  {
    this.space = getSpace();
    this.hasXAxis = this.space.isHasXAxis();
    this.hasYAxis = this.space.isHasYAxis();

    if (this.hasXAxis) {
      String key = this.space.getCoordManager().creatAxisKey(0, 
        this.rcIndex[1], getXIndex(), 
        0);

      if (this.space.getCoordManager().haveCoordinateAxis(key)) {
        this.xAxis = this.space.getCoordManager().getCoordinateAxis(key);
      }
      else if (JRLog.isError(2)) {
        JRLog.error(3, "There are not axis of key:" + key);
      }
    }
    if (this.hasYAxis) {
      String key = this.space.getCoordManager().creatAxisKey(1, 
        this.rcIndex[0], getYIndex(), 
        0);

      if (this.space.getCoordManager().haveCoordinateAxis(key)) {
        this.yAxis = this.space.getCoordManager().getCoordinateAxis(key);
      }
      else if (JRLog.isError(2)) {
        JRLog.error(3, "There are not axis of key:" + key);
      }
    }
  }

  /**
   * Returns the combinations field when it is set; otherwise builds every combination of the cell
   * without storing it. Each combination holds the line tuple values followed by cloned,
   * axis-expanded measure values. When the line edge has no tuple, one measure-only combination is
   * made if any measure exists. A null cube result gives an empty list. The line cursor is left
   * past its last tuple.
   */
  public List getBodyCellCombination(BodyCellImpl cell)
  {
    if (this.combinations != null) {
      return this.combinations;
    }

    List combinations = new Vector();
    int[] rcIdx = cell.getRCIndex();
    VCTCubeViewResult rsresult = cell.getCubeViewResult();
    boolean onlyOneColumn = rsresult == null;
    if (!onlyOneColumn) {
      boolean hasOneMeasureValue = true;
      List edges = rsresult.getOrdinateEdge();
      VCTEdgeCursor columnCursor = (VCTEdgeCursor)edges.get(0);

      VCTEdgeCursor rowCursor = (VCTEdgeCursor)edges.get(1);

      VCTEdgeCursor lineCursor = (VCTEdgeCursor)edges.get(2);

      rowCursor.setPosition(rcIdx[0]);
      columnCursor.setPosition(rcIdx[1]);
      // A first next decides whether the line edge has any tuples; the cursor is then rewound for
      // the real pass.
      lineCursor.beforeFirst();
      if (lineCursor.next()) {
        hasOneMeasureValue = false;
      }
      lineCursor.beforeFirst();

      while (lineCursor.nextAvailable()) {
        hasOneMeasureValue = false;
        Vector combination = new Vector();
        addValuesToV(combination, lineCursor.getCurTupleValues(), 0);

        VCTMeasureCursor measures = rsresult.getMeasureCursor();
        Vector values = new Vector();
        while (measures.next()) {
          // Values are cloned here, while getABodyCellCombination stores the cursor's own objects.
          values.add((DbValue)measures.getValue().clone());
        }
        if (!values.isEmpty()) {
          fillEmptyToCombination(values);
        }

        DbValue[] datas = new DbValue[values.size()];
        for (int j = 0; j < values.size(); j++) {
          datas[j] = ((DbValue)values.elementAt(j));
        }
        addValuesToV(combination, datas, 0);

        combinations.add(combination);
      }
      if (hasOneMeasureValue) {
        Vector combination = new Vector();

        VCTMeasureCursor measures = rsresult.getMeasureCursor();
        Vector values = new Vector();
        while (measures.next()) {
          values.add((DbValue)measures.getValue().clone());
        }
        if (!values.isEmpty()) {
          fillEmptyToCombination(values);
        }
        if (values.size() > 0) {
          DbValue[] datas = new DbValue[values.size()];
          for (int j = 0; j < values.size(); j++) {
            datas[j] = ((DbValue)values.elementAt(j));
          }
          addValuesToV(combination, datas, 0);
          combinations.add(combination);
        }
      }
    }
    return combinations;
  }

  /**
   * Reads the combination at the line cursor's current position without moving it, so it must
   * follow a true hasCombination. The result is the line tuple values followed by the measure
   * values expanded by fillEmptyToCombination. With no current line tuple, the measure cursor is
   * rewound and only measures are returned. With no cube result, or with no measures in that case,
   * the result is empty.
   */
  public List getABodyCellCombination()
  {
    VCTCubeViewResult rsresult = getCubeViewResult();
    boolean onlyOneColumn = rsresult == null;

    if (!onlyOneColumn) {
      VCTEdgeCursor lineCursor = (VCTEdgeCursor)rsresult.getOrdinateEdge().get(2);
      boolean hasOneMeasureValue = lineCursor.getCurTupleValues().length <= 0;
      if (!hasOneMeasureValue) {
        Vector combination = new Vector();

        addValuesToV(combination, lineCursor.getCurTupleValues(), 0);

        VCTMeasureCursor measures = rsresult.getMeasureCursor();
        Vector values = new Vector();
        while (measures.next()) {
          values.add(measures.getValue());
        }
        fillEmptyToCombination(values);

        DbValue[] datas = new DbValue[values.size()];
        for (int j = 0; j < values.size(); j++) {
          datas[j] = ((DbValue)values.elementAt(j));
        }
        addValuesToV(combination, datas, 0);
        return combination;
      }
      else {
        Vector combination = new Vector();

        VCTMeasureCursor measures = rsresult.getMeasureCursor();
        Vector values = new Vector();
        measures.beforeFirst();
        while (measures.next()) {
          values.add(measures.getValue());
        }
        fillEmptyToCombination(values);
        if (values.size() > 0) {
          DbValue[] datas = new DbValue[values.size()];
          for (int j = 0; j < values.size(); j++) {
            datas[j] = ((DbValue)values.elementAt(j));
          }
          addValuesToV(combination, datas, 0);
          return combination;
        }
      }
    }
    return new Vector();
  }

  /**
   * Spreads the axis measures into one slot per axis so values line up with axis positions. With
   * maxXAxis 3, x index 1 and values [a, b], the first value moves to slot 1, giving [null, a,
   * null, b]. The y measure, found after the x slots when an X axis exists, is spread the same way
   * by the y index. Nothing changes when both maxima are at most 1; otherwise the value to spread
   * must be present.
   */
  public void fillEmptyToCombination(Vector values)
  {
    int x = getXIndex();
    int y = getYIndex();

    VALayoutSpaceInfo spaceInfo = getSpace();
    int xAxis = spaceInfo.getMaxXAxis();
    int yAxis = spaceInfo.getMaxYAxis();
    if ((xAxis <= 1) && (yAxis <= 1)) {
      return;
    }
    if (xAxis > 1) {
      Vector newValues = new Vector(xAxis);
      for (int i = 0; i < xAxis; i++) {
        if (i < x)
          newValues.add(0, null);
        else if (i == x)
          newValues.add(values.elementAt(0));
        else {
          newValues.add(null);
        }
      }
      values.remove(0);
      values.addAll(0, newValues);
    }
    if (yAxis > 1) {
      int start = spaceInfo.isHasXAxis() ? xAxis : 0;

      Vector newValues = new Vector(yAxis);
      for (int i = 0; i < yAxis; i++) {
        if (i < y)
          newValues.add(0, null);
        else if (i == y)
          newValues.add(values.elementAt(start));
        else {
          newValues.add(null);
        }
      }
      values.remove(start);
      values.addAll(start, newValues);
    }
  }

  /**
   * Moves the row and column cursors to this cell and returns the cube's available legend size
   * there; returns 0 with no cube result or an empty one.
   */
  private int legendCount()
  {
    int legendCount = 0;
    int[] rcIdx = getRCIndex();
    VCTCubeViewResult rsresult = getCubeViewResult();

    boolean onlyOneColumn = (rsresult == null) || (rsresult.isEmptyResult());

    if (!onlyOneColumn) {
      List edges = rsresult.getOrdinateEdge();
      VCTEdgeCursor columnCursor = (VCTEdgeCursor)edges.get(0);

      VCTEdgeCursor rowCursor = (VCTEdgeCursor)edges.get(1);

      rowCursor.setPosition(rcIdx[0]);
      columnCursor.setPosition(rcIdx[1]);
      legendCount = rsresult.getAvailableLegendSize();
    }
    return legendCount;
  }

  /**
   * Iterator step paired with getABodyCellCombination. The first call rewinds the line cursor, and
   * each true result has advanced it to the next available tuple. When the line cursor runs out
   * and its current tuple was empty, one measure row is tried instead: true once, then exhausted.
   * After exhaustion the result is always false.
   */
  public boolean hasCombination() {
    if (!this.combinationsExhausted) {
      int[] rcIdx = getRCIndex();
      VCTCubeViewResult rsresult = getCubeViewResult();

      boolean onlyOneColumn = rsresult == null;
      boolean hasOneMeasureValue = false;
      if (!onlyOneColumn) {
        List edges = rsresult.getOrdinateEdge();
        VCTEdgeCursor columnCursor = (VCTEdgeCursor)edges.get(0);

        VCTEdgeCursor rowCursor = (VCTEdgeCursor)edges.get(1);

        VCTEdgeCursor lineCursor = (VCTEdgeCursor)edges.get(2);

        rowCursor.setPosition(rcIdx[0]);
        columnCursor.setPosition(rcIdx[1]);

        // Measured before the rewind, at the cursor's current position.
        hasOneMeasureValue = lineCursor.getCurTupleValues().length == 0;
        if (this.firstCombination) {
          lineCursor.beforeFirst();
          this.firstCombination = false;
        }
        if (lineCursor.nextAvailable()) {
          return true;
        }
        this.combinationsExhausted = true;
      }
      if (hasOneMeasureValue)
      {
        if (rsresult.getMeasureCursor().next()) {
          this.combinationsExhausted = true;
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Counts available line tuples, stopping at two, then rewinds the line cursor; one tuple gives
   * true, two or more give false. With an empty current line tuple, an existing measure row sets
   * the count to 1 and advances the measure cursor.
   */
  public boolean onlyOneCombination()
  {
    int count = 0;
    int[] rcIdx = getRCIndex();
    VCTCubeViewResult rsresult = getCubeViewResult();
    boolean onlyOneColumn = rsresult == null;
    boolean hasOneMeasureValue = false;
    if (!onlyOneColumn) {
      List edges = rsresult.getOrdinateEdge();
      VCTEdgeCursor columnCursor = (VCTEdgeCursor)edges.get(0);

      VCTEdgeCursor rowCursor = (VCTEdgeCursor)edges.get(1);

      VCTEdgeCursor lineCursor = (VCTEdgeCursor)edges.get(2);

      rowCursor.setPosition(rcIdx[0]);
      columnCursor.setPosition(rcIdx[1]);

      hasOneMeasureValue = lineCursor.getCurTupleValues().length == 0;
      lineCursor.beforeFirst();
      while ((lineCursor.nextAvailable()) && 
        (++count <= 1)) {
      }

      lineCursor.beforeFirst();
    }
    if ((hasOneMeasureValue) && (rsresult.getMeasureCursor().next())) {
      count = 1;
    }
    return count == 1;
  }

  public List getCombinations()
  {
    return this.combinations;
  }

  public void setHeaderCombinations(List comb) {
    this.headerCombinations = comb;
  }

  public List getHeaderCombinations()
  {
    return this.headerCombinations;
  }

  public void setCombinations(List combinations)
  {
    this.combinations = combinations;
  }

  /**
   * Header values followed by combination c; when no combinations exist, only the header values
   * come back.
   */
  private Vector combinationAt(int c)
  {
    Vector combination = new Vector();
    if (this.headerCombinations != null) {
      for (int i = 0; i < this.headerCombinations.size(); i++) {
        combination.add(this.headerCombinations.get(i));
      }
      if ((this.combinations != null) && (this.combinations.size() > 0)) {
        List c2 = (List)this.combinations.get(c);
        for (int i = 0; i < c2.size(); i++) {
          combination.add(c2.get(i));
        }
      }

    }
    else if ((this.combinations != null) && (this.combinations.size() > 0)) {
      List c2 = (List)this.combinations.get(c);
      for (int i = 0; i < c2.size(); i++) {
        combination.add(c2.get(i));
      }
    }

    return combination;
  }

  /**
   * Header values, if any, followed by the values of comb1.
   */
  private Vector combineWithHeaders(List comb1) {
    Vector combination = new Vector();
    if (this.headerCombinations != null) {
      for (int i = 0; i < this.headerCombinations.size(); i++) {
        combination.add(this.headerCombinations.get(i));
      }
      List c2 = comb1;
      for (int i = 0; i < c2.size(); i++)
        combination.add(c2.get(i));
    }
    else
    {
      List c2 = comb1;
      for (int i = 0; i < c2.size(); i++) {
        combination.add(c2.get(i));
      }
    }
    return combination;
  }

  /**
   * Shapes record the full header-plus-combination values, matching what getDataLabel gives its
   * labels.
   */
  private List buildValueInfos(List combination1) {
    return prepareValueInfo(combineWithHeaders(combination1), -1);
  }

  private void doNothing()
  {
  }

  /**
   * Must be set before shapes are built; builders read this list element only when an X axis
   * exists.
   */
  public void setXCoordinateIndex(int index) {
    this.axisIndexes[0] = index;
  }

  public void setYCoordinateIndex(int index) {
    this.axisIndexes[1] = index;
  }

  /**
   * The color depends only on the combination and the display-type template.
   */
  private Color combinationColor(List combination, short type)
  {
    return this.env.getEnvInfo().getLegendEnv().getColorLegendManager()
      .getColorLegendHandle((short)0, this.displayTypeTemplate)
      .getColorValueWithCombination(combination);
  }

  /**
   * One transparency for the whole color legend, independent of any combination.
   */
  private int combinationTransparency(List combination, short type)
  {
    return this.env.getEnvInfo().getLegendEnv().getColorLegendManager()
      .getColorLegendHandle((short)0, this.displayTypeTemplate)
      .getTransparency();
  }

  /**
   * Scans the template's legend children for the size legend, where the last match wins, and
   * reports whether any field is bound to it; the template is expected to contain such a legend.
   */
  public boolean isBindFieldOnSizeLegend() {
    Vector legends = this.displayTypeTemplate.getChildren();
    int size = legends.size();
    JetRptVCTSizeLegend l = null;
    for (int i = 0; i < size; i++) {
      JetRptVCTLegend ll = (JetRptVCTLegend)legends.get(i);
      if (ll.getObjectType() == 327702) {
        l = (JetRptVCTSizeLegend)ll;
      }
    }
    if (l.getBLBoundFields().size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Same scan as isBindFieldOnSizeLegend, for the slice legend.
   */
  private boolean hasSliceLegendField() {
    Vector legends = this.displayTypeTemplate.getChildren();
    int size = legends.size();
    JetRptVCTSliceLegend l = null;
    for (int i = 0; i < size; i++) {
      JetRptVCTLegend ll = (JetRptVCTLegend)legends.get(i);
      if (ll.getObjectType() == 327703) {
        l = (JetRptVCTSliceLegend)ll;
      }
    }
    if (l.getBLBoundFields().size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Same scan as isBindFieldOnSizeLegend, for the color legend.
   */
  private boolean hasColorLegendField() {
    Vector legends = this.displayTypeTemplate.getChildren();
    int size = legends.size();
    JetRptVCTColorLegend l = null;
    for (int i = 0; i < size; i++) {
      JetRptVCTLegend ll = (JetRptVCTLegend)legends.get(i);
      if (ll.getObjectType() == 327704) {
        l = (JetRptVCTColorLegend)ll;
      }
    }
    if (l.getBLBoundFields().size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Same scan for the data-label legend; every builder calls this to decide whether to create
   * labels at all.
   */
  private boolean hasDataLabelField() {
    Vector legends = this.displayTypeTemplate.getChildren();
    int size = legends.size();
    JetRptVCTDataLabelLegend l = null;
    for (int i = 0; i < size; i++) {
      JetRptVCTLegend ll = (JetRptVCTLegend)legends.get(i);
      if (ll.getObjectType() == 327700) {
        l = (JetRptVCTDataLabelLegend)ll;
      }
    }
    if (l.getBLBoundFields().size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * True when the data-label legend handle reports a bound measure; it feeds the single-bar choice
   * and pieSizes.
   */
  private boolean isBaseTemplate() {
    return this.env.getEnvInfo().getLegendEnv().getDataLabelLegendManager()
      .getDataLabelLegendHandle((short)0, this.displayTypeTemplate).isBindAMeasure();
  }

  @Override
  public boolean isSinglePointCell()
  {
    return this.singlePointCell;
  }

  public void setSinglePointCell() {
    this.singlePointCell = true;
  }

  /**
   * Compares the size legend's bind status with 2; a match makes buildPieShapes switch to summed
   * pie sizes.
   */
  private boolean isSingleMeasureBound(short type)
  {
    boolean onlyOne = false;
    if (this.env.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle((short)0, this.displayTypeTemplate, type)
      .getBindFieldStatus() == 2) {
      onlyOne = true;
    }
    return onlyOne;
  }

  /**
   * The sum goes to the overload that matches how the values were collected, as longs or as
   * doubles.
   */
  private double sizePercentageForSum(short type, boolean isInteger, long longSum, double doubleSum)
  {
    SizeLegendHandle sizeHandle = this.env.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle((short)0, this.displayTypeTemplate, type);

    double temp;
    if (!isInteger)
    {
      temp = sizeHandle.getSizePercentageForSumValue(doubleSum);
    } else {
      temp = sizeHandle.getSizePercentageForSumValue(longSum);
    }
    return temp;
  }

  private TextObjImpl getDataLabel(List combination, short type) {
    TextObjImpl dn = null;
    DbValue[] colnames1 = this.env.getEnvInfo().getLegendEnv().getDataLabelLegendManager().getDataLabelLegendHandle((short)0, this.displayTypeTemplate).getDataLabelValuewithCombination(combination);

    if (colnames1.length > 0) {
      dn = new TextObjImpl();
      RunTimeTemplate temp2 = getRunTimeTemplate();
      RunTimePropertyValue rtp = temp2.getRunTimePropertyValue();
      if (this.env == null) {
        this.env = getEnv();
      }

      Vector combination1 = new Vector();
      List colcombination = getHeaderCombinations();
      if (colcombination != null) {
        for (int i = 0; i < colcombination.size(); i++) {
          combination1.add(colcombination.get(i));
        }
      }
      for (int i = 0; i < combination.size(); i++) {
        combination1.add(combination.get(i));
      }
      // The label records header values followed by the combination, as the shapes do.
      dn.setValueInfos(prepareValueInfo(combination1, -1));

      Vector line = new Vector();

      int width = 0;
      int height = 0;

      int size = colnames1 == null ? 0 : colnames1.length;
      int[][] values = new int[size][4];

      Vector dataLabels = new Vector(size);
      Font[] fonts = new Font[size];
      String[] labelTexts = new String[size];
      int[] textBoxAlignIndexes = new int[size];
      int resolution = this.env.getEnvInfo().getResolution();

      if (size != 0)
      {
        MiddleLevelTemplate mt = temp2.findLegend(getDisplayTypeTemplate(), (short)19);

        List dataLabelColQNames = temp2.getDataLabelQNames(getDisplayTypeTemplate());

        for (int i = 0; i < size; i++) {
          DbValue o = colnames1[i];

          Font font = rtp.getFont(this.env, resolution, mt, (short)13, i);

          FontMetrics fm = RunTimePropertyValue.getFontMetrics(font);

          String colQName = null;
          if ((dataLabelColQNames != null) && 
            (dataLabelColQNames.size() > i)) {
            colQName = (String)dataLabelColQNames.get(i);
          }

          // Formatting uses the value's SQL type and the pattern for its column qualified name,
          // when one exists at that index.
          String dataLabel = VATools.formatValueToString(o, getFormat(o.getSqlType(), RunTimePropertyValue.getFormatPattern(this.env, mt, (short)13, o.getSqlType(), colQName)), this.env, colQName);

          int wd = RunTimePropertyValue.charsWidth(dataLabel, font, false);

          int hd = fm.getHeight();
          width = Math.max(width, wd);
          height += hd;
          labelTexts[i] = dataLabel;
          fonts[i] = font;

          dataLabels.add(dataLabel);

          textBoxAlignIndexes[i] = RunTimePropertyValue.getLayoutAlign(this.env, mt, (short)19, o.getSqlType());

          values[i][2] = Unit.convertPixelToUnit(wd, resolution);
          values[i][3] = Unit.convertPixelToUnit(hd, resolution);
        }
      }

      dn.setWidth(Unit.convertPixelToUnit(width, resolution));
      dn.setHeight(Unit.convertPixelToUnit(height, resolution));
      // Each line becomes its own text element with one segment; the same element list is set on
      // the label after every addition.
      for (int i = 0; i < size; i++) {
        TextElementImpl eg = buildTextElement(labelTexts[i], new String[] { labelTexts[i] }, new int[][] { values[i] });

        eg.setFont(fonts[i]);
        line.add(eg);

        dn.setTextElements(line);
      }

      // A flow layout the size of the box stacks the segments; each segment's y is the flow
      // position raised by half its height.
      FlowLayout layout = new FlowLayoutImpl(dn.getWidth(), dn.getHeight());
      for (int i = 0; i < size; i++) {
        TextSegmentImpl textSegment = (TextSegmentImpl)((TextElement)dn
          .getTextElements().get(i))
          .getSegments().get(0);
        layout.addElement(textSegment);
        Vector xyValues = layout.getFinishedLine().getContentsXY();
        int dx = ((int[])xyValues.get(0))[0];
        int dy = layout.getCurrentY() + ((int[])xyValues.get(0))[1];

        dy -= textSegment.getHeight() / 2;

        textSegment.setX(dx);
        textSegment.setY(dy);
      }
    }
    return dn;
  }

  /**
   * Keeps only labels wholly inside the cell, with x and y above 0. The first kept label moves to
   * its first candidate in positions. Each later label tries its four candidates, stored as {xs,
   * ys} at the same index, and takes the first that does not overlap the labels already kept;
   * otherwise it is dropped.
   */
  private void layoutDataLabelsRow(Vector positions)
  {
    long begintime = System.currentTimeMillis();
    List shapes1 = new ArrayList();
    GeneralPath pathpuzzle = new GeneralPath();
    if (this.dataLabels == null)
      return;
    int lsize = this.dataLabels.size();

    boolean firstInCell = true;
    for (int i = 0; i < lsize; i++) {
      TextObj obj = (TextObj)this.dataLabels.get(i);
      int lx = obj.getX();
      int ly = obj.getY();
      int lw = obj.getWidth();
      int lh = obj.getHeight();
      boolean result = false;

      if ((lx > 0) && (ly > 0) && (ly + lh <= getHeight()) && 
        (lx + lw <= getWidth()))
      {
        result = true;
      }
      if (result)
      {
        if (firstInCell)
        {
          int textX = ((int[][])positions.get(i))[0][0];
          int textY = ((int[][])positions.get(i))[1][0];
          int rw = obj.getWidth();
          int rh = obj.getHeight();
          ((TextObjImpl)obj).setX(textX);
          ((TextObjImpl)obj).setY(textY);
          shapes1.add(obj);
          pathpuzzle.append(new Rectangle(textX, textY, rw, rh), 
            false);
          firstInCell = false;
        }
        if (i != 0) {
          for (int j = 0; j < 4; j++) {
            int textX = ((int[][])positions.get(i))[0][j];
            int textY = ((int[][])positions.get(i))[1][j];
            if (!VATools.isOverLap(pathpuzzle, textX, textY, lw, lh)) {
              ((TextObjImpl)obj).setX(textX);
              ((TextObjImpl)obj).setY(textY);
              shapes1.add(obj);
              pathpuzzle.append(new Rectangle(textX, textY, lw, lh), 
                false);
              break;
            }
          }
        }
      }
    }

    this.dataLabels.clear();
    this.dataLabels.addAll(shapes1);
    long useTime = System.currentTimeMillis() - begintime;
    if (JRLog.isTrace(6))
      JRLog.trace(6, "label number is: " + lsize + "  dealWith DataLabel time: " + useTime);
  }

  /**
   * Greedy overlap pruning in list order. Labels outside the cell are dropped, the first label
   * inside is always kept, and each later one is kept only when it does not overlap the union of
   * the kept rectangles. Positions are not changed.
   */
  private void layoutDataLabelsX()
  {
    long begintime = System.currentTimeMillis();
    List shapes1 = new ArrayList();
    GeneralPath pathpuzzle = new GeneralPath();
    if (this.dataLabels == null)
      return;
    int lsize = this.dataLabels.size();

    boolean firstInCell = true;
    for (int i = 0; i < lsize; i++) {
      TextObj obj = (TextObj)this.dataLabels.get(i);
      int lx = obj.getX();
      int ly = obj.getY();
      int lw = obj.getWidth();
      int lh = obj.getHeight();
      boolean result = false;

      if ((lx > 0) && (ly > 0) && (ly + lh <= getHeight()) && 
        (lx + lw <= getWidth()))
      {
        result = true;
      }
      if (result)
      {
        if (firstInCell) {
          int textX = obj.getX();
          int textY = obj.getY();
          int rw = obj.getWidth();
          int rh = obj.getHeight();
          shapes1.add(obj);
          pathpuzzle.append(new Rectangle(textX, textY, rw, rh), 
            false);
          firstInCell = false;
        }
        if ((!firstInCell) && 
          (!VATools.isOverLap(pathpuzzle, lx, ly, lw, lh))) {
          shapes1.add(obj);
          pathpuzzle.append(new Rectangle(lx, ly, lw, lh), false);
        }
      }
    }

    this.dataLabels.clear();
    this.dataLabels.addAll(shapes1);
    long useTime = System.currentTimeMillis() - begintime;
    if (JRLog.isTrace(6))
      JRLog.trace(6, "label number is: " + lsize + "  dealWith DataLabel time: " + useTime);
  }

  /**
   * Same pruning as layoutDataLabelsX, but it walks from the last label to the first, allows y =
   * 0, and leaves the kept labels in reverse order. With false nothing is kept and the list ends
   * up empty.
   */
  private void layoutDataLabelsY(boolean small_to_big)
  {
    long begintime = System.currentTimeMillis();
    List shapes1 = new ArrayList();
    GeneralPath pathpuzzle = new GeneralPath();
    if (this.dataLabels == null)
      return;
    int lsize = this.dataLabels.size();

    boolean firstInCell = true;
    if (small_to_big) {
      for (int i = lsize - 1; i >= 0; i--) {
        TextObj obj = (TextObj)this.dataLabels.get(i);
        int lx = obj.getX();
        int ly = obj.getY();
        int lw = obj.getWidth();
        int lh = obj.getHeight();
        boolean result = false;

        if ((lx > 0) && (ly >= 0) && (ly + lh <= getHeight()) && 
          (lx + lw <= getWidth()))
        {
          result = true;
        }
        if (result)
        {
          if (firstInCell) {
            int textX = obj.getX();
            int textY = obj.getY();
            int rw = obj.getWidth();
            int rh = obj.getHeight();
            shapes1.add(obj);
            pathpuzzle.append(new Rectangle(textX, textY, rw, rh), 
              false);
            firstInCell = false;
          }
          if ((!firstInCell) && 
            (!VATools.isOverLap(pathpuzzle, lx, ly, lw, lh))) {
            shapes1.add(obj);
            pathpuzzle.append(new Rectangle(lx, ly, lw, lh), false);
          }
        }
      }
    }

    this.dataLabels.clear();
    this.dataLabels.addAll(shapes1);
    long useTime = System.currentTimeMillis() - begintime;
    if (JRLog.isTrace(6))
      JRLog.trace(6, "label number is: " + lsize + "  dealWith DataLabel time: " + useTime);
  }

  /**
   * Both entries hold the same diameter, never below 0.1 inch: one fifth of DELTA with two axes,
   * 80% with one axis or with no axis and no labels, and 40% with no axis and labels. A DELTA of
   * 1000 gives 200, 800 or 400.
   */
  private int[] pieSizes(int DELTA)
  {
    int startDELTA = Unit.convertInchToUnit(0.1D);

    int[] datas = new int[2];

    if ((this.hasXAxis) && (this.hasYAxis)) {
      datas[0] = Math.max((int)(DELTA * 1.0F / 5.0F), startDELTA);
      datas[1] = datas[0];
    } else if ((!this.hasXAxis) && (!this.hasYAxis)) {
      if (!hasDataLabelField()) {
        datas[0] = Math.max((int)(DELTA * 80.0F / 100.0F), 
          startDELTA);
        datas[1] = datas[0];
      }
      else {
        datas[0] = Math.max((int)(DELTA * 40.0F / 100.0F), 
          startDELTA);
        datas[1] = datas[0];
        if (((this.headerCombinations == null) || 
          ((this.headerCombinations != null) && (this.headerCombinations.size() == 0))) && 
          (!hasColorLegendField()) && 
          (!isBindFieldOnSizeLegend()) && 
          (!hasSliceLegendField()) && 
          (isBaseTemplate()))
        {
          datas[0] = Math.max((int)(DELTA * 40.0F / 100.0F), 
            startDELTA);
          datas[1] = datas[0];
        }
      }
    }
    else {
      datas[0] = Math.max((int)(DELTA * 80.0F / 100.0F), 
        startDELTA);
      datas[1] = datas[0];
    }

    return datas;
  }

  private boolean isColorLegendShown()
  {
    boolean result = true;

    if (this.hasYAxis) {
      result = false;
    }
    return result;
  }

  /**
   * Current line tuple, or null with no cube result or an empty tuple; buildLineShapes uses it for
   * group numbers.
   */
  private DbValue[] currentLegendTuple() {
    DbValue[] colorlenged = null;
    VCTCubeViewResult rsresult = getCubeViewResult();
    boolean onlyOneColumn = rsresult == null;
    if (!onlyOneColumn) {
      DbValue[] tupleValues = ((VCTEdgeCursor)rsresult.getOrdinateEdge().get(2)).getCurTupleValues();
      if (tupleValues.length > 0) {
        colorlenged = tupleValues;
      }
    }

    return colorlenged;
  }
}
