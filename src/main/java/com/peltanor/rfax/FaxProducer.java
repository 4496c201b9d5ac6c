package com.peltanor.rfax;

import java.awt.Image;

/**
 * Supplies the pages of a fax as images.
 */
public interface FaxProducer {
  /**
   * Returns the page at the zero-based index, or null after the last page.
   */
  public Image getFaxPage(int index);
}
