/*
 * Builds a combination chart from several chart types, each tagged as primary or secondary, and
 * works out the set of axes they share. addChartType narrows per-group flags for each axis kind.
 * It rejects a type whose horizontal setting differs from the first type in its group. Setters
 * store the axes and titles the caller supplies. prepareWriting then picks one X axis kind per
 * group and creates hidden axes for supported kinds that were not set. It gives each axis a fixed
 * id, links X and Y axes to each other, and hands the chart types and axes to plotArea, so every
 * add and set call must come before it.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class CombinationChartArea extends ChartArea implements ComboChartInfo
{
	/**
	 * Each element is an Object[] of {type, Boolean primary}, kept in the order added;
	 * prepareWriting and getTypeList read entry[0] and entry[1] by these positions.
	 */
	private Vector chartTypeEntries = new Vector(2);

	private ValueAxis yAxis;
	private ValueAxis secondYAxis;

	private CategoryAxis xAxis;
	private ValueAxis valueXAxis;
	private DateAxis dateXAxis;

	private CategoryAxis secondCategoryXAxis;
	private ValueAxis secondValueXAxis;
	private DateAxis secondDateXAxis;

	private Title xAxisTitle;
	private Title yAxisTitle;
	private Title secondXAxisTitle;
	private Title secondYAxisTitle;
	
	/**
	 * Each group's flags are copied from its first type and then ANDed with every later type, so a
	 * flag stays true only if every type in that group supports that axis kind; a group with no
	 * types supports nothing.
	 */
	private boolean categoryXSupported = false;	
	private boolean valueXSupported = false;
	private boolean dateXSupported = false;
	private boolean valueYSupported = false;
	private boolean secondCategoryXSupported = false;	
	private boolean secondValueXSupported = false;
	private boolean secondDateXSupported = false;
	private boolean secondValueYSupported = false;
	
	/**
	 * Taken from the first type added to each group; later types in that group must match it or
	 * addChartType refuses them.
	 */
	private boolean primaryHorizontal = false;
	private boolean secondaryHorizontal = false;
	
	/**
	 * Number of types accepted per group; while it is zero, that group's flags and orientation
	 * have not been set yet.
	 */
	private int primaryCount = 0;
	private int secondaryCount = 0;
	

	/**
	 * Throws when no chart type was added. Axis ids are fixed per kind: 0, 1 and 2 for primary
	 * category, value and date X; 3 for primary Y; 4, 5 and 6 for secondary X; 7 for secondary Y.
	 * A *_pos local that is 0 or more marks that axis as in use.
	 */
	protected void prepareWriting()
	{
		super.prepareWriting();
		if(chartTypeEntries.size() <= 0)
		{
			throw new RuntimeException("The total chart type count in this combination chart should be greater than 0.");
		}
		ChartType[] tList = new ChartType[chartTypeEntries.size()];
		
		int primaryXAxisId = -1;
		int primaryYAxisId = -1;
		int	secondXAxisId = -1;
		int	secondYAxisId = -1;

		int category_x_axis_early_pos = -1;
		int value_x_axis_early_pos = -1;
		int date_x_axis_early_pos = -1;
		int value_y_axis_pos = -1;
		int category_x_axis2_early_pos = -1;
		int value_x_axis2_early_pos = -1;
		int date_x_axis2_early_pos = -1;
		int value_y_axis2_pos = -1;
	
		Axis baseXAxis = null;
		Axis baseXAxis2 = null;
		
		// The primary X axis is first a supported kind the caller set, tried in category, value,
		// date order; failing that, the first supported kind gets a new hidden axis. Example:
		// value and date supported, only dateXAxis set, gives date with id 2 even though value is
		// tried first.
		if(categoryXSupported && xAxis != null)
		{
			category_x_axis_early_pos = 0;
			primaryXAxisId = 0;
		}
		else if(valueXSupported && valueXAxis != null)
		{
			value_x_axis_early_pos = 1;
			primaryXAxisId = 1;
		}
		else if(dateXSupported && dateXAxis != null)
		{
			date_x_axis_early_pos = 2;
			primaryXAxisId = 2;
		}
		else if(categoryXSupported)
		{
			category_x_axis_early_pos = 0;
			primaryXAxisId = 0;
			this.xAxis = new CategoryAxis();
			xAxis.setVisible(false);
		}
		else if(valueXSupported)
		{
			value_x_axis_early_pos = 1;
			primaryXAxisId = 1;
			this.valueXAxis = new ValueAxis();
			valueXAxis.setVisible(false);
		}
		else if(dateXSupported)
		{
			date_x_axis_early_pos = 2;
			primaryXAxisId = 2;
			this.dateXAxis = new DateAxis();
			dateXAxis.setVisible(false);
		}
		
		// A supported Y axis is always used, and a hidden one is created if the caller set none.
		if(valueYSupported)
		{
			value_y_axis_pos = 3;
			primaryYAxisId = 3;
			if(yAxis == null)
			{
				this.yAxis = new ValueAxis();
				yAxis.setVisible(false);
			}
		}
		
		// With no secondary X axis supplied and both groups sharing orientation, the secondary X
		// axis copies the primary's kind as a hidden axis, if the secondary group supports it.
		// Example: primary category plus secondCategoryXSupported gives a hidden category axis
		// with id 4.
		if(secondCategoryXAxis == null && secondValueXAxis == null && secondDateXAxis == null && primaryHorizontal == secondaryHorizontal)
		{	
			if(category_x_axis_early_pos >= 0 && secondCategoryXSupported)
			{
				category_x_axis2_early_pos = 4;
				secondXAxisId = 4;
				
				this.secondCategoryXAxis = new CategoryAxis();
				secondCategoryXAxis.setVisible(false);
			}
			else if(value_x_axis_early_pos >= 0 && secondValueXSupported)
			{
				value_x_axis2_early_pos = 5;
				secondXAxisId = 5;
				
				this.secondValueXAxis = new ValueAxis();
				secondValueXAxis.setVisible(false);
			}
			else if(date_x_axis_early_pos >= 0 && secondDateXSupported)
			{
				date_x_axis2_early_pos = 6;
				secondXAxisId = 6;
				
				this.secondDateXAxis = new DateAxis();
				secondDateXAxis.setVisible(false);
			}
		}

		// If the step above chose nothing, the same rule as the primary applies. If the secondary
		// group supports no X kind, secondXAxisId stays -1 and no secondary X axis is added.
		if(secondXAxisId == -1)
		{
			if(this.secondCategoryXSupported && secondCategoryXAxis != null)
			{
				category_x_axis2_early_pos = 4;
				secondXAxisId = 4;
			}
			else if(this.secondValueXSupported && secondValueXAxis != null)
			{
				value_x_axis2_early_pos = 5;
				secondXAxisId = 5;
			}
			else if(this.secondDateXSupported && secondDateXAxis != null)
			{
				date_x_axis2_early_pos = 6;
				secondXAxisId = 6;
			}
			else if(this.secondCategoryXSupported)
			{
				category_x_axis2_early_pos = 4;
				secondXAxisId = 4;
				this.secondCategoryXAxis = new CategoryAxis();
				secondCategoryXAxis.setVisible(false);
			}
			else if(this.secondValueXSupported)
			{
				value_x_axis2_early_pos = 5;
				secondXAxisId = 5;
				this.secondValueXAxis = new ValueAxis();
				secondValueXAxis.setVisible(false);
			}
			else if(this.secondDateXSupported)
			{
				date_x_axis2_early_pos = 6;
				secondXAxisId = 6;
				this.secondDateXAxis = new DateAxis();
				secondDateXAxis.setVisible(false);
			}
		}
		
		if(secondValueYSupported)
		{
			value_y_axis2_pos = 7;
			secondYAxisId = 7;
			if(secondYAxis == null)
			{
				secondYAxis = new ValueAxis();
				secondYAxis.setVisible(false);
			}
		}
		
		
		
		// Id arrays list X before Y and leave out a missing id. Example: primary category with Y
		// gives {0, 3}, Y alone gives {3}, and neither gives an empty array.
		int[] primaryAxes = null;
		if(primaryXAxisId >= 0)
		{
			if(primaryYAxisId >= 0)
			{
				primaryAxes = new int[]{primaryXAxisId, primaryYAxisId};
			}
			else
			{
				primaryAxes = new int[]{primaryXAxisId};
			}
		}
		else
		{
			if(primaryYAxisId >= 0)
			{
				primaryAxes = new int[]{primaryYAxisId};
			}
			else
			{
				primaryAxes = new int[0];
			}
		}
		
		int[] secondAxes = null;
		if(secondXAxisId >= 0)
		{
			if(secondYAxisId >= 0)
			{
				secondAxes = new int[]{secondXAxisId, secondYAxisId};
			}
			else
			{
				secondAxes = new int[]{secondXAxisId};
			}
		}
		else
		{
			if(secondYAxisId >= 0)
			{
				secondAxes = new int[]{secondYAxisId};
			}
			else
			{
				secondAxes = new int[0];
			}
		}
		
		// Each type receives its group's id array, so all types in one group point at the same
		// axes.
		for(int i = 0; i < chartTypeEntries.size(); i++)
		{
			Object[] entry = (Object[])chartTypeEntries.get(i);
			tList[i] = (CommonChartType)entry[0];
			
			if(((Boolean)entry[1]).booleanValue())
			{
				((CommonChartType)entry[0]).setAxisIds(primaryAxes);
			}
			else
			{
				((CommonChartType)entry[0]).setAxisIds(secondAxes);
			}
		}

		plotArea.setChartTypes(tList);

		// Axes are added as primary Y, secondary Y, primary X, secondary X. The else-if chains
		// below add at most one X axis per group.
		Vector axisList = new Vector(4);
		if(value_y_axis_pos >= 0)
		{
			if(yAxisTitle != null)
			{
				yAxis.setTitle(yAxisTitle);
			}
			yAxis.setId(primaryYAxisId);
			if(primaryXAxisId >= 0)
			{
				yAxis.setCrossAxisId(primaryXAxisId);
			}
			axisList.add(yAxis);
		}

		if(value_y_axis2_pos >= 0)
		{
			if(secondYAxisTitle != null)
			{
				secondYAxis.setTitle(secondYAxisTitle);
			}
			secondYAxis.setId(secondYAxisId);
			if(secondXAxisId >= 0)
			{
				secondYAxis.setCrossAxisId(secondXAxisId);
			}
			axisList.add(secondYAxis);
		}

		if(category_x_axis_early_pos >= 0)
		{
			if(xAxisTitle != null)
			{
				xAxis.setTitle(xAxisTitle);
			}
			xAxis.setId(primaryXAxisId);
			if(primaryYAxisId >= 0)
			{
				xAxis.setCrossAxisId(primaryYAxisId);
			}
			if(value_y_axis_pos >= 0)
			{
				// Crossing settings flow both ways: the X axis's stored Y-cross position or max
				// choice is applied to the Y axis, then the Y axis's stored X-cross setting is
				// applied back to the X axis. Here a position of 0 or less is not applied. The max
				// choice passes 2 when true and 3 when false.
				if(xAxis.getYAxisCrossPosition() > 0)
				{
					yAxis.setCrossesAt(xAxis.getYAxisCrossPosition());
				}
				else if(xAxis.getIsYAxisCrossMaxSet())
				{
					yAxis.setCrosses(xAxis.getIsYAxisCrossMax() ? (byte) 2 : (byte) 3);
				
				}
				// When the category axis asks for the Y axis on tick marks, the Y axis gets
				// crossBetween 2.
				if(xAxis.getIsYAxisOnTickMark())
				{
					yAxis.setCrossBetween((byte) 2);
				}
				
				if(yAxis.getCatAxisCrossPositionSet())
				{
					this.xAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
				}
				else if(yAxis.getIsXAxisCrossMaxSet())
				{
					this.xAxis.setCrosses(yAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			}
			// When both groups have types and the primary group is horizontal, the primary X axis
			// is reversed. The value and date branches below follow the same rule.
			if(primaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				xAxis.setIsReverseOrder(true);
			}
			axisList.add(xAxis);
		}
		else if(value_x_axis_early_pos >= 0)
		{
			if(xAxisTitle != null)
			{
				valueXAxis.setTitle(xAxisTitle);
			}
			valueXAxis.setId(primaryXAxisId);
			if(primaryYAxisId >= 0)
			{
				valueXAxis.setCrossAxisId(primaryYAxisId);
			}
			if(value_y_axis_pos >= 0)
			{
				// For a value X axis, the Y axis's crossing is read from the X axis's
				// category-cross getters rather than the Y-cross getters used for category axes.
				if(valueXAxis.getCatAxisCrossPositionSet())
				{
					this.yAxis.setCrossesAt(valueXAxis.getCatAxisCrossPosition());
				}
				else if(valueXAxis.getIsXAxisCrossMaxSet())
				{
					this.yAxis.setCrosses(valueXAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);				
				}
				if(yAxis.getCatAxisCrossPositionSet())
				{
					valueXAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
				}
				else if(yAxis.getIsXAxisCrossMaxSet())
				{
					valueXAxis.setCrosses(yAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			}
			if(primaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				valueXAxis.setIsReverseOrder(true);
			}
			axisList.add(valueXAxis);
		}
		else if(date_x_axis_early_pos >= 0)
		{
			if(xAxisTitle != null)
			{
				dateXAxis.setTitle(xAxisTitle);
			}
			dateXAxis.setId(primaryXAxisId);
			if(primaryYAxisId >= 0)
			{
				dateXAxis.setCrossAxisId(primaryYAxisId);
			}
			if(value_y_axis_pos >= 0)
			{
				// Unlike the category branch, a date axis position is applied when its explicit
				// flag is set, whatever its value.
				if(dateXAxis.getIsYAxisCrossPositionSet())
				{
					this.yAxis.setCrossesAt(dateXAxis.getYAxisCrossPosition());
				}
				else if(dateXAxis.getIsYAxisCrossMaxSet())
				{
					this.yAxis.setCrosses(dateXAxis.getIsYAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			
				if(yAxis.getCatAxisCrossPositionSet())
				{
					this.dateXAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
				}
				else if(yAxis.getIsXAxisCrossMaxSet())
				{
					this.dateXAxis.setCrosses(yAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			}
			if(primaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				dateXAxis.setIsReverseOrder(true);
			}
			axisList.add(dateXAxis);
		}

		// The secondary axes follow the primary pattern.
		if(category_x_axis2_early_pos >= 0)
		{
			if(secondXAxisTitle != null)
			{
				secondCategoryXAxis.setTitle(secondXAxisTitle);
			}
			secondCategoryXAxis.setId(secondXAxisId);
			if(secondYAxisId >= 0)
			{
				secondCategoryXAxis.setCrossAxisId(secondYAxisId);
			}
			if(value_y_axis2_pos >= 0)
			{
				if(secondCategoryXAxis.getYAxisCrossPosition() > 0)
				{
					secondYAxis.setCrossesAt(secondCategoryXAxis.getYAxisCrossPosition());
				}
				else if(secondCategoryXAxis.getIsYAxisCrossMaxSet())
				{
					secondYAxis.setCrosses(secondCategoryXAxis.getIsYAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
				else if(!secondaryHorizontal || primaryCount > 0)
				{
					secondYAxis.setCrosses((byte) 2);
				}
				
				if(secondCategoryXAxis.getIsYAxisOnTickMark())
				{
					secondYAxis.setCrossBetween((byte) 2);
				}
				
				if(secondYAxis.getCatAxisCrossPositionSet())
				{
					this.secondCategoryXAxis.setCrossesAt(secondYAxis.getCatAxisCrossPosition());
				}
				else if(secondYAxis.getIsXAxisCrossMaxSet())
				{
					this.secondCategoryXAxis.setCrosses(secondYAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
				
				// The secondary Y axis is reversed only here, when the primary group is vertical
				// and the secondary group is horizontal and has types.
				if(!primaryHorizontal && secondaryHorizontal && secondaryCount > 0)
				{
					secondYAxis.setIsReverseOrder(true);
				}
			}
			// The secondary X axis is reversed only when both groups are horizontal and both have
			// types.
			if(primaryHorizontal && secondaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				secondCategoryXAxis.setIsReverseOrder(true);
			}
			axisList.add(secondCategoryXAxis);
		}
		else if(value_x_axis2_early_pos >= 0)
		{
			if(secondXAxisTitle != null)
			{
				secondValueXAxis.setTitle(secondXAxisTitle);
			}
			secondValueXAxis.setId(secondXAxisId);
			if(secondYAxisId >= 0)
			{
				secondValueXAxis.setCrossAxisId(secondYAxisId);
			}
			if(value_y_axis2_pos >= 0)
			{
				if(secondValueXAxis.getCatAxisCrossPositionSet())
				{
					this.secondYAxis.setCrossesAt(secondValueXAxis.getCatAxisCrossPosition());
				}
				else if(secondValueXAxis.getIsXAxisCrossMaxSet())
				{
					this.secondYAxis.setCrosses(secondValueXAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				
				}
				else if(!secondaryHorizontal || primaryCount > 0)
				{
					this.secondYAxis.setCrosses((byte) 2);				
				}
				
				if(secondYAxis.getCatAxisCrossPositionSet())
				{
					secondValueXAxis.setCrossesAt(secondYAxis.getCatAxisCrossPosition());
				}
				else if(secondYAxis.getIsXAxisCrossMaxSet())
				{
					secondValueXAxis.setCrosses(secondYAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			}
			if(primaryHorizontal && secondaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				secondValueXAxis.setIsReverseOrder(true);
			}
			axisList.add(secondValueXAxis);
		}
		else if(date_x_axis2_early_pos >= 0)
		{
			if(secondXAxisTitle != null)
			{
				secondDateXAxis.setTitle(secondXAxisTitle);
			}
			secondDateXAxis.setId(secondXAxisId);
			if(secondYAxisId >= 0)
			{
				secondDateXAxis.setCrossAxisId(secondYAxisId);
			}
			if(value_y_axis2_pos >= 0)
			{
				if(secondDateXAxis.getIsYAxisCrossPositionSet())
				{
					this.secondYAxis.setCrossesAt(secondDateXAxis.getYAxisCrossPosition());
				}
				else if(secondDateXAxis.getIsYAxisCrossMaxSet())
				{
					this.secondYAxis.setCrosses(secondDateXAxis.getIsYAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
				else if(!secondaryHorizontal || primaryCount > 0)
				{
					this.secondYAxis.setCrosses((byte) 2);
				}
				
				if(secondYAxis.getCatAxisCrossPositionSet())
				{
					this.secondDateXAxis.setCrossesAt(secondYAxis.getCatAxisCrossPosition());
				}
				else if(secondYAxis.getIsXAxisCrossMaxSet())
				{
					this.secondDateXAxis.setCrosses(secondYAxis.getIsXAxisCrossMax() ? (byte) 2 : (byte) 3);
				}
			}
			if(primaryHorizontal && secondaryHorizontal && primaryCount > 0 && secondaryCount > 0)
			{
				secondDateXAxis.setIsReverseOrder(true);
			}
			axisList.add(secondDateXAxis);
		}
		
		// Copies the collected axes into a typed array in the order they were added above.
		Axis[] aList = new Axis[axisList.size()];
		for(int i = 0; i < axisList.size(); i++)
		{
			aList[i] = (Axis)axisList.get(i);
		}
		plotArea.setAxes(aList);
	}

	/**
	 * Axis and title setters cast to the concrete classes, so another implementation of the
	 * interface throws ClassCastException. prepareWriting ignores an axis of a kind that its group
	 * does not support.
	 */
	public void setXAxisInfo(jet.export.excel.api.chart.CatAxisInfo xAxis)
	{
		this.xAxis = (CategoryAxis) xAxis;
	}

	public void setXAxisInfo(jet.export.excel.api.chart.ValAxisInfo xAxis)
	{
		this.valueXAxis = (ValueAxis) xAxis;
	}

	public void setXAxisTitle(jet.export.excel.api.chart.TitleInfo title)
	{
		this.xAxisTitle = (Title) title;
	}

	public void setYAxisInfo(jet.export.excel.api.chart.ValAxisInfo yAxis)
	{
		this.yAxis = (ValueAxis) yAxis;
	}

	public void setYAxisTitle(jet.export.excel.api.chart.TitleInfo title)
	{
		this.yAxisTitle = (Title) title;
	}

	/**
	 * Returns false and stores nothing when type is not a CombineChartType, or when its
	 * orientation differs from earlier types in the same group. Example: the first primary type
	 * supports category X and value Y; a second supports value Y only; afterwards
	 * categoryXSupported is false and valueYSupported stays true.
	 */
	public boolean addChartType(jet.export.excel.api.chart.TypeInfo type, boolean primary)
	{
		if(type instanceof CombineChartType)
		{
			if(primary)
			{	
				if(primaryCount > 0)
				{
					if(primaryHorizontal != ((CombineChartType)type).isHorizontal())
					{
						return false;
					}
								
					this.categoryXSupported = this.categoryXSupported && ((ChartType)type).supportsXCategoryAxis();
					this.valueXSupported = this.valueXSupported && ((ChartType)type).supportsXValueAxis();
					this.dateXSupported = this.dateXSupported && ((ChartType)type).supportsXDateAxis();
					this.valueYSupported = this.valueYSupported && ((ChartType)type).supportsYValueAxis();
				}
				else
				{
					primaryHorizontal = ((CombineChartType)type).isHorizontal();
					this.categoryXSupported = ((ChartType)type).supportsXCategoryAxis();
					this.valueXSupported = ((ChartType)type).supportsXValueAxis();
					this.dateXSupported = ((ChartType)type).supportsXDateAxis();
					this.valueYSupported = ((ChartType)type).supportsYValueAxis();
				}
				primaryCount++;
			}
			else
			{
				if(secondaryCount > 0)
				{
					if(secondaryHorizontal != ((CombineChartType)type).isHorizontal())
					{
						return false;
					}
								
					this.secondCategoryXSupported = this.secondCategoryXSupported && ((ChartType)type).supportsXCategoryAxis();
					this.secondValueXSupported = this.secondValueXSupported && ((ChartType)type).supportsXValueAxis();
					this.secondDateXSupported = this.secondDateXSupported && ((ChartType)type).supportsXDateAxis();
					this.secondValueYSupported = this.secondValueYSupported && ((ChartType)type).supportsYValueAxis();
				}
				else
				{
					secondaryHorizontal = ((CombineChartType)type).isHorizontal();
					this.secondCategoryXSupported = ((ChartType)type).supportsXCategoryAxis();
					this.secondValueXSupported = ((ChartType)type).supportsXValueAxis();
					this.secondDateXSupported = ((ChartType)type).supportsXDateAxis();
					this.secondValueYSupported = ((ChartType)type).supportsYValueAxis();
				}
				secondaryCount++;
			}
		
			chartTypeEntries.add(new Object[]{type, Boolean.valueOf(primary)});
			return true;
		}
		return false;
	}

	public void setSecondXAxis(CatAxisInfo axis2)
	{
		this.secondCategoryXAxis = (CategoryAxis) axis2;
	}

	public void setSecondYAxis(ValAxisInfo axis2)
	{
		this.secondYAxis = (ValueAxis) axis2;
	}

	/**
	 * Combination charts write no 3D properties, so this override is empty.
	 */
	void write3DProps(XMLStreamWriter writer, NoneRelsPart parent) throws XlsxDocumentException
	{
		
	}

	public void setSecondXAxis(ValAxisInfo xAxis2)
	{
		this.secondValueXAxis = (ValueAxis) xAxis2;
	}

	public void setSecondXAxisTitle(TitleInfo xTitle2)
	{
		this.secondXAxisTitle = (Title) xTitle2;
	}

	public void setSecondYAxisTitle(TitleInfo yTitle2)
	{
		this.secondYAxisTitle = (Title) yTitle2;
	}

	/**
	 * Types come back in the order added, with primary and secondary types mixed.
	 */
	public TypeInfo[] getTypeList()
	{
		TypeInfo[] result = new TypeInfo[chartTypeEntries.size()];
		for(int i = 0; i < chartTypeEntries.size(); i++)
		{
			result[i] = (TypeInfo)((Object[])chartTypeEntries.get(i))[0];
		}
		return result;
	}

	public boolean isComboChart()
	{
		return true;
	}

	/**
	 * These return the flags narrowed by addChartType; each is false until a type is added to that
	 * group.
	 */
	public boolean supportSecondCategoryXAxis()
	{
		return secondCategoryXSupported;
	}

	public boolean supportSecondValueYAxis()
	{
		return secondValueYSupported;
	}

	public boolean supportSecondValueXAxis()
	{
		return secondValueXSupported;
	}

	public boolean supportCategoryXAxis()
	{
		return this.categoryXSupported;
	}

	public boolean supportValueYAxis()
	{
		return this.valueYSupported;
	}

	public boolean supportValueXAxis()
	{
		return this.valueXSupported;
	}

	public TitleInfo getSecondYAxisTitle()
	{
		return secondYAxisTitle;
	}

	public TitleInfo getSecondXAxisTitle()
	{
		return secondXAxisTitle;
	}

	public TitleInfo getYAxisTitle()
	{
		return yAxisTitle;
	}

	public TitleInfo getXAxisTitle()
	{
		return xAxisTitle;
	}

	public void setXAxisInfo(DateAxisInfo xAxis)
	{
		this.dateXAxis = (DateAxis) xAxis;
	}

	public void setSecondXAxis(DateAxisInfo xAxis2)
	{
		this.secondDateXAxis = (DateAxis) xAxis2;
	}

	public boolean supportDateXAxis()
	{
		return this.dateXSupported;
	}

	public boolean supportSecondDateXAxis()
	{
		return this.secondDateXSupported;
	}
}
