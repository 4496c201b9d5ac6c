package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Provides utility methods for image processing.
 * 
 */

public class ImageTool
{
	/** constant for ActualSize mode */
	public static final int SCALINGMODE_ACTUALSIZE = 0;
	/** constant for ScaleToFit mode */
	public static final int SCALINGMODE_FITIMAGE = 1;
	/** constant for FitToWidth mode */
	public static final int SCALINGMODE_FITWIDTH = 2;
	/** constant for FitToHeight mode */
	public static final int SCALINGMODE_FITHEIGHT = 3;
	/** constant for CustomSize mode */
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	/** constant for OriginalSize mode */
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * constant for left top align
	 */
	public static final int ALIGN_LEFTTOP = 1;
	/**
	 * constant for center top align
	 */
	public static final int ALIGN_CENTERTOP = 2;
	/**
	 * constant for right top align
	 */
	public static final int ALIGN_RIGHTTOP = 3;
	/**
	 * constant for left center align
	 */
	public static final int ALIGN_LEFTCENTER = 4;
	/**
	 * constant for center center align
	 */
	public static final int ALIGN_CENTERCENTER = 5;
	/**
	 * constant for right center align
	 */
	public static final int ALIGN_RIGHTCENTER = 6;
	/**
	 * constant for left bottom align
	 */
	public static final int ALIGN_LEFTBOTTOM = 7;
	/**
	 * constant for center bottom align
	 */
	public static final int ALIGN_CENTERBOTTOM = 8;
	/**
	 * constant for right bottom align
	 */
	public static final int ALIGN_RIGHTBOTTOM = 9;
	/**
	 * constant for justify top align
	 */
	public static final int ALIGN_JUSTIFYTOP = 10;
	/**
	 * constant for justify center align
	 */
	public static final int ALIGN_JUSTIFYCENTER = 11;
	/**
	 * constant for justify bottom align
	 */
	public static final int ALIGN_JUSTIFYBOTTOM = 12;

	/** create BufferedImage method */
	public static BufferedImage creatBufferedImage(boolean colorTransparent, int width, int height)
	{
		// BufferedImage rejects a zero or negative size, so such sizes return null instead of an
		// image.
		if (width <= 0 || height <= 0)
			return null;
		int imageType = BufferedImage.TYPE_INT_RGB;
		// Only the transparent variant carries an alpha channel; opaque images use plain RGB.
		if (colorTransparent)
			imageType = BufferedImage.TYPE_INT_ARGB;
		return new BufferedImage(width, height, imageType);
	}

	/**
	 * translate vertical align type and horizontal align type to corresponding
	 * align type.
	 * 
	 * @return align type
	 * @param verticalAlignmentType
	 *            vertical align type: 0 center, 1 top, 2 bottom
	 * @param horizontalAlignmentType
	 *            horizontal align type: 0 left, 1 right, 2 center, 3 justify
	 */
	public static int transAlignment(int verticalAlignmentType, int horizontalAlignmentType)
	{
		// Any vertical or horizontal code outside the documented ranges falls back to
		// center-center.
		int rt = ALIGN_CENTERCENTER;
		switch (verticalAlignmentType)
		{
			case 0:
				// Horizontal codes are not in visual order: 1 is right and 2 is center.
				if (horizontalAlignmentType == 0)
					rt = ALIGN_LEFTCENTER;
				else if (horizontalAlignmentType == 2)
					rt = ALIGN_CENTERCENTER;
				else if (horizontalAlignmentType == 1)
					rt = ALIGN_RIGHTCENTER;
				else if (horizontalAlignmentType == 3)
					rt = ALIGN_JUSTIFYCENTER;
				break;
			case 1:
				if (horizontalAlignmentType == 0)
					rt = ALIGN_LEFTTOP;
				else if (horizontalAlignmentType == 2)
					rt = ALIGN_CENTERTOP;
				else if (horizontalAlignmentType == 1)
					rt = ALIGN_RIGHTTOP;
				else if (horizontalAlignmentType == 3)
					rt = ALIGN_JUSTIFYTOP;
				break;
			case 2:
				if (horizontalAlignmentType == 0)
					rt = ALIGN_LEFTBOTTOM;
				else if (horizontalAlignmentType == 2)
					rt = ALIGN_CENTERBOTTOM;
				else if (horizontalAlignmentType == 1)
					rt = ALIGN_RIGHTBOTTOM;
				else if (horizontalAlignmentType == 3)
					rt = ALIGN_JUSTIFYBOTTOM;
				break;
			default:
				break;
		}
		return rt;
	}
	
