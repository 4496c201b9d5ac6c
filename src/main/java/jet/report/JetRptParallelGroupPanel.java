/*
 * A group panel with one extra string property, BranchName, which other objects cannot change. Its
 * index map and editing property groups extend the superclass's with BranchName and are cached
 * statically after the first build, following the same pattern as the parallel detail panel.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptParallelGroupPanel extends JetRptGroupPanel {
	public JetString branchName;
	public JetRptParallelGroupPanel(){
		super();
		initBranchName();
	}

	public String getInstancePrefix() {
		return "ParallelGroupPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("ParallelGroupPanel"); //$NON-NLS-1$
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
			 // BranchName takes the index equal to the superclass map size.
			 indeOfObject.put("BranchName", new Integer(i++));
			 indecialMapCache = indeOfObject;	
		 }
		 return indecialMapCache;
	 }
	 
	 private void initBranchName(){
		 branchName = new JetString(this, "BranchName");
		 branchName.setEditFlag(0);
		 branchName.setCanChangeByOthers(false);
	 }


	 private static HashVector propGroupsCache = null;
	 
	 /**
	  * Non-editable panels get null. The first editable call builds the cached description from
	  * the superclass groups, adding BranchName to the "Others" list, and later calls return that
	  * cache unchanged.
	  */
	 public HashVector getPropGrpsDesc() {
		if(!super.bEditable){
			return null;
		}
		
		if(propGroupsCache != null){
			return propGroupsCache;
		}
		
		propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGroupsCache == null){
			propGroupsCache = new HashVector();
		}
		List vec = (List)propGroupsCache.get("Others");
		vec.add("BranchName");
		return propGroupsCache;
	}
}
