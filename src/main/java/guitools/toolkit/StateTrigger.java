/*
 * Adds a boolean state, readable and settable, to ActionTrigger.
 */
package guitools.toolkit;

// Trigger with State
public interface StateTrigger extends ActionTrigger
{
    public void setState (boolean state);
    public boolean getState();
}
