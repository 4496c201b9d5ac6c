/*
 * Holds one series of values in insertion order, indexed by category position. Numbers and strings
 * go into the same list, so getValue and getStringVaule cast whatever sits at the index and throw
 * ClassCastException when the entry is of the other kind.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart1DDataSeries extends ChartDataSeries
{
	List values = new ArrayList();

	public Chart1DDataSeries()
	{
	}

	public void addValue( Number number )
	{
		values.add( number );
	}

	public Number getValue( int ci )
	{
		return (Number)values.get( ci );
	}

	public int size( )
	{
		return this.values.size( );
	}

	/**
	 * Null entries are skipped, so an empty or all-null series sums to 0.
	 */
	public double getSum()
	{
		double v = 0;
		for (int i=0;i<values.size();i++)
		{
			Number n = (Number)values.get(i);
			if (n != null) v += n.doubleValue();
		}
		return v;
	}

	public double getAbsoluteValueSum()
	{
		double v = 0;
		for (int i=0;i<values.size();i++)
		{
			Number n = (Number)values.get(i);
			if (n != null) v += Math.abs(n.doubleValue());
		}
		return v;
	}

    public void addValue( String s )
      {
	values.add( s );
      }


    public String getStringVaule( int ci )
      {
	return (String)values.get( ci );
      }

}
