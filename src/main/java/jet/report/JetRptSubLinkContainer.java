/*
 * Holds link conditions as children, together with a list of target component instance names and
 * three string properties for security, source name and query name. Its index map adds these four
 * properties after the inherited ones.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptSubLinkContainer extends JetRptContainer{
	
	public String getInstancePrefix() {
		return "SubLinkContainer";
	}
	
	public void addTargetComponetInstName(String instName){
		targetCompInst.add(instName);
	}
	
    public boolean isContainsTargetComponentInstName(String instName)
    {
        // Checks the current contents of the TargetComponent vector.
        return targetCompInst.get().contains(instName);
    }
	
    public List getSubLinks()
    {
    	Vector subLinks = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			// Matches the exact class, so subclasses of JetRptSubLink are not returned.
			if (obj.getClass() == JetRptSubLink.class) {
			 	 subLinks.add(obj);		
			}
		}
	  return subLinks;
	    
    }
	
	public JetVector targetCompInst = new JetVector(this,"TargetComponent");
	public JetString security = new JetString(this,"SRSecurity");
	public JetString sourceName  = new JetString(this,"SRSourceName");
	public JetString queryName = new JetString(this,"SRQueryName");
	
	private static HashMap indecialMapCache =null;
	public HashMap getIndecialMap(){
		if (indecialMapCache == null) {
			synchronized(getClass()){
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					int index = sMap.size();
					indecialMap.put("SRSecurity", index++);
					// Indexes follow this order, not the field order: with n inherited entries,
					// SRSecurity is n and SRSourceName is n+3.
					indecialMap.put("TargetComponent", index++);		
					indecialMap.put("SRQueryName", index++);				
					indecialMap.put("SRSourceName", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

}
