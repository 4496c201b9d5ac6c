/*
 * Declares the abstract base for chart elements that group several settings, passing the owner and
 * name ID straight to JetChartElement.
 */
package jet.report.chart;

import jet.controls.JetObject;

/**
 * A group of chart settings made of several elements (the wall, the floor, an axis), whose
 * property names all start with the group's name.
 */
public abstract class JetChartGroupedProperties extends JetChartElement
{
	public JetChartGroupedProperties(JetObject owner, String nameID)
	{
		super(owner, nameID);
	}
}
