/*
 * Parameter error exception built from a plain message, from a resource name with format arguments
 * and an optional cause, or from a cause alone, all forwarded to JRException.
 */
package jet.exception;

import jet.JRException;

public class InvalidParameterException extends JRException {
	public InvalidParameterException(String mess){
		super(mess);
	}

	public InvalidParameterException(String resourceName, Object[] params, Throwable cause){
		super(resourceName, params, cause);
	}

	public InvalidParameterException(String resourceName, Object[] params){
		super(resourceName, params, null);
	}
	
	public InvalidParameterException(Throwable cause){
		super(cause);
	}
}
