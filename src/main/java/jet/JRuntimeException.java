/*
 * An unchecked exception that can list and log its cause chain: getThrowables collects this
 * exception and then each cause in order, and logTrace and getMessages both walk that array.
 */
package jet;

import com.mirevo.util.BLogger;
import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.ArrayList;

public class JRuntimeException extends RuntimeException {
	/**
	 * logTrace falls back to this logger when it is given null.
	 */
	BLogger logger = JRLoggerReg.getLogger(JRLog.class.getName());

	public JRuntimeException() {
		super();
	}

	public JRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public JRuntimeException(String message) {
		super(message);
	}

	public JRuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * With skipFound set, only this exception is logged, with its stack. Otherwise each message is
	 * logged without a stack, and a repeat of the message just before it is skipped, so A, A, B
	 * logs A and then B.
	 */
	public void logTrace(int reportFlag, BLogger logger, boolean skipFound) {
		if (logger == null)
			logger = this.logger;
		Object[] throwables = this.getThrowables();

		String previous = null;
		for (int i = 0; i < throwables.length; i++) {
			Throwable th = (Throwable) throwables[i];
			if (skipFound) { 
				logger.getLog().error(th.getMessage(), th, reportFlag);
				return;//dump only this exception's stack
			}
			String current = th.getMessage();
			if (previous != null && previous.equals(current)) {
				//skip this as it has been dumped
			} else {
				logger.getLog().error(current, null, reportFlag);
			}
			previous = current;
		}
	}

	/**
	 *
	 * @return Array of all embedded exceptions starting with this one.
	 */
	public Object[] getThrowables() {
		ArrayList list = new ArrayList();
		list.add(this);
		Throwable aThrowable = this;

		// The loop ends at the first null cause, so the array always holds at least this
		// exception.
		while ((aThrowable = aThrowable.getCause()) != null)
			list.add(aThrowable);

		return list.toArray();
	}

	public String[] getMessages(){
		
		Object [] list = getThrowables();
		String[] res = new String[list.length];
		for(int i=0;i<list.length;i++){
			Throwable t=(Throwable)list[i];
			res[i]=t.getMessage();
		}
		return res;
				
	}
}
