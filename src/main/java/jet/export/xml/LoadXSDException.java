package jet.export.xml;

import jet.jetc.JetRptReportIOException;

/**
 * <p>Class LoadXSDException is to create an exception of the loading XML schema
 * file.</p>
 */
public class LoadXSDException extends JetRptReportIOException {

    /**
     * <p>Constructor to initialize the object. </p>
     */
    public LoadXSDException() {
        // Each constructor only passes its arguments to the matching JetRptReportIOException
        // constructor and adds no state of its own.
        super();
    }
    
    /**
     * <p>Constructor to initialize the object with the specificed exception. </p>
     * 
     * @param e
     *            Exception is the specificed exception.
     */
    public LoadXSDException(Throwable e) {
        super(e);
    }
    
    /**
     * <p>Constructor to initialize the object with the specificed error code. </p>
     * 
     * @param code
     *            int is the specificed error code.
     */
    public LoadXSDException(int code) {
        // FormatInfoToXML throws this form with code 200070 when the schema resource cannot be
        // found on the classpath.
        super(code);
    }

    /**
     * <p>Constructor to initialize the object with the specificed error code
     * and exception. </p>
     * 
     * @param code
     *            int is the specificed error code.
     * @param e
     *            Exception is the specificed exception.
     */
    public LoadXSDException(int code, Throwable e) {
        super(code, e);
    }
    
    /**
     * <p>Constructor to initialize the object with the specificed error,
     * arguments, and exception.</p>
     * 
     * @param code
     *            int is the specificed error code.
     * @param args
     *            Object[] is arguments related to the exception.
     * @param e
     *            Exception is the specificed exception.
     */
    public LoadXSDException(int code, Object[] args, Throwable e) {
        // Carries the code, its arguments and the cause together in one exception.
        super(code, args, e);
    }

}
