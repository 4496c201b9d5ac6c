/*
 * Exception for write failures; each constructor passes its message id, arguments or cause
 * straight to JetRptReportIOException.
 */
package jet.jetc;

public class WriteFailureException extends JetRptReportIOException
{
	public WriteFailureException()
	{
	}

	public WriteFailureException(Throwable t)
	{
		super(t);
	}

	public WriteFailureException(int ermsgid)
	{
		super(ermsgid);
	}

	public WriteFailureException(int ermsgid, Throwable t)
	{
		super(ermsgid, t);
	}

	public WriteFailureException(int ermsgid, Object[] arg, Throwable t)
	{
		super(ermsgid, arg, t);
	}
}
