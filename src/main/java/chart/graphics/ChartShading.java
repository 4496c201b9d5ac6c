/*
 * Makes lighter or darker copies of fills by cloning the pattern and shifting the colors inside it
 * with ChartGraphicsUtil.highlight. Image patterns come back as unchanged copies.
 */
package chart.graphics;

/**
 * Shading of fill patterns: lighter or darker copies for highlights and faces of 3D shapes.
 */
public class ChartShading
{
	/**
	 * Returns a copy of the pattern brightened by the percent, or darkened for a negative percent.
	 * The pattern itself is left unchanged; null gives null.
	 */
	public static ChartFillPattern HighLightPattern(ChartFillPattern pattern, int percent)
	{
		if (pattern == null)
		{
			return null;
		}
		ChartFillPattern copy = (ChartFillPattern)pattern.clone();
		if (copy instanceof ChartColorPattern)
		{
			shade((ChartColorPattern)copy, percent);
		}
		else if (copy instanceof ChartTexturePattern)
		{
			shade(((ChartTexturePattern)copy).getForeground(), percent);
			shade(((ChartTexturePattern)copy).getBackground(), percent);
		}
		else if (copy instanceof ChartGradientPattern)
		{
			shade(((ChartGradientPattern)copy).getStartColor(), percent);
			shade(((ChartGradientPattern)copy).getEndColor(), percent);
		}
		return copy;
	}

	/**
	 * Returns a brightened (or, for a negative percent, darkened) copy of the color pattern.
	 */
	public static ChartFillPattern HighLightPattern(ChartColorPattern pattern, int percent)
	{
		// The cast only selects the general overload; the result is the same.
		return HighLightPattern((ChartFillPattern)pattern, percent);
	}

	private static void shade(ChartColorPattern pattern, int percent)
	{
		if (pattern == null || pattern.isNoColor())
		{
			return;
		}
		// The transparency is saved and restored because setColor derives it again from the 8-bit
		// alpha: 0.3 becomes an alpha of 179, which gives 1 - 179/255 ≈ 0.298.
		float alpha = pattern.getAlpha();
		pattern.setColor(ChartGraphicsUtil.highlight(pattern.getColor(), percent));
		pattern.setAlpha(alpha);
	}
}
