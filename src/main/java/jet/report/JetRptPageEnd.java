/*
 * Report object marking the end of a page, holding a qualified reference to a page panel.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;

public class JetRptPageEnd extends JetRptObject {

	public JetQualifyReference pageReference = new JetQualifyReference(this,
			"pageReference");

	/**
	 * Casts the referenced object, so anything other than a JetRptPagePanel in the reference makes
	 * this throw ClassCastException.
	 */
	public JetRptPagePanel getPagePanel() {
		return (JetRptPagePanel) pageReference.getObject();
	}

	public void setPagePanel(JetRptPagePanel pp) {
		pageReference.setObject(pp);
	}

	public String getInstancePrefix() {
		return "PageEnd";
	}
	
	
	private static HashMap indecialMapCache = null;
	/**
	 * Adds pageReference after the inherited indexes; built once per class.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("pageReference", new Integer(index++));
					indecialMapCache=map;
				}
			}
		}
		return indecialMapCache;
	}

}
