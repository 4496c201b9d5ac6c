/*
 * Wraps a report server failure in a checked exception, with or without its cause.
 */
package jet.server.api;

/**
 * Thrown when the report server cannot answer a request of the engine.
 */
public class RptServerException extends Exception {

	public RptServerException(String message) {
		super(message);
	}

	public RptServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
