package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import jet.JRStopEngineException;
import jet.acl.SecurityContextAdapter;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.ARawDataQueryExtender;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MemberSecurityEntry;

import toolkit.db.PsqlJoin;

/**
 * This implements JRawDataQuery.
 */
public abstract class ARawDataQuery extends AQuery implements JRawDataQuery 
{
    private static String NULL_ParameterList = "ARawDataQuery";
    
    protected static final MappingNameBindInfo[] ZERO_MAPPING_NAME_ARRAY = new MappingNameBindInfo[0];
    protected static final JetRptFormula[] ZERO_FORMULA_ARRAY = new JetRptFormula[0];
    protected static final String[] ZERO_STRING_ARRAY = new String[0];
    protected static final PsqlJoin[] ZERO_JOIN_ARRAY = new PsqlJoin[0];
    // Mapping name.
    protected String[] mappingNames = ZERO_STRING_ARRAY;
	// Hold the jdbc data import resource universe.
	protected JetUUniverse universe;
	// the data source name.
	protected String dataSourceName;
    // business view query name
    protected String bvQueryName;
    
    // business view query name type
    protected int bvQueryNameType;
    
    // catalog key
    protected CatalogKey catalogID;

    // Parameter value.
    protected ParameterValueList parameterValueList;

    // Special field.
    protected SpecialFields specialFields;

    // Security context.
    protected  SecurityContext securityContext;

    // Record level filter.
    protected IExpression filters;

    // for batch run query judge
    protected boolean  isBatchRun = false;

    protected RawDataQueryOption option;
    // Record level filter in string format.
    protected String strFilters;
    // is share
	protected boolean share;
	private Hashtable reportFormulas;
	
	private boolean realtimeQuery = false;
	private boolean needSystemRefreshTime;

	private ShareInfo shareInfo;
	private IncrementalInfo incrementalInfo;
	
	private MemberSecurityEntry dynamicSecurity;
	private String userId;
	private SecurityData securityData;
	
	protected ARawDataQuery() throws DSException
	{
	}
	
    /**
     * Constructs a RawDataQuery.
     * @param manager The query manager.
	 * @param id The query's id.
	 * @throws DSException if the query has been deleted.
     */
    protected ARawDataQuery(QueryManager manager, int id) throws DSException
    {
        super("RawDataQuery", manager, id);
    }
   
    /**
     * Set the query can not be changed.
     */
    public void setCannotBeChange()
    {
        // Call parent method.
        super.setCannotBeChange();
        
        // Null fields are replaced with the shared empty or default instances, so a frozen query
        // never returns null here. Existing instances are frozen together with the query.
        if (this.parameterValueList == null)
        {
            this.parameterValueList = ParameterValueList.NULL_ParameterList;    
        }
        else
        {
            this.parameterValueList.setCannotBeChange();    
        }

        if (this.option == null)
        {
            this.option = RawDataQueryOption.defaultOption;
        }
        else
        {
            this.option.setCannotBeChange();
        }
    }

	/**
     * Retrieves the raw data query id.
     * @return The raw data query's id.
     * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getRawDataId()
     */
    public int getRawDataId() throws DSException 
    {
        super.checkClose();
        return super.getQueryId();
    }

	/**
     * Retrieves the mapping name.
     * @return The mapping name.
     * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getMappingNames()
     */
    public String[] getMappingNames() throws DSException
    {
        super.checkClose();
        
        if(getIncrementalInfo() == null) 
        {
            // A clone, so callers cannot alter the stored names through the returned array.
            return mappingNames.clone();
        }
        else 
        {
            // With incremental info, names are upper-cased and the incremental unique keys not
            // already present are appended in key order. For example, names {"a","B"} with keys
            // {"b","id"} give {"A","B","ID"}. Without incremental info, names keep their case.
            ArrayList expIndexList = new ArrayList(); // upper-cased mapping names plus the incremental unique keys not already among them.
            
            for(int i = 0;i < mappingNames.length; i++)
            {
                expIndexList.add(mappingNames[i].toUpperCase());
            }
            
            // The match against existing names ignores case. A key equal to a name apart from case
            // is not added twice.
            String[] uniqueKeys = getIncrementalInfo().getUniqueKeys();
            for(int i = 0; i < uniqueKeys.length; i ++)
            {
                if(!expIndexList.contains(uniqueKeys[i].toUpperCase()))
                    expIndexList.add(uniqueKeys[i].toUpperCase());
            }
            
            String[] newMappingNames = new String [expIndexList.size()];
            expIndexList.toArray(newMappingNames);
            
            return newMappingNames;
        }
    }

