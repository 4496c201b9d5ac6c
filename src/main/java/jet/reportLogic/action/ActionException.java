/*
 * Gives report actions and their services one checked exception type. Both constructors hand their
 * argument unchanged to the matching JRException constructor, so a handler for JRException also
 * catches action failures.
 */
package jet.reportLogic.action;

import jet.JRException;

/**
 * Checked exception of the report actions and the services that run them. It carries either an
 * error code of the JRError resource (for example 250004 for a property value that cannot be
 * set) or the failure that stopped the action.
 */
public class ActionException extends JRException {

	/**
	 * Constructor of ActionException
	 * 
	 * @param errorKey the code of the message in the JRError resource
	 */
	public ActionException(int errorKey) {
		super(errorKey);
	}

	/**
	 * Constructor of ActionException
	 * 
	 * @param cause the failure that stopped the action
	 */
	public ActionException(Throwable cause) {
		super(cause);
	}
}
