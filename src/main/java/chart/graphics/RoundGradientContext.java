/*
 * Fills rasters for a radial gradient. getRaster measures each pixel's distance from the center
 * point and divides it by the length of the radius vector, capping the ratio at 1. It then mixes
 * the two colors linearly on each channel and writes R, G, B, A samples in the default RGB color
 * model. dispose has nothing to release.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The paint context of a RoundGradientPaint: each pixel takes the color between the point
 * color and the background color by its distance from the center.
 */
public class RoundGradientContext implements PaintContext
{
	protected Point2D point;
	protected Point2D radius;
	protected Color c1, c2;

	public RoundGradientContext(Point2D point, Color c1, Point2D radius, Color c2)
	{
		this.point = point;
		this.c1 = c1;
		this.radius = radius;
		this.c2 = c2;
	}

	public void dispose()
	{
	}

	public ColorModel getColorModel()
	{
		return ColorModel.getRGBdefault();
	}

	public Raster getRaster(int x, int y, int w, int h)
	{
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		// Four ints per pixel, one for each of red, green, blue and alpha, packed row by row for
		// setPixels.
		int[] data = new int[w * h * 4];
		double length = radius.distance(0, 0);
		for (int j = 0; j < h; j++)
		{
			for (int i = 0; i < w; i++)
			{
				// x and y are the raster's device origin, so x + i and y + j are device
				// coordinates, the same space the context's transformed center and radius are in.
				double distance = point.distance(x + i, y + j);
				// Example: with center (10,10) and radius (20,0), the length is 20. Pixel (20,10)
				// has distance 10 and ratio 0.5, so c1 red 255 and c2 red 0 give 255 + 0.5 * -255
				// = 127.5, truncated to 127.
				double ratio = distance / length;
				// Pixels beyond the radius keep c2 exactly instead of extrapolating past it.
				if (ratio > 1.0)
				{
					ratio = 1.0;
				}
				int base = (j * w + i) * 4;
				data[base + 0] = (int)(c1.getRed() + ratio * (c2.getRed() - c1.getRed()));
				data[base + 1] = (int)(c1.getGreen() + ratio * (c2.getGreen() - c1.getGreen()));
				data[base + 2] = (int)(c1.getBlue() + ratio * (c2.getBlue() - c1.getBlue()));
				data[base + 3] = (int)(c1.getAlpha() + ratio * (c2.getAlpha() - c1.getAlpha()));
			}
		}
		raster.setPixels(0, 0, w, h, data);
		return raster;
	}
}
