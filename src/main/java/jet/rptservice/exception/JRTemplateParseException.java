package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Schedule exception subtype whose constructors only pass their arguments on to
 * JRScheduleException.
 */
public class JRTemplateParseException extends JRScheduleException {
	public JRTemplateParseException() {
		super();
	}

	public JRTemplateParseException(int arg0, Object[] arg1, Throwable arg2) {
		super(arg0, arg1, arg2);
	}

	public JRTemplateParseException(int arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public JRTemplateParseException(int arg0) {
		super(arg0);
	}

	public JRTemplateParseException(Throwable arg0) {
		super(arg0);
	}
}
