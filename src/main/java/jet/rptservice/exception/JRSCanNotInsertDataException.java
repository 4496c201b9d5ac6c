/*
 * Schedule-level exception for data that cannot be inserted; each constructor passes its error id,
 * message arguments or cause straight to the matching JRScheduleException constructor.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRSCanNotInsertDataException extends JRScheduleException {
	public JRSCanNotInsertDataException() {
		super();
	}

	public JRSCanNotInsertDataException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRSCanNotInsertDataException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRSCanNotInsertDataException(int errid) {
		super(errid);
	}

	public JRSCanNotInsertDataException(Throwable t) {
		super(t);
	}
}
