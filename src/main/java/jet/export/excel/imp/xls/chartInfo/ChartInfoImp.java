/*
 * Collects the chart types, axes, titles, legend and areas given through the ComboChartInfo
 * interface and turns them into lists of Biff records for a chart in an xls worksheet. At most two
 * chart types are held in total, split between primaryTypes and secondaryTypes. readyWrite moves
 * secondary settings into the primary slots when no primary type exists and passes the total
 * series count to every type. It should run before the record producers, since getPrimaryType
 * indexes primaryTypes directly. getAxisRecords, getSecondAxisRecords, getTitleRecords,
 * getFirstChart, produceDataRecords and getDataLabelRecords each return a List of records.
 * fontRecord, formatIndexRecord and formatRecord are shared state: each opening list is emitted
 * once, and its closing record is released later by takeFormatRecord, getAGEnd or getAllEnd, so
 * call order decides where these records land.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.BLabel;
import jet.export.excel.imp.xls.BNumber;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.Blank;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.Axcext;
import jet.export.excel.imp.xls.chart.Axis;
import jet.export.excel.imp.xls.chart.AxisLineFormat;
import jet.export.excel.imp.xls.chart.Begin;
import jet.export.excel.imp.xls.chart.CaterRange;
import jet.export.excel.imp.xls.chart.ChartFormat;
import jet.export.excel.imp.xls.chart.End;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Ifmt;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.Pos;
import jet.export.excel.imp.xls.chart.SeriesText;
import jet.export.excel.imp.xls.chart.SiIndex;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.Tick;
import jet.export.excel.imp.xls.chart.Unknown2;
import jet.export.excel.imp.xls.chart.Unknown3;
import jet.export.excel.imp.xls.chart.Unknown4;
import jet.export.excel.imp.xls.chart.Unknown5;
import jet.export.excel.imp.xls.chart.Unknown6;
import jet.export.excel.imp.xls.chart.Unknown7;
import jet.export.excel.imp.xls.chart.Unknown8;
import jet.export.excel.imp.xls.chart.Unknown9;
import jet.export.excel.imp.xls.chart.ValueRange;

public class ChartInfoImp implements ComboChartInfo
{
	/**
	 * Resolves font and number format indexes and supplies the color table for the LineFormat and
	 * AreaFormat records built here.
	 */
	private GlobalWorksheet worksheet;
	/**
	 * Types drawn on the primary axes. getPrimaryType reads element 0 without a null check, and
	 * addChartType can grow this array to two entries only when secondaryTypes is null.
	 */
	private BaseChartType[] primaryTypes;
	
	/**
	 * Types drawn on the secondary axes; when non-null, isComboChart is true and the second-axis
	 * support checks answer yes.
	 */
	private BaseChartType[] secondaryTypes;

	private AreaInfo chartArea;

	private AreaInfo plotArea;
	private LegendInfoImp legendInfo;
	 private TitleInfoImp chartTitle;
	 private TitleInfoImp yAxisTitle;
	 private TitleInfoImp xAxisTitle;
	 private TitleInfoImp secondYAxisTitle;
	 private TitleInfoImp secondXAxisTitle;
	 private boolean showDataTable;
	 
	 private ValAxisInfoImp yAxis;
	 private ValAxisInfoImp xAxis;
	 private ValAxisInfoImp secondYAxis;
	 private ValAxisInfoImp secondXAxis;
	 /**
	  * Category or date x axis, chosen over xAxis by getXAxisInfo when the primary type is a
	  * Series1VType.
	  */
	 private CatDateAxisBaseInfoImp xAxisCat;
	 private CatDateAxisBaseInfoImp secondXAxisCat;
	 
	/**
	 * Puts the one given type into the primary or the secondary array and leaves the other null; a
	 * type that is not a BaseChartType throws ClassCastException at the cast.
	 */
	ChartInfoImp(TypeInfo type, GlobalWorksheet worksheet, boolean isPrimary)
	{
		if (isPrimary)
		{
			this.primaryTypes = new BaseChartType[]
			{ (BaseChartType) type };
		}
		else
		{
			this.secondaryTypes = new BaseChartType[]
			{ (BaseChartType) type };
		}
		this.worksheet = worksheet;
	}

	@Override
	public TypeInfo[] getTypeList()
	{
		BaseChartType[] types = new BaseChartType[(primaryTypes != null ? primaryTypes.length
				: 0)
				+ (secondaryTypes != null ? secondaryTypes.length : 0)];
		int index = 0;
		if (primaryTypes != null)
		{
			for (int i = 0; i < primaryTypes.length; i++)
			{
				types[index++] = primaryTypes[i];
			}
		}
		if (secondaryTypes != null)
		{
			for (int i = 0; i < secondaryTypes.length; i++)
			{
				types[index++] = secondaryTypes[i];
			}
		}
		return types;
	}

	@Override
	public boolean isComboChart()
	{
		if (secondaryTypes != null)
		{
			return true;
		}
		if (primaryTypes != null && primaryTypes.length > 1)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setChartAreaInfo(ChartAreaInfo info)
	{
		chartArea = (AreaInfo)info;
	}

	public AreaInfo getAreaInfo()
	{
		return chartArea;
	}

	@Override
	public void setChartLegend(LegendInfo legend)
	{
		legendInfo = (LegendInfoImp)legend;
	}

	@Override
	public void setChartPlotInfo(ChartPlotAreaInfo info)
	{
		plotArea = (AreaInfo)info;
	}

	public AreaInfo getPlotArea()
	{
		return plotArea;
	}

	@Override
	public void setChartTitle(TitleInfo title)
	{
		chartTitle = (TitleInfoImp)title;
	}

	@Override
	public void setIsShowDataTable(boolean isShowDataTable)
	{
		showDataTable = isShowDataTable;
	}

	@Override
	public void setYAxisInfo(ValAxisInfo info)
	{
		yAxis = (ValAxisInfoImp)info;
	}

	// Writes the axis line format, then the major and minor grid lines; number format, tick and font come first when present.
	private void addAxisFormats(List list, AxisInfoImp axisImp)
	{
		  ChartFont font = null;
		  String format = null;
		  Tick tickImp = null;
		  BorderInfo axisStyle = null;
		  BorderInfo majorGridLine = null, minorGridLine = null;
		  // Grid lines are taken even from an invisible axis, while font, number format, tick and
		  // axis style are read only when the axis is visible.
		  if (axisImp != null)
		  {
			  majorGridLine = axisImp.getMajorGridLine();
			  minorGridLine = axisImp.getMinorGridLine();
			  if (!axisImp.isInVisible())
			  {
				  font = axisImp.getFont();
				  format = axisImp.getFormat();
				  tickImp = axisImp.getTick();
				  // For category and date axes, any nonzero tlt value on the Tick returned by
				  // getTick is replaced by 3.
				  if (tickImp != null && axisImp instanceof CatDateAxisBaseInfoImp)
				  {
					  if (tickImp.getTlt() != 0)
					  {
						  tickImp.setTlt((byte)3);
					  }
				  }
				  axisStyle = axisImp.getAxisStyle();
			  }
		  }
		  if (format != null)
		  {
			  list.add(new Ifmt(worksheet.getFormatIndex(format)));
		  }
		  // -1 means no font was found, so no Fontx record follows the tick.
		  short  fontIndex = -1;
		  if (font != null)
		  {
			  // The tick takes the font color, so axis labels and font share one color.
			  if (tickImp != null)
				  tickImp.setColor(font.getColor());
			  fontIndex = (short)worksheet.getFontIndex(font);
		  } 
		  // idx defaults to 8 and becomes 12 when the tick is shown. It feeds the default
		  // LineFormat and, as the flag idx == 12, the border's getFormat.
		  int idx = 8;
		  if (tickImp != null)
		  {
			  if (tickImp.isShow())
			  {
				  idx = 12;
			  }
			  list.add(tickImp);
		  }
		  if (fontIndex != -1)
		  {
			  list.add(new Fontx(fontIndex));
		  }
		  // Each line is written as an AxisLineFormat selector followed by its format: selector 0
		  // for the axis line, 1 for major grid lines and 2 for minor grid lines.
		  if (axisStyle  != null)
		  {
			  list.add(new AxisLineFormat((short)0));
			  list.add( axisStyle.getFormat(idx == 12));
		  }
		  else
		  {
			  list.add(new AxisLineFormat((short)0));
			  list.add(new LineFormat(0, (short)5, (short)-1, (short)idx,(short)0x4d, worksheet.getColorTable()));
		  }
		  if (majorGridLine != null)
		  {
			  list.add(new AxisLineFormat((short) 0x01));
			  list.add(majorGridLine.getFormat(false));
		  }
		  if (minorGridLine != null)
		  {
			  list.add(new AxisLineFormat((short) 0x02));
			  list.add(minorGridLine.getFormat(false));
		  }	
		  
	}

    /**
     * Writes the axis formats and then, for 3D types, selector 3 followed by the wall area (when
     * isCat) or the floor area. When that area is unset, a default line and a white auto-formatted
     * AreaFormat are written instead.
     */
    private void addTypeFormats(List list, BaseChartType type, AxisInfoImp axisImp,boolean isCat) throws IOException
    {
    	addAxisFormats(list, axisImp);
    	if (type.is3D())
    	{
    		// A type that reports is3D but is not a Type3D would throw ClassCastException here.
    		Type3D type3D = (Type3D)type;
    		list.add(new AxisLineFormat((short) 0x03));
    		AreaInfo a = null;
    		if (isCat)
    		{
    			a = type3D.getWall();
    		}
    		else
    		{
    			a = type3D.getFloor();
    		}
    		if (a != null)
    		{
    			list.add(a.getBorderRecord());
    			list.addAll(a.getAreaRecord());
    		}
    		else
    		{
    			list.add(new LineFormat(0, (short)0, (short)-1, (short)8,(short)0x4d, worksheet.getColorTable()));
    			
    			AreaFormat format = new AreaFormat(Color.white, Color.black, (short)1, worksheet.getColorTable());
    			format.setAutoFormat(true);
    			list.add(format);
    		}
    	}
    }

	/**
	 * Returns a new Unknown3 holding the same fixed twelve bytes on every call, whatever isCat is.
	 */
	private Unknown3 createHeaderRecord(boolean isCat)
	{
		 byte[] t = 
 		{
 			(byte)0x52,(byte)0x08,0x00,0x00,
 			0x00,0x00,0x00,0x00,
 			0x00,0x00,0x00,0x00
 		};
		 return new Unknown3(t);
	}
	
	/**
	 * Writes one axis block between Begin and End. Category and date axes add their range and
	 * extend records, the pending format opening list and a fixed Unknown5. Value axes add
	 * optional unit records and a ValueRange. A null axis gets a one-point CaterRange and a
	 * default Axcext. Formats and the held format closing record follow.
	 */
	private void addAxis(List result,BaseChartType type, AxisInfoImp axisImp, boolean isCat) throws IOException
	{
		result.add(new Axis((short)0));
		result.add(new Begin());
        if ( axisImp instanceof CatDateAxisBaseInfoImp )
        {
        	CatDateAxisBaseInfoImp axisImp2 = (CatDateAxisBaseInfoImp)axisImp;
        	result.add(axisImp2.getCatRangeRecord());
        	result.add(axisImp2.getAxisExtendRecord());
        	// getFormatRecords returns null once formatRecord is held, so only the first axis that
        	// asks writes the opening list.
        	List list = getFormatRecords(isCat, true);
        	if (list != null)
        		result.addAll(list);
        	byte[] t = 
           		{
           			(byte)0x56,(byte)0x08,0x00,0x00,
           			0x64,0x00,0x02,0x00,
           			0x78,(byte)0xBF,0x00,0x00
           		};
            result.add(new  Unknown5(t));
        }
        else if ( axisImp instanceof ValAxisInfoImp )
        {
        	ValAxisInfoImp impl = (ValAxisInfoImp)axisImp;
        	// -1 means no display unit is set.
        	if (impl.getUnit() != -1)
        	{
        		addUnitRecords(result, impl.getUnit(), impl.isShowUnit(), isCat, true);
        	}
        	result.add(new ValueRange(impl.min, impl.max, impl.majT, impl.minT, impl.cross, impl.getOp())); 
        }
        else
        {
        	short pointCount = 1;
        	result.add(new CaterRange(pointCount, pointCount, pointCount, pointCount)); 
            result.add(new Axcext()); 
        }
        // isCat is passed as true here, so on a 3D chart the x axis block carries the wall area
        // and addYAxis carries the floor.
        addTypeFormats(result, type, axisImp, true);
        // takeFormatRecord clears formatRecord, so the closing record lands in the first axis
        // block that finds it held, and later blocks add nothing here.
        Biff labelInter = takeFormatRecord();
        if (labelInter != null)
        {
        	result.add(labelInter);
        }
		result.add(new End());
	}

	// Writes the display unit records and the unit label of a value axis.
	private void addUnitRecords(List result, byte number, boolean isShow, boolean isCat, boolean altFormat)
	{
    	// altFormat reaches getFormatRecords as t2, which sets byte 8 of its Unknown3 to 3 instead
    	// of 1.
    	List tl = getFormatRecords(isCat, altFormat);
    	if (tl != null)
    	{
    		result.addAll(tl);
    	}
    	byte[] d = 
     		{
    			(byte)0x57,(byte)0x08,0x00,0x00,
    			number,0,0,0,
    			0,0,0,0,
    			0x59,0x40,0x01,0x00
    		};
    	result.add(new Unknown9(d));
     	byte[] s = 
     		{
     			(byte)0x54,(byte)0x08,0x00,0x00,
     			0x10,0x00,0x00,0x00,
     			0x00,0x00,0x00,0x00,
     		};
    	result.add(new  Unknown7(s));
    	result.add(new Unknown6(new Text((byte) 0x02, (byte) 0x02, (short) 0x0001,0, 0xFFFFFFEB, 0xFFFFFFE0, 0x00, 0x00, (short)0x00d0,(short)0x4D, (short)0x0010, (short)0x00)));
    	
    	result.add(new Unknown6(new Begin()));
    	result.add(new Unknown6(new Pos((short)0x02, (short)0x02, 0,0,0,0)));
    	try
    	{
    		result.add(new Unknown6(new Ai((byte)0, (byte)1, (short)0, (short)0,null)));
    	}
    	catch(IOException e)
    	{
    		
    	}
    	result.add(new Unknown6(new ObjectLink((short)0x0c, (short)0, (short)0)));
    	
    	result.add(new Unknown6(new End()));
    	
     	byte[] e = 
     		{
     			(byte)0x55,(byte)0x08,0x00,0x00,
     			0x10,0x00
     		};
    	result.add(new Unknown8(e));
	}

	/**
	 * Builds the primary axis records in order: x axis, y axis, the series axis for 3D types, then
	 * axis titles. Types 1, 2 and 3 return an empty list before any axis or title is looked up.
	 */
	public List getAxisRecords() throws IOException
	{
		List result = new ArrayList();
		BaseChartType type = getPrimaryType();
		byte records = type.getType();
		if ( records == 1 || records == 2 || records == 3 )
		{
			return result;
		}
		TitleInfoImp xAxisTitle = xAxisTitleImp();
		TitleInfoImp yAxisTitle = yAxisTitleImp();
		TitleInfoImp seriesTitle = null;
		AxisInfoImp axisInfo = getXAxisInfo();
		ValAxisInfoImp valueAxis = getYAxisValue();
		// A horizontal bar primary (type 5 with isBar) combined with a second type that is not
		// also a horizontal bar reverses the x axis, and only when both x and y axes are set. For
		// example, bar plus line leaves b at 1 and reverses; bar plus bar sets b to 0 and does
		// not.
		if (records == 0x05 && ((BarColumnTypeImp)type).isBar())
		{
			BaseChartType secondType = getSecondType();
			if (secondType != null)
			{
				 int b = 1;
				 if (secondType.getType()==5 && ((BarColumnTypeImp)secondType).isBar())
				 {
					b = 0;
			     }
				 if (b != 0 && axisInfo !=null && valueAxis != null)
				 {
					 axisInfo.setIsReverseOrder(true);
				 }
			}
		}
		addAxis(result, type, axisInfo, true);
		addYAxis(result, type, valueAxis, true);
		if (type.is3D())
		{
			Type3D type3D = (Type3D)type;
			seriesTitle = type3D.getSeriesAxisTitle();
			addSeriesAxis(result, type3D);
		}
		// Type 12 writes none of the three axis titles, including the 3D series title.
		if (type.getType() != 12)
		{
			if (xAxisTitle != null)
			{
				// The ObjectLink value is 3 for the x title, 2 for the y title and 7 for the
				// series axis title; getTitleRecords uses 1 for the chart title.
				addTitle(result,xAxisTitle,(short)3);
			}
			if (yAxisTitle != null)
			{
				addTitle(result,yAxisTitle,(short)2);
			}
			if (seriesTitle != null)
			{
				addTitle(result,seriesTitle,(short)0x07);
			}
		}
		
		return result;
	}

	/**
	 * Writes one title block: Text, Begin, Pos, Fontx, Ai, the title string, the title's rectangle
	 * records, ObjectLink with ltype, and End. Without a title font, a black Arial font of height
	 * 400 is registered in the worksheet and its index is used.
	 */
	private void addTitle(List s, TitleInfoImp imp, short ltype) throws IOException
	{
		Text text = imp.getText((byte)0,(byte)0);
		ChartFont font = imp.getFont(); 
    	if (font == null)
    	{
    		font = new ChartFont(worksheet.getColorTable());
    		font.setFontColor(Color.black);
    		font.setFontHeight((short)400);
    		font.setFontName("Arial");
    	}
    	int idx = worksheet.getFontIndex(font);
		int linkVar1 = 0, linkVar2 = 0, textId = 0;
		s.add(text);
		s.add(new Begin());
		s.add(new Pos((short)0x02, (short)0x02, 0,0,0,0));
		s.add(new Fontx((short)idx));
    	try
    	{
    		s.add(new Ai((byte)0, (byte)1, (short)0, (short)0,null));
    	}
    	catch(IOException e)
    	{
    		
    	}
		s.add(new SeriesText((short)textId,imp.getTitle()));
		List list = imp.getRectInfo();
		for (int m = 0; m < list.size(); m++)
		{
			s.add(list.get(m));
		}
		s.add(new ObjectLink(ltype, (short)linkVar1, (short)linkVar2));
		s.add(new End());
	}

	private TitleInfoImp yAxisTitleImp()
	{
		return yAxisTitle;
	}

	private TitleInfoImp xAxisTitleImp()
	{
		return xAxisTitle;
	}

	private TitleInfoImp secondYAxisTitleImp()
	{
		return secondYAxisTitle;
	}

	private TitleInfoImp secondXAxisTitleImp()
	{
		return secondXAxisTitle;
	}

	/**
	 * Writes the third axis of a 3D chart as Axis 2; when the type has no series axis, the block
	 * holds only Begin and End.
	 */
	private void addSeriesAxis(List s, Type3D chart)
	{
		s.add(new Axis((short)0x02));
		s.add(new Begin());
		SeriesAxisInfoImp axis = chart.getSeriesAxis();
		if (axis != null)
		{
			s.add(new CaterRange((short)0, axis.getLabelInterval(), axis.getTickMarkInterval(), axis.getOp()));
			addAxisFormats(s, axis);
		}
		s.add(new End());
	}

	/**
	 * Writes the value axis as Axis 1. A null axis gets an all-zero ValueRange with option 0x1f.
	 * Stacked 100% types multiply min, max, major, minor and cross by 100, so max 1.0 is written
	 * as 100.0.
	 */
	private void addYAxis(List result, BaseChartType type, ValAxisInfoImp imp, boolean isCat) throws IOException
	{
		boolean isUnit = false;
		result.add(new Axis((short)0x01));
		result.add(new Begin());
			if (imp == null)
			{
				result.add(new ValueRange(0,0,0,0,0,(short)0x1f));
			}
			else
			{
				if (imp.getUnit() != -1)
				{
					addUnitRecords(result, imp.getUnit(), imp.isShowUnit(), isCat, false);
					isUnit = true;
				}
				if (type.isStacked() && type.isF100())
				{
					   result.add(new ValueRange(imp.min*100.0, imp.max*100.0, imp.majT*100.0,  imp.minT*100.0, imp.cross*100.0, imp.getOp())); 
				}
				else
				{
					result.add(new ValueRange(imp.min, imp.max, imp.majT, imp.minT, imp.cross, imp.getOp())); 
				}
			}
		addTypeFormats(result, type, imp, false);
		// The Unknown4 written here has the same bytes as the record formatRecord holds. The held
		// one is then cleared, so addAxis does not write a second copy.
		if (isUnit)
		{
			byte[] w = 
     		{
				(byte)0x53,(byte)0x08,0x00,0x00,
				0x04,0x00
     		};
			result.add(new Unknown4(w));
			takeFormatRecord();
		}
		result.add(new End());
	}

	/**
	 * Series1VType primaries use the category or date x axis; all other types use the value x
	 * axis.
	 */
	private AxisInfoImp getXAxisInfo()
	{
		if (isSeries1VType(getPrimaryType()))
		{
			return xAxisCat;
		}
		return xAxis;
	}
	/**
	 * Picks the second x axis in the same way, based on the second type, and returns null when
	 * there is no second type.
	 */
	private AxisInfoImp getSecondXAxisInfo()
	{
		BaseChartType secondType = getSecondType();
		if (secondType == null)
			return null;
		if (isSeries1VType(secondType))
		{
			return secondXAxisCat;
		}
		return secondXAxis;
	}

	private ValAxisInfoImp getYAxisValue()
	{
		return yAxis;
	}
	/**
	 * Returns null without a second type, even if secondYAxis was set.
	 */
	private ValAxisInfoImp getSecondYAxisValue()
	{
		if (getSecondType() == null)
			return null;
		return secondYAxis;
	}

	private boolean isSeries1VType(BaseChartType primary)
	{
		return primary instanceof Series1VType;
	}

	/**
	 * Returns an empty list unless the chart is a combo. Otherwise it writes the second x axis
	 * block (or a default category block), the second y axis and the second titles, and closes
	 * with a ChartFormat block holding the second type's chart record.
	 */
	public List getSecondAxisRecords() throws IOException
	{
		List result = new ArrayList();
		if (!isComboChart())
			return result;
		BaseChartType secondType = getSecondType();
		AxisInfoImp axisInfo = getSecondXAxisInfo();
		ValAxisInfoImp valueAxis = getSecondYAxisValue();
		// Both second axes must exist before the x axis is set to cross at the maximum; any x axis
		// that is not category or date is cast to ValAxisInfoImp.
		if (axisInfo != null && valueAxis != null)
		{
			if (axisInfo instanceof CatDateAxisBaseInfoImp)
			{
				((CatDateAxisBaseInfoImp)axisInfo).setIsYAxisCrossMax(true);
			}
			else
			{
				((ValAxisInfoImp)axisInfo).setIsXAxisCrossMax(true);
			}
			// Mirrors getAxisRecords: a horizontal bar second type over a primary that is not a
			// horizontal bar reverses the second y axis.
			if (secondType.getType() == 5 && ((BarColumnTypeImp)secondType).isBar())
			{
					BaseChartType type = getPrimaryType();
					if (type != null)
					{
						int index = 1;
						if (type.getType() == 5 && ((BarColumnTypeImp)type).isBar())
							index = 0;
						if (index != 0)
						{
							valueAxis.setIsReverseOrder(true);
						}
					}
			}
		}
		// Without a second x axis, a default category block is written inline: CaterRange 1, 1, 1,
		// 3, an Axcext, format opening records if still pending, a fixed Unknown5, the default
		// axis line, and whatever takeFormatRecord returns.
		if (axisInfo != null )
		{
			addAxis(result, secondType, axisInfo,false);
		}
		else
		{
			result.add(new Axis((short)0));
			result.add(new Begin());
			short start = 1;
			result.add(new CaterRange(start, start, start, (short)(start+2)));
			result.add(new Axcext());
			List tl = getFormatRecords(false, false);
			if (tl != null)
			{
				result.addAll(tl);
			}
	    	byte[] t = 
       		{
       		(byte)0x56,(byte)0x08,0x00,0x00,
       			0x64,0x00,0x02,0x00,
       			0x78,(byte)0xBF
       		};
        	result.add(new  Unknown5(t));
        	result.add(new AxisLineFormat((short)0));
        	result.add(new LineFormat(0, (short)5, (short)-1, (short)8,(short)0x4d, worksheet.getColorTable()));
			result.add(takeFormatRecord());
			result.add(new End());
		}
        addYAxis(result, secondType, valueAxis, false);
        TitleInfoImp xAxisTitle = secondXAxisTitleImp();
        TitleInfoImp yAxisTitle = secondYAxisTitleImp();
        if (xAxisTitle != null)
        {
        	addTitle(result,xAxisTitle,(short)3);
        }
        if (yAxisTitle != null)
        {
        	addTitle(result,yAxisTitle,(short)2);
        }
		result.add(new ChartFormat((short)0x00,(short)1));
		result.add(new Begin());
		result.add(secondType.getChartType());
		result.add(new End());
		return result;
	}

	/**
	 * With a chart title set this delegates to addTitle with link 1. Otherwise it writes a
	 * placeholder title block with fixed position numbers, auto color and an empty string.
	 */
	public List getTitleRecords() throws IOException
	{
		List result = new ArrayList();
		TitleInfoImp imp = chartTitleImp();
		if (imp != null)
		{
			addTitle(result, imp, (short)1);
		}
		else
		{
			Text text = new Text((byte) 2, (byte) 2, (short) 1, 0, 1707, 84, 586, 274, (short)0xb1, (short)0x4d,(short) 0x00, (short)0x00);
			text.setAutoColor(true);
			text.setAutoText(false);
			result.add(text);
			result.add(new Begin());
			result.add(new Pos((short)0x02, (short)0x02, 0,0,0,0));
	    	try
	    	{
	    		result.add(new Ai((byte)0, (byte)1, (short)0, (short)0,null));
	    	}
	    	catch(IOException e)
	    	{
	    		
	    	}
			result.add(new SeriesText((short)0,""));
			result.add(new ObjectLink((short)1, (short)0, (short)0));
			result.add(new End());
		}
		return result;
	}

	private TitleInfoImp chartTitleImp()
	{
		return chartTitle;
	}

	@Override
	public void setYAxisTitle(TitleInfo info)
	{
		yAxisTitle = (TitleInfoImp)info;
	}

	@Override
	public void setXAxisInfo(CatAxisInfo info)
	{
		xAxisCat = (CatDateAxisBaseInfoImp)info;
	}

	@Override
	public void setXAxisInfo(ValAxisInfo info)
	{
		xAxis = (ValAxisInfoImp)info;
	}

	@Override
	public void setXAxisTitle(TitleInfo info )
	{
		xAxisTitle = (TitleInfoImp)info;
	}

	/**
	 * Adds the type to the requested side when cannotAddType allows it. A side holding one type
	 * grows to two by copying element 0, and because cannotAddType stops at two types in total,
	 * that growth can happen only once.
	 */
	@Override
	public boolean addChartType(TypeInfo info, boolean isPrimary)
	{
		if (cannotAddType((BaseChartType)info))
		{
			return false;
		}
		if (isPrimary)
		{
			if (primaryTypes == null)
			{
				primaryTypes = new BaseChartType[]
				{ (BaseChartType) info };
			}
			else
			{
				BaseChartType[] b = new BaseChartType[2];
				b[0] = primaryTypes[0];
				b[1] = (BaseChartType) info ;
				primaryTypes = b;
			}
		}
		else
		{
			if (secondaryTypes == null)
			{
				secondaryTypes = new BaseChartType[]
				{ (BaseChartType) info };
			}
			else
			{
				BaseChartType[] b = new BaseChartType[2];
				b[0] = secondaryTypes[0];
				b[1] = (BaseChartType) info ;
				secondaryTypes = b;
			}
		}
		return true;
	}
	/**
	 * Rejects when two types already exist, whether one per side or two on one side; otherwise it
	 * defers to isIncompatible against the single existing type. The constructor guarantees one
	 * array is non-null, so the else branch never sees both null.
	 */
	private boolean cannotAddType(BaseChartType newChart)
	{
		if (primaryTypes != null && secondaryTypes != null)
		{
			return true;
		}
		if (primaryTypes != null)
		{
			if (primaryTypes.length > 1)
			{
				return true;
			}
			BaseChartType type = primaryTypes[0];
			return isIncompatible(type, newChart);
		}
		else
		{
			if (secondaryTypes.length > 1)
			{
				return true;
			}
			BaseChartType type = secondaryTypes[0];
			return isIncompatible(type, newChart);
		}
	}
	/**
	 * 3D or unsupported types never combine. Otherwise both types must share the series shape: 1V
	 * with 1V, 2V with 2V, and a first type that is neither only with a 3V new type. For example,
	 * a 1V first type plus a 2V new type returns true.
	 */
	private boolean isIncompatible(BaseChartType first, BaseChartType newType)
	{
		if (first.is3D() || newType.is3D())
		{
			return true;
		}
		if (!(first.isSupport() && newType.isSupport()))
		{
			return true;
		}
		if (first.is1VSeriesChartType())
		{
			if (newType.is1VSeriesChartType())
			{
				return false;
			}
			return true;
		}
		else if (first.is2VSeriesChartType())
		{
			if (newType.is2VSeriesChartType())
			{
				return false;
			}
			return true;
		}
		else 
		{
			if (newType.is3VSeriesChartType())
			{
				return false;
			}
			return true;
		}
	}

	@Override
	public void setSecondYAxis(ValAxisInfo yAxis)
	{
		secondYAxis = (ValAxisInfoImp)yAxis;
	}

	@Override
	public void setSecondYAxisTitle(TitleInfo yAxisTitle)
	{
		secondYAxisTitle = (TitleInfoImp)yAxisTitle;
		
	}

	@Override
	public void setSecondXAxis(CatAxisInfo xAxis)
	{
		secondXAxisCat = (CatDateAxisBaseInfoImp)xAxis;
		
	}

	@Override
	public void setSecondXAxis(ValAxisInfo xAxis)
	{
		secondXAxis = (ValAxisInfoImp)xAxis;
		
	}

	@Override
	public void setSecondXAxisTitle(TitleInfo xAxisTitle)
	{
		secondXAxisTitle = (TitleInfoImp)xAxisTitle;
		
	}

	/**
	 * Sums getSeriesNum over primary and secondary types, in getTypeList order.
	 */
	public int getSeriesTotalNumber()
	{
		int count = 0;
		TypeInfo[] typeInfo = getTypeList();
		for (int i = 0; i < typeInfo.length; i++)
		{
			count += typeInfo[i].getSeriesNum();
		}
		return count;
	}
	/**
	 * When only secondary types exist, they become the primary types, and each second axis or
	 * title that is set replaces its primary counterpart. Moved x axes keep crossing at the
	 * maximum. Each type then prepares itself, in primary-then-secondary order.
	 */
	public void readyWrite()
	{
		if (primaryTypes == null)
		{
			primaryTypes = secondaryTypes;
			secondaryTypes = null;
			if (secondYAxisTitle != null)
			{
				yAxisTitle = secondYAxisTitle;
				secondYAxisTitle = null;
			}
			if (secondXAxisTitle != null)
			{
				xAxisTitle = secondXAxisTitle;
				secondXAxisTitle = null;
			}
			if (secondYAxis != null)
			{
				yAxis = secondYAxis;
				secondYAxis = null;
			}
			if (secondXAxis != null)
			{
				xAxis = secondXAxis;
				xAxis.setIsXAxisCrossMax(true);
				secondXAxis = null;
			}
			if (secondXAxisCat != null)	
			{
				xAxisCat = secondXAxisCat;
				xAxisCat.setIsYAxisCrossMax(true);
				secondXAxisCat = null;
			}
		}
		if (primaryTypes != null)
		{
			for (int i = 0; i < primaryTypes.length; i++)
			{
				primaryTypes[i].readyWrite();
			}
		}
		if (secondaryTypes != null)
		{
			for (int i = 0; i < secondaryTypes.length; i++)
			{
				secondaryTypes[i].readyWrite();
			}
		}
		int count = getSeriesTotalNumber();
		TypeInfo[] typeInfo = getTypeList();
		for (int i = 0; i < typeInfo.length; i++)
		{
			// every chart type gets the series count of the whole chart
			((BaseChartType)typeInfo[i]).updateSeriesTotalNumber(count);
		}
	}

	/**
	 * Stops at the first series, across all types, whose hasRef is true.
	 */
	public boolean hasRef()
	{
		TypeInfo[] typeInfo = getTypeList();
       
		for (int i = 0; i < typeInfo.length; i++)
		{
	        BaseChartType type =	(BaseChartType)typeInfo[i];
	        int count = type.getSeriesNum();
	        for ( int m = 0; m < count; m++)
	        {
	            SeriesInfoImp info = type.getSeriesImp( m );
	            if ( info.hasRef() )
	                return true;
	        }
	    }
       return false;
	}

	/**
	 * Writes the primary ChartFormat block: the chart type record, 3D info for 3D types, legend
	 * records if a legend is set, and, for pie types, the leader line formats.
	 */
	public List getFirstChart() throws IOException
	{
		List result = new ArrayList();
		BaseChartType type = getPrimaryType();
		result.add(new ChartFormat(type.getColorFormat(), (short)0));
		result.add(new Begin());
		result.add(type.getChartType());
		if (type.is3D())
		{
			result.add(((Type3D)type).get3DInfo());
		}
		if (legendInfo != null)
		{
			List list = legendInfo.getLegend();
			for (int m = 0; m < list.size(); m++)
			{
				result.add(list.get(m));
			}
		}
		// pie charts also write their leader line formats
		if (type instanceof PieTypeImp)
		{
			List leaderLine  = ((PieTypeImp)type).getLeaderLineFormats();
			if (leaderLine != null)
			{
				for (int m = 0; m < leaderLine.size(); m++)
				{
					result.add(leaderLine.get(m));
				}
			}
		}	
		result.add(new End());
		return result;
	}

	/**
	 * Throws NullPointerException if primaryTypes is null, which readyWrite prevents when
	 * secondary types exist.
	 */
	private BaseChartType getPrimaryType()
	{
		return primaryTypes[0];
	}

	/**
	 * A second primary type takes precedence over the first secondary type.
	 */
	private BaseChartType getSecondType()
	{
		if (primaryTypes.length > 1)
			return primaryTypes[1];
		if (secondaryTypes != null)
			return secondaryTypes[0];
		return null;
	}

	@Override
	public boolean supportSecondCategoryXAxis()
	{
		if (secondaryTypes != null )
		{
			// Only a 1V secondary type gets a second category axis.
			return secondaryTypes[0].is1VSeriesChartType();
		}
		return false;
	}
	
	@Override
	public boolean supportSecondValueYAxis()
	{
		if ( secondaryTypes != null )
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean supportSecondValueXAxis()
	{
		if ( secondaryTypes != null )
		{
			return  !supportSecondCategoryXAxis();
		}
		return false;
	}

	/**
	 * Types 1, 2, 3, 4, 9 and 0x0e never have a category x axis; other types have one exactly when
	 * they are 1V.
	 */
	@Override
	public boolean supportCategoryXAxis()
	{
		if (primaryTypes != null )
		{
			byte type = primaryTypes[0].getType();
			switch (type)
			{
				case 0x01:
				case 0x02:
				case 0x03:
				case 0x04:
				case 0x09:
				case 0x0e:
					return false;
				default:
					return primaryTypes[0].is1VSeriesChartType();
			}
		}
		return false;
	}

	@Override
	public boolean supportValueYAxis()
	{
		if (primaryTypes != null )
		{
			return true;
		}
		return false;
	}

	/**
	 * Types 1, 2, 3, 4 and 0x0c never have a value x axis; other types have one exactly when they
	 * lack a category x axis.
	 */
	@Override
	public boolean supportValueXAxis()
	{
		if (primaryTypes != null )
		{
			byte type = primaryTypes[0].getType();
			switch (type)
			{
				case 0x01:
				case 0x02:
				case 0x03:
				case 0x04:
				case 0x0c:
					return false;
				default:
					return !supportCategoryXAxis();
			}
		}
		return false;
	}

	@Override
	public boolean supportDateXAxis()
	{
		return supportCategoryXAxis();// date axis handled as category axis
	}
	
	
	public List getFirstAxisFormatRecords()
	{
		return null;
		
	}

	public List getSecondAxisFormatRecords()
	{
		return null;
	}
	private void addFont(int id, GlobalWorksheet worksheet) throws IOException
	{
	}
	/**
	 * Grows by the series count of every type on each produceDataRecords call.
	 */
	private int dataRowCount = 0;
	/**
	 * Largest zero-based point index written by produceDataRecords; five points give 4.
	 */
	private int dataColumnCount = 0;

	/**
	 * Writes three sections, each opened by an SiIndex: 2 for categories or x values, 1 for values
	 * or y values, and 3 for the third value, which is filled only for 3V charts. Each series is
	 * row j, counted across all types; each point is column k from 0. The first type decides how
	 * every series is cast, which isIncompatible keeps consistent.
	 */
	public List produceDataRecords()
	{
		List result = new ArrayList();
		TypeInfo[] info = getTypeList();
		result.add(new SiIndex((short)2));
		int j = -1;
		boolean isSeries1Val=false,isSeries3Val=false;
		for (int m =0; m < info.length; m++)
		{
			BaseChartType type = (BaseChartType)info[m];
			int seriesCount  = type.getSeriesNum();
	 		if (m == 0 )
	 		{
	 			isSeries1Val = type.is1VSeriesChartType();
	 			isSeries3Val = type.is3VSeriesChartType();
	 		}	
			this.dataRowCount += seriesCount;
			for (int i = 0; i < seriesCount; i++)
	 		{
				int k = -1;
				SeriesInfoImp series = type.getSeriesImp(i);
				j++;
				// For example, two series with categories {"A","B"} give BLabel(0,0,"A"),
				// BLabel(1,0,"B"), BLabel(0,1,"A") and BLabel(1,1,"B").
				if ( isSeries1Val )
				{
					Series1VInfo info1 =(Series1VInfo)series;
					if ( info1.isNumberCategory())
					{
						double[] value = info1.getNumberCategories();
						if ( value != null )
						{
							int length = value.length;
							short columnIndex = 0;
							for(int n = 0; n < length; n++)
							{
								k++;
								BNumber temp = new BNumber(k, j, columnIndex);
								temp.setValue(value[n]);
								result.add( temp );
							}
						}
					}
					else
					{
						String[] vv = info1.getStringCategories();
						if(vv != null)
						{
							for ( int in = 0; in < vv.length; in++ )
							{
								k++;
								result.add( new BLabel( k, j, vv[in]));
							}
						}
					}
				}
				else
				{
					Series2VInfo info1 =(Series2VInfo)series;
					double[] value = info1.getValue();
					if ( value != null )
					{
						int length = value.length;
						short columnIndex = 0;
						for(int n = 0; n < length; n++)
						{
							k++;
							BNumber temp = new BNumber(k, j, columnIndex);
							temp.setValue(value[n]);
							result.add( temp );
						}
					}
				}
				
				// A series with no values leaves k at -1, which never lowers the count.
				if( this.dataColumnCount < k )
				{
					this.dataColumnCount = k;
				}
	 		}
		}
		result.add(new SiIndex((short)1));
		j = -1;
		for (int m =0; m < info.length; m++)
		{
			BaseChartType type = (BaseChartType)info[m];
			int seriesCount  = type.getSeriesNum();
			for (int i = 0; i < seriesCount; i++)
	 		{
				SeriesInfoImp series2 = type.getSeriesImp(i);
				j++;
				int k = -1;
				double[] value;
				boolean[] nullField = null;
				if ( isSeries1Val )
				{
					Series1VInfo info1 = (Series1VInfo)series2;
					value = info1.getValue();
					nullField = series2.getValueIsNull();
				}
				else
				{
					Series2VInfo info1 = (Series2VInfo)series2;
					value = info1.get2DValue();
					nullField = series2.get2ValueIsNull();
				}
				if ( value != null )
				{
					int length = value.length;
					short columnIndex = 0;
					boolean temp;
					for(int n = 0; n < length; n++)
					{
						k++;
						// A flagged null becomes a Blank cell; a flag array shorter than the
						// values leaves the remaining points as numbers.
						if ( nullField != null && n < nullField.length )
						{ 
							temp = nullField[n];
						}
						else
						{
							temp = false;
						}
						if(temp)
						{
							result.add(new Blank(k,j,columnIndex));
						}
						else
						{
							BNumber temp2 = new BNumber(k, j, columnIndex);
							temp2.setValue(value[n]);
							result.add( temp2 );
						}
					}
				}
				if( this.dataColumnCount < k )
				{
					this.dataColumnCount = k;
				}
	 		}
		}
		result.add(new SiIndex((short)3));
		j = -1;
		// The SiIndex 3 marker is always written, but its section is empty unless the first type
		// is 3V.
		if ( isSeries3Val )
		{
			for (int m =0; m < info.length; m++)
			{
				BaseChartType type = (BaseChartType)info[m];
				int seriesCount  = type.getSeriesNum();
				for (int i = 0; i < seriesCount; i++)
		 		{
					SeriesInfoImp series = type.getSeriesImp(i);
					j++;
					int k = -1;
					Series3VInfo info1 = (Series3VInfo)series;
					double[] value = info1.get3VValue();
					if ( value != null )
					{
						int length = value.length;
						short columnIndex = 0;
						for(int n = 0; n < length; n++)
						{
							k++;
							BNumber temp2 = new BNumber(k, j, columnIndex);
							temp2.setValue(value[n]);
							result.add( temp2 );
						}
					}
					if( this.dataColumnCount < k )
					{
						this.dataColumnCount = k;
					}
		 		}
			}
		}
		return result;
	}

	public int getDataRowNumber()
	{
		return this.dataRowCount;
	}

	public short getDataColumnNumber()
	{
		// The count is narrowed to short for the caller.
		return (short)this.dataColumnCount;
	}
	/**
	 * Concatenates the primary type's data label records and then those of the second type, when
	 * one exists.
	 */
	public List getDataLabelRecords()
	{
		BaseChartType type = getPrimaryType();
		BaseChartType second = getSecondType();
		List result = new ArrayList();
		if (type != null)
		{
			result.addAll(type.getDataLabeleRecord());
		}
		if (second != null)
		{
			result.addAll(second.getDataLabeleRecord());
		}
		return result;
	}

	@Override
	public TitleInfo getSecondYAxisTitle()
	{
		return secondYAxisTitleImp();
	}

	@Override
	public TitleInfo getSecondXAxisTitle()
	{
		return secondXAxisTitleImp();
	}

	@Override
	public TitleInfo getChartTitle()
	{
		return chartTitleImp();
	}

	@Override
	public TitleInfo getYAxisTitle()
	{
		return yAxisTitleImp();
	}

	@Override
	public TitleInfo getXAxisTitle()
	{
		return xAxisTitleImp();
	}

	// Closing records are kept until taken; each opening list is produced only once.
	private Biff fontRecord;
	private Biff formatIndexRecord;
	private Biff formatRecord;
	/**
	 * The first call stores a closing Unknown4 in fontRecord and returns two opening records.
	 * While fontRecord is held it returns null, until getAllEnd releases it.
	 */
	private List getFontRecords()
	{
		if (fontRecord != null)
			return null;
		byte[] e = 
 		{
 			(byte)0x53,(byte)0x08,0x00,0x00,
 			(byte)0x0d,0x00
 		};
		fontRecord = new Unknown4(e);
		List result = new ArrayList();
		byte[] t = 
 		{
 			(byte)0x50,(byte)0x08,0x00,0x00,
 			(byte)0x09,(byte)0x09,(byte)0x01,0x00,
 			(byte)0x50,(byte)0x08,(byte)0x5a,(byte)0x08
 		};
		result.add(new Unknown2(t));
		byte[] t2 = 
 		{
			(byte)0x52,(byte)0x08,0x00,0x00,
 			(byte)0x0d,0x00,0x00,0x00,
 			0x00,0x00,0x00,0x00
 		};
		
		result.add(new Unknown3(t2));
		return result;
	}

	/**
	 * The first call returns the pending font records, then the pending format index records, then
	 * its own Unknown3, and keeps a closing Unknown4 in formatRecord. It returns null while
	 * formatRecord is held. When t2 is true, byte 8 of the Unknown3 becomes 3 instead of 1.
	 */
	private List getFormatRecords(boolean isCat, boolean t2)
	{
		if (formatRecord != null)
			return null;
		List result = getFormatIndexRecords(isCat);
		if (result == null)
		{
			result = new ArrayList();
		}
		byte[] e = 
 		{
 			(byte)0x53,(byte)0x08,0x00,0x00,
 			(byte)0x04,0x00
 		};
		formatRecord = new Unknown4(e);
		byte[] t = 
 		{
			(byte)0x52,(byte)0x08,0x00,0x00,
 			(byte)0x04,0x00,0x00,0x00,
 			0x01,0x00,0x00,0x00
 		};
		if (t2)
		{
			t[8] = (byte)0x03;
		}
		result.add(new Unknown3(t));
		return result;
	}

	/**
	 * Works like getFormatRecords one level down: it prepends pending font records, holds its
	 * closing record in formatIndexRecord and returns null while that is held. isCat picks 0 or 1
	 * for byte 8.
	 */
	private List getFormatIndexRecords(boolean isCat)
	{
		if (formatIndexRecord != null)
			return null;
		List result = getFontRecords();
		if (result == null)
		{
			result = new ArrayList();
		}
		byte[] e = 
 		{
 			(byte)0x53,(byte)0x08,0x00,0x00,
 			0x00,0x00
 		};
		formatIndexRecord = new Unknown4(e);
		byte[] t;
		if (isCat)
		{
			t = new byte[]
	     		{
	     			(byte)0x52,(byte)0x08,0x00,0x00,
	     			0x00,0x00,0x00,0x00,
	     			0x00,0x00,0x00,0x00
	     		};
		}
		else
		{
			t = new byte[]
          		{
          			(byte)0x52,(byte)0x08,0x00,0x00,
          			0x00,0x00,0x00,0x00,
          			0x01,0x00,0x00,0x00
          		};
		}
		result.add(new Unknown3(t));
		return result;
	}
	/**
	 * Returns and clears the held format closing record, or returns null when none is held.
	 * Afterwards getFormatRecords may produce a fresh opening list.
	 */
	private Biff takeFormatRecord()
	{
		Biff result = formatRecord;
		formatRecord = null;
		return result;
	}

	/**
	 * Returns and clears the font closing record, so a second call returns null.
	 */
	public Biff getAllEnd()
	{
		Biff result = fontRecord;
		fontRecord = null;
		return result;
	}

	@Override
	public void setXAxisInfo(DateAxisInfo info)
	{
		xAxisCat =(CatDateAxisBaseInfoImp)info;
	}

	@Override
	public void setSecondXAxis(DateAxisInfo info)
	{
		secondXAxisCat =(CatDateAxisBaseInfoImp)info;
	}

	@Override
	public boolean supportSecondDateXAxis()
	{
		return supportSecondCategoryXAxis();
	}

	/**
	 * Stores nothing and always reports that no text box was added.
	 */
	@Override
	public boolean addTextBox(TitleInfo title)
	{
		
		return false;
	}
	/**
	 * Both stay 0 until setWidthAndHeight is called.
	 */
	private float width = 0;
	private float height = 0;

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	@Override
	public void setWidthAndHeight(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
	/**
	 * Returns and clears the format index closing record, so a second call returns null.
	 */
	public Biff getAGEnd()
	{
		Biff result = formatIndexRecord;
		formatIndexRecord = null;
		return result;
	}

}
