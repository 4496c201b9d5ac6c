/*
 * Holds the border settings of one field's Excel cell as a plain mutable value. It starts with no
 * borders and black colors, so only the sides that callers set appear. The setters whose names end
 * in Width store an Excel border style code, not a width, and every side's style and color are set
 * independently.
 */
package jet.export.excel;

import java.awt.Color;

/**
 * The four borders of a field's Excel cell: each an Excel border style (0 none) and a color.
 */
public class FldBorderInfo
{
	/**
	 * 0 means no border; the color of a side with style 0 is kept but has no visible effect.
	 */
	private short leftBorder = 0;
	private short topBorder = 0;
	private short rightBorder = 0;
	private short bottomBorder = 0;

	/**
	 * Defaults to black, so a side given a style but no color draws in black.
	 */
	private Color leftBorderColor = Color.black;
	private Color topBorderColor = Color.black;
	private Color rightBorderColor = Color.black;
	private Color bottomBorderColor = Color.black;

	public short getLeftBorder()
	{
		return leftBorder;
	}

	public short getTopBorder()
	{
		return topBorder;
	}

	public short getRightBorder()
	{
		return rightBorder;
	}

	public short getBottomBorder()
	{
		return bottomBorder;
	}

	/**
	 * Sets the Excel border style of the left border.
	 */
	public void setLeftBorderWidth(short style)
	{
		leftBorder = style;
	}

	public void setTopBorderWidth(short style)
	{
		topBorder = style;
	}

	public void setRightBorderWidth(short style)
	{
		rightBorder = style;
	}

	public void setBottomBorderWidth(short style)
	{
		bottomBorder = style;
	}

	public Color getLeftBorderColor()
	{
		return leftBorderColor;
	}

	public Color getTopBorderColor()
	{
		return topBorderColor;
	}

	public Color getRightBorderColor()
	{
		return rightBorderColor;
	}

	public Color getBottomBorderColor()
	{
		return bottomBorderColor;
	}

	public void setLeftBorderColor(Color color)
	{
		leftBorderColor = color;
	}

	public void setTopBorderColor(Color color)
	{
		topBorderColor = color;
	}

	public void setRightBorderColor(Color color)
	{
		rightBorderColor = color;
	}

	public void setBottomBorderColor(Color color)
	{
		bottomBorderColor = color;
	}
}
