/*
 * Places or removes one header or footer panel as an undoable step, or builds a new empty panel of
 * a chosen type. Each prepare method sets actionType through initAction and stores its inputs;
 * doAtomicAction, undo and redo switch on that type. For an add, the report root is read when
 * preparing, so insert can look the target up again by name. For a remove, the parent and the
 * position are kept, so undo can put the panel back where it was.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Undoable action that creates (type 1), adds (type 2) or removes (type 3) one header or footer
 * panel of a report, page panel, section object or group panel. Headers go after the headers the
 * container already has, footers at its end. A create is never marked undoable.
 */
public class PanelHeaderFooterAction extends AtomicAction implements Creatable,
		Insertable, Removable, UndoRedoable {
	private BasicComponentLogic basicLogic;

	// the object type of CreateOtherObjectActionBuilder that a create makes
	private int objectType;
	// when add, the container the section goes into
	// when remove, the container the section was removed from, for restoring
	private JetContainable target;
	private JetObject root; // when undo this action, the root may be changed
	// the header or footer panel created, added or removed
	private JetRptSection section;
	/**
	 * Set by the prepare methods, or taken from the panel's class by create.
	 */
	private boolean isHeader;
	// if remove, index stores the index of the removed section in its container
	private int index;
	private boolean undoable;
	private boolean redoable;

	public PanelHeaderFooterAction() {
		// Every prepare method replaces the -1 type through initAction, so one of them must be
		// called before the action runs.
		super(-1);
	}

	private void initAction(int actionType) {
		this.actionType = actionType;
		basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		redoable = false;
		undoable = false;
	}

	/**
	 * @param objectType
	 *            one of the header and footer types of CreateOtherObjectActionBuilder
	 */
	public void prepareToCreate(int objectType) {
		initAction(CREATEOBJECT);
		this.objectType = objectType;
	}

	/**
	 * @param target
	 *            the report, page panel, section object or group panel
	 * @param header
	 *            the header panel to add
	 * @param unit
	 *            the height of the header, -1 keeps the height it has
	 */
	public void prepareToAddHeader(Object target, Object header, int unit) {
		prepareToAdd(target, header, unit, true);
	}

	/**
	 * @param target
	 *            the report, page panel, section object or group panel
	 * @param footer
	 *            the footer panel to add
	 * @param unit
	 *            the height of the footer, -1 keeps the height it has
	 */
	public void prepareToAddFooter(Object target, Object footer, int unit) {
		prepareToAdd(target, footer, unit, false);
	}

	private void prepareToAdd(Object target, Object section, int unit, boolean isHeader) {
		initAction(INSERTOBJECT);
		this.target = (JetContainable) target;
		// insert uses the root to look the target up again by its instance name.
		this.root = JetRptObject.getRoot((JetObject) target);
		this.section = (JetRptSection) section;
		this.isHeader = isHeader;
		// The height is set now, since the builder resizes the containers by it before the
		// action runs.
		if (unit >= 0) {
			this.section.height.setUnitValue(unit);
		}
	}

	public void prepareToRemoveHeader(Object header) {
		prepareToRemove(header, true);
	}

	public void prepareToRemoveFooter(Object footer) {
		prepareToRemove(footer, false);
	}

	private void prepareToRemove(Object section, boolean isHeader) {
		initAction(REMOVEOBJECT);
		this.section = (JetRptSection) section;
		this.isHeader = isHeader;
		// The panel's parent at prepare time becomes the container that undo adds it back to.
		this.target = this.section.getParent();
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case CREATEOBJECT:
			create();
			break;
		case INSERTOBJECT:
			insert();
			undoable = true;
			break;
		case REMOVEOBJECT:
			remove();
			undoable = true;
			break;
		}
		// For a create this is the new panel, or null for an unknown type.
		return section;
	}

	public void create() {
		switch (objectType) {
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_REPORT_HEADER:
			section = new JetRptReportHeaderPanel();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_REPORT_FOOTER:
			section = new JetRptReportFooterPanel();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_PAGE_HEADER:
			section = new JetRptPageHeaderPanel();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_PAGE_FOOTER:
			section = new JetRptPageFooterPanel();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_SECTION_PAGE_HEADER:
			section = new JetRptSectionPageHeader();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_SECTION_PAGE_FOOTER:
			section = new JetRptSectionPageFooter();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_SECTION_HEADER:
			section = new JetRptSectionHeader();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_SECTION_FOOTER:
			section = new JetRptSectionFooter();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_GEOUP_HEADER:
			section = new JetRptGroupHeaderPanel();
			break;
		case CreateOtherObjectActionBuilder.OBJECT_TYPE_GEOUP_FOOTER:
			section = new JetRptGroupFooterPanel();
			break;
		default:
			// not a header or footer type: nothing is created
			section = null;
			return;
		}
		// isHeader comes from the class rather than from objectType: it is true exactly for
		// JetRptHeaderPanel instances.
		section.setEditable();
		isHeader = section instanceof JetRptHeaderPanel;
	}

	public Object getCreation() {
		return section;
	}

	public void insert() {
		// root may be changed
		if (root != null) {
			// If no object with the target's name exists under the root, or that object is not a
			// container, the stored target is used.
			JetObject current = root.nameToObject(((JetObject) target).getInstName());
			if (current instanceof JetContainable) {
				target = (JetContainable) current;
			}
		}
		// Example: children [H1, H2, Body, F] give a headerCount of 2, so a header goes to index
		// 2, while a footer is appended with -1.
		add(isHeader ? headerCount(target) : -1);
	}

	public void remove() {
		// Read the index before removing, since the section no longer has a position afterwards.
		index = getChildrenIndex((JetObject) target, section);
		basicLogic.remove(section);
	}

	private void add(int pos) {
		// A pos of -1 appends the panel.
		basicLogic.add(target, section, pos);
	}

	/**
	 * @return the number of header panels at the start of the container, the index a new header
	 *         goes to
	 */
	private static int headerCount(JetContainable container) {
		Vector children = container.getChildren();
		int count = 0;
		// Counting stops at the first child that is not a header panel, so headers after a body
		// are not counted.
		while (children != null && count < children.size()
				&& children.elementAt(count) instanceof JetRptHeaderPanel) {
			count++;
		}
		return count;
	}

	public Object undo() {
		// CREATEOBJECT has no case, so undo of a create only flips the flags.
		switch (actionType) {
		case INSERTOBJECT:
			// Undo of an add removes the panel from wherever it now is.
			basicLogic.remove(section);
			break;
		case REMOVEOBJECT:
			// If the container now has no more children than the saved index, the panel is
			// appended instead; for example, index 3 with 2 children appends.
			int children = target.getChildren() == null ? 0 : target.getChildren().size();
			add(index >= children ? -1 : index);
			break;
		}
		undoable = false;
		redoable = true;
		return section;
	}

	public Object redo() {
		switch (actionType) {
		// Redo of an add looks the target up again through insert.
		case INSERTOBJECT:
			insert();
			break;
		case REMOVEOBJECT:
			// Redo of a remove reads the index again before removing.
			remove();
			break;
		}
		undoable = true;
		redoable = false;
		return section;
	}

	/**
	 * No converse action is built; undo and redo are handled here.
	 */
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
