/*
 * Acts as the root of TComponent and TContainer trees. Scrolling shifts the real child locations
 * and records the offset, and originOnBoard subtracts that offset again, so board coordinates stay
 * fixed. A counted lock stops repaints while held, and the last unlockUpdate repaints the board
 * once.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * The board on which TComponents and TContainers are painted. It scrolls its content by an offset
 * (getClientAreaOffsets) and can hold back repainting while its content changes (lockUpdate,
 * unlockUpdate). Positions on the board are those of the content without the offset.
 */
public class TPaintBoard extends TContainer {
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Depth of nested lockUpdate calls. It never goes below 0 and is guarded by this board's
	 * monitor.
	 */
	private int locks = 0;

	public TPaintBoard() {
		super();
		setEraser(true);
	}

	/**
	 * @return this board; a board is not held by another one
	 */
	public TPaintBoard getPaintBoard() {
		return this;
	}

	/**
	 * @return the offset at which the content is shown
	 */
	public Point getClientAreaOffsets() {
		return new Point(offsetX, offsetY);
	}

	/**
	 * Shows the content at the offset (x, y): every child moves by the change of the offset.
	 */
	public void scrolls(int x, int y) {
		int dx = x - offsetX;
		int dy = y - offsetY;
		if (dx == 0 && dy == 0)
			return;
		// The lock stops each setLocation below from repainting on its own; unlockUpdate repaints
		// once, unless an outer lock is still held. Example: a child at (10, 20) with offset (0,
		// 0) is moved to (10, 50) by scrolls(0, 30), and originOnBoard still reports 50 - 30 = 20.
		lockUpdate();
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++) {
			Point p = children[i].getLocation();
			children[i].setLocation(p.x + dx, p.y + dy);
		}
		offsetX = x;
		offsetY = y;
		unlockUpdate();
	}

	/**
	 * Holds back repainting until as many unlockUpdate calls have followed.
	 */
	public synchronized void lockUpdate() {
		locks++;
	}

	/**
	 * Ends one lockUpdate; the last one repaints the board.
	 */
	public void unlockUpdate() {
		boolean repaintNow;
		synchronized (this) {
			// An unlock with no lock held leaves the count at 0 and still repaints.
			if (locks > 0)
				locks--;
			repaintNow = locks == 0;
		}
		// repaint runs outside the synchronized block, so the monitor is not held while calling
		// into AWT.
		if (repaintNow)
			repaint();
	}

	public synchronized boolean isUpdateLocked() {
		return locks > 0;
	}

	/**
	 * Repaint requests of the board and of everything on it are dropped while it is locked.
	 */
	public void repaint(long tm, int x, int y, int width, int height) {
		if (!isUpdateLocked())
			super.repaint(tm, x, y, width, height);
	}

	/**
	 * @return the nearest board that holds the component (the component itself when it is one)
	 */
	static TPaintBoard boardOf(Component comp) {
		for (Component c = comp; c != null; c = c.getParent()) {
			if (c instanceof TPaintBoard)
				return (TPaintBoard) c;
		}
		return null;
	}

	/**
	 * @return the origin of the component in the coordinates of its board; (0, 0) for the board
	 *         itself, or the location in the topmost container when there is no board
	 */
	static Point originOnBoard(Component comp) {
		int x = 0;
		int y = 0;
		Component c = comp;
		while (c != null && !(c instanceof TPaintBoard)) {
			Container parent = c.getParent();
			if (parent == null)
				break;
			Point p = c.getLocation();
			x += p.x;
			y += p.y;
			c = parent;
		}
		if (c instanceof TPaintBoard && c != comp) {
			Point offset = ((TPaintBoard) c).getClientAreaOffsets();
			x -= offset.x;
			y -= offset.y;
		}
		return new Point(x, y);
	}
}
