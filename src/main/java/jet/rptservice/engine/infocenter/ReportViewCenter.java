package jet.rptservice.engine.infocenter;

import com.mirevo.jdbc.txt.StringTokenizer;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.BrowseActionService;
import jet.reportLogic.service.FilterCtrlActionService;
import jet.reportLogic.service.GoToActionService;
import jet.reportLogic.service.IFilterCtrlActionService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportLogic.service.WebControlActionService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IBrowseInfoProvider;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.JEngineConditionCtrlExpander;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRSReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.listener.ReportViewListener;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.ScheduleTools;

public class ReportViewCenter implements IReportViewCenter {

    private JetRptSubReport initialSubReport;

    public void setInitialSubReport(JetRptSubReport initialSubReport) {
        this.initialSubReport = initialSubReport;
    }

    public JetRptSubReport getInitialSubReport() {
        return initialSubReport;
    }

    //server side vars-----------------------------------------

    private Hashtable mappingFieldContainers = new Hashtable();     // <dataContainerName, MappingFieldContainer>
    private boolean[] refreshed = new boolean[]{false};
    private JetRptReport reportView;                                // view(with or without response format applied, without dynamic stl group applied) in report set center, engine and viewer share one view object with global description.
    private String viewName;                                        // report view name
    private JetRptReport oriReportView;                             // original view from report set center. view specific information(field etc) is set into view from oriReportView.
    private JetRptReport initialView;
    private ReportCenter rptCenter;                                 // report center, relatived with report view
    private JReportEngine reportViewEngine;                         // view engine of this report view
    private Hashtable dependentLinkEngines;    // is <jet-id, ArrayList<JREngine>>, number of link report engines, relatived with report view
    private Hashtable independentLinkEngines;   // is <jet-id, JREngine>, number of link report engines, relatived with report view
    private Hashtable detailReportEngines;                          // is <jet-id, JREngine>, number of master report engines, which this report view acts as detail report
    private Vector subReports = new Vector();                       // vector of JetRptSubReport. is sub report located in this report view
    private DataContainerNode rootNode;              // root node of data container dependence tree
    private MasterDetailInfo masterDetailInfo = null;                    // is info of the data container on the report master id specified
    private LinkRecordInfo linkRecordInfo = null;                     // link report record info when this report view is a big data link
    private Hashtable nonSharedSubEngines = null;                        // <subReportInstName, JSubReportEngine>

    private ActionManagerForService actionManager = new ActionManagerForService(15, 15);

    private BrowseActionService browseActionService = new BrowseActionService();

    private ForceExpiredTable expiredTable = null;

    //current sort container of page and section for on a report view (descendant has info of sorting by other itself)
    private Hashtable sortInfoByOther = null;

    private GoToActionService goToService = null;

    private String engineKeyword = String.valueOf(0);

    //Variables for OSF-----------------------------------------------------------------
    // <filterFormId, Hashtable<dataContainerInstName, ValueListInfo>> current value lists of the filter forms.
    private Hashtable curValueLists = null;

    // <filterFormId, Hashtable<dataContainerInstName, ValueListInfo>> value lists of all values of the filter forms.
    private Hashtable oriValueLists = null;


    // <subRptSetName, JSubRptSetEngine>
    private Hashtable sharedSubEngines = null;

    //status flags
    private byte flags = 0;
    private final static int FLAG_PREINIT = 0x01;
    private final static int FLAG_INIT_SUBREPORT = 0x02;
    private final static int FLAG_INIT_RUN = 0x04;
    //status flags

    private ReportViewListener listener = new ReportViewListener();

    //action result
    private ReportSetActionResult actionResult;

    private JetRptReport cachedReport = null;

    //server side vars-----------------------------------------


    public ReportViewCenter(ReportCenter rptCenter, String viewName, JetRptReport oriReportView) {
        initRoot();
        this.viewName = viewName;
        this.rptCenter = rptCenter;
        this.oriReportView = oriReportView;
        goToService = new GoToActionService(oriReportView);
    }

    private void initRoot() {
        rootNode = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
        rootNode.createIndexTable();
    }

    public void setViewEngine(JReportEngine reportViewEngine) {
        this.reportViewEngine = reportViewEngine;
    }

    @Override
    public String getRptName() {
        return rptCenter.getRptName();
    }

    // get report view (with or without response format applied, without dynamic stl group applied)
    public JetRptReport getReportView() {
        return reportView;
    }

    public void setReportView(JetRptReport reportView) {
        this.reportView = reportView;
    }

    @Override
    public JetRptReport getOriReportView() {
        return oriReportView;
    }

    public void setOriReportView(JetRptReport oriReportView) {
        this.oriReportView = oriReportView;
    }

    @Override
    public JetRptReport getInitialView() {
        return initialView;
    }

    @Override
    public String getViewName() {
        return viewName;
    }

    public ReportCenter getRptCenter() {
        return rptCenter;
    }

    public void setRptCenter(ReportCenter rptCenter) {
        this.rptCenter = rptCenter;
    }


    @Override
    public ActionManagerForService getActionManager() {
        return actionManager;
    }

    public boolean isRefreshed() {
        return refreshed[0];
    }

    public void setIsRefreshed(boolean isRefreshed) {
        refreshed[0] = isRefreshed;
    }

