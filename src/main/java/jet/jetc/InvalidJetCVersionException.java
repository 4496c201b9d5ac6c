/*
 * A JetRptReportIOException subtype. Besides the plain forwarding constructors, it has one that
 * builds its message from the version that was found and the version that was expected.
 */
package jet.jetc;

public class InvalidJetCVersionException extends JetRptReportIOException {
	public InvalidJetCVersionException(int foundVersion, int expectedVersion) {
		// Message id 65541 gets the found and expected versions as decimal strings, in that order,
		// and no root cause.
		super(65541, new String[] {foundVersion + "", expectedVersion + ""}, null);
	}

	public InvalidJetCVersionException() {
		super();
	}

    public InvalidJetCVersionException(Throwable root) {
		super(root);
	}

    public InvalidJetCVersionException(int messageId) {
        super(messageId);
    }
    public InvalidJetCVersionException(int messageId,Throwable root) {
        super(messageId,root);
    }
    public InvalidJetCVersionException(int messageId, Object[] arg, Throwable root){
        super(messageId, arg, root);
    }
}
