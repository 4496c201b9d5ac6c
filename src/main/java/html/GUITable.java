/*
 * Table container. It paints its children first, then a frame whose thickness is the border width:
 * light gray top and left lines and gray bottom and right lines, one nested ring per pixel.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * テーブル要素を管理します．
 */
public class GUITable extends GUIBlock {
    int border;
    
    public GUITable(int border, int width, int height) {
        this.border = border;
        // Size is set once here, since the null layout never recomputes it.
        setSize(width, height);
    }

    public void paint(Graphics g) {
        super.paint(g);

        if (border != 0) {
            Dimension dim = getSize();
            // Shrinking by one keeps the outermost right and bottom lines inside the component.
            dim.width--;
            dim.height--;

            g.setColor(Color.lightGray);
            // Ring i is inset by i pixels, so border 3 draws three adjacent lines on each edge.
            for (int i = 0; i < border; ++i) {
                g.drawLine(i, i, dim.width - i - 1, i);
                g.drawLine(i, i + 1, i, dim.height - i);
            }

            g.setColor(Color.gray);
            for (int i = 0; i < border; ++i) {
                g.drawLine(i + 1, dim.height - i, dim.width - i, dim.height - i);
                g.drawLine(dim.width - i, i, dim.width - i, dim.height - i);
            }
        }
    }
}
