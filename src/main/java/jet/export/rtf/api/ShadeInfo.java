/*
 * Holds a single fill colour for shading, which stays null until setFilledColor is called.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 脚本填充模式
 */
public final class ShadeInfo
{
	private Color filledColor = null;
	public ShadeInfo()
	{
	}
	public void setFilledColor(Color c)
	{
		this.filledColor = c;
	}

	public Color getFilledColor()
	{
		return filledColor;
	}
}
