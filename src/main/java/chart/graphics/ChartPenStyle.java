/*
 * Describes a line pen and turns it into a BasicStroke. createStroke maps the dash id to a
 * built-in dash array, keeps the cap and join values in range, and scales the dashes with the
 * width when asked. draw uses that stroke with the pen's color pattern, and skips the invisible
 * pen, a missing color and a width of 0 or less. Invalid settings fall back to defaults rather
 * than throw. The formula strings and joint radius values are only stored and read back here.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A pen for lines in the chart graphics: width, color, dash pattern, end caps and joints.
 */
public class ChartPenStyle implements Cloneable
{
	/** built-in dash patterns, in the order of their ids */
	private static final String[] BUILTIN_NAMES =
	{ "Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted", "2Dots,3Dashes",
	  "Fine Dotted", "Line Dots", "2Dots,2Dashes", "Invisible" };

	/** dash arrays of the built-in patterns for a pen of width 1; null is a solid line */
	private static final float[][] BUILTIN_DASHES =
	{
		null,
		{ 2f, 2f },
		{ 6f, 4f },
		{ 12f, 4f },
		{ 8f, 3f, 2f, 3f },
		{ 2f, 2f, 2f, 2f, 6f, 2f, 6f, 2f, 6f, 2f },
		{ 1f, 1f },
		{ 1f, 3f },
		{ 2f, 2f, 2f, 2f, 6f, 2f, 6f, 2f },
		null
	};

	/** id of the invisible pen */
	public static final int INVISIBLE = 9;

	/**
	 * These defaults also apply to the constructors that take a color pattern, since those skip
	 * this(): a solid, square-capped, mitered line of width 1.
	 */
	private float penWidth = 1f;
	private int endCaps = BasicStroke.CAP_SQUARE;
	private int lineJoints = BasicStroke.JOIN_MITER;
	private int dashPattern = 0;
	private boolean outlined;
	private boolean variabledDash;
	private ChartColorPattern penColor;

	/**
	 * Stored and returned only; nothing in this class draws with the joint radius.
	 */
	private int jointRadiusUnit;
	private float jointRadiusPixel;

	/**
	 * Stored and returned only, like the formula strings below; draw and createStroke never read
	 * them.
	 */
	private boolean changedPenColorByFml;
	private String penColorFml;
	private boolean changedTransparencyByFml;
	private String transparencyFml;

	/**
	 * Constructor, a black solid line of width 1
	 */
	public ChartPenStyle()
	{
		penColor = new ChartColorPattern(Color.black);
	}

	/**
	 * Constructor
	 * @param dashPattern the id of a built-in dash pattern
	 */
	public ChartPenStyle(int dashPattern)
	{
		this();
		this.dashPattern = dashPattern;
	}

	/**
	 * Constructor
	 * @param name the name of a built-in dash pattern, such as "Solid Line"
	 */
	public ChartPenStyle(String name)
	{
		this();
		int i = getBuiltinDashPattern(name);
		this.dashPattern = i < 0 ? 0 : i;
	}

	public ChartPenStyle(ChartColorPattern penColor)
	{
		// Unlike the no-argument constructor, this keeps a null penColor, and draw then draws
		// nothing.
		this.penColor = penColor;
	}

	public ChartPenStyle(int dashPattern, ChartColorPattern penColor)
	{
		this.dashPattern = dashPattern;
		this.penColor = penColor;
	}

	public ChartPenStyle(float penWidth, int endCaps, int lineJoints, int dashPattern,
			boolean outlined, boolean variabledDash, ChartColorPattern penColor)
	{
		this.penWidth = penWidth;
		this.endCaps = endCaps;
		this.lineJoints = lineJoints;
		this.dashPattern = dashPattern;
		this.outlined = outlined;
		this.variabledDash = variabledDash;
		this.penColor = penColor;
	}

	/**
	 * Get the builtin names
	 */
	public static String[] getBuiltinDashPatternNames()
	{
		return BUILTIN_NAMES;
	}

