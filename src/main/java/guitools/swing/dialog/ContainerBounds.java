package guitools.swing.dialog;

import java.awt.Container;

/**
 * Bounds maintain Dialog interface
 * <p>
 * Using for register dialog for store size to resorse<br>
 * Specify dialog name as full class name of dialog.<br>
 *  
 * 
 */
public interface ContainerBounds {

	/**
	 * Is save last using dialog size
	 * 
	 * @param container
	 * 			Target container
	 */
	public void saveBounds(Container container);

	/**
	 * Load memory dialog size
	 * 
	 * @param container
	 *            Target container
	 */
	public void loadBounds(Container container);

}
