package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * This component used as the separater in a toolbar
 * to separate buttons.  The separater is an etched line
 * or an empty space.
 */
class Separater extends Component
{
    boolean line;
    /**
     * This constructor used and specifies whether the
     * separater draws a line.
     * @param line the boolean flag denotes if a line
     * will be drawn or a empty square will be displayed
     * as space.
     */
    public Separater (boolean line)
    {
        this.line = line;
    }
    /**
     * Draw an etched line across the toolbar or leave empty space.
     * @param g the graphics context to render to
     */
    @Override
    public void paint (Graphics g)
    {
        if (line)
        {
            Dimension bound = getSize ();
            int x1, y1, x2, y2;
            // The size shrinks by one so lines fall on the last pixel row and column, not past
            // them.
            bound.width -= 1; bound.height -= 1;
            // This assumes the parent is a Toolbar; any other parent makes painting throw.
            boolean vertical = ((Toolbar) getParent ()).isVertical ();
            if (vertical)
            {
                // A vertical toolbar gets a horizontal line across the middle.
                x1 = 0; x2 = bound.width; y1 = bound.height / 2; y2 = y1;
            }
            else
            {
                x1 = bound.width / 2; x2 = x1; y1 = 0; y2 = bound.height;
            }
            g.setColor (SystemColor.controlShadow);
            g.drawLine (x1, y1, x2, y2);
            // The highlight is one pixel below or right of the shadow, which gives the etched
            // look.
            g.setColor (SystemColor.controlLtHighlight);
            g.drawLine (x1 + (vertical?0:1),
                y1 + (vertical?1:0), x2 + (vertical?0:1),
                y2 + (vertical?1:0));
        }
    }
}
