/*
 * Keeps one chart fill as owner properties and converts it to and from the chart library's fill
 * pattern classes. The constructors create only the properties for the kinds offered. Type keys
 * are fixed: 0 None, 1 Color, 2 Texture, 3 Gradient, 4 Image. Fields for kinds not offered stay
 * null, and every method checks them before use. getChartFillPattern builds a pattern from the
 * current values and setChartFillPattern writes one back; the two convert percentages to fractions
 * and flip the gradient Y the same way.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Fill settings kept as owner properties named from the prefix (the parent name plus "Pattern",
 * or the parent name alone for a fill of chosen kinds):
 * the kind of fill (Type: None, Color, Texture, Gradient and, where offered, Image), its color
 * and transparency, the texture style and colors, the gradient style, colors and points, and the
 * image file, layout and place. Transparency and the gradient points are percentages; the Y of a
 * gradient point is kept flipped (100 is the top), as the pattern strings of
 * JetChartPropertyValues keep it.
 */
public class JetChartFillPattern extends JetChartElement
{
	/**
	 * Only keys for the offered kinds are added; key 0 (None) is always present.
	 */
	public JetEnumeration type;
	public JetColor color;
	/**
	 * A percentage from 0 to 100 that becomes the pattern alpha when divided by 100.
	 */
	public JetNumber transparency;

	/**
	 * Null unless the fill offers texture.
	 */
	public JetEnumeration textureStyle;
	public JetColor textureForeColor;
	public JetColor textureBackColor;

	/**
	 * Null unless the fill offers gradient; the points are percentages of the area.
	 */
	public JetEnumeration gradientStyle;
	public JetColor gradientStartColor;
	public JetColor gradientEndColor;
	public JetNumber gradientStartX;
	public JetNumber gradientStartY;
	public JetNumber gradientEndX;
	public JetNumber gradientEndY;

	/**
	 * Null unless the fill offers an image; addToGroup tests imageFile alone to decide whether to
	 * list all six image properties.
	 */
	public JetString imageFile;
	public JetEnumeration imageLayout;
	public JetNumber imageX;
	public JetNumber imageY;
	public JetNumber imageWidth;
	public JetNumber imageHeight;

	public JetChartFillPattern(JetObject p, String parent)
	{
		this(p, parent, true);
	}

	/**
	 * A fill offering color, texture and gradient, and an image when hasImage is set.
	 */
	public JetChartFillPattern(JetObject p, String parent, boolean hasImage)
	{
		// Appends "Pattern" to the parent name; for example, parent "Background" gives properties
		// such as "BackgroundPatternType".
		this(p, parent + "Pattern", true, true, true, hasImage);
	}

	/**
	 * A fill offering only the kinds set (no image), such as a color only fill of a gauge band;
	 * its properties are named from the parent name itself ("GaugeNormalType").
	 */
	public JetChartFillPattern(JetObject p, String parent, boolean hasColor, boolean hasTexture, boolean hasGradient)
	{
		this(p, parent, hasColor, hasTexture, hasGradient, false);
	}

