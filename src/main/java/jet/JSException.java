/*
 * An exception whose int-key constructors build their message through Resource.getError from the
 * JSError bundle and keep the key for getErrorKey.
 */
package jet;

public class JSException extends JException {

	private final static String ERROR_BUNDLE = "resource/JSError";
	/**
	 * This stays 0 when the exception is built from a string or from only a cause.
	 */
	private int errorKey;

	public JSException() {
	}

	public JSException(int errorKey, Object[] params, Throwable cause) {
		super(Resource.getError(errorKey, params, ERROR_BUNDLE), cause);
		this.errorKey = errorKey;
	}

	public JSException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
		this.errorKey = errorKey;
	}

	public JSException(int errorKey) {
		super(Resource.getError(errorKey, null, ERROR_BUNDLE));
		this.errorKey = errorKey;
	}

	public JSException(Throwable cause) {
		super(cause);
	}

	public int getErrorKey()
	{
		return errorKey;
	}

	public JSException(String message, Object[] args, Throwable cause) {
		super(message, cause);
	}

	public JSException(String message, Throwable cause) {
		super(message, cause);
	}

	public JSException(String message) {
		super(message);
	}


}
