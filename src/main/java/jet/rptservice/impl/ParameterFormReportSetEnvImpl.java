/*
 * Builds the parameter list for a report set. It runs a short-lived JREngine against the universe
 * and report set, takes a copy of the engine's parameter buffer, and orders it first through the
 * parameter graph and then with sortParams. The constructor stores its inputs in inherited fields
 * before calling init, which reads them, so that assignment order matters. The inherited fields
 * paramBuff, vParams, paramGraph and formulaExecInfoProvider are filled here, and the superclass
 * helpers build the graph and the constant-formula info from paramBuff.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterTools;
import jet.universe.JetUUniverse;

public class ParameterFormReportSetEnvImpl extends ParameterFormEnvImpl {
	private JREngine jrEngine =null;
	
	
	public ParameterFormReportSetEnvImpl(ResourceStore res, JetUUniverse unv, JetRptReportSet rptset,
			RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey) throws JRScheduleException {

		// A null ResourceStore is rejected before any field is set, wrapped in JRScheduleException
		// so callers only see the scheduling exception type.
		if (res == null) {
			UnsupportedOperationException e = new UnsupportedOperationException("The ResourceStore can not be null");
			throw new JRScheduleException(e);
		}

		this.rptset = rptset;
		this.runtimeEnv = runtimeEnv;
		this.unv = unv;
		this.catalogKey = catalogKey;
		this.ds = ds;
		this.resourceStore = res;

		specialFields = new SpecialFields();
		// Without a runtime environment the special fields carry no user name.
		if(runtimeEnv!=null)
		specialFields.setUserName(new DbChar(runtimeEnv.getUserName()));

		init();
	}

	@Override
	protected void init() throws JRScheduleException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, "Init ParameterEnv:" + this.getClass().getName());

		// The engine lives only for this call: exit runs on the early return when no graph is
		// built, on the normal path, and after a caught exception.
		jrEngine = new JREngine(null, "LICENSE_KEY_PLACEHOLDER", "LICENSE_KEY_PLACEHOLDER");
		jrEngine.setUnvAndRptSet(unv, rptset);
		initParamsOrder(rptset);

		if (runtimeEnv != null) {
			jrEngine.setLocale(runtimeEnv.getLocale());
			jrEngine.setUserName(runtimeEnv.getUserName());
			jrEngine.setSecurityContext(runtimeEnv.getSecurityContext());
			jrEngine.setSecurityData(runtimeEnv.getSecurityData());
			jrEngine.setLimitedRecNum(runtimeEnv.getLimitedRecordNumber());
			if(runtimeEnv.getNLSParam()!=null)
				jrEngine.setNLSApplyParamInfo(runtimeEnv.getNLSParam());
		}

		// The data service is attached only when both a data service and a catalog key are
		// present; otherwise the engine works without one.
		if (ds != null && catalogKey != null) {
			jrEngine.setDataService(catalogKey, unv, ds);
		}		
	
		try{
	        jrEngine.getReportParams(null,null,null,true);
			
			// init can run more than once on the same object, so an existing vParams is emptied
			// rather than appended to.
			if(vParams == null){
				vParams = new Vector<ParamDesc>();
			}else{
				vParams.clear();
			}
			// The engine's Hashtable is shallow-cloned with clone() and then passed through
			// ParameterTools.cloneParamsBuffer, and the result becomes paramBuff for everything
			// below.
			paramBuff = ParameterTools.cloneParamsBuffer((Hashtable)jrEngine.getRptSetEngine().getParamsBuffer().clone());			
			
			initParamGraph();
			
			if(paramGraph==null){
				jrEngine.exit();
				return;
			}
	
			// The graph's sorted name order decides the order in which descriptors are looked up
			// and added, before sortParams reorders vParams.
			String[] sortedParamNames = paramGraph.sort();
			
			ParamDesc tempDesc =null;
			int i=0;
			for(i=0;i<sortedParamNames.length;i++){
				tempDesc= (ParamDesc)paramBuff.get(sortedParamNames[i]);
				
				//Range Date Column
				if(tempDesc.getBeColumn() == 4){
					// A multi-value parameter with everything selected keeps no default; any other
					// parameter of this column kind gets index 0 as its default.
					if(tempDesc.isMultipleValue() && tempDesc.isAllSelected()){
						//All,don't set default value
					}else{
						//choose first
						tempDesc.getValue();
						tempDesc.setDefaultIndex(0);
					}
				}
				vParams.add(tempDesc);
			}
			
			vParams = sortParams(vParams);
			
			//ConstantFormula
			this.initConstantFormulaExecuteInfoProvider();
			
			if(JRLog.isTrace(6))
				JRLog.trace(6,"ParamFormReportsetEnvImpl:init()@vParams:"+this.vParams+",paramBuff="+paramBuff);
		}catch(Exception err){
			if(JRLog.isError(2)){
				JRLog.error(2,err);
			}
		}
		jrEngine.exit();
		

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "end of Init ParameterEnv:" + this.getClass().getName());
		}
	}

	/**
	 * Init the constant formula dependance info for RPTSET
	 */
	@Override
	void initConstantFormulaExecuteInfoProvider(){
		// rptNames stays null when there is no report set and is passed on as null.
		String[] rptNames = null;
		if(rptset!=null){
			rptNames = rptset.getAllReportsName();
		}
		formulaExecInfoProvider = createvConstantFormulaExecuteInfoProvider(rptset,rptNames,this.getParamNames(paramBuff),paramBuff);
	}
	
	@Override
	void initParamGraph(){
		paramGraph = buildParamGraph(paramBuff);
	}

}
