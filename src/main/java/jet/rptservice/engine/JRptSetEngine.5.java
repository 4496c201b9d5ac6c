package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.Converter;
import jet.util.ScheduleTools;

public class JRptSetEngine implements EngineListener {

    protected Hashtable htReportEngine = new Hashtable();

    protected ReportSetCenter rptSetCenter = null;

    private String textValue;

    private RSDInfo rsdInfo = null;

    private int limitCount = 0;

    private boolean validFlag;

    private int engineType = 0;

    private JRCatalog catalog;

    private String rptViewName = null;

    private Hashtable afterInitTable = new Hashtable();

    private int afterInitState = Converter.UNKNOWN;

    private int appendState = Converter.UNKNOWN;

    private String nlsName = null;

    private ParameterManager paramManager = null;

    private HashMap viewEngineMap = new HashMap();

    // set once the parameter values have been imported
    private boolean paramsImported = false;

    public void importParamValues(boolean forceInit, String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException {
        Tools
                .logTrace(
                        6,
                        "JRptSetEngine.importParamValues()..., forceInit: "
                                + forceInit + " rptNames: "
                                + Tools.toString(rptsName) + " viewNames: "
                                + Tools.toString(vRptViews));
        if (paramManager != null && (forceInit || !paramsImported)) {
            paramManager.initParamBuff(rptsName, vRptViews);
            paramManager.importParamValues(rptsName, vRptViews);
            paramsImported = true;
        }
        Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }

    public void prepareRunningEnv(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "JRptSetEngine.prepareRunningEnv()..., rptNames: "
                            + Tools.toString(rptsName) + " viewNames: "
                            + Tools.toString(vRptViews));
        }
        prepareRunningEnv(null, rptsName, vRptViews);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareRunningEnv(ParamDesc[] pds, String[] rptsName,
            Vector[] vRptViews) throws JRScheduleException {
        long start = 0L;
        if (JRLog.isTrace(6)) {
            start = System.currentTimeMillis();
            JRLog.trace(6,
                    "JRptSetEngine.prepareRunningEnv()..., pds: "
                            + Tools.toString(pds) + " rptNames: "
                            + Tools.toString(rptsName) + " viewNames: "
                            + Tools.toString(vRptViews));
        }

        updateState(4);
        if (paramManager == null) {
            return;
        }

        paramManager.initParamBuff(pds, rptsName, vRptViews);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init param buff, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        paramManager.importParamValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "import param values values, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        if (!isRsd()) {
            paramManager.genValidValues(getParamValues(), getParamFile(),
                    getParamValueDescs());
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "gen valid values, cost time: "
                        + (System.currentTimeMillis() - start) + "[ms]");
            }
        }

        paramManager.setValidValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set valid values, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "prepareRunningEnv, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareParamBuff(Hashtable param) throws JRScheduleException {
        if (paramManager == null) {
            return;
        }
        paramManager.prepareParamBuff(param);
    }

    public void notifyChangedParameter(String[] changedFields) {
        if (paramManager == null) {
            return;
        }
    }

    public void setLimitedRecNum(int iNum) {
        if (getEngineEnv() != null) {
            getEngineEnv().setLimitedRecordNumber(iNum);
        }
    }

    public int getLimitedRecNum() {
        return getEngineEnv().getLimitedRecordNumber();
    }

    public String[] getUsedDataSetNames() {
        Vector vNames = new Vector();
        Enumeration em = rptSetCenter.getAllDataSetName();
        int nCount = 0;
        while (em.hasMoreElements()) {
            vNames.addElement(em.nextElement());
            nCount++;
        }
        return (String[]) (String[]) vNames.toArray(new String[0]);
    }

    public String[] getAvailableDrillMappingName(String sRptName, JetRptObject o) {
        String[] sAllGroupFieldName = null;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getAvailableDrillMappingName..., rptName: "
                    + sRptName + " o: " + o);
        }

        JetRptDataSet dataset = null;
        DataContainerLogic containLogic = ObjectLogicFactory
                .getDataContainerLogic();

        IDataContainer container = containLogic.getDataContainer(o, true);
        dataset = (JetRptDataSet) containLogic.getUsedDataSet(container);
        if (dataset == null) {
            Tools.logTrace(6, "data set is null.");
            return null;
        }

        if (o instanceof JetRptCTHdDBField) {
            sAllGroupFieldName = getAllAvailableGroupFieldName(dataset);

            sAllGroupFieldName = excludeColumnName((JetRptCTHdDBField) o,
                    sAllGroupFieldName);
        } else {
            JetRptObject parent = o;

            // climb up to the enclosing group panel
            do {
                if ((parent == null)
                        || (parent instanceof JetRptGroupPanel)
                        || (parent instanceof JetRptDetailPanel)
                        || (parent instanceof JetRptTableDetail)) {
                    return sAllGroupFieldName;
                }
                parent = (JetRptObject) parent.getParent();
            } while ((parent instanceof JetRptReport)
                    || !(parent instanceof JetRptGroupPanel));

            sAllGroupFieldName = getAllAvailableGroupFieldName(dataset);

            sAllGroupFieldName = excludeGroupField(
                    (JetRptGroupPanel) parent, sAllGroupFieldName);
        }

        return sAllGroupFieldName;
    }

    private String[] excludeGroupField(JetRptGroupPanel gp,
            String[] sAllGroupFieldName) {
        Vector gb = new Vector();
        String sGroupName = null;
        if (gp.groupBy.isChangeByOther()) {
            sGroupName = gp.groupBy.getChangeByObjectName();
        } else {
            sGroupName = ((JetColumnName) gp.groupBy).get();
        }

        Vector vCurrentGBFields = collectGroupByFields(gp, new Vector());
        Vector vParents = collectParentGroupNames(gp);

        if ((vCurrentGBFields.size() == 0)
                || !vCurrentGBFields.contains(sGroupName)
                || ((vCurrentGBFields.contains(sGroupName)) && (vParents
                        .contains(sGroupName)))) {
            for (int j = 0; j < sAllGroupFieldName.length; j++) {
                if (sGroupName.compareTo(sAllGroupFieldName[j]) != 0) {
                    gb.addElement(sAllGroupFieldName[j]);
                }
            }
        }
        return (String[]) (String[]) gb.toArray(new String[0]);
    }

    private Vector collectGroupByFields(JetRptGroupPanel gp, Vector vGBFields) {
        Vector children = gp.getChildren();
        IDataContainer df = null;
        SimpleComponentLogic sclogic = ObjectLogicFactory
                .getSimpleComponentLogic();

        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            if ((child instanceof IDataContainer)) {
                df = (IDataContainer) child;
                Vector vDbFields = getDbFields(df);
                for (int j = 0; j < vDbFields.size(); j++) {
                    String gbField = sclogic
                            .getGroupByFld(
                                    (JetRptDBField) vDbFields.elementAt(j),
                                    getUniverse());
                    if ((gbField != null) && (gbField.trim().length() != 0)) {
                        vGBFields.add(gbField.toUpperCase());
                    }
                }
            } else if ((child instanceof JetRptGroupPanel)) {
                vGBFields = collectGroupByFields((JetRptGroupPanel) child,
                        vGBFields);
            }

        }

        return vGBFields;
    }

    private Vector getDbFields(IDataContainer df) {
        Vector children = df.getChildren();
        Vector vDbFields = new Vector();
        JetRptObject child = null;
        for (int i = 0; i < children.size(); i++) {
            child = (JetRptObject) children.elementAt(i);
            if ((child instanceof JetRptDBField)) {
                vDbFields.add(child);
            }
        }
        return vDbFields;
    }

    private Vector collectParentGroupNames(JetRptGroupPanel gp) {
        Vector parentGroups = new Vector();
        JetRptObject parent = (JetRptObject) gp.getParent();
        while (parent != null) {
            if ((parent instanceof JetRptGroupPanel)) {
                String sParentGroup = null;
                if (((JetRptGroupPanel) parent).groupBy.isChangeByOther()) {
                    sParentGroup = ((JetRptGroupPanel) parent).groupBy
                            .getChangeByObjectName();
                } else {
                    sParentGroup = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy)
                            .get();
                }
                parentGroups.add(sParentGroup.toUpperCase());
            }
            parent = (JetRptObject) parent.getParent();
        }

        return parentGroups;
    }

    private String[] excludeColumnName(JetRptCTHdDBField field,
            String[] sAllGroupFieldName) {
        Vector gb = new Vector();
        for (int j = 0; j < sAllGroupFieldName.length; j++) {
            if (field.columnName.get().compareTo(sAllGroupFieldName[j]) != 0) {
                gb.addElement(sAllGroupFieldName[j]);
            }
        }
        return (String[]) (String[]) gb.toArray(new String[0]);
    }

    public String[] getDbFieldPass1FormulaNames(String sDataSetName) {
        if (JRLog.isTrace(6)) {
            JRLog
                    .trace(6,
                            "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: "
                                    + sDataSetName);
        }

        DataSetCenter dataSetCenter = rptSetCenter
                .getDataSetCenter(sDataSetName);
        String[] sInterestedFmls = dataSetCenter
                .getDbFieldPass1FormulaNames();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return "
                            + Tools.toString(sInterestedFmls));
        }
        return dataSetCenter.getDbFieldPass1FormulaNames();
    }

    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        if ((dataSet == null)
                || "virtual\u0007dataset\u0007name".equals(dataSet.getName())) {
            return new String[0];
        }
        Vector sAllAvailableGroupFieldName = new Vector();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "dataSet: " + dataSet);
        }
        JetUUniverse univ = getUniverse();
        if (univ == null) {
            return (String[]) (String[]) sAllAvailableGroupFieldName
                    .toArray(new String[0]);
        }
        KeyDataSourceQuery keyQuery = ScheduleTools
                .getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), univ);

        if (keyQuery == null) {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: "
                        + dataSet.getName());
            }
            return (String[]) (String[]) sAllAvailableGroupFieldName
                    .toArray(new String[0]);
        }
        String dataSourceName = keyQuery.getDataSourceName();
        String queryName = keyQuery.getQueryName();
        Vector availableEntitys = getUniverse().getAvailableResourceEntitys(
                dataSourceName, queryName);
        int n = availableEntitys.size();
        for (int i = 0; i < n; i++) {
            JetUResourceEntity entity = (JetUResourceEntity) availableEntitys
                    .elementAt(i);
            if ((entity instanceof JetUDBField)) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            } else if ((entity instanceof JetUFmlQueryField)) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            } else if (((entity instanceof JetUFormula))
                    && (((JetUFormula) entity).canSummary())) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            }
        }

        return (String[]) (String[]) sAllAvailableGroupFieldName
                .toArray(new String[0]);
    }

    public JReportEngine getViewEngine(String sRptName, String sViewName) {
        if (htReportEngine == null) {
            return null;
        }
        JRSReportEngine reptEngine = (JRSReportEngine) htReportEngine
                .get(sRptName);
        if (reptEngine == null) {
            return null;
        }
        return reptEngine.getViewEngine(sViewName);
    }

    private void clearSubReportEngines(String[] rptsName, Vector[] vRptViews) {
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        int size = vReportEngines.size();
        for (int i = 0; i < size; i++) {
            ((JReportEngine) vReportEngines.elementAt(i)).getReportViewCenter()
                    .clearSubEngines();
        }
    }

    private void setUpSubReportEngines(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
        clearSubReportEngines(rptsName, vRptViews);
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        int size = vReportEngines.size();

        String path = getReportSet().getPath();

        for (int i = 0; i < size; i++) {
            SubReportCheckTool subReportTool = new SubReportCheckTool();
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            SubRptLoader loader = new SubRptLoader(this,
                    engine.getReportCenter(), rsdInfo);
            SubReportInfo root = subReportTool.checkSubReportLoop(engine
                    .getReport(), path, loader, rptSetCenter.getExternalEnv(),
                    engine.getRptName());
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            viewCenter.setSubRptInfo(root);

            viewCenter.setUpSubRptInfoMap();
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            JetRptReport report = engine.getReport();
            if (viewCenter.getSubRptInfo() != null) {
                new SubRptShareTool().initSubRptShareInfo(report, viewCenter);
                viewCenter.clearSubRptInfoMap();
            }
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            SubReportInfo root = viewCenter.getSubRptInfo();
            if (root != null) {
                ITreeIterator iter = new PreOrderIterator(root);
                if (iter.hasNext()) {
                    iter.next();
                }
                while (iter.hasNext()) {
                    SubReportInfo info = (SubReportInfo) iter.next();
                    SubReportInfo pInfo = (SubReportInfo) info.getParent();

                    if (info.isShared()) {
                        viewCenter
                                .initSubReportEngine(this, info, engine, true);
                    } else if (pInfo.isRoot()) {
                        viewCenter.initSubReportEngine(this, info, engine,
                                false);
                    } else {
                        pInfo.getSubRptViewEngine()
                                .getReportViewCenter()
                                .initSubReportEngine(this, info, engine, false);
                    }
                }
            }
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            engine.getReportViewCenter().setUpSubRptShareMap();
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            JSubRptSetEngine[] subRptEngines = engine.getReportViewCenter()
                    .getAllSubRptSetEngine();
            for (int j = 0; j < subRptEngines.length; j++) {
                subRptEngines[j].asyncronizedSetPriority(getPriority());
            }
        }
    }

    private void initSubReportEngines(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: "
                    + Tools.toString(rptsName) + " vRptViews: "
                    + Tools.toString(vRptViews));
        }

        Object locker = isDhtmlInteract() ? null : getPriorityLocker();
        if (locker == null) {
            setUpSubReportEngines(rptsName, vRptViews);
        } else {
            synchronized (locker) {
                setUpSubReportEngines(rptsName, vRptViews);
            }
        }
        viewEngineMap.clear();
        Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }

    private void initRunSubReportEngines(String[] rptsName, Vector[] vRptViews) {
        Tools.logTrace(6, "initRunSubReportEngine ...");
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        List ids = new ArrayList(4);
        int size = vReportEngines.size();
        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            SubReportInfo root = engine.getReportViewCenter().getSubRptInfo();
            if (root != null) {
                ITreeIterator iter = new PreOrderIterator(root);
                if (iter.hasNext()) {
                    iter.next();
                }
                while (iter.hasNext()) {
                    SubReportInfo info = (SubReportInfo) iter.next();
                    JSubReportEngine subRptViewEngine = info
                            .getSubRptViewEngine();
                    JSubRptSetEngine subRptSetEngine = info
                            .getSubRptSetEngine();
                    if (!ids.contains(subRptSetEngine)) {
                        ids.add(subRptSetEngine);
                    }
                    subRptViewEngine.initRun();
                    subRptViewEngine.getReportViewCenter().refreshDataSet();
                }
            }
        }
    }

    public JReportEngine getDetailReportViewEngine() {
        if (engineType != 2) {
            JRLog.error(1,
                    "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");

            return null;
        }
        if ((htReportEngine == null) || (htReportEngine.isEmpty())
                || (htReportEngine.size() != 1)) {
            if (JRLog.isError(1)) {
                JRLog.error(1,
                        "report engine does not exist.");
            }
            return null;
        }
        Enumeration enums = htReportEngine.keys();
        JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(enums
                .nextElement());
        return engine.getViewEngine(engine.getReport()
                .getCurViewName());
    }

    public boolean prepareParamValues(Hashtable param)
            throws JRScheduleException {

        boolean bParamVaild = paramManager.prepareParamValues(param);

        return bParamVaild;
    }

    Map getReportInfo(JetRptReportSet reptSet) {
        Map result = new HashMap();
        String[] reportNames = reptSet.getAllReportsName();
        for (int i = 0; (reportNames != null) && (i < reportNames.length); i++) {
            JetRptReport report = reptSet.getReport(reportNames[i]);

            String[] viewNames = report.getAllViewName();
            Vector viewInfo = new Vector();
            viewInfo.addAll(Arrays.asList(viewNames));

            result.put(reportNames[i], viewInfo);
        }
        return result;
    }

    Vector getDataSetInfo(JetRptReportSet reptSet) {
        Vector vector = new Vector();
        DataSet[] dss = reptSet.getAllDataSet();
        for (int i = 0; (dss != null) && (i < dss.length); i++) {
            vector.addElement(dss[i].getName());
        }
        return vector;
    }
}
