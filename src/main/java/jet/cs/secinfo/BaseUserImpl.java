/*
 * User record holding a user name, an email address and the names of the roles and groups the user
 * belongs to. Both lists reject duplicates on add and check presence before remove. The getters
 * return the live lists, and nothing here updates the matching role or group records.
 */
package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

public class BaseUserImpl
    implements BaseUser, Serializable {

  String userName = ""; //用户名
  /**
   * Starts empty until setEmail is called; no format check is made.
   */
  String email = "";

  private Vector parentRoleNames = new Vector(); //父角色
  private Vector groupNames = new Vector(); //用户组

  public BaseUserImpl() {
  }

  public void setName(String userName) {
    this.userName = userName;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void addParentRole(String roleName) {
    if (!this.parentRoleNames.contains(roleName)) {
      this.parentRoleNames.add(roleName);
    }
  }

  /**
   * Returns true only when the name is listed, the same result as a plain contains test.
   */
  public boolean isHaveParentRole(String roleName) {
    if (this.parentRoleNames.contains(roleName)) {
      return true;
    }
    else {
      return false;
    }
  }

  public Vector getParentRoleNames() {
    return this.parentRoleNames;
  }

  /**
   * Counts only parent roles; groups are not included.
   */
  public int getParentRolesCount() {
    return this.parentRoleNames.size();
  }

  public void removeParentRole(String roleName) {
    if (this.parentRoleNames.contains(roleName)) {
      this.parentRoleNames.remove(roleName);
    }
  }

  public String getName() {
    return this.userName;
  }

  public Vector getGroupNames() {
    return this.groupNames;
  }

  public void addGroup(String groupName) {
    if (!this.groupNames.contains(groupName)) {
      this.groupNames.add(groupName);
    }
  }

  public void removeGroup(String groupName) {
    if (this.groupNames.contains(groupName)) {
      this.groupNames.remove(groupName);
    }
  }

  public boolean isHaveGroup(String groupName) {
    return this.groupNames.contains(groupName);
  }

}
