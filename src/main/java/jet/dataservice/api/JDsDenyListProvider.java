package jet.dataservice.api;

import jet.cs.jacl.SecurityData;

/**
 * A class used to init to set the securitydata organizer etc....
 */
public interface JDsDenyListProvider extends JDenyListProvider {
	
	/**
	 * Sets the securitydata
	 * @param jds
	 */
	public void setSecurityData(SecurityData jds);
	
	/**
	 * Sets the dataservice;
	 * @param jds
	 */
	public void setDataService(JDataService jds);
	
	/**
	 * Sets the userId;
	 * @param userid
	 */
	public void setUserID(String userid);
}
