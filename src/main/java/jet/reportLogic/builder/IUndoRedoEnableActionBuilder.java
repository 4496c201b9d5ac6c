/*
 * Defines a build variant that takes a flag saying whether the resulting action has undo and redo
 * enabled.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public interface IUndoRedoEnableActionBuilder {
    public Action build(boolean undoRedoEnabled);
}
