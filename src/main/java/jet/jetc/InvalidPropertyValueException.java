/*
 * A JetRptReportIOException subtype whose constructors each pass their arguments unchanged to the
 * superclass: nothing, a cause, a message id, an id with a cause, or an id with arguments and a
 * cause.
 */
package jet.jetc;

public class InvalidPropertyValueException extends JetRptReportIOException {
	public InvalidPropertyValueException() {
		super();
	}

    public InvalidPropertyValueException(Throwable root) {
		super(root);
	}

    public InvalidPropertyValueException(int messageId) {
        super(messageId);
    }
    public InvalidPropertyValueException(int messageId,Throwable root) {
        super(messageId,root);
    }
    public InvalidPropertyValueException(int messageId, Object[] arg, Throwable root){
        super(messageId, arg, root);
    }
}
