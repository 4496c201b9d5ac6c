/*
 * Checked exception thrown when an operator may not read or change an ACL; CubeAclManager raises
 * it for a null operator and when the operator is not accepted as owner of the ACL being built.
 */
package com.mirevo.security.api.exception;

/**
 * This exception declares the operator has no permission to operate the object in Authorize manager.
 */
public class NoPermissionException extends Exception {
	/**
	 * The Throwable cause of the original exception.
	 * This creates a chained exception.
	 */
	private Throwable originalThrowable = null;

	/**
	 * Creates a <code>NoPermissionException</code> from a cause.
	 *
	 * @param th The Throwable cause of the original exception.
	 *           This creates a chained exception.
	 */
	public NoPermissionException(Throwable th) {
		// Passing the cause to the superclass leaves originalThrowable null for this form.
		super(th);
	}

	/**
	 * Creates a  <code>NoPermissionException</code>  with a detail message.
	 *
	 * @param message A message describing the exception.
	 */
	public NoPermissionException(String message) {
		super(message);
	}

	/**
	 * Creates a  <code>NoPermissionException</code>  with a detail message and will be used to create the chained exception.
	 *
	 * @param message A message describing the exception.
	 * @param th      The Throwable cause of the original exception.
	 *                This creates a chained exception.
	 */
	public NoPermissionException(String message, Throwable th) {
		// The cause is held only in originalThrowable and not passed to the superclass, so
		// getCause returns null for exceptions built this way.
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
		// Same text as the inherited toString.
		return super.toString();
	}

}
