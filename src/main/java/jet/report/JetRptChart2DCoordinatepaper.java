/*
 * Builds six named field objects in its constructor and numbers them after the superclass's
 * entries in a map that is built on first use and then cached for the class. Only the scales have
 * defaults; the font faces start unset.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * The two-dimensional coordinate paper of a version 7 chart platform: the plot rectangle (its
 * x, y, width and height) and the scales of the x and y axes. Reports of that version are read
 * with it and then upgraded to the chart paper.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
{
	public JetNumber xscale;
	public JetNumber yscale;

	public JetString axisXFontFace;
	public JetString axisY1FontFace;
	public JetString axisY2FontFace;
	public JetString hintFontFace;

	public JetRptChart2DCoordinatepaper()
	{
		// Both scales default to 100.
		xscale = new JetNumber(this, "XScale", 100);
		yscale = new JetNumber(this, "YScale", 100);
		axisXFontFace = new JetString(this, "AxisXFontFace");
		axisY1FontFace = new JetString(this, "AxisY1FontFace");
		axisY2FontFace = new JetString(this, "AxisY2FontFace");
		hintFontFace = new JetString(this, "HintFontFace");
	}

	public String getInstancePrefix()
	{
		return "Chart2DCoordinatepaper";
	}

	public String getPrefix()
	{
		return JResource.getMessage("Chart2DCoordinatepaper");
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
					// With n inherited entries, XScale gets n, YScale n + 1 and HintFontFace n +
					// 5; reordering these lines changes the index each name maps to.
					int indecial = superCache.size();
					map.put("XScale", new Integer(indecial++));
					map.put("YScale", new Integer(indecial++));
					map.put("AxisXFontFace", new Integer(indecial++));
					map.put("AxisY1FontFace", new Integer(indecial++));
					map.put("AxisY2FontFace", new Integer(indecial++));
					map.put("HintFontFace", new Integer(indecial++));
					// Set only after every entry is put, so a failure while building leaves the
					// cache null and the next call tries again.
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
