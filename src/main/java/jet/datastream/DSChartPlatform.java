/*
 * Keeps everything a report chart needs at run time: its category, series and value data cubes,
 * alias and display names, extended-column data, and motion, organization and heat-map extras. It
 * turns that state into a drawn chart. readProperties and writeProperties stream the state in a
 * fixed field order, and propLength must count exactly the bytes writeProperties emits. The stream
 * version decides which optional blocks are read, and a version of 0 counts as the newest layout.
 * createChartPlatform assembles a ChartPlatform from the two loaders, which is cached for
 * painting, drill and HTML export. creatDataRecords builds per-cell records that the conditional
 * and drill code reads back.
 */
package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueConditionControl;
import chart.ChartShowValueInfo;
import chart.ChartShowValueSubCondition;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartDataUsedInfoImpl;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartGraphAdditionalInfo;
import chart.data.ChartTypeInfo;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.util.ChartDrillInfo;
import chart.util.ChartHtmlInfo;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartMapColorInfo;
import chart.util.ChartRenderTools;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.chartConditionFC.context.ConvertingRecord;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Containable;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Holds the information used to create a chart, and creates and paints the chart from it.
 */
public class DSChartPlatform extends DSContainer {

	private static final int SHOW_ALL_BUBBLES_FLAG = 0;

	private static final int LAYOUT_SWAP_FLAG = 1;

	private static final int SEDU_FLAG = 2;

	private static final int UTF_LENGTH_FLAG = 3;
	
	private static final int ADD_FLAG = 4;

	private static final int ADD_CONDITION_FLAG = 5;
	
	private static final int ADD_LINE_CONDITION_FLAG = 6;
	
	private static final int ADD_VALUE_NAMES_FLAG = 7;
	private static final int APPEND_FLAG = 8;
	

	private static final int BACKGROUND_FLAG = 9;	
	
	/** The background color */
	private Color backgroundColor;
	/** Loads the chart data */
	private DSChartDataLoader dataLoader;
	/**
	 * Supplies the platform, paper, legend and label properties and bounds that
	 * createChartPlatform assembles. readProperties replaces it with DSChartPropertiesLoader723
	 * for old streams, and getAppletProperties reports that case to the client as version 723.
	 */
	private DSChartPropertiesLoader propertiesLoader;
	/**
	 * Set once init has initialized both loaders; init reruns them only while this is false or
	 * while the properties loader's resolution differs from the current one.
	 */
	private boolean initialized = false;

	/**
	 * Last ChartPlatform built; createChart, paint and paintForORG reuse it while the resolution
	 * matches, and the drill and HTML map helpers read from it.
	 */
	private ChartPlatform cachedPlatform;	

	/**
	 * True once the category, series and value lists hold data; it decides whether writeProperties
	 * writes the data block and whether getDataLength and getOtherDataLength count anything.
	 */
	private boolean dataReady = false;

	private static String categoriesTag = "CATEGORIES";

	private static String seriesTag = "SERIES";

	private static String valuesTag = "VALUES";

	/** Category Values */
	private List categoryValues = null;

	/** Series Values */
	private List seriesValues = null;

	/** Value Cube */
	private List dataCubeValues = null;

	/**
	 * Maps group value strings to DbValue objects for getGroupNodeValues; filled only through
	 * setStringValueMap.
	 */
	private Hashtable stringValueMap = null;

	/**
	 * Group indexes, -1 until a setter stores a value; they are only stored and returned here.
	 */
	private int xGroupIndex = -1;

	private int zGroupIndex = -1;
	
	/**
	 * When true, writeProperties and propLength include the two alias name lists. Their loops run
	 * by aliasCategoryCount and aliasSeriesCount, so the setters keep each count equal to the size
	 * of its vector.
	 */
	private boolean aliasEnabled = false;
	
	private int aliasCategoryCount = 0;
	
	private int aliasSeriesCount = 0;
	
	private Vector aliasCategoryNames = null;
	
	private Vector aliasSeriesNames = null;
	/**
	 * Display names of the value fields; streamed as a flag, a count and the strings. They are
	 * sent to the client as ValueName and, for IsBVData charts, used by creatDataSetModel and
	 * creatDataRecords.
	 */
	private String [] displayValueNames;
			
	/** CategorySpecialFilter */
	private String catSpecF;
	
	/** SeriesSpecialFilter */
	private String seriSpecF;
	/**
	 * Stream version read in readProperties; 0 means no version was supplied, and every version
	 * check treats 0 like the newest format. readValue also uses it to choose how strings were
	 * encoded.
	 */
	private int version = 0 ;
	
	private boolean onDemandAndInherit = false;
	private boolean dirty = false;
	/**
	 * Index 0 holds the category display name and index 1 the series display name; either may be
	 * null, and only index 0 decides whether the pair is written at all.
	 */
	private String[] categorySeriesDisplayNames = null;
	
	/**
	 * Key under which the export-time info keeps this chart's scroll, legend, motion and
	 * conditional settings. It is always written with writeUTF, which needs a non-null string.
	 */
	private String chartId = "";
		
	/**
	 * Conditional formatting info. It is fetched by chartId from the export-time info when null or
	 * not ready, and it is filled with per-cell records by creatDataRecords.
	 */
	private DSChartConditional conditional = null;
	private boolean conditionalReady = false;
	
	//For Motion Chart
	List motionDataCube = null;
	/**
	 * Group names set through setMotionChartGroupNames; when non-null, createChartPlatform copies
	 * the export-time bubble and line switches into the paper properties.
	 */
	List motionGroupNames = null;
	/**
	 * Motion group values held as DbValue objects; streamed with DSOtherField before the motion
	 * data cubes.
	 */
	List motionOrgGroupNames = null;
	
	/**
	 * Connector shape of an organization chart, handed to the platform by createChartPlatform
	 * together with orgLinePoints.
	 */
	Shape orgLine = null;
	
	//Drill
	private int axisType = -1;
	/**
	 * Stored by setSeriesSQLType; getSeriesSQLType answers from the conditional instead.
	 */
	private int seriesSqlTypeValue = -1;

	private boolean motionAddData = false;
	
	/**
	 * Points streamed as x,y int pairs after the chart id; a null list is written as a count of 0.
	 */
	private List orgLinePoints ;
	
	/**
	 * Rounding mode number; streamed as an int and passed to the client under RoundingMode.
	 */
	private int roundingMode = 6;
	
	private ChartMapColorInfo mapColorInfo;
	
	/**
	 * String-to-string map streamed as a count followed by key/value pairs; getRunTimeColumnTab
	 * creates it on first use.
	 */
	private Hashtable runTimeColumnTab = null;
	
	/**
	 * Values of the extended columns: one cube per name in otherFieldRunTimeN. Each cube holds one
	 * slice per series, or one slice when there is no series, and each slice holds one value per
	 * category.
	 */
	private List otherDataCube = null;
	
	/**
	 * One row per extended column; addLineCondition passes its three entries to creatDbValue as
	 * SQL type, precision and scale.
	 */
	int[][] otherFieldType;

	/**
	 * Run-time names of the extended columns; their count is the cube count that writeOtherData
	 * and getOtherDataLength use.
	 */
	String[] otherFieldRunTimeN = null;
    
	/**
	 * Used only when there is no communicator; getTimeZone and getLocale otherwise return the
	 * communicator's values.
	 */
	private TimeZone timeZone;
	private Locale locale;
	/**
	 * Maps value names of the current field to their NLS display names.
	 */
	Hashtable showVNameTable;
	
	/**
	 * Data-mapping filter entries captured from a fresh platform by getAppletProperties;
	 * toPropertyMap appends each entry's two strings to the matching filter property.
	 */
	private Vector legendFilterData;
	private Vector categoryFilterData;
	private Vector seriesFilterData;
	private Vector primaryFilterData;
	private Vector secondaryFilterData;
	
    /**
     * Maps heat-map group keys to NLS names; the first value stored for a key wins, as filled by
     * addHeatmapNLSGroupName.
     */
    private Hashtable heatmapNlsGroupName = new Hashtable();
    
	/**
	 * NLS names of the chart's groups.
	 */
	Hashtable nlsGroupName = new Hashtable();
	
    /** mappedDisplayName of field belonged to row group*/
    private String[] otherValueDisplayName = null;

    /** originalName of field belonged to row group*/
    private String[] otherQualifyName = null;
	
	/**
	 * Both loaders keep a reference to this chart, so they exist before any read, write or paint.
	 */
	public DSChartPlatform() {
		super();
		dataLoader = new DSChartDataLoader(this);
		propertiesLoader = new DSChartPropertiesLoader(this);
	}
	/**
	 * Builds the same two loaders as the no-argument constructor.
	 */
	public DSChartPlatform(boolean flag)
	{
		dataLoader = new DSChartDataLoader( this);
		propertiesLoader = new DSChartPropertiesLoader( this );
	}
	/** Read properties */
	@Override
	protected void readProperties(DataInput input, DSDataStreamable dsDataStreamable  ) throws IOException,JRStopEngineException {
		
		// The base properties come first in the stream; every block below follows them in the
		// order writeProperties emits.
		super.readProperties(input ,dsDataStreamable ) ;
		
		// Without version info, version stays 0: this whole block is skipped, yet every
		// version-gated block after it is read.
		if(input instanceof VersionControlable)
		{
			this.version = ((VersionControlable)input).getVersion();
			
			// Streams of version 262145 and older are read by the old data loader.
			if(version  <= 262145  && version != 0)
			{
				// Old streams are read by the legacy data loader, and the properties loader is
				// paired with that same loader instance. This branch reads no data-ready flag and
				// no data block.
				DSChartDataLoader723 chartDataLoader723 = new DSChartDataLoader723(this);
				dataLoader = chartDataLoader723 ;
				chartDataLoader723.readProperties(input ,dsDataStreamable ) ;
				propertiesLoader = new DSChartPropertiesLoader723( this , chartDataLoader723  );
				if(JRLog.isTrace(6))
					JRLog.trace(6, 6300054, propertiesLoader ) ;				
				// Inside this branch the version is non-zero and at most the old limit, so only
				// streams from the alias threshold up carry alias names.
				if((version >= 131101 || version == 0))
				{
					this.aliasEnabled = input.readBoolean();
					if(aliasEnabled)
					{
						// The counts are shorts and each name is a modified-UTF string. Keeping
						// the counts lets writeProperties and propLength loop over the same number
						// of names.
						aliasCategoryCount = input.readShort();
						aliasCategoryNames = new Vector(aliasCategoryCount);
						for(int i = 0;i<aliasCategoryCount;++i)
						{
							aliasCategoryNames.add(input.readUTF());
						}
						aliasSeriesCount = input.readShort();
						aliasSeriesNames = new Vector(aliasSeriesCount);
						for(int i = 0;i<aliasSeriesCount;++i)
						{
							aliasSeriesNames.add(input.readUTF());
						}
					}
				}
			}
			else {
				this.aliasEnabled = input.readBoolean();
				if(aliasEnabled)
				{
					aliasCategoryCount = input.readShort();
					aliasCategoryNames = new Vector(aliasCategoryCount);
					for(int i = 0;i<aliasCategoryCount;++i)
					{
						aliasCategoryNames.add(input.readUTF());
					}
					aliasSeriesCount = input.readShort();
					aliasSeriesNames = new Vector(aliasSeriesCount);
					for(int i = 0;i<aliasSeriesCount;++i)
					{
						aliasSeriesNames.add(input.readUTF());
					}
				}

				// The data block follows only when the flag is true. It has writeData's layout:
				// three counts, the category values, the series values, then the cells.
				setDataReady(input.readBoolean());
				if(dataReady)
					readData( input);	
			
				// The block is a flag, then an int count and that many strings; a false flag
				// leaves displayValueNames as it was.
				if(input.readBoolean())
				{
					int length = input.readInt();
					displayValueNames = new String[length];
					for(int i = 0;i<length;++i)
						displayValueNames[i] = input.readUTF();
				}
	            if(JRLog.isTrace(6))
	            	JRLog.trace(6, 6300055);
			}
			
			//Browsing category and series use the browsing properties specified on the OLAP chart.  
			if ((version>= 262176||version == 0))
			{
				// Each special filter is a presence flag, optionally followed by its string,
				// exactly as writeProperties writes it.
				if (input.readBoolean())
				{
					catSpecF = input.readUTF();
				}
				if (input.readBoolean())
				{
					seriSpecF = input.readUTF();
				}
			}
			if((version >= 262177) || version == 0)
				onDemandAndInherit = input.readBoolean();
			//NLS display names of category and series
			if((version >= 262400 || version == 0) && input.readBoolean())
			{
		        // The category name always follows the flag; the series name has its own flag, so
		        // index 1 can stay null.
		        categorySeriesDisplayNames = new String[2];
		        categorySeriesDisplayNames[0] = input.readUTF();
		        if(input.readBoolean())
		            categorySeriesDisplayNames[1] = input.readUTF();
			}
			
			if((this.version >= 262672 || this.version == 0))
				this.chartId = input.readUTF();
		}

		// From here on the checks sit outside the VersionControlable test. Points come as a count
		// and x,y int pairs; e.g. count 2 followed by 10, 20, 30, 40 gives (10,20) and (30,40).
		if(( version >= 262912 || version == 0 ))
		{
			int orgLineinfoNum = input.readInt();
			if(orgLineinfoNum >0)
			{
				orgLinePoints = new ArrayList();
				for(int i=0;i<orgLineinfoNum;i++)
				{
					int x =  input.readInt();
					int y =  input.readInt();
					orgLinePoints.add(new Point(x,y));
				}
			}
		}
		
		boolean isMotionChart = false;		
		boolean isRealTimeChart = false;
	
		// The motion and real-time flags are parsed from the ChartDefinition property string;
		// without that property both stay false and the motion block is not read.
		if( getPropertyByName("ChartDefinition") != null )
		{
			ChartDefinition chartDefinition = new ChartDefinition();
			chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
			isMotionChart = chartDefinition.isMotionChart();
			isRealTimeChart = chartDefinition.getIsRealTimeChart();
		}		
		/**
		 * For Motion Chart
		 **/
		if( isMotionChart && (version >= 262912 || version == 0) ) 
		{

			motionOrgGroupNames = new ArrayList();
			// Group values come first. Then comes a count of cubes, each read by readData(input,
			// i), which reads only the three counts and the cells that writeData(output, list)
			// wrote.
			int motionGroupNum = input.readInt();
				for( int i=0;i<motionGroupNum;i++)
				{
					motionOrgGroupNames.add(DSOtherField.readDbValue(input));
				}

			motionDataCube = new Vector();
			int motionCubeNum = input.readInt();				
				for( int i=0;i<motionCubeNum;i++)
				{					
					List sonList = readData(input ,i);
					motionDataCube.add(sonList);
				}
		}	
	
		if( version >= 263168 || version == 0 )
		{
			this.roundingMode = input.readInt() ;
			setRoundingMode(roundingMode);
		}
		// A presence flag followed by the block DSChartHeatMapColorInfo reads; only its
		// ChartMapColorInfo is kept.
		if( (version >= 263200 || version == 0) && input.readBoolean() )
		{
			DSChartHeatMapColorInfo mapColorInfo = new DSChartHeatMapColorInfo(new ChartMapColorInfo());
			mapColorInfo.readData(input);
			this.mapColorInfo = mapColorInfo.getColorInfo();
		}
	
		if(version >= 263424||version == 0)
		{
			// A count, then key/value string pairs; entries are added to any table already present
			// rather than replacing it.
			int size = input.readInt();
			if(size>0){
				if(runTimeColumnTab == null){
					runTimeColumnTab = new Hashtable();
				}
				for(int i=0;i<size;i++){
					String key = input.readUTF();
					String value = input.readUTF();
					runTimeColumnTab.put(key,value);
				}
			}
		}
		
		if(version >= 264272||version == 0)
		{
			// Extended columns come as names, an n by 3 int table, then their data cubes (only for
			// ready charts that are neither motion nor real-time), then display and qualified
			// names. The same condition must hold when writing, or the stream is read out of step.
			int otherColumnLength = input.readInt();
			if(otherColumnLength>0)
			{
			  otherFieldRunTimeN = new String[otherColumnLength];
			  for(int m=0;m<otherColumnLength;m++){
			     otherFieldRunTimeN[m] = input.readUTF();
		        }
			}
		    // Each row is three ints, stored in the order addLineCondition passes them on: SQL
		    // type, precision, scale.
		    int otherFieldTypeArrayLength = input.readInt();
		    if(otherFieldTypeArrayLength>0){
		      otherFieldType = new int[otherFieldTypeArrayLength][3];
		      for(int i=0;i< otherFieldTypeArrayLength;i++){
		    	 otherFieldType[i][0] = input.readInt(); 
		         otherFieldType[i][1] = input.readInt();
		         otherFieldType[i][2] = input.readInt();
		      }
		    }
		    //Read DataCube data for the extended column.
		    if(this.dataReady && !isMotionChart && !isRealTimeChart)
		       this.readOtherData(input);
			
			// Display and qualified names of the row-group fields, each an int count followed by
			// strings; a count of 0 leaves the array null.
			int displayNameLength = input.readInt();
			if(displayNameLength > 0)
			{
			    otherValueDisplayName = new String[displayNameLength];
			    for(int i = 0; i <displayNameLength; i++)
			        otherValueDisplayName[i] = input.readUTF();
			}
			int QualifyNameLength = input.readInt();	
			if(QualifyNameLength > 0)
			{
			    otherQualifyName = new String[QualifyNameLength];
			    for(int i = 0; i < QualifyNameLength; i++)
			        otherQualifyName[i] = input.readUTF();
			}
		}
	}

