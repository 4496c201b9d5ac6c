/*
 * Turns a paint board into an editing surface that acts on the component a mouse event came from:
 * the board itself, a Splitterbar or an EditablePeer. A press selects peers or picks up a bar, a
 * drag moves the bar and resizes the SplitterContainers beside it, and a move sets the handle
 * cursor. Selection runs through each peer's own setStatus, which calls back into setStatus here
 * to add or remove the Editable frame and to keep the selected list.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A paint board on which EditablePeers are selected and Splitterbars dragged. It holds the grid
 * settings of its GridContainers, paints the guidelines over its content, and lays an Editable
 * frame over every selected peer.
 */
public class EditablePaintBoard extends TPaintBoard implements MouseListener, MouseMotionListener {
	/** The grid step in pixels; it must be positive. */
	protected int grid = 8;
	protected boolean visibleGrid = false;
	protected boolean gridSnap = false;

	/**
	 * Only setGridSnap reads this list, and it casts each entry to Grid.
	 */
	Vector gridContainers = new Vector();
	Vector guidelines = new Vector();
	Vector splitterbars = new Vector();
	/** The peers whose status is SELECTED or ACTIVATED, in the order they got it. */
	Vector selected = new Vector();

	/** The splitter bar being dragged and the last mouse point on the board. */
	Splitterbar dragBar;
	/**
	 * Kept in board coordinates, so points from different source components compare directly.
	 */
	Point lastPoint;

