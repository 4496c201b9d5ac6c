/*
 * Holds the settings of an HDS query: the catalog, data source and query names, parameter values,
 * special fields, security context and policy, branch descriptions, record, group and formula
 * models, and options. Most accessors first call checkClose, and setters also call
 * checkCanBeChange, so the expected order is to fill the fields, run check() to validate them, and
 * then call setCannotBeChange to freeze them and their nested objects. Both copy methods build a
 * new query that shares most models but gets its own parameter, special-field and option copies,
 * while clearMemory drops the references. The stream factory, base id, report formulas and catalog
 * key sit outside those guards.
 */
package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Describe Hds query
 */
public class HDSQuery extends AQuery implements JHDSQuery
{
	private static String QUERY_NAME = "HDSQuery";

	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private ParameterValueList parameterValues;
	private SpecialFields specialFields;
	private SecurityContext securityContext;
	/**
	 * Starts as the shared empty array rather than null, so length and loops work before any
	 * branches are set; check() still rejects it for having no entries.
	 */
	private HDSBranchDescription branchDescriptions[] = EMPTY_BRANCH_DESCRIPTIONS;
	private ParallelRecordModel recordModel;
	private GroupModel groupModel;
	private FormulaQueue formulaQueue;
	private JavaFormula javaFormula;
	private HDSQueryOption option;
	private IExpression securityPolicy;
	/**
	 * One zero-length instance shared by every query that has no branches yet.
	 */
	private static final HDSBranchDescription EMPTY_BRANCH_DESCRIPTIONS[] = new HDSBranchDescription[0];

	private InputStreamFactory inputStreamFactory;
	/**
	 * Kept in step with inputStreamFactory by setInputStreamFactory: it is true exactly when a
	 * non-null factory was last set.
	 */
	private boolean hasStreamFactory=false;
	private Hashtable reportFormulas;
    private int baseId;

	/**
	 * Leaves manager and id at the base class defaults and logs nothing; copy() builds its result
	 * with this constructor.
	 */
	public HDSQuery()
	{
		
	}
	/**
	 * Create a AD Hoc HDS query
	 */
	public HDSQuery(QueryManager manager, int id) throws DSException
	{
		super(QUERY_NAME, manager, id);
		log.externalDebug(1007, new Object[] {
			"HDS Query", String.valueOf(id)
		});
	}

