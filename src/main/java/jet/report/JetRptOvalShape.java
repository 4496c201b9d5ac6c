/*
 * Oval shape built on the box shape, with OvalShape as its default style and an oval-specific
 * property group replacing the box one.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptOvalShape extends JetRptGTBox {

	public JetRptOvalShape() {
		super();
		this.setObjectType(19);
		this.style.setDefault("OvalShape");
		// Creates the style list if absent; otherwise puts OvalShape at the front only when it is
		// not already listed.
		if(this.style.getList() == null){
			Vector sl = new Vector();
			sl.add("OvalShape");
			this.style.setList(sl);
		}else{
			if(!this.style.getList().contains("OvalShape")){
				this.style.getList().insertElementAt("OvalShape", 0);
			}
		}
	}
	
	public void setEditable() {
		super.setEditable();
	}
	
	public String getInstancePrefix() {
		return "OvalShape";
	}

	public String getPrefix() {
		return JResource.getMessage("OvalShape");
	}

	private static HashVector propGrpsCache = null;

	/**
	 * Built once for all instances and returned as is afterwards; returns null while not editable.
	 */
	public HashVector getPropGrpsDesc() {
		if (!this.bEditable)return null;
		if (propGrpsCache != null)
			return propGrpsCache;
		
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsCache == null) {
			propGrpsCache = new HashVector();
		}
		
		propGrpsCache.remove("BoxProperty");
		
		String styleName = "OvalProperty";
		List brg = new Vector(3);
		brg.add("BorderColor");
		brg.add("BorderStyle");
		brg.add("BorderWidth");
		propGrpsCache.put(styleName, brg);
		
		
		String a11y = "Accessibility";
		List accessibilityGrp = (List)propGrpsCache.get(a11y);
		// Re-inserted so that Accessibility comes after the new OvalProperty group.
		propGrpsCache.remove(a11y);
		propGrpsCache.put(a11y,accessibilityGrp);
		
		return propGrpsCache;
	}
}
