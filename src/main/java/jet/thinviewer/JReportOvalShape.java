/*
 * Draws an oval inscribed in the component. paintShape draws only the outline with the border
 * settings. paintInterior fills the oval with fillColor and zero border width, and does nothing
 * when no fill color is set.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox {


    public void paintShape(Graphics g) {
        Dimension d = getSize();
        Painter.drawOval(g, 0, 0, d.width, d.height, null, borderColor, borderWidth, borderStyle);
    }

    public void paintInterior(Graphics g) {
        if (fillColor!=null){
            Dimension d = getSize();
            Painter.drawOval(g, 0, 0, d.width, d.height, fillColor, borderColor, 0, 0);
        }

    }
}
