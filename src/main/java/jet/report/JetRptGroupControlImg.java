/*
 * Defines a 9 by 9 image control whose click handler is preset to groupFlex(this) and locked, with
 * value, checked, accesskey, alt, src and usemap attributes. The constructor builds the attributes
 * and sets the primitive size, and setEditable sets the editable size. getIndecialMap and
 * getPropGrpsDesc extend the superclass tables into static caches.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptGroupControlImg extends JetRptControl {

	public JetString value;
	public JetBoolean checked;

	public JetString accesskey;
	public JetString alt;
	public JetString src;	
	public JetString usemap;

	public JetRptGroupControlImg() {
		
		super();
		initAttributes();
		// The primitive size passes through convertSize, while applyDefaultSize sets the editable
		// width and height to plain 9.
		iNWidth = convertSize(9);
		iNHeight = convertSize(9);
		setObjectType(65539);
	}
	
	public void setEditable() {
		super.setEditable();
		applyDefaultSize();
	}
	
	public String getInstancePrefix() {
		return "GroupControlImg";
	}
	
	public String getPrefix() {
		return "GroupControlImg";
	}

	private static HashMap indexMapCache = null;
	/**
	 * With n inherited names, Accesskey is n and Checked is n+5; built once for all instances.
	 */
	public HashMap getIndecialMap() {
		if (indexMapCache == null) {
			synchronized (getClass()) {
				if (indexMapCache == null) {
					HashMap resultMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();

					resultMap.putAll(parentMap);

					int i = parentMap.size();

					resultMap.put("Accesskey", new Integer(i++));
					resultMap.put("Value", new Integer(i++));
					resultMap.put("Usemap", new Integer(i++));
					resultMap.put("Src", new Integer(i++));
					resultMap.put("Alt", new Integer(i++));
					resultMap.put("Checked", new Integer(i++));
					
					indexMapCache = resultMap;
				}
			}
		}
		
		return indexMapCache;
	}

	private void initAttributes() {
		value = new JetString(this, "Value");
		checked = new JetBoolean(this, "Checked");
		accesskey = new JetString(this, "Accesskey");
		alt = new JetString(this, "Alt");
		src = new JetString(this, "Src");
		usemap = new JetString(this, "Usemap");

		// onclick and disabled come from the superclass, which must have created them before the
		// constructor calls this.
		src.setEditFlag(0);
		
		onclick.set("groupFlex(this)");
		onclick.setEditFlag(0);
		disabled.setEditFlag(0);
	}

	private void applyDefaultSize() {
		width.set(9);
		height.set(9);
		// Width and height stay open to change by other properties.
		width.setCanChangeByOthers(true);
		height.setCanChangeByOthers(true);
	}

	private static HashVector propGrpsDescCache = null;
	/**
	 * Requires an Attribute group from the superclass. Five attributes are added (Usemap is not
	 * listed), Lang is dropped and the whole TextFormat group is removed.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			//Attribute
			List l = (List) propGrpsDescCache.get("Attribute");
			l.add("Value");
			l.add("Checked");
			l.add("Accesskey");
			l.add("Alt");
			l.add("Src");

			l.remove("Lang");
			//TextFormat
			propGrpsDescCache.remove("TextFormat");
			return propGrpsDescCache;
		} else {
			return null;
		}
	}
}
