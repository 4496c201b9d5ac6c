/*
 * Turns a block of column lists into X/Y series for a scatter-style chart and tracks their value
 * range. The dataBlock alternates X and Y entries, and each entry holds one list per series with
 * one value per category. initDataSeries first pads an odd-length block when the primary chart
 * type is 8. It then pairs the entries and maps every raw value through the model's value map into
 * a Chart2DDataSeries. calculateMinMax reads the series that initDataSeries builds, so it must run
 * after it. setChartConditions fills the per-group condition array that getCondition reads.
 */
package chart.data;

import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Data set for 2D graph, such as Scatter graph.
 */
public class Chart2DDataSet extends ChartDataSet
{
	/**
	 * X minimal value of the range.
	 */
	double xMin;

	/**
	 * X maximal value of the range.
	 */
	double xMax;

	/**
	 * Y minimal value of the range.
	 */
	double yMin;

	/**
	 * Y maximal value of the range.
	 */
	double yMax;

	/**
	 * Holds one show-value condition per index in the show-value range, with one slot per group.
	 * setChartConditions fills it and getCondition reads it; it stays null until conditions are
	 * set.
	 */
	ChartShowValueCondition[] cnd;

	public Chart2DDataSet( ChartDataSetModel model, ChartDataSetInfo info )
	{
		super( model, info );
	}

	public Chart2DDataSet( ChartDataSetModel model, List dataBlock, ChartDataSetInfo info )
	{
		super( model, info );
		this.dataBlock = dataBlock;
	}

	@Override
	public void initDataSeries( )
	{
		// dataCount is the number of series per group and len the number of categories. Every
		// per-series list in dataBlock needs at least len entries, or the get(k) below throws.
		int dataCount = model.getSeriesCount( );
		int len = model.getCategoryCount( );
		serieses = new ArrayList( );
		ChartValueMap vm = model.getValueMap( );
		dataBlock = convertSubListToArrayList( dataBlock );

		// Padding must happen before the loop, which reads entries in pairs and would fail on an
		// odd count at get(i + 1).
		padDataBlock( dataBlock, dataCount, len );

		// Entry i is the X column and i + 1 the Y column. For example, a 4-entry block with 3
		// series gives 6 series: group 0's three, then group 1's three.
		for ( int i = 0; i < dataBlock.size( ); i += 2 )
		{
			List xDataList = (List) dataBlock.get( i );
			List yDataList = (List) dataBlock.get( i + 1 );

			for ( int j = 0; j < dataCount; j++ )
			{
				Chart2DDataSeries obj = new Chart2DDataSeries( );
				List xlist = (List) xDataList.get( j );
				List ylist = (List) yDataList.get( j );
				for ( int k = 0; k < len; k++ )
				{
					obj.addValue( vm.getValue( xlist.get( k ) ),
							vm.getValue( ylist.get( k ) ) );
				}
				serieses.add( obj );
			}
		}
	}
	
