/*
 * Static helpers that read a named property from a JRObjectResult and supply fallbacks when it is
 * absent; the int and string variants build on the object lookup.
 */
package chart.util;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.ReportFormat;

public class ChartProprtyManage
{	
	public ChartProprtyManage()
	{

	}
	
	public static Object getPropertyByName(JRObjectResult ore, String key)
	{
		Propertiable pro = ore.getPropertyByName(key);
		if(pro == null)
		{
			// Fallbacks apply only to a missing property: the value encoding falls back to the
			// GroupValueFormat property, then to a default format. The four edge keys give 0, and
			// any other key gives null.
			if(key.equalsIgnoreCase("SeriesValueEncoding"))
			{
				if(ore.getPropertyByName("GroupValueFormat") != null)
					return ore.getPropertyByName("GroupValueFormat").getObject(); 
				else 
					return ReportFormat.getMoreFormat(12, 0).elementAt(0);
			}
			else if( key.equalsIgnoreCase("Left") || key.equalsIgnoreCase("Right")
					|| key.equalsIgnoreCase("Top") || key.equalsIgnoreCase("Bottom"))
			{
				return new Integer(0);
			}
			return null;
		}
		else
			return pro.getObject();
			
	}
	
	public static int getIntPropertyByName(JRObjectResult ore, String key)
	{
		int i = 0;
		Object obj =ChartProprtyManage.getPropertyByName(ore,key);
		// Missing values read as 0 here and as "" in the string variant; a value of the wrong type
		// throws on the cast.
		if(obj != null)
			i = ((Number)obj).intValue();
		return i;
	}
	
	public static String getStringPropertyByName(JRObjectResult ore, String key)
	{
		String s = "";
		Object obj =ChartProprtyManage.getPropertyByName(ore,key);
		if(obj != null)
			s = ((String)obj).trim();
		return s;
	}
}
