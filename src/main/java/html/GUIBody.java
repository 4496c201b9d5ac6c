/*
 * Top-level page container. It paints its background, then turns mouse press, drag and release
 * into selection ranges that it reports to the Hyperlinkable owner, always anchored at the press
 * point.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * BODY コンテナを実現するクラスです．
 */
public class GUIBody extends GUIBlock {

    /**
     * The press position, kept as the fixed corner for later drag and release selections.
     */
    int x, y;
    Hyperlinkable hyperlink;

    public GUIBody(Hyperlinkable hyperlink) {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK);
        this.hyperlink = hyperlink;
    }

    public void paint(Graphics g) {
        Dimension dim = getSize();
        g.setColor(getBackground());
        // The background is filled before super.paint, so children draw on top of it.
        g.fillRect(0, 0, dim.width, dim.height);
        super.paint(g);
    }

    protected void processMouseEvent(MouseEvent evt) {
        switch (evt.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            x = evt.getX();
            y = evt.getY();
            // A press reports a zero-size range at the pointer.
            hyperlink.select(x, y, x, y);
            break;
        case MouseEvent.MOUSE_RELEASED:
            hyperlink.select(x, y, evt.getX(), evt.getY());
            break;
        }
        // Passing the event on lets registered mouse listeners still receive it.
        super.processMouseEvent(evt);
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
            hyperlink.select(x, y, evt.getX(), evt.getY());
        }
        super.processMouseMotionEvent(evt);
    }
}