	/*
	 * Returns The scale ratio for image.
	 * 
	 * @param resolution The resolution of image.
	 */
	public static float getResolutionRatio(int resolution)
	{
		// The ratio is relative to 96 dpi, e.g. 144 gives 1.5. The cast comes first so the
		// division is not integer division.
		return (float)resolution/96;
	}
	

	/**
	 * Returns image size based on the resolution.
	 * 
	 * @param imgWidth
	 *            the image width which unit is pixel.
	 * @param imgHeight
	 *            the image height which unit is pixel.
	 * @param ratio
	 *            the resolution of ratio.
	 * @return The size of image.
	 */
	public static Dimension getImageSize(int imgWidth, int imgHeight, float ratio)
	{
		// A ratio of 1 or a non-positive ratio leaves the pixel size unscaled. Truncation is
		// toward zero, e.g. 101 px at 1.5 gives 151.
		if(ratio != 1f && ratio > 0)
		{
			imgWidth = (int)(ratio * imgWidth);
			imgHeight = (int)(ratio * imgHeight);
		}
		// The ratio is turned back into dpi, e.g. 1.5 gives 144. A non-positive ratio passes 0 or
		// a negative resolution through.
		int resolution = (int)(ratio * 96.0F);
		int width = guitools.toolkit.Unit.convertPixelToUnit(
				imgWidth, resolution);
		int height = guitools.toolkit.Unit.convertPixelToUnit(
				imgHeight, resolution);
		return new Dimension(width, height);
	}

	/**
	 * Returns the scaling size based on the scaling mode.
	 * 
	 * @param imgWidth
	 *            the width of the area the image is shown in, in pixels.
	 * @param imgHeight
	 *            the height of that area, in pixels.
	 * @param clientWidth
	 *            the image's own width, in pixels.
	 * @param clientHeight
	 *            the image's own height, in pixels.
	 * @param mode
	 *            the scale method.
	 * @param minRatio
	 *            the upper limit of the scale ratio, ignored when not positive.
	 * @return The size of image with different scale mode.
	 */
	public static Dimension getScalingSize(int imgWidth, int imgHeight, int clientWidth,
			int clientHeight, int mode, float minRatio)
	{

		// Returning early on a zero area side keeps the area aspect division below from dividing
		// by zero.
		if (imgWidth == 0 || imgHeight == 0)
			return new Dimension(imgWidth, imgHeight);
		// ORIGINALSIZE yields the image's own size and CUSTOMSIZE the area's size, whatever the
		// other arguments are.
		if (mode == SCALINGMODE_ORIGINALSIZE)
			return new Dimension(clientWidth, clientHeight);
		if (mode == SCALINGMODE_CUSTOMSIZE)
			return new Dimension(imgWidth, imgHeight);

		// The image's aspect is width over height. A zero image height gives Infinity or NaN here
		// rather than an exception.
		float ratio = (float) clientWidth / (float) clientHeight;
		if (mode == SCALINGMODE_FITIMAGE)
		{
			// Fit to width is chosen when the image is at least as wide, relative to its height,
			// as the area. For example, a 400x200 image (2.0) in a 100x100 area (1.0) fits to
			// width.
			if (ratio >= (float) imgWidth / (float) imgHeight)
				mode = SCALINGMODE_FITWIDTH;
			else
				mode = SCALINGMODE_FITHEIGHT;
		}
		int width = 0;
		int height = 0;
		switch (mode)
		{
			case SCALINGMODE_ACTUALSIZE:
				width = clientWidth;
				height = clientHeight;
				break;
			case SCALINGMODE_FITWIDTH:
			{
				// With a 400x200 image and an area width of 100, actualRatio is 0.25, giving 100x50.
				// With minRatio 0.2 the width is capped to 80 and the height becomes 40, keeping
				// the image's aspect.
				float actualRatio = (float) imgWidth / (float) clientWidth;
				if (minRatio > 0 && actualRatio > minRatio)
					imgWidth = (int) (clientWidth * minRatio);
				else
					minRatio = actualRatio;
				width = imgWidth;
				height = (int) (clientWidth / ratio * minRatio);
				break;
			}
			case SCALINGMODE_FITHEIGHT:
			{
				// Mirror of fit-to-width: minRatio, when positive, caps the scale of the image's
				// height.
				float actualRatio = (float) imgHeight / (float) clientHeight;
				if (minRatio > 0 && actualRatio > minRatio)
					imgHeight = (int) (clientHeight * minRatio);
				else
					minRatio = actualRatio;
				width = (int) (clientHeight * ratio * minRatio);
				height = imgHeight;
				break;
			}
			// Fit-to-image is rewritten above, so this branch only sees unknown mode values.
			default:
				width = clientWidth;
				height = clientHeight;
				break;

		}
		return new Dimension(width, height);
	}

