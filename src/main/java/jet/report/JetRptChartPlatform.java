/*
 * Creates eight named fields in its constructor, each a field object registered on this container.
 * getIndecialMap numbers them after the superclass's entries in a map built once for the class and
 * shared by all instances. The three vectors start empty and the single-valued fields start at the
 * defaults set below.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The chart platform of version 7 reports. It holds the data source, the chart types (a combo
 * chart has a second type), the category and series groups and the value fields; its legend,
 * titles and coordinate paper are its children. Reports of that version are read with it and
 * then upgraded to jet.report.chart.JetRptChartPlatform.
 */
public class JetRptChartPlatform extends JetRptTemplateContainer
{
	public JetQualifyReference dataSource;
	public JetBoolean isCombo;
	public JetNumber primaryType;
	public JetNumber secondType;
	/** "1" when the chart group lies along the category axis, "0" otherwise. */
	public JetVector catGroup;
	/** The chart group, once for each value field. */
	public JetVector group1;
	/** The selected series. */
	public JetString group2;
	/** The value fields. */
	public JetVector value;

	public JetRptChartPlatform()
	{
		// The data source is a qualified reference with no default.
		dataSource = new JetQualifyReference(this, "DataSource");
		isCombo = new JetBoolean(this, "IsCombo", false);
		// A new platform is not a combo, its primary type is 0 and its second type is -1.
		primaryType = new JetNumber(this, "PrimaryType", 0);
		secondType = new JetNumber(this, "SecondType", -1);
		catGroup = new JetVector(this, "CatGroup");
		group1 = new JetVector(this, "Group1");
		group2 = new JetString(this, "Group2");
		value = new JetVector(this, "Value");
	}

	public String getInstancePrefix()
	{
		return "ChartPlatform";
	}

	public String getPrefix()
	{
		return JResource.getMessage("ChartPlatform");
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
					// With n inherited entries, DataSource gets n and Value n + 7, in the order of
					// these lines.
					int indecial = superCache.size();
					map.put("DataSource", new Integer(indecial++));
					map.put("IsCombo", new Integer(indecial++));
					map.put("PrimaryType", new Integer(indecial++));
					map.put("SecondType", new Integer(indecial++));
					map.put("CatGroup", new Integer(indecial++));
					map.put("Group1", new Integer(indecial++));
					map.put("Group2", new Integer(indecial++));
					map.put("Value", new Integer(indecial++));
					// Set only after every entry is put, so an exception while building leaves the
					// cache null for the next call.
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
