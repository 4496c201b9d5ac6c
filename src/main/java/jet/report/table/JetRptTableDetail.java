/*
 * Defines the detail row of a table, adding a block start index, an items-per-block count and a
 * vector of binding background colours to the row object. The constructor creates these
 * properties, sets the object type and then initialises the parent's property group. The index map
 * and the editable property-group descriptor are each built once and cached in static fields. The
 * descriptor adds the two block properties to Others and removes three entries from Accessibility.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.util.HashVector;

/**
 * This implements Jet4ReportObject interface to act as
 * the table detail object in FMTT engine.
 */
public class JetRptTableDetail extends JetRptTableRowObject {

    public JetNumber currentBlockIndex; // the starting index(0 based) for that BlockGroup 
    public JetNumber itemsPerBlock;
    public JetVector bindingBackgroundColor;

    public JetRptTableDetail() {
        initDetailProperties();
        setObjectType(16777217);
        super.initPropertyGroup();
    }

    public String getInstancePrefix() {
        return "TableDetail";
    }
    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap super_map = super.getIndecialMap();
                    map.putAll(super_map);
                    int index = super_map.size();
                    // Continues numbering after the parent's entries; with 30 parent entries,
                    // currentBlockIndex is 30 and BindingBackgroundColor is 32.
                    map.put("currentBlockIndex", index++);
                    map.put("itemsPerBlock", index++);
                    map.put("BindingBackgroundColor", index++);
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    private void initDetailProperties() {
        // Defaults: block index 0 and items per block -1.
        currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
        itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
        bindingBackgroundColor = new JetVector(this, "BindingBackgroundColor");
    }
    private static HashVector propGrpsCache = null;

    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            if (propGrpsCache != null) {
                return propGrpsCache;
            }
            propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (propGrpsCache == null) {
                propGrpsCache = new HashVector();
            }
            // Edits the lists inside the copied descriptor and expects both the Others and
            // Accessibility groups to be present.
            List plist = (List) propGrpsCache.get("Others");
            plist.add("currentBlockIndex");
            plist.add("itemsPerBlock");
            plist = (List) propGrpsCache.get("Accessibility");
            plist.remove("ExternalID");
            plist.remove("ExternalStyle");
            plist.remove("Lang");
            return propGrpsCache;
        }
        // Returns null when the detail is not editable.
        return null;
    }
}
