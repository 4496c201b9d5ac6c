/*
 * Draws an arc whose start and sweep angles come from the StartAngle and ArcAngle properties,
 * outlining it in paintShape and filling it in paintInterior.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox {

	private int startAngle;
	private int drawArc;

	@Override
	public void setProperty(PropertySetable obj) {

		super.setProperty(obj);

		JRObjectResult dsobj = (JRObjectResult) obj;
		startAngle = getIntPropertyByName(dsobj, "StartAngle");
		drawArc = getIntPropertyByName(dsobj, "ArcAngle");
	}

	@Override
	public void paintShape(Graphics g) {
		Dimension dim = getSize();
		Painter.drawArc(g, 0, 0, dim.width, dim.height, null,
				borderColor, borderWidth, borderStyle, startAngle, drawArc);
	}

	@Override
	public void paintInterior(Graphics g) {
		if (fillColor != null) {
			Dimension dim = getSize();
			// A border width and style of 0 keep the fill pass from drawing an outline; paintShape
			// draws the outline with a null fill.
			Painter.drawArc(g, 0, 0, dim.width, dim.height, fillColor,
					borderColor, 0, 0, startAngle, drawArc);
		}
	}
}
