/*
 * Exposes a flag that turns undo and redo support on or off.
 */
package jet.reportLogic.action;

public interface IUndoRedoEnable {
    public boolean undoRedoEnable();
    public void setUndoRedoEnable(boolean enable);
}
