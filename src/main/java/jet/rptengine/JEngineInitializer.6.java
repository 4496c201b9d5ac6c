package jet.rptengine;

import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.SecurityEntryException;
import jet.util.RLSTools;
import jet.util.StringTools;

public class JEngineInitializer implements EngineInitializer, RecordLocation {

    protected JetRptReport rptReport;
    protected Vector vecSubReports = new Vector();
    private Vector sortByParamContainers = new Vector();
    // data source name -> RptRuntimeDataSourceInfo holding the formula classes loaded for it
    protected Hashtable htJavaFormulaClassesInfo = new Hashtable();
    /**
    	params of the master container that appear in a sub report's security policy.
    	Key: param mappingName
    	Value: data source name of the sub report
    */
    protected Hashtable paramInSubSec = new Hashtable();
    // security-related data
    static SecurityData secData;
    // security context of the current run, null when none is set
    protected SecurityContext secCxt = null;
    //The reference of the viewCenter which contain the dataStructure information.
    protected ReportViewCenter rptViewCenter;

    /**
     * record the rptEnvironment when initializing.
     */
    protected ReportEngineEnvImpl rptEngineEnv = null;
    
    //whether the engine is stopping
    protected volatile boolean isStopping = false;

    /**
     * Collects the mapping names the container needs from its outer environment:
     * filters, browse sorts, filter controls, column level security and the
     * row level security of its sub reports.
     */
    private void parseContainerWithOuterEnv(ContainerInfo info) throws JRScheduleException {
        long startTime = 0;
        IDataContainer container = info.container;
        if (JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5, ts + ", parseContainerWithOuterEnv(...) begin. for container: " + EngineTools.printContainerInfor(container));
        }
        JetUUniverse theJetUniverse = rptEngineEnv.getUniverse();
        JetRptDataSet dataset = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        String sUserName = getUserName();
        boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();

