package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * 用户的访问控制列表。
 */
public interface JAcl extends Acl {
  /**
   * 当前JAcl的Principal实体对象所包含的对象是否已分配有objectName的permissionType权限
   * 及所授权的最终结果。
   * 在用于regular user或是roles或是groups上,返回的Permission将不会被扩展，
   * 当用于creator/owner及_EVERYONE_上时，返回的Permission将被扩展，即策略Permission
   * 中所有的"CURRENTUSER"将被替换为真正的creator/owner的名字，如:
   * "CURRENTUSER/Folder1/Folder11"将被替换为"UserA/Folder1/Folder11"
   *
   * @param staticPrincipal 用户自身,可以是regular user或是creator/owner
   * @param objectName String 对象的名字
   * @param permissionType int 操作类型
   * @exception JPermissionLinkException
   * @exception JPolicyLinkException
   * @return 所授予的最终权限
   */
  public JPermission getPolicyPermission(Principal staticPrincipal, String objectName,
                                         int permissionType) throws
      JPermissionLinkException, JPolicyLinkException;

  /**
   * 返回Acl，其principal为p，isNegative为neg
   *
   * @return 返回Acl
   */
  public JAclEntry getJAclEntry(Principal p, boolean neg);
  
  /**
   * 从Acl中移除principal为p，isNegative为neg的Acl
   */
  public void removeJAclEntry(Principal p, boolean isNegative);

  /**
   * Names the entry by principal name and type rather than by Principal, since one name can belong
   * to a user, a role and a group.
   */
  public void removeJAclEntry(String principalName, int type); 
  
  /**
   * 当前用户（用于creator/ownerr时，及_EVERYONE_）所包含的对象是否已分配有
   * objectName的permissionType权限
   *
   * @param staticPrincipal 用户自身,可以是regular user或是creator/owner
   * @param dynamicPrincipal 真正的creator/owner,除非staticPrincipal是creator/owner,否则传null
   * @param objectName String 对象的名字
   * @param permissionType int 操作类型
   * @exception JPermissionLinkException
   * @exception JPolicyLinkException
   * @return 所授予的最终权限
   */
  public JPermission getPolicyPermission(Principal staticPrincipal, SecurityData dynamicPrincipal,
                                         String objectName, int permissionType) throws
      JPermissionLinkException, JPolicyLinkException;

  /**
   * 检查当前JAcl是否包含permission，dynamicPrincipal是permission的请求者,创建者或拥有者
   *
   * @param dynamicPrincipal 真正的creator/owner,除非principal是creator/owner,否则传null
   * @param permission Permission
   * @return 有此Permission，返回true，否则返回false
   */
  public boolean checkPermission(Principal principal, SecurityData dynamicPrincipal, JPermission permission);

  /**
   * 设置是否是基于Role的
   *
   * @param bRoleBased boolean
   */
  public void setRoleBased(boolean bRoleBased);
}
