/*
 * Wraps the settings of a numeric chart axis as named, editable properties on a host object, and
 * converts them to and from a ChartNumericAxisProperties. Each property name is the axis prefix
 * followed by a fixed suffix. The constructor registers every property with its default.
 * addToGroup and addToGroup2 list the properties under a named group after the inherited axis
 * properties. getChartAxisProperties lets the base class fill the shared fields before copying in
 * the numeric ones, and setChartAxisProperties reads them back only when it is handed the numeric
 * subtype.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetChartNumericAxisProperties extends JetChartCategoryAxisProperties
{
	public JetDoubleNumber maxValue;
	public JetDoubleNumber minValue;	
	public JetNumber numOfTickMarks;
	public JetDoubleNumber increment;
	public JetDoubleNumber labelStartValue;
	public JetBoolean useLabelStartValue;
	public JetEnumeration labelPosition;
	public JetBoolean showPercent;

	JetChartNumericAxisProperties(JetObject p, String prefix_)
	{
		super(p, prefix_);
		
		maxValue = new JetDoubleNumber(p, prefix + "MaxValue", 0);
		minValue = new JetDoubleNumber(p, prefix + "MinValue", 0);
		
		numOfTickMarks = new JetNumber(p, prefix + "NumOfTickMarks", -1);
		increment = new JetDoubleNumber(p, prefix + "Increment", -1);
		
		labelStartValue = new JetDoubleNumber(p, prefix + "LabelStartValue", 0);
		useLabelStartValue = new JetBoolean(p, prefix + "UseLabelStartValue", false);
		
		labelPosition = new JetEnumeration(p, prefix + "LabelPosition");
		// "outside" is registered as 0 and "inside" as 1, so these are the numbers that
		// labelPosition.intValue() passes to the chart properties.
		labelPosition.add("outside", 0);
		labelPosition.add("inside", 1);
		labelPosition.set("outside");
		
		showPercent = new JetBoolean(p, prefix + "ShowPercent", false);
	}
			
	public void addToGroup(String group)
	{
		super.addToGroup(group);

		// A null group adds nothing beyond what the superclass call already did.
		if(group != null) {
			owner.addPropertyToGroup(prefix + "MaxValue", group);
			owner.addPropertyToGroup(prefix + "MinValue", group);
			owner.addPropertyToGroup(prefix + "NumOfTickMarks", group);
			
			owner.addPropertyToGroup(prefix + "Increment", group);
			// The comparison is exact and case-sensitive. With the prefix "AxisX", the label-start
			// and show-percent properties are left out of the group, but they are still created
			// and still copied during conversion.
			if(!prefix.equals("AxisX"))
			{
				owner.addPropertyToGroup(prefix + "UseLabelStartValue", group);
				owner.addPropertyToGroup(prefix + "LabelStartValue", group);
				owner.addPropertyToGroup(prefix + "ShowPercent", group);
			}
			owner.addPropertyToGroup(prefix + "LabelPosition", group);
		}
	}

	/**
	 * Unlike addToGroup, this version lists the label-start properties for every prefix and never
	 * lists ShowPercent.
	 */
	public void addToGroup2(String group)
	{
		super.addToGroup(group);

		if(group != null) {
			owner.addPropertyToGroup(prefix + "MaxValue", group);
			owner.addPropertyToGroup(prefix + "MinValue", group);
			owner.addPropertyToGroup(prefix + "NumOfTickMarks", group);
			
			owner.addPropertyToGroup(prefix + "Increment", group);
			owner.addPropertyToGroup(prefix + "UseLabelStartValue", group);
			owner.addPropertyToGroup(prefix + "LabelStartValue", group);
			owner.addPropertyToGroup(prefix + "LabelPosition", group);
		}
	}

	public ChartAxisProperties getChartAxisProperties()
	{
		ChartNumericAxisProperties f = new ChartNumericAxisProperties();

		// The inherited category-axis fields are written into the same object first, and the
		// numeric setters below add to it.
		super.toChartAxisProperties(f);
		
		f.setMaxValue(maxValue.doubleValue());
		f.setMinValue(minValue.doubleValue());
		f.setNumOfTickMarks(numOfTickMarks.intValue());
		f.setAxisIncrement(increment.doubleValue());
		f.setLabelStartValue(labelStartValue.doubleValue());
		f.setUseLabelStartValue(useLabelStartValue.booleanValue());
		f.setLabelPosition(labelPosition.intValue());
		f.setIsShowPercent(showPercent.booleanValue());
		return f;
	}

	public void setChartAxisProperties(ChartAxisProperties properties)
	{
		super.fromChartAxisProperties(properties);
		
		// Any other axis type only refreshes the inherited fields, so the numeric values keep
		// their current settings.
		if(properties instanceof ChartNumericAxisProperties)
		{
			ChartNumericAxisProperties f = (ChartNumericAxisProperties)properties;
			maxValue.set(f.getMaxValue());
			minValue.set(f.getMinValue());
			numOfTickMarks.set(f.getNumOfTickMarks());
			increment.set(f.getAxisIncrement());
			labelStartValue.set(f.getLabelStartValue());
			useLabelStartValue.set(f.isUseLabelStartValue());
			// The enumeration is set by its Integer code, so 1 selects "inside" and 0 selects
			// "outside".
			labelPosition.set(new Integer(f.getLabelPosition()));
			showPercent.set(f.getIsShowPercent());
		}
	}
}
