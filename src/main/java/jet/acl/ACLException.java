/*
 * Carries the message, and optionally the cause, of an access control list failure up through
 * JCException.
 */
package jet.acl;

import jet.JCException;

/**
 * Thrown when an access control list cannot be read, written or evaluated.
 */
public class ACLException extends JCException {

	public ACLException(String message) {
		super(message);
	}

	public ACLException(String message, Throwable cause) {
		super(message, cause);
	}
}
