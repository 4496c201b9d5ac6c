/*
 * Tests how JAclImpl combines the policies of ACL entries into one permission for a user and the
 * user's roles, and who may change the list. A small set-based JPolicy makes each result readable
 * as a sorted list of names. SecurityContextAdapter, built over a fixed in-memory SecurityContext,
 * supplies the user and role principals, and a helper builds entries that hold permissions. Each
 * test has the owner add entries, then reads the combined permission for one privilege and type.
 */
package jet.cs.jacl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

import jet.acl.SecurityContextAdapter;
import jet.server.api.SecurityContext;

public class JAclImplTest {

    /** A policy that is just a set of names; union joins the sets. */
    static class Names implements JPolicy {
        /**
         * TreeSet keeps the names sorted, so toString gives a fixed order that the assertions can
         * compare against.
         */
        final TreeSet<String> names = new TreeSet<String>();

        Names(String... n) {
            for (String s : n)
                names.add(s);
        }

        /**
         * Builds a new set instead of changing either operand; the cast means both policies must
         * be Names, or a ClassCastException follows.
         */
        public JPolicy union(JPolicy p) {
            Names r = new Names();
            r.names.addAll(names);
            r.names.addAll(((Names) p).names);
            return r;
        }

        /**
         * Keeps only the names both sets hold, again in a fresh object, so neither entry's policy
         * changes.
         */
        public JPolicy intersect(JPolicy p) {
            Names r = new Names();
            r.names.addAll(names);
            r.names.retainAll(((Names) p).names);
            return r;
        }

        /**
         * Returns this policy unchanged, whatever the enumeration holds.
         */
        public JPolicy unionJPolicies(Enumeration e) {
            return this;
        }

        public JPolicy intersectJPolicies(Enumeration e) {
            return this;
        }
    }

    /**
     * The user name and roles are fixed at creation, email and salutation are null, and getRoles
     * builds a new Vector on each call.
     */
    private static SecurityContextAdapter context(final String user, final String... roles) {
        return new SecurityContextAdapter(new SecurityContext() {
            public String getUserName() { return user; }
            public String getEmail() { return null; }
            public String getSalutation() { return null; }
            public Vector getRoles() {
                Vector v = new Vector();
                for (String r : roles)
                    v.add(r);
                return v;
            }
        });
    }

    /**
     * The entry is named after the principal, marked negative only when asked, and given each
     * permission in order; with no permissions it is an empty entry.
     */
    private static JAclEntryImpl entry(SecurityData data, java.security.Principal p, boolean negative,
            JPermissionImpl... perms) {
        JAclEntryImpl e = new JAclEntryImpl(p.getName(), data);
        e.setPrincipal(p);
        if (negative)
            e.setNegativePermissions();
        for (JPermissionImpl perm : perms)
            e.addPermission(perm);
        return e;
    }

    /** The row level policy of a user joins its own entry and the entries of its roles. */
    @Test
    public void policyJoinsUserAndRoleEntriesOfTheAskedPrivilegeAndType() throws Exception {
        // ann belongs to the role sales, so the adapter can hand back both principals.
        SecurityContextAdapter data = context("ann", "sales");
        BaseUser ann = data.getUser("ann");
        BaseRole sales = data.getRole("sales");
        JAclImpl acl = new JAclImpl(ann, "acl", data);
        // ann adds the entries as the owner given to the constructor; any other caller is refused,
        // as the last test shows.
        acl.addEntry(ann, entry(data, ann, false,
                new JPermissionImpl(JPrivilege.READ, 1, new Names("read-only")),
                new JPermissionImpl(JPrivilege.VISIBLE, 1, new Names("region=East"))));
        // The role has a visible permission of type 1 and one of type 2, and only type 1 should
        // join the result.
        acl.addEntry(ann, entry(data, sales, false,
                new JPermissionImpl(JPrivilege.VISIBLE, 1, new Names("dept=S")),
                new JPermissionImpl(JPrivilege.VISIBLE, 2, new Names("column"))));

        // Asked for visible of type 1: ann's region=East and the role's dept=S are united, while
        // ann's read permission and the role's type 2 column are left out.
        JPermissionImpl p = (JPermissionImpl) acl.getPolicyPermission(ann, "visible", 1);

        assertEquals("[dept=S, region=East]", ((Names) p.getPolicy()).names.toString());
        // No entry grants write, so the result is null rather than a permission with an empty
        // policy.
        assertNull(acl.getPolicyPermission(ann, "write", 1));
    }

    /** A negative entry takes away what the positive entry of the same principal gives. */
    @Test
    public void negativeEntryRemovesThePrincipalsPermission() throws Exception {
        SecurityContextAdapter data = context("ann", "sales");
        BaseUser ann = data.getUser("ann");
        BaseRole sales = data.getRole("sales");
        JAclImpl acl = new JAclImpl(ann, "acl", data);
        // Worked case: ann gives {a}, sales gives {b}, and the negative sales entry cancels {b},
        // leaving [a].
        acl.addEntry(ann, entry(data, ann, false, new JPermissionImpl(JPrivilege.VISIBLE, 1, new Names("a"))));
        acl.addEntry(ann, entry(data, sales, false, new JPermissionImpl(JPrivilege.VISIBLE, 1, new Names("b"))));
        // The negative permission carries a null policy; it still removes the role's positive
        // permission of the same privilege and type.
        acl.addEntry(ann, entry(data, sales, true, new JPermissionImpl(JPrivilege.VISIBLE, 1, null)));

        JPermissionImpl p = (JPermissionImpl) acl.getPolicyPermission(ann, "visible", 1);

        assertEquals("[a]", ((Names) p.getPolicy()).names.toString());
    }

    @Test(expected = java.security.acl.NotOwnerException.class)
    public void onlyOwnersMayAddEntries() throws Exception {
        SecurityContextAdapter data = context("ann", "sales");
        JAclImpl acl = new JAclImpl(data.getUser("ann"), "acl", data);
        // The caller passed is the role sales, not the owner ann, so addEntry throws
        // NotOwnerException.
        acl.addEntry(data.getRole("sales"), entry(data, data.getUser("ann"), false));
    }
}
