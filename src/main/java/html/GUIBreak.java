/*
 * Line-break piece holding "\n". It paints only when part of it is selected, filling the selected
 * span with the system highlight colour and drawing the selected substring using the selection
 * fields inherited from GUIText.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * 改行文字を表示するクラスです．
 */
public class GUIBreak extends GUIText {

    public GUIBreak(Hyperlinkable hyperlink, Font font, String align) {
        super(hyperlink, font, align, "\n");
    }

    public void paint(Graphics g) {
        // An unselected break draws nothing.
        if (sellen > 0) {
            Dimension dim = getSize();
            FontMetrics fm = g.getFontMetrics(getFont());
            g.setColor(SystemColor.textHighlight);
            g.fillRect(selx, 0, selw, dim.height);
            g.setColor(SystemColor.textHighlightText);
            g.drawString(text.substring(sel, sel + sellen),
                         selx, fm.getAscent());
        }
    }
}
