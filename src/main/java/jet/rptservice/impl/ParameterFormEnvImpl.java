/*
 * Shared base for form-driven parameter environments. It keeps vParams, the ordered descriptor
 * list, alongside the inherited name-keyed paramBuff and cloneBuff. putParameter() adds a
 * descriptor and, recursively, every parameter it binds to, imports or reads in its
 * on-value-change formulas, reporting whether all were found. The interactive getters answer with
 * cloneBuff entries in vParams order, while vParams itself holds the paramBuff entries.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;

public abstract class ParameterFormEnvImpl extends
		ParameterInteractiveModeEnvImpl {

	/**
	 * Ordered descriptors drawn from paramBuff; null after clear().
	 */
	Vector vParams;

	protected JetRptReportSet rptset;

	/**
	 * With reinit the environment is rebuilt and interactive mode restarted first; the result
	 * gives, in vParams order, the cloneBuff entry under each upper-cased name, null where
	 * cloneBuff has none.
	 */
	public ParamDesc[] getInteractiveModeParameters(boolean reinit)
			throws JRScheduleException {
		if (reinit) {
			init();
			if (isInteract)
				startInteractiveMode();
		}
		// Throws when interactive mode is off, even right after a reinit.
		if (!isInteract)
			throw new UnsupportedOperationException();
		int size = vParams == null ? 0 : vParams.size();
		ParamDesc[] paramdescs = new ParamDesc[size];
		for (int i = 0; i < size; i++) {
			ParamDesc pd = (ParamDesc) vParams.get(i);
			paramdescs[i] = (ParamDesc) cloneBuff.get(pd.getName()
					.toUpperCase());
		}
		return paramdescs;
	}

	/**
	 * Returns false when any referenced parameter cannot be found, yet everything that can be
	 * found is still added.
	 */
	boolean putParameter(Hashtable paramBuff, ParamDesc pd, Vector vParamNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"ParameterFormEnv.putParameter()..., dest: " + paramBuff
							+ " pd: " + pd);
		boolean flag = true;
		String paramName = null;
		paramName = pd.getName().toUpperCase();
		// An already buffered name is not added again, but its references are still followed.
		if (!paramBuff.containsKey(paramName)) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"put referenced parameter: " + pd);
			vParams.add(pd);
			vParamNames.add(pd.getName().toUpperCase());
			paramBuff.put(paramName, pd);
		}
		String source = pd.getDataSource();
		/* binding param */
		String bindingParamName = pd.getBinding();
		if (bindingParamName != null && !bindingParamName.equals("")) {
			bindingParamName = bindingParamName.toUpperCase();
			ParamDesc bindPd = null;
			// The bound parameter is looked up in the descriptor's own data source and added
			// directly, without following its own references.
			if (!paramBuff.containsKey(bindingParamName)) {
				bindPd = getParamDesc(source, bindingParamName, null, rptset,
						null);
				if (bindPd == null) {
					flag = false;
					if (JRLog.isTrace(5))
						JRLog.trace(5, "parameter: "
								+ bindingParamName + " don't exist!");
				} else {
					paramBuff.put(bindingParamName, bindPd);
					vParams.add(bindPd);
					vParamNames.add(bindPd.getName().toUpperCase());
					if (JRLog.isTrace(6))
						JRLog.trace(6,
								"put related referenced parameter: " + bindPd);
				}
			}
		}
		/* imported params */
		List importParamNames = pd.getImportParams();
		if (importParamNames != null && !importParamNames.isEmpty()) {
			ParamDesc rpd = null;
			for (int i = 0; i < importParamNames.size(); i++) {
				bindingParamName = ((String) importParamNames.get(i))
						.toUpperCase();
				if (!paramBuff.containsKey(bindingParamName)) {
					rpd = getParamDesc(source, bindingParamName, null, rptset,
							null);
					if (rpd == null) {
						flag = false;
						if (JRLog.isTrace(5))
							JRLog.trace(5,
									"parameter: " + bindingParamName
											+ " don't exist!");
					} else {
						// The recursive call comes first so it still runs once flag is false.
						// Recursion ends because each call is made only for an unbuffered name and
						// buffers it; A importing B importing A stops once both are in.
						flag = putParameter(paramBuff, rpd, vParamNames) && flag;
					}
				}
			}
		}

		/* parameters used by onParameterValueChange formulas */
		Vector vec = new Vector();
		vec.add(pd);
		// Names read by this descriptor's onParameterValueChange formulas are resolved the same
		// way as imported ones.
		List usedNames = ResourceTool.getOnParameterValueChangeUsedParameterNames(unv,
				null, vec);
		if (usedNames != null && !usedNames.isEmpty()) {
			for (int i = 0; i < usedNames.size(); i++) {
				bindingParamName = ((String) usedNames.get(i))
						.toUpperCase();
				if (!paramBuff.containsKey(bindingParamName)) {
					ParamDesc rpd = getParamDesc(source, bindingParamName, null, rptset,
							null);
					if (rpd == null) {
						flag = false;
						if (JRLog.isTrace(5))
							JRLog.trace(5,
									"parameter: " + bindingParamName
											+ " don't exist!");
					} else {
						flag = putParameter(paramBuff, rpd, vParamNames) && flag;
					}
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterFormEnv.putParameter()..., return: " + flag);
		return flag;
	}

    /**
     * Processes the cloneBuff entries for vParams, then rebuilds vParams from the paramBuff
     * entries in the resulting order; the returned array holds the cloneBuff entries.
     */
    protected ParamDesc[] processParametersTypeParams(String typeName,
                                                      ParameterValueDesc valueDesc) {
        Vector buffer = new Vector();
        if (vParams != null)
            for (Object vParam : vParams) {
                ParamDesc desc = (ParamDesc) vParam;
                ParamDesc newDesc = (ParamDesc) cloneBuff
                        .get(desc.getName().toUpperCase());
                if (newDesc != null)
                    buffer.add(newDesc);
            }
        Vector v = sortParams(
                initParametersTypeParams(buffer, typeName, valueDesc, cloneBuff));
        // Names missing from paramBuff are dropped; a null result leaves vParams empty and returns
        // an empty array.
        vParams = new Vector();
        if (v != null) {
            for (Object aV : v) {
                ParamDesc desc = (ParamDesc) aV;
                ParamDesc newDesc = (ParamDesc) paramBuff.get(desc.getName()
                        .toUpperCase());
                if (newDesc != null)
                    vParams.add(newDesc);
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "ParameterFormEnvImpl.processParametersTypeParams():" + "params: "
                                + v);
            return (ParamDesc[]) v.toArray(new ParamDesc[0]);
        } else {
            return new ParamDesc[0];
        }
    }

	/**
	 * initParamBuff() creates a new buffer when it next runs after this.
	 */
	public void clear() {
		vParams = null;
		paramBuff = null;
	}
}