	private JetChartFillPattern(JetObject p, String parent, boolean hasColor, boolean hasTexture,
		boolean hasGradient, boolean hasImage)
	{
		super(p, parent);
		// prefix was set by the super constructor from parent.
		String prefix2 = prefix;

		type = new JetEnumeration(p, prefix2 + "Type");
		type.add("None", Integer.valueOf(0));
		if (hasColor)
			type.add("Color", Integer.valueOf(1));
		if (hasTexture)
			type.add("Texture", Integer.valueOf(2));
		if (hasGradient)
			type.add("Gradient", Integer.valueOf(3));
		if (hasImage)
			type.add("Image", Integer.valueOf(4));

		// Color and transparency are always created, even when the fill offers only None.
		color = new JetColor(p, prefix2 + "Color", Color.black, true);
		transparency = new JetNumber(p, prefix2 + "Transparency", 0);

		if (hasTexture)
		{
			textureStyle = new JetEnumeration(p, prefix2 + "TextureStyle", 96);
			textureForeColor = new JetColor(p, prefix2 + "TextureForeColor", Color.black, true);
			textureBackColor = new JetColor(p, prefix2 + "TextureBackColor", Color.white, true);
			// Selects the first texture style.
			textureStyle.set(Integer.valueOf(0));
		}
		if (hasGradient)
		{
			gradientStyle = new JetEnumeration(p, prefix2 + "GradientStyle", 43);
			gradientStartColor = new JetColor(p, prefix2 + "GradientStartColor", Color.black, true);
			gradientEndColor = new JetColor(p, prefix2 + "GradientEndColor", Color.white, true);
			// These must exist before setGradient below writes the default gradient into them.
			gradientStartX = new JetNumber(p, prefix2 + "GradientStartX");
			gradientStartY = new JetNumber(p, prefix2 + "GradientStartY");
			gradientEndX = new JetNumber(p, prefix2 + "GradientEndX");
			gradientEndY = new JetNumber(p, prefix2 + "GradientEndY");
			// A new gradient starts as the default linear gradient of the chart.
			setGradient(new ChartGradientPattern(0));
		}
		if (hasImage)
		{
			imageFile = new JetString(p, prefix2 + "ImageFile");
			imageLayout = new JetEnumeration(p, prefix2 + "ImageLayout", 49);
			imageLayout.set(Integer.valueOf(0));
			imageX = new JetNumber(p, prefix2 + "ImageX");
			imageY = new JetNumber(p, prefix2 + "ImageY");
			imageWidth = new JetNumber(p, prefix2 + "ImageWidth");
			imageHeight = new JetNumber(p, prefix2 + "ImageHeight");
		}
		// Set last: the default kind is Color when offered, otherwise None.
		type.set(Integer.valueOf(hasColor ? 1 : 0));
	}

	public String getGroupName()
	{
		return "Pattern";
	}

	public void addToGroup(String group)
	{
		addToGroupExceptImage(group);
		if (imageFile != null)
		{
			owner.addPropertyToGroup(imageFile.getName(), group);
			owner.addPropertyToGroup(imageLayout.getName(), group);
			owner.addPropertyToGroup(imageX.getName(), group);
			owner.addPropertyToGroup(imageY.getName(), group);
			owner.addPropertyToGroup(imageWidth.getName(), group);
			owner.addPropertyToGroup(imageHeight.getName(), group);
		}
	}

	/**
	 * Lists the properties of this fill in the group, leaving out those of an image.
	 */
	public void addToGroupExceptImage(String group)
	{
		owner.addPropertyToGroup(type.getName(), group);
		owner.addPropertyToGroup(color.getName(), group);
		owner.addPropertyToGroup(transparency.getName(), group);
		if (textureStyle != null)
		{
			owner.addPropertyToGroup(textureStyle.getName(), group);
			owner.addPropertyToGroup(textureForeColor.getName(), group);
			owner.addPropertyToGroup(textureBackColor.getName(), group);
		}
		if (gradientStyle != null)
		{
			owner.addPropertyToGroup(gradientStyle.getName(), group);
			owner.addPropertyToGroup(gradientStartColor.getName(), group);
			owner.addPropertyToGroup(gradientEndColor.getName(), group);
			owner.addPropertyToGroup(gradientStartX.getName(), group);
			owner.addPropertyToGroup(gradientStartY.getName(), group);
			owner.addPropertyToGroup(gradientEndX.getName(), group);
			owner.addPropertyToGroup(gradientEndY.getName(), group);
		}
	}