    /**
     * Sets the mapping name.
     * @param mappingNames New mapping name.
     * @throws DSException 
     * if the query has been closed or the query can not be changed.
	 * @see jet.dataengine.api.query.JRawDataQuery#setMappingNames(java.lang.String[])
     */
    public void setMappingNames(String[] mappingNames) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        if (mappingNames != null)
        {
            this.mappingNames = mappingNames.clone();
        }
    }

	/**
     * Retrieves the parameter value list.
     * @return The parameter value list this query has.
     * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getParameterValues()
     */
    public ParameterValueList getParameterValues() throws DSException
    {
        super.checkClose();
        return this.parameterValueList;
    }

    /**
     * Sets the parameter value list.
     * @param parameterValueList The parameter value list.
     * @throws DSException 
     * if the query has been closed or canot be changed.
	 * @see jet.dataengine.api.query.JRawDataQuery#setParameterValues(jet.dataengine.api.query.ParameterValueList)
     */
    public void setParameterValues(ParameterValueList parameterValueList) 
    		throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.parameterValueList = parameterValueList;
    }

	/**
	 * Retrieves the special field of the RawDataQuery.
     * @return The special field of the RawDataQuery.
     * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getSpecialFields()
	 */
	public SpecialFields getSpecialFields() throws DSException
	{
		super.checkClose();
		return this.specialFields;
	}

	/**
	 * Sets the special field of the RawDataQuery.
	 * @param specialFields The special field of the RawDataQuery.
     * @throws DSException 
     * if the query has been closed or canot be changed.
	 * @see jet.dataengine.api.query.JRawDataQuery#setSpecialFields(jet.dataengine.api.query.SpecialFields)
	 */
	public void setSpecialFields(SpecialFields specialFields) 
			throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.specialFields = specialFields;
	}

	/**
	 * Retrieves the security context of the raw data query.
     * @return The security context of the raw data query.
     * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getSecurityContext()
	 */
	public SecurityContext getSecurityContext() throws DSException
	{
		super.checkClose();
		return this.securityContext;
	}

    /**
	 * Sets the security of the RawDataQuery.
	 * @param securityContext The security context of the query.
     * @throws DSException 
     * if the query has been closed or canot be changed.
	 * @see jet.dataengine.api.query.JRawDataQuery#setSecurityContext(jet.server.api.SecurityContext)
	 */
	public void setSecurityContext(SecurityContext securityContext) 
			throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.securityContext = securityContext;
	}

    /**
     * Retrieves the record level filters.
     * @return The record level filters.
     * @throws DSException if the query has been closed.
     * @see jet.dataengine.api.query.JRawDataQuery#getFilters()
     */
    public IExpression getFilters() throws DSException
    {
        super.checkClose();
        return this.filters;
    }

    /**
     * Sets the record level filters.
     * @param filters The record level filter.
     * @throws DSException 
     * if the query has been closed or canot be changed.
     * @see jet.dataengine.api.query.JRawDataQuery#setFilters(
     * jet.dataengine.api.expression.IExpression)
     */
    public void setFilters(IExpression filters) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.filters = filters;
    }
    
    /**
     * Retrieves the string format condition.
     * @return The string format condition.
     * @throws DSException if the query has been closed.
     */
    public String getStringFormatCondition() throws DSException
    {
        super.checkClose();
        return this.strFilters;
    }
    
    /**
     * Sets the string format condition.
     * @param strFilters The string format condition.
     * @throws DSException 
     * if the query has been closed or canot be changed.
     */
    public void setStringFormatCondition(String strFilters) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.strFilters = strFilters;
    }

    /**
     * judge the query is batch run query
     * @return true if this is a batch run query, otherwise false
     */
    public boolean isBatchRun() throws DSException
    {
        super.checkClose();
        return this.isBatchRun;
    }

    /**
     * set the query be a batch run query.
     * @param isBatchRun a boolean indicate the query is a batch run query.
     */
    public void setBatchRun(boolean isBatchRun) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.isBatchRun = isBatchRun;
    }

    
    public RawDataQueryOption getOption() throws DSException 
    {
        super.checkClose();
        return option;
    }

    public void setOption(RawDataQueryOption option) throws DSException 
    {
        super.checkClose();
        super.checkCanBeChange();

        this.option = option;
    }

    /**
     * Copies content from this raw data query into another one.
     * @param query The raw data query to copy content to.
     * @throws DSException if copying fails.
     */
    protected void copyRawDataQuery(ARawDataQuery query) throws DSException
    {
        // copy parameterValueList
        if (this.parameterValueList != null)
        {
            query.parameterValueList = this.parameterValueList.copy(); 
        }

        // Set security context.
        query.securityContext = this.securityContext;

        // Set filters.
        query.filters = this.filters;

        // Set batch property. 
        query.isBatchRun = this.isBatchRun;
        
        //Set sorter
        query.sorter = this.sorter;
        //Set option
        if(this.option != null)
            query.option = this.option.copy();
        if(this.specialFields != null)
            query.specialFields = this.specialFields.copy();

       	if(this.reportFormulas !=null)
       	{
       		query.reportFormulas = ((Hashtable)this.reportFormulas.clone());
       	}
       	
       	query.setIncrementalInfo(this.getIncrementalInfo());
       	// javaFormula is dereferenced without a null check, unlike the fields above.
       	query.setJavaFormula((JavaFormula)this.javaFormula.clone());
       	query.setUserID(this.userId);
       	query.setSecurityData(this.securityData);
       	query.setDynamicSecurity(this.dynamicSecurity);


        query.setShareInfo(getShareInfo());
        
        query.catalogID = this.catalogID;
        query.universe = this.universe;
        query.dataSourceName = this.dataSourceName;
        query.bvQueryName = this.bvQueryName;
        query.bvQueryNameType = this.bvQueryNameType;
        
        query.mappingNames = this.mappingNames.clone();
        query.setExtender(getExtender().copy());
        query.strFilters = this.strFilters;
    }

    /**
     * Checks the validation of object's property. 
     */ 
    public void check() throws DSException, JRStopEngineException 
    {
        super.check();

        // A query needs at least one mapping name and a special fields object. Special fields are
        // validated before the names.
        if (mappingNames == null || mappingNames.length < 1)
		{
			throw new DSException(1058);
		}
        if (specialFields == null)
		{
			throw new DSException(1108);	
		}
		specialFields.check();

		// Duplicates are detected case-sensitively, so "a" and "A" both pass.
		Set set = new HashSet();
		for(int i = 0, c = mappingNames.length; i < c; i++)
		{
			String name = mappingNames[i];
			if(name == null)
			{
				throw new DSException(1122);
			}
			if(set.contains(name))
			{
				throw new DSException(1107, new Object[]{name});
			}
			set.add(name);
		}
		
    }

    /**
     * Dumps the raw data query.
     */
    public void dump() throws DSException
    {
        super.checkClose();
		
		// Dumping is skipped entirely unless adhoc logging and debug output are both on.
		if(!DSLog.isAdhoc() || !log.isDebugEnabled())
		{
			return;
		}
        log.debug("ARawDataQuery: ");
        // This string is only the indent key. Each indent is paired with a deIndent using the same
        // key.
        log.indent(NULL_ParameterList);

        super.dump();
        log.debug("Mapping names: size = " + mappingNames.length);
        log.indent(NULL_ParameterList);
		for (int i = 0, count = mappingNames.length; i < count; i++)
		{
            String mappingName = mappingNames[i];
            log.debug(mappingName);
            
		}
        log.deIndent(NULL_ParameterList);
        log.debug("End Mapping names.");

        // The shared empty parameter list is reported the same way as null.
        if(this.parameterValueList == null
           || this.parameterValueList == ParameterValueList.NULL_ParameterList)
        {
            log.debug("parameterValueList is null");    
        }
        else
        {
            this.parameterValueList.dump();    
        }        
        
        if(this.specialFields == null)
        {
            log.debug("specialFields is null");    
        }
        else
        {
            this.specialFields.dump();    
        }
        
        
        log.debug("SecurityContext: " + securityContext);
		
        log.debug("record level filter: " + filters);

        log.debug("isBatchRun: " + this.isBatchRun);

        log.debug("isNeedSystemRefreshTime: " + this.isNeedSystemRefreshTime());

        if(option == null)
        {
            log.debug("option is null, use default options");
            RawDataQueryOption.defaultOption.dump();
        }
        else
        {
            option.dump();    
        }

        log.deIndent(NULL_ParameterList);
        log.debug("End ARawDataQuery.");
    }

	/**
	 * Retrieves the <code>AQueryOption</code> this raw data query.
	 * @return The <code>AQueryOption</code> for the raw data query.
	 * @throws DSException if the query has been closed.
	 * @see jet.dataengine.api.query.JRawDataQuery#getQueryOption()
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		super.checkClose();
		return getOption();
	}
    
	/**
	 * Check the validation of mapping name. It will change mapping names as
	 * calculate formula name. <p>
	 * Before use this method, <code>catalog</code>, <code>dataSourceName</code>.
	 * @param universe the <code>JetUUniverse</code>.
	 * @param dsName the data source name.
	 * @throws DSException if a mapping name's resource is not exist in the
	 * data source.
	 */
	protected final void checkMappingName(JetUUniverse universe, String dsName) 
			throws DSException
	{
		// The database is used without a null check. checkDataSourceName throws 1135 when the data
		// source is missing from the universe.
		JetUDatabase database = universe.getDatabase(dsName);
		for(int i = 0, c = mappingNames.length; i < c; i++)
		{
			String name = mappingNames[i];
			// Each mapping name is resolved first against the data source's resources. If that
			// fails, it is looked up in the report formulas by its upper-cased name.
			JetUResourceEntity entity = database
					.getResourceByName(name);
			
			if(entity == null && reportFormulas != null)
			{
                entity = (JetUFormula) reportFormulas.get(name.toUpperCase());

				// The formula is registered again under its own resource name, so later lookups by
				// that exact name also find it.
				if(entity != null)
                    reportFormulas.put(entity.getResourceName(), entity);	
			}
			if(entity == null)
			{
				// Thrown when a name matches neither a resource nor a report formula. Names before
				// it have already been rewritten.
				throw new DSException(1151,
						new Object[]{name, dsName});
			}
            // The stored name is rewritten in place to the entity's resource name. After this
            // call, mappingNames holds canonical names rather than caller input.
            mappingNames[i] = entity.getResourceName();
		}
	}
    
	protected final void checkDataSourceName(JetUUniverse universe, String dsName)
	throws DSException
{
	if(universe.getDatabase(dsName) == null)
	{
		throw new DSException(1135, new Object[]{dsName});
	}
}


	/* (non-Javadoc)
	 * @see AQuery#close()
	 */
	public void close() throws DSException
	{
		// The check runs under closeLocker, so concurrent or repeated close calls call the parent
		// close only once.
		synchronized (closeLocker)
		{
			if(isClose)
			{
				return;
			}
			super.close();
		}
	}

	/* (non-Javadoc)
	 * @see AQuery#clearMemory()
	 */
	protected void clearMemory()
	{
		// Drops references held by this query. Mapping names become null, so check() would then
		// fail with 1058.
		super.clearMemory();
		this.mappingNames = null;

		this.parameterValueList = null;
		this.specialFields = null;
		this.securityContext = null;

		this.filters = null;
		this.option = null; 
		this.strFilters = null;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.query.JRawDataQuery#isShare()
	 */
	public boolean isShare()
	{
		return share;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.query.JRawDataQuery#setShare(boolean)
	 */
	public void setShare(boolean share)
	{
		// Share, sorter, formulas, realtime and incremental setters also skip the closed and
		// change-lock checks.
		this.share = share;
	}

    protected ISortExpression sorter;


    public ISortExpression getSorter()
    {
        return this.sorter;
    }

    public void setSorter(ISortExpression sorter)
    {
        this.sorter = sorter;
    }
    
	/**
	 * Set implicit formula information. 
	 * @param formulas implicit formula information.
	 */
	public void setReportFormulas(Hashtable formulas)
	{
		reportFormulas = formulas;
	}
	public Hashtable getReportFormulas()
	{
		// When nothing is set, a new empty table is returned and not stored. Entries put into it
		// are lost.
		if (reportFormulas != null)
			return reportFormulas;
		else
			return new Hashtable();
	}

	/** 
	 * Duplicates the query.
	 * @return The dupicated query.
	 * @throws DSException
	 */
	public abstract ARawDataQuery duplicate() throws DSException;

	/**
	 * Sets that the query is realtime query which is used for calculate cube value.
	 * @param realtimeQuery set realtime query.
	 */
	public void setRealtimeQuery(boolean realtimeQuery)
	{
		this.realtimeQuery = realtimeQuery;
	}
	
	public final boolean isRealtimeQuery()
	{
		return realtimeQuery;
	}

	/** 
	 * sets the query is needSystemRefreshTime or not. 
	 * When doing realtime query, need to get system current refresh time.
	 */
	public void setNeedSystemRefreshTime(boolean needSystemRefreshTime)
	{
		this.needSystemRefreshTime = needSystemRefreshTime;
	}
	
	public boolean isNeedSystemRefreshTime()
	{
		return this.needSystemRefreshTime;
	}
	
	/**
	 * Retrieves the catalog key that this query attached to.
	 * @return the catalog key that this query attached to.
	 * @throws DSException
	 */
	public CatalogKey getCatalogID() throws DSException
	{
		// Unlike most accessors, the catalog key getter and setter check neither closing nor the
		// change lock.
		return catalogID;
	}
	
	public void setCatalogID(CatalogKey cat) throws DSException
	{
		catalogID = cat;
	}
	
	public JetUUniverse getCatalog() throws DSException
	{
		super.checkClose();
		return universe;
	}

	public void setCatalog(JetUUniverse universe) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.universe = universe;
	}

	public String getDataSourceName() throws DSException
	{
		super.checkClose();
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
        this.dataSourceName = dataSourceName;
	}
    
    public String getQueryName() throws DSException
    {
    	super.checkClose();
    	
    	if(bvQueryNameType == 2)
        {
        	return bvQueryName;
        }
        else
        {
        	return "\u007fUBV~" + bvQueryName;
        }
    }

    
    public String getBvName() throws DSException
    {
    	super.checkClose();
        if(bvQueryNameType == 1)
        {
        	return bvQueryName;
        }
        else
        {
        	if(bvQueryName.startsWith("\u007fUBV~"))
        	{
        		return bvQueryName.substring("\u007fUBV~".length());	
        	}
        	else
        	{
        		return null;	
        	}
        }
    }

    public void setBVQueryName(String queryName, int queryNameType) throws DSException
    {
    	super.checkClose();
		super.checkCanBeChange();
        this.bvQueryName = queryName;
        this.bvQueryNameType = queryNameType;
    }
	ARawDataQueryExtender rawDataQueryExtender = new ARawDataQueryExtender();
	public ARawDataQueryExtender getExtender()
	{
		return rawDataQueryExtender;
	}
	
	public void setExtender(ARawDataQueryExtender rawDataQueryExtender)
	{
		this.rawDataQueryExtender = rawDataQueryExtender;
	}

	public ShareInfo getShareInfo()
	{
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo)
	{
	   this.shareInfo = shareInfo;
	}

	public boolean isIncrementalQuery()
	{
		return getIncrementalInfo() != null;
	}

	public void setIncrementalInfo(IncrementalInfo incrementalInfo)
	{
		this.incrementalInfo = incrementalInfo;
	}

	public IncrementalInfo getIncrementalInfo()
	{
		return this.incrementalInfo;
	}
	
	public MemberSecurityEntry getDynamicSecurity()
	{
		return this.dynamicSecurity;
	}

	public void setDynamicSecurity(MemberSecurityEntry ms)
	{
		this.dynamicSecurity = ms;
	}
	
	public String getUserID()
	{
		// A set security context overrides the user id stored by setUserID.
		if(securityContext != null)
			return securityContext.getUserName();
		return userId;
	
	}

	public void setUserID(String userID)
	{
		this.userId = userID;
		
	}
	
	public SecurityData getSecurityData()
	{
		
		// A set security context wins over stored security data and is wrapped in a new adapter on
		// each call.
		if(securityContext != null)
			return new SecurityContextAdapter(securityContext);
        return securityData;
	}
	
	public void setSecurityData(SecurityData sd)
	{
		this.securityData = sd;	
	}
	

}
