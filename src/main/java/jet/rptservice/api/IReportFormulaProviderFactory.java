/*
 * Builds providers for a report's on-the-fly formulas. One provider works from a report template
 * and the other from the original report view of a running engine. Both providers delegate to the
 * same two static helpers. One helper maps upper-cased qualified display names to universe
 * formulas. The other loads a compiled JavaFormula class through the resource store and
 * instantiates it. Each helper does its work only when the query info reports data resource type
 * 2, and returns null otherwise. The memory-cache variants wrap the plain provider in a
 * MemoryCacheReportFormulaProvider.
 */
package jet.rptservice.api;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.MemoryCacheReportFormulaProvider;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;

public class IReportFormulaProviderFactory {
	public static IReportFormulaProvider createProvider(JetRptReport rpt, QueryInfo info, ResourceStore reportResourceStore){
		return new _TemplateReportFormulaProvider(rpt, info, reportResourceStore);
	}
	
	public static IReportFormulaProvider createProvider(JReportEngine engine, QueryInfo info, ResourceStore reportResourceStore){
		return new _JEngineReportFormulaProvider(engine, info, reportResourceStore);
	}
	
	public static MemoryCacheReportFormulaProvider createMemoryCacheProvider(JetRptReport rpt, QueryInfo info, ResourceStore reportResourceStore){
		return new MemoryCacheReportFormulaProvider(createProvider(rpt, info, reportResourceStore));
	}
	
	public static MemoryCacheReportFormulaProvider createMemoryCacheProvider(JReportEngine engine, QueryInfo info, ResourceStore reportResourceStore){
		return new MemoryCacheReportFormulaProvider(createProvider(engine, info, reportResourceStore));
	}
	
	/**
	 * Returns null in two cases: when the data resource type is not 2, and when no fly formulas
	 * are found. Callers must therefore check for null rather than an empty table. Every element
	 * of the list must be a JetRptFlyFormula, or the cast throws ClassCastException. Keys are
	 * upper-cased, so two formulas whose names differ only in case share one key, and
	 * Hashtable.put keeps the later one.
	 */
	private static Hashtable buildFlyFormulas(JetRptReport rpt, QueryInfo info){
		if(info.getDataResoureType() != 2){
			return null;
		}

		Scope scope = new Scope(rpt, null, info);
		List formulaList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		
		Hashtable ret = null;
		
		if(formulaList != null && !formulaList.isEmpty()){
			ret = new Hashtable();
			for(Iterator it = formulaList.iterator(); it.hasNext();){
				JetRptAbstractFormula jaf = (JetRptAbstractFormula)it.next();
				JetUFormula  formula = jaf.getJetUFormula();		
				ret.put(((JetRptFlyFormula)jaf).getQualifyDisplayName().toUpperCase(), formula);
			}	
		}
		
		return ret;
	}
	
	private static JavaFormula loadFlyJavaFormula(JetRptReport rpt, QueryInfo info, ResourceStore reportResourceStore) throws JRScheduleException{
		if(info.getDataResoureType() != 2){
			return null;
		}

		Scope scope = new Scope(rpt, null, info);
		// This scope carries the resource store into ReportTools.loadOnTheFlyJavaFormulaClass,
		// while the scope in buildFlyFormulas has none.
		scope.setResourceStore(reportResourceStore);
		return newFormulaInstance(ReportTools.loadOnTheFlyJavaFormulaClass(scope));
	}
	
	/**
	 * Returns null when the class is null or cannot be instantiated. InstantiationException and
	 * IllegalAccessException are caught and not rethrown, so nothing in this body raises
	 * JRScheduleException.
	 */
	private static JavaFormula newFormulaInstance(Class formulaCls) throws JRScheduleException {
		JavaFormula formulaObj = null;
		Exception exception = null;
		try {
			if (null != formulaCls) {
				formulaObj = (JavaFormula) formulaCls.newInstance();
			}
		} catch (InstantiationException e) {
			exception = e;
		} catch (IllegalAccessException e) {
			exception = e;
		} finally {
			// The exception variable is set only by the two catch blocks. This finally block
			// therefore logs just those failures, and only when level 2 error logging is enabled.
			if (null != exception && JRLog.isError(2)){
				JRLog.error(2, exception);
            }
		}
		return formulaObj;
	}
	
	private static class _TemplateReportFormulaProvider implements IReportFormulaProvider{
		private JetRptReport rpt;
		private QueryInfo info;
		ResourceStore reportResourceStore;
		
		private _TemplateReportFormulaProvider(JetRptReport rpt, QueryInfo info, ResourceStore reportResourceStore){
			this.rpt = rpt;
			this.info = info;
			this.reportResourceStore = reportResourceStore;
		}

		@Override
		public Hashtable getFlyFormulas() {
			return buildFlyFormulas(this.rpt, this.info);
		}

		@Override
		public JavaFormula getFlyJavaFormula() throws JRScheduleException {
			return loadFlyJavaFormula(this.rpt, this.info, this.reportResourceStore);
		}
	}
	
	private static class _JEngineReportFormulaProvider implements IReportFormulaProvider{
		private JReportEngine engine;
		private QueryInfo info;
		ResourceStore reportResourceStore;
		
		private _JEngineReportFormulaProvider(JReportEngine engine, QueryInfo info, ResourceStore reportResourceStore){
			this.engine = engine;
			this.info = info;
			this.reportResourceStore = reportResourceStore;
		}
		
		/**
		 * The report is read from the engine's view center on every call rather than stored. Each
		 * call therefore sees whatever original report view the engine holds at that moment.
		 */
		private JetRptReport getReport(){
			return engine.getReportViewCenter().getOriReportView();
		}

		@Override
		public Hashtable getFlyFormulas() {
			return buildFlyFormulas(getReport(), this.info);
		}

		@Override
		public JavaFormula getFlyJavaFormula() throws JRScheduleException {
			return loadFlyJavaFormula(getReport(), this.info, this.reportResourceStore);
		}
	}
}
