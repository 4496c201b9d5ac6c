/*
 * Builds a single-step action that inserts an axis database entry into a VCT object. The
 * constructor checks its inputs, and build queues one VCTObjectAction without mirroring to any
 * original object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;

public class InsertVCTAxisDBBuilder extends InsertingActionBuilder {
    private IReport report;
    private JetRptVCTObject table;
    private VCTAxisDBInfo axisInfo;
    private VCTAxisDBLocationInfo locationInfo;

    /**
     * Throws ActionBuilderException when the table is not a JetRptVCTObject, which includes null,
     * or when axisInfo is null. locationInfo may be null.
     */
    public InsertVCTAxisDBBuilder(Object report, Object table, VCTAxisDBInfo axisInfo, VCTAxisDBLocationInfo locationInfo) throws ActionBuilderException {
        this.report = report == null ? null : (IReport)report;
        if (table instanceof JetRptVCTObject) {
            this.table = (JetRptVCTObject)table;
        } else {
            throw new ActionBuilderException("Unsupported " + table);
        }

        if (axisInfo != null) {
            this.axisInfo = axisInfo;
        } else {
            throw new ActionBuilderException("To check field info.");
        }

        this.locationInfo = locationInfo;
    }

    @Override
    public Action build() {
        VCTObjectAction tableAction = new VCTObjectAction();
        // The first argument is passed as null; the report held by this builder is not forwarded.
        tableAction.prepareToInsertAxisDB(null, table, axisInfo, locationInfo);
        getAction().addAtomicAction(tableAction);

        return getAction();
    }
}
