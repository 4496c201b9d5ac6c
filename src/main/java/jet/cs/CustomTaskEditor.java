package jet.cs;

import java.awt.Frame;
import java.util.Properties;

/**
 * This interface allows custom GUI dialogs to create and
 * edit the properties of a task.
 */
public interface CustomTaskEditor
{
	/**
	 * Asks for a set of properties for a task.
	 *
	 * @param parent the parent Frame to be involved in dialog
	 * @param data a data string passed to the editor
	 * @return A Properties object for the task
	 */
	public Properties createByGui(Frame parent, String data)
		throws Exception;

	/**
	 * Modifies a set of properties for a task.
	 *
	 * @param parent the parent Frame to be involved in dialog
	 * @param prop a Properties object containing the current
	 *        parameters
	 * @return A Properties object for the task
	 */
	public Properties modifyByGui(Frame parent, Properties prop)
		throws Exception;
}