	@Override
	public void writeProperties(DataOutput output) throws IOException {
		// Writes only the newest layout. The order here must mirror readProperties' version-0
		// path, and every byte must also be counted in propLength.
		super.writeProperties(output);
		
		output.writeBoolean(aliasEnabled);
		if(aliasEnabled)
		{
			output.writeShort(aliasCategoryCount);
			for(int i = 0;i<aliasCategoryCount;++i)
			{
				output.writeUTF((String)aliasCategoryNames.elementAt(i));
			}
			output.writeShort(aliasSeriesCount);
			for(int i = 0;i<aliasSeriesCount;++i)
			{
				output.writeUTF((String)aliasSeriesNames.elementAt(i));
			}
		}
		
		// writeData reads categoryValues and dataCubeValues directly, so a true flag needs both
		// lists set.
		output.writeBoolean(dataReady);
		if(dataReady)
			writeData(output);
			
		boolean written = displayValueNames != null;
		output.writeBoolean(written);
		if(written)
		{
			int length = displayValueNames.length;
			output.writeInt(length);
			for(int i = 0;i<length;++i)
				output.writeUTF(displayValueNames[i]);
		}	
		//Browsing category and series use the browsing properties specified on the OLAP chart.
		if(catSpecF != null)
		{
			output.writeBoolean(true);
			output.writeUTF(catSpecF);
		}
		else
			output.writeBoolean(false);
		if(seriSpecF != null)
		{
			output.writeBoolean(true);
			output.writeUTF(seriSpecF);
		}
		else
			output.writeBoolean(false);
		output.writeBoolean(onDemandAndInherit );
		
		if(categorySeriesDisplayNames != null && categorySeriesDisplayNames.length>0 && categorySeriesDisplayNames[0] != null)
		{
			output.writeBoolean(true);
		    output.writeUTF(categorySeriesDisplayNames[0]);
		    if(categorySeriesDisplayNames[1] != null)
		    {
		    	output.writeBoolean(true);
		        output.writeUTF(categorySeriesDisplayNames[1]);
		    }
		    else
		    	output.writeBoolean(false);
		}
		else
			output.writeBoolean(false);
		
		// Written unconditionally; readProperties reads it back for new streams.
		output.writeUTF( chartId );
				
		/**
		 * Conditions are only loaded when writing to a PJF output that is not swapping the layout.
		 */
		boolean needConditions = false;
		// Only a PJF output outside layout swapping triggers this step. It writes nothing, but
		// makes sure the conditional exists and the data model is built before the export goes on.
		if(output instanceof PJFDataOutput && ((PJFDataOutput)output).getOutStatus() != PJFDataOutput.LAYOUTSWAP)
			needConditions = true;
		
		if(needConditions){
			// Runs when there is no conditional or it is not ready. init comes first so the
			// loaders are set up, then the conditional is fetched by chartId, then the model is
			// built; ORG and heat-map charts skip the model.
			if((conditional != null && !conditional.isReady())||conditional == null)
			{
				if(!initialized)
					init();
				 if(conditional == null)//first read dsChartConditinalInfo from ConditionalExportTimeInfo.
				 {
					 conditional = this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo().getDSChartConditionalInfo(chartId);
				 }
				 //loader dataModel for condition, set condition list to dataSet module in this method.
				 //if do not load model, the condition will be invalid for export
				 if(!this.isORGChart() && ! this.isHeatMapChart())
					 dataLoader.createChartDataSetModel();				 
			}
		}
		// A null list is written as count 0, which readProperties turns back into a null list.
		if(orgLinePoints != null)
		{				
			output.writeInt(orgLinePoints.size());
			for(int i=0;i<orgLinePoints.size();i++)
			{
				Point currPoint =(Point) orgLinePoints.get(i);
				output.writeInt(currPoint.x);
				output.writeInt(currPoint.y);				
			}
		}
		else
			output.writeInt(0);
		// The motion and real-time flags come from the same ChartDefinition string readProperties
		// parses, so both sides agree on which blocks follow.
		boolean isMotionChart = false;
		boolean isRealTimeChart = false;
		if(getPropertyByName("ChartDefinition")!=null )
		{
			ChartDefinition chartDefinition = new ChartDefinition();
			chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
			isMotionChart = chartDefinition.isMotionChart();
			isRealTimeChart = chartDefinition.getIsRealTimeChart();
		}		
		
		if( isMotionChart ) 
		{
			// Null motion lists are written as count 0. Each cube goes through writeData(output,
			// list), which takes its category and series counts from this chart's own lists, so
			// motion cubes must have the main data's shape.
			int groupNum = 0;
			if(motionOrgGroupNames!=null)
			{
				groupNum = motionOrgGroupNames.size();
			}
			output.writeInt(groupNum);
			for( int i=0;i<groupNum;i++)
			{
				Object value = motionOrgGroupNames.get(i);
				DSOtherField.writeDbValue(output, (DbValue)value);
			}
			// Write the motion data cubes
			int cubeNum = 0;
			if(motionDataCube!=null)
			{
				cubeNum = motionDataCube.size();
			}
			output.writeInt(cubeNum);
			for( int i=0;i<cubeNum;i++)
			{
				writeData(output ,(List)motionDataCube.get(i)  );
			}
		}
		
		// Always written; readProperties reads it for versions from its threshold up and for
		// version 0.
		output.writeInt(this.roundingMode);
		
		if(this.getMapColorInfo()!=null)
		{
			output.writeBoolean(true);
			DSChartHeatMapColorInfo mapColorInfo = new DSChartHeatMapColorInfo(this.getMapColorInfo());
			mapColorInfo.writeData(output);		
		}
		else
		{
			output.writeBoolean(false);
		}
		
		// Hashtable key order is not fixed, but readProperties puts the pairs into a map, so the
		// order does not matter.
		if(this.runTimeColumnTab == null || this.runTimeColumnTab.isEmpty()){
			output.writeInt(0);
		}else{
			output.writeInt(this.runTimeColumnTab.size());
			Enumeration enumeration = this.runTimeColumnTab.keys();
			while(enumeration.hasMoreElements()){
				String key = (String)enumeration.nextElement();
				output.writeUTF(key);
				String value = (String)this.runTimeColumnTab.get(key);
				output.writeUTF(value);
			}
		}
		
		//The extended column needs to be preserved.
		if(this.otherFieldRunTimeN !=null && this.otherFieldRunTimeN.length>0){
		  // An empty array is written as count 0, which readProperties leaves as null.
		  int otherFieldLength	= this.otherFieldRunTimeN.length;
		  output.writeInt(otherFieldLength);
		  for(int i=0;i<otherFieldLength;i++)
		      output.writeUTF(this.otherFieldRunTimeN[i]);
		}else{
		  output.writeInt(0);
		}
	    if(this.otherFieldType != null && this.otherFieldType.length>0){
	      int otherFieldTypeLength = this.otherFieldType.length;
	      output.writeInt(otherFieldTypeLength);
	      for(int i=0;i<otherFieldTypeLength;i++){
	    		output.writeInt(this.otherFieldType[i][0]);
	    		output.writeInt(this.otherFieldType[i][1]);
	    		output.writeInt(this.otherFieldType[i][2]);
	    	} 
	    }else{
	      output.writeInt(0);
	    }
	    //Data for the extended column needs to be preserved.
	    if(this.dataReady && !isMotionChart && !isRealTimeChart)
	        this.writeOtherData(output);
	    
	    //Property of fields belonged to row group
	    if(this.otherValueDisplayName !=null && this.otherValueDisplayName.length > 0)
	    {
	        int dispalyNameLength = this.otherValueDisplayName.length;
	        output.writeInt(dispalyNameLength);
	        for(int i = 0; i < dispalyNameLength; i++)
	        {
	            output.writeUTF(this.otherValueDisplayName[i]);
	        }
	    }
	    else
	        output.writeInt(0);
	    
	    if(this.otherQualifyName != null && this.otherQualifyName.length > 0)
	    {
	        int qualifyNameLength = this.otherQualifyName.length;
	        output.writeInt(qualifyNameLength);
	        for( int i = 0; i < qualifyNameLength; i++)
	        {
	            output.writeUTF(this.otherQualifyName[i]);                
	        }
	    }
	    else 
	        output.writeInt(0);
	}

	/** Property Length */
	@Override
	protected int propLength() {
		// Counts the bytes writeProperties writes, in the same order: 1 per flag, 4 per int, and 2
		// plus UTFLength per string. Any field added to writeProperties needs its size added here
		// too.
		final int INT_SIZE = 4;
		// Add the old attr size.
		int len = 0 + super.propLength() + 1;
		if(aliasEnabled)
		{
			// The 4 bytes are the two short counts. Example: one category name and no series names
			// add 4 + 2 + UTFLength(name).
			len += INT_SIZE;
			if (aliasCategoryCount != 0)
			{
				for (int i = 0; i < aliasCategoryCount; i++)
				{
					len += 2 + UTFLength((String)aliasCategoryNames.elementAt(i));
				}
			}
			if (aliasSeriesCount != 0)
			{
				for (int i = 0; i < aliasSeriesCount; i++)
				{
					len += 2 + UTFLength((String)aliasSeriesNames.elementAt(i));
				}
			}
		}
		
		// Add the data ready.
		++len;
		// Add the data length
		len += getDataLength();
		// getDataLength above is 0 when the data is not ready, which matches the write, where only
		// the flag is then written. What follows is a flag byte for displayValueNames, then an int
		// count and each string.
		boolean written = displayValueNames != null;
		++len;
		if(written)
		{
			int length = displayValueNames.length;
			len += INT_SIZE;
			for(int i = 0;i<length;++i)
				len += 2 + UTFLength(displayValueNames[i]);
		}	
		//Browsing category and series use the browsing properties specified on the OLAP chart.
		if(catSpecF != null)
		{
			++len;
			len += 2 + UTFLength(catSpecF);
		}
		else
			++len;
		if(seriSpecF != null)
		{
			++len;
			len += 2 + UTFLength(seriSpecF);
		}
		else
			++len;
		// The onDemandAndInherit flag.
		++len;
		
		if(categorySeriesDisplayNames != null && categorySeriesDisplayNames.length>0 && categorySeriesDisplayNames[0] != null)
		{
			++len;
		    len += 2 + UTFLength(categorySeriesDisplayNames[0]);
		    if(categorySeriesDisplayNames[1] != null)
		    {
		    	++len;
		        len += 2 + UTFLength(categorySeriesDisplayNames[1]);
		    }
		    else
		    	++len;
		}
		else
			++len;
		
		// chartId is always written.
		len += 2 + UTFLength( chartId );
		
		// The count of orgLinePoints is followed by 8 bytes per point; e.g. 3 points add 4 + 24 =
		// 28 bytes.
		len = len+INT_SIZE;
		if(orgLinePoints!=null)
			len += orgLinePoints.size() * 2*INT_SIZE; 
		
		boolean isMotionChart = false;
		boolean isRealTimeChart = false;
        if(getPropertyByName("ChartDefinition")!=null )
		{
			ChartDefinition chartDefinition = new ChartDefinition();
			chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
			isMotionChart = chartDefinition.isMotionChart();
			isRealTimeChart = chartDefinition.getIsRealTimeChart();
		}
         
        if(isMotionChart )
        {
        	// Two counts, plus each group value's size from DSOtherField.valueLength and each
        	// cube's size from getDataLength(list), which includes that cube's 12-byte header.
        	len = len + INT_SIZE;
        	// A null motion list counts as empty, matching the 0 count writeProperties writes for it.
        	for(int i = 0;motionOrgGroupNames != null && i < motionOrgGroupNames.size();i++)
        	{   
        		len += DSOtherField.valueLength((DbValue)motionOrgGroupNames.get(i));
        	}
        	len = len + INT_SIZE;
        	for(int i=0;motionDataCube != null && i < motionDataCube.size();i++ )
        	{
        		len += getDataLength((List)motionDataCube.get(i));
        	}
        }
        // The rounding mode int.
        len += INT_SIZE;
        
        if(this.getMapColorInfo() != null){
        	// A flag byte plus, when there is colour info, the length of the colour block.
        	len += 1 ;
        	DSChartHeatMapColorInfo mapColorInfo = new DSChartHeatMapColorInfo(this.getMapColorInfo());
        	len += mapColorInfo.propLength();
        }
        else
        	len += 1 ;
        
		if(this.runTimeColumnTab == null || this.runTimeColumnTab.isEmpty()){
			len += INT_SIZE;
		}else{
			len += INT_SIZE;
			Enumeration enumeration = this.runTimeColumnTab.keys();
			while(enumeration.hasMoreElements()){
				String key = (String)enumeration.nextElement();
				len += 2 + UTFLength(key);
				String value = (String)this.runTimeColumnTab.get(key);
				len += 2 + UTFLength(value);
			}
		}
		
		if(this.otherFieldRunTimeN !=null && this.otherFieldRunTimeN.length>0){
		  int otherFieldLength	= this.otherFieldRunTimeN.length;
		  len += INT_SIZE;
		  for(int i=0;i<otherFieldLength;i++)
			 len += 2 + UTFLength(this.otherFieldRunTimeN[i]);
		}else{
			len += INT_SIZE;
		}
	    if(this.otherFieldType != null && this.otherFieldType.length>0){
	      int otherFieldTypeLength = this.otherFieldType.length;
          len += INT_SIZE;
          for(int i=0;i<otherFieldTypeLength;i++){
	        len += INT_SIZE+INT_SIZE+INT_SIZE;
          } 
	    }else{
	    	len += INT_SIZE;
	    }
	    // getOtherDataLength is 0 unless the data is ready, so together with this test it matches
	    // the condition under which writeOtherData runs.
	    if(!isMotionChart && !isRealTimeChart)
	       len+= this.getOtherDataLength();
	    
	    if(this.otherValueDisplayName != null && this.otherValueDisplayName.length > 0)
	    {
	        int length = this.otherValueDisplayName.length;
	        len += INT_SIZE;
	        for(int i = 0; i < length; i++)
	        {
	            len += 2 + UTFLength(this.otherValueDisplayName[i]);
	        }
	    }
	    else
	        len += INT_SIZE;
	    if(otherQualifyName != null && otherQualifyName.length>0)
	    {
	        int length = this.otherQualifyName.length;
	        len += INT_SIZE;
	        for( int i = 0; i < length; i++)
	        {
	            len += 2 + UTFLength(this.otherQualifyName[i]);                
	        }
	    }
	    else
	        len += INT_SIZE;
		return len;
	}

	
	@Override
	public Object copyObject() {
		// A fresh instance gets its own loaders and no cached platform before dup copies the state
		// into it.
		DSChartPlatform copy = new DSChartPlatform();

		return dup(copy);
	}

	public DSChartPlatform dup(DSChartPlatform copy) {
		// The category, series and value lists go over as references, so copy and original share
		// them. The alias vectors and the runtime column table are cloned, and the other-field
		// arrays are cloned shallowly, so rows of otherFieldType stay shared. A conditional that
		// is already ready is not copied.
		super.dup(copy);
		copy.setDataReady(dataReady);
		copy.setCategories(categoryValues);
		copy.setSerieses(seriesValues);
		copy.setDataCube(dataCubeValues);
		copy.aliasCategoryNames = aliasCategoryNames == null ? null : (Vector)aliasCategoryNames.clone();
		copy.aliasSeriesNames = aliasSeriesNames == null ? null : (Vector)aliasSeriesNames.clone();
		copy.setCatSpecF(catSpecF);
		copy.setSeriSpecF(seriSpecF);
		copy.setCategoryAndSeriesDisplayName(categorySeriesDisplayNames);
		copy.setChartID(chartId);
		if(conditional!=null && !conditional.isReady())
		{
			copy.conditional = conditional.dup(new DSChartConditional());
		}
		
		 copy.setOrgLinePoints(orgLinePoints);
		 
		 copy.setRoundingMode(this.roundingMode);
		 
		 copy.setMapColorInfo(mapColorInfo);
		 
		 copy.runTimeColumnTab = this.runTimeColumnTab==null? null:(Hashtable)(this.runTimeColumnTab).clone();
		 
		 if(otherFieldRunTimeN != null && otherFieldRunTimeN.length>0){
			 copy.otherFieldRunTimeN = this.otherFieldRunTimeN.clone();
		 }
		 if(otherFieldType != null && otherFieldType.length>0 ){
	       copy.otherFieldType = otherFieldType.clone();
		 }
		 copy.setOtherDataCube(otherDataCube);
		 
		 copy.setOtherValueDisplayName(otherValueDisplayName);
		 copy.setOtherQualifyName(otherQualifyName);
		return copy;
	}
	
	public ChartDataSetModel createChartDataSetModel()
	{
		// Empty branch: a ready conditional, or no export-time info, leaves conditional as it is;
		// otherwise it is refreshed by chartId before the loader builds the model.
		if( (this.conditional != null && this.conditional.isReady )||this.getCommunicator().getExportTimeInfo()==null )
		{
		}
		else
		{
			ConditionalExportTimeInfo conditionalExportTimeInfo = this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
			if(conditionalExportTimeInfo!=null)
			{
				this.conditional = conditionalExportTimeInfo.getDSChartConditionalInfo(chartId);
			}
		}
		return dataLoader.createChartDataSetModel();
	}

	/** Create the chart */
	public ChartPlatform createChart() {
		/**
		 * Reuse the cached ChartPlatform while the resolution is unchanged.
		 */
		if(cachedPlatform !=null && cachedPlatform.resolution != 0 && cachedPlatform.resolution == this.getResolution())
			return cachedPlatform;
		// Every new platform replaces the cache, which paint and the drill helpers then use.
		cachedPlatform = this.createChartPlatform(); 
		 
		return cachedPlatform;
	}

    public ChartPlatform createChartPlatform() {
		
		// Take the conditional info of this chart from the export time info when it is not ready yet.
		 if((conditional == null || !conditional.isReady) && this.getCommunicator().getExportTimeInfo() != null)
		 {
			 ConditionalExportTimeInfo conditionalExportTimeInfo = this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
			 if(conditionalExportTimeInfo!=null)
			 {
				 conditional = conditionalExportTimeInfo.getDSChartConditionalInfo(chartId);
			 }
		 }
		
		// Each call builds a new platform. It fetches the conditional, gets the data model, finds
		// the background, hides the legend where it has no use, assembles paper, legend and
		// labels, attaches conditions, then runs init and locate.
		ChartDataSetModel dataSetModel = null;
		
		// ORG and heat-map charts get an empty model and so never return null here; other charts
		// return null when the loader yields no model.
		if( this.dataLoader.def.isORGChart() || this.dataLoader.def.isHeatMapChart() )
		{
			dataSetModel = new ChartDataSetModel();
		}
		else
		{
			dataSetModel = dataLoader.createChartDataSetModel();
			
			if (dataSetModel == null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300056);
				
				return null;
			}
		}
		
		// Find the background of the nearest ancestor that has one.
		Object obj = null;
		// Walks up the parents. A page supplies its header background and ends the walk; any other
		// ancestor ends it only when its Background property holds a non-null value. Finding none
		// leaves backgroundColor null, and paint then fills nothing.
		Containable currResult = this.getParent();
		while(currResult != null)
		{
			if(currResult instanceof DSPage)
			{
				obj = ((DSPage)currResult).getDataStream().getCommunicator().getHeaderInfo(0).background;
				break;
			}
			
			if(((JRObjectResult)currResult).getPropertyByName("Background")==null)
			{
				currResult = ((JRObjectResult)currResult).getParent();
			}else
			{
				obj = ((JRObjectResult)currResult).getPropertyByName("Background").getObject();
				if( obj != null )
					break;
				else
					currResult = ((JRObjectResult)currResult).getParent();
			}
		}
		backgroundColor = (Color)obj;
		ChartDefinition def = dataLoader.def;
		// Indicator charts are those whose every data set has primary type 10; an empty set of
		// data sets also passes, and the legend is hidden.
		boolean isAllInditor = this.allPrimTypeIs10(def);
		//If the chart is all indictor.the need not to show the legend.
		if(isAllInditor)
		{
			propertiesLoader.platformP.setShowLegend(false);
		}
		// The legend is also hidden when every data set has primary type 13 and the graph
		// properties use LED images.
		boolean value = (propertiesLoader.paperP.getGraphProperties().getLEDUsedImage());
		boolean isAllLED = allPrimTypeIs13(def); 
		if(isAllLED && value)
		{
			propertiesLoader.platformP.setShowLegend(false);
		}
		//Organization charts show no legend
		if(dataLoader.def.isORGChart())
		{
			propertiesLoader.platformP.setShowLegend(false);
		}
		ChartPlatform rtn = new ChartPlatform(def, dataSetModel,
				propertiesLoader.platformP);
		rtn.setBounds(propertiesLoader.platformB);
		
