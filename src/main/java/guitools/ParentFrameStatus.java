/*
 * Tracks what changed while a window is hidden. init takes the parent and always-on-top mode as a
 * baseline and starts recording; setParent and parentContentChanged note later changes. The
 * queries report changes only until clear, which stops recording and takes the new parent as the
 * baseline.
 */
package guitools;

import java.awt.Frame;

/**
 * What changed for a TopableContainer while its window was hidden: the parent frame, the
 * always-on-top mode, or the content shown for the parent.
 */
class ParentFrameStatus {
	private Frame initParent;
	private boolean initOnTop;
	private Frame newParent;
	private boolean contentChanged = false;
	private boolean cleared = true;

	/**
	 * Takes the parent and mode at the moment the window is hidden, to compare later changes with.
	 */
	void init(Frame parent, boolean alwaysOnTop) {
		initParent = parent;
		newParent = parent;
		initOnTop = alwaysOnTop;
		contentChanged = false;
		cleared = false;
	}

	void setParent(Frame parent) {
		newParent = parent;
	}

	/**
	 * Records a content change; only one for the (new) parent counts.
	 */
	void parentContentChanged(Frame parent) {
		// Compared by identity, so once setParent has run, changes reported for the old parent are
		// ignored.
		if (parent == newParent)
			contentChanged = true;
	}

	/**
	 * @return true when nothing was recorded since the last clear
	 */
	boolean cleared() {
		return cleared;
	}

	boolean parentChanged() {
		return !cleared && newParent != initParent;
	}

	boolean alwaysOnTopChanged(boolean alwaysOnTop) {
		return !cleared && alwaysOnTop != initOnTop;
	}

	boolean contentChanged() {
		return !cleared && contentChanged;
	}

	void clear() {
		cleared = true;
		contentChanged = false;
		initParent = newParent;
	}
}
