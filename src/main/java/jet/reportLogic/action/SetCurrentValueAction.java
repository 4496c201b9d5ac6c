/*
 * Sets the current value list of a web control through WebControlActionService, and can undo and
 * redo that change. prepareToSetCurrentValue records the control's position path from its
 * check-position root. It also reads the control's present values from the service by instance
 * name before anything changes. Each apply or undo resolves the control again from root and pos,
 * writes the new or previous values, and rebuilds the result list with one entry of action type 3.
 */
package jet.reportLogic.action;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportLogic.service.WebControlActionService;

/**
 * Sets the current value of a web control, with undo and redo.
 */
public class SetCurrentValueAction extends AtomicAction implements Editable, UndoRedoable {

    private JetRptObject root;

    private JetRptObject current;

    private int[] pos;

    private List newValues;

    private List previousValues;

    private WebControlActionService service;

    private boolean redoable;

    private boolean undoable;

    public SetCurrentValueAction() {
        super(-1);
    }

    public void prepareToSetCurrentValue(Object root, List value,
            WebControlActionService service) {
        initState();
        this.current = (JetRptObject) root;
        this.root = (JetRptObject) getCheckPosRoot(this.current);
        this.pos = checkPos(this.root, (JetRptObject) root);
        this.newValues = value;
        this.service = service;
        // Read at prepare time, before the action runs, because these are the values undo writes
        // back.
        this.previousValues = this.service.getCurrValue(((JetRptObject) root).getInstNameDirectly());
    }

    /**
     * Action type 4. Both flags start false. doAtomicAction and redo set undoable, and only
     * undo sets redoable.
     */
    private void initState() {
        actionType = 4;
        redoable = false;
        undoable = false;
    }

    public void edit() {
        setValue();
        refreshResult();
    }

    private void setValue() {
        // Resolved again by position instead of reusing the stored reference, so the write reaches
        // whatever object sits at that path in the tree now.
        current = (JetRptObject) getObjAtPos(root, pos);
        service.setCurrValue(current.getInstNameDirectly(), newValues);
    }

    private void restoreValue() {
        current = (JetRptObject) getObjAtPos(root, pos);
        service.setCurrValue(current.getInstNameDirectly(), previousValues);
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
        edit();
        undoable = true;
        redoable = false;
        return current;
    }

    public Object undo() {
        restoreValue();
        refreshResult();
        undoable = false;
        redoable = true;
        return current;
    }

    protected Object doAtomicAction() {
        edit();
        undoable = true;
        redoable = false;
        return current;
    }

    private void refreshResult() {
        // Cleared first so the list holds only this step's result.
        rstInfo.clear();
        ActionResultInfo rstInfo = new ActionResultInfo(current);
        rstInfo.setParentcomponent((JetObject) current.getParent());
        rstInfo.setActionType(3);
        this.rstInfo.add(rstInfo);
    }
}
