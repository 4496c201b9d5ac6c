/*
 * Keeps a line's dash type, color, width and transparency as they are set through LineStyle, and
 * adds each color to the shared ColorTable when it is set. The palette index is kept next to the
 * color, so both can be read back. getFormat makes a chart LineFormat from them: an undrawn
 * automatic hairline when no color is set, or else a colored line whose pattern and weight come
 * from the type and the width.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.LineStyle;
import jet.export.excel.imp.xls.chart.LineFormat;

/**
 * A line of a BIFF workbook (chart borders, axes and grid lines, image and shape borders). The
 * type is the dash style: 0 solid, 2 dot, 6 dash, 7 long dash, 8 dash dot, 9 long dash dot, 10
 * long dash dot dot, as in the drawing records. A null color means no line.
 */
public class BorderInfo implements LineStyle {
    private byte type;
    private Color color = null;
    /**
     * Stays -1 until a non-null color is set, and setColor puts it back to -1 when the color is
     * cleared.
     */
    private short colorIdx = -1;
    private double width = 0;
    private double transparency = 0;
    /**
     * The shared palette; every non-null color passed to setColor is added to it.
     */
    private ColorTable colorTable;

    public BorderInfo(byte type, ColorTable colorTable) {
        this.type = type;
        this.colorTable = colorTable;
    }

    public void setColor(Color color) {
        this.color = color;
        // The index is taken when the color is set, so the index and the color always change
        // together.
        colorIdx = (color == null) ? -1 : colorTable.addColor(color);
    }

    /**
     * Width in points.
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Kept for the drawing formats that have it; chart line records carry no transparency.
     */
    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    /**
     * The dash type given to the constructor; it has no setter and never changes.
     */
    public short getType() {
        return type;
    }

    public double getWidth() {
        return width;
    }

    public Color getColor() {
        return color;
    }

    /**
     * The palette index of the color, -1 without a color.
     */
    public short getColorIdx() {
        return colorIdx;
    }

    public double getTransparency() {
        return transparency;
    }

    /**
     * Returns the chart line record of this line; drawTick also draws the tick marks of an axis.
     * Without a color the line is not drawn.
     */
    public LineFormat getFormat(boolean drawTick) {
        LineFormat format;
        if (color == null) {
            // With no color the record uses pattern none, whatever the width or type, and is
            // marked as auto color.
            format = new LineFormat(0, LineFormat.PATTERN_NONE, LineFormat.WEIGHT_HAIRLINE,
                    (short) 0, (short) 0x4D, colorTable);
            format.setAutoColor(true);
        } else {
            // the weight classes of LineFormat are in twentieths of a point
            format = new LineFormat(color, getPattern(), (int) (width * 20), colorTable);
        }
        // Both branches get the tick flag, so it applies to drawn and undrawn lines alike.
        format.setDrawTick(drawTick);
        return format;
    }

    private byte getPattern() {
        // Maps the dash types onto the smaller set of chart patterns, so several types share one
        // pattern; for example, types 8 and 9 both become dash dot.
        switch (type) {
        case 0:
            return (byte) LineFormat.PATTERN_SOLID;
        case 2:
            return (byte) LineFormat.PATTERN_DOT;
        case 8:
        case 9:
            return (byte) LineFormat.PATTERN_DASH_DOT;
        case 10:
            return (byte) LineFormat.PATTERN_DASHDOT_DOT;
        // Types 6 and 7, and any type not listed, become a plain dash; for example, type 7 (long
        // dash) draws as PATTERN_DASH.
        default:
            return (byte) LineFormat.PATTERN_DASH;
        }
    }
}
