package jet.util;

import java.util.Hashtable;

/**************************************************************************************
 * This func is a tool to get the string with '\n' from a SQL string with "LF".
 * The SQL string can not include ""LF"".
 * Such as:
 * "SELECT DISTINCT Sales.EmployeeID, Employees.FirstName, Employees.LastName FROM Employees, Sales WHERE Employees.EmployeeID = Sales.EmployeeID ORDER BY Employees.FirstName;LF"
 * Here, "SELECT ... ;" is a SQL string and "LF" is a flag.
 * "UPD SELECT ..." is a UPD script string and "LF" is a flag.
 **************************************************************************************/
public class UpdLFString
{ 		
	String updateValue = null;
	static Hashtable delimiters = new Hashtable();
	
	/**
	 * Incoming parameter must not be null; strings shorter than 2 characters
	 * are returned unchanged. Such as: "aa;LF" .
	 */
	public static String getUpdString(String str)
	{ 	
		// Results are cached per input string in a static table for the life of the class, so each
		// distinct input stays in memory.
		String updString = (String)delimiters.get(str);
		if(updString != null) // cached
			return updString;
		
		// A string shorter than 2 cannot hold "LF", so it is returned unchanged.
		if(str == null  || str.length() < 2)
		{
			delimiters.put(str,str);
			return str;
		}
		else{
			int index = 0;
			int pos = str.indexOf("LF");
			if(pos >= 0)
			{
				StringBuffer sb = new StringBuffer(20);
				while(pos >= 0)
				{
					// Every "LF" becomes one newline, adjacent ones included: "a;LFLFb" gives
					// "a;\n\nb". Setting index to pos + 2 skips the two flag characters.
					sb.append(str.substring(index,pos)).append("\n");
					index = pos + 2;
					pos = str.indexOf("LF",index);
				}
				sb.append(str.substring(index));
				updString = sb.toString();
				delimiters.put(str,updString);
				return updString; 
			}
			else{
				delimiters.put(str,str);
				return str;
			}
		}
	}
}
