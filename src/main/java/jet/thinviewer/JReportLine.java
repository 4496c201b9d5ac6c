/*
 * Represents a report line as a lightweight component. setProperty reads the line's color, style
 * and width from the result object, and converts the width from report units to pixels at the
 * object's resolution. setCoordinates stores the endpoints in parent coordinates and derives the
 * component bounds from them. paintShape draws the line in local coordinates. The bounds depend on
 * lineWidth, so setProperty must run before setCoordinates for a thick line to get widened bounds.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportLine extends TComponent
implements JReportObjectRender, FigurePeer {
    int x1;
    int y1;
    int x2;
    int y2;
    int lineWidth;
    int lineStyle;

    public JReportLine() {
        setEraser(false);
    }

    public void setProperty(PropertySetable o) {
        JRObjectResult jsco = (JRObjectResult) o;
        int resolution = jsco.getResolution();
        setForeground(CCUtil.getColorPropertyByName(jsco, "LineColor"));
        lineStyle = CCUtil.getIntPropertyByName(jsco, "LineStyle");
        lineWidth = CCUtil.getIntPropertyByName(jsco, "LineWidth");
        lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);
    }

    public void setProperty(PropertySetable o, Record record) {
    }

    public void setCoordinates(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        updateBounds();
    }

    /**
     * The bounds span both endpoints inclusively, whichever order they come in: x1=10 and x2=4
     * give x=4 and width=7.
     */
    private void updateBounds() {
        Rectangle r = new Rectangle(
                x2 < x1 ? x2 : x1,
                y2 < y1 ? y2 : y1,
                x2 > x1 ? x2 - x1 + 1 : x1 - x2 + 1,
                y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);

        // A box one pixel deep would clip a thick line that is nearly horizontal or vertical, so
        // that side is widened to lineWidth and centred on the line. A horizontal line at y=20
        // with width 4 gets y=18 and height=4.
        if (lineWidth > 1) {
            if (Math.abs(x2 - x1) < lineWidth) {
                r.x -= lineWidth / 2;
                r.width = lineWidth;
            }
            if (Math.abs(y2 - y1) < lineWidth) {
                r.y -= lineWidth / 2;
                r.height = lineWidth;
            }
        }

        setBounds(r);
    }


    /**
     * The endpoints are in parent coordinates, so the component's location is subtracted before
     * drawing.
     */
    public final void paintShape(Graphics g) {
        Point loc = getLocation();
        Painter.drawLine(g, x1 - loc.x, y1 - loc.y, x2 - loc.x, y2 - loc.y,
                getForeground(), lineWidth, lineStyle);
    }

    public final void paintInterior(Graphics g) {
    }

    public void getAuxinfo() {
    }

    public void setauxinfo(ExportAuxInfo aio) {
    }

    public void setLcView(boolean isLCView) {
    }

    public void setExportInfo(ExportingInfo expInfo) {
    }

}
