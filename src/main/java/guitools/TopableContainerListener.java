/*
 * Callbacks fired for close requests and on-top mode changes.
 */
package guitools;

public interface TopableContainerListener {
    public void closing(TopableContainer con);
    public void alwaysOnTopChanged(TopableContainer con,
                                   boolean isAlwaysOnTop);
}