		ChartCoordinatePaper paper;
		// The definition's 3D flag picks the paper class; both take the same paper properties and
		// bounds.
		if (def.is3DEffect()) {
			paper = new Chart3DPaper(rtn, propertiesLoader.paperP);
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300057, paper);
		}
		else {
			paper = new Chart2DPaper(rtn, propertiesLoader.paperP);
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300058, paper);
		}

		paper.setBounds(propertiesLoader.paperB);
		rtn.add(paper);

		// ORG charts get no legend object, so labels go to position 0 instead of position 1 after
		// the legend.
		boolean legendAdded = false;
		if(!dataLoader.def.isORGChart())//for ORGChart
		{
			ChartLegend legend = new ChartLegend(rtn, propertiesLoader.legendP);
			legend.setBounds(propertiesLoader.legendB);
			rtn.add(legend, 0);
			legendAdded = true;
		}
		
		for (int i = 0; i < propertiesLoader.labelPs.size(); i++) {
			ChartLabel label = new ChartLabel(
					(ChartLabelProperties) propertiesLoader.labelPs.get(i));
			label.setTitleType(((ChartLabelProperties) propertiesLoader.labelPs
					.get(i)).getTitleType());
			label.setBounds((Rectangle) propertiesLoader.labelBs.get(i));
			if (legendAdded)
				rtn.add(label, 1);
			else 
				rtn.add(label, 0);
		}
		//creat chartconditional and set to dataModule
		if( ( conditional != null) && !dataLoader.def.isORGChart() && !dataLoader.def.isHeatMapChart() )
		{
			// The show-value conditions are attached to the platform first; each data set then
			// reads them and initializes its own conditions. ORG and heat-map charts skip this.
			creatChartConditional(rtn);	
			List dataSets = dataSetModel.getChartDataSets();
			if(dataSets != null)
			{
				for(int i = 0; i < dataSets.size(); ++i)
				{
					ChartDataSet dataSet = (ChartDataSet) dataSets.get(i);
					dataSet.setChartConditions(rtn);
					
					dataSet.initCondition();
				}
			}
		}
		// Motion group names trigger copying of the export-time bubble and line switches; that
		// step reads the export-time info.
		if( this.motionGroupNames!=null)
		{
			initMotionChartProperties(propertiesLoader.paperP);
		}
		
		//set start node index of the legend
		if(getCommunicator().getExportTimeInfo() != null)
		{					
			ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(getChartID());	
			if(exportInfo != null)
			{		
				// The export info stores a 1-based start. For example, 3 becomes 2, while 0 and 1
				// both become 0.
				int startIdx = exportInfo.getLegendStartIndex() - 1 ;
				startIdx = (startIdx<0) ? 0:startIdx;
				rtn.setLegendLabelStart(startIdx);
			}
		}
		// The resolution is set before init and locate, and createChart compares it later to
		// decide whether the cache is still valid.
		rtn.resolution = this.getResolution();
		rtn.init();
		rtn.locate();
		
		// Organization charts get their connector shape and points after layout.
		if(dataLoader.def.isORGChart())
		{
			rtn.setOrgLine(this.orgLine);
			rtn.setOrgLinePoints(this.orgLinePoints);
			
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300059, rtn);
		return rtn;
	}

	/** Paint the chart */
	@Override
	public void paint(Graphics g) {
		
		// Heat maps are drawn by a JReportChartPlatform built from this object's children; every
		// other chart uses the cached ChartPlatform.
		if( !isHeatMapChart() )
		{			
			//Reuse the cached platform when it exists and the resolution matches
			if((cachedPlatform !=null  &&  propertiesLoader.getResolution() == this.getResolution() ) )
			{	
				// The cache is rebuilt when the loader's resolution matches but the platform was
				// made for another one. When the loader's resolution differs, init reloads the
				// properties first and the platform is rebuilt.
				if((cachedPlatform != null && !cachedPlatform.isSameRes(this.getResolution())))
				{
					cachedPlatform = createChartPlatform();
					cachedPlatform.setRes(this.getResolution());
				}			
			}			
			else
			{
				init();
				cachedPlatform = createChartPlatform();	
				cachedPlatform.setRes(this.getResolution());
			}
				
			//If it is exporting chart and has scroll parameters, pass them into the chart platform.
			if(getCommunicator().getExportTimeInfo() != null)
			{	
				// A first scroll entry below 0 means no scroll position. Otherwise the stored
				// range is mapped into the platform's terms, and the simple paper and coordinate
				// paper are laid out again.
				ChartExportTimeInfo info = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartId);
				float[] scrollBarInfo = info.getScrollBarInfo();
				
				if(scrollBarInfo != null && scrollBarInfo[0]>=0)
				{
					float[] tempScrollBarInfo = ChartRenderTools.getScrollInfo(cachedPlatform, scrollBarInfo);
					cachedPlatform.setScrollbarInfo(tempScrollBarInfo);
					
					if(cachedPlatform.getSimplePaper() != null)
					{							
						if(cachedPlatform.getSimplePaper().getScrollbar() != null)
						{
							cachedPlatform.getSimplePaper().getScrollbar().setLocate(false);
							cachedPlatform.getSimplePaper().getScrollbar().setScrollInfo(scrollBarInfo);
						}
						cachedPlatform.getSimplePaper().locate();
					}
					//For re-calculate isScrollToEnd in init()
					cachedPlatform.getChartCoordinatePaper().init();
					cachedPlatform.getChartCoordinatePaper().locate();
				}
			}
			BufferedImage bufferImage = null;
			Graphics2D g2D = null;
			// A Graphics that is not a Graphics2D is replaced by an ABGR image the size of the
			// platform; that image is drawn onto the original Graphics at the end.
			try {
				g2D = (Graphics2D) g;
			} catch (ClassCastException e) {
				Rectangle r = cachedPlatform.getBounds();
				bufferImage = new BufferedImage(r.width, r.height,
						BufferedImage.TYPE_4BYTE_ABGR);
	
				g2D = (Graphics2D) bufferImage.getGraphics();
			}
			 
			// Paint the background
			if (backgroundColor != null) {
				// The old colour is restored, so the fill leaves no trace on later drawing.
				Color oldColor = g2D.getColor();
				g2D.setColor(backgroundColor);
				g2D.fill(new Rectangle(0, 0, cachedPlatform.getBounds().width,
						cachedPlatform.getBounds().height));
				g2D.setColor(oldColor);
			}
			cachedPlatform.paint(g2D);
	    	
	    	// Organization charts then redraw each node of the coordinate paper, clipped to the
	    	// paper area shrunk by the border pen width on each side. For example, a 2-pixel pen
	    	// on a 100×50 paper clips to 96×46, starting 2 pixels in.
	    	if( isORGChart() )
	    	{	    		
	    		Vector children = this.getChildren();
	    		Vector cpChildren = null;
	    		for(int i=0;i<children.size();i++)
	    		{
	    			JRObjectResult childObj = (JRObjectResult)children.elementAt(i);
	    			switch (childObj.getObjectType())
	    			{
	    				case 72: // coordinate paper
	    				{	    					
	    					Rectangle actualBounds = cachedPlatform.getBounds();
	    					actualBounds = cachedPlatform.getChartCoordinatePaper().getBounds();
	    					int rectX = actualBounds.x;
	    					int rectY = actualBounds.y;
	    					int rectWidth = actualBounds.width;
	    					int rectHeight = actualBounds.height;
	    					if(childObj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness")!=null)
	    					{
	    						Number number = ((Number)childObj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness").getObject());
	    						// The pen thickness is stored in report units and converted at the
	    						// current resolution.
	    						int offset = Unit.convertUnitToPixel(number.intValue(),this.getResolution());
	    						rectX += offset ;
	    						rectY += offset;
	    						rectWidth -= offset * 2;
	    						rectHeight -= offset * 2;
	    					}
	    					// The clip is applied to a copy, so g2D keeps its own clip for the
	    					// rest of the paint.
	    					Graphics2D tmpG2D = (Graphics2D)g2D.create();
	    					tmpG2D.clipRect(rectX, rectY, rectWidth, rectHeight);
	    					cpChildren = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
	    					
	    					ArrayList orgNodes = new ArrayList();
	    					for(int m=0;m<cpChildren.size();m++)
	    					{
	    						JRObjectResult nodeObj = (JRObjectResult)cpChildren.elementAt(m);
	    						if(nodeObj.getObjectType()==77) // org chart node
	    						{
	    						   DSChartORGNode node = (DSChartORGNode)nodeObj;
	    						   node.paintForORGImage(tmpG2D);
	    						}
	    					}
	    					break;
	    				}	    				
	    			}
	    		}
	    	}
	    	
			
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300060);			
			if (bufferImage != null) {
				// The empty Container serves only as the ImageObserver that drawImage asks for.
				Container container = new Container();
				g.drawImage(bufferImage, 0,0, container);
			}
		}
		else
		{
			JReportChartPlatform chartPlatform = new JReportChartPlatform() ;			
			chartPlatform.setProperty(this);
			chartPlatform.createChildren(this) ; 
			chartPlatform.paint(g);
		}
	}

	/**
	 * Calculate the html drill down information
	 */
	public List getHtmlDrilldownMap() 
	{
		// Works on cachedPlatform, so it reflects the platform from the last createChart or paint;
		// the three hyperlink properties must exist and are passed in this order to exportHTML.
		String hyperlink = (String)this.getPropertyByName("HyperLink").getObject();
		String xHyperLink = (String)this.getPropertyByName("XHyperLink").getObject();
		String zHyperLink = (String)this.getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport exportor = new ChartHtmlMapExport(this.cachedPlatform);
		exportor.exportHTML(hyperlink, xHyperLink, zHyperLink);
		return exportor.getResultMap();
		
	}
		
	//for DHML export
	public List getDHtmlDrilldownMap() 
	{
		// Same steps and result as getHtmlDrilldownMap.
		String hyperlink = (String)this.getPropertyByName("HyperLink").getObject();
		String xHyperLink = (String)this.getPropertyByName("XHyperLink").getObject();
		String zHyperLink = (String)this.getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport exportor = new ChartHtmlMapExport(this.cachedPlatform);
		exportor.exportHTML(hyperlink, xHyperLink, zHyperLink);
		return exportor.getResultMap();		
	}

	public void init() {
		//If the resolution  changed , reget properties from templates
		if(!initialized || (initialized && propertiesLoader.getResolution() !=  this.getResolution()))
		{
			// The data loader runs before the properties loader, and both run again whenever the
			// resolution has changed.
			dataLoader.init();
			propertiesLoader.init();
			initialized = true;
		}
	}
	
	public void initDataLoader(){
		// Reloads only the data side and leaves initialized untouched.
		dataLoader.init();
	}

	/**
	 *	Get the chart properties needed for drawing the chart on the client side.
	 * */
	public Map getAppletProperties()
	{
		
		// Without ready data the loaders are set up and the model is built first; the category,
		// series and cube lists read further down come from this object's fields.
		if(!isDataReady()){
				if(!initialized)
				{
					init();
				}	
			 dataLoader.createChartDataSetModel();
		}
		// A missing or unready conditional is fetched again by chartId and the model rebuilt
		// before the conditional's map is added below.
		if((this.conditional == null || !this.conditional.isReady )&& this.getCommunicator().getExportTimeInfo()!=null )
		{
			
				conditional = this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo().getDSChartConditionalInfo(chartId);
				if(!initialized)
				{
					init();
				}
				dataLoader.createChartDataSetModel();
						
		}
		// When this holds, the five filter vectors are captured from a freshly built platform;
		// toPropertyMap reads them when it meets the filter properties below.
		if(usedDataMappingFile())
		{
			if(!initialized)
			{
				init();
			}
			ChartPlatform platform = this.createChartPlatform();
			legendFilterData = platform.getChartLegend().getProperties().getLegendFilter().getDataMappingFliter();
			categoryFilterData = platform.getDataSetModel().getCategoryFilter().getDataMappingFliter();
			seriesFilterData = platform.getDataSetModel().getSeriesFilter().getDataMappingFliter();
			primaryFilterData = platform.getDataSetModel().getPrimFilter().getDataMappingFliter();
			secondaryFilterData = platform.getDataSetModel().getSecFilter().getDataMappingFliter();
		}
		List listSonMap = new ArrayList();
		
		// The chart's own properties are converted first, so each key added after this overrides a
		// property of the same name.
		Map map = toPropertyMap(getProperties(),this);
		map.put("RoundingMode", new Integer(this.roundingMode));
        
		map.put("Resolution",getResolution());
		if(this.getTimeZone() != null)
		{
			map.put("TimeZoneID", getTimeZone().getID());
		}
		
		if (this.getLocale() != null)
		{
			map.put("LocaleLan", getLocale().getLanguage());
		}
		
		// Legacy charts send their field names from the Category, Series and Value properties;
		// others send displayValueNames as a vector, empty when none are set.
		if(propertiesLoader instanceof DSChartPropertiesLoader723)
		{
			map.put("Version", "723");
 			map.put("CategoryName", this.getPropertyByName("Category").getNormalObject());
 			map.put("SeriesName", this.getPropertyByName("Series").getNormalObject());
 			map.put("ValueName", this.getPropertyByName("Value").getNormalObject());
		}
		else
		{			
			if(((Boolean)this.getPropertyByName("IsBVData").getObject()).booleanValue())
			{
				Vector vec = new Vector();
				int length = displayValueNames == null ? 0:displayValueNames.length;
				for (int i = 0; i < length; ++i)
					vec.add(displayValueNames[i]);
				map.put("ValueName", vec);
			}
			else
			{
				Vector vec = new Vector();
				int length = displayValueNames == null ? 0:displayValueNames.length;
				for (int i = 0; i < length; ++i)
					vec.add(displayValueNames[i]);
				map.put("ValueName", vec);
			}
		}
		
		map.put(ChartRenderTools.CategoryKey, getCategories());
		map.put(ChartRenderTools.SeriesKey, getSerieses());
		map.put(ChartRenderTools.ValueKey, getDataCube());
			
		//if user use scroll bar, put the scroll info to the map
		if(this.getCommunicator().getExportTimeInfo()!=null)
		{
			
			// The scroll range is sent as two strings.
			if(((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartId).getScrollBarInfo() != null)
			{
				
				float[] scrollBarArray = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartId).getScrollBarInfo();
				
				map.put("ScrollInfoStart", "" + scrollBarArray[0]);
				map.put("ScrollInfoEnd", "" + scrollBarArray[1]);
			}
			
			ChartExportTimeInfo exportTimeinfo = (ChartExportTimeInfo)getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(getChartID());	
			if(exportTimeinfo != null)
			{		
				// Two is subtracted in total and the result clamped at 0. A stored start of 4
				// sends 2, 3 sends 1, and 1 or 2 send 0.
				int startIdx = exportTimeinfo.getLegendStartIndex() - 1  ;
				int legendStartIndex = startIdx - 1 < 0? 0 : startIdx-1 ;
				map.put("LegendScrollLabelIndex", "" + legendStartIndex);
			}			
		}		
			
		if(conditional != null )
		{
			map.put(ChartRenderTools.conditionalKey, conditional.getAppletProperties());
		}
		
		// Children are sorted by object type. Labels collect into a list, and the legend and each
		// paper type fill one key, with a later paper replacing an earlier one. The coordinate
		// paper also turns each child node into a map.
		Vector chartChildren = this.getChildren();
		Vector cpChildren = null;
		for(int i=0;i<chartChildren.size();i++)
		{
			JRObjectResult childObj = (JRObjectResult)chartChildren.elementAt(i);
			switch (childObj.getObjectType())
			{
				case 69: // label
				{					
					listSonMap.add(toPropertyMap(childObj.getProperties(),childObj));
					break;
				}
				case 70: // legend
				{
					map.put(ChartRenderTools.legendKey,toPropertyMap(childObj.getProperties(),childObj));
					break;
				}
				case 72: // coordinate paper
				{
					map.put(ChartRenderTools.paperKey,toPropertyMap(childObj.getProperties(),childObj));
					//Add for ChartORGNode
					cpChildren = ((DSChartCoordinatepaper)chartChildren.elementAt(i)).getChildren();
					List listORGSonMap = new ArrayList();					
					for(int m=0;m<cpChildren.size();m++)
					{
						JRObjectResult nodeObj = (JRObjectResult)cpChildren.get(m);
						listORGSonMap.add(toPropertyMap(nodeObj.getProperties(),nodeObj));
						
					}
					map.put(ChartRenderTools.lineNodeKey, listORGSonMap);					
					break;
				}
				
				case 74: // other paper types
				{
					map.put(ChartRenderTools.paperKey,toPropertyMap(childObj.getProperties(),childObj));
					break;
				}
				
				case 75:
				{
					map.put(ChartRenderTools.paperKey,toPropertyMap(childObj.getProperties(),childObj));
					break;
				}
				default:
						
			}
		}
		map.put(ChartRenderTools.labelKey,listSonMap);
		
	
		// Both display-name keys are always present, holding null when no name is known.
		if(this.categorySeriesDisplayNames != null && categorySeriesDisplayNames.length>0 && categorySeriesDisplayNames[0] != null)
		{
			map.put("CategoryDisplayName", this.categorySeriesDisplayNames[0]);
		    if(categorySeriesDisplayNames[1] != null)
		    	map.put("SeriesDisplayName", this.categorySeriesDisplayNames[1]);
            else
                map.put("SeriesDisplayName", null);
		}
		else
		{
			map.put("CategoryDisplayName", null);
		    map.put("SeriesDisplayName", null);		
		}
		
		return map;
	}

	private HashMap toPropertyMap(Hashtable property ,JRObjectResult objectResult) {
		// Turns each property of an object into a client-friendly value: colours become strings,
		// sizes become pixels and filters become one joined string. Simple values stay as they are
		// and anything else becomes its toString; pixel X, Y, Width and Height from the template
		// are added last.
		int size = property.size();
		HashMap map = new HashMap();
		Enumeration enumeration = property.keys();
		Object key;
		Propertiable prop;
		// The size is taken before the loop, so the enumeration is read exactly that many times.
		for (int i = 0; i < size; ++i) {
			key = enumeration.nextElement();
			prop = null;
			/**
			 * If the field is used by on Demand, this field
			 * should not pass the properties to the client
			 */
			if(((String)key).equals("CategorySelectN"))
			{
				// For these two keys prop stays null whatever the template says, so neither key
				// ever reaches the map.
				Propertiable categorySelectProperty = objectResult.template.getPropertyByName("CategorySelectN");
				if(categorySelectProperty != null && categorySelectProperty.isChangeByOther())
				{
					prop = null;
				}
			}
			else
			if(((String)key).equals("SeriesSelectN"))
			{
				Propertiable seriesSelectProperty = objectResult.template.getPropertyByName("SeriesSelectN");
				if(seriesSelectProperty != null && seriesSelectProperty.isChangeByOther())
				{
					prop = null;
				}
			}
			else
			{
				prop = objectResult.getPropertyByName((String)key);
			}
			
			// Properties the object cannot resolve are left out rather than mapped to null.
			if(prop ==null)
				continue;
			switch(prop.getPropType())
			{
				case 2: // color
					if(prop.getObject()!=null)
						map.put(key, ChartRenderTools.mapColorToString((Color)prop.getObject()));
					else
					{
						map.put(key, null);
					}
					break;
					// Coordinate-paper children are measured at their parent's resolution; other
					// objects at their own.
					case 4: // size, converted to pixels
						if (objectResult instanceof DSChartCoordinatePaperChild)
						{
							JRObjectResult parent = (JRObjectResult) objectResult
									.getParent();
							map.put(key, Unit.convertUnitToPixel(
									((Number) prop.getObject()).intValue(),parent.getResolution()));
						}
						else
						{
							map.put(key, Unit.convertUnitToPixel(
									((Number) prop.getObject()).intValue(),objectResult.getResolution()));
						}
					break;
				case 7:					
					break;	
				// Each captured data-mapping filter item adds one entry to the stored filter
				// vector, made by joining the item's two strings; all entries are then joined into
				// one string.
				case 9: // filter
					if(prop.getObject()!=null){
							String text = "";
							Vector displayFilter = (Vector)(prop.getObject());
							if(displayFilter == null){
								displayFilter = new Vector();
							}
							
							if(((String)key).equals("LegendFilter")){
								if(legendFilterData!=null){
									for(int k = 0;k < legendFilterData.size(); k++){
										displayFilter.add(((String[])legendFilterData.get(k))[0]+((String[])legendFilterData.get(k))[1]);
									}
								}
							}
							else
							if(((String)key).equals("CategoryFilter"))
							{
								if(categoryFilterData!=null){
									for(int k = 0;k < categoryFilterData.size(); k++){
										displayFilter.add(((String[])categoryFilterData.get(k))[0]+((String[])categoryFilterData.get(k))[1]);
									}
								}
							}
							else
							if(((String)key).equals("SeriesFilter"))
							{
								if(seriesFilterData!=null)
								{
									for(int k = 0;k < seriesFilterData.size(); k++)
									{
										displayFilter.add(((String[])seriesFilterData.get(k))[0]+((String[])seriesFilterData.get(k))[1]);
									}
								}
							}
							else
							if(((String)key).equals("PrimaryDataFilter"))
							{
								if(primaryFilterData!=null)
								{
									for(int k = 0;k < primaryFilterData.size(); k++)
									{
										displayFilter.add(((String[])primaryFilterData.get(k))[0]+((String[])primaryFilterData.get(k))[1]);
									}
								}
							}
							else
							if(((String)key).equals("SecondaryDataFilter"))
							{
								if(secondaryFilterData!=null)
								{
									for(int k = 0;k < secondaryFilterData.size(); k++)
									{
										displayFilter.add(((String[])secondaryFilterData.get(k))[0]+((String[])secondaryFilterData.get(k))[1]);
									}									
								}
							}				
							/*
							 * We need use '\7' as a separator.
							 */
							for(int m = 0; m < displayFilter.size(); m++)
							{
								// m is always below the size inside the loop, so every entry, the
								// last included, is followed by the '\7' separator; e.g. entries A
								// and B give A\7B\7.
								text += displayFilter.get(m);
								if(m != displayFilter.size()) 
								{
									//'\7' -> Bell
									text += new String("\7");
								}
							}
							
							map.put(key,text);
							
						}
						else
						{
							map.put(key, null);
					}
					break;
				
				default:					
					Object object = prop.getObject();
					if(object !=null)
				    {
						if(isSimpleValue(object))
							map.put(key, object);
						else
							map.put(key, object.toString());
				    }
			}
			
		}
		
		//Convert x,y,width,height to pixels
		map.put("X", Unit.convertUnitToPixel(objectResult.getTemplate().getX(objectResult),objectResult.getResolution()));
		map.put("Y", Unit.convertUnitToPixel(objectResult.getTemplate().getY(objectResult),objectResult.getResolution()));
		map.put("Width", Unit.convertUnitToPixel(objectResult.getTemplate().getWidth(objectResult),objectResult.getResolution()));
		map.put("Height", Unit.convertUnitToPixel(objectResult.getTemplate().getHeight(objectResult),objectResult.getResolution()));
		return map;
	}
	
	private boolean isSimpleValue(Object obj)
	{	
		// Values the client can take as they are: boxed Integer, Long, Float and Double, Boolean,
		// String and any Map. BigDecimal and dates fall through to toString.
		if( obj instanceof Integer || obj instanceof Long || obj instanceof Float || 
				obj instanceof Double || obj instanceof Boolean ||obj instanceof String)
		{
			return true;
		}
		if( obj instanceof Map)
		{
			return true;
		}
		return false;			
	}

	// fetch the chart data loader

	public DSChartDataLoader getDataLoader() {
		return dataLoader;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public void setDataReady(boolean dataReady) {
		this.dataReady = dataReady;
	}

	public List getCategories() {
		return categoryValues;
	}

	public void setCategories(List categoryValues) {
		this.categoryValues = categoryValues;
	}

	public List getDataCube() {
		return dataCubeValues;
	}

	public void setDataCube(List dataCubeValues) {
		this.dataCubeValues = dataCubeValues;
	}

	public List getSerieses() {
		return seriesValues;
	}

	public void setSerieses(List seriesValues) {
		this.seriesValues = seriesValues;
	}

	/**
	 * Read the chart data set from input stream.
	 */
	public void readData(DataInput input) throws IOException {
		// The counts come first. A series count of -1 marks a chart without series and still
		// yields one slice per cube; e.g. counts 3, -1, 2 read 3 category values, then 2 cubes of
		// 1 slice with 3 values each.
		int catesSize = input.readInt();
		int seriesesSize = input.readInt();
		int valuesSize = input.readInt();
		categoryValues = new ArrayList();
		for (int i = 0; i < catesSize; ++i) {
			categoryValues.add(readValue(input));
		}
		if (seriesesSize != -1) { // -1 means no series.
			// With -1, seriesValues keeps whatever it held before.
			seriesValues = new ArrayList();
			for (int i = 0; i < seriesesSize; ++i) {
				seriesValues.add(readValue(input));
			}
		}
		int size = (seriesesSize == -1) ? 1 : seriesesSize;
		dataCubeValues = new ArrayList();
		for (int i = 0; i < valuesSize; ++i) {	
			List cube = new ArrayList();
			dataCubeValues.add( cube );
			for( int j =0; j< size; j ++) {
				List slice = new ArrayList();
				cube.add( slice );
				for (int k = 0; k < catesSize; ++k) {			
					slice.add( readValue(input) );
				}	
			}
			
		}

	}
	
	/**
	 * Reads a motion cube block, which holds only the three counts and the cells as
	 * writeData(output, list) writes them; category and series values are not repeated.
	 */
	public List readData(DataInput input, int index) throws IOException {
		int catesSize = input.readInt();
		int seriesesSize = input.readInt();
		int valuesSize = input.readInt();
		
		int size = (seriesesSize == -1) ? 1 : seriesesSize;
		
		List tmplist = new ArrayList();		
		
		for (int i = 0; i < valuesSize; ++i) {	
			List cube = new ArrayList();
			tmplist.add( cube );
			for( int j =0; j< size; j ++) {
				List slice = new ArrayList();
				cube.add( slice );
				for (int k = 0; k < catesSize; ++k) {			
					slice.add( readValue(input) );
				}	
			}
		}
		return tmplist;

	}
	
	//get values from otherValue
	public void readOtherData(DataInput input) throws IOException {
		// The same cube layout for the extended columns; writeOtherData writes one cube per
		// extended column name.
		int catesSize = input.readInt();
		int seriesesSize = input.readInt();
		int valuesSize = input.readInt();
		int size = (seriesesSize == -1) ? 1 : seriesesSize;
		otherDataCube = new ArrayList();
		for (int i = 0; i < valuesSize; ++i) {	
			List cube = new ArrayList();
			otherDataCube.add( cube );
			for( int j =0; j< size; j ++) {
				List slice = new ArrayList();
				cube.add( slice );
				for (int k = 0; k < catesSize; ++k) {			
					slice.add( readValue(input) );
				}	
			}
		}
	}
	
	/**
	 * Write the chart data to output stream.
	 */
	public void writeData(DataOutput output) throws IOException {
		// A null or empty series list is written as -1 and read back as one slice per cube. Every
		// cube must therefore hold at least that many slices, each with one value per category.
		int categories = categoryValues.size();
		int series = 0;
		series = (this.seriesValues == null || this.seriesValues.size() == 0) ? -1 : seriesValues.size();
		int cubes = dataCubeValues.size();
		
		output.writeInt(categories);
		output.writeInt(series);
		output.writeInt(cubes);
		for (int i = 0; i < categories; ++i) {
			Object o = categoryValues.get(i);
			writeValue(output, o);
		}
		for (int i = 0; i < series; ++i) {
			Object o = seriesValues.get(i);
			writeValue(output, o);
		}	
		int size = series == -1 ? 1 : series;
		for (int i = 0; i < cubes; ++i) {
			List cube = (List) dataCubeValues.get(i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					writeValue(output, value);
				}
			}
		}
	}
	
	/**
	 * Uses this chart's category and series counts for the given cubes, so they must have the main
	 * data's shape.
	 */
	public void writeData(DataOutput output , List dataCube) throws IOException {
		int categories = categoryValues.size();
		int series = 0;
		series = (this.seriesValues == null || this.seriesValues.size() == 0) ? -1 : seriesValues.size();
		int cubes = dataCube.size();
		
		output.writeInt(categories);
		output.writeInt(series);
		output.writeInt(cubes);
		int size = series == -1 ? 1 : series;
		for (int i = 0; i < cubes; ++i) {
			List cube = (List) dataCube.get(i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					writeValue(output, value);
				}
			}
		}

	}
	
	//write values for otherValue
	public void writeOtherData(DataOutput output) throws IOException {
		// The cube count comes from otherFieldRunTimeN, not from otherDataCube, so the two need
		// matching lengths whenever data is written.
		int categories = categoryValues.size();
		int series = 0;
		series = (this.seriesValues == null || this.seriesValues.size() == 0) ? -1 : seriesValues.size();		
		int cubes = 0;
		if(this.otherFieldRunTimeN !=null && this.otherFieldRunTimeN.length>0){
		   cubes = this.otherFieldRunTimeN.length;
		}
		output.writeInt(categories);
		output.writeInt(series);
		output.writeInt(cubes);
		int size = series == -1 ? 1 : series;
		for (int i = 0; i < cubes; ++i) {
			List cube = (List) otherDataCube.get(i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					writeValue(output, value);
				}
			}
		}
	}
	
	
	/**
	 * Mirrors writeData byte for byte: 12 bytes of counts plus the valueLength of each category,
	 * series and cell value. Example: 2 Integer categories, no series and 1 cube of Double cells
	 * give 12 + 2×8 + 2×12 = 52.
	 */
	public int getDataLength() {
		
		if (!dataReady) {
			return 0;
		}
		int len = 0;
		int categories = categoryValues.size();
		int series = (seriesValues == null || seriesValues.size() == 0) ? -1 : seriesValues.size();
		int cubes = dataCubeValues.size();

		
		len += (4 + 4 + 4);
		for (int i = 0; i < categories; ++i) {
			len += valueLength(categoryValues.get(i));
		}
		for (int i = 0; i < series; ++i) {
			len += valueLength(seriesValues.get(i));
		}
		int size = series == -1 ? 1 : series;

		for (int i = 0; i < cubes; ++i) {
			List cube = (List) dataCubeValues.get(i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					len += valueLength( value );
				}
			}
		}

		return len;
		
	}
	
	/**
	 * Length of writeData(output, list): the 12 header bytes and the cells only; unlike
	 * getDataLength it does not check dataReady.
	 */
	public int getDataLength( List dataCube ) {
		int len = 0;
		int categories = categoryValues.size();
		int series = (seriesValues == null || seriesValues.size() == 0) ? -1 : seriesValues.size();
		int cubes = dataCube.size();
		
		len += (4 + 4 + 4);
		int size = series == -1 ? 1 : series;

		for (int i = 0; i < cubes; ++i) {
			List cube = (List) dataCube.get( i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					len += valueLength( value );
				}
			}
		}

		return len;
	}
	
	/**
	 * Length of writeOtherData; zero when the data is not ready, matching the skipped write in
	 * that case.
	 */
	public int getOtherDataLength() {
		
		if (!dataReady) {
			return 0;
		}
		int len = 0;
		int categories = categoryValues.size();
		int series = (seriesValues == null || seriesValues.size() == 0) ? -1 : seriesValues.size();
		int cubes = 0;
		if(otherFieldRunTimeN !=null && otherFieldRunTimeN.length>0 ){
		   cubes = otherFieldRunTimeN.length;
		}
		len += (4 + 4 + 4);
		int size = series == -1 ? 1 : series;

		for (int i = 0; i < cubes; ++i) {
			List cube = (List) otherDataCube.get(i);
			for( int j =0; j< size; j ++) {
				List slice = (List) cube.get(j);
				for( int k =0 ; k< categories; k ++) {
					Object value = slice.get(k);
					len += valueLength( value );
				}
			}
		}

		return len;
	}

	/**
	 * Reads one typed value written by writeValue.
	 */
	private Object readValue(DataInput input) throws IOException {
		// Each value starts with the int tag writeValue chose; tag 0 and unknown tags give null.
		// Tag 6 may have been written from a BigDecimal, so such values come back as Double.
		Object o = null;
		int type = input.readInt();
		switch (type) {
		case 0:
			o = null;
			break;
		case 1:
			o = new Date(input.readLong());
			break;
		case 2:
			o = new Time(input.readLong());
			break;
		case 3:
			o = new Timestamp(input.readLong());
			break;
		case 4:
			o = new Long(input.readLong());
			break;
		case 5:
			o = new Integer(input.readInt());
			break;
		case 6:
			o = new Double(input.readDouble());
			break;
		case 7:
			o = new Float(input.readFloat());
			break;
		case 8:
			// Strings in newer streams use readUTF. Older streams hold an int byte count and raw
			// bytes, decoded with the platform's default charset.
			if (version >= 262400 || version == 0)
			{
				//This mode is the same as in method writeUTF of Class DataOutputStream
				o = input.readUTF();
			}
			else
			{
				int len = input.readInt();
				byte[] bytes = new byte[len];
				for(int i = 0; i < len; ++i)
				{
				    bytes[i] = input.readByte();
				}
				o = new String(bytes);
			}
			break;
		case 9:
			o = input.readBoolean();
			break;
		default:
			o = null;
			break;
		}
		return o;
	}

	private void writeValue(DataOutput output, Object value) throws IOException {
		// The tags here must match readValue. Values of any type not listed throw a
		// RuntimeException, so the data lists may hold only these types or null.
		if (value == null) {
			output.writeInt(0);
		} else if (value instanceof java.sql.Date) {
			output.writeInt(1);
			output.writeLong(((java.sql.Date) value).getTime());
		} else if (value instanceof Time) {
			output.writeInt(2);
			output.writeLong(((Time) value).getTime());
		} else if (value instanceof Timestamp) {
			output.writeInt(3);
			output.writeLong(((Timestamp) value).getTime());
		} else if (value instanceof Long) {
			output.writeInt(4);
			output.writeLong(((Long) value).longValue());
		} else if (value instanceof Integer) {
			output.writeInt(5);
			output.writeInt(((Integer) value).intValue());
		} else if (value instanceof Double) {
			output.writeInt(6);
			output.writeDouble(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			output.writeInt(7);
			output.writeFloat(((Float) value).floatValue());
		} else if (value instanceof String) {
			output.writeInt(8);
			output.writeUTF((String)value);
		} else if (value instanceof Boolean) {
			output.writeInt(9);
			output.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof java.math.BigDecimal) {
			output.writeInt(6);
			output.writeDouble(((java.math.BigDecimal)value).doubleValue());
		}
		else
		{
			throw new RuntimeException("Unsupported data type "  + value);
		}
		    
	}

	private int valueLength(Object value) {
		// Byte counts for writeValue: 4 for the tag plus the payload. A String costs 4 + 2 +
		// UTFLength, e.g. 4 + 2 + 3 for "abc" when each character takes one byte.
		int len = 0;
		if ( value == null) {
			len += 4;
		} else if (value instanceof java.sql.Date) {
			len += 4;
			len += 8;
		} else if (value instanceof Time) {
			len += 4;
			len += 8;
		} else if (value instanceof Timestamp) {
			len += 4;
			len += 8;
		} else if (value instanceof Long) {
			len += 4;
			len += 8;
		} else if (value instanceof Integer) {
			len += 4;
			len += 4;
		} else if (value instanceof Double) {
			len += 4;
			len += 8;
		} else if (value instanceof Float) {
			len += 4;
			len += 4;
		} else if ( value instanceof String) {
			 len += 4; 
			 len+=  2 + UTFLength( (String) value );
		} else if (value instanceof Boolean) {
			len += 4;
			len += 1;
		}
		else if(value instanceof java.math.BigDecimal){
			len += 4;
			len += 8;
		}
		else
		{
			throw new RuntimeException("Unsupported data type "  + value);
		}
		    
	    return len;
	}

	public void resetBounds() {
		// Recomputes platform, legend, paper and label bounds from the current child objects, so
		// the next createChartPlatform lays out at these positions; labels keep the order of the
		// children.
		propertiesLoader.platformB = DSChartPropertiesLoader
				.getObjectBounds(this);
		Vector chartChildren = this.getChildren();
		JRObjectResult comp;
		List list = new ArrayList();
		for (int i = 0; i < chartChildren.size(); ++i) {
			comp = (JRObjectResult) chartChildren.elementAt(i);
			switch(comp.getObjectType())
			{
				case 69: // label
					list.add(DSChartPropertiesLoader
							.getObjectBounds(comp));
					break;
				case 70: // legend
					propertiesLoader.legendB = DSChartPropertiesLoader
					.getObjectBounds(comp);
					break;
				case 72: // coordinate paper
					propertiesLoader.paperB = DSChartPropertiesLoader
					.getObjectBounds(comp);
					break;
			}
		}
		propertiesLoader.labelBs = list;

	}

	public DbValue[] getGroupNodeValues( String zGroup , String xGroup )
	{
		// Slot 0 holds the value for zGroup and slot 1 the value for xGroup. A null name, or a
		// string missing from the map, leaves that slot null; stringValueMap must be set before
		// any non-null name is passed.
		DbValue[] groupValues = new DbValue[2 ];
		if( zGroup != null )
			groupValues[0] = (DbValue)stringValueMap.get(zGroup );
		if( xGroup != null )
			groupValues[1] = (DbValue)stringValueMap.get(xGroup );
		return groupValues ;
	}

	public Hashtable getStringValueMap( ) {
		return this.stringValueMap;
	}

	public void setStringValueMap( Hashtable map ) {
		 this.stringValueMap=map;
	}
	
	public int getXGroupIndex( ) {
		return this.xGroupIndex;	
	}
	
	public void setXGroupIndex( int index ) {
		 this.xGroupIndex = index;	
	}
	
	public int getZGroupIndex( ) {
		return this.zGroupIndex;
	}
	
	public void setZGroupIndex( int index ) {
		 this.zGroupIndex = index ;	
	}

	public void setAlias(boolean is) {
		this.aliasEnabled = is;
	}

	public void setAliasCategoryName(Vector names) {
		// Keeps the count equal to the vector size (0 for null), because writeProperties and
		// propLength loop by the count.
		this.aliasCategoryNames = names;
		aliasCategoryCount = names == null? 0:names.size();		
	}
	
	public void setAliasSeriesName(Vector names) {
		this.aliasSeriesNames = names;
		aliasSeriesCount = names == null? 0: names.size();
	}
	
	public boolean hasAliasName() {		
		return aliasEnabled;		
	}
	
	public Vector getAliasCategory(){
		return aliasCategoryNames;
	}
	
	public Vector getAliasSeries(){
		return aliasSeriesNames;
	}
	//Indicator chart
	private boolean allPrimTypeIs10(ChartDefinition chartDefinition)
	{
		// True when every data set's primary chart type is 10; an empty array also gives true.
		ChartDataSetInfo[] infos = chartDefinition.getChartDataSetInfos() ;
		
		for( ChartDataSetInfo set: infos)
		{
			int type = set.getChartType();
			int prim = ChartTypeInfo.getPrimType(type);
			if(prim != 10)
				return false;
		}
		return true;
	}
	//LED chart
	private boolean allPrimTypeIs13(ChartDefinition chartDefinition)
	{
		ChartDataSetInfo[] infos = chartDefinition.getChartDataSetInfos() ;
		
		for( ChartDataSetInfo set: infos)
		{
			int type = set.getChartType();
			int prim = ChartTypeInfo.getPrimType(type);
			if(prim != 13)
				return false;
		}
		return true;
	}
	public boolean isIndicate() {
		// Parses the ChartDefinition property afresh and requires primary type 13 on every data
		// set. The result is false without that property and true when there are no data sets.
		ChartDefinition definition = new ChartDefinition();
		if( getPropertyByName("ChartDefinition") ==null )
		{
			return false;
		}
		definition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
			
		ChartDataSetInfo[] infos = definition.getChartDataSetInfos();
		for (int i = 0; i < infos.length; ++i) {
			int type = infos[i].getChartType();
			int prim = ChartTypeInfo.getPrimType(type);
			if (prim != 13)
				return false;
		}
		return true;
	}

	public String[] getDisplayValueNames() {
		
		return displayValueNames;
	}
	
	public void setDisplayValueNames(String[] valueNames) {
		this.displayValueNames=valueNames;		
	}
	
	public DSChartPropertiesLoader getPropertiesLoader(){
		return propertiesLoader;
	}
	/**
	 * Browsing category and series use the browsing properties specified on the OLAP chart.
	 */
	public void setCatSpecF(String catSpecialFilter) {
		this.catSpecF = catSpecialFilter;
	}

	
	public void setSeriSpecF(String seriSpecialFilter) {
		this.seriSpecF = seriSpecialFilter;
		
	}
	public String getCatSecF() {
		return catSpecF; 
		
	}

	public String getSeriSpecF() {
		return seriSpecF;
		
	}

	  /**
	   * Marks the chart as laid out without its data (pipe mode); the page that holds it is then
	   * dirty until the data comes.
	   */
	  public void setDirty(boolean dirty) {
	    this.dirty = dirty;
	  }

	  public boolean isDirty() {
	    // The pipe-mode flag is ORed with the base class's dirty state.
	    return dirty || super.isDirty();
	  }

	  public boolean isDirty(int pageIndex) {		  
	    // Asks the communicator about the given page; the local flag is not consulted.
	    return getCommunicator().chartInDirtyPages(pageIndex);
	  }
	  
	  /**
	   * @return the swapGroup
	   */
	  public boolean isSwapGroup() 
	  {
		  // The SwapGroup property must exist and hold a Boolean.
		  return  ((Boolean)getPropertyByName("SwapGroup").getObject()).booleanValue();			  
		 }
	public boolean isOnDemandAndInherit() {
		return onDemandAndInherit;
	}

	/**
	 * @param onDemandAndInherit the onDemandAndInherit to set
	 */
	public void setOnDemandAndInherit(boolean onDemandAndInherit) {
		this.onDemandAndInherit = onDemandAndInherit;
	}
    
    public void setCategoryAndSeriesDisplayName( String[] categorySeriesDislpayNames )
    {
        this.categorySeriesDisplayNames = categorySeriesDislpayNames;
    }
    
    public String[] getCategoryAndSeriesDisplayName( )
    {
        return this.categorySeriesDisplayNames;
    }

		public String getChartID() {
			return this.chartId;
		}

		/**
		 * @param chartId the chartId to set
		 */
		public void setChartID(String chartId) {
			this.chartId = chartId;
		}
	
	public boolean useScrollbar(){
		// Follows the x-axis scrollable setting; without paper or axis properties it answers true.
		if (propertiesLoader.getPaperProperties() != null && propertiesLoader.getPaperProperties().getAxisXProperties()!=null)
			return propertiesLoader.getPaperProperties().getAxisXProperties().getScrollableChart();
		return true;
	}
	
	public void setDSChartConditional(DSChartConditional dsConditionalChartInfo)
	{
		conditional = dsConditionalChartInfo;
	}
	
	public DSChartConditional getDSChartConditional()
	{
		return this.conditional; 
	}
	
	/**
	 * Creat filters and conditions.
	 */
	public void creatChartConditional(ChartPlatform platform)
	{
		// Builds the ChartShowValueConditionControl for the platform. The category, series and
		// legend records stored by creatDataRecords become its links, and each show-value info
		// becomes one ChartShowValueCondition with fill and line sub-conditions. The conditional
		// must be non-null, which createChartPlatform checks before calling.
		DSChartConditional dsConditionalChart = this.getDSChartConditional();
		List dsShowValueInfos = dsConditionalChart.getShowValueInfos();				
		ChartShowValueConditionControl chartCondition = new ChartShowValueConditionControl();		
		chartCondition.setXLink(dsConditionalChart.getCategoryDataUsedInfo());
		chartCondition.setZLink(dsConditionalChart.getSeriesDataUsedInfo());
		chartCondition.setLegendLink(dsConditionalChart.getLegendDataUsedInfo());
		int count = dsShowValueInfos.size();
		for(int i =0; i < count; ++i)
		{
			DSChartShowValueInfo temp = ((DSChartShowValueInfo) dsShowValueInfos.get(i));
			ChartShowValueCondition condition = new ChartShowValueCondition(temp.getShowValueInfo());
			condition.setChartLink(temp.getShowValueDataUsedInfo());
			int type = ((DSChartShowValueInfo) dsShowValueInfos.get(i)).getFillType();
			condition.setConditionType(type);
			
			// Fill types 1, 4 and 5 give one sub-condition per expression, keeping each
			// expression's own index; type 2 gives one per range. Any other type adds no
			// sub-conditions and sets no other colour.
			switch (type)
			{
			case 1:
			case 4:
			case 5:
				List temp1 = temp.getShowValueFillColorByExpressions();
				for(int j=0; j < temp1.size(); ++j)
				{
					ChartShowValueSubCondition subCondition = new ChartShowValueSubCondition();
					subCondition.setFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByExpression) temp1.get(j)).getColor()));
					subCondition.setLegendText(((DSChartShowValueFillColorByExpression) temp1.get(j)).getExpressionLabel());
					subCondition.setExpressionIndex(((DSChartShowValueFillColorByExpression) temp1.get(j)).getExpressionIndex());
					if (temp.getIsCustomLabel()) 
					{
						subCondition.setIsCustomLabel(true);
					}
					condition.addCondition(subCondition);
					subCondition.setNodeProperties(((DSChartShowValueFillColorByExpression) temp1.get(j)).getNodeProperties());
				}
				condition.setConditionIndexList(temp.expressionIndexList);
				condition.setOtherColor(JetChartPropertyValues.mapFillPattern(temp.getOtherColor()));
				condition.setOtherCusLabel(temp.getCustomizedOtherLabel());
				condition.setOtherNodeProperties(temp.otherNodeP);
				break;
			case 2:
				List temp2 = temp.getShowValueFillColorByRange();
				int length;
				if( temp2 != null )
				   length = temp2.size();
				else
				   length = 0;
				for(int j=0; j < length; ++j)
				{
					ChartShowValueSubCondition subCondition = new ChartShowValueSubCondition();
					// A bound type of 0 carries an explicit value; any other bound type is passed
					// on alone.
					if( ((DSChartShowValueFillColorByRange) temp2.get(j)).getStartVType() == 0 )
					{
						subCondition.setStartValueType(0);
						subCondition.setStartValue(((DSChartShowValueFillColorByRange) temp2.get(j)).getStartV());
					}
					else
					{
						subCondition.setStartValueType(((DSChartShowValueFillColorByRange) temp2.get(j)).getStartVType());
					}
					if( ((DSChartShowValueFillColorByRange) temp2.get(j)).getEndVType() == 0 )
					{
						subCondition.setEndValueType(0);
						subCondition.setEndValue(((DSChartShowValueFillColorByRange) temp2.get(j)).getEndV());
					}
					else
					{
						subCondition.setEndValueType(((DSChartShowValueFillColorByRange) temp2.get(j)).getEndVType());
					}
					subCondition.setFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByRange) temp2.get(j)).getColor()));
					subCondition.setLegendText(((DSChartShowValueFillColorByRange) temp2.get(j)).getShowLabel());
					// Range sub-condition indexes start from 0.
					subCondition.setExpressionIndex(j);
					condition.addCondition(subCondition);
				}
				condition.setOtherColor(JetChartPropertyValues.mapFillPattern(temp.getOtherColor()));
				condition.setOtherCusLabel(temp.getCustomizedOtherLabel());
				break;
			}
			
			// Graph fill type 1 is set on every condition before any line sub-conditions are
			// added.
			int lineType = temp.getLineFillType();
			//by default ...
			condition.setGraphFillType( 1 );
			
			// Line fill types 1, 4 and 5 add one line sub-condition per expression, with colour,
			// style, width and area colour, plus the other-line settings. Other line types add
			// nothing.
			switch (lineType)
			{
				case 1:
				case 4:
				case 5:
					List temp1 = temp.getShowValueLineFillColorByExpressions();
					for(int j=0; j < temp1.size(); ++j)
					{
						ChartShowValueSubCondition subCondition = new ChartShowValueSubCondition();
						subCondition.setFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByExpression) temp1.get(j)).getLineProperties().getLineStringColor()));
						subCondition.setLineStyle(((DSChartShowValueFillColorByExpression) temp1.get(j)).getLineProperties().getLineStyle());
						subCondition.setLineWidth(((DSChartShowValueFillColorByExpression) temp1.get(j)).getLineProperties().getThickness());
						subCondition.setExpressionIndex(((DSChartShowValueFillColorByExpression) temp1.get(j)).getExpressionIndex());
						subCondition.setAreaFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByExpression) temp1.get(j)).getAreaColor()));
						condition.addLineCondition(subCondition);
					}
					condition.setLineConditionIndexList(temp.lineExpressionIndexList);
					condition.setOtherLineColor(JetChartPropertyValues.mapFillPattern( temp.getOtherLineProperties().getLineStringColor() ));
					condition.setOtherLineStyle(temp.getOtherLineProperties().getLineStyle());
					condition.setOtherLineWidth(temp.getOtherLineProperties().getThickness());
					condition.setAreaOtherColor( JetChartPropertyValues.mapFillPattern( temp.getOtherAreaColor() ));
					break;
			}			
			
			chartCondition.addCondition(condition);
 		}
		
		platform.setShowValueConditions(chartCondition);
	}
	
	public boolean isConditionalChart()
	{
		if(conditional != null)
			return conditional.isConditionalChart();
		else
			return false;
	}

	public boolean isConditionalReady() {
		return conditionalReady;
	}

	public void setConditionalReady(boolean conditionalReady) {
		this.conditionalReady = conditionalReady;
	}
	
	void initMotionChartProperties( ChartCoordinatePaperProperties chartGraphISSOInfo )
	{
		// Copies the export-time show-all-bubbles and show-lines switches into the graph
		// properties; the export-time info must exist, since the lookup starts from it.
		ChartExportTimeInfo exportTimeInfo = (ChartExportTimeInfo)this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(this.getChartID());
		if( chartGraphISSOInfo != null && exportTimeInfo != null )
		{	
			if(exportTimeInfo != null)
			{
				boolean changeAddBubble = exportTimeInfo.IsShowAllBubbles();
				boolean changeAddLine = exportTimeInfo.isShowLines();
				chartGraphISSOInfo.getGraphProperties().setShowMotionBubble(changeAddBubble);
				chartGraphISSOInfo.getGraphProperties().setShowMotionLine(changeAddLine);
			}
		}
	}
	
	//For Motion Chart
	public List getMotionChartDataCubeList()
	{
		return motionDataCube;
	}
	
	public void setMotionChartDataCubeList(List list)
	{
		motionDataCube = list;
	}
	
	public void setMotionChartGroupNames( List groupNames )
	{
		this.motionGroupNames = groupNames;
	}
	
	public List getMotionChartGroupNames( )
	{
		return this.motionGroupNames;
	}
	
	public void setOrignMotionChartGroupNames( List groupNames )
	{
		this.motionOrgGroupNames = groupNames;
	}
	
	public List getOrignMotionChartGroupNames( )
	{
		return this.motionOrgGroupNames;
	}	
	
	public String getMotionField( )
	{
		// The motion value stored for this chartId, or null when there is none; the export-time
		// info must exist.
		ChartExportTimeInfo exportTimeInfo = (ChartExportTimeInfo)this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(this.getChartID());
		if(exportTimeInfo == null)
		{
				return null;
		}
		return exportTimeInfo.getMotionValue();
	}
	
	

	/**
	 * Returns 1 for bit values, 2 for character and date/time values, 0 for other values,
	 * and -1 when the data is not ready.
	 */
	public int getShowValueSqlType()
	{
		// Only the first show-value info decides the type. No conditional gives 0, and an empty
		// info list falls through to -1.
		if(this.isDataReady())
		{
			DSChartConditional conditional = this.getDSChartConditional();
			if(conditional == null)
			{
				return 0;
			}
			List showValueInfos = conditional.getShowValueInfos();
			if(showValueInfos.size()>0)
			{
				int type = ((DSChartShowValueInfo)showValueInfos.get(0)).getSqlType();
				if(type == java.sql.Types.BIT)
					return 1;
				if(type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR || type == java.sql.Types.DATE || type == java.sql.Types.TIME || type == java.sql.Types.TIMESTAMP )
					return 2;
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Drill need this 
	 */
	public void setCategorySQLType(int type )
	{
		
		this.axisType = type ; 		
	}
	/**
	 * Drill need this
	 * @return
	 */
	public int getCategorySQLType()
	{
		// Answers from the conditional, not from the value stored by setCategorySQLType; -1
		// without a conditional.
		DSChartConditional conditional = this.getDSChartConditional();
		if(conditional != null)
			return conditional.getCategorySqlType() ;
		else
			return -1;

	}
	/**
	 * Drill need this 
	 */
	public void setSeriesSQLType(int type )
	{		
		this.seriesSqlTypeValue = type; 		
	}
	/**
	 * Drill need this
	 * @return
	 */
	public int getSeriesSQLType()
	{
		DSChartConditional conditional = this.getDSChartConditional();
		if(conditional != null)
			return conditional.getSeriesSqlType() ;
		else
			return -1;

	}
	

	public boolean isRealTimeChartAndUsedExportInfo()
	{		
		// True only for a real-time chart whose export info for this chartId holds real-time data;
		// the ChartDefinition property and the export-time info must both exist.
		boolean isReal = false ;
		ChartDefinition chartDefinition = new ChartDefinition();
		chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
		if(chartDefinition.getIsRealTimeChart())
		{
			ChartExportTimeInfo exportTimeInfo = (ChartExportTimeInfo)this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(this.getChartID());	
			if(exportTimeInfo!=null   && exportTimeInfo.getChartRealTimeData() != null )
			{
				isReal = true ;
				return isReal ;
			}
		}
		return isReal ; 
	}
	
	public boolean getIsAddMotionData()
	{
		return this.motionAddData;
	}
	
	public void setIsAddMotionData(boolean motionData)
	{
		motionAddData = motionData;
	}
	
	/**
	 * Same caching, scrolling and painting as the ChartPlatform branch of paint, with no heat-map
	 * branch and no node pass. The stored scroll info goes to the platform as it is, not through
	 * ChartRenderTools.getScrollInfo.
	 */
	public void paintForORG(Graphics g) 
	{
		//Reuse the cached platform when it exists and the resolution matches
		if((cachedPlatform !=null  &&  propertiesLoader.getResolution() == this.getResolution()))
		{	
			if((this.cachedPlatform != null && !this.cachedPlatform.isSameRes(this.getResolution())))
			{
				cachedPlatform = createChartPlatform();
				cachedPlatform.setRes(this.getResolution());
			}			
		}
		else
		{
			init();
			cachedPlatform = createChartPlatform();	
			cachedPlatform.setRes(this.getResolution());
		}
		
		if(getCommunicator().getExportTimeInfo() != null)
		{	
			ChartExportTimeInfo info = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartId);
			float[] scrollBarInfo = info.getScrollBarInfo();
			
			if(scrollBarInfo != null && scrollBarInfo[0]>=0)
			{
				cachedPlatform.setScrollbarInfo(scrollBarInfo);
				
				cachedPlatform.getSimplePaper().getScrollbar().setLocate(false);
				cachedPlatform.getSimplePaper().locate();
				//For re-calculate isScrollToEnd in init()
				cachedPlatform.getChartCoordinatePaper().init();
				cachedPlatform.getChartCoordinatePaper().locate();
			}
		}

		BufferedImage bufferImage = null;
		Graphics2D g2D = null;
		try {
			g2D = (Graphics2D) g;
		} catch (ClassCastException e) {
			Rectangle r = cachedPlatform.getBounds();
			bufferImage = new BufferedImage(r.width, r.height,
					BufferedImage.TYPE_4BYTE_ABGR);

			g2D = (Graphics2D) bufferImage.getGraphics();
		}
		 
		// Paint the background
		if (backgroundColor != null) {
			Color oldColor = g2D.getColor();
			g2D.setColor(backgroundColor);
			g2D.fill(new Rectangle(0, 0, cachedPlatform.getBounds().width,
					cachedPlatform.getBounds().height));
			g2D.setColor(oldColor);
		}
		cachedPlatform.paint(g2D);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300060);		
		if (bufferImage != null) {
			Container container = new Container();
			g.drawImage(bufferImage, 0,0, container);
		}
	}
	
    public void paintForHeatMap(Graphics g)
    {
    	// Heat maps painted this way use the ChartPlatform path, unlike paint, which hands them to
    	// JReportChartPlatform.
    	this.paintForORG( g );
    }
	
	public boolean isORGChart()
	{
		// Parses the definition string on every call; false without the property.
		if( getPropertyByName( "ChartDefinition" ) != null )
		{
			ChartDefinition chartDefinition = new ChartDefinition();		
			chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject());
			return chartDefinition.isORGChart() ;
		}
		else 
			return false;
	}
	
	public boolean isHeatMapChart()
	{
		if( getPropertyByName( "ChartDefinition" ) != null )
		{
			ChartDefinition chartDefinition = new ChartDefinition();		
			chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject());
			return chartDefinition.isHeatMapChart() ;
		}
		else 
			return false;		
	}
	
	/**
	 * set organization chart dueline
	 * */
	public void setOrgLineShape(Shape org)
	{
		orgLine = org;
	}
	/**
	 * get Drill Related Info
	 */
	public ChartDrillInfo getChartDrillInfo()
	{
		// A platform built here is not stored in cachedPlatform.
		ChartDrillInfo drillInfo; 
		if( this.cachedPlatform!=null )
		{
			drillInfo = new  ChartDrillInfo( this.cachedPlatform );
		}
		else
		{	     
	    	ChartPlatform chartPlatform = this.createChartPlatform();
	    	drillInfo = new ChartDrillInfo( chartPlatform );
		}
		
		// The platform is built before this test, so ORG and heat-map charts still trigger a build
		// and then get null.
		if( this.getDataLoader().getChartDefinition().isORGChart() || this.getDataLoader().getChartDefinition().isHeatMapChart() )
			return null;
		else
		{
			drillInfo.initChartPlatform( this );	
			return drillInfo ;	
		}		
		
	}
	
	/**
	 * Get the scroll and drill info of the chart.
	 * @return
	 */
	public ChartHtmlInfo getDHtmlInfo()
	{
		// Same pattern as getChartDrillInfo: build or reuse a platform, then null for ORG and
		// heat-map charts.
		ChartHtmlInfo htmlInfo; 
		if( this.cachedPlatform!=null )
		{
			htmlInfo = new  ChartHtmlInfo( this.cachedPlatform );
		}
		else
		{	     
	    	ChartPlatform chartPlatform = this.createChartPlatform();
	    	htmlInfo = new ChartHtmlInfo( chartPlatform );
		}
		
		if( this.getDataLoader().getChartDefinition().isORGChart() || this.getDataLoader().getChartDefinition().isHeatMapChart() )
			return null;
		else
		{
			htmlInfo.initChartPlatform( this );	
			return htmlInfo ;	
		}		
	}
	public void setOrgLinePoints(List orgLinePoints)
	{
		this.orgLinePoints = orgLinePoints;
	}
	
	public List getOrgLinePoints()
	{
		return this.orgLinePoints;
	}

	@Override
	public void setRoundingMode(int mode)
	{
		this.roundingMode = mode;
	}

	@Override
	public int getRoundingMode()
	{
		return this.roundingMode;
	}

	public void setMapColorInfo(ChartMapColorInfo mapColorInfo) {
		
		this.mapColorInfo = mapColorInfo;
	}
	
	public ChartMapColorInfo getMapColorInfo() {
		
		return mapColorInfo;
	}
	
	public void setRunTimeColumnTab(Hashtable columnTable) {
		
		this.runTimeColumnTab = columnTable;
	}
	
	public Hashtable getRunTimeColumnTab() {
		
		// Creating the table on first call lets callers add entries directly, and writeProperties
		// then streams them.
		if(this.runTimeColumnTab == null){
			this.runTimeColumnTab = new Hashtable();
		}
		return this.runTimeColumnTab;
	}
	
	public void setOtherDataCube(List list){
		
		this.otherDataCube =list;
	}
	
	public List getOtherDataCube(){
		
		return this.otherDataCube;
	}
	
	/**
	 * set the column type of extended columns
	 * @param otherFieldType the column type of extended columns,two dimensional array:n*3,
	 *        [n][0]:sqlType [n][1]:precision [n][2]:scale
	 */
	public void setOtherFieldType(int[][] otherFieldType){
	  this.otherFieldType = otherFieldType;		
	}
	
	/**
	 * return the column type of extended columns
	 * @return otherFieldType
	 * two dimensional array,type int
	 */
	public int[][] getOtherFieldType(){
		
		return this.otherFieldType ;
	}
	
	/**
	 * Set the runtime name of the extended column.
	 * 
	 */
	public void setOtherFieldRunTimeN(String[] otherValueRunTimeN){
	  this.otherFieldRunTimeN = otherValueRunTimeN;	  
	}
	
	/**
	 * Return the runtime name of the extended column.
	 */
	public String[] getOtherFieldRunTimeN(){
		
		return this.otherFieldRunTimeN;
	}
	
	@Override
	public void setTimeZone(java.util.TimeZone timeZone) {
		this.timeZone = timeZone;
	}
	@Override
	public java.util.TimeZone getTimeZone() {
		// The communicator's time zone wins; the stored one is used only when there is no
		// communicator.
		if(getCommunicator() != null)
			return getCommunicator().getTimeZone(); 
		
		return this.timeZone;
	}
	
	@Override
	public void setLocale(java.util.Locale locale) {
		this.locale = locale;
	}
	@Override
	public java.util.Locale getLocale() {
		if(getCommunicator() != null)
			return getCommunicator().getLocale(); 
		
		return this.locale;
	}
	
	public jet.util.JFieldValueNLSManager getFieldNLSManager()
	{
		JFieldValueNLSManager fieldNLSManager = null;
		// The NLS manager is chosen by this object's sub-report index; without a communicator the
		// result is null, and an error is logged at level 2 when that level is on.
		int index = this.getSubIdxOfRpt();
		Communicator comm = this.getCommunicator();
		if (comm != null)
			fieldNLSManager = comm.getFiledNlsManager(index);
		else if (JRLog.isError(2)) {
			JRLog.error(2,
					"Field get communicator return null when find nls manager.");
		}
		return fieldNLSManager;
	}	
	
	/**
	 * @return true if any data mapping file is used for this chart.
	 */
	public boolean usedDataMappingFile(){
		// Starts true: without a file the filters record the catalog NLS mappings, which
		// getAppletProperties also has to pass on.
		boolean isUsedDataMappingFile = true;
		if(propertiesLoader == null)
			init();
		String legendDataMappingFile = propertiesLoader.getLegendProperties().getDataMappingFile();
		String xDataMappingFile = propertiesLoader.getPaperProperties().getAxisXProperties().getDataMappingFile();
		String yDataMappingFile = propertiesLoader.getPaperProperties().getAxisYProperties().getDataMappingFile();
		String y2DataMappingFile = propertiesLoader.getPaperProperties().getAxisY2Properties().getDataMappingFile();
		String zDataMappingFile = propertiesLoader.getPaperProperties().getAxisZProperties().getDataMappingFile();
		if((legendDataMappingFile != null &&!legendDataMappingFile.equals(""))||
		   (xDataMappingFile != null &&!xDataMappingFile.equals(""))||
		   (yDataMappingFile != null &&!yDataMappingFile.equals(""))||
		   (y2DataMappingFile != null &&!y2DataMappingFile.equals(""))||
		   (zDataMappingFile != null &&!zDataMappingFile.equals("")))
		 isUsedDataMappingFile = true;
		return isUsedDataMappingFile;
	}
	/**
	 * @return true if any data mapping file is used in Y or Y2 
	 */
	public boolean usedYAndY2DataMappingFile(){
		// True when either value axis names a non-empty data mapping file.
		boolean isUsedDataMappingFile = false;
		if(propertiesLoader == null)
			init();
		
		String yDataMappingFile = propertiesLoader.getPaperProperties().getAxisYProperties().getDataMappingFile();
		String y2DataMappingFile = propertiesLoader.getPaperProperties().getAxisY2Properties().getDataMappingFile();
		
		if((yDataMappingFile != null &&!yDataMappingFile.equals(""))||
		   (y2DataMappingFile != null &&!y2DataMappingFile.equals("")))
			isUsedDataMappingFile = true;
		return isUsedDataMappingFile;
	}
	/**
	 * Uses the communicator getCatalogNlsManager() method to get the JFieldValueNLSManager.
	 * Returns null if there is no communicator.
     * @return a JFieldValueNLSManager or null if one cannot be found (MAY BE NULL).
	 */
	public jet.util.JFieldValueNLSManager getFieldCatalogNLSManager()
	{
		JFieldValueNLSManager fieldNLSManager = null;
		int index = this.getSubIdxOfRpt();
		Communicator comm = this.getCommunicator();
		if (comm != null)
			fieldNLSManager = comm.getCatalogNlsManager(index);
		else if (JRLog.isError(2)) {
			JRLog.error(2,
					"Field get communicator return null when find nls manager.");
		}
		return fieldNLSManager;
	}	
    
    public void addHeatmapNLSGroupName(String key, String value)
    {
        // The first value stored for a key wins, and a null value is stored as the key itself;
        // e.g. ("G1", null) maps G1 to "G1" when G1 is new.
        if( this.heatmapNlsGroupName == null )
        {
            this.heatmapNlsGroupName = new Hashtable();
            this.heatmapNlsGroupName.put(key, value);
        }
        else
        {
            if( this.heatmapNlsGroupName.containsKey(key) == false )
            {
                if( value != null )
                    this.heatmapNlsGroupName.put( key , value );
                else
                    this.heatmapNlsGroupName.put( key , key+"" );
            }
        }
        
    }
    
    public Hashtable getHeatmapNLSGroupName( )
    {
        return this.heatmapNlsGroupName;
    }
    
	public Hashtable getNlsShowVNamesTable()
	{
		// Created on first use; creatDataSetModel looks value names up in it.
		if(this.showVNameTable == null)
		{
			showVNameTable = new Hashtable();
		}
		return showVNameTable;
	}	
	
	/**
	 * Return a table which contains the NLS names of the groups.
	 * @return Hashtable
	 */
	public Hashtable getNlsGroupNamesTable()
	{
		return this.nlsGroupName;
	}

	/**
	 * Does nothing.
	 */
	public void setChartLink(int[] linkChartArray,	ChartGraphAdditionalInfo chartLink){

	}
	
	public ChartDataSetModel creatDataSetModel()
	{
		// Builds a model straight from this object's lists and the ChartDefinition property,
		// without the data loader. Value names, the data window, the reverse and swap switches,
		// category and series names, real-time and motion data, and SQL types are all applied
		// before init.
		int categorySqlType = -1;
		
		ChartDefinition chartDefinition = new ChartDefinition();
		chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
		
		ChartDefaultValueMap defValueStore = new ChartDefaultValueMap();
		ChartDataSetModel dataSetModel = new ChartDataSetModel(this.getCategories(), this.getSerieses(), this.getDataCube() ,defValueStore ,
				chartDefinition.getChartDataSetInfos(), chartDefinition.getSeparatingIndex());
		// The gate reads the static ChartDefinition.version, not this object's stream version, and
		// this local hides the field of the same name.
		int version =  ChartDefinition.version ; 
		if( version >= 257 )
		{
			dataSetModel.setIndexValueTypes(chartDefinition.getIndexedValueTypes());
			dataSetModel.setAllShowValue( chartDefinition.getAllShowValues()); 						
			dataSetModel.initSpecialValue();
			dataSetModel.setOrignValuesName(chartDefinition.getAllShowValues());  
		}
		//set dataWindow for dataModel
			int xBegin =((Number)this.getPropertyByName("CategoryStartOffset").getObject()).intValue();
			// The data window comes from four offset properties, which must all exist and hold
			// numbers.
			int xEnd =((Number)this.getPropertyByName("CategoryEndOffset").getObject()).intValue();
			int zBegin =((Number)this.getPropertyByName("SeriesStartOffset").getObject()).intValue();
			int zEnd =((Number)this.getPropertyByName("SeriesEndOffset").getObject()).intValue();
			dataSetModel.setDataWindow(xBegin,zBegin,xEnd,zEnd);
			boolean isBVData =  ((Boolean)this.getPropertyByName("IsBVData").getObject()).booleanValue();
			if(isBVData)
			{
				dataSetModel.setValuesName(this.getDisplayValueNames());
			}
			else
			{
				dataSetModel.setValuesName(chartDefinition.getIndexedValueNames()); 
			}
			if (version >= 257)
			{
				dataSetModel.addValueNames();
				if (isBVData)
				{
					dataSetModel.replaceShowValueNames();
				}
					
			}
			dataSetModel.setReverseSeries(((Boolean)this.getPropertyByName("ReverseSeries").getObject()).booleanValue());
			dataSetModel.setReverseCategory(((Boolean)this.getPropertyByName("ReverseCategory").getObject()).booleanValue());
			dataSetModel.setSwapGroup(((Boolean)this.getPropertyByName("SwapGroup").getObject()).booleanValue());

			String category = null;
			String series = null;
			boolean isRealT65Added = chartDefinition.supportRealtimeChart( );
			if(isRealT65Added)
			{
				dataSetModel.setIsCanSwaproups( false ) ;
			}
			// IsBVData charts take their names from the streamed display names, so
			// categorySeriesDisplayNames must be set; other charts take them from the definition.
			if(isBVData )
			{
				category = this.getCategoryAndSeriesDisplayName( )[0];
				series = this.getCategoryAndSeriesDisplayName( )[1];
			}
			else
			{
				category = chartDefinition.getCategory();
				series = chartDefinition.getSeries();
			}
			
			// Names swap only when swapping is asked for, the model allows it, and the chart is
			// not a detail chart; e.g. category Region and series Year then appear as category
			// Year and series Region.
			if(dataSetModel.isSwapGroup() && dataSetModel.canSwitchGroup() && !chartDefinition.isDetail())
			{
				dataSetModel.setCategoryNmae(series);
				dataSetModel.setSeriesN(category);
			}
			else
			{
				dataSetModel.setCategoryNmae(category);
				dataSetModel.setSeriesN(series);						
			}	
			dataSetModel.setDetail( chartDefinition .isDetail());
			
			if(isRealT65Added)
			{	
				dataSetModel.setIsCanSwaproups( false ) ;
				dataSetModel.createRealtimeChartData(chartDefinition);								
			}						
			if( version >= 257 )
			{
				String[] valuesNames = dataSetModel.getValuesName() ;
				// Each value name is looked up in the NLS table as it is, then upper-cased, then
				// kept unchanged; e.g. Sales with only SALES in the table takes SALES's entry.
				if(valuesNames != null && valuesNames.length > 0 && getNlsShowVNamesTable().size() > 0)
				{
					String[] nlsshowVNames = new String[valuesNames.length];
					
					for(int i = 0; i < nlsshowVNames.length; ++i)
					{
						nlsshowVNames[i] = (String)getNlsShowVNamesTable().get(valuesNames[i]);
						nlsshowVNames[i] = (nlsshowVNames[i] == null)?(String)getNlsShowVNamesTable().get(valuesNames[i].toUpperCase()):nlsshowVNames[i];
						nlsshowVNames[i] = (nlsshowVNames[i] == null)? valuesNames[i]:nlsshowVNames[i];
					}
					dataSetModel.setValuesName(nlsshowVNames);
				}
			}
			
			if(chartDefinition.isMotionChart( ))
			{
				dataSetModel.setIsCanSwaproups( false ) ;
				dataSetModel.setMotionChartDataCubeList( this.getMotionChartDataCubeList() );
				dataSetModel.setMotionChartGroupNames( this.getMotionChartGroupNames() );
			}
			
			// categorySqlType is still -1 here, so without a known show-value type the model gets
			// -1.
			int x = this.getShowValueSqlType();
			if( x!=-1 )
				dataSetModel.setValueSqlType( x );
			else
				dataSetModel.setValueSqlType( categorySqlType );
			
			dataSetModel.setCategorySqlType(this.getCategorySQLType( ));
			dataSetModel.setSeriesSqlType( this.getSeriesSQLType() );
			dataSetModel.init();
		return dataSetModel;
	}
	
	public void creatDataRecords()
	{
		// Builds one record per chart cell for each show-value info, plus series, category and
		// legend records, and stores them in the conditional. getCategoryRecord and its siblings
		// read them from there. Each record joins group values, the cell value, any used value and
		// the extended-column values at that cell. The conditional must be non-null.
		DSChartConditional conditional = this.getDSChartConditional();		
		ChartDataSetModel model = this.creatDataSetModel();
		ChartDefinition chartDefinition = new ChartDefinition();
		chartDefinition.readFromString((String)getPropertyByName("ChartDefinition").getObject()) ;
		// SwapGroup tells whether the model turned x and z, and isSwap whether swapping is both
		// allowed and requested; the branches below depend on both.
		boolean SwapGroup = model.isTurnedXZ();
		boolean isSwap = model.canSwitchGroup() && model.isSwapGroup();
		List data = model.getData();
		List category = null;
		if (model.getCategoryNames() != null && model.getCategoryNames().size()>0 )
		{
			category = model.getCategoryNames();
		}
		List series = null;
		if (model.getSeriesNames() != null && model.getSeriesNames().size()>0 )
		{
			series = model.getSeriesNames();
		}
		List showValue = chartDefinition.getAllShowValues();
		List categoryNames = new ArrayList();
		if (chartDefinition.getCategory() != null)
		{
			categoryNames.add(chartDefinition.getCategory());
		}
		List seriesNames = new ArrayList();
		if (chartDefinition.getSeries() != null)
		{
			seriesNames.add(chartDefinition.getSeries());
		}
		List showValueInfos = conditional.getShowValueInfos();
		Vector runtimeCategory = (Vector) this.getPropertyByName("RuntimeCategory").getNormalObject();
		Vector runtimeSeries = (Vector) this.getPropertyByName("RuntimeSeries").getNormalObject();
		Vector runtimeValue = (Vector) this.getPropertyByName("RuntimeValue").getNormalObject() ;
		
		String categoryAlias = "";
		String seriesAlias = "";
		Hashtable nameList = new Hashtable();
		int categoryType = conditional.getCategorySqlType();
		int seriesType = conditional.getSeriesSqlType();
		int categoryPrecision = conditional.getCategoryPrecision();
		int seriesPrecision = conditional.getSeriesPrecision();
		int categoryScale = conditional.getCategoryScale();
		int seriesScale = conditional.getSeriesScale();
		
		boolean isBVData =  ((Boolean)this.getPropertyByName("IsBVData").getObject()).booleanValue();		

		//nls show names, <keyName, showName>
		Hashtable nlsNameTable = null;
		
		if(isBVData){
			nlsNameTable = new Hashtable();
		}
		
		// nameList maps upper-cased design names to alias or runtime names, and the first entry
		// for a name wins. IsBVData charts also fill nlsNameTable with display names.
		if (hasAliasName())
		{
			Vector aliasCNames = getAliasCategory();
			Vector aliasSNames = getAliasSeries();
			if (aliasSNames != null && aliasSNames.size()>0)
			{
				seriesAlias = ((String)aliasSNames.elementAt(0)).toUpperCase();
				if (seriesNames != null && seriesNames.size() >0 && !nameList.containsKey(((String)seriesNames.get(0)).toUpperCase()))
					nameList.put(((String)seriesNames.get(0)).toUpperCase(),seriesAlias);
			}
			if (aliasCNames != null && aliasCNames.size()>0)
			{
				categoryAlias = ((String)aliasCNames.elementAt(0)).toUpperCase();
				if (categoryNames != null && categoryNames.size() >0 && !nameList.containsKey(((String)categoryNames.get(0)).toUpperCase()))
					nameList.put(((String)categoryNames.get(0)).toUpperCase(),categoryAlias);
			}else{
				categoryAlias = "";
			}
		}
		else
		{
			// The runtime series and category vectors are read at the same index as the definition
			// names; with one name each, that is index 0.
			for (int j = 0; j<seriesNames.size();j++){
				if (!nameList.containsKey(((String)seriesNames.get(j)).toUpperCase()))
					nameList.put(((String)seriesNames.get(j)).toUpperCase(),(String)runtimeSeries.get(j));
				
				if(isBVData){
					if(!nlsNameTable.containsKey(seriesNames.get(j)))
						nlsNameTable.put(seriesNames.get(j),this.getCategoryAndSeriesDisplayName()[1]);
				}						
			}
			
			if(runtimeSeries != null && runtimeSeries.size() >0 )
				seriesAlias = ((String)runtimeSeries.get(0));
			
			for (int j = 0; j<categoryNames.size();j++){
				if (!nameList.containsKey(((String)categoryNames.get(j)).toUpperCase()))
					nameList.put(((String)categoryNames.get(j)).toUpperCase(),(String)runtimeCategory.get(j));
				
				if(isBVData){
					if(!nlsNameTable.containsKey(categoryNames.get(j)))
						nlsNameTable.put(categoryNames.get(j),this.getCategoryAndSeriesDisplayName()[0]);
				}				
			}
			if(runtimeCategory != null && runtimeCategory.size() >0 )
				categoryAlias = ((String)runtimeCategory.get(0));
				
		}
		
		// valuesVector gets one column name per show value. Kind 0 takes the next runtime value
		// name and advances index; kind 2 keeps its own name but still advances index; other kinds
		// keep their own name. Example: kinds 0, 1, 0 give runtimeValue[0], the second entry's
		// name, then runtimeValue[1].
		int index = 0;
		float[] isPercent = null;
		int isPercentLength = showValue.size();
		Vector valuesVector = new Vector();

		for (int i = 0; i< isPercentLength;i++){				
			if (Integer.parseInt(((String[])showValue.get(i))[0]) == 0)
			{
				if (!nameList.containsKey(((String[])showValue.get(i))[2].toUpperCase()))
					nameList.put(((String[])showValue.get(i))[2].toUpperCase(),(String)runtimeValue.get(index));
				
				if(isBVData){
					if(!nlsNameTable.containsKey(((String[])showValue.get(i))[2]))
						nlsNameTable.put(((String[])showValue.get(i))[2],this.getDisplayValueNames()[index]);
				}
				valuesVector.add((String)runtimeValue.get(index));
				index += 1;
			}
			else
			{
				if (Integer.parseInt(((String[])showValue.get(i))[0]) == 2)
				{
					valuesVector.add(((String[])showValue.get(i))[1]);
					index++;
				}
				else
					valuesVector.add(((String[])showValue.get(i))[1]);
			}
		}

		int showValueCount = showValueInfos.size();
		
		for (int i = 0; i<showValueCount ;i++)
		{
			DSChartShowValueInfo showValueInfo = (DSChartShowValueInfo)showValueInfos.get(i);
			int type = showValueInfo.getSqlType();
			int precision = showValueInfo.getPrecision();
			int scale = showValueInfo.getScale();
			Vector tempArrayList = new Vector();
			DbValue[] dataUsedValues = null;
			
			boolean isPercent1 = showValueInfo.getIsUsePercent();
			
			//get summary of value
			boolean isSummaryobj = isPieSummary(showValueInfo.getShowValueInfo().getChartType());
			// Pie types (primary type 4) divide by per-series totals instead of per-category
			// totals.
			List tempData = new ArrayList();
			// with series
			if (seriesNames != null && seriesNames.size()>0)
			{					
				// With a series group, records hold the series value, the category value and the
				// cell value. When isSwap holds, the first two take each other's column name,
				// type, precision and scale.
				List tempRecordOb = (List)data.get(i);
				// Percentage divisors come from all show values on the same axis with the same
				// chart type; a pie uses only this show value's data.
				if(isPercent1)
				{
					int[] array = percentIndexes(showValueInfos, showValueInfo);
					Vector tempRecordOb2 = new Vector();
					if(isSummaryobj)
					{
						tempRecordOb2.add(data.get(i));
					}
					else{
						for(int n=0; n<array.length; ++n)
						{
							tempRecordOb2.add(data.get(array[n]));
						}
					}
					isPercent = getSeriesGroupSum1(tempRecordOb2, series.size(), category.size(),isSummaryobj);
				}
				List dataUsedInfoZ = new ArrayList();
				List dataUsedInfoLegend = new ArrayList();
				
				// key condition values of each category, merged over the series
				Vector tempRecordRow = new Vector();
				// first record without null values of each category
				Hashtable hashEmptyRectest = new Hashtable();
				// tempRecordRow collects, per category, the extended-column values merged over all
				// series; hashEmptyRectest keeps, per category, the first series record that has
				// no null value.
				for (int itempObj = 0; itempObj<series.size();itempObj++){
					int emptyRowOrCol = 0;
					boolean isFirst = false;
					int index1 = -1;
					tempArrayList.removeAllElements();
					
					if(!isSwap)
						tempArrayList.add(creatDbValue(series.get(itempObj),seriesAlias,seriesType,seriesPrecision,seriesScale));
					else
						tempArrayList.add(creatDbValue(series.get(itempObj),categoryAlias,categoryType,categoryPrecision,categoryScale));
					
					List dimRecords = new ArrayList();
					List categoryRecords = new ArrayList();
					DbValue[] rowKeyConditions = null;
					DbValue[] firstRecords = null;
					for (int itempObj1 = 0; itempObj1<category.size();itempObj1++)
					{		
						boolean isCurrentCell = false;
						//Swap category and series
						if(tempArrayList.size()>2)
						{
							// Each category pass drops the previous category and cell values,
							// leaving only the series value at position 0.
							tempArrayList.removeElementAt(2);
							tempArrayList.removeElementAt(1);
						}
						
						if(!isSwap)
							tempArrayList.add(creatDbValue(category.get(itempObj1),categoryAlias,categoryType,categoryPrecision,categoryScale));
						else
							tempArrayList.add(creatDbValue(category.get(itempObj1),seriesAlias,seriesType,seriesPrecision,seriesScale));
						if(!isPercent1)
							tempArrayList.add(creatDbValue(((List)tempRecordOb.get(itempObj)).get(itempObj1),(String)valuesVector.get(i),type,precision,scale));
						else
						{
							// Example for a non-pie chart: cells 1 and 3 in one category sum to 4,
							// so the cell holding 1 becomes 0.25.
							Float ItemObjnumber = null;
							if(((List)tempRecordOb.get(itempObj)).get(itempObj1) != null){									
								
								if(isSummaryobj)
								{
									ItemObjnumber = new Float(Float.parseFloat(((List)tempRecordOb.get(itempObj)).get(itempObj1).toString())/isPercent[itempObj]);
								}
								else{
									ItemObjnumber = new Float(Float.parseFloat(((List)tempRecordOb.get(itempObj)).get(itempObj1).toString())/isPercent[itempObj1]);
								}
							}
							tempArrayList.add(creatDbValue(ItemObjnumber,(String)valuesVector.get(i),6,precision,scale));
						}														
						// Splits off the used value when the show value's value type is not 0.
						Vector tempvector = getDbValueS(tempArrayList,showValueInfo);    						
						DbValue[] actualRecords = (DbValue[])tempvector.get(0);
						dataUsedValues = (DbValue[])tempvector.get(1);
						DbValue[] keyConditionRecords = null;
						// addLineCondition takes the slice index first and the category index
						// second, so with swapped groups the two loop indexes trade places.
						if(!isSwap)
							keyConditionRecords = addLineCondition( itempObj , itempObj1 );		
						else
							keyConditionRecords = addLineCondition( itempObj1 , itempObj );
						
						JRecord dimIRecord = this.addCondition( actualRecords, dataUsedValues, keyConditionRecords ) ;
						ChartDataUsedInfoImpl chartDataUsedInfoImpl = new ChartDataUsedInfoImpl();
						chartDataUsedInfoImpl.setDataRecord(dimIRecord);
						dimRecords.add(chartDataUsedInfoImpl);					
						//keep the non-null key values of the row for the series and legend records
						rowKeyConditions = this.addValueNames(rowKeyConditions, keyConditionRecords);	
						// rowKeyConditions now holds the non-null extended values of this series
						// so far; the series and legend records use them.
						if(tempRecordRow.size()<category.size()){
							tempRecordRow.add(keyConditionRecords);
						}else{
							DbValue[] currentCell = (DbValue[])tempRecordRow.get(itempObj1);
							
							currentCell = this.addValueNames(currentCell, keyConditionRecords);
							
							tempRecordRow.remove(itempObj1);
							tempRecordRow.add(itempObj1,currentCell);							
						}						
								
						// isFirst turns true at the first category whose record has no null value
						// and stays true for the rest of this series.
						if(!isFirst){	
							emptyRowOrCol = 0;
							for(DbValue dbV : actualRecords){
								if(dbV.isNull()){
									emptyRowOrCol = 1;
									break;
								}									
							}
							if(emptyRowOrCol == 0)
								isFirst = true;								
						}
						
						if(!isCurrentCell ){
							emptyRowOrCol = 0;
							for(DbValue dbV : actualRecords){
								if(dbV.isNull()){
									emptyRowOrCol = 1;
									break;
								}
							}
							if(emptyRowOrCol == 0)
							{
								isCurrentCell = true;
								index1 = itempObj1;
							}								
						}
						
						//Set Series Legend Use the First Data
						if(isFirst){
							firstRecords = actualRecords;
						}						
						
						// Adds a series and a legend record at most once per series, at the first
						// complete record, with the merged key values seen so far.
						if(isFirst && dataUsedInfoZ.size()==itempObj){
							JRecord seriesIRecord = this.addCondition(firstRecords,dataUsedValues, rowKeyConditions);
							
							ChartDataUsedInfoImpl chartDataUsedInfoImpl1 = new ChartDataUsedInfoImpl();
							chartDataUsedInfoImpl1.setDataRecord(seriesIRecord);
							
							dataUsedInfoZ.add(chartDataUsedInfoImpl1);
							ChartDataUsedInfoImpl chartDataUsedInfoImpl2 = new ChartDataUsedInfoImpl();
							chartDataUsedInfoImpl2.setDataRecord(seriesIRecord);
							
							dataUsedInfoLegend.add(chartDataUsedInfoImpl2);									
						}
						
						if(isCurrentCell && !hashEmptyRectest.containsKey(itempObj1)){
							hashEmptyRectest.put(index1,actualRecords);
						}	
					}
					
					
					// After the last series, each category gets one record that combines the first
					// complete record found for it with its merged key values.
					if(itempObj == series.size()-1)
					{
						for(int k = 0;k<category.size();k++){
							JRecord categoryIRecord = this.addCondition((DbValue[])hashEmptyRectest.get(k), dataUsedValues, (DbValue[])tempRecordRow.get(k));
							
							ChartDataUsedInfoImpl chartDataUsedInfoImpl3 = new ChartDataUsedInfoImpl();
							chartDataUsedInfoImpl3.setDataRecord(categoryIRecord);
							
							categoryRecords.add(chartDataUsedInfoImpl3);								
						}
						conditional.setCategoryDataUsedInfo(categoryRecords);								
					}
					
					tempData.add(dimRecords);	
							
				}
				conditional.setSeriesDataUsedInfo(dataUsedInfoZ);
				conditional.setLegendDataUsedInfo(dataUsedInfoLegend);						
			}
			//if category not null swap value-as series and category-as series
			else if (categoryNames != null && categoryNames.size()>0)
			{
				// With categories only and no swap, each category gives one record, shared by the
				// dimension, category and legend lists.
				if(!SwapGroup && !isSwap)
				{
					List tempRecordOb = (List)data.get(i);
					List dimRecords = new ArrayList();
					List legendRecords = new ArrayList();
					List categoryRecords = new ArrayList();
					if(isPercent1)
					{
						int[] array = percentIndexes(showValueInfos, showValueInfo);
						Vector tempRecordOb2 = new Vector();
						for(int n=0; n<array.length; ++n)
						{
							tempRecordOb2.add(data.get(array[n]));
						}
						// getOneGroupSum1 receives the number of matching show values as its cube
						// count.
						isPercent = getOneGroupSum1(tempRecordOb2,tempRecordOb2.size(), category.size(),isSummaryobj);
					}
					for (int itempObj = 0; itempObj<category.size();itempObj++)
					{
						tempArrayList.removeAllElements();
						tempArrayList.add(creatDbValue(category.get(itempObj),categoryAlias,categoryType,categoryPrecision,categoryScale));
						if(!isPercent1)
						{
							tempArrayList.add(creatDbValue(((List)tempRecordOb.get(0)).get(itempObj),(String)valuesVector.get(i),type,precision,scale));
						}
						else
						{
							Float ItemObjnumber = null;
							// A pie divides by the divisor at position i; other types by the
							// category's total at position itempObj.
							int tempisSummary = isSummaryobj?i:itempObj;
							if(((List)tempRecordOb.get(0)).get(itempObj) != null)
							{
								ItemObjnumber = new Float(Float.parseFloat(((List)tempRecordOb.get(0)).get(itempObj).toString())/isPercent[tempisSummary]);
								
							}							
							// Percentages are typed 6 only when the cell has a value; a null cell
							// keeps the show value's own type.
							tempArrayList.add(creatDbValue(ItemObjnumber,(String)valuesVector.get(i),ItemObjnumber!=null?6:type,precision,scale));
						}
						
						Vector tempvector = getDbValueS(tempArrayList,showValueInfo);
						DbValue[] keyConditionRecords = addLineCondition( 0 , itempObj );
						
						JRecord categoryIRecord = this.addCondition((DbValue[])tempvector.get(0),(DbValue[])tempvector.get(1),keyConditionRecords);
						ChartDataUsedInfoImpl cChartDataUsedInfoImpl1 = new ChartDataUsedInfoImpl();
						cChartDataUsedInfoImpl1.setDataRecord(categoryIRecord);
						
						dimRecords.add(cChartDataUsedInfoImpl1);
						
						ChartDataUsedInfoImpl cChartDataUsedInfoImpl2 = new ChartDataUsedInfoImpl();
						cChartDataUsedInfoImpl2.setDataRecord(categoryIRecord);
						categoryRecords.add(cChartDataUsedInfoImpl2);
						
						ChartDataUsedInfoImpl cChartDataUsedInfoImpl3 = new ChartDataUsedInfoImpl();
						cChartDataUsedInfoImpl3.setDataRecord(categoryIRecord);
						legendRecords.add(cChartDataUsedInfoImpl3);
					}
					tempData.add(dimRecords);	
					conditional.setCategoryDataUsedInfo(categoryRecords);
					conditional.setLegendDataUsedInfo(legendRecords);
				}
				//If categories are swaped, data are also swaped, so every sereis has only one value for every category(at most shows as line);
				else
				{
					// With swapped or turned groups each series is one pass. With isSwap only the
					// first value cube is read, and each series yields one record from cell i of
					// that series.
					List tempRecordOb = null;
					if(isSwap)
					{
						tempRecordOb = (List)data.get(0);
					}
					else
					{
						tempRecordOb = (List)data.get(i);
					}
					if(isPercent1)
					{
						if(isSwap)
						{
							isPercent = getSwapOneGroupSum1(data, series.size(), category.size(), isSummaryobj);
						}
						else
						{
							int[] array = percentIndexes(showValueInfos, showValueInfo);
							Vector tempRecordOb2 = new Vector();
							for(int n=0; n<array.length; ++n)
							{
								tempRecordOb2.add(data.get(array[n]));
							}
							isPercent = getSwapOneGroupSum1(tempRecordOb2, series.size(), category.size(), isSummaryobj);
						}
					}
					for (int itempObj = 0; itempObj<series.size();itempObj++)
					{
						tempArrayList.removeAllElements();
						tempArrayList.add(creatDbValue(series.get(itempObj),categoryAlias,categoryType,categoryPrecision,categoryScale));
						
						List dimRecords = new ArrayList();
						List categoryRecords = new ArrayList();
						List legendRecords = new ArrayList();
						int dataRecordLength = category.size();
						if(isSwap)
						{
							dataRecordLength = 1;
						}
						
						for (int itempObj1 = 0; itempObj1 < dataRecordLength;itempObj1++)
						{
							if(tempArrayList.size()>1)
							{
								tempArrayList.removeElementAt(1);
							}
							if(!isSwap)
							{
								if(isPercent1)
								{
									Float ItemObjnumber = null;
									if(((List)tempRecordOb.get(itempObj)).get(itempObj1) != null)
									{
										ItemObjnumber = new Float(Float.parseFloat(((List)tempRecordOb.get(itempObj)).get(itempObj1).toString())/isPercent[isSummaryobj?itempObj:itempObj1]);
									}
									tempArrayList.add(creatDbValue(ItemObjnumber,(String)valuesVector.get(i),6,precision,scale));
								}
								else
								{
									tempArrayList.add(creatDbValue( (((List)tempRecordOb.get(itempObj)).get(itempObj1)),(String)valuesVector.get(i),type,precision,scale));
								}
							}
							else if(isPercent1)
							{
								Float ItemObjnumber = null;
								int tempisSummary = isSummaryobj?itempObj:i;
								if(((List)tempRecordOb.get(itempObj)).get(i) != null)
								{
									ItemObjnumber = new Float(Float.parseFloat(((List)tempRecordOb.get(itempObj)).get(i).toString())/isPercent[tempisSummary]);
								}
								tempArrayList.add(creatDbValue(ItemObjnumber,(String)valuesVector.get(i),6,precision,scale));
							}
							else
							{
								tempArrayList.add(creatDbValue(((List)tempRecordOb.get(itempObj)).get(i),(String)valuesVector.get(i),type,precision,scale));
							}
							Vector tempvector = getDbValueS(tempArrayList,showValueInfo);
							DbValue[] keyConditionRecords = addLineCondition( itempObj1 , i  );	
							
							JRecord categoryIRecord = this.addCondition((DbValue[])tempvector.get(0),(DbValue[])tempvector.get(1),keyConditionRecords);
							
							ChartDataUsedInfoImpl cChartDataUsedInfoImpl1 = new ChartDataUsedInfoImpl();
							cChartDataUsedInfoImpl1.setDataRecord(categoryIRecord);
							
							dimRecords.add(cChartDataUsedInfoImpl1);
							
							ChartDataUsedInfoImpl cChartDataUsedInfoImpl2 = new ChartDataUsedInfoImpl();
							cChartDataUsedInfoImpl2.setDataRecord(categoryIRecord);
							categoryRecords.add(cChartDataUsedInfoImpl2);
							
							ChartDataUsedInfoImpl cChartDataUsedInfoImpl3 = new ChartDataUsedInfoImpl();
							cChartDataUsedInfoImpl3.setDataRecord(categoryIRecord);
							legendRecords.add(cChartDataUsedInfoImpl2);
						}	
						// The category and legend lists are replaced on each series pass, so the
						// lists from the last series are kept.
						conditional.setCategoryDataUsedInfo(categoryRecords);
						conditional.setLegendDataUsedInfo(legendRecords);

						tempData.add(dimRecords);	
					}
				}				
			}
			else
			{
				// With no group at all, each value in the first slice gives one record for the
				// dimension and legend lists; the category list stays empty.
				List tempRecordOb = (List)data.get(i);
				List dimRecords = new ArrayList();
				List legendRecords = new ArrayList();
				List categoryRecords = new ArrayList();
				int tempListLength = ((List)tempRecordOb.get(0)).size();				
				
				for (int itempObj1 = 0; itempObj1 < tempListLength;itempObj1++)
				{
					tempArrayList.removeAllElements();
					tempArrayList.add(creatDbValue(((List)tempRecordOb.get(0)).get(itempObj1),(String)valuesVector.get(i),type,precision,scale));
					Vector tempvector = getDbValueS(tempArrayList,showValueInfo);
					DbValue[] keyConditionRecords = addLineCondition( 0 , itempObj1  );
					
					JRecord categoryIRecord = this.addCondition((DbValue[])tempvector.get(0), (DbValue[])tempvector.get(1) , keyConditionRecords );
					
					ChartDataUsedInfoImpl cChartDataUsedInfoImpl1 = new ChartDataUsedInfoImpl();
					cChartDataUsedInfoImpl1.setDataRecord(categoryIRecord);
					
					dimRecords.add(cChartDataUsedInfoImpl1);
					
					ChartDataUsedInfoImpl cChartDataUsedInfoImpl3 = new ChartDataUsedInfoImpl();
					cChartDataUsedInfoImpl3.setDataRecord(categoryIRecord);
					legendRecords.add(cChartDataUsedInfoImpl3);
				}
				tempData.add(dimRecords);
				conditional.setCategoryDataUsedInfo(categoryRecords);
				conditional.setLegendDataUsedInfo(legendRecords);
			}
						
			// The rows of records, one per series or a single row, go on the show-value info,
			// where getShowValueRecord reads them.
			showValueInfo.setShowValueDataUsedInfo(tempData);
		}
	}
	/**
	 * return whether the chart type is a pie chart, whose values are summarized per slice.
	 * @param chartType
	 * @return
	 */
	protected boolean isPieSummary(int chartType) {
		// True only for primary chart type 4.
		boolean isSingary = false;
		if(ChartTypeInfo.getPrimType(chartType) == 4)
		{
			isSingary =  true;
		}
		return isSingary;
	}
	/**
	 * Sums one row, skipping nulls, for use as a divisor. A null or empty cube, an index out of
	 * range and a zero sum all give 1; e.g. row [2, null, 3] gives 5.
	 */
	public float getSliceCubeRowSummary(List modelCube, int rowIndex) {
		if(modelCube == null) return 1;
		if(modelCube.size() <=0) return 1;
		int depth = modelCube.size();
		if(rowIndex <0 || rowIndex >= depth)
		return 1;
		float sumNumber = 0;
		List rowValue = (List)modelCube.get(rowIndex);
		for(int i = 0; i < rowValue.size(); i++)
		{
			if(rowValue.get(i) == null)
			{
				continue;
			}
			float fl = ((Number)rowValue.get(i)).floatValue();
			sumNumber += fl;

		}
		if(sumNumber == 0)
			return 1;
		else
			return sumNumber;
	}

	/**
	 * Column counterpart with the width taken from the first row; e.g. rows [1, 2] and [3, null]
	 * give 4 for column 0 and 2 for column 1.
	 */
	public float getSliceCubeColSummary(List modelCube, int colIndex) {
		if(modelCube == null) return 1;
		if(modelCube.size() <=0) return 1;
		
		List firstRow = (List)modelCube.get(0);
		int width = firstRow.size();
		if(colIndex <0 || colIndex >= width)
		return 1;
		
		float sum = 0;
		for(int i = 0; i < modelCube.size(); i++)
		{
			List rowList = (List)modelCube.get(i);
			if(rowList.get(colIndex)==null)
				continue;
			sum += ((Number)rowList.get(colIndex)).floatValue();
		}
		return (sum == 0) ? 1: sum;
	}	
	
	/**
	 * Divisors summed over all given value cubes. isSummary gives one total per series across its
	 * categories, otherwise one total per category across the series, and zero totals become 1.
	 * Example: cube [[1, 3], [2, 4]] gives [4, 6] with isSummary and [3, 7] without.
	 */
	float[] getSeriesGroupSum1(List tempRecordOb2 , int ZLength ,int XLength,boolean isSummary)
	{
		if( tempRecordOb2 == null )
		   return null ;
		int length = tempRecordOb2.size() ;
		if(length<=0)
		{
			return null;
		}
		float[] isPercent = null;
		
		if(isSummary)
		{
				isPercent = new float[ZLength] ;				
				for(int j = 0;j<tempRecordOb2.size();j++){
					 List testVector = (List)tempRecordOb2.get(j);	
					 for(int r =0;r<ZLength;++r)
					 {
						 if(testVector!= null && testVector.size() > 0)
						 {
							 for(int m =0;m<XLength;++m){
							 	if(((List)testVector.get(r)).get(m) != null) 
							 		isPercent[r] += Float.parseFloat(((List)testVector.get(r)).get(m).toString());
							 }
						}
					 }
				}
				for(int n = 0;n<isPercent.length;++n){
					isPercent[n] = (isPercent[n] == 0) ?1:isPercent[n];
				}
		}
		else
		{	
			isPercent = new float[XLength] ;
			for(int j = 0;j<tempRecordOb2.size();j++)
			{
				List testVector1 = (List)tempRecordOb2.get(j);
				for(int r = 0 ;r < XLength ;++r)
				{
					 if(testVector1!= null && testVector1.size() > 0){
						 for(int m =0;m<ZLength;++m){
						 	if(((List)testVector1.get(m)).get(r) != null) 
						 		isPercent[r] += Float.parseFloat(((List)testVector1.get(m)).get(r).toString());
						 }
					 }				
				}
			}
			for(int n = 0;n<isPercent.length;++n){
				isPercent[n] = (isPercent[n] == 0) ?1:isPercent[n];
			}
		}
		return isPercent;
	}
	
	/**
	 * Works on the first slice of each cube, with ZLength as the number of cubes. isSummary gives
	 * one total per cube, otherwise one total per category across the cubes; zeros become 1, and
	 * null or empty input gives null.
	 */
	float[] getOneGroupSum1(List testRecordOb2 , int ZLength ,int XLength,boolean isSummary){
		float[] isPercent = null;
		
		if(testRecordOb2 == null){			
			return null;
		}
		if(testRecordOb2.size() <= 0){
			return null;
		}
		
		if(isSummary){
			isPercent = new float[ZLength];
			for(int j = 0;j<ZLength;++j)
			{
				float sum = 0;				
				List testVector = (List)testRecordOb2.get(j);
				if(testVector != null && testVector.size() >0){
					for(int r = 0;r<XLength;++r){			
						if(((List)testVector.get(0)).get(r)!=null)
							sum+= Float.parseFloat(((List)testVector.get(0)).get(r).toString());
					}
				}
				isPercent[j] = sum == 0 ? 1:sum;						
			}			
		}
		else
		{
			isPercent = new float[XLength];
			for(int j = 0;j<isPercent.length;j++)
			{
				float sum = 0;
				for(int itemObjLength =0;itemObjLength<ZLength;++itemObjLength){
					List testVector1 = (List)testRecordOb2.get(itemObjLength);			
					if(((List)testVector1.get(0)).get(j)!=null)
						sum+=Float.parseFloat(((List)testVector1.get(0)).get(j).toString());
				}
				isPercent[j] = sum == 0 ? 1:sum;
			}
		}		
		return isPercent;
	}
	//Swap categories and series
	float[] getSwapOneGroupSum1(List testRecordOb2 , int series ,int category,boolean isSummary)
	{
		// Reads only the first cube. isSummary gives one total per slice, otherwise one total per
		// category across the first series slices; zeros become 1.
		float[] isPercent = null;
		if(testRecordOb2 == null){			
			return null;
		}
		if(testRecordOb2.size() <= 0){
			return null;
		}
		if(isSummary)
		{
			isPercent = new float[series];
			List testVector1 = (List)testRecordOb2.get(0);
			for(int j = 0;j<isPercent.length;j++)
			{
				float sum = 0;
				List testVector = (List)testVector1.get(j);
				if(testVector != null){
					for(int r = 0;r<testVector.size();++r){			
						if(testVector.get(r)!=null)
							sum+=Float.parseFloat(testVector.get(r).toString());
					}
				}
				isPercent[j] = sum == 0 ? 1:sum;
						
			}			
		}
		else
		{	
			isPercent = new float[category];
			List testVector1 = (List)testRecordOb2.get(0);
			for(int j = 0;j<isPercent.length;j++)
			{
				float sum = 0;
				for(int itemObjLength =0;itemObjLength<series;++itemObjLength){
					if(((List)testVector1.get(itemObjLength)).get(j)!=null)
						sum+=Float.parseFloat(((List)testVector1.get(itemObjLength)).get(j).toString());
				}
				isPercent[j] = sum == 0 ? 1:sum;
			}
		}
		return isPercent;
	}

	/**
	 * Returns the indexes of the show values that have the same axis and chart type as the given one.
	 */
	private int[] percentIndexes(List allShowValues, DSChartShowValueInfo value) {
		// Matches on axis and on the full chart type from getChartType, skipping infos that have
		// no ShowValueInfo; e.g. show values on axes 0, 1, 0 with the same type give [0, 2] for
		// the first.
		Vector tmpArray = null;
		int primType = -1;
		primType = value.getShowValueInfo().getChartType();
		int axisType = value.getShowValueInfo().getAixsType();
		tmpArray = new Vector();
		for (int i = 0; i < allShowValues.size(); ++i) {
			if (((DSChartShowValueInfo) allShowValues.get(i)).getShowValueInfo() == null)
				continue;
			if(((DSChartShowValueInfo) allShowValues.get(i)).getShowValueInfo().getAixsType() != axisType)
				continue;
			if (((DSChartShowValueInfo) allShowValues.get(i)).getShowValueInfo().getChartType() != primType)
				continue;

			tmpArray.add(new Integer(i));
		}
		int[] indexes = new int[tmpArray.size()];
		for (int i = 0; i < indexes.length; ++i) {
			indexes[i] = ((Integer) tmpArray.get(i)).intValue();
		}
		return indexes;
	}
	public DbValue creatDbValue(Object value,String valueName,int sqlType,int precision,int scale)
	{
		// The column descriptor carries name, SQL type, precision and scale, and the value is set
		// from its toString form. An interruption is logged and rethrown; any other failure makes
		// the value null and logs the type mismatch at level 3.
		DbValue itemObj = DbValue.makeDbValue(new DbColDesc(valueName,sqlType,precision,scale,2)); 
		
		try
		{
			if( value != null )
				itemObj.setValue(value.toString());
			else
				itemObj.setNull();
		}
		catch (JRInterruptedException e)
		{
			if( JRLog.isError( 2 ))
				JRLog.error(2,2300027, e);
			throw e;
		}
		catch (Exception e)
		{
			itemObj.setNull();
			if(value != null && value instanceof String)
			{
				if( JRLog.isError( 3 ))
				JRLog.error(3,value.toString() + " 's Sql type is [SQL.String] " + "  The gived Sql type is [" + sqlType + "]");
			}
			else
			if(value != null && JRLog.isError( 3 ))
				JRLog.error(3,value.toString() + "Sql type is: [" + sqlType + "]");
		}
		
		return itemObj;
	}
	/*
	 * Splits the values into the record values and, unless the value type is 0, the last value.
	 */
	public Vector getDbValueS(Vector arrayList, DSChartShowValueInfo showValuesss) {
		
		DbValue[] dataUsedValues = null;
		DbValue[] actualRecords = null;
		Vector tmpVec = new Vector();
		// Value type 0 keeps every value in the record and leaves the second element null;
		// otherwise the last value moves out. Example: [series, category, cell] with a non-zero
		// type gives [series, category] and [cell].
		int valueType = showValuesss.getShowValueInfo().getValueType();

		if (valueType == 0)
		{
			actualRecords = new DbValue[arrayList.size()];
			
			for (int i = 0; i < arrayList.size(); i++)
			{
				actualRecords[i] = (DbValue) arrayList.get(i);
			}
		}
		else
		{
			actualRecords = new DbValue[arrayList.size() - 1];
			
			for (int i = 0; i < arrayList.size() - 1; i++)
			{
				actualRecords[i] = (DbValue) arrayList.get(i);
			}
			dataUsedValues = new DbValue[1];
			dataUsedValues[0] = (DbValue) arrayList.get(arrayList.size() - 1);
		}
		tmpVec.add(actualRecords);
		tmpVec.add(dataUsedValues);
		return tmpVec;
	}

    /**
     * Joins the three value arrays, any of which may be null, into one record.
     */
    private JRecord addCondition(DbValue[] actualRecords ,DbValue[] linkArray, DbValue[] conditionItemObj )
    {  
		// Concatenates actual, link and condition values in that order, with null arrays counting
		// as empty; e.g. lengths 2, 1 and 3 fill positions 0–1, 2 and 3–5 of a six-value
		// ConvertingRecord.
		int actuallen = 0;
		if(null != actualRecords)
			actuallen = actualRecords.length;
		
		int linlen = 0;
		if(linkArray != null )
			linlen= linkArray.length;
		
		int conditionlen = 0;
		if(conditionItemObj != null)
			conditionlen = conditionItemObj.length;
		
		int size = actuallen + linlen + conditionlen;
		
		DbValue[] dbVals = new DbValue[size];
		
		for( int i = 0;i<size;++i )
		{
			if(i < actuallen)
			{
				dbVals[i] = actualRecords[i];
			}else if ((actuallen <=i) && (i < actuallen + linlen) )
			{
				dbVals[i] = linkArray[i - actuallen];
			}
			else
			{
				dbVals[i] = conditionItemObj[i - actuallen - linlen];
			}
		}
		return new ConvertingRecord(dbVals);
	   
    }
    
    private DbValue[] addLineCondition( int index1 , int index2 ) {      
      
        // One value per extended column, taken from its cube at slice index1 and category index2
        // and typed by that column's row in otherFieldType; null when there are no extended column
        // names.
        String[] lineValueName = this.getOtherFieldRunTimeN();

        DbValue[] keyConditionRecords = null;
        if(lineValueName != null && lineValueName.length>0){
	      List dataRoom = this.getOtherDataCube();
	      int[][] fieldType = this.getOtherFieldType();
          // The cube count sizes the array, so otherDataCube, otherFieldRunTimeN and
          // otherFieldType need matching lengths.
          int linePartLen = dataRoom.size();
	      keyConditionRecords = new DbValue[linePartLen];
	      for(int i=0;i<linePartLen;i++){	    	  
		     List partD = (List) dataRoom.get(i);
		     List d = (List) partD.get( index1 );
		     Object v = d.get( index2 );
		   	
			   keyConditionRecords[i] = this.creatDbValue(v,lineValueName[i],fieldType[i][0],fieldType[i][1],fieldType[i][2]);
          }        
		}    
        return keyConditionRecords; 
    }
    
	public JRecord getCategoryRecord( int showValueCindex ) {
		
		// Returns the stored category record at the index. If the slot exists but holds no record
		// yet, creatDataRecords builds them all and the lookup is tried once more; no conditional
		// gives null.
		JRecord rtn = null;
		DSChartConditional conditional = this.getDSChartConditional();
		List vecDataUsed = null;
		if(conditional != null)
		{
			vecDataUsed = conditional.getCategoryDataUsedInfo();
		}
		
		if (vecDataUsed != null && vecDataUsed.get(showValueCindex) != null && (showValueCindex < vecDataUsed.size()) )
		{
			ChartDataUsedInfo dataUsedInfo = (ChartDataUsedInfo)vecDataUsed.get(showValueCindex);
			if(dataUsedInfo.getDataRecord() != null)
				rtn = dataUsedInfo.getDataRecord();
			else
			{
				// Build the data records and read them again.
				this.creatDataRecords();
				if(conditional != null)
				{
					vecDataUsed = conditional.getCategoryDataUsedInfo();
				}
				if (vecDataUsed.get(showValueCindex) != null && (showValueCindex < vecDataUsed.size()) )
				{
					ChartDataUsedInfo dataUsedInfo2 = (ChartDataUsedInfo)vecDataUsed.get(showValueCindex);
					if(dataUsedInfo2.getDataRecord() != null)
						rtn = dataUsedInfo2.getDataRecord();
				}
			}
		}
		
		return rtn;
	}
	
	public JRecord getSeriesRecord( int showValueCindex ) {
		// Same lookup-then-build pattern over the series records.
		JRecord rtn = null;
		DSChartConditional conditional = this.getDSChartConditional();
		List dataUsedInfo = null;
		if(conditional != null)
		{
			dataUsedInfo = conditional.getSeriesDataUsedInfo();
		}
		if (dataUsedInfo != null && dataUsedInfo.get(showValueCindex) != null && (showValueCindex < dataUsedInfo.size()) )
		{
			ChartDataUsedInfo dataUsedInfo2 = (ChartDataUsedInfo)dataUsedInfo.get(showValueCindex);
			if(dataUsedInfo2.getDataRecord() != null)
				rtn = dataUsedInfo2.getDataRecord();
			else
			{
				// Build the data records and read them again.
				this.creatDataRecords();
				if(conditional != null)
				{
					dataUsedInfo = conditional.getSeriesDataUsedInfo();
				}				
				if (dataUsedInfo.get(showValueCindex) != null && (showValueCindex < dataUsedInfo.size()) )
				{
					ChartDataUsedInfo dataUsedInfo3 = (ChartDataUsedInfo)dataUsedInfo.get(showValueCindex);
					if(dataUsedInfo3.getDataRecord() != null)
						rtn = dataUsedInfo3.getDataRecord();
				}
			}
		}
		return rtn;
	}
	public JRecord getLegendRecord( int showValueCindex ) {
		// Same lookup-then-build pattern over the legend records.
		JRecord rtn = null;
		DSChartConditional conditional = this.getDSChartConditional();
		List dataUsedInfo = null;
		if(conditional != null)
		{
			dataUsedInfo = conditional.getLegendDataUsedInfo();
		}
		if (dataUsedInfo != null && dataUsedInfo.get(showValueCindex) != null && (showValueCindex < dataUsedInfo.size()) )
		{
			ChartDataUsedInfo dataUsedInfo2 = (ChartDataUsedInfo)dataUsedInfo.get(showValueCindex);
			if(dataUsedInfo2.getDataRecord() != null)
				rtn = dataUsedInfo2.getDataRecord();
			else
			{
				// Build the data records and read them again.
				this.creatDataRecords();
				if(conditional != null)
				{
					dataUsedInfo = conditional.getLegendDataUsedInfo();
				}			
				if (dataUsedInfo.get(showValueCindex) != null && (showValueCindex < dataUsedInfo.size()) )
				{
					ChartDataUsedInfo dataUsedInfo3 = (ChartDataUsedInfo)dataUsedInfo.get(showValueCindex);
					if(dataUsedInfo3.getDataRecord() != null)
						rtn = dataUsedInfo3.getDataRecord();
				}
			}
		}
		return rtn;
	}
	public JRecord getShowValueRecord(ChartShowValueInfo showValueinfo , int index , int index_ValueC ) {
		// The first stored cell serves as the sign that records exist; otherwise creatDataRecords
		// runs and the lookup is retried. index_ValueC picks the row and index picks the cell
		// within it.
		JRecord rtn = null;
		DSChartConditional conditional = this.getDSChartConditional();	
		DSChartShowValueInfo showValueinfo2 = conditional.getDSChartShowValueInfo( showValueinfo);				
		if (showValueinfo2.getShowValueDataUsedInfo() != null && ((ChartDataUsedInfo)((List)showValueinfo2.getShowValueDataUsedInfo().get(0)).get(0)).getDataRecord() != null )
		{
			rtn = ((ChartDataUsedInfo)((List)showValueinfo2.getShowValueDataUsedInfo().get(index_ValueC)).get(index)).getDataRecord();
		}
		else
		{
			this.creatDataRecords();
			DSChartShowValueInfo showValueinfo3 = conditional.getDSChartShowValueInfo( showValueinfo );
			if (showValueinfo3.getShowValueDataUsedInfo() != null && ((ChartDataUsedInfo)((List)showValueinfo3.getShowValueDataUsedInfo().get(0)).get(0)).getDataRecord() != null )
			{
				rtn = ((ChartDataUsedInfo)((List)showValueinfo3.getShowValueDataUsedInfo().get(index_ValueC)).get(index)).getDataRecord();
			}
		}
		return rtn;
	} 	
	
	public void setOtherValueDisplayName(String[] values )
	{
	    this.otherValueDisplayName  = values;
	}
	public String[] getOtherValueDisplayName()
	{
	    return this.otherValueDisplayName;
	}
    public void setOtherQualifyName(String[] values )
    {
        this.otherQualifyName = values; 
    }
    public String[] getOtherQualifyName()
    {
        return this.otherQualifyName;
    }
    

    
    private DbValue[] addValueNames(DbValue[] dimRecords, DbValue[] keyConditionRecords)
	{
    	/**
    	 * Fill the null values of dimRecords with the non-null values of keyConditionRecords.
    	 */
    	DbValue[] tempDbValue = null;
    		// The first array is changed in place and returned. When it is null a copy of the
    		// second is returned, so later merges never alter the caller's key array. Example:
    		// [null, B] merged with [A, C] gives [A, B].
    		if(dimRecords != null){
				tempDbValue = dimRecords;
				int length = dimRecords.length;
				for(int i = 0;i<length;i++){
					if(dimRecords[i].isNull() && !keyConditionRecords[i].isNull())				
						tempDbValue[i] = keyConditionRecords[i];
				}
			}else if(keyConditionRecords != null){
				tempDbValue =  keyConditionRecords.clone();
			}
			
    	return tempDbValue;
	}
}
