/*
 * Holds the editing state of a component that forwards its EditablePeer, editor and
 * transparent-peer calls here. It also supplies the static handle geometry (bounds, hit test,
 * painting, cursors, corner marks) that EContainer and EditableFigure use. Sizes are read from the
 * component on each call, z-order moves go through its parent, and board coordinates come from
 * TPaintBoard.originOnBoard. setStatus tells the board first and casts the component to
 * EditablePeer there.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * The editing state and behaviour of an EditablePeer that cannot extend EContainer or
 * EditableFigure: the component forwards its EditablePeer calls here. The static helpers are the
 * handle geometry that EContainer and EditableFigure share.
 */
public class EPeerImpl implements EditablePeer {
	/** The component that is edited. */
	Component comp;
	Object owner;
	/**
	 * When this is null, getPaintBoard looks the board up from the component on every call.
	 */
	TPaintBoard tpb;
	Editable editable;
	int status = NORMAL;
	int curPos = ALLCURPOS;
	/**
	 * Only stored and returned here; nothing in this class paints with it.
	 */
	boolean eraser = false;

	/**
	 * @param comp the component that forwards to this object; it must implement EditablePeer
	 */
	public EPeerImpl(Component comp) {
		this.comp = comp;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	/**
	 * Sets the board the component is shown on; null when it leaves the board.
	 */
	public void setTPB(TPaintBoard tpb) {
		this.tpb = tpb;
	}

	public TPaintBoard getPaintBoard() {
		return tpb != null ? tpb : TPaintBoard.boardOf(comp);
	}

	/* ---------- EditablePeer ---------- */

	public Editable getEditable() {
		return editable;
	}

	public void setEditable(Editable editable) {
		this.editable = editable;
	}

	public void updateEditableBounds() {
		if (editable != null)
			editable.setBounds(mapBoundsToBoard());
	}

	public int getEdCtrls() {
		return ALLBLACKBLOCK;
	}

	public int getCurPosMarks() {
		return curPos;
	}

	public void setCurPosMarks(int iposCode) {
		// Only corner bits survive the mask, so stray bits never add marks.
		curPos = iposCode & ALLCURPOS;
	}

	public int inBlackBlock(int x, int y, int blackBlockCode) {
		return blockAt(comp.getWidth(), comp.getHeight(), x, y, blackBlockCode);
	}

	public Cursor getEditorCursor(int blockCode) {
		return cursorOf(blockCode);
	}

	public boolean canBeEdited() {
		return comp.isEnabled();
	}

	public boolean canBeEditedContent() {
		// Unlike EContainer, the content of a forwarded component is never reported as editable.
		return false;
	}

	public void paintMarks(Graphics g) {
		paintCurPosMarks(g, comp.getWidth(), comp.getHeight(), curPos);
	}

	public void paintExterior(Graphics g, int width, int height, int blackBlockCode) {
		if (canBeEdited() && (status == SELECTED || status == ACTIVATED))
			paintBlocks(g, width, height, blackBlockCode, status == ACTIVATED ? Color.blue : Color.black);
	}

	/* ---------- Editor ---------- */

	public int getStatus() {
		return status;
	}

	/**
	 * The board is told before the status changes, as for the containers of the board.
	 */
	public void setStatus(int status) {
		if (this.status != status && canBeSelected()) {
			TPaintBoard board = getPaintBoard();
			if (board instanceof EditablePaintBoard)
				((EditablePaintBoard) board).setStatus((EditablePeer) comp, status);
			// The field changes after the board call, so during EditablePaintBoard.setStatus the
			// peer still reports its old status.
			this.status = status;
		}
	}

	public boolean canBeSelected() {
		return true;
	}

	public boolean canBeMultiSelect() {
		return true;
	}

	public void propertiesChanged(PropertyAtomicDoAction propertyChange) {
		comp.repaint();
	}

	/* ---------- TransparentPeer ---------- */

	public boolean hasEraser() {
		return eraser;
	}

	public void setEraser(boolean b) {
		eraser = b;
	}

	public void repaintImage() {
		comp.repaint();
	}

	public void repaintImage(int x, int y, int w, int h) {
		comp.repaint(x, y, w, h);
	}

	public void bringToTop() {
		toFront();
	}

	public boolean isFront() {
		Container parent = comp.getParent();
		// In AWT, z-order 0 is the front and the last index is the back; a component without a
		// parent counts as both.
		return parent == null || parent.getComponentZOrder(comp) == 0;
	}

	public boolean isBack() {
		Container parent = comp.getParent();
		return parent == null || parent.getComponentZOrder(comp) == parent.getComponentCount() - 1;
	}

	public void toZOrderPos(int pos) {
		Container parent = comp.getParent();
		if (parent == null)
			return;
		// Clamping turns forward at the front and backward at the back into no-ops: from index 0,
		// forward asks for -1 and gets 0.
		pos = Math.max(0, Math.min(pos, parent.getComponentCount() - 1));
		parent.setComponentZOrder(comp, pos);
		comp.repaint();
	}

	public void toFront() {
		toZOrderPos(0);
	}

	public void toBack() {
		Container parent = comp.getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentCount() - 1);
	}

