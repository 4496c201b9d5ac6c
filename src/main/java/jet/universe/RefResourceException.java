/*
 * Checked exception of the cross-reference store; the two-argument form keeps the underlying
 * cause, as ReferenceResource uses it.
 */
package jet.universe;

/**
 * Thrown when a resource that other resources refer to (a report referred to by the catalog, a
 * cross reference) cannot be loaded or updated.
 */
public class RefResourceException extends Exception {

	public RefResourceException(String message) {
		super(message);
	}

	public RefResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
