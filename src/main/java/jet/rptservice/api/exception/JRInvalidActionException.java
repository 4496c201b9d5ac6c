/*
 * A schedule exception subtype with no state of its own. Each constructor passes its error id,
 * arguments and cause straight up.
 */
package jet.rptservice.api.exception;

public class JRInvalidActionException extends JRScheduleException {

	public JRInvalidActionException() {
		super();
	}

	public JRInvalidActionException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRInvalidActionException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRInvalidActionException(int errid) {
		super(errid);
	}

	public JRInvalidActionException(Throwable t) {
		super(t);
	}
}
