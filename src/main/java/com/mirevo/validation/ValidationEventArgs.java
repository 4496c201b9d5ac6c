/*
 * Event data built fresh by BasicValidationService for each event: begin and end carry all nulls,
 * and later events fill in context, validator, error and exception in turn.
 */
package com.mirevo.validation;

/**
 * What a validation event is about. Fields that do not apply to an event are
 * null.
 */
public class ValidationEventArgs
{
	public ValidationContext context;

	public Validator validator;

	public ValidationError error;

	public ValidationException exception;

	public ValidationEventArgs(ValidationContext context, Validator validator, ValidationError error,
			ValidationException exception)
	{
		this.context = context;
		this.validator = validator;
		this.error = error;
		this.exception = exception;
	}
}
