/*
 * Builds an editing action that switches a VCT object over to a legend pattern. The constructor
 * checks every input before any state is kept: the VCT object type, a non-null universe, the
 * target type, that the target belongs to the given VCT object, and that the legend type supports
 * the pattern's column resource. Any failed check throws ActionBuilderException. build then wraps
 * one VCTObjectAction, prepared from the stored values, into the inherited action and returns it.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.universe.JetUUniverse;

public class SwitchVCTLegendPatternBuilder extends EditingVCTActionBuilder {
    private JetUUniverse universe;
    private IReport report;
    private JetRptVCTObject vctObject;
    private JetObject legendPattern;
    private int legendType;

    public SwitchVCTLegendPatternBuilder(JetUUniverse universe, Object report, Object jetRptVCTObject, JetObject switchTarget,
                                         int legendType) throws ActionBuilderException {
        this.report = report == null ? null : (IReport) report;
        if (!(jetRptVCTObject instanceof JetRptVCTObject)) {
            throw new ActionBuilderException("Unsupported " + jetRptVCTObject);
        }
        if (universe == null) {
            throw new ActionBuilderException("need universe. ");
        }
        this.universe = universe;
        this.checkSwitchTarget(switchTarget);
        JetRptVCTObject vct = this.getvct(switchTarget);
        // The owning VCT found for the target is compared by reference, so a pattern taken from an
        // equal but distinct VCT object is rejected.
        if (vct == null || vct != jetRptVCTObject) {
            throw new ActionBuilderException("not existed switching object " + switchTarget);
        }
        this.vctObject = (JetRptVCTObject) jetRptVCTObject;
        this.legendPattern = switchTarget;
        // The cast to JetRptVCTLegendPattern cannot fail here, because checkSwitchTarget has
        // already thrown for any other target type.
        if (!isLegendSupportResource(universe, this.report, this.vctObject, ((JetRptVCTLegendPattern) this.legendPattern).getBlColumnName(), legendType)) {
            throw new ActionBuilderException("Unsupported resource type by legend type " + legendType);
        }
        // legendType is stored only after the resource check passes, so a builder that was
        // constructed always carries a supported type.
        this.legendType = legendType;
    }


    @Override
    public Action build() {
        VCTObjectAction vctObjectAction = new VCTObjectAction();
        vctObjectAction.prepareToSwitchToLegend(this.universe, vctObject, (JetRptVCTLegendPattern) this.legendPattern,
                this.legendType);
        this.getAction().addAtomicAction(vctObjectAction);
        return this.getAction();
    }

    private int checkSwitchTarget(Object switchObject) {
        if (switchObject instanceof JetRptVCTLegendPattern) {
            return 82;
        }
        throw new ActionBuilderException("Unsupported " + switchObject);
    }
}
