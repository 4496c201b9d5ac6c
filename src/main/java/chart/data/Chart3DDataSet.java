/*
 * Turns a block of column lists into X/Y/size series for a bubble chart and tracks the range on
 * all three axes. The dataBlock is read in triples, and each entry holds one list per series with
 * one value per category. initDataSeries pads the block for primary type 9, choosing between two
 * padding schemes through newBubbleData. That flag must therefore be set before initDataSeries
 * runs. Padding also records whether X was synthesized from category indices, which
 * isUseCategoryAsX reports. calculateMinMax depends on the series that initDataSeries builds. The
 * value-name and condition methods slice model tables by this data set's show-value index range.
 */
package chart.data;

import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Data set for 3D graph, such as Bubble graph.
 */
public class Chart3DDataSet extends ChartDataSet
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
	 * Z minimal value of the range.
	 */
	double zMin;
	/**
	 * Z maximal value of the range.
	 */
	double zMax;
	// A flag specify whether to use the new data structure (3D - x/y/size)
	// for BubbleChart.
	boolean newBubbleData = true;

	/**
	 * Set to true only when fillBubbleData builds X from 0-based indices rather than category
	 * names.
	 */
	private boolean categoryAsX = false;

	/**
	 * Holds the slice copied by setValuesName and stays null until that runs with non-null input.
	 */
	private String[] valueNames = null;

	ChartShowValueCondition[] cnd;

	public Chart3DDataSet( ChartDataSetModel model, ChartDataSetInfo info )
	{
		super( model, info );
	}

	public Chart3DDataSet( ChartDataSetModel model, List dataBlock,
			ChartDataSetInfo info )
	{
		super( model, info );
		this.dataBlock = dataBlock;
	}

	/**
	 * No method in this class assigns it, so while it stays null getSeriesNames reads names from
	 * the model.
	 */
	String[] NseriesNames = null;

	@Override
	public void initDataSeries( )
	{
		int dataCount = model.getSeriesCount( );
		int len = model.getCategoryCount( );
		serieses = new ArrayList( );
		ChartValueMap vm = model.getValueMap( );
		dataBlock = convertSubListToArrayList( dataBlock );

		padDataBlock( dataBlock, dataCount, len );

		// Entries i, i + 1 and i + 2 are X, Y and size. After padding the entry count must be a
		// multiple of 3, or get(i + 2) throws.
		for ( int i = 0; i < dataBlock.size( ); i += 3 )
		{
			List xDataList = (List) dataBlock.get( i );
			List yDataList = (List) dataBlock.get( i + 1 );
			List zDataList = (List) dataBlock.get( i + 2 );

			for ( int j = 0; j < dataCount; j++ )
			{
				Chart3DDataSeries obj = new Chart3DDataSeries( );
				List xlist = (List) xDataList.get( j );
				List ylist = (List) yDataList.get( j );
				List zlist = (List) zDataList.get( j );
				for ( int k = 0; k < len; k++ )
				{
					obj.addValue( vm.getValue( xlist.get( k ) ),
							vm.getValue( ylist.get( k ) ),
							vm.getValue( zlist.get( k ) ) );
				}
				serieses.add( obj );
			}
		}
	}

	/**
	 * Fill dataBlock
	 */
	private void padDataBlock( List dataBlock, int dataCount, int len )
	{
		// Only type 9 is padded, and newBubbleData picks the scheme.
		int datatype = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		boolean istring = model.isNumberCatgoryName( );
		int column = dataBlock.size( );
		switch ( datatype )
		{

			case 9 :
				if ( newBubbleData )
				{
					fillBubbleData( dataBlock, dataCount, len );
				}
				else
				{
					padNonBubbleData( dataBlock, dataCount, len );
				}
				break;
		}
	}

	/**
	 * Block sizes that are multiples of 3 are left as they are. A 2-entry block [Y, Z] gets an X
	 * list inserted in front, built from category names or from 1..len. Other sizes get zero lists
	 * appended: a remainder of 2 adds one list (5 becomes 6) and a remainder of 1 adds two (4
	 * becomes 6). Each series slot in an added entry shares the same numlist instance.
	 */
	private void padNonBubbleData( List dataBlock, final int dataCount,
			final int len )
	{
		int column = dataBlock.size( );
		boolean istring = model.isNumberCatgoryName( );
		if ( column % 3 == 0 )
			return;
		List dlist = new ArrayList( );
		List numlist = new ArrayList( );
		if ( column == 2 )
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

			if ( column % 3 == 2 )
				dataBlock.add( dlist );
			else
			{
				dataBlock.add( dlist );
				dataBlock.add( dlist );
			}
		}

	}

	/**
	 * A 3-entry block is left as it is. X lists here are category names, or 0-based indices when
	 * names are not used, unlike the 1-based indices in padNonBubbleData.
	 */
	private void fillBubbleData( List dataBlock, int dataCount, int len )
	{
		boolean istring = model.isNumberCatgoryName( );
		int column = dataBlock.size( );
		if ( column == 3 )
			return;
		List dlist = new ArrayList( );
		List numlist = new ArrayList( );
		List dlist2 = new ArrayList( );
		List numlist2 = new ArrayList( );

		// Handles even counts and 1. Here (column + 1) / 2 X lists go in at positions 0, 3, 6 and
		// so on. For example, [Y1, Z1, Y2, Z2] becomes [X, Y1, Z1, X, Y2, Z2]. A 0-entry block
		// inserts nothing but still sets categoryAsX.
		if ( column % 2 != 1 || column == 1 )
		{
			int j = ( column + 1 ) / 2;
			if ( istring )
			{
				for ( int i = 0; i < len; i++ )
					numlist.add( model.getCategoryName( i ) );
				categoryAsX = false;
			}
			else
			{
				for ( int i = 0; i < len; i++ )
					numlist.add( new Integer( i ) );
				categoryAsX = true;
			}
			for ( int i = 0; i < dataCount; i++ )
				dlist.add( numlist );

			for ( int i = 0; i < j; i++ )
				dataBlock.add( i * 3, dlist );

			// [Y] has become [X, Y] at this point, so an all-zero list is appended as the size
			// column.
			if ( column == 1 )
			{
				Integer INumberObj = new Integer( 0 );
				for ( int i = 0; i < len; i++ )
					numlist2.add( INumberObj );

				for ( int i = 0; i < dataCount; i++ )
					dlist2.add( numlist2 );

				dataBlock.add( dlist2 );
			}
		}
		else
		{
			// Odd counts of 5 or more already start with X, so (column - 3) / 2 copies of that
			// first entry go in at positions 3, 6 and so on. For example, [X, Y, Z, Y2, Z2]
			// becomes [X, Y, Z, X, Y2, Z2].
			int o = ( column - 3 ) / 2;
			List oldData = (List) dataBlock.get( 0 );
			for ( int i = 0; i < o; i++ )
			{
				dataBlock.add( ( i + 1 ) * 3, oldData );
			}
		}
	}

	/**
	 * Builds groupNum groups, each with seriesCount lists of dataPerSeries doubles. Every third
	 * group, starting at group 0, is computed from HighX and HighY, and the rest from LowX and
	 * LowY.
	 */
	static List createBubbleFakeData( int dataPerSeries, int seriesCount,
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
					if ( j % 3 == 0 )
					{
						oneList.add( new Double( HighX + ( j1 / dataPerSeries )
								* ( HighY - HighX ) ) );
					}
					else
					{
						oneList.add( new Double( LowX + ( j1 / dataPerSeries )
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
	 * Each row gets three columns from the high, low and close tables, scaled as t / 100 * (ymax -
	 * ymin) * 0.5 + ymin. Series i takes column i % 3 and becomes its own one-list group. Series i
	 * reads rows i * dataPerSeries + j, whose table index reduces to j, so every series reads
	 * table entries 0 to dataPerSeries - 1.
	 */
	static List createStockFakeData( int dataPerSeries, int seriesCount,
			double ymin, double ymax )
	{
		double[][] stockhighLowlistList = new double[dataPerSeries
				* seriesCount][3];
		Random random = new Random( );
		for ( int i = 0; i < dataPerSeries * seriesCount; i++ )
		{

			double rand = 0.5;
			stockhighLowlistList[i][0] = ChartDataSetModel.high[i
					% dataPerSeries]
					/ 100f
					* ( ymax - ymin )
					* rand + ymin;
			stockhighLowlistList[i][1] = ChartDataSetModel.low[i % dataPerSeries]
					/ 100f
					* ( ymax - ymin )
					* rand + ymin;
			stockhighLowlistList[i][2] = ChartDataSetModel.close[i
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
				switch ( i % 3 )
				{
					case 0 :
						oneList.add( new Double( stockhighLowlistList[i
								* dataPerSeries + j][0] ) );
						break;
					case 1 :
						oneList.add( new Double( stockhighLowlistList[i
								* dataPerSeries + j][1] ) );
						break;
					case 2 :
						oneList.add( new Double( stockhighLowlistList[i
								* dataPerSeries + j][2] ) );
						break;
				}
			}
			oneGroupValue.add( oneList );
			returnList.add( oneGroupValue );
		}
		return returnList;
	}

	/**
	 * Setup min and max values for X, Y and Z axis.
	 */
	@Override
	public void calculateMinMax( )
	{
		// All bounds start at 0, so each axis range includes zero. Any minmaxType other than
		// NORMAL_MINMAX leaves all six bounds at 0.
		xMin = 0.0;
		yMin = 0.0;
		zMin = 0.0;
		xMax = 0.0;
		yMax = 0.0;
		zMax = 0.0;
		switch ( datasetInfo.minmaxType )
		{
			case ChartDataSetInfo.NORMAL_MINMAX :
				updateMinMax( );
				break;
		}
	}

	private void updateMinMax( )
	{
		// Each axis skips null values on its own, so a missing size does not stop X and Y from
		// widening.
		for ( int i = 0; i < getSeriesSize( ); i++ )
		{
			Chart3DDataSeries line = (Chart3DDataSeries) serieses.get( i );
			for ( int j = 0; j < getCategorySize( ); j++ )
			{
				Number xValue = line.getX( j );
				Number yValue = line.getY( j );
				Number zValue = line.getZ( j );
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
				if ( zValue != null )
				{
					double v = zValue.doubleValue( );

					zMin = zMin < v ? zMin : v;
					zMax = zMax > v ? zMax : v;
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

	public double getZMin( )
	{
		return zMin;
	}

	public double getZMax( )
	{
		return zMax;
	}

	@Override
	public double getMin( )
	{
		// Merges all three axes with 0; for example, xMin 2, yMin -1 and zMin -4 give -4.
		double min = 0.0;
		min = min < xMin ? min : xMin;
		min = min < yMin ? min : yMin;
		min = min < zMin ? min : zMin;
		return min;
	}

	@Override
	public double getMax( )
	{
		double max = 0.0;
		max = max > xMax ? max : xMax;
		max = max > yMax ? max : yMax;
		max = max > zMax ? max : zMax;
		return max;
	}

	public Number getX( int dataSeriesID, int categoryID )
	{
		Chart3DDataSeries line = (Chart3DDataSeries) serieses
				.get( dataSeriesID );
		return line.getX( categoryID );
	}

	public Number getY( int dataSeriesID, int categoryID )
	{
		Chart3DDataSeries line = (Chart3DDataSeries) serieses
				.get( dataSeriesID );
		return line.getY( categoryID );
	}

	public Number getZ( int dataSeriesID, int categoryID )
	{
		Chart3DDataSeries line = (Chart3DDataSeries) serieses
				.get( dataSeriesID );
		return line.getZ( categoryID );
	}

	@Override
	public List getLegendSeriesLabels( )
	{
		// Only type 9 yields labels; for any other type the list is empty. A single group gets
		// "Series1", "Series2" and so on. Otherwise model names repeat per group through i %
		// serieSize.
		List list = new ArrayList( );
		int type = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		int serieSize = model.getSeriesCount( );
		boolean b_singleGroup = model.isOneGroup( );
		switch ( type )
		{
			case 9 :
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
						list.add( model.getSeriesName( i % serieSize ) );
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
		int type = ChartTypeInfo.getPrimType( datasetInfo.chartType );
		int serieSize = model.getSeriesCount( );
		boolean b_singleGroup = model.isOneGroup( );
		switch ( type )
		{
			case 9 :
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
						list.add( model.getFilteredSeriesName( i % serieSize ) );
					}

				}
				break;
		}
		return list;
	}

	public String[] getValueNames( )
	{
		// A model with exactly one dataset info returns the model's full name list. Otherwise the
		// names in the show-value range are sliced out, with begin clamped to 0 and end clamped to
		// the name count. For example, begin 2, end 10 and 6 names return names 2 to 5.
		if ( model.getDatasetInfos( ) != null
				&& model.getDatasetInfos( ).length == 1 )
		{
			return model.getValuesName( );
		}

		int showValus_Begin = super.getShowValueBeginIndex( );
		int showValus_End = super.getShowValueEndIndex( );
		String[] nameList = model.getValuesName( );

		if ( showValus_Begin < 0 )
		{
			showValus_Begin = 0;
		}
		if ( showValus_End > ( nameList == null ? 1 : nameList.length ) )
		{
			showValus_End = nameList.length;
		}
		String[] result = new String[showValus_End - showValus_Begin];

		for ( int i = showValus_Begin; i < showValus_End; i++ )
		{
			result[i - showValus_Begin] = nameList[i];
		}
		return result;
	}

	public String getCategoryName( )
	{
		return model.getCategoryNmae( );
	}

	public String getSeriesName( )
	{
		return model.getSeriesN( );
	}

	public String getSeriesNames( int i )
	{

		// Falls back to the model's i-th series name whenever NseriesNames is null.
		if ( NseriesNames == null )
		{
			return model.getSeriesName( i ).toString( );
		}

		return NseriesNames[i];
	}

	/**
	 * Affects only padding done by a later initDataSeries call.
	 */
	public void setUseNewBubbleData( boolean b )
	{
		this.newBubbleData = b;
	}

	public boolean isUseCategoryAsX( )
	{
		return categoryAsX;
	}

	@Override
	public void setValuesName( String[] values, int ShowVlue_begin,
			int ShowVlue_end ) throws ArrayIndexOutOfBoundsException
	{
		// Null input leaves the previous valueNames in place. Otherwise values[begin..end) is
		// copied, so begin 1 and end 3 give values[1] and values[2]. An index beyond the array
		// throws ArrayIndexOutOfBoundsException.
		if ( values != null )
		{
			int length = ShowVlue_end - ShowVlue_begin;
			valueNames = new String[length];
			for ( int i = 0; i < length; i++ )
			{

				valueNames[i] = values[i + ShowVlue_begin];

			}
		}
	}

	@Override
	public String[] getValuesName( )
	{
		return valueNames;
	}
	
	@Override
	public void setChartConditions( ChartPlatform cp )
	{
		// Works the same way as in the 2D data set. Each row in [begin, end) of the model's
		// show-value table supplies an int id, a series name and an anchor. cnd[j] gets the
		// looked-up condition, possibly null, and cnd is left unchanged when the platform has no
		// conditions.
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
			// The group is the series index divided by the series count, with a count of 0 treated
			// as 1. A group outside cnd, or a cnd that is still null, gives null.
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
