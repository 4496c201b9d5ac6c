/*
 * Base for leaf page components. Each one holds an optional link target and anchor name, takes its
 * colour from the owner's link colours, and on mouse events tracks the pressed state, resolves
 * clicks against the owner's base URL and reports hover text. searchAnchor answers with its own
 * origin when the name matches, and subclasses supply paint and dump.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

/**
 * GUI コンポーネント上のコンテンツコンポーネントです．
 */
public abstract class GUIContent extends Component 
    implements HTMLSearchAnchor {

    private static JRLogger logger;

    static {
        logger = JRLogger.getLogger(GUIContent.class.getName());
    }

    /**
     * True between press and release, which selects the active-link colour.
     */
    boolean pressed;
    Hyperlinkable hyperlink;
    String href;
    String name;

    public GUIContent(Hyperlinkable hyperlink) {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        this.hyperlink = hyperlink;
    }

    public void setHRef(String hrefString) {
        if (hrefString != null) {
            int hash = hrefString .indexOf('#');
            // Only a # followed later by a colon triggers the rewrite: doc.html#sec:2 becomes
            // doc.html#sec;2, while colons before the # are kept. replace keeps the string's
            // length, so hash still indexes the # in the converted copy.
            if (hash != -1 && hrefString.indexOf(':', hash + 1) != -1) {
                /*
                 * hash link with colon.
                 * URL 形式でなく，ただの文字列である可能性があるので，
                 * ': ' -> '; ' にエンコードする．
                 */
                href = hrefString.substring(0, hash);
                href += hrefString.replace(':', ';').substring(hash);
            } else {
                href = hrefString;
            }
        } else {
            href = null;
        }
        if (hrefString != null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public void setAnchor(String anchor) {
        // Colons are mapped the same way as in setHRef, so a rewritten fragment and an anchor name
        // compare equal.
        name = (anchor == null) ? null : anchor.replace(':', ';');
    }

    public boolean isAnchor(String anchor) {
        // Exact, case-sensitive match, unlike searchAnchor.
        return (name == null) ? false : name.equals(anchor);
    }

    public boolean isSourceAnchor() {
        return href != null;
    }

    protected abstract void dump(String prefix);

    public Point searchAnchor(String anchor) {
        // Case-insensitive match that returns this component's origin, which each enclosing
        // GUIBlock then shifts by its own location.
        if (name != null && anchor.equalsIgnoreCase(name)) {
            return new Point(0, 0);
        } else {
            return null;
        }
    }

    public Color getForeground() {
        if (href != null) {
            // Links use the owner's active colour while pressed and the per-href colour otherwise.
            return (pressed) ? hyperlink.getALink() : hyperlink.getLink(href);
        } else {
            return super.getForeground();
        }
    }

    protected void processMouseEvent(MouseEvent evt) {
        // A null owner turns off all link handling, as GUIHRuler uses.
        if (hyperlink != null) {
            switch (evt.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                pressed = true;
                if (href != null) repaint();
                break;
            case MouseEvent.MOUSE_RELEASED:
                pressed = false;
                if (href != null) repaint();
                break;
            case MouseEvent.MOUSE_CLICKED:
                if (href != null) {
                    try {
                        // The href is resolved against the owner's base. hypervlink receives the
                        // raw string before hyperlink receives the resolved URL, and a
                        // MalformedURLException skips both calls and is only logged.
                        URL url = new URL(hyperlink.getBase(), href);
                        hyperlink.hypervlink(href);
                        hyperlink.hyperlink(url);
                    } catch (MalformedURLException ex) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", ex);
                        }
                    }
                }
                break;
            case MouseEvent.MOUSE_ENTERED:
                // The prompt is sent even when href is null.
                hyperlink.showPrompt(href);
                break;
            case MouseEvent.MOUSE_EXITED:
                hyperlink.showPrompt("");
                break;
            }
        }
        super.processMouseEvent(evt);
    }
}
