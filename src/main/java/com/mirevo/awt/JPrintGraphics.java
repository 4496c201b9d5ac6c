/*
 * Adds the PrintGraphics contract to JGraphics by holding the print job and carrying it into every
 * copy.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;

/**
 * The JGraphics wrapper of an AWT print job's graphics; it keeps the print job.
 */
public class JPrintGraphics extends JGraphics implements PrintGraphics {
  private PrintJob printJob;

  public JPrintGraphics(Graphics g, PrintJob job) {
    super(g);
    printJob = job;
  }

  public PrintJob getPrintJob() {
    return printJob;
  }

  /**
   * Copies stay JPrintGraphics, so getPrintJob keeps working on them.
   */
  public Graphics create() {
    return new JPrintGraphics(getImpl().create(), printJob);
  }
}
