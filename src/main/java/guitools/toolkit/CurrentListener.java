package guitools.toolkit;

/**
 * Told when the mouse makes a trigger current (points at it) or leaves it, to show its prompt.
 */
public interface CurrentListener {

	/**
	 * @param active  true when the trigger became current, false when it stopped being current
	 * @param trigger the trigger
	 */
	void currentState(boolean active, ActionTrigger trigger);
}
