/*
 * Holds one border's color, line style and width, which default to black, ST_SOLD (0) and 10. The
 * setters store values as given, with no null or range checks.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class BorderInfo {
    private Color color;
    private byte style;
    private long width;
    public static final byte ST_SOLD = 0;

    public BorderInfo() {
        color = Color.black;
        style = ST_SOLD;
        width = 10;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLineStyle(byte style) {
        this.style = style;
    }

    public void setLineWidth(long lwidth) {
        this.width = lwidth;
    }

    public byte getStyle() {
        return style;
    }

    public Color getColor() {
        return color;
    }

    public long getWidth() {
        return width;
    }
}
