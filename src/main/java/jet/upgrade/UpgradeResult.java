package jet.upgrade;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;

/**
 * Hold the result of one single object Upgrade task. The execution of upgrade
 * task may execute concurrently, and then this class will hold the result. if
 * the task result should be replace global relationship, then
 * {@link UpgradeResult#oldToNew} will be useful.
 */
public final class UpgradeResult {

    /**
     * Holder of the new upgraded object.
     */
    public final JetObject newObject;

    /**
     * May be other object(s) relation-ship to this object, which will also be
     * changed.
     */
    public final Map oldToNew;

    /**
     * Other objects(or task) which also refer to this object, which will be
     * used to replace the old object reference in other place.
     */
    public final List outerRefers;
    
    /**
     * The addition JetObjects are generated, which may be useful to other task 
     */
    public final List addtionalObjs;

    /**
     * The map and lists are copied into a Hashtable and Vectors, so later changes by the caller do
     * not show here. A null map or list throws NullPointerException, and the Hashtable also
     * rejects null keys or values. newObject is stored as given.
     */
    public UpgradeResult(final JetObject upgradedObj,
            final Map oldToNew,
            final List outerRefs,
            final List addtionalObjs) {
        newObject = upgradedObj;
        this.oldToNew = new Hashtable(oldToNew);
        outerRefers = new Vector(outerRefs);
        this.addtionalObjs = new Vector(addtionalObjs);
    }
}
