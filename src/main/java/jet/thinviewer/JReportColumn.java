/*
 * Table column view. setProperty picks a background colour, falling back to the parent's, and
 * reads ShowBorder. paint fills the area when the eraser is on, paints the children, and then
 * draws a one-pixel right-edge line if ShowBorder is set.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

public class JReportColumn extends JReportContainer {
    boolean border = false;
    Color backGround;

    public void setProperty(PropertySetable obj) {
        JRObjectResult objResult = (JRObjectResult) obj;
        backGround = CCUtil.getColorPropertyByName(
                objResult, "Background");
        if(backGround == null) {
            // The parent must be a JRObjectResult for this fallback lookup.
            backGround = CCUtil.getColorPropertyByName(
                (JRObjectResult) objResult.getParent(), "Background");
        }
        if(backGround != null) {
            setBackground(backGround);
            setEraser (true);
        } else {
            // With no colour on the column or its parent, the background is set to white but the
            // eraser is not turned on here.
            setBackground(Color.white);
        }
        border = getBooleanPropertyByName(objResult,"ShowBorder");
    }

    public void paint(Graphics g) {
        Dimension drawArea = getSize();

         if(hasEraser()) {
            if(backGround != null) {
                g.setColor(backGround);
            } else {
                g.setColor(getBackground());
            }
            g.fillRect(0,0,drawArea.width, drawArea.height);
        }


        super.paint(g);
        if (border) {
            // The vertical line runs at x = width - 1 from top to bottom in the foreground colour,
            // drawn after the children so it stays visible.
            int srcX = drawArea.width - 1;
            int dstX = srcX;
            int srcY = 0;
            int dstY = drawArea.height - 1;
            g.setColor(getForeground());
            g.drawLine(srcX, srcY, dstX, dstY);
        }

    }
}
