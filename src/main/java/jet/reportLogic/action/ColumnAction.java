/*
 * Applies one column edit to a section object's column info and keeps enough of the earlier state
 * to reverse it. A prepareTo method chooses the operation and stores its inputs. Running the
 * action looks up the column info again by name, switches on the operation, marks the action
 * undoable and reports a modify of the column info. Undo and redo switch the same way and flip the
 * undoable and redoable flags, so after the first run they alternate. The private helpers
 * shiftColumns, resizeColumn and fitInColumn keep the columns side by side and the referred fields
 * inside them.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptColumn;
import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Undoable edit of the column info of a section object: a field is put into a column (type 1) or
 * taken out of it (type 2), a column is resized (type 3), inserted (type 4) or removed (type 5).
 * The columns lie side by side: a column that grows, shrinks, comes or goes moves the columns
 * after it, and the fields a column refers to are kept inside it, PADDING units from its edges.
 */
public class ColumnAction extends AtomicAction implements UndoRedoable {
	private static final int ADD_FIELD = 1;
	private static final int DEL_FIELD = 2;
	private static final int ALTER_WIDTH = 3;
	private static final int ADD_COLUMN = 4;
	private static final int DEL_COLUMN = 5;

	private BasicComponentLogic basicLogic;

	/**
	 * One of the five constants above; the prepare method sets it, and undo and redo reuse it.
	 */
	private int operation;
	private IReport report;
	private JetRptSectionColumnInfo columnInfo;
	/**
	 * For ADD_COLUMN, addColumn may change this to the append position, and undoAddColumn reads it
	 * again from the column's current position.
	 */
	private int columnIndex;
	// the field put into or taken out of a column, or the field of an inserted column
	private JetRptField field;
	// the field whose line an inserted column's field is put in
	private JetRptField templateField;
	// the container an inserted column's field is added to when it has no parent yet
	private JetContainable containable;
	// the new width of a resize; the old width, for undo
	private int width;
	private int oldWidth;
	// the field's position and width before it was put into a column, for undo
	private int oldFieldX, oldFieldWidth;
	// the column inserted or removed
	private JetRptColumn column;
	// whether an insert added the field to containable, so undo takes it out again
	private boolean fieldAdded;
	/**
	 * Exposed through isUndoable and isRedoable; doAtomicAction and redo set undoable, and undo
	 * sets redoable.
	 */
	private boolean undoable;
	private boolean redoable;

	public ColumnAction() {
		super(EDITOBJECT);
	}

	/**
	 * Shared setup for every prepare method; it also clears both flags, so a prepared action is
	 * not undoable until it runs.
	 */
	private void initAction(int operation, Object report, JetRptSectionColumnInfo columnInfo, int columnIndex) {
		this.operation = operation;
		// The cast throws ClassCastException when report is not an IReport; a null report passes,
		// and refreshColumnInfo then skips the lookup.
		this.report = (IReport) report;
		this.columnInfo = columnInfo;
		this.columnIndex = columnIndex;
		basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		undoable = false;
		redoable = false;
	}

	/**
	 * Puts a field into a column.
	 */
	public void prepareToAddField(Object report, JetRptSectionColumnInfo columnInfo, int columnIndex, JetRptField field) {
		initAction(ADD_FIELD, report, columnInfo, columnIndex);
		this.field = field;
	}

	/**
	 * Takes a field out of a column; the field itself stays in its section.
	 */
	public void prepareToDelField(Object report, JetRptSectionColumnInfo columnInfo, int columnIndex, JetRptField field) {
		initAction(DEL_FIELD, report, columnInfo, columnIndex);
		this.field = field;
	}

	/**
	 * Gives a column a new width.
	 */
	public void prepareToAlterWidth(Object report, JetRptSectionColumnInfo columnInfo, int columnIndex, int width) {
		initAction(ALTER_WIDTH, report, columnInfo, columnIndex);
		this.width = width;
	}

	/**
	 * Inserts a column holding field at index. The field is put in the line of templateField,
	 * and into containable when it has no parent yet; the column is as wide as the field.
	 */
	public void prepareToAddColumn(Object report, JetRptSectionColumnInfo columnInfo, int index, JetRptField field,
			JetRptField templateField, JetContainable containable) {
		initAction(ADD_COLUMN, report, columnInfo, index);
		this.field = field;
		this.templateField = templateField;
		this.containable = containable;
	}

	/**
	 * Removes a column; the fields it refers to stay in their sections.
	 */
	public void prepareToDelColumn(Object report, JetRptSectionColumnInfo columnInfo, int columnIndex) {
		initAction(DEL_COLUMN, report, columnInfo, columnIndex);
	}

