/*
 * Maps template info to a runtime name stored in upper case, keeping NMapping pairs in insertion
 * order.
 */
package jet.rptengine.util;

import java.util.ArrayList;
import java.util.Iterator;

public class RuntimeNameMapping {
	private ArrayList mappings = new ArrayList();

	public void addRuntimeName(String templateInfo, String runtimeName) {
		// A null runtime name is stored as ""; ("col1", "Amount") stores "AMOUNT".
		NMapping mapping = new NMapping(templateInfo,
				runtimeName == null ? "" : runtimeName.toUpperCase());
		// Duplicates are detected by NMapping equality and dropped without notice.
		if (!this.mappings.contains(mapping))
			this.mappings.add(mapping);
	}

	/**
	 * Matches template info ignoring case and returns the first match, or null when nothing
	 * matches.
	 */
	public String getRuntimeName(String templateInfo) {
		String runtimeName = null;

		Iterator it = this.mappings.iterator();
		while (it.hasNext()) {
			NMapping mapping = (NMapping) it.next();
			if (mapping.getTemplateInfo().equalsIgnoreCase(templateInfo)) {
				runtimeName = mapping.getRuntimeName();
				break;
			}
		}
		return runtimeName;
	}

	@Override
	public Object clone() {
		RuntimeNameMapping map = new RuntimeNameMapping();

		Iterator it = this.mappings.iterator();
		while (it.hasNext()) {
			NMapping mapping = (NMapping) it.next();
			map.mappings.add((NMapping) mapping.clone());
		}

		return map;
	}
}
