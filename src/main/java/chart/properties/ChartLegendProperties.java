/*
 * Holds the settings of a chart legend as plain fields with getters and setters; nothing checks a
 * value or links one field to another, so the setters can be called in any order. The label style
 * and the color-by labels start as new objects, and the color-by labels have no setter, so only
 * clone replaces them. Flags that may arrive boxed get a second setter that turns null into false.
 * clone returns a copy whose background, label style and color-by labels are separate objects, so
 * restyling the copy leaves this legend as it was.
 */
package chart.properties;

import chart.data.ChartDataFilter;

/**
 * The properties of the legend of a chart: where it goes, how its labels look and what they
 * show.
 */
public class ChartLegendProperties extends ChartComponentProperties implements Cloneable, ChartPropertiesable
{
	/** the style of the labels */
	private ChartLabelProperties labelStyle = new ChartLabelProperties();

	/** the labels of a legend whose colors come from a summary */
	private ChartLegendColorByProperties colorByProperty = new ChartLegendColorByProperties();

	private String customerTotalLabel;
	private String customerTotalLabelFormula;
	private String dataMappingFile;
	/**
	 * The array is stored and returned as the same object, so a caller that changes it after
	 * setIconStyleList or getIconStyleList changes this legend's value too.
	 */
	private int[] iconStyleList;
	private boolean inheritShapeFromNode;
	private boolean isScroll;
	private boolean isTruncate;
	private int labelFilterSource;
	private int labelHSpacing;
	private int labelVSpacing;
	/**
	 * legendFilter, legendMessage, percentFormat and valueFormat are held by reference, and clone
	 * below does not replace them, so a copy may share them with this legend.
	 */
	private ChartDataFilter legendFilter;
	private ChartMessageProperties legendMessage;
	private ChartDataFilter percentFormat;
	/**
	 * placement and subPlacement are integer codes kept exactly as given; no range is checked
	 * here, so the code that reads them decides what an unknown value does.
	 */
	private int placement;
	private int subPlacement;
	private boolean useColorByLegend;
	private ChartDataFilter valueFormat;
	private boolean autoSize;
	private boolean reverseLabels;
	private boolean showLineForLineChart;
	private boolean showPercent;
	private boolean showTips;
	private boolean showValues;

	public String getCustomerTotalLabel()
	{
		return customerTotalLabel;
	}

	public void setCustomerTotalLabel(String customerTotalLabel)
	{
		this.customerTotalLabel = customerTotalLabel;
	}

	public String getCustomerTotalLabelFormula()
	{
		return customerTotalLabelFormula;
	}

	public void setCustomerTotalLabelFormula(String customerTotalLabelFormula)
	{
		this.customerTotalLabelFormula = customerTotalLabelFormula;
	}

	public String getDataMappingFile()
	{
		return dataMappingFile;
	}

	public void setDataMappingFile(String dataMappingFile)
	{
		this.dataMappingFile = dataMappingFile;
	}

	public int[] getIconStyleList()
	{
		return iconStyleList;
	}

	public void setIconStyleList(int[] iconStyleList)
	{
		this.iconStyleList = iconStyleList;
	}

	public boolean getInheritShapeFromNode()
	{
		return inheritShapeFromNode;
	}

	public void setInheritShapeFromNode(boolean inheritShapeFromNode)
	{
		this.inheritShapeFromNode = inheritShapeFromNode;
	}

	public boolean getIsScroll()
	{
		return isScroll;
	}

	public void setIsScroll(boolean isScroll)
	{
		this.isScroll = isScroll;
	}

	/**
	 * A null Boolean, such as a missing value, stores false instead of failing on unboxing; the
	 * other boxed setters of this class follow the same rule.
	 */
	public void setIsScroll(Boolean isScroll)
	{
		this.isScroll = isScroll != null && isScroll.booleanValue();
	}

	public boolean getIsTruncate()
	{
		return isTruncate;
	}

	public void setIsTruncate(boolean isTruncate)
	{
		this.isTruncate = isTruncate;
	}

	public void setIsTruncate(Boolean isTruncate)
	{
		this.isTruncate = isTruncate != null && isTruncate.booleanValue();
	}

	public int getLabelFilterSource()
	{
		return labelFilterSource;
	}

	public void setLabelFilterSource(int labelFilterSource)
	{
		this.labelFilterSource = labelFilterSource;
	}

	public int getLabelHSpacing()
	{
		return labelHSpacing;
	}

	public void setLabelHSpacing(int labelHSpacing)
	{
		this.labelHSpacing = labelHSpacing;
	}

	public int getLabelVSpacing()
	{
		return labelVSpacing;
	}

