/*
 * Checked exception built on JRException; BasicValidationService uses the cause constructor to
 * wrap a validator's exception before rethrowing it, while the key constructor passes key,
 * parameters and cause on.
 */
package com.mirevo.validation;

import jet.JRException;

/**
 * Thrown by a validator for an error it does not accept, and by the validation
 * service, which wraps the validator's exception as its cause.
 */
public class ValidationException extends JRException
{
	private static final long serialVersionUID = 1L;

	public ValidationException()
	{
	}

	public ValidationException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param msgKey key of the message in the error resource
	 */
	public ValidationException(int msgKey, Object[] msgParams, Throwable cause)
	{
		super(msgKey, msgParams, cause);
	}
}