	/**
	 * Fix data block for Scatter chart.
	 */
	private void padDataBlock( List dataBlock, int dataCount, int len )
	{
		// Only type 8 is padded, and blocks with an even entry count are left as they are. A
		// single entry [Y] gets an X list inserted in front, built from category names or from
		// 1..len. Any other odd count gets an all-zero Y list appended, so 3 entries become 4.
		// Each series slot in the added entry shares the same numlist instance.
		int datatype = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		boolean istring = model.isNumberCatgoryName( );
		int column = dataBlock.size( );
		switch ( datatype )
		{
			case 8 :
				if ( column % 2 == 0 )
					break;
				List dlist = new ArrayList( );
				List numlist = new ArrayList( );
				if ( column == 1 )
				{
					if ( istring )
					{
						for ( int i = 0; i < len; i++ )
							numlist.add( model.getCategoryName( i ) );
					}
					else
					{
						for ( int i = 0; i < len; i++ )
							numlist.add( new Integer( i + 1 ) );
					}
					for ( int i = 0; i < dataCount; i++ )
					{
						dlist.add( numlist );
					}
					dataBlock.add( 0, dlist );
				}
				else
				{
					Integer INumberObj = new Integer( 0 );
					for ( int i = 0; i < len; i++ )
						numlist.add( INumberObj );

					for ( int i = 0; i < dataCount; i++ )
						dlist.add( numlist );
					dataBlock.add( dlist );
				}
				break;
		}
	}
	
	
	/**
	 * Builds groupNum groups, each with seriesCount lists of dataPerSeries doubles. Even groups
	 * step linearly from HighX toward HighY and odd groups from LowX toward LowY, and the end
	 * value is never reached. For example, with dataPerSeries 4, HighX 0 and HighY 8, an even
	 * group gives 0, 2, 4, 6.
	 */
	static List createScatterFakeData( int dataPerSeries, int seriesCount,
			int groupNum, double LowX, double LowY, double HighX, double HighY )
	{
		List returnList = new ArrayList( );
		Random random = new Random( );
		for ( int j = 0; j < groupNum; j++ )
		{
			List oneGroupValue = new ArrayList( );
			for ( int i = 0; i < seriesCount; i++ )
			{
				List oneList = new ArrayList( );
				for ( int j1 = 0; j1 < dataPerSeries; j1++ )
				{
					if ( j % 2 == 0 )
					{
						oneList.add( new Double( HighX + ( (double) j1 / dataPerSeries )
								* ( HighY - HighX ) ) );
					}
					else
					{
						oneList.add( new Double( LowX + ( (double) j1 / dataPerSeries )
								* ( LowY - LowX ) ) );
					}
				}
				oneGroupValue.add( oneList );
			}
			returnList.add( oneGroupValue );
		}
		return returnList;
	}

	
	/**
	 * Row i uses the open and close tables at i % dataPerSeries, scaled as t / 100 * (ymax - ymin)
	 * * 0.5 + ymin. Even series take the open column and odd ones the close column. Each series
	 * becomes its own one-list group.
	 */
	static List createStockFakeData( int dataPerSeries, int seriesCount,
			double ymin, double ymax )
	{
		double[][] stockhighLowlistList = new double[dataPerSeries
				* seriesCount][2];
		Random random = new Random( );
		for ( int i = 0; i < dataPerSeries * seriesCount; i++ )
		{

			double rand = 0.5;
			// With ymin 10, ymax 110 and a table entry of 50, this gives 50 / 100 * 100 * 0.5 + 10
			// = 35. The table index i % dataPerSeries restarts at 0 for each series.
			stockhighLowlistList[i][0] = ChartDataSetModel.open[i
					% dataPerSeries]
					/ 100f
					* ( ymax - ymin )
					* rand + ymin;

			stockhighLowlistList[i][1] = ChartDataSetModel.close[i
					% dataPerSeries]
					/ 100f
					* ( ymax - ymin )
					* rand + ymin;

		}
		List returnList = new ArrayList( );
		for ( int i = 0; i < seriesCount; i++ )
		{
			List oneGroupValue = new ArrayList( );
			List oneList = new ArrayList( );
			for ( int j = 0; j < dataPerSeries; j++ )
			{
				switch ( ( i + 2 ) % 2 )
				{
					case 0 :
						oneList.add( new Double( stockhighLowlistList[i
								* dataPerSeries + j][0] ) );
						break;
					case 1 :
						oneList.add( new Double( stockhighLowlistList[i
								* dataPerSeries + j][1] ) );
						break;
				}
			}
			oneGroupValue.add( oneList );
			returnList.add( oneGroupValue );
		}
		return returnList;
	}

	/**
	 * Setup min and max values for X and Y axis.
	 */
	@Override
	public void calculateMinMax( )
	{
		// All bounds start at 0, so the range always includes zero: X values 5 to 9 give xMin 0
		// and xMax 9. Any minmaxType other than NORMAL_MINMAX leaves all four bounds at 0.
		xMin = 0.0;
		xMax = 0.0;
		yMin = 0.0;
		yMax = 0.0;
		switch ( datasetInfo.minmaxType )
		{
			case ChartDataSetInfo.NORMAL_MINMAX :
				updateMinMax( );
				break;
		}
	}

	private void updateMinMax( )
	{
		// Null X or Y values are skipped independently, so a point missing Y still widens the X
		// range.
		for ( int i = 0; i < getSeriesSize( ); i++ )
		{
			Chart2DDataSeries line = (Chart2DDataSeries) serieses.get( i );
			for ( int j = 0; j < getCategorySize( ); j++ )
			{
				Number xValue = line.getX( j );
				Number yValue = line.getY( j );
				if ( xValue != null )
				{
					double v = xValue.doubleValue( );
					xMin = xMin < v ? xMin : v;
					xMax = xMax > v ? xMax : v;
				}
				if ( yValue != null )
				{
					double v = yValue.doubleValue( );

					yMin = yMin < v ? yMin : v;
					yMax = yMax > v ? yMax : v;
				}
			}
		}
	}

	public double getXMin( )
	{
		return xMin;
	}

	public double getXMax( )
	{
		return xMax;
	}

	public double getYMin( )
	{
		return yMin;
	}

	public double getYMax( )
	{
		return yMax;
	}

