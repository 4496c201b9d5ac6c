/*
 * Defines a report text box that adds vertical alignment and vertical auto-size properties to the
 * data container it extends. Both the name-to-index map and the editable property-group
 * description are built once into static caches shared by all instances, each starting from the
 * superclass result and adding the new entries.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptTextBox extends JetRptDataContainer {
	public JetBoolean vAutoSize = new JetBoolean(
			this, PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize), false);

	public JetEnumeration vAlignment = new JetEnumeration(
			this, PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), 6);

	public JetRptTextBox(){
		// Replaces the value given when the enumeration was created, so every new text box starts
		// with vertical alignment 1.
		vAlignment.set(Integer.valueOf(1));
  		setObjectType(262181);
	}

	public String getInstancePrefix() {
		return "TextBox";
	}



	private static HashMap AnchorDispValue = null;
	public HashMap getIndecialMap()
	{
		if(AnchorDispValue == null)
		{
			// The second null check under the lock keeps two threads from both building the map;
			// the first map built is then returned for every instance.
			synchronized(getClass())
			{
				if(AnchorDispValue == null)
				{
					HashMap hmIndexMap = new HashMap();
					HashMap hmMap = super.getIndecialMap();
					hmIndexMap.putAll(hmMap);
					// New indexes continue after the inherited ones: with 40 inherited entries,
					// VerticalAlignment gets 40 and VerticalAutoSize gets 41.
					int nEndID = hmMap.size();
					hmIndexMap.put("VerticalAlignment",nEndID++);
					hmIndexMap.put("VerticalAutoSize",nEndID++);
					AnchorDispValue =hmIndexMap ;
				}
			}
		}
		return AnchorDispValue;
	}



 private static HashVector cachedPropGrpsDesc = null;

 public HashVector getPropGrpsDesc() {
   // Only editable boxes get a description. The first editable call caches what
   // duplicatePropGrpsDesc returns for the superclass groups, so later calls ignore any change in
   // super.getPropGrpsDesc().
   if (bEditable) {

     if (cachedPropGrpsDesc != null) {
       return cachedPropGrpsDesc;
     }
     else {
       cachedPropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());

       if (cachedPropGrpsDesc == null)
         cachedPropGrpsDesc = new HashVector();
		 //PropertyGroups Name
	     String STR_OTHERS = "Others";
	     String STR_TOC = "TOC";
	     String STR_ACCESSIBILITY = "Accessibility";

	     List listOthers = (List)cachedPropGrpsDesc.get(STR_OTHERS);

	     listOthers.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));

	     listOthers.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAutoSize));

         listOthers.add("ExportToHTML");
         listOthers.add("ExportToPDF");
         listOthers.add("ExportToText");
         listOthers.add("ExportToRTF");
         listOthers.add("ExportToXML");
         listOthers.add("ExportToPostScript");
	     listOthers.add("ExportToApplet");

         //TOC PropGroup Add
         List listTOC = new Vector();
         cachedPropGrpsDesc.put(STR_TOC, listTOC);
         listTOC.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
         listTOC.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
         //Move the Accessibility PropGroup to the end
         List listAccessibility = (List)cachedPropGrpsDesc.get(STR_ACCESSIBILITY);
         cachedPropGrpsDesc.remove(STR_ACCESSIBILITY);
         cachedPropGrpsDesc.put(STR_ACCESSIBILITY, listAccessibility);

       return cachedPropGrpsDesc;
     }
   }
   else {
     return null;
   }
 }
}
