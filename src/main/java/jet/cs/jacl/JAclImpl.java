/*
 * Holds an access control list whose entries are split into six tables by principal kind and sign
 * and keyed by principal name. Owners guard every change to the list. A check first expands a
 * principal into itself, its groups and roles with their parents, and the "everyone" role, using
 * the given SecurityData. It then collects each of these principals' positive permissions less
 * their negative ones. checkPermission looks for an exact match among them. getPolicyPermission
 * gathers the permissions of one privilege and type and joins their policies.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 访问控制列表的实现。
 * Entries are kept by principal name, apart for users, groups and roles and for positive and
 * negative entries. The principals and their memberships (roles of a user, parent roles, groups,
 * parent groups, roles of a group) are looked up in the SecurityData the list is built on. A user
 * gets what the entries of the user, of all its roles and groups (with their parents) and of the
 * role "everyone" give; a negative entry takes away what the positive entry of the same
 * principal gives.
 */
public class JAclImpl implements JAcl {

  /**
   * Each table maps a principal name to its AclEntry, so a principal has at most one positive and
   * one negative entry.
   */
  private Hashtable htUserPositive = new Hashtable();
  private Hashtable htUserNegative = new Hashtable();
  private Hashtable htGroupPositive = new Hashtable();
  private Hashtable htGroupNegative = new Hashtable();
  private Hashtable htRolePositive = new Hashtable();
  private Hashtable htRoleNegative = new Hashtable();

  private String name;
  private Vector owners = new Vector();
  private SecurityData securityData;
  /**
   * When role based, only the entries of users and roles count, not those of groups.
   */
  private boolean roleBased = false;

  /**
   * @param owner the first owner; only owners may change the list
   * @param name the name of the list
   * @param securityData where principals and memberships are looked up
   */
  public JAclImpl(Principal owner, String name, SecurityData securityData) {
    owners.addElement(owner);
    this.name = name;
    this.securityData = securityData;
  }

  public void setRoleBased(boolean bRoleBased) {
    this.roleBased = bRoleBased;
  }

  // ---- Owner

