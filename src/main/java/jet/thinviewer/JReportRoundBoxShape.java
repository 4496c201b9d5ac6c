/*
 * Draws a box with rounded corners. setProperty adds the CornerFactor, converted to pixels at the
 * box resolution, and both paint hooks pass it to Painter.drawRoundBox over the whole component.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox
{
    int cornerFactor;

    public void setProperty(PropertySetable obj)
    {
        super.setProperty(obj);
        JRObjectResult ds = (JRObjectResult) obj;
        cornerFactor = getIntPropertyByName(ds, "CornerFactor");
        cornerFactor = Unit.convertUnitToPixel(cornerFactor, this.resolution);

    }

    public void paintShape(Graphics g)
    {
        Dimension size = getSize();

        Painter.drawRoundBox(g, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle, cornerFactor);
    }


    public void paintInterior(Graphics g)
    {
        if(fillColor != null){
            Dimension size = getSize();
            // The fill pass uses zero border width and style, so only the interior is painted;
            // paintShape draws the border.
            Painter.drawRoundBox(g, 0, 0, size.width, size.height, fillColor, borderColor, 0, 0, cornerFactor);
        }
    }
}
