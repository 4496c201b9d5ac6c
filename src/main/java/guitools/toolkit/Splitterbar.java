package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * The <code>Splitterbar</code> class is used for the all
 * splitterbars used for the components which can split its
 * all components into two partions, and the general purpose
 * is used to move a line of a certain kind mouse pointer.
 *
 * @see guitools.toolkit.EditablePaintBoard
 */
public class Splitterbar extends Component
{
    /**
     * Fixed bar thickness in pixels. reshape forces it as the height of a horizontal bar or the
     * width of a vertical one.
     */
    public static final int WIDTHHEIGHT = 4;
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    int orientation;
    /**
     * This vector is used to contain the splitter containers on
     * the splitterbar's left or top direction.
     *
     */
    Vector topleft = new Vector (1);
    /**
     * This vector is used to contain the splitter containers on
     * the splitterbar's bottom or right direction.
     *
     */
    Vector bottomright = new Vector (1);
    /**
     * Create a horizontal splitterbar.
     */
    public Splitterbar ()
    {
        this (HORIZONTAL);
    }
    public Splitterbar (int orientation)
    {
        this.orientation = orientation;
        // A horizontal bar drags up and down, so it gets a vertical resize cursor. An unknown
        // orientation gets none.
        if (orientation == HORIZONTAL)
            setCursor (Cursor.getPredefinedCursor (Cursor.S_RESIZE_CURSOR));
        else
        if (orientation == VERTICAL)
            setCursor (Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR));
    }
    /**
     * Notify peer that splitter bar added.
     */
    @Override
    public void addNotify ()
    {
        super.addNotify ();
        Container parent = getParent ();
        // Only inside an EditablePaintBoard does the bar register itself and send its mouse events
        // there. removeNotify undoes both before the peer goes.
        if (parent instanceof EditablePaintBoard)
        {
            EditablePaintBoard eb = (EditablePaintBoard) parent;
            eb.addSplitterbar (this);
            addMouseListener (eb);
            addMouseMotionListener (eb);
        }
    }
    /**
     * Notify peer that splitter bar removed.
     */
    @Override
    public void removeNotify ()
    {
        Container parent = getParent ();
        if (parent instanceof EditablePaintBoard)
        {
            EditablePaintBoard eb = (EditablePaintBoard) parent;
            eb.removeSplitterbar (this);
            removeMouseListener (eb);
            removeMouseMotionListener (eb);
        }
        super.removeNotify ();
    }

    public int getOrientation ()
    {
        return orientation;
    }
    /**
     * Get the number of the splitter containers on this splitterbar's left or top
     * side, so it can control the all parts derived from these splitter contianers
     * together including these containers.
     *
     * @return the number of splitter containers
     */
    public int getTopLeftSplitterContainerCount ()
    {
        return topleft.size ();
    }
    /**
     * Get the splitter container at the given index on this splitterbar's left
     * or top side.
     *
     * @return the splitter container, or null if there is none on this side
     */
    public SplitterContainer getTopLeftSplitterContainer (int id)
    {
        // Only emptiness is checked. An index outside the list still throws from the Vector.
        if (topleft.size () > 0)
            return (SplitterContainer) topleft.elementAt (id);
        return null;
    }
    /**
     * Get number of the splitter containers on this splitterbar's right or bottom
     * side, so it can control the all parts derived from these splitter contianers
     * together including these containers.
     *
     * @return the number of splitter containers
     */
    public int getBottomRightSplitterContainerCount ()
    {
        return bottomright.size ();
    }
    /**
     * Get the splitter container at the given index on this splitterbar's right
     * or bottom side.
     *
     * @return the splitter container, or null if there is none on this side
     */
    public SplitterContainer getBottomRightSplitterContainer (int id)
    {
        // Only emptiness is checked. An index outside the list still throws from the Vector.
        if (bottomright.size () > 0)
            return (SplitterContainer) bottomright.elementAt (id);
        return null;
    }
    /**
     * Render edges to graphics context.
     */
    @Override
    public void paint (Graphics g)
    {
        Dimension bound = getSize ();
        // With height 4, rows 0 and 3 get the dark line, row 2 the control colour and row 1 the
        // bright line. Vertical bars do the same by column.
        bound.width -= 1; bound.height -= 1;
        Color back = SystemColor.control;
        if (orientation == HORIZONTAL)
        {
            g.setColor (back.darker ());
            g.drawLine (0, 0, bound.width, 0);
            g.drawLine (0, bound.height, bound.width, bound.height);
            bound.height--;
            g.setColor (back);
            g.drawLine (0, bound.height, bound.width, bound.height);
            bound.height--;
            g.setColor (back.brighter ());
            g.drawLine (0, bound.height, bound.width, bound.height);
        }
        else
        if (orientation == VERTICAL)
        {
            g.setColor (back.darker ());
            g.drawLine (0, 0, 0, bound.height);
            g.drawLine (bound.width, 0, bound.width, bound.height);
            bound.width--;
            g.setColor (back);
            g.drawLine (bound.width, 0, bound.width, bound.height);
            bound.width--;
            g.setColor (back.brighter ());
            g.drawLine (bound.width, 0, bound.width, bound.height);
        }
    }
    /**
     * Make sure that the size specified uses the correct WIDTHHEIGHT;
     */
    @Override
    public final void reshape (int x, int y, int w, int h)
    {
        // AWT routes setBounds through reshape, and this method is final. So every bounds change
        // keeps the fixed thickness, except for an unknown orientation.
        if (orientation == HORIZONTAL)
            h = WIDTHHEIGHT;
        else
        if (orientation == VERTICAL)
            w = WIDTHHEIGHT;
        super.reshape (x, y, w, h);
    }

}
