package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    private class TableRelatedData {

        private DataSet dataSet;
        private DataSet otherDataSet;
        private JetUUniverse universe;
        private Vector fieldList;
        private boolean dirty;
        private IReport report;
        private JetRptNewTable table;
        private Vector tableCells;

        TableRelatedData(JetUUniverse paramUniverse) {
            super();
            this.dirty = false;
            this.fieldList = new Vector();
            this.tableCells = new Vector();
            this.universe = paramUniverse;
        }

    }

    /**
     * When str1 is not blank it is looked up as a BL qualified name. Otherwise str2 is taken as a
     * resource name in the data source's database. A null universe or dataSet leaves the entity
     * and aggregate null, but the format and display name are still applied.
     */
    private void getColumnNum(TableRelatedData trd, String str1,
            String str2, String measureName, JetRptSystemField srt,
            Map paramMap) {
        JetUResourceEntity jure = null;
        String aggFnStr = null;
        DataSet dataSet = trd.dataSet;

        if (trd.universe != null && dataSet != null) {
            if (str1 != null && str1.trim().length() != 0) {
                BLNode debRef = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElementByBLQualifyName(trd.universe,
                                trd.report, dataSet.getDataSourceName(),
                                dataSet.getQueryName(), dataSet.getBlName(),
                                dataSet.getDataResourceType(), str1);

                // A reference that is not a data element gets formatting with no entity or
                // aggregate. Returning here keeps the call at the end from running a second time.
                if (!(debRef instanceof DataElementInfo))
                {
                    getColumnWidth(trd.universe, trd.dataSet, srt, null, null,
                            paramMap);
                    srt.displayName.set(measureName);
                    return;
                }
                else
                {
                    if (measureName == null)
                        measureName = ((DataElementInfo)debRef).getDisplayName();
                    // Only measures carry an aggregate function. Other data elements pass null.
                    if (debRef instanceof MeasureInfo)
                        aggFnStr = ((MeasureInfo)debRef).getAggFunction();

                    
                    jure = ObjectLogicFactory
                            .getDataSetLogic()
                            .getResourceEntity(trd.universe, trd.report,
                                    dataSet.getDataSourceName(),
                                    dataSet.getQueryName(),
                                    dataSet.getBlName(),
                                    dataSet.getDataResourceType(),
                                    (DataElementInfo)debRef);
                }
            }
            else
            {
                if (measureName == null)
                    measureName = str2;
                jure = trd.universe
                        .getDatabase(dataSet.getDataSourceName())
                        .getResourceByName(str2);
            }
        }

        getColumnWidth(trd.universe, trd.dataSet, srt, jure, aggFnStr, paramMap);
        srt.displayName.set(measureName);
    }

    /**
     * With paramMap, a non-blank format entry in the map wins, and a default is computed only when
     * that entry is missing or blank. Without paramMap nothing happens unless an entity is given.
     * In that case the style is applied, the format is always replaced by the default, and system
     * fields also get the renderer settings.
     */
    private void getColumnWidth(JetUUniverse paramUniverse,
            DataSet paramDataSet, JetRptField srtField,
            JetUResourceEntity propValueInfo, String paramJetRptTableRowObject,
            Map paramMap) {
        if (srtField != null) {
            if (paramMap != null) {
                bottom(srtField, paramMap, false);
                PropValueInfo localJetProp = (PropValueInfo)paramMap.get(srtField.format
                        .getName());
                String localObject1 = localJetProp == null ? null
                        : localJetProp.toUnitString();
                if (localObject1 == null
                        || localObject1.trim().length() == 0) {
                    if (srtField instanceof JetRptSystemField) {
                        String defaultFormat = ObjectLogicFactory
                                .getDataSetLogic().getDefaultFormatForGroupName(
                                        paramUniverse, null, paramDataSet,
                                        (JetRptSystemField)srtField);
                        srtField.format.set(defaultFormat);
                    } else {
                        String aStr = ObjectLogicFactory.getDataSetLogic()
                                .getDefaultFormat(propValueInfo,
                                        paramJetRptTableRowObject);
                        srtField.format.set(aStr);
                    }
                }

            } else {
                if (propValueInfo != null) {
                    ObjectLogicFactory.getDataSetLogic().setFieldStyle(
                            propValueInfo, paramJetRptTableRowObject, srtField);
                    if (srtField instanceof JetRptSystemField) {
                        String defaultFormat = ObjectLogicFactory
                                .getDataSetLogic().getDefaultFormatForGroupName(
                                        paramUniverse, null, paramDataSet,
                                        (JetRptSystemField)srtField);
                        srtField.format.set(defaultFormat);
                        getComponentCurrentRenderer((JetRptSystemField)srtField);
                    } else {
                        String aStr = ObjectLogicFactory.getDataSetLogic()
                                .getDefaultFormat(propValueInfo,
                                        paramJetRptTableRowObject);
                        srtField.format.set(aStr);
                    }
                }
            }
        }
    }

    /**
     * Only fields that getCountedTableContents accepts get bold and HAlignment 0.
     */
    private void getComponentCurrentRenderer(JetRptSystemField srtField) {
        if (srtField != null) {
            if (getCountedTableContents(srtField)) {
                srtField.bold.set(true);
                srtField.HAlignment
                        .set(Integer.valueOf(0));
            }
        }
    }

    /**
     * Same settings as getComponentCurrentRenderer, written as string properties. Keep the two in
     * step.
     */
    private void getComponentTitleInfo(DisplayFieldInfo msgIdil) {
        if (msgIdil != null) {
            msgIdil.setProperty("Bold", "true");
            msgIdil
                    .setProperty(PropertyNames
                            .getDefinitionName(PropertyNames.HorizontalAlignment),
                            String.valueOf(0));
        }
    }

    @Override
    public JetRptSystemField getGroupName(JetRptTableGroup srtObj) {
        List conditionalFormatList = getConditionalFormatList(srtObj, true);
        if (conditionalFormatList.size() == 0) {
            return null;
        } else {
            return (JetRptSystemField)conditionalFormatList.get(0);
        }
    }

    @Override
    public List getGroupNames(JetRptTableGroup srtObj) {
        return getConditionalFormatList(srtObj, false);
    }

    /**
     * Two passes. The first looks at cells in the group's columns. A field with
     * DataEvaluationSetting 0 is taken from any row. A field with setting 1 is taken only when its
     * row's direct parent is srtObj. The second pass looks at header and footer rows directly
     * under srtObj and adds only setting-1 fields, without duplicates. With boolParam true it
     * stops at the first hit, so cells in the group's columns win.
     */
    private List getConditionalFormatList(JetRptTableGroup srtObj, boolean boolParam) {
        List nameList = new ArrayList();
        JetRptSystemField srtField = null;
        JetRptNewTable jbtObj = getTable((JetRptObject)srtObj);
        List cellInfo = new ArrayList();

        if (jbtObj != null) {
            Vector vec = jbtObj.getTableGroupColumns(srtObj);
            for (int i = 0; i < vec.size(); i++) {
                Vector subVec = getHeight((JetRptTableColumn)vec.get(i));
                Iterator subItor = subVec.iterator();
outer_loop:
                while (subItor.hasNext() && srtField == null) {
                    JetRptTableCell jetobj = (JetRptTableCell)subItor.next();
                    // Cells seen here are recorded so the second pass skips them.
                    cellInfo.add(jetobj);
                    List nameList2 = getConditionalFormattingLogic(jetobj);
                    Iterator nameLogic = nameList2.iterator();
                    while (nameLogic.hasNext()) {
                        JetRptSystemField srtFieldNext = (JetRptSystemField)nameLogic
                                .next();
                        if (srtFieldNext == null) {
                            continue;
                        }
                        if (((JetEnumeration)srtFieldNext
                                .nameToProperty("DataEvaluationSetting"))
                                .intValue() == 0) {
                            nameList.add(srtFieldNext);
                            if (boolParam) {
                                srtField = srtFieldNext;
                                break outer_loop;
                            }
                        } else if (((JetEnumeration)srtFieldNext
                                .nameToProperty("DataEvaluationSetting"))
                                .intValue() == 1) {
                            JetRptTableRowObject jtro = jbtObj
                                    .getTableRowObj(jetobj.getYIndex());
                            JetRptObject ptipObj = (JetRptObject)jtro.getParent();
                            // Identity check: rows of nested groups are excluded.
                            if (ptipObj != srtObj) {
                                continue;
                            }
                            nameList.add(srtFieldNext);
                            if (boolParam) {
                                srtField = srtFieldNext;
                                break outer_loop;
                            }
                        }
                    }
                }
                // The labelled break only leaves the cell loop; this also leaves the column loop.
                if (boolParam && srtField != null) {
                    break;
                }
            }
        }
        // In list mode this pass always runs. In first-only mode it runs only when the first pass
        // found nothing.
        if (!(boolParam && srtField != null)) {
            Vector globalInfo = srtObj.getChildren();

            for (int i = 0; i < globalInfo.size(); i++) {
                Object pgpgGlobalInfo = globalInfo.get(i);
                if ((pgpgGlobalInfo instanceof JetRptTableGroupHeader)
                        || (pgpgGlobalInfo instanceof JetRptTableGroupFooter)) {
                    Vector vec = getRowCells((JetRptTableRowObject)pgpgGlobalInfo);
                    
                    for (int j = 0; j < vec.size(); j++) {
                        JetRptTableCell ttp = (JetRptTableCell)vec.get(j);
                        if (cellInfo.contains(ttp)) {
                            continue;
                        }
                        List nameList2 = getConditionalFormattingLogic(ttp);
                        for(int k=0;k<nameList2.size();k++){
                            JetRptSystemField srtFieldNext = (JetRptSystemField)nameList2.get(k);
                            if (srtFieldNext == null) {
                                continue;
                            }
                            if (((JetEnumeration)srtFieldNext
                                    .nameToProperty("DataEvaluationSetting"))
                                    .intValue() == 1) {
                                if(!nameList.contains(srtFieldNext))
                                    nameList.add(srtFieldNext);
                                if (boolParam) {
                                    srtField = srtFieldNext;
                                    break;
                                }
                            }
                        }
                        if (boolParam && srtField != null)
                            break;
                    }
                    if (boolParam && srtField != null)
                        break;
                }
            }
        }
        return nameList;
    }

    /**
     * Collects the accepted system fields of a cell, both those placed directly in it and those
     * inside its paragraphs.
     */
    private List getConditionalFormattingLogic(JetRptTableCell jetTTCO) {
        List tempList = new ArrayList();
        Vector ttpVec = jetTTCO.getChildren();

        for (int i = 0; i < ttpVec.size(); i++) {
            Object pgpgTTPInfo = ttpVec.get(i);
            if (pgpgTTPInfo instanceof JetRptParagraph) {
                Vector space = getParagraphFields((JetRptParagraph)pgpgTTPInfo);

                for (int j = 0; j < space.size(); j++) {
                    if (getCountedTableContents((JetRptObject)space
                            .get(j))) {
                        tempList.add((JetRptSystemField)space.get(j));
                    }
                }

            } else if (pgpgTTPInfo instanceof JetRptSystemField) {
                if (((Integer)((JetRptSystemField)pgpgTTPInfo).fieldType
                        .get()).intValue() == 9) {
                    tempList.add((JetRptSystemField)pgpgTTPInfo);
                }
            }
        }

        return tempList;
    }

    private boolean getCountedTableContents(JetRptObject srtObj) {
        if (srtObj instanceof JetRptSystemField) {
            if (((JetRptSystemField) srtObj).getFieldType() == 9)
                return true;
        }
        return false;
    }

    private JetRptTableGroup getCreateTableWay(JetRptTableGroup jarObj, JetRptTableGroup jbgObj) {
        JetRptTableGroup srtObj = null;
        JetContainable pgpgContainer = jarObj.getParent();
        // The index is read before removal, so the wrapper takes jarObj's former place and jarObj
        // becomes its last child.
        int i = getChangeByObject(jarObj);
        srtObj = (JetRptTableGroup)basicComponentLogic.remove(jarObj);
        JetRptTableGroup srtParent = (JetRptTableGroup)basicComponentLogic.add(pgpgContainer, jbgObj, i);
        basicComponentLogic.add(srtParent, srtObj, -1);
        return srtParent;
    }

    /**
     * Moves detail and group children of jbgObj into jarObj and leaves headers in place. Walking
     * backwards and inserting at 0 keeps the moved children in their original order. jarObj then
     * goes in at index i, which is the header count; this puts it right after the headers only
     * when all headers come before the remaining children.
     */
    private JetRptTableGroup getCurKey(JetObject jbgObj, JetRptTableGroup jarObj) {
        int i = 0;
        JetRptTableGroup srtObj = null;
        Vector children = jbgObj.getChildren();
        JetRptObject pgpgObject = null;
        for (int j = children.size() - 1; j >= 0; j--) {
            pgpgObject = (JetRptObject)children
                    .elementAt(j);
            if ((pgpgObject instanceof JetRptTableGroupHeader)
                    || (pgpgObject instanceof JetRptTableHeader)) {
                i++;
            } else if (pgpgObject instanceof JetRptTableDetail
                    || (pgpgObject instanceof JetRptTableGroup)) {
                basicComponentLogic.add(jarObj, basicComponentLogic
                        .remove(pgpgObject),
                        0);
            }
        }

        srtObj = (JetRptTableGroup)basicComponentLogic.add((JetContainable)jbgObj, jarObj, i);
        return srtObj;
    }

    private JetRptTableGroup getCurrentValue(JetObject pgpgObjecyt,
            String tgParam, String str1) {
        JetRptTableGroup srtObj = null;
        JetRptTableGroup jbgObj = bottomBorderWidth();
        jbgObj.groupBy.set(tgParam);
        jbgObj.blColumnName.set(str1);
        srtObj = getCurKey(pgpgObjecyt, jbgObj);
        return srtObj;
    }

    private JetRptTableRowObject getDataContainer(JetRptNewTable srtTable,
            JetRptTableGroup srtTG, int jgObjParam) {
        JetRptTableRowObject jtrObject= getBindDataContainer(srtTG, jgObjParam, 3, true);  
        getHeaderInfo(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    private JetRptTableRowObject getDataContainerLogic(JetRptNewTable srtTable,
            JetRptTableGroup srtTG, int jgObjParam) {
        JetRptTableRowObject jtrObject= getBindDataContainer(srtTG, jgObjParam, 4, true);  
        getHeaderInfo(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    private JetRptTableRowObject getDataResourceType(JetRptNewTable srtTable,
            JetRptObject pgpgObject, int jgObjParam) {
        JetRptTableRowObject jtrObject= getBindDataContainer(pgpgObject, jgObjParam, 2, true);  
        getHeaderInfo(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    /**
     * ivec must be ascending column indexes, kept parallel to vec. First every missing index
     * between the first and last one is inserted, together with its column, so the range is
     * contiguous. For example, [2,5] becomes [2,3,4,5].
     */
    private void getDataSet(JetRptNewTable srtTable, IntVector ivec,
            Vector vec) {
        IntVector ivec2 = new IntVector();
        int i = ivec.elementAt(0);
        int j = ivec.elementAt(ivec.size() - 1);
        int k = ivec.size() - 1;
        // Walks downward. k is the position of the next higher index that is present, so each
        // insert lands just before it.
        for (int m = j; m > i; m--) {
            if (ivec.contains(m - 1)) {
                k = ivec.indexOf(m - 1);
                continue;
            }
            ivec.insertElementAt(m - 1, k);
            vec.add(k, srtTable.getTableColumn(m - 1));
        }

        for (int n = 0; n < vec.size(); n++) {
            int i1 = srtTable
                    .getColumnIndex((JetRptTableColumn)vec
                            .elementAt(n));
            int i2 = ivec.elementAt(n);
            if (i1 == i2)
                continue;
            // Current positions are read again from the table on each mismatch, so they reflect
            // moves made earlier in this loop.
            ivec2 = getDataSetLogic(srtTable, vec);
            IntVector ivec4 = getDataSourceName(ivec2, i1);
            IntVector ivec3 = getDataSourceName(ivec, i2);
            if (ivec4.size() == ivec3.size()) {
                getDisplayFieldInfo(srtTable, ivec4, i2);
                n += ivec4.size() - 1;
                continue;
            }
            // The run starting at i1 is cut to the length of the target run starting at i2, and n
            // skips past the handled run.
            if (ivec4.size() > ivec3.size()) {
                for (int i3 = ivec4.size() - 1; i3 >= ivec3.size(); i3--) {
                    ivec4.removeElementAt(i3);
                }

                getDisplayFieldInfo(srtTable, ivec4, i2);
                n += ivec3.size() - 1;
                continue;
            }

            getDisplayFieldInfo(srtTable, ivec4, i2);
            n += ivec4.size() - 1;
        }
    }

    /**
     * Current table indexes of the columns, in the same order as vec.
     */
    private IntVector getDataSetLogic(JetRptNewTable jtObject, Vector vec) {
        IntVector ivec = new IntVector();
        for (int i = 0; i < vec.size(); i++) {
            ivec.addElement(jtObject.getColumnIndex(
                    (JetRptTableColumn)vec.elementAt(i)));
        }

        return ivec;
    }

    /**
     * Returns itCount followed by the values that come right after it in ivec and go up by one
     * each step. For example, [3,4,5,8] with 4 gives [4,5]. An empty ivec or an itCount of -1
     * gives just [itCount].
     */
    private IntVector getDataSourceName(IntVector ivec, int itCount) {
        IntVector ivec2 = new IntVector();

        ivec2.addElement(itCount);
        if (ivec.size() == 0 || itCount == -1) {
            return ivec2;
        }
        for (int i = ivec.indexOf(itCount); i < ivec.size() - 1; i++) {
            int j = i + 1;
            int k = ivec.elementAt(j);
            if (k == itCount + 1) {
                ivec2.addElement(k);
                itCount = k;
            } else {
                break;
            }
        }

        return ivec2;
    }

    @Override
    public JetRptNewTable pivotGroup(JetRptTableGroup jeGroup, JetRptTableGroup group) {
        JetRptNewTable jbtObj = getTable((JetRptObject)jeGroup);
        getDefaultRowHeight(jbtObj, jeGroup, group);
        return jbtObj;
    }

    @Override
    public JetRptNewTable moveGroup(JetRptTableGroup jbgObj, JetRptTableGroup jgTRO, boolean boolParam) {
        JetRptNewTable jtObject = getTable((JetRptObject)jbgObj);
        getDataSqlType(jtObject, jbgObj, jgTRO, boolParam, false);
        return jtObject;
    }

    private JetRptTableGroup getDataSqlType(JetRptNewTable srtTable,
            JetRptTableGroup jeGroup, JetRptTableGroup group, boolean boolParam,
            boolean boolParam2) {
        JetRptTableGroup result = getDataSqlTypeForGroupName(
                srtTable, jeGroup, 1, group, boolParam, boolParam2);
        return result;
    }

    /**
     * Moves groupLevel nested groups, starting at jeGroup and following elements(), next to jgTRO:
     * before it when boolParam is true, inside it after its columns when false. Returns null when
     * jgTRO's level falls within the moved levels, since a group cannot move relative to itself.
     */
    private JetRptTableGroup getDataSqlTypeForGroupName(
            JetRptNewTable srtTable, JetRptTableGroup jeGroup, int groupLevel,
            JetRptTableGroup jgTRO, boolean boolParam, boolean boolParam2) {
        int srclevel = jeGroup.getGroupLevel();
        int destlevel = jgTRO.getGroupLevel();

        for (int m = 0; m < groupLevel; m++) {
            int n = srclevel + m;
            if (n == destlevel) {
                return null;
            }
        }

        Vector jtcVec = srtTable.getTableColumns();
        Vector jtcVec2 = new Vector();
        Vector sameVec = new Vector();
        JetRptTableGroup srtObj3 = null;
        for (int i = 0; i < groupLevel; i++) {
            if (i == 0)
                srtObj3 = jeGroup;
            Vector jgcVec2 = srtTable.getTableGroupColumns(srtObj3);
            sameVec.add(jgcVec2);
            jtcVec2.addAll(jgcVec2);
            srtObj3 = elements(srtObj3);
        }
        JetRptTableGroup srtObj2 = jgTRO;
        Vector jgcVec = srtTable.getTableGroupColumns(srtObj2);

        // i2..i5 is the range of column indexes touched by the move
        int k = 1;
        int i2 = 0, i1 = 0, i4 = 0, i3 = 0, i5 = 0;
        if (srclevel < destlevel) {
            if ((srclevel + groupLevel - 1) >= destlevel && JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "Invaild move-groups action.");
            }
            i2 = jtcVec.indexOf((JetRptTableColumn)jtcVec2
                    .elementAt(0));
            i4 = srclevel + groupLevel;
            if (boolParam) {
                i3 = destlevel - 1;
                // i1 is the level the first moved group will have. For example, with srclevel 2,
                // groupLevel 1 and destlevel 4, it becomes 3 when placed before and 4 when placed
                // after.
                i1 = destlevel - groupLevel;
                i5 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(0)) - 1;
            } else {
                i3 = destlevel;
                i1 = destlevel - groupLevel + 1;
                i5 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(jgcVec.size() - 1));
            }
            getDefaultColumnWidth(srtTable, i4, i3, -groupLevel);
        } else {
            if (srclevel <= destlevel && JRLog.isTrace(6))
                JRLog.trace(6,
                        "Invaild move-groups action.");
            k = 0;
            i5 = jtcVec.indexOf((JetRptTableColumn)jtcVec2
                    .elementAt(jtcVec2.size() - 1));
            i4 = srclevel - 1;
            if (boolParam) {
                i3 = destlevel;
                i1 = destlevel;
                i2 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(0));
            } else {
                i3 = destlevel + 1;
                i1 = destlevel + 1;
                i2 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(jgcVec.size() - 1)) + 1;
            }
            getDefaultColumnWidth(srtTable, i3, i4, groupLevel);
        }
        // Every column of each moved group is bound to its new level.
        for (int m = 0; m < groupLevel; m++) {
            getDatabase((Vector)sameVec.elementAt(m), i1
                    + m);
        }

        IntVector srtObjVec = new IntVector();
        Vector ivec = new Vector();

        // Only group columns in the range are collected. srtObjVec holds their current indexes and
        // ivec their wanted order, and getDataSet fills any gaps between them.
        for (int m = i2; m <= i5; m++) {
            Object pgp_tempObject = jtcVec.elementAt(m);
            if (pgp_tempObject instanceof JetRptTableGroupColumn) {
                srtObjVec.addElement(m);
                ivec.add((JetRptTableColumn)jtcVec.elementAt(m));
            }
        }

        // Moving to a deeper level puts the moved columns at the end of the range. Otherwise they
        // go at the front, and walking backwards keeps their original order.
        if (k != 0) {
            for (int n = 0; n < jtcVec2.size(); n++) {
                JetRptTableColumn pgp_tempObject = (JetRptTableColumn)jtcVec2.elementAt(n);
                ivec.remove(pgp_tempObject);
                ivec.add(pgp_tempObject);
            }

        } else {
            for (int n = jtcVec2.size() - 1; n >= 0; n--) {
                JetRptTableColumn pgp_tempObject = (JetRptTableColumn)jtcVec2.elementAt(n);
                ivec.remove(pgp_tempObject);
                ivec.add(0, pgp_tempObject);
            }

        }

        getDataSet(srtTable, srtObjVec, ivec);

        JetObject jbgObj = null;

        List list = null;
        if (boolParam) {
            jbgObj = getDefaultFormat(jgTRO);
            list = getDefaultFormatForGroupName((JetRptObject)jgTRO.getParent());
        } else {
            jbgObj = jgTRO;
            list = getDefaultFormatForGroupName(jgTRO);
        }
        Vector jbgVec = new Vector();
        Vector jgcVec3 = new Vector();
        srtObj2 = jeGroup;

        // Builds a fresh chain of groups. Each one wraps the contents of the previous one and
        // takes the properties of the matching moved group. The cells of each moved group are
        // collected before jeGroup is removed.
        for (int l = 0; l < groupLevel; l++) {
            JetRptTableGroup jbgObj2 = bottomBorderWidth();
            jbgVec.add(jbgObj2);
            jgcVec3.add(getGridCells(srtObj2));

            getCurKey(jbgObj, jbgObj2);
            JetObject.copyProperties(jbgObj2, srtObj2);
            jbgObj = jbgObj2;
            srtObj2 = elements(srtObj2);
        }

        getFooterInfo(srtTable, jbgVec, jgcVec3);

        JetObject jbgObj2 = getDefaultFormat(jeGroup);
        JetObject jbgObj3 = jeGroup;
        // Goes down groupLevel levels from jeGroup. The list left from the last step is what sat
        // under the moved groups and must stay at the original place.
        for (int l = 0; l < groupLevel && jbgObj3 instanceof JetRptTableGroup; l++) {
            list = getDefaultFormatForGroupName((JetRptTableGroup)jbgObj3);
            if (list.size() > 0) {
                jbgObj3 = (JetObject)list.get(0);
            } else {
                jbgObj3 = null;
            }
        }
        if (list.size() > 0) {
            Vector children = ((JetObject)list.get(0)).getParent()
                    .getChildren();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                JetObject jbgObj22 = (JetObject)iterator.next();
                children.remove(jbgObj22);
                jbgObj22.setParentDirectly(null);
            }
            Vector jbgVec22 = jbgObj2.getChildren();
            // Each item goes in at jeGroup's index. When jbgObj2 is jeGroup's parent, that index
            // grows after each insert, so the items keep their order.
            for (int l = 0; l < list.size(); l++) {
                jbgVec22.add(jeGroup.getParent().getChildren()
                        .indexOf(jeGroup), list.get(l));
                ((JetObject)list.get(l)).setParentDirectly((JetContainable)jbgObj2);
            }
        }

        // jeGroup is removed only after the contents nested under it have been taken out.
        basicComponentLogic.remove(jeGroup);
        // Refresh counts cover every level between source and target. For example, with src 2,
        // dest 5 and groupLevel 1, placing after refreshes 4 levels from level 2, and placing
        // before refreshes 3 levels.
        if (boolParam2) {
            if (srclevel < destlevel) {
                if (boolParam) {
                    refreshGroups(srtTable, srtTable
                            .getTableGroup(srclevel), destlevel
                            - srclevel);
                } else {
                    refreshGroups(srtTable, srtTable
                            .getTableGroup(srclevel), (destlevel - srclevel)
                            + 1);
                }
            } else if (boolParam) {
                refreshGroups(srtTable, srtTable
                        .getTableGroup(destlevel), srclevel
                        + groupLevel - destlevel);
            } else {
                refreshGroups(srtTable, srtTable
                        .getTableGroup(destlevel + 1), srclevel
                        + groupLevel - destlevel - 1);
            }
        }
        return jgTRO;
    }

    private void getDatabase(Vector jgcVec, int bindLevel) {
        for (int i = 0; i < jgcVec.size(); i++) {
            ((JetRptTableGroupColumn)jgcVec.elementAt(i))
                    .setBindGroupLevel(bindLevel);
        }
    }
}
