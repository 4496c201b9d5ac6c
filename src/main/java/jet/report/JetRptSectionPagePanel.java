/*
 * Page panel of a section that can be browsed and carries a PageBackground color property, white
 * by default, indexed right after the superclass properties.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.naming.ClassType;

public class JetRptSectionPagePanel extends JetRptPagePanel {
	
	@Override
	public String getInstancePrefix() {
		return ClassType.getClassTagByClassName(getClass().getName());
	}
	
	@Override
	public boolean canBeBrowse(){
		return true;
	}
	public JetColor background = new JetColor(this, "PageBackground", Color.white, true);
	private static HashMap indecialMapCache = null;
	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)  return indecialMapCache;
		synchronized (this.getClass()) {
			if (indecialMapCache != null)  return indecialMapCache;
			HashMap map = new HashMap();
			HashMap supMap = super.getIndecialMap();
			map.putAll(supMap);
			// With n inherited entries, PageBackground gets index n; the map is built once under
			// the class lock and shared.
			int i = supMap.size();
			map.put("PageBackground", i ++);
			indecialMapCache = map;
			return indecialMapCache;
		}
	}
}
