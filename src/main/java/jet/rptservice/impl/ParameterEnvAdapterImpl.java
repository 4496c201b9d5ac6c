/*
 * Builds and maintains the parameter set for a group of reports in a report set. It asks a
 * ParameterAdapter for each report's parameters and keeps them in paramBuff, keyed by upper-case
 * name. It also keeps a per-report list in reportParamBuff. From these lists it prepares
 * constant-formula execution info: one provider over all parameters (defFep) plus per-report
 * execute and fly formulas in oriInfos. validateParameterValues merges them into a
 * _FormulaExecuteInfoProvider before checking values. getReportParameters and
 * processParametersTypeParams re-derive curParams when the selected reports or a parameter value
 * change.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.Formula2Execute;
import jet.icontrols.QueryInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.util.ParameterValueDesc;

public class ParameterEnvAdapterImpl extends ParameterEnvImpl implements
		ParameterEnvAdapter {
	private String[] rpts;

	private ParameterAdapter parameterAdapter;

	private Hashtable reportParamBuff;

	private JetRptReportSet reportSet;

	private JRptSetEngine engine;

    Hashtable oriInfos;

    IConstantFormulaExecuteInfoProvider defFep = null;

	Map basedParamBuff = null;

	public ParameterEnvAdapterImpl(ParameterEnvInfo info, ParameterAdapter paramAdapter,
			JRptSetEngine engine, Map basedParamBuff) throws JRScheduleException {
		this.info = info;
		this.parameterAdapter = paramAdapter;
		this.engine = engine;
		this.reportSet = engine.getReportSet();
		this.basedParamBuff = basedParamBuff;
		init();
	}

	protected void init() throws JRScheduleException {

		// Both buffers are replaced on every init, so getAllParameters(true) discards earlier
		// lookups.
		reportParamBuff = new Hashtable();
		paramBuff = new Hashtable();

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Init ParameterEnv:"
					+ this.getClass().getName());
		}

		super.init();
		// info must be a ReportSetParameterEnvInfo; any other ParameterEnvInfo fails here with
		// ClassCastException.
		rpts = ((ReportSetParameterEnvInfo) info).getRpts();
		initParamsOrder(reportSet);
		initParameterPromptNLS();
		
		// Parameters for all reports together, resolved against basedParamBuff; when two entries
		// share an upper-case name, the later one overwrites the earlier.
		List paramList = parameterAdapter.getReportParameters(rpts,
				basedParamBuff);
		if (paramList != null) {
			ParamDesc pd;
			for (int i = 0; i < paramList.size(); i++) {
				pd = (ParamDesc) paramList.get(i);
				paramBuff.put(pd.getName().toUpperCase(), pd);
			}
		}
		paramList = null;
		// paramBuff is complete before this loop, so each single-report lookup resolves against
		// the combined set; reports whose lookup returns null get no entry.
		for (int i = 0; i < rpts.length; i++) {
			paramList = parameterAdapter.getReportParameters(new String[] {rpts[i]}, paramBuff);
			if (paramList != null) {
				reportParamBuff.put(rpts[i], paramList);
			}
		}
		
		initParamGraph();
		initConstantFormulaExecuteInfoProvider();

		if (JRLog.isTrace(5)) {
			JRLog.trace(5,
					"end of Init ParameterEnvAdapter:"
							+ this.getClass().getName() + ",paramBuff="
							+ paramBuff + ",rptParamBuff =" + reportParamBuff);
		}

	}
	
	void initParamGraph(){
		paramGraph = parameterAdapter.getParameterGraph();
	}

	public Hashtable getAllParameters() throws JRScheduleException {
		return getAllParameters(false);
	}

	public Hashtable getAllParameters(boolean reinit) throws JRScheduleException {

		if (reinit) {
			init();
		}
		return paramBuff;
	}

	/**
	 * get all report parameters
	 */
	public List getReportParameters(String[] selectedRptNames)
			throws JRScheduleException {
		Vector params = new Vector();
		// A null selection returns an empty Vector and leaves rpts, paramGraph, curParams and
		// paramBuff unchanged.
		if (selectedRptNames != null) {
			rpts = selectedRptNames;
			List paramList = parameterAdapter.getReportParameters(selectedRptNames,
					basedParamBuff);;
			// The graph is dropped, since it no longer matches the new report selection.
			paramGraph = null;
			if (paramList != null) {
				params.addAll(paramList);
			}
			Vector typedParams = initParametersTypeParams(params, null, null, paramBuff);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"ParameterEnvAdapterImpl.getReportParameters():"
								+ "initParametersTypeParams: params=" + params);
			}

			params = sortParams(typedParams);
			curParams = params;

			ParamDesc pd = null;
			for (int i = 0; i < curParams.size(); i++) {
				pd = (ParamDesc) curParams.get(i);
				// Merges into paramBuff by upper-case name; entries not in the new selection stay.
				paramBuff.put(pd.getName().toUpperCase(), pd);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterEnvAdapterImpl.getReportParameters():"
							+ "params=" + params);
		}

		return params;
	}
	
	public boolean hasBindColumnParam(){
		boolean res = false;
        // With no reports selected the adapter is not asked and the answer is false.
        if (rpts != null) {
            res = parameterAdapter.hasBindColumnParam();
        }

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterEnvAdapterImpl.hasBindColumnParam():" + res);
		}
		
		return res;
	}

	protected ParamDesc[] processParametersTypeParams(String paramName,
			ParameterValueDesc pdGet) {
        // Recomputes the typed parameters from the current curParams after paramName takes the
        // value in pdGet, then sorts them and makes the result the new curParams.
        Vector paramList = sortParams(initParametersTypeParams(curParams,
				paramName, pdGet, paramBuff));
		curParams = paramList;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterEnvAdapterImpl.processParametersTypeParams():"
							+ paramList);
		}
		return (ParamDesc[]) paramList.toArray(new ParamDesc[0]);
	}

	public Vector validateParameterValues() {
        // The merged formula provider has to be built before validation, and it is only replaced
        // when defFep exists.
        createvConstantFormulaExecuteInfoProvider();
        return validateParameterValues(paramBuff);
    }

    void initConstantFormulaExecuteInfoProvider() {
        // defFep covers all parameters. If it fails to build, it stays null and formulaExecInfoProvider keeps its
        // previous value.
        int count = paramBuff.size();
        // paramBuff keys are already upper-case names, so they serve directly as the query
        // parameter list.
        String[] queryParams = new String[count];
        List paramNames = new ArrayList(paramBuff.keySet());
        paramNames.toArray(queryParams);
        try {
            defFep = ConstFmlExecInfoProviderFactory.createProvider(engine, rpts, queryParams, paramBuff);
        } catch (JRScheduleException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        // Rebuilt on each call: for each report, a two-element Vector holding its execute formulas
        // at index 0 and its fly formulas at index 1.
        oriInfos = new Hashtable();
        for (String rptName: rpts) {
            Vector<Object> vct = new Vector<Object>(2);
            List params = (List) reportParamBuff.get(rptName);
            // A report with no stored parameter list still gets a provider, built with an empty
            // parameter array.
            int c = (params == null) ? 0 : params.size();
            String[] qParams = new String[c];
            QueryInfo qi = null;
            for (int i = 0; i < c; i++) {
                qParams[i] = ((ParamDesc) params.get(i)).getName().toUpperCase();
            }
            try {
                IConstantFormulaExecuteInfoProvider prd =
                    ConstFmlExecInfoProviderFactory.createProvider(engine, new String[] {rptName}, qParams, paramBuff);
                vct.add(prd.getExecuteFormulas());
                vct.add(prd.getFlyFormulas());
                oriInfos.put(rptName, vct);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
    }

    void createvConstantFormulaExecuteInfoProvider() {
        if (defFep != null) {
            formulaExecInfoProvider = new _FormulaExecuteInfoProvider(defFep.getJaveFormulas(), rpts, oriInfos);
        }
    }

	/**
	 * Merges the per-report formula info from oriInfos for the given report names, and takes the
	 * Java formulas from defFep as given.
	 */
	private class _FormulaExecuteInfoProvider implements
			IConstantFormulaExecuteInfoProvider {

		private ArrayList executeFormulas = new ArrayList();

		private HashMap flyFormulas = new HashMap();

        private Map javaFormulas = new HashMap();

		private _FormulaExecuteInfoProvider(Map javaFormulas,
                                            String[] rptNames, Hashtable oriInfos) {
            super();
            this.javaFormulas = javaFormulas;
            int count = (rptNames == null) ? 0 : rptNames.length;
            List dataParameters;
            for (int i = 0; i < count; i++) {
                dataParameters = (List) oriInfos.get(rptNames[i]);
                if (dataParameters != null) {
                    ArrayList exeList = (ArrayList) dataParameters.get(0);
                    if (exeList != null) {
                        for (int j = 0; j < exeList.size(); j++) {
                            Formula2Execute fe = (Formula2Execute) exeList.get(j);
                            // Null entries are skipped and duplicates, judged by equals, are kept
                            // once in first-seen order.
                            if (fe != null && (!executeFormulas.contains(fe))) {
                                executeFormulas.add(fe);
                            }
                        }
                    }

                    HashMap fa = (HashMap) dataParameters.get(1);
                    if (fa != null) {
                        Set keys = fa.keySet();
                        for (Iterator it = keys.iterator(); it.hasNext();) {
                            QueryInfo qi = (QueryInfo) it.next();
                            if (this.flyFormulas.get(qi) == null) {
                                // The first report's map for a QueryInfo is stored as the same
                                // object, so keys merged from later reports are added into that
                                // map.
                                this.flyFormulas.put(qi, fa.get(qi));
                                continue;
                            }

                            Map pAs = (Map) fa.get(qi);
                            Map vAs = (Map) this.flyFormulas.get(qi);
                            Set ks = pAs.keySet();
                            // First report wins per key: with A {k1:x} and B {k1:y, k2:z} the
                            // result is {k1:x, k2:z}.
                            for (Iterator iter = ks.iterator(); iter.hasNext();) {
                                String key = (String) iter.next();
                                if (vAs.get(key) == null) {
                                    vAs.put(key, pAs.get(key));
                                }
                            }
                        }
                    }

                }
            }
        }

		public List getExecuteFormulas() {
			return executeFormulas;
		}

		public Map getFlyFormulas() {
			return flyFormulas;
		}

		public Map getJaveFormulas() {
			return javaFormulas;
		}
	}

	public void clear() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterEnvAdapterImpl.clear():");
		}
		super.clear();
		parameterAdapter.clearMem();
		reportParamBuff.clear();
		// reportParamBuff stays null until init runs again, so code that reads it needs a re-init,
		// for example through getAllParameters(true).
		reportParamBuff = null;
	}
}
