/*
 * Builds principals in which jane's only direct parent is the first role, and checks the pages
 * PageACL.get returns for her. This includes two roles that list each other as parents, where the
 * lookup must still finish and reach the second role's pages.
 */
package jet.security;

import static org.junit.Assert.assertArrayEquals;

import java.util.Hashtable;

import org.junit.Test;

import com.mirevo.security.control.JRPrincipalManager;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

/**
 * The pages a user may see under page level security: the user's own pages joined with those of
 * every role and group the user reaches.
 */
public class PageACLTest {

	/** The principals with user jane as a member of the first role. */
	static JRPrincipalManager janeIn(JRRole... roles) {
		JRUser jane = new JRUser("jane", "");
		// Only the first role is jane's parent; any other role is reached, if at all, through role
		// parents.
		jane.addParent(roles[0]);
		Hashtable users = new Hashtable();
		users.put("jane", jane);
		Hashtable table = new Hashtable();
		for (JRRole r : roles)
			table.put(r.getName(), r);
		JRPrincipalManager manager = new JRPrincipalManager();
		manager.setUsers(users);
		manager.setRoles(table);
		return manager;
	}

	@Test
	public void rolesThatListEachOtherAsParentsGiveTheirPages() {
		JRRole sales = new JRRole("sales", "");
		JRRole staff = new JRRole("staff", "");
		sales.addParent(staff);
		staff.addParent(sales);
		PageACL acl = new PageACL();
		acl.put("jane", new int[] { 1 });
		// Role entries are keyed by AncestorPrinciple.rolePrefix followed by the role name, user
		// entries by the bare user name.
		acl.put(AncestorPrinciple.rolePrefix + "staff", new int[] { 3 });

		assertArrayEquals(new int[] { 1, 3 }, acl.get("jane", janeIn(sales, staff)));
	}

	@Test
	public void userWithoutOwnPagesGetsTheRolePages() {
		PageACL acl = new PageACL();
		acl.put(AncestorPrinciple.rolePrefix + "sales", new int[] { 2, 4 });

		assertArrayEquals(new int[] { 2, 4 }, acl.get("jane", janeIn(new JRRole("sales", ""))));
	}
}
