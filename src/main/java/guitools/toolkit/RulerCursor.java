/*
 * Draws a pentagon-shaped marker inside a Ruler parent and reports its position to that ruler. The
 * ruler's orientation (0 horizontal, 1 vertical) and the attachment pick the polygon from
 * getPolygon, which paint and contains share, with the tip as the fifth point. The hot point is
 * the tip's offset along the ruler axis, computed lazily as half the cursor length, and
 * getPosition adds it to the cursor's location. Changing the hot point sends the ruler prepare,
 * drag and over-drag calls in that order.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class RulerCursor extends Component  {

    public static final int TOPLEFT = 0;
    public static final int BOTTOMRIGHT = 1;

    /**
     * Which half of the ruler RulerLayout places the cursor in.
     */
    private int attachment = TOPLEFT;
    /**
     * -1 until getHotPoint first computes it from the size.
     */
    private int hotPoint = -1;

    public RulerCursor() {
        this(TOPLEFT);
    }

    public RulerCursor(int attachment) {
        this.attachment = attachment;
    }

    /**
     * The parent must be a Ruler or null, as the cast throws otherwise.
     */
    public void paint(java.awt.Graphics g) {
        Ruler ruler = (Ruler) this.getParent();
        if (ruler == null) return;

        int orientation = ruler.getOrientation();
        Polygon p = getPolygon(orientation);

        drawCursor(g, p, orientation);
    }

    /**
     * Re-lays out the parent only on a real change, since RulerLayout places cursors by
     * attachment.
     */
    public void setAttachment(int fix) {
        if (this.attachment != fix) {
            Container parent = this.getParent();
            this.attachment = fix;
            if (parent != null) parent.doLayout();
        }
    }

    public int getAttachment() {
        return this.attachment;
    }

    /**
     * Only offsets from 0 to length-1 along the axis are taken; with no Ruler parent the length is
     * 0, so every offset is refused. Example: a horizontal cursor 11 wide at x 40 moving its hot
     * point from 5 to 2 reports 45 to prepareDragRulerCursor, then 42 to the other two calls.
     */
    public void setHotPoint(int off) {
        Dimension size = getSize();
        Ruler ruler = (Ruler) getParent();

        int hotCtrlWidth = 0;
        if (ruler != null) {
            int orientation = ruler.getOrientation();
            // 0 = horizontal, 1 = vertical
            if (orientation == 0) {
                hotCtrlWidth = size.width;
            } else if (orientation == 1) {
                hotCtrlWidth = size.height;
            }
        }

        if (this.hotPoint == off) return;
        if ((off >= 0) && (
                off < hotCtrlWidth)) {
            if (ruler != null) ruler.prepareDragRulerCursor(this,
                                                            getPosition());
            this.hotPoint = off;
            if (ruler != null) {
                ruler.dragRulerCursor(this, getPosition());
                ruler.overDragRulerCursor(this, getPosition());
            }
        }
    }

    /**
     * Stays -1 while there is no Ruler parent; otherwise the first call stores half the length,
     * e.g. width 11 gives 5, the centre column.
     */
    public int getHotPoint() {
        if (hotPoint < 0) {
            Dimension size = getSize();
            Ruler ruler = (Ruler) getParent();
            if (ruler != null) {
                int orientation = ruler.getOrientation();
                if (orientation == 0) {
                    hotPoint = size.width / 2;
                } else if (orientation == 1) {
                    hotPoint = size.height / 2;
                }
            }
        }
        return this.hotPoint;
    }

    /**
     * Without a parent, or with an orientation other than 0 or 1, the x axis is used.
     */
    public int getPosition() {
        Point point = getLocation();
        Ruler ruler = (Ruler) getParent();
        if (ruler != null) {
            int orientation = ruler.getOrientation();
            if (orientation == 0) {
                return point.x + getHotPoint();
            } else if (orientation == 1) {
                return point.y + getHotPoint();
            }
        }
        return point.x + getHotPoint();
    }

    /**
     * Tests the pentagon, not the bounding box, so points in the cut corners beside the tip miss.
     */
    public boolean contains(int x, int y) {
        boolean ret = false;
        if (this.isVisible()) {
            Ruler ruler = (Ruler) this.getParent();
            if (ruler != null) {
                Polygon p = getPolygon(ruler.getOrientation());
                ret = p.contains(x, y);
            } else {
                Dimension dim = this.getSize();
                ret = (x >= 0) && (x < dim.width) && (y >= 0) && (y < dim.height);
            }
        }
        return ret;
    }

    /**
     * Indices 0 to 3 trace the box and index 4 is the tip at the hot point; drawCursor relies on
     * this order. Example: horizontal TOPLEFT, size 11x20, hot 5 gives points (0,5), (0,0),
     * (10,0), (10,5), (5,19), a box on top pointing down.
     */
    protected Polygon getPolygon(int orientation) {
        int hot = getHotPoint();
        Polygon p = new Polygon();
        Dimension size = getSize();
        size.width--; size.height--; // keep the outline inside the bounds

        if (orientation == 0) {
            int shoulder = size.width / 2;
            if (this.attachment == TOPLEFT) {
                p.addPoint(0, shoulder);
                p.addPoint(0, 0);
                p.addPoint(size.width, 0);
                p.addPoint(size.width, shoulder);
                p.addPoint(hot, size.height);
            } else if (this.attachment == BOTTOMRIGHT) {
                // Measures the shoulder from the bottom so the tip points up: height 19 and width
                // 10 give 19-5=14.
                shoulder = size.height - shoulder;
                p.addPoint(size.width, shoulder);
                p.addPoint(size.width, size.height);
                p.addPoint(0, size.height);
                p.addPoint(0, shoulder);
                p.addPoint(hot, 0);
            }

        } else if (orientation == 1) {
            int shoulder = size.height / 2;
            if (this.attachment == TOPLEFT) {
                p.addPoint(shoulder, size.height);
                p.addPoint(0, size.height);
                p.addPoint(0, 0);
                p.addPoint(shoulder, 0);
                p.addPoint(size.width, hot);
            } else if (this.attachment == BOTTOMRIGHT) {
                shoulder = size.width - shoulder;
                p.addPoint(shoulder, 0);
                p.addPoint(size.width, 0);
                p.addPoint(size.width, size.height);
                p.addPoint(shoulder, size.height);
                p.addPoint(0, hot);
            }
        }

        return p;
    }

    /**
     * Fills light gray, outlines the tip edges in gray and the box edges in black, then adds inset
     * bevel lines: white along edges facing up or left, gray along the rest. Each branch's pixel
     * offsets assume getPolygon's point order for that case.
     */
    protected void drawCursor(Graphics g, Polygon p, int orientation) {
        g.setColor(java.awt.Color.lightGray);
        g.fillPolygon(p);

        g.setColor(java.awt.Color.gray);
        g.drawLine(p.xpoints[3], p.ypoints[3], p.xpoints[4], p.ypoints[4]);
        g.drawLine(p.xpoints[4], p.ypoints[4], p.xpoints[0], p.ypoints[0]);

        g.setColor(Color.black);
        for (int i = 0; i < 3; i++) {
            g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
        }

        if (orientation == 0) {
            if (this.attachment == TOPLEFT) {
                g.setColor(java.awt.Color.white);
                g.drawLine(p.xpoints[0] + 1, p.ypoints[0], p.xpoints[1] + 1, p.ypoints[1] + 2);
                g.drawLine(p.xpoints[1] + 1, p.ypoints[1] + 1, p.xpoints[2] - 2, p.ypoints[2] + 1);
                g.setColor(java.awt.Color.gray);
                g.drawLine(p.xpoints[2] - 1, p.ypoints[2] + 1, p.xpoints[3] - 1, p.ypoints[3] - 1);
                g.drawLine(p.xpoints[3] - 1, p.ypoints[3], p.xpoints[4], p.ypoints[4] - 1);
            } else if (this.attachment == BOTTOMRIGHT) {
                g.setColor(java.awt.Color.white);
                g.drawLine(p.xpoints[4], p.ypoints[4] + 1, p.xpoints[3] + 1, p.ypoints[3]);
                g.drawLine(p.xpoints[3] + 1, p.ypoints[3] + 1, p.xpoints[2] + 1, p.ypoints[2] - 1);
                g.setColor(java.awt.Color.gray);
                g.drawLine(p.xpoints[2] + 2, p.ypoints[2] - 1, p.xpoints[1] - 1, p.ypoints[1] - 1);
                g.drawLine(p.xpoints[0] - 1, p.ypoints[0], p.xpoints[1] - 1, p.ypoints[1] - 2);
            }
        } else if (orientation == 1) {
            if (this.attachment == TOPLEFT) {
                g.setColor(java.awt.Color.white);
                g.drawLine(p.xpoints[2] + 1, p.ypoints[2] - 1, p.xpoints[1] + 1, p.ypoints[1] + 1);
                g.drawLine(p.xpoints[2] + 2, p.ypoints[2] + 1, p.xpoints[3], p.ypoints[3] + 1);
                g.setColor(java.awt.Color.gray);
                g.drawLine(p.xpoints[1] + 2, p.ypoints[1] - 1, p.xpoints[0] - 1, p.ypoints[0] - 1);
                g.drawLine(p.xpoints[0], p.ypoints[0] - 1, p.xpoints[4] - 1, p.ypoints[4]);
            } else if (this.attachment == BOTTOMRIGHT) {
                g.setColor(java.awt.Color.white);
                g.drawLine(p.xpoints[4] + 1, p.ypoints[4], p.xpoints[0], p.ypoints[0] + 1);
                g.drawLine(p.xpoints[0] + 2, p.ypoints[0] + 1, p.xpoints[1] - 2, p.ypoints[1] + 1);
                g.setColor(java.awt.Color.gray);
                g.drawLine(p.xpoints[1] - 1, p.ypoints[1] + 1, p.xpoints[2] - 1, p.ypoints[2] - 1);
                g.drawLine(p.xpoints[3], p.ypoints[3] - 1, p.xpoints[2] - 1, p.ypoints[2] - 1);
            }
        }
    }
}
