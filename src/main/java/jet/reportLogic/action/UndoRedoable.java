package jet.reportLogic.action;

/**
 * This interface is to undo and redo
 */
public interface UndoRedoable {
    /**
     * undo
     */
    public Object undo();

    /**
     * redo
     */
    public Object redo();

    /**
     * get Converse
     */
    public AtomicAction getConverse();

    /**
     * isUndoable
     */
    public boolean isUndoable();

    /**
     * isRedoable
     */
    public boolean isRedoable();
}
