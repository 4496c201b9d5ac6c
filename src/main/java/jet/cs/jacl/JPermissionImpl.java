/*
 * Holds one permission of an access control list: a privilege, a permission type and an optional
 * policy. typeEquals matches on privilege and type alone, which is what lets a negative entry
 * remove a positive one whatever its policy. equals also compares the policy, which is what an
 * exact permission check needs.
 */
package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission of an access control list: a privilege, the type of the permission and, for row
 * and column level permissions, the policy that limits it.
 */
public class JPermissionImpl implements JPermission {
  private JPrivilege privilege;
  private int type;
  private JPolicy policy;

  public JPermissionImpl(JPrivilege privilege, int type, JPolicy policy) {
    this.privilege = privilege;
    this.type = type;
    this.policy = policy;
  }

  public JPrivilege getPrivilege() {
    return privilege;
  }

  /**
   * @return the name of the privilege, or null when there is none
   */
  public String getPrivilegeName() {
    return privilege == null ? null : privilege.getName();
  }

  public int getType() {
    return type;
  }

  /**
   * @return the policy, or null when the permission is not limited
   */
  public JPolicy getPolicy() {
    return policy;
  }

  public boolean typeEquals(Permission permission) {
    if (!(permission instanceof JPermissionImpl))
      return false;
    JPermissionImpl other = (JPermissionImpl) permission;
    // Privileges are compared by identity, so two distinct JPrivilege objects with the same name
    // do not match here.
    return type == other.type && privilege == other.privilege;
  }

  /**
   * Equal when privilege, type and policy are equal.
   */
  public boolean equals(Object another) {
    // Anything that is not a Permission becomes null, which typeEquals rejects, so the cast below
    // only runs on a JPermissionImpl.
    if (!typeEquals(another instanceof Permission ? (Permission) another : null))
      return false;
    JPolicy p = ((JPermissionImpl) another).policy;
    return policy == null ? p == null : policy.equals(p);
  }

  public int hashCode() {
    // The hash uses only the privilege name and type, so equal permissions, which share the same
    // privilege object and type, always hash alike whatever their policies.
    return (privilege == null ? 0 : privilege.getName().hashCode()) * 31 + type;
  }

  public String toString() {
    return "JPermission[" + privilege + ", type=" + type + ", policy=" + policy + "]";
  }
}
