/*
 * Collects the settings and per-group data that drive color-by-value shading on a chart, and turns
 * them into legend properties. Callers set a color-by type, start, end and zero colors held as
 * "0x" hex strings, a value range and fill patterns. They feed group values through addNewGroup,
 * which keeps groupNames, orgGrp and groupValues as parallel lists with a {min, max} pair per
 * group. setLegendProperty first calls init to copy the group names into labels, then fills in
 * either icon fill patterns with display names or a single gradient label, depending on the type.
 * The two static getMapColor methods map a number to a color by linear interpolation: one blends
 * two colors with an optional zero color in between, the other walks a list of color stops.
 */
package chart.util;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartGradientLabelProperty;
import chart.properties.ChartLegendProperties;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ChartMapColorInfo
{
	/**
	 * Color-by type codes stored in type; setLegendProperty returns early for NONE and handles
	 * SINGLE_COLOR, COLOR_BY_FIELD and COLOR_BY_CONDITIONAL_FILL in one shared branch.
	 */
	public final static int NONE = 0;
	public final static int SINGLE_COLOR = 1;
	public final static int COLOR_BY_FIELD = 2;
	public final static int COLOR_BY_ONE_SUMMARY = 3;
	public final static int COLOR_BY_GROUP_SUMMARY = 4;
	public final static int COLOR_BY_CONDITIONAL_FILL = 6;
	public final static String NO_COLOR = "No_Color";
	/**
	 * Colors are kept as "0x" followed by six hex digits, the form calculateStartColorFlg writes
	 * and parseColor reads back; start and end stay empty until a setter fills them.
	 */
	String startClr = "";
	String endClr = "";
	/**
	 * The zero color defaults to white and is used by the gradient legend for the zero point.
	 */
	String zeroClr = "0xffffff";
	boolean mapZeroToWhite;
	/**
	 * Value range copied into the gradient legend label for the one-summary type.
	 */
	double startV;
	double endV;
	/**
	 * Rebuilt by init from groupNames on every setLegendProperty call; its size sets how many icon
	 * fills the unfiltered legend branches produce.
	 */
	List  labels;
	List  fills;
	int   type;
	String summName = "";
	/**
	 * groupNames, orgGrp and groupValues are parallel: index i holds the joined name string, the
	 * original name list and a double[2] of {min, max} for the same group, because addNewGroup
	 * appends to all three together.
	 */
	List   groupNames = new Vector();
	Vector orgGrp = new Vector();
	List   groupValues = new Vector();
	boolean inited = false;
	private List lightColorList;
	private List nameList;
	boolean reverse;
	boolean calculateStartColorFlg = false;
	/**
	 * Created only by addNewGroup, this holds each new group's name list in arrival order; the
	 * filtered legend branches walk it.
	 */
	List colorByGroupList = null;
	/**
	 * Strings that getIndex searches to find a group's position, which then picks the group's
	 * fill.
	 */
	Vector originGroupList = null;
	/**
	 * When set, setLegendProperty takes the filtered branches that iterate colorByGroupList
	 * instead of labels.
	 */
	boolean useFilter = false ;
	boolean isVaryColor = false;
	/**
	 * Maps a single group part to the display name used by getGroupDisplayNames.
	 */
	Hashtable heatmapGroupNameTable = new Hashtable();
	
	public ChartMapColorInfo()
	{
	}
	
	/**
	 * set fills
	 * @param fills
	 */
	public void setFills(List fills)
	{
		this.fills = fills;
	}
	
	public List getFills()
	{
		return this.fills;
	}
	
	/**
	 * set colorby type
	 * @param type
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return this.type;
	}
	
	/**
	 * set startClr
	 * 
	 * @param startClr
	 */
	public void setCustomStartColor(String startClr)
	{
		this.startClr = startClr;
	}
	
	public void setCustomStartColor(Color color)
	{
		if(color!=null)
			this.startClr = calculateStartColorFlg(color);
	}
	
	public void setCustomEndColor(Color color)
	{
		if(color!=null)
			this.endClr = calculateStartColorFlg(color);
	}
	
	/**
	 * get startClr
	 * 
	 * @return startClr
	 */
	public String getCustomStartColor()
	{
		return this.startClr;
	}

	/**
	 * set endClr
	 * 
	 * @param endClr
	 */
	public void setCustomEndColor(String endClr)
	{
		this.endClr = endClr;
	}
	
	/**
	 * get endClr
	 * 
	 * @return endClr
	 */
	public String getCustomEndColor()
	{
		return this.endClr;
	}
	
	/**
	 * get zeroClr
	 * 
	 * @return
	 */
	public String getCustomZeroColor()
	{
		return this.zeroClr;
	}
	
	/**
	 * set zeroClr
	 * 
	 * @param zeroClr
	 */
	public void setCustomZeroColor(String zeroClr)
	{
		this.zeroClr = zeroClr;
	}

	public void setCustomZeroColor(Color color)
	{
		if(color!=null)
			this.zeroClr = calculateStartColorFlg(color);
	}
	
	/**
	 * set this.startV
	 * @param startV
	 */
	public void setStartValue(double startV)
	{
		this.startV = startV;
	}
	
	public double getStartValue()
	{
		return this.startV;
	}
	
	/**
	 * set this.endV
	 * @param endV
	 */
	public void setEndValue(double endV)
	{
		this.endV = endV;
	}
	
	public double getEndValue()
	{
		return this.endV;
	}
	
	/**
	 * set zeroClr
	 */
	public void setCustomZeroValue(String zeroClr)
	{
		this.zeroClr = zeroClr;
	}
	public Color getCustomZeroValue()
	{
		return parseColor(this.zeroClr);
	}

	public String getZeroColor()
	{
		return this.zeroClr;
	}
	
	/**
	 * set mapZeroToWhite
	 * 
	 * @param mapZeroToWhite
	 */
	public void setMapZeroToWhite(boolean mapZeroToWhite)
	{
		this.mapZeroToWhite = mapZeroToWhite;
	}
	
	public boolean getMapZeroToWhite()
	{
		return this.mapZeroToWhite;
	}
	
	/**
	 * only useful for color by summary
	 * 
	 * @param summName
	 */
	public void setSummaryName(String summName)
	{
		this.summName = summName;
	}
	
	public String getSummaryName()
	{
		return this.summName;
	}
	
	/**
	 * Records one value for a group identified by its joined name (parts "A" and "B" give "A, B").
	 * A new name appends a group with range {v, v}; a known name widens that group's {min, max}.
	 * Null or empty names are ignored, and lookup is a linear scan over all groups.
	 */
	public void addNewGroup(List name, double v)
	{
		if(name == null || name.size() <= 0)
			return;
		
		StringBuffer sb = new StringBuffer();
		int index = -1;
		appendNames(sb, name);
		String nameStr = sb.toString();
		for(int i = 0; i < groupNames.size(); i++)
		{
			if(((String)groupNames.get(i)).equals(nameStr))
			{
				index = i;
				break;
			}
		}
		
		if(index < 0)
		{
			groupNames.add(nameStr);
			orgGrp.add(name);
			double[] vl = new double[]{0.0,0.0};
			vl[0] = v;
			vl[1] = v;
			groupValues.add(vl);
			if(colorByGroupList == null)
				colorByGroupList = new Vector();
			
			colorByGroupList.add(name);
		}
		
		{
			// For a new group the pair was just seeded with v, so only an existing group's range
			// can change here; for example {2, 5} with v = 7 becomes {2, 7}.
			double vl[] = null;
			if(index < 0)
				vl = (double[])groupValues.get(groupValues.size() - 1);
			else
				vl = (double[])groupValues.get(index);
				
			if(vl[0] > v)
				vl[0] = v;
			if(vl[1] < v)
				vl[1] = v;
		}
	}
	
	/**
	 * Like the single-value form, but folds a whole list of values into the group's {min, max};
	 * every element must be a Double or the cast throws. Null or empty names or values are
	 * ignored.
	 */
	public void addNewGroup(List name, List values)
	{
		if(name == null || name.size() <= 0 || values == null || values.size() <= 0)
			return;
		
		StringBuffer sb = new StringBuffer();
		appendNames(sb, name);
		String nameStr = sb.toString();
		
		int index = -1;
		for(int i = 0; i < groupNames.size(); i++)
		{
			if(((String)groupNames.get(i)).equals(nameStr))
			{
				index = i;
				break;
			}
		}
		
		if(index < 0)
		{
			double[] vl = new double[2];
			double vl1 = 0, vl2 = 0;
			// Seeds both ends from the first value and scans the rest, so {4.0, 1.0, 9.0} yields
			// {1.0, 9.0}.
			vl[0] = vl[1] = ((Double) (values.get(0))).doubleValue();
			for(int j = 1; j < values.size(); j++)
			{
				double v = ((Double) (values.get(j))).doubleValue();
				if(v < vl[0])
					vl[0] = v;
				if(v > vl[1])
					vl[1] = v;
			}
			groupNames.add(nameStr);
			orgGrp.add(name);
			groupValues.add(vl);
			if(colorByGroupList == null)
				colorByGroupList = new Vector();
			colorByGroupList.add(name);
			return;
		}
		
		
		{
			// An existing group starts from its stored range, so every new value is compared
			// against it.
			double vl[] = (double[])groupValues.get(index);
			double vl1 = 0, vl2 = 0;
			for(int j = 0; j < values.size(); j++)
			{
				double v = ((Double) (values.get(j))).doubleValue();
				if(v < vl[0])
					vl[0] = v;
				if(v > vl[1])
					vl[1] = v;
			}
		}
	}
	
	/**
	 * Scales each channel to 30% and adds 159, pulling any color toward a light tint: black gives
	 * (159,159,159) and white gives 235.5, truncated to (235,235,235). A null color yields white.
	 */
	private Color lightenColor(Color newcolor)
	{
		if(newcolor == null)
			return new Color(255,255,255);
			
		float r = 0.3f * newcolor.getRed(),
			  g = 0.3f * newcolor.getGreen(),
			  b = 0.3f * newcolor.getBlue();
		return new Color((int) (r + 159.0f), (int) (g + 159.0f), (int) (b + 159.0f));
	}
	
	/**
	 * Joins parts with ", " and no trailing separator; the result is the key that addNewGroup
	 * matches groups on.
	 */
	private void appendNames(StringBuffer sb, List name)
	{
		for(int i = 0; i < name.size(); i++)
		{
			sb.append((String)name.get(i));
			if(i != name.size() - 1)
			{
				sb.append(",");
				sb.append(" ");
			}
		}
	}
	
	/**
	 * Moves each channel 90% of the way toward 255: a channel of 0 becomes 255 - 25.5 = 229.5,
	 * truncated to 229, while 255 stays 255. Returns null for a null color.
	 */
	public static Color getHighColor(Color color)
	{
		if(color != null)	
		{
			float r = color.getRed();
			float g = color.getGreen();
			float b = color.getBlue();
			
			return new Color((int)(255 -(255 - r) * 0.1f) , (int)(255 -(255 - g) * 0.1f) , (int)(255 -(255 - b) * 0.1f));
		}
		else
			return null;
	}
	
	/**
	 * 
	 * <p> get a map color in a single color
	 */
	public static Color getMapColor(double dArg, double startV, double endV, Color startColor, Color endColor, boolean isCustomZero, Color c)
	{
		// The value is clamped into [startV, endV] first, so anything below the range maps as
		// startV and anything above as endV.
		double value = dArg;
		double minV = startV;
		double maxV = endV;

		value = value < minV ? minV : value;
		value = value > maxV ? maxV : value;		
		
		double redTotal = 0.0d;
		
		double greenTotal = 0.0d;
		double blueTotal = 0.0d;

		Color _color = null;
		
		// An empty range would divide by zero below, so it returns a copy of endColor, or null
		// when endColor is null; this check runs before the null check on the colors.
		if(minV == maxV)
		{
			return (endColor == null) ? null : new Color(endColor.getRGB());
		}
	
		// Outside the empty-range case, a missing start or end color yields white.
		if(startColor != null &&
			endColor != null)
		{
		
			// The zero-color path has an effect only when the range spans zero (minV < 0 < maxV).
			// It requires c to be non-null, since c is read as soon as isCustomZero is true.
			if(isCustomZero)
			{
				Color tempColor = new Color(c.getRed(),c.getGreen(),c.getBlue());
				if(	minV < 0 &&
					maxV > 0 &&
					value == 0	)
				{
					return tempColor;
				}
				// Negative values blend from startColor at minV to the zero color at 0 by the
				// fraction |value - minV| / |minV|; with minV = -10 and value = -5 the result sits
				// halfway between them.
				if(	value < 0 &&
					minV < 0 &&
					maxV > 0)
				{
					Color bColor = new Color(startColor.getRGB());
					double tempRed = tempColor.getRed() - bColor.getRed();
					double tempGreen = tempColor.getGreen() - bColor.getGreen();
					double tempBlue = tempColor.getBlue() - bColor.getBlue();
		
					tempRed = tempRed * Math.abs(value - minV) / Math.abs(minV);
					tempGreen = tempGreen * Math.abs(value - minV) / Math.abs(minV);
					tempBlue = tempBlue * Math.abs(value - minV) / Math.abs(minV);
					
					redTotal = bColor.getRed() + tempRed;
					greenTotal = bColor.getGreen() + tempGreen;
					blueTotal = bColor.getBlue() + tempBlue;
					redTotal = redTotal > 255 ? 255 : redTotal;
					greenTotal = greenTotal > 255 ? 255 : greenTotal;
					blueTotal = blueTotal > 255 ? 255 : blueTotal;
					
					_color = new Color((int)redTotal , (int)greenTotal , (int)blueTotal);
					return _color;
				}
				
				// Positive values blend from the zero color at 0 to endColor at maxV by value /
				// maxV; with maxV = 20 and value = 5 the result is a quarter of the way to
				// endColor.
				if(	maxV > 0 &&
					minV < 0 &&
					value > 0	
				 )
				{
					Color bColor = new Color(endColor.getRGB()); 
					double tempRed = bColor.getRed() - tempColor.getRed();
					double tempGreen = bColor.getGreen() - tempColor.getGreen();
					double tempBlue = bColor.getBlue() - tempColor.getBlue();
					tempRed = tempRed * Math.abs(value) / Math.abs(maxV);
					tempGreen = tempGreen * Math.abs(value) / Math.abs(maxV);
					tempBlue = tempBlue * Math.abs(value) / Math.abs(maxV);

					redTotal = tempColor.getRed() + tempRed;
					greenTotal = tempColor.getGreen() + tempGreen;
					blueTotal =  tempColor.getBlue() + tempBlue;
					redTotal = redTotal > 255 ? 255 : redTotal;
					greenTotal = greenTotal > 255 ? 255 : greenTotal;
					blueTotal = blueTotal > 255 ? 255 : blueTotal;
					
					_color = new Color((int)redTotal , (int)greenTotal , (int)blueTotal);
					return _color;
				}
			}
			
			{
				// Plain two-color blend by (value - minV) / (maxV - minV), used when there is no
				// zero color or the range does not span zero. Start (0,0,255), end (255,0,0),
				// range 0 to 100 and value 25 give red 63.75 and blue 191.25, truncated to
				// (63,0,191).
				Color bColor = new Color(startColor.getRGB()); 
				Color aColor = new Color(endColor.getRGB()); 
				double tempRed = aColor.getRed() - bColor.getRed();
				double tempGreen = aColor.getGreen() - bColor.getGreen();
				double tempBlue = aColor.getBlue() - bColor.getBlue();
				
				tempRed = tempRed * Math.abs(value - minV) / Math.abs(maxV - minV);
				tempGreen = tempGreen * Math.abs(value - minV) / Math.abs(maxV - minV);
				tempBlue = tempBlue * Math.abs(value - minV) / Math.abs(maxV - minV);
				
				redTotal = bColor.getRed() + tempRed;
				greenTotal = bColor.getGreen() + tempGreen;
				blueTotal = bColor.getBlue() + tempBlue;
				// After clamping, the fraction stays in [0, 1], so each channel lies between the
				// two endpoint channels.
				redTotal = redTotal > 255 ? 255 : redTotal;
				greenTotal = greenTotal > 255 ? 255 : greenTotal;
				blueTotal = blueTotal > 255 ? 255 : blueTotal;
				
				_color = new Color((int)redTotal , (int)greenTotal , (int)blueTotal);
				return _color;
			}
		}
		else
		{
			return new Color(255,255,255);
		}
	}
	
	/**
	 * 
	 * <p> get a map color interpolated between the color stops
	 */
	public static Color getMapColor(double dArg, double[] values, Color[] colors)
	{
		// Interpolates between adjacent color stops, where colors[i] is the color at values[i] and
		// the values are expected in ascending order.
		Color _color = null;
		
		// Null arrays, fewer than two stops or arrays of different lengths all yield null.
		if(values == null || colors == null)
		{
			return _color;
		}
		if(values.length < 2 || colors.length < 2 || values.length != colors.length)
		{
			return _color;
		}
		else
		{
			int nSize = values.length;
			double dLoop = dArg;
			double dMin = values[0];
			double dMax = values[nSize - 1];
			// Clamp to the first and last stop values.
			dLoop = dLoop < dMin ? dMin : dLoop;
			dLoop = dLoop > dMax ? dMax : dLoop;
			// When the first and last values are equal, the last color object itself is returned,
			// not a copy.
			if(dMin == dMax)
			{
				return colors[nSize - 1];
			}
			
			double dRedTotal = 0.0d;
			double dGreenTotal = 0.0d;
			double dBlueTotal = 0.0d;
			
			try
			{
				int nIndex = -1;
				
				// Takes the first segment that contains the value, so a value sitting on a shared
				// stop uses the lower segment; with ascending values a segment is always found.
				for(int i = 0; i < nSize - 1; i++)
				{
					if(dLoop >= values[i] && dLoop <= values[i + 1])
					{
						nIndex = i;
						break;
					}
				}
				
				// A segment can be missing only when the values are out of order; the value then
				// maps to a copy of the first or the last color.
				if(nIndex < 0)
				{
					if(dLoop < values[0])
					{
						return new Color(colors[0].getRGB());
					}
					return new Color(colors[nSize - 1].getRGB());
				}
				
				// Linear blend inside the segment: values {0, 50, 100} with black, red (255,0,0)
				// and white, and dArg 75, use segment 1 at fraction 0.5, giving (255, 127.5,
				// 127.5), truncated to (255,127,127).
				dRedTotal = colors[nIndex].getRed() + (dLoop - values[nIndex]) * (colors[nIndex + 1].getRed() - colors[nIndex].getRed()) / (values[nIndex + 1] - values[nIndex]) ;
				dGreenTotal = colors[nIndex].getGreen() + (dLoop - values[nIndex]) * (colors[nIndex + 1].getGreen() - colors[nIndex].getGreen()) / (values[nIndex + 1] - values[nIndex]) ;
				dBlueTotal = colors[nIndex].getBlue() + (dLoop - values[nIndex]) * (colors[nIndex + 1].getBlue() - colors[nIndex].getBlue()) / (values[nIndex + 1] - values[nIndex]) ;
						
				dRedTotal = dRedTotal > 255 ? 255 : dRedTotal;
				dGreenTotal = dGreenTotal > 255 ? 255 : dGreenTotal;
				dBlueTotal = dBlueTotal > 255 ? 255 : dBlueTotal;
				// Both bounds are clamped here because stop colors may rise or fall between
				// segments.
				dRedTotal = dRedTotal < 0 ? 0 : dRedTotal;
				dGreenTotal = dGreenTotal < 0 ? 0 : dGreenTotal;
				dBlueTotal = dBlueTotal < 0 ? 0 : dBlueTotal;
				_color = new Color((int)dRedTotal, (int)dGreenTotal, (int)dBlueTotal);
				 
				return _color;
			}
			catch(Exception ex)
			{
				// Any exception, such as a null entry in colors, yields null instead of
				// propagating.
				_color = null;
				return _color;
			}
			
		}
	}
	
	/**
	 * Drops the first two characters as the "0x" prefix and reads the rest as hex RGB, so
	 * "0xffffff" gives white. Null, too short or non-hex input returns null.
	 */
	private Color parseColor(String s)
	{
		try
		{
			if(s == null)
				return null;
			int n = Integer.parseInt(s.substring(2),16);
			return new Color(n);
		}
		catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * set properties of legend
	 * 
	 * 1.see colorby type
	 * 2.need step:
	 *   2.1:set colorbyproperty->usegradient
	 *   2.2:set colorbyproperty->cutomizedLiabels
	 */
	public void setLegendProperty(ChartLegendProperties attr)
	{
		if(attr == null)
			return;
		// init runs before the NONE check, so labels is rebuilt from groupNames on every call,
		// even when no legend is configured.
		this.init();
		if(this.type == ChartMapColorInfo.NONE)
			return;//only for no legend
		
		attr.setInheritShapeFromNode(false);
		// Discrete legends: one icon fill per entry, shown with customized display names.
		if(this.type == ChartMapColorInfo.COLOR_BY_FIELD 
			|| this.type == ChartMapColorInfo.SINGLE_COLOR
			|| this.type == ChartMapColorInfo.COLOR_BY_CONDITIONAL_FILL	)
		{
			attr.setUseColorByLegend(true);
			attr.getColorByProperty().setCutomizedLiabels(this.getGroupDisplayNames());
			List lbValues = new Vector();
			// Unfiltered: one fill per label. Field coloring without vary color, and single color,
			// reuse the first fill. Other cases cycle through the fills, so with three fills the
			// fourth label gets the first fill (3 % 3 = 0).
			if(!colorByGroupList())
			{
				if(this.fills != null && this.labels != null && this.fills.size() > 0)
				{
					for(int i = 0; i < this.labels.size(); i++)
					{
						if((this.type == ChartMapColorInfo.COLOR_BY_FIELD && !isVaryColor) 
							|| this.type == ChartMapColorInfo.SINGLE_COLOR)
							lbValues.add(this.fills.get(0));
						else
							lbValues.add(this.fills.get(i % this.fills.size()));
					}
				}
			}
			else
			{
				// Filtered: walks colorByGroupList instead of labels and picks each fill by the
				// group's position in originGroupList through getIndex. Groups not found there get
				// no icon, so this list can be shorter than the labels.
				if(this.fills != null && this.labels != null && this.fills.size() > 0)
				{
					int svcount = 0;
					for(int i = 0; i < colorByGroupList.size(); i++)
					{
						if((this.type == ChartMapColorInfo.COLOR_BY_FIELD && !isVaryColor) 
							|| this.type == ChartMapColorInfo.SINGLE_COLOR)
							lbValues.add(this.fills.get(0));
						else
						{
							int index = getIndex((List)colorByGroupList.get(i),originGroupList);
							if(index >= 0)
								lbValues.add(this.fills.get(index % this.fills.size()));
						}
					}
				}
			}
			attr.getColorByProperty().setIconFillPatterns(lbValues);
			attr.getColorByProperty().setUseGradientLabel(false);
			attr.getColorByProperty().setIsCutomized(true);
			attr.getColorByProperty().setCutomizedLiabels(this.getGroupDisplayNames());
			return;
		}
		else if(this.type == ChartMapColorInfo.COLOR_BY_ONE_SUMMARY)
		{
			// A single gradient entry built from the start and end colors and the value range;
			// each label gets the first fill as its icon.
			attr.setUseColorByLegend(true);
			attr.getColorByProperty().setUseGradientLabel(true);
			attr.getColorByProperty().setIsCutomized(false);
			List lbValues = new Vector();
			if(this.fills != null && this.fills.size() > 0)
			{
			
				// labels cannot be null here, because init has just built it.
				for(int i = 0; i < this.labels.size(); i++)
				{
					
					lbValues.add(this.fills.get(0));
				}
			}
			attr.getColorByProperty().setIconFillPatterns(lbValues);
			//create gradientLabelsProperty
			ChartGradientLabelProperty prop = new ChartGradientLabelProperty();
			// With exactly one label the gradient is flat in the end color; otherwise reverse
			// swaps which end of the gradient the start color sits at.
			if(this.labels != null && this.labels.size() == 1)
			{
				prop.setStartColor(parseColor(this.endClr));
				prop.setEndColor(parseColor(this.endClr));
			}
			else if(! this.reverse )
			{
				prop.setStartColor(parseColor(this.startClr));
				prop.setEndColor(parseColor(this.endClr));
			}
			else
			{
				prop.setStartColor(parseColor(this.endClr));
				prop.setEndColor(parseColor(this.startClr));
			}
			prop.setStartValue(this.startV);
			prop.setEndValue(this.endV);
			prop.setLabel(this.summName);
			prop.setLabelStyle((ChartTextStyle)attr.getLabelStyle().getTextStyle().clone());
			prop.setTitleStyle((ChartTextStyle)attr.getLabelStyle().getTextStyle().clone());
			prop.setIconWidth(attr.getLabelStyle().getIcon().getIconWidth());
			prop.setIconHeight(attr.getLabelStyle().getIcon().getIconHeight());
			prop.setMapZeroToWhite(this.mapZeroToWhite);
			prop.setZeroUseColor(parseColor(this.zeroClr));
			List gradientLabelsProperty = new Vector();
			gradientLabelsProperty.add(prop);
			attr.getColorByProperty().setGradientLabelsProperty(gradientLabelsProperty);
			return;
		}
		else if(this.type == ChartMapColorInfo.COLOR_BY_GROUP_SUMMARY)
		{
			// Same shape as the discrete branch, except that fills always cycle by position, with
			// no first-fill case.
			attr.setUseColorByLegend(true);
			attr.getColorByProperty().setCutomizedLiabels(this.getGroupDisplayNames());
			attr.getColorByProperty().setUseGradientLabel(false);
			attr.getColorByProperty().setIsCutomized(true);
			attr.getColorByProperty().setIsCutomized(true);
			List lbValues = new Vector();
			if(!colorByGroupList())
			{
				if(this.fills != null && this.labels != null && this.fills.size() > 0)
				{
					
					for(int i = 0; i < this.labels.size(); i++)
					{
						lbValues.add(this.fills.get(i % this.fills.size()));
					}
				}
			}
			else
			{
				if(this.fills != null && this.labels != null && this.fills.size() > 0)
				{
					for(int i = 0; i < colorByGroupList.size(); i++)
					{
						// As in the filtered discrete branch, groups absent from originGroupList
						// are skipped.
						int index = getIndex((List)colorByGroupList.get(i),originGroupList);
						if(index >= 0)
							lbValues.add(this.fills.get(index % this.fills.size()));
					}
				}
			}
			attr.getColorByProperty().setIconFillPatterns(lbValues);
		}
	}
	
	/**
	 * Replaces labels with a fresh copy of groupNames, so groups added by later addNewGroup calls
	 * show up only after the next init.
	 */
	public void init()
	{
		this.labels = new Vector();
		for(int i = 0; i < this.groupNames.size(); i++)
			this.labels.add(this.groupNames.get(i));
		inited = true;
	}
	
	private Color  getPatternColor(ChartFillPattern pattern)
	{
		// A solid pattern gives its color and a gradient gives its start color; any other pattern,
		// or null, gives null.
		if(pattern instanceof ChartColorPattern)
		{
			return ((ChartColorPattern)pattern).getColor();
		}
		else if(pattern instanceof ChartGradientPattern)
		{
			return ((ChartGradientPattern)pattern).getStartColor().getColor();
		}
		return null;
	}
	
	/**
	 * format the color as a "0xrrggbb" string
	 */
	private String calculateStartColorFlg(Color color)
	{
		// Writes "0x" plus two lowercase hex digits per channel, padding values under 16 with a
		// leading zero: (10, 200, 255) gives "0x0ac8ff". Alpha is dropped, and parseColor reads
		// this form back.
		StringBuffer sb = new StringBuffer();
		sb.append("0x");
		
		sb.append(color.getRed() < 16 ? "" + 0 + Integer.toHexString(color.getRed()) : Integer.toHexString(color.getRed()));
		sb.append(color.getGreen() < 16 ? "" + 0 + Integer.toHexString(color.getGreen()) : Integer.toHexString(color.getGreen()));
		sb.append(color.getBlue() < 16 ? "" + 0 + Integer.toHexString(color.getBlue()) : Integer.toHexString(color.getBlue()));
		return sb.toString();
	}

	/**
	 * Returns the first index in OgrpList whose string contains every non-null part of subList as
	 * a substring, or -1 when none matches or either list is null. Null entries are skipped, and
	 * an empty or all-null subList matches the first non-null entry. Because matching is by
	 * substring, a part "East" also matches "Northeast".
	 */
	int getIndex(List subList, List OgrpList)
	{
	    	if(subList == null || OgrpList == null)
	    		return -1;
	    	for(int i=0;i < OgrpList.size(); i++)
	    	{
	    		String grp = (String)OgrpList.get(i);
	    		if(grp == null)
	    			continue;
	    		boolean fflag = true;
	    		for(int m = 0;m < subList.size(); m++)
	    		{
	    			if(subList.get(m) != null)
	    			{
	    				if(grp.indexOf((String)subList.get(m)) < 0)
	    				{
	    					fflag = false;
	    					break;
	    				}
	    			}
	    		}
	    		if(fflag == true)
	    		{
	    			return i;
	    		}
	    	}
	    	return -1;
	}
	
	/**
	 * @return the groupNames
	 */
	public List getGroupNameList() 
	{
		return groupNames;
	}
	
	public List  getLabelList()
	{
		return labels;
	}
	
	/**
	 * @param groupNames the groupNames to set
	 */
	public void setGroupNameList(List groupNames) {
		// Replaces groupNames alone; orgGrp and groupValues keep their current contents.
		this.groupNames = groupNames;
	}

	/**
	 * @return the groupValues
	 */
	public List getGroupValues() {
		return groupValues;
	}

	/**
	 * @param groupValues the groupValues to set
	 */
	public void setGroupValues(List groupValues)
	{
		this.groupValues = groupValues;
	}
	
	/**
	 * @param reverse the reverse to set
	 */
	public void setReverseColor(boolean reverse)
	{
		this.reverse = reverse;
	}
	/**
	 * @return the reverse
	 */
	public boolean getReverseColor() 
	{
		return reverse;
	}
	
	private boolean colorByGroupList()
	{
		// The filtered legend branches run exactly when useFilter is set.
		return this.useFilter ;
	}
	public void setUseFilter(boolean useFilter)
	{
		this.useFilter = useFilter;
	}
	public void setOriginGroupList(Vector orGroupList)
	{
		this.originGroupList = orGroupList;
	}
	public void  setIsVaryColor( boolean isVaryColor)
	{
		this.isVaryColor = isVaryColor;
	}
	public void  setGroupNameTable(Hashtable heatmapGroupNameTable)
	{
		this.heatmapGroupNameTable = heatmapGroupNameTable;
	}
	public Hashtable  getGroupNameTable()
	{
		return this.heatmapGroupNameTable;
	}
	
	/**
	 * get a new group display name list
	 * @return
	 */
	private List getGroupDisplayNames()
	{
		// Without a name table this returns the labels list itself. Otherwise it builds one name
		// per orgGrp entry, mapping each part through heatmapGroupNameTable when a mapping exists
		// and keeping the part when it does not, joined with " ,". Parts ["N", "S"] with only N
		// mapped to "North" give "North ,S".
		Vector res = new Vector();
		if(this.heatmapGroupNameTable== null)
			return labels;
		else if(this.heatmapGroupNameTable.isEmpty())
			return labels;
		// The result follows orgGrp, which lines up with labels while both come only from
		// addNewGroup and init.
		int gSize = this.orgGrp.size();
		StringBuffer gName = new StringBuffer();
		for(int i=0;i<gSize;i++)
		{
			List g = (List)this.orgGrp.get(i);
			// A null group still takes a slot, as an empty name, so positions stay aligned with
			// the fills.
			if(g == null)
			{
				res.add("");
				continue;
			}
			gName.setLength(0);
			for(int j=0;j<g.size();j++)
			{
				String gn = (String)g.get(j);
				String temp = (String)this.heatmapGroupNameTable.get(gn);
				if(temp == null)
				{	
					// A null part with no mapping adds nothing but its separator.
					if(gn != null )
						gName.append(gn);
					if(j < g.size()- 1)
						gName.append(" ,");
				}
				else
				{
					gName.append(temp);
					if(j < g.size()- 1)
						gName.append(" ,");
				}
			}
			res.add(gName.toString());
		}
		return res;
	}
}
