/*
 * Exception for report document errors whose text is chosen at getMessage time from the kind code
 * and the stored detail string.
 */
package jet.universe.exception;

import jet.JResource;

public class DocException extends Exception
{
    public static final int DUPLICATED_NAME = 0;
	public static final int INVALID_URL  = 1;
	public static final int NO_SUCH_URL = 2;

	protected int iType;
	protected String strMsg;

	public DocException(int iType,String strMsg)
	{
		this.iType = iType;
		this.strMsg = strMsg;

	}

	public String getMessage()
	{
		String strRet ="";
		// Each of the three kinds maps to its own resource key with strMsg as the argument; any
		// other kind yields the empty string.
		switch(iType)
		{
			case DUPLICATED_NAME:
				strRet = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_0",strMsg);
				break;
			case INVALID_URL:
				strRet = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_1",strMsg);
				break;
			case NO_SUCH_URL:
				strRet = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_2",strMsg);
				break;
			default:
				break;
		}
		return strRet;
	}
}
