/*
 * Inserts (type 2), removes (type 3) or edits (type 4) an on-screen filter of a VCT object, with
 * undo and redo. The prepare methods store the filter, its owning VCT object and the
 * check-position root, and put the step's input in args[0]. The forward step appends what undo
 * needs as args[1], and undo reads and removes that entry. Edits name a kind, SHOW_TYPE or
 * SELECT_VALUES, and resolve the filter from its stored position each time. Every run, undo and
 * redo rebuilds the result list through addResultInfo.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Action for inserting, removing and editing on-screen filters of a VCT object.
 */
public class VAOnScreenFilterAction extends AtomicAction implements Editable, UndoRedoable {

    /**
     * Values for editKind; NONE and GENERAL match no branch in edit or undo, so both leave the
     * filter unchanged.
     */
    private static final int NONE = 0;

    private static final int GENERAL = 1;

    private static final int SHOW_TYPE = 2;

    private static final int SELECT_VALUES = 3;

    private IReport iReport;

    private JetObject container = null;

    private JetRptVCTFilter filter;

    private int[] filterPos;

    private JetRptVCTObject vctObject;

    private Object result;

    private boolean undoable;

    private boolean redoable;

    /**
     * Stays -1 for insert and remove, which never read it.
     */
    private int editKind = -1;

    private List args;

    private VCTOnScreenFilterInfo filterInfo;

    /**
     * constructor
     */
    public VAOnScreenFilterAction() {
        super(-1);
    }

    public void prepareToInsert(JetRptVCTObject object, VCTOnScreenFilterInfo info,
            int index) {
        actionType = 2;
        filterInfo = info;
        vctObject = object;
        container = getCheckPosRoot((JetObject) object);
        args = new LinkedList();
        // args[0] is the slot in the VCT object's filter container for the new filter;
        // createFilter adds the new filter's position as args[1].
        args.add(Integer.valueOf(index));

    }

    private void createFilter() {
        filter = ObjectLogicFactory.getVCTLogic().createVCTFilter(filterInfo);
        int index = ((Integer) (args.get(0))).intValue();
        ObjectLogicFactory.getBasicComponentLogic().add(
                vctObject.getVCTFilterContainer(), filter, index);
        // remember the new filter's position so undo can find it again
        args.add(checkPos(container, filter));
    }

    private void removeFilter() {
        // Reverses createFilter: finds the filter by the position saved as args[1] and drops that
        // entry, leaving args[0] for the next redo.
        filter = (JetRptVCTFilter) getObjAtPos(container, (int[]) args.get(1));
        ObjectLogicFactory.getBasicComponentLogic().remove(filter);
        args.remove(1);
    }

    public void prepareToRemove(JetObject component) {
        actionType = 3;
        prepareFilter(component);
        // The VCT object is taken as the filter's grandparent; reattachFilter later uses it to
        // reach the filter container.
        this.vctObject = filter.getParent().getParent();

    }

    private void detachFilter() {
        // The sibling index is read before removal so reattachFilter can put the filter back in
        // the same slot; prepareFilter left args empty, so on the first run the index lands at
        // args[0].
        int index = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(filter);
        ObjectLogicFactory.getBasicComponentLogic().remove(filter);
        args.add(Integer.valueOf(index));

    }

    private void reattachFilter() {
        int index = ((Integer) args.get(0)).intValue();
        ObjectLogicFactory.getBasicComponentLogic().add(
                this.vctObject.getVCTFilterContainer(), filter, index);
    }

    private void prepareFilter(JetObject component) {
        filter = (JetRptVCTFilter) component;
        container = getCheckPosRoot(component);
        // The position path is kept so edit and undo can find the filter again starting from
        // container.
        filterPos = checkPos(container, filter);
        args = new LinkedList();
    }

    private void prepareEdit(JetObject obj, int editKind) {
        prepareFilter(obj);
        actionType = 4;
        this.editKind = editKind;
        this.vctObject = filter.getParent().getParent();

    }

    public void preparetToChangeShowType(JetObject filter, int showType) {
        prepareEdit(filter, SHOW_TYPE);
        args.add(Integer.valueOf(showType));

    }

    private void applyShowType() {
        // Example: changing show type 1 to 2 leaves args as [2, 1]; restoreShowType then reads 1
        // from args[1] and removes it, leaving [2].
        int oldShowType = filter.getShowType();
        int newShowType = ((Integer) args.get(0)).intValue();
        filter.setShowType(newShowType);
        args.add(Integer.valueOf(oldShowType));
    }

    private void restoreShowType() {
        int oldShowType = ((Integer) args.get(1)).intValue();
        filter.setShowType(oldShowType);
        args.remove(1);
    }

    public void prepareToSetSelectValues(JetRptVCTFilter fil, VCTOnScreenFilterValueInfo info) {
        prepareEdit(fil, SELECT_VALUES);
        args.add(info);
    }

