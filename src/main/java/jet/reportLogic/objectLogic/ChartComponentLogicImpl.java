/*
 * Implements the chart logic of the report designer along three paths. The first decides whether a
 * chart may drill to detail and whether it can bind to the group structure of an enclosing section
 * or table. That check compares the chart's data set, filter, category, series and value fields
 * against the group panels, headers, footers and detail panels found by walking up and down the
 * object tree. The second builds new chart platforms with a default paper, legend and titles, and
 * reshapes an existing chart when its definition switches between organization, heat map and
 * normal charts. The third copies properties between chart objects and transfer info objects,
 * including nested heat map group rectangles and their paragraphs. Children are added and removed
 * through the inherited basicComponentLogic.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.ChartShowValueInfo;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartLineProperties;
import chart.properties.ChartPlatformProperties;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.datastream.JetChartPropertyValues;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTable;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartGradientChartLegend;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.JStringToolKit;

/**
 * Most public methods come from ChartComponentLogic; the private helpers below serve either the
 * binding checks or the create and format paths, and hold no state between calls apart from the
 * inherited helpers.
 */
class ChartComponentLogicImpl extends DataContainerLogicImpl implements ChartComponentLogic {

    @Override
    public boolean canGoToDetail(JetRptChartPlatform chart) {
        // Gives the same answer that resetGoToDetail stores on the chart, without changing
        // anything.
        return isGoToDetailAllowed(chart);
    }

    @Override
    public void resetGoToDetail(JetRptChartPlatform chart) {
        // The allowed state is computed fresh each time, so a chart that stops matching its
        // surrounding groups has its flag turned off rather than left on from an earlier call.
        boolean canGoToDetail = isGoToDetailAllowed(chart);
        chart.gotoDetail.set(canGoToDetail);
    }

    /**
     * Drill to detail is allowed only when the chart inherits data from its container, its
     * definition is neither a detail chart nor an organization chart, and the chart's series and
     * category line up with the group names around its parent as judged by matchesGroupNames.
     */
    private boolean isGoToDetailAllowed(JetRptChartPlatform chart) {
        boolean canGoToDetail;
        if (chart.dataInherit.get()) {
            ChartDefinition definition = chart.getChartDefinition();
            if (!definition.isDetail() && !definition.isORGChart()) {
                // The chart's direct parent, usually a section or group header or footer, is the
                // object whose surrounding groups decide the match.
                canGoToDetail = matchesGroupNames(definition, (JetObject) chart.getParent());
            } else {
                canGoToDetail = false;
            }
        } else {
            canGoToDetail = false;
        }
        return canGoToDetail;
    }

    /**
     * Sets {level} of the chart to true when the chart matches the group names around the given parent and the
     * group panel enclosing the parent is grouped by the chart's category.
     *
     * @param chart  {JetRptChartPlatform}
     * @param parent {JetObject}
     */
    @Override
    public void setSameLevel(JetRptChartPlatform chart, JetObject parent) {
        if (chart.dataInherit.get()) {
            ChartDefinition definition = chart.getChartDefinition();
            // A detail chart never gets the level flag, whatever groups surround it.
            if (definition.isDetail()) {
                return;
            }
            if (matchesGroupNames(definition, parent)) {
                JetRptObject component = (JetRptObject) parent;
                JetRptGroupPanel parentGroup = findParentGroupPanel(component);
                // The blColumnName of the group panel is compared with the raw category without
                // lowercasing, ignoring case, so for example a panel on "Region" and a category
                // "region" count as the same level.
                if (parentGroup != null && (parentGroup.blColumnName.get().equalsIgnoreCase(definition.getCategory()))) {
                    chart.level.set(true);
                }
            }
        }
    }

    /**
     * Walks up the parents recursively and returns the nearest ancestor that is a group panel but
     * not a report; the starting component itself is never tested. Returns null once a parent is
     * null.
     */
    private JetRptGroupPanel findParentGroupPanel(JetRptObject component) {
        if (component == null) {
            return null;
        }

        JetRptObject parent = (JetRptObject) component.getParent();

        // The report object is excluded even if it is a group panel type, so the search passes
        // over it and continues upward.
        if (parent != null &&
                parent instanceof JetRptGroupPanel &&
                !(parent instanceof JetRptReport)) {
            return (JetRptGroupPanel) parent;
        }

        return findParentGroupPanel(parent);
    }

