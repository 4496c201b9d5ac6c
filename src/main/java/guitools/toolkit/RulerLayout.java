/*
 * Positions the RulerCursor children of a Ruler: each cursor keeps its place along the ruler axis
 * while its cross-axis extent is set to half the ruler's thickness, in the first half for TOPLEFT
 * and the second for BOTTOMRIGHT. Its minimum and preferred sizes are zero and it keeps no
 * per-component state.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class RulerLayout implements LayoutManager {
    public RulerLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    /**
     * Acts only on a Ruler that has a paint board, and wraps all bound changes in lockUpdate and
     * unlockUpdate on that board. Every child must be a RulerCursor, or the cast throws.
     */
    public void layoutContainer(Container target) {
        if (target instanceof Ruler) {
            Ruler ruler = (Ruler) target;

            Dimension dim = target.getSize();
            Component[] comps = ruler.getComponents();

            TPaintBoard board = ruler.getPaintBoard();
            if (board != null) {
                board.lockUpdate();
                // 0 = horizontal, 1 = vertical
                if (ruler.getOrientation() == 0) {
                    // Example: a ruler height of 21 gives 10, so TOPLEFT cursors cover rows 0 to 9
                    // and BOTTOMRIGHT ones rows 10 to 19.
                    int height = dim.height / 2;
                    int shoulder = height;
                    for (int i = comps.length - 1; i >= 0; i--) {
                        RulerCursor cursor = (RulerCursor) comps[i];
                        Rectangle r = cursor.getBounds();
                        if (cursor.getAttachment() == RulerCursor.TOPLEFT) {
                            r.y = 0;
                        } else if (cursor.getAttachment() == RulerCursor.BOTTOMRIGHT) {
                            r.y = shoulder;
                        }
                        r.height = height;
                        // An odd length keeps a centre column for the default hot point: width 10
                        // becomes 9, whose midpoint 4 has four pixels on each side.
                        if (r.width % 2 == 0) r.width--;
                        cursor.setBounds(r.x, r.y, r.width, r.height);
                    }

                } else if (ruler.getOrientation() == 1) {
                    int width = dim.width / 2;
                    int shoulder = width;
                    for (int i = comps.length - 1; i >= 0; i--) {
                        RulerCursor cursor = (RulerCursor) comps[i];
                        Rectangle r = cursor.getBounds();
                        if (cursor.getAttachment() == RulerCursor.TOPLEFT) {
                            r.x = 0;
                        } else if (cursor.getAttachment() == RulerCursor.BOTTOMRIGHT) {
                            r.x = shoulder;
                        }
                        r.width = width;
                        if (r.height % 2 == 0) r.height--;
                        cursor.setBounds(r.x, r.y, r.width, r.height);
                    }
                }
                board.unlockUpdate();
            }
        }
    }

    public String toString() {
        return this.getClass().getName();
    }
}