	@Override
	public double getMin( )
	{
		// Merges both axes with 0; for example, xMin -3 and yMin -7 give -7.
		double min = 0.0;
		min = min < xMin ? min : xMin;
		min = min < yMin ? min : yMin;
		return min;
	}

	@Override
	public double getMax( )
	{
		double max = 0.0;
		max = max > xMax ? max : xMax;
		max = max > yMax ? max : yMax;
		return max;
	}

	public Number getX( int dataSeriesID, int categoryID )
	{
		Chart2DDataSeries line = (Chart2DDataSeries) serieses
				.get( dataSeriesID );
		return line.getX( categoryID );
	}

	public Number getY( int dataSeriesID, int categoryID )
	{
		Chart2DDataSeries line = (Chart2DDataSeries) serieses
				.get( dataSeriesID );
		return line.getY( categoryID );
	}

	/**
	 * Collect and return series labels for legend.
	 */
	@Override
	public List getLegendSeriesLabels( )
	{
		// Only type 8 yields labels; for any other type the list is empty. A single group gets
		// generated labels "Series1", "Series2" and so on, one per built series. Otherwise model
		// names repeat once per group through the modulo: with 3 series and 6 built series, the
		// names are 0, 1, 2, 0, 1, 2.
		List list = new ArrayList( );
		int datatype = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		boolean b_singleGroup = model.isOneGroup( );
		switch ( datatype )
		{
			case 8 :
				if ( b_singleGroup )
				{
					for ( int i = 0; i < serieses.size( ); i++ )
					{
						list.add( "Series" + ( i + 1 ) );
					}
				}
				else
				{
					for ( int i = 0; i < serieses.size( ); i++ )
					{

						list.add( model.getSeriesName( i
								% model.getSeriesCount( ) ) );
					}

				}
				break;
		}
		return list;
	}

	@Override
	public List getFilterLegendSeriesLabels( )
	{
		List list = new ArrayList( );

		int datatype = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		boolean b_singleGroup = model.isOneGroup( );
		switch ( datatype )
		{
			case 8 :
				if ( b_singleGroup )
				{
					for ( int i = 0; i < serieses.size( ); i++ )
					{
						list.add( "Series" + ( i + 1 ) );
					}
				}
				else
				{
					for ( int i = 0; i < serieses.size( ); i++ )
					{

						list.add( model.getFilteredSeriesName( i
								% model.getSeriesCount( ) ) );
					}

				}
				break;
		}
		return list;
	}
	
	@Override
	public boolean isChartConditionalDataSet( )
	{
		return false;
	}
	
	@Override
	public void setChartConditions( ChartPlatform cp )
	{
		// When the platform has no conditions, cnd keeps whatever it held before. Each row in
		// [begin, end) of the model's show-value table supplies an id in column 0 (parsed as an
		// int, so non-numeric text throws NumberFormatException), a series name in column 1 and an
		// anchor in column 2. cnd[j] receives the looked-up condition, which may be null.
		if(cp.getShowValueConditions() != null)
		{
			int showValues_begin = getShowValueBeginIndex( );
			int showValues_end = getShowValueEndIndex( );
			
			cnd = new ChartShowValueCondition[showValues_end - showValues_begin]; 
			int chartType = getChartDataSetInfo( ).getChartType( );
			int seriesType = getChartDataSetInfo( ).getAxisInfo( );
			String[][] allShowValue = model.getAllShowValue( );
			for(int i = showValues_begin, j = 0; i < showValues_end; i++, j++)
			{
				int id = Integer.parseInt( allShowValue[i][0] );
				String seriesName = allShowValue[i][1];
				String valueAnchor = allShowValue[i][2];
				ChartShowValueInfo csvi = new ChartShowValueInfo(id,chartType,seriesType,valueAnchor,seriesName);
				ChartShowValueCondition cvc = cp.getShowValueConditions().getShowValueCondition(csvi);
				if(cvc != null && cvc.getConditionType() != 0 )
				{
					cnd[j] = cp.getShowValueConditions().getShowValueCondition(csvi);
				}
				else
				{
					cnd[j] = cp.getShowValueConditions().getShowValueCondition(csvi);
				}
			}
		}
	}
	@Override
	public ChartShowValueCondition getCondition(int i,int j)
	{		

		if( cnd!= null)
		{
			// i is a series index across all groups, so dividing by the series count gives its
			// group. For example, 3 series and i = 4 give group 1. A count of 0 is treated as 1,
			// and j does not affect the result.
			int groupIndex = i/(model.getSeriesCount()==0?1:model.getSeriesCount());
			if(groupIndex<0 || groupIndex >=cnd.length)
			{
				return null;
			}
			return cnd[groupIndex];
		}
		return null;
	}
}
