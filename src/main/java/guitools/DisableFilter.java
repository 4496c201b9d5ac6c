/*
 * Gives images a washed-out gray look. filterRGB keeps each pixel's alpha, takes a weighted
 * brightness of its color and averages that with the background color channel by channel.
 * canFilterIndexColorModel is set, so indexed images are filtered through their palette entries.
 */
package guitools;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Makes an image look disabled: each pixel becomes a gray of its brightness, brought half way to
 * the background color. Transparent pixels stay transparent.
 */
public class DisableFilter extends RGBImageFilter {
	private int width;
	private int height;
	private Color background;

	/**
	 * @param width      the width of the image
	 * @param height     the height of the image
	 * @param background the color the image is shown on (light gray when null)
	 */
	public DisableFilter(int width, int height, Color background) {
		this.width = width;
		this.height = height;
		this.background = background == null ? Color.lightGray : background;
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		int alpha = (rgb >>> 24) & 0xff;
		if (alpha == 0)
			return rgb;
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		// The weights sum to 100, so gray stays in 0 to 255. Pure red 255 gives 76, and on light
		// gray (192) its red becomes (76 + 192) / 2 = 134.
		int gray = (r * 30 + g * 59 + b * 11) / 100;
		int nr = (gray + background.getRed()) / 2;
		int ng = (gray + background.getGreen()) / 2;
		int nb = (gray + background.getBlue()) / 2;
		return (alpha << 24) | (nr << 16) | (ng << 8) | nb;
	}
}
