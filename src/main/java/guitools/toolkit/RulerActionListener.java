package guitools.toolkit;

/**
 * Called by Ruler while its cursors are added, dragged, merged or removed; pos is a pixel
 * coordinate along the ruler.
 */
public interface RulerActionListener {
    /**
     * Ruler Cursor catch in ok, go to edit
     */
    public boolean catchInRulerCursor(Ruler src, RulerCursor curs, int pos);

    /**
     * Ruler Cursor throwOut it ok, go to del
     */
    public boolean throwOutRulerCursor(Ruler src, RulerCursor curs, int pos);

    /**
     * return true if union ok.
     * MUST support repeat call.
     */
    public boolean unionRulerCursor(Ruler src, RulerCursor ruler,
				    RulerCursor curs, int pos);

    /**
     * return true if RulerCursor can be drag.     
     */
    public boolean prepareDragRulerCursor(Ruler src, RulerCursor curs, int pos);
    /**
     * Return true to keep the listener's placement; false makes the ruler move the cursor to pos.
     */
    public boolean dragRulerCursor(Ruler src, RulerCursor curs, int pos);

    /**
     * give agent a chance to finish drag.
     * return false: use default setPosition manager.
     */
    public boolean overDragRulerCursor(Ruler src, RulerCursor curs, int pos);
}
