/*
 * Map text field with an extra AutoConnector flag. It can hand out its property values, minus
 * position, size and Text, as a default-settings table. It also extends the inherited index map by
 * one entry and, once per class, trims the inherited property panel description down to the
 * properties a map text field offers.
 */
package jet.report;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptMapTextField extends JetRptMapTextComp {
	private JetBoolean autoConnector;
	public JetRptMapTextField() {
		setObjectType(265);
		autoConnector = new JetBoolean(this, "AutoConnector");
	}

	public String getInstancePrefix() {
		return "MapTextField";
	}
	
	/**
	 * Same filtering as the map database field, but Text is skipped instead of ColumnName; a null
	 * property value makes Hashtable.put throw.
	 */
	public java.util.Hashtable getAreaTextDefSettings(){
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
	/**
	 * Filled by the static block below when the class loads, and protected so subclasses read the
	 * same set.
	 */
	protected final static HashSet unDefPropKeys = new HashSet();
		
		static{
			unDefPropKeys.add("X");
			unDefPropKeys.add("Y");
			unDefPropKeys.add("Width");
			unDefPropKeys.add("Height");
			unDefPropKeys.add("Text");
		}
		
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap indecialMap = new HashMap();
					HashMap indecialMapTPL = super.getIndecialMap();
					indecialMap.putAll(indecialMapTPL);
					// AutoConnector's index equals the parent map's size, which places it after
					// every inherited entry.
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
		// When not editable, returns null without touching the static cache, so a later editable
		// call still builds it.
		if(bEditable){
			if(propGrpsCache != null){
				return propGrpsCache;
			}

			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if(propGrpsCache == null)
				propGrpsCache = new HashVector();
			List tmpGrp = (List)propGrpsCache.get("TextFormat");
			tmpGrp.remove("TransWhileToHtml");
			propGrpsCache.remove("Geometry");
			propGrpsCache.remove("CSS");
			propGrpsCache.remove("Excel");
			// Unlike the map database field, Others is not cleared: only the named entries are
			// removed, so any other inherited entries stay, and AutoConnector is appended.
			List othersGrp = (List)propGrpsCache.get("Others");
			othersGrp.remove("DetailReport");
			othersGrp.remove("position");
			othersGrp.remove("ExportToDHTML");
			othersGrp.remove("Suppressed");
			othersGrp.remove("SuppressedIfNoRecords");
			othersGrp.remove("RecordLocation");
			othersGrp.remove("ExportToCSV");
			othersGrp.remove("ExportToXLS");
			othersGrp.remove("Link");
			othersGrp.remove("EnableHyperlinkOnPDF");
			othersGrp.remove("EnableHyperlinkOnExcel");
			othersGrp.remove("DetailTargetFrame");
			othersGrp.remove("EnableHyperlinkOnHTML");
			othersGrp.remove("TransferStyle");
			othersGrp.remove("GotoDetail");
			othersGrp.remove("FilterOptions");
			othersGrp.remove("Sortable");
			othersGrp.remove("Filterable");
			othersGrp.remove("BindColumn");
			othersGrp.remove("ExportToPDF");
			othersGrp.add("AutoConnector");
			othersGrp.remove("LogicColumn");

			// TextFormat, Others and Accessibility are read without a null check, so all three
			// must exist in the parent description.
			propGrpsCache.remove("TOC");
			//Adjust Accessibility property location
			String groupName = "Accessibility";
			List propertyList = (List)propGrpsCache.get(groupName);
			propGrpsCache.remove(groupName);
			propGrpsCache.put(groupName,propertyList);
			return propGrpsCache;
		}
		return null;
	}
}
