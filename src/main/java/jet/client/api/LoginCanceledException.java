/*
 * Unchecked exception JRAuth throws when the user cancels the login dialog.
 */
package jet.client.api;

public class LoginCanceledException extends RuntimeException {
    public LoginCanceledException(String message) {
        super(message);
    }
}
