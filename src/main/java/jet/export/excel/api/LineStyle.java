/*
 * Sets how a line is drawn: its color, its width in points and its transparency.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * A line of a border, axis, grid line or shape outline.
 */
public interface LineStyle
{
	/**
	 * Sets the line color; null means no line color.
	 */
	public void setColor( Color color );

	/**
	 * Sets the line width in points.
	 */
	public void setWidth( double width );

	public void setTransparency( double transparency );
}
