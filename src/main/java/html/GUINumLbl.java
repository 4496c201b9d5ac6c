/*
 * Ordered-list number label. It builds its text from the item count and list type, prefers 40
 * pixels of width and one line of height, and paints the text right-aligned, with underline and
 * strike lines taken from font style bits or a link.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * リストの要素の番号を表示するクラスです．
 */
public class GUINumLbl extends GUIText {
    int type;

    public GUINumLbl(Hyperlinkable hyperlink, Font font, String align,
                     int type, int count) {
        // A null text is passed up, and updateText below fills it in.
        super(hyperlink, font, align, null);
        setFont(font);
        this.type = type;
        updateText(count);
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
        if (text != null) {
            Dimension dim = getSize();
            char c = (text.length() > 0) ? text.charAt(0) : ' ';
            Font font = getFont();
            g.setColor(getForeground());
            g.setFont(font);

            int style = font.getStyle();
            /* 下線 */
            if ((style & 4) == 4 || href != null) {
                int lb = dim.height - 3;
                g.drawLine(0, lb, dim.width - 1, lb);
            }

            FontMetrics fm = g.getFontMetrics(font);
            // The text is right-aligned: its width is subtracted from the component width.
            g.drawString(text, dim.width - fm.stringWidth(text),
                         /*
                          * 見た目の要請上，baseline は ascent + descent に
                          * さらに leading を含めない．
                          * その結果生じる descent を分はあらかじめ描画位置
                          * を上方にずらすことで補う．
                          */
                         fm.getAscent() + fm.getDescent()
                         - fm.getLeading() * 4);
            /* 取り消し線 */
            if ((style & 8) == 8) {
                // Strike line at two thirds of the height: height 18 gives y 12.
                g.drawLine(0, (int)(dim.height / 3.0 * 2.0),
                           dim.width - 1, (int)(dim.height / 3.0 * 2.0));
            }
        }
    }

    protected void dump(String prefix) {
        System.out.println(prefix + toString());
    }

    /**
     * Types 0, 3 and 4 give decimal numbers, so count 3 gives "3.  ". Types 1 and 2 give letters,
     * so count 1 gives "a." or "A." followed by two spaces. Any other type leaves text null, and
     * paint then draws nothing.
     */
    private void updateText(int count) {
        switch (type) {
        case 0:
        case 3:
        case 4:
            text = Integer.toString(count) + ".  ";
            break;
        case 1:
            text = "" + (char)('a' + count - 1) + ".  ";
            break;
        case 2:
            text = "" + (char)('A' + count - 1) + ".  ";
            break;
        }
    }

}
