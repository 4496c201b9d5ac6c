/*
 * Reports a malformed driver URL: iType picks which resource message getMessage appends to strMsg,
 * and for NO_CLASS_NAME the resource text is used alone.
 */
package jet.universe.dsdriver;

import jet.JResource;

public class UDSDriverFormatException extends Exception
{
	static final public int URL_FORMAT_ERROR = 0;
	static final public int CLASS_NAME_ERROR = 1;
	static final public int NO_CLASS_NAME = 2;

	protected int iType;
	protected String strMsg;
	
	public UDSDriverFormatException(int iType, String strMsg)
	{
		super();
		this.iType = iType;
		this.strMsg = strMsg;
	}
	
	public String getMessage()
	{
		String strRet = "";
		
		// An iType outside the three constants matches no case, so the message is empty.
		switch(iType)
		{
		case URL_FORMAT_ERROR:
			strRet = strMsg + JResource.getMessage("CAT_DSDRV_EXCP_11");
			break;
		case CLASS_NAME_ERROR:
			strRet = strMsg + JResource.getMessage("CAT_DSDRV_EXCP_12");
			break;
		case NO_CLASS_NAME:
			strRet = JResource.getMessage("CAT_DSDRV_EXCP_13");
			break;
		}
	
		return strRet;
	}
}