    public boolean[] getRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean[] refreshed) {
        this.refreshed = refreshed;
    }

    public String getEngineKeyWord() {
        return engineKeyword;
    }

    public void setEngineKeyWord(String keyword) {
        this.engineKeyword = keyword;
    }


    public void setMasterDetailInfo(MasterDetailInfo masterDetailInfo) {
        this.masterDetailInfo = masterDetailInfo;
    }

    public MasterDetailInfo getMasterDetailInfo() {
        return masterDetailInfo;
    }


    public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
        this.linkRecordInfo = linkRecordInfo;
    }


    public LinkRecordInfo getLinkRecordInfo() {
        return linkRecordInfo;
    }


    public JReportEngine getReportViewEngine() {
        return reportViewEngine;
    }

    public void addDependentLinkReportEngine(String linkCompName, JREngine engine) {
        if (dependentLinkEngines == null)
            dependentLinkEngines = new Hashtable();
        ArrayList links = (ArrayList) dependentLinkEngines.get(linkCompName);
        if (links == null) {
            links = new ArrayList();
            dependentLinkEngines.put(linkCompName, links);
        }

        links.add(engine);
    }

    public void setIndependentLinkReportEngine(String linkCompName, JREngine engine) {
        if (independentLinkEngines == null)
            independentLinkEngines = new Hashtable();
        independentLinkEngines.put(linkCompName, engine);
    }

    public void removeIndependentLinkReportEngine(String linkCompName) {
        if (independentLinkEngines != null)
            independentLinkEngines.remove(linkCompName);
    }

    public JREngine getIndependentLinkReportEngine(String linkComponentId) {
        return (independentLinkEngines == null) ? null : (JREngine) independentLinkEngines.get(linkComponentId);
    }

    public JREngine[] getAllLinkReportEngine() {
        Vector engines = new Vector();
        if (dependentLinkEngines != null && !dependentLinkEngines.isEmpty()) {
            Iterator links = dependentLinkEngines.values().iterator();
            while (links.hasNext()) {
                ArrayList list = (ArrayList) links.next();
                if (!list.isEmpty())
                    engines.addAll(list);
            }
        }

        if (independentLinkEngines != null && !independentLinkEngines.isEmpty())
            engines.addAll(independentLinkEngines.values());
        return (JREngine[]) engines.toArray(new JREngine[0]);
    }

    /**
     * when this report is a detail report of a master report, it will responds master refresh event through a detail engine.
     */
    public void addDetailReportEngine(String detailCompName, JREngine engine) {
        if (detailReportEngines == null)
            detailReportEngines = new Hashtable();
        detailReportEngines.put(detailCompName, engine);
    }

    public void removeDetailReportEngine(String detailCompName) {
        if (detailReportEngines != null)
            detailReportEngines.remove(detailCompName);
    }

    public JREngine getDetailReportEngine(String detailCompName) {
        return detailReportEngines == null ? null : (JREngine) detailReportEngines.get(detailCompName);
    }

    public JREngine[] getAllDetailReportEngine() {
        Vector engines = new Vector();
        if (detailReportEngines != null && !detailReportEngines.isEmpty())
            engines.addAll(detailReportEngines.values());
        return (JREngine[]) engines.toArray(new JREngine[engines.size()]);
    }

    public JSubReportEngine getSubReportEngine(String subRptId) {
        return nonSharedSubEngines == null ? null : (JSubReportEngine) nonSharedSubEngines.get(subRptId);
    }

    /**
     * mapping field types in all data containers.
     */
    public Vector getMappingFields(int mapType) {
        Vector vec = new Vector();

        Enumeration enumeration = mappingFieldContainers.keys();
        while (enumeration.hasMoreElements()) {
            String plsName = (String) enumeration.nextElement();
            MappingFieldContainer map = (MappingFieldContainer) mappingFieldContainers.get(plsName);

            switch (mapType) {
                case 0:
                    Tools.merge(vec, map.getDbFields());
                    break;
                case 1:
                    Tools.merge(vec, map.getParamNames());
                    break;
                case 2:
                    Tools.merge(vec, map.getFormulaNames(0));
                    break;
                case 3:
                    Tools.merge(vec, map.getConstantFormulaNames());
                    break;
            }
        }

        return vec;
    }

    public Vector getMappingFields(int mapType, String dataContainerName) {
        MappingFieldContainer map = (MappingFieldContainer) mappingFieldContainers.get(dataContainerName);
        if (map == null)
            return new Vector();

        Vector vec = null;
        switch (mapType) {
            case 0:
                vec = map.getDbFields();
                break;
            case 1:
                vec = map.getParamNames();
                break;
            case 2:
                vec = map.getFormulaNames(0);
                break;
            case 3:
                vec = map.getConstantFormulaNames();
                break;
        }

        return vec;
    }

    /**
     * refresh the data container specified with its children.
     *
     * @param containerNameTree array of data container tree.
     */
    public void refreshDataContainer(Vector containerNameTree) {
    }

    /**
     * refresh data set and all those reports that use this data set.
     */
    public void refreshDataSet() {
        rptCenter.getRptSetCenter().refreshDataSetCenter(this);
        refreshed[0] = true;
    }

    // dataContainerName need not be unique for all tree.
    public DataContainerNode addDataContainerNode(String parentContainerName, String dataContainerName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, new StringBuffer("ReportViewCenter.addDataContainerNode()..., viewCenter: ").append(this).append(" engine: ").append(getReportViewEngine()).toString());
            JRLog.trace(6, new StringBuffer("parent=").append(parentContainerName).append(" chile=").append(dataContainerName).toString());
        }

        if (parentContainerName == null) {
            throw new IllegalArgumentException("parent == null!");
        }

        DataContainerNode parentNode = findNode(rootNode, parentContainerName);
        if (parentNode == null) {
            return null;
        }

        DataContainerNode dataContainerNode = new DataContainerNode(dataContainerName);
        dataContainerNode.setParent(parentNode);
        parentNode.addChildren(dataContainerNode);

        return dataContainerNode;
    }

    private DataContainerNode findNode(DataContainerNode startDataContainerNode, String findContainerName) {
        boolean isTrace = JRLog.isTrace(6);
        if (isTrace) {
            JRLog.trace(6, "ReportViewCenter.findContainerNodeByName()... node=" + startDataContainerNode.getContainerName() + " contName: " + findContainerName);
            JRLog.trace(6, "rptSetName: " + rptCenter.getRptSetCenter().getRptSetName());
        }

        DataContainerNode dataContainerNode = (startDataContainerNode == null) ? null :
                startDataContainerNode.findNodeByName(findContainerName);

        if (isTrace)
            JRLog.trace(6, "End of findContainerNodeByName()... return: " + dataContainerNode);

        return dataContainerNode;
    }

    private void clearNodes(DataContainerNode startNode) {
        if (startNode == null)
            return;

        DataContainerNode[] children = startNode.getChildren();
        if (children == null || children.length == 0) {
            startNode.clear();
            return;
        }

        for (int i = 0; i < children.length; i++) {
            clearNodes(children[i]);
            children[i].clear();
        }
    }


    // MappingFieldContainer
    public MappingFieldContainer getMappingFieldContainer(String dataContainerName) {
        return (MappingFieldContainer) mappingFieldContainers.get(dataContainerName);
    }

    public void setMappingFieldContainer(String dataContainerName, MappingFieldContainer mappingFieldContainer) {
        mappingFieldContainers.put(dataContainerName, mappingFieldContainer);
    }

    /**
     * clear itself to avoid spended memory.
     */
    public void clear() {
        if (mappingFieldContainers != null)
            mappingFieldContainers.clear();
        clearNodes(rootNode);
        initRoot();
    }

    // type: 0 db fields, 1 param names, 2 formula names, 3 constant formula names, 4 global formula names
    public Vector getDataSetMappingFields(int type, String dataSetName) {
        Vector mappingFields = new Vector();
        collectMappingFields(type, dataSetName, rootNode, mappingFields);
        return mappingFields;
    }

    private void collectMappingFields(int type, String dataSetName, DataContainerNode node, Vector mappingFields) {
        if (node == null) {
            return;
        }

        String containerName = node.getContainerName();
        IDataContainer dc = (IDataContainer) rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
        DataSet ds = ScheduleTools.getRawQueryDataSet(dc);
        if (ds != null && dataSetName.equals(ds.getName())) {
            MappingFieldContainer container = (MappingFieldContainer) mappingFieldContainers.get(containerName);
            if (container != null) {
                switch (type) {
                    case 0:
                        Tools.merge(mappingFields, container.getDbFields());
                        break;
                    case 1:
                        Tools.merge(mappingFields, container.getParamNames());
                        break;
                    case 2:
                        Tools.merge(mappingFields, container.getFormulaNames(0));
                        break;
                    case 3:
                        Tools.merge(mappingFields, container.getConstantFormulaNames());
                        break;
                    case 4:
                        Tools.merge(mappingFields, container.getGlobalFormulaNames());
                        break;
                }
            }
        }

        DataContainerNode[] children = node.getChildren();
        if (children == null || children.length == 0) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            collectMappingFields(type, dataSetName, children[i], mappingFields);
        }
    }

    public List getDataSetCubeViewInfo(String dataSetName) {
        List viewInfos = new ArrayList();
        collectCubeViewInfo(dataSetName, rootNode, viewInfos);
        return viewInfos;
    }

    private void collectCubeViewInfo(String dataSetName, DataContainerNode node, List viewInfos) {
        if (node == null) {
            return;
        }

        String containerName = node.getContainerName();
        IDataContainer dc = (IDataContainer) rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
        DataSet ds = ScheduleTools.getRawQueryDataSet(dc);
        if (ds != null && dataSetName.equals(ds.getName())) {
            ContainerInfo ci = node.getContainerInfo();
            CubeViewInfo viewInfo = (ci == null) ? null : ci.getCubeViewInfo();
            if (viewInfo != null) {
                List colViewDescsList = viewInfo.getColDimDescs();
                List rowViewDescsList = viewInfo.getRowDimDescs();
                List pageViewDescsList = viewInfo.getMDimDescs();
                List filterViewDescsList = viewInfo.getAddDimDescs();

                if (colViewDescsList != null && !colViewDescsList.isEmpty())
                    viewInfos.addAll(colViewDescsList);

                if (rowViewDescsList != null && !rowViewDescsList.isEmpty())
                    viewInfos.addAll(rowViewDescsList);

                if (pageViewDescsList != null && !pageViewDescsList.isEmpty())
                    viewInfos.addAll(pageViewDescsList);

                if (filterViewDescsList != null && !filterViewDescsList.isEmpty())
                    viewInfos.addAll(filterViewDescsList);
            }
        }

        DataContainerNode[] children = node.getChildren();
        if (children == null || children.length == 0)
            return;

        for (int i = 0; i < children.length; i++) {
            collectCubeViewInfo(dataSetName, children[i], viewInfos);
        }
    }

    public Vector getUsedDataSet() {
        Vector dataSetNames = new Vector();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportViewCenter.getUsedDataSet()..., htMappingFields = " + mappingFieldContainers);
        }

        Enumeration enumeration = mappingFieldContainers.keys();
        while (enumeration.hasMoreElements()) {
            String containerName = (String) enumeration.nextElement();
            DataContainerNode containerNode = findNode(rootNode, containerName);
            if (containerNode == null)
                continue;

            JetRptDataSet ds = bindedDataSet(containerNode);
            if (ds == null)
                continue;

            String uuid = ds.getInstName();
            if (dataSetNames.contains(uuid))
                continue;
            dataSetNames.addElement(uuid);
        }

        return dataSetNames;
    }

    public Vector getBindedDataSet() {
        Vector dataSetNames = new Vector();
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ReportViewCenter.getBindedDataSet()..., htMappingFields = " + mappingFieldContainers);
        }

        DataContainerNode containerNode;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            containerNode = iter.nextElement();
            JetRptDataSet ds = bindedDataSet(containerNode);
            if (ds == null)
                continue;

            String uuid = ds.getInstName();
            if (dataSetNames.contains(uuid))
                continue;
            dataSetNames.addElement(uuid);
        }

        return dataSetNames;
    }

    private JetRptDataSet bindedDataSet(DataContainerNode containerNode) {
        String containerName = containerNode.getContainerName();
        IDataContainer dc = (IDataContainer) rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
        if (dc == null) {
            return null;
        }

        if (dc.isInheritDataSet()) {
            DataContainerNode parentNode = containerNode.getParent();
            if (parentNode != null) {
                return bindedDataSet(parentNode);
            }
            return null;
        } else {
            return (JetRptDataSet) dc.getBindedDataSet();
        }
    }

    public Vector getPass1Formula(String dataSetName) {
        Vector formula = new Vector();
        DataContainerNode containerNode;
        JetRptDataSet ds;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            containerNode = iter.nextElement();
            ds = bindedDataSet(containerNode);
            if (ds == null || !ds.getName().equals(dataSetName))
                continue;

            MappingFieldContainer container = (MappingFieldContainer) mappingFieldContainers.get(containerNode.getContainerName());
            if (container == null)
                continue;

            FormulaQueue fq = container.getFormulaQueue();
            if (fq == null)
                continue;

            Tools.merge(formula, fq.getByRecordQueue(0));
        }

        return formula;
    }

    public Vector getConstantFormula(String dataSetName) {
        Vector formula = new Vector();

        DataContainerNode containerNode;
        JetRptDataSet ds;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            containerNode = iter.nextElement();
            ds = bindedDataSet(containerNode);
            if (ds == null || !ds.getName().equals(dataSetName))
                continue;

            MappingFieldContainer container = (MappingFieldContainer) mappingFieldContainers.get(containerNode.getContainerName());
            if (container == null)
                continue;

            FormulaQueue fq = container.getFormulaQueue();
            if (fq == null)
                continue;

            Tools.merge(formula, fq.getConstFmlQueue());
        }

        return formula;
    }


    public boolean useDataSet(String dataSetName) {
        Vector usedDataSet = getUsedDataSet();
        if (usedDataSet == null)
            return false;

        for (int i = 0; i < usedDataSet.size(); i++) {
            if (dataSetName.equals(usedDataSet.elementAt(i)))
                return true;
        }

        return false;
    }

    public JetRptDataSet getDataSet(String dataSetName) {
        return rptCenter.getRptSetCenter().getRptSet().getDataSet(dataSetName);
    }

    public Hashtable getParameters() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportViewCenter.getParameters()..., rptName: " + rptCenter.getRptName() + " viewName: " + viewName);
        }

        Hashtable htParams = new Hashtable();

        DataContainerNode containerNode;
        MappingFieldContainer container;
        Hashtable paramBuff;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            containerNode = iter.nextElement();
            container = (MappingFieldContainer) mappingFieldContainers.get(containerNode.getContainerName());
            if (container == null)
                continue;

            paramBuff = container.getParamBuff();
            if (paramBuff == null)
                continue;

            Enumeration enumeration = paramBuff.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                if (htParams.containsKey(key))
                    continue;
                htParams.put(key, paramBuff.get(key));
            }
        }

        if (htReportParameters != null) {
            Enumeration enumeration = htReportParameters.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                Hashtable paramValues = (Hashtable) htReportParameters.get(key);
                Enumeration enumeration2 = paramValues.keys();
                while (enumeration2.hasMoreElements()) {
                    String key2 = (String) enumeration2.nextElement();
                    if (htParams.containsKey(key2))
                        continue;
                    htParams.put(key2, paramValues.get(key2));
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportViewCenter.getParameters(), return: " + htParams);
        }

        return htParams;
    }

    public FormulaQueue getFormulaQueue(String dataContainerName) {
        MappingFieldContainer mappingFieldContainer = (MappingFieldContainer) mappingFieldContainers.get(dataContainerName);
        if (mappingFieldContainer == null)
            return null;
        return mappingFieldContainer.getFormulaQueue();
    }

    public JQuery getQuery(String dataContainerName) {
        DataContainerNode containerNode = findNode(rootNode, dataContainerName);
        if (containerNode == null)
            return null;
        return containerNode.getQuery();
    }


    public void setContainerInfo(String dataContainerName, ContainerInfo ci) {
        DataContainerNode containerNode = findNode(rootNode, dataContainerName);
        if (containerNode == null)
            return;

        containerNode.setContainerInfo(ci);
    }

    public ContainerInfo getContainerInfo(String dataContainerName) {
        DataContainerNode containerNode = findNode(rootNode, dataContainerName);
        if (containerNode == null) {
            Tools.logTrace(6, "view center get container info, return: null");
            return null;
        }

        ContainerInfo ci = containerNode.getContainerInfo();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "view center get container info, return: " + ci);
        }
        return ci;
    }

    public void setQuery(String dataContainerName, JQuery query) {
        DataContainerNode containerNode = findNode(rootNode, dataContainerName);
        if (containerNode == null)
            return;
        containerNode.setQuery(query);
    }

    public JGroupQuery[] getAllQuery() {
        DataContainerNode node;
        JQuery query;
        Vector queries = new Vector();
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            node = iter.nextElement();
            query = node.getQuery();
            if (query == null)
                continue;
            queries.addElement(query);
        }

        return (JGroupQuery[]) queries.toArray(new JGroupQuery[0]);
    }

    /**
     * sectionOrNewTable input instName from design side.
     */
    public IDataContainer getQueryDataContainer(JetObject sectionOrNewTable) {
        if (sectionOrNewTable == null)
            return null;

        if (sectionOrNewTable instanceof IDataContainer && containDataContainer(sectionOrNewTable.getInstName()))
            return (IDataContainer) sectionOrNewTable;
        return getQueryDataContainer((JetObject) ReportTools.getDataContainer(sectionOrNewTable, false));
    }

    @Override
    public DataContainerNode getRootDataContainer() {
        return rootNode;
    }

    public String[] getAllDataContainerNames() {
        Tools.logTrace(6, "ReportViewCenter.getAllDataContainerNames()... ");
        Vector containerNames = new Vector();
        DataContainerNode dataContainerNode;
        String containerName;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            dataContainerNode = iter.nextElement();
            containerName = dataContainerNode.getContainerName();
            if ("\u0007Root_DataContainerNode\u0007".equals(containerName))
                continue;

            containerNames.addElement(containerName);
        }

        String[] sa = (String[]) containerNames.toArray(new String[0]);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: " + Tools.toString(sa));
        return sa;
    }

    @Override
    public GroupModel getGroupModel(String dataContainerInstName) {
        IDataContainer dc = (IDataContainer) oriReportView.nameToObject(dataContainerInstName);
        IDataResultInfo dri = null;
        try {
            dri = reportViewEngine.getDataResultInfo(dc, 0);
        } catch (JRScheduleException e) {
            if (JRLog.isTrace(5)) JRLog.trace(5, e);
        } catch (JRStopEngineException e) {
            if (JRLog.isTrace(5)) JRLog.trace(5, e);
        }

        if (dri == null)
            return null;
        Group rootGroup = dri.getGroupTree();
        return (rootGroup == null) ? null : rootGroup.getGroupModel();
    }

    public ContainerInfo[] getContainerInfos() {
        Tools.logTrace(6, "ReportViewCenter.getContainerInfos()... ");
        Vector containerInfos = new Vector();

        ContainerInfo ci;
        DataContainerNode dataContainerNode;
        for (TreeIterator iter = new TreeIterator(rootNode, false); iter.hasMoreElements();) {
            dataContainerNode = iter.nextElement();
            ci = dataContainerNode.getContainerInfo();
            if (ci == null)
                continue;

            containerInfos.addElement(ci);
        }

        ContainerInfo[] cis = (ContainerInfo[]) containerInfos.toArray(new ContainerInfo[containerInfos.size()]);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ReportViewCenter.getContainerInfos(), return: " + Tools.toString(cis));

        return cis;
    }

    // array of children
    public String[] getChildrenDataContainerNames(String dataContainerName) {
        DataContainerNode containerNode = findNode(rootNode, dataContainerName);
        if (containerNode == null)
            return null;

        Vector children = new Vector();
        DataContainerNode[] childrenNodes = containerNode.getChildren();
        if (childrenNodes == null)
            return null;

        String[] childNames = new String[childrenNodes.length];

        for (int i = 0; i < childrenNodes.length; i++)
            childNames[i] = childrenNodes[i].getContainerName();

        return childNames;
    }

    @Override
    public String[] getDescendant(String containerName) {
        DataContainerNode node = findNode(rootNode, containerName);
        if (node == null)
            return null;

        Vector children = new Vector();
        DataContainerNode[] childrenNodes = node.getChildren();
        if (childrenNodes == null)
            return null;

        for (int i = 0; i < childrenNodes.length; i++)
            childrenNodes[i].getDescendant(children);

        String[] childNames = new String[children.size()];
        for (int i = 0; i < children.size(); i++) {
            childNames[i] = ((DataContainerNode) children.elementAt(i)).getContainerName();
        }

        return childNames;
    }

    public boolean containDataContainer(String dataContainerName) {
        if (rootNode == null)
            return false;
        return rootNode.contains(dataContainerName);
    }

    public void removeDataContainer(String containerName) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewCenter.removeDataContainer()..., name: " + containerName);

        logTreeStructure(rootNode);
        if (rootNode == null)
            return;

        DataContainerNode node = findNode(rootNode, containerName);
        if (node == null)
            return;

        TreeIterator iter = new TreeIterator(node, true/*postorder*/);
        DataContainerNode dcNode, parent;
        while (iter.hasMoreElements()) {
            dcNode = iter.nextElement();

            parent = dcNode.getParent();
            dcNode.clear(); //must call clear() firstly.
            if (parent != null) {
                parent.removeChildren(dcNode);
            }
        }

        logTreeStructure(rootNode);

        Tools.logTrace(6, "End of ReportViewCenter.removeDataContainer().");
    }

    private void logTreeStructure(DataContainerNode startNode) {
        if (!JRLog.isTrace(6))
            return;

        JRLog.trace(6, "structure of " + startNode.getContainerName());
        DataContainerNode node;
        for (TreeIterator iter = new TreeIterator(startNode, false); iter.hasMoreElements();) {
            node = iter.nextElement();
            JRLog.trace(6, new String(new char[node.getLevel() * 2]));
            JRLog.trace(6, node.getContainerName());
        }
    }

    public boolean hasData(String dataSetName) {
        DataSetCenter dsc = getRptCenter().getRptSetCenter().getDataSetCenter(dataSetName);
        if (dsc == null) {
            return false;
        }
        return dsc.hasData();
    }

    public void addSubReport(JetRptSubReport subReport) {
        subReports.addElement(subReport);
    }

    public JetRptSubReport[] getSubReports() {
        Vector sri = null;
        sri = reportViewEngine.getRptSubReports();

        return (sri == null) ? new JetRptSubReport[0] : (JetRptSubReport[]) sri.toArray(new JetRptSubReport[0]);
    }

    //clear memory in used, wanna reusing ReportCenter, but without reusing child nodes.

    public synchronized void clearMem() {
        if (mappingFieldContainers != null) {
            Enumeration enumeration = mappingFieldContainers.keys();
            Object nameKey;
            while (enumeration.hasMoreElements()) {
                nameKey = enumeration.nextElement();
                ((MappingFieldContainer) mappingFieldContainers.get(nameKey)).clearMem();
            }
            mappingFieldContainers.clear();
        }

        if (actionManager != null) {
            actionManager.clearStack();
            actionManager = null;
        }

        if (refreshed != null) {
            refreshed = null;
        }

        if (reportView != null) {
            if (reportView != oriReportView)
                reportView.clearReport();
            reportView = null;
        }

        if (initialView != null) {
            if (initialView != oriReportView)
                initialView.clearReport();
            initialView = null;
        }

        if (oriReportView != null) {
            oriReportView = null;
        }

        if (rptCenter != null) {
            rptCenter = null;
        }

        if (reportViewEngine != null) {
            reportViewEngine = null;
        }


        if (dependentLinkEngines != null) {
            Enumeration enumeration = dependentLinkEngines.keys();
            while (enumeration.hasMoreElements()) {
                ArrayList engines = (ArrayList) dependentLinkEngines.get(enumeration.nextElement());
                if (engines == null || engines.isEmpty())
                    continue;

                Iterator iter = engines.iterator();
                while (iter.hasNext()) {
                    releaseEngine((JREngine) iter.next());
                }
                engines.clear();
                engines = null;
            }
            dependentLinkEngines.clear();
            dependentLinkEngines = null;
        }

        if (independentLinkEngines != null) {
            independentLinkEngines.clear();
            independentLinkEngines = null;
        }

        if (detailReportEngines != null) {
            if (detailReportEngines != null) {
                detailReportEngines.clear();
                detailReportEngines = null;
            }
        }

        if (subReports != null) {
            subReports.clear();
            subReports = null;
        }

        if (rootNode != null) {
            clearNodes(rootNode);
            initRoot();
        }

        if (masterDetailInfo != null) {
            masterDetailInfo = null;
        }

        if (linkRecordInfo != null) {
            linkRecordInfo = null;
        }

        if (nonSharedSubEngines != null && !nonSharedSubEngines.isEmpty()) {
            Enumeration e = nonSharedSubEngines.keys();
            JRptSetEngine rsEngine;
            while (e.hasMoreElements()) {
                Object key = e.nextElement();

                JSubReportEngine viewEngine = (JSubReportEngine) nonSharedSubEngines.get(key);
                rsEngine = viewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
                ((JSubRptSetEngine) rsEngine).clearMem();
            }

            if (nonSharedSubEngines != null)
                nonSharedSubEngines.clear();
        }
        nonSharedSubEngines = null;

        if (sharedSubEngines != null) {
            Enumeration e = sharedSubEngines.keys();
            while (e.hasMoreElements()) {
                JSubRptSetEngine subRsEngine = (JSubRptSetEngine) sharedSubEngines.get(e.nextElement());
                subRsEngine.clearMem();
            }

            if (sharedSubEngines != null) sharedSubEngines.clear();
            sharedSubEngines = null;
        }

        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        clearDrillPaths();
        clearErrorMap();

        if (conditionCtrlExpander != null) {
            conditionCtrlExpander.reset();
            conditionCtrlExpander = null;
        }
    }

    private void releaseEngine(JREngine engine) {
        JRptSetEngine rsEngine = engine.getRptSetEngine();
        JetRptReportSet rs = (rsEngine == null) ? null : rsEngine.getReportSet();
        JetUUniverse univ = (rsEngine == null) ? null : rsEngine.getUniverse();
        engine.exit();

        if (rs != null) {
            rs.free();
        }

        if (univ != null) {
            univ.free();
        }
    }


    //release the dependent link report engines.

    private void releaseDependentEngines() {
        if (dependentLinkEngines != null) {
            Enumeration enumeration = dependentLinkEngines.keys();
            Iterator iter;
            while (enumeration.hasMoreElements()) {
                ArrayList engines = (ArrayList) dependentLinkEngines.get(enumeration.nextElement());
                if (engines == null || engines.isEmpty())
                    continue;
                iter = engines.iterator();
                while (iter.hasNext()) {
                    releaseEngine((JREngine) iter.next());
                }
                engines.clear();
            }
            dependentLinkEngines.clear();
            dependentLinkEngines = null;
        }
    }


    void resetParameter() {
        if (mappingFieldContainers == null || mappingFieldContainers.isEmpty())
            return;

        Enumeration enumeration = mappingFieldContainers.keys();
        Object nameKey;
        while ( enumeration.hasMoreElements()) {
            nameKey = enumeration.nextElement();
            MappingFieldContainer mfc = (MappingFieldContainer)mappingFieldContainers.get(nameKey);
            if (mfc.getParamBuff() != null)
                mfc.getParamBuff().clear();
        }
    }

    void reset() {
        if (mappingFieldContainers != null) {
            Enumeration enumeration = mappingFieldContainers.keys();
            Object nameKey;
            while (enumeration.hasMoreElements()) {
                nameKey = enumeration.nextElement();
                ((MappingFieldContainer) mappingFieldContainers.get(nameKey)).clearMem();
            }
            mappingFieldContainers.clear();
        }

        if (actionManager != null) {
            actionManager.clearStack();
            actionManager = new ActionManagerForService(100, 100);
        }

        if (refreshed != null) {
            refreshed = new boolean[]{false};
        }

        JReportEngine reportEngineView = getReportViewEngine();
        reportEngineView.closeAllGroups();

        JetRptReport report = getRptCenter().getRptSetCenter().getRptSetEngine().getReportSet().
                getReportView(getRptCenter().getRptName(), getViewName(), false);

        if (report != oriReportView) {
            oriReportView.clearReport();
            oriReportView = report;
        }

        if (reportView != null && reportView != oriReportView) {
            reportView.clearReport();
            reportView = oriReportView;
        }

        if (getRptCenter().getRptSetCenter().getRptSetEngine().isDHTML()) {
            if (initialView != null)
                initialView.clearReport();
        }

        if (dependentLinkEngines != null) {
            Enumeration enumeration = dependentLinkEngines.keys();
            Iterator iter;
            while (enumeration.hasMoreElements()) {
                ArrayList engines = (ArrayList) dependentLinkEngines.get(enumeration.nextElement());
                if (engines == null || engines.isEmpty())
                    continue;
                iter = engines.iterator();
                while (iter.hasNext()) {
                    releaseEngine((JREngine) iter.next());
                }
                engines.clear();
            }
            dependentLinkEngines.clear();
            dependentLinkEngines = null;
        }

        if (detailReportEngines != null) {
            Enumeration e = detailReportEngines.keys();
            while (e.hasMoreElements()) ((JREngine) detailReportEngines.get(e.nextElement())).exit();
            detailReportEngines.clear();
            detailReportEngines = null;
        }

        if (subReports != null) {
            subReports.clear();
            subReports = new Vector();
        }

        if (rootNode != null) {
            clearNodes(rootNode);
            initRoot();
        }

        if (masterDetailInfo != null) {
            masterDetailInfo = null;
        }

        if (linkRecordInfo != null) {
            linkRecordInfo = null;
        }


        closeAllSubReportDatas();
        JSubRptSetEngine[] subRsEngines = getAllSubRptSetEngine();
        if (subRsEngines != null && subRsEngines.length != 0) {
            for (int i = 0; i < subRsEngines.length; i++) {
                subRsEngines[i].clearMem();
            }
        }

        if (nonSharedSubEngines != null && !nonSharedSubEngines.isEmpty()) {
            nonSharedSubEngines.clear();
            nonSharedSubEngines = null;
        }

        if (sharedSubEngines != null) {
            sharedSubEngines.clear();
            sharedSubEngines = null;
        }

        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        clearDrillPaths();

        if (conditionCtrlExpander != null) {
            conditionCtrlExpander.reset();
            conditionCtrlExpander = null;
        }

        browseActionService.reset();
    }

    public void closeAllSubReportDatas() {
        JSubRptSetEngine[] subRsEngines = getAllSubRptSetEngine();
        if (subRsEngines != null && subRsEngines.length > 0) {
            for (int i = 0; i < subRsEngines.length; i++) {
                subRsEngines[i].closeAllGroupDatas();
                String[] dataSetNames = subRsEngines[i].getReportSetCenter().getDataSetNames();
                subRsEngines[i].closeRawDatas(dataSetNames);
            }
        }
    }

    //cancel the running queries of all sub report engines
    public void cancelAllSubReportQueries() {
        JSubRptSetEngine[] subRsEngines = getAllSubRptSetEngine();
        if (subRsEngines != null && subRsEngines.length > 0) {
            for (int i = 0; i < subRsEngines.length; i++) {
                String[] dataSetNames = subRsEngines[i].getReportSetCenter().getDataSetNames();
                subRsEngines[i].cancelRawDataQueries(dataSetNames);
            }
        }
    }

