package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
    private void formatDataContainerLink(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        JetUUniverse universe = crosstabEditInfo.getUniverse();

        // formatInfo layout: [0] Integer target index, [1] Integer original index, [2] Boolean
        // column flag, [3] Vector of formatting pairs.
        int targetIndex = ((Integer) formatInfo.get(0)).intValue();
        int originalIndex = ((Integer) formatInfo.get(1)).intValue();
        boolean isCol = ((Boolean) formatInfo.get(2)).booleanValue();

        // pairs of (formatable, conditional formatting) entries
        Vector formatatbles = (Vector) formatInfo.get(3);

        ConditionalFormattingLogic formattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        // The indices are passed in the reverse order from moveRow2/moveColumn2, so the row or
        // column goes back to where it was before the move.
        formatCrosstab(crosstabEditInfo, isCol, originalIndex, targetIndex);

        ConditionalFormatable formatable;
        // Steps by two because each formatable is followed by its Vector of conditional
        // formatting. An entry that is not ConditionalFormatable is skipped along with its
        // partner.
        for (int i = 0; i < formatatbles.size(); i += 2) {
            Object obj = formatatbles.get(i);

            if (obj instanceof ConditionalFormatable) {
                formatable = (ConditionalFormatable) obj;
                Vector toRemove = (Vector) formatatbles.get(i + 1);
                // A failure is only logged, so one bad entry does not stop the rest from being
                // restored.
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
        return formatCrosstab(crosstabEditInfo, false, targetIndex, originalIndex);
    }

    public Vector moveColumn2(CrosstabEditInfo crosstabEditInfo, int targetIndex, int originalIndex) {
        return formatCrosstab(crosstabEditInfo, true, targetIndex, originalIndex);
    }

    public void undoMoveRow2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        formatDataContainerLink(crosstabEditInfo, formatInfo);
    }

    public void undoMoveColumn2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        formatDataContainerLink(crosstabEditInfo, formatInfo);
    }

    /**
     * Returns the width of the depth-0 label for summary index `index`, or 4800 when there is no
     * such label.
     */
    private int formulainfo(JetRptCTCrossTab ct, int index) {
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
     * Returns the height of the depth-0 label for summary index `index`, or 1037 when there is no
     * such label.
     */
    private int formulatype(JetRptCTCrossTab ct, int index) {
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
     * Swaps row and column headers in place. Label rows are added or removed so the summary labels
     * still fit the new header depth. Returns [Boolean inserted, Vector of labels] when labels
     * changed, and an empty Vector otherwise.
     */
    public Vector rotateCrosstab2(CrosstabEditInfo crosstabEditInfo) {
        JetUUniverse universe = crosstabEditInfo.getUniverse();
        JetRptCTCrossTab crosstab = crosstabEditInfo.getCrosstab();
        CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector summaryFields = crosstableInfo.getSummaryFldInfos();
        Vector columnFields = crosstableInfo.getColumnFldInfos();
        Vector rowFields = crosstableInfo.getRowFldInfos();
        // Orientation and sizes are read before any component is changed. Both the insert pass and
        // the delete pass rely on these pre-rotation values.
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

        // Labels are only added when the crosstab already shows labels. Equal depths need no added
        // or removed rows.
        if (rowSize != colSize && hasLabel) {
            if (isHorizontal) {
                if (rowSize > colSize) {
                    // One label per summary field per missing depth, counting down from the
                    // deepest. For example, rowSize 3, colSize 1 and two summaries give labels at
                    // depths 3 and 2, four labels in all.
                    int emptyCount = rowSize - colSize;
                    int curDepth = rowSize;
                    for (int i = 0; i < emptyCount; i++) {
                        for (int j = 0; j < summaryFields.size(); j++) {
                            JetRptCTHdLabelField lbl =
                                    clearDrillJetFilterExpression(curDepth, true, j, ((CTSumFldInfo) summaryFields.get(j)).get_label());
                            lbl.height.setUnitValue(formulatype(crosstab, j));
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
                                    clearDrillJetFilterExpression(curDepth, false, j, ((CTSumFldInfo) summaryFields.get(j)).get_label());
                            // Vertical case: new labels take a fixed height, and their width comes
                            // from the matching depth-0 label.
                            lbl.height.setUnitValue(1037);
                            lbl.width.setUnitValue(formulainfo(crosstab, j));
                            insert.add(lbl);
                        }
                        curDepth--;
                    }
                }
            }
        }

        for (int i = 0; i < components.size(); i++) {
            Object comp = components.get(i);

            if (comp instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField dbField = (JetRptCTHdDBField) comp;
                // Flipping the axis flag moves the header to the other side. The size that now
                // runs along the new axis is reset to the default.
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
                JetRptCTHdLabelField label = (JetRptCTHdLabelField) comp;

                if (rowSize != colSize) {
                    if (isHorizontal) {
                        if (colSize > rowSize) {
                            // Deletes labels at the depths that no longer exist. For example,
                            // colSize 3 and rowSize 1 remove labels at depths 3 and 2.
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
                // Aggregates are addressed by (x, y) depth, so the pair is swapped to follow the
                // swapped headers.
                int temp = aggField.xdepth.get();
                aggField.xdepth.set(aggField.ydepth.get());
                aggField.ydepth.set(temp);
            }
        }

        Vector formatInfo = new Vector(0);
        BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();

        // The insert and delete branches never both apply to one rotation; their conditions are
        // exclusive. formatInfo records which one ran, for undo.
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

        // Geometry is only recompiled when the header depths differ, because only then were label
        // rows added or removed.
        if (rowSize != colSize) {
            CrosstableGeometryState state = new CrosstableGeometryState(crosstab, true);
            compile(crosstab, state);
        }

        processLinks(universe, crosstab);
        add(universe, crosstab);

        return formatInfo;
    }

    public void undoRotateCrosstab2(CrosstabEditInfo crosstabEditInfo, Vector formatInfo) {
        // With nothing inserted or removed, rotating again fully reverses the flips and swaps.
        if (formatInfo.size() == 0) {
            rotateCrosstab2(crosstabEditInfo);
            return;
        }

        boolean isRotate = ((Boolean) formatInfo.get(0)).booleanValue();
        Vector info = (Vector) formatInfo.get(1);

        // If labels were inserted, rotating again takes the opposite branch and deletes them
        // itself.
        if (isRotate) {
            rotateCrosstab2(crosstabEditInfo);
        } else {
            // Rotates again, drops the labels listed by that rotation, then re-adds the exact
            // label objects the original rotation removed.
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
     * The aggregate field's parent must be the crosstab that holds its JetRptCTAggInfo.
     */
    public int getAggFieldSqlType(JetUUniverse universe, JetRptCTAggField aggField, IReport report, String fieldName) {
        DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
        int index = aggField.index.get();
        JetRptCTAggInfo aggInfo = fromBl((JetRptCTCrossTab) aggField.getParent(), index);
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) aggField.getParent());
        int resourceType = dataSet.getDataResourceType();

        // Resource type 0 skips the business-layer lookup. Otherwise a field that resolves to a
        // MeasureInfo keeps its own SQL type, with no adjustment for the aggregate function.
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
     * Returns the first aggregate info whose index equals `index`, or null when none does.
     */
    private JetRptCTAggInfo fromBl(JetRptCTCrossTab ct, int index) {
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

    public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab reportComponent) {
        CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(reportComponent);
        TransferCTInfo transferCTInfo = new TransferCTInfo(crosstableInfo);
        transferCTInfo.setTitleObjInfo(getComponentTitleInfo(reportComponent));
        return transferCTInfo;
    }

    /**
     * Collects the DB header fields that lie above the aggregate on its own axis. X headers are
     * compared with xdepth and Y headers with ydepth. For example, xdepth 2 selects X headers at
     * depths 0 and 1.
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
        // Defaults: no header filters, not a column formula, use type 1.
        return addCTFormula(ctEditInfo, (Vector) null, (Vector) null, false, name, expression, 1);
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, boolean isColumn, String name,
                                              String expression, int useType)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        return addCTFormula(ctEditInfo, null, null, isColumn, name, expression, useType);
    }

    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, DataSet dataSet,
                                              String name, String expression)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        return addCTFormula(ctEditInfo, showXheader, showYheader, false, name, expression, 1);
    }


    public JetRptAbstractFormula addCTFormula(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, boolean isColumn, String name,
                                              String expression, int useType)
            throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
        // The scope decides whether the formula is stored as a business-layer formula or as a
        // crosstab formula.
        DCScope scope = getAggFieldHeight(ctEditInfo);
        JetRptFlyFormulaMeasureSet measureSet = scope.getFlyFormulaMeasureSet();

        // A new measure set is empty, so no duplicate-name check is needed. It is registered on
        // the scope before the syntax check, so it stays registered even if that check throws.
        if (measureSet == null) {
            measureSet = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(),
                    scope.getBVName(), scope.getScopeType());
            measureSet.setEditable();
            scope.addFlyFormulaMeasureSet(measureSet);
        } else {
            // The duplicate check runs on the name as passed in, before it is qualified below.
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

        // This throws before anything is added, so a rejected expression never reaches the measure
        // set.
        cmp.checkExpressionSyntax(name, expression, useType, showXheader, showYheader, true, true);

        JetRptAbstractFormula formula = null;

        if (scope.isBL()) {
            formula = new JetRptFlyFormula(isColumn, name, expression, expression, useType);
        } else {
            formula = new JetRptCTFormula(isColumn, name, expression, expression);
        }

        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        // The formula must be in the set before compiling so that compileCTFormulas includes it.
        logic.add(measureSet, formula);

        cmp.compileCTFormulas(showXheader, showYheader);
        return formula;
    }

    /**
     * Header name lists are only built from the crosstab when both are null. A single null list is
     * passed on and treated as empty.
     */
    private boolean function(JetRptCTCrossTab ctCrossTab, Vector cols, Vector errors, Vector xheaders, Vector yheaders) {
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
                        // Names are deduplicated per axis. The same column may appear on both
                        // axes.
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

        return get(cols, xheaders, yheaders, errors);
    }

    /**
     * Every name in colNames must match an X or Y header name, ignoring case. The check stops at
     * the first miss and adds a single message to errors. A null colNames is valid.
     */
    private boolean get(Vector colNames, Vector xheaders, Vector yheaders, Vector errors) {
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

    /**
     * Returns the text before the first ':'. For example, "a:b" gives "a". With no ':', or a ':'
     * at position 0, the whole name is returned.
     */
    private String getALLRefForChildren(String colname) {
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
     * False when no formula has that name. Otherwise collects the dimension names referenced by
     * type-2 measure expressions and checks them against the crosstab's current headers. Error
     * messages are discarded.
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

    public boolean checkCoordinateValid(JetRptCTCrossTab ctCrossTab, Vector cols, Vector errors, Vector xheaders, Vector yheaders) {
        return function(ctCrossTab, cols, errors, xheaders, yheaders);
    }

    public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo ctEditInfo, String name, String expression, boolean buildRefCol)
            throws ParseFormulaFailedException {
        DCScope scope = getAggFieldHeight(ctEditInfo);
        return new CrosstabFormulaCompiler(scope, ctEditInfo.getResourceStore())
                .checkCTFormulaSyntax(name, expression, true, buildRefCol);
    }

    public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo ctEditInfo, Vector showXheader, Vector showYheader, DataSet dataSet,
                                              String name, String expression, boolean buildRefCol) throws ParseFormulaFailedException {
        DCScope scope = getAggFieldHeight(ctEditInfo);
        return new CrosstabFormulaCompiler(scope, ctEditInfo.getResourceStore())
                .checkCTFormulaSyntax(name, expression, showXheader, showYheader, true, buildRefCol);
    }
}
