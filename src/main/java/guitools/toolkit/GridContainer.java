/*
 * Container that snaps its children to the grid of the EditablePaintBoard held in tpb and paints
 * that grid as dots. It adds itself to the board in addNotify and removes itself in removeNotify.
 * Grid spacing and the visibleGrid and gridSnap flags are read from the board on every call, so
 * changes to them take effect at once. Without a board, nothing is painted or snapped.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class GridContainer extends GuidelineContainer implements Grid {
	/**
	 * Adds itself to the board's grid containers after the superclass call; removeNotify removes
	 * it before the superclass call.
	 */
	public void addNotify() {
		super.addNotify();
		((EditablePaintBoard)tpb).addGridContainer(this);
	}

	public void removeNotify() {
		((EditablePaintBoard)tpb).removeGridContainer(this);
		super.removeNotify();
	}

	public void paintGrid(Graphics g) {
		EditablePaintBoard epb = (EditablePaintBoard)tpb;
		if (epb != null && epb.visibleGrid) {
			// The clip's width and height become end coordinates, trimmed to a grid multiple, and
			// the start coordinates move to one pixel before a multiple. Grid 10 with clip x 23
			// and width 40 gives end 63 → 60 and start 29, so dots fall at 29, 39, 49 and 59.
			Rectangle clipRect = g.getClipBounds();
			clipRect.width += clipRect.x;
			clipRect.height += clipRect.y;
			clipRect.x += epb.grid - clipRect.x % epb.grid - 1;
			clipRect.y += epb.grid - clipRect.y % epb.grid - 1;
			clipRect.width -= clipRect.width % epb.grid;
			clipRect.height -= clipRect.height % epb.grid;

			g.setColor(new Color(180));
			// One pixel is drawn per grid point, row by row.
			while ( clipRect.y <= clipRect.height) {
				for ( int x = clipRect.x; x <= clipRect.width; x += epb.grid)
					g.drawLine(x, clipRect.y, x, clipRect.y);
				clipRect.y += epb.grid;
			}
		}
	}

	public boolean isVisibleGrid() {
		// Without a board, the grid is reported hidden and snapping off.
		return tpb == null ? false : ((EditablePaintBoard)tpb).visibleGrid;
	}

	public boolean isSnapGrid() {
		return tpb == null ? false : ((EditablePaintBoard)tpb).gridSnap;
	}

	public void alignChildrenBounds() {
		EditablePaintBoard epb = (EditablePaintBoard)tpb;
		if (epb != null && epb.gridSnap) {
			// Each child's bounds are snapped in place through alignRect.
			for ( int i = getComponentCount() - 1; i >= 0; i--) {
				Component c = getComponents()[i];
				Rectangle r = c.getBounds();
				alignRect(r);
				c.setBounds(r);
			}
		}
	}

	public Point alignPoint(int x, int y) {
		Point align = new Point(x, y);
		alignPoint(align);
		return align;
	}

	public void alignPoint(Point point) {
		EditablePaintBoard epb = (EditablePaintBoard)tpb;
		if (epb != null && epb.gridSnap) {
			// Rounds each coordinate to the nearest grid multiple, rounding up when the remainder
			// is at least half; 0 is left alone. It then steps back one pixel to land on the
			// painted dots. With grid 10: 23 → 20 → 19, 27 → 30 → 29, and 5 → 10 → 9.
			int off = epb.grid >> 1, r;
			r = point.x % epb.grid;
			point.x += point.x == 0 ? 0 : (r < off ? - r: epb.grid - r);
			r = point.y % epb.grid;
			point.y += point.y == 0 ? 0 : (r < off ? - r: epb.grid - r);
			
			// 对齐后的点回退一个像素
			point.x -= point.x > 0 ? 1 : 0;
			point.y -= point.y > 0 ? 1 : 0;
			
		}
	}

	public Dimension alignSize(int width, int height) {
		Dimension align = new Dimension(width, height);
		alignSize(align);
		return align;
	}

	public void alignSize(Dimension size) {
		EditablePaintBoard epb = (EditablePaintBoard)tpb;
		if (epb != null && epb.gridSnap) {
			int off = epb.grid >> 1, r;
			r = size.width % epb.grid;
			// With grid 10, a remainder of at least 5 goes up and then back one pixel (27 → 29); a
			// smaller remainder r is reduced by r - 1 (23 → 21).
			size.width += r < off ? -(r - 1) : epb.grid - r - 1;
			r = size.height % epb.grid;
			size.height += r < off ? -(r - 1) : epb.grid - r - 1;
		}
	}

	public Rectangle alignRect(int x, int y, int width, int height) {
		Rectangle align = new Rectangle(x, y, width, height);
		alignRect(align);
		return align;
	}

	public void alignRect(Rectangle rect) {
		// Position and size are snapped independently of each other.
		Point p = alignPoint(rect.x, rect.y);
		Dimension d = alignSize(rect.width, rect.height);
		rect.setBounds(p.x, p.y, d.width, d.height);
	}

}
