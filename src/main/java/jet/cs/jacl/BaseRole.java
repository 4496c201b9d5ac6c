/*
 * Role principal that reports, as Vectors of names, its parent roles, subroles, users and groups,
 * and names two fixed roles.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * 基类：Role。
 */
public interface BaseRole extends Principal{

  public final static String ADMINROLE = "administrators";
  public final static String EVERYONEROLE = "everyone";

  /**
   * JAclEntryImpl stores this code and later looks the role up again through SecurityData.getRole.
   */
  public final static byte PRINCIPAL_TYPE = 2;
  /**
   * 返回上级Role的名字
   */
  public Vector getParentRoleNames();

  /**
   * 返回下级Role的名字
   */
  public Vector getSubRoleNames();

  /**
   * 返回下级User的名字
   */
  public Vector getSubUserNames();

  /**
   * 返回Group的名字
   */

  public Vector getGroupNames();
}
