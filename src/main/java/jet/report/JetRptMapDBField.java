/*
 * Map database field with an extra AutoConnector flag. It can export its property values, minus
 * position, size and ColumnName, as a default-settings table. It also extends the inherited index
 * map by one entry and builds a pared-down property panel description once per class.
 */
package jet.report;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptMapDBField extends JetRptMapDBComp {
	private JetBoolean autoConnector;
	public JetRptMapDBField(){
		blColumnName.set("");
		setObjectType(266);
		autoConnector = new JetBoolean(this, "AutoConnector");
	}
	
	/**
	 * Copies each property entry except those whose key is in unDefPropKeys; Hashtable rejects
	 * null keys and values, so a null property value here throws NullPointerException.
	 */
	public java.util.Hashtable getAreaDBTextDefSettings(){
		java.util.Hashtable htable = new java.util.Hashtable(getProperties().size());
		Object key, value;
		Map.Entry kvs;
		for(java.util.Iterator it = getProperties().entrySet().iterator(); it.hasNext(); ){
			kvs = (Map.Entry)it.next();
			if(unDefPropKeys.contains((key = (kvs.getKey()))))
				continue;
			value = kvs.getValue();
			htable.put(key, value);
		}
		return htable;
	}
	
	protected final static HashSet unDefPropKeys = new HashSet();
	static{
		unDefPropKeys.add("X");
		unDefPropKeys.add("Y");
		unDefPropKeys.add("Width");
		unDefPropKeys.add("Height");
		unDefPropKeys.add("ColumnName");
	}
	
	public String getInstancePrefix() {
		return "MapDBField";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap indecialMap = new HashMap();
					HashMap indecialMapTPL = super.getIndecialMap();
					indecialMap.putAll(indecialMapTPL);
					// AutoConnector takes the index equal to the parent map's size, right after
					// the inherited entries.
					int index = indecialMapTPL.size();
					indecialMap.put("AutoConnector", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
	
	private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDescDirectly() {
		if(!bEditable)
			return null;
		if(propGrpsCache != null){
			return propGrpsCache;
		}

		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
		if(propGrpsCache == null)
			propGrpsCache = new HashVector();
		// Others is emptied and rebuilt with six names, so anything the parent listed there is
		// dropped; Others, TextFormat and Accessibility must all exist in the parent description.
		List othersGrps = (List)propGrpsCache.get("Others");
		othersGrps.clear();
		othersGrps.add("Invisible");
		othersGrps.add("DataMappingFile");
		othersGrps.add("DisplayNull");
		othersGrps.add("ColumnName");
		othersGrps.add("CacheValue");
		othersGrps.add("AutoConnector");
		othersGrps.remove("LogicColumn");
		List tmpGrps = (List)propGrpsCache.get("TextFormat");
		tmpGrps.remove("TransWhileToHtml");
		propGrpsCache.remove("Geometry");
		propGrpsCache.remove("CSS");
		propGrpsCache.remove("Excel");
		propGrpsCache.remove("TOC");
		//Adjust Accessibility property location
		String groupName = "Accessibility";
		List propertyList = (List)propGrpsCache.get(groupName);
		propGrpsCache.remove(groupName);
		propGrpsCache.put(groupName,propertyList);
		return propGrpsCache;
	}
}
