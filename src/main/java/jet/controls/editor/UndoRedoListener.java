/*
 * Receives a notice after an editor action runs, with an undo/redo event code and the action's
 * type code.
 */
package jet.controls.editor;

public interface UndoRedoListener {
	public void afterDoAction(int undoRedoEvent, int actionType);
}
