package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * Initialize the report
 * 
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation
{

    /**
     * The report being initialized
     */
    protected JetRptReport		rptReport			= null;

    /**
     * Use the ViewCenter for keeping information when parsing the report.
     */
    protected ReportViewCenter	rptViewCenter		= null;

    /**
     * The ReportEngineEnv instance
     */
    protected ReportEngineEnvImpl rptEngineEnv			= null;

    /**
     * Link infos of the objects linking to reports, keyed by instance name.
     */
    protected Hashtable		htLinkObjectLinkInfos = new Hashtable();

    private boolean parseFlag = false;

    /**
     * System field types met while parsing
     */
    private IntVector systemFieldTypes = new IntVector();

    /**
     * Group panels of the charts, keyed by chart instance name
     */
    private Hashtable chartGroupPanels	= new Hashtable();

    private List entryList		= null;
    private final String OSF_LOG_TAG		= "[OnScreenFilter]";



    /**
     * Parses the components under o for the given data container.
     * @param o Object to process
     * @param container Current container
     * @throws JRScheduleException
     * @throws JRStopEngineException
     */
    private void parseComponent(IDataContainer parentContainer, ContainerInfo parentInfo, IDataContainer container,
            ContainerInfo containerInfo, JetObject o, boolean by360Browse) throws JRScheduleException,
    JRStopEngineException
    {

        // This walks the tree under o for one data container and resolves field, formula, link,
        // sort, group and chart names to runtime mapping names in containerInfo. parentContainer
        // and parentInfo may be null at the top level.
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() + " JEngineInitializer.parseComponent" + "...begin*************."
                    + " (For component = " + EngineTools.printObject(o) + ", container = "
                    + EngineTools.printContainerInfor(container) + ", parentContainer = "
                    + EngineTools.printContainerInfor(parentContainer) + ")");
        }

        // When they are not passed in, the container infos are looked up by instance name, so the
        // container must already be registered in the view center.
        if (containerInfo == null)
        {
            containerInfo = rptViewCenter.getContainerInfo(container.getInstName());
        }
        if (parentInfo == null)
        {
            parentInfo = parentContainer == null ? null : rptViewCenter.getContainerInfo(parentContainer.getInstName());
        }

        JetRptDataSet rptDataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

        Stack detailPanelStack = new Stack(); // nested data containers, parsed after this tree

        // itr.skipBranch drops the descendants of the current object from the walk; it is used
        // wherever a branch is parsed separately or not at all.
        TreeIterater itr = new TreeIterater(o, false);
        Vector subCols = containerInfo.getSubCols();
        Vector subRptInstNames = containerInfo.getSubRptInstNames();
        JetUUniverse uu = rptEngineEnv.getUniverse();
        // Editability is read once for the whole walk.
        boolean bContainerEditable = isEditable();

        try
        {
            long alp_nameAll = 0;
            long timeAll = 0;

            // Timings are taken only when trace level 5 is on.
            if (JRLog.isTrace(5))
            {
                alp_nameAll = System.currentTimeMillis();
            }

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(5, subName + " JEngineInitializer.parseComponent when do iterater begin..." + "  root = "
                        + EngineTools.printObject(o));
            }

            // If any detail panel between o and the container is suppressed, every object walked
            // in this call counts as lying under a suppressed panel. The climb is skipped when o
            // is the container or when the container info already carries that state.
            boolean needIgnore = containerInfo.isUnderDetailPanelSupressedTrue();
            JetObject subObj = null;
            if (!needIgnore && o != container)
            {

                JetObject parent = (JetObject) o.getParent();
                while (parent != null && parent != container)
                {
                    if (parent instanceof JetRptDetailPanel)
                    {
                        if (EngineTools.isSuppressTrue((JetRptDetailPanel) parent))
                        {
                            needIgnore = true;
                            break;
                        }
                    }

                    parent = (JetObject) parent.getParent();
                }
            }

            while ((subObj = (JetObject) itr.next()) != null)
            {
                boolean parentIgnore = needIgnore;
                if (!parentIgnore)
                {
                    boolean needIgnoreParentSelf = false;
                    if (subObj instanceof JetRptDetailPanel)
                    {
                        needIgnoreParentSelf = EngineTools.isSuppressTrue((JetRptDetailPanel) subObj);
                    }

                    // A suppressed detail panel below the root is parsed again as its own root,
                    // which marks its whole subtree as ignored, and its branch is skipped here so
                    // it is not walked twice. When the panel is the root itself, only its
                    // descendants are marked ignored; the panel node keeps parentIgnore false.
                    if (needIgnoreParentSelf)
                    {
                        if (subObj != o)
                        {
                            parseComponent(parentContainer, parentInfo, container, containerInfo, subObj, by360Browse);

                            itr.skipBranch();
                            continue;
                        }

                        // Otherwise
                        parentIgnore = false;
                        needIgnore = true;
                    }
                }

                // Inside a VCT container, an auto display type is replaced by the type the VCT
                // calculates for it, when there is one. That object is parsed as a separate root,
                // and the auto type's own branch is skipped. Outside a VCT, the auto type is
                // walked like any other object.
                if (subObj instanceof JetRptVCTDispTypeAuto)
                {
                    if (container instanceof JetRptVCTObject)
                    {
                        JetRptVCTObject vct = (JetRptVCTObject) container;
                        JetRptVCTDispTypeAuto dispTypeAuto = (JetRptVCTDispTypeAuto) subObj;

                        JetRptVCTDisplayType calculatedAutoDispType = vct.getCalculatedAutoDispType(dispTypeAuto);
                        if (calculatedAutoDispType != null)
                        {
                            subObj = calculatedAutoDispType;
                        }

                        parseComponent(parentContainer, parentInfo, container, containerInfo, subObj, by360Browse);
                        itr.skipBranch();

                        continue;
                    }
                }

                // Runtime column names of on-screen filter fields are set here only when there is
                // no filter control info provider, and always for VCT filters. Data resource type
                // 0 uses the field name as it is. Otherwise the name is resolved as a qualified
                // display name in the business logic scope, and its mapping name is used.
                if (subObj instanceof OnScreenFilter
                        && (rptEngineEnv.getFilterControlInfoProvider() == null || subObj instanceof JetRptVCTFilter))
                {
                    OnScreenFilter osf = (OnScreenFilter) subObj;
                    List entries = osf.getFilterEntries();
                    for (Iterator itrEntry = entries.iterator(); itrEntry.hasNext();)
                    {
                        OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) itrEntry.next();
                        List fields = entry.getFieldsList();
                        for (Iterator itrFld = fields.iterator(); itrFld.hasNext();)
                        {
                            OSFField oneFld = (OSFField) itrFld.next();
                            QueryInfo qi = oneFld.getQueryInfo();
                            String displayName4BL = oneFld.getFieldName();
                            if (qi.getDataResoureType() == 0)
                            {
                                oneFld.setRuntimeColumnName(displayName4BL);
                            }
                            else
                            {
                                Scope scope = new Scope(rptReport, rptEngineEnv.getUniverse(), qi);
                                DataElementInfo deInfo = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(displayName4BL);

                                String mapName = deInfo.getRefMappingName();

                                oneFld.setRuntimeColumnName(mapName);
                            }
                        }
                    }
                }

                if(subObj instanceof JetRptParamForm)
                {
                    rptViewCenter.addParamFormInstName(((JetRptParamForm)subObj).getInstName());
                }

                boolean bInstDataContainer = false;
                boolean isSelfDataContainer = false;
                if (subObj instanceof IDataContainer)
                {
                    bInstDataContainer = true;

                    // Nested data containers that pass the node check are pushed, parsed after
                    // this walk and have their branches skipped here. The exception is a crosstab
                    // bound to an HDS data set that really inherits its data: its children are
                    // walked as part of this container and its name goes into includingDC.
                    // Containers that fail the check, other than sections, are also recorded in
                    // includingDC and walked in place.
                    if (subObj != container)
                    {
                        if (checkDataContainerNode((IDataContainer) subObj, by360Browse, false))
                        {
                            ContainerDesc desc = new ContainerDesc((IDataContainer) subObj);
                            desc.setBUnderDetailPanelSupressedTrue(parentIgnore);
                            detailPanelStack.push(desc);

                            if (subObj instanceof JetRptCTCrossTab)
                            {
                                if (ReportTools.getDataSet((JetRptObject) subObj) instanceof JetRptHDSDataSet)
                                {
                                    if (!ReportTools.isRealDataInherit((IDataContainer) subObj))
                                    {
                                        itr.skipBranch();
                                        continue;
                                    }
                                    else
                                    {
                                        containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                                    }
                                }
                                else
                                {
                                    itr.skipBranch();
                                    continue;
                                }
                            }
                            else
                            {
                                itr.skipBranch();
                                continue;
                            }
                        }
                        else
                        {
                            if (!(subObj instanceof JetRptSection))
                            {
                                containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                            }
                        }
                    }
                    else
                    {
                        isSelfDataContainer = true;
                        containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                    }
                }

                // Change-by formulas are resolved only when the report is not editable. The DB
                // field's column property is picked first: CrosstabFormula for crosstab aggregate
                // fields with use type 2, other than special fields, and ColumnName otherwise.
                if (!bContainerEditable)
                {
                    IntKeyHashtable ikScrpt = subObj.getChangByF();
                    if (ikScrpt != null)
                    {
                        IntVector ivAll = ikScrpt.keys();
                        if (ivAll != null)
                        {
                            int iSize = ivAll.size();
                            Integer propIndex4DBColumnName = null;
                            String usingPrp = null;

                            if (subObj instanceof JetRptDBField)
                            {
                                if (subObj instanceof JetRptCTAggField && !(subObj instanceof JetRptCTAggSpecialField)
                                        && ((JetRptCTAggField) subObj).getUseTypeValue() == 2)
                                {
                                    usingPrp = "CrosstabFormula";
                                    propIndex4DBColumnName = (Integer) ((JetRptDBField) subObj).getPrimProp().get(usingPrp);
                                }
                                else
                                {
                                    usingPrp = "ColumnName";
                                    propIndex4DBColumnName = (Integer) ((JetRptDBField) subObj).getPrimProp().get(usingPrp);
                                }
                            }

                            ContainerInfo aisle = containerInfo;
                            for (int i = 0; i < iSize; i++)
                            {
                                int iProp = ivAll.elementAt(i);
                                String strChange = (String) ikScrpt.get(iProp);
                                // For the container's own properties whose data control type is 0,
                                // names are resolved against the parent container info instead of
                                // this one.
                                if (bInstDataContainer && ReportTools.getDataContainerLogic((IDataContainer) subObj).getDataControlType(
                                        (JetRptObject) subObj, iProp) == 0 && isSelfDataContainer)
                                {
                                    aisle = parentInfo;
                                }

                                String _propName = null;
                                //Process ColumnName property
                                if (propIndex4DBColumnName != null && propIndex4DBColumnName.intValue() == iProp)
                                {
                                    _propName = usingPrp;
                                }

                                // The crosstab formula is resolved through the crosstab the field
                                // is bound to; every other change is resolved as an ordinary
                                // mapping field. Values are upper-cased before lookup.
                                String changeResult = null;
                                if ("CrosstabFormula".equals(_propName))
                                {
                                    changeResult = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) ObjectLogicFactory.getDataContainerLogic()
                                            .getBindDataContainer(subObj), containerInfo, strChange.toUpperCase(), _propName, new SourceDesc(
                                                    true, parentIgnore), EngineConstantDef.TYPE_DISPLAY);
                                }
                                else
                                {
                                    changeResult = addMappingFld(subObj, strChange.toUpperCase(), aisle, false, _propName, new SourceDesc(true,
                                            parentIgnore), containerInfo.getParseMappingFlds());
                                }

                                // The object is updated only when the resolved name differs from
                                // the original ignoring case, so a change of case alone is not
                                // written back.
                                if (subObj instanceof JetRptObject && !changeResult.equalsIgnoreCase(strChange))
                                {
                                    // Apply the runtime value of the changed property
                                    ((JetRptObject) subObj).setChangeBy(iProp, changeResult);
                                }

                                if (propIndex4DBColumnName != null && propIndex4DBColumnName.intValue() == iProp)
                                {
                                    // Record the runtime mapping name used by this db field
                                    setRuntimeColumnName(subObj, changeResult);
                                }
                            }
                        }
                    }
                }

                // The property table is cloned so that removing entries through the values view
                // below changes only this working copy, not the object's own table. The clone is
                // shallow, so the JetProperty instances are still the object's own.
                Hashtable htProperties = (Hashtable) subObj.getProperties().clone();

                // Return value names are kept upper-cased. The provider is registered on the
                // parent container info when there is one and on this container otherwise.
                if (subObj instanceof JetRptSubReturnValue)
                {
                    String sRV = ((JetRptSubReturnValue) subObj).sNMainColumn.toUpperCase();
                    getSubRptReturnValues().add(sRV);

                    JetRptSubReturnValue returnValue = (JetRptSubReturnValue) subObj;

                    if (parentInfo == null)
                    {
                        containerInfo.addparamsHasDataProvider(sRV);
                    }
                    else
                    {
                        parentInfo.addparamsHasDataProvider(sRV);
                    }
                }

                Collection values = htProperties.values();
                if (subObj instanceof Linkable)
                {
                    Linkable linker = null;

                    if (subObj instanceof JetRptArea)
                    {
                        JetRptArea rptArea = (JetRptArea) subObj;
                        // linker stays null only for an area that is not a default-type area and
                        // whose UseDefault is true; such an area's links are not collected.
                        if (!rptArea.isDefaultTypeArea() && (rptArea.isDefaultTypeArea()
                                || ((JetBoolean) rptArea.nameToProperty("UseDefault")).booleanValue()))
                        {
                            linker = null;
                        }
                        else
                        {
                            linker = rptArea;
                        }

                    }
                    else
                    {
                        linker = (Linkable) subObj;
                    }

                    if (linker != null)
                    {
                        boolean isBLDataSource = false;
                        int iResourType = containerInfo.getDataResourceType();
                        if (iResourType == 2)
                        {
                            isBLDataSource = true;
                        }

                        Vector vResource = new Vector();
                        Hashtable htLinkValues = new Hashtable();

                        // With conditional links enabled, each item with a condition adds the
                        // resources of its condition expression. An item with a link value is
                        // keyed by the item itself. Otherwise the simple link value is keyed by
                        // the object.
                        if (linker.isEnableConditionalLink())
                        {
                            if (linker.getConditionalLinkValue() != null)
                            {
                                JetRptConditionalLinkList rptCLinkList = (JetRptConditionalLinkList) linker.getConditionalLinkValue();
                                List clinkItems = rptCLinkList.getAllConditionalLinkItems();

                                for (Iterator itr_clinks = clinkItems.iterator(); itr_clinks.hasNext();)
                                {
                                    ConditionalLinkValue.CLinkItem ci = (ConditionalLinkValue.CLinkItem) itr_clinks.next();
                                    IExpression exp = ci.getConditionExpression();

                                    if (exp != null)
                                    {
                                        List resourceList = EngineTools.getResourceListFromIExpression(exp);
                                        Vector vfinal = EngineTools
                                        .buildColNameDataResourceTypeInfo(resourceList, null, "ConditionLink_IExpression");
                                        if (vfinal != null && vfinal.size() > 0)
                                        {
                                            vResource.addAll(vfinal);
                                        }
                                    }

                                    if (ci.getLinkValue() != null)
                                    {
                                        htLinkValues.put((JetRptConditionalLinkItem) ci, ci.getLinkValue());
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (linker.getSimpleLinkValue() != null)
                            {
                                htLinkValues.put((JetRptObject) subObj, linker.getSimpleLinkValue());
                            }
                        }

                        // Keys are either the conditional link items or the object itself. A
                        // Hashtable has no fixed order, so resources are not collected in item
                        // order.
                        for (Enumeration enumKey = htLinkValues.keys(); enumKey.hasMoreElements();)
                        {
                            JetRptObject actionKeyObj = (JetRptObject) enumKey.nextElement();
                            SimpleLinkValue value = (SimpleLinkValue) htLinkValues.get(actionKeyObj);

                            boolean isHyperlinkToReport = false;

                            if (!value.isMasterDetailLinkEmpty())
                            {
                                MasterDetailLinkValue mastedetail = value.getMasterDetailLinkValue();
                                // Every master-detail condition, parameter and join column is
                                // marked so it can be dropped later when it is not a valid mapping
                                // name of this container.
                                boolean canIgnoreValid = true;

                                int itype = 0;

                                List conditions = mastedetail.getConditions();
                                if (conditions != null)
                                {
                                    for (Iterator itrCondition = conditions.iterator(); itrCondition.hasNext();)
                                    {
                                        MasterDetailLinkValue.Condition co = (MasterDetailLinkValue.Condition) itrCondition.next();
                                        ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(co.getColumnInMaster(),
                                                rptDataSet.getQueryInfo(), false, "MasterDetailLink_Condition");
                                        info.setCanIgnoreValid(canIgnoreValid);
                                        vResource.add(info);
                                    }

                                }

                                List parameters = mastedetail.getParameters();
                                if (parameters != null)
                                {
                                    for (Iterator itrParameter = parameters.iterator(); itrParameter.hasNext();)
                                    {
                                        MasterDetailLinkValue.Parameter pa = (MasterDetailLinkValue.Parameter) itrParameter.next();
                                        ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(pa.getColumnInMaster(),
                                                null, false, "MasterDetailLink_Parameter");
                                        info.setCanIgnoreValid(canIgnoreValid);
                                        vResource.add(info);
                                    }
                                }

                                MasterDetailLinkValue.Join jo = mastedetail.getJoin();
                                ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(jo.getColumnInMaster(), null,
                                        false, "MasterDetailLink_Join");
                                info.setCanIgnoreValid(canIgnoreValid);
                                vResource.add(info);
                            }

                            if (!value.isNormalLinkEmpty())
                            {
                                NormalLinkValue normalValue = value.getNormalLinkValue();
                                // Types 0 and 2 are handled as ToReportValue, types 1 and 3 as
                                // ToURLValue, and type 6 as ToContentValue; other types add
                                // nothing. Link infos are stored by instance name, so a later
                                // object with the same name replaces the earlier entry.
                                if (normalValue.getNormalLinkType() == 0
                                        || normalValue.getNormalLinkType() == 2)
                                {
                                    //Save the Container and LinkInfo to global hashtable for input parameter mapping.
                                    htLinkObjectLinkInfos.put(actionKeyObj.getInstName(), new LinkInfo(actionKeyObj));

                                    ToReportValue rValue = (ToReportValue) normalValue;
                                    List reportConditions = rValue.getTargetConditions();
                                    List reportParameters = rValue.getParameterLinks();

                                    if (reportConditions != null)
                                    {
                                        for (int iSize = 0; iSize < reportConditions.size(); iSize++)
                                        {
                                            JetRptSubLinkContainer subContainer = (JetRptSubLinkContainer) reportConditions.get(iSize);
                                            List subLinks = subContainer.getSubLinks();
                                            Vector vSubLinks = EngineTools.collectResourceListFromSubLinks(subLinks, iResourType);
                                            Vector sublinkInfos = EngineTools.buildColNameDataResourceTypeInfo(vSubLinks, null,"LinkToReport_subLink");

                                            if (sublinkInfos != null)
                                            {
                                                vResource.addAll(sublinkInfos);
                                            }
                                        }
                                    }

                                    if (reportParameters != null)
                                    {
                                        //Contain JetRptParamLink instances
                                        Vector vParamLink = EngineTools.collectResourceListFromSubLinks(reportParameters, iResourType);
                                        Vector paramInfos = EngineTools.buildColNameDataResourceTypeInfo(vParamLink, null, "LinkToReport_paramLink");
                                        if (paramInfos != null)
                                        {
                                            vResource.addAll(paramInfos);
                                        }
                                    }
                                }
                                else if (normalValue.getNormalLinkType() == 1
                                        || normalValue.getNormalLinkType() == 3)
                                {
                                    ToURLValue uValue = (ToURLValue) normalValue;
                                    List urlPatters = uValue.getURLPatterns();

                                    if (urlPatters != null)
                                    {
                                        for (Iterator itr_urls = urlPatters.iterator(); itr_urls.hasNext();)
                                        {
                                            URLPattern up = (URLPattern) itr_urls.next();

                                            if (!up.isEmpty())
                                            {
                                                // Pattern type 2 uses the BL pattern value when the
                                                // container's data resource type is 2 and the plain
                                                // pattern value otherwise. Pattern type 4 always
                                                // uses the plain value. Empty patterns and other
                                                // types add nothing.
                                                if (up.getPatternType() == 2)
                                                {
                                                    if (isBLDataSource)
                                                    {
                                                        ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                                .getBLPatternValue(), null, true, "LinkToURL_blPattern");
                                                        vResource.add(colinfo);
                                                    }
                                                    else
                                                    {
                                                        ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                                .getPatternValue(), null, false, "LinkToURL_pattern");
                                                        vResource.add(colinfo);
                                                    }
                                                }
                                                else if (up.getPatternType() == 4)
                                                {
                                                    ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                            .getPatternValue(), null, false, "LinkToURL_pattern");
                                                    vResource.add(colinfo);
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (normalValue.getNormalLinkType() == 6)
                                {
                                    ToContentValue cValue = (ToContentValue) normalValue;
                                    List contentConditions = cValue.getTargetConditions();
                                    List contentParameters = cValue.getParameterLinks();
                                    QueryInfo contentqInfo = cValue.getTargetQueryInfo();
                                    Vector otherQueryInfos = containerInfo.getOtherQueryInfos();
                                    if (otherQueryInfos == null)
                                    {
                                        otherQueryInfos = new Vector();
                                        containerInfo.setOtherQueryInfos(otherQueryInfos);
                                    }
                                    // The content target's query info is appended each time, with
                                    // no check for duplicates.
                                    otherQueryInfos.addElement(contentqInfo);
                                    if (contentConditions != null)
                                    {
                                        Vector contentSubLinkVec = EngineTools.collectResourceListFromSubLinks(contentConditions, iResourType);

                                        Vector contentSubLinkInfos = EngineTools.buildColNameDataResourceTypeInfo(contentSubLinkVec, null,
                                                "LinkToContent_subLink");

                                        if (contentSubLinkInfos != null)
                                        {
                                            vResource.addAll(contentSubLinkInfos);
                                        }
                                    }

                                    if (contentParameters != null)
                                    {
                                        Vector paramLinks = EngineTools.collectResourceListFromSubLinks(contentParameters, iResourType);
                                        Vector paramInfos = EngineTools.buildColNameDataResourceTypeInfo(paramLinks, null,
                                                "LinkToContent_paramLink");

                                        if (paramInfos != null)
                                        {
                                            vResource.addAll(paramInfos);
                                        }
                                    }
                                }
                            }

                        }

                        for (Iterator linkInfos = vResource.iterator(); linkInfos.hasNext();)
                        {
                            ColumnNameDataResourceTypeInfo info = (ColumnNameDataResourceTypeInfo) linkInfos.next();
                            String mainColumn = info.getColumnName();
                            boolean usingColName = mainColumn != null && mainColumn.trim().length() > 0;
                            boolean usingBLPorpName = info.isBLColumName();

                            // Only non-blank, non-BL names whose source allows it, namely the
                            // master-detail link columns set above, are checked against the
                            // container's mapping names. A name that fails the check is traced and
                            // left out instead of being added.
                            if (usingColName && info.canIgnoreValid() && !usingBLPorpName)
                            {
                                //Except runtime parameter
                                Vector singleFieldVector = new Vector();
                                singleFieldVector.addElement(mainColumn);

                                usingColName = isValidMappingNames(containerInfo, singleFieldVector);
                            }

                            // For crosstab aggregate and header fields, a name that starts with [,
                            // ends with ] and contains ][ after the first character, such as
                            // [A][B], is not added. Other names are added and are traced as
                            // parameters.
                            if (subObj instanceof JetRptCTAggField || subObj instanceof JetRptCTHdDBField)
                            {
                                if (mainColumn.startsWith("[") && mainColumn.endsWith("]") && mainColumn.indexOf("][") > 0)
                                {
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6, name()
                                                + "[CrosstableLink] skip addMappingFld mainColumn=" + mainColumn);
                                    }
                                    usingColName = false;
                                }
                                else
                                {
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6, name()
                                                + "[CrosstableLink] addMappingFld mainColumn=" + mainColumn + " (should be parameter)");
                                    }
                                }
                            }

                            if (usingColName)
                            {
                                addMappingFld(subObj, mainColumn, containerInfo, usingBLPorpName, info.getPropName(), new SourceDesc(false,
                                        parentIgnore), containerInfo.getParseMappingFlds());
                            }
                            else
                            {

                                if (JRLog.isTrace(6))
                                {
                                    JRLog.trace(6, name() + "[LinkReport] the mainColumn="
                                            + mainColumn + " , " + "need not be added! for o = " + subObj + ", propName = "
                                            + info.getPropName());
                                }
                            }
                        }

                    }
                }

                // Collect the mapping names used by the filters of data containers
                if (subObj instanceof IDataContainer && rptDataSet != null)
                {
                    List vCollAllNames = null;
                    String dataContainerInstName = subObj.getInstName();

					// A filter control info provider, when present, alone supplies the names;
					// otherwise they come from the container itself. Every name is tagged as
					// coming from the on-screen filter and is added with its own query info.
					IFilterControlInfoProvider fcip = rptEngineEnv.getFilterControlInfoProvider();
                    if (fcip != null)
                    {
                        IExpression filterIExp = fcip.getFilterControlExpression(dataContainerInstName);
                        List resourceList = EngineTools.getColNameResouceInfoByIExpression(filterIExp);

                        vCollAllNames = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "IFilterControlInfoProvider_ColumnName");
                    }
                    else
                    {
                        vCollAllNames = addMappingNames((IDataContainer) subObj);
                    }

                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "[OnScreenFilter][For FilterControl]"
                                + " collect mappingNames for dc:" + dataContainerInstName + "\t" + vCollAllNames);
                    }

                    if (vCollAllNames != null)
                    {
                        for (Iterator ituFml = vCollAllNames.iterator(); ituFml.hasNext();)
                        {
                            ColumnNameDataResourceTypeInfo info = (ColumnNameDataResourceTypeInfo) ituFml.next();

                            boolean usingBLPorpName = info.isBLColumName();

                            SourceDesc desc = new SourceDesc(true, parentIgnore);
                            desc.setComeFromOnScreenFilter(true);

                            QueryInfo qi = info.getQueryInfo();
                            add(subObj, info.getColumnName(), containerInfo, qi, usingBLPorpName, null, desc, containerInfo.getParseMappingFlds());
                        }
                    }
                }

                for (Enumeration enmtr = htProperties.keys(); enmtr.hasMoreElements();)
                {
                    JetProperty jpDest = (JetProperty) htProperties.get(enmtr.nextElement());
                    // A null here is an entry removed through the values view while column and BL
                    // properties are swapped. Query components take part only when a property is
                    // changed by a formula, a BL item or another object; their static properties
                    // are skipped.
                    if (jpDest == null || (subObj instanceof JetRptQueryComponent && !jpDest.isChangeByOther()
                            && !jpDest.isChangeByBL() && !jpDest.isChagneByFmtt()))
                    {

                        continue;
                    }

                    if (subObj instanceof JetRptCTAggInfo)
                    {
                        continue;
                    }

                    String propertyName = jpDest.getName();
                    // A property governed by UseDefault on an area, area DB text or area text is
                    // skipped while UseDefault is on; for JetRptArea this applies only to areas
                    // that are not default-type areas. Auto values of the current report are
                    // skipped as well.
                    boolean isUseDefault = subObj instanceof JetRptArea ? (!((JetRptArea) subObj).isDefaultTypeArea() && (((JetBoolean) ((JetRptArea) subObj)
                            .nameToProperty("UseDefault")).booleanValue() && JetRptArea
                            .getUseDefaultCtrlPropNames().contains(propertyName)))
                            : subObj instanceof JetRptAreaDBText ? ((JetBoolean) ((JetRptAreaDBText) subObj)
                                    .nameToProperty("UseDefault")).booleanValue()
                                    && JetRptAreaDBText.getUseDefaultCtrlPropNames().contains(propertyName) : subObj instanceof JetRptAreaText
                                            && ((JetBoolean) ((JetRptAreaText) subObj)
                                            .nameToProperty("UseDefault")).booleanValue()
                                            && JetRptAreaText.getUseDefaultCtrlPropNames().contains(propertyName);

                    boolean isCurReportAutoValue = jpDest.isCurrentAutoValue();
                    if (isUseDefault || isCurReportAutoValue)
                    {
                        continue;
                    }

                    String sourceColNames = null;

                    // Dynamic change attribute value
                    if (jpDest.isChangeByOther() || jpDest.isChangeByBL() || jpDest.isChagneByFmtt())
                    {
                        // When more than one source is set, a formula wins over a BL item, and a
                        // BL item wins over another object. The branch always ends with continue,
                        // so a dynamically changed property never reaches the static column
                        // handling below.
                        ContainerInfo containerInfoForControl = containerInfo;
                        // For the container's own properties whose data control type is 0, the
                        // parent container info is used.
                        if (bInstDataContainer && ReportTools.getDataContainerLogic((IDataContainer) subObj).getDataControlType(
                                (JetRptObject) subObj, propertyName) == 0 && isSelfDataContainer)
                        {
                            containerInfoForControl = parentInfo;
                        }

                        String dataValue = null;
                        if (jpDest.isChagneByFmtt())
                        {
                            dataValue = (String) jpDest.getChangeByFmtt();
                            sourceColNames = addMappingFld(subObj, dataValue.toUpperCase(), containerInfoForControl, false, propertyName, new SourceDesc(
                                    true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            // For crosstab aggregate and header fields, each formula is recorded
                            // once per field in ctFldToFml. If the property is also changed by
                            // another object with type 1 inside a crosstab, that header display
                            // name is mapped too, and the pair of display name and runtime name is
                            // kept.
                            if (subObj instanceof JetRptCTAggField || subObj instanceof JetRptCTHdDBField)
                            {
                                Vector fml_with_ctAgg_ctHd = (Vector) containerInfoForControl.ctFldToFml.get(subObj.getInstName());
                                if (fml_with_ctAgg_ctHd == null)
                                {
                                    fml_with_ctAgg_ctHd = new Vector();
                                    containerInfoForControl.ctFldToFml.put(subObj.getInstName(), fml_with_ctAgg_ctHd);
                                }

                                if (!fml_with_ctAgg_ctHd.contains(jpDest.getChangeByFmtt()))
                                {
                                    fml_with_ctAgg_ctHd.add(jpDest.getChangeByFmtt());
                                }

                                if (jpDest.isChangeByOther() && jpDest.getChangeByOtherType() == 1
                                        && containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    JetRptCTCrossTab ctab = (JetRptCTCrossTab) containerInfoForControl.container;
                                    String runtimeDisplayHdFld = ((String) jpDest.getChangeByObject()).toUpperCase();

                                    String newMapp = addCrossTabMappingFld(subObj, ctab, containerInfoForControl, runtimeDisplayHdFld,
                                            propertyName, new SourceDesc(true, parentIgnore), EngineConstantDef.TYPE_CONTROL);

                                    // Map the display name to the runtime column name
                                    containerInfoForControl.getCTFMapDisplayNameWithRuntimeColName().put(runtimeDisplayHdFld, newMapp);
                                }
                            }
                        }
                        else if (jpDest.isChangeByBL())
                        {
                            dataValue = (String) jpDest.getChangeByBL();
                            String srcVlue_upper = dataValue.toUpperCase();
                            // BL type 0 is mapped as a BL mapping field. Type 1 goes through the
                            // crosstab when the container is one. Other types leave sourceColNames
                            // null, so no runtime name is set.
                            if (jpDest.getChangeByBLType() == 0)
                            {
                                sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, true, propertyName,
                                        new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            }
                            else if (jpDest.getChangeByBLType() == 1)
                            {

                                if (containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) containerInfoForControl.container,
                                            containerInfoForControl, srcVlue_upper, propertyName, new SourceDesc(true, parentIgnore),
                                            EngineConstantDef.TYPE_CONTROL);
                                }
                                else
                                {
                                    sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, true, propertyName, new SourceDesc(
                                            true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                                }
                            }
                        }
                        else if (jpDest.isChangeByOther())
                        {
                            dataValue = (String) jpDest.getChangeByObject();
                            String srcVlue_upper = dataValue.toUpperCase();
                            // Type 0 is mapped as a plain mapping field, and type 1 goes through
                            // the crosstab when the container is one. Other types map nothing.
                            if (jpDest.getChangeByOtherType() == 0)
                            {
                                sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, false, propertyName,
                                        new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            }
                            else if (jpDest.getChangeByOtherType() == 1)
                            {
                                if (containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) containerInfoForControl.container,
                                            containerInfoForControl, srcVlue_upper, propertyName, new SourceDesc(true, parentIgnore),
                                            EngineConstantDef.TYPE_CONTROL);
                                }
                                else
                                {
                                    sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, false, propertyName,
                                            new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                                }
                            }
                        }

                        if (sourceColNames != null)
                        {
                            // Set the mappingName to the JetProperty
                            setRuntimeColumnName(jpDest, sourceColNames);
                        }

                        continue;
                    }

                    // Only column and BL column properties go further; everything else is skipped
                    // here.
                    if (!(jpDest instanceof JetColumnable) && !(jpDest instanceof JetBLColumnable))
                    {
                        // A page start also parses its page panel
                        if (jpDest instanceof JetQualifyReference && subObj instanceof JetRptPageStart)
                        {
                            // The page panel is parsed as its own root under the same container,
                            // once for each qualify reference property of the page start.
                            parseComponent(parentContainer, parentInfo, container, containerInfo, ((JetRptPageStart) subObj).getPagePanel(),
                                    by360Browse);
                        }

                        continue;
                    }

                    boolean sublinkParamLink = false;
                    boolean cannotTreatAsMappingName = false;

                    // The Parameter property of a JetRptRefParameterField is skipped
                    if (subObj instanceof JetRptRefParameterField && propertyName.equals("Parameter"))
                    {
                        continue;
                    }

                    boolean isBL = false;
                    JetProperty addPorp = null;

                    if (jpDest instanceof JetColumnable)
                    {
                        // transfer JetColumnable to JetBLColumnable
                        JetProperty jp = ReportTools.getBLPropertyUseColumnName(subObj, jpDest.getName());

                        if (jp != null)
                        {
                            addPorp = jp;
                            isBL = true;
                            jpDest = jp;
                            // Removing the BL property through the values view is allowed here
                            // because the Hashtable key enumeration is not fail-fast. When the
                            // enumeration later reaches that key, get returns null and the null
                            // check at the top of this loop skips it, so the property is handled
                            // only once, under its BL form.
                            values.remove(jpDest);
                            propertyName = jpDest.getName();
                        }
                    }
                    else if (jpDest instanceof JetBLColumnable)
                    {
                        // A BL property that is not in use is skipped before its column
                        // counterpart is removed, so the counterpart is still enumerated.
                        if (ReportTools.useProperty(jpDest) == false)
                        {
                            continue;
                        }

                        isBL = true;

                        // When the BL property is in use, its column counterpart is removed from
                        // the working copy so that only the BL name is mapped.
                        String colPrpName = ColumnableMapping.getColumnNameByBLColumnName(subObj, propertyName);
                        if (colPrpName != null)
                        {
                            JetProperty jp = subObj.nameToProperty(colPrpName);
                            if (jp != null)
                            {
                                values.remove(jp);
                            }
                        }
                    }

                    if ((jpDest instanceof JetColumnName) || (jpDest instanceof JetBLColumnName))
                    {
                        String dataValue = jpDest.toString();
                        boolean notSubLink = true;
                        sourceColNames = dataValue;
                        // An empty value maps nothing; sourceColNames keeps the empty value, which
                        // is still written to a DB field's runtime column name below.
                        if (dataValue != null && dataValue.length() != 0)
                        {
                            JetContainable parent = subObj.getParent();
                            boolean sameNameParamLink = false;

                            if (subObj instanceof JetRptSubLink)
                            {
                                notSubLink = false;
                                // A sub link whose parent is a data container other than a
                                // subreport is resolved against the parent container info, and its
                                // sub column is recorded as a provided parameter of this
                                // container. All other sub links are treated as parameter links to
                                // a subreport.
                                if ((parent instanceof IDataContainer && !(parent instanceof JetRptSubReport)))
                                {
                                    addMappingFld(subObj, dataValue, parentInfo, false, null, new SourceDesc(notSubLink, parentIgnore),
                                            parentInfo.getParseMappingFlds());
                                    cannotTreatAsMappingName = true;

                                    String subColumn = ((JetRptSubLink) subObj).sNSubColumn;
                                    if (subCols == null)
                                    {
                                        subCols = new Vector();
                                        containerInfo.setSubCols(subCols);
                                    }
                                    ReportTools.addMappingNames(subCols, subColumn);

                                    containerInfo.addparamsHasDataProvider(subColumn);
                                }
                                else
                                {
                                    sublinkParamLink = true;

                                    if (parent instanceof JetRptSubReport && subObj instanceof JetRptParamLink)
                                    {
                                        String dataset_sreports = ((JetRptSubReport) parent).reportSet.get();

                                        int mapType = ((JetRptParamLink) subObj).iNIsColumn;
                                        String sNameParameterField = ((JetRptParamLink) subObj).sNSubColumn.toUpperCase();

                                        if (mapType > 0)
                                        {
                                            // The first data set recorded for a parameter name
                                            // wins. Links with type 5 never record one.
                                            if (getParamToSubRpt().get(sNameParameterField) == null && mapType != 5)
                                            {
                                                getParamToSubRpt().put(sNameParameterField, dataset_sreports);
                                            }

                                            Map gpFieldMap = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping(
                                                    (JetRptSubReport) parent);
                                            // The first parameter link of a data set stores a copy
                                            // of the subreport's group field map, its
                                            // paramListAuto and its import values. Later links for
                                            // the same data set only add group field keys that are
                                            // still missing; existing entries and the first
                                            // subreport's parameter settings are kept.
                                            Object group = getSubRptAvlGrp().get(dataset_sreports);
                                            if (group == null)
                                            {
                                                getSubRptAvlGrp().put(dataset_sreports, new Hashtable(gpFieldMap));

                                                getSubRptParamListAuto().put(dataset_sreports, ((JetRptSubReport) parent).paramListAuto);
                                                getSubRptImpParmVal().put(dataset_sreports, ((JetRptSubReport) parent).importParamValues.get());
                                            }
                                            else
                                            {
                                                // Add the missing group field mappings
                                                Map oldSubGpFieldMap = (Map) group;
                                                Object[] gKeys = gpFieldMap.keySet().toArray(new Object[] {});
                                                for (int gIndex = 0; gIndex < gKeys.length; gIndex++)
                                                {
                                                    if (!oldSubGpFieldMap.containsKey(gKeys[gIndex]))
                                                    {
                                                        oldSubGpFieldMap.put(gKeys[gIndex], gpFieldMap.get(gKeys[gIndex]));
                                                    }
                                                }
                                            }
                                        }

                                        // The list for a data set can hold the same parameter name
                                        // more than once, while getSubRptLinkParams keeps each
                                        // name only once.
                                        Vector oldv = (Vector) getSubRptParams().get(dataset_sreports);
                                        if (oldv == null)
                                        {
                                            oldv = new Vector();
                                            getSubRptParams().put(dataset_sreports, oldv);
                                        }

                                        oldv.addElement(sNameParameterField);

                                        if (!getSubRptLinkParams().contains(sNameParameterField))
                                        {
                                            getSubRptLinkParams().add(sNameParameterField);
                                        }

                                        // This flag lets the value be kept below, even when it is
                                        // not a mapping name, if it names a catalog parameter.
                                        if (sNameParameterField != null && sNameParameterField.equalsIgnoreCase(dataValue))
                                        {
                                            // The sub column equals the mapping name, like: @p=@p
                                            sameNameParamLink = true;
                                        }
                                    }
                                }
                            }
                            else if (subObj instanceof JetRptCTHdDBField)
                            {
                                // Only the Orderby property of a crosstab header is handled here.
                                // It is mapped, stored by depth and then kept out of the generic
                                // mapping step.
                                if (propertyName.equalsIgnoreCase("Orderby"))
                                {
                                    JetRptCTHdDBField ct_hd = (JetRptCTHdDBField) subObj;
                                    String DSName = ((JetRptCTCrossTab) ct_hd.getParent()).getInstName();
                                    String ft_ctp_rtName = null;
                                    String head = "";

                                    Vector actOnVct = null;
                                    if (ct_hd.isXheader.get())
                                    {
                                        String prefix = head + (ft_ctp_rtName = DataContainerDirectInfo.CROSSTAB_COL_SORTBY);

                                        actOnVct = containerInfo.getCrossTablColSortBys();
                                        if (actOnVct == null)
                                        {
                                            actOnVct = new Vector();
                                            containerInfo.setCrossTablColSortBys(actOnVct);
                                        }
                                    }
                                    else
                                    {
                                        String prefix = head + (ft_ctp_rtName = DataContainerDirectInfo.CROSSTAB_ROW_SORTBY);

                                        actOnVct = containerInfo.getCrossTablRowSortBys();
                                        if (actOnVct == null)
                                        {
                                            actOnVct = new Vector();
                                            containerInfo.setCrossTablRowSortBys(actOnVct);
                                        }
                                    }

                                    // Sort-bys are stored by header depth, and the list grows to
                                    // fit. For example, depth 2 with a list of size 1 grows it to
                                    // size 3 and writes slot 2; slot 1 stays null until that depth
                                    // is met.
                                    final int ft_ct_orderby_size = ct_hd.depth.get();
                                    if (ft_ct_orderby_size >= actOnVct.size())
                                    {
                                        actOnVct.setSize(ft_ct_orderby_size + 1);
                                    }

                                    sourceColNames = addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(
                                            notSubLink, parentIgnore), containerInfo.getParseMappingFlds());
                                    actOnVct.setElementAt(sourceColNames, ft_ct_orderby_size);

                                    cannotTreatAsMappingName = true;
                                }
                            }
                            else if (subObj instanceof JetRptCTAggField)
                            {
                                JetRptCTAggField ct_filed_aggfield = (JetRptCTAggField) subObj;

                                // For crosstab aggregate fields with use type 2, the formula is
                                // mapped through the bound crosstab and the column properties are
                                // skipped entirely. With other use types, no formula is mapped
                                // here.
                                if (propertyName.equalsIgnoreCase("CrosstabFormula"))
                                {
                                    if (ct_filed_aggfield.getUseTypeValue() == 2)
                                    {
                                        sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) ObjectLogicFactory
                                                .getDataContainerLogic().getBindDataContainer(ct_filed_aggfield), containerInfo,
                                                dataValue.toUpperCase(), propertyName, new SourceDesc(notSubLink, parentIgnore),
                                                EngineConstantDef.TYPE_DISPLAY);
                                    }
                                    cannotTreatAsMappingName = true;
                                }
                                else if ((propertyName.equalsIgnoreCase("ColumnName") || //
                                        propertyName.equalsIgnoreCase("blColumnName"))
                                        && ct_filed_aggfield.getUseTypeValue() == 2)
                                {
                                    continue;
                                }
                            }

                            // For non-BL parameter links, a value that is not a valid mapping name
                            // is treated as a parameter and not mapped. The exception is a
                            // same-name link whose value is a parameter in the catalog; such names
                            // are kept once each in pNameInParamLink.
                            if (sublinkParamLink && isBL == false)
                            {
                                Vector vResource = new Vector();

                                if (dataValue != null && !dataValue.trim().equals(""))
                                {
                                    vResource.addElement(dataValue);
                                }

                                boolean needValidPN = isValidMappingNames(containerInfo, vResource);

                                if (needValidPN == false)
                                {
                                    if (sameNameParamLink)
                                    {
                                        JetUResourceEntity entity = null;
                                        if (uu != null)
                                        {
                                            entity = uu.getAnyResourceByName(dataValue);
                                        }

                                        if (entity != null && entity instanceof JetUParameter)
                                        {
                                            if (containerInfo.pNameInParamLink == null)
                                            {
                                                containerInfo.pNameInParamLink = new Vector();
                                            }

                                            if (!containerInfo.pNameInParamLink.contains(dataValue))
                                            {
                                                containerInfo.pNameInParamLink.addElement(dataValue);
                                            }

                                            if (JRLog.isTrace(6))
                                            {
                                                JRLog.trace(6, name() + " the mappingName " + dataValue
                                                        + " is parameterLink, like: @p=@p, can find in catalog. "
                                                        + "Add it into mappingName list. " + "DataContainer [" + container.getInstName()
                                                        + "] , Objectject: " + subObj.getInstName() + ", prop: " + propertyName);
                                            }
                                        }
                                        else
                                        {
                                            cannotTreatAsMappingName = true;
                                        }
                                    }
                                    else
                                    {
                                        // Ignoring parameter
                                        cannotTreatAsMappingName = true;
                                    }
                                }
                            }

                            if (!cannotTreatAsMappingName)
                            {
                                sourceColNames = addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(
                                        notSubLink, parentIgnore), containerInfo.getParseMappingFlds());
                            }
                        }

                        // DB fields get a runtime column name even when the value was not mapped;
                        // in that case it is the original value or the crosstab result.
                        if (subObj instanceof JetRptDBField && (propertyName.equals("ColumnName")
                                || propertyName.equals("BLColumnName")))
                        {
                            // Put the mappingName into the runtime column name property
                            setRuntimeColumnName((JetRptDBField) subObj, sourceColNames);
                        }

                        continue;
                    }

                    // Beyond single column names, only vector properties are mapped. The column
                    // properties of filter controls are left out.
                    if (!(jpDest instanceof JetVector)
                            || (subObj instanceof JetRptFilterControl && (propertyName.equalsIgnoreCase("ColumnName") || propertyName
                                    .equalsIgnoreCase("BLColumnName"))))
                    {
                        continue;
                    }

                    Vector v = ((JetVector) jpDest).get();
                    if (subObj instanceof JetRptGroupPanel || subObj instanceof JetRptChartPlatform || subObj instanceof JetRptMap)
                    {
                        // For BL properties, the BL counterpart of SortBy is compared instead.
                        String sortbyName = "SortBy";
                        if (isBL)
                        {
                            sortbyName = ColumnableMapping.getBLColumnNameByColumnName(subObj, sortbyName);
                        }

                        if (propertyName.equals(sortbyName) || propertyName.endsWith(sortbyName))
                        {
                            // The sort-by of group panels, charts and maps is handled separately below
                            cannotTreatAsMappingName = true;
                        }
                    }

                    // In a parameter link, the whole vector is skipped when its names are not
                    // valid mapping names.
                    if (sublinkParamLink && !isValidMappingNames(containerInfo, v))
                    {
                        cannotTreatAsMappingName = true;
                    }

                    if (!cannotTreatAsMappingName)
                    {
                        String blVecPrpName = "Value";
                        String colVecPrpName = "SortBy";
                        boolean sortByPrp = false;
                        if ((subObj instanceof JetRptSectionObject || subObj instanceof JetRptNewTable)
                                && (propertyName.equals(colVecPrpName) || propertyName.endsWith(colVecPrpName)))
                        {
                            sortByPrp = true;
                        }

                        if (isBL)
                        {
                            blVecPrpName = ColumnableMapping.getBLColumnNameByColumnName(subObj, blVecPrpName);
                        }

                        // When a VCT filter has no BL counterpart of Value, BLColumnNameList is
                        // matched instead.
                        if (subObj instanceof JetRptVCTFilter && blVecPrpName == null)
                        {
                            blVecPrpName = "BLColumnNameList";
                        }

                        // Each element is upper-cased. Value and sort-by elements are mapped with
                        // this object as owner; other vector elements are mapped with no owner.
                        for (int idc = 0; idc < v.size(); idc++)
                        {
                            String dataValue = v.elementAt(idc).toString().toUpperCase();
                            if (dataValue != null && dataValue.length() != 0)
                            {
                                if (propertyName.equals(blVecPrpName) || sortByPrp)
                                {
                                    addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(true, parentIgnore),
                                            containerInfo.getParseMappingFlds());
                                }
                                else
                                {
                                    if (isBL && JRLog.isTrace(5))
                                    {
                                        JRLog.trace(5, name()
                                                + " In JEngineInitializer.parseComponent"
                                                + "...parse vector bl property (it is not blSortBy or blValue,"
                                                + "or BLColumnNameList), pls note o is null." + "  for: "
                                                + EngineTools.printContainerInfor(container) + ", bBL = " + isBL + "; cName = " + dataValue
                                                + "; pName = " + propertyName);
                                    }
                                    addMappingFld(null, dataValue, containerInfo, isBL, propertyName, new SourceDesc(true, parentIgnore),
                                            containerInfo.getParseMappingFlds());

                                }
                            }
                        }
                    }

                }

                // A browse sort container is registered only outside 360 browse, and only when its
                // parent supports browse actions and it has at least one child.
                if (!by360Browse && subObj instanceof JetRptSortContainer)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetObject parent = (JetObject) subObj.getParent();
                    if (ReportTools.supportBrowseAction(parent))
                    {
                        JetRptSortContainer sortc = (JetRptSortContainer) subObj;
                        Vector sortCollection = sortc.getChildren();

                        JetRptGroupPanel groupPanel = null;
                        Vector sortFields = null;
                        if (sortCollection.size() > 0)
                        {
                            rptEngineEnv.setBrowsSortContainer(parent.getInstName(), sortc);
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }

                if (subObj instanceof JetRptDBField)
                {
                    JetUResourceEntity fmlEntry = null;
                    // The runtime column name resolved above is used to find the field's summary
                    // entry. It is also the name stored in the UTF8 list and in the summary info.
                    String prevFmtParamName = ((JetRptDBField) subObj).runtimeColumnName.get();
                    Object resource = addDynamicSummary(containerInfo, prevFmtParamName);
                    if (resource instanceof JetUResourceEntity)
                    {
                        fmlEntry = (JetUResourceEntity) resource;
                    }

                    Vector vUTF8 = containerInfo.getVUTF8Col();
                    if (vUTF8 == null)
                    {
                        vUTF8 = new Vector();
                        containerInfo.setVUTF8Col(vUTF8);
                    }

                    // A format name starting with UTF8, in any case, puts the column in the UTF8
                    // list.
                    if (((JetRptDBField) subObj).sNFormat.toUpperCase().startsWith("UTF8"))
                    {
                        vUTF8.addElement(prevFmtParamName);
                    }

                    // No-cache fields are not saved, except inside a report body, paragraph, text
                    // box, tabular or tabular cell. Otherwise, a formula field is not saved when
                    // it is global, is a sum, uses page variables, uses next or previous, or is
                    // called with no record.
                    if (isNoCacheValue((JetRptDBField) subObj))
                    {
                        if (!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
                                && !(container instanceof JetRptTextBox)
                                && !(container instanceof JetRptTabular)
                                && !(container instanceof JetRptTabularCell))
                        {
                            ((JetRptDBField) subObj).setSaved(false);
                        }
                    }
                    else if (fmlEntry != null && fmlEntry instanceof JetUFormula)
                    {
                        boolean beSave = false;
                        // A NullPointerException while building the formula is logged as a syntax
                        // error, and the field stays saved.
                        try
                        {
                            JetRptFormula fml = new JetRptFormula();

                            fml.setDataSource(((JetUFormula) fmlEntry).getDatabase());
                            fml.setName(((JetUFormula) fmlEntry).getResourceName());
                            fml.setExpression(((JetUFormula) fmlEntry).getExpression());
                            fml.setFormulaInfo(((JetUFormula) fmlEntry).formulainfo);
                            fml.setColDesc(((JetUFormula) fmlEntry).getColDesc());

                            beSave = (fml.isGlobal() || fml.isSumFormula() || fml.usePageVars() || fml.isNextPrev() || fml
                                    .isNoRecordCalled());
                        }
                        catch (NullPointerException nil)
                        {
                            if (JRLog.isError(3))
                            {
                                JRLog.error(
                                        3,
                                        "The formula [" + prevFmtParamName
                                                + "] has syntax errors when processing setBeSave for formula.");
                            }

                        }

                        if (beSave)
                        {
                            ((JetRptDBField) subObj).setSaved(false);
                        }
                    }
                    else if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                    {
                        // A DB field bound to a parameter fails with user error 225017, which is
                        // rethrown as a JRScheduleException for the container.
                        throw new UserException(225017, new String[] { ((JetUParameter) fmlEntry).getResourceName() }, null);
                    }

                    Hashtable fldSummaryInfo = containerInfo.getFldSummaryInfo();
                    if (fldSummaryInfo == null)
                    {
                        fldSummaryInfo = new Hashtable();
                        containerInfo.setFldSummaryInfo(fldSummaryInfo);
                    }

                    // Summary info is keyed by the field object and holds its runtime column name.
                    fldSummaryInfo.put(subObj, ((JetRptDBField) subObj).runtimeColumnName.get());
                }
                else if (subObj instanceof JetRptParameterField)
                {
                    JetUResourceEntity entity = null;

                    Object o1 = getResourceEntity(containerInfo, null, ((JetRptParameterField) subObj).sNParameter, false);
                    if (o1 instanceof JetUResourceEntity)
                    {
                        entity = (JetUResourceEntity) o1;
                    }

                    // A parameter field bound to a formula fails with the same user error.
                    if (entity != null && entity instanceof JetUFormula)
                    {
                        throw new UserException(225017, new String[] { ((JetUFormula) entity).getResourceName() }, null);
                    }

                    if (JRLog.isTrace(5))
                    {
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "
                                + EngineTools.printObject(subObj));
                    }
                }
                else if (subObj instanceof JetRptGroupFilter)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    // A leading @ or : is dropped, and then one pair of surrounding double quotes.
                    // For example, @"Total" becomes Total and :Total becomes Total; a quoted name
                    // without the prefix is kept as it is.
                    String exp2 = ((JetRptGroupFilter) subObj).exp2.get();
                    if (exp2.startsWith("@") || exp2.startsWith(":"))
                    {
                        exp2 = exp2.substring(1);
                        if (exp2.startsWith("\"") && exp2.endsWith("\""))
                        {
                            exp2 = exp2.substring(1, exp2.length() - 1);
                        }
                    }

                    JetUResourceEntity fmlEntry = null;
                    Object resource = getResourceEntity(containerInfo, null, exp2, false);
                    if (resource instanceof JetUResourceEntity)
                    {
                        fmlEntry = (JetUResourceEntity) resource;
                    }
                    // The filter value is added as a mapping field only when it names a resource
                    // entity.
                    if (fmlEntry != null)
                    {
                        addMappingFld(subObj, exp2, containerInfo, false, null, new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();

                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptGroupPanel)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptGroupPanel rptGQP = (JetRptGroupPanel) subObj;

                    // A sort set from outside for this group panel is mapped only when it is
                    // valid.
                    SortInfo sf = getSortInfoByOther(rptGQP.getInstName());
                    if (sf != null && sf.isValid())
                    {
                        addMappingFld(subObj, sf.getSortBy(), containerInfo, false, null, new SourceDesc(true, parentIgnore), containerInfo
                                .getParseMappingFlds());
                    }

                    // For panels other than the report panel, a group-by that names a catalog
                    // parameter is recorded in groupParams.
                    if (!(rptGQP instanceof JetRptReportPanel))
                    {
                        JetUResourceEntity fmlEntry = null;
                        String propertyValueUpper_sBLGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(rptGQP, uu,
                                containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName)[0];
                        Object resource = getResourceEntity(containerInfo, null, propertyValueUpper_sBLGroupBy, false);

                        if (resource instanceof JetUResourceEntity)
                        {
                            fmlEntry = (JetUResourceEntity) resource;
                        }

                        if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                        {
                            // Temp remember the group parameter
                            containerInfo.groupParams.addElement(propertyValueUpper_sBLGroupBy);
                        }
                    }

                    // The BL sort-by property is used when the panel has one; otherwise the plain
                    // sortBy values are used.
                    JetProperty jpSortBy = ReportTools.getBLPropertyUseColumnName(rptGQP, "SortBy");
                    Vector sortByColNames = new Vector();
                    boolean bBLSortBy = false;
                    Vector sortByVec = null;

                    if (jpSortBy != null)
                    {
                        sortByVec = ((JetVector) jpSortBy).get();
                        bBLSortBy = true;

                    }
                    else
                    {
                        // Put the normal sortBy Properties
                        sortByVec = rptGQP.sortBy.get();
                    }

                    String dataValue_upper = null;
                    if (sortByVec != null)
                    {
                        sortByColNames.setSize(sortByVec.size());

                        for (int idx = 0; idx < sortByVec.size(); idx++)
                        {
                            dataValue_upper = sortByVec.elementAt(idx).toString().toUpperCase();
                            String mappingName = addMappingFld(rptGQP, dataValue_upper, containerInfo, bBLSortBy,
                                    (bBLSortBy) ? jpSortBy.getName() : "SortBy", new SourceDesc(true, parentIgnore), containerInfo
                                    .getParseMappingFlds());

                            // Each upper-cased sort-by name is recorded with its mapping name for
                            // this panel.
                            containerInfo.setRunTimeSotByFields(rptGQP.getInstName(), dataValue_upper, mappingName);
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptMap)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptMap map = (JetRptMap) subObj;
                    JetUResourceEntity fmlEntry = null;
                    String sBLGroupBy = null;
                    String sGroupBy = null;

                    String[] groupInfos = JGroupInitializer.getBasedGroupByInfofromMap(map, uu, containerInfo.dataSourceName,
                            containerInfo.uQueryName, containerInfo.blName);
                    sGroupBy = groupInfos[0];
                    sBLGroupBy = groupInfos[1];

                    // A map with an empty group-by gets no group info node. A group-by that is a
                    // catalog parameter is recorded in groupParams.
                    boolean normalGroupBox = sGroupBy != null && sGroupBy.length() != 0;
                    if (normalGroupBox)
                    {
                        Object resource = getResourceEntity(containerInfo, null, sGroupBy, false);
                        if (resource instanceof JetUResourceEntity)
                        {
                            fmlEntry = (JetUResourceEntity) resource;
                        }
                        if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                        {
                            // Temp remember the group parameter
                            containerInfo.groupParams.addElement(sGroupBy);
                        }
                    }

                    SpecialFunction sc = null;

                    if (map.getSpecialFunction() != null)
                    {
                        sc = map.getSpecialFunction();
                    }
                    // This empty node is the root of the container's group chain, and the map's
                    // group node is created under it. The root becomes the container's group info
                    // only when the map is the container being parsed.
                    GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetRptMap) null, (SpecialFunction) null, "",
                            (GroupStructionInfo) null);

                    JetRptMap jetMap = null;
                    if (normalGroupBox)
                    {
                        GroupStructionInfo gpInfo = new GroupStructionInfo(sGroupBy, sBLGroupBy, map, sc, map.getInstName()
                                + GroupStructionInfo.KEYNAME_MAP, next);
                        boolean bBL = false;
                        JetProperty jp = ReportTools.getBLPropertyUseColumnName(map, "SortBy");
                        if (jp != null)
                        {
                            bBL = true;
                        }

                        registerGroupInfo(gpInfo, containerInfo, bBL, parentIgnore, subObj);
                    }

                    if (containerInfo.container.getInstName().equals(map.getInstName()))
                    {
                        containerInfo.setGroupInfo(next);
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptMap. o = " + EngineTools.printObject(subObj)
                                + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }

                }
                else if (subObj instanceof JetRptSettingByObject)
                {
                    JetRptSettingByObject setByObj = (JetRptSettingByObject) subObj;
                    List orgList = setByObj.getBoundFieldNames();
                    List newList = new Vector();
                    // Names are mapped as BL names unless the data resource type is 0. Each object
                    // maps under its own property name, which includes its instance name.
                    boolean bNotTier21 = (containerInfo.getDataResourceType() != 0);
                    for (Iterator itrOrg = orgList.iterator(); itrOrg.hasNext();)
                    {
                        String Orgname = (String) itrOrg.next();
                        String Newname = addMappingFld(subObj, Orgname, containerInfo, bNotTier21, "GeoMap_BoundedFlds" + subObj.getInstName(),
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());

                        newList.add(Newname);
                    }

                    // The runtime names are stored only when they differ from the current ones;
                    // when they are equal, the runtime list is set to null. Color-by and shape-by
                    // objects also add them to the names needed before filtering.
                    if (!newList.equals(setByObj.getRuntimeBoundFieldNames()))
                    {
                        setByObj.setRuntimeBoundFieldNames(newList);
                    }
                    else
                    {
                        setByObj.setRuntimeBoundFieldNames(null);
                    }

                    if (subObj instanceof JetRptColorByObject || subObj instanceof JetRptShapeByObject)
                    {
                        containerInfo.getRuntimeColsNamesBeforeFilter_parse().addAll(newList);
                    }
                }
                else if (subObj instanceof JetRptSubReport)
                {
                    JetRptSubReport subreport = (JetRptSubReport) subObj;
                    if (subRptInstNames == null)
                    {
                        subRptInstNames = new Vector();
                        containerInfo.setSubRptInstNames(subRptInstNames);
                    }
                    subRptInstNames.addElement(subreport.getInstName());
                }
                else if (subObj instanceof JetRptChartPlatform)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptChartPlatform chart = (JetRptChartPlatform) subObj;

                    // isBVData decides whether every chart field name is mapped as a BL name.
                    boolean bValueBLColumnName = chart.isBVData.get();
                    String dataValue_upper = null;
                    ChartDefinition def = chart.getChartDefinition();

                    if (def.isHeatMapChart())
                    {
                        dataValue_upper = addMappingFld(subObj, chart.hmSizeBySummary.get().toUpperCase(), containerInfo, bValueBLColumnName,
                                "HMChartSizeBySummary", new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                        // A null mapping sets the runtime size summary to an empty string, and the
                        // color summary below follows the same rule. Only the color summary is
                        // added to the names needed before filtering.
                        if (dataValue_upper != null)
                        {
                            if (!dataValue_upper.equals(chart.runtimeHMSizeBySummary.get()))
                            {
                                chart.runtimeHMSizeBySummary.set(dataValue_upper);
                            }

                        }
                        else
                        {
                            chart.runtimeHMSizeBySummary.set("");
                        }

                        dataValue_upper = addMappingFld(subObj, chart.hmColorBySummary.get().toUpperCase(), containerInfo, bValueBLColumnName,
                                "HMChartColorBySummary", new SourceDesc(true, parentIgnore), containerInfo
                                .getParseMappingFlds());
                        if (dataValue_upper != null)
                        {
                            if (!dataValue_upper.equals(chart.runtimeHMColorBySummary.get()))
                            {
                                chart.runtimeHMColorBySummary.set(dataValue_upper);
                            }

                            containerInfo.getRuntimeColsNamesBeforeFilter_parse().addElement(dataValue_upper);
                        }
                        else
                        {
                            chart.runtimeHMColorBySummary.set("");
                        }

                        JetRptChartPaper paper = (JetRptChartPaper) chart.getPaper();
                        Vector cusShowFiles = paper.hmCusShowFields.get();
                        Vector vFinal = new Vector();
                        for (Iterator ituV = cusShowFiles.iterator(); ituV.hasNext();)
                        {
                            dataValue_upper = ((String) ituV.next()).toUpperCase();
                            String runtimeFld = addMappingFld(subObj, dataValue_upper, containerInfo, bValueBLColumnName,
                                    "HMCusShowFields", new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                            vFinal.addElement(runtimeFld);
                        }
                        // With no custom show fields, the runtime list is cleared; otherwise it is
                        // replaced only when it differs.
                        if (vFinal.size() > 0)
                        {
                            if (!vFinal.equals(paper.runtimeHMCusShowFields.get()))
                            {
                                paper.runtimeHMCusShowFields.set(vFinal);
                            }

                        }
                        else
                        {
                            paper.runtimeHMCusShowFields.clear();
                        }

                        // Every DB field of the group rectangle except the group-by columns is
                        // mapped, using its BL or plain column name according to isBVData.
                        JetRptChartGroupRect groupRect = paper.getGroupRectangle();
                        if (groupRect != null)
                        {
                            List allFlds = groupRect.getAllDBFieldsExceptGroupByColumns();
                            for (Iterator itrFld = allFlds.iterator(); itrFld.hasNext();)
                            {
                                JetRptDBField fld = (JetRptDBField) itrFld.next();
                                String mapName = null;
                                if (bValueBLColumnName)
                                {
                                    mapName = fld.blColumnName.get();
                                }
                                else
                                {
                                    mapName = fld.columnName.get();
                                }

                                dataValue_upper = mapName.toUpperCase();
                                addMappingFld(subObj, dataValue_upper, containerInfo, bValueBLColumnName, "HMChartAllFields",
                                        new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                            }
                        }
                    }
                    else if (def.isORGChart())
                    {
                        JetRptChartPaper paper = (JetRptChartPaper) chart.getPaper();
                        JetRptChartOrgNode node = paper.getOrgNode();

                        String _parent = addMappingFld(subObj, node.getParentColumn().toUpperCase(), containerInfo, bValueBLColumnName, "ParentCol",
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                        String child = addMappingFld(subObj, node.getChildColumn().toUpperCase(), containerInfo, bValueBLColumnName, "ChildCol",
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());

                        // Org charts record the mapped parent and child columns and get an empty
                        // group chain.
                        containerInfo.setOrgChartNodeName(_parent, child);

                        GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetChartGroupInfo) null,
                                (SpecialFunction) null, "", (GroupStructionInfo) null);
                        if (containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            containerInfo.setGroupInfo(next);
                        }
                    }
                    else
                    {
                        String category_upper = null;
                        String series_upper = null;
                        String motionField = null;

                        String _sValue = def.getSeries();
                        String _sCat = def.getCategory();
                        String[] _sFlds = def.getIndexedFieldNames();

                        int chartSeries_size = def.getY1Datasets().size();
                        boolean gpSeries = false;
                        motionField = def.getMotionField();

                        Vector tmpVec = null;

                        // Series, category and motion are each mapped with their own group info
                        // key. A null field clears the matching runtime vector, and a mapped name
                        // that is a catalog parameter is recorded in groupParams.
                        if (_sValue != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
                            series_upper = addMappingFld(subObj, _sValue.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(series_upper);

                            if (series_upper != null && !series_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, series_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(series_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        gpSeries = true;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            // The runtime vector is replaced only when it differs from the stored
                            // one.
                            if (!tmpVec.equals(chart.runtimeSeries.get()))
                            {
                                chart.runtimeSeries.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeSeries.clear();
                        }

                        tmpVec = null;
                        if (_sCat != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
                            category_upper = addMappingFld(subObj, _sCat.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(category_upper);

                            if (category_upper != null && !category_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, category_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(category_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        gpSeries = true;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            if (!tmpVec.equals(chart.runtimeCategory.get()))
                            {
                                chart.runtimeCategory.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeCategory.clear();
                        }

                        tmpVec = null;
                        String motion_upper = null;
                        if (motionField != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
                            motion_upper = addMappingFld(subObj, motionField.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(motion_upper);

                            if (motion_upper != null && !motion_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, motion_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(motion_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        ;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            if (!tmpVec.equals(chart.runtimeMotion.get()))
                            {
                                chart.runtimeMotion.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeMotion.clear();
                        }

                        SpecialFunction sCatSC = null;
                        SpecialFunction sValueSC = null;
                        // When the chart inherits its data and is the container being parsed,
                        // special functions come from the group panels recorded for it. With two
                        // or more panels, the first gives the series function and the second the
                        // category function; with one panel, it goes to the category only.
                        if (ReportTools.isRealDataInherit(chart) && containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            Vector vSC = null;
                            if (chartGroupPanels != null)
                            {
                                vSC = (Vector) chartGroupPanels.get(chart.getInstName());
                                if (vSC != null && vSC.size() > 0)
                                {
                                    if (vSC.size() > 1)
                                    {
                                        sValueSC = ((JetRptGroupPanel) vSC.elementAt(0)).getSpecialFunction();
                                        sCatSC = ((JetRptGroupPanel) vSC.elementAt(1)).getSpecialFunction();
                                    }
                                    else
                                    {
                                        // A single special function goes to the category
                                        sCatSC = ((JetRptGroupPanel) vSC.elementAt(0)).getSpecialFunction();
                                    }
                                }
                            }

                        }

                        // Special functions set on the chart override those from the group panels.
                        // Both are replaced together, so if only one of them is set on the chart,
                        // the other becomes null.
                        if (chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null)
                        {
                            sCatSC = chart.getCategorySpecialFunction();
                            sValueSC = chart.getSeriesSpecialFunction();
                        }

                        SpecialFunction sMotionSC = chart.getMotionFieldSpecialFunction();

                        GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetChartGroupInfo) null,
                                (SpecialFunction) null, "", (GroupStructionInfo) null);
                        if (category_upper != null)
                        {
                            JetRptChartPaper paper = null;
                            // Grouped charts build a chain from the root: motion when set, then
                            // series when set, then category, each node created with the node
                            // above it. Detail charts replace the root with a node that only
                            // carries the category as its sort field.
                            if (!def.isDetail())
                            {
                                GroupStructionInfo parentGInfo = null;
                                if (motion_upper != null)
                                {
                                    // For BL charts, each node also keeps the original field name;
                                    // for plain charts, that name is null.
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(motion_upper, bValueBLColumnName ? def.getMotionField()
                                            : null, chart.motionGroupInfo, sMotionSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_MOTION, next);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    parentGInfo = gpInfo;
                                }
                                else
                                {
                                    parentGInfo = next;
                                }

                                GroupStructionInfo categoryGInfo = null;
                                GroupStructionInfo valueGInfo = null;

                                if (series_upper != null)
                                {
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(series_upper, bValueBLColumnName ? def.getSeries()
                                            : null, chart.seriesGroupInfo, sValueSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_SERIES, parentGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    valueGInfo = gpInfo;

                                    gpInfo = new GroupStructionInfo(category_upper, bValueBLColumnName ? def.getCategory() : null,
                                            chart.categoryGroupInfo, sCatSC, chart.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY,
                                            valueGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    categoryGInfo = gpInfo;
                                }
                                else
                                {
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(category_upper, bValueBLColumnName ? def
                                            .getCategory() : null, chart.categoryGroupInfo, sCatSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_CATEGORY, parentGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);

                                    categoryGInfo = gpInfo;
                                }

                                // Turning off overall series affects only the category node.
                                boolean overallSeries = chart.overallSeries.get();
                                if (overallSeries == false)
                                {
                                    categoryGInfo.setOverallSeries(false);
                                }

                            }
                            else
                            {
                                // Detail
                                next = new GroupStructionInfo("", null, chart.categoryGroupInfo, null, "", null);

                                Vector categoryVec = new Vector();
                                categoryVec.add(category_upper);

                                Vector categoryQName = new Vector();
                                categoryQName.add(bValueBLColumnName ? def.getCategory() : null);

                                next.setSortFlds(categoryVec);
                                next.setSortFldQNames(categoryQName);
                            }
                        }

                        if (containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            containerInfo.setGroupInfo(next);
                        }

                        Vector chartValueFields = null;

                        // Value fields are split by position. The first chartSeries_size names go
                        // under key 0, and the rest go under key 1, which exists only when there
                        // are more fields than series. For example, five indexed fields with two
                        // Y1 datasets give key 0 = fields 0 and 1 and key 1 = fields 2 to 4.
                        Hashtable indexKey_ChartValuFld = new Hashtable();
                        Vector vSeries = new Vector();
                        Vector vOther = new Vector();
                        indexKey_ChartValuFld.put(new Integer(0), vSeries);
                        if (_sFlds.length > chartSeries_size)
                        {
                            indexKey_ChartValuFld.put(new Integer(1), vOther);
                        }

                        String groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
                        for (int idd = 0; idd < _sFlds.length; idd++)
                        {
                            String valueFld;
                            // A null field name is kept as a null entry so later fields keep their
                            // index positions in runtimeValue and in the series split.
                            if (_sFlds[idd] != null)
                            {
                                SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                                sDesc.setGroupInfoKey(groupInfoKey);
                                valueFld = addMappingFld(subObj, _sFlds[idd].toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc,
                                        containerInfo.getParseMappingFlds());
                            }
                            else
                            {
                                valueFld = null;
                            }
                            if (chartValueFields == null)
                            {
                                chartValueFields = new Vector();
                            }

                            chartValueFields.addElement(valueFld);

                            if (idd <= chartSeries_size - 1)
                            {
                                vSeries.addElement(valueFld);
                            }
                            else
                            {
                                vOther.addElement(valueFld);
                            }
                        }

                        // Save Summary Info to me(RptChart)
                        Hashtable chartInfo = containerInfo.getChartSummaryInfo();
                        if (chartInfo == null)
                        {
                            chartInfo = new Hashtable();
                            containerInfo.setChartSummaryInfo(chartInfo);
                        }

                        chartInfo.put(subObj, indexKey_ChartValuFld);

                        if (chartValueFields != null)
                        {
                            if (!chartValueFields.equals(chart.runtimeValue.get()))
                            {
                                chart.runtimeValue.set(chartValueFields);
                            }

                        }
                        else
                        {
                            chart.runtimeValue.clear();
                        }
                    }

                    if (def.getIsRealTimeChart())
                    {
                        Vector uniqueKeys = def.getUniqueKeys();
                        if (uniqueKeys != null)
                        {
                            Vector vk = new Vector();
                            dataValue_upper = null;

                            for (Iterator itr_uniqueKey = uniqueKeys.iterator(); itr_uniqueKey.hasNext();)
                            {
                                String key = (String) itr_uniqueKey.next();
                                dataValue_upper = null;
                                if (key != null)
                                {
                                    dataValue_upper = addMappingFld(subObj, key.toUpperCase(), containerInfo, bValueBLColumnName, null, new SourceDesc(
                                            true, parentIgnore), containerInfo.getParseMappingFlds());
                                }
                                // Null keys are kept as null entries so positions in
                                // runtimeUniqueKeys match those in uniqueKeys.
                                vk.addElement(dataValue_upper);
                            }
                            if (!vk.equals(chart.runtimeUniqueKeys.get()))
                            {
                                chart.runtimeUniqueKeys.set(vk);
                            }

                        }
                    }

                    // This is a breadth-first walk over the chart's descendants. Range control
                    // items with calculation type 5 or 6 have their based-on field mapped. The
                    // children of a range control item are not queued.
                    LinkedList linked_list = new LinkedList<Object>(chart.getChildren());

                    for (; linked_list.isEmpty() == false;)
                    {
                        JetObject temp_obj = (JetObject) linked_list.removeFirst();

                        if (temp_obj instanceof JetRptChartShValRangeCtrlItems)
                        {
                            JetRptChartShValRangeCtrlItems ctrlItems = (JetRptChartShValRangeCtrlItems) temp_obj;
                            int calculteBasedOnType = ctrlItems.getCalculteBasedOnType();

                            if (calculteBasedOnType == 6
                                    || calculteBasedOnType == 5)
                            {
                                String basedOnSpecifiedFld = ctrlItems.getCalculateBasedOnSpecified();

                                String groupinginfo = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
                                SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                                sDesc.setGroupInfoKey(groupinginfo);

                                dataValue_upper = addMappingFld(subObj, basedOnSpecifiedFld.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc,
                                        containerInfo.getParseMappingFlds());
                                if (dataValue_upper != null)
                                {
                                    if (!dataValue_upper.equals(ctrlItems.getRuntimeBasedOnSpecified()))
                                    {
                                        ctrlItems.setRuntimeBasedOnSpecified((String) dataValue_upper);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (temp_obj instanceof JetContainable)
                            {
                                JetContainable c = (JetContainable) temp_obj;
                                linked_list.addAll(c.getChildren());
                            }
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for chart. o = " + EngineTools.printObject(subObj)
                                + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptSystemField)
                {
                    JetRptSystemField sysField = (JetRptSystemField) subObj;
                    int fType = sysField.fieldType.intValue();
                    // Types 22 to 25 are collected once each for the report; types 17 and 18 only
                    // flag the container.
                    switch (fType) {
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        {
                            if (systemFieldTypes.contains(fType) == false)
                            {
                                systemFieldTypes.addElement(fType);
                            }
                            break;
                        }

                        case 17:
                        case 18:
                        {
                            if (containerInfo.hasSpecFldsForTotal() == false)
                            {
                                containerInfo.setHasSpecFldsForTotal(true);
                            }
                            break;
                        }

                    }
                }
                else if (subObj instanceof JetRptChartShValExpCtrlItem)
                {
                    JetFilterExpression jFilterExpression = ((JetRptChartShValExpCtrlItem) subObj).getJFilterExpression();
                    if (jFilterExpression != null)
                    {
                        List varList = JetFilterExpressionToolKit.getAllVariableExpressions(jFilterExpression);
                        List[] paramFilterResource = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(jFilterExpression);
                        // Only the resources in the REF_DBFIELD_QUALIFED group are mapped as
                        // qualified names; the rest are mapped as plain names.
                        for (int _idc = 0; _idc < paramFilterResource.length; _idc++)
                        {
                            List sublists = paramFilterResource[_idc];

                            boolean isRefQualifed = false;

                            if (_idc == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED)
                            {
                                isRefQualifed = true;
                            }

                            for (int i = 0; i < sublists.size(); i++)
                            {
                                String fldstr = (String) sublists.get(i);
                                String dataValue_upper = fldstr.toUpperCase();
                                addMappingFld(subObj, dataValue_upper, containerInfo, isRefQualifed, null, new SourceDesc(true, parentIgnore),
                                        containerInfo.getParseMappingFlds());
                            }
                        }

                        String uV_upper = null;

                        QueryInfoImpl qiFmlImpl = null;
                        Object uFormula = null;
                        String uQueryName = null;
                        List vPInfo = null;
                        String[] queryParams = null;

                        if (varList != null)
                        {
                            for (int idv = 0; idv < varList.size(); idv++)
                            {
                                JetVariableExpression varExp = (JetVariableExpression) varList.get(idv);
                                // Type 32896 is handled as a formula expression and type 32800 as
                                // a reference expression; other variables add nothing. The
                                // parameters of the formula and of its query are added as names
                                // that are not field sources.
                                if (varExp.getType() == 32896)
                                {
                                    JetFormulaExpression fmlExp = (JetFormulaExpression) varExp;
                                    uV_upper = fmlExp.getFormulaName();
                                    jet.universe.tools.QueryInfo qiT21 = fmlExp.getQueryInfoProperty().convertToQueryInfo();

                                    // Query type 5 gives resource type 2; any other query type
                                    // gives 0.
                                    qiFmlImpl = new QueryInfoImpl("", qiT21.getDSName(), qiT21.getQueryName(), qiT21.getUBVName(),
                                            qiT21.getQueryType() == 5 ? 2 : 0);
                                    uFormula = ReportTools.getResourceObject(uu, rptReport, qiFmlImpl, uV_upper, false,
                                            containerInfo.includingDC, null);

                                    if (uFormula instanceof JetUFormulaInterface)
                                    {
                                        vPInfo = ReportTools.getParamNameList(uu, qiT21.getDSName(), (JetUFormulaInterface) uFormula);
                                        for (int idU = 0; idU < vPInfo.size(); idU++)
                                        {
                                            addMappingFld(subObj, (String) vPInfo.get(idU), containerInfo, false, null, new SourceDesc(false,
                                                    parentIgnore), containerInfo.getParseMappingFlds());
                                        }
                                    }

                                    String querySQL = null;
                                    querySQL = EngineTools.getQueryName(rptEngineEnv.getUniverse(), qiFmlImpl);

                                    uQueryName = querySQL;
                                    // Query parameters come from the report set center's cache; a
                                    // null array adds nothing.
                                    queryParams = getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.getUniverse(), qiT21.getDSName(), uQueryName);
                                    for (int idP = 0; queryParams != null && idP < queryParams.length; idP++)
                                    {
                                        addMappingFld(subObj, queryParams[idP], containerInfo, false, null, new SourceDesc(false, parentIgnore),
                                                containerInfo.getParseMappingFlds());
                                    }

                                }
                                else if (varExp.getType() == 32800)
                                {
                                    JetReferenceExpression rfExp = (JetReferenceExpression) varExp;
                                    uV_upper = rfExp.getAtrributeName();

                                    jet.universe.tools.QueryInfo qi = rfExp.getQueryInfoProperty().convertToQueryInfo();
                                    qiFmlImpl = new QueryInfoImpl("", qi.getDSName(), qi.getQueryName(), qi.getUBVName(), qi.getQueryType() == 5 ? 2
                                            : 0);

                                    String querySQL = null;
                                    querySQL = EngineTools.getQueryName(rptEngineEnv.getUniverse(), qiFmlImpl);

                                    uQueryName = querySQL;
                                    queryParams = getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.getUniverse(), qi.getDSName(), uQueryName);
                                    for (int idP = 0; queryParams != null && idP < queryParams.length; idP++)
                                    {
                                        addMappingFld(subObj, queryParams[idP], containerInfo, false, null, new SourceDesc(false, parentIgnore),
                                                containerInfo.getParseMappingFlds());
                                    }
                                }

                            }

                        }
                    }
                }

                if (subObj instanceof JetRptSectionObject || subObj instanceof JetRptNewTable)
                {
                    // For sections and tables, sort-by names that are catalog parameters go into
                    // groupParams. Formula names get a Java formula class registered against the
                    // first section or table header child, and nothing is registered when there is
                    // no header.
                    Vector sortByCollection = ((JetVector) subObj.nameToProperty("SortBy")).get();
                    JetRptSection sectionHdr = null;
                    Vector childCollection = subObj.getChildren();
                    for (int i = 0; i < childCollection.size(); i++)
                    {
                        Object child = childCollection.elementAt(i);
                        if (child instanceof JetRptSectionHeader)
                        {
                            sectionHdr = (JetRptSectionHeader) child;
                            break;
                        }
                        else if (child instanceof JetRptTableHeader)
                        {
                            sectionHdr = (JetRptTableHeader) child;
                            break;
                        }
                    }

                    if (sortByCollection != null)
                    {
                        for (int isection = 0; isection < sortByCollection.size(); isection++)
                        {
                            String groupExpression = sortByCollection.elementAt(isection).toString();
                            String upperName = groupExpression.toUpperCase();

                            JetUResourceEntity fmlEntry = null;
                            Object resource = getResourceEntity(containerInfo, null, upperName, false);
                            if (resource instanceof JetUResourceEntity)
                            {
                                fmlEntry = (JetUResourceEntity) resource;
                            }
                            if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                            {
                                // Temp remember the group parameter
                                containerInfo.groupParams.addElement(upperName);
                            }
                            else
                            {
                                // Java formula
                                if (fmlEntry != null && fmlEntry instanceof JetUFormulaInterface)
                                {
                                    if (sectionHdr != null)
                                    {
                                        addDataContainerJavaFormulaClass(upperName, sectionHdr, containerInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                //Set Parallell group panel
                if (subObj instanceof JetRptParallelDetailPanel || subObj instanceof JetRptParallelGroupPanel)
                {
                    // A parallel detail or group panel anywhere in the tree flags the whole
                    // container as parallel.
                    containerInfo.bParallel = true;
                }

            }

            if (JRLog.isTrace(5))
            {
                long alp_name2 = System.currentTimeMillis();
                String subName = name();
                JRLog.trace(5, subName + " JEngineInitializer.parseComponent when do iterater end..." + "  root = "
                        + EngineTools.printObject(o) + ",  [ELAPSED]: " + new Long(alp_name2 - alp_nameAll).toString() + " ms");
            }

        }
        catch (UserException ue)
        {
            // User, condition and data source errors are rethrown as a JRScheduleException with
            // codes 225006, 225002 and 225001 respectively, naming the container.
            throw new JRScheduleException(225006, new String[] { " DataContainer [" + container.getInstName() + "]" }, ue);
        }
        catch (ConditionException ce)
        {
            throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
        }
        catch (DSException ce)
        {
            throw new JRScheduleException(225001, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
        }

        // Only the call made for the container itself runs this finishing work. Recursive calls
        // for suppressed detail panels, page panels and VCT display types share containerInfo but
        // skip it. Group binding, the browse filter and the filter mapping names are therefore
        // done once, after the whole tree has been walked.
        if (o == container)
        {
            // Bind each runtime name to its group info
            Hashtable runtimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
            for (Enumeration enMatch = runtimeNameToGroupInfoKey.keys(); enMatch.hasMoreElements();)
            {
                String runtimName = (String) enMatch.nextElement();
                String groupKeyName = (String) runtimeNameToGroupInfoKey.get(runtimName);

                // The group chain is walked from its root through getChild. The first node whose
                // key matches wins. If none matches, _groupFields ends as the last node of the
                // chain, so the runtime name is bound to the innermost group. For example, with
                // root, series and category nodes and no matching key, the name is bound to the
                // category node.
                GroupStructionInfo next = containerInfo.getGroupInfo();
                GroupStructionInfo _groupFields = null;
                while (next != null)
                {
                    String keyName = EngineTools.getGroupInfoKey(next);
                    if (groupKeyName != null && groupKeyName.equalsIgnoreCase(keyName))
                    {
                        _groupFields = next;
                        break;
                    }
                    else
                    {
                        _groupFields = next;
                    }

                    next = next.getChild();
                }

                // The map is created only once there is at least one runtime name to bind.
                if (containerInfo.fmlWithoutSec == null)
                {
                    containerInfo.fmlWithoutSec = new Hashtable();
                }

                if (_groupFields != null)
                {
                    containerInfo.fmlWithoutSec.put(runtimName, _groupFields);
                }

            }

            // The initial browse filter is set only outside 360 browse, only when the container
            // supports browse actions and only when it yields an expression.
            if (by360Browse == false && ReportTools.supportBrowseAction((JetObject) container))
            {
                IBooleanExpression expInit = null;
                expInit = (IBooleanExpression) ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container,
                        4098);
                if (expInit != null)
                {
                    rptEngineEnv.setBrowseFilter(container.getInstName(), expInit);
                }
            }

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(
                        5,
                        subName
                        + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) begin... container = "
                        + EngineTools.printContainerInfor(container));
            }
            // The four filter kinds are scanned after the walk and the group binding, once per
            // container.
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER);

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(5, subName
                        + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) end. "
                        + " container = " + EngineTools.printContainerInfor(container));
            }

        }

        // Containers are popped last in, first out, so nested containers are parsed in the reverse
        // of the order they were met. Each carries the ignore state recorded in its ContainerDesc
        // when it was pushed.
        while (!detailPanelStack.empty())
        {
            ContainerDesc desc = (ContainerDesc) detailPanelStack.pop();
            IDataContainer inner = desc.getDataContainer();
            // Parse the nested data containers
            if (inner != container)
            {
                parseDataContainer(container, containerInfo, inner, desc, by360Browse);
            }
        }
    }

}
