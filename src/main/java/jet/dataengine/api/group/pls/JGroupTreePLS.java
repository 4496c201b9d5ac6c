/*
 * Pairs a Group with the PLSInfo settings applied to it; both are fixed at construction.
 */
package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

public class JGroupTreePLS {
	Group grp=null;
	PLSInfo[] pls=null;
	
	public JGroupTreePLS(Group grp,PLSInfo[] pls)
	{
		this.grp=grp;
		this.pls=pls;
	}
	
	public Group getGroup()
	{
		return grp;
	}
	
	public PLSInfo[] getPLS()
	{
		return pls;
	}
	
	
}
