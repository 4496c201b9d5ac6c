package jet.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JRException;

/**
 * Keeps the wrapped throwable so the stack traces it prints are the cause's rather than this
 * exception's.
 */
public class  EngingPreinitException extends JRException {
	Throwable exception;

	public EngingPreinitException(Throwable e) {
		super(e);
		exception = e;
	}

	/**
	 * prints the stack trace to standard error.
	 */
	public void printStackTrace() {
		exception.printStackTrace();
	}

	/**
	 * prints to the specified print writer. using getMessage()
	 * and the stack trace of the exception.
	 */
	public void printStackTrace(PrintWriter pw) {
		exception.printStackTrace(pw);
	}

	/**
	 * prints to the specified print stream. using getMessage()
	 * and the stack trace of the exception.
	 */
	public void printStackTrace(PrintStream ps) {
		exception.printStackTrace(ps);
	}

	/**
	 * Appends the cause's full stack trace inside "[Cause by:...]" and appends nothing when there
	 * is no cause.
	 */
	public String toString() {
		StringWriter sw = new StringWriter();

		if (exception != null)
			exception.printStackTrace(new PrintWriter(sw));
		
		return super.toString() + (exception != null ? "[Cause by:" + sw.toString() + "]" : "");
	}

	public Throwable getException() {
		return exception;
	}

}
