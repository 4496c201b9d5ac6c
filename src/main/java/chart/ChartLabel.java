/*
 * Adds an icon to ChartLabelBase. locate widens or heightens the text size by the icon. paint lays
 * text and icon out anew from the text size measured with the graphics: it sizes the content,
 * places the content in the core area by the text alignment, and then places the icon and the text
 * inside it by the icon alignment. setProperties copies the values of a properties object into
 * fields, which the setters can then change one at a time.
 */
package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A label component: a title of the chart or an entry of the legend. It draws an optional icon
 * beside, above or below its text, inside its background, aligned in the label by the text
 * alignment.
 */
public class ChartLabel extends ChartLabelBase
{
	/**
	 * icon alignments: left of the text at its top, middle or bottom; below it in the middle;
	 * right of it at its bottom, middle or top; above it in the middle
	 */
	public static final int ICON_LEFT_TOP = 0;
	/**
	 * paint treats the codes up to ICON_LEFT_BOTTOM as left of the text, and every code but
	 * ICON_BOTTOM_CENTER and ICON_TOP_CENTER as beside the text.
	 */
	public static final int ICON_LEFT_CENTER = 1;
	public static final int ICON_LEFT_BOTTOM = 2;
	public static final int ICON_BOTTOM_CENTER = 3;
	public static final int ICON_BOTTOM_RIGHT = 4;
	public static final int ICON_RIGHT_CENTER = 5;
	public static final int ICON_RIGHT_TOP = 6;
	public static final int ICON_TOP_CENTER = 7;

	/**
	 * text alignments: the code modulo 3 is the column, left, center or right; the code divided
	 * by 3 the row, top, middle or bottom
	 */
	public static final int TEXT_LEFT_TOP = 0;

	private ChartLabelProperties properties;
	private ChartIcon icon;
	/**
	 * By default the icon is left of the text and centred vertically.
	 */
	private int iconAlignment = ICON_LEFT_CENTER;
	/**
	 * The gap in pixels between icon and text; it counts only when there is an icon.
	 */
	private int iconTextGap = 5;
	/**
	 * By default the content sits at the top left of the core area.
	 */
	private int textAlignment = TEXT_LEFT_TOP;
	/**
	 * titleType, autoTitle and title are only stored and returned; nothing this class draws reads
	 * them.
	 */
	private int titleType;
	private boolean autoTitle;
	private boolean title;
	/**
	 * Starts at -1 and is only stored and returned by this class.
	 */
	private int legendIndex = -1;

	/**
	 * Constructor, a label of the text with default properties
	 */
	public ChartLabel(String text)
	{
		super(text);
		// These default properties are not asked for a text style, so the label draws no text
		// until setChartTextStyle gives it one.
		this.properties = new ChartLabelProperties();
	}

	/**
	 * Constructor, a label of the properties
	 */
	public ChartLabel(ChartLabelProperties properties)
	{
		// The super call already takes the style and the background; setProperties reads them
		// again along with the icon and the alignments.
		super(properties == null ? null : properties.getText(), properties);
		setProperties(properties);
	}

	public ChartLabelProperties getProperties()
	{
		return properties;
	}

	/**
	 * Takes the text, style, icon, alignments and background of the properties.
	 */
	public void setProperties(ChartLabelProperties properties)
	{
		this.properties = properties;
		if (properties == null)
		{
			// A null properties object keeps the text, style and icon the label already had.
			return;
		}
		this.labelText = properties.getText();
		this.textStyle = properties.getTextStyle();
		this.background = properties.getBackground();
		this.icon = properties.getIcon();
		this.iconAlignment = properties.getIconAlignment();
		// The gap is cut to whole pixels, so 5.7 becomes 5.
		this.iconTextGap = (int)properties.getIconTextGap();
		this.textAlignment = properties.getTextAlignment();
		this.titleType = properties.getTitleType();
		// Forgets the text size, so the next getLabelBaseDimension measures the new text and
		// style.
		labelBaseDimension = null;
	}

	public String getText()
	{
		return labelText;
	}

	public void setText(String text)
	{
		setLabelText(text);
	}

	public ChartIcon getIcon()
	{
		return icon;
	}

	public void setIcon(ChartIcon icon)
	{
		this.icon = icon;
	}

	public int getIconAlignment()
	{
		return iconAlignment;
	}

	public void setIconAlignment(int iconAlignment)
	{
		this.iconAlignment = iconAlignment;
	}

