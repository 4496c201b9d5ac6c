/*
 * Checked exception of the designer API that carries either a message or the failure that caused
 * it.
 */
package jet.api;

/**
 * Thrown by the designer API when a report or catalog cannot be designed as asked: a name that is
 * taken or not allowed, a catalog that cannot be read, or an object that cannot be put where it
 * is asked to go.
 */
public class DesignerErrorException extends Exception {

	/**
	 * @param message what went wrong
	 */
	public DesignerErrorException(String message) {
		super(message);
	}

	/**
	 * @param cause the failure that stopped the design step; its message becomes this message
	 */
	public DesignerErrorException(Throwable cause) {
		super(cause);
	}
}
