/*
 * Group record that stores only the names, not the objects, of its parent groups, subgroups,
 * member users and roles, in four lists. Each add skips a name already present and each remove
 * checks presence first. A name therefore appears at most once per list, as long as changes go
 * through these methods. Links are one-sided: adding a subgroup or user here does not update the
 * other record, so callers must keep both sides in step.
 */
package jet.cs.secinfo;

import java.util.Vector;

import jet.cs.jacl.BaseGroup;

public class BaseGroupImpl
    implements BaseGroup {

  /**
   * Package-visible, and empty until setName is called.
   */
  String groupName = "";

  private Vector parentGroupNames = new Vector(); //父用户组
  private Vector subGroupNames = new Vector(); //子用户组
  private Vector userNames = new Vector(); //用户

  private Vector roleNames = new Vector();

  public BaseGroupImpl() {
  }

  public String getName() {
    return this.groupName;
  }

  public void setName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * Returns the live internal list, not a copy, so changes made through it skip the duplicate
   * check.
   */
  public Vector getParentGroupNames() {
    return this.parentGroupNames;
  }

  public void addParentGroup(String parentGroupName) {
    if (!this.parentGroupNames.contains(parentGroupName)) {
      this.parentGroupNames.add(parentGroupName);
    }
  }

  public void removeParentGroup(String parentGroupName) {
    if (this.parentGroupNames.contains(parentGroupName)) {
      this.parentGroupNames.remove(parentGroupName);
    }
  }

  public void addSubGroup(String groupName) {
    if (!this.subGroupNames.contains(groupName)) {
      this.subGroupNames.add(groupName);
    }
  }

  public boolean isHaveSubGroup(String subgroupName) {
    return this.subGroupNames.contains(subgroupName);
  }

  public Vector getSubGroupNames() {
    return this.subGroupNames;
  }

  public void addUser(String userName) {
    if (!this.userNames.contains(userName)) {
      this.userNames.add(userName);
    }
  }

  public boolean isHaveUser(String userName) {
    return this.userNames.contains(userName);
  }

  public Vector getUserNames() {
    return this.userNames;
  }

  /**
   * Counts users, subgroups and parent groups but not roles; 2 users, 1 subgroup and 1 parent
   * group give 4.
   */
  public int getMembersCount() {
    return this.userNames.size() + this.subGroupNames.size() +
        this.parentGroupNames.size();
  }

  public void removeSubGroup(String groupName) {
    if (this.subGroupNames.contains(groupName)) {
      this.subGroupNames.remove(groupName);
    }
  }

  public void removeUser(String userName) {
    if (this.userNames.contains(userName)) {
      this.userNames.remove(userName);
    }
  }

  public boolean isHaveParentGroup(String groupName) {
    return this.parentGroupNames.contains(groupName);
  }

  public Vector getRoleNames() {
    return roleNames;
  }

  public void addRole(String roleName) {
    if (!roleNames.contains(roleName)) {
      roleNames.add(roleName);
    }
  }

  public void removeRole(String roleName) {
    if (roleNames.contains(roleName)) {
      roleNames.remove(roleName);
    }
  }

  public boolean isHaveRole(String roleName) {
    return roleNames.contains(roleName);
  }

}
