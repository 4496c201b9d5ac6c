package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.datastream.RecordLocation;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.server.api.ServerInfo;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
    protected JetRptReport rptReport;
    protected String rptPath;
    protected JetRptSystemVariable sysVariable = new JetRptSystemVariable();
    private Vector pendingObjects = new Vector();

    private boolean initFlag = false;
    protected int id;
    protected long estart;
    protected ReportViewCenter rptViewCenter;

    protected ReportEngineEnvImpl rptEngineEnv = null;

    private boolean validated = false;

    private boolean merged = false;

    private IntVector indexes = new IntVector();
    private ServerInfo serverInfo;

    // chart instance name -> group panels whose group info the chart shares
    private Hashtable sharedGroupInfos = new Hashtable();

    /**
     * Only names left after filtering are checked, and the dataset is looked up only when some
     * remain. A missing dataset raises 225018. A missing query or invalid entity is reported as
     * 225003 for the container.
     */
    private void reportValidationCheck(ContainerInfo ci) throws JRScheduleException {
        Vector basedMappingNames, additionalMappingNames;

        IDataContainer dataContainer = ci.container;

        // Beginning of report validation check
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename +
                                         " JEngineInitializer.reportValidationCheck for" +
                                         EngineTools.printContainerInfor(dataContainer) +
                                         "begin...");
        }
        try{
            Scope scope = new Scope(null, rptReport, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer));
            // The on-the-fly parameters come from a scope built on the container's used dataset,
            // so parameters of other datasets are not filtered out.
            Hashtable OnTheFlyParameterCollection = ReportTools.getOnTheFlyParameterCollection(scope);
            basedMappingNames = filterMappingNames(ci.getParseMappingFlds(),
                                                   ci.getHtDynamicSummary(),
                                                   ci.pNameInParamLink,
                                                   getHtJetRptFlyFormulaCollection(ci),
                                                   ci.rptUFmls,
                                                   ci.getRefDynamicSummaryFormula(),
                                                   OnTheFlyParameterCollection);

            additionalMappingNames = filterMappingNames(ci.getAddMappFlds(),
                                                        ci.getHtDynamicSummary(),
                                                        ci.pNameInParamLink,
                                                        getHtJetRptFlyFormulaCollection(ci),
                                                        ci.rptUFmls,
                                                        ci.getRefDynamicSummaryFormula(),
                                                        OnTheFlyParameterCollection);

            if(basedMappingNames.size() != 0 || additionalMappingNames.size() != 0){

                JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)dataContainer);

                if(dataSet == null){
                    throw new JRScheduleException(225018,
                                                  new String[]{dataContainer.getInstName(), "basedMappingNames: " + basedMappingNames.toString() + "; additionalMappingNames: " + ci.getAddMappFlds().toString()},
                                                  null);
                }
                checkMappingFields(dataSet, basedMappingNames);
                checkMappingFields(dataSet, additionalMappingNames);
            }
        }
        catch(CannotFindQuery e){
            throw new JRScheduleException(225003,
                                          new String[]{dataContainer.getInstName()},
                                          e);

        }
        catch(InvalidEntityException e){
            throw new JRScheduleException(225003,
                                          new String[]{dataContainer.getInstName()},
                                          e);
        }
        // End of report validation check
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.reportValidationCheck for" +
                                         EngineTools.printContainerInfor(dataContainer) +
                                         "end.");
        }
    }

    /**
     * A null query name skips checking altogether. An empty name raises CannotFindQuery. With no
     * data source name, only the query is used to locate the fields.
     */
    private void checkMappingFields(DataSet dataSet,
                                   Vector mappingFields ) throws CannotFindQuery,
                                                                 InvalidEntityException{
        JetUUniverse universe = rptEngineEnv.getUniverse();
        String dataSourceName = dataSet.getDataSourceName();

        String queryName = EngineTools.getQueryName(universe,dataSet.getQueryInfo());
        if (queryName != null){
            if (queryName.equals(""))
                throw new CannotFindQuery(", for dataSet: " + dataSet + ", universe = " + universe);
            if (mappingFields != null && mappingFields.size() > 0){
                Vector fields = mappingFields;
                if (dataSourceName != null)
                    rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(dataSourceName, queryName, fields);
                else
                    rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(queryName, fields);
            }
        }
    }

    /**
     * Returns the distinct names, in first-seen order, that still need checking against the query.
     * Names covered by parameter links, on-the-fly parameters, fly formulas or used formulas are
     * dropped.
     */
    private Vector filterMappingNames(Vector names, Hashtable dynamicSummary, Vector parameterLinkName,
                                      Hashtable OnTheFlyFormulaCollection, Hashtable usedFormulas, Hashtable refDynamicSummaryFormula,
                                      Hashtable OnTheFlyParameterCollection) {
        int index1, index2;
        Vector filterMappingNames = new Vector();

        for (int i=0; i<names.size(); i++) {
            String name = (String)names.elementAt(i);

            // A "#_#" marker is handled only when the reference map is present and the marker is
            // not at position 0. For example, "SALES#_#1" with no map entry becomes "SALES". With
            // an entry, it becomes the formula's resource name in upper case.
            if (refDynamicSummaryFormula != null) {
                /**
                 * skip reference formula name
                 **/
                index1 = name.indexOf("#_#");

                if (index1 > 0) {
                    JetUFormula ufml = (JetUFormula)refDynamicSummaryFormula.get(name);

                    if (ufml!=null)
                        name = ufml.getResourceName().toUpperCase();
                    else
                        name = name.substring(0, index1);
                }
            }

            if (dynamicSummary != null) {
                /**
                 * skip dynamic summary formula name
                 **/
                index2 = name.indexOf("@_@");

                // A dynamic summary backed by a business-logic node is skipped entirely. Any other
                // entry keeps only the text before "@_@".
                if (index2 > 0 && dynamicSummary.containsKey(name)){
                    if (dynamicSummary.get(name) instanceof BLNode)
                        continue;
                    else
                        name = name.substring(0, index2);
                }
            }

            // Are parametes defined in parameterLinkName?
            if (parameterLinkName != null && parameterLinkName.contains(name))
                continue;

            // Are parameters defined for this object?
            if (OnTheFlyParameterCollection != null && name != null && OnTheFlyParameterCollection.containsKey(name))
                continue;

            // Are they fly formulas?
            if (OnTheFlyFormulaCollection != null && name != null && OnTheFlyFormulaCollection.containsKey(name))
                continue;

            // Are they used formulas?
            if (usedFormulas != null && name != null) {
                boolean foundDisplay = false;
                Enumeration enumer = usedFormulas.keys();
                while(enumer.hasMoreElements()) {
                    String formula = (String) enumer.nextElement();
                    if(formula.equals(name)){
                        foundDisplay = true;
                        break;
                    }
                    else{
                        // A used-formula key also matches by its part before "#_#". For example,
                        // the key "COST#_#2" covers the name "COST".
                        index1 = formula.indexOf("#_#");
                        if(index1 != -1) {
                            if(name.equals(formula.subSequence(0, index1))){
                                foundDisplay = true;
                                break;
                            }
                        }
                    }
                }
                if(foundDisplay == true)
                    continue;
            }
            if(name != null && !filterMappingNames.contains(name))
                filterMappingNames.addElement(name);
        }
        return filterMappingNames;
    }

    /**
     * Collects the upper-case mapping names bound by the objects under the container, plus chart
     * mapping names and crosstab aggregate fields.
     */
    protected Vector getDeniedFieldNames(IDataContainer dataContainer) {
        Vector deniedFieldNames = new Vector();
        JetObject obj;
        String mappingName = null;
        TreeIterater iter = new TreeIterater(dataContainer, false);

        while ((obj = (JetObject) iter.next()) != null) {
            if (obj instanceof JetRptParameterField)
                mappingName = ((JetRptParameterField)obj).sNParameter;
            else if (obj instanceof JetRptDBField)
                mappingName = ((JetRptDBField)obj).sNColumnName;
            else if (obj instanceof JetRptArea) {
                JetRptArea area = ((JetRptArea)obj);

                // Each area property driven by another object adds that object's name. The last
                // one found is also added again at the end of the iteration.
                if (area.name.isChangeByOther()) {
                    mappingName = area.name.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }

                if(area.boundaryColor.isChangeByOther()) {
                    mappingName = area.boundaryColor.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }

                if(area.fillColor.isChangeByOther()) {
                    mappingName = area.fillColor.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }
            } else if (obj instanceof JHyperLinkTmpl) {
                JHyperLinkTmpl template = (JHyperLinkTmpl)obj;

                // A blank driving name, after trimming, leaves the hyperlink without a mapping
                // name.
                if (template.displayValue.isChangeByOther()) {
                    String changedMappingName = template.displayValue.getChangeByObjectName().toUpperCase().trim();

                    if (changedMappingName.length()>0)
                        mappingName = changedMappingName;
                }
            } else if (obj instanceof JetRptGroupPanel)
                mappingName = ((JetRptGroupPanel)obj).sNGroupBy.toUpperCase();

            ReportTools.addMappingNames(deniedFieldNames, mappingName);
            // Reset so the next object adds nothing unless it sets its own name.
            mappingName = null;
        }

        if (dataContainer instanceof JetRptChartPlatform) {
            String[] mappingNames = ((JetRptChartPlatform)dataContainer).getMappingNames();

            if (mappingNames != null) {
                for (int i=0; i<mappingNames.length; i++)
                    ReportTools.addMappingNames(deniedFieldNames, mappingNames[i].toUpperCase());
            }
        } else if (dataContainer instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crosstab = (JetRptCTCrossTab)dataContainer;
            Vector children = crosstab.getChildren();

            for (int i=0; i<children.size(); i++) {
                JetObject child = (JetObject)children.elementAt(i);

                if (child instanceof JetRptCTAggField) {
                    JetRptCTAggField cTAggField = (JetRptCTAggField)child;

                    // Use type 2 resolves the name through the crosstab formula with the given
                    // display name. Use type 0 takes the column name directly.
                    if (cTAggField.getUseTypeValue() == 2){
                        mappingName = new ResourceLocator(rptEngineEnv.getUniverse(), crosstab).getRptCTFormulaByDisplayName(cTAggField.getUsedCTFName()).getMappingName();
                    } else if (cTAggField.getUseTypeValue() == 0){
                        mappingName = cTAggField.columnName.get();
                    }
                }
                ReportTools.addMappingNames(deniedFieldNames, mappingName);
            }
        }

        return deniedFieldNames;
    }

    public String getSqlStatement() throws JRStopEngineException {
        return "";
    }

    /**
     * Parameters are keyed in upper case, so lookup is case-insensitive. A null name or a missing
     * parameter table gives null.
     */
    public ParamDesc getParameter(String name) {
        Hashtable parmColl = rptEngineEnv.getParameters();

        if (parmColl != null && name != null) {
            name = name.toUpperCase();

            return (ParamDesc)parmColl.get(name);
        }
        return null;
    }

    public JetRptSystemVariable getSystemVariable() {
        return sysVariable;
    }

    public void setUserName(String s) {
        sysVariable.setUserName(s);
    }

    public String getUserName() {
        return getRptSetEngine().getUserName();
    }

    public Date getModifiedDate() {
        return getRptSetEngine().getModifyDate();
    }

    public Hashtable getSubRptParams() {
        return rptViewCenter.getSubRptParamInfo().getSubRptParams();
    }

    public List getSubRptLinkParams() {
        return rptViewCenter.getSubRptParamInfo().getSubRptLinkParams();
    }

    public List getSubRptReturnValues() {
        return rptViewCenter.getSubRptParamInfo().getSubRptReturnValues();
    }

    public Hashtable getSubRptAvlGrp() {
        return rptViewCenter.getSubRptParamInfo().getSubRptAvlGrp();
    }

    public Hashtable getParamToSubRpt() {
        return rptViewCenter.getSubRptParamInfo().getParamToSubRpt();
    }

    public Hashtable getSubRptImpParmVal() {
        return rptViewCenter.getSubRptParamInfo().getSubRptImpParmVal();
    }

    private Hashtable getSubRptParmLAuto() {
        return rptViewCenter.getSubRptParamInfo().getSubRptParmLAuto();
    }

    public Vector getGroupParams() {
        return rptViewCenter.getGroupParams();
    }

    public void setStart(long start) { estart = start; }

    public void setID(int rptid) {
        id = rptid;
    }

    public int getID() {
        return id;
    }

    @Override
    public String toString() {
        // Identity string plus the report id, so initializers of different reports can be told
        // apart in logs.
        return super.toString() + '@' + id;
    }

    public String getRptPath() {
        return getReportSetCenter().getRptSet().getPath();
    }

    public void setRptPath(String rptPath) {
        this.rptPath = rptPath;
    }

    public boolean canGetQueryForSelf(IDataContainer container) {
        return rptViewCenter.containDataContainer(container.getInstName());
    }

    /**
     * Returns true when the container does not really inherit data, or when it is a bound
     * container that cannot merge into its parent. A null container gives false.
     */
    boolean checkDataContainerNode(IDataContainer dataContainer, boolean showHidden, boolean hiddenReportObjects) {
        boolean qAccureated = false;

        if (dataContainer != null) {
            if (!ReportTools.isRealDataInherit(dataContainer))
                qAccureated = true;
            else if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetObject)dataContainer))
                qAccureated = !canMergeInfoIntoParent(dataContainer, showHidden, hiddenReportObjects, true);
        }
        return qAccureated;
    }

    /**
     * Decides whether a bound container's data can be merged into its parent's. When
     * checkRandomGetData is false, or the container is of any type not listed, the result is
     * false. The trace output labels showHidden as "bAction" and hiddenReportObjects as "bCheck".
     */
    private boolean canMergeInfoIntoParent(IDataContainer dataContainer, boolean showHidden, boolean hiddenReportObjects, boolean checkRandomGetData) {
        long start = 0;
        long end = 0;
        if(JRLog.isTrace(5)){
            start = System.currentTimeMillis();
        }

        boolean canMerge = false;

        if (checkRandomGetData) {
            if (dataContainer instanceof JetRptParagraph || dataContainer instanceof JetRptTabular ) {
                canMerge = true;
            } else if (dataContainer instanceof JetRptMap || dataContainer instanceof JetRptMultiValueContainer) {
                if (hasFilterInfo(dataContainer) || hasActionFilterInfo(dataContainer, showHidden))
                    canMerge = false;
                else if (dataContainer instanceof JetRptMap ) {
                    if (canMergeMapInfo((JetRptMap)dataContainer))
                        canMerge = true;
                    else
                        canMerge = false;
                } else
                    canMerge = true;
            } else if (dataContainer instanceof JetRptChartPlatform) {
                JetRptChartPlatform chart = (JetRptChartPlatform)dataContainer;
                Vector sharedGroupInfo = new Vector();

                // && binds tighter than ||, so the on-demand condition blocks merging only
                // together with asList(chart).
                if (chart.getDefinition().isORGChart() || chart.getDefinition().isHeatMapChart() || rptEngineEnv.isOnDemandReport() && asList(chart) || !chart.overallSeries.get())  {
                    canMerge = false;
                } else if (!canShareGroupInfo(chart, sharedGroupInfo)) {
                    if (sharedGroupInfo.size()>0 && !hiddenReportObjects)
                        sharedGroupInfos.put(chart.getInstName(), sharedGroupInfo);
                    canMerge = false;
                } else if (chart.getDefinition().isMotionChart() || hasFilterInfo(dataContainer) || hasActionFilterInfo(dataContainer, showHidden)) {
                    if (sharedGroupInfo.size()>0 && !hiddenReportObjects)
                        sharedGroupInfos.put(chart.getInstName(), sharedGroupInfo);
                    canMerge = false;
                } else
                    canMerge = true;
            }
        }
        if(JRLog.isTrace(5)){
            long end1 = System.currentTimeMillis();
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.canMergeInfoIntoParent is " + canMerge + ", ( " + EngineTools.printContainerInfor(dataContainer) + ", bAction = " + showHidden + ", bCheck = " + hiddenReportObjects + " ),  [ELAPSED]: " + new Long(end1-start).toString() + " ms");
        }
        return canMerge;
    }

    private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector sharedGroupInfo) {
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + EngineTools.printContainerInfor(chart) + ")");
        }

        JetUUniverse universe = rptEngineEnv.getUniverse();

        boolean canShared = false;
        JetObject chartContainer = (JetObject)chart.getParent();
        boolean isBaseView = chart.isBVData.get();
        ChartDefinition chartDefinition = chart.getChartDefinition();

        String series = chartDefinition.getSeries();
        String group = chartDefinition.getCategory();

        // For base-view charts, series and category are turned into the referenced mapping names
        // of their business-logic nodes. Group panels are compared by those names. If no dataset
        // or node is found, the names are kept as they are.
        if (isBaseView ) {
            JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart);

            if (dataSet != null) {
                if (series != null) {
                    BLNode node = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
                                                        dataSet.getQueryName(), dataSet.getBlName(),
                                                        dataSet.getDataResourceType(), series);
                    if (node != null)
                        series = ((DataElementInfo)node).getRefMappingName();
                }

                if (group != null) {
                    BLNode node = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(), dataSet.getQueryName(),
                                                        dataSet.getBlName(), dataSet.getDataResourceType(), group);
                    if (node != null)
                        group = ((DataElementInfo)node).getRefMappingName();
                }
            }
        }

        boolean exist = false;
        int groupsSize;
        Vector groupWithGroupInfo = new Vector();

        // A summary chart gets a list that starts with "", followed by series then category when a
        // category exists. A detail chart leaves the list empty, so groupsSize is 0.
        if (!chartDefinition.isDetail()) {
            groupWithGroupInfo.addElement("");

            if (group != null) {
                if (series != null) {
                    groupWithGroupInfo.addElement(series);
                    groupWithGroupInfo.addElement(group);
                } else
                    groupWithGroupInfo.addElement(group);
            }
        } else if (!chart.categoryGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null)
            return true;

        String groupName = "";
        groupsSize = groupWithGroupInfo.size();

        // A chart in a table cell is judged by the cell's parent, which must be a section for any
        // sharing to be found.
        if (chartContainer instanceof JetRptTableCell)
            chartContainer = (JetObject)chartContainer.getParent();

        if (chartContainer != null && chartContainer instanceof JetRptSection) {
            JetObject container = (JetObject)chartContainer.getParent();

            if (container != null) {
                JetObject fromDataContainer = null;
                JetRptDataSet fromDataSet;

                // Sections and objects that are not data containers are replaced by the data
                // container that holds them. Group-by names are then resolved against that
                // container's dataset.
                if (container instanceof JetRptSection || !(container instanceof IDataContainer))
                    fromDataContainer = (JetObject)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)container, true);
                else
                    fromDataContainer = (JetObject)container;

                fromDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)fromDataContainer);

                // for a table the first group is taken as the next break container directly
                JetRptBreakContainer nextBCotainer = null;
                JetRptBreakContainer fromBCotainer = null;

                if (container instanceof JetRptBreakContainer)
                    fromBCotainer = (JetRptBreakContainer)container;
                else if (container instanceof JetRptSectionObject)
                    fromBCotainer = ((JetRptSectionObject)container).getPage();
                else if (container instanceof JetRptNewTable) {
                    Vector groups = ((JetRptNewTable)container).getGroups();

                    if (groups != null && groups.size()>0)
                        nextBCotainer = (JetRptBreakContainer)groups.firstElement();
                }

                JetRptGroupPanel groupPanel = null;

                if (fromBCotainer instanceof JetRptGroupPanel) {
                    // groupsSize 2 means a summary chart with a category but no series. It shares
                    // when the enclosing group panel already groups by that category and the
                    // category has no extra group info or special function.
                    if (groupsSize == 2 && JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel)fromBCotainer, universe, fromDataSet.getDataSourceName(), fromDataSet.getQueryName(),
                                                                  fromDataSet.getBlName())[0].equalsIgnoreCase((String)groupWithGroupInfo.elementAt(1)) && !chart.categoryGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null)
                        return true;
                    else if (chartDefinition.isDetail()) {
                        groupPanel = (JetRptGroupPanel)fromBCotainer;
                        sharedGroupInfo.addElement(groupPanel);
                        return false;
                    }
                } else if (groupsSize == 1 && ((String)groupWithGroupInfo.elementAt(0)).equals("")) {
                    return true;
                }

                if (fromBCotainer != null) {
                    nextBCotainer = fromBCotainer.nextBreakContainer();
                }

                if(nextBCotainer!=null && nextBCotainer instanceof JetRptGroupPanel) {
                    // A summary chart with no category over a further group panel cannot share.
                    if (groupsSize == 1 && ((String) groupWithGroupInfo.elementAt(0)).equals(""))
                        return false;

                    groupPanel = (JetRptGroupPanel)nextBCotainer;
                    groupName = (String)JGroupInitializer.getBasedGroupByInfofromGroupPanel(groupPanel, universe, fromDataSet.getDataSourceName(), fromDataSet.getQueryName(), fromDataSet.getBlName())[0];

                    // Walks the break containers below the chart's container in step with the list
                    // from index 1. For example, series REGION and category CITY give ["",
                    // "REGION", "CITY"]: the next group panel must group by REGION and the one
                    // after it by CITY, compared case-insensitively. Each matching panel is
                    // appended to sharedGroupInfo.
                    for (int i = 1; i < groupWithGroupInfo.size(); i++) {
                        if (groupName.equalsIgnoreCase((String)groupWithGroupInfo.elementAt(i))) {
                            exist = true;
                            sharedGroupInfo.addElement(groupPanel);

                            // Stops without advancing once the last name has matched, so a deeper
                            // group panel does not need to match anything.
                            if (i==groupWithGroupInfo.size()-1)
                                break;
                        } else {
                            exist = false;
                            break;
                        }

                        nextBCotainer = groupPanel.nextBreakContainer();
                        if (nextBCotainer!=null && nextBCotainer instanceof JetRptGroupPanel) {
                            groupPanel = (JetRptGroupPanel)nextBCotainer;
                            groupName = (String)JGroupInitializer.getBasedGroupByInfofromGroupPanel(groupPanel, universe,
                                                                                                      fromDataSet.getDataSourceName(), fromDataSet.getQueryName(),
                                                                                                      fromDataSet.getBlName())[0];
                        } else {
                            exist = false;
                            break;
                        }
                    }

                    // Even when every name matches, sharing is allowed only if neither category
                    // nor series carries its own group info or special function. If sharing is
                    // refused here, the matched panels stay in sharedGroupInfo and
                    // canMergeInfoIntoParent records them for the chart.
                    if (exist) {
                        if (!chart.categoryGroupInfo.hasGroupInfo() && !chart.seriesGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null && chart.getSeriesSpecialFunction() == null)
                            canShared = true;
                        else
                            canShared = false;
                    } else {
                        // A mismatch, or running out of group panels, discards any panels matched
                        // so far, so the caller records nothing.
                        canShared = false;
                        sharedGroupInfo.clear();
                    }
                }
            }
        }
        return canShared;
    }
}
