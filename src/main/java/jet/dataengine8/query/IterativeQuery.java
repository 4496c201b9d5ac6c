/*
 * A raw-data query that depends on another query, found through the manager by baseId, and carries
 * input mapping names alongside the inherited output mapping names. check() validates its own
 * names and then requires the base query to exist, be a raw-data query and be open before checking
 * it too; setCannotBeChange freezes the base query together with this one. Copies share the
 * mapping-name arrays rather than cloning them.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.util.DSLog;

public class IterativeQuery extends ARawDataQuery implements JIterativeQuery
{
    /**
     * Per-instance logger named after the runtime class.
     */
    protected  final DSLog log = DSLog.getDSLog(getClass().getName());
    private static String QUERY_NAME = "IterativeQuery";
    private int baseId;
    private String [] inputMappingNames;

	public IterativeQuery() throws DSException
	{
	}
	/**
	 * Create a AD Hoc HDS query
	 */
	public IterativeQuery(QueryManager manager, int id) throws DSException
	{
		super(manager, id);
		log.externalDebug(1017, new Object[] {
			"Iterative Query", String.valueOf(id)
		});
	}

    /**
     * Pushdown is never offered for this query type.
     */
    public boolean supportPushdown() {
        return false;
    }

    public JQuery copy(int id) throws DSException
	{
		// The catalog, base id and both name arrays are passed to the copy by reference through
		// the setters.
		IterativeQuery query = new IterativeQuery(manager, id);
		query.setCatalog( universe);
        query.setBaseId(baseId);
        query.setInputMappingNames( inputMappingNames);
        query.setMappingNames(mappingNames);
		return query;
	}

	public ARawDataQuery copy() throws DSException
	{
		return duplicate();
	}
	/**
	 * Like copy(int), but built with the no-argument constructor and also carrying catalogID;
	 * copy() delegates here.
	 */
	public ARawDataQuery duplicate() throws DSException{
		IterativeQuery query = new IterativeQuery();
        query.catalogID = catalogID;
        query.setCatalog(universe);
        query.setBaseId(baseId);
		query.setInputMappingNames(inputMappingNames);
		query.setMappingNames(mappingNames);
		return query;
	}

    public int getBaseId() throws DSException
    {
        return baseId;
    }

	public String [] getInputMappingNames() throws DSException
	{
		return inputMappingNames;
	}
    public void setBaseId(int baseid)throws DSException
    {
        this.baseId=baseid;
    }

	public void setInputMappingNames(String [] bv_mappingnames) throws DSException
	{
		this.inputMappingNames = bv_mappingnames;
	}

	public void dump() throws DSException
	{
		checkClose();
		if (!DSLog.isAdhoc() || !log.isDebugEnabled())
			return;
		log.debug("Iterative Query:");
		log.indent(QUERY_NAME);
		super.dump();
        log.debug("base query id: "+ baseId);
		log.debug("universe: ".concat(String.valueOf(universe == null ? "null" : universe.getName())));
		log.debug("dataSourceName: " + dataSourceName);
		log.debug("bvQueryName: " + bvQueryName);
		log.debug("Input mapping name: size = " + inputMappingNames.length);
		log.indent(QUERY_NAME);
		for (int i=0;i<inputMappingNames.length;i++){
			log.debug(inputMappingNames[i]);
		}
		log.debug("output mapping name: size = " + mappingNames.length);
		log.indent(QUERY_NAME);
		for (int i=0;i<mappingNames.length;i++){
			log.debug(mappingNames[i]);
		}
		log.deIndent(QUERY_NAME);
		log.debug("End Iterative Query.");
	}

	public void check() throws DSException, JRStopEngineException{
        super.check();
		// An empty input array passes, but output mapping names need at least one entry.
		if (inputMappingNames == null){
			throw new DSException(1139);
		}
		
		if (mappingNames==null || mappingNames.length < 1)
        {
            throw new DSException(1140);
        }
        
       // check base RawDataQuery
        JQuery query = manager.getQuery(baseId);
        // A null lookup is reported as the base query having been closed; a query of another type
        // is reported with its type.
        if (query == null || !(query instanceof JRawDataQuery))
        {
            String qtype = query == null ? "The based raw data query was closed." : query.getQueryType();
            throw new DSException(1141, new Object[] {
            	String.valueOf(baseId), qtype
            });
        }
        else if (query.isClosed())
        {
            throw new DSException(1142, new Object[] {
            	id.toString(), String.valueOf(baseId)
            });
        }
        else{
        	query.check();
        }
	}

	public void close() throws DSException{
		// Returns early when already closed, so super.close is skipped on repeated calls.
		if (isClose)
			return;
		
		super.close();
	}

	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		// The base query is frozen as well, so it must be reachable through the manager by baseId
		// when this runs.
		manager.getQuery(baseId).setCannotBeChange();
	}

    /**
     * Always false for this query type.
     */
    public boolean isDemand()
    {
        return false;
    }
}
