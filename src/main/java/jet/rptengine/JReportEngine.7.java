package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.LinkValueEntry;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.Tools;
import jet.util.DbValueComparer;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,Runnable,EngineInfo,tokenChecker{
	private int DataLevel_R1 = -1;
	protected JCommunicator communicator;
	
	private List TYPE_JAVAFORMULA_ONFLY = null;
	
	private MasterDetailInfo TYPE_REPORT_FILTER = null;
	
	private LinkToReportContext __sys__MODIFIEDDATE = null;
	
	protected GTAccessor gtAccessor = null;
	
	private boolean addDbField = false;

    private Hashtable addJavaFormula = null;
    
	ReportViewRuntimeInfo runtimeBufferInfo = null;
    
	/**
	 * indicate the report has been successfully executed
	 */
	boolean hasRunSuccess = false;
	
	private boolean addReferParamToVsortParams = false;
	
	private JetRptReport addReportEngine = null;
	
	private Hashtable afterRun = new Hashtable();
	
	public void endWork() 
    {
        try
    	{
    		if (JRLog.isTrace(5))
    		{
    			long currentTimeMillis = System.currentTimeMillis();
    			JRLog.trace(5, name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(currentTimeMillis));
    		}
	    	// A stopping engine skips closing raw queries, submitting and afterRun, but the
	    	// cleanup in finally still runs.
	    	if (isStopping())
			{
	    		if (JRLog.isTrace(5))
	    			JRLog.trace(5, name() + " STOP In JReportEngine.endWork().");
			}
	    	else
	    	{
		    	closeLocalRawQueryDelay();
	    		submit();
		    	
		        // A null communicator counts as success; afterRun runs only after submit succeeds.
		        if(communicator==null || communicator.isSuccess()) {
		        	hasRunSuccess = true;
		        	afterRun();
		        } else {
		        	// an unsuccessful run ends here, without the closing trace
		        	return;
		        }
	    	}
    	}catch (Throwable th) {
			if (JRLog.isError(2))
				JRLog.error(2,th);			
    	} finally {
    		DataLevel_R1();
	    	JRptSetEngine rptSetEngine = getRptSetEngine();
	    	// Only for engine type 1, and only when not a DHTML interaction or when the runtime
	    	// agent runs a link report, are unused shared raw queries closed and per-container run
	    	// info cleared.
	    	if(rptSetEngine != null && rptSetEngine.getType() == 1 && (!rptSetEngine.isDhtmlInteract() || (rptEngineEnv.getRuntimeInfoAgent() != null && rptEngineEnv.getRuntimeInfoAgent().runLinkReport())  ))
	    	{
    			if (JRLog.isTrace(5))
	    			JRLog.trace(5, name() + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
	    		rptSetEngine.closeUnusedRawQueries();
	    		
	            ReportViewCenter reportViewCenter = getReportViewCenter();
	            if(reportViewCenter != null)
	            {
	            	String[] containerNames = reportViewCenter.getAllDataContainerNames();
	            	if(containerNames != null)
	            	{
	            		if (JRLog.isTrace(5))
	        	    		JRLog.trace(5, name() + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
	            		for (int i = 0; i < containerNames.length ; i++)
		                {
		                	ContainerInfo containerInfo = reportViewCenter.getContainerInfo(containerNames[i]);
		                	if(containerInfo != null)
		                		containerInfo.clearMemForRunInfo();
		                }
	            	}
	            }
	    	}
    	}
    	if (JRLog.isTrace(5))
    	{
    		long currentTimeMillis = System.currentTimeMillis();
    		JRLog.trace(5, name() + " endWork() In JReportEngine!!! End at:" + new Timestamp(currentTimeMillis));
    	}    	
    }
	
	protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
		long startTime = 0;
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();
		Object 	reportTree = null;
		// Shared by the main engine and all subreports so a result buffer used by several engines
		// is counted only once; the main engine is visited first.
		IntVector containedQueryids = new IntVector();
		Hashtable ele = new Hashtable();
		
		String engineKeyword = getEngineKeyWord();
		ele.put(engineKeyword, getEngineDataBufferInfo(containedQueryids));

		JSubReportEngine[] subreports = getReportViewCenter().getAllSubReportEngine();
		int size = subreports == null ? 0 : subreports.length;
		
		Object 	engineInfo = null;
		
		for (int i = 0; i < size; ++i) {
			if (subreports[i] == null) 
				continue;
			engineInfo = subreports[i].getEngineDataBufferInfo(containedQueryids);
			// Keyed by engine keyword, the same key the tree nodes carry, so tree nodes and buffer
			// info can be matched.
			ele.put(subreports[i].getEngineKeyWord(), engineInfo);
		}
		String real_name = getRptSetName() + "_" + rptReport.getDisplayName();
		ReportTree tree = new ReportTree(real_name);
		tree.setKey(engineKeyword);
		buildReportTree(tree);
				
		ReportViewRuntimeInfo bufferInfo = new ReportViewRuntimeInfo();
		bufferInfo.setReportTree(tree);
		bufferInfo.setReportNodeInfo(ele);
		runtimeBufferInfo = bufferInfo;
		
		if (JRLog.isTrace(5)) {
			long length = System.currentTimeMillis() - startTime;
			JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: " + length + " ms.");
		}
	}
	
	protected void buildReportTree(ReportTree tree) {
		Vector subreports = getRptSubReports();
		JSubReportEngine subEngine = null;
		JetRptReport subrptReport = null;
		Vector v = new Vector();
		for (int i = 0; i < subreports.size(); ++i) {
			JetRptSubReport subReport = (JetRptSubReport) subreports
			.elementAt(i);
			// A child node is added for every subreport, even when its engine cannot be found;
			// only a found engine gives the node a key and its own children.
			ReportTree child = new ReportTree(subReport.getInstName());
			
			try {
				subEngine = getSubReportEngine((JetRptSubReport) subreports
						.elementAt(i));
			} catch (JRSubReportMissedException e1) {
				if (JRLog.isError(2))
					JRLog.error(2, "", e1);
			}
			if (subEngine != null) {
				child.setKey(subEngine.getEngineKeyWord());
				subEngine.buildReportTree(child);
			}
			
			v.addElement(child);
		}
		// With no subreports the tree keeps no child array.
		if (v.size() > 0) {
			tree.setSubReports((ReportTree[]) v.toArray(new ReportTree[0]));
		}
	}
	
	protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector containedQueryids)
			throws JRScheduleException, JRStopEngineException {
		// Stopping aborts the whole buffer collection by exception rather than returning partial
		// info.
		if (isStopping()) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when get engine data buffer information."}, null);
		}
		int maxRSize  = 0, maxGSize  = 0;
		
		int allowedLow = -1, allowedHigh = -1;
		int resultMaxNum = 0;
		IDataContainer container = null;

		RptViewEngineRunInfo bufferInfo = new RptViewEngineRunInfo(getRptSetName(),
				rptReport.getInstName(), rptReport.getDisplayName());
		
		if (getReportViewCenter() != null) {
			String[] containerNames = getReportViewCenter().getAllDataContainerNames();
			List qids = null;
			int sz = -1, qid = -1, rqid = -1;
			String containerName, displayName;
			JetRptDataSet rds;
			Vector containerInfos = new Vector();
			ContainerRunInfo containerInfo = null;
			for (int i = 0; i < containerNames.length; ++i) {
				containerName = containerNames[i];
				ContainerInfo containerInitInfo = getReportViewCenter().getContainerInfo(containerName);
				container = containerInitInfo.getContainer();
				int prGroup = 0, prRaw = 0, gNum = 0, rNum = 0;
				// Containers that cannot give a query contribute no buffer info.
				if(containerInitInfo.canGetQuery()) {
					if (gtAccessor != null)
						qids = getCurQueryIds(container);
					
					if (qids != null) {

						for (int k = 0; k < qids.size(); k++) {
							qid = ((Integer) qids.get(k)).intValue();
							buildReportTree(containerInitInfo,qid);
							try {
								JQuery query = getDataService().getQuery(qid);
								DataCacheInfo[] cacheInfo = getDataService().getDataCacheInfo(qid);
								sz = 0;
								resultMaxNum = 0;
								// Only caches with at least two entries count: the first holds the
								// group buffer, the last the result buffer and its query id.
								if (cacheInfo != null && cacheInfo.length >= 2) {
									sz = cacheInfo[0].getUsedMemory();
									resultMaxNum = cacheInfo[cacheInfo.length - 1].getUsedMemory();
									rqid = cacheInfo[cacheInfo.length - 1].getQueryId();

									prGroup += sz;
									gNum++;
									// A result id of -2 is not shared, so its size is added every
									// time a group or cross-table query reports it.
									if (rqid == -2) {
										if (query instanceof JGroupQuery
												|| query instanceof JCrossTableQuery) {
											prRaw += resultMaxNum;
											rNum++;
										}
									} else {
										// Other result ids are counted once across the whole
										// report tree, since containedQueryids is shared by the
										// main engine and every subreport. For example, two group
										// queries of 100 and 200 sharing result id 5 of size 50
										// give group 300 in 2 buffers and raw 50 in 1 buffer.
										if (!containedQueryids.contains(rqid)) {
											if (query instanceof JGroupQuery
													|| query instanceof JCrossTableQuery) {
												prRaw += resultMaxNum;
												rNum++;
											}
											// The id is recorded even for non-group queries, so a
											// later group query on the same result adds nothing.
											containedQueryids.addElement(rqid);
										}
									}

								}
							} catch (DSException e) {
								if (JRLog.isError(2))
									JRLog.error(2, "get data buffer information (gid: " + qid
											+ " ; rid: " + rqid + " ) error! ", e);
							}
						}
						maxRSize = containerInitInfo.getMaxRSize();
						// -1 means no extra raw buffer; any other value adds one buffer of that
						// size.
						if(maxRSize != -1) {
							prRaw += maxRSize;
							rNum++;
						}
						maxGSize = containerInitInfo.getMaxGSize();
						if(maxGSize != -1) {
							prGroup += maxGSize;
							gNum++;
						}
						// The raw query data set is dereferenced without a check, so every
						// container reaching here needs one.
						rds = ScheduleTools.getRawQueryDataSet(container);
						DataBufferRunInfo dataRunInfo = new DataBufferRunInfoImpl(rds.getName(), rds.getDisplayName());
						dataRunInfo.setMaxPageNumber(rds.maxPageNumber.get());
						dataRunInfo.setRecordsPerPage(rds.recordsPerPage.get());
						dataRunInfo.setMaxGroupBufferSize(prGroup);
						dataRunInfo.setMaxGroupBufferNum(gNum);
						dataRunInfo.setMaxRawBufferSize(prRaw);
						dataRunInfo.setMaxRawBufferNum(rNum);
		
						// Containers of other kinds get an empty display name.
						displayName = container instanceof JetRptDataContainer ? ((JetRptDataContainer)container).getDisplayName() : "";
						containerInfo = new ContainerRunInfo(containerName, displayName, ReportTools.isRealDataInherit(container), dataRunInfo);
						containerInfos.addElement(containerInfo);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
							JRLog.indent("PrintDataBufferInformation");
							JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: "+displayName +")");
							JRLog.trace(5, "\t\t" + dataRunInfo);
							JRLog.deIndent("PrintDataBufferInformation");
						}
					}
				}	
			}
			// With no collected containers the buffer info keeps no container array.
			if (containerInfos.size() > 0) {
				bufferInfo.setDataContainersInfo((ContainerRunInfo[]) containerInfos.toArray(new ContainerRunInfo[0]));
			}
		}
		return bufferInfo;
	}
	
	@Override
	protected Vector parseRptFilter(IDataContainer container) {
		Vector ele = null;
		// Type 1 reads link-report columns, type 2 master-detail columns; any other type yields
		// null.
		int type = rptEngineEnv.getType();
		if (type == 1) {
			ele = addDbField(container);
		} else if (type == 2) {
			ele = addElement(container);
		}
		return ele;
	}
	
	private Vector addDbField(IDataContainer container) {
		Vector res = null;
		// Null, not an empty vector, when no link targets this container.
		if ( addJavaFormula(container)) {
			DataSet dataSet = ScheduleTools.getRawQueryDataSet(container);
	        // -1 when the container has no raw query data set.
	        int type = -1;
	        if (dataSet != null) {
	            type = dataSet.getDataResourceType();
	        }
			String instName = container.getInstName();
			Vector linkInfos = addReferParamToVsortParams(container);
			
			res = new Vector();
			for(LinkInfo linkInfo: (Vector<LinkInfo>)linkInfos){
				try {
					Tools.merge(res, getColumnNameInSubLinks(linkInfo.getSubLinks(instName), type));
				} catch (JRScheduleException ex) {
					if (JRLog.isError(2))
						JRLog.error(2, "Parse mappingName of link report's linkInfo error on DataContainer ["
								+ instName + "] .", ex);
				}
			}
		}
		return res;
	}
	
	
	private Vector addElement(IDataContainer container) {
		Vector res = null;
		// Null when the master-detail filter does not target this container.
		if(addReportEngine(container)){
			res = new Vector();
			// Order is the detail join column first, then detail columns, then parameters used in
			// the detail.
			res.addElement(new ColumnNameDataResourceTypeInfo(TYPE_REPORT_FILTER.getDetailJoin(), null, false));
			Vector detailCols = TYPE_REPORT_FILTER.getDetailCols();
			if (detailCols != null && detailCols.size() > 0 ){
				for(int i = 0; i < detailCols.size(); i ++) {
					res.addElement(new ColumnNameDataResourceTypeInfo((String)detailCols.elementAt(i), null, false));
				}
			}
			
			Vector paraInDetail = TYPE_REPORT_FILTER.getParaInDetail();
			if (paraInDetail != null && paraInDetail.size() > 0 ){
				for(int i = 0; i < paraInDetail.size(); i ++) {
					res.addElement(new ColumnNameDataResourceTypeInfo((String)paraInDetail.elementAt(i), null, false));
				}
			}
			
		}
		return res;
	}
	
	/**
	 * Must agree with parseRptFilter: the same type selects the same targeting check.
	 */
	protected boolean hasEngineFilter(IDataContainer container) {
		boolean result = false;
		int type = rptEngineEnv.getType();
		if(type == 1){
			result = addJavaFormula(container);
		}else if(type == 2){
			result = addReportEngine(container);
		}
		return result;
	}
	
	private boolean addJavaFormula(IDataContainer container){
		boolean result = false;
		String instName = container.getInstName();
        // True at the first link whose target names contain this container's instance name; links
        // without target names are passed over.
        if (TYPE_JAVAFORMULA_ONFLY != null && TYPE_JAVAFORMULA_ONFLY.size() > 0) {
            for (LinkInfo linkInfo : (List<LinkInfo>) TYPE_JAVAFORMULA_ONFLY) {
            	Vector targerCompName = linkInfo.getTargetName();
            	if (targerCompName != null){
            		result = targerCompName.contains(instName);
            	}
            	if(result)
            		break;
            }
        }
        return result;
	}
	
    private Vector addReferParamToVsortParams(IDataContainer container) {
    	// Never null; holds every matching link in list order, possibly none.
    	Vector res = new Vector();
        String instName = container.getInstName();
        if (TYPE_JAVAFORMULA_ONFLY != null && TYPE_JAVAFORMULA_ONFLY.size() > 0) {
            for (LinkInfo linkInfo : (List<LinkInfo>) TYPE_JAVAFORMULA_ONFLY) {
            	Vector targerCompName = linkInfo.getTargetName();
            	if (targerCompName != null && targerCompName.contains(instName)){
                    res.addElement(linkInfo);
            	}
            }
        }
        return res;
    }
	
	private boolean addReportEngine(IDataContainer container){
		boolean result = false;
		String instName = container.getInstName();
		if (TYPE_REPORT_FILTER != null) {
        	Vector targerCompName = TYPE_REPORT_FILTER.getTargetCompName();
        	result = (targerCompName != null && targerCompName.contains(instName));
        }
	
        return result;
	}
	
	protected IExpression getRptFilter(IDataContainer container)
			throws JRScheduleException, ConditionException {
		
		// Null when there is no link context, meaning no report filter.
		return __sys__MODIFIEDDATE == null ? null : __sys__MODIFIEDDATE.getIExpression(container.getInstName(),  ScheduleTools.getRawQueryDataSet(container), 
				rptReport, rptEngineEnv.getUniverse());
	}
	
	protected void refreshParamValuesUsingRptFilter() throws JRScheduleException {
		refreshParamValueUsingRptFilter(__sys__MODIFIEDDATE);
	}
	
	void refreshParamValueUsingRptFilter(LinkToReportContext context) 
			throws JRScheduleException{
		// With no context the parameter buffer is left unchanged.
		if(context == null)	
			return;
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(LinkToReportContext) begin...context = "
					+ context + ", paramsBuff = " + paramsBuff);
		List params = context.getParamLinks();
		if (params != null && !params.isEmpty()) {
			Hashtable propNames = new Hashtable();
			ParamDesc param = null;
			DbValue value = null;
			for (LinkValueEntry entry : (List<LinkValueEntry>)params) {
				param = getParameter(entry.getColumnAttributes().getMappingName());
				if (param != null) {
					String name = param.getName();
					// A value carried by the link entry wins over the parameter's own value.
					if (entry.getValue() != null) {
						value = entry.getValue();
					} else {
						value = entry.getParamDesc().getValue();
					}
					// Keys are upper-cased, so names differing only in case collapse and the later
					// entry wins.
					propNames.put(name.toUpperCase(), value);
				} else {
					// Link parameters the report does not declare are only traced and otherwise
					// ignored.
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "Parameter" + entry.getColumnAttributes().getMappingName() + "in sublink have not used in report");
					}
				}
			}
			// The buffer is updated only when there was at least one link entry.
			clearMem(propNames, paramsBuff, null);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(SubLinkContext) end. paramsBuff = "
					+ rptEngineEnv.getParameters());
		}
	}
	
	void refreshParamValueUsingRptFilter(JSubLinkContainer subLinkContainer) 
			throws JRScheduleException{
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = "
					+ subLinkContainer + ", paramsBuff = " + paramsBuff);
		List params = null;
		if (subLinkContainer != null) {
			params = subLinkContainer.getSubLinks();
			if (params != null && params.size() > 0) {
				Hashtable propNames = new Hashtable();
				DbValueComparer cmp = null;
				ParamDesc param = null;
				String name = null;
				for (int i=0; i<params.size(); i++) {
					// Sublinks must be DbValueComparer instances; others fail the cast.
					cmp = (DbValueComparer) params.get(i);
					name = cmp.getColumnName();
					// Lookup uses the upper-cased column name.
					param = getParameter(name.toUpperCase());
					if (param != null) {
						propNames.put(param.getName().toUpperCase(), cmp.getValue());
					} else {
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "Parameter" + name + "in sublink have not used in report");
						}
					}
				}
				clearMem(propNames, paramsBuff, null);
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = "
					+ rptEngineEnv.getParameters());
		}
	}
	
	public boolean hasFilterInfoForAction(IDataContainer container) {
		boolean good = false;
		// True only when the data set applies browse filters and a browse filter is stored under
		// this container's instance name.
		if(isApplyBrowserFilter(container)){
			good = rptEngineEnv.getBrowseFilter(container.getInstName()) != null;
		}
		return good;
	}
	
	public boolean isApplyBrowserFilter(IDataContainer container){
		boolean good = false;
		DataSet t = ScheduleTools.getRawQueryDataSet(container);
		// False when the container has no data set or its data set has no center entry.
		if(t != null){
			String dataSetName = t.getName();
			DataSetCenter dc = getReportSetCenter().getDataSetCenter(dataSetName);
			if (dc != null)
				good = dc.isApplyBrowseFilter();
		}
		return good;
	}
	
}
