/*
 * The unchecked counterpart of JSException: int-key constructors resolve their message from the
 * JSError bundle and keep the key, and the inherited cause-chain logging still applies.
 */
package jet;

public class JSRuntimeException extends JRuntimeException {

	private final static String ERROR_BUNDLE = "resource/JSError";
	/**
	 * This stays 0 unless one of the int-key constructors ran.
	 */
	private int errorKey;

	public JSRuntimeException() {
		super();
	}

	public JSRuntimeException(int errorKey, Object[] params, Throwable cause) {
		super(Resource.getError(errorKey, params, ERROR_BUNDLE), cause);
		this.errorKey = errorKey;
	}

	public JSRuntimeException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
		this.errorKey = errorKey;
	}

	public JSRuntimeException(int errorKey) {
		super(Resource.getError(errorKey, null, ERROR_BUNDLE));
		this.errorKey = errorKey;
	}

	public JSRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public JSRuntimeException(String message) {
		super(message);
	}

	public JSRuntimeException(Throwable cause) {
		super(cause);
	}

	public int getErrorKey()
	{
		return errorKey;
	}
}
