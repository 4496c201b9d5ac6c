/*
 * Works like the two-dimensional paper but adds a third axis and a perspective. The constructor
 * creates eight named fields, and getIndecialMap numbers them after the superclass's entries in a
 * map built once for the class and then shared.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * The three-dimensional coordinate paper of a version 7 chart platform: the plot rectangle (its
 * x, y, width and height), the scales of the three axes and the perspective. Reports of that
 * version are read with it and then upgraded to the chart paper.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
	public JetNumber xscale;
	public JetNumber yscale;
	public JetNumber zscale;
	public JetNumber perspective;

	public JetString axisXFontFace;
	public JetString axisYFontFace;
	public JetString axisZFontFace;
	public JetString hintFontFace;

	public JetRptChartCoordinatepaper()
	{
		xscale = new JetNumber(this, "XScale", 100);
		yscale = new JetNumber(this, "YScale", 100);
		zscale = new JetNumber(this, "ZScale", 100);
		// All three scales default to 100 and the perspective to 10000; the font faces start
		// unset.
		perspective = new JetNumber(this, "Perspective", 10000);
		axisXFontFace = new JetString(this, "AxisXFontFace");
		axisYFontFace = new JetString(this, "AxisYFontFace");
		axisZFontFace = new JetString(this, "AxisZFontFace");
		hintFontFace = new JetString(this, "HintFontFace");
	}

	public String getInstancePrefix()
	{
		return "ChartCoordinatepaper";
	}

	public String getPrefix()
	{
		return JResource.getMessage("ChartCoordinatepaper");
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
					// With n inherited entries the indexes run from n for XScale to n + 7 for
					// HintFontFace, in the order of these lines.
					int indecial = superCache.size();
					map.put("XScale", new Integer(indecial++));
					map.put("YScale", new Integer(indecial++));
					map.put("ZScale", new Integer(indecial++));
					map.put("Perspective", new Integer(indecial++));
					map.put("AxisXFontFace", new Integer(indecial++));
					map.put("AxisYFontFace", new Integer(indecial++));
					map.put("AxisZFontFace", new Integer(indecial++));
					map.put("HintFontFace", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
