package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Structural edits on a crosstab: inserting a header level on the row or column axis, moving a
 * header part to the other axis, moving a header to another depth, and undoing these. Each edit
 * recompiles the crosstab formulas afterwards.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

    /**
     * Inserts one level at depth on the column axis (col true) or the row axis. It shifts existing
     * children, builds the new cells, headers and labels, adds them to the crosstab and recompiles
     * it. Returns only the newly created objects, in creation order.
     */
    private Vector field(CrosstabEditInfo crossArg, boolean col, CTHdFldInfo fld,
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

        // depth equal to the part count appends after the last level. Anything larger is clamped
        // to that count. Negative values are not checked.
        if (depth > max) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "insertDimention()@depth is error:" + depth + "," + max);
            }
            depth = max;
        }

        boolean isHorizontal = info.isHorizontal();
        // The non-short-circuit | makes sure all three helpers always run. total controls the
        // title text field; isTotal also counts dup and controls the grand total labels.
        boolean dup = cloneIt(info);
        boolean total = columnTotalOnLeft(info);
        total = total | columnName(info);
        boolean isTotal = total | dup;

        // Default cell height and width, used whenever no existing field on the same position
        // supplies a size.
        int h = 1037;
        int w = 4800;

        DataSet dataset = getUsedDataSet(crosstab);

        ///////////////////////////////////////////////////////////////////////////
        // 1.update children depth.
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) obj;
                JetNumber f_depth = null;

                if (col) {
                    f_depth = aggField.xdepth;
                } else {
                    f_depth = aggField.ydepth;
                }

                // Special fields whose type matches this axis (1 for column, 2 for row) also have
                // refer and breakBy shifted, with -1 meaning unset. The matching CTSpecialFldInfo
                // in the summary list is updated too, so the second loop sees the shifted values.
                if (aggField instanceof JetRptCTAggSpecialField) {
                    JetRptCTAggSpecialField aggsf = (JetRptCTAggSpecialField) aggField;

                    int type = aggsf.type.get();
                    int refer = aggsf.refer.get();
                    int breakBy = aggsf.breakBy.get();

                    if ((col && type == 1)
                            || (!col && type == 2)) {
                        // Example with refer=1 and breakBy=3. Inserting at 1 gives refer 2 and
                        // breakBy 4. Inserting at 2 gives refer 1 and breakBy 4. Inserting at 4
                        // changes neither.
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
                    // Plain text headers shift only when this axis already has more than one part.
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

                // Type 0 specials are always created. Specials matching this axis are created only
                // when depth lies within [refer, breakBy], where -1 leaves that end open, so both
                // ends at -1 always create one. Such specials sit at depth rather than depth+1.
                // Specials of the other axis are placed like plain summaries.
                if (summInfo instanceof CTSpecialFldInfo) {
                    CTSpecialFldInfo sssum = (CTSpecialFldInfo) summInfo;

                    int type = sssum.get_type();
                    int refer = sssum.get_refer();
                    int breakBy = sssum.get_breakBy();

                    boolean toCalc = false;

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
                        if (col) {
                            cpg_index = depth;
                            rpg_index = j;
                        } else {
                            rpg_index = depth;
                            cpg_index = j;
                        }
                    }
                    if (toCalc) {
                        JetRptCTAggSpecialField da = clearJetFilterExpression(cpg_index, rpg_index, i, sssum, dataset);
                        da.height.setUnitValue(h);
                        da.width.setUnitValue(w);
                        clearIExpression(uu, da, dataset, summInfo, crosstab);
                        result.add(da);
                    }
                } else {
                    JetRptCTAggField sf = clone(cpg_index, rpg_index, i, summInfo, dataset);
                    sf.height.setUnitValue(h);
                    sf.width.setUnitValue(w);
                    clearIExpression(uu, sf, dataset, summInfo, crosstab);
                    result.add(sf);
                }
            }
        }

        // insert grand total
        if (isTotal) {
            if (!isHorizontal && !col) {
                for (int i = 0; i < summInfo_v.size(); i++) {
                    CTSumFldInfo cSumInfo = (CTSumFldInfo) summInfo_v.get(i);

                    JetRptCTHdLabelField hd_db = clearDrillJetFilterExpression(depth + 1, false, i, cSumInfo.get_label());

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

                    changeRenderer(cSumInfo, hd_db, "GRAND_TOTAL");
                }
            } else if (isHorizontal && col) {
                for (int i = 0; i < summInfo_v.size(); i++) {
                    CTSumFldInfo cSumInfo = (CTSumFldInfo) summInfo_v.get(i);

                    JetRptCTHdLabelField hd_db = clearDrillJetFilterExpression(depth + 1, true, i, cSumInfo.get_label());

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

                    changeRenderer(cSumInfo, hd_db, "GRAND_TOTAL");
                }
            }
        }

        // create new column header/row header.
        JetRptCTHdDBField hd_db = checkExpressionSyntax(depth, fld);

        bgColor(hd_db, fld.getProperties());

        hd_db.height.setUnitValue(1037);
        hd_db.width.setUnitValue(4800);

        result.add(hd_db);

        // The title text is added only when total is set; dup alone does not add it.
        if (total) {
            JetRptCTHdTextField col_name = clearBrowserJetFilterExpression(depth, col, fld.get_title());
            result.add(col_name);
        }

        // choose the depth of the header text field to add.
        int dimCount = 0;

        if (col) {
            dimCount = colpartInfo_v.size();
        } else {
            dimCount = rowpartInfo_v.size();
        }

        // The part count here is the one read at the start. Examples: 1 part gives depth 1; 3
        // parts with depth 3 (appending) gives 3; 3 parts with depth 1 gives 2. Nothing is added
        // when the axis has no parts.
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

            result.add(clearBrowserIExpression(dep_temp, col));
        }

        // change format of the field.
        for (int i = 0; i < result.size(); i++) {
            Object obj = result.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField last = null;
                JetRptCTAggField des_field = (JetRptCTAggField) obj;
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
                    Vector list = find();
                    for (int k = 0; k < list.size(); k++) {
                        String prop = (String) list.get(k);
                        des_field.getProperty(prop).setUnitValue(last.getProperty(prop).toUnitString());
                    }
                }
            }
        }

        // add to the container.
        BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < result.size(); i++) {
            Object obj = result.get(i);
            bclogic.add(crosstab, (JetObject) obj);
        }

        applyStyle(crosstab, result, crosstab.styleList.get());

        processLinks(uu, crosstab);

        add(uu, crosstab);

        CrosstableGeometryState geoState = new CrosstableGeometryState(crosstab);

        new CrosstabLogicImpl().compile(crosstab, geoState);

        return result;
    }

    /**
     * Names of the properties copied from an existing aggregate to each new one; currently only
     * Format.
     */
    private Vector find() {
        Vector v = new Vector(10);
        v.add("Format");
        return v;
    }

    /**
     * Used by the undo paths. A ConditionException is logged at error level 2 and swallowed, so
     * the undo continues, and the returned value is discarded.
     */
    private void fireDataResourceTypeChanged(CrosstabEditInfo crossArg, boolean col, int index) {
        try {
            equalsIgnoreCase(crossArg, col, index);
        } catch (ConditionException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
    }

    @Override
    public void insertRow2(CrosstabEditInfo crossArg, CTHdFldInfo fld, int depth) {
        field(crossArg, false, fld, depth);

        this.forceRecompile(crossArg);
    }

    @Override
    public void undoInsertRow2(CrosstabEditInfo crossArg, int depth) {
        fireDataResourceTypeChanged(crossArg, false, depth);
        this.forceRecompile(crossArg);
    }

    /**
     * Rebuilds and compiles the crosstab formulas against the scope and resource store of
     * crossArg. Every public edit here calls it after changing the structure.
     */
    private void forceRecompile(CrosstabEditInfo crossArg) {
        DCScope scope = this.getAggFieldHeight(crossArg);

        CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(scope, crossArg.getResourceStore());

        compiler.compileCTFormulas();
    }

    @Override
    public void insertColumn2(CrosstabEditInfo crossArg, CTHdFldInfo fld, int depth) {
        field(crossArg, true, fld, depth);

        this.forceRecompile(crossArg);
    }

    @Override
    public void undoInsertColumn2(CrosstabEditInfo crossArg, int depth) {
        fireDataResourceTypeChanged(crossArg, true, depth);
        this.forceRecompile(crossArg);
    }

    /**
     * Moves part partNumber from the col axis to the other axis at depth. Returns [col,
     * partNumber, depth, saved data], and undoPivotHeader2 reads the entries in exactly that
     * order.
     */
    @Override
    public Vector pivotHeader2(CrosstabEditInfo crossArg, boolean col, int partNumber, int depth) {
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

        // The flag is flipped on the shared info object before both calls below, so each of them
        // sees the new axis.
        boolean type = fld.get_isXheader();
        fld.set_isXheader(!type);

        Vector temp = null;

        try {
            temp = equalsIgnoreCase(crossArg, col, partNumber);
        } catch (ConditionException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        Vector v = field(crossArg, !col, fld, depth);

        // change format
        format(uu, v, temp, col);

        processLinks(uu, crosstab);

        add(uu, crosstab);

        Vector result = new Vector(4);

        result.add(Boolean.valueOf(col));
        result.add(Integer.valueOf(partNumber));
        result.add(Integer.valueOf(depth));
        result.add(temp);

        return result;
    }

    /**
     * temp.get(0) holds pairs: an old field at each even position and its conditional formatting
     * vector at the next odd one. Before settings are copied, each new field's view component is
     * removed.
     */
    private void format(JetUUniverse uu, Vector v, Vector temp, boolean col) {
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
                            // The axes are swapped by the pivot, so positions are compared
                            // crosswise. For a part leaving the column axis, the new xdepth must
                            // equal the old ydepth.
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

                            checkCoordinateValid(f.getProperties(), des_field, booleanValue(des_field));

                            // A null or empty list leaves the field without conditional
                            // formatting.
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

                        checkCoordinateValid(f.getProperties(), des_field, booleanValue(des_field));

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
                        // For header DB, title and plain text fields, only the first old field of
                        // the same class is applied.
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

                        checkCoordinateValid(f.getProperties(), des_field, booleanValue(des_field));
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
                        // Labels are matched by index with no break, so every matching old label
                        // is applied and the last one wins.
                        if (des_field.index.get() == f.index.get()) {
                            if (rpt instanceof JetRptReport) {
                                ObjectLogicFactory.getViewLogic()
                                        .removeViewComponent((JetRptReport) rpt, des_field, true);
                            }
                            checkCoordinateValid(f.getProperties(), des_field, booleanValue(des_field));
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField des_field = (JetRptCTHdTextField) obj;

                IReport rpt = this.basicComponentLogic.getIReportOf(des_field);

                for (int k = 0; k < prop_v.size(); k = k + 2) {
                    Object obj_temp = prop_v.get(k);
                    if (obj_temp instanceof JetRptCTHdTextField) {
                        // Labels and titles extend JetRptCTHdTextField, so they are excluded here
                        // to pair plain text only with plain text.
                        if (obj_temp instanceof JetRptCTHdLabelField || obj_temp instanceof JetRptCTHdDBTitleField)
                            continue;

                        JetRptCTHdTextField f = (JetRptCTHdTextField) obj_temp;

                        if (rpt instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic()
                                    .removeViewComponent((JetRptReport) rpt, des_field, true);
                        }

                        checkCoordinateValid(f.getProperties(), des_field, booleanValue(des_field));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void undoPivotHeader2(CrosstabEditInfo crossArg, Vector v) {
        boolean col = ((Boolean) v.get(0)).booleanValue();
        int partNumber = ((Integer) v.get(1)).intValue();
        int depth = ((Integer) v.get(2)).intValue();
        Vector temp = (Vector) v.get(3);

        // The level was inserted on the opposite axis, so it is removed from !col at the saved
        // depth before error restores the part from the saved data.
        fireDataResourceTypeChanged(crossArg, !col, depth);

        error(crossArg, col, partNumber, temp);
    }

    /**
     * Moves the header at oldDepth to newDepth on one axis. The result is always [oldDepth,
     * newDepth, col, data], holding the depths as passed in, before any clamping. The last entry
     * stays an empty Vector when nothing moves.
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

        // Depths at or past the part count are clamped to the last level. With no parts, such
        // depths become -1, and if they become equal the method returns without changes.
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
        // Only header DB fields move. Example: old 1 and new 3 gives 1→3 and 2,3→1,2. Old 3 and
        // new 1 gives 3→1 and 1,2→2,3. Every header at oldDepth goes to newDepth.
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

        result.set(3, dataSet(uu, crosstab));

        return result;
    }

}
