package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * This class for table object
 */

public class JReportTable extends JReportContainer {

  boolean border;

  @Override
  public void setProperty(PropertySetable propSetable) {
    //Fill properties for this relayout table
    super.setProperty(propSetable);
    border = getBooleanPropertyByName((JRObjectResult)propSetable, "ShowBorder");
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
  }

  /**
   * Draws the table border when the ShowBorder property is set.
   * @param g
   */
  public void paintInterior(Graphics g) {
    // Drawn only when ShowBorder is true. Subtracting 1 keeps the right and bottom edges inside
    // the component.
    if (border) {
      Dimension dim = this.getSize();
      Color c = getForeground();
      g.setColor(c);
      g.drawRect(0, 0, dim.width - 1, dim.height - 1);
    }
  }
}
