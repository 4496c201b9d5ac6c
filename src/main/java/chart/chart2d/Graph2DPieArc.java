/*
 * Models one slice of a pie or donut chart and its value label. ChartBlock's vertex rows supply
 * the geometry: row 0 gives the top face's left x and centre y, row 8 its width and height, row 9
 * the start angle and extent in degrees, and row 3 the y used for lower layers. locate copies
 * these into arcParams and builds the label, and draw then paints either one face layer or the
 * label, depending on its depth argument. computeLabelText picks the text from the label source
 * and the data set's filters, and placeLabel derives the rim midpoint, a leader anchor beyond the
 * rim and the label's top-left corner for the chosen position mode. setAcrProperties must run
 * before locate and locate before draw, because each step reads the state the previous one stores.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.chart3d.ChartBlock;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartGraphProperties;
import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPieArc extends ChartBlock {
  private ChartFillPattern fillPattern;
  private ChartColorPattern greyColor;
  private ChartDataSetModel dataModel;
  /**
   * Indices: 0 left x, 1 vertical centre y, 2 width, 3 half height, 4 start angle, 5 extent, both
   * angles in degrees in the Arc2D convention (counterclockwise from three o'clock).
   */
  private double arcParams[] = new double[6];
  private Arc2D.Double arc;
  private boolean shadow;
  /**
   * valueLabelPosition holds a Graph2DStaticHint POSITION_* mode and labelSource a Graph2DPie
   * LABELTYPE_* choice; both default to 0 until setAcrProperties stores them.
   */
  private int valueLabelPosition =0, labelSource=0;
  private Number number;
  private String valueText;
  private int drawCount=6;
  private double paperAngleY;
  private Arc2D.Double itemShape;
  private double  filterGap;
  private ChartLabelBase valueLabel;
  private boolean  drawArcText;
  private ChartPenStyle linePen;
  private String plainLabel;
  private ChartTextStyle labelStyle;
  private boolean skipZero;

  /**
   * Top-left corner at which valueLabel is painted; null means the label is not painted.
   */
  private Point2D.Double labelPosition = null;     //label的位置
  /**
   * Set by placeLabel to the point where the slice's bisector meets the rim; leaders start here.
   */
  private Point2D.Double arcMidPoint = null;       //弧中点
  /**
   * Set by placeLabel on the bisector one sixteenth of the width beyond the rim; the slim leg,
   * best fit and default modes may move its y afterwards.
   */
  private Point2D.Double labelAnchor = null;       //label文字起始点
  private String labelPrefix;
  /**
   * Set by setOverlaped; once true, slim leg leaders take the routed form in drawLeader, and
   * nothing in this class sets it back to false.
   */
  private boolean overlapped = false;
  protected boolean isLabelInSlice = false;
  /**
   * Unrotated label size, measured in computeLabelText before any best fit rotation is applied.
   */
  double labelWidth;
  double labelHeight;
  private boolean isDonut=false;
  /**
   * The hole is scaled by 1 - donutInnerRatio, so the default of 0.25 leaves a hole 75% of the
   * outer width and height.
   */
  private float donutInnerRatio=0.25f;

  ChartShowValueSubCondition subCondition;
  /**
   * When true, draw takes its fill from subCondition first, then condition, instead of
   * fillPattern.
   */
  boolean useConditionFill = false;
  ChartShowValueCondition condition;

  protected ChartGraphProperties graphProp;


  public Graph2DPieArc() {
    // Ten rows are needed because rows 0, 3, 8 and 9 carry the slice geometry.
    vertex = new float[10][3];
    tVertex = new float[10][2];
    fillPattern = new ChartColorPattern("Red");
    greyColor = new ChartColorPattern("Grey");
  }

  /**
   * locateMode 0 rebuilds the face arc and the label; any other mode only refreshes arcParams from
   * vertex.
   */
  public void locate(int locateMode) {
      int i = 0;
      arcParams[0] = vertex[i][0];
      arcParams[1] = vertex[i][1];
      i = i + 8;
      arcParams[2] = vertex[i][0];
      // vertex[8][1] is the full ellipse height, so this stores the half height used as the
      // vertical radius everywhere else.
      arcParams[3] = vertex[i][1] / 2;
      ++i;
      arcParams[4] = vertex[i][0];
      arcParams[5] = vertex[i][1];

      if (locateMode == 0) {
          // Bounding box example: x 10, centre y 100, width 200, half height 50 gives a box from
          // (10, 50) of size 200 by 100, centred on y 100.
          arc = new Arc2D.Double(arcParams[0], arcParams[1] - arcParams[3], arcParams[2], arcParams[3] * 2, arcParams[4], arcParams[5], Arc2D.PIE);
          itemShape = arc;
          computeLabelText();
      }
      if (locateMode == 0)
          computeLabelText();
  }

  /**
   * Builds the label text, lays out the label and stores its unrotated size and its position; any
   * null text returns early and leaves the earlier valueLabel and position untouched.
   */
  private void computeLabelText() {
      String labelText = null;
      switch (labelSource) {
          case Graph2DPie.LABELTYPE_VLAUE:
              labelText = plainLabel;
              break;
          case Graph2DPie.LABELTYPE_CATEGORYNAME:
            ChartDataFilter filter;
            // A null hint filter means the category text is used unchanged.
            filter = dataModel.getHintFilter();
            if (filter != null)
                labelText = filter.filter(valueText);
            else
                labelText = valueText;
            break;

          case Graph2DPie.LABELTYPE_PERCENT:
              ChartDataFilter percentfilter;
              percentfilter = dataModel.getHintPercentFilter();
              if(percentfilter == null) {
                  // When the data set has no percent filter, a default one is built so percent
                  // labels always have a formatter.
                  percentfilter = ChartRenderTools.constructPercentFilter(percentfilter, true);
              }
              labelText = percentfilter.filter(number);
              break;
          case Graph2DPie.LABELTYPE_VLAUE_PERCENT:
              ChartDataFilter percentfilter2;
              percentfilter2 = dataModel.getHintPercentFilter();
              if(percentfilter2 == null) {
                  percentfilter2 = ChartRenderTools.constructPercentFilter(percentfilter2, true);
              }
              // Example: prefix "Sales" and a filter result of "25%" give "Sales(25%)".
              labelText = labelPrefix + "(" + percentfilter2.filter(number) +")";
              break;
      }
      if (labelText == null)
          return;
      // setLabels resets the rotation to 0, so each pass measures the text unrotated even after an
      // earlier best fit pass rotated it.
      valueLabel = setLabels(labelText);
      valueLabel.locate();
      labelWidth = valueLabel.getLabelBaseDimension().getWidth();
      labelHeight = valueLabel.getLabelBaseDimension().getHeight();
      // The height argument 0 keeps the midpoint on the rim.
      placeLabel(valueLabel, valueLabelPosition, 0);
      // Locates again so the label picks up any rotated style set in best fit mode. This is
      // skipped when placement yielded no position.
      if (labelPosition != null)
          valueLabel.locate();
  }

  /**
   * depth 0 paints the top face and its outline, depth 1 or more paints a darker layer shifted
   * from vertex[3][1] by depth, and -1 paints only the label and leader; other negative values
   * paint nothing.
   */
  public void draw(Graphics2D g, int depth) {
    ChartFillPattern fp = fillPattern;
    // The sub-condition colour wins over the condition's other colour; if both are null, the plain
    // fillPattern stays.
    if(useConditionFill && subCondition != null)
    {
      fp =  subCondition.getFillColor();
    }
    else if(useConditionFill && condition != null)
    {
      fp = condition.getOtherColor();
    }


    Ellipse2D ellipse= null ;
    Arc2D arc2= null;
    arc = null;
    // With no fill and no outline the shapes are left null, and only the depth -1 label branch can
    // still paint.
    if (fp != null || drawArcText) {
        if (depth == 0)
        {
            arc = new Arc2D.Double(arcParams[0], arcParams[1] - arcParams[3], arcParams[2], arcParams[3] * 2, arcParams[4], arcParams[5], Arc2D.PIE);
            itemShape = arc;
            if(isDonut)
            {
                // The hole is concentric with the face; with width 200, half height 50 and ratio
                // 0.25 it starts 25 right and 12.5 down from the outer box and is 150 by 75.
                arc2 = new Arc2D.Double(arcParams[0]+  arcParams[2] *donutInnerRatio / 2 , arcParams[1] - arcParams[3] + arcParams[3]*donutInnerRatio, arcParams[2] * (1f - donutInnerRatio), arcParams[3] * 2 * (1f-donutInnerRatio), arcParams[4], arcParams[5], Arc2D.PIE);
                ellipse = new Ellipse2D.Double(arcParams[0] + arcParams[2] *donutInnerRatio / 2 , arcParams[1] - arcParams[3] +  arcParams[3] * donutInnerRatio,arcParams[2] * (1f - donutInnerRatio),arcParams[3] * 2* (1f - donutInnerRatio));
            }
        }
        else
        {
            // Lower layers keep the face's x, width and angles but centre on vertex[3][1] - depth,
            // so each depth step moves the arc by one pixel.
            arc = new Arc2D.Double(arcParams[0], vertex[3][1] - depth - arcParams[3], arcParams[2], arcParams[3] * 2, arcParams[4], arcParams[5], Arc2D.PIE);

            if(isDonut)
            {
                ellipse = new Ellipse2D.Double(arcParams[0] + arcParams[2] *donutInnerRatio / 2 , vertex[3][1] - depth  - arcParams[3] + arcParams[3] *donutInnerRatio,arcParams[2] * (1f - donutInnerRatio),arcParams[3] * 2 * (1f - donutInnerRatio));
            }
        }

    }
    // The label path ignores the fill; with skipZero set, a slice whose number is exactly 0 gets
    // no label.
    if (depth == -1) {
        if (number != null)
        {
            if (!skipZero)
            {
                drawLabel(g);
            }
            else if (number.doubleValue() != 0)
            {
                drawLabel(g);
            }
        }
    }
    else if (fp != null || drawArcText) {

        // For a donut the hole ellipse is removed, so fills and the non-donut outline cover only
        // the ring.
        Area area = new Area(arc);
        if(isDonut)
        {
            area.subtract(new Area(ellipse));
        }

        if (depth == 0) {
            if (fp != null) {
                if(fp instanceof ChartColorPattern) {
                    // Solid colours get a lighter highlight (+10) on the top face; other patterns
                    // fill as they are.
                    fp.highLightFill(g, area, 10);
                }
                else {
                    fp.fill(g, area);
                }
            }
            if (drawArcText) {
              if(isDonut && ellipse!= null)
              {
                // Open arcs are drawn so the outline follows only the outer and inner curves; the
                // two radial edges are drawn separately below.
                arc = new Arc2D.Double(arc.x, arc.y, arc.width, arc.height, arc.start, arc.extent, Arc2D.OPEN);
                if(arc2 != null)
                {
                    arc2.setArcType(Arc2D.OPEN);
                    linePen.draw(g, arc2);
                }
                 linePen.draw(g, arc);
                 Line2D tempLine  =new Line2D.Double( (new Point2D.Double(Math.sin(((arcParams[4]+90) * Math.PI) / 180) * (arc.getWidth() / 2)+ arc.getX()+arc.getWidth() / 2,Math.cos(((arcParams[4]+90) * Math.PI) /180) * (arc.getHeight() / 2) + arc.getY()+arc.getHeight() / 2)),  new Point2D.Double(0,0));

                 // A rim point at angle a is (cx + cos a · w/2, cy - sin a · h/2), written as
                 // sin(a+90) and cos(a+90); this edge joins the outer and inner rims at the start
                 // angle.
                 Line2D line = new Line2D.Double( (new Point2D.Double(Math.sin(((arcParams[4]+90) * Math.PI) / 180) * (arc.getWidth() / 2)+ arc.getX()+arc.getWidth() / 2,Math.cos(((arcParams[4]+90) * Math.PI) /180) * (arc.getHeight() / 2) + arc.getY()+arc.getHeight() / 2)),  (new Point2D.Double(Math.sin(((arcParams[4]+90) * Math.PI) / 180) * (ellipse.getWidth() / 2)+ ellipse.getX()+ellipse.getWidth() / 2,Math.cos(((arcParams[4]+90) * Math.PI) /180) * (ellipse.getHeight() / 2) + ellipse.getY()+ellipse.getHeight() / 2)));
                 linePen.draw(g, line);
                 // The same construction at start + extent closes the ring segment at its end
                 // angle.
                 Line2D line2 = new Line2D.Double( (new Point2D.Double(Math.sin(((arcParams[4]+arcParams[5]+90) * Math.PI) / 180) * (arc.getWidth() / 2)+ arc.getX()+arc.getWidth() / 2,Math.cos(((arcParams[4]+arcParams[5]+90) * Math.PI) /180) * (arc.getHeight() / 2) + arc.getY()+arc.getHeight() / 2)),  (new Point2D.Double(Math.sin(((arcParams[4]+arcParams[5]+90) * Math.PI) / 180) * (ellipse.getWidth() / 2)+ ellipse.getX()+ellipse.getWidth() / 2,Math.cos(((arcParams[4]+arcParams[5]+90) * Math.PI) /180) * (ellipse.getHeight() / 2) + ellipse.getY()+ellipse.getHeight() / 2)));
                 linePen.draw(g, line2);


              }
              else
              {
                 // Without a hole the PIE area already includes both radii, so one outline is
                 // enough.
                 linePen.draw(g, area);
              }
            }

        } else if(depth>=1)
          if(fp!=null) {
            // Side layers are darkened, -50 for solid colours and -30 for gradients, so they read
            // as shading under the top face.
            if(fp instanceof ChartColorPattern) {
              fp.highLightFill(g, area, -50);
            }
            else if(fp instanceof ChartGradientPattern) {
              fp.highLightFill(g, area, -30);
            }
            else {
              fp.fill(g, area);
            }
          }
    }
  }

  /**
   * POSITION_NONE means no label and no leader. The leader is drawn first so the text paints
   * over it.
   */
  private void drawLabel(Graphics2D g) {
      if (valueLabelPosition == Graph2DStaticHint.POSITION_NONE) {
          return;
      }
      if (valueLabelPosition != Graph2DStaticHint.POSITION_NONE)
          drawLeader(g, valueLabelPosition);
      if (labelPosition != null) {
          valueLabel.paint(g, (float) (labelPosition.x), (float) labelPosition.y);
      }
  }


  //主要处理直线连接的Label
  private void drawLeader(Graphics2D g, int labelPosition) {
      labelStyle.getFontColor();
      ChartFillPattern labelColor = null;

      // The leader colour comes only from the graph properties' slim leg colour; without one no
      // leader is drawn at all.
      if(graphProp != null && (graphProp.getPieSlimLegColor() != null))
      {
        labelColor = new ChartColorPattern(graphProp.getPieSlimLegColor());
      }

      ChartColorPattern pattern;
      if (labelColor == null)
      {
          return;
      }
      else if (labelColor instanceof ChartColorPattern)
      {
          pattern = (ChartColorPattern) labelColor;
      }
      else if (labelColor instanceof ChartGradientPattern)
      {
          pattern = ((ChartGradientPattern) labelColor).getStartColor();
      }
      else if (labelColor instanceof ChartTexturePattern)
      {
          pattern = ((ChartTexturePattern) labelColor).getForeground();
      }
      else
      {
          pattern = new ChartColorPattern();
      }
      // labelColor is always a ChartColorPattern here, so the first type branch supplies the
      // colour.
      g.setColor(pattern.getColor());


      boolean leftOrRight;
      // Slim leg mode puts labels in side columns. leftOrRight is true for labels left of the rim
      // midpoint, and also when no position exists.
      if (labelPosition == Graph2DStaticHint.POSITION_PIE_SLIMLEG) {
          // The parameter labelPosition is the mode; this.labelPosition is the label's top-left
          // corner.
          if (this.labelPosition == null) {
              leftOrRight = true;
          } else if (this.labelPosition.x < arcMidPoint.x) {
              leftOrRight = true;
          } else {
              leftOrRight = false;
          }

          // extWidth leaves a gap between the text's right edge and the leader's end on left-side
          // labels.
          int extWidth = ChartEnv.STATIC_HINT_GAP;
          if (this.labelPosition != null) {
              if (overlapped == false) {
                  double tempW = 0;
                  tempW = valueLabel.getLabelBaseDimension().width;
                  // labelPoint sits just right of a left column label, at the anchor's height.
                  Point2D.Double labelPoint = new Point2D.Double(this.labelPosition.x + tempW + extWidth, labelAnchor.y);
                  if (leftOrRight == true) {
                      // When the label ends left of the anchor the leader bends: a radial segment
                      // to the anchor, then a horizontal run to the label; otherwise one straight
                      // segment is drawn.
                      if (labelPoint.x < labelAnchor.x) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (labelAnchor.x), (int) (labelAnchor.y));
                          g.drawLine((int) (labelAnchor.x), (int) (labelAnchor.y), (int) (labelPoint.x), (int) (labelPoint.y));
                      } else {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (labelPoint.x), (int) (labelPoint.y));
                      }
                  }
                  else {
                      // Right-side labels join at their left edge, with the same bend-or-straight
                      // choice mirrored.
                      Point2D.Double cornerPoint = new Point2D.Double(this.labelPosition.x, labelAnchor.y);
                      if (cornerPoint.x >= labelAnchor.x) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (labelAnchor.x), (int) (labelAnchor.y));
                          g.drawLine((int) (labelAnchor.x), (int) (labelAnchor.y), (int) (cornerPoint.x), (int) (labelAnchor.y));
                      } else {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      }
                  }

              }
              if (overlapped == true) {
                  Point2D.Double cornerPoint;
                  Point2D.Double lineEndPoint = null;
                  double tempH = valueLabel.getLabelBaseDimension().height;
                  double tempW = valueLabel.getLabelBaseDimension().width;
                  if (leftOrRight == true) {
                      // Overlapped labels have been moved, so the leader targets the middle of the
                      // label's near edge rather than the anchor's height.
                      cornerPoint = new Point2D.Double(this.labelPosition.x + tempW + extWidth, this.labelPosition.y + tempH / 2);
                      lineEndPoint = new Point2D.Double(arcMidPoint.x, cornerPoint.y);
                      // When the label was pushed toward the pie's horizontal centre line and sits
                      // beyond the pie's left edge, the leader runs horizontally to that edge,
                      // then diagonally to the label.
                      if (((arcMidPoint.y < vertex[0][1] && cornerPoint.y > arcMidPoint.y) || (arcMidPoint.y > vertex[0][1] && cornerPoint.y < arcMidPoint.y))
                              && cornerPoint.x < vertex[0][0]) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (vertex[0][0]), (int) (arcMidPoint.y));
                          g.drawLine((int) (vertex[0][0]), (int) (arcMidPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      } else if (cornerPoint.x < lineEndPoint.x) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (lineEndPoint.x), (int) (lineEndPoint.y));
                          g.drawLine((int) (lineEndPoint.x), (int) (lineEndPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      } else {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      }

                  } else {
                      cornerPoint = new Point2D.Double(this.labelPosition.x, this.labelPosition.y + tempH / 2);
                      lineEndPoint = new Point2D.Double(arcMidPoint.x, cornerPoint.y);
                      // Mirror of the left case, using the right edge vertex[0][0] + vertex[8][0].
                      if (((arcMidPoint.y < vertex[0][1] && cornerPoint.y > arcMidPoint.y) || (arcMidPoint.y > vertex[0][1] && cornerPoint.y < arcMidPoint.y))
                              && cornerPoint.x > vertex[0][0] + vertex[8][0]) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (vertex[0][0] + vertex[8][0]), (int) (arcMidPoint.y));
                          g.drawLine((int) (vertex[0][0] + vertex[8][0]), (int) (arcMidPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      } else if (cornerPoint.x > lineEndPoint.x) {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (lineEndPoint.x), (int) (lineEndPoint.y));
                          g.drawLine((int) (lineEndPoint.x), (int) (lineEndPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      } else {
                          g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (cornerPoint.x), (int) (cornerPoint.y));
                      }
                  }

              }
          }

      } else if (labelPosition == Graph2DStaticHint.POSITION_PIE_BESTFIT) {
          // Best fit mode uses a single straight leader from the rim midpoint to the anchor.
          if (this.labelPosition != null && valueLabel != null) {
              // The label's own corner is not the target, since rotated text is placed relative to
              // the anchor.
              g.drawLine((int) (arcMidPoint.x), (int) (arcMidPoint.y), (int) (labelAnchor.x), (int) (labelAnchor.y));
          }
      }
  }

  /**
   * Computes arcMidPoint, labelAnchor and labelPosition for one of the modes: on slices inside the
   * slice, slim leg side columns, best fit radial rotated text, anything else next to the anchor.
   * height only widens the midpoint's horizontal radius.
   */
  private void placeLabel(ChartLabelBase labelBase, int position, int height) {
      double temp;
      float wordWrap = ChartEnv.WORDWRAPPER_GAP;
      ChartTextStyle labelStyle = labelBase.getChartTextStyle();
      String labelText = labelBase.getLabelText();
      Rectangle2D.Float szArea = (Rectangle2D.Float) labelStyle.getDimension(labelText);
      Point2D.Double nLabelPos = new Point2D.Double();

      // Angle m = start + extent/2. x = cx + cos m · (w/2 + height), y = cy - sin m · halfHeight;
      // for m = 90 this is the top of the rim.
      arcMidPoint = new Point2D.Double((Math.sin(((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI) / 180)) * (arcParams[2] / 2 + height) + arcParams[0] + arcParams[2] / 2,
              (Math.cos(((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI) / 180)) * arcParams[3] + arcParams[1]);

      temp = arcParams[2] / 16;

      // The radius grows by w/16 and the vertical part is scaled by 2·halfHeight/w, so the anchor
      // lies on an ellipse shaped like the rim; with w 160, half height 40 and m 90, the anchor is
      // at cy - 45 and the midpoint at cy - 40.
      labelAnchor = new Point2D.Double(((Math.sin(((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI) / 180))) * (arcParams[2] / 2 + height + temp) +
              arcParams[0] + arcParams[2] * 0.5, (Math.cos(((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI) / 180)) * (arcParams[2] / 2 + temp) * arcParams[3] * 2 /
              arcParams[2] + arcParams[1]);
      // px is true for slices whose bisector points into the left half, and it decides which side
      // of the anchor the text goes on.
      boolean px = labelAnchor.x < arcMidPoint.x;
      double gap = arcParams[0] + arcParams[2] / 2 + filterGap / 2 - filterGap;

      //向y轴负方向(上方）平移多少
      double upTrans = vertex[0][2] * (arcParams[2] - arcParams[3] * 2) / arcParams[2];

      // upTrans is vertex[0][2] scaled by (w - 2·halfHeight)/w, so it is 0 for a circle and half
      // of vertex[0][2] when the height is half the width; several modes add it to y for anchors
      // below the centre.
      switch (position) {
          //弧内
          case Graph2DStaticHint.POSITION_PIE_ONSLICES: {
              double width= szArea.width;
              double height2= szArea.height;
              // First tries to fit the whole label inside the wedge; failing that, the label goes
              // outside next to the anchor.
              double[] _pos = findLabelSpot(labelAnchor,width,height2);
              if(_pos!=null){
                  nLabelPos.x = _pos[0];
                  nLabelPos.y = _pos[1];
                  isLabelInSlice = true;
              }
              else{
                if(arcMidPoint == null ||labelAnchor == null)
                   break;
                // All four quadrant branches centre the text vertically on the anchor; only a
                // left-side anchor puts the text to its left.
                if(labelAnchor.x <= arcMidPoint.x && labelAnchor.y <= arcMidPoint.y){
                  nLabelPos = new Point2D.Double(labelAnchor.x-width, labelAnchor.y-height2/2);
                }
                else if(labelAnchor.x <= arcMidPoint.x && labelAnchor.y > arcMidPoint.y){
                  nLabelPos = new Point2D.Double( labelAnchor.x-width, labelAnchor.y-height2/2);
                }
                else if(labelAnchor.x > arcMidPoint.x && labelAnchor.y <= arcMidPoint.y){
                  nLabelPos = new Point2D.Double( labelAnchor.x, labelAnchor.y - height2/2);
                }
                else if(labelAnchor.x > arcMidPoint.x && labelAnchor.y > arcMidPoint.y){
                  nLabelPos = new Point2D.Double(  labelAnchor.x, labelAnchor.y-height2/2);
                }
                else
                  nLabelPos = labelAnchor;
              }

              break;
          }

          case Graph2DStaticHint.POSITION_PIE_SLIMLEG: {
              // Anchor and midpoint are moved together when the anchor lies below the centre, so
              // the leader keeps its slope.
              if (!(arcParams[1] >= labelAnchor.y)) {
                  labelAnchor.y = labelAnchor.y + upTrans;
                  arcMidPoint.y = arcMidPoint.y + upTrans;
              }
              // Columns sit w/7 outside the pie: with x0 0 and w 140, left labels end at x -20 and
              // right labels start at x 160.
              Point2D.Double marginPos = new Point2D.Double(arcParams[0] - arcParams[2] / 7, labelAnchor.y);
              if (px == true) {
                  nLabelPos.x = marginPos.x - szArea.width;
              } else {
                  Point2D.Double marPos = new Point2D.Double(arcParams[0] + 8 * arcParams[2] / 7, labelAnchor.y);
                  nLabelPos.x = marPos.x;
              }
              // Labels are centred vertically on the anchor's y.
              nLabelPos.y = labelAnchor.y - szArea.height / 2;
              break;
          }

          case Graph2DStaticHint.POSITION_PIE_BESTFIT: {

              // Same below-centre adjustment as slim leg mode.
              if (!(arcParams[1] >= labelAnchor.y)) {
                  labelAnchor.y = labelAnchor.y + upTrans;
                  arcMidPoint.y = arcMidPoint.y + upTrans;
              }

              // trueAngle is the bisector in radians; normalizeAngle turns it into a text rotation
              // that never reads upside down.
              double trueAngle = (arcParams[4] + arcParams[5] / 2) * (Math.PI / 180.0);
              double standardAngle = normalizeAngle(trueAngle);
              // The clone starts from this.labelStyle rather than the label's current style, so
              // repeated passes do not stack rotations.
              ChartTextStyle tts =(ChartTextStyle)this.labelStyle.clone();
              tts.setRotation(standardAngle);
              labelBase.setChartTextStyle(tts);
              Rectangle2D.Float szAreaNew = (Rectangle2D.Float) labelBase.getChartTextStyle().getDimension(labelBase.getLabelText());
              // szArea is the unrotated size and szAreaNew the rotated bounding box; labelCorner
              // needs both.
              nLabelPos = labelCorner(labelAnchor, trueAngle, standardAngle, szArea, szAreaNew, wordWrap, px);


            break;

          }

          default: {
              // Anchors at or above the centre are raised by the text height, so the text sits
              // above the anchor.
              if (arcParams[1] >= labelAnchor.y) {
                  labelAnchor.y = labelAnchor.y - szArea.height;
              } else {
                  labelAnchor.y = labelAnchor.y + upTrans;
              }
              // Left-side text ends at the anchor and right-side text starts at it.
              if (px == true) {
                  nLabelPos.x = labelAnchor.x - szArea.width;
              } else {
                  nLabelPos.x = labelAnchor.x;
              }
              nLabelPos.y = labelAnchor.y;
              break;
          }
      }

      // An exact (0, 0) corner is taken as "no position", which also covers the on-slice case that
      // leaves nLabelPos untouched; a label truly placed at the origin would be dropped.
      if(nLabelPos != null && nLabelPos.x == 0 && nLabelPos.y == 0)
      {
        nLabelPos = null;
      }

      labelPosition = nLabelPos;
  }

  // 寻找 label
  private double[] findLabelSpot(Point2D.Double ptLeader, double w, double h){
      double[] labels = null;
      // Centre and radius come from vertex, not arcParams, and the radius is half the width.
      Point2D.Double pieCircle = getArcCenter();
      double radius = getArcRadius();

      // Tries positions from the rim inward in steps of 3 until r falls below a third of the
      // radius; with radius 100 and label height 20 that is r = 90, 87, … 36, 19 tries.
      for( double r=radius - h/2 ; r >= radius/3 ; r -= 3){
         Point2D.Double pt = pointOnRay(pieCircle, ptLeader, r, radius);
         Rectangle rt = boundsAt(pt, w,h);
         // The test uses itemShape, the full wedge set by locate or draw at depth 0, and needs the
         // whole rounded rectangle inside it.
         if(itemShape.contains(rt)){
           double rLabels[] = new double[2];
           rLabels[0] = pt.x - w/2;
           rLabels[1] = pt.y - h/2;
           return rLabels;
         }
      }

      return labels;
  }

  /**
   * The rectangle is centred on pt, and every coordinate and size is truncated to int.
   */
  private Rectangle boundsAt(Point2D.Double pt, double w, double h){
    return new Rectangle((int)(pt.x - w/2), (int)(pt.y - h/2), (int)w, (int)h);
  }

  /**
   * Moves the fraction length/radius of the way from origin toward ptTarg; the actual distance is
   * length times |ptTarg - origin| / radius.
   */
  private Point2D.Double pointOnRay(Point2D.Double origin, Point2D.Double ptTarg, double length, double radius){
    return new Point2D.Double(origin.x + length*(ptTarg.x - origin.x)/radius,origin.y + length*(ptTarg.y - origin.y)/radius);
  }

  /**
   * Takes a bisector angle in radians and returns the screen rotation of that line, folded into
   * [-π/2, π/2] so text stays upright: 30° gives -30°, 120° gives 60°, 200° gives -20°, 300° gives
   * 60°.
   */
  private double normalizeAngle(double _angle){

      double PI2 = Math.PI*2;

      double angle = _angle;
      // A single unwrap step followed by mapping negatives into [0, 2π); an input of exactly 2π is
      // kept and rotates the same as 0.
      if(Math.abs(angle/2) > Math.PI)
        angle -= PI2;
      if(angle < 0){
        angle = PI2 - -angle;
      }

      // 0 and π/2, equal under ChartMath.isEquals, are kept as they are, and π maps to 0.
      if(ChartMath.isEquals(angle % PI2, 0) || ChartMath.isEquals(angle, Math.PI/2))
        angle = angle;
      else if(angle < Math.PI/2)
        angle = -angle;
      else if(angle < Math.PI)
        angle = Math.PI - angle;
      else if(ChartMath.isEquals(angle, Math.PI))
        angle = 0;
      else if(angle <= 1.5*Math.PI)
        angle = Math.PI - angle;
      else
        angle = PI2 - angle;

      return angle;
  }

  /**
   * Returns the top-left corner of the rotated label's bounding box so the text starts gap (2·gap
   * on the left) past the anchor along its direction, with the text's mid-height line passing
   * through the anchor.
   */
  private Point2D.Double labelCorner(Point2D.Double anchor, double trueAngle, double angle, Rectangle2D.Float ordDim, Rectangle2D.Float newDim, float gap, boolean px){
    Point2D.Double cor = new Point2D.Double();

    if(px == true){
       if(angle > 0){
         float gap2 = 2*gap;
         cor.x  = anchor.x - newDim.width - gap2*Math.cos(angle) + ordDim.height/2*Math.sin(angle);
         cor.y = anchor.y - newDim.height - gap2*Math.sin(angle) + ordDim.height/2*Math.cos(angle);
       }
       else{
         cor.x = anchor.x- newDim.width - ordDim.height*Math.sin(angle)/2 - 2*gap*Math.cos(angle);
         cor.y = anchor.y- ordDim.height*Math.cos(angle)/2 - 2*gap*Math.sin(angle);
       }

    } else{
        // Example: a right-side label with rotation 0, anchor (300, 100) and box height 14 gets
        // the corner (300 + gap, 93).
        if(angle == 0){
           cor.x = anchor.x + gap;
           cor.y = anchor.y -newDim.height/2;
        }
        else if(angle > 0){
          cor.x = anchor.x + gap*Math.cos(angle) - ordDim.height/2*Math.sin(angle);
          cor.y = anchor.y + gap*Math.sin(angle) - ordDim.height/2*Math.cos(angle);
        }
        else{
          cor.x = anchor.x + gap*Math.cos(angle) + ordDim.height/2*Math.sin(angle);
          cor.y = anchor.y -newDim.height + gap*Math.sin(angle) + ordDim.height/2*Math.cos(angle);
        }
    }

    return cor;
  }


 /**
  * Rim point at the start angle, read straight from vertex, so it does not depend on locate having
  * run; start 0 gives (x0 + w, cy).
  */
 public Point2D.Double getStartPoint() {
     double x = Math.sin((vertex[9][0]+90)* Math.PI / 180) * (vertex[8][0] / 2) + vertex[0][0] + (vertex[8][0] / 2); //x
     double y = Math.cos((vertex[9][0]+90)* Math.PI / 180) * (vertex[8][1] / 2) + vertex[0][1];      //y
     return new Point2D.Double(x,y);
 }

  /**
   * Rim point at start + extent, computed the same way as getStartPoint.
   */
  public Point2D.Double getEndPoint() {
       double x1 = Math.sin((vertex[9][0]+vertex[9][1]+90)* Math.PI /180) * (vertex[8][0] / 2) + vertex[0][0] + (vertex[8][0] / 2); //x1
       double y1 = Math.cos((vertex[9][0]+vertex[9][1]+90)* Math.PI /180) * (vertex[8][1] / 2) + vertex[0][1];      //y1
       return new Point2D.Double(x1,y1);
   }

  /**
   * Centre of the top face ellipse.
   */
  public Point2D.Double getArcCenter(){
      return new Point2D.Double(vertex[0][0] + vertex[8][0]/2f, vertex[0][1]);
  }

  /**
   * Horizontal radius only; the vertical radius is vertex[8][1] / 2.
   */
  public double getArcRadius(){
      return( vertex[8][0]/2f);
  }

  /**
   * Extent in degrees, as stored in vertex[9][1].
   */
  public double getArcExtendAngle(){
      return (vertex[9][1]);
  }


  /**
   * Bisector angle in degrees, the same angle placeLabel uses.
   */
  private double getMidAngle(){
      return vertex[9][0] + vertex[9][1]/2f;
  }

  /**
   * Moves rows 4 to 7 so each keeps the offset row 4 had from row 0; row 4 itself is unchanged.
   * The loop writes up to row 7, so tVertex needs at least eight rows.
   */
  public synchronized void updateXUnit() {
    float d;
    int i;
    if(tVertex.length>4) {
      d = tVertex[4][0]-tVertex[0][0];
      for(i=0; i<4; ++i)
        tVertex[i+4][0] = tVertex[i][0]+d;
    }
  }

  public void setPattern(ChartFillPattern fp) {
    fillPattern = fp;
  }

  /**
   * Returns null for null text; otherwise the label gets a clone of labelStyle with rotation 0, so
   * best fit rotations set later do not reach the shared style.
   */
  public ChartLabelBase setLabels(String labels) {
      ChartLabelBase labelBase = null;
      if (labels != null) {
          labelBase = new ChartLabelBase(labels);
          ChartTextStyle tempStyle =(ChartTextStyle)labelStyle.clone();
          tempStyle.setRotation(0);
          labelBase.setChartTextStyle(tempStyle);
      }
      return labelBase;
  }

  public boolean getIsShadow() {
    return(shadow);
  }
  public double getPaperAngleY() {
    return(paperAngleY);
  }

  /**
   * Holds the PIE arc from the last locate or depth 0 draw, or null before either runs.
   */
  public Arc2D.Double getItemShape() {
      return itemShape;
  }

  /**
   * Cloning labelStyle keeps the best fit rotations off the caller's style. labelStyle must not
   * be null.
   */
  public void setAcrProperties(ChartDataSetModel dataModel, ChartPenStyle pen, Number number, String valueText,
          int valueLabelPosition, int labelSource, boolean shadow, float paperAngleY, float filterGap,
          boolean drawArcText, String plainLabel, String labelPrefix, ChartTextStyle labelStyle, boolean skipZero){
      // computeLabelText reads all of these; number feeds the percent filters and the skipZero
      // test.
      this.dataModel = dataModel;
      this.linePen = pen;
      this.number = number;
      this.valueText = valueText;
      this.valueLabelPosition = valueLabelPosition;
      this.labelSource = labelSource;
      this.shadow = shadow;
      this.paperAngleY = paperAngleY;
      this.filterGap = filterGap;
      this.drawArcText = drawArcText;
      this.labelPrefix = labelPrefix;
      this.plainLabel = plainLabel;
      this.labelStyle = (ChartTextStyle)labelStyle.clone();
      this.skipZero = skipZero;
  }

	/**
	 * Returns the four edges of a box centred on the bisector, starting at labelAnchor and running
	 * labelWidth outward with labelHeight across: [0] inner end, [1] and [2] long sides, [3] outer
	 * end.
	 */
	public Line2D.Double[] getBefLabelBounds() {
        if (valueLabel == null || labelPosition == null) {
            return null;
        }
        double w, h, ang;
        w = labelWidth;
        h = labelHeight;
        // ang = 90 - m turns the offset (h/2·cos ang, h/2·sin ang) into (h/2·sin m, h/2·cos m),
        // which is perpendicular to the radial direction (cos m, -sin m).
        ang = 90.0 - (arcParams[4] + (arcParams[5] / 2));
        // Example: with m = 0 the inner corners are (ax, ay ± h/2), and the outer ones lie w
        // further right.
        Point2D.Double labelAnchor1 = new Point2D.Double(
                labelAnchor.x + ((h * Math.cos((ang * Math.PI / 180)) / 2)),
                labelAnchor.y + (h * Math.sin((ang * Math.PI / 180)) / 2));
        Point2D.Double labelAnchor2 = new Point2D.Double(
                labelAnchor.x - ((h * Math.cos((ang * Math.PI / 180))) / 2),
                labelAnchor.y - ((h * Math.sin((ang * Math.PI / 180))) / 2));
        Point2D.Double labelPoint1 = new Point2D.Double(labelAnchor1.x
                + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w),
                labelAnchor1.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w));
        Point2D.Double labelPoint2 = new Point2D.Double(labelAnchor2.x
                + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w),
                labelAnchor2.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w));
        Line2D.Double[] line2dArray = new Line2D.Double[4];
        line2dArray[0] = new Line2D.Double(labelAnchor1, labelAnchor2);
        line2dArray[1] = new Line2D.Double(labelAnchor1, labelPoint1);
        line2dArray[2] = new Line2D.Double(labelAnchor2, labelPoint2);
        line2dArray[3] = new Line2D.Double(labelPoint1, labelPoint2);
        return line2dArray;
    }

    /**
     * Same box with caller-given size, starting at arcMidPoint on the rim rather than at the
     * anchor.
     */
    public Line2D.Double[] getBefLabelBounds(double labelWidth, double labelHeight) {
        if (valueLabel == null || labelPosition == null) {
            return null;
        }
        double w, h, ang;
        w = labelWidth;
        h = labelHeight;
        ang = 90.0 - (arcParams[4] + (arcParams[5] / 2));
        Point2D.Double labelAnchor1 = new Point2D.Double(
                arcMidPoint.x + ((h * Math.cos((ang * Math.PI / 180)) / 2)),
                arcMidPoint.y + (h * Math.sin((ang * Math.PI / 180)) / 2));
        Point2D.Double labelAnchor2 = new Point2D.Double(
                arcMidPoint.x - ((h * Math.cos((ang * Math.PI / 180))) / 2),
                arcMidPoint.y - ((h * Math.sin((ang * Math.PI / 180))) / 2));
        Point2D.Double labelPoint1 = new Point2D.Double(labelAnchor1.x
                + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w),
                labelAnchor1.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w));
        Point2D.Double labelPoint2 = new Point2D.Double(labelAnchor2.x
                + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w),
                labelAnchor2.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * w));
        Line2D.Double[] line2dArray = new Line2D.Double[4];
        line2dArray[0] = new Line2D.Double(labelAnchor1, labelAnchor2);
        line2dArray[1] = new Line2D.Double(labelAnchor1, labelPoint1);
        line2dArray[2] = new Line2D.Double(labelAnchor2, labelPoint2);
        line2dArray[3] = new Line2D.Double(labelPoint1, labelPoint2);
        return line2dArray;
    }

  /**
   * The whole top face ellipse, independent of the slice's angles.
   */
  public Arc2D  getFullArc(){
    return new Arc2D.Double(arcParams[0], arcParams[1]-arcParams[3],arcParams[2], arcParams[3]*2, 0, 360, Arc2D.CHORD);
  }

  public Point2D.Double getArcMiddlePoint(){
      return (arcMidPoint);
  }
  /**
   * Returns the anchor object itself, so changes made through the result move the leader end.
   */
  public Point2D.Double getArcStrPoint(){
      return (labelAnchor);
  }
  /**
   * Replacing the anchor changes where leaders end and where the bounds methods start.
   */
  public void setArcStrPoint(Point2D.Double strPoint){
      this.labelAnchor = strPoint;
  }

  public ChartLabelBase getValueLabel() {
    return valueLabel;
  }

  public Number getNumber() {
      return number;
  }

  /**
   * Overrides whatever placeLabel computed; null suppresses painting.
   */
  public void setLabelPosition(Point2D.Double overLapPoint) {
      this.labelPosition = overLapPoint;
  }

  /**
   * No effect without a position; a new Point2D is created, so a point taken earlier from
   * getLabelPosition keeps its old value.
   */
  public void setLabelPosition(double dltx, double dlty){
      if(labelPosition == null)
        return;
      labelPosition = new Point2D.Double(labelPosition.x + dltx, labelPosition.y + dlty);
  }

  /**
   * Unrotated width and height from the last computeLabelText.
   */
  public double[] getLabelBaseSize() {
      double[] sizePoint = {labelWidth, labelHeight};
      return sizePoint;
  }

  /**
   * Turns on the overlapped leader routing in drawLeader.
   */
  public void setOverlaped() {
      this.overlapped = true;
  }

  public Point2D.Double getLabelPosition() {
      return labelPosition;
  }

  /**
   * Whether the label lies left of the middle of the rim, as the side columns place it; also
   * when it has no position yet.
   */
  public boolean labelSide() {
      // Compares the label's top-left corner, not the anchor.
      return labelPosition == null || arcMidPoint == null || labelPosition.x < arcMidPoint.x;
  }

  /**
   * Segment of length labelWidth running outward from the anchor along the bisector.
   */
  public Line2D.Double getLabelBaseLine() {
      if (labelPosition == null) {
          return null;
      }
      Point2D.Double labelEndPoint = new Point2D.Double(labelAnchor.x + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * labelWidth),
              labelAnchor.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * labelWidth));
      return new Line2D.Double(labelAnchor, labelEndPoint);
  }

  /**
   * Same two points as getLabelBaseLine, but returns the anchor object itself and needs only an
   * anchor, not a label position.
   */
  public Point2D.Double[] getLabelBaseP() {
      if (labelAnchor == null) {
          return null;
      }
      double ang, startAngle;
      startAngle = arcParams[4];
      ang = startAngle + (arcParams[5] / 2);
      Point2D.Double labelEndPoint = new Point2D.Double(labelAnchor.x + (Math.sin(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * labelWidth),
              labelAnchor.y + (Math.cos(((arcParams[4] + (arcParams[5] / 2) + 90) * Math.PI) / 180) * labelWidth));
      Point2D.Double[] point2d = {labelAnchor, labelEndPoint};
      return point2d;
  }

  public void setIsDonut(boolean isDonut) {
      this.isDonut = isDonut;
  }

  /**
   * Example: setDonutWidth(0.6) sets the ratio to 0.4, so the hole spans 60% of the outer size.
   */
  public void setDonutWidth(float donutWidth) {
      this.donutInnerRatio = 1f - donutWidth;
  }

    /**
     * Unlike labelSide, this compares the anchor with the midpoint and returns false when either
     * is missing.
     */
    public boolean LabelSide() {
        if (arcMidPoint == null || labelAnchor == null) {
            return false;
        }
        if (labelAnchor.x < arcMidPoint.x) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set only when findLabelSpot finds room inside the wedge.
     */
    public boolean isLabelInSlice() {
        return isLabelInSlice;
    }
    public boolean getIsUseConditionalFill()
    {
      return useConditionFill;
    }

    public void setIsUseConditionalFill(boolean isUse)
    {
      this.useConditionFill = isUse;
    }
    public ChartShowValueSubCondition getSubCondition() {
      return subCondition;
    }
    public void setSubCondition(ChartShowValueSubCondition  sub) {
      this.subCondition = sub;
    }

    public ChartShowValueCondition getCondition() {
      return condition;
    }
    public void setCondition(ChartShowValueCondition  c) {
      this.condition = c;
    }
  }
