/*
 * Pairs an EditablePeer target with an int state; both fields are public and settable.
 */
package guitools.toolkit;

public class SelectionInfo
{
    public EditablePeer target;
    public int state;
    public SelectionInfo ()
    {}
    public SelectionInfo (EditablePeer target, int state)
    {
        this.target = target; this.state = state;
    }
}
