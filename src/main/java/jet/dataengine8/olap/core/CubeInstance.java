package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.resstore.ResourceStore;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataservice.api.BVValLstInfo;
import jet.formula.AggDesc;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.va.vctData.CombinationGroup;
import jet.va.vctData.VCTCubeViewResult;

/**
 *	Instance of a cube, it records the cuboids, the dimension instances and other information of the cube
 */
public class CubeInstance implements JCubeInstance, Externalizable
{

	private DSLog log = DSLog.getDSLog(getClass().getName());
	private static final long serialVersionUID = 62019791001L;

	/** State of the cube  */
	public static final int UNPROCESSED = 0;
	public static final int PROCESSING = 1;
	public static final int PROCESSED = 2;
	public static final String[] StateName = {"UNPROCESSED", "PROCESSING", "PROCESSED"};

	/**
	 * Tag used for log indentation
	 */
	private static final String TAG = "CubeInstance";

	// Version ID of the serial interface
	public int versionID = 1;

	// State of the cube
	private volatile int state = UNPROCESSED;

	// Reference count
	private volatile int refCount = 0;

	// True when a cancel request is received
	private boolean cancelled = false;

	/**
	 * Lock object for the bit key cache
	 */
	private Object lock = new Object();

	/**
	 * Cube Metadata 
	 */
	private JCube baseCube;
	/**
	 * Dimension level instances of the Cube
	 */
	private DimensionInstance[] dimInstances;

	/**
	 * Map<key, cuboid>
	 */
	private Map cuboids;

	/**
	 * Cache of existing cuboid bit keys (which consist of cuboid's group by informations) 
	 * Map<bitKeyString, BitKey>
	 */
	private Map bitKeyCache = new HashMap();

	/** Where is the base cuboid stored in cuboids*/
	private BitKey baseKey;

	/** Where is the top cuboid stored in cuboids*/
	private BitKey topKey;
	
	/**
	 *  Flag for push down status
	 */
	private boolean pushDown = false;
	
	/**
	 *  Swap base name, which will be used to create swap file, also it can be used to identify the engine in which this instance is created
	 */
	private String swapId = "";
	
	/**
	 *  Flag for whether using swap file
	 */
	private boolean swapDisk = false;
	
	/**
	 *  Memory quota for cube, in bytes 
	 */
	private long memoryQuota = -1;
	
	/**
	 *  Memory usage when finish building 
	 */
	private long memorySize = -1;
	
	/**
	 *  True if in the current state, cell data is stored in swap file, instead of memory
	 */
	private boolean doSwap = false;
	
	/**
	 * Name of swap file, which can distinguish swaps from different cubes 
	 */
	private String swapFileName = "";
	
	/** Relation cursor for this cube instance */
	private transient IRelationData cursor;

	/** Relation for this cube instance */
	private transient ARelation record;
	
	/** Info for aggregation results in relation */
	private transient AggResultInfo aggResultInfo;
	
	/** Resource store of this engine */
	private ResourceStore resourceStore;

	// This is used by Externalizable interface only
	public CubeInstance()
	{
	}//end of CubeInstance()


	/**
	 * Construct a CubeInstance instance
	 * @param query the cube query containing all report info
	 * @param cursor the original relation cursor
	 * @param resourceStore the resource store of this engine
	 */
	public CubeInstance(JCubeQuery query, IRelationData cursor,ResourceStore resourceStore)
									throws DSException {
		if(log.isDebugEnabled())
		{
			log.debug("Begin CubeInstance Construct");
			log.debug("Cube Query ID: " + query.getQueryId());
			log.debug("CubeInstance: " + toString().split("@")[1]);
		}
		
		this.cursor = cursor;
		this.record = cursor.createRelation();
		
		// aggResultInfo and the push-down flag must be set before createCubeMetaData.
		// findMeasureColumn falls back on aggResultInfo, and generateMeasureMetaData is told
		// whether push-down is on.
		if(query.getExtender() != null && query.getExtender().isCanPushDownAgg())
		{
			setPushDown(true);
			
			this.aggResultInfo = query.getExtender().getAggResultInfo();
		
			String msg = "Push Down: True [";
			for(AggregationKey ak : (Set<AggregationKey>) aggResultInfo.keySet())
			{
				Integer intg = (Integer) aggResultInfo.get(ak);
				
				msg += "{" + ak.getBaseColumn() + ", " + ak.getAggFunctionType() + ", " + intg + "}, ";
			}
			msg += "]";
			if(log.isDebugEnabled())
				log.debug(msg);
		}
		
		this.baseCube = createCubeMetaData(query, cursor.getMetaData());

		// Takes the part after "@" of the default Object.toString, so the id differs between
		// instances living at the same time. For example, "CubeInstance@1b6d3586" gives
		// "1b6d3586".
		this.swapId = this.toString().split("@")[1];
		if(log.isDebugEnabled())
			log.debug("Swap File ProName: " + this.swapId);
		
		this.swapDisk = query.isSwapDisk();
		if(log.isDebugEnabled())
			log.debug("Swap Disk: " + this.swapDisk);
		
		if(log.isDebugEnabled())
			log.debug("Memory Quota: " + String.valueOf(this.memoryQuota) + "bytes");

		
		//create DimensionInstance
		JDimension[] dims = baseCube.getDimensions();
		int dimLen = dims.length;
		// One dimension instance per dimension that survived the type filter, in base cube order.
		// bitKeyOf and the serialized index arrays rely on this order.
		dimInstances = new DimensionInstance[dimLen];
		for (int i=0; i<dimLen; i++)
			dimInstances[i] = new DimensionInstance(dims[i], record);
		this.resourceStore = resourceStore;
		if(log.isDebugEnabled())
			log.debug("End CubeInstance Construct");
	}//end of CubeInstance(JCubeQuery query, IRelationData cursor, ResourceStore resourceStore)