	protected Object doAtomicAction() {
		// Runs before the switch so that every operation works on the column info the report holds
		// now.
		refreshColumnInfo();
		switch (operation) {
		case ADD_FIELD:
			addField();
			break;
		case DEL_FIELD:
			delField();
			break;
		case ALTER_WIDTH:
			alterWidth();
			break;
		case ADD_COLUMN:
			addColumn();
			break;
		case DEL_COLUMN:
			delColumn();
			break;
		}
		// Set even when an operation returned early for a missing column or field, so undo is
		// still offered in that case.
		undoable = true;
		addResultInfo();
		return columnInfo;
	}

	/**
	 * The report may have been replaced since the action was prepared: the column info is looked
	 * up again by its name.
	 */
	private void refreshColumnInfo() {
		if (report == null || columnInfo == null)
			return;
		JetObject current = report.nameToObject(columnInfo.getInstName());
		// If the name no longer resolves, or resolves to another type, the stored column info is
		// kept.
		if (current instanceof JetRptSectionColumnInfo)
			columnInfo = (JetRptSectionColumnInfo) current;
	}

	private void addField() {
		JetRptColumn col = columnInfo.getColumn(columnIndex);
		if (col == null || field == null)
			return;
		col.refers.set(field);
		// Position and width are read before fitInColumn changes them, so undo of ADD_FIELD can
		// put them back.
		oldFieldX = field.x.getUnit();
		oldFieldWidth = field.width.getUnit();
		fitInColumn(col, field);
	}

	private void delField() {
		JetRptColumn col = columnInfo.getColumn(columnIndex);
		if (col == null || field == null)
			return;
		// Only the reference is dropped; the field keeps the x and width that fitInColumn gave it.
		col.refers.removeReference(field);
	}

	private void alterWidth() {
		JetRptColumn col = columnInfo.getColumn(columnIndex);
		if (col == null)
			return;
		// Saved before resizing so undo can resize back; in both directions resizeColumn shifts
		// the later columns by the difference.
		oldWidth = col.width.getUnit();
		resizeColumn(col, width);
	}

	private void addColumn() {
		int count = columnCount();
		// An index outside 0..count appends the column; for example, with 3 columns an index of 7
		// or -1 becomes 3.
		if (columnIndex < 0 || columnIndex > count)
			columnIndex = count;
		// A redo puts back the column made the first time.
		if (column == null) {
			column = new JetRptColumn();
			column.setEditable();
			// The column is the field's width plus padding on both sides, so fitInColumn leaves
			// the field's width unchanged: a 100-unit field with PADDING p gives a column 100+2p
			// wide.
			column.width.setUnitValue((field == null ? 0 : field.width.getUnit()) + 2 * JetRptColumn.PADDING);
			column.height.setUnitValue(columnInfo.height.getUnit());
		}
		JetRptColumn next = columnInfo.getColumn(columnIndex);
		JetRptColumn prev = columnInfo.getColumn(columnIndex - 1);
		// The new column takes the x of the column now at its index, or starts where the previous
		// column ends, or starts at 0. For example, appending after a column at x 50 with width 80
		// puts it at x 130.
		int x = next != null ? next.x.getUnit() : prev != null ? prev.x.getUnit() + prev.width.getUnit() : 0;
		int colWidth = column.width.getUnit();
		column.x.setUnitValue(x);
		column.y.setUnitValue(0);
		// -1 appends. The old columns from index+1 on are then moved right by the new width, since
		// the column that was at the index now sits one place later.
		basicLogic.add(columnInfo, column, columnIndex == count ? -1 : columnIndex);
		shiftColumns(columnIndex + 1, colWidth);
		if (field != null) {
			fieldAdded = false;
			// The field is added to containable only when it has no parent. fieldAdded records
			// this, so undo removes only what this action added.
			if (field.getParent() == null && containable != null) {
				basicLogic.add(containable, field);
				fieldAdded = true;
			}
			if (templateField != null) {
				// Copies the template's y and height so the field lines up with templateField;
				// fitInColumn then sets x and width.
				field.y.setUnitValue(templateField.y.getUnit());
				field.height.setUnitValue(templateField.height.getUnit());
			}
			column.refers.set(field);
			fitInColumn(column, field);
		}
	}

	private void delColumn() {
		// The removed column is kept in the field so undoDelColumn can put the same object back.
		column = columnInfo.getColumn(columnIndex);
		if (column == null)
			return;
		basicLogic.remove(column);
		// After removal, the column that followed sits at columnIndex, so shifting starts there;
		// the negative width moves it left to close the gap.
		shiftColumns(columnIndex, -column.width.getUnit());
	}

	private void undoAddColumn() {
		if (column == null)
			return;
		// Uses the column's current position rather than the stored index.
		columnIndex = columnInfo.indexOf(column);
		if (field != null) {
			column.refers.removeReference(field);
			if (fieldAdded)
				basicLogic.remove(field);
		}
		basicLogic.remove(column);
		shiftColumns(columnIndex, -column.width.getUnit());
	}

