/*
 * Delegates the whole Graphics2D contract to one wrapped Graphics2D and changes only three things.
 * Strings given as String go through the current font when it is a JFont. Image arguments that are
 * a JImage are swapped for the image they hold. create returns a new wrapper, so the copy keeps
 * these rules. All state lives in impl: font, color, clip and transform are read and written
 * there, so the wrapper and any code holding impl directly see the same settings.
 */
package com.mirevo.awt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Graphics2D wrapper that forwards every call to impl, routing text through JFont fonts and
 * unwrapping JImage images, like JGraphics does for plain graphics.
 */
public class JGraphics2D extends Graphics2D implements JGraphicsable {

  /**
   * The wrapped graphics that every call ends in; it is protected so the printer subclass can
   * create copies from it.
   */
  protected Graphics2D impl;

  public JGraphics2D(Graphics2D g) {
    impl = g;
  }

  /**
   * Gives impl typed as plain Graphics; it is the same object that every call is forwarded to.
   */
  public Graphics getImpl() {
    return impl;
  }

  public void draw(java.awt.Shape s) {
    impl.draw(s);
  }

  /**
   * A JImage is replaced by the image it wraps before the call is forwarded; any other image
   * passes unchanged.
   */
  public boolean drawImage(java.awt.Image img, java.awt.geom.AffineTransform xform, java.awt.image.ImageObserver obs) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, xform, obs);
  }

  /**
   * No unwrapping here: JImage extends Image, not BufferedImage, so this argument is never a
   * JImage.
   */
  public void drawImage(java.awt.image.BufferedImage img, java.awt.image.BufferedImageOp op, int x, int y) {
    impl.drawImage(img, op, x, y);
  }

  /**
   * Forwarded as they are; a JImage is neither a RenderedImage nor a RenderableImage, so these two
   * never receive one.
   */
  public void drawRenderedImage(java.awt.image.RenderedImage img, java.awt.geom.AffineTransform xform) {
    impl.drawRenderedImage(img, xform);
  }

  public void drawRenderableImage(java.awt.image.renderable.RenderableImage img, java.awt.geom.AffineTransform xform) {
    impl.drawRenderableImage(img, xform);
  }

  /**
   * The font is read from impl at every call. When it is a JFont, the string and this wrapper, not
   * impl, are handed to JFont.draw; any other font draws natively on impl.
   */
  public void drawString(String str, int x, int y) {
    Font f = impl.getFont();
    if (f instanceof JFont)
      ((JFont) f).draw(this, str, x, y);
    else
      impl.drawString(str, x, y);
  }

  /**
   * Same routing as the int form; the float coordinates reach JFont.draw unchanged.
   */
  public void drawString(String str, float x, float y) {
    Font f = impl.getFont();
    if (f instanceof JFont)
      ((JFont) f).draw(this, str, x, y);
    else
      impl.drawString(str, x, y);
  }

  /**
   * Attributed text skips the JFont check and is drawn by impl directly.
   */
  public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) {
    impl.drawString(iterator, x, y);
  }

  public void drawString(java.text.AttributedCharacterIterator iterator, float x, float y) {
    impl.drawString(iterator, x, y);
  }

  /**
   * A glyph vector is forwarded without looking at the current font, so a JFont set on impl plays
   * no part here.
   */
  public void drawGlyphVector(java.awt.font.GlyphVector g, float x, float y) {
    impl.drawGlyphVector(g, x, y);
  }

  public void fill(java.awt.Shape s) {
    impl.fill(s);
  }

  /**
   * Hit testing uses impl's transform and clip, since the wrapper keeps none of its own.
   */
  public boolean hit(java.awt.Rectangle rect, java.awt.Shape s, boolean onStroke) {
    return impl.hit(rect, s, onStroke);
  }

  public java.awt.GraphicsConfiguration getDeviceConfiguration() {
    return impl.getDeviceConfiguration();
  }

  public void setComposite(java.awt.Composite comp) {
    impl.setComposite(comp);
  }

  public void setPaint(java.awt.Paint paint) {
    impl.setPaint(paint);
  }

  public void setStroke(java.awt.Stroke s) {
    impl.setStroke(s);
  }

  public void setRenderingHint(java.awt.RenderingHints.Key hintKey, java.lang.Object hintValue) {
    impl.setRenderingHint(hintKey, hintValue);
  }

  public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key hintKey) {
    return impl.getRenderingHint(hintKey);
  }

  public void setRenderingHints(java.util.Map<?, ?> hints) {
    impl.setRenderingHints(hints);
  }

  public void addRenderingHints(java.util.Map<?, ?> hints) {
    impl.addRenderingHints(hints);
  }

  public java.awt.RenderingHints getRenderingHints() {
    return impl.getRenderingHints();
  }

  public void translate(int x, int y) {
    impl.translate(x, y);
  }

  public void translate(double tx, double ty) {
    impl.translate(tx, ty);
  }

  public void rotate(double theta) {
    impl.rotate(theta);
  }

  public void rotate(double theta, double x, double y) {
    impl.rotate(theta, x, y);
  }

  public void scale(double sx, double sy) {
    impl.scale(sx, sy);
  }

  public void shear(double shx, double shy) {
    impl.shear(shx, shy);
  }

  public void transform(java.awt.geom.AffineTransform Tx) {
    impl.transform(Tx);
  }

  public void setTransform(java.awt.geom.AffineTransform Tx) {
    impl.setTransform(Tx);
  }

  public java.awt.geom.AffineTransform getTransform() {
    return impl.getTransform();
  }

  public java.awt.Paint getPaint() {
    return impl.getPaint();
  }

  public java.awt.Composite getComposite() {
    return impl.getComposite();
  }

  public void setBackground(java.awt.Color color) {
    impl.setBackground(color);
  }

  public java.awt.Color getBackground() {
    return impl.getBackground();
  }

  public java.awt.Stroke getStroke() {
    return impl.getStroke();
  }

  public void clip(java.awt.Shape s) {
    impl.clip(s);
  }

  public java.awt.font.FontRenderContext getFontRenderContext() {
    return impl.getFontRenderContext();
  }

  /**
   * Wraps impl's copy so the new graphics keeps the JFont and JImage rules; the cast assumes
   * impl.create returns a Graphics2D.
   */
  public Graphics create() {
    return new JGraphics2D((Graphics2D) impl.create());
  }

  /**
   * The same wrapping, for a translated and clipped copy.
   */
  public java.awt.Graphics create(int x, int y, int width, int height) {
    return new JGraphics2D((Graphics2D) impl.create(x, y, width, height));
  }

  public java.awt.Color getColor() {
    return impl.getColor();
  }

  public void setColor(java.awt.Color c) {
    impl.setColor(c);
  }

  public void setPaintMode() {
    impl.setPaintMode();
  }

  public void setXORMode(java.awt.Color c1) {
    impl.setXORMode(c1);
  }

  /**
   * May return a JFont, because setFont stores fonts on impl unchanged; drawString depends on
   * this.
   */
  public java.awt.Font getFont() {
    return impl.getFont();
  }

  public void setFont(java.awt.Font font) {
    impl.setFont(font);
  }

  /**
   * Metrics come from impl for any font, a JFont included, with no JFont routing.
   */
  public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
    return impl.getFontMetrics(f);
  }

  public java.awt.Rectangle getClipBounds() {
    return impl.getClipBounds();
  }

  public void clipRect(int x, int y, int width, int height) {
    impl.clipRect(x, y, width, height);
  }

  public void setClip(int x, int y, int width, int height) {
    impl.setClip(x, y, width, height);
  }

  public java.awt.Shape getClip() {
    return impl.getClip();
  }

  public void setClip(java.awt.Shape clip) {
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

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void drawOval(int x, int y, int width, int height) {
    impl.drawOval(x, y, width, height);
  }

  public void fillOval(int x, int y, int width, int height) {
    impl.fillOval(x, y, width, height);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    impl.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    impl.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    impl.drawPolyline(xPoints, yPoints, nPoints);
  }

  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    impl.drawPolygon(xPoints, yPoints, nPoints);
  }

  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    impl.fillPolygon(xPoints, yPoints, nPoints);
  }

  /**
   * This overload and the ones below repeat the JImage swap; the boolean result is impl's, which
   * is false while the image is still loading.
   */
  public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, x, y, observer);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, x, y, width, height, observer);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, x, y, bgcolor, observer);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, x, y, width, height, bgcolor, observer);
  }

  public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
  }

  public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
    if (img instanceof JImage)
      img = ((JImage) img).impl;
    return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
  }

  /**
   * Disposes impl; the wrapper holds no resources of its own.
   */
  public void dispose() {
    impl.dispose();
  }
}