	/**
	 * create dimension level cube metadata objects from cube query request
	 */
	private JCube createCubeMetaData(JCubeQuery query, JRelationMetaData metadata)
										throws DSException {
		if(log.isDebugEnabled())
			log.debug("Create Cube MetaData");
		
		JCube cube = new CubeImpl("");

		// Add dimension information to the cube
		Dimension[] dimensions = query.getDimensions();
		// Dimensions whose SQL type fails isDimensionType are left out without notice, so the cube
		// can have fewer dimensions than the query.
		int maxi = dimensions.length;
		
		for (int i = 0; i < maxi; i++) 
		{
			ADimensionKeyDescription adkd = dimensions[i].getKeyDescription();
			JAttribute attribute = metadata.getAttribute(metadata.findColumn(adkd.getMappingName()));
			int attrType = attribute.getDataType();
			
			if (isDimensionType(attrType))		// Build cube with dimensions in supported data types only
			{
				JDimension dimension = new DimensionImpl(dimensions[i].getName());
				dimension.setDefaultAttribute(attribute);				
				dimension.setDimensionKeyDescription(adkd);				
				cube.addCubeMetaData(dimension);

				
				String msg = "DimensionImpl [A: " + dimension.toString().split("@")[1] + ", ";
				msg += "Type: " + dimension.getDimensionKeyDescription().getTypeName() + ", ";
				msg += "MappingName: " + dimension.getDimensionKeyDescription().getMappingName() + ", ";
				msg += "QulifiedName: " + dimension.getName() + "]";
				if(log.isDebugEnabled())
					log.debug(msg);
			}
		}// for (int i = 0; i < maxi; i++) 
		if(log.isDebugEnabled())
			log.debug("DimensionImpl Count = " + cube.getDimensions().length);
		
		// Add measure information to the cube  
		JCubeMetaData measureMember;

		MeasureMember[] allMeasureMembers = query.getMeasureMembers();
		
		List measureMemberList = new ArrayList(allMeasureMembers.length);
		maxi = allMeasureMembers.length;
		for (int i = 0; i < maxi; i++) 
		{
			int dataType = metadata.getAttribute(findMeasureColumn(metadata,allMeasureMembers[i])).getDataType();
			
			// Check data type of the MeasureMember  
			if (isMeasureType(dataType))	// If measure column is in supported data type 
			{				
				//Check aggType of the column
				if (isSupportedAggType(allMeasureMembers[i].getAggregationType()))
				{
					// Names and mapping names are upper-cased here, so later measure lookups see
					// upper-case names.
					measureMemberList.add(new MeasureMember(allMeasureMembers[i].getName().toUpperCase(),
								allMeasureMembers[i].getMappingName().toUpperCase(),
								allMeasureMembers[i].getAggregationType()));
				}
			}
		}
		

		// cube measure members in supported data types and aggregation types
		MeasureMember[] filteredMeasureMembers = new MeasureMember[measureMemberList.size()]; 
		measureMemberList.toArray(filteredMeasureMembers);
		cube.setMeasureMembers(filteredMeasureMembers);

		maxi = filteredMeasureMembers.length;
		for (int i = 0; i < maxi; i++) 
		{
			String msg = "MeasureMember [A: " + filteredMeasureMembers[i].toString().split("@")[1] + ", MappingName: " + filteredMeasureMembers[i].getMappingName() + ", AggTypes: ";
			for(int j = 0; j < filteredMeasureMembers[i].getAggregationType().length; j++)
				msg += filteredMeasureMembers[i].getAggregationType()[j] + "|";
			msg += "]";
			if(log.isDebugEnabled())
				log.debug(msg);

			JAttribute attribute = metadata.getAttribute(findMeasureColumn(metadata,filteredMeasureMembers[i]));
			
			JMeasure existingMeasure =
					cube.getMeasure(filteredMeasureMembers[i].getMappingName()); 
			// Several members on the same mapping name become one measure, with their aggregation
			// types merged.
			if (existingMeasure != null) 
			{
				// Add aggregation types of the existing measure
				existingMeasure.mergeAggregationType(filteredMeasureMembers[i].getAggregationType());
				//Add new measure member
				cube.removeCubeMetaData(existingMeasure);
				cube.addCubeMetaData(existingMeasure);
			} 
			else 
			{
				measureMember = new MeasureImpl(filteredMeasureMembers[i].getMappingName());
				((JMeasure) measureMember).mergeAggregationType(filteredMeasureMembers[i].getAggregationType());
				measureMember.setDefaultAttribute(attribute);
				cube.addCubeMetaData(measureMember);
			}
		}
		if(log.isDebugEnabled())
			log.debug("Measure Member Count = " + allMeasureMembers.length);

		//Generate measure metadata from the relation and the aggregation info
		cube.generateMeasureMetaData(pushDown? true: false, metadata, aggResultInfo);

		JMeasure[] measures = cube.getMeasures();
		for (JMeasure measure : measures)
		{
			// The default attribute is cleared once generateMeasureMetaData has used it.
			measure.setDefaultAttribute(null);
			String msg = "MeasureImpl A: " + measure.toString().split("@")[1] + " ";
			if(log.isDebugEnabled())
				log.debug(msg);
			
			Integer aggTypes[] = measure.getAggregationTypes();
			List adList = measure.getAggDescs();
			List dbList = measure.getColDescs();
			
			// Reads adList and dbList at the same index as aggTypes, so both lists need at least
			// as many entries as aggTypes.
			for(int i = 0; i < aggTypes.length; i++)
			{
				msg = "Agg Desc: " + ((AggDesc)adList.get(i)).toString() + ", ";
				msg += "Db Col Desc: " + ((DbColDesc)dbList.get(i)).toString() + ", Sql Type: " + ((DbColDesc)dbList.get(i)).getSqlType();
				if(log.isDebugEnabled())
					log.debug(msg);
			}
		}
		if(log.isDebugEnabled())
		{
			log.debug("MeasureImpl Count = " + allMeasureMembers.length);
			log.debug("End Create Cube MetaData");
		}
		return cube; 
	}//end of createCubeMetaData(JCubeQuery query, JRelationMetaData metadata)


	private boolean isDimensionType(int dataType) {
		switch (dataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT: 
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.VARCHAR:			
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return true;
		}
		return false;
	}
	
	private int findMeasureColumn(JRelationMetaData metadata, MeasureMember measureMember) throws DSException
	{
		int col = metadata.findColumn(measureMember.getMappingName());
		
		// Fallback for columns missing from the relation under that name: looks up the aggregated
		// column by the member's last aggregation type. This needs aggResultInfo, which is only
		// set when push-down is on.
		if(col < 0)
			col = aggResultInfo.getAggInfo4Relation(measureMember.getAggregationType()[measureMember.getAggregationType().length - 1], measureMember.getMappingName());
			
		return col;
	}


	private boolean isMeasureType(int dataType) {
		switch (dataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT: 
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.VARCHAR:			
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return true;	// If measure column is in supported data type 
		}
		return false;
	}


