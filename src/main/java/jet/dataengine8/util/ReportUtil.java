/*
 * Classifies an XML file by reading it line by line until some line contains a known marker.
 * Report markers give REPORT and DSO markers give DSO, while reaching end of file or any
 * IOException gives UNKOWN. Report markers are tested first, so a line holding both kinds counts
 * as REPORT.
 */
package jet.dataengine8.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ReportUtil 
{
	public static final int REPORT = 1;
	
	public static final int DSO = 2;
	
	public static final int UNKOWN = 0;
	
	public static int getXMLType(final String xmlFilePane)
	{
		String realLine = null;
		
		try 
		{
			BufferedReader reader = new BufferedReader(new FileReader(xmlFilePane));
			String line = null;
			while((line = reader.readLine()) != null)
			{				
				if((line.indexOf("<reportSet ") != -1) 
						|| (line.indexOf("<report") != -1)
						|| (line.indexOf("=sfqpsuTfu!") != -1)
						|| (line.indexOf("=sfqpsu") != -1))
				{
					reader.close();
					return REPORT;
				}
				else if((line.indexOf("<DSO ") != -1)
						|| (line.indexOf("=ETP!") != -1))
				{
					reader.close();
					return DSO;
				}
				else
				{
					continue;
				}
			}
			
			reader.close();
		} 
		catch (IOException ex) 
		{
			return UNKOWN;
		}		
				
		return UNKOWN;
	}
}
