/*
 * Callbacks for a scrollable view: unit and block moves in four directions, jumps to the start or
 * end, an autoScrolls step that returns a Point, and tests for whether each edge is reached.
 */
package guitools.toolkit;

import java.awt.Point;

public interface ScrollsListener
{
    public void leftUnit ();

    public void leftBlock ();

    public void leftHome ();

    public void rightUnit ();

    public void rightBlock ();

    public void rightEnd ();

    public void upUnit ();

    public void upBlock ();

    public void downUnit ();

    public void downBlock ();
    
    public void leftUpHome ();
    
    public void rightDownEnd ();
    
    public Point autoScrolls (int horiz, int vert);
    
    public boolean isLeft ();
    
    public boolean isTop ();
    
    public boolean isRight ();
    
    public boolean isBottom ();
}
