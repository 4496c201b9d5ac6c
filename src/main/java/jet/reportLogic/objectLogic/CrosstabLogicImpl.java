/*
 * Builds and edits the child objects of a crosstab report object: header DB fields, title, label
 * and total text fields, one aggregation info per summary, and one summary cell per summary and
 * grid position. formatCrosstab rebuilds all of these from a CrosstableInfo description, swaps
 * them in for the old field children, and then applies styles, sizes, suppression, links,
 * conditional formats and geometry. The incremental edits (insert or remove summaries and header
 * levels, pivot, move, rotate) change the existing children in place by shifting their depth and
 * index values, and several return a Vector of removed objects paired with their conditional
 * formatting so the matching undo method can put them back. Most edits end by writing geometry
 * from a CrosstableGeometryState built from the crosstab, and crosstab formulas are added, changed
 * and compiled through a DCScope and a CrosstabFormulaCompiler.
 */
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
import com.mirevo.util.JRLog;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.ireport.IDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.universe.JetUUniverse;
import jet.util.StringToolKit;
import java.util.Hashtable;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.JPropValueFullInfoImpl;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.JetUResourceEntity;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import java.util.ArrayList;
import java.util.Collections;
import jet.reportset.JetRptDataSet;
import java.util.HashMap;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.controls.JetNumber;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.onTheFlyFormula.DCScope;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptTitleTextField;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.universe.businesslogic.BLNode;
import java.util.Enumeration;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.report.JetRptDBField;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.filter.JetFilterExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.util.TreeIterater;

