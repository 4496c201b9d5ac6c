/*
 * Records the path commands of JShapeble calls in two flat lists and hands them out through
 * JShapeIterator. Only moves, lines and quadratic curves are ever recorded, though the iterator
 * also handles the cubic and close types.
 */
package com.mirevo.awt;

import java.util.Vector;

/**
 * A glyph outline kept as a list of segments, for graphics without Java 2D: BezierTool turns it
 * into polygons.
 */
public class JShape implements JShapeble {
  public static final int SEG_MOVETO = 0;
  public static final int SEG_LINETO = 1;
  public static final int SEG_QUADTO = 2;
  public static final int SEG_CUBICTO = 3;
  public static final int SEG_CLOSE = 4;

  /** Even-odd winding; the only rule that BezierTool fills. */
  public static final int WIND_EVEN_ODD = 0;

  /**
   * One Integer per segment, in call order. coords holds each segment's values back to back, so a
   * segment starts in coords at the sum of coordCount over the earlier types.
   */
  Vector types = new Vector();
  Vector coords = new Vector();

  public JShape() {
  }

  /**
   * The number of values a segment type uses: a quadratic has a control point and an end point, so
   * 4; close and unknown types use none.
   */
  static int coordCount(int type) {
    switch (type) {
      case SEG_MOVETO:
      case SEG_LINETO:
        return 2;
      case SEG_QUADTO:
        return 4;
      case SEG_CUBICTO:
        return 6;
      default:
        return 0;
    }
  }

  private void add(int type, float[] points) {
    types.addElement(new Integer(type));
    for (int i = 0; i < points.length; i++)
      coords.addElement(new Double(points[i]));
  }

  public void moveTo(float x, float y) {
    add(SEG_MOVETO, new float[]{x, y});
  }

  public void lineTo(float x, float y) {
    add(SEG_LINETO, new float[]{x, y});
  }

  public void quadTo(float x1, float y1, float x2, float y2) {
    add(SEG_QUADTO, new float[]{x1, y1, x2, y2});
  }

  public int getWindingRule() {
    return WIND_EVEN_ODD;
  }

  public JShapeIterator getIterator() {
    return new JShapeIterator(this);
  }
}
