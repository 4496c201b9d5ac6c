package jet.rptservice.exception;

import jet.JRException;

/**
 * Extends JRException rather than JRScheduleException, so handlers written for schedule exceptions
 * do not catch it.
 */
public class JRSubReportMissedException extends JRException {

	public JRSubReportMissedException() {
		super();
	}

	public JRSubReportMissedException(int arg0, Object[] arg1, Throwable arg2) {
		super(arg0, arg1, arg2);
	}

	public JRSubReportMissedException(int arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public JRSubReportMissedException(int arg0) {
		super(arg0);
	}

	public JRSubReportMissedException(Throwable arg0) {
		super(arg0);
	}

}
