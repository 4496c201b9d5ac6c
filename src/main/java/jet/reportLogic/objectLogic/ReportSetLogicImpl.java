/*
 * Builds, edits and inspects report sets, each holding a reports container and a data sets
 * container, and binds the data containers inside reports to data sets. Report-level questions
 * such as parameters, mappings, bursting and portlet status go to the shared ReportLogic or to
 * DataContainerInfo objects built per report, and the answers are merged across reports. The
 * parameter methods that return lists merge names into one ordered list and drop names listed as
 * return-value parameters. Import first rebinds containers and bursting schemas to data sets in
 * the destination, copying any data set the destination lacks, and only then inserts the reports.
 * The NLS methods compare locale bundles of the source and destination files and can write chosen
 * values back. The query-resource methods merge maps keyed by QueryInfo, matched with isEquals,
 * while insertion paths enforce the portlet rule that a portlet report needs an empty set.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.FileUtil;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.TreeIterater;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * All adding and removing of child objects goes through the inherited basicComponentLogic. The
 * returned objects are used as the attached children.
 */
public class ReportSetLogicImpl extends ContainerLogicImpl implements ReportSetLogic {
    
    // modes of collectSortParams: collect parameter descriptors or parameter names
    private static final int COLLECT_PARAM_DESC = 0;
    private static final int COLLECT_PARAM_NAME = 1;

    /**
     * Report-level logic fetched once per instance from ObjectLogicFactory. Per-report parameters,
     * mapping fields, return-value names, bursting tests, portlet tests and chart checks are
     * delegated to it.
     */
    private ReportLogic m_reportLogic = ObjectLogicFactory.getReportLogic();

    

    /**
     * Returns a set with empty reports and data sets containers and a naming system, but no
     * report.
     */
    @Override
    public JetRptReportSet createReportSet() {
        return newReportSet();
    }
    
    /**
     * Repeats the newReportSet steps and then binds the given universe. The binding happens after
     * createNamingSystem, on a set that already has both child containers.
     */
    @Override
    public JetRptReportSet createSelfContainReportSet(JetUUniverse universe) {
        JetRptReportSet jrrptreportset = new JetRptReportSet();
        jrrptreportset.setEditable();
        // Stamps the set with the running environment's major, minor, dot3 and build numbers.
        jrrptreportset.major.set(jet.ReportEnv.major);
        jrrptreportset.minor.set(jet.ReportEnv.minor);
        jrrptreportset.dot3.set(jet.ReportEnv.dot3);
        jrrptreportset.BuildNumber.set(jet.ReportEnv.BuildNumber);
        JetRptReports jrrptreports = new JetRptReports();
        jrrptreports.setEditable();
        JetRptDataSets jrrptdatasets = new JetRptDataSets();
        jrrptdatasets.setEditable();
        basicComponentLogic.add(jrrptreportset, jrrptreports);
        basicComponentLogic.add(jrrptreportset, jrrptdatasets);
        jrrptreportset.createNamingSystem();
        jrrptreportset.setBoundUniverse(universe);
        return jrrptreportset;

    }
    
    /**
     * Applies the portlet rule before adding. A report whose PortletReport property is true is
     * refused with "portlet-insert" unless the set is empty. Any other report is refused with
     * "insert-portlet" when canInsertNewReport fails, which happens when the set holds a single
     * portlet report. The same report instance is returned after addReportToSet has attached it,
     * made it current and run beforeSave.
     */
    @Override
    public JetRptReport addReport(JetRptReportSet set, JetRptReport report, ResourceStore resStore) {
        if(((JetBoolean)report.nameToProperty("PortletReport")).booleanValue()) {
            if (set.getAllReportsName().length != 0)
                throw new UnsupportedOperationException("portlet-insert");
        }
        else 
            if (!canInsertNewReport(set))
                throw new UnsupportedOperationException("insert-portlet");
        this.addReportToSet(set, report, resStore);
        return report;
    }
    /**
     * Builds a complete empty report with status 0 and type 0. It holds a body sized -1 by -1 with
     * dataInherit off, a views container with one view, a mode container, an action container, a
     * filter control container and a TOC. NoPageBreak is set to true at the end.
     */
    @Override
    public JetRptReport createReport() {
        JetRptReport jrrptreport = new JetRptReport();
        jrrptreport.setEditable();
        jrrptreport.setStatus(0);
        jrrptreport.setType(0);
        JetRptReportBody jrrptreportbody = new JetRptReportBody();
        jrrptreportbody.setEditable();
        jrrptreportbody.width.set(-1);
        jrrptreportbody.height.set(-1);
        jrrptreportbody.dataInherit.set(false);
        basicComponentLogic.add(jrrptreport, jrrptreportbody);
        JetRptViews jrrptviews = new JetRptViews();
        jrrptviews.setEditable();
        basicComponentLogic.add(jrrptreport, jrrptviews);
        JetRptView jrrptview = new JetRptView();
        jrrptview.setEditable();
        basicComponentLogic.add(jrrptviews, jrrptview);
        // Making this single view current gives the new report at least one view, which
        // addReportToSet and insertReportAt rely on when they read getAllViewName()[0].
        jrrptviews.setCurrentViewName(jrrptview.getInstName());
        JetRptModeContainer jrrptmodecontainer = new JetRptModeContainer();
        jrrptmodecontainer.setEditable();
        basicComponentLogic.add(jrrptreport, jrrptmodecontainer);
        JetRptActionContainer jractioncontainer = new JetRptActionContainer();
        jractioncontainer.setEditable();
        basicComponentLogic.add(jrrptreport, jractioncontainer);
        JetRptBnFilterCtrlContainer jrrptbnfilterctrlcontainer = new JetRptBnFilterCtrlContainer();
        jrrptbnfilterctrlcontainer.setEditable();
        basicComponentLogic.add(jrrptreport, jrrptbnfilterctrlcontainer);
        JetRptTOC jrrpttoc = new JetRptTOC();
        jrrpttoc.setEditable();
        basicComponentLogic.add(jrrptreport, jrrpttoc);
        ((JetBoolean)jrrptreport.nameToProperty("NoPageBreak")).set(true);
        return jrrptreport;
    }
    
    /**
     * Walks the reports from last to first. When the target is found it is removed, and the next
     * pass, on the report just before it, supplies the new current id and stops the loop. Example
     * with A, B, C: removing B makes A current; removing A, which has no earlier report, leaves B
     * current; removing the only report of a set leaves an empty id.
     */
    @Override
    public JetRptReport removeReport(JetRptReportSet jetrptreportset, JetRptReport jetrptreport) {
        JetRptReport removedReport = null;
        Vector reports = jetrptreportset.getReports().getChildren();
        String curReportId = "";
        String instName = "";
        boolean removed = false;
        for ( int i = reports.size() - 1; i >= 0; i--) {
            // curReportId takes the name read in the previous pass (the higher index), so it holds the
            // following report's name when the loop ends without a break.
            curReportId = instName;
            JetRptReport report = (JetRptReport)reports.elementAt(i);
            instName = report.getInstName();
            if ( removed ) {
                curReportId = instName;
                break;
            }
            if ( report.equals(jetrptreport) ) {
                // Matching uses equals. The removed object returned is what
                // basicComponentLogic.remove reports.
                removedReport = (JetRptReport)basicComponentLogic.remove(jetrptreport);
                removed = true;
            }
        }
        // The id is the empty string when the removed report was the only one, because no pass
        // follows the match to fill it.
        jetrptreportset.setCurReportId(curReportId);
        return removedReport;
    }
    