	/**
	 * Set cannot be change
	 */
	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		// A null option is replaced by the shared HDSQueryOption.defaultOption instead of freezing
		// anything, so getOption returns a non-null value right after this call.
		if (option == null)
			option = HDSQueryOption.defaultOption;
		else
			option.setCannotBeChange();
		if (parameterValues == null)
		{
			// Likewise, a null parameter list becomes the shared NULL_ParameterList, which dump
			// reports the same way as null.
			parameterValues = ParameterValueList.NULL_ParameterList;
		} else
		{
			parameterValues.setCannotBeChange();
		}
		// Null after clearMemory, since setBranchDescriptions ignores null; otherwise each
		// description is frozen in turn, and the empty default array gives zero iterations.
		if (branchDescriptions != null)
		{
			int length = branchDescriptions.length;
			for (int i = 0; i < length; i++)
			{
				branchDescriptions[i].setCannotBeChange();
			}
		}
	}

	/**
	 * Check input data integrity and correctness
	 */
	public void check() throws DSException, JRStopEngineException
	{
		// Base checks run before any of this class's fields; each missing piece then raises its
		// own DSException code, so the first missing field in this order decides the error.
		super.check();
		if (catalog == null)
			throw new DSException(1097);
		if (dataSourceName == null)
			throw new DSException(1098);
		// Unlike dataSourceName, which only has to be non-null, the query name must contain
		// something besides whitespace.
		if (StringTools.isEmptyStringWithTrim(queryName))
			throw new DSException(1099);
		if (groupModel == null)
			throw new DSException(1101);
		// The empty default array fails here too, so at least one branch description must have
		// been set.
		if (branchDescriptions == null || branchDescriptions.length < 1)
			throw new DSException(1102);
		if (recordModel == null)
			throw new DSException(1104);
		if (specialFields == null)
		{
			throw new DSException(1109);
		} else
		{
			// With special fields present, their own check decides the outcome.
			specialFields.check();
			return;
		}
	}

	public JetUUniverse getCatalog() throws DSException
	{
		super.checkClose();
		return catalog;
	}

	public void setCatalog(JetUUniverse catalog) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.catalog = catalog;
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
		return queryName;
	}

	public void setQueryName(String queryName) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.queryName = queryName;
	}

	public ParameterValueList getParameterValues() throws DSException
	{
		super.checkClose();
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues)
			throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.parameterValues = parameterValues;
	}

	public SpecialFields getSpecialFields() throws DSException
	{
		super.checkClose();
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields)
			throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.specialFields = specialFields;
	}

	public SecurityContext getSecurityContext() throws DSException
	{
		super.checkClose();
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.securityContext = securityContext;
	}

	public HDSBranchDescription[] getBranchDescriptions() throws DSException
	{
		super.checkClose();
		// Returns a copy of the array so callers cannot replace entries in the stored one; the
		// descriptions themselves are shared.
		return branchDescriptions.clone();
	}

	public void setBranchDescriptions(HDSBranchDescription branchDescriptions[]) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		// A null argument is ignored, keeping the previous array (initially the empty default);
		// passing an empty array is the way to clear the branches.
		if (branchDescriptions == null)
			return;
		// Clones the caller's array for the same reason the getter does.
		this.branchDescriptions = branchDescriptions.clone();
	}

	public ParallelRecordModel getRecordModel() throws DSException
	{
		super.checkClose();
		return recordModel;
	}

	public void setRecordModel(ParallelRecordModel recordModel) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.recordModel = recordModel;
	}

	public GroupModel getGroupModel() throws DSException
	{
		super.checkClose();
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.groupModel = groupModel;
	}

	public FormulaQueue getFormulaQueue() throws DSException
	{
		super.checkClose();
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.formulaQueue = formulaQueue;
	}


	public HDSQueryOption getOption() throws DSException
	{
		super.checkClose();
		return option;
	}

	public void setOption(HDSQueryOption option) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.option = option;
		super.setCacheZip();
	}

	/**
	 * Built through the manager-and-id constructor; record, group and formula models, catalog,
	 * security context and the branch array are shared with this query, while parameters, special
	 * fields and option are duplicated with their own copy methods. Security policy, stream
	 * factory, report formulas and catalog key are not carried over.
	 */
	public JQuery copy(int id) throws DSException
	{
		super.checkClose();
		HDSQuery query = new HDSQuery(manager, id);
		query.recordModel = recordModel;
		query.catalog = catalog;
		query.dataSourceName = dataSourceName;
		query.queryName = queryName;
		if (parameterValues != null)
			query.parameterValues = parameterValues.copy();
		query.specialFields = specialFields.copy();
		query.securityContext = securityContext;
		// The array reference itself is handed over, not cloned as in setBranchDescriptions, so
		// both queries see the same array.
		query.branchDescriptions = branchDescriptions;
		query.groupModel = groupModel;
		query.formulaQueue = formulaQueue;
		query.javaFormula = javaFormula;
		if (option != null)
			query.option = option.copy();
        query.baseId = baseId;
        return query;
	}

	/**
	 * Same field copying as copy(int), but it uses the no-argument constructor, so the copy gets
	 * no manager or id from this call and no debug log entry, and it also carries the catalog key.
	 */
	public JQuery copy() throws DSException
	{
		super.checkClose();
		HDSQuery query = new HDSQuery();
		query.recordModel = recordModel;
        query.catalogKey=catalogKey;
        query.catalog = catalog;
		query.dataSourceName = dataSourceName;
		query.queryName = queryName;
		if (parameterValues != null)
			query.parameterValues = parameterValues.copy();
		query.specialFields = specialFields.copy();
		query.securityContext = securityContext;
		query.branchDescriptions = branchDescriptions;
		query.groupModel = groupModel;
		query.formulaQueue = formulaQueue;
		query.javaFormula = javaFormula;
		if (option != null)
			query.option = option.copy();
        query.baseId = baseId;
        return query;
	}

	public void dump() throws DSException
	{
		checkClose();
		// Returns without logging unless ad hoc logging and debug output are both on.
		if (!DSLog.isAdhoc() || !log.isDebugEnabled())
			return;
		log.debug("HDS Query:");
		// Each indent is matched by a deIndent below: the outer one wraps the whole query, the
		// inner one the branch list.
		log.indent(QUERY_NAME);
		super.dump();
		log.debug("universe: ".concat(String.valueOf(catalog == null ? "null" : catalog.getName())));
		log.debug("dataSourceName: ".concat(String.valueOf(dataSourceName)));
		log.debug("queryName: ".concat(String.valueOf(queryName)));
		if (parameterValues == null || parameterValues == ParameterValueList.NULL_ParameterList)
			log.debug("parameterValueList is null");
		else
			parameterValues.dump();
		if (specialFields == null)
			log.debug("specialFields is null");
		else
			specialFields.dump();
		log.debug("SecurityContext: ".concat(String.valueOf(securityContext)));
		log.debug("HDS branch descriptions: size = " + branchDescriptions.length);
		log.indent(QUERY_NAME);
		for (int i = 0; i < branchDescriptions.length; i++)
			branchDescriptions[i].dump();

		log.deIndent(QUERY_NAME); //branch description end
		log.debug("End HDS branch descriptions.");
		// A query not yet frozen may still have a null option; the default option is then dumped
		// in its place, matching what setCannotBeChange would install.
		if (option == null)
		{
			log.debug("option is null, use default options");
			HDSQueryOption.defaultOption.dump();
		} else
		{
			option.dump();
		}
		log.deIndent(QUERY_NAME); //end query
		log.debug("End HDS Query.");
	}

	/**
	 * Exposes getOption through the generic option type, so this may be null before
	 * setCannotBeChange.
	 */
	public AQueryOption getQueryOption()
		throws DSException
	{
		super.checkClose();
		return getOption();
	}

	public IExpression getSecurityPolicy() throws DSException
	{
		super.checkClose();
		return securityPolicy;
	}

    public void setSecurityPolicy(IExpression securityPolicy) throws DSException
    {
        super.checkClose();
		super.checkCanBeChange();
        this.securityPolicy = securityPolicy;
    }

	/**
	 * Drops references to all query settings after the base clears its own state; the input stream
	 * factory, report formulas, base id and catalog key are left as they are.
	 */
	protected void clearMemory()
	{
		super.clearMemory();
		catalog = null;
		dataSourceName = null;
		queryName = null;
		parameterValues = null;
		specialFields = null;
		securityContext = null;
		branchDescriptions = null;
		recordModel = null;
		groupModel = null;
		formulaQueue = null;
		javaFormula = null;
		option = null;
		securityPolicy = null;
		cachedNames = null;
	}

	private Vector cachedNames;

    private CatalogKey catalogKey;

	/**
	 * Same as close(); nothing extra is done for a group tree here.
	 */
	public void closeWithGroupTree()
			throws DSException
	{
		close();
	}

	/**
	 * This and the following accessors for the stream factory, base id, report formulas and
	 * catalog key skip checkClose and checkCanBeChange, so they still work after close or freeze.
	 */
	public InputStreamFactory getInputStremFactory() throws DSException
	{
		return inputStreamFactory;
	}
	public boolean hasInputStreamFactory()
	{
		return hasStreamFactory;
	}
	public void setInputStreamFactory(InputStreamFactory _factory) throws DSException
	{
		// The flag is true exactly when the factory is non-null, and the factory is stored either
		// way, so passing null clears it.
		if (_factory == null)
			hasStreamFactory=false;
		else
			hasStreamFactory = true;
		
			this.inputStreamFactory = _factory;
		
		log.debug(" *** Query : HDSQuery. hasStreamFactory:"+hasStreamFactory+".");
		log.debug(" *** InputStreamFactory: "+this.inputStreamFactory);
	}
    public int getBaseId() throws DSException
    {
        return baseId;
    }

	public void setBaseId(int baseid)throws DSException
    {
        this.baseId=baseid;
    }
    
    public void setReportFormulas(Hashtable hashtable){
    	
    	this.reportFormulas = hashtable;
    }
    
    public Hashtable getReportFormulas(){
    	
    	// With no formulas set, returns a fresh empty table each time, so anything put into it is
    	// not kept by this query.
    	if(this.reportFormulas != null){
    		
    		return this.reportFormulas;
    	}else{
    		
    		return new Hashtable();
    	}
    }

    public CatalogKey getCatalogID() {
        return catalogKey;
    }

    public void setCatalogID(CatalogKey catalogKey) {
        this.catalogKey = catalogKey;

    }

}
