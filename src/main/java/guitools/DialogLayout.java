package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * The DialogLayout stores a virtual shape for each contained
 * component. The shape is scaled
 * to the font size of the parent component.
 */
public class DialogLayout implements LayoutManager {

	/**
	 * Character width is averaged over letters and digits.
	 */
	private static final String ALPHABET =
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Keyed by component. A child without a shape is never moved by layoutContainer.
	 */
	private Hashtable shapes  = new Hashtable();
	private int       layoutWidth;
	private int       layoutHeight;

	/**
	 * Instantiates a new DialogLayout with the specified layout size.
	 *
	 * @param width the layout width
	 * @param height the layout height
	 */
	public DialogLayout(int width, int height) {
		setLayoutSize(width, height);
	}

	/**
	 * Instantiates a new DialogLayout with the specified layout size.
	 *
	 * @param size the layout size
	 */
	public DialogLayout(Dimension size) {
		this(size.width, size.height);
	}

	/**
	 * Sets the layout size.
	 *
	 * @param width the width
	 * @param height the height
	 */
	public void setLayoutSize(int width, int height) {
		layoutWidth  = width;
		layoutHeight = height;
	}

	/**
	 * Gets the layout size.
	 *
	 * @return the layout size
	 */
	public Dimension getLayoutSize() {
		return new Dimension(layoutWidth, layoutHeight);
	}

	/**
	 * Adds the specified component with the specified shape.
	 *
	 * @param comp the component
	 * @param x the bounding rectangle x
	 * @param y the bounding rectangle y
	 * @param width the bounding rectangle width
	 * @param height the bounding rectangle height
	 */
	public void setShape(Component comp, int x, int y, int width, int height) {
		shapes.put(comp, new Rectangle(x, y, width, height));
	}

	/**
	 * Adds the specified component with the specified shape.
	 *
	 * @param comp the component
	 * @param r the bounding rectangle
	 */
	public void setShape(Component comp, Rectangle r) {
		// A copy is stored, so later changes to r do not alter the layout.
		shapes.put(comp, new Rectangle(r));
	}

	/**
	 * Gets a copy of the shape of the specified component.
	 *
	 * @param comp the component
	 * @return the shape, or null if the component has none
	 */
	public Rectangle getShape(Component comp) {
		Rectangle r = (Rectangle) shapes.get(comp);
		if (r != null) {
			// A copy is returned, so callers cannot change the stored shape.
			r = new Rectangle(r);
		}
		return r;
	}

	// LayoutManager methods

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
	 */
	public void addLayoutComponent(String str, Component comp) { }

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	public void removeLayoutComponent(Component comp) { }

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	public Dimension preferredLayoutSize(Container c) {
		// Without a font there is nothing to scale by. Insets are not included in this size.
		if (c.getFont() != null) {
			Rectangle d    = new Rectangle(0, 0, layoutWidth, layoutHeight);
			float     cw   = averageCharWidth(c);
			float     lh   = lineHeight(c);
			scaleRectangle(d, cw, lh);
			return new Dimension(d.width, d.height);
		}
		return c.getSize();
	}

	/**
	 * Returns preferred layout size of a specified component.
	 *
	 * @param c the container
	 * @param comp a component in container
	 * @return a Dimension object
	 */
	public Dimension preferredLayoutSize(Container c, Component comp) {
		if (c.getFont() != null) {
			// comp must have a shape set through setShape.
			Rectangle d    = getShape(comp);
			float     cw   = averageCharWidth(c);
			float     lh   = lineHeight(c);
			scaleRectangle(d, cw, lh);
			return new Dimension(d.width, d.height);
		}
		return comp.getSize();
	}

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	public Dimension minimumLayoutSize(Container c) {
		return preferredLayoutSize(c);
	}

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	public void layoutContainer(Container parent) {
		int          n = parent.getComponentCount();
		if (n > 0) {
			float   cw  = averageCharWidth(parent);
			float   lh  = lineHeight(parent);
			Insets  in  = parent.getInsets();
			// Shapes are scaled through this scratch copy. Scaling the stored rectangles directly
			// would compound on every layout.
			Rectangle r = new Rectangle();
			for (int i = 0; i < n; i++) {
				Component comp = parent.getComponent(i);
				Rectangle d    = (Rectangle) shapes.get(comp);
				if (d != null) {
					r.x      = d.x;
					r.y      = d.y;
					r.height = d.height;
					r.width  = d.width;
					scaleRectangle(r, cw, lh);
					// Shapes are relative to the insets.
					comp.setBounds(
							r.x + in.left, r.y + in.top,
							r.width, r.height);
				}
			}
		}
	}

	/**
	 * Returns the average character width.
	 *
	 * @param c the container
	 * @return the average char width
	 */
	private float averageCharWidth(Container c) {
		// Float division keeps fractions. A width of 434 over 62 characters gives 7.0.
		return (float) c.getFontMetrics(c.getFont()).stringWidth(ALPHABET) /
			   ALPHABET.length();
	}

	/**
	 * Returns the line height of a specified container.
	 *
	 * @param c the container
	 * @return the line height
	 */
	private float lineHeight(Container c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		// Line height is at least 12/5 of the character width. With cw=7 that is 16.8, even when
		// ascent plus descent is only 15.
		return Math.max(
				fm.getMaxAscent()  + fm.getMaxDescent(),
				averageCharWidth(c) * 12.0f / 5.0f);
	}

	/**
	 * Scale rectangle.
	 *
	 * @param r rectangle
	 * @param cw average character width
	 * @param lh line height
	 */
	private void scaleRectangle(Rectangle r, float cw, float lh) {
		// The int cast truncates toward zero, so fractional pixels are dropped.
		r.x      = (int) (r.x * cw / 4);
		r.y      = (int) (r.y * lh / 8);
		r.width  = (int) (r.width * cw / 4);
		r.height = (int) (r.height * lh / 8);
	}
}