//=========================browse begin=========================

    @Override
    public IBooleanExpression getBrowseFilter(String dataContainerName) {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        IBrowseInfoProvider provider = null;
        if (ee != null)
            provider = ee.getBrowseInfoProvider(getRptName());

        return (provider == null) ? browseActionService.getBrowseFilter(dataContainerName) :
                provider.getBrowseFilter(dataContainerName);
    }

    @Override
    public void setBrowseFilter(String dataContainerName, IBooleanExpression bexp) {
        browseActionService.setBrowseFilter(dataContainerName, bexp);
    }

    @Override
    public HashMap getBrowseFilters() {
        Set entries = browseActionService.getBrowseFilters();
        if (entries == null)
            return null;
        Iterator iter = entries.iterator();
        HashMap filters = new HashMap();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            filters.put(entry.getKey(), entry.getValue());
        }
        return filters;
    }

    public void setBrowseFiters(HashMap filters) {
        browseActionService.setBrowseFiters((filters == null) ? null : filters.entrySet());
    }

    @Override
    public JetRptSortContainer getBrowseSortContainer(String dataContainerName) {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        IBrowseInfoProvider provider = null;
        if (ee != null)
            provider = ee.getBrowseInfoProvider(getRptName());

        return (provider == null) ? browseActionService.getBrowseSortContainer(dataContainerName) :
                provider.getBrowseSort(dataContainerName);
    }

    @Override
    public void setBrowsSortContainer(String dataContainerName, JetRptSortContainer sortContainer) {
        browseActionService.setBrowsSortContainer(dataContainerName, sortContainer);
    }

    @Override
    public HashMap getRptSortContainers() {
        Set entries = browseActionService.getRptSortContainers();
        if (entries == null)
            return null;
        Iterator iter = entries.iterator();
        HashMap sorts = new HashMap();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sorts.put(entry.getKey(), entry.getValue());
        }
        return sorts;
    }

    public void setRptSortContainers(HashMap sorts) {
        browseActionService.setRptSortContainers((sorts == null) ? null : sorts.entrySet());
    }

    public GoToInfo getGotoInfo(String id) {
        return goToService.getGoToInfo(id);
    }

    @Override
    public GoToInfoCenter getGotoInfoCenter() {
        return goToService.getGoToInfoCenter();
    }

    public void removeGoToInfo(String id) {
        goToService.removeGoToInfo(id);
    }

    public void removeSortContainer(String dataContainerName) {
        browseActionService.removeSortContainer(dataContainerName);
    }
