/*
 * Exception that records an error kind code and optional text; getMessage returns that text
 * exactly as given, with no resource lookup.
 */
package jet.universe.exception;

public class AddTableViewException extends Exception
{

	
	protected int iType;
	protected String strMsg = "";
	public final static int UNKNOWN = 0;
	public final static int INVALID_TYPE =1;
	public final static int NO_CONNECTION = 2;
	
	/**
	 * Leaves strMsg as the empty string, so getMessage returns empty text rather than null.
	 */
	public AddTableViewException(int iType)
	{
		this.iType = iType;
	}
	
	public AddTableViewException(int iType,String strMsg)
	{
		this.iType =iType;
		this.strMsg = strMsg;
	}
	
	public String getMessage()
	{
		return strMsg;
	}
	
	public int getErrorType()
	{
		return iType;
	}
}
