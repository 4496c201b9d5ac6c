/*
 * Delegates the painting of a navigation button entirely to its data object.
 */
package jet.thinviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.datastream.DSNavigateButton;
import jet.util.PropertySetable;

public class JReportNavigateButton extends JReportBox {

    private DSNavigateButton navigateButton;
    int height = 0;

    /**
     * Only the data object is kept. super.setProperty is not called, so no box properties are
     * read.
     */
    public void setProperty(PropertySetable o) {
        navigateButton = (DSNavigateButton) o;
    }

    /**
     * For 2D graphics, fractional font metrics follow the viewer-wide isPrecise flag before the
     * button paints itself.
     */
    public void paint(Graphics g) {
        if (g instanceof Graphics2D) {
            if (JReportViewer.isPrecise) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            } else {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            }
        }
        navigateButton.paint(g);
    }

}
