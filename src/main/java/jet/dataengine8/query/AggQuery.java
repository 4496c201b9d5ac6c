/*
 * Stores the id of an aggregation query's base query and reports a cube apply to an optional
 * listener. applyCube marks the apply as started and sends the root query's data source, query
 * name and business view name to startApply. close later sends the same three values to
 * applyFinished and then closes the query.
 */
package jet.dataengine8.query;

import com.mirevo.api.crd.ApplyCubeListener;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JAggQuery;
import jet.dataengine.api.query.JRawDataQuery;

/** 
 * This class is super class of agg query.<br>
 */ 
public abstract class AggQuery extends AQuery implements JAggQuery
{
    int baseId;
    
    private ApplyCubeListener applyCubeListener;
    private boolean applyFinished = false;
    
    /**
     * Constructor a aggregation query.
     * @param type the aggregation query type.
     * @param manager the query manager.
     * @param id the aggregation query id.
     * @throws DSException
     */
    public AggQuery(String type, QueryManager manager, int id) throws DSException
    {
        super(type, manager, id);
    }

    /**
     * Constructor a aggregation query.
     */
    public AggQuery() 
    {
    }

    /**
     * @see jet.dataengine.api.query.JAggQuery#getBaseId()
     */
    public int getBaseId() throws DSException
    {
        super.checkClose();
        return this.baseId;
    }

    /**
     * @see jet.dataengine.api.query.JAggQuery#setBaseId(int)
     */
    public void setBaseId(int baseId) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        // The base query is cast to ComponentFilterQuery, so a base id that names any other query
        // type fails here. The base is given this query's id before baseId is stored.
        ComponentFilterQuery componentFilter = (ComponentFilterQuery) manager.getQuery(baseId);
        componentFilter.setAggQueryId(id);
        this.baseId = baseId;
    }

	public ApplyCubeListener getApplyCubeListener()
	{
		return applyCubeListener;
	}

	public void setApplyCubeListener(ApplyCubeListener applyCubeListener)
	{
		this.applyCubeListener = applyCubeListener;
	}
	
	public void close() throws DSException
	{
		// The event fires only after applyCube has run with a listener set. Closing a query that
		// never applied sends no finish event.
		if(applyFinished && applyCubeListener != null)
		{
			JRawDataQuery query = getRootQuery();
			String dataSourceName = query.getDataSourceName();
			String queryName = query.getQueryName();
			String cubeName = query.getBvName();
			applyCubeListener.applyFinished(dataSourceName, queryName, cubeName);
		}
		super.close();
	}
	
	public void applyCube() throws DSException
	{
		if(applyCubeListener == null)
		{
			return;
		}
		// This is set before the listener is called, so close still reports the finish even if
		// startApply throws.
		applyFinished = true;
		JRawDataQuery query = getRootQuery();
		String dataSourceName = query.getDataSourceName();
		String queryName = query.getQueryName();
		String cubeName = query.getBvName();
		applyCubeListener.startApply(dataSourceName, queryName, cubeName);
	}
}
