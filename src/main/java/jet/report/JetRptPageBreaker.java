/*
 * Report object marking a page break, with a single pageBreak flag that defaults to true.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;

public class JetRptPageBreaker extends JetRptObject {

	public JetBoolean pageBreak = new JetBoolean(this, "pageBreak", true);

	public String getInstancePrefix() {
		return "PageBreaker";
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Adds pageBreak after the inherited indexes; built once per class.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("pageBreak", new Integer(index++));
					indecialMapCache=map;
				}
			}
		}
		return indecialMapCache;
	}

}
