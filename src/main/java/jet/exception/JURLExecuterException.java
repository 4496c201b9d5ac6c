/*
 * Checked exception holding only a message, passed straight to Exception.
 */
package jet.exception;

public class JURLExecuterException extends Exception {
	public JURLExecuterException(String mess){
		super(mess);
	}
}
