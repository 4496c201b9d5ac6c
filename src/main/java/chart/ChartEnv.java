/*
 * Holds the fixed gaps and margins, in pixels, that the layout uses, and turns internal font names
 * into AWT fonts. Every member is static, and the class keeps no state.
 */
package chart;

import java.awt.Font;

/**
 * Settings of the chart environment shared by all chart components: the gaps and margins of
 * the layout, in pixels, and the fonts.
 */
public class ChartEnv
{
	/** the margin between a component and the platform border */
	public static final int COMPONENT_MARGIN = 5;

	/** the gap between two components, or between parts of one component */
	public static final int GAP_BETWEEN_COMPNENT = 5;

	/** the gap between two lines of wrapped text */
	public static final int WORDWRAPPER_GAP = 2;

	/** the gap between a static hint and the shape it belongs to */
	public static final int STATIC_HINT_GAP = 10;

	/** the margin that paper layouts of older versions keep around the axis labels */
	public static final int OLD_PAPER_MARGINE = 5;

	/** the margin between the platform and the paper */
	public static final int PLATFORM_PAPER_MARGINE = 10;

	/** logical fonts of Java */
	private static final String[] LOGICAL_FONTS =
	{ Font.DIALOG, Font.DIALOG_INPUT, Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED };

	/**
	 * Returns the font of an internal font name, which starts with "*". The rest of the name is
	 * the font; a name that is no logical font of Java gives the sans serif font.
	 */
	public static Font getRealFont(String name, int style, int size)
	{
		// A leading "*" marks an internal name and is dropped; a name without it is used as it is.
		// A null name throws.
		String real = name.startsWith("*") ? name.substring(1) : name;
		for (int i = 0; i < LOGICAL_FONTS.length; i++)
		{
			// Matching ignores case, so "*serif" yields the logical font Font.SERIF with its
			// proper spelling.
			if (LOGICAL_FONTS[i].equalsIgnoreCase(real))
			{
				return new Font(LOGICAL_FONTS[i], style, size);
			}
		}
		// A bare "*" leaves an empty name, which becomes the sans serif font. Any other unmatched
		// name is passed to Font as it stands.
		if (real.length() == 0)
		{
			real = Font.SANS_SERIF;
		}
		return new Font(real, style, size);
	}
}
