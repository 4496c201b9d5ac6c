/*
 * Reads a JShape's segments in order, keeping a segment index and the matching offset into the
 * flat coordinate list.
 */
package com.mirevo.awt;

/**
 * Walks the segments of a JShape, like java.awt.geom.PathIterator: segment types 0 move to, 1 line
 * to, 2 quadratic curve, 3 cubic curve, 4 close.
 */
public class JShapeIterator {
  private JShape shape;
  private int segment = 0;
  /**
   * Start of the current segment's values in shape.coords; next moves it forward by the size of
   * the segment being left.
   */
  private int coord = 0;

  JShapeIterator(JShape shape) {
    this.shape = shape;
  }

  public boolean isDone() {
    return segment >= shape.types.size();
  }

  public void next() {
    coord += JShape.coordCount(currentType());
    segment++;
  }

  private int currentType() {
    return ((Integer) shape.types.elementAt(segment)).intValue();
  }

  /**
   * Copies the points of the current segment into coords.
   *
   * @return the segment type
   */
  public int currentSegment(double[] coords) {
    // coords must hold at least coordCount(type) values, up to 6 for a cubic; a close writes
    // nothing.
    int type = currentType();
    int n = JShape.coordCount(type);
    for (int i = 0; i < n; i++)
      coords[i] = ((Double) shape.coords.elementAt(coord + i)).doubleValue();
    return type;
  }
}
