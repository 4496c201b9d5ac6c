package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A layout manager for a Statusbar. Lays out each component in turn.
 * If there is extra space, it can be added to the first or last component
 * depending on how the stretch property of the Statusbar is set.
 */
public class StatusbarLayout implements LayoutManager
{
    @Override
    public void addLayoutComponent (String name, Component comp)
    {}
    @Override
    public void removeLayoutComponent (Component comp)
    {}
    @Override
    public Dimension minimumLayoutSize (Container parent)
    {
        return new Dimension (0, 0);
    }
    @Override
    public Dimension preferredLayoutSize (Container parent)
    {
        return new Dimension (0, 0);
    }
    @Override
    public void layoutContainer (Container parent)
    {
        int numComp = parent.getComponentCount ();
        if (numComp > 0)
        {
            Statusbar sp = (Statusbar) parent;
            Dimension bound = parent.getSize ();
            int mode = sp.border;
            // A bordered bar insets the cells by 2 pixels on the left, top and bottom.
            int xPos = mode == 0 ? 0 : 2, remainder;
            Component comp = null; // used to keep the last Component object.
            Rectangle bound0 = null, bound1 = null;
            Component comps[] = parent.getComponents ();
            Vector<Rectangle> cache = new Vector<Rectangle> ();
            // Each visible cell keeps its width and is followed by a 2-pixel gap. With border 0
            // and widths 50 and 80, the cells sit at x 0 and 52, and xPos ends at 134.
            for (int i = 0; i < numComp; i++)
            {
                Component comp2 = comps [i];
                if (comp2 != null && comp2.isVisible ())
                {
                    comp = comp2;
                    bound1 = comp2.getBounds ();
                    // place the component
                    bound1.x = xPos;
                    // Following code set bounds of the MsgCell
                    xPos += bound1.width + 2;
                    bound1.y = mode == 0 ? 0 : 2;
                    bound1.height = bound.height - (bound1.y << 1);
                    cache.addElement (bound1);
                }
            }
            // The remainder may be negative, which shrinks the stretched cell.
            if (xPos != bound.width && comp != null)
            {
                remainder = bound.width - xPos;
                Component comp00 = sp.stretch == Statusbar.FIRST ? comps [0]
                    : comp;
                bound0 = sp.stretch == Statusbar.FIRST ? cache.elementAt (0)
                    : bound1;
                bound0.width += remainder;
                // If the cell would fall below its minWidth, it is held there and the remainder
                // shrinks to match. For example, a remainder of -30 on width 50 with minWidth 40
                // gives width 40 and remainder -10.
                if (bound0.width < ((MsgCell) comp00).minWidth)
                {
                    remainder += ((MsgCell) comp00).minWidth - bound0.width;
                    bound0.width = ((MsgCell) comp00).minWidth;
                }
                // With FIRST, every later cell shifts by the remainder. With LAST, nothing after
                // it moves.
                if (sp.stretch == Statusbar.FIRST)
                    for (int i0 = cache.size (); i0-- > 1;)
                        (cache.elementAt (i0)).x += remainder;
            }
            // apply the cached bounds to the visible components
            for (int k0 = 0, i0 = 0; i0 < numComp; i0++)
            {
                Component comp2 = comps [i0];
                if (comp2 != null && comp2.isVisible ())
                    comp2.setBounds (cache.elementAt (k0++));
            }
        }
    }
    @Override
    public String toString ()
    {
        return getClass ().getName ();
    }
}
