package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataservice.api.JDataService;
import jet.datastream.DSTemplatible;
import jet.exception.InvalidParameterException;
import jet.formula.AggDesc;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.universe.DataEntryLocation;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

/**
 * Report Engine is used to generate data for a report view.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker {
 
	/**
	 * Maps a data template to its sub engine branch index when resolving an ancestor's current
	 * group.
	 */
	protected JCommunicator communicator;

	/**
	 * Handed to the parameter environment when link-report values are applied.
	 */
	protected JDataService dataService;
	/**
	 * GTAccessor for accessing group tree
	 * 
	 */
	protected GTAccessor gtAccessor = null;
	/**
	 * Returns the current group of the nearest ancestor sub engine for a container that inherits
	 * real data, or null when dc does not inherit, no ancestor branch exists, or a non-inheriting
	 * container lies in between.
	 */
	private Group clear(IDataContainer dc){
		int curBranch = -1;
		Group curG = null;
		
		if (ReportTools.isRealDataInherit(dc)) {
			JetObject parent = (JetObject) dc.getParent();
			boolean isCompCanPut = false;
			// Climbs the ancestor chain until some ancestor maps to a sub engine branch. The loop
			// ends with curBranch still -1 when the chain runs out, or as soon as a data container
			// that does not inherit real data has been passed.
			while (curBranch == -1) {
				while (parent != null
						&& !(parent instanceof JetRptSectionObject)
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof IDataContainer
							&& !ReportTools
									.isRealDataInherit((IDataContainer) parent)) {
						// A container between dc and the section that does not inherit real data
						// ends the search, so no branch is resolved and null is returned.
						isCompCanPut = true;
					}
					parent = (JetObject) parent.getParent();
					
				}
				if (!isCompCanPut && parent != null
						&& ((curBranch = communicator.getSubIdx((DSTemplatible)parent)) == -1)) {
					// This section or table has no sub engine branch; step above it and let the
					// inner loop climb to the next section or table.
					parent = (JetObject) (parent.getParent());
				} else {
					break;
				}
			}
			if (curBranch != -1) {
				curG = ((JCompEngine) (communicator
							.getReportEngine(curBranch))).getExecuteEnv()
							.getCurrentGroup();
				if (JRLog.isTrace(5)) {
					String implName = name();
					JRLog
							.trace(5, implName + "\t"
									+ "getAncestorCurrentGroup()... "
									+ ": get current group from compEng.getExecuteEnv(): "
									+ curG);
				}
			}

			// For an HDS data set whose current group has model type 5, the group found above may
			// belong to another branch than dc's own section, so the sibling group for the
			// section's branch is used instead.
			if (curG != null && ReportTools.getDataSet((JetRptObject)dc) instanceof JetRptHDSDataSet
					&& curG.getGroupModel().getType() == 5) {
				int curBranch2 = -1;
				JetObject Ab = (JetObject) (dc.getParent());
				if (Ab != null && Ab instanceof JetRptSection) {
					curBranch2 = ((JetRptSection) Ab).getBranchIdx();
					if (curBranch2 != curG.getBranchIdx()) {
						// The sibling replaces curG as is, so a null from fetchSibling becomes the
						// return value.
						Group sibG = curG.fetchSibling(curBranch2);
						curG = sibG;
						if (JRLog.isTrace(5)) {
							String implName = name();
							JRLog
									.trace(5, implName + "\t"
											+ "getAncestorCurrentGroup()... "
											+ ": get sibling for branchIdx = "
											+ curBranch2 + ", currentG = "
											+ curG);
						}
					}
				}
			}
		}
		return curG;
	}
	/**
	 * Closes the raw queries each data container set aside for delayed closing, then does the same
	 * in every sub report engine. Any failure is only logged at error level 2; the caller never
	 * sees it.
	 */
	void closeLocalRawQueryDelay() {
		try {
			ReportViewCenter rvc = getReportViewCenter();
			if (rvc != null) {
				String[] rawQueryContainers = rvc.getAllDataContainerNames();
				if (rawQueryContainers != null) {
					for (int i = 0; i < rawQueryContainers.length; i++) {
						String rawQueryContainerName = rawQueryContainers[i];
						ContainerInfo ci = rvc
								.getContainerInfo(rawQueryContainerName);
						if (ci != null) {
							IntVector vecDelayClosedRawIds = ci
									.getDelayClosedRQueryIds();
							if (JRLog.isTrace(5)) {
								String implName = name();
								long currentTime = System.currentTimeMillis();
								JRLog
										.trace(
												5,
												implName
														+ "\t"
														+ "closeLocalRawQueryDelay()... "
														+ "delay to close all of rawQueries, which need to be closed: "
														+ " on Data Container ["
														+ rawQueryContainerName
														+ "] , vecCanClosedRawIds = "
														+ vecDelayClosedRawIds);
							}
							if (vecDelayClosedRawIds != null) {
								for (int closedIdx = 0; closedIdx < vecDelayClosedRawIds
										.size(); closedIdx++) {
									int canClosedRawId = vecDelayClosedRawIds
											.elementAt(closedIdx);
									// Without a group tree accessor nothing is closed or removed,
									// so the ids stay queued for a later call.
									if (gtAccessor != null) {
										gtAccessor
												.closeLocalRQueryByRawId(canClosedRawId);
										// Removing shifts the later ids down by one, hence the
										// index is stepped back.
										vecDelayClosedRawIds
												.removeElementAt(closedIdx);
										// the next id has moved into this index
										closedIdx--;
									}
								}
							}
						}
					}

				}
			}
			JSubReportEngine[] subEngines = getReportViewCenter()
					.getAllSubReportEngine();
			int length = subEngines == null ? 0 : subEngines.length;
			for (int i = 0; i < length; i++) {
				if (subEngines[i] != null) {
					((JSubReportEngine) subEngines[i])
							.closeLocalRawQueryDelay();
				}
			}
		} catch (Throwable t) {
			if (JRLog.isError(2))
				JRLog.error(2, t);
		}
	}
	/**
	 * revert formula copy.
	 * 
	 * @param fromTypeDesc
	 *            Hashtable
	 * @param toTypeDesc
	 *            Hashtable
	 */
	private void clearEngineResource(Hashtable fromTypeDesc, Hashtable toTypeDesc) {
		// For each of the four Java formula types only the first vector of the stored array is
		// reverted; a type missing from either table is skipped.
		Vector[] fromV = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		Vector[] toV = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CF);
		if (fromV != null && toV != null) {
			clearLayoutResource(fromV[0], toV[0]);
		}
		Vector[] fromV1 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		Vector[] toV1 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_ONFLY);
		if (fromV1 != null && toV1 != null) {
			clearLayoutResource(fromV1[0], toV1[0]);
		}
		Vector[] fromV2 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		Vector[] toV2 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_BV);
		if (fromV2 != null && toV2 != null) {
			clearLayoutResource(fromV2[0], toV2[0]);
		}
		Vector[] fromV3 = (Vector[]) fromTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		Vector[] toV3 = (Vector[]) toTypeDesc.get(FormulaTools.TYPE_JAVAFORMULA_CAT);
		if (fromV3 != null && toV3 != null) {
			clearLayoutResource(fromV3[0], toV3[0]);
		}
	}
	/**
	 * revert.
	 * 
	 * @param from
	 *            Vector
	 * @param to
	 *            Vector
	 */
	private void clearLayoutResource(Vector from, Vector to) {
		if (from != null && to != null) {
			// Each descriptor in to takes the column name of the first equal descriptor in from;
			// descriptors without a match keep their own names.
			Iterator itr = to.iterator();
			for (; itr.hasNext();) {
				AggDesc aggD = (AggDesc) itr.next();
				Iterator itr1 = from.iterator();
				for (; itr1.hasNext();) {
					AggDesc oriAggD = (AggDesc) itr1.next();
					if (aggD.equals(oriAggD)) {
						aggD.setColName(oriAggD.getColName());
						break;
					}
				}
			}
		}
	}
	/**
	 * The rounding mode is always set, the deny list only when checkDataContainer yields a
	 * container. A JRScheduleException is logged and the info is returned without a deny list.
	 */
	public IDCResourceInfo getDCResourceInfo(IDataContainer dc) {
		DCResourceInfoImpl dcrii = new DCResourceInfoImpl();
		dcrii.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dc, rptEngineEnv.getUniverse()));
		try {
			IDataContainer chkDc = checkDataContainer(dc);
			if (chkDc != null) {
				ContainerInfo ci = getContainerInfo(chkDc.getInstName());
				dcrii.setDenyList(ci.getDenyList());
			}
		} catch (JRScheduleException jse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jse);
			}
		}
		return dcrii;
	}
	/**
	 * Field type 23 gives the disk path, 22 the server path, any other type null.
	 */
	public String getSpeicalFieldValueForRptSetPath(int fieldType) {
		PrincipalAttributes rsa = rptEngineEnv.getRptSetAttributes();
		String fieldStr = null;
		if (fieldType == 23) {
			fieldStr = rsa.getDiskPath();
		} else if (fieldType == 22) {
			fieldStr = rsa.getServerPath();
		}
		return fieldStr;
	}
	/**
	 * Null when srf has no data set or its type is neither 25 (disk path) nor 24 (server path).
	 */
	public String getSpeicalFieldValueForCatlogPath(JetRptSystemField srf) {
		int fieldType = srf.fieldType.intValue();
		PrincipalAttributes rsa = null;
		String fieldStr = null;
		DataSet dataSet = ReportTools.getDataSet(srf);
		if (dataSet != null) {
			rsa = rptEngineEnv.getCataLogAttributes();
			if (fieldType == 25) {
				fieldStr = rsa.getDiskPath();
			} else if (fieldType == 24) {
				fieldStr = rsa.getServerPath();
			}
		}
		return fieldStr;
	}

	/**
	 * Applies the given values to the report parameters and validates them. Keys of paramsFrom
	 * must be upper case, as lookups use pName.toUpperCase(). A null or empty paramsFrom changes
	 * nothing.
	 */
	private void clearMem(Hashtable paramsFrom, Hashtable paramsBuff, Locale locale)
			throws JRScheduleException {
		if(paramsFrom == null || paramsFrom.size() == 0){//do nothing
			return;
		}
		String[] fromKeys = (String[]) paramsFrom.keySet().toArray(new String[0]);
		String key = rptViewCenter.getRptName();
		String[] key1 = new String[]{key};
		JRptSetEngine rptSetEngine = getRptSetEngine();
		IConstantFormulaExecuteInfoProvider cfeip = ConstFmlExecInfoProviderFactory.createProvider(rptSetEngine, key1,
															fromKeys , paramsBuff);

		String[] pNames = (String[]) paramsBuff.keySet().toArray(new String[0]);
		ParameterSortor ps = new ParameterSortor(pNames, paramsBuff);
		// Values are set in the order the sorter returns, not in the hashtable order.
		pNames = ps.sort();//got sorted now.

		List sortPNames = Arrays.asList(pNames);
		ParameterInteractiveModeEnv ormEnv = ParameterEnvFactory.createParameterInteractiveModeEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(), paramsBuff, rptSetEngine.getEngineEnv(), 
					dataService, rptSetEngine.getCatalogKey(), sortPNames, null, cfeip);
		ormEnv.startInteractiveMode();
		ParamDesc[] pds = ormEnv.getInteractiveModeParameters(false);
		Hashtable paramBuff_try = new Hashtable();
		for (int i = 0; i < pds.length; i++) {
			ParamDesc one = pds[i];
			String name = one.getName();
			// Keyed by upper-cased name, so names differing only in case share one entry and the
			// last one wins.
			paramBuff_try.put(name.toUpperCase(), one);
		}
		try {
			Iterator it = sortPNames.iterator();

			while (it.hasNext()) {
				//by order. sorted.
				String pName = (String) it.next();
				DbValue orignalValue = (DbValue) paramsFrom.get(pName.toUpperCase());
				// Parameters with no given value keep their current value.
				if (orignalValue == null) {
					continue;
				}

				ParamDesc realPd = (ParamDesc) paramBuff_try.get(pName.toUpperCase());
				if (realPd == null) { //ingore non-exists parameter.
					if (JRLog.isTrace(5)) {
						String implName = name();
						JRLog
								.trace(
										5,
										implName
												+ " setParamValues... can not get parameter in paramBuff. pName = "
												+ pName.toUpperCase()
												+ " ,  paramBuff_try = "
												+ paramBuff_try);
					}
					continue;
				}
				realPd.setValue(orignalValue, locale);
			}
		} catch (InvalidParameterException ipe) {
			// Values set before the invalid one remain on their ParamDesc.
			throw new JRScheduleException(ipe);
		}

		Vector vertify_errrors = ormEnv.validateParameterValues();
		Vector v1 = new Vector();
		if (vertify_errrors != null) {
			for (Iterator f2 = vertify_errrors.iterator(); f2.hasNext();) {
				String element = (String) f2.next();
				if (element == null || element.trim().length() <= 0) {
					continue;
				}
				v1.add(element);
			}
		}
		// Blank validation messages are ignored; a single non-blank message aborts with error
		// 225038 listing all of them, and the interactive-mode values are then not processed.
		if (v1.size() == 0) {
			ormEnv.processInteractiveModeParameterValues();
		} else {
			throw new JRScheduleException(
					225038,
					new String[] { " More detail information: [" + v1 + "]" }, null);
		}
	}
	/* *
	 * (for link report) re-set params in report with the given values. paramsFrom is a
	 * hashtable<String of upper case, DbValue value>; locale is the locale of current action.
	 */
	public void initParamsWithValues(Hashtable paramsFrom, Locale locale)
			throws JRScheduleException {
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5)) {
			String implName = name();
			JRLog.trace(5, implName + " "
					+ "(for link report) initParamsWithValues begin."
					+ " paramsBuff = " + paramsBuff
					+ ", the input params is: " + paramsFrom
					+ " , locale = " + locale);
		}
		// A report without parameters ignores the input entirely.
		if (!paramsBuff.isEmpty()) {
			clearMem(paramsFrom, paramsBuff, locale);
			if (JRLog.isTrace(5)) {
				String implName = name();
				JRLog.trace(5, implName
						+ " "
						+ "(for link report) initParamsWithValues finish."
						+ " paramsBuff = " + paramsBuff
						+ ", the input params is: " + paramsFrom
						+ " , locale = " + locale);
			}

		}

	}

	public JavaFormulaContainer buildJavaFormulaContainer(IDataContainer di,
			ContainerInfo ci, QueryInfo qi) throws JRScheduleException {

		return buildJavaFormulaContainer(qi, null,
				di, ci, null, false);

	}
	/**
	 * get NLS prefix value for special JetRptObject.
	 * 
	 * @param obj
	 *            JRObjectTemplate
	 * @param name
	 *            String
	 * @return String
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", obj: " + EngineTools.printObject(obj));
		}
		DataSet dataSet = ReportTools.getDataSet(obj);
		if (dataSet != null) {
			// The column is treated as BL-based exactly when the data set's resource type is 2.
			log_prefix = getCatalogNlsPrefix(dataSet, name, dataSet .getDataResourceType() == 2);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}
	/**
	 * get NLS prefix value for special rptObj based on bl-resouce.
	 * 
	 * @param obj
	 *            JRObjectTemplate
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean true if reportObj's columnName is based on bl, false if based on query.
	 * @return String
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name, boolean isBLColumnName) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", obj: " + EngineTools.printObject(obj)
					+ ", isBLColumnName = " + isBLColumnName);
		}
		DataSet dataSet = ReportTools.getDataSet(obj);
		if (dataSet != null) {
			log_prefix = getCatalogNlsPrefix(dataSet, name, isBLColumnName);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}
	/**
	 * get NLS prefix value for special DataContainer.
	 * 
	 * @param container
	 *            IDataContainer
	 * @param name
	 *            String
	 * @return String
	 */
	public String getCatalogNlsPrefix(IDataContainer container, String name) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", container: "
					+ EngineTools.printContainerInfor(container));
		}
		DataSet rawQueryDataSet = ScheduleTools
				.getRawQueryDataSet(container);
		if (rawQueryDataSet != null) {
			log_prefix = getCatalogNlsPrefix(rawQueryDataSet, name,
					rawQueryDataSet.getDataResourceType() == 2);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}
	/**
	 * get NLS prefix value for special Data Container based on BL.
	 * 
	 * @param container
	 *            IDataContainer
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean
	 * @return String
	 */
	public String getCatalogNlsPrefix(IDataContainer container, String name,
			boolean isBLColumnName) {
		String log_prefix = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for name: " + name
					+ ", container: "
					+ EngineTools.printContainerInfor(container)
					+ ", isBLColumName = " + isBLColumnName);
		}
		JetRptDataSet rawQueryDataSet = ScheduleTools
				.getRawQueryDataSet(container);
		if (rawQueryDataSet != null) {
			log_prefix = getCatalogNlsPrefix(rawQueryDataSet, name,
					isBLColumnName);
			return log_prefix;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...retrun! for name: " + name
					+ ", ret is " + log_prefix
					+ ". (with dataSet--- is null.)");
		}
		return log_prefix;
	}
	/**
	 * get NLS prefix value for special DataSet, when whether columnName belong to BL, and whether
	 * reportObj is based on BL.
	 * 
	 * @param dataSet
	 *            DataSet
	 * @param name
	 *            String
	 * @param isBLColumnName
	 *            boolean string for ObjectColumnName is belong to bl-resouce or query-resource.
	 *            column name is belong to bl, however, the dataset's queryInfo must be blQueryInfo,
	 *            or wrong logic. column name is belong to query, however, the dataset's queryInfo
	 *            may be blQueryInfo or normalQueryInfo.
	 * @return String prefix
	 */
	public String getCatalogNlsPrefix(DataSet dataSet, String name,
			boolean isBLColumnName) {
		String log_prefix = null;
		if (dataSet != null) {
			QueryInfo dataSetQI = dataSet.getQueryInfo();
			String queryName = dataSetQI.getQueryName();
			int resType = -1;
			// BL column on a query of resource type 0 yields null; BL column on type 2 looks up
			// the BL name with type 1; BL column on any other type keeps the query name with type
			// -1; a query column always uses the query name with type 2. Example: BL column
			// "Amount" on a type 2 data set with BL name "Sales" gives the location (data source,
			// "Sales", 1, "Amount").
			if (isBLColumnName) {
				if (dataSetQI.getDataResoureType() == 0) {
					// wrong logic...
					if (JRLog.isTrace(5)) {
						JRLog
								.trace(
										5,
										name()
												+ " "
												+ "getCatalogNlsPrefix...return for wrong logic!!! for name: "
												+ name
												+ ", ret is "
												+ log_prefix
												+ ". (with isBLColumnName is true, however query is based on query. --- queryInfo: "
												+ "dataSourceName = "
												+ dataSetQI
														.getDatasourceName()
												+ ", queryName = "
												+ dataSetQI.getQueryName()
												+ ", dataResourceType = "
												+ dataSetQI
														.getDataResoureType()
												+ ", blName = "
												+ dataSetQI.getBLName() + ")"
												+ ", isBLColumnName = "
												+ isBLColumnName);
					}
					return log_prefix;
				}
				if (dataSetQI.getDataResoureType() == 2) {
					resType = 1;
					queryName = dataSetQI.getBLName();
				}
			} else {
				resType = 2;
			}
			DataEntryLocation dataLoc = new DataEntryLocation(dataSetQI
					.getDatasourceName(), queryName, resType, name);
			// NLS is determined by the dsname,queryname,... of the dataset
			// not the resource type of report object.
			log_prefix = rptEngineEnv.getUniverse().getDataMappingBundlePrefix(dataLoc);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...return! for name: " + name
						+ ", ret is " + log_prefix + ". (with dataSet--- "
						+ "queryInfo: dataSourceName = "
						+ dataSetQI.getDatasourceName() + ", queryName = "
						+ dataSetQI.getQueryName() + ", dataResourceType = "
						+ dataSetQI.getDataResoureType() + ", blName = "
						+ dataSetQI.getBLName() + ")" + ", isBLColumnName = "
						+ isBLColumnName);
			}
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...retrun! for name: " + name
						+ ", ret is " + log_prefix
						+ ". (with dataSet--- is null.)");
			}
		}
		return log_prefix;
	}
	/**
	 * get NLS prefixes for the fields of an on-screen filter entry.
	 * 
	 * @param entry
	 *            OnScreenFilter.OSFEntry
	 * @return List
	 */
	public List getCatalogNlsPrefix(OnScreenFilter.OSFEntry entry) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " "
					+ "getCatalogNlsPrefix...begin... for osfEntry: " + entry);
		}
		List fields = entry.getFieldsList();
		// One prefix per field, in the entry's field order, so indexes match getFieldsList().
		List returnList = new ArrayList();
		for (Iterator it = fields.iterator(); it.hasNext();) {
			OSFField field = (OSFField) it.next();
			QueryInfo qi = field.getQueryInfo();
			String columnName = field.getFieldName();
			String queryName = qi.getQueryName();
			int resType = -1;
			// Same mapping as the DataSet variant but without its type 0 check: type 2 uses the BL
			// name with type 1, every other type the query name with type 2.
			if (qi.getDataResoureType() == 2) {
				resType = 1;
				queryName = qi.getBLName();
			} else {
				resType = 2;
			}
			DataEntryLocation dataLoc = new DataEntryLocation(qi
					.getDatasourceName(), queryName, resType, columnName);
			String strNLSPrefix = rptEngineEnv.getUniverse()
					.getDataMappingBundlePrefix(dataLoc);
			returnList.add(strNLSPrefix);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " "
						+ "getCatalogNlsPrefix...OSFEntry ... for name: "
						+ columnName + ", strNLSPrefix is " + strNLSPrefix
						+ ". (with queryInfo: dataSourceName = "
						+ qi.getDatasourceName() + ", queryName = "
						+ qi.getQueryName() + ", dataResourceType = "
						+ qi.getDataResoureType() + ", blName = "
						+ qi.getBLName() + ")");
			}
		}
		return returnList;
	}
	
	/**
	 * This engine is itself the report-level engine.
	 */
	public JReportEngine getReportLevelEngine(){
		return this;
	}
	/**
	 * idc must be a JetRptObject whose data set is a JetRptDataSet; otherwise the casts throw
	 * ClassCastException.
	 */
	public JetUQueriable getQuery(IDataContainer idc) {
		JetUUniverse universe = rptEngineEnv.getUniverse();
		JetRptDataSet ds = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) idc);
		JetUQueriable query = universe.getQueriableByResourceName(ds
				.getDataSourceName(), EngineTools
				.getQueryName(universe, ds.getQueryInfo()));
		return query;
	}

	
}
