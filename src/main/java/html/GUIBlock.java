/*
 * AWT container with no layout manager, so child positions are exactly those set by the BlockInfo
 * code. searchAnchor searches child components depth-first for a named anchor and converts the
 * point it finds into this container's coordinates.
 */
package html;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * ブロック・クラスの GUI を実現するコンテナです．
 */
public class GUIBlock extends Container
    implements HTMLToken, HTMLSearchAnchor {

    public GUIBlock() {
        // With a null layout, the locations and sizes set by callers are never recomputed.
        setLayout(null);
    }

    public Point searchAnchor(String anchor) {
        int n = getComponentCount();
        Component[] components = getComponents();
        for (int i = 0; i < n; i++) {
            Component co = components[i];
            if (co != null) {
                if (co instanceof HTMLSearchAnchor) {
                    HTMLSearchAnchor search = (HTMLSearchAnchor)co;
                    Point point = search.searchAnchor(anchor);
                    if (point != null) {
                        Point cloc = co.getLocation();
                        // Each level adds its child's offset, so the result is relative to the
                        // container where the search began.
                        point.translate(cloc.x, cloc.y);
                        return point;
                    }
                }
            }
        }
        // Null when no descendant matches.
        return null;
    }

}
