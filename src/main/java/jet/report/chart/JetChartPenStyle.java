/*
 * Exposes a chart pen as editable properties named from the parent prefix plus "Pen": dash style,
 * colour, thickness, end caps, line joint, outline, variable dash and transparency.
 * getChartPenStyle and setChartPenStyle convert these to and from a ChartPenStyle. Colour and
 * transparency can be driven by formulas, which travel as formula strings next to the static
 * values. A line-joint radius exists only on a JetRptChartPlatform. The constructor tests the host
 * it is given, while the other methods test owner, so lineJointRadius stays null for other hosts.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartPenStyle extends JetChartElement
{
	public JetEnumeration style;       
	public JetColor color;
	public JetUnitNumber thickness;
	public JetEnumeration endCaps;
	public JetEnumeration lineJoint;
	public JetBoolean outlined;
	public JetBoolean variabledDash;
	public JetNumber transparency;
	public JetUnitNumber lineJointRadius;

	public JetChartPenStyle(JetObject p, String parent)
	{
		super(p, parent + "Pen");

		// prefix has already been set by the superclass constructor, so every name below shares
		// the pen prefix.
		String prefix2 = prefix;
		style = new JetEnumeration(p, prefix2 + "Style", 18);
		color = new JetColor(p, prefix2 + "Color", Color.black, true);
		thickness = new JetUnitNumber(p, prefix2 + "Thickness", JRObjectTemplate.convertSize(1));
		endCaps = new JetEnumeration(p, prefix2 + "EndCaps", 14);
		
		if (p instanceof JetRptChartPlatform)
		{
			lineJoint = new JetEnumeration(p, prefix2 + "LineJoint", 125);			
			// The default radius is 0.05 inch, converted to internal units.
			lineJointRadius=new JetUnitNumber(p, prefix2+"LineJointRadius",Unit.convertInchToUnit(0.05));
		}
		else
		{
			lineJoint = new JetEnumeration(p, prefix2 + "LineJoint", 57);			
		}
			
		outlined = new JetBoolean(p, prefix2 + "Outlined", false);
		variabledDash = new JetBoolean(p, prefix2 + "VariabledDash", false);
		transparency = new JetNumber(p, prefix2 + "Transparency", 0);

		// Defaults are chosen by label after construction, so each label must exist in the
		// enumeration list that the number passed to its constructor selects.
		style.set("Solid Line");
		endCaps.set("Square");
		lineJoint.set("Miter");		
	}

	public String getGroupName()
	{
		return "Pen";
	}

	public void addToGroup(String group)
	{
		owner.addPropertyToGroup(style.getName(), group);
		owner.addPropertyToGroup(color.getName(), group);
		owner.addPropertyToGroup(transparency.getName(), group);
		
		owner.addPropertyToGroup(thickness.getName(), group);
		owner.addPropertyToGroup(endCaps.getName(), group);
		owner.addPropertyToGroup(lineJoint.getName(), group);
		owner.addPropertyToGroup(outlined.getName(), group);
		owner.addPropertyToGroup(variabledDash.getName(), group);
		
		if (owner instanceof JetRptChartPlatform)
		{
			owner.addPropertyToGroup(  lineJointRadius.getName(), group  );			
		}
	}

	public ChartPenStyle getChartPenStyle()
	{
		ChartPenStyle f = new ChartPenStyle();

		// The width is taken from the integer value of thickness, so any fractional part is
		// dropped before it becomes a float.
		f.setPenWidth((float)thickness.intValue());
		f.setEndCaps(endCaps.intValue());
		f.setLineJoints(lineJoint.intValue());
		f.setDashPattern(style.intValue());
		f.setOutlined(outlined.booleanValue());
		f.setVariabledDash(variabledDash.booleanValue());
		// When a formula drives the colour, its string is passed along, and the static colour is
		// still set further down.
		if (color.isChangeByOther()) {
			f.setIsChangedPenColorByFml(true);
			f.setPenColorFml((String) color.getChangeByObject());
		}
		if (transparency.isChangeByOther()) {
			f.setIsChangedTransparencyByFml(true);
			f.setTransparencyFml((String) transparency.getChangeByObject());
		}
		
		ChartColorPattern cp = new ChartColorPattern();
		cp.setColor(color.get());
		// Transparency is held as a percentage and sent as an alpha fraction: 50 becomes 0.5f.
		cp.setAlpha(transparency.intValue() / 100.0f);
		f.setPenColor(cp);
		
		if (owner instanceof JetRptChartPlatform)
		{
			f.setJointRadiusUnit(lineJointRadius.getUnit());
			// The radius is passed both in internal units and converted to pixels.
			f.setJointRadiusPixel(Unit.convertUnitToPixel(lineJointRadius.getUnit()));
		}
		
		return f;
	}

	public void setChartPenStyle(ChartPenStyle f)
	{
		thickness.set( (int)f.getPenWidth());
		// The chart's integer codes are turned back into enumeration labels through the lookup
		// tables in JetChartPropertyValues.
		endCaps.set((String)JetChartPropertyValues.PEN_ENDCAPS_INTEGERS.get(new Integer(f.getEndCaps())));
		lineJoint.set((String)JetChartPropertyValues.PEN_LINEJOINT_INTEGERS.get(new Integer(f.getLineJoints())));
		style.set((String)JetChartPropertyValues.PEN_STYLE_INTEGERS.get(new Integer(f.getDashPattern())));
		outlined.set(f.isOutlined());
		variabledDash.set(f.isVariabledDash());
		// The formula link is cleared when the incoming pen has none, so a formula from an earlier
		// setting does not linger.
		if(f.getIsChangedPenColorByFml()) {
			color.setChangeByObject(f.getPenColorFml());
		} else {
			color.setChangeByObject(null);
		}
		color.set(f.getPenColor().getColor());
		if(f.getIsChangedTransparencyByFml()) {
			transparency.setChangeByObject(f.getTransparencyFml());
		} else {
			transparency.setChangeByObject(null);
		}
		// This is the inverse of the alpha mapping: an alpha of 0.5 is stored as 50.
		transparency.set(f.getPenColor().getAlpha() * 100.0f);
		
		if (owner instanceof JetRptChartPlatform)
		{
			lineJointRadius.setUnitValue(f.getJointRadiusUnit());
		}
	}
}
