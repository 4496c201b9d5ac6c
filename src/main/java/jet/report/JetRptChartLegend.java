/*
 * Two named fields, numbered after the superclass's entries in a map cached once for the class.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;

/**
 * The legend of a version 7 chart platform: whether it is shown and where it is laid out
 * ("Auto", "Top", "Right", "Bottom", "Left").
 */
public class JetRptChartLegend extends JRObjectTemplate
{
	public JetBoolean showlegend;
	public JetEnumeration layout;

	public JetRptChartLegend()
	{
		// A new legend is shown by default.
		showlegend = new JetBoolean(this, "ShowLegend", true);
		layout = new JetEnumeration(this, "Layout", 55);
		// The layout enumeration of type 55 gets its starting value 0 here, after construction.
		layout.set(Integer.valueOf(0));
	}

	public String getInstancePrefix()
	{
		return "ChartLegend";
	}

	public String getPrefix()
	{
		return JResource.getMessage("ChartLegend");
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
					// With n inherited entries, ShowLegend gets n and Layout n + 1.
					int indecial = superCache.size();
					map.put("ShowLegend", new Integer(indecial++));
					map.put("Layout", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
