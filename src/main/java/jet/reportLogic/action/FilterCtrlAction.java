/*
 * Performs undoable edits on an on-screen filter control: changing its value or filter column,
 * removing it, clearing its selection or value history, and changing which data containers it
 * applies to. Each prepareTo method calls prepareEdit, which records the control and its parent as
 * position paths and stores the kind's arguments in args. doAtomicAction and redo then run edit,
 * and undo runs the matching undo method. Controls are looked up again by path at each step, and
 * each step backs up or restores navigator info and rebuilds rstInfo with the controls, data
 * containers and navigations to refresh.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.IFilterCtrlActionService;

public class FilterCtrlAction extends NavigationInfoAction implements Editable,
		UndoRedoable {

	/**
	 * Edit kinds stored in editKind; edit, undo, loadCurrentObject and buildResults each switch on
	 * them.
	 */
	private static final int CHANGE_VALUE = 0;

	private static final int CHANGE_COLUMN = 1;

	private static final int REMOVE_FILTER_CTRL = 2;

	private static final int CLEAR_SELECTION = 3;

	private static final int CLEAR_VALUE_HISTORY = 4;

	private static final int CHANGE_APPLIED_COMP = 5;

	/**
	 * Positions from checkPos, resolved with getObjAtPos at each step instead of holding the
	 * control itself.
	 */
	private int[] controlPath;

	private int[] parentPath;

	/**
	 * Returned by doAtomicAction, redo and undo. For a removal it holds the object returned by
	 * remove until undo puts it back.
	 */
	private Object currentObject;

	private boolean undoable;

	private boolean redoable;

	private int editKind = -1;

	/**
	 * Arguments by edit kind. Change value stores the value and id2Fc. Change column stores the
	 * new info, the apply-scope flag and the old info. Remove and clear history store the parent
	 * path. Change applied stores the all flag and the names, plus the old flag and names at
	 * indexes 2 and 3 while the change is in effect. Clear selection stores nothing.
	 */
	private List args;

	/**
	 * 1 for a built-in filter control and 0 otherwise. It is passed to navigator backup and
	 * restore and to value changes, and only 0 lets navigations join the results.
	 */
	private int buildIn = 0;

	public FilterCtrlAction() {
		super(-1);
	}

	protected void prepare(IFilterCtrlActionService vc, JetObject root) {
		viewCenter = vc;
		this.root = root;
	}

	/**
	 * Sets action type 4 so doAtomicAction reaches edit. args starts empty, and each caller fills
	 * it in the order its kind expects.
	 */
	private void prepareEdit(Object source, JetRptFilterControl ctrl,
			IFilterCtrlActionService vc, int editKind) {
		prepare(vc,(JetRptObject)getCheckPosRoot(ctrl));
		controlPath = checkPos(root, ctrl);
		this.editKind = editKind;
		actionType = 4;
		currentObject = ctrl;
		parentPath = checkPos(root, (JetRptObject)ctrl.getParent());
		args = new ArrayList();
		buildIn = checkBuildIn(ctrl);
	}

	public void prepareToChangeValue(Object source, JetRptFilterControl ctrl,
			IOnScreenFilterValue value, Map id2Fc,
			IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, CHANGE_VALUE);
		//新值
		args.add(value);
		//关联参数值
		args.add(id2Fc);

	}

	public void prepareToChangeColumn(Object source, JetRptFilterControl ctrl,
			FilterControlInfo filterCtrlInfo, boolean applyTo,
			IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, CHANGE_COLUMN);

		//新的过虑条件信息
		args.add(filterCtrlInfo);
		//过虑控件的应用范围是否受影响
		args.add(Boolean.valueOf(applyTo));
		//筛选条件所在过虑控件的原始过虑条件信息
		FilterControlInfo old = lookupFilterControlInfo(ctrl);
		args.add(old);
	}

	private FilterControlInfo lookupFilterControlInfo(JetRptFilterControl filterCtrl) {
		return ObjectLogicFactory.getControlObjectLogic()
				.getFilterControlInfo(filterCtrl);
	}

	public void prepareToRemoveFilterCtrl(Object source, JetRptFilterControl ctrl,
			IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, REMOVE_FILTER_CTRL);
		int[] path = checkPos(root, (JetRptObject)ctrl.getParent());
		args.add(path);
	}

	public void prepareToClearFilterCtrlValueHistory(Object source,
			JetRptFilterControl ctrl, IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, CLEAR_VALUE_HISTORY);
		int[] path = checkPos(root, (JetRptObject)ctrl.getParent());
		args.add(path);
	}

	public void prepareToClearSelection(Object source, JetRptFilterControl ctrl,
			IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, CLEAR_SELECTION);
	}

	public void prepareToChangeAppliedComp(Object source,
			JetRptFilterControl ctrl, boolean appliedToAll, List appliedTo,
			IFilterCtrlActionService vc) {
		prepareEdit(source, ctrl, vc, CHANGE_APPLIED_COMP);
		args.add(Boolean.valueOf(appliedToAll));
		args.add(appliedTo);
	}

	/**
	 * The current flag and names are read before applyTo overwrites them and are appended at
	 * indexes 2 and 3 for undo. Containers applied before and after are merged so that both sets
	 * refresh: old {A, B} and new {B, C} give {B, C, A}.
	 */
	private void changeAppliedComp() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		args.add(Boolean.valueOf(ctrl.isApplyToAllDataContainer("~@IDCURRENT@~")));
		args.add(ctrl.getApplyToInstNames("~@IDCURRENT@~"));
		boolean applyToAll = ((Boolean) args.get(0)).booleanValue();
		List applyToSpecify = (List) args.get(1);

		List list = new ArrayList();
		list.add(ctrl);
		List oldDCs = viewCenter.getAppliedDCs(list);

		applyTo(ctrl, applyToAll, applyToSpecify);
		clearValue(ctrl);
		List newDCs = viewCenter.getAppliedDCs(list);
		Iterator oldIt = oldDCs.iterator();
		while (oldIt.hasNext()) {
			IDataContainer dc = (IDataContainer) oldIt.next();
			if (!newDCs.contains(dc))
				newDCs.add(dc);
		}
		buildResults(editKind, 0,
				list, newDCs);
	}

	private void applyTo(JetRptFilterControl ctrl, boolean applyToAll,
			List applyToSpecify) {
		if (applyToAll)
			ctrl.setApplyToAll("~@IDCURRENT@~");
		else
			ctrl.setApplyToInstNames("~@IDCURRENT@~",
					applyToSpecify);
	}

	/**
	 * Index 3 and then index 2 are removed after use, so a redo appends fresh old values at the
	 * same indexes. Removing index 2 first would shift index 3 down.
	 */
	private void undoChangeAppliedComp() {
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		boolean applyToAll = ((Boolean) args.get(2)).booleanValue();
		List applyToSpecify = (List) args.get(3);

		List list = new ArrayList();
		list.add(ctrl);
		List oldDCs = viewCenter.getAppliedDCs(list);

		applyTo(ctrl, applyToAll, applyToSpecify);
		restoreNavigatorInfo(buildIn);
		List newDCs = viewCenter.getAppliedDCs(list);
		Iterator oldIt = oldDCs.iterator();
		while (oldIt.hasNext()) {
			IDataContainer dc = (IDataContainer) oldIt.next();
			if (!newDCs.contains(dc))
				newDCs.add(dc);
		}
		buildResults(editKind, 0,
				list, newDCs);
		args.remove(3);
		args.remove(2);
	}

	private void clearSelection() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		IOnScreenFilterValue value = null;
		//清除了选择项之后效果和清空值一样
		setValue(ctrl, value);
		List list = new ArrayList();
		list.add(ctrl);
		buildResults(editKind, 0,
				list, viewCenter.getAppliedDCs(list));
	}

	private void setValue(JetRptFilterControl ctrl, IOnScreenFilterValue value) {
		if (ctrl == null)
			return;
		viewCenter.setFilterCtrlValue(ctrl, value);
	}

	private void clearAllValues(int on) {
		viewCenter.clearAllFilterCtrlValue(on);
	}

	private void clearValue(JetRptFilterControl ctrl) {
		if (ctrl == null)
			return;
		//仅清空值
		viewCenter.clearFilterCtrlValue(ctrl);
	}

	private void undoClearSelection() {
		restoreNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		List list = new ArrayList();
		list.add(ctrl);
		buildResults(editKind, 1,
				list, viewCenter.getAppliedDCs(list));
	}

	/**
	 * Applied data containers are read before the removal, and those are the ones reported.
	 * currentObject takes the removed object so undo can reinsert it.
	 */
	private void removeFilterCtrl() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl filterCtrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		List list = new ArrayList();
		list.add(filterCtrl);
		List oldPreDCs = new ArrayList();
		List oldDCs = viewCenter.getAppliedDCs(list);
		clearValue(filterCtrl);
		currentObject = ObjectLogicFactory.getBasicComponentLogic().remove(
				filterCtrl);
		buildResults(editKind, 0,
				list, oldDCs);
	}

	/**
	 * Reinserts the saved object under the parent found at args[0], at the last index of its old
	 * path.
	 */
	private void undoRemoveFilterCtrl() {
		int[] path = (int[]) args.get(0);
		currentObject = ObjectLogicFactory.getBasicComponentLogic().add(
				(JetContainable) getObjAtPos(root, path),
				(JetRptObject) currentObject,
				controlPath[controlPath.length - 1]);
		restoreNavigatorInfo(buildIn);
		List list = new ArrayList();
		list.add((JetRptFilterControl) currentObject);
		List oldPreDCs = new ArrayList();
		List oldDCs = viewCenter.getAppliedDCs(list);
		buildResults(editKind, 1,
				list, oldDCs);
	}

	private void clearValueHistory() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		List list = new ArrayList();
		list.add(ctrl);
		List oldPreDCs = new ArrayList();
		List oldDCs = viewCenter.getAppliedDCs(list);
		clearValue(ctrl);
		buildResults(editKind, 0,
				list, oldDCs);
	}

	/**
	 * Uses currentObject, which undo has just reloaded from controlPath for this kind.
	 */
	private void undoClearValueHistory() {
		restoreNavigatorInfo(buildIn);
		List list = new ArrayList();
		list.add((JetRptFilterControl) currentObject);
		List oldPreDCs = new ArrayList();
		List oldDCs = viewCenter.getAppliedDCs(list);
		buildResults(editKind, 1,
				list, oldDCs);
	}

	/**
	 * Containers applied before the entries change are kept. When the scope is affected they are
	 * merged with those applied afterwards, so containers losing the filter refresh too.
	 */
	private void changeColumn() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		FilterControlInfo filterCtrlInfo = (FilterControlInfo) args.get(0);
		boolean affectedApply = ((Boolean) args.get(1)).booleanValue();
		List list = new ArrayList();
		list.add(ctrl);
		List oldDCs = viewCenter.getAppliedDCs(list);
		setFilterEntries(ctrl, filterCtrlInfo);
		clearValue(ctrl);
		if (affectedApply) {
			List newDCs = viewCenter.getAppliedDCs(list);
			Iterator oldIt = oldDCs.iterator();
			while (oldIt.hasNext()) {
				IDataContainer dc = (IDataContainer) oldIt.next();
				if (!newDCs.contains(dc))
					newDCs.add(dc);
			}
			buildResults(editKind,
					0, list, newDCs);
		} else {
			buildResults(editKind, 0,
					list, oldDCs);
		}
	}

	private void setFilterEntries(JetRptFilterControl ctrl, FilterControlInfo info) {
		ctrl.setFilterEntries(info.getOSFEntryList());
	}

	/**
	 * Restores the old info from args[2] and reads the same scope flag that changeColumn used.
	 */
	private void undoChangeColumn() {
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		//旧的过虑条件信息
		FilterControlInfo filterCtrlInfo = (FilterControlInfo) args.get(2);
		//设置过问范围是不是有变化。
		boolean affectedApply = ((Boolean) args.get(1)).booleanValue();
		List list = new ArrayList();
		list.add(ctrl);
		List oldDCs = viewCenter.getAppliedDCs(list);
		setFilterEntries(ctrl, filterCtrlInfo);
		restoreNavigatorInfo(buildIn);
		if (affectedApply) {
			List newDCs = viewCenter.getAppliedDCs(list);
			Iterator oldIt = oldDCs.iterator();
			while (oldIt.hasNext()) {
				IDataContainer dc = (IDataContainer) oldIt.next();
				if (!newDCs.contains(dc))
					newDCs.add(dc);
			}
			buildResults(editKind,
					0, list, newDCs);
		} else {
			buildResults(editKind, 0,
					list, oldDCs);
		}
	}

	/**
	 * The result list holds the control plus the control looked up for each key of id2Fc;
	 * buildResults skips any null lookup.
	 */
	private void changeValue() {
		backupNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		List list = new ArrayList();
		Map id2Fc = (Map) args.get(1);
		//设置值
		viewCenter.changeFilterCtrlValue(ctrl, (IOnScreenFilterValue) args
				.get(0), id2Fc, buildIn);
		list.add(ctrl);
		if (id2Fc != null) {
			Iterator it = null;
			for (it = id2Fc.keySet().iterator(); it.hasNext();) {
				list.add(viewCenter.getFC(it.next()));
			}
		}
		buildResults(editKind, 0,
				list, viewCenter.getAppliedDCs(list));
	}

	private void undoChangeValue() {
		restoreNavigatorInfo(buildIn);
		JetRptFilterControl ctrl = (JetRptFilterControl) getObjAtPos(root,
				controlPath);
		List list = new ArrayList();
		list.add(ctrl);
		Map id2Fc = (Map) args.get(1);
		if (id2Fc != null) {
			Iterator it = null;
			for (it = id2Fc.keySet().iterator(); it.hasNext();) {
				list.add(viewCenter.getFC(it.next()));
			}
		}
		buildResults(editKind, 1,
				list, viewCenter.getAppliedDCs(list));
	}

	/**
	 * Only action type 4, set by prepareEdit, does work. It marks the action undoable each time it
	 * runs, including when called from redo.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 4:
			edit();
			undoable = true;
			return currentObject;
		}
		return null;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isRedoable() {
		return redoable;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public Object redo() {
		doAtomicAction();
		redoable = false;
		return currentObject;
	}

	/**
	 * Reloads the control first for the kinds tracked by path. An unknown kind returns without
	 * changing the flags.
	 */
	public Object undo() {
		loadCurrentObject(editKind);
		switch (editKind) {
		case CHANGE_VALUE:
			undoChangeValue();
			break;
		case CHANGE_COLUMN:
			undoChangeColumn();
			break;
		case REMOVE_FILTER_CTRL:
			undoRemoveFilterCtrl();
			break;
		case CLEAR_SELECTION:
			undoClearSelection();
			break;
		case CLEAR_VALUE_HISTORY:
			undoClearValueHistory();
			break;
		case CHANGE_APPLIED_COMP:
			undoChangeAppliedComp();
			break;
		default:
			return currentObject;
		}
		undoable = false;
		redoable = true;
		return currentObject;
	}

	public void edit() {
		loadCurrentObject(editKind);
		switch (editKind) {
		case CHANGE_VALUE:
			changeValue();
			break;
		case CHANGE_COLUMN:
			changeColumn();
			break;
		case REMOVE_FILTER_CTRL:
			removeFilterCtrl();
			break;
		case CLEAR_SELECTION:
			clearSelection();
			break;
		case CLEAR_VALUE_HISTORY:
			clearValueHistory();
			break;
		case CHANGE_APPLIED_COMP:
			changeAppliedComp();
			break;
		default:
			return;
		}
	}

	/**
	 * Rebuilds rstInfo from scratch. It adds one entry for currentObject with its parent from
	 * parentPath, then one per non-null control and one per data container. For a non-built-in
	 * control with navigation available, it adds one per navigation. convert is 0 when doing and 1
	 * when undoing, which only changes the removal's operation. An unknown kind leaves rstInfo
	 * empty.
	 */
	private void buildResults(int editKind, int convert, List filterControls,
			List appliedDc) {
		rstInfo.clear();
		ActionResultInfo rst = new ActionResultInfo((JetObject) currentObject);
		rst.setParentcomponent(getObjAtPos(root, parentPath));
		switch (editKind) {
		case CHANGE_COLUMN:
			break;
		case CHANGE_VALUE:
		case CLEAR_SELECTION:
		case CLEAR_VALUE_HISTORY:
		case CHANGE_APPLIED_COMP:
			rst.setActionType(15);
			break;
		case REMOVE_FILTER_CTRL:
			if (convert == 0)
				rst.setOperation(2);
			else
				rst.setOperation(1);
			rst.setActionType(15);
			break;
		default:
			return;
		}

		rstInfo.add(rst);

		if (filterControls != null) {
			Iterator it2 = filterControls.iterator();
			while (it2.hasNext()) {
				JetRptFilterControl ctrl = (JetRptFilterControl) it2.next();
				if (ctrl == null)
					continue;
				rst = new ActionResultInfo(ctrl);
				rst.setActionType(3);
				rst.setParentcomponent((JetObject)ctrl.getParent());
				rstInfo.add(rst);
			}
		}

		if (appliedDc != null) {
			Iterator it = appliedDc.iterator();
			while (it.hasNext()) {
				IDataContainer dc = (IDataContainer) it.next();
				rst = new ActionResultInfo((JetObject) dc);
				rst.setOperation(4);
				rst.setActionType(63);
				rst.setParentcomponent((JetObject)dc.getParent());
				rstInfo.add(rst);
			}

		}

		if (buildIn == 0
				&& viewCenter.isAvailableNavigation(buildIn)) {
			List navs = viewCenter.getNavigations();
			Iterator it = navs.iterator();
			while (it.hasNext()) {
				JetRptNavigation nav = (JetRptNavigation) it.next();
				rst = new ActionResultInfo(nav);
				rst.setOperation(4);
				rst.setActionType(15);
				rst.setParentcomponent((JetObject)nav.getParent());
				rstInfo.add(rst);
			}
		}
	}

	/**
	 * Removal and applied-component changes keep currentObject as it is. After a removal it must
	 * keep the object returned by remove so undo can reinsert it.
	 */
	private void loadCurrentObject(int editKind) {
		switch (editKind) {
		case CLEAR_SELECTION:
		case CHANGE_VALUE:
		case CHANGE_COLUMN:
		case CLEAR_VALUE_HISTORY:
			currentObject = getObjAtPos(root, controlPath);
			break;
		default:
			return;
		}
	}

	private int checkBuildIn(JetRptFilterControl ctrl) {
		if (ctrl.isBuildInFilterCtrl())
			return 1;
		return 0;
	}

}