	/**
	 * Every aggregation type of the member must be in the list, or the whole member is dropped. An
	 * empty array passes.
	 */
	private boolean isSupportedAggType(int[] aggTypes) {
		for(int i = 0; i < aggTypes.length; i++)
			switch (aggTypes[i]) 
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					break;
				default:
					return false;
			}
		return true;
	}


	// Methods inherited from JCubeInstance interface
	/**
	 * Increase the reference count of the object
	 */
	public synchronized void addReference()
	{
		refCount ++;
	}//end of addReference()


	/**
	 * Reference counted: resources are released only when the count drops to 0 or below. Each
	 * addReference needs a matching destroy.
	 */
	public synchronized void destroy() throws DSException
	{
		refCount --;
		if(refCount > 0)
			return;

		if(record != null)
			record.close();
		
		baseCube = null;
		
		for (int i=0; i<dimInstances.length; i++)
			dimInstances[i] = null;
		
		if(cuboids != null)
			cuboids.clear();
		
		bitKeyCache.clear();
		baseKey = null;
		topKey = null;			
	}//end of destroy()


	public void dump()
	{
		if(log.isDebugEnabled())
		{
			log.indent(TAG);
			log.debug("CubeInstance: ");		
			log.indent(TAG);
			// StateName is indexed by state, so it must keep one entry per state constant, in the
			// same order.
			log.debug("State: " + StateName[state]);
		}
		baseCube.dump();
		
		if(log.isDebugEnabled())
		{
			log.debug("dimension: " + dimInstances.length);
			log.indent(TAG);
		}
		for(int i = 0; i < dimInstances.length; i++)
			dimInstances[i].dump();
		
		if(log.isDebugEnabled())
		{
			log.deIndent(TAG);
			log.debug("Cuboids: " + cuboids.size());
			log.indent(TAG);
		}
		for(Iterator it = cuboids.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry mapEntry = (Map.Entry)it.next();
			log.debug("Key: " + ((BitKey)mapEntry.getKey()).toString());
			Cuboid cuboid = (Cuboid) mapEntry.getValue();
			cuboid.dump();
		}
		if(log.isDebugEnabled())
		{
			log.deIndent(TAG);
			log.deIndent(TAG);
			log.debug("end CubeInstance");
			log.deIndent(TAG);
		}		
	}


	/**
	 * Synchronized, so a second caller waits and then finds PROCESSED and returns. If buildCube
	 * throws, state stays PROCESSING, and every later call throws instead of building again.
	 */
	public synchronized void createCube() throws DSException, JRStopEngineException
	{
		try
		{
			switch(state)
			{
				case UNPROCESSED:
					state = PROCESSING;	// Swtich state so other waiting threads know this one is processing now
					this.buildCube();	// The real creation process
					state = PROCESSED;	// If everything is fine, update state to PROCESSED
					break;
				case PROCESSING:
					throw new RuntimeException("state == PROCESSING");
				case PROCESSED:
					return;
				default:
					throw new RuntimeException();
			}
		}
		catch(DSException dse)
		{
			throw dse;
		}
		catch(RuntimeException re)
		{
			throw re;
		}
		finally
		{
			// Runs on every exit, including failures and the PROCESSED early return.
			finishBuilding();
		}
	}//end of createCube()


	private void buildCube() throws DSException, JRStopEngineException
	{
		long start, stop;	
		
		if(log.isDebugEnabled())
			log.debug("Begin Create Cube");
		start = System.currentTimeMillis();
		
		Map cboids = buildCuboids();
		setCuboids(cboids);
		
		// These fields are transient and are not written by writeExternal.
		cursor = null;
		record = null;
		aggResultInfo = null;
		
		long memStart = System.currentTimeMillis();				// calculate cube instance memory up to now
		this.memorySize = memoryUsage();
		String msg = "Current Cube Ins Mem = " + String.valueOf(this.memorySize) + "bytes, Time: " + (System.currentTimeMillis() - memStart) + "ms";
		if(log.isDebugEnabled())
			log.debug(msg);
		
		stop = System.currentTimeMillis();
		if(log.isDebugEnabled())
			log.debug("End Create Cube: " + String.valueOf(stop-start) + "ms");
	}


    // Build cuboids from cube query
    private Map buildCuboids() throws DSException, JRStopEngineException
    {
    	Map cboids = new ConcurrentHashMap();

        JCube baseMetaData = baseCube;
        Cuboid baseCuboid = new Cuboid(this, baseMetaData);
        baseKey = bitKeyOf(baseMetaData);
		if(log.isDebugEnabled())
        	log.debug("Base Cuboid Key: " + baseKey.toString());
		cboids.put(baseKey, baseCuboid);
		setCuboids(cboids);
		
		try
		{
			// Calculate cells for the base cuboid
			baseCuboid.createBaseCuboid(this.cursor, memoryQuota, resourceStore);
		}
		catch(FileNotFoundException fnfe)
		{
			throw new DSException(13002); 
		}
		catch(IOException ioe)
		{
			throw new DSException(13003);
		}
		this.doSwap = baseCuboid.isDoSwapInUse();		// Copy swap flag from base cuboid to cube instance
		
		if(log.isDebugEnabled())
			log.debug("Do Swap: " + this.doSwap);
    	// Checked only after the base cuboid finishes. A cancel during that build is handled
    	// through Cuboid.cancel.
    	if(cancelled)
    		 throw new JRStopEngineException();


    	// Calculate cells for top cuboid
		JCube topMetaData = createDerivedCube(baseMetaData, null);
		Cuboid topCuboid = new Cuboid(this, topMetaData);
		topKey = bitKeyOf(topMetaData);
		if(log.isDebugEnabled())
			log.debug("Top Cuboid Key: " + topKey.toString());
		cboids.put(topKey, topCuboid);
		
		// Builds the swap path whether or not tmpdir ends in a separator. For example, "/tmp/" and
		// "/tmp" both give "/tmp/1b6d3586.dat".
		if(doSwap)
		{
			String tmpDir = System.getProperty("java.io.tmpdir");
			if(tmpDir.substring(tmpDir.length() - 1, tmpDir.length()).equals(File.separator))
				this.swapFileName = tmpDir + this.swapId + ".dat";
			else
				this.swapFileName = tmpDir + File.separator + this.swapId + ".dat";
		}
		
        	topCuboid.createCuboid(baseCuboid, null, swapFileName, baseCube, null);
    	// Only the top cuboid gets the swap file name. Later cuboids are built with an empty name
    	// unless setSwapFileName changes it.
    	this.swapFileName = "";

    	return cboids;
    }


    /**
     * Bit i is set when dimension i of the base cube is among the given cube's dimensions. For
     * example, with base dimensions [A, B, C], a cube over [A, C] gives bits 0 and 2. A cube with
     * no dimensions, such as the top cuboid, sets no bits. The key is at least one bit wide even
     * when the base cube has no dimensions.
     */
    private BitKey bitKeyOf(JCube metaData) throws DSException
    {
    	int dimThreshold = baseCube.getDimensions().length;
		if(dimThreshold < 1)
			dimThreshold = 1;
    	BitKey bk = BitKey.Factory.makeBitKey(dimThreshold);

        JDimension[] dims = metaData.getDimensions();
        for (JDimension dim : dims)
        {
        	for(int i = 0; i < baseCube.getDimensions().length; i++)
        	{
        		JDimension dimBase = baseCube.getDimensions()[i];
        		if(dimBase.equals(dim))
        		{
        			bk.set(i);
        		}
        	}
        }

        // Hands out one shared BitKey per distinct bit pattern, found through its string form.
        // getCuboid locks on the returned key, so two threads asking for the same cuboid use the
        // same lock object.
        synchronized (lock)
        {
	        BitKey bitKey = (BitKey) bitKeyCache.get(bk.toString());
			if (bitKey == null)
				bitKeyCache.put(bk.toString(), bk);
			else
				bk = bitKey;
        }
		return bk;
    }


    // Add a dimension metadata from given dimension metadata
    private JCube createDerivedCube(JCube cube, JDimension segment)
								throws DSException
    {
    	// A derived cube carries all measures plus at most one dimension. With a null segment it
    	// is the top cuboid, which has no dimensions.
    	JCube derivedCube = new CubeImpl("cbo-" + (segment == null ? "*" : segment.getName()));
    	derivedCube.addCubeMetaDatas(cube.getMeasures());
		if (segment != null)
			derivedCube.addCubeMetaData(segment);
		
		return derivedCube;
    }
    

	public CubeViewResultSet executeCubeView(CubeView cubeView)
								throws DSException, JRStopEngineException
	{
		if(cancelled)
			throw new JRStopEngineException();
		if(log.isDebugEnabled())
			log.debug("Begin execute CubeView: " + cubeView.toString().split("@")[1]);

	    long start, stop;
	    
	    start = System.currentTimeMillis();
	    
	    // Create cube metadata from cube view 
	    JCube cvCubeMetaData = calculateCuboidKey(cubeView);

	    // Create cube filter from cube view
	    IKeyFilter resultFilter = AbstractKeyFilter.getKeyFilter(cubeView, ((Cuboid) cuboids.get(baseKey)).getDimensionInstances());

	    Cuboid cvCuboid = null;
	    
	    cvCuboid = getCuboid(cvCubeMetaData, resultFilter, null);
	    if(log.isDebugEnabled())
		    log.debug("End Create Cube View Base Cuboid");
		
	    // Build a copy of connected cube on edges mapped with the cube view
	    List conditionEdges = cubeView.getConditionEdgeMetaData();
	    // Clear the connections by aggregating from sub cube excluding condition dimensions
	    if (conditionEdges != null && conditionEdges.size() > 0) 
	    {
	    	// Build cube view cube metadata without condition dimensions
	    	JCube cvCubeMetaDataClearCD = buildViewCube(cubeView);
	    	
	    	// Clear condition edge of the view from condition dimensions and empty cells
	    	Cuboid clearedCuboid = new Cuboid(this, cvCubeMetaDataClearCD);
	    	
	    	clearedCuboid.createCuboid(cvCuboid, null, swapFileName, baseCube, null);
	    	cvCuboid = clearedCuboid;
	    	
	    	if(log.isDebugEnabled())
	        	log.debug("End Clear Condition Edge");
	    }
	
	    CubeViewResultSet cvr = new CubeViewResultSet(cubeView, cvCuboid);
	    
        stop = System.currentTimeMillis();
        if(log.isDebugEnabled())
            log.debug("End execute CubeView : " + (stop - start) + "ms");
        return cvr;

	}//end of executeCubeView


	private JCube calculateCuboidKey(CubeView cubeView) throws DSException
	{
		JCube cubeMetaData = new CubeImpl("");

		if(log.isDebugEnabled())
			log.debug("Cube View Dimension Info: ");
	  	List edge = cubeView.getRowEdgeMetaData();
	  	JDimension instance;
	  	for(int i = 0; i < edge.size(); i++)
	  	{
	  		instance = (JDimension) edge.get(i);
	  		// Dimensions are deduplicated by mapping name across row, column and condition edges,
	  		// and the first occurrence wins.
	  		if(!cubeMetaData.getDimensionMappingNames().contains(instance.getDimensionKeyDescription().getMappingName()))
	  		{	
		  		cubeMetaData.addCubeMetaData((JCubeMetaData) edge.get(i));
				if(log.isDebugEnabled())
					log.debug("Row Edge Dimension Name = " + ((JDimension) edge.get(i)).getDimensionKeyDescription().getMappingName());
	  		}
	  	}
	
	  	edge = cubeView.getColumnEdgeMetaData();
	  	for(int i = 0; i < edge.size(); i++)
	  	{
	  		instance = (JDimension) edge.get(i);
	  		if(!cubeMetaData.getDimensionMappingNames().contains(instance.getDimensionKeyDescription().getMappingName()))
	  		{
		  		cubeMetaData.addCubeMetaData((JCubeMetaData) edge.get(i));
				if(log.isDebugEnabled())
					log.debug("Column Edge Dimension Name = " + ((JDimension) edge.get(i)).getDimensionKeyDescription().getMappingName());
	  		}
	  	}
	  	
	  	if(cubeView.getConditionEdgeMetaData() != null)
	  	{
		  	edge = cubeView.getConditionEdgeMetaData();
		  	for(int i = 0; i < edge.size(); i++)
		  	{
		  		instance = (JDimension) edge.get(i);
		  		// Null entries in the condition edge are skipped.
		  		if(instance != null && !cubeMetaData.getDimensionMappingNames().contains(instance.getDimensionKeyDescription().getMappingName()))
		  		{	
			  		cubeMetaData.addCubeMetaData((JCubeMetaData) edge.get(i));
					if(log.isDebugEnabled())
						log.debug("Condition Edge Dimension Name = " + ((JDimension) edge.get(i)).getDimensionKeyDescription().getMappingName());
		  		}
		  	}
	  	}
		return cubeMetaData;
	}


	/**
	 * 
	 * Populate a cuboid on demand
	 */
	private Cuboid getCuboid(JCube cubeViewCube, IKeyFilter resultFilter, HashSet accessDenyList)
									throws DSException, JRStopEngineException
	{
		Cuboid baseCuboid, cvCuboid;

		BitKey cvKey = bitKeyOf(cubeViewCube);
		if(log.isDebugEnabled())
			log.debug("Cube View Base Cuboid Key: " + cvKey.toString());

		// The cache is read outside the lock. Only building a missing cuboid and storing it runs
		// while holding the shared key.
		cvCuboid = (Cuboid) cuboids.get(cvKey);
		if (cvCuboid == null) 
		{
			synchronized(cvKey)
			{
				if(log.isDebugEnabled())
					log.debug("Cube View Base Cuboid dosen't exist.");
				
				//Get base cube with minimum records
				baseCuboid = findBaseCuboid(cubeViewCube, cvKey);
				
				// Create cube view from base cuboid
				cvCuboid = new Cuboid(this, cubeViewCube);
				cvCuboid.createCuboid(baseCuboid, null, swapFileName, baseCube, accessDenyList);
				cuboids.put(cvKey, cvCuboid);
			}
		} 
		else	//cube view base cuboid exists in cuboids
		{
			if(log.isDebugEnabled())
				log.debug("Cube View Base Cuboid already exists.");
		}
		
		Cuboid cubeView = new Cuboid(this, cubeViewCube);//on demand cube 

		// Callers always get a clone or a newly built filtered cuboid, never the instance stored
		// in cuboids.
		if(resultFilter != null)
			cubeView.createCuboid(cvCuboid.clone(), resultFilter, swapFileName, baseCube, accessDenyList);
		else
			cubeView = cvCuboid.clone();
	
		return cubeView;
	}//end of getCuboid()


	/**
	 * Picks the smallest cached cuboid that still contains every dimension of the view, so
	 * aggregation starts from the fewest dimensions.
	 */
	private Cuboid findBaseCuboid(JCube cvCubeMetaData, BitKey cvKey) throws DSException
	{
		Cuboid baseCuboid = null;
		
		// A view with one dimension fewer than the base can only be rolled up from the base cuboid
		// itself.
		if (cvCubeMetaData.getDimensions().length == baseCube.getDimensions().length - 1) 
			baseCuboid = (Cuboid) cuboids.get(baseKey);
		else 
		{
			int groupby = baseCube.getDimensions().length;
			int pos = 0;
			Object keys[] = cuboids.keySet().toArray();
			for (int k = 0; k < keys.length; k++) 
			{
				BitKey baseBitKey = (BitKey)keys[k];
				// Find minimum cuboid contains cube view in existing cuboids
				if(cvKey.and(baseBitKey).equals(cvKey) && (groupby > baseBitKey.cardinality()))
				{
					groupby = baseBitKey.cardinality();
					pos = k;
				}
			}
	
			// Create sub cube from minimum cuboid 
			if(groupby < baseCube.getDimensions().length)
			{
				if(log.isDebugEnabled())
					log.debug("Cube View Base Cuboid bases on closed cuboid: " + keys[pos].toString());
				baseCuboid = (Cuboid) cuboids.get(keys[pos]);
			}//if(groupby < dimLen)
			else
			{
				if(log.isDebugEnabled())
					log.debug("Cube View Base Cuboid bases on Cube Instance Base Cuboid" + baseKey.toString());
				baseCuboid = (Cuboid) cuboids.get(baseKey);
			}//else
		}//else
		
		return baseCuboid;
	}


	// Create a new cube metadata with no condition dimensions
	private JCube buildViewCube(CubeView cubeView) throws DSException
	{
	    JCube viewCube = new CubeImpl("");

		List edge;
		edge = cubeView.getRowEdgeMetaData();
	    for (int i = 0; i < edge.size(); i++)
	    	viewCube.addCubeMetaData((JCubeMetaData) edge.get(i));

		edge = cubeView.getColumnEdgeMetaData();

	    for (int i = 0; i < edge.size(); i++)
	    	viewCube.addCubeMetaData((JCubeMetaData) edge.get(i));
	
		return viewCube;
	}


	public JDbBufferData getDimensionsValueList(BVValLstInfo bvValLstInfo, HashSet accessDenyList, ResourceStore resourceStore) throws DSException, JRStopEngineException
	{
		// Deny entries are upper-cased before they are passed on. accessDenyList must not be null.
		HashSet accessDenyList_u = new HashSet();
		Iterator it = accessDenyList.iterator();
		
		while(it.hasNext())
		{
			String str_u = ((String) it.next()).toUpperCase();
			accessDenyList_u.add(str_u);
		}//end of while
		
		String[] dimQualifyName_u = bvValLstInfo.getDimQualifyName();
		int[] sortType = bvValLstInfo.getSortType();

		DimensionInstance[] dimCopies = new DimensionInstance[dimQualifyName_u.length];
		int[] all = new int[dimQualifyName_u.length];
		JCube cvCubeMetaData = new CubeImpl("");
		
		for (int i = 0; i < dimQualifyName_u.length; i++) 
		{
			String dim = dimQualifyName_u[i];
			JDimension dim2add = baseCube.getDimension(dim);
			cvCubeMetaData.addCubeMetaData(dim2add);
		
			for (int j = 0; j < dimInstances.length; j++) 
			{
				if (dim.equals(dimInstances[j].getName())) {
					dimCopies[i] = dimInstances[j].copyWithoutCompareInfos();
					// A sort type without a case keeps the comparator of the copy.
					switch (sortType[i]) 
					{
						case 0:
							dimCopies[i].dimMemComparator = new DimensionMemberComparator();
							break;
						case 1:
							dimCopies[i].dimMemComparator = new DimensionMemberDescComparator();
							break;
						case 3:
							dimCopies[i].dimMemComparator = new DimensionMemberKeyComparator();
							break;
						default:
							break;
					}//end of switch
					break;
				}
			}
			all[i] = i;
		}

		Cuboid baseCuboid = getCuboid(cvCubeMetaData, null, null);
		VCTCubeViewResultImpl vctCubeViewResultImpl = new VCTCubeViewResultImpl(baseCuboid, dimCopies, all, accessDenyList_u);

		List combValsListVal = vctCubeViewResultImpl.getCombinationValueList((short) 17, all, true);

		DbColDesc[] colDes = new DbColDesc[dimQualifyName_u.length + 1];

		// Column descriptions come from the first value row, so the result must have at least one
		// group with one row.
		DbValue[] dbv = (DbValue[]) ((CombinationGroup) combValsListVal.get(0)).getCombinationValueList().get(0);
		for (int i = 0; i < dbv.length; i++) 
		{
			colDes[i] = (DbColDesc) dbv[i].getColDesc().clone();
			colDes[i].setColName(dimQualifyName_u[i]);
		}
		
		// An extra BIT column set to "true" on every row is added after the dimension columns.
		DbColDesc sortColDesc = new DbColDesc(null, Types.BIT, 0, 0, 2);
		colDes[colDes.length - 1] = sortColDesc;

		DbValue sortDbValue = DbValue.makeDbValue(sortColDesc);
		sortDbValue.setValue("true");
		
		RecordModelInfo recordModelInfo = new RecordModelInfo(colDes);
		DbBufferDataImpl dbBufferData = new DbBufferDataImpl(recordModelInfo, 0L, 0L, new DbBufferConfigImpl(resourceStore));
		
		JRecord record = dbBufferData.createCursor().createRecord();
		for (int i = 0; i < combValsListVal.size(); i++) 
		{
			CombinationGroup cg = (CombinationGroup) combValsListVal.get(i);
			for (int j = 0; j < cg.getCombinationValueList().size(); j++) 
			{
				dbv = (DbValue[]) cg.getCombinationValueList().get(j);
				for(int k = 0; k < dbv.length; k++)
					record.getCell(colDes[k]).setValue(dbv[k]);
				record.getCell(sortColDesc).setValue((DbValue) sortDbValue.clone());
				dbBufferData.addRecord(record);
			}
		}
		dbBufferData.finish();

		return dbBufferData;
	}

	/**
	 * the interface for vct dimension value list operation
	 * @param dimBVValLstInfo the dimension names and sort types
	 * @param resourceStore the resource store of this engine
	 * @param jetUUniverse the universe containing the business view
	 * @param queryName the query name
	 * @param mappingUnivName the mapping universe name
	 * @return the combin value list information
	 * @throws DSException
	 */
	public IRelationData getDimensionsValueListForVCT(BVValLstInfo dimBVValLstInfo, ResourceStore resourceStore, JetUUniverse jetUUniverse, String queryName, String mappingUnivName) throws DSException
	{

		String[] dimQualifyName_u = dimBVValLstInfo.getDimQualifyName();

		DbColDesc[] colDes = new DbColDesc[dimQualifyName_u.length];
		List dbColDesList = new ArrayList();

		UnifiedBusinessView unifiedBV = jetUUniverse.getBV(queryName, mappingUnivName);
		
		GroupInfo[] groupInfo = unifiedBV.getAllGroups();
		DTInformation[] dtInformation = unifiedBV.getAllDetails();
		
		for (int i = 0; i < dimQualifyName_u.length; i++) 
		{			
			String refMappingName = "";
			
			// Looks for a matching group first and a detail second, comparing names without case
			// and stopping at the first match. If neither matches, the empty name goes to
			// getSQLType.
			for(GroupInfo group:groupInfo)
			{
				if (dimQualifyName_u[i].equalsIgnoreCase(group.getQualifyDisplayName()))
					refMappingName = group.getRefMappingName();
				if(!refMappingName.equals(""))
					break;				
			}
			
			if ((refMappingName != null) && (refMappingName.equals(""))) 
			{
				for(DTInformation dt:dtInformation)
				{
					if(dimQualifyName_u[i].equalsIgnoreCase(dt.getQualifyDisplayName()))
						refMappingName = dt.getRefMappingName();
					if(!refMappingName.equals(""))
						break;
				}
			}

			colDes[i] = (DbColDesc) jetUUniverse.getSQLType(queryName, unifiedBV.getQuery().getResourceName(), refMappingName).clone();
			
			dbColDesList.add(refMappingName);		
		}
		
		return buildDimensionsValueData(dimBVValLstInfo, resourceStore, colDes, dbColDesList);
	}

	/**
	 *  buildDimensionsValueData 
	 * @param bvValLstInfo the dimension names and sort types
	 * @param resourceStore the resource store of this engine
	 * @param colDes column descriptions used for dimensions not in the cube
	 * @param dbColDesList column names used for dimensions not in the cube
	 * @return the relation data of the dimension values
	 * @throws DSException
	 */
	private IRelationData buildDimensionsValueData(BVValLstInfo bvValLstInfo, ResourceStore resourceStore, DbColDesc[] colDes, List dbColDesList) throws DSException
	{
		String[] dimQualifyName_u = bvValLstInfo.getDimQualifyName();
		int[] sortType = bvValLstInfo.getSortType();

		JCube cvCubeMetaData = new CubeImpl("");
		List dimCopies = new ArrayList();
		Set set = new HashSet();
		for (int i = 0; i < dimQualifyName_u.length; i++) 
		{
			String dim = dimQualifyName_u[i];
			
			JDimension dim2add = baseCube.getDimension(dim);
			
			if (dim2add != null) 
			{
				cvCubeMetaData.addCubeMetaData(dim2add);
				
				for (int j = 0; j < dimInstances.length; j++) 
				{

					if (dim.equals(dimInstances[j].getName())) 
					{
						dimCopies.add(dimInstances[j].copyWithoutCompareInfos());
						DimensionInstance added = (DimensionInstance) dimCopies.get(dimCopies.size() - 1);

						switch (sortType[i]) 
						{
							case 0:
								added.dimMemComparator = new DimensionMemberComparator();
								break;
							case 1:
								added.dimMemComparator = new DimensionMemberDescComparator();
								break;
							case 3:
								added.dimMemComparator = new DimensionMemberKeyComparator();
								break;
							default:
								break;
						}//end of switch
						break;
					}
				}//end of for				
			}//end of if (dim2add != null)
			else
			{
				// Names that are not cube dimensions are recorded by position. Their columns are
				// described from colDes and dbColDesList instead of cube values.
				set.add(new Integer(i));
			}
		}
		Cuboid baseCuboid = (Cuboid) cuboids.get(baseKey);

		// Assumes every cube dimension found above has a dimension instance of the same name.
		// Otherwise dimCopies is shorter than this array.
		DimensionInstance[] dimInstances2Build = new DimensionInstance[dimQualifyName_u.length - set.size()];
		int[] all = new int[dimQualifyName_u.length - set.size()];
		for(int k = 0; k < all.length; k++)
		{
			dimInstances2Build[k] = (DimensionInstance) dimCopies.get(k);
			all[k] = k;
		}
		
		VCTCubeViewResultImpl vctCubeViewResultImpl = new VCTCubeViewResultImpl(baseCuboid, dimInstances2Build, all, new HashSet());

		List combValsListVal = vctCubeViewResultImpl.getCombinationValueList((short) 17, all, true);

		DbColDesc[] combValColDes = new DbColDesc[dimQualifyName_u.length];

		
		DbValue[] dbv = (DbValue[]) ((CombinationGroup) combValsListVal.get(0)).getCombinationValueList().get(0);
		int i = 0;
		// Walks output positions: a position that is not a cube dimension takes the given
		// description renamed, and a cube position takes the next value column. For example, names
		// [A, X, B] with X not in the cube give [value 0, X's desc, value 1].
		for (int j = 0; j < combValColDes.length; j++) 
		{
			if (set.contains(new Integer(j))) 
			{
				combValColDes[j] = (DbColDesc) colDes[j].clone();
				combValColDes[j].setColName((String) dbColDesList.get(j));

			}
			else
			{
				combValColDes[j] = (DbColDesc) dbv[i].getColDesc().clone();				
				i++;
			}
		}			

		RecordModelInfo recordModelInfo = new RecordModelInfo(combValColDes);
		DbBufferDataImpl dbBufferData = new DbBufferDataImpl(recordModelInfo, 0L, 0L, new DbBufferConfigImpl(resourceStore));

        JRecord jRecord = dbBufferData.createCursor().createRecord();
		for (i = 0; i < combValsListVal.size(); i++) 
		{
			CombinationGroup cg = (CombinationGroup) combValsListVal.get(i);
			for (int j = 0; j < cg.getCombinationValueList().size(); j++) 
			{
				dbv = (DbValue[]) cg.getCombinationValueList().get(j);

				int col = 0;
				for (int k = 0; k < dbv.length; k++) 
				{
					while (set.contains(new Integer(col)))
						col++;
					jRecord.getCell(combValColDes[col++]).setValue(dbv[k]);
				}

				dbBufferData.addRecord(jRecord);
			}
		}
		dbBufferData.finish();

		return dbBufferData.getRd();
	}
	
	public IRelationData getAllDimensionsValueListForVCT(ResourceStore resourceStore, JetUUniverse jetUUniverse, String queryName, String mappingUnivName, String[] dislayStringArray, String[] qulifyArray) throws DSException
	{
		List createDimName = new ArrayList();
		List startWay = new ArrayList();
		List colDesList = new ArrayList();//this is an instance of DbColDesc
		List dbColDesList = new ArrayList();//this is an instance of String

		String dimName;
		DimensionInstance dimIns;
		int dimMaxi = dimInstances.length;
		// Every cube dimension comes first, in instance order, with an empty column name.
		// Qualified names not among them are appended after.
		for (int i = 0; i < dimMaxi; i++) 
		{
			dimIns = dimInstances[i];
			dimName = dimIns.getDimension().getName();
			createDimName.add(dimName);
			// Every column gets sort type 0.
			startWay.add(new Integer(0));//0--left -- physical order
			colDesList.add(jetUUniverse.getSQLType(queryName, mappingUnivName, dimIns.getDimension().getDefaultAttribute().getAliasName()).clone());
			dbColDesList.add("");
		}

		// dislayStringArray and qulifyArray are read at the same index, so they must be the same
		// length.
		int arrayLength = qulifyArray.length;
		for (int i = 0; i < arrayLength; i++) 
		{
			boolean containFlag = false;
			int nameMaxi = createDimName.size();
			for (int j = 0; j < nameMaxi; j++) 
			{
				dimName = (String) createDimName.get(j);
				// Only the qualified name is upper-cased, so this match relies on dimension names
				// already being upper case.
				if(qulifyArray[i].toUpperCase().equals(dimName)) 
				{
					containFlag = true;///it is contained, then go on
					break;
				}
			}//end of j
			if(!containFlag) 
			{
				createDimName.add(qulifyArray[i]);
				startWay.add(new Integer(0));//0--left -- physical order
				colDesList.add((DbColDesc) jetUUniverse.getSQLType(queryName, mappingUnivName, dislayStringArray[i]).clone());
				dbColDesList.add(dislayStringArray[i]);
			}
		}//end of i
		
		String[] dimQualifyName_u2 = new String[createDimName.size()];
		int[] sortType2 = new int[createDimName.size()];
		DbColDesc[] colDes = new DbColDesc[createDimName.size()];

		for (int i = 0; i < createDimName.size(); i++) 
		{
			dimQualifyName_u2[i] = (String) createDimName.get(i);
			sortType2[i] = ((Integer) startWay.get(i)).intValue();
			colDes[i] = (DbColDesc) colDesList.get(i);
			
		}

		BVValLstInfo bvValLstInfo = new BVValLstInfo(dimQualifyName_u2, sortType2);
		
		return buildDimensionsValueData(bvValLstInfo, resourceStore, colDes ,dbColDesList);

	}
	

	public VCTCubeViewResult executeVCTCubeViewModel(CubeViewModel cubeViewModel, IExpression memberSecurityFilter) throws DSException, JRStopEngineException 
	{
		if(cancelled)
			throw new JRStopEngineException();
		if(log.isDebugEnabled())
			log.debug("Begin execute CubeViewModel");
	    long start, stop;
	    
	    start = System.currentTimeMillis();
	    
	    // ------------debug message-----------------
		cubeViewModel.setMemberSecurityFilter(memberSecurityFilter);
	    if ( log.isDebugEnabled() || log.isDebugAll()) 
	    {
			String msg = describeModel(cubeViewModel);
			log.debug(msg);
	    }

	    // ------------------------------------------
	    
	    // Create base cuboid for Cube View
	    List cuboidsList = new ArrayList();
	    
	    // cuboidsList is filled in a fixed order: unfiltered no-condition cuboid, its row/column
	    // roll-up, the view base cuboid (with condition dimensions removed when present), and that
	    // cuboid's row/column roll-up. Reordering changes which cuboid sits at each index handed
	    // to VCTCubeViewResultImpl.
	    Cuboid cubeViewBaseCuboid = null;
	    Cuboid baseCuboid = null;
	    Cuboid noConditionEdgeBaseCuboid = null;
	    BitKey resultCubeKey = null;
	    
	    // Create cube metadata from cube view 
	    JCube cvCubeMetaData = buildModelCube(cubeViewModel);
	    
	 	resultCubeKey = baseCube.calculateCuboidKey(cvCubeMetaData);

	 	// Create cube filter from cube view
	    IKeyFilter resultFilter = AbstractKeyFilter.getKeyFilter(cubeViewModel, ((Cuboid) cuboids.get(baseKey)).getDimensionInstances());


	    //save the base cuboid for Cube View to get value list
	    cubeViewBaseCuboid = getCuboid(cvCubeMetaData, resultFilter, cubeViewModel.getAccessDenyList());
		if(log.isDebugEnabled())
			log.debug("End Create Cube View Base Cuboid");
	    baseCuboid = cubeViewBaseCuboid;
	    
	    // Build a copy of connected cube on edges mapped with the cube view
	    List conditionEdges = cubeViewModel.getConditionEdge();
	    // Clear the connections by aggregating from sub cube excluding condition dimensions

	    if (conditionEdges != null && conditionEdges.size() > 0) 
	    {
	    	// Build cube view cube metadata without condition dimensions
	    	JCube noConditionEdgeCube = buildNoConditionCube(cubeViewModel);
	    	
	    	// Clear condition edge of the view from condition dimensions and empty cells
	    	noConditionEdgeBaseCuboid = new Cuboid(this, noConditionEdgeCube);
	    	
	    	noConditionEdgeBaseCuboid.createCuboid(cubeViewBaseCuboid, null, swapFileName, baseCube, cubeViewModel.getAccessDenyList());
	    	
	    	// Once condition dimensions are aggregated away, the result key must describe the
	    	// cuboid without them.
	    	resultCubeKey = baseCube.calculateCuboidKey(noConditionEdgeCube);
	    	
	    	baseCuboid = noConditionEdgeBaseCuboid;
	    	
	    	if(log.isDebugEnabled())
	        	log.debug("End Clear Condition Edge");
	    }
	    // save base value list cuboid of empty condition edge
	    noConditionEdgeBaseCuboid = getCuboid(buildNoConditionCube(cubeViewModel), null, cubeViewModel.getAccessDenyList());
	    // Built with no filter, unlike the view base cuboid, so it holds all member values of the
	    // non-condition dimensions.
	    cuboidsList.add(noConditionEdgeBaseCuboid);
	    
	    // create row edge and column edge cuboid
	    JCube cvNoConditionCube = buildEdgeCube(cubeViewModel);
	    Cuboid cvNoConditionCuboid = new Cuboid(this, cvNoConditionCube);
        cvNoConditionCuboid.createCuboid(noConditionEdgeBaseCuboid, null, swapFileName, baseCube, cubeViewModel.getAccessDenyList());
	    cuboidsList.add(cvNoConditionCuboid);
	    cuboidsList.add(baseCuboid);
	    
	    JCube rowColumnCube = buildEdgeCube(cubeViewModel);
	    Cuboid rowColumnCuboid = new Cuboid(this, rowColumnCube);
	    rowColumnCuboid.createCuboid(baseCuboid, null, swapFileName, baseCube, cubeViewModel.getAccessDenyList());
	    cuboidsList.add(rowColumnCuboid);

	    // create cuboids for other info
	    Map otherInfoCuboidMap = new HashMap();
	    List cubeList = buildBaseCubes(cubeViewModel);
	    // One roll-up per ByOther sort prefix, keyed by its cuboid key. Equal prefixes from
	    // different edges share a key, and the later one replaces the earlier.
	    for (int i = 0, size = cubeList.size(); i < size; i ++)
	    {
	    	JCube subCube = (JCube)cubeList.get(i);
		    BitKey subCubeKey = baseCube.calculateCuboidKey(subCube);
	    	Cuboid subCuboid = new Cuboid(this, subCube);
	    	subCuboid.createCuboid(baseCuboid, null, swapFileName, baseCube, cubeViewModel.getAccessDenyList());
	    	otherInfoCuboidMap.put(subCubeKey, subCuboid);
	    }
	    
	    // Create VCT model result
		VCTCubeViewResultImpl vctCubeViewResultImpl = new VCTCubeViewResultImpl(this, cubeViewModel, resultCubeKey, otherInfoCuboidMap, cuboidsList, cubeViewModel.getAccessDenyList());

        stop = System.currentTimeMillis();
        if(log.isDebugEnabled())
            log.info("End execute CubeViewModel : " + (stop - start) + "ms");
        return vctCubeViewResultImpl;
	}


	private String describeModel(CubeViewModel cubeViewModel) throws DSException 
	{
		String msg = "CubeViewModel Info: {";
	
		List edge = null;
		DimensionModel dimModel = null;
		msg += "Access Deny List Size: " + cubeViewModel.getAccessDenyList().size() + ", ";
		msg += "Column Edge: [";
		edge = cubeViewModel.getColumnEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			dimModel = (DimensionModel) edge.get(i);
			msg += "DM: " + "Name: " + dimModel.getName() + ", IsMeasure: " + dimModel.isMeasure() + ", IsMeasureDimension: " + dimModel.isMeasureDimension() + ", ";
			if(dimModel.getSortInfo() != null)
			{
				msg += "SortType: " + dimModel.getSortInfo().getSortType() + ", SortOrder: " + dimModel.getSortInfo().getSortOrder();
				if(dimModel.getSortInfo().getSortByOtherMeasure() != null)
					msg += ", SortByOtherMeasure = " + dimModel.getSortInfo().getSortByOtherMeasure().toString();
				msg += ";";
			}
		}
		msg += "], ";
		
		msg += "Row Edge: [";
		edge = cubeViewModel.getRowEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			dimModel = (DimensionModel) edge.get(i);
			msg += "DM: " + "Name: " + dimModel.getName() + ", IsMeasure: " + dimModel.isMeasure() + ", IsMeasureDimension: " + dimModel.isMeasureDimension() + ", ";
			if(dimModel.getSortInfo() != null)
			{
				msg += "SortType: " + dimModel.getSortInfo().getSortType() + ", SortOrder: " + dimModel.getSortInfo().getSortOrder();
				if(dimModel.getSortInfo().getSortByOtherMeasure() != null)
					msg += ", SortByOtherMeasure = " + dimModel.getSortInfo().getSortByOtherMeasure().toString();
				msg += ";";
			}
		}
		msg += "], ";
		
		msg += "Legend Edge: [";
		edge = cubeViewModel.getLegendEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			dimModel = (DimensionModel) edge.get(i);
			msg += "DM: " + "Name: " + dimModel.getName() + ", IsMeasure: " + dimModel.isMeasure() + ", IsMeasureDimension: " + dimModel.isMeasureDimension() + ", ";
			if(dimModel.getSortInfo() != null)
			{
				msg += "SortType: " + dimModel.getSortInfo().getSortType() + ", SortOrder: " + dimModel.getSortInfo().getSortOrder();
				if(dimModel.getSortInfo().getSortByOtherMeasure() != null)
					msg += ", SortByOtherMeasure = " + dimModel.getSortInfo().getSortByOtherMeasure().toString();
				msg += ";";
			}
		}
		msg += "], ";
		
		msg += "Condition Edge: [";
		edge = cubeViewModel.getConditionEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			dimModel = (DimensionModel) edge.get(i);
			msg += "DM: " + "Name: " + dimModel.getName() + ", IsMeasure: " + dimModel.isMeasure() + ", IsMeasureDimension: " + dimModel.isMeasureDimension() + ", ";
			if(dimModel.getSortInfo() != null)
			{
				msg += "SortType: " + dimModel.getSortInfo().getSortType() + ", SortOrder: " + dimModel.getSortInfo().getSortOrder();
				if(dimModel.getSortInfo().getSortByOtherMeasure() != null)
					msg += ", SortByOtherMeasure = " + dimModel.getSortInfo().getSortByOtherMeasure().toString();
				msg += ";";
			}
		}
		msg += "]";
	
	// Generate format of dimension filter expression
    	if(cubeViewModel.getDimensionFilter() != null)
    		try {msg += "Dimension Filter: [" + cubeViewModel.getDimensionFilter().toExpString() + "]";} catch (ConditionException e) {throw new DSException(5045, e);}

    	if(cubeViewModel.getMemberSecurityFilter() != null)
    		try {msg += "Member Security Filter: [" + cubeViewModel.getMemberSecurityFilter().toExpString() + "]";} catch (ConditionException e) {throw new DSException(5045, e);}
    	
		msg += "}";
		
		return msg;
	}//end of describeModel()


	private JCube buildModelCube(CubeViewModel cubeViewModel) throws DSException
	{
		JCube cube = new CubeImpl("");

		List edge = cubeViewModel.getColumnEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				if(cube.getDimension(dn) == null)	// Dimension not added yet
					cube.addCubeMetaData(baseCube.getDimension(dn));
			}
		}
		edge = cubeViewModel.getRowEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				if(cube.getDimension(dn) == null)	// Dimension not added yet
					cube.addCubeMetaData(baseCube.getDimension(dn));
			}
		}
		edge = cubeViewModel.getLegendEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				if(cube.getDimension(dn) == null)	// Dimension not added yet
					cube.addCubeMetaData(baseCube.getDimension(dn));
			}
		}
		edge = cubeViewModel.getConditionEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				// Condition-edge names not in the base cube are skipped here. Names on the other
				// edges are added without that check.
				if(cube.getDimension(dn) == null && baseCube.getDimension(dn) != null) {
					cube.addCubeMetaData(baseCube.getDimension(dn));
				}
			}
		}

		return cube;
	}
	
	// Create a new cube metadata with no condition dimensions
	private JCube buildNoConditionCube(CubeViewModel cubeViewModel) throws DSException
	{
	    JCube noConditionCube = new CubeImpl("");
	    JDimension dimension;
		List edge;
	
		edge = cubeViewModel.getColumnEdge();
	    for (int i = 0; i < edge.size(); i++)
			if(!((DimensionModel) edge.get(i)).isMeasure()) 
			{
				String dimName = ((DimensionModel) edge.get(i)).getName();
				dimension = noConditionCube.getDimension(dimName);
				if(dimension == null)
					noConditionCube.addCubeMetaData(baseCube.getDimension(dimName));
			}
		
		edge = cubeViewModel.getRowEdge();
	    for (int i = 0; i < edge.size(); i++)
			if(!((DimensionModel) edge.get(i)).isMeasure()) 
			{
				String dimName = ((DimensionModel) edge.get(i)).getName();
				dimension = noConditionCube.getDimension(dimName);
				if(dimension == null)
					noConditionCube.addCubeMetaData(  baseCube.getDimension(dimName));
			}

		edge = cubeViewModel.getLegendEdge();
	    for (int i = 0; i < edge.size(); i++)
			if(!((DimensionModel) edge.get(i)).isMeasure()) 
			{
				String dimName = ((DimensionModel) edge.get(i)).getName();
				dimension = noConditionCube.getDimension(dimName);
				if(dimension == null)
					noConditionCube.addCubeMetaData(baseCube.getDimension(dimName));
			}
		
		return noConditionCube;
	}


	private JCube buildEdgeCube(CubeViewModel cubeViewModel) throws DSException
	{
		JCube cube = new CubeImpl("");
	
		List edge = cubeViewModel.getColumnEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				if(cube.getDimension(dn) == null)	// Dimension not added yet
					cube.addCubeMetaData(baseCube.getDimension(dn));
			}
		}
		edge = cubeViewModel.getRowEdge();
		for(int i = 0; i < edge.size(); i++)
		{
			DimensionModel dm = (DimensionModel) edge.get(i);
			if(!dm.isMeasure())	// If the currnet dimension model is not a measure dimension
			{
				String dn = dm.getName();
				if(cube.getDimension(dn) == null)	// Dimension not added yet
					cube.addCubeMetaData(baseCube.getDimension(dn));
			}
		}
		
		return cube;
	}
	
	/**
	 * build a list of cubes, one for each dimension prefix of an edge that ends with a dimension sorted by other measure
	 * @return a list of JCube instance
	 * @throws DSException
	 */
	private List buildBaseCubes(CubeViewModel cubeViewModel) throws DSException
	{
		List cubeList = new ArrayList();
		// For columns edge		
		List prefixes = buildSortPrefixes(cubeViewModel.getColumnEdge());
		for(Iterator it = prefixes.iterator(); it.hasNext();)
		{
			String[] prefixNames = (String[]) it.next();
			Map dimnameMap = new HashMap();
			JCube cube = new CubeImpl("");
			for(int i = 0; i < prefixNames.length; i ++)
			{
				if(!dimnameMap.containsKey(prefixNames[i]))
				{
					String dn = prefixNames[i];
					cube.addCubeMetaData(baseCube.getDimension(dn));
					dimnameMap.put(prefixNames[i], prefixNames[i]);
				}
			}
			cubeList.add(cube);
		}			
		// For row edge		
		prefixes = buildSortPrefixes(cubeViewModel.getRowEdge());
		for(Iterator it = prefixes.iterator(); it.hasNext();)
		{
			String[] prefixNames = (String[]) it.next();
			Map dimnameMap = new HashMap();
			JCube cube = new CubeImpl("");
			for(int i = 0; i < prefixNames.length; i ++)
			{
				if(!dimnameMap.containsKey(prefixNames[i]))
				{
					String dn = prefixNames[i];
					cube.addCubeMetaData(baseCube.getDimension(dn));
					dimnameMap.put(prefixNames[i], prefixNames[i]);
				}
			}
			cubeList.add(cube);
		}			
		// For legend edge		
		prefixes = buildSortPrefixes(cubeViewModel.getLegendEdge());
		for(Iterator it = prefixes.iterator(); it.hasNext();)
		{
			String[] prefixNames = (String[]) it.next();
			Map dimnameMap = new HashMap();
			JCube cube = new CubeImpl("");
			for(int i = 0; i < prefixNames.length; i ++)
			{
				if(!dimnameMap.containsKey(prefixNames[i]))
				{
					String dn = prefixNames[i];
					cube.addCubeMetaData(baseCube.getDimension(dn));
					dimnameMap.put(prefixNames[i], prefixNames[i]);
				}
			}
			cubeList.add(cube);
		}			
		return cubeList;
	}

	/**
	 * build a string list of sorting name series from cube edge
	 */
	private List buildSortPrefixes(List edgeList) 
	{
		List prefixList = new ArrayList();
		for (int i = 0; i < edgeList.size(); i++)
		{
			DimensionModel dm = (DimensionModel)edgeList.get(i);
			// For each non-measure entry sorted ByOther at position i, records the names of
			// entries 0..i. For example, [A, B, C] with B and C sorted ByOther gives [A, B] and
			// [A, B, C].
			if(!dm.isMeasure() && dm.getSortInfo() != null && dm.getSortInfo().getSortType() == SortInfo.ByOther)
			{
				String[] prefix = new String[i+1];
				for(int j = 0; j <= i; j++)
				{
					DimensionModel prefixDm = (DimensionModel) edgeList.get(j);
					prefix[j] = prefixDm.getName();
				}
				prefixList.add(prefix);
			}
		}
		
		return prefixList;
	}

	// Methods inherite from JCubeInstance interface
	public JCube getCube()
	throws DSException
	{
		return baseCube;
	}
	
	//Get dimension instances to build cube base on
	public DimensionInstance[] getDimensionInstances()
	{
		return this.dimInstances;
	}
	
	protected void	setDimensionInstances(DimensionInstance[] dimensionInstances)
	{
		this.dimInstances = dimensionInstances;
	}

	protected void setCuboids(Map cuboids)
	{
		this.cuboids = cuboids;
	}

	protected Map getCuboids()
	{
		return this.cuboids;
	}

	/**
	 * Release memeory
	 */
	public void finishBuilding() throws DSException
	{
		if(record != null)
		{
			record.close();
			record = null;
			cursor.close();
			cursor = null;
		}
	}


	/**
	 * Cancels currently running engine.
	 */
	public void cancel()
	{
		// Marks this instance cancelled and passes the cancel to every cuboid, so running builds
		// can stop.
		this.cancelled = true;
		if(this.cuboids == null)
			return;
		Iterator it = this.cuboids.values().iterator();
		while(it.hasNext())
		{
			Cuboid cbo = (Cuboid) it.next();
			cbo.cancel();
		}
	}


	/**
	 * Get total memory usage of this cube instance
	 * @return the total memory usage in bytes 
	 */
	public long size() throws DSException
	{
		return memorySize;
	}

	private void setPushDown(boolean pushDown) {
		this.pushDown = pushDown;
	}

	public boolean isPushDown() {
		return pushDown;
	}


	public AggResultInfo getAggInRelationMap()
	{
		return aggResultInfo;
	}


	/**
	 * Get swap id
	 * @return swapId - swap name which can distinguish swaps from each cube 
	 */
	public String getSwapID()
	{
		return swapId;
	}


	/**
	 * Get swap disk flag
	 * @return swapDisk - same as user's swap disk  
	 */
	public boolean isSwapDisk()
	{
		return swapDisk;
	}

	/**
	 * Get do swap flag
	 * @return true if cell data is stored in swap file
	 */
	public boolean isDoSwapInUse()
	{
		return doSwap;
	}


	/**
	 * Set name of swap file
	 * @param swapFileName full swap file name in absolute path 
	 */
	public void setSwapFileName(String swapFileName)
	{
		this.swapFileName = swapFileName;		
	}


	public boolean isBaseCuboidKey(BitKey cuboidKey)
	{
		// Compares by value, so a key that is not the cached instance still matches.
		return (baseKey.equals(cuboidKey));
	}

	/**
	 * Reads fields in exactly the order writeExternal writes them: version, state, reference
	 * count, cancel flag, swap settings, base cube, dimension instances, base and top keys, then
	 * the cuboids. Any change to one method must be made in the other, or every later field is
	 * read from the wrong position.
	 */
	public void readExternal(ObjectInput in)
								throws IOException, ClassNotFoundException 
	{
		if(log.isDebugEnabled())
			log.debug("Begin Load Cube Instance");
		long startTime = System.currentTimeMillis();
		
		// Mendatory member
		this.versionID = in.readInt();
		this.state = in.readInt();
		this.refCount = in.readInt();
		this.cancelled = in.readBoolean();
		
		// Members not always set
		this.swapId = (String)in.readObject();		
		this.swapDisk = in.readBoolean();
		this.memoryQuota = in.readLong();
		this.memorySize = in.readLong();
		this.doSwap = in.readBoolean();
		
		// Meta data
		this.baseCube = (CubeImpl)in.readObject();
		
		// Dimension instances and internal member
		this.dimInstances = new DimensionInstance[in.readInt()];	// Init array with size and read members
		for(int i = 0; i < dimInstances.length; i++)
		{
			this.dimInstances[i] = (DimensionInstance) in.readObject();
			int j = 0;
			JDimension[] dim = new JDimension[0];
			try
			{
				dim = this.baseCube.getDimensions();
			}
			catch (DSException e)
			{
				if(log.isDebugEnabled())
					log.debug(e.getMessage());
			}
			// Points each loaded dimension instance at the JDimension of the loaded base cube with
			// the same mapping name, so both share one object. If no name matches, the instance
			// keeps the dimension it was read with. If getDimensions failed above, dim is empty
			// and nothing is rebound.
			for (j = 0; j < dim.length; j ++)
			{
				if (this.dimInstances[i].getDimension().getDimensionKeyDescription().getMappingName().equals(
					dim[j].getDimensionKeyDescription().getMappingName()))
			    {
					this.dimInstances[i].setDimension(dim[j]);
					break;
			    }
			}
		}
		
		// Cuboids map
			// Base cuboid key
		this.baseKey = (BitKey)in.readObject();
			// Top cuboid key
		this.topKey = (BitKey)in.readObject();
		
		int size = in.readInt();
		// Sized so the expected number of cuboids fits without a rehash at the default 0.75 load
		// factor. For example, 6 cuboids give 6 / 0.75 + 1 = 9 buckets, and 9 * 0.75 = 6.75 >= 6.
		this.cuboids = new HashMap((int)( size / 0.75 ) + 1);
		for (int i = 0; i < size; i ++)
		{
			BitKey key = (BitKey) in.readObject();
			boolean hasDimInst = in.readBoolean();
			
			Cuboid uc = new Cuboid();	// Cuboid to unload
			JCube uccm = null;			// Metadata for cuboid to unload
			try {
				uccm = new CubeImpl("");
			} catch (DSException e) {
				if(log.isDebugEnabled())
					log.debug(e.getMessage());
			}
			DimensionInstance[] updis = null;
			
			// Rebuild dimension instance map
			if(hasDimInst == true)		// If cuboid has dimension instances
			{
				// Read dimension index instances
				int[] dimRefIdx = (int[])in.readObject();
				// Rebuilds the cuboid's dimension list from positions in this.dimInstances, so
				// dimInstances must be fully read before any cuboid. The cuboid's metadata is
				// built from those same shared instances.
				updis = new DimensionInstance[dimRefIdx.length];
				for(int j = 0; j < dimRefIdx.length; j++)
				{
					DimensionInstance di = this.dimInstances[dimRefIdx[j]];
					try
					{
					if(uccm != null) {
						uccm.addCubeMetaData(di.getDimension());
					}
					}
					catch (DSException e)
					{
						if(log.isDebugEnabled())
							log.debug(e.getMessage());
					}
					updis[j] = di;
				}
			}
			
			uc.setOwner(this);
			uc.setCuboidMetaData(uccm);
			
			uc.setDimensionInstances(updis);

			// Read cell array
			Cells c = (Cells)in.readObject();
			c.initBaas();
			// Uses the doSwap value read earlier from this stream, so this side takes the same
			// branch as the writer did.
			if(!this.isDoSwapInUse())
			{
				int cellStartIdx = 0;
				int cellEndIdx = c.size;
				c.readData(in, cellStartIdx, cellEndIdx);
			}
			uc.setCells(c);
			
			this.cuboids.put(key, uc);
		}
		
		long endTime = System.currentTimeMillis();
		if(log.isDebugEnabled())
		{
			log.debug("Cube Instance A: " + toString().split("@")[1]);
			log.debug("End Load Cube Instance : " + (endTime - startTime));
		}
		return;		
	}//end of readExternal


	/**
	 * Mirror of readExternal; both sides must keep the same field order. Cell data is only written
	 * when doSwap is false, so with swapping on the stream holds just the Cells objects and the
	 * data stays in the swap file.
	 */
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		if(log.isDebugEnabled())
			log.debug("Begin Unload Cube Instance");
		long startTime = System.currentTimeMillis();
		
		// Mendatory member
		out.writeInt(this.versionID);
		out.writeInt(this.state);
		out.writeInt(this.refCount);
		out.writeBoolean(this.cancelled);
		
		// Members not always set
		out.writeObject(swapId);
		out.writeBoolean(swapDisk);
		out.writeLong(memoryQuota);
		out.writeLong(memorySize);
		out.writeBoolean(doSwap);
		
		// Metadata
		out.writeObject(baseCube);
		
		// Dimension instances and internal member
		out.writeInt(dimInstances.length);
		for(DimensionInstance di : dimInstances)
			out.writeObject(di);
		
		// Cuboids map
			// Base cuboid key
		out.writeObject(baseKey);
			// Top cuboid key
		out.writeObject(topKey);
		
		// Copies the keys to an array so the count written and the entries written come from one
		// snapshot.
		Object[] keys = cuboids.keySet().toArray();
		out.writeInt(keys.length);
		for (Object keyObj : keys)
		{
			BitKey key = (BitKey) keyObj;
			Cuboid mc = (Cuboid)cuboids.get(key);	// Cuboid to cache
			out.writeObject(key);
			if(mc.getDimensionInstances() == null)
			{
				out.writeBoolean(false);
				mc.dimRefIndex = null;		// Set dimRefIndex
			}
			else
			{
				out.writeBoolean(true);
				
				// Save dimension instance references M:M
				
				int[] dimRefIdx = new int[mc.getDimensionInstances().length];	// Dimension index array
				for(int i=0; i<dimRefIdx.length; i++)
				{
					DimensionInstance di = mc.getDimensionInstances()[i];
					for(int j=0; j<dimInstances.length; j++)
					{
						DimensionInstance dimInst = dimInstances[j];
						if(di.getName().equals(dimInst.getName()))
						{
							dimRefIdx[i] = j;
							break;
						}
					}
				}
				mc.dimRefIndex = dimRefIdx;						// Set dimRefIndex
				out.writeObject(mc.dimRefIndex);
			}
			// Cell array
			out.writeObject(mc.getCells());
			if(!this.isDoSwapInUse())
			{
				int cellStartIdx = 0;
				int cellEndIdx = mc.getCells().size;
				mc.getCells().writeData(out, cellStartIdx, cellEndIdx);
			}
		}
		
		long endTime = System.currentTimeMillis();
		if(log.isDebugEnabled())
		{
			log.debug("Cube Instance A: " + this.toString());
			log.debug("End Unload Cube Instance : " + (endTime - startTime));
		}
		return;
	}//end of writeExternal


	private long memoryUsage()
	{
		return 0;
	}

}