	/**
	 * The fill the chart draws with; null for the type None (and for a kind this fill does not
	 * offer).
	 */
	public ChartFillPattern getChartFillPattern()
	{
		// Transparency is a percentage turned into alpha, for example 25 gives 0.25.
		float alpha = transparency.intValue() / 100.0f;
		// Stays null for None, for any unknown key and for a kind whose properties were not
		// created.
		ChartFillPattern f = null;
		switch (type.intValue())
		{
		case 1:
			f = new ChartColorPattern(color.get());
			break;
		case 2:
			if (textureStyle != null)
				f = new ChartTexturePattern(textureStyle.intValue(), new ChartColorPattern(textureForeColor.get()),
					new ChartColorPattern(textureBackColor.get()));
			break;
		case 3:
			if (gradientStyle != null)
			{
				ChartGradientPattern g = new ChartGradientPattern(gradientStyle.intValue());
				g.setStartColor(new ChartColorPattern(gradientStartColor.get()));
				g.setEndColor(new ChartColorPattern(gradientEndColor.get()));
				// Converts percentages to fractions and flips Y. For example, a stored start point
				// of X 25 and Y 100 becomes (0.25, 0.0).
				g.setStartPoint(new Point2D.Float(gradientStartX.intValue() / 100f, 1 - gradientStartY.intValue() / 100f));
				g.setEndPoint(new Point2D.Float(gradientEndX.intValue() / 100f, 1 - gradientEndY.intValue() / 100f));
				f = g;
			}
			break;
		case 4:
			// An image fill needs a non-empty file name; its rectangle uses whole-number
			// properties.
			if (imageFile != null && imageFile.get() != null && imageFile.get().length() > 0)
				f = new ChartCustomizedPattern(imageFile.get(), new Rectangle2D.Float(imageX.intValue(), imageY.intValue(),
					imageWidth.intValue(), imageHeight.intValue()), imageLayout.intValue(), alpha);
			break;
		default:
			break;
		}
		if (f != null)
			f.setAlpha(alpha);
		return f;
	}

	/**
	 * Takes over the settings of a chart fill; null sets the type None. A kind this fill does not
	 * offer keeps only its alpha.
	 */
	public void setChartFillPattern(ChartFillPattern f)
	{
		if (f == null)
		{
			// Only the type changes here; colors, styles and transparency are kept, so choosing a
			// kind again brings its earlier settings back.
			type.set(Integer.valueOf(0));
			return;
		}
		// Alpha goes back to a percentage, for example 0.25 gives 25.
		transparency.set(Math.round(f.getAlpha() * 100.0f));
		// When the kind is not offered, no branch matches, so only transparency changes and the
		// type keeps its previous value.
		if (f instanceof ChartColorPattern)
		{
			color.set(((ChartColorPattern) f).getColor());
			type.set(Integer.valueOf(1));
		}
		else if (f instanceof ChartTexturePattern && textureStyle != null)
		{
			ChartTexturePattern t = (ChartTexturePattern) f;
			textureStyle.set(Integer.valueOf(t.getPattern()));
			// A pattern without a foreground stores a null color.
			textureForeColor.set(t.getForeground() == null ? null : t.getForeground().getColor());
			textureBackColor.set(t.getBackground() == null ? null : t.getBackground().getColor());
			type.set(Integer.valueOf(2));
		}
		else if (f instanceof ChartGradientPattern && gradientStyle != null)
		{
			setGradient((ChartGradientPattern) f);
			type.set(Integer.valueOf(3));
		}
		else if (f instanceof ChartCustomizedPattern && imageFile != null)
		{
			ChartCustomizedPattern c = (ChartCustomizedPattern) f;
			imageFile.set(c.getImageFile());
			imageLayout.set(Integer.valueOf(c.getLayout()));
			Rectangle2D.Float r = c.getRect();
			// Without a rectangle, the earlier position and size are kept.
			if (r != null)
			{
				// Rounded to whole numbers; for example, 12.6 is stored as 13.
				imageX.set(Math.round(r.x));
				imageY.set(Math.round(r.y));
				imageWidth.set(Math.round(r.width));
				imageHeight.set(Math.round(r.height));
			}
			type.set(Integer.valueOf(4));
		}
	}

	private void setGradient(ChartGradientPattern g)
	{
		// Reverses the conversion in getChartFillPattern. For example, the point (0.25, 0.0) is
		// stored as X 25 and Y 100; a null point leaves the previous values.
		gradientStyle.set(Integer.valueOf(g.getPattern()));
		gradientStartColor.set(g.getStartColor() == null ? null : g.getStartColor().getColor());
		gradientEndColor.set(g.getEndColor() == null ? null : g.getEndColor().getColor());
		Point2D.Float s = g.getStartPoint();
		Point2D.Float e = g.getEndPoint();
		if (s != null)
		{
			gradientStartX.set(Math.round(s.x * 100));
			gradientStartY.set(Math.round((1 - s.y) * 100));
		}
		if (e != null)
		{
			gradientEndX.set(Math.round(e.x * 100));
			gradientEndY.set(Math.round((1 - e.y) * 100));
		}
	}
}
