/*
 * Adds the PrinterGraphics contract to JGraphics2D by holding the printer job, which create passes
 * to each copy.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * The JGraphics2D wrapper of a printer's graphics; it keeps the printer job.
 */
public class JPrinterGraphics extends JGraphics2D implements PrinterGraphics {
  private PrinterJob printerJob;

  public JPrinterGraphics(Graphics2D g, PrinterJob job) {
    super(g);
    printerJob = job;
  }

  public PrinterJob getPrinterJob() {
    return printerJob;
  }

  /**
   * Overrides the parent's create, which would return a plain JGraphics2D and lose the job.
   */
  public Graphics create() {
    return new JPrinterGraphics((Graphics2D) impl.create(), printerJob);
  }
}
