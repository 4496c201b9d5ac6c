/*
 * Exception whose message is looked up in the JCError resource by an integer key and optional
 * parameters; the key is kept for getErrorKey. The String constructors take the message as given
 * and leave the key at 0.
 */
package jet;

public class JCException extends JException {
	private static final String errorResource = "resource/JCError";
	private int errorKey;

	public JCException(int errorKey, Object[] params, Throwable cause) {
		super(Resource.getError(errorKey, params, errorResource), cause);
		this.errorKey = errorKey;
	}	

	public JCException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
	}

	public JCException(int errorKey) {
		this(errorKey, null, null);
	}
	
	public int getErrorKey() {
		return errorKey;
	}
	
	public JCException(String str, Throwable cause) {
		super(str, cause);
	}
	
	public JCException(String str) {
		super(str, null);
	}
}
