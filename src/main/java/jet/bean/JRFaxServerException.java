/*
 * Checked exception thrown by JRFaxServer methods when connecting, sending or disconnecting fails.
 */
package jet.bean;

public class JRFaxServerException extends java.lang.Exception {

    public JRFaxServerException() {
        super();
    }

    public JRFaxServerException(String message) {
        super(message);
    }

}