// Builds and updates crosstab report objects: moving and resetting aggregations,
// layout changes, and the assembly of a crosstab's header, total and summary fields.
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

    /**
     * Swaps two summaries and rebuilds the crosstab from the edited description. The summary list
     * comes from a CrosstableInfo built for the crosstab, two of its entries are exchanged, and
     * formatCrosstab recreates every field and aggregation info child from it, so cell sizes are
     * derived again rather than carried along. Both indexes must be valid positions in the summary
     * list; an index out of range makes the Vector access throw before the crosstab is touched.
     */
    @Override
    public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab ct, int curIndex, int newIndex) {
        // Equal indexes return the crosstab as it is, with no rebuild and no recreated children.
        if (curIndex == newIndex) {
            return ct;
        }
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        java.util.Vector aggInfo = info.getSummaryFldInfos();
        // The two entries are exchanged, not shifted: with summaries [A, B, C], curIndex 0 and
        // newIndex 2 give [C, B, A], and B keeps its place.
        Object obj = aggInfo.get(newIndex);
        aggInfo.set(newIndex, aggInfo.get(curIndex));
        aggInfo.set(curIndex, obj);
        // The edited vector is stored back before the rebuild because formatCrosstab reads the
        // summaries only through the info.
        info.setsmrFldInfos(aggInfo);
        // The null resource store is passed on to the formula recompile at the end of
        // formatCrosstab, which only runs when the info names a data set.
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * Replaces one summary description and rebuilds the crosstab. Before the replacement it
     * decides whether the new description may keep its label: it looks for a label field with the
     * same summary index whose text is not blank. When one exists, the label carried by aggInfo
     * stays; when every such label is blank or none exists, the label is cleared so the rebuilt
     * crosstab shows none.
     */
    @Override
    public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab ct, CTSumFldInfo aggInfo, int aggIndex) {
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        boolean noLable = false;
        JetRptCTHdLabelField label = null;
        Vector v = ct.getChildren();

        // A blank label is skipped with continue instead of ending the search, because a summary
        // has one label per header depth. Example: labels at depths 0 and 1 for index 1 with texts
        // "" and "Total" still end with noLable set to true.
        for (int i = 0; i < v.size(); i++) {
            Object child = v.get(i);
            if (child instanceof JetRptCTHdLabelField) {
                label = (JetRptCTHdLabelField)child;
                if (label.index.get() == aggIndex) {
                    String txt = label.text.get();
                    if (txt == null || txt.trim().length() <= 0) {
                        continue;
                    }
                    noLable = true;
                    break;
                }
            }
        }

        // noLable is true when a non-blank label was found, so the label is cleared only when none
        // was found.
        if (!noLable) {
            aggInfo.set_label(null);
        }

        java.util.Vector aggInfos = info.getSummaryFldInfos();
        // The new description replaces the old one at aggIndex and the vector is stored back
        // before the rebuild reads it.
        aggInfos.set(aggIndex, aggInfo);
        info.setsmrFldInfos(aggInfos);
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * Special summaries live in the same summary list as ordinary ones, so the general reset does
     * the work: the same label check and the same full rebuild.
     */
    @Override
    public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab ct, CTSpecialFldInfo specialFldInfo, int sumIndex) {
        ct = resetAggregation(ct, specialFldInfo, sumIndex);
        return ct;
    }

    /**
     * Switches the layout of the summaries and rebuilds. The info's horizontal flag is set to the
     * opposite of set, and formatCrosstab writes verticalLayout back as the opposite of
     * horizontal, so after the rebuild verticalLayout equals set.
     */
    @Override
    public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab ct, boolean set) {
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
        info.setHorizontal(!set);
        ct = formatCrosstab(ct, info, null);
        return ct;
    }

    /**
     * Creates a new editable crosstab, fills it from the info through formatCrosstab, and then
     * writes geometry from a fresh state built from the finished crosstab. formatCrosstab already
     * applies geometry once at its end; this second pass uses a state taken after the whole
     * rebuild has completed.
     */
    @Override
    public JetRptCTCrossTab createCrossTable(CrosstableInfo info, com.mirevo.resstore.ResourceStore resStore) {
        JetRptCTCrossTab ct = new JetRptCTCrossTab();
        ct.setEditable();
        ct = formatCrosstab(ct, info, resStore);
        CrosstableGeometryState geometryState = new CrosstableGeometryState(ct);
        applyGeometry(ct, geometryState);
        return ct;
    }

    /**
     * Rebuilds every field and aggregation info child of the crosstab from the info and returns
     * the same crosstab. It copies the layout properties, builds column header objects, row header
     * objects, and per summary its aggregation info, labels and cells into vec, then swaps the old
     * field children for the new ones, styles the fields gathered in visibleFields, evens out
     * sizes, and applies suppression, filter, links, conditional formats, header sizes and
     * geometry. Crosstab formulas are recompiled last, only when the info has a data set.
     */
    @Override
    public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab ct, CrosstableInfo info, com.mirevo.resstore.ResourceStore resStore) {
        CrosstableInfo theInfo = info;
        // Each flag becomes true as soon as one entry has non-empty text: haveDrillId for any
        // summary label, columnTotalOnleft for any row field title, and showColumnName for any
        // column field title.
        boolean haveDrillId = hasSummaryLabels(theInfo);
        boolean columnTotalOnleft = hasRowTitles(theInfo);
        boolean showColumnName = hasColumnTitles(theInfo);
        // header titles are needed for these two options; aggregation labels also for drill ids
        boolean needTitles = columnTotalOnleft | showColumnName;
        // Example: one labeled summary and no header titles give needTitles false and needFiltered
        // true, so label fields are built but no title fields.
        boolean needFiltered = needTitles | haveDrillId;
        java.util.Vector rowFields = theInfo.getRowFldInfos();
        java.util.Vector colFields = theInfo.getColumnFldInfos();
        java.util.Vector aggFields = theInfo.getSummaryFldInfos();
        // A missing data set is stored by clearing the property through a null unit value rather
        // than by setting a null object.
        if (theInfo.getDataSet() == null) {
            ct.dataSet.setUnitValue((String)null);
        } else {
            ct.dataSet.setObject(theInfo.getDataSet());
        }

        // These values are copied straight from the info; the group that follows is also passed on
        // to the view logic.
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
        // Each of these properties is handed to the view logic's setProperty only after its value
        // was set above, with a null last argument. dataInherit, verticalLayout and position are
        // set without this step.
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatRowHeader, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatAgg, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isOutSideAggTitle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.rowTotalOnTop, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isTableStyle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.boundaryValue, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.hGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.vGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.columnTotalOnLeft, null);
        // verticalLayout is stored as the opposite of the info's horizontal flag, and position as
        // a boxed Integer.
        ct.verticalLayout.set(!theInfo.isHorizontal());
        ct.position.set(Integer.valueOf(theInfo.getPosition()));
        // vec receives every new child in the order it will be added to the crosstab.
        // visibleFields receives only the fields that go through the style pass at the end; fields
        // that took stored properties are left out of it, so the style pass does not reach them.
        java.util.Vector visibleFields = new java.util.Vector();
        java.util.Vector vec = new java.util.Vector();
        // With no column fields, one text header at index 0 still stands for the column total. It
        // is visible unless applyHeaderTextProperties returns true, and it takes the single-total conditional
        // links when present.
        if (colFields.size() > 0) {
            // Each column field i gets a DB field and a total text field at depth i, plus a title
            // field when titles are needed; they enter vec in the order title, DB field, text
            // field.
            for (int i = 0; i < colFields.size(); i++) {
                CTHdFldInfo headerFld = (CTHdFldInfo)colFields.get(i);
                JetRptCTHdDBField evalField = createHeaderDBField(i, headerFld);
                // The default sizes are set before any stored properties, so stored Width and
                // Height values from the info replace them.
                evalField.height.setUnitValue(1037);
                evalField.width.setUnitValue(4800);
                // Passing true makes the text field a column-axis header with scope "Column".
                JetRptCTHdTextField header = createHeaderTextField(i, true);
                header.height.setUnitValue(1037);
                header.width.setUnitValue(4800);
                JetRptCTHdDBTitleField title = null;
                if (needTitles) {
                    title = createHeaderTitleField(i, true, headerFld.get_title());
                    title.height.setUnitValue(1037);
                    title.width.setUnitValue(4800);
                    vec.add(title);
                }

                vec.add(evalField);
                vec.add(header);
                // Only a header that is new and not replaced gets its colours from its properties
                // and is always visible. An existing header keeps its settings, and its title is
                // shown only when applyHeaderProperties returns false.
                if (headerFld.isNew() && !headerFld.isReplaced()) {
                    applyHeaderDBProperties(evalField, headerFld.getProperties());
                    if (title != null) {
                        visibleFields.add(title);
                    }

                    visibleFields.add(evalField);
                    visibleFields.add(header);
                } else {
                    // The title goes to the style pass only when applyHeaderProperties applied
                    // nothing, that is when the info holds no stored title properties. The call
                    // installs the title's conditional links in both cases.
                    if (title != null && !applyHeaderProperties(headerFld, title)) {
                        visibleFields.add(title);
                    }

                    applyHeaderProperties(headerFld, evalField);
                    applyHeaderProperties(headerFld, header);
                    // The header's stored conditional format infos are parked on the DB field so
                    // they can be turned into real formats later.
                    saveHeaderConditionalFormats(headerFld, evalField);
                    // Stored properties can leave a zero size on the field's own axis. A
                    // column-axis header with zero height and a row-axis header with zero width
                    // get the default size back, so the header keeps a size along its axis.
                    if (evalField.isXheader.get() && evalField.height.get() == 0) {
                        evalField.height.setUnitValue(1037);
                    } else if (!evalField.isXheader.get() && evalField.width.get() == 0) {
                        evalField.width.setUnitValue(4800);
                    }
                }

                // Runs after the property passes so that the total's suppression from the info
                // replaces any Suppressed value they copied.
                applyTotalSuppress(header, headerFld);
            }
        } else {
            JetRptCTHdTextField header = createHeaderTextField(0, true);
            header.height.setUnitValue(1037);
            header.width.setUnitValue(4800);
            vec.add(header);
            if (!applyHeaderTextProperties(theInfo.getColumnSingleTotalProperties(), header)) {
                visibleFields.add(header);
            }

            // true asks for the column single-total link settings; the row branch below passes
            // false for the row ones.
            CTObjectPropertyInfo propertyInfo = theInfo.getColRowSingleTotalPropertyInfos(true);
            if (propertyInfo != null) {
                header.getLinkableSetor().setEnableConditionLink(propertyInfo.isEnableConditionalLink(), null);
                header.getLinkableSetor().setConditionalLinkValue(propertyInfo.getConditionalLinks(), null);
            }
        }

        // The row loop mirrors the column loop on the row axis: the text and title fields are
        // created with false, which gives the text field scope "Row", and the DB field takes its
        // axis from the header info.
        if (rowFields.size() > 0) {
            for (int i = 0; i < rowFields.size(); i++) {
                CTHdFldInfo headerFldInfo = (CTHdFldInfo)rowFields.get(i);
                JetRptCTHdDBField headerFld = createHeaderDBField(i, headerFldInfo);
                headerFld.height.setUnitValue(1037);
                headerFld.width.setUnitValue(4800);
                JetRptCTHdTextField header = createHeaderTextField(i, false);
                header.height.setUnitValue(1037);
                header.width.setUnitValue(4800);
                JetRptCTHdDBTitleField title = null;
                if (needTitles) {
                    title = createHeaderTitleField(i, false, headerFldInfo.get_title());
                    title.height.setUnitValue(1037);
                    title.width.setUnitValue(4800);
                    vec.add(title);
                }

                vec.add(headerFld);
                vec.add(header);
                if (headerFldInfo.isNew() && !headerFldInfo.isReplaced()) {
                    // A new, not replaced row header takes the listed values from the info's
                    // property table through applyHeaderDBProperties.
                    applyHeaderDBProperties(headerFld, headerFldInfo.getProperties());
                    if (title != null) {
                        visibleFields.add(title);
                    }

                    visibleFields.add(headerFld);
                    visibleFields.add(header);
                } else {
                    // As for columns, a row title is styled only when no stored title properties
                    // were applied to it.
                    if (title != null && !applyHeaderProperties(headerFldInfo, title)) {
                        visibleFields.add(title);
                    }

                    applyHeaderProperties(headerFldInfo, headerFld);
                    applyHeaderProperties(headerFldInfo, header);
                    saveHeaderConditionalFormats(headerFldInfo, headerFld);
                    // The same zero-size repair as for column headers: a zero height on a
                    // column-axis field or a zero width on a row-axis field goes back to the
                    // default.
                    if (headerFld.isXheader.get() && headerFld.height.get() == 0) {
                        headerFld.height.setUnitValue(1037);
                    } else if (!headerFld.isXheader.get() && headerFld.width.get() == 0) {
                        headerFld.width.setUnitValue(4800);
                    }
                }

                applyTotalSuppress(header, headerFldInfo);
            }
        } else {
            // With no row fields a single text field at depth 0 stands for the row total, handled
            // like the column case above but with the row single-total properties.
            JetRptCTHdTextField header = createHeaderTextField(0, false);
            header.height.setUnitValue(1037);
            header.width.setUnitValue(4800);
            vec.add(header);
            if (!applyHeaderTextProperties(theInfo.getRowSingleTotalProperties(), header)) {
                visibleFields.add(header);
            }

            CTObjectPropertyInfo propertyInfo = theInfo.getColRowSingleTotalPropertyInfos(false);
            if (propertyInfo != null) {
                header.getLinkableSetor().setEnableConditionLink(propertyInfo.isEnableConditionalLink(), null);
                header.getLinkableSetor().setConditionalLinkValue(propertyInfo.getConditionalLinks(), null);
            }
        }

        // isBLDataSet decides whether header and summary names in each AggFieldKey come from
        // blColumnName or from the plain field name; it is true only for a data set whose resource
        // type is 2.
        DataSet dataSet = theInfo.getDataSet();
        boolean isBLDataSet = dataSet != null && dataSet.getDataResourceType() == 2;
        if (aggFields.size() > 0) {
            for (int index = 0; index < aggFields.size(); index++) {
                // Each summary adds one aggregation info at its index, its labels when needed, and
                // one cell for every combination of column depth and row depth.
                CTSumFldInfo sumFld = (CTSumFldInfo)aggFields.get(index);
                vec.add(createAggInfo(index, sumFld));
                if (needFiltered) {
                    // In a horizontal layout labels run along the column axis, one per column
                    // depth from 0 up to the column field count. Example: two column fields give
                    // labels at depths 0, 1 and 2 for each summary.
                    if (theInfo.isHorizontal()) {
                        for (int size = 0; size < colFields.size() + 1; size++) {
                            JetRptCTHdLabelField txt = createHeaderLabelField(size, true, index, sumFld.get_label());
                            txt.height.setUnitValue(1037);
                            txt.width.setUnitValue(4800);
                            vec.add(txt);
                            // A new summary shows all its labels with plain styling. An existing
                            // summary looks up stored label properties by the header info of that
                            // depth, or by "GRAND_TOTAL" at depth 0, since label depth d belongs
                            // to column field d-1.
                            if (sumFld.isNew()) {
                                visibleFields.add(txt);
                            } else {
                                int colIndex = 0;
                                boolean renderChanged;
                                if (size > 0) {
                                    renderChanged = applyLabelProperties(sumFld, txt, (CTHdFldInfo)colFields.get(size - 1));
                                } else {
                                    renderChanged = applyLabelProperties(sumFld, txt, "GRAND_TOTAL");
                                }

                                // If applyLabelProperties reports a change, the label is still a child
                                // but is left out of visibleFields, so the style pass skips it.
                                if (renderChanged) {
                                    continue;
                                }

                                visibleFields.add(txt);
                            }
                        }
                    } else {
                        // In a vertical layout labels run along the row axis, one per row depth
                        // including the grand-total depth 0.
                        for (int size = 0; size < rowFields.size() + 1; size++) {
                            if (sumFld instanceof CTSpecialFldInfo) {
                                CTSpecialFldInfo score = (CTSpecialFldInfo)sumFld;
                                score.get_type();
                                // A special summary of type 2 only has labels inside its range. A
                                // label outside it is still added as a child, with zero size and
                                // no text, and skips both the normal label and the style pass.
                                if (score.get_type() == 2) {
                                    // Example: refer 1 and breakBy 2 with four row fields collapse
                                    // the labels at depths 0, 3 and 4 and keep depths 1 and 2;
                                    // with refer -1 only the depths above breakBy collapse.
                                    if (score.get_refer() == -1) {
                                        if (size > score.get_breakBy()) {
                                            JetRptCTHdLabelField txt = createHeaderLabelField(size, false, index, (String)null);
                                            txt.height.setUnitValue(0);
                                            txt.width.setUnitValue(0);
                                            vec.add(txt);
                                            continue;
                                        }
                                    } else if (size > score.get_breakBy() || size < score.get_refer()) {
                                        JetRptCTHdLabelField txt = createHeaderLabelField(size, false, index, (String)null);
                                        txt.height.setUnitValue(0);
                                        txt.width.setUnitValue(0);
                                        vec.add(txt);
                                        continue;
                                    }
                                }
                            }

                            // Labels inside the range, and every label of an ordinary summary, get
                            // the default size and the summary's label text.
                            JetRptCTHdLabelField txt = createHeaderLabelField(size, false, index, sumFld.get_label());
                            txt.height.setUnitValue(1037);
                            txt.width.setUnitValue(4800);
                            vec.add(txt);
                            if (sumFld.isNew()) {
                                visibleFields.add(txt);
                            } else {
                                int colIndex = 0;
                                boolean renderChanged;
                                if (size > 0) {
                                    renderChanged = applyLabelProperties(sumFld, txt, (CTHdFldInfo)rowFields.get(size - 1));
                                } else {
                                    renderChanged = applyLabelProperties(sumFld, txt, "GRAND_TOTAL");
                                }

                                if (renderChanged) {
                                    continue;
                                }

                                visibleFields.add(txt);
                            }
                        }
                    }
                }

                // The grid holds one cell per column depth and row depth, with the extra depth 0
                // on each axis standing for the grand total. Example: two column fields and one
                // row field give a 3 by 2 grid, so six cells for this summary.
                for (int colIndex = 0; colIndex < colFields.size() + 1; colIndex++) {
                    for (int rowIndex = 0; rowIndex < rowFields.size() + 1; rowIndex++) {
                        // columnArgs holds the names of the first colIndex column fields, and
                        // rowArgs the first rowIndex row fields. colIndex 0 gives an empty list
                        // (grand total); colIndex 2 gives the names of column fields 0 and 1.
                        // Together with the use type, field and function name, they form the
                        // AggFieldKey that applyAggregateProperties and applyStyle look up.
                        Vector columnArgs = new Vector();
                        Vector rowArgs = new Vector();
                        if (colIndex != 0 && colFields.size() > 0) {
                            for (int i = 0; i <= colIndex - 1; i++) {
                                String fieldName;
                                // For a data set of resource type 2 the blColumnName is used, and
                                // the plain field name only fills in when it is null; an empty
                                // string is kept as it is.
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

                        // The summary's own name in the key is its blColumnName when that is
                        // non-empty, otherwise its relative field.
                        String fieldName = sumFld.get_blColumnName() != null && sumFld.get_blColumnName().length() != 0 ? sumFld.get_blColumnName() : sumFld.get_relativeField();
                        String aggreName = sumFld.get_aggFunc();
                        // A special summary is keyed by a function name instead of its aggregate
                        // function: 0 gives "Percentage", 1 "Permillage" and 2 "Difference"; any
                        // other value keeps the aggregate function name.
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
                            // Type 0: refer -1 puts every cell in range, otherwise the column
                            // index (when isX) or the row index must be at least refer. Type 1
                            // tests colIndex and type 2 tests rowIndex against the closed range
                            // refer to breakBy, where refer -1 removes the lower bound. Any other
                            // type leaves the cell out of range. Example: type 1, refer 1, breakBy
                            // 2 with three column fields keeps colIndex 1 and 2 and collapses 0
                            // and 3.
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
                                JetRptCTAggSpecialField aggFld = createSpecialSummaryField(colIndex, rowIndex, index, (CTSpecialFldInfo)sumFld, dataSet);
                                aggFld.height.setUnitValue(1037);
                                aggFld.width.setUnitValue(4800);
                                // Default format and alignments are filled in before the stored
                                // properties are applied, so an existing summary's stored cell
                                // values can replace the defaults.
                                fillMissingFormat(theInfo.getUniverse(), aggFld, dataSet, sumFld, ct);
                                vec.add(aggFld);
                                if (sumFld.isNew()) {
                                    visibleFields.add(aggFld);
                                } else {
                                    // Stored cell properties are looked up by the key built above;
                                    // a cell that received some stays out of the style pass.
                                    // applyStyle then parks the key's conditional format infos on
                                    // the cell.
                                    if (!applyAggregateProperties(sumFld, aggFld, key)) {
                                        visibleFields.add(aggFld);
                                    }

                                    applyStyle(sumFld, aggFld, key);
                                }
                            } else {
                                // A cell outside the special summary's range is still created, as
                                // an empty plain cell of zero size, so every grid position of
                                // every summary has a child; it is not styled.
                                JetRptCTAggField specialAggField = createSummaryField(colIndex, rowIndex, index, (CTSumFldInfo)null, dataSet);
                                specialAggField.height.setUnitValue(0);
                                specialAggField.width.setUnitValue(0);
                                vec.add(specialAggField);
                            }
                        } else {
                            // Ordinary summaries get a full-size cell at every grid position.
                            JetRptCTAggField aggFld = createSummaryField(colIndex, rowIndex, index, sumFld, dataSet);
                            aggFld.height.setUnitValue(1037);
                            aggFld.width.setUnitValue(4800);
                            fillMissingFormat(theInfo.getUniverse(), aggFld, dataSet, sumFld, ct);
                            vec.add(aggFld);
                            if (sumFld.isNew()) {
                                visibleFields.add(aggFld);
                            } else {
                                if (!applyAggregateProperties(sumFld, aggFld, key)) {
                                    visibleFields.add(aggFld);
                                }

                                applyStyle(sumFld, aggFld, key);
                            }
                        }
                    }
                }
            }
        } else {
            // With no summaries the crosstab still gets a blank aggregation info at index 0, blank
            // labels when needed, and one blank cell per grid position, all of them styled.
            vec.add(createAggInfo(0, null));
            if (needFiltered) {
                if (theInfo.isHorizontal()) {
                    for (int size = 0; size < colFields.size() + 1; size++) {
                        JetRptCTHdLabelField txt = createHeaderLabelField(size, true, 0, "");
                        txt.height.setUnitValue(1037);
                        txt.width.setUnitValue(4800);
                        vec.add(txt);
                        visibleFields.add(txt);
                    }
                } else {
                    for (int size = 0; size < rowFields.size() + 1; size++) {
                        JetRptCTHdLabelField txt = createHeaderLabelField(size, false, 0, "");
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
                    JetRptCTAggField aggFld = createSummaryField(colIndex, rowIndex, 0, si, dataSet);
                    aggFld.height.setUnitValue(1037);
                    aggFld.width.setUnitValue(4800);
                    vec.add(aggFld);
                    visibleFields.add(aggFld);
                }
            }
        }

        // The loop walks a copy of the children taken before any removal. Only fields and
        // aggregation infos (the kinds isRebuiltChild accepts) are removed; all other children stay on the
        // crosstab.
        Vector oldChildren = (Vector)ct.getChildren().clone();

        for (int i = 0; i < oldChildren.size(); i++) {
            JetRptObject comp = (JetRptObject)oldChildren.get(i);
            if (this.isRebuiltChild(comp)) {
                this.basicComponentLogic.remove(comp);
            }
        }

        // The new children are added in the order they were built: title, DB field and text per
        // header level, then per summary its aggregation info, labels and cells.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject comp = (JetRptObject)vec.get(i);
            this.basicComponentLogic.add(ct, comp);
        }

        // Only the fields gathered in visibleFields receive the crosstab's style list.
        this.applyStyle(ct, visibleFields, ct.styleList.get());
        // The three counts are the column field, row field and summary counts; evenOutFieldSizes
        // passes them on to layoutAggregateGrid as its vertical, horizon and summary counts.
        this.evenOutFieldSizes(ct, colFields.size(), rowFields.size(), aggFields.size());
        // When the crosstab belongs to a JetRptReport, its view component is removed through the
        // view logic.
        IReport report = this.basicComponentLogic.getIReportOf(ct);
        if (report instanceof JetRptReport) {
            ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport)report, ct, true);
        }

        // Grand-total suppression is set only now, because setSuppressGroundTotal works on the
        // current children; true selects the column axis and false the row axis.
        this.setSuppressGroundTotal(ct, true, theInfo.isSuppressXHeaderGroundTotal());
        this.setSuppressGroundTotal(ct, false, theInfo.isSuppressYHeaderGroundTotal());
        // A null filter leaves the crosstab's filter expression as it was.
        if (theInfo.getFilter() != null) {
            this.setIExpression(ct, theInfo.getFilter());
        }

        // Links and conditional formats are reconciled only after all new children exist, because
        // both compare their references with names built from the crosstab's current headers and
        // summaries.
        this.processLinks(theInfo.getUniverse(), ct);
        this.convertConditionalFormats(theInfo.getUniverse(), ct);
        // The flags are passed in this order to isVer, isHSet, isVSet and isSpanSet, so a
        // horizontal layout reaches the height branch of resetHeaderFieldSizes.
        this.resetHeaderFieldSizes(ct, theInfo.isHorizontal(), columnTotalOnleft, showColumnName, haveDrillId);
        // Geometry is taken from the crosstab as it now stands and written back to every header,
        // label and cell.
        CrosstableGeometryState geometryState = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, geometryState);
        // Crosstab formulas are recompiled only when the info names a data set.
        if (theInfo.getDataSet() != null) {
            this.forceRecompile(new CrosstabEditInfo(theInfo.getUniverse(), report, ct, theInfo.getDataSet(), resStore));
        }

        return ct;
    }

    /**
     * Copies a header info's total suppression value onto the total text field. A Boolean sets the
     * flag and clears changeByObject; a String is stored as changeByObject and leaves the flag
     * value as it was; any other value is stored by its string form.
     */
    private void applyTotalSuppress(JetRptCTHdTextField header, CTHdFldInfo field) {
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
     * Decides which children formatCrosstab removes before adding the rebuilt ones; children of
     * any other kind are kept.
     */
    private boolean isRebuiltChild(JetRptObject comp) {
        return comp instanceof JetRptField || comp instanceof JetRptCTAggInfo;
    }

    /**
     * Resets the size of the header title and label fields: a vertical layout
     * works on their heights, a horizontal one on their widths. Without any
     * span set they get 0, otherwise a default size where none is set yet.
     */
    private void resetHeaderFieldSizes(JetRptCTCrossTab sourceCT, boolean isVer, boolean isHSet, boolean isVSet, boolean isSpanSet)
    {
        // The isHSet and isVSet, description whether the cell is set the span.
        Vector v = sourceCT.getChildren();
        JetRptCTHdTextField tmpField;

        // Title and label fields are header text subclasses, so this loop sees them together with
        // the plain total text fields, but only titles and labels are resized.
        for (int i = 0; i < v.size(); i++)
        {
            JetRptObject jetObj = (JetRptObject) v.get(i);
            if (jetObj instanceof JetRptCTHdTextField)
            {
                tmpField = (JetRptCTHdTextField) jetObj;
                // Height branch: with neither isSpanSet nor isHSet, row-axis titles and every
                // label get height 0; otherwise a row-axis title or a label whose height in units
                // is 0 gets the default 1037. Column-axis titles are not touched here. Example: no
                // summary labels and no row titles collapse both kinds.
                if (isVer)
                {
                    // for the unit always TU_twips
                    if (!isSpanSet && !isHSet)
                    { // is auto span
                        if (tmpField instanceof JetRptCTHdDBTitleField && (!tmpField.isXheader.get()))
                        {
                            tmpField.height.setUnitValue(0);
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.height.setUnitValue(0);
                        }
                    }
                    else if (tmpField.height.getUnit() == 0)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && !tmpField.isXheader.get())
                        {
                            tmpField.height.setUnitValue(1037); // default
                                                                // 0.72"
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.height.setUnitValue(1037);
                        }
                    }
                }
                else
                {
                    // Width branch, the mirror of the height branch: isVSet takes the place of
                    // isHSet, column-axis titles take the place of row-axis ones, and the default
                    // width is 4800.
                    if (!isSpanSet && !isVSet)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && tmpField.isXheader.get())
                        {
                            tmpField.width.setUnitValue(0);
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.width.setUnitValue(0);
                        }
                    }
                    else if (tmpField.width.getUnit() == 0)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && tmpField.isXheader.get())
                        {
                            tmpField.width.setUnitValue(4800); // default 3.33"
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.width.setUnitValue(4800);
                        }
                    }

                }
            }
        }
    }

    /**
     * True only when the container has a data set in use and that data set reports fromBl.
     */
    private boolean isBlDataSet(IDataContainer dataContainer)
    {
        boolean useBl = false;
        DataSet ds = getUsedDataSet(dataContainer);
        if (ds != null && ds.fromBl())
        {
            useBl = true;
        }
        return useBl;
    }

    /**
     * Rewrites the conditional format expressions of the crosstab's children
     * so that their references use the names available in the crosstab. A
     * format that can't be converted removes the object's conditional formats.
     * @param universe
     * @param ct
     */
    private void convertConditionalFormats(JetUUniverse universe, JetRptCTCrossTab ct)
    {

        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();

        // The BL flag decides whether the referable names are built from BL column names or plain
        // field names.
        boolean useBl = isBlDataSet(ct);

        Vector children = ct.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetObject jetObj = (JetObject) children.get(i);
            if (jetObj instanceof ConditionalFormatable)
            {
                ConditionalFormatable cfObj = (ConditionalFormatable) jetObj;
                if (cfObj.hasConditionalFormat())
                {
                    // The list holds name and expression pairs; removing positions 0 to half-1 in
                    // turn drops each name, because each removal shifts the rest left. Example:
                    // [n0, e0, n1, e1] loses position 0 and then position 1, leaving [e0, e1].
                    List resourceRefsNameList = getAvailableRscListForConditionFM(universe, (JetRptField) cfObj, useBl);
                    int half = resourceRefsNameList.size() / 2;
                    for (int k = 0; k < half; k++)
                    {
                        resourceRefsNameList.remove(k);
                    }
                    Vector ccLeaves = cfObj.getConditionalFormatList().getChildren();
                    for (int j = 0; j < ccLeaves.size(); j++)
                    {
                        JetRptConditionalFormat jetConditionFormat = (JetRptConditionalFormat) ccLeaves.get(j);
                        IExpression iExpression;
                        try
                        {
                            iExpression = jetConditionFormat.getIExpression(true);
                            // renameExpression returns null both when every referenced name is
                            // already in the list and when renaming failed with an exception; in
                            // both cases the format keeps its expression.
                            IExpression iExpNew = renameExpression(iExpression, resourceRefsNameList);
                            if (iExpNew != null)
                            {
                                // After a replacement the report's conditional formatting manager
                                // is told to recompile, and the change is traced at level 6.
                                jetConditionFormat.setIExpression(iExpNew);
                                if (JRLog.isTrace(6))
                                {
                                    JRLog.trace(6, "[ConditionalFormatting]Corsstab after action: ("
                                            + iExpression.toExpString() + ") be converted to (" + iExpNew.toExpString()
                                            + ")");
                                }
                                (basicComponentLogic.getIReportOf((JetObject) cfObj))
                                        .getConditionalFormattingManager().forceRecompile(true);
                            }
                        }
                        catch (ConditionException e)
                        {
                            // A ConditionException, or the Error thrown when no replacement name
                            // exists, drops every conditional format of this object, not only the
                            // failing one.
                            cfl.removeConditionalFormatList(cfObj);
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                        catch (Error e)
                        {
                            cfl.removeConditionalFormatList(cfObj);
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when every column that the simple link refers to is found in the lists.
     * Aggregate-form names such as "[a][b][0]" are checked against resourceRefsNameList, plain
     * names against blresourceRefsNameList, and when that list is null every name goes to the
     * first list. In BL mode the plain column's BL form is compared instead of the main column.
     * The first missing name returns false; a null or empty link, and link types other than 0, 1,
     * 3 and 6, return true.
     */
    private boolean linkColumnsAvailable(SimpleLinkValue llv, List resourceRefsNameList, List blresourceRefsNameList, boolean useBl)
    {
        boolean same = true;

        if (llv == null || llv.isNormalLinkEmpty())
        {
            return same;
        }
        switch (llv.getNormalLinkType())
        {
        case 0:
        {
            ToReportValue toReportValue = llv.getLinkToRptValue();
            // Only report links whose own normal type is 0 are checked; other report link kinds
            // pass unchecked.
            if (toReportValue.getNormalLinkType() == 0)
            { // sub link---conditional
                List queryVSLinks = toReportValue.getTargetConditions();
                if (queryVSLinks != null)
                {

                    JetRptSubLinkContainer queryVSLink;
                    for (Iterator iterQueryVSLink = queryVSLinks.iterator(); iterQueryVSLink.hasNext();)
                    {
                        queryVSLink = (JetRptSubLinkContainer) iterQueryVSLink.next();
                        List queryVSItems = queryVSLink.getSubLinks();
                        if (queryVSItems != null)
                        {

                            JetRptSubLink queryVSItem;
                            for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                            {
                                queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                                String mainColumn = queryVSItem.getMainColumn();
                                if (isAggregateForm(mainColumn) || blresourceRefsNameList == null)
                                {
                                    same = addCTFormula(mainColumn, resourceRefsNameList);
                                }
                                else
                                {
                                    if (useBl)
                                    {
                                        mainColumn = queryVSItem.blMainColumn.get();
                                    }
                                    same = addCTFormula(mainColumn, blresourceRefsNameList);
                                }
                                if (!same)
                                {
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Parameter links of a report link are checked the same way as its sub links, with
                // the BL main column in BL mode.
                List queryVPLinks = toReportValue.getParameterLinks();
                if (queryVPLinks != null)
                { // parameter link--conditional
                    for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                    {
                        JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                        String mainColumn = queryVPLink.getMainColumn();
                        if (isAggregateForm(mainColumn) || blresourceRefsNameList == null)
                        {
                            same = addCTFormula(mainColumn, resourceRefsNameList);
                        }
                        else
                        {
                            if (useBl)
                            {
                                mainColumn = queryVPLink.blMainColumn.get();
                            }
                            same = addCTFormula(mainColumn, blresourceRefsNameList);
                        }
                        if (!same)
                        {
                            return false;
                        }
                    }
                }
            }
        }
            break;
        case 1:
        case 3:
        {
            ToURLValue toURLValue = llv.getLinkToURLValue();
            List urlPatterns = toURLValue.getURLPatterns();
            URLPattern urlPat;
            String mainColumn = null;
            for (int i = 0; i < urlPatterns.size(); i++)
            {
                urlPat = (URLPattern) urlPatterns.get(i);
                // Only non-empty URL patterns of pattern type 2 carry a column name; other pattern
                // parts are not checked.
                if (!urlPat.isEmpty() && urlPat.getPatternType() == 2)
                {
                    mainColumn = urlPat.getPatternValue();
                    if (isAggregateForm(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = urlPat.getBLPatternValue();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
        }
            break;

        case 6:
        {
            // Content links are checked like report links: first their target sub links, then
            // their parameter links.
            ToContentValue toContentValue = llv.getLinkToContentValue();
            List queryVSItems = toContentValue.getTargetConditions();
            if (queryVSItems != null)
            {
                JetRptSubLink queryVSItem;
                for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                {
                    queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                    String mainColumn = queryVSItem.getMainColumn();
                    if (isAggregateForm(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = queryVSItem.blMainColumn.get();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
            List queryVPLinks = toContentValue.getParameterLinks();
            if (queryVPLinks != null)
            {
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                { // parameter link
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    if (isAggregateForm(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = queryVPLink.blMainColumn.get();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
        }
            break;
        }
        return same;
    }

    /**
     * Case-insensitive membership test: each list entry is trimmed but mainColumn is not. An empty
     * list gives false. Example: " Country " in the list matches "country" but does not match "
     * country".
     */
    private boolean addCTFormula(String mainColumn, List resourceRefsNameList)
    {
        boolean same = false;
        for (int i = 0; i < resourceRefsNameList.size(); i++)
        {
            String crosstabRef = ((String) resourceRefsNameList.get(i)).trim();
            if (crosstabRef.equalsIgnoreCase(mainColumn))
            {
                same = true;
                break;
            }
        }
        return same;
    }

    private boolean allNamesAvailable(IExpression iE, List nameList)
    {
        // A null expression has nothing to check and counts as fully available.
        boolean same = true;
        if (iE == null)
            return same;
        try
        {
            ExpressionToolKit.getFormulaChildren(iE);
            // Every field and formula reference under the expression is checked by its trimmed
            // name; the first one missing from nameList returns false, and any exception while
            // collecting them also gives false.
            List referenceList = ExpressionToolKit.getALLRefForChildren(iE);
            Vector vecSequence = new Vector();
            if (referenceList != null)
                vecSequence.addAll(referenceList);
            for (int i = 0; i < vecSequence.size(); i++)
            {
                Object obj = vecSequence.get(i);
                String fieldName = null;
                if (obj instanceof IReference)
                {
                    fieldName = ((IReference) vecSequence.get(i)).getName().trim();
                }
                else if (obj instanceof IFormula)
                {
                    fieldName = ((IFormula) vecSequence.get(i)).getName().trim();
                }
                if (fieldName != null)
                {
                    same = addCTFormula(fieldName, nameList);
                    if (!same)
                    {
                        return false;
                    }
                }
            }

        }
        catch (Exception e)
        {
            same = false;
        }
        return same;
    }

    /**
     * Works on a clone, so the original expression stays untouched and the caller decides whether
     * to install the result. Each field or formula reference whose trimmed name is missing from a
     * non-empty list is renamed to a replacement name; the clone is returned if any reference was
     * renamed, otherwise null. An empty list renames nothing and gives null.
     * findReplacementNameOrFail throws an Error, which is not an Exception and so passes this
     * catch on to the caller.
     */
    private IExpression renameExpression(IExpression originalExp, List nameList)
    {
        IExpression clonedIExp = null;
        try
        {
            clonedIExp = ExpressionToolKit.cloneExpression(originalExp);
            boolean needRefactor = false;
            List referenceList = ExpressionToolKit.getALLRefForChildren(clonedIExp);
            Vector vecSequence = new Vector();
            if (referenceList != null)
                vecSequence.addAll(referenceList);
            int i;
            for (i = 0; i < vecSequence.size(); i++)
            {
                Object obj = vecSequence.get(i);
                if (obj instanceof IReference)
                {
                    IReference iRef = (IReference) vecSequence.get(i);
                    String fieldName = iRef.getName().trim();
                    // Refactor the iRef once when no name in the list matches it
                    if (!nameList.isEmpty() && !addCTFormula(fieldName, nameList))
                    {
                        needRefactor = true;
                        String createNewFN = findReplacementNameOrFail(fieldName, nameList);
                        ExpressionToolKit.rename(iRef, createNewFN);
                    }
                }
                else if (obj instanceof IFormula)
                {
                    IFormula iRef = (IFormula) vecSequence.get(i);
                    String fieldName = iRef.getName().trim();
                    // Refactor the iRef once when no name in the list matches it
                    if (!nameList.isEmpty() && !addCTFormula(fieldName, nameList))
                    {
                        needRefactor = true;
                        String createNewFN = findReplacementNameOrFail(fieldName, nameList);
                        ExpressionToolKit.rename(iRef, createNewFN);
                    }
                }
            }
            if (!needRefactor)
                return null;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return null;
        }
        return clonedIExp;
    }

    /**
     * Returns true for a main column name that starts with "[", ends with "]"
     * and holds "][" after its first character, like <E>[SUM][order][amount]</E>.
     * 
     * @param mainColumn
     * @return
     */
    private boolean isAggregateForm(String mainColumn)
    {
        // Examples: "[country]" gives false because it has no "][", "[][year][]" gives true, and
        // "country" gives false because it lacks the brackets.
        boolean aggFun = false;
        if (mainColumn.startsWith("[") && mainColumn.endsWith("]"))
        {
            int end = mainColumn.indexOf("][");
            if (end > 0)
            {
                aggFun = true;
            }
        }
        return aggFun;
    }

    /**
     * Returns an adapted clone of the link, leaving the original untouched. For report and content
     * links, each sub link and parameter link whose main column has aggregate form is pointed at
     * the replacement name found in nameList, or removed when none is found; plain main columns
     * are left alone. URL links are handled by the pattern walk below.
     */
    private SimpleLinkValue adaptSimpleLink(SimpleLinkValue slv, List nameList, List bl_nameList)
    {
        SimpleLinkValue modifySLV = slv.cloneIt();
        String availableName;
        switch (modifySLV.getNormalLinkType())
        {
        case 0:
        {
            ToReportValue toReportValue = modifySLV.getLinkToRptValue();
            List queryVSLinks = toReportValue.getTargetConditions();
            if (queryVSLinks != null)
            {

                JetRptSubLinkContainer queryVSLink;
                for (Iterator iterQueryVSLink = queryVSLinks.iterator(); iterQueryVSLink.hasNext();)
                {
                    queryVSLink = (JetRptSubLinkContainer) iterQueryVSLink.next();

                    List queryVSItems = queryVSLink.getSubLinks();
                    if (queryVSItems != null)
                    {
                        JetRptSubLink queryVSItem;
                        for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                        { // sub link
                            queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                            String mainColumn = queryVSItem.getMainColumn();
                            availableName = null;
                            if (isAggregateForm(mainColumn))
                            {
                                // The replacement is looked up without the failing flag, so a
                                // missing name gives null and the sub link is removed rather than
                                // an Error being thrown.
                                availableName = findReplacementName(mainColumn, nameList, false);
                                if (availableName == null)
                                {
                                    ObjectLogicFactory.getBasicComponentLogic().remove(queryVSItem);
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6,
                                                "[ConditionalLink]Corsstab processSimpleLink remove: (" + mainColumn
                                                        + ") ");
                                    }
                                }
                                else
                                {
                                    queryVSItem.mainColumn.set(availableName);
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6,
                                                "[ConditionalLink]Corsstab processSimpleLink reset: (" + mainColumn
                                                        + ") to " + "(" + availableName + ")");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            List queryVPLinks = toReportValue.getParameterLinks();
            if (queryVPLinks != null)
            { // parameter link
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                {
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    availableName = null;
                    if (isAggregateForm(mainColumn))
                    {
                        availableName = findReplacementName(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVPLink);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove parameter link: ("
                                                + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVPLink.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset parameter link: ("
                                                + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
        }
            break;

        case 1:
        case 3:
        {
            ToURLValue toURLValue = modifySLV.getLinkToURLValue();

            List urlPatterns = toURLValue.getURLPatterns();
            URLPattern urlPat;
            int size = urlPatterns.size();
            String mainColumn = null;
            boolean remove = false;
            // URL patterns are walked from the last to the first. A type-2 pattern whose name is
            // missing from its list is reset to a replacement name while keeping its BL value; the
            // first pattern without any replacement clears every pattern of the link and ends the
            // walk.
            while (--size >= 0)
            {
                urlPat = (URLPattern) urlPatterns.get(size);
                if (!urlPat.isEmpty() && urlPat.getPatternType() == 2)
                {
                    mainColumn = urlPat.getPatternValue();
                    boolean hasRef = false;
                    if (isAggregateForm(mainColumn))
                    {
                        // Aggregate-form names are looked up in nameList and plain names in
                        // bl_nameList; with a null bl_nameList a plain name counts as missing.
                        hasRef = addCTFormula(mainColumn, nameList);
                    }
                    else if (bl_nameList != null)
                    {
                        hasRef = addCTFormula(mainColumn, bl_nameList);
                    }
                    if (!hasRef)
                    {
                        availableName = null;
                        if (isAggregateForm(mainColumn))
                        {
                            availableName = findReplacementName(mainColumn, nameList, false);
                        }
                        else
                        {
                            availableName = findReplacementName(mainColumn, bl_nameList, false);
                        }
                        if (availableName == null)
                        {
                            remove = true;
                            break;
                        }
                        else
                        {
                            urlPat.resetInstance(availableName, urlPat.getBLPatternValue());
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset patten: (" + mainColumn
                                                + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
            // After the walk the list is stored back, or null is stored when a pattern could not
            // be replaced.
            if (remove)
            {
                toURLValue.setURLPatterns(null);
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink remove pattens: ("
                            + urlPatterns + ") ");
                }
            }
            else
            {
                toURLValue.setURLPatterns(urlPatterns);
            }
        }
            break;
        case 6:
        {
            // Content links adapt their target sub links and parameter links exactly as report
            // links do.
            ToContentValue toContentValue = modifySLV.getLinkToContentValue();
            List queryVSItems = toContentValue.getTargetConditions();
            if (queryVSItems != null)
            {

                for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                { // subLink
                    JetRptSubLink queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                    String mainColumn = queryVSItem.getMainColumn();
                    availableName = null;
                    if (isAggregateForm(mainColumn))
                    {
                        availableName = findReplacementName(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVSItem);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove: (" + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVSItem.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink reset: ("
                                        + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
            List queryVPLinks = toContentValue.getParameterLinks();
            if (queryVPLinks != null)
            {
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                { // parameter link
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    availableName = null;
                    if (isAggregateForm(mainColumn))
                    {
                        availableName = findReplacementName(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVPLink);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove parameter link: ("
                                                + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVPLink.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset parameter link: ("
                                                + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
        }
            break;
        }
        return modifySLV;
    }

    /**
     * Splits a qualify name into the trimmed contents of its first three
     * bracketed parts, like <E>[order]</E> or <E>[SUM][order][amount]</E>.
     * Parts that are missing are empty.
     */
    public static String[] splitCrosstabCFQualifyName(String qualifyName)
    {
        // Examples: "[country.customer][year][0]" gives {"country.customer", "year", "0"}; "[a]"
        // gives {"a", "", ""}; text without brackets gives three empty parts, and a fourth
        // bracketed part is ignored. The non-greedy group stops at the first "]", so "[a][b]"
        // splits into two parts instead of one "a][b".
        String[] result = new String[3];
        String regex = "\\[(.*?)\\]";
        Pattern pettern = Pattern.compile(regex);
        Matcher matcher = pettern.matcher(qualifyName);
        String mainColumn = "";
        String subColumn = "";
        String aggFunc = "";

        int count = 0;
        while (matcher.find())
        {
            if (count == 0)
            {
                mainColumn = matcher.group(1);
            }
            else if (count == 1)
            {
                subColumn = matcher.group(1);
            }
            else if (count == 2)
            {
                aggFunc = matcher.group(1);
            }
            count++;
        }
        mainColumn = mainColumn.trim();
        subColumn = subColumn.trim();
        aggFunc = aggFunc.trim();
        result[0] = mainColumn;
        result[1] = subColumn;
        result[2] = aggFunc;
        return result;
    }

    /**
     * Finds a list entry that can stand in for mainColumn. When mainColumn has a third part, the
     * first entry with a non-empty third part wins, whatever its other parts are. Otherwise the
     * last dot-separated segment of the first part, or of the second part when the first is empty,
     * is compared case-insensitively with the same segment of each entry that has no third part.
     * Example: "[][country.customer][]" takes "customer" and matches "[country.customer][][]". No
     * match gives null, or with the flag set logs and throws an Error.
     */
    private String findReplacementName(String mainColumn, List nameList,
            boolean isAcionInMtoAItemToActionContainer)
    {
        String[] splitedQualifyName = splitCrosstabCFQualifyName(mainColumn);
        String mainF = splitedQualifyName[0];
        String subColumn = splitedQualifyName[1];
        String aggFunc = splitedQualifyName[2];
        if (aggFunc.length() > 0)
        {
            for (int k = 0; k < nameList.size(); k++)
            {
                String comparedQualifyName = (String) nameList.get(k);
                String[] comparedQualifyNameArray = splitCrosstabCFQualifyName(comparedQualifyName);
                String comAggFunc = comparedQualifyNameArray[2];
                if (comAggFunc.length() > 0)
                {
                    return comparedQualifyName;
                }
            }
        }
        else
        {
            String base = mainF;
            if (base.length() == 0)
            {
                base = subColumn;
            }
            String[] baseParts = StringToolKit.splitString(base, ".");
            String baseColumnName = baseParts[baseParts.length - 1];
            for (int k = 0; k < nameList.size(); k++)
            {
                String comparedQualifyName = (String) nameList.get(k);
                String[] comparedQualifyNameArray = splitCrosstabCFQualifyName(comparedQualifyName);
                String comAggFunc = comparedQualifyNameArray[2];
                if (comAggFunc.length() > 0)
                {// not consider for aggregate function name
                    continue;
                }
                String compareName = comparedQualifyNameArray[0];
                if (compareName.length() == 0)
                {
                    compareName = comparedQualifyNameArray[1];
                }
                String[] comparedParts = StringToolKit.splitString(compareName, ".");
                String comparedColumnName = comparedParts[comparedParts.length - 1];
                if (baseColumnName.trim().equalsIgnoreCase(comparedColumnName.trim()))
                {
                    return comparedQualifyName;
                }

            }
        }
        if (isAcionInMtoAItemToActionContainer)
        {
            StringBuffer msg = new StringBuffer(
                    "[ConditionalFormatting] Can't find available qualifyname in ");
            msg.append(nameList);
            msg.append(
                    " which can replace the original qualifyname which is: ");
            msg.append(mainColumn);
            if (JRLog.isError(2))
            {
                JRLog.error(2, msg.toString());
            }
            throw new Error(msg.toString());
        }
        return null;
    }

    /**
     * Parks the conditional format infos stored for this cell's key on the cell; an empty vector
     * leaves the cell unchanged.
     */
    private void applyStyle(CTSumFldInfo sumfldinfo, JetRptCTAggField tmpField, AggFieldKey key)
    {
        Vector vector = sumfldinfo.getConditionalFormatInfoVector(key);
        if (vector.size() > 0)
        {
            tmpField.tempSaveConditionalFormatInfoVectorForCrosstab(vector);
        }
    }

    private void saveHeaderConditionalFormats(CTHdFldInfo hdFldInfo, JetRptCTHdDBField field)
    {
        // The header info's stored conditional format infos are parked on the DB field only when
        // there are some.
        Vector vector = hdFldInfo.getConditionalFormatInfoVector();
        if (vector.size() > 0)
        {
            field.tempSaveConditionalFormatInfoVectorForCrosstab(vector);
        }
    }

	/** Names of the properties that are copied onto a crosstab child field.
	   * @param   chd	the field the names are meant for
	   * @return  the property names
	   */
	private Vector childPropertyNames(JetRptObject chd) {
		
		Vector v =  new Vector();
		// "Text" is listed only for plain header text fields; title and label fields keep the text
		// they were created with.
		if(chd instanceof JetRptCTHdTextField 
				&& !(chd instanceof JetRptCTHdDBTitleField)
				&& !(chd instanceof JetRptCTHdLabelField)) {
			v.add("Text");
		}
		v.add("Width");
		v.add("Height");
		v.add("Background");
		v.add("Foreground");
		v.add("Style");
		v.add("id");
		v.add("class");
		v.add("padding-top");
		v.add("padding-bottom");
		v.add("padding-left");
		v.add("padding-right");
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("Shadow");
		v.add("BorderColor");
		v.add("ShadowColor");
		v.add("PatternColor");
		v.add("PatternStyle");
		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		v.add("StrikeOut");
		v.add("Underline");
		v.add("Format");
		v.add("MaxWidth");
		v.add("WordWrap");
		v.add("TransWhileToHtml");
		v.add("VerticalAlignment");
		v.add("HorizontalAlignment");
		v.add("ExportToDHTML");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		v.add("Link");
		v.add("EnableHyperlinkOnPDF");
		v.add("EnableHyperlinkOnExcel");
		v.add("EnableHyperlinkOnHTML");
		v.add("TransferStyle");
		v.add("GotoDetail");
		v.add("FilterOptions");
		v.add("DataMappingFile");
		v.add("SuppressedIfNull");
		v.add("DisplayNull");
		v.add("ValueDelimiter");
		v.add("CacheValue");
		v.add("ExportToPDF");
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("ExternalAccessKey");
		v.add("ExternalDir");
		v.add("ExternalTabIndex");
		v.add("ExternalTitle");
		v.add("LongDesc");
		v.add("Lang");
		v.add("HrefLang");
		v.add("Abbr");
		v.add("Axis");
		v.add("Headers");
		v.add("Scope");
		v.add("isExpandData");
		v.add("ExpandData");
		v.add("LinkTargetCompCondition");
		v.add("LinkDefTargetCompInst");
		v.add("LinkTargetComponent");
		v.add("LinkURLTargetFrame");
		v.add("DetailFields");
		v.add("AutoFit");
		return v;
	}

	/** Applies the stored properties, renderer and refmode to a header text field.
	   * @param   hashtable	stored property values
	   * @param   html	the field to update
	   * @return  true if any property was applied
	   */
	private boolean applyHeaderTextProperties(Hashtable hashtable, JetRptCTHdTextField html) {
		boolean flag = false;
		// An empty table applies nothing and returns false, which in formatCrosstab keeps the
		// field in the style pass.
		if(hashtable.size() <= 0)
			return flag;
		
		Vector v =childPropertyNames(html);
		// The listed properties are copied first, then the renderer, then the refmode.
		checkCoordinateValid(hashtable, html, v);
		//set renderer
		RptRenderer toRenderer = (RptRenderer)hashtable.get("RENDERER_PROPERTY_NAME");
		// When a renderer is stored, the field is switched to that render type and each stored
		// render property is set on the renderer that the switch returns.
		if(toRenderer != null) {
			RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(html, toRenderer.getRenderType());
			for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
				JetProperty property = (JetProperty) iter.next();
				to.setRenderValueByProperty(property);
			}
		}
		//set refmode
		Object refmode = hashtable.get("RENDERER_REFMODE_NAME");
		// The refmode is written even when the table holds none, which sets a null object.
		html.refMode.setObject(refmode);
		flag = true;
		return flag;
	}

	/**
	 * 		Applies the stored field, title or total properties of a header info to the field.
	 * @param info
	 * @param field
	 * @return true if any property was applied
	 */
	private boolean applyHeaderProperties(CTHdFldInfo info, JetRptObject field) {
		// Picks the stored property table and link settings that match the field's kind, applies
		// them, and reports whether any properties were applied; the return value decides in
		// formatCrosstab whether the field is styled.
		Vector v = childPropertyNames(field);
		CTObjectPropertyInfo conditionInfo = null;
		Hashtable property = null;
		boolean flag = false;
		// The kinds are tested in this order: DB header field, then title, then other header text
		// field. Titles are header text subclasses, so the title test must come before the text
		// test to avoid taking the total properties.
		if(field instanceof JetRptCTHdDBField) {
			property = info.getProperties();
			conditionInfo = info.getFieldPropertyInfos();		
		} else if(field instanceof JetRptCTHdDBTitleField) {
			property = info.getTitleFieldProperties();
			conditionInfo = info.getTitlePropertyInfos();	
		} else if(field instanceof JetRptCTHdTextField) {
			property = info.getTotalFieldProperties();
			conditionInfo = info.getTotalPropertyInfos();	
		}
		// A null or empty table applies no properties, but the link settings below are still
		// installed.
		if(property == null || property.size() == 0) {
			;
		} else {
			checkCoordinateValid(property, field, v);
			//set renderer
			RptRenderer toRenderer = (RptRenderer)property.get("RENDERER_PROPERTY_NAME");
			if(toRenderer != null) {
				RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, toRenderer.getRenderType());
				for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
					JetProperty p = (JetProperty) iter.next();
					to.setRenderValueByProperty(p);
				}
			}
			//set refmode
			Object refmode = property.get("RENDERER_REFMODE_NAME");
			((JRObjectTemplate)field).refMode.setObject(refmode);
			flag = true;
		}
		// Conditional links are set whenever link settings exist, even with no stored properties,
		// so the return value reports only properties.
		if(conditionInfo!= null) {
			((JetRptField)field).getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			((JetRptField)field).getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}

	/**
	 * 		Applies the stored properties of an aggregate to the aggregate field.
	 * @param info
	 * @param field
	 * @param key
	 * @return true if any property was applied
	 */
	private boolean applyAggregateProperties(CTSumFldInfo info,JetRptCTAggField field, AggFieldKey key) {
		// Applies the stored per-cell properties, renderer and refmode for the given key, then the
		// per-cell conditional links. The property table for the key must not be null.
		Vector v = childPropertyNames(field);
		boolean flag = false;
		Hashtable p = info.getAggFieldProperties(key);
		CTObjectPropertyInfo conditionInfo = info.getAggFldPropertyInfos(key);
		if(p.size() == 0) {
			;
		} else {
			// checkCTFormulaSyntax skips keys that the summary info holds itself, so values such
			// as a Format stored on the info, which fillMissingFormat already put on the cell, win
			// over the per-cell table.
			checkCTFormulaSyntax(p, field, v, info);
			//set renderer
			RptRenderer toRenderer = (RptRenderer)p.get("RENDERER_PROPERTY_NAME");
			if(toRenderer != null) {
				RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, toRenderer.getRenderType());
				for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
					JetProperty property = (JetProperty) iter.next();
					to.setRenderValueByProperty(property);
				}
			}
			//set refmode
			Object refmode = p.get("RENDERER_REFMODE_NAME");
			field.refMode.setObject(refmode);
			flag = true;
		}
		if(conditionInfo!= null) {
			field.getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			field.getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}

	/**
	 * Applies the stored title properties to a label field.
	 * @param info
	 * @param html
	 * @param key
	 * @return true if any property was applied
	 */
	private boolean applyLabelProperties(CTSumFldInfo info, 
			JetRptCTHdLabelField html, Object key) {
		// Applies only the listed stored properties of a label, with no renderer or refmode step;
		// key is either a header info or "GRAND_TOTAL".
		Vector v =childPropertyNames(html);
		boolean flag = false;
		Hashtable p = info.getTitleFieldProperties(key);
		CTObjectPropertyInfo conditionInfo = info.getLabelPropertyInfos(key);
		if(p.size() == 0) {
			;
		} else {
			checkCoordinateValid(p, html, v);
			flag = true;
		}
		if(conditionInfo!= null) {
			html.getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			html.getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}

	/** Copies the value and the change markers of one property onto another. */
	void copyPropperties(JetProperty from, JetProperty to) {
		// The value travels as its unit string, and a column name's display name is copied too;
		// the target must then also be a JetColumnName. Each change marker is copied only when the
		// source has it set.
		to.setUnitValue(from.toUnitString());
		if(from instanceof JetColumnName) {
			((JetColumnName)to).setDispName(((JetColumnName)from).getDispName());
		}
		if(from.isChangeByOther()) {
			to.setChangeByObject(from.getChangeByObject(), from.getChangeByOtherType());
		}
		if(from.isChangeByBL()) {
			to.setChangeByBL(from.getChangeByBL(), from.getChangeByBLType());
		}
		if(from.isChagneByFmtt()) {
			to.setChangeByFmtt(from.getChangeByFmtt());
		}
	}

	/** Copies the listed stored properties onto the object, skipping those the info holds itself. */
	private void checkCTFormulaSyntax(Hashtable hashtable, JetRptObject object, Vector names, CTSumFldInfo info) {
		// Copies each listed property present in the table, unless the summary info holds that
		// property itself; with a null info every listed property is copied. Missing properties on
		// either side are skipped.
		for(int index = 0; index < names.size(); index++) {
			String key = (String)names.get(index);
			if(hashtable.containsKey(key) && (info == null || info.getProperty(key) == null)) {
				JetProperty p = object.nameToProperty(key);
				JetProperty value = (JetProperty)hashtable.get(key);
				if(value != null && p != null)
					copyPropperties(value, p);
			}
		}
	}

	/** Applies the listed stored properties or property values onto the object. */
	private void checkCoordinateValid(Hashtable hashtable, JetRptObject object, Vector names) {
		// Copies each listed property present in the table. A JetProperty value is copied with its
		// change markers; a PropValueInfo value is applied through the component logic, after the
		// original string of a full info has been set. Other value types are ignored.
		for(int index = 0; index < names.size(); index++) {
			String key = (String)names.get(index);
			if(hashtable.containsKey(key)) {
				JetProperty p = object.nameToProperty(key);
				Object value = hashtable.get(key);
				if(value == null || p == null)
					continue;
				if(value instanceof JetProperty) {
					copyPropperties((JetProperty)value, p);
				} else if(value instanceof PropValueInfo) {
					if(value instanceof JPropValueFullInfoImpl)
						p.setUnitValue(((JPropValueFullInfoImpl)value).getOriString());
					basicComponentLogic.setJetPropertyValue(p, (JPropValueInfoImpl)value);
				}
			}
		}
	}

	/** Names of the properties taken over from the stored values of a header field. */
	private Vector headerPropertyNames() {
		// Listed names are looked up in a header info's property table when a header DB field or a
		// summary cell is created from an info.
		Vector vector = new Vector();
		vector.add("SQLType");
		vector.add("padding-right");
		vector.add("RightLine");
		vector.add("HorizontalAlignment");
		vector.add("PatternStyle");
		vector.add("Format");
		vector.add("Precision");
		vector.add("Bold");
		vector.add("AutoFit");
		vector.add("GUIField");
		vector.add("padding-bottom");
		vector.add("Array");
		vector.add("Name");
		vector.add("ShadowColor");
		vector.add("BottomLine");
		vector.add("padding-top");
		vector.add("Description");
		vector.add("BorderWidth");
		vector.add("Background");
		vector.add("Scale");
		vector.add("DisplayWidth");
		vector.add("VerticalAlignment");
		vector.add("PatternColor");
		vector.add("TopLine");
		vector.add("FontSize");
		vector.add("Underline");
		vector.add("LeftLine");
		vector.add("Nullable");
		vector.add("FontFace");
		vector.add("Alignment");
		vector.add("padding-left");
		vector.add("WordWrap");
		vector.add("Italic");
		vector.add("StrikeOut");
		vector.add("BorderColor");
		vector.add("Currency");
		vector.add("Foreground");
		vector.add("Shadow");
		
		return vector;
	}

	private void applyHeaderDBProperties(JetRptCTHdDBField field, Hashtable hashtable) {
		// Only the listed names are copied: a String value is applied unless it is blank, and a
		// PropValueInfo by its unit string; change markers are not copied.
		Vector v = this.headerPropertyNames();
		for(int index=0; index < v.size(); index++) {
			String key = (String)v.get(index);
			if(hashtable.containsKey(key)) {
				JetProperty p =  field.nameToProperty(key);
				Object value =   hashtable.get(key);
				if(p == null || value == null)
					continue;
				if(value instanceof String) {
					String str = (String)value;
					if(str.trim().length() > 0)
						p.setUnitValue((String)value);
				} else if(value instanceof PropValueInfo) {
					p.setUnitValue(((PropValueInfo)value).toUnitString());
				}
			}
		}
	}

	/**
	 * Lays the aggregate fields of the crosstab out in a grid.
	 * @param t
	 * @param verticalCount	vertical dimension depth
	 * @param horizonCount	horizon dimension depth
	 * @param colCount			aggfield count
	 * @return the aggregate fields by row and column
	 */
	private JetRptCTAggField[][] layoutAggregateGrid(
			JetRptCTCrossTab t, 
			int verticalCount, int horizonCount,
			int colCount) {
		// With no summaries there is no grid, and evenOutFieldSizes then only evens out the
		// labels.
		if(colCount == 0)
			return new JetRptCTAggField[0][0];
		// isHorizon is read from verticalLayout and count from the boundary value; the cell depths
		// must be smaller than or equal to the matching counts, or the array index goes out of
		// range.
		boolean repeatAgg				= t.repeatAgg.get();
		boolean isHorizon				= t.verticalLayout.get();
		int count								= t.boundaryValue.get();
		Vector  childs				= t.getChildren();
		JetRptCTAggField[][] aggfields = null;
		int rightIndex = 0;
		int indexCount = 0;
		// Wrapped layout: when the boundary is positive, smaller than the summary count, and
		// summaries are not repeated, summaries wrap into bands of count summaries each.
		if(	count > 0					//large than zero 
				&& count < colCount	//smaller than agg field count
				&& !repeatAgg				//not repeat agg field
		) {
			// horizon is the number of bands, rounded up. Example: 5 summaries with boundary 2
			// give 5/2 = 2, plus 1 for the remainder, so 3 bands.
			int horizon			= colCount / count;
			if(colCount % count != 0) {
				horizon += 1;
			}
			if(isHorizon) {
				aggfields	=	new JetRptCTAggField[horizon*(verticalCount+1)][(horizonCount+1)*count];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();//index 
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						// Deeper column levels take lower rows, and each band adds a row. Example:
						// one column and one row field, 5 summaries, boundary 2: the grid is 6 by
						// 4, and a cell with xdepth 0, ydepth 1 and index 4 lands at row 3*1+2 =
						// 5, column 2*0+0 = 0.
						int row								= horizon*(verticalCount-xdepth)+tmp/count;
						int col								= count*(horizonCount-ydepth)+tmp%count;
						aggfields[row][col] = ctagg;
					}
				}
			} else {
				aggfields	 =	new JetRptCTAggField[(verticalCount+1)*count][horizon*(horizonCount+1)];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int name						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						// The vertical wrap swaps the roles: bands become extra columns. Example
						// with the same counts: the grid is 4 by 6, and a cell with xdepth 1,
						// ydepth 0 and index 3 lands at row 2*0+1 = 1, column 3*1+1 = 4.
						int row								= count*(verticalCount-xdepth)+name%count;
						int col								= horizon*(horizonCount - ydepth) + name/count;
						aggfields[row][col] = ctagg;
					}
				}
			}
		} else {
			if(isHorizon) {
				aggfields	=	new JetRptCTAggField[verticalCount+1][(horizonCount+1)*colCount];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						int row								= verticalCount-xdepth;
						// Normally columns are grouped by row level and then by summary; with
						// repeatAgg they are grouped by summary and then by row level. Example:
						// one row field and two summaries: normal order is (y1,i0), (y1,i1),
						// (y0,i0), (y0,i1); repeated order is (i0,y1), (i0,y0), (i1,y1), (i1,y0).
						int col								= colCount*(horizonCount - ydepth) + tmp;
						if(repeatAgg)
							col								= (horizonCount+1)*tmp + horizonCount - ydepth;
						aggfields[row][col] = ctagg;
					}
				}
			} else {
				aggfields	=	new JetRptCTAggField[(verticalCount+1)*colCount][horizonCount+1];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						// The vertical form groups rows by column level and then by summary, or
						// with repeatAgg by summary and then by column level; the column is the
						// row level counted from the deepest.
						int row								= colCount*(verticalCount - xdepth) + tmp;
						if(repeatAgg)
							row							= (verticalCount+1)*tmp + verticalCount - xdepth;
						int col								= horizonCount-ydepth;
						aggfields[row][col] = ctagg;
					}
				}	
			}
		}
		return aggfields;
	}

	/** Gives the aggregate fields of each row the same width and of each column the same height,
	 *  and evens out the label fields. */
	private void evenOutFieldSizes(JetRptCTCrossTab t, int depth, int colCount, int autoHeight) {
		// Here depth is the column field count, colCount the row field count and autoHeight the
		// summary count, matching the order in which layoutAggregateGrid takes them.
		JetRptCTAggField[][]  aggfields	 = layoutAggregateGrid(t, depth, colCount, autoHeight);
		int rowCount = aggfields.length;
		if(rowCount > 0) {
			int colLength                      = aggfields[0].length;
			//adjust width
			for(int row = 0; row < rowCount; row++) {
				int maxWidth = 0;
				for(int col = 0; col < colLength; col++) {
					if(aggfields[row][col] != null) {
						maxWidth = Math.max(maxWidth, aggfields[row][col].width.get());
					}
				}
				for(int col = 0; col < colLength; col++) {
					if(aggfields[row][col] != null) {
						aggfields[row][col].width.set(maxWidth);
					}
				}
			}
			//adjust height
			for(int col = 0; col < colLength; col++) {
				// Within each grid column, every cell gets the tallest height of that column.
				int maxHeight = 0;
				for(int row = 0; row < rowCount; row++) {
					if(aggfields[row][col] != null) {
						maxHeight = Math.max(maxHeight, aggfields[row][col].height.get());
					}
				}
				for(int row = 0; row < rowCount; row++) {
					if(aggfields[row][col] != null) {
						aggfields[row][col].height.set(maxHeight);
					}
				}
			}
		}
		
		Vector                              childs = t.getChildren();
		int maxHeight =0;
		int maxWidth   =0;
		// Labels are evened out across the whole crosstab: with verticalLayout every label gets
		// the widest label width, otherwise every label gets the tallest label height.
		for(int index = 0; index < childs.size(); index++) {
			Object   obj = childs.get(index); 
			if(obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctagg = (JetRptCTHdLabelField)obj;
				if(t.verticalLayout.get()) {
					maxWidth = Math.max(maxWidth, ctagg.width.get());
				} else {
					maxHeight = Math.max(maxHeight, ctagg.height.get());
				}
			}
		}
		for(int index = 0; index < childs.size(); index++) {
			Object   obj = childs.get(index); 
			if(obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctagg = (JetRptCTHdLabelField)obj;
				if(t.verticalLayout.get()) {
					ctagg.width.set(maxWidth);
				} else {
					ctagg.height.set(maxHeight);
				}
			}
		}
	}

	/** Creates an empty header text field.
	   * @param   depth
	   * @param   isRowHeader
	   * @return  the new field
	   */
	private JetRptCTHdTextField createHeaderTextField(int depth, boolean isRowHeader) {
		// isRowHeader is stored as isXheader; true gives scope "Column" and false gives scope
		// "Row". The new field has no text.
		JetRptCTHdTextField clearField = (JetRptCTHdTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdTextField.class, "", 0);
		clearField.setEditable();
		clearField.isXheader.set(isRowHeader);
		clearField.depth.set(depth);
		if(isRowHeader)
			clearField.scope.set("Column");
		else
			clearField.scope.set("Row");
		return clearField;		
	}

	/**
	 *third is text 
	 * @param depth
	 * @param isXHeader
	 * @param third
	 * @return the new title field
	 */
	private JetRptCTHdDBTitleField createHeaderTitleField(int depth, boolean isXHeader, String third) {
		// The title text comes from the header info's title and the size starts at the defaults.
		JetRptCTHdDBTitleField clearField = (JetRptCTHdDBTitleField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdDBTitleField.class, "", 0);
		clearField.setEditable();
		clearField.depth.set(depth);
		clearField.isXheader.set(isXHeader);
		clearField.text.set(third);
		clearField.width.setUnitValue(4800);
		clearField.height.setUnitValue(1037);
		return clearField;
	}

	/**
	 * Creates aggregate info from the summary info, or an empty one when there is none.
	 * @param depth
	 * @param info
	 * @return the new aggregate info
	 */
	private JetRptCTAggInfo createAggInfo(int depth, CTSumFldInfo info) {
		// With a null info every text value is blank and the index is 0 whatever depth is passed,
		// so callers that need another index set it afterwards.
		JetRptCTAggInfo aggField = new JetRptCTAggInfo();
		aggField.setEditable();
		if(info != null) {
			aggField.aggFunc.set(info.get_aggFunc());
			aggField.field.set(info.get_relativeField());
			aggField.label.set(info.get_label());
			aggField.index.set(depth);
			aggField.blColumnName.set(info.get_blColumnName());
			aggField.mDMName.set(info.get_MDMName());
		} else {
			aggField.aggFunc.set("");
			aggField.field.set("");
			aggField.label.set("");
			aggField.index.set(0);
			aggField.blColumnName.set("");
			aggField.mDMName.set("");
		}
		return aggField;
	}

	/**
	 * Creates a header label field.
	 * @param depth
	 * @param isXHeader
	 * @param index
	 * @param third
	 * @return the new label field
	 */
	private JetRptCTHdLabelField createHeaderLabelField(int depth, boolean isXHeader, int index , String third) {
		// The label is keyed by its depth on the chosen axis and by the summary index, and starts
		// at the default size.
		JetRptCTHdLabelField clearField = (JetRptCTHdLabelField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdLabelField.class,"", 0);
		clearField.setEditable();
		clearField.isXheader.set(isXHeader);
		clearField.depth.set(depth);
		clearField.index.set(index);
		clearField.text.set(third);
		clearField.width.setUnitValue(4800);
		clearField.height.setUnitValue(1037);
		return clearField;
	}

	/** Creates a header DB field from the header info.
	   * @param   depth
	   * @param   fieldInfo
	   * @return  the new field
	   */
	private JetRptCTHdDBField createHeaderDBField(int depth, CTHdFldInfo fieldInfo) {
		// The column name goes through the generic "ColumnName" property; sort order, axis,
		// colour, BL column and dimension name come from the header info.
		JetRptCTHdDBField clearField = (JetRptCTHdDBField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdDBField.class, 0);
		clearField.setEditable();
		clearField.nameToProperty("ColumnName").set(fieldInfo.get_fldname());
		clearField.sortOrder.set(fieldInfo.get_sortOrder());
		clearField.isXheader.set(fieldInfo.get_isXheader());
		clearField.depth.set(depth);
		clearField.bgColor.set(fieldInfo.get_bgColor());
		clearField.blColumnName.set(fieldInfo.get_blColumnName());
		clearField.dimensionName.set(fieldInfo.get_dimensionName());
		return clearField;		
	}

	private void fillMissingFormat(JetUUniverse blProject, JetRptCTAggField infoField,
				DataSet dataSet, CTSumFldInfo fieldInfo,
				JetRptCTCrossTab ctTab) {
			// Reads the three values the summary info holds; only when one of them is null are
			// defaults looked up for the empty ones.
			String Format= (String) fieldInfo.getProperty("Format");	
			String VAlignment= (String) fieldInfo.getProperty("VerticalAlignment");
			String HAlignment = (String) fieldInfo.getProperty("HorizontalAlignment");
			
			if(Format == null || VAlignment == null || HAlignment == null){
			try	{		
				if (fieldInfo != null && dataSet != null){
					String fldName = "";
					String dbcolumnName = "";
					String aggFunc = "";
					String formulaName = "";
					//如果是公式字段 
					if(infoField.getUseTypeValue() ==  2)
						formulaName = infoField.getUsedCTFName();				
					else{
						if(dataSet.getDataResourceType() == 0)
							fldName = fieldInfo.get_relativeField();
						else{
							if(fieldInfo.get_blColumnName() != null && !fieldInfo.get_blColumnName().equals("")){
								dbcolumnName = fieldInfo.get_blColumnName();
								// For a BL column the aggregate function comes from the measure
								// found by that name; a failed lookup gives null and the info's
								// aggregate function fills in below.
								aggFunc = createCrossTable(blProject,fieldInfo.get_blColumnName(),ctTab);
							}
							else
								fldName = fieldInfo.get_relativeField();
						}						
						if(aggFunc == null || aggFunc.length() == 0)
							aggFunc = fieldInfo.get_aggFunc();
					}
					
					// Special cells use their function name, "Percentage", "Permillage" or
					// "Difference", as the aggregate name for the default lookup.
					if (infoField instanceof JetRptCTAggSpecialField) {
						JetRptCTAggSpecialField spField = (JetRptCTAggSpecialField) infoField;
						int funcValue = spField.function.get();
						switch (funcValue) {
						case 0:
							aggFunc = "Percentage";
							break;
						case 1:
							aggFunc = "Permillage";
							break;
						case 2:
							aggFunc = "Difference";
							break;
						
						}
					}	
					// Defaults are looked up only when at least one source name was found, from
					// the formula, the BL resource entity, or the plain field, in that order of
					// preference.
					if (!fldName.equals("")||!dbcolumnName.equals("")||!formulaName.equals("")){
						if (!formulaName.equals("")){
							CrosstabEditInfo dataFormulaInfo = new  CrosstabEditInfo(blProject,null,ctTab,null,null);
							JetRptAbstractFormula jetformula=getCTFormula(dataFormulaInfo, formulaName);
							if(jetformula !=null)
						    {
								if(HAlignment == null || HAlignment.equals(""))
									HAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(jetformula.getJetUFormula(),aggFunc);				
								if(VAlignment == null || VAlignment.equals(""))
									VAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(jetformula.getJetUFormula(),aggFunc);
								if(Format == null || Format.equals(""))
									Format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(jetformula.getJetUFormula(),aggFunc);
						    }
						}
						else if(!dbcolumnName.equals("")){
							IReport ireport = basicComponentLogic.getIReportOf(ctTab);
							JetUResourceEntity resourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(blProject, ireport,
									dataSet, fieldInfo.get_blColumnName(),true);
							if(HAlignment == null || HAlignment.equals(""))
								HAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggFunc);
								
							if(VAlignment == null || VAlignment.equals(""))
								VAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggFunc);
							if(Format == null || Format.equals(""))
								Format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggFunc);							
						}
						else{
							if(HAlignment == null || HAlignment.equals(""))
								HAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(blProject, dataSet, fldName,aggFunc);
									
							if(VAlignment == null || VAlignment.equals(""))
								VAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(blProject, dataSet, fldName,aggFunc);
							if(Format == null || Format.equals(""))
								Format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(blProject, dataSet, fldName,aggFunc);												
						}		
					}					
				}
			}
			catch(Exception ex){
				if(HAlignment == null || HAlignment.equals(""))
					HAlignment = "Right";
			}		
		}
			
			// The three values are written in every case, so a value that stayed null is stored as
			// null.
			infoField.format.set(Format);	
			infoField.VAlignment.setUnitValue(VAlignment);		
			infoField.HAlignment.setUnitValue(HAlignment);
	}

	private JetRptCTAggSpecialField createSpecialSummaryField(int x, int y,
				int index, CTSpecialFldInfo fieldInfo, DataSet fndBean) {
			// Builds a special cell from its info. Use type 0 takes the aggregate function and the
			// BL column when it is not blank, else the relative field; use type 1 takes only the
			// BL column; use type 2 takes the crosstab formula name. The range settings type,
			// function, breakBy, refer and referIndex and the axis flag are copied as they are; no
			// stored properties are copied.
			JetRptCTAggSpecialField infoField = (JetRptCTAggSpecialField) ObjectLogicFactory.getSimpleComponentLogic().createField(
					JetRptCTAggSpecialField.class, "", 0);
			infoField.setEditable();
			//是否使用了公式字段 
			infoField.setUseTypeValue(fieldInfo.getUseType());
			if(fieldInfo.getUseType() == 0){
				infoField.aggFunc.set(fieldInfo.get_aggFunc());
			    if(fieldInfo.get_blColumnName() != null && fieldInfo.get_blColumnName().trim().length() > 0)
			    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
			    else
			    	infoField.columnName.set(fieldInfo.get_relativeField()); 
			}
			else if(fieldInfo.getUseType() == 1)
		    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
			else if(fieldInfo.getUseType() == 2)
		    	infoField.setUsedCTFName(fieldInfo.getCrosstabFormulaName());
			
			infoField.xdepth.set(x);
			infoField.ydepth.set(y);
			infoField.index.set(index);
			infoField.type.set(fieldInfo.get_type());
			infoField.function.set(fieldInfo.get_function());
			infoField.breakBy.set(fieldInfo.get_breakBy());
			infoField.refer.set(fieldInfo.get_refer());
			infoField.referIndex.set(fieldInfo.get_referIndex());
			infoField.isXheader.set(fieldInfo.get_isX());
			
			return infoField;
	}

	private JetRptCTAggField createSummaryField(int x, int y, int index,CTSumFldInfo fieldInfo, DataSet fndBean) {
	
			// Builds an ordinary cell at the given depths and summary index. With an info the
			// content follows the same use-type rules as special cells, and listed properties
			// whose stored value is a non-blank String are copied on top; with a null info the
			// cell is blank.
			JetRptCTAggField infoField = (JetRptCTAggField) ObjectLogicFactory.getSimpleComponentLogic().createField(
					JetRptCTAggField.class, "", 0);
			infoField.setEditable();
			infoField.xdepth.set(x);
			infoField.ydepth.set(y);
			infoField.index.set(index);
			if (fieldInfo != null) {
				infoField.setUseTypeValue(fieldInfo.getUseType());
				if(fieldInfo.getUseType() == 0){
					infoField.aggFunc.set(fieldInfo.get_aggFunc());
				    if(fieldInfo.get_blColumnName() != null && fieldInfo.get_blColumnName().trim().length() > 0)
				    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
				    else
				    	infoField.columnName.set(fieldInfo.get_relativeField()); 
				}
				else if(fieldInfo.getUseType() == 1)
			    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
				else if(fieldInfo.getUseType() == 2)
			    	infoField.setUsedCTFName(fieldInfo.getCrosstabFormulaName());
				Vector vProperty = headerPropertyNames();
				Hashtable props = fieldInfo.getProperties();
				for (int i = 0; i < vProperty.size(); i++) {
					String propertyName = (String) vProperty.get(i);
	
					if(props.containsKey(propertyName)){
						JetProperty property = infoField.nameToProperty(propertyName);
						Object objValue = props.get(propertyName);
						if (property != null && objValue != null && objValue instanceof String) {
							String value = (String) objValue;
							if (value.trim().length() > 0)
								property.setUnitValue(value);
						}
					}
	
				}
			} else {
				infoField.aggFunc.set("");
				infoField.blColumnName.set("");
				infoField.columnName.set("");
			}
			return infoField;
	}

	@Override
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab objectBean, boolean xFlag, boolean bFlag)
	{
		// Sets the flag on every subtotal text field of one axis. Only fields whose class is
		// exactly JetRptCTHdTextField count, which leaves titles and labels out, and depth 0, the
		// grand total, is skipped. Example: xFlag true and bFlag true suppress the column
		// subtotals at depths 1 and above.
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if(JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() != 0 )
						field.suppressAggreate.set(bFlag);
				}
				else if(!field.isXheader.get() && field.depth.get() != 0 )
						field.suppressAggreate.set(bFlag);
			}
		}
		return objectBean;
	}

	@Override
	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab objectBean, boolean xFlag, boolean bFlag){
		// Sets the flag on the grand-total text field, depth 0, of one axis; only the first
		// matching field is changed.
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if( JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField ) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() == 0){
						field.suppressAggreate.set(bFlag);					
						break;
					}
				}
				else if(!field.isXheader.get() && field.depth.get() == 0){
					field.suppressAggreate.set(bFlag);
					break;
				}
			}
		}
		return objectBean;
	}

	private void applyStyle(JetRptCTCrossTab ctTab, Vector vCompList,
			Vector vStyleList) {

			// With style inheritance, every field gets the style names of the crosstab's parent.
			// Without it, nothing happens when the CSS file name is missing, blank or "None*.css";
			// otherwise a non-empty style list is applied to every field.
			String cssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(
					ctTab);
			if (ObjectLogicFactory.getViewLogic().isStyleInherit(ctTab)) {
				JetRptObject ctReportObj = (JetRptObject) ctTab.getParent();
				Vector vInheritStyleList = ObjectLogicFactory.getViewLogic()
						.getStyleNameList(ctReportObj);
				for (int i = 0; i < vCompList.size(); i++)
					ObjectLogicFactory.getViewLogic().applyStyle(vCompList.elementAt(i),
							vInheritStyleList, true);
			} else if (cssFile == null || cssFile.trim().length() == 0 || cssFile.equals("None*.css"))
				return;
			else if (vStyleList != null && vStyleList.size() > 0){
				for (int i = 0; i < vCompList.size(); i++)
					ObjectLogicFactory.getViewLogic().applyStyle(vCompList.elementAt(i), vStyleList, true);
			}
	}

	private boolean hasAnyTitleOrLabel(CrosstableInfo crossInfoBean)
	  {
	    Vector vRows = crossInfoBean.getRowFldInfos();
	    Vector vCols = crossInfoBean.getColumnFldInfos();
	    Vector vAggs = crossInfoBean.getSummaryFldInfos();
	    for (int i = 0; i < vRows.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vRows.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    for (int i = 0; i < vCols.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vCols.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    for (int i = 0; i < vAggs.size(); i++)
	    {
	      CTSumFldInfo field = (CTSumFldInfo)vAggs.get(i);
	      if ((field.get_label() != null) && (field.get_label().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }

	  private boolean hasSummaryLabels(CrosstableInfo crossInfoBean)
	  {
	    // True when any summary has a non-empty label.
	    Vector vAggs = crossInfoBean.getSummaryFldInfos();
	    for (int i = 0; i < vAggs.size(); i++)
	    {
	      CTSumFldInfo field = (CTSumFldInfo)vAggs.get(i);
	      if ((field.get_label() != null) && (field.get_label().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }

	  private boolean hasColumnTitles(CrosstableInfo crossInfoBean)
	  {
	    // True when any column field has a non-empty title.
	    Vector vCols = crossInfoBean.getColumnFldInfos();
	    for (int i = 0; i < vCols.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vCols.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }

	  private boolean hasRowTitles(CrosstableInfo crossInfoBean)
	  {
	    // True when any row field has a non-empty title.
	    Vector vRows = crossInfoBean.getRowFldInfos();
	    for (int i = 0; i < vRows.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vRows.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }

	@Override
	public boolean IsCubeableCrosstab(JetRptCTCrossTab ctTab) {
	  // True only when the crosstab does not inherit its data, has its own data set object, and
	  // has no typed filter expression child; an inherited or missing data set gives false.
	  Vector vComponent = ctTab.getChildren();
	  if(!ctTab.dataInherit.get() &&ctTab.dataSet.getObject()!=null) {
		  for(int i=0;i<vComponent.size();i++) {
			  if(vComponent.get(i) instanceof JetRptTypedFilterExpression) {
				  return false;
			  }
		  }
	  }
	  else return false;
	  
	  return true;
	  
}

	@Override
	public JetRptCTCrossTab createCrossTable(Vector rows,Vector cols,Vector aggs,boolean isTopToBottom,int numOfCellInLine){
		
		// Builds the info with nulls for its first three constructor arguments, the boundary from
		// numOfCellInLine, and horizontal as the opposite of isTopToBottom, then creates the
		// crosstab from it with no resource store.
		CrosstableInfo	crossTableInfo = new CrosstableInfo(null,null,null,rows,cols,aggs);
		crossTableInfo.setBoundary(numOfCellInLine);
		crossTableInfo.setHorizontal(!isTopToBottom);
		return createCrossTable(crossTableInfo,null);
	}

	@Override
	public int getCrosstabHeight(JetRptCTCrossTab crossTab) {
		// A fresh geometry state is built for each call, so the result reflects the crosstab's
		// current children.
		return new CrosstableGeometryState(crossTab).getCrosstabHeight();
	}

	@Override
	public int getCrosstabWidth(JetRptCTCrossTab crossTab) {
		return new CrosstableGeometryState(crossTab).getCrosstabWidth();
	}

	@Override
	public String  getDimensionNameByMappingName(String mappingName,Hashtable mappingList) {
		// A known mapping name returns its stored dimension name. A new one gets "dimeansion" plus
		// the table size plus one and is stored. Example: a table with two entries gives
		// "dimeansion3". The count covers every entry in the table.
		if(mappingList.containsKey(mappingName))
			return (String) mappingList.get(mappingName);
		else{
			int dimensionCount = mappingList.size();
			String dimensionName = "dimeansion"+String.valueOf(dimensionCount+1);
			mappingList.put(mappingName,dimensionName);
			return dimensionName;
		}
	}

	@Override
	public String  getMDMNameByMappingName(String mappingName,String measureName,Hashtable mappingList) {
		// Entries are keyed by the mapping name joined to the measure name with "~@MF~". A new key
		// gets "MDMName" plus the table size plus one, so with two entries already stored it gets
		// "MDMName3".
		if(mappingList.containsKey(mappingName + "~@MF~" + measureName))
			return (String) mappingList.get(mappingName + "~@MF~" + measureName);
		else{
			int mdmCount = mappingList.size();
			String mdmName = "MDMName"+String.valueOf(mdmCount+1);
			mappingList.put(mappingName + "~@MF~" + measureName,mdmName);
			return mdmName;
		}
	}

	@Override
	public boolean isBlankDimension(JetRptCTCrossTab crosstab){
		// True when the crosstab has no header DB field child at all.
		Vector children = crosstab.getChildren();
		for(int i = 0;i<children.size();i++){
			if(children.get(i) instanceof JetRptCTHdDBField)
				return false;
		}
		return true;
	}

	@Override
	public boolean isBlankMeasure(JetRptCTCrossTab crosstab){
		// True when no aggregation info names a relative field or a non-empty BL column.
		Vector children = crosstab.getChildren();
		for(int i = 0;i<children.size();i++){
			Object obj = children.get(i);
			if(obj instanceof JetRptCTAggInfo && ((!((JetRptCTAggInfo)obj).getRelativeField().equals("")) || (((JetRptCTAggInfo)obj).blColumnName.get() != null && !((JetRptCTAggInfo)obj).blColumnName.get().equals("")) ))
				return false;
		}
		return true;
	}

	@Override
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab){
		// A blank structure is judged by the measures alone.
		return isBlankMeasure(crosstab);
	}

	@Override
	public boolean isSuppressAllSubTotal(JetRptCTCrossTab objectBean, boolean xFlag)
	{
		// Returns the suppression flag of the first subtotal text field found on the axis; without
		// one the answer is false.
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if(JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() != 0 )
						return field.suppressAggreate.get();
				}
				else if(!field.isXheader.get() && field.depth.get() != 0 )
						return field.suppressAggreate.get();
			}
		}
		return false;
	}

	@Override
	public boolean isSuppressGroundTotal(JetRptCTCrossTab objectBean, boolean xFlag){
		// Returns the flag of the first grand-total text field on the axis, or false when there is
		// none.
		Vector cols = objectBean.getChildren();
	
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if( JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField ) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() == 0)
						return field.suppressAggreate.get();
				}
				else if(!field.isXheader.get() && field.depth.get() == 0)
					return field.suppressAggreate.get();
			}
		}
		return false;
	}

	/**
	 * Writes the sizes held by the geometry state onto the crosstab and its children and returns
	 * the same crosstab. Header DB fields are sized by axis and depth, labels by summary index
	 * along the layout axis, cells by depth and summary index, and total text fields by axis and
	 * depth.
	 */
	private JetRptCTCrossTab applyGeometry(JetRptCTCrossTab ctBean,CrosstableGeometryState crosstableStateBean) {
		//整个Crosstab的宽度和高度
		ctBean.width.setUnitValue(crosstableStateBean.getCrosstabWidth());
		ctBean.height.setUnitValue(crosstableStateBean.getCrosstabHeight());
		//获取所有Crosstab的组件进行旧宽度和高度的修改
		Vector ctComponents = ctBean.getChildren();
		// Label fields are matched before the exact-class test for plain text fields, and title
		// fields match neither test, so titles keep their sizes here.
		for(int i= 0;i<ctComponents.size();i++){
			if(ctComponents.elementAt(i) instanceof JetRptCTHdDBField){//重设所有的横栏或者列栏的数据库字段组的宽度和高度
				JetRptCTHdDBField ctDBHdField = (JetRptCTHdDBField)ctComponents.elementAt(i);
				if(ctDBHdField.isXheader.get()){
					ctDBHdField.height.setUnitValue(crosstableStateBean.getColCTDBFieldHeight(ctDBHdField.depth.get()));
					ctDBHdField.width.setUnitValue(crosstableStateBean.getColCTDBFieldWidth(ctDBHdField.depth.get()));
				}
				else{
					ctDBHdField.width.setUnitValue(crosstableStateBean.getRowCTDBFieldWidth(ctDBHdField.depth.get()));
					ctDBHdField.height.setUnitValue(crosstableStateBean.getRowCTDBFieldHeight(ctDBHdField.depth.get()));
				}
			}else if(ctComponents.elementAt(i) instanceof JetRptCTHdLabelField){//重设数据区竖直统计字样竖直或者水平文本区的高度和宽度
				JetRptCTHdLabelField ctDBHdField = (JetRptCTHdLabelField)ctComponents.elementAt(i);
				if(ctBean.verticalLayout.get()){
					ctDBHdField.width.setUnitValue(crosstableStateBean.getVerticalAggTitleWidth(ctDBHdField.index.get()));	
				}else{
					ctDBHdField.height.setUnitValue(crosstableStateBean.getHorizontalAggTitleHeight(ctDBHdField.index.get()));
				}
			}else if(ctComponents.elementAt(i) instanceof JetRptCTAggField){//重设数据区统计信息区的高度和宽度
				JetRptCTAggField ctDBHdField = (JetRptCTAggField)ctComponents.elementAt(i);
				// A cell's width follows its column depth and summary index, its height its row
				// depth and summary index.
				ctDBHdField.width.setUnitValue(crosstableStateBean.getAggFieldWidth(ctDBHdField.xdepth.get(),ctDBHdField.index.get()));
				ctDBHdField.height.setUnitValue(crosstableStateBean.getAggFieldHeight(ctDBHdField.ydepth.get(),ctDBHdField.index.get()));
			}else if (ctComponents.elementAt(i).getClass() == JetRptCTHdTextField.class ){//重设所有的标题信息区的高度和宽度
				JetRptCTHdTextField ctDBHdField = (JetRptCTHdTextField)ctComponents.elementAt(i);
				if(ctDBHdField.isXheader.get()){
					ctDBHdField.height.setUnitValue(crosstableStateBean.getColHeaderTextHeight(ctDBHdField.depth.get()));
					ctDBHdField.width.setUnitValue(crosstableStateBean.getColCTTextFieldWidth(ctDBHdField.depth.get()));	
				}else{
					ctDBHdField.width.setUnitValue(crosstableStateBean.getRowHeaderTextWidth(ctDBHdField.depth.get()));
					ctDBHdField.height.setUnitValue(crosstableStateBean.getRowCTTextFieldHeight(ctDBHdField.depth.get()));
				}
				
			}
		}
		return ctBean;
	}

	@Override
	public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab crosstabBean, int top) {
		// The new height goes into the geometry state first; applyGeometry then spreads it over
		// the children.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(crosstabBean);
		displayStateBean.setCrosstableHeight(top);
		return applyGeometry(crosstabBean,displayStateBean);
	}

	@Override
	public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab crosstabBean,
			int left) {
		// The new width goes into the geometry state, which applyGeometry writes back onto the
		// children.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(crosstabBean);
		displayStateBean.setCrosstableWidth(left);
		return applyGeometry(crosstabBean,displayStateBean);
	}

	@Override
	public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab ctTab,
			int depthOfColInCrosstab, int depthOfRowInCrosstab,
			int aggColIndex) {
		// The geometry state takes the new cell height for the given depths and summary index;
		// applyGeometry writes it out.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setAggFieldHeight(depthOfColInCrosstab,depthOfRowInCrosstab,aggColIndex);
		applyGeometry(ctTab,displayStateBean);
		return ctTab;		
	}

	@Override
	public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab ctTab,
			int depthOfRowInAggTitle, int height) {
		
		// The label height for the given depth is set in the geometry state and then applied.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setHorizontalAggTitleHeight(depthOfRowInAggTitle,height);
		applyGeometry(ctTab,displayStateBean);
		return ctTab;
		
	}

	@Override
	public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab ctTab,
			int depthOfRowInCrosstab, int height) {
		
		// The column-axis DB field height for the given depth is set in the geometry state and
		// then applied.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setColCTDBFieldHeight(depthOfRowInCrosstab,height);
		applyGeometry(ctTab,displayStateBean);
		return ctTab;
		
	}

	@Override
	public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab ctTab, boolean repeat) {
		// The flag is changed first so the geometry state built next sees the new grouping of
		// cells.
		ctTab.repeatAgg.set(repeat);
	    applyGeometry(ctTab,new CrosstableGeometryState(ctTab));
	    return ctTab;
	}

	@Override
	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ctTab,
			int aggColIndex, int aggRowIndex,
			int depthOfAggOrHDInCrosstab) {
		
		// After the geometry is applied, every cell at column depth aggColIndex, whatever its
		// summary index, has changeByObject cleared on its width.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setAggFieldWidth(aggColIndex,aggRowIndex,depthOfAggOrHDInCrosstab);
		applyGeometry(ctTab,displayStateBean);
		
		Vector childs = ctTab.getChildren();
		for (int i = 0; i < childs.size(); i++) {
			if(childs.elementAt(i) instanceof JetRptCTAggField){
			JetRptCTAggField aggField = (JetRptCTAggField)childs.elementAt(i);
				if( aggField.xdepth.get() == aggColIndex){					
				  aggField.width.setChangeByObject(null);
			   }
			}
		}
		return ctTab;
	}

  /**
   * 设置交叉报表中分组计算字段的宽度
   */
  @Override
  public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ct, int xdepth,
                                             int index, PropValueInfo pvi) {

    // Only values of type -2 or -1 are accepted; any other type returns the crosstab unchanged.
    boolean valueerror = (pvi.getValueType() != -2
                          && pvi.getValueType() != -1);
    if (valueerror) {
      return ct;
    }

    int width = 0;
    // An Integer is used as it is and a String must parse as a whole number. Example: "5000" gives
    // 5000, while "abc" or any other object returns the crosstab unchanged.
    Object wObj = pvi.getValueObj();
    if (wObj instanceof Integer) {
      width = ( (Integer) wObj).intValue();
    } else if (wObj instanceof String) {
      try {
        width = Integer.parseInt( (String) wObj);
      } catch (Exception e) {
        valueerror = true;
      }
    } else {
      valueerror = true;
    }
    if (valueerror) { //设置的宽度出错。则直接返回。
      return ct;
    }

    // Widths are changed on a geometry state built from ct, and applyGeometry() then applies that state
    // back to ct.
    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setAggFieldWidth(xdepth, index, width);
    applyGeometry(ct, cts);

    Vector children = ct.getChildren();
    int nsize = children.size();
    for (int i = 0; i < nsize; i++) {
      if (! (children.elementAt(i) instanceof JetRptCTAggField)) {
        continue;
      }
      JetRptCTAggField crota = (JetRptCTAggField) children.elementAt(i);
      // Applies to every aggregation child at this column depth and summary index, and runs after
      // applyGeometry().
      if (crota.xdepth.get() == xdepth && crota.index.get() == index) {
        crota.width.setChangeByObject(null);
      }
    }

    return ct;
  }

  /**
   * 获取交叉计算字段的宽度
   * @param xdepth：横向深度
   * @param index：计算字段的索引
   * @return JetProperty：宽度属性
   */
  @Override
  public JetProperty getWidthOfAggField(JetRptCTCrossTab ct, int xdepth,
                                        int index) {
    // Returns the width property of the first cell at this column depth and summary index, or null
    // when there is none.
    Vector children = ct.getChildren();
    int nsize = children.size();
    for (int i = 0; i < nsize; i++) {
      if (! (children.elementAt(i) instanceof JetRptCTAggField)) {
        continue;
      }
      JetRptCTAggField crota = (JetRptCTAggField) children.elementAt(i);
      if (crota.xdepth.get() == xdepth && crota.index.get() == index) {
        return crota.width;
      }
    }
    return null;
  }

  @Override
  public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab ct, int ydepth,
                                             int width) {

    // The label width for the given row depth is set in the geometry state and then applied.
    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setVerticalAggTitleWidht(ydepth, width);
    applyGeometry(ct, cts);

    return ct;
  }

  /**
   * 设置交叉报表中行维度的宽度。
   */
  @Override
  public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab ct, int depth,
                                                 int width) {

    // The row-axis DB field width for the given depth is set in the geometry state and then
    // applied.
    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setRowCTDBFieldWidth(depth, width);
    applyGeometry(ct, cts);

    return ct;
  }

  @Override
  public List getAvailableRscListForConditionFM(JetUUniverse uDoc,
                                                JetRptField dc,
                                                boolean isBlInfo) {
    // The list is built without the extra names from shallower header levels that link lists
    // receive.
    return collectReferableNames(uDoc, dc, isBlInfo, false);
  }

  @Override
  public List getAvailableRscListForLink(JetUUniverse uDoc, JetRptField dc,
                                         boolean isBlInfo) {
    // For header DB fields, link lists also hold the names of every shallower level on the same
    // axis.
    return collectReferableNames(uDoc, dc, isBlInfo, true);
  }

  private JetRptCTHdDBField findHeaderField(JetRptCTCrossTab ct,
                                              boolean isXheader, int depth) {
    // Returns the first header DB field with this axis and depth, or null.
    Vector children = ct.getChildren();
    int nSize = children.size();
    for (int i = 0; i < nSize; i++) {
      Object eobj = children.get(i);
      if (eobj instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField dbfield = (JetRptCTHdDBField) eobj;
        if (dbfield.isXheader.get() == isXheader
            && dbfield.depth.get() == depth) {
          return dbfield;
        }
      }
    }

    return null;
  }

  /**
   * 获取交叉表控件中可以引用到的字段/公式的列表
   */
  private List collectReferableNames(JetUUniverse uDoc, JetRptField rpttf, boolean isBlInfo,
                        boolean isForLink) {
    // Builds the names and bracketed expressions that a field inside the crosstab may refer to, as
    // consecutive (name, expression) pairs; callers rely on this pairing when they keep only the
    // expressions. Fields other than cells and header DB fields get an empty list.
    JetRptCTCrossTab ct = (JetRptCTCrossTab) getBindDataContainer(rpttf); //得到交叉对象
    List result = new Vector();
    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct);

    if (rpttf instanceof JetRptCTAggField) {
      JetRptCTAggField af = (JetRptCTAggField) rpttf;
      int index = af.index.get(); //计算字段的索引

      int xdepth = af.xdepth.get(); //计算字段的横向深度。
      int ydepth = af.ydepth.get(); //计算字段的纵向深度。

      Vector columndepth = ctInfo.getColumnFldInfos();
      Vector rowdepth = ctInfo.getRowFldInfos();

      // "[country.customer][year][1]"
      String expString = ""; //"[country.customer]"
      // The first bracket lists the row fields down to the cell's row depth, the second the column
      // fields down to its column depth, and the third the summary index. Example: rows country,
      // customer, column year, cell ydepth 2, xdepth 1, index 0 gives
      // "[country.customer][year][0]". In BL mode names come from mapping names.
      if (ydepth == 0) { //横向没有数据，则计算字段只对应一个表达式，如："[]"
        expString = "[]";
      } else {
        expString = "[";
        for (int i = 0; i < ydepth; i++) {
          CTHdFldInfo ctf = (CTHdFldInfo) rowdepth.get(i); //列的顺序是country customer，所以先取第一个
          if (i == ydepth - 1) {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + "]"; //取值数据域名称
            } else {
              expString
                  += mappingNameOf(uDoc, ctf.get_blColumnName(), ct) + "]";
            }
          } else {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + ".";
            } else {
              expString
                  += mappingNameOf(uDoc, ctf.get_blColumnName(), ct) + ".";
            }
          }
        }
      }
      //"[country.customer][year]"
      if (xdepth == 0) { //纵向没有数据，则计算字段只对应一个表达式，如："[]"
        expString += "[]";
      } else { //表达式 = "[country.customer][year]"
        expString += "[";
        for (int i = 0; i < xdepth; i++) {
          CTHdFldInfo ctf = (CTHdFldInfo) columndepth.get(i);
          if (i == xdepth - 1) {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + "]"; //取值数据域名称
            } else {
              expString
                  += mappingNameOf(uDoc, ctf.get_blColumnName(), ct) + "]";
            }
          } else {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + ".";
            } else {
              expString
                  += mappingNameOf(uDoc, ctf.get_blColumnName(), ct) + ".";
            }
          }
        }
      }

      //计算字段表达式
      expString += "[" + index + "]";

      //获取横纵向有关的表达式，并加入到list
      //获取表达式的返回值
      String fldname;
      // The cell's own pair comes first: the summary's BL column in BL mode, else its relative
      // field, then the full expression.
      if (isBlInfo) {
        fldname = ctInfo.getSummaryFldInfo(index).
            get_blColumnName();
      } else {
        fldname = ctInfo.getSummaryFldInfo(index).
            get_relativeField();
      }
      result.add(fldname);
      //获取表达式
      result.add(expString);

      //如横向维度存在，则，此计算字段可以横向进行行分组计算。
      if (ydepth != 0) {
        //得到纵向维度的各个维度水平的表达式描述，并加入到列表，用于构建计算字段。
        //如：行维度为country,customer,那么其各个级的表达式为
        //"[country][][]"   "[country.customer][][]"
        for (int i = 0; i < ydepth; i++) {
          // Each row level i adds its own name and the expression of the row path up to it.
          // Continuing the example: "country" with "[country][][]" and "customer" with
          // "[country.customer][][]".
          String leveldisc = "["; //形式如："[country.customer]"
          for (int j = 0; j < (i + 1); j++) { //j <= i
            CTHdFldInfo ctf = (CTHdFldInfo) rowdepth.get(j);
            if (j == i) {
              if (! isBlInfo) {
                //fldname:country
                result.add(ctf.get_fldname());
                leveldisc += ctf.get_fldname() + "]";
              } else {
                //fldname:customer['bo'.uCustomer]
                result.add(ctf.get_blColumnName());
                leveldisc
                    += mappingNameOf(uDoc, ctf.get_blColumnName(), ct)
                    + "]";
              }
            } else {
              if (! isBlInfo) {
                leveldisc += ctf.get_fldname() + ".";
              } else {
                leveldisc
                    += mappingNameOf(uDoc, ctf.get_blColumnName(), ct)
                    + ".";
              }
            }
          }
          //"[country.customer][][]";
          leveldisc += "[][]";
          result.add(new String(leveldisc));
        }
      }

      //如纵向维度存在，则，此计算字段可以进行纵向进行行分组计算。
      if (xdepth != 0) {
        //得到横向维度的各个维度水平的表达式描述，并加入到列表，用于构建计算字段。
        for (int i = 0; i < xdepth; i++) {
          // Each column level adds its name and an expression with the path in the second bracket;
          // in the example, "year" with "[][year][]".
          String leveldisc = "[][";
          for (int j = 0; j < (i + 1); j++) {
            CTHdFldInfo ctf = (CTHdFldInfo) columndepth.get(j);
            if (j == i) {
              if (! isBlInfo) {
                result.add(ctf.get_fldname());
                leveldisc += ctf.get_fldname() + "]";
              } else {
                result.add(ctf.get_blColumnName());
                leveldisc
                    += mappingNameOf(uDoc, ctf.get_blColumnName(), ct)
                    + "]";
              }
            } else {
              if (! isBlInfo) {
                leveldisc += ctf.get_fldname() + ".";
              } else {
                leveldisc
                    += mappingNameOf(uDoc, ctf.get_blColumnName(), ct)
                    + ".";
              }
            }
          }
          leveldisc += "[]";
          result.add(new String(leveldisc));
        }
      }
    } else if (rpttf instanceof JetRptCTHdDBField) {

      // A header DB field can refer to its own level and the levels above it on its axis.
      JetRptCTHdDBField hdf = (JetRptCTHdDBField) rpttf;
      int depth = hdf.depth.get();

      // For links, the pairs of every shallower header on the same axis come first, built by
      // recursion for depths 0 to depth-1.
      if (isForLink && depth > 0) {
        for (int i = 0; i <= depth - 1; i++) {
          result
              .addAll(getAvailableRscListForLink(uDoc, findHeaderField(ct,
              hdf.isXheader.get(), i), isBlInfo));
        }
      }

      //此维度字段，可以引用到父级或当前的记录值。
      String detail = null; // [][country.customer][]
      // A column-axis header builds "[][path][]"; at depth 0 the path is the field's own column
      // name, deeper levels use the info's names. Example: year then month at depth 1 give "month"
      // with "[][year.month][]".
      if (hdf.isXheader.get()) { //横向维度
        detail = "[][";
        if (depth == 0) { //如果没有横向维度
          if (! isBlInfo) {
            detail += hdf.columnName.get() + "]";
            result.add(hdf.columnName.get());
          } else {
            detail += mappingNameOf(uDoc, hdf.blColumnName.get(), ct) + "]";
            result.add(hdf.blColumnName.get());
          }
        } else {
          Vector cf = ctInfo.getColumnFldInfos();
          for (int i = 0; i <= depth; i++) {
            CTHdFldInfo cd = (CTHdFldInfo) cf.get(i);
            if (i == depth) {
              if (! isBlInfo) {
                result.add(cd.get_fldname());
                detail += cd.get_fldname() + "]";
              } else {
                result.add(cd.get_blColumnName());
                detail
                    += mappingNameOf(uDoc, cd.get_blColumnName(), ct) + "]";
              }
            } else {
              if (! isBlInfo) {
                detail += cd.get_fldname() + ".";
              } else {
                detail
                    += mappingNameOf(uDoc, cd.get_blColumnName(), ct) + ".";
              }
            }
          }
        }
        //[][country.customer][]
        detail += "[]";
      } else { //纵向维度
        // A row-axis header builds "[path][][]" the same way, with the row path in the first
        // bracket.
        detail = "["; //"[country.customer]"
        if (depth == 0) {
          if (! isBlInfo) {
            detail = "[" + hdf.columnName.get() + "]";
            result.add(hdf.columnName.get());
          } else {
            detail = "["
                + mappingNameOf(uDoc, hdf.blColumnName.get(), ct) + "]";
            result.add(hdf.blColumnName.get());
          }
        } else {
          Vector cf = ctInfo.getRowFldInfos();
          for (int i = 0; i <= depth; i++) {
            CTHdFldInfo cd = (CTHdFldInfo) cf.get(i);
            if (i == depth) {
              if (! isBlInfo) {
                result.add(cd.get_fldname());
                detail += cd.get_fldname() + "]";
              } else {
                result.add(cd.get_blColumnName());
                detail
                    += mappingNameOf(uDoc, cd.get_blColumnName(), ct) + "]";
              }
            } else {
              if (! isBlInfo) {
                detail += cd.get_fldname() + ".";
              } else {
                detail
                    += mappingNameOf(uDoc, cd.get_blColumnName(), ct) + ".";
              }
            }
          }
        }
        //[country.customer][][]
        detail += "[][]";
      }
      result.add(detail);
    }

    // The final list is traced at level 6 under a tag for links or for conditional formatting.
    if (isForLink) {
      if(JRLog.isTrace(6))
        JRLog.trace(6,
                "[CrosstabLink] getAvailableRscListForLink : " + result);
    }
    else {
      if(JRLog.isTrace(6))
        JRLog.trace(6,
                "[ConditionalFormatting] getAvailableRscListForConditionFM : " +
                 result);
    }

    return result;
  }

  private List collectAvailableNames(JetUUniverse uDoc, JetRptCTCrossTab ct,
                           boolean isBlInfo) {
    // Collects plain names usable by links: column and row field names, summary fields, the data
    // set's formula names, and, outside BL mode, its parameter names. Summaries count only with
    // use type 0 in plain mode, and with use type 0 or 1 in BL mode.
    List result = new Vector();
    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct); //此方法的效率应当能够提高。
    Vector cF = ctInfo.getColumnFldInfos(); //获取横向维度
    Vector rF = ctInfo.getRowFldInfos(); //获得纵向维度
    Vector sF = ctInfo.getSummaryFldInfos(); //获得计算维度

    if (cF != null) {
      for (int i = 0; i < cF.size(); i++) {
        CTHdFldInfo cd = (CTHdFldInfo) cF.get(i);
        if (! isBlInfo) {
          result.add(cd.get_fldname());
        } else {
          result.add(cd.get_blColumnName());
        }
      }
    }
    if (rF != null) {
      for (int i = 0; i < rF.size(); i++) {
        CTHdFldInfo cd = (CTHdFldInfo) rF.get(i);
        if (! isBlInfo) {
          result.add(cd.get_fldname());
        } else {
          result.add(cd.get_blColumnName());
        }
      }
    }
    if (sF != null) {
      for (int i = 0; i < sF.size(); i++) {
        CTSumFldInfo cd = (CTSumFldInfo) sF.get(i);
        int aggJetFieldType = ( (CTSumFldInfo) sF.get(i)).getUseType();
        if (! isBlInfo) {
          if (aggJetFieldType == 0) { //只添加计算关联字段
            result.add(cd.get_relativeField());
          }
        } else {
          if (aggJetFieldType == 0
              || aggJetFieldType == 1) {
            result.add(cd.get_blColumnName());
          }
        }
      }
    }
    //获得所有的公式域
    List l = getAvailableFormuleListForLink(uDoc, getUsedDataSet(ct),
                                            this.basicComponentLogic.
                                            getIReportOf(ct));
    result.addAll(l);
    //获得所有的参数
    if (!isBlInfo) {
      List l2 = getAvailableParameterListForLink(uDoc, getUsedDataSet(ct));
      result.addAll(l2);
    }
    return result;
  }

  private String mappingNameOf(JetUUniverse uDoc, String column,
                                 JetRptObject ct) {
    // Looks the BL column up by its qualified display name in a scope for the crosstab's report
    // and data set and returns its reference mapping name; the node found must be a
    // DataElementInfo.
    IReport iReportOf = this.basicComponentLogic.getIReportOf(ct);
    DataSet ds = ReportTools.getDataSet(ct);
    Scope scope = new Scope(uDoc, iReportOf, ds);
    DataElementInfo dfi = (DataElementInfo) (scope.
                                             getBLNodeByQualifiedDisplayName(
        column));
    return dfi.getRefMappingName();
  }

  private String createCrossTable(JetUUniverse uDoc, String sql,
                                  JetRptObject ct) {
    // Returns the aggregate function of the measure with this qualified display name, or null when
    // the lookup fails in any way, so callers can fall back to another function name.
    try {
      IReport iReportOf = this.basicComponentLogic.getIReportOf(ct);
      DataSet ds = ReportTools.getDataSet(ct);

      Scope scope = new Scope(uDoc, iReportOf, ds);
      MeasureInfo di = (MeasureInfo) (scope.
                                      getBLNodeByQualifiedDisplayName(sql));
      return di.getAggFunction();
    } catch (Exception ex) {
      return null;
    }
  }

  private String findReplacementNameOrFail(String str, List iRscList) {
    // Same lookup with the failing flag set: no match logs and throws an Error instead of
    // returning null.
    return findReplacementName(str, iRscList, true);
  }

  private Vector renameFormatInfos(JetRptConditionalFormatList f, List ctName) throws
      ConditionException {
    // Builds new format infos whose references are renamed to names from ctName. A reference
    // without a replacement, or a reference that is neither a field nor a formula, makes the
    // method return an empty vector, which drops every format of the list. Each info keeps the
    // borders, font and colours of its format.
    Vector result = new Vector(0);
    Vector vect = f.getChildren();
    for (int i = 0; i < vect.size(); i++) {
      JetRptConditionalFormat cf = (JetRptConditionalFormat) vect.get(i);
      IExpression exp = ExpressionToolKit.cloneExpression(cf.getIExpression(
          false));
      Vector vTmp = ExpressionToolKit.getALLRefForChildren(exp);
      Vector vTmp2 = new Vector();
      if (vTmp != null) {
        vTmp2.addAll(vTmp);
      }
      for (int j = 0; j < vTmp2.size(); j++) {
        Object fld = vTmp2.get(j);
        if (fld instanceof IReference) {
          IReference iref = (IReference) fld;
          String str = findReplacementName(
              iref.getName().trim(), ctName, false);
          if (str == null) { //丢弃
            return new Vector(0);
          }
          ExpressionToolKit.rename(iref, str);
        } else if (fld instanceof IFormula) {
          IFormula ife = (IFormula) fld;
          String str = findReplacementName(
              ife.getName().trim(), ctName, false);
          if (str == null) { //丢弃
            return new Vector(0);
          }
          ExpressionToolKit.rename(ife, str);
        } else {
          return new Vector(0);
        }
      }
      ConditionalFormatInfo cfi = new
          ConditionalFormatInfo(exp,
                                cf.getTopBorder(),
                                cf.getBottomBorder(),
                                cf.getLeftBorder(),
                                cf.getRightBorder(),
                                cf.getFontFace(),
                                cf.getFontSize(),
                                cf.isBold(),
                                cf.isItalic(),
                                cf.isUnderline(),
                                cf.getFontColor(), cf.getBgColor());
      result.add(cfi);
    }
    return result;
  }

  private boolean nameAvailable(Object iExpression, List iRscList) throws
      ConditionException {
    // True when the trimmed name of a field or formula reference matches a list entry
    // case-insensitively; any other kind of object gives false.
    String strName = null;
    if (iExpression instanceof IReference) { //是一个字段
      strName = ( (IReference) iExpression).getName().trim();
    }
    else if (iExpression instanceof IFormula) { //公式
      strName = ( (IFormula) iExpression).getName().trim();
    }
    if (strName != null) {
      for (int i = 0; i < iRscList.size(); i++) {
        String str = (String) iRscList.get(i);
        if (str.trim().equalsIgnoreCase(strName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 条件格式中引用的字段/公式都在列表中时返回true
   */
  private boolean formatRefsAvailable(JetRptConditionalFormatList f, List ctName) throws
      ConditionException {
    // True when every reference in every format is found in the list; a list with no formats gives
    // true.
    Vector vect = f.getChildren();
    for (int i = 0; i < vect.size(); i++) {
      JetRptConditionalFormat cf = (JetRptConditionalFormat) vect.get(i);
      IExpression exp = ExpressionToolKit.cloneExpression(cf.getIExpression(
          false));
      Vector vTmp = ExpressionToolKit.getALLRefForChildren(exp);
      Vector vTmp2 = new Vector();
      if (vTmp != null) {
        vTmp2.addAll(vTmp);
      }
      for (int j = 0; j < vTmp2.size(); j++) {
        Object fld = vTmp2.get(j);
        if (!nameAvailable(fld, ctName)) {
          return false;
        }
      }
    }
    return true;
  }

  private Vector remapConditionalFormats(JetUUniverse uDoc, JetRptCTCrossTab ct) {
    // For each child whose conditional formats refer to names the crosstab no longer offers,
    // records the child and its current formatting as a pair in the result, then replaces the
    // formats with renamed ones, which may be none. Children whose formats are fully available are
    // left alone. The result is what the undo methods replay to put the old formats back.
    Vector children = ct.getChildren();
    Vector ret = new Vector();
    ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.
        getConditionalFormattingLogic();
    boolean isBlDataSource = this.isBlDataSet(ct);
    for (int k = 0; k < children.size(); k++) {
      Object obj = children.get(k);
      if (obj instanceof ConditionalFormatable) {
        ConditionalFormatable cfp = (ConditionalFormatable) obj;
        if (cfp.hasConditionalFormat() == false) {
          continue;
        }
        List l = getAvailableRscListForConditionFM(uDoc, (JetRptField) cfp,
            isBlDataSource);
        int sSize = l.size() / 2;
        // 列表由名称与表达式成对组成，逐个移除后只留下表达式
        for (int kk = 0; kk < sSize; kk++) {
          // Each pass removes a name, and the pairs shift left behind it. For example,
          // [n0,e0,n1,e1,n2,e2] has size 6, so sSize is 3. Removing index 0, then 1, then 2 leaves
          // [e0,e1,e2]. This only works because collectReferableNames() always adds entries as name/expression
          // pairs.
          l.remove(kk);
        }
        JetRptConditionalFormatList cf = cfp.getConditionalFormatList();
        try {
          // Only formats with a missing reference are rewritten; a ConditionException removes the
          // child's formats.
          if (formatRefsAvailable(cf, l) == false) {
            ret.add(cfp);
            ret.add(conditionalFormattingLogic.getConditionalFormatting(cfp));
            Vector cfs = renameFormatInfos(cf, l);
            conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
            conditionalFormattingLogic.setConditionalFormatting(uDoc, cfp, cfs); //改
          }
        } catch (ConditionException ce) {
          if(JRLog.isError(2))
              JRLog.error(2, ce);
          conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
        }
      }
    }
    return ret;
  }

  @Override
  public Vector doDrill2(CrosstabEditInfo ctei, boolean bXheader,
                         String newDataSource, String fm, String newName,
                         int index) {
    // Points the header DB fields of one axis and depth at a new data source and format, renames
    // their titles, then updates links and conditional formats to the new names and recompiles
    // crosstab formulas. The returned pairs record the formats that had to be rewritten.
    JetUUniverse uDoc = ctei.getUniverse();
    JetRptCTCrossTab ct = ctei.getCrosstab();
    boolean isXheader = bXheader;
    Vector children = ct.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Object ceo = children.get(i);
      if (ceo instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.format.set(fm);
          f.blColumnName.set(newDataSource);
        }
      }
      if (ceo instanceof JetRptCTHdDBTitleField) {
        JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.text.set(newName);
        }
      }
    }
    // Runs after the header fields point at the new data source, so remapConditionalFormats()
    // builds the available expressions from the new names.
    processRemovedLinks(uDoc, ct);
    Vector saveConditionalFormating = remapConditionalFormats(uDoc, ct);
    forceRecompile(ctei);
    return saveConditionalFormating;
  }

  @Override
  public void undoDrill2(CrosstabEditInfo ctei, boolean bXheader,
                         String newDataSource, String fm, String newName,
                         int index, Vector saveConditionalFormating) {
    // Writes the given source, format and title back onto the header and title fields at this axis
    // and depth, then reinstalls each saved (object, formatting) pair; a pair that fails to
    // install loses its formats.
    JetUUniverse uDoc = ctei.getUniverse();
    JetRptCTCrossTab ct = ctei.getCrosstab();
    boolean isXheader = bXheader;
    Vector children = ct.getChildren();

    for (int i = 0; i < children.size(); i++) {
      Object ceo = children.get(i);
      if (ceo instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.format.set(fm);
          f.blColumnName.set(newDataSource);
        }
      }
      if (ceo instanceof JetRptCTHdDBTitleField) {
        JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.text.set(newName);
        }
      }
    }

    ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.
        getConditionalFormattingLogic();
    for (int i = 0; i < saveConditionalFormating.size(); i += 2) {
      ConditionalFormatable cfp = (ConditionalFormatable) saveConditionalFormating.
                                  get(i);
      Vector cfs = (Vector) saveConditionalFormating.get(i + 1);
      try {
        conditionalFormattingLogic.setConditionalFormatting(uDoc, cfp, cfs); //改
      } catch (ConditionException ce) {
        if(JRLog.isError(2))
            JRLog.error(2, "[undoDrill on Crosstab] " + ce.getMessage());
        conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
      }
    }
    forceRecompile(ctei);
  }

    /**
     * Removes a whole summary, together with each special summary whose referIndex points at it,
     * and returns what undoRemoveAggregation2 needs to put it back. There are two result shapes:
     * for the only summary the cells are cleared in place and the result starts with the old
     * CTSumFldInfo followed by (cell, formats) pairs; otherwise the result is [surviving old
     * indexes, removed (object, formats) pairs].
     */
    public Vector removeAggregation2(CrosstabEditInfo editInfo, int index)
    {
    	ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse universe = editInfo.getUniverse();

        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        Vector fields = crosstab.getChildren();
        Vector userFlds = new Vector(0);

	    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
	    Vector summaryFldInfos = ctInfo.getSummaryFldInfos();
	    int selectedIndex = index;

	    boolean showToLeft = hasRowTitles(ctInfo);
	    boolean showColumnName = hasColumnTitles(ctInfo);
	    boolean showLabels = showToLeft|showColumnName;
	    // the only summary is cleared instead of removing its cells
	    if (index == 0 && summaryFldInfos.size() == 1)
	    {
		    // hasOnHeader is true when no header titles exist; only then are the labels of the
		    // cleared summary removed.
		    boolean hasOnHeader = !showToLeft && !showColumnName;
		    Vector ctLabels = new Vector();
		    CTSumFldInfo sumInfo = (CTSumFldInfo) summaryFldInfos.get(0);
		    String aggrFunc = sumInfo.get_aggFunc();
		    // A summary with no aggregate function returns an empty result, which
		    // undoRemoveAggregation2 treats as nothing to undo.
		    if (aggrFunc.equals(""))
		        return userFlds;

		    // The info goes first so that undoRemoveAggregation2 can tell this shape from the
		    // other one.
		    userFlds.add(sumInfo);

	        for (int i = 0; i < fields.size(); i++)
	        {
	            Object fldObj = fields.get(i);

	            if (fldObj instanceof JetRptCTAggInfo)
	            {
	                // Every aggregation info child is blanked, not only the one at index 0.
	                JetRptCTAggInfo cla = (JetRptCTAggInfo) fldObj;
	                cla.aggFunc.set("");
	                cla.field.set("");
	                cla.blColumnName.set("");
	                cla.mDMName.set("");
	            }
	            else if (fldObj instanceof JetRptCTAggField)
	            {
	                // Each cell loses its content and format, and its conditional formats are
	                // saved in the result before being removed.
	                JetRptCTAggField fld = (JetRptCTAggField) fldObj;
		            fld.blColumnName.set("");
		            fld.columnName.set("");
		            fld.runtimeColumnName.set("");
		            fld.setUsedCTFName("");
					fld.aggFunc.set("");
		            fld.setUseTypeValue(0);
		            fld.format.set((String) null);

	                ConditionalFormatable def = fld;
	                Vector csList = new Vector(0);

	                try
	                {
	                    csList = cfLogic.getConditionalFormatting(fld);
	                } catch (ConditionException ex)
	                {
	                    if (JRLog.isError(2)) JRLog.error(2, ex);
	                }

	                userFlds.add(fld);
	                userFlds.add(csList);

	                if (def.hasConditionalFormat())
	                {
	                    cfLogic.removeConditionalFormatList(def);
	                }
	            }
	            else
	            {
	                if (hasOnHeader && fldObj instanceof JetRptCTHdLabelField)
	                {
	                    ctLabels.add(fldObj);
	                    ctLabels.add(new Vector(0));
	                }
	            }
	        }
	        // The removed labels are collected in ctLabels and are not part of the returned
	        // vector.
	        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
	        for (int i = 0; i < ctLabels.size();i += 2) {
	            blogic.remove((JetObject) ctLabels.get(i));
	        }

		    return userFlds;
	    }
	    // references starts with the selected index and takes every special summary that refers to
	    // it; anotherCT keeps every other index. Example: four summaries where 3 is special with
	    // referIndex 1: removing 1 gives references {1, 3} and anotherCT {0, 2}.
	    Vector references = new Vector();
	    Vector anotherCT = new Vector();
	    references.add(new Integer(selectedIndex));
	    for (int i = 0; i < summaryFldInfos.size(); i++)
	    {
		    CTSumFldInfo fi = (CTSumFldInfo) summaryFldInfos.get(i);
		    if (fi instanceof CTSpecialFldInfo)
		    {
			    if (((CTSpecialFldInfo)fi).get_referIndex() == selectedIndex)
				    references.add(new Integer(i));
			    else
				    if (i != selectedIndex)
					    anotherCT.add(new Integer(i));
		    }
		    else
			    if (i != selectedIndex)
				    anotherCT.add(new Integer(i));
	    }
	    // Default sizes, replaced below by the removed summary's cell and label sizes when those
	    // are positive, for use if no summary is left.
	    int labelHeight = 1037;
	    int labelWidth = 4800;
	    int ctHeight = 1037;
	    int ctWidth = 4800;
        for (int i = 0; i < fields.size(); i++)
        {
            Object fldObj = fields.get(i);
            if (fldObj instanceof JetRptCTAggField)
            {
                JetRptCTAggField fld = (JetRptCTAggField) fldObj;

	            if (selectedIndex == fld.index.get())
	            {
		            if (fld.height.get() > 0)
		                ctHeight = fld.height.getUnit();
		            if (fld.width.get() > 0)
		                ctWidth = fld.width.getUnit();
	            }
	            // Each removed cell is paired with its formats; a cell whose formats cannot be
	            // read is neither recorded nor removed.
	            if (references.contains(fld.index.get()))
	            {
	                Vector csList;

	                try
	                {
	                    csList = cfLogic.getConditionalFormatting(fld);
	                    userFlds.add(fld);
	                    userFlds.add(csList);
	                } catch (ConditionException ex)
	                {
	                    if (JRLog.isError(2)) JRLog.error(2, ex);
	                }
	            }
            }
            else
            {
                // Aggregation infos and labels of the removed summaries are paired with empty
                // vectors, as they carry no conditional formats.
                if (fldObj instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo ag = (JetRptCTAggInfo) fldObj;
	                if (references.contains(ag.index.get()))
	                {
	                    userFlds.add(ag);
		                userFlds.add(new Vector(0));
		            }
                }
                else
                {
	                if (fldObj instanceof JetRptCTHdLabelField)
	                {
		                JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
		                if (references.contains(label.index.get()))
		                {
			                if (selectedIndex == label.index.get())
			                {
				                if (label.height.get() > 0)
				                    labelHeight = label.height.getUnit();
				                if (label.width.get() > 0)
				                    labelWidth = label.width.getUnit();
			                }
			                userFlds.add(label);
			                userFlds.add(new Vector(0));
		                }
	                }
                }
            }
        }
        // Each removal takes the object at an even position and skips the formats that follow it.
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < userFlds.size();i += 2) {
            blogic.remove((JetObject) userFlds.get(i));
        }
	    if (anotherCT.size() > 0)
	    {
		    // renumber the remaining summaries so that their indexes are consecutive
		    Collections.sort(anotherCT);
		    // The ascending order matters: with anotherCT {0, 2, 3}, index 2 becomes 1 and then 3
		    // becomes 2; in the other order 3 would become 2 first and then both would become 1.
		    // References of special cells follow their summary.
		    for (int i = 0; i < anotherCT.size(); i++)
		    {
			    int oldIndex = ((Integer)anotherCT.get(i)).intValue();

			    int newIndex = i;
			    if (oldIndex != newIndex)
				    for (int j = 0; j < fields.size(); j++)
				    {
					    Object obj = fields.get(j);

					    if (obj instanceof JetRptCTAggField)
					    {
						    JetRptCTAggField fld = (JetRptCTAggField) obj;
						    if (fld.index.get() == oldIndex)
							    fld.index.set(newIndex);
						    if (fld instanceof JetRptCTAggSpecialField)
						    {
							    JetRptCTAggSpecialField cas = (JetRptCTAggSpecialField) fld;
							    if (cas.referIndex.get() == oldIndex)
								    cas.referIndex.set(newIndex);
						    }
					    }
					    else if (obj instanceof JetRptCTAggInfo) {
								JetRptCTAggInfo info = (JetRptCTAggInfo)obj;
						    if (info.index.get() == oldIndex)
							    info.index.set(newIndex);
					    }
					    else if (obj instanceof JetRptCTHdLabelField) {
								JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
						    if (label.index.get() == oldIndex)
							    label.index.set(newIndex);
					    }
				    }
		    }
	    }
        else {
          // no summary left: rebuild an empty one
          Vector ctFields = new Vector();
          // The empty summary gets labels only when header titles exist, sized like the removed
          // summary's labels, and one blank cell per grid position sized like its cells.
          ctFields.add(createAggInfo(0, null));
          Vector layoutCols = ctInfo.getColumnFldInfos();
          Vector layoutRows = ctInfo.getRowFldInfos();
          
          Vector addFields = new Vector();
          if (showLabels) {
        	 if (ctInfo.isHorizontal()) {
          		for (int i = 0; i < layoutCols.size()+1; i++) {
          			JetRptCTHdLabelField obj = createHeaderLabelField(i,true, 0, "");
          			obj.height.setUnitValue(labelHeight);
          			obj.width.setUnitValue(labelWidth);  		
          			ctFields.add(obj);
          			addFields.add(obj);
          		}
          	}
          	else {
          		for (int i = 0; i < layoutRows.size()+1; i++) {
          			JetRptCTHdLabelField obj = createHeaderLabelField(i,false, 0, "");
          			obj.height.setUnitValue(labelHeight);
          			obj.width.setUnitValue(labelWidth);  		
          			ctFields.add(obj);
          			addFields.add(obj);
          		}
          	}  
          }
          JetRptDataSet dataSet = ctInfo.getDataSet();
          for (int i = 0; i < layoutCols.size()+1; i++) {
          	for (int j = 0; j < layoutRows.size()+1; j++){
                JetRptCTAggField obj = createSummaryField(i, j, 0, null, dataSet);      		
            	obj.height.setUnitValue(ctHeight);
            	obj.width.setUnitValue(ctWidth);          	
        		ctFields.add(obj);
        		addFields.add(obj);
        	}
          }
	        for (int i = 0; i < ctFields.size();i++)
	        {
	          JetRptObject obj = (JetRptObject) ctFields.get(i);
	          this.basicComponentLogic.add(crosstab, obj);
	        }
	        applyStyle(crosstab, addFields, crosstab.styleList.get());
        }
        // Links and conditional formats are reconciled against the remaining names before geometry
        // is written.
        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);

        CrosstableGeometryState ctGeomState = new CrosstableGeometryState(crosstab);
        CrosstabLogicImpl ctLogic3 = new CrosstabLogicImpl();
        ctLogic3.applyGeometry(crosstab, ctGeomState);

	    // The surviving old indexes come first; undoRemoveAggregation2 uses them to renumber the
	    // survivors back.
	    Vector retVal = new Vector(2);
	    retVal.add(anotherCT);
	    retVal.add(userFlds);
	    return retVal;

    }

    /**
     * Clears or removes the summary cell at one grid position. A position holding one cell is
     * emptied in place, and its content is copied into the first summary description. Otherwise
     * the chosen cell of the summary is emptied, or, when it is the summary's last cell, the whole
     * summary and each special summary referring to it are removed, and the remaining indexes are
     * shifted down.
     */
    public List removeAggregation3(CrosstabEditInfo editInfo, int xdepth, int ydepth, int index)
    {
    	ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        ArrayList userFields = new ArrayList();
        Vector fields = crosstab.getChildren();

	    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
	    Vector summaryFldInfos = ctInfo.getSummaryFldInfos();
	    Vector yFieldName = aggFieldsInCell(crosstab, xdepth, ydepth);
	    int selectedIndex = index;
	    JetRptCTAggField oneAgrField = null;
	    // With a single cell at the position, an empty cell returns an empty list; otherwise the
	    // result holds the first summary info and, when the cell had formats, those formats.
	    if (yFieldName.size() == 1) {
		    CTSumFldInfo sumInfo = (CTSumFldInfo) summaryFldInfos.get(0);
		    oneAgrField = (JetRptCTAggField) yFieldName.get(0);
		    if (isEmptyAggField(oneAgrField))
			    return userFields;

		    userFields.add(sumInfo);

		    ConditionalFormatable def = oneAgrField;

		    if (def.hasConditionalFormat())
		    {
		        Vector list = new Vector(0);
		        try
			    {
				    list = cfLogic.getConditionalFormatting(oneAgrField);
				    userFields.add(list);
			    } catch (ConditionException ex)
			    {
				    if (JRLog.isError(2)) JRLog.error(2, ex);
			    }
			    cfLogic.removeConditionalFormatList(def);
		    }

			sumInfo.setUseType(oneAgrField.getUseTypeValue());
			sumInfo.set_blColumnName(oneAgrField.blColumnName.get());
			sumInfo.set_relativeField(oneAgrField.columnName.get());
			sumInfo.setCrosstabFormulaName(oneAgrField.getUsedCTFName());
		    oneAgrField.setUseTypeValue(0);
		    oneAgrField.blColumnName.set("");
		    oneAgrField.columnName.set("");
			oneAgrField.aggFunc.set("");
		    oneAgrField.setUsedCTFName("");
		    // The cleared cell gets the format text "XXXXXX..." and a transparent background.
		    oneAgrField.format.set("XXXXXX...");
			oneAgrField.backColor.set("Transparent");
		    return userFields;
	    }

	    Vector currentFields = new Vector();
	    Vector allYFldsList = new Vector();
	    // currentFields gathers every cell of the summary, allYFldsList those on the same layout
	    // level (column depth when horizontal, row depth otherwise), and oneAgrField the cell at
	    // the chosen position.
	    for (int i = 0; i < fields.size(); i++)
	    {
		    Object fldObj = fields.get(i);
		    if (fldObj instanceof JetRptCTAggField)
		    {
			    int currentIndex;
			    JetRptCTAggField fld = (JetRptCTAggField) fldObj;
			    currentIndex = fld.index.get();
			    if (currentIndex == index)
			    {
				    currentFields.add(fld);
				    if (ctInfo.isHorizontal())
				    {
					    int fldXdepth = fld.xdepth.get();
					    if (fldXdepth == xdepth)
					    {
						    allYFldsList.add(fld);
					    }
				    }
				    else
				    {
					    int fldYdepth = fld.ydepth.get();
					    if (fldYdepth == ydepth)
					    {
						    allYFldsList.add(fld);
					    }
				    }
				    int fldXdepth = fld.xdepth.get();
				    int fldYdepth = fld.ydepth.get();
				    if (fldXdepth == xdepth && fldYdepth == ydepth)
					    oneAgrField = fld;
			    }
		    }
	    }
        if (allYFldsList.contains(oneAgrField)) {
            allYFldsList.remove(oneAgrField);
        }
        Vector toRemoveInfo = new Vector();
        Vector anotherInfo = new Vector();
        boolean hasSameDepthAsRemoved = false;
        // hasSameDepthAsRemoved is true when no other cell of the summary on that level has
        // content, or when there is none; then the summary's label at that level goes too.
        if (allCellsEmpty(allYFldsList))
            hasSameDepthAsRemoved = true;
        // The whole summary is removed only when it has fewer than two cells and its cell sits at
        // the chosen position.
        if (currentFields.size() < 2 && yFieldName.contains(oneAgrField))
        {
                toRemoveInfo.add(new Integer(selectedIndex));
                for (int i = 0; i < summaryFldInfos.size(); i++)
                {
                    CTSumFldInfo fi = (CTSumFldInfo) summaryFldInfos.get(i);
                    if (fi instanceof CTSpecialFldInfo)
                    {
                        if (((CTSpecialFldInfo)fi).get_referIndex() == selectedIndex)
                            toRemoveInfo.add(new Integer(i));
                        else if (i != selectedIndex)
                                anotherInfo.add(new Integer(i));
                    }
                    else
                    {
                        if (i != selectedIndex)
                            anotherInfo.add(new Integer(i));
                    }
                }
        }
        Vector removedList = new Vector();
        for (int i = 0; i < fields.size(); i++)
    {
        Object fldObj = fields.get(i);
        if (fldObj instanceof JetRptCTAggField)
        {
            JetRptCTAggField fld = (JetRptCTAggField) fldObj;
	        if (toRemoveInfo.contains(fld.index.get()))
	        {
		        Vector csList = new Vector(0);
		        try
		        {
			        csList = cfLogic.getConditionalFormatting(fld);
			        userFields.add(fld);
			        userFields.add(csList);
			        removedList.add(fld);
		        } catch (ConditionException ex)
		        {
			        if (JRLog.isError(2)) JRLog.error(2, ex);
		        }
	        }
	        else
	        {
		        // The chosen cell of a summary that stays is cleared in place, after its formats
		        // were saved, and remains a child.
		        if (fld.index.get() == index && fld.xdepth.get() == xdepth && fld.ydepth.get() == ydepth)
		        {
			        Vector csList = new Vector(0);
			        try
			        {
				        csList = cfLogic.getConditionalFormatting(fld);
				        userFields.add(fld);
				        userFields.add(csList);
					    fld.setUseTypeValue(0);
					    fld.blColumnName.set("");
					    fld.columnName.set("");
					    fld.runtimeColumnName.set("");
						fld.aggFunc.set("");
					    fld.setUsedCTFName("");
					    fld.format.set("XXXXXX...");
						fld.backColor.set("Transparent");
			        } catch (ConditionException ex)
			        {
				        if (JRLog.isError(2)) JRLog.error(2, ex);
			        }
		        }
	        }
        }
        else if (fldObj instanceof JetRptCTAggInfo) {
            JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) fldObj;
            if (toRemoveInfo.contains(aggInfo.index.get()))
            {
                userFields.add(aggInfo);
                userFields.add(new Vector(0));
                removedList.add(aggInfo);
            }
        }
        else if (fldObj instanceof JetRptCTHdLabelField) {
            JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
            if (toRemoveInfo.contains(label.index.get()))
            {
                userFields.add(label);
                userFields.add(new Vector(0));
                removedList.add(label);
            }
            else
            {
                // The summary's label at the cleared level is removed only when the level has no
                // other content for this summary.
                if (hasSameDepthAsRemoved && label.index.get() == selectedIndex)
                {
                    if (ctInfo.isHorizontal())
                    {
                        if (label.depth.get() == xdepth)
                        {
                            userFields.add(label);
                            userFields.add(new Vector(0));
                            removedList.add(label);
                        }
                    }
                    else
                    {
                        if (label.depth.get() == ydepth)
                        {
                            userFields.add(label);
                            userFields.add(new Vector(0));
                            removedList.add(label);
                        }
                    }
                }
            }
        }
    }
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < removedList.size(); i++) {
            blogic.remove((JetObject) removedList.get(i));
        }

	    // shift down the indexes that follow each removed summary, starting from the last one
	    Collections.sort(toRemoveInfo);
	    // Indexes are shifted from the highest removed one down. Example: removing {1, 3} of five
	    // summaries: 3 first turns 4 into 3, then 1 turns 2 into 1 and 3 into 2, leaving 0, 1, 2.
	    // Ascending order would shift old 4 to 3 and then leave it there.
	    for (int i = toRemoveInfo.size(); --i >= 0;)
	    {
		    int remIndex = ((Integer)toRemoveInfo.get(i)).intValue();
		    for (int j = 0; j < fields.size(); j++)
		    {
			    Object fldObj = fields.get(j);
			    if (fldObj instanceof JetRptCTAggField)
			    {
				    JetRptCTAggField fld = (JetRptCTAggField) fldObj;
				    if (fld.index.get() > remIndex)
					    fld.index.set(fld.index.get() - 1);
			    }
			    else
                if (fldObj instanceof JetRptCTHdLabelField) {
                    JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
                    if (label.index.get() > remIndex)
                    label.index.set(label.index.get() - 1);
                }
                else if (fldObj instanceof JetRptCTAggInfo) {
                    JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) fldObj;
                    if (aggInfo.index.get() > remIndex)
                    aggInfo.index.set(aggInfo.index.get() - 1);
                }

		    }
	    }
        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);

        CrosstableGeometryState ctGeomState = new CrosstableGeometryState(crosstab);
        CrosstabLogicImpl ctLogic3 = new CrosstabLogicImpl();
        ctLogic3.applyGeometry(crosstab, ctGeomState);
	    Vector retVal = new Vector(2);
	    retVal.add(anotherInfo);
	    retVal.add(userFields);
	    return retVal;
    }

    @Override
    public void undoRemoveAggregation2(CrosstabEditInfo editInfo, Vector v) {
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();

        if (v.size() == 0) {
            return;
        }
        ConditionalFormattingLogic cflogic = ObjectLogicFactory.getConditionalFormattingLogic();
        Object obj = v.get(0);
        Vector children = crosstab.getChildren();
        int m, n;

        if (obj instanceof CTSumFldInfo) {
            CTSumFldInfo cinfo = (CTSumFldInfo) obj;
            for (m = 0; m < children.size(); m++) {
                obj = children.get(m);
                if (obj instanceof JetRptCTAggInfo) {
                    JetRptCTAggInfo rci = (JetRptCTAggInfo) obj;
                    rci.aggFunc.set(cinfo.get_aggFunc());
                    rci.field.set(cinfo.get_relativeField());
                    rci.blColumnName.set(cinfo.get_blColumnName());
                    rci.mDMName.set(cinfo.get_MDMName());
                    break;
                }
            }
            // In the first shape the (cell, formats) pairs start right after the info, at position
            // 1.
            for (n = 1; n < v.size(); n += 2) {
                ConditionalFormatable bo = (ConditionalFormatable) v.get(n);
                Vector cfs = (Vector) v.get(n + 1);
                try {
                    cflogic.setConditionalFormatting(universe, bo, cfs);
                } catch (ConditionException ce) {
                    if (JRLog.isError(2)) JRLog.error(2, ce);
                }
            }
            return;
        }
        Vector vindex = (Vector) v.get(0);
        Vector vbackup = (Vector) v.get(1);
        int j, k;

        // Survivor m currently has index m and goes back to its old index. The walk runs from the
        // highest survivor down, because old indexes are not smaller than the current ones.
        // Example: survivors {1, 3}: 1 becomes 3, then 0 becomes 1; in the other order 0 would
        // become 1 and then both would become 3.
        for (m = vindex.size() - 1; m >= 0; m--) {
            j = ((Integer) vindex.get(m)).intValue();
            k = m;
            if (k != j) {
                for (n = 0; n < children.size(); n++) {
                    obj = children.get(n);
                    if (obj instanceof JetRptCTAggField) {
                        JetRptCTAggField rf = (JetRptCTAggField) obj;
                        if (rf.index.get() == k) rf.index.set(j);
                        if (rf instanceof JetRptCTAggSpecialField) {
                            JetRptCTAggSpecialField srf = (JetRptCTAggSpecialField) rf;
                            if (srf.referIndex.get() == k) {
                                srf.referIndex.set(j);
                            }
                        }
                    } else if (obj instanceof JetRptCTAggInfo) {
                        JetRptCTAggInfo rci = (JetRptCTAggInfo) obj;
                        if (rci.index.get() == k) rci.index.set(j);
                    } else if (obj instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField hf = (JetRptCTHdLabelField) obj;
                        if (hf.index.get() == k) hf.index.set(j);
                    }
                }
            }
        }
        //recover the removed object
        BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
        // Removed objects are added again first, and their formats are set only when the saved
        // list is not empty.
        for (n = 0; n < vbackup.size(); n += 2) {
            JetObject jo = (JetObject) vbackup.get(n);
            bclogic.add(crosstab, jo);
            if (jo instanceof ConditionalFormatable) {
                ConditionalFormatable bo = (ConditionalFormatable) jo;
                Vector cfs = (Vector) vbackup.get(n + 1);
                if (cfs.size() > 0) {
                    try {
                        cflogic.setConditionalFormatting(universe, bo, cfs);
                    } catch (ConditionException ce) {
                        if (JRLog.isError(2)) JRLog.error(2, ce);
                    }
                }
            }
        }
        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);
        CrosstableGeometryState state1 = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().applyGeometry(crosstab, state1);
    }

    /**
     * @abstract remove the aggregation from crosstab.
     * @param editInfo the crosstab edit info
     * @return List
     */
    @Override
    public List removeAggregation(CrosstabEditInfo editInfo, int xdepth, int ydepth, int index) {
        // Removes the summary cell at one grid position, or the whole summary when no other cell
        // of it has content. The returned list holds at most the cell's saved formats, or
        // removeAggregation2's result when the whole summary goes.
        ConditionalFormattingLogic cflogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        ArrayList backup = new ArrayList();
        Vector children = crosstab.getChildren();
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector alist = new Vector();
        Vector blist = new Vector();
        Vector nlist = new Vector();
        Vector mlist = new Vector();
        Vector ylist = new Vector();

        // hdepth is the position along the layout axis: the column depth in a horizontal layout,
        // the row depth otherwise.
        int hdepth = info.isHorizontal() ? xdepth : ydepth;
        Vector fList = new Vector();
        HashMap fMap = new HashMap();

        int i, depth;
        Object obj;
        JetRptCTHdLabelField chf = null;
        JetRptCTAggField cf = null;
        JetRptCTAggField af = null;
        for (i = 0; i < children.size(); i++) {
            obj = children.get(i);
            // nlist gathers the summary's cells, mlist its cells on the same level, alist all
            // cells at the chosen position and blist the non-blank ones among them; af is the
            // chosen cell and chf the summary's label at this level.
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField f = (JetRptCTAggField) obj;
                if (f.index.get() == index) {
                    nlist.add(f);
                    if (info.isHorizontal()) {
                        if (f.xdepth.get() == xdepth) {
                            mlist.add(f);
                        }
                    } else {
                        if (f.ydepth.get() == ydepth) {
                            mlist.add(f);
                        }
                    }
                } else {
                    if (info.isHorizontal()) {
                        if (f.xdepth.get() == xdepth) {
                            ylist.add(f);
                        }
                    } else {
                        if (f.ydepth.get() == ydepth) {
                            ylist.add(f);
                            if (f.index.get() == index) {
                                mlist.add(f);
                            }
                        }
                    }
                }
                if (f.xdepth.get() == xdepth && f.ydepth.get() == ydepth) {
                    alist.add(f);
                    if (!f.isBlank()) blist.add(f);
                    if (f.index.get() == index) {
                        af = f;

                    }
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField hf = (JetRptCTHdLabelField) obj;
                depth = hf.depth.get();
                if (depth == hdepth) {
                    fList.add(hf);
                    if (hf.index.get() == index) {
                        chf = hf;
                    }
                }
                Vector subDepth = (Vector) fMap.get(depth);
                if (subDepth == null) {
                    subDepth = new Vector();
                    fMap.put(depth, subDepth);
                }
                subDepth.add(hf);
            }
        }
        // A missing or already empty cell returns an empty list and changes nothing.
        if (af == null) return backup;
        if (isEmptyAggField(af)) return backup;
        boolean boo1 = true;
        boolean boo2 = true;
        boolean boo3 = true;
        // boo1 stays true when every other cell of this summary is empty, which leads to removing
        // the whole summary.
        for (i = 0; i < nlist.size(); i++) {
            cf = (JetRptCTAggField) nlist.get(i);
            if (isEmptyAggField(cf) || cf == af) continue;
            boo1 = false;
            break;
        }
        // boo2 and boo3 stay true when every other cell of this summary on the same level is
        // empty.
        for (i = 0; i < mlist.size(); i++) {
            cf = (JetRptCTAggField) mlist.get(i);
            if (isEmptyAggField(cf) || cf == af) continue;
            boo2 = false;
            boo3 = false;
            break;
        }
        // When the chosen cell is the only one at its position, every aggregation info child is
        // blanked and neither whole-summary removal nor collapsing of other cells on the level
        // takes place.
        if (alist.contains(af) && alist.size() == 1) {
            boo2 = false;
            boo1 = false;
            for (i = 0; i < children.size(); i++) {
                obj = children.get(i);
                if (obj instanceof JetRptCTAggInfo) {
                    JetRptCTAggInfo cai = (JetRptCTAggInfo) obj;
                    cai.aggFunc.set("");
                    cai.field.set("");
                    cai.blColumnName.set("");
                    cai.mDMName.set("");
                }
            }
        }
        if (boo1) {
            return removeAggregation2(editInfo, index);
        }
        // The summary's label at this level is hidden: its text is cleared, its size set to 0 and
        // its links cleared.
        if (boo3 && chf != null) {
            //remove the header
            chf.text.set("");
            chf.width.setUnitValue(0);
            chf.height.setUnitValue(0);
            if (chf instanceof Linkable) {
                LinkableSetAPI rls = ((Linkable) chf).getLinkableSetor();
                rls.setConditionalLinkValue(null, null);
                rls.setSimpleLinkValue(null, true, null);
                rls.setEnableConditionLink(false, null);
            }
        }
        Vector cfs;
        if (af != null) {
            ConditionalFormatable bo = af;
            if (bo.hasConditionalFormat()) {
                try {
                    cfs = cflogic.getConditionalFormatting(af);
                    if (cfs != null) backup.add(cfs);
                } catch (ConditionException ce) {
                    if (JRLog.isError(2)) JRLog.error(2, ce);
                }
                cflogic.removeConditionalFormatList(bo);
            }
            if (af instanceof Linkable) {
                LinkableSetAPI rls = ((Linkable) af).getLinkableSetor();
                rls.setConditionalLinkValue(null, null);
                rls.setSimpleLinkValue(null, true, null);
                rls.setEnableConditionLink(false, null);
            }
            // Clears the content for every use type, so isEmptyAggField(af) reports the field as empty
            // afterwards.
            af.setUseTypeValue(0);
            af.blColumnName.set("");
            af.columnName.set("");
            af.runtimeColumnName.set("");
            af.aggFunc.set("");
            af.setUsedCTFName("");
            af.backColor.set("Transparent");
            if (af instanceof JetRptCTAggSpecialField) {
                ((JetRptCTAggSpecialField) af).type.set(-1);
                ((JetRptCTAggSpecialField) af).function.set(-1);
                ((JetRptCTAggSpecialField) af).breakBy.set(-1);
                ((JetRptCTAggSpecialField) af).refer.set(-1);
                ((JetRptCTAggSpecialField) af).referIndex.set(-1);
            }
            af.format.set((String) null);
            // blist was filled before the cell was cleared, so this counts the chosen cell.
            // Example: two filled cells at the position collapse the chosen one to zero size; with
            // boo2, the summary's other empty cells on the level collapse too.
            if (blist.size() > 1) {
                //collapse the emptied cell while other cells remain
                af.width.setUnitValue(0);
                af.height.setUnitValue(0);
                if (boo2) {
                    for (i = 0; i < mlist.size(); i++) {
                        cf = (JetRptCTAggField) mlist.get(i);
                        if (isEmptyAggField(cf) && cf != af) {
                            cf.width.setUnitValue(0);
                            cf.height.setUnitValue(0);
                        }
                    }
                }
            }
        }
        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);
        CrosstableGeometryState state = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().applyGeometry(crosstab, state);
        return backup;
    }

    /**
     * True when there is exactly one summary and it is empty for its use type: no aggregate
     * function and no BL column for type 0, no BL column for type 1, no formula name for type 2;
     * any other use type counts as empty.
     */
    private boolean isSingleEmptySummary(Vector vUnionField) {
        boolean result = false;
        CTSumFldInfo info = null;
        if (vUnionField.size() == 1) {
            info = (CTSumFldInfo) vUnionField.get(0);
            int useType = info.getUseType();
            if (useType == 0) {
                String aggFunc = info.get_aggFunc();
                if (aggFunc == null || aggFunc.length() == 0) {
                    String pname = info.get_blColumnName();
                    if (pname == null || pname.length() == 0) {
                        result = true;
                    }
                }
            } else if (useType == 1) {
                String pname = info.get_blColumnName();
                if (pname == null || pname.length() == 0) {
                    result = true;
                }
            } else if (useType == 2) {
                String ctfName = info.getCrosstabFormulaName();
                if (ctfName == null || ctfName.length() == 0) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * @abstract add one aggregation to crosstab.
     * @param editInfo the crosstab edit info
     * @return void
     */
    public void insertAggregation2(CrosstabEditInfo editInfo, CTSumFldInfo info, int index) {
        // Inserts a summary at index. When the crosstab holds only one empty summary, the existing
        // aggregation infos and cells are filled instead and nothing is added. Otherwise later
        // indexes are shifted up, and a new aggregation info, labels when any title or label
        // exists, and one cell per grid position are added.
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        Vector children = crosstab.getChildren();
        CrosstableInfo cinfo = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector vUnionField = cinfo.getSummaryFldInfos();
        //only one empty aggregation: fill the existing cells instead of adding new ones
        if (isSingleEmptySummary(vUnionField)) {
            JetRptCTAggInfo aggInfo;
            JetRptCTAggField aggField;
            Object obj = null;
            int i;
            DataSet dataSource = getUsedDataSet(crosstab);
            // Every aggregation info and every cell takes the new content; cells also get default
            // formats. The index argument plays no part here.
            for (i = 0; i < children.size(); i++) {
                obj = children.get(i);
                if (obj instanceof JetRptCTAggInfo) {
                    aggInfo = (JetRptCTAggInfo) obj;
                    aggInfo.aggFunc.set(info.get_aggFunc());
                    aggInfo.field.set(info.get_relativeField());
                    aggInfo.blColumnName.set(info.get_blColumnName());
                    aggInfo.mDMName.set(info.get_MDMName());
                } else if (obj instanceof JetRptCTAggField) {
                    aggField = (JetRptCTAggField) obj;
                    aggField.setUseTypeValue(info.getUseType());
                    if (info.getUseType() == 0) {
                        aggField.aggFunc.set(info.get_aggFunc());
                        if (info.get_blColumnName() == null || info.get_blColumnName().trim().length() <= 0) {
                            aggField.columnName.set(info.get_relativeField());
                        } else
                            aggField.blColumnName.set(info.get_blColumnName());
                    } else if (info.getUseType() == 1) {
                        aggField.blColumnName.set(info.get_blColumnName());
                    } else if (info.getUseType() == 2) {
                        aggField.setUsedCTFName(info.getCrosstabFormulaName());
                    }
                    fillMissingFormat(universe, aggField, dataSource, info, crosstab);
                }
            }
            return;
        }
        //move the other aggs and labels back
        int i, j, k;
        Object obj = null;
        // Inserting in front of existing summaries shifts every index at or above it up by one,
        // including the references of special cells. Example: summaries [A, B], inserting at 1
        // moves B to 2; appending at 2 shifts nothing.
        if (vUnionField.size() != index) {
            for (i = 0; i < children.size(); i++) {
                obj = children.get(i);
                if (obj instanceof JetRptCTAggField) {
                    JetRptCTAggField cf = (JetRptCTAggField) obj;
                    if (cf.index.get() >= index) {
                        cf.index.set(cf.index.get() + 1);
                    }
                    if (cf instanceof JetRptCTAggSpecialField) {
                        JetRptCTAggSpecialField srf = (JetRptCTAggSpecialField) cf;
                        if (srf.referIndex.get() >= index) {
                            srf.referIndex.set(srf.referIndex.get() + 1);
                        }
                    }
                } else if (obj instanceof JetRptCTAggInfo) {
                    JetRptCTAggInfo rci = (JetRptCTAggInfo) obj;
                    if (rci.index.get() >= index) {
                        rci.index.set(rci.index.get() + 1);
                    }
                } else if (obj instanceof JetRptCTHdLabelField) {
                    JetRptCTHdLabelField hf = (JetRptCTHdLabelField) obj;
                    if (hf.index.get() >= index) {
                        hf.index.set(hf.index.get() + 1);
                    }
                }
            }
        }
        //set the new formula
        JetRptCTAggField field;
        Vector fl = new Vector();

        boolean boo1 = hasSummaryLabels(cinfo);
        boolean boo2 = hasRowTitles(cinfo);
        boolean boo3 = hasColumnTitles(cinfo);
        boolean boo4 = boo1 | boo2 | boo3;
        int width, height;
        JetRptCTHdLabelField hf = null;

        Vector rs = cinfo.getColumnFldInfos();
        Vector hs = cinfo.getRowFldInfos();
        DataSet dataSource = getUsedDataSet(crosstab);
        CTSumFldInfo cinfo1 = info;
        JetRptCTAggInfo rci1 = createAggInfo(index, cinfo1);
        fl.add(rci1);
        if (boo4) {
            if (cinfo.isHorizontal()) {
                //set header field
                for (i = 0; i < rs.size() + 1; i++) {
                    hf = createHeaderLabelField(i, true, index, cinfo1.get_label());
                    width = 4800;
                    height = 1037;
                    for (j = 0; j < children.size(); j++) {
                        obj = children.get(j);
                        if (obj instanceof JetRptCTHdLabelField) {
                            JetRptCTHdLabelField thf = (JetRptCTHdLabelField) obj;
                            if (thf.depth.get() == i) {
                                height = thf.height.getUnit();
                                break;
                            }
                        }
                    }
                    hf.height.setUnitValue(height);
                    hf.width.setUnitValue(width);
                    fl.add(hf);
                }
            } else {
                //set header field
                for (i = 0; i < hs.size() + 1; i++) {
                    hf = createHeaderLabelField(i, false, index, cinfo1.get_label());
                    width = 4800;
                    for (j = 0; j < children.size(); j++) {
                        obj = children.get(j);
                        if (obj instanceof JetRptCTHdLabelField) {
                            JetRptCTHdLabelField thf = (JetRptCTHdLabelField) obj;
                            if (thf.depth.get() == i) {
                                width = thf.width.getUnit();
                                break;
                            }
                        }
                    }
                    height = 1037;
                    hf.height.setUnitValue(height);
                    hf.width.setUnitValue(width);
                    fl.add(hf);
                }
            }
        }
        //set cf field;
        int xdepth, ydepth;
        for (i = 0; i < rs.size() + 1; i++) {
            for (j = 0; j < hs.size() + 1; j++) {
                xdepth = i;
                ydepth = j;
                field = createSummaryField(xdepth, ydepth, index, cinfo1, dataSource);
                width = 4800;
                height = 1037;
                // A new cell copies the height of the first existing cell with the same row depth
                // in a horizontal layout, and the width of the first cell with the same column
                // depth otherwise.
                if (cinfo.isHorizontal()) {
                    for (k = 0; k < children.size(); k++) {
                        obj = children.get(k);
                        if (obj instanceof JetRptCTAggField) {
                            JetRptCTAggField cf = (JetRptCTAggField) obj;
                            if (cf.ydepth.get() == ydepth) {
                                height = cf.height.getUnit();
                                break;
                            }
                        }
                    }
                } else {
                    for (k = 0; k < children.size(); k++) {
                        obj = children.get(k);
                        if (obj instanceof JetRptCTAggField) {
                            JetRptCTAggField cf = (JetRptCTAggField) obj;
                            if (cf.xdepth.get() == xdepth) {
                                width = cf.width.getUnit();
                                break;
                            }
                        }
                    }
                }
                field.height.setUnitValue(height);
                field.width.setUnitValue(width);
                fillMissingFormat(universe, field, dataSource, cinfo1, crosstab);
                fl.add(field);
            }
        }

        BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
        for (i = 0; i < fl.size(); i++) {
            bclogic.add(crosstab, (JetObject) fl.get(i));
        }
        //set styles
        JetRptCTCrossTab g = crosstab;
        Vector vs = g.styleList.get();
        applyStyle(g, fl, vs);
        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);
        CrosstableGeometryState state = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().applyGeometry(crosstab, state);
    }

    private List headerLabelsAtDepth(JetRptCTCrossTab g, int depth) {
        // Labels at this depth on both axes.
        ArrayList v1 = new ArrayList();
        Vector vs = g.getChildren();
        int i;
        Object obj = null;
        for (i = 0; i < vs.size(); i++) {
            obj = vs.get(i);
            if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField hf = (JetRptCTHdLabelField) obj;
                if (hf.depth.get() == depth) v1.add(hf);
            }
        }
        return v1;
    }

    private Vector aggFieldsInCell(JetRptCTCrossTab g, int jdepth, int rdepth) {
        // All cells at this column depth and row depth, one per summary that has a cell there.
        Vector v1 = new Vector();
        Vector vs = g.getChildren();
        int i;
        Object obj = null;
        JetRptCTAggField af;
        for (i = 0; i < vs.size(); i++) {
            obj = vs.get(i);
            if (obj instanceof JetRptCTAggField) {
                af = (JetRptCTAggField) obj;
                if (af.xdepth.get() == jdepth && af.ydepth.get() == rdepth) {
                    v1.add(af);
                }
            }
        }
        return v1;
    }

    /**
     * @exclude
     * @abstract true when there are no cells or every cell is empty
     */
    private boolean allCellsEmpty(Vector vs) {
        // Examples: an empty vector gives true, [empty, empty] gives true and [empty, filled]
        // gives false.
        boolean result = false;
        JetRptCTAggField af;
        int j = 0;
        for (Object o : vs) {
            af = (JetRptCTAggField) o;
            if (isEmptyAggField(af)) j++;
        }
        if (vs.size() == 0 || j == vs.size()) result = true;
        return result;
    }

    /**
     * A cell is empty when the value its use type depends on is null or empty: aggregate function
     * for type 0, BL column for type 1, formula name for type 2; any other use type counts as
     * empty.
     */
    private boolean isEmptyAggField(JetRptCTAggField af) {
        boolean result = true;
        int i = 0;
        String str = null;
        int userType = af.getUseTypeValue();
        if (userType == 0) {
            str = af.aggFunc.get();
        } else if (userType == 1) {
            str = af.blColumnName.get();
        } else if (userType == 2) {
            str = af.getUsedCTFName();
        }
        if (str != null && str.length() > 0) result = false;
        return result;
    }

	/**
	 * Reverses removeHeaderLevel for the same isColumn and level. Depths at or above the restored
	 * level are pushed up one first, so the saved objects fit back at their old depths.
	 */
	private void restoreHeaderLevel(CrosstabEditInfo g, boolean isColumn, int level, Vector data){
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		Vector columnFlds = info.getColumnFldInfos();
		Vector rowFlds = info.getRowFldInfos();
					
		Vector children = tab.getChildren();
		Object obj;
		for(int k = 0; k < children.size(); k ++){
			obj = children.get(k);
			if(obj instanceof JetRptCTAggField){
				JetRptCTAggField fld = (JetRptCTAggField)obj;
				// As in removeHeaderLevel, aggregation and label fields sit one deeper than the
				// header level, so a level is at depth level+1. DB and title fields below use level
				// itself.
				JetNumber depth = isColumn ? fld.xdepth : fld.ydepth;
				if(depth.get() >= level + 1) 
					depth.set(depth.get() + 1);
			}else if(obj instanceof JetRptCTHdLabelField){
				JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
				if(label.isXheader.get() == isColumn){
					if(label.depth.get() >= level + 1) 
						label.depth.set(label.depth.get() + 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBField){
				JetRptCTHdDBField db = (JetRptCTHdDBField)obj;
				if(db.isXheader.get() == isColumn){
					// DB and title fields at or above level move up one so the restored objects
					// return to their old depths.
					if(db.depth.get() >= level) 
						db.depth.set(db.depth.get() + 1);					
				}					
			}else if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField dbTitle = (JetRptCTHdDBTitleField) obj;
				if(dbTitle.isXheader.get() == isColumn){
					if (dbTitle.depth.get() >= level) {
						dbTitle.depth.set(dbTitle.depth.get() + 1);
					}
				}
			}else if (obj instanceof JetRptCTHdTextField) {
				if(obj instanceof JetRptCTHdDBTitleField) 
					continue;
				if(obj instanceof JetRptCTHdLabelField) 
					continue;				
				JetRptCTHdTextField t = (JetRptCTHdTextField) obj;
				if(t.isXheader.get() == isColumn){
					// Plain total text fields move only when the axis still has at least one
					// header field.
					int size = isColumn ? columnFlds.size() : rowFlds.size();
					if (size >= 1) {						
						if (t.depth.get() >= level + 1) {
							t.depth.set(t.depth.get() + 1);
						}	
					}
				}
			}
		}
		ConditionalFormattingLogic condFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();

		// data holds the removed (object, formats) pairs, the formats recorded while other
		// children were remapped, and the results of removed special summaries.
		Vector cellData = (Vector) data.get(0);
		Vector customData = (Vector) data.get(1);
		
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
				
		// Every removed object is added back before any formats are set on it.
		for (int k = 0; k < cellData.size(); k += 2) {
			logic.add(tab, (JetObject) cellData.get(k));
		}
		
		for (int k = 0; k < cellData.size(); k += 2) {
			Object auxiliaryObject = cellData.get(k);
			
			if (auxiliaryObject instanceof ConditionalFormatable) {
				Vector conditionalFormatting = (Vector) cellData.get(k + 1);
				
				try {
					condFormattingLogic.setConditionalFormatting(universe, (ConditionalFormatable) auxiliaryObject, conditionalFormatting);
				} catch (ConditionException ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);
					}
				}
			}
		}

		// The second list restores the formats that other children had before the removal rewrote
		// them.
		for (int k = 0; k < customData.size(); k += 2) {
			Object auxiliaryObject = customData.get(k);
			
			if (auxiliaryObject instanceof ConditionalFormatable) {
				Vector conditionalFormatting = (Vector) customData.get(k + 1);
				
				try {
					condFormattingLogic.setConditionalFormatting(universe, (ConditionalFormatable) auxiliaryObject, conditionalFormatting);
				} catch (ConditionException ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);
					}
				}
			}
		}
		
		processLinks(universe, tab);
		convertConditionalFormats(universe, tab);			
		
		// Removed special summaries are undone in the reverse order of their removal, so each undo
		// sees the indexes as they were right after that removal.
		Vector removedInfos = (Vector)data.get(2);
		for(int k = removedInfos.size() - 1; k >= 0; k --)
			undoRemoveAggregation2(g, (Vector)removedInfos.get(k)); 
		 
		CrosstableGeometryState state = new CrosstableGeometryState(tab);
		CrosstabLogicImpl c = new CrosstabLogicImpl();
		c.applyGeometry(tab, state);
	}

	public Vector removeRow2(CrosstabEditInfo g, int i){
		// A ConditionException during the removal returns null, logged, and skips the formula
		// recompile.
		Vector ret = null;
		try {
			ret = removeHeaderLevel(g, false, i);
			forceRecompile(g);
		} catch (ConditionException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}		
		return ret;
	}

	public void undoRemoveRow2(CrosstabEditInfo g, int i, Vector data){
		// Restores the row level removed at index i from the data removeRow2 returned.
		restoreHeaderLevel(g, false, i, data);
	}

	public Vector removeColumn2(CrosstabEditInfo g, int i){
		// Removes a column level like removeRow2 removes a row level.
		Vector ret = null;
		try {
			ret = removeHeaderLevel(g, true, i);
			forceRecompile(g);
		} catch (ConditionException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}		
		return ret;
	}

	public void undoRemoveColumn2(CrosstabEditInfo g, int i, Vector data){
		// Restores the column level removed at index i from the data removeColumn2 returned.
		restoreHeaderLevel(g, true, i, data);
	}

	public void insertAggregation(CrosstabEditInfo g, 
			int xDepth, int yDepth, CTSumFldInfo sumfldInfo, int aggIndex){
		// Puts a summary into one grid position. If the position has an empty cell for aggIndex,
		// or only empty cells, that cell is filled in place. Otherwise a new summary is inserted
		// whose only sized cell is at the chosen position; its other cells are blank with zero
		// size.
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();

		Vector children = tab.getChildren();		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		boolean bClone = hasSummaryLabels(info);
		boolean bColumnName = hasRowTitles(info) | hasColumnTitles(info) | bClone;

		Vector existFields = aggFieldsInCell(tab, xDepth, yDepth);
		List existLabels = headerLabelsAtDepth(tab, info.isHorizontal() ? xDepth : yDepth);

		JetRptCTAggField fldForSelected = null;
		JetRptCTHdLabelField lbForSelected = null;

		// The first empty cell for aggIndex at the position is the preferred target.
		for(Object obj: existFields) {
			JetRptCTAggField fld = (JetRptCTAggField) obj;
			if(fld.index.get() == aggIndex && isEmptyAggField(fld)){
				fldForSelected = fld;
				break;
			}
		}

		if(allCellsEmpty(existFields) || fldForSelected != null){
			DataSet dataSet = getUsedDataSet(tab);
			int index = aggIndex;
			// With only empty cells and none for aggIndex, the first cell at the position is
			// filled and index 0 is used for the label lookup.
			if(fldForSelected == null){
				fldForSelected = (JetRptCTAggField) existFields.get(0);
				index = 0;
			}
			fldForSelected.setUseTypeValue(sumfldInfo.getUseType());
			if(sumfldInfo.getUseType() == 0){
				fldForSelected.aggFunc.set(sumfldInfo.get_aggFunc());
				if(sumfldInfo.get_blColumnName() != null && sumfldInfo.get_blColumnName().trim().length() > 0)
					fldForSelected.blColumnName.set(sumfldInfo.get_blColumnName());
				else
					fldForSelected.columnName.set(sumfldInfo.get_relativeField());
			}else if(sumfldInfo.getUseType() == 1) {
				fldForSelected.blColumnName.set(sumfldInfo.get_blColumnName());
			}else if(sumfldInfo.getUseType() == 2){
				fldForSelected.setUsedCTFName(sumfldInfo.getCrosstabFormulaName());
			}
			fillMissingFormat(universe, fldForSelected, dataSet, sumfldInfo, tab);

			int width = 4800;
			int height = 1037;
			// The size comes from the first cell with a positive size in the same row level
			// (height) and column level (width), or the defaults.
			for(Object obj: children){
				if(obj instanceof JetRptCTAggField)	{
					JetRptCTAggField fld = (JetRptCTAggField) obj;
					if(fld.ydepth.get() == yDepth && fld.height.getUnit() > 0){
						height = fld.height.getUnit();
						break;
					}
				}
			}
			for(Object obj: children){
				if(obj instanceof JetRptCTAggField)	{
					JetRptCTAggField fld = (JetRptCTAggField) obj;
					if(fld.xdepth.get() == xDepth && fld.width.getUnit() > 0){
						width = fld.width.getUnit();
						break;
					}
				}
			}

			fldForSelected.width.setUnitValue(width);
			fldForSelected.height.setUnitValue(height);

			if(existLabels.size() > 0){
				for(Object obj: existLabels){
					JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj;
					if(field.index.get() == index){
						lbForSelected = field;
						break;
					}
				}

				// The label text is set only when a label exists for the index and the new label
				// is not empty; a zero size on the layout axis is then replaced by the cell's
				// size.
				if(lbForSelected != null && sumfldInfo.get_label() != null && sumfldInfo.get_label().length() > 0)	{
					lbForSelected.text.set(sumfldInfo.get_label());

					if(info.isHorizontal()){
						if(lbForSelected.width.getUnit() == 0)
							lbForSelected.width.setUnitValue(width);
					}else{
						if(lbForSelected.height.getUnit() == 0)
							lbForSelected.height.setUnitValue(height);
					}
				}
			}

			CrosstableGeometryState state = new CrosstableGeometryState(tab);
			CrosstabLogicImpl c = new CrosstabLogicImpl();
			c.applyGeometry(tab, state);
		}else{ //if aggregated do not exists, then insert it.
			Vector inserted = new Vector();
			Vector columnFlds = info.getColumnFldInfos();
			Vector rowFlds = info.getRowFldInfos();

			DataSet dataSet = getUsedDataSet(tab);
			//insert others aggregation field.
			//update its index
			if (aggIndex != existFields.size()) {
				Object obj;
				for(int k = 0; k < children.size(); k ++){
					obj = children.get(k);
					if(obj instanceof JetRptCTAggField){
						JetRptCTAggField fld = (JetRptCTAggField)obj;
						if(fld.index.get() >= aggIndex) 
							fld.index.set(fld.index.get() + 1);

						if(fld instanceof JetRptCTAggSpecialField){
							JetRptCTAggSpecialField fldSpecial = (JetRptCTAggSpecialField) fld;
							if(fldSpecial.referIndex.get() >= aggIndex)
								fldSpecial.referIndex.set(fldSpecial.referIndex.get() + 1);
						}						
					}else if(obj instanceof JetRptCTAggInfo){
						JetRptCTAggInfo iField = (JetRptCTAggInfo)obj;
						if(iField.index.get() >= aggIndex) 
							iField.index.set(iField.index.get() + 1);
					}else if(obj instanceof JetRptCTHdLabelField){				
						JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) obj;
						if(labelField.index.get() >= aggIndex) 
							labelField.index.set(labelField.index.get() + 1);
					}
				}
			}			

			// createAggInfo sets index 0 when given no info, so the index is set explicitly
			// afterwards.
			JetRptCTAggInfo jetInfo = createAggInfo(aggIndex, null);
			jetInfo.index.set(aggIndex);
			inserted.add(jetInfo);			

			if(bColumnName){									//include label field
				if(info.isHorizontal()){
					for(int k = 0; k < columnFlds.size() + 1; k ++){
						String labelIdx = "";
						// Only the label at the chosen depth gets the summary's label text; the
						// others stay blank.
						if(k == xDepth)
							labelIdx = sumfldInfo.get_label();
						JetRptCTHdLabelField lbField = createHeaderLabelField(k, true, aggIndex, labelIdx); //CellHeaderLabel

						int maxhActual = 1037;
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTHdLabelField){
								JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
								if(label.depth.get() == k) {
									maxhActual = label.height.getUnit();
									break;
								}
							}
						}
						lbField.height.setUnitValue(maxhActual);
						lbField.width.setUnitValue(4800);
						inserted.add(lbField);								  	
					}
				}else{
					for(int k = 0; k < rowFlds.size() + 1; k ++){
						String labelIdx = "";
						if(k == yDepth)
							labelIdx = sumfldInfo.get_label();
						JetRptCTHdLabelField lbField = createHeaderLabelField(k, false, aggIndex, labelIdx); //CellHeaderLabel

						int maxwActual = 4800;
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTHdLabelField){
								JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
								if(label.depth.get() == k) {
									maxwActual = label.width.getUnit();
									break;
								}
							}
						}

						lbField.height.setUnitValue(1037);
						lbField.width.setUnitValue(maxwActual);
						inserted.add(lbField);								  	
					}
				}
			}

			//insert aggregation fields				
			for(int i = 0; i < columnFlds.size() + 1; i ++){
				for(int k = 0; k < rowFlds.size() + 1; k ++){
					boolean b = xDepth == i && yDepth == k;
					JetRptCTAggField element = null;
					// Only the cell at the chosen position gets the content, defaults and a size
					// copied from its row or column; every other new cell is blank with zero size.
					if(b){                        		//only insert selected field from crosstab designer	
						element = createSummaryField(i, k, aggIndex, sumfldInfo, dataSet);
						fillMissingFormat(universe, element, dataSet, sumfldInfo, tab);
					}else{  							//only clone basic property of field
						element = createSummaryField(i, k, aggIndex, null, dataSet);
						element.format.set((String) null);
					}
					int maxwActual = 4800;
					int maxhActual = 1037;
					if(info.isHorizontal()){
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTAggField){
								JetRptCTAggField maxField = (JetRptCTAggField)obj;
								if(maxField.ydepth.get() == k){
									maxhActual = maxField.height.getUnit();
									break;
								}
							}
						}
					}else{
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTAggField){
								JetRptCTAggField maxField = (JetRptCTAggField)obj;
								if(maxField.xdepth.get() == i){
									maxwActual = maxField.width.getUnit();
									break;
								}
							}
						}
					}
					if(b){
						element.height.setUnitValue(maxhActual);
						element.width.setUnitValue(maxwActual);
					}else{
						element.height.setUnitValue(0);
						element.width.setUnitValue(0);
					}
					inserted.add(element);
				}
			}

			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			int length = inserted.size();
			for(int k = 0; k < length; k ++)
				logic.add(tab, (JetObject) inserted.get(k));
				
			applyStyle(tab, inserted, tab.styleList.get());
			convertConditionalFormats(universe, tab);

			CrosstableGeometryState state = new CrosstableGeometryState(tab);
			CrosstabLogicImpl c = new CrosstabLogicImpl();
			c.applyGeometry(tab, state);
		}
	}

	public void undoInsertAggregation2(CrosstabEditInfo g, int aggIndex){
		// When only one summary remains and aggIndex is 1, index 0 is removed instead.
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(g.getCrosstab());
		Vector vSummary = info.getSummaryFldInfos();
		int index = aggIndex;
		if(vSummary.size() == 1 && aggIndex == 1)
			index = 0;
		removeAggregation2(g, index);
	}

	// Returns [removed objects paired with their conditional formatting, saved formatting of the rest, removed aggregations].
	private Vector removeHeaderLevel(CrosstabEditInfo g, boolean isColumn, int level) throws ConditionException{
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();
		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		
		Vector columnFlds = info.getColumnFldInfos();
		Vector rowFlds = info.getRowFldInfos();
		
		Vector customData = new Vector();
		Vector children = tab.getChildren();
		ConditionalFormattingLogic condFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
						
		// Special fields tied to the removed level go as whole aggregations first. Matching type
		// means 1 for columns and 2 for rows, with breakBy or refer equal to level.
		Vector removedInfos = new Vector(0);
		Vector tempInt = new Vector();
		for(int k = 0; k < children.size(); k ++){
			Object obj = children.get(k);
			if(obj instanceof JetRptCTAggSpecialField){
				JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)obj;		
				if(isColumn && f.type.get() == 1 || 
						!isColumn && f.type.get() == 2)
					if(f.breakBy.get() == level || f.refer.get() == level){
						Integer in = f.index.get();
						if(!tempInt.contains(in)) tempInt.add(in);
					}
			}    	      			
		}

		// Special summaries are removed from the highest index down, because each removal
		// renumbers the later ones. Example: {1, 3}: 3 goes first and then 1; ascending would turn
		// the old 3 into 2 before its turn.
		Collections.sort(tempInt);
		for(int k = tempInt.size() - 1; k >= 0; k --)
			removedInfos.add(removeAggregation2(g, ((Integer)tempInt.get(k)).intValue()));    			


		for(int k = 0; k < children.size(); k ++){
			Object obj = children.get(k);
			if(obj instanceof JetRptCTAggField){
				JetRptCTAggField fld = (JetRptCTAggField)obj;
				JetNumber depth = isColumn ? fld.xdepth : fld.ydepth;
				if(fld instanceof JetRptCTAggSpecialField){
					JetRptCTAggSpecialField spField = (JetRptCTAggSpecialField) fld;
					int spfldType = spField.type.get();
					int spRefer = spField.refer.get();
					int spBreakBy = spField.breakBy.get();

					// Matching special fields are addressed by level directly. refer and breakBy
					// move down when they lie at or above level; a breakBy of -1 is left alone.
					// Example: refer 2, breakBy 3, level 1 gives refer 1, breakBy 2.
					if(isColumn && spfldType == 1 
							|| !isColumn && spfldType == 2){
						// Example for matching special cells: refer 2, breakBy 3 and level 1 give
						// refer 1, breakBy 2; level 3 gives breakBy 2 and leaves refer 2.
						if(level <= spRefer){
							spField.refer.set(spRefer - 1);
							if(spBreakBy != -1)
								spField.breakBy.set(spBreakBy - 1);
						}else if(level > spRefer && level <= spBreakBy)
							spField.breakBy.set(spBreakBy - 1);

						if(depth.get() == level){
							customData.add(fld);
							customData.add(condFormattingLogic.getConditionalFormatting(fld));
						}else if(depth.get() > level)
							depth.set(depth.get() - 1);
					}else if(depth.get() == level + 1){
						customData.add(fld);
						customData.add(condFormattingLogic.getConditionalFormatting(fld));
					}else if(depth.get() > level + 1)
						depth.set(depth.get() - 1);
				}else{
					// Ordinary cells at level+1 are saved with their formats, and deeper cells
					// move down one. Example: three column fields and level 1: cells at column
					// depths 0 to 3, depth 2 is saved and depth 3 becomes 2.
					if(depth.get() == level + 1){
						customData.add(fld);    
						customData.add(condFormattingLogic.getConditionalFormatting(fld));
					}else if(depth.get() > level + 1)
						depth.set(depth.get() - 1);
				}    		      					
			}else if(obj instanceof JetRptCTHdLabelField){
				JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
				if(label.isXheader.get() == isColumn){
					if(label.depth.get() == level + 1){
						customData.add(label);
						customData.add(new Vector(0));
					}else if(label.depth.get() > level + 1)
						label.depth.set(label.depth.get() - 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBField){
				JetRptCTHdDBField db = (JetRptCTHdDBField)obj;
				if(db.isXheader.get() == isColumn){
					// The header DB field at the level itself is saved with its conditional
					// formats.
					if(db.depth.get() == level){
						customData.add(db);
						customData.add(condFormattingLogic.getConditionalFormatting(db));
					}else if(db.depth.get() > level) 
						db.depth.set(db.depth.get() - 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBTitleField){
				JetRptCTHdDBTitleField t = (JetRptCTHdDBTitleField) obj;
				if(t.isXheader.get() == isColumn){
					if(t.depth.get() == level) {
						customData.add(t);
						customData.add(new Vector(0));
					}else if(t.depth.get() > level)
						t.depth.set(t.depth.get() - 1);
				}
			}else if(obj instanceof JetRptCTHdTextField){
				if(obj instanceof JetRptCTHdDBTitleField) continue;
				if(obj instanceof JetRptCTHdLabelField) continue;
				
				JetRptCTHdTextField t = (JetRptCTHdTextField) obj;
				if(t.isXheader.get() == isColumn){
					int size = isColumn ? columnFlds.size() : rowFlds.size();					
					// Text fields change only when the axis has more than one field. Example:
					// three fields: level 1 saves the text at depth 2; level 2, the last, saves
					// the text at depth 2.
					if(size > 1){
						// Removing the last level drops the text at depth level itself, with nothing
						// above it to shift.
						if(level == size - 1){
							if(t.depth.get() == level){
								customData.add(t);
								customData.add(new Vector(0));
							}
						}else if(t.depth.get() == level + 1){
							customData.add(t);
							customData.add(new Vector(0));
						}else if(t.depth.get() > level + 1)
							t.depth.set(t.depth.get() - 1);
					}
				}
			}
		}
		
		// Saved objects are removed only after the walk so that the depth checks see every child.
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		int length = customData.size();
		for(int k = 0; k < length; k += 2) {
			logic.remove((JetObject) customData.get(k));
		}    		

		// Formats that referred to the removed level are rewritten, and their old form is kept for
		// restoreHeaderLevel.
		Vector vOld = remapConditionalFormats(universe, tab);

		CrosstableGeometryState state = new CrosstableGeometryState(tab);
		CrosstabLogicImpl c = new CrosstabLogicImpl();
		c.applyGeometry(tab, state);
		Vector ret = new Vector(3);
		ret.add(customData);
		ret.add(vOld);
		ret.add(removedInfos);
		return ret;
	}

    /**
     * Inserts one header level on an axis at depth: shifts deeper objects, creates the level's
     * cells, labels, DB field, title and total text, copies formats, adds them, and returns the
     * new objects.
     */
    private Vector insertHeaderLevel(CrosstabEditInfo crossArg, boolean col, CTHdFldInfo fld,
                         int depth) {
        JetUUniverse uu = crossArg.getUniverse();

        JetRptCTCrossTab crosstab = crossArg.getCrosstab();

        Vector result = new Vector(10);

        Vector children = crosstab.getChildren();

        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);

        Vector summInfo_v = info.getSummaryFldInfos();
        Vector colpartInfo_v = info.getColumnFldInfos();
        Vector rowpartInfo_v = info.getRowFldInfos();

        int max = 0;

        if (col) {
            max = colpartInfo_v.size();
        } else {
            max = rowpartInfo_v.size();
        }

        // A depth past the last level is clamped to the field count, which appends the level.
        if (depth > max) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "insertDimention()@depth is error:" + depth + "," + max);
            }
            depth = max;
        }

        boolean isHorizontal = info.isHorizontal();
        // isTotal is true when any summary label or header title exists and controls new labels;
        // total covers only titles and controls the new title field.
        boolean dup = hasSummaryLabels(info);
        boolean total = hasRowTitles(info);
        total = total | hasColumnTitles(info);
        boolean isTotal = total | dup;

        int h = 1037;
        int w = 4800;

        DataSet dataset = getUsedDataSet(crosstab);

        ///////////////////////////////////////////////////////////////////////////
        // 1.update children depth.
        for (int i = 0; i < children.size(); i++) {
            // Cells and labels at depth+1 or deeper move up one, DB and title fields at depth or
            // deeper, and total text fields at depth+1 or deeper when the axis has more than one
            // field.
            Object obj = children.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) obj;
                JetNumber f_depth = null;

                if (col) {
                    f_depth = aggField.xdepth;
                } else {
                    f_depth = aggField.ydepth;
                }

                if (aggField instanceof JetRptCTAggSpecialField) {
                    JetRptCTAggSpecialField aggsf = (JetRptCTAggSpecialField) aggField;

                    int type = aggsf.type.get();
                    int refer = aggsf.refer.get();
                    int breakBy = aggsf.breakBy.get();

                    // Matching special cells also update the summary info: refer and breakBy at or
                    // after depth move up, and the cell depth at or after depth moves up.
                    if ((col && type == 1)
                            || (!col && type == 2)) {
                        if (depth <= refer) {
                            aggsf.refer.set(refer + 1);
                            ((CTSpecialFldInfo) summInfo_v.get(aggsf.index.get())).set_refer(refer + 1);
                            if (breakBy != -1) {
                                aggsf.breakBy.set(breakBy + 1);
                                ((CTSpecialFldInfo) summInfo_v.get(aggsf.index.get())).set_breakBy(breakBy + 1);
                            }
                        } else if (depth > refer && depth <= breakBy) {
                            aggsf.breakBy.set(breakBy + 1);
                            ((CTSpecialFldInfo) summInfo_v.get(aggsf.index.get())).set_breakBy(breakBy + 1);
                        }

                        if (f_depth.get() >= depth) {
                            f_depth.set(f_depth.get() + 1);
                        }
                    } else {
                        if (f_depth.get() >= (depth + 1)) {
                            f_depth.set(f_depth.get() + 1);
                        }
                    }
                } else {
                    if (f_depth.get() >= (depth + 1)) {
                        f_depth.set(f_depth.get() + 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField lf = (JetRptCTHdLabelField) obj;
                if (lf.isXheader.get() == col) {
                    if (lf.depth.get() >= (depth + 1)) {
                        lf.depth.set(lf.depth.get() + 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField hd_db = (JetRptCTHdDBField) obj;
                if (hd_db.isXheader.get() == col) {
                    if (hd_db.depth.get() >= depth) {
                        hd_db.depth.set(hd_db.depth.get() + 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField title = (JetRptCTHdDBTitleField) obj;
                if (title.isXheader.get() == col) {
                    if (title.depth.get() >= depth) {
                        title.depth.set(title.depth.get() + 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdTextField) {
                if (obj instanceof JetRptCTHdDBTitleField || obj instanceof JetRptCTHdLabelField) {
                } else {
                    int partNumber = 0;

                    if (col) {
                        partNumber = colpartInfo_v.size();
                    } else {
                        partNumber = rowpartInfo_v.size();
                    }
                    if (partNumber > 1) {
                        JetRptCTHdTextField tf = (JetRptCTHdTextField) obj;
                        if (tf.isXheader.get() == col) {
                            if (tf.depth.get() >= (depth + 1)) {
                                tf.depth.set(tf.depth.get() + 1);
                            }
                        }
                    }
                }
            }
        }

        // create the summary fields of the inserted level.
        for (int i = 0; i < summInfo_v.size(); i++) {
            // Each summary gets one new cell at depth+1 for every level of the other axis, grand
            // total included.
            int len = 0;

            if (col) {
                len = rowpartInfo_v.size() + 1;
            } else {
                len = colpartInfo_v.size() + 1;
            }

            for (int j = 0; j < len; j++) {
                int cpg_index = 0;
                int rpg_index = 0;
                if (col) {
                    cpg_index = depth + 1;
                    rpg_index = j;
                } else {
                    rpg_index = depth + 1;
                    cpg_index = j;
                }

                // get the height and width for this col.
                h = 1037;
                w = 4800;
                if (col) {
                    for (int k = 0; k < children.size(); k++) {
                        Object obj = children.get(k);
                        if (obj instanceof JetRptCTAggField) {
                            JetRptCTAggField f = (JetRptCTAggField) obj;
                            if (f.ydepth.get() == rpg_index) {
                                h = f.height.getUnit();
                                break;
                            }
                        }
                    }
                } else {
                    for (int k = 0; k < children.size(); k++) {
                        Object obj = children.get(k);
                        if (obj instanceof JetRptCTAggField) {
                            JetRptCTAggField f = (JetRptCTAggField) obj;
                            if (f.xdepth.get() == cpg_index) {
                                w = f.width.getUnit();
                                break;
                            }
                        }
                    }
                }

                CTSumFldInfo summInfo = (CTSumFldInfo) summInfo_v.get(i);

                if (summInfo instanceof CTSpecialFldInfo) {
                    CTSpecialFldInfo sssum = (CTSpecialFldInfo) summInfo;

                    int type = sssum.get_type();
                    int refer = sssum.get_refer();
                    int breakBy = sssum.get_breakBy();

                    boolean toCalc = false;

                    // Type 0 cells are created; matching-type cells only when depth lies in the
                    // refer to breakBy range, with -1 removing a bound; any other special type
                    // gets no new cell.
                    if (type == 0) {
                        toCalc = true;
                    } else if ((col && type == 1)
                            || (!col && type == 2)) {
                        if (refer == -1 && depth <= breakBy) {
                            toCalc = true;
                        } else if (breakBy == -1 && depth >= refer) {
                            toCalc = true;
                        } else {
                            if (depth >= refer && depth <= breakBy) {
                                toCalc = true;
                            }
                        }
                        // Matching special cells are placed at depth rather than depth+1.
                        if (col) {
                            cpg_index = depth;
                            rpg_index = j;
                        } else {
                            rpg_index = depth;
                            cpg_index = j;
                        }
                    }
                    if (toCalc) {
                        JetRptCTAggSpecialField da = createSpecialSummaryField(cpg_index, rpg_index, i, sssum, dataset);
                        da.height.setUnitValue(h);
                        da.width.setUnitValue(w);
                        fillMissingFormat(uu, da, dataset, summInfo, crosstab);
                        result.add(da);
                    }
                } else {
                    JetRptCTAggField sf = createSummaryField(cpg_index, rpg_index, i, summInfo, dataset);
                    sf.height.setUnitValue(h);
                    sf.width.setUnitValue(w);
                    fillMissingFormat(uu, sf, dataset, summInfo, crosstab);
                    result.add(sf);
                }
            }
        }

        // insert grand total
        if (isTotal) {
            // New labels are created only on the layout axis: a row level in a vertical layout or
            // a column level in a horizontal one.
            if (!isHorizontal && !col) {
                for (int i = 0; i < summInfo_v.size(); i++) {
                    CTSumFldInfo cSumInfo = (CTSumFldInfo) summInfo_v.get(i);

                    JetRptCTHdLabelField hd_db = createHeaderLabelField(depth + 1, false, i, cSumInfo.get_label());

                    h = 1037;
                    w = 4800;
                    for (int k = 0; k < children.size(); k++) {
                        Object obj = children.get(k);
                        if (obj instanceof JetRptCTHdLabelField) {
                            JetRptCTHdLabelField f = (JetRptCTHdLabelField) obj;
                            if (f.depth.get() == (depth + 1)) {
                                h = f.height.getUnit();
                                break;
                            }
                        }
                    }

                    hd_db.height.setUnitValue(h);
                    hd_db.width.setUnitValue(w);

                    result.add(hd_db);

                    applyLabelProperties(cSumInfo, hd_db, "GRAND_TOTAL");
                }
            } else if (isHorizontal && col) {
                for (int i = 0; i < summInfo_v.size(); i++) {
                    CTSumFldInfo cSumInfo = (CTSumFldInfo) summInfo_v.get(i);

                    JetRptCTHdLabelField hd_db = createHeaderLabelField(depth + 1, true, i, cSumInfo.get_label());

                    h = 1037;
                    w = 4800;
                    for (int k = 0; k < children.size(); k++) {
                        Object obj = children.get(k);
                        if (obj instanceof JetRptCTHdLabelField) {
                            JetRptCTHdLabelField f = (JetRptCTHdLabelField) obj;
                            if (f.depth.get() == (depth + 1)) {
                                w = f.width.getUnit();
                                break;
                            }
                        }
                    }

                    hd_db.width.setUnitValue(w);
                    hd_db.height.setUnitValue(h);

                    result.add(hd_db);

                    applyLabelProperties(cSumInfo, hd_db, "GRAND_TOTAL");
                }
            }
        }

        // create new column header/row header.
        JetRptCTHdDBField hd_db = createHeaderDBField(depth, fld);

        // The new header DB field takes the listed properties from the field info.
        applyHeaderDBProperties(hd_db, fld.getProperties());

        hd_db.height.setUnitValue(1037);
        hd_db.width.setUnitValue(4800);

        result.add(hd_db);

        // A title field is added only when header titles exist.
        if (total) {
            JetRptCTHdTextField col_name = createHeaderTitleField(depth, col, fld.get_title());
            result.add(col_name);
        }

        // choose the depth of the header text field to add.
        int dimCount = 0;

        if (col) {
            dimCount = colpartInfo_v.size();
        } else {
            dimCount = rowpartInfo_v.size();
        }

        // The new total text depth: 1 when the axis had one field, the old count when appending at
        // the end, otherwise depth+1. Example: two fields and depth 2 give depth 2; depth 0 gives
        // depth 1. An axis without fields gets no text field.
        if (dimCount >= 1) {
            int dep_temp = 0;
            if (dimCount == 1) {
                dep_temp = 1;
            } else {
                if (dimCount == depth) {
                    dep_temp = depth;
                } else {
                    dep_temp = (depth + 1);
                }
            }

            result.add(createHeaderTextField(dep_temp, col));
        }

        // change format of the field.
        for (int i = 0; i < result.size(); i++) {
            Object obj = result.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField last = null;
                JetRptCTAggField des_field = (JetRptCTAggField) obj;
                // The source cell is searched from the end of the children: the first cell of the
                // same summary found, replaced by a later one only when both its depths are
                // greater.
                for (int k = children.size() - 1; k >= 0; k--) {
                    Object obj_temp = children.get(k);
                    if (obj_temp instanceof JetRptCTAggField) {
                        JetRptCTAggField f = (JetRptCTAggField) obj_temp;
                        if (f.index.get() == des_field.index.get()) {
                            if (last == null) {
                                last = f;
                            } else {
                                if ((f.xdepth.get() > last.xdepth.get()) && (f.ydepth.get() > last.ydepth.get())) {
                                    last = f;
                                }
                            }
                        }
                    }
                }

                if (last != null) {
                    // Only Format is copied to the new cell.
                    Vector list = copiedAggPropertyNames();
                    for (int k = 0; k < list.size(); k++) {
                        String prop = (String) list.get(k);
                        des_field.getProperty(prop).setUnitValue(last.getProperty(prop).toUnitString());
                    }
                }
            }
        }

        // add to the container.
        BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
        // All new objects are added, styled, and reconciled with links and formats before geometry
        // is written.
        for (int i = 0; i < result.size(); i++) {
            Object obj = result.get(i);
            bclogic.add(crosstab, (JetObject) obj);
        }

        applyStyle(crosstab, result, crosstab.styleList.get());

        processLinks(uu, crosstab);

        convertConditionalFormats(uu, crosstab);

        CrosstableGeometryState geoState = new CrosstableGeometryState(crosstab);

        new CrosstabLogicImpl().applyGeometry(crosstab, geoState);

        return result;
    }

    /**
     * Names of the properties copied onto newly inserted cells from an existing cell of the same
     * summary.
     */
    private Vector copiedAggPropertyNames() {
        Vector v = new Vector(10);
        v.add("Format");
        return v;
    }

    private void removeHeaderLevelQuietly(CrosstabEditInfo crossArg, boolean col, int index) {
        // A ConditionException is logged and the removal's result is dropped.
        try {
            removeHeaderLevel(crossArg, col, index);
        } catch (ConditionException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
    }

    @Override
    public void insertRow2(CrosstabEditInfo crossArg, CTHdFldInfo fld, int depth) {
        // The row level is inserted first; formulas are recompiled once the new names exist.
        insertHeaderLevel(crossArg, false, fld, depth);

        this.forceRecompile(crossArg);
    }

    @Override
    public void undoInsertRow2(CrosstabEditInfo crossArg, int depth) {
        // Removes the row level at depth, then recompiles formulas.
        removeHeaderLevelQuietly(crossArg, false, depth);
        this.forceRecompile(crossArg);
    }

    private void forceRecompile(CrosstabEditInfo crossArg) {
        // Compiles every crosstab formula against a scope built from the edit info and its
        // resource store.
        DCScope scope = this.createScope(crossArg);

        CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(scope, crossArg.getResourceStore());

        compiler.compileCTFormulas();
    }

    @Override
    public void insertColumn2(CrosstabEditInfo crossArg, CTHdFldInfo fld, int depth) {
        insertHeaderLevel(crossArg, true, fld, depth);

        this.forceRecompile(crossArg);
    }

    @Override
    public void undoInsertColumn2(CrosstabEditInfo crossArg, int depth) {
        // Removes the column level at depth, then recompiles formulas.
        removeHeaderLevelQuietly(crossArg, true, depth);
        this.forceRecompile(crossArg);
    }

    @Override
    public Vector pivotHeader2(CrosstabEditInfo crossArg, boolean col, int partNumber, int depth) {
        // Moves one header level to the other axis and returns [col, partNumber, depth, removal
        // record] for undoPivotHeader2.
        JetUUniverse uu = crossArg.getUniverse();

        JetRptCTCrossTab crosstab = crossArg.getCrosstab();

        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector colpartInfo_v = info.getColumnFldInfos();
        Vector rowpartInfo_v = info.getRowFldInfos();

        CTHdFldInfo fld = null;
        if (col)
            fld = (CTHdFldInfo) colpartInfo_v.get(partNumber);
        else
            fld = (CTHdFldInfo) rowpartInfo_v.get(partNumber);

        // The field info's axis flag is flipped before the insert, so the new header DB field is
        // created on the other axis.
        boolean type = fld.get_isXheader();
        fld.set_isXheader(!type);

        Vector temp = null;

        // The level is removed from its old axis first; the record keeps the removed objects and
        // their formats.
        try {
            temp = removeHeaderLevel(crossArg, col, partNumber);
        } catch (ConditionException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        // The same field info is inserted on the other axis at depth.
        Vector v = insertHeaderLevel(crossArg, !col, fld, depth);

        // change format
        copyConditionalFormats(uu, v, temp, col);

        // Links and formats are reconciled after the formats were copied from the removed objects.
        processLinks(uu, crosstab);

        convertConditionalFormats(uu, crosstab);

        Vector result = new Vector(4);

        result.add(Boolean.valueOf(col));
        result.add(Integer.valueOf(partNumber));
        result.add(Integer.valueOf(depth));
        result.add(temp);

        return result;
    }

    private void copyConditionalFormats(JetUUniverse uu, Vector v, Vector temp, boolean col) {
        // Copies properties and conditional formats from the objects removed in a pivot onto the
        // new ones. Cells match on summary index and on depth across axes, DB fields, titles and
        // total texts take the first removed object of their kind, and labels take every removed
        // label with the same index.
        ConditionalFormattingLogic cflogic = ObjectLogicFactory.getConditionalFormattingLogic();

        // pairs of (old field, its conditional formatting)
        Vector prop_v = (Vector) temp.get(0);
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField des_field = (JetRptCTAggField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);

                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTAggField) {
                        JetRptCTAggField f = (JetRptCTAggField) obj_temp;
                        if (des_field.index.get() == f.index.get()) {
                            // The new cell's depth on its axis must equal the old cell's depth on
                            // the other axis; with col true the new column depth must equal the
                            // old row depth, and the other way round for false.
                            if (col) {
                                if (des_field.xdepth.get() != f.ydepth.get())
                                    continue;
                            } else {
                                if (des_field.ydepth.get() != f.xdepth.get())
                                    continue;
                            }

                            if (rpt instanceof JetRptReport) {
                                ObjectLogicFactory.getViewLogic()
                                        .removeViewComponent((JetRptReport) rpt, des_field, true);
                            }

                            // The view component is removed, then the listed properties are copied
                            // from the old object.
                            checkCoordinateValid(f.getProperties(), des_field, childPropertyNames(des_field));

                            Vector cond_v = (Vector) prop_v.get(k + 1);
                            if (cond_v != null && cond_v.size() > 0) {
                                try {
                                    cflogic.setConditionalFormatting(uu, des_field, cond_v);
                                } catch (ConditionException e) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, e);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField des_field = (JetRptCTHdDBField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);

                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField f = (JetRptCTHdDBField) obj_temp;

                        if (rpt instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic()
                                    .removeViewComponent((JetRptReport) rpt, des_field, true);
                        }

                        checkCoordinateValid(f.getProperties(), des_field, childPropertyNames(des_field));

                        Vector cond_v = (Vector) prop_v.get(k + 1);
                        if (cond_v != null && cond_v.size() > 0) {
                            try {
                                cflogic.setConditionalFormatting(uu, des_field, cond_v);
                            } catch (ConditionException e) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, e);
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField des_field = (JetRptCTHdDBTitleField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);
                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTHdDBTitleField) {
                        JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) obj_temp;

                        if (rpt instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic()
                                    .removeViewComponent((JetRptReport) rpt, des_field, true);
                        }

                        checkCoordinateValid(f.getProperties(), des_field, childPropertyNames(des_field));
                        break;
                    }
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField des_field = (JetRptCTHdLabelField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);

                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField f = (JetRptCTHdLabelField) obj_temp;
                        if (des_field.index.get() == f.index.get()) {
                            if (rpt instanceof JetRptReport) {
                                ObjectLogicFactory.getViewLogic()
                                        .removeViewComponent((JetRptReport) rpt, des_field, true);
                            }
                            checkCoordinateValid(f.getProperties(), des_field, childPropertyNames(des_field));
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField des_field = (JetRptCTHdTextField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);

                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTHdTextField) {
                        if (obj_temp instanceof JetRptCTHdLabelField || obj_temp instanceof JetRptCTHdDBTitleField)
                            continue;

                        JetRptCTHdTextField f = (JetRptCTHdTextField) obj_temp;

                        if (rpt instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic()
                                    .removeViewComponent((JetRptReport) rpt, des_field, true);
                        }

                        checkCoordinateValid(f.getProperties(), des_field, childPropertyNames(des_field));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void undoPivotHeader2(CrosstabEditInfo crossArg, Vector v) {
        // The level inserted on the other axis is removed, then the old level is restored on its
        // original axis at partNumber.
        boolean col = ((Boolean) v.get(0)).booleanValue();
        int partNumber = ((Integer) v.get(1)).intValue();
        int depth = ((Integer) v.get(2)).intValue();
        Vector temp = (Vector) v.get(3);

        removeHeaderLevelQuietly(crossArg, !col, depth);

        restoreHeaderLevel(crossArg, col, partNumber, temp);
    }

    /**
     * Moves the header DB field at oldDepth to newDepth on one axis and shifts the fields between
     * them. The result holds [oldDepth, newDepth, col, remapped formats]; the depths are recorded
     * before clamping.
     */
    private Vector formatCrosstab(CrosstabEditInfo crossArg, boolean col, int oldDepth, int newDepth) {
        JetUUniverse uu = crossArg.getUniverse();

        JetRptCTCrossTab crosstab = crossArg.getCrosstab();

        Vector result = new Vector(3);
        result.add(Integer.valueOf(oldDepth));
        result.add(Integer.valueOf(newDepth));
        result.add(Boolean.valueOf(col));
        result.add(new Vector(0));

        if (newDepth == oldDepth) {
            return result;
        }

        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector colpartInfo_v = info.getColumnFldInfos();
        Vector rowpartInfo_v = info.getRowFldInfos();

        Vector children = crosstab.getChildren();

        int maxDepth = 0;

        if (col) {
            maxDepth = colpartInfo_v.size();
        } else {
            maxDepth = rowpartInfo_v.size();
        }

        // Both depths are clamped to the last level; if they become equal the move stops.
        if (oldDepth >= maxDepth) {
            oldDepth = maxDepth - 1;
        }
        if (newDepth >= maxDepth) {
            newDepth = maxDepth - 1;
        }

        if (newDepth == oldDepth) {
            return result;
        }

        // update children depth.
        JetRptCTHdDBField f_to_temp = null;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField hd_db = (JetRptCTHdDBField) obj;
                if (hd_db.isXheader.get() == col) {
                    int t_depth = hd_db.depth.get();
                    if (t_depth == oldDepth) {
                        f_to_temp = hd_db;
                        hd_db.depth.set(newDepth);
                        continue;
                    }

                    if (hd_db == f_to_temp) {
                        continue;
                    }

                    // Moving up shifts the fields in [newDepth, oldDepth) down one level; moving
                    // down shifts those in (oldDepth, newDepth] up. Example: depths 0 to 3, moving
                    // 3 to 1: 3 becomes 1, 1 becomes 2, 2 becomes 3. Only DB fields move.
                    if (oldDepth > newDepth) {
                        if (t_depth >= newDepth && t_depth < oldDepth) {
                            hd_db.depth.set(t_depth + 1);
                        }
                    } else {
                        if (t_depth > oldDepth && t_depth <= newDepth) {
                            hd_db.depth.set(t_depth - 1);
                        }
                    }
                }
            }
        }

        // Formats referring to names that changed are rewritten; the old ones are kept in the
        // result.
        result.set(3, remapConditionalFormats(uu, crosstab));

        return result;
    }

    private void restoreHeaderMove(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        // Reverses a move by swapping the saved depths, then reinstalls the saved formats.
        JetUUniverse universe = crosstabEditInfo.getUniverse();

        int targetIndex = ((Integer) formatInfo.get(0)).intValue();
        int originalIndex = ((Integer) formatInfo.get(1)).intValue();
        boolean isCol = ((Boolean) formatInfo.get(2)).booleanValue();

        // pairs of (formatable, conditional formatting) entries
        Vector formatatbles = (Vector) formatInfo.get(3);

        ConditionalFormattingLogic formattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        // oldDepth and newDepth from the move record are passed swapped, so the field goes back to
        // where it started.
        formatCrosstab(crosstabEditInfo, isCol, originalIndex, targetIndex);

        ConditionalFormatable formatable;
        for (int i = 0; i < formatatbles.size(); i += 2) {
            Object obj = formatatbles.get(i);

            if (obj instanceof ConditionalFormatable) {
                formatable = (ConditionalFormatable) obj;
                Vector toRemove = (Vector) formatatbles.get(i + 1);
                try {
                    formattingLogic.setConditionalFormatting(universe, formatable, toRemove);
                } catch (ConditionException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }
            }
        }

    }

    public Vector moveRow2(CrosstabEditInfo crosstabEditInfo, int targetIndex, int originalIndex) {
        // targetIndex is passed as the old depth and originalIndex as the new one.
        return formatCrosstab(crosstabEditInfo, false, targetIndex, originalIndex);
    }

    public Vector moveColumn2(CrosstabEditInfo crosstabEditInfo, int targetIndex, int originalIndex) {
        // The same move on the column axis.
        return formatCrosstab(crosstabEditInfo, true, targetIndex, originalIndex);
    }

    public void undoMoveRow2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        // Undoes moveRow2 from its record.
        restoreHeaderMove(crosstabEditInfo, formatInfo);
    }

    public void undoMoveColumn2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        // Undoes moveColumn2 from its record.
        restoreHeaderMove(crosstabEditInfo, formatInfo);
    }

    /**
     * Width of the depth-0 label for the summary index, or 4800 when none exists.
     */
    private int labelWidth(JetRptCTCrossTab ct, int index) {
        Vector child = ct.getChildren();
        JetRptCTHdLabelField selected = null;
        int width = 4800;
        for (int i = 0; i < child.size(); i++) {
            Object comp = child.get(i);

            if (comp instanceof JetRptCTHdLabelField &&
                    ((JetRptCTHdLabelField) comp).depth.intValue() == 0 &&
                    ((JetRptCTHdLabelField) comp).index.intValue() == index) {
                selected = (JetRptCTHdLabelField) comp;
                break;
            }
        }
        if (selected != null) {
            width = selected.width.getUnit();
        }
        return width;
    }

    /**
     * Height of the depth-0 label for the summary index, or 1037 when none exists.
     */
    private int labelHeight(JetRptCTCrossTab ct, int index) {
        Vector child = ct.getChildren();
        JetRptCTHdLabelField selected = null;
        int height = 1037;
        for (int i = 0; i < child.size(); i++) {
            Object comp = child.get(i);

            if (comp instanceof JetRptCTHdLabelField &&
                    ((JetRptCTHdLabelField) comp).depth.intValue() == 0 &&
                    ((JetRptCTHdLabelField) comp).index.intValue() == index) {
                selected = (JetRptCTHdLabelField) comp;
                break;
            }
        }
        if (selected != null) {
            height = selected.height.getUnit();
        }
        return height;
    }

    /**
     * Swaps the crosstab's axes. Header DB, title and total text fields flip their axis, cells
     * swap column and row depths, and labels stay on the layout axis. When the field counts differ
     * and labels exist, labels are added or removed so the layout axis has one label per depth.
     * Returns [true, added labels], [false, removed labels] or an empty vector.
     */
    public Vector rotateCrosstab2(CrosstabEditInfo crosstabEditInfo) {
        JetUUniverse universe = crosstabEditInfo.getUniverse();
        JetRptCTCrossTab crosstab = crosstabEditInfo.getCrosstab();
        CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector summaryFields = crosstableInfo.getSummaryFldInfos();
        Vector columnFields = crosstableInfo.getColumnFldInfos();
        Vector rowFields = crosstableInfo.getRowFldInfos();
        boolean isHorizontal = crosstableInfo.isHorizontal();

        Vector components = crosstab.getChildren();
        int rowSize = rowFields.size();
        int colSize = columnFields.size();
        Vector insert = new Vector(0);
        Vector delete = new Vector(0);

        boolean hasLabel = false;
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof JetRptCTHdLabelField) {
                hasLabel = true;
                break;
            }
        }

        // Labels are added for the extra depths. Example: horizontal, three row fields and one
        // column field: two levels are missing, so each summary gets labels at depths 3 and 2.
        if (rowSize != colSize && hasLabel) {
            if (isHorizontal) {
                if (rowSize > colSize) {
                    int emptyCount = rowSize - colSize;
                    int curDepth = rowSize;
                    for (int i = 0; i < emptyCount; i++) {
                        for (int j = 0; j < summaryFields.size(); j++) {
                            JetRptCTHdLabelField lbl =
                                    createHeaderLabelField(curDepth, true, j, ((CTSumFldInfo) summaryFields.get(j)).get_label());
                            lbl.height.setUnitValue(labelHeight(crosstab, j));
                            lbl.width.setUnitValue(4800);
                            insert.add(lbl);
                        }
                        curDepth--;
                    }
                }
            } else {
                if (colSize > rowSize) {
                    int emptyCount = colSize - rowSize;
                    int curDepth = colSize;
                    for (int i = 0; i < emptyCount; i++) {
                        for (int j = 0; j < summaryFields.size(); j++) {
                            JetRptCTHdLabelField lbl =
                                    createHeaderLabelField(curDepth, false, j, ((CTSumFldInfo) summaryFields.get(j)).get_label());
                            lbl.height.setUnitValue(1037);
                            lbl.width.setUnitValue(labelWidth(crosstab, j));
                            insert.add(lbl);
                        }
                        curDepth--;
                    }
                }
            }
        }

        // New labels are added only after this loop, so the swap does not touch them.
        for (int i = 0; i < components.size(); i++) {
            Object comp = components.get(i);

            // A DB field that becomes column-axis gets the default height, and one that becomes
            // row-axis the default width.
            if (comp instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField dbField = (JetRptCTHdDBField) comp;
                dbField.isXheader.set(!dbField.isXheader.get());

                if (dbField.isXheader.get()) {
                    dbField.height.setUnitValue(1037);
                } else {
                    dbField.width.setUnitValue(4800);
                }
            } else if (comp instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField dbField = (JetRptCTHdDBTitleField) comp;
                dbField.isXheader.set(!dbField.isXheader.get());
            } else if (comp instanceof JetRptCTHdLabelField) {
                // Labels removed: in a horizontal layout those at depths above the row count and
                // up to the column count when the column count is larger; in a vertical layout the
                // opposite.
                JetRptCTHdLabelField label = (JetRptCTHdLabelField) comp;

                if (rowSize != colSize) {
                    if (isHorizontal) {
                        if (colSize > rowSize) {
                            int emptyCount = colSize - rowSize;
                            int curDepth = colSize;
                            if (label.depth.get() <= curDepth && label.depth.get() > curDepth - emptyCount) {
                                delete.add(label);
                            }
                        }
                    } else {
                        if (rowSize > colSize) {
                            int emptyCount = rowSize - colSize;
                            int curDepth = rowSize;
                            if (label.depth.get() <= curDepth && label.depth.get() > curDepth - emptyCount) {
                                delete.add(label);
                            }
                        }
                    }
                }
            } else if (comp instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField txtField = (JetRptCTHdTextField) comp;
                txtField.isXheader.set(!txtField.isXheader.get());
            } else if (comp instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) comp;
                int temp = aggField.xdepth.get();
                aggField.xdepth.set(aggField.ydepth.get());
                aggField.ydepth.set(temp);
            }
        }

        Vector formatInfo = new Vector(0);
        BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();

        if (insert.size() > 0) {
            for (int i = 0; i < insert.size(); i++) {
                componentLogic.add(crosstab, (JetObject) insert.get(i));
            }

            applyStyle(crosstab, insert, crosstab.styleList.get());
            formatInfo.add(Boolean.valueOf(true));
            formatInfo.add(insert);
        } else if (delete.size() > 0) {
            for (int i = 0; i < delete.size(); i++) {
                componentLogic.remove((JetObject) delete.get(i));
            }
            formatInfo.add(Boolean.valueOf(false));
            formatInfo.add(delete);
        }

        // Geometry is rebuilt with a second constructor flag only when the field counts differ.
        if (rowSize != colSize) {
            CrosstableGeometryState state = new CrosstableGeometryState(crosstab, true);
            applyGeometry(crosstab, state);
        }

        processLinks(universe, crosstab);
        convertConditionalFormats(universe, crosstab);

        return formatInfo;
    }

    /**
     * Rotates again to undo. After added labels, a second rotation is run. After removed labels,
     * the labels that rotation adds are removed and the saved ones are added back. An empty record
     * also rotates again.
     */
    public void undoRotateCrosstab2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        if (formatInfo.size() == 0) {
            rotateCrosstab2(crosstabEditInfo);
            return;
        }

        boolean isRotate = ((Boolean) formatInfo.get(0)).booleanValue();
        Vector info = (Vector) formatInfo.get(1);

        if (isRotate) {
            rotateCrosstab2(crosstabEditInfo);
        } else {
            formatInfo = rotateCrosstab2(crosstabEditInfo);
            Vector removed = (Vector) formatInfo.get(1);

            BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
            for (int i = 0; i < removed.size(); i++) {
                componentLogic.remove((JetRptCTHdLabelField) removed.get(i));
            }

            for (int i = 0; i < info.size(); i++) {
                JetRptCTHdLabelField label = (JetRptCTHdLabelField) info.get(i);
                componentLogic.add(crosstabEditInfo.getCrosstab(), label);
            }
        }
    }

    /**
     * Returns the SQL type of a cell's value for a field name. For a non-plain data set, a measure
     * keeps its own type; otherwise the type goes through the aggregation function of the cell's
     * summary info.
     */
    public int getAggFieldSqlType(JetUUniverse universe, JetRptCTAggField aggField, IReport report, String fieldName) {
        DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
        int index = aggField.index.get();
        JetRptCTAggInfo aggInfo = findAggInfo((JetRptCTCrossTab) aggField.getParent(), index);
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) aggField.getParent());
        int resourceType = dataSet.getDataResourceType();

        if (resourceType != 0) {
            Scope scope = new Scope(report, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), resourceType);
            BLNode node = scope.getBLNodeByQualifiedDisplayName(fieldName);
            int sqlType = dataSetLogic.getDataSqlType(universe, report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                    dataSet.getBlName(), resourceType, fieldName, true);

            if (node instanceof MeasureInfo) {
                return sqlType;
            }
            return dataSetLogic.getFuncSqlType(aggInfo.aggFunc.get(), sqlType);
        } else {
            int sqlType = dataSetLogic.getDataSqlType(universe, report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                    dataSet.getBlName(), resourceType, fieldName, false);

            return dataSetLogic.getFuncSqlType(aggInfo.aggFunc.get(), sqlType);
        }
    }

    /**
     * Returns the aggregation info with this index, or null.
     */
    private JetRptCTAggInfo findAggInfo(JetRptCTCrossTab ct, int index) {
        Vector items = ct.getChildren();
        for (int i = 0; i < items.size(); i++) {
            Object comp = items.get(i);

            if (comp instanceof JetRptCTAggInfo) {
                JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) comp;

                if (aggInfo.index.get() == index) {
                    return aggInfo;
                }
            }
        }

        return null;
    }

    /**
     * Field info of the crosstab's title object, or null when there is no title.
     */
    public DisplayFieldInfo getComponentTitleInfo(JetRptCTCrossTab reportComponent) {
        JetRptTitleTextField titleField = reportComponent.getTitleObject();
        if (titleField != null) {
            return ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(titleField, null, null);
        }
        return null;
    }

    public CrosstableInfo getCrosstableInfo(JetRptCTCrossTab reportComponent) {
        return CrosstableInfo.getCrosstableInfo(reportComponent);
    }

    /**
     * Wraps the crosstab's info and adds the title object's field info.
     */
    public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab reportComponent) {
        CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(reportComponent);
        TransferCTInfo transferCTInfo = new TransferCTInfo(crosstableInfo);
        transferCTInfo.setTitleObjInfo(getComponentTitleInfo(reportComponent));
        return transferCTInfo;
    }

    /**
     * Returns the header DB fields on each axis whose depth is below the cell's depth there.
     * Example: a cell at column depth 2 and row depth 1 gives the column headers at depths 0 and 1
     * and the row header at depth 0.
     */
    public Vector getOutLevelDimention(JetRptCTCrossTab ctCrossTab, JetRptCTAggField aggf) {
        Vector vec = new Vector();
        int aggxDepth = aggf.xdepth.get();
        int aggyDepth = aggf.ydepth.get();

        Vector items = ctCrossTab.getChildren();
        JetRptCTHdDBField dbf = null;
        Object item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item instanceof JetRptCTHdDBField) {
                dbf = (JetRptCTHdDBField) item;
                if (dbf.isXheader.get()) {
                    if (dbf.depth.get() < aggxDepth) {
                        vec.add(dbf);
                    }
                } else if (dbf.depth.get() < aggyDepth) {
                    vec.add(dbf);
                }
            }
        }
        return vec;
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, String name, String expression)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        // Row formula with use type 1 and no header lists.
        return addCTFormula(ctEditInfo, (Vector) null, (Vector) null, false, name, expression, 1);
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, boolean isColumn, String name,
                                              String expression, int useType)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        // No header lists; isColumn and useType as given.
        return addCTFormula(ctEditInfo, null, null, isColumn, name, expression, useType);
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, DataSet dataSet,
                                              String name, String expression)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        // Use type 1 and isColumn false; the data set argument is not used.
        return addCTFormula(ctEditInfo, showXheader, showYheader, false, name, expression, 1);
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, boolean isColumn, String name,
                                              String expression, int useType)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        // Adds a named crosstab formula to the measure set and compiles all formulas. The measure
        // set is created when missing; otherwise a formula with the same name throws. The name is
        // checked before it is qualified in BL scopes.
        DCScope scope = createScope(ctEditInfo);
        JetRptFlyFormulaMeasureSet measureSet = scope.getFlyFormulaMeasureSet();

        if (measureSet == null) {
            measureSet = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(),
                    scope.getBVName(), scope.getScopeType());
            measureSet.setEditable();
            scope.addFlyFormulaMeasureSet(measureSet);
        } else {
            if (scope.isBL()) {
                Object node = measureSet.getBLNodeByQualifiedDisplayName(name);
                if (node != null) {
                    throw new DisplayNameAlreadyExistsException(name);
                }
            } else {
                Object existing = measureSet.getDyanmicFormulaByDisplayName(name);
                if (existing != null) {
                    throw new DisplayNameAlreadyExistsException(name);
                }
            }
        }

        CrosstabFormulaCompiler cmp = new CrosstabFormulaCompiler(scope, ctEditInfo.getResourceStore());

        if (scope.isBL()) {
            name = scope.getQualifiedDisplayName(name);
        }

        // The syntax check can throw before the formula is added; a measure set created above
        // stays in place.
        cmp.checkExpressionSyntax(name, expression, useType, showXheader, showYheader, true, true);

        JetRptAbstractFormula formula = null;

        // A BL scope gets a fly formula with its use type; a plain one gets a crosstab formula.
        if (scope.isBL()) {
            formula = new JetRptFlyFormula(isColumn, name, expression, expression, useType);
        } else {
            formula = new JetRptCTFormula(isColumn, name, expression, expression);
        }

        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        logic.add(measureSet, formula);

        cmp.compileCTFormulas(showXheader, showYheader);
        return formula;
    }

    private boolean validateHeaderNames(JetRptCTCrossTab ctCrossTab, Vector cols, Vector errors, Vector xheaders, Vector yheaders) {
        // With both lists null, the column names of header DB fields are collected per axis,
        // without duplicates; when only one list is null nothing is collected.
        if (xheaders == null && yheaders == null) {
            xheaders = new Vector();
            yheaders = new Vector();
            Vector items = ctCrossTab.getChildren();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.elementAt(i);

                if (item instanceof JetRptCTHdDBField) {
                    JetRptCTHdDBField dbf = (JetRptCTHdDBField) item;
                    boolean isX = dbf.isXheader.get();
                    String colname = ((JetString) dbf.nameToProperty("ColumnName")).toUnitString();
                    int depth = dbf.depth.get();

                    if (isX) {
                        if (!xheaders.contains(colname)) {
                            xheaders.add(colname);
                        }
                    } else {
                        if (!yheaders.contains(colname)) {
                            yheaders.add(colname);
                        }
                    }
                }
            }
        }

        return allNamesInHeaders(cols, xheaders, yheaders, errors);
    }

    /**
     * Each name must match an x or y header name case-insensitively. The first failing name adds a
     * message to errors and returns false. A null name list gives true.
     */
    private boolean allNamesInHeaders(Vector colNames, Vector xheaders, Vector yheaders, Vector errors) {
        String colname = null;
        if (colNames != null) {
            for (int i = 0; i < colNames.size(); i++) {
                boolean valid = false;
                colname = (String) colNames.get(i);

                for (int j = 0; (xheaders != null) && j < xheaders.size(); j++) {
                    String got = (String) xheaders.get(j);
                    if (colname.equalsIgnoreCase(got)) {
                        valid = true;
                        break;
                    }
                }

                if (valid == false) {
                    for (int j = 0; (yheaders != null) && j < yheaders.size(); j++) {
                        String got = (String) yheaders.get(j);
                        if (colname.equalsIgnoreCase(got)) {
                            valid = true;
                            break;
                        }
                    }
                }

                if (valid == false) {
                    errors.add("Invalid group/dimension " + colname + "  has been referenced in this CTF.");
                    return false;
                }
            }
        }
        return true;
    }

    private String nameBeforeColon(String colname) {
        int index = colname.indexOf(':');
        String check = null;
        if (index > 0) {
            check = colname.substring(0, index);
        } else {
            check = colname;
        }
        return check;
    }

    /**
     * True when every dimension used by the formula's type-2 measure expressions names a header of
     * the crosstab; false when no formula has this name.
     */
    public boolean checkCTFormulaAvailable(CrosstabEditInfo ctEditInfo, String formulaName) {
        JetRptAbstractFormula ctFormula = getCTFormula(ctEditInfo, formulaName);
        if (ctFormula == null) {
            return false;
        }
        Vector vec = ctFormula.getJetUFormula().formulainfo.refMeasureExpression;
        Vector allcols = new Vector();
        String colname = null;
        for (int i = 0; i < vec.size(); i++) {
            colname = null;
            MeasureExpression me = (MeasureExpression) vec.get(i);

            if (me.getMeasureType() == 2) {
                Vector coll = me.getDimensionCollection();
                if (coll != null) {
                    Dimension dm = null;
                    for (int j = 0; j < coll.size(); j++) {
                        dm = (Dimension) coll.get(j);
                        colname = dm.name();
                        if (!allcols.contains(colname)) {
                            allcols.add(colname);
                        }
                    }
                }
            }
        }
        Vector errors = new Vector();
        return checkCoordinateValid(ctEditInfo.getCrosstab(), allcols, errors, null, null);
    }

    /**
     * Public form of the header name check.
     */
    public boolean checkCoordinateValid(JetRptCTCrossTab ctCrossTab, Vector cols, Vector errors, Vector xheaders, Vector yheaders) {
        return validateHeaderNames(ctCrossTab, cols, errors, xheaders, yheaders);
    }

    /**
     * Checks a formula's syntax in the crosstab's scope without adding it.
     */
    public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo ctEditInfo, String name, String expression, boolean buildRefCol)
            throws ParseFormulaFailedException {
        DCScope scope = createScope(ctEditInfo);
        return new CrosstabFormulaCompiler(scope, ctEditInfo.getResourceStore())
                .checkCTFormulaSyntax(name, expression, true, buildRefCol);
    }

    /**
     * Checks syntax with header lists; the data set argument is not used.
     */
    public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, DataSet dataSet,
                                              String name, String expression, boolean buildRefCol) throws ParseFormulaFailedException {
        DCScope scope = createScope(ctEditInfo);
        return new CrosstabFormulaCompiler(scope, ctEditInfo.getResourceStore())
                .checkCTFormulaSyntax(name, expression, showXheader, showYheader, true, buildRefCol);
    }

	@Override
	public void deleteCTFormula(CrosstabEditInfo  ctInfo, String old_displayName)
	{
		// Removes a named formula and recompiles the rest. Nothing happens when the measure set or
		// the formula is missing. BL scopes look up the qualified name.
		DCScope dcs = createScope(ctInfo);
		
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = dcs.getFlyFormulaMeasureSet();
		if(flyFormulaMeasureSet == null)
		{
			return;
		}

		JetRptAbstractFormula formula = null;
		if(dcs.isBL())
		{
			formula = flyFormulaMeasureSet.getFlyFormulaByQualifiedDisplayName(dcs.getQualifiedDisplayName(old_displayName));
		}
		else
		{
			formula = flyFormulaMeasureSet.getDyanmicFormulaByDisplayName(old_displayName);
		}

        if (formula != null) {	
        	ObjectLogicFactory.getBasicComponentLogic().remove(formula);
            CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctInfo.getResourceStore());
        	compiler.compileCTFormulas();        
        }
	}

	/**
		Builds the formula scope of the crosstab, using the query info of its dataset when there is one.
	 */
	private DCScope createScope(CrosstabEditInfo ctInfo)
	{
		// A data set with query info gives a scope built from the report, query info and crosstab;
		// otherwise the scope is built from the crosstab alone.
		JetRptCTCrossTab ct = ctInfo.getCrosstab();

		DCScope dcs = null;
        QueryInfo qi = ctInfo.getDataset() == null ? null : ctInfo.getDataset().getQueryInfo();
        if(qi != null) 
        {
        	
        	dcs = new DCScope(ctInfo.getUniverse(),basicComponentLogic.getIReportOf(ct), qi, ct);
        }
        else
        {
        	dcs = new DCScope(ctInfo.getUniverse(),ct);
        }
        
        return dcs;
	}

	@Override
	public JetRptAbstractFormula  getCTFormula(CrosstabEditInfo ctInfo, String displayName)
	{
		// Only the first measure set child is searched. Names match case-insensitively: the
		// qualified display name for data sets of resource type 2, the plain name otherwise.
		JetRptCTCrossTab ct = ctInfo.getCrosstab();
		Vector ctChildren = ct.getChildren ();
		DataSet dataset = ctInfo.getDataset();
		boolean isBBL = dataset!=null&&dataset.getDataResourceType()==2;
		for (int i = 0; i < ctChildren.size (); i++) {
		    Object obj = ctChildren.get (i);		    
		    if(obj instanceof JetRptFlyFormulaMeasureSet) {
		        JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
                Vector formulas = flyFormulaMeasureSet.getChildren ();
                for (int j = 0; j < formulas.size (); j++) {
                    Object f = formulas.get (j);
                    if (f instanceof JetRptAbstractFormula) {
                        JetRptAbstractFormula formula = (JetRptAbstractFormula) f;
                        if (isBBL) {
                            if(((JetRptFlyFormula) formula).getQualifyDisplayName().equalsIgnoreCase(displayName))
                                return formula;
                        }
                        else {
                            if(formula.getName().equalsIgnoreCase(displayName))
                                return formula;
                        }
                    }
                }
                return null;
            }		    
		}
		return null;
	}

	@Override
	public JetRptFlyFormulaClass getCTFormulaClass(CrosstabEditInfo ctInfo) {
        // Returns the first formula class in the first measure set, or null.
        JetRptCTCrossTab ct = ctInfo.getCrosstab();
        Vector ctChildren = ct.getChildren ();
        for (int i = 0; i < ctChildren.size (); i++) {
            Object obj = ctChildren.get (i);            
            if(obj instanceof JetRptFlyFormulaMeasureSet) {
                JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
                Vector formulas = flyFormulaMeasureSet.getChildren ();
                for (int j = 0; j < formulas.size (); j++) {
                    Object f = formulas.get (j);
                    if (f instanceof JetRptFlyFormulaClass) {
                        return (JetRptFlyFormulaClass) f;
                    }
                }
                return null;
            }           
        }
        return null;
    }

	/**
	 * change fly formula
	 */
	@Override
	public JetRptAbstractFormula  modifyCTFormula(CrosstabEditInfo ctInfo, String displayName,String newExpression)throws ParseFormulaFailedException, UseTypeNotValidateException
	{
	    // Uses role type 1.
	    return modifyCTFormula(ctInfo,displayName,newExpression,1);
	}

	/**
	 * change fly formula
	 */
	@Override
	public JetRptAbstractFormula  modifyCTFormula(CrosstabEditInfo ctInfo, String displayName, String myExpression, int usageType)throws ParseFormulaFailedException, UseTypeNotValidateException
	{
        // Changes a formula's expression, and in BL scopes its role type, then recompiles. Returns
        // the formula, or null when not found.
        DCScope dcs = createScope(ctInfo);
        JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = dcs.getFlyFormulaMeasureSet();
		
        JetRptAbstractFormula od = null;
        if(dcs.isBL())
        {
        	displayName = dcs.getQualifiedDisplayName(displayName);
        	od =  flyFormulaMeasureSet.getFlyFormulaByQualifiedDisplayName(displayName);
        }
        else
        {
        	od =  flyFormulaMeasureSet.getDyanmicFormulaByDisplayName(displayName);
        }
		
        if (od != null) {
            String od_expression = od.getFormulaExpression ();
            int od_roleType = 1;
            if(dcs.isBL())
            {
            	od_roleType = ((JetRptFlyFormula)od).getRoleType();
            }
            
            
            // Nothing changes unless the expression or the BL role type differs. The syntax check
            // runs before the change, so a failing expression leaves the formula as it was.
            if ( (! od_expression.equals (myExpression))||(dcs.isBL()&&od_roleType != usageType)) {
            	CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctInfo.getResourceStore());                
            	compiler.checkExpressionSyntax(displayName, myExpression, usageType, true, true);
                
                od.modify (myExpression, myExpression);
                if(dcs.isBL())
                {
                	((JetRptFlyFormula)od).setRoleType(usageType);
                }
                compiler.compileCTFormulas();         
                if(JRLog.isTrace(6))
    				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, expression or displayName or roleType(BL) or all CHANGED");
            }
		}//endif
		return od;
     }

	@Override
	public JetRptAbstractFormula renameCTFormula(CrosstabEditInfo ctEditInfo,String oldDisplayName,String newDisplayName)throws DisplayNameAlreadyExistsException {
	    // Renames and recompiles only when the old name exists and the new one is free. Names
	    // match case-insensitively, so a case-only change finds the same formula and nothing
	    // happens. Returns the old formula or null.
	    JetRptAbstractFormula oldFormula = getCTFormula(ctEditInfo, oldDisplayName);
	    JetRptAbstractFormula newFormula = getCTFormula(ctEditInfo, newDisplayName);
	    if (oldFormula != null&&newFormula==null) {
	        //to modify crosstabFormula from oldDisplayName to newDisplayName
	        if(!oldDisplayName.equalsIgnoreCase(newDisplayName))
	            oldFormula.rename (newDisplayName);
	        DCScope dcs = createScope(ctEditInfo);                
	        CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctEditInfo.getResourceStore());
	        compiler.compileCTFormulas();	   	
	    }
	    return oldFormula;

	}

	/**
	 * Always reports the crosstab formula as available.
	 * @param crosstabObj JetRptCTCrossTab
	 * @param crosstabinfo CrosstableInfo
	 * @param ctFD String
	 * @return boolean
	 */
	@Override
	public boolean checkCTFormulaAvailable(JetRptCTCrossTab crosstabObj, CrosstableInfo crosstabinfo,
	        String ctFD){
	    return true;
	}

	@Override
	public boolean isCTFormulaExists(CrosstabEditInfo ctInfo,String displayName) {
	    return getCTFormula(ctInfo,displayName)==null?false:true;
	}

	@Override
	public List getAllCTFormula(CrosstabEditInfo ctInfo) {
	    // Non-anonymous formulas of the first measure set only.
	    JetRptCTCrossTab ct = ctInfo.getCrosstab();
	    Vector dataFormulas = new Vector() ;
	    
	    Vector children = ct.getChildren();
	    for (int i = 0; i < children.size(); i++) {
	        Object object = children.get(i);
	        if (object instanceof JetRptFlyFormulaMeasureSet) {
	            JetRptFlyFormulaMeasureSet fms = (JetRptFlyFormulaMeasureSet)object;
	            Vector  formulas = fms.getChildren();
	            for (int j = 0; j < formulas.size(); j++) {
	                Object formula = formulas.get(j);
	                //must be JetRptAbstractFormula
	                if (formula instanceof JetRptAbstractFormula) {		                		                		                    
	                    JetRptAbstractFormula atf = (JetRptAbstractFormula) formula;
	                    if(!atf.isAnonymousFormula()) {
	                        dataFormulas.add(atf);
	                    }
	                }
	            }	                
	            break;
	        }
	    }	        
	    return dataFormulas;
	}

	@Override
	public List getUsedCTFormulaNames(JetRptCTCrossTab ctView) {
		// Returns formula names used by fields under the crosstab, which may contain duplicates.
		Vector usedCTFormulaNames = new Vector();

		TreeIterater iter = new TreeIterater(ctView,false);
        JetObject obj;
        while ((obj = (JetObject) iter.next()) != null) 
        {	        		        	
        	// A DB field property marked changed by other or by BL with type 1 contributes its
        	// name: changeByObject when changed by other, else changeByBL.
        	if(obj instanceof JetRptDBField)
        	{
        		JetRptDBField dbField = (JetRptDBField)obj;
        		Hashtable ht = dbField.getProperties();
        		if(ht != null)
        		{
    			    Enumeration e = ht.keys();
    			    while(e.hasMoreElements())
    			    {
    			    	JetProperty p = (JetProperty)ht.get(e.nextElement());
    			    	if(p != null &&(p.isChangeByOther() || p.isChangeByBL()))
    	    			{	    				
    	    		        if(p.getChangeByOtherType() == 1 
    	    		        	|| p.getChangeByBLType() == 1)
    	    		        {
    	    		        	if(p.isChangeByOther())
	    		        		{
    	    		        		usedCTFormulaNames.add(p.getChangeByObject());
	    		        		}
    	    		        	else
    	    		        	{
    	    		        		usedCTFormulaNames.add(p.getChangeByBL());
    	    		        	}
    	    		        }
    	        		}
    				}
        		}
			}
        	// Cells with use type 2 contribute their formula name.
        	if(obj instanceof JetRptCTAggField)
            {
            	JetRptCTAggField agg = (JetRptCTAggField)obj;
            	if(agg.getUseTypeValue() == 2)
            	{
            		usedCTFormulaNames.add(agg.getUsedCTFName());
            	}
            }			
        }
		
        return usedCTFormulaNames;
	}

	/**
	 * Removes the current condition expression of the conditional link item.
	 */
	private void removeLinkCondition(ConditionalLinkValue.CLinkItem link) {
		// The item's current filter expression is removed from the component tree.
		JetFilterExpression conditionJExp = ((JetRptConditionalLinkItem)link).getConditionJExp();
		ObjectLogicFactory.getBasicComponentLogic().remove(conditionJExp);
	}

	/**
	 * Updates the simple and conditional links of the crosstab's children to fit its current fields.
	 */
	public void processLinks(JetUUniverse uProject, JetRptCTCrossTab ctView){
		// Brings every linkable child's links in line with the crosstab's current names: plain
		// names from collectAvailableNames and expressions from collectReferableNames. Missing
		// columns are renamed or their parts removed, and conditions with missing names are
		// rewritten or the item is removed.
		boolean isBBL = isBlDataSet(ctView);
		
		Vector table = ctView.getChildren();
		JetObject o;
		List params = collectAvailableNames(uProject,ctView, isBBL);		
		for (int i = 0; i < table.size(); i++) {
			o = (JetObject) table.get(i);
			if(o instanceof Linkable)
			{
				Linkable linkable = (Linkable)o;
				SimpleLinkValue simpleLinkValue = null;
				ConditionalLinkValue conditionalLinkValue = null;

				if(linkable.isEnableConditionalLink())
				{
					conditionalLinkValue = ((Linkable)o).getConditionalLinkValue();
					//for Simple Link	
					simpleLinkValue = linkable.getSimpleLinkValue();
															
			    	// Drop every other entry of the valid links
					List validLinks = collectReferableNames(uProject,(JetRptField)linkable,isBBL,true);
					// Keeping only the expressions relies on the list being made of (name,
					// expression) pairs.
					int half = validLinks.size()/2;
					for(int k = 0;k<half;k++)
					{
						validLinks.remove(k);
					}

					if(simpleLinkValue!=null)
					{
						if(!linkColumnsAvailable(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
						}
					}
					//According to conditional link Valid Links
					List validCLinks = validLinks;
					
					// Items are visited from last to first, so removing one does not shift an item
					// not yet visited.
					List all = conditionalLinkValue.getAllConditionalLinkItems();
					int k = all.size();
					while(--k>=0)
					{
						ConditionalLinkValue.CLinkItem clink = (ConditionalLinkValue.CLinkItem)all.get(k);
						simpleLinkValue = clink.getLinkValue();
						IExpression iexp = clink.getConditionExpression();
						if(!linkColumnsAvailable(simpleLinkValue,validCLinks,params,isBBL))
						{
							SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validCLinks,params); 
							((JetRptConditionalLinkItem)clink).setLinkValue(mlv);
						}
						
						// A condition using a name the crosstab no longer offers is rewritten, or
						// the item is removed when that fails.
						boolean flyFormulaflag = allNamesAvailable(iexp,validCLinks);
						if(!flyFormulaflag)
						{							
							try {

								String oldIExp = iexp.toExpString();

								iexp = renameExpression(iexp,validCLinks);
								if(iexp == null)
								{
									ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
									if(JRLog.isTrace(6))
							            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								}
								else
								{
									String newIExp = iexp.toExpString();
									// The old condition is removed before the new one, built from
									// the renamed expression, is attached.
									this.removeLinkCondition(clink);									
									
								    JetFilterExpression fe = JetFilterExpressionFactory.createFromIExression(iexp);						    
								    ObjectLogicFactory.getBasicComponentLogic().add((JetRptConditionalLinkItem)clink, fe);
								    if(JRLog.isTrace(6))
								    	JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links : ("+oldIExp+") be converted to ("+newIExp+")");
								}
							} catch (ConditionException e) {
								// If condition failed, remove conditional links
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								if(JRLog.isError(2))
								JRLog.error(2, e);
							}
							catch (Error ex)
	    					{
								// Any error also removes the conditional link
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								if(JRLog.isError(2))
								JRLog.error(2, ex);
	    					}
						}								
					}				
					((Linkable)o).getLinkableSetor().setConditionalLinkValue(conditionalLinkValue,null);			
				}
				else
				{
					// Without conditional links only the simple link is checked and adapted.
					simpleLinkValue = ((Linkable)o).getSimpleLinkValue();
					if(simpleLinkValue != null)
					{
						// Drop every other entry of the valid links
						List validLinks = collectReferableNames(uProject,(JetRptField)linkable,isBBL,true);
						int half = validLinks.size()/2;
						for(int k = 0;k<half;k++)
						{
							validLinks.remove(k);
						}

						if(!linkColumnsAvailable(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
						}
					}
					
				}
			}			
		}
	}

	/**
	 * Updates the links of the crosstab's children and returns pairs of each changed linkable
	 * and its link value.
	 */
	public Vector processRemovedLinks(JetUUniverse uProject,JetRptCTCrossTab ctView)
	{
		// Works like processLinks but walks the conditional items forward, and returns pairs of a
		// linkable and its conditional link value recorded once a change has been seen.
		Vector pairlinks = new Vector();

		boolean isBBL = isBlDataSet(ctView);
		
		Vector table = ctView.getChildren();
		JetObject o;
		List params = collectAvailableNames(uProject,ctView, isBBL);
		
		for (int i = 0; i < table.size(); i++) {
			o = (JetObject) table.get(i);
			boolean pushCLink;
			if(o instanceof Linkable)
			{
				SimpleLinkValue simpleLinkValue = null;

				ConditionalLinkValue conditionalLinkValue = null;

				pushCLink = false;
				Linkable linkable = (Linkable)o;
				if(linkable.isEnableConditionalLink())
				{
					conditionalLinkValue = ((Linkable)o).getConditionalLinkValue();
					
					//for Simple Link	
					simpleLinkValue = linkable.getSimpleLinkValue();
					// Drop every other entry of the valid links
					List validLinks = collectReferableNames(uProject,(JetRptField)linkable,isBBL,true);
					int half = validLinks.size()/2;
					for(int k = 0;k<half;k++)
					{
						validLinks.remove(k);
					}
					// A changed simple link marks the linkable for the result.
					if(simpleLinkValue!=null && !linkColumnsAvailable(simpleLinkValue,validLinks,params,isBBL))
					{
						pushCLink = true;
						SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validLinks,params); 
						linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
					}
					
					//According to conditional link Valid Links
					List validCLinks = validLinks;
					
					List all = conditionalLinkValue.getAllConditionalLinkItems();
					Iterator it =  all.iterator();
					ConditionalLinkValue.CLinkItem clink;
					IExpression iexp; 
					
					while(it.hasNext())
					{
						clink = (ConditionalLinkValue.CLinkItem)it.next();
						simpleLinkValue = clink.getLinkValue();
						iexp = clink.getConditionExpression();
						if(!linkColumnsAvailable(simpleLinkValue,validCLinks,params,isBBL))
						{
							pushCLink = true;
							SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validCLinks,params); 
							((JetRptConditionalLinkItem)clink).setLinkValue(mlv);
						}
						
						boolean flyFormulaflag = allNamesAvailable(iexp,validCLinks);
						if(!flyFormulaflag)
						{							
							try {

								pushCLink = true;
								
								String oldIExp = iexp.toExpString();
								
								iexp = renameExpression(iexp, validCLinks);
								if(iexp == null)
								{
									ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
									if(JRLog.isTrace(6))
							            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								}
								else
								{	
									String newIExp = iexp.toExpString();
									this.removeLinkCondition(clink);									
									
								    JetFilterExpression fe = JetFilterExpressionFactory.createFromIExression(iexp);						    
								    ObjectLogicFactory.getBasicComponentLogic().add((JetRptConditionalLinkItem)clink, fe);
								    if(JRLog.isTrace(6))
								    	JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks: ("+oldIExp+") be converted to ("+newIExp+")");
								}
								
							} catch (ConditionException e) {
								
								// If condition failed, remove conditional links
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								if(JRLog.isError(2))
									JRLog.error(2, e);								
							}
							catch (Error ex)
	    					{
								// Any error also removes the conditional link
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								if(JRLog.isError(2))
									JRLog.error(2, ex);								
	    					}
						}								
						
						// The pair is added after each item once a change has been seen.
						if(pushCLink)
						{
							pairlinks.add(linkable);
							pairlinks.add(conditionalLinkValue);
						}
					}				
				}
				else
				{
					simpleLinkValue = linkable.getSimpleLinkValue();
					if(simpleLinkValue != null)
					{
						// Drop every other entry of the valid links
						List validLinks = collectReferableNames(uProject,(JetRptField)linkable,isBBL,true);
						int half = validLinks.size()/2;
						for(int k = 0;k<half;k++)
						{
							validLinks.remove(k);
						}

						if(!linkColumnsAvailable(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = adaptSimpleLink(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
							if(pushCLink)
							{
								pairlinks.add(linkable);
								pairlinks.add(simpleLinkValue);
							}
						}
					}
				}
			}			
		}
		return pairlinks;
	}

	/**
	 * Lists the names of the parsed formulas of the data set that can be used in links.
	 */
		@Override
		public List getAvailableFormuleListForLink(JetUUniverse uProject, DataSet dataSet, IReport report){
		// Returns the formula names available to links: for a data set of resource type 2,
		// qualified names of parsed fly formulas; otherwise resource names of parsed data source
		// formulas. Only formulas whose type attribute is 9 are listed. Null inputs give an empty
		// list.
		List formulas = new Vector();
		if(uProject ==null || dataSet == null)
			  return formulas;
	
		  boolean isBAO = dataSet.getDataResourceType()==2;
		  if (isBAO) {
		    	List flyFormulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(uProject, report, dataSet));
			if (flyFormulas != null) {
					for (int i = 0, sz = flyFormulas.size(); i < sz; i++) {
						JetRptFlyFormula ff = (JetRptFlyFormula) flyFormulas.get(i);
						JetUFormula uf = ff.getJetUFormula();
						if (uf != null) {
							FormulaInfo info = uf.getFormulaInfo();
							if (info != null && info.parseOK && info.formulatype.getAttr() == 9) {
								formulas.add(ff.getQualifiedDisplayName());
							}
						}
					}
				}
		  }
		  else
		  {
		  	Vector uFormulas = uProject.getDatabase(dataSet.getDataSourceName()).getFormulas();
		  	int size	= uFormulas.size();
		  	for(int i= 0;i<size;i++)
		  	{
		  	    JetUFormula uf = (JetUFormula) uFormulas.get(i);
		  		FormulaInfo info = uf.getFormulaInfo();
	  			if (info != null && info.parseOK && info.formulatype.getAttr() == 9) 
	            {
			  		formulas.add(uf.getResourceName());
		  		}
		  	}
		  }
		  return formulas;
		}

		@Override
		public List getAvailableParameterListForLink(JetUUniverse uProject, DataSet dataSet){
			// Resource names of the data source's parameters, or an empty list when either
			// argument is null.
			List params = new Vector();
			  if(uProject == null || dataSet ==null) return params;
			  Vector uParameters = uProject.getDatabase(dataSet.getDataSourceName()).getParameters();
			  if(uParameters != null)
			  {
			  	for(int i=0; i< uParameters.size();i++)
			  	{
			  		params.add(((JetUParameter)uParameters.get (i)).getResourceName());
			  	}
			  }
			  return params;
			}
}
