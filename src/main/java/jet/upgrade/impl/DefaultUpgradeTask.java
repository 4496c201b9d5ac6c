/*
 * Rebuilds one old report object as a new object by running a fixed sequence of protected hooks,
 * and recurses into the old object's children through tasks from UpgradeAdapter. call() creates
 * the new structure, copies properties, fills in structure from the children and from old
 * properties, then lets subclasses post-process outer references and additional objects before
 * wrapping everything in an UpgradeResult. Three collections are passed through the hooks and
 * merged from child results: old-to-new object pairs, outer references and newly created extra
 * objects. A subclass may swap the UpgradeContext in beforeUpgradeStart, and the new context then
 * applies to all later steps and to child tasks.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeTask;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class DefaultUpgradeTask implements UpgradeTask {

    protected JetObject oldrptObject = null;

    protected UpgradeVersion srcVersion = null;
    /**
     * Replaced through resetContext; each child task receives whatever context is current when
     * getChildUpgradeResult runs.
     */
    private UpgradeContext context = null;

    protected DefaultUpgradeTask(JetObject srcObj, UpgradeVersion version, UpgradeContext context) {
        this.oldrptObject = srcObj;
        this.srcVersion = version;
        resetContext(context);
    }

    protected final void resetContext(UpgradeContext newcontext) {
        this.context = newcontext;
    }

    protected final UpgradeContext getContext() {
        return this.context;
    }

    protected final UpgradeDataContext getDataContext() {
        return context.getDataContext();
    }

    protected final UpgradeResContext getResourceContext() {
        return context.getResourceContext();
    }

    /**
     * Returns null when createNewBasicStructure yields null, and fillStructureViaChildren treats
     * such a null result as a child to drop; beforeUpgradeEnd still runs in that case, with a null
     * main object.
     */
    public UpgradeResult call() throws JUpgradeFailtureException {
        String clueString = null;
        if (JRLog.isTrace(7)) {   //print the START accounts
            clueString = "[Upgrade Proc] Task for " + oldrptObject.getClass() + "[" + oldrptObject.getInstNameDirectly() + "] from " + srcVersion;
            JRLog.trace(7, clueString + ", START.");
        }
        // Runs before anything is created, so a context reset here affects every later step,
        // including the children.
        beforeUpgradeStart();
        Vector<JetObject> newAdditionalObjects = new Vector<JetObject>();
        // A Hashtable accepts no null keys or values, so getMainEditObject must return a non-null
        // object.
        Map<JetObject, JetObject> oldAnNew = new Hashtable<JetObject, JetObject>();
        Vector outerReference = new Vector();
        JetObject resultObject = createNewBasicStructure(outerReference, newAdditionalObjects);
        if (resultObject != null) {
            JetObject mainEditObject = getMainEditObject(resultObject);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[1/4] Upgrade to:" + resultObject.getClass().getName() + "|" + mainEditObject.getClass().getName());
            }
            // When a subclass chooses a separate main edit object, the old object maps to that
            // object and not to resultObject.
            oldAnNew.put(oldrptObject, mainEditObject);
            copyProperties(mainEditObject, outerReference, newAdditionalObjects);
            afterCopyProperties(mainEditObject, outerReference);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[2/4]");
            }

            //Structure elements handle.
            Vector children = oldrptObject.getChildren();
            // Children are upgraded before fillStructureViaOldProperties and afterFillStructure,
            // so those hooks see the new children already attached.
            if (children != null) {
                fillStructureViaChildren(mainEditObject, children, oldAnNew, outerReference, newAdditionalObjects);
            }
            fillStructureViaOldProperties(mainEditObject, outerReference, newAdditionalObjects);
            afterFillStructure(mainEditObject, oldAnNew, outerReference, newAdditionalObjects);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ",[3/4]");
            }

            //handle the outer reference
            List outerRefereCallback = handleOuterReferences(outerReference, oldAnNew);
            // Both post-processing hooks run after the whole tree is built, when oldAnNew holds
            // the pairs for this object and all its descendants.
            List additionalObjsCallback = handleAdditionalObjs(resultObject, newAdditionalObjects);

            beforeUpgradeEnd(resultObject, mainEditObject);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", ACCOMPLISH");
            }
            return new UpgradeResult(resultObject, oldAnNew, outerRefereCallback, additionalObjsCallback);
        } else { //abandon
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", Upgrade to: null");
            }
            beforeUpgradeEnd(resultObject, null);
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, clueString + ", ACCOMPLISH");
            }
            return null;
        }
    }

    protected void beforeUpgradeStart() throws JUpgradeFailtureException {
    }

    protected void beforeUpgradeEnd(JetObject newObject, JetObject mainEditObject) {
    }

    protected JetObject createNewBasicStructure(List outerObjs, List newObjs) throws JUpgradeFailtureException {
        try {
            // By default, a fresh instance of the same class is made through its no-argument
            // constructor, marked editable and given the old instance name. Any failure, including
            // an Error, is wrapped in JUpgradeFailtureException.
            JetObject mainobject = (JetObject) oldrptObject.getClass().newInstance();
            mainobject.setEditable();
            mainobject.setInstNameDirectly(oldrptObject.getInstName());
            return mainobject;

        } catch (Throwable e) {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "[Upgrade Proc]:Create new structure failed: ", e);
            }
            throw new JUpgradeFailtureException(e);
        }
    }

    /**
     * If an old object was upgraded to a complex but mutil-class ( one class can`t reflect all objects
     * Properties ,use this to choose one represent ment to use. Otherwices, it will be the newobject.
     */
    protected JetObject getMainEditObject(JetObject newobject) {
        return newobject;
    }

    protected void afterCopyProperties(JetObject newObject, List outerObjs) throws JUpgradeFailtureException {
        // Only sources ranked strictly between V7X and V13D5 get the columnable adjustment: V8GA
        // (10) does, while V7X (0) and V13D5 (150) do not.
        if (this.srcVersion.compareTo(UpgradeVersion.V7X) > 0 && this.srcVersion.compareTo(UpgradeVersion.V13D5) < 0) {
            UpgradeToolkit.adjustBLColumnablesBeforeV13D5(newObject, this.oldrptObject, getDataContext());
        }      
    }

    protected void copyProperties(JetObject newObject, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        UpgradeToolkit.copyProperties(newObject, this.oldrptObject, outerObjs);
    }
    
    /**
     * Variant that skips the named attributes. call() binds to the three-argument form, so this
     * variant runs only when a subclass calls it from its own copyProperties override.
     */
    protected final void copyProperties(JetObject newObject, List outerObjs, List newObjs, String ... ingoreAttributes) throws JUpgradeFailtureException {
        if(JRLog.isTrace(7)){
           if( ingoreAttributes != null){
                JRLog.trace(7, "[Upgrade Proc] Move context-free properties, Ingore: "+Arrays.toString(ingoreAttributes));
            }
        }
        UpgradeToolkit.copyProperties(newObject, this.oldrptObject, outerObjs, ingoreAttributes);
    }

    protected void fillStructureViaChildren(JetObject newObject, List children, Map OldAndNew, List outerObjs, List newObjs) throws JUpgradeFailtureException {
        if (children != null) {
            JetObject child;
            Iterator iter = children.iterator();
            UpgradeResult childResult;
            while (iter.hasNext()) {
                child = (JetObject) iter.next();
                // Each child goes through its own task with the same source version and the
                // current context. A null result drops the child; otherwise its pairs, extra
                // objects and outer references are merged into this task's collections before the
                // new child is attached.
                childResult = getChildUpgradeResult(child);
                if (childResult != null) {
                    OldAndNew.putAll(childResult.oldToNew);
                    newObjs.addAll(childResult.addtionalObjs);
                    outerObjs.addAll(childResult.outerRefers);
                    handleConvertedChild(newObject, childResult.newObject);
                }
            }
        }
    }

    protected UpgradeResult getChildUpgradeResult(JetObject child) throws JUpgradeFailtureException {
        return UpgradeAdapter.createUpgradeTask(child, this.srcVersion, getContext()).call();
    }

    protected void handleConvertedChild(JetObject parent, JetObject childResult) {
        // A new child under a parent that is not JetContainable is attached nowhere; only a trace
        // line records it.
        if (parent instanceof JetContainable) {
            ((JetContainable) parent).add(childResult);
        } else {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "[Upgrade Proc] :can not insert posterity to non-container");
            }
        }
    }

    protected void fillStructureViaOldProperties(JetObject newObject, List outerObjs, List newObjs) throws JUpgradeFailtureException {
    }

    protected void afterFillStructure(JetObject newObject, Map OldAndNew, List outerObjs, List newObjs) throws JUpgradeFailtureException {
    }

    /**
     * The default post-processing returns the lists unchanged. Whatever these two hooks return
     * becomes the callback lists in the UpgradeResult.
     */
    protected List handleAdditionalObjs(JetObject newObject, List additionalObjs) {
        return additionalObjs;
    }

    protected List handleOuterReferences(List outOfReportObjects, Map OldAndNew) {
        return outOfReportObjects;
    }
}