    @Override
    public JetRptReportSet removeReportSet(JetRptReportSet jetrptreportset) {
        return (JetRptReportSet)basicComponentLogic.remove(jetrptreportset);
    }
    
    /**
     * Attaches the data set under the set's data sets container and returns the object
     * basicComponentLogic.add gives back.
     */
    @Override
    public JetRptDataSet addDataSet(JetRptReportSet jetrptreportset, JetRptDataSet jetrptdataset) {
        return (JetRptDataSet)basicComponentLogic.add(jetrptreportset.getDataSets(), jetrptdataset);
    }
    

    
    /**
     * Chooses the resource type from blName. A name that is non-empty after trimming selects
     * business view. Null, empty or whitespace keeps query; for example "  " trims to empty, so
     * the type stays query.
     */
    public JetRptDataSet createQueryDataSet(String dsName, String dataSourceName, String qName, String blName) {
        int resourceType = DataSet.DATA_RESOURCE_TYPE_QUERY;
        if(blName != null && blName.trim().length() != 0) resourceType = DataSet.DATA_RESOURCE_TYPE_BUSINESS_VIEW;
        return createQueryDataSet(dsName, dataSourceName, qName, blName, resourceType);
    }
    
    @Override
    public JetRptDataSet createQueryDataSet(String dsName, String dataSourceName, String qName, String blName, int resourceType) {
        JetRptQueryDataSet jrrptquerydataset = new JetRptQueryDataSet();
        jrrptquerydataset.setEditable();
        jrrptquerydataset.setDataSourceName(dataSourceName);
        jrrptquerydataset.setQueryName(qName);
        if(blName != null) jrrptquerydataset.setBlName(blName);
        jrrptquerydataset.setDataResourceType(resourceType);
        return jrrptquerydataset;
    }
    
    /**
     * Builds an editable HDS data set carrying only the data source name and query name, not
     * attached to a set.
     */
    @Override
    public JetRptDataSet createHDSDataSet(String dsName, String dataSourceName, String qName) {
        JetRptHDSDataSet dataSet = new JetRptHDSDataSet();
        dataSet.setEditable();
        dataSet.setDataSourceName(dataSourceName);
        dataSet.setQueryName(qName);
        return dataSet;
    }
    
    
    /**
     * Uses the same blank test on blName as the query variant to pick the query or business view
     * type.
     */
    public JetRptDataSet createOnDemandDataSet(String name, String dataSourceName, String uqName, String blName) {
        int resourceType = DataSet.DATA_RESOURCE_TYPE_QUERY;
        if(blName != null && blName.trim().length() != 0) resourceType = DataSet.DATA_RESOURCE_TYPE_BUSINESS_VIEW;
        return createOnDemandDataSet(name, dataSourceName, uqName, blName, resourceType);
    }
    
    @Override
    public JetRptDataSet createOnDemandDataSet(String name, String dataSourceName, String uqName, String blName, int resourceType) {
        JetRptOnDemandDataSet jrrptondemanddataset = new JetRptOnDemandDataSet();
        jrrptondemanddataset.setEditable();
        jrrptondemanddataset.setOnDemandQueryName(uqName);
        jrrptondemanddataset.setDataSourceName(dataSourceName);
        if(blName != null) jrrptondemanddataset.setBlName(blName);
        jrrptondemanddataset.setDataResourceType(resourceType);
        return jrrptondemanddataset;
    }
    
    @Override
    public JetRptDataSet removeDataSet(JetRptDataSet jetrptdataset) {

        // Removal is delegated wholly to basicComponentLogic and the removed object is returned.
        return (JetRptDataSet)basicComponentLogic.remove(jetrptdataset);
    }
    
    @Override
    public Vector getDataContainers(JetRptReport jetrptreport) {
        // Shorthand that passes false as allLevel.
        return getDataContainers(jetrptreport, false);
    }
    
    @Override
    public Vector getDataContainers(JetRptReport jetrptreport, boolean allLevel) {
        // The default filter leaves out JetRptSection containers.
        Vector withoutClasses = new Vector();
        withoutClasses.add(JetRptSection.class);
        // Continues through the three-argument overload, which sets recursively to true.
        return getDataContainers(jetrptreport, withoutClasses);
    }
    
    @Override
    public Vector getDataContainers(JetRptReport jetrptreport, Vector withoutClasses) {
        return getDataContainers(jetrptreport, withoutClasses, true);
    }
    
    @Override
    public Vector getDataContainers(JetRptReport jetrptreport, Vector withoutClasses, boolean recursively) {
        // The ReportLogic is fetched fresh from the factory here rather than taken from
        // m_reportLogic. Its List is copied into a new Vector that holds the same container
        // objects.
        List list = ObjectLogicFactory.getReportLogic().getDataContainers(jetrptreport, withoutClasses, recursively);
        return new Vector(list);
    }

    /**
     * Collects each report's mapping fields in report order, keeping the first occurrence by
     * equals and skipping later duplicates. Example: reports with mappings [a, b] and [b, c] give
     * [a, b, c].
     */
    @Override
    public List getMappingNames(List reports) {
        Vector mappingNames = new Vector();
        int i = reports.size();
        int j = 0;
        while(j < i)
        {
            JetRptReport jetrptreport = (JetRptReport)reports.get(j);
            List mappings = m_reportLogic.getMappingFields(jetrptreport);
            int k = mappings.size();
            int l = 0;
            while(l < k)
            {
                Object mapping = mappings.get(l);
                if(!mappingNames.contains(mapping))
                    mappingNames.add(mapping);
                l++;
            }
            j++;
        }
    
        return mappingNames;
    }
    
    /**
     * Prunes the given set in place. First, every report whose name is not in names is removed.
     * Then each data set's referring objects are checked, and data sets left with no references
     * are removed.
     */
    @Override
    public JetRptReportSet shrinkReportSet(JetRptReportSet report, Vector names) {
        String rptsetName[] = report.getAllReportsName();
        for(int i = 0; i < rptsetName.length; i++) {
            String reportname = rptsetName[i] ;
            JetRptObject rptreport;
            if(!names.contains(reportname)) {
                rptreport = (JetRptObject)report.nameToObject(reportname);
                basicComponentLogic.remove(rptreport);
            }
        }
        
        // Data set ids are read after the reports are removed, so the reference checks below run
        // against the pruned tree.
        String dsIds[] = report.getDataSetIds();
        for(int i = 0; i < dsIds.length; i++) {
            int j = 0;
            JetRptDataSet dataset = (JetRptDataSet)report.nameToObject(dsIds[i]);
            Vector v  = dataset.getRefObjects();
            while (v != null && j < v.size()) {
                JetRptObject object = (JetRptObject)v.elementAt(j);
                // A referring object is removed if its root is neither a report set nor a report,
                // and also if the set no longer resolves its instance name.
                if(!(JetObject.getRoot(object) instanceof JetRptReportSet)
                        && !(JetObject.getRoot(object) instanceof JetRptReport)) {
                    
                    basicComponentLogic.remove(object);
                }
                if(report.nameToObject(object.getInstName()) == null)
                {
                    basicComponentLogic.remove(object);
                }
                j++;
            }
            // The reference list is read again after the removals above. A data set whose last
            // referrer was dropped, or that never had one, is removed too.
            if (dataset.getRefObjects() == null || dataset.getRefObjects().size() == 0)
            {
                basicComponentLogic.remove(dataset);
            }
        } 
            
        // Returns the same set object that was passed in, now smaller.
        return report;
    }
    
