/*
 * Declares a registry of users and roles: the add calls attach users, roles and SecurityFilterInfo
 * filters and return the UserInfo or RoleInfo, while the getters look them up by name and report
 * admins.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface RecordSecurity {

    UserInfo addUserSecu(String theUser, SecurityFilterInfo theSecu);

    UserInfo addUser(String theUser);

    UserInfo addUserRole(String theUser, String theRole);

    RoleInfo addRoleSecu(String theRole, SecurityFilterInfo theSecu);

    Vector getSecuByUser(String theUser);

    Vector getSecuByRole(String theRole);

    UserInfo getUserInfo(String theUser);

    RoleInfo getRoleInfo(String theRole);

    boolean isAdmin(String theUser);

    Vector getAdmin();
}
