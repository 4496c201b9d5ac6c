/*
 * Builds a text box that carries a library component's title and the look of its title bar. The
 * constructor first creates the extra title properties through initTitleFields. It then copies the
 * title, height, colors, font settings, alignments and the four-sided borders, margins and
 * paddings from the settings. getIndecialMap extends the text box's name-to-index map with the
 * eight title properties, building it once and sharing it across all instances.
 */
package jet.report.lc;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.lc.LCTitleBar;
import jet.report.JetRptTextBox;

/**
 * The title bar of a report made from a library component: a box as high as the component's
 * title bar, with its borders, margins, paddings, colors and font, showing the component's title.
 */
public class JetRptTitleBar extends JetRptTextBox
{
	/**
	 * Title properties, each registered with this box under the name given in initTitleFields;
	 * they stay null until that method runs.
	 */
	public JetString titleText;
	public JetColor foreground;
	public JetString fontFace;
	public JetNumber fontSize;
	public JetNumber fontStyle;
	public JetBoolean strikethrough;
	public JetBoolean underline;
	public JetNumber horizontalAlignment;

	public JetRptTitleBar()
	{
		super();
		// The no-arg form only creates the title properties with their defaults.
		initTitleFields();
	}

	/**
	 * @param settings the title bar settings of the library component
	 * @param title the title of the library component
	 */
	public JetRptTitleBar(LCTitleBar settings, String title)
	{
		super();
		// The title properties must exist before the settings are copied into them; without this
		// call the set calls below would hit null fields.
		initTitleFields();
		setEditable();
		titleText.set(title);
		height.setUnitValue(settings.getBarHeightInUnit());
		Color bg = settings.getBackground();
		if (bg != null)
			backColor.set(bg);
		Color fg = settings.getForeground();
		if (fg != null)
			foreground.set(fg);
		fontFace.set(settings.getFontFace());
		fontSize.set(settings.getFontSize());
		fontStyle.set(settings.getFontStyle());
		strikethrough.set(settings.isStrikethrough());
		underline.set(settings.isUnderLine());
		horizontalAlignment.set(settings.getHorizontalAlignment());
		// the text box has the vertical alignment
		vAlignment.set(Integer.valueOf(settings.getVerticalAlignment()));

		// The settings list each side as top, right, bottom, left.
		int[] styles = settings.getBorderStyles();
		// Each array needs at least four entries, or an ArrayIndexOutOfBoundsException is thrown.
		top.set(Integer.valueOf(styles[0]));
		right.set(Integer.valueOf(styles[1]));
		bottom.set(Integer.valueOf(styles[2]));
		left.set(Integer.valueOf(styles[3]));
		int[] widths = settings.getBorderWidthsInUnit();
		topBorderWidth.setUnitValue(widths[0]);
		rightBorderWidth.setUnitValue(widths[1]);
		bottomBorderWidth.setUnitValue(widths[2]);
		leftBorderWidth.setUnitValue(widths[3]);
		Color[] colors = settings.getBorderColors();
		topBorderColor.set(colors[0]);
		rightBorderColor.set(colors[1]);
		bottomBorderColor.set(colors[2]);
		leftBorderColor.set(colors[3]);
		int[] margins = settings.getMarginsInUnit();
		topMargin.setUnitValue(margins[0]);
		rightMargin.setUnitValue(margins[1]);
		bottomMargin.setUnitValue(margins[2]);
		leftMargin.setUnitValue(margins[3]);
		int[] paddings = settings.getPaddingsInUnit();
		topPadding.setUnitValue(paddings[0]);
		rightPadding.setUnitValue(paddings[1]);
		bottomPadding.setUnitValue(paddings[2]);
		leftPadding.setUnitValue(paddings[3]);
	}

	private void initTitleFields()
	{
		// Defaults: an empty title, black Dialog 10 with style 0, no strikethrough or underline,
		// and horizontal alignment 0.
		titleText = new JetString(this, "TitleText", "");
		foreground = new JetColor(this, "Foreground", Color.black);
		fontFace = new JetString(this, "FontFace", "Dialog");
		fontSize = new JetNumber(this, "FontSize", 10);
		fontStyle = new JetNumber(this, "FontStyle", 0);
		strikethrough = new JetBoolean(this, "Strikethrough", false);
		underline = new JetBoolean(this, "Underline", false);
		horizontalAlignment = new JetNumber(this, "HorizontalAlignment", 0);
	}

	public String getTitleText()
	{
		return titleText.get();
	}

	public void setTitleText(String text)
	{
		titleText.set(text);
	}

	public String getInstancePrefix()
	{
		return "TitleBar";
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		// Double-checked under the class lock so the map is built once and shared by every title
		// bar. The new keys are numbered from the parent map's size up, in the order put: with a
		// parent map of 40 entries, TitleText is 40 and HorizontalAlignment 47. Reordering the
		// puts changes the indices.
		if (indecialCache == null)
		{
			synchronized (getClass())
			{
				if (indecialCache == null)
				{
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					int indecial = superCache.size();
					map.put("TitleText", new Integer(indecial++));
					map.put("Foreground", new Integer(indecial++));
					map.put("FontFace", new Integer(indecial++));
					map.put("FontSize", new Integer(indecial++));
					map.put("FontStyle", new Integer(indecial++));
					map.put("Strikethrough", new Integer(indecial++));
					map.put("Underline", new Integer(indecial++));
					map.put("HorizontalAlignment", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
