/*
 * Describes a cube built over a raw-data base query, which is referenced by baseId and looked up
 * through the query manager, as an array of dimensions and an array of measure members. The
 * setters need an open, changeable query. check() needs the opposite: the query must already be
 * frozen with setCannotBeChange before it resolves and checks the base query and rejects duplicate
 * names. The arrays are cloned on the way in and out, while copies share them. clearMemory drops
 * both arrays. The memory quota, swap-disk flag and extender are plain fields without checks.
 */
package jet.dataengine8.query;

import java.util.HashMap;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CubeQueryExtender;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;

public class CubeQuery extends AQuery implements JCubeQuery {

	/**
	 * Id of the raw-data query the cube reads; check() looks it up through the manager.
	 */
	private int baseId;

	/**
	 * Shared empty arrays keep both array fields non-null from construction until clearMemory.
	 */
	private static final Dimension[] EMPTY_DIMENSIONS = new Dimension[0];

	private Dimension[] dimensions = EMPTY_DIMENSIONS;

	private static final MeasureMember[] EMPTY_MEASURE_MEMBERS = new MeasureMember[0];

	private MeasureMember[] measureMembers = EMPTY_MEASURE_MEMBERS;
	
	private CubeQueryExtender extender = new CubeQueryExtender();

	private static final String QUERY_NAME = "CubeQuery";

	private CubeQueryOption option;
	
	/**
	 * Zero until set; copies do not carry it, nor the swap flag, option or extender.
	 */
	private long memoryQuota = 0;
	
	private boolean swapDisk = false;
	
	public CubeQuery() {
	}

	public CubeQuery(QueryManager queryManager, int queryID) throws DSException {
		super(QUERY_NAME, queryManager, queryID);
		log.externalDebug(1007, new Object[] { QUERY_NAME, String.valueOf(queryID) });
	}

