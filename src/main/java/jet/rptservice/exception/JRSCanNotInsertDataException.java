package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Schedule exception subtype whose constructors only pass their arguments on to
 * JRScheduleException.
 */
public class JRSCanNotInsertDataException extends JRScheduleException {
	public JRSCanNotInsertDataException() {
		super();
	}

	public JRSCanNotInsertDataException(int arg0, Object[] arg1, Throwable arg2) {
		super(arg0, arg1, arg2);
	}

	public JRSCanNotInsertDataException(int arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public JRSCanNotInsertDataException(int arg0) {
		super(arg0);
	}

	public JRSCanNotInsertDataException(Throwable arg0) {
		super(arg0);
	}
}
