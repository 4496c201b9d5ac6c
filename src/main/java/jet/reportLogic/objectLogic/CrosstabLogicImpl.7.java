package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * @catalog Modify Methods
 * @abstract <code>Crosstab</code> object logic implementation.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

    /**
     * Undoes removeAggregation using the vector that removal produced. Its layout is told apart by
     * the type of the first element.
     */
    @Override
    public void undoRemoveAggregation2(CrosstabEditInfo editInfo, Vector v) {
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();

        // An empty undo vector carries nothing to restore, so the crosstab is left untouched.
        if (v.size() == 0) {
            return;
        }
        ConditionalFormattingLogic cflogic = ObjectLogicFactory.getConditionalFormattingLogic();
        Object obj = v.get(0);
        Vector children = crosstab.getChildren();
        int m, n;

        // Layout one: v[0] is the removed summary, followed by pairs of (ConditionalFormatable,
        // Vector of its conditional formats) from index 1 on.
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
                    // Only the first JetRptCTAggInfo child gets the summary back; any later ones
                    // keep their values.
                    break;
                }
            }
            // Steps by 2 over the pairs, so v.size() must be odd in this layout or v.get(n + 1)
            // runs past the end.
            for (n = 1; n < v.size(); n += 2) {
                ConditionalFormatable bo = (ConditionalFormatable) v.get(n);
                Vector cfs = (Vector) v.get(n + 1);
                try {
                    cflogic.setConditionalFormatting(universe, bo, cfs);
                } catch (ConditionException ce) {
                    // A formatting failure is only logged, and the remaining pairs are still
                    // restored.
                    if (JRLog.isError(2)) JRLog.error(2, ce);
                }
            }
            return;
        }
        // Layout two: v[0] holds, per current position, the index that position had before
        // removal, and v[1] holds pairs of (removed JetObject, its conditional format Vector).
        Vector vindex = (Vector) v.get(0);
        Vector vbackup = (Vector) v.get(1);
        int j, k;

        // Walks from the last position down so nothing is renumbered twice. With vindex [0, 2, 3],
        // index 2 becomes 3 first and then 1 becomes 2. Going upward, the child moved from 1 to 2
        // would then be moved on to 3.
        for (m = vindex.size() - 1; m >= 0; m--) {
            j = ((Integer) vindex.get(m)).intValue();
            k = m;
            // A position whose old index equals its current one needs no renumbering.
            if (k != j) {
                for (n = 0; n < children.size(); n++) {
                    obj = children.get(n);
                    if (obj instanceof JetRptCTAggField) {
                        JetRptCTAggField rf = (JetRptCTAggField) obj;
                        // Moves referIndex with index, so special fields keep pointing at the same
                        // aggregation.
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
        // Removed objects are added back only after renumbering, so the loop above never shifts
        // the indices they carry.
        for (n = 0; n < vbackup.size(); n += 2) {
            JetObject jo = (JetObject) vbackup.get(n);
            bclogic.add(crosstab, jo);
            if (jo instanceof ConditionalFormatable) {
                ConditionalFormatable bo = (ConditionalFormatable) jo;
                Vector cfs = (Vector) vbackup.get(n + 1);
                // An empty format list means the object had no conditional formats, so there is
                // nothing to reapply.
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
        add(universe, crosstab);
        // The geometry is rebuilt from the children as they stand after every change above.
        CrosstableGeometryState state1 = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().compile(crosstab, state1);
    }

    /**
     * @abstract remove the aggregation from crosstab.
     * @param editInfo the crosstab edit info
     * @return List
     */
    @Override
    public List removeAggregation(CrosstabEditInfo editInfo, int xdepth, int ydepth, int index) {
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

        // Header labels run along the column depth in a horizontal crosstab and along the row
        // depth otherwise.
        int hdepth = info.isHorizontal() ? xdepth : ydepth;
        Vector fList = new Vector();
        HashMap fMap = new HashMap();

        int i, depth;
        Object obj;
        JetRptCTHdLabelField chf = null;
        JetRptCTAggField cf = null;
        JetRptCTAggField af = null;
        // Sorts the children. nlist holds every field of this aggregation. mlist holds those on
        // the same depth line as the target cell. alist and blist hold the fields in the exact
        // cell. chf is this aggregation's header at hdepth.
        for (i = 0; i < children.size(); i++) {
            obj = children.get(i);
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
                // af is the field of this aggregation in the (xdepth, ydepth) cell, if one exists.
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
        // Nothing is removed when the cell has no field of this aggregation or that field is
        // already empty. The returned list is then empty.
        if (af == null) return backup;
        if (endsWith(af)) return backup;
        boolean boo1 = true;
        boolean boo2 = true;
        boolean boo3 = true;
        // boo1 stays true only when every other field of this aggregation, at any depth, is
        // already empty. In that case the whole aggregation goes to removeAggregation2 instead of
        // clearing one cell.
        for (i = 0; i < nlist.size(); i++) {
            cf = (JetRptCTAggField) nlist.get(i);
            if (endsWith(cf) || cf == af) continue;
            boo1 = false;
            break;
        }
        // boo2 and boo3 stay true only when every other field of this aggregation on the same
        // depth line is empty.
        for (i = 0; i < mlist.size(); i++) {
            cf = (JetRptCTAggField) mlist.get(i);
            if (endsWith(cf) || cf == af) continue;
            boo2 = false;
            boo3 = false;
            break;
        }
        // When af is the only field in its cell, the aggregation definitions are blanked. boo1 and
        // boo2 are forced false so the cell is emptied in place rather than removed, and its
        // neighbours are not collapsed. This must run after boo1 is computed and before boo1 is
        // tested.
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
        // The header is blanked only when no other field of this aggregation on the line still has
        // content.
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
            // The conditional formats are the only thing saved into the returned list. They are
            // read before being removed, and a read failure is logged while the removal still goes
            // ahead.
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
            // Clears the content for every use type, so endsWith(af) reports the field as empty
            // afterwards.
            af.setUseTypeValue(0);
            af.blColumnName.set("");
            af.columnName.set("");
            af.runtimeColumnName.set("");
            af.aggFunc.set("");
            af.setUsedCTFName("");
            af.backColor.set("Transparent");
            // Special fields use -1 to mean unset for type, function, breakBy, refer and
            // referIndex.
            if (af instanceof JetRptCTAggSpecialField) {
                ((JetRptCTAggSpecialField) af).type.set(-1);
                ((JetRptCTAggSpecialField) af).function.set(-1);
                ((JetRptCTAggSpecialField) af).breakBy.set(-1);
                ((JetRptCTAggSpecialField) af).refer.set(-1);
                ((JetRptCTAggSpecialField) af).referIndex.set(-1);
            }
            af.format.set((String) null);
            // The cell is shrunk to zero size only while another non-blank field shares it. The
            // last one keeps its size.
            if (blist.size() > 1) {
                //collapse the emptied cell while other cells remain
                af.width.setUnitValue(0);
                af.height.setUnitValue(0);
                // With the whole line empty for this aggregation, its other empty fields on that
                // line are collapsed too.
                if (boo2) {
                    for (i = 0; i < mlist.size(); i++) {
                        cf = (JetRptCTAggField) mlist.get(i);
                        if (endsWith(cf) && cf != af) {
                            cf.width.setUnitValue(0);
                            cf.height.setUnitValue(0);
                        }
                    }
                }
            }
        }
        processLinks(universe, crosstab);
        add(universe, crosstab);
        CrosstableGeometryState state = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().compile(crosstab, state);
        return backup;
    }

    /**
     * Returns true only when there is exactly one summary and it has no content for its use type.
     * A use type other than 0, 1 or 2 always counts as empty. Zero or several summaries give
     * false.
     */
    private boolean depth(Vector vUnionField) {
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
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        Vector children = crosstab.getChildren();
        CrosstableInfo cinfo = CrosstableInfo.getCrosstableInfo(crosstab);
        Vector vUnionField = cinfo.getSummaryFldInfos();
        //only one empty aggregation: fill the existing cells instead of adding new ones
        if (depth(vUnionField)) {
            JetRptCTAggInfo aggInfo;
            JetRptCTAggField aggField;
            Object obj = null;
            int i;
            DataSet dataSource = getUsedDataSet(crosstab);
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
                    // For use type 0, relativeField becomes the column name only when blColumnName
                    // is null or blank after trimming. Otherwise blColumnName is used.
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
                    clearIExpression(universe, aggField, dataSource, info, crosstab);
                }
            }
            return;
        }
        //move the other aggs and labels back
        int i, j, k;
        Object obj = null;
        // Inserting before existing aggregations shifts every index at or above the insert point
        // up by one. With 3 aggregations and index 1, indices 1 and 2 become 2 and 3. Appending
        // (index == size) shifts nothing. This must happen before the new objects are built, or
        // they would be shifted too.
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

        // The single | evaluates all three checks, and header labels are created when any one of
        // them is true.
        boolean boo1 = cloneIt(cinfo);
        boolean boo2 = columnTotalOnLeft(cinfo);
        boolean boo3 = columnName(cinfo);
        boolean boo4 = boo1 | boo2 | boo3;
        int width, height;
        JetRptCTHdLabelField hf = null;

        Vector rs = cinfo.getColumnFldInfos();
        Vector hs = cinfo.getRowFldInfos();
        DataSet dataSource = getUsedDataSet(crosstab);
        CTSumFldInfo cinfo1 = info;
        // fl collects the new objects in order: aggregation info, then header labels, then cell
        // fields.
        JetRptCTAggInfo rci1 = clearDrillIExpression(index, cinfo1);
        fl.add(rci1);
        if (boo4) {
            if (cinfo.isHorizontal()) {
                //set header field
                for (i = 0; i < rs.size() + 1; i++) {
                    // Adds one label per column depth, from 0 to rs.size() inclusive. Width is
                    // fixed at 4800, and height is copied from the first existing label at that
                    // depth, else 1037.
                    hf = clearDrillJetFilterExpression(i, true, index, cinfo1.get_label());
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
                    // Adds one label per row depth, from 0 to hs.size() inclusive. Height is fixed
                    // at 1037, and width is copied from the first existing label at that depth,
                    // else 4800.
                    hf = clearDrillJetFilterExpression(i, false, index, cinfo1.get_label());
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
        // Adds one field per depth pair. Two column levels and one row level give 3 × 2 = 6 new
        // fields.
        for (i = 0; i < rs.size() + 1; i++) {
            for (j = 0; j < hs.size() + 1; j++) {
                xdepth = i;
                ydepth = j;
                field = clone(xdepth, ydepth, index, cinfo1, dataSource);
                width = 4800;
                height = 1037;
                // A new field matches the existing fields of its row (height) when horizontal, or
                // of its column (width) otherwise. The other side uses the default.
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
                clearIExpression(universe, field, dataSource, cinfo1, crosstab);
                fl.add(field);
            }
        }

        BasicComponentLogic bclogic = ObjectLogicFactory.getBasicComponentLogic();
        for (i = 0; i < fl.size(); i++) {
            bclogic.add(crosstab, (JetObject) fl.get(i));
        }
        //set styles
        JetRptCTCrossTab g = crosstab;
        // Styles are applied only to the objects created here, using the crosstab's style list.
        Vector vs = g.styleList.get();
        applyStyle(g, fl, vs);
        processLinks(universe, crosstab);
        add(universe, crosstab);
        CrosstableGeometryState state = new CrosstableGeometryState(crosstab);
        new CrosstabLogicImpl().compile(crosstab, state);
    }

    /**
     * Returns the header labels at the given depth, in child order.
     */
    private List equals(JetRptCTCrossTab g, int depth) {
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

    /**
     * Returns every aggregation field in the (jdepth, rdepth) cell.
     */
    private Vector dimensionName(JetRptCTCrossTab g, int jdepth, int rdepth) {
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
    private boolean elementAt(Vector vs) {
        boolean result = false;
        JetRptCTAggField af;
        int j = 0;
        for (Object o : vs) {
            af = (JetRptCTAggField) o;
            if (endsWith(af)) j++;
        }
        if (vs.size() == 0 || j == vs.size()) result = true;
        return result;
    }

    /**
     * True when the field has no content for its use type: aggFunc for 0, blColumnName for 1,
     * formula name for 2. Null or empty counts as no content, and any other use type is always
     * empty.
     */
    private boolean endsWith(JetRptCTAggField af) {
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
}
