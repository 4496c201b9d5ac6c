/*
 * Base result of a check: subclasses set the message, Validator.checkContext stamps the context,
 * and the shared NoError instance never gets one.
 */
package com.mirevo.validation;

/**
 * The result of a failed check. Subclasses set errorMessage; the validation
 * service records the context the error was found in.
 */
public class ValidationError
{
	protected String errorMessage;

	private ValidationContext context;

	public ValidationError()
	{
	}

	public String getErrorMessgage()
	{
		return errorMessage;
	}

	public ValidationContext getContext()
	{
		return context;
	}

	public void setContext(ValidationContext context)
	{
		this.context = context;
	}

	/**
	 * With no message set, this prints the class name followed by ": null".
	 */
	public String toString()
	{
		return getClass().getName() + ": " + errorMessage;
	}
}
