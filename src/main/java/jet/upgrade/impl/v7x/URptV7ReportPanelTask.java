/*
 * Converts a V7X report panel into a report set that holds one report, whose body contains a
 * single section object, plus a data set built from the panel's data source. beforeUpgradeStart
 * finds the data source and its universe and records the query info in the shared data context. It
 * also sets the bundled flag, which createNewBasicStructure reads later to attach a copy of the
 * bundled universe. The section gets the panel's settings in copyProperties, and
 * fillStructureViaChildren splits the panel's children into TOC, data source and the rest. That
 * method hands the rest to the base class and converts the data source together with its filter
 * and sort containers. handleAdditionalObjs then places the converted extras, moving data sets
 * into the report set's data sets container.
 */
package jet.upgrade.impl.v7x;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.QueryInfoImpl;
import jet.naming.PropertyNames;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeToolkit;
import jet.upgrade.kit.V7XObjectUtil;

/**
 * Upgrade task for a single report panel; the generic JetObject overrides at the end cast and
 * forward to the section-typed overloads defined above them.
 */
public final class URptV7ReportPanelTask extends DefaultUpgradeTask {
    /**
     * Next insertion position for a section header. Every header insert also shifts the page-panel
     * and footer positions, so headers stay ahead of both.
     */
    private int headerIndex;
    /**
     * Next insertion position for a footer; it moves after every header, page panel and footer
     * insert, so footers stay last among the three kinds.
     */
    private int footerIndex;
    /**
     * Next insertion position for a page panel; it moves after headers and page panels, keeping
     * page panels between headers and footers.
     */
    private int pagePanelIndex;
    /**
     * True when the panel's data source carries its own universe; set in beforeUpgradeStart and
     * read by createNewBasicStructure to attach a copy of that universe to the new report set.
     */
    private boolean bundled;

    public URptV7ReportPanelTask(JetRptReportPanel v7ReportPanel, UpgradeContext context) {
        super(v7ReportPanel, UpgradeVersion.V7X, context);
        bundled = false;
        headerIndex = 0;
        footerIndex = 0;
        pagePanelIndex = 0;
    }

