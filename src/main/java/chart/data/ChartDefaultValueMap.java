/*
 * Converts raw cell objects to numbers for charting, optionally treating null as zero, and turns
 * values into strings for display.
 */
package chart.data;

/**
 * Default chart value map.
 */

public class ChartDefaultValueMap implements ChartValueMap 
{
	boolean isNullToZero;
	
	public ChartDefaultValueMap()
	{
		isNullToZero= false;
	}
	
	public ChartDefaultValueMap(boolean isNullToZero)
	{
		this.isNullToZero= isNullToZero;
	}

	/**
	 * A null with isNullToZero off is returned as null. A String is parsed with Double's
	 * constructor, so non-numeric text throws NumberFormatException, and any other object that is
	 * not a Number throws ClassCastException.
	 */
	public Number getValue(Object obj) 
	{
		if(obj == null && this.isNullToZero)
		{
		 return new Double(0);
		}
		
		Number no =null;
		if(obj instanceof String)
		{
			no = new Double((String)obj);
		}
		else
		{
			no = (Number)obj;
		}
		
		
		return no;
	}
	
	public void setNullToZero(boolean isNullToZero)
	{
		this.isNullToZero= isNullToZero;
	}
	
	public boolean isNullToZero()
	{
		return this.isNullToZero;
	}
	
	public String getValueForString( Object value) {
		if ( value instanceof Boolean){
			return (((Boolean)value).booleanValue()? "true" : "false");
		}
		return value.toString();
	}

}