  public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
    if (!isOwner(caller))
      throw new NotOwnerException();
    if (owners.contains(owner))
      return false;
    owners.addElement(owner);
    return true;
  }

  public synchronized boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException,
      LastOwnerException {
    // Membership is tested before the last-owner rule, so asking to delete a principal that is not
    // an owner returns false even when only one owner is left.
    if (!isOwner(caller))
      throw new NotOwnerException();
    if (!owners.contains(owner))
      return false;
    if (owners.size() == 1)
      throw new LastOwnerException();
    return owners.removeElement(owner);
  }

  public synchronized boolean isOwner(Principal owner) {
    // A null caller is never an owner, so every owner-guarded method throws NotOwnerException for
    // it.
    return owner != null && owners.contains(owner);
  }

  // ---- Acl

  public void setName(Principal caller, String name) throws NotOwnerException {
    if (!isOwner(caller))
      throw new NotOwnerException();
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Adds the entry under its principal. An entry whose principal the security data does not know
   * is not added, nor is a second entry for the same principal and sign.
   */
  public synchronized boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
    if (!isOwner(caller))
      throw new NotOwnerException();
    if (entry == null)
      return false;
    Principal p = entry.getPrincipal();
    if (p == null)
      return false;
    Hashtable table = tableFor(p, entry.isNegative());
    // A second entry for the same name and sign is refused rather than replacing the first; a
    // positive and a negative entry of one principal can both be stored.
    if (table.get(p.getName()) != null)
      return false;
    table.put(p.getName(), entry);
    return true;
  }

  public synchronized boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException {
    if (!isOwner(caller))
      throw new NotOwnerException();
    if (entry == null || entry.getPrincipal() == null)
      return false;
    Principal p = entry.getPrincipal();
    // The entry is found by principal name and sign only, so any entry stored under that name and
    // sign is removed, even if it differs from the one passed.
    return tableFor(p, entry.isNegative()).remove(p.getName()) != null;
  }

  /**
   * @return the permissions the entries of the principal itself give: the positive ones less the
   *         negative ones
   */
  public Enumeration getPermissions(Principal user) {
    return permissionsOf(user).elements();
  }

  public Enumeration entries() {
    return new JAclEnumerator(this, htUserPositive, htUserNegative, htGroupPositive, htGroupNegative,
        htRolePositive, htRoleNegative);
  }

  public boolean checkPermission(Principal principal, Permission permission) {
    // A Permission that is not a JPermission becomes null, and the three-argument check returns
    // false for null.
    return checkPermission(principal, null, permission instanceof JPermission ? (JPermission) permission : null);
  }

  // ---- JAcl

  public JAclEntry getJAclEntry(Principal p, boolean neg) {
    if (p == null)
      return null;
    return (JAclEntry) tableFor(p, neg).get(p.getName());
  }

  public synchronized void removeJAclEntry(Principal p, boolean isNegative) {
    if (p != null)
      tableFor(p, isNegative).remove(p.getName());
  }

  public synchronized void removeJAclEntry(String principalName, int type) {
    // Both the positive and the negative entry of the name are removed; a type that is neither
    // user nor role selects the group tables.
    Hashtable[] tables = tablesOf(type);
    tables[0].remove(principalName);
    tables[1].remove(principalName);
  }

  public JPermission getPolicyPermission(Principal staticPrincipal, String objectName, int permissionType)
      throws JPermissionLinkException, JPolicyLinkException {
    return getPolicyPermission(staticPrincipal, securityData, objectName, permissionType);
  }

  /**
   * Gathers the permissions of the privilege objectName and the type permissionType that the
   * principal gets, and joins their policies with union.
   *
   * @return a permission with the joined policy, or null when the principal gets none
   */
  public JPermission getPolicyPermission(Principal staticPrincipal, SecurityData dynamicPrincipal,
      String objectName, int permissionType) throws JPermissionLinkException, JPolicyLinkException {
    // The SecurityData passed in only decides how memberships are expanded; the entries themselves
    // always come from this list.
    SecurityData data = dynamicPrincipal == null ? securityData : dynamicPrincipal;
    Vector found = new Vector();
    Vector principals = relatedPrincipals(staticPrincipal, data);
    for (int i = 0; i < principals.size(); i++) {
      Vector perms = permissionsOf((Principal) principals.elementAt(i));
      for (int j = 0; j < perms.size(); j++) {
        Object o = perms.elementAt(j);
        if (!(o instanceof JPermissionImpl))
          continue;
        JPermissionImpl p = (JPermissionImpl) o;
        // Only JPermissionImpl permissions with the exact type and privilege name count, so a
        // negative entry that removed them from a principal's set also keeps them out of this
        // search.
        if (p.getType() == permissionType && objectName.equals(p.getPrivilegeName()))
          found.addElement(p);
      }
    }
    if (found.isEmpty())
      return null;
    JPermissionImpl first = (JPermissionImpl) found.elementAt(0);
    // The first permission's policy is the starting point, and null policies are skipped. For
    // example, found policies null, A, B give A.union(B). If all policies are null, the result
    // carries a null policy.
    JPolicy policy = first.getPolicy();
    for (int i = 1; i < found.size(); i++) {
      JPolicy next = ((JPermissionImpl) found.elementAt(i)).getPolicy();
      if (next == null)
        continue;
      policy = policy == null ? next : policy.union(next);
    }
    // The privilege of the first match is used for the result, since every match has the same
    // privilege name.
    return new JPermissionImpl(first.getPrivilege(), permissionType, policy);
  }

  public boolean checkPermission(Principal principal, SecurityData dynamicPrincipal, JPermission permission) {
    if (principal == null || permission == null)
      return false;
    Vector principals = relatedPrincipals(principal, dynamicPrincipal == null ? securityData : dynamicPrincipal);
    for (int i = 0; i < principals.size(); i++) {
      // contains uses JPermissionImpl.equals, so the policy must match as well as privilege and
      // type.
      if (permissionsOf((Principal) principals.elementAt(i)).contains(permission))
        return true;
    }
    return false;
  }

  // ---- helpers

  /**
   * @return the principal, its roles, groups and parents of these, and the role "everyone", each
   *         once
   */
  private Vector relatedPrincipals(Principal p, SecurityData data) {
    // Without a SecurityData only the principal itself is returned, since groups, roles and
    // "everyone" are all looked up in it.
    Vector result = new Vector();
    if (p == null)
      return result;
    result.addElement(p);
    Vector roleNames = new Vector();
    Vector groupNames = new Vector();
    if (p instanceof BaseUser) {
      addAll(roleNames, ((BaseUser) p).getParentRoleNames());
      addAll(groupNames, ((BaseUser) p).getGroupNames());
    } else if (p instanceof BaseRole) {
      addAll(roleNames, ((BaseRole) p).getParentRoleNames());
    } else if (p instanceof BaseGroup) {
      addAll(groupNames, ((BaseGroup) p).getParentGroupNames());
      addAll(roleNames, ((BaseGroup) p).getRoleNames());
    }
    if (data != null) {
      // groups and their parent groups; their roles join the roles
      for (int i = 0; i < groupNames.size(); i++) {
        // Groups run before roles so that the roles of every group, parents included, are already
        // in roleNames when the role loop starts.
        BaseGroup g = data.getGroup((String) groupNames.elementAt(i));
        if (g == null)
          continue;
        result.addElement(g);
        addAll(groupNames, g.getParentGroupNames());
        addAll(roleNames, g.getRoleNames());
      }
      // roles and their parent roles
      for (int i = 0; i < roleNames.size(); i++) {
        BaseRole r = data.getRole((String) roleNames.elementAt(i));
        if (r == null)
          continue;
        result.addElement(r);
        addAll(roleNames, r.getParentRoleNames());
      }
      // If "everyone" was already among the role names, the role loop has added it when it exists,
      // so this step avoids adding it twice.
      if (!roleNames.contains(BaseRole.EVERYONEROLE)) {
        BaseRole everyone = data.getRole(BaseRole.EVERYONEROLE);
        if (everyone != null)
          result.addElement(everyone);
      }
    }
    return result;
  }

  private static void addAll(Vector to, Vector names) {
    // A null names vector adds nothing, and null or already present names are skipped, which keeps
    // each name once in insertion order.
    for (int i = 0; names != null && i < names.size(); i++) {
      Object n = names.elementAt(i);
      if (n != null && !to.contains(n))
        to.addElement(n);
    }
  }

  private Vector permissionsOf(Principal p) {
    Vector result = new Vector();
    // In role-based mode anything that is not a user or role, groups included, yields no
    // permissions, although groups still pass their roles on in relatedPrincipals.
    if (p == null || (roleBased && !(p instanceof BaseUser) && !(p instanceof BaseRole)))
      return result;
    AclEntry positive = (AclEntry) tableFor(p, false).get(p.getName());
    AclEntry negative = (AclEntry) tableFor(p, true).get(p.getName());
    if (positive != null) {
      for (Enumeration e = positive.permissions(); e.hasMoreElements();)
        result.addElement(e.nextElement());
    }
    if (negative != null) {
      // a negative permission takes away the positive one of the same privilege and type,
      // whatever its policy
      for (Enumeration e = negative.permissions(); e.hasMoreElements();) {
        Permission denied = (Permission) e.nextElement();
        // The loop walks backwards so that removing an element does not shift the ones still to be
        // checked.
        for (int i = result.size() - 1; i >= 0; i--) {
          Permission granted = (Permission) result.elementAt(i);
          // For example, a positive permission of privilege P, type 1 and policy A is removed by a
          // negative one of P, type 1 and any policy; a plain Permission removes only an equal
          // one.
          if (denied instanceof JPermission ? ((JPermission) denied).typeEquals(granted) : denied.equals(granted))
            result.removeElementAt(i);
        }
      }
    }
    return result;
  }

  private Hashtable tableFor(Principal p, boolean negative) {
    int type;
    // Any principal that is neither a BaseUser nor a BaseRole, including one of an unknown kind,
    // is filed under the group tables.
    if (p instanceof BaseUser)
      type = BaseUser.PRINCIPAL_TYPE;
    else if (p instanceof BaseRole)
      type = BaseRole.PRINCIPAL_TYPE;
    else
      type = BaseGroup.PRINCIPAL_TYPE;
    return tablesOf(type)[negative ? 1 : 0];
  }

  /**
   * @return {positive, negative} entries of the principal type
   */
  private Hashtable[] tablesOf(int type) {
    if (type == BaseUser.PRINCIPAL_TYPE)
      return new Hashtable[] {htUserPositive, htUserNegative};
    if (type == BaseRole.PRINCIPAL_TYPE)
      return new Hashtable[] {htRolePositive, htRoleNegative};
    return new Hashtable[] {htGroupPositive, htGroupNegative};
  }

  public String toString() {
    return getClass().getName() + "[" + name + "]";
  }
}
