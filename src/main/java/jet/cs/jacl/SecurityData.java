/*
 * Lookup of roles, users and groups by role name, user id or group name.
 */
package jet.cs.jacl;

public interface SecurityData {
  public BaseRole getRole(String roleName);

  public BaseUser getUser(String userId);

  public BaseGroup getGroup(String groupName);

}
