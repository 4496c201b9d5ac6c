/*
 * Upgrades data container objects by repeating the DefaultUpgradeTask sequence, but with the main
 * edit object typed as IDataContainer and each step routed through IDataContainer overloads.
 * Before anything is built, a container ranked V8GA or later that does not inherit its dataset
 * gets a cloned data context whose query info comes from its own bound dataset. That context is
 * then used for the container and all its children.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.reportset.JetRptDataSet;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;

public class UIDataContainerTask extends DefaultUpgradeTask {

    protected UIDataContainerTask(IDataContainer orirptObj, UpgradeVersion version, UpgradeContext context) {
        super((JetObject) orirptObj, version, context);
    }

    /**
     * Because mainEditObject is declared as IDataContainer, the hook calls below bind at compile
     * time to this class's IDataContainer overloads, which forward through super to the
     * DefaultUpgradeTask bodies. A subclass must therefore override the IDataContainer forms,
     * because overrides of the JetObject forms are skipped by those super calls.
     */
    public UpgradeResult call() throws JUpgradeFailtureException {
        String clueString = null;
        if (JRLog.isTrace(7)) {   //print the START accounts
            clueString = "[Upgrade Proc] Task for " + this.oldrptObject.getClass() + "[" + this.oldrptObject.getInstNameDirectly() + "] from " + this.srcVersion;
            JRLog.trace(7, clueString + ", START.");
        }
        this.beforeUpgradeStart();
        Vector newAdditionalObjects = new Vector();
        Map oldAnNew = new Hashtable();
        Vector outerReference = new Vector();
        JetObject resultObject = this.createNewBasicStructure(outerReference, newAdditionalObjects);
        if (resultObject != null) {
            // The main edit object must implement IDataContainer, or this cast throws
            // ClassCastException.
            IDataContainer mainEditObject = (IDataContainer) this.getMainEditObject(resultObject);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[1/4] Upgrade to:" + resultObject.getClass().getName() + "|" + ((JetObject) mainEditObject).getClass().getName());
            }
            oldAnNew.put(this.oldrptObject, (JetObject) mainEditObject);
            this.copyProperties(mainEditObject, outerReference, newAdditionalObjects);
            this.afterCopyProperties(mainEditObject, outerReference);

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[2/4]");
            }
            Vector children = this.oldrptObject.getChildren();
            if (children != null) {
                this.fillStructureViaChildren(mainEditObject, children, oldAnNew, outerReference, newAdditionalObjects);
            }

            this.fillStructureViaOldProperties(mainEditObject, outerReference, newAdditionalObjects);
            this.afterFillStructure(mainEditObject, oldAnNew, outerReference, newAdditionalObjects);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[3/4]");
            }

            //handle the outer reference
            List outerRefereCallback = this.handleOuterReferences(outerReference, oldAnNew);
            List additionalObjsCallback = this.handleAdditionalObjs(resultObject, newAdditionalObjects);

            this.beforeUpgradeEnd(resultObject, mainEditObject);

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", ACCOMPLISH");
            }
            return new UpgradeResult(resultObject, oldAnNew, outerRefereCallback, additionalObjsCallback);

        } else {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", Upgrade to: null");
            }
            // The cast selects the IDataContainer overload of beforeUpgradeEnd for the null
            // argument.
            beforeUpgradeEnd(resultObject, (IDataContainer) null);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", ACCOMPLISH");
            }
            return null;
        }


    }

    protected void beforeUpgradeStart() throws JUpgradeFailtureException {
        super.beforeUpgradeStart();
        // Sources ranked below V8GA skip the reset and keep the caller's data context.
        if (this.srcVersion.compareTo(UpgradeVersion.V8GA) >= 0) {
            if (!((IDataContainer) oldrptObject).isInheritDataSet()) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "[Upgrade Proc] reset Data-Context because not inherit dataset(V8X only)");
                }
                // A container with no bound dataset still gets a cloned data context, but with no
                // query info and the non-HDS flag, so the outer query info is replaced by none.
                JetRptDataSet bindDataSet = (JetRptDataSet) ((IDataContainer) oldrptObject).getBindedDataSet();
                if (bindDataSet != null) {
                    UpgradeDataContext newUDC = this.getDataContext().cloneIt(true, false);
                    newUDC.setCurrentQueryInfo(bindDataSet.isHDS(), bindDataSet.getQueryInfo());
                    // The replacement context keeps the overall use type and the resource context;
                    // only the data context changes.
                    this.resetContext(new UpgradeContext(this.getContext().getOverallUseType(), newUDC, this.getContext().getResourceContext()));
                } else {
                    UpgradeDataContext newUDC = this.getDataContext().cloneIt(true, false);
                    newUDC.setCurrentQueryInfo(false, null);
                    this.resetContext(new UpgradeContext(this.getContext().getOverallUseType(), newUDC, this.getContext().getResourceContext()));
                }
            }
        }
    }

    /**
     * This and each IDataContainer overload below only casts the argument and forwards to the
     * DefaultUpgradeTask body.
     */
    protected void afterCopyProperties(IDataContainer newObject, List outerObjs) throws JUpgradeFailtureException {
        super.afterCopyProperties((JetObject) newObject, outerObjs);
    }

    protected void copyProperties(IDataContainer newObject, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        super.copyProperties((JetObject) newObject, outerObjs, newObjs);
    }

    protected void beforeUpgradeEnd(JetObject newObject, IDataContainer mainEditObject) {
        super.beforeUpgradeEnd(newObject, (JetObject) mainEditObject);


    }

    protected void afterFillStructure(IDataContainer newObject, Map OldAndNew, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        super.afterFillStructure((JetObject) newObject, OldAndNew, outerObjs, newObjs);
    }

    protected void fillStructureViaChildren(IDataContainer newObject, List children, Map OldAndNew, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        super.fillStructureViaChildren((JetObject) newObject, children, OldAndNew, outerObjs, newObjs);
    }

    protected void fillStructureViaOldProperties(IDataContainer newObject, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        super.fillStructureViaOldProperties((JetObject) newObject, outerObjs, newObjs);
    }
}