	/**
	 * Returns the id of a built-in dash pattern, or -1 for an unknown name.
	 */
	public static int getBuiltinDashPattern(String name)
	{
		for (int i = 0; i < BUILTIN_NAMES.length; i++)
		{
			// The match is case-sensitive, unlike ChartColorPattern.getBuiltinColor.
			if (BUILTIN_NAMES[i].equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates the stroke of this pen. A variabled dash grows with the pen width.
	 */
	public Stroke createStroke()
	{
		// A negative width is treated as 0.
		float width = penWidth < 0 ? 0 : penWidth;
		// The range tests rely on BasicStroke's cap and join constants being consecutive. An
		// out-of-range cap becomes square, and an out-of-range join becomes round, not the miter
		// default.
		int cap = endCaps >= BasicStroke.CAP_BUTT && endCaps <= BasicStroke.CAP_SQUARE ? endCaps : BasicStroke.CAP_SQUARE;
		int join = lineJoints >= BasicStroke.JOIN_MITER && lineJoints <= BasicStroke.JOIN_BEVEL ? lineJoints : BasicStroke.JOIN_ROUND;
		// BUILTIN_DASHES is indexed by the same id as BUILTIN_NAMES. An id out of range, the solid
		// line and the invisible pen all get no dash array.
		float[] dash = dashPattern >= 0 && dashPattern < BUILTIN_DASHES.length ? BUILTIN_DASHES[dashPattern] : null;
		if (dash == null)
		{
			return new BasicStroke(width, cap, join);
		}
		// The scaled values go into a new array so the shared built-in dash arrays never change.
		float[] d = new float[dash.length];
		// Example: "Dashed" {6, 4} at width 3 with variabled dash becomes {18, 12}. Widths up to 1
		// keep the base lengths.
		float scale = variabledDash && width > 1 ? width : 1;
		for (int i = 0; i < d.length; i++)
		{
			d[i] = dash[i] * scale;
		}
		return new BasicStroke(width, cap, join, 10f, d, 0f);
	}

	/**
	 * Draws the shape with this pen. An invisible pen, a pen without color or of width 0 draws
	 * nothing. An outlined pen draws the outline of the stroke.
	 */
	public void draw(Graphics2D g2d, Shape shape)
	{
		// INVISIBLE must be checked here, because createStroke would give a solid stroke for that
		// id.
		if (dashPattern == INVISIBLE || penColor == null || penColor.getColor() == null || penWidth <= 0)
		{
			return;
		}
		Stroke old = g2d.getStroke();
		Stroke stroke = createStroke();
		g2d.setColor(penColor.getColor());
		if (outlined)
		{
			// The stroke's outline is drawn with a 1-pixel line, so a wide pen shows as two thin
			// edges instead of a filled band.
			g2d.setStroke(new BasicStroke(1f));
			g2d.draw(stroke.createStrokedShape(shape));
		}
		else
		{
			g2d.setStroke(stroke);
			g2d.draw(shape);
		}
		g2d.setStroke(old);
	}

	public float getPenWidth()
	{
		return penWidth;
	}

	public void setPenWidth(float penWidth)
	{
		this.penWidth = penWidth;
	}

	public void setPenWidth(int penWidth)
	{
		this.penWidth = penWidth;
	}

	public int getEndCaps()
	{
		return endCaps;
	}

	public void setEndCaps(int endCaps)
	{
		this.endCaps = endCaps;
	}

	public int getLineJoints()
	{
		return lineJoints;
	}

	public void setLineJoints(int lineJoints)
	{
		this.lineJoints = lineJoints;
	}

	public int getDashPattern()
	{
		return dashPattern;
	}

	public void setDashPattern(int dashPattern)
	{
		this.dashPattern = dashPattern;
	}

	public boolean isOutlined()
	{
		return outlined;
	}

	public void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
	}

	/**
	 * A null Boolean counts as false.
	 */
	public void setOutlined(Boolean outlined)
	{
		this.outlined = outlined != null && outlined.booleanValue();
	}

	public boolean isVariabledDash()
	{
		return variabledDash;
	}

	public void setVariabledDash(boolean variabledDash)
	{
		this.variabledDash = variabledDash;
	}

	public void setVariabledDash(Boolean variabledDash)
	{
		this.variabledDash = variabledDash != null && variabledDash.booleanValue();
	}

	public ChartColorPattern getPenColor()
	{
		return penColor;
	}

	public void setPenColor(ChartColorPattern penColor)
	{
		this.penColor = penColor;
	}

	/**
	 * Sets the transparency of the pen color, 0 for opaque up to 1.
	 */
	public void setTransparency(float transparency)
	{
		if (penColor != null)
		{
			// Changes the color pattern object in place, so anything else holding the same
			// ChartColorPattern sees the change.
			penColor.setAlpha(transparency);
		}
	}

	public int getJointRadiusUnit()
	{
		return jointRadiusUnit;
	}

	public void setJointRadiusUnit(int unit)
	{
		this.jointRadiusUnit = unit;
	}

	public float getJointRadiusPixel()
	{
		return jointRadiusPixel;
	}

	public void setJointRadiusPixel(float pixel)
	{
		this.jointRadiusPixel = pixel;
	}

	public void setJointRadiusPixel(int pixel)
	{
		this.jointRadiusPixel = pixel;
	}

	public boolean getIsChangedPenColorByFml()
	{
		return changedPenColorByFml;
	}

	public void setIsChangedPenColorByFml(boolean b)
	{
		changedPenColorByFml = b;
	}

	public String getPenColorFml()
	{
		return penColorFml;
	}

	public void setPenColorFml(String fml)
	{
		penColorFml = fml;
	}

	public boolean getIsChangedTransparencyByFml()
	{
		return changedTransparencyByFml;
	}

	public void setIsChangedTransparencyByFml(boolean b)
	{
		changedTransparencyByFml = b;
	}

	public String getTransparencyFml()
	{
		return transparencyFml;
	}

	public void setTransparencyFml(String fml)
	{
		transparencyFml = fml;
	}

	public Object clone()
	{
		try
		{
			ChartPenStyle p = (ChartPenStyle)super.clone();
			if (penColor != null)
			{
				// super.clone copies the fields shallowly. The color pattern is copied so that
				// changing the copy's color or transparency leaves this pen alone. The strings are
				// shared, since they are immutable.
				p.penColor = (ChartColorPattern)penColor.clone();
			}
			return p;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
