/*
 * Holds chart values as nested lists indexed by value row, then series, then category, with the
 * category and series names, and turns them into ChartDataSet objects for drawing. Data comes in
 * through the list constructor, through createFakeData (generated samples shaped by a
 * ChartDefinition and axis ranges) or through createRealtimeChartData (padded or trimmed to a
 * fixed row count). initSpecialValue can then fill default or averaged rows from allShowValues and
 * indexValueTypes. init must run after that: it may swap groups or swap categories with series,
 * cuts the data to the zoom window in dataRange, reverses order on request, and splits value rows
 * by separatingIndex into one dataset per ChartDataSetInfo, or one per motion frame. The name
 * getters read through the same window and reverse flags, so names stay aligned with the sliced
 * data.
 */
package chart.data;

import chart.ChartDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartDataSetModel {
	public static final int DATASET_TYPE_STANDARD  = 0x00;
	public static final int DATASET_TYPE_DYNAMIC  = 0x01;
	
	/**
	 * When set, reorderData and the name getters reverse category (or series) order; swapGroups
	 * and swapCategoryAndSeries exchange these two flags along with the data.
	 */
	private boolean reverseCategory;
	private boolean reverseSeries;
	/**
	 * Full, unsliced label lists; the list constructor turns null entries into empty strings, and
	 * TableRange clamps its window against their sizes.
	 */
	private List categoryNames;
	private List seriesNames;
	/**
	 * Values as data[valueRow][series][category]; in motion mode init overwrites this with each
	 * frame in turn.
	 */
	private List data;
	/**
	 * Chart type of the info where the createFakeData scan stopped, or of the last info scanned by
	 * createRealtimeChartData.
	 */
	int lastChartType ;

	/**
	 * Value rows separatingIndex[j] up to separatingIndex[j+1] belong to datasetInfos[j], so this
	 * array has one more entry than there are infos.
	 */
	private ChartDataSetInfo[] datasetInfos;
	private int[] separatingIndex;

	/**
	 * Sizes of the name lists and of the outer data level; the swap methods recompute them after
	 * rearranging data.
	 */
	private int seriesCount;
	private int valueCount;
	private int categoryCount;
	/**
	 * True only while updateTurnedXZ finds a single-value, single-dataset one-group chart with a
	 * non-normal min/max type; each change of this flag swaps categories and series.
	 */
	private boolean turnedXZ;
	/**
	 * ChartDataSet objects built by init, in build order; init replaces the list on every call.
	 */
	List datasets;
	boolean isOneGroup;
	boolean isOneGroupForBar;
	/**
	 * Zoom window in raw inclusive indexes, columns for categories and rows for series; -1 means
	 * unbounded.
	 */
	TableRange dataRange;
	ChartValueMap valueMap;
	/**
	 * Label formatters for categories and series; swapGroups exchanges the two,
	 * swapCategoryAndSeries does not.
	 */
	ChartDataFilter categoryFilter;
	ChartDataFilter seriesFilter;
	ChartDataFilter primFilter;
	ChartDataFilter secFilter;
	ChartDataFilter hintFilter;
	ChartDataFilter hintPercentFilter;

	/**
	 * Sample labels for the first createFakeData: four series and four categories, or the twenty
	 * numbered categories when any dataset has prim type 10.
	 */
	private static String[] fakeSeriesNames = new String[] { "Series 1",
		"Series 2", "Series 3", "Series 4" };
	private static String[] fakeCategoryNames = new String[] { "Category 1",
		"Category 2", "Category 3", "Category 4"};
	private static String[] numberedCategoryNames = new String[] { "1",
		"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
		"13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * Four rows of twenty sample prices, exposed below as open, high, low and close.
	 */
	private static float[][] fakePriceData = new float[][] {
		{ 12.42f,10.5f, 26.3f, 37.9f, 45.5f, 50.99f,55.23f,48.32f,63.87f,50.56f,
			42.42f, 45.5f, 36.3f, 55.7f,85.5f, 73.99f,65.23f,68.32f,83.87f,92.56f },
			{ 14.6f, 16.9f, 29.9f, 45.7f, 46f, 60.65f,56.78f,52.65f,68.99f,55.68f,
				44.6f,  46.9f, 39.9f,  55.7f,86f, 75.65f,66.78f,69.65f,88.99f,95.68f },
				{ 11.55f, 7.99f, 24.32f,  35.7f, 42.88f, 45.22f,54.32f,39.88f,59.66f,48.32f,
					41.55f, 42.99f, 34.32f, 45.7f,82.88f, 71.22f,64.32f,59.88f,82.66f,88.32f },
					{ 13.56f, 9.87f, 25.66f,  39.1f, 44.6f, 53.54f,55f,40.55f,65.33f,50.56f,
						43.56f, 43.87f, 34.32f, 49.1f,84.6f, 72.54f,65,65.55f,85.33f,93.56f } };
	static float[] open = fakePriceData[0];
	static float[] high = fakePriceData[1];
	static float[] low = fakePriceData[2];
	static float[] close = fakePriceData[3];
	/**
	 * One label per value row; swapGroups turns them into the category names.
	 */
	private String[] valueNames;
	/**
	 * Swap request checked by canSwitchGroup; swapGroups also sets it to true.
	 */
	private boolean swapGroup = false;
	/**
	 * Read by init: after a group swap with one value row, a null categoryNmae narrows each
	 * dataset's end index to its separatingIndex bound.
	 */
	protected String categoryNmae;
	protected String seriesN;
	private boolean detail;
	/**
	 * Parsed by setBulletDataSize and passed to the fake-data generator for prim type 11 datasets.
	 */
	private int[] bulletDataSizes;
	/**
	 * Code per value row: 1 fills the row with the default in allShowValues[i][2], 2 replaces it
	 * with its average; other codes leave the row untouched.
	 */
	private int[] indexValueTypes;
	/**
	 * Rows of [show code, label, default value], as createRealtimeChartData documents for the
	 * definition's rows and as the methods below read them.
	 */
	private String[][] allShowValues;
	/**
	 * Set by addValueNames once its merge is done, so the merge runs at most once.
	 */
	private boolean valueNamesReady = false;
	/**
	 * List of String arrays; getOrignValuesName wraps its index around the list size.
	 */
	List orignValueNames = null;
	boolean swapedGroups = false;
	boolean canSwapGroups = true;
	boolean swapedCategoryAndSeries;
	/**
	 * Values 1 and 2 make init skip calculateMinMax for the plain datasets.
	 */
	private int valueSqlType = 0;
	private int categorySqlType;
	private int seriesSqlType;
	/**
	 * When not null, a list of frames each shaped like data, and init builds datasets from frames
	 * instead of data.
	 */
	List motionDataCube = null;
	List motionGroupNames = null;
	int motionFieldIndex = 0;	
	boolean showMotionHistory = false;
	/**
	 * Running ranges over motion frames, filled by init; they start at 0 and only widen, so the
	 * reported ranges contain 0.
	 */
	double xmax = 0, xmin = 0;
	double ymax = 0, ymin = 0;
	double zmax = 0, zmin = 0;

	/**
	 * Starts with no data, no infos and no separatingIndex; one of the loading methods must set
	 * them before init.
	 */
	public ChartDataSetModel() {
		lastChartType = 0;
		categoryNames = new ArrayList();
		seriesNames = new ArrayList();
		categoryCount = 0;
		seriesCount = 0;
		isOneGroup = false;
		datasets = new ArrayList();
		dataRange = new TableRange();
	}

	/**
	 * With at least one category name the given lists are kept as they are (null names overwritten
	 * in place) and the values are copied into a fresh list; a missing series list becomes one
	 * blank series in one-group mode. Without categories it builds one blank category and series
	 * plus null-filled value rows sized by the dataset types.
	 */
	public ChartDataSetModel(List categoryNames, List seriesNames,List data,
			ChartValueMap valueMap, ChartDataSetInfo[] infos, int[] separatingIndex) {
		this();

		this.valueMap = valueMap;

		if (categoryNames != null && categoryNames.size() > 0 ){
			categoryCount = categoryNames.size();
			this.categoryNames = categoryNames;

			for( int i = 0; i < categoryNames.size(); i++ ) {
				if ( null == categoryNames.get( i ) )
					this.categoryNames.set( i, "" );
			}

			if ( seriesNames != null && seriesNames.size() > 0 ){
				seriesCount = seriesNames.size();
				this.seriesNames = seriesNames;

				for( int i = 0; i < seriesNames.size(); i++ ) {
					if ( null == seriesNames.get( i ) )
						this.seriesNames.set( i, "" );
				}
			} else {
				this.seriesNames.add("");
				seriesCount = 1;
				isOneGroup = true;
			}

			// data is always null here because this() never sets it, so a fresh list is made; a
			// null data argument makes addAll throw NullPointerException.
			if ( this.data == null )
				this.data = new ArrayList();

			this.data.addAll( data );
			valueCount = this.data.size();
			// Only a null infos gets the default single info; an empty array is kept, unlike the
			// no-category path below, which replaces that too.
			if ( infos == null ) {
				infos = new ChartDataSetInfo[1];
				infos[0] = new ChartDataSetInfo();
			}
			this.datasetInfos = infos;
			this.separatingIndex = separatingIndex;
			return;
		}

		// no categories: build a single empty category and series
		categoryCount = 1;
		seriesCount = 1;

		List categoryListTemp = new ArrayList();
		for ( int i=0;i<categoryCount;i++){
			categoryListTemp.add("");
		}
		this.categoryNames = categoryListTemp;

		if ( infos == null || infos.length == 0 ) {
			infos = new ChartDataSetInfo[1];
			infos[0] = new ChartDataSetInfo();
		}
		this.datasetInfos = infos;
		int infoCount = infos.length;
		List emptyData = new ArrayList();
		// One null per category; every value row added below shares this same emptySeries
		// instance, so writing into one row's cells changes all rows.
		List emptyRow = new ArrayList();
		for ( int i = 0; i < categoryCount; i++ ) {
			emptyRow.add( null );
		}
		List emptySeries = new ArrayList();
		emptySeries.add( emptyRow );
		// One info: separatingIndex becomes {0,1} while valueCount follows the series type, e.g.
		// series type 131072 gives three value rows; an unlisted type leaves valueCount at 0 and
		// adds no rows.
		if ( infoCount == 1 ) {
			separatingIndex = new int[2];
			separatingIndex[0] = 0;
			separatingIndex[1] = 1;
			// one value per dimension of the series type
			switch ( ChartTypeInfo.getSeriesType( infos[0].getChartType() ) ) {
			case 0:
				valueCount = 1;
				break;
			case 65536:
				valueCount = 2;
				break;
			case 131072:
				valueCount = 3;
				break;
			case 196608:
				valueCount = 4;
				break;
			default:
				break;
			}
			for ( int i = 0; i < valueCount; i++ ) {
				emptyData.add( emptySeries );
			}
		}
		// Several infos: one value row per info and separatingIndex 0..infoCount, e.g. three infos
		// give {0,1,2,3}.
		if ( infoCount > 1 ) {
			valueCount = infoCount;
			separatingIndex = new int[infoCount + 1];
			for ( int i = 0; i < infoCount + 1; i++ ) {
				separatingIndex[i] = i;
			}
			for ( int i = 0; i < valueCount; i++ ) {
				emptyData.add( emptySeries );
			}
		}
		this.separatingIndex = separatingIndex;
		this.data = emptyData;
		List seriesListTemp = new ArrayList();
		seriesListTemp.add( "" );
		this.seriesNames = seriesListTemp;
		isOneGroup = true;
	}

	/**
	 * Replaces data and the value map with generated samples shaped by def; the fake names are
	 * appended to the current name lists rather than replacing them, and rangeInfos is modified in
	 * place.
	 */
	public void createFakeData( ChartDefinition def, double[] rangeInfos ){
		// generate sample data
		data = new ArrayList();
		valueMap = new ChartDefaultValueMap();

		datasetInfos = def.getChartDataSetInfos();

		int primType = 0;
		// The scan stops at the first dataset with prim type 10, leaving lastChartType at that
		// dataset's type, or at the last one when none matches.
		for (int i = 0; i < datasetInfos.length; i++) {
			lastChartType  = datasetInfos[i].getChartType();
			if ( ChartTypeInfo.getPrimType( lastChartType ) == 10 ) {
				primType = 10 ;
				break;
			}
		}
		// prim type 10 gets the numbered category names
		String[] categoryFakeData = primType == 10 ? numberedCategoryNames
				: fakeCategoryNames;
		for ( int i = 0; i < categoryFakeData.length; ++i )
			categoryNames.add( categoryFakeData[ i ] );
		categoryCount = categoryFakeData.length;
		// A definition without series gets one blank series and one-group mode.
		if ( def.getSeries() != null ) {
			for( int i = 0; i < fakeSeriesNames.length; ++i )
				seriesNames.add( fakeSeriesNames[ i ] );
			seriesCount = fakeSeriesNames.length;
		} else {
			seriesNames.add("");
			seriesCount = 1;
			isOneGroup = true;
		}
		valueNames = def.getFakeDataValueNames();
		valueCount = def.getIndexedFakeDataValueNames().length;
		separatingIndex = def.getSeparatingIndex();
		// rangeInfos holds three min/max pairs: x, primary y and secondary y. A pair with no
		// positive width first gets 100 added to its max, then a pair still reversed is swapped.
		// E.g. {5,5} becomes {5,105}; {10,4} becomes {10,104} with no swap; {300,4} becomes
		// {300,104} and then {104,300}.
		for ( int i = 0; i < 3; i++ ){
			if ( rangeInfos[ i * 2 + 1 ] - rangeInfos[ i * 2   ] < Double.MIN_VALUE ) {
				rangeInfos[ i * 2 + 1 ]  += 100;
			}
			if ( rangeInfos[ i * 2 + 1] < rangeInfos[ i * 2  + 0] ) {
				double tmp = rangeInfos[i*2+1];
				rangeInfos[ i * 2 + 1 ] = rangeInfos[ i * 2 + 0 ];
				rangeInfos[ i * 2 + 0 ] = tmp;
			}
		}
		double minXRangeShown = rangeInfos[ 0 ];
		double maxXRangeShown = rangeInfos[ 1 ];
		double minRangeShown;
		double maxRangeShown;

		for ( int j = 0; j < datasetInfos.length; j++ ) {

			int rawDataType = datasetInfos[j].getChartType();
			int seriesTypeOfDataSet = ChartTypeInfo.getSeriesType( rawDataType );
			int primType2 = ChartTypeInfo.getPrimType( rawDataType );

			// Datasets on the primary y axis draw samples within rangeInfos[2..3], all others
			// within rangeInfos[4..5].
			if ( datasetInfos[ j ].axisInfo == ChartDataSetInfo.RELY_PRIMARY_Y_AXIS ) {
				minRangeShown = rangeInfos[ 2 ];
				maxRangeShown = rangeInfos[ 3 ];
			}
			else {
				minRangeShown = rangeInfos[ 4 ];
				maxRangeShown = rangeInfos[ 5 ];
			}

			// Value rows owned by this dataset, e.g. separatingIndex {0,2,3} gives 2 for dataset 0
			// and 1 for dataset 1.
			int dataSetSize = separatingIndex[j + 1] - separatingIndex[j];

			// Generated rows are appended in dataset order, so data lines up with separatingIndex
			// when each generator returns dataSetSize rows; pairs of series type and prim type not
			// listed here add nothing.
			switch ( seriesTypeOfDataSet )
			{
			case 0: // 1D
				switch ( primType2 ) {
				case 11:
					// The last flag is true when this dataset has several value rows or the chart
					// has several datasets.
					data.addAll( Chart1DDataSet.createFakeDataForBullet( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, dataSetSize > 1 || datasetInfos.length > 1,bulletDataSizes ));
					break;
				default:
					data.addAll( Chart1DDataSet.createFakeData( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, dataSetSize > 1 || datasetInfos.length > 1 ));
					break;
				}
				break;
			case 65536: // 2D
				switch ( primType2 ) {
				case 8:
					data.addAll( Chart2DDataSet.createScatterFakeData( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, minXRangeShown, maxXRangeShown ) );
					break;
				case 10:
					data.addAll( Chart2DDataSet.createStockFakeData( categoryCount,
							dataSetSize, minRangeShown, maxRangeShown ));
					break;
				default:
					break;
				}
				break;
			case 131072: // 3D
				switch ( primType2 ) {
				case 9:
				data.addAll( Chart3DDataSet.createBubbleFakeData( categoryCount,
						seriesCount, dataSetSize, minRangeShown, maxRangeShown, minXRangeShown, maxXRangeShown ) );
				break;
				case 10:
					data.addAll( Chart3DDataSet.createStockFakeData( categoryCount,
							dataSetSize, minRangeShown, maxRangeShown ));
					break;
				default:
					break;
				}
				break;
			case 196608: // 4D
				// Series type 196608 ignores the prim type.
				data.addAll( Chart4DDataSet.createStockFakeData( categoryCount, dataSetSize, minRangeShown, maxRangeShown ));
				break;
			default:
			}
		}
	}

	/**
	 * Works like the method above, but labels come from categoryData and seriesData; prim type 10
	 * still forces the twenty numbered categories, and seriesData is read only when def has
	 * series.
	 */
	public void createFakeData( ChartDefinition def, double[] rangeInfos, String[] categoryData, String[] seriesData ){
		// generate sample data
		data = new ArrayList();
		valueMap = new ChartDefaultValueMap();

		datasetInfos = def.getChartDataSetInfos();

		int primType = 0;
		for (int i = 0; i < datasetInfos.length; i++) {
			lastChartType  = datasetInfos[i].getChartType();
			if ( ChartTypeInfo.getPrimType( lastChartType ) == 10 ) {
				primType = 10 ;
				break;
			}
		}
		// prim type 10 gets the numbered category names
		String[] categoryFakeData = primType == 10 ? numberedCategoryNames
				: categoryData;
		for ( int i = 0; i < categoryFakeData.length; ++i )
			categoryNames.add( categoryFakeData[ i ] );
		categoryCount = categoryFakeData.length;
		if ( def.getSeries() != null ) {
			for( int i = 0; i < seriesData.length; ++i )
				seriesNames.add( seriesData[ i ] );
			seriesCount = seriesData.length;
		} else {
			seriesNames.add("");
			seriesCount = 1;
			isOneGroup = true;
		}
		valueNames = def.getFakeDataValueNames();
		valueCount = def.getIndexedFakeDataValueNames().length;
		separatingIndex = def.getSeparatingIndex();
		for ( int i = 0; i < 3; i++ ){
			if ( rangeInfos[ i * 2 + 1 ] - rangeInfos[ i * 2   ] < Double.MIN_VALUE ) {
				rangeInfos[ i * 2 + 1 ]  += 100;
			}
			if ( rangeInfos[ i * 2 + 1] < rangeInfos[ i * 2  + 0] ) {
				double tmp = rangeInfos[i*2+1];
				rangeInfos[ i * 2 + 1 ] = rangeInfos[ i * 2 + 0 ];
				rangeInfos[ i * 2 + 0 ] = tmp;
			}
		}
		double minXRangeShown = rangeInfos[ 0 ];
		double maxXRangeShown = rangeInfos[ 1 ];
		double minRangeShown;
		double maxRangeShown;

		for ( int j = 0; j < datasetInfos.length; j++ ) {

			int rawDataType = datasetInfos[j].getChartType();
			int seriesTypeOfDataSet = ChartTypeInfo.getSeriesType( rawDataType );
			int primType2 = ChartTypeInfo.getPrimType( rawDataType );

			if ( datasetInfos[ j ].axisInfo == ChartDataSetInfo.RELY_PRIMARY_Y_AXIS ) {
				minRangeShown = rangeInfos[ 2 ];
				maxRangeShown = rangeInfos[ 3 ];
			}
			else {
				minRangeShown = rangeInfos[ 4 ];
				maxRangeShown = rangeInfos[ 5 ];
			}

			int dataSetSize = separatingIndex[j + 1] - separatingIndex[j];

			switch ( seriesTypeOfDataSet )
			{
			case 0: // 1D
				switch ( primType2 ) {
				case 11:
					data.addAll( Chart1DDataSet.createFakeDataForBullet( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, dataSetSize > 1 || datasetInfos.length > 1,bulletDataSizes ));
					break;
				default:
					data.addAll( Chart1DDataSet.createFakeData( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, dataSetSize > 1 || datasetInfos.length > 1 ));
					break;
				}
				break;
			case 65536: // 2D
				switch ( primType2 ) {
				case 8:
					data.addAll( Chart2DDataSet.createScatterFakeData( categoryCount,
							seriesCount, dataSetSize, minRangeShown, maxRangeShown, minXRangeShown, maxXRangeShown ) );
					break;
				case 10:
					data.addAll( Chart2DDataSet.createStockFakeData( categoryCount,
							dataSetSize, minRangeShown, maxRangeShown ));
					break;
				default:
					break;
				}
				break;
			case 131072: // 3D
				switch ( primType2 ) {
				case 9:
				data.addAll( Chart3DDataSet.createBubbleFakeData( categoryCount,
						seriesCount, dataSetSize, minRangeShown, maxRangeShown, minXRangeShown, maxXRangeShown ) );
				break;
				case 10:
					data.addAll( Chart3DDataSet.createStockFakeData( categoryCount,
							dataSetSize, minRangeShown, maxRangeShown ));
					break;
				default:
					break;
				}
				break;
			case 196608: // 4D
				data.addAll( Chart4DDataSet.createStockFakeData( categoryCount, dataSetSize, minRangeShown, maxRangeShown ));
				break;
			default:
			}
		}
	}
	
	/**
	 * Prepares a rolling window of maxRow rows: value names come from the definition's show-value
	 * labels (the field of the same name is not touched), the category list and each innermost
	 * data list are padded at the end or trimmed from the front to maxRow entries, and the model
	 * is put in one-group mode with group swapping turned off. E.g. maxRow 5 with 7 category names
	 * drops the two oldest names.
	 */
	public void createRealtimeChartData( ChartDefinition def) {
		valueMap = new ChartDefaultValueMap();

		datasetInfos = def.getChartDataSetInfos();

		List allShowValues = def.getAllShowValues();
		valueNames = new String[allShowValues.size()];
		for(int i=0;i<allShowValues.size();i++){
			String[] rowValues =(String[])allShowValues.get(i);
			//0:show,1:label,2:value
			valueNames[i] = rowValues[1];
		}
		
		// Values below 1 become 1, so at least one row is kept.
		int maxRow = def.getDisplayValueNumber();
		if(maxRow < 1){
			maxRow = 1;
		}
		
		if(categoryNames != null){
			int difValue = maxRow - categoryNames.size();
			if(difValue > 0){
				for ( int i = 0; i < difValue; ++i )
					categoryNames.add( "" );			
			}else if(difValue<0){
				for ( int i = 0; i < -difValue; ++i ){
					if(categoryNames.size()>0){
						categoryNames.remove(0);
					}
				}
			}
		}

		if(data != null ){
			makeRealTimeData(data, maxRow);
		}

		categoryCount = maxRow;
		
		seriesCount = 1;
		isOneGroup = true;

		valueCount = def.getIndexedFakeDataValueNames().length;
		separatingIndex = def.getSeparatingIndex();

		// This loop only leaves lastChartType at the last dataset's type.
		for ( int j = 0; j < datasetInfos.length; j++ ) {
			int dataSetSize = separatingIndex[j + 1] - separatingIndex[j];
			lastChartType  = datasetInfos[j].getChartType();
		}
		
		// real-time data never swaps groups
		canSwapGroups = false;
		
	}
	
	/**
	 * Recurses through nested lists until it reaches one that is empty or whose first element is
	 * not a List, then pads that list with nulls at the end or removes entries from the front to
	 * reach rowLen.
	 */
	void makeRealTimeData(List dataArray,int rowLen){
		
		
		if(dataArray == null){
			return;
		}
		// Only the first element decides: a List there means a deeper level, so each child is
		// processed in turn.
		if(dataArray.size()>0  && dataArray.get(0)!=null && ( dataArray.get(0) instanceof List) ){//array of array
			
			for ( int i = 0; i < dataArray.size(); ++i ){	
				
				makeRealTimeData((List)dataArray.get(i), rowLen);
			}
			
		}else if( (dataArray.size() == 0) 
				|| (dataArray.size()>0 && dataArray.get(0)!=null && !(dataArray.get(0) instanceof List) ) 
				|| (dataArray.size()>0 && dataArray.get(0)== null)
				){ //array of element
			
			int difValue = rowLen - dataArray.size();
			if(difValue > 0){
				for ( int i = 0; i < difValue; ++i )
					dataArray.add( null );				
				
			}else if(difValue<0){
				for ( int i = 0; i < -difValue; ++i ){
					if(categoryNames.size()>0){
						dataArray.remove(0);						
					}
				}				
				
			}				
			
		}
	}

	/**
	 * Null counts as 0; the boxed primitive types convert directly and any other Number goes
	 * through its text, so a type whose text does not parse throws NumberFormatException.
	 */
	private double toDouble( Number val ) {
		if ( val == null )
			return 0;
		else if ( val instanceof Integer ) {
			return ( (Integer) val ).intValue( );
		} else if ( val instanceof Byte ) {
			return ( (Byte) val ).byteValue( );
		} else if ( val instanceof Short ) {
			return ( (Short) val ).shortValue( );
		} else if ( val instanceof Long ) {
			return ( (Long) val ).longValue( );
		} else if ( val instanceof Float ) {
			return ( (Float) val ).floatValue( );
		} else if ( val instanceof Double ) {
			return ( (Double) val ).doubleValue( );
		}
		return Double.parseDouble( val.toString( ) );
	}
	
	/**
	 * Merges show-value labels into valueNames: code 0 skips a slot, code 2 overwrites the next
	 * slot with its label, and any other code inserts its label at its own row index. E.g.
	 * valueNames {"a"} with codes "2","1" gives {label0, label1}, and valueCount grows from 1 to
	 * 2. The early return at equal lengths leaves valueNamesReady false, so a later call repeats
	 * the pass.
	 */
	public void addValueNames( )
	{
		if ( allShowValues == null || valueNamesReady )
			return;
		List addIndex = new ArrayList( );
		int offset = 0;
		for ( int i = 0; i < allShowValues.length; ++i )
		{
			String[] values = allShowValues[i];
			// The code must be an integer string, or parseInt throws NumberFormatException.
			int type = Integer.parseInt( values[0] );
			if ( type == 0 ) // not show
			{
				offset++;
			}
			else if ( type == 2 ) // defalt value;
			{
				valueNames[offset++] = new String(values[1]);
			}
			else
			{
				addIndex.add( new String(values[1]) );
				addIndex.add( new Integer( i ) );
			}
		}
		if ( addIndex.size( ) > 0 )
		{
			if ( allShowValues.length > valueCount )
				valueCount += ( addIndex.size( ) / 2 );
			if ( valueNames.length == allShowValues.length )
				return;
			String[] oldNames = valueNames.clone( );
			valueNames = new String[valueNames.length
					+ addIndex.size( )
					/ 2];
			// Inserted labels take their allShowValues positions first; the remaining null slots
			// are then filled with the old names in order.
			for ( int i = 0; i < addIndex.size( ); i += 2 )
			{
				valueNames[( (Integer)addIndex.get( i + 1 ) ).intValue( )] = (String)addIndex.get( i );
			}
			offset = 0;
			for ( int i = 0; i < valueNames.length; ++i )
			{
				if ( valueNames[i] == null )
				{
					valueNames[i] = oldNames[offset++];
				}
			}
		}
		valueNamesReady = true;
		return;
	}
	
	/**
	 * For each index covered by both arrays, a non-null name whose show code is "2" is replaced by
	 * that row's label; null names stay null and other codes keep the current name.
	 */
	public void replaceShowValueNames( )
	{
		if (allShowValues == null )
			return;
		for ( int i = 0; i < allShowValues.length
				&& i < valueNames.length; ++i )
		{
			valueNames[i] = valueNames[i] == null ? null : allShowValues[i][0].equals( "2" ) ? new String(allShowValues[i][1])
					: valueNames[i];
		}
	}
	
	/**
	 * Used for several series: code 1 rows come from addValueRow, and code 2 rows have every cell
	 * replaced by the mean of all non-null, non-empty cells across series and categories, or 0
	 * when there are none. E.g. cells 2, null, "4" average to 3, which is written into all three
	 * cells, the null one included.
	 */
	private void averageSeries(  ) {
		if ( indexValueTypes == null || allShowValues == null )
			return;
		for ( int i = 0; i < indexValueTypes.length; i++ ) {
			switch ( indexValueTypes[i] ) {
			case 1: // default value
				addValueRow( i );
				break;
			case 2: // percent
				// The row must already exist in data; a string cell that does not parse as a
				// number throws NumberFormatException.
				List values = (List) data.get( i );
				if (values.size() > 0 ) {
					double sum = 0;
					int totalNumberCnt = 0;
					for ( int k = 0; k < values.size(); k ++ ) {
						List rows = (List) values.get( k );
						for ( int j = 0; j < rows.size(); j++ ) {
							Object obj = rows.get( j );
							// skip null and empty values
							if (obj == null || obj.equals( "" ))
								continue;
							if ( obj instanceof Number ) {
								sum += toDouble( (Number) obj );
							} else if ( obj instanceof String ) {
								sum += Double.parseDouble( (String) obj );
							}
							totalNumberCnt++;
						}
					}
					double val = 0;
					if (totalNumberCnt != 0 )
						val = sum / (double)totalNumberCnt;
					// average
					for ( int k = 0; k < values.size(); k ++ ) {
						List rows = (List) values.get( k );
						for ( int j = 0; j < rows.size(); j++ ) {
							rows.set( j, new Double( val ) );
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Builds a seriesCount by categoryCount block filled with the row's default (0 when blank) and
	 * inserts it at column, shifting later rows; the insert only happens while data has fewer rows
	 * than indexValueTypes, so it stops once every typed row exists.
	 */
	private void addValueRow( int column ) {
		List values = new ArrayList();
		String val = allShowValues[ column ][2];
		if ( !val.equals( "" ) ) {
			for ( int i = 0; i < seriesCount; i++ ) {
				List rows = new ArrayList();
				for ( int j = 0; j < categoryCount; j++ ) {
					rows.add( new Double( val ) );
				}
				values.add( rows );
			}
		} else {
			for ( int i = 0; i < seriesCount; i++ ) {
				List rows = new ArrayList();
				for ( int j = 0; j < categoryCount; j++ ) {
					rows.add( new Double( 0 ) );
				}
				values.add( rows );
			}
		}
		if ( data.size() < indexValueTypes.length )
			data.add( column, values );
	}
	
	/**
	 * Single-series variant: a code 1 row becomes one series of categoryCount copies of the
	 * default, inserted under the same size check as addValueRow; a code 2 row's first series is
	 * replaced by its mean. Nulls are skipped here, but empty strings still count, so cells 3, "",
	 * 5 average to 8/3.
	 */
	private void fillDefaultValues(  ) {
		if ( indexValueTypes == null || allShowValues == null )
			return;
		for ( int i = 0; i < indexValueTypes.length; i++ ) {
			switch ( indexValueTypes[i] ) {
			case 1: // default value
				{
					List values = new ArrayList();
					List rows = new ArrayList();
					values.add( rows );
					String val = allShowValues[ i ][2];
					if ( val.equals( "" ) ) {
						for ( int j = 0; j < categoryCount; j++ ) {
							rows.add( new Double( 0 ) );
						}
					} else {
						for ( int j = 0; j < categoryCount; j++ ) {
							rows.add( new Double( Double.parseDouble( val ) ) );
						}
					}
					if ( data.size() < indexValueTypes.length )
						data.add( i, values );
				}
				break;
			case 2: // percent
				double sum = 0;
				int totalNumberCnt = 0;
				List values = (List) data.get( i );
				List rows = (List) values.get( 0 );
				// sum total number
				for ( int j = 0; j < rows.size(); j++ ) {
					Object obj = rows.get( j );
					if ( obj == null )
						continue;
					totalNumberCnt++;
					if ( obj.equals( "" ) )
						continue;
					if ( obj instanceof Number )
						sum += toDouble( (Number) obj );
					else if ( obj instanceof String )
						sum += Double.parseDouble( (String) obj );
				}
				// average
				for ( int j = 0; j < rows.size(); j++ ) {
					rows.set( j, totalNumberCnt != 0 ? sum / (double)totalNumberCnt : (double) 0 );
				}
				break;
			}
		}
	}
	
	/**
	 * Chooses by series count: one series goes through fillDefaultValues, several through
	 * averageSeries, zero does nothing. init calls this only for motion frames; for plain data the
	 * caller runs it before init.
	 */
	public void initSpecialValue(  ) {
		if ( data == null || indexValueTypes == null )
			return;
		if ( seriesCount == 1 ) {
			fillDefaultValues(  );
		} else if ( seriesCount > 1 ) {
			averageSeries(  );
		}
		
	}
	
	/**
	 * Rebuilds datasets from scratch. The swap steps come first because they reshape data and the
	 * name lists, and the window slicing and reversal that follow must work on the final layout.
	 */
	public void init() {
		datasets = new ArrayList();
		testSwitchGroup();
		updateTurnedXZ();

		int rawDataCount = data.size();
		// diodide data into multiple datasets
		List zoomedWindow = null;
		// Plain data is sliced and reordered once here; motion frames are each sliced inside the
		// loops below.
		if ( motionDataCube == null )
			zoomedWindow = reorderData(sliceWindow(this.data));
		ChartDataSet dataSet = null;

		if ( motionDataCube != null) // init motion chart data
		{
			int motionDataCubeSize = motionDataCube.size();
			ChartDataSet rangeDataSet = null;
			
			// collect the value ranges over all motion frames
			for ( int idx = 0; idx < motionDataCubeSize; idx++ ) {
				// Each frame replaces this.data, so afterwards data holds the last frame
				// processed.
				this.data = (List)this.motionDataCube.get( idx );
				this.initSpecialValue( );
				List zoomdata = reorderData(sliceWindow(this.data));
				// All value rows of a frame go into one dataset built from datasetInfos[0].
				int start = 0, end = valueCount;
				double maxy_tmp = 0D, miny_tmp = 0D;
				double maxz_tmp = 0D, minz_tmp = 0D;
				double maxx_tmp = 0D, minx_tmp = 0D;
				// Frames of series types 65536 and 196608 are built and measured too, but only the
				// 0 and 131072 branches below widen the running ranges.
				switch ( ChartTypeInfo.getSeriesType( this.datasetInfos[0].chartType ) )
				{
				case 0:
					rangeDataSet = new Chart1DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
					((Chart1DDataSet)rangeDataSet).setValuesName( this.valueNames, start, end );
					break;
				case 65536:
					rangeDataSet = new Chart2DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
				break;
				case 131072:
					rangeDataSet = new Chart3DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
					( (Chart3DDataSet)rangeDataSet ).setValuesName( this.valueNames, start, end );
				break;
				case 196608:
					rangeDataSet = new Chart4DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
				}
				rangeDataSet.setShowValueBeginIndex( start );
				rangeDataSet.setShowValueEndIndex(  end );
				// After a group swap with one value row and no categoryNmae, the end index is
				// narrowed to separatingIndex[1].
				if ( isSwapGroup( )
						&& valueCount == 1
						&& getCategoryNmae( ) == null ) {
					rangeDataSet.setShowValueEndIndex( separatingIndex[1] );
				}
				rangeDataSet.initDataSeries(  );
				rangeDataSet.calculateMinMax();
				
				switch ( ChartTypeInfo.getSeriesType( this.datasetInfos[0].chartType ) )
				{
				case 0:
					maxy_tmp = ( (Chart1DDataSet)rangeDataSet ).getMax();
					ymax = ymax < maxy_tmp ? maxy_tmp : ymax;
					miny_tmp = ( (Chart1DDataSet)rangeDataSet ).getMin();
					ymin = ymin > miny_tmp ? miny_tmp : ymin;
					break;
				case 131072:
					maxy_tmp = ( (Chart3DDataSet)rangeDataSet ).getYMax();
					ymax = ymax < maxy_tmp ? maxy_tmp : ymax;
					miny_tmp = ( (Chart3DDataSet)rangeDataSet ).getYMin();
					ymin = ymin > miny_tmp ? miny_tmp : ymin;
					
					maxx_tmp = ( (Chart3DDataSet)rangeDataSet ).getXMax();
					xmax = xmax < maxx_tmp ? maxx_tmp : xmax;
					minx_tmp = ( (Chart3DDataSet)rangeDataSet ).getXMin();
					xmin = xmin > minx_tmp ? minx_tmp : xmin;
					
					maxz_tmp = ( (Chart3DDataSet)rangeDataSet ).getZMax();
					zmax = zmax < maxz_tmp ? maxz_tmp : zmax;
					minz_tmp = ( (Chart3DDataSet)rangeDataSet ).getZMin();
					zmin = zmin > minz_tmp ? minz_tmp : zmin;
					break;
				default:
					break;
				}
			}
				
			int startSeries = 0, endSeries = 0;

			// bubble charts may show all frames up to the current one
			if ( showMotionHistory
					&& ChartTypeInfo.getPrimType( datasetInfos[0].chartType ) == 9 ) {
				startSeries = 0;
				// History mode shows frames 0 through motionFieldIndex, capped at the cube size:
				// index 3 of 10 frames gives frames 0..3, index 12 gives all 10. Otherwise only
				// the frame at motionFieldIndex is built.
				endSeries = motionFieldIndex + 1 > this.motionDataCube.size( )
						? this.motionDataCube.size( )
						: motionFieldIndex + 1;
			} else {
				startSeries = motionFieldIndex;
				endSeries = startSeries + 1;
			}
			for ( int ids = startSeries; ids < endSeries; ids++ ) {
				int type = ChartTypeInfo.getSeriesType( this.datasetInfos[0].chartType );
				this.data = (List)this.motionDataCube.get( ids );
				this.initSpecialValue( );
				List zoomdata = reorderData(sliceWindow(this.data));
				int start = 0, end = valueCount;
				
				switch ( type )
				{
				case 0:
					dataSet = new Chart1DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
					( (Chart1DDataSet)dataSet ).setValuesName( this.valueNames, start, end );
					break;
				case 65536:
					dataSet = new Chart2DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
					break;
				case 131072:
					dataSet = new Chart3DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
					( (Chart3DDataSet)dataSet ).setValuesName( this.valueNames, start, end );
					break;
				case 196608:
					dataSet = new Chart4DDataSet( this,
							zoomdata == null
									? null
									: zoomdata.subList( start, end ),
							this.datasetInfos[0] );
				}
				if ( dataSet != null ) {
					dataSet.setShowValueBeginIndex( start );
					dataSet.setShowValueEndIndex(  end );
					if ( isSwapGroup( )
							&& valueCount == 1
							&& getCategoryNmae( ) == null ) {
						dataSet.setShowValueEndIndex( separatingIndex[1] );
					}
				}
				if ( datasetInfos[0].axisInfo == ChartDataSetInfo.RELY_PRIMARY_Y_AXIS
						&& primFilter != null )
					dataSet.setDataFilter( primFilter );
				// The frame index becomes the dataset index.
				dataSet.setDataSetIndex( ids );
				dataSet.initDataSeries( );
				
				dataSet.calculateMinMax();

				datasets.add( dataSet );
			}
			return;
		}
		
		// One dataset per info over value rows separatingIndex[j] up to separatingIndex[j+1], with
		// the end clamped to valueCount; e.g. separatingIndex {0,2,5} with valueCount 4 gives rows
		// 0..1 and 2..3.
		for ( int j = 0; j < datasetInfos.length; j++ ) {
			int start = separatingIndex[j];
			int end = separatingIndex[j + 1] > valueCount ? valueCount : separatingIndex[j + 1];
			int type = ChartTypeInfo.getSeriesType( datasetInfos[j].chartType );

			switch ( type )
			{
			case 0:
				dataSet = new Chart1DDataSet( this,
						zoomedWindow == null
								? null
								: zoomedWindow.subList( start, end ),
						datasetInfos[j] );
				( (Chart1DDataSet)dataSet ).setValuesName( valueNames, start, end );
				break;
			case 65536:
				dataSet = new Chart2DDataSet( this,
						zoomedWindow == null
								? null
								: zoomedWindow.subList( start, end ),
						datasetInfos[j] );
				break;
			case 131072:
				dataSet = new Chart3DDataSet( this,
						zoomedWindow == null
								? null
								: zoomedWindow.subList( start, end ),
						datasetInfos[j] );
				( (Chart3DDataSet)dataSet ).setValuesName( valueNames, start, end );
				break;
			case 196608:
				dataSet = new Chart4DDataSet( this,
						zoomedWindow == null
								? null
								: zoomedWindow.subList( start, end ),
						datasetInfos[j] );
			}
			if ( dataSet != null ) {
				dataSet.setShowValueBeginIndex( start );
				dataSet.setShowValueEndIndex(  end );
				if ( isSwapGroup( )
						&& valueCount == 1
						&& getCategoryNmae( ) == null ) {
					dataSet.setShowValueEndIndex( separatingIndex[j + 1] );
				}
			}
			// primFilter goes to primary-axis datasets; secFilter is set on the second dataset by
			// position and, being set later, replaces primFilter there.
			if ( datasetInfos[j].axisInfo == ChartDataSetInfo.RELY_PRIMARY_Y_AXIS
					&& primFilter != null )
				dataSet.setDataFilter( primFilter );
			if ( j == 1 && secFilter != null )
				dataSet.setDataFilter( secFilter );

			dataSet.setDataSetIndex( j );
			dataSet.initDataSeries( );
			// value SQL types 1 and 2 skip the min/max calculation
			if ( valueSqlType != 1 && valueSqlType != 2 ) {
				dataSet.calculateMinMax();
			}
			datasets.add( dataSet );
		}
	}
	
	/**
	 * Returns data itself when neither flag is set; otherwise builds new lists: reverseSeries
	 * reverses each value row's series list, reverseCategory reverses each series' category list,
	 * and both flags together do both. The cell objects are reused.
	 */
	private List reorderData(List data){
		if(!reverseCategory && !reverseSeries)
			return data;
		List dds = null;
		if(reverseSeries){
			dds = new ArrayList();
			for(int i = 0; i < data.size(); i ++){
				dds.add(reversedList((List)data.get(i)));
			}
		}
		if(reverseCategory) {
			List dds2 = dds == null ? data : dds;
			dds = new ArrayList();
			for(int i = 0; i < dds2.size(); i ++){
				List dds3 = (List)dds2.get(i);
				List dds4 = new ArrayList();
				for(int j = 0; j < dds3.size(); j ++){
					dds4.add(reversedList((List)dds3.get(j)));
				}
				dds.add(dds4);
			}
		}
		
		return dds;
	}
	/**
	 * isOneGroupForBar needs one group, one dataset of prim type 0 or 1 and a single value row;
	 * turnedXZ also needs a non-normal min/max type. The XOR swaps categories and series each time
	 * turnedXZ changes, on or off, so a second change restores the layout.
	 */
	private void updateTurnedXZ() {
		isOneGroupForBar = isOneGroup  && datasetInfos.length == 1
				&& ( ChartTypeInfo.getPrimType( datasetInfos[0].chartType ) == 0 || ChartTypeInfo.getPrimType( datasetInfos[0].chartType ) == 1 )
				&& valueCount == 1;
		boolean old = this.turnedXZ;
		this.turnedXZ = isOneGroupForBar && datasetInfos[0].minmaxType != ChartDataSetInfo.NORMAL_MINMAX;
		if ( old ^ this.turnedXZ )
			swapCategoryAndSeries();
	}
	
	/**
	 * A one-group model with several value rows turns value rows into categories; a multi-group
	 * model swaps categories and series; a one-group model with one value row stays as it is.
	 * swapGroups clears isOneGroup, so a later call on the same model takes the category/series
	 * branch.
	 */
	public void testSwitchGroup(){
		if (canSwitchGroup()) {
			if ( isOneGroup) {
				if(valueCount > 1){// swap group
					swapGroups();
				}
			} else { // switch Category and Series
				swapCategoryAndSeries();
			}
		}
	}
	
	/**
	 * True only when swapping is enabled and requested, there is exactly one dataset, and its prim
	 * type is none of 8, 9, 10, 11 or 13.
	 */
	public boolean canSwitchGroup(){
		int primType = ChartTypeInfo.getPrimType( datasetInfos[0].chartType );
		return ( canSwapGroups && swapGroup && datasetInfos.length == 1 && primType != 9
				&& primType != 8 && primType != 10
				&& primType != 11 && primType != 13
				 );
		
	}
	/**
	 * Regroups data so the outer level is the old series, the middle the old category and the
	 * inner the value row; old categories become series names, value names become category names
	 * and valueCount becomes 1. E.g. 2 value rows, 3 series and 4 categories turn into 3 lists of
	 * 4 lists of 2 values. Window bounds, filters and reverse flags are exchanged to follow.
	 */
	private void swapGroups(){
		// Every cell is copied into an array first because data is rebuilt from it; sizes come
		// from the full name lists, so each value row must hold that many series and categories.
		Object[][][] categoryItems = new Object[data.size()][seriesNames.size()][categoryNames.size()];
		
		for(int i=0;i<data.size();i++){
			
			for(int j = 0; j< seriesNames.size(); j++){
				for ( int k = 0; k < categoryNames.size(); k++ ){
					categoryItems[i][j][k] = ((List)((List)data.get(i)).get(j)).get(k);
					
				}
			}
		}
		
		List newSeriesGroup = new ArrayList();
		for(int i=0;i<seriesNames.size();i++){
			
			List categoryGroup = new ArrayList();
			for (int j = 0; j < categoryNames.size(); j++) {
				List values = new ArrayList();
				for (int k = 0; k < data.size(); k++) {
					values.add(categoryItems[k][i][j]);
				}
				categoryGroup.add(values);
			}
			newSeriesGroup.add(categoryGroup);
		}
		data = newSeriesGroup;
		
		List tempSer = categoryNames;
		List tempCat = new ArrayList();
		for(int i=0,size = valueNames.length;i<size;i++){
			tempCat.add(valueNames[i]);
		}
		
		categoryNames = tempCat;
		categoryCount = valueNames.length;
		this.seriesNames = tempSer;
		seriesCount = seriesNames.size();
		valueCount = 1;
		int tempIndex = dataRange.colStart;
		dataRange.colStart = dataRange.rowStart;
		dataRange.rowStart = tempIndex;
		
		tempIndex = dataRange.colEnd;
		dataRange.colEnd = dataRange.rowEnd;
		dataRange.rowEnd = tempIndex;
		
		// change category fileter to series 
		ChartDataFilter tempFilter = categoryFilter;
		categoryFilter = seriesFilter;
		seriesFilter = tempFilter;
		
		boolean tempDerect = reverseCategory;
		reverseCategory = reverseSeries;
		reverseSeries = tempDerect;
		swapGroup = true;
		this.isOneGroup = false;
		swapedGroups = true;
	}
	
	/**
	 * Transposes series and categories inside each value row, data[v][s][c] becoming
	 * data[v][c][s], e.g. 2 series by 3 categories become 3 by 2. With a motion cube each frame is
	 * transposed instead and data is left alone. Names, counts, window bounds and reverse flags
	 * are exchanged; the category and series filters are not.
	 */
	private void swapCategoryAndSeries() {
		if (motionDataCube != null) {// switch category and series for motion chart
			List newMotionDataCube = new ArrayList( );
	
			for ( int count = 0; count < motionDataCube.size( ); count++ ) {
				List data = (List) motionDataCube.get( count );
				Object[][][] categoryItems = new Object[data.size( )][seriesNames.size( )][categoryNames.size( )];

				for ( int i = 0; i < data.size( ); i++ ) {

					for ( int j = 0; j < seriesNames.size( ); j++ ) {
						for ( int k = 0; k < categoryNames.size( ); k++ ) {
							categoryItems[i][j][k] = ( (List) ( (List) data.get( i ) ).get( j ) ).get( k );

						}
					}
				}

				List oneData = new ArrayList( );
				for ( int i = 0; i < data.size( ); i++ ) {
					List newSeriesGroup = new ArrayList( );
					for ( int j = 0; j < categoryNames.size( ); j++ ) {

						List categoryGroup = new ArrayList( );
						for ( int k = 0; k < seriesNames.size( ); k++ ) {

							categoryGroup.add( categoryItems[i][k][j] );
						}
						newSeriesGroup.add( categoryGroup );
					}
					oneData.add( newSeriesGroup );
				}
				newMotionDataCube.add( oneData );
			}
			this.motionDataCube = newMotionDataCube;
		} else {
			Object[][][] categoryItems = new Object[data.size()][seriesNames.size()][categoryNames.size()];
	
			for ( int i = 0; i < data.size( ); i++ ) {
	
				for ( int j = 0; j < seriesNames.size( ); j++ ) {
					for ( int k = 0; k < categoryNames.size( ); k++ ) {
						categoryItems[i][j][k] = ( (List) ( (List) data.get( i ) ).get( j ) ).get( k );
	
					}
				}
			}
	
			List newData = new ArrayList( );
			for ( int i = 0; i < data.size( ); i++ ) {
	
				List newSeriesGroup = new ArrayList( );
				for ( int j = 0; j < categoryNames.size( ); j++ ) {
	
					List categoryGroup = new ArrayList( );
					for ( int k = 0; k < seriesNames.size( ); k++ ) {
	
						categoryGroup.add( categoryItems[i][k][j] );
					}
					newSeriesGroup.add( categoryGroup );
				}
				newData.add( newSeriesGroup );
			}
			data = newData;
		}		
		List tempSer = categoryNames;
		categoryNames = seriesNames;
		seriesNames = tempSer;
		
		seriesCount = seriesNames.size();
		categoryCount = categoryNames.size();
		
		int tempIndex = dataRange.colStart;
		dataRange.colStart = dataRange.rowStart;
		dataRange.rowStart = tempIndex;
		
		tempIndex = dataRange.colEnd;
		dataRange.colEnd = dataRange.rowEnd;
		dataRange.rowEnd = tempIndex;
		
		boolean tempDerect = reverseCategory;
		reverseCategory = reverseSeries;
		reverseSeries = tempDerect;
		
		swapedCategoryAndSeries = true;
	}
	
	/**
	 * data[dataSet][series][category]
	 */
	private List sliceWindow(List data) {
		int zoomedCategoryStart = dataRange.getCategoryStart( );
		int zoomedCategoryEnd = dataRange.getCategoryEnd( );
		int zoomedSeriesStart = dataRange.getSeriesStart( );
		int zoomedSeriesEnd = dataRange.getSeriesEnd( );
		if ( zoomedCategoryStart == 0
				&& zoomedCategoryEnd == categoryCount
				&& zoomedSeriesStart == 0
				&& zoomedSeriesEnd == seriesCount )
			return data;
		List newData = new ArrayList( );
		List newData2 = new ArrayList( );
		for ( int i = 0; i < valueCount; ++i )
			newData.add( ( (List) data.get( i ) ).subList( zoomedSeriesStart,
					zoomedSeriesEnd ) );
		for ( int i = 0; i < valueCount; ++i ) {
			List newData3 = ( (List) newData.get( i ) );
			List newData4 = new ArrayList( );
			for ( int j = 0; j < newData3.size( ); ++j )
				newData4.add( ( (List) newData3.get( j ) ).subList( zoomedCategoryStart,
						zoomedCategoryEnd ) );
			newData2.add( newData4 );
		}
		return newData2;
	}
	
	private List reversedList(List ll){
		List reversed = new ArrayList();
		for(int i = ll.size() - 1; i >= 0; i --)
			reversed.add(ll.get(i));
		return reversed;
	}
	
	/**
	 * Decided by the first non-null name alone; false when the list is empty or all names are
	 * null.
	 */
	public boolean isNumberCatgoryName(){
		for(int i=0;i<categoryNames.size();i++){
			if(categoryNames.get(i) != null)
				return (categoryNames.get(i) instanceof Number);
		}
		return false;
	}
	
	
	public void setValueMap( ChartValueMap valueMap ) {
		this.valueMap = valueMap;
	}
	
	public ChartValueMap getValueMap( ) {
		return valueMap;
	}
	
	public boolean isOneGroup( ) {
		return isOneGroup;
	}
	
	/**
	 * The live list filled by the last init; empty before init.
	 */
	public List getChartDataSets( ) {
		return datasets;
	}
	
	public ChartDataSet getChartDataSet( int index){
		return (ChartDataSet) datasets.get(index);
	}
	/**
	 * Full list, ignoring window and reversal; after a swap it holds what were categories or value
	 * names.
	 */
	public List getOriginalSeriesNames( ){
		//series names 
		return seriesNames;
		
	}
	
	public List getOriginalCategoryNames( ){
		//category names 
		return categoryNames;
		
	}
	
	/**
	 * Counts through the window, not the seriesCount field, so a zoomed model reports only the
	 * visible series.
	 */
	public int getSeriesCount( ) {
		return dataRange.getSeriesCount( );
	}
	
	public int getCategoryCount( ) {
		return dataRange.getCategoryCount( );
	}
	
	/**
	 * A subList view of the window, or a reversed copy when reverseSeries is set; e.g. window 1..3
	 * of A,B,C,D reversed gives D,C,B.
	 */
	public List getSeriesNames( ) {
		int begin = dataRange.getSeriesStart( );
		int end = dataRange.getSeriesEnd( );
		List ll = seriesNames.subList( begin, end );
		
		if(reverseSeries){
			ll = reversedList(ll);
		}
			
		return ll;
	}
	
	public List getCategoryNames() {
		int begin = dataRange.getCategoryStart( );
		int end = dataRange.getCategoryEnd( );
		List ll = categoryNames.subList(begin,end);
		
		if(reverseCategory){
			ll = reversedList(ll);
		}
		
		return ll;
	}
	
	
	/**
	 * index is relative to the window; in reversed order it counts back from the window end, so
	 * with end 4 index 0 reads the name at 3.
	 */
	public Object getSeriesName( int index ) {
		if ( reverseSeries ) {
			return seriesNames.get( dataRange.getSeriesEnd( )
					- 1
					- index );
		} else {
			return seriesNames.get( index + dataRange.getSeriesStart( ) );
		}
	}
	/**
	 * Same window and reversal rules as getSeriesName, applied to categories.
	 */
	public Object getCategoryName( int col ) {
		if ( reverseCategory ) {
			return categoryNames.get( dataRange.getCategoryEnd( )
					- 1
					- col );
		} else {
			return categoryNames.get( col + dataRange.getCategoryStart( ) );
		}
	}
	
	/**
	 * Each visible name goes through the series filter, or through toString when no filter is set.
	 */
	public String[] getFilteredSeriesNames( ) {
		ChartDataFilter dataFilter = this.getSeriesFilter( );
		List names = this.getSeriesNames( );
		
		String[] result = new String[names.size( )];
		if ( dataFilter != null ) {
			for ( int i = 0; i < names.size( ); i++ ) {
				result[i] = dataFilter.filter( names.get( i ) );
			}
		} else {
			for ( int i = 0; i < names.size( ); i++ ) {
				result[i] = names.get( i ).toString( );
			}
		}
		
		return result;
	}
	
	public String[] getFilteredCategoryNames( ) {
		ChartDataFilter dataFilter = this.getCategoryFilter( );
		List names = this.getCategoryNames( );
		
		String[] result = new String[names.size( )];
		if ( dataFilter != null ) {
			for ( int i = 0; i < names.size( ); i++ ) {
				result[i] = dataFilter.filter( names.get( i ) );
			}
		} else {
			for ( int i = 0; i < names.size( ); i++ ) {
				result[i] = names.get( i ).toString( );
			}
		}
		
		return result;
	}
	
	/**
	 * Passes the window-relative index along to the two-argument filter.
	 */
	public String getFilteredSeriesName( int index ) {
		String result;
		ChartDataFilter dataFilter = this.getSeriesFilter( );
		Object value = this.getSeriesName( index );
		if ( dataFilter != null ) {
			result = dataFilter.filter( value, index );
		} else {
			result = value.toString( );
		}
		
		return result;
	}
	
	public String getFilteredCategoryName( int col ) {
		String result;
		ChartDataFilter dataFilter = this.getCategoryFilter( );
		Object value = this.getCategoryName( col );
		if ( dataFilter != null ) {
			result = dataFilter.filter( value, col );
		} else {
			result = value.toString( );
		}
		
		return result;
	}
	
	/**
	 * Effective bounds after TableRange's clamping, with exclusive ends: setDataWindow(1,0,2,0) on
	 * at least three categories and one series reads back {1,0,3,1}.
	 */
	public int[] getDataWindow(  ) {
		int[] dataWindow = new int[4];
		dataWindow[0] = dataRange.getCategoryStart( );
		dataWindow[1] = dataRange.getSeriesStart( );
		dataWindow[2] = dataRange.getCategoryEnd( );
		dataWindow[3] = dataRange.getSeriesEnd( );
		return dataWindow;
	}
	
	/**
	 * Takes raw inclusive ends, negative meaning unbounded; nothing is checked here because
	 * TableRange clamps on read.
	 */
	public void setDataWindow( int categoryStart, int seriesStart, int categoryEnd, int seriesEnd ) {
		dataRange.colStart = categoryStart;
		dataRange.rowStart = seriesStart;
		dataRange.colEnd = categoryEnd;
		dataRange.rowEnd = seriesEnd;
	}
	public ChartDataSetInfo[] getDatasetInfos( ) {
		return datasetInfos;
	}
	
	public void setDatasetInfos( ChartDataSetInfo[] datasetInfos ) {
		this.datasetInfos = datasetInfos;
	}
	
	public int[] getSeparatingIndex( ) {
		return separatingIndex;
	}
	
	public void setSeparatingIndex( int[] separatingIndex ) {
		this.separatingIndex = separatingIndex;
	}

	public ChartDataFilter getCategoryFilter( ) {
		return categoryFilter;
	}

	public ChartDataFilter getSeriesFilter( ) {
		return seriesFilter;
	}
	public void setSeriesFilter(ChartDataFilter filter){
		this.seriesFilter = filter;
	}

	public void setCategoryFilter( ChartDataFilter categoryFilter ) {
		this.categoryFilter = categoryFilter;
	}

	public ChartDataFilter getPrimFilter( ) {
		return primFilter;
	}

	public void setPrimFilter( ChartDataFilter primFilter ) {
		this.primFilter = primFilter;
	}

	public ChartDataFilter getSecFilter( ) {
		return secFilter;
	}

	public void setSecFilter( ChartDataFilter secFilter ) {
		this.secFilter = secFilter;
	}

	public ChartDataFilter getHintFilter( ) {
		return hintFilter;
	}

	public void setHintFilter( ChartDataFilter hintFilter ) {
		this.hintFilter = hintFilter;
	}
	
	public boolean isOneGroupForBar( ){
		return isOneGroupForBar;
	}
	
	public boolean isTurnedXZ( ) {
		return turnedXZ;
	}
	
	/**
	 * Null gives null; without a hint filter a default-locale DecimalFormat formats the number.
	 */
	public String getFormatedHintValue( Number value ) {
		if ( value != null ) {
			if ( hintFilter == null ) {
				return new DecimalFormat( ).format( value );
			} else {
				return hintFilter.filter( value );
			}
		}
		return null;
	}
	
	public String getFormatedHintValue( double val ) {
		return getFormatedHintValue( new Double( val ) );
	}
	
	
	public boolean isReverseCategory( ) {
		return reverseCategory;
	}
	
	public void setReverseCategory( boolean reverseCategory ) {
		this.reverseCategory = reverseCategory;
	}
	
	public boolean isReverseSeries( ) {
		return reverseSeries;
	}
	
	public void setReverseSeries( boolean reverseSeries ) {
		this.reverseSeries = reverseSeries;
	}

	public void setValuesName( String[] valueNames ) {
		this.valueNames =  valueNames;
	}
	public String[] getValuesName(  ){
		return valueNames;
	}
	
	/**
	 * The index wraps around the list size, e.g. index 5 with 2 entries returns entry 1; an empty
	 * list throws ArithmeticException.
	 */
	public String[] getOrignValuesName(int i )
	{
		return orignValueNames == null
				? null : ( (String[])orignValueNames.get( i % orignValueNames.size( ) ) );
	}
	public void setOrignValuesName( List values )
	{
		orignValueNames = values;
	}
	
	/**
	 * Maps a flat point index to a value name by splitting seriesCount times categoryCount points
	 * evenly across the names. E.g. 2 series, 6 categories and 3 names give groupSize 4, so index
	 * 5 maps to name 1; Math.max keeps groupSize at least 1 when there are more names than points.
	 */
	public String getSingleValuesName(  int index){
		if(valueNames.length == 1)
			return valueNames[0];
		
		int groupSize = Math.max( 1, seriesCount * categoryCount / valueNames.length );
		return valueNames[index/groupSize];
	}


	public void setOneGroup( boolean isOneGroup ) {
	
		this.isOneGroup = isOneGroup;
	}

	/**
	 * Number of value rows, the outer level of data.
	 */
	public int getYcnt( ) {
		return valueCount ;
	}

	/**
	 * Empty string maps to null; a null argument throws NullPointerException.
	 */
	public String mapRowName( String nullOrBlankString ) {
		return nullOrBlankString.equals( "" ) ? null : nullOrBlankString;
	}

	/**
	 * Raw window indexes, -1 meaning unset; the getters clamp them against the current name lists
	 * on every call, so they follow list changes made by the swaps. Starts are inclusive, ends
	 * exclusive in the getters' results.
	 */
	class TableRange{
		int colStart = -1;
		int rowStart = -1;
		int colEnd = -1;
		int rowEnd = -1;
		
		int getCategoryCount(){
			return getCategoryEnd()-getCategoryStart();
		}
		
		int getSeriesCount(){
			return getSeriesEnd()-getSeriesStart();
		}
		
		/**
		 * Unset, or start past a positive end, gives 0; a start beyond the list gives the last
		 * index. E.g. 4 names with colStart 7 and colEnd -1 give start 3 and end 4, one category.
		 */
		int getCategoryStart(){
			if(colStart<0 || (colEnd >0 && colStart>colEnd)){
				return 0;
			}
			
			if(colStart>=categoryNames.size()){
				return categoryNames.size()-1;
			}

			return colStart;
		}
		
		/**
		 * An end past the list, unset or below the start gives the full size; otherwise the
		 * inclusive end plus one.
		 */
		int getCategoryEnd(){
			
			if(colEnd>=categoryNames.size() || colEnd<0 || colStart>colEnd){
				return categoryNames.size();
			}
			return colEnd+1;
		}
		/**
		 * Same rules as the category getters, applied to rows against seriesNames.
		 */
		int getSeriesStart(){
			if(rowStart<0 || (rowEnd >0 && rowStart>rowEnd)){
				return 0;
			}
			if(rowStart>=seriesNames.size() ){
				return seriesNames.size()-1;
			}
			return rowStart;
		}
		int getSeriesEnd(){
			
			if(rowEnd>=seriesNames.size() || rowEnd<0 || rowStart>rowEnd){
				return seriesNames.size();
			}
			return rowEnd+1;
		}
	}

	public boolean isSwapGroup( ) {
		return swapGroup;
	}

	public void setSwapGroup( boolean swapGroup ) {
		this.swapGroup = swapGroup;
	}

	/**
	 * The live list; after a motion init it is the last frame processed.
	 */
	public List getData( ) {
		return data;
	}

	public String getCategoryNmae( ) {
		return categoryNmae;
	}

	public void setCategoryNmae( String categoryNmae ) {
		this.categoryNmae = categoryNmae;
	}

	public String getSeriesN( ) {
		return seriesN;
	}

	public void setSeriesN( String seriesN ) {
		this.seriesN = seriesN;
	}

	/**
	 * Null gives null; without a category filter the value's own text is used.
	 */
	public String getFormatedHintCategoryValue( Object value, int index ) {
		if ( value != null ) {
			if ( categoryFilter == null ) {
				return value.toString( );
			} else {
				return categoryFilter.filter( value, index );
			}
		}

		return null;
	}

	public String getFormatedHintSeriesValue( Object value, int index ) {
		if ( value != null ) {
			if ( seriesFilter == null ) {
				return value.toString( );
			} else {
				return seriesFilter.filter( value, index );
			}
		}
		return null;
	}

	public String getValuesName( int seriesIndex ) {
		return valueNames[seriesIndex];
	}


	public boolean isDetail( ) {
		return detail;
	}


	public void setDetail( boolean detail ) {
		this.detail = detail;
	}


	public ChartDataFilter getHintPercentFilter( ) {
		return hintPercentFilter;
	}


	public void setHintPercentFilter( ChartDataFilter hintPercentFilter ) {
		this.hintPercentFilter = hintPercentFilter;
	}
	
	/**
	 * Parses semicolon-separated integers, e.g. "3;5" gives {3,5}; null keeps the earlier sizes
	 * and a non-integer part throws NumberFormatException. createFakeData reads the field when it
	 * runs, so sizes must be set before it.
	 */
	public void setBulletDataSize( String sizes ) {
		if ( sizes == null )
			return; 
		String[] sizesV = sizes.split( ";" );
		int size = sizesV.length;
		bulletDataSizes = new int[size];
		for ( int i = 0; i < size; i++ ) {
			String t = sizesV[i];
			bulletDataSizes[i] = Integer.parseInt( t );
		}
	}
	public void setIndexValueTypes( int[] indexValueTypes ) {
		this.indexValueTypes = indexValueTypes;
	}
	
	/**
	 * Each element must be a String[], or the cast throws ClassCastException; the arrays
	 * themselves are stored, not copied.
	 */
	public void setAllShowValue( List defaultPercentValues ) {
		allShowValues = new String[defaultPercentValues.size( )][];
		for ( int i = 0; i < defaultPercentValues.size( ); i++ ) {
			allShowValues[i] = (String[])defaultPercentValues.get( i );
		}
	}

	public String[][] getAllShowValue( ) {
		return allShowValues;
	}

	public boolean isSwapedGroups( ) {
		return swapedGroups;
	}

	public boolean getIsCanSwaproups( ) {
		return canSwapGroups;
	}

	public void setIsCanSwaproups( boolean canSwaproups ) {
		this.canSwapGroups = canSwaproups;
	}

	public List getMotionChartDataCubeList( ) {
		return motionDataCube;
	}
	public void setMotionChartDataCubeList( List motionDataCube ) {
		this.motionDataCube = motionDataCube;
	}
	
	public void setMotionChartGroupNames( List motionGroupNames ){
		this.motionGroupNames = motionGroupNames;
	}
	public List getMotionChartGroupNames( ){
		return motionGroupNames;
	}
	
	public int getMotionFieldIndex( ) {
		return motionFieldIndex;
	}

	/**
	 * With history off, init reads this frame directly, so it must be a valid frame index.
	 */
	public void setMotionFieldIndex( int motionFieldIndex ) {
		this.motionFieldIndex = motionFieldIndex;
	}
	public boolean getShowMotionHistory( ) {
		return showMotionHistory;
	}

	public void setShowMotionHistory( boolean showMotionHistory ) {
		this.showMotionHistory = showMotionHistory;
	}

	public void setValueSqlType( int valueSqlType ) {
	
		this.valueSqlType = valueSqlType;
	}
	
	public int getValueSqlType(  ){
		return this.valueSqlType ;
		
	}
	
	public void setCategorySqlType( int categorySqlType ) {
	
		this.categorySqlType = categorySqlType;
	}
	/**
	 * While a group swap is requested and allowed, category and series SQL types are reported
	 * crosswise to match the swapped roles.
	 */
	public int getCategorySqlType(  ){
		if(swapGroup && canSwitchGroup()){
			return this.seriesSqlType ;
		}else
			return this.categorySqlType ;
		
	}
	public void setSeriesSqlType( int seriesSqlType ) {
		
		this.seriesSqlType = seriesSqlType;
	}
	public int getSeriesSqlType(  ){
		if(swapGroup && canSwitchGroup()){
			return this.categorySqlType ;
		}else{
			return this.seriesSqlType ;
		}
	}

	/**
	 * Ranges gathered across motion frames by init; 0 when no motion data was processed.
	 */
	public double getMaxX( ) {
		return xmax;
	}

	public double getMaxY( ) {
		return ymax;
	}

	public double getMaxZ( ) {
		return zmax;
	}

	public double getMinX( ) {
		return xmin;
	}

	public double getMinY( ) {
		return ymin;
	}

	public double getMinZ( ) {
		return zmin;
	}

	public boolean swapedCategroySeries( ) {
		return this.swapedCategoryAndSeries;
	}
	
	/**
	 * Needs hintFilter set; unlike getFormatedHintValue there is no DecimalFormat fallback.
	 */
	public String getFormatedHintStringValue(Object object){
		return hintFilter.filter( object );
	}
}