    /**
     * Gathers parameter descriptors of every report, keyed as ReportLogic.getParameters keys them.
     * With includeAllCascadingParameters false, cascading parameters not set as parameters are
     * first taken out of each report's table. On duplicate keys, the report that comes first in
     * getAllReportsName order wins through putMissing.
     */
    @Override
    public Hashtable getUsedParameters(JetUUniverse universe, JetRptReportSet rptrptset, boolean includeAllCascadingParameters) {
        Hashtable table = new Hashtable();

        String reportNames[] = rptrptset.getAllReportsName();
        List rptNamesList = new Vector();
        for (int i = 0; i < reportNames.length; i++) {
            rptNamesList.add(reportNames[i]);
        }

        for (int i = 0; i < rptNamesList.size(); i++) {
            JetRptReport rpt = (JetRptReport) rptrptset.nameToObject((String) rptNamesList.get(i));
            Hashtable paramTable = m_reportLogic.getParameters(universe, rpt, true, true);
            if (!includeAllCascadingParameters) {
                Iterator iterator = paramTable.entrySet().iterator();
                // Keys are collected first and removed in a second loop, because removing from the
                // Hashtable while iterating its entry set makes the fail-fast iterator throw.
                List ordinaryCascadingParamList = new Vector();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ParamDesc desc = (ParamDesc) entry.getValue();
                    if (isCascadingParam(desc)) {
                        ordinaryCascadingParamList.add(entry.getKey());
                    }
                }
                iterator = ordinaryCascadingParamList.listIterator();
                while (iterator.hasNext()) {
                    paramTable.remove(iterator.next());
                }
            }

            putMissing(table, paramTable);

        }
        return table;
    }
    
    /**
     * Copies only the src entries whose key dest lacks, so values already in dest are never
     * replaced. Every src key must be a String, or the cast throws.
     */
    private void putMissing(Map dest, Map src) {
        Iterator srcKeys = src.keySet().iterator();
        while (srcKeys.hasNext()) {
            String curKey = (String) srcKeys.next();
            if (!dest.containsKey(curKey))
                dest.put(curKey, src.get(curKey));
        }
    }
    
    /**
     * Returns parameter names of the listed reports, with cascading parameters included, ordered
     * by addOrdered. Names that any report lists among its return-value parameters are dropped.
     * The candidate is upper-cased before the test, so only upper-case return-value entries can
     * match; for example, a return-value entry P1 removes both p1 and P1.
     */
    @Override
    public List getParameters(JetUUniverse universe, JetRptReportSet rptrptset, List reportNames) {
        List list = new Vector();
        Vector rptVlParamName = new Vector();
        // A null list means every report in the set, in getAllReportsName order.
        if(reportNames == null) {
            String rptNames[] = rptrptset.getAllReportsName();
            reportNames = new Vector();
            for(int i= 0; i < rptNames.length; i++) {
                reportNames.add(rptNames[i]);
            }
        }
        for(int i = 0; i < reportNames.size(); i++) {
            JetRptReport jetrptreport = (JetRptReport)rptrptset.nameToObject((String)reportNames.get(i));
            // addOrdered adds each name only once, so a parameter shared by several reports keeps
            // the position of its first appearance.
            addOrdered(list, m_reportLogic.getParameters(universe, jetrptreport, true, true), true);
            Vector reportRtnVlParamNames = m_reportLogic.getRtnVlParamNames(universe, jetrptreport);
            for(int j = 0; j < reportRtnVlParamNames.size(); j++)
            {
                if(!rptVlParamName.contains(reportRtnVlParamNames.elementAt(j)))
                    rptVlParamName.add(reportRtnVlParamNames.elementAt(j));
            }
    
        }
        List parameters = new Vector();
        for(int i = 0; i < list.size(); i++)
            if(!rptVlParamName.contains(((String)list.get(i)).toUpperCase()))
                parameters.add(list.get(i));
        return parameters;
    }
    
    @Override
    public List getSortParameters(JetUUniverse universe, JetRptReportSet rptrptset, List reportNames, boolean includeAllCascadingParameters) {
        // Mode COLLECT_PARAM_NAME returns the names themselves; no additional parameters are
        // passed.
        return collectSortParams(universe, rptrptset, reportNames, includeAllCascadingParameters, COLLECT_PARAM_NAME, null);
    }
    
    @Override
    public List getSortParameterDescs(JetUUniverse universe, JetRptReportSet rptrptset,  List reportNames, boolean includeAllCascadingParameters, Map additionalParams) {
        // Same ordering as getSortParameters, but each name is mapped to its ParamDesc.
        // additionalParams, when not null, add both names and descriptors.
        return collectSortParams(universe, rptrptset, reportNames, includeAllCascadingParameters, COLLECT_PARAM_DESC, additionalParams);
    }
    
    /**
     * Starts from a copy of the set's saved sort order and gathers parameter names from each
     * report body's DataContainerInfo and from additionalParams. Saved names no longer present are
     * dropped, and the rest are followed by the new names, leaving out return-value parameters.
     * Example: saved [B, X] and collected [A, B, C] give [B, A, C], because X is gone and B keeps
     * its saved place.
     */
    private List collectSortParams(JetUUniverse universe, JetRptReportSet rptrptset, List reportNames, boolean includeAllCascadingParameters, int mode, Map additionalParams) {
        List list = new Vector();
        Hashtable paramTable = new Hashtable();
        Vector rtnVlParamNames = new Vector();
        
        if(reportNames == null) {
            String rptNames[] = rptrptset.getAllReportsName();
            reportNames = new Vector();
            for(int i= 0; i < rptNames.length; i++) {
                reportNames.add(rptNames[i]);
            }
        }

        // The clone keeps the set's stored sort vector unchanged. The loop body runs once: both
        // mode cases return, and any other mode reaches the break and returns null.
        for(Vector sortParams = (Vector)rptrptset.getSortParameter().clone(); true; ) {
            for(int i = 0; i < reportNames.size(); i++)
            {
                JetRptReport jetrptreport = (JetRptReport)rptrptset.nameToObject((String)reportNames.get(i));
                // Names that do not resolve, and reports without a direct body child, give a null
                // body and are skipped.
                JetRptReportBody body = findReportBody(jetrptreport);
                if (body != null) {
                    DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, jetrptreport, body, true, false, true);
                    Hashtable allParams = dataContainerInfo.getParameters(true, true);
                    // putAll lets data set parameters overwrite report parameters that have the
                    // same key.
                    allParams.putAll(dataContainerInfo.getDataSetParameters(true));
                    addOrdered(list, allParams, includeAllCascadingParameters);
                    // Descriptors are kept only in descriptor mode, and the first report that
                    // supplies a key keeps it.
                    if (mode == COLLECT_PARAM_DESC) putMissing(paramTable, allParams);
                    Vector reportRtnVlParamNames = dataContainerInfo.getParamNamesInReturnValue(true);
                    for(int j = 0; j < reportRtnVlParamNames.size(); j++)
                    {                 
                        if(!rtnVlParamNames.contains(reportRtnVlParamNames.elementAt(j)))
                            rtnVlParamNames.add(reportRtnVlParamNames.elementAt(j));
                    }
                }

            }
    
            if (additionalParams != null) {
                addOrdered(list, additionalParams, includeAllCascadingParameters);
                if (mode == COLLECT_PARAM_DESC) putMissing(paramTable, additionalParams);
            }
    
            if(sortParams.size() != 0)
            {
                // Walks backward so removeElementAt does not shift indexes still to be visited. A
                // saved name that is still present is taken out of list, so the append below does
                // not add it twice.
                for(int i = sortParams.size(); --i >= 0; )
                {
                    Object savedName = sortParams.elementAt(i);
                    if(!list.contains(savedName))
                        sortParams.removeElementAt(i);
                    else
                        list.remove(savedName);
                }
    
            }
            for(int i = 0; i < list.size(); i++)
                if(!rtnVlParamNames.contains(((String)list.get(i)).toUpperCase()))
                    sortParams.add(list.get(i));
    
            switch(mode)
            {
            case COLLECT_PARAM_NAME: 
                return sortParams;

            case COLLECT_PARAM_DESC: 
                List paramDescs = new Vector();
                for(int i = 0; i < sortParams.size(); i++)
                {
                    // Descriptors are looked up by the upper-cased name. A name with no descriptor
                    // is left out, so the result can be shorter than the sorted name list.
                    ParamDesc oPD = (ParamDesc)paramTable.get(((String)sortParams.get(i)).toUpperCase());
                    if(oPD != null)
                        paramDescs.add(oPD);
                }
    
                return paramDescs;
            }
            break;
        }

        return null;
    }
    
    /**
     * Returns the first direct child that is a JetRptReportBody. It returns null for a null report
     * or when there is none; deeper descendants are not searched.
     */
    private JetRptReportBody findReportBody(JetRptReport rpt) {
        if (rpt == null)
            return null;
        Vector children = rpt.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object tmp = children.get(i);
            if (tmp instanceof JetRptReportBody)
                return (JetRptReportBody) tmp;
        }
        return null;
    }
    
    /**
     * Adds each descriptor's name, taken from getName and not from the map key, once, placing it
     * next to cascade neighbours already present. It goes after its previous level, before its
     * next level, or between both, with the next level moved right after it. Example: dest [City,
     * Country] and State with previous Country and next City becomes [City, Country, State], then
     * City is removed and reinserted, giving [Country, State, City].
     */
    private void addOrdered(List dest, Map src, boolean includeAllCascadingParameters) {
        Iterator iterator = src.keySet().iterator();
        String s;
        String s1;
        String s2;
        while(iterator.hasNext()) 
        {
            s = (String)iterator.next();
            ParamDesc oPD = (ParamDesc)src.get(s);
            // Cascading parameters not set as parameters are skipped unless all cascading
            // parameters are wanted.
            if (!includeAllCascadingParameters && isCascadingParam(oPD)) continue;
            s1 = oPD.getName();
            if(!dest.contains(s1))
            {
                // s is reused for the previous level; the map key is no longer needed.
                s = oPD.getPreviousLevel();
                s2 = oPD.getNextLevel();
                if(!isBlank(s) && dest.contains(s) && !isBlank(s2) && dest.contains(s2))
                {
                    dest.add(dest.indexOf(s) + 1, s1);
                    dest.remove(s2);
                    dest.add(dest.indexOf(s1) + 1, s2);
                } else
                if(!isBlank(s) && dest.contains(s))
                    dest.add(dest.indexOf(s) + 1, s1);
                else
                if(!isBlank(s2) && dest.contains(s2))
                    dest.add(dest.indexOf(s2), s1);
                else
                    dest.add(s1);
            }
        }

    }
    
    private boolean isBlank(String str) {
        // Null, empty and whitespace-only strings all count as blank.
        return str == null || str.trim().length() == 0;
    }
    
    private boolean isCascadingParam(ParamDesc oPD) {
        // True only for a parameter that is cascading and not set as a parameter. These are the
        // ones that includeAllCascadingParameters false filters out.
        if (oPD.isCascading() && !oPD.isSetAsParameter())
            return true;
        return false;
    }
    
    @Override
    public void validationCheck(JetUUniverse universe, JetRptReportSet oReportSet) throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException, JRException {

        // Returns at once when universe or set is null. Otherwise it hands all data sets and all
        // reports to ResourceValidataionService to check data set resources against the universe.
        // A RuntimeException from validation is only traced at level 6 and not rethrown.
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Validation:open report " + universe + "," + oReportSet);
        if (universe == null || oReportSet == null) {
            return;
        }
        List dsList = new Vector();
        String str[] = oReportSet.getDataSetIds();
        for (String element : str) {
            dsList.add(oReportSet.getDataSet(element));
        }
        // A null element is appended after the real data sets, so the list is one longer than
        // getDataSetIds.
        dsList.add(null);
        str = oReportSet.getAllReportsName();
        JetRptReport[] list = new JetRptReport[str.length];
        for (int i = 0; i < str.length; i++) {
            // A name that getReport cannot resolve leaves a null slot in the array.
            list[i] = oReportSet.getReport(str[i]);
        }
        // Arrays.asList gives a fixed-size list backed by the array.
        List rptList = Arrays.asList(list);
        ResourceValidataionService resourceValidataionService = new ResourceValidataionService();
        
        try{
            resourceValidataionService.validateDatasetResource(dsList, rptList, universe);                
        } catch(RuntimeException rex){
            if(JRLog.isTrace(6)) JRLog.trace(6, rex);
        }
        
        if(JRLog.isTrace(6)) JRLog.trace(6, "Validation:open report end. ");
        
    }
    
    @Override
    public List importReports(JetRptReportSet src, String reportNames[], JetRptReportSet dest, int index, ResourceStore resStore) {
        if(dest == null)
            return null;
        if(!canInsertNewReport(dest))
            throw new UnsupportedOperationException("insert-portlet");
        JetRptReport reports[] = selectReports(src, reportNames, true);
        return importReports(src, reports, dest, index, null, resStore);
    }
    
    @Override
    public List importReports(JetRptReportSet src, String reportNames[], JetRptReportSet dest, int index, Map importedReportsDSN, ResourceStore resStore) {
        if(dest == null)
            return null;
        if(!canInsertNewReport(dest))
            throw new UnsupportedOperationException("insert-portlet");
        JetRptReport reports[] = selectReports(src, reportNames, true);
        return importReports(src, reports, dest, index, importedReportsDSN, resStore);
    }
    
    @Override
    public void importReports(JetRptReportSet src, JetRptReport report, JetRptReportSet dest, int index, Map importedReportsDSN, ResourceStore resStore) {
        if(src == null || dest == null || report == null)
            return;
        if(!canInsertNewReport(dest))
            throw new UnsupportedOperationException("insert-portlet");
        JetRptReport reports[] = new JetRptReport[1];
        reports[0] = report;
        importReports(src, reports, dest, index, importedReportsDSN, resStore);
    }
    
    /**
     * Order matters: bindings are fixed before any report is inserted. First, entries of
     * importedReportsDSN whose containers belong to these reports are applied. Then each data set
     * referenced by the reports is matched against dest's data sets, and references are bound to
     * the match or to a deep copy added to dest. Finally the reports are inserted and returned in
     * input order.
     */
    protected List importReports(JetRptReportSet src, JetRptReport reports[], JetRptReportSet dest, int index, Map importedReportsDSN, ResourceStore resStore) {
        // Empty input returns null rather than an empty list.
        if(reports == null || reports.length == 0)
            return null;
        if(importedReportsDSN != null && !importedReportsDSN.isEmpty())
        {
            // Only entries whose container lies in one of the reports being imported are kept.
            importedReportsDSN = filterByReports(importedReportsDSN, reports);
            java.util.Map.Entry entry;
            for(Iterator it = importedReportsDSN.entrySet().iterator(); it.hasNext(); ) {
                entry = (java.util.Map.Entry)it.next();
                IDataContainer dc = (IDataContainer)entry.getKey();
                JetRptDataSet rds = (JetRptDataSet)entry.getValue();
                // Rebinds only when the target differs, keeping the container's own inherit flag.
                if(rds != dc.getBindedDataSet())
                    dc.setBindedDataSet(dc.isInheritDataSet(), rds);
            }

        }
        JetRptDataSet newDs;
        // Snapshot of dest's data sets taken once, before copies are added, so copies made in this
        // loop are not matched by later entries.
        DataSet datasets[]  = dest.getAllDataSet();
        for(Iterator it = groupByDataSet(src, reports).entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
            JetRptDataSet curDataset = (JetRptDataSet)entry.getKey();
            List refObjs = (List)entry.getValue();
            DataSet destDataset = null;
            // Comparison is by identity: a data set matches only if dest already holds that very
            // object.
            for(int i2 = 0; destDataset == null && i2 < datasets.length; i2++)
                if(datasets[i2] == curDataset)
                    destDataset = datasets[i2];

            Map bs = new Hashtable();
            if(destDataset != null)
            {
                for(int i2 = 0; i2 < refObjs.size(); i2++)
                {
                    JetRptObject refObj = (JetRptObject)refObjs.get(i2);
                    if(refObj instanceof JetRptDataSet)
                    {
                        IDataContainer dc = (IDataContainer)refObj;
                        dc.setBindedDataSet(dc.isInheritDataSet(), destDataset);
                    } else
                    if(refObj instanceof JetRptBurstingSchema)
                    {
                        // For each data set entry, every bursting schema gathers the destination
                        // data set's name; these vectors are written to the schemas at the end of
                        // the entry.
                        Vector ds = (Vector)bs.get((JetRptBurstingSchema)refObj);
                        if(ds == null)
                        {
                            ds = new Vector();
                            bs.put((JetRptBurstingSchema)refObj, ds);
                        }
                        String curDSName = ((JetRptDataSet)destDataset).getInstNameDirectly();
                        // A null instance name is not recorded.
                        if(curDSName != null)
                            ds.add(curDSName);
                    }
                }

            } else
            {
                // The data set is absent from dest, so a deep copy is added there and the
                // references are bound to the copy. The source data set stays where it was.
                newDs = (JetRptDataSet)curDataset.deepDup();
                addDataSet(dest, newDs);
                for(int i2 = 0; i2 < refObjs.size(); i2++)
                {
                    JetRptObject refObj = (JetRptObject)refObjs.get(i2);
                    if(refObj instanceof IDataContainer)
                    {
                        IDataContainer dc = (IDataContainer)refObj;
                        dc.setBindedDataSet(dc.isInheritDataSet(), newDs);
                    } else
                    if(refObj instanceof JetRptBurstingSchema)
                    {
                        Vector ds = (Vector)bs.get((JetRptBurstingSchema)refObj);
                        if(ds == null)
                        {
                            ds = new Vector();
                            bs.put((JetRptBurstingSchema)refObj, ds);
                        }
                        String curDSName = newDs.getInstNameDirectly();
                        if(curDSName != null)
                            ds.add(curDSName);
                    }
                }

            }
            Map.Entry entry2;
            // Writes each schema's collected names into its burstingDataSets property. The writing
            // happens in the for update clause, after next() has filled entry2.
            for(Iterator it3 = bs.entrySet().iterator(); it3.hasNext(); ((JetRptBurstingSchema)entry2.getKey()).burstingDataSets.set((Vector)entry2.getValue())) {
                entry2 = (java.util.Map.Entry)it3.next();
            }
        
        }

        List params = new Vector();
        // A negative index appends each report in turn. Otherwise index grows by one per report so
        // they stay in input order; for example, index 2 with three reports places them at 2, 3
        // and 4, and insertReportAt appends any position past the end.
        if(index < 0) {
            for(int i = 0; i < reports.length; i++) {
                insertReportAt(dest, reports[i], -1, resStore);
                params.add(reports[i]);
            }
        } else {
            for(int i = 0; i < reports.length; i++) {
                insertReportAt(dest, reports[i], index ++, resStore);
                params.add(reports[i]);
            }
        }
        return(params);
    }
    
    /**
     * Keeps only entries whose container's owning report, found by JetRptReport.getReport, is one
     * of reports by identity. The data set values are kept as they are.
     */
    private Map filterByReports(Map importedReportsDSN, JetRptReport reports[]) {
        Map mp = new Hashtable(importedReportsDSN.size());
        JetRptReport dcReport;
        JetRptReport report;
        for(Iterator it = importedReportsDSN.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            IDataContainer dc = (IDataContainer)entry.getKey();
            dcReport = JetRptReport.getReport((JetObject)dc);
            for(int i = 0; i < reports.length; i++)
            {
                report = reports[i];
                if(report == dcReport)
                {
                    mp.put(dc, entry.getValue());
                    break;
                }
            }

        }

        return mp;
    }
    
    /**
     * Maps each data set to the objects in the reports that reference it. These are data
     * containers with their own binding, and bursting schemas, once for each data set name they
     * list, resolved by name in src. A schema naming two data sets appears in both lists.
     */
    private Map groupByDataSet(JetRptReportSet src, JetRptReport srcReports[]) {
        Map mp = new Hashtable();
        for(int i = 0; i < srcReports.length; i++)
        {
            TreeIterater it = new TreeIterater(srcReports[i], false);
            for(JetObject node = (JetObject)it.next(); node != null; node = (JetObject)it.next())
                if(node instanceof IDataContainer)
                {
                    IDataContainer dc = (IDataContainer)node;
                    // Containers that inherit their data set, or have none bound, are not grouped.
                    if(!dc.isInheritDataSet() && dc.getBindedDataSet() != null)
                    {
                        List refObjs = (List)mp.get(dc.getBindedDataSet());
                        if(refObjs == null)
                        {
                            refObjs = new Vector();
                            mp.put((JetRptDataSet)dc.getBindedDataSet(), refObjs);
                        }
                        refObjs.add((JetObject)dc);
                    }
                } else
                if(node instanceof JetRptBurstingSchema)
                {
                    JetRptBurstingSchema bs = (JetRptBurstingSchema)node;
                    String curDSNames[] = bs.getBurstingDataSetNames();
                    for(int i2 = 0; i2 < curDSNames.length; i2++)
                    {
                        JetRptDataSet ds = (JetRptDataSet)src.nameToObject(curDSNames[i2]);
                        List refObjs = (List)mp.get(ds);
                        if(refObjs == null)
                        {
                            refObjs = new Vector();
                            mp.put(ds, refObjs);
                        }
                        refObjs.add(bs);
                    }

                }
        }

        return mp;
    }
    
    @Override
    public Map getNLSConflictContents(JetRptReportSet reportSet, String sReportNames[], JetRptReportSet destReportSet, boolean includeExtraLocales) {
        // Returns an empty map when dest is null. Otherwise it works on the named reports
        // themselves, not copies.
        if(destReportSet == null)
            return new Hashtable();
        JetRptReport reports[] = selectReports(reportSet, sReportNames, false);
        return getNLSConflictContents(reportSet, reports, destReportSet, includeExtraLocales);
    }
    
    /**
     * For each locale, finds NLS keys used by the selected reports whose source values are missing
     * from, or differ in, the destination bundle. The result maps locale to an array of maps, each
     * from key to {destination value or null, source value}. Only the first min(source,
     * destination) source locales are compared, each against the destination bundle for that same
     * locale. With includeExtraLocales, the remaining source locales are added with null
     * destination values.
     */
    protected Map getNLSConflictContents(JetRptReportSet reportSet, JetRptReport reports[], JetRptReportSet destReportSet, boolean includeExtraLocales) {
        java.util.Hashtable nlsConflictMappings = new java.util.Hashtable();
        if(reports == null || reports.length == 0) return nlsConflictMappings;
        File file = new File(reportSet.getFullFileName());
        File destfile = new File(destReportSet.getFullFileName());
        Locale oldLocales[] = NLSResourceBundleManager.getAvailableLocalesOfReport(file);
        Locale newLocales[] = NLSResourceBundleManager.getAvailableLocalesOfReport(destfile);
        int loop = Math.min(oldLocales.length, newLocales.length);
        for(int i = 0; i < loop; i++)
        {
            Locale curLocale = oldLocales[i];
            try {
                Map oldNLSMappings[] = buildNlsMappings(reportSet, curLocale, reports);
                // None of the selected reports' keys has a value in the source bundle for this
                // locale, so there is nothing to compare.
                if(allEmpty(oldNLSMappings)) continue;
                Map origNLSMappings[] = NLSResourceBundleManager.getReplaceMapping(NLSResourceBundleManager.loadReportNLSResourceBundle(destfile, curLocale, null));
                Map diffNLSMappings[] = diffNlsMappings(origNLSMappings, oldNLSMappings);
                if(allEmpty(diffNLSMappings)) continue;
                nlsConflictMappings.put(curLocale, diffNLSMappings);
            } catch(Exception e) {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        if (includeExtraLocales) {
            for(int i = loop; i < oldLocales.length; i++)
            {
                Locale curLocale = oldLocales[i];
                try {
                    Map oldNLSMappings[] = buildNlsMappings(reportSet, curLocale, reports);
                    if(allEmpty(oldNLSMappings)) continue;
                    Map diffNLSMappings[] = diffNlsMappings(null, oldNLSMappings);
                    nlsConflictMappings.put(curLocale, diffNLSMappings);
                } catch(Exception e) {
                    if(JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
        }
        return nlsConflictMappings;
    }
    
    /**
     * Merges each selected report's abstracted bundle into one, then keeps only the keys also
     * present in the source set's bundle, taking the set's value for each. The slot count comes
     * from the set's bundle, and selectedBundles is indexed with the same positions.
     */
    private Map[] buildNlsMappings(JetRptReportSet reportSet, Locale curLocale, JetRptReport reports[]) throws IOException {
        NLSResourceBundle reportBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(reportSet.getFullFileName()), curLocale, null);
        NLSResourceBundle selectedReportsBundle = NLSResourceBundleManager.newNLSBundleInstance(curLocale);
        for(int i = 0; i < reports.length; i++) {
            selectedReportsBundle.mergeWith((NLSResourceBundle)ObjectLogicFactory.getNLSLogic().abstractNLSBundle(reports[i], curLocale), true);
        }
        Map reportBundles[] = NLSResourceBundleManager.getReplaceMapping(reportBundle);
        Map selectedBundles[] = NLSResourceBundleManager.getReplaceMapping(selectedReportsBundle);
        Map resultBundles[] = new java.util.Map[reportBundles.length];
        for(int i = 0; i < reportBundles.length; i++) {
            resultBundles[i] = new java.util.Hashtable();
            for(Iterator it = selectedBundles[i].entrySet().iterator(); it.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
                if(reportBundles[i].containsKey(entry.getKey()))
                    resultBundles[i].put(entry.getKey(), reportBundles[i].get(entry.getKey()));
            }
        }
        return(resultBundles);
    }

    /**
     * For each slot, records keys whose source value is absent from, or unequal to, the
     * destination as the pair {old, new}. A null destination array gives old null for every key.
     * Example: destination {k: a} and source {k: b, m: c} give {k: [a, b], m: [null, c]}.
     */
    private Map[] diffNlsMappings(Map destMappings[], Map srcMappings[]) {
        Map diffMaps[] = new java.util.Map[srcMappings.length];
        for(int i = 0; i < srcMappings.length; i++) {
            diffMaps[i] = new java.util.Hashtable();
            if(!srcMappings[i].isEmpty()) {
                for(Iterator it = srcMappings[i].entrySet().iterator(); it.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
                    String oldStr = null;
                    if(destMappings != null)
                        oldStr = (String)destMappings[i].get(entry.getKey());
                    if(oldStr == null || !oldStr.equals(entry.getValue()))
                        diffMaps[i].put(entry.getKey(), new String[] {
                            oldStr, (String)entry.getValue()
                        });
                }
            }
        }

        return(diffMaps);
    }
    
    private boolean allEmpty(Map maps[]) {        
        // Starts true and stays true only while every map is empty, so a zero-length array yields
        // true.
        boolean result = true;
        for(int i = 0; i < maps.length; i++) {
            result &= maps[i].isEmpty();
        }
        return(result);
    }
    
    @Override
    public void overwriteConflictNLS(DiskStore diskStore, JetRptReportSet dest, Map conflictNLSMappings) {
        Iterator it = conflictNLSMappings.entrySet().iterator();
        File destfile = new File(dest.getFullFileName());
        for(; it.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
            Locale curLocale = (Locale)entry.getKey();
            Map mappingCouple[] = (Map[])entry.getValue();
            Map newMaps[] = new java.util.Map[mappingCouple.length];
            for(int i = 0; i < mappingCouple.length; i++) {
                newMaps[i] = new java.util.Hashtable();
                if(!mappingCouple[i].isEmpty()) {
                    for(Iterator it2 = mappingCouple[i].entrySet().iterator(); it2.hasNext();) {
                        java.util.Map.Entry mappingEntry = (java.util.Map.Entry)it2.next();
                        String valNew = ((String[])mappingEntry.getValue())[1];
                        newMaps[i].put(mappingEntry.getKey(), valNew);
                    }
                }
            }
            try {
                NLSResourceBundle destBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(destfile, curLocale, null);
                NLSResourceBundleManager.setReplaceMapping(destBundle, newMaps, true);
                NLSResourceBundleManager.saveReportNLSResourceBundle(diskStore, destBundle, destfile, curLocale, true, true);
            } catch(IOException e) {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }

    }
    
    /**
     * Resolves names in set, skipping null names and names not found, and keeps the given order; a
     * name given twice yields two entries. With clone true, each result is a deepDupWithName copy
     * instead of the set's own report. A null set gives an empty array.
     */
    private JetRptReport[] selectReports(JetRptReportSet set, String names[], boolean clone) {
        if(set == null)
            return new JetRptReport[0];
        List reports = new Vector();
        for(int i = 0; i < names.length; i++)
            if(names[i] != null)
            {
                JetRptReport report = set.getReport(names[i]);
                if(report != null)
                    reports.add(report);
            }

        JetRptReport distinctReports[] = new JetRptReport[reports.size()];
        if(!clone)
        {
            for(int i = 0; i < reports.size(); i++)
            {
                distinctReports[i] = (JetRptReport)reports.get(i);
            }

        } else
        {
            for(int i = 0; i < reports.size(); i++)
                distinctReports[i] = (JetRptReport)((JetRptReport)reports.get(i)).deepDupWithName();

        }
        return(distinctReports);
    }
    
    /**
     * Same portlet checks as addReport. An index from 0 to the current count inserts at that
     * position, and any other value appends; for example, with three reports, index 3 inserts last
     * and index 5 appends. Afterwards the report's first view becomes current, the report becomes
     * the set's current report, and beforeSave runs with the store.
     */
    private void insertReportAt(JetRptReportSet rpt, JetRptReport ret, int index, ResourceStore resStore) {
        if(((JetBoolean)ret.nameToProperty("PortletReport")).booleanValue()) {
            if (rpt.getAllReportsName().length != 0)
                throw new UnsupportedOperationException("portlet-insert");
        }
        else 
            if (!canInsertNewReport(rpt))
                throw new UnsupportedOperationException("insert-portlet");
        if(index <= rpt.getReports().getChildren().size() && index >= 0)
            basicComponentLogic.add(rpt.getReports(), ret, index);
        else
            basicComponentLogic.add(rpt.getReports(), ret, -1);
        ret.setCurViewName(ret.getAllViewName()[0]);
        rpt.setCurReportId(ret.getInstName());
        ret.beforeSave(null, resStore);
    }
    
    @Override
    public List getBurstingReports(JetRptReportSet rpt) {
        // Keeps set order and includes only reports that ReportLogic.isBurstingReport accepts.
        List list = new Vector();
        Vector children = rpt.getReports().getChildren();
        for(Iterator ichildren = children.iterator(); ichildren.hasNext();)
        {
            JetRptReport report = (JetRptReport)ichildren.next();
            if(m_reportLogic.isBurstingReport(report))
                list.add(report);
        }

        return list;
    }
    
    @Override
    public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse universe, JetRptReportSet reportSet) {
        // Maps each report to ReportLogic's table for it; reports whose table is empty get no key.
        Vector reportList = reportSet.getReports().getChildren();
        Hashtable table = new Hashtable();
        for(Iterator it = reportList.iterator(); it.hasNext();) {
            JetRptReport curR = (JetRptReport)it.next();
            Hashtable curHash = m_reportLogic.getUnmatchedChartBindDataContainerList(universe, curR);
            if(curHash.size() > 0)
                table.put(curR, curHash);
        }

        return table;
    }
    
    /**
     * Uses ReportLogic.isPortletReport, whereas canInsertReport reads the PortletReport property
     * directly.
     */
    @Override
    public boolean isPortletReportSet(JetRptReportSet o) {
        // A set with no report or with more than one report is never a portlet set.
        String reportName[] = o.getAllReportsName();
        if (reportName.length != 1) return false;
        JetRptReport rpt = o.getReport(reportName[0]);
        return m_reportLogic.isPortletReport(rpt);
    }
    @Override
    public boolean canInsertNewReport(JetRptReportSet reportSet) {
        // Checks with no candidate report, so only the set's contents matter. The result is true
        // unless the set holds exactly one report whose PortletReport property is true.
        return canInsertReport(reportSet,null);
    }
		@Override
		public boolean canInsertReport(JetRptReportSet reportSet,JetRptReport r) {
			String reportNames[]=null;
			if(r!=null) {
				if(((JetBoolean)r.nameToProperty("PortletReport")).booleanValue()) {
					return(reportSet.getAllReportsName().length==0);//  a portlet report needs an empty report set
				}
			}
			    reportNames = reportSet.getAllReportsName();
			    if(reportNames.length>1) return true;// multiple reports  contains  no portlet
			    if(reportNames.length==0 ) return true;//  empty  report
			    return(!(((JetBoolean)(reportSet.getReport(reportNames[0])).nameToProperty("PortletReport")).booleanValue()));
		}
    /**
     * 如果报表集中的图片属性是外部链接文件的话，就设置为内置图片
     * @param rptSet 报表集
     */
    @Override
    public void setImageEmbeded(JetRptReportSet rptSet, ImageProvider imageProvider){
        // Walks every node under the set. A picture that is not embedded, has bFPictureName false
        // and has a name FileUtil accepts as a file format gets the provider's image embedded.
        // Other nodes have each image property and image vector embedded the same way. When the
        // provider returns no image, the object keeps its link.
        TreeIterater it = new TreeIterater(rptSet,false);
        JetObject curNode = null;
        while((curNode = (JetObject)it.next())!=null){
            if(curNode instanceof JetRptPicture){
                JetRptPicture picProperty = (JetRptPicture)curNode;
                if(!(picProperty.isEmbed())&& !picProperty.bFPictureName&&FileUtil.isFileFormat(picProperty.sNPictureName)){
                    ImageResource imgRes = imageProvider.getImageResource(picProperty, null);
                    if(imgRes.getImage()==null) continue;
                    picProperty.setEmbedImage(imgRes.getImage(), imgRes.getImageType());
                }
            }
            else{
                Map properties = curNode. getProperties();
                for(Iterator it2=properties.values().iterator();it2.hasNext();){
                JetProperty prop = (JetProperty)it2.next();
                // Properties flagged by isChagneByFmtt, isChangeByBL or isChangeByOther are left
                // as they are.
                if(prop.isChagneByFmtt()||prop.isChangeByBL()||prop.isChangeByOther()) continue;
                    if(prop instanceof JetImgProperty){
                        JetImgProperty imgProperty = (JetImgProperty)prop;
                        if(!imgProperty.isEmbed() && FileUtil.isFileFormat(imgProperty.get())){
                            ImageResource res = imageProvider.getImageResource(imgProperty);
                            if(res.getImage()==null) continue;
                            imgProperty.setEmbedImage(res);
                        }
                    }
                    else if(prop instanceof JetImgVector){
                        JetImgVector vectorProp = (JetImgVector)prop;
                        // Image vectors are embedded as a whole, without the file-format check
                        // that single image properties get.
                        if(!vectorProp.isEmbed()){
                            vectorProp.setEmbedImages(imageProvider.getImageResources(vectorProp));
                        }
                    }
                }
            }
        }
    }
    

    
    @Override
    public JetRptReportSet createBlankReportSet(ResourceStore resStore) {
        JetRptReportSet set = newReportSet();
        JetRptReport report = createReport();
        addReportToSet(set, report, resStore);
        return set;
    }
    
    /**
     * Builds an editable set stamped with the environment version and adds both empty containers
     * before createNamingSystem runs.
     */
    private JetRptReportSet newReportSet() {
        JetRptReportSet jrrptreportset = new JetRptReportSet();
        jrrptreportset.setEditable();
        jrrptreportset.major.set(jet.ReportEnv.major);
        jrrptreportset.minor.set(jet.ReportEnv.minor);
        jrrptreportset.dot3.set(jet.ReportEnv.dot3);
        jrrptreportset.BuildNumber.set(jet.ReportEnv.BuildNumber);
        JetRptReports jrrptreports = new JetRptReports();
        jrrptreports.setEditable();
        JetRptDataSets jrrptdatasets = new JetRptDataSets();
        jrrptdatasets.setEditable();
        basicComponentLogic.add(jrrptreportset, jrrptreports);
        basicComponentLogic.add(jrrptreportset, jrrptdatasets);
        jrrptreportset.createNamingSystem();
        return jrrptreportset;
    }
    
    /**
     * Adds at the end without a portlet check; addReport checks before calling. It works on the
     * object basicComponentLogic.add returns and makes that report's first view current, so the
     * report needs at least one view. The report then becomes the set's current report, and
     * beforeSave runs.
     */
    private void addReportToSet(JetRptReportSet dest, JetRptReport report, ResourceStore resStore) {
        JetRptReport curReport = (JetRptReport) basicComponentLogic.add(dest.getReports(), report);
        curReport.setCurViewName(curReport.getAllViewName()[0]);
        dest.setCurReportId(curReport.getInstName());
        curReport.beforeSave(null, resStore);
    }
    
    
    @Override
    public Map getOtherQueryUsedResouceNames(JetUUniverse universe, JetObject rootObj, boolean includeAll) {
        if(JRLog.isTrace(6)) JRLog.trace(6, " getOtherQueryUsedResouceNames...begin." + rootObj);
        Map resources = new Hashtable();
        GetResourceCondition condition = new GetResourceCondition(true);
        
        if(rootObj instanceof JetRptReportSet){
            JetRptReportSet tmpRptSet = (JetRptReportSet)rootObj;
            String reportNames[] = tmpRptSet.getAllReportsName();          
            for(int i = 0; i < reportNames.length; i++){
                JetRptReport currentReport = tmpRptSet.getReport(reportNames[i]);
                DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, currentReport, currentReport, true, false, true);
                // The accumulated map is the target, so a QueryInfo key seen first keeps its
                // instance and gains new list entries without duplicates.
                resources = mergeQueryMaps(resources, dcInfo.getOtherQueryResourceNames(true, condition));
                resources = mergeQueryMaps(resources, dcInfo.getOtherQueryQueryResourceNames(true, condition));
            }   
        }else{
            IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(rootObj);
            DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, report, rootObj, true, false, true);
            // In this branch the result is the first returned map, changed in place, not the fresh
            // Hashtable.
            resources = mergeQueryMaps(dcInfo.getOtherQueryResourceNames(true, condition), dcInfo.getOtherQueryQueryResourceNames(true, condition));
        }
        
        if(JRLog.isTrace(6)) JRLog.trace(6, "getOtherQueryUsedResouceNames...end.");
        return resources;
    }
    
    /**
     * Changes and returns target. If either map is null, the other is returned unchanged. Keys are
     * QueryInfo, matched with isEquals, and matching lists are merged into target's list without
     * duplicates.
     */
    private Map mergeQueryMaps(Map target, Map source){
            if(target == null) return source; 
            if(source == null) return target;
            
            // tmpQueryList holds the source keys not yet matched; each match is removed so it is
            // merged at most once.
            Iterator it = target.keySet().iterator();
            List tmpQueryList = new ArrayList();
            tmpQueryList.addAll(source.keySet());
            
            while(it.hasNext()){
                QueryInfo elem1 = (QueryInfo)it.next();
                QueryInfo elem2 = findEqualQuery(tmpQueryList, elem1);
                if(elem2 != null){
                    List value = (List)target.get(elem1);
                    // When target's list is null, mergeLists returns source's list, so target can
                    // end up holding that same list object.
                    value = mergeLists(value, (List)source.get(elem2));
                    target.put(elem1, value);
                    tmpQueryList.remove(elem2);
                }
            }
            
            // Keys of source that were not merged above are copied into target with source's list.
            it = tmpQueryList.iterator();
            while(it.hasNext()){
                QueryInfo elem1 = (QueryInfo)it.next();
                target.put(elem1, source.get(elem1));
            }
           
            return target;
    }
    
    /**
     * Linear search with QueryInfo.isEquals instead of equals or hashCode, returning the first
     * match or null. Each merge therefore scans the remaining source keys once per target key.
     */
    private QueryInfo findEqualQuery(List list, QueryInfo vo){
        Iterator it = list.iterator();
        while(it.hasNext()){
            QueryInfo tmpVo = (QueryInfo)it.next();
            if(tmpVo.isEquals(vo)) return tmpVo;
        }
        return null;
    }
    
    /**
     * Appends to target the elements of source that it does not yet contain, and returns target. If
     * either list is null, the other is returned.
     */
    private List mergeLists(List target, List source){
        if(target == null ) return source;
        if(source == null) return target;   
        
        // Example: target [a, b] and source [b, c] become [a, b, c], compared by equals.
        for(int k = 0; k < source.size(); k ++){
            Object eachObj = source.get(k);
            if(!target.contains(eachObj)){
                target.add(eachObj);
            }
        }
        
        return target;
    }
    
    @Override
    public Map getUsedQueryResouces(JetUUniverse universe, JetObject rootObj, boolean includeAll) {
        if(JRLog.isTrace(6)) JRLog.trace(6, " getUsedQueryResouces...begin." + rootObj);
        Map queryResources = new HashMap();
        DataContainerInfoCondition condition = new DataContainerInfoCondition();
        condition.setOnlyInheritDataDc(false);
        condition.setCollectDataSetResource(false);
        condition.setInitializeRsc(true);
        condition.setInitializeDatasetRsc(false);
        
        GetResourceCondition rCondition = new GetResourceCondition(true);
        rCondition.setIncludeAnonymousParmeter(includeAll);
        rCondition.setIncludeRefParameter(false);
        
        if(rootObj instanceof JetRptReportSet){
            JetRptReportSet tmpRptSet = (JetRptReportSet)rootObj;
            String reportNames[] = tmpRptSet.getAllReportsName();          
            for(int i = 0; i < reportNames.length; i++){
                JetRptReport currentReport = tmpRptSet.getReport(reportNames[i]);
                DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, currentReport, currentReport, condition);
                Map resources = mergeResourceMaps(dcInfo.getResourceNameInfoMap(true, rCondition), dcInfo.getOtherQueryResourceNameInfo(true, rCondition));
                resources = mergeResourceMaps(resources, dcInfo.getOtherQueryQueryResourceNameInfo(true, rCondition));
                // The accumulated map is the target, so ObjectResourceInfo values met first are
                // united in place with later ones.
                queryResources = mergeResourceMaps(queryResources, resources);
            }   
        }else{
            IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(rootObj);
            // In this branch DataContainerInfo is built for the whole owning report, cast to
            // JetObject, not for rootObj alone.
            DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, report, (JetObject) report, condition);
            Map resources = mergeResourceMaps(dcInfo.getOtherQueryResourceNameInfo(true, rCondition), dcInfo.getOtherQueryQueryResourceNameInfo(true, rCondition));
            queryResources = mergeResourceMaps(resources, dcInfo.getResourceNameInfoMap(true, rCondition));
        }
            
        if(JRLog.isTrace(6)) JRLog.trace(6, "getUsedQueryResouces...end.");
        return queryResources;
    }

    /**
     * Changes and returns target. For each key of target, an isEquals match in source has its
     * ObjectResourceInfo united into target's value, which is changed in place. Unmatched keys of
     * source are then added. If either map is null, the other is returned.
     */
    private Map mergeResourceMaps(Map target, Map source){
        if(target == null) return source; 
        if(source == null) return target;
        
        Iterator it = target.keySet().iterator();
        List tmpQueryList = new ArrayList();
        tmpQueryList.addAll(source.keySet());
        
        while(it.hasNext()){
            QueryInfo elem1 = (QueryInfo)it.next();
            QueryInfo elem2 = findEqualQuery(tmpQueryList, elem1);
            if(elem2 != null){
                ObjectResourceInfo value = (ObjectResourceInfo)target.get(elem1);
                // union changes target's ObjectResourceInfo itself; the put that follows stores
                // the same object again.
                value.union((ObjectResourceInfo)source.get(elem2));                
                
                target.put(elem1, value);
                tmpQueryList.remove(elem2);
            }
        }
        
        // Unmatched source entries are added with source's own ObjectResourceInfo object.
        it = tmpQueryList.iterator();
        while(it.hasNext()){
            QueryInfo elem1 = (QueryInfo)it.next();
            target.put(elem1, source.get(elem1));
        }
       
        return target;
}

}
