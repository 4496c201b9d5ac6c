/*
 * Collects, for a set of reports and parameters, the formulas to run when parameter values change,
 * together with the on-the-fly formula instances and Java formula containers each query needs. A
 * static createProvider picks one of two private subclasses. One reads reports and the universe
 * from a report-set engine; the other reads them from a report set, a universe and a runtime
 * environment. Each subclass stores its sources and then calls initialize(), which fills the
 * shared _Information through the abstract methods. createProvider then calls free() to drop the
 * factory's references and returns the filled _Information, which stays usable after the factory
 * is released.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.controls.QueryInfoImpl;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.Formula2Execute;
import jet.icontrols.QueryInfo;
import jet.parameter.definition.ActionOnValueChange;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.ScheduleTools;

public abstract class ConstFmlExecInfoProviderFactory {

	/**
	 * Result object filled by initialize() and returned by createProvider; free() leaves it
	 * untouched, so the returned provider keeps its data.
	 */
	protected _Information info = new _Information();

	protected String[] rptNames;
	protected String[] paramNames;
	/**
	 * Maps parameter names to ParamDesc objects; initialize() casts each lookup to ParamDesc and
	 * skips names with no entry.
	 */
	protected Map paramBuff;

	/**
	 * The _JEngineFactory constructor already runs initialize(), so the information is complete
	 * before free() clears the factory's inputs.
	 */
	public final static IConstantFormulaExecuteInfoProvider createProvider(
			JRptSetEngine rptSetEngine,
			String[] rptNames,
			String[] paramNames,
			Map paramBuff) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ConstFmlExecInfoProviderFactory.createProvider()..., rptSetEngine: " 
					+ rptSetEngine 
					+ " rptNames: " 
					+ Tools.toString(rptNames) 
					+ " paramNames: "
					+ Tools.toString(paramNames));
		_JEngineFactory factory = new _JEngineFactory(
				rptSetEngine, rptNames, paramNames, paramBuff);
		_Information info =  factory.getInformation();
		factory.free();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ConstFmlExecInfoProviderFactory.createProvider().");
		return info;
	}

	/**
	 * Same flow as the engine variant, but reports come from rptSet, the universe is unv, and
	 * formula context comes from runtimeEnv.
	 */
	public final static IConstantFormulaExecuteInfoProvider createProvider(
			JetRptReportSet rptSet,
			JetUUniverse unv,
			RuntimeEnv runtimeEnv,
			String[] rptNames,
			String[] paramNames,
			Map paramBuff) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
					"ConstFmlExecInfoProviderFactory.createProvider()..., rptSet: " 
					+ rptSet
					+ " rptNames: " 
					+ Tools.toString(rptNames) 
					+ " paramNames: "
					+ Tools.toString(paramNames));
		_RptSetFactory factory = new _RptSetFactory(
				rptSet, unv, runtimeEnv, rptNames, paramNames, paramBuff);
		_Information info =  factory.getInformation();
		factory.free();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ConstFmlExecInfoProviderFactory.createProvider().");
		return info;
	}

	protected _Information getInformation(){
		return info;
	};

	/**
	 * Only stores the inputs; subclasses must set their own sources before calling initialize(),
	 * because initialize() reaches them through the abstract methods.
	 */
	protected ConstFmlExecInfoProviderFactory(
			String[] rptNames,
			String[] paramNames,
			Map paramBuff) {
		this.rptNames = rptNames;
		this.paramNames = paramNames;
		this.paramBuff = paramBuff;
	}

	/**
	 * Works in three passes: parameters with a value-change action, then report resources affected
	 * by parameter changes, then context preparation for every collected Java formula container.
	 * The last pass must follow the other two so that containers added by either pass are
	 * prepared.
	 */
	protected void initialize() throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ConstFmlExecInfoProviderFactory.initialize()...");
		//parameter part ---start---
		if (paramNames != null && paramNames.length > 0){
			for (int i = 0; i < paramNames.length; i++){
				if (JRLog.isTrace(6))
					JRLog.trace(6,"parameter name: " + paramNames[i] + "...");
				ParamDesc paramDesc = (ParamDesc)paramBuff.get(paramNames[i]);
				if (paramDesc == null) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "parameter " + paramNames[i] + " doesn't eixst!");
					continue;
				}
				ActionOnValueChange action = paramDesc.getDefinition().getValueChangeAction();
				if (JRLog.isTrace(6))
					if (JRLog.isTrace(6))
						JRLog.trace(6, "ActionOnValueChange: "+action);
				// A parameter without a value-change action adds nothing.
				if (action != null) {
					QueryInfo qInfo = new QueryInfoImpl(
							action.getCatalog(), 
							action.getDataSource(), 
							action.getQueryName(), 
							action.getBLName(),
							action.getDataSourceType());
					Formula2Execute fToExe = new Formula2Execute(qInfo, action.getFormulaName());
					// Queued in parameter order; the next step creates the data-source Java
					// formula container only when this QueryInfo key has none yet, so parameters
					// and reports sharing a query reuse it.
					info.executeFormulas.add(fToExe);

					//datasource formula
					if (!info.javaFormulas.containsKey(qInfo)) addDataSourceFormula(qInfo);
				}
			}
		}
		//parameter part ---end---

		if (rptNames !=null && rptNames.length > 0){
			for (int i =0; i < rptNames.length; i++){
				if(JRLog.isTrace(6))
					JRLog.trace(6, "report name: " + rptNames[i] + "...");
				JetRptReport rpt = getReport(rptNames[i]);

				// Element 0 holds QueryInfo objects and element 1 holds dataset names at the same
				// indexes, so dList.get(m) pairs with qList.get(m).
				List[] lists = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(rpt);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "lists: "+ Tools.toString(lists));
				List<QueryInfo> qList = lists[0];
				if (qList == null || qList.isEmpty()) continue;

				List dList = lists[1];
				// Remembers queries already handled for this report only; it is recreated for each
				// report, so the fly-formula work below can repeat for a query shared by two
				// reports, while the javaFormulas check still keeps one container per key.
				ArrayList addedList = new ArrayList();
				for (int m = 0; m < qList.size(); m++) {
					QueryInfo qInfo = qList.get(m);
					String datasetOnChange = (String)dList.get(m);

					// Type 2 is resolved through the universe's business-logic scope. A name that
					// resolves to an on-the-fly formula is kept. A name that resolves to a data
					// element is replaced by its mapping name, and the query becomes a type-3
					// QueryInfo with only catalog and data source, so the type-2 blocks below are
					// skipped for it.
					if (qInfo.getDataResoureType() == 2){
						JetUUniverse universe = getUniverse();

						Scope scope = new Scope(rpt, universe, qInfo);
						BLNode blNode = scope.getBLNodeByQualifiedDisplayName(datasetOnChange);
						if (blNode instanceof JetRptFlyFormula){
							//on the fly formulas are handled below.
						}else if (blNode instanceof DataElementInfo){
							DataElementInfo dInfo  = (DataElementInfo)blNode;
							datasetOnChange = dInfo.getRefMappingName();
							qInfo = new QueryInfoImpl(qInfo.getCatalogName(), qInfo.getDatasourceName(), null, null, 3);
						}
					}
					// Every query and dataset pair is queued, duplicates included; only the
					// container and fly-formula work below is deduplicated.
					Formula2Execute fToExe = new Formula2Execute(qInfo, datasetOnChange);

					info.executeFormulas.add(fToExe);

					//java formulas
					if (!addedList.contains(qInfo)){
						addedList.add(qInfo);

						if (!info.javaFormulas.containsKey(qInfo)) addDataSourceFormula(qInfo);

						//on the fly formula
						if (qInfo.getDataResoureType() == 2){

							Scope scope = new Scope(rpt,
									getUniverse(),
									qInfo.getDatasourceName(),
									qInfo.getQueryName(),
									qInfo.getBLName(),
									qInfo.getDataResoureType());

							// Lists the on-the-fly formulas in this query's scope. Their parsed
							// instances go into a per-query map keyed by qualified display name,
							// or by mapping name for query-level formulas.
							List fList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
							if (fList != null && ! fList.isEmpty()){

								// The inner map is shared by all reports using the same query key,
								// so a later report with a same-named formula replaces the earlier
								// instance.
								Map flyFormulas = (Map)info.flyFormulas.get(qInfo);
								if (flyFormulas == null){
									flyFormulas = new HashMap();
									info.flyFormulas.put(qInfo, flyFormulas);
								}
								for (Iterator k = fList.iterator(); k.hasNext();){
									JetRptAbstractFormula formula = (JetRptAbstractFormula)k.next();
									//we will put use this variable to put it in the flyFormula map
									//which has more semantics, value can be "mappingName" or "DisplayName"
									String oneFormulaName = null;
									if (formula instanceof JetRptFlyFormula){
										JetRptFlyFormula oneFormula = (JetRptFlyFormula)formula;
										oneFormulaName = oneFormula.getQualifyDisplayName();

									}else if (formula instanceof JetRptQueryFlyFormula){
										JetRptQueryFlyFormula oneQFormula = (JetRptQueryFlyFormula)formula;
										oneFormulaName = oneQFormula.getMappingName();
									}else {
										// Formulas of any other type are logged and skipped.
										if (JRLog.isTrace(4))
											JRLog.trace(4, "unkonwn formula: " + formula);
										continue;
									}
									JetUFormula uFormula = formula.getJetUFormula();
									// A formula that failed to parse is logged and left out of the
									// map instead of stopping the run.
									if (uFormula.isParsedOK()){
										Object flyFormula = uFormula.createNewJetRptFmlInstance();
										flyFormulas.put(oneFormulaName, flyFormula);
									}else{
										if (JRLog.isTrace(4))
											JRLog.trace(4, "on the fly formula " + oneFormulaName + " doesn't pass OK!");
									}
								}
							}
						}


						// The on-the-fly Java formula is appended to this query's container;
						// javaFormulas.get returns a container here because addDataSourceFormula
						// ran for this key if it was missing.
						if (qInfo.getDataResoureType() == 2){
							JavaFormula flyJFormula = getFlyJavaFormula(rptNames[i], qInfo);
							if (flyJFormula != null){
								JavaFormulaContainer con = (JavaFormulaContainer)info.javaFormulas.get(qInfo);
								con.addJavaFormula((ExecutableJavaFormula)flyJFormula);
							}
						}
					}
				}
			}
		}

		// Each container is prepared once, however many parameters or reports referenced its
		// query.
		for (Iterator iter = info.javaFormulas.keySet().iterator(); iter.hasNext();) {
			QueryInfo qInfo = (QueryInfo) iter.next();
			JavaFormulaContainer javaFormulaContainer = (JavaFormulaContainer) info.javaFormulas.get(qInfo);

			prepareJavaFormulaContext(javaFormulaContainer, qInfo);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ConstFmlExecInfoProviderFactory.initialize().");
	}

	/**
	 * Creates one container holding the data source's Java formula and stores it under qInfo,
	 * replacing any existing entry, which is why callers check containsKey first.
	 */
	private void addDataSourceFormula(QueryInfo qInfo){
		JavaFormulaContainer jFormulaContainer = new JavaFormulaContainer();
		JavaFormula javaFormula = getDataSourceJavaFormula(qInfo.getDatasourceName());
		jFormulaContainer.addJavaFormula((ExecutableJavaFormula)javaFormula);

		info.javaFormulas.put(qInfo, jFormulaContainer);
	}

	/**
	 * Loads the on-the-fly Java formula class for the query's scope and instantiates it through
	 * its no-argument constructor. It returns null when no class is found and wraps instantiation
	 * or access failures in JRScheduleException.
	 */
	protected JavaFormula getFlyJavaFormula(JetRptReport rpt, QueryInfo qInfo) throws JRScheduleException{
		Scope scope = new Scope(
				rpt, 
				getUniverse(), 
				qInfo.getDatasourceName(), 
				qInfo.getQueryName(), 
				qInfo.getBLName(), 
				qInfo.getDataResoureType());
		Class formulaClass = ReportTools.loadOnTheFlyJavaFormulaClass(scope);
		if (formulaClass == null) return null;
		try {
			return (JavaFormula)formulaClass.newInstance();
		} catch (InstantiationException e) {
			throw new JRScheduleException(e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(e);
		}
	}

	protected abstract JetRptReport getReport(String reportName);

	protected abstract JetUUniverse getUniverse();

	/**
	 * Both subclasses can end in the report-based overload above; the engine subclass reaches it
	 * only when its report engine has no formula.
	 */
	protected abstract JavaFormula getFlyJavaFormula(String reportName, QueryInfo info) throws JRScheduleException;

	protected abstract JavaFormula getDataSourceJavaFormula(String datasourceName);

	protected abstract void prepareJavaFormulaContext(JavaFormulaContainer joc, QueryInfo info);

	/**
	 * Drops the inputs; the _Information stays reachable through the returned provider.
	 */
	protected void free(){
		rptNames = null;
		paramNames = null;
		paramBuff = null;
	}

	/**
	 * The getters return the live collections. executeFormulas keeps insertion order, with
	 * parameter entries before report entries; flyFormulas maps QueryInfo to a name-to-instance
	 * map; javaFormulas maps QueryInfo to its JavaFormulaContainer.
	 */
	private static class _Information implements IConstantFormulaExecuteInfoProvider{
		private ArrayList executeFormulas = new ArrayList();
		private HashMap flyFormulas = new HashMap();
		private HashMap javaFormulas = new HashMap();

		public List getExecuteFormulas(){
			return executeFormulas;
		}
		public Map getFlyFormulas(){
			return flyFormulas;
		}
		public Map getJaveFormulas(){
			return javaFormulas;
		}
	}
	
	/**
	 * Resolves reports, universe and formulas through a JRptSetEngine, fetching each report's view
	 * engine by name.
	 */
	private static class _JEngineFactory extends ConstFmlExecInfoProviderFactory{
		private JRptSetEngine rptSetEngine;
		
		private _JEngineFactory(
				JRptSetEngine rptSetEngine,
				String[] rptNames,
				String[] paramNames,
				Map paramBuff) throws JRScheduleException {
			super(rptNames, paramNames, paramBuff);
			if (JRLog.isTrace(6))
				JRLog.trace(6, 
						"_JEngineFactory()..., rptSetEngine: " 
						+ rptSetEngine
						+ " rptNames: " 
						+ Tools.toString(rptNames) 
						+ " paramNames: "
						+ Tools.toString(paramNames)
						+ " paramBuff: "
						+ paramBuff);
			// Must be assigned before initialize(), whose callbacks all use rptSetEngine.
			this.rptSetEngine = rptSetEngine;
			initialize();
		}

		protected JetRptReport getReport(String rptName) {
			JReportEngine rptEngine = rptSetEngine.getReportViewEngine(rptName, null);
			return rptEngine.getReport();
		}

		protected JetUUniverse getUniverse() {
			return rptSetEngine.getUniverse();
		}
		
		/**
		 * Prefers the formula held by the report's view engine and loads and instantiates the
		 * class only when that is null.
		 */
		protected JavaFormula getFlyJavaFormula(String rptName, QueryInfo qInfo) throws JRScheduleException{
			JReportEngine rptEngine = rptSetEngine.getReportViewEngine(rptName, null);
			JavaFormula javaFormula = rptEngine.getFlyJavaFormula(qInfo);
			if (javaFormula == null) javaFormula = getFlyJavaFormula(rptEngine.getReport(), qInfo);
			return javaFormula;
		}

		protected JavaFormula getDataSourceJavaFormula(String datasourceName) {
			return rptSetEngine.getReportSetCenter().getJavaFormula(datasourceName);
		}
		
		protected void prepareJavaFormulaContext(JavaFormulaContainer joc, QueryInfo qInfo) {
			rptSetEngine.getReportSetCenter().prepareJavaFormula(joc, qInfo);
		}
		
		protected void free(){
			super.free();
			rptSetEngine = null;
		}
	}

	/**
	 * Resolves reports from a report set and uses the given universe; the runtime environment
	 * supplies the formula context.
	 */
	private static class _RptSetFactory extends ConstFmlExecInfoProviderFactory{
		private JetRptReportSet rptSet;
		private JetUUniverse unv;
		private RuntimeEnv runtimeEnv;

		private _RptSetFactory(
				JetRptReportSet rptSet,
				JetUUniverse unv,
				RuntimeEnv runtimeEnv,
				String[] rptNames,
				String[] paramNames,
				Map paramBuff) throws JRScheduleException {
			super(rptNames, paramNames, paramBuff);
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"_RptSetFactory()..., rptSet: " 
						+ rptSet
						+ " unv: " 
						+ unv
						+ " runtimeEnv: "
						+ runtimeEnv
						+ " rptNames: " 
						+ Tools.toString(rptNames) 
						+ " paramNames: "
						+ Tools.toString(paramNames)
						+ " paramBuff: "
						+ paramBuff);
			this.rptSet = rptSet;
			this.unv = unv;
			// All three fields must be set before initialize(), which calls the overridden methods
			// below.
			this.runtimeEnv = runtimeEnv;
			initialize();
		}

		protected JetRptReport getReport(String rptName) {
			return rptSet.getReport(rptName);
		}

		protected JetUUniverse getUniverse() {
			return unv;
		}
		
		protected JavaFormula getFlyJavaFormula(String rptName, QueryInfo qInfo) throws JRScheduleException{
			return getFlyJavaFormula(getReport(rptName), qInfo);
		}

		/**
		 * Load failures are logged at error level and give null instead of an exception.
		 */
		protected JavaFormula getDataSourceJavaFormula(String datasourceName) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "before load java formula, universe: " + unv.hashCode());
			try {
				return ReportTools.loadJavaFormula(datasourceName, unv);
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))	JRLog.error(2, e);
			}
			return null;
		}
		
		/**
		 * Fills the container's system values from the runtime environment: locale language, a new
		 * DbSecurityContext copied from the environment's, report instance name and user name. It
		 * also sets the report-set file's modification date and time when known, a non-bursting
		 * flag and the data-set mapping.
		 */
		protected void prepareJavaFormulaContext(JavaFormulaContainer container, QueryInfo info){
			container.LOCAL_LANGUAGE(runtimeEnv.getLocale().getLanguage());

			DbSecurityContext securityContext = new DbSecurityContext();
			securityContext.set(runtimeEnv.getSecurityContext());
			container.setSecurityContext(securityContext);

			container.REPORT_NAME(rptSet.getInstName());
			container.__sys__USERNAME(new DbChar(runtimeEnv.getUserName()));

			// Date and time stay unset when the file name is null or the file does not exist.
			Date d = getFileModifiedDate(rptSet);
			if (d != null) {
				container.__sys__MODIFIEDDATE(new DbDate(new java.sql.Date(d.getTime())));
				container.__sys__MODIFIEDTIME(new DbTime(new java.sql.Time(d.getTime())));
			}
			container.setIsRunningBursting(false);

			//Map is set in container according DataSetMapping
			ScheduleTools.setDataMapping(container, runtimeEnv.getNLSParam(), unv, info);
		};
		
		protected void free(){
			super.free();
			rptSet = null;
			unv = null;
			runtimeEnv = null;
		}

		/**
		 * Returns null when the report set has no full file name or no file exists at that path;
		 * otherwise it wraps File.lastModified().
		 */
		private Date getFileModifiedDate(JetRptReportSet rptSet) {
			String fileName = rptSet.getFullFileName();
			Date d = null;
			if (fileName != null) {
				File rptFile = new File(fileName);
				if (rptFile.exists()) d = new Date(rptFile.lastModified());
			}
			return d;
		}
	}
}
