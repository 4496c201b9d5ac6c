/*
 * Holds report parameters as container children, cannot be browsed, and lets callers copy them out
 * as a list or look one up by name. Both methods walk getChildren() in order and cast each child
 * to JetUParameter, so a child of any other type raises ClassCastException.
 */
package jet.report.parameter;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;
import jet.universe.JetUParameter;

/**
 * This class define a parameter list
 *
 */
public class JetRptFlyParameterSet extends JetRptContainer {
    public JetRptFlyParameterSet() {
    }

    public boolean canBeBrowse() {
        return false;
    }

    public String getInstancePrefix() {
        return "FlyParameterSet";
    }

    /**
     * The result is a new Vector in child order, so adding to or removing from it leaves the
     * container's own children unchanged.
     */
    public List getDynamicParameterList() {
        List list = getChildren();
        List ret = new Vector(list.size());
        for (Iterator it = list.iterator(); it.hasNext();) {
            JetUParameter uparam = (JetUParameter) it.next();
            ret.add(uparam);
        }
        return ret;
    }
    public JetUParameter getDynamicParameterByMappingName(String name) {
        Iterator it = getChildren().iterator();
        JetUParameter param;
        while(it.hasNext()){
            param = (JetUParameter)it.next();
            // Names match ignoring case and the first match wins, so among duplicate names a later
            // parameter is never returned; no match yields null.
            if(param.name.get().equalsIgnoreCase(name)){
                return param;
            }
       }
        return null;
    }

}
