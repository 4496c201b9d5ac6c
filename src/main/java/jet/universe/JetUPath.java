/*
 * A path is a container whose children are prejoins, plus a PathName. match and equal compare two
 * paths by their prejoin children without regard to order. match needs the same count, and each
 * prejoin of the other path must pair with some prejoin here by table names. equal needs each
 * prejoin here to have an exact equal in the other path.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUPath extends JetUResourceContainer {
    public JetString pathName = new JetString(this, "PathName");


    /**
     * Null children and children that are not prejoins are returned but never added. This keeps
     * the children vector to JetUPrejoin only, which the casts in match, equal and clone rely on.
     */
    public JetObject add(JetObject child) {
        if (child != null && child instanceof JetUPrejoin) {
            return super.add(child);
        }
        return child;
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("Path : ").append(pathName);
        for (int i = 0; i < children.size(); i++) {
            ret.append('\n').append(children.elementAt(i).toString());
        }
        return ret.toString();
    }

    /**
     * Counts that differ give false. Prejoins are not paired one-to-one. For example, this path
     * holding [A-B, C-D] against another holding [A-B, A-B] gives true, because each A-B finds A-B
     * here. The reverse call gives false, because C-D finds no partner.
     */
    public boolean match(JetUPath path) {
        boolean match = false;
        Vector c = path.getChildren();
        int isz = c.size();
        int ssz = children.size();
        if (isz == ssz) {
            int i = 0;
            for (; i < isz; i++) {
                JetUPrejoin join = (JetUPrejoin) c.elementAt(i);
                boolean equal = false;
                for (int j = 0; j < ssz; j++) {
                    if (join.match((JetUPrejoin) children.elementAt(j))) {
                        equal = true;
                        break;
                    }
                }
                if (!equal) {
                    break;
                }
            }
            // i reaches isz only when the inner search never failed and the loop ended without
            // break.
            if (i == isz) {
                match = true;
            }
            return match;
        } else {
            return match;
        }
    }


    public String getInstancePrefix() {
        return "UPath";
    }

    /**
     * Checks in the opposite direction from match: each prejoin here is looked up among the other
     * path's prejoins. JetUPrejoin.equal compares columns, operator and flags as well as tables.
     */
    public boolean equal(JetUPath path) {
        Vector c = path.getChildren();
        int isz = c.size();
        int ssz = children.size();
        if (isz != ssz) {
            return false;
        }
        boolean isE = true;
        for (int i = 0; i < ssz; i++) {
            JetUPrejoin join = (JetUPrejoin) children.elementAt(i);
            boolean b = false;
            for (int j = 0; j < isz; j++) {
                JetUPrejoin cjoin = (JetUPrejoin) c.elementAt(j);
                if (join.equal(cjoin)) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                return false;
            }
            isE &= b;
        }
        return true;
    }

    /**
     * Each prejoin is cloned, so the copy holds its own prejoin objects. Of the path's own
     * properties, only pathName is carried over.
     */
    public Object clone() {
        JetUPath path = new JetUPath();
        path.pathName.set(pathName.get());
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            path.add((JetUPrejoin) ((JetUPrejoin) (children.elementAt(i))).clone());
        }
        return path;
    }

    private final static HashMap nameIdx = new HashMap(3);

    static {
        nameIdx.put("Description", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("PathName", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
