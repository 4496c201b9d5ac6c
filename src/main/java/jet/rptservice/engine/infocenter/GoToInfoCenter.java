/*
 * Maps component instance names to their GoToInfo locate requests, with set, get and remove by
 * name and a toString that lists every entry.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GoToInfoCenter {
    private HashMap goToInfos = new HashMap();

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GoToInfoCenter.toString():\n");
        Set keys = goToInfos.keySet();
        Iterator it = keys.iterator();
        String compInstName = null;
        GoToInfo goToInfo   = null;
        while (it.hasNext()) {
            compInstName = (String) it.next();
            sb.append(compInstName+"-->GoToInfo: \n");
            goToInfo = (GoToInfo) goToInfos.get(compInstName);
            sb.append("---: "+goToInfo.toString()+"\n");
        }
        return sb.toString();
    }

    public GoToInfo getGoToInfo(String compName) {
        // Returns null both for an unknown name and for a name stored with a null value.
        return (GoToInfo) goToInfos.get(compName);
    }

    public void setGoToInfo(String compInstName, GoToInfo goToInfo) {
        // Replaces any request already stored under the same name; HashMap also accepts a null
        // name or a null GoToInfo.
        goToInfos.put(compInstName, goToInfo);
    }

    public void removeGoToInfo(String compInstName) {
        if (goToInfos != null) {
            goToInfos.remove(compInstName);
        }
    }
}
