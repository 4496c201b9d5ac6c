/*
 * Builds the parameter environment for a report run against the current engine. It merges the
 * engine's and the report's parameter descriptors into one buffer keyed by upper-cased name. The
 * inherited helpers then build the dependency graph and prompts, set values and order the list.
 * The constructor stores its inputs and calls init(), which sets the user-name special field,
 * fills the buffer through initParamBuff(), and then builds the constant-formula info provider
 * from that buffer. When the report set's paraListAuto flag is off, values are first fetched from
 * an importer class, loaded by reflection, before each parameter's runtime setup runs.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbChar;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ImportParamValues;

public class ParameterFormCurEngineEnvImpl extends ParameterFormEnvImpl {

	private Vector catParams;

	private Vector reportParams;

	/**
	 * Engine descriptors go into the buffer first, so they win over a report descriptor with the
	 * same upper-cased name.
	 */
	private Vector engineParams;

	/**
	 * Upper-cased parameter names in the order ParameterSortor returns; cleared and refilled by
	 * sortParameters() on each import pass.
	 */
	Vector vOrderParamNames;

	/**
	 * All arguments are stored before init() runs, because init() and everything it calls read
	 * unv, rptset, runtimeEnv, the three lists and ds through these fields.
	 */
	public ParameterFormCurEngineEnvImpl(ResourceStore res, JetUUniverse unv,
			JetRptReportSet rptset, RuntimeEnv runtimeEnv, Vector catParams,
			Vector reportParams, Vector engineParams, JDataService ds,
			CatalogKey catalogKey) throws JRScheduleException {
		// A null store is rejected before any field is set, wrapped so callers only see
		// JRScheduleException.
		if (res == null) {
			UnsupportedOperationException t = new UnsupportedOperationException(
					"The ResourceStore can not be null");
			throw new JRScheduleException(t);
		}
		this.unv = unv;
		this.rptset = rptset;
		this.runtimeEnv = runtimeEnv;
		this.catParams = catParams;
		this.reportParams = reportParams;
		this.engineParams = engineParams;
		this.catalogKey = catalogKey;
		this.ds = ds;
		this.resourceStore = res;
		init();
	}

	/**
	 * Also rerun by getInteractiveModeParameters(true), so every structure it builds is recreated
	 * or cleared rather than appended to.
	 */
	protected void init() throws JRScheduleException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, "Init ParameterEnv:"
					+ getClass().getName());
		vOrderParamNames = new Vector();
		if (unv != null) {
			initParamsOrder(rptset);
		}
		specialFields = new SpecialFields();
		if (runtimeEnv != null)
			specialFields.setUserName(new DbChar(runtimeEnv.getUserName()));
		// A failure while building the buffer is logged and swallowed, so construction completes
		// and the provider below is built from whatever the buffer holds.
		try {
			initParamBuff();
		} catch (JRScheduleException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
		}
		// Must come after initParamBuff(), since it reads names and descriptors from paramBuff.
		initConstantFormulaExecuteInfoProvider();
		if (JRLog.isTrace(5))
			JRLog.trace(5, "end of Init ParameterEnv:"
					+ getClass().getName());
	}

	protected void initParamBuff() throws JRScheduleException {
		if (paramBuff == null)
			paramBuff = new Hashtable();
		else
			paramBuff.clear();
		if (catParams == null)
			catParams = new Vector();
		if (reportParams == null)
			reportParams = new Vector();
		if (engineParams == null)
			engineParams = new Vector();
		Object param = null;
		Object desc = null;
		Vector names = new Vector();
		vParams = new Vector();
		// A later engine entry with the same upper-cased name replaces an earlier one in the
		// buffer, though both stay in vParams.
		for (int i = 0; i < engineParams.size(); i++) {
			desc = (ParamDesc) engineParams.get(i);
			paramBuff.put(((ParamDesc) desc).getName().toUpperCase(), desc);
			vParams.add(desc);
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"ParameterFormEnv.initPramBuff(), get param form setEngine: "
								+ desc);
		}
		// Example: engine {region}, report {Region, year}; the buffer ends with REGION from the
		// engine and YEAR from the report.
		for (int i = 0; i < reportParams.size(); i++) {
			desc = (ParamDesc) reportParams.get(i);
			if (paramBuff.get(((ParamDesc) desc).getName().toUpperCase()) == null) {
				vParams.add(desc);
				paramBuff.put(((ParamDesc) desc).getName().toUpperCase(), desc);
				if (JRLog.isTrace(6))
					JRLog
							.trace(6,
									"ParameterFormEnv.initPramBuff(), get param form reportEngine: "
											+ desc);
			}
		}
		// The graph and prompts are built from the merged buffer before any values are imported
		// into it.
		initParamGraph();
		initParameterPromptNLS();
		names.addAll(paramBuff.keySet());
		importParamValues(names);
		// Type-specific processing runs with no type name or value descriptor; its sorted result
		// becomes the final vParams.
		vParams = sortParams(
                initParametersTypeParams(vParams, null, null, paramBuff));

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.initPramBuff(), all param: "
							+ paramBuff + ", vParams=" + vParams);
	}

	/**
	 * Receives the upper-cased keys of every buffered parameter; always returns true and signals
	 * failure only by throwing.
	 */
	private boolean importParamValues(Vector catParams)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"ParameterEnv.importParamValues()..., catParams: "
							+ catParams);
		String[] paramName = new String[catParams.size()];
		catParams.copyInto(paramName);
		sortParameters();
		// The importer class is used only when paraListAuto is false; otherwise values come only
		// from the runtime setup below.
		if (!rptset.paraListAuto.get()) {//not auto
			if (JRLog.isTrace(6))
				JRLog
						.trace(6,
								"import values from user interface importParamValues.");
			String clazz = rptset.importParamValues.get();
			try {
				importValues(clazz, paramName);
			} catch (InvalidParameterException e) {
				// Every reflection or parameter failure is rethrown under the same code, keeping
				// the original cause.
				throw new JRScheduleException(
						220014, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(
						220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(
						220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(
						220014, e);
			}
		}
		// Runs whether or not the importer ran, so runtime setup always follows any imported
		// values.
		initParamValues(catParams);

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.importParamValues(), all param: "
							+ paramBuff);
		return true;
	}

	private void initParamValues(Vector vParamName) {
		ParamDesc pd = null;
		for (int i = 0; i < vParamName.size(); i++) {
			pd = (ParamDesc) paramBuff.get(vParamName.elementAt(i));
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

	/**
	 * Instantiates the named ImportParamValues class with its no-argument constructor, asks it for
	 * the given names, and writes the returned Vectors into the matching buffer descriptors.
	 */
	private void importValues(String clazz, String[] paramName)
			throws InvalidParameterException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"ParameterEnv.importValues()..., clazz: " + clazz
							+ " paramName: " + Tools.toString(paramName));
		if (clazz != null && clazz.length() != 0 && paramName != null
				&& paramName.length > 0) {
			ImportParamValues paramprovidors = (ImportParamValues) Class.forName(
					clazz).newInstance();
			Hashtable hashtable = paramprovidors.promptValues(paramName);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "get values: " + hashtable);
			if (hashtable != null) {
				String name = null;
				for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
					name = (String) e.nextElement();
					Vector vals = (Vector) hashtable.get(name);
					// The returned name is used unchanged as the buffer key, so it must match the
					// upper-cased key.
					ParamDesc pd = (ParamDesc) paramBuff.get(name);
					// Parameters whose getBeColumn() is 5, or that use the current date, are left
					// untouched.
					if (pd.getBeColumn() != 5
							&& !pd.isUseCurrentDate()
							&& !pd.isUseCurrentDateWhenBlank()) {
						boolean isEmpty = vals.isEmpty();
						boolean isColumn = pd.isColumn();
						// A column-bound parameter is overwritten only when values came back; any
						// other parameter takes the result even when empty.
						if (isColumn == false || (isColumn && !isEmpty)) {
							// Here index 0 holds data values and index 1 optional display values:
							// [[1,2],[A,B]] shows A and B, but [[1,2],[A]] shows 1 and 2 because
							// the sizes differ.
							if (pd.getBeColumn() == 4 && !isEmpty) {
								try {
									Vector dataVals = (Vector) vals.elementAt(0);
									Vector showVals = null;
									if (vals.size() > 1)
										showVals = (Vector) vals.elementAt(1);
									pd.setValues(dataVals, null);
									pd
											.setShowValues((showVals != null && dataVals
													.size() == showVals.size()) ? showVals
													: dataVals);
								} catch (
								ClassCastException e1) {
									if (JRLog.isError(2))
										JRLog.error(2, e1);
								}
							} else {
								pd.setValues(vals, null);
								// After taking plain values, getBeColumn() 1 is switched to 3.
								if (pd.getBeColumn() == 1)
									pd.setBeColumn(3);
							}
						}

						if (!isEmpty)
							applyDefaultIndex(pd, 0);
					}
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterEnv.importValues().");
	}

	/**
	 * apply default select index for parameter which type is single select
	 * 
	 * @param pd
	 *            the ParamDesc object
	 * @param index
	 *            default selected index
	 */
	private void applyDefaultIndex(ParamDesc pd, int index) {

		// A multi-valued parameter with everything selected keeps its current default index.
		if (!pd.isMultipleValue() || !pd.isAllSelected()) {
			pd.setDefaultIndex(index);
		}

	}

	/**
	 * Orders every buffer key with ParameterSortor; a null or empty buffer leaves vOrderParamNames
	 * empty.
	 */
	private void sortParameters() {
		vOrderParamNames.clear();
		if (paramBuff == null || paramBuff.isEmpty())
			return;
		String[] s = new String[paramBuff.size()];
		int k = 0;
		for (Iterator it = paramBuff.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			s[k++] = name;
		}
		ParameterSortor sortor = new ParameterSortor(s, paramBuff);
		String[] sorted = sortor.sort();
		for (int i = 0; i < sorted.length; i++)
			vOrderParamNames.addElement(sorted[i]);

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"ParameterEnv.sortParameters(), result: "
							+ Tools.toString(vOrderParamNames));
	}

	void initConstantFormulaExecuteInfoProvider() {
		String[] reportIds = null;
		if (rptset != null) {
			// The current report's id is passed when a report set exists; otherwise the ids are
			// null.
			reportIds = new String[] { rptset.getCurReportId() };
		}
		formulaExecInfoProvider = createvConstantFormulaExecuteInfoProvider(rptset, reportIds,
				getParamNames(paramBuff), paramBuff);
	}

    void initParamGraph() {
        paramGraph = buildParamGraph(paramBuff);
    }
}
