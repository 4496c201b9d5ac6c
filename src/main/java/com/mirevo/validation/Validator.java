/*
 * Subclasses implement check and handleValidationError; BasicValidationService calls only
 * checkContext and, for a result that is not NoError, handle.
 */
package com.mirevo.validation;

/**
 * One check. check finds the error in a context, and handleValidationError
 * decides whether the error is thrown as a ValidationException.
 */
public abstract class Validator
{
	protected abstract ValidationError check(ValidationContext context);

	protected abstract void handleValidationError(ValidationError error) throws ValidationException;

	/**
	 * Checks the context; an error found records the context it was found in.
	 * 
	 * @return the error found, or NoError
	 */
	public ValidationError checkContext(ValidationContext context)
	{
		ValidationError error = check(context);
		// A check that returns null counts as passed, so subclasses may return null or NoError
		// alike.
		if (error == null)
			return NoError.getInstance();
		// NoError is one shared instance, so it is never given a context; a context set on it
		// would be seen by every later result.
		if (!(error instanceof NoError))
			error.setContext(context);
		return error;
	}

	/**
	 * Hands an error found by checkContext to handleValidationError.
	 */
	public void handle(ValidationError error) throws ValidationException
	{
		handleValidationError(error);
	}

	/**
	 * Defaults to the fully qualified class name; subclasses may override it.
	 */
	public String getName()
	{
		return getClass().getName();
	}
}
