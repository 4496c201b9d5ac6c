/*
 * Paints a value label centred on an anchor point, inside a box made of the label size plus the
 * gap on each side, with the label's background painted first when it has one.
 */
package chart.chart2d;

import chart.ChartLabelBase;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints a value label of a graph inside its container box: the box, centred on the anchor and
 * padded by the gap, then the label's text in the middle of it.
 */
public class Graph2DLabelContainerPainter
{
	private ChartLabelBase label;
	private int gap;

	public Graph2DLabelContainerPainter(ChartLabelBase label, int gap)
	{
		this.label = label;
		this.gap = gap;
	}

	/**
	 * Returns the box of the label centred on the point.
	 */
	public Rectangle getContainer(int x, int y)
	{
		Dimension d = label.getLabelBaseDimension();
		// A 40x12 label with gap 3 centred on (100, 50) gives the box (77, 41, 46, 18).
		return new Rectangle(x - d.width / 2 - gap, y - d.height / 2 - gap, d.width + 2 * gap, d.height + 2 * gap);
	}

	/**
	 * Paints the label centred on the point, over the background of its box when it has one.
	 */
	public void paint(Graphics2D g, int x, int y)
	{
		Rectangle box = getContainer(x, y);
		if (label.getBackground() != null)
		{
			label.getBackground().paintBackground(g, box);
		}
		// The label is painted at the box's corner inset by the gap, so at (80, 44) in the
		// example.
		label.paint(g, box.x + gap, box.y + gap);
	}
}
