/*
 * Aggregate query built from a GroupModel and an iterative raw data query. It adds filters,
 * special group formulas and names, a formula queue, dimension bindings, a GroupQueryOption and
 * parameter values. It also carries realtime settings (a refresh interval and flags), org chart
 * settings (parent and child column names with deny flags), before-filter info and series formula
 * info keyed by Integer. Most group accessors may throw DSException. The refresh interval,
 * extender, org chart, before-filter and series accessors declare none.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * Each query can be accessed only by one thread.
 */
public interface JGroupQuery extends JAggQuery {

	public int getGroupQueryId() throws DSException;

    public GroupModel getGroupModel() throws DSException;

	public void setGroupModel(GroupModel gm) throws DSException;
    
    /**
     * Replaced by getOnScreenFilter.
     */
    @Deprecated
    public void setAfterMaxRecordFilter(IExpression afterMaxRecordFilter) throws DSException;
    
    /**
     * Replaced by getOnScreenFilter.
     */
    @Deprecated
    public IExpression getAfterMaxRecordFilter();
    
    /**
     * On-screen and DHTML filters are set separately; their setters may throw DSException while
     * their getters declare none.
     */
    public void setOnScreenFilter(IExpression onScreenFilter) throws DSException;
    
    public IExpression getOnScreenFilter();
    
    public void setDhtmlFilter(IExpression dhtmlFilter) throws DSException;
    
    public IExpression getDhtmlFilter();
    
    public SpecFormula[] getSpecialGroupFormulas() throws DSException;

    public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas) throws DSException;
    
    public SpecFormulaGroupName[] getSpecGroupNames() throws DSException;

    public void setSpecGroupNames(SpecFormulaGroupName[] specGroupNames) throws DSException;
    
    public FormulaQueue getFormulaQueue()throws DSException;

	public void setFormulaQueue(FormulaQueue formulaQueue)throws DSException;

    public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException;
    
    public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos) throws DSException;
    
    public GroupQueryOption getOption() throws DSException;

    public void setOption(GroupQueryOption option) throws DSException;
    
    /**
     * Redeclared with the same signature as JQuery.copy(int), so group queries keep that contract.
     */
    @Override
    public JQuery copy(int copyStatus) throws DSException;
    
    public ParameterValueList getParameterValues() throws DSException;
    
    public void setParameterValues(ParameterValueList parameterValues) throws DSException;
    
    public void closeWithoutGroupTree() throws DSException;
    
    /**
     * Takes a JIterativeQuery as the raw data source, and getRawDataQuery returns that same type.
     */
    public void setRawDataQuery(JIterativeQuery iterativeQuery)throws DSException;
    
    public JIterativeQuery getRawDataQuery()throws DSException;
    
    /**
     * This is a separate accessor from the getBaseId inherited through JAggQuery.
     */
    public int getOriginalBaseId() throws DSException;
    
    public void setRefreshInterval(int refreshInterval);
    
    public int getRefreshInterval();
    
    public boolean isRealtimeQuery() throws DSException;
    
    public boolean isIncrementalQuery() throws DSException;
    
    public boolean isNeedSystemRefreshTime() throws DSException;
    
    public GroupQueryExtender getExtender();
    
    public void setExtender(GroupQueryExtender extender);
    
    public String getParentColName();
    
    public void setParentColName(String parentColName);
    
    public String getChildColName();
    
    public void setChildColName(String childColName);
    
    public boolean isOrgChartQuery();

	public void setOrgChartQuery(boolean isOrgChartQuery);
	
	/**
	 * These deny flags sit beside the parent and child column names of the org chart settings.
	 */
	public void setDenyChildCol(boolean denyChildCol);
    
    public boolean isDenyChildCol();
    
    public void setDenyParentCol(boolean denyParentCol);
    
    public boolean isDenyParentCol();
    
    public BeforeFilterInfo getBeforeFilterInfo();
	
	public void setBeforeFilterInfo(BeforeFilterInfo beforeFilterInfo);
	
	/**
	 * Series formula info is keyed by Integer, and the setter replaces the whole Hashtable at
	 * once.
	 */
	public void setSerisesFormulaInfo(Hashtable<Integer, SerisesFormulaInfo> serisesFormulaInfo);
	
	public Hashtable<Integer, SerisesFormulaInfo> getSerisesFormulaInfo();
}
