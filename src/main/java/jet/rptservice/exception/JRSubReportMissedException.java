/*
 * Reports a missing subreport; unlike the other exceptions here it extends JRException rather than
 * JRScheduleException, forwarding the error id, arguments and cause unchanged.
 */
package jet.rptservice.exception;

import jet.JRException;

public class JRSubReportMissedException extends JRException {

	public JRSubReportMissedException() {
		super();
	}

	public JRSubReportMissedException(int errid, Object[] args, Throwable t) {
		super(errid, args, t);
	}

	public JRSubReportMissedException(int errid, Throwable t) {
		super(errid, t);
	}

	public JRSubReportMissedException(int errid) {
		super(errid);
	}

	public JRSubReportMissedException(Throwable t) {
		super(t);
	}

}
