/*
 * A named role carrying SecurityFilterInfo filters and member user names; mutators return a
 * boolean.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface RoleInfo {

    boolean setRole(String theRole);

    String getRole();

    boolean addSecuFilterInfo(SecurityFilterInfo theSecu);

    Vector getSecuFilterInfos();

    boolean addUser(String theUser);

    Vector getUsers();
}
