/*
 * A report object that marks where a new page may start. It holds a reference to the page panel
 * describing that page, plus flags for a page break (default true) and for resetting the page
 * number (default false). getIndecialMap appends these three properties to the superclass's index
 * map and caches the result statically.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;

/**
 * A page start object indicates a new page can be started by this object; it
 * references the page panel that describes the page.
 */

public class JetRptPageStart extends JetRptObject {

	public JetQualifyReference pageReference = new JetQualifyReference(this, "pageReference"); //$NON-NLS-1$
	public JetBoolean pageBreak = new JetBoolean(this, "pageBreak", true); //$NON-NLS-1$
	public JetBoolean resetPageNum = new JetBoolean(this, "resetPageNum", false); //$NON-NLS-1$

	/**
	 * Casts whatever object the reference holds, so a reference to anything other than a page
	 * panel throws ClassCastException here.
	 */
	public JetRptPagePanel getPagePanel() {
		return (JetRptPagePanel) pageReference.getObject();
	}

	public void setPagePanel(JetRptPagePanel pagePanel) {
		pageReference.setObject(pagePanel);
	}
	
	public String getInstancePrefix() {
		return "PageStart";
	}
	
	 private static HashMap indecialMapCache = null;
	 public HashMap getIndecialMap() {
		 if (indecialMapCache != null) {
			 return indecialMapCache;
		 }
		 synchronized (getClass()) {
			 if (indecialMapCache != null) {
				 return indecialMapCache;
			 }
			 HashMap indeOfObject = new HashMap();
			
			 HashMap supIndex = super.getIndecialMap();
			 indeOfObject.putAll(supIndex);
			 int i = supIndex.size();
			 // Indexes continue from the superclass's map size, in the listed order.
			 indeOfObject.put("pageReference", new Integer(i++));
			 indeOfObject.put("resetPageNum", new Integer(i++));
			 indeOfObject.put("pageBreak", new Integer(i++));
				
			 indecialMapCache = indeOfObject;	
		 }
		 return indecialMapCache;
	 }
}
