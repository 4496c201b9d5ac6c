/*
 * Adds a user to a group and a role, removes both parents again, and checks that each parent's
 * list of sub-users is empty, so the link is dropped on both sides.
 */
package com.mirevo.security.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JRUserTest {

    @Test
    public void removingAParentAlsoDropsTheUserFromThatGroupAndRole() {
        JRUser user = new JRUser("jane", "");
        JRGroup group = new JRGroup("sales", "");
        JRRole role = new JRRole("viewer", "");
        user.addParent(group);
        user.addParent(role);

        user.removeParent(group);
        user.removeParent(role);

        assertEquals(0, group.getSubUsers().length);
        assertEquals(0, role.getSubUsers().length);
    }
}
