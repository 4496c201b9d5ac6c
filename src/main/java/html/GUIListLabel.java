/*
 * List bullet component with a fixed preferred width and one font line of height. It paints a
 * 7-pixel filled circle, filled square or hollow circle depending on type, placed near the right
 * edge and centred vertically. Any other type draws nothing.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * リストの要素の記号を表示するクラスです．
 */
public class GUIListLabel extends GUIContent {
    int type;

    public GUIListLabel(Hyperlinkable hyperlink, Font font, int type) {
        super(hyperlink);
        setFont(font);
        this.type = type;
    }

    public Dimension getPreferredSize() {
        Dimension pref =  new Dimension();
        Font font = getFont();
        if (font != null) {
            Toolkit toolkit = getToolkit();
            FontMetrics fm = toolkit.getFontMetrics(font);
            pref.width = 40;            // 暫定
            pref.height = fm.getAscent() + fm.getDescent();
        }
        return pref;
    }

    public void paint(Graphics g) {
        Rectangle bounds = getBounds();

        // The position is derived from the size alone: a 40 by 17 label puts the mark at x 22 and
        // y (17 - 7) / 2 + 1 = 6.
        bounds.x = bounds.width - bounds.height - 1;
        bounds.width = 7;
        bounds.y = ((bounds.height - bounds.width) / 2) + 1;
        bounds.height = bounds.width;

        g.setColor(getForeground());
        switch (type) {
        case 5:
            g.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
            break;
        case 6:
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            break;
        case 7:
            g.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
            break;
        }
    }

    protected void dump(String prefix) {
        System.out.println(prefix + toString());
    }
}
