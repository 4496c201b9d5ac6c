package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

/**
 * Undoable action that creates (type 1), inserts (type 2) or removes (type 3) one detail panel.
 * The prepare method chosen sets the type, and a create is never marked undoable.
 */
public class DetailPanelAction extends AtomicAction implements Creatable,
		Insertable, Removable, UndoRedoable {
	private SectionObjectLogic sectionLogic;

	// if remove, parent stores the parent of the detail before remove,
	// for restoring
	// if insert, parent stores the parent of detail when insert, for restoring
	private JetContainable parent;
	private JetObject root; // when undo this action, the root may be changed
	// when insert, resultPanel stores the inserted detail panel
	// when remove, stores the removed detail panel
	private JetRptSectionObject resultPanel;
	// when insert, stores the detail panel to be inserted
	// when remove, stores the detail panel to be removed itself
	private JetRptDetailPanel detailPanel;
	// if remove, instName stores the index of the removed detail in its parent
	// if insert, instName stores the wanted index of the new detail
	private int instName;
	private boolean undoable;
	private boolean redoable;

	public DetailPanelAction() {
		super(-1);
	}

	private void initAction(int actionType) {
		this.actionType = actionType;
		sectionLogic = ObjectLogicFactory.getSectionObjectLogic();
		redoable = false;
		undoable = false;
	}

	public void prepareToCreate() {
		initAction(1); // create
	}

	/**
	 * When need insert, call this method
	 * 
	 * @param parent
	 *            Should be the section panel or the group panel
	 * @param detail
	 *            Detail panel that will be inserted
	 * @param instName
	 *            Index of the detail panel in its parent
	 * @param isDetail
	 *            If true, parent is section panel; otherwise parent is group
	 *            panel.
	 */
	public void prepareToInsert(Object parent, Object detail, int instName,
			boolean isDetail) {
		initAction(2); // insert
		if (isDetail) {
			this.parent = (JetRptSectionObject) parent;
		} else {
			this.parent = (JetRptGroupPanel) parent;
		}
		this.root = JetRptObject.getRoot((JetObject) parent);
		this.detailPanel = (JetRptDetailPanel) detail;
		this.instName = instName;
	}

	/**
	 * When need remove, call this method
	 * 
	 * @param detail
	 *            Detail panel that will be removed
	 */
	public void prepareToRemove(Object detail) {
		initAction(3); // remove
		detailPanel = (JetRptDetailPanel) detail;
		// The direct parent may be an intermediate container. Walk up to the nearest group panel
		// or section object, because those are the only parents undo can re-add the panel to.
		parent = detailPanel.getParent();
		while (!(parent instanceof JetRptGroupPanel
				|| parent instanceof JetRptSectionObject)) {
			parent = ((JetRptObject) parent).getParent();
		}
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case 1: // create
			create();
			break;
		case 2: // insert
			insert();
			// Only insert and remove set the flag. A create stays not undoable, and undo() for
			// type 1 only flips the flags.
			undoable = true;
			break;
		case 3: // remove
			remove();
			undoable = true;
			break;
		}
		return detailPanel;
	}

	protected void export() {
	}

	public void create() {
		detailPanel = sectionLogic.createDetailPanel();
	}

	public Object getCreation() {
		return detailPanel;
	}

	public void insert() {
		// root may be changed
		if (root != null) {
			// Looking the parent up again by instance name makes a redo target the object now in
			// the root with that name, not one that was replaced.
			parent = (JetContainable) root
					.nameToObject(((JetObject) parent).getInstName());
		}
		// If the parent is neither type, nothing is added and resultPanel keeps its previous
		// value.
		if (parent instanceof JetRptSectionObject) {
			resultPanel = sectionLogic.addDetailPanel(
					(JetRptSectionObject) parent, detailPanel, instName);
		} else if (parent instanceof JetRptGroupPanel) {
			resultPanel = sectionLogic.addDetailPanel(
					(JetRptGroupPanel) parent, detailPanel, instName);
		}
	}

	public void remove() {
		// Read the index before removing, since the panel no longer has a position afterwards.
		// Undo re-adds it at this index.
		instName = detailPanel.getIndexInChildren();
		resultPanel = sectionLogic.removeDetailPanel(detailPanel);
	}

	public Object undo() {
		switch (actionType) {
		case 2: // insert
			// Record the position before removing so a redo, through insert(), puts the panel back
			// at the same index.
			instName = detailPanel.getIndexInChildren();
			sectionLogic.removeDetailPanel(detailPanel);
			break;
		case 3: // remove
			if (parent instanceof JetRptSectionObject) {
				resultPanel = sectionLogic.addDetailPanel(
						(JetRptSectionObject) parent, detailPanel, instName);
			} else if (parent instanceof JetRptGroupPanel) {
				resultPanel = sectionLogic.addDetailPanel(
						(JetRptGroupPanel) parent, detailPanel, instName);
			}
			break;
		}
		undoable = false;
		redoable = true;
		return resultPanel;
	}

	public Object redo() {
		switch (actionType) {
		case 2: // insert
			insert();
			break;
		case 3: // remove
			remove();
			break;
		}
		undoable = true;
		redoable = false;
		return resultPanel;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
