/*
 * Upgrade task for view objects that turns off two inherited steps. The typed overloads for
 * filling structure from children and for work after properties are copied are empty, and the
 * overrides only cast to JetRptView and call them, so neither inherited step runs for a view and
 * its source children are not carried over.
 */
package jet.upgrade.impl;

import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.JetRptView;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;

public class URptViewTask extends DefaultUpgradeTask {

    protected URptViewTask(JetRptView oldrptObject, UpgradeVersion src_version, UpgradeContext upgradectx) {
        super(oldrptObject, src_version, upgradectx);
    }

    protected void fillStructureViaChildren(JetRptView dst_parent, List source_children, Map src_2_dst, List unparentedReferences, List deletedObjects)
            throws JUpgradeFailtureException {
        //do nothing
    }

    protected void afterCopyProperties(JetRptView rootDst, List compa_iconfo_rootDsts) throws JUpgradeFailtureException {
        //do nothing
    }

    /**
     * The cast fails with ClassCastException if this task is given a destination that is not a
     * view.
     */
    @Override
    protected void fillStructureViaChildren(JetObject dst_parent, List source_children, Map src_2_dst, List unparentedReferences, List deletedObjects)
            throws JUpgradeFailtureException {
        fillStructureViaChildren((JetRptView) dst_parent, source_children, src_2_dst, unparentedReferences, deletedObjects);
    }

    @Override
    protected void afterCopyProperties(JetObject rootDst, List compa_iconfo_rootDsts) throws JUpgradeFailtureException {
        afterCopyProperties((JetRptView) rootDst, compa_iconfo_rootDsts);
    }
}