    @Override
    protected void beforeUpgradeStart() throws JUpgradeFailtureException {
        super.beforeUpgradeStart();

        // A panel with no data source cannot be converted, so the whole upgrade fails here with
        // code 219002 instead of producing a report without data.
        JetRptDataSource v7Ds = V7XObjectUtil.getDataSource((JetRptReportPanel) oldrptObject);
        if (v7Ds == null) {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "[Upgrade Proc(V7X)] Error structure: Can not get DataSource");
            }
            throw new JUpgradeFailtureException(219002, "There is no DataSource in V7X Report.");
        }
        UpgradeDataContext dataContext = getContext().getDataContext();

        // In the bundled case the universe comes from the data source itself, not from the
        // context, and is then stored in the data context so that later steps find it there.
        if (V7XObjectUtil.isBundled(v7Ds)) {
            JetUUniverse uni = V7XObjectUtil.getBindUniverse(v7Ds);
            if (uni == null) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "[Upgrade Proc(V7X)] Error structure: Can not get Universe from BUNDLED Catalog Report");
                }
                throw new JUpgradeFailtureException(219002, "There is no Catalog in Self-Contained Report.");
            }
            dataContext.setCurrentUniverse(uni);

            String vDsName = v7Ds.getDataSourceName();
            String vQName = v7Ds.getQueryName();
            // The query is flagged as hierarchical only when the universe resolves the data source
            // name and query name to a JetUHierDataSource; createDataSet repeats the same lookup
            // to choose the data set type.
            boolean isHierarchy = uni != null && uni.getQueriableByResourceName(vDsName, vQName) instanceof JetUHierDataSource;
            dataContext.setCurrentQueryInfo(
                    isHierarchy,
                    new QueryInfoImpl(((JetRptReportPanel) oldrptObject).getCatalogName(), vDsName, vQName, null, 0));
            bundled = true;
        } else {
            // When the source is not bundled, the universe already in the data context is used; if
            // it is null, isHierarchy is false and the query is treated as a plain one.
            JetUUniverse uni = getDataContext().getCurrentUniverse();
            String vDsName = v7Ds.getDataSourceName();
            String vQName = v7Ds.getQueryName();
            boolean isHierarchy = uni != null && uni.getQueriableByResourceName(vDsName, vQName) instanceof JetUHierDataSource;
            dataContext.setCurrentQueryInfo(
                    isHierarchy,
                    new QueryInfoImpl(((JetRptReportPanel) oldrptObject).getCatalogName(), vDsName, vQName, null, 0));
            bundled = false;
        }
    }

    /**
     * Builds the naming system and runs the new-tree hook on the finished structure before the
     * base class finishes the upgrade.
     */
    protected void beforeUpgradeEnd(JetObject newRptStructure, JetRptSectionObject mainEditObject) {
        newRptStructure.createNamingSystem(true);
        JetObject.afterNewTree(newRptStructure);
        super.beforeUpgradeEnd(newRptStructure, mainEditObject);
    }

    @Override
    protected JetRptReportSet createNewBasicStructure(List outerRefers, List additionalObjs) {
        JetRptReportPanel rptObj = (JetRptReportPanel) oldrptObject;
        // The new root copies the panel's instance name, key, restrict, parameter import, sort
        // parameter and parameter list settings, then is stamped with the version fields of the
        // running ReportEnv.
        JetRptReportSet rsEdu = new JetRptReportSet();
        rsEdu.setEditable();
        rsEdu.setInstNameDirectly(rptObj.getInstName());
        rsEdu.key.set(rptObj.key.get());
        rsEdu.restrict.set(rptObj.restrict.get());
        rsEdu.importParamValues.set(rptObj.importParamValues.get());
        rsEdu.sortParameter.setUnitValue(rptObj.nameToProperty("SortParameter").toUnitString());
        rsEdu.paraListAuto.set(rptObj.paraListAuto.get());
        rsEdu.major.set(ReportEnv.major);
        rsEdu.minor.set(ReportEnv.minor);
        rsEdu.dot3.set(ReportEnv.dot3);
        rsEdu.BuildNumber.set(ReportEnv.BuildNumber);
        rsEdu.ServicePack.set(ReportEnv.servicepack);
        JetRptReports vRs = new JetRptReports();
        vRs.setEditable();
        rsEdu.add(vRs);
        // The data sets container starts empty; handleAdditionalObjs fills it later with the
        // converted data set.
        JetRptDataSets vDSs = new JetRptDataSets();
        vDSs.setEditable();
        rsEdu.add(vDSs);
        JetRptReport vReport = createReport(outerRefers);
        vRs.add(vReport);
        // The report set's current report is the single report created here; getMainEditObject and
        // handleAdditionalObjs both reach it through getCurReport.
        rsEdu.setCurReportId(vReport.getInstName());
        if (bundled) {
            JetUUniverse uni = getDataContext().getCurrentUniverse();
            // A duplicate of the context's universe is attached, so the report set does not hold
            // the same universe object kept in the data context; it is initialised as after a load
            // before it is bound.
            uni = (JetUUniverse) uni.deepDupWithName();
            uni.InitAfterLoad();
            rsEdu.setBoundUniverse(uni);
        }
        return rsEdu;
    }

    private JetRptReport createReport(List outerRefers) {
        JetRptReport vReport = new JetRptReport();
        vReport.setEditable();
        // Report name is the panel name plus "_report"; the view below uses the panel name plus
        // "_report_view", so a panel named "sales" gives "sales_report" and "sales_report_view".
        vReport.setInstName(((JetRptReportPanel) oldrptObject).getInstName() + "_report");
        // Panel properties are copied onto the report together with the four listed names; click
        // priority is then set explicitly as link, drill down, go to detail.
        UpgradeToolkit.copyProperties(vReport, oldrptObject, outerRefers,
                new String[]{
                        PropertyNames.getDefinitionName(PropertyNames.NoPageBreak),
                        PropertyNames.getDefinitionName(PropertyNames.key),
                        PropertyNames.getDefinitionName(PropertyNames.restrict),
                        PropertyNames.getDefinitionName(PropertyNames.ClickPriority)
                });

        vReport.setStatus(0);
        vReport.setType(0);
        vReport.setClickPriorityOrder(new String[]{
                "link",
                "drill_down",
                "go_to_detail"
        });

        JetRptReportBody vBody = new JetRptReportBody();
        vBody.setEditable();
        vBody.width.set(-1);
        vBody.height.set(-1);
        vBody.dataInherit.set(false);
        vReport.add(vBody);

        // This section is the only child added to the body, which is what lets getMainEditObject
        // fetch it as child 0.
        JetRptSectionObject vSection = new JetRptSectionObject();
        vSection.setEditable();
        vSection.setInstNameDirectly("convert_sectionObject");
        vBody.add(vSection);

        JetRptViews vViews = new JetRptViews();
        vViews.setEditable();
        JetRptView vView = new JetRptView();
        vView.setEditable();
        vView.setInstNameDirectly(((JetRptReportPanel) oldrptObject).getInstName() + "_report" + "_view");
        vViews.add(vView);
        vReport.add(vViews);

        JetRptModeContainer vModeContainer = new JetRptModeContainer();
        vModeContainer.setEditable();
        vReport.add(vModeContainer);

        JetRptActionContainer vActionContainer = new JetRptActionContainer();
        vActionContainer.setEditable();
        vReport.add(vActionContainer);

        JetRptBnFilterCtrlContainer vBnFCC = new JetRptBnFilterCtrlContainer();
        vBnFCC.setEditable();
        vReport.add(vBnFCC);
        JetRptConditionalFormatSet vFormat = new JetRptConditionalFormatSet();
        vFormat.setEditable();
        vReport.add(vFormat);
        JetRptReportFormulaClassSet vFormula = new JetRptReportFormulaClassSet();
        vFormula.setEditable();
        vReport.add(vFormula);
        JetRptConditionalLinkSet vLink = new JetRptConditionalLinkSet();
        vLink.setEditable();
        vReport.add(vLink);
        vReport.beforeSave(null, null);

        return vReport;
    }

    @Override
    protected JetRptSectionObject getMainEditObject(JetObject newRptStructure) {
        // Returns the body's first child, which is the "convert_sectionObject" section created in
        // createReport; it fails with a cast error if the structure was not built by
        // createNewBasicStructure.
        return (JetRptSectionObject) ((JetRptReportSet) newRptStructure).getCurReport().getRptBody().getChildren().get(0);
    }

    protected void copyProperties(JetRptSectionObject newObj, List outerRefers, List additionalObjs) {
        JetRptSectionObject target = newObj;
        target.position.set(Integer.valueOf(0));
        target.noRecordTip.set(((JetRptReportPanel) oldrptObject).noRecordTip.get());
        target.compressIfNoRecord.set(((JetRptReportPanel) oldrptObject).compressIfNoRecord.get());
        target.horizontal.set(((JetRptReportPanel) oldrptObject).horizontal.get());
        target.showSubHeaderFooter.set(((JetRptReportPanel) oldrptObject).showSubHeaderFooter.get());
        target.sortBy.set(((JetRptReportPanel) oldrptObject).sortBy.get());
        target.sortOrder.set(((JetRptReportPanel) oldrptObject).sortOrder.get());

        // Top-N becomes a selection on the section: if topN is bound to another object, selectN is
        // bound to that same object; otherwise a topN of 10 gives selectType 1 and selectN 10,
        // while -1 leaves the selection untouched.
        if (((JetRptReportPanel) oldrptObject).topN.isChangeByOther()) {
            target.selectType.set(Integer.valueOf(1));
            target.selectN.setChangeByObject(((JetRptReportPanel) oldrptObject).topN.getChangeByObject(),
                    (short) 0);
        } else if (((JetRptReportPanel) oldrptObject).topN.intValue() != -1) {
            target.selectType.set(Integer.valueOf(1));
            target.selectN.set(((JetRptReportPanel) oldrptObject).topN.get());
        }

        target.branch.set(((JetRptReportPanel) oldrptObject).branch.get());

        // The section's width is taken from the panel's page width, keeping its unit.
        JetRptPagePanel v7PagePanel = V7XObjectUtil.getPage((JetRptReportPanel) oldrptObject);
        target.width.setUnitValue(v7PagePanel.getUnitPageWidth());

        // A columned panel places the section at row 1, column 1.
        if (((JetRptReportPanel) oldrptObject).columned.get()) {
            target.rowIndex.set(1);
            target.columnIndex.set(1);
        }
        target.cache.set(false);
    }

    /**
     * Nothing extra is done after the properties are copied; the generic override below still
     * forwards here.
     */
    protected void afterCopyProperties(JetRptSectionObject newStructure, List outerRefers) throws JUpgradeFailtureException {
    }

    /**
     * Picks the data set type: a hierarchical data set when the universe resolves the names to a
     * JetUHierDataSource, otherwise a query data set, which is also the choice when there is no
     * universe.
     */
    private static JetRptDataSet createDataSet(JetRptReportPanel v7PrtPanel, JetRptDataSource v7Ds, JetUUniverse uni) {
        String vDsName = v7Ds.getDataSourceName();
        String vQName = v7Ds.getQueryName();
        JetUQueriable q =
                uni == null ? null : uni.getQueriableByResourceName(vDsName, vQName);
        return q != null && q instanceof JetUHierDataSource ?
                createHDSDataSet(v7PrtPanel, v7Ds, vDsName, vQName) :
                createQueryDataSet(v7PrtPanel, v7Ds, vDsName, vQName);
    }

    private static JetRptHDSDataSet createHDSDataSet(JetRptReportPanel v7PrtPanel, JetRptDataSource v7Ds,
                                                     String dsName, String queryName) {
        JetRptHDSDataSet vNewDs = new JetRptHDSDataSet();
        vNewDs.setEditable();
        vNewDs.setInstNameDirectly("convert_dataset");
        vNewDs.setDataSourceName(dsName);
        vNewDs.setQueryName(queryName);
        vNewDs.setMappingListType(1);

        // Paging and record limits come from the panel rather than the data source; their names
        // are then passed to the property copy from the data source.
        vNewDs.recordsPerPage.set(v7PrtPanel.recordsPerPage.get());
        vNewDs.maxPageNumber.set(v7PrtPanel.maxPageNumber.get());
        vNewDs.dataDriver.set(v7PrtPanel.dataDriver.get());
        vNewDs.maxRecords.set(v7PrtPanel.maxRecords.get());

        UpgradeToolkit.copyProperties(vNewDs, v7Ds, null,
                new String[]{
                        vNewDs.recordsPerPage.getName(),
                        vNewDs.maxPageNumber.getName(),
                        vNewDs.dataDriver.getName(),
                        vNewDs.maxRecords.getName()
                });

        // A hierarchical data source child is merged into the new data set's properties rather
        // than added; every other child is duplicated and added as a child.
        Vector contained = v7Ds.getChildren();
        for (int n = 0; n < contained.size(); ++n) {
            JetObject o = (JetObject) contained.get(n);
            if (o instanceof JetRptHDSDataSource) {
                UpgradeToolkit.copyProperties(vNewDs, (JetRptHDSDataSource) o, null);
            } else {
                vNewDs.add(o.deepDupWithName());
            }
        }
        return vNewDs;
    }

    private static JetRptQueryDataSet createQueryDataSet(JetRptReportPanel v7PrtPanel, JetRptDataSource v7Ds,
                                                         String dsName, String queryName) {
        JetRptQueryDataSet vNewDs = new JetRptQueryDataSet();
        vNewDs.setEditable();
        vNewDs.setDataSourceName(dsName);
        vNewDs.setQueryName(queryName);
        vNewDs.setDataResourceType(0);
        vNewDs.setInstNameDirectly("convert_dataset");
        vNewDs.setMappingListType(1);

        vNewDs.recordsPerPage.set(v7PrtPanel.recordsPerPage.get());
        vNewDs.maxPageNumber.set(v7PrtPanel.maxPageNumber.get());
        vNewDs.dataDriver.set(v7PrtPanel.dataDriver.get());
        vNewDs.maxRecords.set(v7PrtPanel.maxRecords.get());

        UpgradeToolkit.copyProperties(vNewDs, v7Ds, null,
                new String[]{
                        vNewDs.recordsPerPage.getName(),
                        vNewDs.maxPageNumber.getName(),
                        vNewDs.dataDriver.getName(),
                        vNewDs.maxRecords.getName()
                });

        // Only the non-filter, non-sort children are duplicated onto the data set;
        // convertDataSource attaches the filter and sort containers to the section instead.
        Vector v7DsChildren = v7Ds.getChildren();
        for (int n = 0; n < v7DsChildren.size(); ++n) {
            JetObject o = (JetObject) v7DsChildren.get(n);
            // filter and sort containers are converted separately
            if (!(o instanceof JetRptFilterContainer) && !(o instanceof JetRptSortContainer)) {
                vNewDs.add(o.deepDupWithName());
            }
        }
        return vNewDs;
    }

    protected void fillStructureViaChildren(JetRptSectionObject newSecObj, List oldChildren,
                                            Map oldToNew, List outerRefers, List additionalObjs) throws JUpgradeFailtureException {
        JetRptDataSource originalds = null;
        JetRptTOC originalTOC = null;
        List normalChildren = new Vector();
        JetObject rawChild = null;

        // If several TOC or data source children exist, the last one seen is the one kept; all
        // other children go through the base class conversion.
        for (Iterator iter = oldChildren.iterator(); iter.hasNext();) {
            rawChild = (JetObject) iter.next();

            if (rawChild instanceof JetRptTOC) {
                originalTOC = (JetRptTOC) rawChild;
            } else if (rawChild instanceof JetRptDataSource) {
                originalds = (JetRptDataSource) rawChild;
            } else {
                normalChildren.add(rawChild);
            }
        }

        super.fillStructureViaChildren(newSecObj, normalChildren,
                oldToNew, outerRefers, additionalObjs);

        // The TOC is duplicated rather than converted, and takes its root label and underline
        // setting from the panel.
        JetRptTOC newTOC = (JetRptTOC) originalTOC.deepDupWithName();
        newTOC.rootLabel.set(((JetRptReportPanel) oldrptObject).rootLabel.get());
        newTOC.underline.set(((JetRptReportPanel) oldrptObject).haveUnderline.get());
        // Mapping the old TOC to its copy lets outer references to it be rewritten in
        // handleOuterReferences; the copy reaches the report through the additional objects list.
        oldToNew.put(originalTOC, newTOC);
        additionalObjs.add(newTOC);

        // The data source is converted only after the base class has handled the normal children.
        convertDataSource(newSecObj, originalds, oldToNew, outerRefers, additionalObjs);
    }

    /**
     * Headers, page panels and footers are inserted at tracked positions so the section keeps the
     * order headers, page panels, footers, each group in arrival order. For example, header H1,
     * panel P1, footer F1, header H2 produce H1, H2, P1, F1.
     */
    protected void handleConvertedChild(JetRptSectionObject target, JetObject o) {
        if (o instanceof JetRptSectionHeader) {
            target.add(o, headerIndex);
            headerIndex++;
            footerIndex++;
            pagePanelIndex++;
        } else if (o instanceof JetRptSectionFooter) {
            target.add(o, footerIndex);
            footerIndex++;
        } else if (o instanceof JetRptSectionPagePanel) {
            target.add(o, pagePanelIndex);
            pagePanelIndex++;
            footerIndex++;
        } else {
            super.handleConvertedChild(target, o);
        }
    }

    /**
     * The data set is bound to the section with data inheritance off, and is queued as an
     * additional object so handleAdditionalObjs can move it into the report set's data sets.
     */
    private void convertDataSource(JetRptSectionObject newSecObj, JetRptDataSource v7Ds, Map oldToNew,
                                   List outerRefers, List additionalObjs) throws JUpgradeFailtureException {
        JetRptDataSet vDs = createDataSet((JetRptReportPanel) oldrptObject,
                v7Ds,
                getDataContext().getCurrentUniverse());
        newSecObj.dataInherit.set(false);
        newSecObj.dataSet.setObject(vDs);
        additionalObjs.add(vDs);

        Vector v7DsChildren = v7Ds.getChildren();

        JetRptFilterContainer v7FC = null;
        JetRptSortContainer v7SC = null;
        // The scan runs backwards and keeps the first match found, so the last filter container
        // and the last sort container in child order win. For children [FC_a, x, FC_b], the scan
        // ends with FC_b.
        for (int n = v7DsChildren.size(); n-- > 0;) {
            Object o = v7DsChildren.elementAt(n);
            if (o instanceof JetRptFilterContainer) {
                v7FC = v7FC == null ? (JetRptFilterContainer) o : v7FC;
            } else if (o instanceof JetRptSortContainer) {
                v7SC = v7SC == null ? (JetRptSortContainer) o : v7SC;
            }
        }

        if (v7FC != null) {
            // The filter container is upgraded by its own task, whose reference mappings, extra
            // objects and outer references are merged into this task's collections.
            URptV7XFilterContainerTask upgrade = new URptV7XFilterContainerTask(v7FC, getContext());
            UpgradeResult r = upgrade.call();
            if (r != null) {
                oldToNew.putAll(r.oldToNew);
                additionalObjs.addAll(r.addtionalObjs);
                outerRefers.addAll(r.outerRefers);
                JetFilterExpression vFE = (JetFilterExpression) r.newObject;
                // The converted filter expression is wrapped in a typed filter expression with
                // used type 4098 and attached to the section.
                JetRptTypedFilterExpression vTFE = new JetRptTypedFilterExpression();
                vTFE.setEditable();
                vTFE.setUsedType(4098);
                vTFE.add(vFE);
                newSecObj.add(vTFE);
            }
        }

        if (v7SC != null) {
            // The sort container is copied as is, and its mapping is recorded so references to the
            // old container can be resolved.
            JetRptSortContainer vSC = (JetRptSortContainer) v7SC.deepDupWithName();
            oldToNew.put(v7SC, vSC);
            newSecObj.add(vSC);
        }
    }

    @Override
    protected List handleOuterReferences(List outerReferences, Map oldToNew) {
        int nExtReference1 = outerReferences.size();
        outerReferences = UpgradeToolkit.handleOuterReferences(outerReferences, oldToNew);
        int nExtReference2 = outerReferences.size();
        if (nExtReference2 > 0) {
            if (JRLog.isTrace(7)) {
                StringBuilder builder = new StringBuilder();
                for (Iterator i = outerReferences.iterator(); i.hasNext();) {
                    JetProperty property = (JetProperty) i.next();
                    if (property instanceof JetReference) {
                        builder.append(property.getName() +
                                "(JetReference of " +
                                property.getParent().getClass() +
                                "):" +
                                property.toUnitString());
                    } else {
                        builder.append(property.getName() +
                                "(JetReferences of " +
                                property.getParent().getClass() +
                                "):" +
                                property.toUnitString());
                    }
                    builder.append(",");
                }
                JRLog.trace(7,
                        "[Upgrade Proc(V7X)] " +
                                (nExtReference1 - nExtReference2) + " properties(out-referTo) handed, " +
                                nExtReference2 + " properties(out-referTo) left: " +
                                builder.substring(0, builder.length() - 1));
            }
        } else if (JRLog.isTrace(7)) {
            JRLog.trace(7, "[Upgrade Proc(V7X)] " +
                    (nExtReference1 - nExtReference2) + " properties(out-referTo) handed, " +
                    "0 properties(out-referTo) left.");
        }
        return outerReferences;
    }

    @Override
    protected List handleAdditionalObjs(JetObject newRptStructure, List additionalObjs) {
        JetRptReportSet rs = (JetRptReportSet) newRptStructure;
        JetRptReport report = rs.getCurReport();
        JetRptDataSets ds = rs.getDataSets();
        // After the toolkit places the extras into the report, any data sets still listed are
        // moved into the report set's data sets container and taken off the list.
        additionalObjs = UpgradeToolkit.insertAdditionalObjectsToReport(report, additionalObjs);
        int size = additionalObjs.size();
        int n = 0;
        while (n < size) {
            JetObject obj = (JetObject) additionalObjs.get(n);
            if (obj instanceof JetRptDataSet) {
                ds.add((JetRptDataSet) obj);
                // The index is not advanced after a removal because the next element shifts into
                // slot n. For example, [DS1, X, DS2] leaves [X], with both data sets moved.
                additionalObjs.remove(n);
                size--;
                continue;
            }
            n++;
        }
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "[Upgrade Proc(V7X)] " + additionalObjs.size() + " additional objects left.");
        }
        return additionalObjs;
    }

    /**
     * Narrows the target to a section object; a target that is not a JetRptSectionObject fails
     * with a cast error.
     */
    @Override
    protected void handleConvertedChild(JetObject target, JetObject o) {
        handleConvertedChild((JetRptSectionObject) target, o);
    }

    @Override
    protected void copyProperties(JetObject newObj, List outerRefers, List additionalObjs) throws JUpgradeFailtureException {
        copyProperties((JetRptSectionObject) newObj, outerRefers, additionalObjs);
    }

    /**
     * Forwards to the section-typed beforeUpgradeEnd, which builds the naming system before the
     * base class finishes.
     */
    @Override
    protected void beforeUpgradeEnd(JetObject newRptStructure, JetObject mainEditObject) {
        beforeUpgradeEnd(newRptStructure, (JetRptSectionObject) mainEditObject);
    }

    @Override
    protected void fillStructureViaChildren(JetObject newSecObj, List oldChildren, Map oldToNew, List outerRefers,
                                            List additionalObjs) throws JUpgradeFailtureException {
        fillStructureViaChildren((JetRptSectionObject) newSecObj, oldChildren, oldToNew, outerRefers, additionalObjs);
    }

    @Override
    protected void afterCopyProperties(JetObject newStructure, List outerRefers) throws JUpgradeFailtureException {
        afterCopyProperties((JetRptSectionObject) newStructure, outerRefers);
    }

}
