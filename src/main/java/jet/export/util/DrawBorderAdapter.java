/*
 * Converts a report object's border properties into pixel units and paints them as one outline
 * inset within given bounds. ConvertBorderProperties reads the joint, radius, four line styles,
 * color and width through CCUtil. paintBorder configures a ChartPenStyle from these and draws a
 * plain or rounded rectangle.
 */
package jet.export.util;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import jet.datastream.JRObjectResult;

public class DrawBorderAdapter
{
	BorderProperties _prop;

	/**
	 * xFactor is passed to Unit.convertUnitToPixel for both the joint radius and the border width.
	 */
	public DrawBorderAdapter(JRObjectResult obj, int xFactor)
	{
		_prop = ConvertBorderProperties(obj, xFactor);
	}

	public DrawBorderAdapter(BorderProperties prop)
	{
		_prop = prop;
	}

	public BorderProperties getBorderProperties()
	{
		return _prop;
	}

	public static BorderProperties ConvertBorderProperties(JRObjectResult obj, int xFactor)
	{
		BorderProperties prop = new BorderProperties();
		int value = CCUtil.getIntPropertyByName( obj, "BorderJoint");
		prop.setBorderJoint(value);
		// The radius is read only for round joints; otherwise BorderProperties keeps whatever it
		// holds by default.
		if (value == BorderProperties.BORDERJOINT_ROUND)
			prop.setRoundJointRadius(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName( obj, "RoundJointRadius"), xFactor));
		int[] borderStyle = new int[4];
		// Fills indices 3 down to 0, each read under the property name at the same index of
		// BORDERLINENAME.
		for (int i = 4; --i >= 0;)
		{
			borderStyle[i] = CCUtil.getIntPropertyByName( obj, BorderProperties.BORDERLINENAME[i]);
		}
		prop.setBorderStyle(borderStyle);
		prop.setBorderColor(CCUtil.getColorPropertyByName( obj, "BorderColor"));
		prop.setBorderWidth(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName( obj, "BorderWidth"), xFactor));
		return prop;
	}

	public void drawBorder(Graphics g, Shape bounds)
	{
		// g must be a Graphics2D, or the cast throws ClassCastException.
		paintBorder((Graphics2D) g,bounds);
	}

	private void paintBorder(Graphics2D g,Shape bounds)
	{
		ChartPenStyle cps=new ChartPenStyle();
		cps.setPenWidth(_prop.getBorderWidth());
		cps.setLineJoints(_prop.getBorderJoint());
		cps.setJointRadiusPixel(_prop.getRoundJointRadius());
		cps.setPenColor(new ChartColorPattern(_prop.getBorderColor()));
		// Only the first border style picks the dash pattern, and it applies to the whole outline.
		cps.setDashPattern(dashPatternFor(_prop.getBorderStyle()[0]));
		cps.setVariabledDash(true);

		float penWidth=_prop.getBorderWidth();
		// The outline moves in by half the pen width so the stroke stays inside the bounds, and
		// width and height shrink by the pen width plus 1. Example: bounds (0,0,100,50) with pen 4
		// give (2,2,95,45).
		float newX=bounds.getBounds().x+penWidth/2f;
		float newY=bounds.getBounds().y+penWidth/2f;
		float newWidth=bounds.getBounds().width-penWidth-1f;
		float newHeight=bounds.getBounds().height-penWidth-1f;
		RectangularShape inset;
		if(_prop.getBorderJoint()==BorderProperties.BORDERJOINT_ROUND)
			inset=new RoundRectangle2D.Float(newX,newY,newWidth,newHeight,
				_prop.getRoundJointRadius(),_prop.getRoundJointRadius());
		else
			inset=new Rectangle2D.Float(newX,newY,newWidth,newHeight);
		
		cps.draw(g,inset);		
	}

	/*
	 * border line style to chart dash pattern
	 */

	private int dashPatternFor(int style)
	{
		// Styles 1 and 5 both map to a solid line. Any unlisted style is traced at level 3 and
		// drawn invisible.
		switch(style)
		{
			case 0:
				return ChartPenStyle.getBuiltinDashPattern("Invisible");
			case 1:
			case 5:
				return ChartPenStyle.getBuiltinDashPattern("Solid Line");
			case 2:
				return ChartPenStyle.getBuiltinDashPattern("Dashed");
			case 3:
				return ChartPenStyle.getBuiltinDashPattern("Dotted");
			case 4:
				return ChartPenStyle.getBuiltinDashPattern("Dash-Dotted");
			default:
			{
				if (JRLog.isTrace(3))
				{
						JRLog.trace(3, 3401002, new Integer(style));
				}
				return ChartPenStyle.getBuiltinDashPattern("Invisible");
			}
		}
	}									   
}
