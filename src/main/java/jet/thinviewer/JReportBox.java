/*
 * A box component that draws a bordered rectangle, optionally filled and shadowed, from properties
 * read in setProperty. setProperty converts widths and the start offset from report units to
 * pixels at the object's resolution. paint passes the stored values to Painter.drawBorder. The
 * protected property getters delegate to CCUtil so subclasses read properties the same way.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportBox extends TComponent implements JReportObjectRender,
        PainterConstants {
    /**
     * Stays null until setExportInfo is called.
     */
    protected ExportingInfo info;

    private Color borderColor;

    protected int borderWidth;

    protected boolean drawShadow;

    protected Color shadowColor;

    protected int shadowWidth;

    protected int resolution;

    /**
     * The object's start Y position in pixels.
     */
    protected int startY = 0;

    protected int topStyle;

    protected int bottomStyle;

    protected int leftStyle;

    protected int rightStyle;

    public JReportBox() {
    }

    public void setProperty(PropertySetable obj) {
        Color backcolor = null;

        // A Background colour turns the eraser on so paint fills the box. Without one, the eraser
        // is off and no fill is drawn.
        backcolor = getColorPropertyByName((JRVisiableResult) obj, "Background");
        if (backcolor != null) {
            setBackground(backcolor);
            setEraser(true);
        } else {
            setEraser(false);
        }

        // Resolution is read first because every unit-to-pixel conversion below depends on it.
        resolution = ((JRVisiableResult) obj).getResolution();
        borderColor = getColorPropertyByName((JRVisiableResult) obj, "BorderColor");
        // Read in report units, then replaced with its pixel value on the next line.
        borderWidth = getIntPropertyByName((JRVisiableResult) obj, "BorderWidth");
        this.borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);

        topStyle = getIntPropertyByName((JRVisiableResult) obj, "TopLine");
        bottomStyle = getIntPropertyByName((JRVisiableResult) obj, "BottomLine");
        leftStyle = getIntPropertyByName((JRVisiableResult) obj, "LeftLine");
        rightStyle = getIntPropertyByName((JRVisiableResult) obj, "RightLine");

        this.drawShadow = getBooleanPropertyByName((JRVisiableResult) obj,
                "Shadow");
        this.shadowColor = getColorPropertyByName((JRVisiableResult) obj,
                "ShadowColor");

        startY = Unit.convertUnitToPixel(((JRVisiableResult) obj).getStartYPos(),
                resolution);

        // The shadow width is always the default constant converted at this resolution, not a
        // property value.
        this.shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,
                resolution);
    }// end setProperty

    /**
     * The record-based overload sets nothing.
     */
    public void setProperty(PropertySetable obj, Record record) {
    }

    public void paint(Graphics g) {
        // The background is passed only while the eraser is on; null means no fill.
        Painter.drawBorder(g, getSize(), hasEraser() ? getBackground() : null,
                borderColor, borderWidth, topStyle, bottomStyle, leftStyle,
                rightStyle, drawShadow, shadowColor, shadowWidth);
    }// end paint

    public void getAuxinfo() {
    }

    public void setauxinfo(ExportAuxInfo auxInfo) {
    }

    public void setExportInfo(ExportingInfo info) {
        this.info = info;
    }

    protected Color getColorPropertyByName(JRObjectResult obj, String column) {
        return CCUtil.getColorPropertyByName(obj, column);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult obj, String column) {
        return CCUtil.getBooleanPropertyByName(obj, column);
    }

    protected int getIntPropertyByName(JRObjectResult obj, String column) {
        return CCUtil.getIntPropertyByName(obj, column);
    }

    protected String getStringPropertyByName(JRObjectResult obj, String column) {
        return CCUtil.getStringPropertyByName(obj, column);
    }

    public void setLcView(boolean view) {
    }

}// end class JReportBox
