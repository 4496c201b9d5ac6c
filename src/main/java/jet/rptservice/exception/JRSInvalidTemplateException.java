/*
 * Schedule-level exception for an invalid template, forwarding the error id, message arguments and
 * cause unchanged to the matching JRScheduleException constructors.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRSInvalidTemplateException extends JRScheduleException{

	public JRSInvalidTemplateException() {
		super();
	}

	public JRSInvalidTemplateException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRSInvalidTemplateException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRSInvalidTemplateException(int errid) {
		super(errid);
	}

	public JRSInvalidTemplateException(Throwable t) {
		super(t);
	}

}
