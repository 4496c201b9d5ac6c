/*
 * Resolves the hyperlinks on rendered report results into either started linked-report engines or
 * URL strings. The triggerLinkReport overloads pick a link definition, either a conditional link
 * item chosen by evaluating expressions against the current record or the object's plain link.
 * They send report-type links to getLinkedReport and URL-type links to setLinkedInfo, then write
 * the resulting indexes back onto the result object. getLinkedReport finds or loads the target
 * report set, gathers parameter values, creates and starts a view engine, registers its
 * communicator, and finally hands target comparers to that communicator. All bookkeeping lives on
 * env.getCommunicator(): the linked-report hashtable, LinkComms, LinkAncestors, the
 * allocated-communicator vector and the comparer index table.
 */
package jet.rptengine;

import chart.data.ChartGraphAdditionalInfo;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.Linkable;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.LinkContactInfo;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.PropValueProviderImpl;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.util.ReportTools;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;
import jet.util.link.LinkTransmissionToolkit;

/**
 * Linked report dealing class.
 */

public class LinkEnv {
    /**
     * Record kept across getLinkedReport calls for parameter links. It is built as a SynRecord the
     * first time a record is supplied, refreshed in place through updateSynRecord on later calls,
     * and reset to null whenever a call passes no record, so the next call with a record builds a
     * fresh one.
     */
    private JRecord synRecord = null;
    /**
     * Execution environment whose communicator owns every link table this class reads and writes;
     * it also supplies the deny list, the runtime column maps, the page number and the engine used
     * as the link parent.
     */
    private ExecuteEnv env = null;

    /**
     * Only stores the environment; no link state exists until a link is triggered.
     */
    public LinkEnv(ExecuteEnv env) {
        this.env = env;
    }

    /**
     * Query data container for specified object.
     * @param objField Field object.
     * @return Data container.
     */
    private JetRptDataContainer findDataContainer(JetRptObject objField) {
        // Walks up the parent chain and skips any ancestor that is not a data container or whose
        // dataInherit flag is true, so the result is the nearest container with its own data.
        // Example: a field inside container A (dataInherit true) inside container B (dataInherit
        // false) yields B; if the chain ends first the result is null.
        JetRptDataContainer container = null;
        JetContainable parent = objField.getParent();
        while (parent != null && (!(parent instanceof JetRptDataContainer)
                || ((JetRptDataContainer) parent).dataInherit.booleanValue()))
            parent = ((JetRptObject)parent).getParent();
        // Casting null is legal, so reaching the top of the tree returns null, which callers treat
        // as "no data source" and keep mainThread true.
        container = (JetRptDataContainer) parent;
        return container;
    } // JetRptDataContainer findDataContainer(JetRptObject)

    /**
     * Query the sublinks defined for a target object instance.
     * @param targetCompInst Runtime name of a target object instance.
     * @return List of JetRptSubLink, or null if none.
     */
    private List targetSubLinks(ToReportValue toReport, String targetCompInst) {
        // Merges the sublinks of every target-condition container whose targetCompInst value
        // contains the given target name, in list order. An empty target name skips the scan and
        // returns null.
        Vector subLinks = null;

        if (!targetCompInst.equals("")) {
            Vector targetSubLinkContainers = new Vector();
            List list = toReport.getTargetConditions();

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JetRptSubLinkContainer container = (JetRptSubLinkContainer) list.get(i);
                    // Matching uses contains on the container's target value rather than equality,
                    // so one container can serve several target instances.
                    if (container.targetCompInst.get().contains(targetCompInst)) {
                        List list1 = container.getSubLinks();

                        if (list1 != null && list1.size() > 0) {
                            targetSubLinkContainers.addAll(list1);
                        }
                    }
                }
            }

            // An empty collection becomes null so getLinkedReport can test subLinks against null
            // to choose between real comparers and the single dummy comparer.
            if (targetSubLinkContainers.size() == 0)
                targetSubLinkContainers = null;

