/*
 * Adds no state or behavior: each constructor hands its message id, arguments and cause to the
 * matching JetRptReportIOException constructor, so callers handle it as a report I/O exception.
 */
package jet.jetc;

/**
 * Passes the message id, message arguments and cause straight up to JetRptReportIOException.
 */
public class ReadFailureException extends JetRptReportIOException
{
	public ReadFailureException()
	{
	}

	public ReadFailureException(Throwable t)
	{
		super(t);
	}

	public ReadFailureException(int ermsgid)
	{
		super(ermsgid);
	}

	public ReadFailureException(int ermsgid, Throwable t)
	{
		super(ermsgid, t);
	}

	public ReadFailureException(int ermsgid, Object[] arg, Throwable t)
	{
		super(ermsgid, arg, t);
	}
}
