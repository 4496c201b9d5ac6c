/*
 * A two-color pattern fill, with the transparency of each color set on its own.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * A fill of a preset pattern drawn with a fore and a back color.
 */
public interface PatternFillInfo extends FillInfo
{
	public void setForeColor( Color color );

	public void setBackColor( Color color );

	public void setForeTransparency( double transparency );

	public void setBackTransparency( double transparency );
}