	/**
	 * get align position of draw area
	 * 
	 * @param drawRect
	 *            draw rectangle of draw area
	 * @param objectBound
	 *            rectangle of draw object
	 * @param alignmentType
	 *            align type, ALIGN_LEFTTOP ~ ALIGN_JUSTIFYBOTTOM
	 * @return draw position
	 */
	public static Point getAlignPosition(Dimension drawRect, Dimension objectBound,
			int alignmentType)
	{
		// Top rows and left or justify columns keep coordinate 0. Codes outside 1..12 give (0,0).
		Point rt = new Point(0, 0);
		switch (alignmentType)
		{
			case ALIGN_LEFTCENTER:
			case ALIGN_CENTERCENTER:
			case ALIGN_RIGHTCENTER:
			case ALIGN_JUSTIFYCENTER:
				// If the object is larger than the draw area, the offset is negative. Integer
				// division rounds toward zero, e.g. a difference of 5 gives 2.
				rt.y = (drawRect.height - objectBound.height) / 2;
				break;
			case ALIGN_LEFTBOTTOM:
			case ALIGN_CENTERBOTTOM:
			case ALIGN_RIGHTBOTTOM:
			case ALIGN_JUSTIFYBOTTOM:
				rt.y = drawRect.height - objectBound.height;
				break;
		}
		switch (alignmentType)
		{
			case ALIGN_CENTERTOP:
			case ALIGN_CENTERCENTER:
			case ALIGN_CENTERBOTTOM:
				rt.x = (drawRect.width - objectBound.width) / 2;
				break;
			case ALIGN_RIGHTTOP:
			case ALIGN_RIGHTCENTER:
			case ALIGN_RIGHTBOTTOM:
				rt.x = drawRect.width - objectBound.width;
				break;
		}
		return rt;
	}

	/**
	 * Blocks the calling thread until img is loaded. A null img returns at once.
	 */
	public static void waitImage(Image img)
	{
		// MediaTracker needs a Component, and Component is abstract, so an empty anonymous
		// subclass is used. The component is never displayed.
		MediaTracker tracker = new MediaTracker(new java.awt.Component()
		{
		});
		if (img != null)
		{
			tracker.addImage(img, 0);
			try
			{
				// Blocks until the image finishes loading, fails or is aborted. A load error does
				// not throw here.
				tracker.waitForID(0);
				tracker.removeImage(img, 0);
			}
			catch (InterruptedException exc)
			{
				tracker.removeImage(null);
				if (JRLog.isError(2))
					JRLog.error(2, 2401012, exc);
			}
		}
	}
}

//end class ImageTool
