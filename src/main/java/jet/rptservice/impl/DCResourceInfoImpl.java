/*
 * Mutable holder, exposed through IDCResourceInfo, for a display rounding mode that is -1 until
 * set and a deny-list set that is null until set. clone copies both fields into a new instance but
 * shares the same HashSet, so a change to one object's set shows in the other. toString prints
 * both fields for logging.
 */
package jet.rptservice.impl;

import java.util.HashSet;

import jet.rptservice.api.IDCResourceInfo;

/**
 * DC Resource Info.
 * include Display Rounding Mode and Deny List, ect.
 */
public class DCResourceInfoImpl  implements IDCResourceInfo{

	private int displayRoundingMode = -1;
	
	@Override
	public int getDisplayRoundingMode() {
		return this.displayRoundingMode;
	}
	
	public void setDisplayRoundingMode(int mode){
		this.displayRoundingMode = mode;
	}
	
	
	private HashSet denyList = null;
	
	@Override
	public HashSet getDenyList() {
		return denyList;
	}
	/**
	 * @param denyList The denyList to set.
	 */
	public void setDenyList(HashSet denyList) {
		this.denyList = denyList;
	}
	
	@Override
	public DCResourceInfoImpl clone(){
		DCResourceInfoImpl dci = new DCResourceInfoImpl();
		
		dci.setDenyList(denyList);
		dci.setDisplayRoundingMode(displayRoundingMode);
		
		return dci;
	}
	
    @Override
    public String toString() {
        String logStr = "*** DCResourceInfoImpl--";
        logStr += "\n\t\t[displayRoundingMode]: " + displayRoundingMode;
        logStr += "\n\t\t[denyList]: " + denyList;
                              
        logStr += " ***";
        return logStr;
    }
    
}
