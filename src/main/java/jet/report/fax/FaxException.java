package jet.report.fax;

/**
 * Exception class of fax export, it is derived from Exception.
 */

public class FaxException extends Exception{

    /**
     * Kept fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 20051114L;

    public FaxException(){
        super();
    }
    
	/** Constructs a FaxException with a detail message.
	 * @param msg the detail message
	 */
	public FaxException(String msg) {
		super(msg);
	}

}
