/*
 * Horizontal rule with no link owner. With noshade it fills a solid gray box; otherwise it
 * outlines the area with light gray sides and bottom and a gray top line.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * 水平線(HR)の表示を制御するクラスです．
 */
public class GUIHRuler extends GUIContent {
    boolean noshade;

    public GUIHRuler() {
        // The null owner makes GUIContent ignore mouse events for rules.
        super(null);
    }

    public void paint(Graphics g) {
        Dimension  dim = getSize();
        if (noshade) {
            g.setColor(Color.gray);
            g.fillRect(0, 0, dim.width, dim.height);
        } else {
            // Shrinking by one keeps the right and bottom lines inside the component.
            dim.width--;
            dim.height--;
            g.setColor(Color.lightGray);
            g.drawLine(0, 1, 0, dim.height - 1);
            g.drawLine(dim.width, 1, dim.width, dim.height - 1);
            g.drawLine(0, dim.height, dim.width, dim.height);
            g.setColor(Color.gray);
            g.drawLine(0, 0, dim.width, 0);
        }
    }

    protected void dump(String prefix) {
        // Prints the prefix followed by the component's toString.
        System.out.println(prefix + toString());
    }
}