//=========================browse end=========================

//Second Data resulte of sort by other

    public Hashtable getSortInfoByOther() {
        return sortInfoByOther;
    }

    public void addSortInfoByOther(String id, SortInfo info) {
        if (sortInfoByOther == null)
            sortInfoByOther = new Hashtable();
        sortInfoByOther.put(id, info);
    }
//Second Data resulte of sort by other end

    //for drilling cubular data
    public DimensionNameManager getDimensionNameManager(String dataSetName) {
        return rptCenter.getRptSetCenter().getDimensionNameManager(dataSetName);
    }

    public JReportEngine getRptViewEngine(String viewId) throws JRSInvalidParameterException {
        if (viewId == null || viewId.length() == 0)
            return reportViewEngine;

        StringTokenizer tokenizer = new StringTokenizer(viewId, String.valueOf('\u0007'));
        JReportEngine viewEngine = resolveViewEngine(tokenizer);
        if (viewEngine == null)
            throw new JRSInvalidParameterException(220026, new String[]{viewId}, null);

        return viewEngine;
    }

    // token types: 0 main engine, 1 shared sub report set engine, 2 non-shared sub report engine
    private JReportEngine resolveViewEngine(StringTokenizer tokenizer) {
        JReportEngine engine = null;
        ReportViewCenter viewCtr;

        if (tokenizer.hasMoreElements()) {
            switch (Integer.parseInt(tokenizer.nextToken())) {
                case 0:
                    engine = reportViewEngine;
                    break;
                case 1:
                    String subRsName = tokenizer.nextToken();
                    String subRptName = tokenizer.nextToken();
                    String subViewName = tokenizer.nextToken();

                    JRptSetEngine mainRsEngine = (isSubReportEngine()) ?
                            ((JSubRptSetEngine) rptCenter.getRptSetCenter().getRptSetEngine()).getMainRptSetEngine() :
                            rptCenter.getRptSetCenter().getRptSetEngine();

                    JSubRptSetEngine subRsEngine = getSharedSubRptSetEngine(subRsName);
                    JSubReportEngine viewEngine = (JSubReportEngine) subRsEngine.getViewEngine(subRptName, subViewName);
                    engine = viewEngine;
                    break;
                case 2:
                    engine = getSubReportEngine(tokenizer.nextToken());
                    break;
                default:
                    return null;
            }

            viewCtr = engine.getReportViewCenter();
            return viewCtr.resolveViewEngine(tokenizer);
        }

        return reportViewEngine;
    }

    public String[] getHasBrowseFilterSortDataContainer() {
        Collection browseContainerNames = browseActionService.getBrowseDataContainerNames();
        Vector containerNames = new Vector(browseContainerNames);

        return (String[]) containerNames.toArray(new String[containerNames.size()]);
    }

    //----------------------inner class---------------------------------------
    //class TreeIterator
    private class TreeIterator {
        private int index = 0;
        private Vector nodes = null;

        TreeIterator(DataContainerNode startNode, boolean postorder) {
            nodes = new Vector();
            initTree(startNode, postorder);
        }

        void initTree(DataContainerNode startNode, boolean postorder) {
            if (startNode == null)
                return;

            if (!postorder)
                nodes.addElement(startNode);
            DataContainerNode[] children = startNode.getChildren();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    initTree(children[i], postorder);
                }
            }
            if (postorder)
                nodes.addElement(startNode);
        }

        boolean hasMoreElements() {
            return index < nodes.size();
        }

        DataContainerNode nextElement() {
            return (DataContainerNode) nodes.elementAt(index++);
        }

        void reset() {
            index = 0;
        }
    }

    //class TreeIterator

    //OSF methods-----------------------------------------------------------------
