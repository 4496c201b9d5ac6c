package jet.rptservice.engine;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.UserInput;
import jet.report.JReportUtil;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptEngineLoader;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.ParameterValueDesc;
import jet.util.ScheduleTools;

/**
 * Engine for a report set. genRSDInfo packs this set into slot 0 of one RSDInfo, and the report
 * sets of its sub reports into the slots of their RSD keys.
 */
public class JRptSetEngine implements EngineListener
{
	protected ReportSetCenter rptSetCenter = null;
	private String engineName = null;
	private String catalogName = null;
	private Map engineProperties = null;
	private String rptSetPath;
	private String resourcePath;
	private Hashtable resourceTable;
	private boolean initialized = false;
	private boolean stopped = false;
	private ParameterManager parameterManager = null;
	private ServerInfo serverInfo = null;
	private boolean subReportChecked = false;
	private boolean cleared = false;
	private CPUToken cpuToken;
	private LinkInfo linkInfo = null;
	private List engineList = null;
	private boolean finished = false;
	// disabled engines, keyed by id, each value a Vector
	private Hashtable disabledEngines;

	/**
	 * Generates the RSDInfo of this report set and of the report sets of its sub reports.
	 * @param pRSEMap receives the report set engines keyed by their RSD key, may be null.
	 * @param pPLS whether an RSDBurstingInfo is generated.
	 * @return RSDInfo.
	 * @see RSDInfo
	 * @throws JRScheduleException
	 */
	public RSDInfo genRSDInfo(Map pRSEMap, boolean pPLS) throws JRScheduleException
	{	
		Tools.logTrace(6,"JRptSetEngine.genRSDInfo()...");

		if (this.disabledEngines!=null)
		{
			// Works on a copy whose lists are cloned Vectors, so whatever the next two calls do to
			// the map or its lists never reaches this.disabledEngines.
			HashMap localDisabledEngines = new HashMap();
			String sId;
			Iterator it = this.disabledEngines.keySet().iterator();
			while(it.hasNext())
			{
				sId = (String)it.next();
				localDisabledEngines.put(sId, ((Vector)this.disabledEngines.get(sId)).clone());
			}
			// Disabled engines are released only for on-demand reports; the wait below runs in
			// both cases.
			if (isOnDemandReport())
			{
				this.releaseDisabledEngines(localDisabledEngines);
			}			
			this.waitRunFinished(localDisabledEngines);
		}
		
		if (pRSEMap != null)
		{
			// index of main report must be 0
			pRSEMap.put(new Integer(0), this);
		}		
		
		// names of the shared sub report sets already added
		Vector rptSets = new Vector();
		// pPLS true must yield an RSDBurstingInfo; genRSDBurstingInfo casts the result.
		RSDInfo rsdInfo = (pPLS ? new RSDBurstingInfo() : new RSDInfo());
		// The number of report sets is set before any slot is filled.
		rsdInfo.setRptSetSize(this.countReportSets(rsdInfo));
		rsdInfo.setRptSetName(this.rptSetCenter.getRptSetName(), 0);
		JetRptReportSet origRS = shrinkRSDRptSet(); 
		this.putBorwseSortFilter(origRS);
		this.putFilterControlValues(origRS);
		rsdInfo.setRptSet(origRS, 0);

		rsdInfo.setReportInfo(getReportInfo(origRS), 0);
		// The data set info is built once and reused for the result set and bind info of the same
		// slot.
		Vector dataSetInfo = getDataSetInfo(origRS);
		rsdInfo.setDataSetInfo(dataSetInfo, 0);
		rsdInfo.setResultSet(getResultSet(dataSetInfo), 0);
		rsdInfo.setBindInfo(getBindInfo(dataSetInfo), 0);
		rsdInfo.setUserId(this.getUserName());
		this.putEngineSettings(rsdInfo);
		rsdInfo.setCLSInfo(getCLSInfo(origRS), 0);
		try
		{
			this.prepareDataInfo(rsdInfo);
		}
		catch (DSException e)
		{
			// A data source failure is traced at level 4 and rethrown as a JRScheduleException, so
			// genRSDInfo only throws that type.
			JRScheduleException se = new JRScheduleException(e);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, se);
			}
			throw se;
		}
		this.putRuntimeInfo(rsdInfo);
		this.putRptSetCenterInfo(rsdInfo, 0, this.rptSetCenter);
		this.putRptSetCenterStatus(rsdInfo, 0, this.rptSetCenter);
		rsdInfo.setLocale(this.getLocale());
		this.prepareRawDataInfo(rsdInfo);
		
		Vector rptEngines = getAllReportViewEngines();
		int size = rptEngines.size();
		// The unshrunk report sets, main first, are gathered for the image mapping table.
		// contains() means each one appears once.
		List origRSList = new ArrayList();
		origRSList.add(this.getReportSet());
		for (int i = 0; i < size; i++)
		{
			JReportEngine jre = (JReportEngine)rptEngines.elementAt(i);
			
			SubReportCheckTool subRptCheckTool = new SubReportCheckTool();
			String subRptName = jre.getRptName();
			SubRptEngineLoader subRptLoader = new SubRptEngineLoader(jre); 
			jre.getReport();
			SubReportInfo subRptInfo = null;
			// A NullPointerException here leaves subRptInfo null, and that report's sub reports
			// are skipped.
			try {
				subRptInfo = subRptCheckTool.checkSubReportLoop(this.getReportSet().getReport(subRptName), null, subRptLoader, rptSetCenter.getExternalEnv(), subRptName);
			}catch(NullPointerException e)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, e);
				}
			}
			if (subRptInfo == null)
				continue;
			ITreeIterator itor = new PreOrderIterator(subRptInfo);
			if(itor.hasNext())
			itor.next(); // The first sub report in the iterator is main report, skip it.
			while (itor.hasNext())
			{
				SubReportInfo subReportInfo = (SubReportInfo)itor.next();
			
					String subReportSetName0 = subReportInfo.getSubRptSetName();
					JSubRptSetEngine jsre = subReportInfo.getSubRptSetEngine();
					JetRptReportSet subReportSet = jsre.getReportSet();
					if (!origRSList.contains(subReportSet))
					{
						origRSList.add(subReportSet);
					}
					// Shared report sets are written once, keyed by name in rptSets. Non-shared
					// ones are written each time they occur in the tree, so a later write to the
					// same RSD key replaces an earlier one.
					if (jsre.isShared())
					{
						if (!rptSets.contains(subReportSetName0))
						{
							rptSets.addElement(subReportSetName0);
							ReportSetCenter rsc = jsre.getReportSetCenter();
							int rsdKey = jsre.getRSDKey();
							rsdInfo.setRptSetName(rsc.getRptSetName(), rsdKey);
							JetRptReportSet rs = jsre.shrinkRSDRptSet();
							jsre.putBorwseSortFilter(rs);
							this.putFilterControlValues(rs);
							rsdInfo.setRptSet(rs, rsdKey);
							rsdInfo.setReportInfo(jsre.getReportInfo(rs), rsdKey);
							Vector subDataSetInfo =jsre.getDataSetInfo(rs);
							rsdInfo.setDataSetInfo(subDataSetInfo, rsdKey);
							rsdInfo.setResultSet(jsre.getResultSet(subDataSetInfo), rsdKey);						
							rsdInfo.setBindInfo(jsre.getBindInfo(subDataSetInfo), rsdKey);
							rsdInfo.setCLSInfo(jsre.getCLSInfo(rs), rsdKey);

							this.putRptSetCenterInfo(rsdInfo, rsdKey, rsc);
							this.putRptSetCenterStatus(rsdInfo, rsdKey, rsc);

							if (pRSEMap != null)
							{
								pRSEMap.put(new Integer(rsdKey), jsre);
							}
						}
					}
					else
					{
						ReportSetCenter rsc = jsre.getReportSetCenter();
						int rsdKey = jsre.getRSDKey();
						rsdInfo.setRptSetName(rsc.getRptSetName(), rsdKey);
						JetRptReportSet rs = jsre.shrinkRSDRptSet();
						jsre.putBorwseSortFilter(rs);
						this.putFilterControlValues(rs);
						rsdInfo.setRptSet(rs, rsdKey);
						rsdInfo.setReportInfo(jsre.getReportInfo(rs), rsdKey);
						Vector subDataSetInfo = jsre.getDataSetInfo(rs);
						rsdInfo.setDataSetInfo(subDataSetInfo, rsdKey);
						rsdInfo.setResultSet(jsre.getResultSet(subDataSetInfo), rsdKey);
						rsdInfo.setBindInfo(jsre.getBindInfo(subDataSetInfo), rsdKey);
						rsdInfo.setCLSInfo(jsre.getCLSInfo(rs), rsdKey);

						this.putRptSetCenterInfo(rsdInfo, rsdKey, rsc);
						this.putRptSetCenterStatus(rsdInfo, rsdKey, rsc);

						if (pRSEMap != null)
						{
							pRSEMap.put(new Integer(rsdKey), jsre);
						}
					}
		  } // The end of subrpt 's for loop 
		} // The end of reportViewEngine.
		// NLS is applied to the object returned by deepDupWithName, not to getUniverse() itself.
		rsdInfo.setUniverse(this.dupLocalizedUniverse());
		rsdInfo.setNLSApplyParam(this.getNLSParam());
		
		Map paramDisplayValues = this.getParameterDisplayValues();
		rsdInfo.setParameter(paramDisplayValues);

		// Image mappings come from the unshrunk report sets, not the shrunk copies stored in the
		// RSDInfo.
		rsdInfo.setImgMappingTable(this.collectImgMappingTable((JetRptReportSet[])origRSList.toArray(new JetRptReportSet[0])));

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);
		}

		return rsdInfo;
	}

	private JetUUniverse dupLocalizedUniverse()
	{
		JetUUniverse universe = getUniverse();

		if (universe != null)
		{
			// The file name is read before duplication and set again on the duplicate as a File.
			String fileName = universe.getFullFileName();

			universe = (JetUUniverse) universe.deepDupWithName();

			if (fileName != null)
			{
				universe.setFullFileName(new File(fileName));
			}

			try
			{
				universe.applyNLS(getLocale());
			}
			catch (IOException ie)
			{	
				if(JRLog.isTrace(4)) 
				{
					JRLog.trace(4, ie);
				}
			}
		}		
		return universe;
	}
	private Hashtable collectImgMappingTable(JetRptReportSet[] rses)
	{
		Hashtable newImgMappingTable = new Hashtable();
		String path = this.rptSetCenter.getCatLevelResourcePath();
		// A null resource path becomes an empty File path.
		File catDir = new File((path == null) ? "" : path);
		for (int i=0; i<rses.length; i++)
		{
			Hashtable oldImgMappingTable = JReportUtil.getImgMappingTable(rses[i],
				catDir, this.getEngineEnv().getResourceStore().getMemoryStore());

			if (oldImgMappingTable != null)
			{
				// putAll lets a later report set replace an earlier one's entry on the same key,
				// so sub report sets win over the main one.
				newImgMappingTable.putAll(oldImgMappingTable);
			}
		}
		return newImgMappingTable;
	}
	private void setImgMappingTables(JetRptReportSet[] rses, Hashtable oldImgMappingTable)
	{
		for (int i=0; i<rses.length; i++)
		{
			JReportUtil.setImgMappingtable(rses[i], oldImgMappingTable);
		}
	}
	
	/**
	 * Collects the display values of the external parameters and of the valid parameter values.
	 * The key of the map is the upcased parameter name, the value is a String[].
	 * @return Map, or null if no value is found.
	 */
	private Map getParameterDisplayValues()
	{
		HashMap resultParams = new HashMap();
		if (parameterManager != null)
		{
			Vector params = this.getParameters();
			if (params != null && !params.isEmpty())
			{
				ParamDesc param;
				String paramName;
				String[] vs;
				for (Iterator is = params.iterator();is.hasNext();)
				{
					param = (ParamDesc)is.next();
					// Keys of the result are upcased parameter names.
					paramName = param.getName().toUpperCase();
					if (parameterManager.isExtParameter(paramName))
					{
						vs = this.getDisplayValues(param);
						param.getDisplayValues(this.getLocale());
						if (vs != null && vs.length > 0)
						{
							resultParams.put(paramName, vs);
						}
					}					
				}
			}
		}
		Map validParamValues = this.getValidParamValues();

		if (validParamValues != null && !validParamValues.isEmpty())
		{
			Hashtable definedParams = parameterManager.getParamBuff();
			if (definedParams == null)
			{
				definedParams = new Hashtable();
			}

			String[] vs;
			String paramName;

			for (Iterator is = validParamValues.keySet().iterator(); is.hasNext();)
			{
				paramName = (String)is.next();
				// Values already taken from external parameters win; a valid parameter value with
				// the same name is ignored.
				if (resultParams.containsKey(paramName))
				{
					continue;
				}				
				vs = this.getUserInputValues((ParameterValueDesc)validParamValues.get(paramName), (ParamDesc)definedParams.get(paramName));
				if(vs != null)
				{
					resultParams.put(paramName, vs);
				}
			}
		}		
		// Callers get null, never an empty map.
		return resultParams.isEmpty() ? null : resultParams;
	}

	private String[] getUserInputValues(ParameterValueDesc valueDesc, ParamDesc definedParamValueDesc)
	{
		UserInput[] userInputValue = valueDesc.getUserInputValue();
		if (userInputValue == null)
		{
			return null;
		}

		String[] ve = new String[userInputValue.length];
		for (int i = 0; i < userInputValue.length; i++)
		{
			// One expression among the inputs replaces the whole array with the defined
			// parameter's display values, discarding the inputs already copied. An empty input
			// array gives an empty array, not null.
			if (userInputValue[i].isExpression())
			{
				ve = getDisplayValues(definedParamValueDesc);
				break;
			}
			else
			{
				ve[i] = userInputValue[i].getUserInput();
			}
		}

		return ve;
	}
	/**
	 * Get the display values of the parameter's current value.
	 * @param paramValue
	 * @return the display values, or null if there is none.
	 */
	private String[] getDisplayValues(ParamDesc paramValue)
	{
		String[] result = null;

		if (paramValue.isMultipleValue())
		{
			if (paramValue.isAllSelected())
			{
				// All-selected takes precedence over the parameter's actual value.
				result = new String[]{"\007"}; // all values selected.
			}
			else
			{
				result = paramValue.getMultiDisplayValue((fArray) paramValue.getValue(), this.getLocale());
			}
		}
		else
		{
			// A single value that displays as null gives null.
			String s = paramValue.getDisplayValue(paramValue.getValue(), this.getLocale());
			if (s != null)
			{
				result = new String[]{s};
			}
		}

		return result;
	}
	
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException
	{
		Tools.logTrace(6,"JRptSetEngine.genRSDBurstingInfo()...");

		HashMap rseMap = new HashMap();
		// genRSDInfo fills rseMap with this engine at key 0 and each sub report set engine at its
		// RSD key; initPLS needs that map.
		RSDBurstingInfo rsdinfo = (RSDBurstingInfo)genRSDInfo(rseMap, true);
		try
		{
			rsdinfo.initPLS(rseMap);
		} 
		catch (JRStopEngineException e)
		{
			// Both failure kinds are wrapped with the same code.
			throw new JRScheduleException(220079, e);
		}
		catch (DSException e)
		{
			throw new JRScheduleException(220079, e);
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"End of JRptSetEngine.genRSDBurstingInfo(), return: " + rsdinfo);
		}
		
		return rsdinfo;
	}
	
	private List getGroupNames(Group subGroup, int areaIndex)
	{
		List dataSetCenters = new ArrayList();
		
		// Calls fetchGroup at most areaIndex times and stops at the first GroupEnd; with areaIndex
		// 3 and a GroupEnd on the second fetch, one name is returned.
		if (areaIndex <= 0)
		{
			return dataSetCenters;
		}
		
		Group fetchGroup;
		
		for (int i = 0; i < areaIndex; i++)
		{
			fetchGroup = subGroup.fetchGroup();
			if (fetchGroup instanceof GroupEnd)
			{
				break;
			}
			
			dataSetCenters.add(fetchGroup.getGroupName());
		}
		
		return dataSetCenters;
	}
	
	
	/**
	 * Get rptset level default javaformula.
	 * @param name
	 * @return JavaFormula for rpt set level
	 * @throws JRScheduleException
	 */
	public JavaFormula buildJavaFormula(String name) throws JRScheduleException
	{
		JavaFormula jf = ReportTools.loadJavaFormula(name, this.getUniverse()); 
		Hashtable tempParamsBuf = null;
		Hashtable javaParamValues = getParamsBuffer();
		if (javaParamValues != null && !javaParamValues.isEmpty())
		{
			// Only each ParamDesc's value is passed to the formula, keyed as in the buffer. With
			// no parameters, setParameters gets null.
			tempParamsBuf = new Hashtable(javaParamValues.size());
			Object key;
			for (Enumeration en = javaParamValues.keys();en.hasMoreElements();)
			{
				key = en.nextElement();
				tempParamsBuf.put(key, ((ParamDesc)javaParamValues.get(key)).getValue());
			}
		}
		jf.LOCAL_LANGUAGE(this.getLocale().getLanguage());
		jf.setParameters(tempParamsBuf);
		jf.getSecurityContext().set(this.getSecurityContext());
		String userId = this.getUserName();
		jf.REPORT_NAME(this.getReportSet().getInstName());
		jf.__sys__USERNAME().set(userId);

		return jf;
	}
	
	public JetRptReport getSubReport(JetRptSubReport subReport) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: " + subReport);
		}
		JetRptReport rpt = null;
		Vector rptEngines = getAllReportViewEngines();
		int size = rptEngines.size();
		for (int i = 0; i < size; i++) {
			JReportEngine jre = (JReportEngine)rptEngines.elementAt(i);
			SubReportInfo subRptInfo = jre.getReportViewCenter().getSubRptInfo();
			ITreeIterator itor = new PreOrderIterator(subRptInfo);
			if(itor.hasNext())
			itor.next(); // The first sub report in the iterator is main report, skip it.
			while (itor.hasNext()) {
				SubReportInfo subReportInfo = (SubReportInfo)itor.next();
				JSubReportEngine sre = subReportInfo.getSubRptViewEngine();
				JetRptSubReport rse = subReportInfo.getSubReport();
				// Matches by identity, not equals; the first match is returned, null if none.
				if (subReport == rse) {
					rpt = sre.getReportViewCenter().getReportView();
					return rpt;
				}
			}

		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Can't find sub report, subReport: " + subReport);
		}
		return rpt;
	}
	
	public Vector getParameters(String rptName)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.getParameters()..., rptName: " + rptName);
		}
		// A null name means all parameters.
		String[] rptNames = (rptName == null ? null : new String[]{rptName});
		Vector result =  this.getParameters(rptNames);

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of JRptSetEngine.getParameters()..., return: " + result);
		}
		return result;
	}
	
	public Vector getParameters(String[] rptNames)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getParameters()..., rptNames: " + rptNames);

		Vector parameters = new Vector();

		List lhashtable = null;

		// A null or empty array means all parameters. Any JRScheduleException gives an empty
		// Vector, never null.
		if (rptNames == null || rptNames.length == 0)
		{
			//return all parameters.
			try
			{
				lhashtable = this.getParameterManager().getReportParameters();
			}
			catch (JRScheduleException e)
			{
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return parameters;
			}
		}
		else
		{
			try
			{
				lhashtable = this.parameterManager.getReportParameters(rptNames);
			}
			catch (JRScheduleException e)
			{
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return parameters;
			}
		}

		if(lhashtable != null && !lhashtable.isEmpty())
		{
        	// The list order is kept; nothing is sorted.
        	Vector allParams = new Vector(lhashtable);
        	Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., don't sort, return: " + allParams);
        	return allParams;
		}
		Tools.logTrace(6,"End of JRptSetEngine.getParameters()..., return blank.");
		return parameters;
	}
	/**
	 * getParamterInRpt get the parameters that one report used.
	 * @param rptName the rpt name
	 * @return String[]
	 */
	public String[] getParametersInRpt(String rptName)
	{
		Vector result = new Vector();
		ReportCenter reportCenter = rptSetCenter.getReportCenter(rptName);
		JetUUniverse universe = getUniverse();

		// 1. add the parameters of the bound data sets' queries.
		Vector binddatasets = reportCenter.getBindedDataSet();

		for (int i = 0; i < binddatasets.size(); i++)
		{
			Object key = binddatasets.elementAt(i); // the data set's name.
			DataSet dataset = (DataSet)getReportSet().nameToObject((String)key);
			KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataset.getQueryInfo(), universe);
			if (kdsq != null)
			{
				String dataSourceName = kdsq.getDataSourceName();
				String queryName = kdsq.getQueryName();

				try
				{
					String[] params = rptSetCenter.getQueryParamsWithCache(universe, dataSourceName, queryName);
					//add the query's parameters to result.
					if (params != null && params.length > 0)
					{
						for (int j = 0; j < params.length; j++)
						{
							String name = params[j];
							if (!result.contains(name))
							{
								result.addElement(name);
							}
						}
					}
				}
				catch (JRScheduleException e)
				{
					if (JRLog.isTrace(4))
					{
						JRLog.trace(4, e);
					}
				}
			}
			//2. add the data set's own parameters.
			String name = dataset.getName();
			try
			{
				String[] datasetParams = rptSetCenter.getDataSetParamsWithCache(name);
				if (datasetParams != null && datasetParams.length > 0)
				{
					for (int j = 0; j < datasetParams.length; j++)
					{
						String dataSetParamName = datasetParams[j];
						if (!result.contains(dataSetParamName))
						{
							result.addElement(dataSetParamName);
						}
					}
				}

			}
			catch (JRScheduleException e)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, e);
				}
			}
		}
		// View parameters come from the report's current view and are upcased before being added.
		Enumeration viewParamNames = reportCenter.getReportViewCenter(reportCenter.getReport().getCurViewName()).getParameters().keys();
		while (viewParamNames.hasMoreElements())
		{
			String viewParamName = ((String)viewParamNames.nextElement()).toUpperCase();
			if (!result.contains(viewParamName))
			{
				result.addElement(viewParamName);
			}
		}
		Hashtable paramsBuff = getParamsBuffer();
		if (paramsBuff!=null)
		{
			Map engines = new HashMap();
			ParamDesc pd;
			for (int i=0; i<result.size(); i++)
			{
				// The lookup uses each name exactly as collected; only the view parameter names
				// were upcased above.
				pd = (ParamDesc)paramsBuff.get((String)result.get(i));
				if (pd!=null)
				{
					this.collectRelatedParams(engines, paramsBuff, pd);
				}
			}
			// The collected names are replaced by the closure from collectRelatedParams, so names
			// with no ParamDesc in the buffer are dropped and the order is that of a HashMap's key
			// set, not the discovery order. When the buffer is null the raw union is returned
			// instead.
			result.clear();
			result.addAll(engines.keySet()); 
		}
		
		return (String[])result.toArray(new String[result.size()]);
	}
	
	public Vector getParameters()
	{
		Vector result = new Vector();

		Hashtable paramsBuff = getParamsBuffer();
		if (paramsBuff != null)
		{
			if (!paramsBuff.isEmpty())
			{
				result.addAll(paramsBuff.values());
			}
		}

		return result;
	}
	
	private void collectRelatedParams(Map engines, Map paramsBuff, ParamDesc pd)
	{
		String name = pd.getName().toUpperCase();
		// The name is put before the imports are walked, so an import cycle ends: if A imports B
		// and B imports A, A is put, B is put, and A is then found and not revisited.
		if(!engines.containsKey(name) )
		{
			engines.put(name, pd);
		}
		
		String bindingName = pd.getBinding();
		if (bindingName!=null && !bindingName.equals(""))
		{
			bindingName = bindingName.toUpperCase(); 
			if(!engines.containsKey(bindingName))
			{
				// A binding parameter is added but not walked further; only import parameters are
				// followed recursively.
				ParamDesc pd0 = (ParamDesc)paramsBuff.get(bindingName);
				if (pd0!=null)
				{
					engines.put(bindingName, pd0);
				}
			}
		}
		
		Vector importNames = pd.getImportParams();
		if (importNames!=null && !importNames.isEmpty())
		{
			String importName;
			ParamDesc pd0;
			for (int i=0; i<importNames.size(); i++)
			{
				importName = ((String)importNames.elementAt(i)).toUpperCase();
				if (!engines.containsKey(importName))
				{
					pd0 = (ParamDesc)paramsBuff.get(importName);
					if (pd0!=null)
					{
						this.collectRelatedParams(engines, paramsBuff, pd0);
					}
				}
			}
		}
	}
	
	/**
	 * @param datasourceName
	 * @param queryName
	 * @return the names of the parameters used in the query.
	 */
	public Vector getParamNamesUsedInQuery(String datasourceName, String queryName)
	{
		return getMainRptSetEngine().getReportSetCenter().getQueryInfo(this.getUniverse(), datasourceName, queryName).getUsedParameter();
	}
	
	
	public ParamDesc[] getInteractParameters()
	{
		List parameters = null;
		
		try
		{
			parameters = getParameterManager().getReportParameters();
		}
		catch (JRScheduleException e)
		{
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
		}
		// Never returns null; a failure or no parameters gives an empty array.
		return (parameters==null) || parameters.isEmpty() ? new ParamDesc[0] : (ParamDesc[])parameters.toArray(new ParamDesc[0]);
	}
}
