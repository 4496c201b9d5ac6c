/*
 * Select control for a report: holds a multiple-choice flag, value and text item lists and the
 * selected string, registers them in the shared index map and adds them to the Attribute property
 * group.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.util.HashVector;

public class JetRptSelect extends JetRptControl {
	
	public JetBoolean multiple;
	public JetVector valItems, textItems;
	public JetString selected;	
	
    public JetRptSelect()
    {
        super();
		initFields();
        setObjectType(65538);             
    }
	
    @Override
    public String getPrefix() {
       	// The display prefix is a localized message, while the instance prefix is the fixed
       	// "Select".
       	return JResource.getMessage("SelectCtrlPrefix");
    }
	
    @Override
    public String getInstancePrefix()
    {
        return "Select";
    }
	
	private static HashMap indecialMapCache = null;
	@Override
	public HashMap getIndecialMap()
	{
        if (indecialMapCache != null)  return indecialMapCache;
        synchronized (this.getClass()) {
            if (indecialMapCache != null)  return indecialMapCache;
            HashMap map = new HashMap();
            HashMap supMap = super.getIndecialMap();
            map.putAll(supMap);
            // Numbered from the inherited map's size: with 50 entries, ValueItems is 50 and
            // Selected 53.
            int i = supMap.size();
            map.put("ValueItems", i ++);
            map.put("Multiple",   i ++);
            map.put("TextItems",  i ++);
            map.put("Selected",   i ++);
            indecialMapCache = map;
            return indecialMapCache;
        }
	}
	
	private void initFields() {
		multiple = new JetBoolean(this, "Multiple");
		valItems = new JetVector(this, "ValueItems");
		textItems = new JetVector(this, "TextItems");	
		selected = new JetString(this, "Selected");					
		// Both item lists use the select-items editor; Selected is a plain string.
		valItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);  
		textItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);            							
	}
	
    private static HashVector propGrpsCache = null;
    @Override
    public HashVector getPropGrpsDesc()
    {
        if (!bEditable)  return null;
        if (propGrpsCache != null)  return propGrpsCache;
        // Built once from a duplicate of the parent's groups; non-editable objects get null and
        // leave the static cache unbuilt.
        propGrpsCache = super.getPropGrpsDesc();
        propGrpsCache = duplicatePropGrpsDesc(propGrpsCache);
        if (propGrpsCache == null)  propGrpsCache = new HashVector();

        // The Attribute group must exist in the inherited descriptor; the four names are appended
        // at its end.
        List list = (List)propGrpsCache.get("Attribute");
        list.add("Multiple");
        list.add("ValueItems");
        list.add("TextItems");
        list.add("Selected");

        return propGrpsCache;
    }

}
