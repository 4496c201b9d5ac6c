/*
 * Holds a wall's border pen and two fills as plain references; pattern2 also serves as the switch
 * for the bound fill.
 */
package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

/**
 * The properties of a wall or the floor of a paper: the border pen, the fill of the wall and
 * the fill of its bound.
 */
public class ChartWallProperties
{
	private ChartPenStyle border;
	private ChartFillPattern pattern1;
	private ChartFillPattern pattern2;

	public ChartPenStyle getBorder()
	{
		return border;
	}

	public void setBorder(ChartPenStyle border)
	{
		this.border = border;
	}

	public ChartFillPattern getPattern1()
	{
		return pattern1;
	}

	public void setPattern1(ChartFillPattern pattern1)
	{
		this.pattern1 = pattern1;
	}

	public ChartFillPattern getPattern2()
	{
		return pattern2;
	}

	/**
	 * Passing null turns the bound fill off.
	 */
	public void setPattern2(ChartFillPattern pattern2)
	{
		this.pattern2 = pattern2;
	}

	/**
	 * Whether the bound of the wall has a fill.
	 */
	public boolean isBoundFill()
	{
		return pattern2 != null;
	}
}
