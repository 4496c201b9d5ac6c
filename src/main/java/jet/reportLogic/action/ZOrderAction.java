/*
 * Moves one report object to a new index among its siblings, with undo and redo.
 * prepareToChangeZOrder records the object, its parent, the target index and the parent's child
 * count at that moment. edit removes the object and adds it back at the target; undo does the same
 * with the index that edit saved. doAtomicAction and undo return the parent, while redo returns
 * null.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * this action is the action for z-order
 */
public class ZOrderAction extends AtomicAction implements Editable, UndoRedoable {
    private BasicComponentLogic componentLogic;

    private JetObject rootObject;

    private JetContainable parent;

    private JetRptObject object;

    private int oldIndex;

    private int newIndex;

    /**
     * Captured once at prepare time; in both edit and undo, the last index (childCount - 1) is
     * passed to add as -1.
     */
    private int childCount;

    private boolean redoable;

    private boolean undoable;

    /**
     * constructor
     */
    public ZOrderAction() {
        super(-1);
    }

    private void initAction(int actionType, IReport iReport) {
        this.actionType = actionType;
        componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        redoable = false;
        undoable = false;
    }

    /**
     * prepare to change Z order
     * 
     * @param container
     * @param componentToFormat
     * @param newIndex
     */
    public void prepareToChangeZOrder(Object container, Object componentToFormat,
            int newIndex) {
        initAction(4, (IReport) container);
        this.object = (JetRptObject) componentToFormat;
        this.parent = object.getParent();
        this.rootObject = getCheckPosRoot((JetObject) componentToFormat);
        this.newIndex = newIndex;
        childCount = parent.getChildren().size();
    }

    protected Object doAtomicAction() {
        edit();
        undoable = true;
        return parent;
    }

    /**
     * @see jet.reportLogic.action.Editable#edit()
     */
    public void edit() {
        // Read before the move so undo can put the object back there. Example: with 4 children,
        // moving the object at index 1 to index 3 passes -1 to add, and undo passes 1.
        oldIndex = object.getIndexInChildren();
        // object takes the value returned by add, so undo and redo remove the instance that is
        // actually in the parent.
        object = (JetRptObject) this.componentLogic.add(parent,
                componentLogic.remove(object),
                newIndex == childCount - 1 ? -1 : newIndex);
    }

    public Object undo() {
        object = (JetRptObject) this.componentLogic.add(parent,
                componentLogic.remove(object),
                oldIndex == childCount - 1 ? -1 : oldIndex);
        undoable = false;
        redoable = true;
        return parent;
    }

    public Object redo() {
        edit();
        undoable = true;
        redoable = false;
        return null;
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

}
