/*
 * Carries per-query state through a raw data query: group, cross-table and cube models, a formula
 * queue, aggregation result info, an inherited value path, a data service and the query type. The
 * fields are set and read through plain accessors that do no checking. Special T2 values sit in a
 * map keyed by AggregationKey that is created lazily. copy builds a fresh extender that keeps only
 * a few fields.
 */
package jet.dataengine.api.query;

import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine8.core.queryengine.transform.ExecutionQuery;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.universe.JetUSupportInfo;
import jet.universe.psql.OneExecutionQueryInfo;

public class ARawDataQueryExtender {
	
	GroupModel groupModel;
	FormulaQueue formulaQueue;
	
	CrossTableModel crossTableModel;
	
	private boolean canPushDownAgg = false;
	private ExecutionQuery downToSubQuery = null;
	
	private DbValue[] inheritedPath;
	private boolean useBV;
	
	private JCrdDataFactory crdDataFactory;
	
	private CubeQueryModel cubeQueryModel;
	
	private int aggQueryId;
	
	private JetUSupportInfo supportInfo;
	
	/**
	 * Stays null until the first addSpecialT2Value call, and getAllSpecialT2Values returns that
	 * null as is.
	 */
	private HashMap specialT2Values = null;
	
	private boolean firstRun = true;
	
	private JDataService dataService;
	
	public static final int UNINITIALIZED = -1;
	public static final int SINGLEQUERY = 1;
	public static final int MULTIQUERY = 0;
	
	/**
	 * Starts as UNINITIALIZED (-1) until setQueryType gives SINGLEQUERY (1) or MULTIQUERY (0).
	 */
	private int queryType = UNINITIALIZED;
	
	private OneExecutionQueryInfo executeQueryInfo = null;
	
	private boolean resultSetFromCRD = false;
	
	/**
	 * The map is created even when value is null, but only non-null values are stored, so a null
	 * value leaves any earlier entry for the key in place.
	 */
	public void addSpecialT2Value(AggregationKey key, DbValue value) {
		if (specialT2Values == null)
			specialT2Values = new HashMap();
		if(value != null)
			specialT2Values.put(key, value);
	}
	
	/**
	 * Lookup relies on AggregationKey equality, which uses the function code and the upper-cased
	 * column, so keys built from "sales" and "SALES" with the same code find the same entry.
	 */
	public DbValue getSpecialT2Value(AggregationKey key) {
		if (specialT2Values == null)
			return null;
		return (DbValue)specialT2Values.get(key);
	}
	
	public HashMap getAllSpecialT2Values() {
		return specialT2Values;
	}
	
	public int getAggQueryId() {
		return aggQueryId;
	}
	public void setAggQueryId(int aggQueryId) {
		this.aggQueryId = aggQueryId;
	}	
	
	public CubeQueryModel getCubeQueryModel() {
		return cubeQueryModel;
	}
	public void setCubeQueryModel(CubeQueryModel cubeQueryModel) {
		this.cubeQueryModel = cubeQueryModel;
	}	
	public JCrdDataFactory getCrdDataFactory() {
		return crdDataFactory;
	}
	public void setCrdDataFactory(JCrdDataFactory crdDataFactory) {
		this.crdDataFactory = crdDataFactory;
	}	
	
	
	public boolean isUseBV() {
		return useBV;
	}
	public void setUseBV(boolean useBV) {
		this.useBV = useBV;
	}
	
	public DbValue[] getInheritedPath() {
		return inheritedPath;
	}
	public void setInheritedPath(DbValue[] inheritedPath) {
		this.inheritedPath = inheritedPath;
	}
	
	
	public boolean isCanPushDownAgg() {
		return canPushDownAgg;
	}
	public void setCanPushDownAgg(boolean canPushDownAgg) {
		this.canPushDownAgg = canPushDownAgg;
	}

	/**
	 * Starts as an empty instance, so getAggResultInfo is non-null unless setAggResultInfo is
	 * given null.
	 */
	AggResultInfo aggResultInfo = new AggResultInfo();
	
	public AggResultInfo getAggResultInfo() {
		return aggResultInfo;
	}

	public void setAggResultInfo(AggResultInfo aggResultInfo) {
		this.aggResultInfo = aggResultInfo;
	}	
	
	public GroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel) {
		this.groupModel = groupModel;
	}	

	
	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	
	public CrossTableModel getCrossTableModel() {
		return crossTableModel;
	}
	
	public void setCrossTableModel(CrossTableModel crossTableModel) {
		this.crossTableModel = crossTableModel;
	}
	

	public void setSupportInfo(JetUSupportInfo supportInfo) {
		this.supportInfo = supportInfo;
	}	
	public JetUSupportInfo getSupportInfo() {
		return supportInfo;
	}
	
	public boolean isFirstRun() {
		return firstRun;
	}
	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}

	
	public JDataService getDataService() {
		return dataService;
	}

	public void setDataService(JDataService dataService) {
		this.dataService = dataService;
	}
	
	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}	

	public void setExecuteQueryInfo(OneExecutionQueryInfo info) {
		this.executeQueryInfo = info;
	}

	public OneExecutionQueryInfo getExecuteQueryInfo() {
		return this.executeQueryInfo;
	}
	
	public boolean isResultSetFromCRD() {
		return resultSetFromCRD;
	}

	public void setResultSetFromCRD(boolean resultSetFromCRD) {
		this.resultSetFromCRD = resultSetFromCRD;
	}
	
	/**
	 * True once a sub-query target is set; setting it back to null makes this false again.
	 */
	public boolean canDownToSubQuery() {
		return downToSubQuery != null;
	}
	public void setDownToSubQuery(ExecutionQuery downToSubQuery) {
		this.downToSubQuery = downToSubQuery;
	}	
	public ExecutionQuery getDownToSubQuery() {
		return downToSubQuery;
	}
	
	/**
	 * Only the query type, downToSubQuery and the data service carry over, and the last two as
	 * shared references. Everything else takes its initial value: firstRun is true, aggResultInfo
	 * is a new empty instance, the special T2 map is absent, and the models and path are null.
	 */
	public ARawDataQueryExtender copy() throws DSException {
		ARawDataQueryExtender copy = new ARawDataQueryExtender();
		copy.queryType = this.queryType;
		
		copy.downToSubQuery = this.downToSubQuery;
		copy.setDataService(this.dataService);
		
		return copy;
	}
}
