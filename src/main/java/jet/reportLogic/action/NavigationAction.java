/*
 * Moves forward, steps back along or clears a report's filter-control navigation through the
 * service center as one undoable action, then lists the affected controls, data containers and
 * navigation objects for the view. One of the prepareTo methods must run first: it picks the mode,
 * binds the target report and center, and resets the undo list. doAtomicAction and redo dispatch
 * on the mode through edit, while undo uses the first entry of that list to put back the cursor or
 * the saved navigator info. Each path that acts ends by refilling the inherited result list with
 * what must be refreshed.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.IFilterCtrlActionService;

public class NavigationAction extends NavigationInfoAction implements Editable,
		UndoRedoable {

	/**
	 * Mode codes stored in doAtomicAction; edit and undo switch on them.
	 */
	private static final int CLEAR = 2;

	private static final int FORWARD = 0;

	private static final int BACKWARD = 1;

	/**
	 * Chosen mode; it stays -1 until a prepareTo method runs, and for -1 edit does nothing.
	 */
	private int doAtomicAction = -1;

	/**
	 * Navigation index passed to every center call; it stays 0 unless an overload with an int sets
	 * it, and navigation objects are added to the results only at index 0.
	 */
	private int forward = 0;

	// 目标
	private IReport backward;

	/**
	 * Holds the center given at preparation; doAtomicAction, redo and undo return it.
	 */
	private Object clear;

	// 操作还原数据
	private List edit;

	public NavigationAction() {
		super(-1);
	}

	protected void prepare(IFilterCtrlActionService center, JetObject root) {
		this.root = root;
		viewCenter = center;
	}

	/**
	 * Casts the target to IReport and derives root from it, then starts an empty undo list;
	 * actionType 4 is the only case doAtomicAction acts on.
	 */
	private void initAction(Object backward, IFilterCtrlActionService center,
			int doAtomicAction) {
		this.backward = backward == null ? null : (IReport) backward;
		// getCheckPosRoot reads the report just stored, so the report must be assigned first.
		prepare(center, getCheckPosRoot((JetObject) this.backward));
		this.clear = center;
		this.doAtomicAction = doAtomicAction;
		actionType = 4;

		edit = new ArrayList();
	}

	public void prepareToForward(Object forward,
			IFilterCtrlActionService center) {
		initAction(forward, center, FORWARD);
	}
	
	/**
	 * The int overloads set the navigation index before initAction; the two-argument forms keep
	 * whatever index is already set, which is 0 for a new action.
	 */
	public void prepareToForward(Object forward,
			int backward,
			IFilterCtrlActionService center) {
		this.forward = backward;
		initAction(forward, center, FORWARD);
	}

	public void prepareToBackward(Object backward,
			IFilterCtrlActionService center) {
		initAction(backward, center, BACKWARD);
	}

	public void prepareToBackward(Object backward,
			int forward,
			IFilterCtrlActionService center) {
		this.forward = forward;
		initAction(backward, center, BACKWARD);
	}

	public void prepareToClear(Object backward,
			IFilterCtrlActionService center) {
		initAction(backward, center, CLEAR);
	}
	
	public void prepareToClear(Object backward,
			int forward,
			IFilterCtrlActionService center) {
		this.forward = forward;
		initAction(backward, center, CLEAR);
	}

	/**
	 * Clear mode: snapshots the navigator info for undo, gathers each distinct control from cursor
	 * 0 to size-1, and asks the center to clear them all. It saves the list so undo can report the
	 * same controls. For example, size 3 with controls A, B, A yields [A, B]. With navigation
	 * unavailable, the list stays empty but the results are still rebuilt.
	 */
	private void actionType() {
		backupNavigatorInfo(forward);
		List navfcs = new ArrayList();

		if (viewCenter.isAvailableNavigation(forward)) {
			int c = viewCenter.getNavigationSize(forward);
			for (int i = 0; i < c; i++) {
				JetRptFilterControl _fc = viewCenter.getFCByCusor(forward, i);
				if (!navfcs.contains(_fc))
					navfcs.add(_fc);
			}
			viewCenter.clearAllFilterCtrlValue(forward);
		}
		clearAllFilterCtrlValue(navfcs);
		edit.add(navfcs);
	}

	/**
	 * Undo of clear: hands back the snapshot taken by backupNavigatorInfo, then reports the saved
	 * controls and drops that entry.
	 */
	private void add() {
		restoreNavigatorInfo(forward);

		if (edit.size() > 0) {
			clearAllFilterCtrlValue((List) edit.get(0));
			edit.remove(0);
		}
	}

	/**
	 * Records the cursor before stepping back so undo can return to it; the reported control is
	 * the one at the old cursor, fetched before the move.
	 */
	private void backward() {
		if (!viewCenter.isAvailableNavigation(forward))
			return;

		int cursor = viewCenter.getNavigatiorCursor(forward);
		JetRptFilterControl _fc = viewCenter.getFCByCusor(forward, cursor);

		List navfcs = new ArrayList();
		if (_fc != null)
			navfcs.add(_fc);

		edit.add(Integer.valueOf(cursor));
		viewCenter.backward(forward);
		clearAllFilterCtrlValue(navfcs);
	}

	/**
	 * Undo of backward: reads the saved cursor and resets the center to it only if it changed. It
	 * then reports the control there and removes the entry, so it expects an entry left by
	 * backward whenever navigation is available.
	 */
	private void backupNavigatorInfo() {
		if (!viewCenter.isAvailableNavigation(forward))
			return;

		int position = ((Integer) edit.get(0)).intValue();
		if (position != viewCenter.getNavigatiorCursor(forward))
			viewCenter.setNavigatorCursor(forward, position);

		JetRptFilterControl _fc = viewCenter.getFCByCusor(forward,
				viewCenter.getNavigatiorCursor(forward));
		List navfcs = new ArrayList();
		if (_fc != null)
			navfcs.add(_fc);

		clearAllFilterCtrlValue(navfcs);
		edit.remove(0);

	}

	/**
	 * Saves the starting cursor, steps forward and reports the control at the new cursor; a null
	 * control is added here, but the result builder skips it because null is not a JetObject.
	 */
	private void forward() {

		if (!viewCenter.isAvailableNavigation(forward))
			return;

		int cursor = viewCenter.getNavigatiorCursor(forward);
		edit.add(Integer.valueOf(cursor));
		viewCenter.forward(forward);

		JetRptFilterControl _fc = viewCenter.getFCByCusor(forward,
				viewCenter.getNavigatiorCursor(forward));
		List navfcs = new ArrayList();
		navfcs.add(_fc);
		clearAllFilterCtrlValue(navfcs);
	}

	/**
	 * Undo of forward: the same steps as the backward undo, returning the cursor to where forward
	 * found it.
	 */
	private void clear() {
		if (!viewCenter.isAvailableNavigation(forward))
			return;

		int position = ((Integer) edit.get(0)).intValue();
		if (position != viewCenter.getNavigatiorCursor(forward))
			viewCenter.setNavigatorCursor(forward, position);

		JetRptFilterControl _fc = viewCenter.getFCByCusor(forward,
				viewCenter.getNavigatiorCursor(forward));
		List navfcs = new ArrayList();
		navfcs.add(_fc);
		clearAllFilterCtrlValue(navfcs);

		edit.remove(0);
	}

	/**
	 * Only actionType 4 runs the mode and then sets the undo flag; any other type returns null and
	 * changes nothing.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 4:
			edit();
			clearAllFilterCtrlValue = true;
			return clear;
		default:
		}
		return null;
	}

	public void edit() {
		switch (doAtomicAction) {
		case FORWARD:
			forward();
			break;
		case BACKWARD:
			backward();
			break;
		case CLEAR:
			actionType();
			break;
		default:
		}
	}

	/**
	 * No converse action; undo and redo work in place.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	/**
	 * Undo flag, set by doAtomicAction and cleared by undo.
	 */
	private boolean clearAllFilterCtrlValue = false;

	/**
	 * Redo flag, set by undo and cleared by redo.
	 */
	private boolean contains;

	public boolean isRedoable() {
		return contains;
	}

	public boolean isUndoable() {
		return clearAllFilterCtrlValue;
	}

	/**
	 * Rerunning the mode appends a fresh entry to the undo list and sets the undo flag again.
	 */
	public Object redo() {
		doAtomicAction();
		contains = false;
		return clear;
	}

	/**
	 * Each case consumes the first undo entry; an unknown mode returns at once and leaves both
	 * flags as they were.
	 */
	public Object undo() {
		switch (doAtomicAction) {
		case FORWARD:
			clear();
			break;
		case BACKWARD:
			backupNavigatorInfo();
			break;
		case CLEAR:
			add();
			break;
		default:
			return clear;
		}
		clearAllFilterCtrlValue = false;
		contains = true;
		return clear;
	}

	/**
	 * Rebuilds the inherited result list from scratch, each entry carrying its parent. First come
	 * the JetObject controls with action type 3, then every data container the center applies them
	 * to (operation 3, type 63). When the index is 0 and navigation is available, every
	 * JetRptNavigation below the target report follows (operation 3, type 15).
	 */
	private void clearAllFilterCtrlValue(List navfcs) {
		rstInfo.clear();
		if(navfcs != null) {
			// Elements are taken as OnScreenFilter, and any that are not JetObject are skipped.
			for(OnScreenFilter obj : (List<OnScreenFilter>) navfcs) {
				if(!(obj instanceof JetObject))
					continue;
				JetObject fc = (JetObject) obj;
				ActionResultInfo info = new ActionResultInfo(
						fc);
				info.setActionType(3);
				info.setParentcomponent((JetObject)fc.getParent());
				rstInfo.add(info);
			}
		}
		// The center is asked even for a null or empty list; a null reply adds nothing.
		List dcs = viewCenter.getAppliedDCs(navfcs);
		if(dcs != null) {
			for(Object obj : dcs) {
				IDataContainer dc = (IDataContainer)obj;
				ActionResultInfo info = new ActionResultInfo((JetObject)dc);
				info.setOperation(3);
				info.setActionType(63);
				info.setParentcomponent((JetObject)dc.getParent());
				rstInfo.add(info);
			}
		}
		if(forward == 0 && viewCenter.isAvailableNavigation(forward)) {
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			List result = new ArrayList();
			logic.getAllPosterityComponentByClass((JetObject) backward, JetRptNavigation.class, result);
			for(Object o : result) {
				JetRptNavigation naviObj = (JetRptNavigation)o;
				ActionResultInfo info = new ActionResultInfo(naviObj);
				info.setOperation(3);
				info.setActionType(15);
				info.setParentcomponent((JetObject)naviObj.getParent());
				rstInfo.add(info);
			}
			
		}
	}

}
