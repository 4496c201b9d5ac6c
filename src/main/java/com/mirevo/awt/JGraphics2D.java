package com.mirevo.awt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Graphics2D wrapper that forwards every call to impl, routing text through JFont fonts and
 * unwrapping JImage images, like JGraphics does for plain graphics.
 */
public class JGraphics2D extends Graphics2D implements JGraphicsable {

  protected Graphics2D impl;

  public JGraphics2D(Graphics2D g) {
    impl = g;
  }

  public Graphics getImpl() {
    return impl;
  }

  public void draw(java.awt.Shape a0) {
    impl.draw(a0);
  }

  public boolean drawImage(java.awt.Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2);
  }

  public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) {
    impl.drawImage(a0, a1, a2, a3);
  }

  public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) {
    impl.drawRenderedImage(a0, a1);
  }

  public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) {
    impl.drawRenderableImage(a0, a1);
  }

  public void drawString(String a0, int a1, int a2) {
    Font f = impl.getFont();
    if (f instanceof JFont)
      ((JFont) f).draw(this, a0, a1, a2);
    else
      impl.drawString(a0, a1, a2);
  }

  public void drawString(String a0, float a1, float a2) {
    Font f = impl.getFont();
    if (f instanceof JFont)
      ((JFont) f).draw(this, a0, a1, a2);
    else
      impl.drawString(a0, a1, a2);
  }

  public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) {
    impl.drawString(a0, a1, a2);
  }

  public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) {
    impl.drawString(a0, a1, a2);
  }

  public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) {
    impl.drawGlyphVector(a0, a1, a2);
  }

  public void fill(java.awt.Shape a0) {
    impl.fill(a0);
  }

  public boolean hit(java.awt.Rectangle a0, java.awt.Shape a1, boolean a2) {
    return impl.hit(a0, a1, a2);
  }

  public java.awt.GraphicsConfiguration getDeviceConfiguration() {
    return impl.getDeviceConfiguration();
  }

  public void setComposite(java.awt.Composite a0) {
    impl.setComposite(a0);
  }

  public void setPaint(java.awt.Paint a0) {
    impl.setPaint(a0);
  }

  public void setStroke(java.awt.Stroke a0) {
    impl.setStroke(a0);
  }

  public void setRenderingHint(java.awt.RenderingHints.Key a0, java.lang.Object a1) {
    impl.setRenderingHint(a0, a1);
  }

  public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key a0) {
    return impl.getRenderingHint(a0);
  }

  public void setRenderingHints(java.util.Map<?, ?> a0) {
    impl.setRenderingHints(a0);
  }

  public void addRenderingHints(java.util.Map<?, ?> a0) {
    impl.addRenderingHints(a0);
  }

  public java.awt.RenderingHints getRenderingHints() {
    return impl.getRenderingHints();
  }

  public void translate(int a0, int a1) {
    impl.translate(a0, a1);
  }

  public void translate(double a0, double a1) {
    impl.translate(a0, a1);
  }

  public void rotate(double a0) {
    impl.rotate(a0);
  }

  public void rotate(double a0, double a1, double a2) {
    impl.rotate(a0, a1, a2);
  }

  public void scale(double a0, double a1) {
    impl.scale(a0, a1);
  }

  public void shear(double a0, double a1) {
    impl.shear(a0, a1);
  }

  public void transform(java.awt.geom.AffineTransform a0) {
    impl.transform(a0);
  }

  public void setTransform(java.awt.geom.AffineTransform a0) {
    impl.setTransform(a0);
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

  public void setBackground(java.awt.Color a0) {
    impl.setBackground(a0);
  }

  public java.awt.Color getBackground() {
    return impl.getBackground();
  }

  public java.awt.Stroke getStroke() {
    return impl.getStroke();
  }

  public void clip(java.awt.Shape a0) {
    impl.clip(a0);
  }

  public java.awt.font.FontRenderContext getFontRenderContext() {
    return impl.getFontRenderContext();
  }

  public Graphics create() {
    return new JGraphics2D((Graphics2D) impl.create());
  }

  public java.awt.Graphics create(int a0, int a1, int a2, int a3) {
    return new JGraphics2D((Graphics2D) impl.create(a0, a1, a2, a3));
  }

  public java.awt.Color getColor() {
    return impl.getColor();
  }

  public void setColor(java.awt.Color a0) {
    impl.setColor(a0);
  }

  public void setPaintMode() {
    impl.setPaintMode();
  }

  public void setXORMode(java.awt.Color a0) {
    impl.setXORMode(a0);
  }

  public java.awt.Font getFont() {
    return impl.getFont();
  }

  public void setFont(java.awt.Font a0) {
    impl.setFont(a0);
  }

  public java.awt.FontMetrics getFontMetrics(java.awt.Font a0) {
    return impl.getFontMetrics(a0);
  }

  public java.awt.Rectangle getClipBounds() {
    return impl.getClipBounds();
  }

  public void clipRect(int a0, int a1, int a2, int a3) {
    impl.clipRect(a0, a1, a2, a3);
  }

  public void setClip(int a0, int a1, int a2, int a3) {
    impl.setClip(a0, a1, a2, a3);
  }

  public java.awt.Shape getClip() {
    return impl.getClip();
  }

  public void setClip(java.awt.Shape a0) {
    impl.setClip(a0);
  }

  public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
    impl.copyArea(a0, a1, a2, a3, a4, a5);
  }

  public void drawLine(int a0, int a1, int a2, int a3) {
    impl.drawLine(a0, a1, a2, a3);
  }

  public void fillRect(int a0, int a1, int a2, int a3) {
    impl.fillRect(a0, a1, a2, a3);
  }

  public void clearRect(int a0, int a1, int a2, int a3) {
    impl.clearRect(a0, a1, a2, a3);
  }

  public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
    impl.drawRoundRect(a0, a1, a2, a3, a4, a5);
  }

  public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
    impl.fillRoundRect(a0, a1, a2, a3, a4, a5);
  }

  public void drawOval(int a0, int a1, int a2, int a3) {
    impl.drawOval(a0, a1, a2, a3);
  }

  public void fillOval(int a0, int a1, int a2, int a3) {
    impl.fillOval(a0, a1, a2, a3);
  }

  public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
    impl.drawArc(a0, a1, a2, a3, a4, a5);
  }

  public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
    impl.fillArc(a0, a1, a2, a3, a4, a5);
  }

  public void drawPolyline(int[] a0, int[] a1, int a2) {
    impl.drawPolyline(a0, a1, a2);
  }

  public void drawPolygon(int[] a0, int[] a1, int a2) {
    impl.drawPolygon(a0, a1, a2);
  }

  public void fillPolygon(int[] a0, int[] a1, int a2) {
    impl.fillPolygon(a0, a1, a2);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.image.ImageObserver a3) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3, a4, a5);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.Color a3, java.awt.image.ImageObserver a4) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3, a4);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.Color a5, java.awt.image.ImageObserver a6) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3, a4, a5, a6);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
  }

  public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.Color a9, java.awt.image.ImageObserver a10) {
    if (a0 instanceof JImage)
      a0 = ((JImage) a0).impl;
    return impl.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
  }

  public void dispose() {
    impl.dispose();
  }
}
