/*
 * Binds a report and a catalog to one data source, query and business view, and resolves the names
 * that formulas use into parameters, business-logic nodes, on-the-fly formulas and catalog
 * resources inside that binding. The formula/measure set and the parameter set live on the report.
 * This object only looks them up using its own names and scope type, and it can create a
 * formula/measure set on demand. The first lookup that finds a formula/measure set triggers a
 * one-time compile of the on-the-fly formulas, which is guarded against reentry. Only scopes of
 * type 2 have a business view and consult business-logic nodes; other scopes resolve measures
 * through the catalog by data source and query.
 */
package jet.report.onTheFlyFormula;

import com.mirevo.api.datatypes.Types;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.util.EngineTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * After construction, only the compile flags and the resource store change; the binding fields are
 * assigned only in the constructor.
 */
public class Scope {
	private final IReport report;
	private final JetUUniverse universe;
	/**
	 * These three names are never null after construction, because null arguments become the empty
	 * string.
	 */
	private String dataSourceName = "";
	private String queryName = "";
	private String bvName = "";
	/**
	 * The value 2 marks a business-view scope; isBL and getBusinessView test exactly that value.
	 */
	private final int scopeType;
	
/**
 * 获取当前Scope所界定的商务视角。
 * @return 当前Scope所界定的商务视角；如果当前Scope没有商务视角则返回null。
 */
	public UnifiedBusinessView getBusinessView(){
		// Returns null also when there is no catalog or when the catalog has no database under
		// this data source name.
		if(scopeType == 2){
			JetUDatabase database = universe == null ? null : universe.getDatabase(dataSourceName);
			if(database != null)
				return database.getBusinessView(bvName);
			else
				return null;
		}
		else
			return null;
		
	}
	public JetUUniverse getCatalog(){
		return universe;
	}
	public IReport getReport(){ return report; }
	public String getBVName(){ return bvName; }
	public String getDataSourceName(){ return dataSourceName; }
	public String getQueryName(){ return queryName; }
	public boolean isBL(){
		return scopeType == 2;
	}
	public int getScopeType(){
		return scopeType;
	}
	
	public Scope(IReport report, JetUUniverse universe, String dataSourceName, String queryName, String bvName){
		// A null bvName gives type 0, while any non-null bvName, even the empty string, gives type
		// 2.
		this(report, universe, dataSourceName, queryName, bvName, 
				(bvName == null ? 0 : 2));
	}
	
	public Scope(IReport report, JetUUniverse universe, String dataSourceName, String queryName, String bvName, int type){
		this.report = report;
		this.queryName = queryName == null ? "" : queryName;
		this.universe = universe;
		this.dataSourceName = dataSourceName == null ? "" : dataSourceName;
		this.bvName = bvName == null ? "" : bvName;
		scopeType = type;
		// The field initializer of needCheckFormulas runs before this body, so the false set here
		// persists and updateFlyFormulas returns at once for the whole life of the scope.
		if(universe == null){
			needCheckFormulas = false;//without a catalog the on-the-fly formulas are not compiled
		}
		if(JRLog.isTrace(7))
			JRLog.trace(7, "new Scope :" + toString());
	}
	
	/**
	 * A null data set yields empty names and type 0, so the scope is not a business-view scope.
	 */
	public Scope(JetUUniverse universe, IReport report, DataSet dataSet){
		this(report, universe,
			 dataSet == null ? null : dataSet.getDataSourceName(),
			 dataSet == null ? null : dataSet.getQueryName(),
			 dataSet == null ? null : dataSet.getBlName(),
			 dataSet == null ? 0 : dataSet.getDataResourceType()
		);
	}
	/**
	 * A null query info behaves like a null data set: empty names and type 0.
	 */
	public Scope(IReport report, JetUUniverse universe, QueryInfo info){
		this(report, universe,
				info == null ? null : info.getDatasourceName(),
				info == null ? null : info.getQueryName(),
				info == null ? null: info.getBLName(),
				info == null ? 0 : info.getDataResoureType()
		);
	}
	
	/**
	 * Returns the argument unchanged.
	 */
	public String getQualifiedDisplayName(String displayName){
		return displayName;
	}
	
