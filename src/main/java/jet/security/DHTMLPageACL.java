/*
 * Adds to PageACL a per-page table of groups, created on the first addGroups; null tables are
 * ignored, and getGroups returns null until one is stored.
 */
package jet.security;

import java.util.Hashtable;

public class DHTMLPageACL extends PageACL {
	Hashtable grps;
	
	public void addGroups(String pageName, Hashtable groups) {
		if (this.grps == null) {
			this.grps = new Hashtable();
		}
		if (groups != null) {
			this.grps.put(pageName, groups);
		}
	}
	
	public Hashtable getGroups(String pageName) {
		if (grps == null) {
			return null;
		} else {
			return (Hashtable) grps.get(pageName);
		}
	}
}
