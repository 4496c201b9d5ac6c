/*
 * Holds the setup of a grouping query that sits on top of a base raw-data query. The setup covers
 * the group model chain, special group formulas and names, dimension bindings, formula queue,
 * option, parameter values and several filters. Most setters call checkClose and then
 * checkCanBeChange, so a closed query or one frozen by setCannotBeChange rejects edits. check
 * validates this query and then the base query found through the manager by baseId. Real-time and
 * incremental answers come from the root query, and close cascades to the attached raw-data query.
 */
package jet.dataengine8.query;

import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public class GroupQuery extends AggQuery implements JGroupQuery {
	/**
	 * These shared empty arrays let the array fields start non-null, so dump can read .length and
	 * loop without null checks until clearMemory sets the fields to null.
	 */
	private final static SpecFormula[]  ZERO_SPECFORMULA_ARRAY  = new SpecFormula[0];
	private final static SpecFormulaGroupName[]  ZERO_SPECFORMULAGROUPNAME_ARRAY  = new SpecFormulaGroupName[0];
	private final static DimensionNameBindInfo[] ZERO_DIMENSION_INFO = new DimensionNameBindInfo[0];

	private GroupModel groupModel;
	private SpecFormula[] specialGroupFormulas = ZERO_SPECFORMULA_ARRAY;
	private SpecFormulaGroupName[] specGroupNames = ZERO_SPECFORMULAGROUPNAME_ARRAY;
	private FormulaQueue formulaQueue;
	private DimensionNameBindInfo[] dimensionNameBindInfos = ZERO_DIMENSION_INFO;
	private GroupQueryOption option;
	protected ParameterValueList parameterValueList;
	private JIterativeQuery rawDataQuery;
	private boolean realTimeQuery = false;

	private GroupQueryExtender groupQueryExtender = new GroupQueryExtender();
	private boolean denyChildCol;
	private boolean denyParentCol;

	private boolean orgChartQuery = false;
	private String parentColName;
	private String childColName;

	private BeforeFilterInfo beforeFilterInfo;

	/**
	 * This filter and the other two IExpression filters have setters that skip checkClose and
	 * checkCanBeChange, so they can still be assigned after the query is frozen.
	 */
	@Deprecated
	private IExpression afterMaxRecordFilter;
	
	private IExpression onScreenFilter;

	private IExpression dhtmlFilter;
	
	public GroupQuery() {
		super();
	}
	public GroupQuery(QueryManager manager, int groupQueryId) throws DSException {
		super("GroupQuery", manager, groupQueryId);
	}


	/**
	 * After the base class freezes, a null parameter list becomes NULL_ParameterList and a null
	 * option becomes GroupQueryOption.defaultOption, so both getters return non-null afterwards.
	 * Values that were already set are frozen in place, and the raw-data query is frozen as well.
	 */
	@Override
	public void setCannotBeChange() {
		super.setCannotBeChange();
		if (parameterValueList == null)
			parameterValueList = ParameterValueList.NULL_ParameterList;
		else {
			parameterValueList.setCannotBeChange();
		}
		if (option == null) {
			option = GroupQueryOption.defaultOption;
		} else {
			option.setCannotBeChange();
		}
		if (rawDataQuery != null) {
			rawDataQuery.setCannotBeChange();
		}
	}

	public int getGroupQueryId() throws DSException
	{
		return super.getQueryId();
	}

	public GroupModel getGroupModel() throws DSException {
		super.checkClose();
		return groupModel;
	}

	/**
	 * Every guarded setter runs checkClose before checkCanBeChange, so on a closed query the
	 * closed-state error is the one raised.
	 */
	public void setGroupModel(GroupModel groupModel) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.groupModel = groupModel;
	}

	public SpecFormula[] getSpecialGroupFormulas() throws DSException {
		super.checkClose();
		return specialGroupFormulas;
	}

	/**
	 * A null argument is ignored and the previous array is kept. The array is stored by reference,
	 * not cloned.
	 */
	public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormula) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (specialGroupFormula != null)
			this.specialGroupFormulas = specialGroupFormula;
	}
	public SpecFormulaGroupName[] getSpecGroupNames() throws DSException
	{
		super.checkClose();
		return specGroupNames;
	}

	public void setSpecGroupNames(SpecFormulaGroupName[] specGrpName) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (specGrpName != null)
			this.specGroupNames = specGrpName;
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

	/**
	 * Returns a shallow clone, so callers can reorder or replace entries without touching the
	 * stored array.
	 */
	public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException
	{
		super.checkClose();
		 return dimensionNameBindInfos.clone();
	}

	/**
	 * A null argument is ignored; otherwise a shallow clone is kept, which makes later edits to
	 * the caller's array invisible here.
	 */
	public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (dimensionNameBindInfos != null)
			this.dimensionNameBindInfos = dimensionNameBindInfos.clone();
	}

	public GroupQueryOption getOption() throws DSException
	{
		super.checkClose();
		return option;
	}

	/**
	 * The new option is stored before setCacheZip runs on the base class, so that call already
	 * sees this value.
	 */
	public void setOption(GroupQueryOption option) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.option = option;
		super.setCacheZip();
	}

	/**
	 * Checks run in this order: the base-class check, a group model must exist (1061), the base
	 * query must exist and be a JComponentFilterQuery or IterativeQuery (1062), and it must be
	 * open (1134). The base query's own check runs last, so validation goes down the query chain.
	 */
	public void check() throws DSException, JRStopEngineException
	{
		super.check();
		if (groupModel == null)
		{
			throw new DSException(1061);
		}
		JQuery query = manager.getQuery(baseId);
		if (query == null||!((query instanceof JComponentFilterQuery)
				||(query instanceof IterativeQuery)
				))
		{
			// When the lookup returned null, the message says the base query was closed; otherwise
			// it names the query type that was rejected.
			String qn = query == null ? "The based raw data query was closed."
					: query.getQueryType();
			throw new DSException(1062,
					new Object[]{String.valueOf(baseId), qn});
		}
		if(query.isClosed())
			throw new DSException(1134,
					new Object[]{this.id.toString(), String.valueOf(baseId)});
		query.check();
	}

	/**
	 * Starts at the group after the head, so the head's own ordering is never examined. Returns
	 * true as soon as a group's getOrderBeforeGrouping() is not 3. For a chain A→B→C where C has
	 * order 1, A is skipped, B returns 3 and the loop moves on, and C returns true. If no group
	 * qualifies, the sort groups in the last leaf are scanned the same way. This needs a non-null
	 * groupModel whose last leaf is a LeafGroupModel.
	 */
	private boolean containSort()
	{
		GroupModel gm = groupModel.nextGroupModel();
		while (gm != null)
		{
			if (gm.getOrderBeforeGrouping() != 3)
			{
				return true;
			}
			gm = gm.nextGroupModel();
		}
		LeafGroupModel lgm = (LeafGroupModel) groupModel.getLastLeaf();
		gm = lgm.getSortGroupInLeaf();
		while(gm != null)
		{
			if (gm.getOrderBeforeGrouping() != 3)
			{
				return true;
			}
			gm = gm.nextGroupModel();
		}

		return false;
	}

	/**
	 * Follows nextGroupModel from the given head. A null head logs only the title and the end
	 * marker.
	 */
	private void dumpGroupModel(String title, GroupModel groupModel) {
		if (log.isDebugEnabled()) {
			log.debug(title);
			GroupModel gm = groupModel;
			while (gm != null) {
				log.debug("group index: " + gm.getGroupIndex());
				log.debug("Type: " + gm.getType());
				log.debug("Group By: " + gm.getPreprocess());
				log.debug("reprocess: " + gm.getReprocess());
				log.debug("preOrder: " + gm.getOrderBeforeGrouping());
				log.debug("reOrder: " + gm.getReOrder());
				log.debug("topN: " + gm.getTopN());
				log.debug("sort by server: " + gm.isSortByServer());
				gm = gm.nextGroupModel();
			}
			log.debug("End " + title);
		}
	}

	public void dump() throws DSException
	{
		checkClose();
		// Exits early unless debug logging is on, but checkClose has already run, so a closed
		// query still throws.
		if (!log.isDebugEnabled()) return;
		log.debug("Group query:");
		super.dump();
		log.debug("base query id: " + baseId);
		if (rawDataQuery != null)
		{
			rawDataQuery.dump();
		}
		if (groupModel != null) {
			RecordModelInfo rmi = groupModel.getRecordModelInfo();
			if (rmi == null ) {
				log.debug("record model info is null");
			} else {
				log.debug("record model info:");
				rmi.dump();
			}
		}
		dumpGroupModel("group model", groupModel);

		log.debug("specialGroupFormulas:" );
		log.debug("size = " + specialGroupFormulas.length);
		int len = specialGroupFormulas.length;
		for (int i=0; i< len; i++){
			SpecFormula specialGroupFormula = specialGroupFormulas[i];
			log.debug("SpecialFormula: "+specialGroupFormula.getName());
		}


		log.debug("DimensionNameBindInfo:" );
		log.debug("size = " + dimensionNameBindInfos.length);
		int len1 = dimensionNameBindInfos.length;
		for(int i=0; i<len1; i++)
		{
			log.debug(dimensionNameBindInfos[i].toString());
		}

		log.debug("formulaQueue: " + formulaQueue);
		if (option == null) {
			log.debug("use default option:");
			GroupQueryOption.defaultOption.dump();
		} else {
			option.dump();
		}
		log.debug("End Group query.");
	}

	/**
	 * The copy is registered under newQueryId with the same base id. Its group model is left null,
	 * so it needs its own. Special formulas are shallow-cloned, dimension bindings and the formula
	 * queue are shared by reference, and the option gets its own copy. Spec group names, parameter
	 * values, the raw-data query and the filters stay at their defaults.
	 */
	public JQuery copy(int newQueryId) throws DSException {
		super.checkClose();
		GroupQuery query = new GroupQuery(manager, newQueryId);
		query.baseId = baseId;
		query.groupModel = null;
		if (specialGroupFormulas != null)
			query.specialGroupFormulas = specialGroupFormulas.clone();
		query.dimensionNameBindInfos = this.dimensionNameBindInfos;
		query.formulaQueue =formulaQueue;
		if (option!=null){
			query.option = option.copy();
		}
		return query;
	}
	/**
	 * Same field copying as copy(int), but it uses the no-argument constructor, so no manager or
	 * query id is set.
	 */
	public JQuery copy() throws DSException {
		super.checkClose();
		GroupQuery query = new GroupQuery();
		query.baseId = baseId;
		query.groupModel = null;
		if (specialGroupFormulas != null)
			query.specialGroupFormulas = specialGroupFormulas.clone();
		query.dimensionNameBindInfos = this.dimensionNameBindInfos;
		query.formulaQueue =formulaQueue;
		if (option!=null){
			query.option = option.copy();
		}
		return query;
	}
	/**
	 * Returns null if the option was never set and the query has not been frozen.
	 */
	public AQueryOption getQueryOption() throws DSException {
		return getOption();
	}
	public ParameterValueList getParameterValues() throws DSException {
		super.checkClose();
		return parameterValueList;
	}
	public void setParameterValues(ParameterValueList parameterValueList) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.parameterValueList = parameterValueList;
	}

	/**
	 * Also moves baseId to the raw query's id, so check and getOriginalBaseId follow that query.
	 * The argument must be non-null because getQueryId is called on it.
	 */
	public void setRawDataQuery(JIterativeQuery rawDataQuery) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.rawDataQuery = rawDataQuery;
		setBaseId(rawDataQuery.getQueryId());
	}

	public JIterativeQuery getRawDataQuery() throws DSException {
		super.checkClose();
		return rawDataQuery;
	}
	/**
	 * A second call returns at once through isClose. The raw-data query is closed through a cast,
	 * so it must be an AQuery.
	 */
	public void close() throws DSException {
		if (isClose) return;
		super.close();

		if (log.isErrorEnabled()){
			log.externalDebug(1015,
					new Object[] { this.id.toString() });
		}

		if (rawDataQuery != null) {
			((AQuery) rawDataQuery).close();
		}
	}
	/**
	 * Clears the group model chain before dropping it. Afterwards the array fields are null rather
	 * than their initial empty arrays.
	 */
	protected void clearMemory() {
		super.clearMemory();
		if (groupModel != null)
			groupModel.clear();
		groupModel = null;
		specialGroupFormulas = null;
		formulaQueue = null;
		dimensionNameBindInfos = null;
		parameterValueList = null;
		option = null;
	}
	public void closeWithoutGroupTree() throws DSException{
		this.close();
	}
	/**
	 * With a raw-data query attached, returns that query's base id, one level further down the
	 * chain; otherwise returns this query's own baseId.
	 */
	public int getOriginalBaseId() throws DSException{
		if(rawDataQuery != null){
			return rawDataQuery.getBaseId();
		}
		return this.baseId;
	}

	@Deprecated
	public void setAfterMaxRecordFilter(IExpression afterMaxRecordFilter) throws DSException {
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}
	
	@Deprecated
	public IExpression getAfterMaxRecordFilter() {
		return afterMaxRecordFilter;
	}
	
	public void setOnScreenFilter(IExpression onScreenFilter) throws DSException {
		this.onScreenFilter = onScreenFilter;
	}
	
	public IExpression getOnScreenFilter() {
		return onScreenFilter;
	}
	
	/**
	 * The refresh interval defaults to 5 and is neither range-checked nor guarded by the frozen
	 * state.
	 */
	private int refreshInterval = 5;
	
	private boolean needSystemRefreshTime = true;
	public void setDhtmlFilter(IExpression dhtmlFilter) throws DSException {
		this.dhtmlFilter = dhtmlFilter;
	}
	
	public IExpression getDhtmlFilter() {
		return dhtmlFilter;
	}
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
	
	public int getRefreshInterval() {
		return this.refreshInterval;
	}
	
	/**
	 * With no root query this answers false; otherwise the root query's answer is returned. The
	 * local realTimeQuery field is not read.
	 */
	@Override
	public final boolean isRealtimeQuery() throws DSException
	{
		JRawDataQuery rootQuery = this.getRootQuery();
		if (rootQuery == null) {
			return false;
		}
		
		return rootQuery.isRealtimeQuery();
	}

	/**
	 * Unlike isRealtimeQuery, a missing root query here throws 1050 with this query's id.
	 */
	@Override
	public boolean isIncrementalQuery() throws DSException
	{
		super.checkClose();
		JRawDataQuery rootQuery = this.getRootQuery();
		if (rootQuery == null) 
		{
			throw new DSException(1050, new Object[]{id.toString()});
		}
		
		return rootQuery.isIncrementalQuery();
	}

	/**
	 * Calls the root query directly without a null check or checkClose, so a root query must
	 * exist.
	 */
	@Override
	public boolean isNeedSystemRefreshTime() throws DSException
	{
		return this.getRootQuery().isNeedSystemRefreshTime();
	}

	/**
	 * The extender starts as a new GroupQueryExtender, so it is non-null unless a caller sets
	 * null.
	 */
	@Override
	public GroupQueryExtender getExtender() {
		return this.groupQueryExtender;
	}
	@Override
	public void setExtender(GroupQueryExtender groupQueryExtender) {
		this.groupQueryExtender = groupQueryExtender;
	}
	/**
	 * The org-chart accessors below, and those for the before-filter info and deny flags, are
	 * plain field access with no closed or frozen checks.
	 */
	@Override
	public String getParentColName() {
		return parentColName;
	}
	@Override
	public void setParentColName(String parentColName) {
		this.parentColName = parentColName;
	}
	@Override
	public String getChildColName() {
		return childColName;
	}
	@Override
	public void setChildColName(String childColName) {
		this.childColName = childColName;
	}
	@Override
	public boolean isOrgChartQuery() {
		return orgChartQuery;
	}
	@Override
	public void setOrgChartQuery(boolean orgChartQuery) {
		this.orgChartQuery = orgChartQuery;
	}

	@Override
	public BeforeFilterInfo getBeforeFilterInfo() {
		return beforeFilterInfo;
	}

	@Override
	public void setBeforeFilterInfo(BeforeFilterInfo beforeFilterInfo) {
		this.beforeFilterInfo = beforeFilterInfo;
	}
	@Override
	public boolean isDenyChildCol() {
		return denyChildCol;
	}
	@Override
	public void setDenyChildCol(boolean denyChildCol) {
		this.denyChildCol = denyChildCol;
	}
	@Override
	public boolean isDenyParentCol() {
		return denyParentCol;
	}
	@Override
	public void setDenyParentCol(boolean denyParentCol) {
		this.denyParentCol = denyParentCol;
	}


	/**
	 * Reads the group model's record model info and the option without null checks, so both must
	 * be present, as they are for a frozen query that has a group model with record info.
	 */
	@Override
	public String logInfo(){
		StringBuilder ret = new StringBuilder();
		ret.append(this.toString()+"\n");
		RecordModelInfo rmi = groupModel.getRecordModelInfo();
		ret.append(rmi.logInfo());
		ret.append(option.logInfo());
		ret.append("\n formulaQueue: "+this.formulaQueue);
		ret.append("\n onScreenFilter: "+this.onScreenFilter);
		ret.append("\n dhtmlFilter: "+this.dhtmlFilter);
		return ret.toString();
	}
	
	/**
	 * The series formula map, keyed by Integer, is stored and returned by reference, so later
	 * changes made through either side are shared.
	 */
	private  Hashtable<Integer, SerisesFormulaInfo> serisesFormulaInfo;
	@Override
	public void setSerisesFormulaInfo(	Hashtable<Integer, SerisesFormulaInfo> serisesFormulaInfo) {		
		 this.serisesFormulaInfo = serisesFormulaInfo;	
	}
	@Override
	public Hashtable<Integer, SerisesFormulaInfo> getSerisesFormulaInfo() {
		 return this.serisesFormulaInfo;		
	}

}