	/**
	 * The scope's own formula/measure set is searched first, then the custom measures of the
	 * business view's database. Outside business-view scopes the result is always null.
	 */
	public BLNode getBLNodeByMappingName(String mappingName) {
		if(mappingName == null) return null;
		if(isBL()) {//BL
			BLNode node = null;
			JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
			if(flyFormulaMeasureSet != null) {
				node = flyFormulaMeasureSet.getBLNodeByMappingName(mappingName);
				// Finding a flying formula requests the one-time compile, which does nothing once
				// a compile has finished.
				if(node instanceof JetRptFlyFormula) updateFlyFormulas();
			}
			if(node == null){
				UnifiedBusinessView ubv = getBusinessView();
				BLNode temNode = ubv == null ? null : ubv.getDatabase().getCustomMeasure(mappingName);
				if(temNode != null) node = temNode;
			}
			if(JRLog.isTrace(7))
				JRLog.trace(7, name() + 	"Scope.getBLNodeByMappingName(" + mappingName + 
															   "), ScopeType=" + scopeType + ", return " + node);
			return node;
		}
		else return null;
	}
	
	/**
	 * Uses the same order as getBLNodeByMappingName, but the fallback searches the business view
	 * by display name instead of by custom measure.
	 */
	public BLNode getBLNodeByQualifiedDisplayName(String qualifyDisplayName) {
		if(qualifyDisplayName != null && isBL()) {//BL
			BLNode node = null;
			JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
			if(flyFormulaMeasureSet != null) {
				node = flyFormulaMeasureSet.getBLNodeByQualifiedDisplayName(qualifyDisplayName);
				if(node instanceof JetRptFlyFormula) updateFlyFormulas();
			}
			if(node == null){
				UnifiedBusinessView ubv = getBusinessView();
				BLNode temNode = ubv == null ? null : ubv.getByDisplayName(qualifyDisplayName);
				if(temNode != null) node = temNode;
			}
			if(JRLog.isTrace(7))
				JRLog.trace(7, name() + 	"Scope.getBLNodeByQualifiedDisplayName(" + qualifyDisplayName + 
															   "), ScopeType=" + scopeType + ", return " + node);
			return node;
		}
		else if(JRLog.isTrace(7))
			JRLog.trace(7, name() + 	"Scope.getBLNodeByQualifiedDisplayName(" + qualifyDisplayName + 
														   "), ScopeType=" + scopeType + ", return null!");
		
		return null;
	}
	
