/*
 * Callbacks that BasicValidationService invokes on each registered handler in registration order:
 * begin, then each context and each validator, then an error found or an exception thrown, then
 * end.
 */
package com.mirevo.validation;

/**
 * Listener of a validation service.
 */
public interface ValidateEventHandlable
{
	public void onBeginValidate(ValidationService service, ValidationEventArgs args);

	public void onEndValidate(ValidationService service, ValidationEventArgs args);

	public void onNextValidationContext(ValidationService service, ValidationEventArgs args);

	public void onNextValidator(ValidationService service, ValidationEventArgs args);

	public void onValidationError(ValidationService service, ValidationEventArgs args);

	/**
	 * Called just before the service rethrows, so onEndValidate is not called for that run.
	 */
	public void onValidationException(ValidationService service, ValidationEventArgs args);
}
