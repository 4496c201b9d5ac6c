/*
 * A Path2D.Float fixed to even-odd winding, so the holes of a glyph outline stay empty when it is
 * filled.
 */
package com.mirevo.awt;

import java.awt.geom.Path2D;

/**
 * A glyph outline as a Java 2D shape (even-odd winding), for graphics that draw shapes.
 */
public class JShape2D extends Path2D.Float implements JShapeble {

  public JShape2D() {
    super(Path2D.WIND_EVEN_ODD);
  }
}
