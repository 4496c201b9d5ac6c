package guitools.toolkit;

import java.awt.Component;

/**
 * A long task that a progress dialog runs and can cancel, with the component that shows it.
 */
public interface DoingObject {

	/**
	 * @return the component that shows the task
	 */
	public Component getContent();

	/**
	 * Runs the task.
	 */
	public void doing() throws Exception;

	/**
	 * Asks the running task to stop.
	 */
	public void cancel();
}
