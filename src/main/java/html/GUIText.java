/*
 * Draws one run of text in a single font and colour, with optional underline, strike-through and a
 * highlighted selection. Mouse presses, drags and releases are turned into coordinates relative to
 * the enclosing GUIBody and passed to hyperlink.select as a start and an end point. The start
 * point is kept in ex and ey between events. selected, clearSelection and getPos work in character
 * indexes and in pixel widths measured with the component's own font.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import jet.util.JavaEnv;

//
// GUIText テキスト片を表示するコンポーネント。
// 選択範囲の描画
//
public class GUIText extends GUIContent {

    public GUIText(Hyperlinkable l, Font font, String color, String text) {
        super(l);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setFont(font);
        setForeground(HTMLColor.getColor(color));
        this.text = text;
    }

    public Dimension getPreferredSize() {
        Dimension dim = new Dimension();
        if (text != null) {
            // Text starting with W, V or v gets one extra pixel of width, matching the one-pixel x
            // offset used when painting without 2D. Empty text uses a space, so it gets no extra
            // pixel.
            char first = text.length() > 0 ? text.charAt(0) : ' ';
            FontMetrics metrics = getToolkit().getFontMetrics(getFont());
            dim.width = metrics.stringWidth(text) +
            		(first == 'W' || first == 'V' || first == 'v' ? 1 : 0);
            // Height is ascent plus descent only; leading is not included.
            dim.height = metrics.getAscent() + metrics.getDescent();
        }
        return dim;
    }

    public void paint(Graphics g) {
        if (text != null && text.length()>0) {
            Dimension size = getSize();
            char first = text.length() > 0 ? text.charAt(0) : ' ';
            Font   font = getFont();
            FontMetrics metrics = g.getFontMetrics(font);
            g.setColor(getForeground());
            g.setFont(font);
            int style = font.getStyle();
            // Style bits 4 and 8 lie above Font.BOLD and Font.ITALIC, so they are used here as
            // separate underline and strike-through flags. A set href also forces the underline.
            if ((style & 4) == 4 ||  // 下線
                href != null) {
                int ras = metrics.getLeading();
                // The underline sits two pixels above the bottom when the font has no leading,
                // otherwise one; for example, height 15 with leading 0 puts it at y 13.
                int pos = size.height - (ras == 0 ? 2 : 1);
                g.drawLine(0, pos, size.width-1, pos);
            }
			if (JavaEnv.is2D(g))
				DrawString.drawString(g, font, metrics, text);
			else
				g.drawString(text, first == 'W' || first == 'V' || first == 'v' ? 1 : 0, metrics.getAscent());
            if ((style & 8) == 8) {  // 取り消し線
            	// The strike-through goes at two thirds of the height, so a height of 15 puts it
            	// at y 10.
            	int pos = (int)(size.height / 3.0 * 2.0);
                g.drawLine(0, pos, size.width-1, pos);
            }
            // The selection is painted after the text. The fill covers the text, so the selected
            // substring is drawn again in the highlight text colour from selx.
            if (sellen > 0) {
                g.setColor(SystemColor.textHighlight);
                g.fillRect(selx, 0, selw, size.height);
                g.setColor(SystemColor.textHighlightText);
    			g.drawString(text.substring(sel, sel+sellen), selx, metrics.getAscent());
            }
        }
    }


    protected void processMouseEvent(MouseEvent evt) {
		switch (evt.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			{
                Point p = mapToBody(evt.getX(), evt.getY());
                ex = p.x;
                ey = p.y;
				// A press starts an empty selection at the press point.
				hyperlink.select(ex, ey, ex, ey);
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			{
                Point p = mapToBody(evt.getX(), evt.getY());
				hyperlink.select(ex, ey, p.x, p.y);
			}
			break;
        }
        // The superclass still receives every mouse event after selection handling.
        super.processMouseEvent(evt);
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
            Point p = mapToBody(evt.getX(), evt.getY());
			hyperlink.select(ex, ey, p.x, p.y);
		}
        super.processMouseMotionEvent(evt);
	}

    /**
     * Zeroing sellen makes paint skip the highlight.
     */
    void clearSelection() {
        sel = sellen = selx = selw = 0;
    }

    /**
     * Converts a character range to pixels; sel+sellen must not exceed the text length or
     * substring throws. For example, with text "abcdef", sel 2 and sellen 3 give selx =
     * width("ab") and selw = width("cde").
     */
    void selected(int sel, int sellen) {
        this.sel = sel;
        this.sellen = sellen;
        FontMetrics metrics = getToolkit().getFontMetrics(getFont());
        selx = this.sel == 0 ? 0 : metrics.stringWidth(text.substring(0, sel));
        selw = metrics.stringWidth(text.substring(sel, sel+sellen));
    }

    void selected() {
        sel = 0;
        // Selects the whole text, using the component width rather than the measured width, so any
        // extra W/V/v pixel is included.
        sellen = text.length();
        selx = 0;
        selw = getSize().width;
    }

	/**
	 * Maps a pixel x to a character index by binary search over prefix widths: 0 at or left of the
	 * start, the text length at or past the right edge. A step of at least one guarantees
	 * progress. For example, with "abcd" at 10px per character and px 25, idx 2 measures 20, then
	 * idx 3 measures 30, so ed becomes 2, which is at or below st 3, and the result is 2.
	 */
	int getPos(int px) {
        int res, w = getSize().width;
        if (px <= 0) {
            res = 0;
        } else if (px < w) {
            FontMetrics metrics = getToolkit().getFontMetrics(getFont());
            int st = 0, idx = text.length() / 2, ed = text.length(), w1, n;
			for (;;) {
				String text2 = text.substring(0, idx);
				w1 = metrics.stringWidth(text2);
                if (w1 == px) {
                    res = idx;
                    break;
                }
                if (w1 < px) {
                    st = idx + 1;
                    if (ed <= st) {
                        res = st;
                        break;
                    }
                    n = (ed - st)/2;
                    idx += n == 0 ? 1 : n;
                } else {
                    ed = idx - 1;
                    if (ed <= st) {
                        res = ed;
                        break;
                    }
                    n = (ed - st)/2;
                    idx -= n == 0 ? 1 : n;
                }
			}
        } else {
            res = text.length();
        }
        return res;
    }

    /**
     * Adds this component's location and then each ancestor's location, stopping below the first
     * GUIBody, so a GUIBody ancestor is expected. The Point from the last getLocation is reused
     * for the result.
     */
    Point mapToBody(int x, int y) {
        Point p = getLocation();
        x += p.x;
        y += p.y;
        Container b = getParent();
        while (!(b instanceof GUIBody)) {
            p = b.getLocation();
            x += p.x;
            y += p.y;
            b = b.getParent();
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public String toString() { return text; }

    protected void dump(String indent) {
        System.out.println(indent + toString());
        // Prints the text a second time with its length in parentheses.
        System.out.println(indent + text + '(' + text.length() + ')');
    }

    /**
     * sel and sellen are character indexes, and selx and selw are their pixel equivalents; sellen
     * 0 means nothing is selected.
     */
    int sel, sellen, selx, selw;
    int ex, ey;		// 選択の開始点
    String text;
}
