/*
 * Unchecked exception that adds no state or behaviour to RuntimeException. Its four constructors
 * pass the message and cause straight to the superclass, so it can be thrown without being
 * declared.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

public class CancelActionException extends RuntimeException {

	private static final long serialVersionUID = 7760748899133228971L;

	public CancelActionException() {
		super();
	}

	public CancelActionException(Throwable cause) {
		super(cause);
	}

	public CancelActionException(String message) {
		super(message);
	}

	public CancelActionException(String message, Throwable cause) {
		super(message, cause);
	}

}
