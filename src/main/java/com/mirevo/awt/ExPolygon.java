/*
 * Holds points in growable double arrays and fills them as one integer polygon on an AWT Graphics.
 * Calls are expected in this order: addPoint builds each outline, add hands the outlines to one
 * polygon, unfold merges them once, and dup or zoom may follow before fill shifts and rounds the
 * points. The shared state is the point arrays, the pending parts and the optional graphics g,
 * which dup carries over to the copy.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A polygon with double coordinates, made of the outlines that BezierTool flattens from a glyph.
 * The outlines are first added as parts; unfold joins them into one point list that an even-odd
 * fill draws with its holes: each part is closed, and the path goes back over the joins in
 * reverse, so that every join is passed twice and leaves nothing.
 */
public class ExPolygon {
  /**
   * The graphics to fill on, when set; else the one passed to fill.
   */
  public Graphics g = null;

  private double[] xs = new double[8];
  private double[] ys = new double[8];
  private int count = 0;
  private Vector parts = new Vector();

  public ExPolygon() {
  }

  public void addPoint(double x, double y) {
    // When the arrays are full they double, so the ninth point grows them from 8 to 16; an array
    // of length 0 would stay empty, which dup avoids.
    if (count == xs.length) {
      double[] nx = new double[count * 2];
      double[] ny = new double[count * 2];
      System.arraycopy(xs, 0, nx, 0, count);
      System.arraycopy(ys, 0, ny, 0, count);
      xs = nx;
      ys = ny;
    }
    xs[count] = x;
    ys[count] = y;
    count++;
  }

  /**
   * Adds an outline as a part; unfold joins the parts.
   */
  public void add(ExPolygon part) {
    // Null and empty outlines are dropped here, so unfold can always read part.xs[0].
    if (part != null && part.count > 0)
      parts.addElement(part);
  }

  public int getPointCount() {
    return count;
  }

  /**
   * Appends the points of the parts to this polygon, each part closed at its first point, then
   * returns over the first points of the parts in reverse order. The parts are dropped.
   */
  public void unfold() {
    int n = parts.size();
    for (int i = 0; i < n; i++) {
      ExPolygon part = (ExPolygon) parts.elementAt(i);
      for (int k = 0; k < part.count; k++)
        addPoint(part.xs[k], part.ys[k]);
      addPoint(part.xs[0], part.ys[0]);
    }
    // With three parts A, B and C, the path ends C0, B0, A0. Starting at n - 2 skips C, whose
    // first point was just written, and the fill's own closing edge then runs from A0 to A0,
    // adding nothing.
    for (int i = n - 2; i >= 0; i--) {
      ExPolygon part = (ExPolygon) parts.elementAt(i);
      addPoint(part.xs[0], part.ys[0]);
    }
    parts.removeAllElements();
  }

  /**
   * @return a copy of the points and of the graphics
   */
  public ExPolygon dup() {
    ExPolygon copy = new ExPolygon();
    copy.g = g;
    // At least one slot, so that addPoint on a copy of an empty polygon still has room to grow.
    copy.xs = new double[Math.max(count, 1)];
    copy.ys = new double[Math.max(count, 1)];
    System.arraycopy(xs, 0, copy.xs, 0, count);
    System.arraycopy(ys, 0, copy.ys, 0, count);
    copy.count = count;
    return copy;
  }

  /**
   * Multiplies every coordinate by the scale.
   */
  public void zoom(float scale) {
    for (int i = 0; i < count; i++) {
      xs[i] *= scale;
      ys[i] *= scale;
    }
  }

  /**
   * Fills the polygon moved by (x, y).
   */
  public void fill(Graphics graphics, float x, float y) {
    if (count == 0)
      return;
    int[] px = new int[count];
    int[] py = new int[count];
    for (int i = 0; i < count; i++) {
      // The offset is added before rounding, so 2.4 moved by 0.3 lands on 3, not 2.
      px[i] = (int) Math.round(xs[i] + x);
      py[i] = (int) Math.round(ys[i] + y);
    }
    (g != null ? g : graphics).fillPolygon(px, py, count);
  }
}
