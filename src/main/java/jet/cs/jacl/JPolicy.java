package jet.cs.jacl;

import java.util.Enumeration;

/**
 * 权限策略：限制一个权限所能访问的数据（行或列）。
 * Policies combine with union (what either allows) and intersection (what both allow). A
 * policy of another kind than this one cannot be combined with it and gives
 * JPolicyLinkException.
 */
public interface JPolicy {

  /**
   * @return the policy allowing what this or policy allows; this when policy is null or empty
   */
  public JPolicy union(JPolicy policy) throws JPolicyLinkException;

  /**
   * @return the policy allowing what both this and policy allow; this when policy is null or
   *         empty
   */
  public JPolicy intersect(JPolicy policy) throws JPolicyLinkException;

  /**
   * @return the union of this and every policy of the enumeration
   */
  public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException;

  /**
   * @return the intersection of this and every policy of the enumeration
   */
  public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException;
}
