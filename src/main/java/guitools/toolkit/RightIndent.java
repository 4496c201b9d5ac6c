/*
 * Draws the right indent cursor as a beveled five-point shape with a pointed top and forwards its
 * mouse events to the enclosing ParagraphRuler, which moves it. It works only as a child of a
 * ParagraphRuler, because both notify methods cast the parent.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 *  Indentador direito.
 */

public class RightIndent extends Component {

    public RightIndent() {
        super();
    }

    /**
     * Registering here lets ParagraphRuler's handlers see this cursor as the event component.
     */
    public void addNotify() {
        super.addNotify();
        ParagraphRuler pr = (ParagraphRuler) getParent();
        addMouseListener(pr);
        addMouseMotionListener(pr);
    }

    /**
     * Mirrors addNotify so the ruler stops receiving this cursor's events once it is removed.
     */
    public void removeNotify() {
        ParagraphRuler pr = (ParagraphRuler) getParent();
        removeMouseListener(pr);
        removeMouseMotionListener(pr);
        super.removeNotify();
    }

    public void  paint(Graphics g) {
        Polygon polygon = getPolygon();
        int     i;
        // preencher com LightGray.
        g.setColor(Color.lightGray);
        g.fillPolygon(polygon);
        //
        g.setColor(Color.gray);
        for (i = 3; i < 5; i++)
          g.drawLine(polygon.xpoints[i], polygon.ypoints[i],
                     polygon.xpoints[(i + 1) % 5], polygon.ypoints[(i + 1) % 5]);
        //
        g.setColor(Color.black);
        for (i = 0; i < 3; i++)
          g.drawLine(polygon.xpoints[i], polygon.ypoints[i],
                     polygon.xpoints[i + 1], polygon.ypoints[i + 1]);
        //
        g.setColor(Color.white);
        g.drawLine(polygon.xpoints[0] + 1, polygon.ypoints[0],
                   polygon.xpoints[1] + 1, polygon.ypoints[1] + 2);
        g.drawLine(polygon.xpoints[1] + 1, polygon.ypoints[1] + 1,
                   polygon.xpoints[2] - 2, polygon.ypoints[2] + 1);
        //
        g.setColor(Color.gray);
        g.drawLine(polygon.xpoints[2] - 1, polygon.ypoints[2] + 1,
                   polygon.xpoints[3] - 1, polygon.ypoints[3] - 1);
        g.drawLine(polygon.xpoints[3] - 1, polygon.ypoints[3],
                   polygon.xpoints[4], polygon.ypoints[4] - 1);
    }

    protected Polygon getPolygon() {
        Dimension d = getSize();
        Polygon   p = new Polygon();
        // For a 9x9 cursor, half is 4 (taken before the decrement), the last pixel row and column
        // are 8, and top is 8 - 4 = 4, giving (8,4), (8,8), (0,8), (0,4), (4,0): a square base
        // under a triangle.
        int       half = d.width >> 1;
        //
        d.width--;
        d.height--;
        //
        int       top = d.height - (d.width >> 1);
        p.addPoint(d.width, top);
        p.addPoint(d.width, d.height);
        p.addPoint(0, d.height);
        p.addPoint(0, top);
        p.addPoint(half, 0);
        //
        return p;
    }
}
