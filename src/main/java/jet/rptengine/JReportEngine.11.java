package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.nls.NLSApplyParam;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
    implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    protected JCommunicator communicator;
    private StreamEngine streamEngine;
    private ArrayList allThreads;
	protected GTAccessor gtAccessor = null;
    protected boolean canUsed = true;
    protected JDataService dataService;

    /**
     * Fills the given info with the threads, id, name and the stream/export engine infos.
     *
     * @param re ReportEngineInfo
     */
    public void getReportEngineInfo(ReportEngineInfo re) {
        // Thread, stream engine and export engine infos are only filled in when they exist. The id
        // and name are always set.
        if (allThreads != null)
            re.setAllThreads( (Thread[])allThreads.toArray(new Thread[0]));
        re.setEngineID(id);
        re.setEngineName(this.getRptViewName());
        if (streamEngine != null) {
            StreamEngineInfo sei = new StreamEngineInfo();
            streamEngine.getStreamEngineInfo(sei);
            re.setStreamEngineInfo(sei);
        }
        if (communicator != null) {
            ExportEngineInfo eei = new ExportEngineInfo();
            communicator.getExportEngineInfo(eei);
            re.setExportEngineInfo(eei);
        }
    }

    public int getLimitedRecNum() {
        return getRptSetEngine().getLimitedRecNum();
    }

    public JReportEngine getMainReportEngine() {
        return this;
    }

    /**
     * to get the parameter names used in DataContainer<br>
     *
     * @param dc IDataContainer
     * @return String[]
     */
    public String[] getParamNameList(IDataContainer dc) {
        // Returns null rather than an empty array for containers other than sections and tables,
        // when checkDataContainer yields null, and when no parameters are buffered.
        String[] result = null;
        if ((dc instanceof JetRptSectionObject) ||	    	
       (dc instanceof JetRptNewTable)) {

            try {
                //get this datacontainer
                dc = checkDataContainer(dc);

                if (dc == null)
                    return result;

                ContainerInfo cInfo = getContainerInfo(dc.getInstName());
                MappingFldsParseTool rpm
                    = cInfo.getParseEngine();
                if (rpm != null) {
                  Set keys = rpm.getParamsBuff().keySet();
                  if (keys != null && keys.size() > 0) {
                    result = (String[]) keys.toArray(new String[0]);
                  }
                }
            }
            catch (JRScheduleException canNeverOccur) {
                if (JRLog.isError(2))
                    JRLog.error(2, canNeverOccur);
            }
        }
        return result;
    }

    public int getSortMemorySize() {
        return getRptSetEngine().getSortMemorySize();
    }


    // whether the container's template can be cached for the given parameter
    private boolean canCacheTempl(ContainerInfo cInfo, int staParmNo) {
      boolean flag = cInfo.isCacheTempl();
      if (flag) {
        boolean withDataSetP = false;
        Vector dataSetPs = cInfo.getDataSetP();
        if (dataSetPs != null && dataSetPs.size() > 0)
          withDataSetP = true;
        // Caching stays allowed unless the container has data set parameters and gtAccessor
        // reports that this parameter value is not cached. gtAccessor must be set whenever both of
        // those conditions can hold.
        if ( withDataSetP &&gtAccessor.isNoCachedByPValue(staParmNo) )
          flag = false;
      }
      return flag;
    }


    /**
     * Update ReportTemplate and variables
     *
     * @param reportTemplat JetRptReport Object
     */
    public synchronized void updateRptTemplateAbso(JetRptReport reportTemplat) {
        if (JRLog.isTrace(5))
            JRLog.trace(5,
                        name() + " *** updateRptTemplateAbso in report enigne ( " +
                        EngineTools.printObject(reportTemplat) + " )");
        // Only the template reference is replaced. rptReportRun is left as it is, and the trace
        // after the update logs both so they can be compared.
        if (rptReport != reportTemplat) {
            rptReport = reportTemplat;
        }

        if (JRLog.isTrace(5))
            JRLog.trace(5, name() +
                        " *** the current report template in report enigne after updateRptTemplateAbso is:  " +
                        "rptReport = "
                        + EngineTools.printObject(rptReport) +
                        ", rptReport_Run = "
                        + EngineTools.printObject(rptReportRun));
    }

	/*
	 Collects the action relation infos involved by each given container and its data level.
	*/
    public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] acts) throws
        JRScheduleException, JRStopEngineException {
        Vector tmpRetV = new Vector();
        for (int i = 0; i < acts.length; i++) {
            IDataContainer dc = acts[i].getContainer();
            // Entries without a container are skipped. Results keep the input order and are not
            // de-duplicated.
            if (dc != null) {
                this.parseContainer(dc, acts[i].getDataLevel(), tmpRetV);
            }
        }
        ActionRelationInfo[] retInfo = (ActionRelationInfo[]) tmpRetV.
            toArray(new ActionRelationInfo[0]);
        return retInfo;
    }

    /**
     * According to the CO, find the involved actionrelationinfo  <br>
     * @param dc IDataContainer, which could be any type <br>
     * @param ownerCO IDataContainer <br>
     * @return Vector
     */
    public Vector parseTemplate(IDataContainer dc, IDataContainer ownerCO) throws
        JRScheduleException, JRStopEngineException {
        Vector curRP = new Vector();
        String strIName = dc.getInstName();
        ownerCO.getInstName();
        String[] inames = getAllDataContainerNodes();
        ContainerInfo pCI = null;
        String pName = null;
        // Same scan as in parseContainer. pName ends up as the parent of dc when dc is itself a
        // container, as the including container when dc is nested, and stays null when neither
        // holds. Nodes without ContainerInfo throw 225005.
        for (int i2 = 0; i2 < inames.length; i2++) {
            String name_i = inames[i2];
            pCI = getReportViewCenter().getContainerInfo(name_i);
            if (pCI == null)
                throw new JRScheduleException(225005,
                                              new String[] {name_i}, null);
            if (pCI.getContainer().getInstName().equals(strIName)) { //that's the parent
                if (pCI.getParentContainer() != null)
                    pName = pCI.getParentContainer().getInstName();
                break;
            }
            else { //it is included in parents
                if (pCI.includingDC.contains(strIName)) {
                    pName = pCI.getContainer().getInstName();
                    break;
                }
            }
        }

        //add dc
        curRP.addElement(new ActionRelationInfo(dc, (ActionRelationInfo.DataLevel_R1)));
        curRP.addElement(new ActionRelationInfo(dc, (ActionRelationInfo.DataLevel_R2)));
        //add child container
        String[] children = getReportViewCenter().getDescendant(strIName);

        for (int m = 0; m < children.length; m++) {
            IDataContainer idc = (IDataContainer) rptReport.nameToObject(
                children[m]);
            curRP.addElement(new ActionRelationInfo(idc, (ActionRelationInfo.DataLevel_R1)));
            curRP.addElement(new ActionRelationInfo(idc, (ActionRelationInfo.DataLevel_R2)));
        }
        if (pName != null) { //read all parents of dc
            IDataContainer idc = (IDataContainer) rptReport.
                nameToObject(pName);
            curRP.addElement(new ActionRelationInfo(idc,
                (ActionRelationInfo.DataLevel_R1))); //d1
            curRP.addElement(new ActionRelationInfo(idc,
                (ActionRelationInfo.DataLevel_R2))); //d2
            this.parseContainer(getReportViewCenter().
                                getContainerInfo(pName).
                                getParentContainer(), idc, true);
        }

        return curRP;
    }

    /**
     * Adds the action relation infos involved by the container at the given data level.
     *
     * @param dc IDataContainer
     * @param dataLevel int
     * @param tmpRetV Vector
     */
    public void parseContainer(IDataContainer dc, int dataLevel,
                               Vector tmpRetV) throws JRScheduleException,
        JRStopEngineException {
        Vector curRP = tmpRetV;
        String strIName = dc.getInstName();
        int caption = 0;
        String strCO = null;
        String[] inames = getAllDataContainerNodes();
        ContainerInfo pCI = null;
        boolean hasName = false;
        boolean hasProperty = false;
        // The first match ends the scan, so the order of getAllDataContainerNodes decides which
        // owner wins if a name is included in several containers. A node without ContainerInfo
        // aborts the whole call with error 225005, even when a later node would have matched.
        for (int i2 = 0; i2 < inames.length; i2++) {
            String name_i = inames[i2];
            pCI = getReportViewCenter().getContainerInfo(name_i);
            if (pCI == null)
                throw new JRScheduleException(225005,
                                              new String[] {name_i}, null);
            if (pCI.getContainer().getInstName().equals(strIName)) { //that's the parent
                hasProperty = true;
                caption = 0;
                if (pCI.getParentContainer() != null)
                    strCO = pCI.getParentContainer().getInstName();
                break;
            }
            else { //it is included in parents
                if (pCI.includingDC.contains(strIName)) {
                    caption = 1;
                    strCO = pCI.getContainer().getInstName();
                    hasProperty = true;
                    break;
                }
            }
        }

        hasName = false;
        if (rptReport.nameToObject(strIName) != null)
            hasName = true;

        boolean isAloneID = false;
        // isAloneID can only be true for objects still present in rptReport. For a removed object
        // it stays false.
        if (hasName)
            isAloneID = !checkDataContainerNode(dc, true, true);

        IDataContainer tmpDc = null;
        // tmpDc is the including or parent container when one was found. Otherwise, for a named dc
        // without ContainerInfo, it is the data container that dc resolves to. It stays null when
        // the scan matched dc itself and dc has no parent container.
        if (strCO != null) {
            tmpDc = (IDataContainer) rptReport.nameToObject(strCO);
        }
        else if (hasName) {
            if (!hasProperty) { //this is separately cached
                tmpDc = ObjectLogicFactory.getDataContainerLogic().
                    getDataContainer( (JetObject) dc, true);
                tmpDc = checkDataContainer(tmpDc);
            }
        }

        // Outcome table, with caption 0 meaning dc has its own ContainerInfo and caption 1 meaning
        // dc is only included in the container strCO. At R1, caption 0 adds dc at R2 plus tmpDc at
        // R1 when isAloneID, else dc at R1. Caption 1 adds tmpDc at R1 only when not isAloneID. At
        // R2, caption 0 adds dc at R2, plus tmpDc at R1 when isAloneID. Caption 1 always adds
        // tmpDc at R1. Any other dataLevel adds nothing.
        if (hasProperty) { //has relative containers
            if (hasName) { //exists this object
                // At R1, an object only included in another container contributes its owner only
                // when it is not isAloneID. At R2 the owner is added either way.
                if (dataLevel == ActionRelationInfo.DataLevel_R1) {
                    if (caption == 0) {
                        if (isAloneID) {
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                        else { //not alone id
                            //add dc with D1
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                    }
                    else if (!isAloneID) {
                        //add tmpDC with D1
                        curRP.addElement(new ActionRelationInfo(tmpDc,
                            (ActionRelationInfo.DataLevel_R1))); //d1
                    }
                }
                else if (dataLevel == ActionRelationInfo.DataLevel_R2) {
                    if (caption == 0) {
                        if (isAloneID) {
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                        else { //not alone id
                            //add dc with D2
                            curRP.addElement(new ActionRelationInfo(dc,
                                (ActionRelationInfo.DataLevel_R2))); //d2
                        }
                    }
                    else {
                        // Both branches add the owning container at R1, so isAloneID has no effect
                        // for included objects at R2.
                        if (isAloneID) {
                            //add tmpDC with D1

                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1

                        }
                        else { //not alone id
                            //add tmpDC with D1
                            curRP.addElement(new ActionRelationInfo(tmpDc,
                                (ActionRelationInfo.DataLevel_R1))); //d1
                        }
                    }
                }
            }
            else { //has no such object
                // An object no longer in the report contributes only when it had its own
                // ContainerInfo, and then only at R2.
                if (caption == 0)
                    curRP.addElement(new ActionRelationInfo(dc,
                        (ActionRelationInfo.DataLevel_R2))); //d2
            }
        }
        else if (hasName && isAloneID) { //add tmpDc with D1
            // Without any ContainerInfo, only a named, isAloneID object contributes, and it does
            // so through the data container that it resolves to.
            curRP.addElement(new ActionRelationInfo(tmpDc,
                (ActionRelationInfo.DataLevel_R1))); //d1
        }

    }


    /**
     * Get the map of ctFormulas and their required filed fmls
     *
     * @param dc IDataContainer
     * @return Hashtable
     */
    public Hashtable getCtFormulaQueue(IDataContainer dc) {
        Hashtable tmpHt = null;
        Hashtable ht = null;

        try {
            dc = checkDataContainer(dc);
            ContainerInfo cInfo = getContainerInfo(dc.getInstName());
            if (cInfo != null)
                tmpHt = cInfo.getCTFldFmlQueue();
        }
        catch (JRScheduleException canNeverOccur) {
            if (JRLog.isError(2))
                JRLog.error(2, canNeverOccur);
        }

        // Returns null when the container has no ContainerInfo or no queue. Each key name must
        // resolve to a report object, since Hashtable rejects null keys.
        if (tmpHt != null) {
            ht = new Hashtable();
            Vector fldAr = null;
            String strName = null;
            //convert names to their report objects
            for (Enumeration em = tmpHt.keys(); em.hasMoreElements(); ) {
                strName = (String) em.nextElement();
                fldAr = (Vector) tmpHt.get(strName);
                ht.put(rptReport.nameToObject(strName), fldAr);
            }
        }
        return ht;
    }


    private JetRptReport rptReportRun = null;

    /**
     * Collects the parameter names of the data set and of the query.
     */
    private Vector getDataSetQueryParamNames(String dataSetName, String
                                   currentContainer, String currentQuery) throws
        JRScheduleException {
        if (JRLog.isTrace(7))
            JRLog.trace(7,
                        name() + "getDataSetQueryParamNames(containerName) for dataSetName " +
                        dataSetName + "begin at:" +
                        (new Timestamp(System.currentTimeMillis())));
        // Data set parameters come first, then query parameters. Duplicates are kept. The result
        // is never null and may be empty.
        Vector formulaPs = new Vector();
        JRptSetEngine rptSetEngine = this.getRptSetEngine();
        if (dataSetName != null){
          String[] dataSetParams = rptSetEngine.getReportSetCenter().
              getDataSetParamsWithCache(dataSetName);
          if (dataSetParams != null) {
            formulaPs.addAll(Arrays.asList(dataSetParams));
          }
        }
        // Query parameters are looked up only when both the container and the query name are
        // given, and always through the main report set engine.
        if ( (currentContainer != null) && (currentQuery != null)){
          String[] queryParamNames = rptSetEngine.getMainRptSetEngine().
              getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.
              getUniverse(),
              currentContainer, currentQuery);
          if (queryParamNames != null) {
            formulaPs.addAll(Arrays.asList(queryParamNames));
          }
        }
        if (JRLog.isTrace(7))
            JRLog.trace(7,
                        name() + "getDataSetQueryParamNames(containerName) for dataSetName " +
                        dataSetName + "end at:" +
                        (new Timestamp(System.currentTimeMillis())));
        return formulaPs;
    }

    /**
     *
     * @param groupParam String
     * @return List
     */
    public List getCurrValue(String groupParam) {
        // A null groupParam skips the lookup and falls through to the parameter and group branch
        // with null.
        JetObject obj = groupParam == null ? null : rptReport.nameToObject(
            groupParam);

        if (obj instanceof OnScreenFilter) { //for filter control
            IOnScreenFilterValue ov = null;

            if (obj instanceof JetRptFilterControl) {
                OnScreenFilter osf = (OnScreenFilter) obj;
                ov = getReportViewCenter().getOnScreenFilterValue(osf);
            }
            else if (obj instanceof JetRptVCTFilter) {
                ov = ( (JetRptVCTFilter) obj).getVCTFilterValue();
            }

            // Filter types other than JetRptFilterControl and JetRptVCTFilter, and filters without
            // a value, yield null.
            if (ov != null) {
                return ( (IOnScreenFilterValue) ov).getValues();
            }
            else {
                return null;
            }
        }
        else { //for parameter or group
            return getReportViewCenter().getCurrValue(groupParam);
        }
    }

    private Hashtable paramFormEnvs = new Hashtable();

    private void clearParamFormEnvs() {
        paramFormEnvs.clear();
    }

    /**
     * Only forms that do not target other reports are evicted. Their cached env is dropped when
     * any referenced parameter appears in changedParam. Names are compared upper-cased, so
     * changedParam must hold upper-case names.
     */
    public void removeParamFormCatch(Vector changedParam) {
        Vector<String> cantSharing = new Vector<String>(2);
        for (String form_name : (Set<String>)paramFormEnvs.keySet()) {
            JetRptParamForm jetRptParamForm = (JetRptParamForm)
                rptReport.nameToObject(form_name);
            //if it has one target or it is global
            if (!jetRptParamForm.isTargetOthers()) {
                List<JetRptRefParameterField> rPFs = jetRptParamForm.
                    getUsedRefParameterFields();
                for (JetRptRefParameterField rPF : rPFs) {
                    // Upper-cased to match changedParam. Each cached form name must still resolve
                    // to a JetRptParamForm in rptReport.
                    String iNM = rPF.param.get().toUpperCase();
                    if (changedParam.contains(iNM)) {
                        cantSharing.add(form_name);
                        break;
                    }
                }
            }
        }
        // Removal happens after the scan because removing from a Hashtable while iterating its key
        // set makes the iterator fail.
        for (String form_name : cantSharing) {
            paramFormEnvs.remove(form_name);
        }
    }

    /**
     * get the currentGroup params
     *
     * @return Vector
     */
    private Vector getGroupParameters() {
        Vector groupRequiredParam = null;
        groupRequiredParam = this.getRptSetEngine().getParameters();
        return groupRequiredParam;
    }

    private JetRptReportSet createReportSetForTargets(JetRptParamForm
        jetRptParamForm) {
        List<String> conNames = jetRptParamForm.getTargetReports();
        List reportSets = new Vector();
        ReportSetProvider provider = this.getRptSetEngine().
            getReportSetProvider();
        // One report set per target report name, in the form's order. They are combined with their
        // subreports into a single report set.
        for (String container : conNames) {
            reportSets.add(provider.getReportSet(container));
        }
        JetRptReportSet jetRptReportSet = ReportTools.createReportsetWithSubs(
            rptEngineEnv.
            getUniverse(),
            reportSets, rptEngineEnv.getResourceStore());
        return jetRptReportSet;
    }

    private Vector usedParamNames(JetRptParamForm jetRptParamForm) {
        Vector<String> rtn = new Vector<String> (0);
        List<JetRptRefParameterField> rPFs =  jetRptParamForm.
            getUsedRefParameterFields();
        for(JetRptRefParameterField param:rPFs){
            // Names keep their original case, unlike the upper-cased comparison in
            // removeParamFormCatch.
            rtn.add(param.param.get());
        }
        return rtn;
    }

    private Vector getParamDescsInRpt() {
        Vector<ParamDesc> paramDescs = new Vector<ParamDesc>(0);
        String[] paramsInReport = this.getRptSetEngine().
            getParametersInRpt(rptReport.getInstName());
        Vector<String> pIRs = new Vector<String>();
        // Matching is case-insensitive. Only environment parameters that the report also uses are
        // returned, in the order of the environment's parameter values.
        for (String str : paramsInReport) {
            pIRs.add(str.toUpperCase());
        }
        for (Object o : rptEngineEnv.getParameters().values()) {
            ParamDesc paramDesc = (ParamDesc) o;
            String nm = paramDesc.getName().toUpperCase();
            if (pIRs.contains(nm)) {
                paramDescs.add(paramDesc);
            }
        }

        return paramDescs;
    }

    /**
     * @return RuntimeEnv
     */
    private RuntimeEnv createRuntimeEnv() {
        return new RuntimeEnvForParamFormEnv(this.getRptSetEngine());
    }

    /**
     *  RuntimeEnv for use of parameter form env.
     */
    class RuntimeEnvForParamFormEnv implements RuntimeEnv {
        private JRptSetEngine engine;

        /**
         *
         * @param engine engine
         */
        public RuntimeEnvForParamFormEnv(JRptSetEngine engine) {
            this.engine = engine;
        }

        /**
         * @return int
         */
        @Override
        public int getLimitedRecordNumber() {
            return this.engine.getLimitedRecNum();
        }

        /**
         * @return Locale
         */
        @Override
        public Locale getLocale() {
            return this.engine.getLocale();
        }

        /**
         * @return NLSApplyParam
         */
        @Override
        public NLSApplyParam getNLSParam() {
            return this.engine.getNLSParam();
        }

        /**
         *
         * @return SecurityContext
         */
        @Override
        public SecurityContext getSecurityContext() {
            return this.engine.getSecurityContext();
        }

        /**
         *
         * @return SecurityData
         */
        @Override
        public SecurityData getSecurityData() {
            return this.engine.getSecurityData();
        }

        /**
         *
         * @return String
         */
        @Override
        public String getUserName() {
            return this.engine.getUserName();
        }

        /**
         *
         * @return IRuntimeQueryInfoProvider
         */
        @Override
        public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
            return this.engine.getIRuntimeQueryInfoProvider();
        }

        /**
         *
         * @param absolutePath filepath
         * @param dataSetName String
         * @return String
         */
        @Override
        public String getWhereName(String absolutePath, String dataSetName) {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            String rnt = null;
            // Without an EngineEnv on the engine, this method and the other EngineEnv-backed
            // getters return null instead of failing.
            if (engineEnv != null) {
                rnt = engineEnv.getWhereName(absolutePath, dataSetName);
            }
            return rnt;
        }

        /**
         *
         * @param absolutePath filepath
         * @param dataSetName String
         * @return String
         */
        @Override
        public String getWherePortion(String absolutePath, String dataSetName) {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            String rnt = null;
            if (engineEnv != null) {
                rnt = engineEnv.getWherePortion(absolutePath, dataSetName);
            }
            return rnt;
        }

        /**
         *
         * @return ISecurityProvider
         */
        @Override
        public ISecurityProvider getSecurityProvider() {
            EngineEnv engineEnv = this.engine.
                getEngineEnv();
            ISecurityProvider rnt = null;
            if (engineEnv != null) {
                rnt = engineEnv.getSecurityProvider();
            }
            return rnt;
        }

    }

	/**
	  *continue the report engine work from a set state<br>
	  * @param stName String
	 */
	public void continueRunForFilterControl(String stName) throws
		JRStopEngineException {
		// streamEngine must already be set. The main engine, which is this instance, is handed
		// over as the one to continue.
		streamEngine.continueRunForFilterControl(getMainReportEngine(), stName);
	}
	
	    /**
     * Get the filter control set that should clear the value if user hit CLEAR FILTER action
     *
     * @param filterControl filter control
     * @param ov the value of this filter control
     * @return filter control set
     * @throws ConditionException
     * @throws DSException
     * @throws JRScheduleException
     */
    public List getShouldClearFCs(OnScreenFilter filterControl,
                                  IOnScreenFilterValue ov) throws
        ConditionException, DSException, JRScheduleException {
        // Both managers are created on the first call and reused afterwards. Changes to rptReport
        // or to the universe after that point are not picked up by them.
        if (dataChannelManager == null) {
            dataChannelManager = new DataChannelManager(this.dataService,
                this.gtAccessor);
        }

        JetUUniverse universe = rptEngineEnv.getUniverse();
        if (osfWithDcManager == null) {
            osfWithDcManager = new OSFWithDcManager(universe, rptReport,
                                                    htDcToOnScreenFilters);
        }
        // If the deny list provider cannot be obtained, the error is logged and the computation
        // goes on with a null provider instead of failing.
        JDenyListProvider denyListProvider = null;
        try {
            denyListProvider = rptEngineEnv.getDenyListProvider();
        }
        catch (DSException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "get DenyListProvider is error ! ",
                            e);
        }
        return OnScreenFilterTool.getShouldClearFCs(universe, rptReport,
            getReportViewCenter(),
            dataChannelManager, osfWithDcManager, filterControl, ov,
            denyListProvider, this.getRptSetEngine().
            getCatalogKey(),
            rptEngineEnv.getSecurityProvider());
    }
	
		/**
	 * @param formName form's name
	 * @return the parameterInteractiveModeEnv of form
	 * @throws JRScheduleException
	 */
	public ParameterInteractiveModeEnv getParameterFormEnv(String formName) throws
		JRScheduleException {
		JetRptParamForm jetRptParamForm = 
		    (JetRptParamForm) getReport().nameToObject(formName);
		// Returns null for an unknown form name. An object of another type under that name fails
		// the cast.
		if (jetRptParamForm == null)
			return null;
		RuntimeEnv rEnv = this.createRuntimeEnv();
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		// One env is built per form name and reused until removeParamFormCatch or
		// clearParamFormEnvs drops it.
		if (!paramFormEnvs.containsKey(formName)) {
			ParameterInteractiveModeEnv imef;
			// Branch priority: an RSD report set first, then a bursting RSD, then a form that
			// targets other reports, then the current report set. Only the RSD and
			// current-report-set branches receive the names of the parameters the form uses.
			if (rptSetEngine.isRsd()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), rptSetEngine.getRSDInfo(), 
						this.getReportViewCenter().getRptCenter().
						getRptSetCenter().getRsdIndex(), 
						rptReport.getInstName(), formName, 
						this.usedParamNames(jetRptParamForm), 
						rEnv, rptSetEngine.getDataService(), 
						rptSetEngine.getCatalogKey());
				
			} else if (rptSetEngine.isBurstingRsd()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), 
						rptSetEngine.getBurstingRSDProvidor(), 
						this.getReportViewCenter().getRptCenter().
						getRptSetCenter().
						getRsdIndex(), rptReport.getInstName(), 
						formName, this.usedParamNames(
						jetRptParamForm), rEnv, 
						rptSetEngine.getDataService(), 
						rptSetEngine.getCatalogKey());
			} else if (jetRptParamForm.isTargetOthers()) {
				imef = 
				ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.
						getResourceStore(), rptEngineEnv.
						getUniverse(), 
						this.createReportSetForTargets(
						jetRptParamForm), rEnv, this.
						getRptSetEngine().getDataService(),
						this.getRptSetEngine().
						getCatalogKey());
			} else {
				imef = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(),rptEngineEnv.getUniverse(),this.getReport().getReportset(),rEnv,
				        this.usedParamNames(jetRptParamForm),this.getParamDescsInRpt(),this.getGroupParameters(),
				        this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			paramFormEnvs.put(formName, imef);
		}
		return (ParameterInteractiveModeEnv)paramFormEnvs.get(formName);
	}

}
