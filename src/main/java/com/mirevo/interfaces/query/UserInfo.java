/*
 * A user record with name, email and title, plus attached SecurityFilterInfo filters and role
 * names; setters and adders return a boolean, and addRoles takes a raw Vector.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface UserInfo {

    boolean setUser(String user);

    String getUser();

    boolean setEmail(String theEmail);

    String getEmail();

    boolean setTitle(String theTitle);

    String getTitle();

    boolean addSecuFilterInfo(SecurityFilterInfo theSecu);

    Vector getSecuFilterInfos();

    boolean addRole(String theRole);

    boolean addRoles(Vector theRoles);

    Vector getRoles();
}
