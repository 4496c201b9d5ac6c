/*
 * Holds a per-chart cache of condition entries, keyed by string and bound to one template whose
 * object type must be 71. Entries are added through addShowValue_ConditionInfo, which creates the
 * table on first use. After that, getConditionInfo returns a stored entry, or makes and stores a
 * fresh one for an unknown key.
 */
package jet.datastream.chartConditionFC.cache;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;

public class CacheChartInfo {

	private Hashtable conditionInfos;
	private DSTemplatible chartTemplate;

	public CacheChartInfo(DSTemplatible chartTemplate) {
		super();
		if (71 != chartTemplate.getObjectType()) {
			throw new RuntimeException("For this Constrctor, must with Chart template as parameter!");
		}
		this.chartTemplate = chartTemplate;
	}

	public CacheShowValue_ConditionInfo getConditionInfo(String key) {
		CacheShowValue_ConditionInfo conditionInfo = null;
		// Before any add the table is null, so this returns null instead of creating an entry.
		if (null == this.conditionInfos) {
			return conditionInfo;
		}
		conditionInfo = (CacheShowValue_ConditionInfo) this.conditionInfos.get(key);

		if (null == conditionInfo) {
			conditionInfo = new CacheShowValue_ConditionInfo(key);
			this.conditionInfos.put(key, conditionInfo);
		}
		return conditionInfo;
	}

	public void addShowValue_ConditionInfo(String key, CacheShowValue_ConditionInfo valueInfo) {
		if (null == conditionInfos) {
			conditionInfos = new Hashtable();
		}
		this.conditionInfos.put(key, valueInfo);
	}

	public void clear() {
		if (null != this.conditionInfos) {
			this.conditionInfos.clear();
			this.conditionInfos = null;
		}
		this.chartTemplate = null;
	}

}