	/**
	 * When there is no report or no parameter set, a fresh empty list is returned, never null; the
	 * same holds for the two formula lists below.
	 */
	public synchronized List getDynamicParameterList(){
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + "Scope.getDynamicParameterList(), ScopeType=" + scopeType);
		JetRptFlyParameterSet flyParameterSet = getFlyParameterSet();
		return flyParameterSet == null ? new ArrayList(0) :   flyParameterSet.getDynamicParameterList();
	}

	public synchronized List getDynamicFormulaList(){
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + "Scope.getOnTheFlyFormulaList(), ScopeType=" + scopeType);
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet() ;
		return flyFormulaMeasureSet == null ? new ArrayList(0) : flyFormulaMeasureSet.getDynamicFormulaList();
	}

	public List getDynamicMeasureList(){
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + "Scope.getDynamicMeasureList(), ScopeType=" + scopeType);
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
		return flyFormulaMeasureSet == null ? new ArrayList<JetRptFlyMeasure>() : flyFormulaMeasureSet.getDynamicMeasureList();
	}

	public synchronized JetRptFlyFormulaClass getJetRptFlyFormulaClass(){
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
		JetRptFlyFormulaClass jetRptFormulaClass = flyFormulaMeasureSet == null ? null : flyFormulaMeasureSet.getFormulaClass();
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + "Scope.getJetRptFlyFormulaClass(), ScopeType=" + scopeType + ", return " + jetRptFormulaClass);
		return jetRptFormulaClass;
	}

	/**
	 * Does nothing when there is no report or no set is given.
	 */
	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet flyFormulaMeasureSet){
		if(report == null || flyFormulaMeasureSet == null) return;
		report.addFlyFormulaMeasureSet(flyFormulaMeasureSet);
	}
	
	/**
	 * The lookup key passes "" first, and the business view name before the query name. A non-null
	 * result triggers the one-time compile before it is returned.
	 */
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(){
		if(report == null) return null; 
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = report.getFlyFormulaMeasureSet("", getDataSourceName(), getBVName(), getQueryName(), getScopeType());
		if(flyFormulaMeasureSet != null)
			updateFlyFormulas();
		return flyFormulaMeasureSet;
	}
	
	public JetRptFlyParameterSet getFlyParameterSet(){
		if(report == null) return null;
		return report.getFlyParameterSet();
	}
	
	/**
	 * The first parameter set registered on the report wins; later calls leave it in place.
	 */
	public void addFlyParameterSet(JetRptFlyParameterSet flyParameterSet){
		if(report == null) return;
		if(flyParameterSet != null && report.getFlyParameterSet() == null)
			report.addFlyParameterSet(flyParameterSet);
	}
	
	/**
	 * When isOnTheFly is set and no set exists, one is created with this scope's names and catalog
	 * and registered on the report, so later getFlyFormulaMeasureSet calls find it. Without a
	 * report the result is null even when isOnTheFly is set.
	 */
	protected synchronized JetRptFlyFormulaMeasureSet getJetRptFlyFormulaMeasureSet(boolean isOnTheFly){
		if(report == null) return null;
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
		if(isOnTheFly && flyFormulaMeasureSet == null){
			flyFormulaMeasureSet = new JetRptFlyFormulaMeasureSet(getDataSourceName(), getQueryName(), getBVName(), getScopeType());
			flyFormulaMeasureSet.setCurrentUniverse(universe);
			addFlyFormulaMeasureSet(flyFormulaMeasureSet);
		}
		return flyFormulaMeasureSet;
	}
	
	public boolean checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(String qualifiedDisplayName){
		return getBLNodeByQualifiedDisplayName(qualifiedDisplayName) != null;
	}

	public JetRptAbstractFormula getDynamicFormulaByDisplayName(String displayName){
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
		JetRptAbstractFormula dynamicFormula = flyFormulaMeasureSet == null ? null : flyFormulaMeasureSet.getDyanmicFormulaByDisplayName(displayName);
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + 	"Scope.getDynamicFormulaByDisplayName(" + displayName + 
														   "), ScopeType=" + scopeType + ", return " + dynamicFormula);
		return dynamicFormula;
	}

	public JetRptAbstractFormula getDynamicFormulaByMappingName(String mappingName){
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = getFlyFormulaMeasureSet();
		JetRptAbstractFormula dynamicFormula = flyFormulaMeasureSet == null ? null : flyFormulaMeasureSet.getDynamicFormulaByMappingName(mappingName);
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + 	"Scope.getDynamicFormulaByMappingName(" + mappingName + 
														   "), ScopeType=" + scopeType + ", return " + dynamicFormula);
		return dynamicFormula;
	}
	
	/**
	 * Returns null outside business-view scopes, and also when the dynamic formula found is not a
	 * flying formula.
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(String mappingName){
		if(!isBL()) return null;
		JetRptAbstractFormula dynamicFormula = getDynamicFormulaByMappingName(mappingName);
		return dynamicFormula instanceof JetRptFlyFormula ? (JetRptFlyFormula)dynamicFormula : null;
	}
	
	/**
	 * Example: formula F references no measure but references formula G, which references measure
	 * M; F's own list is empty, G is resolved by mapping name, and M is returned.
	 */
	String getOneReferencedMeasureInFlyFormula(JetRptFlyFormula formula){
		if(formula.getJetUFormula().formulainfo.getAllRefMeasures().size() > 0){//find
			return (String)formula.getJetUFormula().formulainfo.getAllRefMeasures().get(0);
		}
		Vector refF = formula.getJetUFormula().formulainfo.refFormula;
		// The search is depth-first over referenced formulas and returns the first measure found,
		// or null when none is reachable.
		for(Iterator iterator = refF.iterator(); iterator.hasNext();){
			String formulaId = (String)iterator.next();
			JetRptFlyFormula flyFormula = getOnTheFlyFormulaByMappingName(formulaId);
			if(flyFormula instanceof JetRptFlyFormula){
				String opRef = getOneReferencedMeasureInFlyFormula(flyFormula);
				if(opRef != null) return opRef;
			}
		}
		return null;
	}
	
	/**
	 * True when no measure is reachable. In a non-business-view scope nested formulas never
	 * resolve, so only a formula's direct measures count there.
	 */
	public boolean isReferenceDynamicResource(JetRptFlyFormula formula){
		return getOneReferencedMeasureInFlyFormula(formula) == null;
	}
	
	/**
	 * The hash-code prefix tells instances apart in trace lines.
	 */
	public String name(){
		return "Scope(" + hashCode() + "): ";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(name()).append("*** [report=").append(report)
		.append(",catalog=").append(universe)
		.append(",dataSourceName=").append(dataSourceName)
		.append(",queryName=").append(queryName)
		.append(",bvName=").append(bvName)
		.append(",scopeType=").append(scopeType)
		.append(",bNeedCheckOnTheFlyFmls=").append(needCheckFormulas).append("]***");
		return sb.toString();
	}
	
	/**
	 * get the referred JetUResourceEntity by mappingName or qualified display name
	 */
	public JetUResourceEntity getResourceEntity(String mappingName, boolean isMappingName){
		// isMappingName is passed straight through as getResourceObject's isBlColumnName flag:
		// true takes the display-name path and false takes the mapping-name path.
		if(mappingName == null) return null;
		Object o = getResourceObject(mappingName, isMappingName);
		if(o instanceof DataElementInfo) return getResourceEntity((DataElementInfo) o);
		else if(o instanceof JetUResourceEntity) return (JetUResourceEntity)o;
		return null;
	}
	
	public JetUResourceEntity getResourceEntity(DataElementInfo ui){
		if(ui == null) return null;
		JetUResourceEntity entity = null;
		// Each kind of element resolves in its own way: a flying formula gives its formula, a
		// flying measure gives its base field, a customized measure gives its formula, and
		// anything else is resolved through its reference mapping name.
		if(ui instanceof JetRptFlyFormula)
			entity = ((JetRptFlyFormula) ui).getJetUFormula();
		else if(ui instanceof JetRptFlyMeasure)//如果是On The Fly measure
			entity = getResourceEntity((DataElementInfo)getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure)ui).getBasedFieldName()));
		else if(ui instanceof MeasureInfo && ((MeasureInfo)ui).isCustomized()){//如果是客户化度量
			entity = ((MeasureInfo)ui).getJetUFormula();
		}else{
			// Here false selects the mapping-name path of getResourceObject.
			entity = getResourceEntity(ui.getRefMappingName(), false);
		}
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + 	"Scope.getResourceEntity(" + ui + 
														   "),  ScopeType = " + scopeType + ", return " + entity);
		return entity;
	}
	
	public static int getDataSqlType(JetUResourceEntity entity){
		// Returns 0 for a null entity, for a getColDesc failure (which is logged) and for a
		// missing column descriptor.
		if(entity == null) return 0;
		DbColDesc desc = null;;
		try {
			desc = entity.getColDesc();
		} catch (Exception e) {
			if(JRLog.isError(2))
				JRLog.error(2, "Not find database with this resouce entity " + entity);
		}
		return desc == null ? 0 : desc.getSqlType();
	}
	
	public int getDataSqlType(DataElementInfo ui){
		int sqlType = getDataSqlType(getResourceEntity(ui));
		// For measures, the column type is passed through Types.getFuncSqlType together with the
		// measure's aggregate function.
		if(ui != null && ui instanceof MeasureInfo)
			sqlType = Types.getFuncSqlType(((MeasureInfo)ui).getAggFunction(), sqlType);
		return sqlType;
	}
	
	/**
	 * Stays true until a compile finishes, or is false from the start when there is no catalog.
	 */
	private boolean needCheckFormulas = true;
	/**
	 * True only while compileOnTheFlyFormulas is running on this scope.
	 */
	private boolean updating = false;
	/**
	 * Handed to the compile, so it only takes effect when it is set before the first compile.
	 */
	ResourceStore resourceStore = null;
	
	public void setResourceStore(ResourceStore resourceStore){
		this.resourceStore = resourceStore;
	}

	protected void updateFlyFormulas(){//compiles the on-the-fly formulas once, on first use
		// This check runs without the lock as a fast path; both flags are checked again under the
		// lock.
		if(!needCheckFormulas) return;
		synchronized (this) {
			if(!needCheckFormulas || updating) return;//the second condition is to avoid an operation recursion invoke
			if(JRLog.isTrace(6))
				JRLog.trace(6, name() + "Scope.updateFlyFormulas...begin... ResourceStore = " + resourceStore);
			updating = true;
			try{
				// The compile receives this scope, and any lookups it makes back through this
				// scope find updating set and return without compiling again.
				ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(this, false, resourceStore);
			}finally{
				updating = false;
			}
			// The flag is cleared only after the compile returns normally. If the compile throws,
			// finally still clears updating, the flag stays true, and the next lookup retries.
			needCheckFormulas = false;
			if(JRLog.isTrace(6))
				JRLog.trace(6, name() + "Scope.updateFlyFormulas... finish!");
		}
	}
	
	public JetUParameter getDynamicParameterByMappingName(String  mappingName){
		JetRptFlyParameterSet flyParameterSet = getFlyParameterSet();
		JetUParameter param = flyParameterSet == null ? null : flyParameterSet.getDynamicParameterByMappingName(mappingName);
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + 	"Scope.getDynamicParameterByMappingName(" + mappingName + 
														   "), ScopeType=" + scopeType + ", return " + param);
		return param;
	}
	
	/**
	 * Resolution order: a dynamic parameter first, then either the display-name path or the
	 * mapping-name path, depending on isBlColumnName.
	 */
	public Object getResourceObject(String mapingNameOrQDisp, boolean isBlColumnName){
		String mappingName = mapingNameOrQDisp;
		Object result = null;
		if(mappingName == null) {
			if(JRLog.isTrace(7))
				JRLog.trace(7, name() + "Scope.getResourceObject("+ mapingNameOrQDisp + ")" +
																", isBlColumnName = " + isBlColumnName + 
																",  ScopeType = " + scopeType + ", return null!");
			return result;
		}
		JetUParameter parameter = getDynamicParameterByMappingName(mappingName);
		if( parameter != null) result = parameter;
		else{
			// When the conversion changes the name, the input is taken as a leaf measure node ID,
			// and its converted display name is resolved on the display-name path.
			String qualifyDisplayName = EngineTools.getQualifyDisNameForMeasureMappingName(mappingName);//如果是叶子度量节点ID
			if(!qualifyDisplayName.equals(mappingName)){
				mappingName = qualifyDisplayName;
				isBlColumnName = true;
			}
			if(isBlColumnName){//普通字段
				BLNode node = getBLNodeByQualifiedDisplayName(mappingName);
				if(node == null){
					// On the display-name path, the catalog fallback accepts only parameters.
					if(universe != null){
						JetUResourceEntity resourceEntity = universe.getAnyResourceByName(mappingName);
						if(resourceEntity instanceof JetUParameter)
							result = resourceEntity;
					}
				}else
					result = node;
			}else{//度量
				JetRptAbstractFormula onTheFlyFormula = getDynamicFormulaByMappingName(mappingName);
				if(onTheFlyFormula != null){
					// A flying formula is returned itself as a node, while any other dynamic
					// formula yields its underlying catalog formula.
					if(onTheFlyFormula instanceof JetRptFlyFormula)
						result = (BLNode)onTheFlyFormula;
					else
						result = onTheFlyFormula.getJetUFormula();
				}
				// Next come the business-logic nodes by mapping name, which yield null outside
				// business-view scopes.
				if(result == null)
					result = getBLNodeByMappingName(mappingName);
				if(result == null && universe != null){
					// A business-view scope asks its view, and any other scope asks the catalog by
					// data source and query.
					if(isBL()){//BL Scope
						UnifiedBusinessView ubv = getBusinessView();
						result = ubv == null ? null : ubv.getResourceEntity(mappingName);
					}else
						result = universe.getResourceByName(dataSourceName ,queryName, mappingName);
					// As a last resort, any catalog resource with this name is used when the
					// scoped lookup finds nothing.
					if(result == null) result = universe.getAnyResourceByName(mappingName);
				}
			}
		}
		if(JRLog.isTrace(7))
			JRLog.trace(7, name() + "Scope.getResourceObject("+ mapingNameOrQDisp + ")" +
															", isBlColumnName = " + isBlColumnName + 
															",  ScopeType = " + scopeType + ", return " + result);
		return result;
	}

	public QueryInfo getQueryInfo(){
		// Builds a new object on each call, with "" as the first argument, matching the lookup key
		// used in getFlyFormulaMeasureSet.
		return new QueryInfoImpl("", dataSourceName, queryName, bvName, scopeType);
	}
	
}
