/*
 * Exception for a display name that is already taken: the name becomes the only message argument,
 * the one-argument constructor uses error code 215004, and toString returns the message.
 */
package jet.reportLogic.objectLogic;

import jet.JRException;

public class DisplayNameAlreadyExistsException extends JRException {
	
	private static final long serialVersionUID = -4617006395622730723L;
	
	/**
	 * @param name
	 *            the display name that already exists
	 */
	public DisplayNameAlreadyExistsException(String name) {
		this(215004,name);
	}
	
	public DisplayNameAlreadyExistsException(int id, String name) {
		super(id, new String[] { name }, null);
	}
	
	public String toString() {
		return getMessage();
	}
}
