/*
 * Shows a DSFilterControl in the viewer by handing painting to the control itself. setProperty
 * must run before paint, which sets fractional metrics from JReportViewer.isPrecise and then calls
 * the control's paint with the given Graphics.
 */
package jet.thinviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.datastream.DSFilterControl;
import jet.util.PropertySetable;

public class JReportFilterControl extends JReportBox {
	private DSFilterControl filterControl;

	public JReportFilterControl() {
	}

	@Override
	public void setProperty(PropertySetable ps) {
		filterControl = (DSFilterControl) ps;
	}

	@Override
	public void paint(java.awt.Graphics g) {
		if(g instanceof Graphics2D ){
			if(JReportViewer.isPrecise)
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			else
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
		filterControl.paint(g);
	}
}
