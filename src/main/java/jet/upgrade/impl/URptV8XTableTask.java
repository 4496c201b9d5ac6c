/*
 * Upgrades a table object after its structure has been copied. For sources at V10GA or later,
 * afterFillStructure only rewrites column bind-data names (and only below V13D5, with a non-zero
 * data resource type). For older sources it rebuilds the table: AutoExpands is turned off, each
 * column is replaced by a summary or detail column chosen from the field it shows, groups are
 * processed, loose fields and pictures are moved into paragraphs, headers repeat for Excel, text
 * and XML output, and the table is resized to its rows, columns and borders. Last, every
 * referenced object with no parent anywhere in the table is added to unparentedReferences.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.MeasureInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class URptV8XTableTask extends UIDataContainerTask {

    URptV8XTableTask(JetRptNewTable oldrptObject, UpgradeVersion src_version, UpgradeContext upgradectx) {
        super(oldrptObject, src_version, upgradectx);

    }

    /**
     * Typed form reached from the IDataContainer override at the end of the class.
     */
    protected void afterFillStructure(JetRptNewTable the_parent, Map src_2_dst, List children, List unparentedReferences)
            throws JUpgradeFailtureException {
        // The cast to IDataContainer makes this call resolve to the superclass's IDataContainer
        // method; with the table type it would select this overload.
        super.afterFillStructure((IDataContainer) the_parent, src_2_dst, children, unparentedReferences);

        // Sources at or after V10GA skip the rebuild entirely; those between V10GA and V13D5 still
        // get their bind-data names rewritten.
        if (srcVersion.compareTo(UpgradeVersion.V10GA) >= 0) {
            if (srcVersion.compareTo(UpgradeVersion.V13D5) < 0) {
                createParagraphObject(the_parent, getDataContext());
            }
            return;
        }

        JetRptNewTable newTable = the_parent;
        newTable.afterInit();
        newTable.nameToProperty("AutoExpands").setUnitValue("false");
        // The data set is looked up from the source table, not from the new one.
        bindColumnsToDataSet(newTable,
                ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptNewTable) oldrptObject), getDataContext().getCurrentUniverse());
        applyGroups(newTable, getDataContext().getCurrentUniverse());

        // Columns are replaced before fields are wrapped, so the field search in
        // bindColumnsToDataSet still sees both bare fields and fields inside paragraphs.
        wrapFieldsInParagraphs(newTable);
        Vector headers = newTable.getTableHeaders();
        if (headers != null && headers.size() > 0) {
            for (Iterator it = headers.iterator(); it.hasNext();) {
                JetRptTableHeader header = (JetRptTableHeader) it.next();
                header.getProperty("RepeatHeaderForExcel").setUnitValue("true");
                header.getProperty("RepeatHeaderForTxt").setUnitValue("true");
                header.getProperty("RepeatHeaderForXML").setUnitValue("true");
            }
        }
        fitTableSize(newTable);

        // The walk covers the finished table, so references from objects added above are checked
        // too.
        TreeIterater treeIter = new TreeIterater(newTable, false);
        JetObject rptObject = (JetObject) treeIter.next();
        while (rptObject != null) {
            collectUnparentedReferences(rptObject, unparentedReferences);
            rptObject = (JetObject) treeIter.next();
        }
    }

    /**
     * Width becomes the sum of column widths plus the border widths for sides 2 and 3; height
     * becomes the sum of row heights plus borders 0 and 1. For columns 100 and 150 with borders 1
     * and 1, width becomes 252. A property is only written when it differs.
     */
    private void fitTableSize(JetRptNewTable newTable) {
        int btwh = 0;
        int totWidth = 0;
        int colNum = newTable.getColumNum();
        for (int i = 0; i < colNum; i++) {
            totWidth += newTable.getColumWidth(i).getUnit();
        }
        btwh = totWidth + ObjectLogicFactory.getTableLogic().getTableBorderWidth(newTable, 2)
               + ObjectLogicFactory.getTableLogic().getTableBorderWidth(newTable, 3);
        if (newTable.width.getUnit() != btwh) {
            newTable.width.setUnitValue(String.valueOf(btwh));
        }

        int btwy = 0;
        int totHeight = 0;
        int rowNum = newTable.getRowNum();
        for (int i = 0; i < rowNum; i++) {
            totHeight += newTable.getRowHeight(i).getUnit();
        }
        btwy = totHeight + ObjectLogicFactory.getTableLogic().getTableBorderWidth(newTable, 0)
               + ObjectLogicFactory.getTableLogic().getTableBorderWidth(newTable, 1);
        if (newTable.height.getUnit() != btwy) {
            newTable.height.setUnitValue(String.valueOf(btwy));
        }
    }

    private void applyGroups(JetRptNewTable newTable, JetUUniverse universe) {
        ObjectLogicFactory.getTableLogic().processGroups(universe, newTable);
    }

    /**
     * Columns are classified by the first database field found in their cells. With data resource
     * type 0 the field's column name is looked up as a universe resource; with type 1 its
     * business-logic column name is resolved to a node. Columns with no field, no universe or an
     * unresolved name are left untouched, and for other data resource types ctype stays -1, which
     * makes replaceColumn return without change.
     */
    private void bindColumnsToDataSet(JetRptNewTable newTable, DataSet set, JetUUniverse universe) {
        Vector children = newTable.getTableColumns();
        // the leading columns belong to inline panels and are skipped
        int colNum = newTable.getInlinePanels().size();
        for (int i = colNum; i < children.size(); i++) {
            JetRptTableColumn tableColumn = (JetRptTableColumn) children.elementAt(i);
            JetRptDBField dbField = findFieldInCells(newTable.getTableCells(tableColumn));

            // 0: summary column, 1: detail column
            int ctype = -1;
            String columnName = "";
            String blName = "";

            if (dbField != null) {
                if (set.getDataResourceType() == 0) {
                    columnName = dbField.columnName.get();
                    if (universe != null) {
                        JetUResourceEntity res = universe.getResourceByName(columnName);
                        if (res == null)
                            continue;

                        // The replacement column takes the resolved resource's name instead of the
                        // field's stored column name.
                        columnName = res.name.get();

                        ctype = (res instanceof JetUSummary) ? 0 : ctype;

                        // A summary, though also a formula, keeps the type set above: another
                        // formula of type 103 gives 0, and any other resource gives 1.
                        if (ctype != 0 && res instanceof JetUFormula) {
                            if (ReportTools.getFormulaType(universe, set.getDataSourceName(), (JetUFormula) res) == 103)
                                ctype = 0;
                            else
                                ctype = 1;
                        } else if (ctype != 0)
                            ctype = 1;
                    } else
                        continue;
                } else if (set.getDataResourceType() == 1) {
                    blName = dbField.blColumnName.get();
                    if (universe != null) {
                        BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, set, blName);
                        if (node == null)
                            continue;
                        // A measure node gives a summary column; any other node gives a detail
                        // column.
                        ctype = node instanceof MeasureInfo ? 0 : 1;
                    } else
                        continue;
                }
                replaceColumn(newTable, tableColumn, ctype, columnName, blName, children);
            }
        }
    }

    /**
     * A blank or null column name falls back to the business-logic name; for type 1 data
     * columnName is always empty, so blColName is used. ctype -1 returns before anything is
     * modified.
     */
    private void replaceColumn(JetRptNewTable newTable, JetRptTableColumn tableColumn, int ctype, String colName, String blColName, Vector columnList) {
        colName = (colName == null) || colName.trim().length() == 0 ? blColName : colName;

        JetRptTableColumn newColumn = null;
        switch (ctype) {
            case 0:
                newColumn = new JetRptTableSummaryColumn(colName);
                break;
            case 1:
                newColumn = new JetRptTableDetailColumn(colName);
                break;
            default:
                return;
        }

        JetContainable parentContainer = tableColumn.getParent();
        copyColumnSettings(newColumn, tableColumn);

        // The new column goes in at the old column's index in columnList and the old one is then
        // removed, keeping the column's position.
        int index = columnList.indexOf(tableColumn);
        ObjectLogicFactory.getBasicComponentLogic().add(parentContainer, newColumn, index);
        ObjectLogicFactory.getBasicComponentLogic().remove(tableColumn);
    }

    /**
     * Copies width, hidden and suppressed values, and loads the saved change-by records for hidden
     * and suppressed alongside their values.
     */
    private void copyColumnSettings(JetRptTableColumn newColumn, JetRptTableColumn oldColumn) {
        newColumn.colWidth.set(oldColumn.colWidth.get());
        newColumn.getInvisible().loadFullChangeBy(oldColumn.hide.saveFullChangeBy());
        newColumn.getInvisible().set(oldColumn.hide.get());
        newColumn.suppressed.loadFullChangeBy(oldColumn.suppressed.saveFullChangeBy());
        newColumn.suppressed.set(oldColumn.suppressed.get());
    }

    /**
     * Cells are checked in order and the first field found wins; null when no cell holds one.
     */
    private JetRptDBField findFieldInCells(Vector cellList) {
        JetRptDBField rptDBField = null;
        for (int i = 0; i < cellList.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cellList.elementAt(i);
            rptDBField = findFieldInCell(cell);
            if (rptDBField != null)
                break;
        }
        return rptDBField;
    }

    /**
     * The cell's children are checked in order: a paragraph is searched through its replace
     * elements, a bare database field is returned at once, and the first match wins.
     */
    private JetRptDBField findFieldInCell(JetRptTableCell cell) {
        JetRptDBField rptDBField = null;
        Vector cellChildren = cell.getChildren();
        for (int i = 0; i < cellChildren.size(); i++) {
            JetRptObject childObject = (JetRptObject) cellChildren.elementAt(i);
            if (childObject instanceof JetRptParagraph) {
                rptDBField = findFieldInParagraph((JetRptParagraph) childObject);
                if (rptDBField != null)
                    return rptDBField;
            } else if (childObject instanceof JetRptDBField) {
                return (JetRptDBField) childObject;
            }
        }
        return rptDBField;
    }

    /**
     * Only replace elements that wrap a database field count; a null child list gives null.
     */
    private JetRptDBField findFieldInParagraph(JetRptParagraph paragraph) {
        Vector paragraphChildren = paragraph.getChildren();
        if (paragraphChildren != null) {
            for (int i = 0; i < paragraphChildren.size(); i++) {
                Object obj = paragraphChildren.get(i);
                if ((obj instanceof JetRptParaReplaceElement) && (((JetRptParaReplaceElement) obj).getObject() instanceof JetRptDBField)) {
                    return (JetRptDBField) ((JetRptParaReplaceElement) obj).getObject();
                }
            }
        }
        return null;
    }

    /**
     * Each JetRptField or JetRptPicture directly in a cell is moved into a new editable replace
     * element inserted at position 0 of the cell's first paragraph. A paragraph is created and
     * added to the cell only when the cell has none and a field or picture needs one.
     */
    private void wrapFieldsInParagraphs(JetRptNewTable newTable) {
        ParagraphLogic paraobjectLogic = ObjectLogicFactory.getParagraphLogic();
        BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
        IntKeyHashtable cells = newTable.getTableCells();
        IntVector vec = cells.keys();
        JetRptParagraph para = null;
        // para is cleared per cell so a paragraph from one cell is never reused in another.
        for (int i = 0; i < vec.size(); i++, para = null) {
            JetRptTableCell cell = (JetRptTableCell) cells.get(vec.elementAt(i));
            Vector children = cell.getChildren();
            para = findParagraph(cell);
            // j only advances for children that stay, because removing the current child shifts
            // the next one into slot j.
            for (int j = 0; j < children.size();) {
                Object obj = children.elementAt(j);
                if ((obj instanceof JetRptField) || (obj instanceof JetRptPicture)) {
                    if (para == null) {
                        para = paraobjectLogic.createParagraphObject();
                        basicLogic.add(cell, para);
                    }
                    ((JRObjectTemplate) obj).position.set(Integer.valueOf(2));
                    //insert a replaceelement
                    JetRptParaReplaceElement reptobj = new JetRptParaReplaceElement();
                    reptobj.setEditable();
                    paraobjectLogic.insertReplaceObjectAtPosition(para, reptobj, 0);
                    JetRptObject newObj = (JetRptObject) obj;
                    if (newObj instanceof JRObjectTemplate) {
                        ((JRObjectTemplate) newObj).display.set(Integer.valueOf(1));
                    }
                    // The parent link and both child lists are updated by hand, moving the object
                    // out of the cell and into the replace element.
                    newObj.setParentDirectly(reptobj);
                    children.remove(newObj);
                    reptobj.getChildren().add(newObj);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * Returns the cell's first paragraph child, or null when it has none.
     */
    private JetRptParagraph findParagraph(JetRptTableCell cell) {
        Vector children = cell.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptParagraph)
                return (JetRptParagraph) children.elementAt(i);
        }
        return null;
    }

    /**
     * Checks every property of one object: single references and reference arrays. Each non-null
     * target with no parent is appended; nothing checks the collector, so an object referenced
     * more than once is appended more than once.
     */
    private void collectUnparentedReferences(JetObject rptObject, List collector) {
        Object o;
        JetObject refObject;
        for (Iterator it = rptObject.getProperties().values().iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof JetReference) {
                o = ((JetReference) obj).getObject();
                if (o == null)
                    continue;
                refObject = (JetObject) o;
                if (refObject.getParent() != null)
                    continue;
                collector.add(refObject);
            } else if (obj instanceof JetReferences) {
                JetObject objs[] = ((JetReferences) obj).get();
                if (objs == null)
                    continue;
                for (int i = 0; i < objs.length; i++) {
                    o = objs[i];
                    if (o == null)
                        continue;
                    refObject = (JetObject) o;
                    if (refObject.getParent() != null)
                        continue;
                    collector.add(refObject);
                }
            }
        }
    }

    /**
     * Rewrites the bind-data name of each table column; nothing is done without query info or when
     * the data resource type is 0.
     */
    private void createParagraphObject(JetRptNewTable newTable, UpgradeDataContext context) throws JUpgradeFailtureException {
        QueryInfo qi = context.getCurrentQueryInfo();
        if (qi == null)
            return;
        if (qi.getDataResoureType() == 0)
            return;

        JetUUniverse universe = context.getCurrentUniverse();
        IReport currentIReport = context.getCurrentIReport();

        List children = newTable.getTableColumns();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetRptTableColumn tableColumn = (JetRptTableColumn) children.get(i);
            String orgBindDataName = tableColumn.getBindDataName();
            // Columns with a blank or missing bind name have nothing to convert.
            if ((orgBindDataName == null) || orgBindDataName.trim().isEmpty()) {
                continue;
            }

            // The stored qualified name is turned into a qualified display name using the
            // universe, current report and query.
            String newBindDataName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, currentIReport, qi, orgBindDataName);
            // When no display name is found, the column keeps its original name and the case is
            // logged at trace level 7 and error level 2.
            if (null == newBindDataName) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "[Upgrade proc]V13.5 Feature 105211(63810), org='" + orgBindDataName + "', obj="
                                                   + "TableColumn[" + tableColumn.getInstNameDirectly() + ":"
                                                   + "BindData" + "]");
                }

                //Keep the org value.
                newBindDataName = orgBindDataName;

                if (JRLog.isError(2)) {
                    JRLog.error(2, 2210800, new Object[]{orgBindDataName, tableColumn.getInstNameDirectly(), "BindDataName"}, null);
                }
            } else {
                tableColumn.setBindDataName(newBindDataName);
            }
        }
    }

    /**
     * Routes the framework's IDataContainer call to the typed overload; the cast makes overload
     * resolution pick the JetRptNewTable version.
     */
    @Override
    protected void afterFillStructure(IDataContainer the_parent, Map src_2_dst, List children, List unparentedReferences)
            throws JUpgradeFailtureException {
        afterFillStructure((JetRptNewTable) the_parent, src_2_dst, children, unparentedReferences);
    }
}
