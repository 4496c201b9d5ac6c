/*
 * Checks JRAcl ownership and grants. Only the principal the list was created with may add entries.
 * An entry grants its permission only to the principal set on it, so a user without an entry is
 * refused, and so is a user checked before their entry was added.
 */
package com.mirevo.security.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.acl.NotOwnerException;

import org.junit.Test;

public class JRAclTest {

    @Test
    public void ownerGrantsVisibilityToAUserOnly() throws Exception {
        JRUser admin = new JRUser("admin", "");
        JRUser user = new JRUser("jane", "");
        JRAcl acl = new JRAcl(admin, "report");
        JRAclEntry entry = new JRAclEntry();
        entry.setPrincipal(user);
        entry.addPermission(JRPermission.P_VISIBLE);

        assertFalse(acl.checkPermission(user, JRPermission.P_VISIBLE));
        assertTrue(acl.addEntry(admin, entry));
        assertTrue(acl.checkPermission(user, JRPermission.P_VISIBLE));
        assertFalse(acl.checkPermission(new JRUser("joe", ""), JRPermission.P_VISIBLE));
    }

    @Test(expected = NotOwnerException.class)
    public void aNonOwnerCannotAddEntries() throws Exception {
        JRAcl acl = new JRAcl(new JRUser("admin", ""), "report");
        JRAclEntry entry = new JRAclEntry();
        entry.setPrincipal(new JRUser("jane", ""));
        // jane is not the owner given to the constructor, so addEntry must throw NotOwnerException
        // even though the entry names her.
        acl.addEntry(new JRUser("jane", ""), entry);
    }
}
