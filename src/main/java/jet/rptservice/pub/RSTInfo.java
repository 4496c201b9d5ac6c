/*
 * Keeps registries keyed by report name: a list of view names for each report, and, for each
 * report/view pair, a Communicator and a JFieldValueNLSManager. Each of the three maps is created
 * on the first matching setter call, so the getters return null until something has been stored.
 * View names keep the order in which they were first registered and hold no duplicates.
 * Communicators and NLS managers sit in two-level maps (report name, then view name), and a
 * report's inner map is dropped once its last view entry is removed. The three registries are
 * independent: storing a communicator does not register the view name, and removing one does not
 * unregister it.
 */
package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

public class RSTInfo {
    /**
     * Report name to a Vector of view names; null until setReportViewName first runs, and entries
     * are never removed from it.
     */
    private Map reportViewMap;
    /**
     * Report name to an inner Map of view name to Communicator; null until setCommunicator first
     * runs.
     */
    private Map communicatorMap;
    /**
     * Same two-level layout as communicatorMap but holding NLS managers; null until setNLSManager
     * first runs.
     */
    private Map nlsManagerMap;

    /**
     * Creates the report's Vector on first use and appends the view only if an equal name is not
     * already present, so calling twice with ("sales", "v1") leaves a single "v1".
     */
    public void setReportViewName(String rptName, String viewName)
    {
        if (reportViewMap == null) {
            reportViewMap = new HashMap();    //key: report name, value: report view names vector
        }

        Vector viewNames = null;
        if (reportViewMap.containsKey(rptName)) {
            viewNames = (Vector)reportViewMap.get(rptName);
        } else {
            viewNames = new Vector();
            reportViewMap.put(rptName, viewNames);
        }

        if (!viewNames.contains(viewName)) {
            viewNames.addElement(viewName);
        }
    }

    /**
     * Copies the keys into an array in HashMap iteration order, which is unspecified; null when no
     * view was ever registered.
     */
    public String[] getReportNames()
    {
        if (reportViewMap == null) {
            return null;
        }

        // The array is sized from the map and filled by a running index, so each key gets exactly
        // one slot.
        String[] rptNames = new String[reportViewMap.size()];
        int index = 0;
        Iterator rptNameIt = reportViewMap.keySet().iterator();
        while (rptNameIt.hasNext()) {
            String rptName = (String)rptNameIt.next();
            rptNames[index++] = rptName;
        }

        return rptNames;
    }

    /**
     * Null both when nothing is registered and when the report is unknown; otherwise returns a new
     * array, so a caller editing it does not change the stored Vector.
     */
    public String[] getReportViewNames(String rptName)
    {
        if (reportViewMap == null || !reportViewMap.containsKey(rptName)) {
            return null;
        }

        Vector viewNameVector = (Vector)reportViewMap.get(rptName);
        return (String[])viewNameVector.toArray(new String[0]);
    }

    /**
     * Creates the report's inner map on first use, then stores or replaces the communicator for
     * that view; HashMap accepts a null value here.
     */
    public void setCommunicator(String rptName, String viewName, Communicator comm)
    {
        if (communicatorMap == null) {
            communicatorMap = new HashMap();  //key: report name, value: communicator'map(key: view name, value: communicator object)
        }

        Map viewCommMap = null;
        if (communicatorMap.containsKey(rptName)) {
            viewCommMap = (Map)communicatorMap.get(rptName);
        } else {
            viewCommMap = new HashMap();
            communicatorMap.put(rptName, viewCommMap);
        }

        viewCommMap.put(viewName, comm);
    }

    /**
     * Null when the outer map does not exist yet, when the report has no inner map, or when the
     * view has no entry.
     */
    public Communicator getCommunicator(String rptName, String viewName)
    {
        if (communicatorMap == null) {
            return null;
        }

        if (!communicatorMap.containsKey(rptName)) {
            return null;
        }

        Map viewCommMap = (Map)communicatorMap.get(rptName);
        return (Communicator)viewCommMap.get(viewName);
    }

    /**
     * An unknown report or view is a no-op; otherwise the view entry is removed.
     */
    public void removeCommunicator(String rptName, String viewName)
    {
        if (communicatorMap == null) {
            return;
        }

        if (!communicatorMap.containsKey(rptName)) {
            return;
        }

        Map viewCommMap = (Map)communicatorMap.get(rptName);
        if (!viewCommMap.containsKey(viewName)) {
            return;
        }

        viewCommMap.remove(viewName);
        // Once a report's last view is removed its key goes too, so toString stops listing that
        // report under "communicator:".
        if (viewCommMap.isEmpty()) {
            communicatorMap.remove(rptName);
        }
    }

