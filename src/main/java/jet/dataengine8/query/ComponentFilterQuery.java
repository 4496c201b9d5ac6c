/*
 * Holds a filter expression that is applied on top of a base query named by baseId. The query
 * manager looks up that base query whenever it is needed. check rewrites names in the filter using
 * the base raw data query's catalog and data source. Pushdown support, realtime state and
 * incremental state are read from the base or root query, not stored here. A display value count
 * can be staged separately and applied later by reset.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDbBufferDataFactory;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

/**
 * This is a ComponentFilterQuery aggregate value query after a group query that is only used internally.<p>
 */
public class ComponentFilterQuery extends AQuery implements JComponentFilterQuery
{

    private ParameterValueList parameterValueList;
    
    private IExpression componentFilter;

    private int baseId;
    
    protected RawDataQueryOption option = new RawDataQueryOption();
    
    /**
     * Current display count. It starts at 20 and changes only through setDisplayValueNumber or
     * reset.
     */
    private int displayValueNumber = 20; 
    /**
     * Staged count that reset copies into displayValueNumber.
     */
    private int resetValueNumber = 0;
    
    private JDbBufferDataFactory dbBufferDataFactory;
    
    /**
     * Filled in by AggQuery.setBaseId when an aggregation query names this query as its base.
     */
    private int aggQueryId;

    /**
     * Construct a ComponentFilterQuery
     */
    public ComponentFilterQuery() throws DSException
    {
    }

    /**
     * Constructs a ComponentFilterQuery.
     * @param manager The query manager.
     * @param id The query Id.
     */
    public ComponentFilterQuery(QueryManager manager, int id) 
            throws DSException
    {
        super("ComponentFilterQuery", manager, id);
    }

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#getParameterValues()
	 */
	public ParameterValueList getParameterValues() throws DSException
	{
		super.checkClose();
		return parameterValueList;
	}

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#setParameterValues(jet.dataengine.api.query.ParameterValueList)
	 */
	public void setParameterValues(ParameterValueList parameterValues)
			throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		parameterValueList = parameterValues; 
	}

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#getBaseId()
	 */
	public int getBaseId() throws DSException
	{
		super.checkClose();
		return baseId;
	}

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#setBaseId(int)
	 */
	public void setBaseId(int baseId) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.baseId = baseId;
	}

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#copy(int)
	 */
	public JQuery copy(int id) throws DSException
	{
		super.checkClose();
        // Only baseId and componentFilter carry over, and the filter expression object is shared.
        // Parameter values, option, display counts, buffer factory and aggQueryId start fresh.
        ComponentFilterQuery query = new ComponentFilterQuery(manager, id);
        query.baseId = baseId;
        query.componentFilter = componentFilter;
		return query;
	}

	/**
	 * @see jet.dataengine.api.query.JComponentFilterQuery#copy()
	 */
	public JQuery copy() throws DSException
	{
		super.checkClose();
        // Same partial copy as above, but built with the no-arg constructor, so the copy has no
        // manager or id.
        ComponentFilterQuery query = new ComponentFilterQuery();
        query.baseId = baseId;
        query.componentFilter = componentFilter;
		return query;
	}

	public void setQueryOption(RawDataQueryOption option) throws DSException
	{
        super.checkClose();
        super.checkCanBeChange();
        this.option = option;
	}

	public RawDataQueryOption getQueryOption() throws DSException
	{
		return option;
	}
	
    public IExpression getComponentFilter()
    {
        return this.componentFilter;
    }

    public void setComponentFilter(IExpression componentFilter)
    {
        this.componentFilter = componentFilter;
    }

	public boolean supportPushdown() throws DSException
	{
		// The base query must be a JRawDataQuery, and the answer is whatever that base reports.
		return ((JRawDataQuery) manager.getQuery(baseId)).supportPushdown();
	}
	
	public void close() throws DSException
	{
		// A second close returns at once, so closing twice is harmless.
		if(isClose)
		{
			return;
		}
		super.close();
	}
    // replace jsExpression to DVParameter or Parameter
    public void check() throws DSException, JRStopEngineException
    {
		super.check();
		JQuery query = this.manager.getQuery(this.baseId); 
		// Group and HDS bases carry no catalog, so the filter is left as is.
		if (query instanceof JGroupQuery || query instanceof JHDSQuery)
			return;
		ARawDataQuery adomsqLQ = (ARawDataQuery) query;
		JetUUniverse catalog = adomsqLQ.getCatalog();
		String dataSourceName = adomsqLQ.getDataSourceName();
		// Names are rewritten only when the base's catalog and data source both resolve. Otherwise
		// the filter stays unchanged and no error is raised.
		if (catalog != null && dataSourceName != null && catalog.getDatabase(dataSourceName) != null)
		{
		    ResourceContainer container = new ResourceContainer(catalog, dataSourceName, this.getParameterValues());
			IExpression condition = this.componentFilter;
		    // Names in the filter are resolved against the catalog, data source and this query's
		    // parameter values, and the rewritten expression replaces the stored one.
		    condition = ExpressionToolKit.replaceAllName(container, condition);
		    this.componentFilter = condition;
		}
    }

    public void setDisplayValueNumber(int num)
    {
        // Setting both values keeps a later reset from undoing this count.
        this.displayValueNumber = num;
        this.resetValueNumber = num;
    }
    
    public void resetDisplayValueNumber(int num)
    {
        // Only the staged value changes. For example, after setDisplayValueNumber(20) and
        // resetDisplayValueNumber(50), getDisplayValueNumber still returns 20 until reset() is
        // called, and then it returns 50.
        this.resetValueNumber = num;
    }
    
    public void reset() throws DSException
    {
        // When the two counts already match, nothing changes.
        if(this.resetValueNumber != this.displayValueNumber)
            this.displayValueNumber = this.resetValueNumber;
    }
    
    public int getDisplayValueNumber()
    {
        return this.displayValueNumber;
    }
    
	public final boolean isRealtimeQuery() throws DSException
	{
		return getRootQuery().isRealtimeQuery();
	}

    public JDbBufferDataFactory getDbBufferDataFactory()
    {
        return dbBufferDataFactory;
    }

    public void setDbBufferDataFactory(JDbBufferDataFactory dbBufferDataFactory)
    {
        this.dbBufferDataFactory = dbBufferDataFactory;
    }

	public int getAggQueryId()
	{
		return aggQueryId;
	}
	public void setAggQueryId(int aggQueryId)
	{
		this.aggQueryId = aggQueryId;
	}

	public int getValueNumber() throws DSException
	{
        if(isIncrementalQuery())
            return getRootQuery().getIncrementalInfo().getValueNumber();
        // -1 marks a non-incremental query, since no value number applies.
        return -1;
	}
	public String[] getUniqueKeys() throws DSException
	{
        if(isIncrementalQuery())
            return getRootQuery().getIncrementalInfo().getUniqueKeys();
        // For a non-incremental query this returns null, not an empty array, so callers must check
        // for null.
        return null;
	}
	
	public boolean isIncrementalQuery() throws DSException 
	{
		// Incremental state always comes from the root query's IncrementalInfo.
		return getRootQuery().isIncrementalQuery();
	}
}