            subLinks = targetSubLinkContainers;
        }
        return subLinks;
    } // List targetSubLinks(ToReportValue, String)

    /**
     * Start a linked report and set relationship.
     * @param toReport Link definition.
     * @param objFieldInst Runtime name of the linked object.
     * @param record Source data record.
     * @param parentJREngine Report engine.
     * @param result Receives the comparer index in element 0, -1 if none.
     * @param mainThread Whether on the main thread.
     * @param dataContainerInstName Runtime name of the data container refered.
     * @param isCTorPRO Whether an AggField of a crosstab, otherwise false.
     * @param map Runtime column names.
     * @return n (n start from 1) for an index in vector LinkComms, -n - 2 for
     * an index in the ancestors, else -1.
     **/
    public int getLinkedReport(ToReportValue toReport,
                                    String objFieldInst,
                                    JRecord record,
                                    JReportEngine parentJREngine,
                                    int[] result,
                                    boolean mainThread,
                                    String dataContainerInstName,
                                    boolean isCTorPRO,
                                    HashMap map)
                            throws ReadFailureException,
                                   EngingPreinitException,
                                   JRStopEngineException,
                                   JRScheduleException {
        // Flow: reject a cycle back to the running report, locate the report set (hashtable,
        // allocated engine or file), apply property transmission, then either build a new
        // parameterised engine or reuse or start one without parameters, and finally insert target
        // comparers. Every failure path sets result[0] to -1 and returns -1.
        String linkedReportFile = toReport.getReportFileName();
        String reportInst = toReport.getReportInstName();
        String viewInst = toReport.getReportViewName();
        // Reusing the key object already stored in the linked-report table means the later get and
        // put calls on that Hashtable address the same entry as earlier links to an equal target.
        LinkReportKey key = this.findOrCreateKey(toReport);
        // A match against this environment's own communicator means the link points back at the
        // report being run; returning -1 here keeps it from starting itself again.
        if (matchesKey(env.getCommunicator(), key)){ // cycle reference!!!
            result[0] = -1;
            return -1;
        }
        // Link type 2 marks a one-page link: its detail panels are later switched to fill whole
        // pages and its communicator is flagged as a filter page.
        boolean onePage = toReport.getNormalLinkType() == 2;
        List params = toReport.getParameterLinks();
        String targetCompInst = toReport.getDefaultTargetCompInstName();
        List subLinks = this.targetSubLinks(toReport, targetCompInst);

        // The linked-report table is created lazily, so every later access in this method can
        // assume it is non-null.
        if (env.getCommunicator().getHLinkedReports() == null)
            env.getCommunicator().setHLinkedReports(new Hashtable(5));

        // loadedNew, needParam and commRemoved are 0/1 flags. retFlag 1 means linkedIndex counts
        // into LinkAncestors instead of LinkComms and changes the encoding of the return value.
        int loadedNew = 0; // report set has just been loaded from file
        int retFlag = 0;
        int linkedIndex = -1;

        int needParam = 0; // whether to conduct the value transmission
        Hashtable hc = new Hashtable();
        int commRemoved = 0; // linked comm was removed again from LinkComms
        JReportEngine linkedJREngine = null;
        // Three sources are tried in order: this communicator's table, the engine of an allocated
        // communicator matching the key, then loading the file. Only the file load sets loadedNew.
        JetRptReportSet rptSet = (JetRptReportSet) env.getCommunicator().getHLinkedReports().get(key);
        JCommunicator comm;
        if (rptSet == null) {
            comm = this.findAllocated(key);
            if (comm != null) {
                linkedJREngine = comm.getReportEngine(0);
                rptSet = linkedJREngine.getReportSetCenter().getRptSet();
            } else {
                rptSet = loadReportSet(linkedReportFile);
                loadedNew = 1;
            }
        } else {
            // When the set is already in the table only an existing engine is looked up, first
            // with findAllocated and then with lookupAllocated; linkedJREngine may still stay
            // null.
            comm = this.findAllocated(key);
            if (comm != null) {
                linkedJREngine = comm.getReportEngine(0);
            } else {
                comm = this.lookupAllocated(key);
                if (comm != null) {
                    linkedJREngine = comm.getReportEngine(0);
                }
            }
        }

        // check whether there is any property transmission
        JReportEngine curViewEngine = this.env.getCommunicator().getLastJREngine();
        PropValueProviderImpl propValueProviderImpl = new PropValueProviderImpl(curViewEngine.getReportViewCenter());
        JetRptReportSet newRTSet = LinkTransmissionToolkit.doPropetyTransmission(toReport.getPropertyTransmission(),
                                                                                 curViewEngine.getReport(),
                                                                                 propValueProviderImpl,
                                                                                 reportFor(rptSet, reportInst),
                                                                                 true);
        if (newRTSet != null) {
            rptSet = newRTSet;
        }

        // parameter transmission is needed when a sub column differs from its main column
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                JetRptSubLink subLink = (JetRptSubLink) params.get(i);
                String subCol = subLink.sNSubColumn.toUpperCase();
                String mainCol = "";
                if (mainThread)
                    mainCol = subLink.sNMainColumn.toUpperCase();
                else {
                    // Off the main thread the business-level main column is preferred, and the
                    // plain main column name is used only when that value is empty.
                    mainCol = (subLink.blMainColumn.get()).toUpperCase();
                    if (mainCol == null || mainCol.length() == 0)
                        mainCol = subLink.sNMainColumn.toUpperCase();
                }
                if (!subCol.equalsIgnoreCase(mainCol)) {
                    needParam = 1;
                    break;
                }
            }
        }

        // This branch always creates a new view engine, even when a matching communicator was
        // found above, because the parameter values can change with every record.
        if (needParam != 0) {
            if (loadedNew == 0) {
                // refer() is called only for a set that came from the table or an existing engine;
                // a set loaded from file in this call is used without it.
                rptSet.refer();
            }

            try {
                if (params != null) {
                    // Values are later read from synRecord, not directly from record, so synRecord
                    // is synchronised with the current record before any parameter is resolved.
                    if (synRecord == null)
                    {
                        if (record != null) {
                            synRecord = new SynRecord(env, record);
                        } else {
                            synRecord = null;
                        }
                    } else {
                        if (record != null)
                            ((SynRecord) synRecord).updateSynRecord(env, record);
                        else
                            synRecord = null;
                    }

                    for (int i = 0; i < params.size(); i++) {
                        JetRptSubLink subLink = (JetRptSubLink) params.get(i);
                        String subCol = subLink.sNSubColumn.toUpperCase();
                        String mainCol = "";

                        // On the main thread the design-time main column is translated through the
                        // runtime column map, falling back to the name itself when it is unmapped
                        // or mapped to an empty string.
                        if (mainThread) { // main thread
                            mainCol = subLink.sNMainColumn.toUpperCase();
                            String runtimeCol = "";
                            if (map != null)
                                runtimeCol = (String) map.get(mainCol);

                            if (runtimeCol == null || runtimeCol.equals("")) {
                                runtimeCol = mainCol;
                            }

                            mainCol = runtimeCol;
                        } else { // subthread
                            // For crosstab aggregate fields off the main thread the stored main
                            // column name is used as is, with no runtime map lookup.
                            if (isCTorPRO)
                            {
                                // crosstab aggfield subthreads can use runtime column name only
                                mainCol = subLink.sNMainColumn.toUpperCase();
                            } else {
                                mainCol = (subLink.blMainColumn.get()).toUpperCase();

                                if (mainCol.length() == 0) { // it is just an ordinary column
                                    mainCol = subLink.sNMainColumn.toUpperCase();
                                } else {
                                    // A main column on the qualify deny list aborts the whole link
                                    // with -1 after a trace, instead of passing a missing
                                    // parameter value to the target.
                                    HashSet denyset = env.getDenyListByQualify();
                                    if (denyset != null && denyset.size() > 0 && denyset.contains(mainCol)) {
                                        if (JRLog.isTrace(5))
                                            JRLog.trace(5,
                                                        6300079,
                                                        new Object[] { mainCol });
                                        result[0] = -1;
                                        return -1;
                                    }

                                    String runtimeColName = "";
                                    if (map != null)
                                        runtimeColName = (String) map.get(mainCol);

                                    if (runtimeColName == null || runtimeColName.equals("")) {
                                        runtimeColName = mainCol;
                                    }

                                    mainCol = runtimeColName;
                                }
                            }
                        }
                        DbValue val;
                        // resolveLinkValue checks for a parent parameter with the same name first
                        // and only then reads the column from synRecord.
                        val = resolveLinkValue(mainCol, synRecord, parentJREngine, subCol);

                        // hc is keyed by the uppercased sub column, which names the target
                        // report's parameter. Any column without a value aborts the link with -1,
                        // so a target never starts with a partial parameter set.
                        if(val != null)
                            hc.put(subCol, val); // record the parameter used by sublink
                        else {
                            if(JRLog.isError(2))
                                JRLog.error(2, 2300031, new Object[]{subCol});
                            result[0] = -1;
                            return -1;
                        }
                    }
                }
                // Engine creation sits inside the same try block, so its failures are logged and
                // turned into the null check that follows.
                linkedJREngine = createViewEngine(rptSet, parentJREngine, objFieldInst, reportInst, viewInst);
            } catch (JRInterruptedException jre){
                if(JRLog.isError(2))
                    JRLog.error(2, jre);
                throw jre;
            } catch (Exception e) {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
                linkedJREngine = null;
            }

            if (linkedJREngine == null) {
                if(JRLog.isError(2))
                    JRLog.error(2, 2300114,
                                new Object[]{objFieldInst, linkedReportFile, reportInst, viewInst}, null);
                result[0] = -1;
                return -1;
            }

            // setParamsForLinkRptView is set on the engine before parameters are initialised and
            // before it starts.
            JetRptReport rptTree = linkedJREngine.getReport();
            linkedJREngine.setParamsForLinkRptView(true);

            // The detail panels are flagged as fill-whole-page before afterNewTree is called on
            // the report tree.
            if (onePage) {
                this.fillWholePages(rptTree);
            }

            JetRptReport.afterNewTree(rptTree);
            // Recording the set under the key lets later non-parameter links to the same target
            // find it in the table and take the lookup path instead of building another engine.
            env.getCommunicator().getHLinkedReports().put(key, rptSet);

            if (env.getCommunicator().getLinkComms() == null) {
                // vector to contain all comms
                env.getCommunicator().setLinkComms(new Vector());
            }

            if (params != null) {
                // Parameter values collected in hc are applied with the communicator's locale
                // before start, because the engine reads them when it runs.
                linkedJREngine.initParamsWithValues(hc, env.getCommunicator().getLocale());
            }

            linkedJREngine.setLinkedRpt(true);

            // The new engine gets its own communicator carrying the parent's
            // allocated-communicator vector and the link key; matchesKey later compares against
            // that key to recognise this engine.
            linkedJREngine.communicator = new JCommunicator();
            linkedJREngine.communicator.setVAllocatedComms(parentJREngine.communicator.getVAllocatedComms());
            linkedJREngine.communicator.setLinkReportKey(key);
            // start runs after the communicator is configured, since the communicator is what
            // records the link key and allocated list for the running engine.
            linkedJREngine.start();

            // put this link comm into allcomms vector
            Vector linkComms = env.getCommunicator().getLinkComms();
            linkComms.addElement(linkedJREngine.getCommunicator());
            comm = linkedJREngine.getCommunicator();
            comm.setIsFilterPage(onePage);
            // linkedIndex is the 1-based position of the communicator just appended. If page 1 has
            // no child of type 262177, noFilterChild returns true, the communicator is removed
            // again, the index becomes -1 and commRemoved blocks comparer insertion later.
            linkedIndex = noFilterChild(comm) ? -1 : linkComms.size();

            if (linkedIndex == -1) {
                commRemoved = 1;
                linkComms.removeElement(comm);
            }

            // Errors reported by the started engine abort with -1, although the communicator has
            // already been added to the tables.
            if (linkedJREngine.isError()) {
                if(JRLog.isError(2))
                    JRLog.error(2, 2300032);
                result[0] = -1;
                return -1;
            }
        }

        else // no param link
        {
            // Without differing columns, a target missing from the table is either an allocated
            // report referenced again, which goes to LinkAncestors with retFlag 1, or a newly
            // created engine that inherits all parent parameters.
            if (env.getCommunicator().getHLinkedReports().get(key) == null) {
                comm = this.findAllocated(key);
                if (comm != null) { // an already allocated report is referenced again
                    if (env.getCommunicator().getLinkAncestors() == null) {
                        env.getCommunicator().setLinkAncestors(new Vector());
                    }

                    env.getCommunicator().getLinkAncestors().addElement(comm);
                    env.getCommunicator().getHLinkedReports().put(key, rptSet);

                    retFlag = 1;
                    // The index is the 1-based size after appending; because retFlag is 1, the
                    // return value becomes -index - 2, so the first ancestor comes back as -3.
                    linkedIndex = env.getCommunicator().getLinkAncestors().size();
                } else {
                    try {
                        if (linkedJREngine == null) {
                            linkedJREngine = createViewEngine(rptSet, parentJREngine, objFieldInst, reportInst, viewInst);
                        }
                    } catch (Exception e) {
                        if(JRLog.isError(2))
                            JRLog.error(2, e);
                    }

                    if (linkedJREngine == null) {
                        if(JRLog.isError(2))
                            JRLog.error(2, 2300114, new Object[]{
                                objFieldInst, linkedReportFile, reportInst, viewInst}, null);
                        result[0] = -1;
                        return -1;
                    }
                    JetRptReport rptTree = linkedJREngine.getReport();
                    if (onePage) {
                        this.fillWholePages(rptTree);
                    }

                    JetRptReport.afterNewTree(rptTree);
                    env.getCommunicator().getHLinkedReports().put(key, rptSet);

                    try {
                        // Every parent parameter is copied under its uppercased name, so the
                        // target receives those values for any parameters it declares with the
                        // same names.
                        hc = new Hashtable();
                        if (parentJREngine.getReportEngineEnv().getParameters() != null) {
                            for (Iterator iter = parentJREngine.getReportEngineEnv().getParameters().entrySet().iterator(); iter.hasNext();) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                hc.put(((String)entry.getKey()).toUpperCase(), ((ParamDesc) entry.getValue()).getValue());
                            }
                        }
                        linkedJREngine.initParamsWithValues(hc, env.getCommunicator().getLocale());
                    } catch (JRInterruptedException jre){
                        if(JRLog.isError(2))
                            JRLog.error(2, jre);
                        throw jre;
                    } catch (Exception e) {
                        if(JRLog.isError(2))
                            JRLog.error(2, e);
                    }

                    linkedJREngine.setLinkedRpt(true);
                    linkedJREngine.communicator = new JCommunicator();
                    linkedJREngine.communicator.setVAllocatedComms(parentJREngine.communicator.getVAllocatedComms());
                    linkedJREngine.communicator.setLinkReportKey(key);
                    linkedJREngine.start();
                    comm = linkedJREngine.getCommunicator();

                    if (env.getCommunicator().getLinkComms() == null) {
                        env.getCommunicator().setLinkComms(new Vector());
                    }

                    env.getCommunicator().getLinkComms().addElement(comm);
                    // This path appends without the noFilterChild check, so the communicator
                    // always stays in LinkComms and the index is its 1-based position.
                    linkedIndex = env.getCommunicator().getLinkComms().size();

                    if (linkedJREngine.isError()) {
                        if(JRLog.isError(2))
                            JRLog.error(2, 2300032);
                        result[0] = -1;
                        return -1;
                    }
                }
            } else { // already linked: find its communicator
                // The target is already in the table, so its communicator is searched for in
                // LinkComms first and then in LinkAncestors. retFlag becomes 1 only after the
                // LinkComms pass fails. Example: a match at ancestor position 0 gives linkedIndex
                // 1, returned as -3; no match anywhere leaves -1, and -(-1) - 2 is also -1.
                retFlag = 0;
                for (int index = 0; index < 2; index++) {
                    Vector vComms = null;
                    if (index == 0) {
                        vComms = env.getCommunicator().getLinkComms();
                    } else {
                        vComms = env.getCommunicator().getLinkAncestors();
                    }

                    linkedIndex = -1;
                    for (int commIdx = 0; vComms != null && commIdx < vComms.size(); commIdx++) {
                        comm = (JCommunicator) vComms.elementAt(commIdx);
                        if (this.matchesKey(comm, key)) {
                            linkedIndex = commIdx + 1;
                            break;
                        }
                    }

                    if (linkedIndex != -1)
                        break;
                    retFlag = 1;
                }
            }
        }

        // result[0] stays -1 unless a target component is named and a comparer vector is actually
        // inserted into the linked communicator.
        result[0] = -1;
        // pass the target conditions to the comparers of the linked report
        if (!targetCompInst.equals("")) {
            if (subLinks != null) {
                Vector vc = new Vector(subLinks.size());
                for (int i = 0; i < subLinks.size(); i++) {
                    TargetDbValueComparer cmp;
                    JetRptSubLink subLink = (JetRptSubLink) subLinks.get(i);
                    cmp = new TargetDbValueComparer();
                    boolean denyddata = false;
                    String subCol = "";

                    // On the main thread the comparer uses the design sub column, and the main
                    // column is mapped to its runtime name with the same fallback as the parameter
                    // loop.
                    if (mainThread) { //main thread
                        cmp.columnName = subLink.sNSubColumn.toUpperCase();
                        subCol = subLink.sNMainColumn.toUpperCase();
                        String runtimeColName = "";
                        if (map != null)
                            runtimeColName = (String) map.get(subCol);

                        if (runtimeColName == null || runtimeColName.equals("")) {
                            runtimeColName = subCol;
                        }

                        subCol = runtimeColName;
                    } else { //subthread
                        // Off the main thread the comparer column is the business-level sub
                        // column, uppercased.
                        cmp.columnName = subLink.blSubColumn.get().toUpperCase();
                        if (isCTorPRO) //crosstab aggfield
                        {
                            //can only put runtimecolumn here
                            subCol = subLink.sNMainColumn.toUpperCase();
                            // A name that already contains "][" is in runtime form and used
                            // unmapped; other names are replaced only when the map holds a
                            // non-null entry.
                            if (subCol.indexOf("][") == -1) {
                                String runtimeColName = null;
                                if (map != null)
                                    runtimeColName = (String) map.get(subCol);

                                if (runtimeColName != null)
                                    subCol = runtimeColName;
                            }
                        } else { //other objects
                            subCol = subLink.blMainColumn.get().toUpperCase();
                            if (subCol.length() == 0) {
                                subCol = subLink.sNMainColumn.toUpperCase();
                            } else {
                                HashSet denyset = env.getDenyListByQualify();
                                if (denyset != null && denyset.size() > 0 && denyset.contains(subCol)) {
                                    if (JRLog.isTrace(5))
                                        JRLog.trace(5,
                                            6300079,
                                            new Object[] { subCol });

                                    // A denied column does not abort here directly; it leaves the
                                    // comparer value null, which the null check below turns into a
                                    // -1 result.
                                    denyddata = true;
                                } else {
                                    String runtimeColName = "";
                                    if (map != null)
                                        runtimeColName = (String) map.get(subCol);

                                    if (runtimeColName == null || runtimeColName.equals("")) {
                                        runtimeColName = subCol;
                                    }

                                    subCol = runtimeColName;
                                }
                            }
                        }
                    }

                    cmp.targetInstName = targetCompInst;
                    if (denyddata) {
                        cmp.value = null;
                    } else {
                        // Unlike the parameter loop, comparer values are read from the raw record
                        // rather than synRecord, with parent parameters taking priority.
                        cmp.value = resolveValue(subCol, record, parentJREngine);
                    }

                    cmp.operator = DbValueComparer.getOperatorForName(subLink.operator.toString());
                    // Any missing value abandons the link with -1 before any comparer is inserted,
                    // so the linked report never receives an incomplete condition set.
                    if (cmp.value == null) {
                        result[0] = -1;
                        return -1;
                    }

                    vc.addElement(cmp);
                }

                // Comparers are handed over only when a communicator exists and was not removed;
                // the index returned by insertLinkedCondition is what callers pass on as the
                // comparer index.
                if (comm != null && commRemoved == 0) {
                    result[0] = comm.insertLinkedCondition(vc);
                }
            } else {
                // no sublink for the target, pass a dummy comparer

                TargetDbValueComparer cmp;
                // A named target without sublinks still gets one comparer carrying only the target
                // name, with null column and null value.
                Vector vc = new Vector(1);

                cmp = new TargetDbValueComparer();
                cmp.targetInstName = targetCompInst;
                cmp.columnName = null;
                cmp.value = null;
                vc.addElement(cmp);

                if (comm != null && commRemoved == 0) {
                    result[0] = comm.insertLinkedCondition(vc);
                }
            }
        }
        // Encoding example: LinkComms position 3 returns 3, LinkAncestors position 1 returns -3,
        // and failures return -1, so -1 and -2 never denote an ancestor.
        return (retFlag != 0 ? -linkedIndex - 2 : linkedIndex);
    } // int getLinkedReport(ToReportValue, ...)

    /** Return the named report of the report set, or its current report if no name is given */
    private JetRptReport reportFor(JetRptReportSet rts, String reportInstName) {
        // An empty or null report name falls back to the set's current report id, the same default
        // used by matchesKey and createViewEngine.
        if (reportInstName != null && !reportInstName.equals(""))
            return rts.getReport(reportInstName);
        else
            return rts.getReport(rts.getCurReportId());
    }

    /** Return one of the same keys in the linked reports or a new one */
    private LinkReportKey findOrCreateKey(ToReportValue toReport) {
        // Linear scan of the linked-report table with equalsKey; the first stored key that is
        // equal is returned, otherwise the new key built from the link definition.
        LinkReportKey key = new LinkReportKey(toReport);
        if (env.getCommunicator().getHLinkedReports() != null) {
            for (Iterator itor = env.getCommunicator().getHLinkedReports().entrySet().iterator(); itor.hasNext();) {
                Map.Entry entry = (Map.Entry) itor.next();
                if (((LinkReportKey) entry.getKey()).equalsKey(key)) {
                    return (LinkReportKey) entry.getKey();
                }
            }
        }
        return key;
    }

    /**
     * Linked communicators compare through their stored key. The main communicator has none and
     * matches only when no properties are transmitted and the file, report and view names all
     * agree ignoring case, with empty report or view names defaulting to the main set's current
     * report and that report's current view.
     */
    private boolean matchesKey(JCommunicator comm, LinkReportKey key) {
        if (comm.getLinkReportKey() != null) {
            return comm.getLinkReportKey().equalsKey(key);
        } else { // main report
            // a main report cannot be shared when properties are transmitted
            if (key.getToReportValue().getPropertyTransmission() != null && key.getToReportValue().getPropertyTransmission().size() > 0)
                return false;

            // report set file
            if (!(key.getToReportValue().getReportFileName().equalsIgnoreCase(comm.getReportEngine(0).getRptSetName())))
                return false;

            // curreport
            String lreportid = key.getToReportValue().getReportInstName();
            // Example: a link naming no report matches the main report only if the main set's
            // current report id equals the running engine's report name.
            if (lreportid == null || lreportid.equals("")) {
                lreportid = comm.getReportEngine(0).getRptSetEngine().getReportSet().getCurReportId();
            }
            if (!lreportid.equalsIgnoreCase(comm.getReportEngine(0).getRptName())) {
                return false;
            }

            // curview
            String lreportview = key.getToReportValue().getReportViewName();
            if (lreportview == null || lreportview.equals("")) {
                lreportview = comm.getReportEngine(0).getRptSetEngine().getReportSet().getReport(lreportid)
                                                                                               .getCurViewName();
            }
            if (!lreportview.equalsIgnoreCase(comm.getReportEngine(0).getRptViewName())) {
                return false;
            }

            return true;
        }
    }

    /** Return the allocated comm matching the key or null */
    private JCommunicator findAllocated(LinkReportKey key) {
        // Returns the first matching communicator in allocation order, including the main report's
        // own communicator, which is matched by name rather than key.
        Vector comms = env.getCommunicator().getVAllocatedComms();
        for (int i = 0, n = comms.size(); i < n; ++i) {
            JCommunicator comm = (JCommunicator) comms.elementAt(i);
            if (this.matchesKey(comm, key)) {
                return comm;
            }
        }
        return null;
    }

    /** Return the allocated comm matching the key or null */
    private JCommunicator lookupAllocated(LinkReportKey key) {
        // Same linear scan over the allocated communicators as findAllocated, returning the first
        // communicator whose key matches or null.
        Vector comms = env.getCommunicator().getVAllocatedComms();
        for (int i = 0, n = comms.size(); i < n; ++i) {
            JCommunicator comm = (JCommunicator) comms.elementAt(i);
            if (this.matchesKey(comm, key)) {
                return comm;
            }
        }
        return null;
    }

    /**
     * The directory comes from the link-report path provider when one is configured and returns a
     * path, otherwise from the report-level resource path. The relative name is appended by plain
     * concatenation, so no separator is inserted between them.
     */
    private JetRptReportSet loadReportSet(String relLinkReportPath) throws ReadFailureException {
        JetRptReportSet rptSet = null;
        JReportEngine parentJREngine = env.getCommunicator().getLastJREngine();
        String linkReportDir = null;

        if (parentJREngine.getReportEngineEnv().getLinkReportPathProvider() != null) {
            linkReportDir = parentJREngine.getReportEngineEnv().getLinkReportPathProvider()
                                             .getAbsolutePath(relLinkReportPath);
        }

        if (linkReportDir == null) {
            linkReportDir = parentJREngine.getReportEngineEnv().getRptLevelResourcePath();
        }

        String linkedReportPath = linkReportDir + relLinkReportPath;
        boolean bLoadedDataModule = true;

        // DHTML engines load the report set without its data module; all other engines load it.
        if (parentJREngine.isDHTML()) {
            bLoadedDataModule = false;
        }

        // Resource lookup and load failures are only logged, so the method returns null in those
        // cases instead of throwing.
        try {
            rptSet = ReportTools.loadReportSet(linkedReportPath,
                                               null,
                                               bLoadedDataModule,
                                               parentJREngine.getReportEngineEnv().getUniverse(),
                                               env.getLayoutRunTimeInfo().getResourceStore().getMemoryStore());
        } catch (ResourceNotFoundException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        } catch (ResourceLoadException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }

        return rptSet;
    } // JetRptReportSet loadReportSet(String)

    /**
     * Set the fillwholepage flag of all DetailPanel objects to true.
     * @param rptTree Output result of the report.
     */
    private void fillWholePages(JetRptReport rptTree) {
        Object obj = null;
        // Every object the tree iterator yields is checked, so detail panels at any depth of the
        // report tree get the flag.
        TreeIterater itr = new TreeIterater(rptTree, true);
        while ((obj = itr.next()) != null) {
            if (obj instanceof JetRptDetailPanel) {
                ((JetRptDetailPanel) obj).setFillWholePage(true);
            }
        }
    }

    /**
     * Create the view engine of a linked report.
     */
    private JReportEngine createViewEngine(JetRptReportSet reportSet,
                                                      JReportEngine parentJREngine,
                                                      String objFieldInst,
                                                      String reportInst,
                                                      String viewInst) {

        JReportEngine linkedJREngine = null;

        // The engine is created with the parent engine, the linking object's instance name and the
        // communicator's runtime info agent; a null result makes this method return null.
        JREngine jrEngine = EngineManager.createLinkedReportEngine(reportSet,
                                                                   parentJREngine,
                                                                   objFieldInst,
                                                                   env.getCommunicator().getRuntimeInfoAgent(),
                                                                   false);
        if (jrEngine != null) {
            JRptSetEngine rsetEngine = jrEngine.getRptSetEngine();
            // Empty or null report and view names fall back to the set's current report and that
            // report's current view, the same defaults matchesKey applies, so keys and engines
            // resolve to the same view.
            if (reportInst == null || reportInst.equals(""))
                reportInst = reportSet.getCurReportId();
            if (viewInst == null || viewInst.equals(""))
                viewInst = reportSet.getReport(reportInst).getCurViewName();
            linkedJREngine = rsetEngine.getReportViewEngine(reportInst, viewInst);
        }

        return linkedJREngine;
    } // JReportEngine createViewEngine(JetRptReportSet, JReportEngine, String, String, String)

    /** True if the first page has no child of object type 262177. */
    private boolean noFilterChild(JCommunicator comm) throws JRStopEngineException {
        // Only page 1 is examined; a missing page or a missing child list counts as true, which
        // makes getLinkedReport drop the communicator from LinkComms.
        boolean noWorkPage = true;
        DSPage page = comm.getPage(1);
        if (page != null && page.getChildren() != null) {
            Vector children = page.getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (((JRObjectResult) children.get(i)).getObjectType() == 262177) {
                    noWorkPage = false;
                    break;
                }
            }
        }
        return noWorkPage;
    }

    /**
     * Return the value of a parameter, or of a column of the record, null if not existed.
     */
     private DbValue resolveValue(String columnName, JRecord record, JReportEngine grjEngine) {
        // Lookup order: a parent engine parameter with that name, then an exact record cell
        // (returned as a clone), then the parts of the name. With no parameter and a null record
        // the result is null.
        DbValue val = null;
        ParamDesc param = grjEngine.getParameter(columnName);
        if (param != null) {
            val = param.getValue();
        } else {
            String[] availNames = null;
            if (record != null) {
                if(record.getRecordModel().indexOfCell(columnName) > -1) {
                    val = (DbValue) record.getCell(columnName).clone();
                }else {
                    // the runtime name is divided into up to three pieces which are looked up in turn
                    if (columnName.indexOf("][") == -1)
                        availNames = new String[] { columnName, columnName, "" };
                    else
                        availNames = splitRuntimeName(columnName);
        
                    // Parts are tried from last to first and the first non-empty one is returned.
                    // Example: plain name AMOUNT becomes {AMOUNT, AMOUNT, ""}, so part 1 is used;
                    // "[T.a][S.b][c]" splits to {a, b, c}, so c is used.
                    for (int i = 2; i >= 0; i--) {
                        if (availNames[i] != null && availNames[i].length() > 0) {
                            return (DbValue) record.getCell(availNames[i]).clone();
                        }
                    }
                }
            }
        }
        return val;
    }

    /**
     * Obtain a value from a parameter or from the already collected comparison conditions.
     */
    private DbValue resolveFromComparers(String columnName, Vector comparers, JReportEngine grjEngine) {
        // A parameter of grjEngine wins; otherwise the value of the first comparer whose column
        // name matches ignoring case is returned, and null when neither exists.
        DbValue val = null;
        ParamDesc param = grjEngine.getParameter(columnName);
        if (param != null) {
            val = param.getValue();
        } else {//not main thread
            for (int i = 0; i < comparers.size(); i++) {
                TargetDbValueComparer cmp = (TargetDbValueComparer) comparers.get(i);
                if (cmp.getColumnName().equalsIgnoreCase(columnName)) {
                    return cmp.getValue();
                }
            }
        }
        return val;
    }
    
    /**
     * Splits a runtime name of the form "[x][y][z]" at the two "][" separators and strips any
     * qualifier up to the last dot from the first two parts. Example: "[T.a][S.b][c]" yields {a,
     * b, c}; the third part keeps its dots.
     */
    private String[] splitRuntimeName(String newName) {
        int[] pos = new int[3];
        String[] ns = new String[3];
        int j = 0;
        pos[j++] = 0;
        pos[j] = newName.indexOf("][", pos[j - 1] + 1);
        j++;
        pos[j] = newName.indexOf("][", pos[j - 1] + 1);
        if (pos[1] > pos[0] && pos[2] > pos[1]) {
            ns[0] = newName.substring(pos[0] + 1, pos[1]).trim();
            ns[1] = newName.substring(pos[1] + 2, pos[2]).trim();
            ns[2] = newName.substring(pos[2] + 2, newName.length() - 1).trim();
        }

        pos[0] = -1;
        pos[1] = -1;
        pos[2] = -1;
        pos[2] = ns[0].lastIndexOf('.');
        if (pos[2] != -1)
            ns[0] = ns[0].substring(pos[2] + 1);
        pos[1] = ns[1].lastIndexOf('.');
        if (pos[1] != -1)
            ns[1] = ns[1].substring(pos[1] + 1);
        return ns;
    } // private String[] splitRuntimeName(String newName)

    /**
     * Unlike resolveValue, a name not found exactly in the record always goes through
     * splitRuntimeName, so it is expected in bracketed runtime form. A parameter of grjEngine
     * still takes priority over record data.
     */
    private DbValue resolveLinkValue(String columnName, JRecord record, JReportEngine grjEngine, String subCol) {

        DbValue val = null;
        String[] names = null;
        ParamDesc param = grjEngine.getParameter(columnName);
        if (param != null) {
            val = param.getValue();
        } else {
            if(record != null) {
                if (record.getRecordModel().indexOfCell(columnName) > -1) {
                    val = (DbValue) record.getCell(columnName).clone();
                } else { // there means column name has wrong table name
                    names = splitRuntimeName(columnName);
                    for (int i = 2; i >= 0; i--) {
                        if (names[i] != null && names[i].length() > 0) {
                            return (DbValue) record.getCell(names[i]).clone();
                        }
                    }
                }
            }
        }
        return val;
    }

    /**
     * Dealing method for URL links. The URL is filled from the link patterns and stored in the comparer index table.
     *
     * @param toURL Steering side definition.
     * @param objField Field which refers the hyperlink.
     * @param parentJREngine Parent engine, is used for calc the check-type value.
     * @return Index of the stored URL.
     */
    public int setLinkedInfo(ToURLValue toURL, JetRptObject objField, JRecord record, JReportEngine parentJREngine) {
        // Builds the URL by walking the patterns in order and appending literals and resolved
        // values, then stores the string in the communicator's comparer index table and returns
        // its key.
        JetRptDataContainer dataCont = this.findDataContainer(objField);
        boolean mainThread = true;

        // An object with no data container counts as main thread, so patterns are then resolved
        // from their design values.
        if (dataCont != null) {
            mainThread = this.isDataSetLocal(dataCont);
        }
        // Fill the URL pattern
        StringBuffer buf = new StringBuffer();

        // Link type 3 gets a "mailto:" prefix before any pattern text is added.
        if (toURL.getNormalLinkType() == 3) {
            buf.append("mailto:");
        }

        boolean isCT = objField instanceof JetRptCTAggField;
        String name = "", value = "";
        
        HashSet denySet = env.getDenyListByQualify();
        
        List lnks = toURL.getURLPatterns();
        for (Iterator itor = lnks.iterator(); itor.hasNext();) {
            URLPattern pattern = (URLPattern) itor.next();
            // Type 1 patterns are literal text; type 2 patterns name a column to resolve; type 4
            // patterns are resolved directly by their value without runtime mapping; any other
            // type is appended literally.
            if (pattern.getPatternType() == 1) {
                buf.append(pattern.getPatternValue());
            } else if (pattern.getPatternType() == 2) {
                name = null;
                String str = null;

                if (mainThread) { // main thread, not lookup up
                    str = pattern.getPatternValue();
                } else {
                    // subthread returns true runtime name
                    str = pattern.getBLPatternValue();
                    // A denied business column writes the literal text NULL into the URL and moves
                    // on, so the URL keeps its shape without exposing the value.
                    if (denySet != null && denySet.size() > 0 && denySet.contains(str)) {
                        if (JRLog.isTrace(5)) JRLog.trace(5, 6300079, new Object[]{str});
                        buf.append("NULL");
                        continue;
                    }
                    // For crosstab fields a pattern value already in "][" runtime form replaces
                    // the business name.
                    if (isCT) { // crosstab field, directly extract runtime column name
                        String runtimeColName = pattern.getPatternValue();
                        if (runtimeColName != null && runtimeColName.indexOf("][") != -1) {
                            str = runtimeColName;
                        }
                    }
                }

                if (str != null && str.length() > 0) {
                    // The column name is translated through the runtime column map of the linking
                    // object before the value is looked up.
                    name = env.getCurrentRuntimeColMap(objField).getRuntimeColumnName(objField, str);
                }

                if (name != null && name.length() > 0) {
                    DbValue dbvalue = resolveValue(name, record, parentJREngine);
                    // A missing value appends nothing, only a trace, so the URL simply lacks that
                    // piece.
                    if (dbvalue != null) {
                        value = dbvalue.toString();
                        buf.append(value);
                    } else {
                          if(JRLog.isTrace(5))
                              JRLog.trace(5, 6300080, new Object[]{name});
                    }
                }
            } else if (pattern.getPatternType() == 4) {

                name = pattern.getPatternValue();
                DbValue dbvalue = resolveValue(name, record, parentJREngine);
                if (dbvalue != null) {
                    value = dbvalue.toString();
                    buf.append(value);
                } else {
                    if(JRLog.isTrace(5))
                        JRLog.trace(5, 6300081, new Object[]{name});
                }
            } else {
                buf.append(pattern.getPatternValue());
            }
        }

        String url = buf.toString();
        Hashtable h = env.getCommunicator().getHComparersIdx();
        // The key is the table size before insertion, so keys run 0, 1, 2 and so on while entries
        // are only added here; the int is autoboxed as the Hashtable key.
        int idx = h.size();
        h.put(idx, url);
        return idx;
    } // int setLinkedInfo(ToURLValue, JetRptObject, JRecord, JReportEngine)

    /**
     * Check whether the data source is in the report.
     *
     * @param dataCont Data container for the linked field.
     * @return true: Local, false: Remote(subthread).
     */
    private boolean isDataSetLocal(JetRptDataContainer dataCont) {
        // Data resource type 0, or no data set at all, counts as local (main thread); any other
        // type is treated as remote.
        boolean ret = true;
        JetRptDataSet dataset = ((JetRptDataSet) dataCont.dataSet.getObject());
        if (dataset != null) {
            if (dataset.getDataResourceType() != 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Generate parameter value.
     *
     * @param columnName Column name of the value.
     * @param record Source data record.
     * @param parentJREngine The report who called the link.
     * @param grjEngine The report who be refered.
     * @param subCol SubColumn for the dealing linkvalue.
     * @param comparers Available comparers, may be null.
     * @return Text formated according to the datatype and format.
     */
    private String formatParamValue(String columnName,
                                    JRecord record,
                                    JReportEngine parentJREngine,
                                    JReportEngine grjEngine,
                                    String subCol,
                                    Vector comparers) {
        // With comparers, the value comes only from the comparer whose column equals subCol;
        // otherwise from a parent parameter or a cloned record cell. The value is then formatted
        // for the target parameter's SQL type.
        DbValue val = null;

        if (comparers != null) {
            for (int i = 0; i < comparers.size(); i++) {
                TargetDbValueComparer cmp = (TargetDbValueComparer) comparers.get(i);
                if (cmp.getColumnName().equalsIgnoreCase(subCol)) {
                    val = cmp.getValue();
                    break;
                }
            }
        } else {
            ParamDesc param = parentJREngine.getParameter(columnName);
            if (param != null) {
                val = param.getValue();
            } else {
                val = (DbValue) record.getCell(columnName).clone();
            }
        }

        ParamDesc param = grjEngine.getParameter(subCol);
        if (param != null && val != null) {
            int sqlType = param.getColDesc().getSqlType();
            // DATE values are read as DbDate, TIME and TIMESTAMP as DbDateTime, and the
            // millisecond value is wrapped in the matching java.sql type before formatting.
            // Example: a DATE parameter with format yyyyMMdd yields eight digits.
            if (sqlType == java.sql.Types.DATE) {
                SimpleDateFormat sdf = createDateFormat(param);
                if (sdf != null) {
                    long millisec = ((DbDate) val).get();
                    return sdf.format(new Date(millisec));
                }
            } else if (sqlType == java.sql.Types.TIME) {
                SimpleDateFormat sdf = createDateFormat(param);
                if (sdf != null) {
                    long millisec = ((DbDateTime) val).get();
                    return sdf.format(new Time(millisec));
                }
            } else if (sqlType == java.sql.Types.TIMESTAMP) {
                SimpleDateFormat sdf = createDateFormat(param);
                if (sdf != null) {
                    long millisec = ((DbDateTime) val).get();
                    return sdf.format(new Timestamp(millisec));
                }
            }
        }
        return val.toString();
    } // String formatParamValue(String, JRecord, JReportEngine, JReportEngine, String, Vector)

    /**
     * Create the SimpleDateFormat for the date column.
     *
     * @param param Parameter description object with format information.
     * @return SimpleDateFormat or null if no format.
     */
    private SimpleDateFormat createDateFormat(ParamDesc param) {
        // An empty or null format returns null, which makes formatParamValue fall back to the
        // value's toString; a non-empty one builds a default-locale SimpleDateFormat.
        SimpleDateFormat ret = null;
        String format = param.getFormat();
        if (format != null && !format.equals("")) {
            ret = new SimpleDateFormat(format);
        }
        return ret;
    } // SimpleDateFormat createDateFormat(ParamDesc)

    /**
     * Trigger the link of a result, reusing the last link information if the record data is the same.
     * */
     public LinkContactInfo triggerLinkReport(JRVisiableResult obj, JRecord record, LinkContactInfo lastLinkInfo) {
        // Cached information is reused only when a previous link exists and reports the same
        // record data; otherwise the link is resolved fully again.
        if(null == lastLinkInfo || !lastLinkInfo.isSameData(record)) {
            return this.triggerLinkReport(obj, record);
        }
        return reUseLinkResultInfo(obj, lastLinkInfo);
    }
    
    /**
     * Reapplies stored indexes without re-resolving anything: report links get their report index
     * and first comparer index, URL links get -1 and their stored URL index.
     */
    public LinkContactInfo reUseLinkResultInfo(JRVisiableResult obj, LinkContactInfo lastLinkInfo) {
        if(lastLinkInfo.isLinkReport()) {
            obj.setLink(lastLinkInfo.getLinkRptIdx(), -1, lastLinkInfo.getLinkRptComparerIdx()[0]);
        }else {
            obj.setLink(-1, -1, lastLinkInfo.getNoRptLinkinfoIdx());
        }
        return lastLinkInfo;
    }

     public LinkContactInfo triggerLinkReport(JRVisiableResult obj, JRecord record) {
        LinkContactInfo linkContactInfo = null;
        if(null == obj) return linkContactInfo;
        // sideConditions 0 means conditional links are enabled for the template object; types
        // other than field, picture, area or chart group rectangle leave it 0 and fall into the
        // conditional branch.
        JetRptObject rolObj = (JetRptObject) obj.getTemplate();
        int sideConditions = 0;
        if (rolObj instanceof JetRptField) {
            JetRptField field = (JetRptField) rolObj;
            sideConditions = !field.isEnableConditionalLink() ? 1 : 0;
        } else if (rolObj instanceof JetRptPicture) {
            JetRptPicture pict = (JetRptPicture) rolObj;
            sideConditions = !pict.isEnableConditionalLink() ? 1 : 0;
        } else if (rolObj instanceof JetRptArea) {
            JetRptArea area = (JetRptArea) rolObj;
            // An area using its default takes its link settings from the area it is based on, both
            // for the enable check and for the conditional list.
            if (((JetBoolean) area.getPropertyByName("UseDefault")).booleanValue()) {
                area = (JetRptArea) area.getBasedArea();
            }
            sideConditions = !area.isEnableConditionalLink() ? 1 : 0;
        } else if (rolObj instanceof JetRptChartGroupRect) {
            Linkable rect = (Linkable) rolObj;
            sideConditions = !rect.isEnableConditionalLink() ? 1 : 0;
        }

        if (sideConditions == 0) {
            JetRptConditionalLinkList condiLnkList = null;
            if (rolObj instanceof JetRptField) {
                JetRptField field = (JetRptField) rolObj;
                condiLnkList = (JetRptConditionalLinkList) field.getConditionalLinkValue();
            } else if (rolObj instanceof JetRptPicture) {
                JetRptPicture pict = (JetRptPicture) rolObj;
                condiLnkList = (JetRptConditionalLinkList) pict.getConditionalLinkValue();
            } else if (rolObj instanceof JetRptArea) {
                JetRptArea area = (JetRptArea) rolObj;
                if (((JetBoolean) area.getPropertyByName("UseDefault")).booleanValue()) {
                    area = (JetRptArea) area.getBasedArea();
                }
                condiLnkList = (JetRptConditionalLinkList) area.getConditionalLinkValue();
            } else if (rolObj instanceof JetRptChartGroupRect) {
                Linkable rect = (Linkable) rolObj;
                condiLnkList = (JetRptConditionalLinkList) rect.getConditionalLinkValue();
            }

            if (condiLnkList != null) {
                int conExpIdx = -1;
                JetRptConditionalLinkItem conditionalLink = null;
                Vector linkRules = null;

                // Without a record no expression is evaluated, conExpIdx stays -1 and the list's
                // "other" item is used.
                if (null != record) {
                     ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);  //current map
                    HashMap columnName = null;
                    if (containerRuntimeNameMap != null) {
                        columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                    }
                    // The runtime column map is copied into a Hashtable for the expression
                    // context.
                    Hashtable columnNames = new Hashtable();
                    if (columnName != null) {
                        for (Iterator iter = columnName.entrySet().iterator(); iter.hasNext();) {
                            Map.Entry element = (Map.Entry) iter.next();
                            columnNames.put(element.getKey(), element.getValue());
                        }
                    }

                    HashSet denySet = env.getDenyListByQualify();
                    linkRules = condiLnkList.getChildren();
                    List conExpLst = new ArrayList();

                    int num = linkRules.size();
                    for (int i = 0; i < num; i++) {
                        IExpression exp = ((JetRptConditionalLinkItem) linkRules.get(i)).getConditionExpression();

                        // Null expressions are not added to the evaluation list; only a null that
                        // is not the last rule is logged as an error.
                        if (null == exp) {
                            // an empty last condition is ignored
                            if (i < num - 1) {
                                if(JRLog.isError(2))
                                    JRLog.error(2, 2300033);
                            }
                        } else {
                            try {
                                //expression inner column name modified by runtime name
                                conExpLst.add(ExpressionToolKit.toRuntimeColumnName(exp, columnName, denySet));
                            } catch (ConditionException e) { //exp error, just continue, avoid one exp lead to program stop
                                if(JRLog.isError(2))
                                    JRLog.error(2, e);
                            }
                        }
                    }

                    // Expressions are evaluated against the record and runtime column names, with
                    // the current page number and user name available as special fields.
                    ExpressionContextImpl context = new ExpressionContextImpl(record, columnNames);
                    
                    SpecialFields sysvar = new SpecialFields();
                    sysvar.setPageNumber(env.getCurPageNum());
                    sysvar.setUserName(env.getSystemVariable().getUserName());
                    context.setSpecialFields(sysvar);
                    
                    CalculatingManager manager = new CalculatingManagerImpl();
                    manager.setIexpressionList(conExpLst);
                    manager.setExpressionContext(context);

                    try {
                        // An evaluation failure is reported to the listener and the method returns
                        // null, so no link is set on the object.
                        manager.dealExpressionCalculation();
                    } catch (DSException e) {
                        if(JRLog.isError(2))
                            JRLog.error(2, e);
                        if (env.getRptListener() != null) {
                            env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                        }
                        return linkContactInfo;
                    }
                    // The index returned by the manager selects the rule from linkRules; a
                    // negative value selects the "other" item.
                    conExpIdx = manager.getExpressionIdx();
                }

                if (conExpIdx >= 0) {
                    conditionalLink = (JetRptConditionalLinkItem) linkRules.get(conExpIdx);
                } else {
                    conditionalLink = condiLnkList.getOtherConditionalLinkItem();
                }

                if (conditionalLink != null) {
                    Object linkValue = null;
                    try {
                        SimpleLinkValue simpleLinkValue = conditionalLink.getLinkValue();
                        if (simpleLinkValue == null) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, 6300084);
                            }
                            return linkContactInfo;
                        }

                        // distinguish between common link and multi-dimensional link
                        NormalLinkValue normalLink = simpleLinkValue.getNormalLinkValue();
                        if (normalLink == null) {
                              if(JRLog.isTrace(6))
                                  JRLog.trace(6, 6300083);
                            return linkContactInfo;
                        }

                        int normalLinkType = normalLink.getNormalLinkType();
                        // Types 0 and 2 link to a report and types 1 and 3 to a URL; any other
                        // type falls through and the method returns null.
                        if (normalLinkType == 0
                                || normalLinkType == 2) {
                            ToReportValue toReport = (ToReportValue) normalLink;
                            String rptFleNme = toReport.getReportFileName();
                            // No report file, linking switched off for this run, or layout type 2
                            // leaves the object without a link.
                            if (rptFleNme == null || rptFleNme.length() == 0 || !env.runLinkReport() //no linked report or no runLinkReport case
                                    || env.getLayoutType() == 2) {
                                return linkContactInfo;
                            }

                            String objFieldInst = conditionalLink.getInstName();

                            //Fill parent data container;
                            JetRptDataContainer dataCont = this.findDataContainer(rolObj);
                            String dataContInst = "";
                            boolean mainThread = true;
                            if (dataCont != null) //maybe no data source
                            {
                                dataContInst = dataCont.getInstName();
                                mainThread = this.isDataSetLocal(dataCont);
                            }

                            ToReportValue lnkValue = (ToReportValue) normalLink;
                            boolean isCT = false;
                            int comparerInd = 0;
                            int[] comparerIdxArry = new int[1];

                            isCT = rolObj instanceof JetRptCTAggField;
                            ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);
                            HashMap columnName = null;
                            if (containerRuntimeNameMap != null) {
                                columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                            }

                            // The running engine is the parent, and the runtime column map of the
                            // linking object is what main column names are translated through.
                            comparerInd = getLinkedReport(lnkValue, objFieldInst, record, env.getEngine(), comparerIdxArry,
                                                          mainThread, dataContInst, isCT, columnName);
                            // setLink receives the encoded report index, -1, and the comparer
                            // index that getLinkedReport wrote into comparerIdxArry.
                            obj.setLink(comparerInd, -1, comparerIdxArry[0]);
                            // The returned info carries the record and indexes so the next result
                            // with the same data can reuse them through reUseLinkResultInfo.
                            return new LinkContactInfo(record, comparerIdxArry, comparerInd);
                        } else if (normalLinkType == 1
                                || normalLinkType == 3) {
                            ToURLValue toURL = (ToURLValue) normalLink;

                            if (toURL != null && toURL.getURLPatterns() != null) {
                                // URL links store their text in the comparer index table, and its
                                // key is passed as the third setLink argument with -1 as report
                                // index.
                                int comparerInd = setLinkedInfo(toURL, rolObj, record, env.getEngine());
                                obj.setLink(-1, -1, comparerInd);
                                return new LinkContactInfo(record, comparerInd);
                            } else {
                                if (JRLog.isTrace(6))
                                    JRLog.trace(6, 6300082);
                                return linkContactInfo;
                            }
                        }
                    } catch (JRInterruptedException jre){
                        if(JRLog.isError(2))
                            JRLog.error(2, jre);
                        throw jre;
                    } catch (Exception ex) {
                        if(JRLog.isError(2))
                            JRLog.error(2, ex);
                        if (linkValue != null && !env.getErrSubReport().contains(linkValue)) {
                            env.getErrSubReport().add(linkValue);
                            if (env.getRptListener() != null) {
                                env.getRptListener().noteError(Thread.currentThread(),
                                                               ex,
                                                               0,
                                                               ex.getMessage());
                            }
                        }
                    }
                }
            }
        } else {
            // The plain-link branch runs only for linkable objects and not in pipe mode; otherwise
            // the method returns null.
            if (RunTimeTools.isLinkable(rolObj) && !env.isPipe()) {
                Object linkValue = null;
                try {
                    SimpleLinkValue simpleLinkValue = RunTimeTools.getSimpleLinkValue(rolObj);
                    if (simpleLinkValue == null) {
                    if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 6300085);
                    }
                    return linkContactInfo;
                }

                    // distinguish between common link and multi-dimensional link
                    NormalLinkValue normalLink = simpleLinkValue.getNormalLinkValue();
                    if (normalLink == null) {
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, 6300083);
                        return linkContactInfo;
                    }

                    int normalLinkType = normalLink.getNormalLinkType();
                    if (normalLinkType == 0
                                               || normalLinkType == 2) {
                        ToReportValue toReport = (ToReportValue) normalLink;
                        String rptFleNme = toReport.getReportFileName();
                        if (rptFleNme == null || rptFleNme.length() == 0 ||
                        	!env.runLinkReport() //no linked report or no runLinkReport case
                            ||env.getLayoutType() == 2) {
                        	return linkContactInfo;
                        }

                        // Here the link instance name comes from the template object itself,
                        // whereas the conditional branch uses the chosen link item's name.
                        String objFieldInst = RunTimeTools.getLinkTemplateInstName(rolObj);

                        //Fill parent data container;
                        JetRptDataContainer dataCont = this.findDataContainer(rolObj);
                        String dataContInst = "";
                        boolean mainThread = true;
                        if(dataCont != null) { //maybe no data source
                            dataContInst = dataCont.getInstName();
                            mainThread = this.isDataSetLocal(dataCont);
                        }

                        ToReportValue lnkValue = (ToReportValue) normalLink;

                        boolean isCT = false;
                        int comparerInd = 0;
                        int[] comparerIdxArry = new int[1];
                        isCT = rolObj instanceof JetRptCTAggField;
                        ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);
                        HashMap columnName = null;
                        if (containerRuntimeNameMap != null) {
                            columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                        }

                        comparerInd = getLinkedReport(lnkValue, objFieldInst, record, env.getEngine(), comparerIdxArry, mainThread, dataContInst, isCT, columnName); 
                        obj.setLink(comparerInd, -1, comparerIdxArry[0]);
                        return new LinkContactInfo(record, comparerIdxArry, comparerInd);
                    } else if (normalLinkType == 1
                            || normalLinkType == 3) {
                        ToURLValue toURL = (ToURLValue) normalLink;

                        if (toURL != null && toURL.getURLPatterns() != null) {
                            int comparerInd = setLinkedInfo(toURL, rolObj, record, env.getEngine());
                            obj.setLink(-1, -1, comparerInd);
                            return new LinkContactInfo(record, comparerInd);
                        } else {
                            if (JRLog.isTrace(6))
                                JRLog.trace(6, 6300082);
                            return linkContactInfo;
                        }
                    }
                } catch (JRInterruptedException jre){
                    if(JRLog.isError(2))
                        JRLog.error(2, jre);
                    throw jre;
                } catch (Exception ex) {
                    if(JRLog.isError(2))
                        JRLog.error(2, ex);
                    if (linkValue != null && !env.getErrSubReport().contains(linkValue)) {
                        env.getErrSubReport().add(linkValue);
                        if (env.getRptListener() != null) {
                            env.getRptListener().noteError(Thread.currentThread(),
                                                           ex,
                                                           0,
                                                           ex.getMessage());
                        }
                    }
                }
            }
        }
        // Reached when no branch produced a link; null tells callers there is nothing to reuse.
        return linkContactInfo;
    }

    public LinkContactInfo triggerLinkReport(JRVisiableResult obj,
                                                JRecord record,
                                                LinkContactInfo lastLinkInfo,
                                                ChartGraphAdditionalInfo chartInfo){
        // The chart overload does not consult lastLinkInfo; each chart link is resolved again.
        return triggerLinkReport(obj, record, chartInfo);
    }
    
    public LinkContactInfo triggerLinkReport(JRVisiableResult obj,
                                                JRecord record,
                                                ChartGraphAdditionalInfo chartInfo){
        LinkContactInfo linkContactInfo = null;
        // The result is a chart platform, while the link settings come from the chart info's link
        // object, used both as a report object and as a Linkable.
        DSChartPlatform result = (DSChartPlatform)obj;
        if(null == result)return linkContactInfo;
        int sideConditions = 0;
        JetRptObject rolObj = (JetRptObject)chartInfo.getLinkObject();
        Linkable graph = (Linkable)chartInfo.getLinkObject();
        // Charts have no object-type dispatch: the single linkable graph object decides whether
        // conditional links apply.
        sideConditions = !graph.isEnableConditionalLink() ? 1 : 0;

        if (sideConditions == 0) {
            JetRptConditionalLinkList condiLnkList = null;
            condiLnkList = (JetRptConditionalLinkList)graph.getConditionalLinkValue();

            if (condiLnkList != null) {
                int conExpIdx = -1;
                JetRptConditionalLinkItem conditionalLink = null;
                Vector linkRules = null;

                // Same condition evaluation as the non-chart overload: runtime names, deny list,
                // page number and user name feed the expressions against this record.
                if (null != record) {
                     ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);  //current map
                    HashMap columnName = null;
                    if (containerRuntimeNameMap != null) {
                        columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                    }
                    Hashtable columnNames = new Hashtable();
                    if (columnName != null) {
                        for (Iterator iter = columnName.entrySet().iterator(); iter.hasNext();) {
                            Map.Entry element = (Map.Entry) iter.next();
                            columnNames.put(element.getKey(), element.getValue());
                        }
                    }

                    HashSet denySet = env.getDenyListByQualify();
                    linkRules = condiLnkList.getChildren();
                    List conExpLst = new ArrayList();

                    int num = linkRules.size();
                    for (int i = 0; i < num; i++) {
                        IExpression exp = ((JetRptConditionalLinkItem) linkRules.get(i)).getConditionExpression();

                        if (null == exp) {
                            // an empty last condition is ignored
                            if (i < num - 1) {
                                if(JRLog.isError(2))
                                    JRLog.error(2, 2300033);
                            }
                        } else {
                            try {
                                //expression inner column name modified by runtime name
                                conExpLst.add(ExpressionToolKit.toRuntimeColumnName(exp, columnName, denySet));
                            } catch (ConditionException e) { //exp error, just continue, avoid one exp lead to program stop
                                if(JRLog.isError(2))
                                    JRLog.error(2, e);
                            }
                        }
                    }

                    ExpressionContextImpl context = new ExpressionContextImpl(record, columnNames);
                    
                    SpecialFields sysvar = new SpecialFields();
                    sysvar.setPageNumber(env.getCurPageNum());
                    sysvar.setUserName(env.getSystemVariable().getUserName());
                    context.setSpecialFields(sysvar);
                    
                    CalculatingManager manager = new CalculatingManagerImpl();
                    manager.setIexpressionList(conExpLst);
                    manager.setExpressionContext(context);

                    try {
                        manager.dealExpressionCalculation();
                    } catch (DSException e) {
                        if(JRLog.isError(2))
                            JRLog.error(2, e);
                        if (env.getRptListener() != null) {
                            env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                        }
                        return linkContactInfo;
                    }
                    conExpIdx = manager.getExpressionIdx();
                }

                // As in the non-chart overload, a negative index or a missing record selects the
                // list's "other" item.
                if (conExpIdx >= 0) {
                    conditionalLink = (JetRptConditionalLinkItem) linkRules.get(conExpIdx);
                } else {
                    conditionalLink = condiLnkList.getOtherConditionalLinkItem();
                }

                if (conditionalLink != null) {
                    Object linkValue = null;
                    try {
                        SimpleLinkValue simpleLinkValue = conditionalLink.getLinkValue();
                        if (simpleLinkValue == null) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, 6300084);
                            }
                            return linkContactInfo;
                        }

                        // distinguish between common link and multi-dimensional link
                        NormalLinkValue normalLink = simpleLinkValue.getNormalLinkValue();
                        if (normalLink == null) {
                              if(JRLog.isTrace(6))
                                  JRLog.trace(6, 6300083);
                            return linkContactInfo;
                        }

                        int normalLinkType = normalLink.getNormalLinkType();
                        if (normalLinkType == 0
                                || normalLinkType == 2) {
                            ToReportValue toReport = (ToReportValue) normalLink;
                            String rptFleNme = toReport.getReportFileName();
                            // No report file, linking switched off, or layout type 2 leaves the
                            // chart element without a link.
                            if (rptFleNme == null || rptFleNme.length() == 0 || !env.runLinkReport() //no linked report or no runLinkReport case
                                    || env.getLayoutType() == 2) {
                            	
                                return linkContactInfo;
                            }

                            String objFieldInst = conditionalLink.getInstName();

                            //Fill parent data container;
                            JetRptDataContainer dataCont = this.findDataContainer(rolObj);
                            String dataContInst = "";
                            boolean mainThread = true;
                            if (dataCont != null) //maybe no data source
                            {
                                dataContInst = dataCont.getInstName();
                                mainThread = this.isDataSetLocal(dataCont);
                            }

                            ToReportValue lnkValue = (ToReportValue) normalLink;
                            boolean isCT = false;
                            int comparerInd = 0;
                            int[] comparerIdxArry = new int[1];

                            isCT = rolObj instanceof JetRptCTAggField;
                            ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);
                            HashMap columnName = null;
                            if (containerRuntimeNameMap != null) {
                                columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                            }

                            comparerInd = getLinkedReport(lnkValue, objFieldInst, record, env.getEngine(), comparerIdxArry,
                                                          mainThread, dataContInst, isCT, columnName);
                            // Chart links are passed as a three-element array in the same order as
                            // setLink's arguments: report index, -1, comparer index.
                            int[] linkInffo = new int[3];
                            linkInffo[0] = comparerInd;
                            linkInffo[1] = -1;
                            linkInffo[2] = comparerIdxArry[0];
                            result.setChartLink(linkInffo, chartInfo);
                            return new LinkContactInfo(record, comparerIdxArry, comparerInd);
                        } else if (normalLinkType == 1
                                || normalLinkType == 3) {
                            ToURLValue toURL = (ToURLValue) normalLink;

                            if (toURL != null && toURL.getURLPatterns() != null) {
                                // The URL index is applied both through setLink on the platform
                                // and through setChartLink for this chart element.
                                int comparerInd = setLinkedInfo(toURL, rolObj, record, env.getEngine());
                                result.setLink(-1, -1, comparerInd);
                                int[] linkInffo = new int[3];
                                linkInffo[0] = -1;
                                linkInffo[1] = -1;
                                linkInffo[2] = comparerInd;
                                result.setChartLink(linkInffo, chartInfo);
                                return new LinkContactInfo(record, comparerInd);
                            } else {
                                if (JRLog.isTrace(6))
                                    JRLog.trace(6, 6300082);
                                return linkContactInfo;
                            }
                        }
                    } catch (JRInterruptedException jre){
                        if(JRLog.isError(2))
                            JRLog.error(2, jre);
                        throw jre;
                    } catch (Exception ex) {
                        if(JRLog.isError(2))
                            JRLog.error(2, ex);
                        if (linkValue != null && !env.getErrSubReport().contains(linkValue)) {
                            env.getErrSubReport().add(linkValue);
                            if (env.getRptListener() != null) {
                                env.getRptListener().noteError(Thread.currentThread(),
                                                               ex,
                                                               0,
                                                               ex.getMessage());
                            }
                        }
                    }
                }
            }
        } else {
            // The plain-link branch for charts mirrors the non-chart one: linkable objects only
            // and never in pipe mode.
            if (RunTimeTools.isLinkable(rolObj) && !env.isPipe()) {
                Object linkValue = null;
                try {
                    SimpleLinkValue simpleLinkValue = RunTimeTools.getSimpleLinkValue(rolObj);
                    if (simpleLinkValue == null) {
                    if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 6300085);
                    }
                    return linkContactInfo;
                }

                    // distinguish between common link and multi-dimensional link
                    NormalLinkValue normalLink = simpleLinkValue.getNormalLinkValue();
                    if (normalLink == null) {
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, 6300083);
                        return linkContactInfo;
                    }

                    int normalLinkType = normalLink.getNormalLinkType();
                    if (normalLinkType == 0
                                               || normalLinkType == 2) {
                        ToReportValue toReport = (ToReportValue) normalLink;
                        String rptFleNme = toReport.getReportFileName();
                        if (rptFleNme == null || rptFleNme.length() == 0 ||
                        	!env.runLinkReport() //no linked report or no runLinkReport case
                            ||env.getLayoutType() == 2) {
                        	return linkContactInfo;
                        }

                        String objFieldInst = RunTimeTools.getLinkTemplateInstName(rolObj);

                        //Fill parent data container;
                        JetRptDataContainer dataCont = this.findDataContainer(rolObj);
                        String dataContInst = "";
                        boolean mainThread = true;
                        if(dataCont != null) { //maybe no data source
                            dataContInst = dataCont.getInstName();
                            mainThread = this.isDataSetLocal(dataCont);
                        }

                        ToReportValue lnkValue = (ToReportValue) normalLink;

                        boolean isCT = false;
                        int comparerInd = 0;
                        int[] comparerIdxArry = new int[1];
                        isCT = rolObj instanceof JetRptCTAggField;
                        ContainerRuntimeNameMap containerRuntimeNameMap = this.env.getCurrentRuntimeColMap(rolObj);
                        HashMap columnName = null;
                        if (containerRuntimeNameMap != null) {
                            columnName = containerRuntimeNameMap.getRuntimeColumnNames(rolObj);
                        }

                        // The chart element's link array is built from the encoded report index
                        // and the comparer index returned through comparerIdxArry.
                        comparerInd = getLinkedReport(lnkValue, objFieldInst, record, env.getEngine(), comparerIdxArry, mainThread, dataContInst, isCT, columnName); 
                        int[] linkInffo = new int[3];
                        linkInffo[0] = comparerInd;
                        linkInffo[1] = -1;
                        linkInffo[2] = comparerIdxArry[0];
                        result.setChartLink(linkInffo, chartInfo);
                        return new LinkContactInfo(record, comparerIdxArry, comparerInd);
                    } else if (normalLinkType == 1
                            || normalLinkType == 3) {
                        ToURLValue toURL = (ToURLValue) normalLink;

                        if (toURL != null && toURL.getURLPatterns() != null) {
                            // For plain chart URL links only setChartLink receives the index; -1
                            // marks the report slot as unused.
                            int comparerInd = setLinkedInfo(toURL, rolObj, record, env.getEngine());
                            int[] linkInffo = new int[3];
                            linkInffo[0] = -1;
                            linkInffo[1] = -1;
                            linkInffo[2] = comparerInd;
                            result.setChartLink(linkInffo, chartInfo);
                            return new LinkContactInfo(record, comparerInd);
                        } else {
                            if (JRLog.isTrace(6))
                                JRLog.trace(6, 6300082);
                            return linkContactInfo;
                        }
                    }
                } catch (JRInterruptedException jre){
                    if(JRLog.isError(2))
                        JRLog.error(2, jre);
                    throw jre;
                } catch (Exception ex) {
                    if(JRLog.isError(2))
                        JRLog.error(2, ex);
                    if (linkValue != null && !env.getErrSubReport().contains(linkValue)) {
                        env.getErrSubReport().add(linkValue);
                        if (env.getRptListener() != null) {
                            env.getRptListener().noteError(Thread.currentThread(),
                                                           ex,
                                                           0,
                                                           ex.getMessage());
                        }
                    }
                }
            }
        }
        // Null when no link applied, for example when nothing is linkable or the link type is not
        // handled.
        return linkContactInfo;
    }

}
