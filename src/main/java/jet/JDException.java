/*
 * Exception whose message comes from the JDError resource by integer key; the key is kept as a
 * string for getErrorKey.
 */
package jet;

public class JDException extends JException{
	private static final String errorResource = "resource/JDError";
	private String errorKey ;
	
	public JDException() {
		this(910000, new Object[]{"Unknown Exception!"}, null);
	}
	
	public JDException(int errorKey, Object[] params, Throwable cause) {
		super(Resource.getError(errorKey, params, errorResource), cause);
		// A key of six or fewer digits gets one leading "0": 910000 becomes "0910000", while
		// 1205001 stays "1205001".
		this.errorKey = (String.valueOf(errorKey).length()>6?String.valueOf(errorKey):"0"+String.valueOf(errorKey));
	}
	
	public JDException(int errorKey, Object[] params) {
		this(errorKey, params, null);
	}
	
	public JDException(int errorKey, Throwable cause) {
		// cause must be non-null, since its toString becomes the only message parameter.
		this( errorKey, new Object[]{cause.toString()}, cause);
	}

	public JDException(int errorKey) {
		this(errorKey, null, null);
	}
	
	public JDException(Throwable cause) {
		this( 910000, new Object[]{cause.toString()}, cause);
	}
	
	public String getErrorKey() {
		return errorKey;
	}

}
