/*
 * Exception that tells two failure kinds apart only by a code, which getMessage maps to a fixed
 * localized text with no arguments.
 */
package jet.universe.exception;

import jet.JResource;

public class LoadJavaFormulaException extends Exception
{
	public final static int LOAD_JAVA_FORMULA_ERROR = 1;
	public final static int GENERATE_JAVA_FORMULA_ERROR = 2;

	protected int iType;

	public LoadJavaFormulaException(int iType)
	{
		this.iType = iType;
	}

	public String getMessage()
	{
		String strRet = "";//$NON-NLS-1$
		// Any code other than the two constants, including 0, gives an empty message.
		switch(iType)
		{
			case LOAD_JAVA_FORMULA_ERROR:
				strRet = JResource.getMessage("CAT_FML_EXCP_2");//$NON-NLS-1$
				break;
			case GENERATE_JAVA_FORMULA_ERROR:
				strRet = JResource.getMessage("CAT_FML_EXCP_3");//$NON-NLS-1$
				break;
			default:
				break;
		}
		return strRet;
	}



}
