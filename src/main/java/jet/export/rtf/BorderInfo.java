/*
 * Holds one border's style values, width and color; toString reads style[0] to style[3], so style
 * needs at least four entries.
 */
package jet.export.rtf;

import java.awt.Color;

class BorderInfo {
    int[] style;
    int width;
    Color color;

    public String toString() {
        return "[" + style[0] + ',' + style[1] + ',' + style[2] + ',' + style[3] + "] width : " + width + " color : " + color;
    }

}
