/*
 * Delegates size, source, properties and flushing to a wrapped Image; the only added behaviour is
 * that getGraphics hands back the wrapped image's graphics passed through
 * JGraphics.createGraphics.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * An image that wraps another one; the graphics wrappers draw the wrapped image.
 */
public class JImage extends Image {
  /**
   * Package-visible so the graphics wrappers can read it and draw the wrapped image.
   */
  Image impl;

  public JImage(Image img) {
    impl = img;
  }

  public int getWidth(ImageObserver observer) {
    return impl.getWidth(observer);
  }

  public int getHeight(ImageObserver observer) {
    return impl.getHeight(observer);
  }

  public ImageProducer getSource() {
    return impl.getSource();
  }

  public Graphics getGraphics() {
    return JGraphics.createGraphics(impl.getGraphics());
  }

  public Object getProperty(String name, ImageObserver observer) {
    return impl.getProperty(name, observer);
  }

  public void flush() {
    impl.flush();
  }
}
