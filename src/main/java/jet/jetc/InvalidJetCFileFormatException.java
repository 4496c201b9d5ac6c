/*
 * A JetRptReportIOException subtype whose constructors each pass their arguments unchanged to the
 * matching superclass constructor: none, a root cause, a message id, an id with a cause, or an id
 * with arguments and a cause.
 */
package jet.jetc;

public class InvalidJetCFileFormatException extends JetRptReportIOException {
	public InvalidJetCFileFormatException() {
		super();
	}

    public InvalidJetCFileFormatException(Throwable root) {
		super(root);
	}

    public InvalidJetCFileFormatException(int messageId) {
        super(messageId);
    }
    public InvalidJetCFileFormatException(int messageId,Throwable root) {
        super(messageId,root);
    }
    public InvalidJetCFileFormatException(int messageId, Object[] arg, Throwable root){
        super(messageId, arg, root);
    }
}
