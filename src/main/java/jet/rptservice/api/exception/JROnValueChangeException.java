/*
 * A schedule exception that also carries a non-empty list of error results, copied into a new
 * ArrayList.
 */
package jet.rptservice.api.exception;

import java.util.ArrayList;
import java.util.List;

public class JROnValueChangeException extends JRScheduleException {

	private List errorResult;
	public JROnValueChangeException(List errResult, int errorType, Object[] args, Throwable cause) {
		super(errorType, args, cause);
		// The superclass is built first. A null or empty list is then rejected with an unchecked
		// IllegalArgumentException.
		if (null == errResult || errResult.isEmpty())
		    throw new IllegalArgumentException("errResult is null or empty!");
		else
		    this.errorResult = new ArrayList(errResult);
	}

	public List getErrorResult() {
	    return this.errorResult;
	}
}
