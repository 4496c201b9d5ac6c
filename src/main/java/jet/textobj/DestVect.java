/*
 * Groups several sub objects of one name under an RTF destination and writes them back out as a
 * braced group. Dest supplies the base behaviour, and this type adds a second buffer, subObjs. The
 * sub object name must be set with setSubObjName before objects are added. From then on, addProp
 * decides per object which store it joins. toRTF emits the group from the destination's name and
 * the buffered sub objects, and deepClone rebuilds the sub buffer in the copy.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

/**
 * Destination owning multiple sub objects, kept in a separate buffer.
 * <p/>
 * This is the same as ObjVect, but it is derived from Dest.
 */
public class DestVect extends Dest implements Vect {
    String subname;
    ObjBuf subObjs = new ObjBuf();

    DestVect() {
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
     * Objects whose isObj matches subname are kept in subObjs, owned by this vect and marked
     * modified; any other object falls back to Dest.addProp.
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

    public Obj deepClone(DLLBufable owner, boolean origial) {
        DestVect newObj = (DestVect) super.deepClone(owner, origial);
        for (int i = 0; i < size(); i++) {
            newObj.addProp(getSubProp(i).deepClone());
        }
        return newObj;
    }

    /**
     * Output is "{", then the "\*" ignorable marker when isExt is set, then "\" and the name, then
     * each sub object in buffer order, then "}". For example, name "x" with isExt set writes
     * "{\*\x" followed by the sub objects. Props stored through super.addProp are not written
     * here.
     */
    public void toRTF(DataOutputStream out) throws IOException {
        out.write('{');
        if (isExt) {
            out.writeBytes("\\*");
        }
        out.write('\\');
        out.writeBytes(getName());
        for (int i = 0; i < size(); i++) {
            getSubProp(i).toRTF(out);
        }
        out.write('}');
    }

    private static JRLogger log = JRLogger.getLogger(DestVect.class.getName());

    public void dump(int indent, boolean recursive) {
    }

}
