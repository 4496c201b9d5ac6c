/*
 * Drives BasicValidationService with a small validator and an event recorder to pin down the order
 * of the events it reports. The service is built from one context or a list, and from one
 * validator or a list. validate fires begin; then, for each context, a context event followed by a
 * validator event per validator; then end. A failed check adds an error event that carries the
 * failing context. When the validator's error handler throws, the run stops with an exception
 * event and no end event, and the ValidationException thrown out of validate wraps the validator's
 * own.
 */
package com.mirevo.validation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidateEventHandlable;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationEventArgs;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.ValidationService;
import com.mirevo.validation.Validator;

public class BasicValidationServiceTest {

    /**
     * Context holding the single int that NonNegative checks.
     */
    static class Ctx implements ValidationContext {
        final int value;
        Ctx(int value) { this.value = value; }
    }

    /** Fails contexts with a negative value; throws only when told to. */
    static class NonNegative extends Validator {
        final boolean strict;
        NonNegative(boolean strict) { this.strict = strict; }
        /**
         * A pass returns the shared NoError instance, which raises no error event; any other
         * ValidationError counts as a failure.
         */
        protected ValidationError check(ValidationContext c) {
            if (((Ctx) c).value >= 0)
                return NoError.getInstance();
            // The error is created without a context, yet error:-3 in the recorded events shows
            // the context is attached before handlers see it.
            return new ValidationError();
        }
        protected void handleValidationError(ValidationError e) throws ValidationException {
            if (strict)
                throw new ValidationException();
        }
    }

    /**
     * Records one string per callback, in call order. The error entry includes the failing
     * context's value, so each check can tell which context failed.
     */
    static class Recorder implements ValidateEventHandlable {
        final List events = new ArrayList();
        public void onBeginValidate(ValidationService s, ValidationEventArgs a) { events.add("begin"); }
        public void onEndValidate(ValidationService s, ValidationEventArgs a) { events.add("end"); }
        public void onNextValidationContext(ValidationService s, ValidationEventArgs a) { events.add("context"); }
        public void onNextValidator(ValidationService s, ValidationEventArgs a) { events.add("validator"); }
        public void onValidationError(ValidationService s, ValidationEventArgs a) { events.add("error:" + ((Ctx) a.error.getContext()).value); }
        public void onValidationException(ValidationService s, ValidationEventArgs a) { events.add("exception"); }
    }

    @Test
    public void validContextsPassAndEveryEventIsReported() throws Exception {
        BasicValidationService service = new BasicValidationService(Arrays.asList(new Object[] { new Ctx(1), new Ctx(2) }), new NonNegative(true));
        Recorder r = new Recorder();
        service.addValidateEventHandler(r);
        service.validate();
        // Two contexts with one validator each give context and validator twice between begin and
        // end, and no error events, since both values are non-negative.
        assertEquals(Arrays.asList(new Object[] { "begin", "context", "validator", "context", "validator", "end" }), r.events);
    }

    @Test
    public void toleratedErrorIsReportedWithItsContext() throws Exception {
        BasicValidationService service = new BasicValidationService(new Ctx(-3), new NonNegative(false));
        Recorder r = new Recorder();
        service.addValidateEventHandler(r);
        service.validate();
        // The tolerated error is reported after the validator event, and the run still reaches
        // end.
        assertEquals(Arrays.asList(new Object[] { "begin", "context", "validator", "error:-3", "end" }), r.events);
    }

    @Test
    public void thrownErrorStopsTheRunWrappingTheValidatorsException() {
        List validators = new ArrayList();
        validators.add(new NonNegative(true));
        // Ctx(5) is never visited: after error:-1 the thrown exception ends the run, so there is
        // no second context event and no end event.
        BasicValidationService service = new BasicValidationService(Arrays.asList(new Object[] { new Ctx(-1), new Ctx(5) }), validators);
        Recorder r = new Recorder();
        service.addValidateEventHandler(r);
        try {
            service.validate();
            fail("no exception");
        } catch (ValidationException e) {
            // The validator throws a ValidationException with no cause, so the caught one is a
            // different object that wraps it.
            assertSame(ValidationException.class, e.getCause().getClass());
        }
        assertEquals(Arrays.asList(new Object[] { "begin", "context", "validator", "error:-1", "exception" }), r.events);
    }
}