        try {
            if (dataset != null && theJetUniverse != null) {
                info.rlsContainer = new JRecordSecurityContainer(theJetUniverse, dataset, getRptSetEngine().getEngineEnv());
            }
        } catch (ParseException e) {
            throw new JRScheduleException(225008,
                    new String[]{container.getInstName()}, e);
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) begin... container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in browser filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in runtime on screen filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in linkInfoProvider about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }

        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) end. container = " + EngineTools.printContainerInfor(container));
        }

        if (ReportTools.supportBrowseAction((JetObject) container)) {
            //handle browse filter.
            JetRptSortContainer sortContainer = rptEngineEnv.getBrowseSortContainer(container.getInstName());
            if (sortContainer != null) {
                Vector vec = sortContainer.getChildren();
                JetRptSort tmpSort = null;
                BLNode curBLNode = null;
                int size = vec.size();
                JetUResourceEntity tmpEntity = null;
                try {
                    for (int j = 0; j < size; j++) {
                        tmpSort = (JetRptSort) vec.elementAt(j);
                        String tmpSortName = tmpSort.getColumn();
                        if (info.getDataResourceType() != 0) {
                            Scope scope = getScope(rptReport, theJetUniverse, info);
                            curBLNode = scope.getBLNodeByQualifiedDisplayName(tmpSortName);
                            if (curBLNode != null) {
                                if (curBLNode instanceof DataElementInfo) {
                                    parseMappingName(null, ((DataElementInfo) curBLNode).getRefMappingName(), info, false, null,
                                            new SourceDesc(true, bUnderDetail),
                                            info.getParseMappingFlds());
                                }
                            } else {
                                //not BL Node Name,may be reference mapping name, may be mapping name
                                parseMappingName(null, tmpSortName, info, false, null,
                                        new SourceDesc(true, bUnderDetail),
                                        info.getParseMappingFlds());
                            }
                        } else {
                            parseMappingName(null, tmpSortName, info, false, null,
                                    new SourceDesc(true, bUnderDetail),
                                    info.getParseMappingFlds());
                        }
                        Object o = getResourceEntity(info, null, tmpSortName, false);
                        if (o instanceof JetUResourceEntity) {
                            tmpEntity = (JetUResourceEntity) o;
                        }
                        if (tmpEntity != null && tmpEntity instanceof JetUParameter) {
                            // collect parameter used for sorting
                            info.groupParams.addElement(tmpSortName);
                        }
                    }
                } catch (UserException dbe) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, dbe);
                }
            }
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5,
                        ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with mappingNames for browser fitler end. container = " + EngineTools.printContainerInfor(container));
            }
        }

        IFilterControlInfoProvider filterControlInfoProvider = rptEngineEnv.getFilterControlInfoProvider();
        List lstBLNodeNames = (filterControlInfoProvider == null ? null : filterControlInfoProvider.getFilterControlBLQualifyNames(container.getInstName()));
        Iterator iter = null;
        BLNode curBLNode = null;
        if (lstBLNodeNames != null) {
            if (info.getDataResourceType() != 0) {
                try {
                    for (iter = lstBLNodeNames.iterator(); iter.hasNext(); ) {
                        String BLNodeName = (String) iter.next();
                        Scope scope = getScope(rptReport, theJetUniverse, info);
                        curBLNode = scope.getBLNodeByQualifiedDisplayName(BLNodeName);
                        if (curBLNode instanceof DataElementInfo) {
                            parseMappingName(null, ((DataElementInfo) curBLNode).getRefMappingName(),
                                    info, false, null,
                                    new SourceDesc(true, bUnderDetail),
                                    info.getParseMappingFlds());
                        }
                    }
                } catch (UserException ue) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, ue);
                }

            }
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5,
                        ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with mappingNames for filter control end. container = " + EngineTools.printContainerInfor(container));
            }
        }

        //handle container CLS
        Exception pse = null;
        if (info.getParseMappingFlds().size() != 0) {
            try {
                JetAcl acl = null;
                if (dataset != null) {
                    acl = ReportTools.getEffectiveACL(dataset, theJetUniverse, getRptSetEngine().getEngineEnv().getSecurityProvider());
                }
                if (acl != null
                    && acl.isValidCLS()) {
                    if (!StringTools.nullOrAllSpaces(sUserName)
                        && (secCxt == null || !StringTools.nullOrAllSpaces(secCxt.getUserName()))
                            ) {
                        PermissionManager permManager = null;
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(sUserName)
                                    && !acl.isAdminUser(sUserName)) {
                                permManager = new PermissionManager(acl, sUserName, secData);
                            }
                        } else {
                            if (!acl.isAdmin(secCxt)) {
                                permManager = new PermissionManager(acl, secCxt);
                            }
                        }
                        if (permManager != null) {
                            info.isDenyAll = permManager.isDenyAllColumns();
                            if (!permManager.isAllowAllColumns() && !info.isDenyAll) {
                                info.deniedFlds = permManager.getDeniedColumns(getDeniedFieldNames(container));
                            }
                            info.doCLS = (info.deniedFlds.size() > 0 || info.isDenyAll)
                                    && !permManager.isAllowAllColumns();
                        }
                    } else {
                        info.doCLS = true;
                        info.isDenyAll = true;
                    }
                }
            } catch (ACLException ce) {
                pse = ce;
            } catch (JPolicyLinkException jple) {
                pse = jple;
            } catch (JSecurityEntryException je) {
                pse = je;
            } catch (NotOwnerException ne) {
                pse = ne;
            } catch (JPermissionLinkException jpe) {
                pse = jpe;
            } finally {
                if (JRLog.isTrace(5)) {
                    String ts = name();
                    JRLog.trace(5,
                            ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with CLS end. container = " + EngineTools.printContainerInfor(container));
                }
                if (pse != null) {
                    throw new JRScheduleException(225007,
                            new String[]{container.getInstName()}, pse);
                }
            }
        }

        //deal with security for sub reports
        Vector vecSubRptInstNames = info.getSubRptInstNames();
        if (vecSubRptInstNames != null) {//normal report or subreport have no subreport, then condition is false
            for (int i = 0; i < vecSubRptInstNames.size(); i++) {
                JetRptSubReport subRpt = (JetRptSubReport) rptReport.nameToObject((String) vecSubRptInstNames.elementAt(i));
                vecSubReports.addElement(subRpt);
                if (theJetUniverse != null) {
                    String dbName = subRpt.sourceName.get();//data source name, empty means the default database
                    String queryName = subRpt.queryName.get();
                    String sSecName = subRpt.security.get();
                    String sUName = getUserName();
                    JetUDatabase sUDatabase = null;
                    if (StringTools.nullOrAllSpaces(dbName)) {
                        sUDatabase = theJetUniverse.getDatabase();
                    } else {
                        sUDatabase = theJetUniverse.getDatabase(dbName);
                    }
                    JetPolicy policy = null;
                    PermissionManager permMgr = null;
                    try {
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(sUName)
                                    && sSecName != null && sSecName.trim().length() > 0
                                    && sUDatabase != null) {
                                permMgr = new PermissionManager(sUDatabase, sUName, sSecName, secData);
                            }
                        } else {
                            permMgr = new PermissionManager(sUDatabase, sSecName, secCxt);
                        }
                        if (permMgr != null && permMgr.isValidRLS()) {
                            policy = permMgr.getRLSPolicy();
                        }
                    } catch (JPermissionLinkException jle) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, jle);
                        }
                    } catch (JPolicyLinkException jple) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, jple);
                        }
                    } catch (NotOwnerException ne) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, ne);
                        }
                    } catch (SecurityEntryException se) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, se);
                        }
                    }
                    if (policy != null) {
                        Vector vec = RLSTools.getParamsInPolicy(sUDatabase, queryName, policy);
                        int size = vec.size();
                        for (int j = 0; j < size; j++) {
                            String paraName = (String) vec.elementAt(j);
                            try {
                                parseMappingName(subRpt, paraName, info, false, null,
                                        new SourceDesc(true, bUnderDetail),
                                        info.getParseMappingFlds());
                            } catch (UserException e) {
                                throw new JRScheduleException(225022,
                                        new String[]{container.getInstName()}, e);
                            }

                            if (!paramInSubSec.containsKey(paraName)) {
                                paramInSubSec.put(paraName, dbName);
                            }
                        }
                    }
                }
            }
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with security for subReport end. container = " + EngineTools.printContainerInfor(container));
        }
        rptViewCenter.getRootDataContainer().findNodeByName(container.getInstName())
                .setSubRptInstNames(vecSubRptInstNames == null ? null : (String[]) vecSubRptInstNames.toArray(new String[0]));

        if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5,
                    ts + ", parseContainerWithOuterEnv(...) end. for container: " + EngineTools.printContainerInfor(container) + " [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms.");
        }
    }

    private void initDataContainer(ContainerInfo info) throws JRScheduleException, JRStopEngineException {
        IDataContainer container = info.container;
        rptEngineEnv.getUniverse();
        long clsStartTime = 0, endTime = 0;
        if (JRLog.isTrace(5)) {
            clsStartTime = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5, ts + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "begin...");
        }
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5, ts + " STOP " + "In JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + ".");
            }
            throw new JRStopEngineException(225026,
                    new String[]{"engine is stopped when initDataContainer for" + EngineTools.printContainerInfor(container) + "."}, null);
        }

        Vector vecRFColNames = info.getAllColNameTypeInfosInReportFilter();
        if (vecRFColNames != null && vecRFColNames.size() > 0) {
            try {
                ColumnNameDataResourceTypeInfo columnNameTypeInfo = null;
                for (int j = 0; j < vecRFColNames.size(); j++) {
                    columnNameTypeInfo = (ColumnNameDataResourceTypeInfo) vecRFColNames.elementAt(j);
                    boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bUnderDetail);
                    sd.setForceAggPushDownFld(true);
                    parseMappingName((JetObject) container, columnNameTypeInfo.getColumnName(), info,
                            columnNameTypeInfo.isBLColumName(), "Container_Filter", sd, info.getAddMappFlds());
                }
            } catch (UserException ue) {
                throw new JRScheduleException(225022,
                        new String[]{container.getInstName()}, ue);
            }

        }
        Vector vecDCFltColNames = info.getAllColNameTypeInfosInDCFilter();
        if (vecDCFltColNames != null && vecDCFltColNames.size() > 0) {
            try {
                ColumnNameDataResourceTypeInfo columnNameTypeInfo = null;
                for (int j = 0; j < vecDCFltColNames.size(); j++) {
                    columnNameTypeInfo = (ColumnNameDataResourceTypeInfo) vecDCFltColNames.elementAt(j);
                    boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bUnderDetail);
                    parseMappingName((JetObject) container, columnNameTypeInfo.getColumnName(), info,
                            columnNameTypeInfo.isBLColumName(), "Container_Filter", sd, info.getAddMappFlds());
                }
            } catch (UserException ue) {
                throw new JRScheduleException(225022,
                        new String[]{container.getInstName()}, ue);
            }
        }

        if (info.rlsContainer != null) {
            List lstFields = info.rlsContainer.getParamNamesInRLS();
            if (lstFields != null) {
                try {
                    for (int i = 0; i < lstFields.size(); i++) {
                        boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                        SourceDesc sd = new SourceDesc(true, bUnderDetail);
                        parseMappingName((JetObject) container, (String) lstFields.get(i), info, false, null, sd, info.getAddMappFlds());
                    }
                } catch (UserException ue) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, ue);
                }
            }
        }

        if (container instanceof JetRptCTCrossTab) {
            info.setCrosstabInfo(CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) container));
        }
        // B/F format for VCT objects
        if (container instanceof JetRptVCTObject) {
            bFFormat((JetRptVCTObject) container, info);
        }

        initSortByParams(info);

        if (info.getParseMappingFlds().size() != 0 || info.getAddMappFlds().size() != 0)
            initRuntimeFilters(info);
        if (JRLog.isTrace(5)) {
            endTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5, ts + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "end.  [ELAPSED]: "
                    + new Long(endTime - clsStartTime).toString() + " ms");
        }

    }

    // loads the universe and report formula classes of the container's data source once
    private void loadDataSourceFormulaClasses(ContainerInfo info) throws JRScheduleException {
        if (ReportTools.getDataSet((JetRptObject) info.getContainer()) != null) {
            String dsName = info.getDataSourceName();
            if (dsName != null) {
                RptRuntimeDataSourceInfo dsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(dsName);
                if (dsInfo == null) {
                    dsInfo = new RptRuntimeDataSourceInfo(dsName);
                    htJavaFormulaClassesInfo.put(dsName, dsInfo);
                }
                if (rptEngineEnv.getUniverse() != null && dsInfo.getCatJavaFormulaClass() == null) {
                    JavaFormula formula = ReportTools.loadJavaFormula(dsName, rptEngineEnv.getUniverse());
                    if (formula != null) {
                        dsInfo.setCatJavaFormulaClass(formula.getClass());
                    }
                }
                if (dsInfo.getCFJavaFormulaClass() == null) {
                    Class formulaClass = ReportTools.loadRptFormulaClass(dsName, rptReport);
                    if (formulaClass != null) {
                        dsInfo.setCFJavaFormulaClass(formulaClass);
                    }
                }
            }
        }
    }

    private void loadDataContainerFormulaClasses(ContainerInfo info) throws JRScheduleException {
        info.clearDataContainerJavaFormulaClasses();
        String[] instNames = info.getAllDataContainerInstNames();
        if (instNames != null) {
            for (int i = 0; i < instNames.length; i++) {
                IDataContainer obj = (IDataContainer) rptReport.nameToObject(instNames[i]);
                if (obj != null) {
                    info.addDataContainerJavaFormulaClass(ReportTools.loadOnTheFlyJavaFormulaClass(new DCScope(rptEngineEnv.getUniverse(),
                            obj)));
                }
            }
        }
    }

    private void loadOtherQueryFormulaClasses(ContainerInfo info) throws JRScheduleException {
        Vector needQueryInfo = info.getOtherQueryInfos();
        if (needQueryInfo != null && needQueryInfo.size() > 0) {
            for (Iterator iters = needQueryInfo.iterator(); iters.hasNext(); ) {
                QueryInfo qI = (QueryInfo) iters.next();
                loadOnTheFlyFormulaClass(qI);
            }
        }
    }

    private void loadParameterChangeFormulaClasses() throws JRScheduleException {
        //for OnParameterValueChange
        List[] resourceLogicMap = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(rptReport);
        if (resourceLogicMap != null) {
            List list = resourceLogicMap[0];
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    QueryInfo qI = (QueryInfo) list.get(i);
                    loadOnTheFlyFormulaClass(qI);
                }
            }
        }

    }

    private void loadOnTheFlyFormulaClass(QueryInfo qInfo) throws JRScheduleException {
        String kType = qInfo.getDatasourceName();
        String queryName = qInfo.getQueryName();
        String blstr = qInfo.getBLName();
        int type = qInfo.getDataResoureType();
        if (kType == null ||
            type != 2) {
            return;
        }

        RptRuntimeDataSourceInfo info = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(kType);
        if (info == null) {
            info = new RptRuntimeDataSourceInfo(kType);
            htJavaFormulaClassesInfo.put(kType, info);
        }
        int containerType = -1;
        switch (type) {
            case 2:
                containerType = 2;
                break;
            default:
                containerType = -1;
        }
        if (info.getFlyJavaFormulaClass(qInfo) == null) {//otherwise, is put already
            info.setFlyJavaFormulaClass(qInfo, ReportTools.loadOnTheFlyJavaFormulaClass(
                    new Scope(rptReport, rptEngineEnv.getUniverse(), kType, queryName, blstr, containerType)));
        }

    }


}
