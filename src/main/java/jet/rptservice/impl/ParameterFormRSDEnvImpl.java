/*
 * Builds a parameter environment from the values stored for one form of a report set, read from an
 * RSDInfo or, in bursting mode, from a bursting provider, depending on the constructor used.
 * init() first reads the raw string values of each requested name into paramValues.
 * initParamBuff() then resolves each name to a descriptor, pulls in its dependencies through
 * putParameter(), and wraps the result in a ResourceReference. From that it derives the graph,
 * prompts, values, order and constant-formula provider. Stored strings are parsed into descriptors
 * with the runtime locale before each parameter's runtime setup runs.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.ResourceReference;
import jet.rptservice.util.Tools;

public class ParameterFormRSDEnvImpl extends ParameterFormEnvImpl {

	/**
	 * Form whose stored values are read; when non-empty it also restricts descriptor lookup, and
	 * it serves as the report id for formula evaluation.
	 */
	private String formName;

	private String valueKey;

	/**
	 * Requested parameter names; init() iterates it, so it must not be null.
	 */
	private Vector paramNames;

	/**
	 * Raw string arrays per upper-cased name, filled by init() and parsed in importParamValues().
	 */
	private Hashtable paramValues;

	private RSDInfo rsdInfo;

	private RSDBurstingProvidor burstingProvider;

	private int index;

	/**
	 * Set only by the bursting constructor; selects where getParameterValues() reads from.
	 */
	private boolean bursting;

	/**
	 * Built in initParamBuff() and read by initParamGraph(), so it must exist before the graph is
	 * built.
	 */
	ResourceReference resRef;

	/**
	 * Universe and report set come from the RSDInfo, the report set taken at the given index.
	 */
	public ParameterFormRSDEnvImpl(ResourceStore res, RSDInfo rsdInfo,
			int index, String formName, String valueKey, Vector paramNames,
			RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey)
			throws JRScheduleException {
		if (rsdInfo == null) {
			UnsupportedOperationException t = new UnsupportedOperationException(
					"The RSDInfo can not be null");
			throw new JRScheduleException(t);
		}
		if (res == null) {
			UnsupportedOperationException t = new UnsupportedOperationException(
					"The ResourceStore can not be null");
			throw new JRScheduleException(t);
		}
		this.rsdInfo = rsdInfo;
		this.unv = rsdInfo.getUniverse();
		rptset = rsdInfo.getRptSet(index);
		this.runtimeEnv = runtimeEnv;
		this.catalogKey = catalogKey;
		this.formName = formName;
		this.valueKey = valueKey;
		this.paramNames = paramNames;
		this.ds = ds;
		this.index = index;
		this.resourceStore = res;
		init();
	}

	/**
	 * Universe comes from the provider's catalog and the report set from its report-set
	 * environment at the given index.
	 */
	public ParameterFormRSDEnvImpl(ResourceStore res,
			RSDBurstingProvidor burstingProvider, int index, String formName,
			String valueKey, Vector paramNames, RuntimeEnv runtimeEnv,
			JDataService ds, CatalogKey catalogKey) throws JRScheduleException {

		if (burstingProvider == null) {
			UnsupportedOperationException t = new UnsupportedOperationException(
					"The RSDBurstingProvidor can not be null");
			throw new JRScheduleException(t);
		}
		if (res == null) {
			UnsupportedOperationException t = new UnsupportedOperationException(
					"The ResourceStore can not be null");
			throw new JRScheduleException(t);
		}

		bursting = true;

		this.burstingProvider = burstingProvider;
		this.unv = burstingProvider.getCatalogProvidor().getCatalog();
		this.rptset = burstingProvider.getReportSetEnv(index)
				.getRptSetProvidor().getReportSet();
		this.runtimeEnv = runtimeEnv;
		this.catalogKey = catalogKey;
		this.formName = formName;
		this.valueKey = valueKey;
		this.paramNames = paramNames;
		this.ds = ds;
		this.index = index;
		this.resourceStore = res;
		init();
	}

	/**
	 * Stored values are read before the buffer is built; buffer errors are logged and swallowed so
	 * construction still completes.
	 */
	protected void init() throws JRScheduleException {
		if (unv != null)
			initParamsOrder(rptset);
		specialFields = new SpecialFields();
		if (runtimeEnv != null)
			specialFields.setUserName(new DbChar(runtimeEnv.getUserName()));
		paramValues = new Hashtable();
		String name = null;
		String[] values = null;
		// Names with no stored values are left out of paramValues, so their descriptors get no
		// setValue call.
		for (int i = 0; i < paramNames.size(); i++) {
			name = (String) paramNames.get(i);
			values = getParameterValues(name);
			if (values != null)
				paramValues.put(name.toUpperCase(), values);
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"ParameterEnv.init(), get param value from rsd, param ="
								+ name + ", values =" + Tools.toString(values));
		}
		try {
			initParamBuff();
		} catch (JRScheduleException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
		}
	}

	private String[] getParameterValues(String parameterName) {
		String[] values = null;
		if (bursting) {
			values = burstingProvider.getReportSetEnv(index)
					.getParameterFormValue(formName, valueKey, parameterName);
		} else {
			values = rsdInfo.getParameterFormValue(index, formName, valueKey,
					parameterName);
		}
		return values;
	}

	protected void initParamBuff() throws JRScheduleException {
		if (paramBuff == null)
			paramBuff = new Hashtable();
		else
			paramBuff.clear();
		Object param = null;
		Object desc = null;
		Vector<String> vParamNames = new Vector<String>();
		vParams = new Vector();
		String[] formNames = null;
		if (formName != null && formName.length() > 0) {
			formNames = new String[] { formName };
		}
		ParamDesc pd = null;
		String name = null;
		// A name already buffered as a dependency of an earlier name is reused; otherwise it is
		// looked up in the report set, restricted to the form when one is given. Unresolved names
		// are skipped.
		for (int i = 0; i < paramNames.size(); i++) {
			name = (String) paramNames.get(i);
			pd = (ParamDesc) paramBuff.get(name.toUpperCase());
			if (pd == null) {
				pd = getParamDesc(null, name, null, rptset, formNames);
			}
			if (pd != null)
				putParameter(paramBuff, pd, vParamNames);
		}
		// Built over the complete buffer, after every dependency has been pulled in.
		resRef = new ResourceReference(getParamNames(paramBuff), paramBuff,
				rptset, formNames, unv, resourceStore, true);
		initParamGraph();
		initParameterPromptNLS();
		// Stored values are applied after the graph and prompts exist and before sorting.
		importParamValues();
		vParams = sortParams(
                initParametersTypeParams(vParams, null, null, paramBuff));

		initConstantFormulaExecuteInfoProvider();

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.initPramBuff(), all param: "
							+ paramBuff + ", vParams=" + vParams);
	}

	void initParamGraph() {
		paramGraph = resRef.buildParameterGraph();
	}

	/**
	 * Walks the stored values rather than vParams; a name missing from the buffer is ignored.
	 */
	private boolean importParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"ParameterEnv.importParamValues()..., vParams: " + vParams);
		String name = null;
		Enumeration e = paramValues.keys();
		ParamDesc pd = null;
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			pd = (ParamDesc) paramBuff.get(name);

			if (pd != null) {
				// A multi-valued parameter takes the whole array; any other takes only the first
				// string, so {"A","B"} sets just "A".
				if (pd.isMultipleValue()) {
					try {
						pd.setValue(
								(String[]) paramValues.get(name),
								runtimeEnv.getLocale());
					} catch (Exception ex) {
						if (JRLog.isError(1))
							JRLog.error(1, ex);
					}
				} else {
					try {
						pd.setValue(((String[]) paramValues.get(name))[0],
								runtimeEnv.getLocale());
					} catch (Exception ex) {
						if (JRLog.isError(1))
							JRLog.error(1, ex);
					}
				}
			}
		}
		// Runtime setup runs for each descriptor in vParams, after stored values are applied.
		initParamValues(vParams);

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.initParamValues(), all param: "
							+ paramBuff);
		return true;
	}

	/**
	 * Takes descriptors rather than names and resolves each by upper-cased name to its buffer
	 * entry.
	 */
	private void initParamValues(Vector vParamName) {
		ParamDesc pd = null;
		for (int i = 0; i < vParamName.size(); i++) {
			pd = (ParamDesc) paramBuff.get(((ParamDesc) vParamName.elementAt(i))
					.getName().toUpperCase());
			if (pd != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "for parameter + "
							+ pd.getName());
				initParamRuntime(pd, paramBuff);
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.initParamValue().");
	}

	void initConstantFormulaExecuteInfoProvider() {
		// The form name is the single report id, even when it is null or empty.
		String[] reportIds = { formName };
		formulaExecInfoProvider = createvConstantFormulaExecuteInfoProvider(rptset, reportIds,
				getParamNames(paramBuff), paramBuff);
	}
}