    private void applySelectValues() {
        VCTOnScreenFilterValueInfo selectValuesInfo = (VCTOnScreenFilterValueInfo) args
        .get(0);

		// The snapshot stores include as the opposite of isConditionReversed; restoreSelections
		// negates it back, so the reversed flag returns to its old value.
		VCTOnScreenFilterValueInfo oldValueInfo = new VCTOnScreenFilterValueInfo(
				filter.isCurrentSelectAll(), filter.getCurrentSelections(),
				!filter.isConditionReversed());
		args.add(oldValueInfo);

		// Only the parts flagged as changed come from the new info. If only the select-all flag
		// changed, the current selections are kept. If only the values changed, the current
		// select-all flag is kept. If neither changed, the selections are not touched.
		if (selectValuesInfo.isSelectAllChged()
		    && (selectValuesInfo.isValuseChged())) {
			filter.setCurrentSelections(selectValuesInfo.isSelectAll(),
			        selectValuesInfo.getValues());
		} else if (selectValuesInfo.isSelectAllChged()) {
			filter.setCurrentSelections(selectValuesInfo.isSelectAll(),
			        filter.getCurrentSelections());
		} else if (selectValuesInfo.isValuseChged()) {
			filter.setCurrentSelections(filter.isCurrentSelectAll(),
			        selectValuesInfo.getValues());
		}

		if (selectValuesInfo.isIncludeChged()) {
			filter.setConditionReversed(!selectValuesInfo.isInclude());
		}
		    
    }

    private void restoreSelections() {
        VCTOnScreenFilterValueInfo oldValueInfo = (VCTOnScreenFilterValueInfo) args.get(1);
        filter.setCurrentSelections(oldValueInfo.isSelectAll(), oldValueInfo
                .getValues());
        // Undo restores selections, select-all and the reversed flag from the snapshot at args[1],
        // including parts this edit left unchanged.
        filter.setConditionReversed(!oldValueInfo.isInclude());
        args.remove(1);
    }

    /**
     * Result entries always carry action type 15. For insert, a forward step (operate 0) reports
     * operation 1 and an undo reports 2. Remove uses the reverse mapping, so undoing a remove
     * reports the same operation as inserting. Edits report 3 either way.
     */
    private void addResultInfo(int type, int operate) {
        rstInfo.clear();
        ActionResultInfo info = new ActionResultInfo(filter);
        info.setParentcomponent(this.vctObject.getVCTFilterContainer());
        info.setActionType(15);
        switch (type) {
        case 2:
            if (operate == 0) {
                info.setOperation(1);
            } else {
                info.setOperation(2);
            }
            break;
        case 3:
            if (operate == 0) {
                info.setOperation(2);
            } else {
                info.setOperation(1);
            }
            break;
        case 4:
            info.setOperation(3);
            break;
        default:
            break;
        }
        this.rstInfo.add(info);
    }

    public Object undo() {
        switch (actionType) {
        case 2:
            removeFilter();
            break;
        case 3:
            reattachFilter();
            break;
        case 4:
            // Looked up again from container and filterPos, as edit does, rather than reusing the
            // field.
            filter = (JetRptVCTFilter) getObjAtPos(container, filterPos);
            switch (editKind) {
            case SHOW_TYPE:
                restoreShowType();
                break;
            case SELECT_VALUES:
                restoreSelections();
                break;
            default:
                break;
            }
            break;
        }
        undoable = false;
        redoable = true;
        // For insert and remove the filter field still holds the filter the forward step handled,
        // so undo returns that same filter.
        result = filter;
        addResultInfo(actionType, 1);

        return result;
    }

    public Object redo() {
        switch (actionType) {
        case 2:
            createFilter();
            result = filter;
            break;
        case 3:
            detachFilter();
            result = filter;
            break;
        case 4:
            edit();
            break;
        }
        undoable = true;
        redoable = false;
        addResultInfo(actionType, 0);

        return result;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return this.undoable;
    }

    public boolean isRedoable() {
        return this.redoable;
    }

    protected Object doAtomicAction() {
        switch (actionType) {
        case 2:
            this.createFilter();
            result = filter;
            break;
        case 3:
            detachFilter();
            result = filter;
            break;
        case 4:
            edit();
            break;
        }
        undoable = true;

        // operate 0 marks a forward step for addResultInfo.
        addResultInfo(actionType, 0);

        return result;
    }

    /**
     * @see jet.reportLogic.action.Editable#edit()
     */
    public void edit() {
        // Resolved from container and filterPos on every apply, so the edit reaches the object at
        // that path now.
        filter = (JetRptVCTFilter) getObjAtPos(this.container, filterPos);
        switch (editKind) {
        case SHOW_TYPE:
            applyShowType();
            break;
        case SELECT_VALUES:
            applySelectValues();
            break;
        default:
            break;
        }
        result = filter;

    }

}
