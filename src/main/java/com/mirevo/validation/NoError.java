/*
 * Validator.checkContext returns this one instance for a check that gives null, and
 * BasicValidationService skips every result that is a NoError.
 */
package com.mirevo.validation;

/**
 * The result of a check that found nothing wrong. There is one shared
 * instance.
 */
public final class NoError extends ValidationError
{
	private static final NoError instance = new NoError();

	private NoError()
	{
	}

	public static NoError getInstance()
	{
		return instance;
	}
}
