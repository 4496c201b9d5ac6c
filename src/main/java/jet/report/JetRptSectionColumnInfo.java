/*
 * A table-derived report object whose instance prefix is the class tag looked up from its class
 * name. Its editable property groups are a cached copy of the table's groups with a fixed
 * three-entry Accessibility list.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionColumnInfo  extends JetRptTable{
	
	
	public String  getInstancePrefix()
	{
		return ClassType.getClassTagByClassName( getClass().getName() ) ;
	}
	
	//
	private static HashVector sectionColumnDescCache=null;

	public HashVector getPropGrpsDesc() {
		if(bEditable)
		{
			// Static cache shared by all instances; it is built on the first editable call, and
			// non-editable callers get null.
			if(sectionColumnDescCache!=null) return sectionColumnDescCache;
			sectionColumnDescCache  = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (sectionColumnDescCache == null )sectionColumnDescCache = new HashVector();
			
			String AccessibilityName="Accessibility";
			List list = new Vector(3);
			list.add("ExternalCSSClassValue");
			list.add("ExternalID");
			list.add("Lang");			
			sectionColumnDescCache.put(AccessibilityName, list);
			return sectionColumnDescCache ;
		}
		return null;
	}

}
