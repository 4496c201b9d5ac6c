/*
 * Holds several sub objects of one name as an Obj rather than a Dest. The sub object name must be
 * set with setSubObjName first. addProp then routes each object that matches it into subObjs and
 * passes any other object to Obj.addProp. deepClone rebuilds that buffer in the copy. toRTF writes
 * only the sub objects back to back, with no braces or keyword of its own.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

public class ObjVect extends Obj implements Vect {
    String subname;
    ObjBuf subObjs = new ObjBuf();

    ObjVect() {
    }

    public ObjBuf getSubObjs() {
        return subObjs;
    }

    public String getSubObjName() {
        return subname;
    }

    public void setSubObjName(String name) {
        subname = name;
    }

    /**
     * A matching object becomes owned by this vect and marks it modified.
     */
    public void addProp(Obj obj) {
        if (obj.isObj(subname)) {
            subObjs.add(obj);
            obj.setOwner(this);
            setModified();
        } else {
            super.addProp(obj);
        }
    }

    final public Obj getSubProp(int idx) {
        return (Obj) subObjs.objAt(idx);
    }

    final public int size() {
        return subObjs.size();
    }

    public void toRTF(DataOutputStream out) throws IOException {
        for (int i = 0; i < size(); i++) {
            getSubProp(i).toRTF(out);
        }
    }

    /**
     * Each sub object is deep cloned and passed through the clone's addProp, so routing follows
     * the clone's own subname.
     */
    public Obj deepClone(DLLBufable owner, boolean origial) {
        ObjVect newObj = (ObjVect) super.deepClone(owner, origial);
        for (int i = 0; i < size(); i++) {
            newObj.addProp(getSubProp(i).deepClone());
        }
        return newObj;
    }

    private static JRLogger log = JRLogger.getLogger(ObjVect.class.getName());

    public void dump(int indent, boolean recursive) {
    }

}
