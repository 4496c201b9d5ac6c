/*
 * Lays out a ScrollPanel. It treats the two scrollbar maximums as the content size and uses the
 * bits of the panel's barAttr to decide whether each scrollbar shows. It shrinks the viewport by
 * the room the shown bars need and puts the horizontal bar along the bottom, the vertical bar down
 * the right and the corner between them. It then passes the same container to the panel's
 * layoutMgr, if one is set. The preferred and minimum sizes are both zero, so the panel's size
 * must come from elsewhere.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * This class is the LayoutManager of the ScrollPanel component.
 */
public class ScrollPanelLayout implements LayoutManager
{
    @Override
    public void addLayoutComponent (String str, Component comp)
    {} @Override
    public void removeLayoutComponent (Component comp)
    {}
    @Override
    public Dimension preferredLayoutSize (Container parent)
    {
        return new Dimension (0, 0);
    }
    @Override
    public Dimension minimumLayoutSize (Container parent)
    {
        return preferredLayoutSize(parent);
    }
    @Override
    public void layoutContainer (Container parent)
    {
        ScrollPanel p = (ScrollPanel) parent;
        Scrollbar hBar = p.hScrollbar;
        Scrollbar vBar = p.vScrollbar;
        Component corner = p.corner;
        Rectangle hBarBounds = hBar.getBounds ();
        Rectangle vBarBounds = vBar.getBounds ();
        Rectangle cnrBound = corner.getBounds ();
        // The scrollbar maximums are read as the content width and height.
        Dimension contentBound = new Dimension (hBar.getMaximum (),
            vBar.getMaximum ());
        Dimension bound = p.getSize ();

        int attr = p.barAttr;
        // room taken by the vertical (bWidth) and horizontal (bHeight) bars,
        // as requested by the bits of barAttr
        int bWidth = (attr & 2) != 0
            ? (attr & 8) == 0 ? vBarBounds.width
                : contentBound.height > bound.height ? vBarBounds.width : 0
            : 0;
        // Example with barAttr 15, a 200x100 panel, 300x80 content and bars 16 thick: bWidth is 0
        // because 80 fits in 100, and bHeight is 16 because 300 exceeds 200.
        int bHeight = (attr & 1) != 0
            ? (attr & 4) == 0 ? hBarBounds.height
                : contentBound.width <= bound.width
                    && contentBound.width <= bound.width - bWidth + 1 ? 0
                        : hBarBounds.height
            : 0;
        if ((attr & 2) != 0 && (attr & 8) == 0)
            if (contentBound.height > bound.height - bHeight + 1)
                bWidth = vBarBounds.width;
        bound.width -= bWidth;
        bound.height -= bHeight;
        // A bar is also hidden when the space left across it is no more than the bar's own
        // thickness, and hiding resets that axis's value to 0. In the example the viewport becomes
        // 200x84, so the horizontal bar shows with a visible amount and block increment of 200.
        if (((attr & 4) != 0
            && contentBound.width <= bound.width)
            || bound.height <= hBar.getSize ().height)
        {
            p.setValue (0, 0);
            hBar.setVisible (false);
        }
        else
        {
            hBar.setVisible (true);
            hBar.setVisibleAmount (bound.width);
            hBar.setBlockIncrement (bound.width);
            // Writes the current position back through setValue once the visible amount has
            // changed.
            p.setValue (0, p.getValue (0));
        }
        // In the example, bit 8 is set and 80 fits in 84, so the vertical bar is hidden and its
        // value is reset to 0.
        if (((attr & 8) != 0
            && contentBound.height <= bound.height)
            || bound.width <= vBar.getSize ().width)
        {
            p.setValue (1, 0);
            vBar.setVisible (false);
        }
        else
        {
            vBar.setVisible (true);
            vBar.setVisibleAmount (bound.height);
            vBar.setBlockIncrement (bound.height);
            p.setValue (1, p.getValue (1));
        }
        corner.setVisible (hBar.isVisible () && vBar.isVisible ());
        // Bars keep their own thickness and start at the shrunk viewport edge; in the example the
        // horizontal bar goes to (0,84,200,16) and the corner to (200,84,16,16).
        cnrBound.setBounds (bound.width, bound.height, vBarBounds.width,
            hBarBounds.height);
        hBarBounds.setBounds (0, bound.height, bound.width, hBarBounds.height);
        vBarBounds.setBounds (bound.width, 0, vBarBounds.width, bound.height);
        corner.setBounds (cnrBound);
        hBar.setBounds (hBarBounds);
        vBar.setBounds (vBarBounds);
        // The content layout runs last, after the bars and corner are placed.
        if (p.layoutMgr != null)
            p.layoutMgr.layoutContainer (parent);
    }
    @Override
    public String toString ()
    {
        return getClass ().getName ();
    }
}
