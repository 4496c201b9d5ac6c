/*
 * Group principal that reports, as Vectors of names, its roles, parent groups, users and
 * subgroups.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * 基类：Group。
 */
public interface BaseGroup extends Principal{

  /**
   * JAclEntryImpl also records this code for principals that are neither users nor roles.
   */
  public final static byte PRINCIPAL_TYPE = 3;

  /**
   * 返回Role的名字
   */
  public Vector getRoleNames();

  /**
   * 返回上级Group的名字
   */
  public Vector getParentGroupNames();

  /**
   * 返回User的名字
   */
  public Vector getUserNames();

  /**
   * 返回下级Group的名字
   */
  public Vector getSubGroupNames();
}