	/**
	 * After this, getQueryOption returns non-null: a missing option is replaced with
	 * CubeQueryOption.defaultOption.
	 */
	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		if (option == null)
			option = CubeQueryOption.defaultOption;
		else
			option.setCannotBeChange();
	}

	public int getCubeQueryId() throws DSException {
		return super.getQueryId();
	}

	public int getBaseId() throws DSException {
		super.checkClose();
		return baseId;
	}

	public void setBaseID(int baseID) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.baseId = baseID;
	}

	/**
	 * The checks run in a fixed order: the query is open, the query is frozen, the base id names a
	 * JRawDataQuery, and that query is not closed. Only then is the base query's own check() run,
	 * and last of all the name uniqueness test.
	 */
	public void check() throws DSException, JRStopEngineException {
		super.checkClose();

		if (canBeChange)
			throw new DSException(1094, new Object[] { String.valueOf(id) });

		JQuery baseQuery = manager.getQuery(baseId);
		if (baseQuery == null || !(baseQuery instanceof JRawDataQuery))
			throw new DSException(1065, new Object[] { String.valueOf(baseId) });
		if (baseQuery.isClosed())
			throw new DSException(1134, new Object[]{id.toString(), String.valueOf(baseId)});
		
		baseQuery.check();

		// dimension and measure member names share one namespace
		HashMap names = new HashMap(dimensions.length + measureMembers.length);

		int size = dimensions.length;
		String tmpName;
		for (int i = 0; i < size; ++i) {
			tmpName = dimensions[i].getName();
			if (names.get(tmpName) != null)
				throw new DSException(1066, new Object[] { tmpName });
			else
				names.put(tmpName, tmpName);
		}

		size = measureMembers.length;
		for (int i = 0; i < size; ++i) {
			tmpName = measureMembers[i].getName();
			if (names.get(tmpName) != null)
				throw new DSException(1066, new Object[] { tmpName });
			else
				names.put(tmpName, tmpName);
		}
	}

	/**
	 * The copy shares the dimension and measure arrays. Later sets on either query do not affect
	 * the other, because the setters store a new clone and never write into the existing array.
	 */
	public JQuery copy(int id) throws DSException {
		super.checkClose();
		CubeQuery tmpQuery = new CubeQuery(manager, id);

		tmpQuery.baseId = baseId;
		tmpQuery.dimensions = dimensions;
		tmpQuery.measureMembers = measureMembers;

		return tmpQuery;
	}

	/**
	 * Same as copy(int), but without a manager or query id.
	 */
	public JQuery copy() throws DSException {
		super.checkClose();
		CubeQuery tmpQuery = new CubeQuery();

		tmpQuery.baseId = baseId;
		tmpQuery.dimensions = dimensions;
		tmpQuery.measureMembers = measureMembers;

		return tmpQuery;
	}

	public Dimension[] getDimensions() throws DSException {
		super.checkClose();
		// The caller gets its own array, but the Dimension elements are the same objects.
		return dimensions.clone();
	}

	public void setDimensions(Dimension[] dimensions) throws DSException {
		super.checkClose();
		super.checkCanBeChange();

		// A null argument is ignored and the previous array is kept.
		if (dimensions != null) {
			this.dimensions = dimensions.clone();
		}
	}

	public MeasureMember[] getMeasureMembers() throws DSException {
		super.checkClose();
		return measureMembers.clone();
	}

	public void setMeasureMembers(MeasureMember[] measureMembers) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		if (measureMembers != null) {
			this.measureMembers = measureMembers.clone();
		}
	}

	public void setDetails(Detail[] details) throws DSException {
		super.checkClose();
		super.checkCanBeChange();

	}

	/**
	 * The close check comes before the debug test, so a closed query throws even when logging is
	 * off. Each log.indent below is matched by a log.deIndent, so the logger's indentation is back
	 * at its starting level when the method ends.
	 */
	public void dump() throws DSException {
		checkClose();
		if (!log.isDebugEnabled()) {
			return;
		}
		log.debug("cube query:");
		log.indent(QUERY_NAME);

		super.dump();

		log.debug("base query id: " + baseId);

		log.debug("Dimensions:");
		log.indent(QUERY_NAME);
		log.debug("size = " + dimensions.length);
		for (int i = 0, size = dimensions.length; i < size; ++i)
			dimensions[i].dump();
		log.deIndent(QUERY_NAME);
		log.debug("Dimensions:");
		log.indent(QUERY_NAME);
		log.debug("size = " + measureMembers.length);
		for (int i = 0, size = measureMembers.length; i < size; ++i)
			measureMembers[i].dump();
		log.deIndent(QUERY_NAME);
		log.debug("Dimensions:");
		log.indent(QUERY_NAME);

		log.deIndent(QUERY_NAME);

		log.deIndent(QUERY_NAME);
		log.debug("End cube query.");

	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JQuery#getQueryOption()
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return option;
	}
	
	/**
	 * A repeated close returns at once, so the parent's close runs only once.
	 */
	public void close() throws DSException
	{
		if (isClose == true)
			return;
		super.close();
	}

	/**
	 * Also frees the two arrays after the parent has released its own state.
	 */
	protected void clearMemory()
	{
		super.clearMemory();

		dimensions = null;
		measureMembers = null;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeQuery#getExtender()
	 */
	public CubeQueryExtender getExtender()
	{
		return extender;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeQuery#getMemoryQuota()
	 */
	public long getMemoryQuota()
	{
		return memoryQuota;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeQuery#setMemoryQuota(long)
	 */
	public void setMemoryQuota(long memoryQuota)
	{
		this.memoryQuota = memoryQuota;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeQuery#isSwapDisk()
	 */
	public boolean isSwapDisk()
	{
		return swapDisk;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeQuery#setSwapDisk(boolean)
	 */
	public void setSwapDisk(boolean swapDisk)
	{
		this.swapDisk = swapDisk;
	}
	
}
