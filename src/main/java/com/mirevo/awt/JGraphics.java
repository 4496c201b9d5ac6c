/*
 * Wraps a Graphics and forwards almost every call to it, while intercepting fonts and images. A
 * JFont measures and draws its own text, and a JImage is replaced by its impl before drawing.
 * createGraphics picks the wrapper for a given Graphics: JPrinterGraphics or JGraphics2D for 2D
 * graphics, and JPrintGraphics or JGraphics otherwise. BezierTool.getPolygon unwraps a JGraphics
 * through getImpl.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterGraphics;
import java.text.AttributedCharacterIterator;

import jet.util.JavaEnv;

public class JGraphics extends Graphics implements JGraphicsable {

  /**
   * Delegate for every forwarded call; it must be non-null before any drawing method is used.
   */
  private Graphics impl;

  public JGraphics(Graphics g) {
    impl = g;
  }

  public Graphics getImpl() {
    return impl;
  }

  /**
   * The copy is wrapped again, so graphics made by create keep the JFont and JImage handling.
   */
  public Graphics create() {
    return new JGraphics(impl.create());
  }

  public void translate(int x, int y) {
    impl.translate(x, y);
  }

  public Color getColor() {
    return impl.getColor();
  }

  public void setColor(Color c) {
    impl.setColor(c);
  }

  public void setPaintMode() {
    impl.setPaintMode();
  }

  public void setXORMode(Color c1) {
    impl.setXORMode(c1);
  }

  public Font getFont() {
    return impl.getFont();
  }

  public void setFont(Font font) {
    impl.setFont(font);
  }

  public FontMetrics getFontMetrics(Font f) {

    // A Font that is also a JFont answers from its own metrics, and the wrapped Graphics is not
    // asked.
    if(f instanceof JFont) {
        return ((JFont)f).getFontMetrics();

    }
    return impl.getFontMetrics(f);
  }

  public Rectangle getClipBounds() {
    return impl.getClipBounds();
  }

  public void clipRect(int x, int y, int width, int height) {
    impl.clipRect(x, y, width, height);
  }

  public void setClip(int x, int y, int width, int height) {
    impl.setClip(x, y, width, height);
  }

  public Shape getClip() {
    return impl.getClip();
  }

  public void setClip(Shape clip) {
    impl.setClip(clip);
  }

  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    impl.copyArea(x, y, width, height, dx, dy);
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    impl.drawLine(x1, y1, x2, y2);
  }

  public void fillRect(int x, int y, int width, int height) {
    impl.fillRect(x, y, width, height);
  }

  public void clearRect(int x, int y, int width, int height) {
    impl.clearRect(x, y, width, height);
  }

  public void drawRoundRect(int x, int y, int width, int height,
                            int arcWidth, int arcHeight) {
    impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void fillRoundRect(int x, int y, int width, int height,
                            int arcWidth, int arcHeight) {
    impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void drawOval(int x, int y, int width, int height) {
    impl.drawOval(x, y, width, height);
  }

  public void fillOval(int x, int y, int width, int height) {
    impl.fillOval(x, y, width, height);
  }

  public void drawArc(int x, int y, int width, int height,
                      int startAngle, int arcAngle) {
    impl.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  public void fillArc(int x, int y, int width, int height,
                      int startAngle, int arcAngle) {
    impl.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
    impl.drawPolyline(xPoints, yPoints, nPoints);
  }

  public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
    impl.drawPolygon(xPoints, yPoints, nPoints);
  }

  public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
    impl.fillPolygon(xPoints, yPoints, nPoints);
  }

  public void drawString(AttributedCharacterIterator iterator, int x, int y) {
  }
  public void drawString(String str, int x, int y) {
      // The JFont gets this wrapper, not impl, as its target; the int coordinates widen to its
      // float parameters.
      Font pF = getFont();
      if(pF instanceof JFont)
        ((JFont)pF).draw(this, str, x, y);
      else
        impl.drawString(str, x, y);
  }

  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    // The wrapped Graphics receives the JImage's impl field rather than the wrapper; the other
    // drawImage overloads do the same.
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, x, y, observer);
  }

  public boolean drawImage(Image img, int x, int y, int width, int height,
                           ImageObserver observer) {
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, x, y, width, height, observer);
  }

  public boolean drawImage(Image img,int x, int y, Color bgcolor,
                           ImageObserver observer) {
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, x, y, bgcolor, observer);
  }

  public boolean drawImage(Image img, int x, int y, int width, int height,
                           Color bgcolor, ImageObserver observer) {
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, x, y, width, height, bgcolor, observer);
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                           int sx1, int sy1, int sx2, int sy2,
                           ImageObserver observer) {
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
                          observer);
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                           int sx1, int sy1, int sx2, int sy2,
                           Color bgcolor, ImageObserver observer) {
    if(img instanceof JImage) {
      img = ((JImage)img).impl;
    }

    return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor,
                          observer);
  }

  public void dispose() {
    impl.dispose();
  }

  /**
   * Graphics.finalize calls dispose, so with this empty override, collecting the wrapper never
   * disposes impl; dispose must be called explicitly.
   */
  public void finalize() {
  }
    /**
     * Wraps the given graphics in a <code>JGraphicsable</code> implementation,
     * unless it is <code>null</code> or already wrapped.
     */
    public static final Graphics createGraphics(Graphics g) {
        if (g == null || g instanceof JGraphicsable)
            return g;
        if (is2D(g)) {
            // If building the 2D wrapper throws anything, the catch leaves g as the original
            // unwrapped graphics, and that is returned.
            try {
                // Printer graphics keep the PrinterJob taken from the original before wrapping.
                if(g instanceof PrinterGraphics)
                    g = new JPrinterGraphics((java.awt.Graphics2D)g, ((PrinterGraphics)g).getPrinterJob());
                else
                    g = new JGraphics2D((java.awt.Graphics2D)g);
            }
            catch (Throwable ex) {
            }
        } else {
            // Print graphics keep their PrintJob; any other graphics gets the plain JGraphics
            // wrapper.
            if (g instanceof PrintGraphics) {
                PrintGraphics pg = (PrintGraphics)g;
                g = new JPrintGraphics(g, pg.getPrintJob());
            } else {
                g = new JGraphics(g);
            }
		}
        return g;
    }

    /**
     * Which graphics count as 2D is decided only by JavaEnv.is2D.
     */
    public static boolean is2D(Graphics g){
        return JavaEnv.is2D(g);
    }

}
