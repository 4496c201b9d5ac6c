/*
 * Checks the row level policy PermissionManager gives from one ACL, asked by user name alone, by
 * name with server-side ACL data, and by a SecurityContext. acl builds a fixed ACL whose entries
 * put conditions on users, roles and groups defined in the catalog or on the server. where merges
 * the policy's condition groups and prints them as PsqlQuery writes a where clause. The expected
 * strings fix both which conditions apply and their order, with the user's own condition first and
 * the others joined with OR.
 */
package jet.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import jet.server.api.SecurityContext;
import jet.universe.psql.JetSCGroup;
import jet.util.RLSTools;

import org.junit.Test;

import toolkit.db.PsqlQuery;

/**
 * The row level policy a security entry of a catalog gives a user, as the engine asks it for the
 * data set that names the entry: from the entries of the user, its roles and its groups.
 */
public class RowSecurityPolicyTest {

	private static Vector names(String... n) {
		return new Vector(Arrays.asList(n));
	}

	/**
	 * An entry giving the principal of the source the visible permission of row level limited to
	 * left op right (none when left is null).
	 */
	private static void grant(JetAcl acl, JetPrincipal p, int source, String left, String op, String right) {
		// The source is set on the principal before the entry wraps it.
		p.setSourceType(source);
		JetAclEntry entry = new JetAclEntry(p);
		if (left != null) {
			JetPolicy policy = new JetPolicy();
			// The policy holds one group with one condition row of left, op, right and End, and
			// its logic is set to END.
			policy.setLogic("END");
			Vector group = new Vector();
			group.add(new String[] {left, op, right, "End"});
			policy.addSCGroup(new JetSCGroup(group));
			// When left is null the entry gets no permission at all, which gives no rows.
			entry.addPermission(new JetPermission(0, 1, policy));
		}
		acl.add(entry);
	}

	private static JetUser user(String name, Vector roles, Vector groups) {
		JetUser u = new JetUser();
		u.setName(name);
		u.setRoles(roles);
		u.setGroups(groups);
		return u;
	}

	private static JetRole role(String name, boolean admin) {
		JetRole r = new JetRole();
		r.setName(name);
		r.setAdminRole(admin);
		return r;
	}

	private static JetGroup group(String name, boolean admin) {
		JetGroup g = new JetGroup();
		g.setName(name);
		g.setAdminGroup(admin);
		return g;
	}

	/**
	 * ann is defined in the catalog, in role north and group staff; kim comes from the server,
	 * where he has role north, and is in group staff of the catalog; eve has an entry without row
	 * permission; boss is in the administrator group, role chiefs is an administrator role.
	 */
	private static JetAcl acl() {
		// The two source types the principals below are marked with.
		int server = JetPrincipal.SERVER_SOURCE, catalog = JetPrincipal.DESIGNER_SOURCE;
		JetAcl acl = new JetAcl();
		acl.setName("sec");
		acl.setRLSValid(true);
		// Each condition tests NAME or CITY with a distinct value, so the where text shows which
		// entry contributed it.
		grant(acl, user("ann", names("north"), names("staff")), catalog, "@NAME", "=", "'Ann'");
		grant(acl, user("kim", names(), names("staff")), server, "@NAME", "=", "'Kim'");
		grant(acl, role("north", false), server, "@CITY", "=", "'Oslo'");
		grant(acl, group("staff", false), catalog, "@CITY", "=", "'Lima'");
		// These four entries carry no row permission; they serve the user without rows and the
		// administrator checks.
		grant(acl, user("eve", names(), names()), catalog, null, null, null);
		grant(acl, group("bosses", true), catalog, null, null, null);
		grant(acl, user("boss", names(), names("bosses")), catalog, null, null, null);
		grant(acl, role("chiefs", true), server, null, null, null);
		return acl;
	}

	private static SecurityContext context(final String user, final String... roles) {
		return new SecurityContext() {
			public String getUserName() { return user; }
			public String getEmail() { return null; }
			public String getSalutation() { return null; }
			// Returns a new vector of the given roles on each call; email and salutation stay
			// null.
			public Vector getRoles() { return names(roles); }
		};
	}

	/** The where clause of the policy, as the engine makes it for the query. */
	private static String where(PermissionManager pm) {
		JetPolicy policy = pm.getRLSPolicy();
		// A null policy gives null, the no-rows case; otherwise the merged groups are printed.
		return policy == null ? null : PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(policy));
	}

	/**
	 * By name alone, with the server's data and with a security context (the three ways the
	 * engine asks), a user gets the rows of its own entry, of its roles and of its groups.
	 */
	@Test
	public void userGetsTheRowsOfItsEntryItsRolesAndItsGroups() throws Exception {
		JetAcl acl = acl();
		// The catalog user gets its own name condition, then Lima from group staff, then Oslo from
		// role north.
		assertEquals("@NAME = 'Ann' OR @CITY = 'Lima' OR @CITY = 'Oslo'", where(new PermissionManager(acl, "ann")));
		// the server's data: kim has role north there
		JetAcl serverData = new JetAcl();
		serverData.add(new JetAclEntry(user("kim", names("north"), names())));
		serverData.add(new JetAclEntry(role("north", false)));
		// The entry of this server user names no roles; role north, and with it Oslo, comes only
		// from the server data passed in, and here Oslo comes before Lima.
		assertEquals("@NAME = 'Kim' OR @CITY = 'Oslo' OR @CITY = 'Lima'", where(new PermissionManager(acl, "kim", serverData)));
		// A context user with no entry of its own gets only the condition of role north; role
		// south has no entry and adds nothing.
		assertEquals("@CITY = 'Oslo'", where(new PermissionManager(acl, context("lee", "north", "south"))));
	}

	/**
	 * No permission gives no policy (no rows); administrators by group or role need none; with row
	 * level security off there is no policy and the engine filters nothing.
	 */
	@Test
	public void noRuleGivesNoPolicyAdministratorsAndRlsOffNeedNone() throws Exception {
		JetAcl acl = acl();
		// A user whose entry has no row permission gets null, and so does a context user with no
		// matching role.
		assertNull(where(new PermissionManager(acl, "eve")));
		assertNull(where(new PermissionManager(acl, context("lee"))));
		// Administrator status comes through the administrator group bosses for the named user and
		// through the administrator role chiefs for the context.
		assertTrue(acl.isAdminUser("boss") && acl.isAdmin(context("lee", "chiefs")));
		assertFalse(acl.isAdminUser("ann") || acl.isAdmin(context("lee", "north")));
		// Row level security is turned off before the manager is made, so it reports RLS as not
		// valid and has no policy even for a user who has conditions.
		acl.setRLSValid(false);
		PermissionManager pm = new PermissionManager(acl, "ann");
		assertFalse(pm.isValidRLS());
		assertNull(pm.getRLSPolicy());
	}
}
