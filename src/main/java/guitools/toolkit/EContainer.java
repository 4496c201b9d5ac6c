/*
 * Makes a TContainer selectable on an editable board. It keeps its own status, frame and corner
 * marks, and it answers hit tests, cursors and handle painting through the static geometry in
 * EPeerImpl. On a status change it reports to the board before storing the new value. The board,
 * not this class, creates or removes the Editable and hands it over through setEditable.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * A TContainer that can be selected and edited on an EditablePaintBoard: it has a status, the
 * Editable frame the board lays over it while it is selected, and handles on all sides.
 */
public class EContainer extends TContainer implements EditablePeer, AttachPeer {
	protected int status = NORMAL;
	protected Editable editable;
	/** The corners marked by paintMarks, EditablePeer.TOPLEFTCP and so on. */
	protected int curPos = ALLCURPOS;
	protected Object owner;

	public EContainer() {
		super();
	}

	public EContainer(Object owner) {
		this();
		this.owner = owner;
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
		// The mask drops any bits that are not corner codes, so an unknown code adds no marks.
		curPos = iposCode & ALLCURPOS;
	}

	public int inBlackBlock(int x, int y, int blackBlockCode) {
		return EPeerImpl.blockAt(getWidth(), getHeight(), x, y, blackBlockCode);
	}

	public Cursor getEditorCursor(int blockCode) {
		return EPeerImpl.cursorOf(blockCode);
	}

	public boolean canBeEdited() {
		// A disabled container is treated as not editable, so paintExterior draws no handles for
		// it.
		return isEnabled();
	}

	public boolean canBeEditedContent() {
		return true;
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
			// tpb comes from TContainer; on a board that is not an EditablePaintBoard only the
			// field changes and no frame is made.
			if (tpb instanceof EditablePaintBoard)
				((EditablePaintBoard) tpb).setStatus(this, status);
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
