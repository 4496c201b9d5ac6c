/*
 * Swaps an object's conditional formatting in one undoable step. edit reads the current formatting
 * through ConditionalFormattingLogic, keeps it for undo, applies the new list and records a
 * modify. Undo applies the kept list, and redo repeats edit, so the kept formatting is read again
 * each time.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * Replaces the conditional formatting of an object by a list of ConditionalFormatInfo. Undo puts
 * the formatting the object had before back.
 */
public class ConditionalFormattingAction extends AtomicAction implements Editable, UndoRedoable {

	private JetUUniverse universe;

	private ConditionalFormatable formatable;

	private Vector conditions;

	/**
	 * The formatting read at the last edit, or null when it could not be read; undo then applies
	 * an empty list.
	 */
	private Vector oldConditions;

	private boolean redoable;

	private boolean undoable;

	public ConditionalFormattingAction() {
		super(EDITPROPERTIES);
	}

	/**
	 * @param universe the catalog the conditions refer to
	 * @param formatable the object formatted
	 * @param conditions the new formatting, a list of ConditionalFormatInfo
	 */
	public void prepareToEditConditionalFormatting(JetUUniverse universe, ConditionalFormatable formatable,
			Vector conditions) {
		this.universe = universe;
		this.formatable = formatable;
		this.conditions = conditions;
		redoable = false;
		undoable = false;
	}

	protected Object doAtomicAction() {
		edit();
		undoable = true;
		return formatable;
	}

	/**
	 * Keeps the current formatting for undo, then applies the new one.
	 */
	public void edit() {
		ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
		try {
			oldConditions = logic.getConditionalFormatting(formatable);
		} catch (ConditionException e) {
			// A read failure is only traced at level 6; the edit still goes on.
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "[Get conditional formatting] " + e.getMessage());
			}
			oldConditions = null;
		}
		apply(conditions);
		addResultInfo();
	}

	public Object undo() {
		apply(oldConditions);
		addResultInfo();
		undoable = false;
		redoable = true;
		return formatable;
	}

	/**
	 * Reads the current formatting again before applying, so an undo after redo restores what was
	 * there just before the redo.
	 */
	public Object redo() {
		edit();
		undoable = true;
		redoable = false;
		return formatable;
	}

	/**
	 * Sets the formatting; when it cannot be built the object is left without formatting.
	 */
	private void apply(Vector condFmtList) {
		ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
		try {
			// A null list is passed on as an empty Vector.
			logic.setConditionalFormatting(universe, formatable, condFmtList == null ? new Vector() : condFmtList);
		} catch (ConditionException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "[Set conditional formatting] " + e.getMessage());
			}
			logic.removeConditionalFormatList(formatable);
		}
	}

	private void addResultInfo() {
		// A formatable that is not a JetObject gets no result info, so nothing is reported for it.
		if (!(formatable instanceof JetObject))
			return;
		JetObject obj = (JetObject) formatable;
		ActionResultInfo info = new ActionResultInfo(obj);
		// A style-level (1) modify (3), by the codes listed on ActionResultInfo.
		info.setActionType(1);
		info.setOperation(3);
		info.setParentcomponent((JetObject) obj.getParent());
		rstInfo.add(info);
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
