/*
 * Takes a multi-value container's Render from the data object and lets it paint the content in
 * place of child components.
 */
package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

/**
 * Container whose content is painted by the render of a multi-value container.
 */
public class JReportMultiValueContainer extends JReportNewContainer {

    private Render render = null;
    private DSMultiValueContainer multiValueContainer = null;


    public void setProperty(PropertySetable o) {
        super.setProperty(o);
        multiValueContainer = (DSMultiValueContainer) o;
        render = multiValueContainer.getRender();
    }

    /**
     * No child components are created; the render draws all of the content.
     */
    public void createChildren(DSContainer dsContainer) {
    }

    /**
     * super.paint draws the background and the border, then the render paints over them. The
     * border is drawn again afterwards so it stays on top.
     */
    public void paint(Graphics g) {
        super.paint(g);

        if (render != null) {
            render.paint(g);
        }
        if (isSuccess) {
            ViewerTools.drawBorder
                    (g, getSize(), hasEraser() ? getBackground() : null, borderStyle,
                            borderWidth, borderColor, hasShadow, hasShadow, hasShadow,
                            hasShadow, shadowColor, shadowWidth);
        }

    }
}
