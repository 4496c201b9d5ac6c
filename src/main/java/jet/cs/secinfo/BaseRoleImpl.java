/*
 * Role record that stores the names of its parent roles, subroles, member users and groups in four
 * lists. It can be serialized together with those lists of strings. Adds ignore names already
 * listed and removes check presence first, so each name appears once per list when changes go
 * through these methods. Nothing here updates the other end of a link: adding a subrole leaves
 * that role's parent list unchanged until the caller updates it too.
 */
package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseRole;

public class BaseRoleImpl
    implements BaseRole, Serializable {

  String roleName = "";

  private Vector parentRoleMembers = new Vector(); //父角色
  private Vector subRoleMembers = new Vector(); //子角色
  private Vector subUserMembers = new Vector(); //子用户
  /**
   * Groups this role is linked to; isHaveParentGroup reads this list.
   */
  private Vector groupMembers = new Vector(); //用户组

  public BaseRoleImpl() {
  }

  public String getName() {
    return this.roleName;
  }

  public void setName(String roleName) {
    this.roleName = roleName;
  }

  /**
   * 返回父角色名称
   * @return Vector
   */
  public Vector getParentRoleNames() {
    return this.parentRoleMembers;
  }

  public void addParentRole(String roleName) {
    if (!this.parentRoleMembers.contains(roleName)) {
      this.parentRoleMembers.add(roleName);
    }
  }

  public void removeParentRole(String roleName) {
    if (this.parentRoleMembers.contains(roleName)) {
      this.parentRoleMembers.remove(roleName);
    }
  }

  /**
   * 添加子角色
   * @param roleName String 子角色名
   */
  public void addSubRole(String roleName) {
    if (!this.subRoleMembers.contains(roleName)) {
      this.subRoleMembers.add(roleName);
    }
  }

  public boolean isHaveSubRole(String roleName) {
    return this.subRoleMembers.contains(roleName);
  }

  /**
   * Like the other getters, returns the live list itself, so edits made on it bypass the duplicate
   * check.
   */
  public Vector getSubRoleNames() {
    return this.subRoleMembers;
  }

  public void addSubUser(String userName) {
    if (!this.subUserMembers.contains(userName)) {
      this.subUserMembers.add(userName);
    }
  }

  public boolean isHaveSubUser(String userName) {
    return this.subUserMembers.contains(userName);
  }

  public Vector getSubUserNames() {
    return this.subUserMembers;
  }

  public int getParentRolesCount() {
    return this.parentRoleMembers.size();
  }

  /**
   * Sums users, subroles and parent roles and leaves out groups; 3 users, 1 subrole and 2 parent
   * roles give 6.
   */
  public int getMembersCount() {
    return this.subUserMembers.size() + this.subRoleMembers.size() +
        this.parentRoleMembers.size();
  }

  public void removeSubRole(String roleName) {
    if (this.subRoleMembers.contains(roleName)) {
      this.subRoleMembers.remove(roleName);
    }
  }

  public void removeSubUser(String userName) {
    if (this.subUserMembers.contains(userName)) {
      this.subUserMembers.remove(userName);
    }
  }

  public int getSubUsersCount() {
    return this.subUserMembers.size();
  }

  public int getSubRolesCount() {
    return this.subRoleMembers.size();
  }

  public boolean isHaveParentRole(String roleName) {
    return this.parentRoleMembers.contains(roleName);
  }

  public Vector getGroupNames() {
    return this.groupMembers;
  }

  public void addGroup(String groupName) {
    if (!this.groupMembers.contains(groupName)) {
      this.groupMembers.add(groupName);
    }
  }

  public void removeGroup(String groupName) {
    if (this.groupMembers.contains(groupName)) {
      this.groupMembers.remove(groupName);
    }
  }

  /**
   * Checks the same group list that addGroup and removeGroup change.
   */
  public boolean isHaveParentGroup(String groupName) {
    return this.groupMembers.contains(groupName);
  }

}
