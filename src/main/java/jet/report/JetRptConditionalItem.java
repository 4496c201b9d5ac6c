/*
 * Container item that holds a table of condition changes, each mapping a source name to a
 * two-element list of the target name and a "true" or "false" flag string. Entries are added
 * through appendConditionChanged, read as a map through getConditionChangeds and wiped by
 * clearAllConditionChanged. The item reports itself as not browsable.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;

public class JetRptConditionalItem extends JetRptContainer {
	/**
	 * 管理condition节点自身属性
	 */
	private JetMappingTable conditionChanged;

	public boolean canBeBrowse() {
		return false;
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap thisMap = new HashMap();
					HashMap superMap = super.getIndecialMap();

					thisMap.putAll(superMap);
					int index = superMap.size();

					// ConditionChg is indexed right after the inherited entries, for example at 12
					// when the superclass map holds 12.
					thisMap.put("ConditionChg", index++);

					indecialMapCache = thisMap;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * 构造函数
	 */
	public JetRptConditionalItem() {
		initFields();
	}

	/**
	 * 初始化自身属性
	 */
	private void initFields() {
		conditionChanged = new JetMappingTable(this, "ConditionChg");
	}

	/**
	 * 返回前缀
	 */
	public String getInstancePrefix() {
		return "ConditionalItem";
	}

	/**
	 * 取得conditionchange list
	 * 
	 * @return Map
	 */
	public Map getConditionChangeds() {
		return conditionChanged.getMappingHash();
	}

	/**
	 * 添加conditionchange
	 * 
	 * @param mappingFrom
	 *            String
	 * @param mappingTo
	 *            String
	 */
	public void appendConditionChanged(String mappingFrom, String mappingTo) {
		// The absolute flag defaults to false.
		appendConditionChanged(mappingFrom, mappingTo, false);
	}

	/**
	 * 
	 * @param mappingFrom
	 *            String
	 * @param mappingTo
	 *            String
	 * @param absoluteVal
	 *            boolean
	 */
	public void appendConditionChanged(String mappingFrom, String mappingTo,
			boolean absoluteVal) {
		List mappingInfo = new Vector(2);
		mappingInfo.add(mappingTo);
		// The flag is stored as the string "true" or "false", so readers of the mapping must parse
		// it back.
		mappingInfo.add(String.valueOf(absoluteVal));
		conditionChanged.addMapping(mappingFrom, mappingInfo);
	}

	/**
	 * 清除所有conditionchange
	 */
	public void clearAllConditionChanged() {
		conditionChanged.clearMapping();
	}

}
