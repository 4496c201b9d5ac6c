/*
 * Base class for report objects, adding style name, TOC anchor, anchor display value and display
 * name properties to JetObject. It also holds plain fields for a view component name, an owning
 * form instance name and an opaque edMethod object. A display name can be set explicitly or left
 * on its auto value, and a separate override string is used while it is on auto. afterInit
 * resolves reference properties once the object sits in a report. setChangeBy translates a numeric
 * primitive back to a property name for the subclasses that support it. Property name indexes are
 * cached once per class.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;

public class JetRptObject extends JetObject {

	public JetString styleName;

	public JetBoolean anchor;

	public JetString anchorDispValue;

	public JetString displayName;
	
	private String displayOverride;

	private String viewComponentName;

	private String belongFormInstName;
	
	public String getBelongFormInstName() {
		return belongFormInstName;
	}

	public void setBelongFormInstName(String belongFormInstName) {
		this.belongFormInstName = belongFormInstName;
	}

	public String getViewComponentName() {
		return viewComponentName;
	}

	public void setViewComponentName(String viewComponentName) {
		this.viewComponentName = viewComponentName;
	}

	public String getPrefix() {
		return getInstancePrefix();
	}
	
	/**
	 * Position of this object among its parent's children, or -1 when there is no parent, no child
	 * list, or it is not listed.
	 */
	public int getIndexInChildren() {
		int index=-1;
		JetContainable parent=getParent();
		if (parent!=null) {
			Vector s=parent.getChildren();
			if (s!=null) {
				index=s.indexOf(this);
			}
		}
		return index;
	}
	
	public JetRptObject() {
		initAnchorFields();
	}
	
	// touches every reference property so the referenced objects get resolved
	public void afterInit() {
		if (!isAfterInit()) {
			JetObject root = getRoot(this);
			IReport rpt = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(this);
			// References are resolved only on the first call and only when the root is a report
			// set or a report can be found for this object; this happens before the superclass
			// afterInit runs.
			if( (root instanceof JetRptReportSet) || (rpt != null) ) {
				Hashtable table = this.getProperties();
				Enumeration enums = table.keys();
				
				while(enums.hasMoreElements()) {
					Object key = enums.nextElement();
					JetProperty prop = (JetProperty)table.get(key);
					if(prop instanceof JetReference) {
						((JetReference)prop).getObject();
					}
				}
			}
		}
		super.afterInit();
	}


	public void delete() {
		super.delete();
	}

	public java.util.Hashtable getPrimProp() {
		return null;
	}

	/**
	 * The override string is returned only while the display name is still on its auto value and
	 * the override is non-empty; otherwise the stored property value is returned.
	 */
	public String getDisplayName() {
		if(displayName.isCurrentAutoValue() && this.displayOverride != null&& !this.displayOverride.isEmpty()){
			return displayOverride;
		}
		return displayName.get();
	}

	public void setDisplayName(String _displayName) {
		setDisplayName(_displayName, true);
	}

	/**
	 * An outer call with a non-empty name sets the property, while a null or empty name returns it
	 * to its auto value. Calls with outerCall false leave the property unchanged and only replace
	 * the override.
	 */
	protected final void setDisplayName(String _displayName,
			boolean outerCall) {
		if (outerCall) {
			if(_displayName != null && !_displayName.isEmpty()){
				displayName.set(_displayName);
			}else{
				displayName.setAsAutoValue(true);
			}
		} 
		this.displayOverride = _displayName;
	}

	/**
	 * Scans the primitive map of a DSTemplatible object for the name whose slot equals the given
	 * number. It then forwards to the name-based setChangeBy of a break container or object
	 * template. If no name matches, or the object is neither kind, nothing happens.
	 */
	public void setChangeBy(int primitive, String changeBy) {
		if (this instanceof DSTemplatible) {
			DSTemplatible templatible = (DSTemplatible) this;
			Hashtable primPro = templatible.getPrimProp();
			Iterator it = (Iterator) primPro.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (((Integer) primPro.get(key)).intValue() == primitive) {
					if (this instanceof JetRptBreakContainer) {
						((JetRptBreakContainer) this).setChangeBy(key,
								changeBy);
						return;
					} else if (this instanceof JRObjectTemplate) {
						((JRObjectTemplate) this).setChangeBy(key, changeBy);
						return;
					}
				}
			}
		}
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Numbers the four base properties after the JetObject entries; subclasses number their own
	 * names after these.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("DisplayName", new Integer(index++));
					map.put("AnchorDispValue", new Integer(index++));
					map.put("TOCAnchor", new Integer(index++));
					map.put("StyleName", new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * The display name starts on its auto value and accepts no change-by expressions; the style
	 * name is marked transient.
	 */
	private void initAnchorFields() {
		styleName = new JetString(this, "StyleName");
		anchor = new JetBoolean(this, "TOCAnchor");
		anchorDispValue = new JetString(this, "AnchorDispValue");
		displayName = new JetString(this, "DisplayName");
		displayName.enableAllChangeBys(false);
		displayName.setEnableAutoValue(true);
		displayName.setAsAutoValue(true);
		styleName.setTransient(true);

	}
	
	public boolean isViewableObject() {
		return false;
	}
	
	
	/**
	 * Opaque object that is stored and returned as is; nothing here reads it.
	 */
	private Object edMethod;
	
	public final void setEdMethod(Object _edMethod) {
		this.edMethod = _edMethod;
	}
	
	public Object getEdMethod() {
		return edMethod;
	}

}
