/*
 * Upgrades an object whose data binding comes from the first object that refers to it.
 * beforeUpgradeStart picks that owner, builds a data context from the owner's report and from the
 * dataset of its bound container, and swaps it in. With no referring object the task is marked
 * redundant, and createNewBasicStructure then yields null. call() therefore returns null and the
 * parent drops the object.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeVersion;

public class UReferedObjInSameReportTask extends DefaultUpgradeTask {

    /**
     * Set on every beforeUpgradeStart, which call() runs before createNewBasicStructure reads this
     * flag.
     */
    protected boolean isRedundant = false;
    @SuppressWarnings({"unchecked"})
    protected UReferedObjInSameReportTask(JetObject srcObj, UpgradeVersion version, UpgradeContext context) {
        super(srcObj, version, context);
    }

    protected void beforeUpgradeStart() throws JUpgradeFailtureException {
        super.beforeUpgradeStart();

        JetObject useObject = getLogicOwnerObject();
        if (useObject != null) {

            UpgradeDataContext newUDC = this.getDataContext().cloneIt(false, false);
            newUDC.setCurrentIReport(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(useObject));
            IDataContainer bindContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(useObject);
            // A missing bound container and a container with no used dataset both leave empty
            // query info with the non-HDS flag.
            if (bindContainer == null) {
                newUDC.setCurrentQueryInfo(false, null);
            } else {
                DataSet bindDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(bindContainer);
                if (bindDataSet == null) {
                    newUDC.setCurrentQueryInfo(false, null);
                } else {
                    newUDC.setCurrentQueryInfo(bindDataSet.isHDS(), bindDataSet.getQueryInfo());
                }
            }

            this.resetContext(new UpgradeContext(this.getContext().getOverallUseType(), newUDC, this.getResourceContext()));
            this.isRedundant = false;
        } else {
            this.isRedundant = true;
        }
    }

    /**
     * Only the first entry of getRefObjects counts; a null or empty vector means there is no
     * owner.
     */
    protected JetObject getLogicOwnerObject() {
        Vector refObjects = this.oldrptObject.getRefObjects();
        JetObject useObject = null;
        if (refObjects != null && !refObjects.isEmpty()) {
            useObject = (JetObject) refObjects.get(0);
        }
        return useObject;
    }
    @SuppressWarnings({"unchecked"})
    protected final JetObject createNewBasicStructure(List outerObjs, List newObjs) throws JUpgradeFailtureException {
        if(this.isRedundant){
            if (JRLog.isTrace(7)) {
               JRLog.trace(7, "[Upgrade Proc] No one use this object, clear it");
            }
            return null;
        }
        return super.createNewBasicStructure(outerObjs, newObjs);
    }


}
