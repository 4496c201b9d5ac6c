/*
 * Exception whose message comes either from the JRError bundle by integer key or from the
 * JRMessage bundle by string key. It keeps the key and parameters so getLocaleMessage can resolve
 * the same text for another locale.
 */
package jet;

import java.util.Locale;

public class JRException extends JException {
	private static final String errorResource = "resource/JRError";
	protected static final String strJMsg = "resource/JRMessage";
	private int errorKey;
	protected Object[] params;
	/**
	 * Null selects the integer error-key path in getLocaleMessage.
	 */
	protected String msgSKey = null;
	
	public JRException() {
	}

	public JRException(int errorKey, Object[] params, Throwable cause) {
		super(Resource.getError(errorKey, params, errorResource), cause);
		this.errorKey = errorKey;
		this.params = params;
	}	
	
	public JRException(String msgKey, Object[] params, Throwable cause) {
		super(Resource.getMessage(msgKey, params, strJMsg), cause);
		msgSKey = msgKey;
		this.params = params;
	}

	public JRException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
		this.errorKey = errorKey;
	}
	
	public JRException(int errorKey) {
		super(Resource.getError(errorKey, null, errorResource));
		this.errorKey = errorKey;
	}
	
	public JRException(String msgKey, Throwable cause) {
		this(msgKey, null, cause);
		msgSKey = msgKey;
	}
	
	public JRException(String msgKey) {
		super(Resource.getMessage(msgKey, null, strJMsg));
		msgSKey = msgKey;
	}
	
	public JRException(Throwable cause){
		super(cause);
	}
	
	public int getErrorKey() {
		return errorKey;
	}

	public String getMessageKey() {
		return msgSKey;
	}

	public Object[] getParams() { return params; }

	/**
	 * When neither key was set, as with the Throwable or no-argument constructors, this looks up
	 * error key 0 with null parameters.
	 */
	public String getLocaleMessage(Locale loc) {
		String msg = "";
		if (msgSKey == null)
			msg =Resource.getError(errorKey, params, loc, errorResource);
		else
			msg = Resource.getMessage(msgSKey, params, strJMsg, loc);
		return msg;
	}
}
