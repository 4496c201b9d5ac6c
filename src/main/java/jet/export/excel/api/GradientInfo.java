package jet.export.excel.api;

import java.awt.Color;

/**
 * A gradient fill: a list of color stops along the gradient.
 */
public interface GradientInfo extends FillInfo
{
	/**
	 * Adds a stop of the color, with its transparency, at the position of the gradient.
	 */
	public void addGradientStop( Color color, double transparency, double position );
}
