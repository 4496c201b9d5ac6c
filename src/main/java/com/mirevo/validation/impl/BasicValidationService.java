/*
 * Runs the validation with contexts in the outer loop and validators in the inner loop, firing
 * handler events around each step. The integer codes passed to fire select the callback. A handle
 * that returns normally lets the run go on; the first ValidationException fires the exception
 * event, skips the end event and is rethrown wrapped. The context and validator lists are kept as
 * the constructor receives them.
 */
package com.mirevo.validation.impl;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidateEventHandlable;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationEventArgs;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.ValidationService;
import com.mirevo.validation.Validator;

/**
 * Runs each validator on each context in order. A validator's
 * ValidationException is passed to the handlers and thrown again wrapped in a
 * ValidationException of the service, so the validator's exception is the
 * cause.
 */
public class BasicValidationService implements ValidationService
{
	/**
	 * Held as given, so changes a caller makes to the list before a run change what validate
	 * visits.
	 */
	private final List contexts;

	private final List validators;

	/**
	 * Registration order here is the order in which fire calls handlers.
	 */
	private final List handlers = new ArrayList();

	public BasicValidationService(List contexts, List validators)
	{
		this.contexts = contexts;
		this.validators = validators;
	}

	public BasicValidationService(ValidationContext context, List validators)
	{
		this(single(context), validators);
	}

	public BasicValidationService(List contexts, Validator validator)
	{
		this(contexts, single(validator));
	}

	public BasicValidationService(ValidationContext context, Validator validator)
	{
		this(single(context), single(validator));
	}

	/**
	 * Wraps one context or validator in a one-element list so every convenience constructor
	 * delegates to the list constructor.
	 */
	private static List single(Object o)
	{
		List l = new ArrayList(1);
		l.add(o);
		return l;
	}

	public void addValidateEventHandler(ValidateEventHandlable handler)
	{
		// A null handler or one already added is ignored, so each handler receives each event
		// once.
		if (handler != null && !handlers.contains(handler))
			handlers.add(handler);
	}

	public void removeValidateEventHandler(ValidateEventHandlable handler)
	{
		handlers.remove(handler);
	}

	public void validate() throws ValidationException
	{
		fire(0, new ValidationEventArgs(null, null, null, null));
		int ncontexts = contexts.size();
		int nvalidators = validators.size();
		for (int i = 0; i < ncontexts; i++)
		{
			ValidationContext context = (ValidationContext) contexts.get(i);
			fire(2, new ValidationEventArgs(context, null, null, null));
			for (int j = 0; j < nvalidators; j++)
			{
				Validator validator = (Validator) validators.get(j);
				fire(3, new ValidationEventArgs(context, validator, null, null));
				ValidationError error = validator.checkContext(context);
				// A passed check fires no error event and never reaches handle.
				if (error instanceof NoError)
					continue;
				fire(4, new ValidationEventArgs(context, validator, error, null));
				try
				{
					validator.handle(error);
				}
				catch (ValidationException e)
				{
					// Handlers see the validator's own exception, while the caller gets a new
					// exception whose cause it is.
					fire(5, new ValidationEventArgs(context, validator, error, e));
					throw new ValidationException(e);
				}
			}
		}
		fire(1, new ValidationEventArgs(null, null, null, null));
	}

	/**
	 * Event codes: 0 begin, 1 end, 2 next context, 3 next validator, 4 error; any other value, 5
	 * here, is an exception.
	 */
	private void fire(int event, ValidationEventArgs args)
	{
		int size = handlers.size();
		for (int i = 0; i < size; i++)
		{
			ValidateEventHandlable h = (ValidateEventHandlable) handlers.get(i);
			switch (event)
			{
			case 0:
				h.onBeginValidate(this, args);
				break;
			case 1:
				h.onEndValidate(this, args);
				break;
			case 2:
				h.onNextValidationContext(this, args);
				break;
			case 3:
				h.onNextValidator(this, args);
				break;
			case 4:
				h.onValidationError(this, args);
				break;
			default:
				h.onValidationException(this, args);
			}
		}
	}
}
