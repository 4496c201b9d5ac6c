/*
 * Holds the settings shared by every chart component: its instance name, an optional background
 * and four float margins. The fields start as null and zero. Each setter stores its value as
 * given, with no checks, and each getter returns the stored value.
 */
package chart.properties;

import chart.graphics.ChartBackground;

/**
 * The properties that every chart component has: its name, its background and the margins
 * inside its bounds.
 */
public class ChartComponentProperties implements ChartPropertiesable
{
	/** the name of the object in the report */
	protected String instanceName;

	/** the background, or null for none */
	protected ChartBackground background;

	/** margins inside the bounds */
	protected float topMargin, leftMargin, bottomMargin, rightMargin;

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public ChartBackground getBackground()
	{
		return background;
	}

	/**
	 * The background is kept by reference, and null is allowed.
	 */
	public void setBackground(ChartBackground background)
	{
		this.background = background;
	}

	public float getTopMargin()
	{
		return topMargin;
	}

	/**
	 * No range check is made here, so negative margins are stored as given, like the other three
	 * margins.
	 */
	public void setTopMargin(float topMargin)
	{
		this.topMargin = topMargin;
	}

	public float getLeftMargin()
	{
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin)
	{
		this.leftMargin = leftMargin;
	}

	public float getBottomMargin()
	{
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}

	public float getRightMargin()
	{
		return rightMargin;
	}

	public void setRightMargin(float rightMargin)
	{
		this.rightMargin = rightMargin;
	}
}
