/*
 * Fills shapes with an image held as a BufferedImage, either read from a file name or converted
 * from any Image. The relative rectangle picks a sub-area of the shape's bounds. fill clips to
 * both the shape and that area, draws the image tiled, centered or scaled there under an alpha
 * composite, and then restores the clip, composite and paint it changed. getPaint gives only a
 * texture anchored at the area's corner, without the layout or the clip.
 */
package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Image pattern for fill in graphics. The image is drawn into the part of the shape's bounds
 * that the relative rectangle gives, tiled, centered or scaled by the layout.
 */
public class ChartCustomizedPattern implements ChartFillPattern
{
	/** image layouts */
	public static final int TILE = 0;
	public static final int CENTER = 1;
	public static final int SCALED = 2;

	private BufferedImage image;
	private String imageFile;

	/** the part of the bounds, as fractions of the width and height */
	private Rectangle2D.Float rect;
	/**
	 * One of TILE, CENTER or SCALED; any other value draws as TILE.
	 */
	private int layout;

	/** transparency, 0 for opaque */
	private float alpha;

	/**
	 * Constructor
	 */
	public ChartCustomizedPattern(Image img, Rectangle2D.Float rect, int layout, float alpha)
	{
		this.image = toBufferedImage(img);
		this.rect = rect;
		this.layout = layout;
		this.alpha = alpha;
	}

	/**
	 * Constructor
	 */
	public ChartCustomizedPattern(String imageFile, Rectangle2D.Float rect, int layout, float alpha)
	{
		this(ChartGraphicsUtil.copyImage(imageFile), rect, layout, alpha);
		// Set after the image is read, so the file name is kept even when the image could not be
		// read and image is null.
		this.imageFile = imageFile;
	}

	/**
	 * Constructor, the image file tiled over the whole bounds
	 */
	public ChartCustomizedPattern(String imageFile)
	{
		this(imageFile, new Rectangle2D.Float(0f, 0f, 1f, 1f), TILE, 0f);
	}

	private static BufferedImage toBufferedImage(Image img)
	{
		if (img == null || img instanceof BufferedImage)
		{
			// A BufferedImage is used as it is, not copied.
			return (BufferedImage)img;
		}
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// An image whose size is not yet known reports -1, and gives null here.
		if (w <= 0 || h <= 0)
		{
			return null;
		}
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}

	public Image getImage()
	{
		return image;
	}

	public String getImageFile()
	{
		return imageFile;
	}

	public Rectangle2D.Float getRect()
	{
		return rect;
	}

	public int getLayout()
	{
		return layout;
	}

	/**
	 * Returns the width and height of the image, 0 and 0 without an image.
	 */
	public int[] getImageWidthAndHeight()
	{
		if (image == null)
		{
			return new int[]{ 0, 0 };
		}
		return new int[]{ image.getWidth(), image.getHeight() };
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * Returns the part of the bounds that the image takes.
	 */
	private Rectangle2D getArea(Rectangle2D bounds)
	{
		// Example: bounds (10, 20, 200, 100) and rect (0.5, 0, 0.5, 1) give the area (110, 20,
		// 100, 100), which is the right half.
		return new Rectangle2D.Double(bounds.getX() + bounds.getWidth() * rect.x,
				bounds.getY() + bounds.getHeight() * rect.y,
				bounds.getWidth() * rect.width, bounds.getHeight() * rect.height);
	}

	public Paint getPaint(Graphics2D g2d, Rectangle2D bounds)
	{
		if (image == null)
		{
			return null;
		}
		Rectangle2D area = getArea(bounds);
		return new TexturePaint(image, new Rectangle2D.Double(area.getX(), area.getY(),
				image.getWidth(), image.getHeight()));
	}

	public void fill(Graphics2D g2d, Shape shape)
	{
		if (image == null)
		{
			return;
		}
		Rectangle2D area = getArea(shape.getBounds2D());
		Shape oldClip = g2d.getClip();
		Composite oldComposite = g2d.getComposite();
		Paint oldPaint = g2d.getPaint();
		// Both clips intersect with the current clip, so drawing stays inside the shape, the area
		// and whatever was clipped before.
		g2d.clip(shape);
		g2d.clip(area);
		if (alpha > 0)
		{
			// The composite opacity is 1 - alpha, so an alpha of 0.25 draws the image at 75
			// percent.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, 1f - alpha)));
		}
		int w = image.getWidth();
		int h = image.getHeight();
		switch (layout)
		{
			case CENTER:
				// The image keeps its size and is centered: a 40 by 20 image in an area centered
				// at (160, 70) is drawn at (140, 60).
				g2d.drawImage(image, (int)(area.getCenterX() - w / 2.0), (int)(area.getCenterY() - h / 2.0), null);
				break;
			case SCALED:
				g2d.drawImage(image, (int)area.getX(), (int)area.getY(),
						(int)Math.ceil(area.getWidth()), (int)Math.ceil(area.getHeight()), null);
				break;
			default:
				// The tiles start at the area's corner rather than the device origin, so the
				// pattern moves with the shape.
				g2d.setPaint(new TexturePaint(image, new Rectangle((int)area.getX(), (int)area.getY(), w, h)));
				g2d.fill(area);
				break;
		}
		g2d.setPaint(oldPaint);
		g2d.setComposite(oldComposite);
		g2d.setClip(oldClip);
	}

	/**
	 * Fills with the image, then lays a white veil of the given percent over it.
	 */
	public void highLightFill(Graphics2D g2d, Shape shape, int percent)
	{
		fill(g2d, shape);
		Composite old = g2d.getComposite();
		// The percent becomes the white veil's opacity, held between 0 and 1: 30 gives 0.3 and 150
		// gives 1.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				Math.max(0f, Math.min(1f, percent / 100f))));
		g2d.setColor(java.awt.Color.white);
		g2d.fill(shape);
		g2d.setComposite(old);
	}

	public Object clone()
	{
		// The new pattern shares the same image, since toBufferedImage passes a BufferedImage
		// through unchanged. The rectangle is copied.
		ChartCustomizedPattern p = new ChartCustomizedPattern(image,
				rect == null ? null : (Rectangle2D.Float)rect.clone(), layout, alpha);
		p.imageFile = imageFile;
		return p;
	}
}
