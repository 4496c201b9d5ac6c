/*
 * Holds a text and its style and caches the size of the text. locate measures the text with the
 * style, and getLabelBaseDimension measures it only when nothing is cached. Every setter that
 * changes what is measured clears the cache. A label without a style or a text measures 0 by 0 and
 * draws nothing.
 */
package chart;

import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A text drawn with a text style: the labels of axes, value labels and hints.
 */
public class ChartLabelBase extends ChartComponent
{
	/** the text */
	protected String labelText;

	/** the style of the text, or null when the owner sets it later */
	protected ChartTextStyle textStyle;

	/** the size of the text, computed by locate */
	protected Dimension labelBaseDimension;

	/**
	 * Constructor, a text without style
	 */
	public ChartLabelBase(String text)
	{
		// Without a style, nothing is drawn until one is set.
		this.labelText = text;
	}

	/**
	 * Constructor, a text with the style and the background of the label properties
	 */
	public ChartLabelBase(String text, ChartLabelProperties properties)
	{
		this.labelText = text;
		if (properties != null)
		{
			this.textStyle = properties.getTextStyle();
			this.background = properties.getBackground();
		}
	}

	public String getLabelText()
	{
		return labelText;
	}

	public void setLabelText(String text)
	{
		this.labelText = text;
		labelBaseDimension = null;
	}

	public ChartTextStyle getChartTextStyle()
	{
		return textStyle;
	}

	public void setChartTextStyle(ChartTextStyle textStyle)
	{
		this.textStyle = textStyle;
		labelBaseDimension = null;
	}

	/**
	 * Does nothing, so unlike ChartComponent.init it does not pass init on to children.
	 */
	public void init()
	{
	}

	/**
	 * Computes the size of the text.
	 */
	public void locate()
	{
		if (textStyle == null || labelText == null)
		{
			labelBaseDimension = new Dimension(0, 0);
			return;
		}
		// The text is measured without a graphics and rounded up, so 40.2 by 11.5 becomes 41 by
		// 12.
		Rectangle2D r = textStyle.getDimension(labelText);
		labelBaseDimension = new Dimension((int)Math.ceil(r.getWidth()), (int)Math.ceil(r.getHeight()));
	}

	/**
	 * Returns the size of the text, computing it when needed.
	 */
	public Dimension getLabelBaseDimension()
	{
		if (labelBaseDimension == null)
		{
			locate();
		}
		return labelBaseDimension;
	}

	/**
	 * Forgets the size of the text, so that the next call computes it again.
	 */
	public void clearLabelBaseDimension()
	{
		labelBaseDimension = null;
	}

	/**
	 * Paints the background and the text at the start of the component.
	 */
	public void paint(Graphics2D g)
	{
		// The super call paints the background and the children and, after a resize, runs locate,
		// which measures the text again.
		super.paint(g);
		Rectangle core = getCoreArea();
		// The text starts at the top left of the core area.
		paint(g, (float)core.x, (float)core.y);
	}

	/**
	 * Draws the text with its style, starting at the point.
	 */
	public void paint(Graphics2D g, float x, float y)
	{
		if (textStyle == null || labelText == null)
		{
			return;
		}
		textStyle.drawText(g, labelText, x, y);
	}

	public void paint(Graphics2D g, int x, int y)
	{
		paint(g, (float)x, (float)y);
	}

	/**
	 * Draws the text at the point with the rotation of its style left out.
	 */
	public void paintTextNoRotation(Graphics2D g, int x, int y)
	{
		if (textStyle == null || labelText == null)
		{
			return;
		}
		// This changes the style object itself, so the rotation is put back in finally. Otherwise
		// an exception from drawText would leave the style, and any label sharing it, without its
		// rotation.
		double rotation = textStyle.getRotation();
		textStyle.setRotation(0);
		try
		{
			textStyle.drawText(g, labelText, x, y);
		}
		finally
		{
			textStyle.setRotation(rotation);
		}
	}

	public ChartObject getChartObject(int x, int y)
	{
		// The point is in the parent's coordinates.
		return contains(x, y) ? this : null;
	}
}
