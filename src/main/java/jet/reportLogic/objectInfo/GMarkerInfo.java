/*
 * Describes a map marker as a named group that can chain to a nested sub-marker, keeps one normal
 * value per unit in a Hashtable, and holds a behavior list. The behavior list is always the same
 * Vector instance, refilled in place by its setter.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * GMarkerInfo
 *
 *
 */
public class GMarkerInfo extends AbstractGroupInfo {

    private GMarkerInfo subGMarkerInfo;

    // key: unit(String) value: value(String)
    private Map normalValues = new Hashtable();

    private Vector behaviorList = new Vector();

    // ===============================================--------------
    // ===
    // === constructor
    // ===
    // ==============================================---------------
    public GMarkerInfo(String instName, String qualifyName) {
        super(instName, qualifyName);
    }

    // =====================================================
    // ===
    // === some setters and getters
    // ====================================================
    public String getNormalValueInUnit(String unit) {
        // Returns null for a unit that was never set; since the map is a Hashtable, setNormalValue
        // throws NullPointerException for a null unit or value.
        return (String) normalValues.get(unit);
    }

    public void setNormalValue(String unit, String value) {
        normalValues.put(unit, value);
    }

    public GMarkerInfo getSubGMarkerInfo() {
        return subGMarkerInfo;
    }

    public void setSubGMarkerInfo(GMarkerInfo subGMarkerInfo) {
        this.subGMarkerInfo = subGMarkerInfo;
    }

    public List getBehaviorList() {
        return behaviorList;
    }

    public void setBehaviorList(List behaviorList) {
        // Without this guard, passing the list from getBehaviorList would clear it before copying,
        // leaving it empty.
        if (behaviorList == this.behaviorList) {
            return;
        }
        // Contents are copied into the existing Vector so references obtained earlier see the new
        // entries; a null argument just clears it.
        this.behaviorList.clear();
        if (behaviorList != null) {
            this.behaviorList.addAll(behaviorList);
        }
    }

    public static int[] getSupportEventTypes() {
        // A new array is built on each call, so callers may modify it freely.
        return new int[]{17};
    }

}
