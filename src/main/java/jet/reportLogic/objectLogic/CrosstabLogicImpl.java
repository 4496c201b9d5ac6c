package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;
import java.util.Vector;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

// Builds and updates crosstab report objects: moving and resetting aggregations,
// layout changes, and the assembly of a crosstab's header, total and summary fields.
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

    /**
     * Swaps the aggregations at curIndex and newIndex rather than shifting the ones between. With
     * [A, B, C], moving 0 to 2 gives [C, B, A]. Equal indices return the crosstab unchanged
     * without reformatting, and an index outside the list fails in Vector.get.
     */
    @Override
    public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab ct, int curIndex, int newIndex) {
        if (curIndex == newIndex) {
            return ct;
        }
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        java.util.Vector aggInfo = info.getSummaryFldInfos();
        Object obj = aggInfo.get(newIndex);
        aggInfo.set(newIndex, aggInfo.get(curIndex));
        aggInfo.set(curIndex, obj);
        info.setsmrFldInfos(aggInfo);
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * Replaces the aggregation at aggIndex and reformats the crosstab. The label carried by
     * aggInfo is kept only when the crosstab already has a non-blank label field with that index.
     * Blank label fields are skipped, and with none found the label is set to null.
     */
    @Override
    public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab ct, CTSumFldInfo aggInfo, int aggIndex) {
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        boolean noLable = false;
        JetRptCTHdLabelField label = null;
        Vector v = ct.getChildren();

        for (int i = 0; i < v.size(); i++) {
            Object child = v.get(i);
            if (child instanceof JetRptCTHdLabelField) {
                label = (JetRptCTHdLabelField)child;
                if (label.index.get() == aggIndex) {
                    String txt = label.text.get();
                    // A blank label does not end the search; a later label with the same index may
                    // still be non-blank.
                    if (txt == null || txt.trim().length() <= 0) {
                        continue;
                    }
                    noLable = true;
                    break;
                }
            }
        }

        if (!noLable) {
            aggInfo.set_label(null);
        }

        java.util.Vector aggInfos = info.getSummaryFldInfos();
        aggInfos.set(aggIndex, aggInfo);
        info.setsmrFldInfos(aggInfos);
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * A special aggregation is replaced like any other, including the label rule of
     * resetAggregation.
     */
    @Override
    public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab ct, CTSpecialFldInfo specialFldInfo, int sumIndex) {
        ct = resetAggregation(ct, specialFldInfo, sumIndex);
        return ct;
    }

    /**
     * Vertical layout is stored as not horizontal; formatCrosstab turns it back into
     * verticalLayout.
     */
    @Override
    public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab ct, boolean set) {
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        info.setHorizontal(!set);
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * The crosstab is made editable before formatting and compiled again afterwards with a fresh
     * geometry state.
     */
    @Override
    public JetRptCTCrossTab createCrossTable(CrosstableInfo info, com.mirevo.resstore.ResourceStore resStore) {
        JetRptCTCrossTab ct = new JetRptCTCrossTab();
        ct.setEditable();
        ct = formatCrosstab(ct, info, resStore);
        CrosstableGeometryState geometryState = new CrosstableGeometryState(ct);
        compile(ct, geometryState);
        return ct;
    }

    /**
     * Rebuilds every field and aggregation child of ct from info, then restyles, recompiles and
     * returns the same crosstab.
     */
    @Override
    public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab ct, CrosstableInfo info, com.mirevo.resstore.ResourceStore resStore) {
        CrosstableInfo theInfo = info;
        boolean haveDrillId = cloneIt(theInfo);
        boolean columnTotalOnleft = columnTotalOnLeft(theInfo);
        boolean showColumnName = columnName(theInfo);
        // header titles are needed for these two options; aggregation labels also for drill ids
        boolean needTitles = columnTotalOnleft | showColumnName;
        boolean needFiltered = needTitles | haveDrillId;
        java.util.Vector rowFields = theInfo.getRowFldInfos();
        java.util.Vector colFields = theInfo.getColumnFldInfos();
        java.util.Vector aggFields = theInfo.getSummaryFldInfos();
        // A missing data set clears the crosstab's data set rather than keeping the previous one.
        if (theInfo.getDataSet() == null) {
            ct.dataSet.setUnitValue((String)null);
        } else {
            ct.dataSet.setObject(theInfo.getDataSet());
        }

        ct.dataInherit.set(theInfo.isInheritDataSet());
        ct.boundaryValue.set(theInfo.getBoundary());
        ct.isTableStyle.set(theInfo.isTableStyle());
        ct.hGap.setUnitValue(theInfo.getHGap());
        ct.vGap.setUnitValue(theInfo.getVGap());
        ct.columnTotalOnLeft.set(theInfo.isColumnTotalOnLeft());
        ct.isOutSideAggTitle.set(theInfo.isOutSetTitle());
        ct.repeatRowHeader.set(theInfo.isRepeatColumnHeader());
        ct.rowTotalOnTop.set(theInfo.isRowTotalOnTop());
        ct.repeatAgg.set(theInfo.isRepeatAgg());
        // Each changed property is also pushed through the view logic after its value is set.
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatRowHeader, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatAgg, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isOutSideAggTitle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.rowTotalOnTop, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isTableStyle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.boundaryValue, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.hGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.vGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.columnTotalOnLeft, null);
        ct.verticalLayout.set(!theInfo.isHorizontal());
        ct.position.set(Integer.valueOf(theInfo.getPosition()));
        java.util.Vector visibleFields = new java.util.Vector();
        java.util.Vector vec = new java.util.Vector();
        // With no column fields, one text header at index 0 still stands for the column total. It
        // is visible unless boundaryValue returns true, and it takes the single-total conditional
        // links when present.
        if (colFields.size() > 0) {
            for (int i = 0; i < colFields.size(); i++) {
                CTHdFldInfo headerFld = (CTHdFldInfo)colFields.get(i);
                JetRptCTHdDBField evalField = checkExpressionSyntax(i, headerFld);
                evalField.height.setUnitValue(1037);
                evalField.width.setUnitValue(4800);
                JetRptCTHdTextField header = clearBrowserIExpression(i, true);
                header.height.setUnitValue(1037);
                header.width.setUnitValue(4800);
                JetRptCTHdDBTitleField title = null;
                if (needTitles) {
                    title = clearBrowserJetFilterExpression(i, true, headerFld.get_title());
                    title.height.setUnitValue(1037);
                    title.width.setUnitValue(4800);
                    vec.add(title);
                }

                vec.add(evalField);
                vec.add(header);
                // Only a header that is new and not replaced gets its colours from its properties
                // and is always visible. An existing header keeps its settings, and its title is
                // shown only when boundedSpecialDataset returns false.
                if (headerFld.isNew() && !headerFld.isReplaced()) {
                    bgColor(evalField, headerFld.getProperties());
                    if (title != null) {
                        visibleFields.add(title);
                    }

                    visibleFields.add(evalField);
                    visibleFields.add(header);
                } else {
                    if (title != null && !boundedSpecialDataset(headerFld, title)) {
                        visibleFields.add(title);
                    }

                    boundedSpecialDataset(headerFld, evalField);
                    boundedSpecialDataset(headerFld, header);
                    backColor(headerFld, evalField);
                    // Only the extent on the header's own axis is restored when zero: height for
                    // an X header, width otherwise.
                    if (evalField.isXheader.get() && evalField.height.get() == 0) {
                        evalField.height.setUnitValue(1037);
                    } else if (!evalField.isXheader.get() && evalField.width.get() == 0) {
                        evalField.width.setUnitValue(4800);
                    }
                }

                HAlignment(header, headerFld);
            }
        } else {
            JetRptCTHdTextField header = clearBrowserIExpression(0, true);
            header.height.setUnitValue(1037);
            header.width.setUnitValue(4800);
            vec.add(header);
            if (!boundaryValue(theInfo.getColumnSingleTotalProperties(), header)) {
                visibleFields.add(header);
            }

            CTObjectPropertyInfo propertyInfo = theInfo.getColRowSingleTotalPropertyInfos(true);
            if (propertyInfo != null) {
                header.getLinkableSetor().setEnableConditionLink(propertyInfo.isEnableConditionalLink(), null);
                header.getLinkableSetor().setConditionalLinkValue(propertyInfo.getConditionalLinks(), null);
            }
        }

        // Row headers follow the same rules as column headers, with false as the axis flag.
        if (rowFields.size() > 0) {
            for (int i = 0; i < rowFields.size(); i++) {
                CTHdFldInfo headerFldInfo = (CTHdFldInfo)rowFields.get(i);
                JetRptCTHdDBField headerFld = checkExpressionSyntax(i, headerFldInfo);
                headerFld.height.setUnitValue(1037);
                headerFld.width.setUnitValue(4800);
                JetRptCTHdTextField header = clearBrowserIExpression(i, false);
                header.height.setUnitValue(1037);
                header.width.setUnitValue(4800);
                JetRptCTHdDBTitleField title = null;
                if (needTitles) {
                    title = clearBrowserJetFilterExpression(i, false, headerFldInfo.get_title());
                    title.height.setUnitValue(1037);
                    title.width.setUnitValue(4800);
                    vec.add(title);
                }

                vec.add(headerFld);
                vec.add(header);
                if (headerFldInfo.isNew() && !headerFldInfo.isReplaced()) {
                    bgColor(headerFld, headerFldInfo.getProperties());
                    if (title != null) {
                        visibleFields.add(title);
                    }

                    visibleFields.add(headerFld);
                    visibleFields.add(header);
                } else {
                    if (title != null && !boundedSpecialDataset(headerFldInfo, title)) {
                        visibleFields.add(title);
                    }

                    boundedSpecialDataset(headerFldInfo, headerFld);
                    boundedSpecialDataset(headerFldInfo, header);
                    backColor(headerFldInfo, headerFld);
                    if (headerFld.isXheader.get() && headerFld.height.get() == 0) {
                        headerFld.height.setUnitValue(1037);
                    } else if (!headerFld.isXheader.get() && headerFld.width.get() == 0) {
                        headerFld.width.setUnitValue(4800);
                    }
                }

                HAlignment(header, headerFldInfo);
            }
        } else {
            JetRptCTHdTextField header = clearBrowserIExpression(0, false);
            header.height.setUnitValue(1037);
            header.width.setUnitValue(4800);
            vec.add(header);
            if (!boundaryValue(theInfo.getRowSingleTotalProperties(), header)) {
                visibleFields.add(header);
            }

            CTObjectPropertyInfo propertyInfo = theInfo.getColRowSingleTotalPropertyInfos(false);
            if (propertyInfo != null) {
                header.getLinkableSetor().setEnableConditionLink(propertyInfo.isEnableConditionalLink(), null);
                header.getLinkableSetor().setConditionalLinkValue(propertyInfo.getConditionalLinks(), null);
            }
        }

        DataSet dataSet = theInfo.getDataSet();
        boolean isBLDataSet = dataSet != null && dataSet.getDataResourceType() == 2;
        // With no aggregations, one placeholder drill item, empty labels and a full grid of cells
        // without summary info are built, and all of them are visible.
        if (aggFields.size() > 0) {
            for (int index = 0; index < aggFields.size(); index++) {
                CTSumFldInfo sumFld = (CTSumFldInfo)aggFields.get(index);
                vec.add(clearDrillIExpression(index, sumFld));
                if (needFiltered) {
                    if (theInfo.isHorizontal()) {
                        // One label per column level plus one. Level 0 is checked against
                        // "GRAND_TOTAL" and level n against column field n - 1, so 2 column fields
                        // give 3 labels.
                        for (int size = 0; size < colFields.size() + 1; size++) {
                            JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, true, index, sumFld.get_label());
                            txt.height.setUnitValue(1037);
                            txt.width.setUnitValue(4800);
                            vec.add(txt);
                            if (sumFld.isNew()) {
                                visibleFields.add(txt);
                            } else {
                                int colIndex = 0;
                                boolean renderChanged;
                                if (size > 0) {
                                    renderChanged = changeRenderer(sumFld, txt, (CTHdFldInfo)colFields.get(size - 1));
                                } else {
                                    renderChanged = changeRenderer(sumFld, txt, "GRAND_TOTAL");
                                }

                                // If changeRenderer reports a change, the label is still a child
                                // but is left out of visibleFields, so the style pass skips it.
                                if (renderChanged) {
                                    continue;
                                }

                                visibleFields.add(txt);
                            }
                        }
                    } else {
                        for (int size = 0; size < rowFields.size() + 1; size++) {
                            // In vertical layout, a type-2 special aggregation gets a zero-sized
                            // label with no text outside its range. With refer -1 and breakBy 1,
                            // levels 2 and up are hidden; with refer 1 and breakBy 2, levels 0 and
                            // 3 and up are hidden.
                            if (sumFld instanceof CTSpecialFldInfo) {
                                CTSpecialFldInfo score = (CTSpecialFldInfo)sumFld;
                                score.get_type();
                                if (score.get_type() == 2) {
                                    if (score.get_refer() == -1) {
                                        if (size > score.get_breakBy()) {
                                            JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, false, index, (String)null);
                                            txt.height.setUnitValue(0);
                                            txt.width.setUnitValue(0);
                                            vec.add(txt);
                                            continue;
                                        }
                                    } else if (size > score.get_breakBy() || size < score.get_refer()) {
                                        JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, false, index, (String)null);
                                        txt.height.setUnitValue(0);
                                        txt.width.setUnitValue(0);
                                        vec.add(txt);
                                        continue;
                                    }
                                }
                            }

                            JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, false, index, sumFld.get_label());
                            txt.height.setUnitValue(1037);
                            txt.width.setUnitValue(4800);
                            vec.add(txt);
                            if (sumFld.isNew()) {
                                visibleFields.add(txt);
                            } else {
                                int colIndex = 0;
                                boolean renderChanged;
                                if (size > 0) {
                                    renderChanged = changeRenderer(sumFld, txt, (CTHdFldInfo)rowFields.get(size - 1));
                                } else {
                                    renderChanged = changeRenderer(sumFld, txt, "GRAND_TOTAL");
                                }

                                if (renderChanged) {
                                    continue;
                                }

                                visibleFields.add(txt);
                            }
                        }
                    }
                }

                // Each aggregation gets (colFields + 1) x (rowFields + 1) cells; index 0 on either
                // axis is the grand-total level. With 2 column fields and 1 row field that is 3 x
                // 2 = 6 cells per aggregation.
                for (int colIndex = 0; colIndex < colFields.size() + 1; colIndex++) {
                    for (int rowIndex = 0; rowIndex < rowFields.size() + 1; rowIndex++) {
                        // columnArgs holds the names of the first colIndex column fields, and
                        // rowArgs the first rowIndex row fields. colIndex 0 gives an empty list
                        // (grand total); colIndex 2 gives the names of column fields 0 and 1.
                        // Together with the use type, field and function name, they form the
                        // AggFieldKey that breakBy and applyStyle look up.
                        Vector columnArgs = new Vector();
                        Vector rowArgs = new Vector();
                        if (colIndex != 0 && colFields.size() > 0) {
                            for (int i = 0; i <= colIndex - 1; i++) {
                                String fieldName;
                                // For a data set whose getDataResourceType() is 2, the BL column
                                // name is preferred and get_fldname is used only when it is null.
                                if (isBLDataSet) {
                                    fieldName = ((CTHdFldInfo)colFields.get(i)).get_blColumnName();
                                    if (fieldName == null) {
                                        fieldName = ((CTHdFldInfo)colFields.get(i)).get_fldname();
                                    }
                                } else {
                                    fieldName = ((CTHdFldInfo)colFields.get(i)).get_fldname();
                                }

                                columnArgs.add(fieldName);
                            }
                        }

                        if (rowIndex != 0 && rowFields.size() > 0) {
                            for (int i = 0; i <= rowIndex - 1; i++) {
                                String fieldName;
                                if (isBLDataSet) {
                                    fieldName = ((CTHdFldInfo)rowFields.get(i)).get_blColumnName();
                                    if (fieldName == null) {
                                        fieldName = ((CTHdFldInfo)rowFields.get(i)).get_fldname();
                                    }
                                } else {
                                    fieldName = ((CTHdFldInfo)rowFields.get(i)).get_fldname();
                                }

                                rowArgs.add(fieldName);
                            }
                        }

                        // An empty or null BL column name falls back to get_relativeField.
                        String fieldName = sumFld.get_blColumnName() != null && sumFld.get_blColumnName().length() != 0 ? sumFld.get_blColumnName() : sumFld.get_relativeField();
                        String aggreName = sumFld.get_aggFunc();
                        // A special aggregation's function 0, 1 or 2 replaces the aggregate
                        // function name; any other value keeps get_aggFunc.
                        if (sumFld instanceof CTSpecialFldInfo) {
                            CTSpecialFldInfo fdi = (CTSpecialFldInfo)sumFld;
                            int c = fdi.get_function();
                            switch(c) {
                                case 0:
                                    aggreName = "Percentage";
                                    break;
                                case 1:
                                    aggreName = "Permillage";
                                    break;
                                case 2:
                                    aggreName = "Difference";
                                    break;
                            }
                        }

                        AggFieldKey key = new AggFieldKey(columnArgs, rowArgs, sumFld.getUseType(), fieldName, aggreName);
                        if (sumFld instanceof CTSpecialFldInfo) {
                            CTSpecialFldInfo score = (CTSpecialFldInfo)sumFld;
                            // a special aggregation only fills the cells inside its referenced range
                            boolean inRange = false;
                            if (score.get_type() == 0) {
                                if (score.get_refer() == -1) {
                                    inRange = true;
                                } else if (score.get_isX()) {
                                    if (colIndex >= score.get_refer()) {
                                        inRange = true;
                                    }
                                } else if (rowIndex >= score.get_refer()) {
                                    inRange = true;
                                }
                            } else if (score.get_type() == 1) {
                                if (score.get_refer() == -1) {
                                    if (colIndex <= score.get_breakBy()) {
                                        inRange = true;
                                    }
                                } else if (colIndex <= score.get_breakBy() && colIndex >= score.get_refer()) {
                                    inRange = true;
                                }
                            } else if (score.get_type() == 2) {
                                if (score.get_refer() == -1) {
                                    if (rowIndex <= score.get_breakBy()) {
                                        inRange = true;
                                    }
                                } else if (rowIndex <= score.get_breakBy() && rowIndex >= score.get_refer()) {
                                    inRange = true;
                                }
                            }

                            if (inRange) {
                                JetRptCTAggSpecialField aggFld = clearJetFilterExpression(colIndex, rowIndex, index, (CTSpecialFldInfo)sumFld, dataSet);
                                aggFld.height.setUnitValue(1037);
                                aggFld.width.setUnitValue(4800);
                                clearIExpression(theInfo.getUniverse(), aggFld, dataSet, sumFld, ct);
                                vec.add(aggFld);
                                if (sumFld.isNew()) {
                                    visibleFields.add(aggFld);
                                } else {
                                    if (!breakBy(sumFld, aggFld, key)) {
                                        visibleFields.add(aggFld);
                                    }

                                    applyStyle(sumFld, aggFld, key);
                                }
                            } else {
                                // An out-of-range cell is still added, with zero size and no
                                // summary info, so every aggregation contributes a child at each
                                // column/row position.
                                JetRptCTAggField specialAggField = clone(colIndex, rowIndex, index, (CTSumFldInfo)null, dataSet);
                                specialAggField.height.setUnitValue(0);
                                specialAggField.width.setUnitValue(0);
                                vec.add(specialAggField);
                            }
                        } else {
                            JetRptCTAggField aggFld = clone(colIndex, rowIndex, index, sumFld, dataSet);
                            aggFld.height.setUnitValue(1037);
                            aggFld.width.setUnitValue(4800);
                            clearIExpression(theInfo.getUniverse(), aggFld, dataSet, sumFld, ct);
                            vec.add(aggFld);
                            if (sumFld.isNew()) {
                                visibleFields.add(aggFld);
                            } else {
                                if (!breakBy(sumFld, aggFld, key)) {
                                    visibleFields.add(aggFld);
                                }

                                applyStyle(sumFld, aggFld, key);
                            }
                        }
                    }
                }
            }
        } else {
            vec.add(clearDrillIExpression(0, null));
            if (needFiltered) {
                if (theInfo.isHorizontal()) {
                    for (int size = 0; size < colFields.size() + 1; size++) {
                        JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, true, 0, "");
                        txt.height.setUnitValue(1037);
                        txt.width.setUnitValue(4800);
                        vec.add(txt);
                        visibleFields.add(txt);
                    }
                } else {
                    for (int size = 0; size < rowFields.size() + 1; size++) {
                        JetRptCTHdLabelField txt = clearDrillJetFilterExpression(size, false, 0, "");
                        txt.height.setUnitValue(1037);
                        txt.width.setUnitValue(4800);
                        vec.add(txt);
                        visibleFields.add(txt);
                    }
                }
            }

            for (int colIndex = 0; colIndex < colFields.size() + 1; colIndex++) {
                for (int rowIndex = 0; rowIndex < rowFields.size() + 1; rowIndex++) {
                    CTSumFldInfo si = null;
                    JetRptCTAggField aggFld = clone(colIndex, rowIndex, 0, si, dataSet);
                    aggFld.height.setUnitValue(1037);
                    aggFld.width.setUnitValue(4800);
                    vec.add(aggFld);
                    visibleFields.add(aggFld);
                }
            }
        }

        // The loop walks a copy of the children taken before any removal. Only fields and
        // aggregation infos (the kinds SEDU accepts) are removed; all other children stay on the
        // crosstab.
        Vector oldChildren = (Vector)ct.getChildren().clone();

        for (int i = 0; i < oldChildren.size(); i++) {
            JetRptObject comp = (JetRptObject)oldChildren.get(i);
            if (this.SEDU(comp)) {
                this.basicComponentLogic.remove(comp);
            }
        }

        // New children are added in build order: column headers, row headers, then per aggregation
        // its drill item, labels and cells.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject comp = (JetRptObject)vec.get(i);
            this.basicComponentLogic.add(ct, (JetRptObject)comp);
        }

        // Styles are applied only to visibleFields, so fields kept from an earlier layout keep
        // their own look.
        this.applyStyle(ct, visibleFields, ct.styleList.get());
        this.blMainColumn(ct, colFields.size(), rowFields.size(), aggFields.size());
        // The view component is removed only when the owning report is a JetRptReport.
        IReport report = this.basicComponentLogic.getIReportOf(ct);
        if (report instanceof JetRptReport) {
            ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport)report, ct, true);
        }

        // Grand-total suppression, filter, links and alignment are applied after the children are
        // rebuilt, because they act on the new children.
        this.setSuppressGroundTotal(ct, true, theInfo.isSuppressXHeaderGroundTotal());
        this.setSuppressGroundTotal(ct, false, theInfo.isSuppressYHeaderGroundTotal());
        if (theInfo.getFilter() != null) {
            this.setIExpression(ct, theInfo.getFilter());
        }

        this.processLinks(theInfo.getUniverse(), ct);
        this.add(theInfo.getUniverse(), ct);
        this.VAlignment(ct, theInfo.isHorizontal(), columnTotalOnleft, showColumnName, haveDrillId);
        CrosstableGeometryState geometryState = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).compile(ct, geometryState);
        // A forced recompile runs only when a data set is set. resStore may be null here when
        // called from the move, reset and layout methods.
        if (theInfo.getDataSet() != null) {
            this.forceRecompile(new CrosstabEditInfo(theInfo.getUniverse(), report, ct, theInfo.getDataSet(), resStore));
        }

        return ct;
    }

    /**
     * A Boolean value sets the suppress flag and clears any change-by expression. A String becomes
     * the change-by expression, and any other value is used through toString.
     */
    private void HAlignment(JetRptCTHdTextField header, CTHdFldInfo field) {
        Object value = field.getTotalFieldSuppressAggValue();
        if (value instanceof Boolean) {
            header.suppressAggreate.setChangeByObject(null);
            header.suppressAggreate.set(((Boolean)value).booleanValue());
        } else if (value instanceof String) {
            header.suppressAggreate.setChangeByObject((String)value);
        } else {
            header.suppressAggreate.setChangeByObject(value.toString());
        }

    }

    /**
     * Returns true for the child kinds that formatCrosstab discards and rebuilds.
     */
    private boolean SEDU(JetRptObject comp) {
        return comp instanceof JetRptField || comp instanceof JetRptCTAggInfo;
    }
}
