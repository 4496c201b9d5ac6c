/*
 * Unchecked exception that carries only a message and is thrown when an atomic editor step fails.
 */
package jet.controls.editor;

public class ActionException extends RuntimeException {

    public ActionException(String message) {
        super(message);
    }
}
