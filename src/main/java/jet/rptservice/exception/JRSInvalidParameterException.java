/*
 * Schedule-level exception for an invalid parameter; its constructors pass the error id, message
 * arguments and cause unchanged to the matching JRScheduleException constructors.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRSInvalidParameterException extends JRScheduleException {
	public JRSInvalidParameterException() {
		super();
	}

	public JRSInvalidParameterException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRSInvalidParameterException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRSInvalidParameterException(int errid) {
		super(errid);
	}

	public JRSInvalidParameterException(Throwable t) {
		super(t);
	}
}
