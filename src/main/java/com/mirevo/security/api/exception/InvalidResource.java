/*
 * Checked exception signalling that a resource path given to an authorize manager is null or
 * cannot be resolved.
 */
package com.mirevo.security.api.exception;

/**
 * This exception declares the object in AuthorizeManager can not be found.
 */
public class InvalidResource extends Exception {

	/**
	 * The Throwable cause of the original exception.
	 * This creates a chained exception.
	 */
	private Throwable originalThrowable = null;

	/**
	 * Creates a <code>InvalidResource</code> from a cause.
	 *
	 * @param th The Throwable cause of the original exception.
	 *           This creates a chained exception.
	 */
	public InvalidResource(Throwable th) {
		// The cause goes to the superclass here, so getOriginalThrowable stays null for exceptions
		// built this way.
		super(th);
	}

	/**
	 * Creates a <code>InvalidResource</code> with a detail message.
	 *
	 * @param message A message describing the exception.
	 */
	public InvalidResource(String message) {
		super(message);
	}

	/**
	 * Creates a <code>InvalidResource</code> with a detail message.
	 *
	 * @param message A message describing the exception.
	 * @param th      The Throwable cause of the original exception.
	 *                This creates a chained exception.
	 */
	public InvalidResource(String message, Throwable th) {
		// This form keeps the cause only in originalThrowable and does not pass it to the
		// superclass, so getCause returns null and only getOriginalThrowable reports it.
		super(message);
		this.originalThrowable = th;
	}

	/**
	 * Returns the Throwable cause of the original exception.
	 * This creates a chained exception.
	 *
	 * @return A <code>Throwable</code> of the original exception.
	 */
	public Throwable getOriginalThrowable() {
		return this.originalThrowable;
	}

	/**
	 * Returns a short description of this exception.
	 *
	 * @return a short description of this exception.
	 */
	public String toString() {

		// Adds nothing to the inherited form of class name plus message.
		return super.toString();


    }


}
