package guitools.swing.dialog;

import java.awt.Container;

/**
 * Interface for event to notify about actions applyed to (opernerd, closed).<br>
 * Correct operates all kinds dialog.
 * 
 * 
 *
 */
public interface IParseContainerAction {

	/**
	 * Save enable elements to memory
	 * 
	 * @param container
	 * 			Current dialog
	 */
	public void saveBounds(Container container);

	/**
	 * Notify when disposed to delete saved memory
	 * 
	 */
	public void clearMemory();
}
