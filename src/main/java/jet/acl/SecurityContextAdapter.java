/*
 * Presents a SecurityContext as SecurityData with one user and the roles named in the context,
 * built once when the adapter is created.
 */
package jet.acl;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The class is to provide two operations: user data and role data based on
 * given SecurityContext.
 */
public class SecurityContextAdapter implements SecurityData {

	private SecurityContext context = null;
	private Hashtable roleMap = new Hashtable();
	private SimpleUser user = null;

	public SecurityContextAdapter(SecurityContext context) {
		this.context = context;
		init();
	}

	public void init() {
		user = new SimpleUser(context.getUserName(), context.getEmail(), context.getSalutation());
		Vector roles = context.getRoles();
		int len = roles == null ? 0 : roles.size();
		// Each distinct role name becomes a role whose only sub user is the context user; a
		// repeated name, such as r1 in r1, r2, r1, is skipped, which gives two roles.
		for (int i = 0; i < len; i++) {
			String rl = (String) roles.elementAt(i);
			if (!user.isHaveParentRole(rl)) {
				user.addParentRole(rl);
				SimpleRole role = new SimpleRole(rl);
				role.addSubUser(user.getName());
				roleMap.put(role.getName(), role);
			}
		}
	}

	public BaseRole getRole(String roleName) {
		return (SimpleRole) roleMap.get(roleName);
	}

	/**
	 * Only the context's own user name matches; any other name gives null.
	 */
	public BaseUser getUser(String userName) {
		if (userName.equals(user.getName()))
			return user;
		else
			return null;
	}

	/**
	 * No groups are provided, so every lookup gives null.
	 */
	public BaseGroup getGroup(String groupName) {
		return null;
	}
}
