/*
 * Schedule-level exception for a template that fails to parse, forwarding the error id, message
 * arguments and cause to the matching JRScheduleException constructors.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRTemplateParseException extends JRScheduleException {
	public JRTemplateParseException() {
		super();
	}

	public JRTemplateParseException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRTemplateParseException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRTemplateParseException(int errid) {
		super(errid);
	}

	public JRTemplateParseException(Throwable t) {
		super(t);
	}
}