    /**
     * NLS counterpart of setCommunicator, with the same lazy inner map and replace-on-put
     * behaviour.
     */
    public void setNLSManager(String rptName, String viewName, JFieldValueNLSManager manager)
    {
        if (nlsManagerMap == null) {
            nlsManagerMap = new HashMap();  //key: report name, value: nls manager's map(key: view name, value: nls manager object)
        }

        Map viewNlsManagerMap = null;
        if (nlsManagerMap.containsKey(rptName)) {
            viewNlsManagerMap = (Map)nlsManagerMap.get(rptName);
        } else {
            viewNlsManagerMap = new HashMap();
            nlsManagerMap.put(rptName, viewNlsManagerMap);
        }

        viewNlsManagerMap.put(viewName, manager);
    }

    /**
     * Same two-step lookup as getCommunicator, returning null at whichever level is missing.
     */
    public JFieldValueNLSManager getNLSManager(String rptName, String viewName)
    {
        if (nlsManagerMap == null) {
            return null;
        }

        if (!nlsManagerMap.containsKey(rptName)) {
            return null;
        }

        Map viewNlsManagerMap = (Map)nlsManagerMap.get(rptName);
        return (JFieldValueNLSManager)viewNlsManagerMap.get(viewName);
    }

    /**
     * Same removal as removeCommunicator, including pruning the report key once its inner map is
     * empty.
     */
    public void removeNLSManager(String rptName, String viewName)
    {
        if (nlsManagerMap == null) {
            return;
        }

        if (!nlsManagerMap.containsKey(rptName)) {
            return;
        }

        Map viewNlsManagerMap = (Map)nlsManagerMap.get(rptName);
        if (!viewNlsManagerMap.containsKey(viewName)) {
            return;
        }

        viewNlsManagerMap.remove(viewName);
        if (viewNlsManagerMap.isEmpty()) {
            nlsManagerMap.remove(rptName);
        }
    }

    @Override
    public String toString()
    {
        // Lists every report with its bracketed view list, then a "communicator:" section and an
        // "nls manager:" section showing each report and view with the object's own toString. If
        // no view was ever registered the whole output is "blank report info!!!", even when
        // communicators or NLS managers are stored.
        StringBuffer sBuf = new StringBuffer();
        if (RSTInfo.this.reportViewMap == null) {
            sBuf.append("blank report info!!!");
        } else {
            Iterator rptNames = RSTInfo.this.reportViewMap.keySet().iterator();
            while (rptNames.hasNext()) {
                String rptName = (String)rptNames.next();
                sBuf.append("report name: " + rptName + "\n");
                Vector curViewNames = (Vector)RSTInfo.this.reportViewMap.get(rptName);
                sBuf.append(" view name: " + "\n");
                StringBuffer viewLine = new StringBuffer("[");
                // For views ["v1","v2"] this builds "[v1,v2]": a comma after each name except the
                // last, which closes the bracket instead.
                for (int i=0;i<curViewNames.size();i++) {
                    String viewName = (String)curViewNames.elementAt(i);
                    viewLine.append(viewName);
                    if (i == curViewNames.size()-1) {
                        viewLine.append("]");
                    } else {
                        viewLine.append(",");
                    }
                }
                sBuf.append("    " + viewLine.toString() + "\n");
            }
            sBuf.append("communicator:" + "\n");
            // communicatorMap can still be null when only views were registered; the section
            // header is then printed with no entries.
            if (RSTInfo.this.communicatorMap != null) {
                Iterator commRptNames = RSTInfo.this.communicatorMap.keySet().iterator();
                while (commRptNames.hasNext()) {
                   String commRptName = (String)commRptNames.next();
                   sBuf.append("  rptName: " + commRptName + "\n");
                   Map curViewCommMap = (Map)RSTInfo.this.communicatorMap.get(commRptName);
                   Iterator commViewNames = curViewCommMap.keySet().iterator();
                   while (commViewNames.hasNext()) {
                       String commViewName = (String)commViewNames.next();
                       Communicator comm = (Communicator)curViewCommMap.get(commViewName);
                       sBuf.append("    viewName: " + commViewName + "\n");
                       sBuf.append("      comm: " + comm + "\n");
                   }
                }
            }
            sBuf.append("nls manager:" + "\n");
            // Same rendering as the communicator section, with the same null guard.
            if (RSTInfo.this.nlsManagerMap != null) {
                Iterator nlsRptNames = RSTInfo.this.nlsManagerMap.keySet().iterator();
                while (nlsRptNames.hasNext()) {
                   String nlsRptName = (String)nlsRptNames.next();
                   sBuf.append("  rptName: " + nlsRptName + "\n");
                   Map curViewNlsManagerMap = (Map)RSTInfo.this.nlsManagerMap.get(nlsRptName);
                   Iterator nlsViewNames = curViewNlsManagerMap.keySet().iterator();
                   while (nlsViewNames.hasNext()) {
                       String nlsViewName = (String)nlsViewNames.next();
                       JFieldValueNLSManager nlsManager = (JFieldValueNLSManager)curViewNlsManagerMap.get(nlsViewName);
                       sBuf.append("    viewName: " + nlsViewName + "\n");
                       sBuf.append("      nlsManager: " + nlsManager + "\n");
                   }
                }
            }
        }

        return sBuf.toString();
    }
}
