/*
 * Contract for running validators over contexts and notifying registered handlers;
 * BasicValidationService walks the contexts in its outer loop and the validators in its inner one.
 */
package com.mirevo.validation;

/**
 * Runs validators over validation contexts.
 */
public interface ValidationService
{
	/**
	 * Runs every validator on every context; the first ValidationException
	 * stops the run.
	 */
	public void validate() throws ValidationException;

	/**
	 * Handlers receive the events of every later validate call.
	 */
	public void addValidateEventHandler(ValidateEventHandlable handler);

	public void removeValidateEventHandler(ValidateEventHandlable handler);
}