    /**
     * Compares the chart's series and category names, series first and both lowercased, with the
     * group names around the component. Section headers and footers compare position by position
     * from the start, group headers and footers allow a one-level offset, and any other kind of
     * component never matches.
     */
    private boolean matchesGroupNames(ChartDefinition definition, JetObject component) {
        List names = getSeriesAndCategoryNames(definition);
        List groupNames = getGroupNames(component);

        // Inside a section header or footer the chart sits outside every group panel, so its names
        // must line up with the section's groups from the top.
        if (component instanceof JetRptSectionHeader || component instanceof JetRptSectionFooter) {
            if (groupNames.size() == 0 || names.size() == 0) {
                // Not under any group panel, or chart definition does not contain any group info.
                return false;
            }

            if (groupNames.size() > 0 && names.size() == 0) {
                // even under a group panel, categroy/serial are empty.
                return false;
            }

            // Only the shorter list is compared. Example: names [region, city] and group names
            // [region, city, store] compare two pairs, both equal, so the chart matches.
            int matchCount = Math.min(names.size(), groupNames.size());
            for (int i = 0; i < matchCount; i++) {
                String name = (String) names.get(i);
                String groupName = (String) groupNames.get(i);
                if (!groupName.equals(name)) {
                    return false;
                }
            }
            return true;
        }

        // Inside a group header or footer the component itself is a group panel, so the list from
        // getGroupNames starts one level above or at the chart's own group.
        if (component instanceof JetRptGroupHeaderPanel || component instanceof JetRptGroupFooterPanel) {
            if (names.size() == 0) {
                return false;
            }
            // A chart with a single name matches when it equals the first or second group name.
            // Example: name [city] and group names [region, city] match on the second entry.
            if (names.size() == 1) {
                String name = (String) names.get(0);
                if (((String) groupNames.get(0)).equals(name)) {
                    return true;
                }
                if (groupNames.size() > 1 && ((String) groupNames.get(1)).equals(name)) {
                    return true;
                }
                return false;
            }

            // With both series and category the names are matched against group names from the
            // second entry onward, which needs at least three entries.
            if (names.size() == 2) {
                // needs at least three group panels
                int len = groupNames.size();
                if (len < 3) {
                    return false;
                }

                // Because len is at least three, n here is always two. Example: names [region,
                // city] against [country, region, city] compare region with region and city with
                // city, so the chart matches.
                int n = Math.min(names.size(), groupNames.size());
                for (int i = 0; i < n; i++) {
                    String name = (String) names.get(i);
                    String groupName = (String) groupNames.get(i + 1);
                    if (!groupName.equals(name)) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the group names of the enclosing section or table. When the component lies inside group panels, the
     * names start at the level of the outermost of those group panels.
     *
     * @param component {JetObject}
     * @return {List} of group names, or null if there are more enclosing group panels than section groups
     */
    private List getGroupNames(JetObject component) {
        // All group names of the nearest section or new table, outermost first, as seen from the
        // component.
        Vector ancestorGroups = getSectionGroupNames(component);

        // Names of the group panels that enclose the component itself, outermost first, up to the
        // section or table boundary.
        Vector groupNames = collectAncestorGroupNames(component);
        if (groupNames.size() == 0) {
            return ancestorGroups;
        }

        // The number of enclosing group panels fixes where the returned list starts, one entry
        // before that count.
        int startIndex = groupNames.size();
        if (startIndex > ancestorGroups.size()) {
            return null;
        }
        // Example: section groups [country, region, city] and two enclosing panels give startIndex
        // 2, so the result is subList(1, 3), which is [region, city].
        return ancestorGroups.subList(startIndex - 1, ancestorGroups.size());
    }

    /**
     * Collects the group column names from the component upward, the component included, and
     * inserts each at the front so the outermost ends first. Stops after stepping onto a section
     * object, a new table or an old table, or onto a data container that does not inherit data.
     */
    private Vector collectAncestorGroupNames(JetObject component) {
        Vector groupNames = new Vector();
        JetObject currentObject = component;

        while (currentObject != null) {
            // The parent is read before the type test because currentObject is replaced by it
            // right after.
            Object parent = currentObject.getParent();
            // Report panels are group panel types but are not counted as groups of the chart.
            if (currentObject instanceof JetRptGroupPanel && !(currentObject instanceof JetRptReportPanel)) {
                JetRptGroupPanel currentGroup = (JetRptGroupPanel) currentObject;
                groupNames.add(0, getGroupColumnName(currentGroup));
            }
            currentObject = (JetObject) parent;

            // The boundary object is not itself examined as a group, since the loop breaks before
            // the next pass.
            if (currentObject instanceof JetRptSectionObject || currentObject instanceof JetRptNewTable || currentObject instanceof JetRptTable) {
                break;
            }
            if (currentObject instanceof JetRptDataContainer) {
                JetRptDataContainer dataContainer = (JetRptDataContainer) currentObject;
                if (!dataContainer.dataInherit.get()) {
                    break;
                }
            }

        }
        return groupNames;
    }

    /**
     * Builds a list of at most two lowercased names, series first and then category. Null or empty
     * values are skipped, so a chart with only a category yields one entry.
     */
    private Vector getSeriesAndCategoryNames(ChartDefinition definition) {
        Vector names = new Vector(2);
        String category = definition.getCategory();
        String series = definition.getSeries();
        if (series != null && !series.equals("")) {
            names.add(series.toLowerCase());
        }
        if (category != null && !category.equals("")) {
            names.add(category.toLowerCase());
        }
        return names;
    }

    /**
     * Starts from the component's parent and climbs until it reaches a section object or new
     * table, then returns that container's group panels as column names in the order
     * getGroupPanels gives them. Climbing stops with an empty list at a data container that does
     * not inherit data.
     */
    private Vector getSectionGroupNames(JetObject component) {
        Vector names = new Vector();
        JetObject currentComponent = component;

        // If no section or new table is found before the root, the result is empty.
        while (currentComponent != null) {
            Object parent = currentComponent.getParent();

            currentComponent = (JetObject) parent;
            if (currentComponent instanceof JetRptSectionObject) {
                JetRptSectionObject sectionWithGroups = (JetRptSectionObject) currentComponent;
                Vector groupPanels = sectionWithGroups.getGroupPanels();
                for (int i = 0; i < groupPanels.size(); i++) {
                    JetRptGroupPanel currentComponent1 = (JetRptGroupPanel) groupPanels.get(i);
                    names.add(getGroupColumnName(currentComponent1));
                }
                break;
            }

            if (currentComponent instanceof JetRptNewTable) {
                JetRptNewTable tableWithGroups = (JetRptNewTable) currentComponent;
                Vector groupPanels = tableWithGroups.getGroupPanels();
                for (int i = 0; i < groupPanels.size(); i++) {
                    JetRptGroupPanel currentComponent1 = (JetRptGroupPanel) groupPanels.get(i);
                    names.add(getGroupColumnName(currentComponent1));
                }
                break;
            }

            if (currentComponent instanceof JetRptDataContainer) {
                JetRptDataContainer dataContainer = (JetRptDataContainer) currentComponent;
                if (!dataContainer.dataInherit.get()) {
                    break;
                }
            }
        }
        return names;
    }

    /**
     * Picks the name a group panel is matched by. When the nearest data container uses a BL data
     * set it is blColumnName, otherwise groupBy. Both are lowercased to compare with
     * getSeriesAndCategoryNames; with no data set, groupBy is used.
     */
    private String getGroupColumnName(JetRptGroupPanel panel) {
        DataSet dataSet = getUsedDataSet(ReportTools.getDataContainer(panel, true));
        boolean isBl = dataSet == null ? false : dataSet.fromBl();
        return isBl ? panel.blColumnName.get().toLowerCase() : panel.groupBy.get().toLowerCase();
    }

    /**
     * Decides whether an existing chart platform can bind to a section or new table. The data set
     * and filter must agree, a ChartInfo describes the chart, and the check then branches on
     * whether the category is bound to a group. Summary values go to checkChartGroupBinding,
     * detail values to checkBasicBinding, and charts with an unbound category to
     * checkContainableBinding.
     */
    private boolean checkContainerBoundable(JetUUniverse uUniverse,
                                             JetRptChartPlatform chartPlatform,
                                             boolean isInheritDSByChart,
                                             JetRptDataContainer dataContainer,
                                             boolean atSection) {

        // Only new tables and section objects are ever bindable; other containers return false
        // before any lookup.
        if (!(dataContainer instanceof JetRptNewTable) && !(dataContainer instanceof JetRptSectionObject)) {
            return false;
        }

        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        DataSet rightDataSet = dataContainerLogic.getUsedDataSet(dataContainer);
        DataSet dataSet;
        // A chart with its own data set must use the very same data set object as the container;
        // an inheriting chart simply takes the container's data set.
        if (!isInheritDSByChart) {
            dataSet = dataContainerLogic.getUsedDataSet(chartPlatform);
            if (rightDataSet != dataSet) {
                return false;
            }
        } else {
            dataSet = rightDataSet;
        }

        // 2.检测数据集的过滤条件
        IExpression chartFilter;
        // A filter that cannot be turned into an expression makes the chart unbindable rather than
        // failing the caller.
        try {
            chartFilter = dataContainerLogic.getIExpression(dataContainer);
        } catch (ConditionException e) {
            return false;
        }

        IExpression platformFilter;
        try {
            platformFilter = dataContainerLogic.getIExpression(chartPlatform);
        } catch (ConditionException e) {
            return false;
        }

        // The filters must be equal unless the chart inherits data and has no filter of its own.
        // Example: an inheriting chart with a null filter skips the comparison, while a chart with
        // its own data set must match even a null container filter.
        if ((!isInheritDSByChart || platformFilter != null) && !ExpressionToolKit.equals(chartFilter, platformFilter)) {
            return false;
        }

        // 3.检测图形的数据结构的兼容性
        ChartInfo chartInfo = new ChartInfo(chartPlatform);

        String[] valueNames = chartInfo.getValueNames();
        // A chart without value fields has nothing to bind and is rejected.
        if (valueNames.length <= 0) {
            return false;
        }

        // Only the first value name decides whether the values are summaries; setValueSummary also
        // decides whether the category is treated as bound to a group.
        chartInfo.setValueSummary(uUniverse.getResourceByName(
                dataSet.getDataSourceName(), dataSet.getQueryName(), valueNames[0]) instanceof JetUSummary);

        // When the category is bound, the chart must sit at a place the container's groups can
        // feed, so the enclosing row and the container's first group panel are found next.
        if (chartInfo.isCategoryBindable()) {
            Object rowParent;
            // In a section the chart's parent is its row; in a table the row is the nearest table
            // row ancestor.
            if (dataContainer instanceof JetRptSectionObject) {
                rowParent = chartPlatform.getParent();
            } else {
                rowParent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
                        chartPlatform, new Class[]{JetRptTableRowObject.class});
            }

            // the first group panel of the container
            JetRptGroupPanel topGroup = null;
            Vector containerChildren;
            // Sections keep their group panels on the page object, while tables hold them as
            // direct children.
            if (dataContainer instanceof JetRptSectionObject) {
                containerChildren = ((JetRptSectionObject) dataContainer).getPage().getChildren();
            } else {
                if (!(dataContainer instanceof JetRptNewTable)) {
                    throw new UnsupportedOperationException("Dynamic Chart In Excel-17892-428, not support : "
                            + dataContainer);
                }
                containerChildren = dataContainer.getChildren();
            }
            // Only the first group panel in child order is taken as the top group; later siblings
            // are ignored.
            for (Object child : containerChildren) {
                if (child instanceof JetRptGroupPanel) {
                    topGroup = (JetRptGroupPanel) child;
                    break;
                }
            }
            if (topGroup == null) {
                return false;
            }

            // Summary values can only use the container's inherited groups when no group from the
            // top group down has a special function; otherwise the chart is treated as not
            // inheriting for the rest of the check.
            if (isInheritDSByChart && chartInfo.isValueSummary()) {
                isInheritDSByChart = !hasSpecialFunction(topGroup);
            }

            // In a section, a chart that does not inherit may only sit in a section or table
            // header or footer or a page header or footer, where it covers all rows rather than
            // one group.
            if (atSection && !isInheritDSByChart && !(rowParent instanceof JetRptSectionHeader)
                    && !(rowParent instanceof JetRptSectionFooter) && !(rowParent instanceof JetRptTableHeader)
                    && !(rowParent instanceof JetRptTableFooter) && !(rowParent instanceof JetRptSectionPageHeader)
                    && !(rowParent instanceof JetRptSectionPageFooter)) {
                return false;
            }

            JetRptGroupPanel rightGroup = null;
            // An inheriting chart inside a group or table group header or footer binds to the
            // first group panel next to that header or footer, which is the group one level inside
            // it.
            if (isInheritDSByChart && (rowParent instanceof JetRptGroupHeaderPanel
                    || rowParent instanceof JetRptGroupFooterPanel || rowParent instanceof JetRptTableGroupHeader
                    || rowParent instanceof JetRptTableGroupFooter)) {
                // the group panel beside the header or footer holding the chart
                for (Object sibling : ((JetObject) rowParent).getParent().getChildren()) {
                    if (sibling instanceof JetRptGroupPanel) {
                        rightGroup = (JetRptGroupPanel) sibling;
                        break;
                    }
                }
            } else {
                // Every other placement binds to the container's top group.
                rightGroup = topGroup;
            }

            if (!chartInfo.isValueSummary()) {
                // A chart that does not inherit may not limit its category or series to a top-N
                // selection, because the container's detail rows carry all values.
                if (!isInheritDSByChart && (!chartInfo.isCategorySelectAll() || !chartInfo.isSeriesSelectAll())) {
                    return false;
                }
                // 5.列粒度校验
                return checkBasicBinding(uUniverse, dataSet, chartInfo, rightGroup, isInheritDSByChart, platformFilter == null);
            }
            // 6.分组汇总粒度校验
            return checkChartGroupBinding(uUniverse, dataSet, chartInfo, rightGroup, isInheritDSByChart, platformFilter == null);
        }

        // The same select-all rule applies when the category is not bound to a group and the whole
        // container is searched instead.
        if (!isInheritDSByChart && (!chartInfo.isCategorySelectAll() || !chartInfo.isSeriesSelectAll())) {
            return false;
        }
        // 7.总体汇总粒度校验
        return checkContainableBinding(uUniverse, dataSet, chartInfo, dataContainer, isInheritDSByChart);
    }

    /**
     * Same decision as checkContainerBoundable but for a chart described only by its definition,
     * group infos, data set and filter, as when a chart is being created. The row used for
     * placement is the given chartObj itself in a section, or its nearest table row ancestor in a
     * table.
     */
    private boolean checkChartBoundable(JetUUniverse uUniverse,
                                        JetObject chartObj,
                                        ChartDefinition chartDef,
                                        GroupInfo categoryGroupInfo,
                                        GroupInfo seriesGroupInfo,
                                        boolean isInheritDSByChart,
                                        JetRptDataSet oriDataSet,
                                        IExpression oriFilter,
                                        Vector destCategorys,
                                        Vector destValues,
                                        Vector destSeries,
                                        JetRptDataContainer dataContainer,
                                        boolean atSection) {
        if (!(dataContainer instanceof JetRptNewTable) && !(dataContainer instanceof JetRptSectionObject)) {
            return false;
        }

        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        // 1.检测chart创建源数据集和目标的数据集是否相同
        if (dataContainerLogic.getUsedDataSet(dataContainer) != oriDataSet) {
            return false;
        }

        // 2.检测数据集的过滤条件
        IExpression containerFilter;
        try {
            containerFilter = dataContainerLogic.getIExpression(dataContainer);
        } catch (ConditionException e) {
            return false;
        }

        // Passes when the chart inherits and brings no filter, or when both filters are equal;
        // otherwise the method ends with false below.
        if ((isInheritDSByChart && oriFilter == null) || ExpressionToolKit.equals(containerFilter, oriFilter)) {
            // 3.检测图形的数据结构的兼容性
            ChartInfo chartInfo = new ChartInfo(chartDef, categoryGroupInfo, seriesGroupInfo, isInheritDSByChart);

            String[] valueNames = chartInfo.getValueNames();
            if (valueNames.length <= 0) {
                return false;
            }

            chartInfo.setValueSummary(uUniverse.getResourceByName(
                    oriDataSet.getDataSourceName(), oriDataSet.getQueryName(), valueNames[0]) instanceof JetUSummary);

            // From here the steps mirror checkContainerBoundable, with oriDataSet and oriFilter
            // standing in for the platform's data set and filter.
            if (chartInfo.isCategoryBindable()) {
                JetObject rowParent;
                if (dataContainer instanceof JetRptSectionObject) {
                    rowParent = chartObj;
                } else {
                    rowParent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
                            chartObj, new Class[]{JetRptTableRowObject.class});
                }

                // the first group panel of the container
                JetRptGroupPanel topGroup = null;
                Vector containerChildren;
                if (dataContainer instanceof JetRptSectionObject) {
                    containerChildren = ((JetRptSectionObject) dataContainer).getPage().getChildren();
                } else {
                    if (!(dataContainer instanceof JetRptNewTable)) {
                        throw new UnsupportedOperationException("Dynamic Chart In Excel-17892-428, not support :"
                                + dataContainer);
                    }
                    containerChildren = dataContainer.getChildren();
                }
                for (Object child : containerChildren) {
                    if (child instanceof JetRptGroupPanel) {
                        topGroup = (JetRptGroupPanel) child;
                        break;
                    }
                }
                if (topGroup == null) {
                    return false;
                }

                // Any special function in the top group's tree turns off inheritance for summary
                // values, as in checkContainerBoundable.
                if (isInheritDSByChart && chartInfo.isValueSummary()) {
                    isInheritDSByChart = !hasSpecialFunction(topGroup);
                }

                if (atSection && !isInheritDSByChart && !(rowParent instanceof JetRptSectionHeader)
                        && !(rowParent instanceof JetRptSectionFooter) && !(rowParent instanceof JetRptTableHeader)
                        && !(rowParent instanceof JetRptTableFooter) && !(rowParent instanceof JetRptSectionPageHeader)
                        && !(rowParent instanceof JetRptSectionPageFooter)) {
                    return false;
                }

                JetRptGroupPanel rightGroup = null;
                if (isInheritDSByChart && (rowParent instanceof JetRptGroupHeaderPanel
                        || rowParent instanceof JetRptGroupFooterPanel || rowParent instanceof JetRptTableGroupHeader
                        || rowParent instanceof JetRptTableGroupFooter)) {
                    // the group panel beside the header or footer holding the chart
                    for (Object sibling : rowParent.getParent().getChildren()) {
                        if (sibling instanceof JetRptGroupPanel) {
                            rightGroup = (JetRptGroupPanel) sibling;
                            break;
                        }
                    }
                } else {
                    rightGroup = topGroup;
                }

                if (!chartInfo.isValueSummary()) {
                    if (!isInheritDSByChart && (!chartInfo.isCategorySelectAll() || !chartInfo.isSeriesSelectAll())) {
                        return false;
                    }
                    // 5.列粒度校验
                    return checkBasicBinding(uUniverse, oriDataSet, chartInfo, rightGroup, isInheritDSByChart, oriFilter == null);
                }
                // 6.分组汇总粒度校验
                return checkChartGroupBinding(uUniverse, oriDataSet, chartInfo, rightGroup, isInheritDSByChart, oriFilter == null);
            }

            if (!isInheritDSByChart && (!chartInfo.isCategorySelectAll() || !chartInfo.isSeriesSelectAll())) {
                return false;
            }
            // 7.总体汇总粒度校验
            return checkContainableBinding(uUniverse, oriDataSet, chartInfo, dataContainer, isInheritDSByChart);
        }
        return false;
    }

    /**
     * Checks that summary values of a chart can be read from the group headers and footers under
     * rightGroup. The category, and the series when present, must match rightGroup and its first
     * nested group in either order, and every value must be found as an equal summary field in a
     * header or footer below the innermost matched group.
     */
    private boolean checkChartGroupBinding(JetUUniverse uUniverse,
                                            DataSet oriDataSet,
                                            ChartInfo chartInfo,
                                            JetRptGroupPanel rightGroup,
                                            boolean isInheritDSByChart, boolean isChartFilterNull) {
        if (rightGroup == null) {
            return false;
        }

        // Chart types whose index is in ChartInfo.isMultiDimentional are never bound at group
        // level.
        if (chartInfo.isMultiDimentional()) {
            return false;
        }

        boolean hasSeriesInfo = chartInfo.hasSeries;

        JetRptGroupPanel rightSubGroup = null;
        boolean isBindableSeries = false;
        boolean isBindableCategory = false;
        boolean isSeriesAtGroup = false;
        // A chart with a series needs a second group level, the first group panel among
        // rightGroup's children; without one the chart cannot bind.
        if (hasSeriesInfo) {
            for (Object innerGroup : rightGroup.getChildren()) {
                if (innerGroup instanceof JetRptGroupPanel) {
                    rightSubGroup = (JetRptGroupPanel) innerGroup;
                    break;
                }
            }
            if (rightSubGroup == null) {
                return false;
            }
        } else {
            // Without a series there is nothing to match for it, so it counts as bound from the
            // start.
            isBindableSeries = true;
        }

        String[] valueNames = chartInfo.getValueNames();
        if (valueNames == null) {
            return false;
        }

        // A simple layout already proved both levels match by group-by name alone, so the detailed
        // option comparison is skipped.
        if (isSimpleLayout(chartInfo, rightGroup, isInheritDSByChart, isChartFilterNull)) {
            isBindableSeries = true;
            isBindableCategory = true;
        } else {
            CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
            if (categoryInfo == null || categoryInfo.name == null) {
                return false;
            }

            CategorySeriesInfo seriesInfo1 = chartInfo.getSeriesInfo();
            // The series is tried at the outer group first. Example: outer group on region and
            // inner group on year, with series region and category year, gives isSeriesAtGroup
            // true and year is then checked at the inner group.
            if (hasSeriesInfo) {
                isBindableSeries = matchesGroupInfo(rightGroup, seriesInfo1, oriDataSet);
                if (isBindableSeries) {
                    isSeriesAtGroup = true;
                } else {
                    isBindableCategory = matchesGroupInfo(rightGroup, categoryInfo, oriDataSet);
                    if (isBindableCategory) {
                        isSeriesAtGroup = false;
                    } else {
                        return false;
                    }
                }
            } else {
                isBindableCategory = matchesGroupInfo(rightGroup, categoryInfo, oriDataSet);
            }

            if (hasSeriesInfo) {
                if (isSeriesAtGroup) {
                    isBindableCategory = matchesGroupInfo(rightSubGroup, categoryInfo, oriDataSet);
                } else {
                    isBindableSeries = matchesGroupInfo(rightSubGroup, seriesInfo1, oriDataSet);
                }
            }
        }

        if (isBindableCategory && isBindableSeries) {
            // checks everything on rightContainer.
            boolean[] matches = new boolean[valueNames.length];
            Vector rightChildren = null;
            // The search starts under the innermost matched level, the nested group when there is
            // a series and rightGroup otherwise.
            if (hasSeriesInfo) {
                rightChildren = rightSubGroup.getChildren();
            } else {
                rightChildren = rightGroup.getChildren();
            }
            Vector content = new Vector();
            content.add(rightChildren);
            // BFS Traverse.
            while (content.size() > 0) {
                // 1. 判断字段是否在某个Header或者Footer之内
                Vector eachLevel = (Vector) content.remove(0);
                if (eachLevel == null) {
                    continue;
                }
                Iterator levels = eachLevel.iterator();
                while (levels.hasNext()) {
                    Object sec = levels.next();
                    // Group and table group headers and footers are where summary fields live, so
                    // every DB field anywhere beneath them is tested against the value names.
                    if ((sec instanceof JetRptGroupHeaderPanel) || (sec instanceof JetRptGroupFooterPanel) ||(sec instanceof JetRptTableGroupHeader) || (sec instanceof JetRptTableGroupFooter)) {
                        JetRptSection section = (JetRptSection) sec;
                        Vector children = section.getChildren();
                        if (children == null) {
                            continue;
                        }
                        markMatchedPosterityFields(uUniverse, oriDataSet, valueNames, matches, children);
                    } else if (sec instanceof JetRptGroupPanel) {
                        // a sub group must select all values and have no filter
                        JetRptGroupPanel group = (JetRptGroupPanel) sec;
                        // A deeper group that changes the rows it passes down fails the whole
                        // check: a selectN changed by another property, a non-zero select type
                        // with selectN other than -1, group type 2, or a group filter child.
                        if ((group.selectN.isChangeByOther()) ||
                                (group.selectType.intValue() != 0 && group.selectN.get() != -1) ||
                                (group.groupType.get() == 2) ||
                                hasGroupFilter(group)) {
                            return false;
                        }
                    }

                    if (sec instanceof JetRptGroupPanel) {
                        JetRptGroupPanel group = (JetRptGroupPanel) sec;
                        content.add(group.getChildren());
                        //再往下一级
                    } else if (sec instanceof JetRptSectionObject) {
                        JetRptSectionObject obj = (JetRptSectionObject) sec;
                        content.add(obj.getChildren());
                    } else if (sec instanceof JetRptNewTable) {
                        JetRptNewTable obj = (JetRptNewTable) sec;
                        content.add(obj.getChildren());
                    } else if (sec instanceof JetRptSectionPagePanel) {
                        JetRptSectionPagePanel obj = (JetRptSectionPagePanel) sec;
                        content.add(obj.getChildren());
                    }
                }
            }
            boolean ret = true;
            // Succeeds only if every value name was marked; the loop stops at the first unmatched
            // entry.
            for (int i = 0; ret && i < matches.length; ++i) {
                ret = (ret && matches[i]);
            }
            return ret;
        }
        return false;
    }

    /**
     * Marks value names matched by DB fields among the given elements, directly or one level
     * inside table cells. Each field marks at most the first still-unmatched value with the same
     * summary. A direct field that matches nothing when every earlier value was already matched
     * ends the whole scan; in a cell, such a field ends the scan of that cell only.
     */
    private void markMatchedFields(JetUUniverse uUniverse, DataSet oriDataSet, String[] valueNames, boolean[] matches, Vector elements) {
        Iterator sib = elements.iterator();
        while (sib.hasNext()) {
            Object obj = sib.next();
            String field = null;
            if (obj instanceof JetRptDBField) {
                JetRptDBField dbField = (JetRptDBField) obj;
                field = dbField.columnName.get();
                boolean isTrue = true;
                boolean flag = false;
                for (int i = 0; i < valueNames.length && field != null; ++i) {
                    isTrue = (isTrue && matches[i] == true);
                    if (matches[i] == false) {
                        if (isSameSummaryField(uUniverse, oriDataSet, field, valueNames[i])) {
                            matches[i] = true;
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag && isTrue) {
                    return;
                }
            } else if (obj instanceof JetRptTableCell) {
                JetRptTableCell cell = (JetRptTableCell) obj;
                Vector ch = cell.getChildren();
                for (int i = 0; i < ch.size(); ++i) {
                    if (ch.get(i) instanceof JetRptDBField) {
                        field = ((JetRptDBField) ch.get(i)).columnName.get();
                        boolean isAllOver = true;
                        boolean flag = false;
                        for (int j = 0; j < valueNames.length && field != null; ++j) {
                            if (!matches[j] && isSameSummaryField(uUniverse, oriDataSet, field, valueNames[j])) {
                                matches[j] = true;
                                flag = true;
                                break;
                            }
                        }
                        if (!flag && isAllOver) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each element, collects its DB field descendants through getAllPosterityComponentByClass
     * and lets each field mark at most the first still-unmatched value name with the same summary,
     * as decided by isSameSummaryField. Matches accumulate in the shared matches array across
     * calls.
     */
    private void markMatchedPosterityFields(JetUUniverse uUniverse,
                                            DataSet oriDataSet,
                                            String[] valueNames,
                                            boolean[] matches,
                                            Vector elements) {
        Iterator sib = elements.iterator();
        while (sib.hasNext()) {
            Object objObj = sib.next();
            if (!(objObj instanceof JetObject)) {
                continue;
            }
            JetObject addObj = (JetObject) objObj;
            List rets = new ArrayList();
            ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(addObj, JetRptDBField.class, rets);
            Iterator it = rets.iterator();
            String field = null;
            while (it.hasNext()) {
                JetRptDBField dbField = (JetRptDBField) it.next();
                field = dbField.columnName.get();
                // isTrue stays true only while every value examined so far was already matched, so
                // it tells whether anything is left to find among the values the loop reached.
                boolean isTrue = true;
                boolean flag = false;
                for (int i = 0; i < valueNames.length && field != null; ++i) {
                    isTrue = (isTrue && matches[i] == true);
                    if (matches[i] == false) {
                        if (isSameSummaryField(uUniverse, oriDataSet, field, valueNames[i])) {
                            matches[i] = true;
                            flag = true;
                            break;
                        }
                    }
                }
                // Example: matches [true, true] and a field that matches nothing leaves isTrue
                // true and flag false, so the rest of this element's fields are skipped; the next
                // element is still examined.
                if (!flag && isTrue) {
                    break;
                }
            }
        }
    }

    /**
     * Two field names count as the same when they are identical, equal ignoring case, or both
     * resolve in the universe under the data set's source and query to summaries with equal
     * group-by field, field name, function and special function key. Any null name or a null data
     * set gives false unless the two references are identical.
     */
    private boolean isSameSummaryField(JetUUniverse uUniverse, DataSet oriDataSet,
                                       String oldField, String newField) {
        if (oldField == newField) {
            return true;
        }
        if (oriDataSet == null || oldField == null || newField == null) {
            return false;
        }
        if (oldField.equalsIgnoreCase(newField)) {
            return true;
        }
        JetUResourceEntity rentityOld = uUniverse.getResourceByName(
                oriDataSet.getDataSourceName(), oriDataSet.getQueryName(), oldField);
        JetUResourceEntity rentityNew = uUniverse.getResourceByName(
                oriDataSet.getDataSourceName(), oriDataSet.getQueryName(), newField);
        // A name that is not a summary, or a summary paired with a non-summary, never matches
        // beyond the plain name comparison above.
        if (rentityOld instanceof JetUSummary) {
            if (rentityNew instanceof JetUSummary) {
                String group1 = ((JetUSummary) rentityOld).getGroupByFld();
                String field1 = ((JetUSummary) rentityOld).fldName.get();
                String calc = ((JetUSummary) rentityOld).function.get();
                String funcKey = ((JetUSummary) rentityOld).getSpecFuncKey();
                String group2 = ((JetUSummary) rentityNew).getGroupByFld();
                String field2 = ((JetUSummary) rentityNew).fldName.get();
                String calc2 = ((JetUSummary) rentityNew).function.get();
                String funcKey2 = ((JetUSummary) rentityNew).getSpecFuncKey();
                if (JStringToolKit.stringEquals(group1, group2, true) &&
                        JStringToolKit.stringEquals(field1, field2, true) &&
                        JStringToolKit.stringEquals(calc, calc2, true) &&
                        JStringToolKit.stringEquals(funcKey, funcKey2, true) &&
                        JStringToolKit.stringEquals(group1, group2, true)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Tests whether an existing group panel groups the same way the chart's category or series
     * asks. It needs the same group-by name ignoring case, equal advance options, equal specified
     * options unless the chart selects all, the same special function, no group filter, the same
     * sort type and the same sort infos in order.
     */
    private boolean matchesGroupInfo(JetRptGroupPanel group,
                                     CategorySeriesInfo seriesInfo,
                                     DataSet originalDataSet) {
        JetUUniverse newGroupBy = null;
        // The group's current settings are read as a GroupInfo against the original data set, with
        // a null universe passed in.
        GroupInfo currentInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(newGroupBy, group, originalDataSet);

        if (!groupByMatches(group, seriesInfo)) {
            return false;
        }

        if (!isSameAdvanceOption(seriesInfo.getAdvanceOption(), currentInfo.getAdvOption())) {
            return false;
        }
        // Specified options only matter when the chart limits its values; a select-all chart
        // ignores them.
        if (!seriesInfo.isSelectAll() && !equalSpecOptions(seriesInfo.getSpecOption(), currentInfo.getSpecOption())) {
            return false;
        }

        if (!isSameSpecialFunction(seriesInfo.getSpecialFunction(), group.getSpecialFunction())) {
            return false;
        }

        if (hasGroupFilter(group)) {
            return false;
        }

        // A chart level without a GroupInfo reports sort type -2, so it matches only a group whose
        // sort type is also -2.
        if (currentInfo.getSortType() != seriesInfo.getSortType()) {
            return false;
        }
        if (!equalSortInfos(seriesInfo.getSortInfos(), currentInfo.getSortInfos())) {
            return false;
        }
        return true;
    }

    /**
     * Looks only at the group's direct children for a group filter object; filters on deeper
     * groups are not seen here.
     */
    private boolean hasGroupFilter(JetRptGroupPanel group) {
        boolean findFilter = false;
        Vector children = group.getChildren();
        Iterator sib = children.iterator();
        while (sib.hasNext()) {
            if (sib.next() instanceof JetRptGroupFilter) {
                findFilter = true;
                break;
            }
        }
        return findFilter;
    }
    /**
     * Two specified options are equal when they are the same instance, or when their other names
     * are equal ignoring case, with null read as empty, and their desc lists match in order.
     * Exactly one null gives false.
     */
    private boolean equalSpecOptions(SpecifieldOption so1, SpecifieldOption so2) {
        if (so1 == so2) {
            return true;
        }
        if (so1 == null || so2 == null) {
            return false;
        }
        String newStr = so1.getOtherName();
        if(newStr == null){
            newStr = "";
        }
        String newStr2 = so2.getOtherName();

        if(newStr2 == null){
            newStr2 = "";
        }
        boolean ok = newStr.equalsIgnoreCase(newStr2);
        if (ok) {
            return equalSpecifieldDescs(so1.getSpecifieldDescs(), so2.getSpecifieldDescs());
        }
        return false;
    }

    /**
     * determines whether two SpecifieldDesc vectors mean the same. Compares each element in the vectors _in order_.
     *
     * @param left  one vector to compare
     * @param right another vector to compare
     * @return true if equal; false otherwise.
     */
    private boolean equalSpecifieldDescs(Vector left, Vector right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if (left.size() != right.size()) {
            return false;
        }

        for (int i = 0; i < left.size(); ++i) {
            if (!equalSpecifieldDesc((SpecifieldDesc) left.get(i),
                    (SpecifieldDesc) right.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Group names are compared ignoring case and operators with !=. Operands match when they are
     * the same vector, or both non-null and equal element by element in order through
     * Vector.equals.
     */
    private boolean equalSpecifieldDesc(SpecifieldDesc left, SpecifieldDesc right) {
        if (!left.getGroupName().equalsIgnoreCase(right.getGroupName())) {
            return false;
        }
        if (left.getOperator() != right.getOperator()) {
            return false;
        }
        Vector leftOperands = left.getOperands();
        Vector rightOperands = right.getOperands();
        if (leftOperands == rightOperands) {
            return true;
        }
        if (leftOperands == null || rightOperands == null) {
            return false;
        }
        return leftOperands.equals(rightOperands);
    }

    /**
     * 比较两个排序拼在顺序上是否相同
     * @param so1
     * @param so2
     * @return
     */

    private boolean equalSortInfos(Vector so1, Vector so2) {
        if (so1 == so2) {
            return true;
        }
        if (so1 == null || so2 == null) {
            return false;
        }

        if (so1.size() != so2.size()) {
            return false;
        }

        for (int i = 0; i < so1.size(); ++i) {
            if (!equalSortInfo((SortInfo) so1.get(i),
                    (SortInfo) so2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较两个sortInfo是否相同
     * @param so1
     * @param so2
     * @return
     */
    private boolean equalSortInfo(SortInfo so1, SortInfo so2) {
        // Requires the same sort type, field names equal ignoring case, and branches equal
        // ignoring case with null read as empty.
        if (so1 == so2) {
            return true;
        }
        if (so1 == null || so2 == null) {
            return false;
        }
        if (so1.getSortType() != so2.getSortType()) {
            return false;
        }
        String newStr = so1.getBranch();
        if (newStr == null) {
            newStr = "";
        }
        String newStr2 = so2.getBranch();
        if (newStr2 == null) {
            newStr2 = "";
        }
        return so1.getFieldName().equalsIgnoreCase(so2.getFieldName()) &&
                newStr.equalsIgnoreCase(newStr2);
    }


    /**
     * Compares two advance options by select type, selectN and other name. A null select type or a
     * selectN of -1 is replaced by the first name in SELECTTYPE_STR_NAMES, so select-all options
     * match whatever type they stored. Example: types X and null, both with selectN -1, compare
     * equal when their other names match ignoring case.
     */
    private boolean isSameAdvanceOption(AdvanceOption o1, AdvanceOption o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        String newStr = o1.getOtherName();
        if (newStr == null) {
            newStr = "";
        }
        String type = o1.getSelectType();
        if (type == null || o1.getSelectN() == -1) {
            type = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }
        String type2 = o2.getSelectType();
        if (type2 == null || o2.getSelectN() == -1) {
            type2 = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }
        String newStr2 = o2.getOtherName();
        if (newStr2 == null) {
            newStr2 = "";
        }

        return type.equalsIgnoreCase(type2) &&
                o1.getSelectN() == o2.getSelectN() &&
                newStr.equalsIgnoreCase(newStr2);
    }

    /**
     * The same instance or both null match; otherwise SpecialFunction.equals decides.
     */
    private boolean isSameSpecialFunction(SpecialFunction f1, SpecialFunction f2) {
        if (f1 == f2) {
            return true;
        }
        if (f1 == null || f2 == null) {
            return false;
        }
        return f1.equals(f2);
    }

    /**
     * Detects the plain layout where an inheriting chart with no own filter sits on groups that
     * match it by group-by name alone. Neither level may have advanced options, special functions
     * or a top-N selection, and the innermost matched group must contain no further group panel.
     * Example: top group on region holding a group on year with only header, detail and footer,
     * and a chart with series region and category year, gives true.
     */
    private boolean isSimpleLayout(ChartInfo chartInfo, JetRptGroupPanel topGroup, boolean isInheritDSByChart, boolean isChartFilterNull) {
        if (!isInheritDSByChart || !isChartFilterNull) {
            return false;
        }
        if (topGroup == null || chartInfo == null) {
            return false;
        }

        CategorySeriesInfo seriesInfo = chartInfo.getSeriesInfo();
        CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
        boolean hasSeriesInfo = chartInfo.hasSeries;

        // Any sort, top-N or keep-others setting on the category rules out the simple layout,
        // since matching by name alone would then miss a difference.
        if (chartInfo.isCategoryAdvOption() || categoryInfo.getSpecialFunction() != null || !chartInfo.isCategorySelectAll()) {
            return false;
        }

        if (hasSeriesInfo && (chartInfo.isSeriesAdvOption() || seriesInfo.getSpecialFunction() != null || !chartInfo.isSeriesSelectAll())) {
            return false;
        }

        JetRptGroupPanel nextGroup = null;

        // With a series, the top group must be the series and its first nested group the category;
        // without one, the top group itself must be the category.
        if (hasSeriesInfo) {
            if (!groupByMatches(topGroup, seriesInfo)) {
                return false;
            }
            for (Object obj : topGroup.getChildren()) {
                if (obj instanceof JetRptGroupPanel) {
                    nextGroup = (JetRptGroupPanel) obj;
                    break;
                }
            }

            if (nextGroup == null) {
                return false;
            }
            if (!groupByMatches(nextGroup, categoryInfo)) {
                return false;
            }
        } else {
            if (!groupByMatches(topGroup, categoryInfo)) {
                return false;
            }
        }

        // A deeper group below the innermost matched level would split the rows further, so the
        // layout is no longer simple.
        Vector children = hasSeriesInfo ? nextGroup.getChildren() : topGroup.getChildren();
        for (Object obj : children) {
            if (obj instanceof JetRptGroupPanel) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the given group or any group panel below it has a special function. Each direct
     * child group is checked by a recursive call, which covers every deeper level.
     */
    private boolean hasSpecialFunction(JetRptGroupPanel topGroup) {
        if (topGroup.getSpecialFunction() != null) {
            return true;
        }
        Vector content = new Vector();
        content.add(topGroup.getChildren());
        while (content.size() > 0) {
            Vector eachLevel = (Vector) content.remove(0);

            for (Object eachLevelObj : eachLevel) {
                if (eachLevelObj instanceof JetRptGroupPanel && hasSpecialFunction((JetRptGroupPanel) eachLevelObj)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks that detail values of a chart can be read from the detail panels under rightGroup.
     * The category must be matched first, through the simple layout or matchesGroupInfo, unless it
     * is not bound to a group. The category field and every value field must then appear as DB
     * fields in some detail or table detail below.
     */
    private boolean checkBasicBinding(JetUUniverse uUniverse,
                                       DataSet oriDataSet,
                                       ChartInfo chartInfo,
                                       JetRptGroupPanel rightGroup,
                                       boolean isInheritDSByChart, boolean isChartFilterNull) {
        if (rightGroup == null) {
            return false;
        }

        boolean continueChecking = false;
        if (isSimpleLayout(chartInfo, rightGroup, isInheritDSByChart, isChartFilterNull)) {
            continueChecking = true;
        } else if (chartInfo.isCategoryBindable()) {
            CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
            // A chart that does not inherit must select all category values to bind to an existing
            // group.
            if (categoryInfo == null || (!isInheritDSByChart && !categoryInfo.isSelectAll())) {
                return false;
            }
            continueChecking = matchesGroupInfo(rightGroup, categoryInfo, oriDataSet);
        } else {
            // A category that is not bound to a group places no demand on rightGroup.
            continueChecking = true;
        }

        if (!continueChecking) {
            return false;
        }

        String[] valueNames = chartInfo.getValueNames();

        // The category field itself must also be shown in the details, so it leads the field list
        // and value names follow with duplicates dropped. Example: category city and values
        // [sales, city] give fields [city, sales].
        String categoryField = chartInfo.getCategoryInfo().getName();
        List distinctList = new ArrayList();
        distinctList.add(categoryField);
        for (int i = 0; i < valueNames.length; i++) {
            if (!distinctList.contains(valueNames[i])) {
                distinctList.add(valueNames[i]);
            }
        }
        String[] fields = (String[]) distinctList.toArray(new String[0]);

        boolean[] matches = new boolean[fields.length];

        Vector rightChildren = rightGroup.getChildren();

        List content = new ArrayList();
        content.add(rightChildren);
        // BFS Traverse.
        while (content.size() > 0) {
            Vector eachLevel = (Vector) content.remove(0);
            if (eachLevel == null) {
                continue;
            }
            Iterator levels = eachLevel.iterator();
            while (levels.hasNext()) {
                Object sec = levels.next();
                // 1. 判断字段是否在某个Detail之内
                if (sec instanceof JetRptDetailPanel || (sec instanceof JetRptTableDetail)) {
                    JetRptObject detailPanel = (JetRptObject) sec;
                    Vector children = detailPanel.getChildren();
                    if (children == null) {
                        continue;
                    }
                    markMatchedPosterityFields(uUniverse, oriDataSet, fields, matches, children);
                } else if (sec instanceof JetRptGroupPanel) {
                    //递归校验分组属性
                    JetRptGroupPanel group = (JetRptGroupPanel) sec;
                    // Deeper groups must pass every row through unchanged, by the same rules as in
                    // checkChartGroupBinding.
                    if ((group.selectN.isChangeByOther()) ||
                            (group.selectType.intValue() != 0 && group.selectN.get() != -1) ||
                            (group.groupType.get() == 2) ||
                            hasGroupFilter(group)) {
                        return false;
                    }
                }

                //  再往下一级
                if (sec instanceof JetRptGroupPanel) {
                    JetRptGroupPanel group = (JetRptGroupPanel) sec;
                    content.add(group.getChildren());
                } else if (sec instanceof JetRptSectionObject) {
                    JetRptSectionObject obj = (JetRptSectionObject) sec;
                    content.add(obj.getChildren());
                } else if (sec instanceof JetRptNewTable) {
                    JetRptNewTable obj = (JetRptNewTable) sec;
                    content.add(obj.getChildren());
                } else if (sec instanceof JetRptSectionPagePanel) {
                    JetRptSectionPagePanel obj = (JetRptSectionPagePanel) sec;
                    content.add(obj.getChildren());
                }
            }
        }


        // continueChecking is always true at this point, so the result rests on every field having
        // been marked.
        boolean ret = !chartInfo.isCategoryBindable() || continueChecking;
        for (int i = 0; ret && i < matches.length; ++i) {
            ret = (ret && matches[i]);
        }
        return ret;
    }

    /**
     * Compares the group's groupBy with the chart level's name ignoring case; both null counts as
     * a match and exactly one null does not.
     */
    private boolean groupByMatches(JetRptGroupPanel group, CategorySeriesInfo categorySeriesInfo) {
        String left = group.groupBy.get();
        String right = categorySeriesInfo.name;
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        return left.equalsIgnoreCase(right);
    }

    /**
     * Handles charts whose category is not bound to a group by searching the whole container,
     * breadth-first from the container itself. Every field, the category first and then the
     * distinct value names, must appear as a DB field in some detail below. If the category is
     * bindable, some group panel in the tree must also match it through matchesGroupInfo.
     */
    private boolean checkContainableBinding(JetUUniverse uUniverse,
                                             DataSet oriDataSet,
                                             ChartInfo chartInfo,
                                             JetContainable tempContainer,
                                             boolean isInheritDSByChart) {
        // Only group panels, sections, new tables and page panels are searched; any other
        // container, or null, gives false.
        if (tempContainer != null && (tempContainer instanceof JetRptGroupPanel || tempContainer instanceof JetRptSectionObject || tempContainer instanceof JetRptNewTable || tempContainer instanceof JetRptSectionPagePanel)) {
            String[] valueNames = chartInfo.getValueNames();

            String categoryField = chartInfo.getCategoryInfo().getName();
            List distinctList = new ArrayList();
            distinctList.add(categoryField);
            for (int i = 0; i < valueNames.length; i++) {
                if (!distinctList.contains(valueNames[i])) {
                    distinctList.add(valueNames[i]);
                }
            }
            String[] fields = (String[]) distinctList.toArray(new String[0]);

            boolean[] matches = new boolean[fields.length];
            boolean isCategoryContained = false;

            Vector rightChildren = new Vector();
            rightChildren.add(tempContainer);
            Vector content = new Vector();
            content.add(rightChildren);
            // BFS Traverse.
            while (content.size() > 0) {
                Vector eachLevel = (Vector) content.remove(0);
                if (eachLevel == null) {
                    continue;
                }
                Iterator levels = eachLevel.iterator();
                while (levels.hasNext()) {
                    Object sec = levels.next();

                    if (sec instanceof JetRptDetailPanel || (sec instanceof JetRptTableDetail)) {
                        JetRptObject detailPanel = (JetRptObject) sec;
                        Vector children = detailPanel.getChildren();
                        if (children == null) {
                            continue;
                        }
                        markMatchedPosterityFields(uUniverse, oriDataSet, fields, matches, children);
                    } else if (sec instanceof JetRptGroupPanel && chartInfo.isCategoryBindable() && !isCategoryContained) {
                        JetRptGroupPanel leftGroup = (JetRptGroupPanel) sec;
                        // 2. 判断分类字段是否都被绑定
                        CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
                        // For a chart that does not inherit, a category with a top-N selection
                        // fails as soon as the first group panel is reached.
                        if (categoryInfo == null || (!isInheritDSByChart && !categoryInfo.isSelectAll())) {
                            return false;
                        }
                        isCategoryContained = matchesGroupInfo(leftGroup, categoryInfo, oriDataSet);
                    }

                    //  再往下一级
                    if (sec instanceof JetRptGroupPanel) {
                        JetRptGroupPanel group = (JetRptGroupPanel) sec;
                        content.add(group.getChildren());
                    } else if (sec instanceof JetRptSectionObject) {
                        JetRptSectionObject obj = (JetRptSectionObject) sec;
                        content.add(obj.getChildren());
                    } else if (sec instanceof JetRptNewTable) {
                        JetRptNewTable obj = (JetRptNewTable) sec;
                        content.add(obj.getChildren());
                    } else if (sec instanceof JetRptSectionPagePanel) {
                        JetRptSectionPagePanel obj = (JetRptSectionPagePanel) sec;
                        content.add(obj.getChildren());
                    }
                }
            }

            // A chart whose category is not bound needs only the fields; otherwise a matching
            // group is also required.
            boolean ret = !chartInfo.isCategoryBindable() || isCategoryContained;
            for (int i = 0; ret && i < matches.length; ++i) {
                ret = (ret && matches[i]);
            }
            return ret;
        }
        return false;
    }

    /**
     * Crosstab containers are reported as not bindable for every input.
     */
    private boolean isCrosstabBindable(JetRptChartPlatform chart, JetRptCrosstab crosstab) {
        return false;
    }

    /**
     * Gives false for every input, as for the platform form above.
     */
    private boolean isCrosstabChartDataBindable(JetObject chartObj, ChartDefinition chartDef, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo, boolean isInheritDataSet, JetRptDataSet oriDataSet, JetRptCrosstab crosstab) {
        return false;
    }

    /**
     * Snapshot of a chart's definition as the binding checks see it: value field names, the
     * category and series with their group settings, the chart type indexes of both Y axes, and
     * two flags set after construction. valueSummary and categoryBindable start true and are
     * changed only through setValueSummary, so callers must set it before reading
     * isCategoryBindable.
     */
    private class ChartInfo {
        private final String[] indexedValueNames;// 索引值字段名
        private final boolean inheritDataSet;// 数据集设置

        private final CategorySeriesInfo categoryInfo;// 首层分类信息
        private final boolean categoryAdvOption;//是否有高级选项

        private final boolean hasSeries;
        private final CategorySeriesInfo seriesInfo;// 第二层分类信息
        private final boolean seriesAdvOption;//是否有高级选项

        private boolean valueSummary = true;

        private boolean categoryBindable = true;


        /**
         * Built-in type index of each Y1 data set, in the key order of the definition's map.
         */
        private final int[] valueTypeIndexes;
        private final int[] seriesTypeIndexes;

        /**
         * Reads the Y1 and Y2 data set maps, the category and series with their group infos, and
         * the indexed value names from the definition.
         */
        private ChartInfo(ChartDefinition chartDef, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo, boolean isInheritDataSet) {
            this.inheritDataSet = isInheritDataSet;

            Map y1Datasets = chartDef.getY1Datasets();
            int dataSetSize = y1Datasets.size();
            Object[] series = y1Datasets.keySet().toArray();

            valueTypeIndexes = new int[dataSetSize];
            for (int i = 0; i < dataSetSize; i++) {
                String serie = (String) series[i];
                // Each data set key is a chart type string, mapped to its number and then to the
                // first index of its built-in type.
                int intType = ChartPropertyValues.mapTypeFromStrToInt(serie);
                int[] indexes = ChartTypeInfo.getIndexOfBuildInTypes(intType);
                valueTypeIndexes[i] = indexes[0];
            }

            Map y2Datasets = chartDef.getY2Datasets();
            Object[] seires = y2Datasets.keySet().toArray();

            int ySize = y2Datasets.size();
            seriesTypeIndexes = new int[ySize];
            for (int i = 0; i < ySize; i++) {
                String series2 = (String) seires[i];
                int intType = ChartPropertyValues.mapTypeFromStrToInt(series2);
                int[] indexes = ChartTypeInfo.getIndexOfBuildInTypes(intType);
                seriesTypeIndexes[i] = indexes[0];
            }

            // 首层分类信息
            categoryInfo = new CategorySeriesInfo(chartDef.getCategory(), categoryGroupInfo);
            categoryAdvOption = hasAdvancedGroupOption(categoryGroupInfo);
            // 第二层分类信息
            seriesInfo = new CategorySeriesInfo(chartDef.getSeries(), seriesGroupInfo);
            // A series counts as present whenever its name is non-null, even if empty.
            hasSeries = seriesInfo == null || seriesInfo.name == null ? false : true;
            if (hasSeries) {
                seriesAdvOption = hasAdvancedGroupOption(seriesGroupInfo);
            } else {
                seriesAdvOption = false;
            }

            String[] valueNames = chartDef.getIndexedValueNames();
            indexedValueNames = valueNames;
        }

        private ChartInfo(JetRptChartPlatform chartPlatform) {
            // Takes the definition, category and series group infos from the platform, and whether
            // it inherits data from the data container logic.
            this(chartPlatform.getDefinition(), chartPlatform.getCategoryGropInfo(), chartPlatform.getSeriesGropInfo(), ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chartPlatform));
        }

        /**
         * True when the group info carries a sort type other than zero, any sort infos,
         * keep-others, a parameter name for selectN, or a selectN other than -1; any one of these
         * changes which rows or order a group produces.
         */
        private final boolean hasAdvancedGroupOption(GroupInfo groupInfo) {
            //确保排序类型
            if (groupInfo.getSortType() != 0) {
                return true;
            }

            Vector sortInfos = groupInfo.getSortInfos();
            if (sortInfos != null && sortInfos.size() > 0) {
                return true;
            }

            AdvanceOption advanceOption = groupInfo.getAdvOption();
            if (advanceOption != null) {

                if (advanceOption.isKeepOthers()) {
                    return true;
                }
                if (advanceOption.getParameterNameForSelectN() != null && advanceOption.getParameterNameForSelectN().length() > 0) {
                    return true;
                }

                if (advanceOption.getSelectN() != -1) {
                    return true;
                }
            }
            return false;
        }

        public boolean isCategorySelectAll() {
            // With no category info the chart counts as selecting all.
            return categoryInfo == null ? true : categoryInfo.isSelectAll();
        }

        /**
         * Summary values always bind their category to a group. Detail values do so only when the
         * category limits its values. Example: a detail chart whose category selects all is not
         * category bindable, so the callers fall through to checkContainableBinding.
         */
        public void setValueSummary(boolean valueSummary) {
            this.valueSummary = valueSummary;
            if (!this.valueSummary) {
                categoryBindable = isCategorySelectAll() ? false : true;
            } else {
                categoryBindable = true;
            }
        }

        private String[] getValueNames() {
            return indexedValueNames;
        }

        CategorySeriesInfo getCategoryInfo() {
            return categoryInfo;
        }

        CategorySeriesInfo getSeriesInfo() {
            return seriesInfo;
        }

        private boolean isCategoryBindable() {
            return categoryBindable;
        }

        private boolean isValueSummary() {
            return valueSummary;
        }

        private boolean isCategoryAdvOption() {
            return categoryAdvOption;
        }

        private boolean isSeriesAdvOption() {
            return seriesAdvOption;
        }

        boolean isSeriesSelectAll() {
            return seriesInfo == null ? true : seriesInfo.isSelectAll();
        }

        /**
         * True when any Y1 or Y2 type index appears in checkingTypes.
         */
        private boolean hasTypeIndex(int[] checkingTypes) {
            for (int i = 0; i < valueTypeIndexes.length; ++i) {
                for (int j = 0; j < checkingTypes.length; ++j) {
                    if (valueTypeIndexes[i] == checkingTypes[j]) {
                        return true;
                    }
                }
            }

            for (int i = 0; i < seriesTypeIndexes.length; ++i) {
                for (int j = 0; j < checkingTypes.length; ++j) {
                    if (seriesTypeIndexes[i] == checkingTypes[j]) {
                        return true;
                    }
                }
            }

            return false;
        }

        protected boolean isMultiDimentional() {
            int[] checkingTypes = new int[]{9, 10, 8};
            return hasTypeIndex(checkingTypes);
        }

        /**
         * Holds the inheritance flag as passed in, even when a caller later treats the chart as
         * not inheriting.
         */
        protected boolean isInheritDataSetOriginally() {
            return inheritDataSet;
        }
    }

    /**
     * One chart level, category or series, given as its field name and the group info it was
     * created with, which may be null. selectAll is worked out once from the advance option when
     * the object is built.
     */
    private class CategorySeriesInfo {
        private final String name;
        private final GroupInfo groupInfo;
        private final boolean selectAll;

        private CategorySeriesInfo(String name, GroupInfo groupInfo) {
            this.name = name;
            this.groupInfo = groupInfo;
            AdvanceOption advOption = getAdvanceOption();
            // Selects all when there is no advance option, selectN is -1, or the select type
            // equals the first entry of SELECTTYPE_STR_NAMES.
            selectAll = advOption == null ||
                    advOption.getSelectN() == -1 ||
                    advOption.getSelectType().equals(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
        }

        private String getName() {
            return name;
        }

        private AdvanceOption getAdvanceOption() {
            return groupInfo == null ? null : groupInfo.getAdvOption();
        }

        private SpecifieldOption getSpecOption() {
            return groupInfo == null ? null : groupInfo.getSpecOption();
        }

        private Vector getSortInfos() {
            return groupInfo == null ? null : groupInfo.getSortInfos();
        }

        private SpecialFunction getSpecialFunction() {
            return groupInfo == null ? null : groupInfo.getSpecialFunction();
        }

        private boolean isSelectAll() {
            return selectAll;
        }

        private int getSortType() {
            // A level without group info reports -2, a value matchesGroupInfo compares like any
            // other sort type.
            return groupInfo == null ? -2 : groupInfo.getSortType();
        }
    }

    /**
     * Entry point for an existing chart. Crosstabs nested in a section or new table are rejected,
     * other crosstabs go to isCrosstabBindable, and only sections and new tables reach
     * checkContainerBoundable.
     */
    @Override
    public boolean isBoundable(JetUUniverse uUniverse,
                               JetRptChartPlatform chartPlatform,
                               IDataContainer dContainer,
                               boolean atSection) {
        // Inheritance is read once from the data container logic and passed along, since the check
        // may later treat the chart as not inheriting.
        boolean isInheritDS = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chartPlatform);
        if (dContainer instanceof JetRptCrosstab) {
            if (ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass((JetObject) dContainer, new Class[]{JetRptSectionObject.class, JetRptNewTable.class}) != null) {
                return false;
            }
            return isCrosstabBindable(chartPlatform, (JetRptCrosstab) dContainer);
        }
        if (!(dContainer instanceof JetRptSectionObject) && !(dContainer instanceof JetRptNewTable)) {
            return false;
        }
        return checkContainerBoundable(uUniverse, chartPlatform, isInheritDS, (JetRptDataContainer) dContainer, atSection);
    }

    /**
     * Entry point for a chart known only by its definition, group infos, data set and filter; the
     * dispatch matches the other overload.
     */
    @Override
    public boolean isBoundable(JetUUniverse uUniverse,
                               JetObject chartObj,
                               ChartDefinition chartDef,
                               GroupInfo categoryGroupInfo,
                               GroupInfo seriesGroupInfo,
                               boolean isInheritDSByChart,
                               JetRptDataSet oriDataSet,
                               IExpression oriFilter,
                               Vector destCategorys,
                               Vector destValues,
                               Vector destSeries,
                               IDataContainer dataContainer,
                               boolean atSection) {
        if (dataContainer instanceof JetRptCrosstab) {
            if (ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass((JetObject) dataContainer, new Class[]{JetRptSectionObject.class, JetRptNewTable.class}) != null) {
                return false;
            }
            return isCrosstabChartDataBindable(chartObj, chartDef, categoryGroupInfo, seriesGroupInfo, isInheritDSByChart, oriDataSet, (JetRptCrosstab) dataContainer);
        }
        if (!(dataContainer instanceof JetRptSectionObject) && !(dataContainer instanceof JetRptNewTable)) {
            return false;
        }
        return checkChartBoundable(uUniverse, chartObj, chartDef, categoryGroupInfo, seriesGroupInfo, isInheritDSByChart, oriDataSet, oriFilter, destCategorys, destValues, destSeries, (JetRptDataContainer) dataContainer, atSection);
    }

    @Override
    public List getResourceNamesForRLFilter(JetUUniverse uUniverse, DataSet oriDataSet, List rls) {
        // Hands the work to toFilterResourceNamesForRLFilter with the same arguments.
        return toFilterResourceNamesForRLFilter(uUniverse, oriDataSet, rls);
    }

    /**
     * Adds each field name in upper case to the target list, skipping names already there, so the
     * list keeps first-seen order without duplicates.
     */
    private void addUpperCaseNames(List filteredUpperResourceNames, List rlFields){
        for(int i = 0; i < rlFields.size(); i++) {
            String fldName = ((String)rlFields.get(i)).toUpperCase();
            if(!filteredUpperResourceNames.contains(fldName)) {
                filteredUpperResourceNames.add(fldName);
            }
        }
    }

    /**
     * Packs the platform's definition with its category, series and motion group infos so they can
     * later be applied to another chart through applyDefinitionInfo or createChartPlatform.
     */
    @Override
    public TransferChartDefinitionInfo getTransferChartDefinitionInfo(
            JetRptChartPlatform chartPlatform) {
        ChartDefinition definition = chartPlatform.getChartDefinition();
        TransferChartDefinitionInfo defintionInfo = new TransferChartDefinitionInfo(definition);

        // category/series groupInfo.
        GroupInfo categoryGroupInfo = chartPlatform.getCategoryGropInfo();
        defintionInfo.setCategoryGroupInfo(categoryGroupInfo);
        GroupInfo seriesGroupInfo = chartPlatform.getSeriesGropInfo();
        defintionInfo.setSeriesGroupInfo(seriesGroupInfo);

        GroupInfo motionGroupInfo = chartPlatform.getMotionGropInfo();
        defintionInfo.setMotionGroupInfo(motionGroupInfo);

        return defintionInfo;
    }

    /**
     * Captures a chart object into a TransferChartObjectInfo. For a platform it records the
     * definition info, data set binding, style and platform properties, and unless selfOnly also
     * the title and the properties of each paper, legend and label child. For a paper, legend or
     * label only that part's properties are recorded, on an info built around the parent platform.
     */
    @Override
    public TransferChartObjectInfo getTransferChartObjectInfo(JetUUniverse uUniverse,
                                                              JetRptChartComponent chartComponent, boolean selfOnly) {
        TransferChartObjectInfo tcoInfo = null;

        if (chartComponent instanceof JetRptChartPlatform) {
            JetRptChartPlatform chartPlatform = (JetRptChartPlatform) chartComponent;
            tcoInfo = new TransferChartObjectInfo(chartPlatform,
                    selfOnly, null);

            TransferChartDefinitionInfo defintionInfo = getTransferChartDefinitionInfo(chartPlatform);
            tcoInfo.setTransferChartDefintionInfo(defintionInfo);

            boolean dataInherit = chartPlatform.dataInherit.booleanValue();
            // The data set is stored along with the inherit flag, so the receiver can decide which
            // one applies.
            DataSet dataSet = (DataSet) chartPlatform.dataSet.getObject();
            tcoInfo.setBindedDataSet(dataInherit, dataSet);

            // style inherit, style name
            String nStyleName = ObjectLogicFactory.getViewLogic().getCSSFileName(chartPlatform);
            // A style name that FileUtil does not see as a file name counts as the default style.
            boolean isDefaultCSS = !FileUtil.isFileFormat(nStyleName);
            tcoInfo.setCSSName(isDefaultCSS, nStyleName);
            boolean styleInherit = chartPlatform.styleInherit.get();
            tcoInfo.setInheritStyle(styleInherit);

            // pro info
            ChartPlatformProperties cPlatformPropValues = chartPlatform.getChartPlatformProperties();
            tcoInfo.setChartObjectProps(cPlatformPropValues);

            if (!selfOnly) {
                // chart title.
                DisplayFieldInfo titleObjInfo = getComponentTitleInfo(chartPlatform);
                tcoInfo.setTitleObjInfo(titleObjInfo);

                // hirerachied titles.
                Vector children = chartComponent.getChildren();
                Vector childLabelPropsList = new Vector();
                // Children are read in order; each paper and legend found is passed to its setter,
                // and labels are gathered into a list in child order.
                for (Object child : children) {
                    if (child instanceof JetRptChartPaper) {
                        JetRptChartPaper paper = (JetRptChartPaper) child;
                        ChartCoordinatePaperProperties paperProps = getChartPaperProperties(paper, uUniverse);
                        tcoInfo.setChildPaperProperties(paperProps);
                    } else if (child instanceof JetRptChartLegend) {
                        JetRptChartLegend legend = (JetRptChartLegend) child;
                        ChartLegendProperties childLegendProps = getChartLegendProperties(legend);
                        tcoInfo.setChildLegendProperties(childLegendProps);
                    } else if (child instanceof JetRptChartLabel) {
                        JetRptChartLabel chartLabel = (JetRptChartLabel) child;
                        ChartLabelProperties labelProps = getChartLabelProperties(chartLabel);
                        childLabelPropsList.add(labelProps);
                    }
                }
                tcoInfo.setChildLabelProperties(childLabelPropsList);
            }

        } else { // component only !!!
            // A paper, legend or label is expected to sit directly under a chart platform.
            JetRptChartPlatform parent = (JetRptChartPlatform) chartComponent.getParent();
            tcoInfo = new TransferChartObjectInfo(parent, true, null);

            // .1 chart child components.
            if (chartComponent instanceof JetRptChartPaper) {
                JetRptChartPaper paper = (JetRptChartPaper) chartComponent;
                ChartCoordinatePaperProperties paperProps = getChartPaperProperties(paper, uUniverse);
                // With selfOnly, a paper leaves out its organization node, line and group
                // rectangle settings and keeps only its own properties.
                if (selfOnly) {
                    paperProps.setOrgNodeProperties(null);
                    paperProps.setLineProperties(null);
                    paperProps.setRectangleProperties(null);
                }
                tcoInfo.setChartObjectProps(paperProps);
            } else if (chartComponent instanceof JetRptChartLegend) {
                JetRptChartLegend legend = (JetRptChartLegend) chartComponent;
                ChartLegendProperties childLegendProps = getChartLegendProperties(legend);
                tcoInfo.setChartObjectProps(childLegendProps);
            } else if (chartComponent instanceof JetRptChartLabel) {
                JetRptChartLabel chartLabel = (JetRptChartLabel) chartComponent;
                ChartLabelProperties labelProps = getChartLabelProperties(chartLabel);
                tcoInfo.setChartObjectProps(labelProps);
            }
        }

        return tcoInfo;
    }

    /**
     * Retrives the Properties Info of the Title object in the given Chart Component.
     *
     * @param decomposedChartObj {JetRptChartPlatform}
     * @return {DisplayFieldInfo} or null
     */
    public DisplayFieldInfo getComponentTitleInfo(JetRptChartPlatform decomposedChartObj) {
        JetRptTitleTextField titleObject = decomposedChartObj.getTitleObject();
        DisplayFieldInfo dispFieldInfo = null;
        if (titleObject != null) {
            dispFieldInfo = ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(titleObject, null);
        }
        return dispFieldInfo;
    }

    /**
     * Makes a platform with this product's default look: CSV export off, background and format
     * changes for data sets of primitive type 6, no background fill for sparklines, a twenty-entry
     * color pattern list, a white opaque background and a thin light gray border.
     */
    private JetRptChartPlatform createDefaultChartPlatform(ChartDefinition definition) {
        JetRptChartPlatform chartPlatform = new JetRptChartPlatform(definition);
        chartPlatform.setEditable();
        if (chartPlatform.exportToCSV != null) {
            chartPlatform.exportToCSV.set(false);
        }
        chartPlatform.bNExportToCSV = false;
        ChartDataSetInfo[] dataSetInfos = definition.getChartDataSetInfos();
        int types = dataSetInfos.length;
        for (int i = 0; i < types; i++) {
            ChartDataSetInfo dataSetInfo = dataSetInfos[i];
            int type = ChartTypeInfo.getPrimType(dataSetInfo.getChartType());

            // Any data set of primitive type 6 sets fill type 1 and the group value format; other
            // types keep the defaults.
            switch (type) {
                case 6:
                    chartPlatform.background.fillPattern.type.set(new Integer(1));
                    chartPlatform.grpValueFormat.set("XXXXXXXXX...");
                    break;
                default:
                    break;
            }
        }

        // no background for sparkline charts
        if (definition.isSparklineChart()) {
            // Runs after the type loop, so a sparkline's "None" fill replaces whatever the loop
            // set.
            chartPlatform.background.fillPattern.type.set("None");
        }

        chartPlatform.overallSeries.set(false);

        Vector patternList = new Vector(16);
        patternList.add("c0x3796da000");
        patternList.add("c0x997ecd000");
        patternList.add("c0x3eae48000");
        patternList.add("c0xe69136000");
        patternList.add("c0x1576b5000");
        patternList.add("c0xff6769000");
        patternList.add("c0xe1b829000");
        patternList.add("c0x73aaa4000");
        patternList.add("c0x9f7561000");
        patternList.add("c0xd66332000");
        patternList.add("c0x2acdc5000");
        patternList.add("c0xad9e3d000");
        patternList.add("c0xd1424e000");
        patternList.add("c0x009bbf000");
        patternList.add("c0xbb5c81000");
        patternList.add("c0x5fb4e5000");
        patternList.add("c0x97c76e000");
        patternList.add("c0xf2ac56000");
        patternList.add("c0x727272000");
        patternList.add("c0x5b7e96000");

        // The pattern keys give the default order of series colors; they are passed on as written.
        chartPlatform.patternList.set(patternList);

        Color noneTransparentColor = Color.WHITE;
        chartPlatform.background.fillPattern.color.set(noneTransparentColor);
        // Transparency 0 keeps the white background fully opaque.
        chartPlatform.background.fillPattern.transparency.set(0);

        chartPlatform.background.borderStyle.set(new Integer(0));
        // Red, green and blue are each packed as 240, a light gray border color.
        chartPlatform.background.borderPen.color.set(new Color((240 << 16) | (240 << 8) | 240));
        chartPlatform.background.borderPen.style.set(new Integer(0));
        chartPlatform.background.borderPen.transparency.set(0);
        // A one-pixel border converted to the platform's unit.
        chartPlatform.background.borderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));

        return chartPlatform;

    }

    /**
     * Builds a paper holding one line node pattern per default key, sixteen in all, in list order.
     * Each pattern is a 6 by 6 pixel node at 96 dpi with a white border at transparency 50 and a
     * fill color taken from its key.
     */
    private JetRptChartPaper createDefaultChartPaper() {
        JetRptChartPaper chartPaper = new JetRptChartPaper();
        chartPaper.setEditable();
        Vector patternList = new Vector(16);

        // set the normal point color.
        patternList.add("c0x65b2b5000");
        patternList.add("c0xebac85000");
        patternList.add("c0xbad270000");
        patternList.add("c0xe8da6f000");
        patternList.add("c0x95b5c0000");
        patternList.add("c0xda948f000");
        patternList.add("c0xadab72000");
        patternList.add("c0xa693bc000");

        patternList.add("c0xe9d288000");
        patternList.add("c0x7cb2d1000");
        patternList.add("c0xf7a79f000");
        patternList.add("c0xa2d8a1000");
        patternList.add("c0xc9be5b000");
        patternList.add("c0xb8926f000");
        patternList.add("c0x9b7c9c000");
        patternList.add("c0xc16060000");

        Iterator iterator = patternList.iterator();
        while (iterator.hasNext()) {
            String patternKey = (String) iterator.next();

            JetRptChartLineNodePattern linePattern = new JetRptChartLineNodePattern();
            linePattern.setEditable();

            // The customized flag stays off, so the fill set below counts as a default rather than
            // a user choice.
            linePattern.getIsCustomizedNormalPointFillColorProperty().set(false);

            linePattern.setShapeWidthInUnit(Unit.convertPixelToUnit(6, 96));
            linePattern.setShapeHeightInUnit(Unit.convertPixelToUnit(6, 96));
            linePattern.getNodeBorderPenColorProperty().set(Color.WHITE);
            linePattern.getNodeBorderPenColorTransparencyProperty().set(50);

            // mapFillPattern turns the key into a fill pattern, expected here to be a
            // ChartColorPattern whose color becomes the node fill.
            linePattern.getNormalPointFillColorProperty().set(
                    ((ChartColorPattern) JetChartPropertyValues.mapFillPattern(patternKey)).getColor());
            chartPaper.add(linePattern);
        }

        return chartPaper;
    }

    /**
     * Builds the default legend. A gradient legend is used when colorization is on, otherwise a
     * plain one, and charts with a type 6 data set get a plain 11-size black text style.
     * Scrolling, a "Total" text, a transparent background, light gray borders and gray text are
     * then set for every legend.
     */
    private JetRptChartLegend createDefaultChartLegend(boolean hasColorization, ChartDefinition definition) {

        JetRptChartLegend chartLegend = null;
        if (hasColorization) {
            chartLegend = new JetRptChartGradientChartLegend();
            chartLegend.setEditable();
        } else {
            chartLegend = new JetRptChartLegend();
            chartLegend.setEditable();
        }
        // A null definition skips the type-specific text style and also counts as not a heat map
        // for the icon size.
        if (definition != null) {
            ChartDataSetInfo[] dataSetInfos = definition.getChartDataSetInfos();
            int types = dataSetInfos.length;
            for (int i = 0; i < types; i++) {
                ChartDataSetInfo dataSetInfo = dataSetInfos[i];
                int type = ChartTypeInfo.getPrimType(dataSetInfo.getChartType());

                switch (type) {
                    case 6:
                        chartLegend.textStyle.fontStyle.set(new Integer(0));
                        chartLegend.textStyle.fontSize.setUnitValue(JRObjectTemplate.convertSize(11));
                        chartLegend.textStyle.pen.color.set(Color.BLACK);
                        break;
                    default:
                        break;
                }
            }
        }
        chartLegend.useScroll.set(true);
        chartLegend.cusTotalValueText.set("Total");
        chartLegend.background.fillPattern.color.set("Transparent");
        chartLegend.background.fillPattern.type.set(new Integer(1));
        chartLegend.background.fillPattern.transparency.set(0);
        chartLegend.background.borderStyle.set("None");
        // Red, green and blue each 215, a light gray border; the icon border uses the same gray.
        chartLegend.background.borderPen.color.set(new Color((215 << 16) | (215 << 8) | 215));
        chartLegend.background.borderPen.transparency.set(0);
        chartLegend.background.borderPen.style.set(new Integer(0));
        chartLegend.background.borderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
        chartLegend.textStyle.pattern.color.set(new Color((85 << 16) | (85 << 8) | 85));
        // Heat map legends keep their own icon size; all others get 10 by 10 pixel icons.
        if (definition == null || !(definition.isHeatMapChart())) {
            chartLegend.iconWidth.setUnitValue(Unit.convertPixelToUnit(10));
            chartLegend.iconHeight.setUnitValue(Unit.convertPixelToUnit(10));
        }
        chartLegend.iconBorderPen.color.set(new Color((215 << 16) | (215 << 8) | 215));
        chartLegend.iconBorderPen.style.set(new Integer(9));
        chartLegend.iconBorderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
        chartLegend.iconBorderPen.transparency.set(0);

        return chartLegend;
    }

    /**
     * Builds a complete chart platform from creation info. The platform and paper are made with
     * defaults, then overridden by the additional properties. The parts for an organization, heat
     * map or normal chart follow, then titles in type order 1 to 4, the drill-to-detail flag, the
     * style, the title field, the data binding and the filter.
     */
    @Override
    public JetRptChartPlatform createChartPlatform(
            CreateChartObjectInfo createInfo) {

        JetRptChartPlatform chartPlatform = null;

        TransferChartDefinitionInfo definitionInfo = createInfo.getTransferChartDefintionInfo();
        ChartDefinition chartDef = definitionInfo.getDefinition();

        // chart platform.
        chartPlatform = createDefaultChartPlatform(chartDef);
        Hashtable additionProperty = createInfo.getAdditionalPlatformProperty();
        // Additional properties are applied after the defaults, so any property they name replaces
        // the default.
        applyAdditionalProperties(chartPlatform, additionProperty);

        //add paper...
        JetRptChartPaper chartPaper = createDefaultChartPaper();
        // The paper is added to the platform before resetDefaultAsDefinition so that it sits in
        // the tree when reset to the definition.
        basicComponentLogic.add(chartPlatform, chartPaper);
        chartPaper.resetDefaultAsDefinition(chartDef);
        Hashtable additionPaperProperty = createInfo.getAdditionalPaperProperty();
        applyAdditionalProperties(chartPaper, additionPaperProperty);

        if (chartDef.isORGChart()) {
            JetRptChartOrgNode orgNode = new JetRptChartOrgNode();
            orgNode.setEditable();
            basicComponentLogic.add(chartPaper, orgNode);
            ChartOrgNodeInfo orgNodeInfo = createInfo.getOrgChartNodeInfo();
            // An organization chart without node info gets only a trace message;
            // setChartOrgNodeInfo then leaves the node unchanged because the info is null.
            if (orgNodeInfo == null && JRLog.isTrace(5)) {
                JRLog.trace(5, "Error ORG Chart Created, no parent-child column settings, ONLY CAN BE USED to PRIVIEW on Designer-wizard" + ",hashcode=" +
                        System.identityHashCode(chartPlatform));
            }
            setChartOrgNodeInfo(orgNode, orgNodeInfo);

            // chart org-line.
            JetRptChartOrgLine orgLine = new JetRptChartOrgLine();
            orgLine.setEditable();
            basicComponentLogic.add(chartPaper, orgLine);
        } else if (chartDef.isHeatMapChart()) {
            ChartGroupRectInfo groupRectInfo =
                    createInfo.getHeatMapGroupRectangleInfo();
            // A heat map without rectangle settings gets no group rectangle but is still created.
            if (groupRectInfo == null) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "Error HeatMap Chart Created, no rectangle settings, ONLY CAN BE USED to PRIVIEW on Designer-wizard" + ",hashcode=" +
                            System.identityHashCode(chartPlatform));
                }
            } else {
                boolean isBVData = chartDef.isBVData();
                JetRptChartGroupRect groupRect = createGroupRect(isBVData, groupRectInfo);
                basicComponentLogic.add(chartPaper, groupRect);
            }


            // Whether the legend is a gradient one depends on the platform's current show-value
            // functions and heat map color setting, read through isGradualColorLegendNow.
            JetRptChartLegend legend = createDefaultChartLegend(isGradualColorLegendNow(chartPlatform), chartDef);
            basicComponentLogic.add(chartPlatform, legend);
            Hashtable addLegendProps = createInfo.getAdditionalLegendProperty();
            applyAdditionalProperties(legend, addLegendProps);
        } else { // Normal Chart


            // category group info, series group info & motion group info.
            GroupInfo categoryGroupInfo = definitionInfo.getCateogryGroupInfo();
            // Null group infos are skipped, so the platform keeps whatever it had for that level.
            if (categoryGroupInfo != null) {
                chartPlatform.setCagegoryGroupInfo(categoryGroupInfo);
            }

            GroupInfo seriesGroupInfo = definitionInfo.getSeriesGroupInfo();
            if (seriesGroupInfo != null) {
                chartPlatform.setSeriesGroupInfo(seriesGroupInfo);
            }

            GroupInfo motionGroupInfo = definitionInfo.getMotionGroupInfo();
            if (motionGroupInfo != null) {
                chartPlatform.setMotionGroupInfo(motionGroupInfo);
            }

            JetRptChartLegend legend = createDefaultChartLegend(false, chartDef);
            basicComponentLogic.add(chartPlatform, legend);
            Hashtable addLegendProps = createInfo.getAdditionalLegendProperty();
            applyAdditionalProperties(legend, addLegendProps);
        }

        // set titles
        Hashtable additionalChartTitles = createInfo.getAdditionalChartTitles();
        // Titles are added in fixed order 1, 2, 3, 4; a type with no text in the map gets no
        // label.
        Integer[] orderedTitleTypes = new Integer[]{1, 2, 3, 4};
        for (int i = 0; i < orderedTitleTypes.length; ++i) {
            Integer eachType = orderedTitleTypes[i];
            String details = (String) additionalChartTitles.get(eachType);
            if (details != null) {
                JetRptChartLabel chartLabel = createTitleLabel(
                        eachType.intValue(), details);
                chartPlatform.add(chartLabel);
            }
        }

        resetGoToDetail(chartPlatform);

        boolean inheritStyle = createInfo.isInheritStyle();
        chartPlatform.styleInherit.set(inheritStyle);
        String stylePath = createInfo.getCSSName();
        // A non-blank path that does not contain "None*.css" becomes the style and is added to the
        // style list. A null path, or a non-blank one containing "None*.css", sets "None*.css". A
        // non-null blank path, such as "", leaves the style name unchanged.
        if (stylePath != null && stylePath.trim().length() > 0 && stylePath.indexOf("None*.css") < 0) {
            chartPlatform.styleName.set(stylePath);

            chartPlatform.styleList.add(stylePath);
        } else if (stylePath == null || (stylePath.trim().length() != 0)) {
            chartPlatform.styleName.set("None*.css");
        }

        // chart title.
        DisplayFieldInfo titleInfo = createInfo.getTitleObjInfo();
        if (titleInfo != null) {
            JetRptTitleTextField titleObject = (JetRptTitleTextField)
                    ObjectLogicFactory.getSimpleComponentLogic().createField(titleInfo);
            // The title field is attached both ways: the platform gets it as its title and the
            // field records the platform it belongs to.
            chartPlatform.setTitleObject(titleObject);
            titleObject.setBelongTo(chartPlatform);
        }

        // When the chart inherits, any data set in the creation info is ignored.
        if (createInfo.isInheritDataSet()) {
            chartPlatform.dataInherit.set(true);
        } else {
            chartPlatform.dataInherit.set(false);
            chartPlatform.dataSet.setObject(createInfo.getBindedDataSet());
        }

        IExpression expression = createInfo.getFilterExpression();
        if (expression != null) {
            setIExpression(chartPlatform, expression);
        }

        return chartPlatform;
    }

    /**
     * Builds a title label at zero position and size with no icon and gray text. Types 3 and 4 are
     * rotated -90 degrees, types 1 to 4 get font style 1, and type 1 also gets an 18-pixel font.
     * Any other type, such as the -1 used by formatChartPlatform, keeps the label's default title
     * type and style.
     */
    private JetRptChartLabel createTitleLabel(int type, String text) {
        JetRptChartLabel chartLabel = new JetRptChartLabel();
        chartLabel.setEditable();

        chartLabel.x.setUnitValue(0);
        chartLabel.y.setUnitValue(0);
        chartLabel.width.setUnitValue(0);
        chartLabel.height.setUnitValue(0);
        chartLabel.iconStyle.set("No Icon");
        if (type == 4 || type == 3) {
            chartLabel.titleType.set(new Integer(type));
            chartLabel.textStyle.rotation.set(-90);
            chartLabel.textStyle.fontStyle.set(new Integer(1));
        } else if (type == 2) {
            chartLabel.titleType.set(new Integer(type));
            chartLabel.textStyle.fontStyle.set(new Integer(1));
        } else if (type == 1) {
            chartLabel.titleType.set(new Integer(type));
            chartLabel.textStyle.fontStyle.set(new Integer(1));
            chartLabel.textStyle.fontSize.setUnitValue(Unit.convertPixelToUnit(18));
        }
        chartLabel.text.set(text);
        chartLabel.textStyle.pattern.color.set(new Color((85 << 16) | (85 << 8) | 85));

        return chartLabel;
    }

    /**
     * Sets each named property of the object from its string value through setUnitValue. Names the
     * object does not know, and properties isSkippedProperty rejects, are passed over without
     * error.
     */
    private void applyAdditionalProperties(JetRptObject object, Hashtable additions) {
        Set entrySet = additions.entrySet();
        Iterator sibling = entrySet.iterator();
        String key = null;
        String value = null;
        JetProperty property = null;
        while (sibling.hasNext()) {
            Map.Entry entry = (Map.Entry) sibling.next();
            key = (String) entry.getKey();
            property = object.nameToProperty(key);
            if (property == null || isSkippedProperty(property)) {
                continue;
            }
            value = (String) entry.getValue();

            property.setUnitValue(value);
        }
    }

    /**
     * References, customer properties, mapping tables and change-by properties are never set from
     * plain strings by applyAdditionalProperties.
     */
    private boolean isSkippedProperty(JetProperty property) {
        if (property == null) {
            return true;
        }

        if (property instanceof JetReference ||
                property instanceof JetCustomerProperty ||
                property instanceof JetMappingTable ||
                property instanceof JetChangeBy) {
            return true;
        }

        return false;
    }

    /**
     * Creates an editable group rectangle and fills it, with any nested rectangles, titles and
     * paragraphs, through setChartGroupRectangleInfo.
     */
    private JetRptChartGroupRect createGroupRect(boolean isBVData, ChartGroupRectInfo groupRectangleInfo) {
        JetRptChartGroupRect groupRect = new JetRptChartGroupRect();
        groupRect.setEditable();
        setChartGroupRectangleInfo(isBVData, groupRect, groupRectangleInfo);
        return groupRect;
    }

    /**
     * Reshapes an existing chart to match transferred settings. It applies the definition and
     * group infos first, which may switch the chart kind, and then the platform, paper, legend and
     * label properties in that order. Labels are paired with the given label properties by
     * position.
     */
    @Override
    public void formatChartPlatform(
            JetRptChartPlatform chartPlatform,
            TransferChartDefinitionInfo orgPlatformInfo,
            ChartPlatformProperties orgPlatformProps,
            ChartCoordinatePaperProperties orgPaperProps,
            ChartLegendProperties orgLegendProps,
            Vector orgLabelPropsList) {
        // 1. keep origin.
        boolean wasHeatMap = isGradualColorLegendNow(chartPlatform);
        ChartDefinition definition = applyDefinitionInfo(chartPlatform, orgPlatformInfo);

        JetRptChartPaper chartPaper = null;
        JetRptChartLegend chartLegend = null;
        Vector<JetRptChartLabel> chartLabels = new Vector<JetRptChartLabel>();
        // Children are scanned after applyDefinitionInfo, so they reflect any paper parts or
        // legend it added or removed; with several papers or legends, the last one found is used.
        Iterator sibling = chartPlatform.getChildren().iterator();
        Object child = null;
        while (sibling.hasNext()) {
            child = sibling.next();

            if (child instanceof JetRptChartPaper) {
                chartPaper = (JetRptChartPaper) child;
            }

            if (child instanceof JetRptChartLegend) {
                chartLegend = (JetRptChartLegend) child;
            }

            if (child instanceof JetRptChartLabel) {
                chartLabels.add((JetRptChartLabel) child);
            }
        }

        // platform properties.
        if (orgPlatformProps != null) {
            chartPlatform.setChartPlatformProperties(orgPlatformProps);
        }

        // paper properties.
        JetRptChartPaper paper = chartPaper;
        setChartPaperProperties(paper, orgPaperProps);

        // lengend properties.
        if (orgPlatformInfo == null || orgPlatformInfo.getDefinition() == null ||
                !orgPlatformInfo.getDefinition().isHeatMapChart()) {
            if (!wasHeatMap) {
                setChartLegendProperties(chartLegend, orgLegendProps);
            }
        } else {
            boolean isHeatMap = isGradualColorLegendNow(chartPlatform);

            // A heat map reached from another chart kind has no legend at this point, and one of
            // the branches below adds it.
            if (wasHeatMap != isHeatMap) {

                // recreate legend when the gradual color legend state changed.
                JetRptChartLegend legend = chartLegend;
                // The new legend is added before the old one is removed, and a shown legend makes
                // the paper bounds recompute for its placement.
                JetRptChartLegend newLegend = createDefaultChartLegend(isHeatMap, definition);
                basicComponentLogic.add(chartPlatform, newLegend);
                if (legend != null) {
                    basicComponentLogic.remove(legend);
                }

                if (chartPlatform.showLegend.booleanValue()) {
                    Rectangle bounds = chartPlatform.reloadPaperBoundsByLegendPlacement(
                            newLegend.placement.intValue());
                    // The paper's stored bounds take the rectangle recomputed from the legend
                    // placement.
                    paper.iNX = bounds.x;
                    paper.iNY = bounds.y;
                    paper.iNWidth = bounds.width;
                    paper.iNHeight = bounds.height;
                }
            } else if (chartLegend != null) {
                setChartLegendProperties(chartLegend, orgLegendProps);
            } else {
                JetRptChartLegend newLegend = createDefaultChartLegend(false, definition);
                basicComponentLogic.add(chartPlatform, newLegend);
                setChartLegendProperties(newLegend, orgLegendProps);
            }

        }

        // labels properties.
        if (orgLabelPropsList != null) {
            int oldLabelSize = chartLabels.size();
            int orgLabelSize = orgLabelPropsList.size();
            // Pairs existing labels with label properties up to the shorter list. Example: three
            // labels and one property formats the first label and removes the other two; one label
            // and three properties formats it and creates two more.
            int iLimit = oldLabelSize > orgLabelSize ? orgLabelSize : oldLabelSize;

            int i = 0;
            for (i = 0; i < iLimit; ++i) {
                setChartLabelProperties(chartLabels.get(i),
                        (ChartLabelProperties) orgLabelPropsList.get(i));
            }

            // When both lists have the same size, neither follow-up loop runs.
            if (i == oldLabelSize) {
                // 1. old size insufficient.
                for (; i < orgLabelSize; ++i) {
                    ChartLabelProperties labelProp = (ChartLabelProperties) orgLabelPropsList.get(i);
                    if (labelProp != null) {
                        // New labels start as plain labels with type -1 and empty text, and take
                        // all their settings from the transferred properties; null entries create
                        // nothing.
                        JetRptChartLabel chartLabel = createTitleLabel(-1, "");
                        basicComponentLogic.add(chartPlatform, chartLabel);
                        setChartLabelProperties(chartLabel, labelProp);
                    }
                }
            } else {
                for (; i < oldLabelSize; ++i) {
                    basicComponentLogic.remove((JetObject) chartLabels.get(i));
                }
            }
        }
    }

    /**
     * Applies transferred definition info and returns the definition the chart ends up with. With
     * a definition present it copies the group infos, clearing any level whose field is blank,
     * switches the chart structure to the new kind and resets the paper. Info without a definition
     * copies only the group infos given. No info keeps the definition and refreshes bullet data
     * defaults.
     */
    private ChartDefinition applyDefinitionInfo(JetRptChartPlatform chartPlatform,
                                                TransferChartDefinitionInfo orgPlatformInfo) {
        ChartDefinition ret = chartPlatform.getChartDefinition();

        if (orgPlatformInfo != null) {
            ChartDefinition similarDefinition = orgPlatformInfo.getDefinition();
            boolean similar = similarDefinition != null;

            if (similar) {
                GroupInfo categoryInfo = orgPlatformInfo.getCateogryGroupInfo();
                // A missing category group info clears the platform's one only when the new
                // definition has no category; otherwise the old group info stays.
                if (categoryInfo != null) {
                    chartPlatform.setCagegoryGroupInfo(categoryInfo);
                } else {
                    if (similarDefinition.getCategory() == null || similarDefinition.getCategory().trim().length() == 0) {
                        chartPlatform.clearCategoryGroupInfo();
                    }
                }
                GroupInfo seriesInfo = orgPlatformInfo.getSeriesGroupInfo();
                if (seriesInfo != null) {
                    chartPlatform.setSeriesGroupInfo(seriesInfo);
                } else {
                    if (similarDefinition.getSeries() == null || similarDefinition.getSeries().trim().length() == 0) {
                        chartPlatform.clearSeriesGroupInfo();
                    }
                }
                GroupInfo motionInfo = orgPlatformInfo.getMotionGroupInfo();
                if (motionInfo != null) {
                    chartPlatform.setMotionGroupInfo(motionInfo);
                } else {
                    if (similarDefinition.getMotionField() == null || similarDefinition.getMotionField().trim().length() == 0) {
                        chartPlatform.clearMotionGroupInfo();
                    }
                }
                // The new definition is set before switching, and the old one kept in
                // oldChartDefinition decides which parts must be removed or added.
                chartPlatform.setDefinition(similarDefinition);
                ChartDefinition oldChartDefinition = ret;
                if (similarDefinition.isORGChart()) {
                    switchToOrgChart(oldChartDefinition, similarDefinition, chartPlatform);
                } else if (similarDefinition.isHeatMapChart()) {
                    switchToHeatMapChart(oldChartDefinition, similarDefinition, chartPlatform);
                } else {
                    switchToNormalChart(oldChartDefinition, similarDefinition, chartPlatform);
                }

                JetRptChartPaper tempPaper = chartPlatform.getPaper();
                // The paper's property group is reset for the new definition after its children
                // were adjusted.
                tempPaper.resetPropertyGroup(similarDefinition);
                ret = similarDefinition;
            } else {
                GroupInfo categoryInfo = orgPlatformInfo.getCateogryGroupInfo();
                if (categoryInfo != null) {
                    chartPlatform.setCagegoryGroupInfo(categoryInfo);
                }
                GroupInfo seriesInfo = orgPlatformInfo.getSeriesGroupInfo();
                if (seriesInfo != null) {
                    chartPlatform.setSeriesGroupInfo(seriesInfo);
                }
                GroupInfo motionInfo = orgPlatformInfo.getMotionGroupInfo();
                if (motionInfo != null) {
                    chartPlatform.setMotionGroupInfo(motionInfo);
                }
            }

        } else {
            JetRptChartPaper tempPaper = chartPlatform.getPaper();
            ChartDefinition cDef = chartPlatform.getChartDefinition();

            // A definition with a data split size gets it as bullet chart data. The comparative
            // and qualitative color lists are filled with defaults only when they hold no
            // patterns, so user colors are kept.
            if (cDef.getDataSplitSize() != null) {
                tempPaper.bulletChartData.set(cDef.getDataSplitSize());

                if (JetChartPropertyValues.mapPatterns(tempPaper.comparativeMeasureColorList.get()).length == 0) {
                    tempPaper.comparativeMeasureColorList.set(
                            JetChartPropertyValues.getDefaultComparativeMeasureColorListPatternString(cDef.getDataSplitSize()));
                }

                if (JetChartPropertyValues.mapPatterns(tempPaper.qualitativeRangesColorList.get()).length == 0) {
                    tempPaper.qualitativeRangesColorList.set(
                            JetChartPropertyValues.getDefaultQualitativeRangesColorListString(cDef.getDataSplitSize()));
                }
            }
            tempPaper.resetPropertyGroup(cDef);
        }

        return ret;
    }

    /**
     * Turns a chart into an organization chart. Nothing happens if it already is one. Otherwise a
     * heat map group rectangle is removed, a node and a line are added if missing, and the legend
     * and every show-value function are removed.
     */
    private void switchToOrgChart(ChartDefinition oldAnchor,
                                  ChartDefinition newAnchor,
                                  JetRptChartPlatform chartPlatform) {

        if (oldAnchor.isORGChart()) {
            return; // already an org chart
        }

        JetRptChartPaper chartPaper = chartPlatform.getPaper();

        if (oldAnchor.isHeatMapChart()) {
            // 旧为热点图
            JetRptChartGroupRect groupRect = chartPaper.getGroupRectangle();
            if (groupRect != null) {
                basicComponentLogic.remove(groupRect);
            }
        }

        // create paper org-node only when necessary.
        JetRptChartOrgNode orgNode = chartPaper.getOrgNode();
        if (orgNode == null) {
            orgNode = new JetRptChartOrgNode();
            orgNode.setEditable();
            basicComponentLogic.add(chartPaper, orgNode);
        }

        JetRptChartOrgLine orgLine = chartPaper.getOrgLine();
        if (orgLine == null) {
            orgLine = new JetRptChartOrgLine();
            orgLine.setEditable();
            basicComponentLogic.add(chartPaper, orgLine);
        }

        // clear old info
        JetRptChartLegend legend = chartPlatform.getLegend();
        if (legend != null) {
            basicComponentLogic.remove(legend);
        }

        // remove old chartShowValue setting
        List showValueFunctionList = chartPlatform.getAllShowValueFunction();
        if (showValueFunctionList != null) {
            Iterator iterator = showValueFunctionList.iterator();
            while (iterator.hasNext()) {
                JetRptChartShowValueFunc showValueFunc = (JetRptChartShowValueFunc) iterator.next();
                basicComponentLogic.remove(showValueFunc);
            }
        }
    }

    /**
     * Turns a chart into a heat map. Nothing happens if it already is one. An organization chart
     * loses its node and line, any other chart its legend; a new group rectangle is added to the
     * paper and every show-value function is removed.
     */
    private void switchToHeatMapChart(ChartDefinition oldAnchor,
                                      ChartDefinition newAnchor, JetRptChartPlatform chartPlatform) {

        if (oldAnchor.isHeatMapChart()) {
            return; // 旧为热点图
        }
        if (oldAnchor.isORGChart()) {
            JetRptChartPaper chartPaper = chartPlatform.getPaper();

            JetRptChartOrgNode orgNode = chartPaper.getOrgNode();
            if (orgNode != null) {
                basicComponentLogic.remove(orgNode);
            }

            JetRptChartOrgLine orgLine = chartPaper.getOrgLine();
            if (orgLine != null) {
                basicComponentLogic.remove(orgLine);
            }
        } else {
            JetRptChartLegend legend = chartPlatform.getLegend();
            if (legend != null) {
                basicComponentLogic.remove(legend);
            }
        }

        JetRptChartGroupRect rect =
                new JetRptChartGroupRect();
        rect.setEditable();
        basicComponentLogic.add(chartPlatform.getPaper(), rect);

        // remove old chartShowValue setting
        List showValueFunctionList = chartPlatform.getAllShowValueFunction();
        if (showValueFunctionList != null) {
            Iterator iterator = showValueFunctionList.iterator();
            while (iterator.hasNext()) {
                JetRptChartShowValueFunc showValueFunc = (JetRptChartShowValueFunc) iterator.next();
                basicComponentLogic.remove(showValueFunc);
            }
        }
    }

    /**
     * Turns a chart into a normal chart. From an organization chart the node and line go, a legend
     * is added if missing, and show-value functions are removed. From a heat map the group
     * rectangle goes, the legend is rebuilt as a plain one keeping its instance name, and
     * show-value functions are removed. Between normal kinds, show-value functions that fit the
     * new definition are kept and the rest removed.
     */
    private void switchToNormalChart(ChartDefinition oldAnchor,
                                     ChartDefinition newAnchor, JetRptChartPlatform chartPlatform) {

        JetRptChartPaper chartPaper = chartPlatform.getPaper();
        if (oldAnchor.isORGChart()) {
            JetRptChartOrgNode orgNode = chartPaper.getOrgNode();
            if (orgNode != null) {
                basicComponentLogic.remove(orgNode);
            }

            JetRptChartOrgLine orgLine = chartPaper.getOrgLine();
            if (orgLine != null) {
                basicComponentLogic.remove(orgLine);
            }

            JetRptChartLegend chartlegend = chartPlatform.getLegend();
            if (chartlegend == null) {
                JetRptChartLegend legend = createDefaultChartLegend(false,
                        newAnchor);
                basicComponentLogic.add(chartPlatform, legend);
            }

            // remove old chartShowValue setting
            List showValueFunctionList = chartPlatform.getAllShowValueFunction();
            if (showValueFunctionList != null) {
                Iterator iterator = showValueFunctionList.iterator();
                while (iterator.hasNext()) {
                    JetRptChartShowValueFunc showValueFunc = (JetRptChartShowValueFunc) iterator.next();
                    basicComponentLogic.remove(showValueFunc);
                }
            }

            return;
        }
        if (oldAnchor.isHeatMapChart()) {
            JetRptChartGroupRect groupRect = chartPaper.getGroupRectangle();
            if (groupRect != null) {
                basicComponentLogic.remove(groupRect);
            }

            JetRptChartLegend chartlegend = chartPlatform.getLegend();
            if (chartlegend == null) {
                JetRptChartLegend legend = createDefaultChartLegend(false,
                        newAnchor);
                basicComponentLogic.add(chartPlatform, legend);
            } else {
                // The old legend may be a gradient one, so it is replaced by a plain legend that
                // keeps only the old instance name.
                String title = chartlegend.getInstNameDirectly();
                //	remove chart legend obj
                basicComponentLogic.remove(chartlegend);
                //	recreate chart legend obj
                JetRptChartLegend legend = createDefaultChartLegend(false,
                        newAnchor);
                legend.setInstNameDirectly(title);
                basicComponentLogic.add(chartPlatform, legend);
            }
            // remove old chartShowValue setting
            List showValueFunctionList = chartPlatform.getAllShowValueFunction();
            if (showValueFunctionList != null) {
                Iterator iterator = showValueFunctionList.iterator();
                while (iterator.hasNext()) {
                    JetRptChartShowValueFunc showValueFunc = (JetRptChartShowValueFunc) iterator.next();
                    basicComponentLogic.remove(showValueFunc);
                }
            }
        } else {
            // Show value functions that fit a show value info of the new chart take its chart type;
            // the others are removed.

            ChartShowValueInfo chartShowValueInfo = null;
            JetRptChartShowValueFunc valueFunc = null;
            List showValueFunctionList = chartPlatform.getAllShowValueFunction();
            if (showValueFunctionList != null) {
                int max = showValueFunctionList.size();
                List buildTypes = newAnchor.getShowValueInfoList();
                int min = buildTypes.size();
                if (max > 0) {
                    // The scan works on a copy so removing matched entries does not disturb the
                    // platform's own list. The index does not advance after a removal because the
                    // next entry moves into the same slot. Example: functions [A, B] where only A
                    // fits gives a copy [B] after the scan, and B is then removed from the chart.
                    List copiedList = new Vector(showValueFunctionList);
                    int index = 0;
                    while (index < max) {
                        valueFunc = (JetRptChartShowValueFunc) copiedList.get(index);
                        chartShowValueInfo = valueFunc.getChartShowValueInfo();
                        boolean isMatch = false;
                        for (int i = 0; i < min; ++i) {
                            ChartShowValueInfo buildInfo = (ChartShowValueInfo) buildTypes.get(i);
                            // A fitting function takes the chart type of the new definition's
                            // matching show-value info through its ForChartType property, so it
                            // applies to the new chart.
                            if (chartShowValueInfo.equalsIgnoreChartType(buildInfo)) {
                                JetNumber t = (JetNumber) valueFunc.nameToProperty("ForChartType");
                                t.set(buildInfo.getChartType());
                                isMatch = true;
                                break;
                            }
                        }
                        if (isMatch) {
                            copiedList.remove(index);
                            --max;
                        } else {
                            ++index;
                        }
                    }
                    int j = 0;

                    for (j = 0; j < copiedList.size(); j++) {
                        valueFunc = (JetRptChartShowValueFunc) copiedList.get(j);
                        basicComponentLogic.remove(valueFunc);
                    }
                }
            }
        }
    }

    @Override
    public ChartCoordinatePaperProperties getChartPaperProperties(
            JetRptChartPaper chartPaper, JetUUniverse uUniverse) {
        // Crosstab source is read from the parent platform's definition; a paper without a
        // platform parent counts as not crosstab-sourced.
        JetRptChartPlatform platform = (JetRptChartPlatform) chartPaper.getParent();
        boolean isCrosstabSource = false;
        if (platform != null) {
            ChartDefinition definition = platform.getChartDefinition();
            isCrosstabSource = definition.isBVData();
        }

        return getChartPaperProperties(chartPaper, isCrosstabSource, uUniverse);
    }

    /**
     * Returns the paper's own properties along with exactly one kind of part. A paper with an
     * organization node returns node and line info; otherwise it returns its group rectangle info,
     * or null parts when there is none.
     */
    public ChartCoordinatePaperProperties getChartPaperProperties(JetRptChartPaper chartPaper,
                                                                  boolean isCrosstabSource,
                                                                  JetUUniverse uUniverse) {
        ChartCoordinatePaperProperties paperProperties =
                chartPaper.getChartCoordinatePaperProperties();

        /*
         * 1. ORG Node properties.
		 */
        JetRptChartOrgNode orgNode = chartPaper.getOrgNode();
        if (orgNode != null) {
            ChartOrgNodeInfo orgNodeInfo = getChartOrgNodeInfo(orgNode, uUniverse);
            paperProperties.setOrgNodeProperties(orgNodeInfo);

            // A paper that has an organization node is expected to have its line too.
            JetRptChartOrgLine orgLine = chartPaper.getOrgLine();
            ChartLineProperties orgLineInfo = orgLine.getChartLineProperties();
            paperProperties.setLineProperties(orgLineInfo);

            paperProperties.setRectangleProperties(null);
        } else {
            paperProperties.setOrgNodeProperties(null);
            paperProperties.setLineProperties(null);

            /*
             * 2. HeatMap GroupRectangle properties.
			 */
            JetRptChartGroupRect groupRect = chartPaper.getGroupRectangle();
            if (groupRect != null) {
                ChartGroupRectInfo groupRectInfo =
                        getChartGroupRectangleInfo(groupRect, isCrosstabSource, uUniverse);
                paperProperties.setRectangleProperties(groupRectInfo);
            } else {
                paperProperties.setRectangleProperties(null);
            }
        }

        return paperProperties;
    }

    @Override
    public ChartLegendProperties getChartLegendProperties(
            JetRptChartLegend chartLegend) {
        return chartLegend.getChartLegendProperties();
    }

    @Override
    public ChartLabelProperties getChartLabelProperties(
            JetRptChartLabel chartLabel) {
        return chartLabel.getChartLabelProperties();
    }

    /**
     * Builds node info from the parent and child columns and the node's properties, plus one
     * paragraph info for each paragraph child in child order.
     */
    @Override
    public ChartOrgNodeInfo getChartOrgNodeInfo(JetRptChartOrgNode orgNode, JetUUniverse uUniverse) {
        String parentColumn = orgNode.getParentColumn();
        String childColumn = orgNode.getChildColumn();

        ChartOrgNodeInfo info = new ChartOrgNodeInfo(parentColumn, childColumn);

        AbstractObjectLogicImpl.fillPropertiesToInfo(info, orgNode.getProperties());

        // 添加段落数据初始化的地方
        List paragraphInfoList = new Vector();

        ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

        Vector nodeChildren = orgNode.getChildren();
        Object child = null;
        Iterator sibling = nodeChildren.iterator();
        while (sibling.hasNext()) {
            child = sibling.next();

            if (child instanceof JetRptParagraph) {
                JetRptParagraph paragraph = (JetRptParagraph) child;
                paragraphInfoList.add(paragraphLogic.createParagraphInfo(paragraph, uUniverse));
            }
        }
        info.setParagraphInfoList(paragraphInfoList);

        return info;
    }

    @Override
    public void setChartLabelProperties(JetRptChartLabel chartLabel,
                                        ChartLabelProperties labelProperties) {
        // Null label properties leave the label unchanged.
        if (labelProperties != null) {
            chartLabel.setChartLabelProperties(labelProperties);
        }
    }

    @Override
    public void setChartLegendProperties(JetRptChartLegend chartLegend,
                                         ChartLegendProperties legendProperties) {
        // Nothing happens when either the legend or the properties are null.
        if (legendProperties == null || chartLegend == null) {
            return;
        }

        chartLegend.setChartLegendProperties(legendProperties);
    }

    /**
     * Writes paper properties, then the organization node info, line properties and group
     * rectangle infos they carry. A null node or node info is left to setChartOrgNodeInfo, the
     * line is only set when it exists, and rectangles are only reconciled when both the rectangle
     * and its info exist.
     */
    @Override
    public void setChartPaperProperties(JetRptChartPaper chartPaper, ChartCoordinatePaperProperties paperProperties) {
        if (paperProperties == null || chartPaper == null) {
            return;
        }

        chartPaper.setChartCoordinatePaperProperties(paperProperties);

        ChartOrgNodeInfo orgNodeInfo = (ChartOrgNodeInfo) paperProperties.getOrgNodeProperties();
        JetRptChartOrgNode orgNode = chartPaper.getOrgNode();
        setChartOrgNodeInfo(orgNode, orgNodeInfo);

        ChartLineProperties lineInfo = paperProperties.getLineProperties();
        JetRptChartOrgLine orgLine = chartPaper.getOrgLine();
        if (orgLine != null) {
            orgLine.setChartLineProperties(lineInfo);
        }

        ChartGroupRectInfo groupRectInfo = (ChartGroupRectInfo) paperProperties.getRectangleProperties();
        JetRptChartGroupRect groupRect = chartPaper.getGroupRectangle();
        if (groupRectInfo != null && groupRect != null) {
            JetRptChartPlatform platform = (JetRptChartPlatform) chartPaper.getParent();
            boolean isCrosstabSource = false;
            if (platform != null) {
                // Here crosstab source comes from the platform's isBVData property.
                isCrosstabSource = platform.isBVData.booleanValue();
            }
            setGroupRectangleInfos(chartPaper, isCrosstabSource, groupRect, groupRectInfo);
        }
    }

    /**
     * Reconciles the paper's chain of nested group rectangles with a chain of rectangle infos,
     * keyed by group name: the BL column for crosstab data, otherwise the group-by name, with null
     * read as empty. Rectangles with a matching key are reused, missing ones are created, all are
     * re-nested in info order under the paper, and rectangles with no matching info are detached
     * and removed.
     */
    private void setGroupRectangleInfos(
            JetRptChartPaper chartPaper,
            boolean isBVData,
            JetRptChartGroupRect groupRect,
            ChartGroupRectInfo groupRectInfo) {

        // 1.add oldGroupRect to map
        Map oldGroupRectMap = new Hashtable();

        // The chain is followed through getNextChartGroupRect, so every existing level is entered
        // in the map by its key.
        for (JetRptChartGroupRect currRect = groupRect; currRect != null; currRect = currRect.getNextChartGroupRect()) {
            String keyName = isBVData ? currRect.blColumnName.get() : currRect.getGroupByName();
            if (keyName == null) {
                keyName = "";
            }
            oldGroupRectMap.put(keyName, currRect);
        }

        // 2. group rect infos by group name, remembering the last level
        Map groupRectInfoMap = new Hashtable();
        ChartGroupRectInfo lastInfo = null;
        for (ChartGroupRectInfo currInfo = groupRectInfo; currInfo != null; currInfo = currInfo.getSubChartGroupRectInfo()) {
            String key = isBVData ? currInfo.getBLGroupBy() : currInfo.getGroupBy();
            if (key == null) {
                key = "";
            }
            groupRectInfoMap.put(key, currInfo);
            // lastInfo ends on the deepest info, the only level that keeps paragraphs.
            lastInfo = currInfo;
        }

        Map newGroupRectMap = new Hashtable();
        JetRptParagraph paragraph = null;
        // The map's iteration order is not the chain order, which is why nesting is done in a
        // separate pass afterwards.
        for (Map.Entry infoEntry : (Set<Map.Entry>) groupRectInfoMap.entrySet()) {
            ChartGroupRectInfo currInfo = (ChartGroupRectInfo) infoEntry.getValue();

            // 2.1 visit corresponding group rect...
            JetRptChartGroupRect currRect = (JetRptChartGroupRect) oldGroupRectMap.remove(infoEntry.getKey());
            if (currRect != null) {
                AbstractGroupLogicImpl.clearGroupInfoOnGroup(currRect);
            } else {
                currRect = new JetRptChartGroupRect();
                currRect.setEditable();

                // A new rectangle gets a title straight away, so the title step below finds it and
                // does not add a second.
                JetRptChartGroupRectTitle title = new JetRptChartGroupRectTitle();
                title.setEditable();
                basicComponentLogic.add(currRect, title);
            }

            // 2.2
            AbstractGroupLogicImpl.fillGroupInfoToGroup(currInfo, currRect, isBVData);
            // Group type 1 also takes its order string from the sort type through GroupConstant.
            if (currInfo.getGroupType() == 1) {
                String groupOrder = GroupConstant.getStringForOrder(currInfo.getSortType());
                currRect.groupOrder.set(groupOrder);
            }
            // 2.3 now it's time to set up title.
            List titles = new Vector(1);
            List paragraphs = new Vector(1);
            for (Object childObj : currRect.getChildren()) {
                if (childObj instanceof JetRptChartGroupRectTitle) {
                    titles.add((JetRptChartGroupRectTitle) childObj);
                } else if (childObj instanceof JetRptParagraph) {
                    paragraphs.add((JetRptParagraph) childObj);
                }
            }

            // Titles
            int oldTitleSize = titles.size();
            JetRptChartGroupRectTitle currTitle;
            // Exactly one title is kept: one is added when none exists, and titles after the first
            // are removed.
            if (oldTitleSize == 0) {
                currTitle = new JetRptChartGroupRectTitle();
                currTitle.setEditable();
                basicComponentLogic.add(currRect, currTitle);
            } else {
                currTitle = (JetRptChartGroupRectTitle) titles.get(0);
                for (int i = 1; i < oldTitleSize; ++i) {
                    basicComponentLogic.remove((JetObject) titles.get(i));
                }
            }

            applyPropertyValues(currInfo.getTitleProperties(), currTitle, true);

            // Paragraphs on any level but the deepest are removed.
            if (currInfo != lastInfo) {
                // only the last level keeps paragraphs
                for (int l = 0; l < paragraphs.size(); l++) {
                    paragraph = (JetRptParagraph) paragraphs.get(l);
                    basicComponentLogic.remove(paragraph);
                }
            } else {
                // Paragraphs
                int oldParagraphSize = paragraphs.size();
                List paragraphInfoList = currInfo.getParagraphInfoList();
                int paragraphInfoSize = paragraphInfoList == null ? 0 : paragraphInfoList.size();
                // Paragraphs are paired with infos by position up to the shorter list; extra infos
                // create paragraphs and extra paragraphs are removed. Example: one paragraph and
                // three infos formats the first and creates two.
                int compareSize = oldParagraphSize > paragraphInfoSize ? paragraphInfoSize
                        : oldParagraphSize;

                ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

                int i = 0;
                for (i = 0; i < compareSize; ++i) {
                    paragraphLogic.formatParagraphObject((JetRptParagraph)
                            paragraphs.get(i), (ParagraphObjInfo) paragraphInfoList.get(i));
                }
                if (i == oldParagraphSize) {
                    // 1. old size insufficient.
                    for (; i < paragraphInfoSize; ++i) {
                        paragraph = paragraphLogic.createParagraphObject((ParagraphObjInfo) paragraphInfoList
                                .get(i));
                        basicComponentLogic.add(currRect, paragraph);
                    }
                } else {
                    for (; i < oldParagraphSize; ++i) {
                        paragraph = (JetRptParagraph) paragraphs.get(i);
                        basicComponentLogic.remove(paragraph);
                    }
                }
            }

            newGroupRectMap.put(infoEntry.getKey(), currRect);
        }

        // 2. 添加现有的
        JetContainable currParent = chartPaper;
        for (ChartGroupRectInfo currInfo = groupRectInfo; currInfo != null; currInfo = currInfo.getSubChartGroupRectInfo()) {
            String key = null;
            if (isBVData) {
                key = currInfo.getBLGroupBy();
            } else {
                key = currInfo.getGroupBy();
            }
            if (key == null) {
                key = "";
            }
            JetRptChartGroupRect orgRect = (JetRptChartGroupRect) newGroupRectMap.get(key);
            JetContainable oldParent = orgRect.getParent();
            // A rectangle that already has a parent is moved by editing both children lists and
            // its parent link directly. A brand new one is added through basicComponentLogic.
            if (oldParent != null) {
                // first we should remove it from its parent.
                oldParent.getChildren().remove(orgRect);
                orgRect.setParentDirectly(currParent);
                // then add to the new parent...
                currParent.getChildren().add(orgRect);
            } else {
                basicComponentLogic.add(currParent, orgRect);
            }
            currParent = orgRect;
        }

        // 3. 移除不存在的
        for (JetRptChartGroupRect tempRect : (Collection<JetRptChartGroupRect>) oldGroupRectMap.values()) {
            JetContainable oldRectParent = tempRect.getParent();
            if (oldRectParent != null) {

                oldRectParent.getChildren().remove(tempRect);
                tempRect.setParentDirectly(null);

            }
            basicComponentLogic.remove(tempRect);
        }
    }

    /**
     * Copies node info properties onto the node and reconciles its paragraph children with the
     * info's paragraph list by position. Null node or info leaves everything as it is.
     */
    @Override
    public void setChartOrgNodeInfo(JetRptChartOrgNode orgNode,
                                    ChartOrgNodeInfo orgNodeInfo) {
        if (orgNode == null || orgNodeInfo == null) {
            return;
        }
        AbstractObjectLogicImpl.fillPropertiesToObject(orgNodeInfo, orgNode);

        // Paragraph.
        Vector oldParagraphs = new Vector();
        List paragraphInfoList = orgNodeInfo.getParagraphInfoList();

        Vector children = orgNode.getChildren();
        Object child = null;
        Iterator sibling = children.iterator();
        while (sibling.hasNext()) {
            child = sibling.next();

            if (child instanceof JetRptParagraph) {
                oldParagraphs.add((JetRptParagraph) child);
            }
        }

        int oldParagraphSize = oldParagraphs.size();
        // A null paragraph list counts as empty, so all existing paragraphs are then removed.
        int paragraphInfoSize = paragraphInfoList == null ? 0 : paragraphInfoList.size();
        int compareSize = oldParagraphSize > paragraphInfoSize ? paragraphInfoSize : oldParagraphSize;

        JetRptParagraph paragraph = null;
        ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

        int i = 0;
        for (i = 0; i < compareSize; ++i) {
            paragraphLogic.formatParagraphObject((JetRptParagraph) oldParagraphs.get(i),
                    (ParagraphObjInfo) paragraphInfoList.get(i));
        }

        // Equal sizes run neither follow-up loop; fewer old paragraphs create the missing ones,
        // more old paragraphs remove the extras.
        if (i == oldParagraphSize) {
            // 1. old size insufficient.
            for (; i < paragraphInfoSize; ++i) {
                paragraph = paragraphLogic.createParagraphObject((ParagraphObjInfo) paragraphInfoList.get(i));
                basicComponentLogic.add(orgNode, paragraph);
            }
        } else {
            for (; i < oldParagraphSize; ++i) {
                paragraph = (JetRptParagraph) oldParagraphs.get(i);
                basicComponentLogic.remove(paragraph);
            }
        }
    }

    /**
     * Climbs through any enclosing group rectangles to find the paper, stopping at the first
     * ancestor of another type. Crosstab source is then read from the paper's platform definition,
     * and it is false when no paper or platform is found.
     */
    @Override
    public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect groupRect,
                                                         JetUUniverse uUniverse) {
        boolean isCrosstabSource = false;
        // look for the paper above the nested group rectangles
        JetRptChartPaper chartPaper = null;
        JetObject parent = (JetObject) groupRect.getParent();
        while (parent != null) {
            if (parent instanceof JetRptChartPaper) {
                chartPaper = (JetRptChartPaper) parent;
                break;
            } else if (!(parent instanceof JetRptChartGroupRect)) {
                break;
            }
            parent = (JetObject) parent.getParent();
        }

        JetRptChartPlatform platform = null;
        if (chartPaper != null) {
            platform = (JetRptChartPlatform) chartPaper.getParent();
        }

        if (platform != null) {
            isCrosstabSource = platform.getChartDefinition().isBVData();
        }

        return getChartGroupRectangleInfo(groupRect, isCrosstabSource, uUniverse);
    }

    /**
     * Builds rectangle info from the rectangle's BL column name and the display name of its
     * group-by column, plus its group settings and the property values of its first title. The
     * first sub-rectangle is described recursively; a rectangle with no sub-rectangle is the last
     * level and also records its paragraphs.
     */
    @Override
    public ChartGroupRectInfo getChartGroupRectangleInfo(
            JetRptChartGroupRect groupRect, boolean isBVData, JetUUniverse uUniverse) {
        String directiveName = groupRect.blColumnName.get();
        String colName = ((JetColumnName) groupRect.groupBy).getDispName();
        ChartGroupRectInfo groupRectInfo = new ChartGroupRectInfo(directiveName, colName);


        // fillGroupToGroupInfo copies the group settings into the info and returns the rectangle's
        // sub-rectangles.
        List subGroupRectList = AbstractGroupLogicImpl.fillGroupToGroupInfo(groupRect, groupRectInfo, isBVData);

        // title
        JetRptChartGroupRectTitle title = null;
        // paragraph.
        List paragraphList = new Vector();
        Vector children = groupRect.getChildren();
        Object child = null;
        Iterator sibling = children.iterator();
        while (sibling.hasNext()) {
            child = sibling.next();

            if (child instanceof JetRptParagraph) {
                paragraphList.add((JetRptParagraph) child);
            } else if (child instanceof JetRptChartGroupRectTitle) {
                // Only the first title child is read; any later titles are ignored.
                if (title == null) {
                    title = (JetRptChartGroupRectTitle) child;
                }
            }
        }
        // properties for title.
        if (title != null) {
            Hashtable titleProperties = new Hashtable();
            collectPropertyValues(title, titleProperties);
            groupRectInfo.setTitleProperties(titleProperties);
        }

        // 从sub-GroupRect递归下降
        if (subGroupRectList != null && !subGroupRectList.isEmpty()) {
            JetRptChartGroupRect subGroupRect = (JetRptChartGroupRect) subGroupRectList.get(0);
            ChartGroupRectInfo subGroupRectInfo = getChartGroupRectangleInfo(subGroupRect, isBVData, uUniverse);
            groupRectInfo.setSubChartGroupRectInfo(subGroupRectInfo);
        }
        // 最后一级，处理段落
        else {
            ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
            List paragraphInfoList = new Vector(paragraphList.size());

            Iterator sibling2 = paragraphList.iterator();
            while (sibling2.hasNext()) {
                Object obj = sibling2.next();
                if (obj instanceof JetRptParagraph) {
                    paragraphInfoList.add(paragraphLogic.createParagraphInfo((JetRptParagraph) obj, uUniverse));
                }
            }
            groupRectInfo.setParagraphInfoList(paragraphInfoList);
        }

        return groupRectInfo;
    }

    /**
     * Writes a chain of rectangle infos onto a rectangle and, recursively, its nested rectangles.
     * Each level gets its group settings and exactly one title. The deepest level keeps its
     * paragraphs, reconciled by position, while upper levels lose theirs, and nested rectangles
     * are reused from the first old one or created.
     */
    @Override
    public void setChartGroupRectangleInfo(boolean isBVData,
                                           JetRptChartGroupRect groupRect,
                                           ChartGroupRectInfo groupRectInfo) {
        if (groupRect == null || groupRectInfo == null) {
            return;
        }

        // Clearing the old group settings returns the current sub-rectangles, which decides below
        // whether to reuse or remove them.
        List oldSubGroupRectList = AbstractGroupLogicImpl.clearGroupInfoOnGroup(groupRect);
        AbstractGroupLogicImpl.fillGroupInfoToGroup(groupRectInfo, groupRect, isBVData);
        if (groupRectInfo.getGroupType() == 1) {
            String groupOrder = GroupConstant.getStringForOrder(groupRectInfo.getSortType());
            groupRect.groupOrder.set(groupOrder);
        }

        // 1. 设置标题
        // paragraph.
        List oldParagraphList = new Vector();

        Vector oldTitleList = new Vector(1);
        Vector children = groupRect.getChildren();
        Object child = null;
        Iterator sibling = children.iterator();
        while (sibling.hasNext()) {
            child = sibling.next();

            if (child instanceof JetRptParagraph) {
                oldParagraphList.add((JetRptParagraph) child);
            } else if (child instanceof JetRptChartGroupRectTitle) {
                oldTitleList.add((JetRptChartGroupRectTitle) child);
            }
        }

        // Titles
        int oldTitleSize = oldTitleList.size();
        JetRptChartGroupRectTitle currTitle = null;
        if (oldTitleSize == 0) {
            currTitle = new JetRptChartGroupRectTitle();
            currTitle.setEditable();
            basicComponentLogic.add(groupRect, currTitle);
        } else {
            currTitle = (JetRptChartGroupRectTitle) oldTitleList.get(0);
            for (int i = 1; i < oldTitleSize; ++i) {
                basicComponentLogic.remove((JetObject) oldTitleList.get(i));
            }
        }

        applyPropertyValues(groupRectInfo.getTitleProperties(), currTitle, true);

        // 需继续递归判断
        ChartGroupRectInfo subInfo = groupRectInfo
                .getSubChartGroupRectInfo();
        // With no deeper info this is the last level, so any old sub-rectangles are removed and
        // paragraphs are kept.
        if (subInfo == null) {
            // 1. 移除旧的第一级以下矩形
            for (int innerIndex = 0; innerIndex < oldSubGroupRectList.size(); ++innerIndex) {
                basicComponentLogic.remove((JetRptChartGroupRect) oldSubGroupRectList.get(innerIndex));
            }

            // 2. 设置段落
            // Paragraphs
            int oldParagraphSize = oldParagraphList.size();
            List paragraphInfoList = groupRectInfo.getParagraphInfoList();
            int paragraphInfoSize = paragraphInfoList == null ? 0 : paragraphInfoList.size();
            int compareSize = oldParagraphSize > paragraphInfoSize ? paragraphInfoSize : oldParagraphSize;

            JetRptParagraph paragraph = null;
            ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

            int i = 0;
            for (i = 0; i < compareSize; ++i) {
                paragraphLogic.formatParagraphObject((JetRptParagraph) oldParagraphList.get(i),
                        (ParagraphObjInfo) paragraphInfoList.get(i));
            }
            if (i == oldParagraphSize) {
                // 1. old size insufficient.
                for (; i < paragraphInfoSize; ++i) {
                    paragraph = paragraphLogic.createParagraphObject((ParagraphObjInfo) paragraphInfoList.get(i));
                    basicComponentLogic.add(groupRect, paragraph);
                }
            } else {
                for (; i < oldParagraphSize; ++i) {
                    paragraph = (JetRptParagraph) oldParagraphList.get(i);
                    basicComponentLogic.remove(paragraph);
                }
            }
        } else {
            // 2.1 移除旧段落
            for (int i = 0; i < oldParagraphList.size(); ++i) {
                basicComponentLogic.remove((JetRptParagraph) oldParagraphList.get(i));
            }

            // 2.2 设置下一级矩形
            int oldGroupRectSize = oldSubGroupRectList.size();
            JetRptChartGroupRect subRect = null;
            // An existing first sub-rectangle is reused and any others are removed, so exactly one
            // nested level continues the chain before the recursive call.
            if (oldGroupRectSize == 0) {
                subRect = new JetRptChartGroupRect();
                subRect.setEditable();
                basicComponentLogic.add(groupRect, subRect);
            } else {
                subRect = (JetRptChartGroupRect) oldSubGroupRectList.get(0);
                for (int innerIndex = 1; innerIndex < oldGroupRectSize; ++innerIndex) {
                    basicComponentLogic.remove((JetRptChartGroupRect) oldSubGroupRectList.get(innerIndex));
                }
            }

            setChartGroupRectangleInfo(isBVData, subRect, subInfo);
        }
    }

    /**
     * A gradient legend is used only for a heat map whose hmColorBySummary is not empty, when no
     * show-value function has a fill color function and no group rectangle in the paper's chain
     * colors by itself. Every other case gives false.
     */
    @Override
    public boolean isGradualColorLegendNow(JetRptChartPlatform platform) {
        boolean show = false;

        List list = platform.getAllShowValueFunction();

        if (list != null && list.size() > 0) {
            Iterator sibling = list.iterator();
            JetRptChartShowValueFunc currValueFunc = null;
            while (sibling.hasNext()) {
                currValueFunc = (JetRptChartShowValueFunc) sibling.next();
                // Any show-value function with a fill color function rules out the gradient
                // legend, whatever the chart kind.
                if (currValueFunc.isHaveFillColorFunctionInLogical()) {
                    return false;
                }
            }
        }

        if (platform.getChartDefinition().isHeatMapChart()) {
            show = platform.hmColorBySummary.get().isEmpty() == false;

            if (show) {
                JetRptChartPaper paper = platform.getPaper();
                JetRptChartGroupRect currRect = paper == null ? null : paper.getGroupRectangle();
                // The whole rectangle chain is checked; a single rectangle with isDoColorBy set is
                // enough to turn the gradient legend off.
                while (currRect != null) {
                    if (currRect.isDoColorBy.booleanValue()) {
                        return false; // have...
                    }
                    currRect = currRect.getNextChartGroupRect();
                }
            }
        }

        return show;
    }

    /**
     * Sets each named property of the component from its PropValueInfo through
     * setJetPropertyValue, passing the original flag on. Properties that isIgnoreProperty rejects
     * are skipped.
     */
    private void applyPropertyValues(Map paramsProps, JetObject component,
                                     boolean original) {
        String propName = null;
        JetProperty property = null;
        Map.Entry propEntry = null;

        Set entrySet = paramsProps.entrySet();
        Iterator sibling = entrySet.iterator();
        while (sibling.hasNext()) {
            propEntry = (Map.Entry) sibling.next();
            propName = (String) propEntry.getKey();
            property = component.nameToProperty(propName);
            if (AbstractObjectLogicImpl.isIgnoreProperty(property)) {
                continue;
            }

            AbstractObjectLogicImpl.setJetPropertyValue(property, (PropValueInfo) propEntry.getValue(), original);
        }
    }

    /**
     * Puts the current values of the object's properties that are not ignored into the map.
     *
     * @param chartTitle
     * @param propertiesMap
     */
    private void collectPropertyValues(JetObject chartTitle, Map propertiesMap) {
        String propName = null;
        JetProperty property = null;
        Object value = null;
        Map.Entry entry;
        // Reads every property of the object by name, so the map mirrors what applyPropertyValues
        // later sets by name.
        Set entrySet = chartTitle.getProperties().entrySet();
        Iterator sibling = entrySet.iterator();
        while (sibling.hasNext()) {
            entry = (Map.Entry) sibling.next();
            propName = (String) entry.getKey();
            property = (JetProperty) entry.getValue();
            if (AbstractObjectLogicImpl.isIgnoreProperty(property)) {
                continue;
            }
            value = property.getCurrentValue();
            propertiesMap.put(propName, value);
        }
    }
}
