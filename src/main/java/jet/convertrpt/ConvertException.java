package jet.convertrpt;

import com.mirevo.util.JRLog;

public class ConvertException extends Exception {
    
    /**
     * Constructor with a specified detail message.
     * 
     * @param s
     *            A String that specifies the detail message.
     */
    public ConvertException(String s) {
        super(s);
    }

    /**
     * Constructor with a specified detail message and a root cause
     * <code>Throwable</code>.
     * 
     * @param s
     *            A String that specifies the detail message.
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            {@link #getCause()} method). A null value is permitted, and
     *            indicates that the cause is nonexistent or unknown.
     */
    public ConvertException(String s, Throwable cause) {
        super(s, cause);
    }

    /**
     * Constructor with a root cause <code>Throwable</code>.
     * 
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            {@link #getCause()} method). A null value is permitted, and
     *            indicates that the cause is nonexistent or unknown.
     */
    public ConvertException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Logs at level 2. The fixed prefix is used only when there is no cause and error logging at
     * that level is on. Every other case goes to the form that takes the cause.
     */
    public void debug() {
        String msg = getMessage();
        Throwable cause = getCause();
        if (cause == null && JRLog.isError(2)) {
            JRLog.error(2, "convertcry.ConvertRpt\n" + msg);
        } else {
            JRLog.error(2, msg, cause);
        }
    }
}
