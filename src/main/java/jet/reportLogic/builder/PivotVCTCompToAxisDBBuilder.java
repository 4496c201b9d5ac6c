/*
 * Builds the action that drops a visual cross-tab component onto an axis database position, either
 * inserting it or, in move mode, moving it. The constructor validates the inputs, then converts
 * the requested drop location into the actual index inside the target axis header. build() queues
 * a single VCTObjectAction, or nothing when the component was dropped on its own position.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.universe.JetUUniverse;

public class PivotVCTCompToAxisDBBuilder extends EditingVCTActionBuilder {
    private JetUUniverse universe;
    private IReport report;
    private JetRptVCTObject vctObject; // Vct object to be pivoted.
    private JetObject pivotObject; // Related object.
    private VCTAxisDBLocationInfo locationInfo;
    private boolean moveMode;
    private boolean unchanged = false; // set when the object is dropped on its own position

    public PivotVCTCompToAxisDBBuilder(JetUUniverse univ, Object rpt, Object vct, JetObject prvt, VCTAxisDBLocationInfo loc, int mode) throws ActionBuilderException {
        super();
        this.universe = univ;
        this.report = rpt == null ? null : (IReport) rpt;

        if (!(vct instanceof JetRptVCTObject))
            throw new ActionBuilderException("Unsupported " + vct);

        if (prvt == null || loc == null)
            throw new ActionBuilderException("null parameters. ");
        // The returned code is discarded; the call only rejects pivot objects that are not a DB
        // header, legend pattern or axis DB.
        getPivotKind(prvt);

        JetRptVCTObject tmp = getvct(prvt);
        // The pivot object must belong to exactly this cross-tab instance, compared by identity.
        if (tmp == null || tmp != vct)
            throw new ActionBuilderException("not existed pivoting object " + prvt);
        this.vctObject = (JetRptVCTObject) vct;
        this.pivotObject = prvt;
        this.moveMode = mode == 2;
        // computeLocation reads moveMode and may clear it, so moveMode must be set before this
        // call.
        this.locationInfo = computeLocation(this.pivotObject, loc, mode);
    }

    /**
     * Compute the real drop position in VCTAxisDBs on the location of query result
     */
    private VCTAxisDBLocationInfo computeLocation(JetObject obj, VCTAxisDBLocationInfo loc, int mode) throws ActionBuilderException {
        JetRptVCTAxisHeader head = null;
        try {
            // Any failure of the lookup (for example a group position past the end) leaves head
            // null; that is fatal only in move mode.
            head = (JetRptVCTAxisHeader) vctObject.getVCTGroup(loc.isColumnGroup()).getAllAxisHeaders().get(loc.getPositionInGroup());
        } catch (Exception e) {
            if (moveMode) {
                throw new ActionBuilderException("Not find replacing object.");
            }
        }
        int targetPos = loc.getPostionInAxisHeader();
        // With mode 0 a real index is shifted one place later, for example 3 becomes 4; -1 is kept
        // as is.
        if (targetPos != -1 && mode == 0)
            targetPos++;
        int next = targetPos;
        // The index is recomputed only when the pivot is an axis DB already in the same header,
        // since removing it there shifts later positions.
        if (obj instanceof JetRptVCTAxisDB) {
            JetRptVCTAxisHeader objHead = ((JetRptVCTAxisDB) obj).getParent();
            if (objHead.equals(head)) {
                int orig = objHead.getVCTAxisDBs().indexOf(obj);
                // Dropping onto the same index switches move mode off and marks the builder
                // unchanged, so build() queues nothing.
                if (orig == loc.getPostionInAxisHeader()) {
                    moveMode = false;
                    unchanged = true;
                }
                next = getMovePostion(orig, loc.getPostionInAxisHeader(), mode);
            }
        }
        // Only the index inside the header is replaced; the row or column flag and the group
        // position are copied from the request.
        return new VCTAxisDBLocationInfo(loc.isColumnGroup(), loc.getPositionInGroup(), next);
    }

    /**
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build() {
        // When unchanged, the shared action is returned without any atomic action added.
        if (!unchanged) {
            VCTObjectAction act = new VCTObjectAction();
            act.prepareToPivotToAxisDB(universe, this.vctObject, this.pivotObject, this.locationInfo, this.moveMode);
            getAction().addAtomicAction(act);
        }
        return getAction();
    }
    /**
     * Returns 78, 82 or 81 for the three accepted pivot types and throws ActionBuilderException
     * for any other type.
     */
    private int getPivotKind(Object pivot) {

        if (pivot instanceof JetRptVCTDBHeader) {
            return 78;
        } else if (pivot instanceof JetRptVCTLegendPattern) {
            return 82;
        } else if (pivot instanceof JetRptVCTAxisDB) {
            return 81;
        } else
            throw new ActionBuilderException("Unsupported " + pivot);
    }

}
