/*
 * An EContainer that owns a lazily created list of Guidelines and keeps their board registration
 * in step with its own lifecycle. Guidelines get the EditablePaintBoard held in tpb when the
 * container is added, or when one is added while such a board is present, and are unregistered on
 * removal. The container listens to its own component events to move ruler cursors when it moves
 * and to show or hide every guideline with it.
 */
package guitools.toolkit;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class GuidelineContainer extends EContainer implements GlContainerPeer,
		ComponentListener {

	Vector guidelines;

	public GuidelineContainer() {
		curPos = 0;
	}

	public void addNotify() {
		addComponentListener(this);
		super.addNotify();
		// The instanceof test alone also rules out a null tpb; guidelines are registered only with
		// an EditablePaintBoard.
		if (this.guidelines != null && this.tpb != null
				&& this.tpb instanceof EditablePaintBoard) {
			EditablePaintBoard epb = (EditablePaintBoard) this.tpb;
			for (int i = 0; i < guidelines.size(); i++) {
				( (Guideline) guidelines.elementAt( i ) ).addNotify( epb );
			}
		}
	}

	public void removeNotify() {
		removeComponentListener(this);
		if (this.guidelines != null && tpb != null
				&& tpb instanceof EditablePaintBoard) {
			// Guidelines are unregistered before super.removeNotify runs.
			for (int i = 0; i < guidelines.size(); i++) {
				( (Guideline) guidelines.elementAt( i ) ).removeNotify();
			}
		}
		super.removeNotify();
	}

	public void addGl(Guideline guideline) {
		if (guidelines == null) {
			guidelines = new Vector();
		}
		// A guideline belongs to at most one container; re-adding one already here removes it
		// first, so it moves to the end without a duplicate.
		if (guideline.parent != null) {
			guideline.parent.removeGl(guideline);
		}
		guideline.parent = this;
		guidelines.addElement(guideline);
		if (tpb != null && tpb instanceof EditablePaintBoard) {
			guideline.addNotify((EditablePaintBoard) tpb);
		}
	}

	public void removeGl(Guideline guide) {
		// Guidelines owned by another container are ignored.
		if (guide.parent == this) {
			guide.parent = null;
			guidelines.removeElement(guide);
			if (tpb != null && tpb instanceof EditablePaintBoard) {
				guide.removeNotify();
			}
		}
	}

	public void remvoeAllGl() {
		if (guidelines != null) {
			for (int i = guidelines.size() - 1; i >= 0; i--) {
				Guideline g = (Guideline) guidelines.elementAt(i);
				g.parent = null;
				// Unlike removeGl this does not test tpb, so each guideline must already have a
				// board, since removeNotify uses epb.
				g.removeNotify();
			}
			guidelines.removeAllElements();
		}
	}

	public int glCount() {
		return guidelines == null ? 0 : guidelines.size();
	}

	/**
	 * Returns null when none were ever added; an out-of-range index throws from Vector.
	 */
	public Guideline indexOfGl(int index) {
		return guidelines == null ? null : (Guideline) guidelines
				.elementAt(index);
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
		// Moving the container changes the board mapping, so each ruler cursor is re-positioned.
		if (guidelines != null) {
			for (int i = guidelines.size() - 1; i >= 0; i--) {
				Guideline guideline = (Guideline) guidelines.elementAt(i);
				guideline.updateCursor();
			}
		}
	}

	public void componentShown(ComponentEvent e) {
		if (guidelines != null) {
			for (int i = guidelines.size() - 1; i >= 0; i--) {
				Guideline guideline = (Guideline) guidelines.elementAt(i);
				guideline.setVisible(true);
			}
		}
	}

	public void componentHidden(ComponentEvent e) {
		if (guidelines != null) {
			for (int i = guidelines.size() - 1; i >= 0; i--) {
				Guideline guideline = (Guideline) guidelines.elementAt(i);
				guideline.setVisible(false);
			}
		}
	}

	public int getEdCtrls() {
		return 0;
	}

	public boolean canBeMultiSelect() {
		return false;
	}

}
