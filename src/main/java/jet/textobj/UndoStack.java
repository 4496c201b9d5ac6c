package jet.textobj;

/**
 * Subclass of CircleStack that declares no members of its own.
 */
class UndoStack extends CircleStack {
}
