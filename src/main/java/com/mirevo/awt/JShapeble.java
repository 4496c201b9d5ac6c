/*
 * The common target for building outlines, implemented by JShape for plain graphics and by
 * JShape2D for Java 2D.
 */
package com.mirevo.awt;

/**
 * A path that glyph outlines are built into: moves, lines and quadratic curves, in pixels.
 */
public interface JShapeble {

  public void moveTo(float x, float y);

  public void lineTo(float x, float y);

  /**
   * A quadratic curve through the control point (x1, y1) to (x2, y2).
   */
  public void quadTo(float x1, float y1, float x2, float y2);
}
