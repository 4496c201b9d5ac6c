/*
 * Map text component with a cut-down property panel: its description drops the TOC, CSS and Excel
 * groups and TransWhileToHtml, and keeps only Invisible under Others. The description is built
 * once into a static cache, and null is returned while the component is not editable.
 */
package jet.report;

import java.util.List;

import jet.util.HashVector;

public class JetRptMapAddTextField extends JetRptMapTextComp {
	public JetRptMapAddTextField() {
		setObjectType(393473);
	}
	
	public String getInstancePrefix() {
		return "MapAddTextField";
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
		List tmpGrp = (List)propGrpsCache.get("TextFormat");
		tmpGrp.remove("TransWhileToHtml");
		propGrpsCache.remove("TOC");
		propGrpsCache.remove("CSS");
		propGrpsCache.remove("Excel");
		List othersGrp = (List)propGrpsCache.get("Others");
		othersGrp.clear();
		othersGrp.add("Invisible");
		return propGrpsCache;
	}
}
