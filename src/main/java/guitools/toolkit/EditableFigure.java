/*
 * Gives a lightweight figure the same editing behaviour as EContainer: status, frame and corner
 * marks, with the handle geometry borrowed from EPeerImpl. The board is told before each status
 * change. The figure paints in two steps that subclasses supply, after an optional background
 * fill. Unlike EContainer, its content is never editable, and it finds its board through
 * getPaintBoard rather than a stored field.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * A figure (line, box ...) that can be selected and edited on an EditablePaintBoard. A subclass
 * draws it in paintInterior and paintShape.
 */
public abstract class EditableFigure extends TComponent implements EditablePeer, FigurePeer, AttachPeer {
	protected int status = NORMAL;
	protected Editable editable;
	protected int curPos = ALLCURPOS;
	protected Object owner;

	public EditableFigure() {
		super();
	}

	/**
	 * Fills the background when the figure has an eraser, then paints the inside and the outline.
	 */
	public void paint(Graphics g) {
		// eraser is inherited; without a background colour the area is left unpainted.
		if (eraser && getBackground() != null) {
			Dimension size = getSize();
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
		// The inside goes first so the outline is drawn over it.
		paintInterior(g);
		paintShape(g);
	}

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
		curPos = iposCode & ALLCURPOS;
	}

	public int inBlackBlock(int x, int y, int blackBlockCode) {
		return EPeerImpl.blockAt(getWidth(), getHeight(), x, y, blackBlockCode);
	}

	public Cursor getEditorCursor(int blockCode) {
		return EPeerImpl.cursorOf(blockCode);
	}

	public boolean canBeEdited() {
		// A disabled figure shows no handles, because paintExterior checks this.
		return isEnabled();
	}

	public boolean canBeEditedContent() {
		return false;
	}

	public void paintMarks(Graphics g) {
		EPeerImpl.paintCurPosMarks(g, getWidth(), getHeight(), curPos);
	}

	public void paintExterior(Graphics g, int width, int height, int blackBlockCode) {
		if (canBeEdited() && (status == SELECTED || status == ACTIVATED))
			EPeerImpl.paintBlocks(g, width, height, blackBlockCode, status == ACTIVATED ? Color.blue : Color.black);
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The board is told before the status changes.
	 */
	public void setStatus(int status) {
		if (this.status != status && canBeSelected()) {
			TPaintBoard board = getPaintBoard();
			// Off an EditablePaintBoard the status still changes, but no Editable frame is made.
			if (board instanceof EditablePaintBoard)
				((EditablePaintBoard) board).setStatus(this, status);
			this.status = status;
		}
	}

	public boolean canBeSelected() {
		return true;
	}

	public boolean canBeMultiSelect() {
		return true;
	}

	public Object getOwner() {
		return owner;
	}

	public void propertiesChanged(PropertyAtomicDoAction propertyChange) {
		repaint();
	}
}
