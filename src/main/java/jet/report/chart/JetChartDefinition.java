/*
 * Keeps a chart definition inside a string property named "ChartDefinition". set parses text that
 * begins with ChartDefinition.Magic into a new definition, and get writes the current definition
 * back to text, or returns null when there is none. The accessors are synchronized, and the Object
 * and unit accessors all route through get and set.
 */
package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetString;

public class JetChartDefinition extends JetString
{
	private ChartDefinition chartDefinition;

	JetChartDefinition()
	{
	}

	JetChartDefinition(JetRptChartPlatform owner, ChartDefinition definition)
	{
		super(owner, "ChartDefinition");
		// Calls setCanChangeByOthers(false) on this property.
		setCanChangeByOthers(false);
		this.chartDefinition = definition;
	}

	public synchronized ChartDefinition getChartDefinition()
	{
		return chartDefinition;
	}

	public synchronized void setChartDefinition(ChartDefinition definition)
	{
		this.chartDefinition = definition;
	}

	public void set(Object value)
	{
		String xmlChart = (String)value;
		this.set(xmlChart);
	}

	public synchronized void set(String value)
	{
		// Null input, or text without the magic prefix, leaves the current definition as it is.
		if(value != null && value.startsWith(ChartDefinition.Magic))
		{
			chartDefinition = new ChartDefinition();
			chartDefinition.readFromString(value);
		}
	}

	public synchronized String get()
	{
		return (null == chartDefinition) ? null : chartDefinition.writeToString();
	}

	public Object getObject()
	{
		return get();
	}

	public void setObject(Object object)
	{
		set((String)object);
	}
	
	public Object getValue(){
		return get();
	}

	public boolean isNull()
	{
		return (null == chartDefinition);
	}

	public String toUnitString()
	{
		return get();
	}

	public void setUnitValue(String value)
	{
		set(value);
	}
}
