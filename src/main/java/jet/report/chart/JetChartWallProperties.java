/*
 * Groups a border pen and two fill patterns for a chart wall, and converts them to and from a
 * ChartWallProperties. The main fill maps to pattern1 and the bound fill maps to pattern2. Each
 * part is named from this object's prefix plus "Border", "Fill" or "BoundFill".
 */
package jet.report.chart;

import chart.properties.ChartWallProperties;

import jet.controls.JetObject;

public class JetChartWallProperties extends JetChartGroupedProperties
{
	public JetChartPenStyle borderPen;
	public JetChartFillPattern fillPattern;
	public JetChartFillPattern boundFillPattern;
	JetChartWallProperties(JetObject p, String nameID)
	{
		super(p, nameID);
		
		borderPen = new JetChartPenStyle(p, prefix + "Border");
		fillPattern = new JetChartFillPattern(p, prefix + "Fill");
		boundFillPattern = new JetChartFillPattern(p, prefix + "BoundFill", false);
		
	}

	public void addToGroup(String group)
	{
		// A null group lists nothing.
		if(group!=null) {
			borderPen.addToGroup(group);
			fillPattern.addToGroup(group);
			// For a group named "Floor", in any letter case, the bound fill is not listed, but it
			// is still converted in both directions.
			if(!group.equalsIgnoreCase("Floor")){
				boundFillPattern.addToGroupExceptImage(group);
			}
		}
	}

	public String getGroupName()
	{
		return "Wall";
	}

	public ChartWallProperties getWallProperties()
	{
		ChartWallProperties f = new ChartWallProperties();
		f.setBorder(borderPen.getChartPenStyle());
		f.setPattern1(fillPattern.getChartFillPattern());
		f.setPattern2(boundFillPattern.getChartFillPattern());
		return f;
	}

	public void setWallProperties(ChartWallProperties f)
	{
		borderPen.setChartPenStyle(f.getBorder());
		fillPattern.setChartFillPattern(f.getPattern1());
		boundFillPattern.setChartFillPattern(f.getPattern2());
	}
}
