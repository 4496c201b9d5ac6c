/*
 * Chart behaviour functions that refer to a report mode through one qualified reference property
 * and read the events that mode's current render supports from it. The single property is
 * registered in a static index map, built once on first request.
 */
package jet.report.chart;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;
import jet.report.mode.common.RptMode;

public abstract class AbstractJetRptChartBehaviourFunc extends JetRptObject {

    /**
     * Reference named "refMode"; its referenced object is read as the RptMode whose events are
     * listed.
     */
    protected JetQualifyReference refMode;

    protected AbstractJetRptChartBehaviourFunc() {
        removePropertiesAndGroups();
        refMode = new JetQualifyReference(AbstractJetRptChartBehaviourFunc.this, "refMode");
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Static, so one map is shared by all instances rather than built per object.
     */
    private static HashMap indecialMap = null;

    @Override
    public HashMap getIndecialMap() {
        if (indecialMap == null) {
            synchronized (getClass()) {
                if (indecialMap == null) {
                    // The map is filled completely and only then stored in the shared field.
                    HashMap maps = new HashMap();
                    // "refMode" is this object's only indexed property, at index 0.
                    maps.put("refMode", Integer.valueOf(0));
                    indecialMap = maps;
                }
            }
        }
        return indecialMap;
    }

    /**
     * Returns null when no mode is referenced; otherwise the events come from the mode's current
     * render.
     */
    public Vector getEventToActionItemAsList() {
        RptMode mode = (RptMode) refMode.getObject();
        if (mode == null) {
            return null;
        }
        return mode.getCurrentRender().getSupportEvents();
    }

    public final JetQualifyReference getModeProperty() {
        return refMode;
    }
}
