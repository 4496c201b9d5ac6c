package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * 权限：一个特权（JPrivilege）及其类型。
 * Types: -1 all (other) permissions, 0 basic, 1 row level (RLS), 2 column level (CLS). An
 * entry holds at most one permission of each privilege and type.
 */
public interface JPermission extends Permission {

  /**
   * @return the type of the permission
   */
  public int getType();

  /**
   * @return true when permission is a JPermission of the same privilege and type
   */
  public boolean typeEquals(Permission permission);
}
