package guitools.toolkit;

import java.awt.Rectangle;

/**
 * The <code>SplitterContainer</code> class is a container designed
 * for top-level splitwindow (not including splittools) whose sides
 * can be attached to Splitterbars.
 */
public class SplitterContainer extends GridContainer
{
    public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3,
    ATTACHCOUNT = 4;
    
    /**
     * This array holds the all attached Splitterbar object of this
     * container.  it could have from 0 up to 4 sides have attached
     * Splitterbars, indexed by side.
     * 
     * @see {@link Splitterbar}
     */
    Splitterbar splitterbar[] = new Splitterbar[ATTACHCOUNT];
    /**
     * Create a new AWT splitter container.
     * 
     * @see guitools.toolkit.Splitterbar
     */
    public SplitterContainer ()
    {
        initialize ();
    }
    /**
     * Create the peer and register the paint board as mouse and
     * mouse motion listener of this container.
     */    
    @Override
    public void addNotify ()
    {
        super.addNotify ();
        // The paint board gets this container's mouse events only while a peer exists.
        // removeNotify unregisters it before the peer goes.
        addMouseListener ((EditablePaintBoard)tpb);
        addMouseMotionListener ((EditablePaintBoard)tpb);
    }
    /**
     * remove the peer of the container
     */
    @Override
    public void removeNotify ()
    {
        removeMouseListener ((EditablePaintBoard)tpb);
        removeMouseMotionListener ((EditablePaintBoard)tpb);
        super.removeNotify ();
    }
    /**
     * Attach a Splitterbar to this SplitterContainer
     * @param splitterbar the Splitterbar will be attched
     * @param side which side of the SplitterContainer will
     * attach the Splitterbar.  Values of it are as following:<br/>
     * LEFT, RIGHT, TOP, BOTTOM. 
     * 
     * @see guitools.toolkit.Splitterbar
     */
    public void attachSplitterbar (Splitterbar splitterbar, int side) 
    {
        // side attachment may not match the splitterbar's orientation
        if (splitterbar != null)
        {
            int orientation = splitterbar.getOrientation ();
            // A horizontal bar may only attach on TOP or BOTTOM, and a vertical bar only on LEFT
            // or RIGHT. A side outside 0..3 fails on the array index below.
            if (orientation == Splitterbar.HORIZONTAL && (side == 1 || side == 3)
                || orientation == Splitterbar.VERTICAL && (side == 0 || side == 2))
                throw new IllegalArgumentException ("illegal splitterbar position");
        }
        Splitterbar old = this.splitterbar [side];
        if (old != null)
            (side == LEFT || side == TOP ? old.bottomright : old.topleft).removeElement (this);
        this.splitterbar [side] = splitterbar;
        // Passing null just detaches the side.
        if (splitterbar != null)
            (side == LEFT || side == TOP ? splitterbar.bottomright : splitterbar.topleft).addElement (this);
    }
    /**
     * Get the Splitterbar instance attached to this SplitterContainer
     * on a specified side.
     * @param side which side of the SplitterContainer will attach the
     * Splitterbar.  Values of it are as following:<br/>
     * LEFT, RIGHT, TOP, BOTTOM. 
     * 
     * @return the Splitterbar attachted in the side.
     * @see guitools.toolkit.Splitterbar
     */
    public Splitterbar attachSplitterbar (int side)
    {
        // Out-of-range sides give null here instead of throwing.
        if (side >= 0 && side < 4)
            return splitterbar [side];
        return null;
    }
    public int getSplitterbarAttachment (Splitterbar splitterbar)
    {
        // The highest matching side wins. A null argument matches the first empty side, and -1
        // means no match.
        for (int i = 3; i >= 0; i--)
            if (this.splitterbar [i] == splitterbar)
                return i;
        return -1;
    }
    /**
     * Return 0 directly, means there isn't any editable
     * components handler hold by this component.
     * 
     * @see guitools.toolkit.EditableContainer#getEdCtrls()
     */
    @Override
    public int getEdCtrls ()
    {
        return 0;
    }
    /**
     * initialize this splitter container
     */
    private void initialize ()
    {
        super.setCurPosMarks (0);
        // Starts with no side attached.
        for (int i = 3; i >= 0; i--)
            splitterbar [i] = null;
    }

    /**
     * @see guitools.toolkit.EditableContainer#setStatus
     */
    @Override
    public void setStatus (int status)
    {
        // This acts only with a board, a real change and a selectable container. The board is told
        // before the field changes.
        if (tpb != null && this.status != status && canBeSelected ())
        {
            ((EditablePaintBoard)tpb).setStatus (this, status);
            this.status = status;
        }
    }
    /**
     * This methods tells whether this container can be edited (override this method of EditablePeer)
     * @return true if the content can be edited.
     * @see EditableContainer#canBeEditedContent()
     */
    @Override
    public boolean canBeEditedContent ()
    {
        return false;
    }
    @Override
    public boolean canBeSelected ()
    {
        return true;
    }
    /**
     * This method override the same named method in EditablePeer.
     * 
     * @see guitools.toolkit.EditablePeer#updateEditableBounds
     */
    @Override
    public void updateEditableBounds ()
    {
        // The editable handle follows this container's bounds as mapped onto the board.
        if (editable != null && tpb != null)
        {
            Rectangle bound = super.mapBoundsToBoard ();
            editable.setBounds (bound);
        }
    }
}
