/*
 * Adds an eraser flag, z-order moves within the parent, and conversion between local and board
 * coordinates to an AWT lightweight component. The eraser flag decides both whether paint fills
 * the background and what isOpaque reports. Every mapping call asks TPaintBoard.originOnBoard for
 * the origin afresh, so results follow moves and scrolling without any cached state. The Point and
 * Rectangle forms change their argument in place; the int forms return a new object.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A lightweight component painted on a TPaintBoard. Coordinates on the board do not change when
 * the board scrolls.
 */
public class TComponent extends Component implements TransparentPeer {
	/**
	 * Read by paint and isOpaque. It is false by default, so the parent shows through until
	 * setEraser(true) is called.
	 */
	protected boolean eraser = false;

	public TComponent() {
	}

	/**
	 * Fills the background when the component has an eraser.
	 */
	public void paint(Graphics g) {
		// A null background skips the fill even when eraser is set.
		if (eraser && getBackground() != null) {
			Dimension size = getSize();
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	/**
	 * True when the component fills its background before it paints, false when what lies
	 * behind it shows through.
	 */
	public boolean hasEraser() {
		return eraser;
	}

	public void setEraser(boolean b) {
		eraser = b;
	}

	public boolean isOpaque() {
		return eraser;
	}

	public void repaintImage() {
		repaint();
	}

	public void repaintImage(int x, int y, int w, int h) {
		repaint(x, y, w, h);
	}

	/**
	 * @return the nearest paint board that holds this component, or null
	 */
	public TPaintBoard getPaintBoard() {
		return TPaintBoard.boardOf(this);
	}

	/**
	 * Same as toFront: the component is painted over its siblings.
	 */
	public void bringToTop() {
		toFront();
	}

	public boolean isFront() {
		Container parent = getParent();
		// With no parent, both isFront and isBack answer true. AWT puts z-order index 0 on top of
		// its siblings.
		return parent == null || parent.getComponentZOrder(this) == 0;
	}

	public boolean isBack() {
		Container parent = getParent();
		return parent == null || parent.getComponentZOrder(this) == parent.getComponentCount() - 1;
	}

	/**
	 * Moves the component to the given position of its parent's z-order; 0 is the front.
	 */
	public void toZOrderPos(int pos) {
		Container parent = getParent();
		if (parent == null)
			return;
		// Out-of-range positions are clamped: with 3 siblings, pos 5 becomes 2, and forward on the
		// front component stays at 0. repaint still runs in that case.
		pos = Math.max(0, Math.min(pos, parent.getComponentCount() - 1));
		parent.setComponentZOrder(this, pos);
		repaint();
	}

	public void toFront() {
		toZOrderPos(0);
	}

	public void toBack() {
		Container parent = getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentCount() - 1);
	}

	/**
	 * One step to the front.
	 */
	public void forward() {
		Container parent = getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentZOrder(this) - 1);
	}

	/**
	 * One step to the back.
	 */
	public void backward() {
		Container parent = getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentZOrder(this) + 1);
	}

	public Point mapToBoard(int x, int y) {
		Point p = new Point(x, y);
		mapToBoard(p);
		return p;
	}

	public void mapToBoard(Point pos) {
		Point origin = TPaintBoard.originOnBoard(this);
		// Adds the origin: a point (3, 4) in a component whose origin on the board is (10, 20)
		// becomes (13, 24).
		pos.translate(origin.x, origin.y);
	}

	public Rectangle mapToBoard(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		mapToBoard(r);
		return r;
	}

	public void mapToBoard(Rectangle dst) {
		Point origin = TPaintBoard.originOnBoard(this);
		dst.translate(origin.x, origin.y);
	}

	/**
	 * @return the location of the component on its board
	 */
	public Point mapLocToBoard() {
		return mapToBoard(0, 0);
	}

	/**
	 * @return the bounds of the component on its board
	 */
	public Rectangle mapBoundsToBoard() {
		Dimension size = getSize();
		return mapToBoard(0, 0, size.width, size.height);
	}

	public Point mapToComp(int x, int y) {
		Point p = new Point(x, y);
		mapToComp(p);
		return p;
	}

	public void mapToComp(Point pos) {
		Point origin = TPaintBoard.originOnBoard(this);
		// Subtracts the origin, undoing mapToBoard: with the same origin, (13, 24) goes back to
		// (3, 4).
		pos.translate(-origin.x, -origin.y);
	}

	public Rectangle mapToComp(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		mapToComp(r);
		return r;
	}

	public void mapToComp(Rectangle dst) {
		Point origin = TPaintBoard.originOnBoard(this);
		dst.translate(-origin.x, -origin.y);
	}
}