	public EditablePaintBoard() {
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/* ---------- grid ---------- */

	public int getGrid() {
		return grid;
	}

	/**
	 * Steps of 0 or less are ignored.
	 */
	public void setGrid(int grid) {
		if (grid > 0 && grid != this.grid) {
			this.grid = grid;
			repaint();
		}
	}

	public boolean isVisibleGrid() {
		return visibleGrid;
	}

	public void setVisibleGrid(boolean b) {
		if (visibleGrid != b) {
			visibleGrid = b;
			repaint();
		}
	}

	public boolean isGridSnap() {
		return gridSnap;
	}

	/**
	 * Switching snapping on aligns the children of every grid container.
	 */
	public void setGridSnap(boolean b) {
		gridSnap = b;
		if (b) {
			for (int i = 0; i < gridContainers.size(); i++)
				((Grid) gridContainers.elementAt(i)).alignChildrenBounds();
		}
	}

	public void addGridContainer(GridContainer gc) {
		if (!gridContainers.contains(gc))
			gridContainers.addElement(gc);
	}

	public void removeGridContainer(GridContainer gc) {
		gridContainers.removeElement(gc);
	}

	/* ---------- guidelines and splitter bars ---------- */

	public void addGuideline(Guideline gl) {
		if (!guidelines.contains(gl)) {
			guidelines.addElement(gl);
			gl.repaint();
		}
	}

	public void removeGuideline(Guideline gl) {
		if (guidelines.contains(gl)) {
			// Repaint requests are served later, so here and in addGuideline the area is painted
			// after the list has changed.
			gl.repaint();
			guidelines.removeElement(gl);
		}
	}

	public int guidelineCount() {
		return guidelines.size();
	}

	public void addSplitterbar(Splitterbar bar) {
		if (!splitterbars.contains(bar))
			splitterbars.addElement(bar);
	}

	public void removeSplitterbar(Splitterbar bar) {
		splitterbars.removeElement(bar);
		// A bar removed during a drag stops receiving drag steps.
		if (dragBar == bar)
			dragBar = null;
	}

	/* ---------- selection ---------- */

	/**
	 * Called by a peer before its status changes: a selected or activated peer gets an Editable
	 * frame on top of the board, any other status takes the frame away. The peer's own status is
	 * not set here.
	 */
	public void setStatus(EditablePeer peer, int status) {
		if (status == Editor.SELECTED || status == Editor.ACTIVATED) {
			// A peer that refuses multi-selection first sets every other selected peer to NORMAL;
			// each one calls back here and leaves the list.
			if (!peer.canBeMultiSelect())
				clearSelection(peer);
			Editable editable = peer.getEditable();
			if (editable == null) {
				editable = new Editable(peer);
				peer.setEditable(editable);
				// Index 0 puts the frame at the top of the z-order, above the peer it frames.
				add(editable, 0);
			}
			// The bounds are refreshed even when the frame already exists, for example on a change
			// from SELECTED to ACTIVATED.
			peer.updateEditableBounds();
			editable.repaint();
			if (!selected.contains(peer))
				selected.addElement(peer);
		} else {
			Editable editable = peer.getEditable();
			if (editable != null) {
				// The bounds are read before removal so that exactly the area the frame covered is
				// repainted.
				Rectangle r = editable.getBounds();
				remove(editable);
				peer.setEditable(null);
				repaint(r.x, r.y, r.width, r.height);
			}
			selected.removeElement(peer);
		}
	}

	/**
	 * Sets every selected peer but the given one back to NORMAL.
	 */
	public void clearSelection(EditablePeer keep) {
		// The walk runs backwards because each peer's setStatus calls back and removes that peer
		// from selected.
		for (int i = selected.size() - 1; i >= 0; i--) {
			EditablePeer peer = (EditablePeer) selected.elementAt(i);
			if (peer != keep)
				peer.setStatus(Editor.NORMAL);
		}
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public EditablePeer getSelected(int index) {
		return (EditablePeer) selected.elementAt(index);
	}

	/* ---------- painting ---------- */

	/**
	 * Paints the content, then the guidelines over it.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		for (int i = 0; i < guidelines.size(); i++) {
			Guideline gl = (Guideline) guidelines.elementAt(i);
			if (gl.isShowing()) {
				Rectangle r = gl.getBounds();
				// Each guideline gets a Graphics translated and clipped to its bounds, so it
				// paints in its own coordinates over what super.paint drew; the copy is then
				// disposed.
				Graphics gg = g.create(r.x, r.y, r.width, r.height);
				gl.paint(gg);
				gg.dispose();
			}
		}
	}

	/* ---------- mouse ---------- */

	Point toBoard(MouseEvent e) {
		Point p = e.getPoint();
		// Shifting by the source's origin puts events from children and from the board itself into
		// one coordinate space.
		Point origin = originOnBoard(e.getComponent());
		p.translate(origin.x, origin.y);
		return p;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * A press on a splitter bar starts dragging it; a press on a peer selects it, and with shift
	 * adds it to the selection; a press on the bare board clears the selection.
	 */
	public void mousePressed(MouseEvent e) {
		Component c = e.getComponent();
		lastPoint = toBoard(e);
		if (c instanceof Splitterbar) {
			dragBar = (Splitterbar) c;
		} else if (c instanceof EditablePeer) {
			EditablePeer peer = (EditablePeer) c;
			if (peer.canBeSelected()) {
				// The pressed peer is kept, so it is not deselected and then selected again.
				if (!e.isShiftDown())
					clearSelection(peer);
				peer.setStatus(Editor.SELECTED);
			}
		} else if (c == this) {
			clearSelection(null);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (dragBar != null) {
			// The release point is applied as a last drag step before the bar is let go.
			mouseDragged(e);
			dragBar = null;
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Dragging a splitter bar moves it across its length; the containers on its top or left side
	 * grow by the move and those on its other side move with it and shrink.
	 */
	public void mouseDragged(MouseEvent e) {
		if (dragBar == null || lastPoint == null)
			return;
		Point p = toBoard(e);
		boolean horizontal = dragBar.getOrientation() == Splitterbar.HORIZONTAL;
		// A HORIZONTAL bar moves up and down, so only y counts. From y 100 to 112, delta is 12:
		// the bar moves 12 down, the containers above grow 12 taller, and those below start 12
		// lower and lose 12.
		int delta = horizontal ? p.y - lastPoint.y : p.x - lastPoint.x;
		if (delta == 0)
			return;
		lockUpdate();
		Rectangle r = dragBar.getBounds();
		if (horizontal)
			dragBar.setLocation(r.x, r.y + delta);
		else
			dragBar.setLocation(r.x + delta, r.y);
		for (int i = dragBar.getTopLeftSplitterContainerCount() - 1; i >= 0; i--) {
			SplitterContainer sc = dragBar.getTopLeftSplitterContainer(i);
			Rectangle b = sc.getBounds();
			if (horizontal)
				b.height += delta;
			else
				b.width += delta;
			sc.setBounds(b);
			// Each container's frame moves with it, so its handles stay in place.
			sc.updateEditableBounds();
		}
		for (int i = dragBar.getBottomRightSplitterContainerCount() - 1; i >= 0; i--) {
			SplitterContainer sc = dragBar.getBottomRightSplitterContainer(i);
			Rectangle b = sc.getBounds();
			if (horizontal) {
				b.y += delta;
				b.height -= delta;
			} else {
				b.x += delta;
				b.width -= delta;
			}
			sc.setBounds(b);
			sc.updateEditableBounds();
		}
		lastPoint = p;
		unlockUpdate();
		repaint();
	}

	/**
	 * Shows the editor cursor of the handle under the mouse of a selected peer.
	 */
	public void mouseMoved(MouseEvent e) {
		Component c = e.getComponent();
		if (c instanceof EditablePeer) {
			EditablePeer peer = (EditablePeer) c;
			// A NORMAL peer is not hit-tested, so no handle cursor appears over it.
			int block = peer.getStatus() == Editor.NORMAL ? EditablePeer.NOBLACKBLOCK
					: peer.inBlackBlock(e.getX(), e.getY(), peer.getEdCtrls());
			c.setCursor(peer.getEditorCursor(block));
		}
	}
}
