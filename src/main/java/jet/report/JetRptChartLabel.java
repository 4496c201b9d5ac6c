/*
 * Three named fields with defaults, numbered after the superclass's entries in a map cached once
 * for the class.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A title of a version 7 chart platform: its text, where it stands ("HeadNote", "LeftNote",
 * "FootNote" ...) and the rotation of its font in degrees.
 */
public class JetRptChartLabel extends JRObjectTemplate
{
	public JetString text;
	public JetString location;
	public JetNumber fontRotation;

	public JetRptChartLabel()
	{
		text = new JetString(this, "Text", "");
		// A new label is placed at HeadNote, with empty text and no rotation.
		location = new JetString(this, "Location", "HeadNote");
		fontRotation = new JetNumber(this, "FontRotation", 0);
	}

	public String getInstancePrefix()
	{
		return "ChartLabel";
	}

	public String getPrefix()
	{
		return JResource.getMessage("ChartLabel");
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		if (indecialCache == null)
		{
			synchronized (getClass())
			{
				if (indecialCache == null)
				{
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					// With n inherited entries, Text gets n, Location n + 1 and FontRotation n +
					// 2.
					int indecial = superCache.size();
					map.put("Text", new Integer(indecial++));
					map.put("Location", new Integer(indecial++));
					map.put("FontRotation", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
