package jet.rptservice.engine;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.KeyBusinessLogic;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class JRptSetEngine implements EngineListener {
    /* -----Resource Element Fields----- */
    protected ReportSetCenter rptSetCenter = null;
    private Hashtable beforeRun;

    Map getResultSet(Vector dataSetNames) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()...");

        HashMap resultsets = new HashMap();
        // A null vector yields an empty array, so the method returns an empty map.
        String[] dsNames = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

        for (int i = 0; i < dsNames.length; i++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
            // A data set that needs a refresh is run first. If it still needs a refresh after
            // running, it is left out of the returned map, so callers must not expect one entry
            // per requested name.
            if (dataSetCenter.needRefresh()) {
                runDataSet(dsNames[i], false);

                if (dataSetCenter.needRefresh())
                    continue;
            }
            int qid = dataSetCenter.getRawDataId();
            if (JRLog.isTrace(6))
                JRLog.trace(6, "get result set, dataSetName: " + dsNames[i] + " query id: " + qid);

            ResultSet rs;
            try {
                rs = getDataService().getDataResult(qid);
            } catch (DSException excep1) {
                JRScheduleException excepToThrow = new JRScheduleException(220005, new String[] { dsNames[i] }, excep1);
                throw excepToThrow;
            } catch (JRStopEngineException excep2) {
                JRScheduleException excepToThrow = new JRScheduleException(220005, new String[] { dsNames[i] }, excep2);
                throw excepToThrow;
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "ResultSet: " + rs);
            resultsets.put(dsNames[i], rs);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + resultsets);
        return resultsets;
    }

    /**
     * Gets the bind information of the specified data sets.
     */
    Map getBindInfo(Vector dataSetNames) throws JRScheduleException {
        HashMap rtnValue = new HashMap();
        String[] dsNames = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

        for (int i = 0; i < dsNames.length; i++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
            // Unlike getResultSet, a data set that needs a refresh is skipped without being run,
            // so only current data sets report bind info.
            if (dataSetCenter.needRefresh())
                continue;
            int qid = dataSetCenter.getRawDataId();
            String[][] bindInfo;
            try {
                bindInfo = getDataService().getBindInfo(qid);
            } catch (DSException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220006, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            }
            rtnValue.put(dsNames[i], bindInfo);
        }
        return rtnValue;
    }

    // -----dealing with subreports-----
    private int applyNLSorDynamicStyle(RSDInfo rsdinfo) {
        // a shared subreport set engine is counted only once
        List omittedSubReptEngines = new ArrayList();

        Vector rptViewEngines = getAllReportViewEngines();
        int rptViewEngineCount = rptViewEngines.size();
        for (int i = 0; i < rptViewEngineCount; i++) {
            JReportEngine rptViewEngine = (JReportEngine) rptViewEngines.elementAt(i);
            ReportViewCenter rptViewCenter = rptViewEngine.getReportViewCenter();
            SubReportInfo rootSubRptInfo = rptViewCenter.getSubRptInfo();
            if (rootSubRptInfo == null) // no subreport
                continue;
            // A pre-order walk visits every parent before its children. Each child can therefore
            // read its parent's RSD index, which has already been assigned.
            ITreeIterator subRptInfoIter = new PreOrderIterator(rootSubRptInfo);
            if (subRptInfoIter.hasNext()) {
                SubReportInfo rootSubRptInfo2 = (SubReportInfo) subRptInfoIter.next();
                // The root node of each tree always gets index 0. Subreport nodes take their index
                // from their set engine.
                rootSubRptInfo2.setRSDIndex(0);
            }

            while (subRptInfoIter.hasNext()) {
                SubReportInfo subRptInfo = (SubReportInfo) subRptInfoIter.next();
                SubReportInfo parentInfo = (SubReportInfo) subRptInfo.getParent();

                JetRptSubReport subRptComp = subRptInfo.getSubReport();
                JSubRptSetEngine subRptSetEngine = subRptInfo.getSubRptSetEngine();
                int rsdIndex = subRptSetEngine.getRSDKey();
                subRptInfo.setRSDIndex(rsdIndex);

                String rptName = subRptComp.report.get();
                String rptViewName = subRptComp.view.get();
                String instName = subRptComp.getInstName();
                // Each subreport is registered under its parent's index together with its report,
                // view and instance names.
                rsdinfo.addIndexOfParentIndex(parentInfo.getRsdIndex(), rptName, rptViewName, instName, rsdIndex);

                // A shared engine is added once no matter how often it appears. A non-shared
                // engine is added at every occurrence.
                if (subRptInfo.isShared()) {
                    if (!omittedSubReptEngines.contains(subRptSetEngine))
                        omittedSubReptEngines.add(subRptSetEngine);
                } else
                    omittedSubReptEngines.add(subRptSetEngine);
            } // end while
        } // end for
        // For example, two non-shared subreports plus one shared engine used twice give 3 entries,
        // so the method returns 4.
        return omittedSubReptEngines.size() + 1; // + the one root report
    }

    public int genRSDKey() {
        // Post-increment returns the current key and then advances it. The field starts at 1, so
        // without setRSDKey the first key is 1, and 0 stays with root nodes.
        return denyAllColumns++;
    }

    public void setRSDKey(int denyAllColumns) {
        this.denyAllColumns = denyAllColumns;
    }

    public int getRSDKey() {
        return denyAllColumns;
    }

    // -----dealing with high precision-----
    private void applyStyleNls(RSDInfo info) {
        String[] reportNames = getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            String[] viewNames = getReportEngine(reportNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                RuntimeInfoAgent runtimeInfo = getRuntimeInfo(reportNames[i], viewNames[j]);
                info.setHighPrecision(reportNames[i], viewNames[j], runtimeInfo.isHighPrecision());
            }
        }
    }

    // -----dealing with pictures-----
    private void asList(RSDInfo info) {
        String[] reportNames = getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(reportNames[i]);
            String[] viewNames = rptEngine.getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                JCommunicator comm = (JCommunicator) rptEngine.getViewEngine(viewNames[j]).getCommunicator();
                Vector pngs = comm.getListOfPicName();
                info.setPictureNames(reportNames[i], viewNames[j], pngs);
            }
        }
    }

    // -----dealing with parameter form-----
    private void asyncronizedSetPriority(RSDInfo info, int rsdIndex, ReportSetCenter rptSetCenter) throws JRScheduleException {
        ReportCenter[] rptCeners = rptSetCenter.getReportCenters();
        if (rptCeners == null)
            return;
        for (int i = 0; i < rptCeners.length; i++) {
            // Only the first view center of each report is consulted for parameter forms.
            ReportViewCenter rptViewCenter = rptCeners[i].getReportViewCenters()[0];
            JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
            String rptName = rptCeners[i].getRptName();
            Vector formNames = rptViewCenter.getAllParamFormInstNames();
            String[] formNameArray = formNames == null ? null : (String[]) formNames.toArray(new String[0]);
            // Reports with no parameter form are skipped, so no form names are recorded for them.
            if (formNameArray == null || formNameArray.length == 0)
                continue;
            info.setParameterFormNames(rsdIndex, rptName, formNameArray);
            for (int j = 0; j < formNameArray.length; j++) {
                ParameterInteractiveModeEnv env = rptViewEngine.getParameterFormEnv(formNameArray[j]);
                // Forms without an environment, or with no parameters, contribute names but no
                // values.
                if (env == null)
                    continue;
                Hashtable paramDescs = env.getAllParameters(false);
                if (paramDescs == null || paramDescs.isEmpty())
                    continue;
                Set names = paramDescs.keySet();
                for (Iterator iter = names.iterator(); iter.hasNext();) {
                    String paramName = (String) iter.next();
                    ParamDesc pd = (ParamDesc) paramDescs.get(paramName);
                    String[] values = beforeRun(pd);
                    // A parameter whose value converts to nothing is not recorded.
                    if (values == null)
                        continue;
                    info.setParameterFormValue(rsdIndex, rptName, formNameArray[j], paramName, values);
                }
            }
        }
    }

    private Hashtable disable;

    // -----dealing with filter control-----
    private void backupDataStatus(RSDInfo info, int rsdIndex, ReportSetCenter rptSetCenter) throws JRScheduleException {
        ReportCenter[] rptCenters = rptSetCenter.getReportCenters();
        if (rptCenters == null)
            return;
        BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < rptCenters.length; i++) {
            ReportViewCenter rptViewCenter = rptCenters[i].getReportViewCenters()[0];
            rptViewCenter.getReportViewEngine();
            String rptName = rptCenters[i].getRptName();
            JetRptReport rpt = rptCenters[i].getReport();
            Vector filterControls = new Vector();
            componentLogic.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, filterControls);
            // Reports without filter controls get no entry at all.
            if (filterControls.isEmpty()) // no filter control found
                continue;
            String[] compNames = new String[filterControls.size()];
            for (int j = 0; j < filterControls.size(); j++) {
                JetRptFilterControl comp = (JetRptFilterControl) filterControls.get(j);
                compNames[j] = comp.getInstName();
                IOnScreenFilterValue screenValue = rptViewCenter.getOnScreenFilterValue(comp);
                // Every control name is recorded, but a value is stored only when an on-screen
                // value exists.
                if (screenValue != null)
                    info.setFilterControlValue(rsdIndex, rptName, compNames[j], screenValue);
            }
            info.setFilterControlNames(rsdIndex, rptName, compNames);
        }

    }

    // converts the parameter value(s) to strings
    private String[] beforeRun(ParamDesc paramDesc) {
        DbValue value = paramDesc.getValue();
        DbValue[] values;
        // An fArray is unwrapped into its elements. Any other value is treated as a single-element
        // array.
        if (value instanceof fArray) {
            values = ((fArray) value).value;
        } else {
            values = new DbValue[1];
            values[0] = value;
        }
        // A null or empty element array returns null, which callers use as the signal to skip the
        // parameter.
        if (values == null || values.length == 0) {
            return null;
        }
        String[] ret = new String[values.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = values[i].toString();
        }
        return ret;
    }

    private boolean canApplyNLS = false;

    private boolean canSummary = false;

    private String backupDataStatus;

    private Hashtable buildCubeQuery;

    private String asyncronizedSetPriority;

    private String applyStyleNls;

    private boolean buildRawQuery = false;

    private Map asList;

    private String applyNLSorDynamicStyle;

    // === column security check ============

    private int denyAllColumns = 1;

    private Hashtable displayStructure;

    private JDenyListProvider doCLS;

    Map getCLSInfo(JetRptReportSet rptSet) throws JRScheduleException {
        HashMap clsInfo = new HashMap();
        Vector allDatasets = getDataSetInfo(rptSet);
        String[] dsNames = allDatasets == null ? null : (String[]) allDatasets.toArray(new String[allDatasets.size()]);
        // With no data sets there is nothing to secure, and an empty map is returned.
        if (dsNames == null || dsNames.length == 0)
            return clsInfo;

        String[] viewNames = rptSet.getAllReportsName();
        // Entry i holds the view names of the report named at index i of viewNames. The two arrays
        // are passed together and must stay parallel.
        Vector[] viewsName = new Vector[viewNames.length];
        for (int i = 0; i < viewNames.length; i++) {
            JetRptReport rpt = rptSet.getReport(viewNames[i]);
            String[] rptViewNames = rpt.getAllViewName();
            viewsName[i] = new Vector();
            viewsName[i].addAll(Arrays.asList(rptViewNames));
        } // end for

        for (int i = 0; i < dsNames.length; i++) {
            JetRptDataSet dataSet = getReportSet().getDataSet(dsNames[i]);
            JColumnSecurityContainer csc;
            try {
                csc = new JColumnSecurityContainer(getUniverse(), dataSet, this, viewNames, viewsName);
            } catch (JSecurityEntryException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (JPermissionLinkException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (JPolicyLinkException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (NotOwnerException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (ACLException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            }
            CLSInfo columnSecurity = new CLSInfo(csc.doCLS(), csc.denyAllColumns(), csc.getDeniedColumns());
            clsInfo.put(dsNames[i], columnSecurity);
        } // end for dsNames
        return clsInfo;
    }

    // -----dealing with cubequery-----

    // collects the denied business logic columns of all data sets
    private void buildCubeQuery(RSDInfo info) throws DSException {
        String[] reportNames = getReportNames();
        ArrayList blList = new ArrayList();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(reportNames[i]);
            String[] viewNames = rptEngine.getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(viewNames[j]);
                JSubReportEngine[] subEngines = rptViewCenter.getAllSubReportEngine();
                // Index -1 stands for the view's own report engine. Indexes 0 and up stand for its
                // subreport engines.
                for (int k = -1; k < subEngines.length; k++) {
                    JReportEngine re = null;
                    if (k == -1) {
                        // The top-level engine is taken only once, from the first view of the
                        // first report. Every other view contributes only its subreport engines.
                        if (i > 0 || j > 0)
                            continue;
                        re = rptViewCenter.getReportViewEngine();
                    } else
                        re = subEngines[k];
                    ReportSetCenter rsc = re.getRptSetEngine().getReportSetCenter();
                    String[] dsNames = rsc.getDataSetNames();
                    for (int l = 0; l < dsNames.length; l++) {
                        DataSetCenter dsc = rsc.getDataSetCenter(dsNames[l]);

                        // Each data set is passed on for collection; duplicates are dropped there.
                        canApplyNLS(blList, dsc.getDataSet());
                    }
                }
            }
        }
        // Each business logic is checked against both permission values.
        int[] actions = new int[] { 1, 2, };
        for (Iterator it = blList.iterator(); it.hasNext();) {
            KeyBusinessLogic kbl = (KeyBusinessLogic) it.next();
            for (int j = 0; j < actions.length; j++) {
                String[] columnNames = canSummary(kbl, actions[j]);
                // Actions that deny no columns are not recorded.
                if (columnNames == null || columnNames.length <= 0)
                    continue;
                info.setDeniedBLNames(actions[j], kbl.getDataSourceName(), kbl.getUBVName(), columnNames);
            }
        }

    }

    private void buildRawQuery(RSDInfo info) {
        info.setNLSManager(getNLSManager());
    }

    private void canApplyNLS(List blList, DataSet dataSet) {

        int dataResType = dataSet.getDataResourceType();

        // Only data sets of resource type 2 are collected. All other types are ignored.
        if (dataResType != 2)
            return;

        String dataSourceName = dataSet.getDataSourceName();
        String ubvName = dataSet.getBlName();
        KeyBusinessLogic kbl = new KeyBusinessLogic(dataSourceName, ubvName);
        // Duplicate detection relies on KeyBusinessLogic equality, so each data source and
        // business view pair is listed once.
        if (!blList.contains(kbl))
            blList.add(kbl);
    }

    private String[] canSummary(KeyBusinessLogic kbl, int permission) throws DSException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., kbl: " + kbl + " permission: " + permission);

        JetUUniverse universe = getUniverse();
        UnifiedBusinessView ubv = universe.getBV(kbl.getDataSourceName(), kbl.getUBVName());
        // A missing business view yields an empty array rather than null, so callers can test the
        // length alone.
        if (ubv == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "can't find bl, return array of zero length.");
            return new String[0];
        }

        // check column security
        Vector qualifedNames = ResourceTool.getBusinessLogicResorceNames(universe, kbl.getDataSourceName(), kbl.getUBVName());
        if (qualifedNames == null || qualifedNames.isEmpty()) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "can't find any bl qualified names from bl, return array of zero length.");
            return new String[0];
        }

        ArrayList deniedCols = new ArrayList();
        AccessController ac = getAccessController(ubv);
        for (int j = 0; j < qualifedNames.size(); j++) {
            String resourceName = (String) qualifedNames.elementAt(j);
            try {
                if (!ac.hasPermission(resourceName, permission)) {
                    deniedCols.add(resourceName);
                }
            }
            catch (InvalidResource excep) {
                Tools.logTrace(4, excep);
                deniedCols.add(resourceName);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: " + deniedCols);
        return (String[]) deniedCols.toArray(new String[deniedCols.size()]);
    }

    public RSDInfo genRSDInfo() throws JRScheduleException {
        // Delegates with a null map and false.
        return genRSDInfo((Map) null, false);
    }
}
