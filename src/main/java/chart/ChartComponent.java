/*
 * Forms the base of the chart's component tree. Each component keeps its bounds in the parent's
 * coordinates and a list of children. init and locate pass down the tree, while paint locates when
 * needed, paints the background and then paints each child on its own translated and clipped
 * graphics. needRelocate ties these together: setBounds sets it when the size changes and locate
 * clears it, so layout is redone only after a resize. getCoreArea gives subclasses the area left
 * inside the border and the margins.
 */
package chart;

import chart.graphics.ChartBackground;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A rectangular part of a chart, such as the platform, a paper, the legend or a label. A
 * component has bounds in its parent, a background and child components, which it paints
 * translated to their bounds.
 */
public abstract class ChartComponent extends ChartObject
{
	/** bounds in the parent */
	public int x, y, width, height;

	/** the child components */
	protected Vector children = new Vector();

	/** the background, or null for none */
	protected ChartBackground background;

	/** whether the bounds changed since the last locate */
	protected boolean needRelocate = true;

	/** the hint texts at the point the user points at, or null */
	public String[] hintText;

	/**
	 * Returns the object at the point, this component or one of its parts, or null.
	 */
	public abstract ChartObject getChartObject(int x, int y);

	/**
	 * Initializes the children.
	 */
	public void init()
	{
		// add only puts ChartComponent objects into the list, and this cast relies on that.
		for (int i = 0; i < children.size(); i++)
		{
			((ChartComponent)children.get(i)).init();
		}
	}

	/**
	 * Locates the children.
	 */
	public void locate()
	{
		for (int i = 0; i < children.size(); i++)
		{
			((ChartComponent)children.get(i)).locate();
		}
		// Cleared after the children are located, so the next paint skips layout until the size
		// changes again.
		needRelocate = false;
	}

	/**
	 * Paints the background, then the children from the last to the first, each on a graphics
	 * translated and clipped to its bounds.
	 */
	public void paint(Graphics2D g)
	{
		// An empty component paints nothing, not even its children.
		if (width == 0 || height == 0)
		{
			return;
		}
		if (needRelocate)
		{
			locate();
		}
		if (background != null)
		{
			background.paintBackground(g, new Rectangle(0, 0, width, height));
		}
		// Going from the last child to the first paints the first child last, on top of the
		// others.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			ChartComponent component = (ChartComponent)children.get(i);
			Rectangle bounds = component.getBounds();
			// The child graphics is translated to the child's origin and clipped to its size, so
			// each child paints in its own coordinates starting at (0, 0). Disposing it in finally
			// frees it even when the child throws.
			Graphics2D cg = (Graphics2D)g.create(bounds.x, bounds.y, bounds.width, bounds.height);
			try
			{
				component.paint(cg);
			}
			finally
			{
				cg.dispose();
			}
		}
	}

	/**
	 * Paints the border of the background over what the component painted.
	 */
	protected void paintBorder(Graphics2D g)
	{
		// paint never calls this; a subclass calls it after painting its content, so that the
		// content does not cover the border.
		if (background != null)
		{
			background.paintBorder(g, new Rectangle(0, 0, width, height));
		}
	}

	/**
	 * Returns the area inside the border and the background margins, relative to the component.
	 */
	public Rectangle getCoreArea()
	{
		int border = 0;
		float top = 0, left = 0, bottom = 0, right = 0;
		if (background != null)
		{
			// The border takes space only when it has a style and a pen, and its width is rounded
			// up.
			if (background.getBorderStyle() != ChartBackground.NONE && background.getPen() != null)
			{
				border = (int)Math.ceil(background.getPen().getPenWidth());
			}
			top = background.getTop();
			left = background.getLeft();
			bottom = background.getBottom();
			right = background.getRight();
		}
		// The margins are fractions of the size. With width 200, a pen of 1.5 (border 2), left 0.1
		// and right 0.05, cx = 2 + 20 = 22 and cw = 200 - 22 - 2 - 10 = 166. A size that comes out
		// negative is returned as 0.
		int cx = border + (int)(width * left);
		int cy = border + (int)(height * top);
		int cw = width - cx - border - (int)(width * right);
		int ch = height - cy - border - (int)(height * bottom);
		return new Rectangle(cx, cy, cw < 0 ? 0 : cw, ch < 0 ? 0 : ch);
	}

	public ChartBackground getBackground()
	{
		return background;
	}

	public void setBackground(ChartBackground background)
	{
		this.background = background;
	}

	public Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		// Only a change of size asks for a new layout; a move keeps the old one, as setLocation
		// does.
		if (this.width != width || this.height != height)
		{
			needRelocate = true;
		}
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	public Point getLocation()
	{
		return new Point(x, y);
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public Dimension getSize()
	{
		return new Dimension(width, height);
	}

	public void setSize(int width, int height)
	{
		setBounds(x, y, width, height);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Whether the point, in the parent's coordinates, lies in the bounds.
	 */
	public boolean contains(int x, int y)
	{
		// The point must be in the parent's coordinates, the same as the bounds.
		return getBounds().contains(x, y);
	}

	public void add(ChartComponent component)
	{
		children.add(component);
	}

	public void add(ChartComponent component, int index)
	{
		children.add(index, component);
	}

	public void remove(int index)
	{
		children.remove(index);
	}

	public void remove(ChartComponent component)
	{
		children.remove(component);
	}

	public ChartComponent getComponent(int index)
	{
		return (ChartComponent)children.get(index);
	}

	public int getComponentCount()
	{
		return children.size();
	}
}
