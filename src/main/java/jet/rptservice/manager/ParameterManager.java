package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ireport.IDataContainer;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.NLSLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IParameterProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JROnValueChangeException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.ParamDescContext;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.ParameterReferenceGraph;
import jet.rptservice.pub.ParameterRuntimeEnv;
import jet.rptservice.pub.ResourceReference;
import jet.rptservice.pub.SubParameterAdapter;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.GeneralParameterGraph;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;
import jet.util.ScheduleTools;
import jet.util.nls.NLSApplyParam;

import toolkit.db.gui.ConnectionsBroker;

/**
 * this class is used to manage parameters.
 * responsibilities:
 * 1. build the parameter buffer of the report views
 * 2. build the parameter graph
 * 3. validate and set the parameter values of parameters
 */
public class ParameterManager {
	public static final String PARAM_ALL_VALUE = "\u0007";

	private static String[] sortOrders = {"ASCENDING", "DESCENDING"};

	private ReportSetCenter reportSetCenter;

	// here stores all parameters values
	private String paramValueText=null;
	private String paramValueFile=null;
	private Map paramValueDescs=null;
	private Hashtable viewCache=null;
	// parameter valid value buffer
	private Map validParamValues=null;

	private HashMap extParams = new HashMap();

	private ParameterAdapter paramAdapter = null;

	// buffer for undo on nls setting of parameter prompts
	private Hashtable nlsUndoBuff = new Hashtable();

	public ParameterManager(ReportSetCenter rsc) {
		this.reportSetCenter = rsc;
	}

	public void setValidParamValues(Map validParamValues) {
		this.validParamValues = validParamValues;
	}

	public Map getValidParamValues() {
		return this.validParamValues;
	}

	/**
	 * get parameter buffer.
	 */
	public Hashtable getParamBuff() {
		return paramAdapter == null ? null : paramAdapter.getParamBuff();
	}

	private void setParamValueText(String paramValueText) {
		this.paramValueText = paramValueText;
	}

	private void setParamValueFile(String paramValueFile) {
		this.paramValueFile = paramValueFile;
	}

	private void setParamValueDescs(Map paramValueDescs) {
		this.paramValueDescs = paramValueDescs;
	}

	private KeyReportView[] findReportViews(String[] rptNames) {
		if (rptNames.length == 0 || rptNames.length == 0) {
			return null;
		} else {
			ArrayList als = new ArrayList();
			for (int i = 0; i < rptNames.length; i++) {
				ReportCenter rc = reportSetCenter.getReportCenter(rptNames[i]);
				if (rc == null) {
					continue;
				}

				ReportViewCenter[] rvs = rc.getReportViewCenters();
				if (rvs == null || rvs.length == 0) {
					continue;
				}

				for (int j = 0; j < rvs.length; j++) {
					als.add(new KeyReportView(rptNames[i], rvs[j].getViewName()));
				}
			}

			if (als.isEmpty()) {
				return null;
			}

			return (KeyReportView[]) als.toArray(new KeyReportView[0]);
		}
	}

