/*
 * Abstract base for a chart's data set. It keeps the series list, a three-level nested data block,
 * the model that supplies category counts and hint formatting, the chart type info and an optional
 * filter. Subclasses fill the series through initDataSeries and work out the value range in
 * calculateMinMax before getMin and getMax are read. The condition hooks near the end are empty or
 * return null here, so a data set without show-value conditions needs no override. The show-value
 * range, scroll index and realtime flag are plain state that callers set and read back.
 */
package chart.data;

import chart.ChartLegendLabel;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartDataSet {
	/**
	 * Holds ChartDataSeries objects; getSeries casts each element it returns, so any other type
	 * stored here throws a ClassCastException there.
	 */
	List                   serieses; 
	/**
	 * A list of lists of lists of values, as isIntegerData walks it; it must be set before that
	 * method is called.
	 */
	List					 dataBlock;
	ChartDataSetModel      model;
	ChartDataSetInfo       datasetInfo;
	ChartDataFilter        filter; 
	/**
	 * Stays -1 until a subclass assigns a position through setDataSetIndex.
	 */
	private int            dataSetIndex= -1;
	
	// value name
	String[]              valuesName;
	
	// real time
	boolean 			  isRealtime;
	
	// show value condition indices
	int 			       valuesBeginIndex;
	int                    valuesEndIndex;
	
	// to store the scroll index range
	protected int[]        scrollIndex;
	
	// Null or zero data
	boolean				  noneData = false;
	
	public ChartDataSet(ChartDataSetModel model, ChartDataSetInfo datasetInfo)
	{
		this.model = model;
		this.datasetInfo = datasetInfo;
	}
	
	public abstract void initDataSeries();
	
	public abstract void calculateMinMax();
	
	public abstract double getMin();
	
	public abstract double getMax();
	
	public ChartDataSetInfo getChartDataSetInfo()
	{
		return datasetInfo;
	}
	
	public ChartDataSetModel getChartDataSetModel()
	{
		return this.model;
	}
	
	public ChartDataSeries getSeries(int idx)
	{
		return (ChartDataSeries)serieses.get(idx);
	}
	
	public int getSeriesSize()
	{
		return serieses.size();
	}
	
	public int getCategorySize()
	{
		return model.getCategoryCount();
	}
	
	public abstract List getLegendSeriesLabels();

    public abstract List getFilterLegendSeriesLabels();

    public ChartDataFilter getDataFilter()
	{
		return filter;
	}
	
	public void setDataFilter(ChartDataFilter df)
	{
		filter = df;
	}

	public String getFormatedHintValue(Number value)
	{
		return this.model.getFormatedHintValue(value);
	}

	public String getFormatedHintCategoryValue(Object categoryValue, int num)
	{
		return this.model.getFormatedHintCategoryValue(categoryValue, num);
	}
	
	public String getFormatedHintSeriesValue(Object seriesValue, int num)
	{
		return this.model.getFormatedHintSeriesValue(seriesValue, num);
	}
	
	public String getFormatedHintStringValue(Object value)
	{
		return this.model.getFormatedHintStringValue(value);
	}
    
    /**
     * Decides from the first non-null value found in dataBlock order: true when it is an Integer
     * or Long, and false for any other type. It is also false when the block is empty or holds
     * only nulls. For example, [[[null, 3]]] gives true because 3 is boxed as an Integer, while
     * [[[2.5, 3]]] gives false without ever looking at 3.
     */
    public boolean isIntegerData()
    {
        Object obj = null;
        for(int i=0; i<dataBlock.size(); i++)
        {
            List sub = (List)dataBlock.get(i);
            for(int j=0; j<sub.size(); j++)
            {
                List subsub = (List)sub.get(j);
                for(int k=0; k<subsub.size(); k++)
                {
                    obj = subsub.get(k);
                    if(obj != null)
                        return (obj instanceof Integer || obj instanceof Long);
                }
            }
        }
        return false;
    }
    
    /**
     * Copies the elements one by one into a new ArrayList, whose structure is then independent of
     * the source list, for example a subList view.
     */
    protected List convertSubListToArrayList(List list)
    {
    	List returnList = new ArrayList();
    	for(int i=0; i<list.size(); i++)
    	{
    		returnList.add(list.get(i));
    	}
    	return returnList;
    }
		
	/**
	 * Copies values[begin] up to values[end - 1], so begin 1 and end 3 give a two-element array
	 * holding values[1] and values[2]. A null array leaves the previous names in place. An end
	 * past the array length throws the declared exception, and an end below begin gives a negative
	 * size when the array is allocated.
	 */
	public void setValuesName(String[] values, int begin, int end) throws ArrayIndexOutOfBoundsException 
	{
		if (values != null) 
		{
			int size = end - begin;
			valuesName = new String[size];
			for (int i = 0; i < size; i++) 
			{
				valuesName[i] = values[i + begin];
			}
		}
	}

	public String[] getValuesName() 
	{
		return valuesName;
	}
	
	public int getDataSetIndex() 
	{
		return dataSetIndex;
	}
	
	protected void setDataSetIndex(int index) 
	{
		this.dataSetIndex = index;
	}
	
	public int getShowValueBeginIndex() {
		return valuesBeginIndex;
	}
	
	public void setShowValueBeginIndex(int index) 
	{
		this.valuesBeginIndex = index;
	}
	
	public boolean isChartConditionalDataSet()
	{
		return false;
	}

	public int getShowValueEndIndex() 
	{
		return valuesEndIndex;
	}

	public void setShowValueEndIndex(int index) {
		this.valuesEndIndex = index;
	}
	
	public void setChartConditions( ChartPlatform platform )
	{
	}
	
	/**
	 * Wraps each entry of getLegendSeriesLabels in a ChartLegendLabel with the flag false, keeping
	 * the order; each call builds a fresh list.
	 */
	public List getLegnedLabels( )
	{
		List list = getLegendSeriesLabels();
		
		List result = new ArrayList();
		for ( int i = 0; i < list.size(); i ++)
		{
			result.add( new ChartLegendLabel( list.get(i), false ) );
		}
		
		return result;
	}
	
	public void initCondition( )
	{
		
	}
	
	public ChartShowValueSubCondition getSubCondition( int rowIdx, int colIdx )
	{
		return null;
	}
	public ChartShowValueSubCondition getLineSubCondition( int rowIdx, int colIdx ) {
		return null;
	}
	
	public ChartShowValueCondition getCondition( int rowIdx, int colIdx )
	{
		return null;
	}

	public void setRealtime(boolean isRealtime) {
		this.isRealtime = isRealtime;
	}
	

	/**
	 * @return Returns the isRealtime.
	 */
	public boolean getRealtime() {
		return isRealtime;
	}
	
	public void setScrollIndex(int[] index) {
		this.scrollIndex = index;
	}
	
	public int[] getScrollIndex() {
		return scrollIndex;
	}
	
	/**
	 * Reports the noneData field, which starts false and is not changed by any method of this
	 * class.
	 */
	public boolean isNullData()
	{
		return noneData;
	}
}
