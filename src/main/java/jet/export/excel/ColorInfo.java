/*
 * Wraps one Color, possibly null, so that a Hashtable can hold it as a value.
 */
package jet.export.excel;

import java.awt.Color;

public class ColorInfo {

    private Color color = null;

    ColorInfo(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

}