	private KeyReportView[] buildReportViews(String[] rptNames, Vector[] vViewNames) {
		ArrayList als = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				als.add(new KeyReportView(rptNames[i], (String) vViewNames[i].get(j)));
			}
		}

		return (KeyReportView[]) als.toArray(new KeyReportView[0]);
	}

	private KeyReportView[] collectAllViews(ReportSetCenter rsc) {
		ArrayList als = new ArrayList();
		String[] rptNames = rsc.getReportNames();
		if (rptNames != null && rptNames.length > 0) {
			for (int i = 0; i < rptNames.length; i++) {
				String[] viewNames = rsc.getReportCenter(rptNames[i]).getViewNames();
				for (int j = 0; j < viewNames.length; j++) {
					als.add(new KeyReportView(rptNames[i], viewNames[j]));
				}
			}
		}

		return (KeyReportView[]) als.toArray(new KeyReportView[0]);
	}

	private List getViewCenters(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList als = new ArrayList();
		for (int i = 0; i < rvs.length; i++) {
			als.add(rsc.getReportViewCenter(rvs[i].getRptName(), rvs[i].getViewName()));
		}

		return als;
	}

	private List collectGroupParamNames(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList alParam = new ArrayList();

		List alRvc = getViewCenters(rsc, rvs);
		for (Iterator itr = alRvc.iterator(); itr.hasNext(); ) {
			ReportViewCenter rvc = (ReportViewCenter) itr.next();
			DataContainerNode dcn = rvc.getRootDataContainer();

			Map mGP = dcn.getGroupParamInfos();
			if (mGP == null || mGP.isEmpty()) {
				continue;
			}

			Set sParamName = mGP.keySet();
			alParam.removeAll(sParamName);
			alParam.addAll(sParamName);
		}

		return alParam;
	}

	private Map collectGroupParamQueries(ReportSetCenter rsc, KeyReportView[] rvs) {
		Map mPq = new HashMap();

		List alRvc = getViewCenters(rsc, rvs);
		for (Iterator itr = alRvc.iterator(); itr.hasNext(); ) {
			ReportViewCenter rvc = (ReportViewCenter) itr.next();
			DataContainerNode dcn = rvc.getRootDataContainer();

			Map mGP = dcn.getGroupParamInfos();
			if (mGP == null) {
				continue;
			}

			for (Iterator itrGP = mGP.keySet().iterator(); itrGP.hasNext(); ) {
				String paramName = (String) itrGP.next();
				List alQryName = (List) mGP.get(paramName);

				List qryNames = (List) mPq.get(paramName);
				if (qryNames == null) {
					mPq.put(paramName, new ArrayList(alQryName));
					continue;
				} else {
					for (Iterator itrQN = alQryName.iterator(); itrQN.hasNext(); ) {
						String qryName = (String) itrQN.next();
						if (!qryNames.contains(qryName)) {
							qryNames.add(qryName);
						}
					}
				}
			}
		}

		return mPq;
	}

	private String[] getMappedValues(String key, Map mVals) {
		if (mVals == null || !mVals.containsKey(key)) {
			return null;
		}

		List alVal = (List) mVals.get(key);
		if (alVal == null || alVal.isEmpty()) {
			return null;
		}

		return (String[]) alVal.toArray(new String[0]);
	}

	private SubRptParamInfo mergeSubRptParamInfo(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList alSubRptParam = new ArrayList();

		List alViewCenter = getViewCenters(rsc, rvs);
		for (Iterator itr = alViewCenter.iterator(); itr.hasNext(); ) {
			ReportViewCenter rvc = (ReportViewCenter) itr.next();
			SubRptParamInfo srpi = rvc.getSubRptParamInfo();
			alSubRptParam.add(srpi);
		}

		return JReportEngine.mergeSubRptParamInfos(alSubRptParam);
	}

	private List collectBindedDataSets(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList alDataSetName = new ArrayList();

		List alViewCenter = getViewCenters(rsc, rvs);
		for (Iterator itr = alViewCenter.iterator(); itr.hasNext(); ) {
			ReportViewCenter rvc = (ReportViewCenter) itr.next();
			List alVDSName = rvc.getBindedDataSet();
			if (alVDSName == null || alVDSName.isEmpty()) {
				continue;
			}

			alDataSetName.removeAll(alVDSName);
			alDataSetName.addAll(alVDSName);
		}

		return alDataSetName.isEmpty() ? null : alDataSetName;
	}

	private List collectDataSetParams(ReportSetCenter rsc, KeyReportView[] rvs, Hashtable htParamDataSourceName) throws JRScheduleException {

		ArrayList alParamName = new ArrayList();

		List alDataSetName = collectBindedDataSets(rsc, rvs);
		if (alDataSetName == null || alDataSetName.isEmpty()) {
			return alParamName;
		}

		String dsn = null;
		for (Iterator itr = alDataSetName.iterator(); itr.hasNext(); ) {
			String dsetName = (String) itr.next();
			if (htParamDataSourceName != null) {
				JetRptReportSet rptset = rsc.getRptSet();
				JetRptDataSet dset = (JetRptDataSet) rptset.nameToObject(dsetName);
				dsn = dset != null ? dset.getDataSourceName() : null;
			}

			String[] params = rsc.getDataSetParamsWithCache(dsetName);
			if (params == null || params.length <= 0) {
				continue;
			}

			for (int i = 0; i < params.length; i++) {
				if (!alParamName.contains(params[i])) {
					alParamName.add(params[i]);
				}

				if (dsn != null && htParamDataSourceName != null && !htParamDataSourceName.containsKey(params[i])) {
					htParamDataSourceName.put(params[i], dsn);
				}
			}
		}

		return alParamName;
	}

	private List collectQueryParams(ReportSetCenter rsc, KeyReportView[] rvs, Hashtable htParamDataSourceName) throws JRScheduleException {
		ArrayList alParamName = new ArrayList();

		ArrayList alKDSQ = new ArrayList();
		List alDataSetName = collectBindedDataSets(rsc, rvs);

		JetUUniverse catalog = reportSetCenter.getCatalog();
		if (alDataSetName != null && !alDataSetName.isEmpty()) {
			JetRptReportSet rptset = rsc.getRptSet();

			for (Iterator itr = alDataSetName.iterator(); itr.hasNext(); ) {
				String dsetName = (String) itr.next();
				JetRptDataSet dset = (JetRptDataSet) rptset.nameToObject(dsetName);
				KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dset.getQueryInfo(), catalog);
				if (kdsq == null || alKDSQ.contains(kdsq)) {
					continue;
				}

				alKDSQ.add(kdsq);
			}
		}

		if (alKDSQ.isEmpty()) {
			return alParamName;
		}

		for (Iterator itr = alKDSQ.iterator(); itr.hasNext(); ) {
			KeyDataSourceQuery kdsq = (KeyDataSourceQuery) itr.next();
			String dsn = kdsq.getDataSourceName();
			String qryName = kdsq.getQueryName();
			String[] params = reportSetCenter.getQueryParamsWithCache(catalog, dsn, qryName);
			if (params == null || params.length <= 0) {
				continue;
			}

			for (int i = 0; i < params.length; i++) {
				if (!alParamName.contains(params[i])) {
					alParamName.add(params[i]);
				}

				if (htParamDataSourceName != null && !htParamDataSourceName.containsKey(params[i])) {
					htParamDataSourceName.put(params[i], dsn);
				}
			}
		}

		return alParamName;
	}

	private boolean importValues(String[] paramNames,
	                             KeyReportView[] rvs) throws JRScheduleException {
		long start = System.currentTimeMillis();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.importParamValues()..., paramNames: "
			            + Tools.toString(paramNames) + " rvs: " + Tools.toString(rvs));
		}

		boolean result = paramAdapter.importParamValues(paramNames, rvs);

		if (JRLog.isTrace(4)) {
			long end = System.currentTimeMillis();
			JRLog.trace(4,
			            "ParameterManager.importParamValues(), elapsed time: " + (end
			                    - start));
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + result);
		}

		return result;
	}

	/**
	 * import the default parameter values before setting the parameter values.
	 * @param rptNames the report names
	 * @param viewNames the related views of each report
	 * @return true if import the parameter values
	 * @throws JRScheduleException if error occur
	 */
	public boolean importParamValues(String[] rptNames,
	                                 Vector[] viewNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.importParamValues()..., rptNames: " + rptNames
			            + " vViewNames: " + viewNames);
		}

		boolean result = importValues(null, buildReportViews(rptNames, viewNames));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + result);
		}

		return result;
	}

	/**
	 * update the import values of parameter values for all views.
	 */
	public boolean importParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.importParamValues()...");
		}

		boolean result = importValues(null, collectAllViews(reportSetCenter));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + result);
		}

		return result;
	}

	/*
	 * collect the names of the queries bound to the data containers
	 * which use the given parameter as group parameter
	 */
	private String[] collectGroupQueryNames(String masterGroup) {
		ReportCenter[] rcs = reportSetCenter.getReportCenters();
		JetUUniverse catalog = reportSetCenter.getCatalog();
		Vector vqueries = new Vector();
		for (int i = 0; i < rcs.length; i++) {
			ReportViewCenter[] rvcs = rcs[i].getReportViewCenters();
			if (rvcs != null) {
				for (int j = 0; j < rvcs.length; j++) {
					String[] dctns = rvcs[j].getAllDataContainerNames();
					if (dctns != null) {
						for (int k = 0; k < dctns.length; k++) {
							MappingFieldContainer mpfield = rvcs[j].getMappingFieldContainer(dctns[k]);
							if (mpfield != null && mpfield.getParamBuff().containsKey(masterGroup)) {
								ContainerInfo cinfo = rvcs[j].getContainerInfo(dctns[k]);
								if (cinfo != null) {
									if (cinfo.getGroupParams() != null && cinfo.getGroupParams().contains(masterGroup)) {
										DataSet ds = ReportTools.getDataSet((JetObject)(IDataContainer) reportSetCenter.
										    getRptSet().nameToObject(dctns[k]));
										if (ds != null) {
											KeyDataSourceQuery kdsq =
											    ScheduleTools.getAvailableKeyDataSourceQuery(ds.getQueryInfo(),
											        catalog);
											if (kdsq == null) {
												if (JRLog.isTrace(4)) {
													JRLog.trace(4,
													    "can't get data source query info for data set: " + ds.getName());
												}
											} else {
												String dsn = kdsq.getDataSourceName();
												String qn = kdsq.getQueryName();
												if (!vqueries.contains(qn)) {
													vqueries.addElement(qn);
												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}
		return vqueries.isEmpty() ? null : (String[]) vqueries.toArray(new
		    String[vqueries.size()]);
	}

	/*
	 * build parameter reference for parameters which
	 * get values from query
	 */
	private void buildQueryParameterReference(Vector vqueries,
	                                          ParamDesc[] paramDescs) throws InvalidParameterException {
		if (vqueries != null) {
			int n = vqueries.size();
			for (int i = paramDescs.length; i-- > 0; ) {
				ParamDesc pd = paramDescs[i];
				if (isExtParameter(pd.getName().toUpperCase())) {
					continue;
				}

				if (pd == null) {
					continue;
				}

				if (pd.getBeColumn() != 1) {
					continue;
				}

				try {
					// now set value and default value's index
					pd.setValues(vqueries, null);
					pd.setDefaultIndex(0);
					// now set beColumn
					pd.setBeColumn(2);
				} catch (InvalidParameterException e) {
					throw e;
				}
			}
		}
	}

	/**
	 * Parses the parameter values string.
	 * The string holds name=value pairs separated by ','; a name may occur several times.
	 * Any parameter value or name string having ',' or '=' char, should be prefix '\'.
	 * @return false if a pair has no '=' or no parameter name
	 */
	private boolean prepareStrValues() {
		Tools.logTrace(6, "ParameterManager.prepareStrValues()..., paramValues = " +
		               paramValueText);
		Map lh = new HashMap();
		boolean flag = false;
		String backslash = "\\";
		String token = ",";
		String curParamValues = "";
		StringTokenizer strtk = new StringTokenizer(paramValueText, token, true);
		while (strtk.hasMoreTokens()) {
			String str = strtk.nextToken();
			if (str.endsWith(backslash)) {
				flag = true;
				str = str.substring(0, str.length() - 1);
				curParamValues =
				        curParamValues.concat(str);
				continue;
			}
			String curParamName;
			if (str.equals(token)) {
				if (flag) {
					curParamValues =
					        curParamValues.concat(token);
					flag = false;
					continue;
				}
				curParamName = curParamValues;
				curParamValues = "";
				flag = false;
			} else {
				curParamValues =
				        curParamValues.concat(str);
				flag = false;
				if (strtk.hasMoreTokens()) {
					continue;
				} else {
					curParamName = curParamValues;
					curParamValues = "";
					flag = false;
				}
			}
			int iequ = curParamName.indexOf("=");
			if (iequ == -1) {
				JDebug.OUTMSG("Trace info", this.toString(), "not found '='.",
				                  1);
				return false;
			} else {
				String paramName = curParamName.substring(0, iequ);
				while (paramName.endsWith(backslash)) {
					paramName = paramName.substring(0,
					                                paramName.length() - 1) + "=";
					curParamName = curParamName.substring(iequ + 1,
					                                      curParamName.length());
					iequ =
					        curParamName.indexOf("=");
					paramName = paramName + curParamName.substring(0, iequ);
				}
				if (paramName.equals("")) {
					JDebug.OUTMSG("Trace info", this.toString(),
					                  "not found parameter name.",
					                  1);
					return false;
				} else {
					paramName = paramName.trim();
					String strValue = curParamName.substring(iequ + 1,
					    curParamName.length());
					List alValue = (List) lh.get(paramName);
					if (alValue == null) {
						alValue = new ArrayList();
						lh.put(paramName, alValue);
					}

					alValue.add(strValue);
				}
			}
		}

		// build valid parameter values
		buildValidParamValues(lh);

		return true;
	}

	/**
	 * read the parameter values file.
	 * each line holds name=value; a value ending with a single '\'
	 * continues on the next line.
	 * @return false if the file could not be read
	 */
	private boolean prepareFileValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareFileValues()..., paramValueFile = " + paramValueFile);
		}

		Map lh = new HashMap();

		try {
			BufferedReader br = new BufferedReader(new FileReader(paramValueFile)); // open file
			StringBuffer values = new StringBuffer();
			String bcth = "\\\\";
			StringBuffer val_name = new StringBuffer();
			String val = null;

			int cnt = 0;
			String equal = "=";
			while (true) {
				String str = br.readLine();
				if (str == null) {
					break; // exit loop
				}
				try {
					StringTokenizer st = new StringTokenizer(str, equal, true);
					ArrayList arr = new ArrayList();
					while (st.hasMoreTokens()) {
						arr.add( st.nextToken());
					}
					StringBuffer param_name = new StringBuffer();
					int i = 0;
					while (i < arr.size()) {
						String buf = (String) arr.get(i);
						++i;
						if (buf.equals(equal)) { // "="
							if (!val_name.toString().equals("") &&
							    (param_name.length() != 0)) {
								val_name.append('='); // "="
							}
						} else if (buf.endsWith(bcth)) { // "\\\\"
							buf = buf.substring(0, buf.length() - 2);
							if (i == arr.size()) {
								buf = buf + equal;
							}

							val_name.append(buf);
							param_name.append(buf);
						} else {
							val_name.append(buf);
							val = val_name.toString();

							val_name.setLength(0);
							values.setLength(0);

							++i;
							if (i < arr.size()) {
								values.append( (String) arr.get(i++)); // first word
								while (i < arr.size()) {
									values.append( (String) arr.get(i++));
								}
								int size = values.length();
								if ( (values.charAt(size - 1) == '\\') &&
								    (values.charAt(size - 2) != '\\')) { // parameter value(s) in the next row
									values.setLength(size - 1);
									// reading string periodically
									while ( (str = br.readLine()) != null) {
										values.append('\n').append(str);
										size = values.length();
										if ( (values.charAt(size - 1) == '\\') &&
										    (values.charAt(size - 2) != '\\')) {
											values.setLength(size - 1);
										} else if ( (values.charAt(size - 1) == '\\') &&
										           (values.charAt(size - 2) == '\\')) {
											values.setLength(size - 1);
											break;
										} else {
											break;
										}
									}
								} else if ( (values.charAt(size - 1) == '\\') &&
								           (values.charAt(size - 2) == '\\')) { // delete last '\'
									values.setLength(size - 1);
								}
							}

							String paramName = val.trim();
							String strValue = values.toString();

							List alValue = (List) lh.get(paramName);
							if (alValue == null) {
								alValue = new ArrayList();
								lh.put(paramName, alValue);
							}

							alValue.add(strValue);

							break;
						}
					}
				} catch (NoSuchElementException e) {
				}

			} // end while
			br.close(); // close file
		} catch (IOException ex) {
			JDebug.OUTMSG("Trace info", this.toString(),
			                  "Parameter file name:" + paramValueFile,
			                  1);
			return false;
		}

		// build valid parameter values
		buildValidParamValues(lh);

		return true;
	}

	/**
	 * get parameter values from the parameter value descriptions.
	 * @return boolean
	 */
	private boolean preparePropertyValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.preparePropertyValues()..., paramValueDescs = " +
			               this.paramValueDescs);
		}

		if (paramValueDescs != null && !paramValueDescs.isEmpty()) {
			if (validParamValues == null) {
				this.validParamValues = new HashMap();
			}

			validParamValues.clear();
			for (Iterator itr = paramValueDescs.keySet().iterator();
			          itr.hasNext(); ) {
				String paramName = (String) itr.next();
				ParameterValueDesc pvd = (ParameterValueDesc) paramValueDescs.get(
				                             paramName);
				if (paramName == null || pvd == null) {
					continue;
				}

				paramName = paramName.toUpperCase();
				validParamValues.put(paramName, pvd);
			}
		}

		return true;
	}

	/**
	 * build valid parameter values by parameter values
	*/
	private void buildValidParamValues(Map htPvs) {
		if (htPvs == null || htPvs.isEmpty()) {
			return;
		}

		if (validParamValues == null) {
			this.validParamValues = new HashMap();
		}

		validParamValues.clear();

		for (Iterator itr = htPvs.keySet().iterator(); itr.hasNext(); ) {
			String paramName = (String) itr.next();
			List alValue = (List) htPvs.get(paramName);
			if (alValue == null || alValue.isEmpty()) {
				continue;
			}

			String[] valueStrs = (String[]) alValue.toArray(new String[0]);
			ParameterValueDesc pvd = new ParameterValueDescImpl(valueStrs);
			validParamValues.put(paramName.toUpperCase(), pvd);
		}
	}

	/**
	 * prepare valid parameter values(parameter validate phase)
	 * @return if prepared sucessful, return true; otherwise return false.
	 * @throws JRScheduleException
	 */
	private boolean prepareValidParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareValidParamValues()..., mParamValue = " +
			               validParamValues);
		}

		Locale rptLocale = reportSetCenter.getRptSetEngine().getLocale();
		List sortedParamName = sortParameters();
		if (sortedParamName == null) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "End of ParameterManager.prepareValidParamValues()..., " +
				               "empty parameter buffer.");
			}
			return true;
		}

		String paramName;
		int cnt = 0;
		ArrayList importedParams = new ArrayList();
		ParameterValueDesc pvd;
		Hashtable htParamDesc = paramAdapter.getParamBuff();
		for (Iterator itr = sortedParamName.iterator(); itr.hasNext(); ) {
			paramName = (String) itr.next();
			if (isExtParameter(paramName)) {
				continue;
			}

			pvd = validParamValues == null ? null : (ParameterValueDesc)
			      validParamValues.get(paramName);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "paramName: " + paramName + " pvd: " + pvd);
			}

			ParamDesc pd = (ParamDesc) (htParamDesc.get(paramName));
			if (pd == null) {
				JDebug.OUTMSG("Trace info", this.toString(),
				                  "not found parameter name:" + paramName,
				                  1);
				continue;
			}

			if (pvd == null) {
				if (pd.getBeColumn() == 4) {
					pd.setDefaultValue(0);
				}

				continue;
			}

			importedParams.add(paramName); // add the imported parameter
		}

		ArrayList buff = new ArrayList(htParamDesc.keySet());
		if (!buff.isEmpty()) {
			JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();
			ParameterInteractiveModeEnv pime = ParameterEnvFactory.createParameterInteractiveModeEnv(rptSetEngine.
			    getEngineEnv().getResourceStore(),
			    rptSetEngine.getUniverse(),
			    htParamDesc,
			    rptSetEngine.getEngineEnv(),
			    rptSetEngine.getDataService(),
			    rptSetEngine.getCatalogKey(),
			    importedParams,
			    null,
			    ConstFmlExecInfoProviderFactory.createProvider(rptSetEngine,
			    rptSetEngine.getReportNames(),
			    (String[]) buff.toArray(new String[0]),
			    htParamDesc));

			// before processing the cascading parameters, should start the interactive mode
			pime.startInteractiveMode();
			ParamDesc[] propParams = pime.getInteractiveModeParameters(false);

			HashMap mName2ParamDesc = new HashMap();
			for (int i = 0; i < propParams.length; i++) {
				mName2ParamDesc.put(propParams[i].getName().toUpperCase(), propParams[i]);
			}

			/*
			 * set the parameter values of imported parameters
			 */
			for (Iterator itr = importedParams.iterator(); itr.hasNext(); ) {
				String paramName2 = (String) itr.next();
				ParamDesc pd = (ParamDesc) mName2ParamDesc.get(paramName2);
				pvd = (ParameterValueDesc) validParamValues.get(paramName2);

				ParamValue pv = new ParamValue(pvd, pd);

				KeyReportView[] rvs;
				try {
					rvs = collectAllViews(reportSetCenter);
					String[] paramQueries = getMappedValues(paramName2, collectGroupParamQueries(reportSetCenter, rvs));
					boolean succeeded = setParamValue(pd, pv, getGroupFields(paramName2, paramQueries));
					if (!succeeded && JRLog.isError(2)) {
						JRLog.error(2, "Error: The parameter " + paramName2 + " value " +
						            pv.valueText() + " is error!");
					}
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(220034,
					                              new String[] {pv.valueText(), paramName2}, e);
				}

			}

			/*
			 * here for on parameter value change.
			 */
			Vector vExcs = pime.processInteractiveModeParameterValues();
			if (vExcs != null && !vExcs.isEmpty()) {
				ArrayList alErrors = new ArrayList();
				for (Iterator itr = vExcs.iterator(); itr.hasNext(); ) {
					String error = (String) itr.next();
					if (!("".equals(error))) {
						alErrors.add(error);
					}
				}

				if (!alErrors.isEmpty()) {
					throw new JROnValueChangeException(alErrors,
					                                   220082,
					                                   new String[] {"failed for on value change."}, null);
				}
			}
		}

		return true;
	}

	/**
	 * set parameter values. If the parameter value is invalid
	 * return false, else return true.
	 * @param paramValue map include parameter values
	 */
	public boolean prepareParamValues(Map paramValue) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareParameterValues()..., params = " + paramValue);
		}

		if (paramValue == null || paramValue.isEmpty()) {
			Tools.logTrace(6, "params is null or is empty.");
			return true;
		}

		// require all supported parameters
		String paramName;
		ParameterValueDesc pvd;
		for (Iterator itr = paramValue.keySet().iterator(); itr.hasNext(); ) {
			paramName = (String) itr.next();
			if (validParamValues != null && !validParamValues.containsKey(paramName)) {
				continue;
			}

			if (validParamValues == null) {
				validParamValues = new HashMap();
			}

			validParamValues.put(paramName.toUpperCase(), paramValue.get(paramName));
		}

		Map mNameValue = new HashMap();
		for (Iterator itr = paramValue.keySet().iterator(); itr.hasNext(); ) {
			paramName = (String) itr.next();
			pvd = (ParameterValueDesc) paramValue.get(paramName);
			paramName = paramName.toUpperCase();
			mNameValue.put(paramName, pvd);
		}

		// require the sorted parameters
		Locale rptLocale = reportSetCenter.getRptSetEngine().getLocale();
		List sortedParamName = sortParameters();
		if (sortedParamName == null) {
			return true;
		}
		for (Iterator itr = sortedParamName.iterator(); itr.hasNext(); ) {
			paramName = (String) itr.next();
			if (!mNameValue.containsKey(paramName)) {
				continue;
			}

			pvd = (ParameterValueDesc) mNameValue.get(paramName);

			ParamDesc pd = findParamDesc(paramName);
			if (pd == null) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "not found parameter name: " + paramName);
				}
				continue;
			}

			ParamValue pv = new ParamValue(pvd, pd);
			paramName = paramName.toUpperCase();

			boolean succeeded;
			try {
				KeyReportView[] rvs = collectAllViews(reportSetCenter);
				String[] paramQueries = getMappedValues(paramName,
				    collectGroupParamQueries(reportSetCenter, rvs));
				succeeded = setParamValue(pd, pv, getGroupFields(paramName, paramQueries));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034,
				                              new String[] {pv.valueText(), paramName}, e);
			}

			if (!succeeded) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "Error: The parameter " + paramName + " error!");
				}
				return false;
			}
		}

		Tools.logTrace(6, "End of ParameterManager.prepareParameterValues().");

		return true;
	}

	private ParamDesc findParamDesc(String paramName) {
		Hashtable bufParam = paramAdapter.getParamBuff();
		ParamDesc pd = null;
		for (Enumeration e = bufParam.keys(); e.hasMoreElements(); ) {
			String curParamName = (String) e.nextElement();
			if (paramName.equalsIgnoreCase(curParamName)) {
				pd = (ParamDesc) bufParam.get(curParamName);
				break;
			}
		}

		return pd;
	}

	/**
	 * Sets the parameter value of numerable ParamDesc object.
	 * return parameter value parse succeed(true) or fail(false).
	 * @param paramDesc ParamDesc
	 * @param pv the parameter value
	 * @param groupFields group columns used by the real query
	 * @return boolean
	 */
	private boolean setParamValue(ParamDesc paramDesc, ParamValue pv,
	                              Vector groupFields) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.setParamValue()..., paramDesc: " +
			            paramDesc + " value: " + pv + " groupFields: " + groupFields);
			JRLog.trace(6, "beColumn: " + paramDesc.getBeColumn());
		}
		boolean toReturn = true;
		if (paramDesc.isColumnCal()) {
			if (paramDesc.isMultipleValue()) {
				setParamStrValue(paramDesc, pv);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "set parameter value, name: " + paramDesc.getName() +
					            " value: " + pv);
					JRLog.trace(6, "after set value, paramDesc: " + paramDesc);
				}

				return true;
			}

			String value = pv.firstValue();
			boolean bExist = false;
			if (groupFields != null) {
				for (int i = 0; i < groupFields.size(); i++) {
					String field = (String) groupFields.elementAt(i);
					if (field.equalsIgnoreCase(value)) {
						bExist = true;
						break;
					}
				}
			}

			// all group params
			KeyReportView[] rvs = collectAllViews(reportSetCenter);
			List alGroupParam = collectGroupParamNames(reportSetCenter, rvs);

			if (!bExist && (alGroupParam != null && !alGroupParam.isEmpty()) &&
			    (alGroupParam.contains(paramDesc.name.toUpperCase()))) {
				// this is group param and the value isn't one of the group columns
				toReturn = false; // not set the value and wrong
				Tools.logTrace(6, "not set parameter value.");
			} else {
				setParamStrValue(paramDesc, pv);
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6,
					               "Trace info \nset column parameter, name:" +
					               paramDesc.name + ",value:" + value);
				}
			}
		} else {
			setParamStrValue(paramDesc, pv);
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6,
				               "Trace info \nset parameter, name:" + paramDesc.name +
				               ",value:" + pv.valueText());
			}
		}

		return toReturn;
	}

	/**
	 * Copies parameter buffer.
	 * @param paramBuff hashtable stored ParamDesc objects
	 * @return the copied object
	 */
	private Hashtable copyParamDescs(Hashtable paramBuff) {
		if (paramBuff == null) {
			return null;
		}

		Hashtable htParamBuff = new Hashtable();
		if (!paramBuff.isEmpty()) {
			String paramName = null;
			for (Iterator itr = paramBuff.keySet().iterator();
			          itr.hasNext(); ) {
				paramName = (String) itr.next();
				ParamDesc pd = (ParamDesc) paramBuff.get(paramName);
				Object value = pd.clone();

				htParamBuff.put(paramName, value);
			}
		}

		return htParamBuff;
	}

	/**
	 * get intersection of group columns of group queries.
	 */
	private Vector getMainGroupFields(String dsn, List qryNames) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6, "ParameterManager.getMainGroupFields()..., dataSourceName: " + dsn
			            + " queryNames: " + qryNames);
		}

		if (qryNames == null || qryNames.isEmpty()) {
			Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return null.");
			return null;
		}

		Vector vMainGrp = null;
		for (Iterator itr = qryNames.iterator(); itr.hasNext(); ) {
			String qryName = (String) itr.next();
			if (qryName == null) {
				continue;
			}

			Vector vGrp = reportSetCenter.getAvlGroupFields(dsn, qryName);
			if (vMainGrp == null) {
				vMainGrp = vGrp;
				continue;
			}

			boolean changed = vMainGrp.retainAll(vGrp);
			if (changed) {
				if (vMainGrp.isEmpty()) {
					break;
				}
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: " + (System.currentTimeMillis() - start)
			               + "[ms]");
			Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return: " + vMainGrp);
		}

		return vMainGrp;
	}

	/**
	 * get intersection of group columns of group queries.
	 */
	private Vector getGroupFields(String paramName, String[] queryNames) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			Tools.logTrace(6, "ParameterManager.getGroupFields()..., paramName: " + paramName +
			               " queryNames: " + Tools.toString(queryNames));
		}

		KeyReportView[] rvs = collectAllViews(reportSetCenter);
		SubRptParamInfo spi = mergeSubRptParamInfo(reportSetCenter, rvs);

		Vector vMainGrp = null;
		// here returns group fields of sub reports
		if (!spi.getParamToSubRpt().containsKey(paramName)) {
			if (queryNames == null) {
				return null;
			}

			ParamDesc pd = (ParamDesc) this.paramAdapter.getParamBuff().get(paramName);
			if (pd == null) {
				Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return null.");

				return null;
			}

			// all query's group columns
			for (int i = 0; i < queryNames.length; i++) {
				if (queryNames[i] == null) {
					continue;
				}

				Vector vGrp = reportSetCenter.getAvlGroupFields(pd.getDataSource(), queryNames[i]);
				if (vMainGrp == null) {
					vMainGrp = vGrp;
					continue;
				}

				boolean changed = vMainGrp.retainAll(vGrp);
				if (changed) {
					if (vMainGrp.isEmpty()) {
						break;
					}
				}
			}
		} else {
			Map mSubRptGp = spi.getSubRptAvlGrp();
			for (Iterator itr = mSubRptGp.values().iterator(); itr.hasNext(); ) {
				Map mParam2Avl = (Map) itr.next();
				if (!mParam2Avl.containsKey(paramName)) {
					continue;
				}

				vMainGrp = (Vector) mParam2Avl.get(paramName);
				break;
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: " + (System.currentTimeMillis() - start)
			               + "[ms]");
			Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return: " + vMainGrp);
		}

		return vMainGrp;
	}

	public boolean isExtParameter(String paramName) {
		return extParams != null && extParams.containsKey(paramName);
	}

	private ParamDescContext generateParamDesc(String paramName,
	                               JetRptReportSet rptset,
	                               String[] rptNames,
	                               JetUUniverse catalog) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName
			            + " rptNames: " + Tools.toString(rptNames));
		}

		boolean isExtParam = isExtParameter(paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam);
		}

		ParamDescContext ptxt = null;
		if (isExtParam) {
			ParamDesc extPd = (ParamDesc) extParams.get(paramName);

			ptxt = new ParamDescContext(extPd, 0);
		} else {
			// loads out the paramDesc object
			ptxt = ParameterTools.getParamDesc(paramName, catalog, null, rptset, rptNames,reportSetCenter.getRptSetEngine().isRsd());

		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + ptxt);
		}

		return ptxt;
	}

	private ParamDescContext generateParamDescNLS(String paramName,
	                                    JetRptReportSet rptset,
	                                    String[] rptNames,
	                                    JetUUniverse catalog,
	                                    String dsn,
	                                    boolean isRsd) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName
			            + " dataSourceName: " + dsn + " rptNames: " + Tools.toString(rptNames));
		}

		boolean isExtParam = isExtParameter(paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam);
		}

		ParamDescContext ptxt = null;
		if (isExtParam) {
			ParamDesc extPd = (ParamDesc) extParams.get(paramName);

			ptxt = new ParamDescContext(extPd, 0);
		} else {
			// loads out the paramDesc object
			ptxt = ParameterTools.getParamDesc(paramName, catalog, dsn, rptset, rptNames,isRsd);
			if (ptxt == null) {
				ParamDesc pd = UniverseTools.getParamDesc(paramName, catalog,isRsd);
				if (pd != null) {
					ptxt = new ParamDescContext(pd, 1);
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + ptxt);
		}

		return ptxt;
	}

	public void initParamRuntimeEnv(ParamDesc pd) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv, pd: " + pd);
		}

		paramAdapter.initParamRuntimeEnv(pd, paramAdapter.getParamBuff());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv.");
		}
	}

	public void initParamRuntimeEnv(Hashtable paramBuff) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv. ");
		}
		if ((paramBuff == null) || (paramBuff.isEmpty())) {
			return;
		}
		Hashtable tmp = new Hashtable();
		tmp.putAll(paramBuff);
		tmp.putAll(paramAdapter.getParamBuff());
		Collection cl=tmp.values();
		ParamDesc pd;
		for (Iterator itr = cl.iterator(); itr.hasNext();) {
			pd =(ParamDesc)itr.next();
			paramAdapter.initParamRuntimeEnv(pd,tmp);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
				"End of ParameterManager.initParamRuntimeEnv.");
		}
		return;
	}

	public void setExtParams(ParamDesc[] extParameters, Map externalParamsMap) {
		// put parameters to external buffer
		if (extParameters != null && extParameters.length > 0) {
			for (int i = 0; i < extParameters.length; i++) {
				this.extParams.put(extParameters[i].getName().toUpperCase(),
				                   extParameters[i]);
			}
		}

		if (externalParamsMap != null && !externalParamsMap.isEmpty()) {
			this.extParams.putAll(externalParamsMap);
		}
	}

	public void initParamBuff(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
		Tools.logTrace(6,
		               "ParameterManager.initParamBuff()..., rptNames: " +
		               Tools.toString(rptNames) + " viewNames: " +
		               Tools.toString(viewNames));
		initParamBuff(null, rptNames, viewNames);
		Tools.logTrace(6, "End of ParameterManager.initParamBuff().");

		return;
	}
	/**
	* builds the parameter buffer of the given report views, including the cascading parameters.
	*/
	public void initParamBuff(ParamDesc[] extParameters, String[] rptNames,
	                          Vector[] viewNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamBuff()..., extParams: " +
			            Tools.toString(extParameters) + " rptNames: " + Tools.toString(rptNames) +
			            " viewNames: " + Tools.toString(viewNames));
		}
		// 1. process master parameter, including report, view and param binding
		Hashtable htBackupParams = new Hashtable();

		KeyReportView[] rvs = buildReportViews(rptNames, viewNames);

		if (paramAdapter != null) {
			Hashtable tmp = paramAdapter.getParamBuff();
			if (tmp != null && !tmp.isEmpty()) {
				htBackupParams.putAll(tmp);
			}

			paramAdapter.free();
		}

		paramAdapter = new ParameterAdapter(rvs);

		JRptSetEngine reportSetEngn = reportSetCenter.getRptSetEngine();
		paramAdapter.setParamRuntimeEnv(createRuntimeEnv());

		// init external parameter context
		Map mPbf = getExternalParams();
		paramAdapter.setExtParams(extParameters, mPbf);
		// put parameters to external buffer
		if (extParams == null) {
			extParams = new HashMap();
		}

		extParams.clear();
		setExtParams(extParameters, mPbf);

		fillParamAdapter(paramAdapter, reportSetEngn);

		// initialize sub report param adapters
		JSubRptSetEngine[] subRptSetEngn = reportSetCenter.getAllSubRptSetEngines();
		ExternalEnv extEnv = null;
		if (subRptSetEngn != null && subRptSetEngn.length > 0) {
			for (int i = 0; i < subRptSetEngn.length; i++) {
				extEnv = subRptSetEngn[i].getReportSetCenter().getExternalEnv();
				IParameterProvider parameterProvider = (extEnv == null ? null : extEnv.getParameterProvider());
				if (parameterProvider == null) {
					paramAdapter.addSubParamAdapter(createSubParamAdapter(subRptSetEngn[i], paramAdapter));
				}
			}
		}

		// 2. builds the parameter reference graph
		Hashtable paramBuff = paramAdapter.getOriBuff();

		JetRptReportSet rptset = reportSetEngn.getReportSet();
		JetUUniverse catalog = reportSetEngn.getUniverse();

		String[] viewReferencedParams = (String[]) paramBuff.keySet().toArray(new String[0]);

		// builds the parameter graph, including parameter reference for view
		ParameterGraph paramGraph = new ResourceReference(viewReferencedParams,
		                                                  paramBuff,
		                                                  rptset,
		                                                  rptNames,
		                                                  catalog,
		                                                  reportSetEngn.getEngineEnv().getResourceStore(),
		                                                  reportSetEngn.isRsd()
		                                                  ).buildParameterGraph();

		// 3. here puts referenced parameters
		paramAdapter.initParameterReferenceGraph(paramBuff);
		ParameterReferenceGraph prg = paramAdapter.getParameterReferenceGraph();
		boolean success = putReferencedParameters(paramBuff, paramBuff, paramAdapter.getParamContxtBuff(), rptNames, prg);
		mergeReferenceGraph(paramBuff, prg, paramGraph);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterReferenceGraph: \n" +
			            paramAdapter.getParameterReferenceGraph().getContent());
		}

		// 4. here builds query parameter reference
		String[] pNames = (String[]) paramBuff.keySet().toArray(new String[0]);
		if (!paramBuff.isEmpty()) {
			// put query parameters to buffer
			ParameterTools.getInstance().buildQueryParameterReference(pNames,
			    paramBuff, reportSetCenter.getCatalog(), reportSetCenter.getQueryParameterProvider(),
			    paramGraph);
		}

		applyNLSParams(pNames, paramBuff, nlsUndoBuff);

		Hashtable rst = paramAdapter.getParamBuff();

		Set keys = paramBuff.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext(); ) {
			String key = (String) itr.next();
			ParamDesc tmp = (ParamDesc) paramBuff.get(key);
			tmp = (ParamDesc) tmp.clone();
			rst.put(key, tmp);
		}

		// restore the values of imported parameters, if possible
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
			               "before restore backuped parameter buffer, buff: " + rst);
		}
		if (!htBackupParams.isEmpty()) {
			paramAdapter.restoreBackupedParameters(htBackupParams);
			htBackupParams.clear();
		}

		// generates the runtime reference relations for the paramter buffer rst
		paramGraph = null;
		paramAdapter.buildRuntimeReference(rst);

		if (!rst.isEmpty()) {
			GeneralParameterGraph pg = new GeneralParameterGraph((String[]) rst.keySet().
			        toArray(new String[0]), rst, null);
			pg.traceStructure(6);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
			            "End of ParameterManager.initParamBuff(), buff: " + rst);
		}

		return;
	}

	private ParameterRuntimeEnv createRuntimeEnv() {
		return new ParameterRuntimeEnv(reportSetCenter.getRptSetEngine());
	}

	private Map getExternalParams() {
		Map mPbf = null;

		// get external parameters
		ExternalEnv externalEnv = reportSetCenter.getExternalEnv();
		if (externalEnv != null) {
			IParameterProvider pp = externalEnv.getParameterProvider();
			if (pp != null) {
				mPbf = pp.getParamBuf();
			}
		}

		return mPbf;
	}

	private SubParameterAdapter createSubParamAdapter(JSubRptSetEngine subEngine, ParameterAdapter parent) throws JRScheduleException {
		KeyReportView[] rvs = collectAllViews(subEngine.getReportSetCenter());
		SubParameterAdapter spAdapter = new SubParameterAdapter(rvs, parent);

		fillParamAdapter(spAdapter, subEngine);

		return spAdapter;
	}

	/**
	 * fill parameter adapter with parameter context needed data.
	 * @param paramAdapter ParameterAdapter
	 * @param reportSetEngn JRptSetEngine
	 */
	private void fillParamAdapter(ParameterAdapter paramAdapter, JRptSetEngine reportSetEngn) throws JRScheduleException {
		JetRptReportSet rptset = reportSetEngn.getReportSet();
		JetUUniverse catalog = reportSetEngn.getUniverse();

		// put parameters into adapter
		boolean paraListAuto = rptset.paraListAuto.get();
		paramAdapter.setParaListAuto(paraListAuto);
		if (!paraListAuto) {
			paramAdapter.setImportParamValuesClass(rptset.importParamValues.get());
		}

		Hashtable oriParamBuff = paramAdapter.getOriBuff(); // the original paramdesc buffer which not context relative
		Hashtable paramContxtBuff = paramAdapter.getParamContxtBuff(); // the context plus paramdesc buffer

		ArrayList alDataSetName = new ArrayList();
		ArrayList alQueryName = new ArrayList();
		ReportSetCenter reportSetCenter = reportSetEngn.getReportSetCenter();
		KeyReportView[] rvs = paramAdapter.getAllReportViews();
		for (int j = 0; j < rvs.length; j++) {
			Hashtable htParamDataSourceName = new Hashtable();
			String[] paramNames = collectParamNames(reportSetCenter,
			                                        new KeyReportView[] {rvs[j]},
			                                        htParamDataSourceName);
			if (paramNames != null && paramNames.length > 0) {
				paramAdapter.setRptViewParam(rvs[j], new ArrayList(Arrays.asList(paramNames)));
				for (int i = 0; i < paramNames.length; i++) {
					if (!oriParamBuff.containsKey(paramNames[i])) {
						ParamDescContext paramContext = null;
						if (htParamDataSourceName.containsKey(paramNames[i])) {
							String dsn = (String) htParamDataSourceName.get(paramNames[i]);
							paramContext = generateParamDescNLS(
							    paramNames[i], rptset, new String[] {rvs[j].getRptName()}, catalog, dsn, reportSetEngn.isRsd());
						} else {
							paramContext = generateParamDesc(paramNames[i], rptset, new String[] {rvs[j].getRptName()}, catalog);
						}

						if (paramContext == null) {
							continue;
						}

						// here generate report view level parameter description.
						ParamDesc pd = paramContext.getParamDesc();
						if (reportSetEngn.isRsd()) {
							pd.setWhenOutOfRange(1);
						}

						oriParamBuff.put(paramNames[i], pd);
						paramContxtBuff.put(paramNames[i], paramContext);
					}
				}
			}

			ReportViewCenter rvc = reportSetCenter.getReportViewCenter(
			    rvs[j].getRptName(), rvs[j].getViewName());
			DataContainerNode dcn = rvc.getRootDataContainer();
			List usedParamNames = dcn.getAllUsedParamName();
			if (usedParamNames != null && !usedParamNames.isEmpty()) {
				paramAdapter.setAllParam(rvs[j], usedParamNames);
			}

			List noDSParamNames = dcn.getNoDataSourceParameters();
			if (noDSParamNames != null && !noDSParamNames.isEmpty()) {
				paramAdapter.setParamWithoutDataSource(rvs[j], noDSParamNames);
			}

			// set bind dataset
			Vector vDataSetName = rvc.getBindedDataSet();

			// set the queries of the data sets
			Vector vQueryName = new Vector();
			if (vDataSetName != null && !vDataSetName.isEmpty()) {
				for (Iterator itr = vDataSetName.iterator(); itr.hasNext(); ) {
					String dsName = (String) itr.next();
					JetRptDataSet dset = (JetRptDataSet) reportSetEngn.getReportSet().nameToObject(dsName);
					if (dset == null) {
						continue;
					}

					// for data set parameter
					if (!alDataSetName.contains(dsName)) {
						alDataSetName.add(dsName);
					}

					// for query parameter
					KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dset.getQueryInfo(), catalog);
					if (kdsq != null && !vQueryName.contains(kdsq)) {
						vQueryName.add(kdsq);
					}
					if (kdsq != null && !alQueryName.contains(kdsq)) {
						alQueryName.add(kdsq);
					}
				}
			}

			paramAdapter.setDataSetName(rvs[j], vDataSetName);
			paramAdapter.setQueryName(rvs[j], vQueryName);
			SubRptParamInfo spi = mergeSubRptParamInfo(reportSetCenter, new KeyReportView[] {rvs[j]});
			if (spi != null) {
				paramAdapter.setSubRptParamInfo(rvs[j], spi);
			}

			// set queries' relative group columns
			Map mPq = collectGroupParamQueries(reportSetCenter, new KeyReportView[] {rvs[j]});
			if (mPq != null) {
				paramAdapter.setGroupParamQueries(rvs[j], mPq);
			}
		}

		// here for data set key parameter
		for (Iterator itr = alDataSetName.iterator(); itr.hasNext(); ) {
			String dsetName = (String) itr.next();
			String[] kpParams = reportSetCenter.getDataSetParamsWithCache(dsetName);
			if (kpParams == null || kpParams.length <= 0) {
				continue;
			}

			ArrayList alKeyParam = new ArrayList();
			alKeyParam.addAll(Arrays.asList(kpParams));
			paramAdapter.setDataSetParam(dsetName, alKeyParam);
		}

		// here for query key parameter
		for (Iterator itr = alQueryName.iterator(); itr.hasNext(); ) {
			KeyDataSourceQuery kdsq = (KeyDataSourceQuery) itr.next();
			String[] kpParams =
			        reportSetCenter.getQueryParamsWithCache(catalog, kdsq.getDataSourceName(),
			            kdsq.getQueryName());
			if (kpParams == null || kpParams.length <= 0) {
				continue;
			}

			ArrayList alKeyParam = new ArrayList();
			alKeyParam.addAll(Arrays.asList(kpParams));
			paramAdapter.setQueryParam(kdsq, alKeyParam);
		}

		// here for group parameter
		Map mGP2Qry = collectGroupParamQueries(reportSetCenter, rvs);
		if (mGP2Qry != null && !mGP2Qry.isEmpty()) {
			ArrayList alKDSQ = new ArrayList();
			for (Iterator itr = mGP2Qry.keySet().iterator(); itr.hasNext(); ) {
				String paramName = (String) itr.next();

				ParamDesc pd = (ParamDesc) oriParamBuff.get(paramName);
				String dsn = pd.getDataSource();

				List qryNames = (List) mGP2Qry.get(paramName);
				if (qryNames == null || qryNames.isEmpty()) {
					continue;
				}

				for (Iterator itrQry = qryNames.iterator(); itrQry.hasNext(); ) {
					String qryName = (String) itrQry.next();
					KeyDataSourceQuery kdsq = new KeyDataSourceQuery(dsn, qryName);
					if (alKDSQ.contains(kdsq)) {
						continue;
					}

					alKDSQ.add(kdsq);
				}
			}

			for (Iterator itr = alKDSQ.iterator(); itr.hasNext(); ) {
				KeyDataSourceQuery kdsq = (KeyDataSourceQuery) itr.next();
				Vector vGrpFld = reportSetCenter.getAvlGroupFields(kdsq.getDataSourceName(), kdsq.getQueryName());
				if (vGrpFld == null || vGrpFld.isEmpty()) {
					continue;
				}

				List alGrpFld = new ArrayList(vGrpFld);
				paramAdapter.setAvailableGroupFields(kdsq, alGrpFld);
			}
		}
	}

	/**
	 * puts parameters referenced by params formerly put into the buffer.
	 * @param dest the buffer of newly put in parameters
	 * @param src formerly put in parameters
	 * @param paramContxtBuff the buffer for parameter context
	 * @param rptNames the report names
	 * @return whether succeed to put new parameters
	 */
	private boolean putReferencedParameters(Hashtable dest, Hashtable src, Hashtable paramContxtBuff, String[] rptNames, ParameterReferenceGraph paramRefGraph) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putReferencedParameters()..., dest: " + dest
			               + " src: " + src);
		}

		boolean success = true;

		if (src != null && !src.isEmpty()) {
			Hashtable clone = new Hashtable(src);

			dest.clear();
			for (Iterator itr = clone.values().iterator(); itr.hasNext(); ) {
				ParamDesc pd = (ParamDesc) itr.next();
				success = putParameter(dest, pd, null, paramContxtBuff, rptNames, paramRefGraph) && success;
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putReferencedParameters()..., return: " + success);
		}

		return success;
	}

	/**
	 * put a parameter to buffer
	 * @param dest the parameter buffer need to put
	 * @param pd parameter to be put
	 * @param contextBuff relative parameter context buffer
	 * @param rptNames report set names
	 * @return return true if put successfully, return false otherwise
	 */
	private boolean putParameter(Hashtable dest, ParamDesc pd, ParamDescContext ptxt, Hashtable contextBuff, String[] rptNames, ParameterReferenceGraph paramRefGraph) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.putParameter()..., dest: " + dest + " pd: " +
			            " pdc: " + ptxt);
		}

		/*
		 * here compute referenced parameters, which are used as binding, imported,
		 * by the bound query or in 'onParameterChange'.
		 */
		String paramName = pd.getName().toUpperCase();
		if (!dest.containsKey(paramName)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "put referenced parameter: " + pd);
			}

			dest.put(paramName, pd);

			if (ptxt != null) {
				contextBuff.put(paramName, ptxt);
			}
		}

		String pName = paramName;

		JetUUniverse catalog = reportSetCenter.getCatalog();
		JetRptReportSet rptset = reportSetCenter.getRptSet();
		boolean flag = true;
		{
			String umlinkVar = pd.getBinding();
			if ( (umlinkVar != null) && (! umlinkVar.equals(""))) {
				paramName = umlinkVar.toUpperCase();
				if (!dest.containsKey(paramName)) {
					ParamDescContext ttt = generateParamDesc(paramName, rptset, rptNames, catalog);
					if (ttt == null) {
						ParamDesc paramDesc = UniverseTools.getParamDesc(paramName, catalog ,reportSetCenter.getRptSetEngine().isRsd());
						if(paramDesc!=null){
							ttt = new ParamDescContext(paramDesc, 1);
						}
					}

					if (ttt == null) {
						flag = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " + paramName + " don't exist!");
						}
					} else {
						paramRefGraph.addParameter(paramName);
						paramRefGraph.addParameterReference(pName, paramName);

						dest.put(paramName, ttt.getParamDesc());

						contextBuff.put(paramName, ttt);
					}
				}
			}
		}

		// here put imported parameter
		Vector vpimport = pd.getImportParams();
		if (vpimport != null && !vpimport.isEmpty()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "pName: " + pName + " getImportParams(): " + vpimport);
			}

			for (int i = 0; i < vpimport.size(); i++) {
				paramName = ( (String) vpimport.elementAt(i)).toUpperCase();
				if (!dest.containsKey(paramName)) {
					ParamDescContext temp = generateParamDesc(paramName,
					    rptset, rptNames, catalog);
					if (temp == null) {
						ParamDesc paramDesc = UniverseTools.getParamDesc(paramName, catalog,reportSetCenter.getRptSetEngine().isRsd());
						if(paramDesc!=null){
							temp = new ParamDescContext(paramDesc, 1);
						}

					}

					if (temp == null) {
						flag = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " + paramName + " don't exist!");
						}
					} else {
						paramRefGraph.addParameter(paramName);
						paramRefGraph.addParameterReference(pName, paramName);

						flag = putParameter(dest, temp.getParamDesc(), temp, contextBuff, rptNames, paramRefGraph) && flag;
					}
				}
			}
		}

		// here put query parameter
		BindColumn bcn = pd.getDefinition().getBindColumn();
		if ( (bcn != null) && (bcn.getBindType() == 0)) {
			String dsn = pd.getDataSource();
			String qry = bcn.getQueryName();
			String[] paramNames = null;
			try {
				paramNames =
				        reportSetCenter.getQueryParamsWithCache(catalog, dsn, qry);
			} catch (JRScheduleException ex) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, ex);
				}
			}
			if ( (paramNames != null) && (paramNames.length > 0)) {
				for (int i = 0; i < paramNames.length; i++) {
					if (!dest.containsKey(paramNames[i])) {
						ParamDescContext temp = generateParamDesc(paramNames[i], rptset, rptNames, catalog);
						if (temp == null) {
							ParamDesc paramDesc = UniverseTools.getParamDesc(paramNames[i], catalog,reportSetCenter.getRptSetEngine().isRsd());
							if(paramDesc!=null){
								temp = new ParamDescContext(paramDesc, 1);
							}

						}

						if (temp == null) {
							flag = false;
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "parameter: " + paramNames[i] + " don't exist!");
							}
						} else {
							paramRefGraph.addParameter(paramNames[i]);
							paramRefGraph.addParameterReference(pName, paramNames[i]);

							flag = putParameter(dest, temp.getParamDesc(), temp, contextBuff, rptNames, paramRefGraph) && flag;
						}
					}
				}
			}
		}

		// here put the parameters used in 'onParameterChange'
		List results = ResourceTool.getOnParameterValueChangeUsedParameterNames(catalog,pd,true);
		if (results != null && !results.isEmpty()) {
			for (Iterator itr = results.iterator(); itr.hasNext(); ) {
				String usedParamName = (String) itr.next();
				String referencedParamName = usedParamName.toUpperCase();
				if (!dest.containsKey(referencedParamName)) {
					ParamDescContext temp = generateParamDesc(referencedParamName, rptset, rptNames, catalog);
					if (temp == null) {
						ParamDesc paramDesc = UniverseTools.getParamDesc(referencedParamName, catalog,reportSetCenter.getRptSetEngine().isRsd());
						if(paramDesc!=null){
							temp = new ParamDescContext(paramDesc, 1);
						}
					}

					if (temp == null) {
						flag = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " +
							            usedParamName + " don't exist!");
						}
					} else {
						paramRefGraph.addParameter(referencedParamName);
						paramRefGraph.addParameterReference(pName, referencedParamName);
						flag = putParameter(dest, temp.getParamDesc(), temp, contextBuff, rptNames, paramRefGraph) && flag;
					}
				}
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putParameter()..., return: " + flag);
		}

		return flag;
	}

	/**
	 * merges parameter reference graph into parameter relation graph.
	 * @param paramBuff the parameter buffer
	 * @param referenceGraph the parameter reference graph
	 * @param relationGraph the parameter relation graph
	 */
	private void mergeReferenceGraph(Map paramBuff, ParameterReferenceGraph referenceGraph, ParameterGraph relationGraph) {
		if (paramBuff == null ||
		    relationGraph == null ||
		    referenceGraph == null) {
			return;
		}

		relationGraph.merge(referenceGraph.buildParameterGraph(paramBuff));
	}

	/**
	 * gets dependent parameters by names and their related parameter
	 * @param paramNames String[]
	 * @return Vector of ParamDesc
	 */
	public Vector getParameters(String[] paramNames) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.getParameters(), paramNames: " + Tools.toString(paramNames));
		}

		// put the dependent parameters related with the report name into parameter buffer
		Vector vReturn = new Vector();

		if (paramNames == null || paramNames.length == 0) {
			return vReturn;
		}

		Hashtable buff = paramAdapter.getParamBuff();

		JRptSetEngine es = reportSetCenter.getRptSetEngine();

		JetRptReportSet rptset = es.getReportSet();
		JetUUniverse catalog = es.getUniverse();

		ParameterGraph paramGraph = null;
		HashMap map=new HashMap(buff);
		try {
			paramGraph = new ResourceReference(paramNames,map,
			                                   rptset, reportSetCenter.getReportNames(), catalog, es.getEngineEnv().getResourceStore(), es.isRsd()).buildParameterGraph();
		} catch (JRScheduleException mpex) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, mpex);
			}
		}

		String[] pNames = collectDependentParamNames(paramNames, paramGraph);
		Hashtable result = new Hashtable();
		for (int i = 0; i < pNames.length; i++) {
			ParamDesc pd = (ParamDesc) (buff.get(pNames[i]));
			if (pd != null) {
				result.put(pNames[i], pd);
			}
		}
		// here add the dependent parameters

		vReturn.addAll(result.values());

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + vReturn);
		}

		return vReturn;
	}

	public List getReportParameters() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getReportParameters()...");
		}

		List alPdc = collectReportParameters(collectAllViews(reportSetCenter));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + alPdc);
		}

		return alPdc;
	}

	public List getReportParameters(String[] rptNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getReportParameters()..., rptNames: " +
			            Tools.toString(rptNames));
		}

		KeyReportView[] rvs = findReportViews(rptNames);
		if ( (rvs == null || rvs.length == 0) && JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.getReportParameters(), no such report, " +
			            "return null");
		}
		List alPdc = collectReportParameters(rvs);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + alPdc);
		}

		return alPdc;
	}

	/**
	 * get the report parameters of the specified views.
	 * @param rvs the involved views
	 * @return the report parameters, or null if no adapter is built
	 * @throws JRScheduleException
	 */
	private List collectReportParameters(KeyReportView[] rvs) throws JRScheduleException {
		return paramAdapter == null ? null : paramAdapter.getReportParameters(rvs);
	}

	/*
	 * collect the names of the given parameters together with the parameters
	 * they depend on and the parameters referencing them
	 */
	private String[] collectDependentParamNames(String[] paramNames,
	                                   ParameterGraph pg) {
		if (paramNames == null || paramNames.length == 0) {
			return paramNames;
		}

		Hashtable buff =
		        paramAdapter.getParamBuff();

		HashMap map;
		if (buff == null) {
			map = new HashMap();
		} else {
			map = new HashMap(buff);
		}

		JetRptReportSet rptset =
		        reportSetCenter.getRptSet();

		String[] rptNames = reportSetCenter.getReportNames();
		JetUUniverse catalog = reportSetCenter.getCatalog();

		boolean isRsd = reportSetCenter.getRptSetEngine().isRsd();
		reportSetCenter.getRptSetEngine().getEngineEnv().getResourceStore();

		ArrayList alResult = new ArrayList();
		for (int i = 0; i < paramNames.length; i++) {
			ParamDesc pd = lookupParamDesc(paramNames[i]);
			if (pd == null) {
				continue;
			} else {
				collectUsedParamNames(alResult, pd, pg);
			}
		}

		return (String[]) alResult.toArray(new String[alResult.size()]);
	}

	private void collectUsedParamNames(List alResult,
	                                   ParamDesc pd,
	                                   ParameterGraph pg) {
		String paramName = pd.getName().toUpperCase();
		if (alResult.contains(paramName)) {
			return;
		}

		alResult.add(paramName);

		{
			String umlinkVar = pd.getBinding();
			if ( (umlinkVar != null) && (! umlinkVar.equals(""))) {
				paramName = umlinkVar.toUpperCase();
				if (!alResult.contains(paramName)) {
					ParamDesc pd1 = lookupParamDesc(paramName);
					if (pd1 != null) {
						alResult.add(pd1.getName().toUpperCase());
					}
				}
			}
		}

		// here put imported parameter
		Vector vpimport = pd.getImportParams();
		if (vpimport != null && !vpimport.isEmpty()) {
			for (int i = 0; i < vpimport.size(); i++) {
				paramName = ( (String) vpimport.elementAt(i)).toUpperCase();
				if (!alResult.contains(paramName)) {
					ParamDesc pd1 = lookupParamDesc(paramName);
					if (pd1 != null) {
						collectUsedParamNames(alResult, pd1, pg);
					}
				}
			}
		}

		// here put query parameter
		BindColumn bcn = pd.getDefinition().getBindColumn();
		if ( (bcn != null) && (bcn.getBindType() == 0)) {
			String dsn = pd.getDataSource();
			String qry = bcn.getQueryName();
			String[] paramNames = null;
			try {
				paramNames =
				        reportSetCenter.getQueryParamsWithCache(reportSetCenter.
				        getCatalog(), dsn, qry);
			} catch (JRScheduleException ex) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, ex);
				}
			}
			if ( (paramNames != null) && (paramNames.length > 0)) {
				for (int i = 0; i < paramNames.length; i++) {
					if (!alResult.contains(paramNames[i])) {
						ParamDesc pd1 = lookupParamDesc(paramNames[i]);
						if (pd1 != null) {
							collectUsedParamNames(alResult, pd1, pg);
						}
					}
				}
			}
		}

		// here put the parameters used in 'onParameterChange'
		List results = ResourceTool.getOnParameterValueChangeUsedParameterNames(reportSetCenter.getCatalog(), null, new ArrayList(Arrays.asList(new ParamDesc[] {pd})));
		if (results != null && !results.isEmpty()) {
			for (Iterator itr = results.iterator(); itr.hasNext(); ) {
				String referencedParamName = (String) itr.next();
				referencedParamName = referencedParamName.toUpperCase();
				if (!alResult.contains(referencedParamName)) {
					ParamDesc pd1 = lookupParamDesc(referencedParamName);
					if (pd1 != null) {
						collectUsedParamNames(alResult, pd1, pg);
					}
				}
			}
		}

		// here put referencing parameters
		if (pg != null) {
			String[] referencing = pg.getReferencedByParams(pd.getName().toUpperCase());
			if (referencing != null && referencing.length > 0) {
				for (int i = 0; i < referencing.length; i++) {
					if (!alResult.contains(referencing[i])) {
						ParamDesc pd1 = lookupParamDesc(referencing[i]);
						if (pd1 != null) {
							collectUsedParamNames(alResult, pd1, pg);
						}
					}
				}
			}
		}

	}

	private ParamDesc lookupParamDesc(String paramName) {
		ParamDesc pd = (ParamDesc) paramAdapter.getParamBuff().get(paramName);
		if (pd != null) {
			return pd;
		}

		JetRptReportSet rptset = reportSetCenter.getRptSet();
		String[] rptNames = reportSetCenter.getReportNames();
		JetUUniverse catalog = reportSetCenter.getCatalog();
		ParamDescContext pdc = generateParamDesc(paramName, rptset, rptNames, catalog);
		if (pdc != null) {
			pd = pdc.getParamDesc();
		}

		return pd;
	}

	/**
	 * get report locale.
	 * @return the locale of the report
	 */
	private Locale getRptLocale() {
		return reportSetCenter.getRptSetEngine().getLocale();
	}

	// --------------------------------------------------------------------
	// scheduling service auxiliary methods
	// --------------------------------------------------------------------
	/**
	 * genValidValues to build the valid parameter values.
	 * the values are taken from the parameter value descriptions if given,
	 * else from the parameter values string, else from the parameter values file.
	 * @return boolean representing if generate the valid parameter values
	 */
	public boolean genValidValues(String paramValues, String paramFile, Map mParamValue) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.genValidValues()..., paramValues: " + paramValues
			               + " paramFile: " + paramFile + " pParamValue: " + mParamValue);
		}

		setParamValueText(paramValues);
		setParamValueFile(paramFile);
		setParamValueDescs(mParamValue);

		boolean flag = true;
		// the parameter values are description style.
		if (paramValueDescs != null && !paramValueDescs.isEmpty()) {
			flag = preparePropertyValues();
		} else if ( (paramValues != null) && (paramValues.length() > 0)) {
			// check command line strings
			flag = prepareStrValues();
		} else {
			// Get prompts from parameter file
			if ( (paramFile != null) && (paramFile.length() > 0)) {
				flag = prepareFileValues();
			}
		}

		if (JRLog.isTrace(5)) {
			Tools.logTrace(5, "valid parameter buffer: " + this.validParamValues);
		}

		Tools.logTrace(6, "End of ParameterManager.genValidValues().");

		return flag;
	}

	/**
	 * set valid parameter values.
	 * @throws JRScheduleException
	 */
	public boolean setValidValues() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.setValidValues()...");
		boolean succeed = prepareValidParamValues();

		Tools.logTrace(6, "End of ParameterManager.setValidValues().");

		return succeed;
	}

	/**
	 * set parameter values from parameter value map.
	 * @param mParamValue map, key --> paramName string value, value --> DbValue
	 * @throws JRScheduleException
	 */
	public String[] setParamValues(Map mParamValue) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.setParamValues()..., mParamValue: " + mParamValue);
		}

		if (mParamValue.isEmpty()) {
			// do nothing, return empty result
			return new String[0]; // the parameter items number is zero
		}

		Hashtable htParamDesc = paramAdapter.getParamBuff();

		int itemNum = mParamValue.size();

		// parameter name -> ParamDesc
		ParamDesc[] paramDescs = new ParamDesc[itemNum];

		// temporary array store parameter name
		String[] paramNames = new String[itemNum];

		// temporary array store parameter value
		DbValue[] values = new DbValue[itemNum];

		// get ParamDesc object and parameter value array
		int i = 0;
		for (Iterator itr = mParamValue.keySet().iterator(); itr.hasNext(); ) {
			String paramName = (String) itr.next();
			if (!htParamDesc.containsKey(paramName.toUpperCase())) {
				// set failed, the name could not match
				throw new JRScheduleException(220037,
				                              new String[] {paramName}, null);
			}

			paramNames[i] = paramName;
			paramDescs[i] = (ParamDesc) (htParamDesc.get(paramName.toUpperCase()));

			values[i] = (DbValue) mParamValue.get(paramName);
			++i; // increment index value
		}

		Vector vSuccess = new Vector();
		for (i = 0; i < itemNum; i++) {
            // check if the value is plain or date format
            DbValue oriValue = paramDescs[i].getValue();
            boolean isPlainValue = isPlainValue(values[i], oriValue);
            if(isPlainValue && (values[i].equals(oriValue))){
                // same as original value, no need to setValue
                continue;
            }

			ParamValue pv = new ParamValue(values[i], paramDescs[i], reportSetCenter.getRptSetEngine().getLocale());
			String paramName = paramDescs[i].getName().toUpperCase();

			boolean succeeded;
			try {
				KeyReportView[] rvs = collectAllViews(reportSetCenter);
				String[] querys = getMappedValues(paramName,
				    collectGroupParamQueries(reportSetCenter, rvs));

				succeeded = setParamValue(paramDescs[i], pv,
				                          getGroupFields(paramName, querys));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034,
				                              new String[] {values[i].
				                              toString(), paramNames[i]},
				                              e);
			}

			if (!succeeded) {
				// set failed, the value could not be set
				throw new JRScheduleException(220034,
				                              new String[] {values[i].
				                              toString(), paramNames[i]}, null);
			}
			vSuccess.addElement(paramNames[i].toUpperCase()); // add the paramName
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.setParamValues()., success: " + vSuccess);
		}

		return (String[]) vSuccess.toArray(new String[vSuccess.size()]);
	}

    private boolean isPlainValue(DbValue oriValue, DbValue settingValue){
        return !(oriValue instanceof fArray)
                && !(settingValue instanceof fArray);
    }

	public void reset() {
	}

	/**
	 * release the held buffers.
	 */
	public void clearMem() {
		reportSetCenter = null;

		if (viewCache != null) {
			if (!viewCache.isEmpty()) {
				viewCache.clear();
			}
			viewCache = null;
		}
		if (validParamValues != null) {
			if (!validParamValues.isEmpty()) {
				validParamValues.clear();
			}
			validParamValues = null;
    	}

		nlsUndoBuff.clear();
	}

	/**
	 * built the parameter buffer.
	 * @param htView the hash table stored the report names and their view names
	 */
	public Map prepareParamBuff(Hashtable htView) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.prepareParamBuff()..., htView: " + htView);
		}

		if (htView == null || htView.isEmpty()) {
			return null;
		}

		Hashtable buff = paramAdapter.getOriBuff();
		Hashtable paramBuff = paramAdapter.getParamBuff();
		Hashtable paramContxtBuff = paramAdapter.getParamContxtBuff();

		ArrayList als = new ArrayList();
		Vector vViewName = null;
		for (Iterator itr = htView.keySet().iterator(); itr.hasNext(); ) {
			String rptName = (String) itr.next();
			vViewName = (Vector) htView.get(rptName);
			for (int i = 0; i < vViewName.size(); i++) {
				String viewName = (String) vViewName.elementAt(i);
				als.add(new KeyReportView(rptName, viewName));
			}
		}

		KeyReportView[] rvs = (KeyReportView[]) als.toArray(new KeyReportView[0]);

		Hashtable uninstalledParamDescs = new Hashtable();

		Hashtable htParamDataSourceName = new Hashtable();
		String[] paramNames = collectParamNames(reportSetCenter,
		                                        rvs, htParamDataSourceName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "paramNames: " + Tools.toString(paramNames) + " buff: " + buff);
		}

		if (paramNames == null || paramNames.length == 0) {
			return null;
		}

		JRptSetEngine reportSetEngn = reportSetCenter.getRptSetEngine();
		JetRptReportSet rptset = reportSetEngn.getReportSet();
		JetUUniverse catalog = reportSetEngn.getUniverse();
		// add all parameters
		HashMap map=new HashMap(buff);
		for (int i = 0; i < paramNames.length; i++) {
			if (!map.containsKey(paramNames[i])) {
				ParamDesc pd = lookupParamDesc(paramNames[i]);
				map.put(paramNames[i], pd);
			}
		}
		ParameterGraph paramGraph = new ResourceReference(paramNames,
		    map,
		    rptset,
		    (String[]) htView.keySet().toArray(new String[0]),
		    catalog,
		    reportSetEngn.getEngineEnv().getResourceStore(), reportSetEngn.isRsd()).buildParameterGraph();
		String[] pNames = collectDependentParamNames(paramNames, paramGraph);
		// here lift parameter description
		ArrayList alRuntimeParam = new ArrayList();
		String[] reportNames = reportSetCenter.getReportNames();
		for (int j = 0; j < pNames.length; j++) {
			if (paramBuff.containsKey(pNames[j])) {
				continue;
			}

			alRuntimeParam.add(pNames[j]);

			ParamDescContext temp = null;
			if (htParamDataSourceName.containsKey(pNames[j])) {
				String dsn = (String) htParamDataSourceName.get(pNames[j]);
				temp = generateParamDescNLS(pNames[j], rptset, reportNames, catalog, dsn, reportSetCenter.getRptSetEngine().isRsd());
			} else {
				temp = generateParamDesc(pNames[j], rptset, reportNames,
				    catalog);
			}

			if (temp != null) {
				buff.put(pNames[j], temp.getParamDesc());

				paramContxtBuff.put(pNames[j], temp);
			}
		}
		if (alRuntimeParam.isEmpty()) {
			return null;
		}

		// here get query's default value
		String[] qNames = (String[]) alRuntimeParam.toArray(new String[0]);
		ParameterTools.getInstance().buildQueryParameterReference(qNames,
		    buff, catalog, reportSetCenter.getQueryParameterProvider(), paramGraph);
		applyNLSParams(qNames, buff, nlsUndoBuff);
		for (int i = 0; i < qNames.length; i++) {
			ParamDesc pd = (ParamDesc) buff.get(qNames[i]);
			ParamDesc pd2 = (ParamDesc) pd.clone();
			paramBuff.put(qNames[i], pd2);
		}

		// here add get parameters import values step
		importValues(qNames, rvs);

		return uninstalledParamDescs;
	}

	/**
	 * sort the buffered parameters through the parameter graph.
	 * @return the sorted parameter names, or null if the buffer is empty
	 */
	private List sortParameters() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.sortParameters()...");
			Tools.logTrace(6, "paramBuff: " + paramAdapter.getParamBuff());
		}

		Hashtable paramBuff = paramAdapter.getParamBuff();
		if (paramBuff == null || paramBuff.isEmpty()) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "End of ParameterManager.sortParameters(), paramBuff is null or empty, return.");
			}

			return null;
		}

		String[] paramNames = new String[paramBuff.size()];
		int i = 0;
		for (Iterator itr = paramBuff.keySet().iterator(); itr.hasNext(); ) {
			paramNames[i++] = (String) itr.next();
		}

		ArrayList sorted = new ArrayList();

		String[] paramNames2 = new GeneralParameterGraph(paramNames,
		    paramBuff,
		    null).sort();

    	for (int j = 0; j < paramNames2.length; j++) {
    		sorted.add(paramNames2[j]);
    	}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.sortParameters(), return: " + sorted);
		}

		return sorted;
	}

	/**
	 * apply NLS param setting on the parameter prompts
	 * @param paramNames String[] the sorted parameter names
	 * @param htParamDesc Hashtable the parameter definitions
	 */
	private void applyNLSParams(String[] paramNames, Hashtable htParamDesc, Hashtable htUndoBuff) {
		if (paramNames == null || paramNames.length == 0 || htParamDesc == null || htParamDesc.isEmpty()) {
			return;
		}

		JRptSetEngine reportSetEngine = reportSetCenter.getRptSetEngine();
		NLSApplyParam param = reportSetEngine.getNLSParam();

		Hashtable htParamDescIns = new Hashtable();
		for (int i = 0; i < paramNames.length; i++) {
			if (!htParamDesc.containsKey(paramNames[i])) {
				continue;
			}

			ParamDesc pd = (ParamDesc) htParamDesc.get(paramNames[i]);
			pd.setNLSApplyParam(param);
			htParamDescIns.put(paramNames[i], pd);
		}

		if (!htParamDescIns.isEmpty()) {
			NLSLogic nlsMgr = ObjectLogicFactory.getNLSLogic();
			nlsMgr.doParameterPromptNLS(param, htParamDescIns, htUndoBuff);
		}
	}

	/**
	 * redo NLS option setting on the parameter prompts.
	 */
	public void redoParameterPromptNLS() {
		NLSLogic nlsMgr = ObjectLogicFactory.getNLSLogic();

		if (nlsUndoBuff != null && !nlsUndoBuff.isEmpty()) {
			nlsMgr.undoParameterPromptNLS(nlsUndoBuff);
		}

		JRptSetEngine rptSetEngn = reportSetCenter.getRptSetEngine();
		NLSApplyParam param = rptSetEngn.getNLSParam();
		if (param == null) {
			return;
		}

		Hashtable htParamDesc = getParamBuff();
		if (htParamDesc != null && !htParamDesc.isEmpty()) {
			for (Iterator itr = htParamDesc.values().iterator(); itr.hasNext(); ) {
				ParamDesc pd = (ParamDesc) itr.next();
				pd.setNLSApplyParam(param);
			}
		}

		nlsMgr.doParameterPromptNLS(param, htParamDesc, nlsUndoBuff);
	}

	/**
	 * Gets a connection based on the properties.
	 * @param props the connection properties construct
	 * @return the connection
	 */
	public Connection getConnection(Properties props) {
		if (props == null) {
			return null;
		}

		Connection conn = null;
		try {
			if (props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
				conn =
				        ConnectionsBroker.getConnection(
				            (String) props.get("jrs.jdbc_url"),
				            (String) props.get("jrs.ds_user"),
				            (String) props.get("jrs.ds_pswd"),
				            (String) props.get("jrs.jdbc_driver"));
			} else if (props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
				conn =
				        ConnectionsBroker.getJNDIConnection(
				            (String) props.get("jrs.jndi_datasource"),
				            (String) props.get("jrs.ds_user"),
				            (String) props.get("jrs.ds_pswd"));
			}
		} catch (ClassNotFoundException ex1) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, ex1);
			}
		} catch (SQLException ex2) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, ex2);
			}
		} catch (NamingException e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
		}

		return conn;
	}

	/**
	 * set parameter value to string value.
	 * @param pd the parameter description
	 * @param pv the parameter value instance
	 * @throws InvalidParameterException if the parameter is invalid
	 * @return return true if set value successfully, return false otherwise
	 */
	private boolean setParamStrValue(ParamDesc pd, ParamValue pv) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd + " pv: " + pv);
		}

		if (pd.isMultipleValue() != pv.multiValue) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "multiple value type of ParamDesc and ParamValue don't match, pd: " +
				            pd.isMultipleValue() + " pv: " + pv.multiValue);
			}

			return false;
		}

		if (pd.isMultipleValue()) {
			// multiple parameter
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "isAllowAll: " + pd.isAllowAll());
			}

			String strAllValue = pv.firstValue();
			if ( (pd.isAllowAll() && ParameterManager.PARAM_ALL_VALUE.equals(strAllValue))) {
				// this is all parameter value
				pd.setAllSelected(true);
			} else {
				if (pv.valueDesc != null) {
					pd.setValue(pv.valueDesc.getUserInputValue(), pv.valueDesc.getTimeBaseline(), getRptLocale());
				} else {
					pd.setValue(pv.dbValue, getRptLocale());
				}
				pd.setAllSelected(false);
			}
		} else {
			// singular value
			if (pv.valueDesc != null) {
				pd.setValue(pv.valueDesc.getUserInputValue()[0], pv.valueDesc.getTimeBaseline(), getRptLocale());
			} else {
				pd.set(pv.dbValue);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParmaeterManager.setParamStrValue(), return true.");
		}

		return true;
	}

	/**
	* set default index of parameter defalut values. special case is when
	* allow all parameters.
	* @param pd ParamDesc
	* @param defaultIndex int
	*/
	private void applyDefaultIndex(ParamDesc pd, int defaultIndex) {
		if (pd.isMultipleValue()) {
			// multiple object parameters
			if (pd.isAllSelected()) {
				// all param, do nothing
				return;
			} else {
				pd.setDefaultIndex(defaultIndex);
			}
		} else {
			// singular object parameters
			pd.setDefaultIndex(defaultIndex);
		}
	}

	/**
	 * collect parameter names used by report view.
	 * @param rvs the key report views
	 * @return String[] array
	 * @throws JRScheduleException
	 */
	private String[] collectParamNames(ReportSetCenter rsc, KeyReportView[] rvs,
	                                   Hashtable htParamDataSourceName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.collectParamNames()...," +
			            ", rptViewNames: " + Tools.toString(rvs) +
			            " htParamDataSourceName: " + htParamDataSourceName);
		}

		ArrayList alParamName = new ArrayList();

		ArrayList alSpi = new ArrayList();
		List alRvc = getViewCenters(rsc, rvs);

		for (Iterator itr = alRvc.iterator(); itr.hasNext(); ) {
			ReportViewCenter rvc = (ReportViewCenter) itr.next();

			// add subreport parameters
			SubRptParamInfo spi = rvc.getSubRptParamInfo();
			alSpi.add(spi);

			// add view parameters
			Hashtable htBuff = rvc.getParameters();
			if ( (htBuff != null) && (! htBuff.isEmpty())) {
				ArrayList alTmp = new ArrayList(Arrays.asList(htBuff.keySet().
				    toArray(new String[0])));
				alTmp.removeAll(alParamName);
				alParamName.addAll(alTmp);
			}
		}

		SubRptParamInfo spi = JReportEngine.mergeSubRptParamInfos(alSpi);
		List alSubRptParams = spi.getSubRptLinkParams();
		if (alSubRptParams != null && !alSubRptParams.isEmpty()) {
			for (Iterator itr = alSubRptParams.iterator(); itr.hasNext(); ) {
				String subRptParam = (String) itr.next();
				if (!alParamName.contains(subRptParam)) {
					alParamName.add(subRptParam);
				}
			}
		}

		String[][] extraParams = new String[2][]; // parameter's dataset(0), query(1)

		// get data set's parameters
		List alDSP = collectDataSetParams(rsc, rvs, htParamDataSourceName);
		extraParams[0] = (alDSP == null || alDSP.isEmpty()) ? null : (String[]) (alDSP.toArray(new String[0]));

		// get query's parameters
		List alQP = collectQueryParams(rsc, rvs, htParamDataSourceName);
		extraParams[1] = (alQP == null || alQP.isEmpty()) ? null : (String[]) (alQP.toArray(new String[0]));

		// here add dataset's and query's parameters
		for (int i = 0; i < extraParams.length; i++) {
			if (extraParams[i] == null || extraParams[i].length <= 0) {
				continue;
			}

			for (int j = 0; j < extraParams[i].length; j++) {
				if (!alParamName.contains(extraParams[i][j])) {
					alParamName.add(extraParams[i][j]);
				}
			}
		}

		String[] toReturn = alParamName.isEmpty() ? null : (String[]) (alParamName.
		    toArray(new String[0]));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.collectParamNames()...,," +
			            " htParamDataSourceName: " + htParamDataSourceName +
			            " return: " + Tools.toString(toReturn));
		}

		return toReturn;
	}

	private class ParamValue {
		private boolean multiValue;
		private ParameterValueDesc valueDesc;
		private DbValue dbValue;

		private ParamValue(ParameterValueDesc valueDesc, ParamDesc pd) {
			this.valueDesc = valueDesc;
			this.multiValue = pd.isMultipleValue();
		}

		private ParamValue(DbValue value, ParamDesc pd, Locale locale) {
			this(null, value, pd, locale);
		}

		private ParamValue(ParameterValueDesc valueDesc, DbValue dbValue, ParamDesc pd, Locale locale) {
			this.multiValue = pd.isMultipleValue();
			this.dbValue = dbValue;

			if (valueDesc != null) {
				this.valueDesc = valueDesc;
			} else {
				this.valueDesc = toValueDesc(dbValue, pd, locale);
			}
		}

		private ParameterValueDesc toValueDesc(DbValue value, ParamDesc pd, Locale locale) {
			ParameterValueDescImpl pvd = null;

			ArrayList valueStrs = new ArrayList();
			if (value instanceof fArray) {
				fArray fa = (fArray) value;
				DbValue[] dvs = fa.value;

				for (int i = 0; i < dvs.length; i++) {
					if (dvs[i] == null) {
						valueStrs.clear();
						break;
					}

					String valueStr = formatValue(dvs[i], pd, locale);
					if (valueStr == null) {
						valueStrs.clear();
						break;
					}

					valueStrs.add(valueStr);
				}
			} else {
				String valueStr = formatValue(value, pd, locale);
				if (valueStr != null) {
					valueStrs.add(valueStr);
				}
			}

			if (!valueStrs.isEmpty()) {
				pvd = new ParameterValueDescImpl( (String[])valueStrs.toArray(new String[0]) );
			}

			return pvd;
		}

		private String firstValue() {
			if (valueDesc == null) {
				return "null";
			} else {
				UserInput[] uis = valueDesc.getUserInputValue();
				if (uis == null) {
					return "null";
				}

				if (uis.length == 0) {
					return "";
				}

				return uis[0].getUserInput();
			}
		}

		private String valueText() {
			if (valueDesc == null) {
				return "null";
			} else {
				UserInput[] uis = valueDesc.getUserInputValue();
				if (uis == null) {
					return "null";
				}

				if (uis.length == 0) {
					return "";
				}

				ArrayList alUi = new ArrayList();
				for (int i = 0; i < uis.length; i++) {
					alUi.add(uis[i].getUserInput());
				}

				return String.valueOf(alUi);
			}
		}

		/**
		 * format a time value to string according to it's parameter type.
		 * @param value
		 * @param locale
		 * @return the formatted value, or null if the parameter or the value is not of time type
		 */
		private String formatValue(DbValue value, ParamDesc pd, Locale locale) {
			String strValue = null;

			if (value != null) {
				int dtp = pd.getColDesc().getSqlType();
				int vdtp = value.getColDesc().getSqlType();

				if (Types.isTimeType(dtp)) {
					String dtFmt = pd.getFormat();
					if (dtFmt == null || dtFmt.equals("")) {
						dtFmt = pd.getDefaultDateFormat(locale);
					}

					if (Types.isTimeType(vdtp)) {
						Date d = ( (DbDateTime) value).toUtilDate();
						SimpleDateFormat sdf = new SimpleDateFormat(dtFmt);
						strValue = sdf.format(d);
					}
				}
			}

			return strValue;
		}

		public String toString() {
			StringBuffer contents = new StringBuffer();
			contents.append("isMultiValue: ").append(multiValue).append("\n");
			contents.append("paramValue: ").append(Tools.toString(dbValue)).append("\n");
			contents.append("pvd: ").append(valueDesc);

			return contents.toString();
		}
	}

	private class KeyImportParamValues {
		private String className;
		private ArrayList paramNames = null;

		private KeyImportParamValues(String className, String[] paramNames) {
			this.className = className;
			if (paramNames != null && paramNames.length > 0) {
				this.paramNames = new ArrayList(Arrays.asList(paramNames));
				Collections.sort(this.paramNames);
			}
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}

			if (! (obj instanceof KeyImportParamValues)) {
				return false;
			}

			KeyImportParamValues another = (KeyImportParamValues) obj;
			return (className == null ? another.className == null :
			        className.equals(another.className))
			        && (paramNames == null ? another.paramNames == null :
			            paramNames.equals(another.paramNames));
		}

		public int hashCode() {
			return 31 * (className == null ? 0 : className.hashCode())
			    + (paramNames == null ? 0 : paramNames.hashCode());
		}

		public String toString() {
			return "className: " + className + " alParamName: " + paramNames;
		}
	}

	/**
	 * reset the time baseline of all parameters to the current time
	 * */
	public void resetParamsBaseline() {
		Hashtable paramBuff = getParamBuff();
		if ( (paramBuff != null) && (! paramBuff.isEmpty())) {
			Timestamp timeBaseline = new Timestamp(System.currentTimeMillis());
			for (Iterator itrPd = paramBuff.values().iterator(); itrPd.hasNext(); ) {
				((ParamDesc) itrPd.next()).resetTimeBaseLine(timeBaseline);
			}
		}
	}

	/**
	 * get parameter relative adapter
	 */
	public ParameterAdapter getParamAdapter() {
		return paramAdapter == null ? null : paramAdapter.cloneIt();
	}
}
