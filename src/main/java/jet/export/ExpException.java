package jet.export;

import jet.JRException;

/**
 * <p>
 * This exception is used for the export to file or stream.
 * </p>
 */
public class ExpException extends JRException {

	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public ExpException() {
		super();
	}

	/**
	 * Error-key constructors pass straight through to JRException.
	 */
	public ExpException(int errorKey) {
		super(errorKey);
	}

	public ExpException(int errorKey, Throwable cause) {
		super(errorKey,cause);
	}

	public ExpException(int errorKey, Object[] params, Throwable cause) {
		super(errorKey,params,cause);
	}

    public ExpException(Throwable ex){
        super(ex);
    }
}
