/*
 * Holds the universe and QueryInfo for an ad-hoc query. Subclasses supply the report view, catalog
 * key, Java formula, parameter values and special fields. getQueryName and getReportFormulas
 * branch on the data resource type: type 2 resolves the query through ScheduleTools and builds
 * formulas in a Scope of report view, universe and query info. getDefaultEnv returns a subclass
 * that returns null from every abstract method.
 */
package jet.rptservice.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.util.ScheduleTools;

/**
 * A RawDataQueryEnv contains information used to execute an ad-hoc query.
 * */
public abstract class RawDataQueryEnv {
	protected JetUUniverse unv;
	/**
	 * Every method that branches on the data resource type reads this field, so it must be
	 * non-null.
	 */
	protected QueryInfo queryInfo;
	protected RawDataQueryEnv(JetUUniverse unv, QueryInfo queryInfo){
		this.unv = unv;
		this.queryInfo = queryInfo;
	}
	public JetUUniverse getUniverse(){
		return unv;
	}
	public QueryInfo getQueryInfo(){
		return queryInfo;
	}
	public String getQueryName(){
		String queryName = null;
		// For type 2 the name comes from the KeyDataSourceQuery found for this query info and
		// universe, and stays null if none is found. Other types read the name straight from the
		// query info.
		if(queryInfo.getDataResoureType() == 2){
        	KeyDataSourceQuery dsQuery = ScheduleTools.getAvailableKeyDataSourceQuery(queryInfo, unv);
        	if(dsQuery != null){
        		queryName = dsQuery.getQueryName();
        	}
        }else{
        	queryName = queryInfo.getQueryName();
        }
		return queryName;
	}
	/*
	 * return the current report view interface, maybe null.
	 * */
	protected abstract JetRptReport getReportView();
	/*
	 * return the report catalog key, maybe null.
	 * */
	public abstract CatalogKey getCatalogKey();
	
    /**
     * Get report formulas.<br>
     * @return hashtable contains all formulas.
     */
	public Hashtable getReportFormulas(){
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "RawDataQueryEnv.getReportFormulas()..."); 
    	}
    	
        // Returns null for other types, unlike the empty table returned for type 2 when there are
        // no formulas.
        if(queryInfo.getDataResoureType() != 2){
            return null;
        }
    	
        JetRptReport rptView = getReportView();
        
        // The report view may be null, as it always is in the default environment.
        Scope scope = new Scope(rptView, unv, queryInfo);
        List formulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
        
        Hashtable fms = new Hashtable();

        if(formulas != null && !formulas.isEmpty()){
        	for (Iterator itr = formulas.iterator(); itr.hasNext();) {
				JetRptAbstractFormula item = (JetRptAbstractFormula) itr.next();
				JetUFormula uFm = item.getJetUFormula();
				// Keys are upper-cased mapping names, so two names differing only in case
				// overwrite each other. Every item must be a JetRptFlyFormula, and Hashtable
				// throws NullPointerException if getJetUFormula returns null.
				fms.put(((JetRptFlyFormula)item).getMappingName().toUpperCase(), uFm);
			}
        }
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "End of RawDataQueryEnv.getReportFormulas()."); 
    	}
        
        return fms;
    }
	/**
	 * return the custom java formula.
	 */
	public abstract JavaFormula getJavaFormula() throws JRScheduleException;
	/**
	 * return the parameter value list
	 */
	public abstract ParameterValueList getParamValues() throws DSException, InvalidParameterException;
	/**
	 * return the special fields of query.
	 */
	public abstract SpecialFields getSpecialFields();
	
	/**
	 * Only the universe, query info, query name and formulas give values from this environment;
	 * the other getters return null.
	 */
	public static RawDataQueryEnv getDefaultEnv(JetUUniverse unv,QueryInfo queryInfo){
		return new _RawDataQueryEnv(unv,queryInfo);
	}
	private static class _RawDataQueryEnv extends RawDataQueryEnv{
		private _RawDataQueryEnv(JetUUniverse unv, QueryInfo queryInfo) {
			super(unv, queryInfo);
		}
		protected JetRptReport getReportView() {
			return null;
		}
		public CatalogKey getCatalogKey() {
			return null;
		}
		public JavaFormula getJavaFormula() throws JRScheduleException {
			return null;
		}
		public ParameterValueList getParamValues() throws DSException,
				InvalidParameterException {
			return null;
		}
		public SpecialFields getSpecialFields() {
			return null;
		}
		
	}
}
