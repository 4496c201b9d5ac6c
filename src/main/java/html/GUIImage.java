/*
 * Image component. It sizes itself from an explicit width and height, or from the image plus
 * border and spacing on both sides. It draws the image scaled into the inset area, or a plain
 * rectangle when there is no image, then adds border rings in the foreground colour. While hovered
 * it shows the alt text as a tip and src as the prompt.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * 画像の GUI を実現するクラスです．
 */
public class GUIImage extends GUIContent {

    int height;
    int width;
    int hspace, vspace, border;
    String src, alt;
    Image img;
    HTMLAlign align;

    public GUIImage(Hyperlinkable hyperlink, String src, String alt,
                    Image img) {
        super(hyperlink);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK);
        this.src = src;
        // Alt text defaults to src, so the tip is never empty while src is set.
        this.alt = (alt == null) ? src : alt;
        this.img = img;
    }

    public Dimension getPreferredSize() {
        Dimension pref = new Dimension(width, height);
        if (width <= 0 && img != null) {
            // An image 100 wide with border 2 and hspace 5 gives 114. Image.getWidth returns -1
            // while the width is still unknown.
            pref.width = img.getWidth(this) + ((border + hspace) << 1);
        }
        if (height <= 0 && img != null) {
            pref.height = img.getHeight(this) + ((border + vspace) << 1);
        }
        return pref;
    }

    protected void processMouseEvent(MouseEvent evt) {
        switch (evt.getID()) {
        case MouseEvent.MOUSE_ENTERED:
            // getLocationOnScreen needs the component on screen, hence the isShowing check.
            if (isShowing()) {
                Point pt = getLocationOnScreen();
                hyperlink.showTip(evt.getX() + pt.x, evt.getY() + pt.y, alt);
                hyperlink.showPrompt(src);
            }
            break;
        case MouseEvent.MOUSE_EXITED:
            // Leaving hides the tip and clears the prompt.
            hyperlink.hideTip();
            hyperlink.showPrompt("");
            break;
        }
        super.processMouseEvent(evt);
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
        // The tip follows the pointer while it moves over the image.
        if (evt.getID() == MouseEvent.MOUSE_MOVED) {
            if (isShowing()) {
                Point pt = getLocationOnScreen();
                hyperlink.showTip(evt.getX() + pt.x, evt.getY() + pt.y, alt);
            }
        }
        super.processMouseMotionEvent(evt);
    }

    public void paint(Graphics g) {
        Dimension dim = getSize();

        int x = border + hspace;
        int y = border + vspace;
        if (img == null) {
            /*
             * 壊れたアイコンを描くのは面倒なので，とりあえず枠だけ描く．
             */
            g.drawRect(0, 0, dim.width, dim.height);
        } else {
            // The image is scaled to fill the component minus the border and spacing on every
            // side.
            g.drawImage(img, x, y, dim.width - (x << 1), dim.height - (y << 1),
                        this);
        }
        // The foreground is the link colour when an href is set, so linked images get a coloured
        // border.
        g.setColor(getForeground());
        x = hspace;
        y = vspace;
        dim.width -= hspace;
        dim.height -= vspace;
        // One ring per border pixel, each inset by one more pixel than the last.
        for (int i = 0; i < border; i++) {
            g.drawRect(x + i, y + i,
                       dim.width - (i << 1), dim.height - (i << 1));
        }
    }

    protected void dump(String prefix) {
        System.out.println(prefix + toString());
    }
}
