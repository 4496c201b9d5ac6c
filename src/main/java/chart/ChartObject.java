/*
 * Gives every chart part a role string and a selection status, and declares the three steps each
 * part implements. init builds the part from its properties and data, locate computes where its
 * pieces go, and paint draws them on a Graphics2D.
 */
package chart;

import java.awt.Graphics2D;

/**
 * The base of every part of a chart that can be laid out, painted and selected: components,
 * axes, grid lines, walls and graphs.
 */
public abstract class ChartObject
{
	/** status of an object that the user has selected */
	public static final int SELECTED = 1;

	/** the role of the object in its paper, such as "x1" or "y2" for axes and grid lines */
	protected String type;

	/** 0 for normal, SELECTED for a selected object */
	protected int status;

	/**
	 * Initializes the object from its properties and data.
	 */
	public abstract void init();

	/**
	 * Computes the positions of the object's parts.
	 */
	public abstract void locate();

	/**
	 * Paints the object.
	 */
	public abstract void paint(Graphics2D g);

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Only the exact SELECTED value counts. Any other status, including 0, is unselected.
	 */
	public boolean isSelected()
	{
		return status == SELECTED;
	}
}
