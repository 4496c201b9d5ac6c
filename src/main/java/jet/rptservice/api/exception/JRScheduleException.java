/*
 * Base of the schedule exceptions here. It adds no state, and each constructor forwards its error
 * id, arguments and cause to JRException.
 */
package jet.rptservice.api.exception;

import jet.JRException;

public class JRScheduleException extends JRException {

	public JRScheduleException() {
		super();
	}

	public JRScheduleException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRScheduleException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRScheduleException(int errid) {
		super(errid);
	}

	public JRScheduleException(Throwable t) {
		super(t);
	}
}