	public int getIconTextGap()
	{
		// With no icon, or an icon that reports isNoIcon, the gap is 0, so layouts reserve no room
		// for it.
		return icon == null || icon.isNoIcon() ? 0 : iconTextGap;
	}

	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = iconTextGap;
	}

	public int getIconWidth()
	{
		return icon == null || icon.isNoIcon() ? 0 : icon.getIconWidth();
	}

	public void setIconWidth(int width)
	{
		if (icon != null)
		{
			icon.setIconWidth(width);
		}
	}

	public int getIconHeight()
	{
		return icon == null || icon.isNoIcon() ? 0 : icon.getIconHeight();
	}

	public int getIconStyle()
	{
		return icon == null ? 0 : icon.getIconStyle();
	}

	public void setIconStyle(int style)
	{
		if (icon != null)
		{
			icon.setIconStyle(style);
		}
	}

	public int getTextAlignment()
	{
		return textAlignment;
	}

	public void setTextAlignment(int textAlignment)
	{
		this.textAlignment = textAlignment;
	}

	public int getTitleType()
	{
		return titleType;
	}

	public void setTitleType(int titleType)
	{
		this.titleType = titleType;
	}

	public boolean isAutoTitle()
	{
		return autoTitle;
	}

	public void setIsAutoTitle(boolean autoTitle)
	{
		this.autoTitle = autoTitle;
	}

	public boolean isTitle()
	{
		return title;
	}

	public void setTitle(boolean title)
	{
		this.title = title;
	}

	public int getLegendIndex()
	{
		return legendIndex;
	}

	public void setLegendIndex(int legendIndex)
	{
		this.legendIndex = legendIndex;
	}

	/**
	 * Whether the icon stands beside the text rather than above or below it.
	 */
	private boolean isIconBeside()
	{
		return iconAlignment != ICON_BOTTOM_CENTER && iconAlignment != ICON_TOP_CENTER;
	}

	/**
	 * Computes the size of the text and the icon together.
	 */
	public void locate()
	{
		// The base locate measures the text alone; the icon is added to that size here. For
		// example, a text of 60 by 12 with a 16 by 16 icon and a gap of 5 gives 81 by 16 beside
		// and 60 by 33 above or below.
		super.locate();
		int iw = getIconWidth();
		int ih = getIconHeight();
		int gap = getIconTextGap();
		int w = labelBaseDimension.width;
		int h = labelBaseDimension.height;
		if (iw > 0 || ih > 0)
		{
			if (isIconBeside())
			{
				w += iw + gap;
				h = Math.max(h, ih);
			}
			else
			{
				w = Math.max(w, iw);
				h += ih + gap;
			}
		}
		labelBaseDimension.setSize(w, h);
		needRelocate = false;
	}

	/**
	 * Paints the background, the icon and the text inside the core area.
	 */
	public void paint(Graphics2D g)
	{
		// Unlike the base class, this neither paints children nor calls locate; it measures the
		// text again with g.
		if (width == 0 || height == 0)
		{
			return;
		}
		if (background != null)
		{
			background.paintBackground(g, new Rectangle(0, 0, width, height));
		}
		Rectangle core = getCoreArea();
		int iw = getIconWidth();
		int ih = getIconHeight();
		int gap = getIconTextGap();
		Rectangle2D textSize = textStyle == null || labelText == null
				? new Rectangle2D.Float() : textStyle.getDimension(g, labelText);
		int tw = (int)Math.ceil(textSize.getWidth());
		int th = (int)Math.ceil(textSize.getHeight());
		boolean beside = isIconBeside();
		// The icon enters the content size only when it has a width. Beside the text it adds
		// across; above or below it adds down.
		int contentW = iw > 0 && beside ? tw + iw + gap : Math.max(tw, iw);
		int contentH = iw > 0 && !beside ? th + ih + gap : Math.max(th, ih);
		// Text alignment 5, for example, gives column 2, the right, and row 1, the middle.
		int column = textAlignment % 3;
		int row = textAlignment / 3;
		// With a core of (2, 2, 100, 40), content of 81 by 16 and a centred alignment, cx = 2 + 9
		// = 11 and cy = 2 + 12 = 14.
		int cx = core.x + (column == 1 ? (core.width - contentW) / 2 : column == 2 ? core.width - contentW : 0);
		int cy = core.y + (row == 1 ? (core.height - contentH) / 2 : row == 2 ? core.height - contentH : 0);
		int tx = cx, ty = cy;
		// The icon is painted only when it has a size. That also means it is not null, since the
		// size getters return 0 for a null icon.
		if (iw > 0 || ih > 0)
		{
			int ix, iy;
			if (beside)
			{
				boolean left = iconAlignment <= ICON_LEFT_BOTTOM;
				ix = left ? cx : cx + tw + gap;
				tx = left ? cx + iw + gap : cx;
				// Beside the icon, the text is centred vertically in the content. In the example,
				// tx = 11 + 16 + 5 = 32 and ty = 14 + 2 = 16.
				ty = cy + (contentH - th) / 2;
				// ICON_BOTTOM_RIGHT, though a right side code, is grouped with ICON_LEFT_BOTTOM at
				// the bottom. The centre codes, and any other code, fall to the middle.
				switch (iconAlignment)
				{
					case ICON_LEFT_TOP:
					case ICON_RIGHT_TOP:
						iy = cy;
						break;
					case ICON_LEFT_BOTTOM:
					case ICON_BOTTOM_RIGHT:
						iy = cy + contentH - ih;
						break;
					default:
						iy = cy + (contentH - ih) / 2;
						break;
				}
			}
			else
			{
				// Above or below, the icon and the text are each centred across the content and
				// stacked with the gap between them.
				ix = cx + (contentW - iw) / 2;
				tx = cx + (contentW - tw) / 2;
				boolean above = iconAlignment == ICON_TOP_CENTER;
				iy = above ? cy : cy + th + gap;
				ty = above ? cy + ih + gap : cy;
			}
			icon.paintIcon(g, ix, iy);
		}
		// the text style draws from the origin of the text (its baseline), which lies the
		// offset of the text bounds off their top left corner
		paint(g, (float)(tx - textSize.getX()), (float)(ty - textSize.getY()));
	}
}