	private void undoDelColumn() {
		if (column == null)
			return;
		int count = columnCount();
		// Reinserts at the stored index, or appends when the column info now has no more columns
		// than that index, then pushes the later columns right by its width.
		basicLogic.add(columnInfo, column, columnIndex >= count ? -1 : columnIndex);
		shiftColumns(columnIndex + 1, column.width.getUnit());
	}

	private int columnCount() {
		Vector children = columnInfo.getChildren();
		// A column info with no children vector counts as empty.
		return children == null ? 0 : children.size();
	}

	/**
	 * Sets the width of a column and moves the columns after it by the change.
	 */
	private void resizeColumn(JetRptColumn col, int newWidth) {
		// delta is positive when the column grows; for example, 80 to 120 moves the later columns
		// 40 units right.
		int delta = newWidth - col.width.getUnit();
		col.width.setUnitValue(newWidth);
		JetObject[] refers = col.refers.get();
		for (int i = 0; i < refers.length; i++) {
			if (refers[i] instanceof JetRptField)
				fitInColumn(col, (JetRptField) refers[i]);
		}
		shiftColumns(columnInfo.indexOf(col) + 1, delta);
	}

	/**
	 * Moves the columns from index on, with the fields they refer to, by delta.
	 */
	private void shiftColumns(int index, int delta) {
		// A zero change skips the loop, so no fields are refitted.
		if (delta == 0)
			return;
		int count = columnCount();
		// A negative start is treated as 0; for example, an indexOf of -1 passed in directly
		// shifts every column.
		for (int i = Math.max(index, 0); i < count; i++) {
			JetRptColumn col = columnInfo.getColumn(i);
			// Each column moves by delta, and then the fields it refers to are refitted to its new
			// x.
			col.x.setUnitValue(col.x.getUnit() + delta);
			JetObject[] refers = col.refers.get();
			for (int j = 0; j < refers.length; j++) {
				if (refers[j] instanceof JetRptField)
					fitInColumn(col, (JetRptField) refers[j]);
			}
		}
	}

	/**
	 * Puts the field PADDING units inside the column's edges; a column too narrow for the padding
	 * gives the field its full width.
	 */
	private static void fitInColumn(JetRptColumn col, JetRptField fld) {
		int colWidth = col.width.getUnit();
		// Example: a 100-unit column at x 20 with a PADDING p below 50 gives the field x 20+p and
		// width 100-2p; when 100-2p is 0 or less, the field fills the column.
		int fldWidth = colWidth - 2 * JetRptColumn.PADDING;
		if (fldWidth <= 0) {
			fld.x.setUnitValue(col.x.getUnit());
			fld.width.setUnitValue(colWidth);
		} else {
			fld.x.setUnitValue(col.x.getUnit() + JetRptColumn.PADDING);
			fld.width.setUnitValue(fldWidth);
		}
	}

	private void addResultInfo() {
		ActionResultInfo info = new ActionResultInfo(columnInfo);
		// Reports a layout-level (3) modify (3) of the column info, by the codes listed on
		// ActionResultInfo, together with its parent.
		info.setActionType(3);
		info.setOperation(3);
		info.setParentcomponent((JetObject) columnInfo.getParent());
		rstInfo.add(info);
	}

	public Object undo() {
		switch (operation) {
		case ADD_FIELD: {
			// Removes the reference and restores the position and width saved when the field was
			// added.
			JetRptColumn col = columnInfo.getColumn(columnIndex);
			if (col != null && field != null) {
				col.refers.removeReference(field);
				field.x.setUnitValue(oldFieldX);
				field.width.setUnitValue(oldFieldWidth);
			}
			break;
		}
		case DEL_FIELD:
			// Undo of a removal adds the reference again and refits the field to the column.
			addField();
			break;
		case ALTER_WIDTH: {
			JetRptColumn col = columnInfo.getColumn(columnIndex);
			if (col != null)
				resizeColumn(col, oldWidth);
			break;
		}
		case ADD_COLUMN:
			undoAddColumn();
			break;
		case DEL_COLUMN:
			undoDelColumn();
			break;
		}
		undoable = false;
		redoable = true;
		return columnInfo;
	}

	/**
	 * Repeats the forward operation without looking up the column info again and without recording
	 * a result info.
	 */
	public Object redo() {
		switch (operation) {
		case ADD_FIELD:
			addField();
			break;
		case DEL_FIELD:
			delField();
			break;
		case ALTER_WIDTH:
			alterWidth();
			break;
		case ADD_COLUMN:
			addColumn();
			break;
		case DEL_COLUMN:
			delColumn();
			break;
		}
		undoable = true;
		redoable = false;
		return columnInfo;
	}

	/**
	 * No converse action is built; this action reverses itself through undo and redo.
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
