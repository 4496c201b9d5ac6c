/*
 * Holds one access control entry: a principal kept only as a name plus type code, a negative flag
 * and a Vector of permissions. The principal object is never stored. getPrincipal and clone look
 * it up again by name through the SecurityData given to the constructor, choosing getUser, getRole
 * or getGroup from the type code. Mutators synchronize on the entry.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 记录当前Acl中每一条记录的数据结构。
 */
public class JAclEntryImpl implements JAclEntry {
  protected boolean bNegative = false;
  protected String name = null;
  protected Vector vPermission = new Vector();
  protected String realmName;
  private String principalName="";
  /**
   * Stays -1 until setPrincipal succeeds; getPrincipal, clone and hashCode all handle -1 the same
   * way as a group.
   */
  private byte principalType=-1;
  private SecurityData addPermission;
  public JAclEntryImpl(String name,SecurityData addPermission) {
    this.name = name;
    this.addPermission=addPermission;
  }

  /**
   * Specify the Principal for this JAclEntry.
   * The Principal can be a User ,Group or Role principal.
   * A JAclEntry may only have one
   * Principal; setting a new one replaces the old one.
   *
   * @param principal The principal to be set for this JAclEntry.
   *
   * @return true if principal is set to be the Principal for this entry.
   *        false if principal is null. No action is taken when false is returned.
   *
   */

  public synchronized boolean setPrincipal(Principal principal) {
    if(principal==null)
       return false;
    String name=principal.getName();
    // User is tested before role, and everything else, not only BaseGroup, is recorded as a group.
    if(principal instanceof BaseUser){
      this.principalName=name;
      this.principalType=BaseUser.PRINCIPAL_TYPE;
      return true;
    }
    else if(principal instanceof BaseRole){
      this.principalName=name;
      this.principalType=BaseRole.PRINCIPAL_TYPE;
      return true;
    }
    else{
      this.principalName=name;
      this.principalType=BaseGroup.PRINCIPAL_TYPE;
      return true;
    }
  }

  /**
   * 获得JAclEntry的Principal对象。
   */
  public Principal getPrincipal() {
    if(principalType==BaseRole.PRINCIPAL_TYPE)
      return addPermission.getRole(principalName);
    else if(principalType==BaseUser.PRINCIPAL_TYPE)
      return addPermission.getUser(principalName);
    else
      return addPermission.getGroup(principalName);
  }

  /**
   * 设置Acl的类型未为负面的。
   */
  public synchronized void setNegativePermissions() {
    bNegative = true;
  }

  /**
   * 判断该Acl是否是负面的。
   *
   * @return 是负面的返回true，否则返回false
   */
  public boolean isNegative() {
    return bNegative;
  }

  /**
   * 将一个Permission加到当前Acl的Permission队列中。
   *
   * @param permission
   *
   * @return 成功返回true，否则返回false
   */
  public synchronized boolean addPermission(Permission permission) {
    if(null == permission)
      return false;
    // An equal permission already present is refused rather than replacing anything.
    if(vPermission.contains(permission))
      return false;
    else {
      //处理"全部权限"和"其它权限"(AllOther)
      if (permission instanceof JPermission) {
        // Type -1 permissions are always appended, so several may coexist. Any other permission
        // replaces the first stored one for which typeEquals holds. For example, with P of type 2
        // stored, adding a different Q of type 2 removes P and appends Q.
        if(((JPermission)permission).getType() == -1) {
          vPermission.add(permission);
          return true;
        }
        else { //同类型的旧permission被新的permission替换
          for (Enumeration e = vPermission.elements();
               e.hasMoreElements(); ) {
            JPermission p = (JPermission) e.nextElement();
            if (p.typeEquals(permission)) {
              // Returning right after the removal keeps the Vector enumeration from being advanced
              // after the Vector changed.
              vPermission.remove(p);
              vPermission.add(permission);
              return true;
            }
          }
          vPermission.add(permission);
          return true;
        }
      }
      else{
        vPermission.add(permission);
        return true;
      }
    }
  }
  /**
   * 从Acl的Permission队列中删除一个Permission。
   *
   * @param permission
   *
   * @return 成功返回true，否则返回false
   */
  public synchronized boolean removePermission(Permission permission) {
    if(null == permission)
      return false;
    if(vPermission.contains(permission)) {
      vPermission.remove(permission);
      return true;
    }
    else
      return false;
  }

  /**
   * 判断当前Acl的Permission队列中是否包含指定Permission。
   *
   * @param permission
   *
   * @return 有此Permission，返回true，否则返回false
   */
  public synchronized boolean checkPermission(Permission permission) {
    if(null == permission)
      return false;
    for(int i=0;i<vPermission.size();i++){
      if(((JPermission)vPermission.elementAt(i)).equals(permission)){
        return true;
      }
    }
    return false;
  }

  /**
   * 获取Acl的Permission队列。
   */
  public synchronized Enumeration  permissions() {
    // Enumerating a copy lets callers iterate while other threads add or remove permissions on
    // this entry.
    Vector v = (Vector)vPermission.clone();
    return v.elements();
  }

  /**
   * 返回该Acl的copy
   */
  public Object clone() {
    JAclEntryImpl e = new JAclEntryImpl(name,this.addPermission);
    if(bNegative)
      e.setNegativePermissions();
    // Permissions are replayed through addPermission, so the copy is filled under the same
    // replacement rules. The principal is then looked up afresh, and if the lookup returns null
    // the copy keeps type -1.
    for(int i=0;i<vPermission.size();i++)
      e.addPermission((JPermission)vPermission.elementAt(i));
    //把本Acl的principal转换为baseprincipal的类型
    if(principalType==BaseRole.PRINCIPAL_TYPE)
      e.setPrincipal(addPermission.getRole(principalName));
    else if(principalType==BaseUser.PRINCIPAL_TYPE)
      e.setPrincipal(addPermission.getUser(principalName));
    else
      e.setPrincipal(addPermission.getGroup(principalName));
    return e;
  }

  public void removeAllPermissions(){
    vPermission.clear();
  }

  public int hashCode(){
    // Built from principal name, negative flag and type word, so a positive user named u1 hashes
    // "u1falseUser"; permissions do not affect it.
    if(principalType==BaseUser.PRINCIPAL_TYPE)
      return (this.principalName+String.valueOf(bNegative)+"User").hashCode();
    else if(principalType==BaseRole.PRINCIPAL_TYPE)
      return (this.principalName+String.valueOf(bNegative)+"Role").hashCode();
    else
      return (this.principalName+String.valueOf(bNegative)+"Group").hashCode();
  }
}
