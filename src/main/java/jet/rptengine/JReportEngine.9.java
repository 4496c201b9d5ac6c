package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.formula.JavaFormula;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.ReportTools;
import jet.universe.engine.UQueryEngine;
import jet.util.CPUToken;
import jet.util.IntKeyHashtable;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

/**
 * Main report engine; a non-null CPU token registers this engine with the token through setToken.
 */
public class JReportEngine extends JEngineInitializer 
	implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    protected CPUToken token;
    /**
     * Becomes false once a non-null token is set and is never reset to true, even if
     * setToken(null) is called later.
     */
    protected boolean tokenNull = true;
    private Vector TYPE_CONTAINER_FILTER_IEXPRESSION;
    private Vector TYPE_CONTAINER_FILTER_LINKINFO;
    private Hashtable TYPE_CONTAINER_FILTER_RUNTIMEOSF;
    private IntKeyHashtable TYPE_CONTAINER_FILTER_SUBLINK  = new IntKeyHashtable();
    private IntKeyHashtable TYPE_JAVAFORMULA_BV = new IntKeyHashtable();
	protected GTAccessor gtAccessor = null;
    private boolean activeCount = false;
   
 	protected boolean bRestart = false;
 	
    
    /**
     * Returns null when no class info is registered under the name or the formula cannot be built;
     * any Throwable is logged at error level 2 and swallowed.
     */
    public JavaFormula getCFJavaFormula (String sCFFormulaName) {
	    JavaFormula jvFormula = null;	
	    try {
			RptRuntimeDataSourceInfo rtDsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(sCFFormulaName);
			if (rtDsInfo != null) { 
			 	jvFormula = buildJavaFormula(rtDsInfo.getCFJavaFormulaClass());
			} // end if
	    } catch (Throwable t) {
			if(JRLog.isError(2)) JRLog.error(2, t);
	    } // end try catch
	    return jvFormula;
	} // end getCFJavaFormula
	/**
     * set CPU token to report engine .
     * @param token CPU token for this engine
     */
    public void setToken(CPUToken token) {
        this.token = token;
        // Only a non-null token is registered, so a null token leaves tokenNull as it was.
        if (token != null) {
            tokenNull = false;
            token.register(this);
        }
    }

    public int getIOTime() {
        return 0;
    }

	
	/**
	 * Method getDataIOTime
	 * @return the IO time of the query built for the given container
	 * @throws JRStopEngineException
	 */
	public long getDataIOTime(IDataContainer dc)
		throws JRScheduleException, JRStopEngineException {
		long dataIOTime = 0;
		try {
			// HDS data sets always report zero IO time and never query the data service.
			if(ScheduleTools.getRawQueryDataSet(dc) instanceof JetRptHDSDataSet) 
				return dataIOTime;
			if (getDataService() != null)
	{
				int qIndex = getQueryId(dc);
				dataIOTime = getDataService().getIOTime(qIndex);
			}
		}
		catch (DSException e) {
			// Data service failures are wrapped as schedule error 225001, naming the container.
			throw new JRScheduleException(225001,new String[]{
						" DataContainer ["+dc.getInstName()+"]"},e);
		}
		return dataIOTime;
	 }
    public void addFinishedListener(FinishedListener listener) {
        // Created lazily; a listener already present by equals() is not added a second time.
        if (TYPE_CONTAINER_FILTER_IEXPRESSION == null) {
            TYPE_CONTAINER_FILTER_IEXPRESSION = new Vector(3);
        }
        if (!TYPE_CONTAINER_FILTER_IEXPRESSION.contains(listener)) {
            TYPE_CONTAINER_FILTER_IEXPRESSION.addElement(listener);
        }
    }
    public void addRefreshListener(EngineRefreshListener listener) {
        if (TYPE_CONTAINER_FILTER_LINKINFO == null) {
            TYPE_CONTAINER_FILTER_LINKINFO = new Vector(3);
        }
        if (!TYPE_CONTAINER_FILTER_LINKINFO.contains(listener)) {
            TYPE_CONTAINER_FILTER_LINKINFO.addElement(listener);
        }
    }

    /**
     * Returns null here, while getWhereCnd returns an empty string, so callers must handle both.
     */
    public String getInnerJoinCnd(){
       return null;
    }

    public String getWhereCnd(){
        return "";
    }
    
    public UQueryEngine getQueryEngine() {
    	return null;
    }

	public IntKeyHashtable getColsInRptTable () {
	    return TYPE_CONTAINER_FILTER_SUBLINK;	    
	}

	public IntKeyHashtable getWidthFldInTable () {
	    return TYPE_JAVAFORMULA_BV;	    
	}
    
	/** return the sub report panel mapped to the given instName. */
	public JetRptReportPanel getSubReportPanel (String sInstName ) {
	    // Returns null until a panel table has been set.
	    if (TYPE_CONTAINER_FILTER_RUNTIMEOSF != null)
		return (JetRptReportPanel) TYPE_CONTAINER_FILTER_RUNTIMEOSF.get(sInstName);
	    else
		return null;
	}
    
	/**
	 * Returns a new Vector; its order follows Hashtable enumeration, not insertion order.
	 */
	public Vector getSubReportPanels () {
	    Vector vec = new Vector();
	    if (TYPE_CONTAINER_FILTER_RUNTIMEOSF != null) {
		Enumeration e = TYPE_CONTAINER_FILTER_RUNTIMEOSF.elements();
		while (e.hasMoreElements())
		    vec.addElement(e.nextElement());
	    }
	    return vec;
	}


	/** set the sub report panels, keyed by instance name plus ".cls" */
    public void setSubReportPanel (Vector vec) {
	    // A null vector leaves the current table unchanged; otherwise old entries are cleared so
	    // the table holds only the given panels.
	    if (vec != null) {
			if (TYPE_CONTAINER_FILTER_RUNTIMEOSF == null)
				TYPE_CONTAINER_FILTER_RUNTIMEOSF = new Hashtable();
			else if (TYPE_CONTAINER_FILTER_RUNTIMEOSF.size() > 0)
				TYPE_CONTAINER_FILTER_RUNTIMEOSF.clear();
			for (int iC = 0; iC < vec.size(); iC++) {
				JetRptReportPanel panel = (JetRptReportPanel)vec.elementAt(iC);
				String strPanelInstName = panel.getInstName();
				String sPrefix = ".cls";
				// A panel named "sub1" is stored under "sub1.cls", so getSubReportPanel must be
				// called with the suffixed name.
				TYPE_CONTAINER_FILTER_RUNTIMEOSF.put(strPanelInstName + sPrefix, panel);
			}
	    }
	}

	/** set the sub report panels table */
	public void setSubReportPanel (Hashtable hs) {
		// The caller's table is kept by reference, with whatever keys the caller used.
		TYPE_CONTAINER_FILTER_RUNTIMEOSF = hs;
	}

    /** called when display report in linked panel. **/
    public void setLinkedRpt (boolean bLinked) {
		activeCount = bLinked;
	}


    private boolean addReferParamToVsortParams = false;

    public void setLocalSort (boolean b) {
		addReferParamToVsortParams = b;
	}
    

	protected Vector getColumnNameInSubLinks(List subVec,int type)
	throws JRScheduleException {		
		String[] colNameInSubLink = EngineTools.getSubColNameInSubLinks(subVec,type);
		Vector namelist = EngineTools.buildColNameDataResourceTypeInfo(colNameInSubLink,null,null);
		return namelist;		
	}

	/**
	 * collect the parsed mapping fields of the container, plus the column names
	 * of the pre- and reprocess descriptions of its group models.
	 */
	public Vector getMappingFldsInTemplate(IDataContainer dc){
		// Stays null when the container has no info or a JRScheduleException is logged.
		Vector mappingExps = null;

		try {
			dc = checkDataContainer(dc);
			ContainerInfo info = getReportViewCenter().getContainerInfo(dc.getInstName());
			if (info != null){
				Vector tempInfo  =info.getParseMappingFlds();
				if (tempInfo != null)
					mappingExps = (Vector) tempInfo.clone();
				else
					mappingExps = new Vector();
				GroupModel groupModel = info.getGroupModel();
				if (groupModel != null) {
					DbColDesc preColDesc = null;
					DbColDesc[] reColDescs = null;
					// Follows the nextToMe chain, adding each model's preprocess column and every
					// reprocess column.
					for(GroupModel gm=groupModel;gm!=null;gm=gm.nextToMe()){
						preColDesc = gm.getPreprocess();
						if(preColDesc != null)
							ReportTools.addMappingNames(mappingExps,preColDesc.getColName());
						reColDescs = gm.getReprocess();
						if(reColDescs != null)
							for(int i=0;i<reColDescs.length;i++)
								ReportTools.addMappingNames(mappingExps,reColDescs[i].getColName());
					}
							
				}
			}
		} catch (JRScheduleException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}

		return mappingExps;
	}

	public Vector getCurrGroupLevelValue(IDataContainer dc) {
		FormulaQueue queue = getFormulaQueue(dc);
		return ReportTools.getGroupLevelValue(queue,0);
	}
	
	/**
	 * True when the sub report is shared in the view center. Inside a JSubReportEngine the key is
	 * this engine's toString plus "_" plus the sub report name; otherwise it is the sub report
	 * name alone.
	 */
	private boolean bRestart(JetRptSubReport rsubrpt){
		String instName = null;
		JRptSetEngine engine = getRptSetEngine();		
		ReportViewCenter vc;
		if(engine instanceof JSubRptSetEngine){
			// A sub report set engine uses the main view engine's center, so shared entries are
			// looked up in one place.
			vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
		}else 
			vc = getReportViewCenter();
		if (this instanceof JSubReportEngine) {
			instName = toString() + "_" + rsubrpt.getInstName();
		}else 
			instName = rsubrpt.getInstName();				
		if(vc.isShared(instName))			
			return true;
		else
			return false;
	}
	
	/**
	 * Non-shared sub reports are looked up by instance name in this engine's view center, shared
	 * ones in the main center. When none is found, beforeRun throws if a miss was recorded;
	 * otherwise null is returned.
	 */
	public JSubReportEngine getSubReportEngine(JetRptSubReport rptSR)
		throws JRSubReportMissedException {
		JSubReportEngine se = null;
		boolean valid = bRestart(rptSR); 
		if(!valid){			
			se = getReportViewCenter().getSubReportEngine(rptSR.getInstName());			
		}else if (valid){
			
			valid = true;	
			JRptSetEngine engine = getRptSetEngine();
			ReportViewCenter vc;
			if(engine instanceof JSubRptSetEngine){
				vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
			}else 
				vc = getReportViewCenter();
			se = vc.getSharedSubReportEngine(rptSR);
		}				
		if (se == null){
			beforeRun(rptSR,valid);
		}
		return se;
	}
	
	private void beforeRun(JetRptSubReport rptSR,boolean bshared)
		throws JRSubReportMissedException {
		JRptSetEngine engine = getRptSetEngine();
		ReportViewCenter vc;
		if(engine instanceof JSubRptSetEngine){
			vc = ((JSubRptSetEngine) engine).getMainViewEngine().getReportViewCenter();
		}else 
			vc = getReportViewCenter();		
		ReportCenter rpc = vc.getRptCenter();
		if (bshared) {			
			// The shared key is the report set path followed directly by the report set name, with
			// no separator added.
			String rptSetName = rptSR.reportSet.get();
			String path = vc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();
			StringBuffer itemName = new StringBuffer();
			itemName.append(path);
			itemName.append(rptSetName);
			Exception e = rpc.getMissedSharedSubReportException(itemName.toString());
			if (e != null)
				throw new JRSubReportMissedException(220051, e);
		} else {
			Exception e = rpc.getMissedNoSharedSubReportException(rptSR.getInstName());
			if (e != null)
				throw new JRSubReportMissedException(220051, e);
		}
	}
	
	/**
	 * Returns true only when strGroupName matches the panel's own group or a group before it in
	 * the chain. Two names match when they are equal or when one is the other followed by
	 * AggDesc.delim and more text.
	 */
	public boolean checkBreakNameValidationInTemplate(JetObject jober, String strGroupName) {
	    //to check the validation of the broken group
		boolean bHasCtlContainer = false;
		JetRptObject tmp = EngineTools.getGroupTemplateByObject(jober);
		JetRptSection tmpSection = null;
		if (tmp instanceof JetRptSection) {
		    tmpSection = (JetRptSection)tmp;
		} else {
		    return bHasCtlContainer;
		}
		if (tmpSection == null 
		    || tmpSection.getParent() == null
		    || !(tmpSection.getParent() instanceof JetRptGroupPanel)) {

		    return bHasCtlContainer;
		}
		
		
		JetRptGroupPanel jrptgrpPanel = (JetRptGroupPanel)tmpSection.getParent();
		String strGrpName = "";
		GroupModel grpModel = null;
		IDataContainer dc = getContainerByObject(jober);
		if (dc!=null)
		{
			ContainerInfo cInfo = getReportViewCenter().getContainerInfo(dc.getInstName());
			if (cInfo!=null)
			{
				grpModel = cInfo.getGroupModel();
				//get the group name of the panel
				String[] uniNames = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
					jrptgrpPanel,rptEngineEnv.getUniverse(),cInfo.getDataSourceName(),
						 cInfo.getQueryName(),cInfo.getBLName());
				// Only the first based group-by name of the panel is used.
				strGrpName = uniNames[0];
			}
		}
		// A blank panel group name or a missing group model gives false.
		if (strGrpName == null || strGrpName.trim().length()==0) return bHasCtlContainer;
		if (grpModel == null) return bHasCtlContainer;
		String tmpGrpName;
		// Positions grpModel at the panel's group; if nothing matches, grpModel ends as null and
		// the search below is skipped.
		do {//skip to find the group

			tmpGrpName = grpModel.getFullGroupByName();
			if ( tmpGrpName.equals(strGrpName) 
				|| tmpGrpName.startsWith(strGrpName+AggDesc.delim)
				|| strGrpName.startsWith(tmpGrpName+AggDesc.delim) ) {
			    break;
			}
			grpModel = grpModel.nextToMe();
		}while (grpModel!=null);
        
        //look for strGroupName among the panel's group and its outer groups.
        while (grpModel != null) {
            tmpGrpName = grpModel.getFullGroupByName();
            if (tmpGrpName.equals(strGroupName) 
				|| tmpGrpName.startsWith(strGroupName+AggDesc.delim)
				|| strGroupName.startsWith(tmpGrpName+AggDesc.delim) ) {
			    //strGroupName is a valid group name 
			    bHasCtlContainer = true;
			    break;
			}
			grpModel = grpModel.prevGroupModel();
        } //end while
		return bHasCtlContainer;	
		
	}
	
	public int getQueryIndex(IDataContainer dc, Group thisGrp) 
                throws JRScheduleException,JRStopEngineException {	
	    return gtAccessor.getQueryIndex(dc, thisGrp);
	}
	
	/**
	 * get the datatable's  queryId which build based on this container.
	 * @return
	 * @throws JRStopEngineException
	 */
	public int getQueryId(IDataContainer dc)
		throws JRScheduleException,JRStopEngineException{
				// Timing is taken only when trace level 5 is enabled.
				long start = 0;
				if (JRLog.isTrace(5)) {
					start = System.currentTimeMillis();
				}
				IDataContainer dco = checkDataContainer(dc);
				int queryId = -1;
				// Requires gtAccessor to be set; unlike getQueryIndex(dc, int), there is no null
				// check here.
				queryId = gtAccessor.getCurrQueryId(dco);
				if(JRLog.isTrace(5)) {
					long end = System.currentTimeMillis();
					end = end - start;				
					JRLog.trace(5, 5225019,
								new Object[]{ name(), dc.getInstName(), 
											  new Integer(queryId), new Long(end).toString()
					});
				}				
				return queryId;
	}
                
	/**
	 * @param dc the dataContainer is relation to the query.
	 * @param leafId the leaf group id
	 */
	public int getQueryIndex(IDataContainer dc, int leafId)
		throws JRScheduleException,JRStopEngineException {		
		int iQryIndex = -1;
		long start = 0;
		if (JRLog.isTrace(5)) {
		    start = System.currentTimeMillis();
		}
		if (gtAccessor != null) {
		    iQryIndex = gtAccessor.getQueryIndex(dc,leafId);
		 }
		// Both a missing accessor and a -1 result raise error 225025 with the container and leaf
		// id.
		if(iQryIndex == -1) {
			throw new JRScheduleException(225025, new Object[]{dc.getInstName(), new Integer(leafId)},null);
		}
		if(JRLog.isTrace(5)) {
		    long end = System.currentTimeMillis();
		    end = end - start;				
		    JRLog.trace(5, 5225021,
						   new Object[]{name(), dc.getInstName(), 
								 new Integer(leafId), new Integer(iQryIndex),
								 new Long(end).toString()
		    });
		}		
        return iQryIndex;
    } 
	
	
    String getRptEngineInfo() {
        int iType = rptEngineEnv == null ? -1 : rptEngineEnv.getType();
        // Gives for example " type = 3(rs /title)" followed by this engine's toString; the type is
        // -1 without an environment.
        return " type = " + iType + getRptInfo() + this;
    }

    String getRptInfo() {
        String rsName = getRptSetInstName();
        String rptDisplayName = rptReport == null ? null : rptReport.getDisplayName();
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append(rsName);
        sb.append(" /").append(rptDisplayName);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String name() {
        String rptInfo = getRptEngineInfo();
        return "[MainEngine " + rptInfo + "]: ";
    }
    
	/**
	 * build and init JavaFormula 
	 * @param javaFormula the formula class
	 * @return JavaFormula 
	 * @exception JRScheduleException
	 */
	public JavaFormula buildJavaFormula(Class javaFormula) throws JRScheduleException {
	    JavaFormula jf = null;
	    Exception ex = null;
	    try {
            // A null class yields null. Instantiation and access failures are logged at level 2
            // and also yield null.
            if (javaFormula != null) {
			 	jf = (JavaFormula) (javaFormula.newInstance());
		    } // end if
	    } catch (InstantiationException e) {
			ex = e;
	    } catch (IllegalAccessException e) {
			ex = e;
	    } finally {
			if (ex != null && JRLog.isError(2)) JRLog.error(2, ex);
	    }	    
	    return jf;
    }
	/**
	 * Method getEngineKeyWord
	 * @return
	 */
	public String getEngineKeyWord(){
		return getReportViewCenter().getEngineKeyWord();
	}

	/**
	 * get the value list of the given field from the queries currently used
	 * by the container.
	 * @param ds
	 * @param fldName
	 * @param withSubGrd use the component queries
	 * @param bReport
	 * @return the value list, or null when there are no queries
	 * @throws JRScheduleException
	 */
	public JDbBufferData getValueList(IDataContainer ds, String fldName,
		boolean withSubGrd, boolean bReport)
		throws JRScheduleException, JRStopEngineException {
			
		JDbBufferData jdb = null;
		try {
			IDataContainer dco = checkDataContainer(ds);
			// Returns null for a null container and, below, when there are no query ids.
			if (dco == null)
			return jdb;
			ContainerInfo ci = getContainerInfo(dco.getInstName());
			List curQueryIds = null;
			int size = 0;
			
			//需要根据当前Conainer指向的查询IDs查询当前数据.
			if(!withSubGrd) {
				curQueryIds = getCurQueryIds(ds);
			}else {
				curQueryIds = buildColNameDataResourceTypeInfo(ds);	
			}
			if (curQueryIds != null && curQueryIds.size() > 0)
				size = curQueryIds.size();
			else
			return null;
			String hdsBranchName="";
			// For HDS, picks the first branch equal to fromBranch, starting with fromBranch plus
			// ".", or blank, or the first branch when fromBranch is blank. If none matches, the
			// last branch name is kept.
			if(ci.dataSetType == ci.DATASET_HDS){
				String fromBranch = ReportTools.getAvailableBranch(fldName,ci.getFldToBranch(),ci.getFmlToBranch());
				Vector branchNames = ci.getBranchNames();
				if(branchNames != null){
					for(int i=0;i<branchNames.size();i++){
						hdsBranchName = (String)branchNames.elementAt(i);
						if (hdsBranchName.startsWith(fromBranch+".")||
								hdsBranchName.equals(fromBranch)||(hdsBranchName.trim().length()==0)||
								(fromBranch.trim().length()==0))
							break;
					}
				}
			}
			// Non-HDS component queries get their value list straight from the data service across
			// all ids.
			if (ci.dataSetType != ci.DATASET_HDS && withSubGrd) {
				int[] qIds = new int[size];
				for (int i = 0; i < size; i++) {
					Integer intr = (Integer) curQueryIds.get(i);
					qIds[i] = intr.intValue();
				}
				return getDataService().getValueList(qIds, fldName, bReport);
			}
			if (ds instanceof JetRptCTCrossTab && ci.dataSetType != ci.DATASET_HDS) {
				CrosstabDataResult[] crosstabDataResult = new CrosstabDataResult[size];
				for(int i = 0;i< size;i++){
                    Integer integer = (Integer) curQueryIds.get(i);
					int qId = integer.intValue();
					crosstabDataResult[i] = getDataService().getCrosstabResult(qId);
				}
                
				jdb = GroupTool.getCrosstabValueList(crosstabDataResult, fldName, 
                          bReport, rptEngineEnv.getResourceStore());
			} else {
				Group[] groupIdSet = null;
				GroupModel[] subGrdIdSet = null; //use subgroup to get valuelist
				
				groupIdSet = new Group[size];
				subGrdIdSet = new GroupModel[size];

				for (int i = 0; i < size; i++) {
                    Integer intr = (Integer) curQueryIds.get(i);
					int qId = intr.intValue();
					JQuery jQuery = getDataService().getQuery(qId);
					groupIdSet[i] = getDataService().getResult(qId);
					// Waits for the whole result before reading its group model; the stop check
					// after each wait throws 225026 instead of building a partial list.
					groupIdSet[i].waitWholeReady();
					if (isStopping()) {
						if(JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(225026,
						new String[] { "engine is stopped when getting value list." }, null);
					}
					GroupModel currGpModel = groupIdSet[i].getGroupModel();
					if (ci.dataSetType == ci.DATASET_HDS) {
						LeafGroupList leafList = (LeafGroupList)((JHDSQuery)jQuery).getRecordModel()
								.getGroupables().get(hdsBranchName);
						if (leafList != null) {
							currGpModel = leafList.getLeafModel();
						} else {
							currGpModel = currGpModel.getLeaf();
						}
					} else {
						currGpModel = currGpModel.getLeaf(); 
					}
					subGrdIdSet[i] = currGpModel;        
				}
                
                // Non-HDS component queries returned earlier, so this branch is reached only for
                // HDS data sets.
                if(withSubGrd) {
				    jdb = GroupTool.getOriginalValueList(groupIdSet, subGrdIdSet, 
							       fldName, bReport, rptEngineEnv.getResourceStore());	
				    
				}else {                    
                    jdb = GroupTool.getValueList(groupIdSet, subGrdIdSet,
                            fldName, bReport, rptEngineEnv.getResourceStore());
                            
				}
			}
		
		} catch (DSException e) {
			throw new JRScheduleException(225001,new String[]{
						" DataContainer ["+ds.getInstName()+"]"},e);
		}
		return jdb;
	}
	
	/**
	 * get the component query ids used by the container.
	 * @param ds
	 * @return
	 * @throws JRScheduleException
	 */
	private List buildColNameDataResourceTypeInfo(IDataContainer ds) throws JRScheduleException {
		List list = null;
		IDataContainer dco = checkDataContainer(ds);
		list = gtAccessor.getComponentQueryIds(dco);
		return list;
	}

	public List getCurQueryIds(IDataContainer ds) throws JRScheduleException {
		List list = null;		
		IDataContainer dco = checkDataContainer(ds);
		list = gtAccessor.getCurQueryIds(dco);	
		return list;	
	}
    
	public List getQueryIds(IDataContainer ds, boolean isComp) 
		throws JRScheduleException {
		List list = null;
		// Unlike getCurQueryIds, this returns null when no accessor is set.
		if(gtAccessor == null) {
			return null;
		}
		IDataContainer dco = checkDataContainer(ds);
		if(isComp) {
			list = gtAccessor.getComponentQueryIds(dco);		
		}else {		    
			list = gtAccessor.getDataQueryIds(dco);		    
		}
		return list;
	}
	
	/** close the component or data query directly */
	public void closeQuerysForSelf(String cmp, boolean isComp) throws JRScheduleException{				
		// Does nothing when no accessor is set.
		if(gtAccessor != null) {
			if(isComp) {
				gtAccessor.closeComponentQuery(cmp);
			}else {
				gtAccessor.closeDataQuery(cmp);
			}
		}		
	}


	/** release all of the data results. */
	public void closeAllGroups() {
		if(JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "closeAllGroups() begin at:" +
				new Timestamp(System.currentTimeMillis())
			);
		}
		// Without an accessor, nothing is released.
		if (gtAccessor != null)
			gtAccessor.closeAllDataResults();
	}
}