	/**
	 * One step toward the front is one index lower.
	 */
	public void forward() {
		Container parent = comp.getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentZOrder(comp) - 1);
	}

	public void backward() {
		Container parent = comp.getParent();
		if (parent != null)
			toZOrderPos(parent.getComponentZOrder(comp) + 1);
	}

	public Point mapToBoard(int x, int y) {
		Point p = new Point(x, y);
		mapToBoard(p);
		return p;
	}

	public void mapToBoard(Point pos) {
		// originOnBoard is the component's top-left corner on the board. With an origin of (40,
		// 10), the local point (5, 5) maps to (45, 15), and mapToComp subtracts the same origin to
		// get back.
		Point origin = TPaintBoard.originOnBoard(comp);
		pos.translate(origin.x, origin.y);
	}

	public Rectangle mapToBoard(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		mapToBoard(r);
		return r;
	}

	public void mapToBoard(Rectangle dst) {
		Point origin = TPaintBoard.originOnBoard(comp);
		dst.translate(origin.x, origin.y);
	}

	public Point mapLocToBoard() {
		return mapToBoard(0, 0);
	}

	public Rectangle mapBoundsToBoard() {
		// The rectangle starts at the component's own (0, 0), so updateEditableBounds gives the
		// frame exactly the component's area on the board.
		return mapToBoard(0, 0, comp.getWidth(), comp.getHeight());
	}

	public Point mapToComp(int x, int y) {
		Point p = new Point(x, y);
		mapToComp(p);
		return p;
	}

	public void mapToComp(Point pos) {
		Point origin = TPaintBoard.originOnBoard(comp);
		pos.translate(-origin.x, -origin.y);
	}

	public Rectangle mapToComp(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		mapToComp(r);
		return r;
	}

	public void mapToComp(Rectangle dst) {
		Point origin = TPaintBoard.originOnBoard(comp);
		dst.translate(-origin.x, -origin.y);
	}

	/* ---------- handle geometry ---------- */

	/**
	 * The bounds of a handle in a box of the size, or null for MOVABLE and unknown codes.
	 */
	static Rectangle blockBounds(int width, int height, int block) {
		// Handles sit at the four corners and the middle of each edge, with none in the centre.
		// For example, a width of 100 and a handle width of 6 give middle 47 and right 94.
		int left = 0, middle = (width - BBWIDTH) / 2, right = width - BBWIDTH;
		int top = 0, center = (height - BBHEIGHT) / 2, bottom = height - BBHEIGHT;
		switch (block) {
		case TOPLEFTBB:
			return new Rectangle(left, top, BBWIDTH, BBHEIGHT);
		case TOPMIDDLEBB:
			return new Rectangle(middle, top, BBWIDTH, BBHEIGHT);
		case TOPRIGHTBB:
			return new Rectangle(right, top, BBWIDTH, BBHEIGHT);
		case CENTERLEFTBB:
			return new Rectangle(left, center, BBWIDTH, BBHEIGHT);
		case CENTERRIGHTBB:
			return new Rectangle(right, center, BBWIDTH, BBHEIGHT);
		case BOTTOMLEFTBB:
			return new Rectangle(left, bottom, BBWIDTH, BBHEIGHT);
		case BOTTOMMIDDLEBB:
			return new Rectangle(middle, bottom, BBWIDTH, BBHEIGHT);
		case BOTTOMRIGHTBB:
			return new Rectangle(right, bottom, BBWIDTH, BBHEIGHT);
		default:
			return null;
		}
	}

	/**
	 * The handle among the code's handles that holds (x, y); MOVABLE when the code has it and the
	 * point is in the box but on no handle; NOBLACKBLOCK otherwise.
	 */
	static int blockAt(int width, int height, int x, int y, int blackBlockCode) {
		// Shifting left visits every bit from TOPLEFTBB to BOTTOMRIGHTBB, and only the bits the
		// code asks for are tested. The first handle holding the point wins, so in a box too small
		// to keep the handles apart the earlier ones take precedence.
		for (int block = TOPLEFTBB; block <= BOTTOMRIGHTBB; block <<= 1) {
			if ((blackBlockCode & block) != 0) {
				Rectangle r = blockBounds(width, height, block);
				// The test is half-open: a handle at x 94 with width 6 covers columns 94 to 99.
				if (x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height)
					return block;
			}
		}
		// MOVABLE is tested after the handles, so a handle takes precedence over the move area
		// inside the box.
		if ((blackBlockCode & MOVABLE) != 0 && x >= 0 && x < width && y >= 0 && y < height)
			return MOVABLE;
		return NOBLACKBLOCK;
	}

	static void paintBlocks(Graphics g, int width, int height, int blackBlockCode, Color color) {
		g.setColor(color);
		for (int block = TOPLEFTBB; block <= BOTTOMRIGHTBB; block <<= 1) {
			if ((blackBlockCode & block) != 0) {
				Rectangle r = blockBounds(width, height, block);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		}
	}

	/**
	 * The resize cursor that points out of the handle, the move cursor for MOVABLE.
	 */
	static Cursor cursorOf(int blockCode) {
		// Any code not listed gets the default cursor.
		switch (blockCode) {
		case TOPLEFTBB:
			return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		case TOPMIDDLEBB:
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		case TOPRIGHTBB:
			return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		case CENTERLEFTBB:
			return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		case CENTERRIGHTBB:
			return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		case BOTTOMLEFTBB:
			return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		case BOTTOMMIDDLEBB:
			return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		case BOTTOMRIGHTBB:
			return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		case MOVABLE:
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		default:
			return Cursor.getDefaultCursor();
		}
	}

	/**
	 * Draws a small right angle into each corner named by the cursor-position code.
	 */
	static void paintCurPosMarks(Graphics g, int width, int height, int curPos) {
		// r and b are the last pixel column and row, so each BBWIDTH-long mark stays inside the
		// component.
		int len = BBWIDTH, r = width - 1, b = height - 1;
		g.setColor(Color.gray);
		if ((curPos & TOPLEFTCP) != 0) {
			g.drawLine(0, 0, len, 0);
			g.drawLine(0, 0, 0, len);
		}
		if ((curPos & TOPRIGHTCP) != 0) {
			g.drawLine(r - len, 0, r, 0);
			g.drawLine(r, 0, r, len);
		}
		if ((curPos & BOTTOMLEFTCP) != 0) {
			g.drawLine(0, b, len, b);
			g.drawLine(0, b - len, 0, b);
		}
		if ((curPos & BOTTOMRIGHTCP) != 0) {
			g.drawLine(r - len, b, r, b);
			g.drawLine(r, b - len, r, b);
		}
	}
}