	public void setLabelVSpacing(int labelVSpacing)
	{
		this.labelVSpacing = labelVSpacing;
	}

	public ChartDataFilter getLegendFilter()
	{
		return legendFilter;
	}

	public void setLegendFilter(ChartDataFilter legendFilter)
	{
		this.legendFilter = legendFilter;
	}

	public ChartMessageProperties getLegendMessage()
	{
		return legendMessage;
	}

	public void setLegendMessage(ChartMessageProperties legendMessage)
	{
		this.legendMessage = legendMessage;
	}

	public ChartDataFilter getPercentFormat()
	{
		return percentFormat;
	}

	public void setPercentFormat(ChartDataFilter percentFormat)
	{
		this.percentFormat = percentFormat;
	}

	public int getPlacement()
	{
		return placement;
	}

	public void setPlacement(int placement)
	{
		this.placement = placement;
	}

	public int getSubPlacement()
	{
		return subPlacement;
	}

	public void setSubPlacement(int subPlacement)
	{
		this.subPlacement = subPlacement;
	}

	public boolean getUseColorByLegend()
	{
		return useColorByLegend;
	}

	public void setUseColorByLegend(boolean useColorByLegend)
	{
		this.useColorByLegend = useColorByLegend;
	}

	public ChartDataFilter getValueFormat()
	{
		return valueFormat;
	}

	public void setValueFormat(ChartDataFilter valueFormat)
	{
		this.valueFormat = valueFormat;
	}

	public boolean isAutoSize()
	{
		return autoSize;
	}

	public void setAutoSize(boolean autoSize)
	{
		this.autoSize = autoSize;
	}

	public void setAutoSize(Boolean autoSize)
	{
		this.autoSize = autoSize != null && autoSize.booleanValue();
	}

	public boolean isReverseLabels()
	{
		return reverseLabels;
	}

	public void setReverseLabels(boolean reverseLabels)
	{
		this.reverseLabels = reverseLabels;
	}

	public void setReverseLabels(Boolean reverseLabels)
	{
		this.reverseLabels = reverseLabels != null && reverseLabels.booleanValue();
	}

	public boolean isShowLineForLineChart()
	{
		return showLineForLineChart;
	}

	public void setShowLineForLineChart(boolean showLineForLineChart)
	{
		this.showLineForLineChart = showLineForLineChart;
	}

	public boolean isShowPercent()
	{
		return showPercent;
	}

	public void setShowPercent(boolean showPercent)
	{
		this.showPercent = showPercent;
	}

	public void setShowPercent(Boolean showPercent)
	{
		this.showPercent = showPercent != null && showPercent.booleanValue();
	}

	public boolean isShowTips()
	{
		return showTips;
	}

	public void setShowTips(boolean showTips)
	{
		this.showTips = showTips;
	}

	public void setShowTips(Boolean showTips)
	{
		this.showTips = showTips != null && showTips.booleanValue();
	}

	public boolean isShowValues()
	{
		return showValues;
	}

	public void setShowValues(boolean showValues)
	{
		this.showValues = showValues;
	}

	public void setShowValues(Boolean showValues)
	{
		this.showValues = showValues != null && showValues.booleanValue();
	}

	public ChartLabelProperties getLabelStyle()
	{
		return labelStyle;
	}

	/**
	 * Accepts null; getLabelStyle then returns null and clone leaves the copy's label style null
	 * too.
	 */
	public void setLabelStyle(ChartLabelProperties labelStyle)
	{
		this.labelStyle = labelStyle;
	}

	/**
	 * Outside clone the field is never reassigned, so this returns the object created with the
	 * legend and callers change the color-by labels through it.
	 */
	public ChartLegendColorByProperties getColorByProperty()
	{
		return colorByProperty;
	}

	/**
	 * Clone the legend properties; the background, the label style and the color-by labels are cloned too.
	 */
	public Object clone()
	{
		try
		{
			// The reference fields that the lines below do not replace are left as super.clone set
			// them, so they can still point at this legend's objects.
			ChartLegendProperties clone = (ChartLegendProperties)super.clone();
			// background belongs to the parent class; it is cloned so that the copy can change its
			// background without touching this legend's.
			if (background != null)
			{
				clone.background = (chart.graphics.ChartBackground)background.clone();
			}
			if (labelStyle != null)
			{
				clone.labelStyle = (ChartLabelProperties)labelStyle.clone();
			}
			if (colorByProperty != null)
			{
				clone.colorByProperty = (ChartLegendColorByProperties)colorByProperty.clone();
			}
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			// Turns the checked exception into an unchecked InternalError, so callers of clone
			// need no try block.
			throw new InternalError(e.toString());
		}
	}
}
