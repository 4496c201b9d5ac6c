/*
 * Base for chart object descriptions, holding a table from property name to PropValueInfo.
 */
package jet.reportLogic.objectInfo.vctobject;

import java.util.Hashtable;

import jet.icontrols.PropValueInfo;

abstract public class VCTObjectInfo {
	
	private Hashtable properties;

	public VCTObjectInfo() {
		super();
		properties = new Hashtable();
	}
	
	public void setProperty(String propName , PropValueInfo propValueinfo){
		// A repeated name replaces the earlier value; a null name or value throws
		// NullPointerException.
		properties.put( propName , propValueinfo );

	}
	
	/**
	 * Returns the live table shared with this object.
	 */
	public Hashtable getProperties(){
		return this.properties;
	}
	
}
