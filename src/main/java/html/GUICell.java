/*
 * Table cell container. It optionally fills a background colour, paints its children, then draws a
 * one-pixel frame with gray top and left edges and light gray bottom and right edges.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * 表のセルを表すクラスです．
 */
public class GUICell extends GUIBlock {
    boolean border;
    Color bgcolor;

    public GUICell(boolean border, int width) {
        // Starts with zero height, and CellInfo.breakBlock grows it later.
        setSize(width, 0);
        this.border = border;
    }

    public void paint(Graphics g) {
        Dimension dim = getSize();

        if (bgcolor != null) {
            g.setColor(bgcolor);
            g.fillRect(0, 0, dim.width, dim.height);
        }

        // Children paint after the background and before the frame, so the frame stays on top.
        super.paint(g);

        if (border) {
            /* 下右辺が領域内に収まるよう 1 ずつ縮める */
            dim.width--;
            dim.height--;
            g.setColor(Color.gray);
            g.drawLine(0, 0, dim.width - 1, 0);
            g.drawLine(0, 1, 0, dim.height);
            g.setColor(Color.lightGray);
            g.drawLine(1, dim.height, dim.width, dim.height);
            g.drawLine(dim.width, 0, dim.width, dim.height);
        }
    }

}
