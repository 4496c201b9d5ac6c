/*
 * A distinct JRException subtype with no added state; each constructor forwards its arguments
 * unchanged to the matching JRException constructor.
 */
package jet;

public class JRStopEngineException extends JRException {

	public JRStopEngineException()
	{
		super();
	}
	public JRStopEngineException(int errorKey, Object [] args, Throwable cause)
	{
		super(errorKey, args, cause);
	}

	public JRStopEngineException(int errorKey, Throwable cause)
	{
		super(errorKey, cause);
	}

	public JRStopEngineException(int errorKey)
	{
		super(errorKey);
	}

	public JRStopEngineException(Throwable cause)
	{
		super(cause);
	}
}
