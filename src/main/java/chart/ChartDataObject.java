package chart;

import chart.data.ChartDataSet;

import java.awt.Shape;
import java.util.Set;

/**
 * <p>Title: ChartDataObject</p>
 *
 * <p>Description: This class is used as a base class of all of the data plot
 * chart classes. It holds some methods related to display data on the chart.
 * These methods are virtual methods
 * (these methods will be implemented in the sub classes.) The main methods
 * include searching one or more data item which contains an obviously shape at a
 * given point (x, y).</p>
 *
 * <p>Other Classes:chart.ChartObject</p>
 *
 */

public abstract class ChartDataObject
    extends ChartObject {

  public int[] drilldown = null;
  /**
   * Stays -1 until setDataSetIndex is called.
   */
  int dataIndex = -1;

  Set selectedSerieses;

  public ChartDataObject() {
  }

  public abstract Shape getShapeBySeries(int series);

  public abstract Shape getShapeByItem(int series, int item);
  /**
   * selecte series, this method will add the given series to Set selectedSerieses
   * @param series int
   */
  public void selecteSeries(int series) {
    // The series is boxed, so adding one already selected leaves the set unchanged.
    selectedSerieses.add(new Integer(series));
  }

  /**
   * deselect series, this method will remove the given series from Set selectedSerieses
   * @param series int
   */
  public void deselectSeries(int series) {
    // Matches by Integer equality, so removing a series that was never selected does nothing.
    selectedSerieses.remove(new Integer(series));
  }

  /**
   * deselect all series, this method will remove all series from Set selectedSerieses
   */
  public void deselectSerieses() {
    // Passing the set itself as the argument removes every member and leaves it empty.
    selectedSerieses.removeAll(selectedSerieses);
  }

  /**
   *search the elements which content the given point, finally return and array
   * the elements of array stand for the series index and item index
   * @param x int x coordinate of a given point
   * @param y int y coordinate of a given point
   * @return String[]
   */
  public abstract String[] search(int x, int y);

  /**
   * search and find the series which contents the given point
   * @param x x coordinate of the given point
   * @param y y coordinate of the given point
   * @return series index
   */
  public abstract int searchSeries(int x, int y);

  /**
   * get dataset of this plot
   * @return the reference of dataset
   */
  public abstract ChartDataSet getChartDataSet();

  /**
   * set dataset index identification
   * @param dataIndex the index identification
   */
  public void setDataSetIndex(int dataIndex) {
    this.dataIndex = dataIndex;
  }

  /**
   * get dataset index identification
   * @return index identification
   */
  public int getDataSetIndex() {
    return dataIndex;
  }

  /**
   * get link information
   * @param x x coordiante
   * @param y y coordiante
   * @return int[]
   */
  public abstract int[] searchLinkInfo(int x, int y);

}