public List getValueList(String filterFormId, String dataContainerInstName, int begin, int count, int type, boolean onCube) throws JRScheduleException {
    boolean newCopy = false;
    JetObject jetObject = reportView.nameToObject(filterFormId);

    JDbBufferData dbBufferData = null;
    if (curValueLists == null) curValueLists = new Hashtable();
    if (oriValueLists == null) oriValueLists = new Hashtable();

    // <dataContainerInstName, ValueListInfo> of the filter form
    Hashtable fromValueList = null;
    Hashtable oriFromValueList = null;
    ValueListInfo valueListInfo = null;
    boolean isAll = (type == 1) ? true : false;

    if (!isAll) {
        fromValueList = (Hashtable) curValueLists.get(filterFormId);
        if (fromValueList != null)
            valueListInfo = (ValueListInfo) fromValueList.get(dataContainerInstName);
        else {
            fromValueList = new Hashtable();
            curValueLists.put(filterFormId, fromValueList);
        }
    } else {
        oriFromValueList = (Hashtable) oriValueLists.get(filterFormId);
        if (oriFromValueList != null)
            valueListInfo = (ValueListInfo) oriFromValueList.get(dataContainerInstName);
        else {
            oriFromValueList = new Hashtable();
            oriValueLists.put(filterFormId, oriFromValueList);
        }
    }

    if (valueListInfo == null) {
        try {
            dbBufferData = reportViewEngine.getValueList( (IDataContainer) jetObject, dataContainerInstName, isAll, onCube);
        } catch (JRScheduleException e) {
            throw new JRScheduleException(250025,
                    new String[]{filterFormId}, e);
        } catch (JRStopEngineException e) {
            throw new JRScheduleException(250025,
                    new String[]{filterFormId}, e);
        }
        if (dbBufferData != null) {
            valueListInfo = new ValueListInfo(dbBufferData);
            if (type == 0)
                fromValueList.put(dataContainerInstName, valueListInfo);
            else
                oriFromValueList.put(dataContainerInstName, valueListInfo);
            newCopy = true;
        }
    }

    if (valueListInfo == null)
        return null;

    if (!(valueListInfo == null)) {
        //read from cursor
        JDbBufferCursor cursor = valueListInfo.getCursor();
        JRecord record = null;
        try {
            record = cursor.createRecord();
        } catch (DSException e) {
            throw new JRScheduleException(220021,
                    new String[]{filterFormId}, e);
        }

        List alreadyRead = valueListInfo.getListBuffer();

        // read more records from the cursor only when the buffer does not reach begin + count
        int bufferRead = alreadyRead.size();
        if (bufferRead < begin + count) {
            int needRead = begin + count - bufferRead;
            boolean validPos = true;
            try {
                int i = 0;
                while ( (i < needRead) && (validPos = cursor.next())) {
                    record.setPosition(cursor.getPosition());
                    record.refresh();
                    alreadyRead.add(record.getCell(0).clone());
                    i++;
                }
            }
            catch (DSException dSException) {
                throw new JRScheduleException(220022,
                        new String[]{filterFormId}, dSException);
            }
        }
    }

    List returnValues = new ArrayList();
    if (newCopy)
        returnValues.add("0");   // the value list was newly created
    else
        returnValues.add("1");
    returnValues.add(String.valueOf(valueListInfo.getListBuffer().size()));

    for (int i = begin; i < begin + count && i < valueListInfo.getListBuffer().size(); i++) {
        returnValues.add(valueListInfo.getListBuffer().get(i));
    }

    return returnValues;
}


    public void clearOriValueList() {
        if (oriValueLists != null) {
            Enumeration formValueEnum = oriValueLists.keys(), valueEnum;
            Hashtable dataCtnValue;

            while (formValueEnum.hasMoreElements()) {
                dataCtnValue = (Hashtable) oriValueLists.get(formValueEnum.nextElement());
                valueEnum = dataCtnValue.keys();
                while (valueEnum.hasMoreElements()) {
                    dataCtnValue.get(valueEnum.nextElement());
                }
                dataCtnValue.clear();
                dataCtnValue = null;
            }
            oriValueLists.clear();
        }
    }

    public void clearCurVauleList() {
        if (curValueLists != null) {
            Enumeration formValueEnum = curValueLists.keys(), valueEnum;
            Hashtable dataCtnValue;

            while (formValueEnum.hasMoreElements()) {
                dataCtnValue = (Hashtable) curValueLists.get(formValueEnum.nextElement());
                valueEnum = dataCtnValue.keys();
                while (valueEnum.hasMoreElements()) {
                    dataCtnValue.get(valueEnum.nextElement());
                }
                dataCtnValue.clear();
                dataCtnValue = null;
            }
            curValueLists.clear();
        }
    }

    public void removeOriValueList(String filterFormInstName) {
        if (oriValueLists != null) {
            Hashtable dataCtnValue = (Hashtable) oriValueLists.remove(filterFormInstName);
            if (dataCtnValue != null) {
                dataCtnValue.clear();
                dataCtnValue = null;
            }
        }
    }

    public void removeCurVauleList(String filterFormInstName) {
        if (curValueLists != null) {
            Hashtable dataCtnValue = (Hashtable) curValueLists.remove(filterFormInstName);
            if (dataCtnValue != null) {
                dataCtnValue.clear();
                dataCtnValue = null;
            }
        }
    }

    public void mergeOriValueListWithCur(String filterFormInstName) {
        if (oriValueLists != null && curValueLists != null) {
            Enumeration dataCtnNames = curValueLists.keys();

            while (dataCtnNames.hasMoreElements()) {
                String dataCtnName = (String) dataCtnNames.nextElement();
                // current value lists of the form
                Hashtable curDataCtnValues = (Hashtable) curValueLists.get(dataCtnName);
                // original value lists of the form
                Hashtable oriDataCtnValues = (Hashtable) oriValueLists.get(dataCtnName);
                if (oriDataCtnValues != null) {
                    mergeMissing(oriDataCtnValues, curDataCtnValues);
                }
                else {
                    oriValueLists.put(dataCtnName, curDataCtnValues);
                }

            }
        }
        clearCurVauleList();
    }

    /**
     * copies the entries of from that are missing in to.
     * @param to Hashtable
     * @param from Hashtable
     */
    private void mergeMissing(Hashtable to, Hashtable from) {
        Object key;
        for (Enumeration enumm = from.keys(); enumm.hasMoreElements(); ) {
            key = enumm.nextElement();
            if (!to.containsKey(key) && from.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    public void removeRelatedOriVlList(String filterFormInstName) {
        oriValueLists.remove(filterFormInstName);
    }

    public void removeRelatedCurVlList(String filterFormInstName) {
        curValueLists.remove(filterFormInstName);
    }

// workflow-----------------------------------------------------------------

    public void setPreinit() {
        flags |= FLAG_PREINIT;
    }

    public void setInitSubReport() {
        flags |= FLAG_INIT_SUBREPORT;
    }

    public void setInitRun() {
        flags |= FLAG_INIT_RUN;
    }

    public boolean hasPreinit() {
        return (flags & FLAG_PREINIT) != 0;
    }

    public boolean hasInitSubReport() {
        return (flags & FLAG_INIT_SUBREPORT) != 0;
    }

    public boolean hasInitRun() {
        return (flags & FLAG_INIT_RUN) != 0;
    }
//workflow end-----------------------------------------------------------------

    //===========================sub report support

    private SubReportInfo subRptInfo = null;

    // <subreport hash code, SubReportInfo>
    private IntKeyHashtable subRptInfoMap;

    //   <identifier, isShared>
    // for caching the isShared info for the subreports on the page
    private HashMap sharedMap;

    public void setSubRptInfo(SubReportInfo subRptInfo) {
        this.subRptInfo = subRptInfo;
    }

    public SubReportInfo getSubRptInfo() {
        return subRptInfo;
    }

    public void setUpSubRptInfoMap() {
        if (subRptInfo == null) return;

        if (subRptInfoMap == null)
            subRptInfoMap = new IntKeyHashtable();

        ITreeIterator rptInfoIter = new PreOrderIterator(subRptInfo);
        if (rptInfoIter.hasNext())
            rptInfoIter.next();

        SubReportInfo info;
        JetRptSubReport rptObj;
        while (rptInfoIter.hasNext()) {
            info = (SubReportInfo) rptInfoIter.next();
            rptObj = info.getSubReport();
            subRptInfoMap.put(rptObj.hashCode(), info);
        }
    }

    public SubReportInfo getSubRptInfo(int hashCode) {
        if (subRptInfoMap == null) return null;
        return (SubReportInfo) subRptInfoMap.get(hashCode);
    }

    public void clearSubRptInfoMap() {
        if (subRptInfoMap == null) return;
        subRptInfoMap.clear();
        subRptInfoMap = null;
    }

    public void setUpSubRptShareMap() {
        if (subRptInfo == null) return;

        if (sharedMap == null)
            sharedMap = new HashMap();

        ITreeIterator rptInfoIter = new PreOrderIterator(subRptInfo);
        if (rptInfoIter.hasNext())
            rptInfoIter.next();  // skip the main report

        SubReportInfo info;
        SubReportInfo parentInfo;
        JSubReportEngine parentEngine;
        JetRptSubReport rptObj;
        String identifier;
        while (rptInfoIter.hasNext()) {
            info = (SubReportInfo) rptInfoIter.next();
            parentInfo = (SubReportInfo) info.getParent(); // the parent info
            rptObj = info.getSubReport();
            // gets the parent engine
            parentEngine = parentInfo.getSubRptViewEngine();
            if (parentEngine != null)
                identifier = parentEngine.toString() + "_" + rptObj.getInstName();   // subReport's parent engine
            else // the parent engine is the same as the engine in ReportCenter
                identifier = rptObj.getInstName();
            boolean isShared = info.isShared();
            sharedMap.put(identifier, new Boolean(isShared));
        }
    }

    public boolean isShared(String identifier) {
        if (sharedMap == null) return false;

        Boolean shared = (Boolean) sharedMap.get(identifier);
        if (shared != null)
            return shared.booleanValue();
        else
            return false;
    }

    private void clearErrorMap() {
        if (sharedMap != null) {
            sharedMap.clear();
            sharedMap = null;
        }
    }

    /**
     * clone the report set of the given attributes.
     */
    private PrincipalAttributes clonePrincipal(PrincipalAttributes rsAttr) {
        long start = System.currentTimeMillis();
        JetRptReportSet object = (JetRptReportSet) rsAttr.getPrincipal();
        JetRptReportSet clonedRS = (JetRptReportSet) object.deepDupWithName();
        clonedRS.setPath(object.getPath());
        clonedRS.setFullFileName(object.getFullFileName());
        clonedRS.createNamingSystem();
        clonedRS.afterInit();

        PrincipalAttributes clonedRsAttr = new PrincipalAttributes(clonedRS);
        clonedRsAttr.setDiskPath(rsAttr.getDiskPath());
        clonedRsAttr.setServerPath(rsAttr.getServerPath());

        if (JRLog.isTrace(6))
            JRLog.trace(6, "####clone report set attributes: " + (System.currentTimeMillis() - start) + " : " + object.hashCode());

        return clonedRsAttr;
    }

    //init the shared sub reports
    private void initSharedSubReport(JRptSetEngine mainRptSetEngine, SubReportInfo subReportInfo, JReportEngine parentViewEngine) throws EngingPreinitException {
        if (sharedSubEngines == null)
            sharedSubEngines = new Hashtable();

        JetRptSubReport subRpt = subReportInfo.getSubReport();
        PrincipalAttributes subRptSetAttr = subReportInfo.getRptSetAttributes();

        String subRsName = subReportInfo.getSubRptSetName();
        String rsFullPath = subReportInfo.getSubRptSetFullPath(); // for cache usage only
        String subRptName = subReportInfo.getSubRptName();

        JSubRptSetEngine subRsEngine = getSharedSubRptSetEngine(subRsName);
        JSubReportEngine subViewEngine = null;

        if (subRsEngine == null) { // haven't been cached
            PrincipalAttributes clonedRsAttr = mainRptSetEngine.removeSubRptSet(rsFullPath);
            if (clonedRsAttr == null)
                clonedRsAttr = clonePrincipal(subRptSetAttr);

            subRsEngine = new JSubRptSetEngine(parentViewEngine, reportViewEngine, rsFullPath, clonedRsAttr, true, subReportInfo.getExternalEnv());

            subRsEngine.setRSDKey(!mainRptSetEngine.isRsd() && !mainRptSetEngine.isBurstingRsd() ? mainRptSetEngine.genRSDKey()
                    : subReportInfo.getRsdIndex());

            //set the runtime rsd info for subReport (for each report in subReport)
            int filePos = 0;
            if (parentViewEngine.getRptSetEngine().isRsd()) {
                filePos = subReportInfo.getRsdIndex();
                subRsEngine.setRSDInfoForRptSet(parentViewEngine.getRptSetEngine().getRSDInfo().getRSDInfoForRptSet(filePos));
            }

            ReportSetCenter rsCenter = subRsEngine.getReportSetCenter();
            rsCenter.setRsdIndex(filePos);
            rsCenter.setRptSetName(subRsName);

            sharedSubEngines.put(subRsName, subRsEngine);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "Create Shared SubReport Engine: " + subViewEngine);

        //initialize the sub report
        subViewEngine = subRsEngine.initSubViewEngine(subRpt, null);
        subReportInfo.setSubRptSetEngine(subRsEngine);
        subReportInfo.setSubRptViewEngine(subViewEngine);

        //set the initial view-------------------------
        if (subViewEngine != null) {
            JRptSetEngine parentEngine = ((SubReportInfo) subReportInfo.getParent()).getSubRptSetEngine();
            if (parentEngine == null) // means its parent is the main report engine
                parentEngine = mainRptSetEngine;
            JetRptSubReport original = (JetRptSubReport) parentEngine.getReportSetCenter().getRptSet().nameToObject(subRpt.getInstName());
            ReportViewCenter subViewCenter = subViewEngine.getReportViewCenter();
            subViewCenter.setInitialSubReport(original);
        }
        //---------------------------------------------------------------
    }

    private void initNonSharedSubReport(JRptSetEngine mainRptSetEngine, SubReportInfo subRptInfo, JReportEngine parentViewEngine) throws EngingPreinitException {
        if (nonSharedSubEngines == null)
            nonSharedSubEngines = new Hashtable();

        PrincipalAttributes subRptSetAttr = subRptInfo.getRptSetAttributes();
        JetRptSubReport subRpt = subRptInfo.getSubReport();

        String rsFullPath = subRptInfo.getSubRptSetFullPath();// for cache usage only
        String subRsName = subRptInfo.getSubRptSetName();

        JSubRptSetEngine subRsEngine = null;
        JSubReportEngine subViewEngine = getSubReportEngine(subRpt.getInstName());

        if (subViewEngine == null) {
            PrincipalAttributes clonedRsAttr = mainRptSetEngine.removeSubRptSet(rsFullPath);
            if (clonedRsAttr == null)
                clonedRsAttr = clonePrincipal(subRptSetAttr);

            subRsEngine = new JSubRptSetEngine(parentViewEngine, reportViewEngine, rsFullPath, clonedRsAttr, false, subRptInfo.getExternalEnv());
            subRsEngine.setRSDKey(!mainRptSetEngine.isRsd() && !mainRptSetEngine.isBurstingRsd() ? mainRptSetEngine.genRSDKey()
                    : subRptInfo.getRsdIndex());

            //set the runtime rsd info for subReport (for each report in subReport)
            int filePos = 0;
            if (parentViewEngine.getRptSetEngine().isRsd()) {
                filePos = subRptInfo.getRsdIndex();
                subRsEngine.setRSDInfoForRptSet(parentViewEngine.getRptSetEngine().getRSDInfo().getRSDInfoForRptSet(filePos));
            }

            ReportSetCenter rsCenter = subRsEngine.getReportSetCenter();
            rsCenter.setRsdIndex(filePos);
            rsCenter.setRptSetName(subRsName);

            if (JRLog.isTrace(6))
                JRLog.trace(6, "Create Non-Shared SubReport Engine:" + subViewEngine);

            subViewEngine = subRsEngine.initSubViewEngine(subRpt, this/*this view center is the parent view center of sub view center*/);
            //cache it
            nonSharedSubEngines.put(subRpt.getInstName(), subViewEngine);
        } else {
            subRsEngine = (JSubRptSetEngine) subViewEngine.getRptSetEngine();
        }
        subRptInfo.setSubRptSetEngine(subRsEngine);
        subRptInfo.setSubRptViewEngine(subViewEngine);

        //set the initial view-------------------------
        if (subViewEngine != null) {
            JRptSetEngine parentEngine = ((SubReportInfo) subRptInfo.getParent()).getSubRptSetEngine();
            if (parentEngine == null)// main report
                parentEngine = mainRptSetEngine;
            JetRptSubReport original = (JetRptSubReport) parentEngine.getReportSetCenter().getRptSet().nameToObject(subRpt.getInstName());
            ReportViewCenter subViewCenter = subViewEngine.getReportViewCenter();
            subViewCenter.setInitialSubReport(original);
        }
        //---------------------------------------------------------------
    }

    public void initSubReportEngine(JRptSetEngine mainRptSetEngine, SubReportInfo node, JReportEngine parentViewEngine, boolean isShared) throws EngingPreinitException {
        if (node == null) return;

        if (isShared) // shared
            initSharedSubReport(mainRptSetEngine, node, parentViewEngine);
        else
            initNonSharedSubReport(mainRptSetEngine, node, parentViewEngine);
    }


    public JSubRptSetEngine getSharedSubRptSetEngine(String rsName) {
        if (sharedSubEngines == null) return null;

        return (JSubRptSetEngine) sharedSubEngines.get(rsName);
    }

    // if not found, return null
    public JSubReportEngine getSharedSubReportEngine(JetRptSubReport subRpt) {
        String rsName = subRpt.reportSet.get();
        String rptName = subRpt.report.get();
        String viewName = subRpt.view.get();

        JSubRptSetEngine subRsEngine = getSharedSubRptSetEngine(rsName);
        if (subRsEngine == null)  // sub report set engine has not been intialized yet
            return null;

        if (rptName == null || rptName.trim().length() == 0)
            rptName = subRsEngine.getReportSet().getCurReportId();

        JSubRSReportEngine subRptEngine = (JSubRSReportEngine) subRsEngine.getReportEngine(rptName);
        if (subRptEngine == null)  // sub report engine has not been intialized yet
            return null;

        if (viewName == null || viewName.trim().length() == 0)
            viewName = subRptEngine.getReport().getCurViewName();

        JSubReportEngine subViewEngine = (JSubReportEngine) subRptEngine.getViewEngine(viewName);
        if (subViewEngine == null && JRLog.isTrace(6))
            JRLog.trace(6, "sub rpt engine is null, rptSetName: " + rsName + " rptName: " + rptName + " viewName: " + viewName);
        return subViewEngine;
    }

    public JSubReportEngine[] getAllSubReportEngine() {
        List engineList = new ArrayList();

        SubReportInfo rootInfo = getSubRptInfo();
        if (rootInfo == null) {
            return (JSubReportEngine[]) engineList.toArray(new JSubReportEngine[engineList.size()]);
        }

        ITreeIterator iter = new PreOrderIterator(rootInfo);
        SubReportInfo info;
        JSubReportEngine engine;
        if (iter.hasNext())
            iter.next(); // skip the main report

        while (iter.hasNext()) {
            info = (SubReportInfo) iter.next();
            engine = info.getSubRptViewEngine();
            if (info.isShared()) {
                if (!engineList.contains(engine)) {
                    engineList.add(engine);
                }
            } else {
                engineList.add(engine);
            }
        }

        return (JSubReportEngine[]) engineList.toArray(new JSubReportEngine[engineList.size()]);
    }

    public JSubRptSetEngine[] getSharedSubEngines() {
        if (sharedSubEngines == null || sharedSubEngines.isEmpty()) return null;

        Vector engines = new Vector(sharedSubEngines.size());

        Iterator iter = sharedSubEngines.values().iterator();
        while (iter.hasNext())
            engines.addElement(iter.next());

        return (JSubRptSetEngine[]) engines.toArray(new JSubRptSetEngine[engines.size()]);
    }

    public JSubReportEngine[] getExclusiveSubEngines() {
        if (nonSharedSubEngines == null || nonSharedSubEngines.isEmpty()) return null;

        Vector engines = new Vector(nonSharedSubEngines.size());

        Iterator iter = nonSharedSubEngines.values().iterator();
        while (iter.hasNext())
            engines.addElement(iter.next());

        return (JSubReportEngine[]) engines.toArray(new JSubReportEngine[engines.size()]);
    }

    public JSubRptSetEngine[] getAllSubRptSetEngine() {
        JSubReportEngine[] subReportEngines = getAllSubReportEngine();
        JSubRptSetEngine rsEngine;
        List rsEngines = new ArrayList();
        for (int i = 0; i < subReportEngines.length; i++) {
            rsEngine = (JSubRptSetEngine) subReportEngines[i].getRptSetEngine();
            if (!rsEngines.contains(rsEngine))
                rsEngines.add(rsEngine);
        }

        return (JSubRptSetEngine[]) rsEngines.toArray(new JSubRptSetEngine[rsEngines.size()]);
    }

    private ReportViewCenter mainViewCenter() {
        ReportViewCenter center = null;
        JRptSetEngine rsEngine = rptCenter.getRptSetCenter().getRptSetEngine();
        if (rsEngine instanceof JSubRptSetEngine) {
            JSubRptSetEngine subRsEngine = (JSubRptSetEngine) rsEngine;
            // means it is on report sub engine
            center = subRsEngine.getMainViewEngine().getReportViewCenter();
        } else {
            center = this;
        }

        return center;
    }

    public JetRptSubReport[] getSubReportsOfSubEngine() {

        ReportViewCenter mainViewCenter = mainViewCenter();
        SubReportInfo mainInfo = mainViewCenter.getSubRptInfo();
        if (mainInfo == null) return new JetRptSubReport[]{};

        List subRpts = new ArrayList();
        ITreeIterator iter = new PreOrderIterator(mainInfo);
        SubReportInfo subInfo;
        JSubReportEngine childEngine;
        JetRptSubReport subRpt;
        if (iter.hasNext())
            iter.next(); // skips the main report

        while (iter.hasNext()) {
            subInfo = (SubReportInfo) iter.next();
            childEngine = subInfo.getSubRptViewEngine();
            subRpt = subInfo.getSubReport();
            // adds the sub report on the current sub report engine
            if (childEngine == reportViewEngine) {
                subRpts.add(subRpt);
            }
        }

        return (JetRptSubReport[]) subRpts.toArray(new JetRptSubReport[subRpts.size()]);
    }

    // clean memory of all sub report engines
    public void clearSubEngines() {
        Map distinctRsEngine = new HashMap();

        JSubReportEngine[] subReportEngines = getAllSubReportEngine();
        int len = subReportEngines == null ? 0 : subReportEngines.length;
        JSubRptSetEngine rsEngine;
        for (int i = 0; i < len; i++) {
            rsEngine = (JSubRptSetEngine) subReportEngines[i].getRptSetEngine();
            if (distinctRsEngine.containsKey(rsEngine) || rsEngine == null)
                continue;
            rsEngine.clearMem();
            distinctRsEngine.put(rsEngine, null);
        }
        if (nonSharedSubEngines != null) nonSharedSubEngines.clear();
        if (sharedSubEngines != null) sharedSubEngines.clear();
        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        if (rptCenter != null)
            rptCenter.clearMissedSubReport();
    }

    //===========================end sub report support

    // <containerInstId, InnerDrillPathInfo>
    private Map drillPathInfos;

    public void generateDrillPathInfo(String containerInstId, int drillType, Map actionValue) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewCenter.generateDrillPathInfo()..  " +
                    "data container: " + containerInstId + "  action op: " + drillType + "  actionValue: " + actionValue);

        IDataContainer dc = (IDataContainer) oriReportView.nameToObject(containerInstId);
        DataSet dataSet = ReportTools.getDataSet((JetObject) dc);

        JetRptNewTable table;
        TableLogic tableLogic;
        JetRptSectionObject section;
        SectionObjectLogic sectionLogic;

        String[] groupByNames = null;  /* group by names on the list panes, sections, newTables */
        String[] groupDispNames = null;  /* names to be displayed on table of content etc. */
        Vector grpPaneVec = null;
        String[] grpPaneIds = null;

        if (dc instanceof JetRptSectionObject) {
            section = (JetRptSectionObject) dc;
            sectionLogic = ObjectLogicFactory.getSectionObjectLogic();

            grpPaneVec = sectionLogic.getGroupPanelInstNames(section);
            int len = (grpPaneVec == null) ? 0 : grpPaneVec.size();
            groupByNames = new String[len];
            for (int i = 0; i < len; i++)
                groupByNames[i] = sectionLogic.getGroupByName(section, (String) grpPaneVec.elementAt(i));
        } else if (dc instanceof JetRptNewTable) {
            table = (JetRptNewTable) dc;
            tableLogic = ObjectLogicFactory.getTableLogic();
            grpPaneVec = tableLogic.getGroupPanelInstNames(table);

            int len = (grpPaneVec == null) ? 0 : grpPaneVec.size();
            groupByNames = new String[len];
            for (int i = 0; i < len; i++)
                groupByNames[i] = tableLogic.getGroupByName(table, (String) grpPaneVec.elementAt(i));
        } else {
            return;
        }

        grpPaneIds = vectorToArray(grpPaneVec);
        groupDispNames = displayNames(groupByNames, dc, dataSet, this);

        InnerDrillPathInfo drillPathInfo = new InnerDrillPathInfo(containerInstId, drillType, actionValue, grpPaneIds, groupByNames, groupDispNames);
        if (drillPathInfos == null)
            drillPathInfos = new HashMap();
        drillPathInfos.put(containerInstId, drillPathInfo);
    }

    private String[] vectorToArray(Vector vector) {
        int len = (vector == null) ? 0 : vector.size();
        String[] ids = new String[len];
        for (int i = 0; i < len; i++)
            ids[i] = (String) vector.elementAt(i);
        return ids;
    }

    private String[] displayNames(String[] groupByNames, IDataContainer dc, DataSet dataSet, ReportViewCenter viewCtr) throws JRScheduleException {
        String[] groupDispNames = new String[groupByNames == null ? 0 : groupByNames.length];
        boolean isOlap = (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc) == 2);

        for (int i = 0; i < groupDispNames.length; i++)
            groupDispNames[i] = ReportTools.getDisplayName(dataSet, groupByNames[i], isOlap, viewCtr);

        return groupDispNames;
    }

    public InnerDrillPathInfo getDrillPathInfo(String containerInstId) {
        if (drillPathInfos != null)
            return (InnerDrillPathInfo) drillPathInfos.get(containerInstId);
        return null;
    }

    public void removeDrillPathInfo(String containerInstId) {
        if (drillPathInfos != null)
            drillPathInfos.remove(containerInstId);
    }

    private void clearDrillPaths() {
        if (drillPathInfos != null) {
            drillPathInfos.clear();
            drillPathInfos = null;
        }
    }

    public void setStyleGroup(String grpName) {
    }

    public String getStyleGroup() {
        return resolveStyleGroup(reportView);
    }


    //get style group of all formats
    private String resolveStyleGroup(JetRptReport view) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewCenter.getStyleGroup()..., viewCenter: " + this);

        ReportViewCenter mainViewCenter = null;
        if (isSubReportEngine()) {
            JRptSetEngine rsEngine = rptCenter.getRptSetCenter().getRptSetEngine();
            mainViewCenter = rsEngine.getParentEngine().getReportViewCenter();
            return mainViewCenter.resolveStyleGroup(view);
        }

        if (view == null) return "";

        String subStyle = view.stlGroup.get();
        if (view != reportView && (subStyle == null || subStyle.equals("") || subStyle.equals("None"))) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "sub report: " + (view != reportView));
                JRLog.trace(6, "subStyle: " + subStyle);
                JRLog.trace(6, "return: None");
            }
            return "None";
        }

        String forbiddenStyle = null;

        String rptName = rptCenter.getRptName();
        EngineEnv engEnv = rptCenter.getRptSetCenter().getRptSetEngine().getEngineEnv();
        String paramStyle = engEnv.getStyleGroup(rptName);

        if (JRLog.isTrace(6))
            JRLog.trace(6, "style group get from user style is: " + paramStyle);

        RuntimeInfoAgent runtimeInfo = engEnv.getRuntimeInfo(rptName);
        if (runtimeInfo != null) {
            forbiddenStyle = runtimeInfo.getExportStyleGroup();
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "style group get from runtimeInfo is: " + forbiddenStyle);


        if (forbiddenStyle == null || forbiddenStyle.equals("")) {// none set in runtimeInfo
        } else if (forbiddenStyle.equals("None")) {
            return "None";
        } else {
            int formatIdx = styleIndex(forbiddenStyle);
            if (formatIdx != -1) {
                forbiddenStyle = styleOfFormat(formatIdx, reportView);
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "style group get from export style on report is: " + forbiddenStyle);
            }
        }


        if (forbiddenStyle == null || forbiddenStyle.equals("")) {// none set in runtimeInfo
            forbiddenStyle = paramStyle;
            if ("None".equals(forbiddenStyle)) {
                return "None";
            }
        }

        //last try to get from main report
        if (forbiddenStyle == null || forbiddenStyle.equals("")) {
            forbiddenStyle = reportView.stlGroup.get();
            if (JRLog.isTrace(6))
                JRLog.trace(6, "style group get from main report is: " + forbiddenStyle);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ReportViewCenter.getStyleGroup()..., return: " + forbiddenStyle);

        return forbiddenStyle;
    }

    /**
     * if couldn't find, return -1
     */
    private int styleIndex(String style) {
        String[] formatStyle = exportStyleNames();

        for (int i = 0; i < formatStyle.length; i++)
            if (formatStyle[i].equals(style))
                return i;

        return -1;
    }

    private String[] exportStyleNames() {
        return new String[]{
                "defined\u0007dhtml\u0007export\u0007style",
                "defined\u0007rst\u0007export\u0007style",
                "defined\u0007html\u0007export\u0007style",
                "defined\u0007excel\u0007export\u0007style",
                "defined\u0007pdf\u0007export\u0007style",
                "defined\u0007text\u0007export\u0007style",
                "defined\u0007rtf\u0007export\u0007style",
                "defined\u0007xml\u0007export\u0007style",
                "defined\u0007ps\u0007export\u0007style",
                "defined\u0007fax\u0007export\u0007style",
        };
    }

    private String styleOfFormat(int styleIdx, JetRptReport view) {
        String style = null;

        switch (styleIdx) {
            case 0:
                style = view.stlGrpOfDHTML.get();
                break;
            case 1:
                style = view.stlGrpOfRST.get();
                break;
            case 2:
                style = view.stlGrpOfHTML.get();
                break;
            case 3:
                style = view.stlGrpOfExcel.get();
                break;
            case 4:
                style = view.stlGrpOfPDF.get();
                break;
            case 5:
                style = view.stlGrpOfText.get();
                break;
            case 6:
                style = view.stlGrpOfRTF.get();
                break;
            case 7:
                style = view.stlGrpOfXML.get();
                break;
            case 8:
                style = view.stlGrpOfPS.get();
                break;
            case 9:
                style = view.stlGrpOfFax.get();
                break;

            default:
                break;
        }

        return style;
    }

    public void expireAllComponents() {
        String[] containersNames = getAllDataContainerNames();
        if (containersNames != null && containersNames.length > 0) {
            for (int i = 0; i < containersNames.length; i++) {
                expiredTable.addDataContainer(containersNames[i]);
            }
        }
    }

    private Vector addedDataContainers = null; //containing the component that want to add be computed.

    private Vector expiredDataContainers = null; //containing the component that needs to computed agina.

    private Vector removedDataContainers = null;

    //sync status of a detail report.
    public final static int DETAIL_ENGINE_SYNCHRONIZED = 1;
    public final static int DETAIL_ENGINE_NOT_SYNCHRONIZE = 2;
    public final static int DETAIL_ENGINE_LOCKED = 3;

    public void clearActionDataContainer() {
        if (addedDataContainers != null) {
            addedDataContainers.clear();
            addedDataContainers = null;
        }
        if (expiredDataContainers != null) {
            expiredDataContainers.clear();
            expiredDataContainers = null;
        }
        if (removedDataContainers != null) {
            removedDataContainers.clear();
            removedDataContainers = null;
        }
    }

    public void addActionDataContainer(Vector added, Vector expired, Vector removed) {
        ensureLists();
        mergeInto(addedDataContainers, added);
        mergeInto(expiredDataContainers, expired);
        mergeInto(removedDataContainers, removed);
        removeExpired();
    }

    private void ensureLists() {
        if (addedDataContainers == null)
            addedDataContainers = new Vector();
        if (expiredDataContainers == null)
            expiredDataContainers = new Vector();
        if (removedDataContainers == null)
            removedDataContainers = new Vector();
    }

    private void mergeInto(Vector target, Vector source) {
        if (source == null) return;
        for (int i = 0; i < source.size(); i++) {
            Object item = source.elementAt(i);
            if (!target.contains(item)) {
                target.addElement(item);
            }
        }
    }

    //past into exipred list, the elements of which should be excluded from the add and remove list.
    private void removeExpired() {
        Object item;
        for (int i = 0; i < expiredDataContainers.size(); i++) {
            item = expiredDataContainers.elementAt(i);
            if (addedDataContainers.contains(item)) {
                addedDataContainers.remove(item);
            }
            if (removedDataContainers.contains(item)) {
                removedDataContainers.remove(item);
            }
        }
    }

    public Vector getAddedDataContainer() {
        return addedDataContainers;
    }

    public Vector getExpiredDataContainer() {
        return expiredDataContainers;
    }

    public Vector getRemovedDataContainer() {
        return removedDataContainers;
    }


    public String getRootDataContainerName() {
        return rootNode.getContainerName();
    }


    public ReportViewListener getListener() {
        return listener;
    }

    public boolean isReportValid() {
        if (reportViewEngine instanceof JSubReportEngine) {
            ReportViewCenter mainViewCenter = mainViewCenter();
            return mainViewCenter.isReportValid();
        }

        if (actionResult != null)
            return false;

        JSubReportEngine[] subReportEngines = getAllSubReportEngine();
        if (subReportEngines != null && subReportEngines.length > 0) {
            for (int i = 0; i < subReportEngines.length; i++) {
                ReportViewCenter subViewCenter = subReportEngines[i].getReportViewCenter();
                if (subViewCenter.actionResult != null) {
                    return false;
                }
            }
        }

        return true;
    }

    public ReportSetActionResult getActionRst() {
        return actionResult;
    }

    public void setActionRst(ReportSetActionResult rst) {
        actionResult = rst;
    }

    public void clearActionRst() {
        actionResult = null;
    }

    public void applyNLSorDynamicStyle() {
        JetRptReport originalView = getOriReportView();
        String styleGroup = getStyleGroup();
        if (JRLog.isTrace(6))
            JRLog.trace(6, "styleGroup: " + styleGroup);
        //to get apply Style/NLS on each report
        JRptSetEngine mainRsEngine = getReportViewEngine().getRptSetEngine();
        JetRptReport reportWithStyleAndNLS = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(mainRsEngine.getUniverse(), originalView, styleGroup, mainRsEngine.getNLSParam(), true);
        reportWithStyleAndNLS.setAppliedStyle(styleGroup);
        JetRptReport curReport = getReportView();
        String adaptedMode = curReport.getRuntimeReportAlias();
        reportWithStyleAndNLS.setRuntimeReportAlias(adaptedMode);
        if (curReport != null && curReport != reportWithStyleAndNLS && curReport != originalView
                && getInitialView() != null && curReport != getInitialView()) {
            curReport.clearReport();
        }
        setReportView(reportWithStyleAndNLS);
        reportViewEngine.updateRptTemplate(reportWithStyleAndNLS); //update template for server side

    }

    public void applyNLSorDynamicStyleForRelayout(String curStyleGroupInstName) {
        JetRptReport originalView = getOriReportView();
        String styleGroup = getStyleGroup();
        if (Tools.equals(curStyleGroupInstName, styleGroup))
            return;

        if (JRLog.isTrace(6))
            JRLog.trace(6, "styleGroup: " + styleGroup);
        //to get apply Style/NLS on each report
        JRptSetEngine mainRsEngine = getReportViewEngine().getRptSetEngine();
        JetRptReport reportWithStyleAndNLS = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(mainRsEngine.getUniverse(), originalView, styleGroup, mainRsEngine.getNLSParam(), true);
        reportWithStyleAndNLS.setAppliedStyle(styleGroup);
        JetRptReport curReport = getReportView();
        String adaptedMode = curReport.getRuntimeReportAlias();
        reportWithStyleAndNLS.setRuntimeReportAlias(adaptedMode);
        if (curReport != null && curReport != reportWithStyleAndNLS && curReport != originalView
                && getInitialView() != null && curReport != getInitialView()) {
            curReport.clearReport();
        }
        setReportView(reportWithStyleAndNLS);

        reportViewEngine.updateRptTemplate(reportWithStyleAndNLS); //update template for server side
    }

    private boolean isSubReportEngine() {
        return (reportViewEngine instanceof JSubReportEngine);
    }

    public RuntimeInfoAgent getRuntimeInfo() {
        if (isSubReportEngine()) {
            ReportViewCenter mainViewCenter = getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine().getReportViewCenter();
            return mainViewCenter.getRuntimeInfo();
        }

        String rptName = getRptCenter().getRptName();
        return getRptCenter().getRptSetCenter().getRptSetEngine().getRuntimeInfo(rptName, viewName);
    }

    private InactiveMastDetailExecutor masterExecutor = null;

    // the status is set by master report when master refresh is done.
    private int syncStatus = DETAIL_ENGINE_SYNCHRONIZED;

    public void setMasterExecutor(InactiveMastDetailExecutor masterExecutor) {
        this.masterExecutor = masterExecutor;
    }

    public InactiveMastDetailExecutor getMasterExecutor() {
        return masterExecutor;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getSyncStatus() {
        return syncStatus;
    }


    public boolean hasCloseMaster() {
        return getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine() == null;
    }


    /**
     * for master report refresh to notify detail reports whose master component is the refreshed data container,
     * marks those detail reports as not synchronized.
     *
     * @param refreshDataContainer the refreshed data container of the master report
     */
    public void nodifyDetailReportRefresh(IDataContainer refreshDataContainer) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewCenter.nodifyDetailReportRefresh()..., dc: " + refreshDataContainer);

        if (detailReportEngines == null || detailReportEngines.isEmpty()) {
            JRLog.trace(6, "no any detail reports.");
            JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
            return;
        }

        String masterCompName = refreshDataContainer.getInstName();

        String detailCompName;
        JRptSetEngine rsEngine;
        JReportEngine detailViewEngine;
        ReportViewCenter detailView;
        JetRptObject detailObject;
        Iterator iter = detailReportEngines.keySet().iterator();
        IDataContainer curLinkDataContainer = null;

        while (iter.hasNext()) {
            detailCompName = (String) iter.next();
            rsEngine = ((JREngine) detailReportEngines.get(detailCompName)).getRptSetEngine();
            if (rsEngine.getType() != 2) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250029, new String[]{"" + rsEngine.getType()}, null));
                continue;
            }

            detailViewEngine = rsEngine.getDetailReportViewEngine();
            if (detailViewEngine == null) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250006));
                continue;
            }

            detailView = detailViewEngine.getReportViewCenter();
            detailObject = (JetRptObject) oriReportView.nameToObject(detailCompName);
            if (detailObject == null && JRLog.isTrace(5))
                JRLog.trace(5, "error schedule sequence, master detail report has been broken.");

            curLinkDataContainer = getQueryDataContainer(detailObject);
            if (curLinkDataContainer != null && curLinkDataContainer.getInstName().equals(masterCompName)) {
                detailView.setSyncStatus(DETAIL_ENGINE_NOT_SYNCHRONIZE);
            }
        }

        Tools.logTrace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
    }

    public void nodifyDetailReportRefresh() {
        if (detailReportEngines == null || detailReportEngines.isEmpty()) {
            return;
        }

        String detailCompName;
        JRptSetEngine rsEngine;
        JReportEngine detailViewEngine;
        Iterator iter = detailReportEngines.keySet().iterator();

        while (iter.hasNext()) {
            detailCompName = (String) iter.next();
            rsEngine = ((JREngine) detailReportEngines.get(detailCompName)).getRptSetEngine();
            if (rsEngine.getType() != 2) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250029, new String[]{"" + rsEngine.getType()}, null));
                continue;
            }

            detailViewEngine = rsEngine.getDetailReportViewEngine();
            if (detailViewEngine == null) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250006));
                continue;
            }

            detailViewEngine.getReportViewCenter();
        }
    }

    // detaches all detail reports from this master report.

    public void nodifyDetailReportClose() {
        Tools.logTrace(6, "ReportViewCenter.nodifyDetailReportClose()...");
        if (detailReportEngines == null || detailReportEngines.isEmpty()) {
            return;
        }

        String detailCompName;
        JRptSetEngine rsEngine;
        JReportEngine detailViewEngine;
        Iterator iter = detailReportEngines.keySet().iterator();

        while (iter.hasNext()) {
            detailCompName = (String) iter.next();
            rsEngine = ((JREngine) detailReportEngines.get(detailCompName)).getRptSetEngine();
            if (rsEngine.getType() != 2) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250029, new String[]{"" + rsEngine.getType()}, null));
                continue;
            }

            detailViewEngine = rsEngine.getDetailReportViewEngine();
            if (detailViewEngine == null) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250006));
                continue;
            }

            rsEngine = detailViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
            rsEngine.setParentEngine(null);
        }
        detailReportEngines.clear();
        Tools.logTrace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    }

    public void nodifyDetailReportClose(String mastCompName) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewCenter.nodifyDetailReportClose()..., mastCompName: " + mastCompName);
        if (detailReportEngines == null || detailReportEngines.isEmpty()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "no any detail report.");
                JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
            }
            return;
        }


        JRptSetEngine rsEngine = ((JREngine) detailReportEngines.get(mastCompName)).getRptSetEngine();
        if (rsEngine.getType() != 2) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "invalid engine type: " + rsEngine.getType());
            if (JRLog.isError(1))
                JRLog.error(1, new JRScheduleException(250029, new String[]{"" + rsEngine.getType()}, null));
            Tools.logTrace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
            return;
        }

        JReportEngine detailViewEngine = rsEngine.getDetailReportViewEngine();

        if (detailViewEngine == null) {
            Tools.logTrace(6, "can't get detail report view engine.");
            if (JRLog.isError(1))
                JRLog.error(1, new JRScheduleException(250006));
            Tools.logTrace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
            return;
        }

        detailViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().setParentEngine(null);
        Tools.logTrace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    }

    public JReportEngine[] getDetailViewEngines() {
        if (detailReportEngines == null || detailReportEngines.isEmpty()) return null;

        String detailCompName;
        JRptSetEngine rsEngine;
        JReportEngine detailViewEngine;
        Vector vec = new Vector();

        for (Iterator iter = detailReportEngines.keySet().iterator(); iter.hasNext();) {
            detailCompName = (String) iter.next();
            rsEngine = ((JREngine) detailReportEngines.get(detailCompName)).getRptSetEngine();
            if (rsEngine.getType() != 2) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250029, new String[]{"" + rsEngine.getType()}, null));
                continue;
            }

            detailViewEngine = rsEngine.getDetailReportViewEngine();
            if (detailViewEngine == null) {
                if (JRLog.isError(1))
                    JRLog.error(1, new JRScheduleException(250006));
                continue;
            }

            vec.addElement(detailViewEngine);
        }

        return (JReportEngine[]) vec.toArray(new JReportEngine[vec.size()]);
    }

    @Override
    public void generateInitialView() {
        initialView = (JetRptReport) oriReportView.deepDupWithName();
        initialView.createNamingSystem();
    }

    /**
     * cache report template for lazy update.
     */
    public void cacheReportView(boolean cascade) {
        cachedReport = getReportViewEngine().getReport();
        if (cascade) {
            JSubReportEngine[] subEngines = getAllSubReportEngine();
            if (subEngines != null && subEngines.length > 0)
                for (int i = 0; i < subEngines.length; i++)
                    (subEngines[i].getReportViewCenter()).cacheReportView(false);
        }
    }

    public void resumeCacheReportView(boolean cascade) {
        JReportEngine viewEngine = getReportViewEngine();
        JetRptReport currentReport = viewEngine.getReport();
        if (currentReport != cachedReport) {
            // synchronize the information to viewEngine and report center
            reportView = cachedReport;
            viewEngine.updateRptTemplate(cachedReport);
            cachedReport = null;
            // should clear memory
            if (currentReport != getRptCenter().getReport())
                currentReport.clearReport();
        }
        if (cascade) {
            JSubReportEngine[] subEngines = getAllSubReportEngine();
            if (subEngines != null && subEngines.length > 0)
                for (int i = 0; i < subEngines.length; i++)
                    (subEngines[i].getReportViewCenter()).resumeCacheReportView(false);
        }
    }

    public Hashtable getCFFormulas(String dataSetName) {
        if (rootNode == null) {
            return null;
        }
        TreeIterator iter = new TreeIterator(rootNode, true);
        String containerName;
        IDataContainer dc;
        DataSet ds;
        MappingFieldContainer mappingFieldContainer;
        Hashtable cfContainer = new Hashtable();
        while (iter.hasMoreElements()) {
            containerName = iter.nextElement().getContainerName();
            dc = (IDataContainer) oriReportView.nameToObject(containerName);
            if (dc == null) {
                continue;
            }

            ds = ScheduleTools.getRawQueryDataSet(dc);
            if (ds != null && dataSetName.equals(ds.getName())) {
                mappingFieldContainer = getMappingFieldContainer(containerName);
                if (mappingFieldContainer == null) {
                    continue;
                }
                FormulaQueue fq = mappingFieldContainer.getFormulaQueue();
                if (fq == null) {
                    continue;
                }
                Hashtable hs = fq.getCFFormulas();
                if (hs == null) {
                    continue;
                }
                cfContainer.putAll(hs);
            }
        }
        return cfContainer;
    }

    public Hashtable getFlyFormulas(String dataSetName) {
        if (rootNode == null) {
            return null;
        }
        TreeIterator iter = new TreeIterator(rootNode, true);
        String containerName;
        IDataContainer dc;
        DataSet ds;
        MappingFieldContainer mappingFieldContainer;
        FormulaQueue fq;
        Hashtable flyFomulas = new Hashtable();
        Hashtable hs;
        while (iter.hasMoreElements()) {
            containerName = iter.nextElement().getContainerName();
            dc = (IDataContainer) oriReportView.nameToObject(containerName);
            if (dc == null) {
                continue;
            }

            ds = ScheduleTools.getRawQueryDataSet(dc);
            if (ds != null && dataSetName.equals(ds.getName())) {
                mappingFieldContainer = getMappingFieldContainer(containerName);
                if (mappingFieldContainer == null) {
                    continue;
                }
                fq = mappingFieldContainer.getFormulaQueue();
                if (fq == null) {
                    continue;
                }
                hs = fq.getFlyFormulas();
                if (hs == null) {
                    continue;
                }
                flyFomulas.putAll(hs);
            }
        }
        return flyFomulas;
    }

    //-------------------web control

    private WebControlActionService webCtlService = new WebControlActionService();

    @Override
    public void setCurrValue(String ctrlInstName, List currValue) {
        webCtlService.setCurrValue(ctrlInstName, currValue);
    }

    @Override
    public List getCurrValue(String ctrlInstName) {
        return webCtlService.getCurrValue(ctrlInstName);
    }

    //-----------------filter control
    private FilterCtrlActionService filterCtrl = null;

    private FilterCtrlActionService filterCtrlService() {
        if (filterCtrl == null) {
            filterCtrl = new FilterCtrlActionService(getRptCenter().getRptSetCenter().getCatalog(),
                    getOriReportView(), getActionManager().getStackSize());
            return filterCtrl;
        }

        return filterCtrl;
    }

    //if no defined return null, means alway selected
    @Override
    public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter osf) {
        if (!(osf instanceof JetRptFilterControl))
            return null;

        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        IFilterControlInfoProvider provider = null;
        if (ee != null)
            provider = ee.getFilterControlInfoProvider(getRptName());

        if (provider != null) {
            List values = provider.getFilterControlCurrValues(((JetRptFilterControl) osf).getInstName());

            List singles = null;
            if (values != null) {
                singles = new ArrayList();
                Iterator iter = values.iterator();
                while (iter.hasNext()) {
                    String[] valueStrs = {(String) iter.next()};
                    singles.add(valueStrs);
                }
            }
            return new OnScreenFilterValue(false, singles, false);
        }

        if (filterCtrl == null) {
            return null;
        } else
            return filterCtrlService().getOnScreenFilterValue(osf);
    }

    public boolean canBackward(int index) {
        return filterCtrlService().canBackward(index);
    }

    public boolean canForward(int index) {
        return filterCtrlService().canForward(index);
    }

    @Override
    public void initializeFCValue(HashMap fssc) {
        filterCtrlService().initializeFCValue(fssc);
    }

    @Override
    public IFilterCtrlActionService getFCCenter() {
        return filterCtrlService();
    }

    private Vector paramFormInstNames = new Vector();

    public Vector getAllParamFormInstNames() {
        return (Vector) paramFormInstNames.clone();
    }

    public void addParamFormInstName(String instName) {
        if (!paramFormInstNames.contains(instName))
            paramFormInstNames.add(instName);
    }

    //----------
    private SubRptParamInfo subRptParamInfo = new SubRptParamInfo();

    public SubRptParamInfo getSubRptParamInfo() {
        return subRptParamInfo;
    }

    //-------

    private Vector groupParams = new Vector();

    public Vector getGroupParams() {
        return groupParams;
    }

    //key=paramName; value=GroupParamInfo

    public Hashtable getGroupParamInfos() {
        DataContainerNode container = getRootDataContainer();
        return container.getGroupParamInfos();
    }

    private MemoryCacheConditionCtrlExpander conditionCtrlExpander;

    @Override
    public synchronized MemoryCacheConditionCtrlExpander getConditionCtrlExpander() {
        if (conditionCtrlExpander == null) {
            conditionCtrlExpander = new MemoryCacheConditionCtrlExpander(new JEngineConditionCtrlExpander(reportViewEngine));
        }
        return conditionCtrlExpander;
    }


    public ReportFullInfo getReportFullInfo() {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        RptSetFullInfo set = null;
        if (ee != null)
            set = ee.getRptSetFullInfo();

        ReportFullInfo info = null;
        if (set != null)
            info = set.getReportFullInfo(getRptName());
        return info;
    }

    public IFilterControlInfoProvider getFilterControlInfoProvider() {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        IFilterControlInfoProvider provider = null;

        if (ee != null)
            provider = ee.getFilterControlInfoProvider(getRptName());
        return provider;
    }

    public ILinkInfoProvider getLinkInfoProvider() {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        ILinkInfoProvider infoProvider = null;

        if (ee != null)
            infoProvider = ee.getLinkInfoProvider(getRptName());
        return infoProvider;
    }

    public List getDataContainerContext(String dataContainerId) {
        ExternalEnv ee = getRptCenter().getRptSetCenter().getExternalEnv();
        List context = null;
        if (ee != null)
            context = ee.getDataContainerContext(getRptName(), dataContainerId);

        return context;
    }

    /**
     * closes the dependent link report engines of this view and of all its sub report views.
     */
    public void closeAllDependentLinkReportEngines() {
        releaseDependentEngines();

        JSubReportEngine subRptEngine;
        if (nonSharedSubEngines != null && !nonSharedSubEngines.isEmpty()) {
            Collection values = nonSharedSubEngines.values();
            for (Iterator iter = values.iterator(); iter.hasNext();) {
                subRptEngine = (JSubReportEngine) iter.next();
                subRptEngine.getReportViewCenter().closeAllDependentLinkReportEngines();
            }
        }

        //from sub rpt set engines
        if (sharedSubEngines != null && !sharedSubEngines.isEmpty()) {
            JSubRptSetEngine subRptSetEngine;
            Collection rsEngines = sharedSubEngines.values();
            for (Iterator iter = rsEngines.iterator(); iter.hasNext();) {
                subRptSetEngine = (JSubRptSetEngine) iter.next();

                Vector subRptViewEngines = subRptSetEngine.getAllReportViewEngines();
                if (subRptViewEngines != null && !subRptViewEngines.isEmpty()) {
                    for (Iterator iter2 = subRptViewEngines.iterator(); iter2.hasNext();) {
                        subRptEngine = (JSubReportEngine) iter2.next();
                        subRptEngine.getReportViewCenter().closeAllDependentLinkReportEngines();
                    }
                }
            }
        }
    }

    @Override
    public BrowseActionService getBrowseActionService() {
        return browseActionService;
    }

    @Override
    public GoToActionService getGoToActionService() {
        return goToService;
    }

    @Override
    public GoToActionService getGoToActionService(IDataContainer dc) {
        GroupModel groupModel = getGroupModel(dc.getInstNameDirectly());
        goToService.resetGroupModel(groupModel);
        return goToService;
    }

    @Override
    public WebControlActionService getWebCtlActionService() {
        return webCtlService;
    }

    public void setReportParameters(Hashtable htParams) {
        htReportParameters = htParams;

        if (htReportParameters != null) {
            Vector v = new Vector();

            Enumeration enumeration = htReportParameters.keys();
            while (enumeration.hasMoreElements()) {
                Hashtable htParamValues = (Hashtable) htReportParameters.get((String) enumeration.nextElement());
                Enumeration enumeration2 = htParamValues.keys();
                while (enumeration2.hasMoreElements()) {
                    String key2 = (String) enumeration2.nextElement();
                    if (v.contains(key2))
                        continue;

                    v.addElement(key2);
                }
            }

            rootNode.setUsedParamNames(v);
        }
    }

    Hashtable htReportParameters = null; //value = Hashtable(ParameterName, ParameterValue)


    /**
     * collects the java formulas of the data containers under the given node that use the given data set.
     */
    public void getDataContainerJavaFormula(List v, String dataSetName, DataContainerNode rootNode) {
        if (rootNode == null) {
            return;
        }

        String containerName = rootNode.getContainerName();
        IDataContainer dc = (IDataContainer) rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
        if (dc != null) {
            DataSet ds = ScheduleTools.getRawQueryDataSet(dc);
            if (ds != null && dataSetName.equals(ds.getName())) {
                List tmp = getReportViewEngine().getDataContainerJavaFormulas(containerName);
                if (tmp != null) {
                    v.addAll(tmp);
                }
            }
        }

        DataContainerNode[] children = rootNode.getChildren();
        if (children == null || children.length == 0) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            getDataContainerJavaFormula(v, dataSetName, children[i]);
        }
    }


}
