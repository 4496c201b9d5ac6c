package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * This class represents the content of graph window.
 */
public class Chart2DMotionPanel
    extends ChartCoordinatePaper {
  /**
   * Paper given at construction; the same paper drives motionCtrl, and init and locate here do
   * nothing.
   */
  ChartCoordinatePaper paper;

  public ChartCoordinatePaper getPaper() {
    return paper;
  }

  Chart2DMotionControl motionCtrl = null;

  /**
   * cf is not kept; the motion control is built over the same paper that getPaper returns.
   */
  public Chart2DMotionPanel(ChartPlatform cf, Chart2DPaper paper) {
    this.paper = paper;
    motionCtrl = new Chart2DMotionControl(paper);
  }

  @Override
  public void init() {

  }

  @Override
  public void locate() {

  }

  @Override
  public void paint(Graphics2D g) {
    // All drawing is delegated; the panel paints nothing of its own.
    motionCtrl.paint(g);
  }

  /**
   * Gets the primary Y axis object of coordinate chart.
   * @return The primary Y axis.
   */
  @Override
  public ChartNumericAxis getAxisY1() {
    // This panel keeps no axes, shapes, labels or chart objects, so this and the query methods
    // below return null or do nothing, and callers must allow for null.
    return null;
  }

  /**
   * Gets the shapes in the graphics layer corresponding to
   * the given chart series index.
   * @param seNo Series index.
   * @return The shape in the graphics layer.
   */
  @Override
  public Shape[][] getItemShapes(int seNo) {
    return null;
  }

  /**
   * Gets the shapes that represent primary X axis top edge.
   * @return The bounds.
   */
  @Override
  public Shape[] getAxisXShapes() {
    return null;
  }

  /**
   * Gets the shapes that represent Z axis top edge.
   * @return The bounds.
   */
  @Override
  public Shape[] getAxisZShapes() {
    return null;
  }

  /**
   * Gets the shapes that represent primary Y axis top edge.
   * @return The bounds.
   */
  @Override
  public Shape[] getAxisYShapes() {
    return null;
  }

  /**
   * Gets the shapes that represent secondary Y axis top edge.
   * @return The bounds.
   */
  @Override
  public Shape[] getAxisY2Shapes() {
    return null;
  }

  /**
   * Gets the X axis labels.
   * @return The X axis labels.
   */
  @Override
  public String[] getXLabels() {
    return null;
  }

  /**
   * Gets the Z axis labels.
   * @return The Z axis labels.
   */
  @Override
  public String[] getZLabels() {
    return null;
  }

  /**
   * Gets the primary Y axis labels.
   * @return The primary Y axis labels.
   */
  @Override
  public String[] getYLabels() {
    return null;
  }

  /**
   * Gets the secondary Y axis labels.
   * @return The secondary Y axis labels.
   */
  @Override
  public String[] getY2Labels() {
    return null;
  }

  /**
   * Sets the X dimension values.
   */
  @Override
  public void setXDimValue(Vector v) {
  }

  /**
   * Sets the Z dimension values.
   */
  @Override
  public void setZDimValue(Vector v) {
  }

  @Override
  public Vector getChartObjects() {
    return null;
  }

  /**
   * Gets A string array that describes a data series's
   * information,including name,value,and percentage.
   * @param seNo Series index.
   * @param itemNo Segment index.
   * @return The description information array.
   */
  @Override
  public String[] getHintValue(int seNo, int itemNo) {
    return null;
  }

  @Override
  public void searchSelectedSeriesIndex(int x, int y) {

  }

  @Override
  public ChartObject getChartObject(int x, int y) {
    return null;
  }

  /**
   * Gets the primary X axis object of coordinate chart.
   * @return The primary X axis.
   */
  @Override
  public ChartAxis getAxisX1() {
    return null;
  }

  /**
   * Sets the new bounds.
   * @param rect The new bounds.
   */
  @Override
  public void setBounds(Rectangle rect) {
    // Both get the same rectangle so the control always paints over exactly this panel's area.
    super.setBounds(rect);
    motionCtrl.setBounds(rect);
  }

  /**
   * Get the Chart2D motion control.
   */
  public Chart2DMotionControl getMotionControl() {
    // Callers reach the control through this getter.
    return motionCtrl;
  }

  /**
   * Gets the index of subchart object in sub chart list.
   * @param x The mouse location in Z dimension.
   * @param y The mouse location in X dimension.
   * @return The index of sub chart object in sub chart list.
   */
  @Override
  public int[] getLinkInfo(int x, int y) {
    return null;
  }
}
