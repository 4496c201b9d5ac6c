/*
 * Draws a small chart marker, either one of the built-in vector shapes chosen by an index into
 * BUILTINICON or a bitmap loaded from a file through ChartGraphicsUtil.copyImage. The marker's
 * settings are its type, size, fill pattern, outline pen, strikethrough flag and line-icon flag,
 * and paintIcon reads all of them on each call. A type equal to BUILTINICON.length means no
 * built-in shape, which is what selecting a file sets. When strikethrough is on, the stored width
 * is three times the shape width, and paintIcon splits it back. getPaintedIcon wraps the object as
 * a Swing Icon that paints through the same paintIcon.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;


public class ChartIcon implements Cloneable {

	/**
	 * The position of each name is the iconType value that the switch in paintIcon handles, so
	 * this order must not change; "None" (9) draws no shape.
	 */
	public static final String BUILTINICON[] = { "Rectangle", "Diamond",
			"Triangle Up", "Triangle Down", "Triangle Left", "Triangle Right",
			"Circle", "Cross1", "Cross2", "None", "Star1", "Star2" };
	private static final String VALIGNMENTS[] = { "Top", "Center", "Bottom" };
	private static final String HALIGNMENTS[] = { "Left", "Center", "Right" };
	/**
	 * Set in the static block to BUILTINICON.length, which is 12.
	 */
	public static final int NUMBUILTINICON;
	/**
	 * Cached bitmap; paintIcon loads it from iconFileName when it is still null, so a clone or a
	 * failed earlier load is retried on the next paint.
	 */
	private BufferedImage iconImage;
	/**
	 * An index 0 to 11 into BUILTINICON, or BUILTINICON.length for no built-in shape.
	 */
	private int iconType;
	/**
	 * While strikethrough is on, width holds three times the shape width: the strike line spans
	 * all of it and the shape uses the middle third.
	 */
	private Dimension size;
	private ChartFillPattern fillPattern;
	private ChartPenStyle penStyle;
	private String iconFileName;
	private boolean strikethrough;
	private boolean lineIcon;
	private ChartPenStyle linePen;
	/**
	 * Only the single colour that getColorPattern(ChartFillPattern) derives from this pattern is
	 * used, to stroke the line-icon line.
	 */
	private ChartFillPattern lineColor;
	private boolean nodeMark;
	boolean isUseCondition;
	boolean isLineSeriesIcon;

	/**
	 * Type BUILTINICON.length with no file name, so isNoIcon() is true for this instance.
	 */
	public ChartIcon() {
		strikethrough = false;
		iconType = BUILTINICON.length;
		size = new Dimension(12, 12);
	}

	public ChartIcon(int i) {
		strikethrough = false;
		iconType = i;
		size = new Dimension(12, 12);
	}

	/**
	 * j is the width and k the height in pixels.
	 */
	public ChartIcon(int i, int j, int k) {
		strikethrough = false;
		iconType = i;
		size = new Dimension(j, k);
	}

	/**
	 * On a successful load the icon takes the bitmap's pixel size and has no built-in shape, so
	 * paintIcon draws only the image.
	 */
	public ChartIcon(String s) {
		strikethrough = false;
		// If the image cannot be loaded, only strikethrough and the default size are set.
		size = new Dimension(12, 12);
		iconImage = ChartGraphicsUtil.copyImage(s);
		if (iconImage == null) {
			return;
		} else {
			iconFileName = s;
			size = new Dimension(iconImage.getWidth(), iconImage.getHeight());
			iconType = BUILTINICON.length;
			return;
		}
	}

	/**
	 * If the image cannot be loaded, every argument is ignored and size stays null, so only the
	 * strikethrough flag is set.
	 */
	protected ChartIcon(int i, Dimension dimension, String s, ChartPenStyle chartpenstyle, ChartFillPattern chartfillpattern,
			boolean flag) {
		strikethrough = false;
		iconImage = ChartGraphicsUtil.copyImage(s);
		if (iconImage == null) {
			return;
		} else {
			iconType = i;
			size = dimension;
			iconFileName = s;
			penStyle = chartpenstyle;
			fillPattern = chartfillpattern;
			strikethrough = flag;
			return;
		}
	}

	/**
	 * The pen and fill are cloned, while linePen and lineColor are shared with the original.
	 * iconImage is not copied and is reloaded from the file name on the first paint. nodeMark,
	 * isUseCondition and isLineSeriesIcon keep their defaults. The width is copied after
	 * setStrikethrough: on the fresh 12x12 icon, setStrikethrough(true) makes it 36, and then
	 * setIconWidth overwrites it with the source's width, which is already tripled.
	 */
	@Override
	public Object clone() {
		ChartPenStyle chartpenstyle = null;
		ChartFillPattern chartfillpattern = null;
		if (penStyle != null) {
			chartpenstyle = (ChartPenStyle) penStyle.clone();
		}
		if (fillPattern != null) {
			chartfillpattern = (ChartFillPattern) fillPattern.clone();
		}
		ChartIcon charticon = new ChartIcon();
		charticon.setColor(chartfillpattern);
		charticon.setPen(chartpenstyle);
		charticon.setIconFileName(iconFileName);
		charticon.setStrikethrough(getStrikethrough());
		charticon.setIconWidth(getIconWidth());
		charticon.setIconHeight(getIconHeight());
		// Must come after setIconFileName, which resets the type to BUILTINICON.length.
		charticon.setIconStyle(getIconStyle());
		charticon.setIsLineIcon(lineIcon);
		charticon.setLineStylePen(linePen);
		charticon.setLineColor(lineColor);
		return charticon;
	}

	/**
	 * True only when there is neither a built-in shape nor a file name.
	 */
	public boolean isNoIcon() {
		if (iconType == BUILTINICON.length && iconFileName == null) {
			return true;
		} else {
			return false;
		}
	}

	public int getIconStyle() {
		return iconType;
	}

	public void setIconStyle(int i) {
		iconType = i;
	}

	/**
	 * Triples or divides the width only when the flag actually changes. For example 12 becomes 36
	 * and goes back to 12, while setting the same value twice leaves it alone. Integer division
	 * applies, so a width set to 37 while the flag is on becomes 12.
	 */
	public void setStrikethrough(boolean flag) {
		if (flag && !strikethrough) {
			size.width = 3 * size.width;
		}
		if (!flag && strikethrough) {
			size.width = size.width / 3;
		}
		strikethrough = flag;
	}

	public boolean getStrikethrough() {
		return strikethrough;
	}

	public void setColor(ChartFillPattern chartfillpattern) {
		fillPattern = chartfillpattern;
	}

	public ChartFillPattern getColor() {
		return fillPattern;
	}

	public void setPen(ChartPenStyle chartpenstyle) {
		penStyle = chartpenstyle;
	}

	public ChartPenStyle getPen() {
		return penStyle;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	/**
	 * Clears any built-in shape. Callers that also want a shape must call setIconStyle afterwards.
	 */
	public void setIconFileName(String s) {
		iconFileName = s;
		iconType = BUILTINICON.length;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int i) {
		iconType = i;
	}

	public int getIconHeight() {
		return size.height;
	}

	public void setIconHeight(int i) {
		size.height = i;
	}

	public int getIconWidth() {
		return size.width;
	}

	public void setIconWidth(int i) {
		size.width = i;
	}

	/**
	 * Paints with its top-left corner at (i, j). The first call without a pen stores a blue pen on
	 * the icon. The order is: the optional centre line, then the optional strike line, then the
	 * shape or the bitmap.
	 */
	public void paintIcon(Graphics graphics, int i, int j) {
		if (penStyle == null) {
			penStyle = new ChartPenStyle(new ChartColorPattern(Color.blue));
		}
		Graphics2D graphics2d = (Graphics2D) graphics;
		GeneralPath generalpath = new GeneralPath();
		// The pen width is truncated to a whole number before it is used as the outline inset.
		// An invisible pen gets no inset.
		float f = (int) penStyle.getPenWidth();
		if (penStyle.getDashPattern() == ChartPenStyle.INVISIBLE) {
			f = 0.0F;
		}
		int k = size.width;
		int l = size.height;
		// Draws a 2-pixel line through the vertical centre across the full width, but only when
		// lineColor is set. The built-in shapes below are then drawn at half size in the middle of
		// the box. The path is replaced afterwards so the line is not stroked again.
		if (lineIcon) {
			generalpath.moveTo(i, j + l / 2);
			generalpath.lineTo(i + k, j + l / 2);
			ChartPenStyle chartpenstyle = new ChartPenStyle();
			chartpenstyle.setPenWidth(2.0F);
			if (getColorPattern(lineColor) != null) {
				chartpenstyle.setPenColor(getColorPattern(lineColor));
				chartpenstyle.draw(graphics2d, generalpath);
			}
			generalpath = new GeneralPath();
		}
		// The strike line uses the full tripled width. Then k becomes the shape width and i moves
		// to the middle third. For example, width 36 at x 0 draws a line from 0 to 35 and a
		// 12-wide shape at x 12. Shape outlines are skipped in this mode.
		if (strikethrough) {
			generalpath.moveTo(i, (j + l / 2) - 1);
			generalpath.lineTo((i + k) - 1, (j + l / 2) - 1);
			penStyle.draw(graphics2d, generalpath);
			generalpath = new GeneralPath();
			k /= 3;
			i += k;
		}
		switch (iconType) {
		case 0:
			Object obj;
			if (!lineIcon) {
				// k-1 and l-1 keep the outline inside the k by l pixel box. In line mode, a 12x12
				// box at (0,0) gives the rectangle (3,3,6,6).
				obj = new Rectangle(i, j, k - 1, l - 1);
			} else {
				obj = new Rectangle(i + k / 4, j + l / 4, k / 2, l / 2);
			}
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, (Rectangle) obj);
			}
			if (!strikethrough) {
				// Pens thicker than 1 are inset by half their width so the stroke stays inside the
				// box. For example, f 3 gives (i+1.5, j+1.5, k-3, l-3).
				if (f > 1.0F && !lineIcon) {
					obj = new Rectangle2D.Float(i + f / 2.0F, j + f / 2.0F, k
							- f, l - f);
				}
				penStyle.draw(graphics2d, (Rectangle2D) obj);
			}
			return;
		case 6:
			Object obj1;
			if (!lineIcon) {
				obj1 = new Ellipse2D.Float(i, j, k, l);
			} else {
				obj1 = new Ellipse2D.Float(i + k / 4, j + l / 4, k / 2, l / 2);
			}
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, (Ellipse2D) obj1);
			}
			if (!strikethrough) {
				if (f > 1.0F && !lineIcon) {
					obj1 = new Ellipse2D.Float(i + f / 2.0F, j + f / 2.0F, k
							- f, l - f);
				}
				penStyle.draw(graphics2d, (Ellipse2D) obj1);
			}
			return;
		case 1:
			if (!lineIcon) {
				generalpath.moveTo(i + k / 2, j);
				generalpath.lineTo(i + k, j + l / 2);
				generalpath.lineTo(i + k / 2, j + l);
				generalpath.lineTo(i, j + l / 2);
			} else {
				generalpath.moveTo(i + k / 2, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 2);
				generalpath.lineTo(i + k / 2, j + (l * 3) / 4);
				generalpath.lineTo(i + k / 4, j + l / 2);
			}
			generalpath.closePath();
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, generalpath);
			}
			if (!strikethrough) {
				penStyle.draw(graphics2d, generalpath);
			}
			return;
		case 2:
			if (!lineIcon) {
				generalpath.moveTo(i + k / 2 - 1, j);
				generalpath.lineTo((i + k) - 1, (j + l) - 1);
				generalpath.lineTo(i, (j + l) - 1);
			} else {
				generalpath.moveTo(i + k / 2, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + (l * 3) / 4);
				generalpath.lineTo(i + k / 4, j + (l * 3) / 4);
			}
			generalpath.closePath();
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, generalpath);
			}
			if (!strikethrough) {
				penStyle.draw(graphics2d, generalpath);
			}
			return;
		case 3:
			if (!lineIcon) {
				generalpath.moveTo(i + k / 2 - 1, (j + l) - 1);
				generalpath.lineTo((i + k) - 1, j);
				generalpath.lineTo(i, j);
			} else {
				generalpath.moveTo(i + k / 2, j + (l * 3) / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 4);
				generalpath.lineTo(i + k / 4, j + l / 4);
			}
			generalpath.closePath();
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, generalpath);
			}
			if (!strikethrough) {
				penStyle.draw(graphics2d, generalpath);
			}
			return;
		case 4:
			if (!lineIcon) {
				generalpath.moveTo(i, (j + l / 2) - 1);
				generalpath.lineTo((i + k) - 1, j);
				generalpath.lineTo((i + k) - 1, (j + l) - 1);
			} else {
				generalpath.moveTo(i + k / 4, j + l / 2);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + (l * 3) / 4);
			}
			generalpath.closePath();
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, generalpath);
			}
			if (!strikethrough) {
				penStyle.draw(graphics2d, generalpath);
			}
			return;
		case 5:
			if (!lineIcon) {
				generalpath.moveTo(i, j);
				generalpath.lineTo(i, (j + l) - 1);
				generalpath.lineTo((i + k) - 1, (j + l / 2) - 1);
			} else {
				generalpath.moveTo(i + k / 4, j + l / 4);
				generalpath.lineTo(i + k / 4, j + (l * 3) / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 2);
			}
			generalpath.closePath();
			if (fillPattern != null) {
				fillPattern.fill(graphics2d, generalpath);
			}
			if (!strikethrough) {
				penStyle.draw(graphics2d, generalpath);
			}
			return;
		// The two crosses and two stars are open strokes and are never filled. When a fill is set,
		// they are stroked with the pen in the fill's derived colour instead.
		case 7:
			if (!lineIcon) {
				generalpath.moveTo(i + k / 2 - 1, j);
				generalpath.lineTo(i + k / 2 - 1, (j + l) - 1);
				generalpath.moveTo(i, j + l / 2 - 1);
				generalpath.lineTo((i + k) - 1, j + l / 2 - 1);
			} else {
				generalpath.moveTo(i + k / 2 - 1, j + l / 4);
				generalpath.lineTo(i + k / 2 - 1, j + (3 * l) / 4);
				generalpath.moveTo(i + k / 4, j + l / 2 - 1);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 2 - 1);
			}
			if (fillPattern == null) {
				penStyle.draw(graphics2d, generalpath);
			} else {
				drawShape(graphics2d, penStyle, getColorPattern(), generalpath);
			}
			return;
		case 8:
			if (!lineIcon) {
				generalpath.moveTo(i, j);
				generalpath.lineTo((i + k) - 1, (j + l) - 1);
				generalpath.moveTo((i + k) - 1, j);
				generalpath.lineTo(i, (j + l) - 1);
			} else {
				generalpath.moveTo(i + k / 4, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + (l * 3) / 4);
				generalpath.moveTo(i + (k * 3) / 4, j + l / 4);
				generalpath.lineTo(i + k / 4, j + (l * 3) / 4);
			}
			if (fillPattern == null) {
				penStyle.draw(graphics2d, generalpath);
			} else {
				drawShape(graphics2d, penStyle, getColorPattern(), generalpath);
			}
			return;
		case 10:
			if (!lineIcon) {
				generalpath.moveTo(i, j);
				generalpath.lineTo(i + k, j + l);
				generalpath.moveTo(i + k / 2, j);
				generalpath.lineTo(i + k / 2, j + l);
				generalpath.moveTo(i + k, j);
				generalpath.lineTo(i, j + l);
			} else {
				generalpath.moveTo(i + k / 4, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + (l * 3) / 4);
				generalpath.moveTo(i + k / 2, j + l / 4);
				generalpath.lineTo(i + k / 2, j + (l * 3) / 4);
				generalpath.moveTo(i + (k * 3) / 4, j + l / 4);
				generalpath.lineTo(i + k / 4, j + (l * 3) / 4);
			}
			if (fillPattern == null) {
				penStyle.draw(graphics2d, generalpath);
			} else {
				drawShape(graphics2d, penStyle, getColorPattern(), generalpath);
			}
			return;
		case 11:
			if (!lineIcon) {
				generalpath.moveTo(i, j);
				generalpath.lineTo(i + k, j + l);
				generalpath.moveTo(i + k, j);
				generalpath.lineTo(i, j + l);
				generalpath.moveTo(i + k / 2, j);
				generalpath.lineTo(i + k / 2, j + l);
				generalpath.moveTo(i, j + l / 2);
				generalpath.lineTo(i + k, j + l / 2);
			} else {
				generalpath.moveTo(i + k / 4, j + l / 4);
				generalpath.lineTo(i + (k * 3) / 4, j + (l * 3) / 4);
				generalpath.moveTo(i + (k * 3) / 4, j + l / 4);
				generalpath.lineTo(i + k / 4, j + (l * 3) / 4);
				generalpath.moveTo(i + k / 2, j + l / 4);
				generalpath.lineTo(i + k / 2, j + (l * 3) / 4);
				generalpath.moveTo(i + k / 4, j + l / 2);
				generalpath.lineTo(i + (k * 3) / 4, j + l / 2);
			}
			if (fillPattern == null) {
				penStyle.draw(graphics2d, generalpath);
			} else {
				drawShape(graphics2d, penStyle, getColorPattern(), generalpath);
			}
			// break instead of return, so a Star2 icon carries on to the bitmap step below when a
			// file name is set.
			break;
		case 9:
		// "None", BUILTINICON.length and any other unmatched type draw no shape and fall through
		// to the bitmap step.
		default:
			break;
		}
		if (iconFileName == null || iconFileName.length() == 0) {
			return;
		}
		// A failed load draws nothing now, and the load is tried again on the next paint.
		if (iconImage == null) {
			iconImage = ChartGraphicsUtil.copyImage(iconFileName);
			if (iconImage == null) {
				return;
			}
		}
		// The bitmap is scaled to k by l, which is the middle third when strikethrough is on. It
		// is framed with the pen unless strikethrough is on.
		graphics.drawImage(iconImage, i, j, k, l, null);
		if (!strikethrough) {
			penStyle.draw(graphics2d, new Rectangle(i, j, k, l));
		}
	}

	public static String[] getBuiltinIcons() {
		return BUILTINICON;
	}

	public static String[] getVAlignment() {
		return VALIGNMENTS;
	}

	public static String[] getHAlignment() {
		return HALIGNMENTS;
	}

	/**
	 * Exact, case-sensitive match on a name; returns a new 12x12 icon of that type, or null when
	 * no name matches. s must not be null.
	 */
	public static ChartIcon getBuiltinIcon(String s) {
		for (int i = 0; i < BUILTINICON.length; i++) {
			if (s.equals(BUILTINICON[i])) {
				return new ChartIcon(i);
			}
		}

		return null;
	}

	/**
	 * Each call on the wrapper reads this icon's current state. The Component argument is ignored,
	 * and the width includes the tripled strikethrough width.
	 */
	public Icon getPaintedIcon() {
		Object obj = new Icon() {

			@Override
			public void paintIcon(Component component, Graphics graphics, int i, int j) {
				ChartIcon.this.paintIcon(graphics, i, j);
			}

			@Override
			public int getIconWidth() {
				return ChartIcon.this.getIconWidth();
			}

			@Override
			public int getIconHeight() {
				return ChartIcon.this.getIconHeight();
			}
		};
		return ((Icon) (obj));
	}

	/**
	 * The pen is cloned before recolouring so that the icon's own pen keeps its colour. The colour
	 * may be null and is passed on unchanged.
	 */
	public void drawShape(Graphics2D graphics2d, ChartPenStyle chartpenstyle, ChartColorPattern chartcolorpattern,
			Shape shape) {
		if (chartpenstyle == null || shape == null || chartpenstyle == null) {
			return;
		} else {
			ChartPenStyle chartpenstyle1 = (ChartPenStyle) chartpenstyle.clone();
			chartpenstyle1.setPenColor(chartcolorpattern);
			chartpenstyle1.draw(graphics2d, shape);
			return;
		}
	}

	public void setIsLineIcon(boolean flag) {
		lineIcon = flag;
	}

	public boolean getIsLineIcon() {
		return lineIcon;
	}

	public void setLineStylePen(ChartPenStyle chartpenstyle) {
		linePen = chartpenstyle;
	}

	public ChartPenStyle getLineStylePen() {
		return linePen;
	}

	/**
	 * Reduces the fill to one solid colour: a gradient's start colour, a texture's foreground, a
	 * solid pattern itself, or a RoundGradientPaint's point colour. Any other type gets a new
	 * default ChartColorPattern, and no fill gives null.
	 */
	public ChartColorPattern getColorPattern() {
		if (fillPattern == null) {
			return null;
		}
		if (fillPattern instanceof ChartGradientPattern) {
			return ((ChartGradientPattern) fillPattern).getStartColor();
		}
		if (fillPattern instanceof ChartTexturePattern) {
			return ((ChartTexturePattern) fillPattern).getForeground();
		}
		if (fillPattern instanceof ChartColorPattern) {
			return (ChartColorPattern) fillPattern;
		}
		if (fillPattern instanceof RoundGradientPaint) {
			return ((RoundGradientPaint) fillPattern).getPointColor();
		} else {
			return new ChartColorPattern();
		}
	}

	public void setLineColor(ChartFillPattern chartfillpattern) {
		lineColor = chartfillpattern;
	}

	public ChartFillPattern getLineColor() {
		return lineColor;
	}

	/**
	 * Same mapping as getColorPattern(), applied to the given pattern; paintIcon uses it for
	 * lineColor.
	 */
	public ChartColorPattern getColorPattern(ChartFillPattern chartfillpattern) {
		if (chartfillpattern == null) {
			return null;
		}
		if (chartfillpattern instanceof ChartGradientPattern) {
			return ((ChartGradientPattern) chartfillpattern).getStartColor();
		}
		if (chartfillpattern instanceof ChartTexturePattern) {
			return ((ChartTexturePattern) chartfillpattern).getForeground();
		}
		if (chartfillpattern instanceof ChartColorPattern) {
			return (ChartColorPattern) chartfillpattern;
		}
		if (chartfillpattern instanceof RoundGradientPaint) {
			return ((RoundGradientPaint) chartfillpattern).getPointColor();
		} else {
			return new ChartColorPattern();
		}
	}

	public boolean getIsNodeMark() {
		return nodeMark;
	}

	public void setIsNodeMark(boolean flag) {
		nodeMark = flag;
	}

	public void setUseCondition(boolean flag) {
		isUseCondition = flag;
	}

	public boolean getUseCondition() {
		return isUseCondition;
	}

	public void setIsLineSeriesIcon(boolean flag) {
		isLineSeriesIcon = flag;
	}

	public boolean getIsLineSeriesIcon() {
		return isLineSeriesIcon;
	}

	static {
		NUMBUILTINICON = BUILTINICON.length;
	}
}
