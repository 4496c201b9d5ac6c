/*
 * Joins and splits a report name made of file, instance and view names separated by a fixed marker
 * string.
 */
package jet.report.link;

import jet.util.JStringToolKit;

public class OldLinkFuncUtil
{
	private final static String SEPARATOR = "~'@~";
	
	public static final int REPORTDES_REPORSET = 0;
	public static final int REPORTDES_REPORT = 1;
	public static final int REPORTDES_VIEW = 2;
	
	/**
	 * @return [reportFileName,reportInstName,reportViewName]
	 */
	public final static String[] parseRptName(String strRptName)
	{
		// Entries for pieces the split does not supply stay null, and pieces past the third are
		// dropped.
		String[] result = new String[3];
		
		String[] array = JStringToolKit.splitString(strRptName, SEPARATOR);
		for (int i = 0; i < array.length && i != 3; i++)
			result[i] = array[i];
		
		return result;
	}
	
	public final static String assembleRptName(String reportFileName,	String reportInstName, String reportViewName)
	{
		// Null parts count as empty, so both separators are always present; for example file "a",
		// no instance and view "v" give a, separator, separator, v.
		String name = "";
		
		if (reportFileName == null)
			reportFileName = "";
		name += reportFileName;
		
		if (reportInstName == null)
			reportInstName = "";
		name += SEPARATOR + reportInstName + SEPARATOR;
		
		if (reportViewName == null)
			reportViewName = "";
		name += reportViewName;
		
		return name;
	}
}
