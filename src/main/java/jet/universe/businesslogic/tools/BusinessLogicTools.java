/*
 * Rejects a display name containing any reserved string by throwing BLIlegalNameException with the
 * first reserved string found, checked in array order.
 */
package jet.universe.businesslogic.tools;

import jet.log.JRLogger;
import jet.universe.businesslogic.BLIlegalNameException;

public class BusinessLogicTools
{
	public final static String reserveCharsForDispName[] = {".", "\t", "\n"};
	
	//Logger
	private static JRLogger logger = JRLogger.getLogger(BusinessLogicTools.class.getName());

	/**
	 * Checks the display name for reserved characters.
	 * 
	 * @param displayName
	 * @throws BLIlegalNameException
	 */
	public static void isContainReservedCharacters(String displayName) throws BLIlegalNameException
	{
		String name = displayName;
		String temp = null;
		for(int i = 0; i < reserveCharsForDispName.length; i++)
		{
			if(name.indexOf(reserveCharsForDispName[i]) != - 1)
			{
				temp = reserveCharsForDispName[i];
				break;
			}
		}

		if(temp != null)
		{
			// Tab and newline become their two-character escapes so the reported character shows
			// in the message; a dot is passed through as is.
			if(temp.equalsIgnoreCase("\t"))
				temp = "\\t";
			else if(temp.equalsIgnoreCase("\n"))
				temp = "\\n";

			throw new  BLIlegalNameException(23, new String[] {temp});
		}
	}

}
